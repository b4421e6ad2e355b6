/*
 * Drives a contact list screen: it picks which account's contacts to show, loads them through the
 * shared ContactModel's loader or search task, and hands each finished cursor to a
 * ContactListAdapter that it builds once and then feeds by swapping cursors. Changes to
 * ContactDataProvider.contactUri reach it through ContactObserver, which posts a debounced message
 * to UpdateUiHandler, which reruns doSearch. In multi-select mode it keeps sets of checked ids
 * beside sets of selectable ids read from the current cursor, so the selected count can be
 * compared with the selectable total. Deletions run in LocalTask off the main thread as provider
 * updates that flag rows rather than removing them. checkAccount has to run before initLoader,
 * because the loader bundle reads the current account.
 */
package com.velberia.mail.contact.controller;

import android.app.LoaderManager;
import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CursorAdapter;

import com.velberia.email.R;
import com.velberia.email.activity.ActivityHelper;
import com.velberia.email.provider.ContactDataProvider;
import com.velberia.email.provider.EmailSmallBean;
import com.velberia.email.statistics.KingsoftAgent;
import com.velberia.mail.compose.ContactDetailActivity;
import com.velberia.mail.compose.utils.ComposeOpenUtils;
import com.velberia.mail.contact.ContactListDisplayActivity;
import com.velberia.mail.contact.view.ContactListAdapter;
import com.velberia.mail.providers.Account;
import com.velberia.mail.utils.AccountUtils;
import com.velberia.mail.utils.ContactHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The constructor registers this instance with the ContactModel singleton and finish unregisters
 * it, so model callbacks such as onLoadFinished arrive here while the screen is alive.
 */
