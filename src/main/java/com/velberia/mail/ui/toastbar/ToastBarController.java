/*
 * Shows one status tip at a time in a bar above a mail list and keeps the tips in a process-wide
 * queue, keyed by account id, with -1 for tips on any account and -2 for VIP tips. Tips come from
 * onBroadcast bundles and from FetchStatusTask. FetchStatusTask runs its checks off the UI thread,
 * enqueuing or removing items, and then calls showNextItem on the UI thread. pickCurrentItem
 * decides which queued item is shown. A text click runs an action that depends on the tip's code.
 * Closing a tip can add an "accountId-code" key to a static set, which later broadcasts and
 * enqueues respect. Access to the shared map goes through a lock on the class object.
 */
package com.velberia.mail.ui.toastbar;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.emailcommon.provider.EmailContent;
import com.android.emailcommon.provider.Mailbox;
import com.velberia.cloudfile.account.CloudAccountManager;
import com.velberia.cloudfile.account.CloudAccountUtils;
import com.velberia.cloudfile.login.CloudLoginHelper;
import com.velberia.config.AppConfig;
import com.velberia.email.EmailApplication;
import com.velberia.email.EmailConnectivityManager;
import com.velberia.email.Preferences;
import com.velberia.email.R;
import com.velberia.email.activity.ActivityUtils;
import com.velberia.email.activity.setup.AccountSetupServer;
import com.velberia.email.activity.setup.ChangePWActivity;
import com.velberia.email.activity.setup.AccountQueryHelper;
import com.velberia.email.activity.setup.SetupData;
import com.velberia.email.logger.LogUtils;
import com.velberia.email.provider.EmailProvider;
import com.velberia.email.statistics.MailStatistics;
import com.velberia.email.ui.dialog3.WoMailRefreshDialogFragment;
import com.velberia.emailcommon.utility.Utility;
import com.velberia.mail.prefs.AccountPreferences;
import com.velberia.mail.prefs.UnifiedEmailPreferences;
import com.velberia.mail.providers.Account;
import com.velberia.mail.providers.Folder;
import com.velberia.mail.providers.UIProvider;
import com.velberia.mail.ui.model.ToastBarStatusHolder;
import com.velberia.mail.utils.MailUtils;
import com.velberia.mail.utils.NamedThreadFactory;
import com.velberia.mail.utils.ToastBarUtils;
import com.velberia.vip.VipLauncher;
import com.velberia.womail.WoMailUtils;
import com.velberia.wpsaccount.account.AccountManager2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Serves as the click listener for both the description text and the close icon, and routes each
 * click by view id in onClick.
 */
public class ToastBarController implements View.OnClickListener {
    private View toastBarView;
    private TextView descriptionText;
    private ImageView closeButton;
    /**
     * The activity is used for resources, the fragment manager, runOnUiThread and starting
     * screens. The context field holds the activity's base context and is used for database and
     * preference access.
     */
    private Activity activity;
    private Context context;
    private Account account;
    /**
     * Shared by every controller in the process. Items are keyed by account id, with -1 for tips
     * shown on any account and -2 for VIP tips. Lookups, contains and remove depend on
     * ToastBarStatusHolder.equals matching an item rebuilt from the same type and id.
     */
    private static HashMap<Long, ArrayList<ToastBarStatusHolder>> itemsByAccount = new HashMap();
    /**
     * Item on screen now, or null when the bar is hidden. dismissItem compares against it with
     * equals to decide whether the bar must be hidden.
     */
    private ToastBarStatusHolder currentItem;
    /**
     * Holds keys built by makeKey for tips the user closed. It is static, so a closed tip stays
     * suppressed for every controller until the process ends. Code 19 is exempt in both
     * onBroadcast and enqueueItem.
     */
    private static Set<String> dismissedKeys = new HashSet();
    private final String defaultCategory = "android.intent.category.DEFAULT";
    /**
     * Bound to the thread that builds the controller. It runs the delayed auto-hide dismissals
     * posted by showItem.
     */
    private Handler handler = new Handler();
    /**
     * While a tip is visible, its top margin is set to the bar height so that it sits below the
     * bar. The margin goes back to 0 when the bar hides.
     */
    private View emptySearchBar;
    /**
     * Set only by refreshAccount. When true, onBroadcast and checkSendFailure strip the current
     * account's entry from the stored send-failure list.
     */
    private boolean forceSync = false;
    /**
     * Text used for code 8. It starts as a sync-off string and checkLastReceived replaces it with
     * a days-since-last-mail string.
     */
    private String lastReceivedText = "";

    private final String autoStartAction = "miui.intent.action.OP_AUTO_START";

    /**
     * Finds the bar's views in the given group. bringToFront keeps the bar drawn above its
     * siblings. The text and the close icon share this listener.
     */
    public ToastBarController(Activity activity, ViewGroup group, Account account) {
        this.activity = activity;
        this.context = activity.getBaseContext();
        this.account = account;
        this.toastBarView = group.findViewById(R.id.toast_bar_remain);
        this.toastBarView.bringToFront();
        this.descriptionText = (TextView) this.toastBarView.findViewById(R.id.description_text);
        this.closeButton = (ImageView) this.toastBarView.findViewById(R.id.toast_bar_close);
        this.closeButton.setOnClickListener(this);
        this.descriptionText.setOnClickListener(this);
        this.emptySearchBar = group.findViewById(R.id.empty_search_bar);
        this.lastReceivedText = this.context.getResources().getString(R.string.dialog_account_auto_sync_setting_no_open);
    }

