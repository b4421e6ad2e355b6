/*
 * Keeps the multi-select state for a contact's message list and turns it into batched provider
 * updates. Clicks in selection modes arrive at onItemClick, which toggles the id in the shared
 * EmailModel set and records that row's read and star flags. onActionBarChecked switches between
 * selecting every list row and clearing them all. refreshBottomBtnMode derives two booleans from
 * that state, and the three action methods start an EmailUpdateTask that copies the selected ids
 * and applies one ContentResolver batch off the main thread, writing those booleans as the new
 * values. The adapter and list view must be set before clicks or refreshes, since both are
 * dereferenced without null checks.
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
import com.velberia.email.provider.EmailProvider;
import com.velberia.mail.contact.view.ContactEmailAdapter;
import com.velberia.mail.providers.Account;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;

/**
 * Controller,Activity to adapter
 *
 */
public class ContactInfoController {
    /**
     * Selection modes that ContactEmailAdapter reads to choose row icons. onItemClick handles all
     * of them except MODE_UNKNOWN, so a click in that mode only records the row's flags.
     */
    public static final int MODE_SELECT_CLEAR = 260;
    public static final int MODE_SELECT_ALL = 259;
    public static final int MODE_CAB = 258;
    public static final int MODE_UNKNOWN = 256;
    public static final int MODE_NORMAL = 257;
    /**
     * Set by refreshBottomBtnMode; when true, the read and star actions write 1 (read, starred),
     * otherwise they write 0.
     */
    private boolean isBottomBtnStarView;
    private boolean isBottomBtnReadView;
    private int infoType;
    /**
     * Starts as MODE_NORMAL, and ContactEmailAdapter.setController resets it to that value again.
     */
    private int mMode = MODE_NORMAL;
    private ContactEmailAdapter mAdapter;
    private ListView mListView;
    private ContactInfoActivity mActivity;
    private final Account mCurrentAccount;
    private EmailModel emailModel;

    public ContactInfoController(ContactInfoActivity activity, Account account) {
        emailModel = new EmailModel();
        mActivity = activity;
        mCurrentAccount = account;
    }

    public int getMode() {
        return mMode;
    }

    public void setMode(int mode) {
        mMode = mode;
    }

    /**
     * From MODE_NORMAL the first click enters MODE_CAB with that row selected. In any other
     * handled mode the click toggles the id and returns to MODE_CAB, so select-all or clear ends
     * as soon as a single row changes. Columns 4 and 6 hold the row's read and star flags (1 means
     * set). They are stored even when the row is being deselected, because refreshBottomBtnMode
     * only consults them for ids still in the set.
     */
    public void onItemClick(int position, long id) {
        if (mMode == MODE_NORMAL) {
            setMode(MODE_CAB);
            emailModel.mItems.add(id);
        } else if (mMode == MODE_CAB || mMode == MODE_SELECT_ALL
                || mMode == MODE_SELECT_CLEAR) {
            setMode(MODE_CAB);
            if (emailModel.mItems.contains(id)) {
                emailModel.mItems.remove(id);
            } else {
                emailModel.mItems.add(id);
            }
            mActivity.updateCABTitles();
        }
        Cursor cursor = (Cursor) mAdapter.getItem(position);
        setEmailRead(id, cursor.getInt(4) == 1);
        setEmailStar(id, cursor.getInt(6) == 1);
        // The activity is told after every click so the bottom buttons can follow the new
        // selection.
        mActivity.updateBottomBtnMode();
    }

    public void setInfoType(int type) {
        infoType = type;
    }

    public int getInfoType() {
        return infoType;
    }

    public void setAdapter(ContactEmailAdapter adapter) {
        mAdapter = adapter;
    }

    public CursorAdapter getAdapter() {
        return mAdapter;
    }

    public void clearCheckedItem() {
        emailModel.mItems.clear();
    }

    /**
     * Acts as a toggle. When the set already holds as many ids as the list has rows, it empties
     * the set and both flag tables; otherwise it adds every row id, and the set ignores
     * duplicates. Select-all records no per-id flags, which is why refreshBottomBtnMode scans the
     * cursor when every row is selected.
     */
    public void onActionBarChecked() {
        if (emailModel.mItems.size() == mListView.getCount()) {
            emailModel.mItems.clear();

            emailModel.starTable.clear();
            emailModel.readTable.clear();

            setMode(MODE_SELECT_CLEAR);
        } else {
            for (int i = 0; i < mListView.getCount(); i++) {
                long id = mListView.getItemIdAtPosition(i);
                emailModel.mItems.add(id);
            }

            setMode(MODE_SELECT_ALL);
        }
    }

