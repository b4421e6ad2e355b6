/*
 * Models one recommended mail domain row, with its text, a count and a bit set of flags, read from
 * the ContactDataProvider domain table and also sent through Parcels. The row data lives in an
 * inner DomainState, which restore fills from a cursor and toContentValues writes back. Static
 * helpers work on the table directly: reloadSelectedDomains fills a shared in-memory map that
 * isDomainSelected reads, insertDomain adds rows, and setAllSelectedState rewrites the select bit
 * of every row. update runs a listener callback on a background executor.
 */
package com.velberia.mail.providers;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.android.emailcommon.provider.EmailContent;
import com.velberia.email.provider.ContactDataProvider;
import com.velberia.emailcommon.utility.ExecutorProvider;

import java.util.HashMap;
import java.util.Map;

public class InterestDomain extends EmailContent implements Parcelable {
    /**
     * Column order is relied on by index: restore and reloadSelectedDomains read 0 as id, 1 as
     * domain, 2 as count and 3 as flags.
     */
    public static final String[] PROJECTION = {
        android.provider.BaseColumns._ID,
        "domain_recommand", // domain
        "domain_count",
        "domain_flag", // flags
    };

    /**
     * Cache of lower-cased domain to selected state, guarded by locking on the map itself; it
     * stays empty until reloadSelectedDomains runs.
     */
    private static final Map<String,Boolean> selectedDomains = new HashMap<String,Boolean>();

    public static interface OnDomainUpdatedListener {
        void onDomainUpdated();
    }

    public enum DomainFlag {
        SELECT,
        FROM_MESSAGE,
        FROM_CONTACT,
        FROM_MANUAL
    }

    public static final Parcelable.Creator<InterestDomain> CREATOR = new Parcelable.Creator<InterestDomain>() {
        @Override
        public InterestDomain createFromParcel(Parcel in) {
            return new InterestDomain(in);
        }

        @Override
        public InterestDomain[] newArray(int size) {
            return new InterestDomain[size];
        }
    };

    /**
     * doInBackground runs on a worker thread, so the listener is called off the main thread.
     */
    static class UpdateTask extends AsyncTask<Object, Void, Void> {
        OnDomainUpdatedListener listener;

        public UpdateTask(OnDomainUpdatedListener listener) {
            this.listener = listener;
        }

        @Override
        protected Void doInBackground(Object... params) {
            if(listener != null) listener.onDomainUpdated();
            return null;
        }
    }

    /**
     * Holds the row fields that restore, the Parcel code and the flag helpers all share.
     */
    private class DomainState {
        String domain;
        int count;
        int flags;
        int sortLetter;
        long rowId;

        /**
         * Example: "Mail.org" gives 'm' (109), while "9mail" gives '#'; an empty or null domain
         * leaves sortLetter unchanged.
         */
        void computeSortLetter() {
            if(!TextUtils.isEmpty(domain)) {
                final char ch = domain.toLowerCase().charAt(0);
                if(ch >= 'a' && ch <= 'z') {
                    sortLetter = ch;
                }else {
                    sortLetter = '#';
                }
            }
        }

        /**
         * Example: flags 0x06 with SELECT set becomes 0x07, and cleared it goes back to 0x06; the
         * other bits are kept either way. The -1 check skips a flag with no bit value.
         */
        void applyFlag(DomainFlag flag, boolean flagged) {
            int flagValue = flagValue(flag);
            if(flagValue == -1) return;

            if(flagged) {
                flags = flags | flagValue;
            }else {
                flags = ~flagValue & flags;
            }
        }
        
        public boolean isSelectedFlag() {
            return (flags & 0x01) > 0;
        }

        boolean isFromManualFlag() {
            return (flags & 0x08) > 0;
        }

        /**
         * Only rowId and flags are compared, so two rows that differ only in domain text or count
         * are equal.
         */
        @Override
        public boolean equals(Object o) {
            if(o == null || !(o instanceof DomainState)) return false;
            final DomainState ds = (DomainState)o;
            return rowId == ds.rowId && flags == ds.flags;
        }
    }

    private final DomainState state = new DomainState();

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads the same three fields in the order writeToParcel writes them; rowId and sortLetter are
     * not carried, so they stay at zero here.
     */
    protected InterestDomain(Parcel in) {
        state.domain = in.readString();
        state.count = in.readInt();
        state.flags = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(state.domain);
        dest.writeInt(state.count);
        dest.writeInt(state.flags);
    }
    
