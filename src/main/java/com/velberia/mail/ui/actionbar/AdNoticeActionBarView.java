package com.velberia.mail.ui.actionbar;

import android.content.Context;

import com.velberia.email.R;
import com.velberia.mail.ui.modes.ad.AdListController;

/**
 * The action bar of the list of advertisement mails.
 */
public class AdNoticeActionBarView extends ListTitleActionBarView {
    public AdNoticeActionBarView(Context context, AdListController listController) {
        super(context, listController);
        populateData(null);
    }

    @Override
    public void populateData(Object model) {
        titleView.setText(R.string.ad_notice_title);
    }
}
