package com.velberia.imageViewer.touchView;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * An image view that zooms with two fingers and pans the zoomed image with one. The image is
 * fitted to the view at scale 1; ExtendedViewPager asks canScrollHorizontallyFroyo whether a drag
 * belongs to the image or turns the page.
 */
public class TouchImageView extends ImageView {

	private static final float MIN_SCALE = 1f;
	private static final float MAX_SCALE = 3f;

	private final Matrix matrix = new Matrix();
	private final float[] values = new float[9];
	private final PointF last = new PointF();
	private ScaleGestureDetector scaleDetector;
	private float scale = 1f;
	private int viewWidth;
	private int viewHeight;

	public TouchImageView(Context context) {
		super(context);
		init(context);
	}

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float factor = detector.getScaleFactor();
				float target = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale * factor));
				factor = target / scale;
				scale = target;
				matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
				fixTranslation();
				setImageMatrix(matrix);
				return true;
			}
		});
		setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				scaleDetector.onTouchEvent(event);
				switch (event.getActionMasked()) {
				case MotionEvent.ACTION_DOWN:
					last.set(event.getX(), event.getY());
					break;
				case MotionEvent.ACTION_MOVE:
					if (scale > MIN_SCALE && !scaleDetector.isInProgress()) {
						matrix.postTranslate(event.getX() - last.x, event.getY() - last.y);
						fixTranslation();
						setImageMatrix(matrix);
					}
					last.set(event.getX(), event.getY());
					break;
				case MotionEvent.ACTION_POINTER_UP:
					int remaining = event.getActionIndex() == 0 ? 1 : 0;
					last.set(event.getX(remaining), event.getY(remaining));
					break;
				default:
					break;
				}
				// Taps still reach the click and long-click listeners.
				return scale > MIN_SCALE || event.getPointerCount() > 1 ? true : v.onTouchEvent(event);
			}
		});
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		viewWidth = w;
		viewHeight = h;
		fitImage();
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		fitImage();
	}

	/** Centres the image in the view at the largest size that fits, and resets the zoom. */
	private void fitImage() {
		Drawable drawable = getDrawable();
		if (drawable == null || viewWidth == 0 || viewHeight == 0 || getScaleType() != ScaleType.MATRIX) {
			return;
		}
		int dw = drawable.getIntrinsicWidth();
		int dh = drawable.getIntrinsicHeight();
		if (dw <= 0 || dh <= 0) {
			return;
		}
		float fit = Math.min((float) viewWidth / dw, (float) viewHeight / dh);
		matrix.reset();
		matrix.postScale(fit, fit);
		matrix.postTranslate((viewWidth - dw * fit) / 2f, (viewHeight - dh * fit) / 2f);
		scale = 1f;
		setImageMatrix(matrix);
	}

	/** Keeps the zoomed image over the view: no empty border unless the image is smaller. */
	private void fixTranslation() {
		Drawable drawable = getDrawable();
		if (drawable == null) {
			return;
		}
		matrix.getValues(values);
		float width = drawable.getIntrinsicWidth() * values[Matrix.MSCALE_X];
		float height = drawable.getIntrinsicHeight() * values[Matrix.MSCALE_Y];
		float dx = fixTrans(values[Matrix.MTRANS_X], viewWidth, width);
		float dy = fixTrans(values[Matrix.MTRANS_Y], viewHeight, height);
		matrix.postTranslate(dx, dy);
	}

	private static float fixTrans(float trans, float viewSize, float contentSize) {
		if (contentSize <= viewSize) {
			return (viewSize - contentSize) / 2f - trans;
		}
		float min = viewSize - contentSize;
		if (trans < min) {
			return min - trans;
		}
		if (trans > 0) {
			return -trans;
		}
		return 0;
	}

	/**
	 * Whether the zoomed image can still move in the given direction (negative: towards its left
	 * edge). An image at its fitted size never scrolls, so the pager turns the page.
	 */
	public boolean canScrollHorizontallyFroyo(int direction) {
		Drawable drawable = getDrawable();
		if (drawable == null || scale <= MIN_SCALE) {
			return false;
		}
		matrix.getValues(values);
		float x = values[Matrix.MTRANS_X];
		float width = drawable.getIntrinsicWidth() * values[Matrix.MSCALE_X];
		if (width <= viewWidth) {
			return false;
		}
		if (x >= -1 && direction < 0) {
			return false;
		}
		if (Math.abs(x) + viewWidth + 1 >= width && direction > 0) {
			return false;
		}
		return true;
	}
}
