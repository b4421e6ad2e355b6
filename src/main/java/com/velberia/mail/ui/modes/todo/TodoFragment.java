package com.velberia.mail.ui.modes.todo;

import android.content.Context;
import android.os.Bundle;

import com.velberia.mail.ConversationListArgs;
import com.velberia.mail.ui.ControllerListFragment;
import com.velberia.mail.ui.actionbar.BaseActionBarView;
import com.velberia.mail.ui.actionbar.TodoActionBarView;

public class TodoFragment extends ControllerListFragment{

    public TodoFragment(){
        super();
        controller = new TodoListController(this);
    }


    /**
     * 创建TodoFragment的一个新实例，初始化它的参数
     *
     * @param convListContext Conversation list context
     * @param showAccountChanged whether the account has changed
     * @param args arguments to fill and attach
     * @return A new instance of TodoFragment
     */
    public static TodoFragment newInstance(ConversationListArgs convListContext,
                                                  boolean showAccountChanged,Bundle args) {

        final TodoFragment fragment = new TodoFragment();
        // The caller's bundle is filled in place and becomes the fragment's arguments, so it must
        // not be null.
        args.putBoolean("account_changed", showAccountChanged);
        args.putBundle("conversation-list", convListContext.toBundle());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected BaseActionBarView createActionBarView(Context context) {
        TodoActionBarView recommendActionBar = new TodoActionBarView(context);
        recommendActionBar.populateData(null);
        return recommendActionBar;
    }
}
