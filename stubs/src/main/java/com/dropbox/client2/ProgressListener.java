/* Stand-in for the old Dropbox SDK (com.dropbox.client2), which no registry serves: no Dropbox server is reached here, so every path is not found (404). */
package com.dropbox.client2;

public abstract class ProgressListener {
    public abstract void onProgress(long bytes, long total);
}
