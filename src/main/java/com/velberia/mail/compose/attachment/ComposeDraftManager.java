/*
 * Drives a compose screen's draft life: it picks the sending account, runs account,
 * reference-message and attachment queries through the shared ComposeModel, and builds save or
 * send requests from the UI's message. Query results arrive in onAttachmentResult and are handed
 * to the ComposeCallback listener. A save or send runs sendMessage, then an optional confirm
 * dialog, then saveMessage, then queueSaveTask, then ComposeModel. DraftTaskListener counts
 * in-flight tasks in pendingTasks, keeps EmptyService started while any remain, and stores the
 * saved draft id and message under stateLock. The constructor registers with ComposeModel, and
 * release() undoes that.
 */
package com.velberia.mail.compose.attachment;

import android.app.ActivityManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.emailcommon.provider.EmailContent;
import com.android.emailcommon.provider.Mailbox;
import com.google.common.collect.Lists;
import com.velberia.email.R;
import com.velberia.email.accountsetup.AccountSetupController;
import com.velberia.email.logger.LogUtils;
import com.velberia.email.provider.MailUtils;
import com.velberia.email.statistics.MailStatistics;
import com.velberia.email.ui.dialog.DialogFactory3;
import com.velberia.email.ui.dialog.callback.DialogCallback;
import com.velberia.email2.ui.MailActivityEmail;
import com.velberia.emailcommon.utility.ToastUtils;
import com.velberia.mail.compose.ComposeActivity;
import com.velberia.mail.compose.EmptyService;
import com.velberia.mail.compose.util.ComposeOpenUtils;
import com.velberia.mail.compose.view.QuotedTextView;
import com.velberia.mail.providers.Account;
import com.velberia.mail.providers.Attachment;
import com.velberia.mail.providers.MessageModification;
import com.velberia.mail.providers.MailAppProvider;
import com.velberia.mail.providers.Message;
import com.velberia.mail.ui.model.AttachmentUri;
import com.velberia.mail.utils.AccountUtils;
import com.velberia.mail.utils.QuickReplyHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Its getKey returns the class name, so every instance reports the same key.
 */
public class ComposeDraftManager implements AttachmentHandler {

	/**
	 * Set when the compose opens and replaced by the saved draft message in
	 * DraftTaskListener.onMessageSaved. discardDraft passes it to the delete runnable.
	 */
	private Message refMessage;

	/**
	 * Passed to queueSaveTask as the reference; its uri string becomes the ref message id of the
	 * saved values.
	 */
	private Message dftRefMessage;

	private ComposeCallback listener;

	private Account account;

	/**
	 * Account of the most recent saved request, handed to the next createSendOrSaveRunnable.
	 */
	private Account lastSentAccount;

	private Account[] accounts;

	/**
	 * -1 means no draft has been saved; discardDraft deletes only when this differs from -1.
	 */
	private long draftId = -1;

	/**
	 * Save and send runnables not yet finished, guarded by locking the list itself. A non-empty
	 * list goes together with a started EmptyService.
	 */
	public ArrayList<Runnable> pendingTasks = Lists.newArrayList();

	private ComposeActivity activity;

	private ComposeModel manager;

	/**
	 * Key of the last SaveSendRequest returned by queueSaveTask.
	 */
	private int lastSendResult;

	/**
	 * Reported to ComposeModel through DraftTaskListener.isReady.
	 */
	private boolean saveOnExit = false;

	private boolean subjectChanged = false;

	private boolean contentChanged;

	private boolean toChanged = false;

	private boolean attachmentsChanged;

	private boolean bodyChanged = false;

	/**
	 * Static, so shared by all instances; when non-null, every DraftTaskListener event is
	 * forwarded to it after local handling.
	 */
	private static ComposeModel.ComposeCallback sTaskCallback = null;

	/**
	 * Guards draftId, refMessage and lastSentAccount as written by onMessageSaved, and the reads
	 * in getMessage and hasContent.
	 */
	private Object stateLock = new Object();

