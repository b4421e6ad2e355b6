package com.velberia.email.mail.store;

import com.velberia.email.mail.store.imap.ImapResponse;

/**
 * Told each untagged response that arrives while a long command (IDLE) runs.
 */
public interface EncryptionInfo {
    void onImapResponse(ImapResponse response);
}
