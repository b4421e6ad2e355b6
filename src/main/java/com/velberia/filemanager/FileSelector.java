/*
 * Callback contract for adding, removing and checking selected files by their path string.
 */
package com.velberia.filemanager;

public interface FileSelector {
    void onAdd(String path);
    void onDelete(String path);
    boolean contains(String path);
}
