package com.velberia.emailcommon.config;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * The server settings of one mail provider: loaded from the provider list or the config server,
 * chained through next, and expanded for the user's address before an account is set up.
 * Templates may hold $email, $user and $domain.
 */
public class ProviderConfig implements Serializable {
    private static final long serialVersionUID = 1L;

    public String id;
    public String name;
    public String label;
    public String domain;
    public String loginDomain;
    public String providerName;
    public String oauthProvider;
    public String accountId;
    public String usernamePrefix;
    public int providerId;
    public int type;
    public int protocol;
    public int protocolType;
    public int configType;
    public int fetchType;

    public String incomingUriTemplate;
    public String incomingUsernameTemplate;
    public String outgoingUriTemplate;
    public String outgoingUsernameTemplate;
    public String incomingUri;
    public String incomingUsername;
    public String outgoingUri;
    public String outgoingUsername;

    public String incomingAddress;
    public String outgoingAddress;
    public int incomingPort;
    public int outgoingPort;
    public int incomingFlags;
    public int outgoingFlags;
    public String incomingHost;
    public String incomingLogin;
    public String incomingSecurity;
    public String outgoingHost;
    public String outgoingLogin;
    public String outgoingSecurity;

    public String recvAddress;
    public String sendAddress;
    public int recvPort;
    public int sendPort;
    public int recvFlags;
    public int sendFlags;
    public String recvUri;
    public String sendUri;
    public String recvTemplate;
    public String sendTemplate;

    public ProviderConfig next;

    /**
     * Fills in the incoming and outgoing URIs and user names from the templates for this address
     * (or bare user name, which then takes the provider's domain).
     */
    public void expandTemplates(String email) {
        incomingUri = expand(incomingUriTemplate != null ? incomingUriTemplate : recvUri, email);
        incomingUsername = expand(incomingUsernameTemplate != null ? incomingUsernameTemplate : recvTemplate, email);
        outgoingUri = expand(outgoingUriTemplate != null ? outgoingUriTemplate : sendUri, email);
        outgoingUsername = expand(outgoingUsernameTemplate != null ? outgoingUsernameTemplate : sendTemplate, email);
        incomingLogin = incomingUsername;
        outgoingLogin = outgoingUsername;
    }

    /**
     * The user name typed at setup, which the templates are expanded with.
     */
    public void setUserName(String userName) {
        expandTemplates(userName);
    }

    private String expand(String template, String email) {
        if (template == null || email == null) {
            return template;
        }
        int at = email.indexOf('@');
        String user = at >= 0 ? email.substring(0, at) : email;
        String mailDomain = at >= 0 ? email.substring(at + 1) : (TextUtils.isEmpty(domain) ? "" : domain);
        String address = at >= 0 ? email : user + (mailDomain.isEmpty() ? "" : "@" + mailDomain);
        // The values are substituted literally, as typed.
        return template.replace("$email", address).replace("$user", user)
                .replace("$domain", mailDomain);
    }
}
