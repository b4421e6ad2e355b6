/*
 * Carries a sender, raw subject and body for signature parsing; only the sender can be replaced.
 * getBodyText returns the stored StringBuffer itself, so a caller's edits change this message's
 * body.
 */
package com.velberia.mail.chat.parser;

public class ChatSignatureParserMessage {

    private StringBuffer mBodyText;
    private String mSender;
    private String mRawSubject;
    
    public ChatSignatureParserMessage(String sender, String rawSubject, StringBuffer bodyText) {
        mSender = sender;
        mBodyText = bodyText;
        mRawSubject = rawSubject;
    }
    
    public String getSender() {
        return mSender;
    }
    
    public void setSender(String sender) {
        mSender = sender;
    }
    
    public StringBuffer getBodyText() {
        return mBodyText;
    }
    
    public String getRawSubject() {
        return mRawSubject;
    }
    
}
