/*
 * Lets login code read the entered credentials, status and selection, and update the form's
 * fields, colour and buttons.
 */
package com.velberia.email.callback;

public interface LoginCallback {

    String getPasswd();

    String getUserName();

    boolean getLifeStatus();

    void clearEdit();

    void clearPasswd();

    void onEnableProceedButtons(boolean enable);

    void setUserNameColor(int color);

    void setNextButtonInhibit(boolean inhibit);

    int getSelectIndex();

}
