package com.velberia.upgrade;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.DownloadManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.text.format.Formatter;

import com.velberia.email.EmailApplication;
import com.velberia.email.logger.LogUtils;
import com.velberia.email.statistics.DeviceIdInfo;
import com.velberia.email.statistics.DownloadCompleteReceiver;
import com.velberia.email.statistics.KingsoftHttpUtils;
import com.velberia.email.statistics.MailStatistics;
import com.velberia.email.statistics.URLMap;
import com.velberia.email.ui.dialog.DialogFactory3;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Asks the upgrade server whether a newer version exists and offers it. The new package is
 * downloaded by the DownloadManager; its id, version and state are kept in the "xieyi"
 * preferences, where {@link DownloadCompleteReceiver} finds them and installs it.
 */
public class UpgradeChecker {
    private static final String TAG = "UpgradeChecker";
    private static final String PREFS = "xieyi";
    private static final String KEY_NOTIFY_DISABLED = "upgrade_notify_disabled";
    private static final String APK_NAME = "wpsMail.apk";

    /** The version the server offers. */
    public static class UpgradeDetail {
        public String version;
        public int versionCode;
        public String url;
        public long size;
        public String description;
        private boolean mandatory;

        /** The update must be taken: refusing it at start closes the app. */
        public boolean isMandatory() {
            return mandatory;
        }

        public String getFileSize() {
            return Formatter.formatFileSize(EmailApplication.getInstance(), size);
        }
    }

    private Activity mActivity;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /** True for the check at start, false when the user asked for it. */
    private boolean mAutoCheck;
    /** The version last offered; its download is recorded under "versionCode". */
    private int mOfferedVersionCode;

    public UpgradeChecker(Activity activity) {
        mActivity = activity;
    }

    public Activity getActivity() {
        return mActivity;
    }

    /** Whether this is the check at start, where mandatory updates are enforced. */
    public boolean isMandatory() {
        return mAutoCheck;
    }

    public boolean getNotifyDisabled() {
        return prefs().getBoolean(KEY_NOTIFY_DISABLED, false);
    }

    public void setNotifyDisabled(boolean disabled) {
        prefs().edit().putBoolean(KEY_NOTIFY_DISABLED, disabled).apply();
    }

    private SharedPreferences prefs() {
        return mActivity.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Asks the server off the UI thread. autoCheck is the check at start: it stays quiet when the
     * user turned the notice off (unless the update is mandatory); a check the user asked for
     * shows the checking dialog first.
     */
    public void check(final boolean autoCheck) {
        mAutoCheck = autoCheck;
        final DialogFragment checking = autoCheck ? null : show(DialogFactory3.DialogType.InstallCheckVersionDialogFragment, mActivity);
        final Context context = mActivity.getApplicationContext();
        new Thread("UpgradeCheck") {
            @Override
            public void run() {
                final UpgradeDetail detail = fetchDetail(context);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (checking != null) {
                            checking.dismissAllowingStateLoss();
                        }
                        offer(detail);
                    }
                });
            }
        }.start();
    }

    private UpgradeDetail fetchDetail(Context context) {
        DeviceIdInfo info = DeviceIdInfo.getDeviceIdInstance(context);
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("appId", info.getAppId()));
        params.add(new BasicNameValuePair("channel", info.getChannel()));
        params.add(new BasicNameValuePair("versionCode", String.valueOf(info.getVersionCode())));
        params.add(new BasicNameValuePair("versionName", info.getVersionName()));
        params.add(new BasicNameValuePair("deviceId", info.getDeviceId()));
        String result = KingsoftHttpUtils.getInstance(context).postForm(URLMap.getUpgradeUrl(context), params);
        if (KingsoftHttpUtils.isError(result)) {
            LogUtils.e(TAG, "upgrade check failed: " + result);
            return null;
        }
        try {
            JSONObject json = new JSONObject(result);
            UpgradeDetail detail = new UpgradeDetail();
            detail.versionCode = json.optInt("versionCode");
            detail.version = json.optString("version");
            detail.url = json.optString("url");
            detail.size = json.optLong("size");
            detail.description = json.optString("description");
            detail.mandatory = json.optInt("mandatory") == 1;
            return detail.versionCode > info.getVersionCode() && !TextUtils.isEmpty(detail.url) ? detail : null;
        } catch (Exception e) {
            LogUtils.e(TAG, "bad upgrade answer: " + e);
            return null;
        }
    }

    private void offer(UpgradeDetail detail) {
        if (detail == null || mActivity == null || mActivity.isFinishing()) {
            return;
        }
        mOfferedVersionCode = detail.versionCode;
        SharedPreferences sp = prefs();
        boolean downloaded = sp.getInt("versionCode", 0) == detail.versionCode
                && sp.getInt("state", 0) == MailStatistics.DownloadState.DOWNLOADCOMPLETE.getValue();
        if (downloaded) {
            show(DialogFactory3.DialogType.InstallAlertDialogFragment, this, detail);
        } else if (!mAutoCheck || detail.isMandatory() || !getNotifyDisabled()) {
            show(DialogFactory3.DialogType.InstallUpgradeDialogFragment, this, detail);
        }
    }

    private DialogFragment show(DialogFactory3.DialogType type, Object... args) {
        DialogFragment dialog = DialogFactory3.getInstance().createDialog(type, mActivity, args);
        if (dialog != null) {
            dialog.show(mActivity.getFragmentManager(), type.name());
        }
        return dialog;
    }

    /**
     * Downloads the package to the Downloads folder; DownloadCompleteReceiver installs it.
     * Throws IllegalArgumentException when the address cannot be downloaded.
     */
    public void download(Uri uri) {
        DownloadManager dm = (DownloadManager) mActivity.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(uri);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, APK_NAME);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        long id = dm.enqueue(request);
        prefs().edit().putLong("downloadid", id).putInt("versionCode", mOfferedVersionCode)
                .putInt("state", MailStatistics.DownloadState.DOWNLOADING.getValue()).apply();
    }

    /** Installs the package that was downloaded before. */
    public void startUpdate() {
        long id = prefs().getLong("downloadid", 0);
        DownloadManager dm = (DownloadManager) mActivity.getSystemService(Context.DOWNLOAD_SERVICE);
        Uri uri = DownloadCompleteReceiver.getLocalUriForDownloadFile(dm, id);
        if (uri != null) {
            DownloadCompleteReceiver.installDownApk(mActivity, uri);
        }
    }

    public void release() {
        mHandler.removeCallbacksAndMessages(null);
        mActivity = null;
    }
}
