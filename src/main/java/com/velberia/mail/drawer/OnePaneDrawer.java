/*
 * Wraps a left-side overlay MenuDrawer around the activity's main content and menu layouts, and
 * adapts its events to the shared Drawer base class. The controller asks it to open, close or
 * enable the drawer, and it reads the MenuDrawer state codes (0 closed, 8 open) to report whether
 * it is open. When the drawer closes after a folder or account change, the conversation list
 * adapter is emptied and the drawer observers are notified. Each state or slide change from
 * MenuDrawer is passed to the base class callbacks, and open and close are also recorded as
 * statistics events.
 */
package com.velberia.mail.drawer;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import com.velberia.email.R;
import com.velberia.email.statistics.KingsoftAgent;
import com.velberia.mail.maillist.view.ConversationListFragment;
import com.velberia.mail.providers.Account;
import com.velberia.mail.providers.Folder;
import com.velberia.mail.providers.MailAppProvider;
import com.velberia.mail.ui.AbstractActivityController;
import com.velberia.mail.ui.AnimatedAdapter;

import net.simonvt.menudrawer.MenuDrawer;
import net.simonvt.menudrawer.Position;

/**
 * This object manages the sliding action bar pull-out drawer.
 */
public class OnePaneDrawer extends Drawer implements MenuDrawer.OnDrawerStateChangeListener {

    /**
     * All open, close, size and state calls go through this instance, which is created once in the
     * constructor.
     */
    protected MenuDrawer mMenuDrawer;
    // Drawer width as a fraction of the screen; currently unused.
    public final static float Drawer_whidth_PERCENT = 0.8f;

    public OnePaneDrawer(AbstractActivityController controller) {
        super(controller);
        mMenuDrawer = MenuDrawer.attach(mActivity, MenuDrawer.Type.OVERLAY, Position.LEFT, 1);
        mMenuDrawer.setContentView(R.layout.main_content);
        mMenuDrawer.setMenuView(R.layout.main_menu);
        mMenuDrawer.setDropShadowEnabled(false);
        // The drawer width comes from a dimension resource, so onConfigurationChanged reads it
        // again for the new configuration.
        int whidth = (int) mActivity.getResources().getDimensionPixelSize(R.dimen.drawer_width);
        mMenuDrawer.setMenuSize(whidth);
        mMenuDrawer.setOnDrawerStateChangeListener(this);
    }

    @Override
    public void openDrawer() {
        mMenuDrawer.openMenu();
    }

    @Override
    public void closeDrawer() {
        mMenuDrawer.closeMenu();
    }
    @Override
    public void setDrawerAble(boolean able) {
        mMenuDrawer.setMenuVisible(able);
    }

    /**
     * Takes one of three paths. If the drawer is disabled, it only notifies observers. If there is
     * no new folder or account, it closes the drawer and clears the list only when the view
     * changed. If there is a new one, it closes the drawer, then clears the list and notifies
     * right away only when the drawer is no longer open.
     */
    @Override
    public void closeDrawer(final boolean hasNewFolderOrAccount, final Account account,
            final Folder folder, final boolean viewChanged) {
        if (!isDrawerEnabled()) {
            mDrawerObservers.notifyChanged();
        } else if (!hasNewFolderOrAccount) {
            mMenuDrawer.closeMenu();
            
            // Clear the list right away when the folder changed.
            if (viewChanged) {
                clearConversationList();
                mDrawerObservers.notifyChanged();
            }
        } else {
            mMenuDrawer.closeMenu();

            final ConversationListFragment fragment = mController.getConversationListFragment();
            if (fragment != null && fragment.getListView() != null) {
                // Removing the empty view keeps the ListView from showing it once the adapter is
                // cleared.
                fragment.getListView().setEmptyView(null);
            }
            if (fragment != null) {
                mListViewForAnimating = fragment.getListView();
            } else {
                mListViewForAnimating = null;
            }
            
            // 8 is the open state
            if (mMenuDrawer.getDrawerState() == 8) {
                // While the drawer is still open, nothing is cleared here; only
                // mHasNewAccountOrFolder is set.
                mHasNewAccountOrFolder = true;
            } else {
                clearConversationList();
                mDrawerObservers.notifyChanged();
            }
        }
        
    }
    
    /**
     * Does nothing if the fragment, list view or adapter is missing. The cast expects the list
     * adapter to be an AnimatedAdapter.
     */
    private void clearConversationList(){
        final ConversationListFragment fragment = mController.getConversationListFragment();
        if (fragment != null && fragment.getListView() != null) {
            final AnimatedAdapter listAdapter = (AnimatedAdapter) fragment.getListView()
                    .getAdapter();
            if (listAdapter != null) {
                listAdapter.setLoadFinished(false);
                listAdapter.swapCursor(null);
                listAdapter.setFooterVisibility(false);
                listAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public boolean isDrawerOpen() {
        // Only the open state counts, so a drawer that is still opening or closing reports false.
        return mMenuDrawer.getDrawerState() == 8;
    }

    @Override
    public void onViewModeChanged(int newMode) {
        if (isDrawerEnabled()) {
            // The pull gesture is on (1) or off (0) for the new mode. The base class hears about
            // mode changes only while the drawer is enabled.
            mMenuDrawer.setTouchMode(getShouldAllowDrawerPull(newMode) ? 1 : 0);
            super.onViewModeChanged(newMode);
        }
    }

    @Override
    public void onPostCreate(Bundle savedState) {
        // Menu items start hidden only if the drawer is enabled and already open.
        mHideMenuItems = isDrawerEnabled() && mMenuDrawer.getDrawerState() == 8;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        mMenuDrawer.setDropShadowEnabled(false);
        int whidth = (int) mActivity.getResources().getDimensionPixelSize(R.dimen.drawer_width);
        mMenuDrawer.setMenuSize(whidth);
    }

    @Override
    public void onDrawerStateChange(int oldState, int newState) {
        // Only the closed (0) and open (8) states fire the close or open callbacks, but every new
        // state reaches onDrawerStateChanged.
        switch (newState) {
            case 0:
                KingsoftAgent.onEventHappened("WPSMAIL_IL15");
                KingsoftAgent.onEventHappened("WPSMAIL_H18");
                onDrawerClosed(mMenuDrawer.getMenuView());
                break;
            case 8:
                KingsoftAgent.onEventHappened("WPSMAIL_IL16");
                KingsoftAgent.onEventHappened("WPSMAIL_H17");
                MailAppProvider mailService = MailAppProvider.getInstance();
                boolean onlyWps = mailService.isOnlyWpsAccount();
                // An extra event is recorded when isOnlyWpsAccount returns true.
                if (onlyWps) {
                    KingsoftAgent.onEventHappened("WPSMAIL_login_without_mail_01");
                }
                onDrawerOpened(mMenuDrawer.getMenuView());
                break;
        }
        onDrawerStateChanged(newState);
    }


    @Override
    public void onDrawerSlide(float openRatio, int offsetPixels) {
        // The menu view is made visible before each slide. The open ratio is passed as the base
        // slideOffset.
        mMenuDrawer.getMenuView().setVisibility(View.VISIBLE);
        onDrawerSlide(mMenuDrawer.getMenuView(), openRatio);
    }

    @Override
    protected boolean isClosing() {
        // 1 is the closing state
        return mDrawerState == 1;
    }
}
