package com.velberia.mail.providers;

import java.util.ArrayList;
import java.util.List;

/** The messages of a conversation as the header shows them: who sent each. */
public class ConversationInfo {
    public final List<MessageInfo> messageInfos = new ArrayList<MessageInfo>();

    ConversationInfo() {
    }

    /** A conversation of one message, sent by sender (name) from senderEmail. */
    ConversationInfo(String sender, String senderEmail, String accountEmail) {
        messageInfos.add(new MessageInfo(sender, senderEmail == null ? "" : senderEmail,
                accountEmail));
    }
}
