package com.velberia.mail.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.RemoteViewsService;

import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.EmailContent;
import com.android.emailcommon.provider.Mailbox;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;
import com.icegreen.greenmail.util.ServerSetupTest;
import com.velberia.email.AccountSetupTest;
import com.velberia.email.ExchangeAccountSetupTest;
import com.velberia.email.EmailIntentService;
import com.velberia.email.LaunchTest;
import com.velberia.email.MailboxScreenTest;
import com.velberia.email.R;
import com.velberia.email.Start;
import com.velberia.email.activity.setup.AccountSetupServer;
import com.velberia.email.service.MailJobsTest;
import com.velberia.exchange.service.ExchangeJobsTest;
import com.velberia.mail.prefs.UnifiedEmailPreferences;
import com.velberia.mail.providers.Mails;
import com.velberia.mail.secureconversation.SecureConversationActivity;
import com.velberia.stubs.EasServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;

/** A home-screen widget shows the account's inbox (also one added before the account was set up): its mail, not the trash's, a tapped row opening that mail; the home screen finds it, and a sync updates it. */
@RunWith(Start.Runner.class)
public class WidgetTest {
    @Test
    public void widgetListsInbox() throws Exception {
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

        // the home screen puts a row into the widget's list; a tap on it opens that mail's read view
        ListView list = shadowOf(AppWidgetManager.getInstance(context)).getViewFor(widgetId).findViewById(R.id.conversation_list);
        RemoteViews second = rows.getViewAt(1);
        ReflectionHelpers.callInstanceMethod(second, "addFlags", ReflectionHelpers.ClassParameter.from(int.class, RemoteViews.FLAG_WIDGET_IS_COLLECTION_CHILD));
        View item = second.apply(context, list);
        list.setAdapter(new ArrayAdapter<View>(context, 0, Collections.singletonList(item)) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                return item;
            }
        });
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        list.performItemClick(item, 0, rows.getItemId(1));
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SecureConversationActivity.class.getName(), open.getComponent().getClassName());
        TextView subject = Robolectric.buildActivity(SecureConversationActivity.class, open).setup().get().findViewById(R.id.subject);
        for (int i = 0; i < 50 && subject.getText().length() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        String row = ((TextView) item.findViewById(R.id.widget_subject)).getText().toString(); // "subject - snippet"
        assertTrue(row, row.startsWith(subject.getText() + " - "));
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
            long lunch = System.currentTimeMillis();
            Mails mails = Mails.create("me@test.local");
            mails.syncFrom(mail.getImap().getPort(), "pw");
            context.getContentResolver().acquireContentProviderClient(context.getPackageName() + ".accountcache").close();

            ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(context));
            int widgetId = widgets.createWidget(WidgetProvider.class, R.layout.widget);
            RemoteViewsService.RemoteViewsFactory rows = rows(context, widgetId);
            assertEquals(1, rows.getCount());

            TextView header = widgets.getViewFor(widgetId).findViewById(R.id.widget_folder);
            header.setText(null); // an update of the widget writes the folder's name again
            MailJobsTest.pastSecondOf(lunch); // new mail, not mail of Lunch's second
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

    @Test
    public void widgetAddedBeforeAccountListsInboxOnceSetUp() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        GreenMail mail = new GreenMail(ServerSetup.dynamicPort(ServerSetupTest.SMTP_POP3));
        mail.start();
        try {
            mail.setUser("me@test.local", "me@test.local", "pw");
            GreenMailUtil.sendTextEmail("me@test.local", "ann@test.local", "Lunch", "at noon", mail.getSmtp().getServerSetup());
            Activity basics = AccountSetupTest.openSetup("me@test.local", "pw");
            ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(context));
            int widgetId = widgets.createWidget(WidgetProvider.class, R.layout.widget);
            TextView header = widgets.getViewFor(widgetId).findViewById(R.id.widget_folder);
            assertEquals(context.getString(R.string.widget_no_account), header.getText().toString());

            // the account is set up through the app's manual setup, as AccountSetupTest does
            basics.findViewById(R.id.manual_login).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Activity servers = Robolectric.buildActivity(AccountSetupServer.class, shadowOf(basics).getNextStartedActivity()).setup().get();
            servers.<EditText>findViewById(R.id.account_server).setText("127.0.0.1");
            servers.<EditText>findViewById(R.id.account_port).setText(String.valueOf(mail.getPop3().getPort()));
            servers.<EditText>findViewById(R.id.account_server_smtp).setText("127.0.0.1");
            servers.<EditText>findViewById(R.id.account_username_send_server).setText("me@test.local");
            servers.<EditText>findViewById(R.id.account_port_smtp).setText(String.valueOf(mail.getSmtp().getPort()));
            servers.findViewById(R.id.next).performClick();
            for (int i = 0; i < 60 && !servers.isFinishing(); i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                Thread.sleep(250);
            }
            runStartedServices(context);
            assertEquals("Inbox", header.getText().toString());
            Account account = Account.restoreAccountWithAddress(context, "me@test.local");
            assertTrue(MailJobsTest.sync(Mailbox.createSyncBundle(Mailbox.findMailboxOfType(context, account.mId, Mailbox.TYPE_INBOX)))
                    .await(20, java.util.concurrent.TimeUnit.SECONDS));
            assertEquals(1, rows(context, widgetId).getCount());
        } finally {
            mail.stop();
        }
    }

    @Test
    public void widgetAddedBeforeExchangeAccountListsInboxAfterFirstSync() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        EasServer eas = ExchangeJobsTest.startServer();
        try {
            ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(context));
            int widgetId = widgets.createWidget(WidgetProvider.class, R.layout.widget);
            View widget = widgets.getViewFor(widgetId);
            AppWidgetHostView home = new AppWidgetHostView(context); // the home screen's frame, where the widget's list gets its rows
            home.addView(widget);
            ExchangeAccountSetupTest.setUp(eas);
            runStartedServices(context);
            TextView header = widget.findViewById(R.id.widget_folder);
            assertEquals(context.getString(R.string.widget_no_account), header.getText().toString()); // no folder synced yet

            // the host runs the sync the new account asked for: its folders, then its inbox. Robolectric builds a list's
            // service inside the update that sets it and runs the queued broadcasts there, which a device doesn't: the
            // widget is out of its frame while the sync's updates come, and is shown again after
            home.removeView(widget);
            ExchangeJobsTest.runSync(ShadowContentResolver.getStatus(new android.accounts.Account("me@test.local",
                    context.getString(R.string.account_manager_type_exchange)), EmailContent.AUTHORITY).syncExtras);
            Account account = Account.restoreAccountWithAddress(context, "me@test.local");
            long inbox = Mailbox.findMailboxOfType(context, account.mId, Mailbox.TYPE_INBOX);
            for (int i = 0; i < 50 && ExchangeJobsTest.loaded(context, inbox, new long[2]) < 2; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(100);
            }
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("Inbox", header.getText().toString());
            home.addView(widget);
            context.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setClass(context, WidgetProvider.class)
                    .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {widgetId}));
            shadowOf(Looper.getMainLooper()).idle();
            // the home screen keeps a list's service while its intent stays the same; the list of the inbox has its own
            ListView list = widget.findViewById(R.id.conversation_list);
            RemoteViewsService.RemoteViewsFactory rows = rows((Intent) ReflectionHelpers.getField(list.getAdapter(), "mIntent"));
            assertEquals(2, rows.getCount());

            eas.mails.add(ExchangeJobsTest.mail("inbox", "Budget 3")); // comes with the next sync
            ExchangeJobsTest.runSync(new android.os.Bundle());
            for (int i = 0; i < 50 && ExchangeJobsTest.loaded(context, inbox, new long[3]) < 3; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(100);
            }
            rows.onDataSetChanged(); // as the home screen does on the widget's update
            assertEquals(3, rows.getCount());
        } finally {
            eas.stop();
        }
    }

    /**
     * The host runs the services the app started, and hands their broadcasts to the manifest's receivers that take them
     * (Robolectric leaves out a receiver filter's mime type, so the widget's is matched here).
     */
    private static void runStartedServices(Context context) {
        for (Intent started; (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            if (EmailIntentService.class.getName().equals(started.getComponent().getClassName())) {
                Robolectric.buildIntentService(EmailIntentService.class, started).create().handleIntent();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        for (Intent sent : new ArrayList<>(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents())) {
            for (ResolveInfo r : context.getPackageManager().queryBroadcastReceivers(sent, 0)) {
                if (WidgetProvider.class.getName().equals(r.activityInfo.name)) {
                    context.sendBroadcast(new Intent(sent).setClassName(context, r.activityInfo.name));
                }
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The rows of the widget's folder as the home screen gets them from the widget's list service. */
    private static RemoteViewsService.RemoteViewsFactory rows(Context context, int widgetId) {
        String[] stored = UnifiedEmailPreferences.getInstance(context).getWidgetAccount(widgetId).split(" ");
        return rows(new Intent(context, WidgetService.class).putExtra(BaseWidgetProvider.EXTRA_FOLDER_URI, Uri.parse(stored[1]))
                .putExtra(BaseWidgetProvider.EXTRA_ACCOUNT_URI, Uri.parse(stored[0])));
    }

    /** The rows that the widget's list service makes for the intent that the home screen binds it with. */
    private static RemoteViewsService.RemoteViewsFactory rows(Intent service) {
        RemoteViewsService.RemoteViewsFactory rows = Robolectric.setupService(WidgetService.class).onGetViewFactory(service);
        rows.onCreate();
        rows.onDataSetChanged();
        return rows;
    }
}
