/*
 * Wraps the activity's LoaderManager so that screens can watch accounts, folders and conversation
 * lists through small callback interfaces, and also runs a few one-off provider jobs on background
 * threads. Each listener... method stores the caller's callback in a shared field and hands
 * context, account or folder to one of three reusable LoaderCallbacks objects before starting the
 * loader for a fixed id. When a load finishes, that object switches on the loader id and reports
 * to whichever callback is stored at that moment. All four folder ids share one FolderLoads
 * instance and one callback field, so the latest registration decides both the inputs read by
 * onCreateLoader and the receiver of every folder result.
 */
package com.velberia.mail.ui.model;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Loader;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.emailcommon.provider.EmailContent;
import com.android.emailcommon.provider.Mailbox;
import com.velberia.common.io.MoreCloseables;
import com.velberia.email.R;
import com.velberia.email.provider.EmailProvider;
import com.velberia.emailcommon.utility.Utility;
import com.velberia.mail.browse.ConversationCursor;
import com.velberia.mail.content.CursorCreator;
import com.velberia.mail.content.ObjectCursor;
import com.velberia.mail.content.ObjectCursorLoader;
import com.velberia.mail.providers.Account;
import com.velberia.mail.providers.Folder;
import com.velberia.mail.providers.MailAppProvider;
import com.velberia.mail.providers.Settings;
import com.velberia.mail.providers.UIProvider;
import com.velberia.mail.ui.ConversationCursorLoader;
import com.velberia.mail.utils.LogTag;
import com.velberia.mail.utils.LogUtils;

import java.util.Iterator;

import org.json.JSONObject;

public class MailActivityModel {
	
	/**
	 * The ids must stay distinct because they share one LoaderManager, and each id selects a fixed
	 * branch in FolderLoads, AccountLoads or ConversationListLoader.
	 */
	private static final int LOADER_ACCOUNT_CURSOR = 0;
	private static final int LOADER_FOLDER_CURSOR = 2;
	private static final int LOADER_CONVERSATION_LIST = 4;
	private static final int LOADER_ACCOUNT_INBOX = 5;
	private static final int LOADER_SEARCH = 6;
	private static final int LOADER_ACCOUNT_UPDATE_CURSOR = 7;
	public static final int LOADER_FIRST_FOLDER = 8;
	
	protected static final String LOG_TAG = LogTag.getLogTag();
	
	
	public interface MoveMessageToOtherFolderListener
	{
		public void onMoveCompleted();
	}
	
