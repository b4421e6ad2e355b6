/*
 * Font color panel: seven color swatches each carry their index as a tag, and a tap makes that
 * swatch the only selected one and passes the color at the same index to the toolbar. The shared
 * index is the only link between a swatch view and its color, so fontColorItems and fontColors
 * must keep the same length and order.
 */
package com.velberia.mail.compose.mailEditor;

import android.graphics.Color;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;

import com.velberia.email.R;
import com.velberia.email.view.AnimatedLinearLayout;

public class FontColorGroup extends FoldAnimationHelper implements View.OnClickListener {

    /**
     * Index of the swatch now shown as selected, or -1 before the first tap; onClick uses it to
     * deselect the previous swatch.
     */
    private int selectedIndex = -1;
    ImageView[] fontColorItems;
    int[] fontColors;
    private int[] colorDrawables;


    public FontColorGroup(View root, ComposeToolbar listener) {
        super(root, listener);
    }

    @Override
    protected void bindViews(View rootView) {
        contentLayout = (AnimatedLinearLayout) rootView.findViewById(R.id.edittoolbar_edit_group_fontcolor_root);
        scrollView = (HorizontalScrollView) rootView.findViewById(R.id.scroll_bar);
        anchorView = rootView.findViewById(R.id.compose_toolsbar_font_color);

        // The array length drives the listener loop below, so each of the seven item ids must
        // resolve to a view in the layout.
        fontColorItems = new ImageView[7];
        fontColors = new int[]{ 
            Color.parseColor("#fb3157"), 
            Color.parseColor("#ff8f35"), 
            Color.parseColor("#a3d029"), 
            Color.parseColor("#009ce4"), 
            Color.parseColor("#25dbb6"), 
            Color.parseColor("#957ef6"), 
            Color.parseColor("#000000") };
        fontColorItems[0] = (ImageView) contentLayout.findViewById(R.id.compose_toolsbar_fontcolor_item1);
        fontColorItems[1] = (ImageView) contentLayout.findViewById(R.id.compose_toolsbar_fontcolor_item2);
        fontColorItems[2] = (ImageView) contentLayout.findViewById(R.id.compose_toolsbar_fontcolor_item3);
        fontColorItems[3] = (ImageView) contentLayout.findViewById(R.id.compose_toolsbar_fontcolor_item4);
        fontColorItems[4] = (ImageView) contentLayout.findViewById(R.id.compose_toolsbar_fontcolor_item5);
        fontColorItems[5] = (ImageView) contentLayout.findViewById(R.id.compose_toolsbar_fontcolor_item6);
        fontColorItems[6] = (ImageView) contentLayout.findViewById(R.id.compose_toolsbar_fontcolor_item7);

        colorDrawables = new int[7];
        colorDrawables[0] = R.drawable.compose_fontcolor_red;
        colorDrawables[1] = R.drawable.compose_fontcolor_orange;
        colorDrawables[2] = R.drawable.compose_fontcolor_green;
        colorDrawables[3] = R.drawable.compose_fontcolor_blue;
        colorDrawables[4] = R.drawable.compose_fontcolor_cyan;
        colorDrawables[5] = R.drawable.compose_fontcolor_violet;
        colorDrawables[6] = R.drawable.compose_fontcolor_black;

        for (int i = 0; i < fontColorItems.length; i++){
            fontColorItems[i].setOnClickListener(this);
            // The tag holds the index that onClick reads back to look up the color.
            fontColorItems[i].setTag(i);
        }
        contentLayout.doMeasure();
        contentLayout.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v){
        // Example: with swatch 2 selected, a tap on swatch 5 deselects 2, selects 5 and applies
        // fontColors[5]; a second tap on 5 reselects it and applies the same color again.
        if (selectedIndex != -1){
            fontColorItems[selectedIndex].setSelected(false);
        }
        v.setSelected(true);
        selectedIndex = (Integer) v.getTag();
        // In MailEditorToolbar this also folds every panel and deselects the four panel buttons,
        // so picking a color closes the panel.
        listener.applyFontColor(fontColors[selectedIndex]);
    }
}
