package com.velberia.mail.browse;
import android.content.Context;
import android.widget.FrameLayout;
public class SwipeableConversationItemView extends FrameLayout {
    public SwipeableConversationItemView(Context c, com.velberia.mail.providers.Account a, boolean b) { super(c); }
}
