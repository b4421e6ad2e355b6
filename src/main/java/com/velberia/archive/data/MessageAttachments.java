package com.velberia.archive.data;

import java.util.HashSet;

/**
 * The file ids of the attachments selected under one archived mail.
 */
public class MessageAttachments extends HashSet<String> {
    private String messageId = "";

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }
}
