/*
 * Runs the compose screen's account, draft and send/save logic for ComposeActivity, using
 * ComposeActivityModel to queue query, send, save and discard tasks. Query results come back
 * through refreshUI as a cursor plus a loader token, and each result is turned into accounts,
 * messages or attachments and handed to ComposeControllerCallback. Sending or saving asks the
 * callback for the message, body, quoted text and mode, builds ContentValues in sendOrSaveInternal
 * and queues the task. MessageSendOrSaveCallback records the draft id the model allocates and
 * starts or stops EmptyService as tasks begin and end. checkValidAccounts or handleLoadAccounts
 * must fill mAccounts before obtainAccount can pick from it.
 */
package com.velberia.mail.compose.controller;

import android.app.ActivityManager;
import android.app.DialogFragment;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.emailcommon.provider.EmailContent;
import com.android.emailcommon.provider.Mailbox;
import com.google.common.annotations.VisibleForTesting;
import com.google.common.collect.Lists;
import com.velberia.email.R;
import com.velberia.email.provider.Utilities;
import com.velberia.email.statistics.KingsoftAgent;
import com.velberia.email2.ui.MailActivityEmail;
import com.velberia.emailcommon.utility.Utility;
import com.velberia.mail.compose.ComposeActivity;
import com.velberia.mail.compose.EmptyService;
import com.velberia.mail.compose.utils.ComposeOpenUtils;
import com.velberia.mail.compose.view.ComposeDialogFragmentFactory;
import com.velberia.mail.compose.view.QuotedTextView;
import com.velberia.mail.providers.Account;
import com.velberia.mail.providers.Attachment;
import com.velberia.mail.providers.MailAppProvider;
import com.velberia.mail.providers.Message;
import com.velberia.mail.providers.MessageModification;
import com.velberia.mail.ui.model.AttachmentUri;
import com.velberia.mail.utils.AccountUtils;
import com.velberia.mail.utils.LogTag;
import com.velberia.mail.utils.LogUtils;
import com.velberia.mail.utils.PerformanceLogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers itself with the shared model in the constructor and unregisters in onDestory;
 * refreshUI and getIdentification are its AbstractController methods.
 */
public class ComposeController implements AbstractController {

    private ComposeControllerCallback mCallback;

    private ComposeActivity mActivity;

    private ComposeActivityModel mModel;

    /**
     * Filled by checkValidAccounts with every account, or by handleLoadAccounts with only the
     * ready ones; null or empty makes obtainAccount skip its matching and return null.
     */
    private Account[] mAccounts; // 用户所有的账户

    private Account mAccount; // 用户当前选中的账户

    /**
     * Set by refreshUI, by setRefMessage or by loading a draft that uses a reference message; its
     * uri is stored as the ref message id when sending or saving.
     */
    private Message mRefMessage;

    /**
     * Written under mDraftLock when the model reports the id it allocated for a saved draft, and
     * by refreshUI when an original draft loads.
     */
    private Message mDraft;

    /**
     * Account the last saved draft was stored under; it is passed back to the model on the next
     * send or save.
     */
    private Account mDraftAccount;

    /**
     * Request id of the most recent send or save that sendOrSaveInternal queued.
     */
    private int mRequestId;

    /**
     * Send and save tasks that have been queued but have not finished; guarded by synchronizing on
     * the list itself, and the change from zero to one entry starts EmptyService, while the change
     * back to zero stops it.
     */
    @VisibleForTesting
    public ArrayList<Runnable> mActiveTasks = Lists.newArrayList();

    /**
     * These five flags are ORed by isMessageChanged; discardChanges resets only the text, style,
     * attachment and reply-from flags.
     */
    private boolean mTextChanged = false;

    private boolean mTextStyleChanged = false;

    private boolean mAttachmentsChanged;

    private boolean mReplyFromChanged;

    private boolean mIsEditAgain = false;

    private boolean mIsEncryptStateChanged = false;

    public static final String LOG_TAG = LogTag.getLogTag();

    /**
     * -1 means no draft has been saved yet, so doDiscardWithoutConfirmation has nothing to delete.
     */
    private long mDraftId = -1L;

    /**
     * Guards mDraft, mDraftId and mDraftAccount against the send/save callback, and also guards
     * the blank check in shouldSave.
     */
    private Object mDraftLock = new Object();

