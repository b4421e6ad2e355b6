package com.velberia.filemanager;

/**
 * File selector interface used in the file explorer mode.
 */
public interface IFileSelector {
    /**
     * Invoke this method if a new file is selected in the file explorer.
     *
     * @param path, absolute path of the file.
     */
    public void onAdd(String path);

    /**
     * Invoke this method if a file is removed from the selection.
     *
     * @param path, absolute path of the file
     */
    public void onDelete(String path);

    /**
     * Invoke this method for clearing attachments.
     */
    public void onClear();

    /**
     * Check if the selection contains the given file.
     *
     * @param path, absolute path of the file
     * @return true if the file exists in this selection.
     */
    public boolean contains(String path);
}
