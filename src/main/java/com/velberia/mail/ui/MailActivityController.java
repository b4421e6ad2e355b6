package com.velberia.mail.ui;

import com.velberia.mail.providers.Account;

/**
 * The mail screen's controller as the action bars and the bottom bar see it.
 */
public interface MailActivityController {
    /** The account shown now; null before one is loaded. */
    Account getCurrentAccount();
}
