/*
 * Shows a fixed explanatory image and lets the user save that same picture as a PNG by
 * long-pressing it. The long press opens a one-item dialog. Choosing the item records a statistics
 * event and then runs a SaveImage task on a shared background executor. That task decodes the
 * drawable, calls saveBitmap to write it into the attachment default directory, and shows the
 * returned message as a toast. When the host is FeedbackHomeActivity and storage write permission
 * is missing, the save is deferred. Permission is requested under code 101, and a callback
 * registered on the activity starts the save only if every result is granted.
 */
package com.velberia.feedback;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.velberia.email.R;
import com.velberia.email.permissons.PermissionCallback;
import com.velberia.email.permissons.PermissionUtil;
import com.velberia.email.statistics.KingsoftAgent;
import com.velberia.emailcommon.utility.AttachmentUtilities;
import com.velberia.emailcommon.utility.Utility;
import com.velberia.mail.utils.CustomThreadPoolFactory;
import com.velberia.promotion.PromotionUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AttentionFragment extends Fragment{

	/**
	 * Static, so saves started from any instance of this fragment queue up and run one after
	 * another on a single named worker thread.
	 */
	private static final ExecutorService sSaveExecutor = Executors.newSingleThreadExecutor(
			new CustomThreadPoolFactory("DownloadQRCodeTask"));

	@Override
	public String toString() {
		return super.toString();
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.feedback_attention, container, false);
		ImageView img = (ImageView)view.findViewById(R.id.attention_explain);
		img.setImageResource(R.drawable.attention_explain);
		// The listener returns true, so the long press is consumed and does not also trigger a
		// normal click.
		img.setOnLongClickListener(new View.OnLongClickListener() {			
			@Override
			public boolean onLongClick(View v) {
				AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
				.setItems(new String[]{getActivity().getResources().getString(R.string.save_picture)},new DialogInterface.OnClickListener() {							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								KingsoftAgent.onEventHappened("WPSMAIL_F14");
								// Only a FeedbackHomeActivity host gets the permission check; any
								// other host goes straight to the save below.
								if(getActivity() instanceof FeedbackHomeActivity){
									final FeedbackHomeActivity activity = (FeedbackHomeActivity) getActivity();
									if(!PermissionUtil.hasPermission(activity,Manifest.permission.WRITE_EXTERNAL_STORAGE)){
										// The request code 101 must match the one checked in the
										// callback, or the result is ignored.
										ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 101);
										// Save once the storage permission has been granted
										activity.setPermissionCallback(new PermissionCallback() {
											@Override
											public void onPermissionResult(int requestCode, String[] permissions,int[] grantResults) {
												if(requestCode == 101){
													if(PermissionUtil.allGranted(grantResults)) {
														SaveImage mSaveImage = new SaveImage();
														mSaveImage.executeOnExecutor(sSaveExecutor);
													}else{
														Utility.showToast(getActivity(),
																R.string.open_write_or_read_external_storage_permission);
													}
												}
											}
										});
										// Returning here stops an immediate save, so with
										// permission missing the save can only start from the
										// callback.
										return;
									}
								}
								// Every save runs on one shared single-thread executor.
								SaveImage mSaveImage = new SaveImage();
								mSaveImage.executeOnExecutor(sSaveExecutor);
							}
						}).create();
				alertDialog.show();
				return true;
			}
		});
		return view;
	}
    
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	/**
	 * Returns a user-facing message rather than throwing. An existing file is left untouched and
	 * reported as already existing. A write failure yields the failure text with the exception's
	 * localized message appended. For example, filename "code" targets code.png in the attachment
	 * directory.
	 */
	public String saveBitmap(String filename,Bitmap bitmap) {
		String resultStr;
		File file = new File(AttachmentUtilities.getAttachmentDefaultDirectory(),filename + ".png");
		if(file.exists()) {
			resultStr = getActivity().getResources().getString(R.string.save_picture_exist);
		} else {
			try {
				FileOutputStream fileOutputStream = new FileOutputStream(file);
				// PNG is lossless, so the quality argument of 100 has no effect on the output.
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);	
				fileOutputStream.flush();
				fileOutputStream.close();
				// The media scan runs only after the stream is flushed and closed, so the scanned
				// file is complete.
				PromotionUtils.scanMediaFile(file.getAbsolutePath());
				resultStr = getActivity().getResources().getString(R.string.save_picture_success,file.getAbsolutePath());
			} catch (IOException e) {
				resultStr = getActivity().getResources().getString(R.string.save_picture_failed) + e.getLocalizedMessage();
				e.printStackTrace();
			}
		}
		return resultStr; 
	}
	
	/**
	 * The String parameters are ignored; every run saves the same drawable under the same
	 * resource-defined name.
	 */
	private class SaveImage extends AsyncTask<String, Void, String> {
		
		@Override
		protected String doInBackground(String... param) {
			// Decodes the drawable afresh from resources instead of reading it back from the
			// ImageView.
			Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.attention_explain);	
			String content =  getActivity().getResources().getString(R.string.qr_code_name);
			String result = saveBitmap(content, bitmap);
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			// Runs on the main thread, so the toast can be shown directly with whichever message
			// saveBitmap produced.
			Utility.showToast(getActivity(), result);
		}
	}
}
