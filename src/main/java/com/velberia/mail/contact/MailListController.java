package com.velberia.mail.contact;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.widget.ListView;

import com.velberia.email.activity.EmailListBaseActivity;
import com.velberia.email.provider.EmailProvider;
import com.velberia.mail.contact.view.EmailListAdapter;
import com.velberia.mail.providers.Account;

import java.util.HashSet;
import java.util.Set;

/**
 * The selection of a mail list (a contact's mails, bank bills, recognised and other events):
 * the list mode and the selected mails, and what the bottom buttons do with them (read, star,
 * delete). Modes: 257 normal list (a tap opens the mail), 258 choosing mails, 259 all chosen,
 * 260 none chosen. The rows are rows of the message view: _id, ..., flagRead (4),
 * flagFavorite (6), ..., processTime (34, -1 without an alarm).
 */
public class MailListController {

    private static final int MODE_NORMAL = 257;
    private static final int MODE_SELECT = 258;
    private static final int MODE_ALL = 259;
    private static final int MODE_NONE = 260;

    private static final int COLUMN_ID = 0;
    private static final int COLUMN_FLAG_READ = 4;
    private static final int COLUMN_FLAG_FAVORITE = 6;
    private static final int COLUMN_PROCESS_TIME = 34;

    private final Activity mActivity;
    private final Account mAccount;
    private final Set<Long> mSelected = new HashSet<Long>();
    private int mMode = MODE_NORMAL;
    private EmailListAdapter mAdapter;
    private ListView mListView;
    private boolean mRead;
    private boolean mStarred;
    private boolean mAlarm;

    public MailListController(Activity activity) {
        this(activity, null);
    }

    public MailListController(Activity activity, Account account) {
        mActivity = activity;
        mAccount = account;
    }

    public int getMode() {
        return mMode;
    }

    public int getSelectMode() {
        return mMode;
    }

    /** Back in the normal mode (257) the selection is dropped. */
    public void setMode(int mode) {
        mMode = mode;
        if (mode == MODE_NORMAL) {
            mSelected.clear();
        }
    }

    public EmailListAdapter getAdapter() {
        return mAdapter;
    }

    public void setAdapter(EmailListAdapter adapter) {
        mAdapter = adapter;
    }

    public void setListView(ListView listView) {
        mListView = listView;
    }

    /** Starts choosing mails; the host shows its selection bar. */
    public void enterSelectMode() {
        mSelected.clear();
        mMode = MODE_SELECT;
        if (mActivity instanceof EmailListBaseActivity) {
            ((EmailListBaseActivity) mActivity).updateSelect(true);
        }
    }

    public void startSelectMode() {
        enterSelectMode();
    }

    /** Chooses the mail of the row, or leaves it out when it was chosen. */
    public void toggleSelection(int position, long id) {
        if (mMode == MODE_ALL) {
            addAllRows();
        }
        if (!mSelected.remove(id)) {
            mSelected.add(id);
        }
        mMode = mSelected.isEmpty() ? MODE_NONE : MODE_SELECT;
        if (mSelected.size() == getCount()) {
            mMode = MODE_ALL;
        }
        onSelectionChanged();
    }

    public void toggleItem(int position, long id) {
        toggleSelection(position, id);
    }

    public void selectItem(int position, long id) {
        toggleSelection(position, id);
    }

    public boolean isSelected(long id) {
        return mMode == MODE_ALL || mSelected.contains(id);
    }

    public boolean isAllSelected() {
        return mMode == MODE_ALL || (getCount() > 0 && mSelected.size() == getCount());
    }

    /** Chooses every mail of the list, or none when all were chosen. */
    public void toggleSelectAll() {
        if (isAllSelected()) {
            mSelected.clear();
            mMode = MODE_NONE;
        } else {
            addAllRows();
            mMode = MODE_ALL;
        }
        onSelectionChanged();
    }

    public void selectAll() {
        toggleSelectAll();
    }

    public void clearSelection() {
        mSelected.clear();
        if (mMode != MODE_NORMAL) {
            mMode = MODE_NONE;
        }
    }

    public int getSelectedCount() {
        return mMode == MODE_ALL ? getCount() : mSelected.size();
    }

    /**
     * Reads the state of the chosen mails: whether all are read, all starred, and whether any
     * has an alarm.
     */
    public void refreshState() {
        boolean read = true;
        boolean starred = true;
        boolean alarm = false;
        int chosen = 0;
        Cursor cursor = mAdapter != null ? mAdapter.getCursor() : null;
        if (cursor != null && cursor.moveToFirst()) {
            do {
                if (isSelected(cursor.getLong(COLUMN_ID))) {
                    chosen++;
                    read &= cursor.getInt(COLUMN_FLAG_READ) == 1;
                    starred &= cursor.getInt(COLUMN_FLAG_FAVORITE) == 1;
                    alarm |= cursor.getLong(COLUMN_PROCESS_TIME) != -1;
                }
            } while (cursor.moveToNext());
        }
        mRead = chosen > 0 && read;
        mStarred = chosen > 0 && starred;
        mAlarm = alarm;
    }

    public boolean isRead() {
        return mRead;
    }

    public boolean hasAlarm() {
        return mAlarm;
    }

    /** Marks the chosen mails read, or unread when all of them are read. */
    public void markRead() {
        refreshState();
        updateSelected("read", mRead ? 0 : 1);
    }

    /** Stars the chosen mails, or takes the star off when all of them have one. */
    public void markStar() {
        refreshState();
        updateSelected("starred", mStarred ? 0 : 1);
    }

    public void delete() {
        ContentResolver resolver = mActivity.getContentResolver();
        for (long id : selectedIds()) {
            resolver.delete(EmailProvider.uiUri("uimessage", id), null, null);
        }
        clearSelection();
    }

    /** Reloads the list when the screen comes back. */
    public void onResume() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    public void release() {
        mSelected.clear();
        mAdapter = null;
        mListView = null;
    }

    private void updateSelected(String column, int value) {
        ContentResolver resolver = mActivity.getContentResolver();
        ContentValues values = new ContentValues();
        values.put(column, value);
        for (long id : selectedIds()) {
            resolver.update(EmailProvider.uiUri("uimessage", id), values, null, null);
        }
    }

    private Set<Long> selectedIds() {
        if (mMode == MODE_ALL) {
            addAllRows();
        }
        return new HashSet<Long>(mSelected);
    }

    private void addAllRows() {
        Cursor cursor = mAdapter != null ? mAdapter.getCursor() : null;
        if (cursor != null && cursor.moveToFirst()) {
            do {
                mSelected.add(cursor.getLong(COLUMN_ID));
            } while (cursor.moveToNext());
        }
    }

    private int getCount() {
        return mAdapter != null ? mAdapter.getCount() : 0;
    }

    private void onSelectionChanged() {
        if (mActivity instanceof EmailListBaseActivity) {
            EmailListBaseActivity host = (EmailListBaseActivity) mActivity;
            host.updateActionBarCheckBox();
            host.updateBottomBtnMode();
        }
    }
}
