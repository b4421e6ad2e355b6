package com.velberia.email.mail.attachment;

/**
 * Switches of the attachment screens: whether attachments can be searched, whether a sender
 * name links to the sender's mails, and whether pictures in a message body can be saved by a
 * long press.
 */
public class AppConfig {
    public static boolean searchEnabled = true;
    public static boolean senderLinkDisabled = false;
    public static boolean inlineImageSaveEnabled = true;
}
