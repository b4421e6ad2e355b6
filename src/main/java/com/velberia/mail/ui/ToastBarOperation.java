package com.velberia.mail.ui;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.velberia.email.R;
import com.velberia.mail.providers.Folder;
import com.velberia.mail.ui.model.ContentDestruction;

/**
 * An operation on conversations that the toast bar offers to undo: how many conversations, which
 * action (a ContentDestruction id), whether it ran on the selected set, and the folder involved.
 */
public class ToastBarOperation implements Parcelable {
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

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mCount);
        dest.writeInt(mAction);
        dest.writeInt(mType);
        dest.writeInt(mBatch ? 1 : 0);
        dest.writeParcelable(mFolder, flags);
    }

    public static final Parcelable.ClassLoaderCreator<ToastBarOperation> CREATOR =
            new Parcelable.ClassLoaderCreator<ToastBarOperation>() {
        @Override
        public ToastBarOperation createFromParcel(Parcel source) {
            return createFromParcel(source, null);
        }

        @Override
        public ToastBarOperation createFromParcel(Parcel source, ClassLoader loader) {
            return new ToastBarOperation(source.readInt(), source.readInt(), source.readInt(),
                    source.readInt() != 0, (Folder) source.readParcelable(
                            loader != null ? loader : Folder.class.getClassLoader()));
        }

        @Override
        public ToastBarOperation[] newArray(int size) {
            return new ToastBarOperation[size];
        }
    };
}
