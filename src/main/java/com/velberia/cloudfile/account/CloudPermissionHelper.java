/*
 * Works out which Android runtime permissions a cloud account's sync settings need, requests the
 * missing ones and reports through ResultCallback. Contacts, calendar (only for the "eas"
 * protocol) and storage follow the account's flags; when the account is null, all of them are
 * considered. Phone state is checked in every case. The grant result arrives later through a
 * PermissionCallback set on the activity. That callback either reports a phone-state denial or
 * clears the denied groups' flags on the account before calling onResult(true).
 */
package com.velberia.cloudfile.account;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;

import com.android.emailcommon.provider.CloudAccount;
import com.velberia.email.R;
import com.velberia.email.permissons.PermissionCallback;
import com.velberia.email.permissons.PermissionCallbackHost;
import com.velberia.email.permissons.PermissionUtil;
import com.velberia.emailcommon.utility.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class CloudPermissionHelper {

    /**
     * onResult(true) means at least one permission other than phone state was refused and the
     * account flags were cleared. onResult(false) means nothing was missing or everything was
     * granted. onPhoneStateDenied replaces onResult when READ_PHONE_STATE is refused.
     */
    public interface ResultCallback {
        void onResult(boolean needShowCloudDialog);

        void onPhoneStateDenied(boolean permissionDenied);
    }

    /**
     * The account is changed in place on denial, so callers see the cleared flags once
     * onResult(true) arrives.
     */
    public static void requestCloudPermissions(final Activity activity, final CloudAccount account,
            final ResultCallback callback) {
        // These defaults of true ask for every group when no account is given.
        boolean contactsPermissionNeeded = true;
        boolean calendarPermissionsNeeded = true;
        boolean storagePermissionsNeeded = true;
        if (account != null) {
            contactsPermissionNeeded = account.accountSyncContacts;
            calendarPermissionsNeeded = account.accountSyncCalendar && TextUtils
                    .equals("eas", account.accountProtocol);
            storagePermissionsNeeded = account.accountBackgroundAttachments;
        }

        List<String> permissionList = new ArrayList<String>();
        if (contactsPermissionNeeded) {
            if (!PermissionUtil.hasPermission(activity, Manifest.permission.READ_CONTACTS)) {
                permissionList.add(Manifest.permission.READ_CONTACTS);
            }

            if (!PermissionUtil.hasPermission(activity, Manifest.permission.WRITE_CONTACTS)) {
                permissionList.add(Manifest.permission.WRITE_CONTACTS);
            }
        }

        if (calendarPermissionsNeeded) {
            if (!PermissionUtil.hasPermission(activity, Manifest.permission.READ_CALENDAR)) {
                permissionList.add(Manifest.permission.READ_CALENDAR);
            }

            if (!PermissionUtil.hasPermission(activity, Manifest.permission.WRITE_CALENDAR)) {
                permissionList.add(Manifest.permission.WRITE_CALENDAR);
            }
        }

        if (storagePermissionsNeeded) {
            if (!PermissionUtil.hasPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
        }

        // Phone state is requested regardless of the account's settings.
        if (!PermissionUtil.hasPermission(activity, Manifest.permission.READ_PHONE_STATE)) {
            permissionList.add(Manifest.permission.READ_PHONE_STATE);
        }

        if (permissionList.size() > 0) {
            String[] permissions = permissionList.toArray(new String[permissionList.size()]);
            // Request code 10 must match the check in the result handler below; change both
            // together.
            ActivityCompat.requestPermissions(activity, permissions, 10);
            if (activity instanceof PermissionCallbackHost) {
                ((PermissionCallbackHost)activity).setPermissionCallback(new PermissionCallback(

                ) {
                    @Override
                    public void onPermissionResult(int requestCode, String[] permissions,
                            int[] grantResults) {
                        if (requestCode == 10) {
                            if (!PermissionUtil.allGranted(grantResults)) {
                                boolean readPhoneStateDenied = false;
                                int deniedFlags = 0;
                                // Stops at a denied READ_PHONE_STATE, since that branch returns
                                // without using deniedFlags. Before that, each denied permission
                                // ORs its getPermissionType value into deniedFlags. Example: if
                                // contacts maps to 1 and storage to 4, denying both gives 5.
                                for (int i = 0; i < grantResults.length; i++) {
                                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                                        if (Manifest.permission.READ_PHONE_STATE
                                                .equals(permissions[i])) {
                                            readPhoneStateDenied = true;
                                            break;
                                        }

                                        int type = PermissionUtil.getPermissionType(permissions[i]);
                                        deniedFlags |= type;
                                    }
                                }

                                if (readPhoneStateDenied) {
                                    ToastUtils.showToastById(activity, R.string.open_read_phone_state_permission);
                                    if (callback != null) {
                                        callback.onPhoneStateDenied(true);
                                    }
                                    return;
                                }

                                // Clears the denied groups' flags on the same account object
                                // before telling the caller.
                                CloudPermissionHelper.revokePermissions(account, deniedFlags);
                                if (callback != null) {
                                    callback.onResult(true);
                                }
                            } else {
                                if (callback != null) {
                                    callback.onResult(false);
                                }
                            }
                        }
                    }
                });
            }
        } else {
            if (callback != null) {
                callback.onResult(false);
            }
        }
    }

    // deniedFlags is a bit set: 1 contacts, 2 calendar, 4 storage.
    private static void revokePermissions(CloudAccount account, int deniedFlags) {
        // Each value from 1 to 7 clears exactly the flags whose bits are set; for example, 6 = 2|4
        // clears calendar and attachments. A value of 0, any other value, or a null account leaves
        // everything unchanged.
        if (account != null) {
            switch (deniedFlags) {
                case 1:
                    account.accountSyncContacts = false;
                    break;
                case 2:
                    account.accountSyncCalendar = false;
                    break;
                case 3:
                    account.accountSyncContacts = false;
                    account.accountSyncCalendar = false;
                    break;
                case 4:
                    account.accountBackgroundAttachments = false;
                    break;
                case 5:
                    account.accountSyncContacts = false;
                    account.accountBackgroundAttachments = false;
                    break;
                case 6:
                    account.accountSyncCalendar = false;
                    account.accountBackgroundAttachments = false;
                    break;
                case 7:
                    account.accountSyncContacts = false;
                    account.accountSyncCalendar = false;
                    account.accountBackgroundAttachments = false;
                    break;
            }
        }
    }
}