    /**
     * The sort letter is derived once here from the restored domain.
     */
    public InterestDomain(Cursor c) {
        restore(c);
        state.computeSortLetter();
    }

    @Override
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("domain_recommand", state.domain);
        values.put("domain_count", state.count);
        values.put("domain_flag", state.flags);
        return values;
    }

    @Override
    public void restore(Cursor cursor){
        state.rowId = cursor.getLong(0);
        state.domain = cursor.getString(1);
        state.count = cursor.getInt(2);
        state.flags = cursor.getInt(3);
    }

    public int getSortLetter() {
        return state.sortLetter;
    }
    
    public String getDomain() {
        return state.domain;
    }

    public int getFlags() {
        return state.flags;
    }

    public long getRowId(){
    	return state.rowId;
    }
    @Override
    public boolean equals(Object o) {
        if(o == null || !(o instanceof InterestDomain)) return false;

        final InterestDomain c = (InterestDomain)o;
        return state.equals(c.state);
    }

    public void setSelected(boolean flag) {
        state.applyFlag(DomainFlag.SELECT, flag);
    }
    
    public boolean isSelected() {
        return state.isSelectedFlag();
    }
    public boolean isFromManual() {
        return state.isFromManualFlag();
    }

    /**
     * Each flag maps to its own bit, so the values can be ORed together in one int column.
     */
    public static int flagValue(DomainFlag flag) {
        switch(flag) {
            case SELECT:
                return 0x01;
            case FROM_MESSAGE:
                return 0x02;
            case FROM_CONTACT:
                return 0x04;
            case FROM_MANUAL:
                return 0x08;
        }
        return -1;
    }

    public static void reloadSelectedDomains(final Context ctx) {
        Cursor c = null;
        try {
            // The query runs outside the lock; only the clear and refill are locked, so a reader
            // sees the old map or the full new one, never a partly filled one.
            c = ctx.getContentResolver().query(
                    ContactDataProvider.messageDomainUri,
                    PROJECTION, null, null, null);
            synchronized(selectedDomains) {
                selectedDomains.clear();
                // A null cursor leaves the map empty, so every domain then reads as not selected.
                if(c != null) {
                    while(c.moveToNext()) {
                        String domain = c.getString(1);
                        int flags = c.getInt(3);
                        if(domain != null) {
                            // an odd flag value means the SELECT bit is set
                            selectedDomains.put(domain.toLowerCase(), (flags % 2) != 0);
                        }
                    }
                }
            }
        }finally {
            if(c != null) c.close();
        }
    }

    /**
     * The lookup lower-cases its argument like the keys, making it case-insensitive; a domain
     * missing from the map reads as not selected.
     */
    public static boolean isDomainSelected(String domain) {
        synchronized(selectedDomains) {
            return Boolean.TRUE.equals(selectedDomains.get(domain.toLowerCase()));
        }
    }

    /**
     * Only the domain and flag columns are written; count is left to the table.
     */
    public static void insertDomain(Context ctx, String domain, int flags) {
    	ContentValues cv = new ContentValues();
    	cv.put("domain_recommand", domain);
    	cv.put("domain_flag", flags);
    	ctx.getContentResolver().insert(ContactDataProvider.messageDomainUri, cv);
    }
    
    /** Selects (or clears) every stored domain. */
    public static void setAllSelectedState(Context ctx, boolean selected) {
        Cursor c = ctx.getContentResolver().query(ContactDataProvider.messageDomainUri,
                PROJECTION, null, null, null);
        if (c == null) {
            return;
        }
        try {
            // Each row is updated by its own _id, and setSelected touches only bit 0x01, so the
            // source bits stay. Example: flags 0x0A with selected true is written as 0x0B.
            while (c.moveToNext()) {
                InterestDomain domain = new InterestDomain(c);
                domain.setSelected(selected);
                ContentValues cv = new ContentValues();
                cv.put("domain_flag", domain.getFlags());
                ctx.getContentResolver().update(ContactDataProvider.messageDomainUri, cv,
                        "_id=?", new String[] { String.valueOf(domain.getRowId()) });
            }
        } finally {
            c.close();
        }
    }

    /**
     * The listener runs on the executor from ExecutorProvider.getExecutor() and may be null, in
     * which case the task does nothing.
     */
    public static void update(OnDomainUpdatedListener listener) {
        new UpdateTask(listener).executeOnExecutor(ExecutorProvider.getExecutor());
    }
}
