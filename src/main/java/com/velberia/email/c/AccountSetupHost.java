/*
 * Contract for the component hosting an account setup flow: step position and count, activity,
 * request code, server host, path, protocol and a service callback.
 */
package com.velberia.email.c;

import android.app.Activity;

import com.velberia.email.service.MailServiceHelper;

public interface AccountSetupHost {
    void setServiceCallback(MailServiceHelper.ProtocolInfo mServiceCallback);
    void resetState();
    int getStepIndex();
    int getStepCount();
    Activity getActivity();
    int getRequestCode();
    MailServiceHelper.ProtocolInfo getServiceCallback();
    String getServerHost();
    String getServerPath();
    String getProtocol();
}
