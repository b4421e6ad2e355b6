/*
 * Builds a filtered copy of a folder cursor listing the folders that selected mail may be moved
 * into, for use with the folder-list adapter this class extends. filterFolders walks every row of
 * the source cursor and drops rows whose type matches any excluded type. It then keeps or drops
 * each remaining row depending on whether the row is the virtual mailbox being shown and whether
 * the account is POP3. Kept rows go through genFolder into a new MatrixCursor with the same
 * projection, using one row buffer for the whole pass.
 */
package com.velberia.mail.ui;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;

import com.velberia.email.ui.folder.FolderListAdapter;
import com.velberia.mail.providers.Account;
import com.velberia.mail.providers.Folder;
import com.velberia.mail.providers.UIProvider;
import com.velberia.mail.utils.MatrixCursorWithCachedColumns;

import java.util.Iterator;
import java.util.Set;

/**
 *
 * 接收已有邮件移动到的有效文件夹的Adapter类。
 */
public class AddableFolderSelectorAdapter extends FolderListAdapter {

    public AddableFolderSelectorAdapter(final Context context, final Cursor folders,
            final Set<String> initiallySelected, final int intentAction,
            final String accountUri, long virtualMailboxId) {
        // Adds no state of its own; every argument is passed straight to FolderListAdapter.
        super(context, folders, initiallySelected, intentAction, accountUri, virtualMailboxId);
    }

    /**
     * Returns an empty cursor, not null, when the source has no rows; moveToFirst resets the
     * source position, so callers need not rewind it. A null mAccount leaves the protocol empty,
     * so the account gets the non-POP3 rules.
     */
    public static Cursor filterFolders(final Cursor folders, Set<Integer> filterFolderTypes,
                                       long virtualMailboxId, final Folder mCurrentFolder,
                                       final Account mAccount) {
        final int size = UIProvider.FOLDERS_PROJECTION.length;
        final MatrixCursor cursor = new MatrixCursorWithCachedColumns(UIProvider.FOLDERS_PROJECTION);
        final Object[] folder = new Object[size];
        String accountProtocol = "";
        if (mAccount != null) {
            accountProtocol = mAccount.getProtocol();
        }
        // The comparison ignores case, so "POP3" and "pop3" both select the POP3 rules.
        boolean isPop3 = "pop3".equalsIgnoreCase(accountProtocol);

        if (folders.moveToFirst()) {
            do {
                // Column 15 holds the folder type bits and column 0 the folder id, matching the
                // positions genFolder copies.
                int type = folders.getInt(15);
                long id = folders.getLong(0);
                boolean isNeedFilter = false;
                // A null filter set skips exclusion entirely; matching any one entry drops the
                // row, and continue still reaches the while condition, so the cursor advances.
                if (filterFolderTypes != null) {
                    for (Iterator iterator = filterFolderTypes.iterator(); iterator.hasNext();) {
                        int filterType = ((Integer) iterator.next()).intValue();
                        if (Folder.isType(type, filterType)) {
                            isNeedFilter = true;
                            break;
                        }
                    }

                    if (isNeedFilter) {
                        continue;
                    }
                }

                // Here the row is either the shown virtual mailbox or no mailbox is fixed (-1).
                // Rows of type 2, 1 or 64 are kept. Type 8192 is kept only when the current folder
                // is the inbox and the id differs, which under the outer test means
                // virtualMailboxId is -1. mCurrentFolder is read only when evaluation reaches the
                // 8192 case.
                if (virtualMailboxId == -1
                        || virtualMailboxId == id) {
                    if (Folder.isType(type, 2)
                            || Folder.isType(type, 1)
                            || Folder.isType(type, 64)
                            || (Folder.isType(type, 8192))
                            && mCurrentFolder.isInbox() && virtualMailboxId != id) {
                        if (isPop3 && Folder.isType(type, 8192)) {
                            genFolder(folder, folders, type, cursor);
                        } else {
                            genFolder(folder, folders, type, cursor);
                        }
                    }
                } else if ((isPop3 && (Folder.isType(type, 8192) || Folder.isType(type, 2))) ||
                        (!isPop3)) {
                    genFolder(folder, folders, type, cursor);
                }
            } while (folders.moveToNext());
        }

        return cursor;
    }

    // 将当前行复制到结果游标中，文件夹类型使用传入的type
    private static void genFolder(Object[] folder, Cursor folders, int type, MatrixCursor cursor) {
        // Copies columns 0 through 24 by position with the getter each column's type needs, so the
        // source cursor must use this same column order.
        folder[0] = folders.getLong(0);
        folder[1] = folders.getString(1);
        folder[2] = folders.getString(2);
        folder[3] = folders.getString(3);
        folder[4] = folders.getInt(4);
        folder[5] = folders.getInt(5);
        folder[6] = folders.getInt(6);
        folder[7] = folders.getString(7);
        folder[8] = folders.getString(8);
        folder[9] = folders.getInt(9);
        folder[10] = folders.getInt(10);
        folder[11] = folders.getInt(11);
        folder[12] = folders.getString(12);
        folder[13] = folders.getInt(13);
        folder[14] = folders.getInt(14);
        // The type column takes the passed value instead of rereading column 15; filterFolders
        // passes the value it read from that column.
        folder[15] = type;
        folder[16] = folders.getInt(16);
        folder[17] = folders.getInt(17);
        folder[18] = folders.getString(18);
        folder[19] = folders.getString(19);
        folder[20] = folders.getString(20);
        folder[21] = folders.getString(21);
        folder[22] = folders.getLong(22);
        folder[23] = folders.getString(23);
        folder[24] = folders.getInt(24);
        cursor.addRow(folder);
    }
}
