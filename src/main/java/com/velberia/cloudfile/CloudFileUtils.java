/*
 * Manages cloud attachment records and their downloaded copies. It removes database rows in the
 * background, checks whether a record's file is already on disk, and deletes local copies together
 * with their rows. It also launches the login activity with request codes the caller can recognise
 * and picks a download URL by record type. ArchiveInfo turns an archive file name into subject,
 * sender, time and attachment metadata. Record type 1 uses the archive directory and URL source,
 * and every other type uses the cloud ones.
 */
package com.velberia.cloudfile;

import android.app.Activity;
import android.app.Fragment;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.text.TextUtils;

import com.android.emailcommon.provider.CloudFile;
import com.velberia.email.R;
import com.velberia.emailcommon.utility.AttachmentUtilities;
import com.velberia.emailcommon.utility.ThreadPoolUtil;
import com.velberia.emailcommon.utility.Utility;
import com.velberia.filemanager.CloudFileException;
import com.velberia.filemanager.remote.common.Client;
import com.velberia.mail.FormattedDateBuilder;
import com.velberia.wpsaccount.drive.WPSDriveManager;
import com.velberia.wpsaccount.qing.WPSQingManager;
import com.velberia.wpsaccount.view.WPSLoginActivity;

import java.io.File;
import java.io.IOException;
import java.security.NoSuchAlgorithmException;

public class CloudFileUtils {


