package com.velberia.filemanager;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.AsyncTaskLoader;

import com.velberia.email.logger.LogUtils;
import com.velberia.filemanager.filesystem.FileSystem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * Scans external storage for files with any extension in WpsSystem.ALL_EXTENSIONS. Folders not
 * modified since lastCacheTime contribute no files.
 */
class WpsLoader extends AsyncTaskLoader {
    
    private FileSystem listener;
    
    private List<FileItem> loadedFiles;
    
    /**最后一次缓存WPS文件信息时间*/
    public static long lastCacheTime = 0L;
    
    public WpsLoader(Context context, Bundle arguments, FileSystem fileSystem) {
        super(context);
        listener = fileSystem;
    }
    
    @SuppressWarnings("unchecked")
    @Override
    public void deliverResult(Object data) {
        loadedFiles = (List<FileItem>) data;
        deliverFiles((List<FileItem>) data);
    }
    
    @Override
    public Object loadInBackground() {
        return loadFileList();
    }
    
    /**
     * Scans the external storage for files with WPS related extensions.
     */
    public List<FileItem> loadFileList() {
        LogUtils.d("WpsLoader", "re-load file info");
        List<FileItem> files = loadedFiles;
        // Skip scanning when no file system is set.
        if (listener != null) {
            
            File extStorage = Environment.getExternalStorageDirectory();
            String mntPath = null;
            String sdState = Environment.getExternalStorageState();
            // When storage is not mounted, mntPath stays null and the scan returns an empty list.
            if (extStorage != null && sdState.equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
                mntPath = extStorage.getAbsolutePath();
            }
            
            // A new list on each scan. With no listener, the previous result is returned, or null
            // on the first run.
            files = new ArrayList<FileItem>();
            long t1 = System.currentTimeMillis();

            scanDirectory(mntPath, files);
            
            long t2 = System.currentTimeMillis();
            LogUtils.d("WpsLoader", "loadAllWpsFiles cost time: " + (t2 - t1));
        }
        
        return files;
    }
    
    /**
     * Check whether the input file has wps related extension name.
     * @param name input file name
     * @return true if input file has wps related extension name(s), otherwise false.
     */
    private boolean hasWpsExtension(String name) {
        final String[] allExts = WpsSystem.ALL_EXTENSIONS;
        for (int i = 0; i < allExts.length; i ++) {
            // Suffix matching ignores case, so "A.DOC" is matched.
            if (name.regionMatches(true, name.length() - allExts[i].length(), allExts[i], 0, allExts[i].length())) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * 遍历目录树扫描文件
     * @param path    root dir path from which scanning begins
     */
    private void scanDirectory(String path, List<FileItem> files) {
        if (path == null) {
            return;
        }
        // An explicit stack gives a depth-first walk without recursion depth limits.
        Stack<File> fileStack = new Stack<File>();
        fileStack.push(new File(path));
        
        while(!fileStack.isEmpty()) {
            File folder = fileStack.pop();
            File[] listFiles = folder.listFiles();
            
            // listFiles returns null for unreadable folders and on I/O errors.
            if (listFiles == null) {
                continue;
            }
            
            // A folder's time changes when entries are added, removed or renamed, not when a file
            // is edited. With lastCacheTime 1000, a folder at 900 adds no files, but its
            // subfolders are still pushed.
            boolean newFiles = (folder.lastModified() > lastCacheTime);
            
            for (File file : listFiles) {
                String name = file.getName();
                if (file.isDirectory()) {
                    // Ignore hidden folders and folder named cache.
                    if (!name.startsWith(".") && !name.equalsIgnoreCase("cache")) {
                        fileStack.push(file);
                    }
                } else {
                    if (newFiles && file.isFile() && hasWpsExtension(name)) {
                        files.add(new FileItem(file.getAbsolutePath(), file.lastModified(), file.length(),
                                file.canRead(), file.canWrite(), file.canExecute(), file.isFile(), file.isDirectory()));
                    }
                }
            }
        }
    }

    /**
     * Delivers the loaded files to the client through the super class.
     */
    public void deliverFiles(List<FileItem> files) {
        super.deliverResult(files);
    }

    @Override protected void onStopLoading() {
        super.onStopLoading();
    }

    @Override protected void onStartLoading() {
        super.onStartLoading();

        // Deliver any previously loaded data immediately.
        if(loadedFiles != null) {
            // Any earlier result is delivered at once, even if a reload follows.
            deliverFiles(loadedFiles);
        }

        if (takeContentChanged() || loadedFiles == null) {
            forceLoad();
        }
    }

    @Override protected void onReset() {
        super.onReset();
    }
}
