/*
 * Shows one conversation inside a SecureConversationActivity. The fragment reads the account and
 * conversation from its arguments and keeps view state and visibility flags across recreation.
 * Once its activity exists, it asks BodySyncManager to fetch the message body and shows a progress
 * dialog while it waits. Two loader callback objects feed subclasses: the conversation loader
 * passes a loaded ConversationCursor2 to onConversationCursorChanged, and the background
 * MessageLoader builds a keyed map of message, body, encryption and action-mode entries that
 * reaches onMessageLoaded. The fragment's messageCursor and destroyed flag are shared with that
 * loader thread, and both sides guard them by synchronizing on the fragment.
 */
package com.velberia.mail.secureconversation.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.LoaderManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Loader;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.Toast;

import com.android.emailcommon.provider.Encrypt;
import com.android.emailcommon.provider.EmailContent;
import com.android.emailcommon.provider.Mailbox;
import com.android.emailcommon.provider.MessageExt;
import com.velberia.email.EmailApplication;
import com.velberia.email.R;
import com.velberia.email.activity.setup.AccountQueryHelper;
import com.velberia.email.logger.LogUtils;
import com.velberia.email.provider.EmailProvider;
import com.velberia.email.provider.MailUtils;
import com.velberia.email.statistics.MailStatistics;
import com.velberia.email.ui.dialog3.DownloadProgressDialogFragment;
import com.velberia.emailcommon.utility.ToastUtils;
import com.velberia.emailrecognize.EmailRecognizeEngine;
import com.velberia.invoice.provider.InvoiceContent;
import com.velberia.mail.browse.ConversationCursor2;
import com.velberia.mail.browse.ConversationMessage;
import com.velberia.mail.browse.ConversationSource;
import com.velberia.mail.browse.ConversationViewHeader;
import com.velberia.mail.content.CursorLoaderBase;
import com.velberia.mail.content.LoaderResult;
import com.velberia.mail.providers.Account;
import com.velberia.mail.providers.Address;
import com.velberia.mail.providers.Attachment;
import com.velberia.mail.providers.Conversation;
import com.velberia.mail.providers.ListParams;
import com.velberia.mail.providers.MailProjections;
import com.velberia.mail.secureconversation.SecureConversationActivity;
import com.velberia.mail.ui.BodySyncManager;
import com.velberia.mail.ui.ConversationRunnable;
import com.velberia.mail.ui.ConversationViewHelper;
import com.velberia.mail.ui.ConversationViewState;
import com.velberia.mail.ui.MailWebViewClient;
import com.velberia.mail.ui.ResultLoader;
import com.velberia.mail.utils.MailUtils2;
import com.velberia.mailencrypt.MailEncryptEngine;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class AbstractConversationViewFragment extends Fragment
        implements ConversationViewHeader.ConversationViewHeaderListener,
        ConversationSource, ConversationCursor2.ConversationCursorListener {

    /**
     * Each saved-state key starts with the fully qualified class name, so the entries stay apart
     * from any other keys written into the same outState Bundle.
     */
    private static final String viewStateKey = AbstractConversationViewFragment.class.getName()
            + "viewstate";
    private static final String userVisibleKey = AbstractConversationViewFragment.class.getName()
            + "uservisible";
    private static final String detachedKey = AbstractConversationViewFragment.class.getName()
            + "detached";
    private static final String conversationTransformedKey = AbstractConversationViewFragment.class
            .getName()
            + "conversationtransformed";
    private static final String conversationRevertedKey = AbstractConversationViewFragment.class
            .getName()
            + "conversationreverted";
    /**
     * First read from the "account" argument. onActivityCreated then replaces it with the
     * activity's account and hands it to the controller.
     */
    protected Account account;
    /**
     * This class never assigns it, yet onActivityCreated calls setActivity and setAccount on it,
     * so a subclass must set it before that callback runs.
     */
    protected MailWebViewClient controller;
    protected SecureConversationActivity activity;

    /**
     * Created lazily by getViewHelper from the application context, so getViewHelper only works
     * after onActivityCreated has set context.
     */
    private ConversationViewHelper viewHelper;

    /**
     * Restored from saved state or made by createViewState. It can be null after a restore if no
     * state was written, because onSaveInstanceState only stores a non-null value.
     */
    protected ConversationViewState viewState;
    /**
     * Nothing in this class assigns it, so onChangeFolders logs an error and returns while it is
     * null.
     */
    private MenuItem changeFolderItem;

    protected Conversation conversation;
    /**
     * Holds the last loaded cursor from the conversation loader. handleConversationResult compares
     * it by identity to skip a redelivered result, and resets it to null on an empty result, an
     * unloaded result or a loader reset.
     */
    private ConversationCursor2 conversationCursor;
    protected String threadUri;
    /**
     * Set only when a loaded map carries a "message" entry, and cleared on loader reset.
     * popOutIfEmpty uses it to decide between popping out now and deferring.
     */
    private ConversationMessage currentMessage;

    /**
     * Persisted across recreation. It blocks menu actions while false and decides whether an empty
     * conversation pops out or is ignored as offscreen.
     */
    private boolean userVisible;
    private boolean onFront = true;

    /**
     * Holds the application context, which is null until onActivityCreated. The conversation
     * loader's onCreateLoader returns null while it is unset.
     */
    private Context context;

    /**
     * Written on the MessageLoader background thread and closed by onDestroy on the UI thread.
     * Both sides hold the fragment's monitor, so a cursor is never stored after destruction.
     */
    private Cursor messageCursor;
    /**
     * Set under the fragment's lock in onDestroy. MessageLoader checks it under the same lock and
     * closes its fresh cursor instead of storing it.
     */
    private boolean destroyed;

    private final MessageLoaderCallbacks messageLoaderCallbacks = new MessageLoaderCallbacks();
    private final ConversationLoaderCallbacks conversationLoaderCallbacks = new ConversationLoaderCallbacks();

    /**
     * A flag reported through isVisibleHint. It is kept apart from userVisible, which drives menus
     * and popping out.
     */
    private boolean visibleHint = true;
    /**
     * Read by onConversationSeen2. When true, the conversation and current message are not marked
     * read, but the controller is still told the conversation was seen.
     */
    private boolean suppressMarkingViewed;
    /**
     * Set by popOutIfEmpty and persisted. While true, an empty result from either loader pops out
     * even if the conversation cursor still reports that it is waiting for results.
     */
    private boolean popOutPending;
    private boolean conversationTransformed;
    private boolean conversationReverted;

    /**
     * The cache of known addresses for the current conversation.
     */
    protected final Map<String, Address> addressCache = Collections
            .synchronizedMap(new HashMap<String, Address>());

	/**
	 * Holds at most one progress dialog at a time: downloadBody dismisses any existing one before
	 * adding a new one, and dismissDownloadingDialog clears the field.
	 */
	private DownloadProgressDialogFragment downloadingDialog;
    
	/**
	 * The handler used to post work to the UI thread.
	 */
	private final Handler handler = new Handler();


	  /**
	   * Puts only the "account" entry. readArguments also reads "conversation_", so callers must
	   * add that entry to the returned Bundle themselves.
	   */
	  public static Bundle newArguments(Account account) {
	        Bundle args = new Bundle();
	        args.putParcelable("account", account);
	        return args;
	    }

    /**
     * Constructor needs to be public to handle orientation changes and activity lifecycle events.
     */
    public AbstractConversationViewFragment() {
        super();

    }

    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);

        // readArguments must run first, because updateThreadUri needs both the account and the
        // conversation.
        readArguments();
        updateThreadUri();
        LogUtils.d("onCreate in ConversationViewFragment (this=%s)",
                    this);
        setHasOptionsMenu(true);

        // On a restore, both loader-related flags default to false if their keys are missing. A
        // fresh start builds a new view state and leaves popOutPending false.
        if (savedState != null) {
            viewState = savedState.getParcelable(viewStateKey);
            userVisible = savedState.getBoolean(userVisibleKey);
            popOutPending = savedState.getBoolean(detachedKey, false);
            conversationTransformed = savedState.getBoolean(conversationTransformedKey, false);
            conversationReverted = savedState.getBoolean(conversationRevertedKey, false);
        } else {
            viewState = createViewState();
            conversationTransformed = false;
            conversationReverted = false;
        }
    }

    /** Loads arguments into the respective fields. */
    protected void readArguments() {
        // Requires arguments to have been set on the fragment. Either value may be null if its key
        // is absent, and later code such as onActivityCreated dereferences conversation.
        final Bundle args = getArguments();
        account = args.getParcelable("account");
        conversation = args.getParcelable("conversation_");
    }
    
	/**
	 * Runs only when a conversation exists and its loadState is not 1. It shows a progress dialog,
	 * copies sync identifiers from the conversation into a MessageBody, and queues a body-open
	 * request on a background thread; every path that queues nothing dismisses the dialog again.
	 */
	public void downloadBody(final Long messageId) {
		if (conversation != null
				&& 1 != conversation.loadState) {
			// Requires the fragment to be attached, since getActivity is dereferenced directly.
			FragmentManager fragmentManger = this.getActivity()
					.getFragmentManager();

			dismissDownloadingDialog();
			downloadingDialog = new DownloadProgressDialogFragment();
			// Committed with commitAllowingStateLoss, so adding the dialog does not throw when the
			// activity has already saved its state.
			fragmentManger.beginTransaction()
					.add(downloadingDialog, "DownloadingDialog")
					.commitAllowingStateLoss();

			// The MessageBody only supplies the syncServerId, accountKey and mailboxKey used by
			// the request below.
			final EmailContent.MessageBody message = new EmailContent.MessageBody();
			message.copyFromConversation(getConversation());

			if (message == null) {
				dismissDownloadingDialog();
			} else {
				final BodySyncManager.BodySyncCallback callback = newBodySyncCallback();

				final BodySyncManager bodySyncManager = BodySyncManager
						.getInstance(EmailApplication.getInstance());
				final ArrayList<String> ids = new ArrayList<String>();
				ids.add(message.syncServerId);
				
				// The request is queued only when the base URI's last path segment is a non-empty
				// run of digits. For example, a URI ending in "/42" queues it, while a missing URI
				// or one ending in "/abc" only dismisses the dialog.
				if (conversation.conversationBaseUri != null) {
					String str = conversation.conversationBaseUri.getLastPathSegment();
					if (!TextUtils.isEmpty(str) && TextUtils.isDigitsOnly(str)) {
						final long conversationId = Long.valueOf(str);
						// The request is made on a named worker thread, so the callback below may
						// run off the UI thread.
						new Thread(new Runnable() {
							@Override
							public void run() {
                                bodySyncManager.addBodyOpenRequest(message.accountKey, message.mailboxKey, ids,
										callback);
							}
						}, "BodyOpen-AbstractFragment").start();

					} else {
						dismissDownloadingDialog();
					}	
				} else {
					dismissDownloadingDialog();
				}
				
			}
		}

	}
    
	/**
	 * Hook run on the handler thread after the failure toast has been shown. Subclasses override
	 * it to react to a failed body download.
	 */
	protected void onBodyDownloadFailed() {
		// give a chance to do something in subclasses
	}

	/**
	 * The callback ends the progress dialog in three of its four cases. onSuccess and onFinished
	 * dismiss it directly, while onFailure posts the dismissal and a toast to the handler;
	 * onQueued does nothing.
	 */
	private BodySyncManager.BodySyncCallback newBodySyncCallback() {
		return new BodySyncManager.BodySyncCallback() {

			@Override
			public void onQueued() {
			}

			@Override
			public void onSuccess() {
				dismissDownloadingDialog();
			}
			
			@Override
			public void onFailure() {
			    // Posted to the handler so the dialog dismissal and the toast run on the looper of
			    // the thread that created this fragment, not on the sync callback's thread.
			    handler.post(new Runnable(){

					@Override
					public void run() {
						dismissDownloadingDialog();
						
						// Picks the toast text by network state: no network gives the
						// network-unavailable message, otherwise the generic body-download failure
						// message.
						if (!MailUtils.isNetworkAvailable(context)) {
							ToastUtils.showToast(context,
									R.string.mail_header_network_not_available, Toast.LENGTH_LONG);
						} else {
							ToastUtils.showToast(context,
									R.string.mail_header_message_body_download_failed, Toast.LENGTH_LONG);
						}
						
						onBodyDownloadFailed();
					}});
			}

			@Override
			public void onFinished() {
				dismissDownloadingDialog();
			}
		};
	}

	/**
	 * Safe to call repeatedly, because clearing the field makes later calls do nothing. Dismissing
	 * with state loss allowed avoids an exception after the state has been saved.
	 */
	public void dismissDownloadingDialog() {
		if (downloadingDialog != null) {
			downloadingDialog.dismissAllowingStateLoss();
			downloadingDialog = null;
		}
	}

	protected void updateThreadUri() {
        if (account != null && account.getEmailAddress() != null && conversation != null) {
            threadUri = "x-thread://" + account.getEmailAddress().hashCode() + "/" + conversation.id;
        }
    }

    @Override
    public String toString() {
        String supe = super.toString();
        // The conversation is added to the text only when debug logging is enabled. Otherwise the
        // plain Fragment description is returned.
        if (LogUtils.isLoggable(LogUtils.DEBUG) && conversation == null) {
            return supe;
        } else if (LogUtils.isLoggable(LogUtils.DEBUG) && conversation != null) {
            return "(" + supe + " conv=" + conversation + ")";
        } else {
            return supe;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Activity activity = getActivity();
        
        // This only logs. Execution continues, and the cast below needs a
        // SecureConversationActivity whenever the activity is not finishing.
        if (!(activity instanceof SecureConversationActivity)) {
            LogUtils.wtf("ConversationViewFragment expects only a SecureConversationActivity to" +
                    "create it. Cannot proceed.");
        }

        // Nothing is bound to a missing or finishing activity, so context stays null in that case
        // and the body download is not started.
        if (activity != null && !activity.isFinishing()) {
            this.activity = (SecureConversationActivity) activity;
            this.context = activity.getApplicationContext();
            controller.setActivity(activity);
            // The activity's account replaces the one from the arguments. threadUri is rebuilt
            // because it depends on the account address.
            account = this.activity.getAccount();
            updateThreadUri();

            controller.setAccount(account);
            
			//从服务器下载原始邮件
			downloadBody(conversation.id);
        }
    }

    @Override
    public Context getContext() {
        // Returns the application context stored in onActivityCreated, not the hosting activity,
        // and gives null before that callback.
        return context;
    }

    /**
     * Returns the conversation shown by this view.
     */
    @Override
    public Conversation getConversation() {
        return conversation;
    }

    public ConversationMessage getCurrentMessage() {
        return currentMessage;
    }

    public Handler getHandler() {
        return handler;
    }

    public MessageLoaderCallbacks getMessageLoaderCallbacks() {
        return messageLoaderCallbacks;
    }

    public ConversationViewHelper getViewHelper() {
        // Built on first use and then reused for the fragment's lifetime.
        if (viewHelper == null) {
            viewHelper = new ConversationViewHelper(context);
        }

        return viewHelper;
    }

    @Override
    public Account getAccount() {
        return account;
    }

    @Override
    public void setVisibleHint(boolean isVisibleToUser) {
        // Only stores the flag. Unlike setUserVisible, it triggers no callback.
        visibleHint = isVisibleToUser;
    }

    @Override
    public boolean isVisibleHint() {
        return visibleHint;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Menu selections are ignored while the fragment is not user visible. With debug logging
        // on, the fragment state is dumped to help trace the stray call.
        if (!isUserVisible()) {
            LogUtils.e("ACVF ignoring onOptionsItemSelected b/c userVisibleHint is false. f=%s",
                    this);
            if (LogUtils.isLoggable(Log.DEBUG)){
                LogUtils.e(com.velberia.mail.utils.MailUtils.dumpFragment(this));
            }
            return false;
        }

        switch (item.getItemId()) {
        }

        return false;
    }

    @Override
    public void onChangeFolders() {
        // changeFolderItem must be set before the change-folders request can be forwarded to the
        // activity's own option handling.
        if (changeFolderItem == null) {
            LogUtils.e("unable to open 'change folders' dialog for a conversation");
            return;
        }

        activity.onOptionsItemSelected(changeFolderItem);
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // A null view state is left out, which is why onCreate may restore a null viewState.
        if (viewState != null) {
            outState.putParcelable(viewStateKey, viewState);
        }

        outState.putBoolean(userVisibleKey, userVisible);
        outState.putBoolean(detachedKey, popOutPending);
        outState.putBoolean(conversationTransformedKey, conversationTransformed);
        outState.putBoolean(conversationRevertedKey, conversationReverted);
    }

    @Override
    public void onDestroyView() {

        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    	// Uses the same monitor that MessageLoader holds while storing its cursor. A load that
    	// finishes concurrently either sees destroyed and closes its own cursor, or has already
    	// stored it, and then it is closed here.
    	synchronized (this) {
    		destroyed = true;
    		if(messageCursor != null && !messageCursor.isClosed())
    		{
    			messageCursor.close();
    		}
    	}
    	
    }

    public void setUserVisible(boolean visible) {
        LogUtils.v("in CVF.setHint, val=%s (%s)", visible, this);

        // onBecomeVisible fires only on a change from hidden to visible. Calling
        // setUserVisible(true) twice runs it once, and calling it with false never runs it.
        if (userVisible != visible) {
            userVisible = visible;
            if (userVisible) {
                onBecomeVisible();
            }
        }
    }

    public boolean isUserVisible() {
        return userVisible;
    }

    /**
     * False while a viewer dialog (inline images, download progress) covers this conversation.
     */
    @Override
    public void setIsOnFront(boolean onFront) {
        this.onFront = onFront;
    }

    /**
     * Call from the UI thread when this fragment's conversation has been
     * determined to have no eligible messages.
     */
    private void exitEmptyConversation() {
        LogUtils.i("CVF: visible conv has no messages, exiting conv mode");
        popOut();
    }

    private void popOut() {
        // Posting to the handler lets exitEmptyConversation be called from the MessageLoader
        // background thread while the work still runs on the handler's thread.
        handler.post(new ConversationRunnable("popOut", this) {
            @Override
            public void go() {
            }
        });
    }

    /**
     * Signal to the controller that we have taken the necessary user-visible actions (e.g. marking
     * the conversation read).
     */
    protected void onConversationSeen2() {
        LogUtils.d("AbstractConversationViewFragment#onConversationSeen()");

        // Returns early when the fragment is detached. The log line still reads conversation.id,
        // so conversation must be non-null here.
        final SecureConversationActivity activity = (SecureConversationActivity) getActivity();
        if (activity == null) {
            LogUtils.w("ignoring onConversationSeen for conv=%s", conversation.id);
            return;
        }
        // Records the conversation's info in the view state before the read decision, even when
        // marking is suppressed.
        viewState.setInfoForConversation(conversation);

        LogUtils.d("onConversationSeen() - mSuppressMarkingViewed = %b", suppressMarkingViewed);
        if (!suppressMarkingViewed) {
            ConversationMessage cursor = getCurrentMessage();
            LogUtils.d("onConversationSeen() - mConversation.isViewed() = %b, cursor null = %b, cursor.isConversationRead() = %b",
                    conversation.isViewed(), cursor == null, (cursor != null && cursor.read == true));
            // Marks the conversation read and viewed when it is not yet viewed or the current
            // message is unread. Setting cursor.read afterwards means the message alone no longer
            // triggers another update, though an unviewed conversation still can.
            if (!conversation.isViewed() || (cursor != null && !cursor.read)) {
                activity.getActivityController().updateConversationState(Collections.singletonList(conversation),
                        true, true);
                if (cursor != null) {
                    cursor.read = true;
                }
            }
        }
        // The controller is told the conversation was seen on every call that reaches this point,
        // whether or not marking was suppressed.
        activity.getActivityController().onConversationSeen();

    }

    protected ConversationViewState createViewState() {
        return new ConversationViewState();
    }

    /**
     * Connects the loader framework to MessageLoader: it creates the loader for the conversation's
     * message list URI and records the loaded message as currentMessage.
     */
    private class MessageLoaderCallbacks implements LoaderManager.LoaderCallbacks {

        public MessageLoaderCallbacks() {
        }

        @Override
        public Loader onCreateLoader(int loaderId, Bundle bundle) {
            // Uses the application context and conversation.messageListUri, so conversation must
            // be set before the loader is started.
            return new MessageLoader(EmailApplication.getInstance().getApplicationContext(), conversation.messageListUri, AbstractConversationViewFragment.this, account);
        }

        @Override
        public void onLoadFinished(Loader loader, Object result) {
        	handleMessageResult(loader, (HashMap<String, Object>)result);
        }

        public void handleMessageResult(Loader<HashMap<String, Object>> loader, HashMap<String, Object> map) {
            // A null map is ignored; MessageLoader returns null on any failure or after
            // destruction. A map without a "message" entry also leaves currentMessage and the
            // subclass untouched.
            if (map == null)
                return;
            ConversationMessage message = (ConversationMessage)map.get("message");
            if (message != null) {
                currentMessage = message;
                onMessageLoaded(loader, map);
            }
        }

        @Override
        public void onLoaderReset(Loader loader) {
            // After a reset only the reference is dropped. The cursor behind it belongs to the
            // fragment and is closed in onDestroy or when replaced.
            currentMessage = null;
        }

    }

    /**
     * Just a wrapper around conversation loader callbacks, to ensure all cursors are closed
     *
     */
    private class ConversationLoaderCallbacks implements LoaderManager.LoaderCallbacks {

        public ConversationLoaderCallbacks() {
        }

        @Override
        public Loader onCreateLoader(int loaderId, Bundle bundle) {
        	if(context == null)
        	{
        		//如果当前Activity已经销毁，而这时候，Fragment刚好创建了一个Loader
        		//这种情况下，很可能出现异常
        		return null;
        	}
            return new ConversationCursorLoader(context, conversation.messageListUri);
        }

        @Override
        public void onLoadFinished(Loader loader, Object result) {
            handleConversationResult(loader, (LoaderResult) result);
        }

        public void handleConversationResult(Loader<LoaderResult<ConversationMessage>> loader, LoaderResult<ConversationMessage> result) {
            // The identity check means the same cursor delivered twice is handled once. The
            // fragment registers itself as the cursor's listener before inspecting it.
            if (conversationCursor != result) {
            	ConversationCursor2 cursor = (ConversationCursor2)result;
            	
            	cursor.setListener(AbstractConversationViewFragment.this);
            	if (LogUtils.isLoggable(Log.DEBUG)) {
            	    LogUtils.d("LOADED CONVERSATION= %s", cursor.getDebugDump());
            	}
                // An empty cursor counts as final when it is no longer waiting for results, or
                // when a pop-out is pending. For example, count 0 while waiting and with nothing
                // pending falls through to the isLoaded check instead of popping out.
                if(cursor.getCount() == 0 &&
                        (!MailProjections.CursorStatus.isWaitingForResults(cursor.getStatus()) ||  popOutPending)) {
                    // Empty conversation. Exit. This can happen when we expunge/trash/archive and
                    // the loader cursor returns no conversations.
                    if (userVisible) {
                        // Only pop-out if the current conversation is visible
                        exitEmptyConversation();
                    } else {
                        LogUtils.i(
                                "CVF: offscreen conv has no messages, ignoring update in anticipation of conv cursor update. c=%s",
                                conversation.uri);
                    }
                    conversationCursor = null;
                } else if (cursor.isLoaded()) {
                    // The previous cursor is handed to the subclass together with the new one, so
                    // the subclass decides what happens to the old cursor.
                    final ConversationCursor2 oldCursor = conversationCursor;
                    conversationCursor = cursor;

                    onConversationCursorChanged(loader, conversationCursor, oldCursor);
                } else {
                    conversationCursor = null;
                }
            }
        }

        @Override
        public void onLoaderReset(Loader loader) {
            conversationCursor = null;
        }
    }

    /**
     * Loads messages with the message projection and wraps each result cursor as a
     * ConversationCursor2.
     */
    private static class ConversationCursorLoader extends CursorLoaderBase {
    	private boolean listParamsApplied = false;
        public ConversationCursorLoader(Context context,Uri uri) {
            super(context, uri, MailProjections.MESSAGE_PROJECTION, ConversationMessage.CURSOR_CREATOR);
        }

        @Override
        public void deliverLoaderResult(LoaderResult result) {
        	super.deliverLoaderResult(result);
        	// The first delivery uses the plain URI. Afterwards the URI gains a listParams query
        	// built with -1, so every later reload asks for all items; the flag makes sure the
        	// parameter is appended only once.
        	if(!listParamsApplied)
        	{
        		listParamsApplied = true;

        		Uri uri = getUri();
        		ListParams listParams = new ListParams(-1/*-1 all items*/, false);
        		setUri(uri.buildUpon().appendQueryParameter("listParams", listParams.toQueryString()).build());
        	}
        }
        
		@Override
		protected LoaderResult<ConversationMessage> createResult(Cursor c) {
			return new ConversationCursor2(c);
		}
    }

    /**
     * Called on the UI thread for each loaded, non-empty cursor that differs from the previous
     * one. oldCursor is null on the first load.
     */
    protected abstract void onConversationCursorChanged(
            android.content.Loader<LoaderResult<ConversationMessage>> loader,
            ConversationCursor2 newCursor, ConversationCursor2 oldCursor);

    /**
     * Called only with a map that contains a "message" entry, after currentMessage has been
     * updated.
     */
    protected abstract void onMessageLoaded(
            android.content.Loader<HashMap<String, Object>> loader,
            HashMap<String, Object> map);

    public abstract void onConversationChanged(Conversation conv);

    /**
     * Run when setUserVisible turns visibility from false to true.
     */
    public abstract void onBecomeVisible();

    /**
     * Runs loadMessageMap on a background thread and returns the map, or null on any failure. It
     * holds a reference to the fragment so that it can share the message cursor and pop out of
     * empty conversations.
     */
    private static class MessageLoader extends ResultLoader {
        /**
         * Registered on each cursor this loader hands to the fragment, so a content change on that
         * cursor forces a reload.
         */
        final Loader<HashMap<String, Object>>.ForceLoadContentObserver observer;
        private final Uri messageUri;
        private Account account;
        private AbstractConversationViewFragment fragment;
        @Override
        protected void onReleaseResult(Object result) {
        	// Called when the framework releases a result. It forwards to onMessageDelivered,
        	// which does nothing in this class.
        	onMessageDelivered((HashMap<String, Object>)result);
        }

        @Override
        public Object loadInBackground() {
            return loadMessageMap();
        }

        public MessageLoader(Context context, Uri msgUri, AbstractConversationViewFragment f, Account account) {
            super(context);
            messageUri = msgUri;
            fragment = f;
            observer = new Loader.ForceLoadContentObserver();
            this.account = account;
        }

        /**
         * Queries the message, switches to its encrypted copy when needed, stores the cursor on
         * the fragment, and builds a map. The map can hold "message", "body", "is_ad",
         * "encrypt_mode", "encrypt_conversation", "identify_code_mode" and "quick_reply_mode". Any
         * failure returns null after closing the cursor.
         */
        public HashMap<String, Object> loadMessageMap() {
            HashMap<String, Object> map = null;

            Cursor messageCursor = getContext().getContentResolver().query(
                    messageUri, MailProjections.MESSAGE_PROJECTION, null, null, null);

            if (messageCursor == null) {
                LogUtils.e("load message cursor is null");
            } else if (messageCursor.getCount() == 0 && fragment.popOutPending) {
                if (fragment.userVisible) {
                    // Only pop-out if the current conversation is visible
                    fragment.exitEmptyConversation();
                } else {
                    LogUtils.i(
                            "CVF: offscreen conv has no messages, ignoring update in anticipation of conv cursor update. c=%s",
                            fragment.conversation.uri);
                }
                messageCursor.close();
            } else if (!messageCursor.moveToFirst()) {
                LogUtils.e("unable to open message cursor");
                messageCursor.close();
            } else {
                ConversationMessage message = new ConversationMessage(messageCursor);
                final HashMap<String, Object> messageMap = new HashMap<String, Object>();

                //Negotiate Encrypt status
                if((message.encryptFlag & 4) != 0) {
                    Encrypt encrypt = Encrypt.restoreWithMessageId(getContext(), message.id);
                    if(encrypt != null) {
                        message.encryptId = encrypt.getEncryptId();
                    }
                }

                // For an encrypted sent message, the last path segment is replaced with encryptId;
                // for example, path "/uimessage/15" with encryptId 20 becomes "/uimessage/20". The
                // matching conversation row is looked up by _id in the message's mailbox and
                // stored under "encrypt_conversation".
                if (MailEncryptEngine.isEncryptedSent(message.encryptFlag, message.encryptId)) {
                    String messageId = messageUri.getLastPathSegment();
                    String messagePath = messageUri.getEncodedPath();
                    String encryptedUri = messageUri.buildUpon().encodedPath(
                            messagePath.substring(0, messagePath.lastIndexOf(messageId))
                                    + message.encryptId).build().toString();
                    messageCursor.close();

                    //Get Encrypt Message
                    messageCursor = getContext().getContentResolver()
                            .query(Uri.parse(encryptedUri), MailProjections.MESSAGE_PROJECTION,
                                    null, null, null);

                    Uri converUri = EmailProvider.uiUri("uimessages", message.mailBoxKey);
                    Cursor converCursor = getContext().getContentResolver().query(converUri, MailProjections.CONVERSATION_PROJECTION, "_id = " + message.encryptId, null, null);
                    try {
                        if (converCursor != null && converCursor.moveToFirst()) {
                            Conversation conversation = new Conversation(converCursor);
                            messageMap.put("encrypt_conversation", conversation);
                        }
                    } finally {
                        if (converCursor != null) {
                            converCursor.close();
                        }
                    }
                }
                // This checks whichever cursor is current now, the original or the encrypted
                // replacement, since the replacement query may return no rows.
                if (!messageCursor.moveToFirst()) {
                    LogUtils.e("unable to open message cursor");
                    messageCursor.close();
                } else {
                    // set up the cursor
                    synchronized (fragment) {
                        if (fragment.destroyed) {
                            messageCursor.close();
                            return map;
                        }
                        if (fragment.messageCursor != null && !fragment.messageCursor.isClosed()) {
                            fragment.messageCursor.close();
                        }

                        fragment.messageCursor = messageCursor;
                    }
                    messageCursor.registerContentObserver(observer);

                    ConversationMessage targetMessage = new ConversationMessage(messageCursor);
                    // Flags messages whose mailbox type is neither inbox nor mail.
                    targetMessage.inSpecialMailbox = isSpecialMailbox(targetMessage.mailBoxKey, getContext());
                    targetMessage.setSource(fragment);

                    attachInvoice(targetMessage);
                    messageMap.put("message", targetMessage);
                    // For a combined account, the message's own account is resolved. When that
                    // fails, the loader's account is used instead.
                    Account _account  = resolveAccount(getContext(), account, targetMessage);
                    _account = null != _account ? _account : account;

                    boolean isBlackAd = false;
                    // The "is_ad" entry is added when the sender passes
                    // MailUtils2.isBlacklistCandidate against the account address. Only the key
                    // matters; its value is a plain Object.
                    if (isFromAccount(targetMessage, _account)) {
                        messageMap.put("is_ad", new Object());
                        isBlackAd = true;

                    }
                    // An HTML body under 1500000 goes through the full builder and the encryption
                    // check. A body of 1500000 or more, for example 2000000, gets the large-body
                    // form; an empty HTML body under the limit adds no "body" entry.
                    if (!TextUtils.isEmpty(targetMessage.getBodyHtml()) &&
                            targetMessage.getBodySize() < 1500000){

                        String encoded = ToastUtils.buildBody(targetMessage, isBlackAd);
                        addBodyAndEncryption(targetMessage, messageMap, encoded);

                    } else if (targetMessage.getBodySize() >= 1500000) {
                        messageMap.put("body", ToastUtils.buildLargeBody(targetMessage));
                    }

                    // A password is taken from the Encrypt record only for an encrypted message
                    // whose mailbox type is 5.
                    String pwd = null;
                    final long mailboxId = targetMessage.mailBoxKey;
                    // encrypt mode pwd
                    if (Mailbox.getMailboxType(getContext(), mailboxId) == 5 && targetMessage.isEncrypted()) {
                        Encrypt encrypt = Encrypt.restoreWithMessageId(getContext(), targetMessage.id);
                        if (encrypt != null) {
                            pwd = encrypt.getRandomPassWord();
                        }
                    }
                    // "encrypt_mode" is added for any message in a type-5 mailbox, even with a
                    // null password, or for an encrypted message that has a non-empty password.
                    if (Mailbox.isMailboxType(getContext(), mailboxId, 5) ||
                            (targetMessage.isEncrypted() && !TextUtils.isEmpty(pwd))) {
                        messageMap.put("encrypt_mode", pwd);
                    }
                    // Action modes are chosen from the resolved account, so sender and recipient
                    // checks compare against the message's real account.
                    addActionModes(_account, targetMessage, messageMap);
                    map = messageMap;
                }
            }
            return map;
        }

		/**
		 * Stores the invoice records found for this message id on the message.
		 */
		private void attachInvoice(ConversationMessage message) {
			message.setInvoiceContents(InvoiceContent.findByMessage(getContext(),
					message.id));
		}

        protected void onMessageDelivered(HashMap<String, Object> map) {

        }

        /**
         * With recognition enabled, a message not sent by the account gets an identify code when
         * one is found. Otherwise a type-1 message gets quick reply mode 21 when its subject
         * matches the pattern and it is addressed to the account, or 22 when its snippet is null
         * or at most 40 characters. With recognition disabled, only the mode-22 rule applies.
         */
        private void addActionModes(Account account, ConversationMessage message,
                                    HashMap<String, Object> map) {
            if (!ToastUtils.isRecognizeDisabled(getContext())) {
                if (!isSentByAccount(account, message)) {
                    String identifyCode = EmailRecognizeEngine.getIdentifyCode(message);
                    if (!TextUtils.isEmpty(identifyCode)) {
                        MailStatistics.logEvent("WPSMAIL_IDENTIFY_CODE_00");
                        map.put("identify_code_mode", identifyCode);
                    } else if (message.messageType == 1) {
                        if (!TextUtils.isEmpty(message.subject)
                                && message.subject.matches(getContext().getString(R.string.quick_reply_pattern))
                                && isAddressedToAccount(account, message)) {
                            map.put("quick_reply_mode", 21);
                        } else if (message.snippet == null || message.snippet.length() < 41) {
                            map.put("quick_reply_mode", 22);
                        }
                    }
                }
            } else {
                if (!isSentByAccount(account, message)
                        && message.messageType == 1
                        && (message.snippet == null || message.snippet.length() < 41)) {
                    map.put("quick_reply_mode", 22);
                }
            }
        }

        /**
         * Always stores the body. A message with encryptFlag 0 becomes 2 when its encrypt type is
         * -1, the body contains the fixed marker and an attachment name ends with ".safewpsmail";
         * otherwise it becomes 1. Only the value 2 is written back to the message extension row; 1
         * stays in memory.
         */
        private void addBodyAndEncryption(ConversationMessage targetMessage,
                                          HashMap<String, Object> map, String encoded) {
            map.put("body", encoded);
            if (targetMessage.encryptFlag == 0) {
                if (targetMessage.getEncryptType() == -1L
                        && targetMessage.hasAttachments && !TextUtils.isEmpty(encoded)
                        && encoded.contains("bWFpeml6dW9mYW56aGVuaGFvY2k=")) {
                    List<Attachment> attachments = targetMessage.getAttachments();
                    for (int i = 0, count = attachments.size(); i < count; i++) {
                        Attachment attachment = attachments.get(i);
                        if (!TextUtils.isEmpty(attachment.getName()) &&
                                attachment.getName().endsWith(".safewpsmail")) {
                            MailStatistics.logEvent("WPSMAIL_NEW_ENCRYPT_08");
                            targetMessage.encryptFlag = 2;
                            break;
                        }
                    }
                }
                if (targetMessage.encryptFlag == 0) {
                    targetMessage.encryptFlag = 1;
                } else {
                    final ContentValues values = new ContentValues();
                    values.put("encryptFlag", targetMessage.encryptFlag);
                    getContext().getContentResolver().update(MessageExt.messageExtUri,
                            values,
                            "messageKey=?",
                            new String[]{String.valueOf(targetMessage.id)});
                }
            }
        }
    }

    /**
     * Checks whether the type of the passed in mailbox is neither TYPE_INBOX nor TYPE_MAIL.
     * @param mailboxId the mailbox to be checked
     * @return true if the mailbox type is neither TYPE_INBOX nor TYPE_MAIL
     */
    public static boolean isSpecialMailbox(long mailboxId, Context context) {
        // Uses the mType of the restored mailbox row directly, so the mailbox id must exist.
        int mailboxType = Mailbox.restoreMailboxWithId(context, mailboxId).mType;
        return !(mailboxType == Mailbox.TYPE_INBOX ||
                mailboxType == Mailbox.TYPE_MAIL);
    }

    /**
     * Check if the message was sent by the given account
     * @param message the ConversationMessage from which to check the sender
     * @return true if the message was sent by the given account, false otherwise
     */
    public static boolean isSentByAccount(Account account, ConversationMessage message) {
        // A null account, an account without an address, or a null message counts as not sent by
        // the account.
        if (account == null || TextUtils.isEmpty(account.getEmailAddress()) || message == null) {
            return false;
        }
        // Only the first address parsed from the From field is compared, ignoring case.
        final Address sender = Address.getEmailAddress(message.getFrom());
        return sender != null && account.getEmailAddress().equalsIgnoreCase(sender.getAddress());
    }

    /**
     * Check if the message was sent to the given account
     * @param message the ConversationMessage whose recipients are checked
     * @return true if the message was sent to the given account, false otherwise
     */
    public static boolean isAddressedToAccount(Account account, ConversationMessage message) {
        if (account == null || TextUtils.isEmpty(account.getEmailAddress()) || message == null) {
            return false;
        }
        // Checks every To address, ignoring case. A null parse result counts as not addressed to
        // the account; Cc and Bcc are not examined.
        final Address[] toList = Address.parse(message.to);
        if (toList == null) {
            return false;
        }
        for (int i = 0; i < toList.length; i++) {
            if (account.getEmailAddress().equalsIgnoreCase(toList[i].getAddress())) {
                return true;
            }
        }
        return false;
    }

    protected static boolean isFromAccount(
            ConversationMessage msg, Account ac) {
        boolean isFrom = false;

        // Uses the message's sender field, not its From field. It returns true only when
        // MailUtils2.isBlacklistCandidate accepts the sender against the account address.
        if (msg != null && ac != null) {
            final Address sender = Address.getEmailAddress(msg.getSender());
            if (sender != null && MailUtils2.isBlacklistCandidate(sender.getAddress(), ac.getEmailAddress())) {
                isFrom = true;
            }
        }

        return isFrom;
    }

    public static Account resolveAccount(Context ctx,
                                         Account account, final ConversationMessage conversation) {
        // Returns null for a missing account or account URI. A non-combined account is returned
        // unchanged.
        if (null == account || null == account.uri) {
            return null;
        }

        Account resolvedAccount = account;
        if (account.isCombinedAccount()) {
            try {
                // For a combined account, the real account id is the last segment of the message's
                // account URI; for example, ".../account/3" gives 3. A parse or lookup exception
                // yields null.
                final Long accountId = Long.valueOf(conversation.accountUri.getLastPathSegment());
                resolvedAccount = AccountQueryHelper.getUiAccount(ctx, accountId);
                if (null == resolvedAccount) {
                    resolvedAccount = null;
                }
            } catch (Exception ignore) {
                LogUtils.e("AbstractConversationViewFragment", "getAccount", ignore.getMessage());
                resolvedAccount = null;
            }
        }
        return resolvedAccount;
    }

    public void popOutIfEmpty() {
        // With no message loaded yet, the pop-out happens at once.
        if (getCurrentMessage() == null) {
            popOut();
        } else {
            // This popout is pending until messages load.
            popOutPending = true;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Above JELLY_BEAN, reflection clears the base Fragment's private child manager field, so
        // a new child manager is created when one is next requested. A missing field or denied
        // access is only printed.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            Field cfm;
            try {
                cfm = Fragment.class.getDeclaredField("mChildFragmentManager");
                cfm.setAccessible(true);
                cfm.set(this, null);
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }
    
}
