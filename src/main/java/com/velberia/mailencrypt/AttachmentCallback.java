/*
 * Callback contract for attachment encryption, decryption failure and archive events.
 */
package com.velberia.mailencrypt;

import android.os.Bundle;

public interface AttachmentCallback {
    void onAttachmentEncrypt(String attachmentUri, long messageKey, long messageEncryptKey, int from);

    void onDecryptFailed(int result, long messageKey);
    
    void onArchive(Bundle b);
}
