/*
 * Holds the per-message state of the footer toolbar alongside the loader that fetches its
 * attachments. The constructor builds that loader, and callers get it through getLoader to start
 * loading. Every other value is stored and returned by plain accessors with no checks, starting at
 * 0, false or null until set.
 */
package com.velberia.mail.browse;

import android.content.Context;
import android.net.Uri;

/**
 * {@link MessageFooterView} 视图模型，用于邮件正文底部工具栏的数据存储
 */
public class MessageFooterViewModel {

    private static final String TAG = "MessageFooterModel";

    private MessageFooterViewLoader mLoader;
    private AttachmentLoader.AttachmentCursor mCursor;
    private int mAttachmentCount;
    private int mDownloadingAttachment;

    private boolean mAllAttachmentsSaved;//全部附件是否已保存
    private boolean mIsExpand;

    public MessageFooterViewModel(Context cxt, Uri attachmentsListUri,
            MessageFooterViewController controller, boolean isEml) {
        // A null context or controller throws here. A null attachment URI is rejected by the
        // loader's constructor instead, with the same RuntimeException type.
        if (cxt == null || null == controller) {
            throw new RuntimeException("no context, no model");
        }
        mLoader = new MessageFooterViewLoader(cxt, attachmentsListUri, controller, isEml);
    }

    public void setExpand(boolean isExpand) {
        mIsExpand = isExpand;
    }

    public boolean getExpand() {
        return mIsExpand;
    }

    public void setDownloadingAttachment(int downloadingAttachment) {
        mDownloadingAttachment = downloadingAttachment;
    }

    public int getDownloadingAttachment() {
        return mDownloadingAttachment;
    }

    public void setAttachmentCount(int attachmentCount) {
        mAttachmentCount = attachmentCount;
    }

    public int getAttachmentCount() {
        return mAttachmentCount;
    }

    public void setAllAttachmentsSaved(boolean isAllAttachmentsSaved) {
        mAllAttachmentsSaved = isAllAttachmentsSaved;
    }

    public boolean getAllAttachmentsSaved() {
        return mAllAttachmentsSaved;
    }

    /**
     * Stores the reference only; the model does not close or otherwise handle an earlier cursor
     * when replacing it.
     */
    public void setCursor(AttachmentLoader.AttachmentCursor cursor) {
        mCursor = cursor;
    }

    public AttachmentLoader.AttachmentCursor getCursor() {
        return mCursor;
    }

    public MessageFooterViewLoader getLoader() {
        return mLoader;
    }
}
