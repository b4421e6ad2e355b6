/*
 * Works out which runtime permissions a cloud account's enabled features need, requests the
 * missing ones, and reports the outcome through CloudAccountCheckPermissonCallBack. Contacts
 * permissions are requested only when the account syncs contacts, calendar only when it syncs
 * calendar over eas, storage only for background attachments, and phone state whenever it is
 * missing. A null account requests all of them. The answer arrives through the PermissionCallback
 * registered on the activity, and handlePermissionDeniedGroup then switches off the account flags
 * whose permissions were denied.
 */
package com.velberia.cloudfile.cloudaccounts;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;

import com.android.emailcommon.provider.CloudAccount;
import com.velberia.email.R;
import com.velberia.email.permissons.PermissionCallback;
import com.velberia.email.permissons.PermissionInterface;
import com.velberia.email.permissons.PermissionUtil;
import com.velberia.emailcommon.utility.Utility;

import java.util.ArrayList;

public class CloudAccountPermissionUtil {
    /**
     * checkCallback(true) means some permission other than phone state was denied and the account
     * flags may have changed. checkCallback(false) means nothing was missing or everything was
     * granted. cancelCallback(true) is sent only when phone state is denied.
     */
    public interface CloudAccountCheckPermissonCallBack {
        void checkCallback(boolean checkpass);
        void cancelCallback(boolean cancel);
    }

    /**
     * When nothing is missing, the callback runs immediately on the calling thread. Otherwise it
     * runs after the user answers, and only if activity implements PermissionInterface, because
     * that is where the listener is set. callBack may be null.
     */
    public static void checkPermissons(final Activity activity, final CloudAccount account, final CloudAccountCheckPermissonCallBack callBack) {
        boolean issynccontact = true;
        boolean issynccalender = true;
        boolean isAttachmentBackground = true;
        if(account != null){
            issynccontact = account.mAccountSyncContacts;
            // Calendar counts only for the eas protocol, so other protocols never request calendar
            // permissions even when the sync flag is on.
            issynccalender = account.mAccountSyncCalendar && TextUtils.equals("eas", account.mAccountProtocol);
            isAttachmentBackground = account.mAccountBackgroundAttachments;
        }
        ArrayList<String> permissionList = new ArrayList<>();
        if (issynccontact) {
            if (!PermissionUtil.hasPermission(activity, Manifest.permission.READ_CONTACTS)) {
                permissionList.add(Manifest.permission.READ_CONTACTS);
            }
            if (!PermissionUtil.hasPermission(activity, Manifest.permission.WRITE_CONTACTS)) {
                permissionList.add(Manifest.permission.WRITE_CONTACTS);
            }
        }
        if (issynccalender) {
            if (!PermissionUtil.hasPermission(activity, Manifest.permission.READ_CALENDAR)) {
                permissionList.add(Manifest.permission.READ_CALENDAR);
            }
            if (!PermissionUtil.hasPermission(activity, Manifest.permission.WRITE_CALENDAR)) {
                permissionList.add(Manifest.permission.WRITE_CALENDAR);
            }
        }
        if (isAttachmentBackground) {
            if (!PermissionUtil.hasPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
        }
        if (!PermissionUtil.hasPermission(activity, Manifest.permission.READ_PHONE_STATE)) {
            permissionList.add(Manifest.permission.READ_PHONE_STATE);
        }
        if (permissionList.size() > 0) {
            // Request code 10 must match the case in the listener below. The result comes back
            // asynchronously, which is why the listener can be set after the request is issued.
            ActivityCompat.requestPermissions(activity, permissionList.toArray(new String[permissionList.size()]), 10);
            if (activity instanceof PermissionInterface) {
                PermissionInterface permissionInterface = (PermissionInterface) activity;
                permissionInterface.setPermissionCallback(new PermissionCallback() {
                    @Override
                    public void onPermissionCallback(int requestCode, String[] permissions, int[] grantResults) {
                        switch (requestCode) {
                            case 10:
                                if (!PermissionUtil.allGranted(grantResults)) {
                                    int permissionDeniedType = 0;
                                    boolean isphonestatepermissiondenied = false;
                                    // A denied phone-state permission ends the loop at once, so
                                    // groups listed after it are not collected and the whole check
                                    // is cancelled.
                                    for (int i = 0; i < grantResults.length; i++) {
                                        if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                                            if (Manifest.permission.READ_PHONE_STATE.equals(permissions[i])) {
                                                isphonestatepermissiondenied = true;
                                                break;
                                            }
                                            // ORs in the value from getAllPermissionDeniedType for
                                            // each denied permission, so several denials combine
                                            // into one mask for handlePermissionDeniedGroup to
                                            // decode.
                                            permissionDeniedType |= PermissionUtil.getAllPermissionDeniedType(permissions[i]);
                                        }
                                    }
                                    if (isphonestatepermissiondenied) {
                                        Utility.showToast(activity, R.string.open_read_phone_state_permission);
                                        if (callBack != null) {
                                            callBack.cancelCallback(true);
                                        }
                                        return;
                                    }
                                    // Only the in-memory account fields change here; nothing is
                                    // saved.
                                    handlePermissionDeniedGroup(account, permissionDeniedType);
                                    if (callBack != null) {
                                        callBack.checkCallback(true);
                                    }
                                } else {
                                    if (callBack != null) {
                                        callBack.checkCallback(false);
                                    }
                                }
                        }
                    }
                });
            }
        } else {
            if (callBack != null) {
                callBack.checkCallback(false);
            }
        }
    }

    // permissionDeniedType is a bitmask: 1 contacts, 2 calendar, 4 storage
    private static void handlePermissionDeniedGroup(final CloudAccount account, final int permissionDeniedType) {
        // Each case clears the flags whose bits are set in the mask; for example, 5 turns off
        // contacts sync and background attachments. A mask of 0 or above 7 changes nothing, and a
        // null account is ignored.
        if(account != null){
            switch (permissionDeniedType) {
                case 1:
                    account.mAccountSyncContacts = false;
                    break;
                case 2:
                    account.mAccountSyncCalendar = false;
                    break;
                case 3:
                    account.mAccountSyncContacts = false;
                    account.mAccountSyncCalendar = false;
                    break;
                case 4:
                    account.mAccountBackgroundAttachments = false;
                    break;
                case 5:
                    account.mAccountSyncContacts = false;
                    account.mAccountBackgroundAttachments = false;
                    break;
                case 6:
                    account.mAccountSyncCalendar = false;
                    account.mAccountBackgroundAttachments = false;
                    break;
                case 7:
                    account.mAccountSyncContacts = false;
                    account.mAccountSyncCalendar = false;
                    account.mAccountBackgroundAttachments = false;
                    break;
                default:
                    break;
            }
        }
    }
}
