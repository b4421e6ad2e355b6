/*
 * Wraps an attachment-download progress dialog in a fragment, and the caller pushes progress into
 * it. newInstance stores the attachment in the arguments and onCreate reads it back.
 * onCreateDialog builds an indeterminate horizontal dialog, and onActivityCreated creates the
 * command handler used to write a cancel. Dismissal or cancellation clears the dialog reference so
 * that later setProgress and setIndeterminate calls do nothing; cancelling also tries to stop the
 * download.
 */
package com.velberia.email.ui.dialog3;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.android.emailcommon.provider.EmailContent;
import com.velberia.email.R;
import com.velberia.email.logger.LogUtils;
import com.velberia.email.mail.attachment.AttachmentConstants;
import com.velberia.email.mail.attachment.utils.AttachmentUtils;
import com.velberia.email.service.AttachmentDownloadService;
import com.velberia.email.ui.dialog2.AttDownloadProgressDialog;
import com.velberia.mail.browse.AttachmentCommandHandler;
import com.velberia.mail.providers.Attachment;

/**
 * This provides support for the attachment download progress dialog.
 */
public class AttachmentProgressDialogFragment extends DialogFragment {

    /**
     * Non-null only between onCreateDialog and dismiss or cancel; every method that touches it
     * checks for null first.
     */
    private AttDownloadProgressDialog progressDialog;

    private Attachment attachment;

    /**
     * Created in onActivityCreated; cancelDownload uses it, so that call needs the
     * activity-created stage to have run.
     */
    private AttachmentCommandHandler queryHandler;

    public static AttachmentProgressDialogFragment newInstance(
            Attachment attachment) {
        AttachmentProgressDialogFragment frag = new AttachmentProgressDialogFragment();
        Bundle args = new Bundle(1);
        args.putParcelable("attachment", attachment);
        frag.setArguments(args);
        return frag;
    }

    public int getProgress () {
        if (progressDialog != null) {
            return progressDialog.getMax();
        }
        return 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        attachment = args.getParcelable("attachment");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // When the fragment has no dialog, showsDialog is switched off before super so the base
        // class skips its dialog setup; this order matters.
        if (getDialog() == null) {
            setShowsDialog(false);
        }
        super.onActivityCreated(savedInstanceState);
        queryHandler = new AttachmentCommandHandler(getActivity());
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        progressDialog = new AttDownloadProgressDialog(getActivity());
        progressDialog.setTitle(R.string.fetching_attachment);
        progressDialog.setMessage(attachment.getName());
        progressDialog.setProgressStyle(
                ProgressDialog.STYLE_HORIZONTAL);
        // Starts indeterminate; setIndeterminate lets the caller switch modes later.
        progressDialog.setIndeterminate(true);
        progressDialog.setInputHint(attachment.contentType);
        return progressDialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        progressDialog = null;
        super.onDismiss(dialog);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Clearing the field before cancelDownload keeps later progress updates from reaching the
        // cancelled dialog.
        progressDialog = null;
        cancelDownload();
        super.onCancel(dialog);
    }

    /**
     * Needs an attachment with a uri; its row id is taken from the path and the row is reloaded. A
     * missing row is only logged, and a row still in the downloading UI state gets a long toast
     * and is left alone. Otherwise, only if AttachmentDownloadService accepts the canceling flag
     * for that id, the row is updated through the attachment URI with state 0 and an empty
     * contentUri.
     */
    public void cancelDownload() {
        if ((attachment != null) && (attachment.uri != null)) {
            long id = AttachmentUtils.getIdFromPath(attachment);
            EmailContent.Attachment att = EmailContent.Attachment.restoreById(getActivity(), id);
            if(att == null ) {
                LogUtils.w("AttachmentProgressDialogFragment", attachment.getName() + " is deleted!");
            } else if (AttachmentUtils.isUiStateDownloading(att)) {
                Toast.makeText(getActivity(), R.string.download_complete_not_cancel, Toast.LENGTH_LONG).show();
            } else  {
                if(AttachmentDownloadService.setCancelingFlag(id)) {
                    ContentValues values = new ContentValues(2);
                    values.put("state", Integer.valueOf(0));
                    values.put("contentUri", "");
                    queryHandler.sendCommand(Uri.parse(AttachmentConstants.ATTACHMENT_URI_PREFIX + id), values);
                }
            }
        }
    }

    public void setProgress(int progress) {
        if (progressDialog != null) {
            progressDialog.setProgress(progress);
        }
    }

    public boolean isProgressDialogShowing() {
        return progressDialog != null && progressDialog.isIndeterminate();
    }

    public void setIndeterminate(boolean value) {
        if (progressDialog != null) {
            progressDialog.setIndeterminate(value);
        }
    }

    /**
     * Returns false while no dialog exists. Identifiers are compared with Objects.equal, so two
     * null identifiers count as equal, but both attachment objects must be non-null.
     */
    public boolean isForAttachment(Attachment attachment) {
        return getDialog() != null &&
                com.google.common.base.Objects.equal(attachment.getIdentifier(), this.attachment.getIdentifier());
    }
}
