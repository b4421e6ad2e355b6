/*
 * Gathers static helpers for chat conversations: checking whether a conversation was sent by the
 * account itself, joining addresses, loading messages and conversations from the email provider,
 * and changing read or starred flags on conversations held in the ChatCache singleton. It also
 * builds the SQL selection that finds messages sharing a conversation's raw subject. Flag changes
 * end in an UPDATE_CHAT_VIEW broadcast, and mark-all-read ends in a list update posted to the UI
 * thread. The only shared state is a static mailbox-type cache that isChatConversation fills as it
 * goes.
 */
package com.velberia.mail.chat.cache;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.text.TextUtils;

import com.android.emailcommon.provider.Mailbox;
import com.android.emailcommon.provider.MessageMarkCategory;
import com.velberia.email.MailPreferences;
import com.velberia.email.provider.EmailProvider;
import com.velberia.emailcommon.utility.ToastUtils;
import com.velberia.mail.DateFormatHelper;
import com.velberia.mail.chat.attachment.ChatListFragment;
import com.velberia.mail.providers.Account;
import com.velberia.mail.providers.Address;
import com.velberia.mail.providers.Conversation;
import com.velberia.mail.providers.UIProvider;
import com.velberia.mail.providers.Folder;
import com.velberia.mail.providers.Message;
import com.velberia.mail.ui.ActivityController2;
import com.velberia.mail.ui.MailActivity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 对会话信息进行操作
 */
public class ChatConversationHelper {
    /**
     * Receives the result of loadMessageAsync; the message is null when the provider returned no
     * row.
     */
    public static interface MessageLoadCallback {
        void onMessageLoaded(final Message message);
    }

    // 邮箱 id -> 邮箱类型
    public static Map<Long, Integer> mailboxTypeCache = new ConcurrentHashMap<Long, Integer>();

    public static boolean isChatConversation(ChatConversation conversation,
            Context context) {
        boolean flag = false;
        if (conversation != null && conversation.fromAddress != null) {
            String sendName = conversation.fromAddress.toLowerCase();
            String address = conversation.getAccountAddress().toLowerCase();
            boolean temp = false;
            // Whichever string is longer must start with the shorter one, so a sender carrying
            // extra trailing text still matches.
            if (sendName.length() > address.length()) {
                temp = sendName.startsWith(address);
            } else {
                temp = address.startsWith(sendName);
            }
            if (temp) {
                Long xid = conversation.mailboxKey;
                if (mailboxTypeCache.containsKey(xid)) {
                    flag = (mailboxTypeCache.get(xid) == Mailbox.TYPE_SENT) ? true
                            : false;
                } else {

                    // If no mailbox exists for the key, the result stays false and nothing is
                    // cached.
                    Mailbox mailbox = Mailbox.restoreMailboxWithId(context, xid);
                    if (mailbox != null) {
                        flag = (mailbox.mType == Mailbox.TYPE_SENT) ? true : false;
                        mailboxTypeCache.put(conversation.mailboxKey, mailbox.mType);
                    }
                }
            }
        }
        return flag;
    }

    /**
     * Parses fromAddress and joins the bare addresses with commas, with no length limit.
     */
    public static String getAddressesString(Context context, ChatConversation conversation) {
        String addressesString;
        addressesString = String.valueOf(joinAddresses(Address.parse(conversation.fromAddress),
                conversation.getAccountAddress(), ",", context));
        return addressesString;
    }

    public static StringBuilder joinAddresses(Address[] addresses, String account,
            String separator, Context mContext) {
        return joinAddressesLimited(addresses, account, separator, mContext, 0);
    }

    /**
     * A limitLength of 0 or less means no limit. The check runs after each append, so the result
     * can pass the limit: with limit 10 and two six-character addresses, length goes 6 then 13 and
     * the loop stops. An empty array yields an empty builder.
     */
    public static StringBuilder joinAddressesLimited(Address[] addresses, String account,
            String separator, Context mContext, int limitLength) {
        StringBuilder addressesString = new StringBuilder();
        for (Address address : addresses) {
            if (addressesString.length() > 0) {
                addressesString.append(separator);
            }
            addressesString.append(address.getAddress());
            if (limitLength > 0 && addressesString.length() >= limitLength) {
                break;
            }
        }
        return addressesString;
    }

    public static Folder getFolder(Context context, ChatConversation conversation) {
        return Folder.getById(context, conversation.mailboxKey);
    }

