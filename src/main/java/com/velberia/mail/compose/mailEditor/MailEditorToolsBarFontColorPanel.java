/*
 * Drives a row of seven color swatches in the compose toolbar and keeps at most one of them marked
 * as selected. init binds the swatch views, their colors and their drawables as three arrays that
 * share an index, tags each swatch with its index and hides the panel root. A click selects a
 * swatch and passes its color to the editor manager. setDispColor marks the swatch that matches a
 * color coming from the editor, and getColorResourceID maps a color to its swatch drawable.
 */
package com.velberia.mail.compose.mailEditor;

import android.graphics.Color;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;

import com.velberia.email.R;
import com.velberia.email.view.AnimatedLinearLayout;

public class MailEditorToolsBarFontColorPanel extends AbstractMailEditorToolsBarPanel implements View.OnClickListener {

    private int mImageResources[];
    ImageView mImageViews[];
    int mImageViewColors[];

    public MailEditorToolsBarFontColorPanel(View parentView, AbstractMailEditorManager editManager) {
        super(parentView, editManager);
    }

    /**
     * Index into the three parallel arrays for the swatch shown as selected, or -1 when none is.
     */
    private int mSelectedIndex = -1;

    @Override
    protected void init(View parentView) {
        mRootView = (AnimatedLinearLayout) parentView.findViewById(R.id.edittoolbar_edit_group_fontcolor_root);
        mScrollView = (HorizontalScrollView) parentView.findViewById(R.id.scroll_bar);
        mCurrentView = parentView.findViewById(R.id.compose_toolsbar_font_color);
        mImageViews = new ImageView[7];
        // Each "#rrggbb" string parses to an opaque ARGB int, so all seven entries carry alpha
        // 0xFF, as the literal black does; lookups compare whole ints, so the same color with
        // another alpha matches nothing.
        mImageViewColors = new int[]{
            Color.parseColor("#fb3157"), Color.parseColor("#ff8f35"), Color.parseColor("#a3d029"),
            Color.parseColor("#009ce4"), Color.parseColor("#25dbb6"), Color.parseColor("#957ef6"),
            0xFF000000};
        mImageViews[0] = (ImageView) mRootView.findViewById(R.id.compose_toolsbar_fontcolor_item1);
        mImageViews[1] = (ImageView) mRootView.findViewById(R.id.compose_toolsbar_fontcolor_item2);
        mImageViews[2] = (ImageView) mRootView.findViewById(R.id.compose_toolsbar_fontcolor_item3);
        mImageViews[3] = (ImageView) mRootView.findViewById(R.id.compose_toolsbar_fontcolor_item4);
        mImageViews[4] = (ImageView) mRootView.findViewById(R.id.compose_toolsbar_fontcolor_item5);
        mImageViews[5] = (ImageView) mRootView.findViewById(R.id.compose_toolsbar_fontcolor_item6);
        mImageViews[6] = (ImageView) mRootView.findViewById(R.id.compose_toolsbar_fontcolor_item7);
        mImageResources = new int[7];
        mImageResources[0] = R.drawable.compose_fontcolor_red;
        mImageResources[1] = R.drawable.compose_fontcolor_orange;
        mImageResources[2] = R.drawable.compose_fontcolor_green;
        mImageResources[3] = R.drawable.compose_fontcolor_blue;
        mImageResources[4] = R.drawable.compose_fontcolor_cyan;
        mImageResources[5] = R.drawable.compose_fontcolor_violet;
        mImageResources[6] = R.drawable.compose_fontcolor_black;
        for (int i = 0; i < mImageViews.length; i++) {
            mImageViews[i].setOnClickListener(MailEditorToolsBarFontColorPanel.this);
            // The tag holds the array index that onClick reads back to find the color.
            mImageViews[i].setTag(i);
        }
        mRootView.doMeasure();
        mRootView.setVisibility(View.GONE);
    }

    public void setDispColor(int fontColor) {
        if (mSelectedIndex != -1) {
            // This color is already shown, so nothing changes.
            if (mImageViewColors[mSelectedIndex] == fontColor) {
                return;
            }
            mImageViews[mSelectedIndex].setSelected(false);
            mSelectedIndex = -1;
        }
        // A color outside the seven leaves no swatch selected and mSelectedIndex at -1.
        for (int i = 0; i < mImageViewColors.length; i++) {
            if (mImageViewColors[i] == fontColor) {
                mSelectedIndex = i;
                mImageViews[i].setSelected(true);
                break;
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (mSelectedIndex != -1) {
            mImageViews[mSelectedIndex].setSelected(false);
        }
        view.setSelected(true);
        // The tag was set to an Integer index in init, and the cast unboxes it.
        mSelectedIndex = (Integer) view.getTag();
        mMailEditorManager.setFontClolr(mImageViewColors[mSelectedIndex]);
    }

    /**
     * This is a linear search: 0xFF000000 matches index 6 and returns the black drawable, and a
     * color that is not listed returns 0.
     */
    public int getColorResourceID(int fontColor) {
        for (int i = 0; i < mImageViewColors.length; i++) {
            if (mImageViewColors[i] == fontColor) {
                return mImageResources[i];
            }
        }
        return 0;
    }
}