    // Callbacks used when sending/saving a message.
    private static ComposeActivityModel.SendOrSaveCallback sTestSendOrSaveCallback = null;

    /**
     * True between onResume and onPause.
     */
    private boolean mResumeOrPause = false;

    /**
     * Tokens that refreshUI switches on to decide how to read the cursor it receives.
     */
    public static final int ACCOUNT_LOADER = 0;

    public static final int DRAFT_USING_REFERENCE_MESSAGE_LOADER = 1;

    public static final int ORIGINAL_DRAFT_MESSAGE_LOADER = 2;

    public static final int REFERENCE_MESSAGE_LOADER = 3;

    public static final int ATTACHMENT_LOADER = 4; // 加载邮件附件

    /**
     * Intent extra read as a string only when the intent has no "account" extra.
     */
    private static final String EXTRA_SELECTED_ACCOUNT = "selectedAccount";

    public int getRequestId() {
        return mRequestId;
    }

    public void setDraft(Message m) {
        mDraft = m;
    }

    public Message getDraft() {
        return mDraft;
    }

    public long getDraftId() {
        return mDraftId;
    }

    public void setDraftId(long draftId) {
        mDraftId = draftId;
    }

    public boolean isAttachmentsChanged() {
        return mAttachmentsChanged;
    }

    public void setAttachmentsChanged(boolean attachmentsChanged) {
        mAttachmentsChanged = attachmentsChanged;
    }

    public void setmTextChanged(boolean textChanged) {
        mTextChanged = textChanged;
    }

    public void setmTextStyleChanged(boolean textStyleChanged) {
        mTextStyleChanged = textStyleChanged;
    }

    public void setReplyFromChanged(boolean replyFromChanged) {
        this.mReplyFromChanged = replyFromChanged;
    }

    public void setIsEditAgain(boolean isEditAgain) {
        this.mIsEditAgain = isEditAgain;
    }

    public void setEncryptStateChanged(boolean isChanged) {
        mIsEncryptStateChanged = isChanged;
    }

    /**
     * True when any tracked edit has happened since the last discardChanges, including a change of
     * encryption state.
     */
    public boolean isMessageChanged() {
        return mTextChanged || mTextStyleChanged || mAttachmentsChanged || mReplyFromChanged
                || mIsEncryptStateChanged;
    }

    public Account[] getAccounts() {
        return mAccounts;
    }

    public void setAccounts(Account[] accounts) {
        mAccounts = accounts;
    }

    public Account getAccount() {
        return mAccount;
    }

    public void setAccount(Account account) {
        mAccount = account;
    }

    public boolean hasAccounts() {
        return mAccounts != null && mAccounts.length > 0;
    }

    public void setRefMessage(Message msg) {
        this.mRefMessage = msg;
    }

    /**
     * The context argument is not stored; the model comes from ComposeActivityModel.getInstance
     * for this activity.
     */
    public ComposeController(ComposeActivity activity, ComposeControllerCallback callback,
            Context context) {

        mCallback = callback;
        mActivity = activity;
        mModel = ComposeActivityModel.getInstance(mActivity);

        mModel.registerController(this);
    }

    public void onResume() {
        mResumeOrPause = true;
    }

    public boolean isResume() {
        return mResumeOrPause;
    }

    public void onPause() {
        mResumeOrPause = false;
    }

    /**
     * With no accounts, mAccounts is cleared only when the provider offers a setup intent, which
     * starts with request code 2; if the intent is null, mAccounts keeps its old value.
     */
    public void checkValidAccounts() {
        Account[] accounts = AccountUtils.getAccounts(mActivity);

        if (accounts == null || accounts.length == 0) {
            Intent intent = MailAppProvider.getNoAccountIntent(mActivity);
            if (intent != null) {
                mAccounts = null;
                mActivity.startActivityForResult(intent, 2);
            }
        } else {
            mAccounts = accounts;
        }
    }

