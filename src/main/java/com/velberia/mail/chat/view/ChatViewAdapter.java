/*
 * Turns the conversation's cached messages into list rows, each shown as a chat bubble. getView
 * inflates a right-side layout for messages from the user and a left-side one otherwise, and
 * stores the found child views in a ViewHolder tag. It then fills every part of that holder on
 * each bind. Head icons missing during a scroll are queued on the controller's delayed task
 * manager. Clicks and long clicks, unread-divider placement and multi-select state all go through
 * the shared controller and selection set.
 */
package com.velberia.mail.chat.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velberia.annotation.ForAutoTest;
import com.velberia.email.R;
import com.velberia.email.statistics.KingsoftAgent;
import com.velberia.mail.chat.cache.ChatCache;
import com.velberia.mail.chat.cache.ChatConversation;
import com.velberia.mail.chat.controller.ChatViewController;
import com.velberia.mail.chat.model.DelayedTaskManager.DelayedTask;
import com.velberia.mail.chat.view.ChatViewUtils.ViewHolder;
import com.velberia.mail.ui.ConversationSelectionSet;
import com.velberia.mail.utils.PerformanceLogUtils;

public class ChatViewAdapter extends BaseAdapter {

	private ChatCache mChatCache;
	private LayoutInflater mInflater;
	private Context mContext;
	private ChatViewController mController;
	ConversationSelectionSet mSelectedSet;
	/**
	 * Returned by getViewTypeCount, so getItemType values must stay within 0..1 for ListView
	 * recycling; a missing item reports type 0.
	 */
	private static final int ITEMCOUNT = 2;
	
	/**
	 * Read by ItemLongClickListener when the long click happens, so enableLongClick affects rows
	 * already bound without rebinding them.
	 */
	private boolean mEnableLongClick = true;

	/**
	 * Set the first time the last row is bound, so the performance end mark is logged once unless
	 * setChatListFinished clears it.
	 */
	@ForAutoTest
	private boolean isChatListFinished = false;
	
	public ChatViewAdapter(Context context, ChatCache chatCache, ChatViewController controller,
            ConversationSelectionSet selectedSet) {
		mChatCache = chatCache;
		mContext  = context;
		mInflater = LayoutInflater.from(context);
		mController = controller;
		mSelectedSet = selectedSet;
	}

	@Override
	public int getCount() {
		return mChatCache.size();
	}

