/*
 * Decides what the conversation list footer shows: hidden, loading, "load more" or "can't load
 * more". It decides from the view mode, the cursor's extras, the folder's sync state and counts,
 * and whether a load-more request is pending. displayFooterView stores the folder and cursor in
 * fields, and onLoadMoreClick later uses them to redraw the footer. A click sets the pending flag,
 * redraws the footer as loading, starts a 20-second main-thread timeout that clears the flag and
 * shows a toast, and then notifies the click listener. A later redraw while the folder is syncing
 * also clears the flag.
 */
package com.velberia.mail.maillist.controller;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.velberia.email.R;
import com.velberia.email.provider.Utilities;
import com.velberia.emailcommon.utility.Utility;
import com.velberia.mail.browse.ConversationCursor;
import com.velberia.mail.browse.ConversationListFooterView;
import com.velberia.mail.maillist.view.ConversationListFragment;
import com.velberia.mail.providers.Account;
import com.velberia.mail.providers.Folder;
import com.velberia.mail.providers.MailAppProvider;
import com.velberia.mail.ui.ViewMode;
import com.velberia.mail.utils.Utils;

public class ConversationListFooterViewController {

    private Context mContext ;

    private ConversationListFragment mConversationListController;
    ConversationListFooterView mFooterView;

    private FooterViewClickListener mClickListener;

    private Folder mFolder;

    private Account mContentAccount;

    private ConversationCursor mCursor;

    /**
     * 记录是否正在等待“搜索更多”的结果,
     * true : 是
     * false : 否
     */
    private boolean mSearchMoreFlag = false;

    public interface FooterViewClickListener {
        void onFooterViewLoadMoreClick(Folder folder);
    }

    public ConversationListFooterViewController(ConversationListFooterView footerView, Context context) {
        this.mContext = context;
        this.mFooterView = footerView;
    }

    public void setClickListener(FooterViewClickListener clickListener) {
        this.mClickListener = clickListener;
    }

    public void setConversationListController(ConversationListFragment fragment) {
        this.mConversationListController = fragment;
    }

    public void hiddenFooterView() {
        mFooterView.hidderAllView();
    }

    /**
     * The footer is hidden in filtered, merged, filtered-merged and ad or circular list modes. The
     * folder is stored here before the state is chosen.
     */
    public boolean displayFooterView(ConversationCursor cursor, boolean canSyncFolder, int viewMode, Folder folder) {
        boolean needDisplayFooterView = (viewMode != ViewMode.FILTED_MERGED_CONVERSATION_LIST)
            && (viewMode != ViewMode.FILTER_CONVERSATION_LIST) && (viewMode != ViewMode.MERGED_CONVERSATION_LIST)
            && (!ViewMode.isAdOrCircularListMode(viewMode));
        mFolder = folder;
        return displayFooterView(cursor, canSyncFolder, needDisplayFooterView);
    }

