/*
 * Callbacks the account setup screen implements for proceed buttons, user name and password
 * fields, and completion of setup config.
 */
package com.velberia.email.c;

public interface AccountSetupView {
    void onEnableProceedButtons(boolean pEnable);
    void setUserNameColor(int normal);
    void clearEdit();
    void clearPasswd();
    boolean getLifeStatus();
    boolean shouldUpdateDomainConfig(String name);
    void onSetupConfigDone();
    String getUserName();
    String getPasswd();
    void setNextButtonInhibit(boolean b);
}
