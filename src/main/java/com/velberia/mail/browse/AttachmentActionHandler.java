/*
 * Handles user actions on one mail attachment: downloading, cancelling, clearing, deleting,
 * uploading to a cloud store, viewing and sharing. Most actions build a ContentValues of column
 * updates and pass it to AttachmentCommandHandler, addressed to a URI made from the attachment id.
 * Downloads usually go through startDownloadingAttachmentAlertDialog, which checks the network
 * type and may ask for confirmation. Next comes startDownloadAttachmentInternal, which checks free
 * space, may show the progress fragment and sends the command. setAttachment and initialize fill
 * the shared mAttachment and mFragmentManager that the view, progress and cancel paths read. The
 * updateStatus methods drive the progress dialog and open the file once it is saved.
 */
package com.velberia.mail.browse;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.android.emailcommon.provider.EmailContent;
import com.android.emailcommon.service.IEmailServiceCallback;
import com.velberia.cloudfile.wps.ArchiveManager;
import com.velberia.email.EmailApplication;
import com.velberia.email.EmailConnectivityManager;
import com.velberia.email.R;
import com.velberia.email.activity.setup.BaseDialog;
import com.velberia.email.mail.attachment.AttachmentContants;
import com.velberia.email.service.AttachmentDownloadService;
import com.velberia.email.ui.dialog3.AttachmentProgressDialogFragment;
import com.velberia.email.statistics.KingsoftAgent;
import com.velberia.emailcommon.Logging;
import com.velberia.emailcommon.utility.AttachmentUtilities;
import com.velberia.emailcommon.utility.Utility;
import com.velberia.filemanager.remote.RemoteClientManager;
import com.velberia.filemanager.remote.common.Client;
import com.velberia.filemanager.remote.common.RemoteFile;
import com.velberia.filemanager.remote.common.RemoteFileStatus;
import com.velberia.mail.compose.view.AnswerDialog;
import com.velberia.mail.providers.Account;
import com.velberia.mail.providers.Attachment;
import com.velberia.mail.providers.MailAppProvider;
import com.velberia.mail.utils.AttachmentUtils;
import com.velberia.mail.utils.LogTag;
import com.velberia.mail.utils.LogUtils;
import com.velberia.mail.utils.MailUtils;
import com.velberia.mail.utils.Utils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Keeps the current attachment, the owning view and a fragment manager. Methods that read
 * mFragmentManager or mAttachment throw NullPointerException until initialize and setAttachment
 * have been called.
 */
public class AttachmentActionHandler {
    /**
     * The UI-side attachment; when no explicit id is given, its row id comes from getIdFromPath.
     * Null until setAttachment is called.
     */
    private Attachment mAttachment;
    private final Handler mHandler;
    /**
     * Sends each ContentValues update to an attachment URI; created once per handler from the
     * constructor's context.
     */
    private final AttachmentCommandHandler mCommandHandler;
    /**
     * Not final because it arrives later through initialize; used to find, add and replace the
     * progress dialog fragment.
     */
    private FragmentManager mFragmentManager;
    /**
     * Its runtime type decides whether dialogs can be shown: services get none, and Activities get
     * alerts and confirmations.
     */
    private final Context mContext;
    /**
     * Defaults to true; only updateStatus(boolean) reads it, to decide whether a saved attachment
     * opens at once.
     */
    private boolean mViewOnFinish;
    /**
     * May be null; showAttachment and updateStatus(boolean) do nothing in that case.
     */
    private final AttachmentViewInterface mView;

    /**
     * Shared by showDownloadingDialog, both updateStatus methods and isProgressDialogVisible, so
     * all of them find the same progress fragment.
     */
    private static final String PROGRESS_FRAGMENT_TAG = "attachment-progress";
    private static final String LOG_TAG = LogTag.getLogTag();

    /**
     * new Handler() binds to the calling thread's Looper, so the handler must be built on a thread
     * that has one. The posted dialog dismissals later run on that thread.
     */
    public AttachmentActionHandler(Context context, AttachmentViewInterface view) {
        mCommandHandler = new AttachmentCommandHandler(context);
        mView = view;
        mContext = context;
        mHandler = new Handler();
        mViewOnFinish = true;
    }

    /**
     * Must be called before any progress-dialog method, since those dereference mFragmentManager
     * directly.
     */
    public void initialize(FragmentManager fm) {
        mFragmentManager = fm;
    }

    public void setAttachment(Attachment attachment) {
        mAttachment = attachment;
    }

    public void setViewOnFinish(boolean value) {
        mViewOnFinish = value;
    }

