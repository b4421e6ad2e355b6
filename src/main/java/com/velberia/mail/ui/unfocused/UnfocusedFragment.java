/*
 * Builds a list fragment whose controller is an UnfocusedListController, and whose action bar is
 * an UnFocusActionBarView bound to that same controller.
 */
package com.velberia.mail.ui.unfocused;

import android.content.Context;
import android.os.Bundle;

import com.velberia.mail.ConversationListArgs;
import com.velberia.mail.ui.ControllerListFragment;
import com.velberia.mail.ui.actionbar.BaseActionBarView;
import com.velberia.mail.ui.actionbar.UnFocusActionBarView;

public class UnfocusedFragment extends ControllerListFragment {

    public UnfocusedFragment() {
        controller = new UnfocusedListController(this);
    }

    /**
     * Writes both entries into the caller's bundle and hands that bundle over as the fragment's
     * arguments. The bundle must be non-null, and the caller's copy changes too.
     */
    public static UnfocusedFragment newInstance(final ConversationListArgs args,
            final boolean accountChanged, Bundle outsetstate) {
        final UnfocusedFragment frag = new UnfocusedFragment();

        outsetstate.putBoolean("account_changed", accountChanged);
        outsetstate.putBundle("conversation-list", args.toBundle());
        frag.setArguments(outsetstate);

        return frag;
    }

    @Override
    protected BaseActionBarView createActionBarView(Context context) {
        return createUnfocusedActionBarView(context);
    }

    protected UnFocusActionBarView createUnfocusedActionBarView(Context context) {
        // The cast holds only while controller is still the UnfocusedListController that the
        // constructor assigned.
        return new UnFocusActionBarView(context, (UnfocusedListController) controller);
    }

    @Override
    public void onActivityCreated(Bundle savedState) {
        super.onActivityCreated(savedState);
    }
}
