/*
 * Builds and drives the mail action bar. For the conversation list it wires a legacy title
 * container holding an account-and-folder spinner, a plain title, an email filter bar, an unread
 * badge and a row of operation buttons. For a single conversation, a chat view or the unfocused
 * mode, it replaces the ActionBar custom view with a freshly inflated layout. Clicks are forwarded
 * to a MailActionBarViewController, which also answers state queries (folder kind, read state,
 * move capability) and handles the theme registration behind dynamicAddView and applyOneView. init
 * must run first, because it stores the controller and ActionBar, finds the title views and
 * fetches the cover layout that the gray-layer callbacks toggle.
 */
package com.velberia.mail.ui;

import android.app.ActionBar;
import android.app.Fragment;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velberia.cloudfile.CloudFileUtils;
import com.velberia.cloudfile.wps.ArchiveManager;
import com.velberia.email.R;
import com.velberia.email.activity.BaseActivity;
import com.velberia.email.mail.attachment.utils.AttachmentUtils;
import com.velberia.email.statistics.KingsoftAgent;
import com.velberia.emailcommon.utility.Utility;
import com.velberia.gmailproxy.GmailProxyEngine;
import com.velberia.mail.adapter.AccountSpinnerAdapter;
import com.velberia.mail.maillist.view.BadgeView;
import com.velberia.mail.prefs.UnifiedEmailPreferences;
import com.velberia.mail.providers.Account;
import com.velberia.mail.ui.controller.MailActionBarViewController;
import com.velberia.mail.ui.controller.MailActionBarViewController.EActionBarOperationType;
import com.velberia.mail.ui.view.ImportantEmailModeActivity;
import com.velberia.mail.utils.CustomPopWindow;
import com.velberia.mail.utils.LogUtils;
import com.velberia.mail.utils.Utils;
import com.velberia.mail.widget.ActionBarSpinner;
import com.velberia.mail.widget.EmailFilterSpinner;
import com.velberia.mail.widget.OnGrayLayerVisibleListener;
import com.velberia.wpsaccount.account.AccountManager2;

/**
 * Acts as its own click listener for the title area, as the gray-layer listener for the spinners
 * and the filter bar, and as the selection listener for the account bar spinner. Nearly every
 * method calls through mActionbarController, so none of them may run before init has stored it.
 */
