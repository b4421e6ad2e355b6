/*
 * Shared constants and static helpers for the WPS account screens. Integer codes name request
 * actions, request methods and login requests. Some codes share a value, such as
 * LOGIN_REQUEST_FOR_BUY_MEMBER and WPS_REQUEST_ACTION_BIND_PHONE_NUMBER at 100, or BANNER_RESULT
 * and REQUEST_BANNER at 301, so a comparison against one also matches the other. The helpers run
 * fragment transactions, build a rounded avatar bitmap from a file URI, start or detect
 * WPSAccountActivity and install a permission callback on it. They also Base64-encode URLs and
 * check whether a cloud file row exists in the content provider.
 */
package com.velberia.wpsaccount;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;

import com.android.emailcommon.provider.CloudFile;
import com.velberia.email.EmailApplication;
import com.velberia.email.R;
import com.velberia.email.permissons.PermissionCallback;
import com.velberia.email.permissons.PermissionUtil;
import com.velberia.emailcommon.utility.Utility;
import com.velberia.mail.compose.view.ComposeDialogFragmentFactory;
import com.velberia.mail.avatar.BitmapUtils;
import com.velberia.mail.ui.ImageCallback;
import com.velberia.wpsaccount.view.WPSAccountActivity;

import java.io.File;

public class WPSUtils {

    //账户相关的网络请求
    public static final int LOGIN_REQUEST = 99;
    //会员购买相关的登录
    public static final int LOGIN_REQUEST_FOR_BUY_MEMBER = 100;
    public static final int UPDATE_ACCOUNT_MESSAGE = 0;
    public static final int WPS_ACCOUNT_REQUEST_PROGRESS_TIME_OUT = 1;
    public static final int WPS_ACCOUNT_REQUEST_EXCEPTION = 2;
    public static final String WPS_ACCOUNT_PARAM_EXCEPTION = "cloud_exception";
    public static final int WPS_REQUEST_ACTION_UNKNOWN = -1;
    public static final int WPS_REQUEST_ACTION_USER_LOGIN_INFO = 0; // 用户账号信息
    public static final int WPS_REQUEST_ACTION_USER_LOGOUT = 1; // 注销用户登录信息
    public static final int WPS_REQUEST_ACTION_ACCOUNT_OVERVIEW = 2; // 用户账号概览信息

    private static final String TAG = "WPSUtils";
    // 用户信息
    public static final int WPS_REQUEST_ACTION_USER_EMAIL_ADDRESS = 13; // 绑定与未绑定的邮箱
    public static final int WPS_REQUEST_ACTION_USER_PHONE_NUMBER = 12; // 绑定与未绑定的手机号
    public static final int WPS_REQUEST_ACTION_VIP_USER_STATE = 11; //wps服务过期时间
    public static final int WPS_REQUEST_ACTION_WEALTH_ADD = 9; // 莫邪货币增加接口
    public static final int WPS_REQUEST_ACTION_WEALTH_DELETE = 10; // 莫邪货币删除接口
    public static final int WPS_REQUEST_ACTION_WEALTH_DETAIL = 6; // 查询财富明细流水接口
    public static final int WPS_REQUEST_ACTION_WEALTH_STATE = 7; // 查询财富值状态接口
    public static final int WPS_REQUEST_ACTION_WEALTH_TASK = 8; // 升级任务接口
    public static final int WPS_REQUEST_ACTION_USER_SPACE_INFO = 25; // 获取用户的文档容量

    // 经验信息
    public static final int WPS_REQUEST_ACTION_EXP_ADD = 5;// 账号经验增加
    public static final int WPS_REQUEST_ACTION_EXP_TAST = 4;// 升级任务接口
    public static final int WPS_REQUEST_ACTION_EXP_STATE = 3;// 查询经验值账号状态接口

    // 绑定手机
    public static final int WPS_REQUEST_ACTION_BIND_PHONE_NUMBER = 100; // 绑定手机号
    public static final int WPS_REQUEST_ACTION_VERIFY_BIND_PHONE_NUMBER = 101;// 绑定手机验证码验证
    public static final int WPS_REQUEST_ACTION_UNBIND_PHONE_NUMBER = 102;// 解绑手机号
    public static final int WPS_REQUEST_ACTION_VERIFY_UNBIND_PHONE_NUMBER = 103;// 解绑手机验证码验证
    // 绑定邮箱
    public static final int WPS_REQUEST_ACTION_BIND_EMAIL_ADRESS = 104;// 绑定邮箱地址
    public static final int WPS_REQUEST_ACTION_UNBIND_EMAIL_ADRESS = 105; // 解绑邮箱地址
    public static final int WPS_REQUEST_ACTION_SEND_EMAIL = 106; // 发送邮件
    public static final int WPS_REQUEST_ACTION_VERIFY_EMAIL_ADRESS = 107; // 校验绑定邮箱

