package com.velberia.mail.providers;

import android.database.DataSetObserver;

import com.velberia.mail.ui.FolderController;
import com.velberia.mail.utils.LogUtils;

/** Hears when the current folder of a {@link FolderController} changes. */
public abstract class FolderObserver extends DataSetObserver {
    private static final String LOG_TAG = LogUtils.TAG;

    private FolderController mController;

    /** Registers the observer and returns the controller's current folder. */
    public Folder initialize(FolderController controller) {
        register(controller);
        return controller == null ? null : controller.getFolder();
    }

    public void register(FolderController controller) {
        if (controller == null) {
            LogUtils.wtf(LOG_TAG, "FolderObserver initialized with null controller!");
            return;
        }
        mController = controller;
        mController.registerFolderObserver(this);
    }

    /** The folder of the given controller, the one this observer follows when it has none. */
    public final Folder getFolder(FolderController controller) {
        if (controller != null) {
            return controller.getFolder();
        }
        return mController == null ? null : mController.getFolder();
    }

    @Override
    public final void onChanged() {
        if (mController != null) {
            onChanged(mController.getFolder());
        }
    }

    public abstract void onChanged(Folder newFolder);

    public void unregister() {
        if (mController != null) {
            mController.unregisterFolderObserver(this);
        }
    }

    public void unregisterAndDestroy() {
        unregister();
        mController = null;
    }
}
