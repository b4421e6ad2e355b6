package com.velberia.mail.browse;
import android.content.Context;
import android.view.View;
public class ConversationItemView extends View {
    public ConversationItemView(Context c) { super(c); }
    public interface ConversationItemCallbacks {}
}
