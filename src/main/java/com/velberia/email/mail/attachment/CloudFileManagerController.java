/*
 * Lets a cloud file manager screen act on a set of checked cloud files or attachments: share them
 * as links, forward them into a new message, delete, download, cancel, or open them. Selection
 * clicks toggle ids in an in-memory set. The share, forward and delete actions work on a copy of
 * that set. Attachment work goes through an AttachmentActionHandler that is created only in
 * onCreate, so handler-backed calls must come after it. Sharing fetches each file's link in turn
 * on a new thread, then builds HTML and plain-text bodies for a chooser.
 */
package com.velberia.email.mail.attachment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import com.android.emailcommon.provider.CloudFile;
import com.android.emailcommon.provider.EmailContent;
import com.velberia.email.R;
import com.velberia.email.provider.MailUtils;
import com.velberia.email.statistics.KingsoftAgent;
import com.velberia.emailcommon.utility.AttachmentUtilities;
import com.velberia.emailcommon.utility.Utility;
import com.velberia.filemanager.CloudFileException;
import com.velberia.filemanager.CloudFileManager;
import com.velberia.mail.browse.AttachmentActionHandler;
import com.velberia.mail.compose.utils.ComposeOpenUtils;
import com.velberia.mail.providers.Account;
import com.velberia.mail.utils.AttachmentUtils;
import com.velberia.mail.utils.LogUtils;
import com.velberia.mail.utils.Utils;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Lifecycle callbacks from IController are kept empty except onCreate; all state lives in the
 * checked-id set, the handler and the mode value.
 */
public class CloudFileManagerController implements IController {
    private static final String TAG = "AttachmentManagerController";
    private CloudFileManagerActivity mActivity;
    /**
     * Ids of the currently checked items; a set, so adding an id twice keeps one entry, and the
     * bulk actions copy it before use so later clicks don't change work already started.
     */
    private Set<Long> mItems = new HashSet<Long>();
    private AttachmentActionHandler mAttachmentActionHandler;
    private int mCurrentMode;

    /**
     * A null activity is only logged: mActivity stays null, onCreate then skips creating the
     * handler, and any method that touches mActivity will fail.
     */
    public CloudFileManagerController(CloudFileManagerActivity activity) {
        if (activity == null) {
            LogUtils.e(TAG, "AttachmentManagerController's buddy is not allowed null!");
        } else {
            mActivity = activity;
        }
    }

    /**
     * Blocking: each id is loaded from the provider and its link is fetched through
     * CloudFileManager, which is why shareSelectedCloudfiles runs it on its own thread; a file
     * whose link lookup throws CloudFileException is logged and left out of both texts.
     */
    public void shareCloudfiles(List<Long> cloudFileIds) {
        // The plural is chosen from the number of ids passed in, so files later skipped for a
        // failed link still count toward the title's quantity.
        String title = mActivity.getResources().getQuantityString(R.plurals.cloud_file_sent_from, cloudFileIds.size());
        String html = "<hr/>" +
            "<div id='wps_cloud_attachment' style='padding: 2px; margin-bottom: 15px; background-color: #E0ECF9; width: auto; font-size: 14px;'>" +
            "<div style=\"text-align: left; padding: 6px 0pt 10px 6px;\">\n" +
            "<b style=\"font-size: 14px;\">\n" +
            title + "\n" +
            "</b>\n" +
            "</div>";
        // This inner white block and the outer tinted block opened above are closed in reverse
        // order by the two closing div tags after the loop.
        html += "<div style='padding: 0pt 8px 6px 12px; background: #fff;'>";
        String sharedHtmlText = "<html>" + html;
        String sharedPlainText = title + ":\n";


        if (!cloudFileIds.isEmpty()) {
            String downloadUrl = "";
            String expireTime = "";
            for (Long cloudFileId : cloudFileIds) {
                final CloudFile cloudFile = CloudFile.restoreWithId(mActivity, cloudFileId);
                try {
                    CloudFile.FileLink fileLink = CloudFileManager.getFileLink(cloudFile.mFileId);
                    downloadUrl = fileLink.mUrl;
                    // mExpireTime is read as epoch milliseconds and shown as year-month-day in the
                    // device's default time zone, for the plain-text expiry note.
                    DateFormat dateFmt = new SimpleDateFormat("yyyy-MM-dd");
                    expireTime = dateFmt.format(new Date(fileLink.mExpireTime));
                } catch (CloudFileException e) {
                    LogUtils.e(TAG, "get download url error");
                    continue;
                }
                String attSize = AttachmentUtils.convertToHumanReadableSize(mActivity, cloudFile.mSize);

                // URL and file name are HTML-escaped so quotes or ampersands in them cannot break
                // the anchor's attribute or markup; the size is inserted as produced by the size
                // formatter.
                sharedHtmlText += "<div style='padding: 10px 0; font-size: 12px;'>" +
                    "<a style=\"color: #000;\" href = '" + TextUtils.htmlEncode(downloadUrl) + "'>"
                    + TextUtils.htmlEncode(cloudFile.mName) + "</a>" +
                    "<span style=\"color: #A0A0A0;\"> (" + attSize +")</span>"+
                    "</div>";

                // Plain-text entry layout: name, size in parentheses, the expiry sentence in
                // parentheses, then the URL on its own line followed by a blank line separating it
                // from the next file.
                sharedPlainText +=  cloudFile.mName + "(" + attSize + ")" + "(" +
                        mActivity.getResources().getString(R.string.wps_cloud_file_expire_time,expireTime)+")"+ "\n" + downloadUrl + "\n\n";
            }
            sharedHtmlText += "</div>";
            sharedHtmlText += "</div>";

            sharedHtmlText += "</html>";
        }

        // Both an HTML extra and a plain-text extra are sent, letting the receiving app use
        // whichever form it supports.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/html");
        intent.putExtra(Intent.EXTRA_HTML_TEXT, sharedHtmlText);
        intent.putExtra(Intent.EXTRA_TEXT, sharedPlainText);
        mActivity.startActivityForResult(Intent.createChooser(intent, mActivity.getResources().getText(R.string.sharing)), Short.MAX_VALUE);
    }

