/*
 * Tints its image by pressed and selected state. Each time the drawable state is refreshed, it
 * applies a colour filter: the highlight colour while pressed or selected, and plain transparent
 * white otherwise. The release of a press is posted instead of applied at once, so the pressed
 * state and its tint stay until the posted task runs. The colour state list setters only store
 * their lists.
 */
package com.velberia.mail.compose.mailEditor;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.velberia.email.R;

public class ColorImageView extends ImageView {
    private ColorStateList mBgColorList;
    private ColorStateList mSeletorlist;
    private Context mCtx;
    public ColorImageView(Context context) {
        this(context,  null);
    }

    public ColorImageView(Context context,  AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorImageView(Context context,  AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mCtx = context;
    }

    @Override
    public void refreshDrawableState() {
        // View.setPressed and setSelected call refreshDrawableState, so the filter is worked out
        // again on each of those state changes.
        int tintColor = mCtx.getResources().getColor(R.color.transparent_white);
        if (this.isPressed() || this.isSelected()) {
            tintColor = mCtx.getResources().getColor(R.color.mail_editor_imageview_selected);
        }
        setColorFilter(tintColor);
        super.refreshDrawableState(); 
    }
    
    @Override
    public void setPressed(boolean pressed) {
        if (!pressed) {
            // Posting delays clearing the pressed flag, and the tint it triggers, until a later
            // pass of the UI thread's message queue.
            post(new Runnable() {
                @Override
                public void run() {
                    ColorImageView.super.setPressed(false);
                    
                }
            });
        } else {
            super.setPressed(pressed);
        }
    }
    
    public void setBackgroundColorStateList(int resId) {
        setBackgroundColorStateList(getResources().getColorStateList(resId));
    }
    public void setBackgroundColorStateList(ColorStateList colorList) {
        this.mBgColorList = colorList;
    }
    public void setSelectorColorStateList(int resId) {
        setSelectorColorStateList(getResources().getColorStateList(resId));
    }
    public void setSelectorColorStateList(ColorStateList colorList) {
        this.mSeletorlist = colorList;
    }
}
