package com.velberia.mail.ui.actionbar;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.velberia.email.R;
import com.velberia.mail.ui.modes.filter.FilterModeListController;

/**
 * The action bar of the filtered list (unread, starred, to me ...): the filter's title, and
 * "mark all read" while the unread mails are shown.
 */
public class FilterModeActionBarView extends ListTitleActionBarView {
    private TextView allReadView;
    private boolean showAll = true;
    private long mailboxId = -1L;

    public FilterModeActionBarView(Context context, FilterModeListController listController) {
        super(context, listController);
        populateData(null);
    }

    @Override
    protected void initViews() {
        super.initViews();
        allReadView = (TextView) findViewById(R.id.list_title_all_read);
        dynamicAddTextView(allReadView);
    }

    @Override
    public void populateData(Object model) {
        titleView.setText(showAll || mListController == null || mListController.getFolder() == null
                ? getResources().getString(R.string.filter_mode_all_mailboxes)
                : mListController.getFolder().name);
    }

    /** The mailboxes filtered: all of them, or the one of that id. */
    public void setMailBoxIds(boolean showAll, long mailboxId) {
        this.showAll = showAll;
        this.mailboxId = mailboxId;
        populateData(null);
    }

    public long getMailboxId() {
        return mailboxId;
    }

    /** "Mark all read" shows for the unread filter (position 0). */
    public void setAllReadContainerVisible(int position) {
        allReadView.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
    }
}
