/*
 * Keeps one process-wide, position-ordered cache of chat conversations in step with provider
 * change notifications. init stores the account, folder and chat key, empties the table and
 * registers a content observer on a notifier URI built from the hash of the chat key; release
 * unregisters it and drops the state. Each notification starts an UpdateTask on a single-thread
 * executor, which loads the folder and conversation in the background. On the main thread the task
 * then removes, updates or sorted-inserts the entry and reports the kind of change to the
 * listener.
 */
package com.velberia.mail.chat.cache;

import android.content.ContentUris;
import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;

import com.google.common.collect.HashBasedTable;
import com.velberia.archive.binding.EventBus;
import com.velberia.email.EmailApplication;
import com.velberia.email.provider.EmailProvider;
import com.velberia.mail.chat.attachment.ChatListFragment;
import com.velberia.mail.chat.text.MessageHasher;
import com.velberia.mail.chat.view.AddressListParser;
import com.velberia.mail.providers.Account;
import com.velberia.mail.providers.Folder;
import com.velberia.mail.providers.Message;
import com.velberia.mail.ui.BodySyncManager;
import com.velberia.mail.utils.NamedThreadFactory;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class ChatCache {

    /**
     * Row key is the list position and column key the conversation id; each row holds one entry.
     * The methods below keep rows numbered 0 to size()-1 without gaps, which put, size and the
     * shifting loops rely on.
     */
    public HashBasedTable<Integer, Long, ChatConversation> conversationTable = HashBasedTable.create();
    public String chatKey;
    public Uri notifierUri;
    public Context context;
    public long accountId;
    public Account account;
    public Folder folder;
    /**
     * Shared object returned by getInstance; UpdateTask also inserts through it.
     */
    private static ChatCache instance;
    /**
     * Soft reference, so the cache does not keep the list fragment alive; get() may return null,
     * and that null is handed to each UpdateTask.
     */
    private SoftReference<ChatListFragment> conversationRef;
    private Listener listener;
    private static final ThreadFactory threadFactory = new NamedThreadFactory(
            "ChatCacheUpdateTask");
    /**
     * One worker thread, so the background loads of notification tasks run one after another in
     * arrival order.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor(threadFactory);
    /**
     * The Handler is bound to the looper of the thread that creates the cache, so onChange runs on
     * that thread.
     */
    private ContentObserver observer = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange, Uri uri) {
            new UpdateTask(context, uri, account, conversationRef.get()).executeOnExecutor(
                    executor);
        }
    };

    private ChatCache() {

    }

    /**
     * Must run before any notification can be handled. It replaces the table, so entries from an
     * earlier chat are dropped. notifyForDescendants is true, so changes to URIs below notifierUri
     * are delivered too. UpdateTask reads the action, folder id and conversation id from the path
     * of the notified URI.
     */
    public void init(Context context, Account account, long accountId, Folder folder,
            String chatKey, ChatListFragment adapter) {
        this.chatKey = chatKey;
        this.context = context;
        this.account = account;
        this.accountId = accountId;
        this.folder = folder;
        this.conversationTable = HashBasedTable.create();
        this.conversationRef = new SoftReference<ChatListFragment>(adapter);

        int chatHash = MessageHasher.hashString(chatKey);
        this.notifierUri = ContentUris.withAppendedId(
                EmailProvider.UIPROVIDER_CHAT_NOTIFIER, chatHash);
        this.context.getContentResolver().registerContentObserver(notifierUri, true, observer);
    }

    /**
     * Created on the first call; later calls return the same object, since release does not clear
     * it.
     */
    public static ChatCache getInstance() {
        if (instance == null) {
            instance = new ChatCache();
        }
        return instance;
    }

    public Account getAccount() {
        return account;
    }

    public Folder getFolder() {
        return folder;
    }

    public interface Listener {
        void onUpdate(int updateType);
    }

    /**
     * Stops notifications and clears the cached data, leaving the instance reusable by a later
     * init. Task results that arrive afterwards are ignored because context is null. chatKey,
     * notifierUri and the fragment reference are kept.
     */
    public void release() {
        if (context != null && observer != null) {
            this.context.getContentResolver().unregisterContentObserver(observer);
        }
        this.listener = null;
        this.folder = null;
        this.account = null;
        this.accountId = -1;
        if (this.conversationTable != null) {
            this.conversationTable.clear();
        }
        this.context = null;
    }

    public void clearConversations() {
        if (this.conversationTable != null) {
            this.conversationTable.clear();
        }
    }

    public void add(ChatConversation conversation) {
        this.put(conversation.id, conversation);
    }

    /**
     * Appends at row size(), one past the last position, which holds only while positions have no
     * gaps. An id that is already present ends up under a second row.
     */
    public void put(long id, ChatConversation conversation) {
        int position = this.size();
        this.conversationTable.put(
                Integer.valueOf(position), Long.valueOf(id), conversation);
    }

    /**
     * Keeps positions in ascending dateMs order, oldest first; null is ignored. Example: dates 10,
     * 20, 30 and a new entry dated 25. The scan stops at 20, so position is 2. The shift loop
     * writes 25 into row 2 and carries 30 along, and add appends 30 at row 3. Entries with the
     * same date as the new one end up after it.
     */
    public void insertSorted(ChatConversation conversation) {
        if (conversation == null) {
            return;
        }
        int position = size();

        // move up past every entry that is not older than the new one
        for (int i = position; i > 0; i--) {
            ChatConversation targetConv = getConversationAt(i - 1);
            if (targetConv != null && conversation.dateMs > targetConv.dateMs) {
                break;
            }
            position = i - 1;
        }

        // Newer than every cached entry: plain append.
        if (position == size()) {
            add(conversation);
        } else {
            ChatConversation temp = conversation;
            // Each step frees row i, writes the carried entry there and carries the displaced one
            // onward. size() dips by one after each remove and returns after putAt, so the bound
            // stays at the original count.
            for (int i = position; i < size(); i++) {
                ChatConversation cc = getConversationAt(i);
                removeAtPosition(i);
                putAt(i, temp.id, temp);
                temp = cc;
            }
            add(temp);
        }
    }

    /**
     * Writes only when the position, the id and the value are all absent, so it never overwrites;
     * otherwise the call does nothing and reports nothing.
     */
    public void putAt(int position, long id, ChatConversation conversation) {
        if (!conversationTable.containsRow(Integer.valueOf(position)) && !conversationTable.containsColumn(Long.valueOf(id))
                && !conversationTable.containsValue((conversation))) {
            this.conversationTable.put(Integer.valueOf(position), Long.valueOf(id), conversation);
        }
    }

    /**
     * Null when no row exists at the position; otherwise the single id in the row completes the
     * two-key lookup.
     */
    public ChatConversation getConversationAt(int position) {
        ChatConversation conversation = null;
        if (containsPosition(position)) {
            Long id = conversationTable.row(Integer.valueOf(position)).keySet().iterator().next();
            conversation = getConversation(position, id);
        }
        return conversation;
    }

    /**
     * Finds the row holding the id through the column view; null if the id is not cached.
     */
    public ChatConversation getConversationById(long id) {
        ChatConversation conversation = null;
        if (containsId(id)) {
            Integer position = conversationTable.column(Long.valueOf(id)).keySet().iterator().next();
            conversation = getConversation(position, id);
        }
        return conversation;
    }

    public ChatConversation getConversation(int position, long id) {
        return conversationTable.get(Integer.valueOf(position), Long.valueOf(id));
    }

    /**
     * Removes the entry and closes the gap so positions stay consecutive; returns false when the
     * id is unknown.
     */
    public boolean removeById(long id) {
        boolean removed = false;
        if (containsId(id)) {
            Integer position = conversationTable.column(Long.valueOf(id)).keySet().iterator().next();
            removeAt(position, id);
            removed = true;
        } else {
            removed = false;
        }
        return removed;
    }

    private void removeAt(int index, long id) {
        removeEntry(index, id);
        shiftDown(index);
    }

    /**
     * Removes without shifting, leaving a gap the caller must fill. The row must exist, or
     * iterator().next() on the empty row throws NoSuchElementException.
     */
    private void removeAtPosition(int position) {
        Long id = conversationTable.row(Integer.valueOf(position)).keySet().iterator().next();
        removeEntry(position, id);
    }

    private void removeEntry(int position, long id) {
        conversationTable.remove(Integer.valueOf(position), Long.valueOf(id));
    }

    public boolean containsId(long id) {
        return conversationTable.containsColumn(Long.valueOf(id));
    }

    public boolean containsPosition(int position) {
        return conversationTable.containsRow(Integer.valueOf(position));
    }

    /**
     * Counts rows, which equals the entry count while each row holds one cell.
     */
    public int size() {
        return conversationTable.rowKeySet().size();
    }

    /**
     * Moves every entry after pos down one row. Example: after row 1 of four entries is removed,
     * size() is 3. Rows 2 and 3 move to 1 and 2, and the loop stops at i = 3.
     */
    private void shiftDown(int pos) {
        int i = pos;
        while (i < size()) {
            ChatConversation temp = getConversationAt(i + 1);
            removeAtPosition(i + 1);
            putAt(i, temp.id, temp);
            i++;
        }
    }

    /**
     * Live view backed by the table, so later cache changes show through it.
     */
    public Collection<ChatConversation> getAllConversations() {
        return conversationTable.values();
    }

    /**
     * 刷新最后一封邮件
     */
    public void refreshLatestMessage(Context context) {
        if (size() == 0) {
            return;
        }
        // Under insertSorted's ordering the last position holds the newest entry. Its message
        // loads asynchronously, and the parsed from, to, cc and bcc addresses are posted on the
        // event bus as ConversationExtras headers.
        ChatConversation chatConversation = getConversationAt(size() - 1);
        if (chatConversation != null) {
            ChatConversationHelper.loadMessageAsync(context, chatConversation.id, new ChatConversationHelper.MessageLoadCallback() {
                @Override
                public void onMessageLoaded(Message message) {
                    if (message != null) {
                        Map<String, String> messageMap = AddressListParser.parseAddressMap(message.getFrom(), message.getTo(), message.getCc(), message.getBcc());
                        ConversationExtras conversationExtras = new ConversationExtras();
                        conversationExtras.headers.putAll(messageMap);
                        EventBus.getInstance().post(conversationExtras);
                    }
                }
            });
        }
    }

    /**
     * True when both folders are given and the target equals the source or is virtual, or when the
     * source is the inbox and the target is a system folder. Any null gives false. Decides whether
     * a change in the target folder belongs in this cache.
     */
    public static boolean isSameFolder(Folder from, Folder to) {
        boolean sameFolder = false;
        if (from != null && to != null) {
            if (from.equals(to) || to.isVirtual()) {
                sameFolder = true;
            } else {
                if (from.isInbox() && (to.isSystemFolder() || to.isVirtual())
                        ) {
                    sameFolder = true;
                }
            }
        }
        return sameFolder;
    }

    /**
     * Only one listener is held; release clears it.
     */
    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * The background step loads the folder and, for inserts and updates, the conversation; the
     * main-thread step changes the cache. Path segment 2 of the URI is the action, segment 3 the
     * folder id, and the last segment the conversation id.
     */
    private class UpdateTask extends AsyncTask<Void, Void, UpdateTask.UpdateResult> {
        private Context context;
        private Uri uri;
        private Account account;
        private ChatListFragment textHelper;

        public class UpdateResult {
            public Folder folder;
            public ChatConversation conversation;
        }

        public UpdateTask(Context context, Uri uri, Account account, ChatListFragment textHelper) {
            this.context = context;
            this.uri = uri;
            this.account = account;
            this.textHelper = textHelper;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected UpdateResult doInBackground(Void... args) {
            UpdateResult updateResult = null;
            // A null context yields a null result, which onPostExecute treats as nothing to do.
            if (context == null) {
                return updateResult;
            }
            updateResult = new UpdateResult();
            updateResult.folder = Folder
                    .getById(context, Long.valueOf(uri.getPathSegments().get(3)));
            String action = uri.getPathSegments().get(2);
            if ("insert".equals(action) || "update".equals(action)) {
                Long id = Long.valueOf(uri.getLastPathSegment());
                updateResult.conversation = ChatConversationHelper.loadConversation(context, id,
                        updateResult.folder, account, textHelper);
            }
            return updateResult;
        }

        @Override
        protected void onPostExecute(UpdateResult updateResult) {
            // A released cache has a null context, so late results are dropped.
            if (ChatCache.this.context != null) {
                if (updateResult == null || updateResult.folder == null) {
                    return;
                }
                String action = uri.getPathSegments().get(2);
                Long id = Long.valueOf(uri.getLastPathSegment());

                // Value passed to the listener: 0 inserted, 1 updated in place, 2 removed; -1
                // means no listener call.
                int updateType = -1;
                if ("delete".equals(action)) {
                    if (isSameFolder(ChatCache.this.folder, updateResult.folder)) {
                        if (ChatCache.this.removeById(id)) {
                            updateType = 2;
                        }
                    }
                } else if ("insert".equals(action) || "update".equals(action)) {
                    if (updateResult.conversation != null) {
                        if (ChatCache.this.containsId(id)) {
                            if (isSameFolder(ChatCache.this.folder, updateResult.folder)) {
                                ChatConversation oriConversation = ChatCache.this
                                        .getConversationById(id);
                                if (oriConversation.updateFrom(ChatCache.this.context, updateResult.conversation)) {
                                    updateType = 1;
                                }
                            } else {
                                // A cached conversation whose new folder falls outside this view
                                // is removed rather than updated.
                                if (ChatCache.this.removeById(id)) {
                                    updateType = 2;
                                }
                            }
                        } else if (isSameFolder(ChatCache.this.folder, updateResult.folder)) {
                            // Marks it read before it is placed in date order.
                            updateResult.conversation.reloadOnUi(ChatCache.this.context);
                            ChatCache.instance.insertSorted(updateResult.conversation);
                            // Unless bodyState is 1, the value hasContent counts as having a body,
                            // a body sync is requested for this conversation's server id.
                            if (updateResult.conversation.bodyState != 1) {
                                BodySyncManager bodySyncManager = BodySyncManager
                                        .getInstance(EmailApplication.getInstance()
                                                .getApplicationContext());
                                ArrayList<String> chatConversationIds = new ArrayList<String>();
                                chatConversationIds.add(updateResult.conversation.syncServerId);
                                bodySyncManager.addBodySyncRequest(com.android.emailcommon.provider.Account.restoreAccountWithId(ChatCache.this.context, account.getAccountId()),
                                        com.android.emailcommon.provider.Mailbox.restoreMailboxWithId(ChatCache.this.context, updateResult.conversation.mailboxKey), chatConversationIds, null);
                            }
                            updateType = 0;
                        }
                    }
                }

                if (updateType != -1 && ChatCache.this.listener != null) {
                    ChatCache.this.listener.onUpdate(updateType);
                }
            }
        }
    }
}
