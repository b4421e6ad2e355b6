package com.velberia.filemanager.filesystem;

import java.io.File;

/**
 * Which files the picker leaves out of its lists: hidden ones, whose name starts with a dot.
 */
public class FileChecker {

    /** @throws IllegalArgumentException for a null or empty path */
    public static boolean isHiddenFile(String path) {
        if (path == null || path.isEmpty()) {
            throw new IllegalArgumentException("no path");
        }
        return new File(path).getName().startsWith(".");
    }

    public static boolean isExcluded(String path) {
        return path == null || path.isEmpty() || isHiddenFile(path);
    }
}
