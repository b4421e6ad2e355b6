/*
 * Text view used as one clickable segment of a path bar. It draws a separator image to the right
 * of its vertically centred text, and a click asks the PathPopListener given to the callback
 * constructor to pop the path.
 */
package com.velberia.filemanager;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.velberia.email.R;

public class FileManagerPathSelectorView extends TextView {

	/**
	 * Set only by the callback constructor; the other constructors leave it null, so clicks then
	 * do nothing.
	 */
	FileListFragment.PathPopListener mCallback = null;
	
	public FileManagerPathSelectorView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public FileManagerPathSelectorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public FileManagerPathSelectorView(Context context) {
		super(context);
		init(context);
	}
	
	public FileManagerPathSelectorView(Context context, FileListFragment.PathPopListener callback) {
		super(context);
		mCallback = callback;
		init(context);
	}
	
	private void init(Context context) {
		Drawable drawable = getResources().getDrawable(R.drawable.filemanager_path_separator);
		// The separator is as wide as its own minimum width and as tall as the file list header
		// height.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), getResources().getDimensionPixelSize(R.dimen.fm_wps_file_list_header_height));
		setCompoundDrawables(null, null, drawable, null);
		
		setGravity(Gravity.CENTER_VERTICAL);
		setTextColor(getResources().getColorStateList(R.color.sender_color));
		
		this.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mCallback != null) {
					mCallback.onPathPopped();
				}
			}
		});
	}
}
