package com.velberia.emailcommon;

/**
 * Build switches shared by the mail core.
 */
public class EmailCommonConfig {
    public static final boolean DEBUG = com.velberia.email.BuildConfig.DEBUG;
}