    /**
     * 核对传过来的account的正确性，如果不对就给一个正确的
     */
    public Account obtainAccount(Intent intent) {
        // Lookup order: an Account extra that matches a configured account by uri; a virtual
        // account in edit-again mode, matched by the "senders" address; a String extra turned into
        // an Account and matched by uri; then the single configured account; then the provider's
        // last-sent or last-viewed uri; and finally the first account.
        Account account = null;
        Object accountObj = null;

        // 读取intent中包含的account
        if (intent != null && intent.getExtras() != null) {
            accountObj = intent.getExtras().get("account");
            if (accountObj != null && accountObj instanceof Account) {
                if (!((Account)accountObj).isVirtualAccount()) {
                    // A non-virtual account that is not configured falls through to the string and
                    // provider lookups below instead of being returned.
                    final Account configured = findConfiguredAccount((Account)accountObj);
                    if (configured != null) {
                        return configured;
                    }
                } else {
                    ContentValues extraValues = intent.getParcelableExtra("extra-values");
                    // getAsBoolean returns null for a missing key, so the null check comes before
                    // the value is unboxed.
                    if (extraValues != null && extraValues.getAsBoolean("isEditAgain") != null
                            && extraValues.getAsBoolean("isEditAgain")) {
                        String ifVirtualThenAccountEmail = extraValues.getAsString("senders");
                        if (this.mAccounts != null && this.mAccounts.length > 0) {
                            for (Account account2 : this.mAccounts) {
                                if (account2.getEmailAddress().equals(ifVirtualThenAccountEmail)) {
                                    return account2;
                                }
                            }
                        }
                    }
                }
            } else if (accountObj != null && accountObj instanceof String) {
                final Account configured = findConfiguredAccount(
                        Account.newinstance((String)accountObj));
                if (configured != null) {
                    return configured;
                }
            }
            // A parcelable Account under "account" reads back as null here, so only a String extra
            // survives for the address match below.
            accountObj = intent.hasExtra("account") ? intent.getStringExtra("account") : intent
                    .getStringExtra(EXTRA_SELECTED_ACCOUNT);
        }

        // account is still null on every path that reaches here, so this block always runs.
        if (account == null) {
            // When exactly one account is configured, this returns before the provider's
            // remembered accounts are looked at.
            if (this.mAccounts != null && this.mAccounts.length == 1)
                return this.mAccounts[0];
            final MailAppProvider provider = MailAppProvider.getInstance();
            if (provider != null) {
                String accountUri = provider.getLastSentFromAccount();
                if (TextUtils.isEmpty(accountUri)) {
                    accountUri = provider.getLastViewedAccountUri();
                }
                // A non-empty provider uri replaces any string read from the intent. For example,
                // with two accounts and a last-viewed uri equal to the second account's uri, the
                // loop below returns the second account.
                if (!TextUtils.isEmpty(accountUri)) {
                    accountObj = Uri.parse(accountUri);
                }
            }
        }

        // 比较传过来的账户是否在可用账户列表中，如果有，就接受
        if (this.mAccounts != null && this.mAccounts.length > 0) {
            if (accountObj instanceof String && !TextUtils.isEmpty((String)accountObj)) {
                // The loop does not break, so if two accounts share an address, the later one
                // wins.
                for (final Account a : this.mAccounts) {
                    if (a.getEmailAddress().equals(accountObj)) {
                        account = a;
                    }
                }
            } else if (accountObj instanceof Uri) {
                for (final Account a : this.mAccounts) {
                    if (a.uri.equals(accountObj)) {
                        account = a;
                    }
                }
            }

            // If nothing matched, the first configured account is used, so the result is null only
            // when mAccounts is null or empty.
            if (account == null) {
                account = this.mAccounts[0];
            }
        }
        return account;
    }

    /**
     * Compares by uri only, skips null entries and returns the first match; it returns null when
     * the candidate has no uri or no accounts are known.
     */
    private Account findConfiguredAccount(Account candidate) {
        if (candidate == null || candidate.uri == null || this.mAccounts == null) {
            return null;
        }
        for (final Account a : this.mAccounts) {
            if (a != null && candidate.uri.equals(a.uri)) {
                return a;
            }
        }
        return null;
    }

    /**
     * The three load methods only ask the model for a query task with the given identifiers and
     * queue it; the commandType is passed on unchanged.
     */
    public void loadAccount(Context context, int commandType, String accountIdentification,
            Uri accountUri) {
        Runnable runnable = mModel.getQueryAccountTask(context, commandType, accountIdentification,
                accountUri);
        mModel.addTask(runnable);
    }

    public void loadMessage(Context context, int commandType, String messageIdentification,
            Uri messageUri, AttachmentUri attachmentUri) {
        Runnable runnable = mModel.getQueryMessageTask(context, commandType, messageIdentification,
                messageUri, attachmentUri);
        mModel.addTask(runnable);
    }

