/*
 * Shows a pull-to-refresh list of circle messages loaded through a cursor loader and keeps them
 * current by queuing sync events. Creating the view queues a normal-priority sync, and a pull-down
 * queues a timely one. However a sync reports back, whether by finish, failure or progress, the
 * list's refresh indicator is closed on the UI thread. The loader's cursor feeds the adapter that
 * the list shows, and the cursor is dropped when the loader resets or the fragment is destroyed.
 */
package com.velberia.circle.view;

import android.app.Activity;
import android.app.Fragment;
import android.app.LoaderManager;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velberia.circle.CircleCommonUtils;
import com.velberia.circle.data.CircleDataSync;
import com.velberia.circle.data.CircleEvent;
import com.velberia.circle.data.CircleSyncCallback;
import com.velberia.circle.db.CircleContent;
import com.velberia.email.R;

public class CircleAnonymousMsgFragment extends Fragment implements PullListView.OnRefreshListener,
        CircleSyncCallback ,LoaderManager.LoaderCallbacks<Cursor>,CircleController.DisplayModeChangeCallback{


    private CircleController mControler;
    public PullListView mMessageListView;
    public CircleMessageAdapter mMessageAdapter;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The instance survives configuration changes, so onCreate, and with it the controller,
        // runs once per instance while the view is rebuilt.
        setRetainInstance(true);
        mControler = new CircleController(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Loader 1 is served by onCreateLoader; initLoader reuses an existing loader with that id
        // instead of starting a new query.
        int loaderId = 1;
        getLoaderManager().initLoader(loaderId, null, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.circle_anonymous_msg_fragment, container, false);

        mMessageListView = (PullListView) rootView.findViewById(R.id.circle_anonymous_message_listview);
        mMessageListView.setOnRefreshListener(this);
        // The adapter starts with no cursor; rows appear once onLoadFinished swaps one in.
        mMessageAdapter = new CircleMessageAdapter(getActivity(), null, mControler, null, false);
        mMessageListView.setAdapter(mMessageAdapter);

        startSync(false);

        return rootView;
    }

    @Override
    public void onRefresh(PullListView listView) {
        startSync(true);
    }

    public void onRefreshComplete() {
        mMessageListView.onCompleteRefresh();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mMessageAdapter != null) {
            mMessageAdapter.changeCursor(null);
        }
    }

    /**
     * 开始同步数据
     *
     * @param isRefresh 当前的同步是否为下拉刷新的同步。True表示是刷新同步需要设置timely标志以便得到优先执行的同步事件
     */
    private void startSync(boolean isRefresh) {
        Context context = getActivity();
        CircleDataSync data = CircleDataSync.getInstance(context.getApplicationContext());
        // 201: 同步匿名消息
        CircleEvent event = new CircleEvent(CircleEvent.TYPE_LOAD_ANONYMOUS_LATEST, CircleCommonUtils.getCurrentUser(),
                null, null, this, -1L);
        if (isRefresh)
            data.put2TimelyEventQueue(event);
        else
            data.put2UntimelyEventQueue(event);

    }

    /**
     * 同步完成处理
     *
     * @param event 事件信息
     */
    @Override
    public void onSyncFinish(CircleEvent event) {
        syncRefreshComplete();
    }

    @Override
    public void onSyncFailed(CircleEvent event) {
        syncRefreshComplete();
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Selects messages of type 3 that have a positive serverId, newest sendTime first.
        String clause = "type=? and serverId>0";
        return new CursorLoader(getActivity(), CircleContent.CircleMessage.CONTENT_URI, CircleContent.CircleMessage.CONTENT_PROJECTION, clause, new String[]{String.valueOf(3)}, "sendTime" + CircleContent.DESC);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        mMessageAdapter.swapCursor(data);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        mMessageAdapter.swapCursor(null);
    }

    @Override
    public void onSyncProgress(CircleEvent event, int progress) {
        // A progress report also ends the refresh indicator, not only finish or failure.
        syncRefreshComplete();
    }

    @Override
    public void onSyncStatus(CircleEvent event, int status) {
        // do nothing
    }

    /**
     * runOnUiThread lets sync callbacks end the indicator whatever thread they run on; once the
     * fragment is detached and getActivity returns null, nothing happens.
     */
    private void syncRefreshComplete() {
        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mMessageListView.onCompleteRefresh();
                }
            });
        }

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // The null check covers calls that arrive before onCreateView has built the list.
        if (isVisibleToUser && mMessageListView != null) {
            mMessageListView.onCompleteRefresh();
        }
    }

    @Override
    public void changeDisplayMode(int mode, Bundle extraParams) {

    }

}
