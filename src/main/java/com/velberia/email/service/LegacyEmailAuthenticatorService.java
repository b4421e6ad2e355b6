/*
 * Exposes AuthenticatorService unchanged under a separate class name.
 */
package com.velberia.email.service;

public class LegacyEmailAuthenticatorService extends AuthenticatorService {
}
