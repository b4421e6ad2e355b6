package com.velberia.emailcommon;

import com.velberia.emailcommon.utility.FileUtils2;

import java.io.File;

/**
 * The folder saved attachments go to.
 */
public class AttachmentStorage {

    public static File getDirectory() {
        return FileUtils2.getAttachmentDirectory();
    }
}
