/*
 * Connects a mail activity controller to a navigation drawer. It forwards slide, open, close and
 * state-change callbacks to the controller (contextual action bar mode, list-load completion) and
 * to the fragment in the drawer_pullout container. Subclasses supply opening, closing, locking and
 * closing-detection. The base class sends toggle, back-press and view-mode changes through
 * isDrawerEnabled and isDrawerOpen. mHasNewAccountOrFolder marks a pending refresh: while it is
 * set, sliding fades mListViewForAnimating, and the next close or idle state calls refreshDrawer,
 * which clears it.
 */
package com.velberia.mail.drawer;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.res.Configuration;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.ListView;

import com.velberia.drawer.DrawerListFragment;
import com.velberia.email.EmailApplication;
import com.velberia.email.R;
import com.velberia.mail.maillist.view.ConversationListFragment;
import com.velberia.mail.providers.Account;
import com.velberia.mail.providers.Folder;
import com.velberia.mail.ui.AbstractActivityController;
import com.velberia.mail.ui.FolderListFragment;
import com.velberia.mail.ui.ViewMode;
import com.velberia.mail.utils.CustomPopWindow;
import com.velberia.mail.utils.DrawIdler;
import com.velberia.mail.utils.NamedDataSetObservable;

public abstract class Drawer implements ViewMode.ModeChangeListener {

    /** Whether menu items should be hidden. */
    protected boolean mHideMenuItems;

    /**
     * The last state passed to onDrawerStateChanged, as a DrawerLayout STATE_* value; subclasses
     * read it to decide isClosing.
     */
    protected int mDrawerState;

    /** Slide offset reported by the previous onDrawerSlide call. */
    protected float mOldSlideOffset;

    /** An observable that clients can register for states. */
    protected final DataSetObservable mDrawerObservers = new NamedDataSetObservable("Drawer");

    /**
     * This class only clears it, in refreshDrawer; while true, slides fade the cached list and
     * closing or going idle triggers a refresh.
     */
    protected boolean mHasNewAccountOrFolder;

    /**
     * Its alpha tracks the slide offset directly, so an offset of 0.5 draws it half transparent
     * and 0 hides it.
     */
    protected ListView mListViewForAnimating;

    private final FragmentManager mFragmentManager;

    AbstractActivityController mController;

    protected Activity mActivity;

    /**
     * Gets its root view in onCreate and its listener through setDrawerIdleListener; destroy
     * clears both.
     */
    DrawIdler mDrawIdler;

    /**
     * Reads the activity and its fragment manager from the controller at once, so the controller
     * must already hold its activity.
     */
    public Drawer(AbstractActivityController controller) {
        mController = controller;
        mActivity = mController.getActivity();
        mFragmentManager = mActivity.getFragmentManager();
        mDrawIdler = new DrawIdler();
    }

    /**
     * The base class is always enabled; toggle, back-press and mode-change handling all check this
     * first.
     */
    public boolean isDrawerEnabled() {
        return true;
    }

    public int getDrawerState() {
        return mDrawerState;
    }

    public void toggleDrawerState() {
        if (isDrawerEnabled()) {
            if (isDrawerOpen()) {
                closeDrawer();
            } else {
                openDrawer();
            }
        }
    }

    public void onCreate() {
        mDrawIdler.setRootView(mActivity.getWindow().getDecorView());
    }

    public void onPostCreate(Bundle savedInstanceState) {
        // do nothing by default
    }

    public void onConfigurationChanged(Configuration newConfig) {
        // do nothing by default
    }