	/**
	 * Plain flag with no locking; callers pair startSaving with finishSaving.
	 */
	private boolean saving = false;

	/**
	 * Gets the ComposeModel for the activity and registers this handler with it; release() must
	 * later remove it. The context argument is not read.
	 */
	public ComposeDraftManager(ComposeActivity activity,
			ComposeCallback listener, Context context) {
		this.listener = listener;
		this.activity = activity;
		this.manager = ComposeModel.getInstance(this.activity);
		this.manager.addTask(this);
	}

	public int getLastSendResult() {
		return lastSendResult;
	}

	public void setRefMessage(Message refMessage) {
		this.refMessage = refMessage;
	}

	public Message getRefMessage() {
		return this.refMessage;
	}

	public long getDraftId() {
		return draftId;
	}

	public void setDraftId(long draftId) {
		this.draftId = draftId;
	}

	public boolean isContentChanged() {
		return contentChanged;
	}

	public void setContentChanged(boolean contentChanged) {
		this.contentChanged = contentChanged;
	}

	public void setSubjectChanged(boolean subjectChanged) {
		this.subjectChanged = subjectChanged;
	}

	public void setToChanged(boolean toChanged) {
		this.toChanged = toChanged;
	}

	public void setAttachmentsChanged(boolean attachmentsChanged) {
		this.attachmentsChanged = attachmentsChanged;
	}

	public void setSaveOnExit(boolean saveOnExit) {
		this.saveOnExit = saveOnExit;
	}

	public void setBodyChanged(boolean bodyChanged) {
		this.bodyChanged = bodyChanged;
	}

	/**
	 * True if any of the five flags is set. resetChanges clears only four of them, so a set
	 * bodyChanged keeps this true after a reset.
	 */
	public boolean hasChanges() {
		return subjectChanged || toChanged || contentChanged
				|| attachmentsChanged || bodyChanged;
	}

	public Account[] getAccounts() {
		return this.accounts;
	}

	public void setAccounts(Account[] accounts) {
		this.accounts = accounts;
	}

	public void setAccount(Account account) {
		this.account = account;
	}

	public boolean hasAccounts() {
		return this.accounts != null && this.accounts.length > 0;
	}

	public void setDftRefMessage(Message dftRefMessage) {
		this.dftRefMessage = dftRefMessage;
	}

	public void startSaving() {
		saving = true;
	}

	public boolean isSaving() {
		return saving;
	}

	public void finishSaving() {
		saving = false;
	}

	/**
	 * With no accounts it starts the account setup flow for a result and leaves this.accounts as
	 * it was, possibly null.
	 */
	public void loadAccounts() {
		Account[] accounts = AccountUtils.getAccounts(activity);
		if (accounts == null || accounts.length == 0) {
			AccountSetupController.startSetupForResultWithMode(activity, 2, 9);
		} else {
			this.accounts = accounts;
		}
	}

