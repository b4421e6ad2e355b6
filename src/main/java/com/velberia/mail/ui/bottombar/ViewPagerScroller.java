/*
 * Scroller that applies one fixed duration to every scroll. It can be installed into a ViewPager
 * by reflection, replacing the pager's own scroller, so page changes animate over that duration.
 */
package com.velberia.mail.ui.bottombar;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.widget.Scroller;

import java.lang.reflect.Field;

public class ViewPagerScroller extends Scroller {
	/** 滚动时长，所有滚动都使用该时长，忽略调用方传入的时长 */
	private int duration = 800;

	public ViewPagerScroller(Context context) {
		super(context);
	}

	public int getScrollDuration() {
		return this.duration;
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy, int duration) {
		// The caller's duration argument is replaced by the field, which is 800 milliseconds
		// unless changed.
		super.startScroll(startX, startY, dx, dy, this.duration);
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy) {
		super.startScroll(startX, startY, dx, dy, this.duration);
	}

	/**
	 * 关联ViewPage滚动器
	 */
	public void attachToPager(ViewPager viewpager) {
		try {
			// This depends on ViewPager's private mScroller field. If the lookup or assignment
			// throws, the stack trace is printed and the pager keeps its own scroller.
			Field scroller = ViewPager.class.getDeclaredField("mScroller");
			scroller.setAccessible(true);
			scroller.set(viewpager, this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
