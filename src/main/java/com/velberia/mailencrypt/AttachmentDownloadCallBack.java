/*
 * Callback for starting mail decryption and reporting encrypt-panel results by message id.
 */
package com.velberia.mailencrypt;

public interface AttachmentDownloadCallBack {

    void startDecryptMail(String fileUri, long messageId, int from);
    void showEncryptPanel(int result, long messageId);

}
