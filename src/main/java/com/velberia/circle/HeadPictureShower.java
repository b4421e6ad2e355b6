/*
 * Lets the user replace a head picture on a PictureShower screen whose change buttons appear only
 * when isChangablePhoto() is true. A picture comes either from the gallery or from the camera,
 * which writes it into a new file under Pictures/wpsmail. The gallery needs a storage permission
 * on every API level except Android 4.4. Either source is then sent to the system crop activity as
 * a 1:1 image. A successful crop is uploaded through PhotoSyncHandler for the current user, shown
 * in mImageView and kept in mResultUri, which decides the result code set on back press. Both Uris
 * are saved and restored across recreation so pending results still find their files.
 */
package com.velberia.circle;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.velberia.email.R;
import com.velberia.email.permissons.PermissionCallback;
import com.velberia.email.permissons.PermissionUtil;
import com.velberia.email.statistics.KingsoftAgent;
import com.velberia.emailcommon.utility.Utility;
import com.velberia.mail.utils.LogUtils;
import com.velberia.photo.PhotoSyncHandler;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class HeadPictureShower extends PictureShower {

    /**
     * One-shot handler for the next permission result; it is set before a request and cleared
     * after it runs.
     */
    private PermissionCallback mPermissionCallback;
    /**
     * The file the camera writes to, or the crop activity writes its output to. Each successful
     * getImageFileUri call replaces it with a new file.
     */
    private Uri mImageFileUri;
    /**
     * Last successfully cropped picture; it stays null until a crop returns RESULT_OK.
     */
    private Uri mResultUri;
    /**
     * The activity itself, kept so the anonymous click listeners can pass it to the permission
     * calls.
     */
    private Activity mActivity;

    /**
     * Request codes that route results in onActivityResult; SELECT_IMAGE_FROM_GALLERY also serves
     * as the permission request code.
     */
    public static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 100;
    public static final int CROP_IMAGE_REQUEST_CODE = 101;
    public static final int SELECT_IMAGE_FROM_GALLERY = 102;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        mActivity = this;
        super.onCreate(savedInstanceState);
        // Restoring both Uris lets a camera or crop result that arrives after recreation still be
        // handled and reported.
        if (savedInstanceState != null) {
            mImageFileUri = savedInstanceState.getParcelable("image_file_uri");
            mResultUri = savedInstanceState.getParcelable("result_uri");
        }

        findViewById(R.id.header_change_crop_from_gallery).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = null;
                if(Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) { //android 4.4
                    intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                    intent.setType("image/*");
                } else { //other API levels: gallery pick needs the storage read permission
                    if (!PermissionUtil.hasPermission(mActivity, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        ActivityCompat.requestPermissions(mActivity,
                                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, SELECT_IMAGE_FROM_GALLERY);
                        // The picker starts from this callback once permission is granted; the
                        // return below keeps it from starting before the user answers.
                        setPermissionCallback(new PermissionCallback() {
                            @Override
                            public void onPermissionResult(int requestCode, String[] permission, int[] grantResult) {
                                if (requestCode == SELECT_IMAGE_FROM_GALLERY) {
                                    if (PermissionUtil.allGranted(grantResult)) {
                                        Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                        startActivityForResult(intent, SELECT_IMAGE_FROM_GALLERY);
                                    } else {
                                        Utility.showToast(getBaseContext(), R.string.open_write_or_read_external_storage_permission);
                                    }
                                }
                            }
                        });
                        return;
                    }
                    intent = new Intent(Intent.ACTION_PICK,
                            android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                }
                startActivityForResult(intent, SELECT_IMAGE_FROM_GALLERY);
            }
        });

        findViewById(R.id.header_change_crop_from_camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // getImageFileUri already stores the new Uri in mImageFileUri, and onBeforeCapture
                // stores it again. The camera saves its picture to that file, which
                // onActivityResult then crops.
                final Uri tmpUri = getImageFileUri();
                intent.putExtra(MediaStore.EXTRA_OUTPUT, tmpUri);
                onBeforeCapture(tmpUri);
                startActivityForResult(intent, CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE);
            }
        });

        // The container with the gallery and camera buttons is made visible only here, when the
        // superclass reports the photo as changeable.
        if(isChangablePhoto()) {
            findViewById(R.id.header_change_crop_container).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Finish capture dialog with correct result code.
     */
    private void finishWithResult() {
        Intent intent = getIntent();
        // RESULT_OK only when "picture_type" is 2 and the last cropped image Uri differs from the "uri"
        // extra, meaning a new picture was produced. "picture_type" defaults to 1 when absent.
        if(intent != null && intent.getIntExtra("picture_type", 1) ==
                2 && mResultUri != null &&
                !mResultUri.toString().equals(intent.getStringExtra("uri"))) {
            setResult(RESULT_OK);
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("image_file_uri", mImageFileUri);
        outState.putParcelable("result_uri", mResultUri);
    }

    public void onBeforeCapture(Uri tmpPictureUri) {
        setImageUri(tmpPictureUri);
    }

    /**
     * Create a file Uri for saving an image
     */
    public Uri getImageFileUri() {
        // Builds Pictures/wpsmail/IMG_<yyyyMMdd_HHmmss>.jpg and stores it in mImageFileUri; two
        // calls within the same second get the same name. Returns null, leaving mImageFileUri
        // unchanged, when external storage is not mounted or the folder cannot be created.
        String state = Environment.getExternalStorageState();
        if(Environment.MEDIA_MOUNTED.equals(state)) {
            File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_PICTURES), "wpsmail");
            if(!mediaStorageDir.exists()) {
                if(!mediaStorageDir.mkdirs()) {
                    Log.d("PictureShower", "failed to create directory");
                    return null;
                }
            }
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
            File mediaFile = new File(mediaStorageDir.getPath() + File.separator
                    + "IMG_" + timeStamp + ".jpg");
            setImageUri(Uri.fromFile(mediaFile));
            return mImageFileUri;
        }
        return null;
    }

    private void setImageUri(Uri uri) {
        mImageFileUri = uri;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // After a capture, mImageFileUri holds the camera's file; cropImage takes it as input and
        // then points mImageFileUri at a fresh output file.
        if(requestCode == CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE) {
            if(resultCode == RESULT_OK) {
                if(mImageFileUri != null) {
                    // Image captured and saved to fileUri specified in the Intent
                    cropImage(mImageFileUri);
                }
            } else if(resultCode == RESULT_CANCELED) {
                LogUtils.d("PictureShower", "cancel capturing the image.");
            } else {
                LogUtils.d("PictureShower", "Capture image failed!");
            }
        } else if(requestCode == CROP_IMAGE_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                // mImageFileUri is now the crop output chosen in cropImage, so the cropped picture
                // is what gets uploaded and shown.
                PhotoSyncHandler.uploadCommand(this,
                        CircleCommonUtils.getCurrentUser(), mImageFileUri.toString());

                mImageView.setImageURI(mImageFileUri);
                mImageView.setBackgroundColor(Color.BLACK);
                mImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

                KingsoftAgent.onEventHappened("WPSMAIL_CIRCLE_0E");
                // Setting mResultUri is what lets finishWithResult report RESULT_OK when the user
                // presses back.
                mResultUri = mImageFileUri;
            }
        } else if (requestCode == SELECT_IMAGE_FROM_GALLERY) {
            if(resultCode == RESULT_OK) {
                // The picked gallery Uri is cropped straight away; a cancelled pick stays silent
                // and any other result code is logged.
                cropImage(data.getData());
            } else if (resultCode != RESULT_CANCELED){
                LogUtils.d("PictureShower", "select image failed!");
            }
        }
        // Every result, handled here or not, is also passed to the superclass.
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void cropImage(Uri uri) {
        // Asks the crop activity for a square of circle_photo_size pixels on each side. The result
        // is written to a new file rather than returned in the Intent (return-data false), and
        // read access is granted on the source Uri.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX",
                this.getResources().getDimensionPixelSize(R.dimen.circle_photo_size));
        intent.putExtra("outputY",
                this.getResources().getDimensionPixelSize(R.dimen.circle_photo_size));
        intent.putExtra("scale", true);
        final Uri tmpUri = getImageFileUri();
        // Without a target file there is nowhere to write the crop, so nothing is started and no
        // crop result follows.
        if (tmpUri == null) {
            Log.e("PictureShower", "Can't crop the image: " + tmpUri);
            return;
        }
        intent.putExtra("output", tmpUri);
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        // On a device with no activity for this action, the exception is only logged and the user
        // stays on this screen.
        try {
            startActivityForResult(intent, CROP_IMAGE_REQUEST_CODE);
        } catch (ActivityNotFoundException e) {
            Log.d("PictureShower", e.getMessage());
        }
    }

    @Override
    public void onBackPressed() {
        // Back press does not finish directly; finishWithResult picks the result code first.
        finishWithResult();
    }

    /**
     * set callback function of permissions
     */
    @Override
    public void setPermissionCallback(PermissionCallback callback) {
        this.mPermissionCallback = callback;
    }

    /**
     * If mPermissionCallback is not null, execute the callback function once and clear it.
     *
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // The callback runs at most once and is then cleared, so a later permission result cannot
        // start the picker again.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if(mPermissionCallback != null){
            mPermissionCallback.onPermissionResult(requestCode, permissions, grantResults);
            mPermissionCallback=null;
        }
    }
}
