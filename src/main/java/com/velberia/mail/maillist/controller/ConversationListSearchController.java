/*
 * Drives the search status bar that sits above the conversation list. It shows or hides the bar on
 * request, and hides it when the user clicks a conversation row. After each cursor update it
 * writes a result-count text that depends on how far the search has got.
 */
package com.velberia.mail.maillist.controller;

import android.content.Context;
import android.view.View;

import com.velberia.email.EmailApplication;
import com.velberia.email.R;
import com.velberia.mail.browse.ConversationCursor;
import com.velberia.mail.browse.ToggleableItem;
import com.velberia.mail.maillist.view.ConversationListSearchStatusView;
import com.velberia.mail.ui.AbstractActivityController;
import com.velberia.mail.ui.ConversationContactItemView;

public class ConversationListSearchController {

    private ConversationListSearchStatusView mConversationListSearchStatusView;


    public ConversationListSearchController(ConversationListSearchStatusView statusView) {
        mConversationListSearchStatusView = statusView;
    }

    public void setSearchViewVisable(boolean isShow){
        mConversationListSearchStatusView.setVisibility(isShow? View.VISIBLE : View.GONE);
    }

    public void onListItemClick(View v) {
        // Only clicks on ToggleableItem or ConversationContactItemView views hide the bar; null
        // and other views leave it unchanged.
        if(v != null && (v instanceof ToggleableItem || v instanceof ConversationContactItemView)){
            mConversationListSearchStatusView.setVisibility(View.GONE);
        }
    }

    public void onCursorUpdated(ConversationCursor cursor){
        // Strings are formatted with the application context, so no activity is needed here.
        EmailApplication myApp = EmailApplication.getInstance();
        Context context = myApp.getApplicationContext();
        if(cursor != null){
            // LOCAL_FINISH shows the cursor's row count, and REMOTE_FINISH shows the sum of two
            // static counters; any other state leaves the current text unchanged.
            switch (cursor.mSearchState) {
                case LOCAL_FINISH:
                    mConversationListSearchStatusView.setSearchResultTxt(context.getString(R.string.local_search_result, cursor.getCount()));
                    break;
                case REMOTE_FINISH:
                    int searchCount = AbstractActivityController.remoteSearchCount + AbstractActivityController.localSearchCount;
                    // A negative sum is clamped, so remote -1 plus local 0 is shown as 0 rather
                    // than -1.
                    if (searchCount < 0){
                        searchCount = 0;
                    }
                    mConversationListSearchStatusView.setSearchResultTxt(context.getString(R.string.remote_search_result, searchCount));
                    break;
                default:
                    break;
            }
        }
    }
}
