/*
 * Font size panel: six size items store their own positions, and a tap on one makes it the only
 * selected item, copies its label and font size onto the anchor button, and passes its text size
 * to the toolbar. The position stored in each item is how onClick finds and deselects the previous
 * choice.
 */
package com.velberia.mail.compose.mailEditor;

import android.view.View;
import android.widget.HorizontalScrollView;

import com.velberia.email.R;
import com.velberia.email.view.AnimatedLinearLayout;

public class FontSizeGroup extends FoldAnimationHelper implements View.OnClickListener  {

    /**
     * Position of the selected size item, -1 until the first tap.
     */
    private int selectedIndex = -1;

    private ColorImageText[] sizeItems;


    public FontSizeGroup(View root, ComposeToolbar listener) {
        super(root, listener);
    }

    @Override
    protected void bindViews(View rootView) {
        contentLayout = (AnimatedLinearLayout)rootView.findViewById(R.id.edittoolbar_edit_group_fontsize_root);
        scrollView = (HorizontalScrollView) rootView.findViewById(R.id.scroll_bar);
        anchorView = rootView.findViewById(R.id.compose_toolsbar_font);
        sizeItems = new ColorImageText[6];
        sizeItems[0] = (ColorImageText) contentLayout.findViewById(R.id.edittoolbar_edit_fontsize_item1);
        sizeItems[1] = (ColorImageText) contentLayout.findViewById(R.id.edittoolbar_edit_fontsize_item2);
        sizeItems[2] = (ColorImageText) contentLayout.findViewById(R.id.edittoolbar_edit_fontsize_item3);
        sizeItems[3] = (ColorImageText) contentLayout.findViewById(R.id.edittoolbar_edit_fontsize_item4);
        sizeItems[4] = (ColorImageText) contentLayout.findViewById(R.id.edittoolbar_edit_fontsize_item5);
        sizeItems[5] = (ColorImageText) contentLayout.findViewById(R.id.edittoolbar_edit_fontsize_item6);

        for (int i = 0; i < sizeItems.length; i++){
            sizeItems[i].setOnClickListener(this);
            //在每个字号项中保存它的位置
            sizeItems[i].setPosIndex(i);
        }
        contentLayout.doMeasure();
        contentLayout.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v){
        //当前的控件必须是ColorImageText，否则返回
    	if (!(v instanceof ColorImageText)) {
			return;
		}
    	if (selectedIndex != -1){
            sizeItems[selectedIndex].setSelected(false);
        }
        //获取当前字号项的位置
        selectedIndex = ((ColorImageText) v).getPosIndex();
        // The float text size is cut to an int before it reaches applyFontSize; for example 14.7
        // becomes 14.
        int size = (int)((ColorImageText)v).getTextSize();
        v.setSelected(true);

        // The anchor is the toolbar's font size button; copying the chosen item's text and font
        // size keeps the button showing the last pick.
        if (anchorView instanceof ColorImageText && v instanceof ColorImageText){
            ((ColorImageText)anchorView).setText(((ColorImageText) v).getText());

            ((ColorImageText)anchorView).setFontSize(((ColorImageText) v).getFontSize());
        }
        // Called after the views are updated; in MailEditorToolbar this folds the panel and
        // deselects the panel buttons.
        listener.applyFontSize(size);
    }
}
