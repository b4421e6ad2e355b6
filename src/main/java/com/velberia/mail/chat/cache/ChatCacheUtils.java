/*
 * Keeps the in-memory chat list held by the ChatCache singleton in step with the email provider,
 * and builds the queries that fill it. Message-level events (updateChatCache, moveCacheItem,
 * removeCacheItem, updateChatCacheStatus) first check the message against the cache's account,
 * chat key or mailbox. They then edit the cached ChatConversation entries and announce the change
 * through sendRefreshBroadCast. getChatCursor builds a SQL selection from the chat key, account,
 * message type and kind of folder, and queries the provider's "chat" URI; getChatMergeCount only
 * counts its rows. isFromMe shares the static mailbox-type cache mMailBoxs across callers, so it
 * uses a concurrent map.
 */
package com.velberia.mail.chat.cache;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.android.emailcommon.provider.EmailContent;
import com.android.emailcommon.provider.Mailbox;
import com.velberia.email.Preferences;
import com.velberia.email.R;
import com.velberia.email.provider.EmailProvider;
import com.velberia.emailcommon.utility.Utility;
import com.velberia.mail.FormattedDateBuilder;
import com.velberia.mail.chat.parser.ChatKeyFactory;
import com.velberia.mail.providers.Account;
import com.velberia.mail.providers.Address;
import com.velberia.mail.providers.Conversation;
import com.velberia.mail.providers.Folder;
import com.velberia.mail.providers.Message;
import com.velberia.mail.providers.UIProvider;
import com.velberia.mail.ui.MailActivity;
import com.velberia.mail.ui.SubjectMergeInfo;
import com.velberia.mail.ui.ViewMode;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ChatCacheUtils {

	public static final int TYPE_COM_NO_ATT = 0;
	public static final int TYPE_TO_NO_ATT = 1;
	
	public static final String SHOW_NEW_EMAIL = "new_email";
	public static final int CHAT_UI_REFRESH_TYPE_INSERT = 0;
	public static final int CHAT_UI_REFRESH_TYPE_UPDATE = 1;
	public static final int CHAT_UI_REFRESH_TYPE_DELETE = 2;

	/**
	 * Values passed as changeType to updateChatCacheStatus to pick which flag it sets.
	 */
	public interface CCSCType {
		int read = 0;
		int star = 1;
	}


	public static final String UPDATE_CHAT_VIEW_BROADCAST = "com.android.email.action.UPDATE_CHAT_VIEW";

	// Cache of mailbox id -> mailbox type
	public static Map<Long, Integer> mMailBoxs = new ConcurrentHashMap<Long, Integer>();

	/**
	 * A message counts as the user's own only when the sender and account addresses match
	 * case-insensitively as prefixes of each other and the message's mailbox is of type TYPE_SENT.
	 * The mailbox type is looked up once per mailbox and then served from mMailBoxs.
	 */
	public static boolean isFromMe(ChatConversation suid, Context mContext) {
		boolean result = false;
		if (suid == null || suid.mFromAddress == null) {
			result = false;
		} else {
			String fromAddress = suid.mFromAddress.toLowerCase();
			String accountAddress = suid.getAccountAddress().toLowerCase();
			if (fromAddress.length() > accountAddress.length()) {
				result = fromAddress.startsWith(accountAddress);
			} else {
				result = accountAddress.startsWith(fromAddress);
			}
			long key = suid.mailboxKey;
			if (result) {
				if (mMailBoxs.containsKey(key)) {
					if (mMailBoxs.get(key) == Mailbox.TYPE_SENT) {
						result = true;
					} else {
						result = false;
					}
				} else {
					Mailbox mailbox = Mailbox.restoreMailboxWithId(mContext,
							key);
					if (mailbox.mType == Mailbox.TYPE_SENT) {
						result = true;
					} else {
						result = false;
					}
					// The type is cached whatever it is, so mailboxes that are not sent mailboxes
					// are also remembered and skip the provider on later calls.
					mMailBoxs.put(suid.mailboxKey, mailbox.mType);
				}
			}
		}
		return result;
	}

	/**
	 * The sender field may hold several addresses; their simplified names are joined with commas,
	 * with no length cap because the overload passes maxCount 0.
	 */
	public static String getName(Context context, ChatConversation suid) {
			Address[] from = Address.parse(suid.mFromAddress);
			return String.valueOf(parseNames(from, suid.getAccountAddress(),
					"," , context));
	}

	public static StringBuilder parseNames(Address[] to, String mEmail,
			String sipmleNameSep, Context c) {
		return parseNames(to, mEmail, sipmleNameSep, c, 0);
	}

	/**
	 * A maxCount of zero or less means no limit. Otherwise the loop stops once the text reaches
	 * maxCount characters, so the last name can run past it. Example: names Ann, Bob, Cy with ","
	 * and maxCount 5 give "Ann" (3), then "Ann,Bob" (7 >= 5), so the loop stops there. mEmail and
	 * c are not read.
	 */
	public static StringBuilder parseNames(Address[] to, String mEmail,
			String sipmleNameSep, Context c, int maxCount) {

		StringBuilder list = new StringBuilder();
		for (Address address : to) {
			// The separator goes before every name except the first, so there is never a leading
			// or trailing separator.
			if (list.length() > 0) {
				list.append(sipmleNameSep);
			}
			String name = address.getSimplifiedName();
			list.append(name);
			if(maxCount > 0 && list.length() >= maxCount){
				break;
			}
		}
		return list;
	}

	public static Folder getFolder(Context context, ChatConversation suid) {
		return Folder.getFolder(context, suid.mailboxKey);
	}


	/**
	 * Each call builds a fresh FormattedDateBuilder from the context; getDateLong does the same
	 * with the long date-time format.
	 */
	public static String getDateShort(Context context, long dateTime) {
		FormattedDateBuilder stampBuilder = new FormattedDateBuilder(context);
		return stampBuilder.formatShortDate(dateTime).toString();
	}

	public static String getDateLong(Context context, long dateTime) {
		FormattedDateBuilder stampBuilder = new FormattedDateBuilder(context);
		return stampBuilder.formatLongDateTime(dateTime).toString();
	}

	/**
	 * Sets every cached entry's read flag at once on the calling thread, then has the activity
	 * controller mark the same conversations read on the UI thread. If the context is not a
	 * MailActivity, only the in-memory flags change.
	 */
	public static void setItemsAsRead(final Context context,
			final ChatCache chatCache) {
		if (chatCache == null || chatCache.size() == 0) {
			return;
		}
		// The entries go into a new list, so later changes to the cache's membership do not change
		// what the posted runnable marks.
		final Collection<Conversation> conversations = new ArrayList<Conversation>();

		for (ChatConversation conversation : chatCache.getCollection()) {
			conversations.add(conversation);
			conversation.read = true;
		}

		if (conversations.size() > 0) {
			if (context instanceof MailActivity) {
				final MailActivity activity = (MailActivity) context;
				activity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						activity.getActivityController()
								.markConversationsRead(conversations, true,
										true);
					}
				});
			}
		}

	}

	/**
	 * Loads one message through the provider's "uimessage" URI. It returns null when the query
	 * yields no cursor or no row, and the finally block closes the cursor even if the Message
	 * constructor throws.
	 */
	public static Message createMessage(Context context, long messageId) {
		Uri uri = EmailProvider.uiUri("uimessage", messageId);
		Cursor cursor = context.getContentResolver().query(uri,
				UIProvider.MESSAGE_PROJECTION, null, null, null);
		if (cursor != null) {
			try {
				if (cursor.moveToFirst()) {
					return new Message(cursor);
				}
			} finally {
				cursor.close();
			}
		}

		return null;
	}

	public static ChatConversation createChatConversation(Context context,
			long messageId, Folder folder, Account account) {
		// The messageKey parameter narrows the folder's conversation-list query to the row for
		// this one message. The method returns null when the folder, its URI or the row is
		// missing.
		if (folder != null && folder.conversationListUri != null) {
			Uri.Builder builder = folder.conversationListUri.buildUpon();
			builder.appendQueryParameter("messageKey",
					String.valueOf(messageId));
			Cursor cursor = context.getContentResolver().query(builder.build(),
					UIProvider.CONVERSATION_PROJECTION, null, null, null);
			if (cursor != null) {
				try {
					if (cursor.moveToFirst()) {
						return new ChatConversation(cursor, context, account);
					}
				} finally {
					cursor.close();
				}
			}
		}

		return null;
	}
	

	/**
	 * Checks run from cheapest to costliest. The cache must be non-empty, the message must have a
	 * non-empty raw subject, the account must match, and the chat key built from subject and
	 * recipients must match. Last, the message must be in the account's sent mailbox or in a
	 * mailbox the cache accepts.
	 */
	private static boolean checkChatCache(Context context,
			EmailContent.Message message) {
		ChatCache chatCache = ChatCache.getInstance();
		if (chatCache.size() == 0) {
			return false;
		}
		// The raw subject is computed only for a non-null message, so the null test below can
		// share one branch with the empty-subject test.
		String realSubject = message == null ? null
				: SubjectMergeInfo.findRawSubject(message.mSubject);
		if (message == null
				|| TextUtils.isEmpty(realSubject)) {
			return false;
		}
		
		if (!chatCache.checkAccount(message.mAccountKey)) {
			return false;
		}
		
		ChatKeyFactory chatkey = new ChatKeyFactory(
				realSubject, message.mFrom,
				message.mTo, message.mCc, message.mBcc);
		if (
chatkey.getChatkey() != chatCache.chatKey) {
			return false;
		}
		
		// Messages in the account's sent mailbox pass without consulting checkMailBox, so the
		// user's own replies join the chat.
		if (message.mMailboxKey == Mailbox.findMailboxOfType(
				context,
				message.mAccountKey,
				Mailbox.TYPE_SENT)) {
			return true;
		}
		
		return chatCache.checkMailBox(message.mMailboxKey, context);
	}

	/**
	 * An already cached entry is updated in place, followed by a broadcast with newEmail false.
	 * Otherwise the conversation is loaded through its folder, marked read, appended, and
	 * broadcast with newEmail true. That broadcast is sent even when the load returns null.
	 */
	public static void updateChatCache(Context context,
			EmailContent.Message message) {
		if (checkChatCache(context, message)) {
			ChatCache chatCache = ChatCache.getInstance();
			final boolean insertSelf = chatCache.containsColumn(message.mId);
			if (insertSelf) {
				ChatConversation selfConversation = chatCache
						.getColumn(message.mId);
				if (selfConversation != null) {
					selfConversation.update(context, message);
				}
				sendRefreshBroadCast(context, false);
			} else {
				Folder folder = Folder.getFolder(context, message.mMailboxKey);
				Account account = ChatCache.getInstance().getAccount();
				ChatConversation conversation = createChatConversation(context,
						message.mId, folder, account);
				if (conversation != null) {
					conversation.setReaded(context);
					chatCache.putAtEnd(conversation);
				}
				sendRefreshBroadCast(context, true);
			}
		}
	}
	
	/**
	 * The account id is the last path segment of accountUri, for example "/account/5" gives 5, and
	 * a non-numeric segment throws. The entry is dropped, with a toast naming folderName and a
	 * refresh, only when its mailbox is neither the account's sent mailbox nor the cache's own
	 * mailbox.
	 */
	public static void moveCacheItem(Context context, long conversationId, String folderName) {
		ChatCache chatCache = ChatCache.getInstance();
		if (chatCache.size() == 0 || !chatCache.containsColumn(conversationId)) {
			return;
		}
		Conversation conversation = chatCache.getColumn(conversationId);
		long accountId = Long.valueOf(conversation.accountUri
				.getLastPathSegment());

		long sentMailboxtKey = Mailbox.findMailboxOfType(context, accountId,
				Mailbox.TYPE_SENT);

		if (conversation.mailboxKey != sentMailboxtKey && conversation.mailboxKey != chatCache.mailboxKey) {
			chatCache.removeColumnSafely(conversationId);
            Utility.showToast(context, context.getString(
                    R.string.conversation_folder_moved, folderName));
            sendRefreshBroadCast(context, false);
		}
	}

	public static void removeCacheItem(Context context, long conversationId) {
		ChatCache chatCache = ChatCache.getInstance();
		// Returning early here means no broadcast goes out for conversations that are not cached.
		if (chatCache.size() == 0 || !chatCache.containsColumn(conversationId)) {
			return;
		}
		
		chatCache.removeColumnSafely(conversationId);
		sendRefreshBroadCast(context, false);
		
	}

	/**
	 * Changes only the in-memory flag and returns true when the entry is cached. An unknown
	 * changeType changes nothing but still broadcasts and returns true.
	 */
	public static boolean updateChatCacheStatus(Context context,
			long messageId, int changeType, boolean bvalue) {
		boolean ret = false;
		ChatCache chatCache = ChatCache.getInstance();
		if (chatCache.size() == 0) {
			return false;
		}
		ChatConversation chatConversation = chatCache.getColumn(messageId);
		if (chatConversation != null) {
			switch (changeType) {
			case CCSCType.read:
				chatConversation.read = bvalue;
				break;
			case CCSCType.star:
				chatConversation.starred = bvalue;
				break;
			default:

				break;
			}
			sendRefreshBroadCast(context, false);
			ret = true;
		}
		return ret;
	}

	/**
	 * Receivers read SHOW_NEW_EMAIL; only updateChatCache's insert branch passes true.
	 */
	public static void sendRefreshBroadCast(Context context,boolean newEmail) {
		Intent intent = new Intent(UPDATE_CHAT_VIEW_BROADCAST);
		intent.putExtra(SHOW_NEW_EMAIL, newEmail);
		context.sendBroadcast(intent);
	}

	public static final String CHAT_NOTIFY_TYPE_UPDATE = "update";
	public static final String CHAT_NOTIFY_TYPE_INSERT = "insert";
	public static final String CHAT_NOTIFY_TYPE_DELETE = "delete";
	
	/**
	 * Returns null when the folder or conversation is null, or when a virtual folder's
	 * conversation has no mergeMIDs. Otherwise it returns an open cursor that the caller must
	 * close.
	 */
	public final static Cursor getChatCursor(Context context,
			Conversation conversation, long accountId, Folder folder,
			int chatKey, ViewMode mMode) {
		Cursor cursor = null;
		if (folder != null && conversation != null) {
			String condition = "chatkey = " + chatKey;
			condition += " AND accountKey = " + accountId;
			boolean isImportant = Preferences.getPreferences(context)
					.getEmailImportantMode();
			// With important mode on, list mode keeps messageType 100, unfocus mode keeps 0, and
			// any other case, including a null mode, keeps both.
			if (isImportant && mMode != null && mMode.isConversationListMode()) {
				condition += " AND messageType =  100";
			} else if (isImportant && mMode != null
					&& mMode.isConversaionUnfocusMode()) {
				condition += " AND messageType = 0";
			} else {
				condition += " AND messageType in ( 0 , 100) ";
			}

			Uri uri = EmailProvider.uiUri("chat", accountId);
			String[] projection = UIProvider.CONVERSATION_PROJECTION;
			String[] selectionArgs = null;
			String sortOrder = null;
			
			// Example: chatKey 77, account 3, ordinary mailbox 12, important mode off gives
			// "chatkey = 77 AND accountKey = 3 AND messageType in ( 0 , 100)  And mailboxKey= 12".
			if (folder.isCombineInbox()) {
				condition += genCombinedInboxCondition();
			} else if (folder.isCombineSentbox()) {
				condition += genCombinedSentboxCondition();
			} else if (folder.isVirtualFolder() ) {
				if (conversation.mergeMIDs == null) {
					return null;
				}
				condition += genVirtualMailboxCondition(conversation.mergeMIDs);
			} else {
				condition += genRealMailboxCondition(context, accountId,
						folder.id);
			}
			// All values are concatenated into the selection string, so selectionArgs stays null.
			cursor = context.getContentResolver().query(uri, projection,
					condition, selectionArgs, sortOrder);
		}
		return cursor;
	}
	
	/**
	 * The subquery matches every inbox and sent mailbox; the earlier accountKey clause is what
	 * limits the rows to one account.
	 */
	private final static StringBuilder genCombinedInboxCondition() {
		StringBuilder queryCondition = new StringBuilder("");
		queryCondition.append(" AND ");
		queryCondition.append("mailboxKey");
		queryCondition.append(" IN (SELECT _id FROM Mailbox");
		queryCondition.append(" WHERE ");
		queryCondition.append("type" + "=" + Mailbox.TYPE_INBOX);
		queryCondition.append(" OR ");
		queryCondition.append("type" + "=" + Mailbox.TYPE_SENT);
		queryCondition.append(")");

		return queryCondition;
	}

	private final static StringBuilder genCombinedSentboxCondition() {
		StringBuilder queryCondition = new StringBuilder("");
		queryCondition.append(" AND ");
		queryCondition.append("mailboxKey");
		queryCondition.append(" IN (SELECT _id FROM Mailbox");
		queryCondition.append(" WHERE ");
		queryCondition.append("type" + "=" + Mailbox.TYPE_SENT);
		queryCondition.append(")");

		return queryCondition;
	}

	/**
	 * midKeys is inserted verbatim and must be a comma-separated id list, for example "4,9" gives
	 * " AND Message._id IN (4,9)".
	 */
	private final static StringBuilder genVirtualMailboxCondition(
			String midKeys) {
		StringBuilder queryCondition = new StringBuilder("");
		queryCondition.append(" AND Message._id");
		queryCondition.append(" IN ");
		queryCondition.append("(").append(midKeys).append(")");

		return queryCondition;
	}

	/**
	 * A type of -3 filters on virtualMailboxKey. TYPE_INBOX and type 1 also take the account's
	 * sent mailbox, so outgoing replies appear beside incoming mail. Every other type matches
	 * mailboxKey alone.
	 */
	private final static StringBuilder genRealMailboxCondition(Context context,
			long accountId, long mailboxId) {
		int mailboxType = Mailbox.getMailboxType(context, mailboxId);
		StringBuilder queryCondition = new StringBuilder("");
		if (mailboxType == -3) {
			queryCondition.append(" And ");
			queryCondition.append("virtualMailboxKey").append(
					"= ").append(mailboxId);
		} else if (mailboxType == Mailbox.TYPE_INBOX
				|| mailboxType == 1) {
			// Inbox-like mailboxes also include the sent mailbox
			long sentMailboxtKey = Mailbox.findMailboxOfType(context, accountId,
					Mailbox.TYPE_SENT);
			queryCondition.append(" And (");
			queryCondition.append("mailboxKey").append("= ")
					.append(mailboxId);
			queryCondition.append(" OR ");
			queryCondition.append("mailboxKey").append(" = ")
					.append(sentMailboxtKey).append(")");
		} else {
			queryCondition.append(" And ");
			queryCondition.append("mailboxKey").append("= ")
					.append(mailboxId);
		}
		return queryCondition;
	}
	
	/**
	 * Passes a null view mode, so both message types are counted. It returns 0 when rawSubject is
	 * empty or no cursor comes back, and closes the cursor after reading its count.
	 */
	public static int getChatMergeCount(Context context, Conversation conversation,
			long accountId, Folder folder,
			int chatKey){
		int count = 0;
		if(!TextUtils.isEmpty(conversation.rawSubject)){
			Cursor cursor = getChatCursor(
					context, 
					conversation,
					accountId,
					folder,
					chatKey,
					null);
			if(cursor!=null){
				count = cursor.getCount();
				cursor.close();
			}
		}
		
		return count;
	}
}
