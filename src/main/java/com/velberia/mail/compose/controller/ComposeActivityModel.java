/*
 * Runs the compose screen's background work on one shared single-thread executor: content-provider
 * queries, sending or saving a message, and discarding a draft. A query task puts its cursor into
 * a Message with the task id and a controller identification. A handler on the main looper finds
 * that controller through TaskManager, calls refreshUI with the cursor, then closes it. Cursors in
 * flight are kept in mPendingCursors so destroy can close any that were never delivered.
 * Controllers must be registered before a result arrives; if none matches, the cursor is closed
 * and the result is dropped.
 */
package com.velberia.mail.compose.controller;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.BaseColumns;
import android.text.TextUtils;
import android.text.util.Rfc822Token;
import android.text.util.Rfc822Tokenizer;

import com.android.emailcommon.provider.EmailContent;
import com.google.common.annotations.VisibleForTesting;
import com.velberia.common.contacts.DataUsageStatUpdater;
import com.velberia.mail.providers.Account;
import com.velberia.mail.providers.UIProvider;
import com.velberia.mail.ui.model.AttachmentUri;
import com.velberia.mail.utils.ComposeMailUtils;
import com.velberia.mail.utils.ContentProviderOperationsTask;
import com.velberia.mail.utils.CustomThreadPoolFactory;
import com.velberia.mail.utils.LogTag;
import com.velberia.mail.utils.LogUtils;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ComposeActivityModel {
	public static final String LOG_TAG = LogTag.getLogTag();
	private TaskManager mTaskManager;
	/**
	 * Bundle keys that carry the task id and controller identification from a QueryTask to the
	 * main-thread handler.
	 */
	public static final String TASK_ID = "task_id";
	public static final String TASK_CONTROLLER = "task_controller";
	// 单例
	private static ComposeActivityModel mInstance = null;
	/**
	 * Static but assigned in the constructor, which getInstance runs once, so one handler bound to
	 * the main looper serves every task.
	 */
	private static Handler mHandler = null;
	/**
	 * Shared by all tasks, so queries, sends and discards run one at a time in submission order;
	 * destroy does not shut it down.
	 */
	private static ExecutorService mSingleThreadPool = Executors
			.newSingleThreadExecutor(new CustomThreadPoolFactory("ComposeActivityModel"));
	/**
	 * Attachment restored by the latest QueryTask that had an attUri. It is set on the main thread
	 * just before that task's cursor message, handed to refreshUI, then reset to null.
	 */
	private EmailContent.Attachment dealByWpsOffice;
	/**
	 * Cursors sent to the handler but not yet handled. Workers add and the main thread removes, so
	 * every access locks the list.
	 */
	private final ArrayList<Cursor> mPendingCursors = new ArrayList<Cursor>();

	/**
	 * Only the first caller's context is used, to reach the main looper; later contexts are
	 * ignored.
	 */
	public synchronized static ComposeActivityModel getInstance(Context context) {
		if (mInstance == null) {
			synchronized (ComposeActivityModel.class) {
				mInstance = new ComposeActivityModel(context);
			}
		}
		return mInstance;
	}

	private ComposeActivityModel(Context context) {
		mHandler = new Handler(context.getMainLooper()) {

			@Override
			public void handleMessage(Message msg) {
				synchronized (mPendingCursors) {
					// The message being handled now owns its cursor, so destroy must not close it
					// again.
					mPendingCursors.remove(msg.obj);
				}
				final Bundle bundle = msg.getData();
				if (bundle != null) {
					int id = bundle.getInt(TASK_ID);
					String controllerId = bundle.getString(TASK_CONTROLLER);

					AbstractController controller = TaskManager.getInstance().getController(controllerId);
					// No controller with that identification is registered, for example after
					// unregisterController or destroy: the cursor is closed and the pending
					// attachment dropped.
					if (controller == null) {
						dealByWpsOffice = null;
						if (msg.obj != null) {
							((Cursor) msg.obj).close();
						}
						return;
					} else {
						final Object object = msg.obj;
						if (object != null) {
							final Cursor cursor = (Cursor) object;
							controller.refreshUI(id, cursor, dealByWpsOffice);
							// refreshUI may already have closed the cursor, so it is closed only
							// if still open.
							if (!cursor.isClosed()) {
								cursor.close();
							}
							dealByWpsOffice = null;
						}
					}
				}
			}
		};

		mTaskManager = TaskManager.getInstance();
	}

	public void registerController(AbstractController controller) {
		mTaskManager.registerController(controller);
	}

	public void unregisterController(AbstractController controller) {
		mTaskManager.unregisterController(controller);
	}

	public void addTask(Runnable task) {
		mTaskManager.addTask(task);
	}

	/**
	 * Clears controllers, drops queued messages and posted runnables, then closes undelivered
	 * cursors. A task still running on the executor may post later; the handler then finds no
	 * controller and closes that cursor.
	 */
	public void destroy() {
		mTaskManager.destroy();
		mHandler.removeCallbacksAndMessages(null);
		synchronized (mPendingCursors) {
			for (Cursor pending : mPendingCursors) {
				if (!pending.isClosed()) {
					pending.close();
				}
			}
			mPendingCursors.clear();
		}
	}

	/**
	 * All three query factories pass no selection and differ only in projection; only the message
	 * query carries an AttachmentUri.
	 */
	public Runnable getQueryAccountTask(Context context, int taskId, String controller, Uri accountUri) {
		return new QueryTask(context, accountUri, UIProvider.ACCOUNTS_PROJECTION, null, null, taskId, controller, null);
	}

	public Runnable getQueryMessageTask(Context context, int taskId, String controller, Uri uri, AttachmentUri attUri) {
		return new QueryTask(context, uri, UIProvider.MESSAGE_PROJECTION, null, null, taskId, controller, attUri);
	}

	public Runnable getQueryAttachmentTask(Context context, int taskId, String controller, Uri uri) {
		return new QueryTask(context, uri, UIProvider.ATTACHMENT_PROJECTION, null, null, taskId, controller, null);
	}

	private class QueryTask implements Runnable {
		private Context mContext;
		private Uri mUri;
		private String[] mProjection;
		private String mSelection;
		private String[] mSelectionArgs;
		private int mTaskType;
		private String mControllerId;
		private AttachmentUri attUri;

		public QueryTask(Context context, Uri uri, String[] projection, String selection, String[] selectionArgs,
				int taskType, String controller, AttachmentUri attUri) {
			mContext = context;
			mUri = uri;
			mProjection = projection;
			mSelection = selection;
			mSelectionArgs = selectionArgs;
			mTaskType = taskType;
			mControllerId = controller;
			this.attUri = attUri;
		}

		@Override
		public void run() {
			final ContentResolver cr = mContext.getContentResolver();
			try {
				EmailContent.Attachment attachment = null;
				if (attUri != null) {
					attachment = EmailContent.Attachment.restoreById(mContext, attUri.attachmentId);
				}
				Cursor cursor = cr.query(mUri, mProjection, mSelection, mSelectionArgs, null, null);
				if (cursor != null) {
					final Bundle bundle = new Bundle();
					bundle.putInt(TASK_ID, mTaskType);
					bundle.putString(TASK_CONTROLLER, mControllerId);
					final Message msg = new Message();
					msg.obj = cursor;
					msg.setData(bundle);
					final EmailContent.Attachment pendingAttachment = attachment;
					// Posted before sendMessage on the same handler, so the field is set before
					// handleMessage reads it for this cursor.
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							dealByWpsOffice = pendingAttachment;
						}
					});
					// Recorded before sending, so destroy can close the cursor even if the message
					// is removed unhandled.
					synchronized (mPendingCursors) {
						mPendingCursors.add(cursor);
					}
					mHandler.sendMessage(msg);
				}
			} catch (Exception e) {
				e.printStackTrace();

			}
		}

	}

	public Runnable getSendOrSaveTask(Context context, final SendOrSaveMessage message,
			final SendOrSaveCallback callback, Account exsitingDraftAccount, boolean needEncrpy) {
		return new SendOrSaveTask(context, message, callback, exsitingDraftAccount, needEncrpy);
	}

	/**
	 * A task that runs needs a context, sends the message in mValues and calls
	 * sendOrSaveFinished on the mSendOrSaveCallback when the message has been
	 * sent.
	 */
	@VisibleForTesting
	private class SendOrSaveTask implements Runnable {
		private final Context mContext;
		@VisibleForTesting
		public final SendOrSaveCallback mSendOrSaveCallback;
		@VisibleForTesting
		public final SendOrSaveMessage mSendOrSaveMessage;
		private Account mExistingDraftAccount;
		private boolean mNeedEncrypt;
		private boolean mSucceeded = true;

		public SendOrSaveTask(final Context context, final SendOrSaveMessage message,
				final SendOrSaveCallback callback, Account exsitingDraftAccount, boolean needEncrpy) {
			// store the application context instead of the activity
			mContext = context.getApplicationContext();
			mSendOrSaveCallback = callback;
			mSendOrSaveMessage = message;
			mExistingDraftAccount = exsitingDraftAccount;
			mNeedEncrypt = needEncrpy;
		}

		@Override
		public void run() {
			// Resolves the draft id, moves a draft between accounts if needed, then sends or
			// saves. After a send it updates contact usage, and it always reports mSucceeded to
			// the callback.
			final SendOrSaveMessage message = mSendOrSaveMessage;
			Account selectedAccount = message.mAccount;
			com.velberia.mail.providers.Message draftMessage = mSendOrSaveCallback.getMessage();
			long draftId = -1l;
			if (draftMessage != null) {
				draftId = draftMessage.id;
			}

			// The draft lives in another account than the one now selected. Example: draft 42
			// saved in account A, user picks B; id 42 is expunged through A's expungeMessageUri
			// and draftId becomes -1, so B gets a new message.
			if (mExistingDraftAccount != null && !selectedAccount.uri.equals(mExistingDraftAccount.uri)
					&& draftId != -1l) {
				final ContentResolver cr = mContext.getContentResolver();
				final ContentValues values = new ContentValues();
				values.put(BaseColumns._ID, draftId);
				if (mExistingDraftAccount.expungeMessageUri != null) {
					new ContentProviderOperationsTask.UpdateTask().update(cr, mExistingDraftAccount.expungeMessageUri, values, null, null);
				}
				// reset draft id
				draftId = -1l;
			}

			sendOrSaveMessage(draftId, message, selectedAccount, mSendOrSaveCallback.isEditAgain(), mNeedEncrypt);
			// Only a real send counts as contacting the to, cc and bcc recipients.
			if (!message.mSave) {
				incrementRecipientsTimesContacted(mContext, (String) message.mValues.get("toAddresses"));
				incrementRecipientsTimesContacted(mContext, (String) message.mValues.get("ccAddresses"));
				incrementRecipientsTimesContacted(mContext, (String) message.mValues.get("bccAddresses"));
			}

			// Reports failure when sendOrSaveMessage caught an exception.
			mSendOrSaveCallback.sendOrSaveFinished(this, mSucceeded);
		}

		private void incrementRecipientsTimesContacted(Context context, String addressTextTo) {
			if (TextUtils.isEmpty(addressTextTo)) {
				return;
			}

			Rfc822Token[] tokens = Rfc822Tokenizer.tokenize(addressTextTo);
			ArrayList<String> recipients = new ArrayList<String>(tokens.length);

			for (int i = 0; i < tokens.length; i++) {
				recipients.add(tokens[i].getAddress());
			}

			DataUsageStatUpdater statsUpdater = new DataUsageStatUpdater(context);
			statsUpdater.updateWithAddress(recipients);
		}

		/**
		 * Sends the message in the task to the server and to the provider
		 * 
		 * @param draftId
		 *            the id of an existing draft
		 * @param message
		 *            the draft to send or save
		 * @param selectedAccount
		 *            the account to send or save from
		 * @param isNeedForceSave
		 *            if a new message should be created even when a draft exists
		 * @param needEncrypt
		 *            if the message should be encrypted
		 */
		private void sendOrSaveMessage(long draftId, SendOrSaveMessage message, Account selectedAccount,
				boolean isNeedForceSave, boolean needEncrypt) {
			final ContentResolver cr = mContext.getContentResolver();
			// An existing draft row is updated only when a draft id is known and the callback's
			// isEditAgain is false; otherwise a new message is created.
			final boolean updateExistingMessage = !isNeedForceSave && draftId != -1;

			boolean save = message.mSave;
			try {
				String method;
				// Method name passed to the account's provider call; the same values are used for
				// either action.
				if (save) {
					method = "save_message";
				} else {
					method = "send_message";
				}

				if (updateExistingMessage) {
					// Puts the draft id into the caller's values so the provider acts on that row;
					// this changes message.mValues itself.
					message.mValues.put(BaseColumns._ID, draftId);
					ComposeMailUtils.callAccountSendSaveMethod(cr, selectedAccount, method, message.mValues,
							needEncrypt);
				} else {
					Uri messageUri = null;
					final Bundle result = ComposeMailUtils.callAccountSendSaveMethod(cr, selectedAccount, method,
							message.mValues, needEncrypt);
					if (result != null) {
						messageUri = result.getParcelable("messageUri");
					}
					// Only a new saved draft is read back from the returned messageUri. The
					// callback learns its id, so later saves can update that row instead of
					// creating another.
					if (message.mSave && messageUri != null) {
						// Notify the callback that the draft is ready
						final Cursor messageCursor = cr.query(messageUri, UIProvider.MESSAGE_PROJECTION, null, null,
								null);
						if (messageCursor != null) {
							try {
								if (messageCursor.moveToFirst()) {
									final com.velberia.mail.providers.Message draftMessage = new com.velberia.mail.providers.Message(
											messageCursor);
									mSendOrSaveCallback.notifyMessageIdAllocated(message, draftMessage);
								}
							} finally {
								messageCursor.close();
							}
						}
					}
				}
			} catch (Exception e) {
				// Any failure, from the provider call or the read-back, marks the task as failed;
				// run still reports it through sendOrSaveFinished.
				LogUtils.w(LOG_TAG, e, "Send or save message exception");
				mSucceeded = false;
			}
		}

	}

	/**
	 * send or save操作完成接口类
	 */
	@VisibleForTesting
	public interface SendOrSaveCallback {

		public void initializeSendOrSave(final Runnable task);

		/**
		 * Draft tied to the compose screen; null means no draft id, treated as -1.
		 */
		com.velberia.mail.providers.Message getMessage();

		/** 消息发送或者保存完成之后的操作，在调用activity中实现 */
		public void sendOrSaveFinished(Runnable task, final boolean success);

		/** After send or save action is processing, notify allocated message id */
		public void notifyMessageIdAllocated(SendOrSaveMessage sendOrSaveMessage, com.velberia.mail.providers.Message newMessage);

		/** Is resend action */
		public boolean isEditAgain();

	}

	@VisibleForTesting
	public static class SendOrSaveMessage {
		/** The account from which to send the message. */
		final Account mAccount;
		/** The ContentValues of the message to send. */
		public final ContentValues mValues;
		/** If this is a reply or forward, the message id of the referenced message. */
		final String mRefMessageId;
		/** True to save the message, false to send it. */
		@VisibleForTesting
		public final boolean mSave;
		/**
		 * The request id to be passed back in sendOrSaveFinished so the UI can clear the toast
		 * associated with this request when it's destroyed
		 */
		final int mRequestId;

		public SendOrSaveMessage(final Context Context, final Account account, final ContentValues values,
				final String refMessageId, boolean save) {
			mAccount = account;
			mValues = values;
			mRefMessageId = refMessageId;
			mSave = save;
			// Mixes the values' hash with this object's hash, since hashCode is not overridden
			// here, so two requests with equal values still tend to get different ids.
			mRequestId = mValues.hashCode() ^ this.hashCode();
		}

		int requestId() {
			return mRequestId;
		}

	}

	/**
	 * 删除草稿
	 */
	private class DiscardTask implements Runnable {
		private Context mContext;
		private Account mAccount;
		private long mDraftId;
		private com.velberia.mail.providers.Message mDraft;

		public DiscardTask(Context context, Account account, long draftId, com.velberia.mail.providers.Message draft) {
			mContext = context;
			mAccount = account;
			mDraftId = draftId;
			mDraft = draft;
		}

		@Override
		public void run() {
			// -1 means no draft was ever stored, so there is nothing to remove.
			if (mDraftId != -1L) {
				final ContentValues values = new ContentValues();
				values.put(BaseColumns._ID, mDraftId);
				// An account with a real expunge URI expunges by id; otherwise the draft row is
				// deleted through its own uri.
				if (!mAccount.expungeMessageUri.equals(Uri.EMPTY)) {
					mContext.getContentResolver().update(mAccount.expungeMessageUri, values, null, null);
				} else {
					mContext.getContentResolver().delete(mDraft.uri, null, null);
				}
				// clean the draft id so we don't recreate the draft while
				// finishing
				mDraftId = -1L;
			}
		}
	}

	public Runnable getDiscardTask(Context context, Account account, long draftId,
			com.velberia.mail.providers.Message draft) {
		return new DiscardTask(context, account, draftId, draft);
	}

	/**
	 * Process-wide singleton that keeps the registered controllers, so handler results can be
	 * routed by identification.
	 */
	public static class TaskManager {
		private static TaskManager mManager = null;
		private ArrayList<AbstractController> mControllerList = new ArrayList<AbstractController>();

		private TaskManager() {

		}

		public synchronized static TaskManager getInstance() {
			if (mManager == null) {
				mManager = new TaskManager();
			}
			return mManager;
		}

		/**
		 * 分发任务
		 * 
		 */
		private void addTask(Runnable task) {
			// Hands every task to the shared single-thread executor; the manager keeps no queue of
			// its own.
			mSingleThreadPool.execute(task);
		}

		private void registerController(AbstractController controller) {
			// Registering the same controller twice is ignored, so lookups see it once.
			if (!mControllerList.contains(controller)) {
				mControllerList.add(controller);
			}
		}

		private void unregisterController(AbstractController controller) {
			if (mControllerList.contains(controller)) {
				mControllerList.remove(controller);
			}
		}

		/**
		 * Linear scan returning the first controller whose identification equals the given string,
		 * or null if none; the handler calls it on the main thread.
		 */
		private AbstractController getController(String identification) {
			for (AbstractController controller : mControllerList) {
				if (controller.getIdentification().equals(identification)) {
					return controller;
				}
			}
			return null;
		}

		/**
		 * Drops only the controllers; tasks already queued on the executor still run.
		 */
		public void destroy() {
			mControllerList.clear();
		}
	}

}