	/**
	 * Precedence: a non-virtual Account extra is returned as is. A virtual one is matched by the
	 * "senders" address only when extra-values has isEditAgain true. A String extra is parsed with
	 * Account.fromString. After that a named address, then the last sent-from or last viewed
	 * account uri, then the first loaded account are tried. The result is null only when no direct
	 * match exists and accounts is empty.
	 */
	public Account resolveAccount(Intent intent) {
		Object selectedAccount = null;
		Account acct = null;
		if (intent != null && intent.getExtras() != null) {
			Object accountExtra = intent.getExtras().get("account");
			if ((accountExtra instanceof Account)) {
				if (((Account) accountExtra).isVirtualAccount()) {
					ContentValues extra = (ContentValues) intent
							.getParcelableExtra("extra-values");
					if ((extra != null)
							&& (extra.getAsBoolean("isEditAgain") != null)
							&& (extra.getAsBoolean("isEditAgain").booleanValue())) {
						String newSender = extra.getAsString("senders");
						if ((this.accounts != null) && (this.accounts.length > 0)) {
							for (Account tacct : this.accounts) {
								if (tacct.getEmailAddress().equals(newSender)) {
									return tacct;
								}
							}
						}
					}
				} else {
					return (Account) accountExtra;
				}
			} else if ((accountExtra instanceof String)) {
				acct = Account.fromString((String) accountExtra);
				if (acct != null) {
					return acct;
				}
			}
			// If "account" held an Account, getStringExtra returns null, so the last-used lookup
			// below runs.
			if (intent.hasExtra("account")) {
				selectedAccount = intent.getStringExtra("account");
			} else {
				selectedAccount = intent.getStringExtra("selectedAccount");
			}
		}
		// When acct is still null and no account was requested, the last used account is looked
		// up.
		if (acct == null) {
			// Empty means nothing usable was named, so the provider's last sent-from uri is used,
			// falling back to the last viewed uri.
			if (!TextUtils.isEmpty((String) selectedAccount)) {
				// the requested account is matched below
			} else {
				MailAppProvider mi = MailAppProvider.getInstance();
				if (mi != null) {
					String lastFrom = mi.getLastSentFromAccount();
					if (TextUtils.isEmpty(lastFrom)) {
						lastFrom = mi.getLastViewedAccountUri();
					}
					if (!TextUtils.isEmpty(lastFrom)) {
						selectedAccount = Uri.parse(lastFrom);
					}
				}
			}
		}
		// A String is compared with email addresses and a Uri with account uris. The loops do not
		// break, so the last match wins. Example: accounts [a@x, b@y] and selectedAccount "b@y"
		// gives b@y, while "c@z" gives a@x.
		if ((this.accounts != null) && (this.accounts.length > 0)) {
			if ((selectedAccount instanceof String)
					&& (!TextUtils.isEmpty((String) selectedAccount))) {
				for (Account acct_tmp : this.accounts) {
					if (acct_tmp.getEmailAddress().equals(selectedAccount)) {
						acct = acct_tmp;
					}
				}
			} else if ((selectedAccount instanceof Uri)) {
				for (Account acct_tmp : this.accounts) {
					if (acct_tmp.uri.equals(selectedAccount)) {
						acct = acct_tmp;
					}
				}
			}
			if (acct == null) {
				acct = this.accounts[0];
			}
		}
		return acct;
	}

	/**
	 * Gets a query runnable from ComposeModel for this type, source and uri and passes it to the
	 * model's execute; nothing is returned here.
	 */
	public void queueAttachment(Context context, int type, String source,
			Uri uri) {
		Runnable task = this.manager.createQueryRunnable(context, type,
				source, uri);
		this.manager.execute(task);
	}

	/**
	 * Same as queueAttachment, but the model's runnable also receives the AttachmentUri.
	 */
	public void queueAttachmentUri(Context context, int type, String source,
			Uri uri, AttachmentUri vTmpFile) {
		Runnable task = this.manager.createAttachmentQueryRunnable(context, type,
				source, uri, vTmpFile);
		this.manager.execute(task);
	}

	public void queueAttachmentRemove(Context context, int type, String source,
			Uri uri) {
		Runnable task = this.manager.createSecondaryQueryRunnable(context, type,
				source, uri);
		this.manager.execute(task);
	}

