/*
 * Connects a message, its footer view model and the footer view: it forwards attachment counters
 * and the expand state to the model, and manages the attachment loader. The model is created by
 * setMessage (or supplied through setModel), so that must happen before the counter and cursor
 * methods are used. bind turns the attachment list URI into a loader ID, destroys the previous
 * message's loader when the ID changes, and starts a new one unless only measuring or handling an
 * eml message. getAttachments reads rows from the model's open cursor, or falls back to the
 * message's own list, writes the result back to the message and returns it without inline entries.
 */
package com.velberia.mail.browse;

import android.app.FragmentManager;
import android.app.LoaderManager;
import android.content.Context;
import android.os.Bundle;

import com.google.common.base.Objects;
import com.google.common.collect.Lists;
import com.velberia.mail.providers.Attachment;
import com.velberia.mail.providers.Message;
import com.velberia.mail.utils.LogUtils;

import java.util.List;

/**
 * Controller for message footer view. 
 *
 */
public class MessageFooterViewController {

    private static final String TAG = "MsgFooterViewCtl";

    private Message mMessage;
    private LoaderManager mLoaderManager;
    private MessageFooterViewModel mModel;
    private MessageFooterView mView;
    /**
     * Holds the list last built by getAttachments, after inline attachments are removed.
     */
    private List<Attachment> mAttachments;
    private Context mContext;

    /**
     * Constructor
     * @param context 
     */
    public MessageFooterViewController(Context context) {
        mContext = context;
    }

    /**
     * These counter accessors dereference mModel directly, so setMessage or setModel must have run
     * first.
     */
    public void setDownloadingAttachment(int count) {
        mModel.setDownloadingAttachment(count);
    }

    public int getDownloadingAttachment() {
        return mModel.getDownloadingAttachment();
    }

    public void setAttachmentCount(int count) {
        mModel.setAttachmentCount(count);
    }

    public int getAttachmentCount() {
        return mModel.getAttachmentCount();
    }

    public void setAllAttachmentsSaved(boolean saved) {
        mModel.setAllAttachmentsSaved(saved);
    }

    public boolean getAllAttachmentsSaved() {
        return mModel.getAllAttachmentsSaved();
    }

    /**
     * Sets {@link LoaderManager} to be used when binding the view.
     * @param loaderManager
     */
    public void setLoaderManager(LoaderManager loaderManager) {
        mLoaderManager = loaderManager;
    }

    /**
     * Sets message for which this controller operates.
     * @param message
     */
    public void setMessage(Message message,boolean eml) {
        // A null message is rejected before any field changes, so the previous message and model
        // stay in place.
        if (message == null) {
            throw new RuntimeException("No message, no footer view!");
        }
        mMessage = message;
        // Each call builds a fresh model bound to this message's attachment list URI, replacing
        // any model set before, including one from setModel.
        mModel = new MessageFooterViewModel(mContext, mMessage.attachmentListUri, this, eml);
    }

    /** @return the message for which this controller operates */
    public Message getMessage() {
        return mMessage;
    }

    /**
     * Get loader ID for attachments for the message.
     */
    public Integer getAttachmentLoaderId() {
        final Message message = mMessage;
        if (message != null
                && message.hasAttachments
                && message.attachmentListUri != null) {
            // The ID is the URI's hashCode, so the same URI always maps to the same loader. A
            // message without attachments or without a URI yields null, which means no loader.
            return message.attachmentListUri.hashCode();
        } else {
            return null;
        }
    }
    
    
    /**
     * Binds this controller to the view.
     * @param message
     * @param measureOnly
     */
    public void bind(Message message , boolean measureOnly, boolean eml) {
        // The old ID must be read before setMessage replaces mMessage, or the previous loader
        // could not be found.
        final Integer oldAttachmentLoaderId = getAttachmentLoaderId();
        setMessage(message, eml);
        final Integer attachmentLoaderId = getAttachmentLoaderId();
        // For example, old ID 42 and new ID 57 destroys loader 42, while equal IDs leave the
        // running loader alone.
        if (oldAttachmentLoaderId != null &&
                !Objects.equal(oldAttachmentLoaderId, attachmentLoaderId)) {
            mLoaderManager.destroyLoader(oldAttachmentLoaderId);
        }
        // A measure-only pass and an eml message start no loader; the eml case reads attachments
        // from the message instead.
        if (!measureOnly && attachmentLoaderId != null && !eml) {                
            LogUtils.i(TAG, "binding footer view, calling initLoader for message %d",
                    attachmentLoaderId);
                mLoaderManager.initLoader(attachmentLoaderId, Bundle.EMPTY, mModel.getLoader());           
        }
    }
    
