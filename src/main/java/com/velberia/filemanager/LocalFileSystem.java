/*
 * Implements FileSystem over the device's local storage using java.io.File. connect with no config
 * selects local mode, changeDirectory sets the working directory only for an existing directory,
 * and getCurrentDirectory reports it, or null until a change succeeds. Each operation reports 0
 * for success and -1 for failure rather than throwing.
 */
package com.velberia.filemanager;

import com.velberia.email.logger.LogUtils;
import com.velberia.filemanager.filesystem.FileSystem;
import com.velberia.filemanager.filesystem.FileSystemType;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

/**
 * Local file system.
 */
public class LocalFileSystem implements FileSystem {
    /**
     * Current type of the file system.
     */
    private FileSystemType currentType;

    /**
     * Current working directory.
     */
    private File currentDir;

    /**
     * Default constructor of the file system.
     */
    public LocalFileSystem() {

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int connect(String config) {
        // Both branches return 0; a non-empty config only logs a warning and leaves currentType as
        // it was.
        if (config == null || config.isEmpty()) {
            LogUtils.d("AndroidSystem", "connection to local file system");
            currentType = FileSystemType.LOCAL;
            return 0;
        } else {
            LogUtils.w("AndroidSystem",
                    "AndroidSystem is only for a local file system, using RemoteSystem instead!");
            return 0;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int disconnect() {
        LogUtils.d("AndroidSystem", "disconnect from AndroidSystem");
        currentType = FileSystemType.UNKNOWN;
        return 0;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int makeDirectory(String path, int mode) {
        int ret;
        try {
            // forceMkdir also creates missing parent directories and succeeds if the directory
            // already exists; an existing regular file at the path fails with IOException, giving
            // -1. mode is not used.
            FileUtils.forceMkdir(new File(path));
            ret = 0;
        } catch (IOException e) {
            ret = -1;
            e.printStackTrace();
        } catch (NullPointerException e) {
            ret = -1;
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int changeDirectory(String directory) {
        int ret;
        // Null, empty, missing or non-directory paths return -1 and keep the current directory.
        if (directory == null || directory.isEmpty()) {
            ret = -1;
            LogUtils.w("AndroidSystem", "invalid directory path!");
        } else {
            File dir = new File(directory);
            if (dir.isDirectory() && dir.exists()) {
                currentDir = dir;
                ret = 0;
                LogUtils.d("AndroidSystem", "change dir to: " + currentDir);
            } else {
                ret = -1;
                LogUtils.w("AndroidSystem", "invalid directory: " + directory);
            }
        }
        return ret;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getCurrentDirectory() {
        String path;
        if (currentDir != null) {
            path = currentDir.getPath();
        } else {
            LogUtils.w("AndroidSystem", "current directory is null");
            path = null;
        }
        return path;
    }
}
