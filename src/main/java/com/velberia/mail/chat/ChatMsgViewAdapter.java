/*
 * Shows a cursor of mail messages as chat-style rows in reverse cursor order, building one
 * ChatMsgEntity per row in getItem (which also requests missing bodies and marks the message read)
 * and caching it by list position in mColl and by message id in mEntities. getView bypasses
 * CursorAdapter's newView/bindView: it inflates a left or right layout, wires a ViewHolder in
 * initViewHolder, then fillDataToViewHolder fills names, body, the inline-image button and the
 * attachment bar on every bind. Attachment bars are rendered first from the entity's attachments
 * and again when an AttachmentLoader keyed by the attachment URI's hash delivers, with detached
 * bar views kept in mScrapViews for reuse. Per-message UI state (expanded attachments, expanded
 * name block, selection, long-click rectangles) lives in adapter fields and gesture signs so it
 * survives view recycling. The hosting fragment hears of clicks, long clicks and the focused row's
 * menu through ChatFragmentOperation.
 */
package com.velberia.mail.chat;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.app.LoaderManager;
import android.content.Context;
import android.content.Intent;
import android.content.Loader;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.common.collect.Lists;
import com.velberia.email.EmailApplication;
import com.velberia.email.EmailConnectivityManager;
import com.velberia.email.R;
import com.velberia.email.mail.attachment.AttachmentFilter;
import com.velberia.email.mail.attachment.AttachmentOffOn;
import com.velberia.email.mail.attachment.utils.AttachmentUtils;
import com.velberia.email.provider.Utilities;
import com.velberia.email.service.AttachmentDownloadService;
import com.velberia.email.statistics.KingsoftAgent;
import com.velberia.emailcommon.utility.AttachmentUtilities;
import com.velberia.mail.browse.AttachmentLoader;
import com.velberia.mail.browse.MessageAttachmentBar;
import com.velberia.mail.providers.Account;
import com.velberia.mail.providers.Attachment;
import com.velberia.mail.providers.Message;
import com.velberia.mail.ui.ChatEmailContentView;
import com.velberia.mail.ui.ChatViewFragment;
import com.velberia.mail.ui.EllipsizeText;
import com.velberia.mail.ui.BodySyncManager;
import com.velberia.mail.ui.QuickReplyBottomBar;
import com.velberia.mail.utils.LogUtils;
import com.velberia.mail.utils.PerformanceLogUtils;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class ChatMsgViewAdapter extends CursorAdapter {

    private static final String TAG = "ChatMsgViewAdapter";
    /**
     * Entity cache keyed by list position (not cursor row), filled by getItem and read by the
     * user-info toggle listener through the position tags. Nothing in this class clears it except
     * destroy, which also nulls it; setColl swaps in another map.
     */
    @SuppressLint("UseSparseArrays")
    private HashMap<Integer, ChatMsgEntity> mColl = new HashMap<Integer, ChatMsgEntity>();

    /**
     * Set by the long-click listener: the pressed row's visible rectangle in screen coordinates,
     * and below it the same rectangle stretched to the row's full height; both are read back
     * through the getters.
     */
    private Rect mSelectItemOnGloableVisibleRt = new Rect();
    private Rect mSelectIemOnRealRt = new Rect();
    /**
     * List position of the focused row, or -1 for none; a row whose curIndex equals it is drawn
     * selected and hands its MoreMenuItemClick to updateMoreOptions on the next bind.
     */
    private int mFocusIndex = -1;

    /**
     * Ids of messages whose extra attachments are expanded; read on each bind to choose the arrow,
     * indicator text and hidden-list visibility, so the state survives recycling.
     */
    private ArrayList<Long> mAttachmentListExpandable = new ArrayList<Long>();
    /**
     * Ids of messages already bound once with their body loaded; the first loaded bind of each id
     * tears down and rebuilds its attachment bar.
     */
    private Set<Long> mMessagesLoaded = new HashSet<Long>();
    private LayoutInflater mInflater;
    private NamesInfo mNamesInfo;
    /**
     * Attachment bar views detached by destroyAttachment, handed out again by renderBarAttachments
     * before any new one is inflated.
     */
    private ArrayDeque<View> mScrapViews = new ArrayDeque<View>();

    public ChatFragmentOperation mClickListener;

    private Account mAccount;

    /**
     * ListView requires every getItemViewType result to be below this count; the IItemType values
     * run from 0 to 5.
     */
    private static final int ITEMCOUNT = 6; // number of item view types

    /**
     * Read once in the constructor; the inline-image button compares it with Wi-Fi, so a network
     * change after the adapter is built is not seen here.
     */
    private int mNetworkType;
    private boolean mEnableLongClick = true;

    private final Context mContext;
    /**
     * Message id to the WebView of the row whose inline images were requested, filled when the
     * download button is tapped and exposed by getInlineMap.
     */
    private Map<Long, WebView> inlineMap = new ConcurrentHashMap<Long, WebView>();

    private ChatViewFragment mFragment;

    /**
     * Message id to entity, written in getItem beside mColl; setChatMsgEntities can swap the map.
     */
    private Map<Long, ChatMsgEntity> mEntities = new ConcurrentHashMap<Long, ChatMsgEntity>();

    private boolean isChatListFinished=false;

    public HandlerThread mBackgroundHandlerThread;
    public Handler mBackgroundHandler;

    /**
     * Last message whose body getItem requested; 0 until the first request.
     */
    private long lastDownLoadBodyMessageID = 0;

    /**
     * FLAG_REGISTER_CONTENT_OBSERVER makes CursorAdapter watch the cursor for content changes. The
     * fragment argument is cast to ChatViewFragment, so any other Fragment type fails here with
     * ClassCastException.
     */
    public ChatMsgViewAdapter(Context context, Cursor cursor,
            ChatFragmentOperation clickListener, Fragment fragment, Account curAccount) {
        super(context, cursor, FLAG_REGISTER_CONTENT_OBSERVER);
        mContext = context;
        mInflater = LayoutInflater.from(context);

        mClickListener = clickListener;

        mFragment = (ChatViewFragment) fragment;

        mAccount = curAccount;
        mNetworkType = EmailConnectivityManager.getActiveNetworkType(context);
    }

    /**
     * IMVT_COM_MSG marks a message sent from this account, shown with the right-hand layout; any
     * other type uses the left-hand one.
     */
    public static interface IMsgViewType {
        public static final int IMVT_COM_MSG = 0;
        public static final int IMVT_TO_MSG = 1;
    }

    /**
     * Attachment bar modes: postRender switches widget visibility on these, and
     * renderBarAttachments picks one from the bar count of 0, 1 or more.
     */
    public static interface IAttViewType {
        public static final int IMVT_NO_ATT = 0;
        public static final int IMVT_1_ATT = 1;
        public static final int IMVT_MORE_ATT = 2;
    }

    /**
     * Side and attachment mode combined into six item types, three per side.
     */
    public static interface IItemType {
        public static final int IMVT_COM_NO_ATT = 0;
        public static final int IMVT_COM_1_ATT = 1;
        public static final int IMVT_COM_MORE_ATT = 2;
        public static final int IMVT_TO_NO_ATT = 3;
        public static final int IMVT_TO_1_ATT = 4;
        public static final int IMVT_TO_MORE_ATT = 5;
    }

    /**
     * Records on the cached entity which name block is showing; true means the expanded block. The
     * position must already be in mColl, since the entity is used without a null check.
     */
    private void setIsUserInfoCollaps(int position, boolean is) {
        ChatMsgEntity entity = mColl.get(position);
        ChatMsgEntity.GestureSign sign = entity.getGestureSign();
        if (sign != null) {
            sign.setIsUserInfoCollaps(is);
        }
    }

    public HashMap<Integer, ChatMsgEntity> getColl() {
        return mColl;
    }

    public Map<Long, ChatMsgEntity> getChatMsgEntities() {
        return mEntities;
    }

    public void setChatMsgEntities(Map<Long, ChatMsgEntity> entities) {
        mEntities = entities;
    }

    public void setColl(HashMap<Integer, ChatMsgEntity> coll) {
        mColl = coll;
    }

    public Rect getSelectItemOnGloableVisibleRt() {
        return mSelectItemOnGloableVisibleRt;
    }

    public void setSelectItemOnGloableVisibleRt(Rect rt) {
        mSelectItemOnGloableVisibleRt = rt;
    }

    public Rect getSelectItemOnRealRt() {
        return mSelectIemOnRealRt;
    }

    public void setSelectItemOnRealRt(Rect rt) {
        mSelectIemOnRealRt = rt;
    }

    /**
     * A null cursor yields 0 rows; getItem and getItemId derive their reversed indexes from this
     * count.
     */
    public int getCount() {
        return (getCursor() == null) ? 0 : getCursor().getCount();
    }

    /**
     * Returns the cached entity for a list position, or builds it from the cursor row at
     * count-1-position, so list position 0 reads the cursor's last row: with 5 rows, position 0
     * reads row 4 and position 4 reads row 0. Building has side effects: a body request for
     * unloaded messages, marking the message read in storage and on the entity, and caching in
     * both maps. Synchronized so a second caller finds the cached entity instead of building the
     * same position again.
     */
    public synchronized Object getItem(int position) {
        if (mColl.containsKey(position)) {
            return mColl.get(position);
        }
        Cursor cursor = this.getCursor();
        if (cursor == null || cursor.isClosed()) {
            return null;
        }
        // An out-of-range position leaves the cursor before the first or after the last row,
        // caught below, so callers get null rather than an exception.
        cursor.moveToPosition(getCount() - (position + 1));
        // get a safe position without out of range
        if (cursor.isBeforeFirst() == true || cursor.isAfterLast() == true) {
            return null;
        }
        Message uiMessage = new Message(cursor);

        // Request the body once per message if it is not loaded yet.
        if (uiMessage.flagLoaded != 1 && uiMessage.id != lastDownLoadBodyMessageID) {
            List<String> idList = new ArrayList<String>();
            idList.add(uiMessage.serverId);
            BodySyncManager bodyLoad = BodySyncManager.getInstance(EmailApplication.getInstance().getApplicationContext());
            bodyLoad.addBodyOpenRequest(
                    Long.parseLong(uiMessage.accountUri.getLastPathSegment()), uiMessage.mailBoxKey, idList, null);
            lastDownLoadBodyMessageID = uiMessage.id;
        }

        ChatMsgEntity entity = ChatViewUtil.getChatMsgEntityFromUiMessage(mContext, mAccount.getEmailAddress(), uiMessage);

        // Mark as read when open it
        ChatViewUtil.setItemAsRead(mContext, uiMessage);
        // The entity is flagged read right away, matching the storage update just above.
        entity.setUiMessageRead(true);

        // Starts false, so content.build in fillDataToViewHolder gets true only for the account's
        // own messages unless the view type is changed elsewhere.
        entity.setViewType(false);

        mColl.put(position, entity);
        // cache the entity by message id
        mEntities.put(uiMessage.id, entity);
        return entity;
    }

    public void DelItem(int position) {
    }

    @Override
    public long getItemId(int position) {
        // The id is the cursor row index, the same reversal as getItem: with 5 rows, position 1
        // has id 3. It is not the message id.
        return getCount() - (position + 1);
    }

    @Override
    public int getItemViewType(int position) {
        // Goes through getItem, so asking for a view type can build and cache the entity with all
        // its side effects; a missing row reports type 0.
        ChatMsgEntity entity = (ChatMsgEntity) getItem(position);

        return (entity == null) ? 0 : entity.getItemType(mContext);
    }

    @Override
    public int getViewTypeCount() {
        return ITEMCOUNT;
    }

    /**
     * getView is overridden without calling super, so CursorAdapter never reaches this method or
     * newView.
     */
    @Override
    public void bindView(View view, Context context, Cursor cursor) {

    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {

        return null;
    }

    /**
     * Builds or reuses a row. A missing entity yields a freshly inflated right-hand layout with no
     * ViewHolder tag. A new view gets its side from the message type and keeps it for its
     * lifetime; ListView only recycles views within the same getItemViewType value. Every bind
     * sets the holder's entity, restores gesture state and refills the data, passing the cursor
     * row index count-1-position.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ChatMsgEntity entity = (ChatMsgEntity) getItem(position);
        if (entity == null) {
            convertView = mInflater.inflate(R.layout.chatting_item_msg_text_right,
                    null);
            return convertView;
        }
        final ViewHolder viewHolder;
        int type = 0;
        boolean isSendFromMyself = false;
        if (convertView == null) {
            type = entity.getMsgType(mContext);// get msg type, right or left
            isSendFromMyself = (type == IMsgViewType.IMVT_COM_MSG) ? true : false;

            if (isSendFromMyself) {
                convertView = mInflater.inflate(R.layout.chatting_item_msg_text_right,
                        null);
            } else {
                convertView = mInflater.inflate(R.layout.chatting_item_msg_text_left,
                        null);
            }

            viewHolder = new ViewHolder();
            viewHolder.isSendFromMyself = isSendFromMyself;
            initViewHolder(convertView, isSendFromMyself, viewHolder, position,
                    entity.getAttType(), entity);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.mEntity = entity;
        // Runs before fillDataToViewHolder so the name block choice is made before names are
        // filled; the selection it sets is overwritten there from mFocusIndex.
        setGestureSignWhenRefash(viewHolder, position, entity);
        fillDataToViewHolder(entity, viewHolder, convertView.getContext(), getCount() - (position + 1), parent);

        // for time calculation(open conversation)
        if(position == getCount()-1&&!isChatListFinished){
            isChatListFinished=!isChatListFinished;
            PerformanceLogUtils.pEnd(entity.getUiMessage().subject, "Open Conversation end");
        }

        return convertView;
    }

    /**
     * Restores per-entity UI state on a recycled view: the user-info flag picks which name block
     * shows (true means expanded), the long-click flag sets selection, and when the holder has an
     * arrow the attachment-expanded flag is copied into mAttachmentListExpandable, which
     * fillDataToViewHolder then reads. A position not in mColl is left untouched.
     */
    private void setGestureSignWhenRefash(ViewHolder viewHolder, int position,
            ChatMsgEntity entity) {
        if (mColl.containsKey(position)) {
            if (!entity.getGestureSign().isUserInfoCollaps()) {
                viewHolder.llCollapseUserInfo.setVisibility(View.VISIBLE);
                viewHolder.llExpandedUserInfo.setVisibility(View.GONE);
            } else {
                viewHolder.llCollapseUserInfo.setVisibility(View.GONE);
                viewHolder.llExpandedUserInfo.setVisibility(View.VISIBLE);
            }
            viewHolder.content.setSelected(entity.getGestureSign().isLongClick());
            if (viewHolder.mAttachmentHolder.mUpDown != null) {
                if (!entity.getGestureSign().isMattCllaps()) {
                    mAttachmentListExpandable.remove(entity.getId());
                } else if (!mAttachmentListExpandable.contains(entity.getId())) {
                    mAttachmentListExpandable.add(Long.valueOf(entity.getId()));
                }
            }

        }
    }

    /**
     * Fills one row. position arrives as the cursor row index and curIndex turns it back into the
     * list position: with 5 rows, list position 1 arrives as 3 and curIndex is 5-1-3 = 1. curIndex
     * is the row identity used for the name-block tags, focus, the long-click callback and the
     * content view's id.
     */
    private void fillDataToViewHolder(final ChatMsgEntity entity, final ViewHolder viewHolder, Context context,
            final int position, ViewGroup parent) {
        long startTime = System.nanoTime();
        // Starred
        if (entity.getUiMessage().starred) {
            viewHolder.ItemStarred.setVisibility(View.VISIBLE);
        } else {
            viewHolder.ItemStarred.setVisibility(View.GONE);
        }
        // Read
        if (!entity.getUiMessage().read) {
            viewHolder.ItemRead.setVisibility(View.VISIBLE);
        } else {
            viewHolder.ItemRead.setVisibility(View.GONE);
        }

        // Own messages always build with true; for others it follows the entity's view type, which
        // getItem starts at false.
        boolean viewType = entity.getViewType() || entity.isFromMe();
        viewHolder.content.build(viewType);
        /*
         * add listeners for click and longclick
         */
        viewHolder.content.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mClickListener.onViewClick(viewHolder.content.getId());
            }
        });
        final int curIndex = (getCursor().getCount() - 1 - position);
        // Overwrites the position tags set in initViewHolder, since a recycled view now shows
        // another row; the toggle listener looks up mColl by these tags.
        viewHolder.llCollapseUserInfo.setTag(curIndex);
        viewHolder.llExpandedUserInfo.setTag(curIndex);
        viewHolder.content.setSelected(mFocusIndex == curIndex);
        // When long clicks are enabled, stores two rectangles before calling the fragment: the
        // row's visible part in screen coordinates, and the same left, top and right with the
        // bottom taken from the full layout height. A row whose visible part spans 100 to 300 but
        // whose height is 400 gets a second rectangle ending at 500. Returns false when disabled
        // so the event isn't consumed.
        viewHolder.content.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (!mEnableLongClick) {
                    return false;
                }
                Rect rt = new Rect();
                viewHolder.mListViewItemLayout.getGlobalVisibleRect(rt);
                setSelectItemOnGloableVisibleRt(rt);

                // get the convertview's real geometry
                Rect rt1 = new Rect();
                rt1.left = rt.left;
                rt1.top = rt.top;
                rt1.right = rt.right;
                rt1.bottom = rt.top + viewHolder.mListViewItemLayout.getHeight();
                setSelectItemOnRealRt(rt1);
                mClickListener.onViewLongClick(v, curIndex);
                return true;
            }
        });

        // update bottom bar's menu state
        if (viewHolder.content.isSelected()) {
            MoreMenuItemClick moreMenuItemClick = new MoreMenuItemClick(viewHolder, entity);
            mClickListener.updateMoreOptions(curIndex, entity, moreMenuItemClick);
        }

        // Date
        viewHolder.tvSendTime.setText(entity.getDateShort(mContext));
        // parent.getWidth() is 0 before the list is laid out; setNamesAfterFirstTruncated then
        // reuses the entity's stored line instead of measuring.
        setNamesAfterFirstTruncated(viewHolder, entity, parent.getWidth());
        viewHolder.icon.setImageBitmap(entity.getIcon(mContext));

        // The expanded block is only filled while it shows; the toggle listener fills it when the
        // user opens it.
        if (viewHolder.llExpandedUserInfo.getVisibility() == View.VISIBLE) {
            setNamesExpand(viewHolder, entity);
        }

        // Unloaded bodies show a progress bar in place of the content. Loaded ones show either a
        // plain snippet, when content.isRead() is true, or the full HTML.
        if (entity.getFlagLoaded()) {
            viewHolder.content.setVisibility(View.VISIBLE);
            viewHolder.dowdloadProgressBar.setVisibility(View.GONE);
            // show digest text for unread item
            if (viewHolder.content.isRead()) {
                String body = entity.getUiMessage().snippet;
                // The snippet is trimmed, prefixed with the forward marker for forwarded subjects,
                // and given the no-content text when nothing else remains; a forward with an empty
                // snippet thus shows the marker followed by the no-content text.
                body = (TextUtils.isEmpty(body) ? "" : body.trim());
                if (ChatViewUtil.isFWDEmailFromSubject(entity.getUiMessage().subject)) {
                    // add prefix only
                    body = ChatViewUtil.getStringForwardEmailInBody() + body;
                }

                EllipsizeText text = (EllipsizeText) viewHolder.content.getEmailContentView();
                if (body.equals(ChatViewUtil.getStringForwardEmailInBody()) || TextUtils.isEmpty(body)) {
                    StringBuilder sb = new StringBuilder(body);
                    sb.append(ChatViewUtil.getStringNoContent());
                    body = sb.toString();
                    text.setGravity(Gravity.LEFT);
                } else {
                    text.setGravity(Gravity.LEFT);
                }

                text.setText(ChatViewUtil.colorEmailBody(mContext, body));
            } else {
                String bodyHtml = entity.getBodyHtml();
                bodyHtml = (bodyHtml == null ? "" : bodyHtml);

                // The content's id holds the list position it last rendered, set just below, so
                // rebinding the same row doesn't reload the HTML while a view recycled from
                // another row always does.
                if (viewHolder.content.getId() != curIndex) { // set only when the content is show for another one.
                    viewHolder.content.setText(bodyHtml);
                }
            }

            viewHolder.content.setId(curIndex); // remember which item the content shows
        } else {
            viewHolder.content.setVisibility(View.GONE);
            viewHolder.dowdloadProgressBar.setVisibility(View.VISIBLE);
        }

        /** Show or hide ATT bar on demand **/
        if (entity.getAttType() == IAttViewType.IMVT_MORE_ATT) {
            viewHolder.mAttachmentHolder.mUpDown.setVisibility(View.VISIBLE);
            if (mAttachmentListExpandable.contains(entity.getId())) {
                viewHolder.mAttachmentHolder.mAttachmentBarListOriginInvisible.setVisibility(
                        View.VISIBLE);
                viewHolder.mAttachmentHolder.mUpDown.setTag(R.drawable.more_atts_up);
                viewHolder.mAttachmentHolder.mUpDown.setImageResource(R.drawable.more_atts_up);
                // The count is the hidden list's children, the bars placed after the first one.
                viewHolder.mAttachmentHolder.
                mMoreAttIndicator.setText(String.format(mContext.getResources()
                        .getString(R.string.hide_atts_remaining),
                        viewHolder.mAttachmentHolder.mAttachmentBarListOriginInvisible
                        .getChildCount()));
                viewHolder.mAttachmentHolder.mAttachmentBarListOriginInvisible.requestLayout();
                viewHolder.mAttachmentHolder.mAttachmentBarListOriginInvisible.invalidate();
            } else {
                viewHolder.mAttachmentHolder.mAttachmentBarListOriginInvisible.setVisibility(
                        View.GONE);
                viewHolder.mAttachmentHolder.mUpDown.setTag(R.drawable.more_atts_down);
                viewHolder.mAttachmentHolder.mUpDown.setImageResource(R.drawable.more_atts_down);
                viewHolder.mAttachmentHolder.mMoreAttIndicator.setText(String
                        .format(mContext.getResources()
                                .getString(R.string.more_atts_remaining),
                                viewHolder.mAttachmentHolder.mAttachmentBarListOriginInvisible
                                        .getChildCount()));
                viewHolder.mAttachmentHolder.mAttachmentBarListOriginInvisible.requestLayout();
                viewHolder.mAttachmentHolder.mAttachmentBarListOriginInvisible.invalidate();
            }
        } else {
            viewHolder.mAttachmentHolder.mUpDown.setVisibility(View.GONE);
        }

        // Off Wi-Fi, unread mails with unloaded inline images get a button to download them on demand
        viewHolder.tvDownloadImg.setVisibility(View.GONE);
        if (!entity.getUiMessage().read 
                && mNetworkType != ConnectivityManager.TYPE_WIFI 
                && AttachmentUtils.hasUnloadedInlineImage(entity.getUiMessage().bodyHtml)
                && !entity.isDownloadInline()) {
           // CIDs are extracted once per bind and captured by the click listener. Tapping marks
           // the entity so the button stays hidden on later binds, then starts
           // AttachmentDownloadService once per CID with the message id as a string; each
           // iteration maps the same message id to this row's WebView, so inlineMap holds one
           // entry per message.
           long start_inlines = System.nanoTime();
           final ArrayList<String> inlines = Utilities.getAllCids(entity.getUiMessage().bodyHtml);
           long end_inlines = System.nanoTime();
           LogUtils.d("ddd", "id = "+entity.getUiMessage().id+", get inlines of one email from bodyhtml time = : " + (end_inlines - start_inlines) / 1000, new Object[]{});
           viewHolder.tvDownloadImg.setVisibility(View.VISIBLE);
           viewHolder.tvDownloadImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    entity.setDownloadInline(true);
                    viewHolder.tvDownloadImg.setVisibility(View.GONE);
                    if(inlines == null || inlines.isEmpty()) {
                        LogUtils.w(TAG, "no inline picture!");
                        return;
                    }
                    KingsoftAgent.onEvent("T43");
                    for (String cid : inlines) {
                        inlineMap.put(entity.getUiMessage().getId(), viewHolder.content.getWebview());
                        Intent intent = new Intent(mContext, AttachmentDownloadService.class);
                        intent.putExtra("messageKey", String.valueOf(entity.getUiMessage().getId()));
                        intent.putExtra("contentId", cid);
                        mContext.startService(intent);
                    }
                }
            });
        }

        // Hidden here; renderBarAttachments shows it again when at least two bars exist and any is
        // not saved.
        viewHolder.mAttachmentHolder.mDownloadAll.setVisibility(View.GONE);
        // The bar list's tag holds the hash of the attachment URI last rendered into it, or -1
        // before any render. A different hash means the recycled view belonged to another message,
        // and a loaded message not yet in mMessagesLoaded gets one rebuild after its body arrives;
        // either case scraps the old bars and destroys the old loader before rendering.
        Integer lastMsgId = (Integer) viewHolder.mAttachmentHolder.mAttachmentBarList.getTag();
        int oldId = lastMsgId != null ? lastMsgId : -1;
        if (entity.getUiMessage().attachmentListUri != null) {
            if (oldId != entity.getUiMessage().attachmentListUri.hashCode()
                    || (!mMessagesLoaded.contains(entity.getId()) && entity.getFlagLoaded())) {
                LogUtils.d(TAG, "Destroy views now!");
                destroyAttachment(oldId, entity.getUiMessage(),
                        viewHolder.mAttachmentHolder.mAttachmentBarList,
                        viewHolder.mAttachmentHolder.mAttachmentBarListOriginInvisible);
            }

            // Renders synchronously from the entity's attachments first; initAttachment then
            // starts or reattaches the loader, whose result renders into the same holder again.
            renderAttachments(entity.getAttachments(), entity.getUiMessage(), viewHolder.mAttachmentHolder,
                    true);

            initAttachment(entity.getUiMessage(), viewHolder.mAttachmentHolder);
        } else {
            LogUtils.w(TAG, entity.getId() + ": find attachments but there is nothing indeed.");
            postRender(viewHolder.mAttachmentHolder, IAttViewType.IMVT_NO_ATT);
        }

        // Recorded after the rebuild check above so the first loaded bind still triggers it, while
        // later binds of the same id don't.
        if (entity.getFlagLoaded() && !mMessagesLoaded.contains(entity.getId())) {
            mMessagesLoaded.add(Long.valueOf(entity.getId()));
        }

        long endTime = System.nanoTime();
        LogUtils.d("ddd", "id = "+entity.getUiMessage().id+", fill Data To one ViewHolder time = : " + (endTime - startTime) / 1000, new Object[]{});
    }

    /**
     * Uses the Activity's LoaderManager with the URI hash as loader id. initLoader reuses an
     * existing loader with that id and attaches these callbacks, delivering any data it already
     * has right away, so each bind points the loader at the current holder and message. A context
     * that isn't an Activity only logs.
     */
    private void initAttachment(final Message uiMessage, final AttachmentHolder attHolder) {
        /** Load the attachment list and render it into the attachment bar **/
        if (uiMessage.attachmentListUri != null) {
            if (mContext instanceof Activity) {
                final LoaderManager lm = ((Activity) mContext).getLoaderManager();
                lm.initLoader(uiMessage.attachmentListUri.hashCode(), null,
                        new LoaderManager.LoaderCallbacks<Cursor>() {
                            @Override
                            public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
                                return new AttachmentLoader(mContext,
                                        uiMessage.attachmentListUri);
                            }

                            @Override
                            public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
                                // The id check and cursor type check make sure only this message's
                                // attachment cursor is rendered into this holder.
                                if (loader.getId() == uiMessage.attachmentListUri.hashCode() && data instanceof AttachmentLoader.AttachmentCursor) {
                                    AttachmentLoader.AttachmentCursor mAttachmentsCursor =
                                            (AttachmentLoader.AttachmentCursor) data;
                                    if (mAttachmentsCursor != null && !mAttachmentsCursor.isClosed()) {
                                        int i = -1;

                                        List<Attachment> atts = Lists.newArrayList();
                                        // Rows are read from index 0 until moveToPosition fails,
                                        // so an empty cursor produces an empty list and
                                        // renderAttachments hides the bar.
                                        while (mAttachmentsCursor.moveToPosition(++i)) {
                                            atts.add(mAttachmentsCursor.get());
                                        }

                                        renderAttachments(atts, uiMessage, attHolder, true);
                                    }
                                }
                            }

                            @Override
                            public void onLoaderReset(Loader<Cursor> loader) {

                            }
                        });
            } else {
                LogUtils.w(TAG, "invalid context!");
            }
        } else {
            LogUtils.w(TAG, "find some attachments in header-fetching phase, but there is nothing indeed.");
            postRender(attHolder, IAttViewType.IMVT_NO_ATT);
        }
    }

    /**
     * Falls back to the message's own attachments when none are given. Inline parts (those with a
     * content id) and filtered ones are left out of the bar, yet all parts, inline included, are
     * written back into attachmentsJson. The bar list is tagged with the URI hash that
     * fillDataToViewHolder compares on the next bind. No attachments or no URI hides the whole
     * bar.
     */
    private void renderAttachments(List<Attachment> attachments, Message uiMessage, AttachmentHolder attHolder,
            boolean loaderResult) {
        List<Attachment> atts;

        if (attachments != null) {
            atts = attachments;
        } else {
            atts = uiMessage.getAttachments();
        }

        if (atts != null && !atts.isEmpty() && uiMessage.attachmentListUri != null) {
            int maxSize = atts.size();
            List<Attachment> barAttachments = new ArrayList<Attachment>(maxSize);

            // Only non-inline attachments that are not filtered out show up in the
            // attachment bar
            for (Attachment attachment : atts) {
                if (attachment.contentId == null && !AttachmentFilter.isFilterOut(attachment)) {
                    barAttachments.add(attachment);
                }
            }

            if (uiMessage.attachmentListUri != null) {
                attHolder.mAttachmentBarList.setTag(uiMessage.attachmentListUri
                        .hashCode());
            }

            uiMessage.attachmentsJson = Attachment.toJSONArray(atts);
            renderBarAttachments(attHolder, uiMessage, barAttachments, loaderResult);
        } else {
            LogUtils.w(TAG, "you lie to me, there is no attachment at all, hide all widgets");
            postRender(attHolder, IAttViewType.IMVT_NO_ATT);
        }
    }


    /**
     * count is the 1-based number of the bar being placed; the first goes to the always-visible
     * list and every later one to the hidden list. With 3 attachments, one shows and two wait
     * behind the drop-down.
     */
    public boolean shouldAttsBarListCollapse(int count) {
        return count > 1;
    }
    /**
     * Reuses a bar already tagged with the attachment's identifier URI in either list, else a
     * scrap view, else a new inflation; only new bars are placed, so a reused bar stays in its
     * list. The context must be an Activity for initialize. States are tallied while rendering:
     * download-all shows for two or more bars with any not saved, and reads stop-all when at least
     * one is downloading, text the download-all listener reads back. postRender then picks the
     * mode.
     */
    private void renderBarAttachments(AttachmentHolder attHolder, Message uiMessage, final List<Attachment> attachments, boolean loaderResult) {
        int attBarCount = 0;

        boolean allAttachmentsSaved = true;
        int downloadingAttachments = 0;
        for (final Attachment attachment : attachments) {
            attBarCount++;

            // Render
            final Uri id = attachment.getIdentifierUri();
            MessageAttachmentBar barAttachmentView = (MessageAttachmentBar) attHolder.mAttachmentBarList
                    .findViewWithTag(id);
            if (barAttachmentView == null) {
                barAttachmentView = (MessageAttachmentBar) attHolder.mAttachmentBarListOriginInvisible
                        .findViewWithTag(id);
            }

            if (barAttachmentView == null) {
                // try to find an ScrapView
                long inflatStart = System.nanoTime();
                if (mScrapViews.isEmpty()) {
                    barAttachmentView = (MessageAttachmentBar) MessageAttachmentBar.inflate(
                            mInflater, attHolder.mAttachmentBarList);
                    LogUtils.d(TAG, "inflat: " + (System.nanoTime() - inflatStart) / 1000);
                } else {
                    barAttachmentView = (MessageAttachmentBar) mScrapViews.poll();
                    LogUtils.d(TAG, "cached: " + (System.nanoTime() - inflatStart) / 1000);
                }
                barAttachmentView.setTag(id);
                barAttachmentView.initialize(((Activity) mContext).getFragmentManager());

                if (shouldAttsBarListCollapse(attBarCount)) {
                    attHolder.mAttachmentBarListOriginInvisible.addView(barAttachmentView);
                } else {
                    attHolder.mAttachmentBarList.addView(barAttachmentView);
                }
            }

            long renderStart = System.nanoTime();
            barAttachmentView.render(attachment, uiMessage.accountUri, loaderResult);
            LogUtils.d(TAG, "render: " + (System.nanoTime() - renderStart) / 1000);

            if (attachment.state != Attachment.STATE_SAVED) {
                allAttachmentsSaved = false;
            }
            if (attachment.state == Attachment.STATE_DOWNLOADING) {
                downloadingAttachments++;
            }
        }

        // Whether to show the "download all" option
        if (allAttachmentsSaved == false && attBarCount > 1) {
            attHolder.mDownloadAll.setVisibility(View.VISIBLE);
        } else {
            attHolder.mDownloadAll.setVisibility(View.GONE);
        }
        // Text: "Stop All" vs. "Download All"
        if (downloadingAttachments >= 1) {
            attHolder.mDownloadAll.setText(R.string.attachment_stop_all);
        } else {
            attHolder.mDownloadAll.setText(R.string.attachment_download_all);
        }

        // Make sure to hide, not just collapse:
        if (attBarCount == 0) {
            postRender(attHolder, IAttViewType.IMVT_NO_ATT);
        } else if (attBarCount <= 1) {
            postRender(attHolder, IAttViewType.IMVT_1_ATT);
        } else if (attBarCount > 1) {
            postRender(attHolder, IAttViewType.IMVT_MORE_ATT);
            String text = null;
            // The indicator counts bars after the first: 4 bars show 3, worded as hide or more
            // depending on whether the message is expanded.
            if (mAttachmentListExpandable.contains(Long.valueOf(uiMessage.id))) {
                text = String.format(mContext.getResources().getString(R.string.hide_atts_remaining), (attBarCount - 1));
            } else {
                text = String.format(mContext.getResources().getString(R.string.more_atts_remaining), (attBarCount - 1));
            }

            attHolder.mMoreAttIndicator.setText(text);
        }
    }

    /**
     * Applies a mode's visibilities to the bar's title, list, drop-down, divider, indicator and
     * arrow. The hidden list itself isn't touched here; fillDataToViewHolder and the drop-down
     * toggle control it. Unknown modes only log.
     */
    private void postRender(AttachmentHolder attHolder, int attachmentType) {
        switch (attachmentType) {
            case IAttViewType.IMVT_NO_ATT:
                attHolder.mAttachmentBarTitle.setVisibility(View.GONE);
                attHolder.mAttachmentBarList.setVisibility(View.GONE);
                attHolder.mMoreAttsDropDownLayout.setVisibility(View.GONE);
                attHolder.mBottomDivider.setVisibility(View.GONE);
                attHolder.mUpDown.setVisibility(View.GONE);
                break;
            case IAttViewType.IMVT_1_ATT:
                attHolder.mAttachmentBarTitle.setVisibility(View.VISIBLE);
                attHolder.mAttachmentBarList.setVisibility(View.VISIBLE);
                attHolder.mMoreAttsDropDownLayout.setVisibility(View.GONE);
                attHolder.mMoreAttIndicator.setVisibility(View.GONE);
                attHolder.mBottomDivider.setVisibility(View.GONE);
                attHolder.mUpDown.setVisibility(View.GONE);
                break;
            case IAttViewType.IMVT_MORE_ATT:
                attHolder.mAttachmentBarTitle.setVisibility(View.VISIBLE);
                attHolder.mAttachmentBarList.setVisibility(View.VISIBLE);
                attHolder.mMoreAttsDropDownLayout.setVisibility(View.VISIBLE);
                attHolder.mMoreAttIndicator.setVisibility(View.VISIBLE);
                attHolder.mBottomDivider.setVisibility(View.VISIBLE);
                attHolder.mUpDown.setVisibility(View.VISIBLE);
                break;
            default:
                LogUtils.w(TAG, "unknown attachment type");
                break;
        }
    }

    /**
     * Children are queued in mScrapViews before removeAllViews; removing them leaves each without
     * a parent, which addView in renderBarAttachments requires. The loader under the old id is
     * destroyed so callbacks tied to an earlier holder and message stop rendering here.
     */
    private void destroyAttachment(int oldId, Message uiMessage, LinearLayout visibleAtts,
                                   LinearLayout invisibleAtts) {
        for (int i = 0; i < visibleAtts.getChildCount(); i++) {
            View v = visibleAtts.getChildAt(i);
            mScrapViews.offer(v);
        }
        for (int i = 0; i < invisibleAtts.getChildCount(); i++) {
            View v = invisibleAtts.getChildAt(i);
            mScrapViews.offer(v);
        }
        visibleAtts.removeAllViews();
        invisibleAtts.removeAllViews();

        if (uiMessage.attachmentListUri != null) {
            if (mContext instanceof Activity) {
                final LoaderManager lm = ((Activity) mContext).getLoaderManager();
                lm.destroyLoader(oldId);
            } else {
                LogUtils.w(TAG, "invalid context!");
            }
        }
    }

    /**
     * Binds the holder's views and the listeners that live as long as the view does. The user-info
     * tags are set to the creating position here and overwritten on every bind in
     * fillDataToViewHolder. The drop-down and download-all listeners act on the entity bound to
     * the holder (mEntity, set on every bind in getView).
     */
    private void initViewHolder(View convertView, boolean isSendFromMyself, final ViewHolder viewHolder,
            int position, int attType, final ChatMsgEntity entity) {
        long startTime = System.nanoTime();
        viewHolder.mListViewItemLayout = (LinearLayout) convertView.findViewById(R.id.ll_all);
        viewHolder.tvNames = (TextView) convertView.findViewById(R.id.tv_names);
        viewHolder.tvSendTime = (TextView) convertView.findViewById(R.id.tv_sendtime);
        viewHolder.mMsgItemExpandRecipient = (ImageView) convertView
                .findViewById(R.id.chat_msg_itemexpand_recipient);
        viewHolder.ItemRead = (ImageView) convertView.findViewById(R.id.chat_msg_item_read);
        viewHolder.ItemStarred = (ImageView) convertView.findViewById(R.id.chat_msg_item_star);
        viewHolder.llCollapseUserInfo = (LinearLayout) convertView.findViewById(R.id.chat_msg_item_userinfo);
        viewHolder.llExpandedUserInfo = (LinearLayout) convertView
                .findViewById(R.id.chat_msg_item_expanded_userinfo);
        viewHolder.tvDetailsFromName = (TextView) convertView.findViewById(R.id.tv_expanded_from_name);
        viewHolder.tvDetailsToNames = (TextView) convertView.findViewById(R.id.tv_expanded_to_names);
        viewHolder.tvDetailsCcNames = (TextView) convertView.findViewById(R.id.tv_expanded_cc_names);

        // position tags let the toggle listener find the entity
        viewHolder.llCollapseUserInfo.setTag(position);
        viewHolder.llExpandedUserInfo.setTag(position);
        viewHolder.llCollapseUserInfo.setOnClickListener(mToggleUserInfoListener);
        viewHolder.llExpandedUserInfo.setOnClickListener(mToggleUserInfoListener);

        viewHolder.infoBackground = (LinearLayout) convertView.findViewById(R.id.chat_info_background);
        viewHolder.dowdloadProgressBar = (ProgressBar) convertView
                .findViewById(R.id.downloading_content_progress);
        viewHolder.tvDownloadImg = (TextView) convertView.findViewById(R.id.download_image);
        viewHolder.content = (ChatEmailContentView) convertView.findViewById(R.id.chat_content);
        viewHolder.content.setAccount(mAccount);
        viewHolder.icon = (ImageView) convertView.findViewById(R.id.iv_userhead);

        // Attachment bar
        viewHolder.mAttachmentHolder = new AttachmentHolder();
        viewHolder.mAttachmentHolder.mAttachmentBarTitle = convertView.findViewById(R.id.att_title);
        viewHolder.mAttachmentHolder.mMoreAttIndicator = (TextView) convertView
                .findViewById(R.id.att_eml_more_atts);
        viewHolder.mAttachmentHolder.mBottomDivider = convertView.findViewById(R.id.attachment_bottom_divider);
        viewHolder.mAttachmentHolder.mDownloadAll = (TextView) convertView
                .findViewById(R.id.download_all_attachments);
        viewHolder.mAttachmentHolder.mAttachmentBarList = (LinearLayout) convertView
                .findViewById(R.id.attachment_bar_list);
        viewHolder.mAttachmentHolder.mAttachmentBarListOriginInvisible = (LinearLayout) convertView
                .findViewById(R.id.attachment_bar_list_origin_invisible);
        viewHolder.mAttachmentHolder.mMoreAttsDropDownLayout = (RelativeLayout) convertView
                .findViewById(R.id.att_eml_more_atts_layout);
        viewHolder.mAttachmentHolder.mUpDown = (ImageView) convertView.findViewById(R.id.more_atts_updown_arrow);

        // expand or collapse the extra attachments
        viewHolder.mAttachmentHolder.mMoreAttsDropDownLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AttachmentHolder attHolder = viewHolder.mAttachmentHolder;
                ChatMsgEntity current = viewHolder.mEntity;
                toggleAttachmentBarListVisibility(attHolder.mAttachmentBarListOriginInvisible, current);
                if (attHolder.mUpDown.getTag() != null
                        && ((Integer) attHolder.mUpDown.getTag()).intValue() != R.drawable.more_atts_down) {
                    attHolder.mUpDown.setTag(R.drawable.more_atts_down);
                    attHolder.mUpDown.setImageResource(R.drawable.more_atts_down);
                    attHolder.mMoreAttIndicator.setText(String.format(mContext.getResources()
                            .getString(R.string.more_atts_remaining),
                            attHolder.mAttachmentBarListOriginInvisible.getChildCount()));
                    current.getGestureSign().setMattCllaps(false);
                    KingsoftAgent.onEvent("T41");
                } else {
                    attHolder.mUpDown.setTag(R.drawable.more_atts_up);
                    attHolder.mUpDown.setImageResource(R.drawable.more_atts_up);
                    attHolder.mMoreAttIndicator.setText(String.format(mContext.getResources()
                            .getString(R.string.hide_atts_remaining),
                            attHolder.mAttachmentBarListOriginInvisible.getChildCount()));
                    current.getGestureSign().setMattCllaps(true);
                    KingsoftAgent.onEvent("T42");
                }
            }
        });

        // The button reacts only when the feature switch is on; whether it cancels or downloads
        // comes from its current text, set by renderBarAttachments, and it acts on the holder's
        // current entity.
        if (AttachmentOffOn.isAttDownloadViaOneKeyEnable) {
            viewHolder.mAttachmentHolder.mDownloadAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String stop = mContext.getResources().getString(R.string.attachment_stop_all);
                    if (viewHolder.mAttachmentHolder.mDownloadAll.getText().toString().equals(stop)) {
                        AttachmentUtilities.cancelAttachmentsByMsgId(mContext, viewHolder.mEntity.getId());
                    } else {
                        AttachmentUtilities.downloadAttachmentsByMsgId(mContext, viewHolder.mEntity.getId());
                    }
                }
            });
        }

        long endTime = System.nanoTime();
        LogUtils.d("ddd", "id = " + entity.getUiMessage().id + ", init viewholder time = : "
                + (endTime - startTime) / 1000, new Object[]{});
    }

    /**
     * Shows the hidden list if it was gone and hides it otherwise, then records the id in
     * mAttachmentListExpandable when now visible or drops it when hidden, so the state survives
     * recycling.
     */
    public void toggleAttachmentBarListVisibility(LinearLayout invisibleAtts, ChatMsgEntity entity) {
        invisibleAtts.setVisibility(invisibleAtts.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        if (invisibleAtts.getVisibility() == View.VISIBLE) {
            mAttachmentListExpandable.add(Long.valueOf(entity.getId()));
        } else {
            mAttachmentListExpandable.remove(Long.valueOf(entity.getId()));
        }
    }

    /**
     * Builds the collapsed line as sender, to label, to-names and, with cc, a semicolon, cc label
     * and cc-names, measured against a width derived from the screen and resource dimensions. When
     * the full line is too wide, it adds to-names and then cc-names while they fit within
     * availableSpace, appending the etc suffix when any were left out. The expand icon hides only
     * when everything fit, and the to and cc labels are bolded.
     */
    public void setNamesMaybeTruncated(ViewHolder vh, ChatMsgEntity entity) {
        long startTime = System.nanoTime();
        TextView collapsedTv = vh.tvNames;
        View v = (View) collapsedTv.getParent();
        ImageView expandImageView = (ImageView) v.findViewById(R.id.chat_msg_itemexpand_recipient);

        String space = " ";
        String sendTo = space + mContext.getResources().getString(R.string.to) + space;
        String ccTo = space + mContext.getResources().getString(R.string.cc) + space;
        String semicolon = ";";

        String from = entity.getName(mContext);
        String to = entity.getToName(mContext);
        if (to.length() == 0) {
            to = mAccount.getSenderName();
        }
        String cc = entity.getCcName(mContext);

        StringBuilder toShow = new StringBuilder();
        if (!vh.isSendFromMyself) {
            toShow.append(from);
        }
        int indexSendTo = toShow.length();
        toShow.append(sendTo);
        toShow.append(to);

        boolean hasCc = cc.length() != 0;
        int indexCcTo = 0;
        if (hasCc) {
            toShow.append(semicolon);
            indexCcTo = toShow.length();
            toShow.append(ccTo);
            toShow.append(cc);
        }

        boolean isToAllShown = false;
        boolean isCcAllShown = false;
        boolean isCcPartShow = false;

        Paint paint = collapsedTv.getPaint();
        // Overwrites the field that calFromMaxWidth reads; here it is the bare icon width, without
        // the margins setNamesAfterFirstTruncated adds.
        expandImageWidth = measureImageViewWidth(expandImageView);
        int width = getStringWidth(toShow.toString(), paint);

        Resources res = mContext.getResources();
        int screenWidth = res.getDisplayMetrics().widthPixels;
        int headWidth = res.getDimensionPixelSize(R.dimen.chat_user_head_size);
        int marginToBorder = res.getDimensionPixelSize(R.dimen.chat_user_head_margin_to_border);
        int marginToUserinfo = res.getDimensionPixelSize(R.dimen.chat_user_head_margin_to_userinfo);
        int paddingOfListView = res.getDimensionPixelSize(R.dimen.chat_view_padding_left_right);
        // Example: screen 720, head 48, margins 12 and 8, list padding 16 per side gives
        // parentWidth 720-48-12-8-32 = 620.
        int parentWidth = screenWidth - headWidth - marginToBorder - marginToUserinfo - (paddingOfListView * 2);
        int availMaxWidth = parentWidth - expandImageWidth;

        if (width > availMaxWidth) {
            int readMarkWidth = measureImageViewWidth((ImageView) v.findViewById(R.id.chat_msg_item_read));
            int starMarkWidth = measureImageViewWidth((ImageView) v.findViewById(R.id.chat_msg_item_star));

            int receiversCnt = entity.getReceiversCount();
            StringBuilder etcEnd = new StringBuilder();
            if (receiversCnt > 1) {
                etcEnd.append(mContext.getResources().getString(R.string.chat_item_msg_user_etc));
                etcEnd.append(receiversCnt);
                etcEnd.append(mContext.getResources().getString(R.string.chat_item_msg_people_unit));
            }
            int etcWidth = getStringWidth(etcEnd.toString(), paint);
            // Room left after the read and star marks, the expand icon and the suffix: with
            // parentWidth 620, marks of 20 and 20, an icon of 30 and a suffix of 80, names get 470
            // pixels.
            int availableSpace = parentWidth - readMarkWidth - starMarkWidth - expandImageWidth - etcWidth;

            // add as many "to" names as fit
            StringBuilder temp = new StringBuilder();
            if (!vh.isSendFromMyself) {
                temp.append(from);
            }
            temp.append(sendTo);
            String[] toArr = entity.getToNamesArray(mContext);
            // With no to-names the account's sender name stands in, the same fallback used for the
            // full line above.
            if (toArr.length == 0) {
                toArr = new String[1];
                toArr[0] = mAccount.getSenderName();
            }
            temp.append(toArr[0]);
            int tempWidth = getStringWidth(temp.toString(), paint);
            boolean enough = false;
            if (toArr.length > 1) {
                // Stops at the first name that doesn't fit, so later shorter names aren't tried;
                // enough then means something was left out.
                for (int i = 1; i < toArr.length && !enough; i++) {
                    int iWidth = getStringWidth(ChatMsgEntity.SEPARATOR + toArr[i], paint);
                    if (iWidth + tempWidth < availableSpace) {
                        temp.append(ChatMsgEntity.SEPARATOR);
                        temp.append(toArr[i]);
                        tempWidth += iWidth;
                    } else {
                        enough = true;
                    }
                }
            }
            if (!enough) {
                isToAllShown = true;
            }

            // then as many "cc" names as fit
            if (!enough && hasCc) {
                StringBuilder nextString = new StringBuilder();
                nextString.append(semicolon);
                nextString.append(ccTo);
                String[] ccArr = entity.getCcNamesArray(mContext);
                nextString.append(ccArr[0]);
                int nextStringWidth = getStringWidth(nextString.toString(), paint);
                if (tempWidth + nextStringWidth < availableSpace) {
                    temp.append(nextString);
                    tempWidth += nextStringWidth;
                    isCcPartShow = true;
                } else {
                    enough = true;
                }
                if (ccArr.length > 1) {
                    for (int i = 1; i < ccArr.length && !enough; i++) {
                        int iWidth = getStringWidth(ChatMsgEntity.SEPARATOR + ccArr[i], paint);
                        if (iWidth + tempWidth < availableSpace) {
                            temp.append(ChatMsgEntity.SEPARATOR);
                            temp.append(ccArr[i]);
                            tempWidth += iWidth;
                        } else {
                            enough = true;
                        }
                    }
                }
                if (!enough) {
                    isCcAllShown = true;
                }
            }

            // The shortened line replaces the full one only when a name was dropped; otherwise the
            // full line is kept.
            if (!isToAllShown || (hasCc && !isCcAllShown)) {
                toShow = temp.append(etcEnd);
            }

            if ((isToAllShown && !hasCc) || isCcAllShown) {
                expandImageView.setVisibility(View.GONE);
            } else {
                expandImageView.setVisibility(View.VISIBLE);
            }
        } else {
            isCcAllShown = true;
            expandImageView.setVisibility(View.GONE);
        }

        // indexSendTo is the length before the label, so the span covers exactly the to label; the
        // cc label is bolded only when at least part of the cc block is shown.
        SpannableStringBuilder style = new SpannableStringBuilder(toShow);
        style.setSpan(new StyleSpan(Typeface.BOLD), indexSendTo, indexSendTo + sendTo.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (hasCc && (isCcPartShow || isCcAllShown)) {
            style.setSpan(new StyleSpan(Typeface.BOLD), indexCcTo, indexCcTo + ccTo.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        collapsedTv.setText(style);

        long endTime = System.nanoTime();
        LogUtils.d("ddd", "id = " + entity.getUiMessage().id + ", setNamesMaybeTruncated time = : "
                + (endTime - startTime) / 1000, new Object[]{});
    }

    /**
     * Views of one row, looked up once in initViewHolder and kept in the view's tag.
     * isSendFromMyself is fixed when the row is created and decides the layout side and whether
     * the sender name is shown. Implements IMenuItemState so MoreMenuItemClick can switch the star
     * and unread icons.
     */
    static class ViewHolder implements IMenuItemState{
        public boolean isExpandedInfoInited = false;
        public LinearLayout mListViewItemLayout;
        public TextView tvNames;
        public ImageView mMsgItemExpandRecipient;
        public ImageView ItemRead;
        public ImageView ItemStarred;
        public TextView tvSendTime;
        public LinearLayout llCollapseUserInfo;
        public LinearLayout llExpandedUserInfo;
        public ImageView ivHideUserInfo;
        public TextView tvDetailsFromName;
        public TextView tvDetailsToNames;
        public TextView tvDetailsCcNames;
        public TextView tvDetailsBccNames;
        public LinearLayout infoBackground;
        public ProgressBar dowdloadProgressBar;
        public TextView tvDownloadImg;
        public ChatEmailContentView content;
        public ImageView icon;
        public boolean isSendFromMyself = false;
        public boolean isQuoteShow = false;
        public AttachmentHolder mAttachmentHolder;
        /**
         * Entity currently bound to this row.
         */
        public ChatMsgEntity mEntity;

        @Override
        public void setReadItemVisible(int visibility) {
            ItemRead.setVisibility(visibility);
        }

        @Override
        public void setStarItemVisible(int visibility) {
            ItemStarred.setVisibility(visibility);
        }
    }
    /**
     * Attachment bar widgets of one row: mAttachmentBarList holds the first bar and
     * mAttachmentBarListOriginInvisible the rest, shown only when expanded; mUpDown's tag stores
     * its current arrow drawable id and mDownloadAll's text doubles as its state.
     */
    static class AttachmentHolder{
        View mAttachmentBarTitle;
        RelativeLayout mMoreAttsDropDownLayout;
        LinearLayout mAttachmentBarList;
        TextView mMoreAttIndicator;
        View mBottomDivider;
        TextView mDownloadAll;
        ImageView mUpDown;
        LinearLayout mAttachmentBarListOriginInvisible;
    }

    /**
     * UNSPECIFIED specs let the view report its own desired width regardless of layout, so this
     * works before the list is laid out; the view stays measured with these specs afterwards.
     */
    private int measureImageViewWidth(ImageView iv) {
        // Measure width for Image View and set a proper width for it
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        iv.measure(w, h);
        int measuredWidth = iv.getMeasuredWidth();
        return measuredWidth;
    }

    /**
     * Takes a list position; rows compare it with their curIndex, so it takes effect on the next
     * bind.
     */
    public void setFocusIndex(int focus) {
        mFocusIndex = focus;
    }

    public int getFocusIndex() {
        return mFocusIndex;
    }

    /**
     * Clears and nulls mColl and the expanded-attachment list; getItem, setGestureSignWhenRefash
     * and the toggle listener dereference these, so this must come after the list stops binding.
     */
    public final void destroy() {
        mColl.clear();
        mColl = null;
        mAttachmentListExpandable.clear();
        mAttachmentListExpandable = null;
    }

    /**
     * When disabled, the long-click listener returns false without storing rectangles or calling
     * the fragment.
     */
    public void enableLongClick(boolean enable) {
        mEnableLongClick = enable;
    }

    /**
     * Resource dimensions and strings for the name-line layout, read once and created lazily by
     * setNamesAfterFirstTruncated or calFromMaxWidth; the screen width is the value at creation
     * time.
     */
    private class NamesInfo {
        int mItemExpandRecipientMarginLeft;
        int mItemExpandRecipientMarginRight;
        int mScreenWidth;
        int mUserHeadSpaceTakerWidth;
        int mViewItemPaddingLeft;
        int mViewItemPaddingRigth;
        int mViewItemPaddingLeftRight;
        int mMsgItemStarMarginLeft;
        int mMsgItemStarMarginRigth;
        String mTo;
        String mItemMsgUserEtc;
        String mItemMsgPeopleUnit;


        public NamesInfo(Context context) {
            init(context);
        }

        private void init(Context context) {
            Resources res = context.getResources();
            mItemExpandRecipientMarginLeft = res
                    .getDimensionPixelSize(R.dimen.chat_msg_itemexpand_recipient_margin_left);
            mItemExpandRecipientMarginRight = res
                    .getDimensionPixelSize(R.dimen.chat_msg_itemexpand_recipient_margin_right);
            mScreenWidth = res.getDisplayMetrics().widthPixels;
            mUserHeadSpaceTakerWidth = res
                    .getDimensionPixelSize(R.dimen.chat_user_head_space_taker_width);
            mViewItemPaddingLeft = res
                    .getDimensionPixelSize(R.dimen.chat_view_item_padding_left);
            mViewItemPaddingRigth = res
                    .getDimensionPixelSize(R.dimen.chat_view_item_padding_right);
            mViewItemPaddingLeftRight = res
                    .getDimensionPixelSize(R.dimen.chat_view_padding_left_right);
            mMsgItemStarMarginLeft = res
                    .getDimensionPixelSize(R.dimen.chat_msg_item_star_margin_left);
            mMsgItemStarMarginRigth = res
                    .getDimensionPixelSize(R.dimen.chat_msg_item_star_margin_right);
            mTo = res.getString(R.string.to);
            mItemMsgUserEtc = res.getString(R.string.chat_item_msg_user_etc);
            mItemMsgPeopleUnit = res.getString(R.string.chat_item_msg_people_unit);
        }

    }

    public Map<Long, WebView> getInlineMap() {
        return inlineMap;
    }

    /**
     * Callbacks the hosting fragment implements. onViewClick receives the list position stored as
     * the content view's id, onViewLongClick the row's list position after the selection
     * rectangles are stored, and updateMoreOptions the focused row's position, entity and menu
     * handler.
     */
    public interface ChatFragmentOperation {
        public void updateReplyInputBoxHint(ChatMsgEntity entity);
        public void onViewLongClick(View v, int position);
        public void onViewClick(int viewID);
        public void updateMoreOptions(int position, ChatMsgEntity entity,
                QuickReplyBottomBar.OnOptionItemClickLisener listener);
    }

    /**
     * Bottom-bar handler for one focused row that only syncs icons: option 4 shows the star icon
     * when the message is starred, option 5 shows the unread marker when the message isn't read,
     * and other options do nothing here.
     */
    public class MoreMenuItemClick implements QuickReplyBottomBar.OnOptionItemClickLisener {
        private ViewHolder mViewHolder;
        private ChatMsgEntity mChatMsgEntity;

        public MoreMenuItemClick(ViewHolder viewHolder, ChatMsgEntity chatMsgEntity) {
            this.mViewHolder = viewHolder;
            this.mChatMsgEntity = chatMsgEntity;
        }

        @Override
        public void onItemClick(int position) {
            int visible = View.VISIBLE;
            switch (position) {
            case 4: // star option
                visible = (mChatMsgEntity.getUiMessage().starred) ? View.VISIBLE : View.GONE;
                mViewHolder.setStarItemVisible(visible);
                break;
            case 5: // read option
                visible = (mChatMsgEntity.getUiMessage().read) ? View.GONE : View.VISIBLE;
                mViewHolder.setReadItemVisible(visible);
                break;
            default:
                break;
            }
        }
    }

    public static interface IMenuItemState {
        public void setReadItemVisible(int visibility);

        public void setStarItemVisible(int visibility);
    }

    /**
     * Shared by both name blocks of every row. A click on the visible collapsed block expands only
     * when the expand icon shows, meaning names were cut: the expanded block is filled from mColl
     * by the clicked view's position tag, the collapsed block hidden and the flag set true. A
     * click on the expanded block collapses it and clears the flag. The from field's width cap is
     * recomputed before expanding.
     */
    private View.OnClickListener mToggleUserInfoListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            boolean isUserInfoCollapsed = v.getId() == R.id.chat_msg_item_userinfo
                    && v.getVisibility() == View.VISIBLE;
            if (isUserInfoCollapsed) {
                View parent = (View) v.getParent();
                TextView fromTextView = (TextView) parent.findViewById(R.id.tv_expanded_from_name);
                fromTextView.setMaxWidth(calFromMaxWidth()); // recalculate ellipsize width

                ImageView expandBtn = (ImageView) v.findViewById(R.id.chat_msg_itemexpand_recipient);
                if (expandBtn.getVisibility() == View.VISIBLE) {
                    View expandedViewRoot = parent.findViewById(R.id.chat_msg_item_expanded_userinfo);
                    expandedViewRoot.setVisibility(View.VISIBLE);

                    Integer pos = (Integer) v.getTag();
                    ChatMsgEntity entity = mColl.get(pos);

                    setNamesExpand(expandedViewRoot, entity);
                    v.setVisibility(View.GONE);
                    setIsUserInfoCollaps((Integer) v.getTag(), true);
                }
            } else {
                v.setVisibility(View.GONE);
                View parent = (View) v.getParent();
                View collapesedViewRoot = parent.findViewById(R.id.chat_msg_item_userinfo);
                collapesedViewRoot.setVisibility(View.VISIBLE);

                setIsUserInfoCollaps((Integer) v.getTag(), false);
            }
        }
    };

    /**
     * Builds the collapsed "from / to" line, truncating names to the available width.
     *
     * @param vh
     *            the item's ViewHolder
     * @param entity
     *            the item's ChatMsgEntity
     * @param width
     *            width of the list view; when not positive the cached line is reused
     */
    private void setNamesAfterFirstTruncated(ViewHolder vh, ChatMsgEntity entity,
            int width) {
        // With a width, the line is built and stored on the entity with its needExpend flag;
        // without one, the stored line and flag are reused. Either way the text shown comes from
        // getCollapseUserInfo, so a zero-width bind shows whatever an earlier measured bind
        // stored.
        TextView collapsedTv = vh.tvNames;
        if (width > 0) {

            if (mNamesInfo == null) {
                mNamesInfo = new NamesInfo(mContext);
            }

            ImageView expandImageView = vh.mMsgItemExpandRecipient;
            ImageView starImageView = vh.ItemStarred;

            int maxContentLengthFromName = 5;
            int maxContentLengthToName = 60;
            String space = " ";
            String colon = ":";
            // to word from string.xml
            String sendTo = space + mNamesInfo.mTo + colon + space;
            String comma = ",";
            String ellipsis = "...";
            Paint paint = collapsedTv.getPaint();

            // Icon width plus both margins, kept in the field so calFromMaxWidth uses the same
            // value.
            expandImageWidth = measureImageViewWidth(expandImageView)
                    + mNamesInfo.mItemExpandRecipientMarginLeft
                    + mNamesInfo.mItemExpandRecipientMarginRight;

            int screenWidth = width;
            int headWidth = mNamesInfo.mUserHeadSpaceTakerWidth;
            int paddingLeft = mNamesInfo.mViewItemPaddingLeft;
            int paddingRight = mNamesInfo.mViewItemPaddingRigth;
            int paddingOfListView = mNamesInfo.mViewItemPaddingLeftRight;
            // Example: list width 720, head space 60, item paddings 10 and 10, list padding 16 per
            // side gives 720-60-10-10-32 = 608; with a 32-pixel expand icon and a 28-pixel star,
            // availMaxWidth is 548 and the expanded sender cap is 548+28 = 576, the same
            // parentWidth minus icon that calFromMaxWidth computes from the screen width.
            int parentWidth = screenWidth - headWidth - paddingLeft - paddingRight - (paddingOfListView * 2);

            int starImageWidth = mNamesInfo.mMsgItemStarMarginLeft
                    + mNamesInfo.mMsgItemStarMarginRigth
                    + measureImageViewWidth(starImageView);

            int availMaxWidth = parentWidth - expandImageWidth - starImageWidth;
            vh.tvDetailsFromName.setMaxWidth(availMaxWidth + starImageWidth);

            int ellipsisWidth = getStringWidth(ellipsis, paint);

            String from = entity.getName(mContext);
            String to = entity.getToName(mContext);
            String cc = entity.getCcName(mContext);
            // Names after the label: to and cc joined by a comma, whichever exists alone, or the
            // account's sender name when both are empty.
            String toCcNames = "";
            if (to.length() == 0) {
                if (cc.length() == 0) {
                    toCcNames = mAccount.getSenderName();
                } else {
                    toCcNames = cc;
                }
            } else {
                if (cc.length() == 0) {
                    toCcNames = to;
                } else {
                    toCcNames = to + comma + cc;
                }
            }

            boolean showExpandImageBtn = false;

            StringBuilder toShow = new StringBuilder();

            int indexFrom = 0;
            int lenFrom = 0;
            int indexTo = 0;
            int lenTo = 0;

            // the sender name takes at most 40% of the available width
            int limitWidth = (int) (availMaxWidth * 0.4 - ellipsisWidth);
            if (!vh.isSendFromMyself) {
                int pos = 0;
                if (getStringWidth(from, paint) > limitWidth) {
                    if (from.length() > maxContentLengthFromName) {
                        pos = maxContentLengthFromName;
                    } else {
                        pos = from.length();
                    }

                    while (getStringWidth(from.substring(0, pos), paint) > limitWidth) {
                        pos--;
                    }

                    toShow.append(from.substring(0, pos)).append(ellipsis);
                    // lenFrom counts the kept characters plus the ellipsis, so the bold span
                    // starting at 0 covers exactly the shown sender part.
                    lenFrom = pos + ellipsis.length();
                    showExpandImageBtn = true;
                } else {
                    toShow.append(from);
                    lenFrom = from.length();
                }
            }

            // indexTo marks where the names start, just after the label, so the second bold span
            // covers the names and any suffix but not the label.
            toShow.append(sendTo);
            indexTo = toShow.length();

            int receiversCnt = entity.getReceiversCount();
            StringBuilder etcEnd = new StringBuilder();

            // The etc suffix is built here but only appended when the names get cut.
            if (receiversCnt > 1) {
                etcEnd.append(mNamesInfo.mItemMsgUserEtc);
                etcEnd.append(receiversCnt);
                etcEnd.append(mNamesInfo.mItemMsgPeopleUnit);
            }

            String nameToShow = toCcNames;
            int curW = getStringWidth(toShow.toString(), paint);
            int w = getStringWidth(nameToShow, paint);
            if (vh.isSendFromMyself) {

            }

            // Limit for the whole line: availMaxWidth less the ellipsis, the suffix and a 5-pixel
            // gap. Names past it start from at most 60 characters and shrink one character at a
            // time until they fit within the limit minus the part already built.
            int gap = 5;
            int limit = availMaxWidth - ellipsisWidth
                    - getStringWidth(etcEnd.toString(), paint)
                    - gap;

            if (curW + w > limit) {
                int maxNameWidth = limit - curW;
                int pos = 0;

                if (nameToShow.length() > maxContentLengthToName) {
                    pos = maxContentLengthToName;
                } else {
                    pos = nameToShow.length();
                }

                while (getStringWidth(nameToShow.substring(0, pos), paint) > maxNameWidth) {
                    pos--;
                }

                toShow.append(nameToShow.substring(0, pos)).append(ellipsis);
                lenTo += ellipsis.length() + pos;

                if (receiversCnt > 1) {
                    toShow.append(etcEnd);
                    lenTo += etcEnd.length();
                }

                showExpandImageBtn = true;
            } else {
                toShow.append(nameToShow);
                lenTo += nameToShow.length();
            }

            // needExpend is kept on the entity so a later bind without a width can restore the
            // icon.
            if (showExpandImageBtn) {
                expandImageView.setVisibility(View.VISIBLE);
                entity.setNeedExpend(true);
            } else {
                expandImageView.setVisibility(View.GONE);
                entity.setNeedExpend(false);
            }

            SpannableStringBuilder style = new SpannableStringBuilder(toShow);
            if (lenFrom > 0) {
                style.setSpan(new StyleSpan(Typeface.BOLD),
                        indexFrom, indexFrom + lenFrom,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            style.setSpan(new StyleSpan(Typeface.BOLD),
                    indexTo, indexTo + lenTo, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            entity.setCollapseUserInfo(style);

        } else {
            // no width yet: reuse the line built before and estimate the width from the screen
            vh.tvDetailsFromName.setMaxWidth(calFromMaxWidth());
            if (entity.isNeedExpend()) {
                vh.mMsgItemExpandRecipient.setVisibility(View.VISIBLE);
            } else {
                vh.mMsgItemExpandRecipient.setVisibility(View.GONE);
            }
        }

        collapsedTv.setText(entity.getCollapseUserInfo());
    }

    /**
     * Shared by the two name-line builders and calFromMaxWidth; 0 until one of the builders runs.
     */
    private int expandImageWidth;

    // Return the string width by px unit
    private int getStringWidth(String toShow, Paint paint) {
        // Uses the tight bounds of the drawn glyphs, which leave out leading and trailing spaces,
        // so a label such as the spaced to label measures narrower than its advance width. null or
        // empty gives 0.
        if (toShow != null && toShow.length() > 0) {
            Rect rect = new Rect();
            paint.getTextBounds(toShow, 0, toShow.length(), rect);
            return rect.width();
        } else {
            return 0;
        }
    }

    /**
     * Fills the expanded block using the holder's side flag: own messages get a single space as
     * sender, to falls back to the account's sender name, and a to or cc row with empty text hides
     * its parent.
     */
    private void setNamesExpand(ViewHolder vh, ChatMsgEntity entity) {
        TextView tView;
        // From
        String from = entity.getName(mContext);
        tView = vh.tvDetailsFromName;
        if (!vh.isSendFromMyself) {
            tView.setText(from);
        } else {
            tView.setText(" ");
        }

        // To
        tView = vh.tvDetailsToNames;
        String to = entity.getToName(mContext).trim();
        if (to.length() == 0) {
            to = mAccount.getSenderName();
        }
        if (to.length() != 0) {
            tView.setText(to);
            View v = (View) tView.getParent();
            v.setVisibility(View.VISIBLE);
        } else {
            View v = (View) tView.getParent();
            v.setVisibility(View.GONE);
        }

        // Cc
        tView = vh.tvDetailsCcNames;
        String cc = entity.getCcName(mContext).trim();
        if (cc.length() != 0) {
            tView.setText(cc);
            View v = (View) tView.getParent();
            v.setVisibility(View.VISIBLE);
        } else {
            View v = (View) tView.getParent();
            v.setVisibility(View.GONE);
        }
    }

    /**
     * Same filling for a block found under rootView, used by the toggle listener; the side comes
     * from entity.isFromMe() since no holder is at hand.
     */
    private void setNamesExpand(View rootView, ChatMsgEntity entity) {
        TextView tView;
        // From
        String from = entity.getName(mContext);
        tView = (TextView) rootView.findViewById(R.id.tv_expanded_from_name);
        if (!entity.isFromMe()) {
            tView.setText(from);
        } else {
            tView.setText(" ");
        }

        // To
        tView = (TextView) rootView.findViewById(R.id.tv_expanded_to_names);
        String to = entity.getToName(mContext).trim();
        if (to.length() == 0) {
            to = mAccount.getSenderName();
        }
        if (to.length() != 0) {
            tView.setText(to);
            View v = (View) tView.getParent();
            v.setVisibility(View.VISIBLE);
        } else {
            View v = (View) tView.getParent();
            v.setVisibility(View.GONE);
        }

        // Cc
        tView = (TextView) rootView.findViewById(R.id.tv_expanded_cc_names);
        String cc = entity.getCcName(mContext).trim();
        if (cc.length() != 0) {
            tView.setText(cc);
            View v = (View) tView.getParent();
            v.setVisibility(View.VISIBLE);
        } else {
            View v = (View) tView.getParent();
            v.setVisibility(View.GONE);
        }
    }

    public boolean isChatListFinished() {
        return isChatListFinished;
    }

    public void setChatListFinished(boolean isFinished) {
        this.isChatListFinished = isFinished;
    }

    /**
     * Screen width minus head space, item paddings and both list paddings, less the last stored
     * expandImageWidth; matches the width-based cap in setNamesAfterFirstTruncated without needing
     * the list's measured width.
     */
    private int calFromMaxWidth() {
        if (mNamesInfo == null) {
            mNamesInfo = new NamesInfo(mContext);
        }
        int screenWidth = mContext.getResources().getDisplayMetrics().widthPixels;
        int headWidth = mNamesInfo.mUserHeadSpaceTakerWidth;
        int paddingLeft = mNamesInfo.mViewItemPaddingLeft;
        int paddingRight = mNamesInfo.mViewItemPaddingRigth;
        int paddingOfListView = mNamesInfo.mViewItemPaddingLeftRight;
        int parentWidth = screenWidth - headWidth - paddingLeft - paddingRight - (paddingOfListView * 2);
        int availMaxWidth = parentWidth - expandImageWidth;
        return availMaxWidth;
    }
}
