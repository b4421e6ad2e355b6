package com.velberia.mail.ui.actionbar;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;

import com.velberia.mail.ui.list.ConversationListFragment;

/**
 * The action bar of a mail list screen: it knows the activity and, when it has one, the list
 * controller whose list it heads.
 */
public abstract class BaseMailListActionBarView extends BaseActionBarView {
    protected Activity mActivity;
    protected ConversationListFragment mListController;

    public BaseMailListActionBarView(Context context) {
        super(context);
    }

    public BaseMailListActionBarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public BaseMailListActionBarView(Context context, ConversationListFragment listController) {
        super(context);
        mListController = listController;
    }

    @Override
    protected void init(Context context) {
        if (context instanceof Activity) {
            mActivity = (Activity) context;
        }
        super.init(context);
    }
}
