/*
 * Image view that is always laid out square, taking its height from the width its parent offers.
 */
package com.velberia.skin;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class SkinImageView extends ImageView{

	public SkinImageView(Context context) {
		super(context);
	}

	public SkinImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SkinImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	/**
	 * Uses the offered width size, not the final measured width. A width spec of 300px forces an
	 * exact 300px height, whatever the height spec was.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// square: height follows the measured width
		super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(
				View.MeasureSpec.getSize(widthMeasureSpec), View.MeasureSpec.EXACTLY));
	}

}
