package com.velberia.emailcommon;

import com.velberia.emailcommon.utility.FileUtils2;

import java.io.File;

/**
 * The folder for temporary files, such as message parts written out while a message is parsed.
 */
public class TempDirectory {

    public static File getTempDirectory() {
        return FileUtils2.getTempDirectory();
    }
}
