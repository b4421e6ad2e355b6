/*
 * Describes one file for the browser: its path, modification time, size and permission and type
 * flags, built from a java.io.File or from given values. Equality and hashing use only the path.
 * Ordering puts directories before files, then newer before older.
 */
package com.velberia.filemanager;

import java.io.File;

public class FileItem implements Comparable {
    public String path;
    public long lastModified;
    public long size;
    public boolean readable;
    public boolean writable;
    public boolean executable;
    public boolean isFile;
    public boolean isDirectory;

    public FileItem() {
    }

    /**
     * Leaves size at 0 and every flag false, so the item counts as neither a file nor a directory.
     */
    public FileItem(String path, long modify) {
        this.path = path;
        this.lastModified = modify;
    }

    public FileItem(String path, long modify, long size,
                    boolean readable, boolean writable, boolean executable, boolean file,
                    boolean directory) {

        this.path = path;
        this.lastModified = modify;
        this.size = size;

        this.readable = readable;
        this.writable = writable;
        this.executable = executable;
        this.isFile = file;
        this.isDirectory = directory;
    }

    public FileItem(File file) {
        this.path = file.getPath();
        this.lastModified = file.lastModified();
        this.size = file.length();

        this.readable = file.canRead();
        this.writable = file.canWrite();
        this.executable = file.canExecute();
        this.isFile = file.isFile();
        this.isDirectory = file.isDirectory();
    }

    /**
     * Only the path is compared, so path must be non-null for equals and hashCode.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof FileItem) {
            FileItem other = (FileItem)obj;
            return path.equals(other.path);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return path.hashCode();
    }

    /**
     * Returns -1 for null or a non-FileItem and 0 for the same path. A directory against a file
     * gives -1. Otherwise the newer item comes first: lastModified 200 against 100 gives -1. Equal
     * times give 0.
     */
    @Override
    public int compareTo(Object o) {
        if (o == null || !(o instanceof FileItem)) {
            return -1;
        }
        if (equals(o)) {
            return 0;
        }
        FileItem other = (FileItem)o;
        if (isDirectory && other.isFile) {
            return -1;
        } else if (isFile && other.isDirectory) {
            return 1;
        }
        if (lastModified > other.lastModified) {
            return -1;
        } else if (lastModified < other.lastModified) {
            return 1;
        }
        return 0;
    }
}
