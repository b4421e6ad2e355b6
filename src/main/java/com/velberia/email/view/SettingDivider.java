/*
 * A View subclass adding no behavior; its constructors just forward to View, so it can be built in
 * code or inflated from layout XML.
 */
package com.velberia.email.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 设置分割view
 */
public class SettingDivider extends View {

    public SettingDivider(Context context) {
        super(context);
    }

    public SettingDivider(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SettingDivider(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
