/*
 * Maps rows of the encrypt table, which link a message key to a random password and an encrypt id.
 * It also holds static helpers that rework Message rows for encrypted drafts and sent mail. The
 * static uri stays null until initUri runs, so initUri must be called before restoreWithMessageId,
 * restoreWithEncryptId or updateEncryptId. The lookups go through the content resolver and pass
 * the first row to restoreWithCursor. The delete, update and move helpers instead write straight
 * to the SQLiteDatabase they receive, choosing a branch with MailEncryptEngine's checks on the
 * encrypt flag and id.
 */
package com.android.emailcommon.provider;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.velberia.email.logger.LogUtils;
import com.velberia.email.provider.EmailProvider;
import com.velberia.mail.prefs.UnifiedEmailPreferences;
import com.velberia.mailencrypt.MailEncryptEngine;

import java.util.Locale;

public class Encrypt {
    protected long id;
    protected long messageId;
    protected String randomPassWord;
    protected long encryptId;
    public static Uri uri;
    /**
     * restoreWithCursor reads these four columns by position, so their order must match its getter
     * calls.
     */
    public static final String[] projection = {
            "_id",
            "messageKey",
            "randomPassWord",
            "encryptId"
    };

    public static void initUri(){
        uri = Uri.parse(EmailContent.CONTENT_URI + "/encrypt");
    }

    public long getEncryptId() {
        return encryptId;
    }

    public void setEncryptId(long encryptId) {
        this.encryptId = encryptId;
    }

    /**
     * Reads _id, messageKey, randomPassWord and encryptId by position from the cursor's current
     * row. A null context or cursor returns null, and so does any exception from the getters,
     * which is swallowed.
     */
    public static Encrypt restoreWithCursor(Context context, Cursor c) {
        Encrypt encrypt = null;
        if (context == null) {
            LogUtils.w("Encrypt", "context is invalid");
            return encrypt;
        }
        if (c == null) {
            LogUtils.w("Encrypt", "cursor is invalid");
            return encrypt;
        }

        try {
            Encrypt temp = new Encrypt();
            temp.setId(c.getLong(0));
            temp.setMessageId(c.getLong(1));
            temp.setRandomPassWord(c.getString(2));
            temp.setEncryptId(c.getLong(3));
            encrypt = temp;

        } catch (Exception e) {
        }
        return encrypt;
    }

    /**
     * Ids of zero or less return null without a query. Only the first row whose messageKey matches
     * is read, and the cursor is closed in a finally block.
     */
    public static Encrypt restoreWithMessageId(Context context, long messageId) {
        Encrypt encrypt = null;
        if (context == null) {
            LogUtils.w("Encrypt", "context is invalid");
            return encrypt;
        }
        if (messageId <= 0) {
            LogUtils.w("Encrypt", "encrypt id is invalid");
            return encrypt;
        }
        ContentResolver cr = context.getContentResolver();

        final Cursor c = cr.query(uri, projection, "messageKey=?", new String[] {String.valueOf(messageId)}, null);
        if (c != null) {
            try {
                if (c.moveToFirst()) {
                    encrypt = Encrypt.restoreWithCursor(context, c);
                }
            } finally {
                c.close();
            }
        }
        return encrypt;
    }

    /**
     * Works the same way as restoreWithMessageId, but filters on the encryptId column instead of
     * messageKey.
     */
    public static Encrypt restoreWithEncryptId(Context context, long encryptId) {
        Encrypt encrypt = null;
        if (context == null) {
            LogUtils.w("Encrypt", "context is invalid");
            return encrypt;
        }
        if (encryptId <= 0) {
            LogUtils.w("Encrypt", "encrypt id is invalid");
            return encrypt;
        }
        ContentResolver cr = context.getContentResolver();

        final Cursor c = cr.query(uri, projection, "encryptId=?", new String[] {String.valueOf(encryptId)}, null);
        if (c != null) {
            try {
                if (c.moveToFirst()) {
                    encrypt = Encrypt.restoreWithCursor(context, c);
                }
            } finally {
                c.close();
            }
        }
        return encrypt;
    }

