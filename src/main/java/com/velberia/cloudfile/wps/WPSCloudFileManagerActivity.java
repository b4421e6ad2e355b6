/*
 * Lists the signed-in account's cloud files from a local content-provider cache, and lets the user
 * upload, download and open, sort, search and multi-select them. When the account is logged in,
 * the cloud loader runs first. A non-null result starts the DB CursorLoader that feeds the
 * adapter; a null result opens the login page under request code 3, whose result arms a 3-second
 * timeout until AccountObserver reports the login and the cloud loader restarts. Uploads run on a
 * worker thread that inserts one row per file, then updates rows by path through onUploadProgress.
 * Downloads go through DownloadManager, with the download id and row id kept in preferences so the
 * completion receiver can write the local path onto the row, even in a recreated activity. The
 * controller holds the mode (257 normal, 258 edit, as the inline comments name them) and the
 * checked items, which the click listeners, action-mode callbacks and bottom buttons share.
 */
package com.velberia.cloudfile.wps;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.DownloadManager;
import android.app.LoaderManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.CursorLoader;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.Loader;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.ActionMode;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.emailcommon.provider.CloudFile;
import com.velberia.email.EmailApplication;
import com.velberia.email.EmailConnectivityManager;
import com.velberia.email.R;
import com.velberia.email.activity.ActivityHelper;
import com.velberia.email.activity.BaseActivity;
import com.velberia.email.activity.setup.BaseDialog;
import com.velberia.email.activity.setup.SettingsRadioDialog;
import com.velberia.email.mail.attachment.AttachmentManagerActivity;
import com.velberia.email.mail.attachment.utils.AttachmentUtils;
import com.velberia.email.provider.MailUtils;
import com.velberia.email.statistics.KingsoftAgent;
import com.velberia.cloudfile.CloudFileEngine;
import com.velberia.emailcommon.utility.AttachmentUtilities;
import com.velberia.emailcommon.utility.FileUtils2;
import com.velberia.emailcommon.utility.Utility;
import com.velberia.filemanager.CloudFileException;
import com.velberia.filemanager.FileManager;
import com.velberia.mail.compose.view.AnswerDialog;
import com.velberia.mail.prefs.UnifiedEmailPreferences;
import com.velberia.mail.utils.LogUtils;
import com.velberia.mail.utils.Utils;
import com.velberia.wpsaccount.account.WpsAccount;
import com.velberia.wpsaccount.account.AccountManager2;
import com.velberia.wpsaccount.qing.WPSQingManager;
import com.velberia.wpsaccount.view.WPSLoginActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Serves as the loader callback for both loader ids and as the upload progress callback that
 * doUpload hands to WPSQingManager.
 */
