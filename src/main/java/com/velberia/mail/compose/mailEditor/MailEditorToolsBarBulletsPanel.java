/*
 * Builds the bullets drop-down panel by looking up its own container, the shared horizontal scroll
 * bar and the toolbar's bullets button under the given root.
 */
package com.velberia.mail.compose.mailEditor;

import android.view.View;
import android.widget.HorizontalScrollView;

import com.velberia.email.R;
import com.velberia.email.view.AnimatedLinearLayout;

public class MailEditorToolsBarBulletsPanel extends AbstractMailEditorToolsBarPanel implements
    View.OnClickListener {

  public MailEditorToolsBarBulletsPanel(View rootView, AbstractMailEditorManager editManager) {
    super(rootView, editManager);
  }

  protected void init(View rootView) {
    mRootView = (AnimatedLinearLayout) rootView
        .findViewById(R.id.edittoolbar_edit_group_bullets_root);
    mScrollView = (HorizontalScrollView) rootView.findViewById(R.id.scroll_bar);
    mCurrentView = rootView.findViewById(R.id.compose_toolsbar_bullets);

    // doMeasure runs while the panel still has its layout visibility, and only then is the panel
    // set GONE, so the toolbar starts with it closed.
    mRootView.doMeasure();
    mRootView.setVisibility(View.GONE);
  }

  @Override
  public void onClick(View view) {
  }

}
