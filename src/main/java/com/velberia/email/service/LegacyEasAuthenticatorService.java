package com.velberia.email.service;

/**
 * This variant is for EAS Exchange accounts.
 *
 * @see AuthenticatorService
 * @see LegacyImapAuthenticatorService
 */
public class LegacyEasAuthenticatorService extends AuthenticatorService {
}
