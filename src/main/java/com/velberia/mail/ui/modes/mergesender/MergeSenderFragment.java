/*
 * Hosts the merge-sender listing. The constructor attaches a MergeSenderListController in mode 4,
 * and newInstance adds the conversation-list context to the caller's bundle. The action bar view
 * is built around that controller and populated with null data.
 */
package com.velberia.mail.ui.modes.mergesender;

import android.content.Context;
import android.os.Bundle;

import com.velberia.mail.ConversationListArgs;
import com.velberia.mail.ui.ControllerListFragment;
import com.velberia.mail.ui.actionbar.BaseActionBarView;
import com.velberia.mail.ui.actionbar.MergeSenderActionBarView;

public class MergeSenderFragment extends ControllerListFragment {
    public MergeSenderFragment() {
        super();
        // Mode 4 goes to ConversationListFragment, and the cast in createMergeSenderActionBarView
        // relies on this controller type.
        controller = new MergeSenderListController(this, 4);
    }

    public static MergeSenderFragment newInstance(ConversationListArgs convListContext, Bundle args) {
        final MergeSenderFragment fragment = new MergeSenderFragment();
        args.putBundle("conversation-list", convListContext.toBundle());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected BaseActionBarView createActionBarView(Context context) {
        return createMergeSenderActionBarView(context);
    }

    protected MergeSenderActionBarView createMergeSenderActionBarView(Context context) {
        MergeSenderActionBarView view = new MergeSenderActionBarView(context,
                (MergeSenderListController) controller);
        view.populateData(null);
        return view;
    }

}
