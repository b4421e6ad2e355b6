/*
 * Binds the media panel's root, the shared scroll bar and the media toolbar button, then measures
 * the root and hides it. Unlike the font panels, init sets no click handlers on any child views.
 */
package com.velberia.mail.compose.mailEditor;

import android.view.View;
import android.widget.HorizontalScrollView;

import com.velberia.email.R;
import com.velberia.email.view.AnimatedLinearLayout;

public class MailEditorToolsBarMediaPanel extends AbstractMailEditorToolsBarPanel implements
        View.OnClickListener {

    public MailEditorToolsBarMediaPanel(View parentView, AbstractMailEditorManager editManager) {
        super(parentView, editManager);
    }

    @Override
    protected void init(View parentView) {
        mRootView = (AnimatedLinearLayout) parentView.findViewById(R.id.edittoolbar_edit_group_media_root);
        mScrollView = (HorizontalScrollView) parentView.findViewById(R.id.scroll_bar);
        mCurrentView = parentView.findViewById(R.id.compose_toolsbar_media);
        // The root is measured first and only then set to GONE.
        mRootView.doMeasure();
        mRootView.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
       
    }

}
