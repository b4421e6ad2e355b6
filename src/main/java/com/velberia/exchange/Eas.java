package com.velberia.exchange;

/**
 * Exchange ActiveSync protocol helpers used by account setup.
 */
public class Eas {

    /**
     * The account's protocol version string ("2.5", "12.0", "14.1" ...) as a number; an account
     * the server has not told a version yet counts as 2.5.
     */
    public static double getProtocolVersionDouble(String version) {
        if (version == null || version.length() == 0) {
            return 2.5;
        }
        return Double.parseDouble(version);
    }

    /** The EAS class of the items of a mailbox of this type (the mailbox types here all hold mail). */
    public static String getFolderClass(int mailboxType) {
        return "Email";
    }
}