    /**
     * Acts as a toggle. A local copy is opened, an idle attachment starts downloading with no
     * progress dialog, and one that is already downloading is cancelled. The destination value
     * only reaches the network check and the download command.
     */
    public void showAttachment(int destination) {
        if (mView != null) {
            Account account = MailAppProvider.getLastViewedAccount();
            if (account != null) {
                // Records a statistics event with the account address, only when a last-viewed
                // account exists.
                KingsoftAgent.onEventHappened("WPSMAIL_A0E", account.getEmailAddress());
            }
            if (mAttachment.isPresentLocally()) {
                mView.viewAttachment();
            } else if (!mAttachment.isDownloading()) {
                // Download without showing the progress dialog
                startDownloadingAttachment(destination, Boolean.FALSE);
            } else {
                // Passing null makes cancelOrClearAttachment derive the id from mAttachment.
                cancelAttachment(null);
            }
        }
    }

    public void startDownloadingAttachment(int destination) {
        // Resolves to the public four-argument overload: rendition 1, priority 0, no retry, no
        // progress dialog, with the non-WiFi confirmation enabled.
        startDownloadingAttachment(destination, 1, 0, false);

    }

    public void startDownloadingAndUploadAttachment(int destination) {
        // Passes isAtinfo true, so the core path ORs 0x20 and 0x20000 into mAttachment.flags and
        // writes them with the download command. It also shows the progress dialog and the
        // confirmation.
        startDownloadingAttachmentAlertDialog(null, -1, mAttachment, destination,
                1, 0, false, false,
                true, true);
    }

    /**
     * The caller chooses whether the progress dialog appears; the non-WiFi confirmation stays
     * enabled.
     */
    public void startDownloadingAttachment(int destination, boolean bShowDownloadingDialog) {

        startDownloadingAttachmentAlertDialog(null, mAttachment, destination,
                1, 0, false,
                bShowDownloadingDialog,
                true);
    }

    /**
     * Leaves both the progress dialog and the non-WiFi confirmation to the caller.
     */
    public void startDownloadingAttachment(int destination, boolean bShowDownloadingDialog, boolean bNeedAler) {

        startDownloadingAttachmentAlertDialog(null, mAttachment, destination,
                1, 0, false,
                bShowDownloadingDialog, bNeedAler);
    }

    /**
     * Like the public four-argument overload, but the caller also chooses the progress dialog; the
     * confirmation stays enabled.
     */
    private void startDownloadingAttachment(int destination, int rendition, int priority,
            boolean retry, boolean bShowDownloadingDialog) {
        startDownloadingAttachmentAlertDialog(null, mAttachment, destination, rendition, priority,
                retry, bShowDownloadingDialog, true);
    }

    /**
     * Sends the download command at once for a raw id. It skips the network check, the space check
     * and every dialog, and writes the same five columns as the core path.
     */
    public void startDownloadingAttachment(long AttId, int destination, int rendition,
            int priority, boolean retry) {
        ContentValues values = new ContentValues(5);
        values.put("state", 2);
        values.put("destination", destination);
        values.put("rendition", rendition);
        values.put("additionalPriority", priority);
        values.put("delayDownload", retry);
        // Commands address rows by appending the id to this prefix; startRedownloadingAttachment
        // alone uses the attachment's own uri instead.
        Uri uri = Uri.parse(AttachmentContants.ATTACHMENTURI_PREFIX + AttId);
        mCommandHandler.sendCommand(uri, values);
    }