	/**
	 * data must be a Cursor, since the cast fails otherwise. A null or empty cursor is ignored.
	 * moveToNext on a fresh cursor lands on the first row, which every case reads. Type codes with
	 * no case are dropped.
	 */
	@Override
	public void onAttachmentResult(int type, Object data, EmailContent.Attachment attachment) {
		Cursor cursor = (Cursor) data;
		if ((cursor == null) || (!cursor.moveToNext())) {
			return;
		}
		switch (type) {
		case 1:
			// draft reference message with its attachment
			Message msg = new Message(cursor);
			this.dftRefMessage = msg;
			this.listener.afterLoadDftRefmsg(msg, attachment);
			break;
		case 0:
			// accounts
			loadAccountsFromCursor(cursor);
			break;
		case 2:
			// reference message
			this.refMessage = new Message(cursor);
			this.listener.afterLoadRefMsg(this.refMessage);
			break;
		// Reports through the same afterLoadRefMsg callback as case 2, but with the draft
		// reference.
		case 3:
			// draft reference message
			Message refMsg = new Message(cursor);
			if (refMsg != null) {
				this.dftRefMessage = refMsg;
			}
			this.listener.afterLoadRefMsg(this.dftRefMessage);

			break;
		case 4:
			// attachments
			List<Attachment> attachments = new ArrayList<Attachment>();
			// A do-while is used because the first row is already current. Each row becomes one
			// Attachment, so a cursor with three rows yields three attachments.
			do {
				Attachment attach = new Attachment(cursor);
				attachments.add(attach);
			} while (cursor.moveToNext());

			this.listener.afterLoadAtt(attachments);
		}
	}

	/**
	 * Flattens the message into ContentValues for ComposeModel and returns the request key. body
	 * must be non-null, because StringBuilder rejects null.
	 */
	private int queueSaveTask(Context conext, Account account, Message message,
			Message ref, String body, CharSequence quotedText,
			ComposeModel.ComposeCallback callback, boolean isDraft,
			int compsoeMode, Account lastSentAccount, ContentValues extra,
			boolean isclosecallback) {
		ContentValues values = new ContentValues();
		String refMessage = "";
		if (ref != null) {
			refMessage = ref.uri.toString();
		}

		MessageModification.putToAddresses(values, message.getToAddresses());
		MessageModification.putCcAddresses(values, message.getCcAddresses());
		MessageModification.putBccAddresses(values, message.getBccAddresses());
		MessageModification.putCustomFromAddress(values, message.getFromAddress());
		MessageModification.putSubject(values, message.subject);
		MessageModification.putDraftInfo(values, message.draftInfo);
		values.put("drafs_flag", Long.valueOf(message.draftFlags));
		boolean includeQuotedText = quotedText != null
				&& !TextUtils.isEmpty(quotedText);

		StringBuilder content = new StringBuilder(body);

		if (includeQuotedText) {
			String quotedStr = quotedText.toString();

			// The quote offset is relative to quotedStr and is shifted by the body length, since
			// the body comes first. Example: body "Hi" and a quote offset of 5 give a stored start
			// position of 7.
			if (QuotedTextView.containsQuotedText(quotedStr)) {
				int offset = QuotedTextView.getQuotedTextOffset(quotedStr);
				offset += content.length();
				content.append(quotedStr);
				MessageModification.putQuoteStartPos(values, offset);
				// Marked as forward only when compose mode is 2.
				MessageModification.putForward(values, compsoeMode == 2);
				MessageModification.putAppendRefMessageContent(values, includeQuotedText);
			} else {
				LogUtils.w("Couldn't find quoted text");
				content.append(quotedStr);
			}
		}
		MessageModification.putDraftType(
				values,
				ComposeOpenUtils
						.mapActionCode(compsoeMode));

		MessageModification.putBodyHtml(values, content.toString());
		MessageModification.putAttachments(values, message.getAttachments());

		if (!TextUtils.isEmpty(refMessage)) {
			MessageModification.putRefMessageId(values, refMessage);
		}

		// Applied last, so the listener's extra values override any key written above.
		if (extra != null) {
			values.putAll(extra);
		}

		ComposeModel.SaveSendRequest request = new ComposeModel.SaveSendRequest(
				conext, account, values, refMessage, isDraft);
		Runnable task = this.manager.createSendOrSaveRunnable(conext, request,
				callback, lastSentAccount, isclosecallback);
		// Lets the callback record the task as pending before the model runs it, so the pending
		// count is already above zero when the completion callback removes it.
		callback.execute(task);

		manager.execute(task);
		return request.getKey();
	}

	@Override
	public String getKey() {
		return getClass().getName();
	}

