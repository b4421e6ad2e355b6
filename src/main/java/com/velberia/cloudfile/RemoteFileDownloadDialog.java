/*
 * Shows a confirmation dialog before downloading one cloud file or a batch of them. A static
 * factory stores the chosen file or file list in the fragment's arguments. It keeps the client,
 * plus the progress listener for the single case, in static fields. When the dialog is built,
 * whichever argument is present picks the branch. The positive button then hands the stored client
 * and files to RemoteClientManager, and both buttons dismiss the dialog.
 */
package com.velberia.cloudfile;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.android.emailcommon.provider.CloudFile;
import com.velberia.email.R;
import com.velberia.filemanager.remote.RemoteClientManager;
import com.velberia.filemanager.remote.common.Client;
import com.velberia.filemanager.remote.common.RemoteProgressListener;
import com.velberia.mail.compose.view.AnswerDialog;
import com.velberia.mail.utils.AttachmentUtils;

import java.util.ArrayList;

public class RemoteFileDownloadDialog extends DialogFragment {
    public static final String TAG = "RemoteFileDownloadDialog";

    private static final String REMOTE_FILE_CONTENT = "remote_file";
    private static final String REMOTE_FILES = "remote_files";
    /**
     * Static, so these are shared by every instance and hold whatever the most recent factory call
     * stored; they are not part of the arguments Bundle.
     */
    private static Client mClient;
    private static RemoteProgressListener mListener;
    private ArrayList<CloudFile> mMultiFiles;
    private CloudFile mFileContent;

    public RemoteFileDownloadDialog() {
    }

    public static RemoteFileDownloadDialog singleFileInstance(CloudFile file, Client client,
            RemoteProgressListener listener) {
        mClient = client;
        mListener = listener;
        RemoteFileDownloadDialog frag = new RemoteFileDownloadDialog();
        Bundle args = new Bundle(2);
        args.putParcelable(REMOTE_FILE_CONTENT, file);
        frag.setArguments(args);
        return frag;
    }

    /**
     * Leaves mListener untouched, so it still holds any listener from an earlier single-file call;
     * the batch branch never reads it.
     */
    public static RemoteFileDownloadDialog multiFileInstance(ArrayList<CloudFile> files,
            Client client) {
        mClient = client;
        RemoteFileDownloadDialog frag = new RemoteFileDownloadDialog();
        Bundle args = new Bundle(2);
        args.putParcelableArrayList(REMOTE_FILES, files);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Context context = getActivity();
        Bundle args = getArguments();
        // Each factory puts only one of the two keys, so exactly one of these reads is non-null
        // for a factory-built dialog.
        mFileContent = (CloudFile) args.getParcelable(REMOTE_FILE_CONTENT);
        mMultiFiles = args.getParcelableArrayList(REMOTE_FILES);
        AnswerDialog ad;
        if (mFileContent == null && mMultiFiles != null) {
            ad = new AnswerDialog(context);
            ad.show();
            ad.setTitleText(R.string.prompt_title);
            ad.setMessageText(getResources().getString(
                    R.string.downlaod_nonWifi_confirm_message));
            ad.setPositiveButton(R.string.dialog_positive_text_wpsoffice_down,
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Downloads the whole list with the stored client; the activity
                            // context was captured when the dialog was created.
                            RemoteClientManager.downloadRemoteFilesInBatch(mClient, mMultiFiles,
                                    context);
                            dismiss();
                        }
                    });
            ad.setNegativeButton(R.string.dialog_negativie_text_wpsoffice_down,
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dismiss();
                        }
                    });
        } else if (mFileContent != null && mMultiFiles == null) {
            ad = new AnswerDialog(context);
            ad.show();
            ad.setTitleText(R.string.prompt_title);
            ad.setMessageText(getResources()
                    .getString(R.string.downlaod_nonWifi_confirm_message));
            ad.setPositiveButton(R.string.dialog_positive_text_wpsoffice_down,
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Passes the listener stored by singleFileInstance along with the
                            // single file and the captured context.
                            RemoteClientManager.downLoadRemoteFile(mClient, context,
                                    mFileContent, mListener);
                            dismiss();
                        }
                    });
            ad.setNegativeButton(R.string.dialog_negativie_text_wpsoffice_down,
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dismiss();
                        }
                    });

        } else {
            // When both or neither argument is set, this returns a dialog with no title, message
            // or buttons, and it is not shown here.
            ad = new AnswerDialog(context);
        }

        return ad;
    }

    /**
     * Adds up mSize across the list and formats the total; a null or empty list gives zero, and
     * sizes 1024 and 2048 are summed to 3072 before formatting.
     */
    private String getRemoteFilesSize(Context context, ArrayList<CloudFile> files) {
        long totalSize = 0;
        if (files != null && !files.isEmpty()) {
            for (CloudFile file : files) {
                totalSize += file.mSize;
            }
        }
        return AttachmentUtils.convertToHumanReadableSize(context, totalSize);
    }
}
