/*
 * Gives a chat controller its host's handler, list view, fragment and bottom bar, and lets it
 * request scrolling and re-rendering.
 */
package com.velberia.mail.chat.callback;

import android.app.Fragment;
import android.os.Handler;
import android.widget.ListView;

import com.velberia.mail.chat.view.BottomBarLayout;

public interface ChatControllerCallback {

    Handler getHandler();

    ListView getListView();

    void smoothScrollToPosition();

    Fragment getFragment();

    BottomBarLayout getBottomBar();

    void renderView();
}
