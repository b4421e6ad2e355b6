package com.velberia.mail.ui.actionbar;

import android.content.Context;

import com.velberia.mail.providers.Conversation;
import com.velberia.mail.ui.modes.mergesender.MergeSenderListController;

/**
 * The action bar of the list of one sender's mails: the sender's name.
 */
public class MergeSenderActionBarView extends ListTitleActionBarView {
    public MergeSenderActionBarView(Context context, MergeSenderListController listController) {
        super(context, listController);
    }

    /** The sender of the conversation opened, or of the model when it is a conversation. */
    @Override
    public void populateData(Object model) {
        Conversation conversation = model instanceof Conversation ? (Conversation) model
                : mListController != null ? mListController.getActivityConversation() : null;
        if (conversation != null) {
            titleView.setText(conversation.sender != null ? conversation.sender : conversation.fromList);
        }
    }
}
