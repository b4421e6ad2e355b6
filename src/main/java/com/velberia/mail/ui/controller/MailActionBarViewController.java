/*
 * Drives the mail screen's custom action bar: it inflates a MailActionBarView, installs it as the
 * action bar's custom view, and keeps it in step with the current folder, account, conversation
 * and view mode. Folder, account and all-accounts observers, plus a broadcast receiver, push
 * changes in, and setFolderAndAccount is the central refresh that picks a bar layout from the mode
 * number and the kind of folder. Buttons in the view call back into the handlers here, which
 * forward to the ActivityController or open compose screens, dialogs and contact pages, resolving
 * the real account behind a virtual one where needed. mMode and mPreUpdateMode are shared across
 * calls to skip repeated layouts, and changeFolderOrAcc records a folder or account switch until
 * the next mode change. onDestroy releases the observers and the receiver registered in the
 * constructor.
 */
package com.velberia.mail.ui.controller;

import android.app.ActionBar;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.common.collect.ImmutableList;
import com.velberia.email.ContactSyncCloudUtil;
import com.velberia.email.EmailApplication;
import com.velberia.email.R;
import com.velberia.email.activity.ActivityHelper;
import com.velberia.email.activity.BaseActivity;
import com.velberia.email.activity.setup.BaseDialog;
import com.velberia.email.statistics.KingsoftAgent;
import com.velberia.emailcommon.utility.TodoEmailsUtil;
import com.velberia.emailcommon.utility.Utility;
import com.velberia.gmailproxy.GmailProxyEngine;
import com.velberia.mail.adapter.AccountSpinnerAdapter;
import com.velberia.mail.browse.TagSenderDialogFragment;
import com.velberia.mail.classification.ClassificationManager;
import com.velberia.mail.compose.ContactDetailActivity;
import com.velberia.mail.compose.utils.ComposeOpenUtils;
import com.velberia.mail.photomanager.AdvertisementAddressLoader;
import com.velberia.mail.photomanager.LetterTileProvider;
import com.velberia.mail.prefs.UnifiedEmailPreferences;
import com.velberia.mail.providers.Account;
import com.velberia.mail.providers.AccountObserver;
import com.velberia.mail.providers.Address;
import com.velberia.mail.providers.AllAccountObserver;
import com.velberia.mail.providers.Conversation;
import com.velberia.mail.providers.Folder;
import com.velberia.mail.providers.FolderObserver;
import com.velberia.mail.providers.MailAppProvider;
import com.velberia.mail.providers.MessageInfo;
import com.velberia.mail.ui.AbstractActivityController;
import com.velberia.mail.ui.AccountController;
import com.velberia.mail.ui.ActivityController;
import com.velberia.mail.ui.ControllableActivity;
import com.velberia.mail.ui.ConversationSubjectDialog;
import com.velberia.mail.ui.MailActionBarView;
import com.velberia.mail.ui.SecureConversationViewFragment;
import com.velberia.mail.ui.TwoPaneController;
import com.velberia.mail.ui.ViewMode;
import com.velberia.mail.utils.AccountUtils;
import com.velberia.mail.utils.ContactHelper;
import com.velberia.mail.utils.CustomContactInfo;
import com.velberia.mail.utils.LogUtils;
import com.velberia.mail.utils.Utils;
import com.velberia.skin.lib.entity.DynamicAttr;
import com.velberia.skin.lib.util.ResourceUtils;
import com.velberia.vip.VipTools;
import com.velberia.wpsaccount.account.AccountManager2;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Listens for view-mode changes so the bar can be rebuilt whenever ViewMode reports a new mode
 * number.
 */
public class MailActionBarViewController implements ViewMode.ModeChangeListener {

    /**
     * Kinds of action-bar operation; the constants carry no data of their own.
     */
    public enum EActionBarOperationType {
        None,
        UnreadCount,
        AllRead,
        EmptyTrash,
        ReSendAll,
        FiltedMerged,
        Search,
        Sent,
    }

    private Context mContext;
    private ActionBar mActionBar;
    private Folder mFolder;// current folder
    private Conversation mCurrentConversation;// current conversation
    private ControllableActivity mActivity;
    public ActivityController mActivityController;
    private Account mAccount;
    private AllAccountObserver mAllAccountsObserver;
    private FolderObserver mFolderObserver;
    private AccountObserver mAccountObserver;
    /**
     * Latest mode number delivered by onViewModeChanged; 0 until the first call.
     */
    private int mMode = 0;
    /**
     * Mode for which the bar was last laid out; setFolderAndAccount compares it with mMode to skip
     * a redundant rebuild.
     */
    private int mPreUpdateMode = 0;
    private MailActionBarView mActionBarView;
    private AccountSpinnerAdapter mAccountsSpinnerAdapter;
    /**
     * Set when the folder or account really changes, and cleared after the next view-mode change
     * has been applied.
     */
    private boolean changeFolderOrAcc = false;

    /**
     * Setup order matters: the view is inflated and initialised before the observers start,
     * because the account observer immediately writes the account name into it.
     */
    public MailActionBarViewController(ControllableActivity activity, ActivityController callback) {
        mActivity = activity;
        mActivityController = callback;
        mActionBar = mActivity.getActionBar();
        mContext = mActivity.getActivityContext();
        // Inflated with no parent, so the view's size comes from the ActionBar.LayoutParams built
        // below instead of from a container.
        mActionBarView = (MailActionBarView) LayoutInflater.from(mContext).inflate(R.layout.actionbar_view, null);
        mActionBarView.init(this, mActivity.getActionBar());
        // Skin support is added only for a BaseActivity; other activities get the bar without
        // dynamic theming.
        if(mActivity instanceof BaseActivity) {
            mActionBarView.dynamicAddActionBarView((BaseActivity)mActivity);
        }
        initFolderAndAccountObserver();
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mActionBar.setCustomView(mActionBarView, params);
        mActionBarView.saveActionBarOriginalInfo(mActionBarView, params, 29);
        // The receiver is registered here and must be released by onDestroy, or the context keeps
        // a reference to this controller.
        IntentFilter intentFilter = new IntentFilter("intent.gmail.proxy.switch.changed");
        mContext.registerReceiver(mReceiver, intentFilter);
    }

