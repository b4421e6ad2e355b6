package com.velberia.mail.providers;

import android.app.Activity;
import android.widget.BaseExpandableListAdapter;

import java.util.HashMap;
import java.util.Map;

/**
 * The inbox of each account of the drawer's account and folder list, as the list puts them in
 * (keyed by the account's address).
 */
public class FolderListProvider {
    private final Activity mActivity;
    private final BaseExpandableListAdapter mAdapter;
    private final Map<String, Folder> mInboxes = new HashMap<String, Folder>();
    private Account[] mAccounts = new Account[0];

    public FolderListProvider(Activity activity, BaseExpandableListAdapter adapter) {
        mActivity = activity;
        mAdapter = adapter;
    }

    /** The accounts the list shows; inboxes of other accounts are dropped. */
    public void setAccounts(Account[] accounts) {
        mAccounts = accounts == null ? new Account[0] : accounts;
        final java.util.Set<String> keep = new java.util.HashSet<String>();
        for (Account a : mAccounts) {
            keep.add(a.getEmailAddress());
        }
        synchronized (mInboxes) {
            mInboxes.keySet().retainAll(keep);
        }
    }

    public void setInbox(String accountAddress, Folder inbox) {
        synchronized (mInboxes) {
            mInboxes.put(accountAddress, inbox);
        }
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    public Folder getFolderByEmail(String accountAddress) {
        synchronized (mInboxes) {
            return mInboxes.get(accountAddress);
        }
    }

    public Folder getInbox(Account account) {
        return account == null ? null : getFolderByEmail(account.getEmailAddress());
    }

    public void clear() {
        synchronized (mInboxes) {
            mInboxes.clear();
        }
    }
}
