/*
 * Static helpers for Android runtime permissions, plus one notification helper. Permission
 * presence is checked either through ActivityCompat.checkSelfPermission or through
 * PackageManager.checkPermission, and grant-result arrays are reduced to a single yes or no.
 * Contacts, calendar and storage permissions map to bit flags, and the OR of those flags picks a
 * combined toast message. The AppOps helpers look past the runtime grant: checkAppOp turns a
 * contacts or calendar permission into an op code or op name and reads that op's mode. No state is
 * kept, every method is static and none depends on call order.
 */
package com.velberia.email.permissons;

import static android.Manifest.permission.READ_CALENDAR;
import static android.Manifest.permission.READ_CONTACTS;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_CALENDAR;
import static android.Manifest.permission.WRITE_CONTACTS;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Process;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;

import com.velberia.email.R;
import com.velberia.email.logger.LogUtils;
import com.velberia.emailcommon.utility.ToastUtils;

import java.lang.reflect.Method;

/**
 * permission请求封装
 */
public class PermissionUtil {

    /**
     * grantResult判定是否所有权限都授权成功
     */
    public static boolean allGranted(int[] grantResults) {
        // Starts false, so an empty array returns false. With entries, the loop stops at the first
        // value other than PERMISSION_GRANTED; for example, {GRANTED, DENIED} returns false at the
        // second element.
        boolean isAllGranted = false;
        //当grantResults长度大于等于1，并且所有的对应项都是PackageManager.PERMISSION_GRANTED，表示所有相关的权限都已经成功授予。
        if (grantResults.length >= 1) {
            isAllGranted = true;
            //只要其中有一个没有返回PackageManager.PERMISSION_GRANTED，那么isAllGranted即为false。否则为true；
            for (int grantResult : grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    isAllGranted = false;
                    break;
                }
            }
        }
        return isAllGranted;
    }

    /**
     * A null or empty array, or a null context, returns false rather than true. Otherwise the loop
     * returns false at the first permission not held, so a null or empty entry also fails the
     * whole check.
     */
    public static boolean hasPermissions(Context context, String[] params) {
        if (params != null && params.length > 0 && context != null) {
            for (String param : params) {
                if (!hasPermission(context, param)) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Null or empty names and a null context return false without asking the system.
     */
    public static boolean hasPermission(Context context, String permission) {
        if (!TextUtils.isEmpty(permission) && context != null) {
            return ActivityCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
        }
        return false;
    }


    /**
     * Returns true only when READ_EXTERNAL_STORAGE is already held. Otherwise it starts an
     * asynchronous request with request code 102 and returns false at once; the outcome arrives
     * later in the activity's onRequestPermissionsResult, tagged with that code.
     */
    public static boolean requestStoragePermissionIfNeeded(Activity activity) {
        boolean hasPermission = true;
        if (!hasPermission(activity, READ_EXTERNAL_STORAGE)) {

            ActivityCompat.requestPermissions(
                    activity,
                    new String[]{READ_EXTERNAL_STORAGE},
                    102);

            hasPermission = false;
        }

        return hasPermission;
    }

    /**
     * The notification id is message.hashCode(), so posting the same message text again replaces
     * the earlier notification, and a null message throws NullPointerException.
     */
    public static void showNotification(Context context, PendingIntent intent, String title, String message) {
        //获取NotificationManager实例
        NotificationManager notifyManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);


        Notification notification = new Notification.Builder(context)
                .setAutoCancel(true)
                .setContentTitle(title)
                .setContentText(message)
                .setContentIntent(intent)
                .setSmallIcon(R.mipmap.ic_launcher_mail)
                .setWhen(System.currentTimeMillis()).build();

        // These public fields are set after build(). They repeat the icon and auto-cancel already
        // given to the builder, and add ticker text and a yellow LED blinking 500 ms on, 500 ms
        // off.
        notification.icon = R.mipmap.ic_launcher_mail;
        notification.tickerText = title;
        notification.ledARGB = Color.YELLOW;//指定LED灯的颜色
        notification.ledOnMS = 500;//指定LED灯亮起的时长
        notification.ledOffMS = 500;//指定LED灯暗去的时长
        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        notifyManager.notify(message.hashCode(), notification);
    }

    /**
     * Asks PackageManager whether this package holds the named permission; unlike hasPermission, a
     * null context is not guarded and throws.
     */
    public static boolean isPermissionGranted(Context context, String Permission) {
        boolean isAllow = false;
        PackageManager pm = context.getPackageManager();
        boolean permission = (PackageManager.PERMISSION_GRANTED == pm.checkPermission(Permission, context.getPackageName()));
        if (permission) {
            isAllow = true;
        }
        return isAllow;
    }

    /**
     * Returns the bit value of the permission's group, the same values as the flags below:
     * contacts 1, calendar 2, storage 4, and anything else, including null, 0. OR-ing the results
     * for several permissions gives a mask for showPermissionTip; for example, WRITE_CONTACTS and
     * READ_EXTERNAL_STORAGE give 1 | 4 = 5.
     */
    public static int getPermissionType(String permission) {
        int PERMISSION_TYPE_NULL = 0;
        if ((READ_CONTACTS.equals(permission)) || (WRITE_CONTACTS.equals(permission))) {
            return 1;
        }
        if ((READ_CALENDAR.equals(permission)) || (WRITE_CALENDAR.equals(permission))) {
            return 2;
        }
        if ((WRITE_EXTERNAL_STORAGE.equals(permission)) || (READ_EXTERNAL_STORAGE.equals(permission))) {
            return 4;
        }
        return PERMISSION_TYPE_NULL;
    }


    /**
     * Each flag is a distinct power of two, so every non-empty combination from 1 to 7 is its own
     * case label in showPermissionTip.
     */
    private static final int PERMISSION_TYPE_CONTACT = 1;
    private static final int PERMISSION_TYPE_CALENDAR = 1 << 1;
    private static final int PERMISSION_TYPE_EXTERNAL_STORROGE = 1 << 2;

    /**
     * requestCode is read as an OR of the flags above. 0, or any value above 7, matches no case
     * and shows nothing; for 3 (contacts and calendar) the combined calendar-and-contacts message
     * is shown.
     */
    public static void showPermissionTip(Context context, int requestCode) {
        switch (requestCode) {
            case PERMISSION_TYPE_CONTACT:
                ToastUtils.showDefaultToast(context, R.string.open_read_or_write_contacts_permission);
                break;
            case PERMISSION_TYPE_CALENDAR:
                ToastUtils.showDefaultToast(context, R.string.open_read_or_write_calendar_permission);
                break;
            case PERMISSION_TYPE_EXTERNAL_STORROGE:
                ToastUtils.showDefaultToast(context, R.string.open_write_or_read_external_storage_permission);
                break;
            case PERMISSION_TYPE_CONTACT | PERMISSION_TYPE_CALENDAR:
                ToastUtils.showDefaultToast(context, R.string.open_calendar_and_contacts_permission);
                break;
            case PERMISSION_TYPE_CONTACT | PERMISSION_TYPE_EXTERNAL_STORROGE:
                ToastUtils.showDefaultToast(context, R.string.open_external_storage_and_contacts_permission);
                break;
            case PERMISSION_TYPE_CALENDAR | PERMISSION_TYPE_EXTERNAL_STORROGE:
                ToastUtils.showDefaultToast(context, R.string.open_external_storage_and_calendar_permission);
                break;
            case PERMISSION_TYPE_CONTACT | PERMISSION_TYPE_CALENDAR | PERMISSION_TYPE_EXTERNAL_STORROGE:
                ToastUtils.showDefaultToast(context, R.string.open_external_storage_and_contacts_and_calendar_permission);
                break;
            default:
                break;
        }
    }

    // AppOps操作码
    private static int getPermissionOpCode(String permission) {
        // Numeric op codes for the reflective checkOpNoThrow call used below Android N. -1 marks a
        // permission without a mapping, which makes checkAppOp keep its default.
        switch (permission) {
            case READ_CONTACTS:
                return 4;
            case WRITE_CONTACTS:
                return 5;
            case READ_CALENDAR:
                return 8;
            case WRITE_CALENDAR:
                return 9;
        }
        return -1;
    }

    @TargetApi(Build.VERSION_CODES.M)
    private static String getAppOpName(String permission) {
        // Op name strings for the public checkOp used from Android N on; an unmapped permission
        // yields an empty name, which checkAppOp skips.
        switch (permission) {
            case READ_CONTACTS:
                return AppOpsManager.OPSTR_READ_CONTACTS;
            case WRITE_CONTACTS:
                return AppOpsManager.OPSTR_WRITE_CONTACTS;
            case READ_CALENDAR:
                return AppOpsManager.OPSTR_READ_CALENDAR;
            case WRITE_CALENDAR:
                return AppOpsManager.OPSTR_WRITE_CALENDAR;
        }
        return "";
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private static int checkAppOp(Context context, String permission) {
        // MODE_ALLOWED remains the result below KitKat and for unmapped permissions, so callers
        // see an unreadable mode as allowed.
        int result = AppOpsManager.MODE_ALLOWED;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                // Below Android N, the int-coded checkOpNoThrow is reached by reflection and
                // called with the calling process uid. From N on, the public checkOp takes the op
                // name plus the uid and package name from this package's ApplicationInfo.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
                    Class clazz = appOps.getClass();
                    Method method = clazz.getMethod("checkOpNoThrow", int.class, int.class, String.class);
                    int permissionOpCode = getPermissionOpCode(permission);
                    if (permissionOpCode != -1) {
                        result = (int) method.invoke(appOps, permissionOpCode, Process.myUid(), context.getPackageName());
                    }
                } else {
                    AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
                    ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), 0);
                    String appOpName = getAppOpName(permission);
                    if (!TextUtils.isEmpty(appOpName)) {
                        result = appOps.checkOp(appOpName, appInfo.uid, appInfo.packageName);
                    }
                }
            } catch (Exception e) {
                // Any failure, such as a missing method or an exception thrown by the op check, is
                // logged and leaves result at MODE_ALLOWED.
                LogUtils.e("PermssionUtil", "not support", e);
            }
        }
        return result;
    }

    /**
     * 写联系人操作是否被忽略
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static boolean isWriteContactsIgnoredByOp(Context context) {
        // True only when the mode is exactly MODE_IGNORED; MODE_ALLOWED, MODE_ERRORED or the
        // fallback default all give false.
        return AppOpsManager.MODE_IGNORED == checkAppOp(context, WRITE_CONTACTS);
    }

    /**
     * 通讯录读写权限均已授予，且写联系人操作未被忽略
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static boolean isContactsOpRestricted(Context context) {
        // Returns true only when all three checks hold: the write op is not MODE_IGNORED, and
        // PackageManager reports both contacts permissions granted. For example, both permissions
        // granted but the op ignored gives false.
        boolean isWriteOpIgnored = AppOpsManager.MODE_IGNORED == checkAppOp(context, WRITE_CONTACTS);
        boolean isCanWriteAddress = isPermissionGranted(context, WRITE_CONTACTS);
        boolean isCanReadAddress = isPermissionGranted(context, READ_CONTACTS);
        return !isWriteOpIgnored && isCanReadAddress && isCanWriteAddress;
    }
}
