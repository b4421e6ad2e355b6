package com.velberia.emailcommon.config;

/**
 * One OAuth sign-in provider as the provider list describes it.
 */
public class OAuthProviderInfo {
    public String id;
    public String label;
    public String authEndpoint;
    public String tokenEndpoint;
    public String refreshEndpoint;
    public String responseType;
    public String redirectUri;
    public String scope;
    public String state;
    public String clientId;
    public String clientSecret;
}
