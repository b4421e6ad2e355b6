/*
 * Shows one conversation thread as a chat-style list: a background load task queries the messages
 * that share the thread's raw subject, fills the shared ChatCache, asks for missing bodies and
 * then shows the list. A conversation cursor loader runs alongside and feeds the selection and
 * batch-action machinery inherited from ActivityController3. The host ChatFragment must call
 * attachActivity before createView, then registerListeners and unregisterListeners around resume
 * and pause, and resetView or release on teardown. Cache updates come back through onUpdate, and
 * every list redraw goes through refreshList, which moves to the main thread when needed.
 */
package com.velberia.mail.chat.attachment;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.Context;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.velberia.email.EmailApplication;
import com.velberia.email.MailPreferences;
import com.velberia.email.R;
import com.velberia.email.activity.ActivityUtils;
import com.velberia.email.activity.BaseActivity;
import com.velberia.email.logger.LogUtils;
import com.velberia.email.statistics.MailStatistics;
import com.velberia.email.ui.dialog2.EditDialog;
import com.velberia.email.view.KingSoftProgressBar;
import com.velberia.emailcommon.utility.ToastUtils;
import com.velberia.mail.browse.ActionModeController;
import com.velberia.mail.browse.ConversationCursor;
import com.velberia.mail.chat.cache.ChatConversation;
import com.velberia.mail.chat.cache.ChatCache;
import com.velberia.mail.chat.cache.ChatConversationHelper;
import com.velberia.mail.chat.task.TaskScheduler;
import com.velberia.mail.chat.view.AddressListParser.ChatItemViewHolder;
import com.velberia.mail.chat.view.BottomBarLayout;
import com.velberia.mail.chat.view.ChatFragment;
import com.velberia.mail.chat.view.ChatMessageAdapter;
import com.velberia.mail.maillist.controller.ConversationListMenuController;
import com.velberia.mail.maillist.view.ConversationListBottomMenuView;
import com.velberia.mail.prefs.UnifiedEmailPreferences;
import com.velberia.mail.providers.Account;
import com.velberia.mail.providers.Conversation;
import com.velberia.mail.providers.Folder;
import com.velberia.mail.providers.Message;
import com.velberia.mail.secureconversation.SecureConversationActivity;
import com.velberia.mail.ui.ActionModeCallbacks;
import com.velberia.mail.ui.ActivityController;
import com.velberia.mail.ui.ActivityController3;
import com.velberia.mail.ui.ActivityHost;
import com.velberia.mail.ui.BodySyncManager;
import com.velberia.mail.ui.ConversationActionCallback;
import com.velberia.mail.ui.ConversationCursorLoader;
import com.velberia.mail.ui.ConversationSelectionSet;
import com.velberia.mail.ui.ConversationUpdateHelper;
import com.velberia.mail.ui.MailActivity;
import com.velberia.mail.ui.SelectionListener2;
import com.velberia.mail.ui.actionbar.ChatActionBarView;
import com.velberia.mail.ui.liststate.ConversationModelController;
import com.velberia.mail.utils.NamedThreadFactory;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Ties the chat list to its cache, the bottom quick-reply bar, the bottom batch menu and the
 * selection set; it is both the loader callback for the thread's cursor and the listener for cache
 * and bar events, so most methods here are callbacks driven by those objects.
 */
