/*
 * Lists, on a background thread, the image files in the file system's current directory, sorted.
 * deliverResult caches each list in files, and onStartLoading redelivers that cache before
 * deciding whether to reload. Cancelled results are handed straight to the base class.
 */
package com.velberia.filemanager;

import android.content.Context;
import android.os.Bundle;

import com.velberia.email.logger.LogUtils;
import com.velberia.emailcommon.utility.FileUtils2;
import com.velberia.filemanager.filesystem.FileSystem;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class PictureLoader extends android.support.v4.content.AsyncTaskLoader<List<FileItem>> {
    private FileSystem fileSystem;
    private List<FileItem> files;

    @Override
    public void onCanceled(List<FileItem> data) {
        publishFiles(data);
    }

    @Override
    public void deliverResult(List<FileItem> data) {
        files = data;
        deliverFiles(data);
    }

    @Override
    public List<FileItem> loadInBackground() {
        return loadFiles();
    }

    public PictureLoader(Context context, Bundle args, FileSystem fileSystem) {
        super(context);
        this.fileSystem = fileSystem;
    }

    public List<FileItem> loadFiles() {
        LogUtils.d("PictureLoader", "re-load file info");
        // Without a file system, the previous list, possibly null, is returned unchanged.
        List<FileItem> items = files;
        if (fileSystem != null) {
            String path = fileSystem.getCurrentDirectory();

            // A new list on every load. deliverResult keeps it so onStartLoading can deliver it again.
            items = new ArrayList<FileItem>();
            // A null directory, or one that cannot be listed, gives an empty list.
            if (path != null) {
                File dir = new File(path);
                File[] list = dir.listFiles();

                if (list != null && list.length > 0) {
                    for (int i = 0; i < list.length; i++) {
                        File f = list[i];
                        // Subfolders and names beginning with a dot are skipped, so ".cover.jpg"
                        // is dropped whatever its type. The rest are kept only when the MIME type
                        // guessed from the name starts with "image".
                        if (f.isFile()) {
                            String name = f.getName();
                            //hidden file filter
                            if (!name.startsWith(".")) {
                                String mimeType = FileUtils2.getMimeType(name, (String) null);
                                if(mimeType.startsWith("image")) {
                                    items.add(new FileItem(f.getAbsolutePath(), f.lastModified(), f.length(), f.canRead(), f.canWrite(), f.canExecute(), f.isFile(), f.isDirectory()));
                                }
                            }
                        }
                    }
                    // A null comparator sorts by FileItem's own compareTo.
                    Collections.sort(items, null);
                }
            }
        }
        return items;
    }

    public void publishFiles(List<FileItem> data) {
        super.onCanceled(data);
    }

    public void deliverFiles(List<FileItem> files) {
        super.deliverResult(files);
    }

    @Override
    protected void onStopLoading() {
        super.onStopLoading();
    }

    @Override
    public boolean cancelLoad() {
        return super.cancelLoad();
    }

    @Override
    protected void onStartLoading() {
        super.onStartLoading();
        // Redeliver the cached list first so the grid is filled at once, even when a reload
        // follows.
        if (files != null) {
            deliverFiles(files);
        }
        // If the data has changed, or hasn't been created yet, start loading.
        if (takeContentChanged() || files == null) {
            forceLoad();
        }
    }

    @Override
    protected void onReset() {
        super.onReset();
    }
}
