/*
 * Lists what the clear screen can remove (deleted-email groups, attachments plus other downloaded
 * files, contacts, logs and app cache), measures their sizes and runs the chosen deletions.
 * loadData copies cursors and contacts from ClearCenterActivity and measures sizes on a worker
 * thread, then showClearItems builds the sections on the UI thread. The adapters and checkbox
 * listeners record the user's choices in shared boolean arrays and maps, and updateDeleteButton
 * reads them. The delete button starts ClearTask, which deletes on a single-thread executor. Files
 * on external storage that could not be deleted can be retried through a document-tree grant in
 * deleteExternalFiles. onClearFinished then resets the affected attachment and cloud-file rows and
 * shows ClearResultFragment.
 */
package com.velberia.clear;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.RemoteException;
import android.support.v13.app.FragmentCompat;
import android.support.v4.provider.DocumentFile;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.emailcommon.provider.CloudFile;
import com.android.emailcommon.provider.EmailContent;
import com.velberia.email.ContactSyncCloud;
import com.velberia.email.EmailApplication;
import com.velberia.email.R;
import com.velberia.email.activity.ActivityUtils;
import com.velberia.email.activity.ViewUtils;
import com.velberia.email.fragment.PermissionFragment;
import com.velberia.email.logger.LogUtils;
import com.velberia.email.mail.attachment.AttachmentManagerUtilities;
import com.velberia.email.permissons.PermissionCallback;
import com.velberia.email.permissons.PermissionUtil;
import com.velberia.email.provider.EmailProvider;
import com.velberia.email.statistics.MailStatistics;
import com.velberia.email.ui.dialog2.EditDialog;
import com.velberia.emailcommon.utility.FileUtility;
import com.velberia.emailcommon.utility.ToastUtils;
import com.velberia.mail.chat.view.ListViewForScrollView;
import com.velberia.mail.prefs.UnifiedEmailPreferences;
import com.velberia.mail.providers.Account;
import com.velberia.mail.providers.MailAppProvider;
import com.velberia.mail.ui.AccountItemView;
import com.velberia.mail.utils.AccountUtils;
import com.velberia.emailcommon.utility.FileUtils2;
import com.velberia.mail.utils.MailUtils2;
import com.velberia.mail.utils.NamedThreadFactory;
import com.velberia.mail.utils.SenderSummary;
import com.velberia.mail.utils.ViewFinder;
import com.velberia.mailencrypt.MailEncryptEngine;
import com.velberia.wpsaccount.account.AccountManager2;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * The UI thread (adapters, listeners) and worker threads (loadData, ClearTask,
 * deleteExternalFiles, onClearFinished) all use the fields below. The ConcurrentHashMap fields are
 * written while rows are bound and read during the clear; the lists and arrays are plain
 * collections.
 */
public class ClearContentFragment extends PermissionFragment {

    /**
     * Runs the whole clear once per start, off the UI thread; its Long result is the number of
     * bytes reported as freed.
     */
    public class ClearTask extends AsyncTask<Void, Void, Long> {
        @Override
        protected void onPreExecute() {
            // The loading fragment goes on the back stack over the list. commitAllowingStateLoss
            // keeps the commit from throwing if the activity state has already been saved.
            ClearLoadingFragment loadingFragment = ClearLoadingFragment.newInstance(true);
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.add(R.id.clear_fragment_container, loadingFragment);
            ft.addToBackStack("");
            ft.commitAllowingStateLoss();
            // onClearFinished uses this start time to hold the result screen until 3000 ms after
            // the clear began.
            startTime = System.currentTimeMillis();
            super.onPreExecute();
        }

        @Override
        protected Long doInBackground(Void... params) {
            return computeClearSize();
        }

        /**
         * The activity's contact list is reset first, then the four deletion steps run and their
         * byte counts are added together.
         */
        protected Long computeClearSize() {
            Activity activity = getActivity();
            if (!ActivityUtils.isActivityInvalid(activity) && activity instanceof ClearCenterActivity) {
                ((ClearCenterActivity)activity).resetContacts();
            }

            // Java evaluates the sum left to right, so emails are deleted first, then contacts,
            // cache and logs, and files last. deleteSelectedFiles fills failedUris and
            // failedPaths, which onPostExecute reads next. blockSelectedContacts always adds 0.
            return deleteEmailsFromProvider(EmailApplication.getInstance().getApplicationContext().getContentResolver())
                    + blockSelectedContacts() + clearCacheAndLogs() + deleteSelectedFiles();
        }

        @Override
        protected void onPostExecute(Long size) {
            // Kept so that onActivityResult and deleteExternalFiles can report the bytes freed
            // here plus any freed later through the document tree.
            pendingSize = size;
            // failedUris has entries only when a file: URI on the external storage path could not
            // be deleted. Those need the tree-access dialog before they can be retried.
            if (!failedUris.isEmpty()) {
                showPermissionDialog(size);
            } else {
                onClearFinished(size);
            }
            super.onPostExecute(size);
        }
    }
    /**
     * A fresh task is made for every clear, because an AsyncTask instance can run only once.
     */
    private ClearTask clearTask;
    /**
     * Filled by the loading thread in loadData.
     */
    List<Account> accounts;
    private View rootView;
    /**
     * The cache master box drives logCheckBox and cacheItemCheckBox. The other master boxes set
     * every row of their list.
     */
    private CheckBox deleteEmailsCheckBox, cacheCheckBox, cacheItemCheckBox, logCheckBox, contactCheckBox, attachmentCheckBox;
    private ListViewForScrollView deleteEmailsList;
    private TextView deleteEmailsSizeView, attachmentSizeView;
    private Button deleteAllButton;
    /**
     * The cursors are owned by ClearCenterActivity and copied here in loadData. isCursorEmpty and
     * the loops below move their positions.
     */
    private Cursor deleteEmailCursor, attachmentCursor, cloudFilesCursor;
    private long appCacheSize, startTime;
    /**
     * Each array has one flag per adapter row. It is allocated by the adapter constructor and read
     * by updateDeleteButton and blockSelectedContacts.
     */
    private boolean[] deleteEmailChecked, contactChecked;
    /**
     * It holds one slot more than the attachment cursor has rows; the last slot belongs to the
     * "other files" row.
     */
    private boolean[] attachmentChecked;
    private TextView contactSizeView;
    private ListView contactList, attachmentList;
    private ThreadFactory threadFactory = (new NamedThreadFactory("CcDeleteAllThread"));
    /**
     * Because the executor has one thread, two ClearTasks started in a row run one after the
     * other, never together.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor(threadFactory);

    /**
     * Maps each account to the sender summaries offered for clearing. collectContacts flattens it
     * into contacts.
     */
    private HashMap<Account, ArrayList<SenderSummary>> deletedContacts;