public class MailActionBarView extends LinearLayout implements View.OnClickListener,
        ActionBarSpinner.OnGrayLayerVisibleListener, OnGrayLayerVisibleListener,
        ActionBarSpinner.OnSpinnerSelectedListener {

    /**
     * Returns null until initializeSubjectTitleViews has found the container in a conversation or
     * chat layout; after a later layout swap it points at the newest layout.
     */
    public View getmSenderInfoTitleContainer() {
        return this.mSenderInfoTitleContainer;
    }

    private Context mContext;
    /**
     * Dimming layer shown behind popups; fetched from the controller in initialize, after the
     * title views exist, and read by both gray-layer callbacks.
     */
    private FrameLayout coverLayout;
    protected ActionBar mActionBar;
    /**
     * Snapshot of the custom view and layout params that restoreActionBarView puts back; filled
     * only through saveActionBarOriginalInfo.
     */
    public ActionBarInfo mActionBarOriginalInfo = new ActionBarInfo();
    /**
     * Target of almost every click handler and source of folder and message state; set by init
     * before any view lookup.
     */
    private MailActionBarViewController mActionbarController;
    private TextView mLegacyTitle;
    private TextView mSenderTitle;
    private TextView mMarkTitle;
    private ImageView mMarkImage;
    private ImageView mHomeImageView;
    private TextView mAddressTitle;
    private View mLegacyTitleContainer;
    /**
     * Container of the conversation or chat custom view. initActionBarButtonInConversation and
     * initClassMailLayoutView find their buttons inside it, so it must be set first.
     */
    private View mSenderInfoTitleContainer;
    private EmailFilterSpinner mEmailFilterBar;
    private LinearLayout mSendImageLayout;
    /**
     * The popup currently opened from the switch button. It is replaced on every open, and the
     * popup's own button handlers dismiss whatever this field holds at click time.
     */
    private PopupWindow conversationPopupWindow;
    /**
     * Shown instead of mLegacyTitle when the controller reports that the spinner action bar is in
     * use; it also decides whether the write button may act.
     */
    private AccountAndFolderSpinner mAccountAndFolderSpinner;
    /**
     * Hidden in normal list mode; shown only by showForStarConversationListMode and hidden again
     * by restoreConversationListView.
     */
    private ActionBarSpinner mAccountBarSpinner;
    private ImageView mArchiveView;
    private ImageView mGmailImage;
    private LinearLayout mGmaillayout;
    private ImageView mWriteImage;
    private LinearLayout mWriteLayout;
    private TextView mArchiveText;
    private View mArchiveButton;
    /**
     * Passed with the red colour to BadgeView.setBackground each time the badge background is set.
     */
    private static final int UnreadBadgeRadius = 9;
    private BadgeView mUnreadBadgeView;
    private ImageView mReadView;
    private ImageView mAlarmImg;
    private TextView mAlarmText;
    private TextView mReadText;
    private TextView mReplyText;
    private TextView mReplyAllText;
    private TextView mForwardText;
    private TextView mSwitchText;
    private View mMessageReadView;
    private View mMessageAlarmView;
    private LinearLayout mAllreadLayout;
    private LinearLayout mEmptyTrashLayout;
    private LinearLayout mAllresendLayout;
    private LinearLayout mFilterLayout;
    private ImageView mFilterImage;
    private View mReplyAllView;
    private ImageView mReplyAllImageView;
    private View mReplyView;
    private ImageView mReplyImageView;
    private View mForwardView;
    private ImageView mForwardImageView;
    private View mSwitchView;
    private ImageView mSwitchImageView;
    /**
     * Content view for the conversation popup, inflated in initActionBarButtonInConversation. A
     * new PopupWindow wraps this same view on every open, so its child fields stay valid between
     * opens.
     */
    private View popupWindowView;
    private ImageView mMoveView;
    private TextView mMoveText;
    private View mMarkButton;
    /**
     * Kept so the chat info button can be shown again later; stays null until initRightButton
     * runs.
     */
    private ImageView mChatViewRightButton;

    /**
     * Holder for the action bar's original custom view, its layout params and a display mask.
     */
    public class ActionBarInfo {
        public View view;
        public ActionBar.LayoutParams lp;
        /**
         * Starts at -1 and is replaced only by saveActionBarOriginalInfo.
         */
        public int mask;

        public ActionBarInfo() {
            view = null;
            lp = null;
            mask = -1;
        }
    }

    /**
     * The other two constructors delegate here, with a null attribute set and a zero default style
     * as needed, so the context is always stored.
     */
    public MailActionBarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }

    /**
     * Shows or hides the cover layer without animation. The popup dismiss listener also calls
     * this, so the layer clears however the popup closes. It needs coverLayout, which is set in
     * initialize.
     */
    @Override
    public void onGrayLayerVisible(boolean isVisible) {
        if (isVisible) {
            coverLayout.setVisibility(View.VISIBLE);
        } else {
            coverLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Same toggle as onGrayLayerVisible, but the matching appear or disappear animation is then
     * started on the cover layer through AttachmentUtils.
     */
    @Override
    public void onGrayLayerVisible2(boolean isVisible) {
        int id;
        if (isVisible) {
            coverLayout.setVisibility(View.VISIBLE);
            id = R.anim.cover_layout_appear;
        } else {
            coverLayout.setVisibility(View.GONE);
            id = R.anim.cover_layout_disappear;
        }
        AttachmentUtils.setCoverAnmi(coverLayout, id);
    }

    /**
     * Chains to the two-argument constructor, which chains to the three-argument one with default
     * style 0.
     */
    public MailActionBarView(Context context) {
        this(context, null);
    }

    public MailActionBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Finds the list-mode operation buttons inside mLegacyTitleContainer and routes their clicks
     * to the controller. It must run after mLegacyTitle and mAddressTitle are found, because it
     * registers their theme colours at the end.
     */
    private void initializeOperationButtons() {
        mAllreadLayout = (LinearLayout) mLegacyTitleContainer.findViewById(R.id.allread_container);
        mAllreadLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Logs the statistics event before asking the controller to mark every message
                // read.
                KingsoftAgent.onEventHappened("WPSMAIL_IL10");
                mActionbarController.handleAllreadMessagesClicked();
            }
        });
        mEmptyTrashLayout = (LinearLayout) mLegacyTitleContainer
                .findViewById(R.id.emptytrash_container);
        mEmptyTrashLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mActionbarController.handleEmptyTrashClicked();
            }
        });
        mAllresendLayout = (LinearLayout) mLegacyTitleContainer
                .findViewById(R.id.allresend_container);
        mAllresendLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mActionbarController.handleResendAllOutboxMessagesClicked();
            }
        });
        mWriteLayout = (LinearLayout) mLegacyTitleContainer.findViewById(R.id.write_container);
        mWriteImage = (ImageView) mLegacyTitleContainer.findViewById(R.id.write_image);
        mWriteLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Composing is ignored unless the spinner exists and reports an activated account,
                // so a tap with no usable account does nothing.
                if (mAccountAndFolderSpinner != null && mAccountAndFolderSpinner.isAccountActivated()) {
                    mActionbarController.handleWriteMsgClicked();
                }
            }
        });

        // Registers the title texts and the four button icons for theme colouring (t2 text, i2
        // image), so a later theme switch recolours them.
        dynamicAddTextView(mLegacyTitle);
        dynamicAddTextView(mAddressTitle);
        dynamicAddImageView((ImageView) mLegacyTitleContainer.findViewById(R.id.allread_image));
        dynamicAddImageView((ImageView) mLegacyTitleContainer.findViewById(R.id.emptytrash_image));
        dynamicAddImageView((ImageView) mLegacyTitleContainer.findViewById(R.id.allresend_image));
        dynamicAddImageView((ImageView) mLegacyTitleContainer.findViewById(R.id.write_image));

    }

    /**
     * Decides which list-mode button group is visible. For None, Sent and Search every group is
     * hidden, and None also hides the proxy upgrade layout. UnreadCount shows only the filter
     * layout. AllRead, EmptyTrash, ReSendAll and FiltedMerged each show only their own layout:
     * all-read, empty-trash, resend-all, or the sender head icon. Any other type leaves visibility
     * unchanged. Each view is null-checked, so calling before initializeTitleViews is harmless.
     */
    public void showOperationButton(EActionBarOperationType opType) {
        if (opType == EActionBarOperationType.None || opType == EActionBarOperationType.Sent
                || opType == EActionBarOperationType.Search) {
            // The proxy upgrade layout is touched only for None; the other branches leave it as
            // refreshGmailPrivilege set it.
            if (opType == EActionBarOperationType.None) {
                if (mGmaillayout != null) {
                    mGmaillayout.setVisibility(View.GONE);
                }
            }
            if (mFilterLayout != null) {
                mFilterLayout.setVisibility(View.GONE);
            }
            if (mAllreadLayout != null) {
                mAllreadLayout.setVisibility(View.GONE);
            }
            if (mEmptyTrashLayout != null) {
                mEmptyTrashLayout.setVisibility(View.GONE);
            }
            if (mAllresendLayout != null) {
                mAllresendLayout.setVisibility(View.GONE);
            }
            if (mSendImageLayout != null) {
                mSendImageLayout.setVisibility(View.GONE);
            }
            if (mWriteLayout != null) {
                mWriteLayout.setVisibility(View.GONE);
            }
        } else if (opType == EActionBarOperationType.UnreadCount) {
            if (mFilterLayout != null) {
                mFilterLayout.setVisibility(View.VISIBLE);
            }
            if (mAllreadLayout != null) {
                mAllreadLayout.setVisibility(View.GONE);
            }
            if (mEmptyTrashLayout != null) {
                mEmptyTrashLayout.setVisibility(View.GONE);
            }
            if (mAllresendLayout != null) {
                mAllresendLayout.setVisibility(View.GONE);
            }
            if (mSendImageLayout != null) {
                mSendImageLayout.setVisibility(View.GONE);
            }
            if (mWriteLayout != null) {
                mWriteLayout.setVisibility(View.GONE);
            }
        } else if (opType == EActionBarOperationType.AllRead) {
            if (mFilterLayout != null) {
                mFilterLayout.setVisibility(View.GONE);
            }
            if (mAllreadLayout != null) {
                mAllreadLayout.setVisibility(View.VISIBLE);
            }
            if (mEmptyTrashLayout != null) {
                mEmptyTrashLayout.setVisibility(View.GONE);
            }
            if (mAllresendLayout != null) {
                mAllresendLayout.setVisibility(View.GONE);
            }
            if (mSendImageLayout != null) {
                mSendImageLayout.setVisibility(View.GONE);
            }
            if (mWriteLayout != null) {
                mWriteLayout.setVisibility(View.GONE);
            }
        } else if (opType == EActionBarOperationType.EmptyTrash) {
            if (mFilterLayout != null) {
                mFilterLayout.setVisibility(View.GONE);
            }
            if (mAllreadLayout != null) {
                mAllreadLayout.setVisibility(View.GONE);
            }
            if (mEmptyTrashLayout != null) {
                mEmptyTrashLayout.setVisibility(View.VISIBLE);
            }
            if (mAllresendLayout != null) {
                mAllresendLayout.setVisibility(View.GONE);
            }
            if (mSendImageLayout != null) {
                mSendImageLayout.setVisibility(View.GONE);
            }
            if (mWriteLayout != null) {
                mWriteLayout.setVisibility(View.GONE);
            }
        } else if (opType == EActionBarOperationType.ReSendAll) {
            if (mFilterLayout != null) {
                mFilterLayout.setVisibility(View.GONE);
            }
            if (mAllreadLayout != null) {
                mAllreadLayout.setVisibility(View.GONE);
            }
            if (mEmptyTrashLayout != null) {
                mEmptyTrashLayout.setVisibility(View.GONE);
            }
            if (mAllresendLayout != null) {
                mAllresendLayout.setVisibility(View.VISIBLE);
            }
            if (mSendImageLayout != null) {
                mSendImageLayout.setVisibility(View.GONE);
            }
            if (mWriteLayout != null) {
                mWriteLayout.setVisibility(View.GONE);
            }
        } else if (opType == EActionBarOperationType.FiltedMerged) {
            if (mFilterLayout != null) {
                mFilterLayout.setVisibility(View.GONE);
            }
            if (mAllreadLayout != null) {
                mAllreadLayout.setVisibility(View.GONE);
            }
            if (mEmptyTrashLayout != null) {
                mEmptyTrashLayout.setVisibility(View.GONE);
            }
            if (mAllresendLayout != null) {
                mAllresendLayout.setVisibility(View.GONE);
            }
            if (mSendImageLayout != null) {
                mSendImageLayout.setVisibility(View.VISIBLE);
            }
            if (mWriteLayout != null) {
                mWriteLayout.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Entry point. The controller must be stored before initialize, because initializeTitleViews
     * already asks it whether the spinner action bar is in use.
     */
    public void init(MailActionBarViewController controller, ActionBar actionBar) {
        mActionbarController = controller;
        initialize(actionBar);
    }

    /**
     * Finds every list-mode view inside the legacy title container and wires its listeners. If the
     * container is missing from the layout, nothing is wired and the fields stay null, which the
     * null-checked methods tolerate.
     */
    public void initializeTitleViews() {
        mLegacyTitleContainer = findViewById(R.id.legacy_title_container);

        if (mLegacyTitleContainer != null) {

            actionBarSupportsNewMethods(mActionBar);
            // The legacy title container is always used, whatever the check above returns
            final boolean runningMR11OrLater = false;

            if (runningMR11OrLater) {
                mLegacyTitleContainer.setVisibility(View.GONE);
            } else {
                mLegacyTitle = (TextView) mLegacyTitleContainer.findViewById(R.id.legacy_title);
                mAddressTitle = (TextView) mLegacyTitleContainer.findViewById(R.id.legacy_address);
                // This class registers itself as a click listener only on title_container, which
                // leads to the onClick handler below.
                findViewById(R.id.title_container).setOnClickListener(this);
                mAccountAndFolderSpinner = (AccountAndFolderSpinner) mLegacyTitleContainer
                        .findViewById(R.id.account_and_folder_action_bar);
                mAccountAndFolderSpinner.setOnGrayLayerVisibleListener(this);
                // Only one of the spinner and the plain title is visible.
                if (mActionbarController.isShowSpinerActionbar()) {
                    mAccountAndFolderSpinner.setVisibility(VISIBLE);
                    mLegacyTitle.setVisibility(GONE);

                } else {
                    mAccountAndFolderSpinner.setVisibility(View.GONE);
                    mLegacyTitle.setVisibility(View.VISIBLE);
                }

                // Configured once here with its title view, self-adapting height and listeners,
                // then hidden until star mode shows it.
                mAccountBarSpinner = (ActionBarSpinner) mLegacyTitleContainer
                        .findViewById(R.id.mail_action_bar_spinner);
                mAccountBarSpinner.setTitleView(R.id.mail_action_bar_spinner_text);
                mAccountBarSpinner.setHightSelfAdaption(true);
                mAccountBarSpinner.setOnSpinnerSelectListener(this);
                mAccountBarSpinner.setOnGrayLayerVisibleListener(this);
                mAccountBarSpinner.setVisibility(GONE);

                // The filter bar receives the controller so it can report filter changes directly,
                // and reports gray-layer changes back to this view.
                mEmailFilterBar = (EmailFilterSpinner) mLegacyTitleContainer
                        .findViewById(R.id.email_filter_bar);
                mEmailFilterBar.setOnGrayLayerVisibleListener(this);
                mEmailFilterBar.setActionBarController(mActionbarController);
                mSendImageLayout = (LinearLayout) mLegacyTitleContainer
                        .findViewById(R.id.legacy_sender_headIcon_container);
                mHomeImageView = (ImageView) mLegacyTitleContainer
                        .findViewById(R.id.legacy_home);
                mFilterImage = (ImageView) mLegacyTitleContainer
                        .findViewById(R.id.filter_image);
                mFilterLayout = (LinearLayout) mLegacyTitleContainer
                        .findViewById(R.id.filter_container);
                mGmailImage = (ImageView) mLegacyTitleContainer
                        .findViewById(R.id.gmail_image);
                mGmaillayout = (LinearLayout) mLegacyTitleContainer.findViewById(R.id.gmail_container);
                // Dismisses the proxy guide popup before starting the upgrade flow, so the guide
                // does not stay over the next screen.
                mGmaillayout.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        CustomPopWindow
                                .notifyCustomDissmissListener(CustomPopWindow.GMAIL_GUIDE);
                        mActionbarController.handleStartToBuyVip();
                    }
                });
                // The unread badge is anchored to the filter image, and its margins come from
                // dimension resources.
                mUnreadBadgeView = new BadgeView(mContext);
                mUnreadBadgeView.setBackground(UnreadBadgeRadius, getResources().getColor(R.color.special_color_red));
                // getDimension returns pixels as a float, and the cast truncates; for example 7.8
                // becomes 7.
                int unreadTopMarginDP = (int) mContext.getResources().getDimension(R.dimen.actionbar_unread_top);
                int unreadRightMarginDP = (int) mContext.getResources().getDimension(R.dimen.actionbar_unread_right);
                mUnreadBadgeView.setBadgeMargin(0, unreadTopMarginDP, unreadRightMarginDP, 0);
                mUnreadBadgeView.setTargetView(mFilterImage);
                mFilterLayout
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                KingsoftAgent.onEventHappened("WPSMAIL_FILTER_EMAIL_00");
                                mActionbarController.handleShowFilterMessagesClicked();
                            }
                        });
                // Runs last, after the legacy title and address views are assigned, because it
                // registers them for theme colouring.
                initializeOperationButtons();
            }
        }
    }

    /**
     * Registers the list-mode views with the activity's theme system, with the action bar
     * background on the container and the i2 tint on the four icons. It must follow
     * initializeTitleViews, or the spinner call fails on a null field.
     */
    public void dynamicAddActionBarView(BaseActivity baseActivity) {
        baseActivity.dynamicAddView(mLegacyTitleContainer, "background", R.drawable.action_bar_bg, true);
        mAccountAndFolderSpinner.dynamicAddTitleBarView();
        baseActivity.dynamicAddView(mHomeImageView, "imageColor", R.color.i2, true);
        baseActivity.dynamicAddView(mFilterImage, "imageColor", R.color.i2, true);
        baseActivity.dynamicAddView(mGmailImage, "imageColor", R.color.i2, true);
        baseActivity.dynamicAddView(mWriteImage, "imageColor", R.color.i2, true);
    }

    /**
     * Forwards to the filter bar only when it exists, so in a layout without the legacy container
     * this does nothing.
     */
    public void setMailBoxIds(boolean isRefresh, long accountId) {
        if (mEmailFilterBar != null) {
            mEmailFilterBar.setMailBoxIds(isRefresh, accountId);
        }
    }

    /**
     * The sender title uses the same legacy_title id as the list title but is looked up inside the
     * conversation layout, so the two never clash.
     */
    public void initializeSubjectTitleViews(final View v) {
        mSenderInfoTitleContainer = v.findViewById(R.id.conversation_actionbar_container);
        mSenderTitle = (TextView) mSenderInfoTitleContainer.findViewById(R.id.legacy_title);
        dynamicAddTextView(mSenderTitle);
    }

    /**
     * Contributes nothing to the options menu.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        return false;
    }

    /**
     * The order matters: the ActionBar must be stored before the title views are set up, and
     * coverLayout is fetched only after them.
     */
    public void initialize(final ActionBar actionBar) {
        mActionBar = actionBar;
        initializeTitleViews();
        coverLayout = mActionbarController.getConverLayout();
    }

    /**
     * Leaves the menu unchanged.
     */
    public boolean onPrepareOptionsMenu(Menu menu) {
        return false;
    }

    /**
     * A zero count clears the badge and hides the all-read button. Any other count is formatted by
     * Utils.getUnreadCountString and the red background is set again. For example, count 5 sets
     * the badge text from getUnreadCountString(context, 5, true).
     */
    public void setUnreadTitle(int count) {
        if (count == 0 && mUnreadBadgeView != null) {
            hiddenUnreadImage();
            hiddenAllreadImage();
        } else {
            mUnreadBadgeView.setText(Utils.getUnreadCountString(mContext, count, true));
            mUnreadBadgeView.setBackground(UnreadBadgeRadius, getResources().getColor(R.color.special_color_red));
        }
        // Runs for every count and switches to the UnreadCount group, which shows the filter
        // layout and hides all-read again.
        showOperationButton(EActionBarOperationType.UnreadCount);
    }

    /**
     * A zero badge count is how this class hides the badge.
     */
    private void hiddenUnreadImage() {
        mUnreadBadgeView.setBadgeCount(0);
    }

    /**
     * Assumes initializeOperationButtons has run; mAllreadLayout is not null-checked here.
     */
    private void hiddenAllreadImage() {
        mAllreadLayout.setVisibility(View.GONE);
    }

    /**
     * Updates the ActionBar title and the legacy title only when the text differs, which avoids
     * redundant relayouts. TextUtils.equals also treats two nulls as equal.
     */
    public void setTitle(CharSequence title) {
        if (!TextUtils.equals(title, mActionBar.getTitle())) {
            mActionBar.setTitle(title);
        }

        if (mLegacyTitle != null && !TextUtils.equals(title, mLegacyTitle.getText())) {
            mLegacyTitle.setText(title);
            // After the text changes, the title is registered again so it keeps the theme's text
            // colour.
            dynamicAddTextView(mLegacyTitle);
        }
    }

    /**
     * The write button becomes visible only when asked and the spinner reports an activated
     * account; in every other case it is hidden.
     */
    public void showWriteLayout(boolean isShow){
        if (isShow && mAccountAndFolderSpinner != null && mAccountAndFolderSpinner.isAccountActivated()) {
            mWriteLayout.setVisibility(View.VISIBLE);
        } else {
            mWriteLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Passing 0 as the display options clears every ActionBar display flag.
     */
    protected void setEmptyMode() {
        setTitleModeFlags(0);
    }

    /**
     * Returns the ActionBar to its saved list-mode state and chooses the home icon: back arrow
     * when back is true, plain icon otherwise.
     */
    public void restoreActionBarView(boolean back) {
        // With SHOW_CUSTOM as the value and five flags in the mask, custom view display is turned
        // on while home-as-up, show-home, logo and title are turned off in one call.
        mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM, ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_SHOW_CUSTOM
                | ActionBar.DISPLAY_USE_LOGO | ActionBar.DISPLAY_SHOW_TITLE);
        try {
            // The saved view is set again only if it differs from the current one. A failure in
            // setCustomView is logged rather than thrown, so the home icon is still updated.
            if (mActionBarOriginalInfo.view != mActionBar.getCustomView()) {
                mActionBar.setCustomView(mActionBarOriginalInfo.view, mActionBarOriginalInfo.lp);
            }
        } catch (Exception e) {
            LogUtils.e("EMail", "setCustomView failed : " + e.toString());
        }

        if (back) {
            setActionBarImageViewResource(mHomeImageView, R.drawable.action_bar_icon_back);
        } else {
            setActionBarImageViewResource(mHomeImageView, R.drawable.action_bar_icon_unpressed);
        }
    }

    /**
     * Sets the subject on the sender title of the current conversation layout.
     */
    public void setConversationActionbarInfor(final String subject) {
        setSenderTitle(subject);
    }

    /**
     * Used for chat layouts. It configures the chat info button, then sets the subject on the
     * sender title and makes it clickable, like setSenderTitle.
     */
    public void setMergeConversationActionbarInfor(final View v, final String subject, boolean isChatView) {
        initRightButton(v, isChatView);
        if (mSenderTitle != null) {
            mSenderTitle.setText(subject);
            mSenderTitle.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // The captured subject is passed on, so a tap reports the subject that was
                    // current when the listener was set.
                    mActionbarController.handleSubjectTitleClicked(subject);
                }
            });
        }
    }

    /**
     * Looks up the chat info button in the given layout and sets its visibility from isShow. Its
     * click hides the button and opens chat info; showChatViewRightButton can reveal it again.
     */
    private void initRightButton(View view, boolean isShow) {
        ImageView rightBtn = (ImageView) view.findViewById(R.id.chat_info_btn);
        if (isShow) {
            rightBtn.setVisibility(View.VISIBLE);
        } else {
            rightBtn.setVisibility(View.GONE);
        }
        rightBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                KingsoftAgent.onEventHappened("WPSMAIL_C02");
                hideChatViewRightButton();
                mActionbarController.showChatInfo();
            }
        });
        // Stored after wiring, so later show and hide calls act on the button of the latest chat
        // layout.
        mChatViewRightButton = rightBtn;
    }

    /**
     * Null-safe, so it does nothing before any chat layout has been set up.
     */
    public void showChatViewRightButton() {
        if (mChatViewRightButton != null) {
            mChatViewRightButton.setVisibility(View.VISIBLE);
        }
    }

    private void hideChatViewRightButton() {
        if (mChatViewRightButton != null) {
            mChatViewRightButton.setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing if no conversation layout has been set up yet. Each call replaces the previous
     * click listener, so only the newest subject is reported.
     */
    private void setSenderTitle(final String subject) {
        if (mSenderTitle != null) {
            mSenderTitle.setText(subject);
            mSenderTitle.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    mActionbarController.handleSubjectTitleClicked(subject);
                }
            });
        }
    }

    /**
     * Stores the three values as given; restoreActionBarView later reuses the view and params.
     */
    public void saveActionBarOriginalInfo(View view, ActionBar.LayoutParams param, final int mask) {
        mActionBarOriginalInfo.view = view;
        mActionBarOriginalInfo.lp = param;
        mActionBarOriginalInfo.mask = mask;
    }

    /**
     * Replaces all display options at once, so any flag not included in flags is cleared.
     */
    private void setTitleModeFlags(final int flags) {
        mActionBar.setDisplayOptions(flags);
    }

    /**
     * Versions above JELLY_BEAN_MR1 return true. On JELLY_BEAN_MR1 itself, with a non-null action
     * bar, the result is whether the field DISPLAY_TITLE_MULTIPLE_LINES exists, found by
     * reflection. Every other case returns false. For example, SDK 16 gives false, and SDK 17
     * gives true only if the field lookup succeeds.
     */
    private static boolean actionBarSupportsNewMethods(final ActionBar actionBar) {
        boolean runningHC11OrLater = true;
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            runningHC11OrLater = false;
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN && actionBar != null) {
                try {
                    runningHC11OrLater = ActionBar.class.getField("DISPLAY_TITLE_MULTIPLE_LINES") != null;
                } catch (final NoSuchFieldException e) {
                    runningHC11OrLater = false;
                }
            }
        }
        return runningHC11OrLater;
    }

    /**
     * Acts only on the title, home or title container ids, and only while the account-and-folder
     * spinner popup is not showing, so a tap meant to close that popup does not also navigate up.
     */
    @Override
    public void onClick(View v) {
        if ((v.getId() == R.id.legacy_title || v.getId() == R.id.legacy_home || v.getId() == R.id.title_container)
                && !isPopShowing()) {
            // A tap on the title container first dismisses each guide popup, by its key, so none
            // stays on screen after the up action.
            if (v.getId() == R.id.title_container) {
                CustomPopWindow.notifyCustomDissmissListener(CustomPopWindow.EMAIL_TITLE);
                CustomPopWindow.notifyCustomDissmissListener(CustomPopWindow.EMAIL_TOLEFT);
                CustomPopWindow.notifyCustomDissmissListener(CustomPopWindow.EMAIL_TORIGHT);
                CustomPopWindow.notifyCustomDissmissListener(CustomPopWindow.IMPORTANT_EMAIL);
                CustomPopWindow.notifyCustomDissmissListener(CustomPopWindow.GMAIL_GUIDE);
                CustomPopWindow.notifyCustomDissmissListener(CustomPopWindow.CATEGORY);
                KingsoftAgent.onEventHappened("WPSMAIL_IL0E");
            }
            mActionbarController.handleUpButtonPress();
        }
    }

    /**
     * Swaps in the unfocus layout. Tabs are removed and navigation, home and title display are
     * reset so that only the custom view shows. Its back button navigates up, and its right button
     * dismisses the important-email guide and opens the important mode activity with the list.
     */
    private RelativeLayout restoreActionBarForUnFocus() {
        mActionBar.removeAllTabs();
        final RelativeLayout rl = (RelativeLayout) LayoutInflater.from(
                mActionBar.getThemedContext()).inflate(R.layout.unfocus_action_bar_layout, null);
        mActionBar.setDisplayShowCustomEnabled(true);
        mActionBar.setCustomView(rl, new ActionBar.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));

        mActionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        mActionBar.setDisplayShowHomeEnabled(false);
        mActionBar.setDisplayShowTitleEnabled(false);

        // Both texts of the unfocus layout get the standard theme text colour, and the back icon
        // gets the standard tint.
        dynamicAddTextView((TextView) rl.findViewById(R.id.legacy_title_unfocus));
        dynamicAddTextView((TextView) rl.findViewById(R.id.important_email_settings));

        rl.findViewById(R.id.back_unfocus).setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        mActionbarController.handleUpButtonPress();
                    }
                });
        // Dismisses the important-email guide before starting the activity, so it is not left over
        // the new screen.
        rl.findViewById(R.id.conv_actionbar_right_btn_unfocus).
                setOnClickListener(new OnClickListener(){
                    @Override
                    public void onClick(View arg0) {
                        CustomPopWindow.notifyCustomDissmissListener(CustomPopWindow.IMPORTANT_EMAIL);
                        ImportantEmailModeActivity.startImportantModeActivityWithList(mContext);
                        KingsoftAgent.onEventHappened("WPSMAIL_GS2C");
                    }
        });
        dynamicAddRootView(rl);
        dynamicAddImageView((ImageView) rl.findViewById(R.id.back_unfocus));

        return rl;
    }

    /**
     * Always builds the same unfocus layout; isViewMode does not change the result.
     */
    public void initUnfocusActionBar(boolean isViewMode) {
        restoreActionBarForUnFocus();
    }

    /**
     * The chat layout must be inflated first, because setMergeConversationActionbarInfor looks up
     * the chat info button in it and needs mSenderTitle set by that step.
     */
    public void initChatViewActionBar(final String subject, boolean isShow) {
        final RelativeLayout rl = restoreActionBarForChat();
        setMergeConversationActionbarInfor(rl, subject, isShow);
    }

    /**
     * The layout swap sets mSenderInfoTitleContainer, which the button setup then searches, so the
     * two calls cannot be reordered. The subject is applied separately through
     * setConversationActionbarInfor.
     */
    public void initConversationActionBar(final String subject) {
        restoreActionBarForConversation();
        initActionBarButtonInConversation();
    }

    /**
     * Wires the mark (tag sender) button of the conversation layout. It returns early without a
     * controller or a container.
     */
    public void initClassMailLayoutView() {
        if (null == mActionbarController || null == mSenderInfoTitleContainer)
            return;
        View mClassLayout = mSenderInfoTitleContainer
                .findViewById(R.id.action_bar_mark_container);
        if (null != mClassLayout) {
            // When the sender is the user, the button is disabled and tinted with the i6/t6 pair,
            // which this class uses for unavailable items. Otherwise it is enabled, tagged on
            // click and given normal theme colours.
            if (mActionbarController.isSenderSelf()) {
                mClassLayout.setEnabled(false);
                if (null != mMarkTitle && null != mMarkImage) {
                    mMarkImage.setImageResource(mActionbarController
                            .getResOfType());
                    mActionbarController.dynamicAddView(mMarkTitle, "textColor",
                            R.color.t6, true);
                    mActionbarController.dynamicAddView(mMarkImage, "imageColor",
                            R.color.i6, true);
                }
            } else {
                mClassLayout.setEnabled(true);
                mClassLayout.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        CustomPopWindow.notifyCustomDissmissListener(CustomPopWindow.CATEGORY);
                        KingsoftAgent.onEventHappened("WPSMAIL_Intelligent_Classification16");
                        // The mark image is looked up inside the clicked container and handed to
                        // the controller, for instance as an anchor.
                        mActionbarController.handleTagSenderAs(arg0.findViewById(R.id.action_bar_mark));
                    }
                });
                if (null != mMarkTitle && null != mMarkImage) {
                    mMarkImage.setImageResource(mActionbarController
                            .getResOfType());
                    dynamicAddImageView(mMarkImage);
                    dynamicAddTextView(mMarkTitle);

                }
            }
        }
    }

    /**
     * Inflates the popup content and wires the conversation buttons. The switch, reply, reply-all,
     * forward and mark buttons live in the sender container; read, alarm, archive and move live in
     * the popup. It must run after restoreActionBarForConversation has set
     * mSenderInfoTitleContainer.
     */
    private void initActionBarButtonInConversation() {
        popupWindowView = LayoutInflater.from(
                mActionBar.getThemedContext()).inflate(R.layout.conversation_actionbar_popupwindow, null);
        mSwitchView = mSenderInfoTitleContainer.findViewById(R.id.action_bar_switch_container);
        mSwitchImageView = (ImageView) mSenderInfoTitleContainer.findViewById(R.id.action_bar_switch);
        mSwitchText = (TextView) mSenderInfoTitleContainer.findViewById(R.id.action_bar_switch_title);
        // In the sent folder this button edits the message again. Elsewhere it dismisses the
        // category and reply guides and opens the popup below itself, with the gray layer.
        mSwitchView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (mActionbarController.isFolderSent()) {
                    mActionbarController.handleEdit();

                } else {
                    CustomPopWindow.notifyCustomDissmissListener(CustomPopWindow.CATEGORY);
                    CustomPopWindow.notifyCustomDissmissListener(CustomPopWindow.REPLY);
                    KingsoftAgent.onEventHappened("WPSMAIL_Intelligent_Classification15");
                    conversationPopupWindow = getConversationPopupWindow();
                    if (conversationPopupWindow != null) {
                        // The popup is shown only while the shared content view has no parent, so
                        // a view still attached from an earlier popup is not added a second time.
                        if (popupWindowView.getParent() == null) {
                            conversationPopupWindow.showAsDropDown(mSwitchView);
                            onGrayLayerVisible(true);
                        }
                    }
                }

            }
        });

        mReplyView = mSenderInfoTitleContainer.findViewById(R.id.action_bar_reply_container);

        mReplyImageView = (ImageView) mSenderInfoTitleContainer.findViewById(R.id.action_bar_reply);

        mReplyView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                KingsoftAgent.onEventHappened("WPSMAIL_CON_05");
                mActionbarController.handleReply();
            }
        });
        mForwardView = mSenderInfoTitleContainer.findViewById(R.id.action_bar_forward_container);
        mForwardImageView = (ImageView) mSenderInfoTitleContainer.findViewById(R.id.action_bar_forward);
        mForwardView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                KingsoftAgent.onEventHappened("WPSMAIL_CON_06");
                mActionbarController.handleForward();
            }
        });

        mReadView = (ImageView) popupWindowView.findViewById(R.id.message_read_image);
        mReadText = (TextView) popupWindowView.findViewById(R.id.message_read_text);
        mMessageReadView = popupWindowView.findViewById(R.id.message_read_button);

        mAlarmImg = (ImageView) popupWindowView.findViewById(R.id.message_alarm_image);
        mAlarmText = (TextView) popupWindowView.findViewById(R.id.message_alarm_text);
        mMessageAlarmView = popupWindowView.findViewById(R.id.message_alarm_button);
        mReplyText = (TextView) mSenderInfoTitleContainer
                .findViewById(R.id.action_bar_reply_title);
        mForwardText = (TextView) mSenderInfoTitleContainer
                .findViewById(R.id.action_bar_forward_title);
        mReplyAllText = (TextView) mSenderInfoTitleContainer
                .findViewById(R.id.action_bar_reply_all_title);
        mMarkTitle = (TextView) mSenderInfoTitleContainer
                .findViewById(R.id.action_bar_mark_title);
        mMarkImage = (ImageView) mSenderInfoTitleContainer.findViewById(R.id.action_bar_mark);
        initClassMailLayoutView();
        mReplyAllView = mSenderInfoTitleContainer.findViewById(R.id.action_bar_reply_all_container);
        mReplyAllImageView = (ImageView) mSenderInfoTitleContainer
                .findViewById(R.id.action_bar_reply_all);
        mReplyAllView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                KingsoftAgent.onEventHappened("WPSMAIL_CON_04");
                mActionbarController.handleReplyAll();
            }
        });
        // Archive is offered only when ArchiveManager reports it enabled for this context.
        mArchiveButton = popupWindowView.findViewById(R.id.message_archive_button);
        mArchiveButton.setVisibility(ArchiveManager.getInstance().isWPSEnable(getContext()) ? View.VISIBLE : View.GONE);
        mArchiveButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                conversationPopupWindow.dismiss();
                KingsoftAgent.onEventHappened("WPSMAIL_CA4D");
                // A logged-in account archives the current message at once. Otherwise a login is
                // started for result from the secure conversation fragment, so that fragment
                // receives the outcome.
                if (AccountManager2.getInstance().isLoggedIn()) {
                    Utils.archiveCurrentMessage(getContext(),
                            (AbstractActivityController) mActionbarController.mActivityController);
                } else {
                    Fragment parent = ((AbstractActivityController) mActionbarController
                            .mActivityController).getSecureConversationViewFragment();
                    CloudFileUtils.startWpsLoginForResult(mContext, parent);
                }
            }
        });
        mArchiveView = (ImageView) popupWindowView
                .findViewById(R.id.message_archive_image);
        mArchiveText = (TextView) popupWindowView
                .findViewById(R.id.message_archive_title);
        View moveLayout = popupWindowView.findViewById(R.id.message_move_button);
        // The move button is wired only when the controller allows moving. Otherwise it is made
        // non-clickable, and dynamicMove greys it.
        if (mActionbarController.isCapableToMove()) {
            moveLayout.setClickable(true);
            moveLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    conversationPopupWindow.dismiss();
                    KingsoftAgent.onEventHappened("WPSMAIL_CON_07");
                    mActionbarController.handleMoveTo();
                }
            });
        } else {
            moveLayout.setClickable(false);
        }

        mMoveView = (ImageView) popupWindowView.findViewById(R.id.message_move_image);
        mMoveText = (TextView) popupWindowView.findViewById(R.id.message_move_text);

        // Runs last, after every icon and text field above is found, because it registers their
        // theme colours.
        dynamicAddAllIconView();
    }

    private PopupWindow getConversationPopupWindow() {
        int ac = mActionbarController.shouldShowAlarm() ?
                (int) getResources().getDimension(R.dimen.conversation_action_bar_popup_height_todo)
                : (int) getResources().getDimension(R.dimen.conversation_action_bar_popup_height);
        // Labels are refreshed before the popup is built, so the read item offers the action
        // opposite to the message's current state.
        setMenuStatus();
        final PopupWindow popupWindow = new PopupWindow(popupWindowView,
                LayoutParams.WRAP_CONTENT, ac);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.cover_layer_background));
        popupWindow.setOutsideTouchable(true);
        // Listeners are set again on every open. They dismiss the popup held in
        // conversationPopupWindow, which the caller assigns before showing it.
        popupWindowView.findViewById(R.id.message_read_button).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                conversationPopupWindow.dismiss();
                // The label is flipped before handleRead changes the state. A read message is
                // about to become unread, so the item next offers read; an unread one next offers
                // unread.
                if (mActionbarController.isRead()) {
                    setActionBarImageViewResource(mReadView, R.drawable.action_bar_icon_read);

                    setActionBarTextViewResource(mReadText, getResources().getString(R.string.message_read));
                    KingsoftAgent.onEventHappened("WPSMAIL_CON_26");
                } else {
                    setActionBarImageViewResource(mReadView, R.drawable.action_bar_icon_unread);

                    setActionBarTextViewResource(mReadText, getResources().getString(R.string.message_unread));
                    KingsoftAgent.onEventHappened("WPSMAIL_CON_27");
                }
                mActionbarController.handleRead();
            }
        });
        popupWindowView.findViewById(R.id.message_alarm_button).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                conversationPopupWindow.dismiss();
                mActionbarController.showChoiceDialog();
            }
        });

        // Closing the popup by any route, whether button, outside touch or back, clears the gray
        // layer.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                onGrayLayerVisible(false);
            }
        });

        return popupWindow;
    }

    /**
     * Inflates a fresh conversation layout and installs it full size as the custom view, with
     * tabs, home and title display removed. Views from an earlier layout are replaced by
     * initializeSubjectTitleViews.
     */
    private RelativeLayout restoreActionBarForConversation() {
        mActionBar.removeAllTabs();
        final RelativeLayout rl = (RelativeLayout) LayoutInflater.from(mActionBar.getThemedContext()).inflate(
                R.layout.conversation_action_bar_layout, null);
        mActionBar.setDisplayShowCustomEnabled(true);
        mActionBar.setCustomView(rl, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT));
        mActionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        mActionBar.setDisplayShowHomeEnabled(false);
        mActionBar.setDisplayShowTitleEnabled(false);

        initializeSubjectTitleViews(rl);
        rl.findViewById(R.id.back).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                mActionbarController.handleUpButtonPress();
            }
        });
        dynamicAddRootView(rl);
        dynamicAddImageView((ImageView) rl.findViewById(R.id.back));
        return rl;
    }

    /**
     * Re-applies the move, read and alarm colouring after controller state changes.
     */
    public void refreshMenu() {
        dynamicMove();
    }

    /**
     * Same setup as restoreActionBarForConversation, but with the chat layout, whose chat info
     * button also gets the icon tint.
     */
    private RelativeLayout restoreActionBarForChat() {
        mActionBar.removeAllTabs();
        final RelativeLayout rl = (RelativeLayout) LayoutInflater.from(mActionBar.getThemedContext()).inflate(
                R.layout.chat_action_bar_layout, null);
        mActionBar.setDisplayShowCustomEnabled(true);
        mActionBar.setCustomView(rl, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT));
        mActionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        mActionBar.setDisplayShowHomeEnabled(false);
        mActionBar.setDisplayShowTitleEnabled(false);

        initializeSubjectTitleViews(rl);
        rl.findViewById(R.id.back).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                mActionbarController.handleUpButtonPress();
            }
        });
        dynamicAddRootView(rl);
        dynamicAddImageView((ImageView) rl.findViewById(R.id.chat_info_btn));
        dynamicAddImageView((ImageView) rl.findViewById(R.id.back));
        return rl;
    }

    /**
     * Passes the chosen item straight to the controller as a folder pick.
     */
    @Override
    public void onSpinnerSelected(final Object selectedItem) {
        mActionbarController.handleFolderPickSelected(selectedItem);
    }

    /**
     * Chooses which title widget shows for the given mode. Mode 1 with the spinner action bar
     * shows only the spinner. Otherwise the address title shows only for mode 5, and the spinner
     * is hidden. Mode 9 shows the plain title, mode 11 shows the filter bar with a refreshed
     * title, and any other mode shows the plain title. Mode 1 without the spinner therefore takes
     * the last path.
     */
    public void goIntoConversationListMode(int mode) {
        if (mode == 1 && mActionbarController.isShowSpinerActionbar()) {
            mAccountAndFolderSpinner.setVisibility(VISIBLE);
            mLegacyTitle.setVisibility(GONE);
            mAddressTitle.setVisibility(GONE);
            mEmailFilterBar.setVisibility(GONE);
            // Saves filter data under the last viewed account's key, or under -1 when none is
            // known.
            mEmailFilterBar.saveData(Utility.getLastViewedAccount() != null ?
                    Utility.getLastViewedAccount().getAccountKey() :
                    -1);
        } else {
            if (mode == 5) {
                mAddressTitle.setVisibility(View.VISIBLE);
            } else {
                mAddressTitle.setVisibility(View.GONE);
            }
            mAccountAndFolderSpinner.setVisibility(View.GONE);
            if (mode == 9) {
                mLegacyTitle.setVisibility(VISIBLE);
                mEmailFilterBar.setVisibility(View.GONE);
            } else if (mode == 11) {
                mEmailFilterBar.setVisibility(VISIBLE);
                mEmailFilterBar.refreshTitle();
                mLegacyTitle.setVisibility(GONE);
            } else {
                mEmailFilterBar.setVisibility(GONE);
                mLegacyTitle.setVisibility(View.VISIBLE);
                mEmailFilterBar.saveData(Utility.getLastViewedAccount() != null ?
                        Utility.getLastViewedAccount().getAccountKey() :
                        -1);

            }
        }
    }

    public AccountAndFolderSpinner getmAccountAndFolderSpinner() {
        return mAccountAndFolderSpinner;
    }

    /**
     * Clears the title and hides every operation group while syncing.
     */
    public void showForWaitSyncingMode() {
        setTitle("");
        showOperationButton(EActionBarOperationType.None);
    }

    /**
     * Reads the saved filter position for the last viewed account, or for key -1. Only position 0
     * passes the real count. For example, position 2 with 7 unread calls setUnreadTitle(0), which
     * hides the badge.
     */
    public void showForNormalConversationListMode(final int unreadCount) {
        int filterMode = UnifiedEmailPreferences.get(mContext).getEmailFilterLastPosition(
                (Utility.getLastViewedAccount() == null) ? -1 : Utility.getLastViewedAccount().getAccountKey());
        if (filterMode == 0) {
            setUnreadTitle(unreadCount);
        } else {
            setUnreadTitle(0);
        }
    }

    /**
     * Undoes star mode: hides the account bar spinner, restores the plain home icon, shows the
     * spinner or the plain title as the controller prefers, and re-checks the proxy upgrade
     * layout.
     */
    public void restoreConversationListView() {
        mAccountBarSpinner.setVisibility(GONE);
        setActionBarImageViewResource(mHomeImageView, R.drawable.action_bar_icon_unpressed);
        if (mActionbarController.isShowSpinerActionbar()) {
            mAccountAndFolderSpinner.setVisibility(VISIBLE);
            mLegacyTitle.setVisibility(GONE);
        } else {
            mAccountAndFolderSpinner.setVisibility(GONE);
            mLegacyTitle.setVisibility(VISIBLE);
        }
        refreshGmailPrivilege();
    }

    /**
     * The upgrade layout is shown only for a real account on the normal proxy, which also logs an
     * event and returns early. Every other case falls through to hide it, including a VIP proxy
     * account, a virtual account or no account.
     */
    public void refreshGmailPrivilege() {
        Account account = mActionbarController.mActivityController.getCurrentAccount();
        if (account != null && !account.isVirtualAccount()) {
            if (GmailProxyEngine.getInstance().isUsingNormalProxy(account.getEmailAddress())) {
                setActionBarImageViewResource(mGmailImage, R.drawable.actionbar_gmail_btn);
                mActionbarController.applyOneView(mGmailImage);
                mGmaillayout.setVisibility(VISIBLE);
                KingsoftAgent.onEventHappened("WPSMAIL_H24");
                return;
            } else if (GmailProxyEngine.getInstance().isUsingVipProxy(account.getEmailAddress())) {

            }
        }
        mGmaillayout.setVisibility(GONE);
    }

    /**
     * Does nothing when the controller has no accounts adapter. Otherwise it loads the adapter
     * with the account's display name, hides the operations and the other titles, shows the
     * account bar spinner and sets the back icon. account must not be null.
     */
    public void showForStarConversationListMode(Account account) {
        AccountSpinnerAdapter adapter = mActionbarController.getmAccountsSpinnerAdapter();

        if (adapter != null) {
            mAccountBarSpinner.setAdapter(mActionbarController.getActivity(), adapter,
                    account.getDisplayName());
            showOperationButton(EActionBarOperationType.None);
            mAccountAndFolderSpinner.setVisibility(GONE);
            mLegacyTitle.setVisibility(GONE);
            mAccountBarSpinner.setVisibility(VISIBLE);
            setActionBarImageViewResource(mHomeImageView, R.drawable.action_bar_icon_back);

        }
    }

    /**
     * All operation groups are hidden in this mode.
     */
    public void showForHiddenUnreadConversationListMode() {
        showOperationButton(EActionBarOperationType.None);
    }

    /**
     * The order matters: showOperationButton makes all-read visible, so the hide for a zero count
     * must come after it.
     */
    public void showForUnreadConversationListMode(final int unreadCount) {
        showOperationButton(EActionBarOperationType.AllRead);
        if (unreadCount == 0) {
            hiddenAllreadImage();
        }
    }

    /**
     * Drafts show no operation group.
     */
    public void showForDraftConversationListMode() {
        showOperationButton(EActionBarOperationType.None);
    }

    /**
     * The outbox shows only the resend-all button.
     */
    public void showForOutboxConversationListMode() {
        showOperationButton(EActionBarOperationType.ReSendAll);
    }

    /**
     * Sent hides every operation group.
     */
    public void showForSentConversationListMode() {
        showOperationButton(EActionBarOperationType.Sent);
    }

    /**
     * Trash shows only the empty-trash button.
     */
    public void showForTrashConversationListMode() {
        showOperationButton(EActionBarOperationType.EmptyTrash);
    }

    /**
     * Sets the title and shows only the all-read button.
     */
    public void showForFilterUnreadMode(String title) {
        setTitle(title);
        showOperationButton(EActionBarOperationType.AllRead);
    }

    /**
     * When arrayIndex is true, name and address come from the merged message's sender; otherwise
     * from its recipient. Index 1 is shown as the address, and both entries go to the contact
     * screen on a tap. A null result shows an empty address, and the tap then does nothing.
     */
    public void showForFilterAddressMode(final String title, boolean arrayIndex) {
        setTitle(title);
        showOperationButton(EActionBarOperationType.FiltedMerged);
        String[] senderNameAndAddress;
        if (arrayIndex) {
            senderNameAndAddress = mActionbarController
                    .getSenderNameAndAddressFromMergedMessage();
        } else {
            senderNameAndAddress = mActionbarController
                    .getRecipientNameAndAddressFromMergedMessage();
        }
        if (senderNameAndAddress != null) {
            setActionBarTextViewResource(mAddressTitle, senderNameAndAddress[1]);
        } else {
            setActionBarTextViewResource(mAddressTitle, "");
        }
        // The array is captured at this call, so a later mode change needs a new call to refresh
        // the click target.
        final String[] ss = senderNameAndAddress;
        mSendImageLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (ss != null)
                    mActionbarController.jumpSettingContactActivity(ss[0], ss[1]);
            }
        });
    }

    /**
     * Sets the title and hides all operation groups.
     */
    public void showForADListMode(String title) {
        setTitle(title);
        showOperationButton(EActionBarOperationType.None);
    }

    /**
     * Updates the subtitle of the account-and-folder spinner; the spinner must exist.
     */
    public void showAccountNameWhenAccountChanged(String name) {
        mAccountAndFolderSpinner.refreshSubTitleView(name);
    }

    /**
     * Updates the spinner's main title; refrshMainTitleView is the spinner's method name.
     */
    public void refreshFolderSpinner(String name) {
        mAccountAndFolderSpinner.refrshMainTitleView(name);
    }

    /**
     * False when no spinner exists, so onClick still works in layouts without it.
     */
    public boolean isPopShowing() {
        return mAccountAndFolderSpinner != null ? mAccountAndFolderSpinner.popIsShowing() : false;
    }

    /**
     * added for dismiss pop action
     */
    public void dismissPopWindow() {
        if (mEmailFilterBar != null) {
            mEmailFilterBar.dismissPopWindow();
        }
    }

    /**
     * refresh folder list
     */
    public void refreshFolderList() {
        // The title bar theme is applied again one second after the refresh, on the main thread
        // handler.
        if (mAccountAndFolderSpinner != null) {
            mAccountAndFolderSpinner.refreshFolderList();
            Utility.getMainThreadHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mAccountAndFolderSpinner.dynamicAddTitleBarView();
                }
            }, 1000);
        }
    }

    /**
     * Registers every conversation icon and text for theme colours, then sets the state-dependent
     * switch and move colouring, the popup background and its four dividers.
     */
    private void dynamicAddAllIconView() {
        dynamicAddTextView(mReplyAllText);
        dynamicAddTextView(mReplyText);
        dynamicAddTextView(mForwardText);
        dynamicAddTextView(mArchiveText);

        dynamicAddImageView(mReplyAllImageView);
        dynamicAddImageView(mReplyImageView);
        dynamicAddImageView(mForwardImageView);
        dynamicAddImageView(mArchiveView);

        dynamicMore();
        dynamicMove();
        mActionbarController.dynamicAddView(popupWindowView, "background", R.color.b1, true);
        mActionbarController.dynamicAddView(popupWindowView.findViewById(R.id.head_icon_divider0), "background",
                R.color.b4, true);
        mActionbarController.dynamicAddView(popupWindowView.findViewById(R.id.head_icon_divider1), "background",
                R.color.b4, true);
        mActionbarController.dynamicAddView(popupWindowView.findViewById(R.id.head_icon_divider2), "background",
                R.color.b4, true);
        mActionbarController.dynamicAddView(popupWindowView.findViewById(R.id.head_icon_divider3), "background",
                R.color.b4, true);
    }

    /**
     * The sent folder shows edit-again, which is disabled and greyed for encrypted mail. The
     * outbox disables the button and greys it without changing its text. Any other folder shows
     * the more button in normal colours.
     */
    private void dynamicMore() {
        if (mSwitchView != null) {
            if (mActionbarController.isFolderSent()) {
                mSwitchText.setText(R.string.action_bar_edit_again);
                mSwitchImageView.setImageResource(R.drawable.actionbar_edit_again_btn);
                if (mActionbarController.isEncryptEmail()) {
                    mSwitchImageView.setEnabled(false);
                    mSwitchView.setEnabled(false);
                    mActionbarController.dynamicAddView(mSwitchImageView, "imageColor", R.color.i6, true);
                    mActionbarController.dynamicAddView(mSwitchText, "textColor", R.color.t6, true);
                } else {
                    mActionbarController.dynamicAddView(mSwitchImageView, "imageColor", R.color.i2, true);
                    mActionbarController.dynamicAddView(mSwitchText, "textColor", R.color.t2, true);
                }
            } else if (mActionbarController.isFolderOut()) {
                mSwitchView.setEnabled(false);
                mActionbarController.dynamicAddView(mSwitchImageView, "imageColor", R.color.i6, true);
                mActionbarController.dynamicAddView(mSwitchText, "textColor", R.color.t6, true);
                mSwitchImageView.setEnabled(false);
            } else {
                mSwitchText.setText(R.string.action_bar_more_text);
                mSwitchImageView.setImageResource(R.drawable.action_bar_icon_more);
                mActionbarController.dynamicAddView(mSwitchImageView, "imageColor", R.color.i2, true);
                mActionbarController.dynamicAddView(mSwitchText, "textColor", R.color.t2, true);
            }

        }
    }

    /**
     * The whole block is skipped in the international build's sent folder. Otherwise, move is
     * greyed when moving is not allowed outside the sent folder, and read and alarm are greyed in
     * search, matching setMenuStatus, which disables them there.
     */
    private void dynamicMove() {
        if (!(Utility.isInternational(mContext) && mActionbarController.isFolderSent())) {
            if (!mActionbarController.isCapableToMove() && !mActionbarController.isFolderSent()) {
                mActionbarController.dynamicAddView(mMoveView, "imageColor", R.color.i6, true);
                mActionbarController.dynamicAddView(mMoveText, "textColor", R.color.t6, true);
            } else {
                dynamicAddImageView(mMoveView);
                dynamicAddTextView(mMoveText);
            }
            if (!mActionbarController.isFolderSearch()) {
                dynamicAddTextView(mAlarmText);
                dynamicAddTextView(mReadText);
                dynamicAddImageView(mAlarmImg);
                dynamicAddImageView(mReadView);
            } else {
                mActionbarController.dynamicAddView(mAlarmImg, "imageColor", R.color.i6, true);
                mActionbarController.dynamicAddView(mAlarmText, "textColor", R.color.t6, true);
                mActionbarController.dynamicAddView(mReadView, "imageColor", R.color.i6, true);
                mActionbarController.dynamicAddView(mReadText, "textColor", R.color.t6, true);
            }
        }
    }

    /**
     * Read state decides the read item's label, which offers the opposite action. The alarm item
     * is reset to its unset label, shown only when the controller asks, hidden in the outbox and
     * sent folders, and disabled in search.
     */
    private void setMenuStatus() {
        if (mActionbarController.isRead()) {
            setActionBarImageViewResource(mReadView, R.drawable.action_bar_icon_unread);
            setActionBarTextViewResource(mReadText, getResources().getString(R.string.message_unread));
        } else {
            setActionBarImageViewResource(mReadView, R.drawable.action_bar_icon_read);
            setActionBarTextViewResource(mReadText, getResources().getString(R.string.message_read));
        }
        setActionBarImageViewResource(mAlarmImg, R.drawable.new_email_unalarm_selector);
        setActionBarTextViewResource(mAlarmText, getResources().getString(R.string.conversation_item_mark_alarm));
        if (mActionbarController.shouldShowAlarm()) {
            mMessageAlarmView.setVisibility(View.VISIBLE);
        } else {
            mMessageAlarmView.setVisibility(View.GONE);
        }
        if (mActionbarController.isFolderOut()
                || mActionbarController.isFolderSent()) {
            mMessageReadView.setVisibility(View.GONE);
        } else {
            mMessageReadView.setVisibility(View.VISIBLE);
        }
        if (mActionbarController.isFolderSearch()) {
            mMessageReadView.setEnabled(false);
            mMessageAlarmView.setEnabled(false);
        } else {
            mMessageReadView.setEnabled(true);
            mMessageAlarmView.setEnabled(true);
        }
    }

    /**
     * Gives any custom layout root the action bar background through the controller's theme
     * registration.
     */
    public void dynamicAddRootView(View rootview) {
        mActionbarController.dynamicAddView(rootview, "background", R.drawable.action_bar_bg, true);
    }

    /**
     * Standard icon tint (i2); disabled items use i6 through direct dynamicAddView calls instead.
     */
    public void dynamicAddImageView(ImageView view) {
        mActionbarController.dynamicAddView(view, "imageColor", R.color.i2, true);
    }

    /**
     * Null-safe. After the image changes, the controller applies the current theme to that one
     * view so the new drawable is coloured too.
     */
    public void setActionBarImageViewResource(ImageView view, int id) {
        if (view != null) {
            view.setImageResource(id);
            mActionbarController.applyOneView(view);
        }
    }

    /**
     * Null-safe. Sets the text, then has the controller apply the current theme to the view.
     */
    public void setActionBarTextViewResource(TextView view, String str) {
        if (view != null) {
            view.setText(str);
            mActionbarController.applyOneView(view);
        }
    }

    /**
     * Standard text colour (t2); disabled labels use t6 instead.
     */
    public void dynamicAddTextView(TextView view) {
        mActionbarController.dynamicAddView(view, "textColor", R.color.t2, true);
    }


    /**
     * Returns the ActionBar stored by initialize, or null before init.
     */
    public ActionBar getmActionBar() {
        return mActionBar;
    }
}