    /**
     * Maps an action code from the bundle to its text and a closable flag. Unknown codes return
     * null, and so does a missing code (default -2). Every caller treats null as "do nothing".
     */
    private ToastBarController.ToastMessage buildItem(Bundle bundle) {
        int actionCode = bundle.getInt("toast_bar_broadcast_action_code", -2);
        String text = null;
        boolean closable = true;
        android.content.res.Resources resources;
        // Java matches case labels regardless of where default sits. So codes 10, 11 and any value
        // not listed reach default and return null.
        switch(actionCode) {
            case 1:
                resources = this.context.getResources();
                text = resources.getString(R.string.toast_bar_invalid_account);
                closable = false;
                break;
            case 2:
                closable = false;
                resources = this.context.getResources();
                text = resources.getString(R.string.toast_bar_insufficient_memory_space);
                break;
            case 3:
                text = this.context.getResources().getString(R.string.toast_bar_no_connection_network);
                closable = false;
                break;
            case 4:
                resources = this.context.getResources();
                text = resources.getString(R.string.toast_bar_fail_synchronization);
                break;
            case 5:
                text = this.context.getResources().getString(R.string.toast_bar_open_gmail_synchronization);
                closable = false;
                break;
            case 6:
                resources = this.context.getResources();
                text = resources.getString(R.string.dialog_insufficient_space_on_internal);
                closable = false;
                break;
            case 7:
                text = this.context.getResources().getString(R.string.toast_bar_folder_exception);
                break;
            case 8:
                text = this.lastReceivedText;
                closable = false;
                break;
            case 9:
                resources = this.context.getResources();
                text = resources.getString(R.string.dialog_account_sync_setting_no_open);
                closable = false;
                break;
            default:
                return null;
            case 12:
                resources = this.context.getResources();
                text = resources.getString(R.string.cloudaccount_login_behind);
                closable = false;
                break;
            case 13:
                // A missing count defaults to 0. The count goes into the format string, and 0
                // leaves the message closable (true), which sends it down the non-queued path in
                // onBroadcast.
                int loginCount = bundle.getInt("cloud_accounts_login_count", 0);
                resources = this.context.getResources();
                text = resources.getString(R.string.cloudaccount_login_fail, new Object[]{loginCount});
                if (loginCount != 0) {
                    closable = false;
                }
                break;
            case 14:
                // On MIUI the tip points to the MIUI auto-start screen, matching the MIUI branch
                // of onDescriptionClicked.
                boolean isMiui = Utility.isMiui();
                if (isMiui) {
                    resources = this.context.getResources();
                    text = resources.getString(R.string.auto_start_mi_tips);
                } else {
                    text = this.context.getResources().getString(R.string.auto_start_tips);
                }

                closable = false;
                break;
            case 15:
                text = this.context.getResources().getString(R.string.always_finish_tips);
                closable = false;
                break;
            case 16:
                // getInt without a default gives 0 when the key is absent, so the text would then
                // read zero days.
                int expireDays = bundle.getInt("toast_bar_vip_expire_days");
                resources = this.context.getResources();
                text = resources.getString(R.string.gmail_will_expire_tips, new Object[]{expireDays});
                closable = false;
                break;
            case 17:
                text = this.context.getResources().getString(R.string.gmail_has_expire_tips);
                closable = false;
                break;
            case 18:
                text = this.context.getResources().getString(R.string.gmail_introduce_tips);
                closable = false;
                break;
            case 19:
                text = this.context.getResources().getString(R.string.toast_bar_send_email_faild);
                closable = false;
                break;
            case 20:
                resources = this.context.getResources();
                text = resources.getString(R.string.toast_bar_fail_synchronization);
                // Same text as code 4, but not closable. Being the last case, it simply leaves the
                // switch.
                closable = false;
        }

        ToastMessage message = new ToastMessage(text, closable);
        return message;
    }

    /**
     * The fields are stored before the task starts because checkSendFailure and checkLastReceived
     * read the controller's account, forceSync and lastReceivedText, not only the task's own
     * copies.
     */
    public void refreshAccount(Account account, boolean forceSync) {
        this.account = account;
        this.forceSync = forceSync;
        (new ToastBarController.FetchStatusTask(this.context, account)).execute((Void[]) null);
    }

    /**
     * A forced task skips every status check. It only queues the auto-start tip and then shows the
     * next item. forceSync keeps its earlier value.
     */
    public void forceRefresh(Account account) {
        this.account = account;
        (new ToastBarController.FetchStatusTask(this.context, account, true)).execute((Void[]) null);
    }

    /**
     * Drops the whole list for that id under the class lock. currentItem and the visible bar are
     * left as they are.
     */
    public void clearAccountItems(long accountId) {
        synchronized (ToastBarController.class) {
            itemsByAccount.remove(accountId);
        }
    }