public class ContactListController implements ContactModel.ControllerCallback, ContactListAdapter.OnComposeViewClickListener,
        AdapterView.OnItemClickListener {

    /**
     * In normal mode a tap opens the contact. In multi mode a tap toggles the row's checkbox.
     */
    public static final int MODE_NORMAL = 1;
    public static final int MODE_MULTI = 2;

    private ContactObserver mContactObserver;
    private LoaderManager.LoaderCallbacks<Cursor> mContactLoader;
    private ContactModel mModel;
    private ContactListAdapter mAdapter;
    private Account[] mAccounts;
    /**
     * Derived from the class name, so every instance uses the same loader id in the activity's
     * LoaderManager, and restartLoader replaces the loader under that id.
     */
    private static final int CONTACT_LOADER_ID = ContactListController.class.getName().hashCode();
    private Account mCurrentAccount;
    /**
     * Starts empty, so the first doSearch goes through the loader instead of a search task.
     */
    private String mSearchText = "";
    private ContactListDisplayActivity mActivity;
    private ContactListCallback mCallback;
    private int mMode = MODE_NORMAL;
    /**
     * The two mCursor sets hold the ids that can be selected in the current cursor. The two sets
     * after them hold the ids the user has checked.
     */
    private Set<Integer> mCursorGroupIdSet = new HashSet<Integer>();
    private Set<Integer> mCursorContactIdSet = new HashSet<Integer>();
    private Set<Integer> mGroupIdSet = new HashSet<Integer>();
    private Set<Integer> mContactIdSet = new HashSet<Integer>();
    /**
     * Set while a bulk delete runs and cleared in LocalTask.onPostExecute. While it is set, a
     * second bulk delete is refused and multi mode cannot be entered.
     */
    private boolean isDeleting = false;

    /**
     * Created on the thread that builds the controller. ContactObserver is built with a null
     * handler, so its onChange runs on a binder thread, and posting through this handler moves
     * doSearch back onto this thread.
     */
    private UpdateUiHandler mHandler = new UpdateUiHandler();

    public ContactListController(ContactListDisplayActivity activity,
            ContactListCallback callback) {
        mActivity = activity;
        mCallback = callback;
        mModel = ContactModel.getInstance();
        mModel.registerController(this);
    }

    /**
     * A null or empty account list leaves no accounts and no current account. Otherwise
     * combinedAccounts extends the list and its first entry becomes current. Example: one real
     * account gives [combined, real, phone book], and the combined account is current.
     */
    public void checkAccount(Intent intent) {
        List<Account> accountList = AccountUtils.getAccountList(mActivity);
        if (accountList == null) {
            mAccounts = new Account[0];
            mCurrentAccount = null;
        } else if (accountList.size() == 0) {
            mAccounts = new Account[0];
            mCurrentAccount = null;
        } else {
            if (accountList.size() == 1) {
                // 只有一个Account时上报统计事件
                KingsoftAgent.onEventHappened("WPSMAIL_MC3A");
            }
            mAccounts = combinedAccounts(accountList);
            if (mAccounts == null || mAccounts.length == 0) {
                mCurrentAccount = null;
                finish();// 如果accounts为空，则直接结束界面
            } else {
                Account defaultAccount = null;
                if (defaultAccount == null || defaultAccount.uri == null
                        || defaultAccount.isVirtualAccount()) {
                    defaultAccount = mAccounts[0];
                }
                mCurrentAccount = defaultAccount;
            }
        }
    }

    public void onResume() {
        // ContactObserver only watches ContactDataProvider.contactUri, so for these two account kinds
        // the list is queried again on every resume.
        if (mCurrentAccount != null && (isPhoneBookAccount(mCurrentAccount) || mCurrentAccount.isVirtualAccount())) {
            doSearch();
        }
        // Each resume in multi mode tells the activity to switch translucent mode off again.
        if (mMode == MODE_MULTI)
            ActivityHelper.setTranslucentMode(false, mActivity);
    }

    /**
     * Changes the list it is given. With exactly one account, a combined account is inserted at
     * index 0, and the phone book account is always appended last. So n accounts become n+1, or 3
     * when n is 1. isPhoneBookAccount recognises the appended entry by the same id.
     */
    private Account[] combinedAccounts(List<Account> accountList) {
        // 只有一个账户时添加本地合并帐号
        if (accountList.size() == 1) {
            Account localMergeAccount = new Account(Account.COMBINED_ACCOUNT_ID);
            accountList.add(0, localMergeAccount);
        }
        // 添加本地通讯簿作为联系人的一个账户
        Account phoneBookAccount = new Account(268435457L);
        accountList.add(phoneBookAccount);
        return accountList.toArray(new Account[accountList.size()]);
    }

    public Account getCurrentAccount() {
        return mCurrentAccount;
    }

    public void setCurrentAccount(Account account) {
        mCurrentAccount = account;
    }

    public Account[] getAccounts() {
        return mAccounts;
    }

    /**
     * Returns null before the first cursor has created the adapter. onItemClick casts the result
     * to a Cursor, so clicks rely on the adapter already existing.
     */
    private Object getAdapterItem(int position) {
        Object item = null;
        if (mAdapter != null) {
            item = mAdapter.getItem(position);
        }
        return item;
    }

    public ContactListAdapter getAdapter() {
        return mAdapter;
    }

    // 返回给定分区之后下一个分区的起始位置
    public int getNextSectionPos(int section) {
        int nextSecPosition = -1;
        if (mAdapter != null) {
            if (section == '\u2211') {
                nextSecPosition = mAdapter.getPositionForSection('\u2606');
            } else if (section == '\u2606') {
                nextSecPosition = mAdapter.getPositionForSection('A');
            } else if (section == 'Z') {
                nextSecPosition = mAdapter.getPositionForSection('#');
            } else if (section == '#') {
                nextSecPosition = mAdapter.getPositionForSection('\u2205');
            } else if (section == '<') {
                nextSecPosition = mAdapter.getPositionForSection('<');
            } else {
                nextSecPosition = mAdapter.getPositionForSection(section + 1);
            }
        }
        return nextSecPosition;
    }

    /**
     * Returns -1 when no adapter exists yet. getPositionForSection below follows the same rule.
     */
    public int getSectionForPosition(int firstVisibleItem) {
        int currentPosition = -1;
        if (mAdapter != null) {
            currentPosition = mAdapter.getSectionForPosition(firstVisibleItem);
        }
        return currentPosition;
    }

    public int getPositionForSection(int section) {
        int position = -1;
        if (mAdapter != null) {
            position = mAdapter.getPositionForSection(section);
        }
        return position;
    }

    /**
     * Unregisters from the model and the content resolver, finishes the activity unless it is
     * already finishing, and then releases the adapter. checkAccount also calls it when it ends up
     * with no accounts.
     */
    public void finish() {
        mModel.unRegisterController(this);
        if (mContactObserver != null) {
            mActivity.getContentResolver().unregisterContentObserver(mContactObserver);
        }

        if (mActivity != null && !mActivity.isFinishing()) {
            mActivity.finish();
        }
        if (mAdapter != null) {
            mAdapter.finish();
        }
    }

    /**
     * Empty text reloads through the loader with a fresh bundle. Otherwise the model gets a search
     * task tagged with label 4 and this controller's identification, and its cursor comes back
     * through onLoadFinished(Cursor, int, String).
     */
    public void doSearch() {
        if (TextUtils.isEmpty(mSearchText)) {
            restartLoader();
        } else {
            Runnable task = mModel.getSearchContactTask(mActivity, mSearchText, mCurrentAccount,
                    4, getIdentification(), mHandler);
            mModel.addTask(task);
        }
    }

    /**
     * Reruns only when the text differs from the last search, so a repeated callback with the same
     * text does not query again.
     */
    public void doSearch(String searchText) {
        if (!mSearchText.equals(searchText)) {
            mSearchText = searchText;
            doSearch();
        }

    }

    /**
     * mCurrentAccount must be set first, because getLoaderBundle calls isVirtualAccount on it.
     * This method must also run before restartLoader, which reuses mContactLoader. With
     * notifyForDescendants false, only notifications on contactUri itself trigger the observer.
     */
    public void initLoader() {
        mContactLoader = mModel.getContactLoader(mActivity);
        Bundle bundle = getLoaderBundle();
        mActivity.getLoaderManager().initLoader(CONTACT_LOADER_ID, bundle, mContactLoader);
        mContactObserver = new ContactObserver(null);
        mActivity.getContentResolver().registerContentObserver(ContactDataProvider.contactUri,
                false, mContactObserver);
    }

    /**
     * The controller id lets the model route results back to this instance. The merge flag is
     * added only for virtual accounts.
     */
    private Bundle getLoaderBundle() {
        Bundle bundle = new Bundle();
        int identification = getIdentification();
        bundle.putInt("extras_controller_id", identification);
        bundle.putParcelable("extras_current_account", mCurrentAccount);
        if(mCurrentAccount.isVirtualAccount()) {
            bundle.putBoolean("extras_from_merge_user", true);
        }
        return bundle;
    }

    public void restartLoader() {
        Bundle bundle = getLoaderBundle();
        mActivity.getLoaderManager().restartLoader(CONTACT_LOADER_ID, bundle, mContactLoader);
    }

    public void onScrollStateChanged(int scrollState) {
        if (mAdapter != null) {
            mAdapter.setScrollStateChanged(scrollState);
        }
    }

    /**
     * Reads the clicked row by column index: 0 id, 1 and 2 name and address, 9 origin, 18 type. In
     * normal mode, rows whose origin is "PB" open the system Contacts entry for the row id, and
     * other rows open ContactDetailActivity by address. In multi mode, "PB" rows are ignored.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        KingsoftAgent.onEventHappened("WPSMAIL_AS07");
        Cursor c = (Cursor) getAdapterItem(position);
        int type = c.getInt(18);
        String from = c.getString(9);
        if (ContactListController.MODE_NORMAL == mMode) {
            if ("PB".equals(from)) {
                long contactID = c.getLong(0);
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.withAppendedPath(
                        ContactsContract.Contacts.CONTENT_URI, String.valueOf(contactID)));
                mActivity.startActivity(intent);
            } else {
                String displayName = c.getString(1);
                String emailAddress = c.getString(2);
                Intent intent = ContactDetailActivity.createContactEditIntentByAddress(mActivity,
                        c.getString(2), getCurrentAccount(),
                        c.getInt(0), displayName);
                mActivity.startActivity(intent);
            }
        } else if (ContactListController.MODE_MULTI == mMode) {
            if (!"PB".equals(from)) {// 本地通讯录没有选择功能
                CheckBox cb = (CheckBox) view
                        .findViewById(com.velberia.email.R.id.contact_list_item_cb);
                if (cb != null) {
                    int contactId = c.getInt(0);
                    if (cb.isChecked()) {
                        cb.setChecked(false);
                        // Only type 0 ids are tracked, so other types flip the checkbox without
                        // changing the count. This matches getCursorInfo, so the count and the
                        // selectable total are compared like with like.
                        if (type == 0) {
                            mContactIdSet.remove(contactId);
                        }
                    } else {
                        cb.setChecked(true);
                        if (type == 0) {
                            mContactIdSet.add(contactId);
                        }
                    }
                    int selectCount = getSelectCount();
                    // Example: if five type 0 rows are selectable and the fifth is checked, then 5
                    // == 5 and the title shows everything as selected.
                    mActivity.setCABTitles(selectCount, selectCount == getCursorSetCount());
                }
            }
        }
    }

    @Override
    public void onComposed(String email) {
        KingsoftAgent.onEventHappened("WPSMAIL_MC04");
        Account account = mCurrentAccount;
        // With the phone book account, no sending account is passed, so compose picks its own.
        if (isPhoneBookAccount(mCurrentAccount)) {
            // 设备联系人写邮件时不指定账户
            account = null;
        }
        ComposeOpenUtils.composeToAddress(mActivity, account, email);
    }

    public void clearListState() {
        mActivity.clearListState();
    }

    /**
     * The object's hashCode serves as the key that ties loader bundles and search tasks to this
     * controller.
     */
    @Override
    public int getIdentification() {
        return hashCode();
    }

    @Override
    public void onLoadFinished(Cursor cursor, int loaderLabel, String query) {
        switch (loaderLabel) {
            case 4:
                onLoadFinished(cursor);
            default:
                break;
        }
    }

    @Override
    public void onLoadFinished(Cursor cursor) {
        if (cursor != null) {
            if (mAdapter == null) {
                mAdapter = new ContactListAdapter(mActivity, cursor, CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER, 0,
                        mCurrentAccount, this);
                mAdapter.setComposeClickListener(this);
                mAdapter.setDisplayFromFlag(mCurrentAccount.isVirtualAccount());
                int marginRight = mActivity.getResources().getDimensionPixelSize(R.dimen.contact_item_checkbox_margin_right);
                mAdapter.setSelectMarginRight(marginRight);
            } else {
                mAdapter.setDisplayFromFlag(mCurrentAccount.isVirtualAccount());
                mAdapter.changeCursor(cursor);
            }

            if (ContactListController.MODE_MULTI == mMode) {
                getCursorInfo(cursor);
            }

            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                String firstName = cursor.getString(6).substring(0,
                        1);
                String firstSection = ContactHelper.getSortKey(firstName);
                mCallback.refreshContactList(mAdapter, firstSection);
            } else {
                mCallback.refreshContactList(mAdapter, null);
            }
        }
    }

    @Override
    public void onHandlerData(Cursor cursor) {
    }

    public static interface ContactListCallback {
        void refreshContactList(CursorAdapter adapter, String firstSection);
    }

    /**
     * Each change cancels any pending message 0 and schedules a new one 300 ms later, so a burst
     * of changes produces one doSearch 300 ms after the last change.
     */
    private class ContactObserver extends ContentObserver {
        public ContactObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            mHandler.removeMessages(0);
            mHandler.sendEmptyMessageDelayed(0, 300);
        }
    }

    private class UpdateUiHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            doSearch();
        }
    }

    /**
     * Multi mode starts only from normal mode, for accounts other than the phone book, and while
     * no delete is running. setMode must run before the replayed click so that onItemClick takes
     * the multi branch and checks the pressed row. setMode reads the adapter's cursor, so the list
     * must already be loaded. Returns true in every case.
     */
    public boolean onItemLongClickListView(AdapterView<?> parent, View view, int position, long id) {
        if (MODE_NORMAL == mMode && !isPhoneBookAccount(mCurrentAccount) && !isDeleting) {
            mActivity.startMultiMode();
            setMode(MODE_MULTI);
            onItemClick(parent, view, position, id);
        }
        return true;
    }

    public void stopMultiMode() {
        if (MODE_MULTI == mMode) {
            mActivity.startNormalMode();
            setMode(MODE_NORMAL);
        }
    }

    /**
     * The task is given the checked sets when it is prepared, so contact ids checked after this
     * call are not part of the running delete.
     */
    public void deleteSelectContact() {
        if (!isDeleting) {
            isDeleting = true;
            LocalTask localTask = new LocalTask(mActivity);
            localTask.doDeleteSelectContactTask(mGroupIdSet, mContactIdSet);
            localTask.execute();
        }
    }

    /**
     * Checking adds every selectable id, and unchecking clears all checked ids. The adapter is
     * then refreshed so the row checkboxes follow.
     */
    public void onClickSelectAll(boolean checked) {
        if (checked) {
            mGroupIdSet.addAll(mCursorGroupIdSet);
            mContactIdSet.addAll(mCursorContactIdSet);
        } else {
            mGroupIdSet.clear();
            mContactIdSet.clear();
        }
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
        mActivity.setCABTitles(getSelectCount(), checked);
    }

    /**
     * Normal mode drops all checked ids. Multi mode recomputes the selectable ids from the
     * adapter's current cursor. Either way the rows are redrawn with the new state.
     */
    private void setMode(int mode) {
        mMode = mode;
        switch (mode) {
            case MODE_NORMAL:
                mGroupIdSet.clear();
                mContactIdSet.clear();
                break;
            case MODE_MULTI: {
                getCursorInfo(mAdapter.getCursor());
                break;
            }
        }
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    public int getMode() {
        return mMode;
    }

    /**
     * Group ids and contact ids are looked up in the same int space, so an id found in either set
     * counts as checked.
     */
    public boolean isChecked(int id) {
        return mGroupIdSet.contains(id) || mContactIdSet.contains(id);
    }

    /**
     * Rebuilds the selectable ids from scratch on each call, skipping "PB" rows and keeping only
     * type 0 rows, the same rule that onItemClick applies when tracking checks. Leaves the cursor
     * positioned past its last row.
     */
    private void getCursorInfo(Cursor cursor) {
        mCursorGroupIdSet.clear();
        mCursorContactIdSet.clear();
        if (cursor != null && cursor.moveToFirst()) {
            do {
                String fromEmail = cursor.getString(9);
                if (!"PB".equals(fromEmail)) {
                    int id = cursor.getInt(0);
                    int dataType = cursor.getInt(18);
                    if (dataType == 0) {
                        mCursorContactIdSet.add(id);
                    }
                }
            } while (cursor.moveToNext());
        }
    }

    public int getSelectCount() {
        return mGroupIdSet.size() + mContactIdSet.size();
    }

    private int getCursorSetCount() {
        return mCursorGroupIdSet.size() + mCursorContactIdSet.size();
    }

    /**
     * Parses the last path segment of the account uri as a long and compares it with the id that
     * combinedAccounts appends. A null account gives false.
     */
    public static boolean isPhoneBookAccount(Account account) {
        return (account != null && Long.parseLong(account.uri.getLastPathSegment()) == 268435457L);
    }

    /**
     * The delete runs as a LocalTask without touching isDeleting.
     */
    public void deleteContact(int id) {
        LocalTask localTask = new LocalTask(mActivity);
        localTask.doDeleteContactTask(id);
        localTask.execute();
    }

    /**
     * One of the do... methods must set mType before execute. Left as TASK_UNKNOWN, the task does
     * nothing.
     */
    private class LocalTask extends AsyncTask<Void, Void, Cursor> {
        private static final int TASK_UNKNOWN = 0;
        private static final int TASK_DELETE = 1;
        private static final int TASK_DELETE_SELECT_CONTACT = 2;

        int mId;
        private int mType = TASK_UNKNOWN;
        private Context mContext = null;
        private Set<Integer> mContactIdSet;

        public LocalTask(Context context) {
            mContext = context;
        }

        public void doDeleteContactTask(int id) {
            this.mType = TASK_DELETE;
            this.mId = id;
        }

        public void doDeleteSelectContactTask(Set<Integer> groupIdSet, Set<Integer> contactIdSet) {
            this.mType = TASK_DELETE_SELECT_CONTACT;
            mGroupIdSet = new HashSet<Integer>(groupIdSet);
            mContactIdSet = new HashSet<Integer>(contactIdSet);
        }

        /**
         * Issues a single provider update on the row with id mId. The row is flagged through the
         * values below rather than removed. Exceptions from applyBatch are printed and swallowed,
         * so the caller sees no failure.
         */
        private void deleteTask() {
            ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
            String ids = mId + "";
            String[] args = {
                ids
            };
            ContentValues values = new ContentValues();
            values.put("dirty", 3);// 标记为删除
            values.put("timeStamp", System.currentTimeMillis());// 标记时间
            values.put("stranger", 1);// 标记为陌生人
            values.put("unread2top", 0);// 取消未读置顶
            values.put("pop", 0);// 取消置顶
            values.put("blacklist", 0);// 标记将不是黑名单
            ContentProviderOperation deleteGroup = ContentProviderOperation
                    .newUpdate(ContactDataProvider.contactUri).withValues(values)
                    .withSelection("_id" + "=?", args).build();

            operations.add(deleteGroup);
            try {
                mContext.getContentResolver().applyBatch(ContactDataProvider.authority, operations);
                KingsoftAgent.onEventHappened("WPSMAIL_GROUP_05");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Builds one IN clause from the copied ids. Example: ids {3, 7} give the selection "_id in
         * (3, 7)". The ids are ints, so they are concatenated directly. An empty set adds no
         * operation and applies an empty batch.
         */
        private void deleteSelectContactTask() {
            ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
            long curTime = System.currentTimeMillis();

            String contactIDs = "";
            for (int rowId : mContactIdSet) {
                if (!contactIDs.equals("")) {
                    contactIDs = contactIDs + ", " + rowId;
                } else {
                    contactIDs = contactIDs + rowId;
                }
            }
            if (!contactIDs.equals("")) {
                contactIDs = " in (" + contactIDs + ")";
                ContentValues values = new ContentValues();
                values.put("dirty", 3);// 标记为删除
                values.put("timeStamp", curTime);// 标记时间
                values.put("stranger", 1);// 标记为陌生人
                values.put("unread2top", 0);// 取消未读置顶
                values.put("pop", 0);// 取消置顶
                values.put("blacklist", 0);// 标记将不是黑名单
                ContentProviderOperation deleteContact = ContentProviderOperation
                        .newUpdate(ContactDataProvider.contactUri).withValues(values)
                        .withSelection("_id" + contactIDs, null).build();
                operations.add(deleteContact);
            }
            try {
                mContext.getContentResolver().applyBatch(ContactDataProvider.authority, operations);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Runs the chosen job on a background thread and returns null in every case.
         */
        @Override
        protected Cursor doInBackground(Void... params) {
            switch (mType) {
                case TASK_DELETE:
                    deleteTask();
                    break;
                case TASK_DELETE_SELECT_CONTACT:
                    deleteSelectContactTask();
                default:
                    break;
            }
            return null;
        }

        /**
         * Only the bulk delete refreshes the adapter and clears isDeleting, and it does so on the
         * main thread once the work has finished.
         */
        @Override
        protected void onPostExecute(Cursor result) {
            switch (mType) {
                case TASK_DELETE_SELECT_CONTACT: {
                    if (mAdapter != null) {
                        mAdapter.notifyDataSetChanged();
                    }
                    isDeleting = false;
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * Closes the cursor only if it is non-null and still open.
     */
    private static void closeCursor(Cursor cursor) {
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }

    /**
     * Builds one EmailSmallBean per row from columns 2, 1, 0 and 6, starting from the first row.
     * They are collected in a HashSet, so rows whose beans are equal collapse to one entry.
     */
    private static Set<EmailSmallBean> getEmailSmallBeans(Cursor cursor) {
        Set<EmailSmallBean> selectBeans = new HashSet<EmailSmallBean>();
        if (cursor != null && cursor.moveToFirst()) {
            do {
                EmailSmallBean emailBean = new EmailSmallBean(
                        cursor.getString(2),
                        cursor.getString(1),
                        cursor.getInt(0),
                        cursor.getString(6));
                selectBeans.add(emailBean);
            } while (cursor.moveToNext());
        }
        return selectBeans;
    }
}