    public void loadAttachment(Context context, int commandType, String attachmentIdentification,
            Uri attachmentUri) {
        Runnable runnable = mModel.getQueryAttachmentTask(context, commandType,
                attachmentIdentification, attachmentUri);
        mModel.addTask(runnable);
    }

    @Override
    public void initUI() {
    }

    public interface ComposeControllerCallback {
        void afterLoadAccount(boolean isStillWait, Account account);

        void afterLoadDftRefmsg(Message msg, EmailContent.Attachment attachment);

        void afterLoadRefMsg(Message msg);

        void afterLoadAtt(List<Attachment> atts);

        void showSelectAccountDlg(String[] accountNames, int[] accountColors);

        void updateAttachments();

        boolean isBlank();

        String getBodyContent();

        CharSequence getQuotedText();

        int getMode();

        Message createMessage(int mode, boolean isDraft);

        ContentValues getExtraValues();
    }

    @Override
    public void refreshUI(int token, Object data, EmailContent.Attachment att) {
        Cursor cursor = (Cursor)data;
        if (cursor == null || !cursor.moveToNext()) {
            return;
        }

        switch (token) {
            case ACCOUNT_LOADER:
                handleLoadAccounts(cursor);
                break;
            case DRAFT_USING_REFERENCE_MESSAGE_LOADER: {
                final Message msg = new Message(cursor);
                this.mRefMessage = msg;
                mCallback.afterLoadDftRefmsg(msg, att);
            }
                break;
            case ORIGINAL_DRAFT_MESSAGE_LOADER: {
                // An original draft fills mDraft and not mRefMessage, but it is reported through
                // afterLoadRefMsg just like a reference message.
                final Message dftMsg = mDraft = new Message(cursor);
                mCallback.afterLoadRefMsg(dftMsg);
            }
                break;
            case REFERENCE_MESSAGE_LOADER: {
                final Message refMessage = new Message(cursor);
                // A constructor never returns null, so mRefMessage is always replaced here.
                if (refMessage != null) {
                    this.mRefMessage = refMessage;
                }
                mCallback.afterLoadRefMsg(mRefMessage);
            }
                break;
            // Reads every row, starting with the current one, into an Attachment, then delivers
            // the whole list at once.
            case ATTACHMENT_LOADER:
                List<Attachment> list = new ArrayList<Attachment>();
                do {
                    Attachment a = new Attachment(cursor);
                    list.add(a);
                } while (cursor.moveToNext());
                mCallback.afterLoadAtt(list);
                break;
        }
    }

