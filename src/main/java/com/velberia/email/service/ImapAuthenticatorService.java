package com.velberia.email.service;

/**
 * Authenticator service variant for IMAP accounts.
 */
public class ImapAuthenticatorService extends AuthenticatorService {
}
