package com.velberia.mail.ui;

import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.view.ActionMode;
import android.view.View;

import com.velberia.mail.providers.Folder;

/**
 * The activity that hosts the mail screen (the mailbox list and its drawer, bottom bar and list
 * fragments), as those parts see it: its controllers and the activity calls they make.
 */
public interface ActivityHost {

    Context getActivityContext();

    Context getApplicationContext();

    /** Builds the list's own rows (the search bar, a promotion). */
    ConversationListHelper getConversationListHelper();

    /** The controller that runs the mail screen. */
    ActivityController getActivityController();

    /** The view modes of the screen. */
    ActivityController2 getViewMode();

    AccountController getAccountController();

    FolderController getFolderController();

    FolderSelector getFolderSelector();

    /** The folder whose child folders are shown, if any. */
    Folder getHierarchyFolder();

    /** An undo the toast bar should offer once the list is shown again. */
    ToastBarOperation getPendingToastOperation();

    void setPendingToastOperation(ToastBarOperation op);

    void onUndoAvailable(ToastBarOperation op);

    void onAnimationEnd(ConversationListAdapter adapter);

    <T extends View> T findViewById(int id);

    FragmentManager getFragmentManager();

    Intent getIntent();

    void startActivity(Intent intent);

    ActionMode startActionMode(ActionMode.Callback callback);

    void setDefaultKeyMode(int mode);

    void invalidateOptionsMenu();

    void finish();
}
