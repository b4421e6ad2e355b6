/* Stand-in for the remote feature-config SDK (com.feature.config), which no registry serves: no remote switch is fetched, so each feature keeps its default. */
package com.feature.config;

public class ConfigResponse {

    private ConfigResponse() {
    }

    /** Whether the contact editor opens the system contacts; off unless the remote config turns it on. */
    public static boolean useSystemContacts() {
        return false;
    }
}
