/*
 * Binds a fold-out row of six font-size buttons to the compose toolbar and reports each pick as an
 * integer size. bindViews finds the row, its scroll container and the toolbar's font button, which
 * serves as the anchor, and gives each button its array position. onClick uses that position to
 * move the highlight and copies the picked button's label and font size onto the anchor. It then
 * passes the picked text size, truncated to an int, to the ComposeToolbar listener.
 */
package com.velberia.mail.compose.mailEditor;

import android.view.View;
import android.widget.HorizontalScrollView;

import com.velberia.email.R;
import com.velberia.email.view.AnimatedLinearLayout;

public class FontSizePanel extends FoldAnimationHelper implements View.OnClickListener {
    private ColorImageText[] sizeItems;
    /**
     * Position of the highlighted item, or -1 until the first pick.
     */
    private int selectedPosition = -1;
    public FontSizePanel(View rootView, ComposeToolbar listener) {
        super(rootView, listener);
    }

    @Override
    protected void bindViews(View rootView) {
        contentLayout = (AnimatedLinearLayout) rootView.findViewById(R.id.edittoolbar_edit_group_fontsize_root);
        scrollView = (HorizontalScrollView) rootView.findViewById(R.id.signature_rootview);
        anchorView = rootView.findViewById(R.id.signature_toolsbar_font);

        sizeItems = new ColorImageText[6];
        sizeItems[0] = (ColorImageText) contentLayout.findViewById(R.id.edittoolbar_edit_fontsize_item1);
        sizeItems[1] = (ColorImageText) contentLayout.findViewById(R.id.edittoolbar_edit_fontsize_item2);
        sizeItems[2] = (ColorImageText) contentLayout.findViewById(R.id.edittoolbar_edit_fontsize_item3);
        sizeItems[3] = (ColorImageText) contentLayout.findViewById(R.id.edittoolbar_edit_fontsize_item4);
        sizeItems[4] = (ColorImageText) contentLayout.findViewById(R.id.edittoolbar_edit_fontsize_item5);
        sizeItems[5] = (ColorImageText) contentLayout.findViewById(R.id.edittoolbar_edit_fontsize_item6);

        // setPosIndex stores each button's slot, which onClick reads back so that the next pick
        // knows which entry of sizeItems to unhighlight.
        for (int i = 0; i < sizeItems.length; i++) {
            sizeItems[i].setOnClickListener(FontSizePanel.this);
            sizeItems[i].setPosIndex(i);
        }
        contentLayout.doMeasure();
        contentLayout.setVisibility(View.GONE);
    }


    @Override
    public void onClick(View v) {
        // Clicks from any view that is not a ColorImageText are ignored.
        if (v instanceof ColorImageText) {
            if (selectedPosition != -1) {
                sizeItems[selectedPosition].setSelected(false);
            }

            ColorImageText cit = (ColorImageText) v;

            selectedPosition = cit.getPosIndex();
            // The cast to int drops any fraction, so a text size of 14.7 is reported as 14.
            int style = (int) cit.getTextSize();

            v.setSelected(true);

            // The anchor is updated only when it is a ColorImageText; it then shows the picked
            // button's label and font size.
            if (anchorView instanceof ColorImageText && v instanceof ColorImageText) {
                ((ColorImageText) anchorView).setText(((ColorImageText) v).getText());
                ((ColorImageText) anchorView).setFontSize(((ColorImageText) v).getFontSize());
            }

            // The listener is called only after the highlight and the anchor have been updated.
            listener.onFontSizeSelected(style);
        }
    }
}
