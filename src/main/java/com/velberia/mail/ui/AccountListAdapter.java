package com.velberia.mail.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.emailcommon.provider.Account;

import java.util.ArrayList;
import java.util.List;

/**
 * The accounts offered for import on the account-migration screen, one address a row.
 */
public class AccountListAdapter extends BaseAdapter {
    private List<Account> mAccounts = new ArrayList<Account>();

    public void setAccounts(List<Account> accounts) {
        mAccounts = accounts == null ? new ArrayList<Account>() : accounts;
    }

    @Override
    public int getCount() {
        return mAccounts.size();
    }

    @Override
    public Object getItem(int position) {
        return mAccounts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext())
                    .inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView.findViewById(android.R.id.text1))
                .setText(mAccounts.get(position).getEmailAddress());
        return convertView;
    }
}
