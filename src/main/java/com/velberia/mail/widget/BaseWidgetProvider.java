package com.velberia.mail.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.velberia.email.R;
import com.velberia.email2.ui.MailActivityEmail;
import com.velberia.mail.prefs.UnifiedEmailPreferences;
import com.velberia.mail.providers.Account;
import com.velberia.mail.providers.Folder;
import com.velberia.mail.providers.MailAppProvider;
import com.velberia.mail.providers.UIProvider;
import com.velberia.mail.secureconversation.SecureConversationActivity;

/**
 * The home-screen widget: the conversations of one folder of one account (the inbox of the
 * account last viewed, until the widget is set to another), listed by {@link WidgetService}. A
 * tap on the folder's name opens the folder in the mailbox screen, a tap on a row that mail.
 */
public abstract class BaseWidgetProvider extends AppWidgetProvider {
    public static final String EXTRA_ACCOUNT_URI = "widget-account-uri";
    public static final String EXTRA_FOLDER_URI = "widget-folder-uri";
    /** The app's word that its mail changed (EmailIntentService and the widgets' lists send it). */
    public static final String ACTION_NOTIFY_DATASET_CHANGED = "com.velberia.mail.ACTION_NOTIFY_DATASET_CHANGED";
    public static final String EXTRA_UPDATE_ALL_WIDGETS = "update-all-widgets";

    /** Widgets set up by an older version keep their account and folder elsewhere. */
    protected abstract void migrateLegacyWidgetInformation(Context context, int widgetId);

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        for (int widgetId : appWidgetIds) {
            updateWidget(context, appWidgetManager, widgetId);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ACTION_NOTIFY_DATASET_CHANGED.equals(intent.getAction())
                && intent.getBooleanExtra(EXTRA_UPDATE_ALL_WIDGETS, false)) {
            final AppWidgetManager manager = AppWidgetManager.getInstance(context);
            onUpdate(context, manager, manager.getAppWidgetIds(new ComponentName(context, getClass())));
        } else {
            super.onReceive(context, intent);
        }
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        UnifiedEmailPreferences.getInstance(context).removeWidgetAccounts(appWidgetIds);
    }

    private void updateWidget(Context context, AppWidgetManager manager, int widgetId) {
        final UnifiedEmailPreferences prefs = UnifiedEmailPreferences.getInstance(context);
        if (!prefs.hasWidgetAccount(widgetId)) {
            migrateLegacyWidgetInformation(context, widgetId);
        }
        Uri accountUri = null;
        Uri folderUri = null;
        final String stored = prefs.getWidgetAccount(widgetId);
        if (stored != null) {
            final String[] parts = TextUtils.split(stored, " ");
            accountUri = Uri.parse(parts[0]);
            if (parts.length > 1 && !"null".equals(parts[1])) {
                folderUri = Uri.parse(parts[1]);
            }
        } else {
            final Account account = MailAppProvider.getLastViewedAccount();
            if (account != null) {
                accountUri = account.uri;
                // an account not yet synced has no inbox (Uri.EMPTY): nothing is kept, a later update takes its inbox
                if (!Uri.EMPTY.equals(account.settings.defaultInbox)) {
                    folderUri = account.settings.defaultInbox;
                    prefs.setWidgetAccount(widgetId, account, folderUri.toString());
                }
            }
        }

        final RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget);
        final Folder folder = folderUri != null ? loadFolder(context, folderUri) : null;
        views.setTextViewText(R.id.widget_folder, folder != null ? folder.name
                : context.getString(R.string.widget_no_account));

        final Intent open = new Intent(context, MailActivityEmail.class);
        open.setAction(Intent.ACTION_VIEW);
        if (folderUri != null) {
            open.putExtra("folderUri", folderUri);
        }
        final PendingIntent openIntent = PendingIntent.getActivity(context, widgetId, open,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        views.setOnClickPendingIntent(R.id.widget_folder, openIntent);
        // each row fills in its mail (WidgetService), so the template is mutable
        views.setPendingIntentTemplate(R.id.conversation_list, PendingIntent.getActivity(context, widgetId,
                new Intent(context, SecureConversationActivity.class),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE));

        // with no folder yet the list still watches the mail, so that the first sync updates the widget
        if (accountUri != null) {
            final Intent service = new Intent(context, WidgetService.class);
            service.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
            service.putExtra(EXTRA_ACCOUNT_URI, accountUri);
            service.putExtra(EXTRA_FOLDER_URI, folderUri);
            service.setData(folderUri); // the folder too tells this list from the one of the same widget before it had one
            service.setData(Uri.parse(service.toUri(Intent.URI_INTENT_SCHEME)));
            views.setRemoteAdapter(R.id.conversation_list, service);
            views.setEmptyView(R.id.conversation_list, R.id.empty_conversation_list);
        }
        manager.updateAppWidget(widgetId, views);
        manager.notifyAppWidgetViewDataChanged(widgetId, R.id.conversation_list);
    }

    static Folder loadFolder(Context context, Uri folderUri) {
        final Cursor c = context.getContentResolver().query(folderUri,
                UIProvider.FOLDERS_PROJECTION, null, null, null);
        if (c == null) {
            return null;
        }
        try {
            return c.moveToFirst() ? new Folder(c) : null;
        } finally {
            c.close();
        }
    }
}
