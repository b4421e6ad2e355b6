/*
 * Runs the font size panel of the signature editor toolbar, made of six ColorImageText items, each
 * of which stores its own position. A click selects one item, copies its text and font size onto
 * the toolbar's current view when that view is a ColorImageText, and sends the item's text size to
 * the editor manager. setSelectedFontSize highlights the item for a size set elsewhere without
 * notifying the manager, and getCurrentFontItem returns the selected item or null.
 */
package com.velberia.mail.compose.mailEditor;

import android.view.View;
import android.widget.HorizontalScrollView;

import com.velberia.email.R;
import com.velberia.email.view.AnimatedLinearLayout;

public  class SignatureEditorToolsBarFontSizePanel extends AbstractMailEditorToolsBarPanel implements View.OnClickListener{
	private ColorImageText[] mFontSizeItems;
	/**
	 * -1 means no item is selected.
	 */
	private int mDefaultIndex = -1;//default selected item
	public SignatureEditorToolsBarFontSizePanel(View toolsbar,AbstractMailEditorManager editorManger){
		super(toolsbar,editorManger);
		
	}
	protected void init(View toolsbar){
		mRootView = (AnimatedLinearLayout)toolsbar.findViewById(R.id.edittoolbar_edit_group_fontsize_root);
		mScrollView = (HorizontalScrollView)toolsbar.findViewById(R.id.signature_rootview);
		mCurrentView = toolsbar.findViewById(R.id.signature_toolsbar_font);
		mFontSizeItems = new ColorImageText[6];
		mFontSizeItems[0] = (ColorImageText) mRootView.findViewById(R.id.edittoolbar_edit_fontsize_item1);
		mFontSizeItems[1] = (ColorImageText) mRootView.findViewById(R.id.edittoolbar_edit_fontsize_item2);
		mFontSizeItems[2] = (ColorImageText) mRootView.findViewById(R.id.edittoolbar_edit_fontsize_item3);
		mFontSizeItems[3] = (ColorImageText) mRootView.findViewById(R.id.edittoolbar_edit_fontsize_item4);
		mFontSizeItems[4] = (ColorImageText) mRootView.findViewById(R.id.edittoolbar_edit_fontsize_item5);
		mFontSizeItems[5] = (ColorImageText) mRootView.findViewById(R.id.edittoolbar_edit_fontsize_item6);
		for (int i = 0; i < mFontSizeItems.length; i++) {
			mFontSizeItems[i].setOnClickListener(this);
			mFontSizeItems[i].setPosIndex(i);
		}		
		mRootView.doMeasure();	
		mRootView.setVisibility(View.GONE);
	}
	@Override
	public void onClick(View v) {
		// Clicks from any other view type are ignored.
		if (v instanceof ColorImageText) {
			if (mDefaultIndex != -1) {
				mFontSizeItems[mDefaultIndex].setSelected(false);
			}
			mDefaultIndex = ((ColorImageText) v).getPosIndex();
			// The text size is truncated to int; setSelectedFontSize truncates the same way, so
			// the two compare equal values.
			int fontsize = (int) ((ColorImageText) v).getTextSize();
			v.setSelected(true);
			if (mCurrentView instanceof ColorImageText && v instanceof ColorImageText) {
				((ColorImageText) mCurrentView).setText(((ColorImageText) v).getText());
				((ColorImageText) mCurrentView).setFontSize(((ColorImageText) v).getFontSize());
			}
			this.mMailEditorManager.setFontSize(fontsize);
		}
	}
	
	/**
	 * Returns early if the selected item already has this size; otherwise searches for the first
	 * match. For example, if the items truncate to 12 and 14 and fontsize is 13, nothing ends up
	 * selected.
	 */
	public void setSelectedFontSize(int fontsize) {
		if (mDefaultIndex != -1) {
			if((int) mFontSizeItems[mDefaultIndex].getTextSize() == fontsize)
				return;
			mFontSizeItems[mDefaultIndex].setSelected(false);
		}
		// Reset even when nothing was selected, so a size that matches no item leaves the index at
		// -1.
		mDefaultIndex = -1;
		for (int i = 0; i < mFontSizeItems.length; i++) {
			if((int) mFontSizeItems[i].getTextSize() == fontsize){
				mDefaultIndex = i;
				mFontSizeItems[i].setSelected(true);
				break;
			}
		}

	}
	public ColorImageText getCurrentFontItem() {
		// Covers the -1 case, giving null when no item is selected.
		if (mDefaultIndex < 0 || mDefaultIndex >= mFontSizeItems.length) {
			return null;
		}
		return mFontSizeItems[mDefaultIndex];
	}
	
}
