/*
 * Builds an attachment search result from one cursor row, copying name, size, keys, receive time
 * and sender, and picking a format icon from the MIME type and file name.
 */
package com.velberia.mail.search.model;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.velberia.email.mail.attachment.utils.AttachmentUtils;

public class SearchAttachmentModel extends SearchBaseModel{

    public String name;
    public int formatDrawableId;
    public String contentUri;
    public int totalSize;
    public int mailboxKey;
    public int messageKey;
    public int accountKey;
    public long recTime;
    public String attSender;

    /**
     * Columns are found by name, so the cursor must supply every column named here, since
     * getColumnIndex returns -1 for an absent one.
     */
    public SearchAttachmentModel(Cursor cursor, Context context) {
        final int attNameIndex = cursor.getColumnIndex("fileName");
        final int attMimeIndex = cursor.getColumnIndex("mimeType");
        final int attSizeIndex = cursor.getColumnIndex("size");
        final int attRecvTimeIndex = cursor.getColumnIndex("recvTime");
        final int attSenderNameIndex = cursor.getColumnIndex("senderDisplayName");
        final int attContentUriIdx = cursor.getColumnIndex("contentUri");
        type = 3;
        name = cursor.getString(attNameIndex);
        totalSize = cursor.getInt(attSizeIndex);
        formatDrawableId = AttachmentUtils.getAttachmentFormatIcon(
                cursor.getString(attMimeIndex), name);
        contentUri = cursor.getString(attContentUriIdx);
        mailboxKey = cursor.getInt(cursor.getColumnIndex("mailboxKey"));
        messageKey = cursor.getInt(cursor.getColumnIndex("messageKey"));
        accountKey = cursor.getInt(cursor.getColumnIndex("accountKey"));
        recTime = cursor.getLong(attRecvTimeIndex);
        attSender = cursor.getString(attSenderNameIndex);
        // Only image attachments whose URI uses the content scheme are rewritten; contentUri then
        // holds the absolute path AttachmentUtils resolves, while other attachments keep the raw
        // URI string.
        if (!TextUtils.isEmpty(contentUri)
                && contentUri.startsWith("content://")
                && cursor.getString(attMimeIndex) != null && cursor.getString(attMimeIndex).startsWith("image")) {
            contentUri = AttachmentUtils.getAbsolutePathFromInternalUri(context,
                    Uri.parse(contentUri));
        }
    }

}
