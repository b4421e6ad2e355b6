/*
 * Shows, as a chat-style list, every message in one mailbox and account that shares the raw
 * subject of the message named by the fragment's "id" argument. onCreate queries a merged cursor
 * for that thread, and onCreateView wires the views and starts a background HandlerThread. On that
 * thread preLoad walks the cursor from its last row to its first, fills the adapter's position map
 * and id map, and then posts the adapter to the list on the UI thread. A content observer,
 * registered in onResume and removed in onPause, re-queries the cursor whenever a message with the
 * same subject changes and reconciles the adapter's caches by comparing row counts. A quick-reply
 * bar sends replies and opens a "more" menu that acts on the focused message, while an overlay is
 * clipped around that message and shown or hidden in step with the soft keyboard, scrolling and
 * touches.
 */
package com.velberia.mail.chat;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.Loader;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.android.emailcommon.provider.EmailContent;
import com.android.emailcommon.provider.QuickResponse;
import com.google.android.mail.common.base.StringUtil;
import com.google.common.collect.ImmutableList;
import com.velberia.email.EmailApplication;
import com.velberia.email.Preferences;
import com.velberia.email.R;
import com.velberia.email.provider.EmailProvider;
import com.velberia.email.statistics.KingsoftAgent;
import com.velberia.emailcommon.utility.Utility;
import com.velberia.mail.adapter.BottomBarAdapter;
import com.velberia.mail.browse.AttachmentLoader;
import com.velberia.mail.browse.ConversationCursor;
import com.velberia.mail.browse.ConversationMessage;
import com.velberia.mail.browse.MessageCursor;
import com.velberia.mail.compose.AnswerDialog;
import com.velberia.mail.compose.ComposeActivity;
import com.velberia.mail.providers.Account;
import com.velberia.mail.providers.Conversation;
import com.velberia.mail.providers.Folder;
import com.velberia.mail.providers.Message;
import com.velberia.mail.providers.UIProvider;
import com.velberia.mail.ui.AbstractActivityController;
import com.velberia.mail.ui.ActivityController;
import com.velberia.mail.ui.ChatDataChecker;
import com.velberia.mail.ui.ControllableActivity;
import com.velberia.mail.ui.ConversationListCallbacks;
import com.velberia.mail.ui.ConversationUpdater;
import com.velberia.mail.ui.FolderSelectionDialog;
import com.velberia.mail.ui.MailActivity;
import com.velberia.mail.ui.BodySyncManager;
import com.velberia.mail.ui.QuickReplyBottomBar;
import com.velberia.mail.ui.QuickReplyDialog;
import com.velberia.mail.ui.QuickReplyEditText;
import com.velberia.mail.ui.ViewMode;
import com.velberia.mail.utils.ComposeMailUtils;
import com.velberia.mail.utils.LogUtils;
import com.velberia.mail.utils.PerformanceLogUtils;
import com.velberia.mail.utils.Utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Implements ChatFragmentOperation so the adapter can report clicks and long clicks and ask for
 * hint and menu refreshes, and ChatDataChecker so callers can ask whether all or any messages of
 * the thread are read or starred.
 */
