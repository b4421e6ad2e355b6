/*
 * Drives the single-message secure conversation screen. It builds a web view with header and
 * footer overlays, then loads the message and its body in one of two ways: on the UI path through
 * showMessage, or on a background thread through loadConversationBody, which posts its result back
 * to the main thread. It also runs the quick reply bar, the send-progress and alarm banner in the
 * header, pinch-to-resize text, screenshot sharing, encrypted attachment decryption and archive
 * notifications. Broadcast receivers, handler messages and click listeners all read shared fields
 * such as message, account, folder and the send counters. createView3 has to run before
 * onControllerBind and showMessage because it sets context and finds the views they use; release
 * undoes its registrations and nulls context last.
 */
package com.velberia.mail.secureconversation.actionbar;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Picture;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.util.Linkify;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.emailcommon.provider.EmailContent;
import com.android.emailcommon.provider.Mailbox;
import com.android.emailcommon.provider.MessageExt;
import com.google.common.collect.ImmutableList;
import com.velberia.archive.ArchiveManager;
import com.velberia.archive.ArchiveService;
import com.velberia.cache.BitmapUtils;
import com.velberia.cloudfile.CloudFileHelper;
import com.velberia.email.EmailApplication;
import com.velberia.email.MailPreferences;
import com.velberia.email.R;
import com.velberia.email.activity.ActivityUtils;
import com.velberia.email.activity.BaseActivity;
import com.velberia.email.activity.setup.AccountQueryHelper;
import com.velberia.email.logger.LogUtils;
import com.velberia.email.mail.attachment.AppConfig;
import com.velberia.email.mail.attachment.utils.AttachmentUtils;
import com.velberia.email.permissons.PermissionCallback;
import com.velberia.email.permissons.PermissionUtil;
import com.velberia.email.provider.EmailProvider;
import com.velberia.email.statistics.MailStatistics;
import com.velberia.email.ui.dialog2.EditDialog;
import com.velberia.email.ui.dialog2.ListDialog;
import com.velberia.emailcommon.utility.EmailAlarmManager;
import com.velberia.emailcommon.utility.ToastUtils;
import com.velberia.emailrecognize.EmailRecognizeEngine;
import com.velberia.launch.LaunchHelper;
import com.velberia.mail.DateFormatHelper;
import com.velberia.mail.browse.BorderView;
import com.velberia.mail.browse.ConversationMessage;
import com.velberia.mail.browse.ConversationSource;
import com.velberia.mail.browse.ConversationViewHeader;
import com.velberia.mail.browse.EmlViewerActivity;
import com.velberia.mail.browse.MessageFooterView;
import com.velberia.mail.browse.MessageHeaderView;
import com.velberia.mail.browse.MessageInviteView;
import com.velberia.mail.browse.MessageWebView;
import com.velberia.mail.chat.view.BottomBarLayout;
import com.velberia.mail.compose.util.ComposeOpenUtils;
import com.velberia.mail.image.ShareImageBuilder;
import com.velberia.mail.image.ShareImageComposer;
import com.velberia.mail.image.ShareImageNotification;
import com.velberia.mail.prefs.UnifiedEmailPreferences;
import com.velberia.mail.providers.Account;
import com.velberia.mail.providers.Attachment;
import com.velberia.mail.providers.Conversation;
import com.velberia.mail.providers.Folder;
import com.velberia.mail.providers.MailProjections;
import com.velberia.mail.providers.Message;
import com.velberia.mail.secureconversation.SecureConversationActivity;
import com.velberia.mail.secureconversation.fragment.AbstractConversationViewFragment;
import com.velberia.mail.secureconversation.fragment.SecureConversationViewFragment;
import com.velberia.mail.secureconversation.host.ConversationViewHost;
import com.velberia.mail.secureconversation.host.HostListener;
import com.velberia.mail.ui.ConversationActionHandler;
import com.velberia.mail.ui.InlineImageProcessBottomBar;
import com.velberia.mail.ui.WpsOfficeReceiver;
import com.velberia.mail.ui.drawer.DrawerListener;
import com.velberia.mail.ui.liststate.MessageHeaderBinder;
import com.velberia.mail.ui.liststate.MessageWebViewController;
import com.velberia.mail.ui.model.AttachmentUri;
import com.velberia.mail.utils.DateTimeFormatHelper;
import com.velberia.emailcommon.utility.FileUtils2;
import com.velberia.mail.utils.MailUtils;
import com.velberia.mail.utils.NamedThreadFactory;
import com.velberia.mail.utils.QuickReplyHelper;
import com.velberia.mailencrypt.AttachmentCallback;
import com.velberia.mailencrypt.AttachmentDownloadReceiver;
import com.velberia.mailencrypt.AttachmentDownloadTask;
import com.velberia.mailencrypt.MailEncryptEngine;
import com.velberia.vip.VipLauncher;
import com.velberia.wpsaccount.account.AccountManager2;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Implements several listener interfaces so that one instance can be passed as the callback to the
 * ad banner, header view, quick reply bar, host, drawer and attachment download receivers; each
 * callback reads and updates the shared fields below.
 */
