package com.velberia.email.activity;

import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.emailcommon.provider.EmailContent;
import com.google.common.collect.ImmutableList;
import com.velberia.email.EmailApplication;
import com.velberia.email.R;
import com.velberia.email.activity.setup.LoginPublicUtils;
import com.velberia.email.provider.EmailProvider;
import com.velberia.emailcommon.mail.Address;
import com.velberia.emailcommon.utility.Utility;
import com.velberia.mail.browse.ConversationCursor;
import com.velberia.mail.chat.text.SpecialText;
import com.velberia.mail.compose.view.AnswerDialog;
import com.velberia.mail.providers.Account;
import com.velberia.mail.providers.Conversation;
import com.velberia.mail.providers.Folder;
import com.velberia.mail.providers.Message;
import com.velberia.mail.providers.UIProvider;
import com.velberia.mail.ui.ConversationUpdater;
import com.velberia.mail.ui.DestructiveAction;
import com.velberia.mail.ui.FolderOperation;
import com.velberia.mail.ui.controller.QuickReplyBottomBarController;
import com.velberia.mail.ui.view.QuickReplyBottomBar;
import com.velberia.mail.utils.ContactHelper;
import com.velberia.mail.utils.CustomThreadPoolFactory;
import com.velberia.mail.utils.NotificationActionUtils;
import com.velberia.mail.utils.Utils;

import java.util.Collection;
import java.util.concurrent.Executors;

public class NewEmailPopupActivity extends BaseActivity implements ConversationUpdater, QuickReplyBottomBar.OptionItemListener{

    private Context mAppContext;
    private Account mAccount;
    
