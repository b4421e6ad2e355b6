/*
 * A WebView that hosts a top and a bottom child view over the message body and moves the top view
 * with horizontal scroll and the bottom view to the end of the scaled content. It also asks page
 * script to reserve matching div heights whenever the zoom changes. Touch dispatch hit-tests both
 * children in content coordinates and replays a short tap into the child where it began, then
 * passes the event on to the WebView. Key events also reach the top view, and attach, detach and
 * focus changes register or remove the view with TranslationManager.
 */
package com.velberia.mail.browse;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Toast;

import com.velberia.email.R;
import com.velberia.email.logger.LogUtils;
import com.velberia.emailcommon.utility.ToastUtils;
import com.velberia.mail.ui.liststate.MessageWebViewController;
import com.velberia.translate.TranslationManager;

public class MessageWebView extends WebView {
	public static final int WEBVIEW_FINISHED = 1;
	public static final int WEBVIEW_UNFINISHD = 0;

	private MessageWebViewController mController;

	/**
	 * Set by a single-finger down inside the top or bottom area. While it is set, an up within
	 * touch slop counts as a tap. It is cleared on up in onTouchEvent, on a multi-finger move and
	 * after a replayed tap.
	 */
	private boolean mInterceptMotionMove = false;
	/**
	 * Raw view coordinates of that down, not shifted by scroll; reset to -1 once the tap is
	 * abandoned or replayed.
	 */
	private float mInterceptPosX;
	private float mInterceptPosY;

	/**
	 * Records which area the down hit, so a tap is replayed only when the up lands in that same
	 * area.
	 */
	private boolean mContainedInTop = false;
	private boolean mContainedInBottom = false;
	private View mTopViewRoot;
	private View mInviteView;

	private View mBottomViewRoot;

	/**
	 * Last scale given to adjustDivHeightWhenScaling; onTouchEvent compares against it so heights
	 * are resent only when the zoom really changed.
	 */
	private float mTempScale;

	public boolean isDestory = false;

	/**
	 * Set from outside and cleared by the next ACTION_DOWN in onTouchEvent, so it covers at most
	 * one gesture.
	 */
	private boolean mSkipOnceClickInBottomView = false;
	private int currentPageWebViewFinished = 0;