    /**
     * Sets encryptId on every encrypt row whose messageKey matches. The new value is not checked,
     * so -1 is written exactly as given.
     */
    public static void updateEncryptId(Context context, long messageId,  long encryptId) {
        if (context == null) {
            LogUtils.w("Encrypt", "invalid context while call update");
            return ;
        }
        if (messageId <= 0) {
            LogUtils.w("Encrypt", "invalid message id while call update");
            return;
        }

        ContentValues cv = new ContentValues();
        cv.put("encryptId", encryptId);
        ContentResolver cr = context.getContentResolver();
        cr.update(uri, cv, "messageKey=?", new String[]{String.valueOf(messageId)});
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getMessageId() {
        return messageId;
    }

    public void setMessageId(long messageId) {
        this.messageId = messageId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Encrypt encrypt = (Encrypt) o;

        if (id != encrypt.id) return false;
        if (messageId != encrypt.messageId) return false;
        if (encryptId != encrypt.encryptId) return false;
        return randomPassWord != null ? randomPassWord.equals(encrypt.randomPassWord) : encrypt.randomPassWord == null;

    }

    @Override
    public int hashCode() {
        int result = (int) (id ^ (id >>> 32));
        result = 31 * result + (int) (messageId ^ (messageId >>> 32));
        result = 31 * result + (randomPassWord != null ? randomPassWord.hashCode() : 0);
        result = 31 * result + (int) (encryptId ^ (encryptId >>> 32));
        return result;
    }

    public String getRandomPassWord() {
        return randomPassWord;
    }

    public void setRandomPassWord(String randomPassWord) {
        this.randomPassWord = randomPassWord;
    }

    /**
     * Fills EmailProvider.MESSAGE_MOVE_INSERT2 with the table name MessageMove, moveId, messageKey
     * and then moveId again. Locale.US keeps any numeric placeholders in ASCII digits whatever the
     * device locale.
     */
    private static void insertMessageMove(SQLiteDatabase mgp, String messageKey, long moveId) {
        String msg_move_insert = String.format(Locale.US, EmailProvider.MESSAGE_MOVE_INSERT2, "MessageMove",
                moveId, messageKey, moveId);
        mgp.execSQL(msg_move_insert);
    }

    /**
     * Nothing happens when msg is null or no encrypt view row exists for id; id is parsed with
     * Long.valueOf, which throws on non-numeric text. For an encrypted draft, the deleted-message
     * row whose encryptId equals msg.mId supplies the id to archive and delete. For encrypted sent
     * mail, only the Message row whose _id equals the view's encryptId is deleted, outside any
     * transaction.
     */
    public static void deleteEncryptMail(Context context, String id, SQLiteDatabase db, String canSaveInDeleted, long accountKey, EmailContent.MessageBody msg) {
        if (msg == null) return;

        EncryptView encryptView = EncryptView.restoreEncryptViewByMessageId(context, Long.valueOf(id));
        if (encryptView == null) {
            LogUtils.w("Encrypt", "encrypt view is missing while deleteEncryptMail");
            return;
        }
        if (MailEncryptEngine.isEncryptedDraft(encryptView.getEncryptFlag(), encryptView.getEncryptId())) {

            Cursor c = null;
            try {
                c = context.getContentResolver().query(EmailContent.MessageBody.DELETED_MESSAGE_URI, EmailContent.ID_PROJECTION, "encryptId = ?", new String[] { String.valueOf(msg.mId) }, null);
                if (c != null && c.getCount() > 0 && c.moveToFirst()) {
                    // Only the first matching row is used, and an id of zero or less skips every
                    // write.
                    int idd = c.getInt(c.getColumnIndex("_id"));
                    if (idd > 0) {
                        // Copying, clearing the pending update, relabelling and deleting share one
                        // transaction. If any of them throws, endTransaction runs without success
                        // and the database changes roll back.
                        db.beginTransaction();
                        try {
                        // The query lists the Message_Updates copy before the Message copy and
                        // keeps one row, so a pending edited version is archived ahead of the
                        // current one. insert or replace overwrites any earlier archive row with
                        // the same _id.
                        String insertMessageDelete = "insert or replace into Message_Deletes select * from (select * from Message_Updates where _id = ? union all select * from Message where _id = ? ) limit 1";
                        db.execSQL(insertMessageDelete, new String[]{ String.valueOf(idd), String.valueOf(idd) });
                        db.execSQL("delete from Message_Updates where _id=" + idd);

                        UnifiedEmailPreferences.getInstance(context).removeJsonField(
                                String.valueOf(accountKey), String.valueOf(idd));
                        // Only the exact string "true" sets the archived copy's mailboxKey to -2.
                        // Null or any other value leaves it unchanged.
                        if(canSaveInDeleted != null) {
                            if ("true".equals(canSaveInDeleted)) {
                                ContentValues map = new ContentValues();
                                map.put("mailboxKey", -2);
                                db.update("Message_Deletes", map, "_id=?",
                                        new String[]{String.valueOf(idd)});
                            }
                        }

                        // 删除message
                        db.delete("Message", "_id = ? ", new String[] { String.valueOf(idd) });
                            db.setTransactionSuccessful();
                        } finally {
                            db.endTransaction();
                        }
                    }
                }
            } catch (Exception e) {
                // Errors are printed and not rethrown, so callers cannot tell whether the delete
                // took place.
                e.printStackTrace();
            } finally {
                if (c != null) {
                    c.close();
                }
            }
        } else if (MailEncryptEngine.isEncryptedSent(encryptView.getEncryptFlag(), encryptView.getEncryptId())) {

            // 删除message
            db.delete("Message", "_id = ? ", new String[] { String.valueOf(encryptView.getEncryptId()) });
        }
    }

    /**
     * Acts only on an encrypted draft, and needs exactly one row whose flag has the bit with value
     * 4 set and whose encryptId matches; zero or several matches do nothing. For that row it saves
     * the Message row into Message_Updates, applies cv, sets the extension flag to 2 and sets its
     * encryptId to -1, which needs initUri. It then deletes the Message row whose _id is
     * encryptId. Exceptions are printed and swallowed.
     */
    public static void updateMessageForEncrypt(Context context, int encryptFlag, long id, SQLiteDatabase mgp_W, long encryptId, ContentValues cv){
        if (MailEncryptEngine.isEncryptedDraft(encryptFlag, id)) {

            Cursor c = null;
            try {
                c = mgp_W.query("MessageExtEncryptView", EmailContent.MessageBody.BASIC_PROJECTION, "encryptFlag & 4 != 0 and encryptId = ?", new String[]{String.valueOf(encryptId)}, null, null, null);
                int msgId = -1;
                if (c != null && c.getCount() == 1 && c.moveToFirst()) {
                    msgId = c.getInt(c.getColumnIndex("_id"));
                }
                if (msgId != -1) {
                    // 加密的草稿
                    String updateSql = "insert or ignore into Message_Updates select * from Message where _id in(" + msgId + ")";
                    mgp_W.execSQL(updateSql);
                    mgp_W.update("Message", cv, "_id = ?", new String[] { String.valueOf(msgId) });

                    // 更新message_ext
                    MessageExt.updateEncryptFlag(context, msgId, 2);

                    // 更新id
                    updateEncryptId(context, msgId, -1);


                    // This deletion runs last, so an exception in any step above leaves this row
                    // in place.
                    mgp_W.delete("Message", "_id = ? ", new String[] { String.valueOf(encryptId) });
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (c != null) {
                    c.close();
                }
            }
        }
    }

    // 获取明文邮件id，做移动操作
    public static void moveEncryptedMessage(int encryptFlag, long id, SQLiteDatabase mgp_W, long encryptId, ContentValues cv, long moveTargetKey){

        // Only encrypted drafts are handled. The MessageExt row with the bit value 4 flag and a
        // matching encryptId supplies the messageKey, which insertMessageMove writes with
        // moveTargetKey. Zero or several matches insert nothing.
        if (MailEncryptEngine.isEncryptedDraft(encryptFlag, id)) {

            Cursor c = null;
            try {
                c = mgp_W.query("MessageExt", new String[]{"messageKey"}, "encryptFlag & 4 != 0 and encryptId = ?", new String[]{String.valueOf(encryptId)}, null, null, null);
                long msgId = -1;
                if (c != null && c.getCount() == 1 && c.moveToFirst()) {
                    msgId = c.getLong(0);
                }
                if (msgId != -1) {
                    insertMessageMove(mgp_W, String.valueOf(msgId), moveTargetKey);
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (c != null) {
                    c.close();
                }
            }
        }
    }
}
