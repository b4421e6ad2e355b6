/*
 * Runs the font color panel of the signature editor toolbar, made of eight swatch views. Each
 * swatch is tagged with its index into two parallel arrays, one of color values and one of
 * drawables. Clicking a swatch moves the single highlight and sends that color to the editor
 * manager. setDispColor highlights the swatch for a color set elsewhere without notifying the
 * manager, and getColorResourceID maps a color to its drawable. init fills every array, so it must
 * run before any other method.
 */
package com.velberia.mail.compose.mailEditor;

import android.graphics.Color;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;

import com.velberia.email.R;
import com.velberia.email.view.AnimatedLinearLayout;

public class SignatureEditorToolsBarFontColorPanel extends AbstractMailEditorToolsBarPanel implements View.OnClickListener{
	/**
	 * Swatch views; index i here matches mImageViewColors[i] and mImageResources[i].
	 */
	ImageView[] mImageViews;
	int[] mImageViewColors;
	private int[] mImageResources;
	/**
	 * Index of the highlighted swatch, or -1 when none; at most one swatch is selected at a time.
	 */
	private int mSelectedIndex = -1;
	public SignatureEditorToolsBarFontColorPanel(View toolsbar, AbstractMailEditorManager editorManger){
		super(toolsbar, editorManger);
	}
	@Override
	protected void init(View toolsbar) {
		this.mRootView = (AnimatedLinearLayout)toolsbar.findViewById(R.id.edittoolbar_edit_group_fontcolor_root);
		mScrollView = (HorizontalScrollView)toolsbar.findViewById(R.id.signature_rootview);
		mCurrentView = toolsbar.findViewById(R.id.signature_toolsbar_font_color);
		// The views, colors and drawables must keep the same length and order, since one index
		// (the view tag) reads all three arrays.
		mImageViews = new ImageView[8];
		mImageViewColors = new int[]{
				Color.parseColor("#fb3157"),
				Color.parseColor("#ff8f35"),
				Color.parseColor("#a3d029"),				
				Color.parseColor("#009ce4"),
				Color.parseColor("#25dbb6"),
				Color.parseColor("#957ef6"),
				Color.BLACK,
				Color.parseColor("#abb2bb")
		};
		mImageViews[0] = (ImageView) mRootView.findViewById(R.id.compose_toolsbar_fontcolor_item1);
		mImageViews[1] = (ImageView) mRootView.findViewById(R.id.compose_toolsbar_fontcolor_item2);
		mImageViews[2] = (ImageView) mRootView.findViewById(R.id.compose_toolsbar_fontcolor_item3);
		mImageViews[3] = (ImageView) mRootView.findViewById(R.id.compose_toolsbar_fontcolor_item4);
		mImageViews[4] = (ImageView) mRootView.findViewById(R.id.compose_toolsbar_fontcolor_item5);
		mImageViews[5] = (ImageView) mRootView.findViewById(R.id.compose_toolsbar_fontcolor_item6);
		mImageViews[6] = (ImageView) mRootView.findViewById(R.id.compose_toolsbar_fontcolor_item7);
		mImageViews[7] = (ImageView) mRootView.findViewById(R.id.signature_toolsbar_fontcolor_item8);
		mImageViews[7].setVisibility(View.VISIBLE);
		mImageResources = new int[8];
		mImageResources[0] = R.drawable.compose_fontcolor_red;
		mImageResources[1] = R.drawable.compose_fontcolor_orange;
		mImageResources[2] = R.drawable.compose_fontcolor_green;
		mImageResources[3] = R.drawable.compose_fontcolor_blue;
		mImageResources[4] = R.drawable.compose_fontcolor_cyan;
		mImageResources[5] = R.drawable.compose_fontcolor_violet;
		mImageResources[6] = R.drawable.compose_fontcolor_black;
		mImageResources[7] = R.drawable.signature_fontcolor_gray;
		// The tag stores the Integer index that onClick reads back to find the color.
		for (int i = 0; i < mImageViews.length; i++) {
			mImageViews[i].setOnClickListener(this);
			mImageViews[i].setTag(i);
		}
		mRootView.doMeasure();
		mRootView.setVisibility(View.GONE);
	}
	
	/**
	 * Returns early when the highlighted swatch already has this color; otherwise clears it and
	 * selects the first exact match. Matching is on the full int including alpha, so a color
	 * outside the palette leaves mSelectedIndex at -1 and nothing highlighted.
	 */
	public void setDispColor(int color) {	
		if (mSelectedIndex != -1) {
			if(mImageViewColors[mSelectedIndex] == color) 
				return;
			mImageViews[mSelectedIndex].setSelected(false);
			mSelectedIndex = -1;
		}
		for (int i = 0; i < mImageViewColors.length; i++) {
			if(mImageViewColors[i] == color){
				mSelectedIndex = i;
				mImageViews[i].setSelected(true);
				break;
			}
		}
	}


	
	/**
	 * Unlike setDispColor, this always notifies the editor manager, even when the same swatch is
	 * clicked twice.
	 */
	@Override
	public void onClick(View v) {
		if (mSelectedIndex != -1){
			mImageViews[mSelectedIndex].setSelected(false);					
		}		
		v.setSelected(true);
		mSelectedIndex = (Integer) v.getTag();
		this.mMailEditorManager.setFontClolr(mImageViewColors[mSelectedIndex]);		
	}
	
	/**
	 * Linear search over the palette; returns 0 when no color matches, so callers must treat 0 as
	 * no drawable.
	 */
	public int getColorResourceID(int color) {
		for (int i = 0; i < mImageViewColors.length; i++) {
			if(mImageViewColors[i] == color){
				return mImageResources[i];
			}
		}
		return 0;
	}

}
