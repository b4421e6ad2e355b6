package com.velberia.mail.providers;

import android.app.Activity;
import android.net.Uri;
import android.widget.BaseAdapter;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the default inbox of each account (for its unread count in the account list) and
 * refreshes the adapter when one is loaded.
 */
public class FolderWatcher {
    private final Activity mActivity;
    private final BaseAdapter mAdapter;
    private final Map<Uri, Folder> mInboxes = new HashMap<Uri, Folder>();

    public FolderWatcher(Activity activity, BaseAdapter adapter) {
        mActivity = activity;
        mAdapter = adapter;
    }

    /** Loads the default inbox of every account of the list; others are forgotten. */
    public void updateAccountList(final Account[] accounts) {
        synchronized (mInboxes) {
            mInboxes.keySet().retainAll(uris(accounts));
        }
        if (accounts == null) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (Account account : accounts) {
                    final Uri inboxUri = Settings.getDefaultInboxUri(account.settings);
                    final Uri uri = Uri.EMPTY.equals(inboxUri) ? account.inboxUri : inboxUri;
                    if (uri == null || Uri.EMPTY.equals(uri)) {
                        continue;
                    }
                    final Folder inbox = Folder.fromUri(mActivity, uri);
                    if (inbox != null) {
                        synchronized (mInboxes) {
                            mInboxes.put(account.uri, inbox);
                        }
                    }
                }
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mAdapter.notifyDataSetChanged();
                    }
                });
            }
        }, "FolderWatcher").start();
    }

    private static java.util.Set<Uri> uris(Account[] accounts) {
        final java.util.Set<Uri> result = new java.util.HashSet<Uri>();
        if (accounts != null) {
            for (Account a : accounts) {
                result.add(a.uri);
            }
        }
        return result;
    }

    /** The account's default inbox; null until it is loaded. */
    public Folder getDefaultInbox(Account account) {
        synchronized (mInboxes) {
            return account == null ? null : mInboxes.get(account.uri);
        }
    }
}
