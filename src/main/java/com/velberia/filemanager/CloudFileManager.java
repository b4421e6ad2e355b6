package com.velberia.filemanager;

import com.android.emailcommon.provider.CloudFile;
import com.android.emailcommon.provider.WPSLoginSession;
import com.velberia.email.EmailApplication;

import java.util.List;

/**
 * The cloud files of the user signed in through the cloud login page: the session that page hands
 * back (kept in the WPSLoginSession table) signs every call of FileCloudHandler.
 */
public class CloudFileManager {

    /** Progress of an upload in percent; fileId is set when it is done, exception is -1 unless it failed. */
    public interface UploadProgressCallback {
        void onUploadProgress(int percent, String path, long fileId, int exception);
    }

    private static WPSLoginSession sSession;

    private static synchronized WPSLoginSession session() {
        if (sSession == null) {
            sSession = WPSLoginSession.getSession(EmailApplication.getInstance());
        }
        return sSession;
    }

    /**
     * Keeps the session of a successful login; false when it carries no access id.
     */
    public static synchronized boolean setSession(WPSLoginSession session) {
        if (session == null || session.getAccessID() == null) {
            return false;
        }
        sSession = session;
        return true;
    }

    public static boolean isUserLoggedIn() {
        return session() != null;
    }

    public static long getUserId() {
        WPSLoginSession session = session();
        return session == null || session.getUserID() == null ? -1 : session.getUserID();
    }

    private static WPSLoginSession requireSession() throws CloudFileException {
        WPSLoginSession session = session();
        if (session == null) {
            throw new CloudFileException(1);
        }
        return session;
    }

    /**
     * Ends the session on the server and forgets it here; it is forgotten even when the server
     * cannot be reached.
     */
    public static void logout() {
        WPSLoginSession session = session();
        if (session == null) {
            return;
        }
        try {
            FileCloudHandler.logout(session.getAccessID(), session.getSecretKey());
        } catch (CloudFileException e) {
            // the server drops the session by itself in time
        } finally {
            session.clearSessionDB(EmailApplication.getInstance());
            synchronized (CloudFileManager.class) {
                sSession = null;
            }
        }
    }

    private static long groupId(WPSLoginSession session, boolean temp) throws CloudFileException {
        Long cached = temp ? session.getTempUserGroupID() : session.getUserGroupID();
        if (cached != null && cached > 0) {
            return cached;
        }
        long id = FileCloudHandler.getGroupId(session.getAccessID(), session.getSecretKey(), temp);
        if (temp) {
            session.setTempUserGroupID(id);
        } else {
            session.setUserGroupID(id);
        }
        return id;
    }

    /**
     * The files of the user's private group.
     */
    public static List<CloudFile> getRoamFiles() throws CloudFileException {
        WPSLoginSession session = requireSession();
        return FileCloudHandler.getRoamFileList(session.getAccessID(), session.getSecretKey(),
                groupId(session, false), getUserId());
    }

    /**
     * Uploads a local file into the user's private group, the one getRoamFiles lists.
     */
    public static void uploadFileToCloud(String path, UploadProgressCallback callback) throws CloudFileException {
        WPSLoginSession session = requireSession();
        FileCloudHandler.uploadFileToCloud(session.getAccessID(), session.getSecretKey(), groupId(session, false),
                path, callback);
    }

    public static String getDownloadUrl(long fileId) throws CloudFileException {
        WPSLoginSession session = requireSession();
        return FileCloudHandler.getDownloadUrl(session.getAccessID(), session.getSecretKey(), fileId);
    }

    public static CloudFile.FileLink getFileLink(long fileId) throws CloudFileException {
        WPSLoginSession session = requireSession();
        return FileCloudHandler.getFileLink(session.getAccessID(), session.getSecretKey(), fileId);
    }

    public static String getFileLinkDownloadUrl(String sid) throws CloudFileException {
        return FileCloudHandler.getFileLinkDownloadUrl(sid);
    }
}
