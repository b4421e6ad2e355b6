/*
 * Builds and runs the toolbar of a conversation view. It inflates a bar into the given Toolbar
 * with back, reply, reply-all, forward, share and a right-hand switch button, and it inflates a
 * separate popup layout with read/unread, alarm, archive, move and sender-tag buttons. Folder,
 * account and conversation come from the SecureConversationController at construction; later
 * setConversation, updateConversation and setArchived change them. The switch either reopens a
 * draft or builds a new PopupWindow, restyled from folder, read state and sender classification,
 * and shows the host's overlay until the popup is dismissed. Each action logs statistics through
 * logActionStatistics, then hands off to compose helpers, the controller, or a background
 * sender-tag thread.
 */
package com.velberia.mail.secureconversation.actionbar;

import android.content.Context;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.common.collect.ImmutableList;
import com.velberia.cloudfile.CloudFileHelper;
import com.velberia.email.ContactSyncCloud;
import com.velberia.email.ContactSyncCloudUtil;
import com.velberia.email.EmailApplication;
import com.velberia.email.R;
import com.velberia.email.activity.ActivityUtils;
import com.velberia.email.logger.LogUtils;
import com.velberia.email.statistics.MailStatistics;
import com.velberia.email.ui.dialog3.TagSenderDialogFragment;
import com.velberia.emailcommon.utility.EmailAlarmManager;
import com.velberia.emailcommon.utility.ToastUtils;
import com.velberia.mail.browse.ConversationMessage;
import com.velberia.mail.classification.ClassificationManager;
import com.velberia.mail.compose.utils.ComposeOpenUtils;
import com.velberia.mail.providers.Account;
import com.velberia.mail.providers.Conversation;
import com.velberia.mail.providers.Folder;
import com.velberia.mail.providers.MessageInfo;
import com.velberia.mail.secureconversation.fragment.SecureConversationViewFragment;
import com.velberia.mail.utils.AccountUtils;
import com.velberia.mail.utils.ActionTracker;
import com.velberia.mail.utils.MailUtils;
import com.velberia.mail.utils.ContactHelper;
import com.velberia.mail.utils.MailUtils2;
import com.velberia.wpsaccount.account.AccountManager2;

import java.util.Arrays;
import java.util.Iterator;

/**
 * Folder and account stay as captured in the constructor, while the conversation can be swapped
 * later, so folder-based checks reflect the folder that was current when the bar was built.
 */
public class ConversationActionBar {

    private View actionBarContainer;
    /**
     * Inflated once in initViews and reused as the content of every PopupWindow that
     * createPopupWindow builds; its read and alarm listeners are set again on each build.
     */
    private View popupLayout;
    private View switchContainer;
    private ImageView switchImage;
    private ImageView moveImage;
    private TextView moveText;
    private ImageView readImage;
    private ImageView alarmImage;
    private TextView replyAllTitle;
    private TextView replyTitle;
    private TextView forwardTitle;
    private TextView shareText;
    private ImageView replyAllImage;
    private ImageView replyImage;
    private ImageView forwardImage;
    private ImageView shareImage;
    private TextView switchTitle;
    private View replyAllContainer;
    private View archiveButton;
    private View replyContainer;
    private View forwardContainer;
    private View shareContainer;
    private View readButton;
    private View alarmButton;
    private TextView readText;
    private TextView alarmText;
    private Account account;
    private Toolbar toolbar;
    private Conversation conversation;
    /**
     * Supplies folder, account and conversation at construction, and later the activity, fragment,
     * overlay and the conversation operations themselves.
     */
    private SecureConversationController host;
    private Folder folder;
    private Context context;
    /**
     * Set only through setArchived; it picks the archive icon and title in the popup.
     */
    private boolean archived;
    /**
     * Holds the popup from the latest switch click; the popup buttons dismiss through this field,
     * so they depend on createPopupWindow having run before they can be tapped.
     */
    private PopupWindow popupWindow;

    /**
     * Cover layout taken from the host; it is shown while the popup is open.
     */
    private View overlayView;
    /**
     * Action codes passed to logActionStatistics. They are compile-time constants, which the
     * switch there needs for its case labels, and their values must stay distinct.
     */
    private final int actionReply = 0;
    private final int actionForward = 1;
    private final int actionShare = 2;
    private final int actionReplyAll = 3;
    private final int actionArchive = 4;
    private final int actionMove = 5;
    /**
     * Time in milliseconds of the previous share click. It starts at 0, so the first click is at
     * least 500 ms after it and is not treated as a double click.
     */
    private long lastClickTime = 0;

    /**
     * Reads folder, account and conversation from the controller before initViews, because
     * initViews calls canMoveConversation and the theme refresh, and both read those fields.
     */
    public ConversationActionBar(SecureConversationController controller, Toolbar toolbar) {
        this.toolbar = toolbar;
        this.host = controller;
        this.context = EmailApplication.getInstance().getApplicationContext();
        this.folder = host.getFolder();
        this.account = host.getAccount();
        this.conversation = host.getCurrentConversation();
        initViews();
    }

