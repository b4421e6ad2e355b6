/*
 * A draggable overlay view showing the current stat label. ACTION_DOWN records where the finger
 * touched, inside the view and on screen; ACTION_MOVE moves the window so that point stays under
 * the finger; an ACTION_UP at the exact starting point counts as a tap and swaps to the normal
 * window through FloatWindowManager. setParams must be called before any drag, because
 * updateViewPosition writes into those params. The manager calls changeBgColorCircularly each time
 * the label changes, cycling four colours.
 */
package com.velberia.ksostatdebug;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velberia.email.R;

import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * mini悬浮窗
 * 小悬浮窗可以拖动，因此这里没有设置点击事件的监听器，而是在onTouchEvent()中处理触摸事件：
 * 拖动时更新悬浮窗的位置，单击时切换到normal悬浮窗。
 */
public class FloatWindowMiniView extends LinearLayout {

    private static final int DBL_CLICK_INTERVAL = 300;
    //记录小悬浮窗的宽度
    public static int viewWidth;
    //记录小悬浮窗的高度
    public static int viewHeight;
    //记录系统状态栏的高度
    private static int statusBarHeight;
    //用于更新小悬浮窗的位置
    private WindowManager windowManager;
    //小悬浮窗的参数
    private WindowManager.LayoutParams mParams;
    //记录当前手指位置在屏幕上的横坐标值
    private float xInScreen;
    //记录当前手指位置在屏幕上的纵坐标值
    private float yInScreen;
    //记录手指按下时在屏幕上的横坐标的值
    private float xDownInScreen;
    //记录手指按下时在屏幕上的纵坐标的值
    private float yDownInScreen;
    //记录手指按下时在小悬浮窗的View上的横坐标的值
    private float xInView;
    //记录手指按下时在小悬浮窗的View上的纵坐标的值
    private float yInView;
    private TextView mDisplayView;//检测stat
    private Bundle mStatBundle;//  stat的bundle数据
    /**
     * A static list shared by all instances and rebuilt by each constructor; colorIndex is per
     * instance and starts at 0.
     */
    private static ArrayList<Integer> bgColor = new ArrayList<Integer>();// 颜色数组
    private int colorIndex = 0; // 颜色索引

    public FloatWindowMiniView(Context context, Bundle aStatBundle) {
        super(context);
        windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        LayoutInflater.from(context).inflate(R.layout.float_window_mini, this);
        View view = findViewById(R.id.small_window_layout);
        // Each construction overwrites these static sizes with the layout's declared width and
        // height, not measured ones; FloatWindowManager reads them right after constructing the
        // view.
        viewWidth = view.getLayoutParams().width;
        viewHeight = view.getLayoutParams().height;
        mStatBundle = aStatBundle;
        mDisplayView = (TextView)findViewById(R.id.statDispTv);
        mDisplayView.setText(FloatWindowManager.buildStatLabel(mStatBundle));
        initBgColor();
    }

    public void initBgColor(){
        bgColor.clear();
        bgColor.add(R.color.float_window_color1);
        bgColor.add(R.color.float_window_color2);
        bgColor.add(R.color.float_window_color3);
        bgColor.add(R.color.float_window_color4);
    }

    // 在小悬浮窗里循环切换颜色
    public void changeBgColorCircularly(){
        // With four colours the index runs 1, 2, 3, 0, 1, and so on, so the first change skips the
        // colour at index 0.
        colorIndex++;
        if(colorIndex >= bgColor.size()){
            colorIndex %= bgColor.size();
        }
        setBackgroundColor(getResources().getColor(bgColor.get(colorIndex)));
    }

    public void updateStatBundle(Bundle aStatBundle){
        // Keeping the newest bundle makes a tap open the normal window with the latest stat rather
        // than the one the view was created with.
        mStatBundle = aStatBundle;
    }

    /**
     * 手指按下与抬起的位置相同时视为单击
     */
    public boolean isClick(){
        // Uses exact float equality, so any movement reported between down and up makes the
        // gesture a drag and not a tap.
        return xDownInScreen == xInScreen && yDownInScreen == yInScreen;
    }

    /**
     * 用于接收触屏事件
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                //手指按下时记录必要数据,纵坐标的值都需要减去状态栏高度
                xInView = event.getX();
                yInView = event.getY();
                // The down and current positions get the same values here, so a tap with no MOVE
                // events still passes isClick.
                xDownInScreen = event.getRawX();
                yDownInScreen = event.getRawY() - getStatusBarHeight();
                xInScreen = event.getRawX();
                yInScreen = event.getRawY() - getStatusBarHeight();
                break;
            case MotionEvent.ACTION_MOVE:
                xInScreen = event.getRawX();
                yInScreen = event.getRawY() - getStatusBarHeight();
                // 手指移动的时候更新小悬浮窗的位置
                updateViewPosition();
                break;
            case MotionEvent.ACTION_UP:
                if (isClick()) {
                    switchToNormalFloatWindow();
                }
                break;
        }
        // Returning true consumes every event, which keeps MOVE and UP events coming to this view.
        return true;
    }

    public void setParams(WindowManager.LayoutParams params) {
        mParams = params;
    }

    /**
     * 更新小悬浮窗在屏幕中的位置。
     */
    private void updateViewPosition() {
        // The window's top-left is the finger's screen position minus where the finger landed
        // inside the view: a finger at (500, 800) that touched (20, 10) in the view puts the
        // window at (480, 790).
        mParams.x = (int) (xInScreen - xInView);
        mParams.y = (int) (yInScreen - yInView);
        windowManager.updateViewLayout(this, mParams);
    }

    /**
     * 将小悬浮窗切换到normal悬浮窗。
     */
    private void switchToNormalFloatWindow() {

        FloatWindowManager.showNormalWindow(getContext(), mStatBundle);
        // This view removes itself here, after the normal window has been requested; it is removed
        // even if showNormalWindow fails.
        FloatWindowManager.hideMiniWindow(getContext());
    }

    /**
     * 用于获取状态栏的高度。
     *
     * @return 返回状态栏高度的像素值。
     */
    private int getStatusBarHeight() {
        // Zero means not read yet: the code reflects on the internal dimen class for the
        // status_bar_height id and turns it into pixels. If that fails the value stays 0, so y
        // goes unadjusted and the lookup runs again on each touch event.
        if (statusBarHeight == 0) {
            try {
                Class<?> c = Class.forName("com.android.internal.R$dimen");
                Object o = c.newInstance();
                Field field = c.getField("status_bar_height");
                int x = (Integer) field.get(o);
                statusBarHeight = getResources().getDimensionPixelSize(x);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return statusBarHeight;
    }

}
