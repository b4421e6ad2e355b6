/*
 * Keeps the set of cloud files the user has selected and runs actions on it for the host
 * AbstractCloudActivity: attaching to a new mail, sharing, deleting, downloading and opening.
 * Selection methods change selectedFiles in place. The action methods copy it into a list first,
 * and sharing and deleting hand that copy to a background thread. Worker threads reach the UI
 * through handler: message 0 makes the activity refresh its data, message 1 closes the sharing
 * dialog. Sharing, deleting, attaching and downloading the selection stop when
 * MailUtils.checkNetworkToast returns true.
 */
package com.velberia.cloudfile;

import android.app.FragmentTransaction;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;

import com.android.emailcommon.provider.CloudFile;
import com.velberia.email.EmailApplication;
import com.velberia.email.EmailConnectivityManager;
import com.velberia.email.R;
import com.velberia.email.accountsetup.AccountSetupController;
import com.velberia.email.logger.LogUtils;
import com.velberia.email.mail.attachment.utils.AttachmentUtils;
import com.velberia.email.permissons.PermissionCallback;
import com.velberia.email.permissons.PermissionUtil;
import com.velberia.email.provider.MailUtils;
import com.velberia.email.statistics.MailStatistics;
import com.velberia.email.ui.dialog2.CustomProgressDialog;
import com.velberia.email.ui.dialog2.EditDialog;
import com.velberia.email.ui.dialog3.CloudFileDownloadDialog;
import com.velberia.emailcommon.utility.FileUtils2;
import com.velberia.emailcommon.utility.ToastUtils;
import com.velberia.filemanager.CloudFileException;
import com.velberia.filemanager.FileManager;
import com.velberia.filemanager.cloud.FileManagerUtils;
import com.velberia.filemanager.cloud.model.CloudClientType;
import com.velberia.filemanager.cloud.model.FileOperationCallback;
import com.velberia.filemanager.remote.RemoteClientManager;
import com.velberia.filemanager.remote.common.Client;
import com.velberia.filemanager.remote.common.RemoteProgressListener;
import com.velberia.mail.browse.EmlViewerActivity;
import com.velberia.mail.compose.util.ComposeOpenUtils;
import com.velberia.mail.providers.Account;
import com.velberia.mail.providers.MailAppProvider;
import com.velberia.mail.utils.AttachmentTypes;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.HashSet;
import java.util.Set;

/**
 * 
 * Cloud controller, manage attached cloudfiles, select, share, delete, etc.
 */
public class CloudController {

	private AbstractCloudActivity activity;
	/**
	 * Stored by setMode and returned by getMode; nothing else here reads it.
	 */
	private int mode = 257;
	/**
	 * Current selection. As a HashSet it keeps a file selected twice only once, with sameness
	 * decided by CloudFile's equals and hashCode; directories never enter it.
	 */
	private Set<CloudFile> selectedFiles = new HashSet<CloudFile>();

	/**
	 * The single progress dialog shown while sharing; null when none is shown.
	 */
	private CustomProgressDialog sharingDialog;
	/**
	 * Built without a Looper argument, so it handles messages on the thread that created the
	 * controller; worker threads send it messages instead of touching the UI themselves.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				CloudController.this.activity.notifyDataSetChanged();
			} else if (msg.what == 1) {
				// Message 1 closes the sharing dialog of the activity's controller.
				CloudController.this.activity.getController().dismissSharingDialog();
				return;
			}
		}
	};

	/**
	 * Failures of the latest delete run; reset to 0 before the worker starts and then counted up
	 * only by that worker.
	 */
	private int failCount;

	/**
	 * With null, only an error is logged and activity stays null; every later method uses
	 * activity.
	 */
	public CloudController(AbstractCloudActivity activity) {
		if (activity == null) {
			LogUtils.e("CloudController", "CloudActivity is not allowed null!", new Object[0]);
		} else {
			this.activity = activity;
		}
	}

	public void refreshTitles() {
		this.activity.updateCABTitles();
	}

