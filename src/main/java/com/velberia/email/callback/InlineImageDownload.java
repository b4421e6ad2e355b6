/*
 * Wi-Fi connected callback; a private static helper passes a message id and HTML body to the
 * attachment utility for inline image download.
 */
package com.velberia.email.callback;

import com.velberia.email.EmailApplication;
import com.velberia.email.mail.attachment.utils.AttachmentUtils;

public class InlineImageDownload implements WifiConnectedCallback {

    private static void downloadInlineImageOnWifi(Long mId, String mBodyHtml) {
        AttachmentUtils.downloadInlineImage(EmailApplication.getInstance(), mId, mBodyHtml);
    }
    
    @Override
    public void call() {
    	
    }
}
