package com.velberia.filemanager;

/**
 * Interface for File Browser adapters
 */
public interface IAdapterThreadPool {
    /**
     * Cancels all thread task and release all thread resource.
     */
    public void releasePool();
}
