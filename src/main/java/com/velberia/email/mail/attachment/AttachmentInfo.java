/*
 * Holds one attachment's name, uri, date and size for display, and derives an icon key and a size
 * label once at construction. Only the key and the label can be changed afterwards.
 */
package com.velberia.email.mail.attachment;

import com.velberia.email.mail.attachment.utils.AttachmentUtils;

import java.util.Date;

/**
 * 附件信息类
 */
public class AttachmentInfo {
    private String name;
    private Date date;
    private long size;
    private String uri;
    private int key;
    private String sizeText;

    /**
     * Leaves every field null or zero, including key and sizeText.
     */
    public AttachmentInfo() {}

    public AttachmentInfo(String name, String uri, Date date, long size) {
        this.name = name;
        this.uri = uri;
        this.date = date;
        this.size = size;
        // Uses both name and uri, so both must be assigned before this line.
        this.key = AttachmentUtils.getAttachmentIcon(this.name,this.uri);
        // Starts as the plain decimal size, e.g. 2048 gives "2048", until setSizeText replaces it.
        this.sizeText = String.valueOf(size);
    }

    public String getName() {
        return name;
    }

    public String getUri() {
        return uri;
    }

    public Date getDate() {
        return date;
    }

    public long getSize() {
        return size;
    }

    public void setKey(int key) {
        this.key = key;
    }

    public int getKey() {
        return key;
    }

    public void setSizeText(String sizeText) {
        this.sizeText = sizeText;
    }

    public String getSizeText() {
        return sizeText;
    }
}
