/*
 * Lists the signed-in user's cloud archive files from the local CloudFile provider, filters them
 * by a name search, and opens a tapped archive. A CursorLoader feeds the adapter; after its first
 * result, a background task fetches the remote archive list and then reloads the cursor. A tap
 * first looks for a matching conversation row. If one is found the conversation viewer opens;
 * otherwise the archive is opened locally or downloaded, with storage permission requested first.
 * A progress dialog and a network-disconnect observer let a running download be cancelled.
 */
package com.velberia.cloudfile.wps;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.android.emailcommon.provider.CloudFile;
import com.velberia.cloudfile.AbstractWPSListFragment;
import com.velberia.cloudfile.CloudController;
import com.velberia.cloudfile.CloudFileUtils;
import com.velberia.email.EmailConnectivityManager;
import com.velberia.email.R;
import com.velberia.email.activity.ActivityHelper;
import com.velberia.email.activity.setup.BaseDialog;
import com.velberia.email.permissons.PermissionCallback;
import com.velberia.email.permissons.PermissionUtil;
import com.velberia.email.provider.EmailProvider;
import com.velberia.email.statistics.KingsoftAgent;
import com.velberia.emailcommon.utility.Utility;
import com.velberia.filemanager.CloudFileException;
import com.velberia.filemanager.remote.RemoteClientManager;
import com.velberia.filemanager.remote.common.RemoteProgressListener;
import com.velberia.mail.browse.EmlViewerActivity;
import com.velberia.mail.providers.Conversation;
import com.velberia.mail.providers.MailAppProvider;
import com.velberia.mail.providers.UIProvider;
import com.velberia.mail.utils.CustomThreadPoolFactory;
import com.velberia.mail.utils.LogUtils;
import com.velberia.mail.utils.Utils;
import com.velberia.wpsaccount.account.AccountManager2;
import com.velberia.wpsaccount.drive.WPSDriveManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Serves as the callbacks for the provider list loader only; the per-tap conversation lookup uses
 * its own MessageLoadCallbacks instance.
 */
public class WPSArchiveListFragment extends AbstractWPSListFragment implements LoaderManager.LoaderCallbacks {

    private static String TAG = "WPSArchiveListFragment";

    private View mLoadingProgress;

    private View mNoArchiveImage;

    private View mNoArchiveText;

    private ListView mListView;

    private WPSArchiveListAdapter mAdapter;

    private DownloadDialog mDialog;

    private View mDeleteButton;

    private View mEmptyViewGroup;

    private EditText mSearchEditText;

    private CloudController mController;

    /**
     * Archive being opened or downloaded; the download listener, cancelDownload and the dialog all
     * read it, so only one download is tracked at a time.
     */
    private CloudFile mCurrentCloudFile;

    /**
     * Makes the remote refresh run only after the first cursor result, not after every reload or
     * search.
     */
    private boolean mFirstLoad = true;

    /**
     * Matches files of type 1 for the current user that are not directories; the single argument
     * is the user id.
     */
    private static final String LIST_SELECTION = "type =1 and user_id=? and is_dir=0";

    /**
     * Adds a substring match on name using SQLite concatenation, so the query "abc" becomes name
     * like '%abc%'; the arguments are the user id, then the query text.
     */
    private static final String SEARCH_SELECTION = "type =1 and user_id=? and is_dir=0 and name like '%'||?||'%'";

    /**
     * Paired by index with CLOUD_TO_VIEWS, so name fills archive_subject, modify_time fills
     * archive_date, and so on; both arrays must keep the same length and order.
     */
    private final String[] CLOUD_FROM_COLUMNS = {
            "name",
            "modify_time",
            "size",
            "status",
    };

    public final int[] CLOUD_TO_VIEWS = {
            R.id.archive_subject,
            R.id.archive_date,
            R.id.archive_sender,
            R.id.archive_has_atts};

    private static final ThreadFactory sThreadFactory = new CustomThreadPoolFactory(TAG);

    /**
     * A single-thread executor, so remote refresh tasks run one after another and never in
     * parallel.
     */
    private ExecutorService sThreadPool = Executors.newSingleThreadExecutor(sThreadFactory);

    private View noSearchView;

