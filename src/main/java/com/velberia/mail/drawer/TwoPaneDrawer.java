package com.velberia.mail.drawer;

import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;

import com.velberia.drawer.DrawerListFragment;
import com.velberia.email.EmailApplication;
import com.velberia.email.R;
import com.velberia.mail.maillist.view.ConversationListFragment;
import com.velberia.mail.providers.Account;
import com.velberia.mail.providers.Folder;
import com.velberia.mail.ui.AbstractActivityController;

/**
 * Navigation drawer backed by a DrawerLayout.
 */
public class TwoPaneDrawer extends Drawer implements DrawerLayout.DrawerListener {

    /** The layout that contains the navigation drawer. */
    protected DrawerLayout mDrawerContainer;

    /** The view that can be opened into an actual navigation drawer. */
    protected View mDrawerPullout;

    /** Used to show the drawer icon in the action bar of the hosting activity. */
    protected ActionBarDrawerToggle mDrawerToggle;

    /**
     * The activity layout must contain drawer_container as a DrawerLayout and content_pane inside
     * it, or the lookups below fail.
     */
    public TwoPaneDrawer(AbstractActivityController controller) {
        super(controller);
        // Setup the drawer
        mDrawerContainer = (DrawerLayout) mActivity.findViewById(R.id.drawer_container);
        mDrawerPullout = mDrawerContainer.findViewById(R.id.content_pane);
        mDrawerToggle = new ActionBarDrawerToggle(mActivity, mDrawerContainer,
                R.drawable.empty, R.string.drawer_open, R.string.drawer_close);
        // isDrawerEnabled asks the controller, which the super constructor has already set.
        mDrawerToggle.setDrawerIndicatorEnabled(isDrawerEnabled());

        // Routes DrawerLayout slide and state events to the Drawer handlers, so CAB mode and
        // refreshes follow the drawer.
        mDrawerContainer.setDrawerListener(this);
        mDrawerContainer.setDrawerShadow(mActivity.getResources().getDrawable(R.drawable.drawer_shadow), Gravity.START);

        // Refreshes the account info and unread icon at startup if the list fragment is already
        // attached.
        final DrawerListFragment dlf = getDrawerListFragment();
        if (dlf == null) {
            return;
        }
        dlf.refreshWPSAccountOnResume();
        dlf.updateUnreadIcon(EmailApplication.getInstance().getApplicationContext());
    }

    // On every mode change, update the drawer indicator and lock mode, then close the drawer.
    @Override
    public void onViewModeChanged(int newMode) {
        if (isDrawerEnabled()) {
            // The indicator shows only on the top-level conversation list. Modes that do not allow
            // pulling lock the drawer closed.
            mDrawerToggle.setDrawerIndicatorEnabled(getShouldShowDrawerIndicator(newMode, isTopLevel()));
            mDrawerContainer.setDrawerLockMode(
                    getShouldAllowDrawerPull(newMode) ? DrawerLayout.LOCK_MODE_UNLOCKED
                            : DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            super.onViewModeChanged(newMode);
        }
    }

    /**
     * Syncs the drawer toggle with the drawer's state.
     */
    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        mDrawerToggle.syncState();
    }

    @Override
    public void openDrawer() {
        mDrawerContainer.openDrawer(mDrawerPullout);
    }

    @Override
    public void closeDrawer() {
        mDrawerContainer.closeDrawers();
    }

    @Override
    public void closeDrawer(final boolean shouldAnimate, Account account, Folder folder,
            final boolean switchAccount) {
        if (!isDrawerEnabled()) {
            // With the drawer disabled, observers are still notified, so the caller's follow-up
            // runs.
            mDrawerObservers.notifyChanged();
        } else if (!shouldAnimate) {
            mDrawerContainer.closeDrawers();
            mDrawerObservers.notifyChanged();
        } else {
            // This path caches the list so onDrawerSlide can fade it, closes the drawer, and then
            // notifies observers.
            final ConversationListFragment listFragment = mController
                    .getConversationListFragment();
            if (listFragment != null) {
                mListViewForAnimating = listFragment.getListView();
            } else {
                mListViewForAnimating = null;
            }
            mDrawerContainer.closeDrawers();
            mDrawerObservers.notifyChanged();
        }

    }

    /**
     * API to unlock the drawer or lock it closed.
     * @param open
     */
    @Override
    public void setDrawerAble(final boolean open) {
        if (open) {
            mDrawerContainer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        } else {
            mDrawerContainer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }
    }

    @Override
    public void refreshDrawer() {
        // Unlocks the drawer even if a mode change had locked it closed.
        mDrawerContainer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        super.refreshDrawer();
    }

    @Override
    public boolean isDrawerEnabled() {
        return mController.isDrawerEnabled();
    }

    @Override
    public boolean isDrawerOpen() {
        return mDrawerContainer.isDrawerOpen(mDrawerPullout);
    }

    @Override
    protected boolean isClosing() {
        // Settling counts as closing in either direction, so onDrawerSlide relies on the offset
        // trend.
        return (mDrawerState == DrawerLayout.STATE_SETTLING);
    }
}
