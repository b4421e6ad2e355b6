/*
 * Shows a single explanatory image and lets the user save it to storage. A long press on the image
 * opens a one-item dialog; picking the item logs an analytics event and runs SaveImage on its own
 * background thread. SaveImage decodes the same drawable, writes it with saveBitmap as a PNG named
 * by the qr_code_name string under the attachment default directory, and toasts the returned
 * message on the UI thread.
 */
package com.velberia.email.feedback;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.velberia.email.R;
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

public class AttentionFragment extends Fragment {

    /**
     * Runs the decode and file write off the UI thread. Its parameters are unused, and its result
     * is the user-facing message built by saveBitmap.
     */
    private class SaveImage extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            // Decodes the drawable resource again rather than reading it from the ImageView, so a
            // full bitmap is written regardless of how the view scaled it.
            Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.attention_explain);
            String name = getActivity().getResources().getString(R.string.qr_code_name);
            String result = saveBitmap(name, bmp);
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            // onPostExecute runs on the UI thread, so the toast is shown there with whichever
            // success, exists or failure message saveBitmap chose.
            Utility.showToast(getActivity(), result);
        }
    }

    public AttentionFragment() {
    }

    @Override
    public String toString() {
        return super.toString();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager inserts the returned view into the
        // container itself.
        View explainFragmentView = inflater.inflate(R.layout.feedback_attention, container, false);
        ImageView attention = (ImageView) explainFragmentView.findViewById(R.id.attention_explain);
        attention.setImageResource(R.drawable.attention_explain);
        // Returning true consumes the long press, so no other long-click handling runs after the
        // dialog opens.
        attention.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                AlertDialog dialog = new AlertDialog.Builder(getActivity())
                        .setItems(
                                new String[] { getActivity().getResources().getString(
                                        R.string.save_picture) },
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        KingsoftAgent.onEventHappened("WPSMAIL_F14");
                                        SaveImage savePicture = new SaveImage();
                                        // Each choice gets a fresh single-thread executor.
                                        // shutdown right after submitting lets the queued task
                                        // finish and then ends the thread, so no threads
                                        // accumulate across saves.
                                        ExecutorService executor = Executors
                                                .newSingleThreadExecutor(new CustomThreadPoolFactory(
                                                        "DownloadQRCodeTask"));
                                        savePicture.executeOnExecutor(executor, new String[0]);
                                        executor.shutdown();
                                    }

                                }).create();
                dialog.show();
                return true;
            }

        });
        return explainFragmentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

	/**
	 * Returns a message string rather than throwing, so the caller only has to display it.
	 */
	public String saveBitmap(String name, Bitmap bmp) {
		String result = "";
		File file = new File(AttachmentUtilities.getAttachmentDefaultDirectory(), name + ".png");
		// An existing file is never overwritten; saving twice returns the save_picture_exist
		// message on the second attempt.
		if (file.exists()) {// file already exists
			result = getActivity().getResources().getString(
					R.string.save_picture_exist);
			return result;
		}
		FileOutputStream fOut = null;
		try {
			fOut = new FileOutputStream(file);
			// PNG is lossless, so the quality value of 100 is ignored by the compressor.
			bmp.compress(Bitmap.CompressFormat.PNG, 100, fOut);
			fOut.flush();
			fOut.close();
			// The stream is flushed and closed first, so the complete PNG is on disk before its
			// absolute path is handed to scanMediaFile.
			PromotionUtils.scanMediaFile(file.getAbsolutePath());
			result = getActivity().getResources().getString(
					R.string.save_picture_success, file.getAbsolutePath());
		} catch (IOException e) {
			// The failure text is the save_picture_failed string followed directly by the
			// exception's localized message.
			result = getActivity().getResources()
					.getString(R.string.save_picture_failed)
					+ e.getLocalizedMessage();
			e.printStackTrace();
		} finally {
			// Closes the stream when an exception skipped the close in the try block; a second
			// close error is discarded.
			if (fOut != null) {
				try {
					fOut.close();
				} catch (IOException ignored) {
				}
			}
		}
		return result;
	}

}
