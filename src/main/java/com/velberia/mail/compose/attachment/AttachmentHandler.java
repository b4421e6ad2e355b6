/*
 * Declares a keyed callback that receives an attachment result with its request code and data.
 */
package com.velberia.mail.compose.attachment;

import com.android.emailcommon.provider.EmailContent;

public interface AttachmentHandler {
    public String getKey();
    public void onAttachmentResult(int requestCode, Object data, EmailContent.Attachment attachment);
}
