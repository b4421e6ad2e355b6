package com.velberia.archive.data;

/**
 * The headers the upload target expects for a file's data.
 */
public class FileRequestHeader {
    private String contentMD5;
    private String contentType;
    private String maxLength;

    public String getContentMD5() {
        return contentMD5;
    }

    public void setContentMD5(String contentMD5) {
        this.contentMD5 = contentMD5;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getMaxLength() {
        return maxLength;
    }

    public void setMaxLength(String maxLength) {
        this.maxLength = maxLength;
    }
}
