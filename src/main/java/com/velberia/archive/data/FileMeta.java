package com.velberia.archive.data;

import java.util.List;

/**
 * The mail properties sent when a mail is archived.
 */
public class FileMeta {
    private String id;
    private MailAddress account;
    private MailAddress fromAddress;
    private List<MailAddress> fromList;
    private List<MailAddress> toList;
    private List<MailAddress> ccList;
    private List<MailAddress> bccList;
    private List<MailAddress> replyToList;
    private String subject;
    private String snippet;
    private String messageId;
    private int messageSize;
    private String messageType;
    private long mailReceived;
    private String timestamp;
    private String checksum;
    private String collectionType;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public MailAddress getAccount() {
        return account;
    }

    public void setAccount(MailAddress account) {
        this.account = account;
    }

    public MailAddress getFromAddress() {
        return fromAddress;
    }

    public void setFromAddress(MailAddress fromAddress) {
        this.fromAddress = fromAddress;
    }

    public List<MailAddress> getFromList() {
        return fromList;
    }

    public void setFromList(List<MailAddress> fromList) {
        this.fromList = fromList;
    }

    public List<MailAddress> getToList() {
        return toList;
    }

    public void setToList(List<MailAddress> toList) {
        this.toList = toList;
    }

    public List<MailAddress> getCcList() {
        return ccList;
    }

    public void setCcList(List<MailAddress> ccList) {
        this.ccList = ccList;
    }

    public List<MailAddress> getBccList() {
        return bccList;
    }

    public void setBccList(List<MailAddress> bccList) {
        this.bccList = bccList;
    }

    public List<MailAddress> getReplyToList() {
        return replyToList;
    }

    public void setReplyToList(List<MailAddress> replyToList) {
        this.replyToList = replyToList;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getSnippet() {
        return snippet;
    }

    public void setSnippet(String snippet) {
        this.snippet = snippet;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public int getMessageSize() {
        return messageSize;
    }

    public void setMessageSize(int messageSize) {
        this.messageSize = messageSize;
    }

    public String getMessageType() {
        return messageType;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    public long getMailReceived() {
        return mailReceived;
    }

    public void setMailReceived(long mailReceived) {
        this.mailReceived = mailReceived;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getChecksum() {
        return checksum;
    }

    public void setChecksum(String checksum) {
        this.checksum = checksum;
    }

    public String getCollectionType() {
        return collectionType;
    }

    public void setCollectionType(String collectionType) {
        this.collectionType = collectionType;
    }
}
