/*
 * Closes the host activity when the user swipes right from near the left edge of the screen.
 * ACTION_DOWN records the raw start point, and every event is fed into a VelocityTracker. Each
 * ACTION_MOVE checks the distance, the horizontal speed and the vertical drift against the limits
 * below, and fires at most once per gesture, guarded by isBacking. ACTION_UP clears the guard and
 * releases the tracker. Once a swipe fires, onTouch returns true from then on, because this class
 * never resets mNotDispatchTouchEvent.
 */
package com.velberia.circle.view;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;

import com.velberia.feedback.FeedbackHomeActivity;

public class SlidingBackTouchLisenter implements View.OnTouchListener {
	/**
	 * 记录手指按下时的横坐标。
	 */
	private float xDown;

	/**
	 * 记录手指移动时的横坐标。
	 */
	private float xMove;

	/**
	 * 用于计算手指滑动的速度。
	 */
	private VelocityTracker mVelocityTracker;

	/**
	 * 记录手指按下时的纵坐标。
	 */
	private float yDown;

	/**
	 * 记录手指移动时的纵坐标。
	 */
	private float yMove;

	/**
	 * 当前Activity的实例。
	 */
	private Activity mActivity;

	/**
	 * 滑动的最小距离
	 */
	private final static int XDISTANCE_MIN = 150;

	/**
	 * 手指在Y轴上滑动的最大距离
	 */
	private final static int YDISTANCE_MAX = 150;
	/**
	 * 手指按下时的横坐标须小于该值才响应滑动返回
	 */
	private final static int X_BEGIN = 300;

	/**
	 * 手指在X轴上滑动的最小速率
	 */
	private final static int XSPEED_MIN = 200;

	/**
	 * 是否相应滑动返回事件
	 */
	public boolean isBacking;
	
	/**
	 * Value returned from every onTouch call, where true tells the view the event is consumed; it
	 * is set by the constructor or by a fired swipe.
	 */
	public boolean mNotDispatchTouchEvent;
	
	/**
	 * Optional callback whose resetStatus runs each time a swipe fires; it stays null with the
	 * other constructors.
	 */
	private onIsBackingTrue isBackingTrueLisenter;

	public SlidingBackTouchLisenter(Activity activity) {
		mActivity = activity;
	}

	public SlidingBackTouchLisenter(Activity activity, onIsBackingTrue isBackingTrueLisenter) {
		mActivity = activity;
		this.isBackingTrueLisenter = isBackingTrueLisenter;
	}
	
	public SlidingBackTouchLisenter(Activity activity, boolean notDispatchEvent) {
		mActivity = activity;
		mNotDispatchTouchEvent = notDispatchEvent;
	}
 
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Every event, including ACTION_DOWN, is added so that the velocity covers the whole
		// gesture.
		createVelocityTracker(event);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			xDown = event.getRawX();
			yDown = event.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			xMove = event.getRawX();
			yMove = event.getRawY();
			// 滑动的距离
			int distanceX = (int) (xMove - xDown);
			int distaceY = (int) (yMove - yDown);
			// 获取顺时速度
			int xSpeed = getScrollVelocity();
			// 当滑动的距离大于我们设定的最小距离，且滑动的瞬间速度大于我们设定的速度时，返回到上一个activity

			if (!isBacking && xDown < X_BEGIN && distanceX > XDISTANCE_MIN && xSpeed > XSPEED_MIN && Math.abs(distaceY) < YDISTANCE_MAX) {
				// Example: down at rawX 100 and a move to rawX 260 with 40 px of vertical drift
				// gives distanceX 160 > 150, drift 40 < 150 and start 100 < 300, so the swipe
				// fires if the speed exceeds 200 px/s; a swipe that starts at rawX 350 never
				// fires.
				finish();
				isBacking = true;
				if (isBackingTrueLisenter != null) {
					isBackingTrueLisenter.resetStatus();
				}
				mNotDispatchTouchEvent = true;
			}

			break;
		case MotionEvent.ACTION_UP:
			// Only ACTION_UP rearms the swipe and recycles the tracker, so the next ACTION_DOWN
			// obtains a fresh one.
			isBacking = false;
			recycleVelocityTracker();
			break;
		default:
			break;
		}
		return mNotDispatchTouchEvent;
	}

	/**
	 * FeedbackHomeActivity is closed through its own back handling, and any other activity is
	 * finished directly.
	 */
	private void finish() {
		if (mActivity instanceof FeedbackHomeActivity) {
			mActivity.onBackPressed();
		} else {
			mActivity.finish();
		}
	}

	/**
	 * 创建VelocityTracker对象，并将触摸content界面的滑动事件加入到VelocityTracker当中。
	 * 
	 * @param event
	 *            content界面的滑动事件
	 */
	private void createVelocityTracker(MotionEvent event) {
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(event);
	}

	/**
	 * 回收VelocityTracker对象。
	 */
	private void recycleVelocityTracker() {
		if (mVelocityTracker != null) {
			mVelocityTracker.recycle();
			mVelocityTracker = null;
		}
	}

	/**
	 * 获取手指在content界面滑动的顺时速度
	 * 
	 * @return 滑动速度，以每秒钟移动了多少像素值为单位。
	 */
	private int getScrollVelocity() {
		// 1000 sets the unit to pixels per second; the absolute value ignores direction, which the
		// distanceX > 0 check enforces instead.
		mVelocityTracker.computeCurrentVelocity(1000);
		int velocity = (int) mVelocityTracker.getXVelocity();
		return Math.abs(velocity);
	}
	
	private boolean shouldDispatchTouchEvent() {
		if (mActivity instanceof FeedbackHomeActivity) {
			return true;
		} else {
			return false;
		}
	}
	
	public interface onIsBackingTrue {
		void resetStatus();
	}
}
