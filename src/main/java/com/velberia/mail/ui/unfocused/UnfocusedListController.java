/*
 * Conversation list controller that passes 11 to its superclass. It narrows the folder's list
 * query with extra URI parameters and forwards loading state to its list view.
 */
package com.velberia.mail.ui.unfocused;

import android.net.Uri;

import com.velberia.mail.ui.ControllerListFragment;
import com.velberia.mail.ui.list.ConversationListFragment;

public class UnfocusedListController extends ConversationListFragment {
    public UnfocusedListController(ControllerListFragment controller) {
        super(controller, 11);
    }

    @Override
    public Uri getListUri() {
        // With a folder URI, the result gains filter_mode=-5 and important=false. Without a folder
        // or URI, it returns null, which callers must handle.
        if (folder != null && folder.conversationListUri != null) {
            return folder
                    .conversationListUri
                    .buildUpon()
                    .appendQueryParameter("filter_mode",
                            String.valueOf(-5))
                    .appendQueryParameter("important", "false").build();
        } else {
            return null;
        }
    }

    @Override
    public void setLoading(boolean loading) {
        // Calls made before listViewController exists are dropped rather than queued.
        if (listViewController != null){
            listViewController.setLoading(loading);
        }
    }
}
