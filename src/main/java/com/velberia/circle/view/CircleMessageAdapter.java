/*
 * Renders circle message rows from a cursor whose columns follow the message-vote projection, and
 * caps the row count until allCount is set. getView inflates a row or reuses a recycled one
 * through its ViewHolder tag, moves the cursor to the row, and hands it to fillData. fillData
 * rebuilds a CircleMessage and sets visibility by message type, then loads pictures, fills the
 * shared InteractionView and VoteView, and wires clicks that ask the CircleController for a new
 * display mode. Row count state (maxCount, mInitalCount) and the last bound user (mPlateAddress)
 * are kept on the adapter and shared across all rows.
 */
package com.velberia.circle.view;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.velberia.circle.CircleCommonUtils;
import com.velberia.circle.CircleEngine;
import com.velberia.circle.PictureShower;
import com.velberia.circle.db.CircleContent;
import com.velberia.circle.utils.CircleUtils;
import com.velberia.common.theme.ThemeUtils;
import com.velberia.email.R;
import com.velberia.email.statistics.KingsoftAgent;
import com.velberia.mail.photomanager.AdvertisementAddressLoader;
import com.velberia.mail.photomanager.LetterTileProvider;
import com.velberia.mail.utils.LogUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;

public class CircleMessageAdapter extends SimpleCursorAdapter {
    private final CircleController mController;

    /**
     * Passed to every row's InteractionView in fillData; it should be set through
     * setScrollListview before rows are drawn, or rows receive null.
     */
    private InteractionView.IScrollListview mScrollListview;
    /**
     * Passed to every row's InteractionView as its comment layout; set through setCommentLayout.
     */
    private NewCommentView mQuickReplay;

    private boolean mIsDetailFirstLoad = true;

    private static final int TYPE_COMMON = 0;
    private static final int INITAL_MAX_ITEMS = 10; // 初始化显示的最多条数
    public boolean mIsHomePage;
    private Context mContext;
    private String currentuser;

    private ImageLoader mImageLoader;
    /**
     * A non-null value hides the user photo and name on every row and makes rows whose type is not
     * 2, 4 or 11 count as news-plate rows.
     */
    private String mEmailAddress;
    private String mPlateAddress;
    private boolean isDetailMode;
    /**
     * When true, getCount returns the full cursor count and the cap below is bypassed.
     */
    public boolean allCount; // 显示全部条数

    /**
     * Row cap used by getCount; every assignment in this class keeps it at 10 or less.
     */
    private int maxCount = INITAL_MAX_ITEMS;
    private boolean mInitalCount = true;
    private int mType = 1;
    // for ksCloud image process
    public String mKsCloudImageParameter;
    public String mCommonKsCloudImageParameter;

    /**
     * Fixed pixel height for row pictures; picture widths are derived from it.
     */
    private int picHeight;
    private final String TAG = "CircleMessageAdapter";

    public CircleMessageAdapter(Context context, Cursor cursor, CircleController controller,
            String MailBoxAddress, boolean detailMode) {
        // The column mapping given here is not what renders rows: getView does all the binding,
        // which is why bindView is empty.
        super(context, R.layout.circle_message_item_layout, cursor,
                CircleContent.MessageVoteColumn.CONTENT_PROJECTION,
                CircleContent.MessageVoteColumn.ID_INDEX_PROJECTION, 0);
        mContext = context;
        mController = controller;
        currentuser = CircleCommonUtils.getCurrentUser();
        // Read once here, so this adapter keeps the controller's message type as it was at
        // construction.
        mType = controller.getMsgType();
        AdvertisementAddressLoader.ensureImageLoader(mContext);
        mImageLoader = ImageLoader.getInstance();
        mEmailAddress = MailBoxAddress;
        isDetailMode = detailMode;
        mKsCloudImageParameter = CircleUtils.getKsCloudImageParameter(context);
        mCommonKsCloudImageParameter = CircleCommonUtils.getCommonKsCloudImageParameter(context);
        picHeight = mContext.getResources()
                .getDimensionPixelSize(R.dimen.circle_message_picture_height);
    }