    private ArrayList<SenderSummary> contacts = new ArrayList<>();
    /**
     * Maps a deleted-email group id (cursor column 0) to its size (column 1). Rows are added or
     * removed as they are bound or toggled, and deleteEmailsFromProvider reads the map.
     */
    private ConcurrentHashMap<String, Long> deletedEmailSizes = new ConcurrentHashMap<>();
    private ConcurrentHashMap<String, Long> attachmentSizes = new ConcurrentHashMap<>();
    /**
     * Maps an attachment group id to the string in cursor column 4, the comma-separated content
     * URIs.
     */
    private ConcurrentHashMap<String, String> attachmentNameMap = new ConcurrentHashMap<>();
    /**
     * Holds the paths of the attachment content URIs, with the cache paths added during the clear.
     * Any top-level entry of the Downloads subfolder whose path appears here is spared.
     */
    private ArrayList<String> attachmentUris = new ArrayList<>();
    /**
     * Maps each checked attachment group id to its comma-separated URI string. deleteSelectedFiles
     * deletes every URI listed.
     */
    private ConcurrentHashMap<String, String> selectedAttachmentUris = new ConcurrentHashMap<>();
    /**
     * Cloud-file paths outside the Downloads subfolder. They count toward otherSize and are
     * deleted when includeDownloads is set.
     */
    private ArrayList<String> orphanFiles = new ArrayList<>();
    /**
     * Every cloud-file path read from cloudFilesCursor. onClearFinished clears the row of each
     * path that is still listed.
     */
    private ArrayList<String> cloudFilePaths = new ArrayList<>();
    /**
     * Attachment ids whose rows onClearFinished resets. This is a list, so an id can appear more
     * than once, and remove takes out one occurrence.
     */
    private ArrayList<String> attachmentIds = new ArrayList<>();

    /**
     * Set by calculateOtherSize. getCacheSize iterates it, so calculateOtherSize must run first,
     * and deleteCacheRecursively spares these files.
     */
    private ArrayList<String> keptPaths;

