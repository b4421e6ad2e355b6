package com.velberia.email.service;

/**
 * Background synchronization service for IMAP/POP3/SMTP accounts.
 *
 * @see PopImapSyncAdapterService
 */
public class LegacyImapSyncAdapterService extends PopImapSyncAdapterService {
}