    /**
     * Builds the values of the message, including the quoted text, and queues a task that sends
     * or saves it.
     */
    private int sendOrSaveInternal(Context context, Account fromAccount, Message message,
            Message refMessage, String htmlBody, CharSequence quotedText,
            ComposeActivityModel.SendOrSaveCallback callback, boolean save, int mode,
            Account draftAccount, ContentValues extraValues, boolean enryptStatus) {

        // Collects every message column into one ContentValues, which the model's send/save task
        // takes over.
        final ContentValues values = new ContentValues();
        String refMessageUri = "";
        if (refMessage != null) {
            refMessageUri = refMessage.uri.toString();
        }

        // 收件人
        MessageModification.putToAddresses(values, message.getToAddresses());
        // 抄送人
        MessageModification.putCcAddresses(values, message.getCcAddresses());
        // 秘送人
        MessageModification.putBccAddresses(values, message.getBccAddresses());

        MessageModification.putCustomFromAddress(values, message.getFrom());
        // 邮件主题
        MessageModification.putSubject(values, message.subject);
        MessageModification.putFlagEncrypt(values, message.encryptFlag);
        values.put("drafs_flag", message.messageFlags);
        boolean appendRefMessage = false;
        if (!TextUtils.isEmpty(quotedText)) {
            appendRefMessage = true;
        }
        final StringBuilder bodyBuilder = new StringBuilder(htmlBody);
        if (appendRefMessage) {
            final String quotedTextStr = quotedText.toString();
            // If we append the reference message, combine the body with the quoted text.
            if (QuotedTextView.containsQuotedText(quotedTextStr)) {

                // The offset is taken inside the quoted string before it is appended, so adding
                // the current body length gives its position in the combined body. For example,
                // with a 120-character body and an offset of 15, the stored quote start is 135.
                final int quotedPos = QuotedTextView.getQuotedTextOffset(quotedTextStr);
                // 获得引用的邮件内容的起始位置
                final int quotedTextStartPos = bodyBuilder.length() + quotedPos;
                // 拼接邮件的正文和引用的邮件内容
                bodyBuilder.append(quotedTextStr);
                // 把起始位置信息放入values中
                MessageModification.putQuoteStartPos(values, quotedTextStartPos);

                // 是否是转发邮件 (mode 2)
                final boolean isForward = mode == 2;
                MessageModification.putForward(values, isForward);

                // head里面是否需要显示引用的内容
                MessageModification.putAppendRefMessageContent(values, appendRefMessage);
            } else {
                // Quoted text without the marker is still appended, but no quote position, forward
                // flag or append flag is stored.
                LogUtils.w(LOG_TAG, "Couldn't find quoted text");
                bodyBuilder.append(quotedTextStr);
            }
        }

        // 设置草稿类型
        int draftType = ComposeOpenUtils.getDraftType(mode);
        MessageModification.putDraftType(values, draftType);
        // Store the data in the values
        MessageModification.putBodyHtml(values, bodyBuilder.toString());
        MessageModification.putAttachments(values, message.getAttachments());
        if (!TextUtils.isEmpty(refMessageUri)) {
            MessageModification.putRefMessageId(values, refMessageUri);
        }
        // putAll runs last, so any key in the callback's extra values overrides the value set
        // above.
        if (extraValues != null) {
            values.putAll(extraValues);
        }
        ComposeActivityModel.SendOrSaveMessage sendOrSaveMessage = new ComposeActivityModel.SendOrSaveMessage(
                context, fromAccount, values, refMessageUri, save);
        Runnable sendOrSaveTask = mModel.getSendOrSaveTask(context, sendOrSaveMessage, callback,
                draftAccount, enryptStatus);
        // The task is registered as active, and the service started, before it is queued, so it
        // cannot finish before it is counted.
        callback.initializeSendOrSave(sendOrSaveTask);
        mModel.addTask(sendOrSaveTask);
        // The id comes from the SendOrSaveMessage built here, and downloadAttAndSend stores it in
        // mRequestId.
        return sendOrSaveMessage.requestId();
    }

    @Override
    public String getIdentification() {
        return getClass().getName();
    }

    public void onDestory() {
        if (mModel != null) {
            mModel.unregisterController(this);
            mModel.destroy();
        }
    }

    public void sendOrSave(boolean save, boolean showToast, boolean autoSave, boolean enryptStatus) {
        // While a monkey test runs with the debug flag set, nothing is sent or saved.
        if (ActivityManager.isUserAMonkey() && MailActivityEmail.sDebugEnableMonkeyTest) {
        } else {
            String pLogId = "send"
                    + ((this.mAccount == null) ? "null" : this.mAccount.getEmailAddress());
            PerformanceLogUtils.pStart(pLogId, "send");

            final ComposeActivityModel.SendOrSaveCallback callback = new MessageSendOrSaveCallback(
                    save, autoSave);
            // The body is read once here; building the StringBuilder and turning it back into a
            // string gives the same text.
            final StringBuilder bodyBuilder = new StringBuilder(mCallback.getBodyContent());
            String body = bodyBuilder.toString();
            final Message msg = mCallback.createMessage(mCallback.getMode(), save);

            // Only a send waits for attachments that have not been downloaded; a save goes ahead
            // at once.
            boolean needDownload = Utility.hasUnloadedAttachments(mActivity, msg, mAccount);
            if (needDownload && !save) {
                // 需要用户确认才能下载邮件附件
                DownloadAttConfirmCallback attCallback = new DownloadAttConfirmCallback(msg, body,
                        save, callback, showToast, enryptStatus);

                DialogFragment dialog = ComposeDialogFragmentFactory.getInstance()
                        .createDownloadAttConfirmDlg(attCallback);
                // The send continues only from the dialog's positive button, through
                // DownloadAttConfirmCallback.
                dialog.show(mActivity.getFragmentManager(), "attachment_downloade_sender");
                PerformanceLogUtils.pEnd(pLogId, "need download attachments");
            } else {
                downloadAttAndSend(msg, body, save, callback, showToast, enryptStatus);
            }
        }
    }

