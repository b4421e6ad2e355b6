/*
 * Draws a horizontal pill-shaped progress bar with an indicator bitmap at the end of the filled
 * part, and optionally moves a bound TextView so it follows the indicator and shows the
 * percentage. setProgress stores the value and invalidates. onDraw does all the drawing and also
 * updates the TextView's position and text, so the label only changes when this view redraws.
 */
package com.velberia.email.mail.attachment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.velberia.email.R;

/** 展示附件下载进度指示的线性进度条ProgressView **/
public class ProgressTextView extends View {

	private Paint mPainter;
	private TextView mTextView;

	public ProgressTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPainter();
	}

	public ProgressTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPainter();
	}

	public ProgressTextView(Context context) {
		super(context);
		initPainter();
	}

	private void initPainter() {
		mPainter = new Paint();
		mPainter.setStyle(Paint.Style.FILL);
		mPainter.setAntiAlias(true);// 设置画笔的抗锯齿效果
		mPainter.setFilterBitmap(true);
		mPainter.setDither(true);
	}

	/** 绑定TextView,用于显示进度百分比 **/
	public void bindTextView(TextView tv) {
		this.mTextView = tv;
	}

	/** 重写onDraw **/
	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		mPainter.setColor(getResources().getColor(R.color.hint_color));
		// A corner radius of half the height gives fully rounded ends.
		int r = this.getHeight() / 2;
		RectF rf = new RectF();
		rf.bottom = this.getHeight();
		rf.top = 0;
		rf.left = 0;
		rf.right = this.getWidth();
		canvas.drawRoundRect(rf, r, r, mPainter);
		// left is 0, so width() is the full view width; width 200 and progress 50 give right =
		// 100.
		rf.right = rf.width() * mProgress / (float) 100;
		mPainter.setColor(getResources().getColor(R.color.special_highlight));
		canvas.drawRoundRect(rf, r, r, mPainter);
		// The bitmap is decoded again on every draw.
		Bitmap pi = BitmapFactory.decodeResource(getResources(),
				R.drawable.progress_bar_indicator);
		RectF mRf = new RectF();
		// Centers the indicator horizontally at r before the end of the filled part and vertically
		// in the bar.
		mRf.left = rf.right - r - pi.getWidth() / 2;
		mRf.right = rf.right - r + pi.getWidth() / 2;
		mRf.bottom = rf.bottom - r + pi.getHeight() / 2;
		mRf.top = rf.top + r - pi.getHeight() / 2;
		canvas.drawBitmap(pi, null, mRf, mPainter);

		if (mTextView != null) {
			// Puts the label's right edge one margin past the indicator's left edge, then clamps
			// it into 0 to width minus label width; if the label is wider than this view, the
			// second clamp wins and x becomes negative.
			float x = mRf.left
					+ getResources().getDimensionPixelSize(
							R.dimen.att_share_progress_bar_margin)
					- mTextView.getWidth();
			if (x < 0) {
				x = 0;
			}
			if (x + mTextView.getWidth() > getWidth()) {
				x = getWidth() - mTextView.getWidth();
			}
			mTextView.setTranslationX(x);
			mTextView.setText(String.valueOf(mProgress) + '%');
		}
	}

	private int mProgress;

	public void setProgress(int progress) {
		this.mProgress = progress;
		invalidate();
	}
}