	/**
	 * Unregisters this handler, then calls cancelAll on the shared model.
	 */
	public void release() {
		if (this.manager != null) {
			this.manager.removeTask(this);

			this.manager.cancelAll();
		}
	}

	/**
	 * Watches one save or send. The first constructor argument is stored as autoSave, and
	 * sendMessage passes isDraft there.
	 */
	private class DraftTaskListener implements ComposeModel.ComposeCallback {
		private boolean autoSave;
		private boolean showSavedToast;

		public DraftTaskListener(boolean showSavedToast, boolean showSavedToast2) {
			this.autoSave = showSavedToast;
			this.showSavedToast = showSavedToast2;
		}

		@Override
		public void execute(Runnable task) {
			// Starts EmptyService only when the list goes from empty to one task; the matching
			// stop is in execute(Runnable, boolean).
			synchronized (ComposeDraftManager.this.pendingTasks) {
				if (ComposeDraftManager.this.pendingTasks.size() == 0) {
					ComposeDraftManager.this.activity.startService(new Intent(
							ComposeDraftManager.this.activity,
							EmptyService.class));
				}
				ComposeDraftManager.this.pendingTasks.add(task);
			}

			if (ComposeDraftManager.sTaskCallback != null) {
				ComposeDraftManager.sTaskCallback.execute(task);
			}
		}

		@Override
		public void onMessageSaved(ComposeModel.SaveSendRequest request,
				Message msg) {

			// Updated together under stateLock so getMessage never pairs a new draft id with an
			// old message.
			synchronized (ComposeDraftManager.this.stateLock) {
				ComposeDraftManager.this.lastSentAccount = request.account;
				ComposeDraftManager.this.draftId = msg.id;
				ComposeDraftManager.this.refMessage = msg;
			}

			if (ComposeDraftManager.sTaskCallback != null) {
				ComposeDraftManager.sTaskCallback.onMessageSaved(request, msg);
			}
		}

		@Override
		public Message getMessage() {
			synchronized (ComposeDraftManager.this.stateLock) {
				return ComposeDraftManager.this.refMessage;
			}
		}

		@Override
		public boolean isReady() {
			return ComposeDraftManager.this.saveOnExit;
		}

		/**
		 * Completion callback. It records the current account's uri as last sent-from, which
		 * resolveAccount reads next time.
		 */
		@Override
		public void execute(Runnable task, boolean result) {
			if ((ComposeDraftManager.this.account != null)
					&& (MailAppProvider.getInstance() != null)) {
				MailAppProvider.getInstance().setLastSentFromAccount(
						ComposeDraftManager.this.account.uri.toString());
			}

			// A successful save shows the auto-save toast only when both flags are set; a failure
			// always shows the send-failed toast.
			if (result) {
				if ((this.autoSave) && (this.showSavedToast)) {
					ToastUtils.showToast(
							ComposeDraftManager.this.activity,
							R.string.message_saved_auto, 0);
				}
			} else {
				ToastUtils.showToast(ComposeDraftManager.this.activity,
						R.string.send_failed, 0);
			}

			int size = 0;
			// The size is read inside the lock and the service is stopped outside it once no task
			// remains.
			synchronized (ComposeDraftManager.this.pendingTasks) {
				ComposeDraftManager.this.pendingTasks.remove(task);
				size = ComposeDraftManager.this.pendingTasks.size();
			}
			if (size == 0) {
				ComposeDraftManager.this.activity.stopService(new Intent(
						ComposeDraftManager.this.activity, EmptyService.class));
			}

			if (ComposeDraftManager.sTaskCallback != null)
				ComposeDraftManager.sTaskCallback.execute(task, result);
		}
	}

