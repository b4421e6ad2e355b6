/*
 * Text field that passes every size change to one optional listener after the platform's own
 * handling has run.
 */
package com.velberia.mail.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class QuickReplyEditText extends EditText {

    public QuickReplyEditText(Context context) {
        super(context);
    }
    
    public QuickReplyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QuickReplyEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private OnSizeChangedListener mOnSizeChangedListner;

    public interface OnSizeChangedListener{
        /**
         * onSizeChanged ignores the returned boolean, so an implementer cannot stop or alter the
         * resize through it.
         */
        boolean onSizeChanged2(int w, int h, int oldw, int oldh);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if(mOnSizeChangedListner != null){
            mOnSizeChangedListner.onSizeChanged2(w, h, oldw, oldh);
        }
    }

    public void setOnSizeChangedListener(OnSizeChangedListener onSizeChangedListener){
        // Only one listener is kept: a new call replaces the old one, and null stops forwarding.
        this.mOnSizeChangedListner = onSizeChangedListener;
    }

}
