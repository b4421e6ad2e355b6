package com.velberia.archive.data;

import com.android.emailcommon.provider.EmailContent.Attachment;
import com.google.android.mail.common.base.Strings;

/**
 * An attachment to archive, ordered by file name and then size so that a mail's attachments always
 * come in the same order.
 */
public class AttachmentWrapper implements Comparable<AttachmentWrapper> {
    private final Attachment attachment;

    public AttachmentWrapper(Attachment attachment) {
        this.attachment = attachment;
    }

    public Attachment getAttachment() {
        return attachment;
    }

    public String getContentId() {
        return attachment.contentId;
    }

    public String getFileName() {
        return attachment.fileName;
    }

    public String getMimeType() {
        return attachment.getMimeType();
    }

    public long getSize() {
        return attachment.size;
    }

    @Override
    public int compareTo(AttachmentWrapper other) {
        int result = Strings.nullToEmpty(getFileName()).compareTo(Strings.nullToEmpty(other.getFileName()));
        return result != 0 ? result : Long.compare(getSize(), other.getSize());
    }
}
