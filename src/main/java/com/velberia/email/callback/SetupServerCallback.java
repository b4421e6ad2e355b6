/*
 * Lets server setup code read the chosen receive, send and delete settings, prefix, domain,
 * certificate and an Activity.
 */
package com.velberia.email.callback;

import android.app.Activity;

import com.velberia.email.service.MailServiceHelper;

public interface SetupServerCallback {

    MailServiceHelper.ProtocolInfo getServiceInfo();

    /**
     * Replaces the protocol details that getServiceInfo returns.
     */
    void setServiceInfo(MailServiceHelper.ProtocolInfo info);

    void configureEditor();

    String getImapPrefix();

    int getRecvType();

    int getSendType();

    int getDeletePolicy();

    String getDomain();

    String getCert();

    Activity getContext();

}
