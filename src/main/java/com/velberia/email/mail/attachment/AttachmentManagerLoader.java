/*
 * Runs the loader callbacks for the attachment manager and handles three loaders: the attachment
 * list, the mail-scoped attachment list and the mailbox list. onCreateLoader builds each
 * attachment query from the model's filters, account, mailbox ids and sort order. handleLoadResult
 * wraps the attachment cursors in a SortedCursor when the sort is not by preview time, then passes
 * them to the controller. A mailbox result is turned into the model's mailbox filter, and a
 * message is then posted through the model.
 */
package com.velberia.email.mail.attachment;

import android.app.LoaderManager;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;

import com.android.emailcommon.provider.EmailContent;
import com.android.emailcommon.provider.Mailbox;
import com.velberia.email.logger.LogUtils;
import com.velberia.email.mail.attachment.utils.AttachmentUtils;
import com.velberia.emailcommon.utility.FileUtils2;
import com.velberia.mail.providers.Account;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads a cursor from the provider for reading a list of attachments.
 */
public class AttachmentManagerLoader implements LoaderManager.LoaderCallbacks<Cursor> {

    private static final String TAG = "AttachmentManagerLoader";

    private AttachmentManagerModel model;
    private Context context;
    private AttachmentManagerController controller;

    public static final int LOADER_ID_ATTACHMENT_CURSOR = 10;
    public static final int LOADER_ID_ATTACHMENT_MAILBOX = 11;
    public static final int LOADER_ID_CURSOR_MAIL = 13;

    public AttachmentManagerLoader(
            Context context, AttachmentManagerModel model, AttachmentManagerController controller) {
        // All three collaborators are required; a missing one throws at construction rather than
        // failing later inside a callback.
        if (model == null || context == null || controller == null) {
            throw new RuntimeException("no controller, no loader!");
        }
        this.model = model;
        this.context = context;
        this.controller = controller;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Loader<Cursor> loader = null;
        if (id == LOADER_ID_ATTACHMENT_CURSOR || id == LOADER_ID_CURSOR_MAIL) { // 邮件附件
            String searchQuery = model.getSearchQuery();
            String mimeFilter = model.getMimeFilter();
            String senderFilter = model.getSenderFilter();
            String mailboxUri = model.getMailboxFilter();
            String msgIdFilter = model.getTypeFilter();

            Account account = model.getAccount();
            String accountName = null;
            // A combined account leaves accountName null, so the account clause is built from null
            // instead of one address.
            if (account != null && !account.isCombinedAccount()) {
                accountName = account.getEmailAddress();
            }
            int sortOrder = model.getSortOrder();

            String finalSelection;
            List<String> selectionArgs = new ArrayList<String>();

            // Only one filter applies, in this order: search query, then mime filter, then sender
            // filter, then message id. Example: with a search query and a mime filter both set,
            // only the search is used.
            if (!PathUtils.isBlank(searchQuery)) {
                String quotedSearchQuery = AttachmentUtils.escapePathChars(searchQuery);
                // The escaped query is wrapped in wildcards, so "rep" becomes "%rep%", and this
                // same pattern is bound to both selection arguments.
                StringBuffer buffer = new StringBuffer("%" + quotedSearchQuery + "%");
                finalSelection = AttachmentUtils.getFileNameSearchClause();
                selectionArgs.add(buffer.toString());
                selectionArgs.add(buffer.toString());
                model.setSearchQuery(searchQuery);
            } else if (!PathUtils.isBlank(mimeFilter)) {
                finalSelection = AttachmentUtils.getSenderWhere(mimeFilter);
            } else if (!PathUtils.isBlank(senderFilter)) {
                finalSelection = AttachmentUtils.getSubjectSelection(context, senderFilter);
            } else if (!PathUtils.isBlank(msgIdFilter)) {
                finalSelection = AttachmentUtils.getMessageKeyClause(msgIdFilter);
            } else {
                finalSelection = " 1 = 1"; // 查询所有
            }

            String sortOrderStr = "";
            // Only preview-time order is sorted by the provider first; every query also adds
            // receive time descending as the final key.
            if (sortOrder == 0) { // by preview time
                sortOrderStr = "previewTime" + " desc" + ",";
            }

            // The mail-scoped loader prefixes the base selection and leaves out the mailbox and
            // account clauses used by the list loader.
            if (id == LOADER_ID_CURSOR_MAIL) {
                String baseSelection = AttachmentUtils.getBaseSelection();
                finalSelection = baseSelection + finalSelection;
                loader = new CursorLoader(
                        context,
                        EmailContent.Attachment.ATTACHMENT_URI,
                        AttachmentConstants.FULL_PROJECTION,
                        finalSelection,
                        selectionArgs.toArray(new String[0]),
                        sortOrderStr
                                + "recvTime" + " desc");
            } else {
                // Uses the mailbox ids stored by the mailbox loader's result; until it has
                // delivered them, the filter is whatever the model last held.
                String mailboxWhere = AttachmentUtils.getMailboxAttachmentWhere(mailboxUri);
                String accountWhere = AttachmentUtils.getAccountEmailClause(accountName);
                String combinedWhere = mailboxWhere + " and "
                        + accountWhere + " and " + finalSelection;
                loader = new CursorLoader(
                        context,
                        EmailContent.Attachment.ATTACHMENT_URI,
                        AttachmentConstants.FULL_PROJECTION,
                        combinedWhere,
                        selectionArgs.toArray(new String[0]),
                        sortOrderStr
                                + "recvTime" + " desc");
            }

        } else if (id == LOADER_ID_ATTACHMENT_MAILBOX) {
            loader = new CursorLoader(
                    context, Mailbox.CONTENT_URI,
                    new String[] { "_id", "type", "parentKey" },
                    null, null, null);
        } else {
            // An unknown id returns a null loader after this log line.
            LogUtils.e(TAG, "invalid lorder id: %d", id);
        }

        return loader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        handleLoadResult(loader, data);
    }

