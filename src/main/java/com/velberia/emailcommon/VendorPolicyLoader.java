package com.velberia.emailcommon;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.regex.Matcher;

/**
 * Holder of the provider descriptions that account setup and login work with.
 */
public class VendorPolicyLoader {

    /**
     * The servers of one provider, as read from the provider table or the config server.
     * Providers found for one address are chained through next. Templates may hold $email,
     * $user and $domain.
     */
    public static class Provider implements Serializable {
        private static final long serialVersionUID = 1L;

        public String id;
        public String label;
        public String domain;
        public String domain2;
        public String oauth;
        public int accountType;
        public int from;
        public String incomingUriTemplate;
        public String incomingUsernameTemplate;
        public String outgoingUriTemplate;
        public String outgoingUsernameTemplate;
        public String incomingUri;
        public String incomingUsername;
        public String outgoingUri;
        public String outgoingUsername;
        public String recv_address;
        public String send_address;
        public int recvPort;
        public int sendPort;
        public int recv_flag;
        public int send_flag;
        public Provider next;

        /**
         * Fills in the incoming and outgoing URIs and user names for this address.
         */
        public void expandTemplates(String email) {
            int at = email.indexOf('@');
            String user = at >= 0 ? email.substring(0, at) : email;
            String mailDomain = at >= 0 ? email.substring(at + 1) : (TextUtils.isEmpty(domain) ? "" : domain);
            incomingUri = expand(incomingUriTemplate, email, user, mailDomain);
            incomingUsername = expand(incomingUsernameTemplate, email, user, mailDomain);
            outgoingUri = expand(outgoingUriTemplate, email, user, mailDomain);
            outgoingUsername = expand(outgoingUsernameTemplate, email, user, mailDomain);
        }

        private static String expand(String template, String email, String user, String domain) {
            if (template == null) {
                return null;
            }
            return template.replaceAll("\\$email", Matcher.quoteReplacement(email))
                    .replaceAll("\\$user", Matcher.quoteReplacement(user))
                    .replaceAll("\\$domain", Matcher.quoteReplacement(domain));
        }
    }

    /**
     * An OAuth sign-in provider: its id and the address its sign-in page returns to.
     */
    public static class OAuthProvider {
        public String id;
        public String label;
        public String redirectUri;
    }
}
