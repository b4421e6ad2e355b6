/*
 * Shows the entries of a compressed mail attachment (zip or rar) as a list and opens the entry the
 * user taps. onCreate reads the attachment id, data URI and account URI from the intent and passes
 * them in a Bundle to a ZipEntryLoader. On a background thread the loader turns them into a local
 * archive path, lists the entries, fills in icon and size text, and sorts them. onLoadFinished
 * fills the adapter and posts a message to mHandler, which hides the progress bar and sets the
 * title. Tapping an entry opens it through showUnzippedAttachment if its extracted file already
 * exists; otherwise a worker thread resolves the archive again and extracts it. A static tmpFile
 * records the last content-URI copy so that onDestroy can delete it.
 */
package com.velberia.email.mail.attachment;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.ActivityNotFoundException;
import android.content.AsyncTaskLoader;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.emailcommon.provider.EmailContent;
import com.velberia.common.io.MoreCloseables;
import com.velberia.email.R;
import com.velberia.email.activity.ActivityUtils;
import com.velberia.email.activity.BaseActivity;
import com.velberia.email.logger.LogUtils;
import com.velberia.email.mail.attachment.utils.AttachmentUtils;
import com.velberia.email.statistics.MailStatistics;
import com.velberia.email.ui.dialog2.EditDialog;
import com.velberia.emailcommon.utility.FileUtils2;
import com.velberia.mail.browse.EmlViewerActivity;
import com.velberia.mail.ui.SwipeBackHelper;
import com.velberia.mail.utils.AttachmentTypes;
import com.velberia.mail.utils.FileSizeFormatter;
import com.velberia.mail.utils.MailUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * 附件抽屉未压缩附件查看界面
 */
public class ZipViewerActivity extends BaseActivity implements LoaderManager.LoaderCallbacks<List<AttachmentInfo>> {

    /**
     * Bundle key for the archive URI string that is passed to the loader; the id uses the literal
     * key "attachmentId".
     */
    private static final String KEY_ATTACHMENT_URI = "attachmentUri";
    /**
     * Sort codes read by ZipEntryLoader.sortEntries and updateActionbarTitle; any other value
     * leaves both unchanged.
     */
    private static final int FI_SORT_NAME = 0;
    private static final int FI_SORT_MIME = 1;
    private static final int FI_SORT_SIZE = 2;
    private static final int FI_SORT_DATE = 3;
    private ListView mListView;
    private ZipFilesAdapter mZipFilesAdapter;
    /**
     * Current sort; onOptionsItemSelected restarts the loader only when this differs from
     * FI_SORT_NAME.
     */
    private int mSortBy = FI_SORT_NAME;
    /**
     * What codes for mHandler: START before the first load, DONE after each onLoadFinished.
     */
    private static final int CMD_LOAD_DATA_START = 1;
    private static final int CMD_LOAD_DATA_DONE = 2;
    private static final String KEY_FI_SORT = "fiSort";
    /**
     * Loader id shared by initLoader in onCreate and restartLoader in onOptionsItemSelected, so a
     * restart replaces the same loader.
     */
    private static final int ZIPPED_LOADER = 0;
    private TextView mEmptyView;
    private ProgressBar mLoadingIndicator;
    private LinearLayout mEmptyGroup;

    private ViewGroup mActionBarView;
    private long mAttId;
    private Uri mAttUri, mAccountUri;
    private TextView mActionbarTitle;
    /**
     * Static, so it is shared by all instances: getZippedFileName sets it to each content-URI
     * copy, and onDestroy deletes whatever it points to at that time.
     */
    private static File tmpFile;

    /**
     * Archive password held only in memory; it is reset to null in onCreate and onDestroy.
     */
    private String mZipFilePassword;

    public void writePassword(String password) {
        mZipFilePassword = password;
    }

    public String readPassword() {
        return mZipFilePassword;
    }

    /**
     * Keeps only the last path component, so "dir/sub/a.zip" becomes "a.zip" and the copy lands
     * directly in the temp directory; null, empty, "." and ".." all become "tmp".
     */
    private static String toLocalFileName(String name) {
        String fileName = name != null ? new File(name).getName() : null;
        if (TextUtils.isEmpty(fileName) || ".".equals(fileName) || "..".equals(fileName)) {
            return "tmp";
        }
        return fileName;
    }

