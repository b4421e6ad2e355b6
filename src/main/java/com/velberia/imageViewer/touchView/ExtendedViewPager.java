package com.velberia.imageViewer.touchView;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

public class ExtendedViewPager extends ViewPager {

	public ExtendedViewPager(Context context) {
		super(context);
	}

	public ExtendedViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Called when this pager is being dragged sideways by the user. This will
	 * be called on a descendant view that is reported to be draggable by
	 * {@link #canScroll(View, boolean, int, int, int)}, or through
	 * {@link ViewCompat#canScrollHorizontally(View, int)}.
	 *
	 * v is the view that can be scrolled. dx is the direction and distance to
	 * scroll along the X axis. x and y are the absolute X and Y coordinates of
	 * the initial touch down.
	 */
	@Override
	protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
		if (v instanceof TouchImageView)
			return ((TouchImageView) v).canScrollHorizontallyFroyo(-dx);
		else
			return super.canScroll(v, checkV, dx, x, y);
	}

}
