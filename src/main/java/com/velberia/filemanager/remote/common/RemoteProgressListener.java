package com.velberia.filemanager.remote.common;

/**
 * Progress of one transfer; onStop when it is cancelled, onFinish at the end either way.
 */
public interface RemoteProgressListener {
    void onStart();

    void onProgress(long finished, long total);

    void onStop();

    void onFinish();
}
