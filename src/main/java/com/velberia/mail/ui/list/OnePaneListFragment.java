/*
 * Hosts the single-pane conversation list: each instance owns a ConversationListFragment2 as its
 * controller, and the static show method places a fresh instance into the content pane or, when
 * coming from search, into the list pane. Its arguments carry the list arguments as a nested
 * bundle with the account-changed flag cleared, and the transaction is committed allowing state
 * loss and then run at once.
 */
package com.velberia.mail.ui.list;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;

import com.velberia.email.R;
import com.velberia.email.logger.LogUtils;
import com.velberia.mail.ConversationListArgs;
import com.velberia.mail.ui.ControllerConfig;
import com.velberia.mail.ui.ControllerListFragment;
import com.velberia.mail.ui.actionbar.BaseActionBarView;

public class OnePaneListFragment extends ControllerListFragment {
    public OnePaneListFragment() {
        // The controller gets this fragment as its host at construction, before any arguments are
        // set.
        controller = new ConversationListFragment2(this);
    }

    public static void show(final Activity activity, final ConversationListArgs listArgs, final boolean animate,
            final ControllerConfig config, final boolean isFromSearch) {
        // Build the new fragment arguments
        final OnePaneListFragment f = new OnePaneListFragment();
        final Bundle args = new Bundle();
        args.putBundle("conversation-list", listArgs.toBundle());
        args.putBoolean("account_changed", false); // reset account-changed flag
        f.setArguments(args);

        final FragmentManager fragmentManager = activity.getFragmentManager();
        final FragmentTransaction ft = fragmentManager.beginTransaction();
        // The slide animation applies only when requested and the config's view mode is a list
        // mode.
        if (animate && ControllerConfig.isListMode(config.getViewMode())) {
            ft.setCustomAnimations(R.anim.fragment_slide_right_enter,
                    R.anim.fragment_slide_right_exit);
        }
        if (isFromSearch) {
            ft.replace(R.id.conversation_list_pane, f, config.getFragmentTag());
        } else {
            ft.replace(R.id.content_pane, f, config.getFragmentTag());
        }
        // executePendingTransactions makes the replacement happen before show returns; any failure
        // is logged and swallowed.
        try {
            ft.commitAllowingStateLoss();
            fragmentManager.executePendingTransactions();
        } catch (Exception e) {
            LogUtils.d("OnePaneController", "get fragment err", new Object[0]);
            e.printStackTrace();
        }
    }

    @Override
    protected BaseActionBarView createActionBarView(Context context) {
        // No action bar view is made here; the ConversationListFragment2 controller installs its
        // own toolbar.
        return null;
    }

}
