/*
 * Callback contract for handling WPS Office attachments and registering their receiver.
 */
package com.velberia.mail.ui.callback;

public interface WpsOfficeRegisterCallBack {
    public void dealWpsOfficeAttachment();
    public void registerWpsOfficeReceiver();
}
