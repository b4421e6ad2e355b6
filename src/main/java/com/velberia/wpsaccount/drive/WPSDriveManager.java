/*
 * Wraps WPSDriveHandler calls for the cloud archive area, reading the access id and secret key
 * from the shared AccountManager2 account for each call. Most public methods need a logged-in
 * account. Upload and listing first resolve the archive folder id: they reuse the value cached in
 * account.archiveFolder, or look the folder up and create it if it is absent. The folder lookup
 * also inserts any listed folders that are not yet in the local EmailContent provider. Listing,
 * download-url and delete calls report events to KingsoftAgent, and unexpected exceptions are
 * rethrown as CloudFileException with code 0.
 */
package com.velberia.wpsaccount.drive;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.OperationApplicationException;
import android.os.RemoteException;
import android.text.TextUtils;

import com.android.emailcommon.provider.CloudFile;
import com.android.emailcommon.provider.EmailContent;
import com.velberia.cloudfile.CloudFileEngine;
import com.velberia.cloudfile.wps.ArchiveManager;
import com.velberia.email.EmailApplication;
import com.velberia.email.R;
import com.velberia.email.statistics.KingsoftAgent;
import com.velberia.filemanager.CloudFileException;
import com.velberia.mail.utils.LogUtils;
import com.velberia.wpsaccount.WPSUtils;
import com.velberia.wpsaccount.account.AccountManager2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

// 处理文件的上传，重命名，删除等操作
public class WPSDriveManager {
    private static final String LOG_TAG = "WPSDriveManager";
    /**
     * Lazily created shared instance; the constructor is public too, so other instances can exist
     * beside it.
     */
    private static WPSDriveManager mCloudFileManager = null;
    private AccountManager2 mAccountManager = null;

    /**
     * Captures the AccountManager2 singleton once, and every later call reads credentials and
     * cached ids from its account field.
     */
    public WPSDriveManager() {
        mAccountManager = AccountManager2.getInstance();
    }

    /**
     * Synchronized so concurrent first calls cannot create two shared instances.
     */
    public static synchronized WPSDriveManager getInstance() {
        if (mCloudFileManager == null) {
            mCloudFileManager = new WPSDriveManager();
        }
        return mCloudFileManager;
    }

    /**
     * Runs synchronously on the caller's thread and returns the archive folder's id, or -1 if the
     * folder is neither found nor found again after a creation attempt.
     */
    public long getArchiveFolderCurrentThread() {
        long folderId = -1;
        CloudFile cloudFile = getArchiveFolder();
        if (cloudFile != null) {
            folderId = cloudFile.mFileId;
        } else {
            // The boolean result of the creation is ignored, because the second lookup alone
            // decides whether an id is returned.
            createArchiveCloudFolder();
            cloudFile = getArchiveFolder();
            if (cloudFile != null) {
                folderId = cloudFile.mFileId;
            }
        }
        return folderId;
    }

    /**
     * Has no login check. A CloudFileException yields false, and any other exception propagates to
     * the caller.
     */
    public boolean createArchiveCloudFolder() {
        boolean ok = false;
        try {
            ok = WPSDriveHandler.createArchiveCloudFolder(mAccountManager.account.accessId,
                    mAccountManager.account.secretKey);
        } catch (CloudFileException e) {
            e.printStackTrace();
        }
        return ok;
    }

    public void uploadArchiveToCloud(final CloudFile cloudFile, CloudFileEngine.UploadProgressCallback callback) throws CloudFileException {
        if (!mAccountManager.isLoggedIn()) {
            throw new CloudFileException(1);
        }
        // The folder id is cached on the account, and a value of 0 or less means it is not yet
        // known. The lookup runs until a folder is found, and the upload fails when none is found.
        if (mAccountManager.account.archiveFolder <= 0) {
            long folderId = getInstance().getArchiveFolderCurrentThread();
            if (folderId <= 0) {
                throw new CloudFileException(0);
            }
            mAccountManager.account.archiveFolder = folderId;
        }
        WPSDriveHandler.uploadArchiveToCloud(mAccountManager.account.accessId,
                mAccountManager.account.secretKey, mAccountManager.account.archiveFolder,
                cloudFile, callback);
    }

    /**
     * A file id of 0 returns true at once, with no login check and no remote call.
     */
    public boolean deleteArchiveFromCloud(final CloudFile cloudFile) throws CloudFileException {
        if (cloudFile.mFileId == 0) {
            return true;
        }
        if (!mAccountManager.isLoggedIn()) {
            throw new CloudFileException(1);
        }
        boolean ok = WPSDriveHandler.deleteArchiveFromCloud(mAccountManager.account.accessId,
                mAccountManager.account.secretKey, cloudFile);
        // Reached only when the handler returns without throwing, so a failed delete reports no
        // event.
        KingsoftAgent.onEventHappened("WPSMAIL_CA05");
        return ok;
    }

