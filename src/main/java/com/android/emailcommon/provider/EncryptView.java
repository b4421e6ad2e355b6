/*
 * Extends the encrypt row with an encryptFlag column read through a separate encryptView URI, and
 * loads it by message id.
 */
package com.android.emailcommon.provider;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.velberia.email.logger.LogUtils;

public class EncryptView extends Encrypt {
    public static final Uri encryptViewUri = Uri.parse(EmailContent.CONTENT_URI + "/encryptView");
    public static final String[] encryptViewProjection = {
            "_id",
            "messageKey",
            "randomPassWord",
            "encryptId",
            "encryptFlag"
    };

    /**
     * Bit flags checked by MailEncryptEngine and by queries on the bit with value 4. The field
     * stays 0 when the view lacks this column.
     */
    private int encryptFlag;

    public int getEncryptFlag() {
        return encryptFlag;
    }

    public void setEncryptFlag(int encryptFlag) {
        this.encryptFlag = encryptFlag;
    }

    /**
     * Returns null for a null context, an id of zero or less, a null cursor or no rows; otherwise
     * only the first matching row is read. Columns are found by name, not by position. A column
     * the view lacks leaves its field at 0 or null instead of failing. The method uses its own
     * URI, so it does not depend on Encrypt.initUri.
     */
    public static EncryptView restoreEncryptViewByMessageId(Context context, long messageId) {
        EncryptView encryptView = null;
        if (context == null) {
            LogUtils.w("EncryptView", "restoreContentWithMessage context is invalid");
            return encryptView;
        }
        if (messageId <= 0) {
            LogUtils.w("EncryptView", "restoreContentWithMessageId messageId is invalid");
            return encryptView;
        }
        ContentResolver cr = context.getContentResolver();
        final Cursor c = cr.query(encryptViewUri, encryptViewProjection, "messageKey=?", new String[]{String.valueOf(messageId)}, null);
        if (c != null) {
            try {
                if (c.moveToFirst()) {
                    encryptView = new EncryptView();
                    int colNum = c.getColumnIndex("_id");
                    if (colNum != -1) {
                        encryptView.setId(c.getLong(colNum));
                    }
                    colNum = c.getColumnIndex("messageKey");
                    if (colNum != -1) {
                        encryptView.setMessageId(c.getLong(colNum));
                    }
                    colNum = c.getColumnIndex("encryptId");
                    if (colNum != -1) {
                        encryptView.setEncryptId(c.getLong(colNum));
                    }
                    colNum = c.getColumnIndex("encryptFlag");
                    if (colNum != -1) {
                        encryptView.setEncryptFlag(c.getInt(colNum));
                    }
                    colNum = c.getColumnIndex("randomPassWord");
                    if (colNum != -1) {
                        encryptView.setRandomPassWord(c.getString(colNum));
                    }
                }
            } finally {
                c.close();
            }
        }
        return encryptView;
    }

}
