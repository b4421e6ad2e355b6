/*
 * Backs the attachment manager screen. It turns list taps, selections and menu actions into calls
 * on the model, which holds the state, and on an action handler that downloads, uploads, deletes
 * and cancels. Loader results come back through dispatchLoaderData, which hands each cursor to
 * whichever consumer fits its loader id and then always posts a message to the handler. Call order
 * matters: initialize must run before any download, upload or delete action, setHandler before any
 * loader result arrives, and setListView before any select-all logic. Actions on the selection
 * work on a copy of the model's selected ids.
 */
package com.velberia.email.mail.attachment;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ListView;

import com.android.emailcommon.provider.EmailContent;
import com.velberia.email.EmailApplication;
import com.velberia.email.R;
import com.velberia.email.logger.LogUtils;
import com.velberia.email.mail.attachment.utils.AttachmentUtils;
import com.velberia.email.provider.EmailProvider;
import com.velberia.email.service.RemoteFileUploadProgressManager;
import com.velberia.email.statistics.MailStatistics;
import com.velberia.emailcommon.utility.FileUtils2;
import com.velberia.emailcommon.utility.ToastUtils;
import com.velberia.mail.browse.AttachmentActionHandler;
import com.velberia.mail.chat.attachment.ChatAttachmentController;
import com.velberia.mail.compose.util.ComposeOpenUtils;
import com.velberia.mail.providers.Account;
import com.velberia.mail.providers.MailAppProvider;
import com.velberia.mail.utils.AttachmentTypes;
import com.velberia.mail.utils.MailUtils;
import com.velberia.mail.utils.TextPinyinUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AttachmentManagerController {

    private static final String TAG = "AttachmentManagerController";

    private Activity activity;
    private Handler handler;

    private AttachmentManagerModel model;
    private ListView listView;
    /**
     * Created only in initialize. Every download, upload, cancel and delete call goes through it,
     * so those calls need initialize to have run first.
     */
    private AttachmentActionHandler attachmentView;
    /**
     * Receives mail-cursor loader results in dispatchLoaderData; while it is null those results
     * are only followed by the handler message.
     */
    private ChatAttachmentController cursorListener;

    public AttachmentManagerController(Activity context, AttachmentManagerModel model) {
        // On a null context or model the constructor returns before storing anything and before an
        // account is set, so every field stays null.
        if (context == null) {
            LogUtils.e(TAG, "AttachmentManagerController's buddy is not allowed null!");
            return;
        }

        if (model == null) {
            LogUtils.e(TAG, "There is no model for attachment manager!");
            return;
        }

        this.activity = context;
        this.model = model;
        // The account is read once, here. Compose later uses this stored value, while
        // openAttachment asks the model for the last viewed account again on each call.
        setAccount(MailAppProvider.getLastViewedAccount());
    }

    /*************************************************/
    /**                 API methods                 **/
    /************************************************/
    public void setAccount(Account account) {
        model.setAccount(account);
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void setListView(ListView listView) {
        this.listView = listView;
    }

    public void shareAttachmentIds(List<Long> attachmentIds) {
        // resolveUris is all-or-nothing. One missing or not-yet-saved attachment makes it return
        // null, so nothing is shared and the user is asked to download first.
        List<String> resolveUris = model.resolveUris(activity, attachmentIds);
        if (resolveUris == null) {
            ToastUtils.showMessage(activity, activity.getResources().getString(R.string.download_before_sharing));
        } else {
            shareUris(resolveUris);
        }
    }

    public void shareSelected() {
        // Copies the model's live selected-id set, so selection changes made after this call do
        // not alter the list being acted on.
        ArrayList<Long> selectedAttachIds = new ArrayList<Long>();
        selectedAttachIds.addAll(model.getSelectedIds());
        shareAttachmentIds(selectedAttachIds);
    }

    public void composeWithAttachments(ArrayList<Long> attachmentIds) {
        // An empty selection ends here with a toast, so the compose screen is never opened without
        // attachments.
        if (attachmentIds == null || attachmentIds.size() == 0) {
            LogUtils.w(TAG, "no attachment!");
            ToastUtils.showMessageRes(activity, R.string.select_no_file);
            return;
        }

        Account replyAccount = model.getAccount();
        // Without a stored account there is no sender to compose from, so the call ends here with
        // only a log line.
        if (replyAccount == null) {
            LogUtils.w(TAG, "Invalid account");
            return;
        }

        ComposeOpenUtils.startComposeWithAttachments(activity, replyAccount, attachmentIds);
    }

    public void composeSelected() {
        ArrayList<Long> selectedAttachIds = new ArrayList<Long>();
        selectedAttachIds.addAll(model.getSelectedIds());
        composeWithAttachments(selectedAttachIds);
    }

    public void uploadSelectedToDropbox(){
        // Copied for the same reason as in shareSelected; the upload thread reads the list later,
        // off the calling thread.
        List<Long> selectedAttachIds = new ArrayList<Long>();
        selectedAttachIds.addAll(model.getSelectedIds());
        uploadToDropbox(selectedAttachIds);
    }

    public void uploadToDropbox(List<Long> attachmentIds){
        // A new thread is started for each call, and each one reports its own result toasts.
        new UploadDropboxThread(attachmentIds).start();
    }

    public void deleteAttachments(List<Long> attachmentIds) {
        runDeleteTask(attachmentIds);
    }

    public void deleteSelected() {
        List<Long> selected = new ArrayList<Long>();
        selected.addAll(model.getSelectedIds());
        deleteAttachments(selected);
    }

    public void deleteAttachment(long attachmentId) {
        List<Long> idList = new ArrayList<Long>();
        idList.add(attachmentId);
        deleteAttachments(idList);
    }

    private void shareUris(List<String> uriStrs) {
        // Reached with an empty list when shareAttachmentIds got no ids, because resolveUris then
        // returns an empty list, not null.
        if (uriStrs == null || uriStrs.isEmpty()) {
            LogUtils.w(TAG, "empty");
            ToastUtils.showMessageRes(activity, R.string.select_no_file);
            return;
        }

        ArrayList<Uri> uris = new ArrayList<Uri>();
        for (String uriStr : uriStrs) {
            // Null or blank entries are dropped rather than parsed. If all of them are dropped,
            // buildSendFile gets an empty list.
            if (uriStr == null || uriStr.trim().length() <= 0) {
                continue;
            }
            Uri uri = Uri.parse(uriStr);
            uris.add(uri);
        }

        Intent intent = AttachmentManagerUtilities.buildSendFile(activity, uris);
        if (intent != null) {
            // Opens a chooser so the user picks the target app; the result comes back to the
            // activity under request code Integer.MAX_VALUE.
            activity.startActivityForResult(
                    Intent.createChooser(intent, activity.getResources().getText( R.string.sharing)),
                    Integer.MAX_VALUE);
        } else {
            ToastUtils.showMessageRes(activity, R.string.select_no_file);
        }
    }

    /**
     * Returns a status code: 1 for a null attachment, 3 when there is no last viewed account, 2
     * when the file is neither in an openable state nor cached, 5 when no activity can handle the
     * view intent, and 0 otherwise.
     */
    public int openAttachment(EmailContent.Attachment attachment) {
        int returnValue = 3;

        if (attachment == null) {
            LogUtils.w(TAG, "an invalid attachment!");
            return 1;
        }

        // The account is used only to tag the statistics event. It does not choose which
        // attachment is opened.
        Account account = model.getLastViewedAccount();
        if (account == null) {
            LogUtils.w(TAG, "an invalid accoutn");
            return returnValue;
        }
        MailStatistics.logEventWithValue("WPSMAIL_A0E", account.getEmailAddress());

        // ui states 3 and 9 are the ones in which the file may be opened
        if (attachment.uiState != 3
                && attachment.uiState != 9
                && attachment.getCachedFile() == null) {
            LogUtils.w(TAG, "Not saved attachment is viewed: " + attachment);
            return 2;
        }

        // The preview time is only queued in memory here; it reaches the provider when
        // resetSelection flushes it.
        model.recordPreviewTime(attachment.mId);

        Intent intentAttachment = new Intent(Intent.ACTION_VIEW);
        // Read permission on the URI is granted so the receiving app can open content from this
        // app's provider.
        intentAttachment.setFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_GRANT_READ_URI_PERMISSION);

        // When the resolved URI is null or the file no longer exists, this whole branch is skipped
        // and the method still returns 0 without opening anything.
        if (attachment.getResolvedContentUri() != null
                && AttachmentUtils.attachmentExists(activity, Uri.parse(attachment.getResolvedContentUri()))) {
            // Image types that can be shown inline open in the app's own viewer, not through an
            // external intent.
            if (AttachmentUtils.isInlineImageType(attachment.getMimeType())) {
                AttachmentUtils.viewAttachment(activity, attachment);
                return 0;
            } else {
                // Message-type attachments carry the owning account's UI URI, so the receiving
                // screen knows which account the message belongs to.
                if (AttachmentTypes.isEmailMimeType(attachment.getMimeType())) {
                    intentAttachment.putExtra("extra_account_uri",
                            EmailProvider.uiUri("uiaccount", attachment.accountKey));
                }
                MailUtils.setIntentDataAndType(intentAttachment, Uri.parse(attachment.getResolvedContentUri()),
                        attachment.getMimeType());
                // For supported document types: when the external suite is not installed, the
                // built-in viewer opens the resolved URI and returns 0. When it is installed, the
                // intent is pinned to its package.
                if (FileUtils2.isWpsSupported(attachment.getMimeType(), attachment.getResolvedContentUri())) {
                    if (!FileUtils2.isWpsInstalled()) {
                        AttachmentUtils.openWithViewer(activity, Uri.parse(attachment.getResolvedContentUri()),
                                attachment.getMimeType());
                        return 0;
                    } else {
                        intentAttachment.setPackage("cn.wps.moffice_eng");
                    }
                }
                MailUtils.setIntentDataAndType(intentAttachment, Uri.parse(attachment.getResolvedContentUri()),
                        attachment.getMimeType());
                // Set just before startActivity, so 5 comes back only when that call throws
                // ActivityNotFoundException.
                returnValue = 5;
                try {
                    activity.startActivity(intentAttachment);
                } catch (ActivityNotFoundException e) {
                    return returnValue;
                }
            }
        }

        return 0;
    }

    /**
     * Must be called after construction and before any action that uses the action handler. If the
     * activity is null, the handler is never created.
     */
    public void initialize(Bundle savedState) { // init
        LogUtils.d(TAG, "AttachmentManagerController is created!");
        if (activity == null) {
            LogUtils.e(TAG, "you haven't bind a valid activity for this controller!");
            return;
        }
        attachmentView = new AttachmentActionHandler(activity, null); // 附件部件
    }

    /**
     * When every row is selected, this clears the selection and sets mode 260; otherwise it
     * selects the id of every row and sets mode 259. Example: 5 rows with 5 selected clears the
     * selection, while 5 rows with 3 selected selects all 5.
     */
    public void toggleSelectAll() {
        if (model.getSelectedCount() == listView.getCount()) {
            model.clearSelection();
            model.setSelectionMode(260);
        } else {
            for (int i = 0; i < listView.getCount(); i++) {
                final long itemId = listView.getItemIdAtPosition(i);
                model.selectAttachment(itemId);
            }
            model.setSelectionMode(259);
        }
    }

    /**
     * Only the id is used; selecting the same id twice has no effect because the model keeps the
     * ids in a set.
     */
    public void toggleSelection(int pos, long id) {
        if (model.isSelected(id)) {
            model.deselectAttachment(id);
        } else {
            model.selectAttachment(id);
        }
    }

    public int getSelectedCount() {
        return model.getSelectedCount();
    }

    public void clearSelection() {
        model.clearSelection();
    }

    public boolean isSelected(long attachmentId) {
        return model.isSelected(attachmentId);
    }

    public boolean isAllSelected() {
        // A count of 0 is never "all selected", even for an empty list, unlike toggleSelectAll,
        // which treats 0 of 0 as all selected and clears.
        int count = model.getSelectedCount();
        return count > 0 && count == listView.getCount();
    }

    public void setSelectionMode(int mode) {
        model.setSelectionMode(mode);
    }

    public int getSelectionMode() {
        return model.getSelectionMode();
    }

    public void setSearchQuery(String query) {
        model.setSearchQuery(query);
    }

    public String getSearchQuery() {
        return model.getSearchQuery();
    }

    /**
     * Needs setHandler to have been called first; this method does not check for a null handler.
     */
    public void postMessage(int category, int arg1, int arg2, Object obj) {
        handler.obtainMessage(category, arg1, arg2, obj).sendToTarget();
    }

    /**
     * The cursor passed in may be null when a loader is reset, and each consumer gets it as is.
     */
    public void dispatchLoaderData(int id, Cursor data) {
        if (id == AttachmentManagerLoader.LOADER_ID_ATTACHMENT_CURSOR) {
            if (activity instanceof AttachmentManagerActivity) {
                ((AttachmentManagerActivity) activity).onDataChanged(id, data);
            }
        } else if (id == AttachmentManagerLoader.LOADER_ID_CURSOR_MAIL) {
            if (cursorListener != null) {
                cursorListener.onLoadFinished(id, data);
            }
        } else if (id == AttachmentManagerLoader.LOADER_ID_ATTACHMENT_MAILBOX) {
            LogUtils.d(TAG, "An mailbox loader: " + id);
        } else {
            LogUtils.d(TAG, "An unknown loader: " + id);
        }

        // Posted after every dispatch, whatever the id, so the handler is notified even for
        // mailbox or unknown loaders.
        postMessage(775, 0, 0, null);
    }

    /******************************************************/
    /**                   Asynchronous task                     **/
    /******************************************************/
    private class UploadDropboxThread extends Thread{

        private List<Long> attachmentIds = new ArrayList<Long>();

        public UploadDropboxThread(List<Long> attachmentIds){
            super("AtUploadDropboxThread");
            this.attachmentIds = attachmentIds;
        }

        @Override
        public void run() {
            // A null or empty list ends the thread before any toast is shown.
            if (attachmentIds == null || attachmentIds.isEmpty()) {
                return;
            }

            // The total counts every requested id, including ids whose attachment row no longer
            // exists, so those end up in the failed count.
            int numberDeleted = attachmentIds.size();
			ToastUtils.showMessage(activity, activity.getResources().getString(R.string.uploading_dropbox));

            int success = 0;
            for(long id : attachmentIds){
                EmailContent.Attachment attach = EmailContent.Attachment.restoreById(EmailApplication.getInstance(), id);
                if (attach == null) {
                    continue;
                }
                // Each attachment is registered with the progress manager, with its size and name,
                // before its upload starts.
                RemoteFileUploadProgressManager.getInstance().add(id, attach.size, attach.fileName);
                // The handler's return value is added up as the success count. The loop runs one
                // upload after another on this thread.
                success += attachmentView.uploadAttachment(id, RemoteFileUploadProgressManager.getInstance());
            }
            // Example: 4 ids, one with no row and 2 uploads returning 1, gives 2 uploaded and 4 −
            // 2 = 2 failed.
            ToastUtils.showMessage(activity, activity.getResources().getString(R.string.att_uploaded_success, success)
                    + activity.getResources().getString(R.string.att_uploaded_failed, numberDeleted - success));
        }
    }

    /**
     * Deletes run in the background one id at a time; the toast is shown afterwards in
     * onPostExecute.
     */
    private class DeleteAttachmentTask extends AsyncTask<List<Long>, Void, Void> {

        private List<Long> attachmentIds = new ArrayList<Long>();

        @Override
        protected Void doInBackground(List<Long>... params) {
            // Kept in a field so onPostExecute can report how many ids were requested. The count
            // is of requests, not of confirmed deletions.
            attachmentIds = params[0];
            if (attachmentIds != null) {
                for (int i = 0; i < attachmentIds.size(); i++) {
                    attachmentView.deleteAttachment(attachmentIds.get(i));
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            showDeletedMessage(result);
        }

        protected void showDeletedMessage(Void nothing) {
            ToastUtils.showMessage(activity, activity.getResources().getString(R.string.att_deleted, attachmentIds.size()));
        }
    }

    private void runDeleteTask(List<Long> attachmentIds) {
        new DeleteAttachmentTask().execute(attachmentIds);
    }

    /**
     * For the current sort order, maps each group key to the cursor position of the first row in
     * that group, assuming the cursor is already sorted by that column. Sort order 0 yields an
     * empty map; a null cursor yields null.
     */
    public Map<Integer, Integer> buildSortIndex(Cursor c) {

        Map<Integer, Integer> index = null;
        if (c != null) {
            int totalEntries = 0;
            // The current cursor position is saved here and restored at the end, so callers'
            // cursor position is unchanged.
            totalEntries = c.getPosition();
            index = new HashMap<Integer, Integer>();
            if (getSortOrder() == 2) { // by name
                c.moveToFirst();
                while (!c.isAfterLast()) {
                    String fileName = null;
                    int fileNameColumnIndex = c.getColumnIndex("fileName");
                    if (fileNameColumnIndex != -1) {
                        fileName = c.getString(fileNameColumnIndex);
                        // The name is converted to pinyin before its first letter is taken, so
                        // non-Latin names are grouped by a Latin letter.
                        int key = AttachmentUtils
                                .getFirstLetterIndex(TextPinyinUtils.toPinyin(fileName));
                        if (!index.containsKey(key)) {
                            index.put(key, c.getPosition());
                        }
                    }
                    // The scan stops early once 27 keys have been found, so remaining rows are not
                    // read.
                    if (index.size() == 27) {
                        break;
                    }
                    c.moveToNext(); // move to next
                }
            } else if (getSortOrder() == 1) { // by type
                c.moveToFirst();
                while (!c.isAfterLast()) {
                    String fileName = null;
                    int fileNameColumnIndex = c.getColumnIndex("fileName");
                    if (fileNameColumnIndex != -1) {
                        fileName = c.getString(fileNameColumnIndex);
                        // Example: if rows 0 and 1 map to the same category and row 2 to another,
                        // the index holds the first key at 0 and the second at 2.
                        int key = AttachmentUtils.getAttachmentCategory(fileName);
                        if (!index.containsKey(key)) {
                            index.put(key, c.getPosition());
                        }
                    }
                    if (index.size() == 6) {
                        break;
                    }
                    c.moveToNext(); // move to next
                }
            } else if (getSortOrder() == 4) { // by date
                c.moveToFirst();
                while (!c.isAfterLast()) {
                    long date = 0;
                    int dateIndex = c.getColumnIndex("recvTime");
                    if (dateIndex != -1) {
                        date = c.getLong(dateIndex);
                        // Receive times are bucketed into date groups, and the scan stops once 5
                        // groups have been seen.
                        int key = AttachmentUtils.getDateGroup(date);
                        if (!index.containsKey(key)) {
                            index.put(key, c.getPosition());
                        }
                    }
                    if (index.size() == 5) {
                        break;
                    }
                    c.moveToNext(); // move to next
                }
            } else if (getSortOrder() == 3) { // by sender
                c.moveToFirst();
                while (!c.isAfterLast()) {
                    String sender = null;
                    int senderColumnIndex = c
                            .getColumnIndex("senderDisplayName");
                    if (senderColumnIndex != -1) {
                        sender = c.getString(senderColumnIndex);
                        // Unlike the name sort, the sender's pinyin is lowercased before its first
                        // letter is taken.
                        int key = AttachmentUtils.getFirstLetterIndex(TextPinyinUtils
                                .toPinyin(sender).toLowerCase());
                        if (!index.containsKey(key)) {
                            index.put(key, c.getPosition());
                        }
                    }
                    if (index.size() == 27) {
                        break;
                    }
                    c.moveToNext(); // move to next
                }
            }
            // Restores the position saved at the start, even after an early break.
            c.moveToPosition(totalEntries);
        }
        return index;
    }

    public void setSortOrder(int sortOrder) {
        model.setSortOrder(sortOrder);
    }

    public int getSortOrder() {
        return model.getSortOrder();
    }

    public void setMimeFilter(String mimeFilter) {
        model.setSenderFilter(mimeFilter);
    }

    public void setSenderFilter(String senderFilter) {
        model.setMimeFilter(senderFilter);
    }

    public void startLoader(int loaderID) {
        // initLoader reuses an existing loader with this id and redelivers its data, while
        // restartLoader2 discards it and queries again. Both need the model to have a loader,
        // which attachController creates.
        activity.getLoaderManager().initLoader(loaderID, null, model.getLoader());
    }

    public void stopLoader(int loaderId) {
        activity.getLoaderManager().destroyLoader(loaderId);
    }

    public void restartLoader2(int loaderId) {
        activity.getLoaderManager().restartLoader(loaderId, null, model.getLoader());
    }

    public void resetSelection() {
        // Despite the name, this only writes the queued preview times to the provider; the
        // selection is not touched.
        model.flushPreviewTimes();
    }

    /**
     * Limits the list to the attachments of one message (the screen opened from a conversation).
     */
    public void setConversationId(String conversationId) {
        model.setTypeFilter(conversationId);
    }

    /**
     * Queues the download of one attachment; showDialog asks first when not on WiFi.
     */
    public void downloadAttachment(Long attachmentId, int destination, int rendition, int priority,
            boolean retry, boolean showDialog) {
        attachmentView.startDownloadingAttachment(attachmentId, destination, rendition, priority, retry,
                showDialog);
    }

    /**
     * Back to "not saved" for an attachment whose file is gone, so it can be downloaded again.
     */
    public void resetAttachmentState(long attachmentId) {
        attachmentView.clearDownloadAttachment(attachmentId);
    }

    public void cancelDownload(long attachmentId) {
        attachmentView.cancelAttachment(attachmentId);
    }

    /** Uploads a saved attachment to the cloud, after asking. */
    public void startUploading(long attachmentId, int flags) {
        attachmentView.tryStartUploadingCloudAttachment(attachmentId, flags);
    }

    /** Downloads the attachment, marked (0x20 | 0x20000) to go on to the cloud once saved. */
    public void startDownloadAndUpload(long attachmentId, int flags) {
        // This object only carries the flags to the handler; the attachment itself is identified
        // by attachmentId.
        final com.velberia.mail.providers.Attachment attachment = new com.velberia.mail.providers.Attachment();
        attachment.flags = flags;
        attachmentView.startDownloadingAttachmentAlertDialog(attachmentId, -1, attachment, 1, 1, 0,
                false, false, true, true);
    }

    /**
     * Needed before mail-cursor results arrive for them to be forwarded.
     */
    public void setCursorListener(ChatAttachmentController listener) {
        this.cursorListener = listener;
    }

}