    /**
     * Lists remote folders, stores unknown ones locally, then picks the archive folder by its
     * localized name.
     */
    public CloudFile getArchiveFolder() {
        try {
            List<CloudFile> remote = WPSDriveHandler.getRemoteArchiveList(mAccountManager.account.accessId,
                    mAccountManager.account.secretKey, "filter=folder", 0);
            if (remote == null) {
                return null;
            }
            ArrayList<ContentProviderOperation> operations = new ArrayList<>();
            for (int i = 0; i < remote.size(); i++) {
                CloudFile cloudFile = remote.get(i);
                // Only entries not already in the database are queued, and all inserts go into one
                // applyBatch call.
                if (!WPSUtils.cloudExistInDb(cloudFile)) {
                    operations.add(ContentProviderOperation.newInsert(cloudFile.mBaseUri)
                            .withValues(cloudFile.toContentValues()).build());
                }
            }
            if (!operations.isEmpty()) {
                ContentResolver resolver = EmailApplication.getInstance().getApplicationContext().getContentResolver();
                resolver.applyBatch(EmailContent.AUTHORITY, operations);
                operations.clear();
            }
            // Matching happens after storing, so listed folders are saved locally even when none
            // is named like the archive folder; a file with that name but mIsDir false is skipped.
            if (!remote.isEmpty()) {
                for (CloudFile cloudFile : remote) {
                    if (TextUtils.equals(cloudFile.mName,
                            EmailApplication.getInstance().getString(R.string.wps_archive_folder_name))
                            && cloudFile.mIsDir) {
                        return cloudFile;
                    }
                }
            }
        } catch (CloudFileException | JSONException | RemoteException | OperationApplicationException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Resolves the folder id like the upload path does, but returns null instead of throwing when
     * no folder is found, and reports no event in that case.
     */
    public List<CloudFile> getRemoteArchives() throws CloudFileException {
        try {
            if (!mAccountManager.isLoggedIn()) {
                throw new CloudFileException(1);
            } else {
                if (mAccountManager.account.archiveFolder <= 0) {
                    long folderId = getArchiveFolderCurrentThread();
                    if (folderId > 0) {
                        mAccountManager.account.archiveFolder = folderId;
                    } else {
                        LogUtils.e(LOG_TAG, "can not find archive folder on cloud");
                        return null;
                    }
                }
                List<CloudFile> list = WPSDriveHandler.getArchiveList(mAccountManager.account.accessId,
                        mAccountManager.account.secretKey, mAccountManager.account.userId,
                        "exts=eml", mAccountManager.account.archiveFolder);
                // Runs after the list is fetched; if it throws, the catch-all below reports the
                // failure event and wraps the error, and the fetched list is lost.
                ArchiveManager.getInstance().syncArchives();
                KingsoftAgent.onEventHappened("WPSMAIL_CA03");
                return list;
            }
        } catch (CloudFileException e) {
            KingsoftAgent.onEventHappened("WPSMAIL_CA04");
            throw e;
        } catch (Exception e) {
            KingsoftAgent.onEventHappened("WPSMAIL_CA04");
            throw new CloudFileException(0, e);
        }
    }

    public String getArchiveDownloadUrl(long fileId) throws CloudFileException {
        try {
            if (!mAccountManager.isLoggedIn()) {
                throw new CloudFileException(1);
            } else {
                String url = WPSDriveHandler.getArchiveDownloadUrl(mAccountManager.account.accessId,
                        mAccountManager.account.secretKey, fileId);
                KingsoftAgent.onEventHappened("WPSMAIL_CA05");
                return url;
            }
        } catch (CloudFileException e) {
            KingsoftAgent.onEventHappened("WPSMAIL_CA06");
            throw e;
        } catch (Exception e) {
            KingsoftAgent.onEventHappened("WPSMAIL_CA06");
            throw new CloudFileException(0, e);
        }
    }

    /**
     * Reads the account credentials without a login check, and turns a CloudFileException into
     * false.
     */
    public boolean renameArchive(CloudFile remoteFile, String newName) {
        boolean success = false;
        try {
            success = WPSDriveHandler.renameArchive(mAccountManager.account.accessId,
                    mAccountManager.account.secretKey, remoteFile, newName);
        } catch (CloudFileException e) {
            e.printStackTrace();
        }
        return success;
    }
}
