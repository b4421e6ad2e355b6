/*
 * Implements the promotion callback by passing the show flag into the unified email preferences,
 * which are reached through the email application singleton's context.
 */
package com.velberia.pushmessage.serverimpl;

import com.velberia.email.EmailApplication;
import com.velberia.mail.prefs.UnifiedEmailPreferences;
import com.velberia.pushserver.serverinter.PromotionInterface;

public class PromotionImpl implements PromotionInterface{
    @Override
    public void setNewMessageOfMrMail(boolean show) {
        EmailApplication app = EmailApplication.getInstance();
        UnifiedEmailPreferences mailPrefs = UnifiedEmailPreferences.getInstance(app.getApplicationContext());
        mailPrefs.setNewMessageOfMrMail(show);
    }
}
