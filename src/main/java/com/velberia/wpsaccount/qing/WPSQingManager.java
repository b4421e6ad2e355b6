/*
 * Wraps WPSQingHandler calls for general cloud files, such as listing, upload, delete, download
 * urls and shared links. Each call uses credentials from the shared AccountManager2 account. Group
 * ids are fetched once and cached on that account: a positive value is reused, and a non-positive
 * one causes a fresh lookup. Most operations check login first. They report a success or failure
 * event to KingsoftAgent, and rethrow unexpected exceptions as CloudFileException with code 0.
 */
package com.velberia.wpsaccount.qing;

import com.android.emailcommon.provider.CloudFile;
import com.velberia.cloudfile.CloudFileEngine;
import com.velberia.cloudfile.wps.CloudFragmentControll;
import com.velberia.email.statistics.KingsoftAgent;
import com.velberia.filemanager.CloudFileException;
import com.velberia.wpsaccount.account.AccountManager2;

import java.util.List;

/**
 * 云文件管理类，包含了与云文件相关的操作，
 * 比如列出文件，上传文件，删除，新建文件夹等操作
 *
 */
public class WPSQingManager {

    private static final String LOG_TAG = "CloudFileManager";

    /**
     * Compared case-sensitively with root entry names, and used as the name when the folder has to
     * be created.
     */
    private static final String MAIL_FOLDER_NAME = "WPSMail";

    private static WPSQingManager mCloudFileManager = null;

    private AccountManager2 mAccountManager = null;

    public WPSQingManager() {
        mAccountManager = AccountManager2.getInstance();
    }

    public static synchronized WPSQingManager getInstance() {
        if (mCloudFileManager == null) {
            mCloudFileManager = new WPSQingManager();
        }
        return mCloudFileManager;
    }

