package com.android.emailcommon.service;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.os.Bundle;

import com.android.emailcommon.provider.Mailbox;

/**
 * Records how a mailbox sync went, for the folder list to show.
 */
public class SyncStatusUpdater {
    /** The sync has started. */
    public static final int STATUS_IN_PROGRESS = 1;

    /**
     * statusCode is STATUS_IN_PROGRESS when a sync starts and afterwards 0 or the error code;
     * syncResult is what the folder shows as its last sync result (0 fine, 1 network error,
     * 2 login failed, 5 other error, 7 folder missing, 8 permission denied).
     */
    public static void updateStatus(ContentResolver resolver, Bundle extras, long mailboxId,
            int statusCode, int progress, int syncResult) {
        if (statusCode == STATUS_IN_PROGRESS) {
            return;
        }
        ContentValues values = new ContentValues(1);
        values.put("uiLastSyncResult", syncResult);
        resolver.update(ContentUris.withAppendedId(Mailbox.CONTENT_URI, mailboxId), values, null,
                null);
    }
}
