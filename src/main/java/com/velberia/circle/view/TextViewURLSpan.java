/*
 * A clickable text span whose colours switch between a normal pair and a pressed pair. The owner
 * calls setPressed and redraws, and updateDrawState then picks the text and background colours and
 * removes the underline. A click only invalidates the widget. The real work runs through doAction,
 * which calls the optional listener.
 */
package com.velberia.circle.view;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public class TextViewURLSpan extends ClickableSpan {
	private int mTextColor;
	private int mNormalTextColor;
	private int mPressedTextColor;
	private int mNormalBackgroundColor = 0x0;
	/**
	 * Opaque light grey by default, while the normal background of 0 is fully transparent.
	 */
	private int mPressedBackgroundColor = 0xffcccccc;

	private boolean mIsPressed;

	private Context mContext;

	private TextViewURLSpanListener mListener;
	private URLSpanAction mAction;

	public interface TextViewURLSpanListener {
		boolean onClick();
	}

	public interface URLSpanAction {
		/**
		 * What action will be invoked when be clicked
		 *
		 * @param widget
		 */
		void action(View widget);
	}

	/**
	 * Leaves both text colours at 0 until setTextColor is called.
	 */
	public TextViewURLSpan(Context context) {
		mContext = context;
	}

	/**
	 * Pressed and normal text share one colour, so pressing changes only the background.
	 */
	public TextViewURLSpan(Context context, int color) {
		mContext = context;
		mTextColor = color;
		mPressedTextColor = mTextColor;
		mNormalTextColor = mTextColor;
	}

	public TextViewURLSpan(Context context, int pressedTextcolor,
						   int normalTextColor, int pressedBackgroundColor,
						   int normalBackgroundColor) {
		mContext = context;
		mPressedTextColor = pressedTextcolor;
		mNormalTextColor = normalTextColor;
		mPressedBackgroundColor = pressedBackgroundColor;
		mNormalBackgroundColor = normalBackgroundColor;
	}

	public TextViewURLSpan(Context context, int color, TextViewURLSpanListener l) {
		mContext = context;
		mTextColor = color;
		mListener = l;
		mPressedTextColor = mTextColor;
		mNormalTextColor = mTextColor;
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		super.updateDrawState(ds);
		ds.setColor(mIsPressed ? mPressedTextColor : mNormalTextColor);
		ds.bgColor = mIsPressed ? mPressedBackgroundColor
				: mNormalBackgroundColor;
		ds.setUnderlineText(false); // 去掉下划线
	}

	@Override
	public void onClick(View widget) {

		widget.invalidate();
	}

	public void setTextColor(int color) {
		mTextColor = color;
		mPressedTextColor = mTextColor;
		mNormalTextColor = mTextColor;
	}

	/**
	 * Takes effect on the next draw, so the caller has to invalidate the widget.
	 */
	public void setPressed(boolean isSelected) {
		mIsPressed = isSelected;
	}

	/**
	 * The boolean that the listener returns is ignored here.
	 */
	public void doAction() {
		if(mListener != null) {
			mListener.onClick();
		}
	}

	/**
	 * True only for spans built with a listener.
	 */
	public boolean clickable() {
		return mListener != null;
	}
}
