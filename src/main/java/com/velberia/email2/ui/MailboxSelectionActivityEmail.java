/*
 * A subclass of MailboxSelectionActivity that adds no fields or behavior of its own.
 */
package com.velberia.email2.ui;

import com.velberia.mail.ui.MailboxSelectionActivity;

public class MailboxSelectionActivityEmail extends MailboxSelectionActivity {
}
