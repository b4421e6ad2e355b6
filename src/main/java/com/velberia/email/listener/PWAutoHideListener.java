/*
 * Toggles an EditText between showing and masking its text each time an ImageView is clicked, and
 * swaps the icon to match.
 */
package com.velberia.email.listener;

import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.velberia.email.R;
import com.velberia.email.provider.ContactDataProvider;

public class PWAutoHideListener implements View.OnClickListener{
    /**
     * Starts false, so the first click reveals the text.
     */
    private boolean mIsShow = false;
    private EditText viceView;
    public PWAutoHideListener(EditText vV){
        viceView = vV;
    }

    @Override
    public void onClick(View v) {
        // Flipped before the branch, so the branch applies the new state.
        mIsShow = !mIsShow;
        if(mIsShow){
            viceView.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            // Puts the cursor at the end of the text after the change of transformation.
            viceView.setSelection(viceView.getEditableText().toString().length());
            ((ImageView)v).setImageResource(R.drawable.password_show_press);
        }else{
            ContactDataProvider.log("action up");
            viceView.setTransformationMethod(PasswordTransformationMethod.getInstance());
            viceView.setSelection(viceView.getEditableText().toString().length());
            ((ImageView)v).setImageResource(R.drawable.password_show_normal);
        }
    }
}
