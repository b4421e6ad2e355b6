/*
 * Describes a queued request to fetch one attachment to a destination, compared by attachment id
 * so duplicate requests collapse.
 */
package com.velberia.emailsync;

import com.android.emailcommon.provider.EmailContent;

public class AttachmentRequest extends SyncRequest {

    public final EmailContent.Attachment attachment;
    public final String location;
    public final String destination;
    public final String tag;

    public AttachmentRequest(EmailContent.Attachment _attachment, String _tag, String _destination) {
        // The base request id is the owning message's key, not the attachment's own id.
        super(_attachment.messageKey);
        attachment = _attachment;
        location = attachment.location;
        tag = _tag;
        destination = _destination;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof AttachmentRequest)) return false;
        AttachmentRequest req = (AttachmentRequest)o;
        // Only the attachment id counts, so AbstractSyncService.addRequest drops a second request
        // for the same attachment even with another tag or destination.
        return req.attachment.mId == attachment.mId;
    }

    @Override
    public int hashCode() {
        return (int)attachment.mId;
    }
}
