/*
 * Draws a ring-shaped progress indicator: a full circle in the inside color serves as the track,
 * and an arc in the outside color is drawn over it. The arc's sweep is progress divided by
 * maxProgress, times 360 degrees. Colors, radius, stroke width, progress, max and start direction
 * come from the CustomCircleProgressBar styleable, with defaults for each. setProgress clamps its
 * value to the current max and requests a redraw, and the Direction enum maps a styleable index to
 * the arc's start angle.
 */
package com.velberia.skin;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.velberia.email.R;
import com.velberia.emailcommon.utility.Utility;

public class CircleProgress extends View {

	// 画笔
	private Paint paint;
	// 外环颜色
	private int outsideColor;
	// 内环颜色
	private int insideColor;

	/** 圆环半径 */
	private float outsideRadius;
	/** 外环宽度 */
	private float progressWidth;
	/** 进度 */
	private int progress;
	/** 最大进度*/
	private int maxProgress;
	
	/** direction of cir */
	private int direction;

	/** 属性动画 */
	private ValueAnimator animator;

	public CircleProgress(Context context) {
		this(context, null);
	}

	public CircleProgress(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CircleProgress(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		TypedArray mTypedArray = context.getTheme().obtainStyledAttributes(attrs,
				R.styleable.CustomCircleProgressBar, defStyleAttr, 0);
		// Styleable entries are read by raw position: 0 outside color, 1 radius, 2 inside color, 5
		// stroke width, 7 progress, 6 max and 8 direction. These positions must stay in step with
		// the attribute order of the styleable.
		outsideColor = mTypedArray.getColor(0,
				ContextCompat.getColor(getContext(), R.color.just_and_only_white));
		outsideRadius = mTypedArray.getDimension(1, Utility.dp2px(getContext(), 60));
		insideColor = mTypedArray.getColor(2,
				ContextCompat.getColor(getContext(), R.color.skin_prograss_white_alpha));
		progressWidth = mTypedArray.getDimension(5, Utility.dp2px(getContext(), 10));
		progress = mTypedArray.getInt(7, 0);
        maxProgress = mTypedArray.getInt(6, 100);
        // Default direction 3 maps to BOTTOM, so unless the layout says otherwise the arc starts
        // at 90 degrees, the six o'clock position.
        direction = mTypedArray.getInt(8, 3);
		// recycle must come after the last read, because the array is handed back for reuse.
		mTypedArray.recycle();
		paint = new Paint();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int xCenter = getWidth() / 2;
		int yCenter = getWidth() / 2;

		paint.setColor(insideColor);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(progressWidth);
		paint.setAntiAlias(true);
		// 画内环
		canvas.drawCircle(xCenter, yCenter, outsideRadius, paint);

		// The arc's rectangle is the circle's bounding box, so the arc lies exactly on the track
		// drawn above. The sweep is computed in integer math: progress 25 of max 100 gives
		// 25*360/100 = 90 degrees, and a max of 0 draws an empty arc instead of dividing by zero.
		paint.setColor(outsideColor);
		// 这是一个用来规定在哪里画的矩形
		RectF oval = new RectF(xCenter - outsideRadius, yCenter - outsideRadius,
				xCenter + outsideRadius, yCenter + outsideRadius);
		// 绘制一个圆弧
        canvas.drawArc(oval, Direction.angleOf(direction), maxProgress == 0 ? 0 : progress * 360 / maxProgress, false, paint);

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY) {
			// Unless the parent fixes the size, the view asks for the ring's diameter plus one
			// stroke width, because the stroke straddles the circle's edge by half its width on
			// each side. The default 60dp radius and 10dp stroke ask for 130dp.
			width = (int) (outsideRadius * 2 + progressWidth);
		}
		int height = MeasureSpec.getSize(heightMeasureSpec);
		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
			height = (int) (outsideRadius * 2 + progressWidth);
		}
		setMeasuredDimension(width, height);
	}

    /**
     * 当前进度最大值
     * @param maxProgress 最大值
     */
    public synchronized void setMaxProgress(int maxProgress) {
        // Zero is accepted, and onDraw then draws an empty arc.
        if (maxProgress < 0){
            throw new IllegalArgumentException("maxProgress should not be less than 0");
        }
        this.maxProgress = maxProgress;
    }
    
	/**
	 * 设置进度
	 */
	public void setProgress(int progress) {
		if (progress < 0) {
			throw new IllegalArgumentException("progress should not be less than 0");
		}
		this.progress = progress;
        // Values above max are clamped, so 150 with a max of 100 stores 100.
        if (this.progress > maxProgress) {
            this.progress = maxProgress;
        }
		// invalidate schedules onDraw so the new sweep is painted.
		invalidate();
	}

    /**
   	 * 起始方向，索引0-3对应起始角度
   	 */
   	enum Direction {
   		/**
   		 * Angles follow the Canvas convention, with 0 at three o'clock increasing clockwise, which
   		 * puts TOP at 270.
   		 */
   		LEFT(0,180.f), TOP(1,270.f), RIGHT(2,0.f), BOTTOM(3,90.f);
   	
   		private final  int index;
   		private final  float angle;
   		
   		Direction(int index, float angle) {
   			this.index = index;
   			this.angle = angle;
   		}

        public float getAngle() {
            return angle;
        }
        
   		public boolean matchesIndex(int index) {
   			return this.index==index;
   		}
   		
   		/**
   		 * Unknown indices fall back to RIGHT, so the result is never null.
   		 */
   		public static Direction fromIndex(int index) {
   			for(Direction direction:Direction.values()) {
   				if(direction.matchesIndex(index)) {
   					return direction;
   				}
   			}
   
   			return Direction.RIGHT;
   		}

        public static float angleOf(int index) {
            Direction direction = fromIndex(index);
            if(null==direction) {
                return 0.f;
            }
            return direction.getAngle();
        }
   	}
}