	public void shareSelectedFiles() {
		// Nothing happens with an empty selection or when checkNetworkToast returns true.
		if (this.selectedFiles.size() != 0 && !MailUtils.checkNetworkToast(this.activity)) {
	    	if(!ToastUtils.isDropboxEnabled(EmailApplication.getInstance())){
	    		// The statistics event is logged only when Dropbox isn't enabled; the events in
	    		// attach, delete and open follow the same rule.
	    		MailStatistics.logEvent("WPSMAIL_CA41");
	    	}
	        // A copy, so selection changes made after this point don't alter the files being
	        // uploaded.
	        ArrayList<CloudFile> files = getSelectedList();
	        if(files.size()!=0){
	        	final ArrayList<CloudFile> finalFiles = files;
	        	if (activity.getController()!=null) {
					// The dialog is shown on the calling thread before the upload thread starts;
					// the upload itself runs off the UI thread.
					activity.getController().showSharingDialog();
					}
        	new Thread(new Runnable() {
				@Override
				public void run() {
		        com.velberia.cloudfile.wps.CloudFileHelper.getInstance().uploadFiles(finalFiles);
			}
			},"cloudShareSelectedCloudfiles").start();
	        }
		}
	}

	/**
	 * Copies the set into a new list in the set's iteration order, which a HashSet leaves
	 * unspecified.
	 */
	private ArrayList<CloudFile> getSelectedList() {
		ArrayList<CloudFile> selectList = new ArrayList<CloudFile>();
		for (CloudFile cf : selectedFiles) {
			selectList.add(cf);
		}
		return selectList;
	}

	/**
	 * Attach cloud files without sync them
	 */
	public void attachFiles(ArrayList<CloudFile> cloudFiles) {
		// Null or empty input only shows a toast.
		if (cloudFiles == null || cloudFiles.size() == 0) {
			LogUtils.w("CloudController", "no attachment!");
			ToastUtils.showToast(activity,
					R.string.select_no_file);
		} else {
			if(!ToastUtils.isDropboxEnabled(EmailApplication.getInstance())){
		    	MailStatistics.logEvent("WPSMAIL_CA3F");
		    }
			Account account = MailAppProvider.getLastViewedAccount();
			if (account == null) {
				LogUtils.w("CloudController", "Invalid account");
				// Without a last viewed account the account setup starts instead of compose, and
				// the files are not passed on.
				AccountSetupController.startSetupForResultWithFlag(activity, -1, true);
			} else {
				ComposeOpenUtils.startComposeWithCloudFiles(activity, account, cloudFiles);
			}
		}
	}

	public void attachSelectedFiles() {
		if (MailUtils.checkNetworkToast(this.activity)) {
			return;
		}
		ArrayList<CloudFile> selectList = getSelectedList();
		// An empty selection does nothing, so unlike a direct attachFiles call no toast is shown.
		if (selectList.size() != 0) {
			attachFiles(selectList);
		}
	}

	public void selectFile(CloudFile cloudFile) {
		if(!cloudFile.mIsDir){
			selectedFiles.add(cloudFile);
		}
	}

	public void toggleFileAndNotify(CloudFile cloudFile) {
		if(!cloudFile.mIsDir){
			if (selectedFiles.contains(cloudFile)) {
				selectedFiles.remove(cloudFile);
				// Only a FileManager host hears the change, through onRemoteFileDelete or
				// onRemoteFileAdd.
				if (activity instanceof FileManager) {
					activity.onRemoteFileDelete(cloudFile);
				}
			} else {
				selectedFiles.add(cloudFile);
				if (activity instanceof FileManager) {
					activity.onRemoteFileAdd(cloudFile);
				}
			}
		}
	}

	public Set<CloudFile> getSelectedFiles() {
		// The live set, not a copy: changes made by the caller change the selection.
		return selectedFiles;
	}

	public void hideSharingDialog() {
		dismissSharingDialog();
	}

	public void onStop() {}

	public void toggleFile(CloudFile cloudFile) {
		if(!cloudFile.mIsDir){
			// remove returns false when the file wasn't selected, so it is then added; a selected
			// file is removed. Unlike toggleFileAndNotify, the host is not told.
			if (!selectedFiles.remove(cloudFile)) {
				selectedFiles.add(cloudFile);
			}
		}
	}

	public int getSelectedCount() {
		return selectedFiles.size();
	}

	public void clearSelection() {
		selectedFiles.clear();
	}

