/*
 * Downloads the PDF plugin zip to the path PluginUpdater supplies and records the outcome in
 * PluginPreferences. startDownload keeps one AsyncHttpClient per URL in the static map from
 * PluginHolder.getInstances(). A repeat call for a URL already in that map checks freshness on
 * PluginUpdater's backThread, then, on the ToastUtils handler, either reports success or restarts
 * the existing request. A finished transfer is verified through the same two-step hop. Success
 * marks the preferences complete, failure clears them, and both remove the URL from the map and
 * notify the optional callback.
 */
package com.velberia.pdf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.text.TextUtils;

import cz.msebera.android.httpclient.Header;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.velberia.email.EmailApplication;
import com.velberia.email.EmailConnectivityManager;
import com.velberia.email.R;
import com.velberia.email.logger.LogUtils;
import com.velberia.email.mail.attachment.utils.AttachmentUtils;
import com.velberia.email.permissons.PermissionUtil;
import com.velberia.emailcommon.utility.ToastUtils;
import com.velberia.pdf.model.PluginHolder;
import com.velberia.pdf.model.PluginInfo;
import com.velberia.pdf.update.PluginPreferences;
import com.velberia.pdf.update.PluginUpdater;

import java.io.File;
import java.util.HashMap;

/**
 * Pdf插件下载
 */
public class PdfPluginDownloader {
    Context context;
    /**
     * Shared PluginPreferences instance; the download flags written here are what needsDownload
     * later reads.
     */
    PluginPreferences  statusStore;
    /**
     * Optional; every callback site checks it for null, so a downloader built without one runs
     * silently.
     */
    private DownloadCallback listener;

    public PdfPluginDownloader(Context context) {
        this(context, null);
    }


    public PdfPluginDownloader(Context context, DownloadCallback listener) {
        this.context = context;


        statusStore = PluginPreferences.getInstance(context);
        this.listener = listener;
    }

    public void setListener(DownloadCallback listener){
        this.listener = listener;
    }


    /**
     * 清空下载状态
     */
    private void clearDownloadState(boolean isDeleteZipFile) {
        // A zero update time together with a false success flag marks that no valid download
        // exists; the local version is cleared with them.
        statusStore.setLastUpdateTime(0L);
        statusStore.setDownloadSuccess(false);

        //清空本地版本号
        PluginUpdater.getInstance().clearLocalVersion(context);

        // Network and setup failures pass true so a partial zip is removed. A failed verification
        // passes false and leaves the file in place.
        if (isDeleteZipFile) {
            //删除本地旧zip包
            PluginUpdater.getInstance().deleteZip(context);
        }
    }

    /**
     * 下载完成状态
     */
    private void markDownloadCompleted() {
        statusStore.setLastUpdateTime(System.currentTimeMillis());
        statusStore.setDownloadSuccess(true);
        // Setting this true makes downloadInBackground skip its server comparison on later runs.
        statusStore.setAccountConsistent(true);
    }

