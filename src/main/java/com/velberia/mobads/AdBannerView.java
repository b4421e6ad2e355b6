/*
 * Shows one app-download advert as a banner and drives a single button that either starts a
 * download or installs the downloaded APK. setData fills the views from an AdBanner and sets the
 * first label. After that, the button's text is the only record of state: clickAdDownloadBtn
 * compares it with the string resources to choose an action. While the view is attached, a
 * receiver switches the label to install when a finished download is named after the banner's
 * title. collectShowInfo and refreshUI read mAdBanner, so setData must come first, and
 * setAppPosition should come before any statistics report.
 */
package com.velberia.mobads;

import android.Manifest;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velberia.ads.AdsEngine;
import com.velberia.email.R;
import com.velberia.email.permissons.PermissionCallback;
import com.velberia.email.permissons.PermissionUtil;
import com.velberia.email.service.ContactSyncCloudService;
import com.velberia.email.statistics.KingsoftAgent;
import com.velberia.email2.ui.MailActivityEmail;
import com.velberia.emailcommon.utility.Utility;
import com.velberia.mail.photomanager.AdvertisementAddressLoader;
import com.velberia.mail.utils.CommonUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

/**
 * 自定义广告的BannerView
 */
public class AdBannerView extends LinearLayout {
    /**
     * Kept from the constructor for resource lookups and for registering and unregistering the
     * receiver.
     */
    private Context mContext;
    private ImageView icon;
    private TextView name;
    private TextView size;
    private TextView description;
    private Button downLoad;
    private ContactSyncCloudService.AdBanner mAdBanner;
    /**
     * Position tag sent with every statistics event; it stays null until setAppPosition is called.
     */
    private String mAppPosition;
    /**
     * Registered in onAttachedToWindow and removed in onDetachedFromWindow, so it only hears
     * completed downloads while the banner is on screen.
     */
    BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast can arrive before setData, and with no title there is no file name to
            // match.
            if (mAdBanner == null ||mAdBanner.title == null){
                return;
            }
            // -1 is the fallback when the broadcast carries no download id, and that case is
            // ignored.
            long downLoadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            if (downLoadId != -1) {
                DownloadManager downloadManager = (DownloadManager) context.getSystemService(
                        Context.DOWNLOAD_SERVICE);
                Uri uri = downloadManager.getUriForDownloadedFile(downLoadId);

                // Matches on the file name only. With the title "Foo", only a download whose last
                // path segment is "Foo.apk" switches this banner to install.
                if (uri != null && uri.getLastPathSegment().equals(mAdBanner.title +".apk")) {
                    if (downLoad != null){
                        downLoad.setText(mContext.getResources().getString(R.string.install));
                    }
                }
            }
        }
    };

    public AdBannerView(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public AdBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    public AdBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }

    private void initView() {
        // Inflated with no parent, then added with explicit params so the banner fills the width
        // and wraps its height.
        View v = View.inflate(mContext, R.layout.layout_ad_bannerview, null);
        icon = (ImageView) v.findViewById(R.id.app_icon);
        name = (TextView) v.findViewById(R.id.app_name);
        size = (TextView) v.findViewById(R.id.app_size);
        description = (TextView) v.findViewById(R.id.app_description);
        downLoad = (Button) v.findViewById(R.id.download_btn);

        LayoutParams param = new LayoutParams(LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT);
        addView(v, param);
    }

    public void setData(final ContactSyncCloudService.AdBanner adBanner) {
        this.mAdBanner = adBanner;
        name.setText(adBanner.title + "");
        size.setText(adBanner.size + "");
        description.setText(adBanner.summary + "");
        name.setText(adBanner.title + "");
        ImageLoader mImageLoader = ImageLoader.getInstance();
        // Makes sure the shared image loader is set up before displayImage uses it.
        AdvertisementAddressLoader.ensureImageLoader(mContext);
        mImageLoader.displayImage(adBanner.imageUrl, icon, CommonUtils.getPictureDisplayOption(),
                null);

        // The first label comes from whether the APK is already downloaded. Later clicks read this
        // text back to decide what to do.
        if (AdsEngine.isAppDownloaded(adBanner.title)) {
            downLoad.setText(R.string.install);
        } else {
            downLoad.setText(R.string.download);
        }
        downLoad.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 申请 写入 SD 卡权限
                if (getContext() instanceof MailActivityEmail){
                   final MailActivityEmail activity = (MailActivityEmail)getContext();
                    if (!PermissionUtil.hasPermission(activity,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        // Request code 101 is the value the callback below checks, so results for
                        // other requests are ignored.
                        ActivityCompat.requestPermissions(activity, new String[] {
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        }, 101);
                        // The click is repeated only if every requested permission was granted.
                        // Otherwise a toast asks the user to enable storage access.
                        activity.setPermissionCallback(new PermissionCallback() {
                            @Override
                            public void onPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
                                if (requestCode == 101) {
                                    if (PermissionUtil.allGranted(grantResults)) {
                                        clickAdDownloadBtn(adBanner);
                                    } else {
                                        Utility.showToast(getContext(),
                                                R.string.open_write_or_read_external_storage_permission);
                                    }
                                }
                            }
                        });
                        // Stops here so nothing is written to storage before the permission result
                        // arrives.
                        return;
                    }
                }

                clickAdDownloadBtn(adBanner);
            }
        });
    }

    /**
     * 点击广告下载或安装按钮
     * @param adBanner
     */
    private void clickAdDownloadBtn(ContactSyncCloudService.AdBanner adBanner) {
        // Matches the current label against the localized resource text. A label that is neither
        // download nor install makes the click do nothing.
        if (mContext.getResources().getString(R.string.download).equals(downLoad.getText())) {
            AdsEngine.showSaveAlertDialog(mContext, adBanner.downloadUrl,
                    adBanner.title);
            KingsoftAgent.appDistributeHappened(mAppPosition,adBanner.title, KingsoftAgent.AppAction.DOWNLOAD);
        } else if (mContext.getResources().getString(R.string.install).equals(
                downLoad.getText())) {
            KingsoftAgent.appDistributeHappened(mAppPosition,adBanner.title, KingsoftAgent.AppAction.INSTALL);
            // Looks for the APK at external storage/Download/<title>.apk, the same name the
            // receiver matches.
            boolean normalApk = AdsEngine.install(mContext,
                    new File(
                            Environment.getExternalStorageDirectory() + "/"
                                    + Environment.DIRECTORY_DOWNLOADS,
                            adBanner.title + ".apk"),
                    adBanner.downloadUrl, adBanner.title);
            // When install returns false, the label goes back to download so the next click
            // downloads again.
            if (!normalApk) {
                downLoad.setText(mContext.getResources().getString(
                        R.string.download));
            }
        }
    }


    /**
     * Replaces the inflated banner. The icon, text and button fields still point at the removed
     * views.
     */
    public void setView(View v) {
        removeAllViews();
        addView(v);
    }

    public void setAppPosition(String position){
        mAppPosition = position;
    }

    @Override
    protected void onAttachedToWindow() {
        // Paired with the unregister in onDetachedFromWindow, which gives one registration for
        // each attachment.
        IntentFilter intentFilter = new IntentFilter(
                DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        mContext.registerReceiver(mBroadcastReceiver, intentFilter);
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mBroadcastReceiver != null) {
            mContext.unregisterReceiver(mBroadcastReceiver);
        }
        super.onDetachedFromWindow();
    }

    /**
     * 收集展示统计信息
     */
    public void collectShowInfo(){
        // mAdBanner.title is read directly, so setData must have been called.
        KingsoftAgent.appDistributeHappened(mAppPosition,mAdBanner.title, KingsoftAgent.AppAction.SHOW);
    }

    /**
     * 按下载状态刷新按钮文字
     */
    public void refreshUI(){
        if (downLoad != null){
            // Reads mAdBanner.title directly, so it needs a prior setData, and it uses the same
            // check as setData to set the label.
            if (AdsEngine.isAppDownloaded(mAdBanner.title)) {
                downLoad.setText(R.string.install);
            } else {
                downLoad.setText(R.string.download);
            }
        }
    }

}
