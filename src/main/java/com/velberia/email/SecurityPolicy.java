package com.velberia.email;

import android.app.admin.DeviceAdminReceiver;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.os.Bundle;

import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.EmailContent;

/**
 * The device security that Exchange accounts may ask for, and the syncs that start once an
 * account is allowed to sync.
 */
public class SecurityPolicy {
    /** Reasons returned by getInactiveReasons. */
    public static final int INACTIVE_NEED_ACTIVATION = 1;
    public static final int INACTIVE_NEED_PASSWORD = 4;
    /** Account flag: sync is held until the device meets the account's policy. */
    private static final int FLAG_SECURITY_HOLD = 0x20;

    private static SecurityPolicy sInstance;

    private final Context mContext;
    private final DevicePolicyManager mDevicePolicyManager;
    private final ComponentName mAdminName;

    public static synchronized SecurityPolicy getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new SecurityPolicy(context.getApplicationContext());
        }
        return sInstance;
    }

    private SecurityPolicy(Context context) {
        mContext = context;
        mDevicePolicyManager = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
        mAdminName = new ComponentName(context, PolicyAdmin.class);
    }

    public boolean isAdminActive() {
        return mDevicePolicyManager != null && mDevicePolicyManager.isAdminActive(mAdminName);
    }

    /**
     * Why the device does not meet the policies yet: INACTIVE_NEED_ACTIVATION while the app is no
     * device administrator, INACTIVE_NEED_PASSWORD while the screen lock is too weak. 0 when it
     * does. The policy argument is not needed for these checks.
     */
    public int getInactiveReasons(Object policy) {
        if (!isAdminActive()) {
            return INACTIVE_NEED_ACTIVATION;
        }
        return mDevicePolicyManager.isActivePasswordSufficient() ? 0 : INACTIVE_NEED_PASSWORD;
    }

    private static Bundle manualSyncExtras() {
        Bundle extras = new Bundle();
        extras.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
        extras.putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, true);
        return extras;
    }

    /** Asks the system to sync the account now. */
    public static void syncAccount(Context context, Account account) {
        String protocol = account.getProtocol(context);
        int typeId = context.getString(R.string.protocol_eas).equals(protocol) ? R.string.account_manager_type_exchange
                : context.getString(R.string.protocol_pop3).equals(protocol) ? R.string.account_manager_type_pop3
                : R.string.account_manager_type_legacy_imap;
        ContentResolver.requestSync(account.getAccountManagerAccount(context.getString(typeId)),
                EmailContent.AUTHORITY, manualSyncExtras());
    }

    public static void syncAccount(Context context, com.velberia.mail.providers.Account account) {
        ContentResolver.requestSync(account.getAccountManagerAccount(), EmailContent.AUTHORITY, manualSyncExtras());
    }

    /**
     * Lifts the account's security hold, as the device meets its policy now, and syncs it.
     */
    public static void applyPolicy(Context context, com.velberia.mail.providers.Account account) {
        Account stored = Account.restoreAccountWithId(context, account.getAccountKey());
        if (stored != null && (stored.mFlags & FLAG_SECURITY_HOLD) != 0) {
            ContentValues values = new ContentValues(1);
            values.put("flags", stored.mFlags & ~FLAG_SECURITY_HOLD);
            context.getContentResolver().update(ContentUris.withAppendedId(Account.CONTENT_URI, stored.mId),
                    values, null, null);
        }
        syncAccount(context, account);
    }

    /**
     * The device administrator component the policies are enforced through.
     */
    public static class PolicyAdmin extends DeviceAdminReceiver {
    }
}
