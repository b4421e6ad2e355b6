/*
 * Builds, on a background thread, the sorted list of folders that hold images indexed by the media
 * store. loadInBackground calls loadFolders, which queries the internal and then the external
 * image tables. It keeps the parent directory of each image path in a set and turns each folder
 * into a FileItem. deliverResult caches the list in folders, and onStartLoading hands that cached
 * list out again, starting a new load only when content changed or nothing is cached yet.
 */
package com.velberia.filemanager;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.velberia.email.logger.LogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class FolderLoader extends android.support.v4.content.AsyncTaskLoader<List<FileItem>> {
    private Context context;
    /**
     * Last list passed to deliverResult; it is null until the first load finishes, which is what
     * makes onStartLoading force a load.
     */
    private List<FileItem> folders;

    @Override
    public void deliverResult(List<FileItem> folders) {
        this.folders = folders;
        deliverFolders(folders);
    }

    @Override
    public List<FileItem> loadInBackground() {
        return loadFolders();
    }

    public FolderLoader(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Returns null when there is no context; otherwise a list, empty if neither query yields a
     * path. The set removes duplicates, so "/sdcard/DCIM/Camera/a.jpg" and
     * "/sdcard/DCIM/Camera/b.jpg" give one entry, "/sdcard/DCIM/Camera".
     */
    public List<FileItem> loadFolders() {
        List<FileItem> photos = null;
        if (context == null) {
            LogUtils.w("FolderLoader", "context is null");
        } else {
            Set<String> folder = new HashSet<String>();
            //add internal photo dir
            Cursor photoCursor = context.getContentResolver()
                    .query(MediaStore.Images.Media.INTERNAL_CONTENT_URI, null, null,
                            null, null);
            // A null cursor means this table gave nothing to read, so it is skipped.
            if (photoCursor != null) {
                // Any failure while reading, such as a missing DATA column from
                // getColumnIndexOrThrow, stops this table but keeps the folders already gathered;
                // finally closes the cursor either way.
                try {
                    while (photoCursor.moveToNext()) {
                        int index = photoCursor
                                .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                        String photoPath = photoCursor
                                .getString(index);
                        if (!TextUtils.isEmpty(photoPath)) {
                            int pos = photoPath.lastIndexOf(File.separator);
                            if (pos != -1) {
                                folder.add(photoPath.substring(0, pos));
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    photoCursor.close();
                }
            }

            //add external photo dir
            photoCursor = null;
            // Only the external query is guarded against SecurityException, so without storage
            // permission the internal folders are still returned.
            try {
                photoCursor = context.getContentResolver()
                        .query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null,
                                null, null);
            } catch (SecurityException e) {
                e.printStackTrace();
            }

            if (photoCursor != null) {
                try {
                    while (photoCursor.moveToNext()) {
                        int index = photoCursor
                                .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                        String photoPath = photoCursor
                                .getString(index);
                        if (!TextUtils.isEmpty(photoPath)) {
                            int pos = photoPath.lastIndexOf(File.separator);
                            if (pos != -1) {
                                folder.add(photoPath.substring(0, pos));
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    photoCursor.close();
                }
            }

            // deliverResult keeps it so onStartLoading can hand it out again without reloading.
            photos = new ArrayList<>();
            Iterator<String> it = folder.iterator();
            while (it.hasNext()) {
                String path = it.next();
                File file = new File(path);
                // File.lastModified gives 0 when the folder no longer exists on disk.
                photos.add(new FileItem(file.getPath(), file.lastModified()));
            }
            // A null comparator sorts by FileItem's own compareTo ordering.
            Collections.sort(photos, null);
        }
        return photos;
    }

    public void deliverFolders(List<FileItem> folders) {
        super.deliverResult(folders);
    }

    @Override
    protected void onStopLoading() {
        super.onStopLoading();
    }

    @Override
    protected void onStartLoading() {
        super.onStartLoading();
        // Redeliver the cached list first so the UI shows folders at once, even if a reload
        // follows.
        if (folders != null) {
            deliverFolders(folders);
        }

        // If the data has changed, or hasn't been created yet, start loading.
        if (takeContentChanged() || folders == null) {
            forceLoad();
        }
    }

    @Override
    protected void onReset() {
        super.onReset();
    }
}
