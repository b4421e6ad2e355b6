/*
 * LinearLayout that measures its own natural width for width animations and keeps the largest
 * width seen. setWidth writes a width into its layout params and tells an optional listener.
 */
package com.velberia.email.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class AnimatedLinearLayout extends LinearLayout {

	private int oldWidth = 0;
	private OnWidthChangeListener onWidthChangeListener;

	public AnimatedLinearLayout(Context context) {
		super(context);
	}

	public AnimatedLinearLayout(Context context, AttributeSet attrs, int defStyle) {

		super(context, attrs, defStyle);
	}

	public AnimatedLinearLayout(Context context, AttributeSet attrs) {

		this(context, attrs, 0);
	}

	/**
	 * 在不受限制的条件下测量自身宽度，并记录测得的最大宽度
	 */
	public void doMeasure() {
		// UNSPECIFIED specs let the children take their full size, so the result is the content
		// width regardless of the current layout params.
		int widthSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		int heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		measure(widthSpec, heightSpec);
		int width = getMeasuredWidth();
		// Only a larger width is kept: measuring 120 and then 100 leaves 120.
		if (width > oldWidth) {
			oldWidth = width;
		}
	}

	/**
	 * 获取原始宽度
	 * 
	 * @return 原始宽度
	 */
	public int getOraWidth() {
		return oldWidth;
	}
	
	/**
	 * 设置原始宽度
	 * 
	 * @param oldWidth 原始宽度
	 */
	public void setOraWidth(int oldWidth) {
		this.oldWidth = oldWidth;
	}

	/**
	 * 设置View的宽度
	 * 
	 * @param length 需要设置的宽度
	 */
	public void setWidth(int length) {
		// The layout params must be LinearLayout.LayoutParams, so the view has to sit inside a
		// LinearLayout or this cast throws.
		LinearLayout.LayoutParams para = (LinearLayout.LayoutParams) getLayoutParams();
		para.width = length;
		setLayoutParams(para);
		// The listener hears about each call, even when the width is unchanged.
		if (onWidthChangeListener != null) {
			onWidthChangeListener.onWidthChanged(length);
		}
	}

	/**
	 * 宽度改变的后的时间监听器
	 */
	public interface OnWidthChangeListener {
		public void onWidthChanged(int length);
	}

	public OnWidthChangeListener getOnWidthChangeListener() {
		return onWidthChangeListener;
	}

	public void setOnWidthChangeListener(OnWidthChangeListener listener) {
		onWidthChangeListener = listener;
	}
}
