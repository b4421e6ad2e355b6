/*
 * Binds a fold-out row of eight color swatches to the compose toolbar and reports each tap as a
 * color value. bindViews finds the row, its scroll container and the anchor button. It pairs each
 * swatch with a color by array index and tags the swatch with that index. onClick reads the tag
 * back, moves the selection highlight and passes the matching color to the ComposeToolbar
 * listener.
 */
package com.velberia.mail.compose.mailEditor;

import android.graphics.Color;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;

import com.velberia.email.R;
import com.velberia.email.view.AnimatedLinearLayout;

public class FontColorPanel extends FoldAnimationHelper implements View.OnClickListener {
    /**
     * Colors in the same order as colorItems: onClick reads colorValues[i] for the swatch tagged
     * i, so both arrays must keep the same length and order.
     */
    int[] colorValues;
    /**
     * Index of the highlighted swatch, or -1 before the first tap, when there is no highlight to
     * clear.
     */
    private int selectedIndex = -1;
    ImageView[] colorItems;
    private int[] colorResIds;

    public FontColorPanel(View rootView, ComposeToolbar listener) {
        super(rootView, listener);
    }

    @Override
    protected void bindViews(View rootView) {
        // The fields set here are inherited from FoldAnimationHelper, and this override, not the
        // constructor, is where they are filled.
        contentLayout = (AnimatedLinearLayout) rootView.findViewById(R.id.edittoolbar_edit_group_fontcolor_root);
        scrollView = (HorizontalScrollView) rootView.findViewById(R.id.signature_rootview);
        anchorView = rootView.findViewById(R.id.signature_toolsbar_font_color);

        colorItems = new ImageView[8];
        colorValues = new int[]{Color.parseColor(""), Color.parseColor(""), Color.parseColor(""),
                Color.parseColor(""), Color.parseColor(""), Color.parseColor(""),
                Color.BLACK, Color.parseColor("")};
        colorItems[0] = (ImageView) contentLayout.findViewById(R.id.compose_toolsbar_fontcolor_item1);
        colorItems[1] = (ImageView) contentLayout.findViewById(R.id.compose_toolsbar_fontcolor_item2);
        colorItems[2] = (ImageView) contentLayout.findViewById(R.id.compose_toolsbar_fontcolor_item3);
        colorItems[3] = (ImageView) contentLayout.findViewById(R.id.compose_toolsbar_fontcolor_item4);
        colorItems[4] = (ImageView) contentLayout.findViewById(R.id.compose_toolsbar_fontcolor_item5);
        colorItems[5] = (ImageView) contentLayout.findViewById(R.id.compose_toolsbar_fontcolor_item6);
        colorItems[6] = (ImageView) contentLayout.findViewById(R.id.compose_toolsbar_fontcolor_item7);
        colorItems[7] = (ImageView) contentLayout.findViewById(R.id.signature_toolsbar_fontcolor_item8);
        // The eighth swatch is forced visible here, whatever visibility the layout gives it.
        colorItems[7].setVisibility(View.VISIBLE);

        colorResIds = new int[8];
        colorResIds[0] = R.drawable.compose_fontcolor_red;
        colorResIds[1] = R.drawable.compose_fontcolor_orange;
        colorResIds[2] = R.drawable.compose_fontcolor_green;
        colorResIds[3] = R.drawable.compose_fontcolor_blue;
        colorResIds[4] = R.drawable.compose_fontcolor_cyan;
        colorResIds[5] = R.drawable.compose_fontcolor_violet;
        colorResIds[6] = R.drawable.compose_fontcolor_black;
        colorResIds[7] = R.drawable.signature_fontcolor_gray;

        // Each swatch's tag is its array index, which onClick casts back to Integer. A view
        // reaching onClick without this tag would make that cast fail.
        for (int i = 0; i < colorItems.length; i++) {
            colorItems[i].setOnClickListener(FontColorPanel.this);
            colorItems[i].setTag(i);
        }

        // The row is measured first and only then set to GONE, so it starts folded.
        contentLayout.doMeasure();
        contentLayout.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Clearing the old highlight first keeps at most one swatch selected. Tapping the same
        // swatch again clears it, sets it again and reports its color once more.
        if (selectedIndex != -1) {
            colorItems[selectedIndex].setSelected(false);
        }

        v.setSelected(true);
        selectedIndex = (Integer) v.getTag();

        // For example, tapping the seventh swatch gives tag 6, so colorValues[6], Color.BLACK,
        // goes to the listener.
        listener.onFontColorSelected(colorValues[selectedIndex]);
    }
}
