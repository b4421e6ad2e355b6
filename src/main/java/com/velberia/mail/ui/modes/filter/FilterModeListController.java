/*
 * Drives the filter-mode conversation list. getListUri reads the account's last stored filter
 * position from preferences and maps it to query parameters: unread, favorite, addressed to or
 * copied to the account, with attachments, or, from position 5 up, one locally chosen mailbox.
 * onFilterModeSelected logs the choice, notifies the activity controller, resets the adapter and
 * restarts loader 10, which builds the URI again. The other methods reach the host fragment's
 * action bar view or open compose.
 */
package com.velberia.mail.ui.modes.filter;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.velberia.email.EmailApplication;
import com.velberia.email.statistics.MailStatistics;
import com.velberia.mail.compose.util.ComposeOpenUtils;
import com.velberia.mail.prefs.UnifiedEmailPreferences;
import com.velberia.mail.providers.Account;
import com.velberia.mail.ui.ConversationListAdapter;
import com.velberia.mail.ui.actionbar.FilterModeActionBarView;
import com.velberia.mail.ui.list.ConversationListFragment;
import com.velberia.mail.utils.AccountUtils;
import com.velberia.mail.utils.MailUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class FilterModeListController extends ConversationListFragment{
    /**
     * Refilled on each build at position 5 or above with the stored mailbox map's keys, sorted
     * ascending so that each position maps to a predictable id.
     */
    private ArrayList<Long> mailboxIds = new ArrayList<Long>();// 搜索的文件夹范围
    /**
     * The mailbox id picked by the last build at position 5 or above; the fallback branch leaves
     * the previous value in place.
     */
    long selectedMailboxKey = -1;

    public FilterModeListController(FilterModeFragment fragment){
        super(fragment, 10);
    }

    @Override
    public void initFromArguments(Bundle savedState) {
        super.initFromArguments(savedState);
    }

    @Override
    public void setLoading(boolean loading) {
        if (this.listViewController != null) {
            this.listViewController.setLoading(loading);
        }
    }

    @Override
    public Uri getListUri() {
        Uri contenUri = null;
        // Without a folder list URI or an account the method returns null and reads no preference.
        if (folder != null && folder.conversationListUri != null && account!=null) {
            Uri.Builder builder = folder.conversationListUri.buildUpon();
            // The position comes from preferences, so whatever was last stored for this account
            // decides the query.
            viewState = UnifiedEmailPreferences.getInstance(EmailApplication.getInstance().getApplicationContext()).getEmailFilterLastPosition(account.getId());// 获取当前筛选项
            if (viewState == 0) {
                builder.appendQueryParameter("filter_mode", String.valueOf(viewState))
                        .appendQueryParameter("flagRead", "unread").build();
            }else if (viewState == 1){
                builder.appendQueryParameter("filter_mode", String.valueOf(viewState))
                        .appendQueryParameter("flagFavorite", "true").build();
            }else if(viewState == 2 || viewState == 3) {
                if (account != null && !TextUtils.isEmpty(account.getEmailAddress())) {
                    builder.appendQueryParameter("filter_mode", String.valueOf(viewState));
                    if (account.isCombinedAccount()) {
                        // For the combined account both lists span every account: accounts with
                        // ids 3 and 7 give accountKey (3,7) and a parenthesised, comma-separated
                        // list of their two addresses. An empty account list leaves both strings
                        // empty.
                        List<Account> accounts = AccountUtils.getAccountList(EmailApplication.getInstance().getApplicationContext());
                        StringBuilder accountKeys = new StringBuilder();
                        StringBuilder emailAddresses = new StringBuilder();
                        if (accounts != null && accounts.size() > 0) {
                            accountKeys.append("(");
                            emailAddresses.append("(");
                            for (int i = 0; i < accounts.size(); i++) {
                                if (i > 0) {
                                    accountKeys.append(",");
                                    emailAddresses.append(",");
                                }
                                accountKeys.append(accounts.get(i).getId());
                                emailAddresses.append(accounts.get(i).getEmailAddress());
                            }
                            accountKeys.append(")");
                            emailAddresses.append(")");
                        }
                        // Position 2 matches on the to list and position 3 on the cc list.
                        builder.appendQueryParameter("virtual", "true")
                                .appendQueryParameter("accountKey", accountKeys.toString())
                                .appendQueryParameter(viewState == 2 ? "toList" : "ccList", emailAddresses.toString()).build();
                    } else {
                        builder.appendQueryParameter("virtual", "false")
                                .appendQueryParameter("accountKey", "" + account.getId())
                                .appendQueryParameter(viewState == 2 ? "toList" : "ccList", account.getEmailAddress()).build();
                    }
                }
            }else if (viewState == 4){
                builder.appendQueryParameter("filter_mode", String.valueOf(viewState))
                        .appendQueryParameter("flagAttachment", "true").build();
            } else if (viewState >= 5) {
                // The stored JSON map is reloaded on each build. Position 5 picks the smallest
                // mailbox id, 6 the next and so on, so with ids 40, 7 and 12 stored, position 6
                // selects 12.
                Map<Long, String> map=
                        com.velberia.mail.utils.Utils.genMailboxsFromJson(UnifiedEmailPreferences.getInstance(EmailApplication.getInstance())
                                .getLocalMailboxForFilter(account.getId()));
                mailboxIds.clear();
                mailboxIds.addAll(map.keySet());
                Collections.sort(mailboxIds);
                if (mailboxIds.size() > viewState-5) {
                    selectedMailboxKey = mailboxIds.get(viewState-5);
                    builder.appendQueryParameter("filter_mode", String.valueOf(viewState))
                            .appendQueryParameter("virtualMailboxKey", "" + selectedMailboxKey).build();
                }else{
                    // A position past the stored mailboxes, such as 8 with three mailboxes, uses
                    // the unread flag. It also resets the saved position to 0, so the next build
                    // takes the unread branch.
                    builder.appendQueryParameter("filter_mode", String.valueOf(viewState))
                            .appendQueryParameter("flagRead", "unread").build();
                    UnifiedEmailPreferences.getInstance(EmailApplication.getInstance().getApplicationContext())
                            .setEmailFilterLastPosition(0, account.getId());
                }
            }
            // A negative position matches no branch and yields the folder list URI without added
            // parameters.
            contenUri = builder.build();
        }
        return contenUri;
    }


    /**
     * Positions 0 to 4 each log their own statistics event; other positions log none. The adapter
     * is then reset and reinitialised before the loader restarts. getListUri reads the position
     * from preferences, not from this argument.
     */
    public void onFilterModeSelected(int positon,long mailboxId) {
        switch (positon) {
            case 0:
                MailStatistics.logEvent("WPSMAIL_FILTER_EMAIL_06");
                break;
            case 1:
                MailStatistics.logEvent("WPSMAIL_FILTER_EMAIL_07");
                break;
            case 2:
                MailStatistics.logEvent("WPSMAIL_FILTER_EMAIL_08");
                break;
            case 3:
                MailStatistics.logEvent("WPSMAIL_FILTER_EMAIL_09");
                break;
            case 4:
                MailStatistics.logEvent("WPSMAIL_FILTER_EMAIL_0A");
                break;
            default:
                break;
        }
        activityController.onFilterModeChanged(positon);
        final ConversationListAdapter listAdapter = getListAdapter();
        if (listAdapter != null) {
            listAdapter.resetState();
        }
        this.initListAdapter(true);
        onFolderChanged(folder);
        this.restartListLoader(10, null);
    }

    /**
     * Only casts and returns the host FilterModeFragment's action bar view, which is null until
     * that fragment has created it.
     */
    public FilterModeActionBarView applyFolderType() {
        return (FilterModeActionBarView)((FilterModeFragment)getHostFragment()).getActionBarView();
    }

    /**
     * Passes the position to the action bar's all-read container, so the action bar view must
     * already exist.
     */
    public void viewConversation(int position) {
        FilterModeActionBarView view = applyFolderType();
        view.setAllReadContainerVisible(position);
    }

    /**
     * When there is more than one account and the combined account is active, compose opens for
     * the account at index 1 of getAllAccounts. Otherwise it opens for the current account.
     */
    public void openContactDetail() {
        MailStatistics.logEvent("WPSMAIL_IL00");
        Account []accounts = controllableActivity.getAccountController().getAllAccounts();
        if(accounts.length > 1 && account.isCombinedAccount()) {
            ComposeOpenUtils.startCompose(getActivity3(), accounts[1]);
        } else {
            ComposeOpenUtils.startCompose(getActivity3(), account);
        }
    }

}
