/*
 * Supplies the LoaderManager callbacks that load a message's attachment cursor and pass it to the
 * footer controller. onCreateLoader builds an AttachmentLoader for the stored URI. onLoadFinished
 * hands the result to the controller and asks it to render, and onLoaderReset clears the
 * controller's cursor.
 */
package com.velberia.mail.browse;

import android.app.LoaderManager;
import android.content.Context;
import android.content.Loader;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

/**
 * Fetch the list of attachments for this message.
 */
public class MessageFooterViewLoader implements LoaderManager.LoaderCallbacks<Cursor> {

    private Context mContext;
    private Uri mAttachmentListUri;
    private static final String TAG = MessageFooterViewLoader.class.getSimpleName();

    private MessageFooterViewController mController;
    private boolean isEml;

    public MessageFooterViewLoader(Context context, Uri attachmentListUri,
            MessageFooterViewController controller,boolean isEml) {
        // A null context or attachment URI fails here at construction rather than later in
        // onCreateLoader; the controller is not checked.
        if (context == null || attachmentListUri == null || null == context) {
            throw new RuntimeException("No data, no loader!");
        }
        mContext = context;
        mAttachmentListUri = attachmentListUri;
        mController = controller;
        this.isEml = isEml;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // The loader id and args are ignored, so every id gets a loader for the same URI.
        return new AttachmentLoader(mContext, mAttachmentListUri);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {

        // For EML messages the loaded cursor is discarded and the controller gets null, but
        // rendering still runs below.
        if (!isEml) {
            // The cast requires the AttachmentLoader result to be an AttachmentCursor.
            mController.setCursor((AttachmentLoader.AttachmentCursor) data);
        } else {
            mController.setCursor(null);
        }
        mController.renderAttachments(true);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        mController.setCursor(null);
    }

}