    public void shareSelectedCloudfiles() {
        // Proceeds only when checkNetworkToast returns false; the ids are copied into a final list
        // the worker thread can capture.
        if (!MailUtils.checkNetworkToast(mActivity)) {
            final ArrayList<Long> cloudFileIds= new ArrayList<Long>();
            cloudFileIds.addAll(mItems);
            Thread t = new Thread(new Runnable() {
                @Override
                public void run() {
                    shareCloudfiles(cloudFileIds);
                }
            });
            t.start();
        }
    }

    /**
     * Composes with the last viewed account; a null or empty list shows the "select no file"
     * toast, and no account only logs a warning.
     */
    public void forwardCloudfiles(ArrayList<Long> cloudFileIds) {
        if (cloudFileIds != null && cloudFileIds.size() != 0) {
            Account lastViewedAccoun = com.velberia.mail.providers.MailAppProvider.getLastViewedAccount();
            if (lastViewedAccoun == null) {
                LogUtils.w(TAG, "Invalid account");
            } else {
                ComposeOpenUtils.composeWithAttachments(mActivity, lastViewedAccoun, cloudFileIds);
            }
        } else {
            LogUtils.w(TAG, "no attachment!");
            Utility.showToast(mActivity, R.string.select_no_file);
        }
    }

    public void forwardSelectedCloudfiles() {
        // Same network gate as sharing, but composing runs directly on the caller's thread since
        // no network lookup happens here.
        if (!MailUtils.checkNetworkToast(mActivity)) {
            ArrayList<Long> cloudFileIds = new ArrayList<Long>();
            cloudFileIds.addAll(mItems);
            forwardCloudfiles(cloudFileIds);
        }
    }

    private void asyncDeleteAttachment(List<Long> attids){
        new AttAsyncTask().execute(attids);
    }

    /**
     * Deletes each id through the shared handler on a background thread, then shows a toast with
     * the id count on the UI thread; requires onCreate to have created the handler.
     */
    private class AttAsyncTask extends AsyncTask<List<Long>, Void, Void> {
        private List<Long> mAttIds = new ArrayList<Long>();

