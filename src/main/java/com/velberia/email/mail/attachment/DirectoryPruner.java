package com.velberia.email.mail.attachment;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

import com.velberia.email.statistics.MailStatistics;

/**
 * Checks whether the total size of a directory reaches a limit. If it does, the
 * directory is renamed with a ".tmp" suffix and deleted on a background thread.
 * Returns 0 when the directory is below the limit or was handed off for deletion,
 * 1 otherwise.
 */
public class DirectoryPruner {

    /**
     * 200 * 1024 * 1024 = 209,715,200 bytes, which still fits in an int before it is widened to
     * long.
     */
    private long sizeLimit = 200 * 1024 * 1024;

    public int prune(File dir) {
        // The event is logged on every call, even when dir is not a directory.
        MailStatistics.logEvent("WPSMAIL_Z_05");

        // Stays 1 when dir is not a directory or the move fails.
        int appCacheFiles = 1;

        if (dir.isDirectory()) {
            if (FileUtils.sizeOfDirectory(dir) < sizeLimit) {
                appCacheFiles = 0;
            } else {
                // Renaming first moves the contents off the live path, so dir can be recreated at
                // once while deletion runs in the background.
                final String path = dir.getPath() + ".tmp";

                try {
                    // When the .tmp path already exists nothing is moved or deleted; the method
                    // still returns 0.
                    if (!new File(path).exists()) {

                        FileUtils.moveDirectory(dir, new File(path));
                        new Thread(new Runnable() {

                            @Override
                            public void run() {
                                try {
                                    FileUtils.deleteDirectory(new File(path));
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }

                            }
                        }, "DeDeleteDirectory").start();


                    }

                    appCacheFiles = 0;
                } catch (IOException e) {
                    e.printStackTrace();
                }




            }
        }
        return appCacheFiles;
    }

}
