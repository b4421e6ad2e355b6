package com.velberia.mail.ui.actionbar;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velberia.email.R;
import com.velberia.mail.ui.list.ConversationListFragment;

/**
 * The action bar of a list opened from the mail list: a back icon and a title.
 */
abstract class ListTitleActionBarView extends BaseMailListActionBarView {
    protected ImageView backView;
    protected TextView titleView;

    ListTitleActionBarView(Context context, ConversationListFragment listController) {
        super(context, listController);
    }

    @Override
    protected int getActionBarResId() {
        return R.layout.list_title_action_bar;
    }

    @Override
    protected void initViews() {
        backView = (ImageView) findViewById(R.id.list_title_back);
        titleView = (TextView) findViewById(R.id.list_title_text);
        dynamicAddImageView(backView);
        dynamicAddTextView(titleView);
    }

    @Override
    protected void initOnClickEvents() {
        backView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                backPressed();
            }
        });
    }
}
