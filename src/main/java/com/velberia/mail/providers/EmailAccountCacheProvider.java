package com.velberia.mail.providers;

/**
 * The email app's account list, the {@link MailAppProvider} the manifest registers (authority
 * "&lt;package&gt;.accountcache").
 */
public class EmailAccountCacheProvider extends MailAppProvider {
}