public class ChatViewController
    implements View.OnClickListener, ChatMsgViewAdapter.ChatFragmentOperation, ChatDataChecker {
  public final static boolean DEBUG = false;
  public static final String EXTRA_SEARCH_QUERY = "query";
  public static final String EXTRA_FOLDER_CONDITION = "folder_condition";
  public static final String AUTHORITY = "show.chat.view.activity";
  /**
   * Delay before SmoothScrollHandler checks whether the list reported a scroll-state change; if
   * none came, the handler shows the overlay itself.
   */
  private static final int DELAY_TIME_FOR_SCROLL_MESSAGE = 150;
  
  
  /**
   * Delay for laying out the overlay when the keyboard is up, in landscape or on the tablet UI;
   * showFillLayout copies it into DELAY_TIME_FOR_SELECTED.
   */
  private static final int DELAY_TIME_FOR_SELECTED_LAST_POSITION = 300;
  private static final int WHAT_LISTVIEW_SMOOTH_SCROLL = 1;
  /**
   * Pixels of screen height below the visible window frame beyond which the soft keyboard counts
   * as open.
   */
  private static final int MIN_SOFT_KEYBOARD_THRESHOLD = 100;

  public static boolean[] mAddressSelectecFlags;
  public static int mChatListViewNum = 0;
  /**
   * Static and rewritten by every showFillLayout call, to either 100 or
   * DELAY_TIME_FOR_SELECTED_LAST_POSITION, so all instances share the last value chosen.
   */
  private static int DELAY_TIME_FOR_SELECTED = 100;
  private final static int DELAY_TIME_FOR_SCROLL = 300;
  private ChatViewControllerCallback mChatCallback;
  private View mRootView;
  private QuickReplyDialog mQRDialog;
  private QuickReplyEditText mQREditText;
  private QuickReplyBottomBar mQRBar;
  /**
   * Account and mailbox keys come from the message loaded in onCreate; they scope every re-query
   * of the thread and the body download request.
   */
  private long mAccountKey;
  private long mMailBoxKey;
  private ConversationListCallbacks mConvListCallback;
  private Folder mFolder;
  /**
   * These four flags are only meaningful after refreshData has run over mDataArray.
   */
  private boolean mHasStarEmail;
  private boolean mIsAllStarEmail;
  private boolean mIsAllReadEmail;
  private boolean mHasReadEmail;
  /**
   * The bubble view last long-clicked; its view id encodes its position, which onViewLongClick
   * turns back into a position-map key.
   */
  private View mSelectedContentView;

  /**
   * Created lazily by updateMessageList on a thread of its own, so preLoad's cursor walk stays off
   * the UI thread.
   */
  public Handler mBgHandler;

  private ListView mListView;
  private ChatFillView mFillLayout;
  /**
   * UI messages in the order preLoad reads them, last cursor row first; used to mark the thread
   * read on open or on destroy.
   */
  private List<Message> mMessageList = new ArrayList<Message>();
  private String mRawsubject;
  private Context mContext;
  private ContentResolver mContentResolver;
  private boolean mKeyboardVisible;
  private SmoothScrollHandler mSmoothScrollHandler;
  /**
   * Set when a scroll was started with the overlay requested; cleared by hideFillLayout.
   */
  private boolean mListViewSmoothScroll;
  /**
   * Set when the list reported a scroll-state change during such a scroll, so SmoothScrollHandler
   * does not show the overlay a second time.
   */
  private boolean mListViewScrollStateChanged;
  /**
   * Zero means no baseline yet; the first ACTION_MOVE records one and ACTION_UP or ACTION_CANCEL
   * resets it.
   */
  private int mLastMotionY;
  private int mTouchSlop;
  private boolean mEnableMoveTo;
  /**
   * Replaced by the content observer and by markUnRead on each re-query; closed in onDestroyView
   * while holding cursorLock.
   */
  public Cursor initCursor;

  private InlineLoadReceiver inlineLoadReceiver;

  private ChatBodyObserver mMsgBodyObserver;

  /**
   * Entities built by preLoad; refreshData, getConversationList and the updateList state methods
   * read it.
   */
  private List<ChatMsgEntity> mDataArray = new ArrayList<ChatMsgEntity>();
  /**
   * Adapter index of the message being moved or deleted from the menu, -1 when none; the content
   * observer reads it when the thread shrinks.
   */
  private int mChatMenuDeleteId = -1;

  /**
   * Static, so every instance shares the account last read by receiveInfo, and getAccount returns
   * that value.
   */
  private static Account mAccount;

  /**
   * Static position last opened with onViewClick; uiRunnable restores the list to it when the
   * previous mode was conversation mode.
   */
  private static int selectedItem;

  private Long covId;

  private ChatMsgViewAdapter mAdapter;
  /**
   * Held by preLoad for its whole walk and by onDestroyView while closing the cursor, so the
   * cursor cannot be closed in the middle of a walk.
   */
  private Object cursorLock = new Object();
  /**
   * mActionBarFrom holds one of these two values and selects which analytics event each menu
   * action logs.
   */
  private final int actionBarFromLongClick = 1;
  private final int actionBarFromMenuBtn = 2;
  /**
   * View mode passed in the "premode" argument; fromConversationList compares it with
   * ViewMode.CONVERSATION_LIST.
   */
  private int preMode = 0;
  private int mActionBarFrom;

  /**
   * Bound to the thread that constructs this controller; loadUrl posts WebView calls to it.
   */
  private Handler mHandler;

  private boolean viewMessage;

  public HandlerThread mBgHandlerThread;

  /**
   * Only stores the callback; the context is set in onCreate, so onCreate must run before
   * onCreateView.
   */
  public ChatViewController(ChatViewControllerCallback callback) {
    mActionBarFrom = actionBarFromMenuBtn;
    viewMessage = false;
    mHandler = new Handler();
    mListViewSmoothScroll = false;
    mListViewScrollStateChanged = false;
    mChatCallback = callback;
  }

  /**
   * If the message for "id" cannot be restored, initCursor stays null, preLoad does nothing and
   * the list never gets its adapter. The inline-image receiver registered here is unregistered in
   * onDestroy.
   */
  public void onCreate(Bundle savedInstanceState) {
    mContext = mChatCallback.getFragment().getActivity();
    Folder folder = getArguments().getParcelable("folder");
    EmailContent.Message msg = EmailContent.Message.restoreMessageWithId(mContext,
        getArguments().getLong("id"));
    if (msg != null) {
      mRawsubject = msg.mRawSubject;
      mAccountKey = msg.mAccountKey;
      mMailBoxKey = msg.mMailboxKey;
      initCursor = EmailProvider.getMergedItemCursorsByMessageIdFromOneAccount(folder,
          mRawsubject,
          mMailBoxKey, mAccountKey);
    }
    registerDownloadInline();
  }

  /**
   * initView must run first, because registListener and initData use the views it finds.
   */
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle args) {

    mRootView = inflater.inflate(R.layout.chat_view_layout, container, false);

    initView();
    registListener();
    initData();

    return mRootView;
  }

  private void initView() {
    mListView = (ListView) mRootView.findViewById(R.id.listview);
    mFillLayout = (ChatFillView) mRootView.findViewById(R.id.chat_view_fill);
    initQuickReplyBar();
    // Touch slop is the drag distance beyond which a list drag closes the overlay.
    mTouchSlop = ViewConfiguration.get(mContext).getScaledTouchSlop();
  }

  private void initQuickReplyBar() {
    mQRBar = (QuickReplyBottomBar) mRootView.findViewById(R.id.quick_reply_bar);
    mQREditText = (QuickReplyEditText) mQRBar.messageEt;

    mQREditText.setOnTouchListener(mEditTextTouchListener);
    mQREditText.setOnSizeChangedListener(mOnEditTextSizeChangedListenr);

    mQRBar.replyIv.setOnClickListener(this);
    mQRBar.setMoreBtnListener(mMoreBtnListener);
    // Lets the bar restore the hint for the newest message, the adapter's last index, when nothing
    // else is focused.
    mQRBar.setInputBoxHintUpdater(new QuickReplyBottomBar.IInputBoxHintUpdater() {
      @Override
      public void updateInputBoxHint() {
        if (mAdapter != null && mAdapter.getCount() > 0) {
          updateReplyInputBoxHint(mAdapter.getCount() - 1);
        }
      }
    });
  }

  private void registListener() {
    mListView.setOnScrollListener(mListViewScrollListener);
    mListView.setOnTouchListener(mListViewOnTouchListener);
    mFillLayout.setOnTouchListener(mFillTouchListener);
    // The global layout listener is how the controller learns that the soft keyboard opened or
    // closed; onDestroyView removes it.
    mRootView.findViewById(R.id.chat_view_layout).getViewTreeObserver()
        .addOnGlobalLayoutListener(mOnGlobalLayoutListener);
  }

  /**
   * receiveInfo must run before the adapter is built, because the adapter takes mAccount. preLoad
   * is posted before the content resolver and scroll handler are assigned, but it uses neither of
   * them.
   */
  private void initData() {
    receiveInfo();
    mAdapter = new ChatMsgViewAdapter(mContext, initCursor, this,
        mChatCallback.getFragment(), mAccount);
    updateMessageList();
    mContentResolver = mContext.getContentResolver();
    // Created on the calling thread, so its delayed messages run on that thread's looper.
    mSmoothScrollHandler = new SmoothScrollHandler();

    mMsgBodyObserver = new ChatBodyObserver();
    EmailApplication.getInstance().registerBodyObserverForChat(mMsgBodyObserver);
  }

  /**
   * Bundle.getLong returns 0 for a missing "id", and getInt returns 0 for a missing "premode".
   */
  public void receiveInfo() {
    Bundle bundle = getArguments();
    if (bundle != null) {
      covId = bundle.getLong("id");
      mAccount = bundle.getParcelable("account");
      mFolder = bundle.getParcelable("folder");
      preMode = bundle.getInt("premode");
    }
  }

  /**
   * The thread and handler are created once; every call posts one more preLoad run to the same
   * queue.
   */
  public void updateMessageList() {
    if (mBgHandlerThread == null) {
      mBgHandlerThread = new HandlerThread("run-background");
      mBgHandlerThread.start();
      mBgHandler = new Handler(mBgHandlerThread.getLooper());
    }
    mBgHandler.post(updateRunnable);
  }

  /**
   * Runs on the background thread while holding cursorLock, so onDestroyView waits for the walk to
   * finish before it closes the cursor.
   */
  public Runnable updateRunnable = new Runnable() {
    @Override
    public void run() {
      synchronized (cursorLock) {
        preLoad();
      }
    }
  };

  /**
   * Walks from the last cursor row up to the first, so adapter position 0 holds the last row: with
   * 3 rows, positions 2, 1 and 0 become keys 0, 1 and 2. The view type is true for read messages
   * and for any entry opened other than from the conversation list.
   */
  public void preLoad() {
    Cursor cursor = initCursor;
    if (cursor != null && !cursor.isClosed()) {
      List<String> idList = new ArrayList<String>();
      cursor.moveToLast();

      while (!cursor.isBeforeFirst()) {
        Message uiMessage = new Message(cursor);
        ChatMsgEntity msgEntity = ChatViewUtil.getChatMsgEntityFromUiMessage(mContext,
            mAccount.getEmailAddress(), uiMessage);
        msgEntity.setViewType(uiMessage.read || !fromConversationList());
        // Key = count - position - 1; this must match restoreCache, which computes the same key
        // from the refreshed cursor.
        mAdapter.getColl().put((cursor.getCount() - cursor.getPosition() - 1), msgEntity);
        mAdapter.getChatMsgEntities().put(uiMessage.id, msgEntity);
        mDataArray.add(msgEntity);
        // Opening from the conversation list counts as reading every message, so the entity is
        // flagged read here and the provider is updated after the loop.
        if (fromConversationList()) {
          msgEntity.setUiMessageRead(true);
        }
        mMessageList.add(uiMessage);
        // Messages whose loaded flag is not 1 have no downloaded body; their server ids are
        // collected for one batched body request.
        if (1 != uiMessage.flagLoaded) {
          idList.add(uiMessage.serverId);
        }
        // If the cursor was closed mid-walk, the method returns without marking anything read,
        // requesting bodies or touching the UI.
        if (cursor.isClosed()) {
          return;
        }
        cursor.moveToPrevious();
      }

      // Unread folders are marked read in onDestroyView instead, so their messages stay in the
      // list while the view is open.
      if (!mFolder.isUnreadFolder() && fromConversationList()) {
        ChatViewUtil.setItemsAsRead(mContext, mMessageList);
      }

      if (!idList.isEmpty()) {
        BodySyncManager body = BodySyncManager.getInstance(
            EmailApplication.getInstance().getApplicationContext());
        body.addBodyOpenRequest(mAccountKey, mMailBoxKey, idList, null);
      }
      // The adapter may only be attached to the ListView on the UI thread, hence the hand-off.
      mChatCallback.getFragment().getActivity().runOnUiThread(uiRunnable);
    }
  }

  /**
   * In conversation mode the list returns to the position last opened, for example 2 of 5 items;
   * in any other mode it shows the newest item, index 4. selectedItem is then reset to the last
   * index, and the hint and menu are built for the newest message.
   */
  Runnable uiRunnable = new Runnable() {
    @Override
    public void run() {
      mListView.setAdapter(mAdapter);
      int position;
      if (ViewMode.isConversationMode(preMode) && mAdapter.getCount() >= selectedItem) {
        position = selectedItem;
      } else {
        position = mAdapter.getCount() - 1;
      }
      mListView.setSelection(position);
      selectedItem = mAdapter.getCount() - 1;
      ChatMsgEntity msgEntity = (ChatMsgEntity) mAdapter
          .getItem(mAdapter.getCount() - 1);
      updateReplyInputBoxHint(msgEntity);
      updateMoreOptions(0, msgEntity);
    }
  };

  /**
   * Built with a Handler on the constructing thread, so onChange runs there. The uri must carry a
   * numeric "messageId" query parameter, or Long.parseLong throws. Changes to messages with
   * another subject are ignored.
   */
  ContentObserver mMessageContentObserver = new ContentObserver(new Handler()) {
    @Override
    public void onChange(boolean selfChange, Uri uri) {
      super.onChange(selfChange, uri);
      long msgId = Long.parseLong(uri.getQueryParameter("messageId"));
      EmailContent.Message currentMessage = EmailContent.Message.restoreMessageWithId(mContext, msgId);
      if (currentMessage != null && !StringUtil.isEmpty(currentMessage.mRawSubject)
          && currentMessage.mRawSubject.equals(mRawsubject)) {
        Folder folder = (Folder) getArguments().getParcelable("folder");
        initCursor = EmailProvider.getMergedItemCursorsByMessageIdFromOneAccount(folder,
            mRawsubject, mMailBoxKey, mAccountKey);
        if (initCursor != null) {
          // An empty thread closes any open keyboard or menu, has the activity controller drop
          // every item and return to the conversation list, and clears the pending delete index.
          if (initCursor.getCount() == 0) {
            handleBackPress();
            ActivityController controller = ((MailActivity) mContext).getmController();
            if(controller instanceof AbstractActivityController){
              ((AbstractActivityController) controller).deleteAllitemAndBackToConversationList();
            }
            mChatMenuDeleteId = -1;
          } else if (initCursor.getCount() > mAdapter.getCount()) {
            Map<Long, ChatMsgEntity> msgEntities = mAdapter.getChatMsgEntities();
            restoreCache(msgEntities);
          } else if (initCursor.getCount() < mAdapter.getCount()) {
            Resources resources = mContext.getResources();
            if (!Utils.useTabletUI(resources)) {
              deleteItem(mChatMenuDeleteId);
            } else {
              Map<Long, ChatMsgEntity> msgEntities = mAdapter.getChatMsgEntities();
              restoreCache(msgEntities);
            }
            mAdapter.changeCursor(initCursor);
            updateReplyInputBoxHint(mAdapter.getCount() - 1);
            mChatMenuDeleteId = -1;
          } else {
            if (!currentMessage.mFlagRead) {
              Map<Long, ChatMsgEntity> msgEntities = mAdapter.getChatMsgEntities();
              if (msgEntities.containsKey(currentMessage.mId)) {
                msgEntities.get(currentMessage.mId).setUiMessageRead(false);
                mAdapter.setChatMsgEntities(msgEntities);
                mAdapter.changeCursor(initCursor);
              } else {
                restoreCache(msgEntities);
              }
            } else {
              mAdapter.changeCursor(initCursor);
            }
          }
        }
      }
    }
  };

  /**
   * Rebuilds both adapter caches from the refreshed cursor, keying positions the way preLoad does.
   * The local flagLoaded is true when the column is not 1, so the XOR keeps an entity only when
   * its cached loaded state agrees with the cursor. For example, a cached loaded entity with
   * column 1 is kept, while a cached unloaded entity whose column is now 1 is dropped. Rows with
   * no kept entity are left out of both maps.
   */
  private void restoreCache(Map<Long, ChatMsgEntity> msgEntities) {
    HashMap<Integer, ChatMsgEntity> mColl = mAdapter.getColl();
    mColl.clear();
    Map<Long, ChatMsgEntity> mNewEntities = new ConcurrentHashMap<Long, ChatMsgEntity>();
    Map<Long, ChatMsgEntity> chatMsgEntities = mAdapter.getChatMsgEntities();
    Long id;
    initCursor.moveToLast();
    while (!initCursor.isBeforeFirst()) {
      // column 0 is the message id, column 38 its loaded flag
      id = initCursor.getLong(0);
      if (chatMsgEntities.containsKey(id)) {
        boolean flagLoaded = initCursor.getInt(38) != 1;
        if (chatMsgEntities.get(id).getFlagLoaded() ^ flagLoaded) {
          ChatMsgEntity entity = chatMsgEntities.get(id);
          mColl.put((initCursor.getCount() - initCursor.getPosition() - 1), entity);
          mNewEntities.put(id, entity);
        }
      }
      initCursor.moveToPrevious();
    }
    mAdapter.setChatMsgEntities(mNewEntities);
    mAdapter.changeCursor(initCursor);
    updateReplyInputBoxHint(mAdapter.getCount() - 1);
    smoothScrollToTail();
  }

  /**
   * Opening the menu focuses the last list index and scrolls there with the overlay requested;
   * closing it hides the overlay and clears the focus.
   */
  private QuickReplyBottomBar.IMoreBtnListener mMoreBtnListener = new QuickReplyBottomBar.IMoreBtnListener() {
    @Override
    public void onClick(boolean visiable) {
      if (visiable) {
        mActionBarFrom = actionBarFromMenuBtn;
        final int position = mListView.getCount() - 1;
        mAdapter.setFocusIndex(position);
        mListView.postDelayed(new Runnable() {
          @Override
          public void run() {
            smoothScrollToPosition(position, true);
          }
        }, DELAY_TIME_FOR_SCROLL);
      } else {
        hideFillLayout();
        mAdapter.setFocusIndex(-1);
      }
    }
  };

  /**
   * While the overlay and keyboard are both up, a change in the input height re-anchors the
   * overlay above the bar's new height. When the box is back to its minimum height, the list is
   * scrolled by one pixel. The listener always returns false.
   */
  private QuickReplyEditText.OnEditTextSizeChangedListener mOnEditTextSizeChangedListenr =
      new QuickReplyEditText.OnEditTextSizeChangedListener() {
    @Override
    public boolean onSizeChanged(int w, int h, int oldw, int oldh) {
      if (mFillLayout != null && mFillLayout.isShown() && mKeyboardVisible) {
        mListView.post(new Runnable() {
          @Override
          public void run() {
            int quickReplyBarHeight = mQRBar.getMeasuredHeight();
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            params.bottomMargin = quickReplyBarHeight;
            mFillLayout.setLayoutParams(params);
            int minHeight = mContext.getResources().getDimensionPixelSize(
                R.dimen.quick_reply_input_height);
            if (h == minHeight) {
              mListView.smoothScrollBy(-1, 1);
            }
          }
        });
      }
      return false;
    }
  };

  /**
   * Acts only while the keyboard is closed. If the keyboard opens, the bar leaves the menu for the
   * input and the overlay hides; the focused or last message is then scrolled into view after
   * DELAY_TIME_FOR_SCROLL. Returning false lets the EditText still handle the touch.
   */
  private View.OnTouchListener mEditTextTouchListener = new View.OnTouchListener() {
    @Override
    public boolean onTouch(View v, MotionEvent event) {
      if (!mKeyboardVisible) {
        mQREditText.requestFocus();
        mQREditText.setFocusable(true);
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(
            Context.INPUT_METHOD_SERVICE);
        boolean opened = imm.showSoftInput(v, InputMethodManager.SHOW_FORCED);
        if (opened) {
          mQREditText.post(new Runnable() {
            @Override
            public void run() {
              mQRBar.showQuickReply();
              hideFillLayout();
            }
          });
        }
        mQREditText.postDelayed(new Runnable() {
          @Override
          public void run() {
            int position = getFocusIndex();
            smoothScrollToPosition(position, true);
          }
        }, DELAY_TIME_FOR_SCROLL);
      }
      return false;
    }
  };

  /**
   * Only reacts to scrolls started by smoothScrollToPosition with the overlay requested while the
   * menu is open. It records that a state change arrived, and draws the overlay once the list
   * comes to rest.
   */
  private AbsListView.OnScrollListener mListViewScrollListener =
      new AbsListView.OnScrollListener() {
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
          if (mListViewSmoothScroll && mQRBar.isMoreOpVisiable()) {
            mListViewScrollStateChanged = true;
            if (scrollState == SCROLL_STATE_IDLE) {
              int position = getFocusIndex();
              showFillLayout(position, mKeyboardVisible);
            }
          }
        }
      };

  /**
   * A vertical drag larger than the touch slop while the overlay is up closes it and brings back
   * the input box. The listener never consumes the event, so the list still scrolls.
   */
  private View.OnTouchListener mListViewOnTouchListener = new View.OnTouchListener() {
    @Override
    public boolean onTouch(View view, MotionEvent event) {
      boolean handled = false;
      int action = event.getAction();
      switch (action) {
      case MotionEvent.ACTION_CANCEL:
      case MotionEvent.ACTION_UP:
        mLastMotionY = 0;
        break;
      case MotionEvent.ACTION_MOVE:
        if (mLastMotionY == 0) {
          mLastMotionY = (int) event.getY();
        }
        int deltaY = (int) (event.getY() - mLastMotionY);
        if (Math.abs(deltaY) > mTouchSlop && mFillLayout != null
            && mFillLayout.isShown()) {
          hideFillLayout();
          mQRBar.showQuickReply();
        }
        break;
      default:
        break;
      }
      return handled;
    }
  };

  /**
   * While the menu or keyboard is up, any touch clears the focus. A touch inside the screen-wide
   * rectangle of the overlay's own height is consumed and closes the overlay, menu and keyboard.
   * Event coordinates are view-relative, so the rectangle starts at 0,0.
   */
  private View.OnTouchListener mFillTouchListener = new View.OnTouchListener() {
    @Override
    public boolean onTouch(View v, MotionEvent event) {
      boolean handled = false;
      if (mQRBar.isMoreOpVisiable() || mKeyboardVisible) {
        mAdapter.setFocusIndex(-1);
        DisplayMetrics displayMetrics = mContext.getResources()
            .getDisplayMetrics();
        int screenWidth = displayMetrics.widthPixels;
        int fillViewHeight = v.getMeasuredHeight();
        Rect rt = new Rect(0, 0, screenWidth, fillViewHeight);
        if (rt.contains((int) event.getX(), (int) event.getY())) {
          handled = true;
          mQRBar.showQuickReply();
          hideFillLayout();
          if (mKeyboardVisible) {
            hideSoftKeyboard();
          }
        }
      }
      return handled;
    }
  };

  /**
   * Treats the keyboard as open when more than the threshold lies below the visible frame: for
   * example a 1920 px screen with frame top 72 and height 1000 leaves 848 px. The close branch
   * runs only on the open-to-closed change, hiding the overlay and clearing the focus once.
   */
  ViewTreeObserver.OnGlobalLayoutListener mOnGlobalLayoutListener =
      new ViewTreeObserver.OnGlobalLayoutListener() {
    @Override
    public void onGlobalLayout() {
      Rect rt = new Rect();
      ((Activity) mContext).getWindow().getDecorView().getWindowVisibleDisplayFrame(rt);
      int screenHeight = mContext.getResources().getDisplayMetrics().heightPixels;
      // the height hidden below the visible frame is taken by the soft keyboard
      if (screenHeight - rt.top - rt.height() > MIN_SOFT_KEYBOARD_THRESHOLD) {
        mKeyboardVisible = true;
      } else if (mKeyboardVisible) {
        hideFillLayout();
        mKeyboardVisible = false;
        mAdapter.setFocusIndex(-1);
        mAdapter.notifyDataSetChanged();
      }
    }
  };

  /**
   * The send button replies to the focused message, or to the last one when nothing is focused.
   * When the confirm-send preference is on, sending waits for the dialog's positive button.
   */
  @Override
  public void onClick(View v) {

    int position = getFocusIndex();
    ChatMsgEntity msgEntity = (ChatMsgEntity) mAdapter.getItem(position);
    final Message uiMessage = msgEntity.getUiMessage();
    if (Preferences.getPreferences(mContext).getConfirmSend()) {
      final Activity activity = mChatCallback.getFragment().getActivity();
      AnswerDialog dialog = new AnswerDialog(activity);
      dialog.setActivity(activity);
      dialog.show();
      dialog.setTitleText(R.string.send_att_title);
      dialog.setMessageText(R.string.confirm_send_title);
      dialog.setPositveClickListener(R.string.ok, new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          dialog.dismiss();
          sendEmail(uiMessage);
        }
      });
      dialog.setNegativeClickListener(R.string.cancel, new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          dialog.dismiss();
        }
      });
    } else {
      sendEmail(uiMessage);
    }
  }

  /**
   * Builds and sends the quick reply from the input box text against the given message, then logs
   * an analytics event.
   */
  private void sendEmail(Message uiMessage) {
    ComposeMailUtils.createQuickReplyMessage(mContext,false,mQREditText,mAccount,uiMessage,mHandler);
    KingsoftAgent.onEvent("C18");
  }

  /**
   * Returns true when the press was used up: an open keyboard is closed first, and otherwise an
   * open menu is closed along with its selection and overlay. Returns false when neither is open.
   */
  public boolean handleBackPress() {
    boolean handled = false;

    if (mKeyboardVisible) {
      handled = true;
      hideSoftKeyboard();
    } else if (mQRBar.isMoreOpVisiable()) {
      handled = true;
      if (mSelectedContentView != null) {
        mSelectedContentView.setSelected(false);
      }
      mAdapter.setFocusIndex(-1);
      mQRBar.showQuickReply();
      hideFillLayout();
    }
    return handled;
  }

  private void hideSoftKeyboard() {
    InputMethodManager imm = (InputMethodManager) mContext.getSystemService(
        Context.INPUT_METHOD_SERVICE);
    imm.hideSoftInputFromWindow(mQREditText.getWindowToken(), 0);
  }

  /**
   * Example: with 4 items and no focus (-1), returns 3.
   */
  private int getFocusIndex() {
    int position = mAdapter.getFocusIndex();
    if (position == -1) {
      position = mAdapter.getCount() - 1;
    }
    return position;
  }

  /**
   * The overlay's clip rectangle was measured for the old geometry, so a configuration change
   * closes it together with the menu and keyboard.
   */
  public void onConfigurationChanged(Configuration newConfig) {
    if (mFillLayout != null && mFillLayout.isShown()) {
      hideFillLayout();
      mQRBar.showQuickReply();
      hideSoftKeyboard();
    }
  }

  /**
   * Does nothing for a list of zero or one item.
   */
  private void smoothScrollToTail() {
    if (mListView != null && mListView.getCount() > 1) {
      int position = mListView.getCount() - 1;
      smoothScrollToPosition(position, false);
    }
  }

  /**
   * Focuses the position first, then jumps to within three rows of it before animating. With the
   * last visible row at 4 and a target of 10, it jumps to 7 and then scrolls to 10; with the last
   * visible row at 6 and a target of 1, it jumps to 4. With no laid-out child nothing scrolls and
   * no overlay message is sent. Position -1 is ignored.
   */
  private void smoothScrollToPosition(int position, boolean smoothScrollMeassage) {
    if (position != -1) {
      mAdapter.setFocusIndex(position);
      int lastIndex = mListView.getChildCount() - 1;
      if (mListView != null) {
        if (mListView.getChildAt(lastIndex) != null) {
          int pos = mListView.getPositionForView(mListView.getChildAt(lastIndex));
          if (position - pos >= 3) {
            mListView.setSelection(position - 3);
          } else if (pos - position >= 3) {
            mListView.setSelection(position + 3);
          }

          if (smoothScrollMeassage) {
            mListViewSmoothScroll = true;
            mSmoothScrollHandler.sendMessageDelayed(
                mSmoothScrollHandler.obtainMessage(WHAT_LISTVIEW_SMOOTH_SCROLL),
                DELAY_TIME_FOR_SCROLL_MESSAGE);
          }
          mListView.smoothScrollToPosition(position);
        }
      }
    }
  }

  /**
   * Fallback for smoothScrollToPosition: if no scroll-state change was reported within the delay,
   * it shows the overlay for the focused message itself.
   */
  private class SmoothScrollHandler extends Handler {
    @Override
    public void handleMessage(android.os.Message msg) {
      switch (msg.what) {
      case WHAT_LISTVIEW_SMOOTH_SCROLL:
        if (mListViewSmoothScroll && !mListViewScrollStateChanged) {
          int position = getFocusIndex();
          showFillLayout(position, mKeyboardVisible);
        }
        break;
      default:
        break;
      }
    }
  }

  /**
   * Queries the conversation's message list for the row whose _id equals the conversation id, and
   * returns the first match or null. A toast is shown when there is none.
   */
  public ConversationMessage getMessageFromConversation(Conversation     
  mConversation,Context context){
    ConversationMessage message=null;
    ContentResolver resolver=context.getContentResolver();
    Cursor cursor=resolver.query(mConversation.messageListUri, UIProvider.MESSAGE_PROJECTION, "_id=?", 
        new String[]{String.valueOf(mConversation.id)}, null);
    MessageCursor cur=new MessageCursor(cursor);
    if (cur.moveToNext()) {
      message=cur.getMessage();
    }else{
      Toast.makeText(context, "There's no message id="+mConversation.id, Toast.LENGTH_SHORT).show();
    }
    cur.close();
    return message;
  }

  /**
   * Looks the entity up by adapter position and hands it to the entity overload.
   */
  public void updateReplyInputBoxHint(int position) {
    ChatMsgEntity msgEntity = (ChatMsgEntity) mAdapter.getItem(position);
    updateReplyInputBoxHint(msgEntity);
  }

  /**
   * The hint is an optional cc notice, an optional bcc notice in the hint colour, and the
   * formatted receiver count. A null entity leaves the current hint unchanged.
   */
  @Override
  public void updateReplyInputBoxHint(ChatMsgEntity msgEntity) {
    if (msgEntity != null) {
      SpannableStringBuilder sb = new SpannableStringBuilder();
      if (msgEntity.isCcToMe()) {
        sb.append(mContext.getString(R.string.quick_reply_hint_cc));
      }
      if (msgEntity.isBccToMe()) {
        SpannableString ss = new SpannableString(
            mContext.getString(R.string.quick_reply_hint_bcc));
        ss.setSpan(new ForegroundColorSpan(
            mContext.getResources().getColor(R.color.quick_reply_hint_color)), 0,
            ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sb.append(ss);
      }
      String hint = mContext.getString(R.string.quick_reply_hint);
      sb.append(String.format(hint, msgEntity.getReceiversCount()));
      mQREditText.setHint(sb);
    }
  }

  /**
   * Index -1 means nothing is focused, and nothing changes. Bottom bar slots 4, 5 and 3 are
   * refreshed with star, read and move-to state; these are the same positions onItemClick
   * dispatches. mEnableMoveTo is true only for a non-null folder reporting capability 16384, and
   * it also gates menu position 3.
   */
  @Override
  public void updateMoreOptions(final int index, ChatMsgEntity msgEntity,
      QuickReplyBottomBar.OnOptionItemClickLisener listener) {
    if (index != -1) {
      Folder folder = msgEntity.getFolder(mContext);
      Conversation conv = getViewConversation(mContext, folder,
          (int) msgEntity.getMailBoxKey(), mAccount);
      if (conv != null) {
        mEnableMoveTo = (folder != null) && folder
            .supportsCapability(16384);
        mQRBar.fillMoreOption(conv.starred, mEnableMoveTo);
        mQRBar.refreshBottomBarAdapter(4, conv.starred);
        mQRBar.refreshBottomBarAdapter(5,
            msgEntity.getUiMessage().read);
        mQRBar.refreshBottomBarAdapter(3,
            mEnableMoveTo);
        OnMoreMenuItemClickLisener onMoreMenuItemClickLisener = new
            OnMoreMenuItemClickLisener(index, msgEntity, conv);
        onMoreMenuItemClickLisener.setIMoreMenuItemClickLisener(listener);
        mQRBar.setOnMoreOpItemClickListener(onMoreMenuItemClickLisener);
      }
    }
  }

  /**
   * Same as the overload above, but without refreshing the bar slots or attaching an outer
   * listener; a null entity is also ignored.
   */
  public void updateMoreOptions(final int index, ChatMsgEntity msgEntity) {
    if (index != -1 && msgEntity != null) {
      Folder folder = msgEntity.getFolder(mContext);
      Conversation conv = getViewConversation(mContext, folder,
          (int) msgEntity.getMailBoxKey(), mAccount);
      if (conv != null) {
        mEnableMoveTo = (folder != null) && folder
            .supportsCapability(16384);
        mQRBar.fillMoreOption(conv.starred, mEnableMoveTo);
        OnMoreMenuItemClickLisener onMoreMenuItemClickLisener = new
            OnMoreMenuItemClickLisener(index, msgEntity, conv);
        mQRBar.setOnMoreOpItemClickListener(onMoreMenuItemClickLisener);
      }
    }
  }

  /**
   * The try covers only choosing the delay and posting the layout work; exceptions are dropped,
   * and the posted runnable later runs outside it.
   */
  private void showFillLayout(int position, boolean showKeyboard) {
    try {
      boolean isLandOrientation;
      if (mContext.getResources().getConfiguration().orientation
          == Configuration.ORIENTATION_LANDSCAPE) {
        isLandOrientation = true;
      } else {
        isLandOrientation = false;
      }
      boolean tabletUi = Utils.useTabletUI(mContext.getResources());
      if (showKeyboard || isLandOrientation || tabletUi) {
        DELAY_TIME_FOR_SELECTED = DELAY_TIME_FOR_SELECTED_LAST_POSITION;
      } else {
        DELAY_TIME_FOR_SELECTED = 100;
      }
      calcFillLayoutParams(position, showKeyboard, isLandOrientation, tabletUi);
    } catch (Exception e) {
    }
  }

  /**
   * Resets the clip to an empty rectangle and both scroll flags, so the next scroll with the
   * overlay starts from a clean state.
   */
  private void hideFillLayout() {
    mFillLayout.setVisibility(View.GONE);
    mFillLayout.setClipRect(new Rect());
    mFillLayout.setIsSendFromMyself(false);
    mListViewScrollStateChanged = false;
    mListViewSmoothScroll = false;
  }

  /**
   * After the delay, the overlay is shown with its bottom margin set to the bar's height. The clip
   * starts from the adapter's selected item rectangle, or from the laid-out bubble when the
   * keyboard is up or on the tablet UI. It is then converted to list-relative coordinates and
   * raised by half an avatar: with item top 500, list top 200, an 80 px avatar and a 300 px item,
   * the clip covers 260 to 600.
   */
  private void calcFillLayoutParams(final int position, final boolean showKeyboard,
      final boolean isLandOrientation, final boolean tabletUi) {
    mQRBar.postDelayed(new Runnable() {
      @Override
      public void run() {
        mFillLayout.setVisibility(View.VISIBLE);
        int quickReplyBarHeight = mQRBar.getMeasuredHeight();
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.bottomMargin = quickReplyBarHeight;
        mFillLayout.setLayoutParams(params);
        Rect rt = mAdapter.getSelectItemOnGloableVisibleRt();
        if (showKeyboard || tabletUi) {
          View childView = mListView.getChildAt(position - mListView.getFirstVisiblePosition());
          if (childView != null) {
            View contentView = childView.findViewById(R.id.ll_all);
            Rect contentViewRt = new Rect();
            contentView.getGlobalVisibleRect(contentViewRt);

            rt.left = contentViewRt.left;
            rt.right = contentViewRt.right;
            rt.top = contentViewRt.top;
            rt.bottom = contentViewRt.bottom;
          }
        }
        int headHeight = mContext.getResources().getDimensionPixelSize(R.dimen.chat_user_head_size);
        int height = rt.height() + headHeight / 2;

        Rect listRt = new Rect();
        mListView.getGlobalVisibleRect(listRt);
        rt.top = rt.top - listRt.top - headHeight / 2;
        rt.bottom = rt.top + height;
        // The clip would run past the list's bottom. Without the keyboard it is pinned to the
        // list's bottom: a focused last visible row is clipped to its own height, or from its top
        // in landscape. A focused item below the last visible row makes the list scroll by the gap
        // in portrait, while in landscape the clip is emptied.
        if (rt.bottom > listRt.bottom - listRt.top + 0) {
          if (!showKeyboard) {
            int pos = mListView
                .getPositionForView(mListView.getChildAt(mListView.getChildCount() - 1));
            View view = mListView.getChildAt(mListView.getChildCount() - 1).findViewById(
                R.id.ll_all);
            Rect childViewRt = new Rect();
            view.getGlobalVisibleRect(childViewRt);
            if (pos == position) {
              if (isLandOrientation) {
                rt.top = childViewRt.top- listRt.top - headHeight / 2;
                rt.bottom = listRt.bottom - listRt.top + 0;
              } else {
                rt.top = listRt.bottom - view.getHeight() - listRt.top + 0 - headHeight / 2;
                rt.bottom = listRt.bottom - listRt.top + 0;
              }
            } else if (pos < position) {
              int top = rt.top;
              int diffHeight = height - mAdapter.getSelectItemOnRealRt().height();
              rt.top = listRt.bottom - height - listRt.top + 0 - headHeight / 2 + diffHeight;
              rt.bottom = listRt.bottom - listRt.top + 0;
              int scrollHeight = (top - rt.top);
              if (isLandOrientation) {
                rt.top = 0;
                rt.bottom = 0;
              } else {
                mListView.smoothScrollBy(scrollHeight, 1);
                rt.top += scrollHeight;
                rt.bottom += scrollHeight;
              }
            }
          }
        }

        ChatMsgEntity entity = (ChatMsgEntity) mAdapter.getItem(position);
        int msgType = 0;
        if (entity != null) {
          msgType = entity.getMsgType(mContext);
        }
        // Message type 0 is drawn as sent by this user.
        boolean isSendFromMyself = msgType == 0 ? true : false;
        // For the newest item the list is first jumped to it, and the clip is measured again from
        // the real bubble after DELAY_TIME_FOR_SCROLL; if the row is off screen, the last laid-out
        // child is used.
        if (position == mAdapter.getCount() - 1) {
          mListView.setSelection(position);
          mListView.postDelayed(new Runnable() {
            @Override
            public void run() {
              View view = mListView.getChildAt(position - mListView.getFirstVisiblePosition());
              if (view == null) {
                view = mListView.getChildAt(mListView.getChildCount() - 1);
              }
              View contentView = view.findViewById(R.id.ll_all);
              Rect childViewRt = new Rect();
              contentView.getGlobalVisibleRect(childViewRt);
              rt.left = childViewRt.left;
              rt.right = childViewRt.right;
              rt.top = childViewRt.top - listRt.top - headHeight / 2;
              rt.bottom = rt.top + childViewRt.height() + headHeight / 2 - 1;
              if (tabletUi) {
                rt.left = rt.left - listRt.left;
                rt.right = rt.right - listRt.left;
              }
              mFillLayout.setClipRect(rt);
              mFillLayout.setIsSendFromMyself(isSendFromMyself);
              mFillLayout.invalidate();
            }
          }, DELAY_TIME_FOR_SCROLL);
        } else {
          // On the tablet UI the clip is shifted by the list's left edge, and an item above the
          // first visible row gets an empty clip.
          if (tabletUi) {
            rt.left -= listRt.left;
            rt.right -= listRt.left;
            int first = mListView.getPositionForView(mListView.getChildAt(0));
            if (position < first) {
              rt.bottom = 0;
              rt.top = 0;
            }
          }
          mFillLayout.setClipRect(rt);
          mFillLayout.setIsSendFromMyself(isSendFromMyself);
          mFillLayout.invalidate();
        }
      }
    }, DELAY_TIME_FOR_SELECTED);
  }

  /**
   * Binds the menu to one message: its adapter index, entity and conversation. The constructor
   * queries the conversation's message once, so reply, reply-all and forward can open the
   * composer.
   */
  private class OnMoreMenuItemClickLisener
      implements AdapterView.OnItemClickListener, BottomBarAdapter.IMoreMenuLogic {
    private int index;
    private ChatMsgEntity msgEntity;
    private Conversation conversation;
    private ConversationMessage message;
    private QuickReplyBottomBar.OnOptionItemClickLisener mListener;

    public OnMoreMenuItemClickLisener(int index, ChatMsgEntity msgEntity,
        Conversation conv) {
      this.index = index;
      this.msgEntity = msgEntity;
      this.conversation = conv;
      if (conv != null) {
        message = getMessageFromConversation(conv, mContext);
      }
    }

    /**
     * Positions 0 to 7 are reply, reply all, forward, move to, star, mark read or unread, quick
     * reply and delete. After a handled item, except move-to while it is disabled, the outer
     * listener is told, the menu closes and the overlay hides. Focus survives quick reply, because
     * its dialog later scrolls back to getFocusIndex. A delete behind the confirm dialog runs
     * after this teardown.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      boolean isItemSelected = true, isMoveTo = false;
      switch (position) {
      case 0:
        reply();
        break;
      case 1:
        replyAll();
        break;
      case 2:
        forward();
        break;
      case 3:
        isMoveTo = true;
        if (mEnableMoveTo) {
          this.moveTo();
        }
        break;
      case 4:
        this.star();
        break;
      case 5:
        this.markUnRead();
        break;
      case 6:
        this.quickReply();
        break;
      case 7:

        if (Preferences.getPreferences(mContext).getConfirmDelete()) {
          Activity activity = mChatCallback.getFragment().getActivity();
          AnswerDialog dialog = new AnswerDialog(activity);
          dialog.setActivity(activity);
          dialog.show();
          dialog.setTitleText(R.string.send_att_title);
          dialog.setMessageText(R.string.confirm_delete);
          dialog.setPositveClickListener(R.string.ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              dialog.dismiss();
              delete();
            }
          });
          dialog.setNegativeClickListener(R.string.cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              dialog.dismiss();
            }
          });
        } else {
          this.delete();
        }
        break;
      default:
        isItemSelected = false;
        break;
      }

      if ((!isMoveTo || mEnableMoveTo) && isItemSelected) {
        if (mListener != null) {
          mListener.onItemClick(position);
        }
        if (position != 6) {
          mAdapter.setFocusIndex(-1);
        }
        mQRBar.showQuickReply();
        hideFillLayout();
      }
    }

    /**
     * The trimmed input box text becomes the composer's starting text. Without a message no
     * composer opens, but the event is still logged.
     */
    @Override
    public void reply() {
      if (message != null) {
        
        String replyText = mQREditText.getText().toString().trim();
        ComposeActivity.reply(mContext, mAccount, message.id, replyText);
      }
      if (mActionBarFrom == actionBarFromLongClick) {
        KingsoftAgent.onEvent("C01");
      } else {
        KingsoftAgent.onEvent("C09");
      }
    }

    @Override
    public void replyAll() {
      if(message != null) {
        String replyText = mQREditText.getText().toString().trim();
        ComposeActivity.replyAll(mContext, mAccount, message.id, replyText);
      }
      if (mActionBarFrom == actionBarFromLongClick) {
        KingsoftAgent.onEvent("C02");
      } else {
        KingsoftAgent.onEvent("C10");
      }
    }

    @Override
    public void forward() {
      if(message != null) {
        String replyText = mQREditText.getText().toString().trim();
        ComposeActivity.forward(mContext, mAccount, message.id, replyText);
      }
      if (mActionBarFrom == actionBarFromLongClick) {
        KingsoftAgent.onEvent("C03");
      } else {
        KingsoftAgent.onEvent("C11");
      }
    }

    /**
     * Records the index so the content observer can drop that row when the move shrinks the thread
     * on a phone.
     */
    @Override
    public void moveTo() {
      mChatMenuDeleteId = index;
      ConversationUpdater updater = ((MailActivity) mContext).getConversationUpdater();
      Folder currentFolder = msgEntity.getFolder(mContext);
      FolderSelectionDialog dialog = FolderSelectionDialog.getInstance(mContext,
        mAccount, updater, Conversation.listOf(conversation), false, currentFolder, false);
      if (dialog != null) {
        dialog.show();
      }
      if (mActionBarFrom == actionBarFromLongClick) {
        KingsoftAgent.onEvent("C04");
      } else {
        KingsoftAgent.onEvent("C12");
      }
    }

    /**
     * Flips the star from the entity's message and updates the bar slot, the cached message and
     * the conversation through the activity controller.
     */
    @Override
    public void star() {
      boolean isStarred = msgEntity.getUiMessage().starred ? false : true;
      mQRBar.refreshBottomBarAdapter(4,
          isStarred);
      msgEntity.getUiMessage().starred = isStarred;
      Collection<Conversation> conversations = new ArrayList<Conversation>();
      conversations.add(conversation);
      ((MailActivity) mContext).getmController().updateConversation(
          conversations, "starred", isStarred);

      if (mActionBarFrom == actionBarFromLongClick) {
        KingsoftAgent.onEvent("C05");
      } else {
        KingsoftAgent.onEvent("C13");
      }
    }

    /**
     * Flips the read state and writes it to the message's provider row. It then re-queries the
     * thread and swaps the cursor directly, so the adapter does not wait for the content observer.
     */
    @Override
    public void markUnRead() {
      boolean read = msgEntity.getUiMessage().read ? false : true;
      mQRBar.refreshBottomBarAdapter(5,
          read);
      ContentValues cv = new ContentValues();
      cv.put("read", read);
      msgEntity.getUiMessage().read = read;
      ContentResolver contentResolver = mContext.getContentResolver();
      contentResolver.update(msgEntity.getUiMessage().uri, cv, null, null);
      Folder folder = (Folder) getArguments().getParcelable("folder");
      initCursor = EmailProvider.getMergedItemCursorsByMessageIdFromOneAccount(folder,
          mRawsubject, mMailBoxKey, mAccountKey);
      if (initCursor != null) {
        mAdapter.changeCursor(initCursor);
      }
      if (mActionBarFrom == actionBarFromLongClick) {
        KingsoftAgent.onEvent("C06");
      } else {
        KingsoftAgent.onEvent("C14");
      }
    }

    /**
     * Shows the account's stored quick responses. The strings are copied into an array so the
     * dialog outlives the cursor, which is closed in finally. Picking one inserts it at the caret,
     * reopens the keyboard after 100 ms and scrolls back to the focused message. With no responses
     * nothing is shown and no event is logged. Exceptions are printed and swallowed.
     */
    @Override
    public void quickReply() {
      Cursor cur = null;
      try {
        Uri uri = ContentUris.withAppendedId(QuickResponse.ACCOUNT_ID_URI, mAccount
            .getAccountKey());
        cur = mQRBar.getContext().getContentResolver()
            .query(uri, new String[]{"quickResponse"}, null, null, null);
        if ((cur != null) && cur.moveToFirst()) {
          final String sources[] = new String[cur.getCount()];
          int index = cur.getColumnIndex("quickResponse");
          for (int i = 0; i < cur.getCount(); i++) {
            sources[i] = cur.getString(index);
            cur.moveToNext();
          }
          int size = cur.getCount();
          AdapterView.OnItemClickListener oicl = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {
              int pos = mQREditText.getSelectionStart();
              StringBuilder sb = new StringBuilder(mQREditText.getText());
              sb.insert(pos, sources[position]);
              mQREditText.setText(sb);
              mQREditText.setSelection(pos + sources[position].length());
              mQRDialog.dismiss();
              mQRDialog = null;
              mQREditText.postDelayed(new Runnable() {
                @Override
                public void run() {
                  mQREditText.requestFocus();
                  InputMethodManager imm = (InputMethodManager) mQREditText
                      .getContext()
                      .getSystemService(Context.INPUT_METHOD_SERVICE);
                  imm.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
                }
              }, 100);
              mListView.postDelayed(new Runnable() {
                @Override
                public void run() {
                  smoothScrollToPosition(getFocusIndex(), true);
                }
              }, DELAY_TIME_FOR_SCROLL);
            }
          };
          mQRDialog = new QuickReplyDialog(mQRBar.getContext(),
              R.style.SettingsDialog, sources, oicl, size);
          mQRDialog.show();
          if (mActionBarFrom == actionBarFromLongClick) {
            KingsoftAgent.onEvent("C07");
          } else {
            KingsoftAgent.onEvent("C15");
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
      } finally {
        if (cur != null)
          cur.close();
      }
    }

    /**
     * Deletes the conversation through the activity's conversation list cursor and shows a
     * one-item hint. The index is recorded so the content observer can drop that row.
     */
    @Override
    public void delete() {
      mChatMenuDeleteId = index;
      ConversationCursor cc = ((MailActivity) mContext).getmController()
          .getConversationListCursor();
      cc.delete(ImmutableList.of(conversation));
      cc.notifyDataChanged();
      String hintString = mContext.getResources()
          .getString(R.string.delete_conversation_hint_message, Integer.valueOf(1),
              mContext.getResources().getString(
                  R.string.message_type_name));
      Utility.showToast(mContext, hintString, 2000);
      if (mActionBarFrom == actionBarFromLongClick) {
        KingsoftAgent.onEvent("C08");
      } else {
        KingsoftAgent.onEvent("C16");
      }
    }

    public void setIMoreMenuItemClickLisener(QuickReplyBottomBar.OnOptionItemClickLisener listener) {
      this.mListener = listener;
    }
  }

  /**
   * Removes key pos from the position map, along with its entity from the id map, and moves every
   * later key down by one. Keys 0 to 4 with pos 2 become 0, 1, 2 and 3, where the old 3 and 4 are
   * now 2 and 3. A negative pos changes nothing.
   */
  public void deleteItem(int pos) {
    if (pos >= 0) {
      HashMap<Integer, ChatMsgEntity> newMap = new HashMap<Integer, ChatMsgEntity>();
      Map<Long, ChatMsgEntity> msgEntities = mAdapter.getChatMsgEntities();
      Iterator<Map.Entry<Integer, ChatMsgEntity>> entryKeyIterator = mAdapter.getColl()
          .entrySet()
          .iterator();
      while (entryKeyIterator.hasNext()) {
        Map.Entry<Integer, ChatMsgEntity> e = entryKeyIterator.next();
        if (e.getKey() == pos) {
          msgEntities.remove(e.getValue().getId());
        } else if (e.getKey() > pos) {
          newMap.put(e.getKey() - 1, e.getValue());
        } else {
          newMap.put(e.getKey(), e.getValue());
        }
      }
      mAdapter.setColl(newMap);
    }
  }

  public String getRawsubject() {
    return mRawsubject;
  }

  public void setRawsubject(String mRawsubject) {
    this.mRawsubject = mRawsubject;
  }

  public long getMailBoxKey() {
    return mMailBoxKey;
  }

  public void setMailBoxKey(long mMailBoxKey) {
    this.mMailBoxKey = mMailBoxKey;
  }

  public long getAccountKey() {
    return mAccountKey;
  }

  public void setAccountKey(long mAccountKey) {
    this.mAccountKey = mAccountKey;
  }

  /**
   * Adds a "messageKey" parameter to the folder's conversation list uri and returns the first row
   * as a Conversation, or null. The cursor is closed in finally even on the early return.
   */
  private Conversation getViewConversation(Context context, Folder folder,
      Integer msgKey, Account account) {
    Conversation conversation = null;
    Uri.Builder uriBuilder = folder.conversationListUri.buildUpon();
    uriBuilder.appendQueryParameter("messageKey", String.valueOf(msgKey));
    Cursor cursor = mContentResolver.query(uriBuilder.build(), UIProvider.CONVERSATION_PROJECTION, null, null, null);
    if (cursor != null) {
      try {
        if (cursor.moveToFirst()) {
          return new Conversation(cursor);
        }
      } finally {
        cursor.close();
      }
    }
    return conversation;
  }

  public boolean fromConversationList() {
    return preMode == ViewMode.CONVERSATION_LIST;
  }

  /**
   * Each flag starts at its neutral value, so an empty list reads as all read and all starred,
   * with none read or starred. Example: one read unstarred message and one unread starred message
   * give true for both has flags and false for both all flags.
   */
  @Override
  public void refreshData() {
    mHasReadEmail = false;
    mHasStarEmail = false;
    mIsAllReadEmail = true;
    mIsAllStarEmail = true;
    if (mDataArray != null && mDataArray.size() > 0) {
      ChatMsgEntity msgEntity;
      for (int i = 0; i < mDataArray.size(); ++i) {
        msgEntity = mDataArray.get(i);
        if (msgEntity.getUiMessage().read) {
          mHasReadEmail = true;
        } else {
          mIsAllReadEmail = false;
        }
        if (msgEntity.isStared()) {
          mHasStarEmail = true;
        } else {
          mIsAllStarEmail = false;
        }
      }
    }
  }

  @Override
  public boolean isAllReaded() {
    return mIsAllReadEmail;
  }

  @Override
  public boolean hasReaded() {
    return mHasReadEmail;
  }

  @Override
  public boolean isAllStared() {
    return mIsAllStarEmail;
  }

  @Override
  public boolean hasStared() {
    return mHasStarEmail;
  }

  /**
   * Stores the position so uiRunnable can return to it, starts a timing mark keyed by the message
   * id, and opens the message through the list handler. That handler is fetched in onStart, so
   * clicks must come after onStart.
   */
  @Override
  public void onViewClick(int position) {
    final ChatMsgEntity item = (ChatMsgEntity) mAdapter.getItem(position);
    PerformanceLogUtils.pStart("open_email_from_conversation" + item.getId(), "open_email_from_conversation");
    selectedItem = position;

    viewConversation(item);
    if (item.getViewType()) {
      KingsoftAgent.onEvent("C20");
    } else {
      KingsoftAgent.onEvent("C19");
    }
  }

  /**
   * Clears the long-click mark on the previous bubble and sets it on this one. A view id maps to a
   * position key as count - (id + 1): with 5 items, view id 1 is key 3. After
   * DELAY_TIME_FOR_SCROLL, a position below the first visible row is scrolled to with the overlay
   * requested; otherwise the overlay is drawn directly.
   */
  @Override
  public void onViewLongClick(View v, final int position) {
    mActionBarFrom = actionBarFromLongClick;
    mAdapter.setFocusIndex(position);
    if (mSelectedContentView != null) {
      ChatMsgEntity entity = mAdapter.getColl().get(mAdapter.getCount()
          - (mSelectedContentView.getId() + 1));
      if (entity != null) {
        entity.getGestureSign().setIsLongClick(false);
      }
    }
    mSelectedContentView = v;
    updateReplyInputBoxHint(position);
    ChatMsgEntity entity = mAdapter.getColl().get(mAdapter.getCount()
        - (v.getId() + 1));
    if (entity != null) {
      entity.getGestureSign().setIsLongClick(true);
    }
    hideSoftKeyboard();
    mQRBar.showMoreOp();
    mListView.postDelayed(new Runnable() {
      @Override
      public void run() {
        int first = mListView.getPositionForView(mListView.getChildAt(0));
        if (position > first) {
          smoothScrollToPosition(position, true);
        } else {
          showFillLayout(position, false);
        }
      }
    }, DELAY_TIME_FOR_SCROLL);
  }

  private void viewConversation(ChatMsgEntity msgEntity) {
    if (msgEntity != null) {
      Conversation conversation = getViewConversation(mContext,
          msgEntity.getFolder(mContext), (int) msgEntity.getMailBoxKey(), mAccount);
      mConvListCallback.onConversationSelected(conversation, false,true);
    }
  }

  private Bundle getArguments() {
    return mChatCallback.getFragment().getArguments();
  }

  /**
   * Quitting the thread drops any preLoad still queued. Unread folders are marked read here. The
   * cursor is closed under cursorLock, so a walk in progress finishes first. The body observer and
   * layout listener are then removed and the keyboard closed.
   */
  public void onDestroyView() {
    mAdapter.setChatListFinished(false);
      if(mBgHandlerThread.isAlive()){
          mBgHandlerThread.quit();
        }

    if (mFolder.isUnreadFolder()) {
      ChatViewUtil.setItemsAsRead(mContext, mMessageList);
    }

    mDataArray.clear();
    mListView.setVisibility(View.GONE);
    synchronized (cursorLock) {
      if (initCursor != null) {
        initCursor.close();
      }
    }
    if (mMsgBodyObserver != null) {
      EmailApplication.getInstance().unRegisterBodyObserverForChat(mMsgBodyObserver);
    }

    View chatLayout = mRootView.findViewById(R.id.chat_view_layout);
    if (chatLayout != null) {
      chatLayout.getViewTreeObserver().removeOnGlobalLayoutListener(mOnGlobalLayoutListener);
    }
    hideSoftKeyboard();
  }

  
  /**
   * The list handler must be fetched here, before any onViewClick, which uses it.
   */
  public void onStart() {
    mConvListCallback = ((ControllableActivity) mContext).getListHandler();
  }
  
  /**
   * Stops watching the provider and destroys the attachment loaders of the visible rows; each
   * loader's id is its attachment list uri's hashCode.
   */
  public void onPause() {
    if (mQRBar.isMoreOpVisiable()) {
      mQREditText.clearFocus();
    }
    mContentResolver.unregisterContentObserver(mMessageContentObserver);
    destroyCursorLoader();
  }
  
  private void destroyCursorLoader() {
    if (!(mContext instanceof Activity)) {
      LogUtils.w(LogUtils.TAG, "Invalid context");
      return;
    }

    final Activity act = (Activity) mContext;
    final LoaderManager lm = act.getLoaderManager();
    for (int i = mListView.getFirstVisiblePosition(); i <= mListView.getLastVisiblePosition(); i++) {
      ChatMsgEntity entity = (ChatMsgEntity) mAdapter.getItem(i);
      if (entity != null && entity.getUiMessage().attachmentListUri != null) {
        final Loader<Cursor> loader = lm.getLoader(entity.getUiMessage().attachmentListUri
            .hashCode());
        if (loader instanceof AttachmentLoader) {
          lm.destroyLoader(entity.getUiMessage().attachmentListUri.hashCode());
        }
      }
    }
  }
  
  private void initCursorLoader() {
    if (mAdapter == null) {
      LogUtils.w(LogUtils.TAG, "ChatMsgViewAdapter is not ready");
      return;
    }
    mAdapter.notifyDataSetChanged();
  }
  
  /**
   * Re-registers the observer that onPause removed, covering descendants of the chat notify uri,
   * and redraws the list.
   */
  public void onResume() {
    mContentResolver
        .registerContentObserver(EmailProvider.CHAT_MESSAGE_NOTIFY_URI, true, mMessageContentObserver);
    initCursorLoader();
  }
  
  /**
   * Unregisters the inline-image receiver registered in onCreate.
   */
  public void onDestroy() {
    mSelectedContentView = null;
    mContext.unregisterReceiver(inlineLoadReceiver);
  }
  
  /**
   * Runs one provider query per entity, in mDataArray order, and skips messages with no matching
   * conversation.
   */
  public List<Conversation> getConversationList() {
    List<Conversation> convList = new ArrayList<Conversation>();
    for (int i = 0; i < mDataArray.size(); ++i) {
      ChatMsgEntity msgEntity = mDataArray.get(i);
      Conversation conv = getViewConversation(mContext, msgEntity.getFolder(mContext),
          (int) msgEntity.getMailBoxKey(), mAccount);
      if (conv != null) {
        convList.add(conv);
      }
    }
    return convList;
  }
  
  public void setQRBarVisibile(int visibile) {
    if (mQRBar != null) {
      mQRBar.setVisibility(visibile);
    }
  }
  
  public void setRightDividerVisibile(int visibile) {
    if (mRootView != null) {
      View divider = mRootView.findViewById(R.id.chat_right_divider);
      if (divider != null) {
        divider.setVisibility(visibile);
      }
    }
  }
  
  public void enableLongClick(boolean enable) {
    mAdapter.enableLongClick(enable);
  }
  
  /**
   * Only changes the cached messages and redraws; nothing is written to the provider.
   */
  public void updateListReadState(boolean isRead) {
    if (mDataArray != null) {
      for (int i = 0; i < mDataArray.size(); ++i) {
        mDataArray.get(i).getUiMessage().read = isRead;
      }
      mAdapter.notifyDataSetChanged();
    }
  }
  
  public void updateListStarState(boolean isStar) {
    if (mDataArray != null) {
      for (int i = 0; i < mDataArray.size(); ++i) {
        mDataArray.get(i).setStar(isStar);
      }
      mAdapter.notifyDataSetChanged();
    }
  }
  
  public static Account getAccount() {
    return mAccount;
  }
  
  private void registerDownloadInline() {
    IntentFilter intent = new IntentFilter();
    intent.addAction("com.velberia.emailcommon.attachment.inlineLoad");
    inlineLoadReceiver = new InlineLoadReceiver();
    mContext.registerReceiver(inlineLoadReceiver, intent);
  }
  
  /**
   * For an inline-image broadcast whose "messageKey" has a WebView in the adapter's inline map, it
   * hands the content id and uri to that page.
   */
  public class InlineLoadReceiver extends BroadcastReceiver {
    private long msgId;
    @Override
    public void onReceive(Context arg0, Intent intent) {
      msgId = intent.getExtras().getLong("messageKey");
      if (intent.getAction().equals("com.velberia.emailcommon.attachment.inlineLoad")
          && mAdapter.getInlineMap().containsKey(msgId)) {
        loadUrl(intent.getStringExtra("contentId"),
            intent.getStringExtra("contentUri"),
            (WebView) mAdapter.getInlineMap().get(msgId));
      }
    }
  }
  
  /**
   * Runs on mHandler's thread and calls the page's updateSrc function with both values escaped, so
   * quotes in them cannot end the JavaScript string.
   */
  private void loadUrl(final String contentId, final String contentUri, final WebView mWebView) {
    mHandler.post(new Runnable() {
      @Override
      public void run() {
        mWebView.loadUrl("javascript:updateSrc('" + escapeJsString(contentId) + "','"
            + escapeJsString(contentUri) + "')");
        mAdapter.getInlineMap().remove(contentId);
      }
    });
  }
  
  private static String escapeJsString(String value) {
    String s = String.valueOf(value);
    StringBuilder sb = new StringBuilder(s.length());
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
          || c == '-' || c == '_' || c == '.' || c == ':' || c == '/' || c == '@') {
        sb.append(c);
      } else {
        sb.append(String.format("\\u%04x", (int) c));
      }
    }
    return sb.toString();
  }

  public ChatMsgViewAdapter getChatAdapter() {
    return mAdapter;
  }
  
  public boolean isViewMessage() {
    return viewMessage;
  }
  
  public void setViewMessage(boolean viewMessage) {
    this.viewMessage = viewMessage;
  }
  
  /**
   * Called when a message body finishes downloading: it scans position keys from size - 1 down to
   * 0 for an unloaded entity whose body is now cached. The first match is reloaded from the
   * provider and marked loaded, and a redraw is posted to the UI thread. The loop then stops, so
   * each notification refreshes at most one entity.
   */
  class ChatBodyObserver implements EmailApplication.BodyObserverForChat {
    
    public ChatBodyObserver() {
      super();
    }
    
    @Override
    public void notifyChange() {
      HashMap<Integer, ChatMsgEntity> map = mAdapter.getColl();
      for (int i = map.size() - 1; i >= 0; i--) {
        ChatMsgEntity cme = map.get(i);
        if (cme != null && !cme.getFlagLoaded()) {
          LogUtils.d("jn", "标签为 未下载 id = " + cme.getId());
          if (EmailApplication.getInstance().containsBody(String.valueOf(cme.getId()))) {
            Message uiMessage = ChatViewUtil.getUiMessageFromId(mContext, cme.getId());
            String bodyHtml = ChatViewUtil.getBodyHtml(mContext, uiMessage);
            ChatMsgEntity msgEntity = mAdapter.getColl().get(i);
            msgEntity.setMessage(uiMessage.snippet);
            msgEntity.setBodyHtml(bodyHtml);
            msgEntity.setUiMessage(uiMessage);
            msgEntity.setFlagLoaded(true);
            mChatCallback.getFragment().getActivity().runOnUiThread(new Runnable() {
              @Override
              public void run() {
                mAdapter.notifyDataSetChanged();
              }
            });
            break;
          }
        }
      }
    }
  }
}