    /**
     * Returns the timestamp as text from a new DateFormatHelper; no mailbox is read.
     */
    public static String getMailboxName(Context mContext, long timestamp) {
        DateFormatHelper mDateFormatHelper = new DateFormatHelper(mContext);
        return mDateFormatHelper.format(timestamp).toString();
    }

    /**
     * Marks each cached conversation read in memory, then posts the list update to the UI thread
     * only if there was at least one and the context is a MailActivity. The read flags change even
     * when no update is posted.
     */
    public static void markConversationsAndNotify(final Context context,
            ChatCache chatCache, final ChatListFragment listFragment) {
        final Collection<Conversation> conversations = new ArrayList<Conversation>();

        Collection<ChatConversation> cons = chatCache.getAllConversations();
        for (ChatConversation conv : cons) {
            conversations.add(conv);
            conv.read = true;
        }
        if (conversations.size() > 0 && context instanceof MailActivity) {
            ((MailActivity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    listFragment.updateConversationState(conversations, true, true);
                }
            });
        }
    }

    /**
     * Does nothing when callback is null. Otherwise the query runs on a new thread and the
     * callback is posted through the ToastUtils handler, not run on the caller's thread.
     */
    public static void loadMessageAsync(final Context context, final long messageKey,
            final ChatConversationHelper.MessageLoadCallback callback) {
        if (callback != null) {
            Thread t = new Thread(new Runnable() {
                @Override
                public void run() {
                    final Message message = loadMessage(context, messageKey);
                    ToastUtils.getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onMessageLoaded(message);
                            }
                        }
                    });
                }
            }, "createMessageAsyn");
            t.start();
        }
    }

    /**
     * Builds a Message from the first row of the uimessage URI; returns null for a null or empty
     * cursor. The finally block closes the cursor even on the early return.
     */
    public static Message loadMessage(Context context, long messageKey) {
        Message message = null;
        Uri uri = EmailProvider.uiUri("uimessage", messageKey);
        Cursor cursor = context.getContentResolver().query(uri, UIProvider.MESSAGE_PROJECTION, null,
                null, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    return new Message(cursor);
                }
            } finally {
                cursor.close();
            }
        }
        return message;
    }

    /**
     * Adds a messageKey query parameter to the folder's conversation list URI. Returns null when
     * the folder or its URI is missing or no row comes back.
     */
    public static ChatConversation loadConversation(Context context, long messageKey,
            Folder folder, Account account, ChatListFragment chatFragment) {
        ChatConversation conversation = null;
        if (folder != null && folder.conversationListUri != null) {
            Uri u = folder.conversationListUri;
            Uri.Builder builder = u.buildUpon();
            builder.appendQueryParameter("messageKey", String.valueOf(messageKey));
            Cursor cursor = context.getContentResolver().query(builder.build(),
                    UIProvider.CONVERSATION_PROJECTION, null, null, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        return new ChatConversation(cursor, context, account, chatFragment);
                    }
                } finally {
                    cursor.close();
                }
            }
        }
        return conversation;
    }

    /**
     * Changes only the in-memory ChatCache. Flag 0 sets read and 1 sets starred; any other flag
     * changes nothing yet still broadcasts and returns true. Returns false if the cache is empty
     * or lacks the id.
     */
    public static boolean updateConversationFlag(Context context, long conversationId, int flag,
            boolean value) {
        boolean updated = false;
        ChatCache chatCache = ChatCache.getInstance();
        if (chatCache.size() == 0) {
            return updated;
        }
        ChatConversation conversation = chatCache.getConversationById(conversationId);
        if (conversation != null) {
            switch (flag) {
                case 0:
                    conversation.read = value;
                    break;
                case 1:
                    conversation.starred = value;
                    break;
                default:
                    break;
            }
            sendChatViewUpdate(context, false);
            return true;
        }
        return updated;
    }

    /**
     * The new_email extra tells receivers whether new mail caused the refresh.
     */
    public static void sendChatViewUpdate(Context context, boolean isNewMail) {
        Intent intent = new Intent("com.android.email.action.UPDATE_CHAT_VIEW");
        intent.putExtra("new_email", isNewMail);
        context.sendBroadcast(intent);
    }
    
    /**
     * Joins the escaped raw subject, the account, an importance condition and a folder filter,
     * then queries the chat URI. For subject Hi and account 3 in the default branch it starts
     * rawSubject = 'Hi' AND accountKey = 3 AND ( ... ). Returns null for a null folder or item, or
     * a search folder without messageIds; the caller closes the cursor.
     */
    public static final Cursor queryConversationMessages(Context context,
            Conversation item, long accountId, Folder curFolder, ActivityController2 mViewMode) {
        Cursor cursor = null;
        if (curFolder != null && item != null) {
            String selection = "rawSubject = "
                    + DatabaseUtils.sqlEscapeString(item.rawSubject);
            selection = selection + " AND accountKey = " + accountId;
            boolean hasImportantFlag = MailPreferences.getInstance(context)
                    .isImportantEmailMode();
            // A null view mode always takes the combined branch.
            if (hasImportantFlag && mViewMode != null && mViewMode.isImportantMode()) {
                selection += " AND " + MessageMarkCategory.sqlFlagCondition(1, true);
            } else if (hasImportantFlag && mViewMode != null && mViewMode.isOtherMode()) {
                selection += " AND " + MessageMarkCategory.sqlLowBitsCondition(true);
            } else {
                selection += " AND ( " + MessageMarkCategory.sqlFlagCondition(1, true)
                        + " or " + MessageMarkCategory.sqlLowBitsCondition(true) + " )";
            }
            Uri uri = EmailProvider.uiUri("chat", accountId);
            String[] projection = UIProvider.CONVERSATION_PROJECTION;
            if (curFolder.isInbox()) {
                selection = selection + mailboxFilterInboxAndChat();
                cursor = context.getContentResolver().query(uri, projection, selection, null,
                        null);
            } else if (curFolder.isChatFolder()) {
                selection = selection + mailboxFilterChatOnly();
                cursor = context.getContentResolver().query(uri, projection, selection, null,
                        null);
            } else if (curFolder.isSearch()) {
                if (item.messageIds != null) {
                    selection = selection + messageIdFilter(item.messageIds);
                    cursor = context.getContentResolver().query(uri, projection, selection,
                            null, null);
                }
            } else {
                selection = selection + mailboxFilter(context, accountId, curFolder.id);
                cursor = context.getContentResolver().query(uri, projection, selection, null,
                        null);
            }
        }
        return cursor;
    }

    private static final StringBuilder mailboxFilterInboxAndChat() {
        StringBuilder sql = new StringBuilder("");
        sql.append(" AND ");
        sql.append("mailboxKey");
        sql.append(" IN (SELECT _id FROM Mailbox");
        sql.append(" WHERE ").append("type=0");
        sql.append(" OR type=5)");
        return sql;
    }

    private static final StringBuilder mailboxFilterChatOnly() {
        StringBuilder sql = new StringBuilder("");
        sql.append(" AND ");
        sql.append("mailboxKey");
        sql.append(" IN (SELECT _id FROM Mailbox");
        sql.append(" WHERE ").append("type=5)");
        return sql;
    }

    /**
     * The id list is inserted as is, so it must already be a comma-separated list of ids.
     */
    private static final StringBuilder messageIdFilter(String messageIdString) {
        StringBuilder sql = new StringBuilder("");
        sql.append(" AND MessageExtView._id IN ");
        sql.append("(").append(messageIdString).append(")");
        return sql;
    }

    /**
     * Type -3 matches virtualMailboxKey, types 0 and 1 also admit the account's type-5 mailbox,
     * and any other type matches mailboxKey alone.
     */
    private static final StringBuilder mailboxFilter(Context context, long accountKey,
            long folderId) {
        StringBuilder sql = new StringBuilder("");
        int folderType = Mailbox.getMailboxType(context, folderId);
        if (folderType == -3) {
            sql.append(" And virtualMailboxKey= ").append(folderId);
        } else if (folderType == 0 || folderType == 1) {
            long chatMailboxId = Mailbox.findMailboxOfType(context, accountKey, 5);
            sql.append(" And (mailboxKey= ").append(folderId);
            sql.append(" OR ").append("mailboxKey").append(" = ").append(chatMailboxId)
                    .append(")");
        } else {
            sql.append(" And mailboxKey= ").append(folderId);
        }
        return sql;
    }

    /**
     * Returns 0 for an empty raw subject without querying. The null view mode means the combined
     * importance condition is used; the cursor is closed after counting.
     */
    public static int countConversationMessages(Context context, Conversation item,
            long accountId, Folder folder) {
        int i = 0;
        if (!TextUtils.isEmpty(item.rawSubject)) {
            Cursor c = queryConversationMessages(context, item, accountId, folder, null);
            if (c != null) {
                i = c.getCount();
                c.close();
            }
        }
        return i;
    }
}
