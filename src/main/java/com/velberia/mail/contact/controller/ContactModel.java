/*
 * Serves contact data to UI controllers through one shared instance. Controllers register under
 * their identification number. A LoaderManager callback builds a grouped-contact loader for the
 * combined contact URI, and search tasks run on a cached thread pool. Each task queries the
 * contact provider according to its mode and posts the resulting cursor back through the caller's
 * Handler to the registered controller. Both paths look the controller up in the shared map at
 * delivery time, so a controller that unregisters before a result arrives gets nothing. Directory
 * (GAL) searches merge the local rows with de-duplicated server results that are not already
 * present locally.
 */
package com.velberia.mail.contact.controller;

import android.app.LoaderManager;
import android.content.Context;
import android.content.Loader;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.MergeCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.android.emailcommon.provider.EmailContent;
import com.velberia.email.provider.ContactContent;
import com.velberia.email.provider.ContactDataProvider;
import com.velberia.emailcommon.utility.Utility;
import com.velberia.exchange.EasSyncService;
import com.velberia.exchange.provider.GalResult;
import com.velberia.mail.contact.ContactGroupCursorLoader;
import com.velberia.mail.providers.Account;
import com.velberia.mail.utils.ContactHelper;
import com.velberia.mail.utils.CustomThreadPoolFactory;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ContactModel {

    private ContactModel() {
    }

    private static volatile ContactModel mInstance = null;

    /**
     * Double-checked locking: the volatile field makes the instance written inside the lock
     * visible to threads that take the outer check without locking.
     */
    public static ContactModel getInstance() {
        if (mInstance == null) {
            synchronized (ContactModel.class) {
                if (mInstance == null) {
                    mInstance = new ContactModel();
                }
            }
        }
        return mInstance;
    }

    /**
     * Keyed by getIdentification(), so a second controller with the same id replaces the first. It
     * is concurrent because search tasks read it from pool threads while registration happens on
     * the caller's thread.
     */
    private Map<Integer, ControllerCallback> mControllerMap = new ConcurrentHashMap<Integer, ControllerCallback>();

    /**
     * Search modes passed to getSearchContactTask and echoed back in onLoadFinished(cursor, mode,
     * filter). Any other value makes a search task do nothing.
     */
    public static final int QUERY_ALL_CONTACT = 0;
    public static final int QUERY_GAL_CONTACT = 1;
    public static final int QUERY_LOCAL_CONTACT = 3;
    public static final int QUERY_LOCAL_ACCOUNT_CONTACT = 4;

    /**
     * Bundle keys read by ContactLoader.onCreateLoader. When absent, the groups flag defaults to
     * true and the merge flag to false.
     */
    public static final String EXTRAS_CONTROLLER_ID = "extras_controller_id";
    public static final String EXTRAS_CURRENT_ACCOUNT = "extras_current_account";
    public static final String EXTRAS_CONTAIN_GROUPS = "extras_contain_groups";
    public static final String EXTRAS_FROM_MERGE_USER = "extras_from_merge_user";

    /**
     * A cached pool creates threads as needed and reuses idle ones, so concurrent searches are not
     * queued behind each other.
     */
    private static ExecutorService mThreadPool = Executors
            .newCachedThreadPool(new CustomThreadPoolFactory("ContactModel"));

    /**
     * Implemented by UI controllers. onLoadFinished(Cursor) receives loader results, and the
     * three-argument form receives search results on the Handler given to the task. The registered
     * callback is also handed to ContactGroupCursorLoader.
     */
    public static interface ControllerCallback {
        public int getIdentification();

        public void onLoadFinished(Cursor cursor);

        public void onLoadFinished(Cursor cursor, int searchMode, String filterStr);

        public void onHandlerData(Cursor cursor);
    }

    public void registerController(ControllerCallback ccb) {
        int id = ccb.getIdentification();
        mControllerMap.put(id, ccb);
    }

    /**
     * Drops every registered controller, not just one.
     */
    public void unRegisterController() {
        mControllerMap.clear();
    }

    public void unRegisterController(ControllerCallback ccb) {
        int id = ccb.getIdentification();
        mControllerMap.remove(id);
    }

    public ContactLoader getContactLoader(Context ctx) {
        return new ContactLoader(ctx);
    }

    /**
     * Holds the account and controller id from the last onCreateLoader call, so onLoadFinished
     * delivers to the controller that most recently created a loader through this instance.
     */
    public class ContactLoader implements LoaderManager.LoaderCallbacks<Cursor> {
        private Context mCtx;
        private Account mCurrentAccount;
        private int mControllerId;

        public ContactLoader(Context ctx) {
            mCtx = ctx;
        }

        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle extras) {
            ContactGroupCursorLoader cursorLoader = null;
            mCurrentAccount = extras.getParcelable(EXTRAS_CURRENT_ACCOUNT);
            mControllerId = extras.getInt(EXTRAS_CONTROLLER_ID);
            boolean containGroups = extras.getBoolean(EXTRAS_CONTAIN_GROUPS, true);
            boolean isShowMergeList = extras.getBoolean(EXTRAS_FROM_MERGE_USER, false);
            if (mCurrentAccount != null) {
                Uri uri = ContactDataProvider.contactCombinationUri
                        .buildUpon()
                        .appendQueryParameter("merge_recently_uses", isShowMergeList?"1":"0")
                        .build();
                String emailAddress = null;
                if (ContactListController.isPhoneBookAccount(mCurrentAccount)) {
                    emailAddress = "PB";
                } else if (!mCurrentAccount.isVirtualAccount()) {
                    emailAddress = mCurrentAccount.getEmailAddress();
                }
                if (!TextUtils.isEmpty(emailAddress)) {
                    uri = uri.buildUpon().appendQueryParameter("myemail", emailAddress).build();
                }
                // Sorted by pinyin. The controller's callback is looked up here and handed to the
                // loader, so the controller must be registered before initLoader or restartLoader
                // runs.
                cursorLoader = new ContactGroupCursorLoader(
                        mCtx, uri, ContactContent.ContactColumns.CONTACT_PROJECTION,
                        null, null, "pinyin", mControllerMap.get(mControllerId));
            }
            return cursorLoader;
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
            // Looks the controller up again, so results that arrive after unregistering are
            // dropped without delivery.
            ControllerCallback ccb = mControllerMap.get(mControllerId);
            if (ccb != null) {
                ccb.onLoadFinished(data);
            }
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {
        }

    }

    public void addTask(Runnable task) {
        // Runs on the static pool; nothing here tracks or cancels submitted tasks.
        mThreadPool.execute(task);
    }

    public Runnable getSearchContactTask(Context ctx, String filterStr,
            Account account, int mode, int controllerId, Handler handler) {
        SearchContactTask ret = new SearchContactTask(ctx, filterStr, account, mode, controllerId,
                handler);
        return ret;
    }

    /**
     * Captures all inputs at creation. run() queries on a pool thread and only posts callbacks to
     * mHandler, so onLoadFinished runs on that handler's thread.
     */
    private class SearchContactTask implements Runnable {
        private Context mCtx;
        private String mFilterStr;
        private Account mAccount;
        private int mMode;
        private int mControllerId;
        private Handler mHandler;

        public SearchContactTask(Context ctx, String filterStr, Account account,
                int mode, int controllerId, Handler handler) {
            // The application context keeps the task from holding the caller's activity while it
            // waits in the pool.
            this.mCtx = ctx.getApplicationContext();
            this.mFilterStr = filterStr;
            this.mAccount = account;
            this.mMode = mode;
            this.mControllerId = controllerId;
            this.mHandler = handler;
        }

        @Override
        public void run() {
            // If the controller is gone by the time the task starts, no query is made at all.
            final ControllerCallback ccb = mControllerMap.get(mControllerId);
            if (ccb != null) {
                Uri uri = null;
                final MergeCursor mergeCursor;
                Cursor localCursor = null;
                switch (mMode) {
                case QUERY_ALL_CONTACT:
                    uri = ContactDataProvider.sqlUri;
                    // The filter is appended only when non-empty; an empty filter queries without
                    // the parameter. Rows whose dirty column equals 3 are excluded.
                    if (!TextUtils.isEmpty(mFilterStr)) {
                        uri = uri.buildUpon().appendQueryParameter("filter", mFilterStr).build();
                    }
                    final Cursor cursor = mCtx.getContentResolver().query(uri, null, "dirty<>3", null, null);
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            ccb.onLoadFinished(cursor, QUERY_ALL_CONTACT, mFilterStr);
                        }
                    });
                    break;
                case QUERY_GAL_CONTACT:
                    uri = ContactDataProvider.sqlUri;
                    if (!TextUtils.isEmpty(mFilterStr)) {
                        uri = uri.buildUpon().appendQueryParameter("filter", mFilterStr).build();
                    }
                    // This mode has no dirty selection, unlike the other modes. localCursor is
                    // both the fallback result and the set that server rows are checked against.
                    localCursor = mCtx.getContentResolver().query(uri, null, null, null, null);
                    final MatrixCursor galCursor = new MatrixCursor(ContactContent.ContactColumns.CONTACT_PROJECTION);
                    // The account name is matched against the emailAddress column to find the
                    // provider row id, with -1 as the default when no row matches. At most 1000
                    // server results are requested.
                    String name = mAccount.name;
                    int searchCount = 1000;
                    long accountId = Utility.getFirstRowLong(mCtx,
                            com.android.emailcommon.provider.Account.CONTENT_URI,
                            EmailContent.ID_PROJECTION,
                            "emailAddress=?", new String[] {
                                name
                            }, null, 0, Long.valueOf(-1));
                    GalResult data;
                    // On failure only the local results are delivered, and break leaves the switch
                    // so the merge below is skipped.
                    try {
                        data = EasSyncService.searchGal(mCtx,
                                accountId,
                                mFilterStr,
                                searchCount);
                    } catch (Exception e) {
                        e.printStackTrace();
                        final Cursor galLocalCursor = localCursor;
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                ccb.onLoadFinished(galLocalCursor, QUERY_GAL_CONTACT, mFilterStr);
                            }
                        });
                        break;
                    }
                    // A null result or a null list delivers only the local cursor. Otherwise
                    // server results are de-duplicated and appended after the local rows in a
                    // MergeCursor.
                    if (data != null && data.galData != null) {
                        ArrayList<GalResult.GalData> galData = data.galData;
                        removeDuplicate(galData);
                        for (GalResult.GalData item : galData) {
                            String mail = item.emailAddress;
                            String dispalyName = item.displayName;
                            ContactDataProvider.log(mail + "  " + dispalyName);
                            // Addresses already present locally, compared ignoring case, are
                            // skipped. New rows fill local_name and mail, set myemail to the
                            // account name, dirty to 2 and historyRowNum to 0, and leave the other
                            // columns null.
                            if (!isExist(localCursor, mail)) {
                                //id, local_name, mail, name, company, job, pinyin, emailType, phoneType, myemail, pinyinName, subPinyinName, number, ishistory, isStrange, strangeid, ad, lastTimestamp, dirty, lookupKey, photo, historyRowNum
                                galCursor.addRow(new Object[] {
                                        null, dispalyName, mail, null, null, null, null, null, null, name, null, null, null, null, null, null, null, null, 2, null, null, 0
                                });
                            }
                        }
                        mergeCursor = new MergeCursor(new Cursor[] {localCursor, galCursor});
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                ccb.onLoadFinished(mergeCursor, QUERY_GAL_CONTACT, mFilterStr);
                            }
                        });
                    } else {
                        final Cursor galLocalCursor = localCursor;
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                ccb.onLoadFinished(galLocalCursor, QUERY_GAL_CONTACT, mFilterStr);
                            }
                        });
                    }
                    break;
                case QUERY_LOCAL_CONTACT:
                    uri = ContactDataProvider.sqlUri;
                    if (!TextUtils.isEmpty(mFilterStr)) {
                        uri = uri.buildUpon().appendQueryParameter("filter", mFilterStr).build();
                    }
                    // Adds includepb=false on top of the filter, with the same dirty exclusion as
                    // the all-contacts mode.
                    uri = uri.buildUpon().appendQueryParameter("includepb", Boolean.FALSE.toString()).build();
                    String selection = "dirty<>3";
                    final Cursor localCursorWithoutPhone = mCtx.getContentResolver().query(
                            uri,
                            null,
                            selection,
                            null,
                            null);
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            ccb.onLoadFinished(localCursorWithoutPhone, QUERY_LOCAL_CONTACT, mFilterStr);
                        }
                    });
                    break;
                case QUERY_LOCAL_ACCOUNT_CONTACT:
                    // Resolves the address the same way as onCreateLoader but defaults to an empty
                    // string. Either way, no myemail parameter is added for virtual accounts.
                    String emailAddress = "";
                    if (ContactListController.isPhoneBookAccount(mAccount)) {
                        emailAddress = "PB";
                    } else if (!mAccount.isVirtualAccount()) {
                        emailAddress = mAccount.getEmailAddress();
                    }
                    uri = ContactDataProvider.sqlUri;
                    if (!TextUtils.isEmpty(mFilterStr)) {
                        uri = uri.buildUpon().appendQueryParameter("filter", mFilterStr).build();
                    }
                    if (!TextUtils.isEmpty(emailAddress)) {
                        uri = uri.buildUpon().appendQueryParameter("myemail", emailAddress).build();
                    }
                    // Builds "dirty!=3 and lastTimestamp is not null  and (stranger=0 or blacklist
                    // in (<AD types>,1))". Only rows with a timestamp are returned, and only if
                    // they are not strangers or their blacklist value is one of the AD types or 1.
                    // Results are ordered by pinyin.
                    StringBuilder sb = new StringBuilder();
                    sb.append("dirty").append("!=").append(3);
                    sb.append(" and ").append("lastTimestamp").append(" is not null ");
                    sb.append(" and (").append("stranger").append("=").append(0)
                    .append(" or ").append("blacklist").append(" in (").append(ContactHelper.getADTypeSelection()).append(",").append(1).append("))");
                    final Cursor accountCursor = mCtx.getContentResolver().query(uri, null, sb.toString(), null, "pinyin ASC");
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Passes mMode, which equals QUERY_LOCAL_ACCOUNT_CONTACT in this
                            // branch.
                            ccb.onLoadFinished(accountCursor, mMode, mFilterStr);
                        }
                    });
                    break;
                }
            }
        }

        /**
         * Keeps the first entry for each address, compared case-sensitively. j steps back after a
         * removal because the next element shifts into slot j. Example: [a, b, a, a] loses index
         * 2, then the shifted a at index 2 again, leaving [a, b].
         */
        private void removeDuplicate(ArrayList<GalResult.GalData> galList) {
            for (int i = 0; i < galList.size(); i++) {
                for (int j = i + 1; j < galList.size(); j++) {
                    if (galList.get(i).emailAddress.equals(galList.get(j).emailAddress)) {
                        galList.remove(j);
                        j--;
                    }
                }
            }
        }
        
        /**
         * Scans column index 2 from the first row, compared ignoring case, and leaves the cursor
         * wherever the scan stopped. An empty or null cursor gives false. It is called once per
         * server result, so its cost grows with both row counts.
         */
        private boolean isExist(Cursor cursor, String mail) {
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    if (mail.equalsIgnoreCase(cursor.getString(2))) {
                        return true;
                    }
                } while(cursor.moveToNext());
            }
            return false;
        }
    }

}
