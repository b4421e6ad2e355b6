/*
 * Holds one invoice's source message id, attachment id and URL list, plus a no-file flag that
 * starts false.
 */
package com.velberia.invoice;

import java.util.ArrayList;

public class InvoiceScreenShot {
    private long messageLocalId;
    private long attachmentLocalId;
    private ArrayList<String> urls;
    private boolean hasNoFile = false;

    public boolean isHasNoFile() {
        return hasNoFile;
    }

    public void setHasNoFile(boolean hasNoFile) {
        this.hasNoFile = hasNoFile;
    }

    public long getMessageLocalId() {
        return messageLocalId;
    }

    public void setMessageLocalId(long messageLocalId) {
        this.messageLocalId = messageLocalId;
    }

    /**
     * Returns the stored list itself, so changes a caller makes to it show here too.
     */
    public ArrayList<String> getUrls() {
        return urls;
    }

    public void setUrls(ArrayList<String> urls) {
        this.urls = urls;
    }

    public long getAttachmentLocalId() {
        return attachmentLocalId;
    }

    public void setAttachmentLocalId(long attachmentLocalId) {
        this.attachmentLocalId = attachmentLocalId;
    }
}
