/*
 * Adapter for the drawer's account column: one icon per account, highlighted if its uri is the
 * selected one. It shows an unread marker when either the unread or the pending count for that uri
 * is above zero. Counts arrive by uri through the setters, which do not refresh the view
 * themselves, so the caller calls notifyDataSetChanged. A tap on a row goes to the registered
 * AccountSelectListener.
 */
package com.velberia.drawer;

import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.velberia.email.R;
import com.velberia.mail.providers.Account;
import com.velberia.mail.ui.view.AccountIconView;

import java.util.HashMap;

public class AccountListAdapter extends BaseAdapter {
    private Account[] accounts;
    /**
     * Keyed by account uri; a uri with no entry counts as zero.
     */
    private HashMap<Uri, Integer> unreadCounts;
    private HashMap<Uri, Integer> pendingCounts;
    private AccountSelectListener listener;
    private Uri selectedUri;

    public void setUnreadCount(Uri uri, int count) {
        unreadCounts.put(uri, count);
    }

    public void setPendingCount(Uri uri, int count) {
        pendingCounts.put(uri, count);
    }
    public void setSelectedUri(Uri uri) {
        this.selectedUri = uri;
    }

    public AccountListAdapter(Account[] accounts) {
        this.accounts = accounts;
        unreadCounts = new HashMap<Uri, Integer>();
        pendingCounts = new HashMap<Uri, Integer>();
    }

    /**
     * Replaces the array without notifying; the caller refreshes.
     */
    public void setAccounts(Account[] accounts) {
        this.accounts = accounts;
    }

    @Override
    public int getCount() {
        // A null array shows an empty list.
        return accounts == null ? 0 : accounts.length;
    }

    @Override
    public Object getItem(int position) {
        return accounts[position];
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across account-list changes.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder = null;
        // Recycled rows keep their ViewHolder in the view tag, which saves repeated findViewById
        // lookups.
        if (view == null) {
            view = View.inflate(parent.getContext(), R.layout.drawer_account, null);
            holder = new ViewHolder();
            holder.iconView = (AccountIconView) view.findViewById(R.id.account_icon_view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        final Account account = accounts[position];
        holder.iconView.initView(account.getEmailAddress(), account.getType());
        if (selectedUri != null && selectedUri.equals(account.uri)) {
            holder.iconView.changeSelect(true);
        } else  {
            holder.iconView.changeSelect(false);
        }

        // 控制icon unread显示
        boolean hasUnread = false;
        if (unreadCounts.containsKey(account.uri)
                && unreadCounts.get(account.uri) > 0) {
            hasUnread = true;
        }
        // The pending count is checked only when no unread count was found, and either one turns
        // the marker on.
        if (!hasUnread
                && pendingCounts.containsKey(account.uri)
                && pendingCounts.get(account.uri) > 0) {
            hasUnread = true;
        }
        holder.iconView.showUnreadView(hasUnread);
        // The listener is set again on every bind so a recycled row reports the account it now
        // shows, not the one it showed before.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyAccountClicked(account);
            }
        });
        return view;
    }

    private void notifyAccountClicked(Account account) {
        if(listener != null) {
            listener.onAccountSelected(account);
        }
    }

    public void setListener(AccountSelectListener listener) {
        this.listener = listener;
    }

    private class ViewHolder {
        public AccountIconView iconView;
    }

    public interface AccountSelectListener {
        void onAccountSelected(Account account);
    }
}
