/*
 * Hosts a picker screen that shows one fragment chosen by the loader id in the launching intent,
 * and collects what the user selects: local file paths, attachment ids or cloud files, reported
 * back by the fragments through the listener callbacks. Every add or remove callback recomputes
 * the size and count shown beside the done button, which is disabled while nothing is selected.
 * With the compress switch on, selected images are compressed on a single background thread into a
 * cache folder, and a source-to-copy map lets the size display and the result use the copies.
 * Tapping done sets RESULT_OK with a result intent, built directly for cloud files or by an
 * AsyncTask on the same executor otherwise, then finishes. Backing out with a selection asks
 * whether to keep it, and giving up deletes the compressed copies.
 */
package com.velberia.filemanager;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.emailcommon.provider.CloudFile;
import com.android.emailcommon.provider.EmailContent.Attachment;
import com.velberia.cache.BitmapUtils;
import com.velberia.cloudfile.AbstractCloudActivity;
import com.velberia.cloudfile.CloudController;
import com.velberia.cloudfile.wps.CloudFileHelper;
import com.velberia.email.R;
import com.velberia.email.logger.LogUtils;
import com.velberia.email.statistics.MailStatistics;
import com.velberia.email.ui.dialog.ActivityHelper;
import com.velberia.email.ui.dialog.DialogFactory;
import com.velberia.email.ui.dialog.callback.DialogCallback;
import com.velberia.emailcommon.utility.FileUtils2;
import com.velberia.filemanager.prefs.SetUtils;
import com.velberia.mail.providers.Account;
import com.velberia.mail.utils.FileSizeFormatter;
import com.velberia.mail.utils.NamedThreadFactory;
import com.velberia.mail.widget.DragUISwitch;
import com.velberia.mail.widget.UISwitch;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Container Activity that allows the user to select any files he wants.
 */
