package com.velberia.mail.ui;
public class ConversationStateHelper {}
