package com.velberia.mail.ui;
import android.content.Context;
import android.widget.FrameLayout;
public class LeaveBehindItem extends FrameLayout {
    public LeaveBehindItem(Context c) { super(c); }
}
