/*
 * Drives a row of six font size items in the compose toolbar and keeps at most one of them marked
 * as selected. init binds the items, gives each its position index and hides the panel root. A
 * click selects an item, copies its text and font size onto the toolbar button when that button is
 * a ColorImageText, and passes the size to the editor manager. setSelectedFontSize marks the item
 * that matches a size reported from the editor.
 */
package com.velberia.mail.compose.mailEditor;

import android.view.View;
import android.widget.HorizontalScrollView;

import com.velberia.email.R;
import com.velberia.email.view.AnimatedLinearLayout;

public class MailEditorToolsBarFontSizePanel extends AbstractMailEditorToolsBarPanel implements
        View.OnClickListener {

    private ColorImageText[] mFontSizeItems;
    /**
     * Position of the selected item in mFontSizeItems, or -1 when none is.
     */
    private int mDefaultIndex = -1;
    
    public MailEditorToolsBarFontSizePanel(View parentView, AbstractMailEditorManager editManager) {
        super(parentView, editManager);
    }

    @Override
    protected void init(View parentView) {
        mRootView = (AnimatedLinearLayout) parentView.findViewById(R.id.edittoolbar_edit_group_fontsize_root);
        mScrollView = (HorizontalScrollView) parentView.findViewById(R.id.scroll_bar);
        mCurrentView = parentView.findViewById(R.id.compose_toolsbar_font);
        mFontSizeItems = new ColorImageText[6];
        mFontSizeItems[0] = (ColorImageText) mRootView.findViewById(R.id.edittoolbar_edit_fontsize_item1);
        mFontSizeItems[1] = (ColorImageText) mRootView.findViewById(R.id.edittoolbar_edit_fontsize_item2);
        mFontSizeItems[2] = (ColorImageText) mRootView.findViewById(R.id.edittoolbar_edit_fontsize_item3);
        mFontSizeItems[3] = (ColorImageText) mRootView.findViewById(R.id.edittoolbar_edit_fontsize_item4);
        mFontSizeItems[4] = (ColorImageText) mRootView.findViewById(R.id.edittoolbar_edit_fontsize_item5);
        mFontSizeItems[5] = (ColorImageText) mRootView.findViewById(R.id.edittoolbar_edit_fontsize_item6);
        for (int i = 0; i < mFontSizeItems.length; i++) {
            mFontSizeItems[i].setOnClickListener(MailEditorToolsBarFontSizePanel.this);
            // onClick reads this index back through getPosIndex to track the selection.
            mFontSizeItems[i].setPosIndex(i);
        }
        mRootView.doMeasure();
        mRootView.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        if (view instanceof ColorImageText) {
            if (mDefaultIndex != -1) {
                mFontSizeItems[mDefaultIndex].setSelected(false);
            }
            mDefaultIndex = ((ColorImageText) view).getPosIndex();
            // The float text size is truncated to int here, and setSelectedFontSize truncates the
            // same way, so both sides compare whole numbers.
            int fontsize = (int) ((ColorImageText) view).getTextSize();
            ((ColorImageText) view).setSelected(true);
            // The toolbar button mirrors the chosen item only when it is a ColorImageText;
            // otherwise only the size is sent on.
            if(mCurrentView instanceof ColorImageText
                    && view instanceof ColorImageText) {
                ((ColorImageText) mCurrentView).setText((((ColorImageText) view).getText()));
                ((ColorImageText) mCurrentView).setFontSize(((ColorImageText) view).getFontSize());
            }
            mMailEditorManager.setFontSize(fontsize);
        }
    }
    
    public void setSelectedFontSize(int fontsize) {
        if (mDefaultIndex != -1) {
            if ((int) mFontSizeItems[mDefaultIndex].getTextSize() == fontsize) {
                return ;
            }
            mFontSizeItems[mDefaultIndex].setSelected(false);
        }
        // The index is reset before the search, so a size that matches no item leaves nothing
        // selected.
        mDefaultIndex = -1;
        for (int i = 0; i < mFontSizeItems.length; ++i) {
            if ((int) mFontSizeItems[i].getTextSize() == fontsize) {
                mDefaultIndex = i;
                mFontSizeItems[i].setSelected(true);
                break;
            }
        }
    }
    
    public ColorImageText getCurrentFontItem() {
        // Returns null when no item is selected, so callers must check for it.
        return mDefaultIndex >= 0 && mDefaultIndex < mFontSizeItems.length ? mFontSizeItems[mDefaultIndex] : null;
    }
}