    // 判断发件人是否为当前账户本人
    public boolean isSenderSelf() {
        if (mCurrentConversation == null) {
            return false;
        }
        MessageInfo mi = mCurrentConversation.conversationInfo.messageInfos.get(0);
        String senderEmail = mi.senderEmail.toLowerCase();
        Account account = (mAccount != null && !mAccount.isVirtualAccount()) ? mAccount : getAccountByConversation();
        if (account == null) {
            return false;
        }
        return senderEmail.equalsIgnoreCase(account.getEmailAddress());
    }

    /**
     * An adapter is offered only in the to-do folder, where the spinner lists every account under
     * the to-do title. It is rebuilt on each call while a current account exists; otherwise the
     * previously built adapter, possibly null, is returned. Any other folder yields null.
     */
    public AccountSpinnerAdapter getmAccountsSpinnerAdapter() {
        if (mFolder != null && mFolder.isTodoFolder()) {
            Account account = mActivityController.getCurrentAccount();
            Account[] accounts = AccountUtils.getAccounts(mContext);
            if (account != null) {
                mAccountsSpinnerAdapter = new AccountSpinnerAdapter(mContext, accounts,
                        mContext.getResources().getString(R.string.todo_emails));
            }
            return mAccountsSpinnerAdapter;
        }
        return null;
    }

    public MailActionBarView getActionBarView() {
        return mActionBarView;
    }

    /**
     * Wires three observers to the same refresh targets: a folder change reaches onFolderUpdated,
     * an account change reaches updateAccount, and a change to the account list redraws the
     * account name.
     */
    private void initFolderAndAccountObserver() {
        mFolderObserver = new FolderObserver() {
            @Override
            public void onChanged(Folder newFolder) {
                MailActionBarViewController.this.onFolderUpdated(newFolder);
            }
        };
        mAccountObserver = new AccountObserver() {
            @Override
            public void onChanged(Account newAccount) {
                MailActionBarViewController.this.updateAccount(newAccount);
            }
        };
        mAllAccountsObserver = new AllAccountObserver() {
            @Override
            public void onChanged(Account[] allAccounts) {
                // With no account yet, an empty name is shown instead of failing on a null
                // reference.
                String accountName = mAccount != null ? mAccount.name : "";
                mActionBarView.showAccountNameWhenAccountChanged(accountName);
            }
        };
        // FolderObserver
        mFolderObserver.initialize(mActivityController);
        // AllAccountObserver
        mAllAccountsObserver.initialize(mActivity.getAccountController());
        // The account observer's initialize returns the current account, which is applied at once
        // so the bar shows a name before any change arrives.
        updateAccount(mAccountObserver.initialize(mActivity.getAccountController()));
    }

