/*
 * Shows the cloud files of the signed-in WPS user and lets the user toggle them as selected. If
 * nobody is logged in, onCreate opens WPSLoginActivity with request code 3; otherwise it calls
 * loadRoamFiles. That method fetches on a worker thread and then restarts loader 7, which queries
 * stored CloudFile rows for the current user id and swaps them into the adapter. An account
 * listener, registered in onCreate and removed in onDestroy, reloads through the handler when
 * status 0 is reported. Selection is kept by the host FileManager activity, which the adapter
 * receives as its selector.
 */
package com.velberia.cloudfile.wps;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.android.emailcommon.provider.CloudFile;
import com.velberia.email.R;
import com.velberia.email.statistics.KingsoftAgent;
import com.velberia.filemanager.CloudFileException;
import com.velberia.filemanager.FileManager;
import com.velberia.mail.utils.LogUtils;
import com.velberia.mail.widget.ActionBarSpinner;
import com.velberia.wpsaccount.account.WpsAccount;
import com.velberia.wpsaccount.account.AccountManager2;
import com.velberia.wpsaccount.qing.WPSQingManager;
import com.velberia.wpsaccount.view.WPSLoginActivity;

public class WPSCloudFileFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor>,
        ActionBarSpinner.GrayLayerVisibleListener {
    private static final String TAG = "WPSCloudFileFragment";
    private WPSCloudFileAdapter mAdapter;
    private ListView mFileListView;
    private LoaderManager mLoaderManager;
    private LinearLayout mEmptyGroup;
    /**
     * Filters provider rows by the current account's userId, which is passed as the single
     * selection argument.
     */
    private static final String CLOUD_FILE_SELECTION = "user_id=?";

    /**
     * 每当AccountManager对象发生变化的时候, 都会收到自身所注册的观察者的message. 此处对message进行响应处理.
     */
    private AccountObserver mWpsAccountObserver = new AccountObserver();

    /**
     * Only status 0 is forwarded; the message carries the status to the handler.
     */
    class AccountObserver implements WpsAccount.AccountListener {

        @Override
        public void onAccountChanged(int status) {
            if (status == 0) {
                Message message = new Message();
                message.what = 0;
                message.arg1 = status;
                mHandler.sendMessage(message);
            }
        }
    }

    /**
     * Created on the thread that builds the fragment, so loads and loader restarts posted here run
     * on that thread's looper; only what 0 with arg1 0 triggers a reload.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    switch (msg.arg1) {
                        case 0:
                            loadRoamFiles();
                            break;

                        default:
                            break;
                    }
                    break;
            }
        }
    };

    @Override
    public void onGrayLayerVisible(boolean visible) {

    }

    /**
     * Assumes the host activity is a FileManager; the cast throws for any other host.
     */
    private void initActionBar() {
        View mActionBarView = ((FileManager)getActivity()).mActionBarView;
        if (mActionBarView != null) {
            View mAbTitle = mActionBarView.findViewById(R.id.ab_title);
            mAbTitle.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initActionBar();

        // The host activity doubles as the IRemoteFileSelector, so selection outlives this
        // adapter's cursor.
        mAdapter = new WPSCloudFileAdapter(getActivity(), R.layout.file_manager_file_fragment,
                (FileManager) getActivity());
        mLoaderManager = getLoaderManager();

        if (!AccountManager2.getInstance().isLoggedIn()) {
            // 跳转到WPS登录页面
            Intent intent = new Intent(getActivity(), WPSLoginActivity.class);
            // Request code 3 is shared by this launch, onActivityResult and the re-login path in
            // loadRoamFiles.
            startActivityForResult(intent, 3);
        } else {
            loadRoamFiles();
        }

        // Registered whether or not the user is logged in, so a later status 0 from the account
        // can start the load.
        AccountManager2.getInstance().account.addListener(mWpsAccountObserver);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A successful login hands the returned code to requestLoginInfo, and no load is started
        // here directly; a cancelled login or one with no data leaves the screen through
        // onBackPressed.
        if (requestCode == 3) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                String code = data.getStringExtra("wps_code");
                AccountManager2.getInstance().requestLoginInfo(code);
            } else {
                getActivity().onBackPressed();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtils.d(TAG, "onCreateView");
        View fragmentView = inflater.inflate(R.layout.file_manager_wpscloud_fragment, container,
                false);

        mFileListView = (ListView) fragmentView.findViewById(R.id.attachment_list);
        mFileListView.setAdapter(mAdapter);

        mEmptyGroup = (LinearLayout)fragmentView.findViewById(R.id.empty_container);
        // The empty container is shown while the adapter has no rows, including before loader 7
        // first delivers.
        mFileListView.setEmptyView(mEmptyGroup);

        mFileListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View convertView, int position,
                    long id) {
                // Each click toggles the row's selection in the host and logs a different event
                // for add and remove; notifyDataSetChanged then redraws the marks.
                Cursor cursor = (Cursor)mAdapter.getItem(position);
                CloudFile cloudFile = new CloudFile();
                cloudFile.restore(cursor);
                if (mAdapter.contains(cloudFile)) {
                    mAdapter.removePath(cloudFile);
                    KingsoftAgent.onEventHappened("WPSMAIL_CA17");
                } else {
                    mAdapter.addPath(cloudFile);
                    KingsoftAgent.onEventHappened("WPSMAIL_CA16");
                }
                mAdapter.notifyDataSetChanged();
            }

        });

        return fragmentView;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
        Loader<Cursor> loader = null;
        switch (id) {
            case 7:
                // The user id is read when the loader is created, so a different account needs
                // restartLoader to run a new query.
                loader = new CursorLoader(getActivity(), CloudFile.CONTENT_URI,
                        CloudFile.CONTENT_PROJECTION, CLOUD_FILE_SELECTION, new String[] {Long.toString(AccountManager2.getInstance().account.userId)}, null);
                break;
            default:
                LogUtils.w(TAG, "unknown loader id: " + id);
        }
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        switch (loader.getId()) {
            case 7:
                // A null cursor is ignored, and the previous rows stay on screen.
                if (data != null) {
                    mAdapter.swapCursor(data);
                    mAdapter.notifyDataSetChanged();
                }
                break;
            default:
                LogUtils.w(TAG, "unknown loader id: " + loader.getId());
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        switch(loader.getId()){
        case 7:
            // Clearing here also empties the host's selection, not only the cursor.
            mAdapter.clear();
            break;
        default:
            LogUtils.w(TAG, "unknown loader: " + loader.getId());
            break;
        }
    }

    @Override
    public void onDestroy() {
        // Clears the rows and the selection, destroys loader 7, then unregisters the account
        // listener before the superclass call.
        mAdapter.clear();
        mLoaderManager.destroyLoader(7);
        AccountManager2.getInstance().account.removeListener(mWpsAccountObserver);
        super.onDestroy();
    }

    /**
     * getCloudFiles runs on a separate thread and its return value is unused here. The rows shown
     * come from loader 7. Both posted callbacks check isAdded, because the fragment may be
     * detached by the time the fetch ends.
     */
    public void loadRoamFiles() {
        Thread thread = new Thread("WPSCloudFileLoader") {

            @Override
            public void run() {
                try {
                    WPSQingManager.getInstance().getCloudFiles("filter=all", 0, 0);
                    mHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            if (isAdded()) {
                                // restartLoader starts a new query with the current user id,
                                // even if loader 7 already exists.
                                getLoaderManager().restartLoader(7,
                                        null, WPSCloudFileFragment.this);
                            }
                        }
                    });

                } catch (CloudFileException e) {
                    e.printStackTrace();
                    // Only error code 1 reopens the login screen; any other code is just printed,
                    // and the list keeps its current rows.
                    switch (e.getErrorCode()) {
                        case 1:
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (isAdded()) {
                                        Intent intent = new Intent(getActivity(),
                                                WPSLoginActivity.class);
                                        startActivityForResult(intent, 3);
                                    }
                                }
                            });
                            break;
                    }
                }

            }
        };
        thread.start();
    }

}
