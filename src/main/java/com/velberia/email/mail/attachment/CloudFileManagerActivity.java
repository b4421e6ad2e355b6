/*
 * Lists the current user's cloud attachments from the local CloudFile content provider and lets
 * the user upload, open, forward and share them. On create, a logged-in user gets the cloud
 * loader; a null result from it leads to one login prompt, and a non-null result starts the
 * database cursor loader that feeds the adapter. Search and sort restart that cursor loader with a
 * new selection or order. Uploads run on a background thread that inserts one row per file, and
 * onUploadProgress updates those rows by path. Opening a file that is not on disk enqueues a
 * DownloadManager request; its id is kept in a field and in preferences as "downloadId rowId", so
 * the completion broadcast can be matched, the row's path stored and the file opened.
 */
package com.velberia.email.mail.attachment;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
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
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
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
import com.velberia.email.R;
import com.velberia.wpsaccount.view.WPSLoginActivity;
import com.velberia.email.activity.ActivityHelper;
import com.velberia.email.activity.BaseActivity;
import com.velberia.email.activity.setup.SettingsRadioDialog;
import com.velberia.email.provider.MailUtils;
import com.velberia.email.statistics.KingsoftAgent;
import com.velberia.emailcommon.utility.AttachmentUtilities;
import com.velberia.emailcommon.utility.FileUtils2;
import com.velberia.emailcommon.utility.Utility;
import com.velberia.filemanager.CloudFileException;
import com.velberia.filemanager.CloudFileManager;
import com.velberia.filemanager.FileManager;
import com.velberia.mail.compose.view.AnswerDialog;
import com.velberia.mail.prefs.UnifiedEmailPreferences;
import com.velberia.mail.utils.LogUtils;
import com.velberia.mail.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 云附件管理类
 *
 */
