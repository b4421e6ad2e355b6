package com.velberia.archive.data;

import java.io.Serializable;

/**
 * One address of an archived mail.
 */
public class MailAddress implements Serializable {
    private String displayName;
    private String mailAddress;

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getMailAddress() {
        return mailAddress;
    }

    public void setMailAddress(String mailAddress) {
        this.mailAddress = mailAddress;
    }
}
