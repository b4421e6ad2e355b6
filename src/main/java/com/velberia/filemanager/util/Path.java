package com.velberia.filemanager.util;

import java.io.File;
import java.io.IOException;

/**
 * Path helpers of the remote drives, where paths use "/".
 */
public class Path {

    /**
     * The last segment of a path: "/a/b/" and "/a/b" give "b", "/" gives "".
     */
    public static String fileName(String path) {
        if (path == null) {
            return null;
        }
        String p = path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
        return p.substring(p.lastIndexOf('/') + 1);
    }

    /**
     * Creates the missing folders above a local file.
     */
    public static void createParentDirectory(File file) throws IOException {
        File parent = file.getAbsoluteFile().getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            throw new IOException("can't create " + parent);
        }
    }
}
