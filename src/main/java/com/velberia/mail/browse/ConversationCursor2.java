package com.velberia.mail.browse;

import android.database.Cursor;
import android.os.Bundle;

import com.velberia.mail.content.LoaderResult;
import com.velberia.mail.providers.Conversation;
import com.velberia.mail.providers.MailProjections;

/**
 * The messages of one conversation, each row a {@link ConversationMessage}. Its listener is the
 * conversation view that shows them; each message reaches it through
 * {@link ConversationMessage#getController()}.
 */
public class ConversationCursor2 extends LoaderResult<ConversationMessage> {

    /** The conversation view a message belongs to. */
    public interface ConversationCursorListener {
        Conversation getConversation();

        /** Whether the conversation view is in front (false while a viewer dialog covers it). */
        void setIsOnFront(boolean onFront);
    }

    private ConversationCursorListener listener;

    public ConversationCursor2(Cursor cursor) {
        super(cursor, ConversationMessage.CURSOR_CREATOR);
    }

    public void setListener(ConversationCursorListener listener) {
        this.listener = listener;
    }

    public ConversationCursorListener getListener() {
        return listener;
    }

    /** The "cursor_status" extra of the provider (MailProjections.CursorStatus bits), 0 if none. */
    public int getStatus() {
        final Bundle extras = getExtras();
        return extras != null ? extras.getInt("cursor_status", 0) : 0;
    }

    /** Loaded once the provider says so, or as soon as there are rows. */
    public boolean isLoaded() {
        return (getStatus() & MailProjections.CursorStatus.LOADED) != 0 || getCount() > 0;
    }

    public String getDebugDump() {
        final StringBuilder sb = new StringBuilder();
        sb.append(String.format("conv='%s' status=%d messages:\n", listener != null
                ? listener.getConversation() : null, getStatus()));
        int pos = -1;
        while (moveToPosition(++pos)) {
            final ConversationMessage m = getModel();
            sb.append(String.format("[Message #%d id=%d read=%s subj='%s']\n", pos, m.id, m.read,
                    m.subject));
        }
        return sb.toString();
    }
}
