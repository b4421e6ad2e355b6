/*
 * Builds one attachment row of the search list from a cursor that is already positioned on a row,
 * reading every column by its name. It copies the file name, size, keys, receive time and sender,
 * and derives an icon code from the MIME type and the file name. For image attachments stored
 * under a content URI, it replaces that URI with the result of AttachmentUtils.toFileUri.
 */
package com.velberia.mail.search.result;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.velberia.email.mail.attachment.utils.AttachmentUtils;

public class AttachmentItem extends SearchItem {

    public String contentUri;
    public String fileName;
    public int size;
    public int messageKey;
    public int mailboxKey;
    public int accountKey;
    public long receiveTime;
    public String senderName;
    public int format;

    public AttachmentItem(Cursor cursor, Context context) {

        int fileNameIndex = cursor.getColumnIndex("fileName");
        int mimeTypeIndex = cursor.getColumnIndex("mimeType");
        int sizeIndex = cursor.getColumnIndex("size");
        int receiveTimeIndex = cursor.getColumnIndex("recvTime");
        int senderNameIndex = cursor.getColumnIndex("senderDisplayName");
        int contentUriIndex = cursor.getColumnIndex("contentUri");

        itemType = SearchItem.TYPE_ATTACHMENT;
        fileName = cursor.getString(fileNameIndex);
        size = cursor.getInt(sizeIndex);
        // The icon code is passed with contentUri to ThumbnailUtility.loadBitmap when the row is
        // bound.
        format = AttachmentUtils.getAttachmentIcon(cursor.getString(mimeTypeIndex), fileName);
        contentUri = cursor.getString(contentUriIndex);
        mailboxKey = cursor.getInt(cursor.getColumnIndex("mailboxKey"));
        messageKey = cursor.getInt(cursor.getColumnIndex("messageKey"));
        accountKey = cursor.getInt(cursor.getColumnIndex("accountKey"));
        receiveTime = cursor.getLong(receiveTimeIndex);
        senderName = cursor.getString(senderNameIndex);
        if(!TextUtils.isEmpty(contentUri)&&contentUri.startsWith("content://")
                                                        &&cursor.getString(mimeTypeIndex) != null
                                                        &&cursor.getString(mimeTypeIndex).startsWith("image")){
            contentUri=AttachmentUtils.toFileUri(context, Uri.parse(contentUri));
        }
    }
}
