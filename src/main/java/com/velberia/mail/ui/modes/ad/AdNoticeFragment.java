/*
 * Hosts an ad listing. The constructor pairs each fragment with its own AdListController.
 * newInstance packs the conversation-list context, the account-changed flag and the ad type into
 * the arguments. The action bar view is built around that same controller.
 */
package com.velberia.mail.ui.modes.ad;

import android.content.Context;
import android.os.Bundle;

import com.velberia.mail.ConversationListArgs;
import com.velberia.mail.ui.ControllerListFragment;
import com.velberia.mail.ui.actionbar.AdNoticeActionBarView;
import com.velberia.mail.ui.actionbar.BaseActionBarView;

public class AdNoticeFragment extends ControllerListFragment {
    public AdNoticeFragment() {
        super();
        // createAdNoticeActionBarView casts controller back to AdListController, and that cast
        // holds only while this assignment stays as it is.
        controller = new AdListController(this);
    }

    /**
     * 创建AdNoticeFragment的一个新实例，初始化它的参数
     *
     * @param convListContext Conversation list context
     * @param showAccountChanged whether the account has changed
     * @param type ad type
     * @return A new instance of AdNoticeFragment
     */
    public static AdNoticeFragment newInstance(ConversationListArgs convListContext,
            Boolean showAccountChanged,int type) {

        final AdNoticeFragment fragment = new AdNoticeFragment();
        final Bundle args = new Bundle(2);

        args.putBundle("conversation-list", convListContext.toBundle());
        args.putBoolean("account_changed", showAccountChanged);
        // AdListController.getListUri reads this key back, but only for folders that are not
        // virtual.
        args.putInt("adType",type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected BaseActionBarView createActionBarView(Context context) {
        return createAdNoticeActionBarView(context);
    }

    protected AdNoticeActionBarView createAdNoticeActionBarView(Context context) {
        return new AdNoticeActionBarView(context, (AdListController)controller);
    }

}
