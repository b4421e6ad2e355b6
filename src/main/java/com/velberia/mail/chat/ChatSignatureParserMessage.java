/*
 * Holds a sender, raw subject and body text given at construction. Only the sender can be changed
 * afterwards; the subject and body are read-only.
 */
package com.velberia.mail.chat;

public class ChatSignatureParserMessage {
    private String mSender;
    private String mRawSubject;
    private String mBodyText;

    public ChatSignatureParserMessage(String sender, String subject, String body) {
        mSender = sender;
        mBodyText = body;
        mRawSubject = subject;
    }

    public String getSender() {
        return mSender;
    }

    public void setSender(String sender) {
        mSender = sender;
    }

    public String getBodyText() {
        return mBodyText;
    }

    public String getRawSubject() {
        return mRawSubject;
    }
}