    /**
     * Returns true only when the footer ends up showing loading, load more or can't load more. It
     * returns false when the footer is hidden, or when no case applies and the footer is left as
     * it was. mFolder comes from the other overload, and a null folder or cursor hides the footer.
     */
    public boolean displayFooterView(ConversationCursor cursor, boolean canSyncFolder, boolean needDisplayFooterView) {
        boolean displayFooterViewDone = true;
        if (cursor != null && mFolder != null) {
            if (!needDisplayFooterView) {
                hiddenFooterView();
                displayFooterViewDone = false;
            }
            else {
                /**
                 * 是否还能同步更多邮件
                 */
                boolean canSyncMoreFlag = false;
                if (canSyncFolder) {
                    boolean hasCommonFolders = false;
                    hasCommonFolders = mFolder != null
                        && !mFolder.isVirtualFolder()
                        && (mFolder.isInbox()
                        || mFolder.isDefaultFolder()
                        || mFolder.isSent() || mFolder.isDraft());

                    // A folder lookback of 0 falls back to the owning account's lookback. Either
                    // value is compared against the same constant 6.
                    if (mFolder.syncLookBack == 0) {
                        // The account is cached and looked up again only when the folder belongs
                        // to a different account key.
                        if (mContentAccount == null
                            || mContentAccount.getAccountKey() != mFolder.accountKey) {
                            mContentAccount = MailAppProvider
                                .getAccountFromAccountKey(mFolder.accountKey);
                        }
                        canSyncMoreFlag = hasCommonFolders
                            && mContentAccount != null
                            && (mContentAccount.syncLookback != 6);
                    } else {
                        canSyncMoreFlag = hasCommonFolders && mFolder.syncLookBack != 6;
                    }
                }

                mCursor = cursor;
                int error = -1;
                int cursorCount = 0;
                // Bundle.getInt yields 0 for a missing key. Only an exception, such as null
                // extras, leaves error at -1 and the count at 0.
                try
                {
                    Bundle extras = cursor.getExtras();
                    cursorCount = extras.getInt("cursor_message_count");
                    error = extras.getInt("cursor_error");
                } catch (Exception e)
                {
                }

                Uri loadMoreUri = mFolder.loadMoreUri;
                int totalCount = mFolder.totalCount;
                // For example, 50 loaded out of 120 total gives true, while 120 out of 120 gives
                // false.
                boolean hasMailLoaded = (cursorCount < totalCount);

                //清除底部搜索更多的flag
                if (mFolder.isSyncInProgress()) {
                    // Syncing takes priority over every other state.
                    mFooterView.showLoading();
                    if(mSearchMoreFlag)
                        mSearchMoreFlag = false;
                }
                else {
                    if (mSearchMoreFlag) {
                        mFooterView.showLoading();
                    } else {
                        // "Load more" needs both a URI and unloaded mail. Otherwise error 6 or a
                        // sync-capable common folder shows "can't load more".
                        if (loadMoreUri != null && hasMailLoaded) {
                            mFooterView.showLoadMore();
                        } else if (error == 6
                            || canSyncMoreFlag) {
                            mFooterView.showCantLoadMore();
                        } else {
                            displayFooterViewDone = false;
                        }
                    }
                }
            }
        } else {
            hiddenFooterView();
            displayFooterViewDone = false;
        }
        return displayFooterViewDone;
    }

    /**
     * "展示更多"的点击事件
     */
    public void onLoadMoreClick(View v) {
        // Without a folder or network access, the click does nothing.
        if (mFolder != null && Utilities.isNetworkAvailable(mContext)) {
            mSearchMoreFlag = true;
            if (mCursor != null) {
                // Because the flag is now set, this redraw shows the loading state. Passing false
                // skips the account lookup.
                displayFooterView(mCursor, false, true);
            }

            // The timeout is never cancelled. It acts only if the flag is still set after 20
            // seconds, so a redraw that cleared it during a sync suppresses the toast.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable(){
                @Override
                public void run() {
                    if (mSearchMoreFlag) {
                        mSearchMoreFlag = false;
                        Utility.showToast(mContext, R.string.time_out_error);
                        if (mCursor != null) {
                            displayFooterView(mCursor, false, true);
                        }
                    }
                }
            }, 20000);
            // setClickListener must have been called before a click reaches this line.
            mClickListener.onFooterViewLoadMoreClick(mFolder);
        }
    }

    public void onViewModeChanged(int newmMode) {
        // The card background is used only on tablet UI and only for the three plain, merged and
        // filtered-merged list modes.
        boolean showListInCard = Utils.useTabletUI(mContext.getResources()) &&
                (newmMode == ViewMode.CONVERSATION_LIST ||
                newmMode == ViewMode.FILTED_MERGED_CONVERSATION_LIST ||
                newmMode == ViewMode.MERGED_CONVERSATION_LIST);
        mFooterView.setFooterViewBackground(showListInCard);
    }

    public Account getAccount(){
        // setConversationListController must be called first.
        return mConversationListController.getAccount();
    }
}
