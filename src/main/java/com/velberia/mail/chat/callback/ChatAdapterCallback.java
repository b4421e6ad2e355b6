/*
 * Callbacks a chat list adapter uses to report item clicks and reach its list, scroll state and
 * controller.
 */
package com.velberia.mail.chat.callback;

import android.view.View;
import android.widget.ListView;

import com.velberia.mail.chat.controller.ChatViewController;

public interface ChatAdapterCallback {

    void onViewLongClick(View view, int pos);

    void onViewClick(int pos);

    boolean isScrolling();

    ListView getListView();

    ChatViewController getController();

}
