/*
 * Adapts the conversations held in a ChatCache to list rows, using a right-side layout for chat
 * messages and a left-side one otherwise, each filled through a ChatItemViewHolder kept in the
 * view tag. Binding runs a fixed series of steps: unread divider, status icons, texts, avatar,
 * content, selection mark, padding and click listeners. Much of the shared state lives in the
 * ChatListFragment controller, which owns the unread position, the scrolling flag, the avatar
 * scheduler and the click handlers. The ConversationSelectionSet decides selection mode.
 */
package com.velberia.mail.chat.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velberia.email.R;
import com.velberia.email.logger.LogUtils;
import com.velberia.email.statistics.MailStatistics;
import com.velberia.mail.chat.attachment.ChatListFragment;
import com.velberia.mail.chat.cache.ChatCache;
import com.velberia.mail.chat.cache.ChatConversation;
import com.velberia.mail.chat.task.TaskScheduler;
import com.velberia.mail.chat.view.AddressListParser.ChatItemViewHolder;
import com.velberia.mail.ui.ConversationSelectionSet;

public class ChatMessageAdapter extends BaseAdapter {

	private ChatCache conversationCache;
	private Context context;
	private LayoutInflater inflater;
	private ChatListFragment chatController;
	ConversationSelectionSet selectionSet;

	/**
	 * When false, long presses are not consumed and no selection starts.
	 */
	private boolean longClickEnabled = true;

	/**
	 * Set once the last row has been bound, so the end log is written only once until
	 * setOpenLogSent resets it.
	 */
	private boolean openLogSent = false;

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	/**
	 * Rows without a conversation report type 0; the others report the conversation state as their
	 * type.
	 */
	@Override
	public int getItemViewType(int position) {
		ChatConversation conv = getConversation(position);
		if (conv == null) {
			return 0;
		}
		return conv.getState();
	}

	public ChatMessageAdapter(Context context, ChatCache conversationCache,
			ChatListFragment controler, ConversationSelectionSet selectionSet) {
		this.conversationCache = conversationCache;
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.chatController = controler;
		this.selectionSet = selectionSet;
	}

	@Override
	public int getCount() {
		return conversationCache.size();
	}

	@Override
	public Object getItem(int index) {
		return getConversation(index);
	}

	/**
	 * Returns null for any index at or past the cache size, which getView turns into a plain
	 * placeholder row.
	 */
	public ChatConversation getConversation(int index) {
		return getCount() > index ? conversationCache.getConversationAt(index)
				: null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final ChatConversation conv = getConversation(position);
		if (null != conv) {
			ChatItemViewHolder holder = null;
			// The chat or non-chat layout is chosen only when a row is inflated; a recycled view
			// keeps its layout and holder and is only rebound.
			if (convertView == null) {
				if (conv.isChat()) {
					convertView = inflater
							.inflate(R.layout.chat_item_right, null);
				} else {
					convertView = inflater.inflate(R.layout.chat_item_left,
							null);
				}

				holder = new ChatItemViewHolder();
				initViews(convertView, holder, position, conv);
				convertView.setTag(holder);
			} else {
				holder = (ChatItemViewHolder) convertView.getTag();
			}

			bindConversation(conv, holder, position, parent);

			// 打开会话的处理log上报end处理
			if (position == getCount() - 1 && openLogSent == false) {
				openLogSent = true;
				LogUtils.pEnd("open_email_from_conversation" + conv.id, "Open Conversation end");
			}
		} else {
			// Fallback row from the platform layout; it carries no holder tag.
			convertView = inflater.inflate(android.R.layout.test_list_item,
					null);
		}
		return convertView;
	}

	private void initViews(View view, ChatItemViewHolder holder,
			int position, ChatConversation conversation) {
		holder.longClickLayout = view
				.findViewById(R.id.layout_for_long_click);

		holder.namesView = (TextView) view
				.findViewById(R.id.tv_names);
		holder.sendTimeView = (TextView) view
				.findViewById(R.id.tv_sendtime);
		holder.attachmentIcon = (ImageView) view.findViewById(R.id.chat_msg_item_att);
		holder.encryptIcon = (ImageView) view
				.findViewById(R.id.chat_msg_item_encrypt);
		holder.unreadDivider = (LinearLayout) view.findViewById(R.id.unread_divider);
		holder.readIcon = (ImageView) view
				.findViewById(R.id.chat_msg_item_read);
		holder.alarmIcon = (ImageView) view.findViewById(R.id.chat_msg_item_alarm);
		holder.contentLayout = view.findViewById(R.id.content_layout);
		holder.downloadProgress = (ProgressBar) view.findViewById(R.id.downloading_content_progress);
		holder.contentText = (EllipsizeText) view
				.findViewById(R.id.chat_content);
		holder.avatarView = (ImageView) view
				.findViewById(R.id.iv_userhead);
		holder.selectedIcon = (ImageView) view.findViewById(R.id.chat_msg_selected);
	}

