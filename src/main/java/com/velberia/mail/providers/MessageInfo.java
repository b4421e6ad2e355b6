package com.velberia.mail.providers;

/** One message of a {@link ConversationInfo}: its sender and the account it came to. */
public class MessageInfo {
    /** Display name of the sender. */
    public final String sender;
    public final String senderName;
    /** Address of the sender. */
    public final String senderEmail;
    public final String senderAddress;
    /** Address of the account the message belongs to (matters in the combined view). */
    public final String mAccountEmail;

    public MessageInfo(String sender, String senderEmail, String accountEmail) {
        this.sender = sender;
        this.senderName = sender;
        this.senderEmail = senderEmail;
        this.senderAddress = senderEmail;
        this.mAccountEmail = accountEmail;
    }
}
