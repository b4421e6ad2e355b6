/*
 * Lets the user edit an account signature as HTML in a MailEditor, starting from the HTML passed
 * in the signature extra, and returns the edited HTML in the same extra when the done button is
 * pressed. The done button is enabled only while the editor's HTML differs from the starting HTML.
 * Adding a picture runs in a chain: a storage permission check, a gallery pick, the system crop
 * screen writing into PICTURE_FILE, a recompression on a background thread, then insertion into
 * the editor on the UI thread. A permission result reaches the pending code through the single
 * mPermissionCallback field, which is used once and then cleared.
 */
package com.velberia.email.activity.setup;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import com.velberia.email.R;
import com.velberia.email.accountsetup.ToolbarHelper;
import com.velberia.email.activity.BaseActivity;
import com.velberia.email.c.TitleBarListener;
import com.velberia.email.logger.LogUtils;
import com.velberia.email.mail.attachment.AttachmentManagerUtilities;
import com.velberia.email.permissons.PermissionCallback;
import com.velberia.email.permissons.PermissionUtil;
import com.velberia.email.statistics.MailStatistics;
import com.velberia.email.widget.text.MailEditor;
import com.velberia.email.widget.text.image.util.ImageUtils;
import com.velberia.emailcommon.utility.ToastUtils;
import com.velberia.mail.compose.mailEditor.SignatureToolbar;
import com.velberia.mail.ui.SwipeBackHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 签名设置界面
 */

