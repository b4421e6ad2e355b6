package com.velberia.emailcommon;

/**
 * Switch for the debug-only parts of the settings screens.
 */
public class DebugConfig {
    public static final boolean DEBUG = com.velberia.email.BuildConfig.DEBUG;
}
