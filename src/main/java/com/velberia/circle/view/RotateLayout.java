/*
 * Drives a single indicator image through rotation and slide animations. rotate turns the image by
 * drag deltas, rotateAnimation spins it endlessly, and reset slides it in once. toup stops the
 * spin, slides the image out and scrolls the layout back to the origin. ResetAnimationListener
 * links the two slides: if setToupFlag is called while the slide-in runs, the slide-out starts as
 * soon as the slide-in ends.
 */
package com.velberia.circle.view;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.velberia.email.R;

public class RotateLayout extends LinearLayout {
	private View view;
	private ImageView imageView;
	private ResetAnimationListener resetAnimationListener = new ResetAnimationListener();
	/**
	 * The running angle applied by rotate, kept across calls so that each delta adds to it.
	 */
	private float curDegrees = 0;
	private Matrix mt=new Matrix();

	/**
	 * An empty implementation of all three animation callbacks.
	 */
	public class baseAnimationListener implements Animation.AnimationListener {
		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
		}
	}
	public class ResetAnimationListener implements Animation.AnimationListener {
		/**
		 * Set by setToupFlag so that toup waits until the slide-in from reset has finished.
		 */
		private boolean toupAfterEnd = false;
		@Override
		public void onAnimationStart(Animation animation) {
			// isScroll is false while the slide-in plays and true after it ends.
			isScroll=false;
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			isScroll=true;
			if (toupAfterEnd) {
				// The flag is cleared before calling toup, so one request triggers one push-up.
				toupAfterEnd = false;
				toup();
			}
		}

		public void setToupFlag() {
			toupAfterEnd = true;
		}

		public void cleanToupFlag() {
			toupAfterEnd = false;
		}
	}

	public RotateLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public RotateLayout(Context context) {
		super(context);
		init();
	}

	void init() {
		view = LayoutInflater.from(getContext()).inflate(R.layout.circle_rotatelayout, this);
		imageView = (ImageView) view.findViewById(R.id.progressBar);
	}

	public void rotateAnimation(){
		RotateAnimation animation =new RotateAnimation(0f, 360f,   
                Animation.RELATIVE_TO_SELF, 0.5f,   
                Animation.RELATIVE_TO_SELF, 0.5f); 		
		LinearInterpolator lin = new LinearInterpolator();  
		animation.setInterpolator(lin);
		animation.setDuration(1000);
		// A repeat count of -1 is Animation.INFINITE: the image makes one linear turn per second
		// about its centre until clearAniamtion is called.
		animation.setRepeatCount(-1);
		animation.setFillAfter(true);
		imageView.startAnimation(animation);
	}
	
	public void clearAniamtion(){
		imageView.clearAnimation();;
	}
	
	public void rotate(float rotate) {
		// This subtracts, so a positive delta turns the image counter-clockwise: rotate(10) called
		// twice leaves it at -20 degrees.
		curDegrees -= rotate;
		imageView.setRotation(curDegrees);

		if (isScroll) {
		}
	}
	
	/**
	 * Keeps reset from sliding the image in more than once; toup clears it for the next cycle.
	 */
	private boolean isComplete=false;
	/**
	 * 放置时，图片位置以及动画处理
	 */
	public void reset() {
		if(!isComplete){
			isComplete=true;
		Animation animation = null;
		animation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_from_top);
		animation.setDuration(500);
		animation.setFillAfter(true);
		imageView.setVisibility(View.VISIBLE);
		imageView.startAnimation(animation);
		animation.setAnimationListener(resetAnimationListener);
		}
	}

    /**
     * Call this while the slide-in from reset is playing to have toup run when it ends.
     */
    public void setToupFlag() {
        resetAnimationListener.setToupFlag();
    }

    public void cleanToupFlag() {
        resetAnimationListener.cleanToupFlag();
    }

	/**
	 * 复位后上推处理
	 */
	public void toup() {
		// Stops any spin and clears isComplete so that the next reset can slide the image in
		// again.
		clearAniamtion();
		isComplete=false;
		Animation animation = null;
		if (animation == null) {
			animation = AnimationUtils.loadAnimation(RotateLayout.this.getContext(), R.anim.slide_out_to_top);
			animation.setDuration(500);
			animation.setFillAfter(true);
		}
		imageView.startAnimation(animation);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// When the slide-out ends, the layout scroll returns to 0,0 and any pending toup
				// request is dropped.
				RotateLayout.this.scrollTo(0, 0);
                cleanToupFlag();
			}
		});
	}	
	
	
	private boolean isScroll=false;
}
