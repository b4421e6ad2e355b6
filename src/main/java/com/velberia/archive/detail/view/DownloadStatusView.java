/*
 * Draws a small square download indicator whose look depends on a status code and, while
 * downloading, on a percentage. Callers switch state with changeStatus, which resets progress to
 * zero, and call setProgress only while downloading; the query methods read the same status field.
 * Resources are loaded once by prepare from the constructor. onMeasure turns the measured size and
 * inner padding into a square, a circle center and drawable bounds, and onDraw draws either the
 * progress ring or one of three icons with a one-pixel circle outline.
 */
package com.velberia.archive.detail.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.velberia.email.R;

// Status values: 0 idle, 1 downloading, 2 failed, 3 done
public class DownloadStatusView extends View{
    /**
     * Inset in pixels on every side, read from a dimension resource; half of it is also the shift
     * applied to the progress arc.
     */
    private int INNER_PADDING;
    private int COLOR_RED;
    private int COLOR_PROGRESS;
    private int COLOR_BACKGROUND;
    /**
     * Current status code; any value other than 1, 2 or 3 draws as idle.
     */
    private int mCurStatus = 0;
    private Drawable DRAWABLE_IDLE;
    private Drawable DRAWABLE_DONE;
    private Drawable DRAWABLE_FAIL;
    /**
     * Square icon bounds of side l, computed in onMeasure and shared by all three drawables.
     */
    private Rect mRect;
    private RectF mRectF;
    private Paint mPaint;
    /**
     * Percentage of the ring to sweep; each unit is 3.6 degrees, so 100 draws a full circle.
     */
    private int mProgress = 0;
    /**
     * Center x and y of the square, used by both drawing paths.
     */
    private int mCenter;

    public DownloadStatusView(Context context) {
        this(context, null);
    }

    public DownloadStatusView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DownloadStatusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        prepare();
    }

    /**
     * A real status change always clears progress, so a later download starts with an empty ring;
     * setting the same status does nothing and does not redraw.
     */
    public void changeStatus(int mCurStatus) {
        if (this.mCurStatus != mCurStatus) {
            this.mProgress = 0;
            this.mCurStatus = mCurStatus;
            invalidate();
        }
    }

    /**
     * True for idle and failed, so a failed download can be started again.
     */
    public boolean isNeedDownload() {
        return mCurStatus == 0 || mCurStatus == 2;
    }

    public boolean isDownloading() {
        return mCurStatus == 1;
    }

    public boolean isDone() {
        return mCurStatus == 3;
    }

    /**
     * Ignored unless downloading and skipped when unchanged, so redraws happen only on a real
     * change; the value is not clamped.
     */
    public void setProgress(int progress) {
        if (mCurStatus == 1 && progress != mProgress) {
            this.mProgress = progress;
            invalidate();
        }
    }

    private void prepare() {
        Resources res = getResources();
        COLOR_BACKGROUND = res.getColor(R.color.content_color);
        COLOR_RED = res.getColor(R.color.special_color_red);
        COLOR_PROGRESS = res.getColor(R.color.special_hint_color);
        DRAWABLE_FAIL = res.getDrawable(R.drawable.ic_download_fail);
        DRAWABLE_IDLE = res.getDrawable(R.drawable.ic_download_normal);
        DRAWABLE_DONE = res.getDrawable(R.drawable.ic_download_done);
        INNER_PADDING = (int) res.getDimension(R.dimen.cfv2_download_status_view_inner_padding);
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mRect = new Rect();
        mRectF = new RectF();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // l is the side of the largest square that fits inside the padding. Example: measured 100
        // wide and 80 high with padding 10 gives l = 60, icon bounds 10..70, arc box 10..60 and
        // center 40.
        int l = Math.min(getMeasuredHeight() - INNER_PADDING * 2, getMeasuredWidth() - INNER_PADDING * 2);
        mRect.set(INNER_PADDING, INNER_PADDING, l + INNER_PADDING, l + INNER_PADDING);
        mRectF.set(INNER_PADDING, INNER_PADDING, l, l);
        mCenter = l / 2 + INNER_PADDING;
        DRAWABLE_FAIL.setBounds(mRect);
        DRAWABLE_IDLE.setBounds(mRect);
        DRAWABLE_DONE.setBounds(mRect);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        switch (mCurStatus) {
            case 1:
                drawProgress(canvas);
                break;
            case 2:
                DRAWABLE_FAIL.draw(canvas);
                drawCircle(canvas, COLOR_RED);
                break;
            case 3:
                DRAWABLE_DONE.draw(canvas);
                drawCircle(canvas, COLOR_BACKGROUND);
                break;
            default:
                DRAWABLE_IDLE.draw(canvas);
                drawCircle(canvas, COLOR_BACKGROUND);
                break;
        }
    }

    private void drawCircle(Canvas canvas, int color) {
        Paint p = mPaint;
        p.setColor(color);
        p.setStyle(Paint.Style.FILL);
        // Radius is half the square side, so in the example above it is 30.
        int radius = mCenter - INNER_PADDING;
        p.setStyle(Paint.Style.STROKE);
        p.setStrokeWidth(1);
        canvas.drawCircle(mCenter, mCenter, radius, p);
    }

    private void drawProgress(Canvas canvas) {
        Paint p = mPaint;
        p.setColor(COLOR_BACKGROUND);
        p.setStyle(Paint.Style.FILL);
        int radius = mCenter - INNER_PADDING;
        // Fills a centered square reaching half the radius on each side as the mark inside the
        // ring.
        int square = radius / 2;
        canvas.drawRect(mCenter - square, mCenter - square, mCenter + square, mCenter + square, p);
        p.setStyle(Paint.Style.STROKE);
        p.setStrokeWidth(1);
        canvas.drawCircle(mCenter, mCenter, radius, p);
        p.setStrokeWidth(3);
        p.setColor(COLOR_PROGRESS);
        canvas.save();
        // Shifting the arc box by half the padding centers it on mCenter: in the example 10..60
        // becomes 15..65, centered at 40 with radius 25, inside the outline circle.
        canvas.translate(INNER_PADDING / 2, INNER_PADDING / 2);
        // The sweep starts at 0 degrees, the rightmost point, and runs clockwise; save and restore
        // keep the translation out of later drawing.
        canvas.drawArc(mRectF, 0, 3.6f * mProgress, false, p);
        canvas.restore();
    }
}