    private QuickReplyBottomBar mQuickRBB;
    private AnswerDialog mQuickRD;
    private QuickReplyBottomBarController mBottomController;
    private Message mMessage = new Message();
    private Conversation mConversation;
    private View mPopEmailDlg;
    private TextView mSnippet;
	private Handler mHandler = new Handler();
	private boolean mIsSORegistered = false;
	private String mDisplayName;
	private String mDefaultDisplayName;
	private String mSenderEmail;
	private LocalTask mQueryMessageTask = new LocalTask(LocalTask.TASK_TYPE_QUERY_MESSAGE);
	private boolean mIsMarkSeenAndRead = false;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(android.R.id.content).setBackgroundColor(0);
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        setContentView(R.layout.new_email_popup_activity);
        if (getActionBar() != null) {
        	getActionBar().hide();
        }
        
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        mConversation = (Conversation) bundle.getParcelable("conversationUri");
        mAppContext = EmailApplication.getInstance().getApplicationContext();
        mQueryMessageTask.executeOnExecutor(Executors.newCachedThreadPool(new CustomThreadPoolFactory("NeQueryMessageTask")));
    }
	

	@Override
	protected void onResume() {
		super.onResume();
        ActivityHelper.setCustomTranslucentMode(R.color.transparent_white, this);
	}
    @Override
    protected void onPause() {
    	super.onPause();
    }
    
    @Override
    protected void onDestroy() {
    	if (mSnippetObserver != null) {
			getContentResolver().unregisterContentObserver(mSnippetObserver);
		}
    	
        Uri folderUri = (Uri) getIntent().getParcelableExtra("folderUri");
        // ask for the notifications to be shown again
        Intent serviceIntent = new Intent("com.android.mail.action.RESEND_NOTIFICATIONS");
        
        // deliver only within this app
        serviceIntent.setPackage(getPackageName());
        serviceIntent.putExtra("accountUri", mConversation.accountUri);
        serviceIntent.putExtra("folderUri", folderUri);
        serviceIntent.setExtrasClassLoader(NotificationActionUtils.NotificationAction.class.getClassLoader());
        startService(serviceIntent);
    	super.onDestroy();
    }

	private final ContentObserver mSnippetObserver = new ContentObserver(new Handler()) {
		@Override
		public void onChange(boolean selfChange) {
			new LocalTask(LocalTask.TASK_TYPE_QUERY_MESSAGE).executeOnExecutor(Executors.newCachedThreadPool(new CustomThreadPoolFactory("NeSnippetObserver")));
		}
	};
    
	private void createPopDlg() {
		Address[] from = Address.unpack(mMessage.getFrom());
		if (from.length > 0) {
			mDefaultDisplayName = from[0].getPersonal();
			mSenderEmail  = from[0].getAddress();
		}
		TextView subject = (TextView) findViewById(R.id.subject);
		subject.setText(mMessage.subject);
		
		findViewById(R.id.content).setOnClickListener(new OnClickTextListener() );
		mSnippet = (TextView) findViewById(R.id.snippet);
		mSnippet.setMaxLines(9);
		if (TextUtils.isEmpty(mMessage.snippet)) {
			mSnippet.setText(R.string.mail_header_downloading_message_body);
		} else {
			String snippet = mMessage.snippet;
			snippet = snippet.replace(SpecialText.getSnipPicText(NewEmailPopupActivity.this), SpecialText.getInlinePicText(NewEmailPopupActivity.this));
			mSnippet.setText(snippet);
		}
        View.OnClickListener listener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				destroyDlgAndActivity();
			}
		};
		ImageView dismissBtn = (ImageView) findViewById(R.id.button_dismiss);
		dismissBtn.setOnClickListener(listener);
        
        View.OnClickListener deleteListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
                LocalTask task = new LocalTask(LocalTask.TASK_TYPE_DELETE);
                task.executeOnExecutor(Executors
		                .newCachedThreadPool(new CustomThreadPoolFactory("NeMessageDeleteTask")));
			}
        };
        
        ImageView deleteBtn = (ImageView) findViewById(R.id.button_trash);
        deleteBtn.setOnClickListener(deleteListener);
        
        mQuickRBB = (QuickReplyBottomBar)findViewById(R.id.conversation_quick_reply);
        mBottomController = new QuickReplyBottomBarController(this, mQuickRBB);
        setQuickReplyHint();
        mBottomController.setEditOnTouch(new EditTextTouchListener());
		Uri folderUri = (Uri) getIntent().getParcelableExtra("folderUri");
        Cursor folderCursor = getContentResolver().query(
                folderUri, UIProvider.FOLDERS_PROJECTION, null, null, null);
        Folder folder = null;
        if (folderCursor != null) {
        	if (folderCursor.moveToFirst()) {
        		folder = new Folder(folderCursor);
			} 
		}
        if (folderCursor != null) {
            folderCursor.close();
        }
        mBottomController.initMoreOption(mAccount, mMessage, mConversation, folder, this, NewEmailPopupActivity.this, mHandler);
        mBottomController.setOnOptionItemClickLisener(this);
	}
	
	private void setQuickReplyHint() {
		Address[] to;
        to = Address.unpack(mMessage.getTo());
        String myEmail = mAccount.getEmailAddress().toLowerCase();
        
        for (Address addr : to) {
            if(myEmail.equals(addr.getAddress().toLowerCase())) {
            	mBottomController.setEditHint(mAppContext.getResources().getString(R.string.hint_quick_reply_all));
            	return;
            }
        }
        
        to = Address.unpack(mMessage.getCc());
        
        for (Address addr : to) {
            if(myEmail.equals(addr.getAddress().toLowerCase())) {
            	StringBuffer sb = new StringBuffer();
            	sb.append(getResources().getString(R.string.quick_reply_hint_cc));
            	String value = getResources().getString(R.string.hint_quick_reply_all);
            	sb.append(value);
            	mBottomController.setEditHint(sb.toString());
            	return;
            }
        }
		
	}
    
	private void destroyDlgAndActivity() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow( mQuickRBB.getWindowToken(), 0 );
        
		finish();
	}

    private class LocalTask extends AsyncTask<Void, Void, Message> {
    	public static final int TASK_TYPE_QUERY_MESSAGE = 0;
    	public static final int TASK_TYPE_DELETE = 1;
    	public static final int TASK_TYPE_QUERY_CONTACT = 2;
    	private int mType;
    	public LocalTask(int type) {
    		mType = type;
    	}
    	@Override
    	protected Message doInBackground(Void... params) {
    		Message message = null;
    		switch (mType) {
    		case TASK_TYPE_QUERY_MESSAGE :
    			if (!mIsMarkSeenAndRead) {
        			setMessageSeenAndRead();
				}
        		
        		Uri messageUri= EmailProvider.uiUri("uimessage", mConversation.id);
        	    Cursor c = mAppContext.getContentResolver().query(
        	            messageUri, UIProvider.MESSAGE_PROJECTION, null, null, null);
        	   if(c != null) {
        	       try {
        	            if(c.moveToFirst()) {
        	            	message = new Message(c);
        	            }
        	        } finally {
        	            c.close();
        	        }
        	    }
				break;
			case TASK_TYPE_DELETE:
				Uri conversationUri = mConversation.uri;
                Uri update = conversationUri.buildUpon().appendQueryParameter(
                        "forceUiNotifications", Boolean.TRUE.toString()).build();
                mAppContext.getContentResolver().delete(update, null, null);

				break;

			case TASK_TYPE_QUERY_CONTACT:
				
				mDisplayName = ContactHelper.getContactNameByEmail(mSenderEmail,
						mAccount.getEmailAddress(), mDefaultDisplayName, mAppContext);
				break;
			default:
				break;
			}
			return message;
    	}

		@Override
    	protected void onPostExecute(Message result) {
    		switch (mType) {
    		case TASK_TYPE_QUERY_MESSAGE:
				if (result != null) {
					mMessage = result;
					mAccount = LoginPublicUtils.getUIAccount(mAppContext, Long.parseLong(mMessage.accountUri.getLastPathSegment()));
					if (mMessage.flagLoaded != 1 && !mIsSORegistered && TextUtils.isEmpty(mMessage.snippet)) {
						Uri notifySnippedUri = Uri.withAppendedPath(
			                    EmailContent.CONTENT_URI, String.valueOf(mConversation.id));
						getContentResolver().registerContentObserver(notifySnippedUri, false, mSnippetObserver);
						mIsSORegistered = true;
					} else if(mMessage.flagLoaded == 1 && mIsSORegistered && !TextUtils.isEmpty(mMessage.snippet)){
						getContentResolver().unregisterContentObserver(mSnippetObserver);
	         		}
					if (mPopEmailDlg==null) {
						createPopDlg();
						mPopEmailDlg = findViewById(R.id.content);
						 new LocalTask(LocalTask.TASK_TYPE_QUERY_CONTACT).executeOnExecutor(Executors.newCachedThreadPool(new CustomThreadPoolFactory("NeQueryContactTask")));
					}
					if (mMessage.flagLoaded == 1) {
						String snippet = mMessage.snippet;
						if (!TextUtils.isEmpty(snippet)) {
							snippet = snippet.replace(SpecialText.getSnipPicText(mAppContext), SpecialText.getInlinePicText(mAppContext));
						}
						mSnippet.setText(snippet);
					}
				}
				break;

			case TASK_TYPE_DELETE:
                String message = mAppContext.getString(
                        R.string.delete_conversation_hint_message,
                        Integer.valueOf(1),
                        mAppContext.getResources().getString(R.string.message_type_name));
                Utility.showToast(mAppContext, message);
				destroyDlgAndActivity();
				break;
			case TASK_TYPE_QUERY_CONTACT:
				//update sender name
				if (mDisplayName!=null) {
					TextView sender = (TextView) findViewById(R.id.sender);
					sender.setText(mDisplayName);
				}
				break;
			default:
				break;
			}
    	}
        private void setMessageSeenAndRead() {
            final ContentValues cv = new ContentValues();
            cv.put("seen", 1);
            cv.put("read", 1);
            getContentResolver().update(
                    mConversation.uri, 
                    cv, 
                    null  /* selection */, 
                    null  /* selectionArgs */);
			mIsMarkSeenAndRead  = true;
        }
    }
    
    private class EditTextTouchListener implements View.OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
				mBottomController.requestEditFocus();
				mBottomController.setEditFocusable(true);
				InputMethodManager imm = (InputMethodManager)mAppContext.getSystemService(INPUT_METHOD_SERVICE);
				boolean showKB = imm.showSoftInput(v, InputMethodManager.SHOW_FORCED);
				if (showKB) {
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							mBottomController.hideMoreOp();
						}
					});
				}
			return false;
		}
    }
    
    private class OnClickTextListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			Uri folderUri = (Uri) getIntent().getParcelableExtra("folderUri");
			Intent intent = Utils.createViewConversationIntent(mAppContext, mConversation, folderUri, mAccount);
			mAppContext.startActivity(intent);
			destroyDlgAndActivity();
		}
    }
	
	
	//bottom bar
	@Override
	public void updateConversation(Collection<Conversation> target, ContentValues values) {
		final ContentValues localValues = values;
		new Thread("updateProceeTime") {
			@Override
			public void run() {
				getContentResolver().update(mConversation.uri, localValues, null, null);
			}
		}.start();
	}

	@Override
	public void updateConversation(Collection<Conversation> target,
			String columnName, boolean value) {
		
	}
	
	@Override
	public void updateConversation(Collection<Conversation> target,
			String columnName, int value) {
		
	}
	
	@Override
	public void updateConversation(Collection<Conversation> target,
			String columnName, long value) {
		
	}
	
	@Override
	public void updateConversation(Collection<Conversation> target,
			String columnName, String value) {
		
	}
	
	@Override
	public void updateConversationFlag(Collection<Conversation> target,
			int flags) {
		
	}
	
	@Override
	public void readConversations(Collection<Conversation> target, boolean read) {
		
	}
	
	@Override
	public void alarmConversations(Collection<Conversation> target, boolean star) {
		mConversation.starred = !mConversation.starred;
		final ConversationCursor localCC = new ConversationCursor(this, null, false, null);
		try{
			ContentValues values = new ContentValues();
			values.put("starred", mConversation.starred?1:0);
			values.put("processTime", mConversation.processTime);
			localCC.updateValues(ImmutableList.of(mConversation), values);
		}finally{
			localCC.close();
		}
		mBottomController.refreshBottomBarAdapter(4,
				mConversation.starred);
		mBottomController.hideMoreOp();
		
	}
	
	@Override
	public void updateConversationProcessTime(Collection<Conversation> target, long time) {
		final ContentValues values = new ContentValues();
		values.put("processTime", time);
		values.put("starred", (time!=-1L)?1:0);
		updateConversation(target, values);
	}
	
	@Override
	public void deleteConversations(int actionId,
			Collection<Conversation> target, boolean isBatch) {
	        LocalTask task = new LocalTask(LocalTask.TASK_TYPE_DELETE);
	        task.executeOnExecutor(Executors
	                .newCachedThreadPool(new CustomThreadPoolFactory("NeDeleteConversations")));
	}
	
	@Override
	public void delete(int actionId, Collection<Conversation> target,
			DestructiveAction action, boolean isBatch) {
		
	}
	
	@Override
	public void markConversationsRead(Collection<Conversation> targets,
			boolean read, boolean viewed) {
		// always marks the conversation unread, then closes the popup
		new Thread("markUnReadThread") {
			@Override
			public void run() {
				ContentValues cv = new ContentValues();
	            cv.put("read", 0);
	            getContentResolver().update(
	                    mConversation.uri, 
	                    cv, 
	                    null  /* selection */, 
	                    null  /* selectionArgs */);
			}
		}.start();
		destroyDlgAndActivity();
	}
	
	@Override
	public void moveTo(Collection<Conversation> target) {
        Uri folderUri = (Uri) getIntent().getParcelableExtra("folderUri");
		Intent intent = Utils.createViewConversationIntent(mAppContext, mConversation, folderUri, mAccount);
		intent.putExtra("moveto", true);
		mAppContext.startActivity(intent);
	}
	
	@Override
	public DestructiveAction getBatchAction(int action) {
		return null;
	}
	
	@Override
	public DestructiveAction getDeferredAction(int action,
			Collection<Conversation> target, boolean showUndo) {
		return null;
	}
	
	@Override
	public DestructiveAction getDeferredRemoveFolder(
			Collection<Conversation> target, Folder folder,
			boolean isDestructive, boolean isBatch, boolean showUndo) {
		return null;
	}
	
	@Override
	public void refreshConversationList() {
		
	}
	
	@Override
	public void showNextConversation(Collection<Conversation> conversations) {
		
	}
	
	@Override
	public DestructiveAction getDeferredBatchAction(int action) {
		return null;
	}
	
	@Override
	public void assignFolder(Collection<FolderOperation> folderOps,
			Collection<Conversation> target, boolean showUndo,
			boolean batchOnly, boolean isMoveTo) {
	}
	
	@Override
	public void onOptionItemClick(int position) {
		if (position != 4 && 
				position != 6) {// these items keep the popup open
			destroyDlgAndActivity();
		}
	}
	
	@Override
	public void makeDialogListener(int action,
			Collection<Conversation> target, boolean isBatch) {
		
	}
	
	@Override
	public boolean quickReply() {
		return false;
	}
	
	@Override
	public DialogInterface.OnClickListener getListener() {
		return null;
	}
    
}
