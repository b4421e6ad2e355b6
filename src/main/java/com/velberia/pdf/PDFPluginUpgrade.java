/*
 * Downloads a plugin archive into the file path that PDFPluginUtils supplies, checks it with an
 * MD5 test on a background handler, records the outcome in PDFPluginPreferences and reports it to
 * an optional PDFPlugDownloadStatus callback. A static map from PDFDownloadInfo, keyed by URL,
 * holds the client of each running download: startDownloadingPDFPlugin adds the entry, and the
 * success, error and cancel paths remove it. downloadPDFPluginBackGround is the automatic entry
 * point. On a worker thread it checks network, permission, free space and preferences, then
 * fetches update info from the server. It hands that info to startDownloadPluginBg, which stores
 * it and starts the download on the main thread.
 */
package com.velberia.pdf;

import android.Manifest;
import android.content.Context;
import android.net.ConnectivityManager;
import android.text.TextUtils;
import android.util.Log;

import com.velberia.email.EmailApplication;
import com.velberia.email.EmailConnectivityManager;
import com.velberia.email.R;
import com.velberia.email.mail.attachment.utils.AttachmentUtils;
import com.velberia.email.permissons.PermissionUtil;
import com.velberia.emailcommon.utility.Utility;
import com.velberia.pdf.model.PDFDownloadInfo;
import com.velberia.pdf.model.PDFPluginUpdateInfo;
import com.velberia.pdf.utils.PDFPluginPreferences;
import com.velberia.pdf.utils.PDFPluginUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.FileAsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.util.HashMap;

public class PDFPluginUpgrade {
    /**
     * May be null; every callback call below checks for null first, so without one the results
     * only reach the preferences.
     */
    Context context;
    private PDFPlugDownloadStatus callback;
    public static final String EMAIL_PDF_PLUGIN_FILENAME = "PDFPlugin.zip";
    /**
     * Free space required before a background download starts, passed to
     * AttachmentUtils.hasEnoughSpace.
     */
    public static final long STORGE_FOR_PDFPLUGIN_MIN_SIZE = 10485960L;
    public static final String HTTP_URL = "https://plugin-host.example/api/v2/signPlugin/fetch";
    PDFPluginPreferences mPDFPreference;
    //24小时
    public static final long EMAIL_PDF_CHECKUPDATE_TIME = 24 * 60 * 60 * 1000;

    /**
     * Without a callback, results are only written to preferences until setCallback is called.
     */
    public PDFPluginUpgrade(Context context) {
        this(context, null);
    }

    public PDFPluginUpgrade(Context context, PDFPlugDownloadStatus cb) {
        this.context = context;
        mPDFPreference = PDFPluginPreferences.getPreferences(context);
        this.callback = cb;
    }

    public void setCallback(PDFPlugDownloadStatus callback) {
        this.callback = callback;
    }

    /**
     * Resetting the update time to 0 and the success flag to false makes
     * checkIfDownOrUpdatePDFPlugin and isExistPDFPluginValid treat the plugin as absent. The file
     * is deleted only when asked: the MD5-mismatch path passes false.
     */
    private void setDownloadPDFPluginFail(boolean isDeleteFile){
        mPDFPreference.setPluginLatestUpdateTime(0);
        mPDFPreference.setPluginDownloadSuccess(false);
        PDFPluginUtils.getInstance().initPDFUpdateInfoSp(context);
        if (isDeleteFile){
            PDFPluginUtils.getInstance().deleteFile(context);
        }
    }

    /**
     * Setting the auto-update flag makes downloadPDFPluginBackGround return early on later runs.
     */
    private void setDownloadPDFPluginSuccess() {
        mPDFPreference.setPluginLatestUpdateTime(System.currentTimeMillis());
        mPDFPreference.setPluginDownloadSuccess(true);
        mPDFPreference.setPluginHasAutoUpdate(true);
    }