    private static String getZippedFileName(Context context, long attId, String attUri) {
        String retValue = null;
        if (attId != -1) {
            String[] cols = new String[] {
                "contentUri"
            };
            Cursor cursor = context.getContentResolver().query(
                    EmailContent.Attachment.ATTACHMENT_URI,
                    cols,
                    "_id = ?",
                    new String[] {String.valueOf(attId)}, null);
            if (cursor != null) {
                try {
                    // Only an exactly-one-row result is used; zero or several rows leave the
                    // result null.
                    if (cursor.getCount() == 1) {
                        cursor.moveToFirst();
                        retValue = cursor.getString(cursor.getColumnIndex("contentUri"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
        } else if (attUri.startsWith("file://")) {
            retValue = attUri;
        } else if (attUri.startsWith("content://")) {
            InputStream inputStream = null;
            OutputStream outputStream = null;
            ContentResolver resolver = context.getContentResolver();
            // Fallback name when the cursor is null, empty or throws; toLocalFileName keeps it
            // usable.
            String name = "tmp";
            // Column 0 of Attachment.PROJECTION, queried against the content URI itself, is taken
            // as the file name.
            Cursor nameCursor = resolver.query(Uri.parse(attUri), EmailContent.Attachment.PROJECTION,
                    null, null, null);
            if (nameCursor != null) {
                try {
                    if (nameCursor.moveToFirst()) {
                        name = nameCursor.getString(0);
                    }
                } catch(Exception e){
                    e.printStackTrace();
                } finally {
                    if (nameCursor != null) {
                        nameCursor.close();
                    }
                }
            }
            // Destination is the temp directory plus the sanitized name, so two attachments with
            // the same name overwrite each other's copy.
            File localFile = new File(FileUtils2.getTempDirectory().getAbsolutePath(), toLocalFileName(name));
            // Recorded before the copy starts, so onDestroy can delete the file even if this
            // activity's later steps fail.
            tmpFile = localFile;
            File partFile = null;

            // 8 KiB copy buffer; read returns -1 at end of stream, which ends the loop.
            byte[] bIn = new byte[8192];
            int sz = 0;
            try {
                inputStream = resolver.openInputStream(Uri.parse(attUri));
                // Bytes go first to a uniquely named part file in the same directory and are then
                // renamed onto localFile, so localFile only appears once complete. The shared
                // directory keeps the rename inside one file system.
                partFile = File.createTempFile("zip", null, localFile.getParentFile());
                outputStream = new FileOutputStream(partFile);
                while ((sz = inputStream.read(bIn, 0, bIn.length)) != -1) {
                    outputStream.write(bIn, 0, sz);
                }
                // Streams are closed explicitly before the rename so all bytes are flushed; the
                // finally block closes them again quietly, which also covers the error path.
                outputStream.close();
                inputStream.close();
                // renameTo reports failure with false rather than throwing, so it is turned into
                // an IOException that ends in a null result.
                if (!partFile.renameTo(localFile)) {
                    throw new IOException("rename failed");
                }
                retValue = localFile.getAbsolutePath();
            } catch (IOException e) {
                e.printStackTrace();
                // Any copy failure yields null, which the loader and the click handler both treat
                // as nothing to list or open.
                retValue = null;
            } finally {
                MoreCloseables.closeQuietly(outputStream);
                MoreCloseables.closeQuietly(inputStream);
                // After a successful rename the part file no longer exists; after a failure this
                // removes the partial copy.
                if (partFile != null && partFile.exists()) {
                    partFile.delete();
                }
            }
        }

        if (retValue != null && retValue.startsWith("file://")) {
            retValue = retValue.substring("file://".length());
        }
        return retValue;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        MailStatistics.logEvent("WPSMAIL_Z_00");

        Bundle args = new Bundle();
        Intent intent = getIntent();
        // -1 when the extra is absent; that value selects the URI branches of getZippedFileName.
        mAttId = intent.getLongExtra("attachmentId", -1);
        args.putLong("attachmentId", mAttId);
        mAccountUri = intent.getParcelableExtra("extra_account_uri");
        mAttUri = intent.getData();
        if (mAttUri != null) {
            // When the intent has no data the key is left out, so the loader's attachmentUri stays
            // null.
            args.putString(KEY_ATTACHMENT_URI, mAttUri.toString());
        }

        customizeActionbar();
        mZipFilePassword = null;
        setContentView(R.layout.zip_viewer_activity_layout);
        mListView = (ListView) findViewById(R.id.zipview_listview);
        mZipFilesAdapter = new ZipFilesAdapter(this);
        mListView.setAdapter(mZipFilesAdapter);

        mEmptyGroup = (LinearLayout) findViewById(R.id.empty_view_group);
        // The ListView shows mEmptyGroup whenever the adapter holds no entries.
        mListView.setEmptyView(mEmptyGroup);
        mEmptyView = (TextView) findViewById(R.id.zip_viewer_empty_view);
        mLoadingIndicator = (ProgressBar) findViewById(R.id.zip_viewer_loading);

        // initLoader reuses an existing loader with this id, for example after a configuration
        // change, instead of loading again.
        getLoaderManager().initLoader(ZIPPED_LOADER, args, this);

        // Shows the indeterminate progress state until onLoadFinished posts CMD_LOAD_DATA_DONE.
        mHandler.obtainMessage(CMD_LOAD_DATA_START).sendToTarget();

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final AttachmentInfo attachmentInfo = mZipFilesAdapter.getItem(position);
                final String unzippedFileName = attachmentInfo.getUri();
                String contentType = FileUtils2.getMimeType(unzippedFileName, (String) null);

                // Whether the extracted file is already on disk decides between opening it
                // directly and extracting it on a worker thread first.
                if (!new File(unzippedFileName).exists()) {
                    // Provider queries, the content-URI copy and extraction all run off the main
                    // thread here.
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            EmailContent.Attachment att = null;
                            boolean isRarCompressedFile = false;
                            // Resolves the archive path the same way the loader does; for a
                            // content URI this copies the archive again.
                            String zippedFileName = mAttUri != null ? mAttUri.toString() : null;
                            zippedFileName = getZippedFileName(getBaseContext(), mAttId, zippedFileName);
                            // Gives up silently when the archive path cannot be resolved.
                            if (zippedFileName == null) {
                                return;
                            }
                            if (zippedFileName.trim().length() > 0) {
                                try {
                                    // Undoes URL escaping in a path that names no existing file,
                                    // e.g. "my%20file.zip" becomes "my file.zip".
                                    if (!new File(zippedFileName).exists()) {
                                        zippedFileName = URLDecoder.decode(zippedFileName, "UTF-8");
                                    }
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }

                            }
                            try {
                                // The isRarCompressedFile extra takes precedence; only without it
                                // is the attachment row loaded, and its MIME type passed to
                                // AttachmentUtils.isAllowedAttachmentType decides whether the rar
                                // path is taken.
                                if (getIntent().hasExtra("isRarCompressedFile")) {
                                    isRarCompressedFile = getIntent().getBooleanExtra("isRarCompressedFile", false);
                                } else {
                                    att = EmailContent.Attachment.restoreById(getApplicationContext(),
                                            mAttId);
                                }

                                // True sends the entry to unRarAndOpen; false, or no row for
                                // mAttId, sends it to unzipAndOpen.
                                if (isRarCompressedFile
                                        || (att != null && AttachmentUtils.isAllowedAttachmentType(att.getMimeType())) ) {
                                    AttachmentManagerUtilities.unRarAndOpen(ZipViewerActivity.this, zippedFileName, null, attachmentInfo, mAccountUri);
                                } else {
                                    AttachmentManagerUtilities.unzipAndOpen(ZipViewerActivity.this, zippedFileName, null, attachmentInfo, mAccountUri);
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }

                        }
                    }, "ZipViewerActivityInit").start();
                }else {
                    // Already extracted: opened straight away on the UI thread.
                    showUnzippedAttachment(ZipViewerActivity.this, unzippedFileName, contentType, mAccountUri);
                }

            }

        });
    }
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A swipe-back gesture consumes the event before normal dispatch.
        if (SwipeBackHelper.handleSwipeBack(this, ev)) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Called when the main activity resumes. This method does nothing except is
     * called
     * so you can understand the lifecycle of your activity.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Only runs when BaseActivity supplies a toolbar; otherwise mActionBarView stays null and
     * updateActionbarTitle and the DONE handler skip their title updates. The inflated view hides
     * its cloud icon, starts with an empty title, and its home icon acts as Back.
     */
    private void customizeActionbar() {
        Toolbar toolBar = getToolBar();
        if (toolBar != null) {
            mActionBarView = (ViewGroup) getLayoutInflater().inflate(R.layout.attach_actionbar_view, null);
            mActionBarView.findViewById(R.id.att_cloud).setVisibility(View.INVISIBLE);
            mActionbarTitle = ((TextView) mActionBarView.findViewById(R.id.ab_title));
            mActionbarTitle.setText(null);
            mActionbarTitle.setVisibility(View.VISIBLE);

            mActionBarView.findViewById(R.id.ic_home).setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });

