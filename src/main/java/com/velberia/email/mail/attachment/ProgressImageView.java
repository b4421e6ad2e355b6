/*
 * Draws a circular progress ring around an attachment icon, driven by a download or upload state
 * and a percentage progress value. setDownloadState picks the icon image and setProgress stores
 * the percentage, and both invalidate so onDraw runs again. onDraw gets the ring's bounding
 * rectangle from one of the two draw helpers according to the draw mode. For states other than
 * SAVED and NOT_UPLOADED it paints a full background ring in the not-saved color. It then recolors
 * the Paint through restore and draws a partial arc for DOWNLOADING and UPLOADING or a full arc
 * for FAILED. The one Paint is shared by every arc, so its color is set right before each one.
 */
package com.velberia.email.mail.attachment;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.velberia.email.R;

/**
 * 附件下载进度指示的加载View
 */
public class ProgressImageView extends ImageView {

	/**
	 * State codes passed to setDownloadState; they select the icon in setDownloadState and the
	 * colors and arcs drawn in onDraw.
	 */
	public static final int NOT_SAVED = 0;
	public static final int FAILED = 1;
	public static final int DOWNLOADING = 2;
	public static final int SAVED = 3;
	public static final int REDOWNLOADING = 4;
	public static final int PAUSED = 5;
	public static final int NOT_UPLOADED = 7;
	public static final int UPLOADING = 8;
	public static final int UPLOADED = 9;
	private Paint mPainter;
	private int mStrokeWidth;
	private int mColor;
	/** 起始角度270° */
	private static final int START_ANGLE = 270;
	/** 完整圆弧扫过的角度360° */
	private static final int END_ANGLE = 360;
	/** 绘制模式 */
	private int mDrawMode = 0;
	/** 以自定义半径R 为绘制模式 */
	public static final int DM_BY_X_Y_R = 1;
	/**
	 * Makes onDraw return right after the image is drawn, so no ring appears.
	 */
	public static final int DM_BY_NONE = -1;
	/**
	 * The default mode, since mDrawMode starts at 0; the ring is fitted to the view's own width
	 * and height.
	 */
	public static final int DM_BY_PARENT = 0;
	private int mDownloadState;
	/** 自定义半径R */
	private int mR = 10;
	/** 自定义圆点坐标X */
	private int mX;
	/** 自定义圆点坐标Y */
	private int mY;

	/**
	 * Read from integer resources and subtracted from the edges of the rectangle built by
	 * draw(int, int, int).
	 */
	private int mLeftPadding = getResources().getInteger(
			R.integer.left_padding);
	private int mTopPadding = getResources().getInteger(R.integer.top_padding);
	private int mRightPadding = getResources().getInteger(
			R.integer.right_padding);
	private int mBottomPadding = getResources().getInteger(
			R.integer.bottom_padding);

