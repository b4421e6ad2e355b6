package com.velberia.mail.browse;

import com.velberia.mail.providers.Account;
import com.velberia.mail.providers.Conversation;

/**
 * Where a conversation view's parts (header, footer, web view) get the conversation and account
 * they show.
 */
public interface ConversationSource {
    Conversation getConversation();

    Account getAccount();

    String getThreadUri();

    void setVisibleHint(boolean isVisibleToUser);

    boolean isVisibleHint();
}
