/*
 * Asks the user to confirm a download of cloud files and, on the positive button, starts it
 * through FileManagerUtils, either for one file or for a list. The single file travels in the
 * fragment arguments, while the client and callback sit in static fields, so whichever newInstance
 * call ran last supplies them to every instance. onCreateDialog chooses its branch from which of
 * the two argument keys holds a value.
 */
package com.velberia.email.ui.dialog3;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.android.emailcommon.provider.CloudFile;
import com.velberia.email.R;
import com.velberia.email.ui.dialog2.EditDialog;
import com.velberia.filemanager.cloud.model.CloudClientType;
import com.velberia.filemanager.cloud.model.FileOperationCallback;
import com.velberia.filemanager.cloud.FileManagerUtils;

import java.util.ArrayList;

/**
 * 下载云文件的dialog
 */
public class CloudFileDownloadDialog extends DialogFragment {

    /**
     * Static, so one value is shared by all instances and each newInstance call overwrites it; a
     * dialog recreated later uses whatever client was stored last.
     */
    private static CloudClientType fileManager;
    /**
     * Used only by the single-file branch; the list download is started without it.
     */
    private static FileOperationCallback fileCallback;
    private ArrayList<CloudFile> remoteFiles;
    private CloudFile remoteFile;

    /**
     *
     * @param remoteFile 要下载的云文件
     * @return dialog
     */
    public static CloudFileDownloadDialog newInstance(CloudFile remoteFile, CloudClientType fileManager, FileOperationCallback fileCallback) {
        CloudFileDownloadDialog.fileManager = fileManager;
        CloudFileDownloadDialog.fileCallback = fileCallback;
        CloudFileDownloadDialog cloudFileDownloadDialog = new CloudFileDownloadDialog();
        Bundle arguments = new Bundle(2);
        arguments.putParcelable("remote_file", remoteFile);
        cloudFileDownloadDialog.setArguments(arguments);
        return cloudFileDownloadDialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Context context = getActivity();
        Bundle argument = getArguments();
        // Read from the arguments Bundle, which is restored with the fragment, so the file is
        // still available after recreation.
        remoteFile = argument.getParcelable("remote_file");
        remoteFiles = argument.getParcelableArrayList("remote_files");
        EditDialog dialog;
        // List branch: taken only when "remote_files" holds a list and "remote_file" is absent;
        // the positive button downloads the whole list in one call.
        if (remoteFile == null && remoteFiles != null){
            dialog = new EditDialog.SimpleDialogBuilder(context)
                    .setTitle(R.string.prompt_title)
                    .setMessage(getResources().getString(R.string.downlaod_nonWifi_confirm_message))
                    .create();
            dialog.show();

            dialog.setOkButton(R.string.dialog_positive_text_wpsoffice_down, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FileManagerUtils.downloadFiles(fileManager, remoteFiles, context);
                    CloudFileDownloadDialog.this.dismiss();
                }
            });
            dialog.setCancelButton(R.string.dialog_negativie_text_wpsoffice_down, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CloudFileDownloadDialog.this.dismiss();
                }
            });
        } else if (remoteFile != null && remoteFiles == null){
            // Single-file branch: the positive button downloads remoteFile and reports progress or
            // results through the static fileCallback.
            dialog = new EditDialog.SimpleDialogBuilder(context)
                    .setTitle(R.string.prompt_title)
                    .setMessage(getResources().getString(R.string.downlaod_nonWifi_confirm_message))
                    .create();
            dialog.show();

            dialog.setOkButton(R.string.dialog_positive_text_wpsoffice_down, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FileManagerUtils.downloadFile(fileManager, context, remoteFile, fileCallback);
                    CloudFileDownloadDialog.this.dismiss();
                }
            });

            dialog.setCancelButton(R.string.dialog_negativie_text_wpsoffice_down, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CloudFileDownloadDialog.this.dismiss();
                }
            });
        } else {
            // Reached when both keys or neither are set: a builder-default dialog with no title,
            // message or buttons, so nothing can start a download.
            dialog = new EditDialog.SimpleDialogBuilder(context).create();
        }
        return dialog;
    }
}