    public List<Attachment> getAttachments() {
    	final AttachmentLoader.AttachmentCursor mAttachmentsCursor = mModel.getCursor();
        // A missing or closed cursor falls back to the attachments stored on the message.
        if (mAttachmentsCursor == null || mAttachmentsCursor.isClosed()) {
            mAttachments = mMessage.getAttachments();
        } else {
            mAttachments = Lists.newArrayList();

            // Starting at -1 makes the first pre-increment move to row 0; the loop stops when
            // moveToPosition returns false past the last row.
            int position = -1;
            while (mAttachmentsCursor.moveToPosition(++position)) {
                Attachment attachment = mAttachmentsCursor.get();
                mAttachments.add(attachment);
            }
        }

        // Update the message attachment list and json form for use elsewhere
        // mAttachments is filtered to remove inline attachments
        // while message attachments may not be
        mMessage.setAttachments(mAttachments);
        // The message keeps the full list, while the returned list and the JSON hold only
        // non-inline attachments.
        mAttachments = filterOutInlines(mAttachments);
        mMessage.attachmentsJson = Attachment.toJSONArray(mAttachments);

        return mAttachments;
    }

    private List<Attachment> filterOutInlines(final List<Attachment> attachments) {
        if (attachments == null) {
            LogUtils.w(TAG, "no attachment!");
            // A null input gives null, which getAttachments then returns and passes to
            // toJSONArray.
            return null;
        }

        final List<Attachment> result = Lists.newArrayList();
        for (Attachment attachment : attachments) {
            // An attachment with a content ID counts as inline and is dropped; null entries are
            // dropped too.
            if (attachment != null && attachment.contentId == null) {
                result.add(attachment);
            }
        }
        return result;
    }

    public void setModel(MessageFooterViewModel model) {
        mModel = model;
    }

    public void setView(MessageFooterView view) {
        mView = view;
    }

    public void renderAttachments(boolean measureOnly) {
        if (mView != null) {
            mView.renderAttachments(measureOnly);
        }
    }

    public void setCursor(AttachmentLoader.AttachmentCursor attachmentsCursor) {
        mModel.setCursor(attachmentsCursor);
    }
    
    public AttachmentLoader.AttachmentCursor getCursor() {
        return mModel.getCursor();
    }

    public void refreshLoaderManager(LoaderManager loaderManager, FragmentManager fragmentManager) {
        // The passed loaderManager goes only to the view; destroying and re-initialising the
        // loader use the stored mLoaderManager, so the attachments load again from scratch.
        final Integer attachmentLoaderId = getAttachmentLoaderId();
        if (attachmentLoaderId != null) {
            mLoaderManager.destroyLoader(attachmentLoaderId);
        }

        mView.initialize(loaderManager, fragmentManager);
        if (attachmentLoaderId != null) {
            LogUtils.i(TAG, "binding footer view, calling initLoader for message %d",
                    attachmentLoaderId);
            mLoaderManager.initLoader(attachmentLoaderId, Bundle.EMPTY, mModel.getLoader());
        }
    }

    public boolean getExpand() {
            // With no model yet, the footer reports itself as collapsed.
            return mModel == null ? false : mModel.getExpand();
    }

    public void setExpand(boolean expand) {
        if( mModel != null ){
            mModel.setExpand(expand);
        }
    }

    public void showImageFragment(long attrId) {
        // Unlike renderAttachments, this does not check mView, so setView must have been called
        // first.
        mView.showImageFragment(attrId);
    }
}