public class CloudFileManagerActivity extends BaseActivity implements
        LoaderManager.LoaderCallbacks, CloudFileManager.UploadProgressCallback{
    private static final String TAG = "CloudFileManagerActivity";
    /**
     * Request codes passed to startActivityForResult and told apart in onActivityResult; a
     * cancelled result only matters for the login request.
     */
    private static final int CLOUD_ATTACHMENT_UPLOAD_CAPTURE = 0;
    private static final int CLOUD_ATTACHMENT_UPLOAD_GALLERY = 1;
    private static final int CLOUD_ATTACHMENT_UPLOAD_FILES = 2;
    private static final int CLOUD_ATTACHMENT_LOGIN_REQUEST = 3;
    // Loader id
    private static final int LOAD_FROM_DB_LOADER_ID = 0;
    /**
     * The cloud loader must deliver non-null data before onLoadFinished first initialises the
     * database loader (id 0).
     */
    private static final int LOAD_FROM_CLOUD_LOADER_ID = 1;

    // 查询条件
    private static final String LIST_SELECTION = "user_id" + "=?";
    /**
     * Adds a substring match on the name: the query text is bound as the second argument and
     * wrapped in % by SQL concatenation. For example, "rep" matches "report.pdf". A % or _ inside
     * the text still acts as a LIKE wildcard.
     */
    private static final String SEARCH_SELECTION = LIST_SELECTION + " and " + "name"
            + " like '%'||?||'%'" ;
    /**
     * Bundle key written by the search listener in onBottomBtn and read back in onCreateLoader.
     */
    private static final String ARG_QUERY_TEXT = "query";
    // 排序
    private static final int SORT_ID_TIME = 0;
    private static final int SORT_ID_NAME = 1;
    private static final int SORT_ID_SIZE = 2;

    private static final String SORT_ORDER_DESC = " desc";
    /**
     * Maps a sort id, which is also the position picked in the sort dialog, to an ORDER BY clause.
     * Time sorts newest first, while name and size use the SQL default ascending order.
     */
    private static final Map<Integer, String> sortMap = new HashMap<Integer, String>(){
        {
            put(SORT_ID_TIME, "modify_time" + SORT_ORDER_DESC);
            put(SORT_ID_NAME, "name");
            put(SORT_ID_SIZE, "size");
        }
    };

    /**
     * Separates the two parts of the preference value "downloadId rowId". For example, "42 7"
     * means download 42 belongs to CloudFile row 7.
     */
    private static final String DOWNLOAD_ID_FILEID_SEPARATOR = " ";
    /**
     * -1 means this instance has not set the field yet, so the receiver reloads it from
     * preferences. -2 means no download is pending. Both are non-positive, so every "> 0" check
     * skips DownloadManager.remove for them.
     */
    private static final int CLOUD_FILE_DOWNLOAD_ID_INIT = -1;
    private static final int CLOUD_FILE_DOWNLOAD_NO_DOWNLOADING = -2;

    /**
     * Static, so it is shared by all instances. onCreate and a successful cloud load set it to
     * true. It is cleared after a null cloud result has launched the login activity once, so a
     * second null result does not open login again.
     */
    private static boolean mRetry = true;

    /**
     * Holds the list mode (257 or 258) and the set of checked row ids. The adapter shares it to
     * draw check states.
     */
    private CloudFileManagerController mController;
    private CloudFileManagerAdapter mAdapter;
    private ListView mListView;
    private View mEmptyViewGroup;
    private ActionMode mActionMode;
    private ActionBar mActionBar;
    private CheckBox mSelectButton;
    /**
     * Set by customizeActionModeCloseButton. While it is null, updateCABTitles writes the
     * selection count to the action mode title instead.
     */
    private TextView mTitle;
    private RelativeLayout mActionBarView;
    private LinearLayout mBottomBtnPanel;
    private View mUpload;
    /**
     * Key into sortMap and the preselected entry of the sort dialog.
     */
    private int mSortId = SORT_ID_TIME;

    private FrameLayout mCoverLayout;
    private ProgressDialog mDialog;
    private DownloadManager mDownloadManager;
    /**
     * Id of the download this instance enqueued. The download thread writes it, and the receiver,
     * onDestroy and the cancel paths compare or remove it.
     */
    private long mDownloadId = CLOUD_FILE_DOWNLOAD_ID_INIT;
    private UnifiedEmailPreferences mMailPrefs;

    /**
     * Bound by position to CLOUD_TO_VIEWS (name to fm_name, modify_time to fm_recv_time, and so
     * on), so both arrays must keep the same length and order.
     */
    private static final String[] CLOUD_FROM_COLUMNS = {
        "name",
        "modify_time",
        "size",
        "status",
    };

    public static final int[] CLOUD_TO_VIEWS = {
        R.id.fm_name,
        R.id.fm_recv_time,
        R.id.fm_size,
        R.id.att_state
    };
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActionBar = getActionBar();
        setContentView(R.layout.cloud_att_activity_layout);
        // Needs mActionBar, which is fetched just above; without an action bar the upload and
        // logout buttons are never created.
        customizeActionbar();

        mMailPrefs = UnifiedEmailPreferences.get(this);
        mDownloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);

        mController = new CloudFileManagerController(this);
        // Mode 257 is the one in which a tap opens the attachment and a long press starts
        // selection. onCreateActionMode switches to 258 and onDestroyActionMode switches back.
        mController.setMode(257);

        // The cursor stays null until the database loader delivers one through onLoadFinished.
        mAdapter = new CloudFileManagerAdapter(this, R.layout.cloud_att_activity_layout,
                null, CLOUD_FROM_COLUMNS, CLOUD_TO_VIEWS, 0);
        mAdapter.setController(mController);

        mListView = (ListView) findViewById(R.id.cloud_att_listview);
        mEmptyViewGroup = findViewById(R.id.empty_view_group);
        mListView.setAdapter(mAdapter);
        // The empty view shows whenever the adapter has no rows, including before the first cursor
        // arrives.
        mListView.setEmptyView(mEmptyViewGroup);
        mListView.setOnItemClickListener(mItemClickListener);
        mListView.setOnItemLongClickListener(mItemLongClickListener);

        mCoverLayout = (FrameLayout) findViewById(R.id.dim_bg_layout);
        mBottomBtnPanel = (LinearLayout) findViewById(R.id.att_mgr_btn_panel);

        IntentFilter intentFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        // Receives every download-complete broadcast, and the receiver filters them by id.
        // onDestroy unregisters it.
        registerReceiver(receiver, intentFilter);
        // Lets this instance prompt for login once if the cloud load comes back null.
        mRetry = true;
        // There are three paths. A logged-in user gets the cloud loader. A user who is not logged
        // in and is offline causes the activity to close. Otherwise the login activity opens, and
        // onActivityResult handles its answer.
        if(CloudFileManager.isUserLoggedIn()){
            getLoaderManager().initLoader(LOAD_FROM_CLOUD_LOADER_ID, null, this);
        }else if(!MailUtils.isNetworkAvailable(this)){
            finish();
        }else{
            Intent intent = new Intent(this, WPSLoginActivity.class);
            startActivityForResult(intent, CLOUD_ATTACHMENT_LOGIN_REQUEST);
        }
    }

    /**
     * Replaces the default title and home icon with a custom view holding home, logout and upload
     * buttons. With no action bar nothing is inflated and mUpload stays null.
     */
    private void customizeActionbar(){
        if(mActionBar != null){
            mActionBarView = (RelativeLayout)getLayoutInflater().inflate(R.layout.cloud_attach_actionbar_view, null);
            mActionBarView.findViewById(R.id.ic_home).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });
            mActionBarView.findViewById(R.id.logout).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Logs out, records a statistics event and closes the activity rather than
                    // reloading the list.
                    CloudFileManager.logout();
                    KingsoftAgent.onEventHappened("WPSMAIL_CA1D");
                    finish();
                }
            });
            mUpload = mActionBarView.findViewById(R.id.upload);
            mUpload.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    showUploadDialog();
                }
            });
            mActionBar.setCustomView(mActionBarView, new ActionBar.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            mActionBar.setDisplayShowCustomEnabled(true);
            mActionBar.setDisplayShowHomeEnabled(false);
            mActionBar.setDisplayShowTitleEnabled(false);
        }
    }

    /**
     * 显示附件上传方式对话框
     */
    private void showUploadDialog(){
        // Dialog rows are matched by position with the icons and with switch cases 0 to 2, so the
        // string array must list camera, gallery and files in that order.
        final String[] attResource = getResources().getStringArray(R.array.choose_cloudfile_from);
        final int[] icons = { R.drawable.choose_to_upload_from_camera,
                R.drawable.choose_attachment_from_gallery,
                R.drawable.choose_attachment_from_filemanager};

        final AnswerDialog dialog = new AnswerDialog(this);
        dialog.show();
        dialog.setTitleText(R.string.cloud_file_choose_to_upload);

        dialog.setItems(attResource, icons,
                new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {
                        dialog.dismiss();
                        switch (position) {
                            // The camera writes to EXTRA_OUTPUT and returns no path, so the unique
                            // path is built first and kept in mCaptureTmpPath for
                            // onActivityResult.
                            case 0: {
                                Intent intent =
                                        new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                mCaptureTmpPath =
                                        AttachmentUtilities.buildUniqueCaptureFilePath(CloudFileManagerActivity.this);
                                File out = new File(mCaptureTmpPath);
                                Uri uri = Uri.fromFile(out);
                                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                                startActivityForResult(intent, CLOUD_ATTACHMENT_UPLOAD_CAPTURE);
                                break;
                            }

                            case 1: {
                                // Both picker choices open FileManager with a different loaderId.
                                // The chosen paths come back as the "selectedFiles" string list.
                                Intent intent = new Intent(CloudFileManagerActivity.this, FileManager.class);
                                intent.putExtra("loaderId", 5);
                                startActivityForResult(intent, CLOUD_ATTACHMENT_UPLOAD_GALLERY);
                                break;
                            }

                            case 2: {
                                Intent intent = new Intent(CloudFileManagerActivity.this, FileManager.class);
                                intent.putExtra("loaderId", 1);
                                startActivityForResult(intent, CLOUD_ATTACHMENT_UPLOAD_FILES);
                                break;
                            }
                        }
                    }
                }, getResources().getDimensionPixelSize(R.dimen.choose_attachment_from_paddingLeft));
        dialog.setButtonPanelDismiss();
        dialog.show();
    }

    /**
     * Only the camera choice sets this path. onActivityResult uploads it for a successful capture
     * request when it is not null.
     */
    private String mCaptureTmpPath;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled camera or picker does nothing, while a cancelled login closes the activity.
        if (resultCode == Activity.RESULT_CANCELED) {
            if(requestCode == CLOUD_ATTACHMENT_LOGIN_REQUEST){
                finish();
            }
        }else if(requestCode == CLOUD_ATTACHMENT_UPLOAD_CAPTURE && mCaptureTmpPath != null){
            List<String> tmp = new ArrayList<String>();
            tmp.add(mCaptureTmpPath);
            doUpload(tmp);
        } else if (requestCode == CLOUD_ATTACHMENT_UPLOAD_GALLERY
                || requestCode == CLOUD_ATTACHMENT_UPLOAD_FILES) {
            // Without a result intent nothing is uploaded.
            if(data != null){
                final List<String> filePath = data
                        .getStringArrayListExtra("selectedFiles");
                doUpload(filePath);
            }
        }else if(requestCode == CLOUD_ATTACHMENT_LOGIN_REQUEST){
            // A false or missing "login_result" closes the activity. A true one restarts the cloud
            // loader, whose non-null result then starts the database loader.
            if(data != null){
                boolean loginSuccess = data.getBooleanExtra("login_result", false);
                if(!loginSuccess){
                    finish();
                }else{
                    getLoaderManager().restartLoader(LOAD_FROM_CLOUD_LOADER_ID, null, this);
                }
            }
        }
    }

    /**
     * Runs all uploads one after another on a single background thread. Each file first gets a row
     * (state 3) owned by the current user, so onUploadProgress has a row to match by path. Then
     * uploadFileToCloud is called. A failed file does not stop the loop: error code 1 opens the
     * login activity, and any other code is logged.
     */
    private void doUpload(final List<String> filePaths){
        new Thread(new Runnable() {
            @Override
            public void run() {
                for(String path : filePaths){
                    CloudFile cloudFile = new CloudFile(path, 3);
                    cloudFile.mUserId = CloudFileManager.getUserId();
                    getContentResolver().insert(
                            CloudFile.CONTENT_URI, cloudFile.toContentValues());
                    try {
                        CloudFileManager.uploadFileToCloud(path, CloudFileManagerActivity.this);
                    } catch (CloudFileException e) {
                        switch (e.getErrorCode()){
                            case 1:
                                WPSLoginActivity.start(CloudFileManagerActivity.this);
                                break;
                            default:
                                Log.e(TAG, "upload file error", e);
                                break;
                        }
                    }
                }
            }
        }).start();
    }
    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        Loader loader = null;
        switch(id){
            case LOAD_FROM_DB_LOADER_ID:
                long userId = CloudFileManager.getUserId();
                String selection = null;
                String[] selectionArgs = null;
                if(args != null){
                    String query = args.getString(ARG_QUERY_TEXT);
                    if(!TextUtils.isEmpty(query)){
                        selection = SEARCH_SELECTION;
                        selectionArgs = new String[] {
                                Long.toString(userId),
                                query
                            };
                    }
                }
                if(selection == null){
                    selection = LIST_SELECTION;
                    selectionArgs = new String[] {
                            Long.toString(userId)
                        };
                }
                loader = new CursorLoader(this,
                        CloudFile.CONTENT_URI,
                        CloudFile.CONTENT_PROJECTION,
                        selection,
                        selectionArgs,
                        sortMap.get(mSortId));
                break;
            case LOAD_FROM_CLOUD_LOADER_ID:
                // The data of this loader is only tested for null in onLoadFinished; null counts
                // as a failed cloud load.
                loader = new CloudFileLoader(this);
                break;
        }
        return loader;
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        switch(loader.getId()){
            case LOAD_FROM_DB_LOADER_ID:
                // Swaps in the new cursor so the adapter and the empty view reflect the current
                // query and order.
                mAdapter.swapCursor((Cursor)data);
                mAdapter.notifyDataSetChanged();
                break;
            case LOAD_FROM_CLOUD_LOADER_ID:
                // After the first null result, the login activity opens and mRetry blocks a second
                // prompt, which avoids a login loop. initLoader reuses an existing database
                // loader, so repeated cloud results do not restart the list query.
                if(data == null){
                    if(mRetry){
                        Intent intent = new Intent(this, WPSLoginActivity.class);
                        startActivityForResult(intent, CLOUD_ATTACHMENT_LOGIN_REQUEST);
                        mRetry = false;
                    }
                } else {
                    getLoaderManager().initLoader(LOAD_FROM_DB_LOADER_ID, null, this);
                    mRetry = true;
                }
                break;
        }
    }

    @Override
    public void onLoaderReset(Loader loader) {
        if(loader.getId() == LOAD_FROM_DB_LOADER_ID){
            // Drops the cursor so the adapter stops using one the loader is about to release.
            mAdapter.swapCursor(null);
        }
    }

    private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {
            // In mode 257 a tap opens or downloads the row by its id. In mode 258 it toggles the
            // row's check through the controller, redraws, updates the count and enables the
            // bottom buttons while at least one row is checked.
            switch (mController.getMode()) {
                case 257:
                    clickAttachment(id);
                    break;
                case 258:
                    mController.onItemClick(position, id);
                    mAdapter.notifyDataSetChanged();
                    updateCABTitles();
                    enableBottomBtn(mController.getCheckedItemSize() != 0 ? true : false);
                    break;
                default:
                    LogUtils.w(TAG, "unknown mode: " + mController.getMode());
                    break;
            }
        }
    };

    //长按时，进入多选模式
    private AdapterView.OnItemLongClickListener mItemLongClickListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view,
                int position, long id) {
            // In mode 257 the pressed row is checked first, so selection starts with it.
            // startActionMode then calls onCreateActionMode, which sets mode 258 and runs
            // enterCAB, and the close button is customised afterwards. Returning true consumes the
            // press, so no item click follows.
            switch (mController.getMode()) {
                case 257:
                    mController.onItemClick(position, id);
                    mActionMode = startActionMode(mChoiceModeListener);
                    customizeActionModeCloseButton();
                    break;
                case 258:
                    break;
                default:
                    LogUtils.w(TAG, "unknown mode: " + mController.getMode());
                    return false;
            }
            return true;
        }
    };

    /**
     * Picking a different entry stores it and restarts the database loader with null args, so the
     * new query uses the plain list selection without a name filter. Each choice also records its
     * own statistics event.
     */
    private void showSortDialog(){
        SettingsRadioDialog sortDialog = new SettingsRadioDialog(this, R.style.CustomDialog);
        sortDialog.setTitleText(R.string.sort_attachment);
        sortDialog.setSingleChoiceItems(
                getResources().getStringArray(R.array.menu_cloud_file_mgr_sort_string_array),
                mSortId, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    if(mSortId != which){
                        mSortId = which;
                        getLoaderManager().restartLoader(LOAD_FROM_DB_LOADER_ID, null,
                                CloudFileManagerActivity.this);
                    }
                    dialog.dismiss();
                    switch(which){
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
    /*
     * BOTTOM button listener
     */
    public void onBottomBtn(View view) {
        // Dispatches by view id across the normal bottom buttons (sort, search, multichoice) and
        // the selection buttons (forward, share).
        switch (view.getId()) {
            case R.id.bottom_btn_att_mgr_order_sort:

                showSortDialog();
                KingsoftAgent.onEventHappened("WPSMAIL_CA08");
                break;
            case R.id.bottom_btn_att_mgr_search:
                // Each change of the search text updates the adapter's filter and restarts the
                // database loader with the text in the bundle, which onCreateLoader turns into the
                // search selection.
                AttachmentManagerActivity.startSearch(this, mCoverLayout,
                        new AttachmentManagerActivity.SearchListener() {
                    @Override
                    public void onSearchFilterChanged(String text) {
                        mAdapter.setFilter(text);
                        Bundle bundle = new Bundle();
                        bundle.putString(ARG_QUERY_TEXT, text);
                        getLoaderManager().restartLoader(LOAD_FROM_DB_LOADER_ID,
                                bundle,
                                CloudFileManagerActivity.this);
                    }
                });
                KingsoftAgent.onEventHappened("WPSMAIL_CA0C");
                break;
            case R.id.bottom_btn_att_mgr_multichoice:
                // Acts as a toggle. In mode 257 it starts selection; otherwise it resets the mode
                // and finishes the action mode, whose onDestroyActionMode also clears the checks
                // and restores the buttons.
                if (mController.getMode() == 257) {
                    mActionMode = startActionMode(mChoiceModeListener);

                    customizeActionModeCloseButton();
                } else {
                    mController.setMode(257);
                    mActionMode.finish();
                }
                KingsoftAgent.onEventHappened("WPSMAIL_CA0D");
                break;
            case R.id.bottom_btn_att_mgr_fwd:
                // Forward and share act on the controller's checked ids. Finishing the action mode
                // afterwards leaves selection and clears those ids.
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
     * 进入多选模式
     */
    private void enterCAB() {
        // The order matters: initActionMode creates mSelectButton, which updateCABTitles then
        // uses. It runs from onCreateActionMode after mActionMode has been assigned.
        initActionMode();
        updateCABTitles();
        switchBottomBtn();
        enableBottomBtn(mController.getCheckedItemSize() == 0 ? false : true);
    }

    @SuppressLint("InflateParams")
    private void initActionMode() {
        if (mActionMode != null) {
            View ll = LayoutInflater.from(this).inflate(R.layout.actionmode_view, null);
            ViewGroup.LayoutParams alp = ll.getLayoutParams();
            if (alp == null) {
                alp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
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

    private void onActionBarSelectAllClick() {
        // When every row is already checked, all checks are cleared. Otherwise each row id in the
        // list is added; for example, with 5 rows and 3 checked, all 5 ids are passed to
        // addCheckedItem.
        if (mController.getCheckedItemSize() == mListView.getCount()) {
            mController.clearCheckedItem();
            KingsoftAgent.onEventHappened("WPSMAIL_CA11");
        } else {
            for (int i = 0; i < mListView.getCount(); ++i) {
                long itemId = mListView.getItemIdAtPosition(i);
                mController.addCheckedItem(itemId);
            }
            KingsoftAgent.onEventHappened("WPSMAIL_CA10");
        }
    }

    /**
     * 更新标题栏
     */
    private void updateCABTitles() {
        // Once the close button has been customised, the count goes to its text view; before that
        // it goes to the action mode title.
        if (mTitle == null) {
            mActionMode.setTitle(Utils.formatPlural(this, R.plurals.num_selected,
                    mController.getCheckedItemSize()));
        } else {
           mTitle.setText(Utils.formatPlural(this, R.plurals.num_selected,
                   mController.getCheckedItemSize()));
        }

        // The checkbox is ticked only when the checked count equals the adapter's row count and
        // that count is above zero. For example, 4 of 4 rows ticks it, and 0 of 0 rows does not.
        mSelectButton.setChecked(mController.getCheckedItemSize() == mAdapter
                .getCount() && mAdapter.getCount() > 0);
        mSelectButton.setEnabled(mListView.getCount() == 0 ? false : true);
    }

    /**
     * Only visible children change, so the hidden button set keeps whatever enabled state it had
     * when switchBottomBtn shows it again.
     */
    private void enableBottomBtn(boolean enableAll) {
        if (mBottomBtnPanel != null) {
            for (int i = 0; i < mBottomBtnPanel.getChildCount(); ++i) {
                if(mBottomBtnPanel.getChildAt(i).getVisibility() == View.VISIBLE){
                    mBottomBtnPanel.getChildAt(i).setEnabled(enableAll);
                }
            }
        }
    }
    //定制多选模式actionmode的返回按钮
    private void customizeActionModeCloseButton(){

        // Looks up the platform's action mode close button by resource name at run time.
        // getIdentifier gives 0 when the name is unknown, findViewById then returns null, and the
        // method leaves the button as it is.
        final int buttonId = Resources.getSystem().getIdentifier(
                "action_mode_close_button", "id", "android");
        final View v = findViewById(buttonId);
        if (v == null) {
            return;
        }
        LinearLayout action_mode_close_button = (LinearLayout)v;
        if(action_mode_close_button != null){
            // Empties the close button and refills it with a back image and a count label. Both
            // finish the action mode when tapped, and the container itself is made unclickable.
            action_mode_close_button.removeAllViews();
            action_mode_close_button.setClickable(false);
            action_mode_close_button.setOrientation(LinearLayout.HORIZONTAL);

            ViewGroup.LayoutParams lp = action_mode_close_button.getLayoutParams();
            lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            action_mode_close_button.setLayoutParams(lp);
            action_mode_close_button.setBackground(null);
            ((View)mActionMode.getCustomView().getParent())
                    .setBackgroundResource(R.drawable.multi_select_action_bar_bac);

            View.OnClickListener onClickListener = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (mActionMode != null) {
                        mActionMode.finish();
                        KingsoftAgent.onEventHappened("WPSMAIL_CA12");
                    }
                }
            };

            ImageView iv = new ImageView(this);
            iv.setImageDrawable(getResources().getDrawable(R.drawable.multi_select_back_btn));
            iv.setBackgroundResource(R.drawable.common_btn_background_dark);
            iv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            iv.setPadding(getResources().getDimensionPixelSize(R.dimen.click_area_padding_large)
                    ,0,getResources().getDimensionPixelSize(R.dimen.click_area_padding_small),0);
            iv.setVisibility(View.VISIBLE);
            iv.setOnClickListener(onClickListener);
            action_mode_close_button.addView(iv);

            TextView tv = new TextView(this);
            tv.setText(Utils.formatPlural(this, R.plurals.num_selected,
                    mController.getCheckedItemSize()));
            tv.setTextColor(getResources().getColor(R.color.white_list_contact_image_char_color));
            tv.setGravity(Gravity.CENTER);
            tv.setOnClickListener(onClickListener);

            // setTextSize takes scaled pixels here, while setPadding below takes raw pixels.
            tv.setTextSize(16);
            tv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            tv.setPadding(0,0,35,0);
            // Storing the label here makes every later updateCABTitles write the count into it
            // instead of the action mode title.
            mTitle = tv;
            action_mode_close_button.addView(tv);

            action_mode_close_button.setPadding(0,0,0,0);
        }
    }

    /**
     * Infers the current set from the sort button's visibility and swaps it. If the normal set is
     * visible, it becomes GONE and forward and share become VISIBLE, and the reverse applies
     * otherwise. Entering and leaving selection each call it once, so an extra call would show the
     * wrong set.
     */
    private void switchBottomBtn(){
        View buttonNormalLeft = findViewById(R.id.bottom_btn_att_mgr_order_sort);
        View buttonNormalMiddle = findViewById(R.id.bottom_btn_att_mgr_search);
        View buttonNormalRight = findViewById(R.id.bottom_btn_att_mgr_multichoice);
        View buttonCABMiddle = findViewById(R.id.bottom_btn_att_mgr_fwd);
        View buttonCABRight = findViewById(R.id.bottom_btn_att_mgr_share);

        int normalVisibility =  buttonNormalLeft.getVisibility();

        int i = normalVisibility == View.VISIBLE ? View.GONE : View.VISIBLE;
        buttonNormalLeft.setVisibility(i);
        buttonNormalMiddle.setVisibility(i);
        buttonNormalRight.setVisibility(i);
        buttonCABMiddle.setVisibility(normalVisibility);
        buttonCABRight.setVisibility(normalVisibility);
    }

    AbsListView.MultiChoiceModeListener mChoiceModeListener = new AbsListView.MultiChoiceModeListener() {

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return true;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Undoes onCreateActionMode: it restores mode 257, clears the checks, swaps the
            // buttons back and restores the panel colour and translucent mode.
            mController.setMode(257);
            mController.clearCheckedItem();
            mAdapter.notifyDataSetChanged();
            switchBottomBtn();
            mBottomBtnPanel.setBackgroundColor(getResources().getColor(R.color.bottom_deactivate_color));
            ActivityHelper.setTranslucentMode(true, CloudFileManagerActivity.this);
        }

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            // Stored before enterCAB because initActionMode and updateCABTitles read mActionMode.
            mActionMode = mode;
            mController.setMode(258);
            enterCAB();
            mAdapter.notifyDataSetChanged();
            mBottomBtnPanel.setBackgroundColor(getResources().getColor(R.color.dark_action_bar_bg));
            ActivityHelper.setTranslucentMode(false, CloudFileManagerActivity.this);
            return true;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            return true;
        }

        @Override
        public void onItemCheckedStateChanged(ActionMode mode, int position,
                long id, boolean checked) {
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A download this instance enqueued (positive id) is removed, and the receiver registered
        // in onCreate is unregistered.
        getLoaderManager().destroyLoader(LOAD_FROM_DB_LOADER_ID);
        if(mDownloadId > 0){
            mDownloadManager.remove(mDownloadId);
        }
        unregisterReceiver(receiver);
    }

    private void clickAttachment(long id) {
        // Continues only when MailUtils.checkNetworkToast returns false. A row whose stored path
        // still exists on disk is opened directly; otherwise a progress dialog shows while a
        // worker thread resolves the URL and enqueues the download.
        if (!MailUtils.checkNetworkToast(this)) {
            final CloudFile cloudFile = CloudFile.restoreWithId(this, id);
            if(cloudFile.mPath != null){
                File file = new File(cloudFile.mPath);
                if(file.exists()){
                    // 如果文件存在，直接打开
                    mController.openDownloadedCloudfile(cloudFile.mPath);
                    return;
                }
            }

            showDownloadingDialog(cloudFile);
            // 启动线程下载文件
            new Thread(new Runnable() {
                @Override
                public void run() {
                    mDownloadManager
                            = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
                    String cloudfileUrl = null;
                    try {
                        cloudfileUrl = CloudFileManager.getDownloadUrl(cloudFile.mFileId);
                    } catch (CloudFileException e) {
                        cancelDownloadingDialog();
                        e.printStackTrace();
                        return;
                    }
                    // Removes the download recorded in preferences before the new record replaces
                    // it, so only one cloud download is tracked at a time.
                    clearDownloadList();

                    DownloadManager.Request request = new DownloadManager.Request(Uri.parse(cloudfileUrl));
                    String attPath = FileUtils2.getAttachmentPath(getBaseContext());
                    String sdcard = Environment.getExternalStoragePublicDirectory("").getPath();
                    // setDestinationInExternalPublicDir takes one of the standard public
                    // directories and a path below it. A full path is cut down to that part, for
                    // example "/storage/emulated/0/Download/mail" with root "/storage/emulated/0"
                    // becomes "Download" and "mail/<name>".
                    if(attPath.startsWith(sdcard)){
                        attPath = attPath.replaceFirst(sdcard, "");
                    }
                    // After the root is stripped, the leading slash is dropped and the path is
                    // split into at most two parts. For example, "/Download" gives {"Download"},
                    // and the file then lands directly in that directory under its own name.
                    String[] dirs = attPath.replaceFirst("^/", "").split("/", 2);
                    request.setDestinationInExternalPublicDir(dirs[0],
                            (dirs.length > 1 ? dirs[1] + "/" : "") + cloudFile.mName);
                    request.setTitle(cloudFile.mName);
                    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);

                    mDownloadId = mDownloadManager.enqueue(request);
                    // Persisting "id rowId" lets updateCloudFilePath find the row when the
                    // completion broadcast arrives, even in an instance that did not enqueue it.
                    mMailPrefs.setCloudFileDownloadingID(mDownloadId + DOWNLOAD_ID_FILEID_SEPARATOR
                            + cloudFile.mId);
                }
            }).start();
        }
    }

    /**
     * Returns the first token of the stored "downloadId rowId" value, for example 42 from "42 7".
     * When nothing is stored it returns -2.
     */
    private long getCachedDownloadId(){
        String lastDownloading = mMailPrefs.getCloudFileDownloadingID();
        return lastDownloading != null ?
                Long.valueOf(TextUtils.split(lastDownloading, DOWNLOAD_ID_FILEID_SEPARATOR)[0])
                : CLOUD_FILE_DOWNLOAD_NO_DOWNLOADING;
    }
    // 清除非当前文件的下载
    private void clearDownloadList(){
        long downloadId = getCachedDownloadId();
        if(downloadId > 0){
            mDownloadManager.remove(downloadId);
        }
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // get the refid from the download manager
            long referenceId = intent
                    .getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
            // A field still at -1 (nothing enqueued by this instance) is filled from preferences,
            // so a download started by an earlier instance is still matched. A missing extra reads
            // as 0 and matches no positive id.
            if(mDownloadId == CLOUD_FILE_DOWNLOAD_ID_INIT){
                mDownloadId = getCachedDownloadId();
            }

            // check if the broadcast message is for our Enqueued download
            if (mDownloadId == referenceId) {
                queryDownloadStatus(referenceId);
            }
        }
    };

    private void queryDownloadStatus(long downloadId) {
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(downloadId);
        Cursor c = mDownloadManager.query(query);
        // Paused and pending fall through to the running case's log and break, so only success and
        // failure take action. The cursor is closed in every case.
        if (c.moveToFirst()) {
            int columnIndex = c.getColumnIndex(DownloadManager.COLUMN_STATUS);
            int status = c.getInt(columnIndex);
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
                int uriIndex = c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI);
                String uri = c.getString(uriIndex);
                String path = Uri.parse(uri).getPath();
                // The path is saved to the row before the file opens, so the next tap finds the
                // file on disk. The file opens only while the app is in the foreground, and the
                // field is then set to -2.
                updateCloudFilePath(downloadId, path);
                cancelDownloadingDialog();
                if(Utility.isAppOnForeground(this)){
                    mController.openDownloadedCloudfile(path);
                }
                mDownloadId = CLOUD_FILE_DOWNLOAD_NO_DOWNLOADING;
                break;
            case DownloadManager.STATUS_FAILED:
                LogUtils.e(TAG, "STATUS_FAILED");
                onDownloadFail(downloadId);
                break;
            }
        }
        c.close();
    }

    /**
     * 下载成功，更新文件路径
     * @param downloadId
     * @param filePath
     */
    private void updateCloudFilePath(long downloadId, String filePath){
        // The row is updated only when the finished id matches the stored record. The record is
        // cleared in either case, so a stale value never outlives one completion.
        String lastDownloading = mMailPrefs.getCloudFileDownloadingID();
        if(lastDownloading != null){
            String[] last = TextUtils.split(lastDownloading, " ");
            if(downloadId == Long.valueOf(last[0])){
                long id = Long.valueOf(last[1]);
                CloudFile cloudFile = CloudFile.restoreWithId(this, id);
                if(cloudFile != null){
                    cloudFile.mPath = filePath;
                    cloudFile.update(this, cloudFile.toContentValues());
                }
            }
            mMailPrefs.setCloudFileDownloadingID(null);
        }
    }

    /**
     * 下载失败，错误处理
     * @param downloadId
     */
    private void onDownloadFail(long downloadId){
        // Removes the failed entry and resets the field to -1. With the preference cleared, a
        // later broadcast makes getCachedDownloadId return -2.
        mDownloadManager.remove(downloadId);
        mDownloadId = CLOUD_FILE_DOWNLOAD_ID_INIT;
        mMailPrefs.setCloudFileDownloadingID(null);
        cancelDownloadingDialog();
    }

    /**
     * 显示文件下载对话框
     * @param cloudFile
     */
    private void showDownloadingDialog(CloudFile cloudFile){
        // The cancel button removes the tracked download when its id is positive. Touches outside
        // the dialog are ignored, and the back key is handled in onBackPressed.
        mDialog = new ProgressDialog(this);
        mDialog.setIndeterminate(true);
        mDialog.setMessage(cloudFile.mName);
        mDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancel_action),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (mDownloadId > 0) {
                            mDownloadManager.remove(mDownloadId);
                        }
                        mDialog.dismiss();
                    }
                });
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();
    }

    private void cancelDownloadingDialog(){
        if(mDialog != null &&mDialog.isShowing()){
            mDialog.dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        // While the download dialog shows, back cancels the tracked download and closes the dialog
        // instead of leaving the activity.
        if(mDialog != null &&mDialog.isShowing()){
            if(mDownloadId > 0){
                mDownloadManager.remove(mDownloadId);
            }
            mDialog.dismiss();
        }else{
            super.onBackPressed();
        }
    }

    @Override
    public void onUploadProgress(int percent, String path, long fileId, int exception) {
        // Updates every row whose path equals the given path, so duplicate uploads of one file all
        // show the same progress. The last call of a successful upload carries the server's file
        // id: the uploading row takes it and the uploaded status, and any other row of that file
        // (the same bytes uploaded before) goes, so the list keeps one row of it.
        ContentValues cv = new ContentValues();
        cv.put("progress", percent);
        String where = "path=?";
        String[] args = {path};
        // The delete runs before the update, so the uploading row, which is matched by path and
        // status, keeps its newly assigned file id. Calls carrying fileId -1 or an exception code
        // other than -1 only update the progress of every row with that path.
        if (fileId != -1 && exception == -1) {
            getContentResolver().delete(CloudFile.CONTENT_URI, "file_id=?", new String[]{String.valueOf(fileId)});
            cv.put("file_id", fileId);
            cv.put("status", CloudFile.STATUS_UPLOADED);
            where = "path=? and status=?";
            args = new String[]{path, String.valueOf(CloudFile.STATUS_UPLOADING)};
        }
        getContentResolver().update(CloudFile.CONTENT_URI,
                cv, where, args);
    }
}
