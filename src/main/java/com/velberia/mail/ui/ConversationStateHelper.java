package com.velberia.mail.ui;

import com.velberia.mail.browse.ConversationCursor;
import com.velberia.mail.providers.Conversation;

/**
 * Keeps the conversation a screen has open in step with the list's rows: when fresh rows are
 * ready, the conversation is read again from its row (its read and star state, its position).
 */
public class ConversationStateHelper {

    private interface CursorSource {
        ConversationCursor getCursor();
    }

    private final CursorSource source;
    private Conversation conversation;

    public ConversationStateHelper(final ActivityControllerCallbacks controller) {
        source = new CursorSource() {
            @Override
            public ConversationCursor getCursor() {
                return controller.getConversationCursor();
            }
        };
    }

    public ConversationStateHelper(final ActivityController3 controller) {
        source = new CursorSource() {
            @Override
            public ConversationCursor getCursor() {
                return controller.getConversationCursor();
            }
        };
    }

    public void setCurrentConversation(Conversation conversation) {
        this.conversation = conversation;
    }

    public void setConversation(Conversation conversation) {
        setCurrentConversation(conversation);
    }

    public Conversation getConversation() {
        return conversation;
    }

    /** Reads the open conversation again from the fresh rows, when it is still among them. */
    public void notifyRefreshReady() {
        final ConversationCursor cursor = source.getCursor();
        if (conversation == null || cursor == null || cursor.isClosed()) {
            return;
        }
        final int idIndex = cursor.getColumnIndex("_id");
        if (idIndex < 0) {
            return;
        }
        for (int i = 0; i < cursor.getCount(); i++) {
            if (cursor.moveToPosition(i) && cursor.getLong(idIndex) == conversation.id) {
                final Conversation fresh = cursor.getConversation();
                conversation.read = fresh.read;
                conversation.starred = fresh.starred;
                conversation.position = i;
                return;
            }
        }
    }
}