    /**
     * Either dismisses a solved tip, or builds one and queues or shows it. Non-closable tips are
     * queued and the bar is refreshed only in some cases. Closable tips are never queued and
     * appear only when nothing relevant is queued.
     */
    public void onBroadcast(Bundle bundle) {
        if(this.context != null) {
            boolean solved = bundle.getBoolean("toast_bar_broadcast_solve_problem", false);
            int actionCode = bundle.getInt("toast_bar_broadcast_action_code", -2);
            long accountId = bundle.getLong("toast_bar_broadcast_account_id", -2L);
            // The defaults differ, -99 here and -98 below, so a bundle missing both keys never
            // counts as "current account" in the code 19 check.
            long accountKey = bundle.getLong("toast_bar_broadcast_account_key", -99L);
            long currentAccountId = bundle.getLong("currentAccountId", -98L);
            if(solved) {
                // The item is rebuilt from code and id only, so removal depends on
                // ToastBarStatusHolder.equals matching on those two values.
                this.dismissItem(new ToastBarStatusHolder(actionCode, accountId));
            } else {
                if(actionCode == 19) {
                    String failedAccounts = Preferences.getPreferences(this.context).getSendFailedAccounts();
                    // When a forced refresh is active and the broadcast is for the current
                    // account, the failure is treated as handled. Example: current id 3, stored
                    // ",10003,10005" becomes ",10005", and nothing is shown.
                    if(failedAccounts.length() > 1 && this.forceSync && currentAccountId == accountKey) {
                        String entry = "" + (10000L + currentAccountId);
                        String remaining = failedAccounts.replace("," + entry, "");
                        Preferences.getPreferences(this.context).setSendFailedAccounts(remaining);
                        return;
                    }
                } else {
                    // Every other code is dropped once the user has closed that account/code pair.
                    String key = this.makeKey(accountId, actionCode);
                    if(dismissedKeys.contains(key)) {
                        return;
                    }
                }

                ToastBarController.ToastMessage message = this.buildItem(bundle);
                // A null message means buildItem did not recognise the code, so the broadcast is
                // ignored.
                if(message != null) {

                        String text = message.getText();
                        boolean closable = message.isClosable();
                        ToastBarStatusHolder item = new ToastBarStatusHolder(actionCode, accountId, text, closable);
                        // Guards the static map against the background checks and the close
                        // thread, which change it at the same time.
                        synchronized (ToastBarController.class) {
                        ArrayList<ToastBarStatusHolder> items = itemsByAccount.get(Long.valueOf(accountId));
                        if(!closable) {
                            if(items == null) {
                                items = new ArrayList<ToastBarStatusHolder>();
                                items.add(item);
                                itemsByAccount.put(Long.valueOf(accountId), items);
                            } else {
                                // A duplicate returns at once, leaving the current display
                                // unchanged.
                                if(items.contains(item)) {
                                    return;
                                }

                                // Keep the Gmail introduction tip at the end of the list.
                                if(items.size() > 0 && items.get(items.size() - 1).actionCode == 18) {
                                    // Example: a list of [9, 18] gets the new code 3 as [9, 3,
                                    // 18].
                                    ToastBarStatusHolder introItem = items.remove(items.size() - 1);
                                    items.add(item);
                                    items.add(introItem);
                                } else {
                                    items.add(item);
                                }
                            }

                            // An account-specific tip refreshes the bar only if it is the current
                            // account's sole item and no global item is queued. Otherwise the tip
                            // already shown stays, and the new one waits in the queue.
                            if(accountId != -1L) {
                                ArrayList<ToastBarStatusHolder> globalItems = itemsByAccount.get(Long.valueOf(-1L));
                                if(accountId != this.account.getAccountId() || items.size() > 1 || globalItems != null && globalItems.size() > 0) {
                                    return;
                                }
                            }
                        } else {
                            // The closable item's own account list and the global list must both
                            // be empty. Otherwise the closable tip is discarded.
                            ArrayList<ToastBarStatusHolder> globalItems = itemsByAccount.get(Long.valueOf(-1L));
                            if(!this.isNullOrEmpty(items) || !this.isNullOrEmpty(globalItems)) {
                                return;
                            }
                        }
                        }

                        if(!closable) {
                            // Queued tips are shown by priority rather than directly, so the new
                            // item may not be the one displayed.
                            item = this.pickCurrentItem();
                        }

                        // A closable item is shown without being in the queue. Dismissing it only
                        // hides the bar, because removeItem finds nothing to remove.
                        this.showItem(item);

                }
            }
        }
    }

    /**
     * Priority is the last global item, then the current account's first item, then the first VIP
     * item. Example: global [3, 8] and account [9] gives 8. Null results when all three are empty.
     * this.account must be set.
     */
    private ToastBarStatusHolder pickCurrentItem() {
        synchronized (ToastBarController.class) {
        ArrayList<ToastBarStatusHolder> accountItems = itemsByAccount.get(Long.valueOf(this.account.getAccountId()));
        ArrayList<ToastBarStatusHolder> globalItems = itemsByAccount.get(Long.valueOf(-1L));
        ArrayList<ToastBarStatusHolder> vipItems = itemsByAccount.get(Long.valueOf(-2L));
        ToastBarStatusHolder picked = null;
        if(!this.isNullOrEmpty(globalItems)) {
            picked = globalItems.get(globalItems.size() - 1);
        } else if(!this.isNullOrEmpty(accountItems)) {
            picked = accountItems.get(0);
        } else if(!this.isNullOrEmpty(vipItems)) {
            picked = vipItems.get(0);
        }

        return picked;
        }
    }

    /**
     * Also used to hide the bar: a null pick makes showItem hide it and reset the margin.
     */
    private void showNextItem() {
        ToastBarStatusHolder item = this.pickCurrentItem();
        this.showItem(item);
    }

