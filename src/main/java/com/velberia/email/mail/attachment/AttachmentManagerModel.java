/*
 * Holds the attachment manager's state: selected ids, filters, search query, sort order, mailbox
 * filter and account. It also records preview times and turns attachment ids into content URIs.
 * attachController must be called before getLoader or postMessage, because it stores the
 * controller and creates the loader, which reads this state back when it builds queries. Preview
 * times are queued in memory by recordPreviewTime and written to the provider only when
 * flushPreviewTimes runs.
 */
package com.velberia.email.mail.attachment;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.android.emailcommon.provider.EmailContent;
import com.velberia.email.logger.LogUtils;
import com.velberia.email.mail.attachment.utils.AttachmentUtils;
import com.velberia.mail.providers.Account;
import com.velberia.mail.providers.MailAppProvider;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AttachmentManagerModel {

    private static final String TAG = "AttachmentManagerModel";

    private int selectionMode;
    /**
     * A set, so selecting an id twice counts once, and removing an id that is not selected changes
     * nothing.
     */
    private Set<Long> selectedIds = new HashSet<Long>();
    private String senderFilter;
    private String mimeFilter;
    private String typeFilter;
    private String searchQuery;
    private int sortOrder;
    private String mailboxFilter;

    private Account account;
    private PreviewTimeUpdater previewUpdater;
    private AttachmentManagerLoader loader;
    private AttachmentManagerController controller;

    public AttachmentManagerModel(Context context) {
        // The context is kept only for writing preview times later.
        previewUpdater = new PreviewTimeUpdater(context);
    }

    /**
     * Must run before the loader is used or a message is posted; until then both calls fail on
     * null fields.
     */
    public void attachController(Context context, AttachmentManagerController controller) {
        this.controller = controller;
        loader = new AttachmentManagerLoader(context, this, controller);
    }

    public void postMessage(int category, int arg1, int arg2, Object obj) {
        // Forwards to the controller, which needs its handler set.
        controller.postMessage(category, arg1, arg2, obj);
    }

    public AttachmentManagerLoader getLoader() {
        return loader;
    }

    public void setMimeFilter(String mimeFilter) {
        this.mimeFilter = mimeFilter;
    }

    public String getMimeFilter() {
        return mimeFilter;
    }

    public void setSenderFilter(String senderFilter) {
        this.senderFilter = senderFilter;
    }


    public String getSenderFilter() {
        return senderFilter;
    }

    public void setAccount(Account account) {
        this.account = account;
    }

    public Account getAccount() {
        return account;
    }

    public void setTypeFilter(String typeFilter) {
        this.typeFilter = typeFilter;
    }

    public String getTypeFilter() {
        return typeFilter;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public void setMailboxFilter(String mailboxFilter) {
        this.mailboxFilter = mailboxFilter;
    }

    public String getMailboxFilter() {
        return mailboxFilter;
    }

    public void setSelectionMode(int mode) {
        this.selectionMode = mode;
    }

    public void setSearchQuery(String query) {
        this.searchQuery = query;
    }

    public String getSearchQuery() {
        return searchQuery;
    }

    public int getSelectionMode() {
        return selectionMode;
    }

    public void selectAttachment(long id) {
        selectedIds.add(id);
    }

    public void deselectAttachment(long id) {
        selectedIds.remove(id);
    }

    public boolean isSelected(long id) {
        return selectedIds.contains(id);
    }

    public int getSelectedCount() {
        return selectedIds.size();
    }

    public Set<Long> getSelectedIds() {
        // Returns the live set, not a copy; callers that act later copy it first.
        return selectedIds;
    }

    public void clearSelection() {
        selectedIds.clear();
    }

    public EmailContent.Attachment loadAttachment(Context context, long attachmentId) {
        return EmailContent.Attachment.restoreById(context, attachmentId);
    }

    public boolean isAttachmentAvailable(Context context, EmailContent.Attachment attach) {
        // A missing resolved URI counts as unavailable before any file check is made.
        if (context == null || attach == null || TextUtils.isEmpty(attach.getResolvedContentUri())) {
            LogUtils.w(TAG, "Invalid context or attachment!");
            return false;
        }

        Uri uri = Uri.parse(attach.getResolvedContentUri());
        return AttachmentUtils.attachmentExists(context, uri);
    }

    public Account getLastViewedAccount() {
        return MailAppProvider.getLastViewedAccount();
    }

    /**
     * Returns an empty list for an empty id list, and null as soon as one id has no row or no
     * existing file. URIs already gathered are dropped in that case.
     */
    public List<String> resolveUris(Context context, List<Long> attachmentIds) {
        List<String> uris = new ArrayList<String>();
        for (Long id : attachmentIds) {
            EmailContent.Attachment attachment = loadAttachment(context, id);
            if (attachment == null || !isAttachmentAvailable(context, attachment)) {
                uris = null;
                break;
            }
            uris.add(attachment.getResolvedContentUri());
        }
        return uris;
    }



    public void recordPreviewTime(long attachmentId) {
        previewUpdater.addPendingPreview(attachmentId);
    }

    public void flushPreviewTimes() {
        previewUpdater.flushPending();
    }

    /**
     * A single preview event: the attachment id and the wall-clock time it was opened.
     */
    private class PendingPreview {
        private long attachmentId;
        private long previewTime;

        public PendingPreview(long attachmentId, long previewTime) {
            this.attachmentId = attachmentId;
            this.previewTime = previewTime;
        }
    }

    private class PreviewTimeUpdater {
        private List<PendingPreview> pendingPreviews = new ArrayList<PendingPreview>();
        private Context context;

        public PreviewTimeUpdater(Context context) {
            this.context = context;
        }

        public void addPendingPreview(long attachmentId) {
            // Every preview is kept, so opening the same attachment twice queues two entries.
            pendingPreviews.add(new PendingPreview(attachmentId, System.currentTimeMillis()));
        }

        public void flushPending() {
            // With a null context, the queue is left as it is, so the times can still be written
            // by a later flush.
            if (context == null) {
                LogUtils.e(TAG, "An invalid context!");
                return;
            }

            // Entries are written in the order they were queued. For repeated ids, the later
            // update overwrites the earlier one, so the row keeps the latest time.
            for (PendingPreview pending : pendingPreviews) {
                ContentValues cv = new ContentValues(1);
                cv.put("previewTime", pending.previewTime);

                Uri uri = ContentUris.withAppendedId(EmailContent.Attachment.ATTACHMENT_URI,
                        pending.attachmentId);
                context.getContentResolver().update(uri, cv, null, null);
            }
            // Cleared only after every update has been issued, so each entry is written once per
            // flush.
            pendingPreviews.clear();
        }
    }
}