    public void setListView(ListView listView) {
        mListView = listView;
    }

    public ListView getListView() {
        return mListView;
    }

    public int getCheckedItemSize() {
        return emailModel.mItems.size();
    }

    /**
     * An empty selection is never reported as all selected, even for a list with no rows; for
     * example, 0 selected of 0 rows returns false.
     */
    public boolean isAllItemSelected() {
        boolean ret = false;
        int count = emailModel.mItems.size();
        if (count > 0) {
            ret = (count == mListView.getCount());
        }
        return ret;
    }

    public void setBottomBtnStarView(boolean isBottomBtnStarView) {
        this.isBottomBtnStarView = isBottomBtnStarView;
    }

    public void setBottomBtnReadView(boolean isBottomBtnReadView) {
        this.isBottomBtnReadView = isBottomBtnReadView;
    }

    public boolean isStarView() {
        return isBottomBtnStarView;
    }

    public boolean isReadView() {
        return isBottomBtnReadView;
    }

    public boolean containsCheckedItem(long id) {
        return emailModel.mItems.contains(id);
    }

    /**
     * The read flag becomes true when at least one selected message is unread, and the star flag
     * when at least one is unstarred. With nothing selected, read is forced true and star false.
     * For a partial selection the flags come from the tables filled by onItemClick, and an id with
     * no recorded flag counts as neither unread nor unstarred. For example, selecting one read,
     * starred row and one unread, unstarred row gives true and true.
     */
    public void refreshBottomBtnMode() {
        isBottomBtnReadView = isBottomBtnStarView = false;
        if (emailModel.mItems.size() == 0) {
            isBottomBtnReadView = true;
            isBottomBtnStarView = false;
        } else {
            int checkedItemSize = emailModel.mItems.size();
            int cursorSize = mAdapter.getCursor().getCount();
            // Equal counts are taken to mean select-all; every cursor row is then checked
            // directly, because select-all records no per-id flags.
            if (checkedItemSize != cursorSize) {
                Iterator<Long> iter = emailModel.mItems.iterator();
                while (iter.hasNext()) {
                    Long id = iter.next();
                    if (!isBottomBtnReadView) {
                        if (emailModel.isUnRead(id)) {
                            isBottomBtnReadView = true;
                        }
                    }

                    if (!isBottomBtnStarView) {
                        if (emailModel.isUnStar(id)) {
                            isBottomBtnStarView = true;
                        }
                    }

                    // Stops as soon as both flags are set, since neither can return to false
                    // inside the loop.
                    if (isBottomBtnReadView && isBottomBtnStarView) {
                        break;
                    }
                }
            } else {
                Cursor c = mAdapter.getCursor();
                if (c.moveToFirst()) {
                    do {
                        if (!isBottomBtnReadView) {
                            if (c.getInt(4) == 0) {
                                isBottomBtnReadView = true;
                            }
                        }

                        if (!isBottomBtnStarView) {
                            if (c.getInt(6) == 0) {
                                isBottomBtnStarView = true;
                            }
                        }

                        // Same early exit for the full-cursor scan; the cursor is left at
                        // whichever row ended the loop.
                        if (isBottomBtnReadView && isBottomBtnStarView) {
                            break;
                        }
                    } while (c.moveToNext());
                }

            }

        }
    }

    /**
     * Selection state shared by the controller methods and, through copies of mItems, by
     * EmailUpdateTask.
     */
    private class EmailModel {

        public Set<Long> mItems = new HashSet<Long>();

        /**
         * Last read and star flags seen for each message id. Entries are removed only by the clear
         * branch of onActionBarChecked.
         */
        public Hashtable<Long, Boolean> starTable = new Hashtable<Long, Boolean>();
        public Hashtable<Long, Boolean> readTable = new Hashtable<Long, Boolean>();

        /**
         * Returns true only for an id recorded as not read; a missing entry gives false, and
         * isUnStar applies the same rule to the star table.
         */
        public boolean isUnRead(Long id) {
            Boolean isRead = readTable.get(id);
            if (isRead != null && !isRead) {
                return true;
            }
            return false;
        }

        public boolean isUnStar(Long id) {
            Boolean isStar = starTable.get(id);
            if (isStar != null && !isStar) {
                return true;
            }
            return false;
        }
    }

    public void setEmailRead(long id, boolean isRead) {
        emailModel.readTable.put(id, isRead);
    }

    public void setEmailStar(long id, boolean isStar) {
        emailModel.starTable.put(id, isStar);
    }

    /**
     * Each action runs on a background AsyncTask and uses a copy of mItems taken when the task
     * is created.
     */
    public void changeSelectedItemsReadStatus() {
        EmailUpdateTask task = new EmailUpdateTask(mActivity, EmailUpdateTask.MARK_READ_TASK);
        task.execute();
    }