            Toolbar.LayoutParams layoutParams = new Toolbar.LayoutParams(
                    Toolbar.LayoutParams.MATCH_PARENT, Toolbar.LayoutParams.MATCH_PARENT);
            toolBar.addView(mActionBarView, layoutParams);
            // The toolbar's parent, not the toolbar itself, receives the themed background.
            dynamicAddActionBarView((View) toolBar.getParent());
        }
    }

    /**
     * 被添加的view夜间或改变颜色
     *
     * @param actionbarView
     */
    private void dynamicAddActionBarView(View actionbarView) {
        dynamicAddView(actionbarView, "background", R.drawable.action_bar_bg, true);
        dynamicAddView(mActionbarTitle, "textColor", R.color.t2, true);
        dynamicAddView(actionbarView.findViewById(R.id.ic_home), "imageColor", R.color.i2, true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true lets the menu be shown, although no items are added here.
        return true;
    }

    /**
     * The title is built as manager name + colon + order label for the given sort code.
     */
    private void updateActionbarTitle(int sortBy) {
        if (mActionBarView != null) {
            switch (sortBy) {
                case FI_SORT_NAME:
                    mActionbarTitle.setText(getString(R.string.attachment_mgr_name) + getString(R.string.colon)
                            + getString(R.string.att_mgr_title_order_name));
                    break;
                case FI_SORT_MIME:
                    mActionbarTitle.setText(getString(R.string.attachment_mgr_name) + getString(R.string.colon)
                            + getString(R.string.att_mgr_title_order_mime));
                    break;
                case FI_SORT_SIZE:
                    mActionbarTitle.setText(getString(R.string.attachment_mgr_name) + getString(R.string.colon)
                            + getString(R.string.att_mgr_title_order_size));
                    break;
                case FI_SORT_DATE:
                    mActionbarTitle.setText(getString(R.string.attachment_mgr_name) + getString(R.string.colon)
                            + getString(R.string.att_mgr_title_order_rev_date));
                    break;

                default:
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops queued START or DONE messages so the handler does not touch views after
        // destruction.
        mHandler.removeCallbacksAndMessages(null);
        mZipFilePassword = null;

        // Only a content URI without an attachment id produced a temp copy, so only that case
        // deletes tmpFile.
        if (mAttId == -1 && mAttUri != null && !TextUtils.isEmpty(mAttUri.toString()) && mAttUri.toString().startsWith("content://")) {
            if (tmpFile != null && tmpFile.exists()) {
                tmpFile.delete();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        MailStatistics.logEvent("WPSMAIL_Z_03");
        if (item.isCheckable()) {
            item.setChecked(true);
        }
        // Same id and URI keys as the onCreate bundle, so a restarted loader resolves the same
        // archive.
        Bundle bundle = new Bundle();
        bundle.putLong("attachmentId", mAttId);
        bundle.putString(KEY_ATTACHMENT_URI, mAttUri != null ? mAttUri.toString() : null);
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                break;
        }
        // Resets to name order and reloads when another order is active; restartLoader discards
        // the old ZipEntryLoader and builds a new one that reads KEY_FI_SORT.
        if (mSortBy != FI_SORT_NAME) {
            bundle.putInt(KEY_FI_SORT, FI_SORT_NAME);
            mSortBy = FI_SORT_NAME;
            updateActionbarTitle(FI_SORT_NAME);
            getLoaderManager().restartLoader(ZIPPED_LOADER, bundle, ZipViewerActivity.this);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows an unzipped attachment given its file path and an optional MIME
     * type.
     *
     * @param context the parent context to open intents from
     * @param unzippedFileName the local file path of the unzipped attachment
     * @param contentType optional content type of the attachment, can be null
     */
    public static void showUnzippedAttachment(Context context, String unzippedFileName,
            String contentType, Uri accountUri) {

        // Builds an ACTION_VIEW intent for the extracted file and starts it, with special handling
        // for .eml and office files. A missing handler app shows a dialog, but only when context
        // is a ZipViewerActivity.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The read grant lets the receiving app open the content URI built below.
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        // The inferred type goes into the intent, while the raw contentType drives the .eml and
        // office checks.
        String inferredType = MailUtils.inferMimeType(contentType);

        /*
         * We special-case .eml attachments here to use our own internal activity instead of relying
         * solely on the resolver to perform the correct action.
         */
        if (AttachmentTypes.isEmailMimeType(contentType) && accountUri != null) {
            // Without an account URI, .eml files fall through to the normal resolver.
            intent.setClass(context, EmlViewerActivity.class);
            intent.putExtra("extra_account_uri", accountUri);
        }

        File file = new File(unzippedFileName);
        Uri unzippedUrl = Uri.fromFile(file);
        // The file URI is converted with MailUtils.getContentUri before it is handed to other
        // apps.
        Uri contentUri = MailUtils.getContentUri(context, unzippedUrl);
        MailUtils.setIntentDataAndType(intent, contentUri, inferredType);

        // Office files go to openWithViewer when the FileUtils2.isWpsInstalled check fails;
        // otherwise the intent is limited to one fixed office app package.
        if (FileUtils2.isOfficeFile(contentType, contentUri.toString())) {
            if (!FileUtils2.isWpsInstalled()) {
                AttachmentUtils.openWithViewer(context, contentUri, contentType);
                return;
            }
            intent.setPackage("cn.wps.moffice_eng");
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Any other context, such as an application context, only gets a log line.
            if (!(context instanceof ZipViewerActivity)) {
                LogUtils.w("The invalid context!");
                return ;
            }
            final Activity activity = (Activity)context;
            // runOnUiThread makes the dialog safe to build even when this method is called from a
            // worker thread.
            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // Skips the dialog while the activity is finishing, since showing it then
                    // would have no window to attach to.
                    if (activity.isFinishing()) {
                        LogUtils.w("I am dying now!");
                        return;
                    }

                    final EditDialog dialog = new EditDialog.SimpleDialogBuilder(activity, R.style.CustomDialog)
                            .setTitle(activity.getString(R.string.more_info_attachment))
                            .setMessage(R.string.no_application_found).create();
                    dialog.show();
                    dialog.setOkButton(R.string.ok, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Dismisses only while the activity is still alive.
                            if (!ActivityUtils.isActivityDestroyed(activity)) {
                                dialog.dismiss();
                            }
                        }
                    });
                    dialog.hideCancelButton();
                }
            });
        } catch (NullPointerException e) {
            // A NullPointerException from startActivity is printed and swallowed.
            e.printStackTrace();
        }
    }

    /**
     * Chooses the lister by the last three characters of the path, ignoring case: "a.RAR" uses
     * getRarFileInfo and "a.zip" uses getZipFileInfo. Rar failures are caught inside. A zip
     * UnsupportedEncodingException or IOException is logged, and the list from the earlier
     * assignment is returned.
     */
    private static ArrayList<AttachmentInfo> getCompressedFileInfo(String zippedFileName) {
        ArrayList<AttachmentInfo> unzippedAttachs = new ArrayList<AttachmentInfo>();
        try {
            String rar = zippedFileName.substring(zippedFileName.length() - 3);

            try {
                unzippedAttachs = AttachmentManagerUtilities.getRarFileInfo(null, zippedFileName);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if(rar.equalsIgnoreCase("rar")){
                try {
                    unzippedAttachs = AttachmentManagerUtilities.getRarFileInfo(null, zippedFileName);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                unzippedAttachs = AttachmentManagerUtilities.getZipFileInfo(null, zippedFileName);
            }

        } catch (UnsupportedEncodingException e) {
            LogUtils.e(e, "Unsupported Encoding Exception");
            e.printStackTrace();
        } catch (IOException e) {
            LogUtils.e(e, "File does not exist : ", zippedFileName);
            e.printStackTrace();
        }

        // May be whatever the helper returned, including null; loadInBackground checks for that.
        return unzippedAttachs;
    }

    @Override
    public Loader<List<AttachmentInfo>> onCreateLoader(int id, Bundle args) {
        // Each new loader takes its archive id, URI and sort order from the bundle given to
        // initLoader or restartLoader.
        return new ZipEntryLoader(ZipViewerActivity.this, args);
    }

    @Override
    public void onLoadFinished(Loader<List<AttachmentInfo>> loader, List<AttachmentInfo> data) {
        // Clearing first makes a reload replace the list instead of appending to it; null data
        // leaves it empty.
        mZipFilesAdapter.clear();
        if (data != null) {
            mZipFilesAdapter.addAll(data);
        }
        // Runs after the adapter is filled, so the DONE handler sees the final list state.
        mHandler.obtainMessage(CMD_LOAD_DATA_DONE).sendToTarget();
    }

    @Override
    public void onLoaderReset(Loader<List<AttachmentInfo>> loader) {
        // Leaves the adapter empty so it holds no entries from the discarded loader.
        mZipFilesAdapter.clear();
    }

    /**
     * Background loader that lists the archive entries and caches the result in entries, so a
     * restarted loader can deliver it again without reading the archive.
     */
    static class ZipEntryLoader extends AsyncTaskLoader<List<AttachmentInfo>> {

        private String attachmentUri = null;
        private long attachmentId = -1;
        private int sortOrder = -1;
        /**
         * Cached result from the last loadInBackground; null until the first load finishes.
         */
        private List<AttachmentInfo> entries;

        public ZipEntryLoader(Context context, Bundle args) {
            super(context);
            if (args != null) {
                attachmentId = args.getLong("attachmentId", -1);
                attachmentUri = args.getString(KEY_ATTACHMENT_URI);
                // Bundle.getInt returns 0 when the key is absent, so the bundle from onCreate
                // sorts by FI_SORT_NAME; sortOrder stays -1 only when args is null.
                sortOrder = args.getInt(KEY_FI_SORT);
            }
        }

        /**
         * Sorts in place. Name order compares full URIs case-sensitively; FI_SORT_MIME compares
         * getName ignoring case; size and date orders are ascending by difference. Example: sizes
         * 300 and 1200 give -900, so the 300-byte entry comes first.
         */
        private void sortEntries(List<AttachmentInfo> entries, int sortBy) {
            switch (sortBy) {
                case FI_SORT_NAME:
                    Collections.sort(entries, new Comparator() {
                        @Override
                        public int compare(Object obj1, Object obj2) {
                            return compareByName((AttachmentInfo) obj1, (AttachmentInfo) obj2);
                        }

                        public int compareByName(AttachmentInfo obj1, AttachmentInfo obj2) {
                            String str1 = obj1.getUri();
                            String str2 = obj2.getUri();
                            return str1.compareTo(str2);
                        }
                    });
                    break;
                case FI_SORT_MIME:
                    Collections.sort(entries, new Comparator() {
                        @Override
                        public int compare(Object obj1, Object obj2) {
                            return compareByMime((AttachmentInfo) obj1, (AttachmentInfo) obj2);
                        }

                        public int compareByMime(AttachmentInfo obj1, AttachmentInfo obj2) {
                            String name1 = obj1.getName();
                            String name2 = obj2.getName();
                            return name1.compareToIgnoreCase(name2);
                        }
                    });
                    break;
                case FI_SORT_SIZE:
                    Collections.sort(entries, new Comparator() {
                        @Override
                        public int compare(Object obj1, Object obj2) {
                            return compareBySize((AttachmentInfo) obj1, (AttachmentInfo) obj2);
                        }

                        public int compareBySize(AttachmentInfo obj1, AttachmentInfo obj2) {
                            long size1 = obj1.getSize();
                            long size2 = obj2.getSize();
                            return (int) (size1 - size2);
                        }
                    });
                    break;
                case FI_SORT_DATE:
                    Collections.sort(entries, new Comparator() {
                        @Override
                        public int compare(Object obj1, Object obj2) {
                            return compareByDate((AttachmentInfo) obj1, (AttachmentInfo) obj2);
                        }

                        public int compareByDate(AttachmentInfo obj1, AttachmentInfo obj2) {
                            // getDate must be non-null for every entry here, as it must in
                            // ZipFilesAdapter.getView.
                            long time1 = obj1.getDate().getTime();
                            long time2 = obj2.getDate().getTime();
                            return (int) (time1 - time2);
                        }
                    });
                    break;
                default:
                    break;
            }
        }

        /**
         * This is where the bulk of our work is done. This function is called
         * in a background thread and should generate a new set of data to be
         * published by the loader.
         */
        @Override
        public List<AttachmentInfo> loadInBackground() {
            // Runs on the loader's background thread, where the content-URI copy and provider
            // query are allowed.
            String zippedFileName = getZippedFileName(getContext(), attachmentId, attachmentUri);

            // For a null or blank path the cached entries are returned unchanged, which is null on
            // a first load.
            if (zippedFileName != null && zippedFileName.trim().length() > 0) {
                try {
                    // Decodes URL escapes only when the path as given names no existing file.
                    if (!new File(zippedFileName).exists()) {
                        zippedFileName = URLDecoder.decode(zippedFileName, "UTF-8");
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                entries = getCompressedFileInfo(zippedFileName);
                // Icon key and size text are computed here, so ZipFilesAdapter.getView only reads
                // them on the UI thread.
                if (entries != null && entries.size() > 0) {
                    Iterator<AttachmentInfo> iterator = entries.iterator();
                    while (iterator.hasNext()) {
                        AttachmentInfo entry = iterator.next();
                        String uri = entry.getUri();
                        String mimeType = FileUtils2.getMimeType(uri, (String) null);
                        // The key is an icon resource that ZipFilesAdapter passes to
                        // setImageResource.
                        entry.setKey(AttachmentUtils.getAttachmentIcon(mimeType, uri));
                        entry.setSizeText(FileSizeFormatter.formatSize(getContext(), entry.getSize()));
                    }
                    // A sortOrder of -1 keeps the order returned by the archive lister.
                    if (sortOrder != -1) {
                        sortEntries(entries, sortOrder);
                    }
                }
            }

            // The same list is stored in the field, which onStartLoading uses to redeliver it.
            return entries;
        }

        /**
         * Called when there is new data to deliver to the client.
         */
        @Override
        public void deliverResult(List<AttachmentInfo> entries) {
            super.deliverResult(entries);
        }

        /**
         * Handles a request to start the Loader.
         */
        @Override
        protected void onStartLoading() {
            super.onStartLoading();
            // A cached result is delivered immediately when loading starts again, for example
            // after the activity restarts.
            if (this.entries != null) {
                // If we currently have a result available, deliver it
                // immediately.
                deliverResult(this.entries);
            }

            // A new load runs only when a content change was flagged or nothing is cached yet.
            if ((takeContentChanged()) || (entries == null)) {
                forceLoad();
            }
        }

        /**
         * Handles a request to stop the Loader.
         */
        @Override
        protected void onStopLoading() {
            super.onStopLoading();
        }

        /**
         * Handles a request to cancel a load.
         */
        @Override
        public void onCanceled(List<AttachmentInfo> entries) {
            super.onCanceled(entries);
        }

        /**
         * Handles a request to completely reset the Loader.
         */
        @Override
        protected void onReset() {
            super.onReset();
        }
    }

    /**
     * A Handler created without a Looper binds to the constructing thread's looper, so these UI
     * updates run on the main thread that creates the activity.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case CMD_LOAD_DATA_START:
                    // START hides the empty text and makes the progress bar spin without a set
                    // amount.
                    mEmptyView.setVisibility(View.GONE);
                    mLoadingIndicator.setIndeterminate(true);
                    break;
                case CMD_LOAD_DATA_DONE:
                    // DONE makes the empty text visible, which is seen only when the empty group
                    // shows for an empty list, and removes the progress bar.
                    mEmptyView.setVisibility(View.VISIBLE);
                    mLoadingIndicator.setVisibility(View.GONE);
                    if (mActionBarView != null) {
                        // Runs a provider query on the main thread; when a row for mAttId is
                        // found, its file name becomes the title, and ScrollingMovementMethod lets
                        // a long name scroll.
                        EmailContent.Attachment att = EmailContent.Attachment.restoreById(ZipViewerActivity.this, mAttId);
                        if (att != null) {
                            mActionbarTitle.setMovementMethod(new ScrollingMovementMethod());
                            mActionbarTitle.setText(att.fileName);
                        }
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };
}
