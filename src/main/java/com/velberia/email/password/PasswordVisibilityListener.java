/*
 * Click handler that toggles an EditText between masked and plain text and swaps the clicked
 * ImageView's icon to match. The text starts masked and the state flips on each click.
 */
package com.velberia.email.password;

import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.velberia.email.R;
import com.velberia.email.provider.ContactDataProvider;

public class PasswordVisibilityListener implements View.OnClickListener{

    private boolean visible = false;
    private EditText editText;

    public PasswordVisibilityListener(EditText editText) {
        this.editText = editText;
    }

    @Override
    public void onClick(View v) {
        visible = !visible;
        // The clicked view must be an ImageView; any other view throws ClassCastException at the
        // icon swap.
        if(visible) {
            editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            // Puts the cursor back at the end of the text after the transformation method changes.
            editText.setSelection(editText.getEditableText().toString().length());
            ((ImageView)v).setImageResource(R.drawable.password_show_press);
        }else {
            ContactDataProvider.log("action up");
            editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
            editText.setSelection(editText.getEditableText().toString().length());
            ((ImageView)v).setImageResource(R.drawable.password_show_normal);
        }
    }

}
