/*
 * Draws the praise, comment and share strip under one circle message and turns taps on it into
 * CircleEvents queued on CircleDataSync. initData binds a CircleMessage to the cached child views,
 * and fillCommentLayout rebuilds the comment list from the message's packed comment string. The
 * click listeners queue event types 402/403 (praise), 502 (comment) and 503 (delete comment), each
 * with this view as callback. onSyncFinish reloads the message from the database and posts it to
 * RefreshHandler, which runs initData again on the handler's thread. The comment and reply
 * listeners call mQuickReplay directly, so setCommentLayout has to be called before users can tap
 * them; setScrollListview is optional because its use is null-checked.
 */
package com.velberia.circle.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velberia.circle.CircleCommonUtils;
import com.velberia.circle.CircleEngine;
import com.velberia.circle.data.CircleDataSync;
import com.velberia.circle.data.CircleEvent;
import com.velberia.circle.data.CircleSyncCallback;
import com.velberia.circle.db.CircleContent;
import com.velberia.circle.db.CircleContent.CircleMessage;
import com.velberia.circle.utils.CircleUtils;
import com.velberia.common.theme.ThemeUtils;
import com.velberia.email.R;
import com.velberia.email.statistics.KingsoftAgent;
import com.velberia.emailcommon.utility.Utility;
import com.velberia.mail.compose.view.AnswerDialog;

import java.util.ArrayList;

/**
 * Of the CircleSyncCallback methods, only onSyncFinish does any work; status, progress and failure
 * callbacks are ignored.
 */
public class InteractionView extends LinearLayout implements CircleSyncCallback {
    private Drawable drawableUnPraised;
    private Drawable drawablePraised;
    private Drawable drawableDisablePraised;
    private Drawable drawableComment;
    private Drawable drawableDisableComment;

    /**
     * Scratch value shared by every fillCommentLayout call: the number of newest comments to show
     * for the message being filled. It starts at 3, is recomputed on each fill, and is then saved
     * per message in commentSize.
     */
    private int COMMENT_COUNNTS_LENGTH = 3;

    private ImageView praisedAnimationView;
    private ImageView commentsIcon;
    private TextView  praiseCountText;
    private TextView  shareText;
    private TextView  commentsCountText;
    private TextView  messageDate;
    private TextView  sendFailResend;

    private TextView  praiseContentText;
    private LinearLayout praiseLayout;
    private View praiseContentLayout;
    private View commentPraiseDivider;
    private View praiseCommentTopView;

    private LinearLayout commentsLayout;
    private LinearLayout shareLayout;
    private LinearLayout commentsContentLayout;

    private View commentTopDivider;
    private View sendFailView;

    private LayoutInflater mInflator;
    /**
     * Keyed by the message id cast to int, this holds how many comments were shown last time, so
     * rebinding the same message keeps its expansion from "load more" or a new reply.
     */
    private SparseArray<Integer> commentSize = new SparseArray<Integer>();
    /**
     * Set to true when the user opens the reply box for a message; the next fillCommentLayout for
     * that id reads it to show one extra comment and then resets it to false.
     */
    private SparseArray<Boolean> addCommentState = new SparseArray<Boolean>();

    private Context mContext;
    /**
     * Mirrors flag bit 1 of the bound message and is flipped locally on each praise tap, before
     * the server answers.
     */
    private boolean isPraised;

    private CircleContent.CircleMessage mCircleMessage;

    private static final int SYNC_SECCESS_AND_REFRESH_VIEW = 0;
    /**
     * A Handler built with no looper argument attaches to the constructing thread's looper, so
     * initData re-runs there rather than on the sync callback's thread.
     */
    private Handler mHandler = new RefreshHandler();

    /**
     * Set by the caller; when true the date is hidden whatever the interaction type.
     */
    public boolean mIsHomePage;