    /**
     * Runs on every animation frame: it redraws the folder list background if one is present, then
     * updates the contextual action bar from the direction of motion.
     */
    public void onDrawerSlide(View drawerView, float slideOffset) {
        final FolderListFragment flf = getFolderListFragment();
        if (flf != null) {
            flf.refreshBackground();
        }

        if (mHasNewAccountOrFolder && mListViewForAnimating != null) {
            mListViewForAnimating.setAlpha(slideOffset);
        }

        // While closing, the bar is enabled only once the offset falls below 0.01 and is still
        // shrinking (0.3 then 0.005), and disabled when it grows again (0.2 then 0.4). Otherwise
        // an offset of exactly zero enables it and any positive offset disables it.
        if (isClosing()) {
            if (slideOffset < 0.01f && mOldSlideOffset > slideOffset) {
                mController.maybeEnableCabMode();
            } else if (slideOffset > 0f && mOldSlideOffset < slideOffset) {
                mController.disableCabMode();
            }
        } else {
            if (Float.compare(slideOffset, 0f) == 0) {
                mController.maybeEnableCabMode();
            } else if (slideOffset > 0f) {
                mController.disableCabMode();
            }
        }

        // Stored last so the next call compares against this frame's offset.
        mOldSlideOffset = slideOffset;
    }

    /**
     * Returns without work when no drawer list fragment is attached with a view.
     */
    public void onDrawerOpened(View drawerView) {
        final DrawerListFragment dlf = getDrawerListFragment();
        if (dlf == null) {
            return;
        }

        //update the WPS info if necessary
        dlf.refreshWPSAccountOnResume();
        dlf.updateUnreadIcon(EmailApplication.getInstance().getApplicationContext());
    }

    /**
     * A close refreshes only when an account or folder change is pending.
     */
    public void onDrawerClosed(View drawerView) {
        if (mHasNewAccountOrFolder) {
            refreshDrawer();
        }
    }

    /**
     * Records the new state first, so isClosing sees it on later slide callbacks.
     */
    public void onDrawerStateChanged(int newState) {
        mDrawerState = newState;
        if (mDrawerState == DrawerLayout.STATE_IDLE) {
            if (mHasNewAccountOrFolder) {
                refreshDrawer();
            }
            // Runs on every return to idle, whether or not a refresh happened.
            mController.callConversationListLoadComplete();
        }

        // Once the drawer begins settling, each of these popup kinds is told to dismiss.
        if (DrawerLayout.STATE_SETTLING == newState) {
            CustomPopWindow
                    .notifyCustomDissmissListener(CustomPopWindow.EMAIL_TITLE);
            CustomPopWindow
                    .notifyCustomDissmissListener(CustomPopWindow.EMAIL_TOLEFT);
            CustomPopWindow
                    .notifyCustomDissmissListener(CustomPopWindow.EMAIL_TORIGHT);
            CustomPopWindow
                    .notifyCustomDissmissListener(CustomPopWindow.IMPORTANT_EMAIL);
            CustomPopWindow
                    .notifyCustomDissmissListener(CustomPopWindow.GMAIL_GUIDE);
        }
    }

    public void registerDrawerClosedObserver(DataSetObserver observer) {
        mDrawerObservers.registerObserver(observer);
    }

    public void unregisterDrawerClosedObserver(DataSetObserver observer) {
        mDrawerObservers.unregisterObserver(observer);
    }

    /**
     * Returns true only when it actually closed the drawer, so the caller can skip its default
     * back handling.
     */
    public final boolean onBackPressed() {
        boolean handled = false;
        if (isDrawerEnabled() && isDrawerOpen()) {
            closeDrawer();
            handled = true;
        }
        return handled;
    }

    // On every mode change, close the drawer if it is open.
    @Override
    public void onViewModeChanged(int newMode) {
        if (isDrawerEnabled()) {
            if (isDrawerOpen()) {
                closeDrawer();
            }
        }
    }

    public abstract void closeDrawer();

    /**
     * Return true if the drawer is in open state.
     */
    public abstract boolean isDrawerOpen();

    /**
     * Function for TwoPaneDrawer to cache view for animating before it notifies other views.
     */
    public abstract void closeDrawer(final boolean shouldAnimate, Account account, Folder folder,
            final boolean switchAccount);

