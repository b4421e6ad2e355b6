package com.velberia.cloudfile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.android.emailcommon.provider.CloudFile;
import com.velberia.filemanager.CloudFileException;
import com.velberia.filemanager.cloud.model.CloudClientType;
import com.velberia.wpsaccount.cloud.CloudFileManager;
import com.velberia.wpsaccount.view.WPSLoginActivity;

import java.io.File;
import java.util.List;

/**
 * A helper class that deal with cloud file operations and short cut APIs
 * for the WPS login.
 */
public class CloudFileHelper {

	public interface FileListCallback {
		public void onFileListReady(List<CloudFile> cloudFiles);
	}

	public static void deleteFilesByType(final Context ctx,
			final CloudClientType type) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				if (ctx == null || type == null) {
					return;
				}
				ctx.getContentResolver().delete(CloudFile.CONTENT_URI,
						"client_type=?",
						new String[] { String.valueOf(type.ordinal()) });
			}
		}, "ClCleanCloudFileDatabase").start();
	}

	/**
	 * Start WPSloginactivity from fragment
	 * 
	 * @param context
	 * @param fragment
	 * @param requestCode
	 */
	public static void startLoginForResult(Context context,
			android.app.Fragment fragment, int requestCode) {
		Intent intent = new Intent(context, WPSLoginActivity.class);
		if (fragment != null) {
			fragment.startActivityForResult(intent, requestCode);
		} else {
			if (context instanceof Activity) {
				((Activity) context).startActivityForResult(intent,
						requestCode);
			}
		}
	}
	
	public static void startLoginWithDefault(Context context,
			android.app.Fragment fragment) {
		startLoginForResult(context, fragment,
				99);
	}

	/**
	 * Start WPSloginactivity from fragment
	 * 
	 * @param context
	 * @param fragment
	 */
	public static void startLoginWithDefault(Context context,
			android.support.v4.app.Fragment fragment) {
		Intent intent = new Intent(context, WPSLoginActivity.class);
		if (fragment != null) {
			fragment.startActivityForResult(intent, 99);
		} else {
			if (context instanceof Activity) {
				((Activity) context).startActivityForResult(intent,
						99);
			}
		}
	}

	/**
	 * Start wps login activity
	 * 
	 * @param context
	 */
	public static void startLoginActivity(Context context) {
		Intent intent = new Intent(context, WPSLoginActivity.class);
		if (context instanceof Activity) {
			((Activity) context).startActivityForResult(intent,
					99);
		}
	}

	/**
	 * Start wps login activity
	 * 
	 * @param context
	 */
	public static void startLoginForUpgrade(Context context) {
		Intent intent = new Intent(context, WPSLoginActivity.class);
		if (context instanceof Activity) {
			((Activity) context).startActivityForResult(intent,
					102);
		}
	}

	/**
	 * Start wps login activity
	 * 
	 * @param context
	 */
	public static void startLoginForSwitch(Context context) {
		Intent intent = new Intent(context, WPSLoginActivity.class);
		if (context instanceof Activity) {
			((Activity) context).startActivityForResult(intent,
					103);
		}
	}

	/**
	 * Start wps login activity
	 * 
	 * @param context
	 */
	public static void startLoginForRetry(Context context) {
		Intent intent = new Intent(context, WPSLoginActivity.class);
		if (context instanceof Activity) {
			((Activity) context).startActivityForResult(intent,
					100);
		}
	}

	/**
	 * Start wps login activity
	 * 
	 * @param context
	 */
	public static void startWpsLogin(Context context) {
		WPSLoginActivity.start(context);
	}

	/**
	 * Get url of a cloud file
	 * 
	 * @param cloudFile
	 * @return
	 * @throws CloudFileException
	 */
	public static String getCloudFileUrl(CloudFile cloudFile)
			throws CloudFileException {
		return CloudFileManager.getInstance().getDownloadUrl(cloudFile.mFileId);
	}

	/**
	 * Delete local file ,and delete database file
	 */
	public static void deleteCloudFile(final CloudFile cloudFile,Context activity){
		if ( null != cloudFile ) {
			if ( cloudFile.mPath != null ) {
	            File file = new File(cloudFile.mPath);
	            if (file.exists()) {
	            	file.delete();
	            }
	            
			}
			activity.getContentResolver().delete(
					CloudFile.CONTENT_URI,
					"_id=?",
	                new String[] { String.valueOf(cloudFile.mId) });
		}

	}
}
