/*
 * Turns a rightward swipe that starts at the left screen edge into a back press on the given
 * activity, on phone layouts only. Every event must be fed here from the caller's
 * dispatchTouchEvent. ACTION_DOWN arms a velocity tracker only near the edge, ACTION_MOVE checks
 * distance and vertical speed against the thresholds, and ACTION_UP or ACTION_CANCEL releases the
 * tracker. All state is static, so one gesture at a time is tracked across every activity that
 * uses the helper.
 */
package com.velberia.mail.ui;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.VelocityTracker;

import com.velberia.email.statistics.KingsoftAgent;
import com.velberia.mail.utils.Utils;

/**
 * 仿IOS的右滑退出功能工具类
 */
public class SlideBackHelper {

    /**
     * Raw screen coordinates of the gesture start, in pixels, kept from DOWN for comparison with
     * later MOVE events.
     */
    private static float xDown;

    private static float yDown;

    private static float xMove;

    private static float yMove;

    /**
     * Non-null only while an edge-started gesture is live; its presence is what lets MOVE events
     * be evaluated at all.
     */
    private static VelocityTracker mVelocityTracker;

    //判断起始位置到屏左侧距离
    private static final int XDOWN_MAX = 35;

    // 判定为右滑的最小水平距离
    private static final int XDISTANCE_MIN = 200;

    // 判定为右滑的最大垂直距离
    private static final int YDISTANCE_MIN = 100;

    // y轴最大滑动速度，y轴的速度<YSPEED_MIN才有效
    private static final int YSPEED_MIN = 1000;


    /**
     * 必须在dispatchTouchEvent中使用
     *
     * @param event
     */
    public static boolean dispatchTouchEvent(Activity activity, MotionEvent event) {
        boolean change = false;
        if (activity == null || Utils.useTabletUI(activity.getResources())) {
            return change;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Any tracker left over from an earlier gesture is dropped first. A DOWN away from
                // the edge therefore leaves no tracker, and the whole gesture is ignored.
                recycleVelocityTracker();
                xDown = event.getRawX();
                yDown = event.getRawY();
                // 在屏幕左边缘附近按下才开始有效的滑动事件
                if (xDown < XDOWN_MAX) {
                    createVelocityTracker(event);
                }
                break;

            case MotionEvent.ACTION_MOVE:
                if (mVelocityTracker != null) {
                    mVelocityTracker.addMovement(event);
                    xMove = event.getRawX();
                    yMove = event.getRawY();
                    // 滑动的距离
                    int distanceX = (int) (xMove - xDown);
                    int distanceY = (int) (yMove - yDown);

                    // 获取顺时速度
                    int ySpeed = getScrollVelocity();

                    // 关闭Activity需满足以下条件：
                    // 1.x轴滑动的距离>XDISTANCE_MIN
                    // 2.y轴滑动的距离在YDISTANCE_MIN范围内
                    // 3.y轴上属于直线滑动(速度<YSPEED_MIN)
                    if (distanceX > XDISTANCE_MIN && (distanceY < YDISTANCE_MIN
                            && distanceY > -YDISTANCE_MIN && ySpeed < YSPEED_MIN)) {
                        if (activity instanceof MailActivity) {
                            KingsoftAgent.onEventHappened("WPSMAIL_CON_23");
                        }
                        activity.onBackPressed();
                        // Clearing the state and recycling the tracker here means later MOVEs of
                        // the same gesture find no tracker, so back fires at most once per swipe.
                        resetStaticData();
                        recycleVelocityTracker();
                        change = true;
                    }
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                recycleVelocityTracker();
                break;
        }

        // True only when this event caused a back press.
        return change;
    }

    private static void resetStaticData() {
        xDown = 0;
        yDown = 0;
        xMove = 0;
        yMove = 0;
    }

    /**
     * 创建VelocityTracker对象
     * @param event
     */
    private static void createVelocityTracker(MotionEvent event) {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        // The DOWN event is added right away so the computed velocity includes the start of the
        // gesture.
        mVelocityTracker.addMovement(event);
    }

    /**
     * 回收VelocityTracker对象
     */
    private static void recycleVelocityTracker() {
        if (mVelocityTracker != null) {
            // The field is nulled after recycle so the tracker is not reused once it has been
            // returned to the pool.
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    /**
     * 获取手指在屏幕上的y轴滑动速度
     *
     * @return abs 滑动速度
     */
    private static int getScrollVelocity() {
        int abs = 0;
        // Without a tracker the speed is reported as 0.
        if (mVelocityTracker != null) {
            // 1000表示以每秒的像素数计算
            mVelocityTracker.computeCurrentVelocity(1000);
            // Only the vertical component is used, made absolute so upward and downward drift are
            // treated the same.
            int velocity = (int) mVelocityTracker.getYVelocity();
            abs = Math.abs(velocity);
        }
        return abs;
    }
}
