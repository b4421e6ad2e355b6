/*
 * Maps one message cursor row into the fields a search result shows, mostly by fixed column
 * position.
 */
package com.velberia.mail.search.model;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.velberia.mail.chat.text.SpecialText;

public class SearchEmailModel extends SearchBaseModel{
    public int mailboxKey;
    public int messageKey;
    public String displayName;
    public String subject;
    public String snippet;
    public String receiveDate;
    public boolean readState;
    public boolean haveAttachmentState;
    public boolean encryptState;
    public boolean processState;

    public SearchEmailModel(Cursor cursor,Context context) {
        type = 2;
        // fixed column positions of the message projection
        mailboxKey = cursor.getInt(24);
        messageKey = cursor.getInt(0);
        displayName = cursor.getString(cursor.getColumnIndex("displayName"));
        subject = cursor.getString(3);
        snippet = cursor.getString(4);
        // Newlines become spaces so the snippet reads as one line, and the snippet picture text is
        // replaced by the inline picture text.
        if(!TextUtils.isEmpty(snippet)) {
            snippet = snippet.replace("\n", " ");
            snippet = snippet.replace(SpecialText.getSnipPicText(context),
                    SpecialText.getInlinePicText(context));
        }
        // Column 6 is read as epoch milliseconds and turned into text relative to now by
        // DateUtils.
        receiveDate = String.valueOf(DateUtils.getRelativeTimeSpanString(context, cursor.getLong(6) ));
        readState = cursor.getInt(12) == 1;
        haveAttachmentState = cursor.getInt(7) == 1;
        encryptState = (cursor.getInt(39) & 6) != 0;
        // Any value of 0 or more sets processState; only a negative one clears it.
        processState = cursor.getLong(38) < 0 ? false : true;
    }
}
