package com.velberia.mail;

import android.app.backup.BackupManager;
import android.content.Context;

/** Background work of the mail screens: tells the backup service that settings changed. */
public final class MailIntentService {
    private MailIntentService() {
    }

    /** The preferences that are backed up changed; the next backup takes them along. */
    public static void broadcastBackupDataChanged(Context context) {
        BackupManager.dataChanged(context.getPackageName());
    }
}
