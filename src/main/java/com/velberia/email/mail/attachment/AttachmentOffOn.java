/*
 * Holds static boolean switches that turn menu, item and download features on or off; each starts
 * true.
 */
package com.velberia.email.mail.attachment;

public class AttachmentOffOn {

    /**
     * Only this final flag, set from a literal, is a compile-time constant; those set from
     * Boolean.TRUE are unboxed when the class initialises.
     */
    public static final boolean isFileManager = true;

    // Menu
    public static final boolean isAccountSelectorEnable = Boolean.TRUE;
    public static final boolean isSenderAddressOff = Boolean.TRUE;
    /**
     * Unlike the final flags, this flag and the next three can be reassigned at runtime.
     */
    public static boolean isSharingEabled = Boolean.TRUE;
    public static boolean isFileMd5Off = Boolean.TRUE;
    public static boolean isLocalSearchEabled = Boolean.TRUE;
    public static boolean isChatOn = true;

    // Item
    public static final boolean isInlineOperationEnable = Boolean.TRUE;

    // Download
    public static final boolean isAttDownloadViaOneKeyEnable = Boolean.TRUE;

}
