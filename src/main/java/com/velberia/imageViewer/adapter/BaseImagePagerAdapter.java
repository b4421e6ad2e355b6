/*
 * Generic PagerAdapter over a list in which each page object is itself the page view, matched by
 * isViewFromObject's equality check. Subclasses build pages in instantiateItem, and destroyItem
 * removes them from the container. The adapter tracks the current page and tells an optional
 * PageSelectListener when it changes. Nothing is saved across state restores.
 */
package com.velberia.imageViewer.adapter;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.velberia.imageViewer.touchView.UrlTouchImageView;

import java.util.List;

public class BaseImagePagerAdapter<T> extends PagerAdapter {
    protected PageSelectListener pageSelectListener;
	/**
	 * Starts at -1 so that the first primary page, position 0 included, is reported.
	 */
	protected int currentPosition = -1;
	/**
	 * Kept as passed in, not copied, so the caller's changes show up after notifyDataSetChanged.
	 */
	protected final List<T> items;
	protected final Context context;

	public BaseImagePagerAdapter(Context context, List<T> items) {
		this.items = items;
		this.context = context;
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		super.setPrimaryItem(container, position, object);
		if (currentPosition != position) {
			currentPosition = position;
			// The cast relies on subclasses returning UrlTouchImageView pages.
			if (pageSelectListener != null)
				pageSelectListener.onPageSelected(currentPosition,
						(UrlTouchImageView) object);
		}
	}

    @Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view.equals(object);
	}

	@Override
	public void finishUpdate(ViewGroup container) {
	}

	@Override
	public void restoreState(Parcelable parcelable, ClassLoader loader) {
	}

	@Override
	public Parcelable saveState() {
		return null;
	}

	@Override
	public void startUpdate(ViewGroup container) {
	}

	public void setPageSelectListener(PageSelectListener pageSelectListener) {
		this.pageSelectListener = pageSelectListener;
	}

	public static interface PageSelectListener {
		public void onPageSelected(int position, UrlTouchImageView u_view);
	}
}
