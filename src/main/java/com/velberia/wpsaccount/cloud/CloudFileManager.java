/*
 * Runs cloud file operations for the logged-in WPS account by passing the account's access id and
 * secret key to WpsCloudClient. Every operation except the root-id getters first checks login and
 * throws CloudFileException code 1 if the user is not logged in. Personal and shared root group
 * ids are fetched on first use and cached on the shared account object. Search, download URL,
 * detail and delete each record a success or failure analytics event. They rethrow
 * CloudFileException unchanged and wrap any other exception as code 0.
 */
package com.velberia.wpsaccount.cloud;

import com.android.emailcommon.provider.CloudFile;
import com.velberia.cloudfile.CloudFileEngine.UploadProgressCallback;
import com.velberia.email.statistics.KingsoftAgent;
import com.velberia.filemanager.CloudFileException;
import com.velberia.wpsaccount.account.AccountManager2;

import java.util.List;

public class CloudFileManager {
    // A folder id equal to this makes searchFiles use the shared root instead of the personal one.
    public static long UNSET_ID = -2;
    /**
     * The account singleton is captured once, when this manager is constructed.
     */
    private AccountManager2 account = AccountManager2.getInstance();
    private static CloudFileManager instance;

    /**
     * Lazily creates the one instance. The method is synchronized so that concurrent first calls
     * cannot build two managers.
     */
    public static synchronized CloudFileManager getInstance() {
        if (instance == null) {
            instance = new CloudFileManager();
        }
        return instance;
    }

    /**
     * With rid -2 (UNSET_ID), the search runs under the shared root. Any other rid, for example 0,
     * uses the personal root. In both cases rid is still passed to the client unchanged. A code-2
     * failure from getRootId reaches the first catch, so it gets the failure event and is rethrown
     * as is.
     */
    public List<CloudFile> searchFiles(String key, long rid) throws CloudFileException {
        boolean isPersonal = true;
        try {
            if (!account.isLoggedIn()) {
                throw new CloudFileException(1);
            }
            if (rid == UNSET_ID) {
                isPersonal = false;
            }
            long root = getRootId(isPersonal);
            List<CloudFile> resList = WpsCloudClient.syncFiles(account.account.accessId, account.account.secretKey, root, account.account.userId, key, rid);
            KingsoftAgent.onEvent("WPSMAIL_CA03");
            return resList;
        } catch (CloudFileException ce) {
            KingsoftAgent.onEvent("WPSMAIL_CA04");
            throw ce;
        } catch (Exception e) {
            KingsoftAgent.onEvent("WPSMAIL_CA04");
            throw new CloudFileException(0,e);
        }
    }

    /**
     * Uses the same login check, event pattern and exception wrapping as the search, with the CA05
     * and CA06 events.
     */
    public String getDownloadUrl(long id) throws CloudFileException {
        try {
            if (!account.isLoggedIn()) {
                throw new CloudFileException(1);
            }
            String url = WpsCloudClient.getDownloadUrl(account.account.accessId, account.account.secretKey, id);
            KingsoftAgent.onEvent("WPSMAIL_CA05");
            return url;
        } catch (CloudFileException ce) {
            KingsoftAgent.onEvent("WPSMAIL_CA06");
            throw ce;
        } catch (Exception e) {
            KingsoftAgent.onEvent("WPSMAIL_CA06");
            throw new CloudFileException(0,e);
        }
    }

    /**
     * Fetches transfer info through the client's light-link call. It uses the same wrapping as the
     * search, with the CA1B and CA1C events.
     */
    public CloudFile.TransferInfo getFileDetail(long fid) throws CloudFileException {
        try {
            if (!account.isLoggedIn()) {
                throw new CloudFileException(1);
            }
            CloudFile.TransferInfo info = WpsCloudClient.getLightLink(account.account.accessId, account.account.secretKey, fid);
            KingsoftAgent.onEvent("WPSMAIL_CA1B");
            return info;
        } catch (CloudFileException ce) {
            KingsoftAgent.onEvent("WPSMAIL_CA1C");
            throw ce;
        } catch (Exception e) {
            KingsoftAgent.onEvent("WPSMAIL_CA1C");
            throw new CloudFileException(0,e);
        }
    }

    /**
     * Uploads with folderId 0.
     */
    public void uploadFile(CloudFile file, UploadProgressCallback listener) throws CloudFileException {
        uploadFile(file, 0, listener);
    }

    /**
     * Always uploads under the personal root. Unlike the other operations, it records no events
     * and does not wrap exceptions, so they reach the caller as thrown.
     */
    public void uploadFile(CloudFile file, long folderId, UploadProgressCallback listener) throws CloudFileException {
        if (!account.isLoggedIn()) {
            throw new CloudFileException(1);
        }
        long rootId = getRootId(true);
        WpsCloudClient.uploadFile(account.account.accessId, account.account.secretKey, rootId, file, folderId, listener);
    }

    /**
     * A cached value of zero or less means not yet known, so the id is fetched with the shared
     * flag false. A non-positive result throws code 2 and leaves the cache unset, so the next call
     * fetches again. This method does not check login.
     */
    public long getPersonalRootId() throws CloudFileException {
        if (account.account.userGroupId <= 0) {
            long rootId = WpsCloudClient.getGroupId(account.account.accessId, account.account.secretKey, false);
            if (rootId > 0) {
                account.account.userGroupId = rootId;
            } else {
                throw new CloudFileException(2);
            }
        }
        return account.account.userGroupId;
    }

    /**
     * Works like getPersonalRootId, but caches in tempUserGroupId and fetches with the shared flag
     * true.
     */
    public long getSharedRootId() throws CloudFileException {
        if (account.account.tempUserGroupId <= 0) {
            long rootId = WpsCloudClient.getGroupId(account.account.accessId, account.account.secretKey, true);
            if (rootId > 0) {
                account.account.tempUserGroupId = rootId;
            } else {
                throw new CloudFileException(2);
            }
        }
        return account.account.tempUserGroupId;
    }

    public long getRootId(boolean isPersonal) throws CloudFileException {
        return isPersonal ? getPersonalRootId() : getSharedRootId();
    }

    /**
     * Deletes through the client's deleteFolder, using the personal root. It records the same CA05
     * and CA06 events as getDownloadUrl.
     */
    public boolean deleteFile(CloudFile file) throws CloudFileException {
        try {
            if (!account.isLoggedIn()) {
                throw new CloudFileException(1);
            }

            long rootId = getRootId(true);
            boolean res = WpsCloudClient.deleteFolder(account.account.accessId, account.account.secretKey, rootId, file);
            KingsoftAgent.onEvent("WPSMAIL_CA05");
            return res;
        } catch (CloudFileException ce) {
            KingsoftAgent.onEvent("WPSMAIL_CA06");
            throw ce;
        } catch (Exception e) {
            KingsoftAgent.onEvent("WPSMAIL_CA06");
            throw new CloudFileException(0,e);
        }
    }
}
