/*
 * Shows the shared AccountManager2 account's avatar, nickname, email and login mode, and lets the
 * user replace the avatar by picking or photographing an image, cropping it square and uploading
 * it. The screen redraws fully when WpsAccount.notifyUri changes, and redraws only the avatar when
 * the account listener reports action 20. Replacing the avatar is a chain of activity results.
 * Tapping the head row opens a pick-or-capture dialog, either result is passed to cropImage, and a
 * successful crop uploads headerImage. imageUri and headerImage carry state between these steps
 * and are kept in the saved instance state, so the chain survives recreation of the activity.
 */
package com.velberia.wpsaccount.test;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velberia.circle.view.DialogFragmentCallback;
import com.velberia.email.R;
import com.velberia.mail.compose.view.ComposeDialogFragmentFactory;
import com.velberia.mail.utils.LogUtils;
import com.velberia.wpsaccount.WPSUtils;
import com.velberia.wpsaccount.account.WpsAccount;
import com.velberia.wpsaccount.account.AccountManager2;
import com.velberia.wpsaccount.account.WpsApiUtil;
import com.velberia.wpsaccount.view.UIRevisableView;
import com.velberia.wpsaccount.view.WPSAccountActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class WPSUserDetailFragment extends Fragment implements View.OnClickListener {

    public static String TAG = "WPSUserDetailFragment";
    /**
     * Fragment tag passed to WPSUtils.showFragment when WPSUserGeneralFragment opens this screen.
     */
    public static String tag = "wps_user_detail_fragment";
    private View mRootView;
    private RelativeLayout mHeadLayout;
    private RelativeLayout mNickNameLayout;
    private RelativeLayout mPhoneLayout;
    private RelativeLayout mEmailLayout;
    private RelativeLayout mPassWordLayout;
    private RelativeLayout mLoginModeLayout;
    private ImageView mHeadView;
    private TextView mNickNameTitle;
    private TextView mPhoneTitle;
    private TextView mEmailTitle;
    private TextView mPassWordTitle;
    private TextView mLoginModeTitle;
    private UIRevisableView mHeadContent;
    private UIRevisableView mNickNameContent;
    private UIRevisableView mPhoneContent;
    private UIRevisableView mEmailContent;
    private UIRevisableView mPassWordContent;
    private UIRevisableView mLoginModeContent;
    /**
     * Request codes that tell onActivityResult which step of the avatar flow returned: a gallery
     * pick or a camera capture leads to a crop, and a crop leads to the upload.
     */
    public static final int CAPTURE_COMPOSE_IMAGE_ACTIVITY_REQUEST_CODE = 201;
    public static final int SELECT_COMPOSE_IMAGE_FROM_GALLERY = 202;
    public static final int CROP_IMAGE_REQUEST_CODE = 203;
    /**
     * 5 * 1024 * 1024 = 5,242,880 bytes.
     */
    public static final int UPLOAD_IMAGE_MAX_SIZE = 5 * 1024 * 1024;
    /**
     * Camera output URI, set by getImageFileUri and read when the capture result arrives, which is
     * why it is saved in onSaveInstanceState.
     */
    Uri imageUri;
    WpsAccount wpsAccount;
    /**
     * File named by the latest getImageFileUri call; once a crop has been started it is the crop
     * output, and that file is what gets uploaded.
     */
    File headerImage;
    AccountObserver mAccountObserver;
    /**
     * Handler() binds to the looper of the thread that builds the fragment, so onChange and the
     * view updates in loadWPSAccount run on that thread.
     */
    ContentObserver mObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            loadWPSAccount();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Matched by unregisterContentObserver in onDestroy; passing true also reports changes on
        // URIs below notifyUri.
        getActivity().getContentResolver().registerContentObserver(WpsAccount.notifyUri,
                true, mObserver);
        ((WPSAccountActivity) getActivity()).setViewMode(1);
        wpsAccount = AccountManager2.getInstance().account;
        mAccountObserver = new AccountObserver();
        wpsAccount.addListener(mAccountObserver);
        // Restores the camera and crop targets when the activity was recreated while an external
        // camera or crop screen was open.
        if (savedInstanceState != null) {
            imageUri = savedInstanceState.getParcelable("image_uri");
            headerImage = (File) savedInstanceState.getSerializable("header_image");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("image_uri", imageUri);
        outState.putSerializable("header_image", headerImage);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.wps_user_detial, container, false);
        // init finds the views before onCreateView returns the root, so mRootView is fully bound
        // before anything is attached.
        init(mRootView);
        return mRootView;
    }

    private void init(View root) {
        mHeadLayout = (RelativeLayout) root.findViewById(R.id.wps_setting_head);
        mNickNameLayout = (RelativeLayout) root.findViewById(R.id.wps_setting_nick_name);
        mPhoneLayout = (RelativeLayout) root.findViewById(R.id.wps_setting_phone);
        mEmailLayout = (RelativeLayout) root.findViewById(R.id.wps_setting_email);
        mPassWordLayout = (RelativeLayout) root.findViewById(R.id.wps_setting_password);
        mLoginModeLayout = (RelativeLayout) root.findViewById(R.id.wps_setting_loginmode);
        mHeadView = (ImageView) root.findViewById(R.id.wps_setting_head_pic);
        mHeadContent = (UIRevisableView) root.findViewById(R.id.wps_setting_head_content);
        mNickNameTitle = (TextView) root.findViewById(R.id.wps_setting_nick_name_title);
        mNickNameContent = (UIRevisableView) root.findViewById(R.id.wps_setting_nick_name_content);
        mPhoneTitle = (TextView) root.findViewById(R.id.wps_setting_phone_title);
        mPhoneContent = (UIRevisableView) root.findViewById(R.id.wps_setting_phone_content);
        mEmailTitle = (TextView) root.findViewById(R.id.wps_setting_email_title);
        mEmailContent = (UIRevisableView) root.findViewById(R.id.wps_setting_email_content);
        mPassWordTitle = (TextView) root.findViewById(R.id.wps_setting_password_title);
        mPassWordContent = (UIRevisableView) root.findViewById(R.id.wps_setting_password_content);
        mLoginModeTitle = (TextView) root.findViewById(R.id.wps_setting_loginmode_title);
        mLoginModeContent = (UIRevisableView) root.findViewById(R.id.wps_setting_loginmode_content);
        mHeadLayout.setOnClickListener(this);
        // Must run after every findViewById above, because it writes straight into those views.
        loadWPSAccount();
    }

    private void loadWPSAccount() {
        // Rereads the shared account each time, so a content-URI change shows the manager's
        // current object.
        wpsAccount = AccountManager2.getInstance().account;
        Bitmap headerPhoto = WPSUtils.createHeaderPhoto(getActivity(), wpsAccount.headLocalUri);
        mHeadView.setImageBitmap(headerPhoto);
        mNickNameContent.setContent(wpsAccount.nickname);
        // The email is taken as the text after the first colon. For example, loginMode "abc:def"
        // gives index 3 and substring(4) = "def". If there is no colon, index is -1 and
        // substring(0) keeps the whole string.
        int index = wpsAccount.loginMode.indexOf(":");
        String email = wpsAccount.loginMode.substring(index+1);
        mEmailContent.setContent(email);
        mLoginModeContent.setContent(WpsApiUtil.parseLoginMode(wpsAccount.loginMode));
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the content observer and removes the account listener, the reverse of both
        // registrations made in onCreate.
        getActivity().getContentResolver().unregisterContentObserver(mObserver);
        wpsAccount.removeListener(mAccountObserver);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // imageUri is evaluated as the argument before cropImage calls getImageFileUri, which then
        // replaces imageUri and headerImage with a new crop target.
        if (requestCode == CAPTURE_COMPOSE_IMAGE_ACTIVITY_REQUEST_CODE
                && resultCode == Activity.RESULT_OK) {
            // Reuse the cropping mechanism
            cropImage(imageUri);

        } else if (requestCode == SELECT_COMPOSE_IMAGE_FROM_GALLERY
                && resultCode == Activity.RESULT_OK) {
            // Reuse the cropping mechanism
            cropImage(data.getData());

        } else if (requestCode == CROP_IMAGE_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            // headerImage now names the file the cropper wrote through EXTRA_OUTPUT.
            AccountManager2.getInstance().uploadFile(headerImage);
        } else {
            // Cancelled results and unknown request codes fall through to the default handling.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Redraws only the avatar, from the headLocalUri of the current wpsAccount field.
     */
    public void refreshHeader(){
        Bitmap headerPhoto = WPSUtils.createHeaderPhoto(getActivity(), wpsAccount.headLocalUri);
        mHeadView.setImageBitmap(headerPhoto);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.wps_setting_head:
                // The head row does nothing unless the account holds an upload token.
                if(AccountManager2.getInstance().account.uploadToken!=null)
                    modifyAccountHeader();
                break;
        }
    }

    private void modifyAccountHeader(){
        DialogFragmentCallback callback = new DialogFragmentCallback(getActivity()) {
            @Override
            public void onItemSelected(int pos) {
                // pos is the row chosen in the dialog: 0 picks an existing image, 1 takes a new
                // photo, and any other value is only logged.
                if(pos == 0){
                    //选择图片，用于上传
                    Intent intent;
                    // From KitKat on, ACTION_OPEN_DOCUMENT is used to open the system document
                    // picker; older releases use ACTION_GET_CONTENT.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                    } else {
                        intent = new Intent(Intent.ACTION_GET_CONTENT);
                    }
                    intent.setType("image/*");
                    WPSUserDetailFragment.this.startActivityForResult(intent,
                            SELECT_COMPOSE_IMAGE_FROM_GALLERY);
                }else if(pos == 1){
                    //拍照，用于上传
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // Also sets imageUri and headerImage, which the capture result needs later.
                    Uri uri = WPSUserDetailFragment.this.getImageFileUri();

                    intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                    WPSUserDetailFragment.this.startActivityForResult(intent,
                            CAPTURE_COMPOSE_IMAGE_ACTIVITY_REQUEST_CODE);
                }else{
                    LogUtils.w(TAG, "unknown position: " + pos);
                }
            }
        };
        Dialog df = ComposeDialogFragmentFactory.getInstance().createSelectImageDialog(getActivity(), callback);
        df.show();
    }

    public Uri getImageFileUri() {
        Uri uri = null;
        // Returns null if external storage is not mounted or the folder cannot be created. In
        // those cases imageUri and headerImage keep their previous values.
        final String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            // Pictures go to a "wpsmail" folder in the public pictures directory
            File mediaStorageDir = new File(
                            Environment
                                            .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                            "wpsmail");
            // Because of short-circuiting, mkdirs runs only when the folder is missing. The else
            // branch runs when the folder already exists or was just created.
            if (!mediaStorageDir.exists() && !mediaStorageDir.mkdirs()) {
                Log.d(TAG, "failed to create directory");
            } else {
                // The name is built as IMG_ + yyyyMMdd_HHmmss + .jpg. The timestamp has one-second
                // resolution, so two calls within the same second produce the same path.
                String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
                                .format(new Date());
                headerImage = new File(mediaStorageDir.getPath() + File.separator
                                + "IMG_" + timeStamp + ".jpg");
                imageUri = Uri.fromFile(headerImage);
                uri = imageUri;
            }
        }
        return uri;
    }

    private void cropImage(Uri uri) {
        // Sends an implicit crop intent; the data URI is the image to crop and
        // FLAG_GRANT_READ_URI_PERMISSION lets the receiving app read it.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // A 1:1 aspect with equal outputX and outputY gives a square of circle_photo_size pixels
        // on each side.
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", getResources().getDimensionPixelSize(R.dimen.circle_photo_size));
        intent.putExtra("outputY", getResources().getDimensionPixelSize(R.dimen.circle_photo_size));
        intent.putExtra("scale", true);

        // Chooses a new file for the crop result and makes it the new headerImage, which is the
        // file uploaded after a successful crop.
        Uri uriCrop = getImageFileUri();
        if (uriCrop == null){
            Log.e(TAG, "Can't crop the image: "+uriCrop);
        } else {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uriCrop);
            // return-data false asks the cropper to write into the EXTRA_OUTPUT file instead of
            // returning the bitmap inside the result intent.
            intent.putExtra("return-data", false);
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
            try {
                // If no activity handles the crop action, the exception is logged and the flow
                // stops without an upload.
                startActivityForResult(intent, CROP_IMAGE_REQUEST_CODE);
            } catch (ActivityNotFoundException e) {
                Log.d(TAG, e.getMessage());
            }
        }
    }

    /**
     * Receives account change notifications registered in onCreate and removed in onDestroy.
     */
    class AccountObserver implements WpsAccount.AccountListener{

        @Override
        public void onAccountChanged(int action) {
            switch (action){
                // Only action 20 is handled; every other value is ignored.
                case 20:
                    // refreshHeader touches views, so it is posted to the UI thread through the
                    // host activity.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            refreshHeader();
                        }
                    });
                    break;
            }
        }
    }
}