	private void bindConversation(final ChatConversation conv,
			final ChatItemViewHolder holder, final int position,
			ViewGroup parent) {

		// Must be set before loadAvatar, because ThumbnailLoadTask reads its id from
		// holder.conversation.
		holder.conversation = conv;

		updateUnreadDivider(holder, position);

		updateStatusIcons(holder, conv);

		holder.sendTimeView.setText(conv.getDisplayName(context));
		holder.namesView.setText(conv.getDisplayAddress(context));
		holder.attachmentIcon.setVisibility(conv.hasAttachments ? View.VISIBLE : View.GONE);
		// Shows when either bit of mask 0x6 is set: encryptFlag 4 gives 4 & 6 = 4, visible, while
		// 1 gives 0, hidden.
		holder.encryptIcon
				.setVisibility((conv.encryptFlag & 0x6) == 0 ? View.GONE : View.VISIBLE);

		loadAvatar(holder, conv);

		updateContent(holder, conv, position);

		updateSelectionCheck(holder, conv);

		updatePadding(holder, conv, position);

		bindClickListeners(holder, position);
	}

	private void updateStatusIcons(ChatItemViewHolder holder,
			ChatConversation conv) {

		// Any alarm time of 0 or more counts as set; -1 and below hide the icon.
		if (conv.alarmTime > -1) {
			holder.alarmIcon.setVisibility(View.VISIBLE);
		} else {
			holder.alarmIcon.setVisibility(View.GONE);
		}
		if (!conv.read) {
			holder.readIcon.setVisibility(View.VISIBLE);
		} else {
			holder.readIcon.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Shows the divider on the row at the controller's unread position, then clears that position
	 * to -1, so the divider appears only on that row's first bind. A recycled holder that still
	 * shows the divider hides it.
	 */
	private void updateUnreadDivider(ChatItemViewHolder holder, int position) {

		if (chatController.getUnreadPosition() == position) {
			holder.setUnreadDividerVisibility(View.VISIBLE);
			chatController.setUnreadPosition(-1);
		} else if (holder.unreadDivider.getVisibility() == View.VISIBLE) {
			holder.setUnreadDividerVisibility(View.GONE);
		}
	}

	private void updateContent(ChatItemViewHolder holder,
			ChatConversation conversation, int position) {
		// Rows whose conversation has no content yet show the progress bar instead of the text.
		if (conversation.hasContent()) {
			if (conversation.isChat()) {
				holder.contentText.isColorWhite = true;
			}
			holder.contentText.setText(conversation.getSnippet(context));
			holder.downloadProgress.setVisibility(View.GONE);
			holder.contentText.setVisibility(View.VISIBLE);
		} else {
			holder.downloadProgress.setVisibility(View.VISIBLE);
			holder.contentText.setVisibility(View.GONE);
		}
	}

	/**
	 * The mark appears only when a selection set exists and is in selection mode, and then only if
	 * the controller supports options or the message is not a chat message. It shows as checked
	 * when the set holds the conversation id.
	 */
	private void updateSelectionCheck(ChatItemViewHolder holder,
			ChatConversation conv) {

		// 如果是多选文件选择方式，则检测本条消息是否是自己收发的文件，自己收发的文件不能多选
		if (null != selectionSet && selectionSet.isInSelectionMode()
				&& (chatController.isOptionsSupported() || !conv.isChat())) {
			holder.selectedIcon.setVisibility(View.VISIBLE);
			if (selectionSet.contains(Long.valueOf(conv.id))) {
				holder.selectedIcon
						.setImageResource(R.drawable.header_icon_selected);
			} else {
				holder.selectedIcon
						.setImageResource(R.drawable.header_icon_unselected);
			}
		} else {
			holder.selectedIcon.setVisibility(View.GONE);
		}
	}

	/**
	 * While the list scrolls and no avatar is cached, the row shows the default avatar and the
	 * scheduled task loads the real one. Otherwise the avatar is set right away and the task is
	 * scheduled with loading turned off.
	 */
	private void loadAvatar(ChatItemViewHolder holder,
			ChatConversation conversation) {

		ThumbnailLoadTask thumbTask = new ThumbnailLoadTask(holder,
				conversation, chatController.isScrolling()
						&& !conversation.hasAvatar());
		chatController.getScrollHelper().schedule(
				thumbTask);

		// Show a placeholder while the real avatar is loaded by the task
		if (chatController.isScrolling()
				&& !conversation.hasAvatar()) {
			holder.avatarView.setImageBitmap(conversation
					.getDefaultAvatar(context));
		} else {
			holder.avatarView.setImageBitmap(conversation
					.getAvatar(context));
		}
	}

	/**
	 * The last-row check comes first, so a single row gets only the bottom margin: count 1 and
	 * position 0 match getCount() - 1. Middle rows reset padding to zero, because a recycled view
	 * may carry an edge margin.
	 */
	private void updatePadding(ChatItemViewHolder holder,
			ChatConversation conv, int position) {
		Resources res = context.getResources();
		if (conversationCache != null) {
			if (position == getCount() - 1) {
				holder.longClickLayout.setPadding(0, 0, 0,
						res.getDimensionPixelSize(R.dimen.chat_bottom_margin));
			} else {
				if (position == 0) {
					holder.longClickLayout
					.setPadding(0, res.getDimensionPixelSize(R.dimen.chat_top_margin), 0, 0);
				} else {
					holder.longClickLayout
					.setPadding(0, 0, 0, 0);
				}
			}
		}
	}

	/**
	 * Listeners are rebuilt on every bind so a recycled row reports its current position. A click
	 * toggles selection in selection mode; otherwise it logs an event and opens the item.
	 */
	private void bindClickListeners(final ChatItemViewHolder holder,
			final int position) {
		holder.longClickLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View view) {
				if (selectionSet.isInSelectionMode()) {
					chatController.selectItem(selectionSet, view, position,
							holder);
				} else {
					MailStatistics.logEvent("WPSMAIL_C01");
					chatController.onItemClicked(position);
				}
			}
		});