    private void downloadAttAndSend(Message msg, String body, boolean save,
            ComposeActivityModel.SendOrSaveCallback callback, boolean showToast,
            boolean enryptStatus) {
        // A send that has attachments reports a statistics event with the sender's address.
        if (!save && msg.hasAttachments) {
            KingsoftAgent.onEventHappened("WPSMAIL_B19", this.mAccount.getEmailAddress());
        }
        final CharSequence quotedText = mCallback.getQuotedText();
        mRequestId = sendOrSaveInternal(mActivity, this.mAccount, msg, mRefMessage, body,
                quotedText, callback, save, mCallback.getMode(), mDraftAccount,
                mCallback.getExtraValues(), enryptStatus);
        // No toast appears while the activity is being recreated for an orientation change. A save
        // shows the saved message, and a send shows a toast only when there is no network.
        if (showToast && (mActivity.getChangingConfigurations() & ActivityInfo.CONFIG_ORIENTATION) == 0) {
            if (save) {
                Utility.showToast(mActivity, R.string.message_saved);
            } else if (!Utilities.isNetworkAvailable(mActivity)) {
                Utility.showToast(mActivity, R.string.mail_header_network_not_available);
            }
        }
        // After a send is queued, the edit flags are cleared, so isMessageChanged no longer
        // reports those edits.
        if (!save) {
            discardChanges();
        }
        // showToast also decides whether the activity closes after the task is queued.
        if (showToast) {
            mActivity.finish();
        }
    }

    /**
     * Discards the saved draft, if any, and finishes the activity without asking the user.
     */
    public void doDiscardWithoutConfirmation(boolean showToast) {
        // A discard task is queued only when a draft id was allocated, and the id is then reset so
        // that a second call does not queue it again.
        if (mDraftId != -1L) {
            Runnable r = mModel.getDiscardTask(mActivity, this.mAccount, mDraftId, mDraft);
            mModel.addTask(r);
            mDraftId = -1L;
        }
        if (showToast) {
            Toast.makeText(mActivity, R.string.message_discarded, Toast.LENGTH_SHORT).show();
        }
        // The flags are cleared before finishing, so nothing reports the message as changed while
        // the activity closes.
        discardChanges();
        mActivity.finish();
    }

    /**
     * mIsEncryptStateChanged and mIsEditAgain stay as they are, so isMessageChanged can still be
     * true afterwards.
     */
    public void discardChanges() {
        mAttachmentsChanged = false;
        mTextChanged = false;
        mTextStyleChanged = false;
        mReplyFromChanged = false;
    }

    /**
     * Takes mDraftLock so the check does not run while notifyMessageIdAllocated is updating the
     * draft.
     */
    public boolean shouldSave() {
        synchronized (mDraftLock) {
            return !mCallback.isBlank();
        }
    }

    /**
     * An account counts as valid when it is ready or already has an inbox mailbox. When any
     * account is valid, the account passed to the callback is the one from the last row read, and
     * isStillWait is false.
     */
    private void handleLoadAccounts(Cursor cursor) {

        if (cursor == null || !cursor.moveToFirst()) {
            return;
        }

        final ArrayList<com.velberia.mail.providers.Account> allAccounts = new ArrayList<com.velberia.mail.providers.Account>();
        final ArrayList<com.velberia.mail.providers.Account> validAccounts = new ArrayList<com.velberia.mail.providers.Account>();
        com.velberia.mail.providers.Account account;
        do {
            account = new com.velberia.mail.providers.Account(cursor);

            if (account.isAccountReady()) {
                validAccounts.add(account);
            } else if (Mailbox.findMailboxOfType(mActivity, account.getAccountKey(),
                    Mailbox.TYPE_INBOX) != Mailbox.NO_MAILBOX) {
                validAccounts.add(account);
            }
            allAccounts.add(account);
        } while (cursor.moveToNext());

        boolean isStillWait = false;
        if (validAccounts.size() > 0) {
            setAccounts(validAccounts.toArray(new com.velberia.mail.providers.Account[validAccounts
                    .size()]));
        } else {
            // we have no initialized valid accounts, but we may have some accounts,
            // take the first one and wait for the accounts to initialize
            if (allAccounts.size() > 0) {
                account = allAccounts.get(0);
            } else {
                account = null;
            }
            isStillWait = true;
        }
        mCallback.afterLoadAccount(isStillWait, account);
    }

