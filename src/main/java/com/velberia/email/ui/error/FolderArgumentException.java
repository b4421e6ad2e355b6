/*
 * IllegalArgumentException subtype that adds nothing beyond the message.
 */
package com.velberia.email.ui.error;

public class FolderArgumentException extends IllegalArgumentException {
    public FolderArgumentException(final String msg) {
        super(msg);
    }
}
