/*
 * A FileSystem that only tracks one current location for the gallery. That location is either one
 * of the media store's external image, video or audio content URIs, or an existing local
 * directory. changeDirectory checks and stores the location, getCurrentDirectory returns it, and
 * the remaining operations just return 0.
 */
package com.velberia.filemanager;

import android.os.Environment;
import android.provider.MediaStore;

import com.velberia.email.logger.LogUtils;
import com.velberia.filemanager.filesystem.FileSystem;
import com.velberia.filemanager.filesystem.FileSystemType;

import java.io.File;

public class GallerySystem implements FileSystem {
    /**
     * Standard public directory names from Environment, exposed under shorter names.
     */
    public static final String dirMusic = Environment.DIRECTORY_MUSIC;
    public static final String dirPodcasts = Environment.DIRECTORY_PODCASTS;
    public static final String dirRingtones = Environment.DIRECTORY_RINGTONES;
    public static final String dirAlarms = Environment.DIRECTORY_ALARMS;
    public static final String dirNotifications = Environment.DIRECTORY_NOTIFICATIONS;
    public static final String dirPictures = Environment.DIRECTORY_PICTURES;
    public static final String dirMovies = Environment.DIRECTORY_MOVIES;
    public static final String dirDownloads = Environment.DIRECTORY_DOWNLOADS;
    public static final String dirDcim = Environment.DIRECTORY_DCIM;

    /**
     * Set to LOCAL only by a connect call with a null or empty path.
     */
    private FileSystemType type;
    private String currentDir;

    @Override
    public int connect(String path) {
        // A non-empty path is only logged; type is left as it was and 0 is still returned.
        if (path != null && !path.isEmpty()) {
            LogUtils.w("GallerySystem", "Gallery: " + path);
        } else {
            LogUtils.d("GallerySystem", "connection to gallery file system");
            type = FileSystemType.LOCAL;
        }

        return 0;
    }

    @Override
    public int disconnect() {
        return 0;
    }

    @Override
    public int setFilter(String filter, int type) {
        return 0;
    }

    @Override
    public int changeDirectory(String path) {
        // Returns 0 on success and -1 otherwise; a failed call leaves currentDir unchanged.
        if (path == null || path.isEmpty()) {
            LogUtils.w("GallerySystem", "path is invalid!");
            return -1;
        }
        // URI matches ignore case but store the canonical string, so an upper-case variant of the
        // images URI is saved in the media store's own spelling.
        if (MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString().equalsIgnoreCase(path)) {
            currentDir = MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString();
            return 0;
        } else if (MediaStore.Video.Media.EXTERNAL_CONTENT_URI.toString().equalsIgnoreCase(path)) {
            currentDir = MediaStore.Video.Media.EXTERNAL_CONTENT_URI.toString();
            return 0;
        } else if (MediaStore.Audio.Media.EXTERNAL_CONTENT_URI.toString().equalsIgnoreCase(path)) {
            currentDir = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI.toString();
            return 0;
        } else {
            File file = new File(path);
            // Any other path must name an existing directory; a regular file or a missing path is
            // rejected.
            if (file.isDirectory() && file.exists()) {
                currentDir = path;
                LogUtils.d("GallerySystem", "change dir to: " + currentDir);
                return 0;
            } else {
                LogUtils.w("GallerySystem", "invalid directory: " + path);
                return -1;
            }
        }
    }

    @Override
    public String getCurrentDirectory() {
        // Null until a changeDirectory call succeeds.
        if (currentDir != null) {
            return currentDir;
        } else {
            LogUtils.w("GallerySystem", "current directory is null");
        }
        return null;
    }
}
