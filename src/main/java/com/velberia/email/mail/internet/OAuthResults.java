package com.velberia.email.mail.internet;

/**
 * Results of an OAuth sign-in: the tokens that the provider's token endpoint gave for an
 * authorization code.
 */
public class OAuthResults {

    public static class OAuthResult {
        public String accessToken;
        public String refreshToken;
        /** lifetime of the access token, in seconds */
        public int expiresIn;
        public String emailAddress;
        /** the address of an account that already exists for this sign-in, else null */
        public String existingAccount;
    }
}
