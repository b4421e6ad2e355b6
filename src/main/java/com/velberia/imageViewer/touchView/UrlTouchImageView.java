/*
 * RelativeLayout page that stacks a zoomable TouchImageView, a horizontal progress bar and a
 * percentage label. setUrl hands the URL to the shared ImageLoader, whose listeners swap between
 * the progress display and the image. On failure, cancellation or a null bitmap they show the
 * no_photo placeholder instead. updateProgress lets an adapter drive the progress display
 * directly. A long press opens a save dialog; saving first asks for storage write permission if
 * needed, then a background task copies the loader's disk-cached file into the image save
 * directory and notifies the media scanner. successToLoadImage and loadingImage decide which
 * message the save reports.
 */
package com.velberia.imageViewer.touchView;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView.ScaleType;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.velberia.email.EmailApplication;
import com.velberia.email.R;
import com.velberia.email.activity.BaseActivity;
import com.velberia.email.permissons.PermissionCallback;
import com.velberia.email.permissons.PermissionUtil;
import com.velberia.email.ui.dialog3.SaveToLocalDialog;
import com.velberia.emailcommon.utility.FileUtils2;
import com.velberia.emailcommon.utility.ToastUtils;

import java.io.File;
import java.util.Date;

import org.apache.commons.io.FileUtils;

public class UrlTouchImageView extends RelativeLayout {
    /**
     * The start callback hides the image and shows the progress pair, and every end state reverses
     * that.
     */
    protected ImageLoadingListener mImageLoadingListener = new ImageLoadingListener() {
        @Override
        public void onLoadingStarted(String imageUri, View view) {
            mImageView.setVisibility(View.GONE);
            mProgressBar.setVisibility(VISIBLE);
            mTextView.setVisibility(VISIBLE);
        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            // CENTER shows the placeholder unscaled, while a loaded bitmap gets MATRIX so that the
            // view's image matrix controls it.
            mImageView.setScaleType(ScaleType.CENTER);
            Bitmap bitmapMap = BitmapFactory.decodeResource(getResources(), R.drawable.no_photo);
            mImageView.setImageBitmap(bitmapMap);
            mImageView.setVisibility(View.VISIBLE);
            mProgressBar.setVisibility(View.GONE);
            mTextView.setVisibility(View.GONE);
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (loadedImage == null) {
                mImageView.setScaleType(ScaleType.CENTER);
                Bitmap bitmapMap = BitmapFactory.decodeResource(getResources(), R.drawable.no_photo);
                mImageView.setImageBitmap(bitmapMap);
            } else {
                // This is the only place the flag becomes true, and saving a file needs it.
                successToLoadImage = true;
                mImageView.setScaleType(ScaleType.MATRIX);
                mImageView.setImageBitmap(loadedImage);
            }
            mImageView.setVisibility(View.VISIBLE);
            mProgressBar.setVisibility(View.GONE);
            mTextView.setVisibility(View.GONE);
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {
            // A cancelled load is treated like a failure; onLoadingFailed ignores its arguments.
            onLoadingFailed(null, null, null);
        }
    };
    protected ImageLoadingProgressListener mImageLoadingProgressListener = new ImageLoadingProgressListener() {
        @Override
        public void onProgressUpdate(String imageUri, View view, int current, int total) {
            // Integer percent, for example 512 of 2048 bytes gives 25.
            int progress = current * 100 / total;
            mProgressBar.setProgress(progress);
            mTextView.setText(String.valueOf(progress + "%"));
        }
    };
    protected ProgressBar mProgressBar;
    protected TextView mTextView;
    protected TouchImageView mImageView;
    protected Context mContext;
    /**
     * Page position, set by the adapter and read back in getItemPosition.
     */
    protected int idx;
    /**
     * The same string given to displayImage; saving uses it as the disk cache key.
     */
    protected String imagePath;
    /**
     * Name used to build the saved file's name.
     */
    protected String oraFileName;
    private boolean successToLoadImage = false;
    private boolean loadingImage = false;

    public UrlTouchImageView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public UrlTouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public TouchImageView getImageView() {
        return mImageView;
    }

    public ProgressBar getProgressBar() {
        return mProgressBar;
    }

    public void setIdx(int index) {
        idx = index;
    }

    public int getIdx() {
        return idx;
    }

    protected void init() {
        mImageView = new TouchImageView(mContext);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mImageView.setLayoutParams(params);
        addView(mImageView);
        mImageView.setVisibility(View.GONE);

        mProgressBar = new ProgressBar(mContext, null, android.R.attr.progressBarStyleHorizontal);

        mProgressBar.setProgressDrawable(getResources().getDrawable(R.drawable.progress_loading));
        mProgressBar.setIndeterminate(false);
        // A maximum of 100 lets every progress value be a percent.
        mProgressBar.setMax(100);
        this.addView(mProgressBar);
        Drawable no_photo = getResources().getDrawable(R.drawable.no_photo);
        // Sized to the placeholder drawable's minimum size so the bar fills the same area the
        // no_photo image will.
        RelativeLayout.LayoutParams progressLayoutParams = new RelativeLayout.LayoutParams(no_photo.getMinimumWidth(), no_photo.getMinimumHeight());
        progressLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        mProgressBar.setLayoutParams(progressLayoutParams);
        // The id is needed so that the label can be placed BELOW the bar with a RelativeLayout
        // rule.
        mProgressBar.setId(R.id.touch_image_view_progress_id);


        mImageView.setOnLongClickListener(new OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                showDialogFragment();
                return true;
            }
        });

