/*
 * Turns picker results, URIs, cloud files, stored provider attachments, share-intent extras and a
 * referenced message into compose Attachment objects placed in the shared list view. Batches go
 * through addAttachments, which runs on the UI thread. While offline with a cloud type configured,
 * it checks the combined size against the account maximum and may route the batch through a cloud
 * conversion prompt. Single items go through addAttachment, which also tells the ComposeActivity
 * controller that attachments changed. Context, account and list view are set by the constructor
 * and setters before any add.
 */
package com.velberia.mail.compose.attachment;

import android.Manifest;
import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.DocumentsContract;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.View;

import com.android.emailcommon.provider.CloudFile;
import com.android.emailcommon.provider.EmailContent;
import com.velberia.cloudfile.CloudFileEngine;
import com.velberia.cloudfile.CloudFileEngine.CloudType;
import com.velberia.email.EmailApplication;
import com.velberia.email.R;
import com.velberia.email.activity.BaseActivity;
import com.velberia.email.logger.LogUtils;
import com.velberia.email.mail.attachment.PathUtils;
import com.velberia.email.mail.attachment.utils.AttachmentUtils;
import com.velberia.email.permissons.PermissionCallback;
import com.velberia.email.permissons.PermissionUtil;
import com.velberia.email.provider.EmailProvider;
import com.velberia.email.statistics.MailStatistics;
import com.velberia.email.ui.dialog.DialogFactory3;
import com.velberia.email.ui.dialog2.EditDialog;
import com.velberia.email.ui.dialog3.AttachmentDialogFragment;
import com.velberia.emailcommon.utility.ToastUtils;
import com.velberia.mail.analytics.Analytics;
import com.velberia.mail.browse.AttachmentActionHandler;
import com.velberia.mail.chat.view.BottomBarAttachmentsView;
import com.velberia.mail.compose.ComposeActivity;
import com.velberia.mail.compose.util.AttachmentHelper;
import com.velberia.mail.compose.util.AttachmentHelper.AttachmentException;
import com.velberia.mail.compose.view.AbstractAttachmentListView;
import com.velberia.mail.compose.view.ComposeAttachmentsView;
import com.velberia.mail.providers.Account;
import com.velberia.mail.providers.Attachment;
import com.velberia.mail.providers.Message;
import com.velberia.mail.ui.model.AttachmentUri;
import com.velberia.mail.utils.FileSizeFormatter;
import com.velberia.emailcommon.utility.FileUtils2;
import com.velberia.mail.utils.MailUtils;
import com.velberia.wpsaccount.account.AccountManager2;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ComposeAttachmentHelper {
    /**
     * Must be an Activity for addAttachments, addAttachmentsInBackground and the dialogs, and a
     * ComposeActivity whenever the list view is a ComposeAttachmentsView; the no-argument
     * constructor leaves it null.
     */
    private Context context;
    /**
     * Supplies the maximum attachment size used by the quota check and by every error message;
     * addAttachments does nothing while it is null.
     */
    private Account account;
    /**
     * Target of every add and clear; removeAllAttachments and addAttachmentToView silently do
     * nothing when it is unset, while addAttachments requires it to be set.
     */
    private AbstractAttachmentListView attachmentListView;

    public ComposeAttachmentHelper() {

    }

    public ComposeAttachmentHelper(Context context) {
        this.context = context;
    }

    public void setAccount(Account account) {
        this.account = account;
    }

    public void setAttachmentListView(AbstractAttachmentListView attachmentListView) {
        this.attachmentListView = attachmentListView;
    }

    /**
     * Reads three independent extras from a picker result, each added as its own batch:
     * "selectedFiles" holds file-system paths, the selected-attachments extra holds provider
     * attachments converted by toComposeAttachment, and the cloud-files extra goes to
     * addCloudFiles. With non-null data the returned id stays null; only the null-data branch can
     * return a content id.
     */
    public String addAttachmentsFromIntent(Intent data) {
        String id = null;
        if (data != null) {
            List<String> selectedFiles = data.getStringArrayListExtra("selectedFiles");
            if (selectedFiles != null && !selectedFiles.isEmpty()) {
                List<Uri> uriList = new ArrayList<>();
                for (String selectedFile : selectedFiles) {
                    Uri uri = Uri.fromFile(new File(selectedFile));
                    uriList.add(uri);
                }
                addAttachmentsFromUris(uriList);
            }

            ArrayList<EmailContent.Attachment> selectedAttachments = data.getParcelableArrayListExtra("com.velberia.filemanager.selectedAttachments");
            ArrayList<Attachment> attachments = new ArrayList<>();
            if (selectedAttachments != null && !selectedAttachments.isEmpty()) {
                for (EmailContent.Attachment emailAttachment : selectedAttachments) {
                    Attachment attachment = toComposeAttachment(emailAttachment);
                    attachments.add(attachment);
                }
                addAttachments(attachments);
            }
            ArrayList<CloudFile> cloudFiles = data
                    .getParcelableArrayListExtra("com.velberia.filemanager.selectedCloudFiles");
            // Cloud files are added one at a time through addCloudFiles, so they skip the offline
            // size check that addAttachments applies to the other two extras.
            if(cloudFiles !=null && !cloudFiles.isEmpty()){
                addCloudFiles(cloudFiles);
            }
        } else {
            Uri attachmentUri = null;
            // Document URI resolution is disabled, so this branch is never taken
            if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) && false && DocumentsContract.isDocumentUri(context, attachmentUri)) {
                final String uriPath = FileUtils2.getPathFromUri(context, attachmentUri);
                if (!PathUtils.isBlank(uriPath)) {
                    attachmentUri = Uri.parse("file://" + uriPath);
                }
            }
            if (attachmentUri != null) {
                if (AttachmentUtils.attachmentExists(context, attachmentUri)) {
                    id = addAttachmentFromUri(attachmentUri);
                } else {
                    // A URI whose target is gone produces a toast naming that URI instead of an
                    // attachment.
                    String result = context.getResources().getString(R.string.att_file_not_exists);
                    result = String.format(result, attachmentUri.toString());
                    ToastUtils.showToast(context, result);
                }
            } else {
                LogUtils.w("attachment's uri is invalid!");
            }
        }
        return id;
    }

    /**
     * Returns the contentId of the attachment created from the URI, or null when the URI is null
     * or creation throws. A failure shows the exception's message resource filled with the
     * account's maximum attachment size, so account must be set.
     */
    public String addAttachmentFromUri(Uri attachmentUri) {
        String attachmentId = null;
        if (attachmentUri != null) {
            Attachment attachment = null;
            try {
                // addAttachment runs only when creation succeeded, so this path never hands the
                // view an item from a failed creation.
                attachment = AttachmentHelper.createLocalAttachment(context, attachmentUri);
                addAttachment(attachment);
            } catch (AttachmentException e) {
                LogUtils.e(e, "Error adding attachment");
                final int msg_id = e.getMessageResId();
                String size = FileSizeFormatter.format(context, account.settings.getMaxAttachmentSize());
                String string = context.getResources().getString(msg_id, size);
                showToast(string);
            }
            if (attachment != null) {
                attachmentId = attachment.contentId;
            }
        }
        return attachmentId;
    }

    /**
     * Builds every URI it can and adds the successes as one batch through addAttachments. Each
     * failing URI raises its own error toast without stopping the loop, so three URIs with one bad
     * one yield a batch of two.
     */
    public void addAttachmentsFromUris(List<Uri> imagesUri) {
        if (imagesUri != null && !imagesUri.isEmpty()) {
            ArrayList<Attachment> attachments = new ArrayList<>();
            for (Uri uri : imagesUri) {
                try {
                    Attachment attachment = AttachmentHelper.createLocalAttachment(context, uri);
                    attachments.add(attachment);
                } catch (AttachmentException e) {
                    e.printStackTrace();
                    showAttachmentError(e.getMessageResId());
                }
            }
            addAttachments(attachments);
        }
    }

    /**
     * Converts each cloud file through CloudFileEngine and adds it individually via addAttachment,
     * so no quota check or cloud prompt applies.
     */
    public void addCloudFiles(List<CloudFile> cloudFiles) {
        if(cloudFiles != null && !cloudFiles.isEmpty()) {
            for (CloudFile cloudFile : cloudFiles) {
                Attachment attachment = CloudFileEngine.getInstance().toAttachment(cloudFile);
                addAttachment(attachment);
            }
        }
    }

    /**
     * Adds directly to the view and always returns true. A null attachment is still passed to the
     * view, but the change notification fires only for a non-null attachment with a positive size.
     */
    public boolean addAttachment(final Attachment attachment) {
        addAttachmentToView(account, attachment);
        if (attachment != null && attachment.getSize() > 0) {
            boolean isNeedShowTip = true;
            notifyAttachmentsChanged(isNeedShowTip);
        }

        return true;
    }

    /**
     * The cast relies on the context being a ComposeActivity whenever the list view is a
     * ComposeAttachmentsView. The flag is overwritten with true, so the controller always receives
     * true here.
     */
    private void notifyAttachmentsChanged(boolean isNeedShowTip) {
        if(isComposeAttachmentsView()) {
            isNeedShowTip = true;
            ((ComposeActivity)context).getComposeController().setAttachmentsChanged(isNeedShowTip);
        }
    }

    /**
     * Decides whether change notifications reach the compose controller; any other list view type
     * gets none.
     */
    public boolean isComposeAttachmentsView() {
        return attachmentListView != null && attachmentListView instanceof ComposeAttachmentsView;
    }

    /**
     * The message's attachments go through addAttachments, so they face the same offline quota
     * check as picked files; refMessage must be non-null.
     */
    public void addAttachmentsFromMessage(Message refMessage) {
        List<Attachment> attachments = refMessage.getAttachments();
        addAttachments(attachments);
    }

    /**
     * An attachment already belonging to the given cloud, matched by its own WPS or Dropbox flag,
     * is added unchanged. Any other has its state updated by CloudFileEngine for that cloud and is
     * marked in-cloud before being added. A null or empty list does nothing.
     */
    private void processCloudAttachments(List<Attachment> attachments, CloudType cloudType) {
        if(attachments != null && !attachments.isEmpty()) {
            for (Attachment attachment : attachments) {
                // && binds tighter than ||, so this reads as (WPS cloud and a WPS file) or
                // (Dropbox cloud and a Dropbox file).
                if(cloudType == CloudType.WPSCloud && attachment.isWpsCloudFile()
                        || cloudType == CloudType.DropboxCloud && attachment.isDropboxCloudFile()){
                    addAttachment(attachment);
                } else {
                    CloudFileEngine.getInstance().updateAttachmentState(context,attachment,cloudType);
                    attachment.setIsInCloud(true);
                    addAttachment(attachment);
                }
            }
        }
    }

    /**
     * Clears the view, then re-adds existing items before new ones so the original order is kept,
     * converting every item to the chosen cloud on the way.
     */
    public void replaceCloudAttachments(final List<Attachment> currents, final List<Attachment> attachments, final CloudType cloudType) {
        removeAllAttachments();
        processCloudAttachments(currents, cloudType);
        processCloudAttachments(attachments, cloudType);
    }

    /**
     * Posts its work to the UI thread because it is also called from the background loader and
     * touches views; context must therefore be an Activity. Nothing happens for a null or empty
     * list or a null account.
     */
    public void addAttachments(final List<Attachment> attachments) {
        ((Activity)context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (attachments != null && !attachments.isEmpty() && account != null) {
                    // Snapshot taken before any branch clears the view, since removeAllAttachments
                    // would otherwise empty the list that the refresh and cloud paths re-add from.
                    final ArrayList<Attachment> currents = new ArrayList<>(attachmentListView.getAttachments());

                    // With a network connection the new items are simply appended after the
                    // existing ones; the size check runs only while offline.
                    if(!ToastUtils.isNetworkConnected(EmailApplication.getInstance())){
                        boolean overQuota = false;
                        boolean canUploadToCloud = false;
                        long maxSize = account.settings.getMaxAttachmentSize();
                        CloudType cloudType = CloudFileEngine.getInstance().getCloudType();
                        // With no cloud configured overQuota stays false and the batch is
                        // appended. Example with a 20 MB limit: existing 15 MB plus new 8 MB gives
                        // 23 MB, over the limit; existing 25 MB is over without looking at the new
                        // items.
                        if (cloudType != CloudType.NONE) {
                            long totalSize = totalAttachmentSize(currents);
                            // An unknown existing size counts as over quota and goes straight to
                            // cloud conversion, with no dialog.
                            if (totalSize == -1L) {
                                overQuota = true;
                                canUploadToCloud = true;
                            } else {
                                //已有附件未超过限制
                                if (totalSize <= maxSize) {
                                    overQuota = totalSize + totalAttachmentSize(attachments) > maxSize;
                                } else {
                                    overQuota = true;
                                }
                            }
                        }
                        if (overQuota) {
                            if (canUploadToCloud) {
                                replaceCloudAttachments(currents, attachments, cloudType);
                            } else {
                                // Over quota with known sizes: a logged-in account with membership
                                // gets the confirm dialog, any other user the membership dialog;
                                // both end in either cloud conversion or a plain append.
                                MailStatistics.logEvent("WPSMAIL_CA21");
                                boolean isWPSLogined = AccountManager2.getInstance().isLoggedIn();
                                boolean isAccountReady = isWPSLogined && AccountManager2.getInstance().account.hasMembership();
                                if (isAccountReady) {
                                    showUploadConfirmDialog(currents, attachments, cloudType);
                                } else {
                                    showVipUploadDialog(currents, attachments, cloudType);
                                }
                            }
                        } else {
                            addAttachmentsAndRefresh(currents, attachments);
                        }
                    } else {
                        addAttachmentsAndRefresh(currents, attachments);
                    }
                }
            }
        });
    }

    /**
     * Sums the sizes of attachments that still need uploading; returns -1 if any size is unknown.
     */
    private long totalAttachmentSize(List<Attachment> existing) {
        // An empty list yields 0. Downloaded attachments and those with flag bit 0x800 set are not
        // counted. Example: two undownloaded items of 3 and 4 bytes plus a downloaded one of 5
        // give 7.
        long totalSize = 0;
        for (final Attachment a : existing) {
            if (a.hasUnknownSize()) {
                totalSize = -1L;
                break;
            }
            if(!a.isDownloaded() && (a.flags & 0x800) == 0) {
                totalSize += a.size;
            }
        }
        return totalSize;
    }

    /**
     * The message uses the Dropbox text for DropboxCloud and the generic cloud text otherwise,
     * both naming the cloud account. OK converts existing and new items to cloud attachments;
     * Cancel appends them normally. Both then close the dialog.
     */
    private void showUploadConfirmDialog(final ArrayList<Attachment> currents, final List<Attachment> attachments, final CloudType cloudType) {
        final EditDialog dialog = new EditDialog.SimpleDialogBuilder(context, R.style.CustomDialog)
                .setTitle(R.string.send_att_title)
                .setMessage(cloudType == CloudType.DropboxCloud ? context.getResources().getString(R.string.upload_attachment_to_dropboxcloud,CloudFileEngine.getInstance().getAccountName())
                        :context.getResources().getString(R.string.upload_attachment_to_cloud,CloudFileEngine.getInstance().getAccountName()))
                .setOkText(android.R.string.ok)
                .setCancelText(android.R.string.cancel).create();
        dialog.show();
        dialog.setOkClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(cloudType == CloudType.DropboxCloud) {
                    MailStatistics.logEvent("");
                } else if(cloudType == CloudType.WPSCloud) {
                    MailStatistics.logEvent("WPSMAIL_CA22");
                }
                MailStatistics.logEvent("WPSMAIL_CA6D");
                replaceCloudAttachments(currents, attachments, cloudType);
                dialog.dismiss();
            }
        });
        dialog.setCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(ToastUtils.isNetworkConnected(EmailApplication.getInstance())) {
                    MailStatistics.logEvent("");
                } else {
                    MailStatistics.logEvent("WPSMAIL_CA23");
                }
                MailStatistics.logEvent("WPSMAIL_CA6E");
                addAttachmentsAndRefresh(currents, attachments);
                dialog.dismiss();
            }
        });

    }

    /**
     * Does nothing unless context is an Activity, in which case the new items are not added.
     * Confirm converts everything to cloud attachments after a tip toast; cancel appends plainly
     * after a failure toast. The other three callbacks do nothing.
     */
    private void showVipUploadDialog(final ArrayList<Attachment> currents, final List<Attachment> attachments, final CloudType cloudType) {
        if(context != null && context instanceof Activity) {
            MailStatistics.logEvent("WPSMAIL_CA6F");
            AttachmentDialogFragment.showVipDialog(((Activity)context).getFragmentManager(), new AttachmentDialogFragment.AttachmentChoiceListener() {
                @Override
                public void onAttachmentChosen(View v, int position) {
                }

                @Override
                public void onDownloadStart() {

                }

                @Override
                public void onDownloadCancel() {

                }

                @Override
                public void onConfirm() {
                    ToastUtils.showToast(context, R.string.vipattachment_upload_tips);
                    replaceCloudAttachments(currents, attachments, cloudType);
                }

                @Override
                public void onCancel() {
                    ToastUtils.showToast(context, R.string.vipattachment_uploadfail_tips);
                    addAttachmentsAndRefresh(currents, attachments);
                }
            });
        }
    }

    /**
     * Rebuilds the view as existing items followed by new ones. Each item goes through
     * addAttachment, so the controller may be notified once per item with a positive size.
     */
    private void addAttachmentsAndRefresh(ArrayList<Attachment> currents, List<Attachment> attachments) {
        removeAllAttachments();
        for (Attachment currentAttachment : currents) {
            addAttachment(currentAttachment);
        }
        for (Attachment attachment : attachments) {
            addAttachment(attachment);
        }
    }

    /**
     * Reads the intent's attachment extras on a worker thread behind a loading dialog, in the
     * fixed order "attachments", "attachments_ids", "remotefile_ids", "attachments_uri", then
     * EXTRA_STREAM. Returns at once for a bottom-bar list view or a finishing activity. context
     * must be an Activity.
     */
    public void addAttachmentsInBackground(final Intent intent, final EmailContent.Attachment emailAttachment) {
        if(attachmentListView instanceof BottomBarAttachmentsView  || ((Activity)context).isFinishing())
            return;
        final DialogFragment loadingDialog = DialogFactory3.getInstance().createDialog(DialogFactory3.DialogType.LoadingDialogFragment, (Activity) context);
        ((Activity) context).getFragmentManager().beginTransaction().add(loadingDialog, loadingDialog.getClass().getName()).commitAllowingStateLoss();
        Thread addAttachmentsFromSavedInstanceState = new Thread(new Runnable() {
            @Override
            public void run() {
                Bundle extras = intent.getExtras();
                if (extras == null) {
                    extras = Bundle.EMPTY;
                }
                String action = intent.getAction();
                // Sums the bytes of items put straight into the view, which bypass addAttachment.
                // A positive total triggers one change notification at the end.
                long totalSize = 0;
                if (extras.containsKey("attachments")) {
                    // Each string is parsed as a URI, and files inside the app's own data
                    // directory are skipped. The first creation failure shows an error and stops
                    // the loop, so later URIs are not tried while earlier ones stay added.
                    final String[] attachmentUris = (String[])extras.getSerializable("attachments");
                    final int numAttachments = attachmentUris.length;
                    Uri uri;
                    long size;
                    for (int i = 0; i < numAttachments; i++) {
                        uri = Uri.parse(attachmentUris[i]);
                        if (isAppPrivateFile(uri)) {
                            LogUtils.w("attachment uri points into the app data dir, skipped");
                            continue;
                        }
                        try {
                            Attachment a = AttachmentHelper.createLocalAttachment(context, uri);
                            // Goes straight to the view, so these items skip the quota check in
                            // addAttachments.
                            addAttachmentToView(account, a);
                            size = a == null ? 0 : a.getSize();
                            totalSize += size;
                        } catch (AttachmentException e) {
                            LogUtils.e(e, "Error adding attachment");
                            final int msgId = e.getMessageResId();
                            showAttachmentError(msgId);
                            break;
                        }
                    }
                }

                if (extras.containsKey("attachments_ids")) {
                    final ArrayList<Attachment> attachments = new ArrayList<>();
                    // Null ids and ids with no stored row are skipped. The rest go through
                    // addAttachments as one batch, and saveable ones add nothing to totalSize.
                    final ArrayList<Long> arrayList = (ArrayList<Long>) extras.getSerializable("attachments_ids");
                    for(int i = 0; i < arrayList.size(); i++) {
                        if (arrayList.get(i) != null) {
                            EmailContent.Attachment emailAttachment = EmailContent.Attachment.restoreById(context, arrayList.get(i));
                            if (emailAttachment == null) {
                                LogUtils.w("The attachment is missing");
                            } else {
                                Attachment attachment = toComposeAttachment(emailAttachment);
                                attachments.add(attachment);
                                totalSize +=  emailAttachment.isSaveable() ? 0 : attachment.size;
                            }
                        }
                    }
                    addAttachments(attachments);
                }

                // Handle cloud attachments passed in the intent
                if (extras.containsKey("remotefile_ids")) {
                    final List<Attachment> cloudAttachments = new ArrayList<Attachment>();
                    final ArrayList<CloudFile> cloudFiles = extras.getParcelableArrayList("remotefile_ids");
                    for(CloudFile cf:cloudFiles) {
                        cloudAttachments.add(CloudFileEngine.getInstance().toAttachment(cf));
                    }
                    // Cloud items go into the view directly and notify only when the list is
                    // non-empty, independent of totalSize.
                    addAttachmentsToView(account,cloudAttachments);
                    if(cloudFiles.size() > 0) {
                        boolean isNeedShowTip = true;
                        notifyAttachmentsChanged(isNeedShowTip);
                    }
                }

                if (extras.containsKey("attachments_uri")) {
                    // A single preprocessed URI. With an emailAttachment argument, a URI equal to
                    // its contentUri reuses the stored attachment via addEmailAttachment, and a
                    // different URI becomes a new local attachment. Without one, the URI is used
                    // only when the pdf-plugin key is present; otherwise it is ignored.
                    final AttachmentUri preprocessedAttachments = extras.getParcelable("attachments_uri");
                    final boolean isFormPdfPlugin = extras.containsKey("frompdfpluginattachment");
                    if(preprocessedAttachments != null){
                        if ((emailAttachment != null)) {
                            long size = 0;
                            try {
                                String uri_string = preprocessedAttachments.uriString;
                                // TextUtils.equals accepts nulls, so a null uriString matches a
                                // null contentUri and takes the stored-attachment path.
                                if (!TextUtils.equals(uri_string, emailAttachment.contentUri)) {
                                    Uri uri = Uri.parse(uri_string);
                                    if (isAppPrivateFile(uri)) {
                                        LogUtils.w("attachment uri points into the app data dir, skipped");
                                    } else {
                                        Attachment a = AttachmentHelper.createLocalAttachment(context, uri);
                                        addAttachmentToView(account, a);
                                        size = a == null ? 0 : a.getSize();
                                    }
                                } else {
                                    size = addEmailAttachment(emailAttachment);
                                }
                            } catch (AttachmentException e) {
                                LogUtils.e(e, "Error adding attachment");
                                final int msgId = e.getMessageResId();
                                showAttachmentError(msgId);
                            }
                            // After a failure size stays 0, so the total is unchanged.
                            totalSize += size;
                        } else if((emailAttachment == null) && isFormPdfPlugin) {
                            long size = 0;
                            try {
                                String uri_string = preprocessedAttachments.uriString;
                                Uri uri = Uri.parse(uri_string);
                                if (isAppPrivateFile(uri)) {
                                    LogUtils.w("attachment uri points into the app data dir, skipped");
                                } else {
                                    Attachment a = AttachmentHelper.createLocalAttachment(context, uri);

                                    addAttachmentToView(account, a);
                                    size = a == null ? 0 : a.getSize();
                                }
                            } catch (AttachmentException e) {
                                LogUtils.e(e, "Pdf plugin Error adding attachment");
                                final int msgId = e.getMessageResId();
                                showAttachmentError(msgId);
                            }
                            totalSize += size;
                        }
                    }
                }

                if (extras.containsKey(Intent.EXTRA_STREAM)) {

                    Uri uri;
                    // SEND_MULTIPLE carries a list of URIs; any other action is read as a single
                    // URI.
                    if (Intent.ACTION_SEND_MULTIPLE.equals(action)) {
                        final ArrayList<Parcelable> uris = extras.getParcelableArrayList(Intent.EXTRA_STREAM);
                        final ArrayList<Attachment> attachments = new ArrayList<Attachment>();

                        // The try wraps the whole loop, so the first failure drops the remaining
                        // URIs, but those collected before it are still added below.
                        try {
                            for (Parcelable p : uris) {
                                uri = (Uri) p;
                                if (isAppPrivateFile(uri)) {
                                    LogUtils.w("attachment uri points into the app data dir, skipped");
                                    continue;
                                }
                                final Attachment a = AttachmentHelper.createLocalAttachment(context,
                                        uri);
                                attachments.add(a);
                                Analytics.getInstance().sendEvent("send_intent_attachment",
                                        MailUtils.formatValue(a.getContentType()), null, a.size);

                            }
                        } catch (AttachmentException e) {
                            LogUtils.e(e, "Error adding attachment");
                            final String size = FileSizeFormatter.format(context,
                                    account.settings.getMaxAttachmentSize());
                            // The toast shows a generic problem message filled with the account's
                            // maximum size rather than the exception's own message resource.
                            final String message = context.getString(R.string.generic_attachment_problem,size);
                            showToast(message);
                        }
                        addAttachments(attachments);

                    } else {
                        // A single shared URI is wrapped in a one-item list so it goes through the
                        // same batch path and quota check as the multiple case.
                        uri = (Uri) extras.getParcelable(Intent.EXTRA_STREAM);
                        if (isAppPrivateFile(uri)) {
                            LogUtils.w("attachment uri points into the app data dir, skipped");
                        } else {
                            try {
                                Attachment a = AttachmentHelper.createLocalAttachment(context, uri);
                                final ArrayList<Attachment> attachments = new ArrayList<Attachment>();
                                attachments.add(a);
                                addAttachments(attachments);
                            } catch (AttachmentException e) {
                                LogUtils.e(e, "Error adding attachment");
                                final int msgId = e.getMessageResId();
                                showAttachmentError(msgId);
                            }
                        }
                    }
                }
                // Direct adds above skipped addAttachment, so this single call informs the
                // controller for all of them.
                if(totalSize > 0) {
                    notifyAttachmentsChanged(true);
                }
                // Dismissed only after every source has been processed.
                if(loadingDialog != null) {
                    loadingDialog.dismissAllowingStateLoss();
                }
            }
        }, "addAttachmentsFromSavedInstanceState");
        addAttachmentsFromSavedInstanceState.start();

    }

    /**
     * Tells whether a URI names a file under this app's data directory. Null URIs and non-file
     * schemes such as content return false, while a URI with no scheme is treated as a plain path.
     * Canonical paths resolve ".." and symlinks before comparing. Example with dataDir
     * /data/data/app: /data/data/app/files/a gives true, /data/data/appX/a gives false because the
     * separator is appended. An IOException counts as private, so callers skip the file.
     */
    private boolean isAppPrivateFile(Uri uri) {
        if (uri == null) {
            return false;
        }
        final String scheme = uri.getScheme();
        if (scheme != null && !"file".equalsIgnoreCase(scheme)) {
            return false;
        }
        final String path = uri.getPath();
        if (path == null) {
            return false;
        }
        try {
            final String filePath = new File(path).getCanonicalPath();
            final String dataDir = new File(context.getApplicationInfo().dataDir).getCanonicalPath();
            return filePath.equals(dataDir) || filePath.startsWith(dataDir + File.separator);
        } catch (IOException e) {
            return true;
        }
    }

    /**
     * Clears without animation; used before re-adding a rebuilt list.
     */
    private void removeAllAttachments() {
        if(attachmentListView != null) {
            attachmentListView.deleteAllAttachmentsNoAnimation();
        }
    }


    /**
     * Adds nothing when no list view is set; a null attachment is passed through as is.
     */
    private void addAttachmentToView(Account account, Attachment attachment) {
        if(attachmentListView != null) {
            attachmentListView.addAttachment(account, attachment);
        }
    }

    private void addAttachmentsToView(Account account, List<Attachment> attachments) {
        for(Attachment a : attachments) {
            addAttachmentToView(account, a);
        }
    }

    /**
     * Copies an EmailContent.Attachment into a compose Attachment and adds it to the view.
     */
    private long addEmailAttachment(EmailContent.Attachment attachmentContents) {
        // Returns the copied size for the background loader's total. Only name, MIME type, size,
        // flags, contentId and a uiattachment URI built from the row id are copied. The int cast
        // keeps only the low 32 bits of the stored long size.
        final Attachment attachment = new Attachment();
        attachment.setName(attachmentContents.fileName);
        attachment.setMimeType(attachmentContents.mimeType);
        attachment.size = (int) attachmentContents.size;
        attachment.uri = EmailProvider.uiUri("uiattachment", attachmentContents.mId);
        attachment.flags = attachmentContents.flags;
        attachment.contentId = attachmentContents.contentId;

        addAttachmentToView(account, attachment);

        return attachment.getSize();
    }

    /**
     * Copies download state, destination, flags, expiry and location as well as the identity
     * fields. The uri points at the provider row through uiUri with the row id, the thumbnail is
     * cleared, and the size is narrowed to int as in addEmailAttachment.
     */
    private Attachment toComposeAttachment(EmailContent.Attachment emailAttachment) {
        Attachment attachment = new Attachment();
        attachment.contentId = emailAttachment.contentId;
        attachment.contentUri = emailAttachment.contentUri == null ? null : Uri.parse(emailAttachment.contentUri);
        attachment.destination = emailAttachment.uiDestination;
        attachment.downloadedSize = emailAttachment.uiDownloadedSize;
        attachment.flags = emailAttachment.flags;
        attachment.downloadFailureReason = emailAttachment.downloadFailureReason;
        attachment.size = (int) emailAttachment.size;
        attachment.state = emailAttachment.uiState;
        attachment.thumbnailUri = null;
        attachment.setName(emailAttachment.fileName);
        attachment.setMimeType(emailAttachment.mimeType);
        attachment.expiredDate = emailAttachment.expiredDate;
        attachment.location = emailAttachment.location;

        attachment.uri = EmailProvider.uiUri("uiattachment", emailAttachment.mId);
        return  attachment;
    }

    /**
     * Fills the message resource with the account's maximum attachment size, for example a 20 MB
     * limit shown in the text; account must be set.
     */
    private void showAttachmentError(int msgId) {
        final String size = FileSizeFormatter.format(context, account.settings.getMaxAttachmentSize());
        final String text = context.getString(msgId, size);
        showToast(text);
    }

    public void showToast(String text) {
        ToastUtils.showToast(context, text);
    }

    /**
     * Acts only when context is a BaseActivity. Without both storage permissions it requests them
     * with permisionRequestCode and registers a callback on the activity. The callback previews on
     * full grant, shows a toast on any denial, and ignores answers for other request codes.
     */
    public void openAttachment(final Attachment attachment) {
        if(context instanceof BaseActivity) {
            final BaseActivity activity = (BaseActivity) context;
            final String[] storagePermissions = new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
            if(!PermissionUtil.hasPermissions(context, storagePermissions)) {
                ActivityCompat.requestPermissions(activity, storagePermissions, permisionRequestCode);
                activity.setPermissionCallback(new PermissionCallback(){
                    @Override
                    public void onPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
                        if (requestCode == permisionRequestCode) {
                            if (PermissionUtil.allGranted(grantResults)) {
                                showAttachmentPreview(activity, attachment);
                            } else {
                                ToastUtils.showToast(activity, R.string.open_write_or_read_external_storage_permission);
                            }
                        }
                    }
                });
            }else {
                showAttachmentPreview(activity, attachment);
            }
        }
    }

    /**
     * Hands the attachment to a fresh AttachmentActionHandler bound to the activity's fragment
     * manager and starts its download for preview.
     */
    private void showAttachmentPreview(Activity activity, Attachment attachment) {
        AttachmentActionHandler attachmentBrowseView = new AttachmentActionHandler(activity, null);
        attachmentBrowseView.initialize(activity.getFragmentManager());
        attachmentBrowseView.setAttachment(attachment);
        attachmentBrowseView.startDownloadingAttachment(1, Boolean.FALSE);
        MailStatistics.logEvent("WPSMAIL_E2A");
    }

    /**
     * Ties the permission request in openAttachment to the matching callback answer.
     */
    private static final int permisionRequestCode = 112;
}