    private WPSArchiveLoader mWPSArchiveLoader;

    private NetDisConnectObserver mNetChangeObserver;

    /**
     * Per-activity notify uri that the disconnect observer listens on; it is built in onCreateView
     * and added to the connectivity manager only while a download runs.
     */
    private Uri mNetDisconnectUri;

    /**
     * Set by the message loader when a matching conversation row exists and read by
     * showConversation.
     */
    private Conversation mConversation;


    private MessageLoadCallbacks mMessageLoadCallbacks;

    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        // Shows the clear button only when there is text, then reruns the query on every edit,
        // including when the text is cleared to empty.
        @Override
        public void afterTextChanged(Editable s) {

            String query = s.toString();
            if(TextUtils.isEmpty(query)) {
                mDeleteButton.setVisibility(View.INVISIBLE);
            } else {
                mDeleteButton.setVisibility(View.VISIBLE);
            }
            search(query);

        }
    };


    private static final String ARG_QUERY_TEXT = "query";

    /**
     * Loader ids must differ, because both the list loader and the message loader live in this
     * fragment's LoaderManager.
     */
    private static final int LOAD_FROM_DB_LOADER_ID = 0;

    private static final int MESSAGE_LOADER = 1;

    /**
     * Handler message codes: a found conversation opens the viewer, while EML_MESSAGE takes the
     * download-or-open path.
     */
    private static final int CONVERSATION_MESSAGE = 1;

    private static final int EML_MESSAGE = 0;


    private static final String SORT_ORDER_DESC = " desc";

    private static final int SORT_ID_TIME = 0;
    private static final int SORT_ID_NAME = 1;
    private static final int SORT_ID_SIZE = 2;


    /**
     * Key into sortMap; it is never reassigned here, so the default 0 gives the "modify_time desc"
     * order.
     */
    private int mSortId;

    /**
     * Maps a sort id to the ORDER BY clause passed to the CursorLoader; only time is descending,
     * and name and size use the provider's default ascending order.
     */
    private static final Map<Integer, String> sortMap = new HashMap<Integer, String>() {
        {
            put(SORT_ID_TIME, "modify_time" + SORT_ORDER_DESC);
            put(SORT_ID_NAME, "name");
            put(SORT_ID_SIZE, "size");
        }
    };

    private final double SCALE = 1.25;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mController = mActivity.getController();
        // Mode 257 is the value the item click listener treats as opening an archive; modes 258 to
        // 260 toggle selection instead.
        mController.setMode(257);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.archive_fragment_layout, container, false);

        initSearchBar();

        // Starts with a null cursor; onLoadFinished swaps in the real one.
        mAdapter = new WPSArchiveListAdapter(mActivity, R.layout.archive_fragment_layout, null,
                CLOUD_FROM_COLUMNS,
                CLOUD_TO_VIEWS, 0);
        mAdapter.setController(mController);
        mListView = (ListView) mRootView.findViewById(R.id.archive_listview);
        mEmptyViewGroup = mRootView.findViewById(R.id.empty_view_group);
        mLoadingProgress = mRootView.findViewById(R.id.archive_mgr_loading);
        mNoArchiveImage = mRootView.findViewById(R.id.archive_mgr_no_attachment);
        mNoArchiveText = mRootView.findViewById(R.id.archive_mgr_empty_view);
        noSearchView  = mRootView.findViewById(R.id.no_mail);

        mListView.setAdapter(mAdapter);
        mListView.setEmptyView(mEmptyViewGroup);
        mListView.setOnItemClickListener(mItemClickListener);
        mListView.setOnItemLongClickListener(mItemLongClickListener);

        // Cancel running downloads when the network goes away
        if (mNetChangeObserver != null) {
            // onCreateView can run again for the same fragment instance, so the previous observer
            // is removed before a new one is registered.
            mActivity.getContentResolver().unregisterContentObserver(mNetChangeObserver);
        }
        mNetChangeObserver = new NetDisConnectObserver();
        // Appending the activity class name keeps this observer's uri apart from those of other
        // screens that share the disconnect prefix.
        mNetDisconnectUri = Uri.parse(EmailConnectivityManager.NET_DISCONNECT_NOTIFY + "/" + mActivity.getClass().toString());
        mActivity.getContentResolver().registerContentObserver(mNetDisconnectUri, false, mNetChangeObserver);

        // Null args make the first query the unfiltered list.
        getLoaderManager().initLoader(LOAD_FROM_DB_LOADER_ID, null, this);

        return mRootView;
    }

    private void initSearchBar() {


        mDeleteButton = mRootView.findViewById(R.id.delete_button);
        // Clearing the text fires the TextWatcher, which hides this button and reloads the full
        // list.
        mDeleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSearchEditText.setText("");
            }
        });

        mSearchEditText = (EditText) mRootView.findViewById(R.id.edit);
        mSearchEditText.addTextChangedListener(mTextWatcher);
        // Fires the statistics event only when the box gains focus while empty, not when
        // refocusing an existing query.
        mSearchEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (TextUtils.isEmpty(mSearchEditText.getText().toString())) {
                        KingsoftAgent.onEventHappened("WPSMAIL_CA38");
                    }
                }
            }
        });

    }

    /**
     * Shows exactly one of the loading spinner and the no-archive image.
     */
    private void showProgress(boolean value) {
        if (value) {
            mLoadingProgress.setVisibility(View.VISIBLE);
            mNoArchiveImage.setVisibility(View.GONE);
        } else {
            mLoadingProgress.setVisibility(View.GONE);
            mNoArchiveImage.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Gives the adapter the filter and passes the query to the loader in a bundle, so an empty
     * string falls back to the plain list selection.
     */
    private void search(String newText) {
        mAdapter.setFilter(newText);
        Bundle bundle = new Bundle();
        bundle.putString(ARG_QUERY_TEXT, newText);
        restartLoader(bundle);
    }



    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        Loader loader = null;
        switch (id) {
            case LOAD_FROM_DB_LOADER_ID:

                // The user id is read at each loader creation, so a restart after an account
                // change queries the new user.
                long userID = AccountManager2.getInstance().account.userId;

                String selection = null;
                String[] selectionArgs = null;
                // Null args or an empty query leave selection null, and the block below then picks
                // the unfiltered list.
                if(args != null) {

                    String querText = args.getString(ARG_QUERY_TEXT);
                    if(!TextUtils.isEmpty(querText)) {
                        selection = SEARCH_SELECTION;
                        selectionArgs = new String[]{Long.toString(userID), querText};
                    }
                }
                if(selection == null) {
                    selection = LIST_SELECTION;
                    selectionArgs = new String[]{Long.toString(userID)};
                }

                // Any other loader id returns null; this callback object only creates the list
                // loader.
                loader = new CursorLoader(mActivity, CloudFile.CONTENT_URI, CloudFile.CONTENT_PROJECTION,
                        selection, selectionArgs,
                        sortMap.get(mSortId));

                break;
            default:
                break;
        }
        return loader;
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        switch (loader.getId()) {
            case LOAD_FROM_DB_LOADER_ID:
                mAdapter.swapCursor((Cursor) data);
                // Chooses which empty view to show: the no-archive group when not searching, or
                // the no-result view when a query matched nothing.
                if(TextUtils.isEmpty(mSearchEditText.getText().toString())) {
                    mListView.setEmptyView(mEmptyViewGroup);
                } else {
                    mListView.setEmptyView(noSearchView);
                }
                mAdapter.notifyDataSetChanged();

                // Cancels any earlier task before starting a new one, so at most one remote fetch
                // is in flight from this fragment.
                if (mFirstLoad) {
                    if (mWPSArchiveLoader != null) {
                        mWPSArchiveLoader.cancel(true);
                    }
                    mWPSArchiveLoader = new WPSArchiveLoader();
                    mWPSArchiveLoader.executeOnExecutor(sThreadPool);
                    mFirstLoad = false;
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onLoaderReset(Loader loader) {
        if(loader.getId() == LOAD_FROM_DB_LOADER_ID) {
            // Releases the old cursor so the adapter holds no closed cursor after the loader is
            // reset.
            mAdapter.swapCursor(null);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling the remote task keeps onPostExecute from restarting a loader on a destroyed
        // fragment; the observer is also unregistered here.
        if (mWPSArchiveLoader != null) {
            mWPSArchiveLoader.cancel(true);
            mWPSArchiveLoader = null;
        }
        getLoaderManager().destroyLoader(LOAD_FROM_DB_LOADER_ID);
        unRegistNetDisconnectObserver();
    }

    private class WPSArchiveLoader extends AsyncTask {

        private static final String LOG_TAG = "WPSCloudFileLoader";

        @Override
        protected Object doInBackground(Object[] params) {
            List<CloudFile> list = null;
            try {
                // A CloudFileException is only logged, and the task then returns null, so
                // onPostExecute still reloads the list.
                list = WPSDriveManager.getInstance().getRemoteArchives();
            } catch (CloudFileException e) {
                LogUtils.e(LOG_TAG, "get cloud file list error", e);
                switch (e.getErrorCode()) {
                    default:

                        break;
                }
            }
            return list;
        }

        @Override
        protected void onPostExecute(Object o) {
            // Reloads from the provider with null args, which always selects the unfiltered list
            // whatever the search box holds.
            restartLoader(null);
        }
    }

    private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // In mode 257 a tap opens the archive; in modes 258 to 260 it toggles the file's
            // selection, redraws the rows and updates the action bar titles.
            switch (mController.getMode()) {
                case 257:
                    onArchiveClick(position);
                    break;
                case 258:
                case 259:
                case 260:
                    CloudFile cloudFile = mAdapter.getItemCloudFile(position);

                    mController.toggleFileAndNotify(cloudFile);
                    mAdapter.notifyDataSetChanged();
                    mActivity.updateCABTitles();
                    break;
                default:
                    LogUtils.w(TAG, "unknown mode: " + mController.getMode());
                    break;
            }

        }
    };

    private AdapterView.OnItemLongClickListener mItemLongClickListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            // The long-press outcome and its consumed flag come from the activity for the tapped
            // CloudFile.
            return mActivity.onItemLongClick(getItem(position));
        }
    };

    /**
     * An existing message loader is destroyed first because initLoader on an id that is still live
     * keeps the old loader and its old result, which would reopen the previous archive.
     */
    private void onArchiveClick(int position) {
        CloudFile archive = mAdapter.getItemCloudFile(position);
        if (mMessageLoadCallbacks != null) {
            getLoaderManager().destroyLoader(MESSAGE_LOADER);
        }
        mMessageLoadCallbacks = new MessageLoadCallbacks(archive);
        getLoaderManager().initLoader(MESSAGE_LOADER, Bundle.EMPTY, mMessageLoadCallbacks);
    }

    /**
     * Passes both the archive and the conversation found by the message loader to the viewer
     * activity.
     */
    private void showConversation(CloudFile archive) {

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setClass(mActivity, EmlViewerActivity.class);
        intent.putExtra("extra_cloud_file", archive);
        intent.putExtra("extra_conversation", mConversation);
        mActivity.startActivity(intent);
    }

    /**
     * One instance per tap, holding the tapped archive so its result can be routed to the handler.
     */
    private class MessageLoadCallbacks implements LoaderManager.LoaderCallbacks {

        private CloudFile mArchive;

        public MessageLoadCallbacks(CloudFile archive) {
            mArchive = archive;
        }

        @Override
        public Loader onCreateLoader(int id, Bundle args) {
            String[] UI_PROJECTION = UIProvider.CONVERSATION_PROJECTION;
            // The hash key and send time are parsed from the archive's file name and matched
            // against the mailHashkey and dateReceivedMs columns of the eml uri.
            CloudFileUtils.ArchiveInfo archiveInfo = new CloudFileUtils.ArchiveInfo(getActivity(), mArchive.mName);
            String selection = "mailHashkey" +
                    "=" + archiveInfo.mHashKey + " AND " + "dateReceivedMs" + "=" + archiveInfo.mSendTime;
            Uri uri = EmailProvider.uiUri("eml", 0);
            return new CursorLoader(getActivity(), uri, UI_PROJECTION, selection, null, null);
        }

        @Override
        public void onLoadFinished(Loader loader, Object data) {
            Cursor c = (Cursor) data;
            // Defaults to EML_MESSAGE; only a cursor with at least one row switches it to
            // CONVERSATION_MESSAGE.
            Message message = new Message();
            message.what = EML_MESSAGE;
            Bundle bundle = new Bundle();
            bundle.putParcelable("extra_cloud_file", mArchive);
            if (c != null && c.moveToFirst()) {
                mConversation = new Conversation(c);
                if (mConversation != null) {
                    message.what = CONVERSATION_MESSAGE;
                }
            }
            message.setData(bundle);
            // Handing off to the handler moves the opening work out of the loader callback.
            mHandler.sendMessage(message);
        }

        @Override
        public void onLoaderReset(Loader loader) {
        }
    }

    /**
     * Created with no looper argument, so it runs on the thread that builds the fragment; the
     * disconnect observer also delivers through it.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            final Bundle data = msg.getData();
            final CloudFile archive = data.getParcelable("extra_cloud_file");
            if (msg.what == EML_MESSAGE) {
                // to request write external storage permisson
                if (!PermissionUtil.hasPermission(mActivity, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                    // Request code 101 must match the check in the callback below, which reruns
                    // the download once the permission is granted.
                    ActivityCompat.requestPermissions(mActivity,
                            new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"},
                            101);
                    mActivity.setPermissionCallback(new PermissionCallback() {
                        @Override
                        public void onPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
                            if (requestCode == 101) {
                                if (PermissionUtil.allGranted(grantResults)) {
                                    downloadAndOpenArchive(archive);
                                } else {
                                    Utility.showToast(getActivity(), R.string.open_write_or_read_external_storage_permission);
                                }
                            }
                        }
                    });
                } else {
                    downloadAndOpenArchive(archive);
                }

            } else if (msg.what == CONVERSATION_MESSAGE) {
                showConversation(archive);
            }
        }
    };

    private void downloadAndOpenArchive(CloudFile archive) {
        // With no mail accounts configured, a toast is shown and nothing is opened or downloaded.
        if(MailAppProvider.getInstance().getAccountCount() == 0) {
            Utility.showToast(mActivity, R.string.empty_account_tip);
        } else {
            if (archive != null) {
                // Download the cloudfile if needed and then open it
                mCurrentCloudFile = archive;
                // A file already on disk opens at once, but only while the app is in the
                // foreground; otherwise the listener below drives the download.
                if (CloudFileUtils.checkCloudfileExist(mCurrentCloudFile)) {
                    if(Utility.isAppOnForeground(mActivity)){
                        mController.openFile(mCurrentCloudFile);
                    }
                } else {
                    mController.downloadSingleFile(mCurrentCloudFile, downloadListener);
                }
            }
        }
    }

    /**
     * Stops whatever mCurrentCloudFile points to; it is used by the dialog button, the back key
     * and the disconnect observer.
     */
    private void cancelDownload() {
        RemoteClientManager.stopCloudFile(mCurrentCloudFile, mActivity);
    }

    /**
     * Drives the download dialog and opens the file when the download finishes.
     */
    RemoteProgressListener downloadListener = new RemoteProgressListener() {
        // Set by onStop and reset by onStart, so a finish after a cancel only closes the dialog.
        private boolean mStop;

        @Override
        public void onStart() {
            mStop = false;
            // The disconnect uri is registered only for the length of a download, and
            // cancelDownloadingDialog removes it.
            EmailConnectivityManager.getInstance().addNetDisconnectNotifyUri(mNetDisconnectUri);
            showDownloadingDialog(mCurrentCloudFile);
        }

        @Override
        public void onProgress(long current, long count) {

        }

        /**
         * stop cloudfile
         */
        @Override
        public void onStop() {
            mStop = true;
        }

        @Override
        public void onFinish() {
            cancelDownloadingDialog();
            if (mStop) {
                return;
            }
            // Reloads the row by file id so the freshly downloaded local state is used for the
            // existence check.
            mCurrentCloudFile = CloudFile.restoreWithFileid(mActivity, mCurrentCloudFile.mFileId);
            if (CloudFileUtils.checkCloudfileExist(mCurrentCloudFile) && Utility.isAppOnForeground(mActivity)) {
                mController.openFile(mCurrentCloudFile);
            }
        }
    };

    /**
     * Reacts to disconnect notifications on the per-activity uri by cancelling the download when
     * the network is really down.
     */
    private class NetDisConnectObserver extends ContentObserver {

        public NetDisConnectObserver() {
            super(mHandler);
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            // The notification alone does not cancel anything; the network state is checked again
            // first.
            if (!com.velberia.email.provider.MailUtils.isNetworkAvailable(mActivity)) {
                cancelDownload();
                Utility.showToast(mActivity, R.string.net_check_title, Toast.LENGTH_SHORT);
            }
        }
    }

    private void cancelDownloadingDialog() {
        // Removing the uri here pairs with addNetDisconnectNotifyUri in onStart, for both finished
        // and stopped downloads.
        EmailConnectivityManager.getInstance().removeNetDisconnectNotifyUri(mNetDisconnectUri);
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Skips dismissal when the activity is already finishing or destroyed, so a
                    // late onFinish does not touch a dead window.
                    if (!ActivityHelper.isActivityDead(mActivity)) {
                        if (mDialog != null && mDialog.isShowing()) {
                            mDialog.dismiss();
                        }
                    }
                }
            });
        }
    }

    /**
     * Undoes both the observer registration from onCreateView and any uri still registered by an
     * unfinished download.
     */
    private void unRegistNetDisconnectObserver() {
        mActivity.getContentResolver().unregisterContentObserver(mNetChangeObserver);
        EmailConnectivityManager.getInstance().removeNetDisconnectNotifyUri(mNetDisconnectUri);
    }

    /**
     * Posted to the UI thread because the listener's onStart may run off the main thread.
     */
    private void showDownloadingDialog(final CloudFile cloudFile) {
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // A new dialog replaces mDialog on each download, so cancelDownloadingDialog
                    // only dismisses the latest one.
                    mDialog = new DownloadDialog(mActivity, 5);
                    mDialog.setIndeterminate(true);
                    CloudFileUtils.ArchiveInfo archiveInfo = new CloudFileUtils.ArchiveInfo(mActivity, cloudFile.mName);
                    mDialog.setMessage(archiveInfo.mSubject);
                    // The cancel button stops the transfer; the listener's onStop and onFinish
                    // then close the dialog without opening the file.
                    mDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancel_action),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    cancelDownload();

                                }
                            });
                    // Outside taps are ignored, so only the button or the back key can cancel the
                    // download.
                    mDialog.setCanceledOnTouchOutside(false);
                    mDialog.show();
                }
            });
        }
    }

    /**
     * Overrides the back key so that dismissing the dialog also stops the download, not just the
     * dialog.
     */
    class DownloadDialog extends ProgressDialog {

        public DownloadDialog(Context context, int theme) {
            super(context, theme);
        }

        @Override
        public void onBackPressed() {
            cancelDownload();
            super.onBackPressed();
        }
    }

    @Override
    public boolean onBackPressed() {
        // Back is consumed only when there was search text to clear.
        if (needReleaseFocus()) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public String getTAG() {
        return TAG;
    }

    @Override
    public void notifyDataSetChanged() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return mListView.getCount();
    }

    @Override
    public CloudFile getItem(int position) {
        return mAdapter.getItemCloudFile(position);
    }

    /**
     * Clearing non-empty text triggers the TextWatcher, which reloads the unfiltered list; an
     * already empty box leaves everything as it is.
     */
    public boolean needReleaseFocus() {
        boolean released = false;

        if (mSearchEditText != null && !TextUtils.isEmpty(mSearchEditText.getText())) {
            mSearchEditText.setText("");
            released = true;
        }
        return released;
    }

    @Override
    public void restartLoader(Bundle bundle) {
        // Restarts only while the fragment is attached and BaseDialog.isUnableToShow reports
        // false, so late async results do not touch a detached LoaderManager.
        if (!BaseDialog.isUnableToShow(getActivity()) && isAdded()) {
            getLoaderManager().restartLoader(LOAD_FROM_DB_LOADER_ID, bundle, this);
        }

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {

        // Redraws rows when the page becomes visible, since selection state may have changed while
        // it was hidden.
        if (isVisibleToUser && mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
        super.setUserVisibleHint(isVisibleToUser);
    }
}