public class ChatListFragment extends ActivityController3 implements
        LoaderManager.LoaderCallbacks<ConversationCursor>, ChatCache.Listener,
        BottomBarLayout.BottomBarCallback, ConversationListMenuController.MenuActionListener,
        ActionModeCallbacks, SelectionListener2 {

    /**
     * Static, so one scheduler is shared by every instance in the process; release and the scroll
     * listener pause, resume or cancel it for all of them.
     */
    private static TaskScheduler scrollHelper;
    private static final ThreadFactory cacheThreadFactory = new NamedThreadFactory("ChatCacheLoadTask");
    private ChatFragment hostFragment;
    public ChatCacheLoadTask loadTask;
    /**
     * The host activity is read once through this reference in attachActivity and then kept in
     * context and activity as well.
     */
    private SoftReference<Context> activityRef;
    private Context context;
    private ActivityController activityController;
    private ConversationUpdateHelper updateHelper;
    private RelativeLayout rootView;
    private ListView listView;
    private ChatMessageAdapter adapter;
    private ChatCache chatCache;
    private BottomBarLayout bottomBar;
    private KingSoftProgressBar loadingBar;
    /**
     * Set and cleared only by layoutListener; handleBackPressed consults it first.
     */
    private boolean keyboardVisible;
    /**
     * True from createView until showChatList; the delayed runnable in createView shows the
     * progress bar only if this is still true when it fires.
     */
    private boolean loading;
    /**
     * Static, so the last saved scroll position is shared across instances; -1 means none, and
     * getSavedPosition then falls back to the last cache index.
     */
    public static int savedPosition = -1;
    /**
     * Index of the first unread row found by the load task, or -1 when none has been found; only
     * set while it is still -1.
     */
    public int unreadPosition = -1;
    /**
     * Holds the last AbsListView scroll state so isScrolling can report anything other than idle.
     */
    private int scrollState = 0;
    private boolean hasPendingChange = false;
    private ActionModeController batchActions;
    private ConversationListMenuController bottomMenuController;
    private final int typeSingle = 1;
    private final int typeMultiple = 2;
    private int pageSize = 2;

    /**
     * Set when onActivityResult receives request code 5000; it changes where showChatList scrolls
     * and makes requestCache skip marking conversations.
     */
    private boolean returnedFromEditor = false;
    /**
     * Guards requestCache so its work runs once per instance; nothing in this class sets it back
     * to false.
     */
    private boolean cacheRequested = false;

    /**
     * Called by the cache listener: change type 0 refreshes, jumps to the last row and drops the
     * quick-reply draft of the row before it; types 1 and 2 only refresh; any other value is
     * ignored. Does nothing before the list and adapter exist.
     */
    @Override
    public void onUpdate(int changeType) {
        if (listView == null || adapter == null) {
            return;
        }
        switch (changeType) {
            case 0:
                refreshList();
                listView.setSelection(adapter.getCount() - 1);
                removeLastQuickReply();
                break;
            case 1:
                refreshList();
                break;
            case 2:
                refreshList();
                break;
            default:
                break;
        }
    }

    /**
     * Must run before createView, which returns a bare layout while activityController is still
     * null. It also builds the model controller and update helper and reads the view mode that the
     * load task later passes to the message query.
     */
    public void attachActivity() {
        activityRef = new SoftReference<Context>(hostFragment.getActivity());
        context = activityRef.get();
        activity = (BaseActivity) context;
        activityController = ((MailActivity) hostFragment.getActivity()).getActivityController();
        // The scheduler is created only once per process and then resumed on every attach, since
        // release may have cancelled its tasks.
        if (scrollHelper == null) {
            scrollHelper = new TaskScheduler();
        }
        scrollHelper.resume();
        modelController = new ConversationModelController(EmailApplication.getInstance()
                .getApplicationContext(), this, activityController);
        updateHelper = new ConversationUpdateHelper(this);
        viewMode = activityController.getActivityController2();
    }

    /**
     * Tears down in dependency order: stop scroll tasks, release the singleton cache, detach the
     * bar and menu callbacks so they cannot reach this instance, drop the cursor listener, then
     * clear inherited state and the static cursor cache.
     */
    public void release() {
        if (scrollHelper != null) {
            scrollHelper.cancelAll();
        }
        if (chatCache != null) {
            chatCache.release();
        }
        if (bottomBar != null) {
            bottomBar.setCallback(null);
        }

        if (bottomMenuController != null) {
            bottomMenuController.setListener(null);
        }
        if (cursor != null) {
            cursor.removeListener(this);
            cursor = null;
        }

        clearState();
        ConversationCursor.resetCache();
    }

    /**
     * The layout listener is attached to the inflated chat layout, so createView must have run;
     * the scroll listener feeds scrollState and the static scheduler.
     */
    public void registerListeners() {
        MailStatistics.logEvent("WPSMAIL_C6B");
        selectionSet.addObserver(this);
        listView.setOnScrollListener(scrollListener);
        View inflatedLayout = rootView.findViewById(R.id.chat_view_layout);
        inflatedLayout.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    /**
     * Saves a quick-reply draft keyed by the last conversation's URI segment and id, so
     * showChatList can restore it later, then detaches observers and stores the first visible row
     * as the static saved position.
     */
    public void unregisterListeners() {
        Conversation conversation = getLastConversation();
        if (conversation != null) {
            bottomBar.saveQuickReplyCache(conversation.uri.getLastPathSegment(), String.valueOf(conversation.id));
        }
        MailStatistics.logEvent("WPSMAIL_C6C");
        selectionSet.removeObserver(this);

        if (rootView != null) {
            View inflatedLayout = rootView.findViewById(R.id.chat_view_layout);
            if (inflatedLayout != null) {
                inflatedLayout.getViewTreeObserver().removeOnGlobalLayoutListener(
                        layoutListener);
            }
        }

        if (listView != null) {
            setSavedPosition(listView.getFirstVisiblePosition());
        }
    }

    public ChatListFragment(ChatFragment fragment) {
        hostFragment = fragment;
    }

    /**
     * Inflates the layout and wires the bottom bar and bottom menu, hides the list until the load
     * task finishes, then reads the host fragment's arguments, which starts loading. Returns the
     * bare layout when attachActivity has not run.
     */
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = (RelativeLayout) inflater.inflate(
                R.layout.chat_view_layout, container, false);

        if (activityController == null) {
            return rootView;
        }

        bottomBar = (BottomBarLayout) rootView.findViewById(R.id.chat_bottom_bar);
        bottomBar.setCallback(this);
        bottomBar.setEnvironment(0);
        listView = (ListView) rootView.findViewById(R.id.listview);
        loadingBar = (KingSoftProgressBar) rootView.findViewById(R.id.load_chat_email);
        listView.setVisibility(View.GONE);
        loading = true;
        // Shows the progress bar only if loading is still in progress after the fragment slide
        // duration, so quick loads never flash it.
        final Handler handler = ToastUtils.getMainHandler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (loading) {
                    loadingBar.setLoadingStatus(true);
                }
            }
        }, context.getResources().getInteger(R.integer.fragment_slide_duration));

        final ConversationListBottomMenuView view =
                (ConversationListBottomMenuView) rootView.findViewById(R.id.new_cl_btn_panel);
        view.setRootView(rootView);
        bottomMenuController = view.getController();
        // The batch menu stays hidden until selection mode updates it through updateCabMenu.
        view.setVisibility(View.GONE);

        if (bottomMenuController != null) {
            bottomMenuController.setListener(this);
        }

        // loadArguments sets account, folder and the cache, so the action bar and the bottom bar's
        // account and folder must follow it.
        loadArguments(hostFragment.getArguments());
        setupActionBar();
        bottomBar.setAccountAndFolder(getAccount(), folder);

        // chatCache stays null when the arguments carry no conversationUri; getLastConversation
        // and refreshCache check for that, but paths such as onItemClicked do not.
        if (chatCache == null) {
            LogUtils.i("Can't Initialize Chat cache");
        }
        return rootView;
    }

    /**
     * Replaces the toolbar with a chat action bar titled with the current conversation's raw
     * subject; nothing happens when the activity is destroyed or no conversation is set.
     */
    public void setupActionBar() {
        if (ActivityUtils.isDestroyed(activity)) {
            return;
        }
        if (currentConversation != null) {
            final ChatActionBarView viewBar = new ChatActionBarView(activity);
            activity.resetToolbar(viewBar);
            viewBar.showChatViewRightButton();
            viewBar.populateData(currentConversation.rawSubject);
        }
    }

    /**
     * Cancels the running load task, records the scroll position, stops cache callbacks and drops
     * the adapter so the next showChatList builds a fresh one; the list is hidden until then.
     * Selection mode is left last.
     */
    public void resetView() {
        if (loadTask != null && !loadTask.isCancelled()) {
            loadTask.cancel(true);
            loadTask = null;
        }
        if (listView != null) {
            setSavedPosition(listView.getFirstVisiblePosition());
            listView.setOnScrollListener(null);
        }
        if (chatCache != null) {
            chatCache.setListener(null);
        }
        if (adapter != null) {
            adapter.setOpenLogSent(false);
        }
        adapter = null;
        if (listView != null) {
            listView.setVisibility(View.GONE);
            listView.setAdapter(null);
        }
        exitSelectionMode();
    }

    /**
     * Needs a bundle holding a Conversation under conversationUri; without it the cache and task
     * are left untouched. The shared cache is released before init so rows from another thread do
     * not mix in, and any running task is cancelled so only one fills the cache.
     */
    public void loadArguments(Bundle bundle) {
        if (bundle != null) {
            account = bundle.getParcelable("account");
            folder = bundle.getParcelable("folder");
            Conversation conversation = (Conversation) bundle.getParcelable("conversationUri");
            if (conversation != null) {
                String rawSubject = conversation.rawSubject;
                setCurrentConversation(conversation);
                chatCache = ChatCache.getInstance();
                clearCache();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                chatCache.init(context, account, conversation.mailboxKey, folder, rawSubject, this);
                chatCache.setListener(this);
                if (loadTask != null) {
                    loadTask.cancel(true);
                    loadTask = null;
                }
                loadTask = new ChatCacheLoadTask();
                startLoadTask(loadTask);
            }
        }
    }

    /**
     * Each task gets its own single-thread executor; shutdown right after submitting lets that
     * task finish and then ends the thread, so tasks never queue behind one another.
     */
    private void startLoadTask(ChatCacheLoadTask task) {
        ExecutorService executor = Executors.newSingleThreadExecutor(cacheThreadFactory);
        task.executeOnExecutor(executor);
        executor.shutdown();
    }

    @Override
    public void onRefreshRequested() {
    }

    /**
     * Builds a new ActionModeController for every selection start; the batch menu handlers below
     * depend on it existing.
     */
    @Override
    public void onSelectionStarted(ConversationSelectionSet set) {
        batchActions = new ActionModeController(activityController.getHost(), set, folder, this, this);
        batchActions.enterSelectionMode();
    }

    @Override
    public void onSelectionCleared() {
        markAllRead();
    }

    @Override
    public void onSelectionChanged(ConversationSelectionSet set) {
        markAllRead();
    }

    @Override
    public Conversation getCurrentConversation() {
        return currentConversation;
    }

    /**
     * Returns null when the account, the folder or the folder's list URI is missing. Otherwise it
     * narrows the folder's list URI with rawSubject and accountKey query parameters, the same URI
     * openConversation passes on.
     */
    @Override
    public Loader<ConversationCursor> onCreateLoader(int id, Bundle args) {
        ConversationCursorLoader loader = null;
        if (account != null && folder != null && folder.conversationListUri != null) {
            final Uri.Builder builder = folder.conversationListUri.buildUpon();
            builder.appendQueryParameter("rawSubject", getCurrentConversation().rawSubject);
            builder.appendQueryParameter("accountKey", String.valueOf(getCurrentConversation().accountKey));
            loader = new ConversationCursorLoader((Activity) context, account, builder.build(), folder.conversationListUri, folder.name, false);
        }
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<ConversationCursor> loader, ConversationCursor data) {
        onCursorLoaded(loader, data);
    }

    /**
     * Ignores results once the activity is destroyed or the host is detached. The static cursor
     * cache is reset before the new cursor is adopted and listened to.
     */
    public void onCursorLoaded(Loader<ConversationCursor> loader, ConversationCursor c) {

        if (ActivityUtils.isDestroyed(activity) || hostFragment == null || hostFragment.isDetached()) {
            return;
        }

        ConversationCursor.resetCache();

        setCursor(c);

        cursor.addListener(this);

        mailboxSettings.notifyChanged();

        // Whichever of this method and the load task finishes second does the work, since
        // requestCache needs both a cursor and a filled cache.
        requestCache();

        refreshList();
    }


    @Override
    public void onLoaderReset(Loader<ConversationCursor> loader) {
        if (cursor != null) {
            cursor.removeListener(this);
        }
        cursor = null;
    }

    /**
     * Called from the load task on the main thread. Creates the adapter on the first pass and only
     * refreshes on later ones, then swaps the progress bar for the list and picks the starting
     * row.
     */
    public void showChatList() {
        if (adapter == null) {
            adapter = new ChatMessageAdapter(context, chatCache, this, selectionSet);
            listView.setAdapter(adapter);
        } else {
            refreshList();
        }
        loading = false;
        listView.setDrawingCacheEnabled(true);
        loadingBar.setLoadingStatus(false); //remove loadingbar
        listView.setVisibility(View.VISIBLE); //show listview

        // 如果有未读消息，定位到第一个未读；否则定位到最下，写邮件回来时恢复上次的位置
        if (getUnreadPosition() > -1) {
            listView.setSelection(getUnreadPosition());
        } else if (!returnedFromEditor) {
            // With 20 cached rows this selects index 19, the last row.
            listView.setSelection(chatCache.size() - 1);
        } else {
            listView.setSelection(getSavedPosition());
        }
        // Restores the quick-reply draft that unregisterListeners stored under the same key.
        Conversation conversation = getLastConversation();
        if (conversation != null) {
            //Quick Reply
            bottomBar.setQuickReplyCache(conversation.uri.getLastPathSegment(), String.valueOf(conversation.id));
        }
        LogUtils.pEnd("enter_into_chat_list", "enter_into_chat_list", "Total count " + listView.getCount());
    }

    public int getUnreadPosition() {
        return unreadPosition;
    }

    public void setUnreadPosition(int unreadPosition) {
        this.unreadPosition = unreadPosition;
    }


    /**
     * Falls back lazily to the last cache index; with an empty cache that is still -1, so the
     * fallback is retried on the next call.
     */
    public int getSavedPosition() {
        if (savedPosition == -1) {
            savedPosition = chatCache.size() - 1;
        }
        return savedPosition;
    }

    /**
     * Writes the static field, so the value is seen by every instance.
     */
    public void setSavedPosition(int savedPosition) {
        ChatListFragment.savedPosition = savedPosition;
    }

    /**
     * Loads the full Conversation on a named background thread, then switches to the main thread
     * to make it current and start the secure conversation screen with the same subject-filtered
     * URI as onCreateLoader. A null result opens nothing.
     */
    public void openConversation(ChatConversation chatConversation) {
        if (chatConversation != null) {
            final ChatConversation conversation1 = chatConversation;
            final ChatListFragment fragment = this;

            new Thread(new Runnable() {
                @Override
                public void run() {
                    final Conversation conversation = ChatConversationHelper.loadConversation(context, conversation1.id, conversation1.getFolder(context), account, fragment);
                    final Handler handler = ToastUtils.getMainHandler();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (conversation != null) {
                                ((ActivityHost) context).getActivityController().setCurrentConversation(conversation);

                                final Uri.Builder builder = folder.conversationListUri.buildUpon();
                                builder.appendQueryParameter("rawSubject", getCurrentConversation().rawSubject);
                                builder.appendQueryParameter("accountKey", String.valueOf(getCurrentConversation().accountKey));
                                SecureConversationActivity.startSecureConversationActivity(activity, getHostFragment(), account, folder, conversation, builder.build());
                            }
                        }
                    });
                }
            }, "createChatConversation").start();
        }
    }

    /**
     * The last cache index holds the conversation used for quick replies and their drafts; returns
     * null when the cache is missing or empty.
     */
    public Conversation getLastConversation() {
        if (chatCache != null && chatCache.size() != 0) {
            ChatConversation chatConversation = chatCache.getConversationAt(chatCache.size() - 1);
            return chatConversation;
        }
        return null;
    }

    /**
     * Needs at least two rows: after change type 0 the previous last row is no longer the reply
     * target, so its draft is removed.
     */
    private void removeLastQuickReply() {
        Conversation conversation = null;
        if (chatCache != null && chatCache.size() > 1) {
            conversation = chatCache.getConversationAt(chatCache.size() - 2);
        }
        if (conversation != null) {
            bottomBar.removeQuickReplyCache(conversation.uri.getLastPathSegment(), String.valueOf(conversation.id));
        }
    }

    /**
     * release drops the whole cache, while refreshCache below only clears its conversations.
     */
    public void clearCache() {
        if (chatCache != null) {
            chatCache.release();
        }
    }

    public void refreshCache() {
        if (chatCache != null) {
            chatCache.clearConversations();
        }
    }

    /**
     * The keyboard is closed first and the options panel only when the keyboard is hidden; false
     * tells the caller to handle back itself.
     */
    public boolean handleBackPressed() {
        boolean handled = false;
        if (keyboardVisible) {
            bottomBar.hideSoftKeyBoard();
            handled = true;
        } else if (bottomBar != null && bottomBar.isOptionsShow()) {
            bottomBar.hideOptions();
            handled = true;
        }
        return handled;
    }

    /**
     * Unread rows get their flag updated through ChatConversationHelper before the conversation is
     * opened, and a timing span is started under the row id.
     */
    public void onItemClicked(int position) {
        if (bottomBar != null) {
            bottomBar.hideSoftKeyBoard();
        }
        ChatConversation chatConversation = chatCache.getConversationAt(position);
        if (chatConversation != null) {
            LogUtils.pStart("open_email_from_conversation" + chatConversation.id, "open_email_from_conversation");
            if (!chatConversation.read) {
                ChatConversationHelper.updateConversationFlag(context, chatConversation.id, 0, true);
            }
            openConversation(chatConversation);
        }
    }

    /**
     * Passes a null view, so selection mode starts without toggling any row.
     */
    @Override
    public void enterSelectionMode() {
        onItemSelected(selectionSet, null, 0, null);
        refreshList();
    }

    public void selectItem(ConversationSelectionSet conversationSelectionSet,
                               View view, int position, ChatItemViewHolder holder) {
        onItemSelected(conversationSelectionSet, view,  position, holder);
        refreshList();
    }

    /**
     * Only acts when selection mode is not yet on: the bottom bar is disabled and focus moves to
     * the list so the keyboard and options cannot stay open during selection. A non-null view also
     * toggles the pressed row.
     */
    public void onItemSelected(ConversationSelectionSet conversationSelectionSet,
                               View view, int position, ChatItemViewHolder holder) {
        if (!conversationSelectionSet.isSelectionMode()) {
            if (bottomBar != null) {
                bottomBar.hideSoftKeyBoard();
                bottomBar.clearFocus();
                bottomBar.setEnabled(false);
                listView.setFocusable(true);
                listView.requestFocus();
                if (bottomBar.isOptionsShow()) {
                    bottomBar.hideOptions();
                }
            }
            conversationSelectionSet.enterSelectionMode();
            if (view != null) {
                toggleSelection(position, view, conversationSelectionSet, holder);
            }
        }
    }

    public boolean isScrolling() {
        return scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE;
    }

    public TaskScheduler getScrollHelper() {
        return scrollHelper;
    }

    public void onConversationChanged(final Conversation conversation, boolean commit) {
    }

    public void onMenuShown() {
        // Noop
    }

    public void onMenuHidden() {
        // Noop
    }

    /**
     * Toggles selection mode from the menu; exiting goes through exitSelectionMode so the bottom
     * bar is enabled again.
     */
    @Override
    public void onMultichoiceClicked() {
        if (!selectionSet.isSelectionMode()) {
            MailStatistics.logEvent("WPSMAIL_IL02");
            selectionSet.enterSelectionMode();
        } else {
            exitSelectionMode();
        }
    }

    /**
     * Assumes onSelectionStarted has already built batchActions, as do the menu handlers below.
     */
    @Override
    public void onDeleteClicked() {
        MailStatistics.logEvent("WPSMAIL_C51");
        batchActions.onDelete();
    }

    @Override
    public void onMove() {
        MailStatistics.logEvent("WPSMAIL_C56");
        batchActions.onMove();
    }

    /**
     * The cached copies are changed first so the list shows the new state at once, before the
     * batch controller does the real update.
     */
    @Override
    public void onMarkRead() {
        MailStatistics.logEvent("WPSMAIL_C53");
        updateReadState(true);
        batchActions.onMarkRead();
    }

    @Override
    public void onMarkUnread() {
        MailStatistics.logEvent("WPSMAIL_C52");
        updateReadState(false);
        batchActions.onMarkUnread();
    }

    @Override
    public void onStar() {
        MailStatistics.logEvent("WPSMAIL_C54");
        updateReminderState(true);
        batchActions.onStar();
    }

    @Override
    public void onUnstar() {
        MailStatistics.logEvent("WPSMAIL_C55");
        updateReminderState(false);
        batchActions.onUnstar();
    }

    @Override
    public void onDelete() {
        onDeleteClicked();
    }

    // The chat's bottom menu has no archive, report, spam or undo.
    @Override
    public void onArchive() {
    }

    @Override
    public void onReport() {
    }

    @Override
    public void onSpam() {
    }

    @Override
    public void onUndo() {
    }

    private void updateReminderState(boolean flag) {
        Collection<Conversation> conversations = selectionSet.values();
        for (Conversation conversation : conversations) {
            long id = conversation.id;
            ChatConversation chat = chatCache.getConversationById(id);
            if (chat != null) {
                chat.starred = flag;
                if (flag) {
                    long defaultTime = UnifiedEmailPreferences.getInstance(context).getEmailAlarmDefaultTime();
                    chat.todoTime = defaultTime > 0 ? System.currentTimeMillis() + UnifiedEmailPreferences.getInstance(context).getEmailAlarmDefaultTime() : 0L;
                } else {
                    chat.todoTime = -1L;
                }
            }
        }
    }

    private void updateReadState(boolean flag) {
        Collection<Conversation> conversations = selectionSet.values();
        for (Conversation conversation : conversations) {
            long id = conversation.id;
            ChatConversation chat = chatCache.getConversationById(id);
            if (chat != null) {
                chat.read = flag;
            }
        }
    }

    public void onMoreClicked() {
        // Noop
    }

    /**
     * {@inheritDoc}
     */
    public void onShowCabMenu() {
        bottomMenuController.updateCabMenu(true, folder, selectionSet);
    }

    /**
     * {@inheritDoc}
     */
    public void onHideCabMenu() {
        bottomMenuController.updateCabMenu(false, folder, selectionSet);
    }

    public void onUndoAvailable(boolean canUndo) {
        // Noop
    }

    /**
     * Only refreshes the visible batch menu for the current folder and selection.
     */
    public final void markAllRead() {
        bottomMenuController.updateCabMenu(true, folder, selectionSet);
    }

    private void notifyEmpty() {
        if (activityController != null) {
            activityController.onChatListEmpty();
        }
    }

    /**
     * Adapter notifications must run on the main thread, so calls from other threads are posted
     * there. An empty adapter after the refresh tells the activity controller the chat list is
     * empty.
     */
    public void refreshList() {
        if (adapter != null) {
            if (Looper.myLooper() != Looper.getMainLooper()) {
                final Handler handler = ToastUtils.getMainHandler();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        adapter.notifyDataSetChanged();
                        if(adapter.getCount() == 	0) {
                            notifyEmpty();
                        }
                    }
                });
            } else {
                adapter.notifyDataSetChanged();
                if(adapter.getCount() == 	0) {
                    notifyEmpty();
                }
            }
        }
    }

    /**
     * Removes each affected conversation from the cache by id before running the action callback,
     * so the refreshed list no longer shows them.
     */
    public void onActionPerformed(int action, Collection<Conversation> conversations,
                  ConversationActionCallback callback) {
        for (Conversation conversation : conversations) {
            long id = conversation.id;
            chatCache.removeById(id);
        }
        runConversationAction(callback);
        refreshList();
    }

    /**
     * Chat rows can only be selected when isOptionsSupported is true; other rows always can. The
     * row's position is stored before toggling, and the icon shows the new state, so holder must
     * be non-null. Returns true whenever a row was toggled.
     */
    public boolean toggleSelection(int position, View view,
                  ConversationSelectionSet conversationSelectionSet, ChatItemViewHolder holder) {
        boolean findSelectedItem = false;
        if (conversationSelectionSet != null) {
            ChatConversation chat = chatCache.getConversationAt(position);
            if (chat != null && (chat.isChat() == false || isOptionsSupported())) {
                chat.position = position;
                conversationSelectionSet.toggle(chat);
                if (conversationSelectionSet.contains(Long.valueOf(chat.id))) {
                    findSelectedItem = true;
                    holder.selectedIcon.setImageResource(R.drawable.header_icon_selected);
                } else {
                    findSelectedItem = true;
                    holder.selectedIcon.setImageResource(R.drawable.header_icon_unselected);
                }
            }
        }
        return findSelectedItem;
    }

    public boolean isOptionsSupported() {
        // False when the controller or its account is null; else the account capability 16384 decides.
        return activityController != null && activityController.getAccount() != null ? activityController
                .getAccount().supportsCapability(16384) : false;
    }

    public Account getAccount() {
        return account;
    }

    public void onQuickReplyShown() {
    }

    /**
     * Replies to the last cached conversation; quickReply returns at once when there is none or no
     * account.
     */
    @Override
    public void onSendClicked() {
        quickReply(getLastConversation(), account);
    }

    /**
     * Scrolls to the last row when the input is touched, so the newest message stays visible above
     * it.
     */
    @Override
    public void onEditTouched() {
        if (adapter != null) {
            ToastUtils.scrollListToPosition((Activity) context, listView, adapter.getCount() - 1);
        }
    }

    @Override
    public void launchActivityForResult(Intent intent, int requestCode) {
        hostFragment.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onInputCollapsed() {
        // Scrolls by one pixel up so the list lays out again after the input collapses.
        if (listView != null) {
            listView.smoothScrollBy(-1, 1);
        }
    }


    /**
     * Every result goes to the bottom bar first. For request code 5000 the cache is cleared and a
     * fresh load task replaces any running one, with returnedFromEditor set so showChatList
     * returns to the saved position.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (ActivityUtils.isDestroyed(activity)) {
            return;
        }
        bottomBar.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 5000) {
            returnedFromEditor = true;
            refreshCache();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            if (loadTask != null) {
                loadTask.cancel(true);
                loadTask = null;
            }
            loadTask = new ChatCacheLoadTask();
            startLoadTask(loadTask);
        }
    }

    /**
     * Loads the full message asynchronously and hands it to the bottom bar; when the preference
     * enables it, a confirmation dialog comes first and only OK starts the load. A null message
     * sends nothing.
     */
    public void quickReply(final Conversation conversation, final Account account) {
        if (conversation == null || account == null) {
            return;
        }

        if (MailPreferences.getInstance(context).isUnsupportedFeatureAlt()) {

            final EditDialog dialog
                    = new EditDialog.SimpleDialogBuilder(context
                    , R.style.CustomDialog).setTitle(R.string.send_att_title)
                    .setMessage(R.string.confirm_send_message)
                    .create();

            dialog.setOkClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();

                    ChatConversationHelper.loadMessageAsync(context, conversation.id,
                            new ChatConversationHelper.MessageLoadCallback() {
                                @Override
                                public void onMessageLoaded(Message message) {
                                    if (message != null) {
                                        bottomBar.quickReply(message, account);
                                    }
                                }
                            });
                }
            });

            dialog.setCancelClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            dialog.show();
        } else {

            ChatConversationHelper.loadMessageAsync(context, conversation.id,
                    new ChatConversationHelper.MessageLoadCallback() {
                        @Override
                        public void onMessageLoaded(Message message) {
                            if (message != null) {
                                bottomBar.quickReply(message, account);
                            }
                        }
                    });
        }
    }

    public ChatMessageAdapter getAdapter() {
        return adapter;
    }

    public void setLongClickEnabled(boolean enable) {
        if (adapter != null) {
            adapter.setLongClickEnabled(enable);
        }
    }

    /**
     * Only read and written from outside; nothing in this class acts on it.
     */
    public boolean isHasPendingChange() {
        return hasPendingChange;
    }

    public void setHasPendingChange(boolean hasPendingChange) {
        this.hasPendingChange = hasPendingChange;
    }

    // Tracks the soft keyboard: a large gap below the visible frame means it is shown
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

        @Override
        public void onGlobalLayout() {
            Rect r = new Rect();
            Activity activity = (Activity) context;
            Window window = activity.getWindow();
            // r will be populated with the coordinates of your view that area
            // still visible.
            window.getDecorView().getWindowVisibleDisplayFrame(r);

            // heightPixels minus the visible frame's top and height is the height hidden below it:
            // for 1920 pixels, top 60 and height 1000 it is 860, above 100, so the keyboard counts
            // as shown.
            int heightDiff = context.getResources().getDisplayMetrics().heightPixels - r.top - r.height();

            if (heightDiff > 100) {
                keyboardVisible = true;
            } else if (keyboardVisible) {
                keyboardVisible = false;
                refreshList();
            }
        }
    };

    /**
     * Runs the message query off the main thread and fills the cache in onPostExecute on the main
     * thread. A cancelled task closes its cursor in onCancelled instead of delivering it.
     */
    private class ChatCacheLoadTask extends AsyncTask<Void, Void, Cursor> {

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected void onCancelled(Cursor cursor) {
            if (cursor != null) {
                cursor.close();
            }
            super.onCancelled(cursor);
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected Cursor doInBackground(Void... params) {
            // Reads the host fragment's arguments again rather than the bundle given to
            // loadArguments, so those arguments must still hold conversationUri.
            Conversation baseConversation = (Conversation) hostFragment.getArguments().getParcelable("conversationUri");
            Cursor cursor = ChatConversationHelper.queryConversationMessages(context, baseConversation, chatCache.getAccount().getAccountId(), chatCache.getFolder(), viewMode);

            // A closed cursor is treated like a null one, so onPostExecute then adds nothing and
            // keeps the list hidden.
            return cursor == null || cursor.isClosed() ? null : cursor;
        }

        @Override
        protected void onPostExecute(Cursor cursor) {
            if (cursor != null) {
                Map<Long, ArrayList<String>> map = new HashMap<Long, ArrayList<String>>();
                // Rows are read from last to first; with an empty cursor isBeforeFirst is true at
                // once and the loop does not run.
                cursor.moveToLast();
                while (!cursor.isBeforeFirst()) {
                    ChatConversation conversation = new ChatConversation(cursor, context, account, ChatListFragment.this);
                    chatCache.add(conversation);
                    if (unreadPosition == -1 && (!conversation.read)) {
                        // count minus position minus one is the number of rows added before this
                        // one: with 5 rows, the row at position 2 gives 2, after rows 4 and 3.
                        unreadPosition = cursor.getCount() - cursor.getPosition() - 1;
                    }
                    // Rows whose body is loaded (loadState 1) are left out. Every other row has its
                    // server id grouped under its mailboxKey, so that body downloads can be asked
                    // for one group at a time.
                    if (1 != conversation.loadState) {
                        if (map.containsKey(conversation.mailboxKey)) {
                            map.get(conversation.mailboxKey).add(conversation.syncServerId);
                        } else {
                            ArrayList<String> timeStampArrayList = new ArrayList<String>();
                            timeStampArrayList.add(conversation.syncServerId);
                            map.put(conversation.mailboxKey, timeStampArrayList);
                        }
                    }
                    cursor.moveToPrevious();
                }
                if (cursor != null) {
                    cursor.close();
                }
                // The cache is now filled, so requestCache can proceed once the loader cursor has
                // also arrived.
                requestCache();
                if (map.size() > 0) {
                    BodySyncManager syncManager = BodySyncManager.getInstance(EmailApplication.getInstance().getApplicationContext());
                    // The map keys are the mailboxKey values collected above, and each one sends a
                    // single body-open request listing its server ids.
                    for (Long accountKey : map.keySet()) {
                        ArrayList<String> arrayList = map.get(accountKey);
                        if (arrayList != null && arrayList.size() > 0) {
                            syncManager.addBodyOpenRequest(chatCache.getAccount().getAccountId(), accountKey, arrayList, null);
                        }
                    }
                }

                showChatList();
            }
        }
    }

    public void showBottomBar() {
        if (bottomBar != null) {
            bottomBar.setVisibility(View.VISIBLE);
        }
    }

    public void hideBottomBar() {
        if (bottomBar != null) {
            bottomBar.setVisibility(View.GONE);
        }
    }

    public void setDividerVisibility(int i) {
        if (rootView != null) {
            View view =  rootView.findViewById(R.id.chat_right_divider);
            if (view != null) {
                view.setVisibility(i);
            }
        }
    }

    /**
     * 退出编辑状态
     */
    @Override
    public void exitSelectionMode() {
        // Does nothing outside selection mode. The bottom bar is enabled again and the batch
        // controller exits before the set is cleared.
        if (selectionSet.isSelectionMode()) {
            final ConversationSelectionSet set = selectionSet;
            if (bottomBar != null) {
                bottomBar.setEnabled(true);
            }
            if (batchActions != null) {
                batchActions.exitSelectionMode();
            }
            set.clear();
        }
    }

    /**
     * Skipped once the activity is destroyed or the host is detached; destroying first forces a
     * fresh loader instead of reusing the old one's data.
     */
    public void restartLoader(final int id, Bundle bundle) {
        if (ActivityUtils.isDestroyed(activity) || hostFragment == null || hostFragment.isDetached()) {
            return;
        }

        final LoaderManager lm = hostFragment.getLoaderManager();
        lm.destroyLoader(id);
        lm.restartLoader(id, bundle, this);
    }

    /**
     * savedState is not used: the chat loader always uses id 9 with no arguments.
     */
    public void restartChatLoader(Bundle savedState) {
        restartLoader(9, null);
    }

    public ChatFragment getHostFragment() {
        return hostFragment;
    }

    /**
     * Runs the inherited notification first, then redraws the list.
     */
    @Override
    public void notifyDataChanged() {
        super.notifyDataChanged();
        refreshList();
    }

    // Pauses the scroll-sensitive tasks while the list is flinging
    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            ChatListFragment.this.scrollState = scrollState;
            if (scrollHelper != null) {
                if (scrollState == SCROLL_STATE_FLING) {
                    scrollHelper.pause();
                } else {
                    scrollHelper.resume();
                }
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {

        }
    };

    /**
     * A failed action notifies the mailbox settings and trims the selection to what the cursor
     * still holds; a successful one only marks the cursor for refresh while the activity is alive.
     */
    public final void onActionFinished(boolean success) {
        if (!success) {
            mailboxSettings.notifyChanged();
            selectionSet.validateAgainstCursor(cursor);
        } else {
            if (cursor != null && !ActivityUtils.isDestroyed(activity)) {
                cursor.setRefreshRequired(true);
            }
        }
    }

    @Override
    public void setCursor(ConversationCursor newCursor) {
        cursor = newCursor;
    }

    /**
     * Needs a cursor, a non-empty cache and no earlier run. Conversations are marked and listeners
     * notified only when not returning from the 5000 request; the flag is set either way.
     */
    public void requestCache() {
        if (getConversationCursor() == null || chatCache == null || chatCache.size() == 0 || cacheRequested) {
            return;
        }
        if (!returnedFromEditor) {
            ChatConversationHelper.markConversationsAndNotify(context, chatCache, this);
        }
        cacheRequested = true;
    }

    // The list life cycle of ActivityController3, in the chat's own steps (ChatFragment calls
    // those directly).
    @Override
    public void attachActivity(Activity activity) {
        // The activity argument is ignored; the activity comes from the host fragment instead.
        attachActivity();
    }

    @Override
    public void initFromArguments(Bundle savedState) {
    }

    @Override
    public View createListView(LayoutInflater inflater, ViewGroup container, Bundle savedState) {
        return createView(inflater, container, savedState);
    }

    @Override
    public void onViewReady(Bundle savedState) {
        // A null savedState does nothing; a bundle holding conversationUri reinitializes the cache
        // and starts another load task.
        loadArguments(savedState);
    }

    @Override
    public void cleanupViews() {
        // Tear-down of the views goes through resetView, which keeps the cache but drops the
        // adapter.
        resetView();
    }

    @Override
    public void saveListState(Bundle outState) {
    }

    @Override
    public void onResumeFragment() {
        registerListeners();
    }

    @Override
    public void onPauseFragment() {
        unregisterListeners();
    }

    @Override
    public void refreshOnResume() {
    }

    @Override
    public void onSuspend() {
    }
}
