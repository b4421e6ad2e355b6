package com.velberia.filemanager.remote.common;

/**
 * A RemoteFolder by path; the names default to the last segment of each path.
 */
public class RemoteFolderImpl implements RemoteFolder {
    protected String mPath;
    protected String mName;
    protected String mParentPath;
    protected String mParentName;

    public RemoteFolderImpl(String path) {
        this(path, lastSegment(path), parentOf(path), lastSegment(parentOf(path)));
    }

    public RemoteFolderImpl(String path, String name, String parentPath, String parentName) {
        mPath = path;
        mName = name;
        mParentPath = parentPath;
        mParentName = parentName;
    }

    private static String parentOf(String path) {
        String p = path.endsWith("/") && path.length() > 1 ? path.substring(0, path.length() - 1) : path;
        int i = p.lastIndexOf('/');
        return i <= 0 ? "/" : p.substring(0, i);
    }

    private static String lastSegment(String path) {
        String p = path.endsWith("/") && path.length() > 1 ? path.substring(0, path.length() - 1) : path;
        return p.substring(p.lastIndexOf('/') + 1);
    }

    @Override
    public String getPath() {
        return mPath;
    }

    @Override
    public String getName() {
        return mName;
    }

    @Override
    public String getParentPath() {
        return mParentPath;
    }

    @Override
    public String getParentName() {
        return mParentName;
    }
}
