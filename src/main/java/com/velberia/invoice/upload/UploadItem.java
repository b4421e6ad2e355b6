/*
 * Holds one file's upload state: its path and ids, the server-supplied upload URL, header values
 * and file key, and an int of bit flags that InvoiceFileUploader reads and sets as the item moves
 * through its steps.
 */
package com.velberia.invoice.upload;

import okhttp3.MediaType;

/**
 * 需要上传的文件详细信息
 */

public class UploadItem {
    private String filePath;
    private String attachmentLocalId;
    private String uploadUrl;
    private MediaType mediaType;

    private String maxLength;
    private String contentType;
    private String contentMd5;
    private String fileKey;

    public MediaType getMediaType() {
        return mediaType;
    }

    public String getFilePath() {
        return filePath;
    }

    public long getLocalId() {
        return localId;
    }

    private long localId;
    /**
     * Bit 1 means local file found, 2 uploaded, 4 info fetched; finished uses 22, which is 16 plus
     * 4 plus 2, so it overlaps the uploaded and info-fetched bits.
     */
    private int flags;

    /**
     * A non-empty path sets local file found and a non-empty url sets uploaded, so an item built
     * with a url is treated as already uploaded.
     */
    public UploadItem(String filePath, String attachmentLocalId,
                      String url, boolean fetchInfoFinished, MediaType mediaType, long localId) {

        this.filePath = filePath;
        setLocalFileFound(!isBlank(filePath));

        this.attachmentLocalId = attachmentLocalId;

        this.uploadUrl = url;
        setUploaded(!isBlank(url));

        this.mediaType = mediaType;
        this.localId = localId;

        setInfoFetched(fetchInfoFinished);
    }

    public String getUploadUrl() {
        return uploadUrl;
    }

    public void setUploadUrl(String uploadUrl) {
        this.uploadUrl = uploadUrl;
    }

    public String getMaxLength() {
        return maxLength;
    }

    public void setMaxLength(String maxLength) {
        this.maxLength = maxLength;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getContentMd5() {
        return contentMd5;
    }

    public void setContentMd5(String contentMd5) {
        this.contentMd5 = contentMd5;
    }

    public String getFileKey() {
        return fileKey;
    }

    public void setFileKey(String fileKey) {
        this.fileKey = fileKey;
    }

    public void setInfoFetched(boolean fetched) {
        setFlag(4, fetched);
    }

    public void setLocalFileFound(boolean found) {
        setFlag(1, found);
    }

    public void setUploaded(boolean uploaded) {
        setFlag(2, uploaded);
    }

    public void setFinished(boolean finished) {
        // Setting finished also sets uploaded and info fetched; clearing it clears those two bits
        // along with bit 16.
        setFlag(22, finished);
    }

    private void setFlag(int flag, boolean isSelected) {
        if (isSelected) {
            flags |= flag;
            return;
        }

        flags &= ~flag;
    }

    /**
     * 是否已经处理完成了
     */
    boolean isFinished() {
        // True only when bits 2, 4 and 16 are all set, so setUploaded and setInfoFetched alone
        // never make an item finished.
        return (flags & 22) == 22;
    }

    /**
     * 本地文件是否存在
     */
    boolean isLocalFileAvailable() {
        // 本地有文件
        return ((flags & 1) == 1) && (!isBlank(getFilePath()));
    }

    /**
     * 是否已经上传过
     */
    boolean isUploaded() {
        return (flags & 2) == 2;
    }

    /**
     * 工具方法行判断是否为空
     */
    private boolean isBlank(String source) {
        return source == null || "".equals(source);
    }
}
