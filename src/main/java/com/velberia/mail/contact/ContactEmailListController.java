/*
 * Tracks which rows of an email list are checked, moves between a normal mode and several
 * selection modes, and decides how the bottom read and star buttons should act on the selection.
 * Item clicks and the action-bar checkbox change the checked id set, and each click also records
 * that row's read and star flags in two per-id tables. refreshBottomBtnMode turns the selection
 * and those flags, or the adapter's cursor rows, into two booleans. The change and delete methods
 * pass a copy of the checked ids to a background task, which writes one content-provider batch per
 * action. setAdapter and setListView must be called before clicks or checkbox events arrive, since
 * those paths read both.
 */
package com.velberia.mail.contact;

import android.content.ContentProviderOperation;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.CursorAdapter;
import android.widget.ListView;

import com.android.emailcommon.provider.EmailContent;
import com.velberia.email.EmailApplication;
import com.velberia.email.R;
import com.velberia.email.activity.ActivityHelper;
import com.velberia.email.activity.EmailListBaseActivity;
import com.velberia.email.provider.EmailProvider;
import com.velberia.emailcommon.utility.ToastUtils;
import com.velberia.mail.contact.view.ContactEmailSimpleAdapter;
import com.velberia.mail.prefs.UnifiedEmailPreferences;
import com.velberia.mail.providers.Account;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class ContactEmailListController {
    /**
     * Mode codes run from 256 to 260; only getMode and onItemClick interpret them, and
     * MODE_UNKNOWN falls to the default branch there.
     */
    public static final int MODE_UNKNOWN = 256;
    public static final int MODE_NORMAL = 257;
    public static final int MODE_CAB = 258;
    public static final int MODE_SELECT_ALL = 259;
    public static final int MODE_SELECT_CLEAR = 260;

    /**
     * Only stored and returned here; nothing in this class reads it.
     */
    private int infoType;

    /**
     * Selection modes other than MODE_NORMAL are all treated alike by onItemClick, which resets
     * them to MODE_CAB before toggling.
     */
    private int mMode = MODE_NORMAL; // current mode,default is MODE_NORMAL

    /**
     * The buttom bar will be changed when user select items of list. it has two status: mark read and mark star.
     */
    private boolean isBottomBtnStarView;
    /**
     * Filled in by refreshBottomBtnMode or the setters and read by the background task when it
     * runs, so the value at execution time decides the written flag.
     */
    private boolean isBottomBtnReadView;

    private EmailListBaseActivity mActivity;

    private EmailModel emailModel ;

    private ContactEmailSimpleAdapter mAdapter ; // Adapter for listview.

    private ListView mListView ; // listview.

    public ContactEmailListController(EmailListBaseActivity activity) {
        super();

        emailModel = new EmailModel();
        this.mActivity = activity;
    }

    /**
     * Kept only by the two-argument constructor; no method here reads it.
     */
    private Account mCurrentAccount;
    public ContactEmailListController(EmailListBaseActivity activity,Account account) {
        super();

        emailModel = new EmailModel();
        this.mActivity = activity;
        this.mCurrentAccount = account;
    }

    public int getMode() {
        return mMode;
    }

    public void onResume() {
        // Only MODE_CAB triggers this call; the select-all and select-clear modes do not.
        if (mMode == MODE_CAB)
            ActivityHelper.setTranslucentMode(false, mActivity);
    }

    public void setMode(int mode) {
        this.mMode = mode;
    }

    // listview onitemclick listener.
    public void onItemClick(int index, long id) {
        // In MODE_NORMAL the first click starts selection mode and checks the row; in any
        // selection mode a click toggles the id, so clicking id 12 twice leaves it unchecked.
        // Other mode values change nothing in the selection.
        switch (getMode()) {
            case MODE_NORMAL:
                this.setMode(MODE_CAB);

                // change selected item status.
                this.emailModel.mItems.add(id);
                mActivity.updateSelect(true);
                break;

            case MODE_CAB:
            case MODE_SELECT_ALL:
            case MODE_SELECT_CLEAR:
                this.setMode(MODE_CAB);

                if (emailModel.mItems.contains(id))
                    emailModel.mItems.remove(id);
                else
                    emailModel.mItems.add(id);

                mActivity.updateActionBarCheckBox();
                break;

            default:
                break;
        }

        // update bottom bar mode.
        Cursor cursor = (Cursor) mAdapter.getItem(index);
        // A column-4 value of 1 is stored as true in readTable; any other value stores false.
        boolean unReadStatus = (cursor.getInt(4) == 1) ? true : false;
        setEmailRead(id, unReadStatus);
        // Column 35 equal to -1 stores false in starTable; any other value, including 0, stores
        // true.
        long saveTime = cursor.getLong(35);
        boolean saveStatus = (saveTime != -1) ? true : false;
        setEmailStar(id, saveStatus);
        mActivity.updateBottomBtnMode();
    }

    public void setInfoType(int infoType) {
        this.infoType = infoType;
    }

    public int getInfoType() {
        return infoType;
    }

    public void setAdapter(ContactEmailSimpleAdapter adapter) {
        this.mAdapter = adapter;
    }

    public CursorAdapter getAdapter() {
        return this.mAdapter;
    }

    public void clearCheckedItem() {
        this.emailModel.mItems.clear();
    }

    public void onActionBarChecked() {
        // When every row is already checked this clears the selection and both flag tables;
        // otherwise it checks every row. With an empty list, size 0 equals count 0, so the clear
        // branch runs. Select-all adds ids without touching the tables.
        if (this.emailModel.mItems.size() == mListView.getCount()) {
            this.emailModel.mItems.clear();
            emailModel.starTable.clear();
            emailModel.readTable.clear();
            this.setMode(MODE_SELECT_CLEAR);

        } else {
            // select all.
            for (int i = 0; i < mListView.getCount(); i++) {
                // Ids are read by list position, so they match what onItemClick receives only if
                // the list reports the same ids as its adapter.
                long itemId = mListView.getItemIdAtPosition(i);
                this.emailModel.mItems.add(itemId);
            }
            this.setMode(MODE_SELECT_ALL);
        }
    }

    public void setListView(ListView listView) {
        this.mListView = listView;
    }

    public ListView getListView() {
        return this.mListView;
    }

    public int getCheckedItemSize() {
        return emailModel.mItems.size();
    }

    // Returns true when count of selected item is great than zero and equisl to
    // the count of listview.
    public boolean isAllItemSelected() {
        // An empty list with nothing checked gives false, because the first test fails even though
        // both counts are 0.
        boolean isItemCountBiggerZero = emailModel.mItems.size() > 0 ? true : false;
        boolean isItemCountEquitisToListviewCount = emailModel.mItems.size() == mListView.getCount() ? true
                : false;

        return isItemCountBiggerZero && isItemCountEquitisToListviewCount;
    }

    public void setBottomBtnStarView(boolean isBottomBtnStar) {
        this.isBottomBtnStarView = isBottomBtnStar;
    }

    public void setBottomBtnReadView(boolean isBottomBtnRead) {
        this.isBottomBtnReadView = isBottomBtnRead;
    }

    public boolean isStarView() {
        return this.isBottomBtnStarView;
    }

    public boolean isReadView() {
        return this.isBottomBtnReadView;
    }

    public boolean containsCheckedItem(long id) {
        return this.emailModel.mItems.contains(id);
    }

    public void refreshBottomBtnMode() {
        // Both flags are reset first so that the later scans can only turn them on; each flag
        // becomes true as soon as one item qualifies.
        isBottomBtnReadView = false;
        isBottomBtnStarView = false;

        // With nothing checked the read button is set and the star button cleared, without reading
        // any data.
        if (emailModel.mItems.size() == 0) {
            isBottomBtnReadView = true;
            isBottomBtnStarView = false;
        } else {
            // When the checked count equals the cursor's row count the flags are read from the
            // rows themselves, which covers select-all, where the tables hold no entries. Read is
            // set by any row whose column 4 is 0, and star by any row whose column 35 is -1.
            if (emailModel.mItems.size() == mAdapter.getCursor().getCount()) {
                Cursor cursor = mAdapter.getCursor();
                // This moves the adapter's shared cursor, leaving it at the last row visited or
                // past the end.
                if (cursor.moveToFirst()) {
                    do {
                        if (!isBottomBtnReadView) {
                            int unread = cursor.getInt(4);
                            if (unread == 0) {
                                isBottomBtnReadView = true;
                            }
                        }
                        if (!isBottomBtnStarView) {
                            long isFav = cursor.getLong(35);
                            if (isFav == -1) {
                                isBottomBtnStarView = true;
                            }
                        }
                        if (isBottomBtnStarView && isBottomBtnReadView) {
                            break;
                        }
                    } while (cursor.moveToNext());
                }
            } else {
                // For a partial selection only the tables are consulted. Example: readTable {7:
                // true, 9: false} with ids 7 and 9 checked sets the read flag on id 9; an id with
                // no entry never sets either flag.
                for (Long emailId : emailModel.mItems) {
                    if (!isBottomBtnReadView) {
                        if (emailModel.isUnRead(emailId)) {
                            isBottomBtnReadView = true;
                        }
                    }
                    if (!isBottomBtnStarView) {
                        if (emailModel.isUnStar(emailId)) {
                            isBottomBtnStarView = true;
                        }
                    }

                    if (isBottomBtnStarView && isBottomBtnReadView) {
                        break;
                    }
                }
            }
        }

    }

    public void setEmailRead(long id, boolean isRead) {
        this.emailModel.readTable.put(id, isRead);
    }

    public void setEmailStar(long id, boolean isStar) {
        this.emailModel.starTable.put(id, isStar);
    }

    public void changeSelectedItemsReadStatus() {
        // The task copies the id set when it is built, so checks made after this call don't change
        // which rows are written.
        EmailUpdateTask updateTask = new EmailUpdateTask(EmailUpdateTask.MARK_READ_TASK,
                emailModel.mItems);
        updateTask.execute();
    }

    public void changeSelectedItemsStarStatus() {
        EmailUpdateTask updateTask = new EmailUpdateTask(EmailUpdateTask.MARK_STAR_TASK,
                emailModel.mItems);
        updateTask.execute();
    }

    public void deleteSelectedItems() {
        EmailUpdateTask updateTask = new EmailUpdateTask(EmailUpdateTask.MARK_DELERE_TASK,
                emailModel.mItems);
        updateTask.execute();
    }

    /**
     * Afterwards any method that touches the model or adapter throws NullPointerException, so this
     * must be the last call.
     */
    public void onDestroy() {
        this.mActivity = null;
        this.mAdapter = null;
        this.emailModel = null;
    }

    private class EmailModel {
        /**
         * A CopyOnWriteArraySet lets loops over the ids see a snapshot and never throw
         * ConcurrentModificationException, while clicks add or remove ids.
         */
        public CopyOnWriteArraySet<Long> mItems; // ids which have been checked.
        public Hashtable<Long, Boolean> starTable; // store items' starred
                                                   // status. key:email Id;
                                                   // value:star status.
        public Hashtable<Long, Boolean> readTable; // store items' read status.
                                                   // key:email Id; value:read
                                                   // status.

        public EmailModel() {
            mItems = new CopyOnWriteArraySet<Long>();
            starTable = new Hashtable<Long, Boolean>();
            readTable = new Hashtable<Long, Boolean>();
        }

        public boolean isUnRead(Long emailId) {
            Boolean isRead = readTable.get(emailId);
            // Returns true only when the table holds false for the id; a missing entry or true
            // both give false.
            return ((isRead == null) || isRead == true) ? false : true;
        }

        public boolean isUnStar(Long emailId) {
            Boolean isStarred = starTable.get(emailId);
            // Same rule as isUnRead: only an explicit false entry counts as unstarred.
            return ((isStarred == null) || isStarred == true) ? false : true;

        }

    }

    private class EmailUpdateTask extends AsyncTask<Void, Void, Cursor> {
        // The mark_star_task is used for update star items.
        public static final int MARK_STAR_TASK = 0;

        // The mark_read_task is used for update read items.
        public static final int MARK_READ_TASK = 1;

        // The mark_delere_task is used for delete items.
        public static final int MARK_DELERE_TASK = 2;

        private Context mContext ;

        private int mType; // type of task: update star ; update read ; delete
                           // emails.
        private Set<Long> mItems; // items which will be updated status.

        /**
         * Set only on the worker thread and read in onPostExecute, which runs after doInBackground
         * finishes.
         */
        private boolean mDeleteFailed; // true when the delete batch could not be applied.

        public EmailUpdateTask(int type, Set<Long> set) {
            super();
            // Takes the application context, so the task holds no reference to the activity while
            // it runs.
            this.mContext = EmailApplication.getInstance().getApplicationContext();;
            this.mType = type;
            // The copy fixes the id set at construction time; later toggles on the controller's
            // set don't reach this task.
            this.mItems = new HashSet<Long>(set);
        }

        @Override
        protected Cursor doInBackground(Void... params) {
            switch (mType) {
                case MARK_STAR_TASK:
                    changeStarStatusTask();
                    break;

                case MARK_READ_TASK:
                    changeReadStatusTask();
                    break;

                case MARK_DELERE_TASK:
                    deleteEmailTask();
                    break;

                default:
                    break;
            }
            // Each branch writes through the resolver and returns nothing, so the result is always
            // null.
            return null;
        }

        protected void onPostExecute(Cursor result) {
            super.onPostExecute(result);
            // Only delete failures are reported to the user; the read and star batches just print
            // the exception.
            if (mDeleteFailed) {
                ToastUtils.showToast(mContext, R.string.delete_failed);
            }
        }

        /**
         * Mark selected items to read.
         */
        private void changeReadStatusTask() {
            ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
            // Reads the outer controller's flag on the worker thread: true writes flagRead 1 to
            // every id, false writes 0.
            updateReadStatus(ops, isReadView());
            try {
                this.mContext.getContentResolver().applyBatch(EmailContent.AUTHORITY, ops);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        private void updateReadStatus(ArrayList<ContentProviderOperation> ops, boolean changetoread) {
            // One update per id is queued and all of them go to the provider in a single
            // applyBatch call.
            for (Long emailID : mItems) {
                // create update content which will marks an email as read.
                ContentValues values = new ContentValues();
                values.put("flagRead", changetoread ? 1 : 0);

                // get the uri of message.
                Uri messageUri = ContentUris
                        .withAppendedId(EmailContent.MessageBody.SYNCED_MESSAGE_URI, emailID);

                ContentProviderOperation updateMessage = ContentProviderOperation
                        .newUpdate(messageUri).withValues(values).build();
                ops.add(updateMessage);
            }
        }

        /**
         * Mark or unmark selected items as favourite.
         */

        private void changeStarStatusTask() {
            ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
            // The star flag is read from the controller at run time, as for read status.
            updateStarStatus(ops, isStarView());
            try {
                this.mContext.getContentResolver().applyBatch(EmailContent.AUTHORITY, ops);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Update favourite status of items selected.
         *
         * @param ops
         * @param changeToStar true will marks item checked as favourite.
         */
        private void updateStarStatus(ArrayList<ContentProviderOperation> ops, boolean changeToStar) {
            // mark or unmark selected item as favourite.
            for (Long emailID : mItems) {

                // create update content which will marks an item checked as
                // favourite.
                ContentValues values = new ContentValues();
                values.put("flagFavorite", changeToStar ? 1 : 0);
                // Unstarring writes processTime -1. Starring adds the default alarm time to the
                // current time when it is positive, for example 3600000 ms after now gives now
                // plus one hour, and writes 0 when the default is 0 or less.
                long updatedTime = -1;
                if (changeToStar) {
                    long time = UnifiedEmailPreferences.getInstance(mContext).getEmailAlarmDefaultTime();
                    updatedTime = (time > 0) ? (System.currentTimeMillis() + UnifiedEmailPreferences.getInstance(mContext).getEmailAlarmDefaultTime())
                            : 0;
                }
                values.put("processTime", updatedTime);

                // get the uri of message.
                Uri messageUri = ContentUris
                        .withAppendedId(EmailContent.MessageBody.SYNCED_MESSAGE_URI, emailID);

                ContentProviderOperation updateMessage = ContentProviderOperation
                        .newUpdate(messageUri).withValues(values).build();
                ops.add(updateMessage);
            }
        }

        /**
         * Delete the selected email from message table.
         */
        private void deleteEmailTask() {
            ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
            deleteSelectedEmails(ops);
            try {
                // If any operation throws, the exception is caught here, the flag is set, and the
                // toast follows on the main thread.
                this.mContext.getContentResolver().applyBatch(EmailContent.AUTHORITY, ops);

            } catch (Exception e) {
                e.printStackTrace();
                mDeleteFailed = true;
            }
        }

        private void deleteSelectedEmails(ArrayList<ContentProviderOperation> ops) {
            // delete selected item.
            for (Long emailID : mItems) {
                // Each delete targets the per-message ui URI and also carries a selection matching
                // the record id to the same value.
                Uri uri = EmailProvider.uiUri("uimessage", emailID);

                ContentProviderOperation detelteMessage = ContentProviderOperation.newDelete(uri)
                        .withSelection(EmailContent.RECORD_ID + "=?",
                                new String[] {
                                        Long.toString(emailID )
                                }).build();
                ops.add(detelteMessage);
            }
        }
    }
}
