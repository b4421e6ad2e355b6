/*
 * Shows a browsable list of cloud files from the CloudFile content provider through a
 * CursorLoader, either for a remote client such as Dropbox (loader 1, queried by parent path) or
 * for the WPS cloud (loader 2, queried by the logged-in user id). initDate runs once, when the
 * page is first visible: it creates the CloudFragmentControll that receives every load result, and
 * it either starts loading or sends the user to log in, with onActivityResult resuming after
 * login. Opening a folder goes through restartLoader(long), which records the folder id (and, for
 * loader 1, mCwd) on two stacks, while updateAttPath adds a breadcrumb to the path bar. Back
 * presses, breadcrumb taps and the root label unwind the stacks and the breadcrumbs together.
 * Tapping a file opens it, resets its download state or starts a download, depending on its
 * status.
 */
package com.velberia.cloudfile;

import android.app.Activity;
import android.content.AsyncQueryHandler;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.emailcommon.provider.CloudFile;
import com.velberia.cloudfile.wps.CloudFragmentControll;
import com.velberia.email.R;
import com.velberia.email.permissons.PermissionCallback;
import com.velberia.email.permissons.PermissionUtil;
import com.velberia.email.provider.MailUtils;
import com.velberia.email.statistics.KingsoftAgent;
import com.velberia.emailcommon.utility.Utility;
import com.velberia.filemanager.FileListFragment;
import com.velberia.filemanager.FileManagerPathSelectorView;
import com.velberia.filemanager.remote.RemoteClientManager;
import com.velberia.filemanager.remote.common.Client;
import com.velberia.filemanager.remote.common.RemoteClient;
import com.velberia.mail.utils.LogUtils;
import com.velberia.wpsaccount.account.AccountManager2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;
import java.util.concurrent.atomic.AtomicBoolean;

