/*
 * Drives the attachment list on a chat information screen. It builds an attachment model and
 * controller, binds an adapter to a list view, and asks the controller, through its own handler,
 * to start the attachment loader. Cursors delivered to onDataChanged are swapped into the adapter.
 * A tap on a row goes through clickAttachment, which reads the attachment's stored UI state and
 * then opens it, confirms and starts a download, restarts a download, or offers to cancel one. The
 * adapter reports status changes back here, and the cached statuses decide whether the listener
 * shows a download-all or a cancel-all action.
 */
package com.velberia.mail.chat.controller;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.AdapterView;

import com.android.emailcommon.provider.EmailContent;
import com.velberia.email.EmailConnectivityManager;
import com.velberia.email.R;
import com.velberia.email.activity.setup.BaseDialog;
import com.velberia.email.mail.attachment.AttachmentContants;
import com.velberia.email.mail.attachment.AttachmentManagerController;
import com.velberia.email.mail.attachment.AttachmentManagerModel;
import com.velberia.email.mail.attachment.utils.AttachmentUtils;
import com.velberia.email.permissons.PermissionCallback;
import com.velberia.email.permissons.PermissionUtil;
import com.velberia.email.service.AttachmentDownloadService;
import com.velberia.email.statistics.KingsoftAgent;
import com.velberia.email2.ui.MailActivityEmail;
import com.velberia.emailcommon.utility.AttachmentUtilities;
import com.velberia.emailcommon.utility.Utility;
import com.velberia.mail.chat.view.ChatInfoAttAdapter;
import com.velberia.mail.chat.view.ListViewForScrollView;
import com.velberia.mail.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Several public methods dereference mAdapter or mController without a check, so initView must run
 * before them; onDataChanged, getAttCount and onDestroy tolerate the uninitialised state.
 */
public class ChatInfoAttController implements ChatInfoAttAdapter.IAttStatusListener {

    private static final String TAG = "Chat info Attachment";

    private AttachmentManagerModel mModel;
    private AttachmentManagerController mController;
    private AttachmentHandler mHandler;
    private Context mContext;
    private ChatInfoAttAdapter mAdapter;
    private ListViewForScrollView mListview;
    /**
     * Stays -1 until initView sets it; onDestroy passes it to destroyLoader.
     */
    private int mLoaderID = -1;
    private IAttUIListener mAttUIListener;
    /**
     * Holds the last status the adapter reported for each attachment id. Entries are added or
     * overwritten but never removed here, and the whole map is scanned to choose the bulk action.
     */
    private Map<Long, Integer> mAttStatus = new HashMap<>();
    public static final int MAX_TO_SHOW = Integer.MAX_VALUE;

    /**
     * The order matters. The controller gets onCreate(null) before the model is linked to it, and
     * the handler is attached to the controller before any message is posted. The adapter starts
     * with a null cursor that onDataChanged later replaces. The handler uses the no-argument
     * constructor, so this must run on a thread with a Looper, normally the UI thread.
     */
    public void initView(Activity activity, View attachments, String mailsString) {
        mContext = activity;
        mModel = new AttachmentManagerModel((Activity) mContext);
        mController = new AttachmentManagerController((Activity) mContext, mModel);
        mController.onCreate(null);
        mModel.setController(activity,mController);
        mModel.setMailList(mailsString);

        mHandler = new AttachmentHandler();
        mController.setHandler(mHandler);
        mController.setChatInfoController(this);
        mAdapter = new ChatInfoAttAdapter(mContext, R.layout.att_mgr_group_layout, null,
                AttachmentContants.ATT_FROM_COLUMNS, AttachmentContants.ATT_TO_VIEWS, 0);
        mAdapter.setController(mController);
        mAdapter.setAttStatusListener(this);
        mListview = (ListViewForScrollView)attachments.findViewById(R.id.chat_info_attachment_listview);
        mListview.setAdapter(mAdapter);
        mListview.setOnItemClickListener(mItemClickListener);
        mController.setListView(mListview);
        mListview.setOnItemLongClickListener(mItemLongClickListener);
        mListview.setClickable(true);

        // attachment loader id, started through the init-loader message
        mLoaderID = 13;
        // The request is posted rather than calling initLoader directly, so the loader starts only
        // after the current message finishes. arg1 carries loader id 13, and the handler's case
        // 773 passes it to initLoader.
        mHandler.obtainMessage(773, mLoaderID, 0).sendToTarget();
    }

