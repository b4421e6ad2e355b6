package com.velberia.mail.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.QuickContactBadge;

public class CustomQuickContactBadge extends QuickContactBadge{
    public CustomQuickContactBadge(Context context) {
        super(context);
    }

    public CustomQuickContactBadge(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CustomQuickContactBadge(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * super is not called, so no drawable on this view reacts to pressed or focused state.
     */
    @Override
    protected void drawableStateChanged() {
        // Do nothing to avoid gray selection of child View & photo if superclass is View.onPressed.
    }

}
