package com.velberia.archive.data;

import java.util.List;

/**
 * One page of a folder listing; pageToken asks for the next page, syncToken for changes since.
 */
public class FileList {
    private List<FileObject> items;
    private String pageToken;
    private String syncToken;

    public List<FileObject> getItems() {
        return items;
    }

    public void setItems(List<FileObject> items) {
        this.items = items;
    }

    public String getPageToken() {
        return pageToken;
    }

    public void setPageToken(String pageToken) {
        this.pageToken = pageToken;
    }

    public String getSyncToken() {
        return syncToken;
    }

    public void setSyncToken(String syncToken) {
        this.syncToken = syncToken;
    }
}
