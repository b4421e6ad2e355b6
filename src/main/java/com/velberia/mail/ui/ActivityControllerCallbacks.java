package com.velberia.mail.ui;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.view.DragEvent;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;

import com.velberia.mail.browse.ConversationCursor;
import com.velberia.mail.providers.Account;
import com.velberia.mail.providers.Conversation;
import com.velberia.mail.providers.Folder;
import com.velberia.mail.providers.FolderListProvider;
import com.velberia.mail.ui.bottombar.BottomBarBinder;
import com.velberia.mail.ui.model.FolderLoaderHelper;

/**
 * What the mail screen's controller does for the activity (its life cycle, menus and keys), for
 * the list state (account and folder, cursor) and for the loaders (accounts and folders loaded).
 */
public interface ActivityControllerCallbacks extends MailActivityController, AccountController,
        FolderController, FolderSelector, FolderLoaderHelper.AccountLoadListener,
        FolderLoaderHelper.FolderLoadListener, UndoListener {

    Account getSelectedAccount();

    Account[] getAccounts();

    void switchToDefaultAccount(Account account);

    void onAccountSelected(Account account);

    void changeAccount(Account account, Folder folder);

    void onAccountFolderChanged(boolean clearSelection, Account account, Folder folder, boolean restore);

    void setLoadingFlag(boolean flag);

    void setFolderProvider(FolderListProvider provider);

    Folder getSelectedFolder();

    Folder getCurrentFolder();

    void onCursorChanged(ConversationCursor cursor);

    ConversationCursor getConversationCursor();

    void registerCursorObserver(DataSetObserver obs);

    void unregisterCursorObserver(DataSetObserver obs);

    void onCursorUpdated(boolean ltl);

    void onCursorStable(boolean ltl);

    void onItemAction(int actionId, long param);

    void openConversation(Conversation conversation);

    void setPosition(int position);

    int getViewMode();

    void onViewModeChanged(int newMode);

    void onViewModeChangedCallback();

    void onModeEntered(int mode);

    boolean restoreState(Bundle savedState);

    void saveState(Bundle outState);

    void onPostCreate(Bundle savedState);

    void onNewIntent(Bundle savedInstanceState);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onConfigChanged(Configuration config);

    void onResumeUi();

    void refreshAccounts();

    void refreshFolders();

    void showFolderList();

    void hideFolderList();

    boolean isDrawerOpen();

    void setDrawerEnabled(boolean enable);

    BottomBarBinder getBottomBar();

    Dialog onCreateDialog(int id, Bundle bundle);

    void onPrepareDialog(int id, Dialog dialog, Bundle args);

    boolean onCreateOptionsMenu(Menu menu);

    boolean onPrepareOptionsMenu(Menu menu);

    boolean onOptionsItemSelected(MenuItem item);

    boolean onKeyShortcut(int keyCode, KeyEvent event);

    boolean onKeyEvent(KeyEvent event);

    boolean isBackBlocked();

    boolean isUpBlocked();

    void onBackPressed();

    void onSearchRequested();

    void onQuit();

    void onTouchEvent(MotionEvent ev);

    void onDragStarted();

    void onDragStopped();

    boolean onDragToFolder(DragEvent event, Folder targetFolder);

    void onDropToFolder(DragEvent event, Folder targetFolder);

    void onAnimationEnd(ConversationListAdapter adapter);
}