	@Override
	public ChatConversation getItem(int position) {
		// Positions at or past the count return null instead of querying the cache.
		return getCount() > position ? mChatCache.getRow(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// The row id is the position itself, not the conversation id.
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		final ChatConversation chatConversation = getItem(position);
		return chatConversation == null ? 0 : chatConversation.getItemType();
	}

	@Override
	public int getViewTypeCount() {
		return ITEMCOUNT;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		View holdView;
		ViewHolder viewHolder;
		final ChatConversation chatConversation = getItem(position);
		// A missing item gets a fresh platform list-item view with no holder, and is never
		// recycled through convertView.
		if (chatConversation == null) {
			holdView = mInflater.inflate(android.R.layout.test_list_item, null);
			return holdView;
		} else {
			// The left or right layout is chosen only at inflation; a recycled view keeps the
			// layout it was inflated with and only its holder is reused from the tag.
			if (convertView == null) {
				if (chatConversation.isFromMe()) {
					convertView = mInflater.inflate(R.layout.chat_item_right, null);
				} else {
					convertView = mInflater.inflate(R.layout.chat_item_left, null);
				}
				viewHolder = new ViewHolder();
				initViewHolder(convertView, viewHolder, position, chatConversation);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			fillDataToViewHolder(chatConversation, viewHolder, position, parent);
			// Binding the last row marks the end of the open-conversation timing, keyed by the
			// subject.
			if (position == getCount() - 1 && !isChatListFinished) {
			    isChatListFinished = true;
                PerformanceLogUtils.pEnd(
                        chatConversation.subject, "Open Conversation end");
            }
			return convertView;
		}
	}
	
	/**
	 * Looks up every child view once per inflated row so later binds only read the holder's
	 * fields.
	 */
	private void initViewHolder(View convertView, ViewHolder viewHolder, int position, ChatConversation chatConversation) {
		viewHolder.mListViewItemLayout = convertView.findViewById(R.id.layout_for_long_click);
		viewHolder.tvNames = (TextView) convertView.findViewById(R.id.tv_names);
        viewHolder.tvSendTime = (TextView) convertView.findViewById(R.id.tv_sendtime);
        viewHolder.ItemAttachment = (ImageView) convertView.findViewById(R.id.chat_msg_item_att);
        viewHolder.ItemEncrypt = (ImageView) convertView.findViewById(R.id.chat_msg_item_encrypt);
        viewHolder.mUnreadDivider = (LinearLayout) convertView.findViewById(R.id.unread_divider);
        viewHolder.ItemRead = (ImageView) convertView.findViewById(R.id.chat_msg_item_read);
        viewHolder.ItemAlarmed = (ImageView) convertView.findViewById(R.id.chat_msg_item_alarm);
        viewHolder.contentLayout  = (View) convertView
                .findViewById(R.id.content_layout);
        viewHolder.dowdloadProgressBar  = (ProgressBar) convertView
                .findViewById(R.id.downloading_content_progress);
        viewHolder.content = (EllipsizeText) convertView
                .findViewById(R.id.chat_content);
        viewHolder.icon = (ImageView) convertView.findViewById(R.id.iv_userhead);
        viewHolder.mSelected = (ImageView) convertView.findViewById(R.id.chat_msg_selected);
	}
	
	/**
	 * mItem must be assigned before setHeadIcon, because IconDelayedTask reads the holder's mItem
	 * id in its constructor.
	 */
	private void fillDataToViewHolder(final ChatConversation chatConversation, final ViewHolder viewHolder, final int position, ViewGroup parent) {
		viewHolder.mItem = chatConversation;
		setUnreadDivider(viewHolder, position);                                                // 设置“未读分隔线”
        setFlagImage(viewHolder, chatConversation);                                            // 设置“提醒图标”
        viewHolder.tvSendTime.setText(chatConversation.getDateText(mContext));
        viewHolder.tvNames.setText(chatConversation.getFromName(mContext));
        if (chatConversation.hasAttachments) {
            viewHolder.ItemAttachment.setVisibility(View.VISIBLE);
        } else {
            viewHolder.ItemAttachment.setVisibility(View.GONE);
        }
        // The encryption icon shows when encryptFlag shares any bit with 6, for example 2 or 4,
        // and is hidden for 0 or 1.
        if ((chatConversation.encryptFlag & 6) != 0) {
            viewHolder.ItemEncrypt.setVisibility(View.VISIBLE);
        } else {
            viewHolder.ItemEncrypt.setVisibility(View.GONE);
        }
        setHeadIcon(viewHolder, chatConversation);
        setEmailContent(viewHolder, chatConversation, position);
        setMutiSelect(viewHolder, chatConversation);                                        // 设置“多选”     
        resetWidth(viewHolder, chatConversation, position);                                 // 重置“列表顶部和底部边距”
        setItemListener(viewHolder, position);                                              // 设置“长按和单击”
	}
	
	private void setFlagImage(ViewHolder viewHolder, ChatConversation chatConversation){
	    // A processTime of 0 or more shows the alarm icon; -1 or lower hides it.
	    if (chatConversation.processTime > -1) {
	        viewHolder.ItemAlarmed.setVisibility(View.VISIBLE);
	    } else {
	        viewHolder.ItemAlarmed.setVisibility(View.GONE);
	    }
	    if (!chatConversation.read) {
	        viewHolder.ItemRead.setVisibility(View.VISIBLE);
	    } else {
	        // INVISIBLE keeps the unread marker's space so rows line up whether read or not.
	        viewHolder.ItemRead.setVisibility(View.INVISIBLE);
	    }
	}
	
	private void setUnreadDivider(ViewHolder viewHolder, int position){
	    // The divider is one-shot: after it is shown, the controller's unread position is set to
	    // -1, so a later rebind of that position hides it. Other rows hide it only if it is
	    // visible.
	    if (mController.getUnreadPosition() == position) {
	        viewHolder.setDividerVisible(View.VISIBLE);
            mController.setUnreadPosition(-1);
        } else if (viewHolder.mUnreadDivider.getVisibility() == View.VISIBLE) {
            viewHolder.setDividerVisible(View.GONE);
        }
	}
	
	private void setEmailContent(ViewHolder viewHolder, ChatConversation chatConversation, int position){
	    // Rows without a snippet show the progress bar in place of the content text.
	    if (chatConversation.isShowSnippet()) {
            if (chatConversation.isFromMe()) {
                viewHolder.content.isColorWhite = true;
            }
	        viewHolder.content.setText(chatConversation.getColorSnippet(mContext));
	        viewHolder.dowdloadProgressBar.setVisibility(View.GONE);
	        viewHolder.content.setVisibility(View.VISIBLE);
        } else {
            viewHolder.dowdloadProgressBar.setVisibility(View.VISIBLE);
            viewHolder.content.setVisibility(View.GONE);
        }
	}
	
	private void setMutiSelect(ViewHolder viewHolder, ChatConversation chatConversation){
	    // The selection marker shows only in CAB mode, and only when the mailbox is the sent box
	    // or the message is not from the user. A null selection set always hides it.
	    if (mSelectedSet != null && mSelectedSet.getInCabMode()
                && (mController.isSendMailBox() || !chatConversation
                        .isFromMe())) {
            viewHolder.mSelected.setVisibility(View.VISIBLE);
            if (mSelectedSet.containsKey(chatConversation.id)) {
                viewHolder.mSelected.setImageResource(R.drawable.header_icon_selected);
            } else {
                viewHolder.mSelected.setImageResource(R.drawable.header_icon_unselected);
            }
        } else {
            viewHolder.mSelected.setVisibility(View.GONE);
        }
	}
	
	private void setHeadIcon(ViewHolder viewHolder, ChatConversation chatConversation){
	    // A task is queued on every bind. While scrolling with no icon ready, the default icon
	    // shows at once and the task loads the real one. Otherwise the icon is set directly and
	    // the task does nothing.
	    final DelayedTask task = new IconDelayedTask(viewHolder, chatConversation, mController.isScrolling()&&!chatConversation.hasIcon());
        mController.getDelayedTaskManager().addTask(task);
        if (mController.isScrolling() && !chatConversation.hasIcon()) {
            viewHolder.icon.setImageBitmap(chatConversation.getDefaultIcon(mContext));
        } else {
            viewHolder.icon.setImageBitmap(chatConversation.getIcon(mContext));
        }
	}
	
	/**
	 * Padding must be set on every branch because recycled rows carry old padding. In a one-row
	 * list, position 0 is also the last row, so it gets only the bottom margin.
	 */
	private void resetWidth(ViewHolder viewHolder, ChatConversation chatConversation, final int position){
	    Resources res = mContext.getResources();
        int bottomMargin = 0;
        int topMargin = 0;
        if (mChatCache != null) {
            if (position == getCount() - 1) {
                bottomMargin = res.getDimensionPixelSize(R.dimen.chat_bottom_margin);
                viewHolder.mListViewItemLayout.setPadding(0, 0, 0, bottomMargin);
            } else if (position == 0) {
                topMargin = res.getDimensionPixelSize(R.dimen.chat_top_margin);
                viewHolder.mListViewItemLayout.setPadding(0, topMargin, 0, 0);
            } else {
                viewHolder.mListViewItemLayout.setPadding(0, 0, 0, 0);
            }
        }
	}
	
	/**
	 * Listeners are rebuilt on each bind so they capture the row's current position. In CAB mode a
	 * click toggles selection; otherwise it records an event and opens the message.
	 */
	private void setItemListener(final ViewHolder viewHolder, final int position){
	    viewHolder.mListViewItemLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSelectedSet.getInCabMode()) {
                    mController.toggleOneSelectedState(position, v,
                            mSelectedSet, viewHolder);
                } else {
                    KingsoftAgent.onEventHappened("WPSMAIL_C01");
                    mController.onViewClick(position);
                }
            }
        });
        viewHolder.mListViewItemLayout.setOnLongClickListener(new ItemLongClickListener(position, viewHolder));
	}
	
	/**
	 * Holds the position and holder from the bind that created it; a holder bound again gets a new
	 * listener.
	 */
	class ItemLongClickListener implements OnLongClickListener{
		
		private int mPosition;
		private ViewHolder mViewHolder;
		
		ItemLongClickListener(int position, ViewHolder viewHolder) {
			mPosition = position;
			mViewHolder = viewHolder;
		}
		
		@Override
		public boolean onLongClick(View v) {
		    // The event is recorded even when long click is disabled.
		    KingsoftAgent.onEventHappened("WPSMAIL_C00");
			if (!mEnableLongClick) {
				// Returning false leaves the long click unconsumed for the framework.
				return false;
			}
			mController.onViewLongClick(mSelectedSet, v, mPosition, mViewHolder);
			return true;
		}
	}
	
	public void enableLongClick(boolean enable) {
		mEnableLongClick = enable;
	}
	
	/**
	 * Loads a head icon off the bind path and applies it only while the holder still shows the
	 * same conversation.
	 */
	private class IconDelayedTask extends DelayedTask {
	    
	    private ViewHolder mViewHolder;
	    private ChatConversation mChatConverastion;
	    private long mId;
	    private boolean mNeedImage;
	    private Bitmap iconBitmap;
	    
        public IconDelayedTask(ViewHolder mViewHolder, ChatConversation chatConverastion, boolean needImage) {
            this.mViewHolder = mViewHolder;
            this.mChatConverastion = chatConverastion;
            // The id is captured at creation; isValid compares it with the holder's current item,
            // so a holder recycled for another conversation makes the task invalid.
            this.mId = mViewHolder.mItem.id;
            this.mNeedImage = needImage;
        }

        @Override
        public int hash() {
            // The id is narrowed to int, so ids that differ only in their upper 32 bits share a
            // hash.
            return (int)mId;
        }

        @Override
        public boolean isValid() {
            return mViewHolder.mItem.id == mId;
        }

        @Override
        public void execute() {
            // When needImage is false, execute does no loading and update leaves the already-set
            // icon in place.
            if (mNeedImage) {
                iconBitmap = mChatConverastion.getIcon(mContext);
            }
        }

        @Override
        public void update() {
            if (mNeedImage) {
                mViewHolder.icon.setImageBitmap(iconBitmap);
            }
        }
	    
	}
	
	/**
	 * Lets tests reset or force the flag that controls the one-time performance end mark.
	 */
	@ForAutoTest
	public void setChatListFinished(boolean isChatListFinished) {
        this.isChatListFinished = isChatListFinished;
    }

    @ForAutoTest
	public boolean isChatListFinished() {
        return isChatListFinished;
    }
	
}
