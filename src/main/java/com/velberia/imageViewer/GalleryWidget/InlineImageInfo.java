package com.velberia.imageViewer.GalleryWidget;

/**
 * One inline image of a message body: its content id ("cid") and the path it is shown from.
 * The path is filled in once the image has been loaded.
 */
public class InlineImageInfo {
    private String cid;
    private String path;

    public InlineImageInfo(String cid, String path) {
        this.cid = cid;
        this.path = path;
    }

    public String getCid() {
        return cid;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
