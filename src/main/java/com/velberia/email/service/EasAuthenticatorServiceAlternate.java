/*
 * A second empty AuthenticatorService subclass, giving another distinct class with identical
 * behaviour.
 */
package com.velberia.email.service;

public class EasAuthenticatorServiceAlternate extends AuthenticatorService {
}
