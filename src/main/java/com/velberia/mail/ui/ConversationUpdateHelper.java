package com.velberia.mail.ui;

/**
 * Kept by a list controller (the chat list) for the conversation updates it runs.
 */
public class ConversationUpdateHelper {
    private final ActivityController3 controller;

    public ConversationUpdateHelper(ActivityController3 controller) {
        this.controller = controller;
    }
}
