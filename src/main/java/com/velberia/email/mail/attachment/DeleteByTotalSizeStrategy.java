/*
 * Deletes an attachment directory once its total size reaches a byte limit. The directory is first
 * renamed to a ".tmp" sibling, and a background thread then removes it, so the call returns before
 * the files are gone.
 */
package com.velberia.email.mail.attachment;

import com.velberia.email.statistics.KingsoftAgent;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

/**
 * If the total size of attachments is bigger than the given max size,
 * it will delete all old attachments.
 * Default max size is 200MB.
 */
public class DeleteByTotalSizeStrategy implements IFileDeleteStrategy {

    /**
     * Limit in bytes: 200 * 1024 * 1024 = 209715200, which still fits in int arithmetic.
     */
    private long mMaxSize = 200 * 1024 * 1024;

    public DeleteByTotalSizeStrategy() {
    }

    public DeleteByTotalSizeStrategy(int maxBytes) {
        mMaxSize = maxBytes;
    }

    @Override
    public int delete (File file) {
        KingsoftAgent.onEventHappened("WPSMAIL_Z_05");
        if (file.isDirectory()) {
            long totalSize = FileUtils.sizeOfDirectory(file);
            // A size equal to the limit also triggers deletion, since the check is strictly
            // less-than.
            if (totalSize < mMaxSize) {
                return STATUS_OK;
            } else {
                String pathname = file.getPath();
                final String mvfile = pathname + ".tmp";
                File tmp = new File(mvfile);
                try {
                    // If the ".tmp" directory already exists, nothing is moved and STATUS_OK is
                    // still returned.
                    if (!tmp.exists()) {
                        // Renaming frees the original path at once, while the recursive delete
                        // runs on another thread.
                        FileUtils.moveDirectory(file, tmp);
                        Thread th = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    FileUtils.deleteDirectory(new File(mvfile));
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }, "DeDeleteDirectory");
                        th.start();
                    }
                    return STATUS_OK;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Reached for a non-directory or a failed move.
        return STATUS_FAILED;
    }
}
