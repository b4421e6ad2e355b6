/*
 * Static helpers for message processing: starting EmailProcessService with mark parameters,
 * querying the message view for one account, building the blacklist key set from contacts and
 * queuing per-message mark updates. The two message queries share one URI and projection and
 * differ only in whether rows with flags bit 268435456 set are left out. No method keeps state.
 * getBlacklistDomains and markAccountMessages close their own cursors, while callers must close
 * the cursors the two query methods return.
 */
package com.velberia.email.process;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;

import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.EmailContent;
import com.android.emailcommon.provider.MessageExtView;
import com.velberia.email.provider.ContactDataProvider;
import com.velberia.email.provider.ContactProjections;
import com.velberia.email.provider.EmailProvider;
import com.velberia.email.service.EmailProcessService;
import com.velberia.mail.utils.MailUtils2;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class MailQueryHelper {

    /**
     * Packs the type, priority flag and bundle as intent extras under fixed keys; a null bundle is
     * still put as an extra.
     */
    public static void startMarkService(Context context, int type, boolean withPriority, Bundle bundle) {
        Intent intent =  new Intent(context, EmailProcessService.class);
        intent.putExtra("mark_type", type);
        intent.putExtra("high_prioirty", withPriority);
        intent.putExtra("extra_parameter", bundle);

        context.startService(intent);
    }

    /**
     * Returns null for a null account; otherwise returns that account's rows whose flags lack bit
     * 268435456, which is 2^28.
     */
    public static Cursor queryAccountMessages(Context context, Account account) {
        Cursor cursor = null;
        if (account != null) {
            String where = "flags & 268435456 = 0 AND accountKey = ? ";
            String[] args = {String.valueOf(account.getId())};
            cursor = context.getContentResolver().query(MessageExtView.messageExtViewUri, MessageExtView.projection, where, args, null);
        }
        return cursor;
    }

    public static Cursor queryMessagesByKey(Context context, long accountKey) {
        String where = "accountKey = ? ";
        String[] args = {String.valueOf(accountKey)};
        return context.getContentResolver().query(MessageExtView.messageExtViewUri, MessageExtView.projection, where, args, null);
    }

    /**
     * 获取黑名单邮箱，Key由小写化后的（邮箱地址 + 本地账户邮箱地址）生成，用于快速比较
     */
    public static Set<String> getBlacklistDomains(Context context) {
        // Reads only contacts whose blacklist column equals 2.
        Cursor cursor = context.getContentResolver().query(ContactDataProvider.contactUri,
                ContactProjections.ContactColumns.projection,
                "blacklist = ? ",
                new String[] {String.valueOf(2)}, null);

        Set<String> domains = new HashSet<String>();

        // A null cursor gives an empty set, never null.
        if (cursor != null) {
            while(cursor.moveToNext()) {
                // Columns 2 and 9 of the contact projection form the key, and rows whose column 16
                // is 3 are left out.
                String key = MailUtils2.buildKey(cursor.getString(2).toLowerCase(),
                        cursor.getString(9).toLowerCase());
                if (!TextUtils.isEmpty(key) && cursor.getInt(16) != 3) {
                    domains.add(key);
                }
            }
            cursor.close();
        }
        return domains;
    }

    /**
     * Queues one update per matching message, each carrying only its _id, and applies them all in
     * one batch against EmailContent.AUTHORITY.
     */
    public static void markAccountMessages(Context context, Account account) {
        if (account != null) {
            ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
            Cursor cursor = null;
            try {
                String where = "flags & 268435456 = 0 AND accountKey = ? ";
                String[] args = {String.valueOf(account.getId())};
                cursor = context.getContentResolver().query(EmailProvider.MARK_MESSAGE_URI, EmailContent.MessageBody.FULL_PROJECTION, where, args, null);
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        ContentValues values = new ContentValues();
                        values.put("_id", Long.valueOf(cursor.getLong(0)));
                        ops.add(ContentProviderOperation.newUpdate(EmailProvider.MARK_MESSAGE_URI).withValues(values).build());
                    }
                }
                try {
                    // The batch is applied even when no rows matched; remote and apply failures
                    // are printed and swallowed, and so is any other exception from the query.
                    context.getContentResolver().applyBatch(EmailContent.AUTHORITY, ops);
                } catch (RemoteException e) {
                    e.printStackTrace();
                } catch (OperationApplicationException e2) {
                    e2.printStackTrace();
                }
            } catch (Exception e3) {
                e3.printStackTrace();
            } finally {
                // Closes the cursor on every path, including after an exception.
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }
        }
    }
}
