/*
 * Groups the operations a conversation list offers for acting on conversations, most taking a
 * collection of Conversation targets, along with access to the backing cursor and a current
 * conversation. It also inherits UndoListener's contract.
 */
package com.velberia.mail.ui;

import android.content.DialogInterface;

import com.velberia.mail.browse.ConversationCursor;
import com.velberia.mail.providers.Conversation;

import java.util.Collection;

public interface ConversationListActions extends UndoListener {
    void performDelete();

    DialogInterface.OnClickListener getConfirmClickListener();

    void clearSelection();

    void applyConversationAction(int action, Collection<Conversation> targets, boolean updateServer);
    void moveConversations(Collection<Conversation> views, long folderId);
    /**
     * Unlike the other bulk methods, this takes FolderOperation values alongside the conversation
     * targets, plus two further boolean flags.
     */
    void applyLabelChanges(Collection<FolderOperation> views, Collection<Conversation> targets, boolean updateServer, boolean isNewAvalible, boolean isRemoveTrash);
    void updateConversationState(Collection<Conversation> target, boolean targetState, boolean updateServer);
    void deleteConversations(Collection<Conversation> targets);

    ConversationCursor getConversationCursor();
    Conversation getConversation();

}
