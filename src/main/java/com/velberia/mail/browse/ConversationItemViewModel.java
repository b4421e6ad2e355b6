package com.velberia.mail.browse;

import com.velberia.mail.providers.Conversation;

/**
 * What a {@link ConversationItemView} shows of its conversation: the conversation, and the read
 * state and promotion header as the row draws them (a swipe flips the read state at once).
 */
public class ConversationItemViewModel {
    public Conversation conversation;
    public boolean read;
    public boolean promotionVisible;

    void bind(Conversation conversation) {
        this.conversation = conversation;
        this.read = conversation.read;
        this.promotionVisible = conversation.promotionInfo.isFixed();
    }
}
