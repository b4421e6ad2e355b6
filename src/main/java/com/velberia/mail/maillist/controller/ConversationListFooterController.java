/*
 * Decides which footer the conversation list shows: loading, load more, cannot load more, or none.
 * It chooses from the list cursor's extras and the current folder's sync state, and it handles the
 * load-more tap. updateFooter stores the folder and decides visibility, and updateFooterState
 * picks the state. The cursor, folder and loadRequested flag are shared between those calls and
 * the click handler. setController must be called before updateFooter, since getAccount reads it,
 * and setBottomMenu must be called before a load-more tap.
 */
package com.velberia.mail.maillist.controller;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.velberia.email.R;
import com.velberia.email.provider.MailUtils;
import com.velberia.emailcommon.utility.ToastUtils;
import com.velberia.mail.browse.ConversationCursor;
import com.velberia.mail.browse.ConversationListFooterView;
import com.velberia.mail.providers.Account;
import com.velberia.mail.providers.Folder;
import com.velberia.mail.ui.ActivityController2;
import com.velberia.mail.ui.ConversationListHost;

public class ConversationListFooterController {

    private Context context;
    private ConversationCursor cursor;
    /**
     * Set by a load-more tap. While it is true and no sync is running, the footer shows loading.
     * It is cleared once a sync is seen in progress or when the 20 second timeout fires.
     */
    private boolean loadRequested = false;
    private Folder folder;
    ConversationListFooterView footerView;
    private ConversationListHost controller;
    private FooterLoadListener bottomMenu;
    
    public ConversationListFooterController(ConversationListFooterView footerView,
            Context context) {
        this.context = context;
        this.footerView = footerView;
    }
    
    public void setBottomMenu(FooterLoadListener bottomMenu) {
        this.bottomMenu = bottomMenu;
    }
    
    public void setController(ConversationListHost controller) {
        this.controller = controller;
    }
    
    public void hideAllFooterViews() {
        footerView.hidderAllView();
    }
    
    public boolean updateFooter(ConversationCursor listCursor, boolean hasMoreMessage, int controllerType,
            Folder folder) {
        // When true, the footer is hidden: for certain controller types, for search mode, and for
        // virtual accounts.
        boolean checkAccount = controllerType == 4
                || controllerType == 10
                || controllerType == 14
                || ActivityController2.isSearchMode(controllerType) || (getAccount() != null
                        && getAccount().isVirtual());
        this.folder = folder;
        return updateFooterState(listCursor, hasMoreMessage, !checkAccount);
    }
    
    public boolean updateFooterState(ConversationCursor listCursor, boolean hasMoreMessage,
            boolean visible) {
        boolean changed = false;
        // With no cursor or no folder the footer is hidden and false is returned.
        if (listCursor == null || folder == null) {
            hideAllFooterViews();
        } else if (!visible) {
            hideAllFooterViews();
        } else {
            // hasMoreMessage holds only for folders that can load more and whose sync lookback is
            // not 6 (all mail). A folder lookback of 0 defers to the current account's.
            if (hasMoreMessage) {
                boolean showLoadMore = !folder.isVirtual()
                        && (folder.isInbox() || folder.isSyncable() || folder.isPagingEnabled() || folder
                                .isRemote());
                if (folder.syncLookBack == 0) {
                    Account account = getAccount();
                    hasMoreMessage = (account != null
                            && showLoadMore && account.syncLookback != 6);
                } else {
                    hasMoreMessage = (showLoadMore && folder.syncLookBack != 6);
                }
            }
            cursor = listCursor;
            Bundle extras = null;
            int errorCode = -1;
            int messageCount = 0;
            // A missing extras bundle leaves the count at 0 and the error at -1 through the empty
            // catch. A missing key reads as 0.
            try {
                extras = listCursor.getExtras();
                messageCount = extras.getInt("cursor_message_count");
                errorCode = extras.getInt("cursor_error");
            } catch (Exception e) {
            }
            Uri loadMoreUri = folder.loadMoreUri;
            int totalCount = folder.totalCount;
            // The branches are in priority order, and only the first that matches is shown. If
            // none matches, the footer is left as it was and false is returned.
            if (folder.isSyncInProgress()) {
                if (folder.isInitialSync()) {
                    footerView.showLoading(true);
                } else {
                    footerView.showLoading();
                }
                // A running sync means the requested load has started, so the pending request is
                // cleared.
                if (loadRequested) {
                    loadRequested = false;
                }
                changed = true;
            } else if (loadRequested) {
                footerView.showLoading();
                changed = true;
            } else if (loadMoreUri != null && messageCount < totalCount) {
                footerView.showLoadMore();
                changed = true;
            } else if (errorCode == 6
                        || hasMoreMessage) {
                footerView.showCantLoadMore();
                changed = true;
            }
        }
        return changed;
    }

    /**
     * Does nothing without a folder or without network. Otherwise it marks the request, shows
     * loading at once, starts the load, and arms a 20 second timeout. If the flag is still set
     * when the timeout fires, it clears the flag, shows a timeout toast and refreshes the footer.
     */
    public void onLoadMoreClicked(View v) {
        if (folder == null || !MailUtils.isNetworkAvailable(context)) {
            return;
        }
        loadRequested = true;
        if (cursor != null) {
            updateFooterState(cursor, false, true);
        }
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (loadRequested) {
                    loadRequested = false;
                    ToastUtils.showToast(context, R.string.time_out_error);
                    if (cursor != null) {
                        updateFooterState(cursor, false, true);
                    }
                }
            }
        }, 20 * 1000);
        bottomMenu.loadFolder(folder);
    }

    public boolean isLoading() {
        return footerView.isLoading();
    }
    
    public Account getAccount() {
        return controller.getAccount();
    }
    
    /**
     * Implemented by whoever actually loads more messages for the given folder.
     */
    public interface FooterLoadListener {
        public void loadFolder(final Folder loadFolder);
    }
}