    /**
     * Lists the root (folder id 0) and returns the first directory named MAIL_FOLDER_NAME. If
     * there is none, it creates one in the private group under parent 0.
     */
    public CloudFile getMailFolder() throws CloudFileException {
        List<CloudFile> list = getCloudFiles("filter=all", 0, 0);
        CloudFile folder = null;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).mIsDir && list.get(i).mName.equals(MAIL_FOLDER_NAME)) {
                folder = list.get(i);
                break;
            }
        }
        if (folder == null) {
            folder = WPSQingHandler.createMailFolder(mAccountManager.account.accessId,
                    mAccountManager.account.secretKey, getGroupId(true), MAIL_FOLDER_NAME, 0);
        }
        return folder;
    }

    public List<CloudFile> getCloudFiles(String filter, long folderId, int fromType) throws CloudFileException {
        try {
            if (!mAccountManager.isLoggedIn()) {
                throw new CloudFileException(1);
            } else {
                // Uses the private user group unless the folder id equals
                // CloudFragmentControll.TYPE_UPLOAD_FOLDER, which selects the temporary group.
                // Because this call is inside the try, a group lookup failure (code 2) also
                // reports the failure event.
                long groupId = getGroupId(folderId != CloudFragmentControll.TYPE_UPLOAD_FOLDER);
                List<CloudFile> list = WPSQingHandler.getCloudFiles(mAccountManager.account.accessId,
                        mAccountManager.account.secretKey, groupId, mAccountManager.account.userId,
                        filter, folderId, fromType);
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

    public String getDownloadUrl(long fileId) throws CloudFileException {
        try {
            if (!mAccountManager.isLoggedIn()) {
                throw new CloudFileException(1);
            } else {
                String url = WPSQingHandler.getDownloadUrl(mAccountManager.account.accessId,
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

    public CloudFile.FileLink getFileLink(long fileId) throws CloudFileException {
        try {
            if (!mAccountManager.isLoggedIn()) {
                throw new CloudFileException(1);
            } else {
                CloudFile.FileLink link = WPSQingHandler.getFileLink(mAccountManager.account.accessId,
                        mAccountManager.account.secretKey, fileId);
                KingsoftAgent.onEventHappened("WPSMAIL_CA1B");
                return link;
            }
        } catch (CloudFileException e) {
            KingsoftAgent.onEventHappened("WPSMAIL_CA1C");
            throw e;
        } catch (Exception e) {
            KingsoftAgent.onEventHappened("WPSMAIL_CA1C");
            throw new CloudFileException(0, e);
        }
    }

    /**
     * Needs only the file sid, so it runs without a login check or account credentials.
     */
    public String getFileLinkDownloadUrl(String fileSid) throws CloudFileException {
        try {
            String result = WPSQingHandler.getFileLinkDownloadUrl(fileSid);
            KingsoftAgent.onEventHappened("WPSMAIL_CA1E");
            return result;
        } catch (CloudFileException e) {
            KingsoftAgent.onEventHappened("WPSMAIL_CA1F");
            throw e;
        } catch (Exception e) {
            KingsoftAgent.onEventHappened("WPSMAIL_CA1F");
            throw new CloudFileException(0, e);
        }
    }

    /**
     * Uploads under parent id 0, the same id that getMailFolder uses for the root.
     */
    public void uploadFileToCloud(final CloudFile cloudFile, CloudFileEngine.UploadProgressCallback callback) throws CloudFileException {
        uploadFileToCloud(cloudFile, 0, callback);
    }

    public void uploadFileToCloud(final CloudFile cloudFile, long parentId,
            CloudFileEngine.UploadProgressCallback callback) throws CloudFileException {
        if (!mAccountManager.isLoggedIn()) {
            throw new CloudFileException(1);
        }

        // The group id is resolved outside any try block, so its failures propagate without an
        // event, and this method reports no events at all.
        WPSQingHandler.uploadFileToCloud(mAccountManager.account.accessId,
                mAccountManager.account.secretKey, getGroupId(true), cloudFile, parentId, callback);
    }

    /**
     * Example: if userGroupId is 0 and the handler returns 57, then 57 is stored and returned, and
     * the next call returns 57 without a remote call.
     */
    public long getUserGroupId() throws CloudFileException {
        long groupId;
        if (mAccountManager.account.userGroupId <= 0) {
            groupId = WPSQingHandler.getGroupId(mAccountManager.account.accessId,
                    mAccountManager.account.secretKey, false);
            if (groupId <= 0) {
                // A non-positive result is not cached, so the next call tries the lookup again.
                throw new CloudFileException(2);
            }
            mAccountManager.account.userGroupId = groupId;
        } else {
            groupId = mAccountManager.account.userGroupId;
        }
        return groupId;
    }

    /**
     * Same caching rule as getUserGroupId, but it passes true to the handler and caches in
     * tempUserGroupId.
     */
    public long getTempGroupId() throws CloudFileException {
        long groupId;
        if (mAccountManager.account.tempUserGroupId <= 0) {
            groupId = WPSQingHandler.getGroupId(mAccountManager.account.accessId,
                    mAccountManager.account.secretKey, true);
            if (groupId <= 0) {
                throw new CloudFileException(2);
            }
            mAccountManager.account.tempUserGroupId = groupId;
        } else {
            groupId = mAccountManager.account.tempUserGroupId;
        }
        return groupId;
    }

    /**
     * true selects the user group (fetched with handler flag false), and false selects the
     * temporary group (fetched with flag true).
     */
    public long getGroupId(boolean isPrivate) throws CloudFileException {
        return isPrivate ? getUserGroupId() : getTempGroupId();
    }

    public boolean deleteCloudFile(CloudFile cloudFile) throws CloudFileException {
        try {
            if (!mAccountManager.isLoggedIn()) {
                throw new CloudFileException(1);
            } else {
                // Deletes within the private group. As in the other wrapped calls, a group lookup
                // failure here counts as a failure event.
                boolean success = WPSQingHandler.deleteFileFromCloud(mAccountManager.account.accessId,
                        mAccountManager.account.secretKey, getGroupId(true), cloudFile);
                KingsoftAgent.onEventHappened("WPSMAIL_CA05");
                return success;
            }
        } catch (CloudFileException e) {
            KingsoftAgent.onEventHappened("WPSMAIL_CA06");
            throw e;
        } catch (Exception e) {
            KingsoftAgent.onEventHappened("WPSMAIL_CA06");
            throw new CloudFileException(0, e);
        }
    }
}
