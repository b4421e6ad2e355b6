/*
 * Captures a handwritten signature from touch input. Each gesture extends a Path that onDraw shows
 * live. On lift or cancel the path is stamped into an offscreen bitmap sized to the view, while
 * the touched points are kept per stroke along with a running bounding box. getBitmap crops that
 * bitmap to the horizontal stroke extent and scales it down, and reset clears the bitmap, points,
 * path and box.
 */
package com.velberia.pdf.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.velberia.email.EmailApplication;
import com.velberia.email.R;
import com.velberia.emailcommon.utility.ToastUtils;

import java.util.ArrayList;

/**
 * 签名view.
 * 包括逻辑和画布 提供获取 bitmap资源与取消功能
 */
public class SignView extends View {

    private Paint mPaint;
    private Path mPath;
    private Bitmap mBitmap;
    private Canvas mCanvas;

    private int screenWidth;
    private int screenHeight;

    /**
     * 包括整个画布的所有点
     */
    protected ArrayList<ArrayList<PointF>> mDrawing;
    /**
     * Points of the stroke in progress; moved into mDrawing when the finger lifts or reaches the
     * top or left edge.
     */
    private ArrayList<PointF> onceDrawing;
    /**
     * 图片的边界
     */

    private float maxSignX = -1;
    /**
     * The value -1 marks a bound with no point yet; refreshXXYY replaces any negative bound with
     * the first touched coordinate.
     */
    private float maxSignY = -1;
    private float minSignX = -1;
    private float minSignY = -1;


    /**
     * Time of the last "no signature" toast, so that toast appears at most once every 2000 ms.
     */
    private long firstTime=0;

    public SignView(Context context) {
        super(context);
        init();
    }

