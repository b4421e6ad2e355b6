/*
 * Shows debug stats in floating overlay windows: at most one mini and one normal window, each held
 * in a static field, plus a bounded history of recent stat keys. showStat records each stat, then
 * either creates the mini window or pushes the new data into it. The two views call back into the
 * show and hide methods to swap windows. A null view field means that window is off screen, so the
 * show methods check it first and the hide methods clear it after removeView. Layout params and
 * the WindowManager are built once and reused, so a reopened mini window comes back where it was
 * last dragged.
 */
package com.velberia.ksostatdebug;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.velberia.email.R;
import com.velberia.email.logger.LogUtils;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

public class FloatWindowManager {

    /**
     * 小悬浮窗View的实例
     */
    private static FloatWindowMiniView miniView;

    /**
     * mini悬浮窗的参数
     */
    private static LayoutParams miniParams;

    /**
     * normal悬浮窗View的实例
     */
    private static FloatWindowNormalView normalView;

    /**
     * normal悬浮窗View的参数
     */
    private static LayoutParams normalParams;

    /**
     * Bundle keys for a stat's key, value and type strings: StatAssistant.logStat writes them, and
     * buildStatLabel and the views read them.
     */
    public static String statKey = "stat_key";
    public static String statValue = "stat_value";
    public static String statType = "stat_type";

    /**
     * Directory name whose presence StatAssistant.isDebugDirExists checks under the public
     * Downloads path.
     */
    public static String statDir = "statfile5bf0187a2c";// stat调试目录名

    /**
     * 最近记录的stat,是个链表，最多存10个
     */
    public static LinkedList<Map<String, String>> recentStats = new LinkedList<Map<String, String>>();

    /**
     * 用于存储stat的最大数据量
     */
    public static int maxRecentStats = 10;

    /**
     * Filled by getWindowManager from the first context passed in, then shared by every add and
     * remove call.
     */
    private static WindowManager windowManager;


    public FloatWindowManager() {

    }

    /**
     * Starts with the key and appends "-value" and "-type" only when those strings are non-empty,
     * so key "open", value "" and type "click" give "open-click". Java string concatenation turns
     * a null key into the text "null" once anything is appended; with no value or type, a null key
     * returns null.
     */
    public static String buildStatLabel(Bundle aStatBundle) {
        String statLabel = aStatBundle.getString(statKey);
        if (!TextUtils.isEmpty(aStatBundle.getString(statValue))) {
            statLabel += "-";
            statLabel += aStatBundle.getString(statValue);
        }
        if (!TextUtils.isEmpty(aStatBundle.getString(statType))) {
            statLabel += "-";
            statLabel += aStatBundle.getString(statType);
        }
        return statLabel;
    }

    public static void showStat(Context context, Bundle aStatBundle) {
        // Recording comes first, so the stat enters the history even if no window can be opened.
        recordStat(aStatBundle);
        // 如果当前已经有悬浮窗显示，则直接更新数据
        if (!isAnyWindowShown()){
            showMiniWindow(context, aStatBundle);
        }else if (isAnyWindowShown()) {
            // When only the normal window is up, miniView is null and updateMiniWindow just logs
            // an error; the stat is still in recentStats but the open normal window does not
            // change.
            updateMiniWindow(aStatBundle);
        }
    }