        mTextView = new TextView(mContext);
        mTextView.setText("0%");
        RelativeLayout.LayoutParams progressTextviewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        progressTextviewParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        progressTextviewParams.addRule(RelativeLayout.BELOW, mProgressBar.getId());
        progressTextviewParams.topMargin = 58;
        mTextView.setLayoutParams(progressTextviewParams);
        mTextView.setGravity(Gravity.CENTER);
        mTextView.setTextColor(getResources().getColor(R.color.special_color_white));
        this.addView(mTextView);
    }

    public void setUrl(String url, String oraFileName) {
        imagePath = url;
        this.oraFileName = oraFileName;
        // Null display options mean the loader's configured defaults apply.
        ImageLoader.getInstance().displayImage(url, mImageView,
                null, mImageLoadingListener, mImageLoadingProgressListener);
    }

    public void setScaleType(ScaleType scaleType) {
        mImageView.setScaleType(scaleType);
    }

    public void updateProgress(int progress) {
        mProgressBar.setProgress(progress);
        mTextView.setText(String.valueOf(progress + "%"));
        // 隐藏图像，显示进度
        mImageView.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.VISIBLE);
        mTextView.setVisibility(View.VISIBLE);

        // Only values strictly between 0 and 100 count as loading. At 0 or 100, a save attempt
        // before a successful load reports image_not_exist instead of loading.
        if(progress > 0 && progress < 100) {
            loadingImage = true;
        } else {
            loadingImage = false;
        }
    }

    public void showDialogFragment() {
        // The context must be an Activity for this cast to work.
        Activity activity = (Activity) mContext;
        FragmentManager fm = activity.getFragmentManager();
        final FragmentTransaction ft = fm.beginTransaction();
        String DIALOG_FRAGMENT_TAG = "saveImageDialogFragment";
        Fragment prev = fm.findFragmentByTag(DIALOG_FRAGMENT_TAG);
        // Any earlier dialog with the same tag is removed in the same transaction, so only one
        // save dialog shows; show commits the transaction.
        if (prev != null) {
            ft.remove(prev);
        }
        SaveToLocalDialog dialogFragment = new SaveToLocalDialog();
        dialogFragment.setListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                saveImage();
                dialog.dismiss();
            }
        });
        dialogFragment.show(ft, DIALOG_FRAGMENT_TAG);
    }

    public void saveImage() {
        // The permission callback hook exists only on BaseActivity, so other contexts save
        // nothing.
        if (!(getContext() instanceof BaseActivity)) {
            return;
        }
        BaseActivity baseActivity = (BaseActivity) getContext();
        if (!PermissionUtil.hasPermission(baseActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            String[] permissions = new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            };
            ActivityCompat.requestPermissions(baseActivity, permissions,
                    101);
            // The callback is registered after the request; it saves only if every requested
            // permission was granted, and otherwise shows a toast using the application context.
            baseActivity.setPermissionCallback(new PermissionCallback() {
                @Override
                public void onPermissionResult(int requestCode, String[] permissions,
                                               int[] grantResults) {
                    if (PermissionUtil.allGranted(grantResults)) {
                        new SaveImageTask().execute();
                    } else {
                        ToastUtils.showToast(EmailApplication.getInstance().getBaseContext(),
                                R.string.open_write_or_read_external_storage_permission);
                    }
                }
            });
        } else {
            new SaveImageTask().execute();
        }
    }

    /**
     * Takes no real parameters, since execute is called with none. The result string is the toast
     * message shown on the UI thread.
     */
    protected class SaveImageTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... uris) {
            return saveImageFile(uris);
        }

        @Override
        protected void onPostExecute(String result) {
            showResultToast(result);
        }

        /**
         * Reads the enclosing view's successToLoadImage, loadingImage, imagePath and oraFileName
         * from the background thread. The failure message is the default. The success message is
         * written before the copy, so if the copy throws, saveFile is nulled and the failure
         * message comes back.
         */
        protected String saveImageFile(String... uris) {
        	String toast = null;
            if (!successToLoadImage) {
                toast = mContext
                        .getString(loadingImage ? R.string.loading : R.string.image_not_exist);
            } else {
                toast = mContext.getString(R.string.save_picture_failed);
                File saveFile = null;
                try {
                    File dir = new File(FileUtils2.getImageSaveDir(mContext));
                    // Keyed by imagePath, the URL the loader fetched, so the saved bytes are the
                    // cached original rather than the displayed bitmap.
                    File imgFile = ImageLoader.getInstance().getDiskCache().get(imagePath);
                    if (imgFile.exists()) {
                        saveFile = new File(dir, buildSaveFileName(oraFileName));
                        toast = mContext.getString(R.string.save_picture_success_2, saveFile.getAbsolutePath());
                        // Skips copying when the cache file and the target are the same file.
                        if (!saveFile.equals(imgFile))
                            FileUtils.copyFile(imgFile, saveFile);
                    } else {
                        // A missing cache file returns early, with no broadcast.
                        return mContext.getString(R.string.image_not_exist);
                    }
                } catch (Exception e) {
                        e.printStackTrace();
                        saveFile = null;
                }

                if (saveFile == null) {
                    toast = mContext.getString(R.string.save_picture_failed);
                } else {
                    // notify system gallery
                    Intent intent_scan = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    // The scanner broadcast makes the new file visible to gallery apps.
                    intent_scan.setData(Uri.fromFile(saveFile));
                    mContext.sendBroadcast(intent_scan);
                }
            }

            return toast;
        }

        protected void showResultToast(String result) {
            ToastUtils.showToastText(mContext, result);
        }

        private String buildSaveFileName(String name) {
            // getName strips any directories, so "a/b/cat.png" gives "cat.png". An empty result,
            // "." or ".." falls back to the current time in milliseconds plus ".jpg".
            String fileName = TextUtils.isEmpty(name) ? null : new File(name).getName();
            if (TextUtils.isEmpty(fileName) || ".".equals(fileName) || "..".equals(fileName)) {
                return new Date().getTime() + ".jpg";
            }
            return fileName;
        }
    }
}
