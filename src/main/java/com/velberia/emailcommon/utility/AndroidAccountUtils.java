/*
 * Finds Android accounts that match email addresses and manages their periodic sync registrations
 * through ContentResolver. Sync intervals in minutes are read from the email provider's account
 * table, keyed by address, and the fix routines clear existing email, calendar and contacts syncs
 * before adding one email sync per account with the interval converted to seconds. The special
 * variants add or remove syncs identified by a caller's extras bundle across every account type
 * from MailServiceHelper. Only the single-account variant clears all three authorities first.
 */
package com.velberia.emailcommon.utility;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.PeriodicSync;
import android.database.Cursor;
import android.os.Bundle;

import com.android.emailcommon.provider.EmailContent;
import com.google.common.collect.Maps;
import com.velberia.email.service.MailServiceHelper;
import com.velberia.emailcommon.Logging;
import com.velberia.mail.utils.LogUtils;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public class AndroidAccountUtils {
    /**
     * The column order here must match the two index constants below.
     */
    private static final String[] ACCOUNT_SYNC_INTERVAL_PROJECTION = new String[]{"emailAddress", "syncInterval"};
    private static final int ACCOUNT_SYNC_INTERVAL_ADDRESS_COLUMN = 0;
    private static final int ACCOUNT_SYNC_INTERVAL_INTERVAL_COLUMN = 1;

    /**
     * 处理 同步
     * @param accountType 账户类型
     */
    public static Account getAndroidAccount(final Context context, final String emailAddress,
            final String accountType) {
        final MailServiceHelper.ProtocolInfo accountInfo = MailServiceHelper.getServiceInfo(context, accountType);
        final AccountManager androidAccountManager = AccountManager.get(context);
        final Account[] androidAccounts = androidAccountManager.getAccountsByType(accountInfo.accountType);

        //查找匹配当前账户的同步账户
        for (final Account androidAccount : androidAccounts) {
            // Matching is exact and case-sensitive; the first account with an equal name wins.
            if ((androidAccount.name != null) && androidAccount.name.equals(emailAddress)) {
                return androidAccount;
            }
        }

        //创建同步账户
        final Account account = new Account(emailAddress, accountInfo.accountType);
        return account;
    }

    /**
     * 获取同步账户 数据 电子邮箱地址 及 同步周期间隙
     */
    public static Map<String, Integer> getSyncIntervals(final Context context) {
        final ContentResolver resolver = context.getContentResolver();
        // Reads every account row; there is no filter and no order.
        final Cursor cursor = resolver.query(com.android.emailcommon.provider.Account.CONTENT_URI,
                ACCOUNT_SYNC_INTERVAL_PROJECTION,
                null /* selection */, null /* selectionArgs */, null /* sortOrder */);

        final Map<String, Integer> accountIdToSyncIntervals;
        // A null cursor yields an empty immutable map, so callers get no intervals instead of
        // null.
        if (cursor != null) { //存在账户信息 获取对应账户号
            accountIdToSyncIntervals = Maps.newHashMapWithExpectedSize(cursor.getCount());

            try {
                while (cursor.moveToNext()) {
                    // Keys are email addresses; if two rows share an address, the later row
                    // overwrites the earlier one.
                    accountIdToSyncIntervals.put(cursor.getString(ACCOUNT_SYNC_INTERVAL_ADDRESS_COLUMN),
                            cursor.getInt(ACCOUNT_SYNC_INTERVAL_INTERVAL_COLUMN));
                }
            } finally {
                // Closed in finally, so the cursor is released even if reading a row throws.
                cursor.close();
            }

        } else {
            accountIdToSyncIntervals = Collections.emptyMap();
        }

        return accountIdToSyncIntervals;
    }

    /**
     * 移除同步账户
     *
     * @param account   同步账户
     * @param authority 授权
     */
    private static void removePeriodicSyncs(final Account account, final String authority) {
        //获取 与当前账户及授权 相关 的 所有同步账户信息
        final List<PeriodicSync> existingSyncs = ContentResolver.getPeriodicSyncs(account, authority);

        //删除所有账户信息
        for (final PeriodicSync existingSync : existingSyncs) {
            // A periodic sync is identified by account, authority and extras, so each one is
            // removed by its own extras.
            ContentResolver.removePeriodicSync(account, authority, existingSync.extras);
        }
    }

    //修复同步账户
    private static void fixPeriodicSyncs(final Context context, final String accountType,
            final Map<String, Integer> accountIdToSyncIntervals) {
        try {
            final AccountManager androidAccountManager = AccountManager.get(context);
            final Account[] androidAccounts = androidAccountManager.getAccountsByType(accountType);

            //获取账户下 同步账户信息
            for (final Account account : androidAccounts) {
                // Clears the email, calendar and contacts syncs first, so an account with no
                // stored interval or one of zero or less is left with no periodic sync.
                removePeriodicSyncForAccount(account);


                /**************** 以下处理 用户配置 基本同步设置信息 ********************/
                final Integer syncInterval = accountIdToSyncIntervals.get(account.name);
                if ((syncInterval != null) && (syncInterval > 0)) {
                    // The stored value is in minutes and the platform wants seconds: 15 gives 15 *
                    // 60000 / 1000 = 900. Long arithmetic keeps large intervals from overflowing
                    // int.
                    ContentResolver.addPeriodicSync(account, EmailContent.AUTHORITY, Bundle.EMPTY, (syncInterval * 60000L) / 1000L);
                }
            }

        } catch (NullPointerException npe) {
            LogUtils.e(Logging.LOG_TAG, "get account error, accountType = %s", accountType);
            npe.printStackTrace();
        }
    }

    /**
     * 修复 特殊 同步账户
     */
    private static void fixSpeicalPeriodicSyncs(final Context context, final String accountType,
            final long syncInterval, final Bundle syncExtras) {
        try {
            final AccountManager androidAccountManager = AccountManager.get(context);
            final Account[] androidAccounts = androidAccountManager.getAccountsByType(accountType);

            for (final Account account : androidAccounts) {

                // The interval is passed through as seconds. Other syncs are left in place, and
                // re-adding with the same extras updates the period instead of adding a duplicate.
                if ((syncInterval > 0)) {
                    ContentResolver.addPeriodicSync(account, EmailContent.AUTHORITY, syncExtras, syncInterval);
                }
            }

        } catch (NullPointerException npe) {
            LogUtils.e(Logging.LOG_TAG, "get account error, accountType = %s", accountType);
            npe.printStackTrace();
        }
    }

    private static void removeSpeicalPeriodicSyncs(final Context context, final String accountType,
            final Bundle syncExtras) {
        try {
            final AccountManager androidAccountManager = AccountManager.get(context);
            final Account[] androidAccounts = androidAccountManager.getAccountsByType(accountType);

            for (final Account account : androidAccounts) {
                // Removes only the email sync that carries these extras; syncs with other extras
                // and other authorities stay.
                ContentResolver.removePeriodicSync(account, EmailContent.AUTHORITY, syncExtras);
            }

        } catch (NullPointerException npe) {
            LogUtils.e(Logging.LOG_TAG, "get account error, accountType = %s", accountType);
            npe.printStackTrace();
        }
    }

    public static void fixNormalPeriodicSyncForAllAccounts(final Context context) {
        // Intervals are read once and shared by every protocol's account type.
        final Map<String, Integer> accountIdToSyncIntervals = getSyncIntervals(context);

        for (final MailServiceHelper.ProtocolInfo info : MailServiceHelper.getProtocolInfoList(context)) {
            fixPeriodicSyncs(context, info.accountType, accountIdToSyncIntervals);
        }
    }

    public static void fixSpeicalPeriodicSyncForAllAccounts(final Context context,
            final long syncInterval, final Bundle syncExtras) {

        for (final MailServiceHelper.ProtocolInfo info : MailServiceHelper.getProtocolInfoList(context)) {
            fixSpeicalPeriodicSyncs(context, info.accountType, syncInterval, syncExtras);
        }
    }

    public static void removeSpeicalPeriodicSyncForAllAccounts(final Context context,
            final Bundle syncExtras) {
        for (final MailServiceHelper.ProtocolInfo info : MailServiceHelper.getProtocolInfoList(context)) {

            removeSpeicalPeriodicSyncs(context, info.accountType, syncExtras);
        }
    }

    public static void removePeridicSyncForAllAccounts(final Context context) {
        for (final MailServiceHelper.ProtocolInfo info : MailServiceHelper.getProtocolInfoList(context)) {

            final AccountManager androidAccountManager = AccountManager.get(context);
            final Account[] androidAccounts = androidAccountManager.getAccountsByType(info.accountType);
            // No null-pointer guard here, unlike the private fix routines.
            for (final Account account : androidAccounts) {
                removePeriodicSyncForAccount(account);
            }
        }
    }

    /**
     * 移除 邮件、日历、联系人 三类 周期同步
     */
    public static void removePeriodicSyncForAccount(final Account account) {
        // Removes every periodic sync, whatever its extras, for email, calendar and contacts
        // alike.
        removePeriodicSyncs(account, EmailContent.AUTHORITY);
        removePeriodicSyncs(account, "com.android.calendar");
        removePeriodicSyncs(account, "com.android.contacts");
    }

    public static void fixSpeicalPeriodicSyncForSingleAccount(final Context context, final String emailAddress,
            final String accountType,
            final long syncInterval,
            final Bundle syncExtras) {
        // If no installed account matches, this is a new unregistered Account value, and the sync
        // calls below use it as is.
        final Account account = getAndroidAccount(context, emailAddress, accountType);

        removePeriodicSyncForAccount(account);

        // An interval of zero or less leaves the account with no periodic sync at all, because
        // everything was removed just above.
        if (syncInterval > 0) {
            ContentResolver.addPeriodicSync(account, EmailContent.AUTHORITY, syncExtras, syncInterval);
        }
    }

}
