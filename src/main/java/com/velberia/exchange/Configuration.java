package com.velberia.exchange;

/**
 *
 * High-level configuration information for Exchange services.
 *
 * Exchange services are used in "EAS" mode. "EAS" stands for Exchange Active Sync.
 */
public class Configuration {
    /**
     * The protocol prefix used for account management and other operations.
     */
    public static final String EXCHANGE_PROTOCOL = "eas";

    /**
     * Exchange service intent
     */
    public static final String EXCHANGE_SERVICE_INTENT_ACTION = "com.velberia.email.EXCHANGE_INTENT";

    /**
     * This string defines account type in the account manager
     */
    public static final String EXCHANGE_ACCOUNT_MANAGER_TYPE = "com.velberia.exchange";

    /**
     * Global Address List (GAL) provider authority
     */
    public static final String EXCHANGE_GAL_AUTHORITY = "com.velberia.exchange.directory.provider";
}
