/*
 * Shows one picture in a full-screen activity, taking its URI from the starting intent and picking
 * a load path by picture type. User photos load from a local file path. New-vote pictures go
 * straight to the image loader. Every other type runs FetchImageInfoTask, which checks the
 * loader's disk cache and may ask the server for the image size. A long press offers saving:
 * SaveImageTask copies the cached or local file into the attachment directory and asks the media
 * scanner to index it. Both tasks read fields that onCreate sets, and the save path reads
 * isLargeImage, which the fetch task writes.
 */
package com.velberia.circle;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.velberia.ex.photo.views.MatrixImageView;
import com.velberia.email.R;
import com.velberia.email.activity.BaseActivity;
import com.velberia.email.permissons.PermissionCallback;
import com.velberia.email.permissons.PermissionUtil;
import com.velberia.emailcommon.utility.AttachmentUtilities;
import com.velberia.emailcommon.utility.Utility;
import com.velberia.mail.photomanager.AdvertisementAddressLoader;
import com.velberia.mail.ui.SlideBackHelper;
import com.velberia.mail.utils.LogUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.io.IOException;
import java.util.Date;

import org.apache.commons.io.FileUtils;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class PictureShower extends BaseActivity {
    // show Activity intent extra property
    // this uri can be file uri with local image
    // or picture url
    public static final String EXTRA_URI = "uri";
    public static final String EXTRA_THUMBNAIL_URI = "thumbnail_uri";
    public static final String EXTRA_ACTION_BAR_TITLE = "picture_show_title";
    public static final String EXTRA_READ_ONLY = "read_only";
    public static final String EXTRA_EMAIL = "email";
    public static final String EXTRA_PICTURE_TYPE = "picture_type";
    /**
     * Values for EXTRA_PICTURE_TYPE. onCreate handles 2 and 1 on their own branches, and sends 0,
     * 3 and any other value through FetchImageInfoTask.
     */
    public static final int PICTURE_TYPE_MESSAGE = 0;
    public static final int PICTURE_TYPE_NEW_VOTE = 1;
    public static final int PICTURE_TYPE_USER_PHOTO = 2;
    public static final int PICTURE_TYPE_PREVIEW = 3;

    // tag
    protected static final String TAG = "PictureShower";

    // view
    protected MatrixImageView mImageView;
    private ImageView mProgressView;

    // data
    private String strUri;
    /**
     * Decoded from the thumbnail's disk-cache file. It is only shown on the fetch path, where it
     * stands in until the full image finishes loading.
     */
    private Drawable thumbnailDrawable;
    /**
     * Also the value used when the intent carries no picture type.
     */
    private int mType = PICTURE_TYPE_NEW_VOTE;
    private String emailAddress;
    /**
     * Suffix added to a remote picture URL when the large variant is wanted. It is empty for null,
     * content: and file: URIs, so a cache key built as strUri + extraParameter falls back to
     * strUri for local images.
     */
    private String extraParameter;

    public static final String KEY_SCALE = "scale";
    public static final String KEY_RETURN_DATA = "return-data";
    public static final String KEY_OUTPUT_X = "outputX";
    public static final String KEY_OUTPUT_Y = "outputY";
    public static final String KEY_ASPECT_X = "aspectX";
    public static final String KEY_ASPECT_Y = "aspectY";
    public static final String KEY_OUTPUT_FORMAT = "outputFormat";

    /**
     * Set only on the fetch path, and before FetchImageInfoTask starts, so the background
     * comparison always sees the assigned value.
     */
    private int maxBitmapDimension;
    /**
     * Written by FetchImageInfoTask on a background thread and read by the save dialog. When true,
     * the suffixed URL is the one that was loaded and cached, so saving looks it up under that
     * key.
     */
    private boolean isLargeImage = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The no-title feature must be requested before setContentView, so the window flags and
        // feature are applied first.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.picture_shower);

        Intent intent = getIntent();
        strUri = intent.getStringExtra(EXTRA_URI);
        emailAddress = intent.getStringExtra(EXTRA_EMAIL);
        mType = intent.getIntExtra(EXTRA_PICTURE_TYPE, PICTURE_TYPE_NEW_VOTE);

        // The loader must be set up before the ImageLoader.getInstance() calls below use its disk
        // cache.
        AdvertisementAddressLoader.ensureImageLoader(this);

        // local images need no cloud image parameter
        if (strUri == null || strUri.startsWith("content:") ||
                strUri.startsWith("file:")) {
            extraParameter = "";
        } else {
            extraParameter = CircleCommonUtils.getKsCloudImageParameterForPicViewer(this);
        }

        mImageView = (MatrixImageView) findViewById(R.id.image_view);
        mProgressView = (ImageView) findViewById(R.id.image_view_progress);

        // If the URI is null and the type is not user photo, nothing is loaded or wired up and the
        // view stays empty.
        if (strUri != null || mType == PICTURE_TYPE_USER_PHOTO){
            String thumbnailURI = intent.getStringExtra(EXTRA_THUMBNAIL_URI);
            if (thumbnailURI != null) {
                // The thumbnail is only used if it was already downloaded. A missing or
                // zero-length cache file leaves thumbnailDrawable null.
                File thumbnailFile = ImageLoader.getInstance().getDiskCache().get(thumbnailURI);
                if (thumbnailFile != null && thumbnailFile.exists() && thumbnailFile.length() > 0) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = false;
                    // RGB_565 stores 2 bytes per pixel instead of 4 and drops alpha, which keeps
                    // the preview bitmap small.
                    options.inPreferredConfig = Bitmap.Config.RGB_565;
                    options.inDither = true;
                    Bitmap thumbnailBitmap = BitmapFactory.decodeFile(thumbnailFile.getAbsolutePath(), options);
                    thumbnailDrawable = new BitmapDrawable(getBaseContext().getResources(), thumbnailBitmap);
                }
            }

            // The spinner starts only when extraParameter is empty. The new-vote branch hides it
            // at once, and the fetch path stops it in onLoadingComplete.
            if (mType != PICTURE_TYPE_USER_PHOTO && TextUtils.isEmpty(extraParameter)) {
                mProgressView.setImageResource(R.drawable.ic_spinner_outer_holo);
                Animation loadingAnim = AnimationUtils.loadAnimation(this, R.anim.rotate_360);
                LinearInterpolator lin = new LinearInterpolator();
                loadingAnim.setInterpolator(lin);
                mProgressView.startAnimation(loadingAnim);
            }

            mImageView.setOnClickEventListener(new MatrixImageView.OnPhotoClickListener() {

                @Override
                public void onSingleTap() {
                    getIntent().getBooleanExtra(EXTRA_READ_ONLY, false);

                    PictureShower.this.setResult(RESULT_CANCELED);
                    PictureShower.this.finish();
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                    }
                }

                @Override
                public void onLongPress() {
                    // Without a URI there is nothing to save, so the placeholder header shown for
                    // a user photo offers no menu.
                    if (strUri != null) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(PictureShower.this);

                        String[] items = new String[] {
                                getResources().getString(R.string.save_picture)};
                        builder.setItems(items, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The callback below only acts on request code 101, the same code
                                // passed to requestPermissions here. A denial shows a toast
                                // instead of saving.
                                if (PermissionUtil.hasPermission(PictureShower.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == false) {
                                    ActivityCompat.requestPermissions(PictureShower.this,
                                            new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                            101);

                                    setPermissionCallback(new PermissionCallback() {
                                        @Override
                                        public void onPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
                                            if (requestCode == 101) {
                                                if (PermissionUtil.allGranted(grantResults)) {
                                                    // With isLargeImage true and a URL u, the task looks
                                                    // up u + extraParameter in the disk cache. Otherwise
                                                    // it looks up u.
                                                    new SaveImageTask().execute(new String[]{isLargeImage ? (strUri + extraParameter) : strUri});
                                                } else {
                                                    Utility.showToast(PictureShower.this.getBaseContext(), R.string.open_write_or_read_external_storage_permission);
                                                }
                                            }
                                        }
                                    });
                                } else {
                                    new SaveImageTask().execute(new String[]{isLargeImage ? (strUri + extraParameter) : strUri});
                                }
                            }
                        });

                        builder.show();
                    }

                }

            });

            // Each type uses a different loading path. User photos read a local file, new votes go
            // straight to the loader, and the rest are resolved through FetchImageInfoTask.
            if (mType == PICTURE_TYPE_USER_PHOTO) {
                if (strUri != null){
                    String fileUri = Uri.parse(strUri).getPath();
                    ImageLoader.getInstance().displayImage("file://" + fileUri, mImageView);
                } else {
                    // A user photo with no URI shows the unset-contact image, centered on white.
                    mImageView.setImageResource(R.drawable.contact_unset_header);
                    mImageView.setBackgroundColor(Color.WHITE);
                    mImageView.setScaleType(ImageView.ScaleType.CENTER);
                }
            } else if (mType == PICTURE_TYPE_NEW_VOTE){
                if (strUri != null) {
                    // displayImage loads asynchronously into the view, so the spinner is removed
                    // right away rather than when loading completes.
                    ImageLoader.getInstance().displayImage(strUri, mImageView);
                    mProgressView.clearAnimation();
                    mProgressView.setVisibility(View.GONE);
                }
            } else {
                // The cached thumbnail fills the screen while the task decides which URL to load.
                if (thumbnailDrawable != null) {
                    mImageView.setImageDrawable(thumbnailDrawable);
                }

                maxBitmapDimension = Utility.getBitmapMaxDimension();
                new FetchImageInfoTask().execute(new String[] {strUri});
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The slide-back helper sees every touch event first. The return value still comes from
        // normal dispatch.
        SlideBackHelper.dispatchTouchEvent(this, ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

    /**
     * Hook that returns false here. Subclasses can override it.
     */
    protected boolean isChangablePhoto() {
        return false;
    }

    /**
     * Runs on a background thread and takes one argument: the cache key or file URI to save. It
     * returns the text for the toast.
     */
    private class SaveImageTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            // The failure text is returned unless the file was copied and every step through the
            // gallery broadcast completes without an exception.
            String resultText = getResources().getString(R.string.save_picture_failed);
            try {
                File dir = AttachmentUtilities.getAttachmentDefaultDirectory();
                // The file name is the current time in milliseconds plus ".jpg". Two saves within
                // the same millisecond would use the same name.
                File outputFile = new File(dir.getAbsolutePath(), new Date().getTime() + ".jpg");

                String strUri = params[0];
                if (strUri != null) {
                    File thumbnailFile = null;
                    // A user photo is copied from the file path inside its URI. Other types are
                    // copied from the loader's disk cache, so a picture that was never cached
                    // under that key yields no file.
                    if (mType == PICTURE_TYPE_USER_PHOTO) {
                        String fileUri = Uri.parse(strUri).getPath();
                        thumbnailFile = new File(fileUri);
                    } else {
                        thumbnailFile = ImageLoader.getInstance().getDiskCache().get(strUri);
                    }

                    if (thumbnailFile != null && thumbnailFile.exists()) {
                        FileUtils.copyFile(thumbnailFile, outputFile);
                    }
                }
                // A null key, a cache miss or a missing source file all leave no output file, so
                // the failure text is returned.
                if (!outputFile.exists()) {
                    return resultText;
                }

                // update picture gallery
                Intent updateAlbumIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                updateAlbumIntent.setData(Uri.fromFile(outputFile));
                PictureShower.this.sendBroadcast(updateAlbumIntent);
                resultText = getResources().getString(R.string.save_picture_success, dir.getAbsolutePath());
            } catch (Exception e) {
                // An exception from the copy or the broadcast keeps the failure text as the
                // result.
                e.printStackTrace();
            }

            return resultText;
        }

        @Override
        protected void onPostExecute(String result) {
            // Runs on the UI thread with the success or failure text from doInBackground.
            Utility.showToast(PictureShower.this.getApplicationContext(), result);
            mImageView.setDrawingCacheEnabled(false);
        }

    }

    /**
     * Chooses the URL to load in this order: a non-empty disk-cache hit for the plain URL (not
     * large), then one for the suffixed URL (large), then a server request for the image's size.
     */
    private class FetchImageInfoTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            String imageUrl = params[0];

            // An empty or null URI gives a null result, so onPostExecute loads nothing and the
            // spinner keeps running.
            if (TextUtils.isEmpty(imageUrl)) {
                imageUrl = null;
            } else {
                File imageFile = ImageLoader.getInstance().getDiskCache().get(imageUrl);
                if (imageFile != null && imageFile.exists() && imageFile.length() > 0) {
                    isLargeImage = false;
                    imageUrl = "file://" + imageFile.getAbsolutePath();
                } else {
                    imageFile = ImageLoader.getInstance().getDiskCache().get(imageUrl + extraParameter);
                    if (imageFile != null && imageFile.exists() && imageFile.length() > 0) {
                        isLargeImage = true;
                        imageUrl = "file://" + imageFile.getAbsolutePath();
                    } else {
                        // The server request asks for a JSON body with height and width. optInt
                        // returns 0 for a missing field.
                        HttpGet httpGet = new HttpGet(imageUrl + "@base@tag=imageInfo");
                        DefaultHttpClient httpClient = new DefaultHttpClient();

                        int height = 0, width = 0;
                        try {
                            HttpResponse response = httpClient.execute(httpGet);

                            String result = EntityUtils.toString(response.getEntity());
                            JSONObject jsonResult = new JSONObject(result);
                            height = jsonResult.optInt("height");
                            width = jsonResult.optInt("width");
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } finally {
                            // The connection manager is shut down in finally, so the connection is
                            // released whether the request succeeded or threw.
                            httpClient.getConnectionManager().shutdown();
                        }

                        // A failed request or missing fields leave both values 0. The plain URL is
                        // then used and isLargeImage keeps its value. If maxBitmapDimension were
                        // 4096, a 5000x3000 image would exceed it on height, so the suffixed URL
                        // is used and isLargeImage becomes true.
                        if (height != 0 && width != 0) {
                            if (height > maxBitmapDimension || width > maxBitmapDimension) {
                                isLargeImage = true;
                                imageUrl = imageUrl + extraParameter;
                            } else {
                                isLargeImage = false;
                            }
                        }
                    }
                }
            }
            return imageUrl;
        }

        @Override
        protected void onPostExecute(String result) {
            if (result != null) {
                // loadImage does not bind to a view, so the bitmap is set by hand when loading
                // completes. A failure is only logged, which leaves the thumbnail and the spinning
                // progress view in place.
                ImageLoader.getInstance().loadImage(result, CircleCommonUtils.getOptionForPictureShower(), new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        LogUtils.v(TAG, "onLoadingStarted:" + imageUri);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view,
                                                FailReason failReason) {
                        LogUtils.e(TAG, "onLoadingFailed:" + imageUri + "  failReason:" + failReason.getCause());
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        // The spinner is stopped only once the full bitmap is ready.
                        mProgressView.clearAnimation();
                        mProgressView.setVisibility(View.GONE);
                        mImageView.setImageDrawable(new BitmapDrawable(getBaseContext().getResources(), loadedImage));
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                    }
                });
            }
        }
    }
}
