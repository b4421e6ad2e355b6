package com.velberia.filemanager.remote.dropbox;

import android.text.TextUtils;

import com.dropbox.client2.DropboxAPI;
import com.dropbox.client2.ProgressListener;
import com.dropbox.client2.exception.DropboxException;
import com.dropbox.client2.exception.DropboxServerException;
import com.velberia.email.logger.LogUtils;
import com.velberia.filemanager.remote.common.RemoteException;
import com.velberia.filemanager.remote.common.RemoteFile;
import com.velberia.filemanager.remote.common.RemoteFileDownloader;
import com.velberia.filemanager.remote.common.RemoteFileStatus;
import com.velberia.filemanager.remote.common.RemoteProgressListener;
import com.velberia.filemanager.util.Path;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.commons.io.FilenameUtils;

/**
 * Dropbox File Downloader
 * 
 */
public class DropboxFileDownloader implements RemoteFileDownloader {

    /** Tag string for debugging. */
    static final String TAG = DropboxFileDownloader.class.getSimpleName();

    /** The DropboxApi. */
    private DropboxAPI<?> dropboxApi;

    /** The DropboxFile. */
    private DropboxFile file;

    /**
     * Both the API and the file are used as given on every download.
     */
    public DropboxFileDownloader(final DropboxAPI<?> dropboxApi, final DropboxFile file) {

        this.dropboxApi = dropboxApi;
        this.file = file;
    }

    public DropboxFile getFiles() {

        return file;
    }

    @Override
    public RemoteFile downloadFile(final RemoteProgressListener progressListener) {

        // Callers read the result from the returned file's status. It moves from STARTED to
        // NOT_FOUND, NOT_CHANGED or FOUND, then to SUCCESS, ERROR or NOT_FOUND after a download.
        file.setStatus(RemoteFileStatus.STARTED);

        // First, load the metadata.
        loadMetadata(file);

        // If the metadata load determined that the file should be downloaded
        // then do so.
        if (file.getStatus() == RemoteFileStatus.FOUND) {
            // Load the file data.
            loadFile(file, new ProgressListener() {

                @Override
                public void onProgress(final long bytes, final long total) {

                    // This is only reached while downloading, and progressListener must be
                    // non-null at that point.
                    progressListener.onProgress(bytes, total);
                }
            });
        }

        return file;
    }

    /**
     * Calls the metadata call for the current file. If the metadata indicates
     * the file's existence, then put the metadata in the file and sets the
     * status to FOUND. If the metadata indicates that the file has not changed,
     * then sets the status to NOT_CHANGED and returns. If the metadata
     * indicates the file no longer exists, the sets the status to NOT_FOUND and
     * returns.
     * 
     * @param file the DropboxFile to load metadata for
     */
    private void loadMetadata(final DropboxFile file) {

        LogUtils.d(TAG, "Loading metadata for " + file.getRemoteFile());
        // Get metadata.
        DropboxAPI.Entry metadata;
        try {
            // Fetches this entry's metadata without listing children and without a hash or a
            // pinned revision.
            metadata = dropboxApi.metadata(file.getRemoteFile(),
                    0, null, false, null);
        } catch (final DropboxServerException dse) {
            // A 404 is reported as NOT_FOUND instead of thrown. Every other server code becomes a
            // RemoteException.
            if (dse.error == 404) {
                // The file does not exist on Dropbox, so return a status.
                LogUtils.d(TAG, "metadata NOT found! Returning NOT_FOUND status.");
                file.setStatus(RemoteFileStatus.NOT_FOUND);
                return;
            } else {
                throw new RemoteException("Server Exception: "
                        + dse.error + " " + dse.reason, dse);
            }

        } catch (final DropboxException de) {
            throw new RemoteException("Dropbox Exception: "
                    + de.getMessage(), de);
        }

        // The metadata is stored even when the file turns out unchanged or deleted.
        file.setLoadedMetadata(metadata);
        // If the revs match, then don't download the file and return a status
        // that indicates file has not changed.
        if (metadata.rev.equals(file.getOriginalRev())) {

            LogUtils.d(TAG, "revs match. returning NOT_CHANGED status.");
            file.setStatus(RemoteFileStatus.NOT_CHANGED);

        } else if (metadata.isDeleted) {
            LogUtils.d(TAG, "File marked as deleted on Dropbox! Returning NOT_FOUND status.");
            file.setStatus(RemoteFileStatus.NOT_FOUND);
        } else {
            LogUtils.d(TAG, "revs don't match. returning FOUND status.");
            // Else the revs don't match, so set the status to indicate the file
            // was found so it can be downloaded.
            file.setStatus(RemoteFileStatus.FOUND);
        }
    }

    /**
     * Loads the file data from Dropbox.
     * 
     * @param file the DropboxFile to load the file for.
     */
    private void loadFile(final DropboxFile file,
            final ProgressListener progressListener) {

        LogUtils.d(TAG, "Downloading " + file.getRemoteFile() + " at rev = "
                + file.getRemoteEntry().rev);
        FileOutputStream fos = null;

        File localFile = file.getLocalFile();
        // Ensure that the destination file exists.
        try {
            // Parent directories are created only when the local file is missing.
            if (localFile.exists() == false) {
                Path.createParentDirectory(localFile);
                localFile.createNewFile();
            }
        } catch (final IOException ioe) {
            throw new RemoteException("Failed to ensure that file exists", ioe);
        }
        try {
            // Opening the stream truncates the local file, so a failed download leaves it empty or
            // partial.
            fos = new FileOutputStream(localFile);
            // Downloads the exact rev read from the metadata, so the content matches the revision
            // that was checked.
            dropboxApi.getFile(
                    file.getRemoteFile(), file.getRemoteEntry().rev, fos,
                    progressListener);
            fos.flush();

        } catch (final FileNotFoundException fnfe) {
            // FileNotFoundException must be caught before IOException. It leaves the status at
            // FOUND.
            throw new RemoteException("Failed to find file", fnfe);
        } catch (final DropboxException de) {
            // The status is set before throwing, so a holder of the file sees why the download
            // failed.
            file.setStatus(RemoteFileStatus.ERROR);
            throw new RemoteException(
                    "Cannot get file from Dropbox", de);
        } catch (final IOException ioe) {
            file.setStatus(RemoteFileStatus.NOT_FOUND);
            throw new RemoteException(
                    "Failed to find file", ioe);
        } finally {
            if (fos != null) {
                try {
                    // A failed close is only printed, and the status still becomes SUCCESS.
                    fos.close();
                } catch (final IOException e) {
                    e.printStackTrace();
                }
            }
        }
        LogUtils.d(TAG, "Download successful. Returning status SUCCESS");
        file.setStatus(RemoteFileStatus.SUCCESS);

    }

    private File renameFile(final File localFile) {
        String extension = null;
        final String path = localFile.getPath();
        extension = FilenameUtils.getExtension(path);
        if (TextUtils.isEmpty(extension)) {
            extension = "";
        } else {
            extension = "." + extension;
        }
        final String fileName = FilenameUtils.getBaseName(localFile.getPath());
        File file = new File(FilenameUtils.getPathNoEndSeparator(path)
                + FilenameUtils.getBaseName(path) + "_" + 1
                + extension);
        if (file.exists()) {
            file = renameFile(file);
        }
        return file;
    }
}
