package com.velberia.filemanager.remote.common;

import com.android.emailcommon.provider.CloudFile;

import java.io.File;
import java.io.InputStream;
import java.util.List;

/**
 * A cloud drive the user signs in to: sign-in, folders, file transfer, share links and the user's
 * details.
 */
public interface RemoteClient {
    Client getClient();

    boolean authenticate();

    boolean startLogin();

    boolean finishLogin();

    void deauthenticate();

    boolean isAuthenticated();

    boolean isLoggedIn();

    boolean isAvailable();

    List<RemoteFolder> getSubFolders(String path);

    RemoteFolder getFolder(String path);

    RemoteFile pushFile(File localFile, boolean overwrite, boolean autoRename, RemoteProgressListener progressListener);

    RemoteFile pullFile(File localFile, String remoteFile, boolean autoRename, RemoteProgressListener progressListener);

    InputStream getRemoteFileStream(String path);

    CloudFile.FileLink getFileDirectLink(String path);

    InputStream getThumbnailStream(String path, RemoteEntry.ThumbSize size, RemoteEntry.ThumbFormat format);

    List<CloudFile> getCloudFileEntrys(String oauthToken, int cloudType, String fileMetaHashCode,
            boolean isShowWPSExcelDocs, String revision);

    RemoteUserInfo getRemoteUserInfo();

    void shutDown();
}