    public void changeSelectedItemsStarStatus() {
        EmailUpdateTask task = new EmailUpdateTask(mActivity, EmailUpdateTask.MARK_STAR_TASK);
        task.execute();
    }

    public void deleteSelectedItems() {
        EmailUpdateTask task = new EmailUpdateTask(mActivity, EmailUpdateTask.MARK_DELERE_TASK);
        task.execute();
    }

    /**
     * Runs one provider batch per execution on a background thread. The resulting Cursor is always
     * null, and onPostExecute adds nothing to the base behaviour.
     */
    private class EmailUpdateTask extends AsyncTask<Void, Void, Cursor> {
        private Context mContext;
        private int mType;
        private final Set<Long> mSelectedIds;

        public static final int MARK_STAR_TASK = 0;
        public static final int MARK_READ_TASK = MARK_STAR_TASK + 1;
        public static final int MARK_DELERE_TASK = MARK_READ_TASK + 1;

        public EmailUpdateTask(Context context, int type) {
            mContext = context;
            mType = type;
            // The background loops iterate only this copy, never emailModel.mItems itself.
            mSelectedIds = new HashSet<Long>(emailModel.mItems);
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
            return null;
        }

        @Override
        protected void onPostExecute(Cursor result) {
            super.onPostExecute(result);
        }

        private void changeReadStatusTask() {
            ArrayList<ContentProviderOperation> opList =
                    new ArrayList<ContentProviderOperation>();
            // isReadView is read here, on the background thread when the task runs, not when the
            // task was created. True marks every selected message read; false marks them all
            // unread.
            boolean isChecked = isReadView();
            updateReadStatus(opList, isChecked);
            // All updates go in a single applyBatch, and an empty selection sends an empty batch.
            // Any exception is printed and not reported to the caller.
            try {
                mActivity.getContentResolver().applyBatch(EmailContent.AUTHORITY, opList);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private void updateReadStatus(ArrayList<ContentProviderOperation> opList, boolean isChecked) {
            for (Long messageId : mSelectedIds) {
                ContentValues cv = new ContentValues();
                cv.put("flagRead", isChecked ? 1 : 0);
                // Each update targets the message id appended to MessageBody.SYNCED_MESSAGE_URI;
                // for example, id 42 gives that URI ending in /42.
                Uri selectedMessageUri =
                        ContentUris.withAppendedId(
                                EmailContent.MessageBody.SYNCED_MESSAGE_URI, messageId);

                ContentProviderOperation op =
                        ContentProviderOperation.newUpdate(selectedMessageUri)
                                .withValues(cv)
                                .build();

                opList.add(op);
            }
        }

        private void changeStarStatusTask() {
            ArrayList<ContentProviderOperation> opList = new ArrayList<ContentProviderOperation>();
            // True stars every selected message and false unstars them all, following the rule in
            // refreshBottomBtnMode.
            boolean isChecked = isStarView();
            updateStarStatus(opList, isChecked);
            try {
                mActivity.getContentResolver().applyBatch(EmailContent.AUTHORITY, opList);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private void updateStarStatus(ArrayList<ContentProviderOperation> opList,
                boolean isChecked) {
            for (Long messageId : mSelectedIds) {
                ContentValues cv = new ContentValues();
                cv.put("flagFavorite", isChecked ? 1 : 0);

                Uri selectedMessageUri =
                        ContentUris.withAppendedId(
                                EmailContent.MessageBody.SYNCED_MESSAGE_URI,
                                messageId);

                ContentProviderOperation op =
                        ContentProviderOperation.newUpdate(selectedMessageUri)
                                .withValues(cv)
                                .build();

                opList.add(op);
            }
        }

        private void deleteEmailTask() {
            ArrayList<ContentProviderOperation> opList = new ArrayList<ContentProviderOperation>();
            deleteSelectedEmails(opList);
            try {
                mActivity.getContentResolver().applyBatch(EmailContent.AUTHORITY, opList);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private void deleteSelectedEmails(ArrayList<ContentProviderOperation> opList) {

            for (Long messageId : mSelectedIds) {
                // Delete URIs come from EmailProvider.uiUri with the uimessage type, and the
                // selection repeats the id as _id=? with its decimal string.
                Uri deleteUri = EmailProvider.uiUri("uimessage", messageId);
                ContentProviderOperation op =
                        ContentProviderOperation.newDelete(deleteUri)
                                .withSelection("_id=?", new String[] {
                                    Long
                                            .toString(messageId)
                                })
                                .build();
                opList.add(op);
            }
        }
    }
}
