package com.velberia.mail.ui;
import android.content.Context;
import android.widget.SimpleCursorAdapter;
public class ConversationListAdapter extends SimpleCursorAdapter {
    public ConversationListAdapter(Context c) { super(c, 0, null, new String[0], new int[0], 0); }
    public interface TouchLingerListener {}
}
