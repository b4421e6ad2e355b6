package com.velberia.email2.ui;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.EmailContent;
import com.velberia.email.service.AttachmentDownloadService;
import com.velberia.mail.ui.MailActivity;

/**
 * The app's mailbox screen (see {@link MailActivity}). Also keeps the debug switches and turns
 * the services that only make sense with an account on or off as accounts come and go.
 */
public class MailActivityEmail extends MailActivity {

    /** Debug switches, off in a release build. */
    public static boolean sDebugImapProxyOpen = false;
    public static boolean sDebugEnableMonkeyTest = false;
    public static boolean sDebugInhibitGraphicsAcceleration = false;
    public static boolean sDebugEnableStatAssist = false;

    /**
     * Enables the account services when there is an account and disables them otherwise.
     * Returns whether they are enabled. Queries the provider, so not for the main thread.
     */
    public static boolean setServicesEnabledSync(Context context) {
        EmailContent.init(context);
        final boolean enabled = EmailContent.count(context, Account.CONTENT_URI) > 0;
        setServicesEnabled(context, enabled);
        return enabled;
    }

    /** As {@link #setServicesEnabledSync}, off the calling thread. */
    public static void setServicesEnabledAsync(final Context context) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                setServicesEnabledSync(context);
                return null;
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private static void setServicesEnabled(Context context, boolean enabled) {
        final PackageManager pm = context.getPackageManager();
        final ComponentName service = new ComponentName(context, AttachmentDownloadService.class);
        pm.setComponentEnabledSetting(service,
                enabled ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED
                        : PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);
        final Intent intent = new Intent(context, AttachmentDownloadService.class);
        if (enabled) {
            context.startService(intent);
        } else {
            context.stopService(intent);
        }
    }
}
