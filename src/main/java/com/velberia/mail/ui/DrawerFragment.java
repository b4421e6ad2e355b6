/*
 * A FolderListFragment set up for the side drawer: a divided list, accounts shown, and
 * single-choice selection, so only one row can be checked.
 */
package com.velberia.mail.ui;

import android.widget.ListView;

/**
 * Drawer Drawer侧边栏列表的Fragment
 */
public class DrawerFragment extends FolderListFragment {
    public DrawerFragment() {
        super();
        mIsDivided = true;
        mHideAccounts = false;
    }

    /*
     * listview使用单选模式
     */
    @Override
    protected int getListViewChoiceMode() {
        return ListView.CHOICE_MODE_SINGLE;
    }

}