    /**
     * Clears the success flag before anything else, so a plugin counts as invalid while a download
     * is pending. The entry is put in the map before the request starts, so a second call for the
     * same URL takes the else branch instead of opening a second client.
     */
    public void startDownloadingPDFPlugin(final String url) {
        try {
            mPDFPreference.setPluginDownloadSuccess(false);
            HashMap<String, PDFDownloadInfo> asyncDownloads = PDFDownloadInfo.getAsyncDownloads();
            if (!asyncDownloads.containsKey(url)) {
                PDFDownloadInfo downloadInfo = new PDFDownloadInfo();
                AsyncHttpClient client = new AsyncHttpClient();
                downloadInfo.setClient(client);
                asyncDownloads.put(url, downloadInfo);
                downloadPDFPlugin(client, url);
            } else {
                //已开始下载
                PDFPluginUtils.getInstance().backThread.post(new Runnable() {
                    @Override
                    public void run() {
                        // A second call for a URL already in progress hashes the file off the main
                        // thread. A matching file ends the download as a success; otherwise the
                        // running request is restarted.
                        final boolean isValidPDFPlugin = PDFPluginUtils.getInstance().checkPluginFileMD5(context);
                        Utility.getMainThreadHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                if (isValidPDFPlugin) {
                                    downloadPDFPluginSuccess(url);
                                } else {
                                    PDFDownloadInfo downloadInfo = PDFDownloadInfo.getAsyncDownloads().get(url);
                                    if (downloadInfo == null) {
                                        // That download ended meanwhile (failed, cancelled or
                                        // done), so the file on disk decides the outcome.
                                        checkPDFPluginFileMD5(url);
                                        return;
                                    }
                                    AsyncHttpClient client = downloadInfo.getClient();
                                    // Cancels the client's pending request for this context before
                                    // reissuing, so two handlers never write the same file.
                                    client.cancelRequests(context, true);
                                    downloadPDFPlugin(client, url);
                                }
                            }
                        });
                    }
                });
            }
        } catch (Exception e) {
            if (e != null) {
                e.printStackTrace();
            }
            // Any exception while setting up counts as a failed download, and the partial file is
            // deleted.
            downloadPDFPluginError(url, true);
        }
    }

    /**
     * Removes any old file first so the handler writes a fresh one. onSuccess only starts the MD5
     * check, so downloadPlugSuccess or downloadPlugFail reaches the callback after
     * downloadPlugFinish.
     */
    private void downloadPDFPlugin(AsyncHttpClient client, final String url) {
        try {
            File file = new File(PDFPluginUtils.getInstance().getPDFPlugFilePath(context));
            if (file.exists()) {
                PDFPluginUtils.getInstance().deleteFile(context);
            }

            FileAsyncHttpResponseHandler fileAsyncHttpResponseHandler = new FileAsyncHttpResponseHandler(file) {
                @Override
                public void onRetry(int retryNo) {
                    super.onRetry(retryNo);
                }

                @Override
                public void onStart() {
                    super.onStart();
                    if (callback != null) {
                        callback.downloadPlugStart();
                    }
                }

                @Override
                public void onProgress(long bytesWritten, long totalSize) {
                    super.onProgress(bytesWritten, totalSize);
                    // Only strictly partial progress is reported. For example, 512 of 2048 bytes
                    // gives 25.0. An unknown total such as -1 and the final 100 are never sent;
                    // completion comes through downloadPlugFinish.
                    if (bytesWritten > 0 && bytesWritten < totalSize) {
                        float bytesWrittenf = Float.valueOf(bytesWritten);
                        float totalSizef = Float.valueOf(totalSize);
                        float mProgress = bytesWrittenf / totalSizef * 100;
                        if (callback != null) {
                            callback.downloadPlugProgress(mProgress);
                        }
                    }
                }

                @Override
                public void onCancel() {
                    super.onCancel();
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    if (callback != null) {
                        callback.downloadPlugFinish();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
                    if (throwable != null) {
                        throwable.printStackTrace();
                    }
                    // Network failures delete the partial file, unlike an MD5 mismatch.
                    downloadPDFPluginError(url, true);
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, File file) {
                    Log.v(PDFPluginUpgrade.class.getSimpleName(), "success : ");
                    checkPDFPluginFileMD5(url);
                }
            };
            // Redirects are not followed, and the client is limited to one retry with 2000 ms
            // passed as the retry timeout.
            client.setEnableRedirects(false);
            client.setMaxRetriesAndTimeout(1, 2000);

            // The request is tagged with the context, which is what cancelRequests(context, true)
            // matches when it cancels.
            client.get(context, url, fileAsyncHttpResponseHandler);
        } catch (Exception e) {
            if (e != null) {
                e.printStackTrace();
            }
            downloadPDFPluginError(url, true);
        }
    }

    /**
     * Cancels, deletes the file and forgets the URL without calling the callback or touching
     * preferences; an unknown URL does nothing.
     */
    public void cancelDownload(String url) {
        HashMap<String, PDFDownloadInfo> asyncDownloads = PDFDownloadInfo.getAsyncDownloads();
        if (asyncDownloads.containsKey(url)) {
            AsyncHttpClient client = asyncDownloads.get(url).getClient();
            if (client != null) {
                client.cancelRequests(context, true);
            }
            PDFPluginUtils.getInstance().deleteFile(context);
            asyncDownloads.remove(url);
        }
    }

    /**
     * Hashing runs on backThread and the outcome is posted to the main thread; a mismatch reports
     * failure but keeps the file.
     */
    public void checkPDFPluginFileMD5(final String url) {
        PDFPluginUtils.getInstance().backThread.post(new Runnable() {
            @Override
            public void run() {
                final boolean isValidPdfFile = PDFPluginUtils.getInstance().checkPluginFileMD5(context);
                Utility.getMainThreadHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (isValidPdfFile) {
                            downloadPDFPluginSuccess(url);
                        } else {
                            downloadPDFPluginError(url, false);
                        }
                    }
                });
            }
        });
    }

    /**
     * Removing the map entry lets a later start for the same URL open a new download instead of
     * joining this one.
     */
    public void downloadPDFPluginSuccess(String url) {
        PDFDownloadInfo.getAsyncDownloads().remove(url);
        setDownloadPDFPluginSuccess();
        if (callback != null) {
            callback.downloadPlugSuccess();
        }
    }

    /**
     * Reports a localized failure message; isDeleteFile only decides whether the plugin file is
     * removed.
     */
    public void downloadPDFPluginError(String url, boolean isDeleteFile) {
        PDFDownloadInfo.getAsyncDownloads().remove(url);
        setDownloadPDFPluginFail(isDeleteFile);
        if (callback != null) {
            callback.downloadPlugFail(context.getResources().getString(R.string.pdf_plugin_down_fail));
        }
    }

    /**
     * 判断此时是否需要下载或更新插件
     */
    public static boolean checkIfDownOrUpdatePDFPlugin() {
        // Returns false only when a stored MD5 is non-empty, the file exists, the success flag is
        // set and the file passes the MD5 check; any other combination returns true. The file is
        // hashed on the calling thread.
        boolean needDownOrUpdate = true;
        PDFPluginPreferences mPdfPluginPreferences = PDFPluginPreferences.getPreferences(EmailApplication.getInstance());
        String md5 = mPdfPluginPreferences.getPluginMD5();
        if (TextUtils.isEmpty(md5)) {
            //开发者使用期间或者首次安装时，md5为空,下载最新
            needDownOrUpdate = true;
        } else {
            String mPluginFolder = PDFPluginUtils.getInstance().getPDFPlugFilePath(EmailApplication.getInstance());
            File file = new File(mPluginFolder);
            if (!file.exists()) {
                //存在md5,但下载失败或文件不存在则需要下载最新
                needDownOrUpdate = true;
            } else {
                //存在md5,下载成功且文件存在，则判断是否md5值相同
                boolean mPdfPluginDownloadSuccess = mPdfPluginPreferences.getPluginDownloadSuccess();
                if (!mPdfPluginDownloadSuccess) {
                    needDownOrUpdate = true;
                } else {
                    boolean isValidPDFPlugin = PDFPluginUtils.getInstance().checkPluginFileMD5(EmailApplication.getInstance());
                    if (!isValidPDFPlugin) {
                        needDownOrUpdate = true;
                    } else {
                        needDownOrUpdate = false;
                    }
                }
            }
        }

        return needDownOrUpdate;
    }

    /**
     * Needs both the success flag and a passing MD5 check; the hash runs on the calling thread.
     */
    public boolean isExistPDFPluginValid() {
        boolean isValidPdfPlugin;
        PDFPluginPreferences mPdfPluginPreferences = PDFPluginPreferences.getPreferences(EmailApplication.getInstance());
        boolean mPdfPluginDownloadSuccess = mPdfPluginPreferences.getPluginDownloadSuccess();
        boolean isValidPDFPlugin = PDFPluginUtils.getInstance().checkPluginFileMD5(EmailApplication.getInstance());
        isValidPdfPlugin = mPdfPluginDownloadSuccess && isValidPDFPlugin;
        return isValidPdfPlugin;
    }

    /**
     * Runs entirely on a new thread and returns silently unless the network is Wi-Fi, storage
     * write permission is granted, enough space is free and the plugin has not already been
     * auto-updated.
     */
    public static void downloadPDFPluginBackGround() {
        final Context context = EmailApplication.getInstance().getBaseContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    int networkType = EmailConnectivityManager.getActiveNetworkType(context);
                    if(networkType != ConnectivityManager.TYPE_WIFI) {
                        return;
                    }
                    if(!PermissionUtil.hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        return;
                    }
                    boolean isEligibleForDownload = AttachmentUtils.hasEnoughSpace(PDFPluginUpgrade.STORGE_FOR_PDFPLUGIN_MIN_SIZE);
                    if(!isEligibleForDownload) {
                        return;
                    }
                    PDFPluginPreferences mPdfPluginPreferences = PDFPluginPreferences.getPreferences(EmailApplication.getInstance());
                    boolean mHasDownloadPlugin = mPdfPluginPreferences.getPluginHasAutoUpdate();
                    if(mHasDownloadPlugin) {
                        return;
                    }
                    // Queried before any download decision; a null result means no download starts
                    // in either branch.
                    PDFPluginUpdateInfo info = PDFPluginUtils.getInstance().getPDFPluginVersionFromServer(context);
                    //加上较验，如果已经下载但没有使用，还需要更新
                    boolean isValidPDFPlugin = PDFPluginUtils.getInstance().checkPluginFileMD5(EmailApplication.getInstance());

                    // Computed after the server query, so this decision and the comparison below
                    // both see the same file state.
                    boolean needDownOrUpdate = PDFPluginUpgrade.checkIfDownOrUpdatePDFPlugin();
                    if (needDownOrUpdate){//md5取到失败，需下载最新
                        if (info != null){
                            PDFPluginUpgrade.startDownloadPluginBg(info,context);
                        }
                    }else {
                        // Even a valid local plugin is replaced when its computed MD5 differs from
                        // the server's. Equal hashes mark it as auto-updated, so later runs stop
                        // at the flag check above.
                        if (isValidPDFPlugin && info != null) {
                            PDFPluginUtils pdfPluginUtils = PDFPluginUtils.getInstance();
                            File file = new File(pdfPluginUtils.getPDFPlugFilePath(context));
                            String md5 = pdfPluginUtils.getFileMD5(file);
                            if (TextUtils.equals(info.getMd5(), md5) == false) {
                                PDFPluginUpgrade.startDownloadPluginBg(info, context);
                            } else {
                                //标记为应用内已下载
                                mPdfPluginPreferences.setPluginHasAutoUpdate(true);
                            }
                        }
                    }
                } catch (Exception e) {
                    // Failures of the server query or hashing are only printed; nothing is retried
                    // or reported.
                    e.printStackTrace();
                }
            }
        }, "downloadPDFPluginThread").start();
    }

    /**
     * Stores the server info in preferences before the download begins. It then starts the
     * download on the main thread with a new instance that has no callback, so the outcome is
     * visible only through preferences.
     */
    public static void startDownloadPluginBg(final PDFPluginUpdateInfo info, final Context context) {
        PDFPluginUtils.getInstance().setPDFUpdateInfoToSP(context, info);
        Utility.getMainThreadHandler().post(new Runnable() {
            @Override
            public void run() {
                PDFPluginUpgrade mPdfPluginUpdate = new PDFPluginUpgrade(context);
                mPdfPluginUpdate.startDownloadingPDFPlugin(info.getUrl());
            }
        });
    }

    /**
     * Start and progress come from the HTTP handler. Success and fail come from the MD5 step or
     * from setup errors, and fail carries a message from resources.
     */
    public interface PDFPlugDownloadStatus {
        public void downloadPlugSuccess();

        public void downloadPlugFail(String errorMessage);

        public void downloadPlugProgress(float progress);

        public void downloadPlugStart();

        public void downloadPlugFinish();
    }

}
