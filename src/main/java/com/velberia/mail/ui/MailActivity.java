package com.velberia.mail.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;

import com.velberia.email.activity.BaseActivity;
import com.velberia.emailcommon.utility.Utility;
import com.velberia.mail.ConversationListArgs;
import com.velberia.mail.providers.Conversation;
import com.velberia.mail.providers.Folder;

/**
 * The main mailbox screen: the conversation list of the current folder, the drawer of accounts
 * and folders, and the bottom bar. The screen's work is done by its {@link ActivityController}
 * (the {@link TwoPaneController} of its panes) and the view modes by {@link ActivityController2}; this
 * activity hands them its life cycle, keys and results.
 */
public class MailActivity extends BaseActivity implements ActivityHost {

    protected ActivityController2 mViewMode;
    protected ActivityControllerImpl mController;
    private ToastBarOperation mPendingToastOp;
    private final ConversationListHelper mListHelper = new ConversationListHelper();

    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        mViewMode = new ActivityController2(this);
        mController = new TwoPaneController(this, mViewMode);
        mController.setupLayout(savedState);
    }

    @Override
    protected void onPostCreate(Bundle savedState) {
        super.onPostCreate(savedState);
        if (savedState != null) {
            mController.onPostCreate(savedState);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mController.refreshAccounts();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        mController.onNewIntent(intent.getExtras());
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mController.saveState(outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mController.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mController.onConfigChanged(newConfig);
    }

    @Override
    public void onBackPressed() {
        if (!mController.isBackNavigationAllowed()) {
            mController.closeDrawer();
            return;
        }
        mController.onBackPressed();
        if (!mController.isBackBlocked()) {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return mController.onCreateOptionsMenu(menu) || super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return mController.onPrepareOptionsMenu(menu) || super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return mController.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyShortcut(int keyCode, KeyEvent event) {
        return mController.onKeyShortcut(keyCode, event) || super.onKeyShortcut(keyCode, event);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return mController.onKeyEvent(event) || super.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        mController.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onSearchRequested() {
        mController.onSearchRequested();
        return true;
    }

    @Override
    protected void onDestroy() {
        mController.onResumeUi();
        super.onDestroy();
    }

    @Override
    public Context getActivityContext() {
        return this;
    }

    @Override
    public ConversationListHelper getConversationListHelper() {
        return mListHelper;
    }

    @Override
    public ActivityController getActivityController() {
        return mController;
    }

    public ActivityController getmController() {
        return mController;
    }

    @Override
    public ActivityController2 getViewMode() {
        return mViewMode;
    }

    @Override
    public AccountController getAccountController() {
        return mController;
    }

    @Override
    public FolderController getFolderController() {
        return mController;
    }

    @Override
    public FolderSelector getFolderSelector() {
        return mController;
    }

    @Override
    public Folder getHierarchyFolder() {
        return mController.getCurrentFolder();
    }

    /** The list arguments of the current folder, as its list shows it. */
    public ConversationListArgs getCurrentFolder() {
        return mController.getListArgs();
    }

    /** The conversation whose correspondent's mails the merged list shows. */
    public Conversation getMergeFilter() {
        return mController.getCurrentConversation();
    }

    /** The list pane waits for the account's first mail. */
    public void showLoadingView() {
        mController.showWaitFragment();
    }

    @Override
    public ToastBarOperation getPendingToastOperation() {
        return mPendingToastOp;
    }

    @Override
    public void setPendingToastOperation(ToastBarOperation op) {
        mPendingToastOp = op;
    }

    /**
     * A move is told at once while the list is shown; otherwise it waits until the list shows
     * again.
     */
    @Override
    public void onUndoAvailable(ToastBarOperation op) {
        if (op == null) {
            return;
        }
        if (mController.getListFragment() == null) {
            mPendingToastOp = op;
        } else if (op.isMoveToAction()) {
            Utility.showToast(this, op.getDescription(this));
        }
    }

    @Override
    public void onAnimationEnd(ConversationListAdapter adapter) {
        mController.onAnimationEnd(adapter);
    }
}
