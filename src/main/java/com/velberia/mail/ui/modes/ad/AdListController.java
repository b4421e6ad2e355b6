/*
 * Turns the current folder into a query URI for an ad listing: getListUri adds a fixed filter
 * mode, the message type ad and an ad type, and for a virtual folder also its id as
 * virtualMailboxKey. It returns null until a folder with a list URI is set.
 */
package com.velberia.mail.ui.modes.ad;

import android.net.Uri;

import com.velberia.mail.ui.list.ConversationListFragment;

public class AdListController extends ConversationListFragment{

    public AdListController(AdNoticeFragment fragment){
        super(fragment,8);
    }

    @Override
    public void setLoading(boolean loading) {
        if (this.listViewController != null) {
            this.listViewController.setLoading(loading);
        }
    }

    @Override
    public Uri getListUri() {
        Uri contenUri = null;
        if (folder!=null&&folder.conversationListUri!=null){
            // Virtual folders always use ad type 0; other folders read the adType key that
            // AdNoticeFragment.newInstance stores in the arguments.
            int type = 0;
            if (arguments!=null && !folder.isVirtual()){
                type = arguments.getInt("adType");
            }
            Uri.Builder builder = folder.conversationListUri.buildUpon();
            builder.appendQueryParameter("filter_mode", String.valueOf(-2))
                    .appendQueryParameter("messageType", "ad")
                    .appendQueryParameter("adType", String.valueOf(type))
                    .build();
            if (folder!=null&&folder.isVirtual()){
                builder.appendQueryParameter("virtualMailboxKey", String.valueOf(folder.id)).build();
            }
            contenUri = builder.build();
        }
        return contenUri;
    }
}
