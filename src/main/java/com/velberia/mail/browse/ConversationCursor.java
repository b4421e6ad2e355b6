package com.velberia.mail.browse;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.AbstractCursor;
import android.database.ContentObserver;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.android.emailcommon.provider.Mailbox;
import com.velberia.email.logger.LogUtils;
import com.velberia.email.provider.EmailProvider;
import com.velberia.mail.providers.Conversation;
import com.velberia.mail.providers.Folder;
import com.velberia.mail.providers.UIProvider;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * The conversation list of a folder as the list screens show it: the provider's uimessages rows,
 * each handed out as a {@link Conversation}. The list's actions (read, star, move, delete, spam
 * ...) go to the provider through {@link ConversationOperation}s; the conversations they take out
 * of the list are hidden at once, and the rows are queried again in the background. The listeners
 * hear when new rows are ready ({@link #sync()} shows them) and when the rows changed underneath.
 * While paused, operations wait until {@link #flushPendingOperations()} or {@link #resume()}.
 */
public class ConversationCursor extends AbstractCursor {

    /** Hears of the cursor's refresh states. */
    public interface ConversationListener {
        /** The provider's rows changed; {@link #refresh()} fetches them. */
        void onRefreshRequired();

        /** Fresh rows are ready; {@link #sync()} shows them. */
        void onRefreshReady();

        /** The rows shown changed. */
        void onDataSetChanged();
    }

    /** The search state of a list of search results. */
    public enum SearchState {
        NO, LOCAL, REMOTE
    }

    private static final String TAG = "ConvCursor";

    /** Cursors replaced by a newer one of their list, kept until the list lets them go. */
    private static final ArrayList<ConversationCursor> sReleased = new ArrayList<ConversationCursor>();
    private static final HashMap<Uri, ConversationCursor> sCurrent = new HashMap<Uri, ConversationCursor>();

    private final Context context;
    private final ContentResolver resolver;
    private final Uri qUri;
    private final String[] qProjection;
    private final String name;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private Cursor underlying;
    /** Positions in {@link #underlying} of the rows shown. */
    private int[] rowMap = new int[0];
    /** Ids of the conversations taken out of the list until the next query. */
    private final HashSet<Long> hiddenIds = new HashSet<Long>();
    private final ArrayList<ConversationListener> listeners = new ArrayList<ConversationListener>();
    private final ArrayList<ConversationOperation> pendingOperations = new ArrayList<ConversationOperation>();
    /** The adapters showing the rows. */
    private final DataSetObservable dataSetObservable = new DataSetObservable();
    private Cursor requeryCursor;
    private AsyncTask<Void, Void, Cursor> refreshTask;
    private boolean refreshRequired;
    private boolean paused;
    private boolean listShown;
    private boolean closed;
    /** Set when a query failed; the list tells the user. */
    public boolean hasDbError;
    public SearchState mSearchState = SearchState.NO;

    private final ContentObserver observer = new ContentObserver(mainHandler) {
        @Override
        public void onChange(boolean selfChange) {
            underlyingChanged();
        }
    };

    /**
     * A cursor over the rows of {@code uri} (uimessages/#); with a null uri it has no rows and
     * serves only to apply operations to the conversations it is given.
     */
    public ConversationCursor(Context context, Uri uri, boolean ignoreCache, String name) {
        this(context, uri, null, name);
    }

    public ConversationCursor(Context context, Uri uri, String[] projection, String name) {
        this.context = context;
        this.resolver = context.getContentResolver();
        this.qUri = uri;
        this.qProjection = projection != null ? projection : UIProvider.CONVERSATION_PROJECTION;
        this.name = name;
    }

    /** Queries the rows; called off the main thread by the loader. */
    public void load() {
        if (qUri != null) {
            // The provider tells of changed rows on its conversation notifier, the Uri above each
            // list's own Uri; the observer hears that Uri and the Uris below it. It hears them from
            // before the query on, so a row stored while the query runs marks the rows for a refresh.
            resolver.registerContentObserver(EmailProvider.getUiProviderConversationNotifier(), true, observer);
        }
        setUnderlying(doQuery());
    }

    private Cursor doQuery() {
        if (qUri == null) {
            return new MatrixCursor(qProjection, 0);
        }
        Cursor c = null;
        try {
            c = resolver.query(qUri, qProjection, null, null, null);
            if (c != null) {
                c.getCount();
                hasDbError = false;
                return c;
            }
        } catch (RuntimeException e) {
            LogUtils.e(TAG, e, "query of %s failed", qUri);
            if (c != null) {
                c.close();
            }
        }
        hasDbError = true;
        return new MatrixCursor(qProjection, 0);
    }

    private void setUnderlying(Cursor c) {
        final Cursor old = underlying;
        underlying = c;
        hiddenIds.clear();
        buildRowMap();
        if (old != null && old != c) {
            old.close();
        }
    }

    private void buildRowMap() {
        final int count = underlying.getCount();
        final int idIndex = underlying.getColumnIndex(UIProvider.ConversationColumns._ID);
        final int[] map = new int[count];
        int n = 0;
        for (int i = 0; i < count; i++) {
            if (!hiddenIds.isEmpty() && idIndex >= 0 && underlying.moveToPosition(i)
                    && hiddenIds.contains(underlying.getLong(idIndex))) {
                continue;
            }
            map[n++] = i;
        }
        rowMap = new int[n];
        System.arraycopy(map, 0, rowMap, 0, n);
        mPos = -1;
    }

    public Uri getUri() {
        return qUri;
    }

    public String getName() {
        return name;
    }

    /** The conversation of the current row. */
    public Conversation getConversation() {
        if (getPosition() < 0 || getPosition() >= getCount()) {
            return null;
        }
        final Conversation conversation = new Conversation(this);
        conversation.position = getPosition();
        return conversation;
    }

    // ---- listeners and refresh ----

    public void addListener(ConversationListener listener) {
        synchronized (listeners) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    public void removeListener(ConversationListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    private ArrayList<ConversationListener> copyListeners() {
        synchronized (listeners) {
            return new ArrayList<ConversationListener>(listeners);
        }
    }

    private void underlyingChanged() {
        if (closed) {
            return;
        }
        refreshRequired = true;
        if (!paused) {
            for (ConversationListener l : copyListeners()) {
                l.onRefreshRequired();
            }
        }
    }

    public boolean isRefreshRequired() {
        return refreshRequired;
    }

    public void setRefreshRequired(boolean required) {
        refreshRequired = required;
    }

    public boolean isRefreshReady() {
        return requeryCursor != null;
    }

    /** Queries the rows again in the background; the listeners hear when they are ready. */
    public void refresh() {
        if (closed || refreshTask != null) {
            return;
        }
        refreshRequired = false;
        refreshTask = new AsyncTask<Void, Void, Cursor>() {
            @Override
            protected Cursor doInBackground(Void... params) {
                return doQuery();
            }

            @Override
            protected void onPostExecute(Cursor result) {
                refreshTask = null;
                if (closed) {
                    result.close();
                    return;
                }
                if (requeryCursor != null) {
                    requeryCursor.close();
                }
                requeryCursor = result;
                for (ConversationListener l : copyListeners()) {
                    l.onRefreshReady();
                }
            }

            @Override
            protected void onCancelled(Cursor result) {
                if (result != null) {
                    result.close();
                }
            }
        };
        refreshTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /** Shows the rows of the last refresh. */
    public void sync() {
        if (requeryCursor == null) {
            return;
        }
        final Cursor c = requeryCursor;
        requeryCursor = null;
        setUnderlying(c);
        notifyDataChanged();
    }

    /** Queries the rows again at once and shows them. */
    public void reload(boolean notify) {
        if (closed) {
            return;
        }
        refreshRequired = false;
        setUnderlying(doQuery());
        if (notify) {
            notifyDataChanged();
        }
    }

    private void notifyDataChanged() {
        dataSetObservable.notifyChanged();
        for (ConversationListener l : copyListeners()) {
            l.onDataSetChanged();
        }
    }

    /** The list leaves its filter: the rows are fetched again. */
    public void resetFilter() {
        underlyingChanged();
    }

    /** Operations wait and changes are only noted while paused. */
    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
        flushPendingOperations();
        if (refreshRequired) {
            for (ConversationListener l : copyListeners()) {
                l.onRefreshRequired();
            }
        }
    }

    /** The list shows these rows; a change noted meanwhile is fetched now. */
    public void onListShown() {
        listShown = true;
        if (refreshRequired && !paused) {
            refresh();
        }
    }

    // ---- operations ----

    /** One change of one conversation in the provider: an update of its row or its deletion. */
    public class ConversationOperation {
        static final int UPDATE = 0;
        static final int DELETE = 1;

        private final Conversation conversation;
        private final int type;
        private final ContentValues values;
        /** The conversation leaves this list. */
        private final boolean remove;

        ConversationOperation(int type, Conversation conversation, ContentValues values) {
            this.type = type;
            this.conversation = conversation;
            this.values = values;
            this.remove = type == DELETE || conversation.localDeleteOnUpdate
                    || conversation.removeOnUpdate;
        }

        public Conversation getConversation() {
            return conversation;
        }

        void apply() {
            if (conversation.uri == null) {
                return;
            }
            try {
                if (type == DELETE) {
                    resolver.delete(conversation.uri, null, null);
                } else if (values.size() > 0) {
                    resolver.update(conversation.uri, values, null, null);
                }
            } catch (RuntimeException e) {
                LogUtils.e(TAG, e, "operation on %s failed", conversation.uri);
            }
        }
    }

    public List<ConversationOperation> getPendingOperations() {
        return pendingOperations;
    }

    /** Applies the operations that waited while the cursor was paused. */
    public void flushPendingOperations() {
        if (pendingOperations.isEmpty()) {
            return;
        }
        final ArrayList<ConversationOperation> ops = new ArrayList<ConversationOperation>(pendingOperations);
        pendingOperations.clear();
        apply(ops);
    }

    /**
     * Applies the operations: the conversations they take out of the list are hidden at once, the
     * provider is changed in the background and the rows are fetched again.
     */
    public void updateBulkValues(Collection<ConversationOperation> ops) {
        boolean hidden = false;
        for (ConversationOperation op : ops) {
            if (op.remove) {
                hiddenIds.add(op.conversation.id);
                hidden = true;
            }
        }
        if (hidden && underlying != null) {
            buildRowMap();
            notifyDataChanged();
        }
        if (paused) {
            pendingOperations.addAll(ops);
            return;
        }
        apply(new ArrayList<ConversationOperation>(ops));
    }

    public void applyOperations(Collection<ConversationOperation> ops) {
        updateBulkValues(ops);
    }

    private void apply(final ArrayList<ConversationOperation> ops) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                for (ConversationOperation op : ops) {
                    op.apply();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                if (!closed && qUri != null) {
                    refresh();
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /** Puts the values into each conversation's row. */
    public void updateValues(Collection<Conversation> conversations, ContentValues values) {
        final ArrayList<ConversationOperation> ops = new ArrayList<ConversationOperation>();
        for (Conversation conversation : conversations) {
            ops.add(new ConversationOperation(ConversationOperation.UPDATE, conversation,
                    new ContentValues(values)));
        }
        updateBulkValues(ops);
    }

    public void updateInt(Collection<Conversation> conversations, String column, int value) {
        final ContentValues values = new ContentValues();
        values.put(column, value);
        updateValues(conversations, values);
    }

    public void delete(Collection<Conversation> conversations) {
        final ArrayList<ConversationOperation> ops = new ArrayList<ConversationOperation>();
        for (Conversation conversation : conversations) {
            ops.add(new ConversationOperation(ConversationOperation.DELETE, conversation, null));
        }
        updateBulkValues(ops);
    }

    public void discardDrafts(Collection<Conversation> conversations) {
        delete(conversations);
    }

    /** Archives by moving into the account's folder named "Archive", when it has one. */
    public void archive(Collection<Conversation> conversations) {
        final ArrayList<ConversationOperation> ops = new ArrayList<ConversationOperation>();
        for (Conversation conversation : conversations) {
            final long mailboxId = findArchive(conversation.accountKey);
            if (mailboxId >= 0) {
                ops.add(moveOperation(conversation, mailboxId));
            }
        }
        updateBulkValues(ops);
    }

    private long findArchive(long accountId) {
        final Cursor c = resolver.query(Mailbox.CONTENT_URI, new String[] { "_id" },
                "accountKey=? and displayName=? collate nocase",
                new String[] { Long.toString(accountId), "Archive" }, "_id");
        if (c == null) {
            return -1;
        }
        try {
            return c.moveToFirst() ? c.getLong(0) : -1;
        } finally {
            c.close();
        }
    }

    private ConversationOperation moveOperation(Conversation conversation, long mailboxId) {
        final ContentValues values = new ContentValues();
        values.put("mailboxKey", mailboxId);
        conversation.localDeleteOnUpdate = true;
        return new ConversationOperation(ConversationOperation.UPDATE, conversation, values);
    }

    public void reportSpam(Collection<Conversation> conversations) {
        moveToType(conversations, Mailbox.TYPE_JUNK);
    }

    public void reportPhishing(Collection<Conversation> conversations) {
        moveToType(conversations, Mailbox.TYPE_JUNK);
    }

    public void reportNotSpam(Collection<Conversation> conversations) {
        moveToType(conversations, Mailbox.TYPE_INBOX);
    }

    public void mute(Collection<Conversation> conversations) {
        updateInt(conversations, "muted", 1);
    }

    /** Moves each conversation into the mailbox of that type of its account, when it has one. */
    private void moveToType(final Collection<Conversation> conversations, final int mailboxType) {
        final ArrayList<ConversationOperation> ops = new ArrayList<ConversationOperation>();
        for (Conversation conversation : conversations) {
            final long mailboxId = Mailbox.findMailboxOfType(context, conversation.accountKey, mailboxType);
            if (mailboxId >= 0) {
                ops.add(moveOperation(conversation, mailboxId));
            }
        }
        updateBulkValues(ops);
    }

    /**
     * The operation that puts the conversation into the folders marked {@code add} and takes it
     * out of the others: a mail is in one mailbox, so it moves into the first folder added.
     */
    public ConversationOperation getConversationFolderOperation(Conversation conversation,
            ArrayList<Uri> folderUris, ArrayList<Boolean> add, Collection<Folder> targetFolders) {
        return getConversationFolderOperation(conversation, folderUris, add, targetFolders,
                new ContentValues());
    }

    public ConversationOperation getConversationFolderOperation(Conversation conversation,
            ArrayList<Uri> folderUris, ArrayList<Boolean> add, Collection<Folder> targetFolders,
            ContentValues values) {
        final ContentValues opValues = new ContentValues(values);
        for (int i = 0; i < folderUris.size(); i++) {
            if (add.get(i)) {
                final Folder target = findFolder(targetFolders, folderUris.get(i));
                final long mailboxId = target != null ? target.id : parseId(folderUris.get(i));
                if (mailboxId >= 0 && !(target != null && target.isVirtual())) {
                    opValues.put("mailboxKey", mailboxId);
                    if (mailboxId != conversation.mailboxKey) {
                        conversation.localDeleteOnUpdate = true;
                    }
                }
                break;
            }
        }
        return new ConversationOperation(ConversationOperation.UPDATE, conversation, opValues);
    }

    public ConversationOperation newFolderOperation(Conversation conversation,
            ArrayList<Uri> folderUris, ArrayList<Boolean> add, Collection<Folder> targetFolders) {
        return getConversationFolderOperation(conversation, folderUris, add, targetFolders);
    }

    private static Folder findFolder(Collection<Folder> folders, Uri uri) {
        if (folders != null) {
            for (Folder f : folders) {
                if (f.folderUri != null && uri.equals(f.folderUri.fullUri)) {
                    return f;
                }
            }
        }
        return null;
    }

    private static long parseId(Uri uri) {
        try {
            return Long.parseLong(uri.getLastPathSegment());
        } catch (RuntimeException e) {
            return -1;
        }
    }

    // ---- the cursors of the lists ----

    /** Called by the loader with its new cursor: the cursor it replaces is let go later. */
    public static void setCurrent(Uri uri, ConversationCursor cursor) {
        synchronized (sReleased) {
            final ConversationCursor old = sCurrent.put(uri, cursor);
            if (old != null && old != cursor) {
                sReleased.add(old);
            }
        }
    }

    /** Closes the cursors that newer ones replaced. */
    public static void releaseCachedCursors() {
        final ArrayList<ConversationCursor> released;
        synchronized (sReleased) {
            released = new ArrayList<ConversationCursor>(sReleased);
            sReleased.clear();
        }
        for (ConversationCursor c : released) {
            c.close();
        }
    }

    public static void resetCache() {
        releaseCachedCursors();
    }

    // ---- the cursor ----

    @Override
    public int getCount() {
        return underlying == null ? 0 : rowMap.length;
    }

    @Override
    public boolean onMove(int oldPosition, int newPosition) {
        return underlying.moveToPosition(rowMap[newPosition]);
    }

    @Override
    public String[] getColumnNames() {
        return underlying == null ? qProjection : underlying.getColumnNames();
    }

    @Override
    public String getString(int column) {
        return underlying.getString(column);
    }

    @Override
    public short getShort(int column) {
        return underlying.getShort(column);
    }

    @Override
    public int getInt(int column) {
        return underlying.getInt(column);
    }

    @Override
    public long getLong(int column) {
        return underlying.getLong(column);
    }

    @Override
    public float getFloat(int column) {
        return underlying.getFloat(column);
    }

    @Override
    public double getDouble(int column) {
        return underlying.getDouble(column);
    }

    @Override
    public byte[] getBlob(int column) {
        return underlying.getBlob(column);
    }

    @Override
    public int getType(int column) {
        return underlying.getType(column);
    }

    @Override
    public boolean isNull(int column) {
        return underlying.isNull(column);
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        dataSetObservable.registerObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        try {
            dataSetObservable.unregisterObserver(observer);
        } catch (IllegalStateException e) {
            // not registered
        }
    }

    @Override
    public void close() {
        if (closed) {
            return;
        }
        closed = true;
        if (refreshTask != null) {
            refreshTask.cancel(false);
            refreshTask = null;
        }
        resolver.unregisterContentObserver(observer);
        if (underlying != null) {
            underlying.close();
        }
        if (requeryCursor != null) {
            requeryCursor.close();
            requeryCursor = null;
        }
        synchronized (sReleased) {
            if (qUri != null && sCurrent.get(qUri) == this) {
                sCurrent.remove(qUri);
            }
        }
        super.close();
        dataSetObservable.notifyInvalidated();
    }

    @Override
    public boolean isClosed() {
        return closed;
    }

    /**
     * A provider that hands the conversation paths of its authority on to the mail provider:
     * content://AUTHORITY/PATH... answers as content://EMAIL_AUTHORITY/PATH....
     */
    public static abstract class ConversationProvider extends ContentProvider {
        protected abstract String getAuthority();

        @Override
        public boolean onCreate() {
            return true;
        }

        private Uri target(Uri uri) {
            return uri.buildUpon().authority(com.android.emailcommon.provider.EmailContent.AUTHORITY).build();
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                String sortOrder) {
            return getContext().getContentResolver().query(target(uri), projection, selection,
                    selectionArgs, sortOrder);
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return getContext().getContentResolver().insert(target(uri), values);
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return getContext().getContentResolver().delete(target(uri), selection, selectionArgs);
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return getContext().getContentResolver().update(target(uri), values, selection,
                    selectionArgs);
        }
    }
}
