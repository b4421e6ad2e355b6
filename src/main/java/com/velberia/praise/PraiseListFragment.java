/*
 * Shows the current account's notification list by loading provider rows through a CursorLoader
 * and feeding each cursor to a PraiseListAdapter; tapping a row opens the circle screen for it.
 * The fragment owns the static DelayedTaskManager that runs the adapter's thumbnail tasks, pauses
 * it during a fling and resumes it when the list is touched or idle. It also reports scroll state
 * to the adapter through isScrolling. The host activity calls updateAllPraiseUnreadState when
 * leaving, which runs an AsyncTask on a single-thread executor. onDestroy stops the task manager,
 * releases the network manager and shuts that executor down.
 */
package com.velberia.praise;

import android.app.ActionBar;
import android.app.Fragment;
import android.app.LoaderManager;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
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
import com.velberia.email.EmailApplication;
import com.velberia.email.R;
import com.velberia.email.statistics.KingsoftAgent;
import com.velberia.mail.chat.model.DelayedTaskManager;
import com.velberia.mail.providers.Account;
import com.velberia.mail.providers.Conversation;
import com.velberia.mail.utils.AccountUtils;
import com.velberia.mail.utils.CustomThreadPoolFactory;
import com.velberia.mail.utils.ToastBarUtils;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class PraiseListFragment extends Fragment implements AdapterView.OnItemClickListener,
        LoaderManager.LoaderCallbacks, PraiseNetManager.IPraiseCallback,
        PraiseListAdapter.TaskManagerCallback {
    private static final int CONVERSATION_CACHE_COUNT = 7;
    private static final int LOAD_PRAISE_INFO_LOADER_ID = 0;
    /**
     * Static, so it is shared by all instances. onCreate creates it only when none exists, and
     * onDestroy stops it and sets it to null.
     */
    private static DelayedTaskManager mTaskManager;
    private SparseArray<Conversation> mConversations;

    private PraiseNetManager mPraiseNetManager;
    private ListView mListView;
    private int mScrollState = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;
    private static final ThreadFactory sThreadFactory = new CustomThreadPoolFactory(
            "PraiseListFragment");
    /**
     * One worker thread per fragment, so successive read-state updates run one at a time in
     * submission order.
     */
    private ExecutorService sThreadPool = Executors.newSingleThreadExecutor(sThreadFactory);
    private View mEmptyView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mTaskManager == null) {
            mTaskManager = new DelayedTaskManager();
        }

        if (mConversations == null) {
            mConversations = new SparseArray<Conversation>(CONVERSATION_CACHE_COUNT);
        }
        if (mPraiseNetManager == null) {
            mPraiseNetManager = new PraiseNetManager();
        }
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
        // Shutdown lets an already queued ReadTask finish but accepts no new tasks.
        sThreadPool.shutdown();
    }

    public void updateAllPraiseUnreadState() {
        ReadTask readTask = new ReadTask();
        // Runs on this fragment's own executor rather than the shared AsyncTask pool.
        readTask.executeOnExecutor(sThreadPool);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
            Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.praise_list, container, false);
        mListView = (ListView) root.findViewById(R.id.praise_list);
        mListView.setAdapter(new PraiseListAdapter(getActivity(), this));
        mListView.setOnItemClickListener(this);
        mListView.setOnScrollListener(mListViewScrollListener);
        mEmptyView = root.findViewById(R.id.empty_view);
        ActionBar actionBar = getActivity().getActionBar();
        // Depends on the host having installed its custom action bar view containing
        // praise_action_bar_text. The title is set to the notification drawer label.
        View customActionBarView = actionBar.getCustomView();
        TextView actionBarText = (TextView) customActionBarView
                .findViewById(R.id.praise_action_bar_text);
        actionBarText.setText(R.string.drawer_notification);
        // Results arrive in onLoadFinished, which hands the cursor to the adapter.
        getLoaderManager().initLoader(LOAD_PRAISE_INFO_LOADER_ID, null, this);
        return root;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        CursorAdapter adapter = (CursorAdapter) mListView.getAdapter();
        // Taps are ignored while the adapter has no rows, which includes the time before the first
        // cursor arrives.
        if (adapter == null || adapter.getCount() == 0) {
            return;
        }
        Cursor cursor = (Cursor) adapter.getItem(position);
        handleCircleItemClick(cursor);
        KingsoftAgent.onEventHappened("WPSMAIL_CIRCLE_15");
    }

    /** 圈子互动相关 */
    private void handleCircleItemClick(Cursor cursor) {
        // Uses the same column positions as the adapter: 10 for the type and 3 for the message
        // key.
        int category = cursor.getInt(10);
        long messageId = cursor.getLong(3);
        CircleEngine.getInstance().enterCircleFromPraiseList(getActivity(), messageId,
                category);
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        CursorLoader loader = null;
        switch (id) {
            case LOAD_PRAISE_INFO_LOADER_ID:
                StringBuilder condition = new StringBuilder();
                com.velberia.mail.providers.Account currentAccount  = CircleCommonUtils
                        .getCurrentAccount(getActivity());
                // A virtual account is replaced by the first account from AccountUtils, the same
                // substitution ReadTask makes.
                if (currentAccount != null && currentAccount.isVirtualAccount()) {
                    currentAccount = AccountUtils.getFirstAccount(getActivity());
                }
                if (currentAccount != null) {
                    long accountKey = currentAccount.getAccountKey();
                    condition.append("accountKey").append("=")
                            .append(accountKey);
                }
                // For example, with account key 7 the selection reads "accountKey=7 and unread=0
                // and (type=1 or type=5) ", and rows come back newest first by operationTime.
                condition.append(" and ").append("unread").append("=").append(0);
                condition.append(" and (").append("type").append("=").append(1);
                condition.append(" or ").append("type").append("=").append(5).append(") ");
                loader = new CursorLoader(getActivity(), Praise.CONTENT_URI,
                        Praise.CONTENT_PROJECTION, condition.toString(),
                        null, "operationTime desc");
                break;
            default:
        }
        return loader;
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        // The empty view is attached only once a load has finished, so the empty message does not
        // show while the first query runs.
        mListView.setEmptyView(mEmptyView);
        CursorAdapter adapter = (CursorAdapter) mListView.getAdapter();
        if (adapter != null) {
            adapter.swapCursor((Cursor) data);
        }
    }

    @Override
    public void onLoaderReset(Loader loader) {
        CursorAdapter adapter = (CursorAdapter) mListView.getAdapter();
        if (adapter != null) {
            // Releasing the cursor here stops the adapter from reading one that the loader is
            // about to close.
            adapter.swapCursor(null);
        }
    }

    private AbsListView.OnScrollListener mListViewScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // The state is stored before the null check, so isScrolling stays accurate even after
            // the task manager is gone.
            mScrollState = scrollState;
            if (mTaskManager == null) {
                return;
            }
            switch (scrollState) {
                case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                    // A fling pauses thumbnail tasks, while touch scrolling and idle resume them,
                    // so only flings defer lookups.
                    mTaskManager.pause();
                    break;
                case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                    mTaskManager.resume();
                    break;
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                int totalItemCount) {
        }
    };

    @Override
    public void onMakePariseFinish(String messageId, int code, List<String> emails) {
    }

    @Override
    public void onQueryPariseFinish(String messageId, int code, List<Praise> pariseList) {
    }

    @Override
    public void onQueryUnreadPariseFinish(int code, List<Praise> parcelableExtra) {
        // A nonzero result code restarts the loader, which reruns the query with the account
        // current at that moment.
        if (code != 0) {
            getLoaderManager().restartLoader(LOAD_PRAISE_INFO_LOADER_ID, null, this);
        }
    }

    @Override
    public void onQueryUnreadCountFinish(int code) {
    }
    public boolean isEmpty(){
         // Counts the adapter's rows. The activity uses this to skip the clear request when the
         // list is empty.
         return mListView.getAdapter().getCount() <= 0;
    }
    private class ReadTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            com.velberia.mail.providers.Account account = CircleCommonUtils
                    .getCurrentAccount(getActivity());
            if (account != null && account.isVirtualAccount()) {
                account = AccountUtils.getFirstAccount(getActivity());
            }
            // The update itself is given the application instance, not the activity.
            PraiseUtils.updateAccountPraiseUnreadState(account, EmailApplication.getInstance());
            return null;
        }
    }

    @Override
    public DelayedTaskManager getTaskManager() {
        return mTaskManager;
    }

    @Override
    public boolean isScrolling() {
        // Returns true for both touch scrolling and flinging, so the adapter draws cached
        // thumbnails immediately only while the list is idle.
        return mScrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE;
    }

}
