package com.velberia.mail.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;
import android.widget.RemoteViewsService;

import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.Mailbox;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;
import com.icegreen.greenmail.util.ServerSetupTest;
import com.velberia.email.LaunchTest;
import com.velberia.email.MailboxScreenTest;
import com.velberia.email.R;
import com.velberia.email.Start;
import com.velberia.mail.prefs.UnifiedEmailPreferences;
import com.velberia.mail.providers.Mails;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

/** A home-screen widget shows the account's inbox: its mail, not the trash's; the home screen finds it, and a sync updates it. */
@RunWith(Start.Runner.class)
public class WidgetTest {
    @Test
    public void widgetListsInbox() {
        Context context = RuntimeEnvironment.getApplication();
        Account account = LaunchTest.saveAccount(context);
        Mailbox inbox = Mailbox.newSystemMailbox(context, account.mId, Mailbox.TYPE_INBOX);
        inbox.save(context);
        Mailbox trash = Mailbox.newSystemMailbox(context, account.mId, Mailbox.TYPE_TRASH);
        trash.save(context);
        MailboxScreenTest.saveMessage(context, inbox, "Lunch", true);
        MailboxScreenTest.saveMessage(context, inbox, "Invoice", false);
        MailboxScreenTest.saveMessage(context, trash, "Old news", true);
        shadowOf(Looper.getMainLooper()).idle();
        // On a device the account cache provider starts with the process; Robolectric starts it on first use.
        context.getContentResolver().acquireContentProviderClient(context.getPackageName() + ".accountcache").close();

        int widgetId = shadowOf(AppWidgetManager.getInstance(context)).createWidget(WidgetProvider.class, R.layout.widget);
        RemoteViewsService.RemoteViewsFactory rows = rows(context, widgetId);
        assertEquals(2, rows.getCount());
        rows.getViewAt(0);
        rows.getViewAt(1);
    }

    @Test
    public void homeScreenWidgetFollowsSync() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String offered = null; // the home screen's widget list: the receivers of the update action with a widget description
        for (ResolveInfo r : context.getPackageManager().queryBroadcastReceivers(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                .setPackage(context.getPackageName()), PackageManager.GET_META_DATA)) {
            if (r.activityInfo.metaData != null && r.activityInfo.metaData.getInt(AppWidgetManager.META_DATA_APPWIDGET_PROVIDER) == R.xml.widget_info) {
                offered = r.activityInfo.name;
            }
        }
        assertEquals(WidgetProvider.class.getName(), offered);

        GreenMail mail = new GreenMail(ServerSetup.dynamicPort(ServerSetupTest.SMTP_IMAP));
        mail.start();
        try {
            mail.setUser("me@test.local", "me@test.local", "pw");
            GreenMailUtil.sendTextEmail("me@test.local", "ann@test.local", "Lunch", "at noon", mail.getSmtp().getServerSetup());
            Mails mails = Mails.create("me@test.local");
            mails.syncFrom(mail.getImap().getPort(), "pw");
            context.getContentResolver().acquireContentProviderClient(context.getPackageName() + ".accountcache").close();

            ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(context));
            int widgetId = widgets.createWidget(WidgetProvider.class, R.layout.widget);
            RemoteViewsService.RemoteViewsFactory rows = rows(context, widgetId);
            assertEquals(1, rows.getCount());

            TextView header = widgets.getViewFor(widgetId).findViewById(R.id.widget_folder);
            header.setText(null); // an update of the widget writes the folder's name again
            GreenMailUtil.sendTextEmail("me@test.local", "bob@test.local", "Invoice", "due", mail.getSmtp().getServerSetup());
            mails.syncFrom(mail.getImap().getPort(), "pw");
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("Inbox", header.getText().toString()); // the sync updated the widget
            rows.onDataSetChanged(); // as the home screen does on that update
            assertEquals(2, rows.getCount());
        } finally {
            mail.stop();
        }
    }

    /** The rows of the widget's folder as the home screen gets them from the widget's list service. */
    private static RemoteViewsService.RemoteViewsFactory rows(Context context, int widgetId) {
        String[] stored = UnifiedEmailPreferences.getInstance(context).getWidgetAccount(widgetId).split(" ");
        RemoteViewsService.RemoteViewsFactory rows = Robolectric.setupService(WidgetService.class).onGetViewFactory(
                new Intent(context, WidgetService.class).putExtra(BaseWidgetProvider.EXTRA_FOLDER_URI, Uri.parse(stored[1])));
        rows.onCreate();
        rows.onDataSetChanged();
        return rows;
    }
}
