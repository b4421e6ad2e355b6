package com.velberia.emailcommon.utility;

import android.content.Context;
import android.os.Environment;

import com.velberia.email.logger.LogUtils;

import java.io.File;

/**
 * Folders the storage cleaner measures and empties.
 */
public class FileUtility {

    /** The folder the log files are written to. */
    public static File getLogDir() {
        return new File(Environment.getExternalStorageDirectory(), LogUtils.FILE_LOG_PATH);
    }

    public static File getTempDir() {
        return FileUtils2.getTempDirectory();
    }

    /** The downloaded file of an attachment in the account's internal attachment folder. */
    public static File getAttachmentFile(Context context, long accountId, long attachmentId) {
        return AttachmentUtilities.getAttachmentFilename(context, accountId, attachmentId);
    }
}
