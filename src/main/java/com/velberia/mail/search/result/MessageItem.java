package com.velberia.mail.search.result;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.velberia.mail.chat.text.SpecialText;

public class MessageItem extends SearchItem {

    public int conversationId;
    public int rowId;
    public String displayName;
    public String subject;
    public String snippet;
    public String dateText;
    public boolean isRead;
    public boolean hasAttachment;
    public boolean isEncrypted;
    public boolean isTodo;

    /**
     * Only displayName is looked up by name. Every other field comes from a fixed column position,
     * so the cursor's projection must keep that column order.
     */
    public MessageItem(Cursor cursor,Context context) {

        int displayNameIndex = cursor.getColumnIndex("displayName");

        itemType = SearchItem.TYPE_MESSAGE;
        conversationId = cursor.getInt(24);
        rowId = cursor.getInt(0);
        displayName = cursor.getString(displayNameIndex);
        subject = cursor.getString(3);
        snippet = cursor.getString(4);
        if (!TextUtils.isEmpty(snippet)){
            snippet=snippet.replace("\n", " ");
            // The snip picture marker text is swapped for the inline picture text, so the snippet
            // shows the inline form.
            snippet=snippet.replace(SpecialText.getSnipPicText(context), SpecialText.getInlinePicText(context));
        }
        dateText = String.valueOf(DateUtils.getRelativeTimeSpanString(context, cursor.getLong(6)));
        isRead = cursor.getInt(12) == 1;
        hasAttachment = cursor.getInt(7) == 1;
        // Mask 6 tests the bits with values 2 and 4, and either one marks the message as
        // encrypted.
        isEncrypted = (cursor.getInt(39) & 6) != 0;
        isTodo = cursor.getLong(38) >= 0;
    }

}