    // 修改用户头像
    public static final int WPS_REQUEST_ACTION_SESSION_SID = 16; // session
    public static final int WPS_REQUEST_ACTION_USER_STATE_NICKNAME = 15;
    public static final int WPS_REQUEST_ACTION_USER_STATE_SID = 23; // 确认呢称，获取sid
    public static final int WPS_REQUEST_ACTION_USER_STATE_SID_PASSPORT = 24; // 确认修改结果
    /**
     * 会员支付相关
     */
    public static final int WPS_REQUES_GET_PAY_CONTRACT = 204;
    // banner相关
    public static final int BANNER_RESULT = 301;// 下载图片
    // 个人信息
    public static final int WPS_VIP_REQUEST_ACTION_USER_LOGIN_INFO = 201; // 用户账号信息
    public static final int WPS_REQUEST_DETAIL_INFO = 202; // 用户账号信息
    public static final int WPS_REQUEST_UPDATE_DETAIL_INFO = 203; // 更改用户信息
    //为了区分是getmethod,pos等方法
    public static final int METHOD_GET = 0;
    public static final int METHOD_POST = 1;
    public static final int METHOD_DELETE = 2;
    public static final int METHOD_PUT = 3;

    public static final int REQUEST_BANNER = 301; // banner信息

    public static final int WPS_REQUEST_ACTION_USER_MODIFY_PASSWORD = 18; // 用户密码修改信息
    public static final int WPS_REQUEST_ACTION_USER_SET_HEADER_INFO = 20; // 设置用户头像
    public static final int WPS_REQUEST_ACTION_THIRD_PARTY_OAUTH = 26; //获取授权url地址
    public static final int WPS_REQUEST_ACTION_THIRD_PARTY_OAUTH_TOKEN = 27;//获取三方openapi_token
    public static final int WPS_REQUEST_ACTION_THIRD_PARTY_OAUTH_LOGIN = 28;//获取三方登陆信息

    // 获取三方授权
    public static final int WPS_REQUEST_ACTION_USER_GET_TOKEN = 19; // 获取Token
    public static final int WPS_REQUEST_ACTION_USER_DEVICES = 21; //  用户登录设备
    public static final int WPS_REQUEST_ACTION_USER_DEVICE_OFFLINE = 22; //  踢下线

    /**
     * Hides currentFragment when it is visible, then shows newFragment if it is already attached,
     * or adds it to container id under the tag backToStack; the tag parameter here is the
     * transition. The step is pushed on the back stack unnamed, so Back reverts the hide and show.
     * commitAllowingStateLoss lets it commit even after state is saved and returns the back stack
     * entry id.
     */
    public static int showFragment(FragmentManager fragmentManager, Fragment currentFragment, Fragment newFragment,int id, int tag, String backToStack) {
        final FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.setTransition(tag);

        if (currentFragment != null && currentFragment.isVisible()) {
            fragmentTransaction.hide(currentFragment);
        }

        // Adding an already added fragment again would throw, so an attached one is only shown.
        if (newFragment.isAdded()) {
            fragmentTransaction.show(newFragment);
        } else {
            fragmentTransaction.add(id, newFragment,backToStack);
        }
        fragmentTransaction.addToBackStack(null);
        return fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Uses the contact header dimension resources as the target size.
     */
    public static Bitmap createHeaderPhoto(Context context, String uri) {
        final Resources resource = context.getResources();
        final int imageWidth = resource.getDimensionPixelSize(R.dimen.contact_header_image_width);
        final int imageHeight = resource.getDimensionPixelSize(R.dimen
                .contact_header_image_height);

        return createHeaderPhoto(context, uri, imageWidth, imageHeight);
    }

    /**
     * Loads the image at the file path of uri, or the wps_unset_header drawable when uri is empty
     * or the file does not exist. It then scales the image to imageWidth by imageHeight and rounds
     * it, and returns null when decoding fails.
     */
    public static Bitmap createHeaderPhoto(Context context, String uri, int imageWidth, int
            imageHeight) {
        final ImageCallback.Dimens dimensions = new ImageCallback.Dimens(imageWidth,
                imageHeight, 1);


        File src = null;
        if (!TextUtils.isEmpty(uri)) {
             src = new File(Uri.parse(uri).getPath());
        }
        Bitmap bitmap = null;

        if (src == null || !src.exists()) {
            bitmap = BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.wps_unset_header);
        } else {
            bitmap = BitmapFactory.decodeFile(src.toString());
        }

        if (bitmap != null) {
            // Scaling happens first, so the rounding is applied at the final size.
            bitmap = BitmapUtils.scaleBitmap(bitmap, dimensions.width, dimensions.height);
            bitmap = BitmapUtils.roundBitmap(bitmap,2.0f);
        }
        return bitmap;
    }

