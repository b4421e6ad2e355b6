package com.velberia.ex.chips;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.text.util.Rfc822Token;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.velberia.common.recipient.RecentRecipients;
import com.velberia.mail.utils.MailUtils2;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Suggestions of a recipient field: the recent recipients that match what was typed, then the
 * matching contacts of the account (and of the phone book).
 */
public class RecipientChips extends BaseAdapter implements Filterable {

    private final Context mContext;
    private final LayoutInflater mInflater;
    private String mAccountName;
    private List<RecipientEntry> mEntries = new ArrayList<RecipientEntry>();

    public RecipientChips(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    /** The address of the account whose contacts are offered. */
    public void setAccountName(String accountName) {
        mAccountName = accountName;
    }

    @Override
    public int getCount() {
        return mEntries.size();
    }

    @Override
    public RecipientEntry getItem(int position) {
        return mEntries.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : mInflater.inflate(android.R.layout.simple_list_item_2, parent, false);
        RecipientEntry entry = getItem(position);
        TextView name = (TextView) view.findViewById(android.R.id.text1);
        TextView address = (TextView) view.findViewById(android.R.id.text2);
        name.setText(TextUtils.isEmpty(entry.getDisplayName()) ? entry.getDestination()
                : entry.getDisplayName());
        address.setText(entry.getDestination());
        return view;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                List<RecipientEntry> entries = TextUtils.isEmpty(constraint)
                        ? new ArrayList<RecipientEntry>() : query(constraint.toString().trim());
                results.values = entries;
                results.count = entries.size();
                return results;
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                mEntries = results.values != null ? (List<RecipientEntry>) results.values
                        : new ArrayList<RecipientEntry>();
                if (mEntries.isEmpty()) {
                    notifyDataSetInvalidated();
                } else {
                    notifyDataSetChanged();
                }
            }

            @Override
            public CharSequence convertResultToString(Object resultValue) {
                RecipientEntry entry = (RecipientEntry) resultValue;
                return new Rfc822Token(entry.getDisplayName(), entry.getDestination(), null)
                        .toString();
            }
        };
    }

    private List<RecipientEntry> query(String constraint) {
        List<RecipientEntry> entries = new ArrayList<RecipientEntry>();
        Set<String> seen = new HashSet<String>();
        String lower = constraint.toLowerCase(Locale.US);
        for (String address : new RecentRecipients(mContext).getAddresses()) {
            String key = address.toLowerCase(Locale.US);
            if (key.contains(lower) && seen.add(key)) {
                entries.add(RecipientEntry.constructSecondLevelEntry(null, 40, address, 0, null,
                        0, 0, null, true, false));
            }
        }
        Cursor cursor = MailUtils2.queryContacts(mContext, constraint, mAccountName);
        if (cursor != null) {
            try {
                int nameIndex = cursor.getColumnIndex("name");
                int emailIndex = cursor.getColumnIndex("email");
                int idIndex = cursor.getColumnIndex("_id");
                while (emailIndex >= 0 && cursor.moveToNext()) {
                    String email = cursor.getString(emailIndex);
                    if (TextUtils.isEmpty(email)
                            || !seen.add(email.toLowerCase(Locale.US))) {
                        continue;
                    }
                    String name = nameIndex >= 0 ? cursor.getString(nameIndex) : null;
                    long id = idIndex >= 0 ? cursor.getLong(idIndex) : 0;
                    entries.add(RecipientEntry.constructSecondLevelEntry(name, 40, email, 0,
                            null, id, 0, null, true, false));
                }
            } finally {
                cursor.close();
            }
        }
        return entries;
    }
}
