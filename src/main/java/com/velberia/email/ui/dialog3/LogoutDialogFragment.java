/*
 * Asks the user to confirm logging out of a cloud storage client. The wording depends on the
 * client type and on whether a download is running. The client type arrives as an ordinal in the
 * arguments. Confirming logs an event, resets and closes the remote client, deletes the stored
 * Dropbox files and finishes the activity; cancelling only logs an event and dismisses. A nested
 * fragment shows a progress view without a title, on a transparent window that does not dim what
 * lies behind it.
 */
package com.velberia.email.ui.dialog3;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.velberia.cloudfile.CloudFileHelper;
import com.velberia.email.R;
import com.velberia.email.statistics.MailStatistics;
import com.velberia.email.ui.dialog2.EditDialog;
import com.velberia.filemanager.cloud.model.CloudClientType;
import com.velberia.filemanager.remote.RemoteClient;
import com.velberia.filemanager.remote.RemoteClientFactory;

public class LogoutDialogFragment extends DialogFragment {

	private CloudClientType cloudType;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Activity a = getActivity();
		Bundle b = getArguments();
		int type=b.getInt("remote_client");
		boolean hasDownloading = b.getBoolean("has_downloading_task");
		// remote_client must be a valid ordinal of CloudClientType. A missing key gives 0, the
		// first constant, and a value of 3 picks the fourth constant.
		cloudType=CloudClientType.values()[type];
		EditDialog.SimpleDialogBuilder builder =new EditDialog.SimpleDialogBuilder(a);
		builder.setTitle(R.string.prompt_title);
		// The name returned by cloudName fills the format argument of whichever message is chosen.
		String tip =getResources().getString(hasDownloading?R.string.logout_downloading:R.string.remote_client_logout_prompt, cloudName(cloudType));
		builder.setMessage(tip);
		final EditDialog d =builder.create();
		d.show();
		d.setOkButton(R.string.logout, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MailStatistics.logEvent("WPSMAIL_DROPBOX15");
				logoutCloud();
				dismiss();
			}
		});
		d.setCancelButton(R.string.cancel_action,new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MailStatistics.logEvent("WPSMAIL_DROPBOX16");
				dismiss();
			}
		});
		return d;
	}
	
	/**
	 * 退出登录
	 */
	private void logoutCloud(){
		Activity a = getActivity();
		// If the fragment is detached, or the client is missing or unavailable, nothing is reset
		// or deleted and the activity is not finished.
		if(a != null){
			RemoteClient remoteClient= RemoteClientFactory.create().getRemoteClient();
			//移除登录相关文件
			if(remoteClient!=null&&remoteClient.isAvailable()){
				remoteClient.reset();
				RemoteClientFactory.create().close();
				// Files are deleted by the DROPBOX type here, independent of cloudType.
				CloudFileHelper.deleteFilesByType(a, CloudClientType.DROPBOX);
				a.finish();
			}
		}
	}
	
	private String cloudName(CloudClientType cloudType){
		String cloudName = null;
		switch (cloudType) {
		case DROPBOX:
			cloudName = getResources().getString(R.string.dropboxcloud_logo_name);
			break;
		default:
			cloudName = getResources().getString(R.string.cloud_logo_name);
			break;
		}
		return cloudName;
	}

	public static class TransProgressDialogFragment extends DialogFragment {
		private View progressView;

		public static TransProgressDialogFragment newInstance() {
			TransProgressDialogFragment df=new TransProgressDialogFragment();
			return df;
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
			// A color value of 0 is fully transparent, so only the inflated layout is visible.
			getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
			progressView=inflater.inflate(R.layout.dialog_trans_progress, container);
			
			return progressView;
		}
		
		@Override
		public void onStart() {
			super.onStart();

		    Window window = getDialog().getWindow();
		    WindowManager.LayoutParams params = window.getAttributes();
		    // Set in onStart, when the dialog window is being shown, so the area behind the dialog
		    // is not dimmed.
		    params.dimAmount = 0;
		    window.setAttributes(params);
		}
	}

}
