/*
 * Shows one menu row made of a text label and an optional icon, both looked up from the inflated
 * layout in onFinishInflate, so bind works only after inflation has finished.
 */
package com.velberia.mail.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velberia.email.R;

public class MenuItemView extends RelativeLayout {
    private ImageView mIcon;
    private TextView mAccountTextView;

    public MenuItemView(Context context) {
        super(context);
    }

    public MenuItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MenuItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mAccountTextView = (TextView) findViewById(R.id.name);
        mIcon = (ImageView) findViewById(R.id.menu_icon);
    }

    public void bind(String text, Integer resourceId) {
        mAccountTextView.setText(text +" ");

        // A null or non-positive id hides the icon with GONE so the row keeps no empty gap; for
        // example bind("Inbox", 0) shows only the text "Inbox ".
        if (resourceId != null && resourceId > 0) {
            mIcon.setVisibility(ImageView.VISIBLE);
            mIcon.setImageResource(resourceId);
        }else {
            mIcon.setVisibility(ImageView.GONE);
        }
    }
}
