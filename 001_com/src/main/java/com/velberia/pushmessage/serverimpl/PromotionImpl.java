package com.velberia.pushmessage.serverimpl;

import com.velberia.email.EmailApplication;
import com.velberia.mail.preferences.MailPrefs;
import com.velberia.pushserver.serverinter.PromotionInterface;

public class PromotionImpl implements PromotionInterface{
    @Override
    public void setNewMessageOfMrMail(boolean show) {
        EmailApplication app = EmailApplication.getInstance();
        MailPrefs mailPrefs = MailPrefs.get(app.getApplicationContext());
        mailPrefs.setNewMessageOfMrMail(show);
    }
}
