/*
 * Lists the file system's current directory on a background thread as FileItems, skipping paths
 * FileChecker excludes, and sorts them with directories first, then by name ignoring case. If the
 * file system has no current directory, it lists the external storage root instead, but only while
 * that storage is mounted. The last delivered list is cached in results: onStartLoading hands it
 * back at once and loads again only if there is no result yet or the content was marked changed.
 */
package com.velberia.filemanager;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.AsyncTaskLoader;

import com.velberia.email.logger.LogUtils;
import com.velberia.filemanager.filesystem.FileChecker;
import com.velberia.filemanager.filesystem.FileSystem;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

class FileLoader extends AsyncTaskLoader<List<FileItem>> {
    private FileSystem fileSystem;
    private List<FileItem> results;
    private Comparator<FileItem> comparator;

    public FileLoader(Context context, Bundle args, FileSystem fileSystem) {
        super(context);
        this.fileSystem = fileSystem;
        // Example: a directory "/a/Music" sorts before a file "/a/b.txt"; for two files "B.txt"
        // and "a.txt" only the names after the last separator are compared, ignoring case, so
        // "a.txt" comes first.
        comparator = new Comparator() {

            @Override
            public int compare(Object lhs, Object rhs) {
                return compareItems((FileItem)lhs, (FileItem)rhs);
            }

            public int compareItems(FileItem leftItem, FileItem rightItem) {
                if (leftItem.equals(rightItem)) {
                    return 0;
                } else if (leftItem.isDirectory && rightItem.isFile) {
                    return -1;
                } else if (leftItem.isFile && rightItem.isDirectory) {
                    return 1;
                }
                String leftName = leftItem.path.substring(leftItem.path.lastIndexOf(File.separator) + 1);
                String rightName = rightItem.path.substring(rightItem.path.lastIndexOf(File.separator) + 1);
                return leftName.compareToIgnoreCase(rightName);
            }
        };
    }

    /**
     * Runs on the loader's worker thread. Returns a fresh list for a resolvable directory; when no
     * directory can be resolved it returns the previous results, which is null before the first
     * load.
     */
    public List<FileItem> loadFiles() {
        LogUtils.d("FileLoader", "re-load file info");
        String currentDir = null;
        List<FileItem> items = results;
        if (fileSystem != null) {
            currentDir = fileSystem.getCurrentDirectory();
            // Fallback when the file system has no valid directory, e.g. after changeDirectory
            // rejected the path.
            if (currentDir == null) {
                File externalRoot = Environment.getExternalStorageDirectory();
                String sdCardState = Environment.getExternalStorageState();
                if (externalRoot != null) {
                    if (sdCardState.equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
                        currentDir = externalRoot.getAbsolutePath();
                    }
                }
            }
            if (currentDir != null) {
                items = new ArrayList<FileItem>();
                File dir = new File(currentDir);
                File[] details = dir.listFiles();
                // An empty or unreadable directory (listFiles returns null) gives an empty list.
                if (details != null && details.length > 0) {
                    for (File file : details) {
                        String filePath = file.getAbsolutePath();
                        if (!FileChecker.isExcluded(filePath)) {
                            FileItem item = new FileItem(filePath, file.lastModified(),
                                    file.length(), file.canRead(), file.canWrite(),
                                    file.canExecute(), file.isFile(), file.isDirectory());
                            items.add(item);
                        }
                    }
                    Collections.sort(items, comparator);
                }
            }
        }
        return items;
    }

    /***
     * Called when there is new data to deliver to the client.
     */
    public void deliverFiles(List<FileItem> files) {
        super.deliverResult(files);
    }

    @Override
    public void deliverResult(List<FileItem> files) {
        // Cached before delivery so onStartLoading can hand it back without reloading.
        results = files;
        deliverFiles(files);
    }

    @Override
    protected void onReset() {
        super.onReset();
    }

    @Override
    protected void onStartLoading() {
        super.onStartLoading();
        if (results != null) {
            deliverFiles(results);
        }
        // Reloads only when the content changed or nothing has been loaded yet.
        if (takeContentChanged() || results == null) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        super.onStopLoading();
    }

    @Override
    public List<FileItem> loadInBackground() {
        return loadFiles();
    }
}