    /**
     * Unlike showFragment, this is an instance method, and it replaces whatever fragment currently
     * fills container id, so the replaced fragment is removed rather than hidden; the back stack
     * entry lets Back restore it.
     */
    public int replaceFragment(FragmentManager fragmentManager,
                        Fragment newFragment, int id, int tag, String backToStack) {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.setTransition(tag);

        fragmentTransaction.replace(id, newFragment, backToStack);
        fragmentTransaction.addToBackStack(null);
        return fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * 启动wps账号模块
     */
    public static void startWpsAccountActivity(Context context) {
        if (context != null) {
            // The intent's component is built from the application context, but the intent is
            // started through the given context; a null context starts nothing.
            Intent intent = new Intent(EmailApplication.getInstance().getApplicationContext(),
                    WPSAccountActivity.class);
            context.startActivity(intent);
        }
    }

    /**
     * 判断是否在账号模块界面
     */
    public static boolean isWPSAccountActivity(Context context) {
        boolean isWPSAccountActivity = false;
        // Also true for subclasses of WPSAccountActivity.
        if (context instanceof WPSAccountActivity) {
            isWPSAccountActivity = true;
        }
        return isWPSAccountActivity;
    }

    /**
     * Installs a permission result handler on the activity only when context is a
     * WPSAccountActivity; otherwise the call does nothing. The handler reacts only to request code
     * 102. When PermissionUtil.allGranted accepts the results, it calls callback.onItemSelected(0)
     * if callback is non-null; otherwise it shows a toast asking the user to open the storage
     * permission.
     */
    public static void setPermissionCallback(final Context context,
                                             final ComposeDialogFragmentFactory.DlgCallback callback) {
        if (isWPSAccountActivity(context)) {
            final WPSAccountActivity activity = (WPSAccountActivity) context;
            activity.setPermissionCallback(new PermissionCallback() {

                @Override
                public void onPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
                    switch (requestCode) {
                        // storage read/write permission request
                        case 102:
                            if (PermissionUtil.allGranted(grantResults)) {
                                if (callback != null)
                                    callback.onItemSelected(0);
                            }
                            else {
                                Utility.showToast(context, R.string.open_write_or_read_external_storage_permission);
                            }
                            break;

                    }
                }
            });
        }
    }

    /**
     * Returns an empty string for null or empty input, otherwise the Base64 text that Base64Util
     * produces from the URL's UTF-8 bytes.
     */
    public static String cleanUrl(String url) {
        url = TextUtils.isEmpty(url) ? "" : Base64Util.encodeUtf8ToBase64(url);
        return url;
    }
    
    /**
     * Returns true when the CloudFile table has at least one row whose file_id equals
     * file.mFileId; a null cursor or any exception while reading gives false.
     */
    public static boolean cloudExistInDb(CloudFile file) {
        boolean isExist = false;
        final ContentResolver resolver = EmailApplication.getInstance().getApplicationContext()
                .getContentResolver();
        String selection = "file_id=?";
        // The id is bound as a selection argument rather than built into the selection string.
        Cursor cloudFileCursor = resolver.query(CloudFile.CONTENT_URI,
                CloudFile.CONTENT_PROJECTION, selection,
                new String[]{String.valueOf(file.mFileId)}, null);
        
        try {
            if (cloudFileCursor != null) {
                if (cloudFileCursor.moveToFirst()) {
                    isExist = true;
                }
            }
        } catch (Exception e) {
            return isExist;
        } finally {
            if (cloudFileCursor != null) {
                cloudFileCursor.close();
                cloudFileCursor = null;
            }
        }
        
        return isExist;
    }
}
