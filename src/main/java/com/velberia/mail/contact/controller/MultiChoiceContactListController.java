/*
 * Backs a multi-choice contact picker activity. It registers with ContactModel on construction,
 * shows the grouped contact list loaded through the model's loader, and switches to a flat search
 * list when filter text arrives. Typed text is debounced through a Handler and turned into search
 * tasks on the model's pool, whose cursors come back through the three-argument onLoadFinished.
 * For Exchange accounts, a second directory (GAL) search follows any filter longer than one
 * character. checkAccount must resolve the account before initLoader, because it creates the group
 * adapter that loader results are written into.
 */
package com.velberia.mail.contact.controller;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.velberia.email.R;
import com.velberia.email.provider.ContactProvider;
import com.velberia.email.provider.EmailSmallBean;
import com.velberia.mail.contact.MultiChoiceContactListActivity;
import com.velberia.mail.contact.view.ContactGroupListAdapter;
import com.velberia.mail.contact.view.ContactListAdapter;
import com.velberia.mail.providers.Account;
import com.velberia.mail.utils.AccountUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class MultiChoiceContactListController implements ContactModel.ControllerCallback {
    /**
     * Derived from the class name, so every instance of this controller uses the same loader id in
     * its activity's LoaderManager.
     */
    private static final int CONTACT_LOADER_ID = MultiChoiceContactListController.class.getName().hashCode();
    private static final int MSG_SEARCH = 0;

    public interface MultiChoiceContactListCallback {
        public void refreshView(boolean hasData, boolean isSearchMode, Object adapter);
    }

    private ContactGroupListAdapter mContactsGroupAdapter;
    private LoaderManager.LoaderCallbacks<Cursor> mContactLoader;
    private Account mCurrentAccount;
    private ContactListAdapter mSearchAdapter;
    /**
     * false makes the loader use the combined account; true uses mCurrentAccount.
     */
    private Boolean mSingleAccount = false;
    private ContactModel mModel;
    private Activity mActivity;
    private boolean isSearchMode = false;
    private MultiChoiceContactListCallback mCallback;
    private String mCurrentFilter;
    /**
     * Created in the constructor on that thread's looper. It carries debounced filter messages and
     * also receives the posted search results.
     */
    private Handler mHandler;
    private ContactObserver mContactObserver;

    public MultiChoiceContactListController(Activity context, MultiChoiceContactListCallback callback) {
        this.mActivity = context;
        this.mCallback = callback;
        this.mModel = ContactModel.getInstance();
        this.mModel.registerController(this);
        this.mHandler = new TextChangeHandler();
    }

    public ContactGroupListAdapter getContactsGroupAdapter() {
        return mContactsGroupAdapter;
    }

    public ContactListAdapter getSearchAdapter() {
        return mSearchAdapter;
    }

    public boolean isSearchMode() {
        return isSearchMode;
    }

    public Account getCurrentAccount() {
        return mCurrentAccount;
    }

    public void setSingleAccount(Boolean isSingle) {
        mSingleAccount = isSingle;
    }

    /**
     * The observer watches the contact URI only, not its descendants. With a null handler,
     * onChange runs on the thread that delivers the notification, and it only posts a message to
     * mHandler.
     */
    public void initLoader() {
        mContactLoader = mModel.getContactLoader(mActivity);
        mActivity.getLoaderManager().initLoader(CONTACT_LOADER_ID, getContactsLoadBundle(),
                mContactLoader);
        mContactObserver = new ContactObserver(null);
        mActivity.getContentResolver().registerContentObserver(ContactProvider.CONTENT_URI, false, mContactObserver);
    }

    private Bundle getContactsLoadBundle() {
        Bundle result = new Bundle();
        result.putInt(ContactModel.EXTRAS_CONTROLLER_ID, getIdentification());
        if (!mSingleAccount) {
            result.putParcelable(ContactModel.EXTRAS_CURRENT_ACCOUNT, new Account(
                    Account.COMBINED_ACCOUNT_ID));
        } else {
            result.putParcelable(ContactModel.EXTRAS_CURRENT_ACCOUNT, mCurrentAccount);
        }
        return result;
    }

    public Object getSearchAdapterItem(int pos) {
        Object result = null;
        if (mSearchAdapter != null) {
            result = mSearchAdapter.getItem(pos);
        }
        return result;
    }

    public Object getContactsGroupAdapterItem(int groupPos, int childPos) {
        Object obj = null;
        if (mContactsGroupAdapter != null) {
            obj = mContactsGroupAdapter.getChild(groupPos, childPos);
        }
        return obj;
    }

    public void setSearchAdapterCheckedList(ArrayList<EmailSmallBean> checkedList) {
        if (mSearchAdapter != null) {
            mSearchAdapter.setAllCheckedList(checkedList);
        }
    }

    public void setGroupAdapterCheckedList(ArrayList<EmailSmallBean> checkedList) {
        if (mContactsGroupAdapter != null) {
            mContactsGroupAdapter.setAllCheckedList(checkedList);
        }
    }

    /**
     * Updates the checked list on both adapters but refreshes and redraws only the one visible in
     * the current mode. hasPhone decides whether the group view counts as having data.
     */
    public void refreshAdapterCheckedList(ArrayList<EmailSmallBean> checkedList) {
        if (mSearchAdapter != null) {
            mSearchAdapter.setAllCheckedList(checkedList);
            if (isSearchMode()) {
                mCallback.refreshView(mSearchAdapter.getCount() > 0, true, mSearchAdapter);
                mSearchAdapter.notifyDataSetChanged();
            }
        }
        if (mContactsGroupAdapter != null) {
            mContactsGroupAdapter.setAllCheckedList(checkedList);
            if (!isSearchMode()) {
                mCallback.refreshView(mContactsGroupAdapter.hasPhone(), false, mContactsGroupAdapter);
                mContactsGroupAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Picks the installed account whose address equals the one in the extras, taking the last
     * match if there are several. Without extras the previous account is kept. With no accounts or
     * no selection it is cleared, and a null account ends the screen. The group adapter is created
     * once, for the first resolved account.
     */
    public void checkAccount(Intent intent) {
        Bundle bundle = intent.getExtras();
        Account selectAccout = null;
        if (bundle != null) {
            selectAccout = bundle.getParcelable("extras_account");
            Account[] accounts = AccountUtils.getAccounts(mActivity);
            if (accounts == null || accounts.length == 0 || null == selectAccout) {
                mCurrentAccount = null;
            } else {
                for (Account a : accounts) {
                    if (!TextUtils.isEmpty(a.getEmailAddress())
                            && a.getEmailAddress().equals(selectAccout.getEmailAddress())) {
                        this.mCurrentAccount = a;
                    }
                }
            }
        }
        if (this.mCurrentAccount == null) {
            this.finish();
        } else {
            if (mContactsGroupAdapter == null) {
                mContactsGroupAdapter = new ContactGroupListAdapter(mActivity, mCurrentAccount);
            }
        }
    }

    /**
     * Unregisters and removes queued filter messages and already-posted results from mHandler. The
     * activity is finished only if it is not already finishing.
     */
    public void finish() {
        mModel.unRegisterController(this);
        mHandler.removeCallbacksAndMessages(null);
        if (mContactObserver != null) {
            mActivity.getContentResolver().unregisterContentObserver(mContactObserver);
        }
        if (mActivity != null && !mActivity.isFinishing()) {
            mActivity.finish();
        }
        if (mSearchAdapter != null) {
            mSearchAdapter.finish();
        }
        if (mContactsGroupAdapter != null) {
            mContactsGroupAdapter.finish();
        }
    }

    public void restartLoader() {
        mActivity.getLoaderManager().restartLoader(CONTACT_LOADER_ID, getContactsLoadBundle(), mContactLoader);
    }

    @Override
    public void onLoadFinished(Cursor cursor) {
        mContactsGroupAdapter.changeCursor(cursor);
        mCallback.refreshView(cursor != null ? cursor.moveToFirst() : false, false, mContactsGroupAdapter);
        if (mActivity instanceof MultiChoiceContactListActivity) {
            ((MultiChoiceContactListActivity)mActivity).expandAccountContacts(mContactsGroupAdapter.getCurrentAccountGroupIndex());
        }
    }

    @Override
    public void onHandlerData(Cursor data) {
        mContactsGroupAdapter.praseData(data);
    }

    public void onScrollStateChanged(int scrollState) {
        if (isSearchMode()) {
            if (mSearchAdapter != null) {
                mSearchAdapter.setScrollStateChanged(scrollState);
            }
        } else {
            if (mContactsGroupAdapter != null) {
                mContactsGroupAdapter.setScrollStateChanged(scrollState);
            }
        }
    }

    /**
     * Runs on mHandler's thread after the 300 ms debounce. An empty filter leaves search mode and
     * reloads the grouped list; any other text enters search mode and starts a search task.
     */
    private class TextChangeHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            String filterStr = (String) msg.obj;
            if (TextUtils.isEmpty(filterStr)) {
                isSearchMode = false;
                restartLoader();
            } else {
                ContactProvider.showLog(filterStr);
                isSearchMode = true;
                doFilter(filterStr);
            }
        }
    }

    /**
     * Replaces any pending filter message, so only the last text typed within 300 ms is searched.
     * For example, typing a and then ab 100 ms apart runs one search, for ab.
     */
    public void delayFilter(String filterStr) {
        Message msg = new Message();
        msg.what = MSG_SEARCH;
        msg.obj = filterStr;
        mHandler.removeMessages(MSG_SEARCH);
        mHandler.sendMessageDelayed(msg, 300);
    }

    /**
     * Uses getSearchMode(), which returns QUERY_ALL_CONTACT. The two-argument overload takes an
     * explicit mode and is used to chain the directory search.
     */
    private void doFilter(String filterStr) {
        mCurrentFilter = filterStr;
        int mode = getSearchMode();
        Runnable task = mModel.getSearchContactTask(mActivity, mCurrentFilter, mCurrentAccount,
                mode, getIdentification(), mHandler);
        mModel.addTask(task);
    }

    private void doFilter(String filterStr, int mode) {
        mCurrentFilter = filterStr;
        Runnable task = mModel.getSearchContactTask(mActivity, mCurrentFilter, mCurrentAccount,
                mode, getIdentification(), mHandler);
        mModel.addTask(task);
    }

    @Override
    public void onLoadFinished(Cursor cursor, int searchMode, String filterStr) {
        switch (searchMode) {
        case ContactModel.QUERY_ALL_CONTACT:
        case ContactModel.QUERY_LOCAL_CONTACT:
            if (mSearchAdapter == null) {
                mSearchAdapter = new ContactListAdapter(mActivity, cursor, 2, 1, mCurrentAccount);
                mSearchAdapter.setDisplayHeader(false);
            }
            if (cursor != null) {
                mSearchAdapter.changeCursor(cursor);
            }
            if (mActivity.getString(R.string.account_manager_type_exchange).equals(mCurrentAccount.getType()) && mCurrentFilter != null && mCurrentFilter.length() > 1) {
                doFilter(mCurrentFilter, ContactModel.QUERY_GAL_CONTACT);
            }
            mCallback.refreshView(cursor != null && cursor.getCount() > 0, true, mSearchAdapter);
            break;
        case ContactModel.QUERY_GAL_CONTACT:
            boolean hasContacts = false;
            if (cursor != null && cursor.getCount() > 0) {
                hasContacts = true;
            }
            if (hasContacts && mCurrentFilter != null && mCurrentFilter.equals(filterStr)) {
                mSearchAdapter.changeCursor(cursor);
            } else if (cursor != null) {
                cursor.close();
            }
            mCallback.refreshView(hasContacts, true, mSearchAdapter);
            break;
        }
    }

    public int getSearchMode() {
        return ContactModel.QUERY_ALL_CONTACT;
    }

    /**
     * Reads the position stored for letter alph under the given group in the adapter's pinyin map.
     * Returns -1 when there is no adapter or no entry for that letter.
     */
    public int getSelection(int groupPos, char alph) {
        int position = -1;
        if (mContactsGroupAdapter != null) {
            HashMap<String, HashMap<String, Integer>> pyMap = mContactsGroupAdapter.getPYMap();
            String group = mContactsGroupAdapter.getGroup(groupPos);
            HashMap<String, Integer> posMap = pyMap.get(group);
            Integer temp = posMap.get(String.valueOf(alph));
            position = temp != null ? temp : -1;
        }
        return position;
    }

    @Override
    public int getIdentification() {
        return this.hashCode();
    }

    private class ContactObserver extends ContentObserver {
        public ContactObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            // Acts only in search mode once a search adapter exists. It reuses delayFilter's
            // message and 300 ms delay and replaces any pending one.
            if (mSearchAdapter != null && isSearchMode) {
                Message msg = new Message();
                msg.what = MSG_SEARCH;
                msg.obj = mCurrentFilter;
                mHandler.removeMessages(MSG_SEARCH);
                mHandler.sendMessageDelayed(msg, 300);
            }
        }
    }
}
