package com.velberia.email.activity.setup;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.android.emailcommon.provider.Account;
import com.velberia.email.SecurityPolicy;
import com.velberia.email.ui.dialog3.PasswordExpiryDialog;

/**
 * Brings the device up to an account's security policy: asks for device administration, then
 * for a screen lock password; once the device meets the policy the account's security hold is
 * lifted and it syncs.
 */
public class AccountSecurity extends Activity {

    private static final String EXTRA_ACCOUNT_ID = "ACCOUNT_ID";
    private static final String EXTRA_SHOW_DIALOG = "SHOW_DIALOG";
    private static final int REQUEST_ENABLE = 1;

    private Account mAccount;

    public static Intent actionUpdateSecurityIntent(Context context, long accountId,
            boolean showDialog) {
        Intent intent = new Intent(context, AccountSecurity.class);
        intent.putExtra(EXTRA_ACCOUNT_ID, accountId);
        intent.putExtra(EXTRA_SHOW_DIALOG, showDialog);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        long accountId = getIntent().getLongExtra(EXTRA_ACCOUNT_ID, -1);
        mAccount = Account.restoreAccountWithId(this, accountId);
        if (mAccount == null) {
            finish();
            return;
        }
        if (savedInstanceState == null) {
            tryAdvanceSecurity();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_ENABLE) {
            if (resultCode == RESULT_OK) {
                tryAdvanceSecurity();
            } else {
                setResult(RESULT_CANCELED);
                finish();
            }
        }
    }

    private void tryAdvanceSecurity() {
        SecurityPolicy security = SecurityPolicy.getInstance(this);
        int reasons = security.getInactiveReasons(mAccount.mPolicy);
        if (reasons == SecurityPolicy.INACTIVE_NEED_ACTIVATION) {
            Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
            intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN,
                    new ComponentName(this, SecurityPolicy.PolicyAdmin.class));
            startActivityForResult(intent, REQUEST_ENABLE);
        } else if (reasons == SecurityPolicy.INACTIVE_NEED_PASSWORD) {
            PasswordExpiryDialog.newInstance(mAccount.getDisplayName(), false)
                    .show(getFragmentManager(), "PasswordExpiryDialog");
        } else {
            // The device meets the policy: lift the hold and sync.
            ContentValues values = new ContentValues(1);
            values.put("flags", mAccount.mFlags & ~Account.FLAGS_SECURITY_HOLD);
            getContentResolver().update(ContentUris.withAppendedId(Account.CONTENT_URI, mAccount.mId),
                    values, null, null);
            SecurityPolicy.syncAccount(this, mAccount);
            setResult(RESULT_OK);
            finish();
        }
    }
}