	/**
	 * Runs unless the user is a monkey and the monkey debug flag is on. The pStart key "send" plus
	 * the address, or "null", must match the pEnd calls.
	 */
	public void sendMessage(boolean isDraft, boolean doFinish,
			boolean showSavedToast, boolean closeCallback) {
		if ((!ActivityManager.isUserAMonkey())
				|| (!MailActivityEmail.sDebugEnableMonkeyTest)) {
			String accountId = this.account == null ? "null" : this.account
					.getEmailAddress();
			LogUtils.pStart("send" + accountId, "send");
			ComposeModel.ComposeCallback listener = new DraftTaskListener(
					isDraft, showSavedToast);
			String bodyString = new StringBuilder(
					this.listener.getBodyContent()).toString();
			Message message = this.listener.createMessage(
					this.listener.getMode(), isDraft);
			// 如果需要下载附件
			if (ToastUtils.needDownloadAttachments(this.activity, message, this.account)
					&& !isDraft) {
				// When the dialog is shown, saving waits for onConfirm, so nothing is sent if the
				// user cancels.
				DialogCallback bodyStr = new AttachmentConfirmListener(
						message, bodyString, isDraft, listener, doFinish,
						closeCallback);
				DialogFactory3
						.getInstance()
						.createDialog(
								DialogFactory3.DialogType.DownloadAttConfirmDialogFragment,
								this.activity, bodyStr)
						.show(this.activity.getFragmentManager(),
								"attachment_downloade_sender");
				LogUtils.pEnd("send" + accountId, "need download attachments");
			} else {
				saveMessage(message, bodyString, isDraft, listener, doFinish,
						closeCallback);
			}

			// Statistics are logged for every non-draft call, including when the confirm dialog is
			// still open.
			if (!isDraft) {
				ArrayList<String> accounts = new ArrayList<String>();
				QuickReplyHelper.collectAddresses(message, accounts);

				String subject = message.subject;
				ArrayList<String> attachments = new ArrayList<String>();
				String attachmentsSize = QuickReplyHelper
						.buildAttachmentSizeJson(message, attachments);
				MailStatistics.logSentMessage(message.accountKey, subject, accounts,
						attachments, message.getBodyLength(), message.id, attachmentsSize,
						message.getToCount(), message.getCcCount(), message.getBccCount(),
						"send_input_from_actionbar_or_contactsend");
			}

		}
	}

	/**
	 * Holds the sendMessage arguments until the dialog answers. Only onConfirm acts, and cancel or
	 * item selection leaves the message unsaved.
	 */
	private class AttachmentConfirmListener implements DialogCallback {
		private Message message;
		private String body;
		private boolean isDraft;
		private ComposeModel.ComposeCallback callback;
		private boolean finishOnSend;
		private boolean isCallbackclosed;

		public AttachmentConfirmListener(Message message, String body,
				boolean isDraft, ComposeModel.ComposeCallback callback,
				boolean finishOnSend, boolean isCallbackclosed) {
			this.message = message;
			this.body = body;
			this.isDraft = isDraft;
			this.callback = callback;
			this.finishOnSend = finishOnSend;
			this.isCallbackclosed = isCallbackclosed;
		}

		@Override
		public void onConfirm() {
			ComposeDraftManager.this.saveMessage(message, body, isDraft,
					callback, finishOnSend, isCallbackclosed);
		}

		@Override
		public void onCancel() {

		}

		@Override
		public void onItemSelected(int position) {

		}

	}

	/**
	 * Queues the save with dftRefMessage as the reference and the listener's quoted text, mode and
	 * extras, then stores the request key in lastSendResult.
	 */
	private void saveMessage(Message message, String body, boolean isDraft,
			ComposeModel.ComposeCallback listener, boolean doFinished,
			boolean isCallbackclosed) {
		// Requires a non-null account when a tracked message is sent.
		if ((!isDraft) && (message.trackOnSend)) {
			MailStatistics
					.logEventWithValue("WPSMAIL_B19", this.account.getEmailAddress());
		}
		CharSequence quotedText = this.listener.getQuotedText();
		lastSendResult = queueSaveTask(this.activity, this.account, message,
				dftRefMessage, body, quotedText, listener, isDraft,
				this.listener.getMode(), this.lastSentAccount,
				this.listener.getExtraValues(), isCallbackclosed);

		// Toasts appear only when finishing and the 0x80 bit of getChangingConfigurations is
		// clear; finishing does not depend on that bit.
		if ((doFinished)
				&& ((this.activity.getChangingConfigurations() & 0x80) == 0)) {
			if (isDraft) {
				ToastUtils.showToast(this.activity, R.string.message_saved);
			} else {
				if (!MailUtils.isNetworkAvailable(activity)) {
					ToastUtils.showToast(activity,R.string.mail_header_network_not_available);
				}else{
					ToastUtils.showToast(activity,R.string.sending_message);
				}
			}
		}
		// Only sends clear the change flags; draft saves keep them.
		if (!isDraft) {
			resetChanges();
		}
		if (doFinished)
			activity.finish();
	}

