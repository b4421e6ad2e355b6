/*
 * Collects this app's logcat lines into a text file and hands the file's path to the feedback
 * model as a log message. uploadLog picks the last viewed account and an account list, starts a
 * PrepareLogThread and returns at once with a toast. The thread reuses the single log file in the
 * log directory if it is recent, non-empty and named for the current version; otherwise it writes
 * a fresh dump named from the version, account addresses and time. The path then reaches the main
 * thread through notifyLogPrepared, where sendLogMessage wraps it in one FeedbackMessage and sends
 * it asynchronously.
 */
package com.velberia.feedback;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import com.velberia.email.EmailApplication;
import com.velberia.email.R;
import com.velberia.email.statistics.AppDeviceInfo;
import com.velberia.emailcommon.utility.Utility;
import com.velberia.mail.providers.Account;
import com.velberia.mail.providers.MailAppProvider;
import com.velberia.mail.utils.AccountUtils;
import com.velberia.mail.utils.LogUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class LogUploadUtils {
    /**
     * Subdirectory created under the external cache directory's "document" folder;
     * getLastUploadLogFile treats everything in it as old log output.
     */
    final public static String LOG_FILE_DIR = "debug_log";
    final public static String LOG_FILE_SUFFIX = ".txt";
    final public static int LOG_NAME_WITH_ACCOUNT_COUNT = 4;
    /**
     * 30 * 60 * 1000 = 1,800,000 ms: a log file last modified more than this long ago is deleted
     * instead of reused.
     */
    private static final long UPLOAD_LAST_LOG_MAX_TIME = 30 * 60 * 1000;// 设置日志保留的时间为半小时
    /**
     * Returns true only when the whole logcat dump was read and written without an IOException;
     * returns false without touching the file if no running process carries the package name.
     */
    public static boolean dumpLogsToFile(Context context, File outFile) {
        int pid = getPidByPackageName(context, context.getPackageName());
        // getPidByPackageName returns -1 when no matching process is found.
        if(pid <= 0) {
            return false;
        }
        String pidStr = String.valueOf(pid);
        boolean result = false;
        // "-d" makes logcat print its buffer and exit, so readLine reaches end of stream instead
        // of blocking.
        final String cmds = "logcat -d -v time";
        Process mProcess = null;
        BufferedReader br = null;
        BufferedOutputStream bos = null;
        BufferedInputStream in = null;
        try {
            mProcess = Runtime.getRuntime().exec(cmds);
            br = new BufferedReader(new InputStreamReader(mProcess.getInputStream()));
            String line = null;
            bos = new BufferedOutputStream(new FileOutputStream(outFile));
            byte[] lineSeparator = "\n".getBytes();
            while((line = br.readLine()) != null) {
                // Plain substring match on the decimal pid, so with pid 123 any line containing
                // "123" anywhere, such as pid 1234, is kept too.
                if (line.contains(pidStr)) {
                    bos.write(line.getBytes());
                    bos.write(lineSeparator);
                }
            }
            result = true;
        } catch (IOException e) {
            LogUtils.w(LogUtils.TAG, e, "dumpLogsToFile IOException");
            // Removes the partly written file so getLastUploadLogFile cannot reuse a truncated
            // dump.
            if(outFile.exists()) {
                outFile.delete();
            }
            result = false;
        } finally {
            if(in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if(bos != null) {
                try {
                    // Flushing before close pushes the last buffered lines to the file.
                    bos.flush();
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
            if(mProcess != null) {
                mProcess.destroy();
            }
            if(br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    LogUtils.w(LogUtils.TAG, e, "close br IOException");
                }
            }
        }
        return result;
    }

    /**
     * Returns the one reusable log file or null. A missing or empty directory gives null; two or
     * more entries are all deleted recursively and null is returned. A single regular file is kept
     * only if it is at most 30 minutes old, its name starts with the version name and it is
     * non-empty; for example, an age of 40 minutes (2,400,000 ms > 1,800,000) deletes it and
     * returns null.
     */
    public static File getLastUploadLogFile(File dir, long currentTime, String currentVersionName) {
        File logFile = null;
        File[] files = dir.listFiles();
        if(files == null || files.length == 0) {
            return logFile;
        }
        if(files.length > 1) {
            for (File f : files) {
                deleteFile(f);
            }
        } else {
            logFile = files[0];
            if(logFile != null && logFile.isFile()) {
                long logTime = currentTime - logFile.lastModified();
                // An empty version name always rejects the file, since no file name can then be
                // checked against it.
                if (UPLOAD_LAST_LOG_MAX_TIME < logTime
                        || TextUtils.isEmpty(currentVersionName)
                        || !logFile.getName().startsWith(currentVersionName)
                        || logFile.length() == 0) {
                    logFile.delete();
                    logFile = null;
                }
            } else {
                logFile = null;
            }
        }
        return logFile;
    }

    /**
     * Deletes depth-first, children before the directory itself, because a directory must be empty
     * to be deleted; stops at the first child that fails and returns false.
     */
    private static boolean deleteFile(File file){
        if(file.isDirectory()){
            String[] fileList = file.list();
            for(int i = 0; i < fileList.length; i++) {
                boolean isSuccess = deleteFile(new File(file, fileList[i]));
                if(!isSuccess) {
                    return false;
                }
            }
        }
        return file.delete();
    }

    /**
     * Returns the pid of the first running process whose process name equals the package name, or
     * -1 if the list is null, empty or has no match; the app's main process uses the package name
     * as its process name by default.
     */
    private static int getPidByPackageName(Context context, String packageName) {
        int result = -1;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processesList = am.getRunningAppProcesses();
        if(processesList == null || processesList.size() == 0) {
            return result;
        }
        for(int i = 0; i< processesList.size(); i++) {
            try {
                ActivityManager.RunningAppProcessInfo info = processesList.get(i);
                if (packageName.equals(info.processName)) {
                    result = info.pid;
                    break;
                }
            } catch (Exception e) {
                LogUtils.w(LogUtils.TAG, e, "getPidByPackageName Exception");
            }
        }
        return result;
    }



    /**
     * Does the file work off the caller's thread; the current account, account array and listener
     * are only carried through to notifyLogPrepared.
     */
    private static class PrepareLogThread extends Thread{
        private Account mCurrentAccount;
        private Account[]  mAllAccounts;
        private FeedbackModel.OnMessageUpdateListener mOnMessageUpdateListener;
        public PrepareLogThread(Account _currentAccount, Account[] allAccounts, FeedbackModel.OnMessageUpdateListener _onMessageUpdateListener) {
            super("PrepareLogThread");
            mCurrentAccount = _currentAccount;
            mAllAccounts = allAccounts;
            mOnMessageUpdateListener = _onMessageUpdateListener;
        }
        @Override
        public void run() {
            // Accounts are queried again here only to build the file name and to stop early when
            // none exist.
            Account[] allAccount = AccountUtils.getAccounts(EmailApplication.getInstance());
            if (allAccount == null || allAccount.length == 0) {
                LogUtils.e(LogUtils.TAG, "upload log task accounts is null or length == 0");
                Utility.showToast(EmailApplication.getInstance(),
                        EmailApplication.getInstance().getString(R.string.empty_account_tip));
                return;
            }
            File logDirs = new File(EmailApplication.getInstance().getExternalCacheDir()+"/document", LOG_FILE_DIR);
            if (!logDirs.exists()) {
                logDirs.mkdirs();
            }
            AppDeviceInfo appDeviceInfo = AppDeviceInfo.getTheAppDeviceInfo(EmailApplication.getInstance());
            String versionName = appDeviceInfo.getAppVersionName();
            long time = System.currentTimeMillis();
            // A reused file skips the dump, so repeated uploads within 30 minutes send the same
            // file.
            File logFile = getLastUploadLogFile(logDirs, time, versionName);
            if(logFile == null) {
                StringBuilder fileName = new StringBuilder();
                fileName.append(versionName).append("_");
                // Only the first four accounts are looked at, and virtual ones among them are
                // skipped, so the name holds at most four addresses, as in
                // version_addr1_addr2_yyyyMMdd_HHmmss.txt.
                int limit = allAccount.length >= 4 ? 4 : allAccount.length;
                for (int i = 0; i <limit; ++i) {
                    if(allAccount[i].isVirtualAccount())
                        continue;
                    fileName.append(allAccount[i].getEmailAddress()).append("_");
                }
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault());
                fileName.append(sdf.format(new Date(time)));
                fileName.append(LOG_FILE_SUFFIX);
                logFile = new File(logDirs, fileName.toString());
                boolean dumpResult = dumpLogsToFile(EmailApplication.getInstance(), logFile);
                if(!dumpResult) {
                    Utility.showToast(EmailApplication.getInstance(),
                            EmailApplication.getInstance().getString(R.string.upload_log_failed));
                    return;
                }
            }
            // Runs only when a reused or freshly dumped file exists.
            notifyLogPrepared(logFile.getAbsolutePath(), mCurrentAccount, mAllAccounts, mOnMessageUpdateListener);
        }
    }

    /**
     * Returns false only when there is no last viewed account; true means the thread was started,
     * not that the log was sent. An account key above zero selects all accounts, otherwise the
     * array holds only the current account.
     */
    public static boolean uploadLog(FeedbackModel.OnMessageUpdateListener onMessageUpdateListener) {
        boolean result = false;
        Account _currentAccount = MailAppProvider.getLastViewedAccount();
        if (_currentAccount == null) {
            Utility.showToast(EmailApplication.getInstance(), R.string.empty_account_tip);
            return result;
        }
        Account[] _allAccounts;
        if (_currentAccount.getAccountKey() > 0) {
            _allAccounts = AccountUtils.getAccounts(EmailApplication.getInstance());
        } else {
            _allAccounts = new Account[]{_currentAccount};
        }
        PrepareLogThread prepareLogThread = new PrepareLogThread(_currentAccount, _allAccounts, onMessageUpdateListener);
        prepareLogThread.start();
        Utility.showToast(EmailApplication.getInstance(), R.string.uploading_logs);
        result = true;
        return result;
    }

    /**
     * Ignores an empty path and a path ending in the separator, which names no file.
     */
    private static void sendLogMessage(String absolutePath, Account currentAccount, Account[] allAccounts, FeedbackModel.OnMessageUpdateListener onMessageUpdateListener) {
        if (TextUtils.isEmpty(absolutePath)) {
            return;
        }
        int index = absolutePath.lastIndexOf(File.separator);
        if(index == absolutePath.length() - 1) {
            return;
        }
        // The message carries the file path as its content, the "uploading logs" text, the current
        // time and the client-side role.
        FeedbackMessage msg = new FeedbackMessage(FeedbackMessage.Type.LogTxt, absolutePath,
                EmailApplication.getInstance().getString(R.string.uploading_logs), new Date(),
                FeedbackMessage.Role.ClientSide);
        List<FeedbackMessage> lstMsgs = new ArrayList<FeedbackMessage>();
        lstMsgs.add(msg);
        FeedbackModel.getInstance().sendMessageAsync(lstMsgs, onMessageUpdateListener, false,
                currentAccount, allAccounts, "");
    }

    /**
     * Posts to the main-thread handler so sendLogMessage and sendMessageAsync run on the main
     * thread, whatever thread calls this.
     */
    public static void notifyLogPrepared(final String absolutePath, final Account currentAccount, final Account[] allAccounts, final FeedbackModel.OnMessageUpdateListener onMessageUpdateListener) {
        Utility.getMainThreadHandler().post(new Runnable() {
            @Override
            public void run() {
                sendLogMessage(absolutePath, currentAccount, allAccounts, onMessageUpdateListener);
            }
        });
    }

}
