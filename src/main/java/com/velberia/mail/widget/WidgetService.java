package com.velberia.mail.widget;

import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.velberia.email.R;
import com.velberia.email.provider.EmailProvider;
import com.velberia.mail.providers.Account;
import com.velberia.mail.providers.Conversation;
import com.velberia.mail.providers.Folder;
import com.velberia.mail.providers.UIProvider;
import com.velberia.mail.utils.AccountUtils;
import com.velberia.mail.utils.MailUtils;

import java.util.ArrayList;

/**
 * Lists the conversations of the widget's folder, newest first, as rows of
 * {@link WidgetConversationListItemViewBuilder}. A tap on a row opens that mail's read view. A
 * change of the conversations (a sync, a read mark) tells the widgets to update, which reloads the
 * rows.
 */
public class WidgetService extends RemoteViewsService {

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        return new WidgetFactory(getApplicationContext(),
                (Uri) intent.getParcelableExtra(BaseWidgetProvider.EXTRA_FOLDER_URI),
                (Uri) intent.getParcelableExtra(BaseWidgetProvider.EXTRA_ACCOUNT_URI));
    }

    static class WidgetFactory implements RemoteViewsFactory {
        /** The widget shows no more rows than this. */
        private static final int MAX_CONVERSATIONS = 100;

        private final Context context;
        private final Uri folderUri;
        private final Uri accountUri;
        private final ArrayList<Conversation> conversations = new ArrayList<Conversation>();
        private WidgetConversationListItemViewBuilder builder;
        private Folder folder;
        private Account account;
        private final ContentObserver observer = new ContentObserver(null) {
            @Override
            public void onChange(boolean selfChange) {
                context.sendBroadcast(new Intent(BaseWidgetProvider.ACTION_NOTIFY_DATASET_CHANGED)
                        .setClass(context, WidgetProvider.class)
                        .putExtra(BaseWidgetProvider.EXTRA_UPDATE_ALL_WIDGETS, true));
            }
        };

        WidgetFactory(Context context, Uri folderUri, Uri accountUri) {
            this.context = context;
            this.folderUri = folderUri;
            this.accountUri = accountUri;
        }

        @Override
        public void onCreate() {
            builder = new WidgetConversationListItemViewBuilder(context);
            context.getContentResolver().registerContentObserver(
                    EmailProvider.getUiProviderConversationNotifier(), true, observer);
        }

        @Override
        public void onDataSetChanged() {
            conversations.clear();
            folder = folderUri != null ? BaseWidgetProvider.loadFolder(context, folderUri) : null;
            account = AccountUtils.queryAccount(accountUri, context);
            if (folder == null || folder.conversationListUri == null) {
                return;
            }
            final Cursor c = context.getContentResolver().query(folder.conversationListUri,
                    UIProvider.CONVERSATION_PROJECTION, null, null, null);
            if (c == null) {
                return;
            }
            try {
                while (c.moveToNext() && conversations.size() < MAX_CONVERSATIONS) {
                    conversations.add(new Conversation(c));
                }
            } finally {
                c.close();
            }
        }

        @Override
        public int getCount() {
            return conversations.size();
        }

        @Override
        public RemoteViews getViewAt(int position) {
            final Conversation conv = conversations.get(position);
            final CharSequence date = DateUtils.getRelativeTimeSpanString(context, conv.date);
            final SpannableStringBuilder sender = new SpannableStringBuilder(
                    !TextUtils.isEmpty(conv.sender) ? conv.sender
                            : conv.fromList != null ? conv.fromList : "");
            final String subject = conv.subject != null ? conv.subject : "";
            final RemoteViews views = builder.getStyledView(date, conv, folder.folderUri,
                    folder.type, sender, subject);
            // filled into the list's template: the read view, as a notification of one mail opens it
            views.setOnClickFillInIntent(R.id.widget_conversation, MailUtils.createViewConversationIntent(
                    context, folder, account, conv, folder.conversationListUri));
            return views;
        }

        @Override
        public RemoteViews getLoadingView() {
            return null;
        }

        @Override
        public int getViewTypeCount() {
            return 1;
        }

        @Override
        public long getItemId(int position) {
            return conversations.get(position).id;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public void onDestroy() {
            context.getContentResolver().unregisterContentObserver(observer);
            conversations.clear();
        }
    }
}