    public abstract void setDrawerAble(final boolean open);

    public abstract void openDrawer();

    /**
     * Clears the pending flag before clearing the conversation list; a missing list fragment is
     * skipped. Subclasses add their own steps and then call this.
     */
    public void refreshDrawer() {
        mHasNewAccountOrFolder = false;
        final ConversationListFragment listFragment = mController.getConversationListFragment();
        if (listFragment != null) {
            listFragment.clear();
        }
    }

    /**
     * Returns true if Drawer decides to hide menu options, false otherwise.
     * Call this method when you want to decide whether to show a menu item.
     * This method should not be confused with isDrawerEnabled().
     *
     * @return true     if Drawer decides to hide the menu options
     *         false    otherwise.
     */
    public boolean shouldHideMenuItems() {
        return mHideMenuItems;
    }

    /**
     * Returns true if Conversation list is top level. Returns false
     * otherwise.
     *
     * @return true if there is no current folder or its parent is Uri.EMPTY.
     *         Return false otherwise.
     */
    public boolean isTopLevel() {
        // A null current folder counts as top level.
        final Folder folder = mController.getFolder();
        if (folder == null) {
            return true;
        } else {
            if (folder.parent == Uri.EMPTY) {
                return true;
            } else {
                return false;
            }
        }
    }

    // Mode 1 is the conversation list.
    protected boolean getShouldShowDrawerIndicator(int mode, boolean topLevel) {
        // The indicator shows only in the non-search conversation-list mode at top level, and only
        // if the drawer is enabled.
        if(isDrawerEnabled() && !ViewMode.isSearchMode(mode) && mode == ViewMode.CONVERSATION_LIST && topLevel) {
            return true;
        }
        return false;
    }

    /**
     * Pulling is allowed in conversation-list or waiting-for-account modes, except when they also
     * count as search or conversation mode.
     */
    protected static boolean getShouldAllowDrawerPull(int mode) {
        return
                ((mode == ViewMode.CONVERSATION_LIST || mode == ViewMode.WAITING_FOR_ACCOUNT_INITIALIZATION) &&
                        !ViewMode.isSearchMode(mode) && !ViewMode.isConversationMode(mode));
    }

    protected abstract boolean isClosing();

    /**
     * Returns null unless the pullout container holds a live FolderListFragment.
     */
    protected FolderListFragment getFolderListFragment() {
        final Fragment fragment = mFragmentManager.findFragmentById(R.id.drawer_pullout);
        if (!isValidFragment(fragment) || !(fragment instanceof FolderListFragment)) {
            return null;
        }

        return (FolderListFragment) fragment;
    }

    /**
     * Looks in the same container as getFolderListFragment, so at most one of the two returns
     * non-null for a given fragment type.
     */
    protected DrawerListFragment getDrawerListFragment() {

        final Fragment fragment = mFragmentManager.findFragmentById(R.id.drawer_pullout);
        if (!isValidFragment(fragment) || !(fragment instanceof DrawerListFragment)) {
            return null;
        }

        return (DrawerListFragment) fragment;
    }

    /**
     * A fragment is usable only when it is attached to an activity and has created its view.
     */
    private static boolean isValidFragment(Fragment in) {
        return (in != null && in.getActivity() != null && in.getView() != null);
    }

    /**
     * Detaches the idler from its listener and window so neither is referenced after teardown.
     */
    public void destroy() {
        mDrawIdler.setListener(null);
        mDrawIdler.setRootView(null);
    }

    public void setDrawerIdleListener(DrawIdler.IdleListener listener) {
        mDrawIdler.setListener(listener);
    }

    /**
     * Does nothing if no drawer list fragment is attached with a view.
     */
    public void onThemeUpdate() {
        DrawerListFragment fragment = getDrawerListFragment();
        if (fragment != null) {
            fragment.onThemeUpdate();
        }
    }
}