        @Override
        protected Void doInBackground(List<Long>... params) {
            // The list is stored in a field so onPostExecute can report its size after the
            // background work finishes.
            mAttIds = params[0];
            if (mAttIds != null) {
                for (int i = 0; i < mAttIds.size(); i++) {
                    mAttachmentActionHandler.deleteAttachment(mAttIds.get(i));
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            Utility.showToast(mActivity,
                    mActivity.getResources().getString(R.string.att_deleted, mAttIds.size()));
        }

    }

    /**
     * Only adds; unlike onItemClick it never removes an id that is already checked.
     */
    public void addCheckedItem(long id) {
        mItems.add(id);
    }

    /**
     * The string is treated as a local filesystem path and wrapped as a file Uri; the MIME type is
     * inferred from that path, and a missing viewer only prints a stack trace.
     */
    public void openDownloadedCloudfile(String contentUri) {
        final Intent intent;

        final File file = new File(contentUri);
        intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        intent.setDataAndType(Uri.fromFile(file), AttachmentUtilities.inferMimeType(contentUri, null));
        try {
            mActivity.startActivityForResult(intent,Short.MAX_VALUE);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    public void deleteAttachment(List<Long> attids){
        asyncDeleteAttachment(attids);
    }

    /**
     * Deletes a copy of the checked ids; the checked set itself is left unchanged.
     */
    public void deleteSelectedAttachment(){
        List<Long> tmpids = new ArrayList<Long>();
        tmpids.addAll(mItems);
        deleteAttachment(tmpids);
    }

    public void deleteAttachment(long attid){
        List<Long> tmpids = new ArrayList<Long>();
        tmpids.add(attid);
        deleteAttachment(tmpids);
    }

    /**
     * Needs the handler from onCreate; without it the cancel request is dropped and an error is
     * logged.
     */
    public void cancelAttachment(long id) {
        if (mAttachmentActionHandler != null) {
            mAttachmentActionHandler.cancelAttachment(id);
        }  else {
            LogUtils.e(TAG, "An invalid attachment bind to its controller!");
        }
    }

    public void clearDownloadAttachment(long attachmentId) {
        if (mAttachmentActionHandler != null) {
            mAttachmentActionHandler.clearDownloadAttachment(attachmentId);
        }
    }

    /**
     * Public entry that passes -1 as the attachment size to the private overload.
     */
    public void startDownloadingAttachment(Long attachmentId, int destination,
            int rendition, int additionalPriority, boolean delayDownload,
            boolean needConfirm) {
        startDownloadingAttachment(attachmentId, -1, destination, rendition,
                additionalPriority, delayDownload, needConfirm);
    }

    /**
     * Unlike cancel and clear, this has no null check, so calling it before onCreate fails.
     */
    private void startDownloadingAttachment(Long attachmentId, int attachmentSize,
            int destination, int rendition, int additionalPriority,
            boolean delayDownload, boolean needConfirm) {
        mAttachmentActionHandler.startDownloadingAttachment(attachmentId, attachmentSize,
                destination, rendition, additionalPriority, delayDownload, needConfirm);
    }

    /**
     * Result values traced from the branches: 1 for a null attachment, 3 with no last viewed
     * account, 2 when uiState is not 3, 5 when no activity handles the view intent, otherwise 0,
     * including when the content is missing and nothing is opened.
     */
    public int showAttachment(EmailContent.Attachment attachment) {
        int result = 3;
        if (attachment == null) {
            LogUtils.w(TAG, "an invalid attachment!");
            result = 1;
        } else {
            // The last viewed account is used; without one the invalid-account branch is taken.
            Account lastViewedAccount = com.velberia.mail.providers.MailAppProvider.getLastViewedAccount();
            if (lastViewedAccount == null) {
                LogUtils.w(TAG, "an invalid accoutn");
                result = 3;
            } else {
                KingsoftAgent.onEventHappened("WPSMAIL_A0E", lastViewedAccount.getEmailAddress());
                // uiState 3 is the value the download task writes together with contentUri once
                // the file is saved.
                if (attachment.uiState != 3) {
                    LogUtils.w(TAG, "Not saved attachment is viewed: " + attachment);
                    result = 2;
                } else {
                    final Intent intent;
                    intent = new Intent(Intent.ACTION_VIEW);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    if ((attachment.getResolvedContentUri() != null)
                            && com.velberia.email.mail.attachment.utils.AttachmentUtils.attachmentExists(mActivity,
                                    Uri.parse(attachment.getResolvedContentUri()))) {
                        // Allowed types and ZIP types are shown through the app's own
                        // viewAttachment; other types go to an external ACTION_VIEW intent with
                        // read-permission granted.
                        if (com.velberia.email.mail.attachment.utils.AttachmentUtils.isAllowedAttachmentType(attachment.getMimeType())
                                || AttachmentConstants.ZIP_MIME_TYPES.contains(attachment.getMimeType())) {
                            com.velberia.email.mail.attachment.utils.AttachmentUtils.viewAttachment(mActivity,
                                    attachment);
                            result = 0;
                        } else {
                            com.velberia.mail.utils.MailUtils.setIntentDataAndTypeAndNormalize(intent,
                                    Uri.parse(attachment.getResolvedContentUri()),
                                    attachment.getMimeType());
                            // Set before launching so an ActivityNotFoundException returns 5;
                            // reaching the next assignment means the launch succeeded.
                            result = 5;
                            try {
                                mActivity.startActivity(intent);
                            } catch (ActivityNotFoundException ae) {
                                return result;
                            }
                            result = 0;
                        }
                    } else {
                        // Content URI missing or file not found: returns 0 without launching
                        // anything.
                        result = 0;
                    }
                }
            }
        }
        return result;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogUtils.d(TAG, "AttachmentManagerController is created!");
        if (mActivity == null) {
            LogUtils.e(TAG, "you haven't bind a valid activity for this controller!");
        } else {
            // The handler is built here, so delete, download and cancel calls depend on onCreate
            // having run with a non-null activity.
            mAttachmentActionHandler = new AttachmentActionHandler(mActivity, null);
        }
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {
    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {

    }

    @Override
    public void onRestart() {

    }

    /**
     * Toggles the id in the checked set and records a distinct statistics event for check and
     * uncheck; pos is not used.
     */
    public void onItemClick(int pos, long id) {
        if (mItems.contains(id)) {
            mItems.remove(id);
            KingsoftAgent.onEventHappened("WPSMAIL_CA0F");
        } else {
            mItems.add(id);
            KingsoftAgent.onEventHappened("WPSMAIL_CA0E");
        }
    }
    public int getCheckedItemSize() {
        return mItems.size();
    }

    public void clearCheckedItem() {
        mItems.clear();
    }

    public boolean containsCheckedItem(long id) {
        return mItems.contains(id);
    }

    /**
     * Stored and returned only; nothing in this class reads the mode.
     */
    public void setMode(int mode) {
        mCurrentMode = mode;
    }

    public int getMode() {
        return mCurrentMode;
    }
}