		holder.longClickLayout
				.setOnLongClickListener(new ItemLongClickListener(position,
						holder));
	}

	/**
	 * Avatar load tied to the conversation id captured at creation. isReady holds only while the
	 * holder still shows that conversation. When loading is on, execute fetches the bitmap and
	 * expire puts it into the holder's avatar view. getId returns that long id narrowed to int.
	 */
	private class ThumbnailLoadTask extends TaskScheduler.ScheduledTask {
		ChatItemViewHolder holder;
		Bitmap avatarBitmap;
		private ChatConversation conversation;
		private long conversationId;
		private boolean loadAvatar;

		public ThumbnailLoadTask(ChatItemViewHolder holder,
				ChatConversation conversation, boolean loadAvatar) {
			this.holder = holder;
			this.conversation = conversation;
			this.conversationId = holder.conversation.id;
			this.loadAvatar = loadAvatar;
		}

		@Override
		public int getId() {
			return (int) conversationId;
		}

		@Override
		public boolean isReady() {
			return holder.conversation.id == conversationId;
		}

		@Override
		public void execute() {
			if (loadAvatar) {
				avatarBitmap = conversation
						.getAvatar(context);
			}
		}

		@Override
		public void expire() {
			if (loadAvatar) {
				holder.avatarView.setImageBitmap(avatarBitmap);
			}
		}

	}

	class ItemLongClickListener implements View.OnLongClickListener {
		private int position;
		private ChatItemViewHolder holder;

		ItemLongClickListener(int position, ChatItemViewHolder holder) {
			this.position = position;
			this.holder = holder;
		}

		/**
		 * The event is logged before the enabled check, so it is recorded even for ignored long
		 * presses; returning false leaves the press unconsumed.
		 */
		@Override
		public boolean onLongClick(View v) {

			MailStatistics.logEvent("WPSMAIL_C00");

			if (!longClickEnabled) {
				return false;
			}

			chatController.onItemSelected(selectionSet, v, position,
					holder);

			return true;
		}
	}

	public void setLongClickEnabled(boolean longClickEnabled) {
		this.longClickEnabled = longClickEnabled;
	}

	/**
	 * Resetting to false lets the end log fire again the next time the last row is bound.
	 */
	public void setOpenLogSent(boolean openLogSent) {
		this.openLogSent = openLogSent;
	};
}
