package com.velberia.mail.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.RemoteViewsService;

import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.Mailbox;
import com.velberia.email.LaunchTest;
import com.velberia.email.MailboxScreenTest;
import com.velberia.email.R;
import com.velberia.email.Start;
import com.velberia.mail.prefs.UnifiedEmailPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** A home-screen widget shows the account's inbox: its mail, not the trash's. */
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
        String[] stored = UnifiedEmailPreferences.getInstance(context).getWidgetAccount(widgetId).split(" ");

        Intent intent = new Intent(context, WidgetService.class)
                .putExtra(BaseWidgetProvider.EXTRA_FOLDER_URI, Uri.parse(stored[1]));
        RemoteViewsService.RemoteViewsFactory rows =
                Robolectric.setupService(WidgetService.class).onGetViewFactory(intent);
        rows.onCreate();
        rows.onDataSetChanged();
        assertEquals(2, rows.getCount());
        rows.getViewAt(0);
        rows.getViewAt(1);
    }
}
