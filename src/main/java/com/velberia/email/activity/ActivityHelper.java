package com.velberia.email.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.provider.Browser;
import android.text.TextUtils;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.velberia.common.theme.ThemeUtils;
import com.velberia.email.R;
import com.velberia.email.activity.setup.AccountSecurity;
import com.velberia.email2.ui.MailActivityEmail;
import com.velberia.emailcommon.utility.Utility;
import com.velberia.mail.utils.Utils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

public final class ActivityHelper {
    
    private ActivityHelper() {
    }

    public static boolean openUrlInMessage(Activity activity, String url, long senderAccountId) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.putExtra(Browser.EXTRA_APPLICATION_ID, activity.getPackageName());
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        try {
            activity.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            // No applications can handle it.  Ignore.
            return false;
        }
    }

    /**
     * Debug function to turn on/off graphics acceleration
     */
    public static void debugSetWindowFlags(Activity activity) {
        if (MailActivityEmail.sDebugInhibitGraphicsAcceleration) {
            activity.getWindow().setFlags(0, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        } else {
            activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        }
    }

    public static void showSecurityHoldDialog(Activity callerActivity, long accountId) {
        Intent intent = AccountSecurity.actionUpdateSecurityIntent(callerActivity, accountId, true);
        callerActivity.startActivity(intent);
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static void setTranslucentStatus(boolean on, Activity activity) {  
        Window win = activity.getWindow();  
        WindowManager.LayoutParams winParams = win.getAttributes();  
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;  
        if (on) {  
            winParams.flags |= bits;  
        } else {  
            winParams.flags &= ~bits;  
        }  
        win.setAttributes(winParams);  
    } 
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void setTranslucentMode(boolean darkNode, Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                activity.getWindow().getDecorView()
                        .setSystemUiVisibility(SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }

            if (Utils.isRunningOnMiui()) {
                setStatusBarDarkMode(darkNode,activity);
                activity.getWindow().setStatusBarColor(darkNode ? ThemeUtils.getColorFromAttr(activity, R.attr.ActionBarBackgroundColor)
                                : ThemeUtils.getColorFromAttr(activity, R.attr.StatusBarColor));
            }
            else if (Utils.isRunningOnLenovo()) {
                setDarkStatusIcon(darkNode,activity);
                activity.getWindow().setStatusBarColor(darkNode ? ThemeUtils.getColorFromAttr(activity, R.attr.ActionBarBackgroundColor)
                                : ThemeUtils.getColorFromAttr(activity, R.attr.StatusBarColor));
            }else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                activity.getWindow().setStatusBarColor(ThemeUtils.getColorFromAttr(activity, R.attr.ActionBarBackgroundColor));
            }else{
            	activity.getWindow().setStatusBarColor(ThemeUtils.getColorFromAttr(activity, R.attr.StatusBarColor));
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void setCustomTranslucentMode(int colorId, Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                activity.getWindow().getDecorView()
                        .setSystemUiVisibility(SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }

            if (Utils.isRunningOnMiui()) {
                setStatusBarDarkMode(false,activity);
                activity.getWindow().setStatusBarColor(activity.getResources().getColor(colorId));
            }
            else if (Utils.isRunningOnLenovo()) {
                setDarkStatusIcon(false,activity);
                activity.getWindow().setStatusBarColor(activity.getResources().getColor(colorId));
            }

            else{
                activity.getWindow().setStatusBarColor(activity.getResources().getColor(colorId));
            }
        }
    }

    public static void setStatusBarDarkMode(boolean darkmode, Activity activity) {
        Class<? extends Window> clazz = activity.getWindow().getClass();
        try {
            Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            int darkModeFlag = field.getInt(layoutParams);
            Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
            extraFlagField.invoke(activity.getWindow(), darkmode ? darkModeFlag : 0, darkModeFlag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public static void setDarkStatusIcon(boolean darkmode,Activity activity){
        try {
            Window window = activity.getWindow();
            Method method = window.getClass().getMethod("romUI_setDarkStatusIcon",boolean.class);
            method.invoke(window,true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean isTransLusentStatusBar() {
         return  Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && (Utils.isRunningOnLenovo()||Utils.isRunningOnMiui());

    }

    public static void setContentPadding(Context context,View rootView){
        if (isTransLusentStatusBar()) {
            rootView.setPadding(0, (int)(Utility.dip2Px(context, 25)
                    + context.getResources().getDimension(R.dimen.custom_actionbar_height)),0,0);
            rootView.setBackgroundResource(R.color.actionbar_background_color_normal);
        }
    }
    private static final int SYSTEM_UI_FLAG_LIGHT_STATUS_BAR = 0x00002000;
    private static final int VERSION_CODES_M = 23;
    public static boolean isActivityDead(Activity activity) {
        boolean isActivityDead = activity == null || activity.isFinishing();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            isActivityDead = isActivityDead || activity.isDestroyed();
        }
        return isActivityDead;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static int getStatusBarColor(Activity activity) {
        int colorId = -1;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                activity.getWindow().getDecorView()
                        .setSystemUiVisibility(SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }

            if (Utils.isRunningOnMiui() || Utils.isRunningOnLenovo()) {
                colorId = ThemeUtils.getColorFromAttr(activity, R.attr.ActionBarBackgroundColor);
            }

            else{
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                    colorId = ThemeUtils.getColorFromAttr(activity, R.attr.ActionBarBackgroundColor);
                }else{
                    colorId = ThemeUtils.getColorFromAttr(activity, R.attr.StatusBarColor);
                }
            }
        }

        return colorId;
    }

    public static int initNavigationBarHeight(Context context) {
        int height = 0;
        boolean hasMenuKey = ViewConfiguration.get(context).hasPermanentMenuKey();
        boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
        if (!hasMenuKey && !hasBackKey) {
            Resources resources = context.getResources();
            int resourceId = resources.getIdentifier("navigation_bar_height",
                     "dimen", "android");
            height = resources.getDimensionPixelSize(resourceId);
        }
        return height;
    }


    /**
     * 控制键盘状态
     */
    public static void hideSoftInput(Activity activity){
        View v = activity.getWindow().peekDecorView();
        hideSoftInput(v, activity);
    }

    public static void hideSoftInput(View v,Context context){
        if(v == null) return;
        if(v.getWindowToken() == null) return;
        InputMethodManager imm =  (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0); //强制隐藏键盘
    }

    public static boolean isForeground(Context context, String className) {
        if(context == null || TextUtils.isEmpty(className))
            return false;

        ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(1);
        if(list != null && list.size() > 0)
        {
            ComponentName cpn = list.get(0).topActivity;
            if (className.equals(cpn.getClassName()))
                return true;
        }

        return false;
    }

}
