package com.velberia.emailcommon.mail;

/**
 * Message flags as the IMAP server keeps them; POP3 keeps none.
 */
public enum Flag {
    DELETED,
    SEEN,
    ANSWERED,
    FLAGGED,
    DRAFT,
    RECENT
}
