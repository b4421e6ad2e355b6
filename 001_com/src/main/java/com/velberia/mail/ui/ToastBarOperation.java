package com.velberia.mail.ui;

import android.content.Context;

import com.velberia.email.R;
import com.velberia.mail.providers.Folder;
import com.velberia.mail.ui.model.ContentDestruction;

/**
 * An operation on conversations that the toast bar offers to undo: how many conversations, which
 * action (a ContentDestruction id), whether it ran on the selected set, and the folder involved.
 */
public class ToastBarOperation {
    public static final int UNDO = 0;

    private final int mCount;
    private final int mAction;
    private final int mType;
    private final boolean mBatch;
    private final Folder mFolder;

    public ToastBarOperation(int count, int action, int type, boolean batch, Folder folder) {
        mCount = count;
        mAction = action;
        mType = type;
        mBatch = batch;
        mFolder = folder;
    }

    public int getType() {
        return mType;
    }

    public int getAction() {
        return mAction;
    }

    public boolean isBatchUndo() {
        return mBatch;
    }

    /** True for the actions that put the conversations into another folder. */
    public boolean isMoveToAction() {
        return mAction == ContentDestruction.DESTRUCTION_CHANGE_FOLDERS_ID
                || mAction == ContentDestruction.DESTRUCTION_MOVE_FOLDER_ID;
    }

    /** The toast bar's text for this operation. */
    public String getDescription(Context context) {
        if (isMoveToAction()) {
            return context.getString(R.string.conversation_folder_moved,
                    mFolder != null ? mFolder.name : "");
        }
        if (mAction == ContentDestruction.DESTRUCTION_ARCHIVE_ID) {
            return context.getString(R.string.message_archived);
        }
        return context.getResources().getQuantityString(R.plurals.deleted_emails, mCount, mCount);
    }

    /** Operations here have no action of their own beyond undo. */
    public boolean hasCustomAction() {
        return false;
    }

    public void performCustomAction(Context context) {
    }

    public void onToastBarHidden(Context context) {
    }
}
