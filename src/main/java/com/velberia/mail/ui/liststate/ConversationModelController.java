/*
 * Keeps the current conversation cursor, account and folder up to date through observers
 * registered at construction, then builds action models over that state. The constructor stores
 * the fallback ActivityController and, when the list actions object is also an
 * ActivityController3, uses it as the preferred cursor source; initCallbacks then seeds folder and
 * account from the fallback and subscribes the cursor observer. Each createListModel or buildModel
 * call captures the cursor, account and folder held at that moment in a new model from
 * ConversationModels. setModel keeps one applied model at a time, and unregisterListeners undoes
 * the subscriptions made during construction.
 */
package com.velberia.mail.ui.liststate;

import android.content.Context;
import android.database.DataSetObserver;

import com.velberia.mail.browse.ConversationCursor;
import com.velberia.mail.providers.Account;
import com.velberia.mail.providers.AccountObserver;
import com.velberia.mail.providers.Conversation;
import com.velberia.mail.providers.Folder;
import com.velberia.mail.providers.FolderObserver;
import com.velberia.mail.ui.ActivityController;
import com.velberia.mail.ui.ActivityController3;
import com.velberia.mail.ui.ConversationActionCallback;
import com.velberia.mail.ui.FolderOperation;
import com.velberia.mail.ui.ConversationListActions;
import com.velberia.mail.ui.UndoListener;
import com.velberia.mail.ui.model.ConversationModels;

import java.util.Collection;

public class ConversationModelController {

    /**
     * Replaced whenever the cursor observer fires or setAccount runs; models built earlier keep
     * the cursor they were given.
     */
    private ConversationCursor cursor;

    private Account account;
    private Folder folder;

    private FolderObserver folderCallback;
    private AccountObserver accountCallback;
    private DataSetObserver cursorObserver;

    /**
     * Supplies the initial folder and account, the cursor when no ActivityController3 is present,
     * and the undo listener passed to list and batch models.
     */
    private ActivityController fallbackCursorSource;
    /**
     * The currently applied model, which setModel passes to releaseModel before replacing it.
     */
    private ConversationActionCallback model;

    private final ConversationListActions listContext;
    private final Context context;

    private ActivityController3 cursorSource;

    public ConversationModelController(Context context,
            ConversationListActions listContext,
            ActivityController source) {

        fallbackCursorSource = source;
        this.listContext = listContext;
        // Only in this case does the controller get cursor change notifications and a preferred
        // cursor source; otherwise cursorSource stays null.
        if (listContext instanceof ActivityController3) {
            cursorSource = (ActivityController3) listContext;
        }
        this.context = context;
        // Runs after every field is assigned because the callbacks read both cursor sources.
        initCallbacks();
    }

    private void initCallbacks() {
        folderCallback = new FolderObserver() {
            @Override
            public void onChanged(Folder f) {
                folder = f;
            }
        };
        accountCallback = new AccountObserver() {
            @Override
            public void onChanged(Account account) {
                ConversationModelController.this.account = account;
            }
        };
        cursorObserver = new CursorChangeObserver();
        if (fallbackCursorSource != null) {
            // The returned values seed the fields, so models built before the first change
            // notification still receive a folder and account.
            folder = folderCallback.initialize(fallbackCursorSource);
            account = accountCallback.initialize(fallbackCursorSource);
        }
        if (cursorSource != null) {
            cursorSource.addObserver(cursorObserver);
        }
    }

    public void setAccount(Account account) {
        this.account = account;
        // A new account is paired with the cursor the preferred source holds at that moment.
        cursor = cursorSource.getConversationCursor();
    }

    private class CursorChangeObserver extends DataSetObserver {

        @Override
        public void onChanged() {
            // The fallback is read only when no ActivityController3 was supplied at construction.
            if (cursorSource != null) {
                cursor = cursorSource.getConversationCursor();
            } else {
                ConversationModelController.this.cursor = fallbackCursorSource.getConversationCursor();
            }
        }

    }

    private void applyModel(ConversationActionCallback model) {
        setModel(model);
    }

    public void setModel(ConversationActionCallback model) {
        // The outgoing model is executed through releaseModel before the reference changes;
        // passing the same model again executes it too.
        if (this.model != null) {
            releaseModel(this.model);
        }
        this.model = model;
    }

    public ConversationActionCallback createListModel(int motionType,
            Collection<Conversation> conversations, boolean countAware) {
        // The undo listener is the fallback source when present, else cursorSource. Both types
        // implement UndoListener.
        return new ConversationModels.ConversationListModel(
                motionType, conversations, countAware, cursor, account, folder,
                fallbackCursorSource != null ? fallbackCursorSource : cursorSource);
    }

    /**
     * Builds a batch model and applies it in one step, so any previously applied model is executed
     * first; the caller also gets the new model back.
     */
    public final ConversationActionCallback createAndApplyModel(Collection<Conversation>
            conversations, Collection<FolderOperation> views,
            boolean isCabMode,
            boolean modelCanUndo, boolean autoAdvance, boolean forceRemoveAfterAction,
            Folder folder) {
        ConversationActionCallback model = buildModel(conversations, views, isCabMode, modelCanUndo,
                autoAdvance, forceRemoveAfterAction, folder);
        applyModel(model);
        return model;
    }

    public final ConversationActionCallback buildModel(Collection<Conversation> conversations,
            Collection<FolderOperation> views,
            boolean isCabMode, boolean modelCanUndo, boolean autoAdvance,
            boolean forceRemoveAfterAction, Folder folder) {
        // forceRemoveAfterAction only selects which of two integer codes is passed through; the
        // batch model gets the fallback source, not cursorSource.
        return new ConversationModels.ConversationBatchModel(conversations, views,
                isCabMode, modelCanUndo, autoAdvance,
                forceRemoveAfterAction ? 13 : 12,
                folder, cursor, fallbackCursorSource);
    }

    public void releaseModel(ConversationActionCallback model) {
        // Null is ignored, so setModel can call this when no model was applied yet.
        if (model != null) {
            model.execute();
        }
    }

    /**
     * The cursor observer is removed only if it was added in initCallbacks.
     */
    public void unregisterListeners() {
        if (cursorSource != null) {
            cursorSource.removeObserver(cursorObserver);
        }
        fallbackCursorSource.unregisterAccountObserver(accountCallback);
        fallbackCursorSource.unregisterFolderObserver(folderCallback);
    }

}
