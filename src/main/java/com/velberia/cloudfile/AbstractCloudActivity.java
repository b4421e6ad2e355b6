package com.velberia.cloudfile;

import com.android.emailcommon.provider.CloudFile;
import com.velberia.email.activity.BaseActivity;

/**
 * Base of the cloud file screens (cloud files, cloud accounts, the file picker, the archive
 * search and folder picker). Their fragments and controllers talk to the screen through it: the
 * screen's CloudController, its progress dialog, the selection title, and the rows added to or
 * removed from the drive. A screen overrides what it shows; the rest do nothing here.
 */
public class AbstractCloudActivity extends BaseActivity {

    protected CloudController mController;

    public CloudController getController() {
        return mController;
    }

    /** Shows a progress dialog with the message. */
    public void showDialog(String message) {
    }

    public void dismissDialog() {
    }

    /** The file lists changed: redraw them. */
    public void notifyDataSetChanged() {
    }

    /** Which loader (drive) the screen shows. */
    public int getLoadId() {
        return 0;
    }

    /** A long press on a file row; true when the screen handled it (entered selection). */
    public boolean onItemLongClick(CloudFile file) {
        return false;
    }

    /** The selection changed: update the title of the selection bar. */
    public void updateCABTitles() {
    }

    public void onRemoteFileAdd(CloudFile cloudFile) {
    }

    public void onRemoteFileDelete(CloudFile cloudFile) {
    }
}
