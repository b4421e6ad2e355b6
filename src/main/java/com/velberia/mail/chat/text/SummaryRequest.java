package com.velberia.mail.chat.text;

/**
 * What a summary is made from: the sender, the subject (without Re:/Fwd:) and the new text of the
 * message.
 */
public class SummaryRequest {
    final String fromAddress;
    final String subject;
    final StringBuffer body;

    public SummaryRequest(String fromAddress, String subject, StringBuffer body) {
        this.fromAddress = fromAddress;
        this.subject = subject;
        this.body = body;
    }
}
