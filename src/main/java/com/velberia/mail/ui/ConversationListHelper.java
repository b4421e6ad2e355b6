/*
 * Builds the extra rows shown at the top of a conversation list, each as a
 * ConversationItemListener. A promotion row is added when PromotionEngine allows it for the
 * current view mode, folder type and account. A search row is added when the list is in mode 1 and
 * the folder is one of the listed kinds. When both apply, the returned order is promotion first,
 * then search.
 */
package com.velberia.mail.ui;

import android.content.Context;
import android.view.LayoutInflater;

import com.google.common.collect.Lists;
import com.velberia.email.R;
import com.velberia.email.statistics.MailStatistics;
import com.velberia.mail.providers.Account;
import com.velberia.mail.providers.Folder;
import com.velberia.mail.ui.list.ConversationListFragment;
import com.velberia.mail.ui.view.ConversationSearchView;
import com.velberia.promotion.ConversationPromotionItemView;
import com.velberia.promotion.PromotionEngine;

import java.util.ArrayList;

public class ConversationListHelper {
    /** 是否使用"sync disabled"的小贴士*/
    private final boolean useSyncDisabledTip = false;

    /** 是否用使用长按小贴士*/
    private final boolean useLongTip = false;

    /** 是否使用"headClick"小贴士*/
    private final boolean useHeadClickTip = false;

    /** 是否使用"in/out box"小贴士*/
    private final boolean useInOutBoxTip = false;

    /**
     * 给ConversationListFragment添加Special Views
     * @param context 上下文
     * @param current Activity
     * @param account 当前账户
     * @param listMode 列表模式
     * @param fromAddress 发件人电邮地址
     * @param toAddresses 发件人
     * @param accountName 过滤账户的电邮地址
     * @param mFolder 当前被选择的文件夹
     * @param list the list the views are shown in
     */
    public ArrayList<ConversationItemListener> makeConversationListSpecialViews(
            Context context, ActivityHost current, Account account, int listMode,
            String fromAddress, String toAddresses, String accountName, Folder mFolder,
            ConversationListFragment list) {
        // Starts empty, so the result is an empty list rather than null when neither row applies,
        // for example when mFolder is null.
        ArrayList<ConversationItemListener> specialViews = Lists.newArrayList();

        // 广告Item
        if (mFolder != null && current.getViewMode() != null && PromotionEngine.getInstance()
                .ifShowOnConversationList(context, current.getViewMode().getMode(), mFolder.type, account) ) {
            MailStatistics.logEvent("WPSMAIL_CAMPAIGN_0C");
            ConversationPromotionItemView promotionItemView = new ConversationPromotionItemView(context, current, account, mFolder, list);
            specialViews.add(promotionItemView);
        }

        // 搜索Item
        if (listMode == 1 && mFolder != null && (mFolder.isOutbox() || mFolder.isTrash() || mFolder.isInbox()
                || mFolder.isDraft() || mFolder.isSent() && !mFolder.isCombineSentbox() || mFolder.isJunk()
                || mFolder.isDefaultFolder())) {
            // Inflated with no parent, so the layout root's own layout params are not applied;
            // bindData hands it the folder and account before it joins the list.
            ConversationSearchView mSearchView = (ConversationSearchView) LayoutInflater
                .from(context).inflate(R.layout.conversation_search_item, null);
            mSearchView.bindData(mFolder, account);
            specialViews.add(mSearchView);
        }

        return specialViews;
    }
}
