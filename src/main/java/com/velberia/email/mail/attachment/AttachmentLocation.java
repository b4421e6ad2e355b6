/*
 * Settings screen that shows and changes the root directory where attachments are saved. The
 * current path is read on creation and kept in mPrePath. On API levels up to N_MR1, tapping the
 * row opens either the system document-tree picker or, after a read-storage permission check, the
 * in-app file manager. The chosen directory comes back through onActivityResult, is checked for
 * being usable, stored through the preferences object and shown. A changed path logs a statistics
 * event, and a failed save shows an error toast.
 */
package com.velberia.email.mail.attachment;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.DocumentsContract;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.velberia.common.io.MoreCloseables;
import com.velberia.email.R;
import com.velberia.email.activity.BaseActivity;
import com.velberia.email.accountsetup.ToolbarHelper;
import com.velberia.email.c.TitleBarListener;
import com.velberia.email.permissons.PermissionUtil;
import com.velberia.email.statistics.MailStatistics;
import com.velberia.emailcommon.utility.FileUtils2;
import com.velberia.emailcommon.utility.ToastUtils;
import com.velberia.filemanager.FileManager;
import com.velberia.mail.prefs.UnifiedEmailPreferences;
import com.velberia.mail.ui.SwipeBackHelper;

import java.io.File;

public class AttachmentLocation extends BaseActivity {
	
	private static final String TAG = "AttachmentLocation";
	/**
	 * Request codes that route the two pickers' results in onActivityResult.
	 */
	public static final int RC_CHAGE_DIR = 0;
	public static final int RC_SELECT_SAF_DIRECTORY = 1;
	private UnifiedEmailPreferences mMailPrefs;
	private TextView mPath;
	private View mFolder;
	
	/**
	 * 创建时的路径
	 */
	private String mPrePath;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mMailPrefs = UnifiedEmailPreferences.getInstance(getApplicationContext());
		setContentView(R.layout.attachment_root_path);
		mFolder = findViewById(R.id.folder);
		mPath = (TextView) findViewById(R.id.path);
		// Above N_MR1 the path row is shown but inert, with recolored text, so the directory
		// cannot be changed from here; otherwise taps go to mDefaultPathListener.
		if(Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1){
			findViewById(R.id.root_path_item).setOnClickListener(null);
			findViewById(R.id.root_path_item).setClickable(false);
			((TextView) findViewById(R.id.path)).setTextColor(getResources().getColor(R.color.content_color));
		}else{
			findViewById(R.id.root_path_item).setOnClickListener(mDefaultPathListener);
		}
		
