/*
 * Shows the current account's praise records as a list, filled by a CursorLoader over the Praise
 * provider and newest first. Each finished cursor is swapped into a PraiseListAdapter, which calls
 * back into getTaskManager and isScrolling, while a scroll listener pauses the shared
 * DelayedTaskManager during flings. Tapping a row opens the matching circle article through
 * CircleEngine, and PraiseNetManager results restart the loader when unread praise changes.
 * Background work runs on a single-thread executor or on plain threads, and any UI step they
 * trigger is posted back through mHandler.
 */
package com.velberia.mail.praise;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.LoaderManager;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.emailcommon.provider.Praise;
import com.velberia.circle.CircleCommonUtils;
import com.velberia.circle.CircleEngine;
import com.velberia.circle.view.SlidingBackTouchLisenter;
import com.velberia.email.EmailApplication;
import com.velberia.email.R;
import com.velberia.email.provider.EmailProvider;
import com.velberia.email.statistics.KingsoftAgent;
import com.velberia.mail.chat.model.DelayedTaskManager;
import com.velberia.mail.providers.Account;
import com.velberia.mail.providers.Conversation;
import com.velberia.mail.utils.AccountUtils;
import com.velberia.mail.utils.CustomThreadPoolFactory;
import com.velberia.mail.utils.PraiseUtils;
import com.velberia.mail.utils.ToastBarUtils;
import com.velberia.mail.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class PraiseListFragment extends Fragment implements AdapterView.OnItemClickListener,
        LoaderManager.LoaderCallbacks, PraiseNetManager.PraiseCallBack, PraiseListAdapter.TaskManagerCallback {
    private static final int LOAD_PRAISE_INFO_LOADER_ID = 0x00;
    /**
     * Upper bound for mConversations; PraiseListThread calls removeAt(0) once size exceeds it, and
     * SparseArray keeps keys sorted, so with ids 10 to 16 cached, adding 20 gives size 8 and drops
     * id 10, the smallest key.
     */
    private static final int CONVERSATION_CACHE_COUNT = 7;
    /**
     * Static, so one DelayedTaskManager is shared by every instance of this fragment; onCreate
     * makes it only when null and onDestroy stops and clears it.
     */
    private static DelayedTaskManager mTaskManager;
    private static final ThreadFactory sThreadFactory = new CustomThreadPoolFactory(
            "PraiseListFragment");

    private ListView mListView;
    private View mEmptyView;
    private Handler mHandler = new Handler();
    private PraiseNetManager mPraiseNetManager;
    private SparseArray<Conversation> mConversations;
    /**
     * Last state reported by mListViewScrollListener; starts idle and is read by isScrolling.
     */
    private int mScrollState = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;
    /**
     * One worker thread, so ReadTasks run one at a time in submission order; it is shut down in
     * onDestroy, after which the executor rejects new tasks, so updateAllPraiseUnreadState must be
     * called before then.
     */
    private ExecutorService sThreadPool = Executors
            .newSingleThreadExecutor(sThreadFactory);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mTaskManager == null) {
            mTaskManager = new DelayedTaskManager();
        }
        // The null checks keep objects that already exist, while setCallBack and resume run on
        // every call, so a manager left paused by a fling starts again.
        if (mConversations == null) {
            mConversations = new SparseArray<Conversation>(CONVERSATION_CACHE_COUNT);
        }
        if (mPraiseNetManager == null) {
            mPraiseNetManager = new PraiseNetManager();
        }
        mPraiseNetManager.setCallBack(this);
        mTaskManager.resume();
    }

    @Override
    public void onResume() {
        super.onResume();
        ToastBarUtils.deletePraiseNewMessageToastBarCacheBoradcast();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Teardown order: stop network callbacks, stop delayed tasks, drop the conversation cache,
        // then shut the executor down, which still lets already queued tasks finish.
        if (mPraiseNetManager != null) {
            mPraiseNetManager.destroy();
            mPraiseNetManager = null;
        }
        if (mTaskManager != null) {
            mTaskManager.stop();
            mTaskManager = null;
        }
        if (mConversations != null) {
            mConversations.clear();
            mConversations = null;
        }
        sThreadPool.shutdown();
    }

    /**
     * Marks all praise of the current account through ReadTask on sThreadPool; does nothing for a
     * missing or virtual account.
     */
    public void updateAllPraiseUnreadState() {
        ReadTask task = new ReadTask();
        task.executeOnExecutor(sThreadPool);
    }

    @Override
    public View onCreateView(LayoutInflater inflate, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflate.inflate(R.layout.praise_list, container, false);
        mListView = (ListView) view.findViewById(R.id.praise_list);
        mListView.setOnTouchListener(new SlidingBackTouchLisenter(getActivity()));
        // The adapter gets this fragment as its TaskManagerCallback, so it reads the shared task
        // manager and the scroll state from here.
        mListView.setAdapter(new PraiseListAdapter(getActivity(), this));
        mListView.setOnItemClickListener(this);
        mListView.setOnScrollListener(mListViewScrollListener);
        mEmptyView = view.findViewById(R.id.empty_view);
        // The activity's action bar custom view must contain praise_action_bar_text, or this
        // lookup fails.
        TextView text = (TextView) getActivity().getActionBar().getCustomView()
                .findViewById(R.id.praise_action_bar_text);
        text.setText(R.string.drawer_notification);
        // initLoader reuses a running loader with this id or else calls onCreateLoader; the cursor
        // arrives in onLoadFinished.
        getLoaderManager().initLoader(LOAD_PRAISE_INFO_LOADER_ID, null, this);
        view.setOnTouchListener(new SlidingBackTouchLisenter(getActivity(), true));
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        CursorAdapter adapter = (CursorAdapter) mListView.getAdapter();
        // Nothing to open until the loader has delivered rows.
        if (adapter == null || adapter.getCount() == 0) {
            return;
        }

        // CursorAdapter.getItem moves the shared cursor to this position, so handleCircleItemClick
        // reads the clicked row.
        Cursor cursor = (Cursor) adapter.getItem(position);
        handleCircleItemClick(cursor);
        KingsoftAgent.onEventHappened("WPSMAIL_CIRCLE_15");
    }

    /**
     * Reads columns by fixed index, so the order of Praise.CONTENT_PROJECTION must stay as these
     * indexes expect.
     */
    private void handleCircleItemClick(Cursor cursor) {
        // Column indexes in Praise.CONTENT_PROJECTION: 10 is the type, 3 the article id
        int subType = cursor.getInt(10);
        long articleId = cursor.getLong(3);
        CircleEngine.getInstance().enterCircleFromPraiseList(getActivity(),
                articleId, subType);
    }

    /**
     * Looks up the conversation for one email id, from the cache or PraiseUtils, then either opens
     * it or shows PraiseErrorFragment; the UI step is posted to mHandler because run executes on
     * this worker thread.
     */
    class PraiseListThread extends Thread {
        private Context mContext;
        private int mEmailId;

        public PraiseListThread(Context context, int emailId) {
            super("PraiseListThread");
            mContext = context;
            this.mEmailId = emailId;
        }

        @Override
        public void run() {
            Conversation conversation = mConversations.get(mEmailId);
            if (conversation == null) {
                // A null result is stored too, but get returns null for it, so the next run for
                // that id queries again.
                conversation = PraiseUtils.getMessageByEmailId(getActivity(), mEmailId);
                mConversations.put(mEmailId, conversation);
                if (mConversations.size() > CONVERSATION_CACHE_COUNT) {
                    mConversations.removeAt(0);
                }
            }

            // A conversation with id -1 is treated the same as none found.
            if (conversation != null && conversation.id != -1) {
                KingsoftAgent.onEventHappened("WPSMAIL_PRA_05");
                Uri folderUri = EmailProvider.uiUri("uifolder", conversation.mailboxKey);
                Account account = null;
                Account[] accounts = AccountUtils.getAccounts(mContext);
                // Accounts are matched by their URI string; if none matches, account stays null
                // and is passed on as null.
                for (Account acc : accounts) {
                    if (acc.uri.toString().equals(conversation.accountUri.toString())) {
                        account = acc;
                        break;
                    }
                }
                showConversation(conversation, folderUri, account);
            } else {
                KingsoftAgent.onEventHappened("WPSMAIL_PRA_06");
                showErrorFragment();
            }
        }

        private void showConversation(final Conversation conversation, final Uri folderUri, final Account account) {
            // mHandler was created with the fragment, so startActivity runs on the thread that
            // built the fragment instead of this worker.
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    final Intent intent = Utils.createViewConversationIntent(mContext, conversation, folderUri, account);
                    intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                    intent.putExtra("viewConversationInsideApp", true);
                    startActivity(intent);
                }
            });
        };

        private void showErrorFragment() {
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    PraiseErrorFragment fragment = new PraiseErrorFragment();
                    FragmentManager fragmentManager = getFragmentManager();
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    // Adds the error fragment into the praise_content container, tagged so it can
                    // be found by name.
                    transaction.add(R.id.praise_content, fragment, "PraiseErrorFragment");
                    transaction.commit();
                }
            });
        };

    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        // Returns null when there is no current account, when it is virtual, or for any other
        // loader id.
        switch (id) {
            case LOAD_PRAISE_INFO_LOADER_ID:
                StringBuilder strBuilder = new StringBuilder();
                Account account = CircleCommonUtils
                        .getCurrentAccount(getActivity());
                if (account == null || account.isVirtualAccount()) {
                    return null;
                }

                long currentAccountId = account.getAccountKey();
                // Values are written straight into the selection with no arguments; for account 3
                // it reads "accountKey=3 and unread=0 and (type=1 or type=5) ".
                strBuilder.append("accountKey").append("=")
                        .append(currentAccountId);
                strBuilder.append(" and ").append("unread").append("=")
                        .append(0);
                strBuilder.append(" and (").append("type").append("=")
                        .append(1);
                strBuilder.append(" or ").append("type").append("=")
                        .append(5).append(") ");
                // Sorted by operationTime descending, newest first; the projection fixes the
                // column indexes used in handleCircleItemClick.
                return new CursorLoader(getActivity(), Praise.CONTENT_URI,
                        Praise.CONTENT_PROJECTION, strBuilder.toString(), null,
                        "operationTime desc");
            default:
                return null;
        }
    }

    /**
     * Builds a list of accounts whose praise switch is on; the list is empty if none qualify.
     */
    private List<Account> getPraiseFunctionOnAccount() {
        List<Account> list = new ArrayList<Account>();
        Account[] accounts = AccountUtils.getAccounts(getActivity());
        for (Account account : accounts) {
            if (PraiseUtils.isAccountPraiseSwitchOn(getActivity(),
                    account)) {
                list.add(account);
            }
        }
        return list;
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        // The empty view is attached only once a result arrives, so it does not show before the
        // first load.
        mListView.setEmptyView(mEmptyView);
        CursorAdapter adapter = (CursorAdapter) mListView.getAdapter();
        if (adapter != null) {
            // swapCursor leaves the old cursor open; the CursorLoader owns and closes the cursors
            // it delivers.
            adapter.swapCursor((Cursor) data);
        }
    }

    @Override
    public void onLoaderReset(Loader loader) {
        CursorAdapter adapter = (CursorAdapter) mListView.getAdapter();
        if (adapter != null) {
            // Detaches the cursor so the adapter stops using it before the loader releases it.
            adapter.swapCursor(null);
        }
    }

    @Override
    public void onMakePariseFinish(String hashkey, int result,
            List<String> praiseMails) {

    }

    @Override
    public void onQueryPariseFinish(String hashkey, int changedCount,
            List<Praise> praiseList) {
    }

    @Override
    public void onQueryUnreadPariseFinish(int changedCount,
            List<Praise> unreadPraiseList) {
        // Restarts only when something changed; restartLoader runs onCreateLoader again,
        // rebuilding the selection for the current account.
        if (changedCount != 0) {
            getLoaderManager().restartLoader(LOAD_PRAISE_INFO_LOADER_ID,
                    null, this);
        }
    }

    @Override
    public void onQueryUnreadCountFinish(int count) {
    }

    private void updatePraiseUnreadState(final int emailId) {
        new Thread("PrUpdatePraiseUnreadState") {
            @Override
            public void run() {
                // getActivity is read on this new thread, so it sees whatever activity the
                // fragment has when the thread runs.
                PraiseUtils.updatePraiseUnreadState(getActivity(), emailId);
            }
        }.start();
    }

    private AbsListView.OnScrollListener mListViewScrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            mScrollState = scrollState;
            // Checked for null because onDestroy clears the static manager.
            if (mTaskManager != null) {
                // Delayed tasks are paused only during a fling; idle and touch scrolling both
                // resume them.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
                    mTaskManager.pause();
                } else {
                    mTaskManager.resume();
                }
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                int visibleItemCount, int totalItemCount) {
        }
    };

    public boolean isEmpty() {
        // True when the adapter has no rows, including before any cursor is delivered; requires
        // onCreateView to have set mListView.
        return mListView.getAdapter().getCount() > 0 ? false : true;
    }

    @Override
    public DelayedTaskManager getTaskManager() {
        return mTaskManager;
    }

    @Override
    public boolean isScrolling() {
        // Both touch scrolling and flinging count as scrolling here, unlike the fling-only pause
        // above.
        return mScrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE;
    }

    private class ReadTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            // Skipped for a missing or virtual account; the update is given the application object
            // rather than the activity.
            Account account = CircleCommonUtils.getCurrentAccount(getActivity());
            if (account != null && !account.isVirtualAccount()) {
                PraiseUtils.updateAccountPraiseUnreadState(account.getAccountKey(), EmailApplication.getInstance());
            }
            return null;
        }

    }
}
