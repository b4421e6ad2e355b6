/*
 * Holds one attachment's MIME type, name, date and byte size. The full constructor derives the
 * format icon from the MIME type and name, and sets the display size to the raw byte count as a
 * decimal string, so 2048 becomes "2048". Callers can overwrite both through the setters. The
 * no-argument constructor leaves every field null or zero.
 */
package com.velberia.email.mail.attachment;

import com.velberia.email.mail.attachment.utils.AttachmentUtils;

import java.util.Date;

/**
 * A POJO class to save file info.
 */
public class FileInfo {
    private String mMime;
    private String mName;
    private Date mDate;
    private long mSize;

    private String mDisplaySize;

    private int mFormatIcon;

    public FileInfo() {}

    public FileInfo(String mime, String name, Date date, long size) {
        this.mMime = mime;
        this.mName = name;
        this.mDate = date;
        this.mSize = size;
        this.mFormatIcon = AttachmentUtils.getAttachmentIcon(mMime, mName);
        this.mDisplaySize = String.valueOf(size);
    }

    public String getMime() {
        return mMime;
    }

    public String getName() {
        return mName;
    }

    public Date getDate() {
        return mDate;
    }

    public long getSize() {
        return mSize;
    }

    public void setFormatIcon(int icon) {
        mFormatIcon = icon;
    }

    public int getFormatIcon() {
        return mFormatIcon;
    }

    public void setDisplaySize(String displaySize) {
        mDisplaySize = displaySize;
    }

    public String getDisplaySize() {
        return mDisplaySize;
    }
}
