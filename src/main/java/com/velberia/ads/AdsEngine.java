/*
 * Decides when to show a full-screen splash ad and shows it, and handles downloading and
 * installing advertised APK files. A lazily created singleton holds the splash logic: showOpenAd
 * and haveNotShowAdFor24Hours gate the ad, and showSplashAD shows it from data that
 * fetchSplashAdData stored in AdsPreference earlier. Static helpers run the APK flow:
 * showSaveAlertDialog checks the network and calls downloadUrl, which queues the file with
 * DownloadManager. install opens the package installer, or offers the download again when the file
 * is gone.
 */
package com.velberia.ads;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.velberia.email.EmailApplication;
import com.velberia.email.EmailConnectivityManager;
import com.velberia.email.R;
import com.velberia.email.activity.ActivityHelper;
import com.velberia.email.activity.setup.BaseDialog;
import com.velberia.email.provider.MailUtils;
import com.velberia.emailcommon.utility.Utility;
import com.velberia.mail.providers.MailAppProvider;
import com.velberia.mail.utils.CommonUtils;
import com.velberia.mail.utils.LogUtils;
import com.velberia.mail.utils.Utils;
import com.velberia.mobads.AdsUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.File;

public class AdsEngine {

    /**
     * Tells the caller that the splash ad has closed or was skipped, so launch can go on.
     */
    public interface ADDialogDismissCallback {
        void onAdDialogDismiss();
    };

    /**
     * Created on first use inside the synchronized getInstance.
     */
    private static AdsEngine sAdsEngine;
    /**
     * Built on the first call to getOptionForSplashAd and reused after that.
     */
    private static DisplayImageOptions displayImageOptionsForSplashAd;

    /**
     * Uses the application context, so it can be called without an activity.
     */
    public static long getLastTimeShowMobAdsTimes(){
        return AdsPreference.getInstance(EmailApplication.getInstance()).getLastTimeShowMobAds();
    }

    public static synchronized AdsEngine getInstance(){
        if(sAdsEngine == null)
            sAdsEngine = new AdsEngine();
        return sAdsEngine;
    }