    /**
     * One instance is made for each sendOrSave call; its save and auto-save flags only decide
     * which toast appears when the task finishes.
     */
    private class MessageSendOrSaveCallback implements
            ComposeActivityModel.SendOrSaveCallback {
        private boolean mSave;

        // 自动保存草稿
        private boolean mAutoSave;

        public MessageSendOrSaveCallback(boolean save, boolean autoSave) {
            mSave = save;
            mAutoSave = autoSave;
        }

        @Override
        public void initializeSendOrSave(Runnable sendOrSaveTask) {
            // Keep a service running while send/save tasks are active; the last finished task
            // stops it.
            int numActiveTasks;
            // Counting and adding in the same synchronized block means only the first of several
            // tasks that start at the same time starts the service.
            synchronized (mActiveTasks) {
                numActiveTasks = mActiveTasks.size();
                if (numActiveTasks == 0) {
                    mActivity.startService(new Intent(mActivity, EmptyService.class));
                }
                mActiveTasks.add(sendOrSaveTask);
            }
            if (sTestSendOrSaveCallback != null) {
                sTestSendOrSaveCallback.initializeSendOrSave(sendOrSaveTask);
            }
        }

        @Override
        public void notifyMessageIdAllocated(
                ComposeActivityModel.SendOrSaveMessage sendOrSaveMessage, Message newMessage) {
            // Stores the allocated id, so a later save updates this draft and a discard knows
            // which message to delete.
            synchronized (mDraftLock) {
                mDraftAccount = sendOrSaveMessage.mAccount;
                // 设置草稿信息
                mDraftId = newMessage.id;
                mDraft = newMessage;
            }
            if (sTestSendOrSaveCallback != null) {
                sTestSendOrSaveCallback.notifyMessageIdAllocated(sendOrSaveMessage, newMessage);
            }
        }

        @Override
        public Message getMessage() {
            synchronized (mDraftLock) {
                return mDraft;
            }
        }

        /**
         * Reads the controller's flag when called, not when this callback was created.
         */
        @Override
        public boolean isEditAgain() {
            return mIsEditAgain;
        }

        @Override
        public void sendOrSaveFinished(Runnable sendOrSaveTask, boolean success) {
            // Records the sending account's uri as last-sent, which obtainAccount uses the next
            // time no account is given.
            if (ComposeController.this.mAccount != null
                    && MailAppProvider.getInstance() != null) {
                MailAppProvider.getInstance().setLastSentFromAccount(
                        ComposeController.this.mAccount.uri.toString());
            }
            if (success) {
                if (mSave && mAutoSave) {
                    Utility.showToast(mActivity, R.string.message_saved_auto, 0);
                }
            } else {
                Utility.showToast(mActivity, R.string.send_failed, Toast.LENGTH_SHORT);
            }

            int numActiveTasks = 0;
            // The task is removed and counted in one block, and the service stops only when no
            // task is left.
            synchronized (mActiveTasks) {
                mActiveTasks.remove(sendOrSaveTask);
                numActiveTasks = mActiveTasks.size();
            }
            if (numActiveTasks == 0) {
                // Stop the service that was needed by the activity to complete a sendOrSave.
                mActivity.stopService(new Intent(mActivity, EmptyService.class));
            }
            if (sTestSendOrSaveCallback != null) {
                sTestSendOrSaveCallback.sendOrSaveFinished(sendOrSaveTask, success);
            }
        }

    }

    /**
     * Keeps the arguments of a pending send so it can continue after the user confirms downloading
     * the attachments.
     */
    private class DownloadAttConfirmCallback implements ComposeDialogFragmentFactory.DlgCallback {
        private Message msg;

        private String body;

        private boolean save;

        private ComposeActivityModel.SendOrSaveCallback callback;

        private boolean showToast;

        private boolean needEncrypt;

        public DownloadAttConfirmCallback(Message msg, String body, boolean save,
                ComposeActivityModel.SendOrSaveCallback callback, boolean showToast,
                boolean enryptStatus) {
            this.msg = msg;
            this.body = body;
            this.save = save;
            this.callback = callback;
            this.showToast = showToast;
            this.needEncrypt = enryptStatus;
        }

        @Override
        public void onItemSelected(int index) {
        }

        @Override
        public void onPositiveCallback() {
            downloadAttAndSend(msg, body, save, callback, showToast, needEncrypt);
        }

        /**
         * Declining does nothing, so no message is sent and the activity stays open.
         */
        @Override
        public void onNegativeCallback() {
        }

    }

}
