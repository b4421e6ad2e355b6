/*
 * Pager that fixes its own height at one third of the width its parent offers, whatever height the
 * layout requests.
 */
package com.velberia.skin;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.velberia.email.R;

public class SkinViewPage extends ViewPager{

	public SkinViewPage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthSize = View.MeasureSpec.getSize(widthMeasureSpec);
		getResources().getDimensionPixelSize(R.dimen.vip_margin_twenty);

		// Height is width*360/1080 in integer math, so 1080px wide gives 360px and 720px wide
		// gives 240px.
		super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(widthSize*360/1080, View.MeasureSpec.EXACTLY));
	}

}