    /**
     * 开始下载压缩包
     */
    public void startDownload(final String url) {
        try {
            // Cleared first so needsDownload reports true until this download is confirmed.
            statusStore.setDownloadSuccess(false);
            HashMap<String, PluginHolder> DownloadList = PluginHolder.getInstances();
            // The URL is the map key. Registering the holder before the request starts lets
            // cancelDownload and repeat calls find the client.
            if (!DownloadList.containsKey(url)) {
                PluginHolder pluginHolder = new PluginHolder();

                final AsyncHttpClient client = new AsyncHttpClient();
                pluginHolder.setPlugin(client);
                DownloadList.put(url, pluginHolder);

                doDownload(client, url);
            } else {
                // isUpToDate runs on the background handler, and its answer is acted on through
                // the ToastUtils handler.
                PluginUpdater.getInstance().backThread.post(new Runnable() {
                    @Override
                    public void run() {
                        final boolean upToDate = PluginUpdater.getInstance().isUpToDate(context);
                        ToastUtils.getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                if (upToDate) {
                                    onDownloadSuccess(url);
                                } else {
                                    PluginHolder holder = PluginHolder.getInstances().get(url);
                                    if (holder == null) {
                                        // That download ended meanwhile (failed, cancelled or
                                        // done), so the file on disk decides the outcome.
                                        verifyDownload(url);
                                        return;
                                    }
                                    AsyncHttpClient client = holder.getPlugin();
                                    // The existing request is cancelled and the same client is
                                    // reused for a fresh request, which overwrites the zip.
                                    client.cancelRequests(context, true);
                                    doDownload(client, url);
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
            // Any exception while setting up counts as a failure, and the zip is deleted.
            onDownloadFailed(url, true);
        }
    }

    /**
     * 准备下载
     */
    private void doDownload(AsyncHttpClient client, final String downloadUrl) {

        try {
            File mZipFile = new File(PluginUpdater.getInstance().getZipPath(context));
            // An old zip is removed first, so the response handler writes into a fresh file.
            if (mZipFile.exists()) {
                PluginUpdater.getInstance().deleteZip(context);
            }

            FileAsyncHttpResponseHandler fileResponseHandler = new FileAsyncHttpResponseHandler(mZipFile) {

                @Override
                public void onRetry(int retryNo) {
                    super.onRetry(retryNo);
                }

                @Override
                public void onStart() {
                    // called before request is started
                    super.onStart();
                    if (listener != null){
                        listener.onStart2();
                    }
                }

                @Override
                public void onProgress(long bytesWritten, long totalSize) {
                    super.onProgress(bytesWritten, totalSize);
                    // Progress is reported only strictly between start and completion, e.g. 512 of
                    // 2048 bytes gives 25.0. An unknown total size of -1 never passes the check,
                    // so nothing is reported.
                    if ((bytesWritten > 0) && (bytesWritten < totalSize)) {
                        float rate = (Float.valueOf(bytesWritten) / Float.valueOf(totalSize)) * 100;
                        if (listener != null){
                            listener.onProgress2(rate);
                        }
                    }
                }

                @Override
                public void onCancel() {
                    super.onCancel();

                }

                @Override
                public void onFinish() {
                    // called when request is finished
                    super.onFinish();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
                    // 下载失败
                    if (throwable != null) {
                        throwable.printStackTrace();
                    }
                    // Transport or HTTP errors end here and delete whatever partial zip was
                    // written.
                    onDownloadFailed(downloadUrl, true);
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, File file) {
                    // 下载成功
                    LogUtils.v(PdfPluginDownloader.class.getSimpleName(), "success : ",  new Object[]{});
                    // A successful HTTP transfer is not enough; the file must also pass isUpToDate
                    // before it counts as success.
                    verifyDownload(downloadUrl);
                }
            };
            //设置是否需要进行重定向
            client.setEnableRedirects(false);

            //请求次数和超时时间
            client.setMaxRetriesAndTimeout(1, 2000);
            client.setLoggingEnabled(false);

            // Set just above: redirects are not followed, so a redirect status is handled as a
            // failure, and there is one retry with a 2000 ms timeout.
            client.get(context, downloadUrl, fileResponseHandler);
        } catch (Exception e1) {
            if (e1 != null) {
                e1.printStackTrace();
            }
            onDownloadFailed(downloadUrl, true);
        }
    }

    /**
     * 取消下载
     */
    public void cancelDownload(String url) {
        // Cancelling removes the zip and the map entry but sends no callback to the listener.
        HashMap<String, PluginHolder> DownloadList = PluginHolder.getInstances();
        if (DownloadList.containsKey(url)) {
            AsyncHttpClient client = DownloadList.get(url).getPlugin();
            if (client != null) {
                client.cancelRequests(context, true);
            }
            PluginUpdater.getInstance().deleteZip(context);
            DownloadList.remove(url);
        }
    }

    /**
     * 检查下载包是否正确
     */
    public void verifyDownload(final String downloadUrl) {
        // The check runs off the calling thread. A failed check keeps the zip (false) but still
        // clears the stored version and flags.
        PluginUpdater.getInstance().backThread.post(new Runnable() {
            @Override
            public void run() {
                final boolean upToDate = PluginUpdater.getInstance().isUpToDate(context);
                ToastUtils.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (upToDate) {
                            onDownloadSuccess(downloadUrl);
                        } else {
                            onDownloadFailed(downloadUrl, false);
                        }
                    }
                });
            }
        });


    }

    /**
     * 下载成功
     */
    public void onDownloadSuccess(String url) {
        // Removing the URL lets a later startDownload create a new client instead of taking the
        // repeat path.
        PluginHolder.getInstances().remove(url);
        markDownloadCompleted();
        if(listener!=null){
            listener.onFinish2();
        }
    }

    /**
     * 下载失败
     */
    public void onDownloadFailed(String url, boolean shouldDeleteZip) {
        PluginHolder.getInstances().remove(url);
        clearDownloadState(shouldDeleteZip);
        if (listener != null) {
            listener.onFailed(context.getResources().getString(R.string.pdf_plugin_down_fail));
        }
    }

    /**
     * 判断是否需要进行更新
     */
    public static boolean needsDownload() {
        // Returns false only when an MD5 is recorded, the zip exists, the success flag is set and
        // isUpToDate agrees. An empty MD5, for example, means a download regardless of the file.
        PluginPreferences statusStore = PluginPreferences.getInstance(EmailApplication.getInstance());
        if (!TextUtils.isEmpty(statusStore.getMd5())) {
            //确保zip包还是有效的zip包,而且下载zip成功了
            String path = PluginUpdater.getInstance().getZipPath(EmailApplication.getInstance());
            File file = new File(path);
            // The cheap file and flag checks run before isUpToDate.
            if (file.exists() && statusStore.isDownloadSuccess() && PluginUpdater.getInstance().isUpToDate(EmailApplication.getInstance())) {
                return false;
            }
        }
        return true;
    }

    /**
     * 在后台线程判断是否需要进行更新，需要时开始下载
     */
    public static void downloadInBackground() {
        // The work runs on a new thread because fetchVersionFromServer is called synchronously
        // below.
        final Context context = EmailApplication.getInstance().getBaseContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Proceeds only on Wi-Fi, with external storage write permission, and with at
                    // least 10485960 bytes free; otherwise the thread ends without doing anything.
                    if (EmailConnectivityManager.getActiveNetworkType(context)
                            == ConnectivityManager.TYPE_WIFI
                            && PermissionUtil.isPermissionGranted(context,
                            "android.permission.WRITE_EXTERNAL_STORAGE")
                            && AttachmentUtils.hasEnoughSpace(10485960L)) {
                        PluginPreferences statusStore = PluginPreferences.getInstance(EmailApplication.getInstance());
                        // Once the consistent flag is true, this whole comparison is skipped.
                        if (!statusStore.isAccountConsistent()) { //重新拉取信息与本地zip包进行比较
                            PluginInfo pluginInfoFromServer = PluginUpdater.getInstance().fetchVersionFromServer(context);
                            // Computed before needsDownload, which evaluates isUpToDate again on
                            // its own.
                            boolean upToDate = PluginUpdater.getInstance().isUpToDate(EmailApplication.getInstance());
                            if (needsDownload()) {
                                if (pluginInfoFromServer != null) {
                                    installPlugin(pluginInfoFromServer, context);
                                }
                            } else {
                                //已是最新版本,开始校验MD5
                                if (upToDate && pluginInfoFromServer != null) {
                                    PluginUpdater pluginUpdater = PluginUpdater.getInstance();
                                    String recordMd5 = pluginUpdater.getFileMd5(new File(pluginUpdater.getZipPath(context)));
                                    // An MD5 mismatch between the server info and the local zip
                                    // triggers a reinstall even when versions match. A match only
                                    // sets the consistent flag.
                                    if (!TextUtils.equals(pluginInfoFromServer.getMd5(), recordMd5)) {
                                        installPlugin(pluginInfoFromServer, context);
                                    } else {
                                        statusStore.setAccountConsistent(true);
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        },"downloadPDFPluginThread").start();
    }



    /**
     * Saves the server version first, then starts the download on the ToastUtils handler with a
     * downloader that has no listener. A later failure clears that saved version again.
     */
    public static void installPlugin(final PluginInfo info, final Context context) {
        PluginUpdater.getInstance().saveLocalVersion(context, info);
        //启动下载插件
        ToastUtils.getHandler().post(new Runnable() {
            @Override
            public void run() {
                PdfPluginDownloader downloader = new PdfPluginDownloader(context);
                downloader.startDownload(info.getAddress());
            }
        });
    }


    /**
     * onStart2 and onProgress2 come from the HTTP handler. onFinish2 follows a successful
     * verification, and onFailed carries a localized failure message.
     */
    public interface DownloadCallback {
        void onStart2();
        void onProgress2(float percent);
        void onFinish2();
        void onFailed(String message);
    }
}
