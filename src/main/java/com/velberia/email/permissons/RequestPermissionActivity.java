/*
 * Requests the permissions named in its launch intent and, once the user answers, acts on the
 * result according to the MODE extra and then finishes. onCreate narrows the KEY_PERMISSIONS array
 * to those not yet held and requests only those, finishing at once when none are missing. For
 * MODE_SYNC_CONTACT, a full grant starts expedited manual syncs of the SYNC_ACCOUNT account. For
 * MODE_WIPE_ACCOUNT, a full grant reruns contact or calendar wiping for the WIPE_ACCOUNT_EMAIL
 * address.
 */
package com.velberia.email.permissons;

import android.Manifest;
import android.accounts.Account;
import android.content.ContentResolver;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.emailcommon.provider.EmailContent;
import com.velberia.email.R;
import com.velberia.email.activity.BaseActivity;
import com.velberia.emailcommon.utility.ToastUtils;
import com.velberia.exchange.service.CalendarWiper;
import com.velberia.exchange.service.ContactsWiper;

import java.util.ArrayList;

public class RequestPermissionActivity extends BaseActivity {

    public static final String KEY_REQUEST_CODE = "key_request_code";
    /**
     * String array extra listing the permissions to request.
     */
    public static final String KEY_PERMISSIONS = "key_permissions";
    private static final int PERMISSION_REQUEST_CODE = 100;

    /**
     * Values of the MODE extra. A missing MODE reads as -1 and matches neither case, so the
     * activity just finishes after the result.
     */
    public static final int MODE_WIPE_ACCOUNT = 0;
    public static final int MODE_SYNC_CONTACT = 1;

    public static final String MODE = "mode";
    public static final String WIPE_ACCOUNT_EMAIL = "wipe_account_email";
    public static final String SYNC_ACCOUNT = "sync_account";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestPermissions();
    }

    private void requestPermissions() {

        Bundle extras = getIntent().getExtras();
        // With no extras, or with an empty permission array, nothing is requested and this method
        // does not call finish.
        if (extras != null) {
            // Only permissions not already held go into the request, so the result arrays describe
            // that subset only.
            String permissions[] = extras.getStringArray(KEY_PERMISSIONS);
            if (permissions != null && permissions.length > 0) {
                ArrayList<String> list = new ArrayList<String>();
                for (String permission : permissions) {
                    if (!PermissionUtil.hasPermission(this, permission)) {
                        list.add(permission);
                    }
                }

                if (list.size() > 0) {
                    ActivityCompat.requestPermissions(
                            this,
                            list.toArray(new String[list.size()]),
                            PERMISSION_REQUEST_CODE);
                } else {
                    // Everything is already held, so no result callback will come and the mode
                    // actions are not run.
                    finish();
                }


            }

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        switch (getIntent().getIntExtra(MODE, -1)) {
            case MODE_SYNC_CONTACT:
                if (PermissionUtil.allGranted(grantResults)) {
                    // Runtime grants can still be overridden by AppOps; if contacts writes are
                    // ignored, a toast is shown instead of starting the sync.
                    if (PermissionUtil.isWriteContactsIgnoredByOp(this)) {
                        ToastUtils.showToast(this, R.string.sync_contacts_req_per_ignored, Toast.LENGTH_SHORT);
                    } else {
                        Account account = (Account) getIntent().getParcelableExtra(SYNC_ACCOUNT);
                        Bundle bundle = new Bundle();
                        // One bundle carries the mailbox type value 66 and the manual, no-retry
                        // and expedited flags to both sync requests, for the email authority and
                        // the contacts authority.
                        bundle.putInt("__mailboxType__", 66);
                        bundle.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true); // 设置为手动同步
                        bundle.putBoolean(ContentResolver.SYNC_EXTRAS_DO_NOT_RETRY, true); // 同步请求不需要重试
                        bundle.putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, true); // 立即执行同步，不允许延迟
                        ContentResolver.requestSync(account, EmailContent.AUTHORITY, bundle);
                        ContentResolver.requestSync(account, ContactsContract.AUTHORITY, bundle);
                    }
                } else {
                    // An empty result array gives no toast; any real denial shows the same message
                    // as the ignored-op case.
                    if (grantResults.length > 0) {
                        ToastUtils.showToast(this, R.string.sync_contacts_req_per_ignored, Toast.LENGTH_SHORT);
                    }
                }
                break;
            case MODE_WIPE_ACCOUNT:
                String email = getIntent().getStringExtra(WIPE_ACCOUNT_EMAIL);
                if (PermissionUtil.allGranted(grantResults) && !TextUtils.isEmpty(email)) {
                    // Every entry is granted at this point. Only WRITE_CONTACTS and WRITE_CALENDAR
                    // trigger a wipe; read permissions alone trigger nothing.
                    for (String permission : permissions) {
                        //补充权限后，处理补齐的逻辑
                        if (Manifest.permission.WRITE_CONTACTS.equals(permission)) {
                            //补齐通讯录权限后，重新清理一次通讯录
                            ContactsWiper.wipe(this, email);
                        }
                        if (Manifest.permission.WRITE_CALENDAR.equals(permission)) {
                            //补齐日历权限后，重新清理一次日历
                            CalendarWiper.wipe(this, email);
                        }
                    }
                }
                break;
        }
        finish();
    }
}