	/**
	 * Runs on its own thread. The account id is the last path segment of account.uri: a uri ending
	 * in /5 gives 5, and a non-numeric segment throws on the worker thread. When the account has
	 * no drafts mailbox it returns without calling the listener. Otherwise it updates the message
	 * row and then notifies the listener, which must be non-null.
	 */
	public void moveMessageToDraftbox(final Context context, final Account account, final long messageId, final long flag, 
			final MoveMessageToOtherFolderListener listener)
	{
		new Thread(new Runnable() {
			@Override
			public void run() {
				long accountId = Long.parseLong(account.uri.getLastPathSegment());   
				Mailbox mailbox = Mailbox.restoreMailboxOfType(context, accountId, Mailbox.TYPE_DRAFTS);
				if (mailbox == null) {
					return;
				}
				ContentValues values = new ContentValues();
				values.put("mailboxKey", mailbox.mId);
				// Clear the reply/forward type bits and the 0x300000 status bits
				values.put("flags", ((int) flag & ~0x300003));
				values.put("syncServerId", (String) null);
				context.getContentResolver().update(ContentUris.withAppendedId(EmailContent.Message.CONTENT_URI, messageId), values, null, null);
				
				// Posting to the main looper means the listener always runs on the UI thread,
				// whatever thread called this method.
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						listener.onMoveCompleted();
					}
				});
			}
		}, "MaMoveMessageToDraftbox").start();
	}
	
	/**
	 * FolderLoads reports through these methods to the one FolderLoadCallback stored most recently
	 * by any folder listener... method.
	 */
	public interface FolderLoadCallback {
		/*
		 * This callback is called whenever FolderLoads gets new details about
		 * the current folder.
		 */
		public void onCurrentFolderUpdated(Folder folder);

		/*
		 * This callback is called whenever we change the current value of the
		 * search folder that we use for search results.
		 */
		public void onLoadSearchComplete(Folder search);
        
		public void onLoadInboxComplete(Folder inbox);
		
		public void onLoadFirstFolderComplete(Folder firstFolder);
	}
	
	/**
	 * The cursor is passed on as delivered and may be null; a null is only logged first.
	 */
	public interface AccountLoadCallback {
		public void onAllAccountsLoadedComplete(ObjectCursor<Account> cursor);
		public void onAccountUpdated(ObjectCursor<Account> cursor);
	}

	public interface ConversationListLoadCallback {
		public void onConversationListLoadComplete(ConversationCursor cursor);
		public void onConversationListLoadReset();
	}

	/**
	 * True while an outbox check is running. A second call during that time returns at once and
	 * shows no toast.
	 */
	private boolean mSyncingOutbox = false;
	/**
	 * Counts the rows in the folder's mailbox that match the selection, using the last segment of
	 * the folder's full uri as the mailbox key. If any row matches it requests a sync; otherwise
	 * it shows the failure toast. A query exception is printed and counts as no rows, so the toast
	 * appears.
	 */
	public void doSyncOutbox(final Context context,final Folder folder) {
		if (mSyncingOutbox) {
			return;
		}

		mSyncingOutbox = true;

		new Thread(new Runnable() {
			@Override
			public void run() {
				boolean unsend = false;

				Cursor cursor = null;
				try {
					String mailboxKey = folder.folderUri.fullUri.getLastPathSegment();

					cursor = context.getContentResolver().query(EmailContent.Message.CONTENT_URI,
							EmailContent.Message.CONTENT_PROJECTION,
							"mailboxKey=? and (syncServerId is null or syncServerId<3)",
							new String[] { mailboxKey }, null);
					if ((cursor != null) && (cursor.getCount() > 0)) {
						unsend = true;
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (cursor != null)
						cursor.close();
					cursor = null;
				}

				if (unsend) {
					requestSync(context,folder);
				} else {
					Utility.showToast(context, context.getString(R.string.outbox_alert_failed_edit_resend), Toast.LENGTH_SHORT);
				}

				// The flag is reset after either branch so that a later call can start a new
				// check.
				mSyncingOutbox = false;
			}
		}, "MaDoSyncOutbox").start();
	}
	
	/**
	 * Builds EmailContent.CONTENT_URI + "/uirefresh/" + id, for example ".../uirefresh/12" for a
	 * folder uri ending in 12. Only the query call itself matters here, and its cursor is closed
	 * quietly. Long.parseLong throws if the segment is not numeric.
	 */
	private void requestSync(Context context,Folder folder) {

			String fullLastPath = folder.folderUri.fullUri.getLastPathSegment();
			Long id = Long.parseLong(fullLastPath);
			final Uri refreshUri = Uri.parse(EmailContent.CONTENT_URI + "/uirefresh" +"/" + id);
		    MoreCloseables.closeQuietly(context.getContentResolver().query(refreshUri, null, null, null, null));
	}
	
	/**
	 * Every listener... call overwrites these single callback fields, so a loader that finishes
	 * later reports to the newest callback of its kind.
	 */
	private ConversationListLoadCallback mConversationListLoadCallback;
	private FolderLoadCallback mFolderLoaderCallback;
	private AccountLoadCallback mAccountLoaderCallback;
	private final AccountLoads mAccountLoader = new AccountLoads();
	private final FolderLoads mFolderLoader = new FolderLoads();
	private final ConversationListLoader mListCursorLoader = new ConversationListLoader();
	
	/**
	 * Destroying the loader stops any further results for that id. These unregist methods must use
	 * the same ids that the listener... methods start.
	 */
	public void unregistInboxListener(Activity activity) {
		activity.getLoaderManager().destroyLoader(LOADER_ACCOUNT_INBOX);
	}
	
	public void unregistSearchboxListener(Activity activity) {
		activity.getLoaderManager().destroyLoader(LOADER_SEARCH);
	}
	
	public void unregistFirstFolderListener(Activity activity) {
		activity.getLoaderManager().destroyLoader(LOADER_FIRST_FOLDER);
	}

	/**
	 * initLoader reuses an existing loader with this id, so a repeated call keeps the running
	 * accounts loader and can redeliver its last result rather than querying again.
	 */
	public void listenerAllAccount(Activity activity, AccountLoadCallback accountLoadCallback) {
		mAccountLoaderCallback = accountLoadCallback;
		mAccountLoader.setLoadInfor(activity.getBaseContext());
		activity.getLoaderManager().initLoader(LOADER_ACCOUNT_CURSOR, Bundle.EMPTY, mAccountLoader);
	}
	
	public void listenerAccountUpdated(Activity activity, Account account, AccountLoadCallback accountLoadCallback) {
		mAccountLoaderCallback = accountLoadCallback;
		mAccountLoader.setLoadInfor(activity.getBaseContext(), account);
		restartOptionalLoader(activity, LOADER_ACCOUNT_UPDATE_CURSOR, mAccountLoader, Bundle.EMPTY);
	}

	/**
	 * onCreateLoader runs only for a new loader. If a loader already exists it is restarted, so
	 * that it reads the newly stored folder; initLoader would keep loading the old folder.
	 */
	public void listenerFolderUpdated(Activity activity, Folder folder, FolderLoadCallback folderLoadCallback) {
		mFolderLoaderCallback = folderLoadCallback;
		mFolderLoader.setLoadInfor(activity.getBaseContext(), folder);
		if (null == activity.getLoaderManager().getLoader(LOADER_FOLDER_CURSOR)) {
			activity.getLoaderManager().initLoader(LOADER_FOLDER_CURSOR, Bundle.EMPTY, mFolderLoader);
		} else {
			activity.getLoaderManager().restartLoader(LOADER_FOLDER_CURSOR, Bundle.EMPTY, mFolderLoader);
		}
	}

	public void listenerInboxLoadedComplete(Activity activity, Account account, Folder folder, FolderLoadCallback folderLoadCallback) {
		mFolderLoaderCallback = folderLoadCallback;
		mFolderLoader.setLoadInfor(activity.getBaseContext(), account, folder);
		restartOptionalLoader(activity, LOADER_ACCOUNT_INBOX, mFolderLoader, Bundle.EMPTY);
	}

	/**
	 * The query travels in the args under "query", and the LOADER_SEARCH branch of onCreateLoader
	 * reads it from there.
	 */
	public void listenerSearchFolderLoadedComplete(Activity activity, String query, Account account, Folder folder, FolderLoadCallback folderLoadCallback) {
		mFolderLoaderCallback = folderLoadCallback;
		final Bundle args = new Bundle(1);
		args.putString("query", query);
		mFolderLoader.setLoadInfor(activity.getBaseContext(), account, folder);
		restartOptionalLoader(activity, LOADER_SEARCH, mFolderLoader, args);
	}

	/**
	 * Only the context is updated here, so mAccount and mFolder keep the values from earlier
	 * calls. The folder list uri is passed in args instead.
	 */
	public void listenerFirstFolderLoadedComplete(Activity activity, Uri folderListUri, FolderLoadCallback folderLoadCallback) {
		mFolderLoaderCallback = folderLoadCallback;
		final Bundle args = new Bundle(1);
		args.putParcelable("folderUri", folderListUri);
		mFolderLoader.setLoadInfor(activity.getBaseContext());
		restartOptionalLoader(activity, LOADER_FIRST_FOLDER, mFolderLoader, args);
	}
	
	/**
	 * Destroying the old loader before restarting discards it and its data, so the new load does
	 * not run next to a stale one. Any onLoaderReset that the destroy triggers fires before the
	 * new result.
	 */
	private void restartOptionalLoader(Activity activity,int loaderId,
			LoaderManager.LoaderCallbacks callback, Bundle args) {
		LoaderManager loadManager = activity.getLoaderManager();
		loadManager.destroyLoader(loaderId);
		loadManager.restartLoader(loaderId, args, callback);
	}
	
	/**
	 * The request is accepted only while no callback is stored or when the same callback is passed
	 * again. This field is assigned nowhere else in the class, so a different callback is ignored.
	 * A null account or folder is also ignored silently. The JSON filter goes under "message" only
	 * when it is non-empty.
	 */
	public void ListenerConversationListUpdated(Activity activity, Account account, Folder folder, String jsonString, ConversationListLoadCallback conversationListLoadCallback) {

		if ((mConversationListLoadCallback == null || mConversationListLoadCallback == conversationListLoadCallback) && (null != account && null != folder)) {
			mConversationListLoadCallback = conversationListLoadCallback;
			mListCursorLoader.setLoadInfor(activity);
			Bundle bundle = new Bundle();
			bundle.putParcelable("account", account);
			bundle.putParcelable("folder", folder);
			if (!TextUtils.isEmpty(jsonString)) {
				bundle.putString("message", jsonString);
			}
			restartOptionalLoader(activity, LOADER_CONVERSATION_LIST, mListCursorLoader, bundle);
		}
	}

	/**
	 * Queries on the AsyncTask thread pool and builds a Folder from the first row. The result is
	 * null for a null or empty cursor. onPostExecute delivers it on the UI thread. Exceptions
	 * thrown by the query are not caught here.
	 */
	public void loadFolder(final Context context, final Uri uri, final String[] Projection,
			final LoadFolderListener listener) {
		new AsyncTask<Void, Void, Folder>() {
            @Override
            protected Folder doInBackground(Void... params) {
                Folder folder = null;
                Cursor cursor = context.getContentResolver().query(uri, Projection, null,
                        null, null);
                if (cursor != null) {
                    try {
                        if (cursor.moveToFirst()) {
                        	folder = new Folder(cursor);
                        }
                    } finally {
                        cursor.close();
                    }
                }

                return folder;
            }

            @Override
            protected void onPostExecute(Folder result) {
            	listener.onLoadComplete(result);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	public interface LoadFolderListener{
		public void onLoadComplete(Folder folder);
	}

	/**
	 * One instance serves the folder, inbox, search and first-folder ids. Its fields hold whatever
	 * the latest setLoadInfor call stored, and they are read only when onCreateLoader runs.
	 */
	private class FolderLoads implements LoaderManager.LoaderCallbacks<ObjectCursor<Folder>> {
		Context mContext;
		Folder mFolder;
		Account mAccount;

		public void setLoadInfor(Context context) {
			mContext = context;
		}

		public void setLoadInfor(Context context, Folder folder) {
			mContext = context;
			mFolder = folder;
		}

		public void setLoadInfor(Context context, Account account, Folder folder) {
			mContext = context;
			mAccount = account;
			mFolder = folder;
		}
		
		/**
		 * Returns null for an unknown id after a wtf log, and also for the inbox id when no uri
		 * can be found.
		 */
		@Override
		public Loader<ObjectCursor<Folder>> onCreateLoader(int id, Bundle args) {
			ObjectCursorLoader<Folder> loader = null;

			final String[] UIProjection = UIProvider.FOLDERS_PROJECTION;

			switch (id) {
			case LOADER_FOLDER_CURSOR:
				LogUtils.d(LOG_TAG, "LOADER_FOLDER_CURSOR created", new Object[0]);
				loader = new ObjectCursorLoader<Folder>(mContext, mFolder.folderUri.fullUri, UIProjection,
						Folder.FACTORY);
				final int folderItemUpdateDelayMs = mContext.getResources().getInteger(
						R.integer.folder_item_refresh_delay_ms);
				// The throttle limits reloads caused by content changes to at most one per
				// configured delay.
				loader.setUpdateThrottle(folderItemUpdateDelayMs);
				break;
			case LOADER_ACCOUNT_INBOX:
				LogUtils.d(LOG_TAG, "LOADER_ACCOUNT_INBOX created", new Object[0]);
				// Uri.EMPTY means there is no default inbox, so the account's whole folder list is
				// loaded instead; onLoadFinished then searches those rows for an inbox.
				Uri uri = Settings.getDefaultInboxUri(mAccount.settings);
				if (uri.equals(Uri.EMPTY)) {
					uri = mAccount.folderListUri;
				}
				LogUtils.d(LOG_TAG, "Loading the default inbox: %s", uri);
				if (uri != null) {
					loader = new ObjectCursorLoader<Folder>(mContext, uri, UIProjection,
							Folder.FACTORY);
				}
				break;
			case LOADER_SEARCH:
				loader = Folder.forSearchResults(mAccount, args.getString("query"), mContext);
				break;
			case LOADER_FIRST_FOLDER:
				LogUtils.d(LOG_TAG, "LOADER_FIRST_FOLDER created", new Object[0]);
				final Uri folderUri = (Uri)args.getParcelable("folderUri");
				loader = new ObjectCursorLoader<Folder>(mContext, folderUri, UIProjection, Folder.FACTORY);
				break;
			default:
				LogUtils.wtf(LOG_TAG, "FolderLoads.onCreateLoader(%d) for invalid id", id);
				break;
			}
			return loader;
		}

		/**
		 * A null cursor is only logged. The inbox, current-folder and search branches still call
		 * their callback with null, while the first-folder branch calls nothing.
		 */
		@Override
		public void onLoadFinished(Loader<ObjectCursor<Folder>> loader, ObjectCursor<Folder> data) {
			Folder inbox;
			Folder firstFolder;
			if (null == data) {
				LogUtils.e(LOG_TAG, "Received null cursor from loader id: %d", loader.getId());
			}
			switch (loader.getId()) {
			case LOADER_ACCOUNT_INBOX:
				inbox = null;
				if (data != null && !data.isClosed()) {
					// Id of the combined inbox across all accounts
					long virtualInboxId = EmailProvider.getVirtualMailboxId(
							0x10000000L, Mailbox.TYPE_INBOX);
					// The first row is checked, then the loop continues from the second row. For
					// rows [Sent, Inbox], Sent fails and the loop matches Inbox. A non-numeric uri
					// segment throws; the exception is caught and inbox stays null.
					try {
					    if (data.moveToFirst()) {
						    Folder folderTmp = data.getModel();
						    // Long.valueOf is unboxed for ==, so the ids are compared by value and
						    // not by object identity.
						    if (folderTmp.isInbox() || Long.valueOf(folderTmp.conversationListUri.getLastPathSegment()) == virtualInboxId) {
						    	inbox = folderTmp;
						    } 
					    }
					    if (inbox == null) {
						    while (data.moveToNext()) {
							    Folder folderTmp = data.getModel();
							    if (folderTmp.isInbox() || Long.valueOf(folderTmp.conversationListUri.getLastPathSegment()) == virtualInboxId) {
							    	inbox = folderTmp;
							    	break;
							    }
						    }
					    }
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				mFolderLoaderCallback.onLoadInboxComplete(inbox);
				break;
			case LOADER_FIRST_FOLDER:
				// An empty result triggers no callback at all, so callers receive nothing rather
				// than null.
				if (data != null && data.getCount() > 0 && data.moveToFirst()) {
					firstFolder = data.getModel();
					mFolderLoaderCallback.onLoadFirstFolderComplete(firstFolder);
				}
				break;	
			case LOADER_FOLDER_CURSOR:
				final Folder currentFolder;

				if (data != null && data.moveToFirst()) {
					currentFolder = data.getModel();
				} else {
					currentFolder = null;
				}
				mFolderLoaderCallback.onCurrentFolderUpdated(currentFolder);
				break;
			case LOADER_SEARCH:
				Folder searchRsultsFolder = null;
				if (data != null && data.getCount() > 0) {
					data.moveToFirst();
					searchRsultsFolder = data.getModel();
				}
				mFolderLoaderCallback.onLoadSearchComplete(searchRsultsFolder);
				break;
			}
		}

		@Override
		public void onLoaderReset(Loader<ObjectCursor<Folder>> loader) {

		}
	}
	
	private class AccountLoads implements LoaderManager.LoaderCallbacks<ObjectCursor<Account>> {
		Context mContext;
		Account mAccount;

		public void setLoadInfor(Context context) {
			mContext = context;
		}

		public void setLoadInfor(Context context, Account account) {
			mContext = context;
			mAccount = account;
		}

		/**
		 * Every account load uses the same projection and factory, so both ids yield cursors of
		 * Account objects.
		 */
		final String[] mProjection = UIProvider.ACCOUNTS_PROJECTION;
		final CursorCreator<Account> mFactory = Account.FACTORY;
		@Override
		public Loader<ObjectCursor<Account>> onCreateLoader(int id, Bundle args) {
			ObjectCursorLoader<Account> loader = null;

			switch (id) {
			case LOADER_ACCOUNT_CURSOR:
				LogUtils.d(LOG_TAG, "LOADER_ACCOUNT_CURSOR created", new Object[0]);
				loader = new ObjectCursorLoader<Account>(mContext, MailAppProvider.getAccountsUri(),
						mProjection, mFactory);
				break;
			case LOADER_ACCOUNT_UPDATE_CURSOR:
				LogUtils.d(LOG_TAG, "LOADER_ACCOUNT_UPDATE_CURSOR created", new Object[0]);
				loader = new ObjectCursorLoader<Account>(mContext, mAccount.uri,
						mProjection, mFactory);
				break;
			default:
				LogUtils.wtf(LOG_TAG, "Got an id  (%d) that I cannot create!", (int) id);
				break;
			}
			return loader;
		}

		/**
		 * Results are dropped while no account callback is set, since both branches check for
		 * null.
		 */
		@Override
		public void onLoadFinished(Loader<ObjectCursor<Account>> loader, ObjectCursor<Account> data) {

			if (null == data) {
				LogUtils.e(LOG_TAG, "Received null cursor from loader id: %d", loader.getId());
			}
			switch (loader.getId()) {
			case LOADER_ACCOUNT_CURSOR:
				if (mAccountLoaderCallback != null) {
					mAccountLoaderCallback.onAllAccountsLoadedComplete(data);
				}
				break;
			case LOADER_ACCOUNT_UPDATE_CURSOR:
				if (mAccountLoaderCallback != null) {
					mAccountLoaderCallback.onAccountUpdated(data);
				}
				break;
			}
		}

		@Override
		public void onLoaderReset(Loader<ObjectCursor<Account>> loader) {

		}

	}

	private class ConversationListLoader implements
			LoaderManager.LoaderCallbacks<ConversationCursor> {
		Activity mActivity;

		public void setLoadInfor(Activity activity) {
			mActivity = activity;
		}

		/**
		 * Returns null when args lack an account or folder. Each JSON key becomes a query
		 * parameter, so {"read":"1"} turns uri into uri?read=1. If the JSON cannot be parsed, the
		 * parameters added before the failure are kept; when the constructor itself fails, that is
		 * the plain list uri.
		 */
		@Override
		public Loader<ConversationCursor> onCreateLoader(int id, Bundle args) {
			ConversationCursorLoader listCursorLoader = null;
			final Account account = (Account) args.getParcelable("account");
			final Folder folder = (Folder) args.getParcelable("folder");
			final String josnCondition = args.getString("message");
			if (null != account && null != folder) {
				Uri uriList = folder.conversationListUri;
				if (null != josnCondition) {
					// Each key of the JSON filter becomes a query parameter of the list uri
					Uri.Builder urlBuidler = folder.conversationListUri.buildUpon();
					try {
						JSONObject json = new JSONObject(josnCondition);
						Iterator<String> iter = json.keys();
						while (iter.hasNext()) {
							String key = iter.next();
							String value = json.getString(key);
							urlBuidler.appendQueryParameter(key, value);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					uriList = urlBuidler.build();
				}
				listCursorLoader = new ConversationCursorLoader(mActivity,
						account, uriList, folder.name);
			}

			return listCursorLoader;
		}

		@Override
		public void onLoadFinished(Loader<ConversationCursor> loader, ConversationCursor data) {
			LogUtils.d(LOG_TAG,
					"IN AAC.ConversationCursor.onLoadFinished, data=%s loader=%s this=%s",
					data, loader, this);

			// This is safe to call without a null check because ListenerConversationListUpdated
			// stores the callback before it starts this loader.
			mConversationListLoadCallback.onConversationListLoadComplete(data);
		}

		@Override
		public void onLoaderReset(Loader<ConversationCursor> loader) {
			LogUtils.d(LOG_TAG,
					"IN AAC.ConversationCursor.onLoaderReset, loader=%s this=%s", loader,
					this);
			// This is also reached when restartOptionalLoader destroys a loader that has already
			// delivered data.
			mConversationListLoadCallback.onConversationListLoadReset();
		}
	}
}
