/*
 * Handles actions for the cloud-file screen. It keeps a set of checked CloudFile items and the
 * current mode that the adapter reads on every bind. Sharing builds HTML and plain-text bodies
 * with per-file download links and opens a send chooser. Forwarding hands the selection to compose
 * for the last viewed account. Other methods open downloaded files or saved attachments and report
 * the outcome as an int code. Download, cancel and delete calls go to an AttachmentActionHandler
 * that exists only after onCreate runs with a non-null activity.
 */
package com.velberia.cloudfile.wps;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import com.android.emailcommon.provider.CloudFile;
import com.android.emailcommon.provider.EmailContent;
import com.velberia.email.R;
import com.velberia.email.mail.attachment.IController;
import com.velberia.email.provider.MailUtils;
import com.velberia.email.statistics.KingsoftAgent;
import com.velberia.emailcommon.utility.AttachmentUtilities;
import com.velberia.emailcommon.utility.Utility;
import com.velberia.filemanager.CloudFileException;
import com.velberia.mail.browse.AttachmentActionHandler;
import com.velberia.mail.compose.utils.ComposeOpenUtils;
import com.velberia.mail.providers.Account;
import com.velberia.mail.providers.MailAppProvider;
import com.velberia.mail.utils.AttachmentUtils;
import com.velberia.mail.utils.LogUtils;
import com.velberia.mail.utils.Utils;
import com.velberia.wpsaccount.qing.WPSQingManager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class WPSCloudFileManagerController implements IController {
    private static final String TAG = "AttachmentManagerController";

    //attachment actions bind to which Activity
    private WPSCloudFileManagerActivity mActivity;

    //把动作弄给一个单独的类处理
    private AttachmentActionHandler mAttachmentActionHandler;

    /**
     * Written by setMode and read by the adapter; it is 0 until setMode is first called.
     */
    private int mCurrentMode;

    /**
     * The checked files. As a HashSet, it keeps one entry for files that compare equal, so adding
     * twice has no extra effect.
     */
    private Set<CloudFile> mItems = new HashSet<CloudFile>();

    /**
     * With a null activity, mActivity stays null and only an error is logged; onCreate then skips
     * creating the action handler.
     */
    public WPSCloudFileManagerController(WPSCloudFileManagerActivity activity) {
        if(activity == null) {
            LogUtils.e(TAG, "AttachmentManagerController's buddy is not allowed null!");
        } else {
            mActivity = activity;
        }
    }

    /**
     * A null or empty list only shows a toast and sends nothing. Otherwise the title comes from a
     * plural string picked by the list size, so two files give the two-file wording even if one
     * link lookup later fails.
     */
    public void shareCloudfiles(List<CloudFile> cloudFileInfos) {
        if(cloudFileInfos == null || cloudFileInfos.size() == 0) {
            Utility.showToast(mActivity, R.string.select_no_file);
        } else {
            String title = mActivity.getResources().getQuantityString(R.plurals.cloud_file_sent_from, cloudFileInfos.size());
            String headerHTML = "<div id=\"wps_cloud_attachment_start\"></div><hr/>"
                    + "<div id='wps_cloud_attachment' style='padding: 2px; margin-bottom: 15px; background-color: #E0ECF9; width: auto; font-size: 14px;'>"
                    + "<div style=\"text-align: left; padding: 6px 0pt 10px 6px;\">\n<b style=\"font-size: 14px;\">\n"
                    + title + "\n</b>\n</div>";
            headerHTML += "<div style='padding: 0pt 8px 6px 12px; background: #fff;'>";
            String shareHTML = "<html>" + headerHTML;
            String shareTEXT = title + ":\n";
            // Always true at this point, because empty lists were handled above.
            if (!cloudFileInfos.isEmpty()) {
                // Reassigned for each file. On a failed lookup, continue skips the append, so a
                // stale value from an earlier file is never written.
                String downloadUrl = "";
                String expireTime = "";
                for (CloudFile cfi : cloudFileInfos) {
                    // A failed link lookup is logged and skips that file without stopping the loop.
                    try {
                        CloudFile.FileLink fileLink = WPSQingManager.getInstance().getFileLink(cfi.mFileId);
                        downloadUrl = fileLink.mUrl;
                        SimpleDateFormat mDateFormatter = new SimpleDateFormat("yyyy-MM-dd");
                        expireTime = mDateFormatter.format(new Date(fileLink.mExpireTime));
                    } catch (CloudFileException e) {
                        LogUtils.e(TAG, "get download url error");
                        continue;
                    }
                    String size = AttachmentUtils.convertToHumanReadableSize(mActivity, cfi.mSize);
                    // The name is HTML-escaped only in the markup; the plain-text body gets the
                    // raw name. The URL goes into both without encoding.
                    shareHTML += "<div style='padding: 10px 0; font-size: 12px;'><a style=\"color: #000;\" href = '" + downloadUrl + "'>"
                            + TextUtils.htmlEncode(cfi.mName) + "</a><span style=\"color: #A0A0A0;\"> (" + size + ")</span></div>";
                    shareTEXT += cfi.mName + "(" + size + ")" + "(" + mActivity.getResources().getString(R.string.wps_cloud_file_expire_time, expireTime) + ")\n" + downloadUrl + "\n\n";
                }
                // The two closing divs end the file-list box and the wps_cloud_attachment block
                // opened in the header. The end marker pairs with the start marker so the block
                // can be found as a unit.
                shareHTML += "</div>";
                shareHTML += "</div>";
                shareHTML += "<div id=\"wps_cloud_attachment_end\"></div>";
                shareHTML += "</html>";
            }
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/html");
            // Both HTML and plain-text extras are set, so the receiving app can use whichever form
            // it supports.
            shareIntent.putExtra(Intent.EXTRA_HTML_TEXT, shareHTML);
            shareIntent.putExtra(Intent.EXTRA_TEXT, shareTEXT);
            mActivity.startActivityForResult(Intent.createChooser(shareIntent, mActivity.getResources().getText(R.string.sharing)), Integer.MAX_VALUE);
        }
    }

    public void shareSelectedCloudfiles() {
        // When checkNetworkToast returns true, nothing is shared.
        if(MailUtils.checkNetworkToast(mActivity)) {
            //Do nothing
        } else {
            // The set is copied before the thread starts, so later toggles in mItems do not change
            // the files being shared.
            final ArrayList<CloudFile> selectedIds = new ArrayList<CloudFile>();
            selectedIds.addAll(mItems);
            new Thread(new Runnable(){

                @Override
                public void run() {
                    shareCloudfiles(selectedIds);
                }
            }, "WpShareSelectedCloudfiles").start();
        }
    }

    public void forwardCloudfiles(ArrayList<CloudFile> cloudFileIds) {
        if(cloudFileIds == null || cloudFileIds.size() == 0) {
            LogUtils.w(TAG, "no attachment!");
            Utility.showToast(mActivity, R.string.select_no_file);
        } else {
            // With no last viewed account, the request is only logged and nothing opens.
            Account account = MailAppProvider.getLastViewedAccount();
            if (account == null){
                LogUtils.w(TAG, "Invalid account");
            }else{
                ComposeOpenUtils.composeWithCloudFiles(mActivity, account, cloudFileIds);
            }
        }
    }

    public void forwardSelectedCloudfiles() {
        if(MailUtils.checkNetworkToast(mActivity)) {
            //Do nothing
        } else {
            ArrayList<CloudFile> selectedIds = new ArrayList<CloudFile>();
            selectedIds.addAll(mItems);
            forwardCloudfiles(selectedIds);
        }
    }

    /**
     * Deletes each id through the action handler in the background, then shows a toast with the
     * count. params[0] is kept in a field so onPostExecute can report how many ids were passed in.
     */
    private class AttAsyncTask extends AsyncTask<List<Long>, Void, Void> {
        private List<Long> mAttIds = new ArrayList<Long>();
        @Override
        protected Void doInBackground(List<Long>... params) {
            mAttIds = params[0];
            // delete the attachments
            if (mAttIds != null) {
                for (int i = 0; i < mAttIds.size(); i++) {
                    mAttachmentActionHandler.deleteAttachment(mAttIds.get(i));
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            //提示一下，已删除多少个附件
            Utility.showToast(mActivity, mActivity.getResources().getString(R.string.att_deleted, mAttIds.size()));
        }
    }

    private void asyncDeleteAttachment(List<Long> attIds) {
        new AttAsyncTask().execute(attIds);
    }

    /**
     * Adds without toggling, unlike onItemClick; an already checked file stays checked.
     */
    public void addCheckedItem(CloudFile ci) {
        mItems.add(ci);
    }

    /**
     * Treats the argument as a file path and returns 0 when an app was launched or the viewer
     * fallback ran, or 5 when no activity can handle the intent. A WPS Office document is aimed at
     * the package returned by getWpsOfficeAppPackageName. When that name is empty, the file goes
     * to openWithViewer instead of the intent below.
     */
    public int openDownloadedCloudfile(String contentUri) {
        int result = 0;
        Uri localUri;
        localUri = Uri.fromFile(new File(contentUri));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        String mimeType = AttachmentUtilities.inferMimeType(contentUri, null);
        if(AttachmentUtilities.isWPSOfficeDocument(mimeType, localUri.toString())){
            String packageName = AttachmentUtilities.getWpsOfficeAppPackageName();
            if(TextUtils.isEmpty(packageName)) {
                com.velberia.email.mail.attachment.utils.AttachmentUtils.openWithViewer(mActivity, localUri, mimeType);
                return result;
            } else {
                 intent.setPackage(packageName);
            }

        }
        intent.setDataAndType(localUri, mimeType);
        try {
            mActivity.startActivityForResult(intent, Integer.MAX_VALUE);
        } catch (ActivityNotFoundException e) {
            // 5: no application can open this file
            result = 5;
        }
        return result;
    }

    public void deleteAttachment(List<Long> attachmentIds) {
        asyncDeleteAttachment(attachmentIds);
    }

    public void cancelAttachment(long attId) {
        if(mAttachmentActionHandler != null) {
            mAttachmentActionHandler.cancelAttachment(attId);
        } else {
            LogUtils.e(TAG, "An invalid attachment bind to its controller!");
        }
    }

    public void clearDownloadAttachment(long id) {
        if(mAttachmentActionHandler != null) {
            mAttachmentActionHandler.clearDownloadAttachment(id);
        }
    }

    public void startDownloadingAttachment(Long id,
            int destination, int rendition, int additionalPriority, boolean delayDownload,
            boolean needConfirm) {
        // The public overload passes -1 as the length to the private one.
        startDownloadingAttachment(id, -1, destination, rendition,
                additionalPriority, delayDownload, needConfirm);
    }

    private void startDownloadingAttachment(Long id,
            int length, int destination, int rendition, int additionalPriority,
            boolean delayDownload, boolean needConfirm) {

        // Uses the handler with no null check, so this requires onCreate to have created it.
        mAttachmentActionHandler.startDownloadingAttachment(id, length, destination, rendition,
                additionalPriority, delayDownload, needConfirm);
    }

    /**
     * Returns 1 for a null attachment and 2 when uiState is not 3. It keeps 3 when there is no
     * last viewed account. It returns 5 when no activity handles the view intent, and 0 otherwise.
     * That 0 includes the case where the content URI is missing or the file no longer exists,
     * which opens nothing.
     */
    public int showAttachment(EmailContent.Attachment att) {
        int result = 3;
        if(att == null) {
            LogUtils.w(TAG, "an invalid attachment!");
            result = 1;
        } else {
            com.velberia.mail.providers.Account account = MailAppProvider.getLastViewedAccount();
            if(account == null) {
                LogUtils.w(TAG, "an invalid accoutn");
            } else {
                KingsoftAgent.onEventHappened("WPSMAIL_A0E", account.getEmailAddress());
                // ui state 3: the attachment has been saved
                if(att.uiState != 3) {
                    LogUtils.w(TAG, "Not saved attachment is viewed: " + att);
                    result = 2;
                } else {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET|Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    if(att.getResolvedContentUri()!= null && com.velberia.email.mail.attachment.utils.AttachmentUtils.attachmentExists(mActivity, Uri.parse(att.getResolvedContentUri()))) {
                        // 在这先判断一下，如果打开的是压缩包，则走单独的打开流程
                        if((com.velberia.email.mail.attachment.utils.AttachmentUtils.isAllowedAttachmentType(att.getMimeType()) || com.velberia.email.mail.attachment.AttachmentConstants.ZIP_MIME_TYPES.contains(att.getMimeType()))){
                            com.velberia.email.mail.attachment.utils.AttachmentUtils.viewAttachment(mActivity, att);
                            return 0;
                        }
                        com.velberia.mail.utils.MailUtils.setIntentDataAndTypeAndNormalize(intent, Uri.parse(att.getResolvedContentUri()), att.getMimeType());
                        // Set before the launch, so an ActivityNotFoundException leaves 5 as the
                        // result; a successful launch changes it to 0.
                        result = 5;
                        try {
                            mActivity.startActivity(intent);
                            result = 0;
                        } catch(ActivityNotFoundException e) {
                            //Do nothing, use default value instead.
                        }
                    } else {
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
        if(mActivity == null) {
            LogUtils.e(TAG, "you haven't bind a valid activity for this controller!");
        } else {
            // Created here rather than in the constructor. Delete, download and cancel work only
            // after this runs; cancelAttachment and clearDownloadAttachment check for null, but
            // the download path and deleteAttachment do not.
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
    public void onRestart() {

    }

    @Override
    public void onDestroy() {

    }


    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {

    }

    /**
     * Toggles the item. Set.remove returns true when the item was present, so a present item is
     * unchecked; otherwise it is added. Each branch logs a different event.
     */
    public void onItemClick(CloudFile ci) {
        if (mItems.remove(ci)) {
            KingsoftAgent.onEventHappened("WPSMAIL_CA0F");
        } else {
            mItems.add(ci);
            KingsoftAgent.onEventHappened("WPSMAIL_CA0E");
        }
    }

    public int getCheckedItemSize() {
        return mItems.size();
    }

    public void clearCheckedItem() {
        mItems.clear();
    }

    public boolean containsCheckedItem(CloudFile ci) {
        return mItems.contains(ci);
    }

    /**
     * The adapter reads this on every getView, so rows already on screen show the new mode only
     * when they are bound again.
     */
    public void setMode(int mode) {
        mCurrentMode = mode;
    }

    public int getMode() {
        return mCurrentMode;
    }

}
