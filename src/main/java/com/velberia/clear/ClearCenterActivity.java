/*
 * Scans mail data and app storage for items that can be cleared. A loading fragment is shown
 * during the scan, followed by a content fragment, or by a result fragment when shouldEnterResult
 * finds nothing above its thresholds. Five AsyncTasks run one after another on a single-thread
 * executor: deleted mail, attachments, cloud files, pending-delete contacts, then cache size. Each
 * post-execute step stores its result in a field, increments STAGE and starts the next task. After
 * the last task, the switch away from the loading fragment is delayed so loading lasts at least
 * SHOW_TIME from the scan's start, unless onFragmentInteraction cancels everything and switches at
 * once.
 */
package com.velberia.clear;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.PersistableBundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.android.emailcommon.provider.CloudFile;
import com.android.emailcommon.provider.EmailContent;
import com.velberia.email.EmailApplication;
import com.velberia.email.R;
import com.velberia.email.activity.BaseActivity;
import com.velberia.email.activity.ActivityUtils;
import com.velberia.email.statistics.MailStatistics;
import com.velberia.emailcommon.utility.FileUtils2;
import com.velberia.mail.providers.Account;
import com.velberia.mail.utils.AccountUtils;
import com.velberia.mail.utils.NamedThreadFactory;
import com.velberia.mail.utils.SenderSummary;
import com.velberia.mail.prefs.UnifiedEmailPreferences;
import com.velberia.mailencrypt.MailEncryptEngine;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class ClearCenterActivity extends BaseActivity implements ClearLoadingFragment.FragmentListener {

    private static final String TAG = "ClearCenterActivity";
    /**
     * Minimum time in milliseconds the loading fragment stays up before onCacheSizeLoaded switches
     * away from it.
     */
    protected static final long SHOW_TIME = 3000;
    /**
     * Set in onCreate just before the first query, so query time counts toward SHOW_TIME.
     */
    private long starttime;
    /**
     * Assigned only when an account is present; the delayed switch checks it before changing
     * fragments.
     */
    private Activity mActivity;
    /**
     * Passes the account as the "account" Parcelable extra that onCreate reads back.
     */
    public static void enterClearActivity(Activity activity, Account account) {
        Intent intent = new Intent(activity, ClearCenterActivity.class);
        intent.putExtra("account", (Parcelable) account);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);

    }

    public Account mAccount;

    /**
     * Each cursor is stored on the main thread by its task's post-execute step, and stays null if
     * that task never completes. onDestroy closes any that were stored.
     */
    public Cursor deleteEmailCursor;
    public Cursor expireEmailCursor;
    public Cursor attachMentCursor;
    public Cursor cloudFilesCursor;
    public long cacheSize;
    /**
     * For each account, the pending-delete senders with a count of 2 or less that
     * loadDeletedContacts split off; resetContacts writes them back as that account's pending
     * list.
     */
    private HashMap<com.velberia.mail.providers.Account, ArrayList<SenderSummary>> deletedContactHashMap = new HashMap<com.velberia.mail.providers.Account, ArrayList<SenderSummary>>();
    /**
     * Each task object runs once, since an AsyncTask can only execute once. They are chained in
     * this declaration order.
     */
    private DeleteEmailQueryTask deleteEmailQueryTask = new DeleteEmailQueryTask();
    private AttachmentQueryTask attachmentQueryTask = new AttachmentQueryTask();
    private CloudFileQueryTask cloudFileQueryTask = new CloudFileQueryTask();
    private ContactQueryTask contactQueryTask = new ContactQueryTask();
    private CacheQueryTask cacheQueryTask = new CacheQueryTask();

    private final ThreadFactory sThreadFactory = new NamedThreadFactory(
            "ClearCenterThread");

    /**
     * One worker thread, so each query starts only after the previous task has handed off. After
     * shutdownNow in releaseThreads it accepts no further work.
     */
    private ExecutorService sThreadPool = Executors
            .newSingleThreadExecutor(sThreadFactory);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Null when the activity is started without the extra, which selects the no-account page
        // below.
        mAccount = this.getIntent().getParcelableExtra("account");

        setContentView(R.layout.lauout_clear_activity);
        Toolbar toolBar = getToolBar();

        LayoutInflater inflater=LayoutInflater.from(this);
        View actionBar=inflater.inflate(R.layout.clear_actionbar,null);
        toolBar.addView(actionBar,new Toolbar.LayoutParams(Toolbar.LayoutParams.MATCH_PARENT,Toolbar.LayoutParams.MATCH_PARENT));

        dynamicAddView((View) toolBar.getParent(), "background", R.drawable.loading_clear_bg, true);

        toolBar.findViewById(R.id.legacy_home).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // With no account, no scan runs: the container is hidden, the no-account page is shown and
        // the home icon becomes a back arrow.
        if (this.mAccount == null) {
            findViewById(R.id.no_account_page).setVisibility(View.VISIBLE);
            findViewById(R.id.clear_fragment_container).setVisibility(View.GONE);
            ImageView imageView = (ImageView) getToolBar().findViewById(R.id.legacy_home);
            imageView.setImageResource(R.drawable.action_bar_icon_back);
        } else {
            starttime = System.currentTimeMillis();
            initQuery();
            mActivity=this;
        }

    }

    private void initQuery() {

        // Only the first task starts here; each later task is started by its predecessor's
        // post-execute step.
        deleteEmailQueryTask.executeOnExecutor(sThreadPool);
        ClearLoadingFragment fragment = new ClearLoadingFragment();
        FragmentTransaction fts = getFragmentManager().beginTransaction();
        fts.add(R.id.clear_fragment_container, fragment);
        // The fragment is on the back stack, so super.onBackPressed alone would only pop it;
        // onBackPressed therefore also finishes.
        fts.addToBackStack("");
        fts.commitAllowingStateLoss();
        MailStatistics.logEvent("WPSMAIL_CLEAR_CENTER_05");
    }

    @Override
    public void onFragmentInteraction(Uri uri) {

        // Lets the loading fragment skip the wait. The delayed switch and the remaining queries
        // are cancelled first, so the switch happens only here, from whatever STAGE has reached.
        releaseThreads();
        enterContentFragment();
    }

    protected void enterContentFragment() {
        // Shows the result fragment with zero counts when there is nothing to clear, and otherwise
        // the content fragment.
        if (shouldEnterResult()) {
            ClearResultFragment fragment = ClearResultFragment.newInstance(0, 0, false);
            FragmentTransaction fts = getFragmentManager().beginTransaction();
            fts.setCustomAnimations(R.anim.fragment_slide_bottom_enter,
                    R.anim.fragment_slide_bottom_exit);
            fts.replace(R.id.clear_fragment_container, fragment);
            fts.commitAllowingStateLoss();
        } else {
            ClearContentFragment fragment = new ClearContentFragment();
            FragmentTransaction fts = getFragmentManager().beginTransaction();

            fts.setCustomAnimations(R.anim.fragment_slide_bottom_enter,
                    R.anim.fragment_slide_bottom_exit);

            fts.replace(R.id.clear_fragment_container, fragment);
            fts.commitAllowingStateLoss();
            MailStatistics.logEvent("WPSMAIL_CLEAR_CENTER_04");
        }
    }

    private boolean isEmptyCursor(Cursor c) {
        // moveToFirst returns false on a cursor with no rows, so null and zero-row cursors both
        // count as empty. A non-empty cursor is left on its first row.
        return (c == null || !c.moveToFirst());
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Counts the query stages that have finished, from 0 to 5; it stays 0 if the loading fragment
     * skips before the first query returns.
     */
    private int STAGE = 0;
    /**
     * For each account, the pending-delete senders with a count above 2, replaced wholesale by the
     * contact stage's result.
     */
    HashMap<com.velberia.mail.providers.Account, ArrayList<SenderSummary>> deletedContacts = new HashMap<com.velberia.mail.providers.Account, ArrayList<SenderSummary>>();

    /**
     * Created with the activity, so it posts to the main thread. It holds the delayed switch away
     * from the loading fragment.
     */
    private android.os.Handler handler = new android.os.Handler();

    /**
     * 判断是否要跳过选择界面
     */
    private boolean shouldEnterResult() {
        // cacheFileSize totals the protected paths and is subtracted from the internal plus
        // external cache directories. innerCacheFileSize totals getCachePaths and is subtracted,
        // along with cacheSize, from the app storage directory. For example, storage of 50,000
        // bytes with cacheSize 30,000 and innerCacheFileSize 19,500 leaves 500 bytes, which is
        // under 1024.
        long cacheFileSize = 0;
        for (String path : ClearContentFragment.getProtectedPaths()) {
            cacheFileSize += ClearContentFragment.getFileSize(new File(path));
        }
        long innerCacheFileSize = 0;
        for (String path : ClearContentFragment.getCachePaths()) {
            innerCacheFileSize += ClearContentFragment.getFileSize(new File(path));
        }
        // STAGE 0 means no query has finished, and that also goes straight to the result page.
        // Otherwise all three cursors must be empty, no contacts may be pending, and both leftover
        // sizes must be under 1024 bytes.
        return STAGE == 0
                || (isEmptyCursor(deleteEmailCursor) // 没有需要清理垃圾

                && isEmptyCursor(attachMentCursor)
                && isEmptyCursor(cloudFilesCursor)
                && deletedContacts.size() == 0
                && ClearContentFragment.getFileSize(FileUtils2.getAppStorageDir())
                - cacheSize - innerCacheFileSize < 1024
                // 存储目录剩余大小<1kb
                && ClearContentFragment.getFileSize(getCacheDir())
                + ClearContentFragment.getFileSize(getExternalCacheDir())
                - cacheFileSize < 1024); // 缓存目录剩余大小<1kb
    }

    @Override
    protected void onDestroy() {
        // Tasks are cancelled first so none can post a result into the destroyed activity. Cursors
        // already stored in fields are closed here, and those of cancelled tasks are closed in
        // their onCancelled.
        releaseThreads();
        if (deleteEmailCursor != null && !deleteEmailCursor.isClosed()) {
            deleteEmailCursor.close();
        }
        if (expireEmailCursor != null && !expireEmailCursor.isClosed()) {
            expireEmailCursor.close();
        }
        if (attachMentCursor != null && !attachMentCursor.isClosed()) {
            attachMentCursor.close();
        }
        if (cloudFilesCursor != null && !cloudFilesCursor.isClosed()) {
            cloudFilesCursor.close();
        }

        super.onDestroy();

    }

    private void releaseThreads() {
        // Drops the pending delayed switch. cancel(true) interrupts running work and routes any
        // finished result to onCancelled instead of onPostExecute.
        handler.removeCallbacksAndMessages(null);
        deleteEmailQueryTask.cancel(true);
        attachmentQueryTask.cancel(true);
        contactQueryTask.cancel(true);
        cacheQueryTask.cancel(true);
        cloudFileQueryTask.cancel(true);
        sThreadPool.shutdownNow();
    }

    public class DeleteEmailQueryTask extends AsyncTask<Void, Void, Cursor> {

        /*
         * (non-Javadoc)
         *
         * @see android.os.AsyncTask#doInBackground(Params[])
         */
        @Override
        protected Cursor doInBackground(Void... params) {
            return queryDeletedEmails(params);
        }

        /*
         * (non-Javadoc)
         *
         * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
         */
        @Override
        protected void onPostExecute(Cursor result) {
            onDeletedEmailsLoaded(result);
        }

        @Override
        protected void onCancelled(Cursor result) {
            // A cursor that arrives after cancellation is never stored, so it is closed here.
            if (result != null) {
                result.close();
            }
        }

        protected Cursor queryDeletedEmails(Void... params) {
            // Returns one row per account for messages in mailboxes of type 6: their ids joined by
            // GROUP_CONCAT, total messageSize and message count. The GROUP BY clause is appended
            // to the selection string.
            Cursor deletedCusor = ClearCenterActivity.this.getContentResolver()
                    .query(EmailContent.MessageBody.MESSAGE_URI,
                            new String[]{
                                    "GROUP_CONCAT(_id) as _id",
                                    "SUM(messageSize)",
                                    "accountKey", "COUNT(accountKey)"},
                            "mailboxKey IN (SELECT _id FROM Mailbox WHERE type = 6) GROUP BY accountKey",

                            null, null);
            return deletedCusor;
        }

        protected void onDeletedEmailsLoaded(Cursor result) {
            ClearCenterActivity.this.deleteEmailCursor = result;
            // The attachment stage starts only after this cursor is stored.
            STAGE++;
            attachmentQueryTask.executeOnExecutor(sThreadPool, new Void[0]);
        }

    }

    @SuppressWarnings("rawtypes")
    public class AttachmentQueryTask extends AsyncTask {

        /*
         * (non-Javadoc)
         *
         * @see android.os.AsyncTask#doInBackground(Params[])
         */
        @Override
        protected Object doInBackground(Object[] params) {
            // The Void[0] passed by the previous stage arrives as this array, so the cast holds.
            return queryAttachments((Void[]) params);
        }

        /*
         * (non-Javadoc)
         *
         * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
         */
        @Override
        protected void onPostExecute(Object result) {
            onAttachmentsLoaded((Cursor) result);
        }

        @Override
        protected void onCancelled(Object result) {
            if (result != null) {
                ((Cursor) result).close();
            }
        }

        protected Cursor queryAttachments(Void... params) {
            // Returns one row per account with accountKey above 0. Each row holds ids, total size,
            // count and joined contentUris of attachments that have a contentUri and uiState 3.
            // Files under the mail-encryption directory are left out.
            Cursor c = ClearCenterActivity.this
                    .getContentResolver()
                    .query(EmailContent.Attachment.ATTACHMENT_URI,
                            new String[]{
                                    "GROUP_CONCAT(_id) as _id",
                                    "SUM(size)",
                                    "accountKey", "COUNT(accountKey)",
                                    "GROUP_CONCAT(contentUri)"
                            },
                            "contentUri"
                                    + " NOT NULL AND accountKey >0 AND "
                                    + "contentUri" + " not like 'file://" + MailEncryptEngine.getMailEncryptDirectory() + "%' and " +
                                    "uiState" + " = 3"
                                    + " GROUP BY accountKey",
                            null, null);
            return c;
        }

        protected void onAttachmentsLoaded(Cursor result) {
            ClearCenterActivity.this.attachMentCursor = result;
            STAGE++;
            cloudFileQueryTask.executeOnExecutor(sThreadPool, new Void[0]);
        }

    }

    @SuppressWarnings("rawtypes")
    public class CloudFileQueryTask extends AsyncTask {

        /*
         * (non-Javadoc)
         *
         * @see android.os.AsyncTask#doInBackground(Params[])
         */
        @Override
        protected Object doInBackground(Object[] params) {
            return queryCloudFiles((Void[]) params);
        }

        /*
         * (non-Javadoc)
         *
         * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
         */
        @Override
        protected void onPostExecute(Object result) {
            onCloudFilesLoaded((Cursor) result);
        }

        @Override
        protected void onCancelled(Object result) {
            if (result != null) {
                ((Cursor) result).close();
            }
        }

        protected Cursor queryCloudFiles(Void... params) {
            // Not grouped: returns one row per cloud file whose path is not null.
            return ClearCenterActivity.this.getContentResolver().query(CloudFile.CONTENT_URI,
                    new String[]{"_id", "path", "size"}, "path" + " NOT NULL", null, null);
        }

        protected void onCloudFilesLoaded(Cursor result) {
            ClearCenterActivity.this.cloudFilesCursor = result;
            STAGE++;
            contactQueryTask.executeOnExecutor(sThreadPool, new Void[0]);
        }

    }

    @SuppressWarnings("rawtypes")
    public class ContactQueryTask extends AsyncTask {

        /*
         * (non-Javadoc)
         *
         * @see android.os.AsyncTask#doInBackground(Params[])
         */
        @Override
        protected Object doInBackground(Object[] params) {
            return loadDeletedContacts((Void[]) params);
        }

        /*
         * (non-Javadoc)
         *
         * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
         */
        @Override
        protected void onPostExecute(Object result) {
            // The map built by loadDeletedContacts arrives as a raw HashMap here.
            onContactsLoaded((HashMap) result);
        }

        @SuppressLint("UseSparseArrays")
        protected HashMap<com.velberia.mail.providers.Account, ArrayList<SenderSummary>> loadDeletedContacts(Void... params) {
            HashMap<com.velberia.mail.providers.Account, ArrayList<SenderSummary>> deletedContacts = new HashMap<com.velberia.mail.providers.Account, ArrayList<SenderSummary>>();
            for (com.velberia.mail.providers.Account mailAccount : AccountUtils
                    .getAccounts(ClearCenterActivity.this)) {
                ArrayList<SenderSummary> contacts = UnifiedEmailPreferences
                        .getInstance(ClearCenterActivity.this)
                        .getPendingDeleteMessages(mailAccount.getAccountId());
                // An account with pending-delete senders is split by count. For example, counts
                // [1, 5, 2] keep [5] in the returned list and move [1, 2] into
                // deletedContactHashMap. An account with no pending senders appears in neither
                // map.
                if (contacts.size() != 0) {
                    Iterator<SenderSummary> contactsIter = contacts.iterator();

                    ArrayList<SenderSummary> specialContacts = new ArrayList<SenderSummary>();
                    while (contactsIter.hasNext()) {
                        SenderSummary contact = contactsIter.next();
                        if (contact.getCount() <= 2) {
                            specialContacts.add(contact);
                            contactsIter.remove();
                        }
                    }
                    deletedContacts.put(mailAccount, contacts);
                    deletedContactHashMap.put(mailAccount, specialContacts);
                }
            }
            return deletedContacts;
        }

        protected void onContactsLoaded(HashMap<com.velberia.mail.providers.Account, ArrayList<SenderSummary>> result) {
            // Replaces the field with the senders whose count is above 2.
            ClearCenterActivity.this.deletedContacts = result;
            STAGE++;
            cacheQueryTask.executeOnExecutor(sThreadPool);
        }
    }

    public class CacheQueryTask extends AsyncTask<Void, Void, Long> {

        /*
         * (non-Javadoc)
         *
         * @see android.os.AsyncTask#doInBackground(Params[])
         */
        @Override
        protected Long doInBackground(Void... params) {
            return computeCacheSize(params);
        }

        /*
         * (non-Javadoc)
         *
         * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
         */
        @Override
        protected void onPostExecute(Long result) {
            onCacheSizeLoaded(result);
        }

        protected Long computeCacheSize(Void... params) {
            // Measures only FileUtils2.getCacheDirectory(); shouldEnterResult subtracts this from
            // the app storage size.
            return ClearContentFragment.getFileSize(FileUtils2.getCacheDirectory());
        }

        protected void onCacheSizeLoaded(Long result) {
            ClearCenterActivity.this.cacheSize = result;
            STAGE++;
            // A scan that took 1,200 ms waits 1,800 ms more. One that took 4,000 ms gives -1,000,
            // which is clamped to 0 so the switch is posted at once.
            long timeToDelay = SHOW_TIME - (System.currentTimeMillis() - starttime);
            if (timeToDelay < 0) {
                timeToDelay = 0;
            }
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Skipped if the activity is already finishing when the delay ends.
                    if(!ActivityUtils.isActivityFinishing(mActivity)){
                        enterContentFragment();
                    }
                }
            }, timeToDelay);
            super.onPostExecute(result);

        }

    }

    protected void resetContacts() {
        // Each account's low-count senders become its entire pending-delete list again. This does
        // nothing when the contact stage never ran or found no pending senders.
        Set<com.velberia.mail.providers.Account> accounts = deletedContactHashMap.keySet();
        if (accounts != null) {
            UnifiedEmailPreferences unified = UnifiedEmailPreferences
                    .getInstance(EmailApplication.getInstance());
            for (Iterator<com.velberia.mail.providers.Account> itor = accounts.iterator();
                 itor.hasNext(); ) {
                com.velberia.mail.providers.Account account = itor.next();
                ArrayList<SenderSummary> contacts = deletedContactHashMap.get(account);
                unified.setPendingDeleteMessages(account.getAccountId(), contacts);
            }
        }
    }

}
