/*
 * Folding panel for the bullets tools, anchored to the bullets toolbar button and sharing the
 * toolbar's horizontal scroll view.
 */
package com.velberia.mail.compose.mailEditor;

import android.view.View;
import android.widget.HorizontalScrollView;

import com.velberia.email.R;
import com.velberia.email.view.AnimatedLinearLayout;

public class BulletsGroup extends FoldAnimationHelper implements View.OnClickListener {

    public BulletsGroup(View root, ComposeToolbar listener) {
        super(root, listener);
    }


    @Override
    protected void bindViews(View rootView) {
        contentLayout  = (AnimatedLinearLayout) rootView.findViewById(R.id.edittoolbar_edit_group_bullets_root);
        scrollView = (HorizontalScrollView) rootView.findViewById(R.id.scroll_bar);
        anchorView = rootView.findViewById(R.id.compose_toolsbar_bullets);
        // The layout is measured while it is still visible, then set to GONE, so the panel starts
        // folded and the toolbar shows only the button row.
        contentLayout.doMeasure();
        contentLayout.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {

    }
}