    /**
     * Only loader 13 feeds the adapter. Loader 11 is just logged, and any other id produces a
     * warning. When no adapter exists, the cursor is ignored.
     */
    public void onDataChanged(int loaderId, Cursor cursor) {
        switch (loaderId) {
            case 11:
                LogUtils.d(TAG, "mailbox loader id: " + loaderId);
                break;
            case 13:
                if(mAdapter != null) {
                    mAdapter.swapCursor(cursor);
                }
                break;
            default:
                LogUtils.w(TAG, "An unknown loader: " + loaderId);
                break;
        }
    }

    /**
     * Row clicks act only in controller mode 257; in any other mode they are logged and ignored.
     * The id passed on is the row id the list reports for that position.
     */
    private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {

        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            int mode = mController.getMode();
            switch (mode) {
                case 257:
                    clickAttachment(id);
                    break;
                default:
                    LogUtils.w(TAG, "unknown mode: " + mode);
            }
        }
    };


    /**
     * Re-reads the attachment from the provider by id, so a row whose record has gone shows a
     * toast and stops. The branch then follows mUiState: 3, 8 and 9 try to open the attachment, 1
     * restarts the download without asking, 0 asks for confirmation after a free-space check, and
     * 2 offers cancellation.
     */
    private void clickAttachment(long attachmentId) {
        EmailContent.Attachment attachment = EmailContent.Attachment.restoreAttachmentWithId(mContext, attachmentId);

        if (attachment == null) {
            LogUtils.w(TAG, "Attachment id: " + attachmentId + "is deleted!");
            Utility.showToast(mContext, R.string.attachment_not_exists);
            return;
        }

        int attachmentState = attachment.mUiState;
        switch (attachmentState) {
            case 3:
                LogUtils.d(TAG, "Open the attachment: " + attachment);
                // Records a statistics event before the file check, so it is counted even when the
                // file turns out to be missing.
                KingsoftAgent.onEventHappened("WPSMAIL_C47");
                // A saved attachment opens only if its URI is present and its file exists.
                // Otherwise the download record is
                // cleared and the user is told to download again.
                if (attachment.getContentUri() == null || !Utility.attachmentExists(mContext, attachment)) {
                    mController.clearDownloadAttachment(attachment.mId);
                    Utility.showToast(mContext, R.string.file_not_found_reDownload);
                    return;
                }

                // The controller returns a code rather than giving feedback itself;
                // processShowAttachment turns that code into the user-visible response.
                int errCode = mController.showAttachment(attachment);
                processShowAttachment(attachment, errCode);
                break;
            case 1:
                LogUtils.w(TAG, "The attachment state is failed: " + attachment);
                // Restarts straight away with the same arguments the confirm dialog uses, with no
                // space check and no dialog.
                mController.startDownloadingAttachment(attachment.mId, 1, 1, 0, false, true);
                break;
            case 0:
                LogUtils.d(TAG, "Saving the attachment: " + attachment);
                // Checks the attachment's byte size against external storage. When there is not
                // enough room, only a toast is shown and no download starts.
                if (!AttachmentUtils.isEligibleForDownloadExternal(attachment.mSize)) {
                    LogUtils.w(TAG, "There is no sufficient space to saved the attachment: " + attachment.mId);
                    Utility.showToast(mContext, R.string.dialog_insufficient_space_on_external);
                } else {
                    // Converts the byte count into a readable size for the dialog message.
                    String size = com.velberia.mail.utils.AttachmentUtils.convertToHumanReadableSize(mContext,
                            attachment.mSize);
                    showCustomDialog4DownloadConfirm(attachmentId, size);
                }
                break;
            case 2:
                LogUtils.d(TAG, "Canceling the attachment: " + attachment);
                showCustomDialog4DownloadCancel(attachmentId);
                break;
            // These states share the open path but check existence by parsing the content URI.
            // When the file is gone, they clear the record and go straight to the download
            // confirmation instead of only showing a toast.
            case 8:
            case 9:
                LogUtils.d(TAG, "Open the attachment: " + attachment);
                if (attachment.getContentUri() == null || !AttachmentUtils.attachmentExists(mContext, Uri.parse(attachment.getContentUri()))) {
                    mController.clearDownloadAttachment(attachment.mId);
                    String size = com.velberia.mail.utils.AttachmentUtils.convertToHumanReadableSize(mContext,
                            attachment.mSize);
                    showCustomDialog4DownloadConfirm(attachmentId, size);
                    return;
                }
                int errCode2 = mController.showAttachment(attachment);
                processShowAttachment(attachment, errCode2);
                break;
            default:
                LogUtils.w(TAG, "An unknown attachment state: " + attachmentState);
                break;
        }
    }


    /**
     * Maps the controller's code to feedback. 3 needs nothing, 1 shows the not-exists toast, 2
     * offers a download with the readable size, 5 explains that no app was found, and any other
     * code is only logged.
     */
    private void processShowAttachment(EmailContent.Attachment attachment, int errorCode) {

        // Guards the mSize read that case 2 needs for the dialog.
        if (attachment == null) {
            LogUtils.w(TAG, "An invalid attachment!");
            return;
        }

        switch (errorCode) {
            case 3:
                break;
            case 1:
                LogUtils.w(TAG, "an invalid attachment!");
                Utility.showToast(mContext, R.string.attachment_not_exists);
                break;
            case 2:
                String size = com.velberia.mail.utils.AttachmentUtils.convertToHumanReadableSize(mContext,
                        attachment.mSize);
                showCustomDialog4DownloadConfirm(attachment.mId, size);
                break;
            case 5:
                showCustomDialog4NoViewableApp();
                break;
            default:
                LogUtils.w(TAG, "unhandled error code: " + errorCode);
                break;
        }
    }


    /**
     * Runs on the looper of the thread that built it and turns command codes into controller
     * calls. arg1 holds a loader id for codes 773 and 774 and an attachment id for the others.
     * arg2 is the extra value for the upload commands.
     */
    private class AttachmentHandler extends Handler {

        private static final String TAG = "AttachmentHandler";

        @Override
        public void handleMessage(Message msg) {
                        // Message.arg1 is an int, so attachment ids sent through this handler must
                        // fit in 32 bits before being widened to long where needed.
                        int attId = msg.arg1;
                        switch (msg.what) {

                case 773:
                    mController.initLoader(msg.arg1);
                    break;
                case 774:
                    mController.restartLoader(msg.arg1);
                    break;
                case 771:
                    mController.deleteAttachment(attId);
                    break;
                case 257:
                    mController.startDownloadingAttachment(Long.valueOf(attId), 1, 1,
                            (attId > 0) ? attId : 1, false, true);
                    break;
                case 778:
                    mController.startUploading(attId, msg.arg2);
                    break;
                case 777:
                    mController.startDownloadAndUpload(attId, msg.arg2);
                    break;
                case 258:
                    mController.cancelAttachment(attId);
                    break;
                // Tells the UI listener that loading finished; ignored while setLoadFinished has
                // not supplied a listener.
                case 775:
                    if(mAttUIListener != null) {
                        mAttUIListener.onLoadFinished();
                    }
                    break;
                default:
                    LogUtils.w(TAG, "An unknown command: " + msg.what);
                    break;
            }
        }
    }

    private AdapterView.OnItemLongClickListener mItemLongClickListener=new AdapterView.OnItemLongClickListener() {

        // In mode 257 a long press goes to the controller with its position and id, and the list
        // is redrawn to show the change. Returning true in every mode consumes the press, so the
        // short-click listener does not also fire.
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            if (mController.getMode() == 257) {
                mController.onItemClick(position, id);
                mAdapter.notifyDataSetChanged();
            }
            return true;
        }
    };

    /**
     * Shows a confirmation with the readable size, and the positive button dismisses the dialog
     * before acting. If the host is a MailActivityEmail without write-storage permission, it
     * requests that permission with code 101 and leaves the download to a callback that starts it
     * only when the grant succeeds.
     */
    private void showCustomDialog4DownloadConfirm(final long attId , String size) {

        final BaseDialog dialog = new BaseDialog(mContext, R.style.CustomDialog);
        dialog.show();
        dialog.setEditVisible(false);
        dialog.setTitleText(R.string.download_confirm_title);
        dialog.setMessage(mContext.getString(R.string.download_confirm_message, size));
        dialog.setOnPositiveBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();

                if (mContext instanceof MailActivityEmail) {
                    MailActivityEmail emailActivity = (MailActivityEmail)mContext;
                    boolean hasWritePermission = PermissionUtil.grantedPermission(emailActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if(!hasWritePermission) {
                        ActivityCompat.requestPermissions(emailActivity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 101);
                        emailActivity.setPermissionCallback(new PermissionCallback() {
                            @Override
                            public void onPermissionCallback(int requestCode, String[] permissions, int[] grantResults) {
                                // Results for other request codes are ignored.
                                if(requestCode == 101) {
                                    if(PermissionUtil.verifyPermissions(grantResults)) {
                                        mController.startDownloadingAttachment(attId, 1, 1, 0, false, true);
                                    } else {
                                        Utility.showToast(mContext, R.string.open_write_or_read_external_storage_permission);
                                    }
                                }
                            }
                        });
                        return;
                    }
                }

                // Reached when the host is not a MailActivityEmail or already holds the
                // permission.
                mController.startDownloadingAttachment(attId, 1, 1, 0, false, true);
            }
        });

        dialog.setOnNegativeBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }



    /**
     * Asks whether to stop a download in progress. The positive button cancels unless the download
     * service reports that the attachment is already being canceled or decoded; in that case a
     * toast asks the user to wait. The negative button keeps the download, first checking storage
     * permission and warning when no network is active.
     */
    private void showCustomDialog4DownloadCancel(final long attId) {

        final BaseDialog dialog = new BaseDialog(mContext, R.style.CustomDialog);
        dialog.show();
        dialog.setPositiveButtonText(R.string.downlaod_cancel_confirm_download);
        dialog.setNegativeButtonText(R.string.downlaod_cancel_continue_download);
        dialog.setEditVisible(false);
        dialog.setTitleText(mContext.getString(R.string.download_cancel_confirm_title));
        dialog.setContainDividerDismiss();
        dialog.setOnPositiveBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancellation is refused while one is already under way, so repeat taps do not
                // send a second cancel request.
                boolean isCanceling = AttachmentDownloadService.isCancelingDownload(attId);
                dialog.dismiss();

                if (isCanceling) {
                    LogUtils.w(TAG, "it is canceling the downloding now, please waiting...");
                    Utility.showToast(mContext, R.string.attachment_canceling);
                    return;
                }

                boolean isDecoding = AttachmentDownloadService.isDecoding(attId);
                if (isDecoding) {
                    LogUtils.w(TAG, "it is decoding the attachment now, please waiting...");
                    Utility.showToast(mContext, R.string.attachment_decoding);
                    return;
                }

                mController.cancelAttachment(attId);
            }
        });

        dialog.setOnNegativeBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mContext instanceof MailActivityEmail) {
                    MailActivityEmail emailActivity = (MailActivityEmail)mContext;
                    boolean hasWritePermission = PermissionUtil.grantedPermission(emailActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    // Without permission, a request with code 101 is made. On denial the
                    // attachment is canceled with a toast. On grant only the network is checked,
                    // and the download is left as it was.
                    if(!hasWritePermission) {
                        ActivityCompat.requestPermissions(emailActivity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 101);
                        emailActivity.setPermissionCallback(new PermissionCallback() {
                            @Override
                            public void onPermissionCallback(int requestCode, String[] permissions, int[] grantResults) {
                                if(requestCode == 101) {
                                    if(PermissionUtil.verifyPermissions(grantResults)) {
                                        int netState = EmailConnectivityManager.getActiveNetworkType(mContext);
                                        // -1 means no active network
                                        if(netState == -1) {
                                            // A grant with no active network only shows the alert;
                                            // nothing is restarted here.
                                            AttachmentUtils.buildNetWorkAlertDialog((Activity) mContext);
                                        }
                                    } else {
                                        mController.cancelAttachment(attId);
                                        Utility.showToast(mContext, R.string.open_write_or_read_external_storage_permission);
                                    }
                                }
                            }
                        });
                        dialog.dismiss();
                        return;
                    }
                }

                dialog.dismiss();

                // Type -1 means no active network, and the alert is built over the activity. The
                // cast holds because initView stores an Activity in mContext.
                if (EmailConnectivityManager.getActiveNetworkType(mContext) == -1) {
                    AttachmentUtils.buildNetWorkAlertDialog((Activity) mContext);
                }
            }
        });
    }



    /**
     * When you select an attachment, there are not any viewable application.
     */
    private void showCustomDialog4NoViewableApp() {
        // Informational only: the positive button just dismisses, and the negative button is set
        // to dismiss as well.
        final BaseDialog dialog = new BaseDialog(mContext, R.style.CustomDialog);
        dialog.show();
        dialog.setEditVisible(false);
        dialog.setTitleText(mContext.getString(R.string.more_info_attachment));
        dialog.setMessage(R.string.no_application_found);
        dialog.setPositiveButton(R.string.ok, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.setNegativeButtonDismiss();
    }


    /**
     * Saves preview times and destroys the loader through the controller. It then clears every
     * pending handler message so no queued command reaches the controller afterwards, and releases
     * the adapter's pool. Each step is null-guarded, so it does nothing when initView never ran.
     */
    protected void onDestroy() {

        if (mController != null) {
            mController.updateAllPreviewTime();
            mController.destroyLoader(mLoaderID);
        }

        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        
        if(mAdapter!=null){
        	mAdapter.releasePool();
        }

    }

    /**
     * Raises the adapter's row limit to the largest int and redraws the list.
     */
    public void expandAttachmentList() {
        mAdapter.setMaxToshow(MAX_TO_SHOW);
        mAdapter.notifyDataSetChanged();
    }

    public void packUpAttachmentList() {
        mAdapter.setMaxToshow(MAX_TO_SHOW);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Counts cursor rows, giving 0 when there is no adapter or no cursor has arrived yet.
     */
    public int getAttCount() {
        return (mAdapter == null || mAdapter.getCursor() == null) ? 0 : mAdapter.getCursor().getCount();
    }

    /**
     * The listener receives load-finished and bulk-action calls; until one is set,
     * attachmentStatusChange does not even cache statuses.
     */
    public void setLoadFinished(IAttUIListener attListener) {
        this.mAttUIListener = attListener;
    }

    /**
     * Walks every row of the adapter's cursor and collects ids whose uiState is neither 3 nor 2,
     * then hands them over as one batch. Rows in states 0, 3 and 1 send only the first and third
     * ids. Returns false when nothing qualifies, otherwise the batch call's result. A cursor must
     * already be present.
     */
    public boolean downloadAll() {
        Cursor cursor = mAdapter.getCursor();
        boolean valid = cursor.moveToFirst();
        ArrayList<Long> readyToDownLoad = new ArrayList<>();
        while (valid) {
            int attAttIdIndex = cursor.getColumnIndex("_id");
            int attStateIndex = cursor.getColumnIndex("uiState");
            int state = cursor.getInt(attStateIndex);
            long attId = cursor.getLong(attAttIdIndex);
            // skip attachments already saved or currently downloading
            if (state != 3 && state != 2) {
                readyToDownLoad.add(attId);
            }
            valid = cursor.moveToNext();
        }

        if(readyToDownLoad.size() <= 0) {
            return false;
        } else {
            return AttachmentUtilities.downloadAttachmentsByAttList(mContext, readyToDownLoad);
        }
    }

    /**
     * Collects only rows in state 2 and cancels them in one call. Returns false when none are in
     * that state, and true once the cancel call has been made.
     */
    public boolean cancelDownloadAll() {
        Cursor cursor = mAdapter.getCursor();
        boolean valid = cursor.moveToFirst();
        ArrayList<Long> readyToCanceled = new ArrayList<>();
        while (valid) {
            int attAttIdIndex = cursor.getColumnIndex("_id");
            int attStateIndex = cursor.getColumnIndex("uiState");
            int state = cursor.getInt(attStateIndex);
            long attId = cursor.getLong(attAttIdIndex);
            if (state == 2) {
                readyToCanceled.add(attId);
            }
            valid = cursor.moveToNext();
        }
        if(readyToCanceled.size() <= 0) {
            return false;
        } else {
            AttachmentUtilities.cancelAttachmentsByAttIds(mContext, readyToCanceled);
            return true;
        }
    }

    /**
     * The adapter calls this with an attachment's status. The map is updated and the bulk action
     * recomputed only when the status is new or different, so repeated reports are ignored. Any
     * cached 2 wins: cancel-all is shown and the scan stops. Otherwise any 0 or 1 shows
     * download-all. Cached {A:0, B:3} gives (false, true), changing B to 2 gives (true, false),
     * and only 3s give (false, false).
     */
    @Override
    public void attachmentStatusChange(long attId, int status) {
        if(mAttUIListener != null) {

            boolean needToShowAll = false;

            // Checking for null first is needed because get returns null for an unseen id, and
            // unboxing that into an int would throw.
            if(mAttStatus.get(attId) != null) {
                int oldStatus = mAttStatus.get(attId);

                if(oldStatus != status) {
                    needToShowAll = true;
                    mAttStatus.put(attId, status);
                }
            } else {
                needToShowAll = true;
                mAttStatus.put(attId, status);
            }

            if(needToShowAll == true) {
                boolean isShowDownloadAll = false;
                boolean isShowCancelDownloadAll = false;

                Iterator<Map.Entry<Long, Integer>> it = mAttStatus.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry<Long, Integer> entry = it.next();
                    int msgStatus = entry.getValue();
                    // any downloading attachment wins over pending ones
                    if(msgStatus == 2) {
                        isShowCancelDownloadAll = true;
                        isShowDownloadAll = false;
                        break;
                    } else if(msgStatus == 0
                            || msgStatus == 1) {
                        isShowDownloadAll = true;
                        isShowCancelDownloadAll = false;
                    }
                }
                mAttUIListener.onShowDownloadAll(isShowCancelDownloadAll , isShowDownloadAll);
            }
        }
    }

    /**
     * onShowDownloadAll receives the cancel flag first and the download flag second;
     * onLoadFinished is driven by handler code 775.
     */
    interface IAttUIListener {
        void onShowDownloadAll(boolean showCancelDownload , boolean showDownloadAll);
        void onLoadFinished();
    }
}