	public boolean isSelected(CloudFile cloudFile) {
		return selectedFiles.contains(cloudFile);
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public int getMode() {
		return mode;
	}

	public void deleteSelectedFiles() {
	    if(selectedFiles.size()!=0){
		if(!ToastUtils.isDropboxEnabled(EmailApplication.getInstance())){
	    	MailStatistics.logEvent("WPSMAIL_CA3E");
	    }
		if(!MailUtils.checkNetworkToast(this.activity)){
	         // Snapshot of the selection, so the worker doesn't iterate the set while the UI
	         // changes it; the selection itself is not cleared here.
	         final ArrayList<CloudFile> files = new ArrayList<CloudFile>();
	         files.addAll(selectedFiles);
	         failCount = 0;
	         new Thread(new Runnable() {
	                @Override
	                public void run() {
	                        for (CloudFile cloudFile : files) {
	                                try {
	                                        // A file with mFileId 0 is removed locally at once.
	                                        // Any other file first needs checkFileAvailable, which
	                                        // returns CloudFileManager.deleteFile's result, to be
	                                        // true; a false result or a CloudFileException adds
	                                        // one to failCount.
	                                        if(cloudFile.mFileId == 0 || CloudFileEngine.getInstance().checkFileAvailable(cloudFile)){
	                                                            CloudFileHelper.deleteCloudFile(cloudFile,activity);
	                                        }else{
	                                                failCount++;
	                                        }
	                                } catch (CloudFileException e) {
	                                        e.printStackTrace();
	                                        failCount++;
	                                }
	                        }
	                        if (failCount > 0) {
	                                // Example: three files where one throws leaves the other two
	                                // deleted locally and posts a toast reporting 1.
	                                ToastUtils.postToast(activity,activity.getResources().getString(R.string.wps_cloud_file_delete_failed, failCount));
	                        }
	                        // Sent even when every file failed, so the list still refreshes on the
	                        // handler's thread.
	                        handler.sendEmptyMessage(0);
	                }
	        }, "delete_file_from_cloud").start();
	                }
	        }
	                
	}
	

	/**
	 * Open the given cloud file with a matching activity or the viewer.
	 * 
	 * @param cloudFile
	 * @return 0 if succeed.
	 */
	public int openFile(CloudFile cloudFile) {
		int resultCode = SUCCESS;//open file succeed
		if(!ToastUtils.isDropboxEnabled(EmailApplication.getInstance())){
	    	MailStatistics.logEvent("WPSMAIL_CA16");
	    }
		// MIME type derived from the path; it chooses the branch below.
		String mimeType = FileUtils2.getMimeType(cloudFile.mPath, null);

		/**
		 * eml files
		 */
		if (AttachmentTypes.isEmailMimeType(mimeType)) {
			// Mail files open in EmlViewerActivity with the last viewed account's uri; without an
			// account only a toast shows and NO_ACCOUNT is returned.
			Account account = MailAppProvider.getLastViewedAccount();
			if (account == null) {
				ToastUtils.showToast(activity, R.string.empty_account_tip);
				resultCode = NO_ACCOUNT;
			} else {
				File file = new File(cloudFile.mPath);
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setClass(activity, EmlViewerActivity.class);
				i.putExtra("extra_account_uri", account.uri);
				i.setDataAndType(Uri.fromFile(file), mimeType);
				activity.startActivity(i);
			}
		} else {
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET
					| Intent.FLAG_GRANT_READ_URI_PERMISSION);
			com.velberia.mail.utils.MailUtils.setIntentDataAndType(i,
					Uri.fromFile(new File(cloudFile.mPath)), mimeType);
			// When the built-in viewer can show the file and isn't disabled, the file opens there
			// and SUCCESS returns at once, so the intent built above goes unused.
			if (FileUtils2.canOpenWithViewer(mimeType,cloudFile.mPath)) {
				if (!FileUtils2.isViewerDisabled()) {
					AttachmentUtils
							.openWithViewer(
									activity,
									Uri.fromFile(new File(cloudFile.mPath)),
									cloudFile.mMimeType);
					return resultCode;
				}
				i.setPackage("");
			}
			try {
				// No app for the intent raises ActivityNotFoundException, turned into a toast and
				// NO_APPLICATION_FOUND.
				activity.startActivity(i);
			} catch (ActivityNotFoundException e) {
				ToastUtils.showToast(activity, R.string.no_application_found);
				resultCode = NO_APPLICATION_FOUND;
			}
		}

		return resultCode;
	}