    /**
     * Marker inside one comment entry; when found past index 0, the text before it is taken as the
     * author address.
     */
    public static final String COMMENT_REPLY_SPLIT ="%RE%";
    /**
     * Milliseconds the praise-add event waits before it is queued, which leaves time for the
     * praise animation to start.
     */
    public static final int INIT_PRAISE_DELAY_TIME = 1000;
    public static final int INTERATION_TYPE_NORMAL = 0;
    public static final int INTERATION_TYPE_NEWS_PLATE = 1;
    private int mInteractionType = INTERATION_TYPE_NORMAL;

    private NewCommentView mQuickReplay;

    /**
     * Implemented by the host list so this view can scroll it to keep a tapped row above the soft
     * keyboard.
     */
    interface IScrollListview{
        public void listviewScrollBy(int distance);
    }

    private IScrollListview mScrollListview;

    private class RefreshHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case SYNC_SECCESS_AND_REFRESH_VIEW:
                // Replaces the bound message with the freshly reloaded copy so later clicks work
                // on current counts and flags.
                mCircleMessage = (CircleMessage) msg.obj;
                initData(mCircleMessage, mInteractionType);
                break;
            }
        }
    };

    public InteractionView(Context context) {
        super(context);
        initView(context);
    }

    public InteractionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public InteractionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        mContext = context;
        mInflator = LayoutInflater.from(context);
        // Inflated with a null root so the child's size comes only from the
        // MATCH_PARENT/WRAP_CONTENT params passed to addView below.
        View contentView = mInflator.inflate(
                R.layout.discovery_interaction_view_layout, null);
        praiseLayout = (LinearLayout)contentView.findViewById(R.id.circle_message_item_praise_layout);
        praiseCountText = (TextView)contentView
                .findViewById(R.id.circle_message_item_praise_text);
        shareText = (TextView)contentView
                .findViewById(R.id.circle_message_item_share);
        shareLayout = (LinearLayout)contentView
                .findViewById(R.id.circle_message_item_share_layout);
        commentsLayout = (LinearLayout)contentView
                .findViewById(R.id.circle_message_item_comments_layout);
        messageDate = (TextView)contentView
                .findViewById(R.id.circle_message_data);
        commentsIcon = (ImageView)contentView
                .findViewById(R.id.circle_message_item_comments_icon);
        commentsCountText = (TextView)contentView
                .findViewById(R.id.circle_message_item_comments_text);
        praisedAnimationView = (ImageView)contentView
                .findViewById(R.id.praise_icon);
        praiseContentLayout = contentView
                .findViewById(R.id.circle_message_item_has_praised_layout);
        praiseContentText = (TextView)contentView
                .findViewById(R.id.circle_message_item_praised);
        commentsContentLayout = (LinearLayout)contentView
                .findViewById(R.id.circle_message_item_comments_content_layout);
        commentPraiseDivider = contentView
                .findViewById(R.id.comment_praise_divider);
        praiseCommentTopView = contentView
                .findViewById(R.id.comment_comment_praise_top_view);
        commentTopDivider = contentView
                .findViewById(R.id.comment_praise_top_divider);
        sendFailView = contentView
                .findViewById(R.id.circle_send_fail);
        sendFailResend = (TextView)contentView
                .findViewById(R.id.circle_send_fail_resend);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        addView(contentView, lp);

        // Drawables are loaded once per view and reused on every initData call.
        initDrawables();
    }

    /**
     * Binds one message. Every view is reset on each call, both visible and hidden branches, so a
     * recycled row does not keep state from a previous message.
     */
    public void initData(final CircleContent.CircleMessage circleMessage, int type) {
        mInteractionType = type;
        mCircleMessage = circleMessage;
        // A server id of -1 is handled as a failed send: praise and comment counts are disabled
        // and the resend link is shown.
        if (circleMessage.mServerID == -1) {
            praiseLayout.setEnabled(false);
            commentsCountText.setEnabled(false);
            sendFailView.setVisibility(View.VISIBLE);
            sendFailResend.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            // Resend queues a TYPE_FAILED_SYNC_RESYNC event that carries only the author name, on
            // the untimely queue rather than the timely one.
            sendFailResend.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    KingsoftAgent.onEventHappened("WPSMAIL_CIRCLE_26");
                    CircleEvent circleEvent = new CircleEvent(CircleEvent.TYPE_FAILED_SYNC_RESYNC, circleMessage.mUserName, null, null, null, 0);
                    CircleDataSync sync = CircleDataSync.getInstance(mContext.getApplicationContext());
                    sync.put2UntimelyEventQueue(circleEvent);
                }
            });
        } else {
            sendFailView.setVisibility(View.GONE);
            praiseLayout.setEnabled(true);
            commentsCountText.setEnabled(true);
        }
        // CircleUtils.getFlag with index 1 on mFlags picks between the praised and unpraised
        // icons.
        isPraised = CircleUtils.getFlag(circleMessage.mFlags, 1);
        if (isPraised) {
            praisedAnimationView.setImageDrawable(drawablePraised);
        } else {
            praisedAnimationView.setImageDrawable(drawableUnPraised);
        }
        praiseCountText.setText(mContext.getString(
                R.string.praise_text, circleMessage.mPraiseCount));
        commentsCountText.setText(mContext.getString(
                R.string.comment_text, circleMessage.mCommentsCount));
        shareText.setText(mContext.getString(R.string.share_text,
                circleMessage.mShareCount));
        messageDate.setText(CircleCommonUtils.getDateShort(mContext,
                circleMessage.mCreateTime));

        // In news-plate mode the date is always shown, comments cannot be opened and the comment
        // icon is greyed, but praise stays clickable for sent messages.
        if (mInteractionType == INTERATION_TYPE_NEWS_PLATE) {
            messageDate.setVisibility(View.VISIBLE);
            commentsIcon.setImageDrawable(drawableDisableComment);
            commentsCountText.setTextColor(
                    ThemeUtils.getColorFromAttr(getContext(), R.attr.HintColor));
            praiseCountText.setTextColor(ThemeUtils.getColorFromAttr(
                    mContext, R.attr.ContentColor));
            praiseLayout.setEnabled(circleMessage.mServerID != -1);
            praiseLayout.setClickable(true);
            praiseLayout.setOnClickListener(getPraiseOnClickListener(circleMessage));
            commentsLayout.setEnabled(false);
            commentsLayout.setClickable(false);
        } else {
            // Outside news-plate mode, only message types 2 and 4 show the date.
            if(mCircleMessage.mType == 2 || mCircleMessage.mType == 4) {
                messageDate.setVisibility(View.VISIBLE);
            } else {
                messageDate.setVisibility(View.GONE);
            }
            commentsIcon.setImageDrawable(drawableComment);
            commentsCountText.setTextColor(
                    ThemeUtils.getColorFromAttr(mContext, R.attr.ContentColor));
            praiseCountText.setTextColor(ThemeUtils.getColorFromAttr(
                    mContext, R.attr.ContentColor));
            praiseLayout.setEnabled(circleMessage.mServerID != -1);
            praiseLayout.setClickable(true);
            commentsLayout.setEnabled(true);
            commentsLayout.setClickable(true);
            praiseLayout.setOnClickListener(getPraiseOnClickListener(circleMessage));
            commentsLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The row's screen position is read before the reply box and keyboard open,
                    // and is later used as the pre-keyboard top in scrollListToFitKeyboardHeight.
                    int[] loc = new int[2];
                    v.getLocationOnScreen(loc);
                    mQuickReplay.show();
                    mQuickReplay.setTextHint(mContext.getResources().getString(R.string.circle_comments_hint));
                    scrollListToFitKeyboardHeight(mQuickReplay, commentsCountText, loc[1]);
                    // Reply id "0" makes the sent comment a top-level comment instead of a reply
                    // to another comment.
                    mQuickReplay.setSendListener(getCommentSendListener(circleMessage, "0"));
                    // Lets the next comment rebuild for this message grow the shown list by one,
                    // so the user's new comment is visible.
                    addCommentState.put((int) circleMessage.mId, true);
                    KingsoftAgent.onEventHappened("WPSMAIL_CIRCLE_0F");
                }
            });
        }
        // Applied after both branches so it overrides the date visibility they set.
        if(mIsHomePage) {
            messageDate.setVisibility(View.GONE);
        }
        shareLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                CircleShareDialog dialog = new CircleShareDialog(mContext, InteractionView.this, circleMessage);
                // Set before show so the share dialog opens anchored to the bottom of the screen.
                dialog.getWindow().setGravity(Gravity.BOTTOM);
                dialog.show();
            }
        });
        // The praiser names appear only when at least one praise exists and the view is not in
        // news-plate mode.
        if (circleMessage.mPraiseCount > 0 && mInteractionType != INTERATION_TYPE_NEWS_PLATE) {
            praiseContentLayout.setVisibility(View.VISIBLE);
            commentTopDivider.setVisibility(View.VISIBLE);
            praiseContentText.setText(CircleUtils.getThreeAndMorePraisedSpanFromString
                    (circleMessage.mPraiseContent, mContext, circleMessage.mUserName));
            praiseContentText.setMovementMethod(new LinkTouchMovementMethod());
        } else {
            praiseContentLayout.setVisibility(View.GONE);
            commentTopDivider.setVisibility(View.GONE);
        }
        if (circleMessage.mCommentsCount > 0&& mInteractionType != INTERATION_TYPE_NEWS_PLATE) {
            commentsContentLayout.setVisibility(View.VISIBLE);
            praiseCommentTopView.setVisibility(View.VISIBLE);
            commentPraiseDivider.setVisibility(View.VISIBLE);
            // fillCommentLayout returns the same layout, refilled, whenever the comment string is
            // non-empty.
            commentsContentLayout =
                    fillCommentLayout(circleMessage.mCommentsContent, commentsContentLayout, circleMessage,false);
        } else {
            praiseCommentTopView.setVisibility(View.GONE);
            commentPraiseDivider.setVisibility(View.GONE);
            commentsContentLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The returned listener works optimistically: it changes mPraiseCount and isPraised at once
     * and queues the server event. The shown count and icon are redrawn only when onSyncFinish
     * leads to initData.
     */
    private View.OnClickListener getPraiseOnClickListener(CircleMessage circleMessage) {
        final CircleMessage finalCircleMessage = circleMessage;
        return new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both lookups search inside the clicked view, which is praiseLayout; if the count
                // text is not found the tap does nothing.
                TextView praiseTx = (TextView) v.
                        findViewById(R.id.circle_message_item_praise_text);
                ImageView icon = (ImageView) v.findViewById(R.id.praise_icon);
                if (praiseTx != null) {
                    // 增加或取消赞
                    KingsoftAgent.onEventHappened("WPSMAIL_CIRCLE_02");
                    // Removing a praise queues event 403 at once, keyed by the message's server
                    // id.
                    if (isPraised) {
                        finalCircleMessage.mPraiseCount--;
                        int eventType = 403;
                        String userName = CircleCommonUtils.getCurrentUser();
                        final CircleEvent event = new CircleEvent(eventType, userName, finalCircleMessage, null,
                                InteractionView.this, 0);
                        event.id = finalCircleMessage.mServerID;
                        CircleDataSync sync = CircleDataSync.getInstance(mContext.getApplicationContext());
                        sync.put2TimelyEventQueue(event);
                    } else {
                        finalCircleMessage.mPraiseCount++;
                        icon.setImageResource(R.drawable.praise);
                        // The praise drawable is cast to AnimationDrawable and started, so the
                        // resource must be an animation list.
                        AnimationDrawable animator = (AnimationDrawable) icon.getDrawable();
                        animator.start();
                        int eventType = 402;
                        String userName = CircleCommonUtils.getCurrentUser();
                        final CircleEvent event = new CircleEvent(eventType, userName, finalCircleMessage, null,
                                InteractionView.this, 0);
                        event.id = finalCircleMessage.mServerID;
                        // The add-praise event 402 is queued only after INIT_PRAISE_DELAY_TIME,
                        // 1000 ms, on the tapped view's queue.
                        v.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                CircleDataSync sync = CircleDataSync.getInstance(mContext.getApplicationContext());
                                sync.put2TimelyEventQueue(event);
                            }
                        }, INIT_PRAISE_DELAY_TIME);
                    }
                    // Flipped right away, so a second tap before sync completes takes the
                    // remove-praise branch.
                    isPraised = !isPraised;
                }
            }
        };
    }

    /**
     * Shows the newest comments from a packed string, with entries split by "@#%&KSO&%#@". It
     * returns null and leaves the layout untouched when the string is empty. Clicking an entry by
     * the current user opens a reply/delete menu; clicking anyone else's entry opens a reply box
     * addressed to that author.
     */
    private LinearLayout fillCommentLayout(final String commentsList, LinearLayout layout,
                                           final CircleMessage message, boolean isLoadMoreComment) {
        if(TextUtils.isEmpty(commentsList)) {
            layout = null;
        } else {
            layout.removeAllViews();
            Integer originalCounts = commentSize.get((int) message.mId);
            Boolean addComment = addCommentState.get((int) message.mId);
            if(addComment == null) {
                addComment = false;
            }
            if(originalCounts == null) {
                originalCounts = 0;
            }
            final String[] commentsArray = commentsList.split("@#%&KSO&%#@");
            int counts = commentsArray.length;
            // Count rules, worked for 7 stored comments: a first fill shows min(3,7)=3; load more
            // from 3 shows min(13,7)=7; after a reply with 3 shown, min(4,7)=4; otherwise the
            // saved count is kept.
            if(originalCounts == 0) {
                COMMENT_COUNNTS_LENGTH = Math.min(3, counts);
            } else if(isLoadMoreComment) {
                COMMENT_COUNNTS_LENGTH = Math.min(originalCounts + 10, counts);
            } else if(addComment) {
                // 点了评论
                if(originalCounts == 3 && counts != 3) {
                    COMMENT_COUNNTS_LENGTH = Math.min(originalCounts + 1, counts);
                } else {
                    COMMENT_COUNNTS_LENGTH = originalCounts + 1;
                }
            } else {
                COMMENT_COUNNTS_LENGTH = originalCounts;
            }
            // Walks from the last entry backwards and shows the last COMMENT_COUNNTS_LENGTH
            // entries. With 4 entries and a length of 6, indexes 3 down to -2 are visited and the
            // negative ones are skipped.
            for (int loop = counts - 1; loop >= counts - COMMENT_COUNNTS_LENGTH; loop--) {
                if(loop < 0) {
                    continue;
                }
                final TextView textView = new TextView(mContext);
                final String comments = commentsArray[loop];
                if (!TextUtils.isEmpty(comments)) {
                    // Entry layout is colon-separated. An entry with no colon is skipped. With
                    // only one colon the reply id is "0"; the operation id is read only when a
                    // third colon exists. For example, "x:12:34:text" gives reply 12 and operation
                    // 34.
                    int firstIndex = comments.indexOf(":");
                    if (firstIndex == -1) {
                        continue;
                    }
                    String replyIdTemp;
                    int secondIndex = comments.indexOf(":", firstIndex + 1);
                    if (secondIndex < 0) {
                        replyIdTemp = "0";
                    } else {
                        replyIdTemp = comments.substring(firstIndex + 1, secondIndex);
                    }
                    int thirdIndex = secondIndex < 0 ? -1 : comments.indexOf(":", secondIndex + 1);
                    String operationIdTemp = null;
                    if (thirdIndex > 0) {
                        operationIdTemp = comments.substring(secondIndex + 1, thirdIndex);
                    }
                    final String operationId = operationIdTemp;
                    final String replyID = replyIdTemp;
                    int reIndex = comments.indexOf(COMMENT_REPLY_SPLIT);
                    textView.setText(CircleUtils.getCommentsSpanFromString(comments, mContext));
                    AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
                            LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                    textView.setLayoutParams(layoutParams);
                    textView.setPadding(0, 5, 0, 5);
                    textView.setBackgroundResource(ThemeUtils.getResIdFromAttr(mContext ,R.attr.CommonBtnBackground));
                    textView.setLinksClickable(true);
                    textView.setClickable(true);
                    textView.setMovementMethod(new LinkTouchMovementMethod());
                    String address;
                    // The author address is the text before COMMENT_REPLY_SPLIT when it appears
                    // after index 0; otherwise it is the text before the first colon.
                    if (reIndex > 0) {
                        address = comments.substring(0, reIndex);
                    } else {
                        address = comments.substring(0, firstIndex);
                    }
                    final String name = CircleEngine.getInstance().getContactName(CircleCommonUtils.getCurrentUser(), address, mContext);
                    // Ownership is a case-insensitive match of the address against the current
                    // user, and it picks which click action the entry gets.
                    final boolean isMe = address.equalsIgnoreCase(CircleCommonUtils.getCurrentUser());
                    layout.addView(textView);
                    textView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (isMe) {
                                final Dialog deleteOrReply = getClickMyCommentDialog(textView, name, message, replyID, operationId);
                                deleteOrReply.show();
                            } else {
                                int[] loc = new int[2];
                                v.getLocationOnScreen(loc);
                                mQuickReplay.show();
                                mQuickReplay.setTextHint(mContext.getResources()
                                        .getString(R.string.circle_new_comment_hint, name));

                                scrollListToFitKeyboardHeight(mQuickReplay,
                                        textView, loc[1]);
                                mQuickReplay.setSendListener(getCommentSendListener(message, replyID));
                                addCommentState.put((int) message.mId, true);
                                KingsoftAgent.onEventHappened("WPSMAIL_CIRCLE_10");
                            }
                        }
                    });
                }
            }
            // Saved so the next rebind of this message, when no reply or load-more is pending,
            // shows the same number of comments.
            commentSize.put((int) message.mId, COMMENT_COUNNTS_LENGTH);
            // A "load more" button is added only when some comments are still hidden; each tap
            // refills with isLoadMoreComment true, which adds up to 10 more.
            if(COMMENT_COUNNTS_LENGTH < counts) {
                TextView moreText = new TextView(mContext);
                moreText.setText(R.string.load_more_comment);
                moreText.setPadding(5, 5, 5, 5);
                moreText.setTextColor(ThemeUtils.getColorFromAttr(getContext(),R.attr.SpecialHighlight));
                moreText.setBackgroundResource(ThemeUtils.getResIdFromAttr(getContext(), R.attr.ButtonMoreBg));
                AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
                        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                moreText.setLayoutParams(layoutParams);
                LayoutParams params = new LayoutParams(
                        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.CENTER;
				params.topMargin = 5;
                moreText.setGravity(Gravity.CENTER);
                moreText.setLinksClickable(true);
                moreText.setClickable(true);
                final LinearLayout commentLayout = layout;
                moreText.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        fillCommentLayout(commentsList, commentLayout, message, true);
                    }
                });
                moreText.setVisibility(View.VISIBLE);
                layout.addView(moreText, params);
            } else {
                // When every comment is shown, a GONE TextView is added in place of the button.
                TextView tv = new TextView(mContext);
				tv.setVisibility(View.GONE);
                layout.addView(tv);
            }
            // The pending-reply state is consumed here, so only one rebuild after opening the
            // reply box adds the extra comment.
            addCommentState.put((int) message.mId, false);
        }
        return layout;
    }

    /**
     * Builds an undimmed menu for the user's own comment, placed at the comment's screen x and
     * above its top. The reply option repeats the reply flow for other users' comments; the delete
     * option asks for confirmation first.
     */
    private Dialog getClickMyCommentDialog(final TextView textView, final String name,
                                           final CircleMessage message, final String replyID, final String operationId) {
        final Dialog deleteOrReply = new Dialog(mContext, R.style.MenuDialog);
        View bodyContent = deleteOrReply.getLayoutInflater().inflate(R.layout.circle_bubble_dialog_body, null);
        bodyContent.findViewById(R.id.dialog_reply_comment_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteOrReply.dismiss();
                int[] loc = new int[2];
                textView.getLocationOnScreen(loc);
                mQuickReplay.show();
                mQuickReplay.setTextHint(mContext.getResources().getString(R.string.circle_new_comment_hint,
                        name));
                scrollListToFitKeyboardHeight(mQuickReplay, textView, loc[1]);
                mQuickReplay.setSendListener(getCommentSendListener(message, replyID));
                addCommentState.put((int) message.mId, true);
                KingsoftAgent.onEventHappened("WPSMAIL_CIRCLE_10");
            }
        });
        bodyContent.findViewById(R.id.dialog_delete_comment_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteOrReply.dismiss();
                final AnswerDialog confirmDelete = new AnswerDialog(mContext);
                confirmDelete.setTitleText(R.string.delete_contact_remind_title);
                confirmDelete.setMessageText(R.string.circle_confirm_delete_comment);
                confirmDelete.setOnNegativeBtnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmDelete.dismiss();
                    }
                });
                confirmDelete.setOnPositiveBtnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmDelete.dismiss();
                        // Delete sends event 503 with reply_id parsed from replyID and localId set
                        // to the operation id, or -1 when the entry had none. Long.valueOf throws
                        // NumberFormatException for non-numeric text.
                        final int eventType = 503;
                        String userName = CircleCommonUtils.getCurrentUser();
                        final CircleEvent event = new CircleEvent(eventType, userName, message, null,
                                InteractionView.this, 0);
                        event.id = message.mServerID;
                        event.reply_id = Long.valueOf(replyID);
                        event.localId = operationId == null ? -1 : Long.valueOf(operationId);
                        CircleDataSync sync = CircleDataSync.getInstance(mContext.getApplicationContext());
                        sync.put2TimelyEventQueue(event);
                    }
                });
                confirmDelete.show();
            }
        });
        deleteOrReply.setContentView(bodyContent);
        Window dialogWindow = deleteOrReply.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // The dim is cleared so the list stays fully visible behind the bubble menu.
        dialogWindow.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        lp.gravity = Gravity.LEFT | Gravity.TOP;
        int[] posarray = new int[2];
        textView.getLocationOnScreen(posarray);
        // Integer division comes first: for a bubble height of 41 px, 41/2*3 = 60, so the menu's
        // top edge sits 60 px above the comment.
        int btnHei = mContext.getResources().getDimensionPixelSize(R.dimen.bubble_dialog_with_only_btns_height) / 2 * 3;
        lp.x = posarray[0];
        lp.y = posarray[1] - btnHei;
        dialogWindow.setAttributes(lp);
        return deleteOrReply;
    }

    private void initDrawables() {
        drawableUnPraised = mContext.getResources()
                .getDrawable(R.drawable.praise_normal);
        drawablePraised = mContext.getResources().getDrawable(
                R.drawable.praise_success);
        drawableDisablePraised = mContext.getResources().getDrawable(
                R.drawable.praise_disable);
        drawableComment = mContext.getResources().getDrawable(
                R.drawable.circle_msg_comments);
        drawableDisableComment = mContext.getResources().getDrawable(
                R.drawable.circle_msg_comments_disabled);
    }

    /**
     * Supplies the shared reply box that every comment and reply listener shows and fills.
     */
    public void setCommentLayout(NewCommentView view) {
        mQuickReplay = view;
    }

    public void setScrollListview (IScrollListview scroll) {
        mScrollListview = scroll;
    }

    /**
     * After 600 ms, which lets the keyboard appear, this measures the gap between the reply box
     * window's top and the tapped view's bottom. For a keyboard top of 1200, top 1000 and height
     * 60, distance is 140, and listviewScrollBy gets -140.
     */
    private void scrollListToFitKeyboardHeight(
            final NewCommentView anchor, final View textView, final int top) {
        textView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mScrollListview != null) {
                    int[] location = new int[2];
                    // The reply box's decor view is taken as the keyboard's top edge.
                    anchor.getDecorView().getLocationOnScreen(location);
                    int keyboardTop = location[1];
                    textView.getLocationOnScreen(location);
                    int textViewHeight = textView.getHeight();
                    // Uses the position captured at tap time, before the keyboard moved anything,
                    // plus the view's current height.
                    int textBottom = top + textViewHeight;
                    int distance = keyboardTop - textBottom;
                    mScrollListview.listviewScrollBy(-distance);
                }
            }
        }, 600);
    }

    /**
     * Reads the comment from the EditText with id comment in the clicked button's parent, which
     * must be a RelativeLayout. An empty result shows a toast and queues nothing.
     */
    public View.OnClickListener getCommentSendListener(final CircleMessage message, final String replyID) {
        final View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int eventType = 502;
                String userName = CircleCommonUtils.getCurrentUser();
                final RelativeLayout anwView = (RelativeLayout) v.getParent();
                EditText editText = (EditText) anwView.findViewById(R.id.comment);
                // Removes the entry separator so the text cannot split into extra entries, then
                // collapses runs of line breaks into one. Trimming first means whitespace-only
                // input counts as empty.
                String conmentContent = editText.getText().toString().trim()
                        .replace("@#%&KSO&%#@", "")
                        .replaceAll("\n+", "\n");
                if (TextUtils.isEmpty(conmentContent)) {
                    Utility.showToast(mContext, R.string.circle_comment_empty);
                    return;
                }

                // The event payload is a list of the comment text followed by the message.
                // event.id carries the server id and reply_id carries the parsed reply id.
                ArrayList<Object> list = new ArrayList<Object>();
                list.add(conmentContent);
                list.add(message);
                final CircleEvent event = new CircleEvent(eventType, userName, list, null,
                        InteractionView.this, 0);
                event.id = message.mServerID;
                event.reply_id = Long.valueOf(replyID);
                CircleDataSync sync = CircleDataSync.getInstance(mContext.getApplicationContext());
                sync.put2TimelyEventQueue(event);
                editText.setText("");
                if (mQuickReplay != null) {
                    mQuickReplay.dismiss();
                }
                KingsoftAgent.onEventHappened("WPSMAIL_CIRCLE_11");
            }
        };
        return listener;
    }

    @Override
    public void onSyncStatus(CircleEvent e, int status) {
    }

    @Override
    public void onSyncProgress(CircleEvent event, int progress) {
    }

    /**
     * Runs only while the view is attached. It reloads the message by local id from the database
     * on the callback's thread, and the handler then rebinds it.
     */
    @Override
    public void onSyncFinish(CircleEvent event) {
        if (getParent() != null) {
            Message msg = mHandler.obtainMessage();
            msg.obj = CircleMessage.restoreMessageVoteWithId(mContext, mCircleMessage.mId);
            msg.what = SYNC_SECCESS_AND_REFRESH_VIEW;
            mHandler.sendMessage(msg);
        }
    }

    @Override
    public void onSyncFailed(CircleEvent event) {
    }


}