    /**
     * Handles the proxy-switch broadcast registered in the constructor by redrawing the account
     * name and refreshing the proxy privilege state in the view.
     */
    public BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String accountName = mAccount != null ? mAccount.name : "";
            mActionBarView.showAccountNameWhenAccountChanged(accountName);
            mActionBarView.refreshGmailPrivilege();
        }
    };

    /**
     * A null folder is ignored. A folder equal to the current one still refreshes the bar, but as
     * an unchanged folder, so setFolderAndAccount may skip it when the mode is also unchanged.
     */
    public void onFolderUpdated(Folder folder) {
        if (folder != null) {
            boolean hasChanged = (mFolder != null && mFolder.equals(folder)) ? false : true;
            mFolder = folder;
            // The to-do folder keeps its account spinner, so only other folders write their name
            // into the folder spinner.
            if (!mFolder.isTodoFolder()) {
                mActionBarView.refreshFolderSpinner(folder.name);
            }
            // isChangeMode is false because the trigger is a folder change, not a mode transition.
            setFolderAndAccount(hasChanged, false);
            if (hasChanged) {
                changeFolderOrAcc = true;
            }
        }
    }

    /**
     * The account counts as changed when there was none before or its uri differs. For example,
     * switching from one account to another with a different uri sets changeFolderOrAcc.
     */
    private void updateAccount(Account account) {
        boolean hasChanged = (mAccount != null && mAccount.uri.equals(account.uri)) ? false : true;
        mAccount = account;
        String accountName = mAccount != null ? mAccount.name : "";
        mActionBarView.showAccountNameWhenAccountChanged(accountName);
        if (hasChanged) {
            changeFolderOrAcc = true;
        }
    }

    // init mPreUpdateMode
    public void initPreUpdateMode(int ModeType) {
        this.mPreUpdateMode = ModeType;
    }

    /**
     * Rebuilds the bar for the current mode and folder. isFolderChanged forces a rebuild even when
     * the mode is unchanged, and isChangeMode marks calls that come from a mode transition.
     * Nothing happens before a folder is known.
     */
    private void setFolderAndAccount(boolean isFolderChanged, boolean isChangeMode) {
        if (mActionBar == null || mActivity == null) {
            return;
        }

        if (mFolder == null) {
            return;
        }

        // The waiting-for-sync layout overrides every other mode and leaves mPreUpdateMode
        // untouched, so the next real mode is still seen as a change.
        if (ViewMode.isWaitingForSync(mMode)) {
            mActionBarView.showForWaitSyncingMode();
            return;
        }

        // Skips repeated work: for example mMode 6, mPreUpdateMode 6 and the same folder returns
        // here, while mode 1 always passes so the list header keeps its unread count up to date.
        if (mMode == mPreUpdateMode && mMode != 1 && !isFolderChanged) {
            return;
        }

        // Mode 12 gets the unfocused bar and records itself as laid out before any of the
        // folder-specific steps below.
        if (mMode == 12) {
            mActionBarView.initUnfocusActionBar(true);
            mPreUpdateMode = mMode;
            return;
        }

        if (mMode != mPreUpdateMode) {
            // switching from a list mode to the conversation list needs no refresh here
            if (isChangeMode && ViewMode.isListMode(mPreUpdateMode) && mMode == 1) {
                return;
            }
            // The folder list is shown for mode 8, and for mode 1 outside the to-do folder;
            // restoreActionBarView receives the negation of that choice.
            boolean isShowFolderList = mMode == 8 || (mMode == 1 && !mFolder.isTodoFolder());
            mActionBarView.restoreActionBarView(!isShowFolderList);
            if (!mFolder.isTodoFolder()) {
                mActionBarView.goIntoConversationListMode(mMode);
            }
        }
        // Recorded before the mode-specific steps, so a repeat call with the same mode and folder
        // stops at the earlier check.
        mPreUpdateMode = mMode;

        // Chat view or merge info view
        if (10 == mMode || 4 == mMode) {
            // Requires a merged message from the controller; the boolean is true only for mode 10,
            // which tells the view which of the two layouts to build.
            mActionBarView.initChatViewActionBar(mActivityController.getMergedMessage().mRawSubject, 10 == mMode);
            return;
        }
        if (6 == mMode || 7 == mMode) {
            // Modes 6 and 7 fall through after setting the subject, so on a tablet the folder-name
            // block below still runs for them.
            String subject = (mCurrentConversation != null) ? mCurrentConversation.subject : "";
            mActionBarView.initConversationActionBar(subject);
        }
        // 列表模式下刷新folder
        boolean isShowFolderName = Utils.useTabletUI(mContext.getResources()) || ViewMode.isListMode(mMode);
        if (isShowFolderName) {
            // The compose button is hidden in mode 5, in ad or circular list modes and in the
            // to-do folder.
            boolean isShowWriteLayout = (mMode != 5) && !ViewMode.isAdOrCircularListMode(mMode) && !mFolder.isTodoFolder();
            if (mMode == 1) {
                mActionBarView.setTitle(mFolder.name);
                // The to-do folder returns early with the star layout, so the write layout is
                // hidden explicitly here instead of at the end.
                if (mFolder.isTodoFolder()) {
                    mActionBarView.showForStarConversationListMode(mAccount);
                    mActionBarView.showWriteLayout(false);
                    return;
                } else {
                    mActionBarView.restoreConversationListView();
                }
                // Order matters: inbox, default, combined-inbox and local virtual folders are
                // tested before unread, draft, outbox, sent and trash, so a folder matching one of
                // the first four gets the normal layout with its unread count.
                if (mFolder.isInbox() || mFolder.isDefaultFolder() || mFolder.isCombineInbox()
                        || mFolder.isLocalVirtualFoder()) {
                    mActionBarView.showForNormalConversationListMode(mFolder.unreadCount);
                } else if (mFolder.isUnreadFolder()) {
                    mActionBarView.showForUnreadConversationListMode(mFolder.unreadCount);
                } else if (mFolder.isDraft()) {
                    mActionBarView.showForDraftConversationListMode();
                } else if (mFolder.isOutbox()) {
                    mActionBarView.showForOutboxConversationListMode();
                } else if (mFolder.isSent()) {
                    mActionBarView.showForSentConversationListMode();
                } else if (mFolder.isTrash()) {
                    mActionBarView.showForTrashConversationListMode();
                } else {
                    mActionBarView.showForNormalConversationListMode(mFolder.unreadCount);
                }
            } else if (mMode == 11) {
                // The saved filter position is per account key. Position 0 shows a title such as
                // the folder name followed by the unread label in square brackets; any other
                // position hides the unread layout.
                int pos = UnifiedEmailPreferences.get(mContext).getEmailFilterLastPosition(mAccount.getAccountKey());
                if (pos == 0) {
                    String title = mFolder.name + "[" + mContext.getResources().getString(R.string.mailbox_name_display_unread) + "]";
                    mActionBarView.showForFilterUnreadMode(title);
                } else {
                    mActionBarView.showForHiddenUnreadConversationListMode();
                }
            } else if (mMode == 5) {
                // Sent and outbox folders are filtered by recipient, passing false; every other
                // folder is filtered by sender, passing true.
                if (mFolder.isSent() || mFolder.isOutbox()) {
                    mActionBarView.showForFilterAddressMode(mContext.getString(R.string.message_to_someone), false);
                } else {
                    mActionBarView.showForFilterAddressMode(mContext.getString(R.string.message_from_someone), true);
                }
            } else if (mMode == 9) {
                mActionBarView.showForADListMode(mContext.getResources().getString(R.string.mailbox_name_display_ad));
            }
            // Reached by every list-mode branch except the to-do early return, and by non-list
            // modes on a tablet, where only the compose button is toggled.
            mActionBarView.showWriteLayout(isShowWriteLayout);
        }
    }

    /**
     * Filter mode 0 shows the unread layout with the folder's unread count; every other value
     * hides it. The compose button is shown in either case.
     */
    public void showForUnreadFilterMode(int currentFilterMode) {
        switch (currentFilterMode) {
            case 0:
                mActionBarView.showForUnreadConversationListMode(mFolder.unreadCount);
                break;
            default:
                mActionBarView.showForHiddenUnreadConversationListMode();
                break;
        }
        mActionBarView.showWriteLayout(true);
    }

    @Override // ViewMode.ModeChangeListener
    public void onViewModeChanged(int newMode) {
        mMode = newMode;
        setFolderAndAccount(false, true);
        changeFolderOrAcc = false;
    }

    /**
     * Refused with a toast inside the unread folder. Otherwise the preference is saved before the
     * transition, so the target list can read the new setting; controllers that are not
     * AbstractActivityController make this a no-op.
     */
    public void onChatSwitchChanged(boolean checkState) {
        if (mFolder.isUnreadFolder()) {
            Toast.makeText(mContext, R.string.tip_cannot_switchview_in_unread_folder, Toast.LENGTH_SHORT).show();
        } else {
            if (mActivityController instanceof AbstractActivityController) {
                AbstractActivityController ctrl = (AbstractActivityController)mActivityController;
                if (checkState) {
                    UnifiedEmailPreferences.get(mContext).setIsShowChatViewEnabled(true);
                    ctrl.transitionBackToChatListMode();
                } else {
                    UnifiedEmailPreferences.get(mContext).setIsShowChatViewEnabled(false);
                    ctrl.transitionBackToMergeListMode();
                }
            }
        }
    }

    public void showChatInfo() {
        // TwoPaneController is tested first, so a two-pane controller always uses its own
        // showChatInfo.
        if (mActivityController instanceof TwoPaneController) {
            TwoPaneController ctrl = (TwoPaneController)mActivityController;
            ctrl.showChatInfo();
        } else if (mActivityController instanceof AbstractActivityController) {
            AbstractActivityController ctrl = (AbstractActivityController)mActivityController;
            ctrl.showChatInfo();
        }
    }

    public void showChatViewRightButton() {
        mActionBarView.showChatViewRightButton();
    }

    /**
     * A null conversation clears the stored one but leaves the current title unchanged.
     */
    public void setCurrentConversation(Conversation conversation) {
        mCurrentConversation = conversation;
        if (mCurrentConversation != null) {
            setSubjectTitleForConversation(conversation.subject);
        }
    }

    public void setSubjectTitleForConversation(String subject) {
        // The conversation bar is built only in mode 6 before that mode has been laid out;
        // otherwise an existing sender-info container is refreshed instead of rebuilding the bar.
        if (mMode == 6 && mMode != mPreUpdateMode) {
            mActionBarView.initConversationActionBar(subject);
        } else if (mActionBarView.getmSenderInfoTitleContainer() != null) {
            mActionBarView.initClassMailLayoutView();
        }
    }

    public void setActionBarSubject(String sunject) {
        mActionBarView.setConversationActionbarInfor(sunject);
    }

    /**
     * Any popup from the bar is dismissed because it was positioned for the old configuration. The
     * subject dialog is re-created only if one was already showing, since the last argument is
     * true.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        if (mActionBarView != null) {
            mActionBarView.dismissPopWindow();
        }
        if (mMode == 6 || mMode == 7) {
            showConversationSubjectDialog((Activity) mActivity, mCurrentConversation.subject, true);
        } else if ((10 == mMode || 4 == mMode) && mActivityController.getMergedMessage() != null) {
            showConversationSubjectDialog((Activity) mActivity, mActivityController.getMergedMessage().mRawSubject, true);
        }
    }

    /**
     * The subject dialog currently shown, or null; it is replaced whenever a new dialog is shown.
     */
    private ConversationSubjectDialog sConversationSubjectDialog = null;

    /**
     * An empty subject clears the stored dialog and shows nothing. After a configuration change
     * only a dialog that is still visible is replaced; a title click always shows a new one. Any
     * visible dialog is dismissed first, so at most one is open at a time.
     */
    private void showConversationSubjectDialog(Activity activity, String subjectText, boolean isConfigurationChanged) {
        if (TextUtils.isEmpty(subjectText)) {
            sConversationSubjectDialog = null;
            return;
        } else {
            if (isConfigurationChanged) {
                if (sConversationSubjectDialog == null || !sConversationSubjectDialog.isShowing()) {
                    sConversationSubjectDialog = null;
                    return;
                }
            }
        }
        if (sConversationSubjectDialog != null && sConversationSubjectDialog.isShowing()) {
            sConversationSubjectDialog.dismiss();
            sConversationSubjectDialog = null;
        }
        sConversationSubjectDialog = new ConversationSubjectDialog(activity, R.style.CustomDialog, subjectText);
        sConversationSubjectDialog.setActivity(activity);
        sConversationSubjectDialog.show();
    }

    /**
     * Up navigation is decided entirely by the activity controller.
     */
    public void handleUpButtonPress() {
        mActivityController.onUpPressed();
    }

    public void handleDeleteConversationButton() {
        // Deletes only the conversation shown in the bar, wrapped in a one-element list; nothing
        // happens without one.
        if (mCurrentConversation != null) {
            mActivityController.deleteConversations(0, ImmutableList.of(mCurrentConversation),
                    false);
        }
    }

    public void handleReply() {
        if (mCurrentConversation != null) {
            // encryptFlag bit 4 is tested before bit 2, so a flag with both bits set, such as 6,
            // logs only the bit-4 event.
            if ((mCurrentConversation.encryptFlag & 4) != 0) {
                KingsoftAgent.onEventHappened("WPSMAIL_NEW_ENCRYPT_0E");
            }else if ((mCurrentConversation.encryptFlag & 2) != 0) {
                KingsoftAgent.onEventHappened("WPSMAIL_NEW_ENCRYPT_10");
            }
            // The owning account is resolved from the conversation, so a reply from a merged view
            // is composed from the account that received the mail.
            Account account = getAccountByConversation();
            ComposeOpenUtils.reply(mContext, account, mCurrentConversation.id, null);
        }
    }

    public void handleReplyAll() {
        if (mCurrentConversation != null) {
            if ((mCurrentConversation.encryptFlag & 4) != 0) {
                KingsoftAgent.onEventHappened("WPSMAIL_NEW_ENCRYPT_0E");
            }else if ((mCurrentConversation.encryptFlag & 2) != 0) {
                KingsoftAgent.onEventHappened("WPSMAIL_NEW_ENCRYPT_10");
            }
            Account account = getAccountByConversation();
            ComposeOpenUtils.replyAll(mContext, account, mCurrentConversation.id, null);
        }
    }

    /**
     * Same bit order as the reply handlers, with their own event ids for a forward.
     */
    public void handleForward() {
        if (mCurrentConversation != null) {
            if ((mCurrentConversation.encryptFlag & 4) != 0) {
                KingsoftAgent.onEventHappened("WPSMAIL_NEW_ENCRYPT_0D");
            }else if ((mCurrentConversation.encryptFlag & 2) != 0) {
                KingsoftAgent.onEventHappened("WPSMAIL_NEW_ENCRYPT_0F");
            }
            Account account = getAccountByConversation();
            ComposeOpenUtils.forward(mContext, account, mCurrentConversation.id, null);
        }
    }

    // 根据会话所属的账户ID查找对应的真实账户
    private Account getAccountByConversation() {
        long accountId = 0;
        try {
            // The account key is the last path segment of the conversation's account uri, for
            // example 7 for a uri ending in /7; a non-numeric segment makes Long.valueOf throw,
            // and the current account is returned instead.
            accountId = Long.valueOf(mCurrentConversation.accountUri.getLastPathSegment());
        } catch (Exception e) {
            LogUtils.w(LogUtils.TAG, e, "Get account by conversation exception");
            return mAccount;
        }
        // Without mAccount, or when the key differs, only non-virtual accounts are searched, and
        // if none matches, mAccount is returned.
        if (mAccount == null || mAccount.getAccountKey() != accountId) {
            Account account = mAccount;
            List<Account> accountLst = AccountUtils.getAccountList(mContext);
            for (Account a : accountLst) {
                if (!a.isVirtualAccount()) {
                    if (a.getAccountKey() == accountId) {
                        account = a;
                        break;
                    }
                }
            }
            return account;
        } else {
            return mAccount;
        }

    }

    /**
     * Moves only the conversation shown in the bar; nothing happens without one.
     */
    public void handleMoveTo() {
        if (mCurrentConversation != null) {
            mActivityController.moveTo(ImmutableList.of(mCurrentConversation));
        }
    }

    public void handleRead() {
        if (mCurrentConversation != null) {
            // The local read flag is flipped first and the new value is sent to the controller, so
            // a read conversation becomes unread and the other way round.
            mCurrentConversation.read = !mCurrentConversation.read;
            mActivityController.readConversations(ImmutableList.of(mCurrentConversation), mCurrentConversation.read);
            // The secure view fragment holds its own message object, whose read flag is flipped on
            // its own so that view matches.
            if (mActivityController instanceof AbstractActivityController && ((AbstractActivityController) mActivityController).getSecureConversationViewFragment() != null) {
                SecureConversationViewFragment scvf = ((AbstractActivityController) mActivityController).getSecureConversationViewFragment();
                scvf.getConversationMessage().read = !scvf.getConversationMessage().read;
            }
        }
    }

    // 编辑草稿箱的邮件
    public void handleEdit() {
        KingsoftAgent.onEventHappened("WPSMAIL_NEW_EDIT_AGAIN_00");
        ComposeOpenUtils.editDraft(mActivity.getActivityContext(), getAccount(), mCurrentConversation.id, true, mCurrentConversation.mFromAddress);
    }

    /**
     * Works on the first message's sender. The icon type and recommended id are computed before
     * the dialog opens and captured by the callback, which, on a new choice, updates local state
     * and the button icon on the calling thread and then records and uploads the mark on a
     * background thread.
     */
    public void handleTagSenderAs(final View v) {
        if (mCurrentConversation != null) {
            MessageInfo mi = mCurrentConversation.conversationInfo.messageInfos.get(0);
            final String senderEmail = mi.senderEmail.toLowerCase();
           final String senderName = mi.sender;
            if (TextUtils.isEmpty(senderEmail)) {
                Utility.showToast(mContext, R.string.email_address_is_null);
            } else {
                Account account = (mAccount != null && !mAccount.isVirtualAccount()) ? mAccount : getAccountByConversation();
                if (account != null) {
                    String subject = mCurrentConversation.subject;
                    final String myEmail = account.getEmailAddress();
                    // type picks the dialog's preselected icon; id is the recommendation later
                    // converted for the upload.
                    int type = ContactHelper.getClassifyWindowIconType(senderEmail, myEmail);
                    int id = ContactHelper.getRecomendADTypeId(senderEmail, subject);
                    final Account account2 = account;
                    TagSenderDialogFragment.TagSenderAsDlgCallback callback = new TagSenderDialogFragment.TagSenderAsDlgCallback() {
                        @Override
                        public void onTypeSelect(int oldType, int newType) {
                            // Nothing is stored when the user picks the type that was already set.
                            if (oldType != newType) {
                                if (null != mCurrentConversation) {
                                    mCurrentConversation.messageType = ContactHelper.getContactTypeConvertADType(newType);
                                }
                                // When the application already holds an entry for this sender and
                                // account, its slots 0 and 3 are set to the new type and 2;
                                // otherwise a new local mark is created with the same values.
                                Integer[] cm = ContactHelper.getContactVipFromApplication(mContext, senderEmail, myEmail);
                                if (null != cm) {
                                    cm[3] = 2;
                                    cm[0] = newType;
                                } else {
                                    ContactHelper.setLocalContactMarkMap(senderEmail.toLowerCase(), myEmail.toLowerCase(), newType, 0,
                                            0, 2);
                                }

                                // The clicked view must be the ImageView that shows the sender
                                // tag; its icon and tint follow the new type at once.
                                ImageView view = (ImageView) v;
                                view.setImageResource(TagSenderDialogFragment.getImageResIdForActonBar(newType));
                                ResourceUtils.setImageViewColor(view, R.color.i2);


                                TagSenderDialogFragment.onEventHappenedMailBodyClassMail(newType);
                                if (newType != oldType) {
                                    // 先更改本地的数据库，然后再上传服务器
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Types above 3 pass -1 and the converted type to
                                            // changeContactMark; lower types pass two zeros.
                                            if (newType > 3) {
                                                ContactHelper.changeContactMark(mContext, account2, senderName, senderEmail, oldType, newType,
                                                        -1, ContactHelper.getContactTypeConvertADType(newType), true);
                                            } else {
                                                ContactHelper.changeContactMark(mContext, account2, senderName, senderEmail, oldType, newType,
                                                        0, 0, true);
                                            }
                                            // Types 2 and 0 use the simple tag upload; every other
                                            // type uploads the class-based tag along with the
                                            // recommendation id and the classifier version.
                                            if (newType == 2 || newType == 0) {
                                                ContactSyncCloudUtil.pushMailTag(myEmail, senderEmail, newType, subject);
                                            } else {
                                                // 推荐类型无法转换时默认为 100
                                                int recomId = ContactHelper.getContactTypeConvertADType(id);
                                                if (recomId == 0) {
                                                    recomId = 100;
                                                }
                                                int newMessageType;
                                                // Type 1 is uploaded as message type 50; other types
                                                // use their converted value.
                                                if (newType == 1) {
                                                    newMessageType = 50;
                                                } else {
                                                    newMessageType = ContactHelper.getContactTypeConvertADType(newType);
                                                }
                                                ContactSyncCloudUtil.pushMailTagClassNew(myEmail, 1, senderEmail, subject, newMessageType, recomId, ClassificationManager.getInstance(EmailApplication.getInstance()).getVersion());
                                            }
                                        }
                                    }, "MaHandleTagSenderAs").start();
                                }
                            }
                        }
                    };
                    TagSenderDialogFragment dlgFragment = TagSenderDialogFragment.newInstance(type, id, callback, true);
                    // The dialog is skipped when the activity cannot show dialogs, so no fragment
                    // transaction is attempted on it.
                    if (!BaseDialog.isUnableToShow((Activity) mActivity)) {
                        dlgFragment.displayDialog(mActivity.getFragmentManager());
                    }
                }
            }
        }
    }

    /**
     * The spinner hands back either a folder or an account. A folder is opened directly; an
     * account switches the to-do folder only when its address differs from the current account's;
     * any other object is ignored.
     */
    public void handleFolderPickSelected(Object folder) {
        if (folder instanceof Folder) {
            Folder firstFolder = (Folder) folder;
            mActivity.getFolderController().changeFolder(firstFolder, true);
        } else if (folder instanceof Account) {
            Account newAccount = (Account) folder;
            if (!newAccount.getEmailAddress().equals(mAccount.getEmailAddress())) {
                AccountController accountController = mActivity.getAccountController();
                accountController.changeTodoFolder(newAccount);
            }
        }
    }

    /**
     * An empty subject opens nothing; otherwise the dialog is shown as a fresh request rather than
     * a configuration-change restore.
     */
    public void handleSubjectTitleClicked(String subjectText) {
        if (!TextUtils.isEmpty(subjectText)) {
            showConversationSubjectDialog((Activity) mActivity, subjectText, false);
        }
    }

    public void handleEmptyTrashClicked() {
        mActivityController.showEmptyDialog();
    }

    public void handleResendAllOutboxMessagesClicked() {
        mActivityController.resendAllOutboxMessages();
    }

    public void handleWriteMsgClicked() {
        mActivityController.writeNewMail();
    }

    public void handleAllreadMessagesClicked() {
        mActivityController.MarkAllCurrentListConversationToRead();
    }

    /**
     * Positions from 5 upward index the saved local mailboxes in the map's key order. For example
     * position 6 with three saved mailboxes picks ids.get(1); position 9 with three gives no match
     * and passes -1, as every position below 5 does.
     */
    public void handleShowFilterMessagesClicked() {
        int currentPos = UnifiedEmailPreferences.get(EmailApplication.getInstance().getApplicationContext()).getEmailFilterLastPosition(mAccount.getAccountKey());
        String json = UnifiedEmailPreferences.get(mContext).getFilteredMailBox(mAccount.getAccountKey());
        HashMap<Long, String> localMailboxs = Utils.genMailboxsFromJson(json);
        long mailboxKey = -1;
        ArrayList<Long> ids = new ArrayList<Long>();
        ids.addAll(localMailboxs.keySet());
        // 位置 5 及以后对应本地过滤邮箱
        if (currentPos >= 5 && ids.size() > currentPos - 5) {
            mailboxKey = ids.get(currentPos - 5);
        }
        mActivityController.showFilterMessage(currentPos, mailboxKey);
    }

    /**
     * A member gets a toast and a fresh proxy fetch; anyone else starts the purchase page for a
     * result, carrying three event ids, and an event is logged.
     */
    public void handleStartToBuyVip() {
        AccountManager2 mAccountMgr = AccountManager2.getInstance();
        if (mAccountMgr.account.hasMembership()) {
            Utility.showToast(mContext, R.string.gmail_proxy_vip_use_normal_proxy);
            GmailProxyEngine.getInstance().fetchGmailProxyIfGmailSync();
        } else {
            String[] eventIdArr = {"WPSMAIL_GMAIL_OP_16", "WPSMAIL_GMAIL_OP_17", "WPSMAIL_GMAIL_OP_18"};
            VipTools.startToBuyVipWithH5ForResult((Activity) mActivity, eventIdArr);
            KingsoftAgent.onEventHappened("WPSMAIL_H25");
        }
    }

    /**
     * Each observer is unregistered and nulled, so a second call skips it. Call this when the
     * owning activity is destroyed, to pair with the registration in the constructor.
     */
    public void onDestroy() {
        if (mFolderObserver != null) {
            mFolderObserver.unregisterAndDestroy();
            mFolderObserver = null;
        }
        if (mAllAccountsObserver != null) {
            mAllAccountsObserver.unregisterAndDestroy();
            mAllAccountsObserver = null;
        }
        if (mAccountObserver != null) {
            mAccountObserver.unregisterAndDestroy();
            mAccountObserver = null;
        }
        if (mReceiver != null) {
            mContext.unregisterReceiver(mReceiver);
        }
    }

    /**
     * Looked up in the activity's layout on each call; findViewById returns null when the id is
     * absent.
     */
    public FrameLayout getConverLayout() {
        return (FrameLayout) mActivity.findViewById(R.id.cover_layout);
    }

    /**
     * A resource flag, so configuration-specific resources decide whether the folder spinner
     * appears.
     */
    public boolean isShowSpinerActionbar() {
        return mContext.getResources().getBoolean(R.bool.show_actionbar_folder_spiner);
    }

    /**
     * A cached ad photo uri wins and is loaded with rounded corners of half the header width, for
     * example radius 48 for a 96-pixel width; without one a letter tile is drawn from the sender
     * name and address.
     */
    public void setContactIcon(ImageView mSenderBadge) {
        if (mCurrentConversation != null && mSenderBadge != null) {
            MessageInfo mi = mCurrentConversation.conversationInfo.messageInfos.get(0);
            if (mi != null) {
                String email = mi.senderEmail.toLowerCase();
                String adUri = AdvertisementAddressLoader.getADPhotoFromCache(email);
                String accountAddress = "";
                if (null != mAccount) {
                    accountAddress = mAccount.getEmailAddress();
                }
                if (null != adUri) {
                    int idealIconWidth = mContext.getResources().getDimensionPixelSize(R.dimen.contact_header_image_width);
                    DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).displayer(new RoundedBitmapDisplayer(idealIconWidth / 2)).build();
                    AdvertisementAddressLoader.displayImageCheckVip(mContext, email, accountAddress, adUri, mSenderBadge, options);
                } else {
                    Bitmap bitmap = LetterTileProvider.getContactIcon(mSenderBadge.getContext(), mi.sender, email, accountAddress, false);
                    mSenderBadge.setImageBitmap(bitmap);
                }
            }
        }
    }

    // 打开发件人的联系人编辑页面
    public void settingContact() {
        MessageInfo mi = mCurrentConversation.conversationInfo.messageInfos.get(0);
        if (mi != null) {
            String email = mi.senderEmail.toLowerCase();
            String accountAddress = mAccount.getEmailAddress();
                boolean isRealAD = ContactHelper.isEmailRealAD(email, accountAddress);
                if (!isRealAD) {
                    Account account = getAccount(mContext, true);
                    if (account != null) {
                        long accountKey = account.getAccountKey();
                        if (account.isVirtualAccount()) {
                            accountKey = mActivityController.getMergedMessage().mAccountKey;
                        }
                        int addressInBookId = ContactHelper.getContactID(mContext, mi.senderEmail, account.getEmailAddress());
                        Intent intent = ContactDetailActivity.createContactEditIntentByAddress(mContext, mi.senderEmail, account, (int) addressInBookId, mi.sender);
                        mActivity.startActivityForResult(intent, 1001);
                    }
                }
            }
        }

    // 是否已经加星
    public boolean isStared() {
        if (mCurrentConversation == null) {
            return false;
        } else {
            return mCurrentConversation.starred;
        }
    }

    /***
     * 判断会话邮件是否已读
     * @return isRead
     */
    public boolean isRead() {
        if (mCurrentConversation == null) {
            return false;
        } else {
            return mCurrentConversation.read;
        }
    }

    //获取类型对应的图片ID
    public int getResOfType() {
        int resId = R.drawable.mail_mark_normal;
        if (mCurrentConversation != null) {
            MessageInfo mi = mCurrentConversation.conversationInfo.messageInfos.get(0);
            String senderEmailAddress = mi.senderEmail.toLowerCase();
            String currentAccount = "";
            if (mAccount != null) {
                currentAccount = (mAccount.isVirtualAccount()) ? mi.mAccountEmail : mAccount.getEmailAddress();
            }
            int type = ContactHelper.getClassifyTypeOfIcon(senderEmailAddress, currentAccount);
            resId = TagSenderDialogFragment.getImageResIdForActonBar(type);
        }
        return resId;
    }

    /**
     * 是否能转移
     */
    public boolean isCapableToMove() {
        if (mFolder != null) {
            boolean isFolderTrashOrSpam = mFolder.supportsCapability(16384) || mFolder.isTodoFolder() || mFolder.isLocalVirtualFoder();
            if (!isFolderTrashOrSpam) {
                boolean isPOP3 = TextUtils.equals("pop3", mAccount.getProtocol()) && (mFolder.isInbox() || mFolder.isLocalVirtualFoder());
                if (!isPOP3) {
                    return false;
                }
            }
        }
        //检查当前文件夹里是否包含当前邮件
        if (mActivityController != null && mCurrentConversation != null) {
            Folder folder = mActivityController.getFolder();
            if (folder != null) {
                long currentBoxId = folder.id;
                long mailBox = mCurrentConversation.mailboxKey;
                if (mailBox != currentBoxId && !folder.isTodoFolder() && !mFolder.isLocalVirtualFoder()) {
                    return false;
                } else {
                    return true;
                }
            }
        }
        return true;
    }

    public void refreshMenuState() {
        mActionBarView.refreshMenu();
    }

    /**
     * Returns null for a missing account or one with an empty uri, showing a toast only when
     * asked. A virtual account with a conversation is replaced by the real account looked up from
     * the conversation's key, and a failed lookup returns null either way. Long.parseLong throws
     * here on a non-numeric segment.
     */
    public Account getAccount(Context c, boolean showTosat) {
        Account reAccount = mAccount;
        if (reAccount == null || TextUtils.isEmpty(reAccount.uri.toString())) {
            if (showTosat) {
                Utility.showToast(c, R.string.empty_account_tip);
            }
            return null;
        } else {
            if (reAccount.isVirtualAccount() && mCurrentConversation != null) {
                long acccountId = Long.parseLong(mCurrentConversation.accountUri.getLastPathSegment());
                reAccount = MailAppProvider.getAccountFromAccountKey(acccountId);
                if (reAccount == null) {
                    if (showTosat) {
                        Utility.showToast(c, R.string.empty_account_tip);
                        return null;
                    }
                }
            }
        }
        return reAccount;
    }

    // 设置联系人信息
    public void jumpSettingContactActivity(String mSenderName, String senderEmail) {
        boolean isAD = AdvertisementAddressLoader.isAD(senderEmail);// item is advertisement or not
        boolean isSpam = AdvertisementAddressLoader.isJunk(senderEmail);// item is spam or not
        if (!isAD && !isSpam) {
            Account account = mActivityController.getCurrentAccount();
            if (account == null) {
                return;
            }
            long accountKey = account.getAccountKey();
            String accountAddress = account.getEmailAddress();
            // 合并账户下需要找到邮件所属的真实账户
            if (account.isVirtualAccount()) {
                if (mActivityController.getMergedMessage() != null) {
                    accountKey = mActivityController.getMergedMessage().mAccountKey;
                } else if (mCurrentConversation != null) {
                    accountKey = Long.valueOf(mCurrentConversation.accountUri.getLastPathSegment());
                } else {
                    return;
                }
                account = MailAppProvider.getAccountFromAccountKey(accountKey);
                if (account == null) {
                    return;
                }
                accountAddress = account.getEmailAddress();
            }
            CustomContactInfo contact = ContactHelper.getContactInfo(mContext, senderEmail, accountAddress);
            int addressInBookId = -1;
            if (contact != null) {
                addressInBookId = contact.contactID;
            }
            Intent intent = ContactDetailActivity.createContactEditIntentByAddress(mContext, senderEmail, account, addressInBookId, mSenderName);
            mContext.startActivity(intent);
        }
    }

    /**
     * The array holds the name at index 0 and the address at index 1; a null array leaves the view
     * untouched.
     */
    public void setContactImage(ImageView senderImageView, String[] senderNameAndAddress) {
        if (senderNameAndAddress != null) {
            setSenderImageDisplayInfo(true, senderImageView, senderNameAndAddress[0], senderNameAndAddress[1]);
        }
    }
    // chat view/merge info

    // sender of the merged message
    public String[] getSenderNameAndAddressFromMergedMessage() {
        Address addr = Address.getEmailAddress(mActivityController.getMergedMessage().mFrom);
        return addr == null ? null : new String[] { addr.getSimplifiedName(), addr.getAddress() };
    }

    // recipient of the merged message
    public String[] getRecipientNameAndAddressFromMergedMessage() {
        Address addr = Address.getEmailAddress(mActivityController.getMergedMessage().mTo);
        return addr == null ? null : new String[] { addr.getSimplifiedName(), addr.getAddress() };
    }

    /**
     * The letter tile is drawn against the stored account's address, so an account must be set
     * before the image is shown.
     */
    private void setSenderImageDisplayInfo(boolean displayFlag, ImageView senderImageView, String name, String senderEmailAddress) {
        if (!displayFlag) {
            senderImageView.setVisibility(View.GONE);
        } else {
            senderImageView.setVisibility(View.VISIBLE);
            Bitmap bitmap = LetterTileProvider.getContactIcon(mContext, name, senderEmailAddress, mAccount.getEmailAddress(), false);
            senderImageView.setImageBitmap(bitmap);
        }
    }


    /**
     * False when no folder is set, like the folder tests below.
     */
    public boolean shouldShowAlarm() {
        return mFolder != null && mFolder.shouldShowAlarm();
    }

    public boolean isFolderSent() {
        return mFolder != null && mFolder.isSent();
    }

    public boolean isFolderOut() {
        return mFolder != null && mFolder.isOutbox();
    }

    public boolean isFolderSearch() {
        return mFolder != null && mFolder.isSearch();
    }

    /**
     * Opens the alarm choice only while the secure conversation view exists, since its view
     * controller is handed to the dialog.
     */
    public void showChoiceDialog() {
        if (mActivityController instanceof AbstractActivityController && ((AbstractActivityController) mActivityController).getSecureConversationViewFragment() != null) {
            TodoEmailsUtil.showAlarmChoiceDialog(mContext, mCurrentConversation, ((AbstractActivityController) mActivityController).getSecureConversationViewFragment().getmViewController(), mFolder);
        }
    }

    // return current Account ,Folder and ActivityController for ActionBar View display/operate information
    public Folder getFolder() {
        return mFolder;
    }

    /**
     * True from a folder or account switch until the next view-mode change clears it.
     */
    public boolean isChangeFolderOrAcc() {
        return changeFolderOrAcc;
    }

    public ActivityController getActivityController() {
        return mActivityController;
    }

    public Account getAccount() {
        return mAccount;
    }

    /*
     *判断弹窗是否正在显示
     *@return mActionBarView.isPopShowing()
     * */
    public boolean isPopShowing() {
        if (mActionBarView != null) {
            return mActionBarView.isPopShowing();
        } else {
            return false;
        }
    }

    /***
     * 设置本地数据库邮箱标记
     * @param needRefresh 是真正的重新查询本地数据库邮箱 还是只是把邮箱取消标记
     * @param mailboxKey  对应邮箱的ID
     */
    public void setLocalMailboxIds(boolean needRefresh, long mailboxKey) {
        if (mActionBarView != null) {
            mActionBarView.setMailBoxIds(needRefresh, mailboxKey);
        }
    }

    /**
     * No-op when the view is missing.
     */
    public void refreshFolderList() {
        if (mActionBarView != null) {
            mActionBarView.refreshFolderList();
        }
    }

    /**
     * 判断是否是加密邮件
     *
     * @return true/false
     */
    public boolean isEncryptEmail() {
        return mCurrentConversation != null && (mCurrentConversation.encryptFlag & 6) != 0;
    }

    // apply the dynamic attr to the custom view
    public BaseActivity getActivity() {
        return (BaseActivity)mActivity;
    }

    /**
     * Skipped once the activity is dead, so no view is styled after teardown.
     */
    public void applyOneView(View sub) {
        if(ActivityHelper.isActivityDead((BaseActivity)mActivity)) {
            return ;
        }
        ((BaseActivity)mActivity).applyOneView(sub);
    }

    /**
     * Forwards the view and its attributes to the activity's skin support; isApply is passed
     * through unchanged.
     */
    public void dynamicAddView(View sub, List<DynamicAttr> pDAttrs, boolean isApply) {
        ((BaseActivity)mActivity).dynamicAddView(sub, pDAttrs, isApply);
    }

    /**
     * Single-attribute form of the call above, naming one attribute and its resource id.
     */
    public void dynamicAddView(View sub, String pAttrName, int pResid, boolean isApply){
        ((BaseActivity)mActivity).dynamicAddView(sub, pAttrName, pResid, isApply);
    }

}
