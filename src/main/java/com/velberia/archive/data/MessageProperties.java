package com.velberia.archive.data;

import java.io.Serializable;

import java.util.List;

/**
 * An archived mail: its addresses, subject, body file and attachment files.
 */
public class MessageProperties implements Serializable {
    private String id;
    private String fileId;
    private long fileVersion;
    private String subject;
    private long mailReceived;
    private MailAddress fromAddress;
    private List<MailAddress> toList;
    private List<MailAddress> ccList;
    private List<MailAddress> bccList;
    private String bodyId;
    private CloudFileMeta body;
    private List<CloudFileMeta> attachments;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public long getFileVersion() {
        return fileVersion;
    }

    public void setFileVersion(long fileVersion) {
        this.fileVersion = fileVersion;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public long getMailReceived() {
        return mailReceived;
    }

    public void setMailReceived(long mailReceived) {
        this.mailReceived = mailReceived;
    }

    public MailAddress getFromAddress() {
        return fromAddress;
    }

    public void setFromAddress(MailAddress fromAddress) {
        this.fromAddress = fromAddress;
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

    public String getBodyId() {
        return bodyId;
    }

    public void setBodyId(String bodyId) {
        this.bodyId = bodyId;
    }

    public CloudFileMeta getBody() {
        return body;
    }

    public void setBody(CloudFileMeta body) {
        this.body = body;
    }

    public List<CloudFileMeta> getAttachments() {
        return attachments;
    }

    public void setAttachments(List<CloudFileMeta> attachments) {
        this.attachments = attachments;
    }
}