    public void handleLoadResult(Loader<Cursor> loader, Cursor c) {
        int id = loader.getId();
        if (id == LOADER_ID_ATTACHMENT_CURSOR || id == LOADER_ID_CURSOR_MAIL) {
            int sortOrder = model.getSortOrder();
            Cursor finalCursor = c;
            // For any order other than preview time, the cursor is re-sorted on the client by the
            // matching column. An unknown order still gets wrapped, sorted by receive time.
            if (sortOrder != 0) {
                String sortColumn = "recvTime";
                switch (sortOrder) {
                    case 1:
                        sortColumn = "mimeType";
                        break;
                    case 4:
                        sortColumn = "recvTime";
                        break;
                    case 2:
                        sortColumn = "fileName";
                        break;
                    case 3:
                        sortColumn = "senderDisplayName";
                        break;
                    default:
                        LogUtils.e(TAG, "weird loader id:%d", id);
                        break;
                }
                finalCursor = new SortedCursor(c, sortColumn);
            }
            controller.dispatchLoaderData(id, finalCursor);

        } else if (id == LOADER_ID_ATTACHMENT_MAILBOX) {
            if (c != null) {
                // When no mailbox ids are found, "0" is stored instead of an empty string, which
                // keeps the mailbox clause from being built from empty text.
                String originalMailboxUri = FileUtils2.getMailboxIds(c);
                String mailboxUri = TextUtils.isEmpty(originalMailboxUri) ? String.valueOf(0) : originalMailboxUri;
                model.setMailboxFilter(mailboxUri);
                // arg1 is 10, the same value as LOADER_ID_ATTACHMENT_CURSOR.
                model.postMessage(774, 10, 0, null);
            }
        } else {
            LogUtils.e(TAG, "invalid loader id: %d", id);
        }
    }

    @Override
    public void onLoaderReset(Loader loader) {
        int id = loader.getId();
        if (id == LOADER_ID_ATTACHMENT_CURSOR || id == LOADER_ID_CURSOR_MAIL) {
            // A null cursor tells the consumers to drop the old cursor. A reset of the mailbox
            // loader is ignored.
            controller.dispatchLoaderData(id, null);
        }
    }
}