    /**
     * First checks that the stored content URI can actually be opened. If it can, a confirmation
     * dialog is shown; OK goes through the network checks in startUploadingCloudAttachment. If the
     * file is unreadable, the row is marked by missAttachment and the user is asked to download
     * again.
     */
    public void tryStartUploadingCloudAttachment(final long attId, final int flags) {
        final EmailContent.Attachment attachment = EmailContent.Attachment.restoreById(
                mContext, attId);
        if (null == attachment) {
            LogUtils.w(LOG_TAG, "The attachment is missing!");
        } else {
            if (attachment.getResolvedContentUri() != null
                    && attachmentExists(mContext, Uri.parse(attachment.getResolvedContentUri()))) {
                final AnswerDialog dialog = new AnswerDialog(mContext);
                dialog.show();
                dialog.setTitleText(R.string.send_att_title);
                // The message variant depends on Utility.isInternational.
                if (Utility.isInternational(EmailApplication.getInstance())) {
                    dialog.setMessageText(R.string.upload_this_attachment_to_dropboxcloud);
                } else{
                    dialog.setMessageText(R.string.upload_this_attachment_to_cloud);
                }
                dialog.setPositiveButton(R.string.okay_action,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                startUploadingCloudAttachment(attId, flags);
                                dialog.dismiss();
                            }
                        });
                dialog.setNegativeButton(R.string.cancel_action,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // State 8 is the value uploadingCloudAttachment writes, so cancel
                                // only rolls back when the UI attachment already shows that state.
                                if (mAttachment.state == 8) {
                                    // flags2 collects whichever of 0x20, 0x10 and 0x8000 are set,
                                    // so flags & ~flags2 clears exactly those. Example: flags
                                    // 0x8031 gives flags2 0x8030 and writes 0x0001.
                                    int flags2 = 0;
                                    if ((flags & 0x20) != 0) {
                                        flags2 |= 0x20;
                                    }
                                    if ((flags & 0x10) != 0) {
                                        flags2 |= 0x10;
                                    }
                                    if ((flags & 0x8000) != 0) {
                                        flags2 |= 0x8000;
                                    }
                                    updateUiState(attId, Attachment.STATE_SAVED, flags & ~flags2);
                                }
                                dialog.dismiss();
                            }
                        });
            } else {
                // Uses the flags stored in the database row, not the UI copy.
                missAttachment(attId, attachment.flags);
                Toast.makeText(mContext, R.string.file_not_found_reDownload, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Writes state 1 and clears bit 0x80 from the given flags; for example 0x81 becomes 0x01. The
     * other bits are kept.
     */
    public void missAttachment(long attId, int mFlag) {
        ContentValues values = new ContentValues();
        values.put("state", 1);
        values.put("flags", mFlag & ~0x80);
        Uri uri = Uri.parse(AttachmentContants.ATTACHMENTURI_PREFIX + attId);
        mCommandHandler.sendCommand(uri, values);
    }

    /**
     * Uses the same three-way network test as downloads, but asks for confirmation on every
     * non-WiFi network, whatever the destination. When no dialog can be shown, nothing is sent.
     */
    private void startUploadingCloudAttachment(final long attId, final int flags) {
        final int networkType = EmailConnectivityManager.getActiveNetworkType(mContext);
        // -1: no active network, 1: WiFi
        if (networkType == -1) {
            LogUtils.d(LOG_TAG, "There is no active network for downloading an attachment!");
            // Inside the download service no dialog is shown, and the upload is not started.
            if (mContext instanceof AttachmentDownloadService) {
                // If it is called from service, shouldn't show the dialog!
                LogUtils.d(LOG_TAG, "Shouldn't show dialog from a service!");
            } else {
                // Here mContext must be an Activity; any other non-service context fails the cast.
                com.velberia.email.mail.attachment.utils.AttachmentUtils.buildNetworkAlertDialog((Activity)mContext);
            }
        } else if (networkType != 1) {
            final BaseDialog dialog = new BaseDialog(mContext, R.style.CustomDialog);
            if (mContext instanceof Activity) {
                final Activity ravContext = (Activity) mContext;
                // A finishing Activity gets no dialog, and the request is dropped.
                if (BaseDialog.isUnableToShow(ravContext)) {
                    LogUtils.d(LOG_TAG, "The activity is dying now!");
                } else {
                    dialog.show();
                    dialog.setEditVisible(false);
                    dialog.setTitleText(mContext.getString(R.string.upload_confirm_title));
                    dialog.setMessage(R.string.upload_nonWifi_confirm_message);
                    dialog.setOnPositiveBtnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            LogUtils.d(LOG_TAG, "Download an attachment via Non-WiFi network!");
                            // Only the positive button sends the upload command; the negative one
                            // just dismisses.
                            uploadingCloudAttachment(attId, flags);
                            dialog.dismiss();
                        }
                    });
                    dialog.setOnNegativeBtnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                }
            } else {
                LogUtils.w(LOG_TAG, "No activity no dialog!");
            }
        } else {
            LogUtils.d(LOG_TAG, "Download an attachment via WiFi network!");
            uploadingCloudAttachment(attId, flags);
        }
    }

    /**
     * Writes state 8, ORs 0x20 and 0x1000 into the flags and resets the extra priority to 0.
     * Example: flags 0x1 becomes 0x1021.
     */
    private void uploadingCloudAttachment(final long attId, final int flags) {
        ContentValues values = new ContentValues(3);
        values.put("state", 8);
        int uiFlags = flags | 0x20
                | 0x1000;
        values.put("flags", uiFlags);
        values.put("additionalPriority", 0);
        Uri uri = Uri.parse(AttachmentContants.ATTACHMENTURI_PREFIX + attId);
        mCommandHandler.sendCommand(uri, values);
    }

    /**
     * Like the other commands, but also sets update_ui_state to 1 alongside the new state and
     * flags.
     */
    private void updateUiState(long attId, int state, int flags) {
        ContentValues values = new ContentValues();
        values.put("state", state);
        values.put("flags", flags);
        values.put("update_ui_state", 1);
        Uri uri = Uri.parse(AttachmentContants.ATTACHMENTURI_PREFIX + attId);
        mCommandHandler.sendCommand(uri, values);
    }

    /**
     * No progress dialog; the non-WiFi confirmation is enabled for destination 1.
     */
    public void startDownloadingAttachment(int destination, int rendition, int priority,
            boolean retry) {
        startDownloadingAttachmentAlertDialog(null, mAttachment, destination, rendition, priority,
                retry, false, true);
    }

    /**
     * The same as the four-argument download, except the non-WiFi confirmation is turned off, so
     * any active network starts the download at once.
     */
    public void startDownloadingEncryptAttachment(int destination, int rendition, int priority,
            boolean retry) {

        startDownloadingAttachmentAlertDialog(null, mAttachment, destination, rendition, priority,
                retry, false, false);

    }


    public void startDownloadingAttachment(Long lAttachmentId, int destination, int rendition,
            int priority, boolean retry,boolean showDialog) {
        // Size -1 is passed on to the space check.
        startDownloadingAttachment(lAttachmentId, -1, destination, rendition, priority, retry, showDialog);
    }

    /**
     * Passes a null attachment, so the core path must rely on the id. The showDialog argument
     * feeds bNeedShowAlertDialog, the non-WiFi confirmation, not the progress dialog.
     */
    public void startDownloadingAttachment(Long lAttachmentId, int attachmentSize, int destination, int rendition,
            int priority, boolean retry, boolean showDialog) {
        startDownloadingAttachmentAlertDialog(lAttachmentId, attachmentSize, null, destination,
                rendition, priority, retry, false, showDialog, false);
    }



    /**
     * With no active network it shows the alert and reports the failure to ArchiveManager, then
     * returns. Otherwise it calls the core path directly, with no confirmation and no space check.
     */
    public void startDownloadingAttachment(final long attId, int destination ) {

        // -1: no active network
        if (EmailConnectivityManager.getActiveNetworkType(mContext) == -1) {
            com.velberia.email.mail.attachment.utils.AttachmentUtils.buildNetworkAlertDialog((Activity)mContext);
            // The row lookup runs on a separate named thread so the caller is not blocked, and the
            // archive is told the message's download failed.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final EmailContent.Attachment att = EmailContent.Attachment.restoreById(EmailApplication.getInstance()
                        .getApplicationContext(), attId);
                    if (att != null) {
                        ArchiveManager.getInstance().onAttachmentFailed(att.messageKey);
                    }
                }
            }, "NotifyArchive").start();
            return;
        }
        // isAtinfo false, so the flags column is not written.
        startDownloadingAttachment(Long.valueOf(attId), null, destination,
                1, 0, false, false);
    }

    /**
     * Core download command. It writes state 2, destination, rendition, priority and
     * delayDownload. An explicit id takes precedence over one derived from the attachment's path,
     * so at least one of them must be non-null. isAtinfo also requires a non-null attachment.
     */
    private void startDownloadingAttachment(Long lAttachmentId, Attachment attachment,
            int destination, int rendition,
            int priority, boolean retry, boolean isAtinfo) {
        ContentValues values = null;
        if (isAtinfo == true) {
            values = new ContentValues(6);
            // These ORs change the caller's Attachment object itself, not just the values sent.
            attachment.flags |= 0x20;
            attachment.flags |= 0x20000;
            values.put("flags", attachment.flags);
        } else {
            values = new ContentValues(5);
        }
        values.put("state", 2);
        values.put("destination", destination);
        values.put("rendition", rendition);
        values.put("additionalPriority", priority);
        values.put("delayDownload", retry);
        if (lAttachmentId != null) {
            LogUtils.d(Logging.LOG_TAG, "Set attachment state to DOWNLOADING: " + lAttachmentId);
            Uri uri = Uri.parse(AttachmentContants.ATTACHMENTURI_PREFIX + lAttachmentId);
            mCommandHandler.sendCommand(uri, values);
        } else {
            LogUtils.d(Logging.LOG_TAG, "Set attachment state to DOWNLOADING: " + attachment.uri);
            Uri uri = Uri.parse(AttachmentContants.ATTACHMENTURI_PREFIX
                + com.velberia.email.mail.attachment.utils.AttachmentUtils.getIdFromPath(attachment));
            mCommandHandler.sendCommand(uri, values);
        }
    }

    private void startDownloadingAttachmentAlertDialog(Long lAttachmentId, Attachment attachment,
            int destination, int rendition,
            int priority, boolean retry, boolean bShowDownloadingDialog, boolean isShowDownLoadDialog) {
        // Passes size -1 and isAtinfo false.
        startDownloadingAttachmentAlertDialog(lAttachmentId, -1, attachment, destination, rendition, priority, retry, bShowDownloadingDialog, isShowDownLoadDialog, false);
    }

    /**
     * Public entry point for most downloads.
     */
    public void startDownloadingAttachmentAlertDialog(Long lAttachmentId, int attachmentSize, Attachment attachment, int destination, int rendition,
            int priority, boolean retry, boolean bShowDownloadingDialog, boolean bNeedShowAlertDialog, boolean isAtinfo) {
        // The final copies let the anonymous click listener capture the arguments.
        final Attachment atInfo = attachment;
        final Long Avalue = lAttachmentId;
        final int Asize = attachmentSize;
        final int _destination = destination;
        final int _rendition = rendition;
        final int _priority = priority;
        final boolean _retry = retry;
        final boolean _bShowDownloadingDialog = bShowDownloadingDialog;
        final boolean _isAtinfo = isAtinfo;

        // Confirmation is asked only when there is a network, it is not WiFi, the destination is 1
        // and bNeedShowAlertDialog is true. For example, destination 1 on mobile data with the
        // flag false skips the dialog and downloads at once.
        final int networkType = EmailConnectivityManager.getActiveNetworkType(mContext);
        // -1: no active network, 1: WiFi; destination 1: save to external storage
        if (networkType == -1) {
            LogUtils.d(LOG_TAG, "There is no active network for downloading an attachment!");
            if (mContext instanceof AttachmentDownloadService) {
                // If it is called from service, shouldn't show the dialog!
                LogUtils.d(LOG_TAG, "Shouldn't show dialog from a service!");
            } else {
                // mContext must be an Activity here, or the cast fails.
                com.velberia.email.mail.attachment.utils.AttachmentUtils.buildNetworkAlertDialog((Activity)mContext);
            }
        } else if ((networkType != 1)
                && _destination == 1 && bNeedShowAlertDialog) {
            if (mContext instanceof Activity) {
                final Activity ravContext = (Activity) mContext;
                if (BaseDialog.isUnableToShow(ravContext)) {
                    LogUtils.d(LOG_TAG, "The activity is dying now!");
                } else {
                    // The dialog is created only after isUnableToShow allows it.
                    final BaseDialog dialog = new BaseDialog(mContext, R.style.CustomDialog);
                    dialog.show();
                    dialog.setEditVisible(false);
                    dialog.setTitleText(mContext.getString(R.string.download_confirm_title));
                    dialog.setMessage(R.string.downlaod_nonWifi_confirm_message);
                    dialog.setOnPositiveBtnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            LogUtils.d(LOG_TAG, "Download an attachment via Non-WiFi network!");
                            // Runs the same internal path as the direct branch, using the captured
                            // values.
                            startDownloadAttachmentInternal(Avalue, Asize, atInfo, _destination,
                                    _rendition, _priority, _retry, _bShowDownloadingDialog, _isAtinfo);
                            dialog.dismiss();
                        }
                    });
                    dialog.setOnNegativeBtnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Cancelling only dismisses; no command is written.
                            dialog.dismiss();
                        }
                    });
                }
            } else {
                LogUtils.w(LOG_TAG, "No activity no dialog!");
            }
        } else {
            LogUtils.d(LOG_TAG, "Download an attachment via WiFi network!");
            startDownloadAttachmentInternal(Avalue, Asize, atInfo, _destination, _rendition,
                    _priority, _retry, _bShowDownloadingDialog, _isAtinfo);
        }
    }

    /**
     * The space check runs first. Only then is the progress fragment shown, if requested, and the
     * command sent. Without enough space, only a toast appears and nothing is written.
     */
    private void startDownloadAttachmentInternal(Long lAttachmentId, int attachmentSize, Attachment atInfo,
            int destination, int rendition, int priority, boolean retry,
            boolean bShowDownloadingDialog, boolean isAtinfo) {
        if (com.velberia.email.mail.attachment.utils.AttachmentUtils.hasEnoughSpace(attachmentSize)) {
            LogUtils.d(LOG_TAG, "Show downloading progress dialog: " + bShowDownloadingDialog);
            if (bShowDownloadingDialog)
                showDownloadingDialog();
            startDownloadingAttachment(lAttachmentId, atInfo, destination, rendition, priority,
                    retry, isAtinfo);
        } else {
            LogUtils.d(LOG_TAG, "There is no sufficient space to download an attachment: " + atInfo);
            Toast.makeText(mContext, mContext.getString(R.string.dialog_insufficient_space_on_external), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Command 258 does extra cancellation work before the row is reset.
     */
    public void cancelAttachment(Long lAttachmentId) {
        // Write updated state to the database and notify the UI
        cancelOrClearAttachment(258, lAttachmentId);
    }

    public void clearDownloadAttachment(Long lAttachmentId) {
        // The same as cancel download but don't do download cancel action
        cancelOrClearAttachment(261, lAttachmentId);
    }

    /**
     * Resolves the id and loads the row; if it is gone, only a warning is logged. For 258 it first
     * checks the UI state and the download service's queues. Both commands then reset the row to
     * state 0 with an empty contentUri and bit 0x80 cleared.
     */
    private void cancelOrClearAttachment(Integer iCmd, Long lAttachmentId) {
        if (lAttachmentId == null) {
            lAttachmentId = com.velberia.email.mail.attachment.utils.AttachmentUtils.getIdFromPath(mAttachment);
        }
        final EmailContent.Attachment attachment = EmailContent.Attachment.restoreById(mContext, lAttachmentId);
        if (null == attachment) {
            LogUtils.w(LOG_TAG, "Attachment id: " + lAttachmentId + "is deleted!");
        } else {
            // A finished download can't be cancelled
            if (iCmd == 258) {
                if (com.velberia.email.mail.attachment.utils.AttachmentUtils.isUiStateDownloading(attachment)) {
                    Toast.makeText(mContext, R.string.download_complete_not_cancel, Toast.LENGTH_LONG).show();
                    return;
                }
                // An in-progress download is only flagged for cancelling; if setCancelingFlag
                // returns false, the row is left untouched.
                if (AttachmentDownloadService.isAttachmentDownloading(lAttachmentId)) {
                    LogUtils.d(LOG_TAG, "cancelAttachment from in-progress queue: " + lAttachmentId);
                    if (!AttachmentDownloadService.setCancelingFlag(lAttachmentId)) {
                        return;
                    }
                } else if (AttachmentDownloadService.isAttachmentQueued(lAttachmentId)) {
                    LogUtils.d(LOG_TAG, "cancelAttachment from download queue: " + lAttachmentId);
                    AttachmentDownloadService.cancelQueuedAttachment(lAttachmentId);
                } else {
                    LogUtils.d(LOG_TAG, "do nothing if it is not in download queue: " + lAttachmentId);
                }
            }
            ContentValues values = new ContentValues(3);
            values.put("state", 0);
            values.put("contentUri", "");
            // Only the loaded copy's flags change here; the new value reaches the database through
            // the values below.
            attachment.flags &= ~0x80;
            values.put("flags", attachment.flags);
            Uri uri = Uri.parse(AttachmentContants.ATTACHMENTURI_PREFIX + lAttachmentId);
            mCommandHandler.sendCommand(uri, values);
        }
    }

    /**
     * Removes the external copy, the internal copy and the snapshot only when contentUri is
     * non-empty. The row is then marked isDeleted, with state 9 if external-flagged or 0
     * otherwise, rather than being removed.
     */
    public void deleteAttachment(Long lAttachmentId) {
        final EmailContent.Attachment attachment = EmailContent.Attachment.restoreById(mContext, lAttachmentId);
        if (null == attachment) {
            LogUtils.w(LOG_TAG, "The attachment is missing!");
        } else {
            if (!TextUtils.isEmpty(attachment.contentUri)) {
                // Delete the external and internal copies of the file
                AttachmentUtilities.deleteExternalAttachment(mContext, attachment.contentUri);
                AttachmentUtilities.deleteInternalAttachment(mContext, attachment.accountKey, lAttachmentId);
                // Delete attachment snapshot so it is reloaded again!
                AttachmentUtilities.deleteAttachmentSnapshot(mContext, lAttachmentId);
            }
            ContentValues values = new ContentValues(2);
            int state = attachment.isExternalFlagged() ? 9 : 0;
            values.put("state", state);
            values.put("isDeleted", 1);
            Uri uri = Uri.parse(AttachmentContants.ATTACHMENTURI_PREFIX + lAttachmentId);
            mCommandHandler.sendCommand(uri, values);
        }
    }

    /**
     * Returns 1 only when the upload result has status SUCCESS or CONFLICT. It returns 0 when the
     * row is missing, has no contentUri or gets a null result.
     */
    public int uploadAttachment(Long lAttachmentId, IEmailServiceCallback mCallback) {
        int iRet = 0;
        final EmailContent.Attachment attachment = EmailContent.Attachment.restoreById(mContext, lAttachmentId);
        if (null == attachment) {
            LogUtils.w(LOG_TAG, "The attachment is missing!");
        } else {
            if (!TextUtils.isEmpty(attachment.contentUri)) {
                // The Dropbox remote client is looked up again on every call.
                RemoteFile remoteFile = RemoteClientManager.uploadAttachmentInternal(
                        RemoteClientManager.getRemoteClient(mContext, Client.DROPBOX), mContext, attachment,
                        lAttachmentId, mCallback);
                if (remoteFile != null) {
                    RemoteFileStatus status = remoteFile.getStatus();
                    if (status == RemoteFileStatus.SUCCESS || status == RemoteFileStatus.CONFLICT) {
                        iRet = 1;
                    }
                }
            }
        }
        return iRet;
    }

    /**
     * Uses attachment.uri directly rather than the id prefix. It sets state 4 and keeps the
     * attachment's current destination.
     */
    public void startRedownloadingAttachment(Attachment attachment) {
        ContentValues values = new ContentValues(2);
        values.put("state", 4);
        values.put("destination", attachment.destination);
        mCommandHandler.sendCommand(attachment.uri, values);
    }

    /**
     * Any earlier progress fragment is removed in the same transaction, so only one is ever
     * present. DialogFragment.show commits the transaction, and addToBackStack lets the back key
     * pop it.
     */
    public void showDownloadingDialog() {
        FragmentTransaction ft = mFragmentManager.beginTransaction();
        Fragment prev = mFragmentManager.findFragmentByTag(PROGRESS_FRAGMENT_TAG);
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        AttachmentProgressDialogFragment.newInstance(mAttachment).show(ft, PROGRESS_FRAGMENT_TAG);
    }

    /**
     * If a progress dialog for this attachment exists, it is updated and dismissed when done, and
     * the file opens when saved and mViewOnFinish allows it. Otherwise the view draws its own
     * progress. Either way, onUpdateStatus is called last.
     */
    public void updateStatus(boolean isAttachmentComplete) {
        if (mView != null) {
            final boolean indeterminate = mAttachment.shouldShowProgress();
            final AttachmentProgressDialogFragment dialog = (AttachmentProgressDialogFragment) mFragmentManager
                    .findFragmentByTag(PROGRESS_FRAGMENT_TAG);
            if (dialog != null && dialog.isForAttachment(mAttachment)) {
                // This branch runs whenever downloadedSize has reached the dialog's current
                // progress. Example: size 1000, progress 200, downloaded 300 sets progress to 980.
                if (mAttachment.downloadedSize >= dialog.getProgress()) {
                    // Hold the progress at 98% of the size once the maximum is reached
                    int maxProgress = (int) (mAttachment.size * 98L / 100);
                    dialog.setProgress(maxProgress);
                } else {
                    dialog.setProgress(mAttachment.downloadedSize);
                }
                // Make sure we flip from indeterminate to determinate
                dialog.setIndeterminate(!indeterminate && dialog.isProgressDialogShowing());
                if (isAttachmentComplete && mAttachment.isDownloadFinishedOrFailed()) {
                    // The dismissal is posted to the constructor thread's handler, so it runs
                    // later from that thread's queue.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                        }
                    });
                }
                // The file opens automatically only while a matching progress dialog exists.
                if (mAttachment.state == Attachment.STATE_SAVED && mViewOnFinish) {
                    mView.viewAttachment();
                }
            } else {
                mView.updateProgress(indeterminate);
            }
            mView.onUpdateStatus();
        }
    }

    /**
     * Does not check mView. It sets the raw downloaded size, dismisses on finish or failure
     * without a completion flag and opens saved files through the private viewAttachment. On
     * failure it explains the reason in an AlertDialog.
     */
    public void updateStatus() {
        final boolean indeterminate = mAttachment.shouldShowProgress();
        final AttachmentProgressDialogFragment dialog = (AttachmentProgressDialogFragment) mFragmentManager
                .findFragmentByTag(PROGRESS_FRAGMENT_TAG);
        if (dialog != null && dialog.isForAttachment(mAttachment)) {
            dialog.setProgress(mAttachment.downloadedSize);
            // Make sure we flip from indeterminate to determinate
            dialog.setIndeterminate(!indeterminate && dialog.isProgressDialogShowing());
            if (mAttachment.isDownloadFinishedOrFailed()) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                    }
                });
            }
            if (mAttachment.state == Attachment.STATE_SAVED) {
                viewAttachment();
            } else if (mAttachment.state == Attachment.STATE_FAILED) {
                final AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                int dialogMessage;
                // 35: the request entity is too large
                if (mAttachment.iDownloadFailureReason.intValue() == 35) {
                    dialogMessage = R.string.request_entity_large;
                } else {
                    dialogMessage = R.string.file_not_found_on_server;
                }
                builder.setTitle(R.string.more_info_attachment)
                        .setMessage(dialogMessage)
                        .show();
            }

        }
    }

    /**
     * Loads the database row and checks that its resolved URI can be opened. It then starts
     * ACTION_VIEW with read permission granted. An unreadable file resets the row through
     * clearDownloadAttachment and asks the user to download again. A missing viewer app is only
     * logged.
     */
    private void viewAttachment() {
        final String contentType = Utils.normalizeMimeType(mAttachment.getContentType());
        final EmailContent.Attachment attachment = EmailContent.Attachment.restoreById(mContext,
                com.velberia.email.mail.attachment.utils.AttachmentUtils.getIdFromPath(mAttachment));
        if (null == attachment) {
            LogUtils.w(LOG_TAG, "The attachment is missing!");
        } else {
            if (attachment.getResolvedContentUri() != null
                    && attachmentExists(mContext, Uri.parse(attachment.getResolvedContentUri()))) {
                Intent openAttIntent = new Intent(Intent.ACTION_VIEW);
                openAttIntent.setFlags(
                        Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                MailUtils.setIntentDataAndTypeAndNormalize(openAttIntent,
                        Uri.parse(attachment.getResolvedContentUri()), contentType);
                try {
                    mContext.startActivity(openAttIntent);
                } catch (ActivityNotFoundException e) {
                    // couldn't find app to open this attachment
                    LogUtils.e(LOG_TAG, "Couldn't find Activity for intent", e);
                }
            } else {
                clearDownloadAttachment(com.velberia.email.mail.attachment.utils.AttachmentUtils.getIdFromPath(mAttachment));
                Toast.makeText(mContext, R.string.file_not_found_reDownload, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Probes by opening a stream and closing it at once; a failure on close is ignored.
     * FileNotFoundException and any RuntimeException both mean the attachment is absent.
     */
    private boolean attachmentExists(Context context, Uri contentUri) {
        try {
            InputStream inStram = context.getContentResolver().openInputStream(contentUri);
            try {
                inStram.close();
            } catch (IOException e) {
            }
            return true;
        } catch (FileNotFoundException fnfe) {
            return false;
        } catch (RuntimeException re) {
            LogUtils.w(Logging.LOG_TAG, "attachmentExists RuntimeException=" + re);
            return false;
        }
    }

    public boolean isProgressDialogVisible() {
        // True only when the fragment exists and isVisible reports it shown.
        final Fragment dialog = mFragmentManager.findFragmentByTag(PROGRESS_FRAGMENT_TAG);
        return dialog != null && dialog.isVisible();
    }

    /**
     * Does nothing when contentUri is null; otherwise it sends one stream with the normalized MIME
     * type and read permission granted.
     */
    public void shareAttachment() {
        if (mAttachment.contentUri != null) {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri contentUri = Utils.normalizeUri(mAttachment.contentUri);
            shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
            shareIntent.setType(Utils.normalizeMimeType(mAttachment.getContentType()));
            try {
                mContext.startActivity(shareIntent);
            } catch (ActivityNotFoundException e) {
                LogUtils.e(LOG_TAG, "Couldn't find Activity for intent", e);
            }
        }
    }

    public void shareAttachments(ArrayList<Parcelable> uris) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        shareIntent.setType("image/*");
        shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        try {
            mContext.startActivity(shareIntent);
        } catch (ActivityNotFoundException e) {
            LogUtils.e(LOG_TAG, "Couldn't find Activity for intent", e);
        }
    }

    /**
     * Returns null until initialize has been called.
     */
    public FragmentManager getFragmentManager(){
		return mFragmentManager;
    }

}
