/*
 * Loads attachment rows in the background in two steps. First it reads every mailbox to build a
 * list of mailbox ids. Then it queries the attachment URI with clauses for those mailboxes, for
 * the account name held in the shared FileSystem object, and for either a file-name search or a
 * conversation. Its arguments come from the fragment as a Bundle.
 */
package com.velberia.filemanager;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.CursorLoader;
import android.text.TextUtils;

import com.android.emailcommon.provider.EmailContent;
import com.android.emailcommon.provider.Mailbox;
import com.velberia.email.mail.attachment.AttachmentConstants;
import com.velberia.email.mail.attachment.utils.AttachmentUtils;
import com.velberia.emailcommon.utility.FileUtils2;
import com.velberia.filemanager.filesystem.FileSystem;

import java.util.ArrayList;
import java.util.List;

public class AttachmentLoader extends CursorLoader {
    /**
     * The background query uses this class-wide projection of attachment and joined message
     * columns, not the projection given to the constructor.
     */
    private static String[] projection = AttachmentUtils
            .concatArrays(AttachmentConstants.ATTACHMENT_PROJECTION,
                    AttachmentConstants.MESSAGE_JOIN_PROJECTIONS);

    private FileSystem attachmentSystem;
    private Context context;
    private Bundle extras;

    public AttachmentLoader(Context context, Uri uri,
            String[] projection, String selection, String[] selectionArgs,
            String sortOrder, Bundle args, FileSystem system) {
        super(context, uri, projection, selection, selectionArgs, sortOrder);

        this.context = context;
        this.extras = args;
        this.attachmentSystem = system;
    }

    @Override
    public Cursor loadInBackground() {
        // Returning null gives the fragment a null cursor, which buildSortIndex skips.
        if (context == null || attachmentSystem == null) {
            return null;
        }
        // 1 get valid mailboxes
        Cursor mailboxCursor = context.getContentResolver()
                .query(
                        Mailbox.CONTENT_URI,
                        new String[] {
                                "_id", "type", "parentKey"
                        }, null, null, null);
        if (mailboxCursor == null) {
            return null;
        }
        // When no mailbox ids come back, "0" is used so the mailbox clause still gets an id list.
        String mailboxIds = FileUtils2.getMailboxIds(mailboxCursor);
        mailboxIds = TextUtils.isEmpty(mailboxIds) ? String.valueOf(0)
                : mailboxIds;
        mailboxCursor.close();
        // 2 get file system account(current account)
        String accountName = attachmentSystem.getCurrentAccount();

        String searchFilter = "";
        String conversationUri = "";
        int sortCmd = 0;
        if (extras != null) {
            searchFilter = extras.getString("extraSearchFilter");
            conversationUri = extras.getString("extraConversationId");
            sortCmd = extras.getInt("extraSortCmd");
        }

        // An always-true default keeps the AND chain below valid when there is neither a search
        // nor a conversation.
        String selection = " 1 = 1";
        List<String> conditionList = new ArrayList<String>();
        // A search filter takes precedence over a conversation id. The filter is escaped, wrapped
        // in % wildcards, and passed twice as selection arguments.
        if (!TextUtils.isEmpty(searchFilter)) {
            StringBuffer filter = new StringBuffer("%"
                    + AttachmentUtils.escapePathChars(searchFilter) + "%");
            selection = AttachmentUtils.getFileNameSearchClause();
            conditionList.add(filter.toString());
            conditionList.add(filter.toString());
        } else if (!TextUtils.isEmpty(conversationUri)) {
            selection = AttachmentUtils.getSubjectSelection(context,
                    conversationUri);
        }
        // Sort 0 gives "uiState DESC, previewTime desc,recvTime DESC"; any other value gives
        // "uiState DESC, recvTime DESC", and the fragment sorts the rows again in memory.
        String sortOrder = "";
        if (sortCmd == 0) {
            sortOrder = "previewTime desc,";
        }

        return context.getContentResolver().query(
                EmailContent.Attachment.ATTACHMENT_URI, projection,
                AttachmentUtils.getMailboxAttachmentWhere(mailboxIds) + " AND "
                        + AttachmentUtils.getAccountEmailClause(accountName) + " AND " + selection,
                conditionList.toArray(new String[] {} ), "uiState"
                        + " DESC, " + sortOrder + "recvTime"
                        + " DESC");
    }
}
