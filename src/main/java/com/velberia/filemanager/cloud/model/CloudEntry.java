package com.velberia.filemanager.cloud.model;

/**
 * One file or folder of a cloud listing, by its remote path ("/a/b/c.txt").
 */
public class CloudEntry {
    public String path;
    public long size;
    public String mimeType;
    public boolean isDir;
    /** last change, in ms since the epoch */
    public long modifyTime;
    public CloudClientType clientType;

    /** The last path segment: "c.txt" of "/a/b/c.txt". */
    public String getName() {
        if (path == null) {
            return null;
        }
        final String p = path.endsWith("/") && path.length() > 1
                ? path.substring(0, path.length() - 1) : path;
        return p.substring(p.lastIndexOf('/') + 1);
    }

    /** The path of the folder holding the entry: "/a/b" of "/a/b/c.txt", "/" at the top. */
    public String getParentPath() {
        if (path == null) {
            return null;
        }
        final String p = path.endsWith("/") && path.length() > 1
                ? path.substring(0, path.length() - 1) : path;
        final int slash = p.lastIndexOf('/');
        return slash <= 0 ? "/" : p.substring(0, slash);
    }

    /** How a remote file is read (RemoteClient.openStream). */
    public static class Options {
    }

    /** Told of the progress of a remote read (RemoteClient.openStream). */
    public interface Listener {
    }
}