    /**
     * Besides choosing the adapter mode, these values are used as cursor column offsets:
     * MODE_DELETED_EMAILS + n is column n, and MODE_ATTACHMENTS + 2 is column 4.
     */
    private final int MODE_DELETED_EMAILS = 0, MODE_ATTACHMENTS = 2;
    private long emailSize = 0, attachmentSize = 0;
    /**
     * Set by the "other files" row or by the attachment master box. While false,
     * deleteSelectedFiles leaves the Downloads subfolder and the orphan files alone and adds
     * nothing for otherSize.
     */
    private boolean includeDownloads = true;
    /**
     * Taken from the activity's cacheSize and shown as the log item.
     */
    private long logSize = 0;
    /**
     * The number of checked contacts for which updateVipOrBlack returned a non-negative value. It
     * is passed to the result fragment.
     */
    private int contactsCleared = 0;
    /**
     * Computed by calculateOtherSize. deleteSelectedFiles lowers it by the size of each orphan
     * file it fails to delete.
     */
    private long otherSize = 0;
    /**
     * file: URIs on external storage whose direct delete failed. A non-empty list triggers the
     * tree-access dialog.
     */
    private ArrayList<String> failedUris = new ArrayList<>();
    private long pendingSize = 0;
    private String externalStoragePath;
    /**
     * Every file: URI whose delete failed. deleteExternalFiles removes the ones that then succeed
     * and turns the rest into uriFilter.
     */
    private ArrayList<String> failedPaths = new ArrayList<>();
    /**
     * Stays empty unless deleteExternalFiles sees remaining failedPaths; it is then a "not in"
     * clause added to the attachment reset selection.
     */
    private String uriFilter = "";
    /**
     * External orphan-file paths whose direct delete failed, retried through the document tree.
     */
    private ArrayList<String> failedDownloads = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the views that exist before data is loaded are looked up here. The rest are found
        // in showClearItems and setupViews once sizes are known.
        rootView = inflater.inflate(R.layout.fragment_clear_content, container, false);
        cacheCheckBox = (CheckBox) rootView.findViewById(R.id.cache_cb);
        logCheckBox = (CheckBox) rootView.findViewById(R.id.log_cb);
        cacheItemCheckBox = (CheckBox) rootView.findViewById(R.id.cache_item_cb);
        contactCheckBox = (CheckBox) rootView.findViewById(R.id.delete_contact_cb);
        attachmentList = (ListView) rootView.findViewById(R.id.attatchment_email_lv);
        attachmentSizeView = (TextView) rootView.findViewById(R.id.attatchment_emails_size);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getActivity() == null || !(getActivity() instanceof ClearCenterActivity)) {
            return;
        }
        final ClearCenterActivity activity = (ClearCenterActivity) getActivity();
        // When the permission is missing, checkStoragePermission has already sent the request, and
        // the callback below handles the answer.
        if (checkStoragePermission(activity)) {
            loadData();
        } else {
            setPermissionCallback(new PermissionCallback() {
                @Override
                public void onPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
                    // 101 is the request code that checkStoragePermission uses, so answers to
                    // other requests are ignored.
                    if (requestCode == 101) {
                        if (PermissionUtil.allGranted(grantResults)) {
                            loadData();
                        } else {
                            ToastUtils.showToast(activity, R.string.open_write_or_read_external_storage_permission);
                            // Nothing can be measured without storage access, so the screen is
                            // closed.
                            activity.finish();
                        }
                    }
                }
            });
        }
    }

    /**
     * Copies the activity's cursors and contacts, then measures every item on a separate thread.
     * The UI is built only at the end, through showClearItems.
     */
    private void loadData() {
        final ClearCenterActivity activity = (ClearCenterActivity) getActivity();
        if (ActivityUtils.isActivityInvalid(activity)) {
            return;
        }

        deleteEmailCursor = activity.deleteEmailCursor;
        attachmentCursor = activity.attachMentCursor;
        cloudFilesCursor = activity.cloudFilesCursor;
        deletedContacts = activity.deletedContacts;
        logSize = activity.cacheSize;
        // Resolved once here. getDocumentFile resolves it again if it is still empty.
        externalStoragePath = FileUtils2.getExternalSdCardPath(false);
        new Thread("CcInitData") {
            @Override
            public void run() {
                // isCursorEmpty has already moved to the first row; the explicit moveToFirst
                // starts the do-while at row 0.
                if (!isCursorEmpty(deleteEmailCursor)) {
                    deleteEmailCursor.moveToFirst();
                    do {
                        // Column 1 is the group's size. A value of zero or less counts as 120, so
                        // every group adds something: sizes 0 and 500 give emailSize 620.
                        long size = deleteEmailCursor.getLong(MODE_DELETED_EMAILS + 1);
                        if (size <= 0) {
                            size = 120;
                        }
                        emailSize += size;
                    } while (deleteEmailCursor.moveToNext());
                }

                // Order matters. calculateOtherSize sets keptPaths, which getCacheSize needs, and
                // leaves attachmentCursor past its last row. The isCursorEmpty call below moves it
                // back to the first row.
                otherSize = calculateOtherSize();
                appCacheSize = getCacheSize();

                if (!isCursorEmpty(attachmentCursor)) {
                    do {
                        // Column 0 is the group id and column 1 its stored size.
                        attachmentSizes.put(attachmentCursor.getString(MODE_DELETED_EMAILS), attachmentCursor.getLong(MODE_DELETED_EMAILS + 1));
                        attachmentNameMap.put(attachmentCursor.getString(MODE_DELETED_EMAILS), attachmentCursor.getString(MODE_ATTACHMENTS + 2));
                        attachmentIds.add(attachmentCursor.getString(MODE_DELETED_EMAILS));
                        // getAttachmentSize falls back to the file lengths or to 1024 when the
                        // stored size is zero, so this total can be larger than the sum of column
                        // 1.
                        attachmentSize += getAttachmentSize(attachmentCursor);
                    } while (attachmentCursor.moveToNext());
                }
                accounts = AccountUtils.getAccountList(activity);
                // This runs on the worker thread. showClearItems posts the view work to the UI
                // thread.
                showClearItems();
            }
        }.start();
    }

    /**
     * Builds the deleted-email section on the UI thread, then the attachment section and the rest
     * of the views.
     */
    private void showClearItems() {
        final Activity activity = getActivity();
        if (ActivityUtils.isActivityInvalid(activity)) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The section is hidden when there are no deleted-email groups.
                if (isCursorEmpty(deleteEmailCursor) || emailSize <= 0) {
                    rootView.findViewById(R.id.delete_emails_layout).setVisibility(View.GONE);
                } else {
                    deleteEmailsSizeView = (TextView) rootView.findViewById(R.id.delete_emails_size);
                    deleteEmailsSizeView.setText(ViewUtils.formatSize(activity, emailSize));
                    deleteEmailsCheckBox = (CheckBox) rootView.findViewById(R.id.delete_emails_cb);
                    deleteEmailsList = (ListViewForScrollView) rootView.findViewById(R.id.delete_email_lv);
                    // The constructor allocates deleteEmailChecked with every row checked, so the
                    // listener below always finds an allocated array.
                    final ClearItemAdapter deleteAdapter = new ClearItemAdapter(activity, deleteEmailCursor, CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER, MODE_DELETED_EMAILS);
                    deleteEmailsList.setAdapter(deleteAdapter);
                    // The master box sets every row flag. notifyDataSetChanged then rebinds the
                    // rows, and getView updates deletedEmailSizes to match.
                    deleteEmailsCheckBox.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            boolean checked = deleteEmailsCheckBox.isChecked();
                            for (int i = 0; i < deleteEmailChecked.length; i++) {
                                deleteEmailChecked[i] = checked;
                            }
                            deleteAdapter.notifyDataSetChanged();
                            updateDeleteButton();
                        }
                    });
                }
                // runOnUiThread runs at once when called on the UI thread, so the attachment
                // adapter and attachmentChecked exist before setupViews calls updateDeleteButton.
                setupAttachmentList();
                setupViews();
            }
        });
    }

    private void setupViews() {
        // collectContacts appends to contacts without clearing it first.
        collectContacts();
        if (contacts.size() == 0) {
            rootView.findViewById(R.id.delete_contact_layout).setVisibility(View.GONE);
        } else {
            rootView.findViewById(R.id.delete_contact_layout).setVisibility(View.VISIBLE);
            contactList = (ListView) rootView.findViewById(R.id.delete_contact_lv);
            contactList.setVisibility(View.VISIBLE);
            // The adapter allocates contactChecked with every flag false, so no contact is
            // selected until the user picks one.
            final ContactListAdapter contactAdapter = new ContactListAdapter(getActivity(), contacts);
            contactList.setAdapter(contactAdapter);
            contactSizeView = (TextView) rootView.findViewById(R.id.delete_contact_size);
            // The count is used both to choose the plural form and as the number shown.
            contactSizeView.setText(getActivity().getResources().getQuantityString(R.plurals.clear_count_size,
                    contacts.size(), contacts.size()));
            contactCheckBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean checked = contactCheckBox.isChecked();
                    for (int i = 0; i < contactChecked.length; i++) {
                        contactChecked[i] = checked;
                    }
                    contactAdapter.notifyDataSetChanged();
                    updateDeleteButton();
                }
            });
        }

        // The cache section appears when either the logs or the app cache has a size. A sub-item
        // with size 0 is hidden on its own.
        if (logSize + appCacheSize != 0) {
            ((TextView) rootView.findViewById(R.id.cache_size)).setText(ViewUtils.formatSize(getActivity(), logSize + appCacheSize));
            if (logSize == 0) {
                rootView.findViewById(R.id.clear_loglayout).setVisibility(View.GONE);
            }
            if (appCacheSize == 0) {
                rootView.findViewById(R.id.clear_cachelayout).setVisibility(View.GONE);
            }
            // The master box checks or clears both sub-items together.
            cacheCheckBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean checked = cacheCheckBox.isChecked();
                    logCheckBox.setChecked(checked);
                    cacheItemCheckBox.setChecked(checked);
                    updateDeleteButton();
                }
            });
            // The master box follows the log box only when both sub-items now agree, or when the
            // cache item is absent (appCacheSize 0). If the log box is checked while the cache
            // item is not, the master stays as it was.
            logCheckBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean checked = logCheckBox.isChecked();
                    if (appCacheSize > 0) {
                        if (cacheItemCheckBox.isChecked() == checked) {
                            cacheCheckBox.setChecked(checked);
                        }
                    } else {
                        cacheCheckBox.setChecked(checked);
                    }

                    updateDeleteButton();
                }
            });
            // Mirrors the log listener with the roles swapped: the master follows only when the
            // log box agrees, or when there are no logs.
            cacheItemCheckBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean checked = cacheItemCheckBox.isChecked();
                    if (logSize > 0) {
                        if (logCheckBox.isChecked() == checked) {
                            cacheCheckBox.setChecked(checked);
                        }
                    } else {
                        cacheCheckBox.setChecked(checked);
                    }

                    updateDeleteButton();
                }
            });
        } else {
            rootView.findViewById(R.id.cache_layout).setVisibility(View.GONE);
        }
        TextView totalSizeView = (TextView) rootView.findViewById(R.id.size_total);
        TextView unitView = (TextView) rootView.findViewById(R.id.unit);
        // When nothing has a size, the contact count is shown instead of a byte total, with a
        // different unit label.
        long totalSize = logSize + appCacheSize + attachmentSize + otherSize + emailSize;
        if (totalSize == 0) {
            totalSizeView.setText("" + contacts.size());
            ((TextView) rootView.findViewById(R.id.unit)).setText(R.string.clear_fris_txt);
        } else {
            String sizeStr = ViewUtils.formatSize(getActivity(), totalSize);
            String sizeUnit = sizeStr.replaceAll("", "");
            String sizeNum = sizeStr.replaceAll("", "");
            totalSizeView.setText(sizeNum);
            unitView.setText(sizeUnit);
        }
        // updateDeleteButton uses this field, so it must be assigned before the call at the end of
        // this method.
        deleteAllButton = (Button) rootView.findViewById(R.id.delete_all);
        deleteAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MailStatistics.logEvent("WPSMAIL_CLEAR_CENTER_02");
                if (getActivity() == null || !(getActivity() instanceof ClearCenterActivity)) {
                    return;
                }
                final ClearCenterActivity activity = (ClearCenterActivity) getActivity();
                // Storage permission is checked again here, because it may have been revoked since
                // the data was loaded.
                if (checkStoragePermission(getActivity())) {
                    startClear();
                } else {
                    setPermissionCallback(new PermissionCallback() {
                        @Override
                        public void onPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
                            if (requestCode == 101) {
                                if (PermissionUtil.allGranted(grantResults)) {
                                    startClear();
                                } else {
                                    ToastUtils.showToast(activity, R.string.open_write_or_read_external_storage_permission);
                                }
                            }
                        }
                    });
                }
            }
        });
        // Sets the button's first state from the default selections: every email and attachment
        // row checked, no contacts.
        updateDeleteButton();
    }


    /**
     * Builds the attachment section, which also shows the "other files" row whenever otherSize is
     * positive.
     */
    private void setupAttachmentList() {
        Activity activity = getActivity();
        if (ActivityUtils.isActivityInvalid(activity)) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The section is hidden only when there are no other files and also no attachment
                // rows, or the attachments add up to zero.
                if (otherSize == 0 && (isCursorEmpty(attachmentCursor) || attachmentSize == 0)) {
                    rootView.findViewById(R.id.attatchment_emails_layout).setVisibility(View.GONE);
                } else {
                    // The section header shows the attachments and the other files as one total.
                    attachmentSizeView.setText(ViewUtils.formatSize(getActivity(), attachmentSize + otherSize));
                    // The constructor allocates attachmentChecked with every slot true, which
                    // matches includeDownloads starting as true.
                    final ClearItemAdapter attachmentAdapter = new ClearItemAdapter(getActivity(), attachmentCursor, CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER, MODE_ATTACHMENTS);
                    attachmentList.setAdapter(attachmentAdapter);
                    attachmentCheckBox = (CheckBox) rootView.findViewById(R.id.attatchment_emails_cb);
                    // Besides setting every row, the master box sets includeDownloads, since the
                    // last row stands for the downloaded files.
                    attachmentCheckBox.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            boolean checked = attachmentCheckBox.isChecked();
                            for (int i = 0; i < attachmentChecked.length; i++) {
                                attachmentChecked[i] = checked;
                            }

                            includeDownloads = checked;
                            attachmentAdapter.notifyDataSetChanged();
                            updateDeleteButton();
                        }
                    });
                }
            }
        });
    }

    /**
     * Enables the delete button when at least one contact, email group or attachment row is
     * checked. Logs and cache count only when they have a size, because their boxes are hidden
     * otherwise.
     */
    private void updateDeleteButton() {
        boolean enabled = false;
        if (contactChecked != null) {
            for (boolean b : contactChecked) {
                if (b) {
                    enabled = true;
                    break;
                }
            }
        }

        // Each later array is scanned only while nothing has been found yet, and null arrays
        // (sections never built) are skipped.
        if (deleteEmailChecked != null && !enabled) {
            for (boolean b : deleteEmailChecked) {
                if (b) {
                    enabled = true;
                    break;
                }
            }
        }

        if (attachmentChecked != null && !enabled) {
            for (boolean b : attachmentChecked) {
                if (b) {
                    enabled = true;
                    break;
                }
            }
        }

        if (logSize > 0 && logCheckBox.isChecked()) {
            enabled = true;
        }

        if (appCacheSize > 0 && cacheItemCheckBox.isChecked()) {
            enabled = true;
        }
        deleteAllButton.setEnabled(enabled);
    }

    /**
     * Builds a comma-separated id list from deletedEmailSizes and deletes all the groups with one
     * provider call. It returns the sum of their stored sizes. An empty map means no call and a
     * result of 0.
     */
    private long deleteEmailsFromProvider(ContentResolver resolver) {
        long result = 0;
        StringBuilder sb = new StringBuilder();
        for (String id : deletedEmailSizes.keySet()) {
            sb.append(id);
            sb.append(",");
            result += deletedEmailSizes.get(id);
        }

        String ids = sb.toString();
        if (!TextUtils.isEmpty(ids)) {
            // Drops the trailing comma. The map {5:300, 9:200} gives ids "5,9" (in map iteration
            // order) and a result of 500.
            ids = ids.substring(0, ids.length() - 1);
            // The first id goes into the URI path, and the full list goes in the ids query
            // parameter.
            Uri uri = EmailProvider.uiUri("uimessage", Long.valueOf(ids.split(",")[0])).buildUpon()
                    .appendQueryParameter("ids", ids)
                    .build();
            resolver.delete(uri, null, null);
        }
        return result;
    }

    /**
     * Deletes the downloaded and orphan files when includeDownloads is set, then every URI of the
     * checked attachment groups. It returns the bytes freed and records failures for the external
     * retry.
     */
    private long deleteSelectedFiles() {
        long result = 0;
        if (includeDownloads) {
            // Only top-level entries whose exact absolute path is not in attachmentUris are
            // deleted. Inside a deleted directory, files go but the directories stay.
            File downloadsDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            File wpsmailDir = new File(downloadsDir.getAbsoluteFile(), "wpsmail");
            File[] files = wpsmailDir.listFiles();
            if (files != null) {
                // The temp, log and encryption paths are added to the spared set, so they survive
                // even if they lie in this folder.
                attachmentUris.addAll(getCachePaths());
                for (File file : files) {
                    if (!attachmentUris.contains(file.getAbsolutePath())) {
                        deleteRecursively(file);
                    }
                }
            }

            // A delete counts as failed only if it returns false and the file is still there. The
            // file's length is then taken off otherSize, so the returned total covers only what
            // was removed.
            for (String path : orphanFiles) {
                File file = new File(path);
                if (!file.delete() && file.exists()) {
                    otherSize -= file.length();
                    // Only failures under the external storage path can be retried through the
                    // document tree.
                    if (isExternalPath(path)) {
                        failedDownloads.add(path);
                    }
                }
            }
        }

        // Each value is a comma-separated list of URIs, and each URI is handled on its own.
        for (String key : selectedAttachmentUris.keySet()) {
            String uriStr = selectedAttachmentUris.get(key);
            if (TextUtils.isEmpty(uriStr)) {
                continue;
            }
            for (String path : uriStr.split(",")) {
                // file: URIs are deleted directly. The length is read before the delete so the
                // freed bytes can be counted.
                if (path.startsWith("file")) {
                    File file = new File(Uri.parse(path).getPath());
                    long size = file.length();
                    if (!file.delete() && file.exists()) {
                        // An external failure is also queued in failedUris, which triggers the
                        // tree-access dialog. Every failure is recorded in failedPaths.
                        if (isExternalPath(path)) {
                            failedUris.add(path);
                            failedPaths.add(path);
                        } else {
                            failedPaths.add(path);
                        }
                    } else {
                        result += size;
                    }
                } else {
                    // URIs with any other scheme are resolved through the attachment table.
                    result += deleteAttachmentsByUri(path);
                }
            }
        }
        // otherSize already has the failed orphan files taken off; it is added only when the
        // downloaded files were selected.
        return result + (includeDownloads ? otherSize : 0);
    }

    /**
     * For each checked contact, calls MailUtils2.updateVipOrBlack and reports the contact on its
     * own thread. The report is sent whatever updateVipOrBlack returns. The method always returns
     * 0 bytes; the success count goes to contactsCleared instead.
     */
    private long blockSelectedContacts() {
        int count = 0;
        // contactChecked is null when the contact list was never built, because there were no
        // contacts.
        if (null == contactChecked || 0 == contactChecked.length) {
            contactsCleared = count;
            return 0;
        }
        // The ContactListAdapter constructor sizes contactChecked to contacts, so index i is valid
        // for every contact.
        for (int i = 0; i < contacts.size(); i++) {
            if (contactChecked[i]) {
                final Account account = contacts.get(i).getAccount();
                final String email = contacts.get(i).getFromAddress();
                final String from = contacts.get(i).getDisplayName();
                int res = MailUtils2.updateVipOrBlack(EmailApplication.getInstance().getApplicationContext(),
                        account, from, email, 0, 1, -1, -1, true);
                if (res >= 0) {
                    ++count;
                }
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        ContactSyncCloud.reportSimple(account.getEmailAddress(), email, 1);
                    }
                }, "CcSetContactBlack").start();
            }
        }
        contactsCleared = count;
        return 0;
    }

    /**
     * Measures the downloaded files not tracked elsewhere: the size of the Downloads subfolder,
     * minus the cache paths, minus attachment files inside that folder, plus cloud files stored
     * outside it. It also fills keptPaths, attachmentUris, cloudFilePaths and orphanFiles on the
     * way.
     */
    private long calculateOtherSize() {
        long otherSize = 0;
        keptPaths = getProtectedPaths();
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        // Creates the public Downloads directory when it is missing.
        if (!downloads.exists()) {
            downloads.mkdir();
        }
        File wpsmailDir = new File(downloads.getAbsoluteFile(), "wpsmail");
        long dirSize = getFileSize(wpsmailDir);

        long cacheSize = 0;
        for (String cachePath : getCachePaths()) {
            cacheSize += getFileSize(new File(cachePath));
        }

        long otherAttachmentSize = 0;
        // This loop leaves attachmentCursor past its last row. loadData rewinds it before reading
        // the cursor again.
        if (!isCursorEmpty(attachmentCursor)) {
            do {
                String uriStr = attachmentCursor.getString(MODE_ATTACHMENTS + 2);
                if (!TextUtils.isEmpty(uriStr)) {
                    String[] uris = uriStr.split(",");
                    for (String uri : uris) {
                        String path = Uri.parse(uri).getPath();
                        // Every attachment path is collected. Only files inside the subfolder are
                        // subtracted, because only they are part of dirSize.
                        attachmentUris.add(path);
                        if (path.contains(wpsmailDir.getAbsolutePath())) {
                            otherAttachmentSize += new File(path).length();
                        }
                    }
                }
            } while (attachmentCursor.moveToNext());
        }
        String signature = UnifiedEmailPreferences.getInstance(EmailApplication.getInstance().getApplicationContext()).getAttachmentRoot();
        long cloudSize = 0;
        if ((TextUtils.isEmpty(signature) && TextUtils.equals(signature, wpsmailDir.getAbsolutePath())) || cloudFilesCursor == null || !cloudFilesCursor.moveToFirst()) {
            cloudSize = 0;
        } else {
            try {
                do {
                    // Column 2 is the cloud file's size and column 1 its path.
                    long size = cloudFilesCursor.getLong(2);
                    String path = cloudFilesCursor.getString(1);
                    cloudFilePaths.add(path);
                    // Files with an empty path, or already inside the subfolder and so counted in
                    // dirSize, are not added. Every path still goes into cloudFilePaths.
                    if ((!TextUtils.isEmpty(path) && path.contains(wpsmailDir.getAbsolutePath())) || TextUtils.isEmpty(path)) {
                        continue;
                    }
                    orphanFiles.add(path);
                    cloudSize += size;
                } while (cloudFilesCursor.moveToNext());
            } catch (Exception e) {

            }
        }
        // With dirSize 10000, cacheSize 0, attachments 3000 and cloudSize 2000, the result is
        // 9000. A negative result, or exactly 1, is reported as 0.
        otherSize = dirSize - cacheSize - otherAttachmentSize + cloudSize;
        return otherSize < 0 || otherSize == 1 ? 0 : otherSize;
    }

    /**
     * Returns the sizes measured during loading rather than measuring again. The cache deletion
     * spares keptPaths. Message bodies with no account are removed on every clear, whatever boxes
     * are checked.
     */
    private long clearCacheAndLogs() {
        long totalSize = 0;
        if (cacheItemCheckBox.isChecked()) {
            totalSize += appCacheSize;
            deleteCacheRecursively(EmailApplication.getInstance().getApplicationContext().getCacheDir());
            deleteCacheRecursively(EmailApplication.getInstance().getApplicationContext().getExternalCacheDir());
        }
        if (logCheckBox.isChecked()) {
            totalSize += logSize;
            deleteRecursively(FileUtility.getLogDir());
        }
        deleteOrphanAttachments();
        return totalSize;
    }


    private void deleteOrphanAttachments() {
        // Removes message-body rows whose accountKey matches no row in the Account table.
        EmailApplication.getInstance().getApplicationContext().getContentResolver().delete(EmailContent.MessageBody.MESSAGE_URI, "accountKey NOT IN (SELECT _id FROM Account)", null);
    }

    /**
     * Deletes only files. Directories are walked but left in place, and a null file or a failed
     * delete is ignored.
     */
    private void deleteRecursively(File file) {
        if (null == file) {
            return;
        }
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null) {
                for (File child : files) {
                    deleteRecursively(child);
                }
            }
        } else {
            file.delete();
        }
    }

    /**
     * Works like deleteRecursively but spares files whose absolute path is in keptPaths. A null
     * keptPaths spares nothing.
     */
    private void deleteCacheRecursively(File file) {
        if (null == file) {
            return;
        }

        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null) {
                for (File child : files) {
                    deleteCacheRecursively(child);
                }
            }
        } else if (keptPaths == null || !keptPaths.contains(file.getAbsolutePath())) {
            file.delete();
        }
    }

    /**
     * Adds up file lengths recursively. A null or missing file gives 0, and so does a directory
     * whose listing fails.
     */
    public static long getFileSize(File dir) {
        long size = 0;
        if (dir == null || !dir.exists()) {
            return 0;
        }
        if (dir.isDirectory()) {
            File[] files = dir.listFiles();
            if (files != null) {
                for (File child : files) {
                    size += getFileSize(child);
                }
            }
        } else {
            size = dir.length();
        }
        return size;
    }

    /**
     * Replaces the loading fragment in the container with the result. When the fragment is
     * detached, getFragmentManager is null and nothing is shown.
     */
    private void showClearFragment(long size) {
        ClearResultFragment resultFragment = ClearResultFragment.newInstance(size, contactsCleared, true);
        FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager != null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.setCustomAnimations(R.anim.fragment_slide_bottom_enter, R.anim.fragment_slide_bottom_exit);
            transaction.replace(R.id.clear_fragment_container, resultFragment);
            transaction.commitAllowingStateLoss();
        }
    }


    private long deleteAttachmentsByUri(String uri) {
        long deleteSize = 0;
        Cursor attachmentCursor = EmailApplication.getInstance().getApplicationContext().getContentResolver().query(EmailContent.Attachment.ATTACHMENT_URI, new String[]{"accountKey", ""}, "contentUri=?",
                new String[]{uri}, null);
        // Each matched row yields a local file through FileUtility.getAttachmentFile. Its length
        // is read before the delete and overwrites deleteSize, so the result is the last row's
        // length, or 0 when no row matches.
        if (attachmentCursor != null) {
            try {
                while (attachmentCursor.moveToNext()) {
                    File attachedLocalFile = FileUtility.getAttachmentFile(EmailApplication.getInstance().getApplicationContext(), attachmentCursor.getLong(MODE_DELETED_EMAILS),
                            attachmentCursor.getLong(MODE_DELETED_EMAILS + 1));
                    deleteSize = attachedLocalFile.length();
                    attachedLocalFile.delete();
                }
            } finally {
                attachmentCursor.close();
            }
        }
        return deleteSize;
    }

    /**
     * Returns the current permission state at once. When it is missing, a request is sent with
     * code 101, and the answer arrives later through the PermissionFragment callback.
     */
    public boolean checkStoragePermission(Activity activity) {
        boolean r = PermissionUtil.hasPermission(activity, "android.permission.WRITE_EXTERNAL_STORAGE");
        if (!r) {
            FragmentCompat.requestPermissions(this, new String[]{}, 101);
        }
        return r;
    }

    /**
     * Shows one row per contact with a checkbox stored in contactChecked.
     */
    class ContactListAdapter extends BaseAdapter {
        private ArrayList<SenderSummary> items;
        private Context context;

        public ContactListAdapter(Context context, ArrayList<SenderSummary> items) {
            this.items = items;
            this.context = context;
            // Replaces the fragment-wide contactChecked with a new array sized to items, every
            // flag false.
            contactChecked = new boolean[items.size()];
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Views are reused, so each bind resets the name, address, icon and check state.
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.clear_center_contact_item, null);
            }
            TextView textView1 = (TextView) ViewFinder.findCachedView(convertView, R.id.contact_list_item_name);
            ImageView iconView = (ImageView) ViewFinder.findCachedView(convertView, R.id.contact_list_item_address);
            TextView address = (TextView) ViewFinder.findCachedView(convertView, R.id.contact_list_item_mail);
            CheckBox checkBox = (CheckBox) ViewFinder.findCachedView(convertView, R.id.contact_list_item_cb);
            SenderSummary summary = items.get(position);
            textView1.setText(summary.getDisplayName());
            address.setText("" + summary.getFromAddress());
            iconView.setImageResource(AccountItemView.getAccountIcon(summary.getAccount()));
            checkBox.setChecked(contactChecked[position]);
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The master contact box is checked only while every contact is checked.
                    contactChecked[position] = isChecked;
                    boolean allChecked = true;
                    for (boolean b : contactChecked) {
                        if (!b) {
                            allChecked = false;
                            break;
                        }
                    }
                    contactCheckBox.setChecked(allChecked);
                    updateDeleteButton();
                }
            });
            return convertView;
        }
    }

    /**
     * Overrides getView directly instead of using newView and bindView. In attachment mode, an
     * extra last row stands for the other downloaded files.
     */
    class ClearItemAdapter extends CursorAdapter {
        private int mode;
        private Cursor cursor;

        public ClearItemAdapter(Context context, Cursor c, int flags, int mode) {
            super(context, c, flags);
            this.mode = mode;
            this.cursor = c;
            // showClearItems builds this mode only when the cursor has rows, so c is non-null
            // here. Every group starts checked.
            if (mode == MODE_DELETED_EMAILS) {
                deleteEmailChecked = new boolean[c.getCount()];
                for (int i = 0; i < deleteEmailChecked.length; i++) {
                    deleteEmailChecked[i] = true;
                }
            } else if (mode == MODE_ATTACHMENTS) {
                int count = c == null ? 0 : c.getCount();
                // The extra slot is for the "other files" row. It starts true, like
                // includeDownloads.
                attachmentChecked = new boolean[count + 1];
                for (int i = 0; i < attachmentChecked.length; i++) {
                    attachmentChecked[i] = true;
                }
            }
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            return null;
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
        }

        @Override
        public int getCount() {
            // With 3 attachment groups and otherSize 5000, the list has 4 rows, and index 3 is the
            // other-files row. Without other files, the list has exactly the cursor rows.
            return mode == MODE_ATTACHMENTS && (otherSize > 0) ? (cursor == null ? 1 : super.getCount() + 1) : (cursor == null ? 0 : super.getCount());
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(getActivity(), R.layout.layout_item_clear, null);
            }
            ImageView iconView = (ImageView) ViewFinder.findCachedView(convertView, R.id.clear_icon);
            TextView accountName = (TextView) ViewFinder.findCachedView(convertView, R.id.clear_account);
            TextView clearSize = (TextView) ViewFinder.findCachedView(convertView, R.id.clear_count);
            CheckBox checkBox = (CheckBox) ViewFinder.findCachedView(convertView, R.id.clear_item_cb);
            final Cursor cursor = getCursor();
            // Every deleted-email row and every attachment row except the extra one reads its
            // account key from column 2.
            if (mode != MODE_ATTACHMENTS || (cursor != null && position != cursor.getCount())) {
                cursor.moveToPosition(position);
                Account account = MailAppProvider.getAccountFromAccountKey(Long.valueOf(cursor.getString(MODE_DELETED_EMAILS + 2)));
                iconView.setImageResource(AccountItemView.getAccountIcon(account));
                accountName.setText(account == null ? "" : account.getEmailAddress());
            } else {
                iconView.setImageResource(R.drawable.account_icon_all);
                accountName.setText(getActivity().getResources().getString(R.string.other_att));
            }

            // Binding also brings deletedEmailSizes in line with the row's flag. A group gets into
            // that map only when its row is bound or toggled.
            if (mode == MODE_DELETED_EMAILS) {
                checkBox.setChecked(deleteEmailChecked[position]);
                // Column 3 is the number of emails in the group.
                clearSize.setText(getActivity().getResources().getQuantityString(R.plurals.deleted_emails,
                        cursor.getInt(MODE_DELETED_EMAILS + 3), cursor.getInt(MODE_DELETED_EMAILS + 3)));
                if (deleteEmailChecked[position]) {
                    deletedEmailSizes.put(cursor.getString(MODE_DELETED_EMAILS), cursor.getLong(MODE_DELETED_EMAILS + 1));
                } else {
                    deletedEmailSizes.remove(cursor.getString(MODE_DELETED_EMAILS));
                }
            } else if (mode == MODE_ATTACHMENTS) {
                // The extra row shows otherSize, and its flag is the last slot of
                // attachmentChecked.
                if (cursor == null || position == cursor.getCount()) {
                    checkBox.setChecked(attachmentChecked[position]);
                    clearSize.setText((ViewUtils.formatSize(getActivity(), otherSize) + " " + getActivity().getResources().getString(R.string.other_att)));
                } else {
                    checkBox.setChecked(attachmentChecked[position]);
                    // getAttachmentSize gives the same fallback value that loadData counted in the
                    // section total.
                    long size = getAttachmentSize(cursor);
                    clearSize.setText(ViewUtils.formatSize(getActivity(), size) + " " + getActivity().getResources().getString(R.string.local_att));
                    String id = cursor.getString(MODE_DELETED_EMAILS);
                    // The URI string from column 4 is stored under the group id, and the id is
                    // queued for the row reset. attachmentCursor is this adapter's cursor, already
                    // at this position.
                    if (attachmentChecked[position]) {
                        attachmentSizes.put(id, cursor.getLong(MODE_DELETED_EMAILS + 1));
                        selectedAttachmentUris.remove(id);
                        selectedAttachmentUris.put(id, cursor.getString(MODE_DELETED_EMAILS + 4));
                        attachmentIds.add(attachmentCursor.getString(MODE_DELETED_EMAILS));
                    } else {
                        attachmentSizes.remove(id);
                        selectedAttachmentUris.remove(id);
                        attachmentIds.remove(attachmentCursor.getString(MODE_DELETED_EMAILS));
                    }
                }
            }
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    boolean allChecked = true;
                    switch (mode) {
                        case MODE_DELETED_EMAILS:
                            // Other rows may have been bound since this one, so the shared cursor
                            // is moved back to this row before it is read.
                            cursor.moveToPosition(position);
                            String id = cursor.getString(MODE_DELETED_EMAILS);
                            if (isChecked) {
                                deletedEmailSizes.put(id, cursor.getLong(MODE_DELETED_EMAILS + 1));
                            } else {
                                deletedEmailSizes.remove(id);
                            }
                            deleteEmailChecked[position] = isChecked;

                            for (boolean b : deleteEmailChecked) {
                                if (!b) {
                                    allChecked = false;
                                    break;
                                }
                            }
                            deleteEmailsCheckBox.setChecked(allChecked);
                            break;
                        case MODE_ATTACHMENTS:
                            // The extra row only switches includeDownloads; it has no cursor row.
                            if (cursor == null || position == cursor.getCount()) {
                                includeDownloads = isChecked;
                            } else {
                                cursor.moveToPosition(position);
                                String id2 = cursor.getString(MODE_DELETED_EMAILS);
                                if (isChecked) {
                                    attachmentSizes.put(id2, cursor.getLong(MODE_DELETED_EMAILS + 1));
                                    selectedAttachmentUris.remove(id2);
                                    selectedAttachmentUris.put(id2, cursor.getString(MODE_DELETED_EMAILS + 4));
                                    attachmentIds.add(attachmentCursor.getString(MODE_DELETED_EMAILS));
                                } else {
                                    attachmentSizes.remove(id2);
                                    selectedAttachmentUris.remove(id2);
                                    attachmentIds.remove(attachmentCursor.getString(MODE_DELETED_EMAILS));
                                }
                            }
                            // The master attachment box is checked only while every slot,
                            // including the other-files row, is true.
                            attachmentChecked[position] = isChecked;
                            for (boolean b : attachmentChecked) {
                                if (!b) {
                                    allChecked = false;
                                    break;
                                }
                            }
                            attachmentCheckBox.setChecked(allChecked);
                            break;
                    }
                    updateDeleteButton();
                }
            });
            return convertView;
        }
    }

    /**
     * Uses the stored size in column 1. If that is zero, it adds up the lengths of the file: URIs
     * in column 4, and if that is still zero it returns 1024. A stored 0 with one 2048-byte file
     * gives 2048; a stored 0 with no file URIs gives 1024.
     */
    private long getAttachmentSize(Cursor cursor) {
        long result = cursor.getLong(MODE_DELETED_EMAILS + 1);
        if (result == 0) {
            String uriStr = cursor.getString(MODE_ATTACHMENTS + 2);
            if (!TextUtils.isEmpty(uriStr)) {
                for (String uri : uriStr.split(",")) {
                    if (uri.startsWith("file")) {
                        result += new File(Uri.parse(uri).getPath()).length();
                    }
                }
            }
        }
        return result == 0 ? 1024 : result;
    }

    /**
     * Tags each summary with its account before adding it, because blockSelectedContacts and the
     * adapter read the account from the summary.
     */
    private void collectContacts() {
        for (Account account : this.deletedContacts.keySet()) {
            for (SenderSummary summary : this.deletedContacts.get(account)) {
                summary.setAccount(account);
                contacts.add(summary);
            }
        }
    }

    /**
     * Collects the files that cache deletion must keep: those ending in "signature.jpg" in the
     * mapped attachment storage directory, plus the local path of the current account's
     * headLocalUri.
     */
    protected static ArrayList<String> getProtectedPaths() {
        ArrayList<String> data = new ArrayList<>();
        File attachDir = AttachmentManagerUtilities.getMappedAppStorageDirectory(EmailApplication.getInstance().getApplicationContext());
        File[] files = attachDir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.getAbsolutePath().endsWith("signature.jpg")) {
                    data.add(file.getAbsolutePath());
                }
            }
        }
        String sigUrl = AccountManager2.getInstance().account.headLocalUri;
        if (!TextUtils.isEmpty(sigUrl)) {
            data.add(Uri.parse(sigUrl).getPath());
        }
        return data;
    }

    /**
     * The temp, log and encryption directories. calculateOtherSize subtracts their size, and
     * deleteSelectedFiles spares them.
     */
    protected static ArrayList<String> getCachePaths() {
        ArrayList<String> data = new ArrayList<>();
        data.add(FileUtility.getTempDir().getPath());
        data.add(FileUtility.getLogDir().getPath());
        data.add(MailEncryptEngine.getMailEncryptDirectory());
        return data;
    }


    /**
     * Adds the sizes of the internal and external cache directories, takes off the kept files
     * found in them, and never returns less than 0.
     */
    private long getCacheSize() {
        long size = 0;
        if (getActivity() == null) {
            return 0;
        }
        File innerCache = getActivity().getCacheDir();
        File outerCache = getActivity().getExternalCacheDir();
        String innerRoot = "", outerRoot = "";
        if (outerCache != null) {
            size += getFileSize(outerCache);
            outerRoot = outerCache.getAbsolutePath();
        }

        if (innerCache != null) {
            size += getFileSize(innerCache);
            innerRoot = innerCache.getAbsolutePath();
        }

        // keptPaths must already be set by calculateOtherSize, which loadData calls just before
        // this.
        for (String path : keptPaths) {
            if (path.contains(outerRoot) || path.contains(innerRoot)) {
                size -= new File(path).length();
            }
        }

        return size < 0 ? 0 : size;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        UnifiedEmailPreferences prefs = UnifiedEmailPreferences.getInstance(EmailApplication.getInstance().getApplicationContext());
        // Request code 1 is the document-tree picker started by showPermissionDialog. Any other
        // result, or a cancel, finishes the clear with the bytes already freed.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            Uri uri = data.getData();
            if (uri != null) {
                // The tree URI is saved so that getDocumentFile can open it later.
                prefs.setActionOpenTreeUrl(uri.toString());
            }
            // Only the read and write grant flags from the result are kept, and the permission is
            // made persistable.
            int takeFlags = data != null ? (data.getFlags() & (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION)) : Intent.FLAG_GRANT_READ_URI_PERMISSION;
            EmailApplication.getInstance().getApplicationContext().getContentResolver()
                    .takePersistableUriPermission(uri, takeFlags);
            deleteExternalFiles();
        } else {
            onClearFinished(pendingSize);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * create DocumentFile from local file path;
     *
     * @param file the file which need transfer to documentfile;
     * @return null if create fail;
     */
    public DocumentFile getDocumentFile(File file, Context context) {
        boolean isOnExtSdCard;
        // Finds the file's path relative to externalStoragePath from its canonical path, then
        // walks the saved tree URI one segment at a time. For storage "/storage/X" and file
        // "/storage/X/Download/a.pdf", the segments are "Download" and "a.pdf".
        if (TextUtils.isEmpty(externalStoragePath)) {
            externalStoragePath = FileUtils2.getExternalSdCardPath(false);
        }
        File externalFile = new File(externalStoragePath);
        if (!externalFile.exists()) {
            LogUtils.i("CCFragment", "invalid external card path!");
        }
        String baseFolder;

        try {
            String originalDirectory = file.getCanonicalPath();
            // A file equal to the storage root maps to the tree root itself.
            if (!externalStoragePath.equals(originalDirectory)) {
                baseFolder = originalDirectory.substring(externalStoragePath.length() + 1);
                isOnExtSdCard = false;
            } else {
                baseFolder = null;
                isOnExtSdCard = true;
            }
        } catch (IOException e) {
            // If the path cannot be made canonical, no DocumentFile is returned.
            return null;
        } catch (Exception e) {
            isOnExtSdCard = true;
            baseFolder = null;
        }

        // The tree root comes from the URI saved in onActivityResult.
        DocumentFile root = DocumentFile.fromTreeUri(
                context, Uri.parse(UnifiedEmailPreferences.getInstance(EmailApplication.getInstance().getApplicationContext()).getActionOpenTreeUrl()));
        if (isOnExtSdCard) {
            return root;
        }
        String[] parts = baseFolder.split("\\/");
        if (parts == null || parts.length < 1) {
            return null;
        }

        for (int i = 0; i < parts.length; i++) {
            if (root != null) {
                DocumentFile nextFile = root.findFile(parts[i]);
                // A missing last segment is created under the current node. A missing middle
                // segment makes root null, so the walk ends with null.
                if (nextFile == null && i == parts.length - 1) {
                    root = root.createFile("", parts[i]);
                } else {
                    root = nextFile;
                }
            }
        }
        return root;
    }

    /**
     * Runs on a worker thread. It retries the failed external deletions through the granted tree,
     * updates the failure bookkeeping, and finishes with the extra bytes plus pendingSize.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void deleteExternalFiles() {

        new Thread("CcDeleteExternal") {
            @Override
            public void run() {
                Context context = EmailApplication.getInstance().getApplicationContext();
                long externalSize = 0;
                for (String uri : failedUris) {
                    DocumentFile file = getDocumentFile(new File(Uri.parse(uri).getPath()), context);
                    if (file != null) {
                        long size = file.length();
                        if (file.delete()) {
                            // Once deleted, the URI leaves failedPaths, so its attachment row is
                            // no longer excluded from the reset.
                            failedPaths.remove(uri);
                            externalSize += size;
                        }
                    }
                }

                for (String path : failedDownloads) {
                    DocumentFile file = getDocumentFile(new File(path), context);
                    if (file == null) {
                        continue;
                    }
                    long size = file.length();
                    if (!file.delete()) {
                        // A file that still cannot be deleted is removed from cloudFilePaths, so
                        // its cloud row keeps its path.
                        cloudFilePaths.remove(path);
                    } else {
                        externalSize += size;
                    }
                }

                if (!failedPaths.isEmpty()) {
                    StringBuilder sb = new StringBuilder();
                    for (String path : failedPaths) {
                        // Paths are escaped with DatabaseUtils.sqlEscapeString because they are
                        // placed straight into the SQL clause.
                        sb.append(DatabaseUtils.sqlEscapeString(path)).append(",");
                    }
                    String condition = sb.toString();
                    // Drops the trailing comma.
                    condition = condition.length() > 1 ? condition.substring(0, condition.length() - 1) : condition;
                    uriFilter = " and contentUri not in (" + condition + ") ";
                }
                onClearFinished(externalSize + pendingSize);
            }
        }.start();
    }

    /**
     * Asks the user for document-tree access on the UI thread. OK opens the tree picker with
     * request code 1. Cancel goes straight to the result screen with size and does not call
     * onClearFinished.
     */
    private void showPermissionDialog(final long size) {
        final Activity activity = getActivity();
        if (ActivityUtils.isActivityInvalid(activity)) {
            return;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final EditDialog editDialog;
                final View dialogView = View.inflate(activity, R.layout.dialog_documents_storage, null);
                editDialog = new EditDialog.SimpleDialogBuilder(activity)
                        .setCustomView(dialogView)
                        .setTitle(R.string.gain_permission_title)
                        .setCanceledOnTouchOutside(false)
                        .create();
                editDialog.setOkClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (editDialog != null) {
                            editDialog.dismiss();
                        }
                        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
                        activity.startActivityForResult(intent, 1);
                    }
                });
                editDialog.setCancelClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (editDialog != null) {
                            editDialog.dismiss();
                        }
                        showClearFragment(size);
                    }
                });
                editDialog.show();
            }
        });
    }

    /**
     * On a worker thread, builds one batch that resets the attachment rows in attachmentIds
     * (uiState 0, contentUri null) and clears path, progress and status on the cloud-file rows in
     * cloudFilePaths. It then schedules the result screen.
     */
    private void onClearFinished(final long size) {
        new Thread("") {
            @Override
            public void run() {

                final ContentValues values = new ContentValues();
                values.put("uiState", 0);
                values.put("contentUri", (String) null);
                ContentResolver contentResolver = EmailApplication.getInstance().getApplicationContext().getContentResolver();
                // clear attach uri
                ArrayList<ContentProviderOperation> ops = new ArrayList<>();
                for (String attachId : attachmentIds) {
                    ContentProviderOperation operation = ContentProviderOperation
                            .newUpdate(EmailContent.Attachment.ATTACHMENT_URI).withValues(values)
                            .withSelection("" + attachId + " )" + uriFilter + " and contentId is null ", null)
                            .build();
                    ops.add(operation);
                }

                // clear cloud file
                ContentValues cloudFileValues = new ContentValues();
                cloudFileValues.put("path", (String)null);
                cloudFileValues.put("progress", 0);
                cloudFileValues.put("status", 0);
                for (String path : cloudFilePaths) {
                    ContentProviderOperation operation = ContentProviderOperation.newUpdate(CloudFile.CONTENT_URI)
                            .withValues(cloudFileValues).withSelection("path =? ", new String[]{path}).build();
                    ops.add(operation);
                }

                // A batch failure is printed and ignored, and the result screen is still shown.
                try {
                    contentResolver.applyBatch(EmailContent.AUTHORITY, ops);
                } catch (RemoteException e) {
                    e.printStackTrace();
                } catch (OperationApplicationException e) {
                    e.printStackTrace();
                }

                // The delay is 3000 ms minus the time since startTime. A clear that took 1200 ms
                // waits 1800 ms more, and one that took longer than 3000 ms gives a negative delay
                // and is posted at once.
                ToastUtils.getMainHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showClearFragment(size);
                    }
                }, 3000 - System.currentTimeMillis() + startTime);
            }
        }.start();

        // The failure toast is shown right away, without waiting for the batch, whenever any file:
        // URI still could not be deleted.
        if (!failedPaths.isEmpty()) {
            ToastUtils.showToast(EmailApplication.getInstance().getApplicationContext(), R.string.clear_failed_toast);
        }
    }

    private void startClear() {
        clearTask = new ClearTask();
        clearTask.executeOnExecutor(executor);
    }

    /**
     * Only counts as external on API 21 and later, where ACTION_OPEN_DOCUMENT_TREE exists, and
     * only when the path contains the external storage path.
     */
    private boolean isExternalPath(String uri) {
        return Build.VERSION.SDK_INT >= 21 && uri.contains(externalStoragePath);
    }

    /**
     * Moves the cursor to its first row as a side effect, and callers rely on this when they start
     * reading at row 0.
     */
    private boolean isCursorEmpty(Cursor cursor) {
        return cursor == null || !cursor.moveToFirst();
    }


}