    /**
     * Left empty because getView binds rows itself through fillData instead of going through
     * newView and bindView.
     */
    @Override
    public void bindView(View view, Context context, Cursor cursor) {
    }

    /**
     * Example: with 25 rows, the first call sets maxCount to min(10, 25) = 10 and returns 10. With
     * 4 rows, it sets maxCount to 4 and returns 4. If the cursor later grows to 25, maxCount 4 is
     * below 10, so it is raised to min(10, 25) = 10 and 10 is returned.
     */
    @Override
    public int getCount() {
        int Count = super.getCount();
        if (Count == 0) {
            return 0;
        } else if (allCount) {
            return Count;
        }

        // Only the first call with a non-empty cursor clamps the initial cap down to the cursor
        // size.
        if (mInitalCount) {
            maxCount = (maxCount < Count ? maxCount : Count);
            mInitalCount = false;
        }

        // Raises the cap back toward 10 when an earlier, smaller cursor pulled it down.
        if (maxCount < INITAL_MAX_ITEMS) {
            maxCount = (INITAL_MAX_ITEMS < Count ? INITAL_MAX_ITEMS : Count);
        }

        return (maxCount < Count ? maxCount : Count);
    }

    /**
     * Shows the parts of a row for its type. Type 1 shows the item without the content text, types
     * 2, 4 and 11 show the item with content, and article types (5 to 9 and 100) show the news
     * card and header, or hide item, card and header in detail mode. Any other type leaves these
     * views as the recycled row had them.
     */
    private void switchViewMode(int type, ViewHolder holder) {
        // 互动
        holder.mInteractionView.setVisibility(View.VISIBLE);
        if (type == 1) { // 简单文本
            holder.msgItem.setVisibility(View.VISIBLE);
            holder.msgNews.setVisibility(View.GONE);
            holder.content.setVisibility(View.GONE);
        } else if (type == 4
                || type == 2
                || type == 11) {
            holder.msgItem.setVisibility(View.VISIBLE);
            holder.msgNews.setVisibility(View.GONE);
            holder.content.setVisibility(View.VISIBLE);
        } else if (isArticleOfOthers(type) || type == 100) {
            if (isDetailMode) {
                holder.msgItem.setVisibility(View.GONE);
                holder.msgNews.setVisibility(View.GONE);
                holder.msgHeader.setVisibility(View.GONE);
                if (mIsDetailFirstLoad) {
                    mIsDetailFirstLoad = false;
                }
            } else {
                holder.msgItem.setVisibility(View.GONE);
                holder.msgHeader.setVisibility(View.VISIBLE);
                holder.msgNews.setVisibility(View.VISIBLE);
            }

        }

    }

    // init holder view and findViewById once
    ViewHolder initViewHolder(ViewHolder holder, View view) {
        // Runs once per newly inflated row so the findViewById lookups are not repeated on every
        // bind; the praise flag starts false.
        holder.hasPraised = false;
        holder.msgItem = (LinearLayout) view.findViewById(R.id.msg_item);
        holder.msgNews = (LinearLayout) view.findViewById(R.id.msg_news);
        holder.msgHeader = (LinearLayout) view.findViewById(R.id.circle_item_header);

        holder.newsTitle = (TextView) view.findViewById(R.id.news_title);
        holder.newsThumb = (ImageView) view.findViewById(R.id.news_thumbnail);
        holder.newsAbstract = (TextView) view.findViewById(R.id.news_abstract);
        holder.userPhoto = (ImageView) view.findViewById(R.id.circle_message_item_userphoto);
        holder.userName = (TextView) view.findViewById(R.id.circle_message_item_username);
        holder.sendTime = (TextView) view.findViewById(R.id.circle_messgae_item_time);
        holder.underTimeDiv = view.findViewById(R.id.under_time_div);

        holder.content = (TextView) view.findViewById(R.id.circle_message_item_content);
        holder.viewStubVoteView = (ViewStub) view
                .findViewById(R.id.viewstub_circle_message_item_vote_voteview);
        holder.messagePhoto = (ImageView) view.findViewById(R.id.circle_message_item_picture);
        holder.mInteractionView = (InteractionView) view
                .findViewById(R.id.discovery_list_item_interaction);
        holder.adMargin = view.findViewById(R.id.ad_marging);
        return holder;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View itemView;
        ViewHolder holder;
        Cursor cursor = getCursor();
        // A null convertView means a new row, which is inflated and tagged with its holder. A
        // recycled row must already carry a ViewHolder tag, which holds because every row is
        // created here.
        if (convertView == null) {
            itemView = View.inflate(mContext, R.layout.circle_message_item_layout, null);
            holder = new ViewHolder();
            initViewHolder(holder, itemView);
            itemView.setTag(holder);
        } else {
            itemView = convertView;
            holder = (ViewHolder) itemView.getTag();
        }
        // fillData reads the cursor's current row, so the cursor has to be positioned first.
        cursor.moveToPosition(position);
        fillData(cursor, holder, mEmailAddress != null);
        return itemView;
    }