    /**
     * Inflates the bar into the toolbar and the popup layout without a parent, finds the views,
     * wires every listener, then applies the theme; the popup views are found in popupLayout, not
     * in the bar.
     */
    private void initViews() {
        LayoutInflater inflater = LayoutInflater.from(context);
        RelativeLayout view = (RelativeLayout) inflater
                .inflate(R.layout.conversation_action_bar_layout, null);
        toolbar.addView(view);
        actionBarContainer = view.findViewById(R.id.conversation_actionbar_container);
        // With a null parent, the layout stays detached until a PopupWindow shows it, which the
        // getParent check in the switch listener relies on.
        popupLayout = inflater.inflate(R.layout.conversation_actionbar_popupwindow, null);
        overlayView = host.getCoverLayout();

        // right switch button
        switchContainer = actionBarContainer.findViewById(R.id.action_bar_switch_container);
        switchImage = (ImageView) actionBarContainer.findViewById(R.id.action_bar_switch);
        switchTitle = (TextView) actionBarContainer.findViewById(R.id.action_bar_switch_title);
        switchContainer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // In a draft folder the switch reopens the draft; elsewhere it records the menu
                // events and builds a new popup.
                if (isEditable()) {
                    startEditAgain();
                } else {
                    ActionTracker.record(ActionTracker.MORE_MENU_EVENT);
                    ActionTracker.record(ActionTracker.CLASSIFY_MENU_EVENT);
                    ActionTracker.record(ActionTracker.MARK_SENDER_EVENT);
                    MailStatistics.onEvent("WPSMAIL_Intelligent_Classification15");
                    popupWindow = createPopupWindow();
                    // The popup is shown only while the shared layout has no parent. While an
                    // earlier popup still holds the layout, a second tap therefore opens no second
                    // window over the same views.
                    if (popupWindow != null && popupLayout.getParent() == null) {
                        popupWindow.showAsDropDown(switchContainer);
                        setOverlayVisible(true);
                    }
                }
            }
        });

        // reply button
        replyContainer = actionBarContainer.findViewById(R.id.action_bar_reply_container);
        replyImage = (ImageView) actionBarContainer.findViewById(R.id.action_bar_reply);
        replyContainer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MailStatistics.onEvent("WPSMAIL_CON_05");
                logActionStatistics(actionReply);
                startReply();
            }
        });

        // forward button
        forwardContainer = actionBarContainer.findViewById(R.id.action_bar_forward_container);
        forwardImage = (ImageView) actionBarContainer.findViewById(R.id.action_bar_forward);
        forwardContainer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MailStatistics.onEvent("WPSMAIL_CON_06");
                logActionStatistics(actionForward);
                startForward();
            }
        });

        // share button
        shareContainer = actionBarContainer.findViewById(R.id.action_bar_share_layout);
        shareImage = (ImageView) actionBarContainer.findViewById(R.id.action_bar_share);
        shareContainer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A second tap within 500 ms of the previous one is ignored; see isDoubleClick.
                if (isDoubleClick()) {
                    return;
                }
                MailStatistics.onEvent("WPSMAIL_CON_2E");
                logActionStatistics(actionShare);
                // Share goes no further here than asking the host to refresh the secure view.
                host.refreshSecureView();
            }
        });

        // more function table layout
        readImage = (ImageView) popupLayout.findViewById(R.id.message_read_image);
        readText = (TextView) popupLayout.findViewById(R.id.message_read_text);
        readButton = popupLayout.findViewById(R.id.message_read_button);

        // todo button
        alarmButton = popupLayout.findViewById(R.id.message_alarm_button);
        alarmImage = (ImageView) popupLayout.findViewById(R.id.message_alarm_image);
        alarmText = (TextView) popupLayout.findViewById(R.id.message_alarm_text);

        // reply all button
        replyTitle = (TextView) actionBarContainer.findViewById(R.id.action_bar_reply_title);
        forwardTitle = (TextView) actionBarContainer.findViewById(R.id.action_bar_forward_title);
        shareText = (TextView) actionBarContainer.findViewById(R.id.action_bar_share_text);
        replyAllTitle = (TextView) actionBarContainer.findViewById(R.id.action_bar_reply_all_title);
        replyAllContainer = actionBarContainer.findViewById(R.id.action_bar_reply_all_container);
        replyAllImage = (ImageView) actionBarContainer.findViewById(R.id.action_bar_reply_all);
        replyAllContainer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MailStatistics.onEvent("WPSMAIL_CON_04");
                logActionStatistics(actionReplyAll);
                startReplyAll();
            }
        });

        archiveButton = popupLayout.findViewById(R.id.message_archive_button);
        // Lite mode hides the archive row; getPopupHeight subtracts that row's height in the same
        // case.
        archiveButton.setVisibility(ToastUtils.isLiteMode(EmailApplication.getInstance()
                .getApplicationContext()) ? View.GONE : View.VISIBLE);
        archiveButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Dismissing first triggers the dismiss listener, which hides the overlay before
                // the archive or login flow starts.
                popupWindow.dismiss();
                MailStatistics.onEvent("WPSMAIL_CA4D");
                logActionStatistics(actionArchive);
                // A signed-in user archives at once; otherwise the login flow starts with the
                // conversation fragment passed along.
                if (AccountManager2.getInstance().isLoggedIn()) {
                    MailUtils.archiveConversation(host.getActivity(), host);
                } else {
                    SecureConversationViewFragment fragment = host.getConversationFragment();
                    CloudFileHelper.startLoginWithDefault(host.getActivity(), fragment);
                }
            }
        });

        View moveButton = popupLayout.findViewById(R.id.message_move_button);
        // Whether move is clickable is decided once, here, from the state at construction; later
        // conversation changes do not rewire this listener.
        if (canMoveConversation()) {
            moveButton.setClickable(true);
            moveButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                    MailStatistics.onEvent("WPSMAIL_CON_07");
                    logActionStatistics(actionMove);
                    moveConversation();
                }
            });
        } else {
            moveButton.setClickable(false);
        }
        moveImage = (ImageView) popupLayout.findViewById(R.id.message_move_image);
        moveText = (TextView) popupLayout.findViewById(R.id.message_move_text);

        // mark action buttons
        popupLayout.findViewById(R.id.message_to_junk_button).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                        markSenderAs(1);
                    }
                });

        popupLayout.findViewById(R.id.message_to_important_button).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                        markSenderAs(2);
                    }
                });

        popupLayout.findViewById(R.id.message_to_normal_button).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                        markSenderAs(0);
                    }
                });

        view.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // While the popup is showing, back does nothing, so the first tap only closes the
                // popup.
                if (popupWindow == null || !popupWindow.isShowing()) {
                    goBack();
                }
            }
        });
        applyTheme(view);
    }

    /**
     * Registers the theme attributes for the bar. Because refreshTheme also recomputes the switch
     * and move buttons, calling this again from updateConversation refreshes those states too.
     */
    private void applyTheme(View view) {
        refreshTheme();
        setDynamicAttr((View) toolbar.getParent(), "background", R.drawable.action_bar_bg, true);
        setDynamicAttr(view.findViewById(R.id.back), "imageColor", R.color.i2, true);
    }

    /**
     * Set ThemeManager.
     */
    private void setDynamicAttr(View view, String attrName, int resId, boolean fromBase) {
        // Every theme color here goes through the host activity's dynamicAddView, which applies
        // the named attribute from the given resource.
        host.getActivity().dynamicAddView(view, attrName, resId, fromBase);
    }

    /**
     * Apply text color to TextView.
     * 
     * @param textView
     *            TextView
     */
    private void applyTextColor(TextView textView) {
        int resId = R.color.t2;
        String attrName = "textColor";
        setDynamicAttr(textView, attrName, resId, true);
    }

    /**
     * Apply image color to ImageView.
     * 
     * @param imageView
     *            ImageView
     */
    private void applyImageColor(ImageView imageView) {
        int resId = R.color.i2;
        String attrName = "imageColor";
        setDynamicAttr(imageView, attrName, resId, true);
    }

    /**
     * Picks one of four states. Draft plus secure conversation: "edit again" shown but disabled in
     * grey (i6/t6). Draft, not secure: "edit again" enabled. Sent folder: disabled, with title and
     * icon left as they were. Any other folder: "more" enabled.
     */
    public void updateSwitchButton() {
        if (switchContainer != null) {
            if (isEditable()) {
                switchTitle.setText(R.string.action_bar_edit_again);
                switchImage.setImageResource(R.drawable.actionbar_edit_again_btn);
                if (isSecureConversation()) {
                    switchImage.setEnabled(false);
                    switchContainer.setEnabled(false);
                    setDynamicAttr(switchImage, "imageColor", R.color.i6, true);
                    setDynamicAttr(switchTitle, "textColor", R.color.t6, true);
                } else {
                    switchImage.setEnabled(true);
                    switchContainer.setEnabled(true);
                    setDynamicAttr(switchImage, "imageColor", R.color.i2, true);
                    setDynamicAttr(switchTitle, "textColor", R.color.t2, true);
                }

            } else {
                if (isSentFolder()) {
                    switchImage.setEnabled(false);
                    switchContainer.setEnabled(false);
                    setDynamicAttr(switchImage, "imageColor", R.color.i6, true);
                    setDynamicAttr(switchTitle, "textColor", R.color.t6, true);
                } else {
                    switchImage.setEnabled(true);
                    switchContainer.setEnabled(true);
                    switchTitle.setText(R.string.action_bar_more_text);
                    switchImage.setImageResource(R.drawable.action_bar_icon_more);
                    setDynamicAttr(switchImage, "imageColor", R.color.i2, true);
                    setDynamicAttr(switchTitle, "textColor", R.color.t2, true);
                }
            }
        }
    }

    private void updateMoveButton() {
        // Returns early when the folder is a draft folder or canMoveConversation is true; only
        // otherwise are the move icon and text greyed.
        if (ToastUtils.isLiteMode(context) && isEditable() || canMoveConversation() || isEditable()) {
            return;
        }
        moveImage.setImageResource(R.drawable.mail_move_disable);
        moveText.setTextColor(context.getResources().getColor(R.color.view_disable_color));
    }

    private void refreshTheme() {
        applyTextColor(replyAllTitle);
        applyTextColor(replyTitle);
        applyTextColor(forwardTitle);
        applyTextColor(shareText);
        applyImageColor(replyAllImage);
        applyImageColor(replyImage);
        applyImageColor(forwardImage);
        applyImageColor(shareImage);

        updateSwitchButton();

        updateMoveButton();
    }

    /**
     * The read button shows the action a tap will perform: a read conversation shows the "unread"
     * icon and text, and an unread one shows "read".
     */
    private void updateReadAlarmState() {
        if (isRead()) {
            setImageIfNotNull(readImage, R.drawable.action_bar_icon_unread);
            setTextIfNotNull(readText, context.getResources().getString(R.string.message_unread));
        } else {
            setImageIfNotNull(readImage, R.drawable.action_bar_icon_read);
            setTextIfNotNull(readText, context.getResources().getString(R.string.message_read));
        }

        setImageIfNotNull(alarmImage, R.drawable.new_email_unalarm_selector);

        // The alarm row appears only when the captured folder supports alarms; getPopupHeight
        // accounts for the same test.
        if (supportsAlarm()) {
            alarmButton.setVisibility(View.VISIBLE);
        } else {
            alarmButton.setVisibility(View.GONE);
        }

        // Sent and draft folders hide the read button.
        if (isSentFolder() || isEditable()) {
            readButton.setVisibility(View.GONE);
        } else {
            readButton.setVisibility(View.VISIBLE);
        }

        // A read-only folder keeps the rows visible but disables them, swapping in disabled
        // artwork and the disabled text color.
        if (isReadOnlyFolder()) {
            readButton.setEnabled(false);
            alarmButton.setEnabled(false);
            alarmImage.setImageResource(R.drawable.new_email_unalarm_disable);
            alarmText.setTextColor(context.getResources().getColor(R.color.view_disable_color));

            readImage.setImageResource(R.drawable.action_bar_icon_unread_disable);
            readText.setTextColor(context.getResources().getColor(R.color.view_disable_color));
        } else {
            readButton.setEnabled(true);
            alarmButton.setEnabled(true);
        }
    }

    private void goBack() {
        host.closeActivity();
    }

    /**
     * Does nothing without a conversation. Flag bit 4 is tested before bit 2, so a conversation
     * with both bits logs only the first event.
     */
    private void startReply() {
        if (conversation == null) {
            return;
        }
        if ((conversation.secureFlags & 4) != 0) {
            MailStatistics.onEvent("WPSMAIL_NEW_ENCRYPT_0E");
        } else if ((conversation.secureFlags & 2) != 0) {
            MailStatistics.onEvent("WPSMAIL_NEW_ENCRYPT_10");
        }
        // Resolved from the conversation's own account URI, so under a combined account the reply
        // opens with the real owning account.
        Account account = getConversationAccount();
        ComposeOpenUtils.reply(host.getActivity(), account, conversation.id, null);
    }

    private void startReplyAll() {
        if (conversation == null) {
            return;
        }
        if ((conversation.secureFlags & 4) != 0) {
            MailStatistics.onEvent("WPSMAIL_NEW_ENCRYPT_0E");
        } else if ((conversation.secureFlags & 2) != 0) {
            MailStatistics.onEvent("WPSMAIL_NEW_ENCRYPT_10");
        }
        Account account = getConversationAccount();
        ComposeOpenUtils.replyAll(host.getActivity(), account, conversation.id, null);
    }

    private void startForward() {
        if (conversation == null) {
            return;
        }
        if ((conversation.secureFlags & 4) != 0) {
            MailStatistics.onEvent("WPSMAIL_NEW_ENCRYPT_0D");
        } else if ((conversation.secureFlags & 2) != 0) {
            MailStatistics.onEvent("WPSMAIL_NEW_ENCRYPT_0F");
        }

        final Account account = getConversationAccount();
        ComposeOpenUtils.forward(host.getActivity(), account, conversation.id, null);
    }

    /**
     * Hands the single current conversation to the host's move dialog; without a conversation
     * nothing happens.
     */
    private void moveConversation() {
        if (conversation != null) {
            host.showMoveToDialog(ImmutableList.of(conversation));
        }
    }

    /**
     * Tags the sender of the first message in the conversation. It updates the local cache on the
     * calling thread, then writes the contact mark and pushes the tag to the cloud on a background
     * thread.
     */
    private void markSenderAs(final int action) {
        if (conversation == null) {
            return;
        }

        TagSenderDialogFragment.logTagSelected(action);

        // Uses the first message's sender, so messageInfos must not be empty.
        final MessageInfo msg = conversation.conversationInfo.messageInfos.get(0);
        // The address is lower-cased before every lookup, so the stored marks are keyed
        // case-insensitively.
        final String address = msg.senderAddress == null ? null : msg.senderAddress.toLowerCase();
        final String senderName = msg.senderName;

        if (TextUtils.isEmpty(address)) {
            ToastUtils.showToast(context, R.string.email_address_is_null);
            return;
        }

        // A combined account has no single owner address, so in that case the real account is
        // resolved from the conversation.
        Account currentAccount = account;
        if (currentAccount == null || currentAccount.isCombinedAccount()) {
            currentAccount = getConversationAccount();
        }

        if (currentAccount == null) {
            return;
        }

        final String folderDisplayId = conversation.displayId;
        final String accountName = currentAccount.getEmailAddress();
        final int oldClassification = ContactHelper
                .getClassifyWindowIconType(address, accountName);
        final int oldReason = ContactHelper.getRecomendADTypeId(address, folderDisplayId);
        final Account runAccount = currentAccount;

        // Choosing the sender's current classification is a no-op; for example, tapping important
        // (2) for a sender already classified 2 changes nothing.
        if (oldClassification == action) {
            return;
        }

        // modify conversation temporary when action is changed
        if (conversation != null) {
            conversation.senderInfo.setTagState(0);
        }

        // modify the table value
        Integer[] datas = ContactHelper.getContactVipFromApplication(context, address, accountName);
        if (datas != null) {
            datas[3] = 2;
            datas[0] = action;
        } else {
            ContactHelper.setLocalContactMarkMap(address.toLowerCase(),
                    accountName.toLowerCase(), action, 0, 0, 2);
        }

        new Thread(new Runnable() {

            @Override
            public void run() {
                // Codes above 3 take the branch with -1 and a converted type. The tag buttons in
                // this class pass only 0, 1 or 2, so they reach the else branch.
                if (action > 3) {
                    ContactHelper.changeContactMark(context, runAccount, senderName,
                            address, oldClassification, action,
                            -1,
                            ContactHelper.getContactTypeConvertADType(action), true);
                } else {
                    ContactHelper.changeContactMark(context, runAccount, senderName, address, oldClassification,
                            action, 0, 0, true);
                }
                // Important (2) and normal (0) are pushed with the plain tag call; any other code
                // (junk, 1) goes through the classified push.
                if (action == 2 ||
                        action == 0) {
                    ContactSyncCloudUtil.pushMailTag(accountName, address, action, folderDisplayId);
                } else {
                    // Example: for junk (1) with an old reason that converts to 0, the push sends
                    // protocol 50 and tag reason 100, along with the classification manager's
                    // version.
                    int tagReason = ContactHelper.getContactTypeConvertADType(oldReason);
                    if (tagReason == 0) {
                        tagReason = 100;
                    }
                    int protocol = action == 1 ? 50 : ContactHelper
                            .getContactTypeConvertADType(action);
                    ContactSyncCloudUtil.pushMailTagClassNew(accountName, 1, address, folderDisplayId,
                            protocol, tagReason, ClassificationManager.getInstance(
                                    EmailApplication.getInstance()).getVersion());
                }
            }
        }, "MaHandleTagSenderAs").start();
    }

    /**
     * Opens the conversation as a draft for editing, using the host account and the conversation's
     * draft info; it is reached only from the switch in a draft folder.
     */
    private void startEditAgain() {
        MailStatistics.onEvent("WPSMAIL_NEW_EDIT_AGAIN_00");
        ComposeOpenUtils.editDraft(host.getActivity(), host.getAccount(),
                conversation.id, true, conversation.draftInfo);
    }

    /**
     * Flips conversation.read and reports the change to the host, then flips the fragment's
     * current message flag as well. That flag is toggled on its own rather than copied from the
     * conversation.
     */
    private void toggleReadState() {

        if (conversation != null) {
            conversation.read = !conversation.read;
            host.updateConversationState(ImmutableList.of(conversation), conversation.read, true);
            if (host.getConversationFragment() != null) {
                SecureConversationViewFragment fragment = host.getConversationFragment();
                if (fragment.getCurrentMessage() != null) {
                    fragment.getCurrentMessage().read = !fragment.getCurrentMessage().read;
                } else {
                    LogUtils.d("ConversationMessage might be null");
                }

            }
        }
    }

    /**
     * Starts from the full popup height and removes one item height per hidden row. Example, full
     * height H and item height h: no alarm in lite mode gives H − 2h; alarm outside lite mode
     * gives H; either single case gives H − h.
     */
    private int getPopupHeight() {
        int popupHeight = (int) context.getResources().getDimension(
                R.dimen.conversation_action_bar_popup_height);

        int popupHeightItem = (int) context.getResources().getDimension(
                R.dimen.conversation_action_bar_popup_height_todo);
        // With no alarm support in lite mode, two item heights are removed.
        if (!supportsAlarm() && ToastUtils.isLiteMode(context)) {
            popupHeight = popupHeight - (popupHeightItem * 2);
        } else if (supportsAlarm() && !ToastUtils.isLiteMode(context)) {
            // do nothing
        } else {
            popupHeight = popupHeight - popupHeightItem;
        }

        return popupHeight;
    }

    private PopupWindow createPopupWindow() {
        // The width is -2, the platform's wrap-content value. The read and alarm rows are updated
        // before the window is returned, so its height and visible rows agree.
        PopupWindow window = new PopupWindow(popupLayout, -2, getPopupHeight());
        updateReadAlarmState();
        // Focusable, outside-touchable and with a background set, the popup closes on a tap
        // outside it, which then runs the overlay-hiding dismiss listener.
        window.setFocusable(true);
        window.setBackgroundDrawable(context.getResources().getDrawable(
                R.drawable.cover_layer_background));
        window.setOutsideTouchable(true);

        popupLayout.findViewById(R.id.message_read_button).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                        // isRead is checked before the toggle, so a read conversation is about to
                        // become unread and its label switches to the "read" action.
                        if (isRead()) {
                            setImageIfNotNull(readImage, R.drawable.action_bar_icon_read);
                            setTextIfNotNull(readText, context.getResources().getString(
                                    R.string.message_read));

                            MailStatistics.onEvent("WPSMAIL_CON_26");
                        } else {
                            setImageIfNotNull(readImage, R.drawable.action_bar_icon_unread);
                            setTextIfNotNull(readText, context.getResources().getString(
                                    R.string.message_unread));

                            MailStatistics.onEvent("WPSMAIL_CON_27");

                        }
                        toggleReadState();
                    }
                });
        popupLayout.findViewById(R.id.message_alarm_button).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                        openAlarmSetting();
                    }
                });
        ImageView archiveImage = (ImageView) popupLayout
                .findViewById(R.id.message_archive_image);
        TextView archiveTitle = (TextView) popupLayout.findViewById(R.id.message_archive_title);
        // Archive state is re-read on every build, and setArchived also updates it through
        // updateArchiveButton.
        archiveImage.setImageResource(isArchived() ? R.drawable.action_bar_icon_archived
                : R.drawable.action_bar_icon_archive);
        archiveTitle.setText(isArchived() ? R.string.message_archived : R.string.message_archive);
        updateSenderMarkButtons();
        // Pairs with setOverlayVisible(true) in the switch listener; every dismissal path ends
        // here and hides the overlay.
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setOverlayVisible(false);
            }
        });
        return window;
    }

    /**
     * Shows the two tag choices that differ from the sender's current classification and keeps the
     * matching dividers in step. Nothing changes when no account can be resolved.
     */
    public void updateSenderMarkButtons() {

        View junkButton = popupLayout.findViewById(R.id.message_to_junk_button);
        View veryButton = popupLayout.findViewById(R.id.message_to_important_button);
        View normalButton = popupLayout.findViewById(R.id.message_to_normal_button);

        TextView junkText = (TextView) popupLayout.findViewById(R.id.message_to_junk_text);
        ImageView junkImage = (ImageView) popupLayout.findViewById(R.id.message_to_junk_image);

        TextView normalText = (TextView) popupLayout.findViewById(R.id.message_to_normal_text);
        ImageView normalImage = (ImageView) popupLayout.findViewById(R.id.message_to_normal_image);

        TextView veryText = (TextView) popupLayout.findViewById(R.id.message_to_important_text);
        ImageView veryImage = (ImageView) popupLayout.findViewById(R.id.message_to_important_image);

        Account currentAccount = getConversationAccount();

        if (currentAccount != null) {
            if (conversation != null) {
                String senderAddress = conversation.conversationInfo.messageInfos.get(0).senderAddress;
                String address = senderAddress == null ? null : senderAddress.toLowerCase();
                String accountName = currentAccount.getEmailAddress();
                int currentClassification = ContactHelper.getClassifyWindowIconType(address, accountName);
                // Classified 2: important is hidden, while junk and normal are shown.
                if (currentClassification == 2) {
                    veryButton.setVisibility(View.GONE);
                    junkButton.setVisibility(View.VISIBLE);
                    normalButton.setVisibility(View.VISIBLE);
                    popupLayout.findViewById(R.id.head_icon_divider5).setVisibility(View.GONE);
                    popupLayout.findViewById(R.id.head_icon_divider4).setVisibility(View.VISIBLE);
                    // If the sender address equals the account's own address, junk and normal are
                    // shown but disabled.
                    if (TextUtils.equals(accountName, address)) {
                        junkImage.setImageResource(R.drawable.mail_mark_junk_disable);
                        normalImage.setImageResource(R.drawable.mail_mark_disable);
                        junkText.setTextColor(context.getResources().getColor(
                                R.color.view_disable_color));
                        normalText.setTextColor(context.getResources().getColor(
                                R.color.view_disable_color));
                        junkButton.setEnabled(false);
                        normalButton.setEnabled(false);
                    } else {
                        junkButton.setEnabled(true);
                        normalButton.setEnabled(true);
                        junkImage.setImageResource(R.drawable.mail_mark_junk_normal);
                        normalImage.setImageResource(R.drawable.mail_mark_normal);
                        junkText.setTextColor(context.getResources().getColor(R.color.sender_color));
                        normalText.setTextColor(context.getResources().getColor(
                                R.color.sender_color));
                    }

                } else if (currentClassification == 1) {
                    junkImage.setImageResource(R.drawable.mail_mark_junk_normal);
                    normalImage.setImageResource(R.drawable.mail_mark_normal);
                    junkText.setTextColor(context.getResources().getColor(R.color.sender_color));
                    normalText.setTextColor(context.getResources().getColor(R.color.sender_color));
                    veryButton.setVisibility(View.VISIBLE);
                    junkButton.setVisibility(View.GONE);
                    normalButton.setVisibility(View.VISIBLE);
                    popupLayout.findViewById(R.id.head_icon_divider5).setVisibility(View.VISIBLE);
                    popupLayout.findViewById(R.id.head_icon_divider4).setVisibility(View.GONE);
                    junkButton.setEnabled(true);
                    normalButton.setEnabled(true);
                } else {
                    junkImage.setImageResource(R.drawable.mail_mark_junk_normal);
                    normalImage.setImageResource(R.drawable.mail_mark_normal);
                    junkText.setTextColor(context.getResources().getColor(R.color.sender_color));
                    normalText.setTextColor(context.getResources().getColor(R.color.sender_color));
                    popupLayout.findViewById(R.id.head_icon_divider4).setVisibility(View.VISIBLE);
                    veryButton.setVisibility(View.VISIBLE);
                    junkButton.setVisibility(View.VISIBLE);
                    normalButton.setVisibility(View.GONE);
                    junkButton.setEnabled(true);
                    normalButton.setEnabled(true);
                }
            }
            // In a read-only folder all three tag buttons end up disabled and greyed, whatever the
            // classification branch set.
            if (isReadOnlyFolder()) {
                junkButton.setEnabled(false);
                normalButton.setEnabled(false);
                veryButton.setEnabled(false);
                junkImage.setImageResource(R.drawable.mail_mark_junk_disable);
                normalImage.setImageResource(R.drawable.mail_mark_disable);
                veryImage.setImageResource(R.drawable.mail_mark_vip_disable);
                junkText.setTextColor(context.getResources().getColor(R.color.view_disable_color));
                normalText
                        .setTextColor(context.getResources().getColor(R.color.view_disable_color));
                veryText.setTextColor(context.getResources().getColor(R.color.view_disable_color));
            }
        }
    }

    private void openAlarmSetting() {
        // The alarm dialog needs the fragment's presenter, so without a fragment the tap does
        // nothing.
        if (host.getConversationFragment() != null) {
            EmailAlarmManager.showProcessLaterDialog(host.getActivity(), this.conversation, host
                    .getConversationFragment().getPresenter(), this.folder);
        }
    }

    /**
     * Re-applies the activity skin to a view whose resource just changed; this is skipped once the
     * activity is destroyed.
     */
    private void applyViewSkin(View view) {
        if (!ActivityUtils.isActivityDestroyed(host.getActivity())) {
            host.getActivity().applyOneView(view);
        }
    }

    private void setImageIfNotNull(ImageView imageView, int resId) {
        if (imageView != null) {
            imageView.setImageResource(resId);
            applyViewSkin(imageView);
        }
    }

    private void setTextIfNotNull(TextView textView, String text) {
        if (textView != null) {
            textView.setText(text);
            applyViewSkin(textView);
        }
    }

    /**
     * Parses the last segment of the conversation's account URI as an id. For example, a last
     * segment of "7" returns the non-combined account with id 7 when this.account has another id.
     * A parse failure, or no match among the accounts, falls back to this.account.
     */
    private Account getConversationAccount() {
        long accountId = 0;
        try {
            accountId = Long.valueOf(conversation.accountUri.getLastPathSegment());
        } catch (Exception e) {
            LogUtils.w(e, "Get account by conversation exception");
            return this.account;
        }
        if (this.account.getAccountId() == accountId) {
            return this.account;
        } else {
            Account currentAccount = this.account;
            Iterator<Account> iterator = Arrays.asList(AccountUtils.getAccounts(context)).iterator();
            while (iterator.hasNext()) {
                Account next = iterator.next();
                if (!next.isCombinedAccount()) {
                    if (next.getAccountId() == accountId) {
                        return next;
                    }
                }
            }
            return currentAccount;
        }
    }

    /**
     * Updates the archive icon and title in place, so a popup that is already showing reflects
     * setArchived.
     */
    private void updateArchiveButton() {
        if (popupLayout != null) {
            ImageView archiveImage = (ImageView) popupLayout
                    .findViewById(R.id.message_archive_image);
            TextView archiveTitle = (TextView) popupLayout
                    .findViewById(R.id.message_archive_title);
            archiveImage.setImageResource(isArchived() ? R.drawable.action_bar_icon_archived
                    : R.drawable.action_bar_icon_archive);
            archiveTitle.setText(isArchived() ? R.string.message_archived
                    : R.string.message_archive);
        }
    }

    /**
     * Only swaps the reference; no views are refreshed, unlike updateConversation.
     */
    public void setConversation(Conversation conv) {
        conversation = conv;
    }

    /**
     * Takes effect only when a conversation is already set; it then re-runs applyTheme on the
     * toolbar's root view to refresh the switch and move buttons.
     */
    void updateConversation(Conversation conv) {
        if (conversation != null) {
            conversation = conv;
            View view = host.getActivity().getToolBar().getRootView();
            if (view != null) {
                applyTheme(view);
            }
        }
    }

    public void setArchived(boolean isArchived) {
        archived = isArchived;
        updateArchiveButton();
    }

    private boolean isArchived() {
        return archived;
    }

    private boolean isRead() {
        return (conversation == null ? false : conversation.read);
    }

    /**
     * The folder predicates below all return false when no folder was captured.
     */
    private boolean supportsAlarm() {
        return folder != null && folder.supportsAlarm();
    }

    private boolean isEditable() {
        return (folder != null && folder.isDraft()) ? true : false;
    }

    private boolean isSentFolder() {
        return (folder != null && folder.isSent());
    }

    private boolean isReadOnlyFolder() {
        return (folder != null && folder.isReadOnly());
    }

    /**
     * Updates lastClickTime even for a rejected click. Example: taps at 1000, 1400 and 1800 ms
     * make the second and third doubles, since each gap is 400 ms, within 500.
     */
    private boolean isDoubleClick() {
        long currentTime = System.currentTimeMillis();
        boolean isDouble = false;
        if (currentTime - lastClickTime <= 500) {
            isDouble = true;
        }
        lastClickTime = currentTime;
        return isDouble;
    }

    /**
     * True if either bit 2 or bit 4 is set (6 is 2 | 4), the same bits startReply tests.
     */
    private boolean isSecureConversation() {
        return (conversation != null && (conversation.secureFlags & 6) != 0);
    }

    /**
     * Stays false unless the captured folder passes the outer test: no folder, capability 16384,
     * trash, spam, or a pop3 account viewing inbox or spam. It then returns false only when the
     * conversation's folder id differs from the host's current folder, that folder is not trash,
     * and the captured folder is not spam.
     */
    private boolean canMoveConversation() {
        boolean canMove = false;

        if (folder == null
                || folder.supportsCapability(16384)
                || folder.isTrash() || folder.isSpam()
                || (TextUtils.equals("pop3", account.getProtocol())
                && (folder.isInbox() || folder.isSpam()))) {
            if (host != null && conversation != null) {
                Folder f = host.getFolder();
                if (f != null) {
                    if (conversation.folderId != f.id && !f.isTrash() && !folder.isSpam()) {
                        canMove = false;
                    } else {
                        canMove = true;
                    }
                } else {
                    canMove = true;
                }
            } else {
                canMove = true;
            }
        }
        return canMove;
    }

    /**
     * A message counts here when bit 4 of its conversation's mailType is set.
     */
    private boolean isSecureMessage(ConversationMessage msg) {
        Conversation message = msg.getConversation();
        return (message.mailType & 4) == 4;
    }

    /**
     * The two checks are independent, so an inner mail that also matches the type test logs both
     * events; the forward and reply-all loggers follow the same pattern.
     */
    private void logReplyEvent(Conversation conversation) {
        if (conversation.innerMail) {
            MailStatistics.onEvent("WPSMAIL_CON_3A");
        }

        if (conversation.mailType == 2 || conversation.mailType == 1
                || conversation.senderInfo.isExternal()) {
            MailStatistics.onEvent("WPSMAIL_CON_3B");
        }
    }

    private void logForwardEvent(Conversation conversation) {
        if (conversation.innerMail) {
            MailStatistics.onEvent("WPSMAIL_CON_38");
        }

        if (conversation.mailType == 2 || conversation.mailType == 1
                || conversation.senderInfo.isExternal()) {
            MailStatistics.onEvent("WPSMAIL_CON_39");
        }
    }

    /**
     * Logs at most one event: the first of inner, outer, or type 11 / secure that matches; archive
     * and move use the same order.
     */
    private void logShareEvent(ConversationMessage conversationMessage) {
        if (conversationMessage.isInnerMail()) {
            MailStatistics.onEvent("WPSMAIL_CON_48");
        } else if (conversationMessage.isOuterMail()) {
            MailStatistics.onEvent("WPSMAIL_CON_47");
        } else if (conversationMessage.getConversation().mailType == 11
                || isSecureMessage(conversationMessage)) {
            MailStatistics.onEvent("WPSMAIL_CON_4A");
        }
    }

    private void logReplyAllEvent(Conversation conversation) {
        if (conversation.innerMail) {
            MailStatistics.onEvent("WPSMAIL_CON_3C");
        }

        if (conversation.mailType == 2 || conversation.mailType == 1
                || conversation.senderInfo.isExternal()) {
            MailStatistics.onEvent("WPSMAIL_CON_3D");
        }
    }

    private void logArchiveEvent(ConversationMessage conversationMessage) {
        if (conversationMessage.isInnerMail()) {
            MailStatistics.onEvent("WPSMAIL_CON_4C");
        } else if (conversationMessage.isOuterMail()) {
            MailStatistics.onEvent("WPSMAIL_CON_4B");
        } else if (conversationMessage.getConversation().mailType == 11
                || isSecureMessage(conversationMessage)) {
            MailStatistics.onEvent("WPSMAIL_CON_4E");
        }
    }

    private void logMoveEvent(ConversationMessage conversationMessage) {
        if (conversationMessage.isInnerMail()) {
            MailStatistics.onEvent("WPSMAIL_CON_50");
        } else if (conversationMessage.isOuterMail()) {
            MailStatistics.onEvent("WPSMAIL_CON_4F");
        } else if (conversationMessage.getConversation().mailType == 11
                || isSecureMessage(conversationMessage)) {
            MailStatistics.onEvent("WPSMAIL_CON_52");
        }
    }

    /**
     * Logs from the fragment's current message and its conversation, not from this.conversation;
     * it does nothing without a fragment, a message or a conversation.
     */
    private void logActionStatistics(int type) {
        if (host.getConversationFragment() != null) {
            SecureConversationViewFragment fragment = host.getConversationFragment();
            if (fragment != null) {
                if (fragment.getCurrentMessage() == null
                        || fragment.getCurrentMessage().getConversation() == null) {
                    return;
                }
                ConversationMessage conversationMessage = fragment.getCurrentMessage();
                Conversation conversation = conversationMessage.getConversation();
                switch (type) {
                    case actionReply:
                        logReplyEvent(conversation);
                        break;
                    case actionForward:
                        logForwardEvent(conversation);
                        break;
                    case actionShare:
                        logShareEvent(conversationMessage);
                        break;
                    case actionReplyAll:
                        logReplyAllEvent(conversation);
                        break;
                    case actionArchive:
                        logArchiveEvent(conversationMessage);
                        break;
                    case actionMove:
                        logMoveEvent(conversationMessage);
                        break;

                }
            }
        }
    }

    /**
     * Shown when the popup opens and hidden by the popup's dismiss listener.
     */
    public void setOverlayVisible(boolean visible) {
        overlayView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Returns false when the host supplied no cover layout.
     */
    public boolean isOverlayVisible() {
        return overlayView != null && overlayView.getVisibility() == View.VISIBLE;
    }
}
