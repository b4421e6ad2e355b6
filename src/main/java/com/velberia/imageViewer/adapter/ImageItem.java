/*
 * Holds an image's URL and file name, turning the literal text "null" in either (any letter case)
 * into a real null so that emptiness checks treat it as absent.
 */
package com.velberia.imageViewer.adapter;

public class ImageItem {
    String url;
    String fileName;
    public ImageItem(String url, String fileName){
        if ("null".equalsIgnoreCase(url))
            url = null;
        this.url = url;
        if ("null".equalsIgnoreCase(fileName))
            fileName = null;
        this.fileName = fileName;
    }

    public String getUrl(){
        return url;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

}
