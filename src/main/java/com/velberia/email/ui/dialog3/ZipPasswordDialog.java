/*
 * Asks for the password of an encrypted zip attachment, sets it on the ZipFile, and unzips and
 * opens the file through AttachmentManagerUtilities. The zip file, attachment, title, name and uri
 * are handed over in newInstance as plain fields rather than arguments. A ZipViewerActivity host
 * is also given the password through writePassword before unzipping. Zip and I/O failures are
 * reported with a toast.
 */
package com.velberia.email.ui.dialog3;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.velberia.email.R;
import com.velberia.email.mail.attachment.AttachmentManagerUtilities;
import com.velberia.email.mail.attachment.AttachmentInfo;
import com.velberia.email.mail.attachment.ZipViewerActivity;
import com.velberia.email.ui.dialog2.EditDialog;
import com.velberia.email.ui.dialog2.EditDialog.SimpleDialogBuilder;
import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;

import java.io.FileNotFoundException;
import java.io.IOException;

public class ZipPasswordDialog extends DialogFragment {
    private String title;
    private ZipFile zipFile;
    private AttachmentInfo attachment;
    private String attachmentName;
    private Uri uri;
    /**
     * The framework recreates the fragment through this public no-argument constructor, which
     * leaves every field null.
     */
    public ZipPasswordDialog() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
     }
    
    public static ZipPasswordDialog newInstance(String title,String attachmentName,ZipFile zipFile,
            AttachmentInfo attachment, Uri uri) {
        ZipPasswordDialog dialog = new ZipPasswordDialog();
        dialog.title = title;
        dialog.zipFile = zipFile;
        dialog.attachment = attachment;
        dialog.attachmentName = attachmentName;
        dialog.uri = uri;
        return dialog;
    }

    @Override
    public void onDestroyView() {
        // When the instance is retained, clearing the dismiss message keeps the dialog from being
        // dismissed when its view is destroyed on a configuration change.
        if (getDialog() != null && getRetainInstance())
            getDialog().setDismissMessage(null);
        super.onDestroyView();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A null zipFile means the fields were never set, as after recreation, so no dialog is
        // shown.
        if(zipFile == null){
            setShowsDialog(false);
            return null;
        }
        
        LinearLayout view = (LinearLayout) ((LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.password_input_dialog, null);
        final EditText passwordInput = (EditText) view.findViewById(R.id.unzpipped_password);
        
        EditDialog dialog = new SimpleDialogBuilder(getActivity()).setTitle(title)
                .setCustomView(view)
                .setMessage(R.string.input_password_prompt)
                .create();
        
        dialog.setOkButton(R.string.ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String password = passwordInput.getText().toString();
                // An empty entry does nothing and shows no message.
                if (password.length() > 0) {
                    try {
                        zipFile.setPassword(password);
                        // The host is given the password before the unzip, so it gets it even if
                        // opening then throws.
                        if (getActivity() instanceof ZipViewerActivity) {
                            ZipViewerActivity activity = (ZipViewerActivity) getActivity();
                            activity.writePassword(password);
                        }
                        // title, attachmentName, attachment and uri are passed on exactly as
                        // newInstance received them.
                        AttachmentManagerUtilities.unzipAndOpenFile(getActivity(), zipFile, title, attachmentName, attachment, uri);
                    } catch (ZipException e) {
                        // code 5: wrong password
                        if(e.getCode() == 5)
                        Toast.makeText(getActivity(), R.string.wrong_password, Toast.LENGTH_LONG).show();
                        else
                        Toast.makeText(getActivity(), R.string.cfv2_open_archive_failed, Toast.LENGTH_LONG).show();
                        // Codes other than 5, and I/O failures, are logged and the user is told
                        // the archive could not be opened.
                        e.printStackTrace();
                    } catch (FileNotFoundException e) {
                        Toast.makeText(getActivity(), R.string.cfv2_open_archive_failed, Toast.LENGTH_LONG).show();
                        e.printStackTrace();
                    } catch (IOException e) {
                        Toast.makeText(getActivity(), R.string.cfv2_open_archive_failed, Toast.LENGTH_LONG).show();
                        e.printStackTrace();
                    }
                    
                }
            }
        });
        
        dialog.setCancelButton(R.string.cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only dismisses, and the archive is left unopened.
                dismiss();
            }
        });
        return dialog;
        
    }
      
}