    /**
     * With no stored splash ad, or a dead activity, the callback runs at once so the caller is
     * never left waiting. Otherwise it runs from the dismiss listener, whether the user closed the
     * dialog or the timer did.
     */
    public void showSplashAD(final Activity parentActivity, final ADDialogDismissCallback callback){
        if(TextUtils.isEmpty(AdsPreference.getInstance(parentActivity).getSplashAd())
                || ActivityHelper.isActivityDead(parentActivity)){
            if(callback != null){
                callback.onAdDialogDismiss();
            }
        }else{
            final Dialog dialog=AdsUtils.createSplashAdDialog(parentActivity);
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener(){
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if(callback != null){
                        callback.onAdDialogDismiss();
                    }
                }
            });
            dialog.show();
            LogUtils.i("AD", "ss");
            //自动消失
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!parentActivity.isFinishing() && dialog.isShowing())
                        dialog.dismiss();
                }
            }, 8000);
        }
    }

    /**
     * True only for a start from the launcher icon, meaning a MAIN action with the LAUNCHER
     * category. Other intents give false and suppress the open ad.
     */
    private boolean bootFromUserLaunch(Activity activity) {
        Intent intent = activity.getIntent();
        return intent!=null &&
                Intent.ACTION_MAIN.equals(intent.getAction()) &&
                intent.getCategories()!=null &&
                intent.getCategories().contains(Intent.CATEGORY_LAUNCHER);
    }

    /**
     * Always false while splash ads are switched off. Example: a last show at 1,000,000 ms gives
     * true once the clock passes 1,000,000 + 86,400,000 = 87,400,000 ms.
     */
    public boolean haveNotShowAdFor24Hours(Context context) {
        if(AdsUtils.IsShowSplashAds(context)){
            long curTime = System.currentTimeMillis();
            long lastTime = AdsPreference.getInstance(context).getLastTimeShowMobAds();
            if(curTime > lastTime + 24*60*60*1000)
                return true;
        }
        return false;
    }

    /**
     * The checks short-circuit in order, so the network check runs only after every preference and
     * launch check has passed.
     */
    public boolean showOpenAd(Activity activity){
        return MailUtils.shouldShowMainAds(activity)
                && !MailAppProvider.getInstance().isNoAccount()
                && AdsUtils.IsShowSplashAds(activity)
                && bootFromUserLaunch(activity)
                && !AdsUtils.isSplashAdShowTooMuch(activity)
                && MailUtils.isNetworkAvailable(activity);
    }

    /**
     * Data is fetched only when main ads are allowed, so the stored splash ad that showSplashAD
     * reads stays empty otherwise.
     */
    public void fetchSplashAdData(Context context) {
        if(MailUtils.shouldShowMainAds(context))
            AdsUtils.fetchSplashAdData(context);
    }

    public static void fetchMainADSwitchData(Context context){
        AdsUtils.fetchSwitchData(context);
    }

    public void setShowSplashAds(Context mContext, boolean show) {
        AdsUtils.setShowSplashAds(mContext, show);
    }

    public void setUsingKmailAds(Context mContext,boolean useAgg) {
        AdsUtils.setUsingKmailAds(mContext,useAgg);
    }

    /**
     * Looks for "<appName>.apk" in the public Downloads folder. downloadUrl uses the same name
     * when appName is not empty, so "Foo" maps to Downloads/Foo.apk.
     */
    public static boolean isAppDownloaded (String appName) {
        String apkName = appName + ".apk";
        File apkFile = new File(Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_DOWNLOADS , apkName);
        return apkFile.exists();
    }
    /**
     * With no connection, only a toast is shown. On Wi-Fi the download starts at once. On any
     * other network a dialog asks first, and only the positive button starts the download.
     */
    public static void showSaveAlertDialog(final Context context, final String url, final String appName) {
        if(!EmailConnectivityManager.getInstance().hasConnectivity()) {
            Utility.showToast(context, R.string.net_check_title);
        }
        else if(EmailConnectivityManager.getActiveNetworkType(context) == ConnectivityManager.TYPE_WIFI) {
            Utility.showToast(context, R.string.start_download);
            downloadUrl(context, url, appName);
        }  else {
            final BaseDialog dialog = new BaseDialog(context);
            dialog.setCanceledOnTouchOutside(true);
            dialog.setEditVisible(false);
            dialog.setTitleText(R.string.account_setup_failed_dlg_title);
            dialog.setMessage(R.string.mobile_download_text);
            dialog.show();
            dialog.setOnNegativeBtnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.setOnPositiveBtnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    downloadUrl(context, url, appName);
                    dialog.dismiss();
                }
            });

        }

    }

    /**
     * Returns true only when the installer intent was started. If the file is missing, a media
     * scan of Downloads is broadcast and the download is offered again, and the result is false.
     */
    public static boolean install(Context context, File file, String url, String appName) {
        boolean installSuccess = false;
        if(!file.exists()){
            Utility.showToast(context, R.string.delete_apk_file);
            Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_DIR");
            intent.setData(Uri.fromFile(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)));
            context.sendBroadcast(intent);
            showSaveAlertDialog(context, url, appName);
        }else {
            Intent i = new Intent(android.content.Intent.ACTION_VIEW);
            i.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            // NEW_TASK lets this start from a non-Activity context.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
            installSuccess = true;
        }
        return installSuccess;
    }

    public static DisplayImageOptions getOptionForSplashAd() {
        if (displayImageOptionsForSplashAd != null) {
            return displayImageOptionsForSplashAd;
        } else {
            // RGB_565 uses two bytes per pixel instead of four, which halves memory for the cached
            // splash images.
            displayImageOptionsForSplashAd = new DisplayImageOptions.Builder()
                    .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .decodingOptions(CommonUtils.getCircleBitmMapDecodeOption())
                    .build();
            return displayImageOptionsForSplashAd;
        }
    }

    /**
     * Queues the APK in the public Downloads folder and creates the folder if needed. If the
     * folder cannot be created, a toast is shown and nothing is queued.
     */
    public static void downloadUrl(Context context, String url, String appName) {
        DownloadManager mDownloadManager = (DownloadManager) context.getSystemService(context.DOWNLOAD_SERVICE);
        Uri resource = Uri.parse(url);
        DownloadManager.Request request = new DownloadManager.Request(resource);
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
        request.setShowRunningNotification(true);
        request.setVisibleInDownloadsUi(true);
        String downloadINFO = null;
        request.setMimeType("application/vnd.android.package-archive");
        if(!TextUtils.isEmpty(appName)) {
            downloadINFO = appName + ".apk";
            request.setTitle(appName);
        } else {
            String[] strs = url.split("/");
            downloadINFO = strs[strs.length - 1];
            if(downloadINFO==null)
                downloadINFO="download.apk";
        }
        request.allowScanningByMediaScanner();
        File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        if(folder.isDirectory()) {
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, downloadINFO);
        } else {
            boolean mkdirs = folder.mkdirs();
            if (!mkdirs) {
                String string = context.getResources().getString(R.string.cannt_create_folder, Environment.DIRECTORY_DOWNLOADS);
                Utility.showToast(context, string);
                return;
            } else {
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, downloadINFO);
            }
        }
        // The id is saved twice in the same preferences file: as the latest download id, and as a
        // flag keyed by the id itself.
        long downLoadId=   mDownloadManager.enqueue(request);
        SharedPreferences settings = context.getSharedPreferences("xieyi", 0);
        settings.edit().putLong("downloadid",downLoadId).apply();
        settings.edit().putBoolean(String.valueOf(downLoadId),true).apply();
    }
}
