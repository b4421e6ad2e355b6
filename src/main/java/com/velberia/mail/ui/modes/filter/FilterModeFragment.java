/*
 * Hosts the filter-mode listing. The constructor attaches a FilterModeListController, and
 * newInstance adds the conversation-list context to a bundle the caller supplies. The action bar
 * view created here is kept, so the controller can reach it later through getActionBarView.
 */
package com.velberia.mail.ui.modes.filter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.velberia.mail.ConversationListArgs;
import com.velberia.mail.ui.ControllerListFragment;
import com.velberia.mail.ui.actionbar.BaseActionBarView;
import com.velberia.mail.ui.actionbar.FilterModeActionBarView;

public class FilterModeFragment extends ControllerListFragment {
    /**
     * Null until createFilterModeActionBarView runs; getActionBarView returns it as is, and
     * setMailboxIds needs it to be set already.
     */
    private FilterModeActionBarView filterModeBar;
    public FilterModeFragment() {
        super();
        controller = new FilterModeListController(this);
    }

    /**
     * 创建FilterModeFragment的一个新实例，初始化它的参数
     *
     * @param convListContext Conversation list context
     */
    public static FilterModeFragment newInstance(ConversationListArgs convListContext,
                                                Bundle args) {

        final FilterModeFragment fragment = new FilterModeFragment();
        // The caller's bundle is changed in place, so it must not be null.
        args.putBundle("conversation-list", convListContext.toBundle());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected BaseActionBarView createActionBarView(Context context) {
        return createFilterModeActionBarView(context);
    }

    protected FilterModeActionBarView createFilterModeActionBarView(Context context) {
        filterModeBar = new FilterModeActionBarView(context, (FilterModeListController)controller);
        return filterModeBar;
    }

    public View getActionBarView() {
        return filterModeBar;
    }

    public void setMailboxIds(boolean showAll,long allBoxId){
        filterModeBar.setMailBoxIds(showAll,allBoxId);
    }
}
