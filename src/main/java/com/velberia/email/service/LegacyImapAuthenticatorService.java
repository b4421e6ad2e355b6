package com.velberia.email.service;

/**
 * This variant is for IMAP/POP3/SMTP accounts.
 *
 * @see AuthenticatorService
 * @see LegacyEasAuthenticatorService
 */
public class LegacyImapAuthenticatorService extends AuthenticatorService {
}
