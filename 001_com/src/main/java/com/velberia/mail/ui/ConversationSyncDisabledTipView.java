package com.velberia.mail.ui;
import android.content.Context;
import android.widget.FrameLayout;
public class ConversationSyncDisabledTipView extends FrameLayout {
    public ConversationSyncDisabledTipView(Context c) { super(c); }
}