	@SuppressLint("NewApi")
	public MessageWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mController = new MessageWebViewController(context, this);
	}

	public MessageWebView(Context context) {
		this(context, null, -1);
	}

	public MessageWebView(Context context, AttributeSet attrs) {
		this(context, attrs, -1);
	}

	/**
	 * Sets the top view's left edge to scrollX. The bottom view gets the same horizontal move and
	 * is shifted vertically so its bottom edge sits at contentHeight * scale. Example: content
	 * 1000, scale 1.5, height 200, top 1100 gives offset 1500 - 200 - 1100 = 200, moving the top
	 * to 1300.
	 */
	private void adjustTitlePos() {
		if (mTopViewRoot != null) {
			int deltX = getScrollX() - mTopViewRoot.getLeft();
			mTopViewRoot.offsetLeftAndRight(deltX);
		}
		if (mBottomViewRoot != null) {
			int deltX = getScrollX() - mBottomViewRoot.getLeft();
			int adjustMarginBottom = (int) (getContentHeight() * getScale()
					- mBottomViewRoot.getHeight() - mBottomViewRoot.getTop());
			mBottomViewRoot.offsetLeftAndRight(deltX);
			mBottomViewRoot.offsetTopAndBottom(adjustMarginBottom);
		}
	}

	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
		// Repositions here only when the top view lags left of the scroll position; computeScroll
		// handles every other case.
		if (child == mTopViewRoot && getScrollX() - mTopViewRoot.getLeft() > 0) {
			adjustTitlePos();

		}
		return super.drawChild(canvas, child, drawingTime);
	}

	@Override
	public void computeScroll() {
		super.computeScroll();
		adjustTitlePos();

	}

	@Override
	public void addView(View child, ViewGroup.LayoutParams params) {
		super.addView(child, params);
		// Children are recognised by id, and the invite view is looked up inside the top view.
		if (child.getId() == R.id.webview_top) {
			mTopViewRoot = child;
			mInviteView = mTopViewRoot.findViewById(R.id.invite_view);
		} else if (child.getId() == R.id.webview_bottom) {
			mBottomViewRoot = child;
		}
	}

	/**
	 * Adjust div height when scaling.
	 *
	 * @param aScale
	 *            the scale
	 */
	public void adjustDivHeightWhenScaling(float aScale) {
		// The scale is recorded even when neither child exists yet.
		mTempScale = aScale;
		if (mTopViewRoot != null) {
			adjustTopDiv(aScale);
		}
		if (mBottomViewRoot != null) {
			adjustBottomDiv(aScale);
		}
	}

	private void adjustBottomDiv(float aScale) {
		// Dividing the pixel height by the scale turns it into page units. Example: 300 px at
		// scale 1.5 sends adjustBottomDivHei(200). A scale of zero or less is skipped, so no
		// division by zero can happen. computeScroll then repositions the children.
		if (aScale > 0) {
			String js_template = "javascript:adjustBottomDivHei(%s);";
			StringBuilder builder = new StringBuilder();
			builder.append((int) (mBottomViewRoot.getHeight() / aScale));
			String height = builder.toString();
			String js = String.format(js_template, height);
			ToastUtils.executeScript(this, js);
			computeScroll();
		}
	}

	private void adjustTopDiv(float aScale) {
		// Same conversion as adjustBottomDiv, applied to the top view.
		if (aScale > 0) {
			String js_template = "javascript:adjustTopDivHei(%s);";
			StringBuilder builder = new StringBuilder();
			builder.append((int) (mTopViewRoot.getHeight() / aScale));
			String height = builder.toString();
			String js = String.format(js_template, height);
			ToastUtils.executeScript(this, js);
			computeScroll();
		}
	}

	public void updateTopArea() {
		// Uses the current scale but leaves mTempScale unchanged.
		adjustTopDiv(getScale());
	}

	public void updateBottomArea() {
		adjustBottomDiv(getScale());
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mSkipOnceClickInBottomView && event.getAction() == MotionEvent.ACTION_DOWN) {
			setSkipOnceClickInBottomView(false);
		}

		boolean result = super.onTouchEvent(event);

		// Runs after dispatchTouchEvent, which has already had its chance to replay the tap, so
		// this only ends the intercept state.
		if (isInterceptMotionMove() && event.getAction() == MotionEvent.ACTION_UP) {
			setInterceptMotionMove(false);
		}
		// Two or more pointers mean a possible pinch; heights are resent when the scale moved by
		// more than 0.001.
		if (event.getPointerCount() >= 2) {
			if (Math.abs(mTempScale - getScale()) > 0.001f) {
				adjustDivHeightWhenScaling(getScale());
			}
		}
		return result;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		super.onInterceptTouchEvent(event);
		// Returning true keeps normal dispatch from reaching the children. They get events only
		// through the explicit forwarding in dispatchTouchEvent.
		return true;
	}

	@SuppressLint("NewApi")
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean result = super.dispatchKeyEvent(event);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// From KITKAT up, key events are also sent to the top view; its result is ignored.
			mTopViewRoot.dispatchKeyEvent(event);
		}
		return result;
	}

	/*
	 * Taps inside the top or bottom area are forwarded to those views,
	 * while the event always continues to the WebView itself.
	 */
	@SuppressLint("NewApi")
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {

		int x = (int) event.getX();
		int y = (int) event.getY();
		// Adding the scroll offset puts the point in content coordinates, the same space as the
		// children's hit rects.
		x += this.getScrollX();
		y += this.getScrollY();

		Rect rect = new Rect();
		// The top, bottom and invite views are read directly, so they must have been set through
		// addView before the first touch.
		mTopViewRoot.getHitRect(rect);

		Rect bottomRect = new Rect();
		mBottomViewRoot.getHitRect(bottomRect);

		boolean inTopRange = rect.contains(x, y);
		boolean inBottomRange = bottomRect.contains(x, y);
		boolean inInviteRange = false;

		Rect inviteRect = new Rect();
		mInviteView.getHitRect(inviteRect);
		inInviteRange = inviteRect.contains(x, y);

		// Moves outside the top area, cancels and secondary pointer downs go to the top view
		// wherever they land.
		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			if (mTopViewRoot != null && !inTopRange) {
				mTopViewRoot.dispatchTouchEvent(event);
			}
		}
		if (event.getAction() == MotionEvent.ACTION_CANCEL) {
			if (mTopViewRoot != null) {
				mTopViewRoot.dispatchTouchEvent(event);
			}
		}
		if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_DOWN) {
			if (mTopViewRoot != null ) {
				mTopViewRoot.dispatchTouchEvent(event);
			}
		}

		if (inTopRange || inBottomRange) {

			// 基本上上第一次触摸屏幕(手指按下的时候DOWN)
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				if (event.getPointerCount() == 1) {
					mInterceptPosX = event.getX();
					mInterceptPosY = event.getY();
					setInterceptMotionMove(true);

					// The down goes to the top view unchanged, in raw coordinates, unless it falls
					// inside the invite view.
					if (mTopViewRoot != null && !inInviteRange) {
						mTopViewRoot.dispatchTouchEvent(event);
					}
					mContainedInTop = inTopRange;
					mContainedInBottom = inBottomRange;
				}
			}
			if (event.getAction() == MotionEvent.ACTION_MOVE) {
				// 处理多只手指的情况,主要针对多只手指触屏的多点操作如双指缩放等
				if (event.getPointerCount() > 1) {
					if (mTopViewRoot != null) {
						mTopViewRoot.dispatchTouchEvent(event);
					}

					setInterceptMotionMove(false);
					mContainedInTop = false;
					mContainedInBottom = false;

					mInterceptPosX = -1;
					mInterceptPosY = -1;
				}

			}
			// 当触屏操作为手指（唯一）提离屏幕时
			if (isInterceptMotionMove() && event.getAction() == MotionEvent.ACTION_UP
					&& event.getPointerCount() == 1) {
				int slop = ViewConfiguration.get(this.getContext()).getScaledTouchSlop();
				// Both axes must move less than the slop. Example: with slop 24, a down at
				// (100,50) and an up at (110,60) count as a tap.
				if (Math.abs(event.getX() - mInterceptPosX) < slop
						&& Math.abs(event.getY() - mInterceptPosY) < slop) {
					if (inTopRange && mContainedInTop) {
						int originalAction = event.getAction();
						event.setAction(MotionEvent.ACTION_DOWN);
						// Subtracting (child position - scroll) gives child-local coordinates. The
						// child gets a synthetic down followed by the real up, and the location is
						// then restored for the WebView.
						event.setLocation(event.getX() - (mTopViewRoot.getX() - getScrollX()),
								event.getY() - (mTopViewRoot.getY() - getScrollY()));
						mTopViewRoot.dispatchTouchEvent(event);
						event.setAction(originalAction);
						mTopViewRoot.dispatchTouchEvent(event);
						event.setLocation(event.getX() + (mTopViewRoot.getX() - getScrollX()),
								event.getY() + (mTopViewRoot.getY() - getScrollY()));
						setInterceptMotionMove(false);
						mContainedInTop = false;
						mInterceptPosX = -1;
						mInterceptPosY = -1;
					}
					if (inBottomRange && mContainedInBottom) {
						int originalAction = event.getAction();
						event.setAction(MotionEvent.ACTION_DOWN);
						// Example: bottom view at y 1200, scrollY 1000, raw y 250 gives content y
						// 1250 and local y 250 - (1200 - 1000) = 50.
						event.setLocation(event.getX() - (mBottomViewRoot.getX() - getScrollX()),
								event.getY() - (mBottomViewRoot.getY() - getScrollY()));
						mBottomViewRoot.dispatchTouchEvent(event);
						event.setAction(originalAction);
						mBottomViewRoot.dispatchTouchEvent(event);
						event.setLocation(event.getX() + (mBottomViewRoot.getX() - getScrollX()),
								event.getY() + (mBottomViewRoot.getY() - getScrollY()));
						setInterceptMotionMove(false);
						mContainedInBottom = false;
						mInterceptPosX = -1;
						mInterceptPosY = -1;
					}
				}
			}
		}

		super.dispatchTouchEvent(event);

		// Always reports the event as handled, whatever the WebView returned.
		return true;
	}

	public boolean isInterceptMotionMove() {
		return mInterceptMotionMove;
	}

	public synchronized void setInterceptMotionMove(boolean aInterceptMotionMove) {
		mInterceptMotionMove = aInterceptMotionMove;
	}

	public void setSkipOnceClickInBottomView(boolean aFlag) {
		mSkipOnceClickInBottomView = aFlag;
	}

	public boolean isSkipOnceClickInBottomView() {
		return mSkipOnceClickInBottomView;
	}

    @TargetApi(19)
    @Override
    public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding,
            String historyUrl) {
        // Only data longer than 300000 characters is guarded. On OutOfMemoryError a toast is shown
        // and the first 300000 characters are loaded instead. No data (a body not loaded yet) goes
        // to the web view as it is.
        if (data == null || data.length() <= 300000) {
            super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
        } else {
            try {
                super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
            } catch (OutOfMemoryError error) {
                // If the shortened retry below also throws, that error is not caught here.
                LogUtils.w(error, "Webview load data out of memory");
                ToastUtils.showToast(getContext(), R.string.mail_body_turncated,
                        Toast.LENGTH_SHORT);
                super.loadDataWithBaseURL(baseUrl, data.substring(0, 300000), mimeType, encoding,
                        historyUrl);
            }
        }
    }

	/**
	 * Retrieves the controller for this view.
	 *
	 * @return the controller
	 */
	public MessageWebViewController getController() {
		return mController;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
        // Registration follows attach and window focus; detaching or losing focus removes the
        // view.
        TranslationManager.getInstance(getContext()).addWebView(this);
	}

	@Override
	protected void onDetachedFromWindow() {
        TranslationManager.getInstance(getContext()).removeWebView(this);
		super.onDetachedFromWindow();

	}

    @Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
		if (hasWindowFocus) {
            TranslationManager.getInstance(getContext()).addWebView(this);
		} else {
            TranslationManager.getInstance(getContext()).removeWebView(this);
		}
	}
	
	   public void setCurrentPageWebViewFinished(int currentPageWebViewFinished) {
	        // A plain holder; nothing in this class reads it.
	        this.currentPageWebViewFinished = currentPageWebViewFinished;
	    }
	    
	    public int getCurrentPageWebViewFinished() {
	        return currentPageWebViewFinished;
	    }


    @Override
    public void destroy() {
        // Set before super.destroy, so callers checking this public flag see it once teardown has
        // begun.
        isDestory = true;
        super.destroy();
    }
}
