/*
 * Runs compose-screen work on one shared background thread and delivers query results to the main
 * thread. Query tasks read a message URI and, optionally, an attachment row, then post the cursor
 * and attachment to a main-looper Handler. The Handler finds the registered AttachmentHandler
 * whose key equals the controller string, passes it the result, and then closes the cursor.
 * Cursors in flight are kept in pendingCursors under that list's lock, so cancelAll can drop
 * queued messages and close their cursors. Send/save and delete tasks call the content provider
 * and report back through ComposeCallback; a handler must be added with addTask before its query
 * result arrives, or the cursor is closed unused.
 */
package com.velberia.mail.compose.attachment;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.util.Rfc822Token;
import android.text.util.Rfc822Tokenizer;

import com.android.emailcommon.provider.EmailContent;
import com.velberia.common.recipient.RecentRecipients;
import com.velberia.email.logger.LogUtils;
import com.velberia.mail.providers.Account;
import com.velberia.mail.providers.MailProjections;
import com.velberia.mail.ui.model.AttachmentUri;
import com.velberia.mail.utils.ContentProviderOperationsTask;
import com.velberia.mail.utils.NamedThreadFactory;
import com.velberia.mail.utils.QuickReplyHelper;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ComposeModel {
	private static ComposeModel instance = null;
	private static Handler handler = null;
	/**
	 * A single-thread executor, so every runnable passed to execute runs one at a time, in
	 * submission order, on one thread shared by the whole process.
	 */
	private static ExecutorService executor = Executors
			.newSingleThreadExecutor(new NamedThreadFactory("ComposeActivityModel"));
	private TaskQueue taskQueue;
	private EmailContent.Attachment attachment;
	/**
	 * Holds cursors that have been posted to the handler but not yet consumed. Adding a cursor and
	 * sending its message happen under this lock, and so do removing pending messages and closing
	 * cursors in cancelAll, so a cursor is either still listed or already handed on.
	 */
	private final ArrayList<Cursor> pendingCursors = new ArrayList<Cursor>();

	private ComposeModel(Context context){
		// Bound to the main looper, so handleMessage and every onAttachmentResult call run on the
		// UI thread.
		handler = new Handler(context.getMainLooper()){
			@Override
			public void handleMessage(Message msg) {
				Bundle b = msg.getData();
				if (b != null) {
					int taskId = b.getInt("task_id");
					String controller = b.getString("task_controller");
					Object[] result = (Object[]) msg.obj;
					// Matches the order QueryTask builds the array in: index 0 holds the cursor
					// and index 1 holds the restored attachment, which may be null.
					Cursor child = result != null ? (Cursor) result[0] : null;
					if (child != null) {
						// Unlisting the cursor first means a later cancelAll will not close a
						// cursor this method is about to hand on.
						synchronized (pendingCursors) {
							pendingCursors.remove(child);
						}
					}
					AttachmentHandler handler = TaskQueue.getInstance()
							.findTask(controller);
					// No registered handler has this key, for example because it was removed or
					// cancelAll cleared the queue, so the cursor is closed here instead of being
					// left open.
					if (handler == null) {
						if (child != null && !child.isClosed())
							child.close();
						attachment = null;
						return;
					}

					if (child != null) {
						attachment = (EmailContent.Attachment) result[1];
						handler.onAttachmentResult(taskId, child,
								attachment);
						// The cursor is closed as soon as the callback returns, so a handler must
						// read what it needs from it inside onAttachmentResult.
						if (!child.isClosed())
							child.close();
						attachment = null;
					}
				}
			}
		};
		taskQueue = TaskQueue.getInstance();
	}
	/**
	 * Only the first call's context matters, because it supplies the main looper; later calls
	 * ignore their argument.
	 */
	public synchronized static ComposeModel getInstance(Context context){
		if (instance == null) {
			synchronized (ComposeModel.class) {
				instance = new ComposeModel(context);
			}
		}
		return instance;
	}

	public void addTask(AttachmentHandler task){
		taskQueue.addTask(task);
	}
	public void removeTask(AttachmentHandler task){
		taskQueue.removeTask(task);
	}
	public void execute(Runnable runnable){
		taskQueue.execute(runnable);
	}
	/**
	 * Queued executor runnables are not cancelled. A QueryTask still running afterwards posts
	 * normally, finds no task in handleMessage because the list was cleared, and has its cursor
	 * closed there.
	 */
	public void cancelAll(){
		taskQueue.clear();
		synchronized (pendingCursors) {
			handler.removeCallbacksAndMessages(null);
			for (Cursor pending : pendingCursors) {
				if (!pending.isClosed())
					pending.close();
			}
			pendingCursors.clear();
		}
	}
	public static class TaskQueue {

		private static TaskQueue instance = null;
		private ArrayList<AttachmentHandler> tasks;
		private TaskQueue() {
			tasks = new ArrayList<AttachmentHandler>();
		}

		public synchronized static TaskQueue getInstance() {
			if (instance == null) {
				instance = new TaskQueue();
			}
			return instance;
		}

		private void execute(Runnable runnable) {
			executor.execute(runnable);
		}

		/**
		 * Duplicates, judged by equals, are ignored, so one handler is listed at most once.
		 */
		private void addTask(AttachmentHandler task) {
			if(!tasks.contains(task))
				tasks.add(task);
		}

		private void removeTask(AttachmentHandler task) {
			if(tasks.contains(task))
				tasks.remove(task);
		}

		/**
		 * Linear scan that returns the first task whose getKey equals the controller string, or
		 * null if none matches.
		 */
		private AttachmentHandler findTask(String controller) {
			for(AttachmentHandler task : tasks){
				if(task.getKey().equals(controller))
					return task;
			}
			return null;
		}

		public void clear(){
			tasks.clear();
		}
	}
	private class QueryTask implements Runnable {
		private Context context;
		private Uri uri;
		private String[] projection;
		private String selection;
		private String[] selectionArgs;
		private int taskId;
		private String controllerId;
		private AttachmentUri attachmentUri;
		public QueryTask(Context context, Uri uri, String[] projection,
				String selection, String[] selectionArgs, int taskId,String controller,AttachmentUri attachmentUri) {
			this.context = context;
			this.uri = uri;
			this.projection = projection;
			this.selection = selection;
			this.selectionArgs = selectionArgs;
			this.taskId = taskId;
			this.controllerId = controller;
			this.attachmentUri = attachmentUri;
		}

		@Override
		public void run() {
			ContentResolver resolver = context.getContentResolver();
			try {
				EmailContent.Attachment loaded = null;
				if(attachmentUri != null){
					// The attachment row is restored before the query. Without an attachmentUri it
					// stays null and the handler receives a null attachment.
					loaded = EmailContent.Attachment.restoreById(context, attachmentUri.attachmentId);
				}
				Cursor cursor = resolver.query(uri, projection, selection,
						selectionArgs, null, null);
				// A null cursor posts nothing, so the handler is never called for this taskId.
				if (cursor != null) {
					Bundle b = new Bundle();
					b.putInt("task_id", taskId);
					b.putString("task_controller", controllerId);
					Message msg = new Message();
					msg.obj = new Object[]{cursor, loaded};
					msg.setData(b);
					synchronized (pendingCursors) {
						pendingCursors.add(cursor);
						handler.sendMessage(msg);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * The three factories differ only in projection and in whether an attachment is restored; none
	 * passes a selection.
	 */
	public Runnable createQueryRunnable(Context context, int taskId ,String controller, Uri uri){
		return new QueryTask(context, uri,
				MailProjections.DEFAULT_QUERY_PROJECTION,
				null, null, taskId, controller, null);
	}

	public Runnable createAttachmentQueryRunnable(Context context, int taskId ,String controller, Uri uri,AttachmentUri attachmentUri){
		return new QueryTask(context, uri,
				MailProjections.MESSAGE_PROJECTION,
				null, null, taskId, controller, attachmentUri);
	}

	public Runnable createSecondaryQueryRunnable(Context context, int taskId ,String controller, Uri uri){
		return new QueryTask(context, uri,
				MailProjections.SECONDARY_QUERY_PROJECTION,
				null, null, taskId, controller, null);
	}
	/**
	 * Callback through which the send/save task reads the current draft and hands back work.
	 */
	public interface ComposeCallback {
		/**
		 * @return true if the message is ready
		 */
		public boolean isReady();
		/**
		 * Execute the given task
		 * @param task the task to be executed
		 */
		public void execute(Runnable task);
		/**
		 * Execute the given task
		 * @param task the task to be executed
		 * @param success false when the send or save threw
		 */
		public void execute(Runnable task, boolean success);

		public com.velberia.mail.providers.Message getMessage();

		public void onMessageSaved(SaveSendRequest request,com.velberia.mail.providers.Message message);
	}

	/**
	 * Carries the values to send or save. hash is computed once in the constructor from values and
	 * this object's hashCode, so later edits to values, such as the _id that sendOrSave puts, do
	 * not change getKey.
	 */
	public static class SaveSendRequest {
		final Account account;
		final int hash;
		public final  ContentValues values;
		final String uriString;
		public final boolean save;
		public SaveSendRequest(Context context,
			       Account account, ContentValues values,String uriString,boolean save){
			this.account = account;
			this.values = values;
			this.uriString = uriString;
			this.save = save;
			this.hash = values.hashCode() ^ hashCode();
		}
		/**
		 * Return the cached hash code
		 * @return the hash code
		 */
		int getKey() {
			return hash;
		}
	}
	private class DeleteMessageTask implements Runnable {
		private Context context;
		private Account account;
		private long messageId;
		private com.velberia.mail.providers.Message message;
		public DeleteMessageTask(Context context, Account account,
				long messageId,com.velberia.mail.providers.Message message) {
			this.context = context;
			this.account = account;
			this.messageId = messageId;
			this.message = message;
		}

		@Override
		public void run() {
			// -1 means there is no saved message, so nothing is done. Resetting the id to -1
			// afterwards makes a second run a no-op.
			if(messageId != -1L){
				ContentValues values = new ContentValues();
				values.put("_id", messageId);
				// When the account has a non-empty removeMessageUri, the row is removed through an
				// update carrying its _id; otherwise message.uri is deleted directly.
				if(!account.removeMessageUri.equals(Uri.EMPTY))
					context.getContentResolver().update(account.removeMessageUri, values, null, null);
				else
					context.getContentResolver().delete(message.uri, null, null);
				messageId = -1L;
			}
		}
	}

	public Runnable createSendOrSaveRunnable(Context context, SaveSendRequest request,
											 final ComposeCallback callback,Account newAccount,boolean notifyUser) {
		return new SendOrSaveTask(context, request, callback, newAccount, notifyUser);
	}
	public Runnable createDeleteRunnable(Context context, Account account,
										 long messageId,com.velberia.mail.providers.Message message){

		return new DeleteMessageTask(context, account,
				messageId,message);
	}
	private class SendOrSaveTask implements Runnable {
		private final Context context;

		public final ComposeCallback callback;
		private Account account;
		public final SaveSendRequest request;
		private boolean notifyUser;
		private boolean succeeded = true;
		public SendOrSaveTask(Context context, SaveSendRequest request,
				final ComposeCallback callback,Account newAccount,boolean notifyUser) {
			super();
			// Uses the application context, so the queued task does not keep the caller's context
			// alive.
			this.context = context.getApplicationContext();
			this.callback = callback;
			this.request = request;
			this.account = newAccount;
			this.notifyUser = notifyUser;
		}

		@Override
		public void run() {
			long messageId = -1L;
			Account requestAccount = request.account;
			com.velberia.mail.providers.Message msg = callback.getMessage();
			if(msg != null)
				messageId = msg.id;
			// The task's account differs from the request's when their accountKey values are not
			// equal. Resetting messageId to -1 afterwards makes sendOrSave take its path for a new
			// message instead of updating the old id.
			if (account != null
					&& !requestAccount.accountKey.equals(account.accountKey)) {
				// The account changed; remove the draft saved under the other account.
				if (messageId != -1L) {
					ContentResolver resolver = context.getContentResolver();
					ContentValues values = new ContentValues();
					values.put("_id", messageId);

					if (account.removeMessageUri != null) {
						ContentProviderOperationsTask.UpdateTask task = new ContentProviderOperationsTask.UpdateTask();
						task.update(resolver, account.removeMessageUri, values, null,
								null);
					}
					messageId = -1L;
				}

			}
			// callback.isReady() is passed as inBackground, which decides whether an existing
			// message is updated by id.
			sendOrSave(messageId,request, requestAccount, callback.isReady(),notifyUser);
			// Recipients are recorded only for a send, not for a save.
			if(!request.save){
				addRecipients(context, (String)request.values.get("toAddresses"));
				addRecipients(context, (String)request.values.get("ccAddresses"));
				addRecipients(context, (String)request.values.get("bccAddresses"));

			}

			// Hands this task back to the callback with false when the send or save threw.
			callback.execute(this,succeeded);
		}

		private void addRecipients(Context context, String addresses){
			if (!TextUtils.isEmpty(addresses)) {
				Rfc822Token[] tokens = Rfc822Tokenizer.tokenize(addresses);
				ArrayList<String> names = new ArrayList<String>(tokens.length);

				for (int i = 0; i < tokens.length; ++i) {
					names.add(tokens[i].getAddress());
				}
				new RecentRecipients(context).saveAddresses(names);
			}
		}
		private void sendOrSave(long messageId, SaveSendRequest request,
				Account account, boolean inBackground,boolean notifyUser) {
			final ContentResolver resolver = context.getContentResolver();

			// An already saved message is updated in place only when the callback is not ready
			final boolean updateExisting = !inBackground
					&& messageId != -1L;

			if(request.save){
				try {
					// Updating puts _id into the shared values and passes -1 as the old message
					// id.
					if (updateExisting) {
						request.values.put("_id", messageId);
						QuickReplyHelper.callSendMethod(resolver, account, "save_message", request.values, notifyUser,-1);
					}
					else{
						// Otherwise the old id is taken from the last path segment of uriString; a
						// uriString ending in /42 gives 42. A non-numeric segment fails to parse
						// and leaves -1.
						String lastPath = Uri.parse(request.uriString).getLastPathSegment();
						long oldMessageId = -1;
						try{
							oldMessageId = Long.parseLong(lastPath);
						}catch(Exception e){
							e.printStackTrace();
						}
						Bundle bundle = QuickReplyHelper.callSendMethod(resolver, account, "save_message", request.values, notifyUser, oldMessageId);
						Uri messageUri = null;
						if (bundle != null) {
							messageUri = bundle.getParcelable("messageUri");
						}
						// The new message's URI comes back in the returned bundle under
						// "messageUri". If it is missing, onMessageSaved is not called.
						if (request.save && messageUri != null) {
							Cursor cursor = null;
							try{
								cursor = resolver.query(messageUri,
										MailProjections.MESSAGE_PROJECTION, null, null, null);
								// The saved row is read back with MESSAGE_PROJECTION and turned
								// into a Message for the callback, and the cursor is closed in
								// finally even if the callback throws.
								if(cursor != null && cursor.moveToFirst()){
									callback.onMessageSaved(request, new com.velberia.mail.providers.Message(cursor));
								}
							}finally{
								if(cursor != null)
									cursor.close();
							}
						}
					}
				} catch (Exception e) {
					// Any exception during the save marks the task failed; run then reports this
					// through callback.execute.
					LogUtils.w(e,"Send or save message exception");
					succeeded = false;
				}
			}
			else {
				try {
					if (updateExisting) {
						request.values.put("_id", messageId);
						QuickReplyHelper.callSendMethod(resolver, account, "send_message", request.values, notifyUser,-1);
					} else {
						// Sending a new message parses the old id from uriString in the same way
						// as saving, with -1 when the segment is not a number.
						String lastPath = Uri.parse(request.uriString).getLastPathSegment();
						long oldMessageId = -1;
						try{
							oldMessageId = Long.parseLong(lastPath);
						}catch(Exception e){
							e.printStackTrace();
						}
						QuickReplyHelper.callSendMethod(resolver, account, "send_message", request.values, notifyUser, oldMessageId);
					}
				} catch (Exception e) {
					// A failed send is logged and recorded in succeeded in the same way as a
					// failed save.
					LogUtils.w(e,"Send or save message exception");
					succeeded = false;
				}
			}
		}
	}
}