	public ProgressImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPainter();
	}

	public ProgressImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPainter();
	}

	public ProgressImageView(Context context) {
		super(context);
		initPainter();
	}

	/**
	 * Instance initializers run after super() and before the constructor bodies call initPainter,
	 * so STATE_COLOR_DEFAULT is already set when initPainter reads it.
	 */
	public final int STATE_COLOR_NOT_SAVED = getResources().getColor(
			R.color.content_color);
	public final int STATE_COLOR_FAILED = getResources().getColor(
			R.color.special_color_red);
	public final int STATE_COLOR_DOWNLOADING = getResources().getColor(
			R.color.special_color_red);
	public final int STATE_COLOR_SAVED = getResources().getColor(
			R.color.content_color);
	public final int STATE_COLOR_REDOWNLOADING = getResources().getColor(
			R.color.special_color_red);
	public final int STATE_COLOR_PAUSED = getResources().getColor(
			R.color.content_color);
	public final int STATE_COLOR_DEFAULT = STATE_COLOR_NOT_SAVED;

	/** 初始化画笔 **/
	private void initPainter() {
		// The same width also insets the ring rectangle in both draw helpers.
		mStrokeWidth = getResources().getInteger(R.integer.default_stroke_width);
		mColor = STATE_COLOR_DEFAULT;
		mPainter = new Paint();
		mPainter.setStyle(Paint.Style.STROKE);
		mPainter.setColor(mColor);
		mPainter.setStrokeWidth(mStrokeWidth);
		mPainter.setAntiAlias(true);// 设置画笔的抗锯齿效果
		mPainter.setFilterBitmap(true);
		mPainter.setDither(true);

	}

	/** 设置颜色 **/
	public void setColor(int color) {
		this.mColor = color;
	}

	/** 获取颜色 **/
	public int getColor() {
		return this.mColor;
	}

	/** 获取宽度 **/
	public int getStokeWidth() {
		return this.mStrokeWidth;
	}

	/** 设置宽度 **/
	public void setStokeWidth(int width) {
		this.mStrokeWidth = width;
		mPainter.setStrokeWidth(mStrokeWidth);
	}

	/**
	 * mR is the radius used by the DM_BY_X_Y_R rectangle.
	 */
	public void init(int x, int y, int r) {
		mX = x;
		mY = y;
		mR = r;
	}

	public void setDownloadState(int downloadState) {
		this.mDownloadState = downloadState;

		// States without a case here (NOT_SAVED, REDOWNLOADING, PAUSED, UPLOADED) keep whatever
		// image is currently shown.
		switch (mDownloadState) {
		case SAVED:
		case NOT_UPLOADED:
		case UPLOADING:
			this.setImageResource(R.drawable.attachment_downloaded_arrow);
			break;
		case FAILED:
			this.setImageResource(R.drawable.ic_download_fail);
			break;
		case DOWNLOADING:
			this.setImageResource(R.drawable.ic_download_cancel);
			break;
		}
		this.invalidate();
	}

	public int getDownloadState() {
		return mDownloadState;
	}

	public void setDrawMode(int drawMode) {
		// Other values are ignored, so mDrawMode always matches one of the cases in onDraw and rf
		// is never left null.
		if (drawMode == 0 || drawMode == 1 || drawMode == -1) {
			this.mDrawMode = drawMode;
		}
	}

	public int getDrawMode() {
		return this.mDrawMode;
	}

	/** 重写onDraw **/
	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		RectF rf = null;
		switch (mDrawMode) {
		case DM_BY_PARENT:
			rf = draw(mStrokeWidth, this.getWidth(), this.getHeight());
			break;
		case DM_BY_X_Y_R:
			rf = draw(mStrokeWidth, mR, mX, mY);
			break;
		case DM_BY_NONE:
			return;
		}
		// Grey background ring behind the progress arc; saved and not-uploaded states show no
		// track.
		if (mDownloadState != SAVED && mDownloadState != NOT_UPLOADED) {
			restore(NOT_SAVED);
			canvas.drawArc(rf, START_ANGLE, END_ANGLE, false, mPainter);
		}
		restore(mDownloadState);
		switch (mDownloadState) {
		case DOWNLOADING:
		case UPLOADING:
			// Angles are degrees, clockwise from three o'clock, so 270 is the top; progress 25
			// gives 25 / 100.0 * 360 = 90, a quarter ring ending at the right. Progress is not
			// clamped.
			canvas.drawArc(rf, START_ANGLE,
					(float) (getProgress() / 100.0 * END_ANGLE), false,
					mPainter);
			break;
		case FAILED:
			canvas.drawArc(rf, START_ANGLE, END_ANGLE, false, mPainter);
			break;
		default:
		}
	}

	/**
	 * States with no case leave the Paint color unchanged; for example UPLOADED keeps the
	 * not-saved color just set for the background ring.
	 */
	private void restore(int downloadState) {
		switch (downloadState) {
		case NOT_SAVED:
			mPainter.setColor(this.STATE_COLOR_NOT_SAVED);
			break;
		case DOWNLOADING:
		case UPLOADING:
			mPainter.setColor(this.STATE_COLOR_DOWNLOADING);
			break;
		case REDOWNLOADING:
			mPainter.setColor(this.STATE_COLOR_REDOWNLOADING);
			break;
		case PAUSED:
			mPainter.setColor(this.STATE_COLOR_PAUSED);
			break;
		case FAILED:
			mPainter.setColor(this.STATE_COLOR_FAILED);
			break;
		case SAVED:
		case NOT_UPLOADED:
			mPainter.setColor(this.STATE_COLOR_SAVED);
			break;
		}
	}

	private int mProgress;

	public void setProgress(int progress) {
		this.mProgress = progress;
		invalidate();
	}

	/** 计算绘制圆形的区域 **/
	private RectF draw(int strokeWidth, int width, int height) {
		int top = 0;
		int left = 0;
		int right = 0;
		int bottom = 0;
		// Fits a square on the shorter side and centers it on the longer one; with width 40,
		// height 60, stroke 2 and zero padding: top = 2 + 10 = 12, bottom = 60 - 10 - 2 = 48, left
		// = 2, right = 38, a 36 by 36 square.
		if (width <= height) {
			top = mTopPadding + strokeWidth + (height - width) / 2;
			bottom = height - (height - width) / 2 - strokeWidth - mBottomPadding;
			left = mLeftPadding + 0 + strokeWidth;
			right = width - strokeWidth - mRightPadding;
		} else {
			left = mLeftPadding + 0 + (width - height) / 2 + strokeWidth;
			top = mTopPadding + strokeWidth;
			bottom = height - strokeWidth - mBottomPadding;
			right = width - (width - height) / 2 - strokeWidth - mRightPadding;
		}
		return new RectF(left, top, right, bottom);
	}

	/** 以View中心、半径R和描边宽度计算一个 RectF **/
	private RectF draw(int strokeWidth, int R, int x, int y) {
		// The square is centered on the view's center with half-side R + strokeWidth; for a 40 by
		// 40 view, R 10 and stroke 2 it spans 8 to 32 on both axes.
		int first = this.getWidth() / 2;
		int second = this.getHeight() / 2;
		return new RectF(first - R - strokeWidth, second - R - strokeWidth,
				first + R + strokeWidth, second + R + strokeWidth);
	}

	public int getProgress() {
		return this.mProgress;
	}
}
