/*
 * Owns the attachment list of the chat info screen. It builds an AttachmentManagerModel and
 * AttachmentManagerController pair, a ChatInfoAttachmentAdapter and a Handler, wires them to a
 * ListView, and starts loading by posting a message to that handler. onLoadFinished swaps the
 * loaded cursor into the adapter. The adapter reports each row's state through onStateChanged,
 * which caches it by attachment id and, on a change, recomputes the footer flags for the
 * registered AttachmentListener. Taps open, download or cancel one attachment according to its
 * stored uiState, while canDownloadAll and cancelAllDownloads act on every row of the current
 * cursor.
 */
package com.velberia.mail.chat.attachment;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.emailcommon.provider.EmailContent;
import com.velberia.email.EmailConnectivityManager;
import com.velberia.email.R;
import com.velberia.email.logger.LogUtils;
import com.velberia.email.mail.attachment.AttachmentConstants;
import com.velberia.email.mail.attachment.AttachmentManagerController;
import com.velberia.email.mail.attachment.AttachmentManagerModel;
import com.velberia.email.mail.attachment.utils.AttachmentUtils;
import com.velberia.email.permissons.PermissionCallback;
import com.velberia.email.permissons.PermissionUtil;
import com.velberia.email.service.AttachmentDownloadService;
import com.velberia.email.statistics.MailStatistics;
import com.velberia.email.ui.dialog2.EditDialog;
import com.velberia.email2.ui.MailActivityEmail;
import com.velberia.emailcommon.utility.FileUtils2;
import com.velberia.emailcommon.utility.ToastUtils;
import com.velberia.mail.chat.view.ChatInfoAttachmentAdapter;
import com.velberia.mail.utils.FileSizeFormatter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ChatAttachmentController implements ChatInfoAttachmentAdapter.OnStateChangeListener {

    private static final String TAG = "Chat info Attachment";

    /**
     * Set by initAttachments to the hosting Activity; the dialogs, toasts and provider lookups
     * below all use it.
     */
    private Context context;

    private AttachmentManagerController attachmentManager;
    private AttachmentManagerModel attachmentLoader;
    private ChatInfoAttachmentAdapter adapter;
    private ListView listView;
    /**
     * Handler for command messages, created in initAttachments and given to the manager through
     * setHandler; destroy empties its queue.
     */
    private AttachmentHandler footer;
    /**
     * Loader id in use: -1 until initAttachments sets 13, and the value destroy passes to
     * stopLoader.
     */
    private int currentLoaderId = -1;
    private AttachmentPanel host;
    private AttachmentListener listener;

    /**
     * Last uiState reported for each attachment id. It is used to ignore repeated reports and to
     * derive the footer flags in updateFooterState.
     */
    private Map<Long, Integer> attachmentStates = new HashMap<Long, Integer>();

    public ChatAttachmentController(AttachmentPanel host) {
        this.host = host;
    }

    /**
     * After this, the next report for each id counts as a change and triggers a footer update.
     */
    public void clearStates() {
        attachmentStates.clear();
    }

    public void detachAdapter() {
        if (listView != null) {
            listView.setAdapter(null);
        }
    }

    public void release() {
        host.start();
    }

    /**
     * A simple item click listener for the attachment list view.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // The id parameter is the adapter's row id and is used as the attachment id. Only
            // selection mode 257 opens the attachment on tap; any other mode is just logged.
            int mode = attachmentManager.getSelectionMode();
            switch (mode) {
                case 257:
                    openAttachment(id);
                    break;
                default:
                    LogUtils.w(TAG, "unknown mode: " + mode);
                    break;
            }
        }
    };

    /**
     * A simple item long click listener for the attachment list view.
     */
    private AdapterView.OnItemLongClickListener itemLongClickListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view,
                int position, long id) {
            // In mode 257 a long press toggles the row's selection and redraws the list. The
            // method returns true in every mode, so the long press is consumed and no ordinary
            // click follows it.
            switch (attachmentManager.getSelectionMode()) {
                case 257:
                    attachmentManager.toggleSelection(position, id);
                    adapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }

            return true;
        }
    };

    /**
     * Relies on the adapter that initAttachments created; before that, adapter is null.
     */
    public void attachListView(ListView listView) {
        adapter.setListener(this);
        this.listView = listView;
        this.listView.setAdapter(adapter);
    }

    /**
     * Creates the model first, then the manager that wraps it, then links the model back to the
     * manager. typeFilter is the comma-separated conversation id string that AttachmentFooter
     * builds.
     */
    public void initAttachments(Activity context, View root, String typeFilter) {
        this.context = context;
        this.attachmentLoader = new AttachmentManagerModel(context);
        this.attachmentManager = new AttachmentManagerController(context, attachmentLoader);
        this.attachmentManager.initialize((Bundle) null);
        this.attachmentLoader.attachController(context, attachmentManager);
        this.attachmentLoader.setTypeFilter(typeFilter);
        this.footer = new AttachmentHandler();
        this.attachmentManager.setHandler(footer);
        this.attachmentManager.setCursorListener(this);

        // Starts with a null cursor; rows appear only after onLoadFinished swaps a cursor in for
        // loader 13.
        adapter = new ChatInfoAttachmentAdapter(this.context, R.layout.att_mgr_group_layout, null,
                AttachmentConstants.UI_PROJECTION, AttachmentConstants.ATTACHMENT_VIEW_IDS, 0);
        adapter.setController(attachmentManager);
        adapter.setListener(this);

        listView = (ListView)root.findViewById(R.id.chat_info_attachment_listview);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);
        attachmentManager.setListView(listView);
        listView.setOnItemLongClickListener(itemLongClickListener);
        listView.setClickable(true);

        // Message 773 with arg1 13 makes the handler call startLoader(13). Posting it, rather than
        // calling directly, runs the start through the handler's queue, which destroy can later
        // clear.
        currentLoaderId = 13;
        footer.obtainMessage(773, currentLoaderId, 0).sendToTarget();
    }

    public void onLoadFinished(int loaderID, Cursor data) {
        // Loader 11 is only logged, loader 13 replaces the adapter's cursor, and any other id is
        // warned about. The adapter check covers a call that arrives before initAttachments.
        switch (loaderID) {
            case 11:
                LogUtils.d(TAG, "mailbox loader id: " + loaderID);
                break;
            case 13:
                if (adapter != null) {
                    adapter.swapCursor(data);
                }
                break;
            default:
                LogUtils.w(TAG, "An unknown loader: " + loaderID);
                break;
        }
    }

    /**
     * The no-argument Handler constructor binds to the looper of the thread that runs
     * initAttachments, so every command below runs on that thread, one at a time.
     */
    private class AttachmentHandler extends Handler {

        public AttachmentHandler() {

        }

        @Override
        public void handleMessage(Message msg) {
            // arg1 carries an attachment id for most commands but a loader id for 773 and 774.
            // arg2 is only read by the two upload commands.
            final int attachmentId = msg.arg1;
            switch (msg.what) {
                case 257:
                    // The first argument keeps the raw id, while the fourth is clamped to at least
                    // 1. For arg1 42 both are 42; for arg1 0 they are 0 and 1.
                    attachmentManager.downloadAttachment(Long.valueOf(attachmentId),
                            1,
                            1,
                            attachmentId > 0? attachmentId : 1, false, true);
                    break;

                case 258:
                    attachmentManager.cancelDownload((long) attachmentId);
                    break;

                case 771:
                    attachmentManager.deleteAttachment((long) attachmentId);
                    break;
                case 773:
                    attachmentManager.startLoader(msg.arg1);
                    break;
                case 774:
                    attachmentManager.restartLoader2(msg.arg1);
                    break;
                case 775:
                    // With AttachmentFooter as the listener, this leads back to updateFooterState
                    // and then updateButtons.
                    if (listener != null) listener.refresh();
                    break;
                case 777:
                    attachmentManager.startDownloadAndUpload(attachmentId, msg.arg2);
                    break;
                case 778:
                    attachmentManager.startUploading(attachmentId, msg.arg2);
                    break;
                default:
                    LogUtils.w("AttachmentHandler",
                            "An unknown command: " + msg.what);
                    break;
            }
        }
    }

    /**
     * Handle the file attachment with specific apps.
     * @param attachmentId
     */
    private void openAttachment(long attachmentId) {
        // Reloads the row from the provider, so the choice below uses the stored uiState rather
        // than the list's possibly older cursor.
        EmailContent.Attachment downloadedAttachment = EmailContent.Attachment.restoreById(context,
                attachmentId);
        if (downloadedAttachment == null) {
            LogUtils.w(TAG, "Attachment id: " + attachmentId + "is deleted!");
            ToastUtils.showToast(context, R.string.attachment_not_exists);
            return;
        }

        // uiState decides the action. 0 offers a download after a space check, 1 retries the
        // download at once, 2 asks whether to cancel, 3 opens the file if it is ready, and 8 and 9
        // open it or offer a re-download when the file is gone.
        final int state = downloadedAttachment.uiState;
        switch (state) {
            case 0:
                // for the not saved attachment
                LogUtils.d(TAG, "Saving the attachment: " + downloadedAttachment);
                if (!AttachmentUtils.hasEnoughSpace(downloadedAttachment.size)) {
                    LogUtils.w(TAG,
                            "There is no sufficient space to saved the attachment: "
                                    + downloadedAttachment.mId);
                    ToastUtils.showToast(context,
                            R.string.dialog_insufficient_space_on_external);
                } else {
                    final String totalSize = FileSizeFormatter.formatSize(context,
                            downloadedAttachment.size);
                    showDownloadConfirm(attachmentId, totalSize);
                }
                break;

            case 1:
                LogUtils.w(TAG, "The attachment state is failed: " + downloadedAttachment);
                attachmentManager.downloadAttachment(Long.valueOf(downloadedAttachment.mId),
                        1,
                        1, 0, false, true);
                break;

            case 2:
                LogUtils.d(TAG, "Canceling the attachment: " + downloadedAttachment);
                showCancelDialog(attachmentId);
                break;

            case 3:
                LogUtils.d(TAG, "Open the attachment: " + downloadedAttachment);

                MailStatistics.logEvent("WPSMAIL_C47");

                // If there is no content URI or the file is not ready, the stored state is reset
                // and the user is told to download again; no open is attempted.
                if (downloadedAttachment.getResolvedContentUri() == null
                        || !ToastUtils.isAttachmentReady(context, downloadedAttachment)) {
                    attachmentManager.resetAttachmentState(downloadedAttachment.mId);
                    ToastUtils.showToast(context, R.string.file_not_found_reDownload);
                    return ;
                }

                handleAttachmentError(downloadedAttachment,
                        attachmentManager.openAttachment(downloadedAttachment));
                break;

            case 8:
            case 9:
                LogUtils.d(TAG, "Open the attachment: " + downloadedAttachment);
                // Unlike state 3, a missing file here leads straight to the download confirmation
                // after the state reset, not to a toast.
                if (downloadedAttachment.getResolvedContentUri() == null || !AttachmentUtils
                        .attachmentExists(context, Uri.parse(downloadedAttachment.getResolvedContentUri()))) {
                    attachmentManager.resetAttachmentState(downloadedAttachment.mId);
                    final String size = FileSizeFormatter.formatSize(context,
                            downloadedAttachment.size);
                    showDownloadConfirm(attachmentId, size);
                } else {
                    handleAttachmentError(downloadedAttachment,
                            attachmentManager.openAttachment(downloadedAttachment));
                }
                break;

            default:
                LogUtils.w(TAG, "An unknown attachment state: " + state);
                break;
        }
    }

    /**
     * Handle the file attachment errors with user interactions
     *
     * @param attachment the downloaded attachment
     * @param errorCode  the error code returned by the #openAttachment
     */
    private void handleAttachmentError(EmailContent.Attachment attachment, int errorCode) {
        // The code comes from AttachmentManagerController.openAttachment. Code 3 needs no reaction
        // here, and codes not listed are only logged.
        if (attachment == null) {
            LogUtils.w(TAG, "An invalid attachment!");
            return;
        }

        switch (errorCode) {
            case 1:
                LogUtils.w(TAG, "an invalid attachment!");
                ToastUtils.showToast(context, R.string.attachment_not_exists);
                break;
            case 2:
                // offer to download the attachment again
                final String totalSize = FileSizeFormatter.formatSize(
                        context, attachment.size);
                showDownloadConfirm(attachment.mId, totalSize);
                break;

            case 3:
                break;

            case 5:
                // no application can be found to open the attachment
                showNoApplicationDialog();
                break;

            default:
                LogUtils.w(TAG, "unhandled error code: " + errorCode);
        }
    }

    private void showDownloadConfirm(final long attachmentId, final String totalSize) {
        final EditDialog dialog = new EditDialog.SimpleDialogBuilder(context, R.style.CustomDialog)
                .setTitle(R.string.download_confirm_title)
                .setMessage(context.getString(R.string.download_confirm_message, totalSize))
                .create();
        dialog.show();

        // Confirming follows the same permission pattern as the footer's download-all. The
        // download starts directly when permission is held or the context is not a
        // MailActivityEmail; otherwise it starts from the callback for request code 101.
        dialog.setOkClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if(context instanceof MailActivityEmail) {
                    MailActivityEmail activityEmail = (MailActivityEmail) context;
                    if (!PermissionUtil.hasPermission(activityEmail, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                        ActivityCompat.requestPermissions(activityEmail, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"},
                                101);
                        activityEmail.setPermissionCallback(new PermissionCallback() {
                            @Override
                            public void onPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
                                if (requestCode == 101) {
                                    boolean result = PermissionUtil.allGranted(grantResults);
                                    if (result) {
                                        attachmentManager.downloadAttachment(Long.valueOf(attachmentId),
                                                1,
                                                1, 0, false, true);
                                    } else {
                                        ToastUtils.showToast(context, R.string.open_write_or_read_external_storage_permission);
                                    }
                                }
                            }
                        });
                    } else {
                        attachmentManager.downloadAttachment(Long.valueOf(attachmentId),
                                1,
                                1, 0, false, true);
                    }
                }else{
                    attachmentManager.downloadAttachment(Long.valueOf(attachmentId),
                            1,
                            1, 0, false, true);
                }
            }
        });

        dialog.setCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    private void showCancelDialog(final long attachmentId) {
        final EditDialog dialog = new EditDialog.SimpleDialogBuilder(context, R.style.CustomDialog)
                .setOkText(R.string.downlaod_cancel_confirm_download)
                .setCancelText(R.string.downlaod_cancel_continue_download)
                .setTitle(context.getString(R.string.download_cancel_confirm_title))
                .hideBodyDividers()
                .create();
        dialog.show();

        // The OK button cancels the download, unless the service is already cancelling or decoding
        // this attachment, in which case only a toast is shown.
        dialog.setOkClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final boolean isCanceling = AttachmentDownloadService.isCancelingDownload(attachmentId);
                dialog.dismiss();
                if (isCanceling){
                    LogUtils.w(TAG, "it is canceling the downloding now, please waiting...");
                    ToastUtils.showToast(context, R.string.attachment_canceling);
                } else if (AttachmentDownloadService.isDecoding(attachmentId)) {
                    LogUtils.w(TAG, "it is decoding the attachment now, please waiting...");
                    ToastUtils.showToast(context, R.string.attachment_decoding);
                } else {
                    attachmentManager.cancelDownload(attachmentId);
                }
            }
        });

        // The second button keeps the download running. It rechecks write permission, and when
        // getActiveNetworkType returns -1 it shows the network alert. A permission denial in the
        // callback cancels the download instead.
        dialog.setCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(context instanceof MailActivityEmail) {
                    MailActivityEmail activityEmail = (MailActivityEmail) context;
                    if (!PermissionUtil.hasPermission(activityEmail, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                        ActivityCompat.requestPermissions(activityEmail, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"},
                                101);
                        activityEmail.setPermissionCallback(new PermissionCallback() {
                            @Override
                            public void onPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
                                if (requestCode == 101) {
                                    boolean result = PermissionUtil.allGranted(grantResults);
                                    if (result) {
                                        if (EmailConnectivityManager.getActiveNetworkType(context) == -1) {
                                            AttachmentUtils.buildNetworkAlertDialog((Activity) context);
                                        }
                                    } else {
                                        attachmentManager.cancelDownload(attachmentId);
                                        ToastUtils.showToast(context, R.string.open_write_or_read_external_storage_permission);
                                    }
                                }
                            }
                        });
                        // The dialog is dismissed right after the permission request, without
                        // waiting for the result; the callback acts later on its own.
                        dialog.dismiss();
                    } else {
                        dialog.dismiss();
                        if (EmailConnectivityManager.getActiveNetworkType(context) == -1) {
                            AttachmentUtils.buildNetworkAlertDialog((Activity) context);
                        }
                    }
                }else {
                    dialog.dismiss();
                    if (EmailConnectivityManager.getActiveNetworkType(context) == -1) {
                        AttachmentUtils.buildNetworkAlertDialog((Activity) context);
                    }
                }
            }
        });
    }

    private void showNoApplicationDialog() {
        final EditDialog dialog = new EditDialog.SimpleDialogBuilder(context, R.style.CustomDialog)
                .setTitle(R.string.more_info_attachment)
                .setMessage(R.string.no_application_found)
                .setOkText(R.string.ok)
                .hideCancelButton()
                .create();
        dialog.show();

        dialog.setOkClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Every step is null-checked, so destroy also works before initAttachments. Removing all
     * handler messages stops queued commands from reaching the manager after teardown.
     */
    public void destroy() {
        if (attachmentManager != null) {
            attachmentManager.resetSelection();
            attachmentManager.stopLoader(currentLoaderId);
        }
        if (footer != null) {
            footer.removeCallbacksAndMessages(null);
        }
        if (adapter != null) {
            adapter.release();
        }
    }

    /**
     * Row count of the adapter's current cursor, or 0 while there is no adapter or no cursor.
     */
    public int getAttachmentCount() {
        return adapter != null && adapter.getCursor() != null ? adapter.getCursor().getCount() : 0;
    }

    /**
     * Requires the adapter; the redraw applies the new maximum to the visible rows.
     */
    public void setMode(int count) {
        adapter.setMaxCount(count);
        adapter.notifyDataSetChanged();
    }

    public void setListener(AttachmentListener listener) {
        this.listener = listener;
    }

    /**
     * While no listener is set, onStateChanged drops reports without caching them, and handler
     * message 775 does nothing.
     */
    public void removeListener() {
        this.listener = null;
    }

    interface AttachmentListener {
        void updateButtons(boolean cancelAll, boolean downloadAll);
        void refresh();
    }

    /**
     * Collects every row whose uiState is neither 3 nor 2 and asks FileUtils2 to download them in
     * one call. For rows with states 0, 3 and 1, the first and third are requested. It returns
     * false without any call when no row qualifies, and otherwise whatever downloadAttachments
     * returns. It needs a cursor already in the adapter.
     */
    public boolean canDownloadAll() {
        Cursor data = adapter.getCursor();
        boolean moveResult = data.moveToFirst();
        ArrayList<Long> attachmentList = new ArrayList<Long>();

        while (moveResult) {
            final int id = data.getColumnIndex("");
            final int state = data.getInt(data.getColumnIndex("uiState"));
            final long attachmenId = data.getLong(id);

            if (state != 3 && state != 2) {
                attachmentList.add(attachmenId);
            }
            moveResult = data.moveToNext();
        }

        if (attachmentList.size() > 0) {

            return FileUtils2.downloadAttachments(context, attachmentList);

        }

        return false;
    }

    /**
     * Collects only rows in state 2 and cancels them in one call. It returns true whenever at
     * least one id was passed on, whatever the cancellation itself does, and needs a cursor in the
     * adapter.
     */
    public boolean cancelAllDownloads() {
        Cursor data = adapter.getCursor();
        boolean moveResult = data.moveToFirst();
        ArrayList<Long> attachmentList = new ArrayList<Long>();

        while (moveResult) {
            final int id = data.getColumnIndex("");
            final int state = data.getInt(data.getColumnIndex("uiState"));
            final long attachmenId = data.getLong(id);

            if (state == 2) {
                attachmentList.add(attachmenId);
            }
            moveResult = data.moveToNext();
        }

        if (attachmentList.size() > 0) {
            FileUtils2.cancelDownloads(context, attachmentList);

            return true;
        }

        return false;
    }

    @Override
    public void onStateChanged(long attachmentId, int state) {
        if (listener != null) {
            boolean needTrunder = false;
            if (attachmentStates.get(attachmentId) != null) {
                final int s = attachmentStates.get(attachmentId);
                if (s != state) {
                    attachmentStates.put(attachmentId, state);
                    needTrunder = true;
                }
            } else {
                attachmentStates.put(attachmentId, state);
                needTrunder = true;
            }
            if (needTrunder) {
                updateFooterState();
            }
        }
    }

    /**
     * Any cached state 2 wins and gives cancelAll true and downloadAll false. Otherwise
     * downloadAll is true when some state is 0 or 1. For example, states {3, 1} give (false, true)
     * and {0, 2} give (true, false). A listener must be set, since it is called without a null
     * check.
     */
    public void updateFooterState() {
        Iterator<Map.Entry<Long, Integer>> iterator = attachmentStates.entrySet().iterator();
        boolean cancelAll = false;
        boolean downloadAll = false;
        while (iterator.hasNext()) {
            Map.Entry<Long, Integer> entry = iterator.next();
            int value = entry.getValue();
            if (value == 2) {
                cancelAll = true;
                downloadAll = false;
                break;
            } else {
                if (value == 0 || value == 1) {
                    downloadAll = true;
                }
            }
        }
        listener.updateButtons(cancelAll, downloadAll);

    }
}