public class AccountSettingsSignature extends BaseActivity implements View.OnClickListener,
    TitleBarListener{
    /**
     * 签名内容EXTRA
     */
    public static final String EXTRA_SIGNATURE_NAME = "signature";

    /**
     * 账户地址信息EXTRA
     */
    public static final String EXTRA_ACCOUNT_ADDRESS = "accountAddress";

    /**
     * 完成按钮
     */
    private Button done;
    /**
     * 请求码
     */
    public static final int SIGNATURE_REQUEST_CODE = 101;

    /**
     * 编辑框
     */
    private MailEditor mEditText;

    /**
     *  原始签名信息
     */
    private String nature;

    /**
     * Toolbar view inflated by initActionBar; if it is null, done stays null and refreshDone
     * changes nothing.
     */
    private ViewGroup mActionBarView;

    /**
     * Target file of the crop, assigned only in cropPic and read when the crop result arrives; if
     * it is null at that point, no picture is inserted.
     */
    private File PICTURE_FILE;

    /**
     * Request code for picking a picture from the gallery.
     */
    private static final int PHOTO_REQUEST_GALLERY = 1;

    /**
     * Request code for cropping the picked picture.
     */
    private static final int PHOTO_REQUEST_CUT = 2;

    /**
     * At most one pending permission handler; each setPermissionCallback replaces the previous
     * one, and onRequestPermissionsResult clears it after one delivery.
     */
    private PermissionCallback mPermissionCallback;

    @Override
    protected void onCreate(Bundle savedinstancestate) {
        super.onCreate(savedinstancestate);
        // Must run before initViews, because initViews ends with refreshDone, which needs the done
        // button already found.
        initActionBar();
        setContentView(R.layout.account_settings_signature_layout);
        initViews();
    }

    @Override
    protected final void onRestoreInstanceState(final Bundle aState) {
        // A restore that throws IllegalArgumentException is dropped, and the activity goes on with
        // the state built in onCreate.
        try {
            super.onRestoreInstanceState(aState);
        } catch (IllegalArgumentException e) {
            // Ignore failures while restoring the saved state.
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // A swipe-back gesture consumes the event before any child view sees it.
        if (SwipeBackHelper.handleSwipeBack(this, event)) {
            return true;
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * ActionBar初始化
     */
    private void initActionBar() {
        // This activity is passed as the title bar listener, so the toolbar's back, done and title
        // hooks call onBackBtnClick, onDoneClick and setTitle here.
        mActionBarView = ToolbarHelper.inflateToolbarView(this, this,
                true, true, R.layout.actionbar_view_4_set_up_basics);
        if (mActionBarView != null) {
            done = (Button) mActionBarView.findViewById(R.id.done);
        }
    }

    /**
     * 控件初始化
     */
    private void initViews() {
        // The original signature; it is null when the extra is missing, and refreshDone then keeps
        // done enabled.
        nature = getIntent().getStringExtra(EXTRA_SIGNATURE_NAME);
        mEditText = (MailEditor) findViewById(R.id.edit);
        new SignatureToolbar(mEditText, this,
                findViewById(R.id.signature_rootview), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.signature_toolsbar_media_picture:
                        if (!PermissionUtil.hasPermission(AccountSettingsSignature.this,
                                Manifest.permission.READ_EXTERNAL_STORAGE)) {
                            // Request code 102 must match the check inside the callback set just
                            // below; the result is delivered through onRequestPermissionsResult.
                            ActivityCompat.requestPermissions(AccountSettingsSignature.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 102);
                            setPermissionCallback(new PermissionCallback() {
                                @Override
                                public void onPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
                                    if (requestCode == 102) {
                                        if (PermissionUtil.allGranted(grantResults)) {
                                            selectPic();
                                        } else {
                                            ToastUtils.showPermissionTip(getBaseContext(),
                                                    R.string.open_write_or_read_external_storage_permission);
                                        }
                                    }
                                }
                            });
                            // Without this break, the picker would open before permission is
                            // granted; with it, selectPic runs only from the callback after a
                            // grant.
                            break;
                        }
                        selectPic();
                        break;
                    default:
                        break;
                }
            }
        }, new SignatureToolbar.SignatureToolbarListener() {
            @Override
            public void onChanged() {
                // Formatting changes from the toolbar may not fire the TextWatcher, so they also
                // re-check the done state.
                refreshDone();
            }
        });
        if (!TextUtils.isEmpty(nature)) {
            mEditText.setHtml(nature);
            // Reading the HTML back from the editor makes nature match the editor's own
            // serialization; a raw string that the editor reformats would otherwise count as
            // changed and enable done at once.
            nature = mEditText.getHtml();
        }
        // Runs 50 ms later rather than inside onCreate, so the keyboard request comes after the
        // layout has been set up.
        mEditText.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) mEditText.getContext().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(mEditText, 0);
            }
        }, 50);
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                refreshDone();
            }
        });
        // Sets the initial state: disabled when an original signature was loaded and nothing has
        // changed yet.
        refreshDone();
    }

    public void refreshDone() {
        // Compares HTML, not plain text: if the user types a character and deletes it again, the
        // HTML equals nature once more and done turns off again.
        if (nature != null && mEditText.getHtml().equals(nature)) {
            if (done != null) {
                dynamicAddView(done, "textColor", R.color.i6, true);
                done.setEnabled(false);
            }
        } else {
            if (done != null) {
                dynamicAddView(done, "textColor", R.color.t2, true);
                done.setEnabled(true);
            }
        }
    }

    /**
     * 添加图片
     */
    public void selectPic() {
        // A true result means the picker can open now; otherwise the callback opens it only if the
        // result for request code 102 grants everything.
        if (PermissionUtil.requestStoragePermissionIfNeeded(this)) {
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("image/*");
            startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
        } else {
            setPermissionCallback(new PermissionCallback() {
                @Override
                public void onPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
                    if (requestCode == 102) {
                        if (PermissionUtil.allGranted(grantResults)) {
                            Intent intent = new Intent(Intent.ACTION_PICK);
                            intent.setType("image/*");
                            startActivityForResult(intent,
                                    PHOTO_REQUEST_GALLERY);
                        } else {
                            ToastUtils.showPermissionTip(getBaseContext(),
                                    R.string.open_write_or_read_external_storage_permission);
                        }
                    }
                }
            });
        }
    }

    /**
     * 压缩图片文件
     *
     * @param filePath 图片文件路径
     */
    private void compressImageFromFile(String filePath) {
        // 第一次解析将inJustDecodeBounds设置为true，来获取图片大小
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // A bounds-only decode fills outWidth and outHeight without loading pixels;
        // calculateInSampleSize needs these to pick the downsampling factor.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        // 计算inSampleSize值
        options.inJustDecodeBounds = false;
        // The same dimension is used for both the target width and the target height.
        int height = (int) getResources().getDimension(R.dimen.accountsignature_height);
        options.inSampleSize = ImageUtils.calculateInSampleSize(options, height, height);
        options.inPurgeable = true;
        options.inInputShareable = true;
        Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
        // If the file cannot be decoded, it is left exactly as the crop screen wrote it.
        if (bitmap == null) {
            return;
        }
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        FileOutputStream fos = null;
        try {
            int quality = 100;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, byteArrayOutputStream);
            // Sizes are in whole kilobytes, so recompression starts at 1025 KB or more.
            long originSize = byteArrayOutputStream.toByteArray().length / 1024;
            if (originSize > 1024) {
                // Scales quality by target over actual size; for example, 2,097,152 bytes gives
                // 104,857,600 / 2,097,152 = 50. The size is assumed to fall roughly in line with
                // quality, so this only approximates 1 MB. The constant fits in an int.
                quality = (1024 * 1024 * 100) / byteArrayOutputStream.toByteArray().length;
                // 丢弃第一次压缩的数据，只保留重新压缩的结果
                byteArrayOutputStream.reset();
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, byteArrayOutputStream);
            }
            // Overwrites the cropped file in place, so the URI built from PICTURE_FILE later
            // points at the compressed bytes.
            fos = new FileOutputStream(filePath);
            fos.write(byteArrayOutputStream.toByteArray());
            fos.flush();
        } catch (IOException e) {
            e.printStackTrace();
            LogUtils.e("compress bitmap failed, err msg : ", e);
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }

                if (byteArrayOutputStream != null) {
                    byteArrayOutputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                LogUtils.e("close FileOutputStream failed, err msg : ", e);
            }
            if (bitmap != null) {
                // Frees the bitmap's pixel memory right away; nothing else holds this bitmap.
                bitmap.recycle();
            }
        }
    }

    /**
     * 裁剪图片方法实现
     *
     * @param uri 待裁剪图片的Uri
     */
    private void cropPic(Uri uri) {
        // The name joins the account address, the current milliseconds and a fixed suffix, so each
        // crop writes a new file in the app storage directory.
        PICTURE_FILE = new File(AttachmentManagerUtilities.getMappedAppStorageDirectory(this)
                + "/" + getIntent().getStringExtra(EXTRA_ACCOUNT_ADDRESS)
                + (System.currentTimeMillis()) + "signature.jpg");
        // 调用系统裁剪功能
        Intent intent = new Intent("com.android.camera.action.CROP");
        // Google Photos URIs below Android N are resolved to a real file path and passed as a file
        // URI; every other URI goes to the crop screen unchanged.
        if (uri.getAuthority().toLowerCase().contains("com.google.android.apps.photos") && Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            intent.setDataAndType(Uri.fromFile(new File(ImageUtils.getRealPathFromUri(this, uri))), "image/*");
        } else {
            intent.setDataAndType(uri, "image/*");
        }
        intent.putExtra("crop", "true");
        // 裁剪后生成图片的格式和路径
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        // The crop screen writes its result to this file; the PHOTO_REQUEST_CUT branch then reads
        // it back.
        intent.putExtra("output", Uri.fromFile(PICTURE_FILE));
        startActivityForResult(intent, PHOTO_REQUEST_CUT);
    }

    /**
     * 通过startActivityForResult实现的回调
     *
     * @param requestCode 请求码：判断是从哪里跳转到系统
     * @param resultCode  返回码,判断结果是否返回成功
     * @param data        返回的数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks and crops are ignored, so the chain stops there.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == PHOTO_REQUEST_GALLERY) {
                if (data != null) {
                    // The picked image goes straight on to cropping, which starts the second
                    // result step.
                    cropPic(data.getData());
                }
            } else if (requestCode == PHOTO_REQUEST_CUT) {
                if (PICTURE_FILE != null) {
                    // Decoding and rewriting the file happen off the main thread. The editor is
                    // then updated through post, because views must be changed on the UI thread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            compressImageFromFile(
                                AccountSettingsSignature.this.PICTURE_FILE.getAbsolutePath());
                            if(mEditText != null) {
                                mEditText.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        MailStatistics.logEvent("WPSMAIL_AS45");
                                        mEditText.insertPicture(
                                                Uri.fromFile(AccountSettingsSignature.this.PICTURE_FILE), true);
                                    }
                                });
                            }
                        }
                    }, "AccountSettingsSignature compressImage").start();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Does nothing; the buttons that matter are handled by the toolbar listeners and the title
        // bar hooks.
        v.getId();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back finishes without setting a result, so the caller gets RESULT_CANCELED and the
            // signature is left unchanged.
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    private void done() {
        // Puts the HTML into the launching intent and returns that intent, so the result also
        // carries the extras it was started with.
        getIntent().putExtra(EXTRA_SIGNATURE_NAME, mEditText.getHtml());
        setResult(Activity.RESULT_OK, getIntent());
    }

    @Override
    public void onBackBtnClick() {
        MailStatistics.logEvent("WPSMAIL_AS03");
        finish();
    }

    @Override
    public void onDoneClick() {
        MailStatistics.logEvent("WPSMAIL_AS04");
        // The result must be set before finish so the caller receives it.
        done();
        finish();
    }

    @Override
    public void setTitle(TextView mTitleName) {
        mTitleName.setText(getString(R.string.edit_signature));
    }

    /**
     * Left empty; the done button is found in initActionBar instead.
     */
    @Override
    public void setDoneBtn(View doneBtn) {

    }

    @Override
    public void setPermissionCallback(PermissionCallback permissionCallback) {
        this.mPermissionCallback = permissionCallback;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the most recently set callback is invoked, and it is cleared afterwards so a later
        // permission result cannot trigger it again.
        if (mPermissionCallback != null) {
            mPermissionCallback.onPermissionResult(requestCode, permissions,
                    grantResults);
            mPermissionCallback = null;
        }
    }
}
