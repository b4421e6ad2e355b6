/*
 * Operations a conversation list UI performs on a batch of conversations: delete them with a type
 * and optional dialog, or star and unstar them.
 */
package com.velberia.mail.ui;

import com.velberia.mail.providers.Conversation;

import java.util.Collection;

public interface ConversationListUIOperationController {
    void deleteConversations(final int deleteType,
            final Collection<Conversation> conversations, final boolean showDialog);
    void StarConversations(final Collection<Conversation> conversations,
            boolean star);
}