    /**
     * 创建并显示一个小悬浮窗。如果小悬浮窗已经存在，则什么也不做。
     *
     * @param context 用于加载布局。
     */
    public static void showMiniWindow(final Context context, Bundle aStatBundle) {
        // If the mini view already exists this does nothing and the bundle is ignored; new data
        // goes through updateMiniWindow instead.
        if (miniView == null) {
            try{
                WindowManager tmpWindowManager = getWindowManager(context);
                // The display size matters only the first time miniParams is built, because the
                // params are kept afterwards.
                int screenWidth = tmpWindowManager.getDefaultDisplay().getWidth();
                int screenHeight = tmpWindowManager.getDefaultDisplay().getHeight();
                miniView = new FloatWindowMiniView(context, aStatBundle);
                if (miniParams == null) {
                    miniParams = new LayoutParams();
                    // 设置悬浮窗在右侧显示
                    miniParams.x = screenWidth;
                    // With LEFT|TOP gravity, x at the full width and y at half the height aim the
                    // top-left corner at the right edge, mid-height: a 1080x1920 display gives
                    // (1080, 960).
                    miniParams.y = screenHeight / 2;
                    // addView below can throw, for example when the app may not draw overlays; the
                    // catch clears miniView and shows a toast.
                    miniParams.type = LayoutParams.TYPE_PHONE;
                    miniParams.format = PixelFormat.RGBA_8888;
                    // NOT_TOUCH_MODAL sends touches outside the window to the windows behind it,
                    // and NOT_FOCUSABLE leaves key input with the app underneath.
                    miniParams.flags = LayoutParams.FLAG_NOT_TOUCH_MODAL
                            | LayoutParams.FLAG_NOT_FOCUSABLE;
                    miniParams.gravity = Gravity.LEFT | Gravity.TOP;
                    // These static sizes are set by the FloatWindowMiniView constructor, so the
                    // view must be built before the params.
                    miniParams.width = FloatWindowMiniView.viewWidth;
                    miniParams.height = FloatWindowMiniView.viewHeight;

                }
                // The view holds this same params object, so its drags change miniParams and the
                // window reopens at the dragged spot.
                miniView.setParams(miniParams);
                tmpWindowManager.addView(miniView, miniParams);
            } catch (Exception ex) {
                ex.printStackTrace();
                // Clearing the field lets isAnyWindowShown report false and lets a later call try
                // again.
                miniView = null;
                Toast.makeText(context,R.string.open_float_window_permission,Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * 将mini小悬浮窗从屏幕上移除。
     *
     * @param context 用于获取 WindowManager。
     */
    public static void hideMiniWindow(Context context) {
        if (miniView != null) {
            WindowManager tmpWindowManager = getWindowManager(context);
            tmpWindowManager.removeView(miniView);
            miniView = null;
        }
    }


    /**
     * 展示大悬浮窗
     */
    public static void showNormalWindow(Context context, Bundle statBundle) {
        if (normalView == null) {
            try {
                WindowManager tmpWindowManager = getWindowManager(context);
                int screenWidth = tmpWindowManager.getDefaultDisplay().getWidth();
                int screenHeight = tmpWindowManager.getDefaultDisplay().getHeight();
                normalView = new FloatWindowNormalView(context, statBundle);
                if (normalParams == null) {
                    normalParams = new LayoutParams();
                    // Centres the window horizontally and places it a quarter of the way down: a
                    // width of 1080 and a view width of 600 give x = 540 - 300 = 240, and a height
                    // of 1920 gives y = 480.
                    normalParams.x = screenWidth / 2 - FloatWindowNormalView.mViewWidth / 2;
                    normalParams.y = screenHeight / 4;
                    normalParams.type = LayoutParams.TYPE_PHONE;
                    normalParams.flags = LayoutParams.FLAG_NOT_TOUCH_MODAL
                            | LayoutParams.FLAG_NOT_FOCUSABLE;
                    normalParams.format = PixelFormat.RGBA_8888;
                    normalParams.gravity = Gravity.LEFT | Gravity.TOP;
                    normalParams.width = FloatWindowNormalView.mViewWidth;
                    normalParams.height = FloatWindowNormalView.mViewHeight;
                }
                tmpWindowManager.addView(normalView, normalParams);
            }catch (Exception ex) {
                ex.printStackTrace();
                // On failure only the stack trace is printed; unlike the mini window, no toast is
                // shown.
                normalView = null;
            }
        }
    }

    /**
     * 将大悬浮窗从屏幕上移除。
     *
     * @param context 用于获取 WindowManager。
     */
    public static void hideNormalWindow(Context context) {
        if (normalView != null) {
            WindowManager tmpWindowManager = getWindowManager(context);
            tmpWindowManager.removeView(normalView);
            normalView = null;
        }
    }

    /**
     * 记录日志
     */
    public static void recordStat(Bundle aStatBundle) {
        // The oldest entry is dropped when the list is full, so with maxRecentStats = 10 it keeps
        // the ten latest stats.
        if (recentStats.size() == maxRecentStats) {
            recentStats.removeFirst();
        }
        // Each entry is a one-pair map from the current millis, as text, to the stat key;
        // FloatWindowNormalView reads that single pair back as its time and key columns.
        Map<String, String> statMap = new HashMap<String, String>();
        statMap.put(String.valueOf(System.currentTimeMillis()), aStatBundle.getString(statKey));
        recentStats.add(statMap);
    }


    /**
     * 更新mini悬浮窗的内存展示
     */
    public static void updateMiniWindow(Bundle aStatBundle) {
        if (miniView != null && aStatBundle != null) {
            miniView.updateStatBundle(aStatBundle);
            TextView statDispView  = (TextView) miniView.findViewById(R.id.statDispTv);
            String statLabel = buildStatLabel(aStatBundle);
            // The text is set and the background colour moved on only when the label changes, so
            // repeating the same stat does not change the colour.
            if (!TextUtils.equals(statDispView.getText().toString(), statLabel)) {
                statDispView.setText(statLabel);
                miniView.changeBgColorCircularly();
            }
        } else {
            LogUtils.e("FloatWindowManager", "window or bundle data empty, return!");
        }

    }

    /**
     * @return 如果小悬浮窗或者大悬浮窗已经在显示，则返回true，否则返回false。
     */
    public static boolean isAnyWindowShown() {
        // Tracks only the static view fields, so a failed addView, which clears its field, counts
        // as not shown.
        return miniView != null || normalView != null;
    }
    

    /**
     * 如果WindowManager还未创建，则创建一个新的WindowManager返回。否则返回当前已创建的WindowManager。
     *
     * @param context 用于获取 WindowManager。
     * @return WindowManager的实例，用于控制在屏幕上添加或移除悬浮窗。
     */
    private static WindowManager getWindowManager(Context context) {
        if (windowManager == null) {
            // The window service of whichever context arrives first is cached and returned for all
            // later calls.
            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        }
        return windowManager;
    }


}
