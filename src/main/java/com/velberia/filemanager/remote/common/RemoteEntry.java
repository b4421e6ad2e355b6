package com.velberia.filemanager.remote.common;

/**
 * Metadata of a file or folder on a cloud drive, as the drive reports it.
 */
public class RemoteEntry {
    /** Thumbnail sizes a drive can render. */
    public enum ThumbSize {
        ICON_32x32, ICON_64x64, ICON_128x128, ICON_256x256, BESTFIT_320x240, BESTFIT_480x320, BESTFIT_640x480,
        BESTFIT_960x640, BESTFIT_1024x768
    }

    /** Thumbnail image formats. */
    public enum ThumbFormat {
        PNG, JPEG
    }

    public long bytes;
    public String hash;
    public String icon;
    public boolean isDir;
    public long modifiedTime;
    public String clientMtime;
    public String path;
    public boolean readOnly;
    public String root;
    public String size;
    public String mimeType;
    public String rev;
    public boolean thumbExists;
    public boolean isDeleted;
    public Client client;
}