public class SecureConversationViewController implements LaunchHelper.LaunchView.LaunchListener,
        MessageHeaderView.MessageHeaderCallbacks, BottomBarLayout.BottomBarCallback, HostListener,
        LoadingListener, DrawerListener, AttachmentCallback {
    /**
     * Starts true and is inverted by every background body load; showMessage loads its own html
     * into the web view only while the flag is true.
     */
    public boolean loadPending = true;
    private final ConversationViewHost callbacks;
    private Context context;
    private BottomBarLayout quickReplyBar;
    private FrameLayout webviewContainer;
    private ViewGroup adBannerContainer;
    private MessageWebViewController webController;
    private ConversationMessage message;
    private MessageHeaderView headerView;
    private MessageHeaderBinder headerController;
    private ConversationViewHeader conversationHeader;
    private TextView subjectView;
    private TextView dateView;
    private MessageFooterView messageFooter;
    private MessageInviteView inviteView;
    private ViewGroup alarmHeader;
    private ImageView alarmIcon;
    private TextView alarmText;
    private View attachmentDivider;
    private InlineImageProcessBottomBar inlineImageBar;
    private DateFormatHelper mailActionHelper;
    /**
     * Coordinates of the last ACTION_DOWN and ACTION_UP; a tap counts only when both pairs are
     * exactly equal.
     */
    private float touchDownX = 0.0F;
    private float touchDownY = 0.0F;
    private float touchUpX = 0.0F;
    private float touchUpY = 0.0F;
    /**
     * Finger distance at the start of the current pinch step; 0.0 means there is no baseline yet,
     * so the next two-finger move records one instead of comparing.
     */
    private double pinchDistance = 0.0;
    /**
     * previousFontSize is the level last applied to the web view and currentFontSize is the level
     * the pinch has reached; they differ only between a pinch step and the following ACTION_UP,
     * which applies and stores the new level. Levels run from 110 to 112.
     */
    private int previousFontSize;
    private int currentFontSize;
    private ImageView fontLogo;
    private final int shortLimit = 50;
    /**
     * Body length in characters above which the web view gets the main background color before
     * loading.
     */
    private final int longLimit = 500000;
    private boolean isEmlViewer;
    private boolean quickReplyShown;
    private TextView showPicturesText;
    private ProgressDialog progressDialog;
    /**
     * Time the screenshot progress dialog was last shown, used to ignore the back key for 6000 ms
     * afterwards.
     */
    private long lastDialogTime;
    private ConversationBodyObserver bodyObserver;
    private LoadingIndicator secureContentController;
    /**
     * Guards the one-time header and footer wiring in onControllerBind.
     */
    private boolean initialized = false;
    private boolean firstLoad = true;
    /**
     * Created lazily by onAttachmentEncrypt; it has a single thread, so decrypt tasks run one at a
     * time in submission order. release shuts it down and nulls it.
     */
    private ExecutorService decryptExecutor = null;
    private Account account;
    private EditDialog insufficientDialog;
    private EditDialog attachmentPopup = null;
    /**
     * Static, so every controller instance shares it and it is bound to the looper of the thread
     * that first loads this class; release clears all of its pending callbacks, including those
     * posted by other instances.
     */
    private static Handler uiHandler = new Handler();
    private WpsOfficeReceiver wpsOfficeReceiver;
    private AttachmentDownloadReceiver attachmentEncryptReceiver;
    private ListDialog attachmentDialog;
    private Conversation conversationSnapshot;
    private BroadcastReceiver actionReceiver;
    private ConversationActionHandler conversationCallbacks;
    private Folder folder;
    /**
     * sendingCount is the number of sends still in flight; sendingTotal is that count as it stood
     * at the most recent start and is used for the success text.
     */
    private int sendingCount = 0;
    private int sendingTotal = 0;
    /**
     * Records archive action 1 from onArchive; setArchiveCheckEnabled(false) clears it.
     */
    private int archiveActionId;
    /**
     * Maps the id sent as sendIdExtra to the list of child message ids from sendMsgIdExtra.
     * Success, failure and encryption-failure broadcasts are accepted only when their child id is
     * in the list stored under the current message's conversation id.
     */
    private HashMap<Long, List<Long>> sendIdsByConversation = new HashMap<>();
    /**
     * Taken from messageAccountKeyExtra of the latest id broadcast and used as the account id when
     * the failure banner opens the mailbox of type 4; stays -1 until such a broadcast arrives.
     */
    private long pendingSendId = -1L;
    private View sendContainer;
    private View sendJump;
    private TextView sendInfo;
    /**
     * Heights captured when a send starts; captureScreenshot compares them with the current
     * heights to decide whether to leave the alarm area out of the image.
     */
    private int sendContainerHeight;
    private int alarmContainerHeight;
    /**
     * Created on the thread that constructs the controller; handles the what==0 messages sent by
     * the body observer.
     */
    ControllerHandler controllerHandler = new ControllerHandler();
    private LaunchHelper.LaunchView adView;

    public SecureConversationViewController(ConversationViewHost callbacks) {
        this.callbacks = callbacks;
    }

    /**
     * Registered with EmailApplication under the conversation id as its key; when a body arrives
     * it schedules a reload through controllerHandler.
     */
    class ConversationBodyObserver implements EmailApplication.BodyObserver {
        public String bodyId;

        @Override
        public void onBodyChanged() {
            // Skipping when a what==0 message is already queued collapses a burst of body
            // notifications into one reload.
            if (!controllerHandler.hasMessages(0)) {
                ConversationSource conversationSource = callbacks.getConversationController();
                if (conversationSource instanceof SecureConversationViewFragment) {
                    Conversation conversation = ((SecureConversationViewFragment) conversationSource)
                            .getConversation();
                    // Reloads only when the application cache actually holds a body for this
                    // conversation id; loadBodyText then consumes it.
                    if (EmailApplication.getInstance().containsBody(
                            String.valueOf(conversation.id))) {
                        // The message is obtained from uiHandler, but sendMessage retargets it to
                        // controllerHandler, which handles it.
                        android.os.Message msg = uiHandler.obtainMessage(0);
                        controllerHandler.sendMessage(msg);
                    }
                }
            }
        }

        @Override
        public String getKey() {
            return bodyId;
        }
    }

    /**
     * Loads the message and its body off the main thread and works out the quick reply state and
     * the HTML to show. It then posts one runnable to uiHandler that configures the quick reply
     * bar and loads the HTML into the web view.
     */
    private void loadConversationBody() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                // Returns null when the query fails or has no rows; the null case takes the
                // body-text path further down.
                final ConversationMessage msg = loadConversationMessage();
                if (account == null) {
                    account = resolveAccountOrCache();
                }
                // Both checks compare the message with the resolved account, and their results
                // decide which quick reply mode the UI runnable picks.
                final boolean hasReplied = AbstractConversationViewFragment.isSentByAccount(
                        account, msg);
                final boolean isToAccount = AbstractConversationViewFragment
                        .isAddressedToAccount(account, msg);
                final String recognizeResult = EmailRecognizeEngine.getIdentifyCode(msg);
                String bodyHtml;
                String errorText;
                if (msg != null) {
                    // Only secure mail shown from the outbox folder passes its stored errorMessage
                    // to the quick reply bar; every other message has no error text.
                    if (folder != null && folder.isOutbox() && msg.isSecureMail()) {
                        errorText = msg.errorMessage;
                    } else {
                        errorText = null;
                    }

                    // A non-empty body whose getBodySize is below 1,500,000 uses the full builder.
                    // Any body at or above that size uses buildLargeBodyHtml. An empty body below
                    // the limit keeps the raw getBodyHtml value.
                    if (!TextUtils.isEmpty(msg.getBodyHtml())
                            && msg.getBodySize() < 1500000) {
                        bodyHtml = ToastUtils.buildBodyHtml(msg, false);
                        // Only a message still at encryptFlag 0 is examined here; the block leaves
                        // it at 1, or at 2 when a qualifying attachment name ends with
                        // .safewpsmail.
                        if (msg.encryptFlag == 0) {
                            // Only messages with accountKey -1 that report attachments are scanned
                            // for such an attachment.
                            if (msg.getAccountKey() == -1L && msg.hasAttachments
                                    && !TextUtils.isEmpty(bodyHtml)
                                    && bodyHtml.contains("")) {
                                List<Attachment> attachments = msg.getAttachments();
                                for (int i = 0; i < attachments.size(); i = i + 1) {
                                    Attachment att = attachments.get(i);
                                    if (!TextUtils.isEmpty(att.getName())
                                            && att.getName().endsWith(".safewpsmail")) {
                                        MailStatistics
                                                .onEvent("WPSMAIL_NEW_ENCRYPT_08");
                                        // Sets flag 2 on both the local copy and the controller's
                                        // message, so later tests of (encryptFlag & 2), such as
                                        // the one in showMessage, see it.
                                        msg.encryptFlag = 2;
                                        if (message == null) {
                                            message = msg;
                                        } else {
                                            message.encryptFlag = 2;
                                        }
                                        // decryptAttachments works with views and the footer, so
                                        // it is posted to the main handler instead of running on
                                        // this worker thread.
                                        ToastUtils.getMainHandler()
                                                .post(
                                                        new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                decryptAttachments(false);
                                                            }
                                                        });
                                        // Stops at the first matching attachment, since one match
                                        // is enough to set the flag.
                                        break;
                                    }
                                }
                            }
                            // Flag 1 is kept in memory only; flag 2 is written to the MessageExt
                            // table keyed by messageKey, so it survives a reload of the message.
                            if (msg.encryptFlag == 0) {
                                msg.encryptFlag = 1;
                            } else {
                                ContentValues values = new ContentValues();
                                values.put("encryptFlag", msg.encryptFlag);
                                context.getContentResolver().update(
                                        MessageExt.messageExtUri,
                                        values,
                                        "messageKey=?",
                                        new String[] { String
                                                .valueOf(msg.id) });
                            }
                        }
                    } else if (msg.getBodySize() >= 1500000) {
                        bodyHtml = ToastUtils.buildLargeBodyHtml(msg);
                    } else {
                        bodyHtml = msg.getBodyHtml();
                    }
                } else {
                    // With no message row, the body comes from the cache or the body table and is
                    // passed through processBodyHtml; this case never has error text.
                    String html = loadBodyText();
                    StringBuilder builder = new StringBuilder();
                    builder.append(html);
                    bodyHtml = processBodyHtml(builder);
                    errorText = null;
                }
                // Inverts the flag described at the field, so one background load turns the
                // initial true into false.
                loadPending = !loadPending;
                final String body = bodyHtml;
                final String finalErrorText = errorText;
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Outside simple mode the checks run in this order: error text first, then
                        // a recognized identify code, then a subject matching quick_reply_pattern
                        // on mail addressed to the account (mode 21), then a short or missing
                        // snippet (mode 22). Once hasReplied is true, only the error text is
                        // shown. Simple mode checks just the error and the short snippet.
                        if (!ToastUtils.isSimpleMode(context)) {
                            if (!TextUtils.isEmpty(finalErrorText)) {
                                showQuickReplyError(finalErrorText);
                            } else if (!hasReplied) {
                                if (!TextUtils.isEmpty(recognizeResult)) {
                                    showQuickReplyNotice(recognizeResult);
                                } else if (msg != null
                                        && !TextUtils.isEmpty(msg.subject)
                                        && msg.subject
                                        .matches(context
                                                .getString(com.velberia.email.R.string.quick_reply_pattern))
                                        && isToAccount) {
                                    setQuickButtonMode(21);
                                } else if (msg != null
                                        && (msg.snippet == null || msg.snippet
                                        .length() < 41)) {
                                    setQuickButtonMode(22);
                                }
                            }
                        } else {
                            if (!TextUtils.isEmpty(finalErrorText)) {
                                showQuickReplyError(finalErrorText);
                            } else if (!hasReplied && msg != null
                                    && (msg.snippet == null || msg.snippet.length() < 41)) {
                                setQuickButtonMode(22);
                            }
                        }
                        // Bodies longer than longLimit (500000 characters) get the main background
                        // color before loading.
                        if (body != null && body.length() > longLimit) {
                            webController
                                    .getWebView()
                                    .setBackgroundColor(
                                            context.getResources()
                                                    .getColor(
                                                            com.velberia.email.R.color.main_background_color));
                        }
                        webController.setRenderPriority2(WebSettings.RenderPriority.HIGH);
                        // The thread URI serves as the base URL, so relative references in the
                        // HTML resolve against it.
                        webController.getWebView().loadDataWithBaseURL(callbacks.getConversationController().getThreadUri(), body,
                                "text/html", "utf-8", null);
                        // After the load, the inline images referenced by the body are checked
                        // asynchronously for this message id.
                        if (msg != null && msg.bodyHtml != null) {
                            downloadAttachments(msg.id, new StringBuffer(msg.bodyHtml));
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Runs the HTML through MessageWebViewController.getHtmlContent, passing the result of the
     * ToastUtils address check on the sender. On OutOfMemoryError it returns the input unchanged,
     * so the unprocessed content is still shown.
     */
    private String processBodyHtml(StringBuilder htmlContent) {
        MessageWebViewController messageWebViewController = new MessageWebViewController(
                context, webController.getWebView());
        try {
            // An empty builder is returned as an empty string without processing.
            if (htmlContent != null && htmlContent.length() > 0) {
                htmlContent = new StringBuilder(
                        messageWebViewController.getHtmlContent(
                                context,
                                htmlContent.toString(),
                                (message != null && ToastUtils
                                        .isQqOrNetEaseAddress(message.getFromAddress()))));
            }
        } catch (OutOfMemoryError oom) {
            LogUtils.w(oom,
                    "deal with html body error, show origin content");
        }
        return htmlContent.toString();
    }

    /**
     * Queries the conversation's messageListUri and builds a ConversationMessage from the first
     * row only. Any exception is logged and gives null, and the cursor is closed in every case.
     */
    public ConversationMessage loadConversationMessage() {
        ConversationMessage conversationMessage = null;
        SecureConversationViewFragment viewFragment = ((SecureConversationViewFragment) callbacks
                .getFragment());
        ContentResolver contentResolver = context.getContentResolver();
        Cursor cursor = null;
        try {
            cursor = contentResolver
                    .query(viewFragment.getConversation().messageListUri,
                            MailProjections.MESSAGE_PROJECTION,
                            null, null, null);
            if (cursor != null) {
                // getCount is checked first, so an empty cursor returns null without moving.
                if ((cursor.getCount() != 0) && (cursor.moveToNext())) {
                    conversationMessage = new ConversationMessage(cursor);
                }
            }

        } catch (final Exception e) {
            LogUtils.d(e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return conversationMessage;
    }

    /**
     * Returns the body as HTML, reading the in-memory cache before the body table, and copies the
     * html and text into message when one is set. Returns an empty string when neither source has
     * content.
     */
    public String loadBodyText() {
        SecureConversationViewFragment viewFragment = ((SecureConversationViewFragment) callbacks
                .getFragment());
        String textContent = "";
        String htmlText = "";

        ContentResolver contentResolver = context.getContentResolver();
        String bodyTextId = Long.toString(viewFragment.getConversation().id);
        // try to load body from cache
        EmailContent.MessageBodyText temp = (EmailContent.MessageBodyText) EmailApplication.getInstance()
                .getBody(bodyTextId);
        // On a cache miss it reads from the body table by messageKey; in FULL_PROJECTION, column 2
        // holds the html and column 3 the text.
        if (temp == null) {
            Cursor cursor = null;
            try {
                cursor = contentResolver
                        .query(EmailContent.MessageBodyText.BODY_URI,
                                EmailContent.MessageBodyText.FULL_PROJECTION,
                                "messageKey=?",
                                new String[] { bodyTextId }, null);

                if (cursor != null && cursor.moveToFirst()) {
                    htmlText = cursor.getString(2);
                    textContent = cursor.getString(3);
                }
            } catch (final Exception e) {
                LogUtils.d(e.getMessage());
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        } else {
            htmlText = temp.htmlContent;
            textContent = temp.textContent;
            // A cache hit is consumed: the entry is cleared, so the next call reads from the
            // provider.
            EmailApplication.getInstance().clearBody(bodyTextId);
        }
        String body = "";
        if (!TextUtils.isEmpty(htmlText)) {
            body = htmlText;
        } else if (!TextUtils.isEmpty(textContent)) {
            SpannableString linkTextSpanned = new SpannableString(textContent);
            Linkify.addLinks(linkTextSpanned, Linkify.ALL);
            body = Html.toHtml(linkTextSpanned);
        }
        if (message != null) {
            message.bodyHtml = htmlText;
            message.bodyText = textContent;
        }
        return body;
    }

    /**
     * Inflates the root layout and builds the web view, then finds the header, footer, quick
     * reply, send and alarm views inside it. It also registers the body observer and the send
     * broadcast receiver, and returns the root for the fragment to attach.
     */
    public View createView3(LayoutInflater inflater, ViewGroup headerAndFooter, Bundle savedState) {
        View rootView = inflater.inflate(R.layout.secure_conversation_view_noscrollview,
                headerAndFooter, false);
        // Later methods rely on this assignment; release sets it back to null.
        context = rootView.getContext();
        isEmlViewer = context instanceof EmlViewerActivity;
        initWebView(rootView);
        fontLogo = (ImageView) rootView.findViewById(R.id.font_logo);
        // Needs fontLogo and the currentFontSize read in initWebView, so it has to come after
        // both.
        updateFontSizeIcon();
        MessageWebView webView = webController.getWebView();
        // The header, invite, footer, send and alarm views are children of the web view added in
        // initWebView, so they are looked up on it rather than on rootView.
        conversationHeader = (ConversationViewHeader) webView.findViewById(R.id.conv_header);
        inviteView = (MessageInviteView) webView.findViewById(R.id.invite_view);
        webController.setInviteView(inviteView);
        headerView = (MessageHeaderView) webView.findViewById(R.id.message_header);
        headerController = headerView.getController();

        // onControllerBind calls setupHeader again on its first run.
        headerController.setupHeader(callbacks, this);

        messageFooter = (MessageFooterView) webView.findViewById(R.id.message_footer);
        messageFooter.setVisibility(View.VISIBLE);
        messageFooter.initialize(callbacks.getFragment().getLoaderManager(), callbacks.getFragment()
                .getFragmentManager());
        showPicturesText = (TextView) webView.findViewById(R.id.show_pictures_text);
        showPicturesText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                onShowPicturesClick(view);
            }
        });
        subjectView = (TextView) webView.findViewById(R.id.subject);
        dateView = (TextView) webView.findViewById(R.id.date);

        attachmentDivider = webView.findViewById(R.id.att_bottom_divider);
        quickReplyBar = (BottomBarLayout) rootView.findViewById(R.id.conversation_quick_reply);
        quickReplyBar.setCallback(this);
        quickReplyBar.setEnvironment(1);
        adBannerContainer = (ViewGroup) rootView.findViewById(R.id.mail_ad_banner_container);

        // disable card bottom border
        BorderView cardBottomBorder = (BorderView) webView.findViewById(R.id.top_border);
        cardBottomBorder.disableCardBottomBorder();

        // Built with the fragment and the host handler; captureScreenshot and showSecureContent
        // both depend on its suppressed state.
        secureContentController = new LoadingIndicator(callbacks.getFragment(),
                callbacks.getHandler());
        secureContentController.bindViews(rootView);
        ConversationSource s = callbacks.getConversationController();

        // An EML viewer host hides the quick reply bar right away, and onControllerBind hides it
        // again for isEmlViewer.
        if (s instanceof EmlViewerActivity) {
            rootView.findViewById(R.id.conversation_quick_reply).setVisibility(View.GONE);
        }

        if (s instanceof SecureConversationViewFragment) {
            Conversation conversation = ((SecureConversationViewFragment) s).getConversation();
            // The body observer is registered only while the conversation's bodyLoadState is not
            // 1; ControllerHandler sets it to 1 after a reload.
            if (conversation != null && conversation.bodyLoadState != 1) {
                this.bodyObserver = new ConversationBodyObserver();
                bodyObserver.bodyId = String.valueOf(conversation.id);
                EmailApplication.getInstance().registerBodyObserver(bodyObserver);
            }
        }

        inlineImageBar = (InlineImageProcessBottomBar) rootView
                .findViewById(R.id.conversation_inline_image_process);
        alarmHeader = (ViewGroup) webView.findViewById(R.id.alarm_header);
        inlineImageBar.setOnButtonClickListener(new InlineImageProcessBottomBar.OnButtonClickListener() {

            @Override
            public void onButtonClick() {
                toggleInlineImageBar();
            }
        });

        // Uses local broadcasts only, so these actions come from inside the application; release
        // unregisters the receiver.
        LocalBroadcastManager localBroadcast = LocalBroadcastManager
                .getInstance(context);
        IntentFilter encryptfilter = new IntentFilter();
        encryptfilter.addAction("com.velberia.email.send_email.start");
        encryptfilter.addAction("com.velberia.email.send_email.success");
        encryptfilter.addAction("com.velberia.email.send_email.failure");
        encryptfilter.addAction("com.velberia.email.send_email.id");
        encryptfilter.addAction("com.velberia.email.remove.send_toast");
        encryptfilter.addAction("com.velberia.email.encript.failure");
        actionReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                LogUtils.i("onReceive: " + intent.getAction() + toString());
                // A start is matched by comparing the current message id with sendIdExtra, unlike
                // the other outcomes, which go through sendIdsByConversation.
                if ("com.velberia.email.send_email.start".equals(intent.getAction())) {
                    if (getMessage() != null) {
                        if (getMessage().id == intent.getLongExtra(
                                QuickReplyHelper.sendIdExtra, -1L)) {
                            updateSendStatus(context, "com.velberia.email.send_email.start");
                        }
                    }
                } else if ("com.velberia.email.send_email.success".equals(intent.getAction())) {
                    if (getMessage() != null) {
                        if (sendIdsByConversation.get(getMessage().getConversationId()) != null
                                && sendIdsByConversation.get(getMessage().getConversationId()).contains(
                                intent.getLongExtra(QuickReplyHelper.sendMsgIdExtra, -1L))) {
                            // Because sendMsgId is boxed as a Long, ids.remove removes that value
                            // rather than the element at an index; the list is then put back under
                            // the same key.
                            Long sendMsgId = intent.getLongExtra(QuickReplyHelper.sendMsgIdExtra,
                                    -1L);
                            if (sendMsgId != -1L) {
                                List<Long> ids = sendIdsByConversation.get(getMessage().getConversationId());
                                ids.remove(sendMsgId);
                                sendIdsByConversation.put(getMessage().getConversationId(), ids);
                            }
                            updateSendStatus(context, "com.velberia.email.send_email.success");
                        }
                    }
                } else if ("com.velberia.email.send_email.failure".equals(intent.getAction())) {
                    if (getMessage() != null) {
                        if (sendIdsByConversation.get(getMessage().getConversationId()) != null
                                && sendIdsByConversation.get(getMessage().getConversationId()).contains(
                                intent.getLongExtra(QuickReplyHelper.sendMsgIdExtra, -1L))) {
                            updateSendStatus(context, "com.velberia.email.send_email.failure");
                        }
                    }
                } else if ("com.velberia.email.encript.failure".equals(intent.getAction())) {
                    if (getMessage() != null) {
                        if (sendIdsByConversation.get(getMessage().getConversationId()) != null
                                && sendIdsByConversation.get(getMessage().getConversationId()).contains(
                                intent.getLongExtra(QuickReplyHelper.sendMsgIdExtra, -1L))) {
                            updateSendStatus(context, "com.velberia.email.encript.failure");
                        }
                    }
                } else if ("com.velberia.email.send_email.id".equals(intent.getAction())) {
                    // Records a child send id under its parent id and creates the list on first
                    // use; a repeated id is appended again.
                    Long childId = intent.getLongExtra(QuickReplyHelper.sendMsgIdExtra, -1L);
                    Long parentId = intent.getLongExtra(QuickReplyHelper.sendIdExtra, -1L);
                    LogUtils.i("received: " + parentId + "<<<" + childId);
                    if (childId != -1L) {
                        List<Long> ids = sendIdsByConversation.get(parentId);
                        if (ids == null) {
                            ids = new ArrayList<>();
                        }
                        ids.add(childId);
                        sendIdsByConversation.put(parentId, ids);
                    }
                    pendingSendId = intent.getLongExtra(QuickReplyHelper.messageAccountKeyExtra, -1L);
                } else if ("com.velberia.email.remove.send_toast".equals(intent.getAction())) {
                    // Hides the send banner and redraws the alarm header, but only once folder and
                    // message are known.
                    if (sendContainer != null && folder != null && message != null) {
                        sendContainer.setVisibility(View.GONE);
                        refreshQuickReply(folder.isAlarmSupported() && !isEmlViewer);
                    }
                }
            }
        };
        localBroadcast.registerReceiver(actionReceiver, encryptfilter);
        // Send banner views used by updateSendStatus and updateAlarmHeader.
        sendContainer = webView.findViewById(R.id.send_container);
        sendInfo = (TextView) webView.findViewById(R.id.send_info);
        sendJump = webView.findViewById(R.id.send_jump);
        return rootView;
    }

    /**
     * Shows the send banner inside the alarm header and updates its text from the counters. The
     * header's click listener is cleared first, so a tap no longer opens the alarm or archive
     * action.
     */
    private void updateSendStatus(final Context context, String type) {
        alarmHeader.setVisibility(View.VISIBLE);
        sendContainer.setVisibility(View.VISIBLE);
        alarmHeader.setOnClickListener(null);
        switch (type) {
            case "com.velberia.email.send_email.start":
                // Records the heights before the text changes, for captureScreenshot.
                sendContainerHeight = sendContainer.getHeight();
                if (getMessageWebView().findViewById(R.id.alarm_container) != null) {
                    alarmContainerHeight = getMessageWebView().findViewById(R.id.alarm_container).getHeight();
                } else {
                    alarmContainerHeight = 0;
                }
                // Example: two starts give sendingCount 2 and sendingTotal 2 and show
                // send_plenty_start with 2. One success then shows send_plenty_start with 1. The
                // second success reaches 0 and shows send_plenty_success with 2.
                sendingCount++;
                sendingTotal = sendingCount;
                if (sendingTotal != 0) {
                    if (sendingTotal == 1) {
                        sendInfo.setText(context.getResources().getString(R.string.send_one_start));
                    } else {
                        sendInfo.setText(context.getResources().getString(R.string.send_plenty_start, sendingTotal));
                    }
                    MailStatistics.onEvent("WPSMAIL_CON_28");
                    sendInfo.setGravity(Gravity.CENTER);
                    sendJump.setVisibility(View.GONE);
                }
                break;
            case "com.velberia.email.send_email.success":
                sendingCount--;
                sendInfo.setGravity(Gravity.CENTER);
                if (sendingCount > 0) {
                    sendInfo.setText(context.getResources().getString(R.string.send_plenty_start, sendingCount));
                    sendJump.setVisibility(View.GONE);
                } else {
                    alarmHeader.setVisibility(View.VISIBLE);
                    if (sendingTotal > 1) {
                        sendInfo.setText(context.getResources().getString(R.string.send_plenty_success, sendingTotal));
                    } else {
                        sendInfo.setText(context.getResources().getString(R.string.send_one_success));
                    }
                    sendJump.setVisibility(View.GONE);
                    // After 1000 ms the banner is hidden and the alarm header redrawn, as long as
                    // folder is set by then.
                    ToastUtils.getMainHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (folder != null) {
                                sendContainer.setVisibility(View.GONE);
                                refreshQuickReply(folder.isAlarmSupported() && !isEmlViewer);
                            }
                        }
                    }, 1000L);
                }
                MailStatistics.onEvent("WPSMAIL_CON_29");
                break;
            case "com.velberia.email.send_email.failure":
                // A failure resets the in-flight count to 0 and shows a jump link; when more than
                // one send was pending, the text includes the count.
                if (sendingCount > 1) {
                    sendInfo.setText(context.getResources().getString(R.string.send_plenty_failure, sendingCount));
                } else {
                    sendInfo.setText(context.getResources().getString(R.string.send_one_failure));
                }
                sendingCount = 0;
                sendJump.setVisibility(View.VISIBLE);
                sendInfo.setGravity(Gravity.LEFT);
                sendJump.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The account lookup and the folder query run on a worker thread, and
                        // startActivity is also called from that thread.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // Uses the account found through pendingSendId and falls back to
                                // the controller's account.
                                Account sendAccount = AttachmentUtils.getAccountById(context, pendingSendId);
                                Account account = SecureConversationViewController.this.account;
                                if (sendAccount != null) {
                                    account = sendAccount;
                                }
                                MailStatistics.onEvent("WPSMAIL_CON_2C");
                                // Resolves mailbox type 4 of that account to a UI folder; the
                                // thread returns without doing anything when the cursor has no
                                // row.
                                Mailbox mailbox = Mailbox.restoreMailboxOfType(context, account.getAccountId(), 4);
                                Folder outBoxFolder = null;
                                Cursor cursor = context.getContentResolver().query(
                                        EmailProvider.uiUri("uifolder", mailbox.mId),
                                        MailProjections.FOLDER_PROJECTION, null, null, null);
                                if (cursor != null) {
                                    try {
                                        if (!cursor.moveToFirst()) {
                                            return;
                                        }
                                        outBoxFolder = new Folder(cursor);
                                    } finally {
                                        cursor.close();
                                    }
                                    Intent intent = MailUtils
                                            .createFolderIntent(context, outBoxFolder.folderUri.fullUri, account);
                                    // Skips the navigation when the hosting activity has finished
                                    // in the meantime.
                                    if (!ActivityUtils.isActivityFinished(
                                            (Activity) SecureConversationViewController.this.context)) {
                                        SecureConversationViewController.this.context.startActivity(intent);
                                    }
                                }
                            }
                        }, "click_top_view").start();

                    }
                });
                MailStatistics.onEvent("WPSMAIL_CON_2A");
                break;
            // An encryption failure uses the same banner, but its jump link opens mailbox type 3
            // of the controller's account instead, and does nothing when account is null.
            case "com.velberia.email.encript.failure":
                sendInfo.setText(SecureConversationViewController.this.context.getResources()
                        .getString(R.string.encript_failure));
                sendingCount = 0;
                sendJump.setVisibility(View.VISIBLE);
                sendInfo.setGravity(Gravity.LEFT);
                sendJump.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Captured before the thread starts, so a later change to the field does
                        // not affect this click.
                        final Account sendAccount = account;
                        if (sendAccount != null) {
                            MailStatistics.onEvent("WPSMAIL_CON_2D");
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    Context hostContext = SecureConversationViewController.this.context;
                                    Mailbox mailbox = Mailbox.restoreMailboxOfType(
                                            hostContext, sendAccount.getAccountId(), 3);
                                    Folder draftBoxFolder = null;
                                    Cursor cursor = hostContext.getContentResolver().query(
                                            EmailProvider.uiUri("uifolder", mailbox.mId),
                                            MailProjections.FOLDER_PROJECTION, null, null, null);
                                    if (cursor != null) {
                                        try {
                                            if (!cursor.moveToFirst()) {
                                                return;
                                            }
                                            draftBoxFolder = new Folder(cursor);
                                        } finally {
                                            cursor.close();
                                        }
                                        Intent intent = MailUtils
                                                .createFolderIntent(hostContext, draftBoxFolder.folderUri.fullUri,
                                                        sendAccount);
                                        if (!ActivityUtils.isActivityFinished((Activity) hostContext)) {
                                            hostContext.startActivity(intent);
                                        }
                                    }
                                }
                            }, "click_top_view").start();

                        }
                    }
                });
                MailStatistics.onEvent("WPSMAIL_CON_2B");
                break;
            default:
                break;
        }
    }

    /**
     * Creates the MessageWebView in code, wraps it with the top and bottom layouts and adds it to
     * the container; it also restores the font level from preferences.
     */
    private void initWebView(View rootView) {
        webviewContainer = (FrameLayout) rootView.findViewById(R.id.contain_webview);
        currentFontSize = UnifiedEmailPreferences.getInstance(context).getConversationFontSize();
        // -1 means no level is stored, and 111 is the middle level, shown with mid_font.
        if (currentFontSize == -1) {
            currentFontSize = 111;
        }
        previousFontSize = currentFontSize;

        // Android requires this call before WebViews are created; it lets drawing and capture
        // cover the whole document rather than only the visible part, which the screenshot paths
        // rely on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            WebView.enableSlowWholeDocumentDraw();
        }
        MessageWebView messagewebview = new MessageWebView(rootView.getContext());
        webController = messagewebview.getController();
        webController.configure(callbacks, uiHandler);
        // JavaScript is enabled because updateFontSize calls a page function through
        // loadJavascript.
        webController.setJavaScriptEnabled2(true);
        DateTimeFormatHelper.applyConversationFontScale(callbacks.getFragment().getResources(),
                webController);
        // view top
        LayoutInflater inf = LayoutInflater.from(rootView.getContext());
        messagewebview
                .addView(
                        (LinearLayout) inf.inflate(R.layout.secure_conversation_view_webview_top,
                                null), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT, 48.0F));

        // view bottom
        messagewebview
                .addView(
                        (LinearLayout) inf.inflate(
                                R.layout.secure_conversation_view_webview_bottom, null),
                        new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT, 80.0F));
        webviewContainer.addView(messagewebview);
    }

    /**
     * On M and newer, the write permission is requested first and the capture runs from the
     * permission callback only if every result is granted; older versions capture directly.
     */
    public void requestScreenshot() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            BaseActivity baseActivity = (BaseActivity) context;
            if (!PermissionUtil.hasPermission(baseActivity,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                ActivityCompat.requestPermissions(
                        baseActivity,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        101);
                // The callback is set after requestPermissions and checks request code 101, so
                // results for other requests are ignored.
                baseActivity.setPermissionCallback(new PermissionCallback() {
                    @Override
                    public void onPermissionResult(int requestCode, String[] permissions,
                                                   int[] grantResults) {
                        if (requestCode == 101) {
                            boolean isAllGranted = PermissionUtil.allGranted(grantResults);
                            if (isAllGranted) {
                                captureScreenshot();
                            } else {
                                ToastUtils.showToast(context,
                                        R.string.open_write_or_read_external_storage_permission);
                            }
                        }
                    }
                });
            } else {
                captureScreenshot();
            }
        } else {
            captureScreenshot();
        }
    }

    /**
     * Does nothing unless the secure content indicator is suppressed. Otherwise it shows a
     * progress dialog and hides the ad banner during the capture, then restores the banner's
     * previous visibility.
     */
    public void captureScreenshot() {
        if (!secureContentController.isSuppressed()) {
            return;
        }

        showScreenshotProgress();

        // adjust the share image according to alarm header visibility
        View alarmView = getMessageWebView().findViewById(R.id.alarm_container);
        int sendContainerFlag = sendContainer.getVisibility();
        int actualHeight = alarmView.getHeight();
        // The alarm area is left out (height 0) only when the send banner is gone and both the
        // banner and the alarm area have grown past the heights recorded at send start.
        if (sendContainer.getHeight() > sendContainerHeight
                && sendContainerFlag == View.GONE && actualHeight > alarmContainerHeight) {
            actualHeight = 0;
        }
        int count = adBannerContainer.getVisibility();
        adBannerContainer.setVisibility(View.GONE);
        int screenHeight = ShareImageBuilder.getScreenSize(context).y;
        // Content height is in CSS pixels, so it is scaled to screen pixels. Example: a screen
        // height of 1920 gives a limit of 15360. Content of 2000 at scale 3.0 is 6000 and takes
        // the single-image path, while 6000 at scale 3.0 is 18000 and is composed from parts.
        int webContentHeight = (int) (getMessageWebView().getContentHeight() * getMessageWebView().getScale());

        Bitmap screenshot = null;
        if (webContentHeight < 8 * screenHeight) {
            screenshot = ShareImageBuilder.createShareImage(context, getMessageWebView(),
                    actualHeight);
        } else {
            screenshot = composeScreenshot(actualHeight);
        }
        adBannerContainer.setVisibility(count);
        // When there is no image, the progress dialog is still dismissed after 3000 ms.
        if (screenshot == null) {
            uiHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    dismissProgressDialog();
                }
            }, 3000L);
            return;
        }

        saveScreenshot(screenshot);
    }

    /**
     * Saves the bitmap as JPEG in FileUtils2.getSaveDir under a name built from the current time
     * in milliseconds, then recycles it. 3000 ms later it dismisses the dialog and, if the save
     * succeeded, shows the share notification. Each call creates its own cached thread pool.
     */
    private void saveScreenshot(final Bitmap screenshot) {
        NamedThreadFactory screenshotThread = new NamedThreadFactory(
                "screenshotThread");
        Executors.newCachedThreadPool(screenshotThread).execute(new Runnable() {

            @Override
            public void run() {
                try {
                    final String filePath = new java.io.File(FileUtils2.getSaveDir(),
                            "mail_" + System.currentTimeMillis() + ".jpg").getPath();
                    final boolean ret = BitmapUtils.saveBitmapAsJpeg(
                            screenshot, filePath);
                    recycleBitmap(screenshot);
                    uiHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dismissProgressDialog();
                            if (ret) {
                                ShareImageNotification.showShareNotification(
                                        filePath, context);
                            }
                        }
                    }, 3000L);
                } catch (final Exception e) {
                    LogUtils.d("SecureConversationViewFragmentController", e.getMessage(), new Object[0]);
                }
            }
        });
    }

    /**
     * Used for pages too tall for one image: the page is captured as a Picture and combined with
     * the header, footer, invite view and a QR code resource. The part bitmaps are recycled once
     * the composed image exists.
     */
    private Bitmap composeScreenshot(int actualHeight) {
        Picture webViewPic = capturePicture2();
        Bitmap qrCode = loadQrCodeBitmap();
        Bitmap footer = captureFooterBitmap();
        Bitmap attachment = captureAttachmentBitmap();
        Bitmap header = captureHeaderBitmap();
        Bitmap screenshot = ShareImageComposer.composeShareImage(
                webViewPic, attachment, header, footer, qrCode,
                context.getApplicationContext(), actualHeight);
        conversationHeader.destroyDrawingCache();
        messageFooter.destroyDrawingCache();
        inviteView.destroyDrawingCache();
        recycleBitmap(qrCode);
        recycleBitmap(footer);
        recycleBitmap(header);
        recycleBitmap(attachment);
        return screenshot;
    }

    /**
     * Returns null when the invite view is hidden; the result is passed to ShareImageComposer as
     * the attachment part.
     */
    private Bitmap captureAttachmentBitmap() {
        Bitmap attachment = null;
        if (inviteView.getVisibility() == View.VISIBLE) {
            inviteView.setDrawingCacheEnabled(true);
            inviteView.buildDrawingCache();
            attachment = inviteView.getDrawingCache();
        }
        return attachment;
    }

    private Bitmap captureHeaderBitmap() {
        conversationHeader.setDrawingCacheEnabled(true);
        conversationHeader.buildDrawingCache();
        return conversationHeader.getDrawingCache();
    }

    private Picture capturePicture2() {
        return getMessageWebView().capturePicture();
    }

    private Bitmap loadQrCodeBitmap() {
        Bitmap qrCode = BitmapFactory.decodeResource(
                context.getResources(),
                R.drawable.download_wpsmail_qrcode);
        return qrCode;
    }

    private Bitmap captureFooterBitmap() {
        Bitmap footer = null;
        if (messageFooter.getVisibility() == View.VISIBLE) {
            messageFooter.setDrawingCacheEnabled(true);
            messageFooter.buildDrawingCache();
            footer = messageFooter.getDrawingCache();
        }
        return footer;
    }

    /**
     * Needs window focus; without it no dialog is created and progressDialog keeps whatever
     * instance it held before.
     */
    private void showScreenshotProgress() {
        if (!callbacks.getFragment().getActivity().hasWindowFocus()) {
            return;
        }
        progressDialog = new ProgressDialog(context);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back is swallowed for 6000 ms after the dialog appears, so it cannot be closed
                // with Back right away.
                if (keyCode == KeyEvent.KEYCODE_BACK
                        && System.currentTimeMillis() - lastDialogTime < 6000L) {
                    return true;
                }
                return false;
            }
        });
        progressDialog.setMessage(context.getString(R.string.generating_images));
        if (!ActivityUtils.isActivityFinished((Activity) context)) {
            // Shown through the web view's message queue, so it appears after the current UI work.
            getMessageWebView().post(new Runnable() {

                @Override
                public void run() {
                    progressDialog.show();
                    lastDialogTime = System.currentTimeMillis();
                }
            });
        }
    }

    private void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    private void recycleBitmap(Bitmap mapRef) {
        if (mapRef != null) {
            mapRef.recycle();
        }
    }

    /**
     * Resolves the account without toasts and sets the quick reply visibility. Only on its first
     * call does it pass the header views to the host and wire the footer callback.
     */
    public void onControllerBind(Bundle savedState) {
        account = resolveAccount(context, false);
        if (isEmlViewer) {
            if (quickReplyBar != null) {
                quickReplyBar.setVisibility(View.GONE);
            }
        } else {
            if (quickReplyBar != null) {
                // Set again here because release sets it to null.
                quickReplyBar.setCallback(this);
                quickReplyBar.resetMode();
            }
        }

        if (!initialized) {
            initialized = true;

            final ConversationViewHeader header = conversationHeader;
            callbacks.setHeader(header);
            Fragment fragment = callbacks.getFragment();
            mailActionHelper = new DateFormatHelper(fragment.getActivity());
            // Repeats the setup from createView3 before handing the header view to the host.
            headerController.setupHeader(callbacks, this);
            callbacks.setMessageHeader(headerController.getHeaderView());

            messageFooter.setCallBack(this);
        }
    }

    /**
     * Undoes what createView3 and later calls registered: handler messages, body observer, local
     * and global receivers, listeners, web view, executor, indicator and dialogs. context is
     * nulled last because the unregister calls above need it.
     */
    public void release() {
        controllerHandler.removeCallbacksAndMessages(null);
        if (bodyObserver != null) {
            EmailApplication.getInstance().unRegisterBodyObserver(bodyObserver);
        }
        if (actionReceiver != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(
                    actionReceiver);
        }
        MailEncryptEngine.dismissEncryptProgress();
        unregisterAttachmentReceiver();
        unregisterWpsReceiver();
        if (quickReplyBar != null)
            quickReplyBar.setCallback(null);

        if (inlineImageBar != null) {
            inlineImageBar.setOnButtonClickListener(null);
        }
        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
        }
        if (webController != null) {
            webController.destroyWebView();
        }
        if (conversationHeader != null) {
            conversationHeader.setCallbacks(null, null);
        }
        if (messageFooter != null) {
            messageFooter.setCallBack(null);
            messageFooter = null;
        }

        if (decryptExecutor != null) {
            // shutdownNow interrupts a running decrypt task; the field is nulled so that a later
            // onAttachmentEncrypt creates a new executor.
            decryptExecutor.shutdownNow();
            decryptExecutor = null;
        }
        if (secureContentController != null) {
            secureContentController.cancel();
        }
        if (insufficientDialog != null && insufficientDialog.isShowing()) {
            insufficientDialog.dismiss();
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        context = null;
    }

    /**
     * Maps the level to an icon: 110 to small_font, 111 to mid_font and 112 to big_font; any other
     * value leaves the icon unchanged.
     */
    private void updateFontSizeIcon() {
        switch (currentFontSize) {
            case 110:
                fontLogo.setImageResource(R.drawable.small_font);
                break;
            case 111:
                fontLogo.setImageResource(R.drawable.mid_font);
                break;
            case 112:
                fontLogo.setImageResource(R.drawable.big_font);
                break;
            default:
                break;
        }
    }

    /**
     * Lets the web view keep a two-finger gesture by asking its parent not to intercept touches;
     * ACTION_UP releases this again.
     */
    private void setParentDisallowIntercept(View view, boolean disallowIntercept) {
        if (view != null) {
            ViewParent p = view.getParent();
            if (p != null) {
                p.requestDisallowInterceptTouchEvent(disallowIntercept);
            }
        }
    }

    /**
     * Binds a message to the views: header, subject and date, web view content, touch and
     * long-click handling, footer and encrypted attachments, quick reply cache, mark-read, alarm
     * header, move-to prompt and archive checks. htmlText may be null, in which case the message's
     * own html is used.
     */
    public void showMessage(ConversationMessage newMessage, String htmlText, boolean secure) {
        this.message = newMessage;

        account = resolveAccountOrCache();

        quickReplyBar.setAccountAndFolder(account, folder);

        // Secure messages and bodies longer than longLimit both get the main background color.
        if (this.message.getBodyLength() > longLimit || secure) {
            webController.getWebView().setBackgroundColor(
                    context.getResources().getColor(R.color.main_background_color));
        }

        if (htmlText == null) {
            htmlText = newMessage.getBodyHtml();
        }
        // Runs before the body is loaded; it acts only on a loaded conversation with exactly one
        // pending .safewpsmail attachment.
        decryptSingleAttachment();
        if (!TextUtils.isEmpty(htmlText) && htmlText.length() >= 1500000) {
            MailStatistics.onEvent("WPSMAIL_CON_19");
        }
        subjectView.setText(this.message.subject);
        dateView.setText(DateFormatHelper.formatDate(this.message.dateReceivedMs));
        webController.bindMessage(this.message);
        // Skipped once the background load has toggled the flag to false.
        if (loadPending) {
            webController.getWebView().loadDataWithBaseURL(callbacks.getConversationController().getThreadUri(), htmlText, "text/html",
                    "utf-8", null);
        }

        // The web view can be detached from its container, so it is added back here before use.
        if (webController.isDetached()) {
            webviewContainer.addView(webController.getWebView());
        }
        webController.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean result = false;
                // a move never counts as a tap
                boolean isTap = true;
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        // Any touch that starts in the web view collapses the quick reply options.
                        touchDownX = event.getX();
                        touchDownY = event.getY();
                        hideQuickOptions();
                        break;

                    case MotionEvent.ACTION_UP:
                        touchUpX = event.getX();
                        touchUpY = event.getY();
                        pinchDistance = 0.0;

                        // Applies the pinched level when the finger lifts: 110 sets text zoom 85,
                        // 111 sets 105 and 112 sets 125. It then runs the page's updateFontSize
                        // and stores the level. Messages with fontZoomDisabled keep their zoom.
                        if (previousFontSize != currentFontSize && !message.fontZoomDisabled) {
                            previousFontSize = currentFontSize;
                            switch (currentFontSize) {
                                case 110:
                                    webController.getWebView().getSettings().setTextZoom(85);
                                    updateFontSize();
                                    MailStatistics.onEvent("WPSMAIL_CON_1C");
                                    break;
                                case 111:
                                    webController.getWebView().getSettings().setTextZoom(105);
                                    updateFontSize();
                                    MailStatistics.onEvent("WPSMAIL_CON_1B");
                                    break;
                                case 112:
                                    webController.getWebView().getSettings().setTextZoom(125);
                                    updateFontSize();
                                    MailStatistics.onEvent("WPSMAIL_CON_1A");
                                    break;
                                default:
                                    break;
                            }

                            UnifiedEmailPreferences.getInstance(context).setConversationFontSize(
                                    currentFontSize);
                        }
                        // Hides the level icon shown during the pinch and lets the parent
                        // intercept touches again.
                        fontLogo.setVisibility(View.GONE);
                        setParentDisallowIntercept(webController.getWebView(), false);

                        break;

                    case MotionEvent.ACTION_MOVE:
                        isTap = false;
                        // Pinch steps work like this: the first two-finger move stores the finger
                        // distance. Once a later distance differs from it by more than 50 px, the
                        // level moves one step toward larger or smaller text within 110 to 112,
                        // and the baseline is cleared. Example: with a baseline of 200, a distance
                        // of 260 is 60 more, so 111 becomes 112.
                        if (event.getPointerCount() == 2 && !message.fontZoomDisabled) {
                            setParentDisallowIntercept(webController.getWebView(), true);
                            fontLogo.setVisibility(View.VISIBLE);
                            float a = event.getX(0) - event.getX(1);
                            float b = event.getY(0) - event.getY(1);
                            double c = Math.sqrt(b * b + a * a);
                            if (pinchDistance == 0.0) {
                                pinchDistance = c;
                            } else if (Math.abs(c - pinchDistance) > 50.0) {
                                if (c > pinchDistance) {
                                    if (currentFontSize < 112) {
                                        currentFontSize = currentFontSize + 1;
                                    }
                                } else if (c < pinchDistance) {
                                    if (currentFontSize > 110) {
                                        currentFontSize = currentFontSize - 1;
                                    }
                                }
                                updateFontSizeIcon();
                                pinchDistance = 0.0;
                            }

                            // Returning true consumes the two-finger move, so the web view does
                            // not handle it as well.
                            result = true;
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        if ((fontLogo != null) && (fontLogo.getVisibility() == View.VISIBLE)) {
                            fontLogo.setVisibility(View.GONE);
                        }
                        break;
                    default:
                        break;
                }

                // Checked for every event except moves; equal down and up coordinates count as a
                // tap, which clears the text selection and the quick reply focus.
                if (isTap) {
                    if (touchDownX == touchUpX && touchDownY == touchUpY) {
                        webController.clearSelection();
                        quickReplyBar.clearFocus();
                    }
                }

                return result;
            }
        });

        headerController.bindMessage(callbacks, this.message, mailActionHelper, folder);

        if (this.message.hasAttachments) {
            messageFooter.setVisibility(View.VISIBLE);
            messageFooter.bind(this.message, callbacks.getUri(), false /* defaultReplyAll */,
                    isEmlViewer);
            // When bit 2 of encryptFlag is set, the conversation is loaded and the host is a
            // SecureConversationActivity, attachments are decrypted, with storage permission
            // requested first. While the permission is missing the method returns here, so the
            // quick reply cache, mark-read, alarm header, long-click, move-to and archive steps
            // below are skipped for this call.
            if ((this.message.encryptFlag & 2) != 0) {
                if (callbacks.isConversationLoaded() && context instanceof SecureConversationActivity) {
                    SecureConversationActivity controllerActivity = (SecureConversationActivity) context;
                    if (!PermissionUtil.hasPermission(
                            controllerActivity,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        ActivityCompat.requestPermissions(
                                controllerActivity,
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                101);
                        controllerActivity.setPermissionCallback(new PermissionCallback() {
                            @Override
                            public void onPermissionResult(int requestCode,
                                                           String[] permissions,
                                                           int[] grantResults) {
                                if (requestCode == 101) {
                                    boolean isAllGranted = PermissionUtil.allGranted(grantResults);
                                    if (isAllGranted) {
                                        decryptAttachments(false);
                                    }
                                }
                            }
                        });
                        return;
                    }
                    decryptAttachments(false);
                }
            }
        } else {
            messageFooter.setVisibility(View.GONE);
            // The divider under the attachments is hidden only when there are no attachments and
            // no subject.
            if (TextUtils.isEmpty(this.message.subject)) {
                attachmentDivider.setVisibility(View.GONE);
            }
        }

        if (callbacks.getConversationController() instanceof SecureConversationViewFragment) {
            if (this.message == null) {
                return;
            }
            // Restores any cached quick reply draft for this account and message id.
            quickReplyBar
                    .setQuickReplyCache(this.message.accountUri.getLastPathSegment(),
                            String.valueOf(this.message.id));
            if (folder != null && this.message.shouldMarkRead(folder)) {
                webController.markRead(this.message);
            }
        }
        // downloadState 1 with a non-empty body triggers the inline image check.
        if (this.message.downloadState == 1 && this.message.bodyHtml != null
                && this.message.bodyHtml.length() > 0) {
            StringBuffer body = new StringBuffer(this.message.bodyHtml);
            downloadAttachments(this.message.id, body);
        }
        if (folder != null) {
            refreshQuickReply(folder.isAlarmSupported() && !isEmlViewer);
        }
        // A long press on an image offers a single save item. On a SecureConversationActivity
        // without storage permission, the save waits for the permission callback. Returning false
        // leaves the long press to the web view as well.
        if (AppConfig.inlineImageSaveEnabled) {
            webController.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    final WebView.HitTestResult result = webController.getHitTestResult();
                    if (result != null) {
                        if (result.getType() == WebView.HitTestResult.IMAGE_TYPE) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(context,
                                    AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
                            String saveImage = context.getResources().getString(
                                    R.string.save_picture);
                            builder.setItems(new String[] { saveImage },
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog,
                                                            int which) {
                                            if (context instanceof SecureConversationActivity) {
                                                SecureConversationActivity controllerActivity = (SecureConversationActivity) context;
                                                if (!PermissionUtil.hasPermission(
                                                        controllerActivity,
                                                        Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                                    ActivityCompat
                                                            .requestPermissions(
                                                                    controllerActivity,
                                                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                                    101);
                                                    controllerActivity
                                                            .setPermissionCallback(new PermissionCallback() {
                                                                @Override
                                                                public void onPermissionResult(
                                                                        int requestCode,
                                                                        String[] permissions,
                                                                        int[] grantResults) {
                                                                    if (requestCode == 101) {
                                                                        boolean isAllGranted = PermissionUtil
                                                                                .allGranted(grantResults);
                                                                        if (isAllGranted) {
                                                                            inlineImageBar
                                                                                    .setTargetUri(result.getExtra());
                                                                            inlineImageBar
                                                                                    .processInlineImageSave();
                                                                        } else {
                                                                            ToastUtils.showToast(
                                                                                    context,
                                                                                    R.string.open_write_or_read_external_storage_permission);
                                                                        }
                                                                    }
                                                                }
                                                            });
                                                    return;
                                                }
                                            }
                                            inlineImageBar.setTargetUri(result
                                                    .getExtra());
                                            inlineImageBar.processInlineImageSave();
                                        }
                                    });
                            builder.show();
                        }
                    }
                    return false;
                }
            });
        }
        Activity activity = callbacks.getFragment().getActivity();
        // The moveto extra opens the move dialog once; removing the extra keeps a later
        // showMessage from opening it again.
        if (activity.getIntent().getBooleanExtra("moveto", false)) {
            if (this.message != null && this.message.getConversation() != null) {
                conversationCallbacks.showMoveToDialog(ImmutableList.of(this.message.getConversation()));
                activity.getIntent().removeExtra("moveto");
            }
        }

        autoArchiveIfNeeded();
        checkArchiveStatus();
    }

    /**
     * Needs a message and a logged-in account. With auto-archive on, each loaded message goes to
     * checkAndCollect; with it off, only when the stored auto-archive version differs from today's
     * day stamp.
     */
    private void autoArchiveIfNeeded() {
        if (this.message == null) {
            LogUtils.w("message is missing when archive it");
            return;
        }

        if (!AccountManager2.getInstance().isLoggedIn()) {
            LogUtils.w("not login yet");
            return;
        }

        if (callbacks != null && callbacks.isConversationLoaded()) {
            if (!UnifiedEmailPreferences.getInstance(context).isAutoArchive(
                    String.valueOf(AccountManager2.getInstance().account.userId))) {
                if (UnifiedEmailPreferences.getInstance(context).getAutoArchiveVersion(
                        String.valueOf(AccountManager2.getInstance().account.userId)) != MailUtils
                        .getDayStamp(context)) {
                    new ArchiveManager(context).checkAndCollect(this.message.id);
                }
            } else {
                new ArchiveManager(context).checkAndCollect(this.message.id);
            }
        }
    }

    /**
     * Asks ArchiveService to check this message once the conversation is loaded.
     */
    private void checkArchiveStatus() {
        if (this.message == null) {
            LogUtils.w("message is not ready");
            return;
        }

        if (callbacks == null) {
            LogUtils.w("callback is invalid");
            return;
        }

        if (callbacks.isConversationLoaded()) {
            ArchiveService.startActionCheckMessage(context, this.message.id);
        }
    }

    /**
     * Sets progress state 1 and starts the footer's automatic download of encrypted attachments;
     * results -2 and -3 are reported as decrypt failures for the current message.
     */
    public void decryptAttachments(boolean force) {
        callbacks.setProgressState(1, false);
        int decryptType = autoDownloadEncrypted(false, force);
        if (decryptType == -2 || decryptType == -3) {
            onDecryptFailed(decryptType, message.id);
        }
    }

    /**
     * Acts on a loaded conversation whose message has attachments and an encryptFlag with bit 2 or
     * 8 set (mask 0xa). The progress state is set at that point, but decryption starts only if
     * there is exactly one attachment, in state 3, with a name ending in .safewpsmail. It then
     * goes through onAttachmentEncrypt with a session key of 0.
     */
    public void decryptSingleAttachment() {
        if (callbacks.isConversationLoaded()) {
            if (this.message.hasAttachments) {
                if ((this.message.encryptFlag & 0xa) != 0) {
                    callbacks.setProgressState(1, false);
                    List<Attachment> attachments = this.message.getAttachments();
                    if (attachments != null && attachments.size() == 1) {
                        Attachment attachment = attachments.get(0);
                        if (attachment.state == 3
                                && !TextUtils.isEmpty(attachment.getName()) &&
                                attachment.getName().endsWith(".safewpsmail")) {
                            onAttachmentEncrypt(attachment.contentUri.toString(), this.message.id,
                                    0L, AttachmentDownloadTask.MODE_WITH_DIALOG);
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns -4 without doing any work when the footer is gone, or when the conversation is not
     * loaded and wait is false; passing wait true (the force flag) bypasses only the loaded check.
     */
    public int autoDownloadEncrypted(boolean clickByUser, boolean wait) {
        if (messageFooter == null || !callbacks.isConversationLoaded() && !wait) {
            return -4;
        }
        return messageFooter.autoDownloadEncryptAttachment(clickByUser, ((Fragment) callbacks).getActivity());
    }

    /**
     * Queues one decrypt task when three things hold: the id or the session key names the current
     * message, the message has not been decrypted yet (decryptedMessageId is -1), and either
     * encryptFlag has bit 2 or 8 set or the caller asked for MODE_WITH_CALLBACK.
     */
    @Override
    public void onAttachmentEncrypt(String uri_url,
                                    long messageId, long sessionKey, int mode) {
        account = resolveAccountOrCache();
        if (message != null) {
            if (messageId == message.id || sessionKey == message.id) {
                if (message.decryptedMessageId == -1L
                        && (((message.encryptFlag & 0xa) != 0)
                        || mode == AttachmentDownloadTask.MODE_WITH_CALLBACK)) {
                    if (decryptExecutor == null)
                        decryptExecutor = Executors.newSingleThreadExecutor(new NamedThreadFactory(
                                "DecryptMailPool"));
                    // The task receives the body html, or the text when html is null, through the
                    // parameter named fileName.
                    String fileName = "";
                    if (message.bodyHtml != null) {
                        fileName = message.bodyHtml;
                    } else {
                        fileName = message.bodyText;
                    }
                    AttachmentDownloadTask downloadTask = new AttachmentDownloadTask(
                            ((Fragment) callbacks).getActivity(), messageId, uri_url, fileName,
                            mode, this);
                    downloadTask.executeOnExecutor(decryptExecutor, new Void[0]);
                }
            }
        }
    }

    /**
     * Failure -5 with no network dismisses the encrypt progress. For the current secure message of
     * a loaded conversation, the code is then passed to the host's progress state; failures for
     * other messages are ignored.
     */
    @Override
    public void onDecryptFailed(int failedCode, long messageId) {
        if (failedCode == -5
                && !com.velberia.email.provider.MailUtils.isNetworkAvailable(EmailApplication.getInstance()
                .getApplicationContext())) {
            MailEncryptEngine.dismissEncryptProgress();
        }
        if (callbacks != null && callbacks.isConversationLoaded() && message != null) {
            if (!(message.id == messageId)) {
                return;
            } else if (message.isSecureMail()) {
                callbacks.setProgressState(failedCode, true);
            }
        }
    }

    /**
     * Handles archive broadcasts for the current message, matched by either
     * extra_source_message_id or extra_message_id. actionId must be positive and the conversation
     * loaded. Each value selects a reaction: record the action, show a storage warning, show a
     * toast, set the archived state, or ask for download confirmation.
     */
    @Override
    public void onArchive(Bundle extras) {
        if (extras == null) {
            LogUtils.w("onArchive extra is invalid");
            return;
        }
        if (message == null) {
            return;
        }
        long sourceMessageId = extras.getLong("extra_source_message_id");
        long messageId = extras.getLong("extra_message_id", -1L);
        if (sourceMessageId != message.id && messageId != message.id) {
            LogUtils.w("not belong to you, ignore it!");
            return;
        }
        int actionId = extras.getInt("extra_action_id");
        LogUtils.w("onArchive actionId: " + actionId);
        if (actionId <= 0) {
            LogUtils.w("invalid actionId: " + actionId);
            return;
        }
        if (callbacks != null && callbacks.isConversationLoaded()) {
            switch (actionId) {
                case 1:
                    archiveActionId = actionId;
                    break;
                case 2: {
                    MessageWebView webView = getMessageWebView();
                    if (webView != null) {
                        // insufficient_type 1 shows the dialog; any other value goes to
                        // showStorageTip, which reacts only to 2 and 4.
                        int insufficientType = extras.getInt("insufficient_type", 0);
                        if (insufficientType == 1) {
                            showInsufficientDialog();
                            break;
                        }
                        showStorageTip(webView, insufficientType);
                    }
                    break;
                }
                case 3:
                case 4:
                case 5:
                case 6:
                case 8:
                case 10:
                case 12:
                case 13:
                case 14:
                    showArchiveToast(actionId, sourceMessageId);
                    break;
                case 9:
                    setArchived(extras.getBoolean("extra_archived"));
                    break;
                case 11: {
                    String userId = String.valueOf(AccountManager2.getInstance().account.userId);
                    // Until the download prompt has been stored, the user must confirm first;
                    // after one confirmation, later action 11 archives directly with reason 32.
                    if (!UnifiedEmailPreferences.getInstance(context).isAutoArchiveDownloadPrompt(userId)) {
                        showDownloadConfirm(sourceMessageId);
                        break;
                    }
                    new ArchiveManager(context).archiveWithReason(sourceMessageId, 0, 0, 32);
                    break;
                }
                default:
                    LogUtils.w("unknown actionId: " + actionId);
                    break;
            }
        }
    }

    /**
     * Calls the page's updateFontSize function; JavaScript was enabled in initWebView.
     */
    public void updateFontSize() {
        ToastUtils.loadJavascript(webController.getWebView(), "javascript:updateFontSize()");
    }

    public ConversationMessage getMessage() {
        return message;
    }

    public ConversationViewHeader getHeader() {
        return conversationHeader;
    }

    /**
     * Shows the indicator only while it is not suppressed, passing whether the conversation is
     * loaded.
     */
    public void showSecureContent() {
        if (!secureContentController.isSuppressed()) {
            secureContentController.show(callbacks.isConversationLoaded());
        }
    }

    public void hideSecureContent() {
        secureContentController.hide();
    }

    public void setSecureVisible(boolean visible) {
        secureContentController.setSuppressed(visible);
    }

    public void setSubject(String subject) {
        conversationHeader.setSubject(subject);
    }

    public void setDate(String date) {
        conversationHeader.setDate(date);
    }

    /**
     * Turns off network image blocking, checks inline images and hides the show-pictures link.
     */
    private void onShowPicturesClick(View v) {
        if (message != null) {
            MailStatistics.onEvent("WPSMAIL_CON_1D");
            onMessageChanged(message);
            if (message.bodyHtml != null) {
                StringBuffer body = new StringBuffer(message.bodyHtml);
                downloadAttachments(message.id, body);
            }
            showPicturesText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onMessageChanged(Message m) {
        webController.setBlockNetworkImage2(false);
    }

    /**
     * Errors are only logged; nothing runs when the fragment has no activity.
     */
    @Override
    public void downloadAttachments(Long sessionKey, StringBuffer body) {
        try {
            if (callbacks.getFragment().getActivity() != null) {
                AttachmentUtils.checkCidImagesAsync(callbacks.getFragment().getActivity(),
                        sessionKey, body, this);
            }
        } catch (final Exception e) {
            LogUtils.e("downLoadException ", e.getMessage(), new Object[0]);
        }
    }

    @Override
    public Fragment getFragment() {
        return callbacks.getFragment();
    }

    /**
     * Called when leaving the screen. It hides the keyboard, sends a synthetic down and up pair at
     * x -1000 through the web controller, drops all cached bodies and the observer, and saves the
     * quick reply draft if the fragment reports one.
     */
    public void saveState() {
        Activity activity = callbacks.getFragment().getActivity();
        if (activity.getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) activity
                    .getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(activity.getCurrentFocus()
                    .getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
        webController
                .onTouchEvent(MotionEvent.obtain(0L, 0L, MotionEvent.ACTION_DOWN, -1000.0F, 0.0F, 0));
        webController
                .onTouchEvent(MotionEvent.obtain(0L, 0L, MotionEvent.ACTION_UP, -1000.0F, 0.0F, 0));
        EmailApplication.getInstance().clearBody();
        if (this.bodyObserver != null) {
            EmailApplication.getInstance().unRegisterBodyObserver(this.bodyObserver);
        }
        ConversationSource s = callbacks.getConversationController();
        if (s instanceof SecureConversationViewFragment) {
            SecureConversationViewFragment scvf = (SecureConversationViewFragment) s;
            if (scvf.hasQuickReplyDraft()) {
                if (message != null) {
                    quickReplyBar.saveQuickReplyCache(message.accountUri.getLastPathSegment(),
                            String.valueOf(this.message.id));
                }
            }
        }
    }

    /**
     * Uses the conversation controller's account, and returns null when that account has no uri.
     * For the combined account, the real account is looked up from the message's account uri, and
     * any exception during that lookup also gives null. toast controls whether empty_account_tip
     * is shown when resolution fails.
     */
    public Account resolveAccount(Context context,
                                  boolean toast) {
        Account a = callbacks.getConversationController().getAccount();
        if (a == null || a.uri == null) {
            if (toast) {
                ToastUtils.showToast(context,
                        R.string.empty_account_tip, Toast.LENGTH_SHORT);
            }
            return null;
        }

        // Compares the uri's last path segment, parsed as a number; a uri ending in the combined
        // id takes the lookup branch.
        if (Long.valueOf(a.uri.getLastPathSegment()).compareTo(Account.COMBINED_ACCOUNT_ID) == 0) {
            try {
                a = AccountQueryHelper.getUiAccount(context,
                        Long.valueOf(message.accountUri.getLastPathSegment()));
                if (a == null) {
                    if (toast) {
                        ToastUtils.showToast(context,
                                R.string.empty_account_tip, Toast.LENGTH_SHORT);
                    }
                }
            } catch (Exception e) {
                a = null;
                if (toast) {
                    ToastUtils.showToast(context,
                            R.string.empty_account_tip, Toast.LENGTH_SHORT);
                }
            }

        }
        return a;
    }

    @Override
    public void onMultichoiceClicked() {

    }

    /**
     * Counts the delete by where the message sits (trash, junk, or special type 11 or archived),
     * then asks the action handler to perform action 0 on the conversation.
     */
    @Override
    public void onDeleteClicked() {
        if (message != null && message.getConversation() != null) {
            if (message.isInTrash()) {
                MailStatistics.onEvent("WPSMAIL_CON_54");
            } else if (message.isInJunk()) {
                MailStatistics.onEvent("WPSMAIL_CON_53");
            } else if (message.getConversation().specialType == 11
                    || isArchived(message.getConversation())) {
                MailStatistics.onEvent("WPSMAIL_CON_56");
            }
            conversationCallbacks.performAction(
                    0,
                    ImmutableList.of(message.getConversation()), false);
        }
    }

    @Override
    public void onSendClicked() {
        if (message != null && account != null) {
            quickReply(message, account);
        }
    }

    /**
     * With send confirmation enabled, the reply is sent only from the dialog's OK button;
     * otherwise the bar sends it at once.
     */
    public void quickReply(final Message replyMessage, final Account replyAccount) {
        if (MailPreferences.getInstance(context).isSendConfirmEnabled()) {
            final EditDialog dialog = new EditDialog.SimpleDialogBuilder(context,
                    R.style.CustomDialog)
                    .setTitle(R.string.send_att_title)
                    .setMessage(R.string.confirm_send_message)
                    .create();
            dialog.setOkClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    quickReplyBar.quickReply(replyMessage, replyAccount);
                }
            });
            dialog.setCancelClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        } else {
            quickReplyBar.quickReply(replyMessage, replyAccount);
        }
    }

    @Override
    public void onInputCollapsed() {

    }

    @Override
    public void onEditTouched() {
    }

    @Override
    public void launchActivityForResult(Intent intent, int requestCode) {
        callbacks.getFragment().startActivityForResult(intent, requestCode);
    }

    /**
     * Refreshes the footer's loaders for messages with attachments, but only while the fragment is
     * added.
     */
    @Override
    public void onFinished() {
        if (message != null && message.hasAttachments) {
            if (messageFooter != null) {
                Fragment fragment = callbacks
                        .getFragment();
                if (fragment != null && fragment.isAdded()) {
                    messageFooter.refreshLoaderManager(fragment
                            .getLoaderManager(), fragment
                            .getFragmentManager());
                }
            }
        }
    }

    /**
     * Runs when the drawer opens after wpsOfficeReceiver has reported a save. It looks for the
     * attachment whose file path matches the reported source path (for save-as) or current path,
     * compared both raw and URL-decoded. That attachment becomes an AttachmentUri pointing at the
     * current path and is offered for reply, and the received flag is then cleared.
     */
    @Override
    public void openDrawer() {
        if (wpsOfficeReceiver.isDealAndSaveByWpsOffice() && message != null) {
            List<Attachment> attachments = message.getAttachments();
            AttachmentUri uri = null;
            if (attachments != null && attachments.size() > 0) {
                int prefixLength = "file://".length();
                String prefixPath = null;
                if (wpsOfficeReceiver.isSaveAs()) {
                    prefixPath = wpsOfficeReceiver.getSourcePath();
                } else {
                    prefixPath = wpsOfficeReceiver.getCurrentPath();
                }
                // Every attachment is checked, and when several match the last one wins.
                for (Attachment attachment : attachments) {
                    if (attachment.contentUri != null) {
                        String subPath = attachment.contentUri.toString().substring(prefixLength);
                        if (subPath.equals(prefixPath)) {
                            uri = new AttachmentUri(AttachmentUtils.getIdFromPath(attachment),
                                    "file://" + wpsOfficeReceiver.getCurrentPath());
                        } else {
                            String filePathEncoded = null;
                            try {
                                filePathEncoded = URLDecoder.decode(subPath, "UTF-8");
                            } catch (Exception e) {
                                LogUtils.e("URLDecoder", e.getMessage(), new Object[0]);
                                continue;
                            }
                            if (filePathEncoded.equals(prefixPath)) {
                                uri = new AttachmentUri(AttachmentUtils.getIdFromPath(attachment),
                                        "file://" + wpsOfficeReceiver.getCurrentPath());
                            }
                        }
                    }
                }
            }
            if (uri != null) {
                showComposeModeDialog(uri);
            }
            wpsOfficeReceiver.setReceived(false);
        }
    }

    /**
     * Registers the receiver lazily on the first drawer close; release unregisters it.
     */
    @Override
    public void closeDrawer() {
        if (wpsOfficeReceiver == null) {
            wpsOfficeReceiver = new WpsOfficeReceiver();
            wpsOfficeReceiver.setCallBack(this);
            IntentFilter filter = new IntentFilter();
            filter.addAction(wpsOfficeReceiver.getCloseInWpsOfficeAction());
            context.registerReceiver(wpsOfficeReceiver, filter);
        }
    }

    private void unregisterWpsReceiver() {
        if (wpsOfficeReceiver != null) {
            context.unregisterReceiver(wpsOfficeReceiver);
            wpsOfficeReceiver.release();
            wpsOfficeReceiver = null;
        }
    }

    /**
     * Registered from onEnterReply for three actions; the null guard means repeated calls register
     * only once.
     */
    public void registerAttachmentReceiver() {
        if (attachmentEncryptReceiver == null) {
            attachmentEncryptReceiver = new AttachmentDownloadReceiver();
            attachmentEncryptReceiver.setCallBack(this);
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.kinsoft.email.Attachment.Encrypt.go");
            filter.addAction("com.kinsoft.email.decrypt.failed");
            filter.addAction("com.velberia.archive.archive");
            context.registerReceiver(attachmentEncryptReceiver, filter);
        }
    }

    private void unregisterAttachmentReceiver() {
        if (attachmentEncryptReceiver != null) {
            context.unregisterReceiver(attachmentEncryptReceiver);
            attachmentEncryptReceiver.setCallBack(null);
            attachmentEncryptReceiver = null;
        }
    }

    /**
     * Offers the first two compose modes: position 0 starts a reply and position 1 a reply-all,
     * both carrying the attachment uri. Either choice, or cancel, dismisses and clears the dialog.
     */
    private void showComposeModeDialog(final AttachmentUri uri) {
        if (callbacks.getConversationController() instanceof SecureConversationViewFragment) {
            String[] composeModeText = new String[2];
            System.arraycopy(context.getResources().getStringArray(R.array.compose_modes), 0,
                    composeModeText, 0, 2);
            AdapterView.OnItemClickListener composeModeListener = new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> arg0, View view, int pos, long arg3) {
                    switch (pos) {
                        case 0:
                            ComposeOpenUtils.startReply(context,
                                    account, message.id, uri);
                            break;

                        case 1:
                            ComposeOpenUtils.startReplyAll(context,
                                    account, message.id, uri);
                            break;

                        default:
                            break;
                    }
                    attachmentDialog.dismiss();
                    attachmentDialog = null;
                }
            };
            attachmentDialog = new ListDialog.Builder(context)
                    .itemGravity(Gravity.CENTER)
                    .title(R.string.conversation_att_deal_with_wps_office)
                    .build();
            attachmentDialog.show();
            attachmentDialog.setCancelClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (attachmentDialog != null) {
                        attachmentDialog.dismiss();
                    }
                    attachmentDialog = null;
                }
            });
            // Items are set after show, together with the listener that dismisses the dialog.
            attachmentDialog.setItems(composeModeText, null, composeModeListener);
        }
    }

    public void setConversationCallbacks(ConversationActionHandler conversationCallbacks) {
        this.conversationCallbacks = conversationCallbacks;
    }

    public void setFolder(Folder folder) {
        this.folder = folder;
    }

    public BottomBarLayout getBottomBar() {
        return quickReplyBar;
    }

    public void hideQuickOptions() {
        if (quickReplyBar != null) {
            quickReplyBar.hideOptions();
        }
    }

    public void saveQuickReplyCache2() {
        if (quickReplyBar != null && message != null) {
            quickReplyBar.saveQuickReplyCache(message.accountUri.getLastPathSegment(),
                    String.valueOf(this.message.id));
        }
    }

    /**
     * Caches the first non-null result; the EML viewer resolves without toasts.
     */
    public Account resolveAccountOrCache() {
        if (account != null) {
            return account;
        }
        account = resolveAccount(context, !isEmlViewer);
        return account;
    }

    /**
     * The attachment receiver is registered here, so decrypt and archive broadcasts are handled
     * only after entering reply.
     */
    public void onEnterReply() {
        showSecureContent();
        quickReplyBar.clearFocus();
        callbacks.getFragment().getActivity().getWindow()
                .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        registerAttachmentReceiver();
    }

    public boolean isInlineImageBarShown() {
        return inlineImageBar != null && inlineImageBar.getVisibility() == View.VISIBLE;
    }

    public void toggleInlineImageBar() {
        if (isInlineImageBarShown()) {
            inlineImageBar.setVisibility(View.GONE);
            inlineImageBar.reset();
        } else {
            inlineImageBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Uses the last conversation passed to updateAlarmHeader; when there is none, message must be
     * set.
     */
    public void refreshQuickReply(final boolean isCleanFolder2) {
        updateAlarmHeader(getMessageWebView(),
                conversationSnapshot != null ? conversationSnapshot : message.getConversation(),
                isCleanFolder2);
    }

    /**
     * Draws the alarm header unless the send banner is showing, which takes priority. For a clean
     * folder it shows the alarm container: a past alarm offers cancelling, a pending or zero alarm
     * shows its time and opens the process-later dialog, and a negative alarm time may show the
     * one-off archive guide.
     */
    public void updateAlarmHeader(MessageWebView webview, final Conversation conversation,
                                  boolean isCleanFolder2) {
        final long currentTime = System.currentTimeMillis();
        if (webview == null || conversation == null) {
            return;
        }

        if (sendContainer.getVisibility() == View.VISIBLE)
            return;

        // Stored before the alarmHeader check, so refreshQuickReply can later redraw with the same
        // conversation.
        conversationSnapshot = conversation;

        if (alarmHeader == null)
            return;

        alarmHeader.setOnClickListener(null);

        View archiveContainer = webview.findViewById(R.id.archive_container);
        View alarmContainer = webview.findViewById(R.id.alarm_container);
        if (archiveContainer == null || alarmContainer == null) {
            return;
        }

        if (isCleanFolder2) {
            alarmHeader.setVisibility(View.VISIBLE);
            archiveContainer.setVisibility(View.GONE);
            alarmContainer.setVisibility(View.VISIBLE);
            // Cancels a pending storage-tip hide so that it does not hide the alarm shown here.
            uiHandler.removeCallbacks(hideAlarmRunnable);
            alarmIcon = (ImageView) webview.findViewById(R.id.alarm_icon);
            alarmText = (TextView) webview.findViewById(R.id.alarm_email_txt);
            if (conversation.alarmTime >= 0L) {
                // Example: an alarm one minute in the past shows click_to_canle_alarm; a tap sets
                // alarmTime to -1, sends the update and hides the header.
                if (conversation.alarmTime < currentTime && conversation.alarmTime != 0L) {
                    alarmIcon.setVisibility(View.GONE);
                    alarmText.setGravity(Gravity.CENTER);
                    alarmText.setText(R.string.click_to_canle_alarm);
                    alarmHeader.setBackgroundColor(context.getResources().getColor(
                            R.color.special_highlight));
                    alarmHeader.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MailStatistics.onEvent("WPSMAIL_TODO_15");
                            Conversation conv = conversation;
                            conv.alarmTime = -1L;
                            conv.alarmEditable = folder.isTodoFolder();
                            conversationCallbacks.updateAlarm(ImmutableList.of(conv), -1L);
                            alarmHeader.setVisibility(View.GONE);
                        }
                    });
                } else {
                    alarmIcon.setVisibility(View.VISIBLE);
                    if (conversation.alarmTime == 0L) {
                        alarmText.setText(context.getString(R.string.alarm_time_0_msg));
                    } else {
                        alarmText.setText(context.getString(R.string.info_alarm_time,
                                DateUtils.getRelativeTimeSpanString(context,
                                        conversation.alarmTime)));
                    }
                    alarmText.setGravity(Gravity.CENTER);
                    alarmHeader.setBackgroundColor(context.getResources().getColor(
                            R.color.special_highlight));
                    alarmHeader.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            EmailAlarmManager.showProcessLaterDialog(context, conversation,
                                    SecureConversationViewController.this,
                                    folder);
                        }
                    });
                }
                alarmHeader.setVisibility(View.VISIBLE);
            } else {
                // The guide appears only once, because toast_guide7 is set to 1 the first time it
                // is shown. It is also skipped when there is no account, when ToastUtils says not
                // to show it for this sender, or in simple mode.
                SharedPreferences guideFlag = context
                        .getSharedPreferences("toastguide", 0);
                if ("1".equals(guideFlag.getString("toast_guide7", "")) ||
                        account == null || !ToastUtils.shouldShowArchiveGuide(context,
                        account.getEmailAddress(), conversation.senderAddress) ||
                        ToastUtils.isSimpleMode(context)) {
                    alarmHeader.setVisibility(View.GONE);
                } else {
                    alarmHeader.setVisibility(View.VISIBLE);
                    alarmIcon.setVisibility(View.GONE);
                    alarmHeader.setBackgroundColor(context.getResources().getColor(
                            R.color.special_highlight));
                    alarmText.setText(com.velberia.email.R.string.archive_dialog_msg);
                    alarmText.setGravity(Gravity.LEFT);
                    alarmHeader.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (AccountManager2.getInstance().isLoggedIn()) {
                                MailUtils.startArchive(context,
                                        conversationCallbacks);
                            } else {
                                Fragment fragment = getFragment();
                                CloudFileHelper.startLoginWithDefault(context,
                                        fragment);
                            }
                            alarmHeader.setVisibility(View.GONE);
                            MailStatistics.onEvent("WPSMAIL_CA46");
                        }
                    });
                    guideFlag.edit().putString("toast_guide7", "1").apply();
                    MailStatistics.onEvent("WPSMAIL_CA45");
                }
            }
        } else
            alarmHeader.setVisibility(View.GONE);
    }

    public MessageWebView getMessageWebView() {
        return webController.getWebView();
    }

    /**
     * Marks the bar as shown for isQuickReplyShown; the notice and error modes below do not set
     * this flag.
     */
    public void setQuickButtonMode(int openEncryptedMail) {
        quickReplyShown = true;
        quickReplyBar.initQuickButtonMode(openEncryptedMail, message, account);
    }

    public boolean isQuickReplyShown() {
        return quickReplyShown;
    }

    public void showQuickReplyNotice(String message) {
        quickReplyBar.initQuickButtonMode(
                23, this.message, account,
                message);
    }

    public void showQuickReplyError(String message) {
        quickReplyBar.initQuickButtonMode(
                24, this.message, account,
                message);
    }

    @Override
    public void onConversationChanged(Conversation conv) {
        if (message != null) {
            updateAlarmHeader(getMessageWebView(), conv, !isEmlViewer);
        }
        conv.alarmEditable = folder.isTodoFolder() && conv.alarmTime == -1L;
    }

    public void clearAttachmentOpenFlag() {
        if (messageFooter != null)
            messageFooter.clearAttachmentOpenFlag();
    }

    /**
     * Retries decryption for a message with bit 2 of encryptFlag set, passing force true so it
     * runs even before the conversation counts as loaded; storage permission is requested first
     * when missing.
     */
    public void retryAttachmentDecrypt() {
        if (this.message != null && callbacks != null && context != null) {
            if ((this.message.encryptFlag & 2) != 0) {
                if (context instanceof SecureConversationActivity) {
                    SecureConversationActivity controllerActivity = (SecureConversationActivity) context;
                    if (!PermissionUtil.hasPermission(
                            controllerActivity,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        ActivityCompat
                                .requestPermissions(
                                        controllerActivity,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        101);
                        controllerActivity
                                .setPermissionCallback(new PermissionCallback() {
                                    @Override
                                    public void onPermissionResult(
                                            int requestCode,
                                            String[] permissions,
                                            int[] grantResults) {
                                        if (requestCode == 101) {
                                            boolean isAllGranted = PermissionUtil.allGranted(grantResults);
                                            if (isAllGranted) {
                                                decryptAttachments(true);
                                            }
                                        }
                                    }
                                });
                    } else {
                        decryptAttachments(true);
                    }
                }
            }
        }
    }

    /**
     * POP3 variant of decryptSingleAttachment: it needs an account whose protocol equals the
     * protocol_pop3 string and skips the loaded-conversation check.
     */
    public void decryptForPop3() {
        if (account != null) {
            if (!account.getProtocol()
                    .equals(context.getString(R.string.protocol_pop3)))
                return;
        } else {
            return;
        }
        if (this.message != null) {
            if (this.message.hasAttachments) {
                if ((this.message.encryptFlag & 0xa) != 0) {
                    callbacks.setProgressState(1, false);
                    List<Attachment> attachments = this.message.getAttachments();
                    if (attachments != null && attachments.size() == 1) {
                        Attachment attachment = attachments.get(0);
                        if (attachment.state == 3
                                && !TextUtils.isEmpty(attachment.getName()) &&
                                attachment.getName().endsWith(".safewpsmail")) {
                            onAttachmentEncrypt(attachment.contentUri.toString(), this.message.id,
                                    0L, AttachmentDownloadTask.MODE_WITH_DIALOG);
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds a network alert dialog unless one created by this method is still showing.
     */
    @Override
    public void onUpdate() {
        if (this.attachmentPopup == null || !this.attachmentPopup.isShowing()) {
            this.attachmentPopup = AttachmentUtils.buildNetworkAlertDialog(callbacks.getFragment().getActivity());
        }
    }

    public MessageFooterView getFooter() {
        return messageFooter;
    }

    /**
     * Needs an attached fragment and an available network; each source passes its own set of three
     * statistics tags to VipLauncher.startPayMember.
     */
    private void openVipPage(final boolean fromArchiveFooter) {
        if (getFragment() == null || getFragment().isDetached()) {
            LogUtils.w("open vip in a wrong fragment state");
            return;
        }
        if (!com.velberia.email.provider.MailUtils.isNetworkAvailable(getFragment().getActivity())) {
            AttachmentUtils.buildNetworkAlertDialog(getFragment().getActivity());
            return;
        }

        String[] tags = new String[] { "WPSMAIL_archive_3c", "WPSMAIL_archive_3d",
                "WPSMAIL_archive_3e" };
        if (!fromArchiveFooter) {
            tags = new String[] { "WPSMAIL_archive_43", "WPSMAIL_archive_44",
                    "WPSMAIL_archive_45" };
        }

        VipLauncher.startPayMember(getFragment().getActivity(), tags);
    }

    /**
     * Shows the dialog for insufficient archive storage.
     *
     * @return whether the dialog is showing
     */
    private boolean showInsufficientDialog() {
        boolean vipFrame = false;
        final String accountKey = String.valueOf(AccountManager2.getInstance().account.userId);
        if (!AccountManager2.getInstance().isLoggedIn()) {
            LogUtils.w("not login yet, don't show archive dialog");
            return false;
        }

        // Cancelling stores today's day stamp, after which this returns false until the stamp
        // changes. While a dialog is already showing, it returns true without creating another.
        if (UnifiedEmailPreferences.getInstance(context).getAutoArchiveInsufficientVersion(accountKey) != MailUtils
                .getDayStamp(context)) {
            if (insufficientDialog != null && insufficientDialog.isShowing()) {
                LogUtils.w("insufficient dialog is showing now!");
                return true;
            }
            insufficientDialog = new EditDialog.SimpleDialogBuilder(context,
                    com.velberia.email.R.style.CustomDialog)
                    .setTitle(com.velberia.email.R.string.archive_cloud_storage_insufficient)
                    .setMessage(com.velberia.email.R.string.archive_cloud_storage_insufficient_detail)
                    .setCancelText(com.velberia.email.R.string.no_i_wont)
                    .setOkText(com.velberia.email.R.string.yes_i_join).create();
            insufficientDialog.show();
            // Cancel turns auto-archive off for the user, marks the switch as dirty and starts
            // ArchiveService's switch sync.
            insufficientDialog.setCancelClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MailStatistics.onEvent("WPSMAIL_archive_2f");
                    insufficientDialog.dismiss();
                    UnifiedEmailPreferences.getInstance(context).setAutoArchive(
                            accountKey, false);
                    UnifiedEmailPreferences.getInstance(context).setAutoArchiveSwitchDirty(
                            accountKey, true);
                    ArchiveService.startActionSwitchSync(context);
                    UnifiedEmailPreferences.getInstance(context).setAutoArchiveInsufficientVersion(
                            accountKey, MailUtils.getDayStamp(context));
                }
            });
            insufficientDialog.setOkClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MailStatistics.onEvent("WPSMAIL_archive_2e");
                    insufficientDialog.dismiss();
                    openVipPage(false);
                }
            });
            return true;
        }
        return vipFrame;
    }

    /**
     * OK archives the message with reason 32 and stores the prompt flag, so onArchive action 11
     * skips this dialog afterwards.
     */
    private void showDownloadConfirm(final long messageId) {
        Activity activity = callbacks.getFragment().getActivity();
        final EditDialog dialog = new EditDialog.SimpleDialogBuilder(activity,
                com.velberia.email.R.style.CustomDialog)
                .setTitle(activity.getString(com.velberia.email.R.string.download_confirm_title))
                .setMessage(com.velberia.email.R.string.downlaod_nonWifi_confirm_message)
                .create();
        dialog.show();
        dialog.setOkClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                ArchiveManager archiveManager = new ArchiveManager(context);
                archiveManager.archiveWithReason(messageId, 0, 0, 32);
                String userId = String.valueOf(AccountManager2.getInstance().account.userId);
                UnifiedEmailPreferences.getInstance(context).setAutoArchiveDownloadPrompt(userId, true);
            }
        });
        dialog.setCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Maps archive action ids to toast strings, for the current message only; id 7 and unknown ids
     * leave the resource at 0, so no toast appears.
     */
    private void showArchiveToast(int actionId, long messageId) {
        int toastResId = 0;
        LogUtils.w("showArchiveToast: " + actionId + ", " + messageId);
        if (message == null) {
            LogUtils.w("invalid message");
            return;
        }
        if (messageId != message.id) {
            LogUtils.w("not belong to you, ignore it!");
            return;
        }
        if (callbacks != null && callbacks.isConversationLoaded()) {
            switch (actionId) {
                case 3:
                    toastResId = R.string.archiving_please_later;
                    break;
                case 4:
                    toastResId = R.string.toast_archived_success;
                    break;
                case 5:
                    toastResId = R.string.toast_archived_failed;
                    break;
                case 6:
                    toastResId = R.string.toast_has_been_archived;
                    break;
                case 7:
                    break;
                case 8:
                    toastResId = R.string.mail_header_downloading_message_body;
                    break;
                case 10:
                    toastResId = R.string.archive_not_support;
                    break;
                case 12:
                    toastResId = R.string.upload_wps_file_success;
                    break;
                case 13:
                    toastResId = R.string.default_upload_fail;
                    break;
                case 14:
                    toastResId = R.string.archive_cancel_confirm_archive;
                    break;
                default:
                    LogUtils.w("unknown toast id: " + actionId);
                    break;
            }
            if (toastResId > 0) {
                ToastUtils.showToast(context, toastResId);
            }
        }
    }

    /**
     * Enabling runs the archive check; disabling clears the recorded archive action.
     */
    public void setArchiveCheckEnabled(boolean enabled) {
        if (enabled) {
            checkArchiveStatus();
        }
        if (!enabled) {
            archiveActionId = 0;
        }
    }

    /**
     * actionId here is the insufficient type passed in from onArchive. The tip text says 20 for
     * type 2 and 50 otherwise. The tip is skipped while the alarm header is visible and appears at
     * most once per user for each of types 2 and 4, tracked as bits 2 and 4 of the stored flags.
     * It hides itself after 10 s.
     */
    private void showStorageTip(MessageWebView webview, int actionId) {
        // Re-reads the header from the given web view and overwrites the field.
        alarmHeader = (ViewGroup) webview.findViewById(R.id.alarm_header);
        if (alarmHeader != null) {
            View alarmContainer = alarmHeader.findViewById(R.id.alarm_container);
            if (alarmHeader.getVisibility() == View.VISIBLE) {
                LogUtils.d("there is an alarm, do not popup the archive toast");
            } else {
                int hasTipFullStorage = UnifiedEmailPreferences.getInstance(context).getArchiveInsufficientFlags(
                        String.valueOf(AccountManager2.getInstance().account.userId));
                TextView archiveStorageInfo = (TextView) alarmHeader
                        .findViewById(R.id.archive_storage_info);
                archiveStorageInfo.setText(context.getResources().getString(
                        com.velberia.email.R.string.archive_cloud_storage_not_enough,
                        actionId == 2 ? 20 : 50));
                if (actionId == 2
                        && ((hasTipFullStorage & 2) == 0)) {
                    UnifiedEmailPreferences.getInstance(context).setArchiveInsufficientFlags(
                            String.valueOf(AccountManager2.getInstance().account.userId),
                            hasTipFullStorage | 2);
                    showArchiveGuide(alarmContainer);
                    uiHandler.postDelayed(hideAlarmRunnable, 10000L);
                } else if (actionId == 4
                        && ((hasTipFullStorage & 4) == 0)) {
                    UnifiedEmailPreferences.getInstance(context).setArchiveInsufficientFlags(
                            String.valueOf(AccountManager2.getInstance().account.userId),
                            hasTipFullStorage | 4);
                    showArchiveGuide(alarmContainer);
                    uiHandler.postDelayed(hideAlarmRunnable, 10000L);
                }
            }

        }
    }

    /**
     * Replaces the alarm container with the archive container; a tap opens the payment page with
     * the archive footer tags and hides the header.
     */
    private void showArchiveGuide(View alarmContainer) {
        View archiveContainer = alarmHeader.findViewById(R.id.archive_container);
        alarmHeader.setVisibility(View.VISIBLE);
        alarmContainer.setVisibility(View.GONE);
        archiveContainer.setVisibility(View.VISIBLE);
        alarmHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MailStatistics.onEvent("WPSMAIL_archive_30");
                openVipPage(true);
                alarmHeader.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Posted with a 10 s delay by showStorageTip and cancelled by updateAlarmHeader.
     */
    private Runnable hideAlarmRunnable = new Runnable() {
        @Override
        public void run() {
            if (alarmHeader != null) {
                alarmHeader.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Only a SecureConversationActivity gets its toolbar updated.
     */
    private void setArchived(boolean isArchived) {
        if (callbacks.getFragment().getActivity() instanceof SecureConversationActivity) {
            SecureConversationActivity secureActivity = (SecureConversationActivity) callbacks.getFragment().getActivity();
            secureActivity.getActivityController().getToolbarController().setArchived(isArchived);
        }
    }

    /**
     * Runs on the looper of the thread that constructed the controller and ignores messages once
     * the host fragment has no activity. what 0 reloads the body; after any message, it refreshes
     * the conversation and sets bodyLoadState to 1.
     */
    class ControllerHandler extends Handler {

        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (callbacks == null
                    || ((Fragment) callbacks).getActivity() == null) {
                return;
            }
            if (msg.what == 0) {
                loadConversationBody();
            }
            if (callbacks instanceof SecureConversationViewFragment) {
                SecureConversationViewFragment viewFragment = (SecureConversationViewFragment) callbacks;
                viewFragment.refreshConversation();
                viewFragment.getConversation().bodyLoadState = 1;
            }
        }
    }

    /**
     * A conversation counts as archived when bit 4 of specialType is set; for example, 5 is
     * archived and 3 is not.
     */
    public boolean isArchived(Conversation conversation) {
        return (conversation.specialType & 4) == 4;
    }

    /**
     * Loads the banner only once, when launching is active and enabled, the container is hidden
     * and no adView exists yet; when launching is inactive or disabled, the container is hidden.
     */
    public void refreshAdBanner() {
        if (adBannerContainer != null) {
            if (LaunchHelper.isActive() && LaunchHelper.isEnabled(context)) {
                if (adBannerContainer.getVisibility() == View.GONE && adView == null) {
                    loadAdBanner(adBannerContainer);
                }
            } else {
                adBannerContainer.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The container is shown only when the launch view provides a view, which is added with the
     * banner margins; show is called in either case.
     */
    private void loadAdBanner(ViewGroup container) {
        adView = new LaunchHelper.LaunchView(
                (Activity) context, "3502", this);
        View view = adView.getView();
        if (view != null) {
            container.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
            int margin = context.getResources().getDimensionPixelSize(R.dimen.oppo_mail_banner_ad_top);
            params.setMargins(margin, margin, margin, context.getResources().getDimensionPixelSize(R.dimen.oppo_mail_banner_ad_bottom));
            container.addView(view, params);
        }
        adView.show();
    }
}
