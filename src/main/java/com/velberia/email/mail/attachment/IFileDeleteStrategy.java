/*
 * Policy for deleting a file, reporting STATUS_OK or STATUS_FAILED.
 */
package com.velberia.email.mail.attachment;

import java.io.File;

public interface IFileDeleteStrategy {
    public static int STATUS_OK = 0;
    public static int STATUS_FAILED = 1;

    public int delete(File file);
}
