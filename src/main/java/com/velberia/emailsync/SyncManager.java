package com.velberia.emailsync;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.IBinder;

import com.android.emailcommon.provider.EmailContent;

/**
 * Runs the mailbox alarms: an alarm of a mailbox asks for a sync of that mailbox.
 */
public class SyncManager extends Service {

    /** Asks for a sync of the mailbox now (the provider's uirefresh hands it to the sync adapter). */
    public static void alert(Context context, long mailboxId) {
        Cursor c = context.getContentResolver().query(
                Uri.parse(EmailContent.CONTENT_URI + "/uirefresh/" + mailboxId), null, null, null, null);
        if (c != null) {
            c.close();
        }
    }

    public static boolean isNetworkTypeMobile(int networkType) {
        switch (networkType) {
            case ConnectivityManager.TYPE_MOBILE:
            case ConnectivityManager.TYPE_MOBILE_MMS:
            case ConnectivityManager.TYPE_MOBILE_SUPL:
            case ConnectivityManager.TYPE_MOBILE_DUN:
            case ConnectivityManager.TYPE_MOBILE_HIPRI:
                return true;
            default:
                return false;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