	/**
	 * Deletes the saved draft, if any, through the model, and resets draftId so a second call does
	 * not delete again. It always resets flags and finishes the activity.
	 */
	public void discardDraft(boolean showToast) {
		if (this.draftId != -1L) {
			Runnable discardTask = this.manager.createDeleteRunnable(this.activity,
					this.account, this.draftId, this.refMessage);
			this.manager.execute(discardTask);
			this.draftId = -1L;
		}
		if (showToast) {
			Toast.makeText(this.activity, R.string.message_discarded, Toast.LENGTH_SHORT)
					.show();
		}
		resetChanges();
		activity.finish();
	}

	public void resetChanges() {
		contentChanged = false;
		subjectChanged = false;
		toChanged = false;
		attachmentsChanged = false;
	}

	public boolean hasContent() {
		synchronized (this.stateLock) {
			return !this.listener.isBlank();
		}
	}

	/**
	 * moveToFirst rewinds the cursor that onAttachmentResult already moved. Accounts that are POP3
	 * or have a mailbox of type 0 are kept.
	 */
	private void loadAccountsFromCursor(Cursor cursor) {
		if ((cursor == null) || (!cursor.moveToFirst())) {
			return;
		}
		List<Account> accountList = new ArrayList<Account>();
		List<Account> selectedList = new ArrayList<Account>();
		Account selected;
		boolean pop3;
		do {
			Account account = new Account(cursor);
			if (account.isPop3()) {
				selectedList.add(account);
			} else if (Mailbox.findMailboxOfType(
					this.activity, account.getAccountId(), 0) != -1L) {
				selectedList.add(account);
			}
			accountList.add(account);
			// Ends as the last row overall, not the last kept one. Example: rows [B (POP3), A (not
			// kept)] give accounts [B] and selected A.
			selected = account;
		} while (cursor.moveToNext());

		// With kept accounts, they replace this.accounts and pop3 is false. With none, accounts
		// are unchanged, selected becomes the first row and pop3 is true.
		if (selectedList.size() > 0) {
			Account[] a = new Account[selectedList.size()];
			selectedList.toArray(a);
			setAccounts(a);
			pop3 = false;
		} else {
			selected = (accountList.size() > 0) ? accountList.get(0)
					: null;
			pop3 = true;
		}
		this.listener.afterLoadAccount(pop3, selected);
	}

	/**
	 * Implemented by the compose UI. It supplies the message content, quoted text, mode and extras
	 * for saving, and receives the results of account, reference and attachment loads.
	 */
	public static abstract interface ComposeCallback {
		public abstract void afterLoadAccount(boolean pop3,Account selectedAccount);

		public abstract boolean isBlank();

		public abstract Message createMessage(int composeMode, boolean isDraft);

		public abstract CharSequence getQuotedText();

		public abstract int getMode();

		public abstract ContentValues getExtraValues();

		public abstract String getBodyContent();

		public abstract void afterLoadRefMsg(Message dftRefMessage);

		public abstract void afterLoadAtt(List<Attachment> attachments);

		public abstract void afterLoadDftRefmsg(Message dftRefMessage,
				EmailContent.Attachment draftAttachment);
	}
}
