package com.velberia.emailcommon;

/**
 * Log switches and the tag of the mail core.
 */
public class Logging {
    public static final String LOG_TAG = "Email";
    /** Verbose debug output; off in release builds. */
    public static final boolean LOGD = false;
    /** Logs the life cycle of activities and fragments. */
    public static final boolean DEBUG_LIFECYCLE = false;
}
