/*
 * Holds a snapshot of one filesystem entry: its path, modification time, size, permission flags
 * and type. It is filled either field by field or from a java.io.File, and it orders entries for
 * listing.
 */
package com.velberia.filemanager;

import java.io.File;

public class FileEntry implements Comparable{
    public String mPath;
    public long mDate;
    public long mSize;
    public boolean mCanRead = false;
    public boolean mCanWrite = false;
    public boolean mCanExecute = false;
    public boolean mIsFile = false;
    public boolean mIsDirectory = false;

    public FileEntry() {};

    public FileEntry(String path, long date) {
        mPath = path;
        mDate = date;
    }

    public FileEntry(String path, long date, long size,
            boolean canRead, boolean canWrite, boolean canExecute,
            boolean isFile, boolean isDirectory) {
        mPath = path;
        mDate = date;
        mSize = size;
        mCanRead = canRead;
        mCanWrite = canWrite;
        mCanExecute = canExecute;
        mIsFile = isFile;
        mIsDirectory = isDirectory;
    }

    /**
     * Each value is read from the File once, here, so the entry keeps showing the disk state from
     * construction time.
     */
    public FileEntry(File file) {
        mPath = file.getPath();
        mDate = file.lastModified();
        mSize = file.length();
        mCanRead = file.canRead();
        mCanWrite = file.canWrite();
        mCanExecute = file.canExecute();
        mIsFile = file.isFile();
        mIsDirectory = file.isDirectory();
    }

    @Override
    public boolean equals(Object o) {
        // Identity rests on the path alone, which matches hashCode; two entries with one path but
        // different dates or sizes are equal.
        if (o instanceof FileEntry) {
            FileEntry target = (FileEntry) o;
            if (mPath.equals(target.mPath)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        return mPath.hashCode();
    }

    @Override
    public int compareTo(Object another) {
        // Null or non-FileEntry arguments sort after this entry.
        if (another == null || !(another instanceof FileEntry)) {
            return -1;
        }
        int result = 0;
        // Same-path entries compare as 0; otherwise directories come before files, then newer
        // dates first: date 200 against date 100 gives -1. Entries flagged as neither file nor
        // directory skip the type step and go by date only.
        if (!equals(another)) {
            FileEntry to = (FileEntry) another;
            if (mIsDirectory && to.mIsFile) {
                return -1;
            } else if (mIsFile && to.mIsDirectory) {
                return 1;
            }

            if (mDate > to.mDate) {
                result = -1;
            } else if (mDate < to.mDate) {
                result = 1;
            }
        }
        return result;
    }

}
