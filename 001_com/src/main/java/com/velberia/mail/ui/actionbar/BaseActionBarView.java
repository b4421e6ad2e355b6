package com.velberia.mail.ui.actionbar;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
public abstract class BaseActionBarView extends FrameLayout {
    public BaseActionBarView(Context c) { super(c); }
    public BaseActionBarView(Context c, AttributeSet a, int d) { super(c, a, d); }
}