    /**
     * The item becomes currentItem before anything else, including when it is null. dismissItem
     * relies on that to know what is on screen.
     */
    private void showItem(final ToastBarStatusHolder item) {
        this.currentItem = item;
        if(item == null) {
            this.toastBarView.setVisibility(View.GONE);
            this.setTopMargin(0);
        } else {
            this.setTopMargin((int)this.activity.getResources().getDimension(R.dimen.remain_toast_bar_height));
            // Reports code 1 for a display, while text clicks report 2 and closes report 3.
            ToastBarUtils.reportBarClick(item.actionCode, 1);
            ToastBarUtils.clearFlagForCode(item.actionCode);
            this.toastBarView.setVisibility(View.VISIBLE);
            this.descriptionText.setText(item.toastText);
            // Auto-hide tips lose the close icon and dismiss themselves after 30 s for code 7, or
            // 2 s for any other code. Runnables posted earlier are not cancelled. They only hide
            // the bar if their item still equals currentItem.
            if(item.isAutoHide) {
                this.closeButton.setVisibility(View.GONE);
                long delay;
                if(item.actionCode == 7) {
                    delay = 30000L;
                } else {
                    delay = 2000L;
                }
                this.handler.postDelayed(new Runnable() {
                    public void run() {
                        ToastBarController.this.dismissItem(item);
                    }
                }, delay);
            } else if(item.actionCode == 2) {
                this.closeButton.setVisibility(View.GONE);
            } else {
                this.closeButton.setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * Expects the search bar's layout params to be RelativeLayout.LayoutParams. Any other type
     * fails the cast.
     */
    private void setTopMargin(int topMargin) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)this.emptySearchBar.getLayoutParams();
        layoutParams.topMargin = topMargin;
        this.emptySearchBar.setLayoutParams(layoutParams);
    }

    /**
     * showNext hands display to showNextItem, which sets both the margin and currentItem. Without
     * it, both are cleared here.
     */
    private void hideBar(boolean showNext) {
        this.toastBarView.setVisibility(View.GONE);
        if(showNext) {
            this.showNextItem();
        } else {
            this.setTopMargin(0);
            this.currentItem = null;
        }
    }

    /**
     * Queues under the item's account id. Null and auto-hide items are ignored, as are dismissed
     * keys other than code 19, and duplicates are not added twice.
     */
    private void enqueueItem(ToastBarStatusHolder item) {
        synchronized (ToastBarController.class) {
        if(item != null && !item.isAutoHide && (item.actionCode == 19 || !dismissedKeys.contains(this.makeKey(item.accountId, item.actionCode)))) {
            ArrayList<ToastBarStatusHolder> items = itemsByAccount.get(Long.valueOf(item.accountId));
            if(items == null) {
                items = new ArrayList<ToastBarStatusHolder>();
                items.add(item);
                itemsByAccount.put(Long.valueOf(item.accountId), items);
            } else if(!items.contains(item)) {
                items.add(item);
            }

            // Code 8 is moved to the end of its list. For the global list, which checkMasterSync
            // uses, that lets pickCurrentItem's last-global rule show it ahead of other global
            // tips.
            if(items.contains(item) && item.actionCode == 8) {
                items.remove(item);
                items.add(item);
            }

        }
        }
    }

    /**
     * Removes by equals from the item's own account list only. The display is not touched, so
     * callers refresh through showNextItem or dismissItem.
     */
    private void removeItem(ToastBarStatusHolder item) {
        synchronized (ToastBarController.class) {
        if(item != null) {
            ArrayList<ToastBarStatusHolder> items = itemsByAccount.get(Long.valueOf(item.accountId));
            if(!this.isNullOrEmpty(items)) {
                items.remove(item);
            }

        }
        }
    }

    /**
     * Callable from any thread, since hiding is posted to the main handler. item must be non-null
     * because equals is called on it. The bar is hidden and the next item is picked only when this
     * item is the one on screen.
     */
    private void dismissItem(final ToastBarStatusHolder item) {
        this.removeItem(item);
        if(item.equals(this.currentItem)) {
            Utility.getMainHandler().post(new Runnable() {
                public void run() {
                    ToastBarController.this.hideBar(true);
                }
            });
        }

    }

    /**
     * For every account key, removes an item rebuilt from the type and that key, so one call
     * clears the type everywhere. Map values are always lists created on put, so get never returns
     * null here.
     */
    private void removeItemsOfType(int type) {
        synchronized (ToastBarController.class) {
        for(Long key : itemsByAccount.keySet()) {
            long accountId = key.longValue();
            ToastBarStatusHolder item = new ToastBarStatusHolder(type, accountId);
            itemsByAccount.get(accountId).remove(item);
        }
        }
    }

    /**
     * Example: account 5 with code 9 gives "5-9", and a global code 14 tip gives "-1-14".
     */
    private String makeKey(long accountId, int type) {
        return accountId + "-" + type;
    }

    /**
     * The ids are compared before the account is replaced. With no tip showing, the new account's
     * queue is tried. A tip bound to another specific account is hidden and replaced. Global tips
     * stay up.
     */
    public void onAccountChanged(Account newAccount) {
        boolean changed = newAccount.getAccountId() != this.account.getAccountId();
        this.account = newAccount;
        if(changed) {
            if(this.currentItem == null) {
                this.showNextItem();
            } else if(this.currentItem.accountId != -1L && this.currentItem.accountId != newAccount.getAccountId()) {
                this.hideBar(true);
            }
        }

    }

    private boolean isNullOrEmpty(Collection collection) {
        return collection == null || collection.size() == 0;
    }
/**
 * Only the two views registered in the constructor call this. Any other id is ignored.
 */
@Override
    public void onClick(View view) {
        switch(view.getId()) {
            case R.id.description_text:
                this.onDescriptionClicked();
                break;
            case R.id.toast_bar_close:
                this.onCloseClicked();
        }

    }

    /**
     * If the matching tip is on screen, only that tip is dismissed. Otherwise every queued item of
     * the type is removed from all accounts, whatever accountId is. With nothing on screen, the
     * queue is left as it is.
     */
    public void dismissItemOf(long accountId, int type) {
        if(this.currentItem != null) {
            long currentId = this.currentItem.accountId;
            int currentType = this.currentItem.actionCode;
            if(currentId == accountId && currentType == type) {
                this.dismissItem(this.currentItem);
            } else {
                this.removeItemsOfType(type);
            }

        }
    }

    /**
     * The item is captured first because currentItem can change before the thread runs. The thread
     * reads the account from the database. The close is remembered unless the code is 5, 15, or a
     * code 1 account whose domain is unsupported or excluded.
     */
    private void closeCurrent(final boolean remember) {
        if(this.currentItem != null) {
            final ToastBarStatusHolder item = this.currentItem;
            Thread thread = new Thread("handleCloseButtonClick") {
                public void run() {
                    boolean forget = false;
                    // skipRemember stays true for code 5. For every other code it takes the value
                    // of forget. Example: code 9 adds "accId-9", while code 15 and code 5 never
                    // add a key.
                    boolean skipRemember = true;
                    if(remember) {
                        if(item.actionCode == 1) {
                            com.android.emailcommon.provider.Account emailAccount = com.android.emailcommon.provider.Account.restoreAccountWithId(ToastBarController.this.context, item.accountId);
                            if(emailAccount != null && (!Utility.isSupportedDomain(emailAccount.getEmailAddress()) || Utility.isExcludedDomain(emailAccount.getEmailAddress()))) {
                                forget = true;
                            }
                        }

                        if(item.actionCode == 15) {
                            forget = true;
                        }

                        if(item.actionCode == 5) {
                            UnifiedEmailPreferences.getInstance(EmailApplication.getInstance().getApplicationContext()).setGmailSyncFailedAccountId("");
                        } else {
                            skipRemember = forget;
                        }

                         // Closing the send-failure tip empties the stored list of failed
                         // accounts, so checkSendFailure then removes the tip.
                         if ( item.actionCode == 19 ) {
                             Preferences.getPreferences ( ToastBarController.this.context ).setSendFailedAccounts ( "" ) ;
                         }

                        // Remember the dismissal so the tip is not shown again.
                        if(!skipRemember) {
                            ToastBarController.dismissedKeys.add(ToastBarController.this.makeKey(item.accountId, item.actionCode));
                        }
                    }
                    // Reports a close, then clears the pending flag for this code and account.
                    ToastBarUtils.reportBarClick( item.actionCode , 3 ) ;
                    ToastBarUtils.clearPendingFlag( ToastBarController.this.context,item.actionCode,ToastBarController.this.account );
                    // Every close also removes all queued code 6 items on all accounts, whatever
                    // the closed tip's code.
                    ToastBarController.this.removeItemsOfType(6);
                    // Runs on this background thread, which is why dismissItem posts its hide step
                    // to the main handler.
                    ToastBarController.this.dismissItem(item);
                }

            };
            thread.start();
        }
    }

    /**
     * The only call site of closeCurrent passes true, so every user close goes through the
     * remember logic.
     */
    private void onCloseClicked() {
        this.closeCurrent(true);
    }

    /**
     * Reports a text click, then runs the action for the tip's code. accountId is copied because
     * the worker thread runs after currentItem may have changed.
     */
    private void onDescriptionClicked() {
        if(this.currentItem != null) {
            ToastBarUtils.reportBarClick( this.currentItem.actionCode , 2 ) ;
            int type = this.currentItem.actionCode;
            final long accountId = this.currentItem.accountId;
            Thread thread;
            Intent intent;
            switch(type) {
                // Loads the account off the UI thread, then acts on the UI thread only if the
                // activity is still alive. It opens the server settings editor when needed, else
                // the refresh dialog for an IMAP WoMail account, else the change-password screen.
                // It then closes the tip.
                case 1:
                    thread = new Thread(new Runnable() {
                        public void run() {
                            final com.android.emailcommon.provider.Account emailAccount = com.android.emailcommon.provider.Account.restoreAccountWithId(ToastBarController.this.context, accountId);
                            if(emailAccount == null) {
                                return;
                            }
                            boolean isWoMail = WoMailUtils.isWomail ( emailAccount.getEmailAddress() ) && emailAccount.isUsingImap(ToastBarController.this.context) ;
                            final boolean showWoMailDialog = isWoMail;
                            boolean finished = ActivityUtils.isActivityFinished ( ToastBarController.this.activity );
                            if(!finished) {
                                ToastBarController.this.activity.runOnUiThread(new Runnable() {
                                    public void run() {
                                        if(MailUtils.needsServerSettings(emailAccount)) {
                                            try {
                                                SetupData setupData = new SetupData(3, emailAccount);
                                                AccountSetupServer.actionIncomingSettings(ToastBarController.this.activity, setupData, null, true, false, false);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                LogUtils.d("Error while trying to invoke store settings.", e);
                                            }
                                        } else if(showWoMailDialog){
                                            WoMailRefreshDialogFragment.showRefreshDialog(ToastBarController.this.activity.getFragmentManager(), emailAccount.getEmailAddress());
                                        } else {
                                            Intent changePasswordIntent = ChangePWActivity.actionCPWA(ToastBarController.this.context, emailAccount , null);
                                            changePasswordIntent.setFlags(268435456);
                                            ToastBarController.this.context.startActivity(changePasswordIntent);
                                        }

                                        // Closing goes through closeCurrent with remember set, so
                                        // the invalid-account tip is suppressed afterwards unless
                                        // the domain rule applies.
                                        ToastBarController.this.onCloseClicked();
                                    }
                                });
                            }

                        }
                    }, "handleDescriptionTextClick womail");
                    thread.start();
                    break;
                // Codes with no click action, such as 2, 4, 7 and 20, only get the click report
                // above.
                default:
                    break;
                // Opens system settings. The tip stays queued until a later network check or a
                // solved broadcast removes it.
                case 3:
                    intent = new Intent("android.settings.SETTINGS");
                    intent.addFlags(268435456);
                    this.context.startActivity(intent);
                    break;
                // Marking the tip as clicked stops checkGmailSync from queuing it again. Clearing
                // the stored id has the same effect.
                case 5:
                    AppConfig.getInstance().setGmailSyncTipClicked( true ) ;
                    this.dismissItem(this.currentItem);
                    UnifiedEmailPreferences.getInstance( EmailApplication.getInstance().getApplicationContext() ).setGmailSyncFailedAccountId ("" );
                    break;
                case 6:
                    // Codes 6 and 9 both open the account's settings. Code 6 passes the base
                    // context and code 9 passes the activity.
                    MailUtils.openAccountSettings(this.context, this.account);
                    break;
                case 8:
                    MailUtils.openMasterSyncSettings(this.context);
                    break;
                case 9:
                    MailUtils.openAccountSettings(this.activity, this.account);
                    break;
                // Both cloud login tips close and remember themselves after running their action.
                case 12:
                    CloudAccountManager.onLoginBehindClicked();
                    this.onCloseClicked();
                    break;
                case 13:
                    MailStatistics.onEvent("WPSMAIL_BAR10B");
                    CloudLoginHelper.reset();
                    CloudLoginHelper.login((Context)this.activity);
                    CloudAccountManager.onLoginFailedClicked();
                    this.onCloseClicked();
                    break;
                case 14:
                    // On MIUI the tip is dismissed without being remembered, and the auto-start
                    // screen opens only if some activity resolves the intent. On other systems the
                    // tip is closed and remembered.
                    if(Utility.isMiui()) {
                        this.dismissItem(this.currentItem);
                        intent = new Intent();
                        intent.setAction("miui.intent.action.OP_AUTO_START");
                        intent.addCategory("android.intent.category.DEFAULT");
                        intent.setFlags(268435456);
                        if(intent.resolveActivity(this.context.getPackageManager()) != null) {
                            this.context.startActivity(intent);
                        }
                        break;
                    }

                    this.onCloseClicked();
                    break;
                case 15:
                    // Opens developer settings. closeCurrent never remembers code 15, so the tip
                    // comes back while the setting stays on.
                    intent = new Intent("android.settings.APPLICATION_DEVELOPMENT_SETTINGS");
                    intent.addFlags(268435456);
                    this.context.startActivity(intent);
                    break;
                case 16:
                case 17:
                case 18:
                    // Every VIP tip (16, 17, 18) opens the membership purchase screen.
                    VipLauncher.startPayMember(this.activity, null);
                    break;
                case 19:
                    this.openFailedMailbox();
                    break;

            }

        }
    }

    /**
     * Opens the mailbox for the last account in the stored failure list. Nothing happens when the
     * list is empty or no UI account matches.
     */
    private void openFailedMailbox() {
        // Failed sends are stored as comma-separated account ids offset by 10000.
        String failedAccounts = Preferences.getPreferences(this.context).getSendFailedAccounts();
        if(!"".equals(failedAccounts)) {
            // Example: ",10003,10007" gives "10007", which becomes account 7. A single entry
            // "10003" has no comma, so lastIndexOf returns -1 and substring(0) keeps the whole
            // string. A non-numeric entry makes parseLong throw.
            int separatorIndex = failedAccounts.lastIndexOf(",");
            String lastEntry = failedAccounts.substring(separatorIndex + 1);
            final long accountId = Long.parseLong(lastEntry) - 10000L;
            final Account uiAccount = AccountQueryHelper.getUiAccount(this.context, accountId);
            if(uiAccount == null) {
                return;
            }

            Thread thread = new Thread(new Runnable() {
                public void run() {
                    // The mailbox and folder lookups read the provider, so they run on a worker
                    // thread. The cursor is closed in finally on every path.
                    int folderType = 4;
                    Mailbox outBox = Mailbox.restoreMailboxOfType(ToastBarController.this.context, accountId, folderType);
                    Cursor cursor = ToastBarController.this.context.getContentResolver().query(EmailProvider.uiUri("uifolder", outBox.mId), UIProvider.FOLDERS_PROJECTION, null, null, null);

                    try {
                        if(cursor != null && cursor.moveToFirst()) {
                            Folder folder = new Folder(cursor);
                            Intent intent = MailUtils.createViewFolderIntent(ToastBarController.this.context, folder.folderUri.fullUri, uiAccount);
                            // The activity may finish while the query runs, so it is checked again
                            // before starting the folder view.
                            if(!ActivityUtils.isActivityFinished(ToastBarController.this.activity)) {
                                ToastBarController.this.activity.startActivity(intent);
                            }
                        } else {
                            return;
                        }
                    } finally {
                        if(cursor != null) {
                            cursor.close();
                        }

                    }

                }
            }, "click_toast_bar");
            thread.start();
        }
    }

    /**
     * Builds the global code 14 tip. A normal refresh removes it and a forced refresh queues it.
     * enqueueItem still skips it once "-1-14" has been dismissed.
     */
    private void updateAutoStartTip(boolean remove) {
        int actionCode = 14;
        Bundle bundle = new Bundle();
        bundle.putInt("toast_bar_broadcast_action_code", actionCode);
        ToastBarController.ToastMessage message = this.buildItem(bundle);
        if(message != null) {
            String text = message.getText();
            ToastBarStatusHolder item = new ToastBarStatusHolder(actionCode, -1L, text, false);
            if(remove) {
                this.removeItem(item);
            } else {
                this.enqueueItem(item);
            }

        }
    }

    /**
     * Queues the global code 15 tip while the system always-finish-activities setting is on, and
     * removes it otherwise. The check runs on every non-forced refresh.
     */
    private void updateAlwaysFinishTip() {
        if(Utility.isAlwaysFinishActivities(this.context)) {
            this.enqueueItem(this.buildAlwaysFinishItem());
        } else {
            this.removeItem(this.buildAlwaysFinishItem());
        }

    }

    /**
     * buildItem always knows code 15, so the result is non-null. enqueueItem and removeItem would
     * ignore a null anyway.
     */
    private ToastBarStatusHolder buildAlwaysFinishItem() {
        int actionCode = 15;
        Bundle bundle = new Bundle();
        bundle.putInt("toast_bar_broadcast_action_code", actionCode);
        ToastBarController.ToastMessage message = this.buildItem(bundle);
        return message != null?new ToastBarStatusHolder(actionCode, -1L, message.getText(), false):null;
    }

    /**
     * Queues or removes the code 18 tip under the given account. onBroadcast keeps it last in that
     * account's list when other tips arrive.
     */
    public void updateGmailIntroTip(long accountId, boolean show) {
        int actionCode = 18;
        Bundle bundle = new Bundle();
        bundle.putInt("toast_bar_broadcast_action_code", actionCode);
        ToastBarController.ToastMessage message = this.buildItem(bundle);
        if(message != null) {
            String text = message.getText();
            ToastBarStatusHolder item = new ToastBarStatusHolder(actionCode, accountId, text, false);
            if(show) {
                this.enqueueItem(item);
            } else {
                this.removeItem(item);
            }

        }
    }

    /**
     * Fetches network time on a new single-thread executor. It compares that time with the
     * membership expiry on the UI thread and passes the difference in milliseconds to
     * updateVipExpiryTip. The account manager's account and member info must be present by then.
     */
    public void checkVipExpiry() {
        ExecutorService service = Executors.newSingleThreadExecutor(new NamedThreadFactory("FetchServerTime"));
        AsyncTask task = new AsyncTask() {
            protected Object doInBackground(Object[] params) {
                return Long.valueOf(ToastBarUtils.getNetworkTime());
            }

            protected void onPostExecute(Object result) {
                long serverTime = ((Long)result).longValue();
                long expireTime = AccountManager2.getInstance().account.memberInfo.expireTime;
                long remaining = expireTime - serverTime;
                ToastBarController.this.updateVipExpiryTip((float)remaining);
                super.onPostExecute(result);
            }
        };
        task.executeOnExecutor(service, new Void[0]);
    }

    /**
     * Rounds the remaining time up to whole days. Example: 2.5 days (2.16e8 ms) rounds to 3, which
     * counts as expiring soon, while 3.1 days rounds to 4 and does not. Zero or negative time
     * never counts. The tip sits under -2 and is queued only when VIP tips are enabled and a
     * membership exists.
     */
    public void updateVipExpiryTip(float remainingMillis) {
        float dayMillis = 8.64E7F;
        int actionCode = 16;
        boolean expiresSoon = remainingMillis > 0.0F && (float)((int)Math.ceil((double)(remainingMillis / dayMillis))) <= (float)3;
        int days = (int)Math.ceil((double)(remainingMillis / dayMillis));
        Bundle bundle = new Bundle();
        bundle.putInt("toast_bar_broadcast_action_code", actionCode);
        bundle.putInt("toast_bar_vip_expire_days", days);
        ToastBarController.ToastMessage message = this.buildItem(bundle);
        if(message != null) {
            String text = message.getText();
            ToastBarStatusHolder item = new ToastBarStatusHolder(actionCode, -2L, text, false);
            boolean showTip;
            if(AppConfig.getInstance().isVipTipEnabled() && AccountManager2.getInstance().account.hasMembership() && expiresSoon) {
                showTip = true;
            } else {
                showTip = false;
            }

            if(showTip) {
                this.enqueueItem(item);
            } else {
                this.removeItem(item);
            }

        }
    }

    /**
     * Carries buildItem's result, the display text plus the closable flag that onBroadcast uses to
     * choose between queuing and showing directly.
     */
    public class ToastMessage {
        private String text;
        private boolean closable;

        public ToastMessage(String text, boolean closable) {
            this.text = text;
            this.closable = closable;
        }

        public String getText() {
            return this.text;
        }

        public boolean isClosable() {
            return this.closable;
        }
    }

    /**
     * Captures context and account when created, runs the checks in doInBackground, and then calls
     * showNextItem in onPostExecute on the UI thread.
     */
    private class FetchStatusTask extends AsyncTask<Void, Void, String> {
        private final Context context;
        private final Account account;
        private final boolean forced;

        protected String doInBackground( Void ... params ) {
            return runChecks ( params ) ;
        }

        protected void onPostExecute(String result) {
            onResult ( result ) ;
        }

        FetchStatusTask(Context context, Account account) {
            this(context, account, false);
        }

        FetchStatusTask(Context context, Account account, boolean forced) {
            this.context = context;
            this.account = account;
            this.forced = forced;
        }

        /**
         * Order matters: checkLastReceived runs before checkMasterSync, because buildItem copies
         * lastReceivedText into the code 8 item when the item is built. The returned string is not
         * used.
         */
        protected String runChecks(Void ... params) {
            if(this.forced) {
                ToastBarController.this.updateAutoStartTip(false);
            } else {
                ToastBarController.this.updateAutoStartTip(true);
                this.checkLastReceived();
                this.checkCloudLogin();
                this.checkMasterSync();
                this.checkAccountSync();
                this.checkNetwork();
                ToastBarController.this.updateAlwaysFinishTip();
                this.checkSendFailure();
                this.checkGmailSync();
            }

            return "";
        }

        /**
         * Runs after every check, so the bar shows whatever the refreshed queue now ranks first.
         */
        protected void onResult(String result) {
            ToastBarController.this.showNextItem();
        }

        /**
         * Queues code 5 under the task's account only when that account is Gmail, the tip was
         * never clicked, and a failed-sync account id is stored. Otherwise it removes the tip.
         */
        private void checkGmailSync() {
            int actionCode = 5;
            Bundle bundle = new Bundle();
            bundle.putInt("toast_bar_broadcast_action_code", actionCode);
            ToastMessage message = ToastBarController.this.buildItem(bundle);
            if(message != null) {
                String text = message.getText();
                String gmailSyncPrompt = UnifiedEmailPreferences.getInstance(EmailApplication.getInstance().getApplicationContext()).getGmailSyncFailedAccountId();
                if(this.account != null) {
                    ToastBarStatusHolder item = new ToastBarStatusHolder(actionCode, this.account.getAccountId(), text, false);
                    if(MailUtils.isGmailAddress(this.account.getEmailAddress()) && !AppConfig.getInstance().isGmailSyncTipClicked() && !TextUtils.isEmpty(gmailSyncPrompt)) {
                        ToastBarController.this.enqueueItem(item);
                    } else {
                        ToastBarController.this.removeItem(item);
                    }
                } else {
                    ToastBarStatusHolder item = new ToastBarStatusHolder(actionCode, -1L, text, false);
                    if(MailUtils.isGmailAddress(this.account.getEmailAddress()) && !AppConfig.getInstance().isGmailSyncTipClicked() && !TextUtils.isEmpty(gmailSyncPrompt)) {
                        ToastBarController.this.enqueueItem(item);
                    } else {
                        ToastBarController.this.removeItem(item);
                    }
                }

            }
        }

        /**
         * Queues the global code 8 tip while master auto-sync is off, and removes it when sync is
         * on. The tip's text is lastReceivedText.
         */
        public void checkMasterSync() {
            int actionCode = 8;
            Boolean masterSync = Boolean.valueOf(ContentResolver.getMasterSyncAutomatically());
            Bundle bundle = new Bundle();
            bundle.putInt("toast_bar_broadcast_action_code", actionCode);
            ToastMessage message = ToastBarController.this.buildItem(bundle);
            if(message != null) {
                String text = message.getText();
                ToastBarStatusHolder item = new ToastBarStatusHolder(actionCode, -1L, text, false);
                if(masterSync.booleanValue()) {
                    ToastBarController.this.removeItem(item);
                } else {
                    ToastBarController.this.enqueueItem(item);
                }

            }
        }

        /**
         * Skips the combined account id and accounts whose preference turns the tip off, and needs
         * a matching Android account. The account-specific code 9 tip is queued when automatic
         * sync is off, and removed when it is on.
         */
        private void checkAccountSync() {
            long accountId = this.account.getAccountId();
            long combinedAccountId = 268435456L;
            if(accountId != combinedAccountId) {
                AccountPreferences preferences = new AccountPreferences(this.context, this.account.getEmailAddress());
                if(preferences.isShowAutosyncToastBar()) {
                    android.accounts.Account androidAccount = MailUtils.getAndroidAccount ( this.context , accountId ) ;
                    if(androidAccount != null) {
                        Boolean syncAutomatically = Boolean.valueOf(ContentResolver.getSyncAutomatically(androidAccount, EmailContent.AUTHORITY));
                        if(syncAutomatically.booleanValue() && this.account.isAccountType(this.context.getString(R.string.account_manager_type_exchange))) {
                            com.android.emailcommon.provider.Account emailAccount = com.android.emailcommon.provider.Account.restoreAccountWithId(this.context, accountId);
                            if(emailAccount == null) {
                                return;
                            }

                            // For Exchange accounts, sync also counts as off when the sync
                            // interval is -1. The non-short-circuit & evaluates both values, and
                            // the result is true only if both are true.
                            boolean hasSyncInterval = emailAccount.getSyncInterval() != -1;
                            syncAutomatically = Boolean.valueOf(syncAutomatically.booleanValue() & hasSyncInterval);
                        }

                        int actionCode = 9;
                        Bundle bundle = new Bundle();
                        bundle.putInt("toast_bar_broadcast_action_code", actionCode);
                        ToastMessage message = ToastBarController.this.buildItem(bundle);
                        if(message != null) {
                            String text = message.getText();
                            ToastBarStatusHolder item = new ToastBarStatusHolder(actionCode, accountId, text, false);
                            if(syncAutomatically.booleanValue()) {
                                ToastBarController.this.removeItem(item);
                            } else {
                                ToastBarController.this.enqueueItem(item);
                            }

                        }
                    }
                }
            }
        }

        /**
         * Reads the newest message timestamp for the account, using "limit 1" inside the sort
         * order. The text changes only after at least one full day. Example: 2.7 days elapsed
         * gives 233,280,000 / 86,400,000 = 2. Under a day, or with no messages, the previous text
         * stays.
         */
        private void checkLastReceived() {
            ContentResolver resolver = this.context.getContentResolver();
            String[] projection = new String[]{"timeStamp"};
            String selection = "accountKey = ?";
            String accountIdArg = String.valueOf(this.account.getAccountId());
            String[] selectionArgs = new String[]{accountIdArg};
            String sortOrder = "timeStamp desc limit 1";
            long lastTimestamp = 0L;
            Cursor cursor = null;

            try {
                cursor = resolver.query(EmailContent.MessageBody.MESSAGE_URI, projection, selection, selectionArgs, sortOrder);
                if(cursor != null && cursor.moveToFirst()) {
                    lastTimestamp = cursor.getLong(0);
                }
            } finally {
                if(cursor != null) {
                    cursor.close();
                }

            }

            if(lastTimestamp != 0L) {
                long now = System.currentTimeMillis();
                long elapsed = now - lastTimestamp;
                long dayMillis = 86400000L;
                long elapsedDays = elapsed / dayMillis;
                int days = (int)elapsedDays;
                if(days > 0) {
                    android.content.res.Resources resources = this.context.getResources();
                    ToastBarController controller = ToastBarController.this;
                    Object[] formatArgs = new Object[]{Integer.valueOf(days)};
                    String text = resources.getQuantityString(R.plurals.days_not_recevier_email, days, formatArgs);
                    controller.lastReceivedText = text;
                }
            }

        }

        /**
         * The stored failure list must be longer than one character to count as non-empty. On a
         * forced refresh the current account's entry is stripped. Example: account 3 with ",10003"
         * becomes "", and the tip is removed. ",10003,10005" becomes ",10005" and stays shown.
         */
        private void checkSendFailure() {
            int actionCode = 19;
            Bundle bundle = new Bundle();
            bundle.putInt("toast_bar_broadcast_action_code", actionCode);
            ToastMessage message = ToastBarController.this.buildItem(bundle);
            if(message != null) {
                String text = message.getText();
                ToastBarStatusHolder item = new ToastBarStatusHolder(actionCode, -1L, text, false);
                String failedAccounts = Preferences.getPreferences(this.context).getSendFailedAccounts();
                int length = failedAccounts.length();
                if(length > 1) {
                    String entry = "" + (ToastBarController.this.account.getAccountId() + 10000L);
                    boolean containsCurrent = failedAccounts.contains(entry);
                    boolean forceSync = ToastBarController.this.forceSync;
                    boolean showTip = true;
                    if(containsCurrent && forceSync) {
                        String separatedEntry = "," + entry;
                        failedAccounts = failedAccounts.replace(separatedEntry, "");
                        Preferences.getPreferences(this.context).setSendFailedAccounts(failedAccounts);
                        length = failedAccounts.length();
                        showTip = length >= 1;
                    }

                    if(showTip) {
                        ToastBarController.this.enqueueItem(item);
                    } else {
                        ToastBarController.this.removeItem(item);
                    }
                } else {
                    ToastBarController.this.removeItem(item);
                }

            }
        }

        /**
         * An active network type of -1 means no connection, so the global code 3 tip is queued.
         * Any other type removes it.
         */
        private void checkNetwork() {
            int actionCode = 3;
            Bundle bundle = new Bundle();
            bundle.putInt("toast_bar_broadcast_action_code", actionCode);
            ToastMessage message = ToastBarController.this.buildItem(bundle);
            if(message != null) {
                String text = message.getText();
                ToastBarStatusHolder item = new ToastBarStatusHolder(actionCode, -1L, text, false);
                int networkType = EmailConnectivityManager.getActiveNetworkType(this.context);
                if(networkType != -1) {
                    ToastBarController.this.removeItem(item);
                } else {
                    ToastBarController.this.enqueueItem(item);
                }

            }
        }

        /**
         * State 1 maps to code 12, and state 2 maps to code 13 with the failure count. Any other
         * state returns without changing the queue.
         */
        private void checkCloudLogin() {
            int actionCode;
            int loginState = CloudAccountUtils.getCloudStatus();
            int failedCount = CloudAccountUtils.counter;
            Bundle bundle;
            if(loginState == 1) {
                actionCode = 12;
                bundle = new Bundle();
            } else {
                if(loginState != 2) {
                    return;
                }

                actionCode = 13;
                bundle = new Bundle();
                bundle.putInt("cloud_accounts_login_count", failedCount);
            }

            bundle.putInt("toast_bar_broadcast_action_code", actionCode);
            ToastMessage message = ToastBarController.this.buildItem(bundle);
            if(message != null) {
                String text = message.getText();
                ToastBarStatusHolder item = new ToastBarStatusHolder(actionCode, -1L, text, false);
                boolean hideTip = false;
                if(loginState == 2 && failedCount == 0) {
                    hideTip = true;
                }

                if(loginState == 2) {
                    // In the failed state, any waiting code 12 tip is removed. The event is logged
                    // only when the count is non-zero, and a zero count removes code 13 instead of
                    // queuing it.
                    ToastBarController.this.removeItem(new ToastBarStatusHolder(12, -1L, text, false));
                    if(!hideTip) {
                        MailStatistics.onEvent("WPSMAIL_BAR00B");
                    }
                }

                if(hideTip) {
                    ToastBarController.this.removeItem(item);
                } else {
                    ToastBarController.this.enqueueItem(item);
                }

            }
        }
    }
}
