package com.velberia.mail.ui;

import com.velberia.mail.providers.Conversation;

import java.util.Collection;

/**
 * Carries out what a conversation view asks for on its conversations: an action (0: delete),
 * moving them to another folder, or setting their reminder time (-1 clears it).
 */
public interface ConversationActionHandler {
    void performAction(int action, Collection<Conversation> conversations, boolean batch);

    void showMoveToDialog(Collection<Conversation> conversations);

    void updateAlarm(Collection<Conversation> conversations, long alarmTime);
}
