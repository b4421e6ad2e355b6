/*
 * Loads image files from a working directory on a background thread for the Android loader
 * framework, and keeps the last result so it can be handed back again. loadInBackground asks the
 * XSystem given to the three-argument constructor for its current directory and lists it one level
 * deep. It keeps only visible files whose inferred MIME type starts with "image". deliverResult
 * stores each result, and onStartLoading hands that stored list back at once, then starts a new
 * load when content has changed or nothing is stored yet. Loaders built with the other two
 * constructors have no XSystem, so their loads return null.
 */
package com.velberia.filemanager;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.AsyncTaskLoader;

import com.velberia.emailcommon.utility.AttachmentUtilities;
import com.velberia.filemanager.engine.XSystem;
import com.velberia.mail.utils.LogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class GalleryLoader extends AsyncTaskLoader<List<FileEntry>> {
    private static final String TAG = "PictureLoader";

    /**
     * The last list passed to deliverResult. It is null until a load finishes, and it stays null
     * when a load returns null, so every start then triggers another load.
     */
    private List<FileEntry> mFileEntries;

    /**
     * Source of the directory to scan. Only the three-argument constructor sets it.
     */
    private XSystem mSystem;

    public GalleryLoader(Context context) {
        super(context);
    }

    public GalleryLoader(Context context, Bundle args) {
        super(context);
    }

    public GalleryLoader(Context context, Bundle args, XSystem system) {
        super(context);
        mSystem = system;
    }

    // this is for recursive mode
    private void addFile(File file, List<FileEntry> fileEntries) {
        // Walks a tree depth first. Image files become entries and other files are only logged.
        // Directories whose names start with a dot are not entered, and anything that is neither a
        // file nor a directory is ignored.
        if (file == null) {
            return;
        }

        if (file.isFile()) {
            LogUtils.d(TAG, "add: " + file.getAbsolutePath());
            if (AttachmentUtilities.inferMimeType(file.getName(), null).startsWith("image")) {
                mFileEntries.add(new FileEntry(
                        file.getAbsolutePath(),
                        file.lastModified(),
                        file.length(),
                        file.canRead(),
                        file.canWrite(),
                        file.canExecute(),
                        file.isFile(),
                        file.isDirectory()));
            } else {
                LogUtils.w(TAG, file.getAbsolutePath() + " is not an image file");
            }
        } else if (file.isDirectory() && !file.getName().startsWith(".")) {
            File[] files = file.listFiles();
            // listFiles returns null when the directory cannot be read, so the walk ends for this
            // branch.
            if (files == null) {
                return;
            }

            for (File f : files) {
                addFile(f, fileEntries);
            }
        }
    }

    @Override
    public List<FileEntry> loadInBackground() {
        LogUtils.d(TAG, "re-load file info");
        List<FileEntry> fileEntries = null;
        if (mSystem != null) {
            String cwd = mSystem.getcwd();
            // The result is an empty list, not null, whenever an XSystem exists, even if cwd is
            // null or the directory is empty.
            fileEntries = new ArrayList<FileEntry>();
            if (cwd != null) {
                File cwdFile = new File(cwd);
                File[] files = cwdFile.listFiles();

                // Sorting happens only inside this branch. A null comparator means FileEntry's
                // natural ordering decides the order.
                if (files != null && files.length > 0) {
                    for (File f : files) {
                        // Subdirectories fail this test, so only the top level of cwd is scanned.
                        if (f.isFile()) {
                            String name = f.getName();
                            String mime = null;

                            // Hidden files such as ".nomedia" are dropped before the MIME lookup.
                            if (name.startsWith(".")) {
                                continue;
                            }

                            mime = AttachmentUtilities.inferMimeType(name, null);
                            // A prefix test accepts any image subtype, for example image/jpeg or
                            // image/png.
                            if (!mime.startsWith("image")) {
                                continue;
                            }

                            fileEntries.add(new FileEntry(
                                    f.getAbsolutePath(),
                                    f.lastModified(),
                                    f.length(),
                                    f.canRead(),
                                    f.canWrite(),
                                    f.canExecute(),
                                    f.isFile(),
                                    f.isDirectory()));
                        }
                    }

                    // sort
                    Collections.sort(fileEntries, null);
                }
            }
        }

        return fileEntries;
    }

    @Override
    public void deliverResult(List<FileEntry> data) {
        // Caching before passing the data on lets the next onStartLoading redeliver it without
        // reloading.
        mFileEntries = data;
        super.deliverResult(data);
    }

    @Override
    protected void onReset() {
        super.onReset();
    }

    @Override
    protected void onStartLoading() {
        super.onStartLoading();

        // Cached data is shown immediately, even when a reload follows below.
        if (mFileEntries != null) {
            deliverResult(mFileEntries);
        }

        // takeContentChanged also clears the changed flag, so one content change causes exactly
        // one reload.
        if (takeContentChanged() || mFileEntries == null) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        super.onStopLoading();
    }

    @Override
    public void onCanceled(List<FileEntry> data) {
        super.onCanceled(data);
    }

    @Override
    public boolean cancelLoad() {
        return super.cancelLoad();
    }
}
