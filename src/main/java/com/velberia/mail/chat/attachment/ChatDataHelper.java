/*
 * Static helpers that use the email content provider for chat screens. One reads the first account
 * row from a query URI, one sends a mark-read request through ContentResolver.call, and one reads
 * that mark back from the flags of a message view row. The KEY_ strings name the provider method
 * and the Bundle entries that the call exchanges.
 */
package com.velberia.mail.chat.attachment;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.android.emailcommon.provider.EmailContent;
import com.android.emailcommon.provider.MessageExtView;
import com.velberia.mail.providers.Account;
import com.velberia.mail.providers.UIProvider;

public class ChatDataHelper {

    private static int refCount = 0;
    public static String KEY_MARK_READ = "chat_mark_read";
    public static String KEY_SET_PROPERTY = "chat_set_property";
    public static String KEY_ACCOUNT = "account_key";
    public static String KEY_MAILBOX = "mailbox_key";
    public static String KEY_CHAT = "chat_key";
    public static String KEY_RAW_SUBJECT = "rawSubject";

    /**
     * Returns null when the query gives no cursor or no rows. Only the first row is read, and a
     * non-null cursor is closed even when Account construction throws.
     */
    public static Account getAccount(Uri queryUri, Context context) {
        Account account = null;
        Cursor cursor = context.getContentResolver().query(queryUri,
                UIProvider.ACCOUNTS_PROJECTION, null, null, null);

        try {
            if (cursor != null && cursor.moveToFirst()) {
                account = new Account(cursor);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return account;
    }

    /**
     * Sends account id, mailbox id, raw subject and the wanted read state in one Bundle to the
     * provider method chat_set_property. The result is false when the provider returns no Bundle,
     * and true when the returned Bundle has no result entry.
     */
    public static boolean setChatMarkRead(Context context, long accountId, long mailboxId, String rawSubject, boolean isRead) {
        ContentResolver cr = context.getContentResolver();
        Bundle extras = new Bundle();
        boolean result = false;
        extras.putBoolean(KEY_MARK_READ, isRead);
        extras.putLong(KEY_ACCOUNT, accountId);
        extras.putLong(KEY_MAILBOX, mailboxId);
        extras.putString(KEY_RAW_SUBJECT, rawSubject);
        Bundle ret = cr.call(EmailContent.CONTENT_URI, KEY_SET_PROPERTY, null, extras);
        if (ret != null) {
            result = ret.getBoolean("result", true);
        }
        return result;
    }

    /**
     * Matches rows by account, mailbox and raw subject, and uses only the first match. It reports
     * whether bit 0x4000000 is set in the flags column at index 1. Any exception is printed and
     * gives false, as does a query with no rows.
     */
    public static boolean isChatMarkedRead(Context context, long accountId, long mailboxId, String rawSubject) {
        boolean markRead = false;
        Cursor c = null;
        try {
            String[] args = new String[3];
            args[0] = String.valueOf(accountId);
            args[1] = String.valueOf(mailboxId);
            args[2] = rawSubject;
            c = context.getContentResolver().query(MessageExtView.messageExtViewUri,
                    new String[]{"", "flags"},
                    "accountKey=? and mailboxKey=? and rawSubject=?", args, null);
            if (c != null && c.moveToFirst()) {
                markRead = (c.getInt(1) & 0x4000000) == 0x4000000;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return markRead;
    }
}
