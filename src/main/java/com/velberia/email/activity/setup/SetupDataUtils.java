/*
 * Static helpers over the account in SetupData: they report corrected server settings for a
 * domain, derive the domain and protocol with fallbacks, and apply a redirected incoming host.
 */
package com.velberia.email.activity.setup;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.HostAuth;
import com.velberia.mail.utils.MailUtils;

public class SetupDataUtils {
    /**
     * Reports the account's incoming and outgoing server settings under the domain taken from the
     * given address. Nothing is reported when no domain can be derived.
     */
    public static void applyAccountHostAuth(SetupData setupData, Context context, String email) {
        AccountConfigReporter reporter = AccountConfigReporter.getInstance(context);

        HostAuth incomingHostAuth = setupData.getAccount().mHostAuthRecv;
        HostAuth outgoingHostAuth = setupData.getAccount().mHostAuthSend;
        // An outgoing config with no id or no protocol is treated as absent, so the incoming
        // settings are reported for both directions.
        if (outgoingHostAuth.mConfigId == 0 || TextUtils.isEmpty(outgoingHostAuth.mProtocol)) {
            outgoingHostAuth = incomingHostAuth;
        }

        String domain = "";
        if (email.contains("@") && email.split("@").length > 1) {
            domain = email.split("@")[1];
        } else if (email.contains("\\")) {
            domain = email.split("\\\\")[0];
        }
        if (!TextUtils.isEmpty(domain)) {
            reporter.reportCorrectedConfig(email, domain, incomingHostAuth, outgoingHostAuth);
        }
    }

    /**
     * Tries the email address, then the incoming login, then the incoming host. Any exception,
     * such as a null field, yields "".
     */
    public static String getDomain(SetupData setupData) {
        String domain;
        try {
            domain = MailUtils.getEmailDomain(setupData.getAccount().mEmailAddress);
            if (TextUtils.isEmpty(domain)) {
                domain = MailUtils.getEmailDomain(setupData.getAccount().mHostAuthRecv.mLogin);
                if (TextUtils.isEmpty(domain)) {
                    // trim the domain by incoming host
                    String serverAddress = setupData.getAccount().mHostAuthRecv.mAddress;
                    // Drops everything up to the first dot, so "imap.example.com" gives
                    // "example.com". With no dot, indexOf returns -1 and the whole address is
                    // kept.
                    domain = serverAddress.substring(serverAddress.indexOf(".") + 1, serverAddress.length());
                }
            }
        } catch (Exception e) {
            domain = "";
        }
        return domain;
    }

    public static String getProtocol(SetupData setupData) {
        String protocol;
        try {
            // Any exception, such as a missing account, falls back to "imap"; a null protocol
            // field is returned as is.
            protocol = setupData.getAccount().mHostAuthRecv.mProtocol;
        } catch (Exception e) {
            protocol = "imap";
        }
        return protocol;
    }

    public static void applyRedirectAddress(Bundle redirectInfo, Account account) {
        try {
            String newHost = redirectInfo.getString("validate_redirect_address", null);
            int newHostPort = redirectInfo.getInt("validate_redirect_address_port", -1);
            // The redirect is applied only when both a host and a positive port are present.
            // Otherwise, or on any exception, the account is left unchanged.
            if (newHost != null && newHostPort > 0) {
                account.mHostAuthRecv.mAddress = newHost;
                account.mHostAuthRecv.mPort = newHostPort;
            }
        } catch (Exception ignore) {

        }
    }
}
