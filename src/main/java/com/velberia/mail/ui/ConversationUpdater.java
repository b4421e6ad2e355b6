package com.velberia.mail.ui;

import android.content.ContentValues;
import android.content.DialogInterface;

import com.velberia.mail.providers.Conversation;
import com.velberia.mail.providers.Folder;

import java.util.Collection;

/**
 * Changes conversations on behalf of a bottom bar or a selection menu: column updates, read,
 * reminder (processTime, -1 clears it), delete, move, folder changes and the deferred
 * (undoable) actions behind them.
 */
public interface ConversationUpdater {
    void updateConversation(Collection<Conversation> target, ContentValues values);

    void updateConversation(Collection<Conversation> target, String columnName, boolean value);

    void updateConversation(Collection<Conversation> target, String columnName, int value);

    void updateConversation(Collection<Conversation> target, String columnName, long value);

    void updateConversation(Collection<Conversation> target, String columnName, String value);

    void updateConversationFlag(Collection<Conversation> target, int flags);

    void readConversations(Collection<Conversation> target, boolean read);

    void alarmConversations(Collection<Conversation> target, boolean star);

    void updateConversationProcessTime(Collection<Conversation> target, long time);

    void deleteConversations(int actionId, Collection<Conversation> target, boolean isBatch);

    void delete(int actionId, Collection<Conversation> target, DestructiveAction action, boolean isBatch);

    void markConversationsRead(Collection<Conversation> targets, boolean read, boolean viewed);

    void moveTo(Collection<Conversation> target);

    DestructiveAction getBatchAction(int action);

    DestructiveAction getDeferredAction(int action, Collection<Conversation> target, boolean showUndo);

    DestructiveAction getDeferredRemoveFolder(Collection<Conversation> target, Folder folder,
            boolean isDestructive, boolean isBatch, boolean showUndo);

    void refreshConversationList();

    void showNextConversation(Collection<Conversation> conversations);

    DestructiveAction getDeferredBatchAction(int action);

    void assignFolder(Collection<FolderOperation> folderOps, Collection<Conversation> target,
            boolean showUndo, boolean batchOnly, boolean isMoveTo);

    void makeDialogListener(int action, Collection<Conversation> target, boolean isBatch);

    boolean quickReply();

    DialogInterface.OnClickListener getListener();
}
