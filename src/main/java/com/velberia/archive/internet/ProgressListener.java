/*
 * Callback for read progress: the bytes read so far, the total length, and whether reading has
 * finished.
 */
package com.velberia.archive.internet;

public interface ProgressListener {
    void update(DownloadServiceModelInterface model, long totalBytesRead, long contentLength, boolean done);
}
