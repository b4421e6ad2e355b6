/*
 * Turns the newest-listed file in the sync-log folder on external storage into a feedback log
 * upload, or deletes the folder's files. uploadSyncLogs builds a file name from the app version,
 * account addresses and a timestamp, renames the log to it, then enqueueLogUpload wraps the path
 * in a single LogTxt message and hands it to FeedbackModel.sendMessages together with the account
 * data. No upload or toast follows unless an account exists, the folder holds at least one file,
 * and the rename succeeds.
 */
package com.velberia.feedback;

import android.os.Environment;
import android.text.TextUtils;

import com.velberia.email.EmailApplication;
import com.velberia.email.R;
import com.velberia.email.logger.LogUtils;
import com.velberia.email.statistics.DeviceIdInfo;
import com.velberia.emailcommon.utility.ToastUtils;
import com.velberia.feedback.FeedbackMessage.ContentType;
import com.velberia.feedback.FeedbackMessage.MessageRole;
import com.velberia.feedback.FeedbackModel.SendListener;
import com.velberia.mail.providers.Account;
import com.velberia.mail.providers.MailAppProvider;
import com.velberia.mail.utils.AccountUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class FeedbackLogUploader {

    /**
     * Deletes each entry directly inside the folder. The delete results are not checked, and
     * File.delete fails on non-empty subfolders.
     */
    public static void clearSyncLogs() {
        String path = Environment.getExternalStorageDirectory().getAbsolutePath()
                + File.separatorChar + LogUtils.SYNC_LOG_PATH;
        File folder = new File(path);
        if (folder.exists()) {
            File[] files = folder.listFiles();
            // listFiles returns null when the path is not a directory or cannot be read, so both
            // null and empty skip the loop.
            if (!(files == null || files.length == 0)) {
                if (files.length > 0) {
                    for (File file : files) {
                        file.delete();
                    }
                }
            }
        }
    }

    static void uploadSyncLogs(SendListener listener) {
        Account account = MailAppProvider.getLastViewedAccount();
        // Without a last viewed account nothing is uploaded and the listener is never called; only
        // a toast appears.
        if (account == null) {
            ToastUtils.showToast(EmailApplication.getInstance(), R.string.empty_account_tip);
            return;
        }
        String path = Environment.getExternalStorageDirectory().getAbsolutePath()
                + File.separatorChar + LogUtils.SYNC_LOG_PATH;
        File folder = new File(path);
        if (folder.exists()) {
            File[] files = folder.listFiles();
            // Only files[0] is used, and listFiles gives no guaranteed order, so with several
            // files the choice is not fixed.
            if (files != null && files.length > 0) {
                Account[] accounts = {
                    account
                };
                // A positive flag value replaces the single account with every account; this array
                // is used for the name and is also passed on as allAccounts.
                if (account.getFlags() > 0) {
                    accounts = AccountUtils.getAllAccounts(EmailApplication.getInstance());
                }
                String version = DeviceIdInfo.getDeviceIdInstance(EmailApplication.getInstance())
                        .getVersionName();
                StringBuilder sb = new StringBuilder();
                sb.append(version).append("_");
                if (account.isVirtualAccount()) {
                    for (Account other : accounts) {
                        if (other.isVirtualAccount())
                            continue;
                        sb.append(other.getEmailAddress());
                    }
                } else {
                    sb.append(account.getEmailAddress());
                }
                SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd_HHmmss",
                        Locale.getDefault());
                sb.append("_").append(formatter.format(new Date())).append(".txt");
                File rename = new File(path + File.separatorChar + sb);
                // The upload and toast happen only when the rename succeeds; otherwise the log
                // stays under its old name.
                if (files[0].renameTo(rename)) {
                    enqueueLogUpload(rename.getAbsolutePath(), account, accounts, listener);
                    ToastUtils.showToast(EmailApplication.getInstance(), R.string.uploading_logs);
                }
            }
        }
    }

    private static void enqueueLogUpload(String filePath, Account defaultAccount,
            Account[] allAccounts, SendListener listener) {
        // Rejects an empty path or one ending in a separator, since that names a folder rather
        // than a file.
        if (TextUtils.isEmpty(filePath)
                || filePath.lastIndexOf(File.separator) == filePath.length() - 1) {
            return;
        }
        // The message carries the file path and the uploading_logs text, is dated now, and is
        // marked as sent from the client side.
        FeedbackMessage msg = new FeedbackMessage(ContentType.LogTxt, filePath, EmailApplication
                .getInstance().getString(R.string.uploading_logs), new Date(),
                MessageRole.ClientSide);
        List<FeedbackMessage> list = new ArrayList<FeedbackMessage>();
        list.add(msg);
        // The default account and the full array go along so the protocol layer can pick the
        // sender address and describe the accounts.
        FeedbackModel.getInstance().sendMessages(list, listener, false, defaultAccount, allAccounts,
                "");
    }
}