public class CloudFragment extends AbstractWPSListFragment implements
        LoaderManager.LoaderCallbacks {
    private static final String TAG = "CloudFragment";
    public static final String DROPBOX_ROOT_DIR = "/";
    public static final int DROPBOX_ATTACHMENT_LOGIN_REQUEST = 11;
    public static final String ACTION_SELECT = "action_select";
    private Bundle mBundle;
    private CloudFragmentControll mCloudFragmentControll;
    private String mCwd = "";
    private ListView mFileListView;
    private CloudFileAdapter mFileAdapter;
    private RemoteClient mRemoteClient;
    private LinearLayout mEmptyGroup;
    private TextView mCatalogPathname;
    private HorizontalScrollView mScrollView;
    private LinearLayout mFilePathContainer;
    private List<CloudFile> mFiles;
    private View mFilePathsBar;
    private View mRootView;
    private Client mClient = Client.DROPBOX;
    /**
     * Anonymous subclass that overrides no callbacks, so updates started through it run in the
     * background and nothing reacts when they finish.
     */
    private AsyncQueryHandler sAsyncQueryHandler;
    // loader 1 browses a remote client, loader 2 the WPS cloud
    private int mLoadId = -1;
    private final int LOGIN_REQUEST = 99;
    /**
     * File ids from the root down to the folder on screen, with the current one on top;
     * restartLoader(long) pushes an entry, and back navigation pops the current entry and the
     * parent, then lets restartLoader push the parent back.
     */
    private Stack<Long> mStackCloudRequest = new Stack<Long>();
    public boolean mIsSelectMode = false; // false is nomal mode
    /**
     * Set from onCreateLoader until onLoadFinished; while it is set, clickViewItem will not open
     * another WPS folder.
     */
    private AtomicBoolean mIsLoading = new AtomicBoolean(false);
    /**
     * Paths parallel to mStackCloudRequest, kept only for loader 1; each entry is the value mCwd
     * had when that folder was opened.
     */
    private Stack<String> mStackCwd = new Stack<String>();
    /**
     * Makes initDate do its login checks and first load only once, whether onActivityCreated or
     * setUserVisibleHint reaches it first.
     */
    private boolean mIsInit = false;
    /**
     * Id of the folder being loaded, passed to the controller with each result; it starts at the
     * root folder id.
     */
    private long mLoadFileId = CloudFragmentControll.TYPE_ROOT_FOLDER;

    private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // In select mode every tap is ignored here.
            if (mIsSelectMode)
                return;
            // Mode 257 opens whatever was tapped; modes 258 to 260 still open directories, but for
            // a file they toggle its selection and refresh the list and the action-bar titles.
            switch (mController.getMode()) {
                case 257:
                    onAdapterItemClick(position);
                    break;
                case 258:
                case 259:
                case 260: {
                    CloudFile file = mFileAdapter.getItem(position);
                    if (file.mIsDir) {
                        onAdapterItemClick(position);
                        break;
                    }
                    mController.toggleFileAndNotify(file);
                    mFileAdapter.notifyDataSetChanged();
                    mActivity.updateCABTitles();
                    break;
                }
                default:
                    LogUtils.w(TAG, "unknown mode: " + mController.getMode());
                    break;
            }
        }
    };

    private AdapterView.OnItemLongClickListener mItemLongClickListener = new AdapterView.OnItemLongClickListener() {

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            // The activity decides whether the long press is consumed and is given the CloudFile
            // at that row.
            return mActivity.onItemLongClick(getItem(position));
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBundle = getArguments();
        sAsyncQueryHandler = new AsyncQueryHandler(getActivity().getContentResolver()) {
        };
        // With no arguments the WPS cloud loader is used and mCwd stays empty.
        mLoadId = 2;
        if (mBundle != null) {
            // An empty or missing cwd argument falls back to the root "/".
            if (!TextUtils.isEmpty(mBundle.getString("cwd")))
                mCwd = mBundle.getString("cwd");
            else
                mCwd = DROPBOX_ROOT_DIR;
            int clientType = mBundle.getInt("remote_client", 1);
            // The int argument is an index into Client.values(); without it, index 1 is used.
            mClient = Client.values()[clientType];
            // type 1 is CloudFile 2 is WPSCCloudFile
            mLoadId = mBundle.getInt("loaderId", 2);
            mIsSelectMode = mBundle.getBoolean(ACTION_SELECT, false);
        }
        // The adapter type mirrors the loader id when it is 1 or 2, and is 0 for any other id.
        int type = 0;
        if (mLoadId == 2)
            type = 2;
        else if (mLoadId == 1)
            type = 1;
        mFileAdapter = new CloudFileAdapter(getActivity(),
                R.layout.cloud_adapter_layout, mClient, type, mIsSelectMode,
                this, new ArrayList<CloudFile>());
        mFileAdapter.setController(mController);

        // Select mode puts the shared controller into mode 258 before any view exists.
        if (mIsSelectMode)
            mController.setMode(258);
    }

    @Override
    public boolean onBackPressed() {
        boolean isConsumed = false;
        // Back is handled only while a breadcrumb is showing and a parent folder is on the stack;
        // otherwise this returns false so the caller handles it.
        if (mFilePathContainer != null
                && mFilePathContainer.getChildCount() > 0
                && mStackCloudRequest.size() > 1) {
            mFilePathContainer.removeViewAt((mFilePathContainer.getChildCount() - 1));
            // Drops the current folder id and then pops the parent so restartLoader can push it
            // back: [root, A, B] becomes [root], then [root, A], with A reloaded.
            mStackCloudRequest.pop();
            // With at least two paths, the current one is discarded and the parent becomes mCwd;
            // for loader 1, restartLoader pushes it again.
            if (mStackCwd.size() > 1) {
                mStackCwd.pop();
                mCwd = mStackCwd.pop();
            }
            long file_id = mStackCloudRequest.pop();
            restartLoader(file_id);
            isConsumed = true;
        }
        return isConsumed;
    }

    /**
     * Starts the first load of mLoadId behind a progress dialog and seeds the stacks with the
     * starting path and the root folder id, so later back steps have a bottom entry to stop at; no
     * breadcrumb is added for the root.
     */
    private void initLoader() {
        mActivity.showDialog(getActivity().getString(
                R.string.wps_progress_msg_default));
        getLoaderManager().initLoader(mLoadId, null, this);
        if (mLoadId == 1)
            mStackCwd.push(mCwd);
        mStackCloudRequest.add(CloudFragmentControll.TYPE_ROOT_FOLDER);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == DROPBOX_ATTACHMENT_LOGIN_REQUEST) {
            // After a Dropbox login, loading starts only if the result is OK and the client now
            // reports authenticated; otherwise the hosting activity finishes.
            if (resultCode == Activity.RESULT_OK && mRemoteClient.isAuthenticated()) {
                initLoader();
            } else {
                getActivity().finish();
            }
        } else if (requestCode == LOGIN_REQUEST) {
            // After a WPS login, a result other than OK triggers the activity's back handling
            // instead of finishing it.
            if (resultCode != Activity.RESULT_OK)
                getActivity().onBackPressed();
            else
                initLoader();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void initPathBar() {
        mFilePathsBar = mRootView.findViewById(R.id.filemanager_path_bar);
        mCatalogPathname = (TextView) mRootView
                .findViewById(R.id.filemanager_catalog_pathname);
        mScrollView = (HorizontalScrollView) mRootView
                .findViewById(R.id.filemanager_scroll);
        mFilePathContainer = (LinearLayout) mRootView
                .findViewById(R.id.file_path_container);
        mFilePathsBar.setVisibility(View.VISIBLE);
        // Tapping the root label removes every breadcrumb, empties the stacks and reloads the
        // root; for loader 1, mCwd becomes empty, and the query then matches parent_path "" or
        // "/".
        mCatalogPathname.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                while (mFilePathContainer.getChildCount() > 0) {
                    mFilePathContainer.removeViewAt((mFilePathContainer
                            .getChildCount() - 1));
                }
                if (mLoadId == 1) {
                    mStackCwd.clear();
                    mCwd = "";
                }
                mStackCloudRequest.clear();
                restartLoader(CloudFragmentControll.TYPE_ROOT_FOLDER);
            }
        });
        if (mLoadId == 2)
            mCatalogPathname.setText(R.string.compose_att_cloud);
        else
            mCatalogPathname.setText(R.string.compose_att_dropboxcloud);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The list starts hidden; onLoadFinished makes it visible.
        mRootView = inflater.inflate(R.layout.cloud_file_fragment, container,
                false);
        mFileListView = (ListView) mRootView.findViewById(R.id.file_list);
        mFileListView.setVisibility(View.GONE);
        mFileListView.setAdapter(mFileAdapter);
        mFileListView.setOnItemClickListener(mItemClickListener);
        mFileListView.setOnItemLongClickListener(mItemLongClickListener);
        mEmptyGroup = (LinearLayout) mRootView
                .findViewById(R.id.empty_container);
        mFileListView.setEmptyView(mEmptyGroup);
        initPathBar();
        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Only a fragment that is already visible starts here; the others start from
        // setUserVisibleHint.
        if (getUserVisibleHint()) {
            initDate();
        }
    }

    /**
     * Adds a breadcrumb named after the last path segment: "docs/report" gives "report", and a
     * name without a separator is used whole.
     */
    private void updateAttPath(String dir) {
        int pos = dir.lastIndexOf(File.separator);
        String path = null;
        if (pos < 0) {
            path = dir;
        } else {
            path = dir.substring(pos + 1, dir.length());
        }

        // The new crumb's 1-based position, which equals the child count once it is added below;
        // with two crumbs already shown it is 3.
        final int oldPosition = mFilePathContainer.getChildCount() + 1;
        FileListFragment.PathPopListener pathCallback = new FileListFragment.PathPopListener() {

            @Override
            public void onPathPopped() {
                // Crumbs to the right of this one are removed, and each removal pops one entry
                // from both stacks. With crumbs A, B, C and A tapped, oldPosition is 1 and
                // morePosition is 2, so C and B go; A's entries are then popped and
                // restartLoader(A) pushes them back. Tapping the last crumb changes nothing.
                int newPosition = mFilePathContainer.getChildCount();
                if (newPosition != oldPosition) {
                    int morePosition = newPosition - oldPosition;
                    if (!mStackCloudRequest.empty()) {
                        int position = mFilePathContainer.getChildCount() - 1;
                        for (int i = 0; i < morePosition; i++) {
                            if (!mStackCwd.isEmpty())
                                mStackCwd.pop();
                            if (!mStackCloudRequest.empty())
                                mStackCloudRequest.pop();
                            mFilePathContainer.removeViewAt(position--);
                        }

                        if (!mStackCwd.empty())
                            mCwd = mStackCwd.pop();
                        long file_id = mStackCloudRequest.pop();
                        restartLoader(file_id);
                    }
                }
            }
        };
        FileManagerPathSelectorView pathSelectorView = new FileManagerPathSelectorView(
                getActivity(), pathCallback);
        pathSelectorView.setText(path);
        mFilePathContainer.setVisibility(View.VISIBLE);
        mFilePathContainer.addView(pathSelectorView);
        // Posted to run on a later message, so the scroll to the right end happens after the new
        // crumb has been added and the newest crumb stays in view.
        new Handler().post(new Runnable() {

            @Override
            public void run() {
                mScrollView.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
            }
        });
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        CursorLoader loader = null;
        // Loading is flagged before the query is built, so clickViewItem blocks WPS folder taps
        // until onLoadFinished.
        mIsLoading.set(true);
        switch (id) {
            case 1:
            case 2: {
                String[] projection = CloudFile.CONTENT_PROJECTION;
                String selection = "";
                String[] selectionArgs = null;
                if (mLoadId == 1) {
                    // Without network, the remote loader shows a toast and returns a null loader,
                    // so no query runs.
                    if (!MailUtils.isNetworkAvailable(getActivity())) {
                        Utility.showToast(getActivity(),
                                R.string.network_unavailable);
                        break;
                    }
                    // Rows match with and without a trailing slash: mCwd "/docs" matches
                    // parent_path "/docs" or "/docs/".
                    selection = "parent_path=? OR parent_path=?";
                    selectionArgs = new String[] {
                            mCwd, mCwd + "/"
                    };
                } else {
                    // WPS rows are those of the logged-in account with type 0; mCwd plays no part
                    // in this query.
                    selection = "user_id=? and type=?";
                    selectionArgs = new String[] {
                            String.valueOf(AccountManager2.getInstance()
                                    .account.userId),
                            String.valueOf(0)
                    };
                }
                loader = new CursorLoader(getActivity(),
                        CloudFile.CONTENT_URI, projection, selection,
                        selectionArgs, null);
                break;
            }
            default:
                break;
        }
        return loader;
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        // Results go to the controller along with the current path, the loader id and mLoadFileId,
        // which restartLoader(long) set before restarting; a null result only ends the loading
        // state.
        mIsLoading.set(false);
        mFileListView.setVisibility(View.VISIBLE);
        if (data != null)
            mCloudFragmentControll.onLoadFinished(loader, data, mCwd,
                    mLoadId, mLoadFileId);
    }

    @Override
    public void onLoaderReset(Loader loader) {
        // Empties the adapter when the cursor is released.
        if (mFileAdapter != null)
            mFileAdapter.clear();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mActivity.dismissDialog();
        // For loader 1, only the last breadcrumb is removed here.
        if (mFilePathContainer != null
                && mFilePathContainer.getChildCount() > 0
                && mLoadId == 1) {
            mFilePathContainer.removeViewAt((mFilePathContainer
                    .getChildCount() - 1));
        }
        if (mFileAdapter != null) {
            mFileAdapter.clear();
            mFileAdapter.releasePool();
        }
        if (getActivity() != null) {
            // Destroys the loader with id mLoadId through the activity's LoaderManager, but only
            // while the fragment is attached.
            getActivity().getLoaderManager().destroyLoader(mLoadId);
        }
        if (mCloudFragmentControll != null)
            mCloudFragmentControll.onDestroy();
    }

    @Override
    public String getTAG() {
        return TAG;
    }

    @Override
    public void notifyDataSetChanged() {
        if (mFileAdapter != null)
            mFileAdapter.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mFileAdapter == null ? 0 : mFileAdapter.getCount();
    }

    @Override
    public CloudFile getItem(int position) {
        return mFileAdapter == null ? null : mFileAdapter.getItem(position);
    }

    @Override
    public void restartLoader(Bundle args) {
        // Every reload reuses mLoadId, so the existing loader is replaced rather than a second one
        // being added.
        getLoaderManager().restartLoader(mLoadId, args, this);
    }

    /**
     * Shows progress, records file_id for onLoadFinished, reloads, then pushes mCwd (loader 1
     * only) and file_id. Callers opening a folder must set mCwd first so that the pushed path
     * matches the query.
     */
    private void restartLoader(long file_id) {
        mActivity.showDialog(getActivity().getString(
                R.string.wps_progress_msg_default));
        // file id handed to onLoadFinished
        mLoadFileId = file_id;
        restartLoader(null);
        if (mLoadId == 1)
            mStackCwd.push(mCwd);
        mStackCloudRequest.add(file_id);
    }

    /**
     * Each tap passes a storage permission check first. If either permission is missing, both are
     * requested with code 112, and the tap is replayed from the callback only if every permission
     * is granted. In an activity that is not an AbstractCloudActivity, the tap does nothing.
     */
    public void onAdapterItemClick(final int position) {
        if (getActivity() instanceof AbstractCloudActivity) {
            AbstractCloudActivity activity = (AbstractCloudActivity) getActivity();
            String[] permissions = new String[]{
                    "android.permission.WRITE_EXTERNAL_STORAGE",
                    "android.permission.READ_EXTERNAL_STORAGE"
            };
            if (!PermissionUtil.hasPermissions(activity, permissions)) {
                ActivityCompat.requestPermissions(activity, permissions, 112);
                activity.setPermissionCallback(new PermissionCallback() {
                    @Override
                    public void onPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
                        if (requestCode == 112) {
                            if (PermissionUtil.allGranted(grantResults)) {
                                clickViewItem(position);
                            } else {
                                Utility.showToast(CloudFragment.this.getActivity(), R.string.open_write_or_read_external_storage_permission);
                            }
                        }
                    }
                });
            } else {
                clickViewItem(position);
            }
        }

    }

    private void clickViewItem(final int position) {
        CloudFile cloudFile = mFileAdapter.getItem(position);
        if (cloudFile.mIsDir) {
            if (mLoadId == 1) {
                if (!MailUtils.isNetworkAvailable(mActivity)) {
                    Utility.showToast(mActivity, R.string.network_unavailable);
                    return;
                }
                KingsoftAgent.onEventHappened("WPSMAIL_DROPBOX07");
                // mCwd changes before restartLoader, so the query and the pushed path both use the
                // folder's remote path.
                mCwd = cloudFile.mRemotePath;
                restartLoader(cloudFile.mFileId);
                updateAttPath(cloudFile.mName);
            } else {
                if (!MailUtils.isNetworkAvailable(mActivity)) {
                    Utility.showToast(mActivity, R.string.network_unavailable);
                } else if (mIsLoading.get()) {
                    mActivity.showDialog(getActivity().getString(
                            R.string.wps_progress_msg_default));
                } else if (!mStackCloudRequest.contains(cloudFile.mFileId)) {
                    restartLoader(cloudFile.mFileId);
                    updateAttPath(cloudFile.mName);
                }
            }
        } else {
            if (cloudFile != null) {
                // With status 1 and a non-null path, the file opens if it exists on disk.
                // Otherwise its row is set back to status 0 and progress 0 through an async update
                // matched on file_id.
                if (cloudFile.mStatus == 1
                        && cloudFile.mPath != null) {
                    if (!TextUtils.isEmpty(cloudFile.mPath)
                            && (new File(cloudFile.mPath).exists())) {
                        mController.openFile(cloudFile);
                    } else {
                        Utility.showToast(getContext(),
                                R.string.file_not_found_reDownload,
                                Toast.LENGTH_LONG);
                        ContentValues cv = new ContentValues(1);
                        cv.put("status", 0);
                        cv.put("progress", 0);
                        sAsyncQueryHandler
                                .startUpdate(
                                        mLoadId,
                                        null,
                                        CloudFile.CONTENT_URI,
                                        cv,
                                        "file_id=? ",
                                        new String[] {
                                                cloudFile.mFileId + ""
                                        });
                    }
                } else if (cloudFile.mStatus == 2) {
                    // Status 2 asks for confirmation first; any other status starts a download at
                    // once.
                    mController.showDownloadConfirmDialog(cloudFile);
                } else {
                    mController.downloadSingleFile(cloudFile, null);
                }
                KingsoftAgent.onEventHappened("WPSMAIL_DROPBOX06");
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Each time the page becomes visible the list is redrawn and initDate is tried again, but
        // initDate does its work only once.
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && mFileAdapter != null)
            mFileAdapter.notifyDataSetChanged();
        if (isVisibleToUser)
            initDate();
    }

    private void initDate() {
        // mLoadId is set in onCreate, so this block runs only after onCreate, and only the first
        // time.
        if (!mIsInit && mLoadId != -1) {
            mIsInit = true;
            mCloudFragmentControll = new CloudFragmentControll(
                    mActivity);
            mCloudFragmentControll.setAdapter(mFileAdapter);
            if (mLoadId == 2) {
                // For WPS: a logged-in user loads at once, an offline user has the activity
                // closed, and otherwise the WPS login starts with this fragment as the result
                // target.
                if (AccountManager2.getInstance().isLoggedIn())
                    initLoader();
                else if (!MailUtils.isNetworkAvailable(getActivity())) {
                    getActivity().finish();
                } else {
                    CloudFileUtils.startWpsLoginForResult(getActivity(),
                            this);
                }
            } else {
                mRemoteClient = RemoteClientManager.getRemoteClient(
                        getActivity(), mClient);
                // For a remote client that is not authenticated, a Dropbox login is launched and
                // onActivityResult starts the load; if no login intent is returned, nothing
                // happens.
                if (!mRemoteClient.isAuthenticated()) {
                    Intent loginIntent = CloudFileEngine.getInstance()
                            .getRemoteLoginActivityIntent(getActivity(),
                                    Client.DROPBOX);
                    if (loginIntent != null) {
                        startActivityForResult(loginIntent,
                                DROPBOX_ATTACHMENT_LOGIN_REQUEST);
                    }
                } else {
                    initLoader();
                }
            }
        }
    }

}
