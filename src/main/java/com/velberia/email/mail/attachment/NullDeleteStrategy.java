package com.velberia.email.mail.attachment;

import java.io.File;

/**
 * Strategy that never deletes files from disk.
 */
public class NullDeleteStrategy implements IFileDeleteStrategy {
    /**
     * Always reports STATUS_OK without touching the file, so callers always see success.
     */
    @Override
    public int delete(File file) {
        // NoOp
        return STATUS_OK;
    }
}