public class WPSCloudFileManagerActivity extends BaseActivity implements LoaderManager.LoaderCallbacks,
        CloudFileEngine.UploadProgressCallback {

    private static final String TAG = "WPSCloudFileManagerActivity";

    /**
     * The DB loader reads cached rows from CloudFile.CONTENT_URI. It is started only after the
     * cloud loader returns non-null data, so the cache is refreshed before it is first read.
     */
    private static final int LOAD_FROM_DB_LOADER_ID = 0;
    private static final int LOAD_FROM_CLOUD_LOADER_ID = 1;

    /**
     * Sort ids double as positions in the sort dialog's string array, because showSortDialog
     * stores the chosen index directly in mSortId. The array order must therefore stay time, name,
     * size.
     */
    private static final int SORT_ID_TIME = 0;
    private static final int SORT_ID_NAME = 1;
    private static final int SORT_ID_SIZE = 2;
    private static final String SORT_ORDER_DESC = " desc";

    private static final String ARG_QUERY_TEXT = "query";
    private static final String LIST_SELECTION = "user_id=?";
    /**
     * Matches names that contain the query anywhere: for the query "rep" the bound pattern becomes
     * '%rep%', so "report.doc" matches. The query text is bound as an argument, not spliced into
     * the SQL.
     */
    private static final String SEARCH_SELECTION = "user_id=? and name like '%'||?||'%'";
    /**
     * Maps each sort id to the ORDER BY clause given to the DB CursorLoader. Time sorts newest
     * first through the appended desc; name and size sort ascending.
     */
    private static final Map<Integer, String> sortMap = new HashMap<Integer, String>(){{
        put(SORT_ID_TIME, "modify_time" + SORT_ORDER_DESC);
        put(SORT_ID_NAME, "name");
        put(SORT_ID_SIZE, "size");
    }};

    /**
     * Read each time onCreateLoader builds the DB loader, so a new value takes effect only once
     * that loader is restarted.
     */
    private int mSortId = SORT_ID_TIME;

    /**
     * Static, so the value outlives one activity instance within the process. It lets a null cloud
     * result open the login page only once, and it is set back to true after a successful cloud
     * load or in a new onCreate.
     */
    private static boolean mRetry = true;

    // download id and cloud file id
    private static final String DOWNLOAD_ID_FILEID_SEPARATOR = " ";
    /**
     * -1 means this instance has not yet learned the current download id, so the completion
     * receiver reloads it from preferences. -2 means there is known to be no download running.
     * Both fail the > 0 checks that guard DownloadManager.remove.
     */
    private static final int CLOUD_FILE_DOWNLOAD_ID_INIT = -1;
    private static final int CLOUD_FILE_DOWNLOAD_NO_DOWNLOADING = -2;
    private long mDownloadId = CLOUD_FILE_DOWNLOAD_ID_INIT;
    private DownloadManager mDownloadManager;
    private ProgressDialog mDialog;
    /**
     * Written on the UI thread by the cancel button or the back key, and read by the download
     * worker thread; volatile makes the write visible there.
     */
    private volatile boolean mDownloadCancelled;

    private ActionBar mActionBar;
    private ActionMode mActionMode;

    private ListView mListView;
    private View mEmptyViewGroup;
    private FrameLayout mCoverLayout;
    private WPSCloudFileManagerAdapter mAdapter;
    private WPSCloudFileManagerController mController;
    private AccountObserver mWpsAccountObserver = new AccountObserver();
    private RelativeLayout mActionBarView;
    private UnifiedEmailPreferences mMailPrefs;
    /**
     * The path the camera is told to write to. It is set just before the capture intent launches
     * and read back in onActivityResult.
     */
    private String mCaptureTmpPath;

    /**
     * These three values are both the positions of the upload dialog's items and the request codes
     * of the activities those items start, and onActivityResult dispatches on them. Login uses
     * request code 3, which keeps it apart from these.
     */
    private static final int CLOUD_ATTACHMENT_UPLOAD_CAPTURE = 0;
    private static final int CLOUD_ATTACHMENT_UPLOAD_GALLERY = 1;
    private static final int CLOUD_ATTACHMENT_UPLOAD_FILES = 2;
    private LinearLayout mBottomBtnPanel;
    private View mUpload;
    private TextView mTitle;
    private CheckBox mSelectButton;

    /**
     * Builds the list and adapter, registers the download-complete receiver, then either starts
     * the cloud loader or sends the user to log in, and finally subscribes to account changes.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActionBar = getActionBar();
        setContentView(R.layout.cloud_att_activity_layout);
        customizeActionbar();
        mMailPrefs = UnifiedEmailPreferences.get(WPSCloudFileManagerActivity.this);
        mController = new WPSCloudFileManagerController(this);
        // normal mode
        mController.setMode(257);
        // The column and view arrays are paired by index, so each of the four cursor columns fills
        // the view id at the same position.
        mAdapter = new WPSCloudFileManagerAdapter(this, R.layout.cloud_att_activity_layout, null, CLOUD_FROM_COLUMNS, CLOUD_TO_VIEWS, 0);
        mAdapter.setController(mController);
        mListView = (ListView)findViewById(R.id.cloud_att_listview);
        mEmptyViewGroup = findViewById(R.id.empty_view_group);
        mListView.setAdapter(mAdapter);
        mListView.setEmptyView(mEmptyViewGroup);
        mListView.setOnItemClickListener(mItemClickListener);
        mListView.setOnItemLongClickListener(mItemLongClickListener);
        mCoverLayout = (FrameLayout)findViewById(R.id.dim_bg_layout);
        mBottomBtnPanel = (LinearLayout) findViewById(R.id.att_mgr_btn_panel);

        // Registered for the activity's whole lifetime and unregistered in onDestroy. It receives
        // completions of every DownloadManager download, so it filters by id.
        registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));

        // Reset so that a fresh screen may again open the login page once after a null cloud
        // result.
        mRetry = true;
        // When logged in, the cloud loader runs and onLoadFinished later starts the DB loader.
        // Otherwise, without a network the screen closes, because neither login nor sync could
        // run.
        if (AccountManager2.getInstance().isLoggedIn()) {
            getLoaderManager().initLoader(LOAD_FROM_CLOUD_LOADER_ID, null, this);
        } else {
            if (!MailUtils.isNetworkAvailable(this)) {
                finish();
                return;
            }
            // Go to login page
            Intent intent = new Intent(this, WPSLoginActivity.class);
            // Request code 3 routes the result into the login branch of onActivityResult.
            startActivityForResult(intent, 3);
        }
        // Register data change observer
        AccountManager2.getInstance().account.addListener(mWpsAccountObserver);
    }

    /**
     * Replaces the action bar content with a custom view. Home goes through onBackPressed, so it
     * also cancels an open download dialog. The logout view is hidden, and upload opens the source
     * chooser.
     */
    private void customizeActionbar(){
        if(mActionBar==null)
            return;
        mActionBarView = (RelativeLayout) getLayoutInflater().inflate(R.layout.cloud_attach_actionbar_view,null);
        mActionBarView.findViewById(R.id.ic_home).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mActionBarView.findViewById(R.id.logout).setVisibility(View.GONE);
        mUpload = mActionBarView.findViewById(R.id.upload);
        mUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showUploadDialog();

            }
        });
        mActionBar.setCustomView(mActionBarView, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));
        mActionBar.setDisplayShowCustomEnabled(true);
        mActionBar.setDisplayShowHomeEnabled(false);
        mActionBar.setDisplayShowTitleEnabled(false);
    }

    /**
     * Offers camera, gallery and file sources. Each choice dismisses the dialog and starts an
     * activity whose request code equals the chosen position.
     */
    private void showUploadDialog() {
        String[] attResource= getResources().getStringArray(R.array.choose_cloudfile_from);
        int[] icons = {
                R.drawable.choose_to_upload_from_camera,
                R.drawable.choose_attachment_from_gallery,
                R.drawable.choose_attachment_from_filemanager
        };
        final AnswerDialog dialog = new AnswerDialog(this);
        dialog.show();
        dialog.setTitleText(R.string.cloud_file_choose_to_upload);
        dialog.setItems(attResource, icons, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent , View view , int position , long id){
                dialog.dismiss();

                switch (position) {
                    case CLOUD_ATTACHMENT_UPLOAD_CAPTURE:
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // A unique path is generated for each capture and passed as EXTRA_OUTPUT.
                        // The camera therefore writes the image to that file, and onActivityResult
                        // can upload it by path.
                        mCaptureTmpPath = AttachmentUtilities.buildUniqueCaptureFilePath(WPSCloudFileManagerActivity.this);
                        File out = new File(mCaptureTmpPath);
                        Uri uri = Uri.fromFile(out);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT , uri);
                        startActivityForResult(intent, CLOUD_ATTACHMENT_UPLOAD_CAPTURE);

                        break;
                    case CLOUD_ATTACHMENT_UPLOAD_GALLERY:
                        Intent photoChooseIntent = new Intent( WPSCloudFileManagerActivity.this , FileManager.class);
                        // loaderId is the extra FileManager reads to pick its listing. Both
                        // pickers return their choices in the selectedFiles string list that
                        // onActivityResult reads.
                        photoChooseIntent.putExtra("loaderId", 5);
                        startActivityForResult(photoChooseIntent, CLOUD_ATTACHMENT_UPLOAD_GALLERY);
                        break;

                    case CLOUD_ATTACHMENT_UPLOAD_FILES:
                        Intent chooseIntent = new Intent(WPSCloudFileManagerActivity.this, FileManager.class);
                        chooseIntent.putExtra("loaderId", 1);
                        startActivityForResult(chooseIntent, CLOUD_ATTACHMENT_UPLOAD_FILES);
                        break;

                    default:
                        break;
                }
        }}, getResources().getDimensionPixelSize(R.dimen.choose_attachment_from_paddingLeft));
        dialog.setButtonPanelDismiss();
        dialog.show();

    }

    /**
     * Three result kinds: a successful capture uploads the single file at mCaptureTmpPath, a
     * picker result uploads its selectedFiles list, and request code 3 handles the login page.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode==CLOUD_ATTACHMENT_UPLOAD_CAPTURE&&resultCode==RESULT_OK&&mCaptureTmpPath!=null){
            ArrayList<String> tmp = new ArrayList<String>();
            tmp.add(mCaptureTmpPath);
            doUpload(tmp);
        }else if (requestCode == CLOUD_ATTACHMENT_UPLOAD_GALLERY
                || requestCode == CLOUD_ATTACHMENT_UPLOAD_FILES) {
            if (data == null)
                return;
            List<String> filePath = data.getStringArrayListExtra("selectedFiles");
            doUpload(filePath);
        }else if(requestCode == 3){
            // Login result
            if(resultCode == RESULT_OK && data != null) {
                stopTimer();
                // Any earlier timer is cancelled first, then a fresh one is armed for 3000 ms. If
                // AccountObserver has not reported a login response by then, handler message 1
                // leaves the screen through onBackPressed.
                mTimer = new Timer();
                mTimerTask = new TimerTask() {
                    public void run() {
                        // login timed out
                        mHandler.sendEmptyMessage(1);
                    }
                };
                mTimer.schedule(mTimerTask, 3000L);
                // The code returned by the login page is exchanged for login info. Completion
                // arrives later through AccountObserver, which stops this timer and restarts the
                // cloud loader.
                String wpsCode = data.getStringExtra("wps_code");
                AccountManager2.getInstance().requestLoginInfo(wpsCode);
            }else {
                // A cancelled login or one with no data leaves the screen.
                onBackPressed();
            }
        }
    }

    /**
     * Runs on its own thread because it inserts into the content provider and uploads each file
     * synchronously, one after another, with this activity as the progress callback. A failure
     * ends only the current file; the loop continues with the next path.
     */
    private void doUpload(final List<String> filePaths){
        new Thread(new Runnable() {
            public void run() {
                for (String path : filePaths) {
                    CloudFile cloudFile = new CloudFile(path, 3);
                    // The row carries the signed-in user's id, so the DB loader's user_id
                    // selection lists it.
                    cloudFile.mUserId = AccountManager2.getInstance().account.userId;
                    // The insert comes before the upload so that onUploadProgress, which matches
                    // rows by path, finds a row to change.
                    getContentResolver().insert(CloudFile.CONTENT_URI, cloudFile.toContentValues());
                    try {
                        WPSQingManager.getInstance().uploadFileToCloud(cloudFile, WPSCloudFileManagerActivity.this);
                    } catch (CloudFileException e) {
                        // Error code 1 sends the user to the login page with request code 3; any
                        // other code is only logged.
                        switch (e.getErrorCode()) {
                            case 1:
                                // login error
                                Intent intent = new Intent(WPSCloudFileManagerActivity.this, WPSLoginActivity.class);
                                startActivityForResult(intent, 3);
                                break;
                            default:
                                LogUtils.e(TAG, "upload file failed: " + e.toString());
                                break;
                        }
                    }
                }
            }

        },"WpDoUpload").start();
    }

    /**
     * The DB loader selects the current user's rows, narrowed by the query text when args carry a
     * non-empty one, and ordered by the current sort. For user 12 and query "rep", the arguments
     * are {"12", "rep"}; with null args or an empty query, only {"12"} is bound under the list
     * selection.
     */
    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        switch (id) {
            case LOAD_FROM_DB_LOADER_ID:
                final long userId = AccountManager2.getInstance().account.userId;
                String queryStr = null;
                String selectionSubject = null;
                String[] selectionArgs = null;
                if (args != null) {
                    queryStr = args.getString(ARG_QUERY_TEXT);
                    if (!TextUtils.isEmpty(queryStr)) {
                        selectionSubject = SEARCH_SELECTION;
                        selectionArgs = new String[] {Long.toString(userId), queryStr};
                    }
                }
                if (selectionSubject == null) {
                    selectionSubject = LIST_SELECTION;
                    selectionArgs = new String[] {Long.toString(userId)};
                }
                return new CursorLoader(this, CloudFile.CONTENT_URI, CloudFile.CONTENT_PROJECTION, selectionSubject, selectionArgs, sortMap.get(mSortId));
            case LOAD_FROM_CLOUD_LOADER_ID:
                return new WPSCloudFileLoader(WPSCloudFileManagerActivity.this);
            default:
                return null;
        }
    }

    /**
     * A DB result replaces the adapter's cursor. A cloud result is checked only for null: null
     * opens the login page at most once while mRetry holds, and anything else starts the DB loader
     * and re-arms mRetry. initLoader reuses an existing DB loader, so later cloud reloads, such as
     * the one after login, do not recreate it.
     */
    @Override
    public void onLoadFinished(Loader loader, Object data) {
        switch (loader.getId()) {
            case LOAD_FROM_DB_LOADER_ID:
                mAdapter.swapCursor((Cursor)data);
                mAdapter.notifyDataSetChanged();
                break;
            case LOAD_FROM_CLOUD_LOADER_ID:
                if (data == null) {
                    //login error
                    if(mRetry){
                        Intent intent = new Intent(WPSCloudFileManagerActivity.this, WPSLoginActivity.class);
                        startActivityForResult(intent, 3);
                        mRetry = false;
                    }
                } else {
                    //sync cloud file cache
                    getLoaderManager().initLoader(LOAD_FROM_DB_LOADER_ID, null, this);
                    mRetry = true;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Only the DB loader hands a cursor to the adapter, so only its reset clears that cursor.
     */
    @Override
    public void onLoaderReset(Loader loader) {
        if (loader.getId() == LOAD_FROM_DB_LOADER_ID) {
            mAdapter.swapCursor(null);
        }
    }

    @Override
    public void onUploadProgress(int total, long percent, CloudFile cloudFile, int exception, String downloadUrl) {
        // total is the percentage (101 when done); percent is the count of bytes sent.
        ContentValues cv = new ContentValues();
        // Stored progress is capped at 100, so the finishing call with total 101 still records
        // 100.
        cv.put("progress", Math.min(total, 100));
        // Rows are matched by path, the same key doUpload used when inserting, so every row with
        // this path gets the percentage. When done, the uploading row takes the server's file id
        // and the uploaded status, and any other row of that file goes, leaving one row of it.
        String where = "path=?";
        String[] args = {cloudFile.mPath};
        // Completion requires both total 101 and exception -1. With any other exception value, the
        // rows keep their status and only the capped progress changes.
        if (total == 101 && exception == -1) {
            // The delete runs before the update, while the finishing row does not yet carry the
            // server's file id, so that row survives the delete and only other rows of the same
            // file are removed.
            getContentResolver().delete(CloudFile.CONTENT_URI, "file_id=?", new String[]{String.valueOf(cloudFile.mFileId)});
            cv.put("file_id", cloudFile.mFileId);
            cv.put("status", CloudFile.STATUS_UPLOADED);
            where = "path=? and status=?";
            args = new String[]{cloudFile.mPath, String.valueOf(CloudFile.STATUS_UPLOADING)};
        }
        getContentResolver().update(CloudFile.CONTENT_URI, cv, where, args);
    }

    /**
     * The dialog opens with the current sort checked. Choosing a different position restarts the
     * DB loader, so onCreateLoader builds a new query with the new order. The null args mean the
     * reload uses the plain list selection without a search query. Every choice, changed or not,
     * records its own event id.
     */
    private void showSortDialog() {
        final SettingsRadioDialog sortDialog = new SettingsRadioDialog(this, R.style.CustomDialog);
        sortDialog.setTitleText(R.string.sort_attachment);
        sortDialog.setSingleChoiceItems(getResources().getStringArray(R.array.menu_cloud_file_mgr_sort_string_array),
                mSortId,new DialogInterface.OnClickListener() { public void onClick(DialogInterface dialog , int which) {
                    if (mSortId != which) {
                        mSortId = which;
                        getLoaderManager().restartLoader(LOAD_FROM_DB_LOADER_ID, null, WPSCloudFileManagerActivity.this);
                    }
                    dialog.dismiss();
                    switch (which) {
                        case SORT_ID_TIME:
                            KingsoftAgent.onEventHappened("WPSMAIL_CA09");
                            break;
                        case SORT_ID_NAME:
                            KingsoftAgent.onEventHappened("WPSMAIL_CA0A");
                            break;
                        case SORT_ID_SIZE:
                            KingsoftAgent.onEventHappened("WPSMAIL_CA0B");
                            break;
                        default:
                            break;
                    }
                }
                });

        sortDialog.show();
    }

    /**
     * Dispatches on the clicked view's id across the bottom panel's normal buttons (sort, search,
     * multichoice) and its edit-mode buttons (forward, share).
     */
    public void onBottomBtn(View view){
        switch (view.getId()) {
            case R.id.bottom_btn_att_mgr_order_sort:
                showSortDialog();
                KingsoftAgent.onEventHappened("WPSMAIL_CA08");
                break;
            case R.id.bottom_btn_att_mgr_multichoice:
                // toggle edit mode
                if(mController.getMode() == 257){
                    // startActionMode switches the controller to 258 inside onCreateActionMode.
                    // The close button can only be restyled once the mode is showing, which is why
                    // that call comes after.
                    mActionMode = startActionMode(mChoiceModeListener);
                    customizeActionModeCloseButton();
                }else{
                    // When leaving, the mode is set back first; finishing then runs
                    // onDestroyActionMode, which also clears the checked items.
                    mController.setMode(257);
                    mActionMode.finish();
                }
                KingsoftAgent.onEventHappened("WPSMAIL_CA0D");

                break;
            case R.id.bottom_btn_att_mgr_search:
                AttachmentManagerActivity.startSearch(this, mCoverLayout, new AttachmentManagerActivity.SearchListener() {
                    public void onSearchFilterChanged(String queryText) {
                        // The adapter receives the text, and the DB loader restarts with it in its
                        // args, so onCreateLoader switches to the search selection.
                        mAdapter.setFilter(queryText);
                        Bundle bundle = new Bundle();
                        bundle.putString(ARG_QUERY_TEXT, queryText);
                        getLoaderManager().restartLoader(LOAD_FROM_DB_LOADER_ID, bundle, WPSCloudFileManagerActivity.this);
                    }
                });
                KingsoftAgent.onEventHappened("WPSMAIL_CA0C");
                break;

            case R.id.bottom_btn_att_mgr_fwd:
                // Forward and share act on the checked items before finish is called, because
                // onDestroyActionMode clears them.
                mController.forwardSelectedCloudfiles();
                mActionMode.finish();
                KingsoftAgent.onEventHappened("WPSMAIL_CA13");
                break;
            case R.id.bottom_btn_att_mgr_share:
                mController.shareSelectedCloudfiles();
                mActionMode.finish();
                KingsoftAgent.onEventHappened("WPSMAIL_CA14");
                break;
            default:
                break;
        }
    }

    /**
     * Callback for the edit-mode action bar. Entering switches the controller to 258 and the
     * bottom panel to forward and share; leaving resets the mode, clears checks, switches the
     * buttons back and restores the colours.
     */
    AbsListView.MultiChoiceModeListener mChoiceModeListener = new AbsListView.MultiChoiceModeListener(){

        @Override
        public void onItemCheckedStateChanged(ActionMode mode, int position,
				long id, boolean checked) {
        }

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            // Stored here because the framework calls onCreateActionMode while startActionMode is
            // still running, before it returns, and enterCAB already needs mActionMode to attach
            // its custom view.
            mActionMode = mode;
            // edit mode
            mController.setMode(258);
            enterCAB();
            mAdapter.notifyDataSetChanged();
            mBottomBtnPanel.setBackgroundColor(getResources().getColor(R.color.dark_action_bar_bg));
            ActivityHelper.setTranslucentMode(false, WPSCloudFileManagerActivity.this);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return true;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            return true;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            mController.setMode(257);
            mController.clearCheckedItem();
            mAdapter.notifyDataSetChanged();
            // switchBottomBtn toggles, so this second call restores the normal buttons that
            // enterCAB hid.
            switchBottomBtn();
            mBottomBtnPanel.setBackgroundColor(getResources().getColor(R.color.bottom_deactivate_color));
            ActivityHelper.setTranslucentMode(true, WPSCloudFileManagerActivity.this);
        }
    };

    /**
     * In normal mode a tap opens or downloads the file. In edit mode it toggles the item in the
     * controller, then refreshes the rows, the count title and the bottom buttons, which are all
     * disabled when nothing is checked.
     */
    private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            switch (mController.getMode()) {
                case 257:
                    CloudFile cloudFile = mAdapter.getItemCloudFile(position);
                    clickAttachment(cloudFile);
                    break;
                case 258:
                    CloudFile file = mAdapter.getItemCloudFile(position);
                    mController.onItemClick(file);
                    mAdapter.notifyDataSetChanged();
                    updateCABTitles();
                    enableBottomBtn(mController.getCheckedItemSize() != 0);
                    break;
                default:
                    LogUtils.w(TAG, "unknown mode: " + mController.getMode());
                    break;
            }
        }
    };

    /**
     * In normal mode the pressed item is checked before the action mode starts, so enterCAB
     * already counts one selected item and enables the buttons. Returning true consumes the press
     * so no tap follows; an unknown mode returns false.
     */
    private AdapterView.OnItemLongClickListener mItemLongClickListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            boolean ret = true;
            switch (mController.getMode()) {
                case 257:
                    CloudFile cloudFile = mAdapter.getItemCloudFile(position);
                    mController.onItemClick(cloudFile);
                    mActionMode = startActionMode(mChoiceModeListener);
                    customizeActionModeCloseButton();
                    break;
                case 258:
                    //already in edit mode, do nothing
                    break;
                default:
                    ret = false;
                    LogUtils.w(TAG, "unknown mode: " + mController.getMode());
                    break;
            }
            return ret;
        }
    };

    /**
     * Order matters: the custom view and mSelectButton must exist before updateCABTitles uses
     * them, and the buttons are switched before they are enabled, because enableBottomBtn only
     * touches visible ones.
     */
    private void enterCAB() {
        initActionMode();
        updateCABTitles();
        switchBottomBtn();
        enableBottomBtn(mController.getCheckedItemSize() != 0);
    }

    /**
     * Inflates the custom action-mode view and wires its select-all checkbox; does nothing when no
     * action mode is active.
     */
    @SuppressLint("InflateParams")
    private void initActionMode() {
        if(mActionMode != null){
            LayoutInflater inflater = LayoutInflater.from(this);
            View ll = inflater.inflate(R.layout.actionmode_view, null);

            ViewGroup.LayoutParams alp = ll.getLayoutParams();
            if (alp == null) {
                // A view inflated with a null root has no layout params, so new ones are created
                // that fill the available space.
                alp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            } else {
                alp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                alp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            }
            ll.setLayoutParams(alp);
            mActionMode.setCustomView(ll);
            mSelectButton = (CheckBox) ll.findViewById(R.id.select_btn);
            if (mSelectButton != null) {
                mSelectButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onActionBarSelectAllClick();
                        mAdapter.notifyDataSetChanged();
                        updateCABTitles();
                        enableBottomBtn(mController.getCheckedItemSize() != 0);
                    }
                });
            }
        }
    }

    /**
     * Works as a toggle. When every row is checked (5 of 5), it clears all of them; otherwise (3
     * of 5) it adds each of the list's rows through the controller.
     */
    private void onActionBarSelectAllClick() {
        if (mController.getCheckedItemSize() == mListView.getCount()) {
            mController.clearCheckedItem();
            KingsoftAgent.onEventHappened("WPSMAIL_CA11");
        } else {
            for (int i = 0; i < mListView.getCount(); i++) {
                mController.addCheckedItem(mAdapter.getItemCloudFile(i));
            }
            KingsoftAgent.onEventHappened("WPSMAIL_CA10");
        }
    }

    /**
     * The count goes to the TextView made by customizeActionModeCloseButton when one exists, and
     * otherwise to the action mode's own title. The checkbox shows checked only when every adapter
     * row is checked and there is at least one row, and it is disabled for an empty list.
     */
    private void updateCABTitles() {
        if (mTitle == null) {
            mActionMode.setTitle(Utils.formatPlural(this, R.plurals.num_selected, mController.getCheckedItemSize()));
        } else {
            mTitle.setText(Utils.formatPlural(this, R.plurals.num_selected, mController.getCheckedItemSize()));
        }
        mSelectButton.setChecked(mController.getCheckedItemSize() == mAdapter.getCount() && mAdapter.getCount() > 0);
        mSelectButton.setEnabled(mListView.getCount() == 0 ? false : true);
    }

    /**
     * Only visible children change, so the hidden normal-mode buttons keep their state while
     * forward and share follow the selection.
     */
    private void enableBottomBtn(boolean enableAll){
        if (mBottomBtnPanel != null) {
            for (int i = 0; i < mBottomBtnPanel.getChildCount(); i++) {
                if (mBottomBtnPanel.getChildAt(i).getVisibility() == View.VISIBLE) {
                    mBottomBtnPanel.getChildAt(i).setEnabled(enableAll);
                }
            }
        }
    }

    /**
     * Finds the platform's action-mode close button by resource name and returns early when no
     * such view exists, leaving the default button. Otherwise its children are replaced with a
     * back image and a count label; tapping either finishes the action mode.
     */
    private void customizeActionModeCloseButton() {
        int iv_action_mode_close_button_id = Resources.getSystem()
                .getIdentifier("action_mode_close_button", "id", "android");
        View v = findViewById(iv_action_mode_close_button_id);
        if (v == null)
            return;

        LinearLayout action_mode_close_button = (LinearLayout) v;
        if (action_mode_close_button == null)
            return;

        action_mode_close_button.removeAllViews();
        action_mode_close_button.setClickable(false);
        action_mode_close_button.setOrientation(LinearLayout.HORIZONTAL);

        ViewGroup.LayoutParams lp = action_mode_close_button.getLayoutParams();
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        action_mode_close_button.setLayoutParams(lp);
        action_mode_close_button.setBackground(null);

        ((View) mActionMode.getCustomView().getParent())
                .setBackgroundResource(R.drawable.multi_select_action_bar_bac);

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (mActionMode != null) {
                    mActionMode.finish();
                    KingsoftAgent.onEventHappened("WPSMAIL_CA12");
                }
            }
        };

        ImageView iv = new ImageView(this);
        iv.setImageDrawable(getResources().getDrawable(R.drawable.multi_select_back_btn));
        iv.setBackgroundResource(R.drawable.common_btn_background_dark);
        iv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        iv.setPadding(getResources().getDimensionPixelSize(R.dimen.click_area_padding_large), 0,
                getResources().getDimensionPixelSize(R.dimen.click_area_padding_small), 0);
        iv.setVisibility(View.VISIBLE);
        iv.setOnClickListener(listener);
        action_mode_close_button.addView(iv);

        TextView tv = new TextView(this);
        tv.setText(Utils.formatPlural(this, R.plurals.num_selected, mController.getCheckedItemSize()));
        tv.setTextColor(getResources().getColor(R.color.white_list_contact_image_char_color));
        tv.setGravity(Gravity.CENTER);
        tv.setOnClickListener(listener);
        tv.setTextSize(16.0F);
        tv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        tv.setPadding(0, 0, 35, 0);
        // Kept so that later updateCABTitles calls write the selection count here instead of to
        // the action mode title.
        mTitle = tv;
        action_mode_close_button.addView(tv);

        action_mode_close_button.setPadding(0, 0, 0, 0);
    }

    /**
     * Toggles rather than sets, with the sort button's current visibility deciding. When it is
     * visible, the three normal buttons become GONE and forward and share take over VISIBLE; the
     * next call reverses this. Entering and leaving edit mode must therefore call it in pairs.
     */
    private void switchBottomBtn(){
        View buttonNormalLeft = findViewById(R.id.bottom_btn_att_mgr_order_sort);
        View buttonNormalMiddle = findViewById(R.id.bottom_btn_att_mgr_search);
        View buttonNormalRight = findViewById(R.id.bottom_btn_att_mgr_multichoice);

        View buttonCABMiddle = findViewById(R.id.bottom_btn_att_mgr_fwd);
        View buttonCABRight = findViewById(R.id.bottom_btn_att_mgr_share);

        int vi = buttonNormalLeft.getVisibility();
        int newVi = vi == View.VISIBLE ? View.GONE : View.VISIBLE;

        buttonNormalLeft.setVisibility(newVi);
        buttonNormalMiddle.setVisibility(newVi);
        buttonNormalRight.setVisibility(newVi);
        buttonCABMiddle.setVisibility(vi);
        buttonCABRight.setVisibility(vi);
    }

    /**
     * Removes a download this instance still tracks so it does not continue after the screen is
     * gone. Releases the receiver and account listener registered in onCreate, and cancels a
     * pending login timeout.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        getLoaderManager().destroyLoader(LOAD_FROM_DB_LOADER_ID);
        if (mDownloadId > 0) {
            mDownloadManager.remove(mDownloadId);
        }
        unregisterReceiver(receiver);
        AccountManager2.getInstance().account.removeListener(mWpsAccountObserver);
        stopTimer();
    }

    /**
     * The body runs only when MailUtils.checkNetworkToast returns false. A row whose path names an
     * existing file opens locally; updateCloudFilePath writes that path after a download.
     * Otherwise the code checks free space for the file size, downloads at once on Wi-Fi, and asks
     * for confirmation on any other network type.
     */
    private void clickAttachment(CloudFile cloudFile) {

        if(!MailUtils.checkNetworkToast(this)){
            if(cloudFile.mPath!=null){
                File file = new File(cloudFile.mPath);
                if(file.exists()){
                    int errCode = mController.openDownloadedCloudfile(cloudFile.mPath);
                    processShowAttachment(errCode);
                    return;
                }
            }
            if (!AttachmentUtils.hasEnoughSpace(cloudFile.mSize)) {
                Utility.showToast(getBaseContext(), R.string.dialog_insufficient_space_on_external);
            } else if (EmailConnectivityManager.getActiveNetworkType(getBaseContext()) == ConnectivityManager.TYPE_WIFI) {
                startDownload(cloudFile);
            } else {
                showDialogNoWifi(cloudFile);
            }
        }
    }

    /**
     * Shows the progress dialog on the UI thread, then fetches the download URL on a worker
     * thread. The cancel flag is checked after the URL fetch and again after enqueue, so a cancel
     * during either step stops the work or removes the queued request.
     */
    private void startDownload(final CloudFile cloudFile) {
        mDownloadCancelled = false;
        showDownloadingDialog(cloudFile);
        new Thread(new Runnable() {
            @Override
            public void run() {
                mDownloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
                String cloudfileUrl;
                try {
                    cloudfileUrl = WPSQingManager.getInstance().getDownloadUrl(cloudFile.mFileId);
                } catch (CloudFileException e) {
                    cancelDownloadingDialog();
                    Utility.showToast(getBaseContext(), R.string.download_cloud_attachment_failed);
                    e.printStackTrace();
                    return;
                }
                if (mDownloadCancelled) {
                    return;
                }
                // Delete the DownloadList
                clearDownloadList();

                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(cloudfileUrl));
                String attPath = FileUtils2.getAttachmentPath(getBaseContext());
                // setDestinationInExternalPublicDir takes one of the standard public directories
                // and a path below it, so the absolute prefix is stripped. For example,
                // "/storage/emulated/0/Download/Mail" with the root "/storage/emulated/0" becomes
                // "Download" and "Mail/<name>".
                String sdcard = Environment.getExternalStoragePublicDirectory("").getPath();
                // A path outside the public storage root keeps its full form, and the split below
                // then takes its first segment as the directory type.
                if (attPath.startsWith(sdcard)) {
                    attPath = attPath.replaceFirst(sdcard, "");
                }
                try{
                    // The leading slash is dropped and the rest is split once: the first segment
                    // becomes the public directory type, and any remainder becomes a subfolder
                    // placed before the file name. With no remainder, the file goes straight into
                    // that directory.
                    String[] dirs = attPath.replaceFirst("^/", "").split("/", 2);
                    request.setDestinationInExternalPublicDir(dirs[0],
                            (dirs.length > 1 ? dirs[1] + "/" : "") + cloudFile.mName);
                }catch (IllegalStateException e){
                    cancelDownloadingDialog();
                    Utility.showToast(getBaseContext(), R.string.download_cloud_attachment_failed);
                    e.printStackTrace();
                    return;
                }
                request.setTitle(cloudFile.mName);
                // No system notification is shown; the progress dialog and the completion receiver
                // track the download instead.
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
                mDownloadId = mDownloadManager.enqueue(request);
                if (mDownloadCancelled) {
                    mDownloadManager.remove(mDownloadId);
                    mDownloadId = CLOUD_FILE_DOWNLOAD_NO_DOWNLOADING;
                    return;
                }
                // Saved as "downloadId rowId", for example "42 7", which is the format
                // getCachedDownloadId and updateCloudFilePath split on the space.
                mMailPrefs.setCloudFileDownloadingID(mDownloadId + DOWNLOAD_ID_FILEID_SEPARATOR + cloudFile.mId);
            }
        },"WpClickAttachment").start();
    }

    /**
     * Only code 5 from openDownloadedCloudfile shows a notice; every other code is ignored here.
     */
    private void processShowAttachment(int errCode){
        switch (errCode) {
            case 5:
                // no app can view the file, show notice
                showCustomDialog4NoViewableApp();
                break;
            default:
                break;
        }
    }

    /**
     * Confirms before downloading over a non-Wi-Fi network. Only the positive button starts the
     * download, and both buttons dismiss the dialog.
     */
    private void showDialogNoWifi(final CloudFile cloudFile) {
        final BaseDialog dialog = new BaseDialog(WPSCloudFileManagerActivity.this, R.style.CustomDialog);
        dialog.show();
        dialog.setEditVisible(false);
        dialog.setTitleText(getString(R.string.download_confirm_title));
        dialog.setMessage(R.string.downlaod_nonWifi_confirm_message);
        dialog.setOnPositiveBtnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startDownload(cloudFile);
                dialog.dismiss();
            }
        });
        dialog.setOnNegativeBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Notice shown when opening a downloaded file returns code 5; either button only closes it.
     */
    private void showCustomDialog4NoViewableApp(){
        final BaseDialog dialog = new BaseDialog(this , R.style.CustomDialog);
        dialog.show();

        dialog.setEditVisible(false);
        dialog.setTitleText(getString(R.string.more_info_attachment));
        dialog.setMessage(R.string.no_application_found);
        dialog.setPositiveButton(R.string.ok, new View.OnClickListener() {
            public void onClick(View v){
                dialog.dismiss();
            }
        });
        dialog.setNegativeButtonDismiss();
    }

    /**
     * Returns the download id from the saved preference string, for example 42 from "42 7", or -2
     * when nothing is saved.
     */
    private long getCachedDownloadId(){
        long cachedDownloadId = CLOUD_FILE_DOWNLOAD_NO_DOWNLOADING;
        String lastDownloading = mMailPrefs.getCloudFileDownloadingID();
        if(lastDownloading != null){
            String[] last = TextUtils.split(lastDownloading, DOWNLOAD_ID_FILEID_SEPARATOR);
            cachedDownloadId = Long.valueOf(last[0]);
        }
        return cachedDownloadId;
    }

    /**
     * Removes the download recorded in preferences before a new one is queued, so the earlier
     * recorded download does not keep running alongside it.
     */
    private void clearDownloadList(){
        long cachedDownloadId = getCachedDownloadId();
        if(cachedDownloadId > 0){
            mDownloadManager.remove(cachedDownloadId);
        }
    }

    /**
     * Called by the receiver for a completion of the tracked id. On success, the code reads the
     * local file URI, records its path on the row, closes the dialog, opens the file only when
     * Utility.isAppOnForeground is true, and marks the tracked id as -2. On failure, the download
     * is removed and the saved state is cleared.
     */
    private void queryDownloadStatus(long downloadId) {
        final DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(downloadId);
        Cursor c = mDownloadManager.query(query);
        if (c.moveToFirst()) {
            int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
            switch (status) {
                case DownloadManager.STATUS_PAUSED:
                    LogUtils.d(TAG, "STATUS_PAUSED");
                case DownloadManager.STATUS_PENDING:
                    LogUtils.d(TAG, "STATUS_PENDING");
                case DownloadManager.STATUS_RUNNING:
                    LogUtils.d(TAG, "STATUS_RUNNING");
                    break;
                case DownloadManager.STATUS_SUCCESSFUL:
                    LogUtils.d(TAG, "下载完成");
                    String uri = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                    String path = Uri.parse(uri).getPath();
                    updateCloudFilePath(downloadId, path);
                    cancelDownloadingDialog();
                    if (Utility.isAppOnForeground(this)) {
                        int errCode = mController.openDownloadedCloudfile(path);
                        processShowAttachment(errCode);
                    }
                    mDownloadId = CLOUD_FILE_DOWNLOAD_NO_DOWNLOADING;
                    break;
                case DownloadManager.STATUS_FAILED:
                    LogUtils.e(TAG, "STATUS_FAILED");
                    onDownloadFail(downloadId);
                    break;
                default:
                    break;
            }
        }
        c.close();
    }

    /**
     * The path is stored only when the saved download id matches; the row id after the space
     * selects the row. The saved string is cleared whenever one was present, whether or not it
     * matched.
     */
    private void updateCloudFilePath(long downloadId, String path) {
        String lastDownloading = mMailPrefs.getCloudFileDownloadingID();
        if (lastDownloading != null) {
            String[] last = TextUtils.split(lastDownloading, DOWNLOAD_ID_FILEID_SEPARATOR);
            if (downloadId == Long.valueOf(last[0])) {
                long id = Long.valueOf(last[1]);
                CloudFile cloudFile = CloudFile.restoreWithId(this, id);
                if (cloudFile != null) {
                    cloudFile.mPath = path;
                    cloudFile.update(this, cloudFile.toContentValues());
                }
            }
            // Clear download id
            mMailPrefs.setCloudFileDownloadingID(null);
        }
    }

    /**
     * Resets the tracked id to -1, so a later completion broadcast makes the receiver reload it
     * from preferences. Those have just been cleared, so the reload yields -2.
     */
    private void onDownloadFail(long downloadId) {
        mDownloadManager.remove(downloadId);
        mDownloadId = -1;
        mMailPrefs.setCloudFileDownloadingID(null);
        cancelDownloadingDialog();
    }

    /**
     * Indeterminate dialog that shows the file name. A touch outside does not close it; only the
     * cancel button or the back key do, and both set the cancel flag and remove any queued
     * download.
     */
    private void showDownloadingDialog(CloudFile cloudFile) {
        mDialog = new ProgressDialog(this);
        mDialog.setIndeterminate(true);
        mDialog.setMessage(cloudFile.mName);
        mDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancel_action), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // cancel download
                mDownloadCancelled = true;
                if(mDownloadId > 0){
                    mDownloadManager.remove(mDownloadId);
                }
                mDialog.dismiss();
            }
        });
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();
    }

    private void cancelDownloadingDialog(){
        //cancel downloading dialog
        if(mDialog != null && mDialog.isShowing()){
            mDialog.dismiss();
        }
    }

    /**
     * DownloadManager sends this broadcast for every finished download, so the id is compared with
     * the tracked one. An instance still holding -1 first gets the DownloadManager and the saved
     * id from preferences, so a download started by an earlier instance can still finish into its
     * row.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
            if(mDownloadId == CLOUD_FILE_DOWNLOAD_ID_INIT){
                mDownloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                mDownloadId = getCachedDownloadId();
            }
            if(mDownloadId == downloadId){
                queryDownloadStatus(downloadId);
            }
        }
    };

    /**
     * Forwards account action 0, which the inline comment calls the login response, to mHandler as
     * message 0 instead of acting directly. The loader restart therefore runs on the handler's
     * thread.
     */
    class AccountObserver implements WpsAccount.AccountListener {
        @Override
        public void onAccountChanged(int action) {
            switch (action) {
                case 0:
                    // login response
                    Message message = new Message();
                    message.what = 0;
                    message.arg1 = action;
                    mHandler.sendMessage(message);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * While the download dialog is showing, back cancels the download instead of leaving. The
     * login timeout and the action bar's home button also come through here.
     */
    @Override
    public void onBackPressed() {
        if(mDialog != null && mDialog.isShowing()){
            mDownloadCancelled = true;
            if (mDownloadId > 0) {
                mDownloadManager.remove(mDownloadId);
            }
            mDialog.dismiss();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * A cancelled Timer cannot schedule again, so the field is cleared and onActivityResult
     * creates a new one.
     */
    private void stopTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    private Timer mTimer = new Timer();
    TimerTask mTimerTask = new TimerTask() {
        public void run() {
            // login timed out
            Message message = new Message();
            message.what = 1;
            mHandler.sendMessage(message);
        }
    };

    /**
     * Created with the activity, so it handles its messages on the main thread's looper. Message 0
     * with arg1 0 means the login response arrived: the timeout is cancelled and the cloud loader
     * restarts for the new account. Message 1 is the timeout, and it goes through onBackPressed.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                switch (msg.arg1) {
                    case 0:
                        stopTimer();
                        getLoaderManager().restartLoader(LOAD_FROM_CLOUD_LOADER_ID, null, WPSCloudFileManagerActivity.this);
                        break;
                }
            } else if (msg.what == 1) {
                onBackPressed();
            }
        }

    };

    /**
     * Cursor columns bound to the row views, in the same order as CLOUD_TO_VIEWS; the two arrays
     * must stay the same length.
     */
    private static final String[] CLOUD_FROM_COLUMNS = {
        "name",
        "modify_time",
        "size",
        "status"
    };

    public static final int[] CLOUD_TO_VIEWS = {
        R.id.fm_name,
        R.id.fm_recv_time,
        R.id.fm_size,
        R.id.att_state,
    };
}