	public void showDownloadConfirmDialog(final CloudFile file) {
		final EditDialog customDialog = new EditDialog.SimpleDialogBuilder(
				activity, R.style.CustomDialog).setTitle(R.string.send_att_title)
				.setMessage(activity.getString(R.string.download_cancel_confirm_title))
				.setOkText(R.string.downlaod_cancel_confirm_download)
				.setCancelText(R.string.downlaod_cancel_continue_download)
				.create();
		customDialog.show();
		// OK closes the dialog and saves the file locally.
		customDialog.setOkClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				customDialog.dismiss();
				FileManagerUtils.saveToLocal(file, activity);
			}
		});
		customDialog.setCancelClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (activity != null) {
					if (activity instanceof AbstractCloudActivity) {
						AbstractCloudActivity attActivity = activity;
						String[] permissions = new String[] { "android.permission.WRITE_EXTERNAL_STORAGE" };
						// The cancel button always requests write storage with request code 101; a
						// save waits on the callback only when the permission isn't already held.
						ActivityCompat.requestPermissions(
								attActivity, permissions,
								101);
						if (!PermissionUtil.hasPermission(activity,
							"android.permission.WRITE_EXTERNAL_STORAGE")) {
							// The callback saves the file when every result is granted; otherwise
							// it shows a toast through the application context.
							attActivity
									.setPermissionCallback(new PermissionCallback() {
										@Override
										public void onPermissionResult(
												int requestCode,
												String[] permissions,
												int[] grantResults) {
											if (PermissionUtil
													.allGranted(grantResults)) {
												FileManagerUtils.saveToLocal(file,activity);
											} else {
												ToastUtils
														.showToast(EmailApplication
																.getInstance()
																.getBaseContext(),
																R.string.open_write_or_read_external_storage_permission);
											}
										}
									});
							customDialog.dismiss();
						} else {
							// With the permission already held, the dialog only closes and nothing
							// is saved.
							customDialog.dismiss();
						}
					}
				}
			}
		});
	}

	/**
	 * Return values of openFile.
	 */
	private static final int SUCCESS = 0x0000;//open file succeed;
	private static final int NO_APPLICATION_FOUND = 0x0001;
	private static final int NO_ACCOUNT = 0x0003;

	public void downloadFile(CloudFile cloudFile, FileOperationCallback callback) {
		int type = EmailConnectivityManager.getActiveNetworkType(activity);
		// On Wi-Fi the file downloads at once through the WPS client.
		if(type==ConnectivityManager.TYPE_WIFI){
			FileManagerUtils.downloadFile(CloudClientType.WPS, activity, cloudFile, callback);
		}else if(type==-1){
			AttachmentUtils.getThumbnailDir(activity);
		}else{
			// Any type other than Wi-Fi and -1 adds a CloudFileDownloadDialog carrying the file,
			// the WPS client and the callback. commitAllowingStateLoss lets the commit go through
			// even after the activity saved its state.
			CloudFileDownloadDialog fragment = CloudFileDownloadDialog.newInstance(cloudFile, CloudClientType.WPS, callback);
			FragmentTransaction fragmentTransaction = activity.getFragmentManager().beginTransaction();
			fragmentTransaction.add(fragment, "FileDownloadDialogFragment");
			fragmentTransaction.commitAllowingStateLoss();
		}
	}

	public void showSharingDialog() {
		// Closing the old dialog first keeps one sharing dialog open at most, since the field
		// holds only one reference.
		dismissSharingDialog();
		sharingDialog = CustomProgressDialog.showDialog(activity,activity.getString(R.string.sharing), activity.getString(R.string.acquire_share_url),false, true);
	}

	public void dismissSharingDialog() {
		if (sharingDialog != null) {
			sharingDialog.dismiss();
			// Cleared so a second dismiss does nothing.
			this.sharingDialog = null;
		}
	}

	/**
	 * Brings one cloud file to the device; the listener hears the transfer.
	 */
	public void downloadSingleFile(CloudFile cloudFile, RemoteProgressListener listener) {
		// Dropbox files go to the Dropbox client, all others to WPS.
		RemoteClientManager.downLoadRemoteFile(cloudFile.isDropboxCloud() ? Client.DROPBOX : Client.WPS, activity,
				cloudFile, listener);
	}

	public void downloadSeletedCloudFiles() {
		if (!MailUtils.checkNetworkToast(this.activity)) {
			for (CloudFile cloudFile : getSelectedList()) {
				// Each selected file starts its own download with no listener, so progress is not
				// reported here.
				downloadSingleFile(cloudFile, null);
			}
		}
	}

	/**
	 * The pages of the cloud screen: the cloud files, the archive and the cloud accounts.
	 */
	public static class ViewAdapter extends FragmentPagerAdapter {
		/**
		 * Pages in order; getItem indexes this list by position, and before initData the count is
		 * 0.
		 */
		private final List<Fragment> fragments = new ArrayList<Fragment>();

		public ViewAdapter(FragmentManager fm) {
			super(fm);
		}

		public void initData(List<? extends Fragment> list) {
			// Replaces all pages, then tells the pager the data changed.
			fragments.clear();
			fragments.addAll(list);
			notifyDataSetChanged();
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}
	}
}