    public SignView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SignView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            screenHeight = getHeight();
            screenWidth = getWidth();
            if(mBitmap ==null){
                init();
            }

        }
    }

    private void init() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(5);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setDither(true);
        mPath = new Path();
        // Before layout, screenWidth is 0, so the constructors set up only the paint and path;
        // onLayout calls init again once the size is known.
        if(screenWidth>0){
            mBitmap = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.ARGB_8888);
            mCanvas = new Canvas(mBitmap);
        }

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawBitmap(mBitmap, 0, 0, null);
        canvas.drawPath(mPath, mPaint);
    }

    /**
     * get bitmap resource
     */
    public Bitmap small(Bitmap bitmap) {
        Matrix m = new Matrix();
        m.postScale(0.4f, 0.4f);    //长和宽放大缩小的比例
        if (maxSignX > bitmap.getWidth()) {
            maxSignX = bitmap.getWidth();
        }
        // The crop width is the horizontal stroke extent. Strokes from x=40 to x=300 give 260,
        // which the 0.4 scale turns into 104 px.
        int w = (int) (maxSignX - minSignX);
        // An extent of 10 px or less, such as a single tap, widens to 100 px, or to the remaining
        // width if minSignX+100 would pass the right edge.
        if (w <= 10) {
            if (minSignX + 100 > bitmap.getWidth()) {
                w = (int) (bitmap.getWidth() - minSignX);
            } else {
                w = 100;
            }
        }
        int h = bitmap.getHeight();
        if (h <= 10) {
            h = 100;
        }
        Bitmap resultBitmap = Bitmap.createBitmap(bitmap, (int) minSignX, 0, w, h, m, true);
        return resultBitmap;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // moveTo starts a new subpath, so earlier strokes stay in mPath until reset.
                mPath.moveTo(event.getX(), event.getY());
                touch_start(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                // The control point equals the end point, so each segment is in effect a straight
                // line to the touch point.
                mPath.quadTo(event.getX(), event.getY(), event.getX(), event.getY());
                touch_move(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                touch_up();
                // Stamps the whole accumulated path into mBitmap, which is the image that small()
                // and getPaintBitmap read.
                mCanvas.drawPath(mPath, mPaint);
                break;
        }
        invalidate();
        return true;
    }

    /**
     * 重绘
     */
    public void reset() {
       if(mDrawing!=null){
           mDrawing.clear();
       }

        if (mCanvas != null) {
            mCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            mPath.reset();
            resetXXYY();
            invalidate();
        }
    }

    // 鼠标按下
    private void touch_start(float x, float y) {
        if (mDrawing == null) {
            mDrawing = new ArrayList<ArrayList<PointF>>();
        }
        onceDrawing = new ArrayList<PointF>();

        refreshXXYY(x, y);
        onceDrawing.add(new PointF(x, y));
    }

    // 鼠标移动
    private void touch_move(float x, float y) {
        // A move at or past the left or top edge (x or y ≤ 0) closes the current point list, so
        // later points start a new list; the Path itself is not split.
        if (y <= 0 || x <= 0) {
            if (onceDrawing.size() > 0) {
                mDrawing.add(onceDrawing);
                onceDrawing = new ArrayList<PointF>();
            }
        } else {
            refreshXXYY(x, y);
            onceDrawing.add(new PointF(x, y));
        }
    }

    // 鼠标抬起
    private void touch_up() {
        if (onceDrawing != null && onceDrawing.size() > 0) {
            mDrawing.add(onceDrawing);
        }
    }

    private void resetXXYY() {
        maxSignX = -1;
        maxSignY = -1;
        minSignX = -1;
        minSignY = -1;
    }

    private void refreshXXYY(float x, float y) {
        // A negative bound counts as unset and takes the new value. A first touch at (50,80) sets
        // all four bounds; a later (20,120) moves minX to 20 and maxY to 120.
        minSignX = (minSignX > x || minSignX < 0) ? x : minSignX;
        minSignY = (minSignY > y || minSignY < 0) ? y : minSignY;
        maxSignX = (maxSignX < x || minSignX < 0) ? x : maxSignX;
        maxSignY = (maxSignY < y || minSignY < 0) ? y : maxSignY;
    }

    public ArrayList<ArrayList<PointF>> getDrawing() {
        return mDrawing;
    }

    public float getMaxSignX() {
        return maxSignX;
    }

    public float getMaxSignY() {
        return maxSignY;
    }

    public float getMinSignX() {
        return minSignX;
    }

    public float getMinSignY() {
        return minSignY;
    }
    public Bitmap getPaintBitmap(){
        if (mBitmap ==null){
            return null;
        }
        // Scales the whole bitmap to exactly 320x480, ignoring its aspect ratio.
        return resizeImage(mBitmap,320,480);
    }
    public static Bitmap resizeImage(Bitmap bitmap, int w, int h) {
        Bitmap BitmapOrg = bitmap;
        int width = BitmapOrg.getWidth();
        int height = BitmapOrg.getHeight();
        int newWidth = w;
        int newHeight = h;

        // Each axis gets its own factor: 1080x1920 to 320x480 gives 0.296 and 0.25.
        float scaleWidth = ((float)newWidth)/width;
        float scaleHeight = ((float)newHeight)/height;

        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        Bitmap resizedBitmap = Bitmap.createBitmap(BitmapOrg, 0, 0, width, height, matrix, true);
        return resizedBitmap;
    }
    public Bitmap getBitmap(){
        // An empty path means nothing has been drawn since the last reset; the method returns null
        // and shows the toast at most once every two seconds.
        if (mPath.isEmpty()){
            long nowTime = System.currentTimeMillis();
            if(nowTime - firstTime > 2000){
                ToastUtils.showToast(EmailApplication.getInstance().getApplicationContext(),R.string.no_sign);
                firstTime = nowTime;
            }

            return null;
        }
        Bitmap bitmap = getPaintBitmap();
        if (bitmap == null){
            return null;
        }
        // getPaintBitmap served only as the null check on mBitmap; the returned image is the
        // cropped, scaled result of small().
        bitmap = small(mBitmap);
        return bitmap;
    }

}