@TargetApi(Build.VERSION_CODES.FROYO)
public class FileManager extends AbstractCloudActivity implements
        AttachmentListener, FileSelector, IRemoteFileSelector {
    private static final String TAG = "FileManager";

    public static final String ACTION_SELECT = "action_select";
    /**
     * Intent extra read by onCreate and onNewIntent to pick the fragment; its values are the
     * *_LOADER_ID constants below.
     */
    public static final String EXTRA_LOADER_ID = "loaderId";
    /**
     * Starting directory handed on to the child fragments through their argument bundles.
     */
    public static final String EXTRA_CWD = "cwd";
    public static final String EXTRA_MKDIR = "mkdir";
    public static final String EXTRA_PATH_CATALOG = "catalog";
    /**
     * Result extra keys: SELECTED_FILES and SELECTED_ATTACHMENTS are filled by the select tasks,
     * and SELECTED_CLOUD_FILES by the done click in cloud modes.
     */
    public static final String SELECTED_FILES = "selectedFiles";
    public static final String SELECTED_ATTACHMENTS = "com.velberia.filemanager.selectedAttachments";
    public static final String SELECTED_CLOUD_FILES = "com.velberia.filemanager.selectedCloudFiles";
    public static final String EXTRA_SEARCH_FILTER = "extraSearchFilter";
    public static final String EXTRA_SORT_CMD = "extraSortCmd";

    public static final String EXTRA_ACCOUNT_ID = "extraAccountId";
    public static final String EXTRA_CONVERSATION_ID = "extraConversationId";
    public static final String EXTRA_CWD_ACCOUNT = "cwd_account";

    public static final String EXTRA_REMOTE_CLIENT = "remote_client";
    public static final String DROPBOX_ROOT_DIR = "";

    /**
     * Default used by onNewIntent, so an intent without a loader id falls into its logging branch.
     */
    public static final int UNKNOWN_LOADER_ID = -1;
    public static final int FILE_LOADER_ID = 1;// load all files
    public static final int GALLERY_FILE_LOADER_ID = 2;// image
    public static final int ATTACHMENT_LOADER_ID = 3;// attachments in message
    public static final int WPS_LOADER_ID = 4;// Share in WPS
    public static final int GALLERY_FOLDER_LOADER_ID = 5;// Attachment folder
    public static final int MAIL_BOX_LOADER_ID = 6;

    public static final int THUMBNAIL_WIDTH = 200;
    public static final int THUMBNAIL_HEIGHT = 200;

    public static final String FRAGMENT_TAG_WPS_ENTRY = "WpsEntryFragment";
    public static final String FRAGMENT_TAG_WPS_LIST = "WpsListFragment";

    public static final int WPS_CLOUD_FILE_LOADER_ID = 7;// roaming
    public static final int DROPBOX_FILE_LOADER_ID = 8;// drop box

    /**
     * The fragment that displays a file list or folder list
     */
    private Fragment mFragment;
    /**
     * Created lazily by showDialog and dropped by dismissDialog, so the next showDialog builds a
     * fresh dialog.
     */
    private ProgressDialog mProDialog;
    /**
     * All the selected file paths.
     */
    private Set<String> mSelectedFiles = new HashSet<String>();

    /**
     * Set of selected attachment IDs
     */
    private Set<Long> mSelectedAttachments = new CopyOnWriteArraySet<Long>();

    /**
     * Set of selected cloud files in Wpsoffice server
     */
    private Set<CloudFile> mSelectedCloudFiles = new HashSet<CloudFile>();

    private TextView mSelectedFileInfo;
    private TextView mSelectedFilesDone;
    private DragUISwitch mCompressSwitch;
    /**
     * Launching intent, captured in onCreate; initData reads the account extra from it in
     * attachment mode.
     */
    private Intent intent;
    /**
     * Set once in onCreate. It decides which fragment is shown, which selection set feeds the size
     * total, how done builds its result and whether a CloudController exists.
     */
    private int mLoaderId;
    /**
     * Passed into the arguments of FileEntryFragment and FileListFragment; onNewIntent reuses the
     * value from the launch, not from the new intent.
     */
    private boolean mIsMkdir;

    /** 记录压缩文件的路径 */
    private String mCacheFile = null;
    /** 用于计算保存压缩图片名称 */
    private int mPressNameCount = 0;
    /** 用于记录已经压缩过的文件路径 */
    private Set<String> mPressedPathSet = new HashSet<String>();
    /** 原文件路径和压缩过文件路径的映射计 */
    private Map<String, String> mSrcToPressPath = new HashMap<String, String>();

    /**
     * Spinner that stays visible and rotating while a compression batch runs.
     */
    private ImageView mPressImageLoading;
    private RotateAnimation mRotateAnim = null;
    /**
     * Set while a compression batch is in flight, so pressAndUptateFileInfo returns early instead
     * of queuing a second batch; the finished batch calls it again to pick up selections made in
     * the meantime.
     */
    private boolean mPressIsLoading = false;
    /**
     * Single-thread executor, so cache-folder creation, compression batches, deletions and the
     * select tasks run one at a time in the order they were submitted; initCacheFile is queued
     * first, in onCreate, before any other job.
     */
    private ExecutorService mExecutorService;
    /**
     * Created with the activity on the main thread; the compression job posts through it to get
     * back onto the UI thread.
     */
    private Handler mHandler = new Handler();
    public View mActionBarView;

    private TextView mActionBarTitle;
    private Toolbar mToolBar;

    /**
     * Inflates a custom bar into the toolbar from the base class, makes its home icon act as back,
     * and registers the bar's views through dynamicAddView. Without a toolbar nothing is inflated
     * and mActionBarTitle stays null, which turns both setActionBarTitle overloads into no-ops.
     */
    public void initActionBar() {
        mToolBar = getToolBar();
        if (mToolBar != null) {
            mActionBarView = getLayoutInflater().inflate(
                    R.layout.file_manager_action_bar, null);
            mActionBarTitle = (TextView) mActionBarView
                    .findViewById(R.id.ab_title);
            ImageView right = ((ImageView) mActionBarView
                    .findViewById(R.id.ic_home));
            right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });
            // MATCH_PARENT in both directions so the custom bar fills the whole toolbar.
            Toolbar.LayoutParams layoutParams = new Toolbar.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            mToolBar.addView(mActionBarView, layoutParams);
            View toolBarParent = (View) mToolBar.getParent();
            dynamicAddActionBarView(toolBarParent);
        }
    }

    private void dynamicAddActionBarView(View toolBarParent) {
        dynamicAddView(toolBarParent, "background", R.drawable.action_bar_bg, true);
        dynamicAddView(mActionBarTitle, "textColor", R.color.t2, true);
        dynamicAddView(toolBarParent.findViewById(R.id.ic_home), "imageColor", R.color.i2, true);
        dynamicAddView(toolBarParent.findViewById(R.id.att_sort), "imageColor", R.color.i2, true);
    }

    /**
     * Handles navigation that arrives as a new intent while the activity is alive. Unlike
     * initData, it adds the new fragment on top and records a back-stack entry, so
     * popBackStackImmediate in onBackPressed returns to the previous fragment. Only the gallery,
     * folder, file, WPS and Dropbox ids build a fragment; any other id is only logged.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        if (intent != null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            int loaderId = intent.getIntExtra(EXTRA_LOADER_ID, UNKNOWN_LOADER_ID);
            String cwd = intent.getStringExtra(EXTRA_CWD);
            // A missing catalog extra becomes 0; FileListFragment receives it unchanged.
            int catalog = intent.getIntExtra(EXTRA_PATH_CATALOG, 0);
            if (loaderId == GALLERY_FILE_LOADER_ID) {
                mFragment = new GalleryFragment();
                Bundle args = new Bundle();
                args.putString(EXTRA_CWD, cwd);
                mFragment.setArguments(args);
            } else if (loaderId == GALLERY_FOLDER_LOADER_ID) {
                mFragment = new FolderFragment();
            } else if (loaderId == FILE_LOADER_ID) {
                mFragment = new FileListFragment();
                Bundle args = new Bundle();
                args.putString(EXTRA_CWD, cwd);
                args.putBoolean(EXTRA_MKDIR, mIsMkdir);
                args.putInt(EXTRA_PATH_CATALOG, catalog);
                mFragment.setArguments(args);
            } else if (loaderId == WPS_LOADER_ID) {
                mFragment = new WpsFragment();
                Bundle args = new Bundle();
                args.putString(EXTRA_CWD, cwd);
                mFragment.setArguments(args);
            } else if (loaderId == DROPBOX_FILE_LOADER_ID) {
                mFragment = CloudFileHelper.getInstance().createSelectFragment(
                        cwd, true);
                // The helper's fragment only gets the cwd argument when one was actually returned.
                if (mFragment != null) {
                    Bundle args = new Bundle();
                    args.putString(EXTRA_CWD, cwd);
                    mFragment.setArguments(args);
                }
            } else {
                LogUtils.w(TAG, "unknown loader id: " + loaderId);
            }
            // With no fragment an empty transaction is still committed and only the warning
            // remains.
            if (mFragment == null) {
                LogUtils.w(TAG, "get fragment failed in FileManager for loader id: " + loaderId);
                transaction.commitAllowingStateLoss();
            } else {

                transaction.add(R.id.fragment_container, mFragment);
                // This back-stack entry is what lets onBackPressed pop the added fragment instead
                // of leaving the screen.
                transaction.addToBackStack(null);
                // commitAllowingStateLoss avoids the IllegalStateException that a plain commit
                // throws when the activity state has already been saved.
                transaction.commitAllowingStateLoss();
            }
        } else {
            LogUtils.w(TAG, "intent is null");
        }
    }

    /**
     * Decides the loader id and, for the two cloud modes, creates the CloudController before
     * calling super.onCreate. It then builds the toolbar and layout, queues creation of the
     * compression cache folder, wires the switch and the done button, and shows the first fragment
     * in initData.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        intent = getIntent();
        // 5 equals GALLERY_FOLDER_LOADER_ID and only survives when getIntent() returns null;
        // otherwise a missing extra yields ATTACHMENT_LOADER_ID.
        mLoaderId = 5;
        mIsMkdir = false;
        if (intent != null) {
            mLoaderId = intent.getIntExtra(EXTRA_LOADER_ID, ATTACHMENT_LOADER_ID);
            mIsMkdir = intent.getBooleanExtra(EXTRA_MKDIR, false);
        }
        // Only the WPS-cloud and Dropbox modes get a controller; the done click checks mController
        // for null before asking it for a selection.
        if (mLoaderId == DROPBOX_FILE_LOADER_ID
                || mLoaderId == WPS_CLOUD_FILE_LOADER_ID) {
            mController = new CloudController(this);
        }
        super.onCreate(savedInstanceState);

        LogUtils.d(TAG, "onCreate");

        initActionBar();
        setContentView(R.layout.activity_file_manager);

        // init file press path
        initPressCacheFile();

        mCompressSwitch = (DragUISwitch) findViewById(R.id.switch_file_compress);
        mPressImageLoading = (ImageView) findViewById(R.id.image_press_loading);
        mSelectedFileInfo = (TextView) findViewById(R.id.selected_file_info);
        mSelectedFilesDone = (TextView) findViewById(R.id.selected_file_done);

        // Turning compression on compresses any selected images that have no copy yet and then
        // shows the compressed total; turning it off shows the original sizes. Compressed copies
        // stay in the cache folder either way and can still be used later.
        mCompressSwitch.setOnChangedListener(new UISwitch.OnChangedListener() {

            @Override
            public void onChanged(boolean checkState) {
                if (checkState) {
                    MailStatistics.logEvent("WPSMAIL_E3E");
                    pressAndUptateFileInfo();
                } else {
                    MailStatistics.logEvent("WPSMAIL_E3F");
                    updateSelectedFileInfo();
                }
            }
        });

        // In cloud modes the result is built right here: a non-empty controller selection wins
        // over mSelectedCloudFiles and is cleared once copied. Other modes hand the work to a
        // background task on the executor.
        mSelectedFilesDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mLoaderId == WPS_CLOUD_FILE_LOADER_ID || mLoaderId == DROPBOX_FILE_LOADER_ID) {
                    Intent data = new Intent();
                    if ((mSelectedCloudFiles != null && !mSelectedCloudFiles.isEmpty())
                            || (mController != null && mController.getSelectedCount() > 0)) {
                        ArrayList<CloudFile> list = new ArrayList<CloudFile>();
                        if (mController != null && mController.getSelectedCount() > 0) {
                            list.addAll(mController.getSelectedFiles());
                            mController.clearSelection();

                        } else {
                            list.addAll(mSelectedCloudFiles);
                        }
                        data.putParcelableArrayListExtra(SELECTED_CLOUD_FILES, list);
                        // add event
                        if (mLoaderId == WPS_CLOUD_FILE_LOADER_ID) {
                            MailStatistics.logEvent("WPSMAIL_CA18");
                        } else if (mLoaderId == DROPBOX_FILE_LOADER_ID) {
                        }
                    }
                    // RESULT_OK is returned even when nothing was selected, in which case the
                    // intent carries no extras.
                    setResult(Activity.RESULT_OK, data);
                    finish();
                } else {
                    // Stops further taps in the attachment list from changing the selection while
                    // the result is being built.
                    if (mFragment != null && mFragment instanceof AttachmentFragment) {
                        ((AttachmentFragment) mFragment).setListClickable(false);
                    }

                    if (mCompressSwitch.isChecked()) {
                        // Because the executor has one thread, this task runs after any
                        // compression batch queued earlier, so buildResultIntent sees those
                        // batches' entries in mSrcToPressPath.
                        new CompressSelectTask().executeOnExecutor(mExecutorService);
                    } else {
                        new PlainSelectTask().executeOnExecutor(mExecutorService);
                        // Queued behind PlainSelectTask; the plain result uses the original files,
                        // so the compressed copies are deleted.
                        giveUpSelect();
                    }

                }
            }
        });

        initData();

    }

    /**
     * Stops the executor before emptying the selection sets.
     */
    @Override
    protected void onDestroy() {
        cancleTask();
        clearMap();
        super.onDestroy();
    }

    // 清空所有的选中集合
    private void clearMap() {
        mSelectedAttachments.clear();
        mSelectedCloudFiles.clear();
        mSelectedFiles.clear();
        mPressedPathSet.clear();
        mSrcToPressPath.clear();
    }

    /**
     * shutdownNow discards queued jobs that have not started, such as pending deletions or
     * compression batches, and interrupts the running one; the field is then nulled.
     */
    private void cancleTask() {
        if (mExecutorService != null && !mExecutorService.isShutdown()) {
            mExecutorService.shutdownNow();
            mExecutorService = null;
        }
    }

    /**
     * The cache path is resolved on the main thread because startCompress needs it, while creating
     * the folder is the first job given to the new executor.
     */
    private void initPressCacheFile() {
        mCacheFile = FileUtils2.getCompressCacheDir().getPath();
        mExecutorService = Executors.newSingleThreadExecutor(new NamedThreadFactory(TAG));
        mExecutorService.execute(new Runnable() {
            @Override
            public void run() {
                initCacheFile();
            }
        });
    }

    /**
     * Chooses the first fragment, title and statistics event from mLoaderId and replaces the
     * container's content without a back-stack entry, so this fragment is the root that back
     * leaves the screen from. The done button starts disabled until a selection callback enables
     * it. An unknown id returns before committing and leaves the container empty.
     */
    private void initData() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        mSelectedFilesDone.setClickable(false);
        mSelectedFilesDone.setEnabled(false);
        String fragmentTag = null;
        switch (mLoaderId) {
            case GALLERY_FILE_LOADER_ID:
                setActionBarTitle(R.string.file_manager_gallery);
                mFragment = new GalleryFragment();
                // falls through to the file entry
            case FILE_LOADER_ID:
                setActionBarTitle(R.string.file_manager);
                MailStatistics.logEvent("WPSMAIL_E17");
                mFragment = new FileEntryFragment();
                Bundle result = new Bundle();
                result.putBoolean(EXTRA_MKDIR, mIsMkdir);
                mFragment.setArguments(result);
                break;
            case ATTACHMENT_LOADER_ID:
                MailStatistics.logEvent("WPSMAIL_E16");
                setActionBarTitle(R.string.file_manager_attachment);
                mFragment = new AttachmentFragment();
                Account account = (Account) intent.getParcelableExtra(EXTRA_CWD_ACCOUNT);
                Bundle args = new Bundle();
                args.putParcelable(EXTRA_CWD_ACCOUNT, account);
                mFragment.setArguments(args);
                break;
            case WPS_LOADER_ID:
                setActionBarTitle(R.string.file_manager_wps);
                MailStatistics.logEvent("WPSMAIL_E15");
                mFragment = new WpsFragment();
                // The tag lets onBackPressed find this fragment and pop its child back stack
                // before the activity's own.
                fragmentTag = FRAGMENT_TAG_WPS_ENTRY;
                break;
            case GALLERY_FOLDER_LOADER_ID:
                MailStatistics.logEvent("WPSMAIL_E14");
                setActionBarTitle(R.string.choose_attachment_from_gallery);
                mFragment = new FolderFragment();
                // Gallery-folder mode starts with compression on, so onAdd sends each selection
                // through pressAndUptateFileInfo.
                mCompressSwitch.setChecked(true);
                break;
            case WPS_CLOUD_FILE_LOADER_ID:
                MailStatistics.logEvent("WPSMAIL_E2E");
                setActionBarTitle(R.string.roaming_file);
                mFragment = CloudFileHelper.getInstance().createSelectFragment(null, true);
                break;
            case DROPBOX_FILE_LOADER_ID:
                setActionBarTitle(R.string.cloud_file);
                MailStatistics.logEvent("WPSMAIL_E3D");
                mFragment = CloudFileHelper.getInstance().createSelectFragment("", true);
                break;
            default:
                LogUtils.e(TAG, "unknown loader id: " + mLoaderId);
                return;
        }
        // Skips the transaction when no fragment was produced.
        if (mFragment != null) {
            transaction.replace(R.id.fragment_container, mFragment, fragmentTag);
            transaction.commit();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    public void setActionBarTitle(String newTitle) {
        if (mActionBarTitle != null) {
            mActionBarTitle.setText(newTitle);
        }
    }

    public void setActionBarTitle(int newTitleID) {
        if (mActionBarTitle != null) {
            mActionBarTitle.setText(newTitleID);
        }
    }

    /**
     * Sums sizes from the one set that matches the mode: attachments by reloading each record and
     * adding its size, cloud files by mSize, and otherwise the length of each local file that
     * still exists. The count, however, adds all three sets. Example: local files of 1200 and 800
     * bytes plus one deleted file give a size of 2000 and a button reading done(3). A count of 0
     * clears the text and disables the button.
     */
    private void updateSelectedFileInfo() {
        long totalSize = 0;
        switch (mLoaderId) {
            case ATTACHMENT_LOADER_ID:
                for (Long attachmentId : mSelectedAttachments) {
                    Attachment att = Attachment.restoreById(this, attachmentId);
                    if (att != null) {
                        totalSize += att.size;
                    }
                }
                break;
            case WPS_CLOUD_FILE_LOADER_ID:
            case DROPBOX_FILE_LOADER_ID:
                for (CloudFile cloudFile : mSelectedCloudFiles) {
                    totalSize += cloudFile.mSize;
                }
                break;
            default:
                for (String filePath : mSelectedFiles) {
                    File f = new File(filePath);
                    if (f.exists()) {
                        totalSize += f.length();
                    }
                }
                break;
        }
        int totalCount = mSelectedFiles.size() + mSelectedAttachments.size();
        totalCount += mSelectedCloudFiles.size();
        String selectedFilesInfo;
        // Gallery-folder mode uses its own string resource for the size line; every other mode
        // uses selected_files_info.
        if (mLoaderId == GALLERY_FOLDER_LOADER_ID) {
            selectedFilesInfo = getResources().getString(R.string.pressed_presize,
                    FileSizeFormatter.format(this, totalSize));
        } else {
            selectedFilesInfo = getResources().getString(R.string.selected_files_info,
                    FileSizeFormatter.format(this, totalSize));
        }
        if (totalCount == 0) {
            mSelectedFileInfo.setText("");
            mSelectedFilesDone.setEnabled(false);
            mSelectedFilesDone.setClickable(false);
            mSelectedFilesDone.setText(R.string.done);
            mSelectedFilesDone.setTextColor(getResources().getColor(R.color.hint_color));
        } else {
            mSelectedFileInfo.setText(selectedFilesInfo);
            mSelectedFilesDone.setEnabled(true);
            mSelectedFilesDone.setClickable(true);
            mSelectedFilesDone.setText(getString(R.string.done) + "("
                    + totalCount + ")");
            mSelectedFilesDone.setTextColor(getResources().getColor(R.color.special_highlight));
        }
    }

    /**
     * A path that no longer exists is logged and not added, but the display is still refreshed.
     * The add holds the activity lock because the compression job takes the same lock when it
     * reads mSelectedFiles.
     */
    @Override
    public void onAdd(String file) {
        if (new File(file).exists()) {
            synchronized (FileManager.this) {
                mSelectedFiles.add(file);
            }
            // The compress switch appears with the first selection in gallery-folder mode, and
            // onDelete hides it again when the last one is removed.
            if (mLoaderId == GALLERY_FOLDER_LOADER_ID && mSelectedFiles.size() > 0) {
                mCompressSwitch.setVisibility(View.VISIBLE);
            }
        } else {
            LogUtils.w(TAG, "invalid file path: " + file);
        }
        if (mCompressSwitch.isChecked()) {
            pressAndUptateFileInfo();
        } else {
            updateSelectedFileInfo();
        }

    }

    /**
     * Removing a path keeps its compressed copy and its map entry; CompressSelectTask or
     * giveUpSelect deletes that copy later.
     */
    @Override
    public void onDelete(String file) {
        synchronized (FileManager.this) {
            mSelectedFiles.remove(file);
        }
        if (mLoaderId == GALLERY_FOLDER_LOADER_ID && mSelectedFiles.size() < 1) {
            mCompressSwitch.setVisibility(View.INVISIBLE);
        }

        if (mCompressSwitch.isChecked()) {
            pressAndUptateFileInfo();
        } else {
            updateSelectedFileInfo();
        }
    }

    @Override
    public boolean contains(String file) {
        return mSelectedFiles.contains(file);
    }

    /**
     * Empties the local selection without taking the activity lock and refreshes the display.
     */
    public void onClear() {
        mSelectedFiles.clear();
        updateSelectedFileInfo();
    }

    /**
     * Back is handled in three steps: pop the WPS entry fragment's child back stack if it has
     * entries; otherwise pop the activity back stack built by onNewIntent; otherwise leave.
     * Leaving finishes directly when nothing is selected and asks through a dialog when something
     * is.
     */
    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(
                FRAGMENT_TAG_WPS_ENTRY);
        if (fragment != null && fragment.getChildFragmentManager().getBackStackEntryCount() > 0) {
            fragment.getChildFragmentManager().popBackStack();
        } else if (!getSupportFragmentManager().popBackStackImmediate()) {
            if (mSelectedAttachments.isEmpty() && mSelectedFiles.isEmpty() && mSelectedCloudFiles.isEmpty()) {
                // Even with empty selections, this deletes compressed copies of images that were
                // compressed and later deselected.
                giveUpSelect();
                finish();
            } else {
                showSaveSelectDoneDialog();
            }
        }
    }

    @Override
    public void onAttachmentAdd(long attachmentId) {
        mSelectedAttachments.add(attachmentId);
        updateSelectedFileInfo();
    }

    /**
     * A CopyOnWriteArraySet iterates over a snapshot, so removing inside the loop does not throw;
     * the loop stops after the first match.
     */
    @Override
    public void onAttachmentDelete(long attachmentId) {
        for (long id : mSelectedAttachments) {
            if (id == attachmentId) {
                mSelectedAttachments.remove(id);
                break;
            }
        }
        updateSelectedFileInfo();
    }

    @Override
    public boolean contains(long attachmentId) {
        return mSelectedAttachments.contains(attachmentId);
    }

    /**
     * Empties the attachment selection without refreshing the size and count display.
     */
    public void onEmpty() {
        mSelectedAttachments.clear();
    }

    /**
     * The dialog is not shown once the activity is finishing; its listener routes confirm to the
     * done button and cancel to discarding.
     */
    private void showSaveSelectDoneDialog() {
        DialogFragment picker = DialogFactory
                .createAttachmentPickerFragment(new SaveSelectDialogListener());
        if (!isFinishing()) {
            picker.show(getSupportFragmentManager(),
                    "save_selected_files");
        }
    }

    /**
     * Whether a file counts as a duplicate depends on CloudFile's equals and hashCode, since the
     * selection is a HashSet.
     */
    @Override
    public void onRemoteFileAdd(CloudFile cloudFile) {
        mSelectedCloudFiles.add(cloudFile);
        updateSelectedFileInfo();
    }

    @Override
    public void onRemoteFileDelete(CloudFile cloudFile) {
        mSelectedCloudFiles.remove(cloudFile);
        updateSelectedFileInfo();
    }

    public boolean containsRemoteFile(CloudFile cloudFile) {
        return mSelectedCloudFiles.contains(cloudFile);
    }

    public void onClearRemoteFile() {
        mSelectedCloudFiles.clear();
        updateSelectedFileInfo();
    }

    /**
     * Permission results go to the current fragment only; super handles them only when no fragment
     * exists.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (mFragment != null) {
            mFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * 创建用于存储压缩保存的文件夹
     *
     * @return 如果文件夹创建成功或者已经存在，返回 ture ,否则 false
     */

    private boolean initCacheFile() {
        // mkdir creates only the last path segment, so this returns false when a parent folder is
        // missing.
        File file = new File(mCacheFile);
        if (file.exists()) {
            return true;
        }
        return file.mkdir();
    }

    /**
     *
     * @param selectedFiles
     *            要压缩的文件路径Set
     * @return 原文件路径到压缩保存文件路径的映射
     */
    private HashMap<String, String> startCompress(Set<String> selectedFiles) {

        // Each file gets a new name from a counter shared across batches, so copies do not
        // overwrite each other during the activity's lifetime. Example: a first batch of three
        // files uses names 1, 2 and 3, and the next batch starts at 4. Whatever compressImage
        // returns is stored against the source path.
        HashMap<String, String> saveList = new HashMap<String, String>();
        saveList.clear();

        String saveFilePath = null;
        for (String srcFilePath : selectedFiles) {
            mPressNameCount++;
            saveFilePath = BitmapUtils.compressImage(srcFilePath, mCacheFile, mPressNameCount + "");
            saveList.put(srcFilePath, saveFilePath);
        }
        return saveList;
    }

    /**
     * Refreshes the display at once when every selected file already has a compressed copy.
     * Otherwise it shows the spinner and hands the job to the worker thread. The worker takes the
     * new paths, marks them as compressed, fills the map and posts back a call that clears the
     * spinner and runs this method again. Example: select A and B to start a batch, then select C
     * while it runs; that call returns early, and the rerun after the batch compresses C alone.
     */
    private void pressAndUptateFileInfo() {
        if (mPressIsLoading) {
            return;
        }

        if (mPressedPathSet.containsAll(mSelectedFiles)) {
            notifyPressPicFinishUI();
        } else {
            updataPressLoadState(true);
            mExecutorService.execute(new Runnable() {
                @Override
                public void run() {
                    Set<String> pressPathSet;
                    synchronized (FileManager.this) {
                        pressPathSet = SetUtils.difference(mSelectedFiles, mPressedPathSet);
                    }
                    if (!pressPathSet.isEmpty()) {
                        synchronized (this) {
                            mPressedPathSet.addAll(pressPathSet);
                        }
                        // Paths are marked before compression, so a rerun never queues a second
                        // copy of a file that is still being compressed.
                        mSrcToPressPath.putAll(startCompress(pressPathSet));

                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                updataPressLoadState(false);
                                pressAndUptateFileInfo();
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Like updateSelectedFileInfo, except that each local file is measured by its compressed copy
     * when the map has one, falling back to the original. Example: a 3 MB photo whose copy is 400
     * KB adds 400 KB. It always uses the pressed_size string.
     */
    private void notifyPressPicFinishUI() {
        long totalSize = 0;
        switch (mLoaderId) {
            case ATTACHMENT_LOADER_ID:
                for (Long attachmentId : mSelectedAttachments) {
                    Attachment att = Attachment.restoreById(this, attachmentId);
                    if (att != null) {
                        totalSize += att.size;
                    }
                }
                break;
            case WPS_CLOUD_FILE_LOADER_ID:
            case DROPBOX_FILE_LOADER_ID:
                for (CloudFile cloudFile : mSelectedCloudFiles) {
                    totalSize += cloudFile.mSize;
                }
                break;
            default:
                String selectedFilePath = null;
                for (String filePath : mSelectedFiles) {
                    selectedFilePath = mSrcToPressPath.get(filePath);
                    if (selectedFilePath == null) {
                        selectedFilePath = filePath;
                    }
                    File f = new File(selectedFilePath);
                    if (f.exists()) {
                        totalSize += f.length();
                    }
                }
                break;
        }
        int totalCount = mSelectedFiles.size() + mSelectedAttachments.size() + mSelectedCloudFiles.size();
        String selectedFilesInfo = getResources().getString(
                R.string.pressed_size, FileSizeFormatter.format(this, totalSize));
        if (totalCount == 0) {
            mSelectedFileInfo.setText("");
            mSelectedFilesDone.setEnabled(false);
            mSelectedFilesDone.setClickable(false);
            mSelectedFilesDone.setText(R.string.done);
            mSelectedFilesDone.setTextColor(getResources().getColor(R.color.hint_color));
        } else {
            mSelectedFileInfo.setText(selectedFilesInfo);
            mSelectedFilesDone.setEnabled(true);
            mSelectedFilesDone.setClickable(true);
            mSelectedFilesDone.setText(getString(R.string.done) + "("
                    + totalCount + ")");
            mSelectedFilesDone.setTextColor(getResources().getColor(R.color.special_highlight));
        }
    }

    /**
     * Builds the animation once, on first use: one full turn around the view's centre every
     * second, repeating without end. The switch is disabled while a batch runs, so compression
     * cannot be toggled mid-batch.
     */
    private void updataPressLoadState(boolean state) {
        mPressIsLoading = state;
        if (mRotateAnim == null) {
            mRotateAnim = new RotateAnimation(0, 359,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            mRotateAnim.setRepeatCount(Animation.INFINITE);
            mRotateAnim.setDuration(1000);
        }

        if (state) {
            mCompressSwitch.setEnabled(!state);
            mPressImageLoading.setVisibility(View.VISIBLE);
            mPressImageLoading.startAnimation(mRotateAnim);
        } else {
            mPressImageLoading.setVisibility(View.INVISIBLE);
            mPressImageLoading.clearAnimation();
            mCompressSwitch.setEnabled(!state);
        }
    }

    // 放弃保存时删除已压缩的文件
    private void giveUpSelect() {
        if (mPressedPathSet == null || mPressedPathSet.isEmpty()) {
            return;
        }

        mExecutorService.execute(new Runnable() {

            @Override
            public void run() {
                for (String path : mPressedPathSet) {
                    String pressedPath = mSrcToPressPath.get(path);

                    if (pressedPath != null) {
                        new File(pressedPath).delete();
                    }
                }
            }
        });
    }

    /**
     * Result builder used when compression is on. It replaces each selected path with its
     * compressed copy when one exists and deletes the copies of images that were compressed and
     * later deselected. Example: compressed {A, B, C} with selection {A, C} returns [A', C'] and
     * deletes B'. The dialog opened in onPreExecute stays up until deliverResult.
     */
    private class CompressSelectTask extends AsyncTask<Void, Void, Intent> {
        private ProgressDialog progressDialog;

        @Override
        protected Intent doInBackground(Void... params) {
            return buildResultIntent(params);
        }

        @Override
        protected void onPostExecute(final Intent intent) {
            deliverResult(intent);
        }

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(FileManager.this,
                    ProgressDialog.THEME_DEVICE_DEFAULT_LIGHT);
            progressDialog.setIndeterminate(true);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setMessage(getString(R.string.progress_dialog_deal_select_files));
            progressDialog.show();
        }

        protected Intent buildResultIntent(final Void... params) {
            ArrayList<String> filePathList = new ArrayList<String>();
            Intent result = new Intent();

            String pressedPath;
            for (String path : mSelectedFiles) {
                pressedPath = mSrcToPressPath.get(path);
                if (pressedPath != null) {
                    path = pressedPath;
                }
                filePathList.add(path);
            }
            Set<String> waitDeletePath = new HashSet<String>();
            waitDeletePath.clear();

            synchronized (FileManager.this) {
                waitDeletePath.addAll(SetUtils.difference(mPressedPathSet, mSelectedFiles));
            }

            if (!waitDeletePath.isEmpty()) {
                for (String path : waitDeletePath) {
                    pressedPath = mSrcToPressPath.get(path);

                    if (pressedPath != null) {
                        new File(pressedPath).delete();
                    }
                }
            }

            result.putStringArrayListExtra(SELECTED_FILES, filePathList);
            // Attachments are added only in attachment mode; each one is reloaded by id, and ids
            // whose record no longer loads are dropped.
            if (mLoaderId == ATTACHMENT_LOADER_ID) {
                ArrayList<Attachment> list = new ArrayList<Attachment>();

                for (long id : mSelectedAttachments) {
                    Attachment att = Attachment.restoreById(FileManager.this, id);
                    if (att != null) {
                        // mark attachments that are not previewable and not yet saved
                        if (!att.isPreviewable() && att.uiState == 0) {
                            att.flags |= 4;
                        }
                        list.add(att);
                    }
                }
                result.putParcelableArrayListExtra(SELECTED_ATTACHMENTS, list);
            }
            return result;
        }

        /**
         * Nothing happens when ActivityHelper reports the activity as invalid; otherwise the
         * progress dialog is dismissed before the result is set and the activity finishes.
         */
        protected void deliverResult(final Intent intent) {
            if (!ActivityHelper.isActivityInvalid(FileManager.this)) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }

                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        }
    }

    /**
     * Result builder used when compression is off; it copies the original selected paths under the
     * activity lock and adds attachments the same way as CompressSelectTask.
     */
    private class PlainSelectTask extends AsyncTask<Void, Void, Intent> {
        private ProgressDialog progressDialog;

        @Override
        protected Intent doInBackground(Void... params) {
            return buildResultIntent(params);
        }

        @Override
        protected void onPostExecute(final Intent intent) {
            deliverResult(intent);
        }

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(FileManager.this,
                    ProgressDialog.THEME_DEVICE_DEFAULT_LIGHT);
            progressDialog.setIndeterminate(true);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setMessage(getString(R.string.progress_dialog_deal_select_files));
            progressDialog.show();
        }

        protected Intent buildResultIntent(final Void... params) {
            ArrayList<String> filePathList = new ArrayList<String>();
            Intent result = new Intent();

            synchronized (FileManager.this) {
                filePathList.addAll(mSelectedFiles);
            }

            result.putStringArrayListExtra(SELECTED_FILES, filePathList);
            if (mLoaderId == ATTACHMENT_LOADER_ID) {
                ArrayList<Attachment> list = new ArrayList<Attachment>();

                for (long id : mSelectedAttachments) {
                    Attachment att = Attachment.restoreById(FileManager.this, id);
                    if (att != null) {
                        // mark attachments that are not previewable and not yet saved
                        if (!att.isPreviewable() && att.uiState == 0) {
                            att.flags |= 4;
                        }
                        list.add(att);
                    }
                }
                result.putParcelableArrayListExtra(SELECTED_ATTACHMENTS, list);
            }
            return result;
        }

        protected void deliverResult(final Intent intent) {
            if (!ActivityHelper.isActivityInvalid(FileManager.this)) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }

                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        }
    }

    /**
     * 用户操作对压缩文件对话框
     */
    private class SaveSelectDialogListener implements DialogCallback {

        @Override
        public void onItemSelected(int index) {
        }

        @Override
        public void onConfirm() {
            // callOnClick calls the attached listener directly, so confirm follows exactly the
            // same route as tapping done.
            mSelectedFilesDone.callOnClick();
        }

        @Override
        public void onCancel() {
            // 放弃保存
            giveUpSelect();

            finish();
        }

    }

    /**
     * Reuses a single dialog and only updates its message when it is already showing.
     */
    @Override
    public void showDialog(String content) {
        if (mProDialog == null) {
            mProDialog = new ProgressDialog(this,
                    ProgressDialog.THEME_DEVICE_DEFAULT_LIGHT);
        }
        mProDialog.setMessage(content);
        if (!mProDialog.isShowing()) {
            mProDialog.show();
        }
    }

    /**
     * Dismissing also drops the reference, so the next showDialog creates a new dialog.
     */
    @Override
    public void dismissDialog() {
        if (mProDialog != null) {
            mProDialog.dismiss();
            mProDialog = null;
        }
    }
}