    /**
     * 清空某网盘下附件的记录
     */
    public static void cleanCloudFileDatabase(final Context context,
                                              final Client client) {
        // The delete runs on its own named thread so the caller is not blocked. Rows are matched
        // on the client's ordinal, so stored client_type values depend on the enum's declaration
        // order.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // A null context or client makes the thread end without deleting anything.
                if (context != null && client != null) {
                    context.getContentResolver().delete(CloudFile.CONTENT_URI,
                            "client_type=?", new String[]{String.valueOf(client.ordinal())});
                }
            }
        }, "ClCleanCloudFileDatabase");
        thread.start();
    }

    /**
     * 检查云附件是否已经下载到本地存在
     *
     * @return 返回true代表附件存在，false则代表不存在
     */
    public static boolean checkCloudFileExists(CloudFile cloudFile, Context context) {
        boolean exists = false;
        try {
            File file = null;
            File dir;
            // Type 1 records are looked up in the archive directory. Any other type is looked up
            // in the directory from getCloudDefaultDirectory, under the record's name.
            if (cloudFile.mType == 1) {
                dir = AttachmentUtilities.getArchiveDefaultDirectory();
                file = new File(dir,
                        cloudFile.mName);
            } else {
                dir = getCloudDefaultDirectory();
                file = new File(dir, cloudFile.mName);
            }
            // A name whose canonical form escapes dir, such as "../x", returns false before the
            // file is checked or hashed.
            if (!isInsideDirectory(dir, file)) {
                return false;
            }
            if (file.exists()) {
                exists = true;
                String sha1 = Utility.digest("SHA1", file);
                // 校验结果不影响返回值
                if (TextUtils.equals(sha1, cloudFile.mSha1)) {
                }
                // The path and status are set on the passed object first, so the caller sees them
                // on return. The matching database update then runs later on a separate thread.
                cloudFile.mPath = file.getAbsolutePath();
                cloudFile.mStatus = 1;
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        ContentValues cv = new ContentValues();
                        cv.put("path", cloudFile.mPath);
                        cv.put("status", cloudFile.mStatus);
                        cloudFile.update(context, cv);
                    }
                });
                thread.start();
            }
        } catch (IOException e) {
            // An IOException from canonicalising or hashing returns false, even after the file was
            // found to exist.
            e.printStackTrace();
            return false;
        }
        return exists;
    }

    /**
     * Both paths are canonicalised, and dir gets a trailing separator before the prefix test. For
     * example, "/d/cloud2/a" does not match the prefix "/d/cloud/", though it starts with
     * "/d/cloud".
     */
    private static boolean isInsideDirectory(File dir, File file) throws IOException {
        String dirPath = dir.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        String prefix = dirPath.endsWith(File.separator) ? dirPath : dirPath + File.separator;
        return filePath.startsWith(prefix);
    }

    /**
     * 启动wps登录
     */
    public static void startWpsLoginForResult(Context appContext,
                                              Fragment fragment,
                                              int reqCode) {
        // A fragment takes priority. Without one, only an Activity context can start the activity
        // for a result, and a plain Context launches nothing.
        Intent intent = new Intent(appContext, WPSLoginActivity.class);
        if (fragment != null) {
            fragment.startActivityForResult(intent, reqCode);
        } else if (appContext instanceof Activity) {
            ((Activity) appContext).startActivityForResult(intent, reqCode);
        }
    }

    /**
     * 启动wps登录
     */
    public static void startWpsLoginForResult(Context appContext,
                                              Fragment fragment) {
        // Uses the default request code 99.
        startWpsLoginForResult(appContext, fragment, 99);
    }

    /**
     * 启动wps登录
     */
    public static void startWpsLoginForResult(Context appContext,
                                              android.support.v4.app.Fragment fragment) {
        Intent intent = new Intent(appContext, WPSLoginActivity.class);
        if (fragment != null) {
            // Same logic for support-library fragments, with the request code fixed at 99.
            fragment.startActivityForResult(intent, 99);
        } else if (appContext instanceof Activity) {
            ((Activity) appContext).startActivityForResult(intent, 99);
        }
    }

    public static void startWpsLoginForResult(Context appContext
    ) {

        Intent intent = new Intent(appContext, WPSLoginActivity.class);

        // A non-Activity context silently launches nothing.
        if (appContext instanceof Activity) {
            ((Activity) appContext).startActivityForResult(intent, 99);
        }
    }

    public static void startBuyWpsLoginForResult(Context appContext
    ) {

        Intent intent = new Intent(appContext, WPSLoginActivity.class);

        // Request code 100, unlike 99, lets onActivityResult tell this launch apart from the login
        // launches.
        if (appContext instanceof Activity) {
            ((Activity) appContext).startActivityForResult(intent, 100);
        }
    }

    /**
     * 启动wps登录
     */
    public static void startWPSLogin(Context appContext) {
        WPSLoginActivity.start(appContext);
    }

    public static boolean checkCloudfileExist(CloudFile cloudFile) {
        if (cloudFile == null) {
            return false;
        }
        // Failed records and records without a path return false without touching the file system.
        if (cloudFile.isFailedState() || cloudFile.mPath == null) {
            return false;
        } else {
            File file = new File(cloudFile.mPath);
            if (file.exists()) {
                return true;
            } else {
                return false;
            }
        }
    }


    public static void delectCloud(final CloudFile cloudFile) {

        // Deletion runs on the network thread pool. A CloudFileException is printed and swallowed,
        // so the caller gets no result or error.
        ThreadPoolUtil.getNetWorkThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    WPSQingManager.getInstance().deleteCloudFile(cloudFile);
                } catch (CloudFileException e) {
                    e.printStackTrace();
                }
            }
        });


    }


    /**
     * 需要调用以下方法去获取缓存文件夹，将附件下载到这个文件夹下面
     */
    public static File getCloudDefaultDirectory() {
        // Each level (Downloads, then wpsmail, then cloud) is created with mkdir in turn, so every
        // parent exists before its child is made.
        File dirDownload = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        if (!dirDownload.exists()) {
            dirDownload.mkdir();
        }
        // 需要首先判断文件目录是否存在
        File attachmentDir = new File(dirDownload.getAbsoluteFile(), "wpsmail");
        if (!attachmentDir.exists()) {
            attachmentDir.mkdir();
        }
        File archiveDownloadDir = new File(attachmentDir.getAbsoluteFile(), "cloud");
        if (!archiveDownloadDir.exists()) {
            archiveDownloadDir.mkdir();
        }
        return archiveDownloadDir;
    }

    public static String getCloudFileLoadUrl(CloudFile cloudFile) throws CloudFileException {
        // Type 1 records get their URL from WPSDriveManager and all others from WPSQingManager.
        // Both use mFileId, and a CloudFileException propagates to the caller.
        if (cloudFile.mType == 1) {
            return WPSDriveManager.getInstance().getArchiveDownloadUrl(cloudFile.mFileId);
        } else {
            return WPSQingManager.getInstance().getDownloadUrl(cloudFile.mFileId);
        }
    }

    /**
     * 删除已经下载到本地的文件及其数据库记录
     */
    public static void deleteLocalCloudFile(CloudFile cloudFile, Context context) {
        // A null record does nothing. Otherwise the row is deleted by _id even when mPath is null
        // or the file is already gone, and context must then be non-null.
        if (cloudFile != null) {
            if (cloudFile.mPath != null) {
                File downLoadFile = new File(cloudFile.mPath);
                if (downLoadFile.exists()) {
                    downLoadFile.delete();
                }
            }
            context.getContentResolver().delete(CloudFile.CONTENT_URI,
                    "_id=?",
                    new String[]{String.valueOf(cloudFile.mId)}
            );

        }
    }


    /**
     * 归档邮件的信息类
     */
    public static class ArchiveInfo {
        public CharSequence mSubject;
        public CharSequence mSender;
        public long mSendTime;
        public CharSequence mShowDate;
        public boolean hasAttachments;
        public String mHashKey;

        /**
         * The name without its extension is split on "&&" into subject, sender, send time,
         * attachment flag and an optional hash key. For example, "Hi&&bob &&1500&&true&&k.eml"
         * gives subject "Hi", sender "bob", time 1500, hasAttachments true and key "k".
         */
        public ArchiveInfo(Context context, String archiveName) {
            FormattedDateBuilder dateBuilder = new FormattedDateBuilder(context);
            if (!TextUtils.isEmpty(archiveName)) {
                int end = archiveName.lastIndexOf(".");
                String name;
                // Requiring end > 0 means a name starting with its only dot, such as ".eml", keeps
                // the whole string.
                if (end > 0) {
                    name = archiveName.substring(0, end);
                } else {
                    name = archiveName;
                }
                String[] infos = name.split("&&");
                // With fewer than four parts, the full name including its extension becomes the
                // subject, and the current time is used.
                if (infos.length >= 4) {
                    mSubject = TextUtils.isEmpty(infos[0]) ?
                            context.getResources().getString(R.string.not_subject) :
                            infos[0];
                    mSender = TextUtils.isEmpty(infos[1]) ? "" :
                            infos[1].trim();
                    try {
                        // A non-numeric time field falls back to 0 instead of throwing.
                        mSendTime = TextUtils.isEmpty(infos[2]) ?
                                0l : Long.valueOf(infos[2]);
                    } catch (NumberFormatException e) {
                        mSendTime = 0l;
                    }
                    mShowDate = dateBuilder.formatArchive(mSendTime);
                    // Only the exact string "true" sets the flag, so "TRUE" or "yes" leaves it
                    // false.
                    hasAttachments = TextUtils.equals(
                            "true",
                            infos[3]);
                    // The hash key is read only when there are exactly five parts. With six or
                    // more it stays null.
                    if (infos.length == 5) {
                        mHashKey = infos[4];
                    }
                } else {
                    mSubject = archiveName;
                    mSender = "";
                    mSendTime = System.currentTimeMillis();
                    mShowDate = dateBuilder.formatArchive(mSendTime);
                }
            } else {
                // An empty or null name is kept as the subject, and the date is taken from the
                // current time.
                mSubject = archiveName;
                mSender = "";
                mSendTime = System.currentTimeMillis();
                mShowDate = dateBuilder.formatArchive(mSendTime);
            }
        }
    }

}