		initActionBar();
		// init runs after setContentView so mPath is already bound when the stored path is written
		// into it.
		init();
	}
	
	private View.OnClickListener mDefaultPathListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // 不支持 SAF 时使用自带的文件选择器
            if (FileUtils2.isSafSupported()) {
                Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
                startActivityForResult(intent, RC_SELECT_SAF_DIRECTORY);
            } else {
                MailStatistics.logEvent("WPSMAIL_GS13");
                if (!PermissionUtil.hasPermissions(AttachmentLocation.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE})) {//检查是否已经获取到权限了
                    // The outcome arrives in onRequestPermissionsResult under code 102, which
                    // opens the file manager only when every result is granted.
                    ActivityCompat.requestPermissions(AttachmentLocation.this, new String[]{}, 102);
                } else {
                    startFileManagerActivity();
                }
            }
        }
    };

    private void startFileManagerActivity() {
        Intent intent = new Intent(AttachmentLocation.this ,FileManager.class);
        intent.putExtra("loaderId", 1);
        intent.putExtra("", true);
        startActivityForResult(intent, RC_CHAGE_DIR);
    }
	
	private void init(){
		if(mMailPrefs != null){
			// The shown path comes from FileUtils2; the preferences check only guards that the
			// preferences object was obtained.
			mPrePath = FileUtils2.getAttachmentPath(this);
			mPath.setText(mPrePath);
		}
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (SwipeBackHelper.handleSwipeBack(this, ev)) {
			return true;
		}

		return super.dispatchTouchEvent(ev);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		boolean setSuccess = false;
		switch (requestCode) {
		case RC_CHAGE_DIR:
			// A cancelled pick counts as success, so no toast appears; an OK result with null data
			// leaves setSuccess false and does show the error toast.
			if(resultCode == RESULT_OK){
				if(data != null){
					String filePath = data.getStringExtra("");
					if(TextUtils.isEmpty(filePath)) {
						// An empty returned path exits here, before the toast check and before
						// super.onActivityResult.
						return;
					}
					File roolPath = new File(filePath);
					// 判断文件夹是否存在以及是否可写
					if (!roolPath.exists() || !roolPath.isDirectory() ||!roolPath.canWrite()) {
						setSuccess = false;
					} else {
						mPath.setText(filePath);
						// The toast depends on what the preferences store reports, even though the
						// label already shows the new path.
						setSuccess = mMailPrefs.setAttachmentRoot(filePath);
						// The statistics event fires only when the path differs from the last one
						// seen, and mPrePath then moves forward, so picking the same folder twice
						// logs once.
						if(!TextUtils.equals(mPrePath, filePath)){
							MailStatistics.logEvent("WPSMAIL_GS14");
							mPrePath = filePath;
						}
					}
				}
			} else {
				setSuccess = true;
			}
			if(!setSuccess){
				ToastUtils.showToast(this, R.string.attachment_dir_error);
			}
			break;
		case RC_SELECT_SAF_DIRECTORY:
			if(resultCode == RESULT_OK && data != null){
				Uri treeUri = data.getData();
				// The tree URI is turned into a document URI for the tree's root so it can both be
				// resolved to a file path and be queried for its type and flags.
				Uri docUri = DocumentsContract.buildDocumentUriUsingTree(treeUri,
						DocumentsContract.getTreeDocumentId(treeUri));
				// resolve real path from tree URI
				String path = FileUtils2.getPathFromUri(this, docUri);
				if (!TextUtils.isEmpty(path) && isDirectoryAvaliable(docUri)) {
					mPath.setText(path);
					setSuccess = mMailPrefs.setAttachmentRoot(path);
					if(!TextUtils.equals(mPrePath, path)){
						MailStatistics.logEvent("WPSMAIL_GS14");
						mPrePath = path;
					}
				}
            } else {
				// Unlike the file-manager branch, any non-OK result or missing data here counts as
				// success, so no toast is shown.
				setSuccess = true;
			}
			if(!setSuccess){
				ToastUtils.showToast(this, R.string.attachment_dir_error);
			}
			break;
		default:
			break;
		}
		
		// Every request code reaches the base class, except when the early return above is taken.
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@TargetApi(Build.VERSION_CODES.KITKAT)
    private boolean isDirectoryAvaliable(Uri documentUri) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            String documentSupportType = null;
            int flags = 0;
            Cursor cursor =
                    getContentResolver().query(
                            documentUri, new String[]{
                                    DocumentsContract.Document.COLUMN_MIME_TYPE,
                                    DocumentsContract.Document.COLUMN_FLAGS
                            }, null, null, null);
            try {
                // Only the first row is read; with no row the type stays null and the method
                // returns false.
                if (cursor.moveToNext()) {
                    documentSupportType = cursor.getString(0);
                    flags = cursor.getInt(1);
                }
            } finally {
                MoreCloseables.closeQuietly(cursor);
            }

            // Only a directory in which its provider lets new files be created counts as available
            if (documentSupportType == null ||
                    (flags & DocumentsContract.Document.FLAG_DIR_SUPPORTS_CREATE) == 0 ||
                    !documentSupportType.equals(DocumentsContract.Document.MIME_TYPE_DIR))
                return false;
            return true;

        }
        // Below KitKat the document provider API is not used, so no directory counts as available.
        return false;
    }
	
	private void initActionBar() {
		ToolbarHelper.inflateToolbarView(this, new TitleBarListener() {
			@Override
			public void onBackBtnClick() {
				onBackPressed();
			}

			@Override
			public void setTitle(TextView titleTextView) {
				titleTextView.setText(R.string.attachment_location);
			}

			@Override
			public void setDoneBtn(View pDoneView) {

			}

			@Override
			public void onDoneClick() {

			}
		}, true, false, R.layout.actionbar_view_4_set_up_basics);

	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		switch (requestCode) {
			// Code 102 matches the request made from mDefaultPathListener; other codes go to the
			// base class.
			case 102:
				if (PermissionUtil.allGranted(grantResults)) {
					startFileManagerActivity();
				} else {
					ToastUtils.showToast(getBaseContext(), R.string.open_write_or_read_external_storage_permission);
				}
				break;
			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}
}