    private void fillData(Cursor cursor, ViewHolder holder, final boolean hide) {
        // A fresh message object per bind is captured by the click listeners below, so each
        // listener keeps this row's data after the cursor moves on.
        final CircleContent.CircleMessage message = new CircleContent.CircleMessage();
        message.restoreWithMessageVoteCursor(cursor);
        // Overwritten on every bind, so it holds the user of whichever row was bound last.
        mPlateAddress = message.mUserName;
        final long sendTime = message.mCreateTime;
        final String content = message.mContent;
        final String title = message.mTitle;
        final int flags = message.mFlags;
        final int type = message.mType;
        final String messagePhoto = message.mPictureUrl;
        // Example: with a mailbox address set, a type 1 row is a news-plate row, while a type 2
        // row is not. With no address, no row is.
        boolean isNewsPlate = (mEmailAddress != null && message.mType != 2
                && message.mType != 4 && message.mType != 11);

        switchViewMode(type, holder);
        // Clicking the header or name switches to DISPLAY_MODE_MINE for this message's user and
        // records an event id built from that user.
        View.OnClickListener userClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Bundle args = new Bundle();
                args.putString(CircleController.LOADER_ARG_EMAIL_ADDRESS,
                        message.mUserName);
                mController.TriggerNewMode(CircleController.DISPLAY_MODE_MINE, args);
                KingsoftAgent.onEventHappened(CircleUtils.createCircleEventId(mContext,
                        message.mUserName, 0));
            }

        };
        // 显示用户信息
        if (mType == 1 || mType == 11) {
            holder.userPhoto.setVisibility(hide ? View.GONE : View.VISIBLE);
            String showName = CircleEngine.getInstance().getContactName(currentuser,
                    message.mUserName, mContext);
            Bitmap bitmap = null;
            if (!hide) {
                if (!TextUtils.isEmpty(showName)) {
                    bitmap = LetterTileProvider.getContactIcon(mContext, showName,
                            message.mUserName,
                            currentuser, false);
                } else {// 用户无备注名时放置邮箱地址
                    bitmap = LetterTileProvider.getContactIcon(mContext, message.mUserName,
                            message.mUserName,
                            currentuser, false);
                }
                holder.userPhoto.setImageBitmap(bitmap);
                holder.msgHeader.setOnClickListener(userClickListener);
            }
            holder.userName.setText(showName);
        } else {
            holder.userPhoto.setVisibility(View.GONE);
            holder.userName.setText(message.mUserName);
        }
        // time
        if (isDetailMode) {
            holder.sendTime.setVisibility(View.GONE);
            holder.msgHeader.setVisibility(View.GONE);
        } else {
            if (isNewsPlate || "plate-one@circle.example".equals(mEmailAddress) || "plate-two@circle.example".equals(mEmailAddress)) {
                holder.sendTime.setVisibility(View.GONE);
                holder.underTimeDiv.setVisibility(View.GONE);
                holder.msgHeader.setVisibility(View.GONE);
            } else {
                holder.sendTime.setVisibility(View.VISIBLE);
                holder.msgHeader.setVisibility(View.VISIBLE);
                holder.adMargin.setVisibility(View.GONE);
                holder.underTimeDiv.setVisibility(View.VISIBLE);
                holder.sendTime.setText(CircleCommonUtils.getDateShort(mContext, sendTime));
            }
        }
        // Decided only by whether a mailbox address is set, independent of the header branches
        // above.
        if (mEmailAddress != null) {
            holder.userName.setVisibility(View.GONE);
        } else {
            holder.userName.setVisibility(View.VISIBLE);
        }
        // Recomputed on every bind so a recycled holder does not keep the previous row's vote
        // state.
        if (CircleUtils.getFlag(flags, 2)) { // voted
            holder.hasVoted = true;
        } else {
            holder.hasVoted = false;
        }
        // Bits from 4 upward become the vote item passed to the VoteView. For example, flags 52
        // (0x34) gives 52 >> 4 = 3.
        holder.myVoteItem = flags >> 4;
        holder.userName.setClickable(true);
        holder.userName.setOnClickListener(userClickListener);
        holder.userName.setBackgroundResource(ThemeUtils.getResIdFromAttr(mContext,
                R.attr.CircleTextviewClickBg));
        // content

        CharSequence msg = content;
        holder.content.setText(msg);
        // Auto-linking plus LinkMovementMethod makes URLs, emails, phone numbers and addresses in
        // the text clickable while the text stays selectable.
        holder.content.setAutoLinkMask(Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES
                | Linkify.PHONE_NUMBERS | Linkify.MAP_ADDRESSES);
        holder.content.setMovementMethod(LinkMovementMethod.getInstance());
        holder.content.setTextIsSelectable(true); // 文本选择
        // Copied to the row's interaction view only when true; it is never set back to false here.
        if (mIsHomePage) {
            holder.mInteractionView.mIsHomePage = true;
        }
        // News-plate rows initialize the interaction view with mode 1, all others with mode 0.
        if (isNewsPlate) {
            holder.mInteractionView.initData(message, 1);
        } else {
            holder.mInteractionView.initData(message, 0);
        }
        holder.mInteractionView.setScrollListview(mScrollListview);
        holder.mInteractionView.setCommentLayout(mQuickReplay);

        // news
        if (type != 2 && type != 4 && type != 11) {

            holder.msgNews.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putParcelable(CircleController.ARG_CIRCLE_MESSAGE, message);
                    mController.TriggerNewMode(CircleController.DISPLAY_MODE_ONE, bundle);
                }
            }); // setOnClickListener
            holder.newsTitle.setText(title);
            holder.newsAbstract.setText(content);
            // Type 9 shows a longer abstract of up to 10 lines with no thumbnail; other types show
            // 3 lines beside a thumbnail.
            if (type == 9) {
                holder.newsAbstract.setMaxLines(10);
                holder.newsThumb.setVisibility(View.GONE);
            } else {
                holder.newsThumb.setVisibility(View.VISIBLE);
                holder.newsAbstract.setMaxLines(3);
                if (!TextUtils.isEmpty(messagePhoto)) {
                    ImageLoader.getInstance().displayImage(messagePhoto, holder.newsThumb,
                            CircleCommonUtils.getPictureDisplayOption());
                } else {
                    // Cancelling the pending load keeps an earlier row's image from landing in
                    // this recycled thumbnail before it is cleared.
                    ImageLoader.getInstance().cancelDisplayTask(holder.newsThumb);
                    holder.newsThumb.setImageDrawable(null);
                }
            }

        }

        // messagePhoto
        if (type == 11
                || type == 4
                || type == 2) {
            if (!TextUtils.isEmpty(messagePhoto)) {
                holder.messagePhoto.setVisibility(View.VISIBLE);
                holder.messagePhoto.setScaleType(ImageView.ScaleType.FIT_XY);
                String photoMarkUrl = messagePhoto;
                // Local content: and file: URIs are used as is. Remote URLs get an
                // image-processing suffix, mKsCloudImageParameter for type 2 and
                // mCommonKsCloudImageParameter for the others.
                if (!(messagePhoto.startsWith("content:") || messagePhoto.startsWith("file:"))) {

                    photoMarkUrl = messagePhoto
                            + (type == 2 ? mKsCloudImageParameter
                                    : mCommonKsCloudImageParameter); // for
                                                                     // ksCloud
                                                                     // cut
                }

                // The view's tag remembers the last URL shown. Layout, image load and click
                // listener are redone only when the URL differs from the tag, so rebinding the
                // same picture leaves the view as it was.
                boolean needRecalculate = false;
                Object tag = holder.messagePhoto.getTag();
                if (tag != null) {
                    String tagUrl = (String) tag;
                    if (!tagUrl.equals(photoMarkUrl)) {
                        holder.messagePhoto.setTag(photoMarkUrl);
                        needRecalculate = true;
                    }
                } else {
                    holder.messagePhoto.setTag(photoMarkUrl);
                    needRecalculate = true;
                }
                if (needRecalculate) {

                    // Vote pictures fill the width; others are sized from the cached image's aspect ratio
                    if (type == 2) {
                        // Type 2 pictures always span the full width at picHeight, center-cropped.
                        LinearLayout.LayoutParams parps = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT, picHeight);
                        holder.messagePhoto.setLayoutParams(parps);
                        holder.messagePhoto.setScaleType(ImageView.ScaleType.CENTER_CROP);

                    } else {
                        // Only the cached file's header is decoded (inJustDecodeBounds), giving
                        // its size without loading pixels. Example: picHeight 300 and an 800x600
                        // image give 300*800/600 = 400, plus left and right padding of 8 each, for
                        // 416. With no usable cache file, dstWidth stays 0 and the width becomes
                        // WRAP_CONTENT.
                        File photoFile = ImageLoader.getInstance().getDiskCache().get(photoMarkUrl);
                        int dstWidth = 0;
                        if (photoFile != null && photoFile.exists() && photoFile.length() > 0) {

                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inJustDecodeBounds = true;
                            BitmapFactory.decodeFile(photoFile.getAbsolutePath(), options);
                            int photoHeight = options.outHeight;
                            int photoWidth = options.outWidth;
                            dstWidth = ((picHeight * photoWidth) / photoHeight)
                                    + holder.messagePhoto.getPaddingLeft()
                                    + holder.messagePhoto.getPaddingRight();
                        }

                        LinearLayout.LayoutParams parps = new LinearLayout.LayoutParams(
                                (dstWidth == 0 ? LinearLayout.LayoutParams.WRAP_CONTENT : dstWidth), picHeight);

                        holder.messagePhoto.setLayoutParams(parps);
                        holder.messagePhoto.setScaleType(ImageView.ScaleType.FIT_XY);
                        // Sets the right edge directly before the next layout pass; when dstWidth
                        // is 0 the right edge equals the left.
                        holder.messagePhoto.setRight(holder.messagePhoto.getLeft() + dstWidth);
                    }
                    // The listener only logs and, once loading completes, resets the scale type to
                    // match the branch chosen above: center crop for type 2, fit-to-bounds
                    // otherwise.
                    mImageLoader.displayImage(photoMarkUrl, holder.messagePhoto,
                            CircleCommonUtils.getPictureDisplayOption(),
                            new ImageLoadingListener() {

                                @Override
                                public void onLoadingStarted(String s, View view) {
                                    LogUtils.d(TAG, "onLoadingStarted s:%s  view:%s", s, view);
                                }

                                @Override
                                public void onLoadingFailed(String s, View view,
                                        FailReason failReason) {
                                    LogUtils.e(TAG, "onLoadingFailed s:%s reason:%s", s,
                                            String.valueOf(failReason.getType()));
                                }

                                @Override
                                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                                    if (view instanceof ImageView) {
                                        if (type == 2) {
                                            ((ImageView) view).setScaleType(ImageView.ScaleType.CENTER_CROP);
                                        } else {
                                            ((ImageView) view).setScaleType(ImageView.ScaleType.FIT_XY);
                                        }
                                    }
                                }

                                @Override
                                public void onLoadingCancelled(String s, View view) {
                                    LogUtils.d(TAG, "onLoadingCancelled s:%s  view:%s", s, view);
                                }
                            });

                    // The click opens PictureShower inside this app's package, with the unsuffixed
                    // URL as "uri" and the suffixed one as "thumbnail_uri".
                    final String thumbnailUri = photoMarkUrl;
                    holder.messagePhoto.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(mContext, PictureShower.class);
                            intent.setPackage(mContext.getPackageName());
                            intent.putExtra("uri", messagePhoto);
                            intent.putExtra("picture_type", 0);
                            intent.putExtra("thumbnail_uri", thumbnailUri);
                            mContext.startActivity(intent);
                        }
                    });
                }
            } else {
                holder.messagePhoto.setVisibility(View.GONE);
            }
        } else {
            holder.messagePhoto.setVisibility(View.GONE);
        } // end of messagePhoto

        // Type 2 inflates and fills the vote view. Types 1, 4 and 11 pass nodata 2, which returns
        // before inflating a stub; a holder that already has a VoteView from an earlier vote row
        // has it made visible and initialized with null data and nodata 2.
        if (type == 2) {
            initVoteView(holder, message, 0, holder.hasVoted, holder.myVoteItem);
        } else if (type == 4
                || type == 1
                || type == 11) {// 简单文本消息item去除VoteView
            // 防止回收,所以需要初始化 并且不显示
            initVoteView(holder, null, 2, false, holder.myVoteItem);
        } else {
            // Other types hide whichever of the inflated view or the still-uninflated stub the
            // holder has.
            if (holder.voteView != null) {
                holder.voteView.setVisibility(View.GONE);
            } else {
                holder.viewStubVoteView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 初始化 voteView 页面
     */
    public static void initVoteView(ViewHolder holder, CircleContent.CircleMessage msgInfo, int nodata,
            boolean hasVote, int myVoteItem) {
        // The stub is inflated at most once per holder and then set to null, so later calls go
        // straight to voteView. A nodata of 2 never triggers inflation.
        if (holder.viewStubVoteView != null && holder.voteView == null) {
            if (nodata == 2) {
                return;// 从不显示VoteView
            }
            holder.voteView = (VoteView) holder.viewStubVoteView.inflate();
            holder.viewStubVoteView = null;
        }
        holder.voteView.setVisibility(View.VISIBLE);
        holder.voteView.initData(msgInfo, nodata, hasVote, myVoteItem);
    }

    /**
     * Holds one row's views so fillData can rebind a recycled row without repeating lookups, along
     * with per-row vote state that fillData rewrites on every bind.
     */
    public static class ViewHolder {
        public LinearLayout msgItem; // message
        public LinearLayout msgNews; // news

        public TextView newsTitle;
        public ImageView newsThumb;
        public TextView newsAbstract;
        public ImageView userPhoto;
        public TextView userName;
        public TextView sendTime;

        public View underTimeDiv;

        public TextView content;
        public VoteView voteView;
        public ImageView messagePhoto;
        public InteractionView mInteractionView;

        public ViewStub viewStubVoteView;

        public LinearLayout msgHeader;
        public boolean hasPraised = false;
        public boolean hasVoted = false;
        /**
         * Starts at -1 but is overwritten from the flags on every bind.
         */
        public int myVoteItem = -1;
        public View adMargin;
    }

    public void setScrollListview(InteractionView.IScrollListview scroll) {
        mScrollListview = scroll;
    }

    public void setCommentLayout(NewCommentView CommentLayout) {
        this.mQuickReplay = CommentLayout;
    }

    /**
     * Article types 5, 6, 7, 8 and 9 get the news-card layout in switchViewMode.
     */
    private boolean isArticleOfOthers(int type) {
        return type == 5 ||
                type == 6 ||
                type == 9 ||
                type == 7 ||
                type == 8;
    }

    /**
     * A single view type puts all rows in one recycle pool, so any convertView passed to getView
     * carries a ViewHolder tag.
     */
    @Override
    public int getItemViewType(int position) {

        return TYPE_COMMON;
    }

}
