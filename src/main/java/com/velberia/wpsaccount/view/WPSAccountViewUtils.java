/*
 * Mostly static helpers for account screens: they turn byte counts into B/KB/MB/GB/TB text, check
 * connectivity and show a dialog when it is missing, test whether a token expiry time is still
 * ahead, resolve a content Uri to a file path or bitmap, and map numeric action and error codes to
 * string resource ids. The helpers share no state beyond the constants here and need no call
 * order. Action codes 1 and 203 are read by both getProgressMessage and getExceptionToast.
 */
package com.velberia.wpsaccount.view;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.velberia.email.EmailApplication;
import com.velberia.email.R;
import com.velberia.email.mail.attachment.utils.AttachmentUtils;
import com.velberia.email.provider.MailUtils;
import com.velberia.filemanager.CloudFileException;
import com.velberia.mail.utils.LogUtils;

import java.text.DecimalFormat;

public class WPSAccountViewUtils {

    public static final int WPS_ACCOUNT_VIP_EXPIRE_WARMING_DAYS = 3;

    public static final int WPS_ACCOUNT_NICK_NAME_MAX_BYTE_LENGTH = 30;

    public static final int CAPTURE_COMPOSE_IMAGE_ACTIVITY_REQUEST_CODE = 201;
    public static final int CROP_IMAGE_REQUEST_CODE = 203;

    public static String TAG = WPSAccountViewUtils.class.getSimpleName();

    public static final int WPS_ACCOUNT_SYNC_FAILED_TIME = 10 * 1000;
    /**
     * Equals 5 × 2^20 = 5,242,880 bytes.
     */
    public static final int UPLOAD_IMAGE_MAX_SIZE = (5 << 20);
    public static final int SELECT_COMPOSE_IMAGE_FROM_GALLERY = 202;
    public static final int GENERAL_VIEW = 0;
    public static final int DETAIL_VIEW = 1;
    public static final int DEVICES_VIEW = 2;


    /**
     * Returns null when decoding fails for any reason; the message and the Uri are logged first,
     * so callers must handle a null bitmap.
     */
    private Bitmap getBitmapFromUri(Context context, Uri uri) {
        Bitmap bitmap = null;
        try {
            bitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(),
                    uri);
        } catch (Exception e) {
            LogUtils.e("[Android]", e.getMessage());
            LogUtils.e("[Android]", "file path is : " + uri);
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Reads the MediaStore DATA column of the first row. The result is null if the query returns
     * no cursor, there are no rows, or the column lookup throws. The finally block closes the
     * cursor even on the early return from the catch.
     */
    public static String getRealPathFromURI(Context context, Uri contentUri) {
        String res = null;
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = context.getContentResolver().query(contentUri, proj, null,
                null, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    int column_index = cursor
                            .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    res = cursor.getString(column_index);
                }
            } catch (Exception e) {
                return res;
            } finally {
                cursor.close();
            }
        }
        return res;
    }

    public static String getDataSize(long size) {
        String fileSize = null;
        // The pattern always prints two decimals, so 1536 bytes gives 1.5 and is shown as
        // "1.50KB".
        DecimalFormat formater = new DecimalFormat("####.00");
        // Each branch compares against the next power of 1024, so a unit is chosen only while the
        // value is below 1024 of that unit.
        if (size < 0) {
            fileSize = "size: error";
        } else if (size < 1024) {
            fileSize = size + "B";
        } else if (size < 1024 * 1024) {
            float kbsize = size / 1024f;
            fileSize = formater.format(kbsize) + "KB";
        } else if (size < 1024 * 1024 * 1024) {
            float mbsize = size / 1024f / 1024f;
            fileSize = formater.format(mbsize) + "MB";
        } else if (size < 1024 * 1024 * 1024 * 1024L) {
            float gbsize = size / 1024f / 1024f / 1024;
            fileSize = formater.format(gbsize) + "GB";
        } else if (size < 1024L * 1024 * 1024 * 1024 * 1024) {
            float tbsize = size / 1024f / 1024f / 1024f / 1024f;
            fileSize = formater.format(tbsize) + "TB";
        } else {
            fileSize = EmailApplication.getInstance().getApplicationContext().getResources().getString(R.string.wps_account_space_unlimited);
        }
        return fileSize;

    }

    /**
     * Returns true only when the network is available. Otherwise it shows the network alert dialog
     * on the given activity and returns false.
     */
    public static boolean checkNetwork(Activity activity) {
        boolean isCheck = false;
        if (!MailUtils.isNetworkAvailable(activity)) {
            LogUtils.w(TAG, "There is no network");
            AttachmentUtils.buildNetworkAlertDialog(activity);
        } else {
            isCheck = true;
        }
        return isCheck;
    }

    public static String getProgressMessage(Context context, int action) {
        // Any action not listed keeps this default message.
        int res = R.string.wps_progress_msg_default;
        switch (action) {
            case 25:
                res = R.string.wps_progress_msg_login;
                break;
            case 1:
                res = R.string.wps_progress_msg_logout;
                break;
            case 202:
                res = R.string.wps_progress_msg_fetch_state;
                break;
            case 203:
                res = R.string.wps_progress_msg_upload;
                break;

            default:
                break;
        }
        return context.getResources().getString(res);
    }

    // Accepts expiry timestamps in seconds (10 digits) or milliseconds (13 digits)
    public static boolean isTokenEffective(long tokenExpireDate) {
        boolean isEffective = false;
        // The digit count decides the unit. A negative value also counts its minus sign, and any
        // length other than 10 or 13 leaves the result false.
        int tokenTimesTamp = String.valueOf(tokenExpireDate).length();

        if (tokenTimesTamp == 10) {
            // The current time is divided by 1000 so that it is compared in seconds, matching a
            // 10-digit expiry.
            isEffective = tokenExpireDate > System.currentTimeMillis() / 1000 ? true : false;
        } else if (tokenTimesTamp == 13) {
            isEffective = tokenExpireDate > System.currentTimeMillis() ? true : false;
        }
        return isEffective;


    }

    public static int getExceptionToast(int action, CloudFileException e) {

        // This fallback is returned for any action other than 1 or 203.
        int stringId = R.string.wps_exception_wps_request_failure;

        switch (action) {
            case 1:
                // For action 1, error code 19 means not logged in, 15 means timeout, and every
                // other code gives the generic logout message.
                switch (e.getErrorCode()) {
                    case 19:
                        stringId = R.string.wps_exception_not_login;
                        break;
                    case 15:
                        stringId = R.string.wps_exception_logout_timeout;
                        break;
                    default:
                        stringId = R.string.wps_exception_logout_default;
                        break;
                }
                break;
            case 203:
                // For action 203, not logged in is error code 1 rather than 19. Code 15 maps to
                // timeout, 20 to a wrong argument, and other codes to the generic upload message.
                switch (e.getErrorCode()) {
                    case 1:
                        stringId = R.string.wps_exception_not_login;
                        break;
                    case 15:
                        stringId = R.string.wps_exception_upload_info_timeout;
                        break;
                    case 20:
                        stringId = R.string.wps_exception_wrong_argument;
                        break;
                    default:
                        stringId = R.string.wps_exception_upload_info_default;
                        break;
                }
                break;
            default:
                break;
        }

        return stringId;
    }
}
