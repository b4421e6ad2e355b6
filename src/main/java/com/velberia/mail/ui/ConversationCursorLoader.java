package com.velberia.mail.ui;

import android.app.Activity;
import android.content.AsyncTaskLoader;
import android.net.Uri;

import com.velberia.mail.browse.ConversationCursor;
import com.velberia.mail.providers.Account;

/**
 * Loads the {@link ConversationCursor} of a list in the background. The cursor of a folder that
 * it replaces stays open until the list lets it go ({@link ConversationCursor#releaseCachedCursors}).
 */
public class ConversationCursorLoader extends AsyncTaskLoader<ConversationCursor> {
    private final Account account;
    private final Uri uri;
    private final Uri folderListUri;
    private final String name;
    /** A filtered list keeps its cursor to itself: it does not replace the folder's cursor. */
    private final boolean filterActive;
    private ConversationCursor cursor;

    /**
     * @param uri the rows to show (the folder's list uri, maybe with filter parameters)
     * @param folderListUri the folder's list uri, which names the list
     * @param name a name of the list for the logs
     */
    public ConversationCursorLoader(Activity activity, Account account, Uri uri, Uri folderListUri,
            String name, boolean filterActive) {
        super(activity);
        this.account = account;
        this.uri = uri;
        this.folderListUri = folderListUri != null ? folderListUri : uri;
        this.name = name != null ? name : (account != null ? account.getEmailAddress() : null);
        this.filterActive = filterActive;
    }

    @Override
    public ConversationCursor loadInBackground() {
        final ConversationCursor c = new ConversationCursor(getContext(), uri, filterActive, name);
        c.load();
        return c;
    }

    @Override
    public void deliverResult(ConversationCursor data) {
        if (isReset()) {
            if (data != null) {
                data.close();
            }
            return;
        }
        final ConversationCursor old = cursor;
        cursor = data;
        if (data != null && !filterActive) {
            ConversationCursor.setCurrent(folderListUri, data);
        }
        if (isStarted()) {
            super.deliverResult(data);
        }
        if (filterActive && old != null && old != data && !old.isClosed()) {
            old.close();
        }
    }

    @Override
    protected void onStartLoading() {
        if (cursor != null && !cursor.isClosed()) {
            deliverResult(cursor);
        }
        if (takeContentChanged() || cursor == null || cursor.isClosed()) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    @Override
    public void onCanceled(ConversationCursor data) {
        if (data != null && data != cursor) {
            data.close();
        }
    }

    @Override
    protected void onReset() {
        super.onReset();
        onStopLoading();
        if (cursor != null && filterActive) {
            cursor.close();
        }
        cursor = null;
    }
}
