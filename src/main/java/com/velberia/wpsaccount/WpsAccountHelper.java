/*
 * Helpers for the account screen: they open WPSAccountActivity, load a round avatar bitmap, set a
 * storage-permission callback on that activity, Base64-encode text, and add session and app
 * parameters to a web URL. loadHeaderBitmap reads the avatar file when it exists and otherwise a
 * bundled default image, then scales and rounds it. buildAccountUrl reads login state from
 * AccountManager2 and app details from AppInfo.
 */
package com.velberia.wpsaccount;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.velberia.common.io.MoreCloseables;
import com.velberia.email.AppInfo;
import com.velberia.email.EmailApplication;
import com.velberia.email.R;
import com.velberia.email.permissons.PermissionCallback;
import com.velberia.email.permissons.PermissionUtil;
import com.velberia.email.ui.dialog.callback.DialogCallback;
import com.velberia.emailcommon.utility.ToastUtils;
import com.velberia.mail.avatar.BitmapUtils;
import com.velberia.mail.ui.ImageCallback;
import com.velberia.vip.pay.http.PayParams;
import com.velberia.wpsaccount.account.AccountManager2;
import com.velberia.wpsaccount.view.WPSAccountActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class WpsAccountHelper {

    public static void startWpsAccountActivity(final Context context) {
        // A null context is ignored instead of failing.
        if (context == null) {
            return;
        }
        // The intent targets WPSAccountActivity through the application context but is started
        // with the caller's context.
        final Intent intent = new Intent(EmailApplication.getInstance().getApplicationContext(), WPSAccountActivity.class);
        context.startActivity(intent);
    }

    public static boolean isWpsAccountActivity(Context context) {
        // instanceof is false for null, so a null context gives false.
        if (context instanceof WPSAccountActivity) {
            return true;
        } else {
            return false;
        }
    }

    public static Bitmap loadHeaderBitmap(Context context, String avatarUri) {
        final Resources resources = context.getResources();
        // The default size comes from dimension resources, in pixels.
        final int width = resources.getDimensionPixelSize(R.dimen.contact_header_image_width);
        final int hight = resources.getDimensionPixelSize(R.dimen.contact_header_image_height);

        return loadHeaderBitmap(context, avatarUri, width, hight);
    }

    public static Bitmap loadHeaderBitmap(Context context, String avatarUri, int width, int height) {
        final ImageCallback.Dimens dimens = new ImageCallback.Dimens(width, height, 1.f);
        File file = null;
        if (!TextUtils.isEmpty(avatarUri)) {
            file = new File(Uri.parse(avatarUri).getPath());
        }

        Bitmap bt = null;
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // RGB_565 uses two bytes per pixel and drops alpha, half the memory of ARGB_8888.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        if (file != null && file.exists()) {
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(file.toString());
                bt = BitmapFactory.decodeFileDescriptor(fis.getFD(), null, options);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                MoreCloseables.closeQuietly(fis);
            }
        } else {
            // Taken when the Uri is empty or the file is missing; a file that exists but fails to
            // decode does not fall back to this image.
            InputStream is = context.getResources().openRawResource(R.drawable.wps_unset_header);
            try {
                bt = BitmapFactory.decodeStream(is, null, options);
            } finally {
                MoreCloseables.closeQuietly(is);
            }
        }

        // Decoding can yield null, which is returned as is; otherwise the bitmap is scaled to the
        // target size before rounding.
        if (bt != null) {
            bt = BitmapUtils.roundBitmap(
                    BitmapUtils.scaleBitmap(bt, dimens.width, dimens.height), 2.0F);
        }

        return bt;
    }

    public static void startWpsAccountActivity(final Context context, final DialogCallback callback) {
        // Only a WPSAccountActivity gets the permission callback; for any other context this call
        // does nothing.
        if (isWpsAccountActivity(context)) {
            ((WPSAccountActivity) context).setPermissionCallback(new PermissionCallback() {

                @Override
                public void onPermissionResult(int requestCode, String[] array, int[] intArray) {
                    // 102: 外部存储读写权限请求
                    if (requestCode == 102) {
                        // Reached only for request code 102, and other codes are ignored; item 0
                        // is selected only when every permission was granted, otherwise a toast
                        // asks for storage access.
                        if (PermissionUtil.allGranted(intArray)) {
                            if (callback != null) {
                                callback.onItemSelected(0);
                            }
                        } else {
                            ToastUtils.showToast(context, R.string.open_write_or_read_external_storage_permission);
                        }
                    }
                }
            });
        }
    }

    /**
     * Base64编码
     */
    public static String encodeToBase64Safe(String source) {
        // Null or empty input gives an empty string rather than null.
        if (TextUtils.isEmpty(source)) {
            return "";
        }
        return Base64Util.encodeUtf8ToBase64(source);
    }

    /**
     * 要跳转的url地址处理
     */
    public static String buildAccountUrl(String sourceUrl, Context context) {
        if (null == sourceUrl) {
            return null;
        }
        String tmpUrl = sourceUrl;
        // Chooses how the parameters are joined. With ? but no =, nothing is added, as in a/p?.
        // With both, & is added, as in a/p?x=1&. With neither, ? is added.
        if (tmpUrl.contains("?") && !tmpUrl.contains("=")) {
            tmpUrl = tmpUrl + "";
        } else if (tmpUrl.contains("?") && tmpUrl.contains("=")) {
            tmpUrl = tmpUrl + "&";
        } else {
            tmpUrl = tmpUrl + "?";
        }
        AccountManager2 accountManager = AccountManager2.getInstance();
        if (accountManager.isLoggedIn()) {
            // Session id and user id are appended as they are, without URL encoding.
            String wpsSidEnc = accountManager.account.wpsSid;
            String nameEnc = String.valueOf(accountManager.account.userId);
            tmpUrl = tmpUrl + "wpsSid=" + wpsSidEnc + "&userId=" + nameEnc;
        } else {
            //未登录调用返回的链接
            tmpUrl = tmpUrl + "wpsSid=" + "" + "&userId=" + "";
        }
        AppInfo appInfo = AppInfo.getInstance(context);
        // ov carries the device's Android API level.
        int api = Build.VERSION.SDK_INT;
        tmpUrl = tmpUrl + "&appId="+ appInfo.getAppId()
                + "&channel=" + appInfo.getChannel()
                + "&ov=" + api
                + "&orgChannel=" + PayParams.getOrgChannel();
        // For example, a/p with user 7 logged in gives
        // a/p?wpsSid=<sid>&userId=7&appId=…&channel=…&ov=…&orgChannel=….
        return tmpUrl;
    }
}
