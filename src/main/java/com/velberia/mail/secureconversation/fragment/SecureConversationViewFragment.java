/*
 * Shows one secure mail message inside a fragment. A SecureConversationViewController presenter
 * does the layout and rendering, and this class wires the lifecycle, loaders, web view client,
 * broadcasts and onboarding tips around it. Loader id 2 delivers a map of message data to
 * onMessageLoaded, which pushes the body, reply modes and conversation updates to the presenter
 * and the activity controller. When the page finishes, ConversationWebClient passes contacts on,
 * replays buffered inline image sources, logs statistics and may show guide tips. Inline image
 * broadcasts are buffered in contentUriMap and injected into the page by a JavaScript call, and
 * registerInlineLoadReceiver must have created the handler before a delayed tip is scheduled.
 */
package com.velberia.mail.secureconversation.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.Loader;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Sets;
import com.velberia.email.R;
import com.velberia.email.logger.LogUtils;
import com.velberia.email.statistics.MailStatistics;
import com.velberia.emailcommon.utility.ToastUtils;
import com.velberia.invoice.InvoiceListActivity;
import com.velberia.invoice.provider.InvoiceContent;
import com.velberia.mail.DateFormatHelper;
import com.velberia.mail.secureconversation.actionbar.LoadingListener;
import com.velberia.mail.browse.ConversationCursor2;
import com.velberia.mail.browse.ConversationMessage;
import com.velberia.mail.browse.ConversationSource;
import com.velberia.mail.browse.ConversationViewHeader;
import com.velberia.mail.browse.MessageFooterView;
import com.velberia.mail.browse.MessageHeaderView;
import com.velberia.mail.browse.MessageWebView;
import com.velberia.mail.content.LoaderResult;
import com.velberia.mail.providers.Account;
import com.velberia.mail.providers.Address;
import com.velberia.mail.providers.Attachment;
import com.velberia.mail.providers.Conversation;
import com.velberia.mail.providers.Folder;
import com.velberia.mail.secureconversation.SecureConversationActivity;
import com.velberia.mail.secureconversation.actionbar.ConversationActionBar;
import com.velberia.mail.secureconversation.actionbar.SecureConversationController;
import com.velberia.mail.secureconversation.actionbar.SecureConversationViewController;
import com.velberia.mail.secureconversation.host.ConversationViewHost;
import com.velberia.mail.ui.ActivityController3;
import com.velberia.mail.ui.ConversationViewHelper;
import com.velberia.mail.ui.MailWebViewClient;
import com.velberia.mail.utils.ActionTracker;
import com.velberia.mail.utils.AttachmentTypes;
import com.velberia.mail.utils.MailUtils;
import com.velberia.mailencrypt.MailEncryptEngine;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The conversation view UI component.
 */
public class SecureConversationViewFragment extends AbstractConversationViewFragment implements ConversationViewHost {
    /**
     * Presenter that builds the view and holds the message, header, footer and bottom bar; created
     * in onCreate and released in onDestroyView.
     */
    private SecureConversationViewController presenter;
    /**
     * Filled from the host activity in onActivityCreated and cast to SecureConversationController
     * wherever conversation updates are pushed.
     */
    private ActivityController3 activityController = null;
    private InlineLoadReceiver inlineLoadReceiver;
    private Folder folder;
    /**
     * Main-looper handler created together with the inline receiver; it runs the script injections
     * and, for message what 2, shows the inline-load tip.
     */
    private Handler handler;
    /**
     * Content id to content URI pairs from inline-load broadcasts, kept so onPageFinished can
     * apply them once the page exists; cleared after that replay.
     */
    private Map<String, String> contentUriMap = new HashMap<String, String>();
    /**
     * Assigned in onPageFinished, so it stays null until the first page finishes and the receiver
     * skips injection until then.
     */
    public WebView webView;

    /**
     * The conversation read from the arguments in onCreate; its encrypt state and mode are
     * overwritten from each loaded message.
     */
    private Conversation conversation2;
    private View rootView;
    /**
     * Set false in onCreateView and true in onDestroyView.
     */
    private boolean viewDestroyed;
    /**
     * Each tip field holds the tip currently on screen so the tip listener or onDestroyView can
     * dismiss it and reset the field to null.
     */
    private ActionTracker encryptTip;
    private ActionTracker inlineTip;
    private ActionTracker headerTip;
    private ActionTracker invoiceTip;
    private ActionTracker.TipListener tipListener;
    private Button redownloadButton;
    private View redownloadContainer;
    private Button encryptButton;
    private View encryptContainer;

    /**
     * Bit flags collected by showGuides: encrypt is 1 and invoice is 2, so the mask is 3 and a
     * masked result of 0 means neither guide was shown.
     */
    private static int GUIDE_ENCRYPT = 1;
    private static int GUIDE_INVOICE = 2;
    private static int GUIDE_MASK = GUIDE_ENCRYPT | GUIDE_INVOICE;

    /**
     * Handles inline-attachment load broadcasts for the message on screen; an event is ignored
     * when no message is loaded or its messageKey differs from that message's id.
     */
    public class InlineLoadReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.velberia.emailcommon.attachment.inlineLoad")) {
                final String contentId = intent.getStringExtra("contentId");
                final String contentUri = intent.getStringExtra("contentUri");
                // A missing messageKey extra defaults to -1.
                final long messageKey = intent.getLongExtra("messageKey", -1L);
                final ConversationMessage message = presenter.getMessage();
                if (message != null && message.id == messageKey) {
                    LogUtils.d("Message:" + messageKey + "|" + contentId + "|"
                            + contentUri);
                    // The pair is stored even when the page is not ready, so onPageFinished can
                    // inject it later; a repeated content id keeps only its latest URI.
                    contentUriMap.put(contentId, contentUri);
                    // Posting to the main-looper handler runs the script on the UI thread, where
                    // WebView calls belong.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (webView != null) {
                                // Both values pass through escapeJs because they are placed inside
                                // single-quoted JavaScript literals of the updateSrc call.
                                ToastUtils.runScript(webView, "javascript:" + "updateSrc('"
                                        + escapeJs(contentId) + "','" + escapeJs(contentUri) + "')");
                            }
                        }
                    });
                }
            }

        }
    }

    /**
     * The inherited view helper serves as the loading listener.
     */
    @Override
    public LoadingListener getLoadingListener() {
        return super.getViewHelper();
    }

    /**
     * Copies the caller's arguments into a new Bundle before adding the conversation, so the
     * caller's bundle gains no entry; the folder is set on the instance directly and is not stored
     * in the arguments.
     */
    public static SecureConversationViewFragment newInstance(Bundle args,
            Conversation conversation, Folder folder) {
        final SecureConversationViewFragment f = new SecureConversationViewFragment();
        Bundle newArgs = new Bundle(args);
        newArgs.putParcelable("conversation_", conversation);
        f.setArguments(newArgs);
        f.setFolder(folder);
        return f;
    }

    /**
     * Registers the inline-load receiver once and creates the handler with it. A second call does
     * nothing while the receiver field is set, and a null context leaves both the receiver and the
     * handler unset.
     */
    private void registerInlineLoadReceiver() {
        if (inlineLoadReceiver == null) {
            Context context = getContext();
            if (context != null) {
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction("com.velberia.emailcommon.attachment.inlineLoad");
                inlineLoadReceiver = new InlineLoadReceiver();
                handler = new Handler(Looper.getMainLooper()) {
                    @Override
                    public void handleMessage(Message msg) {
                        switch (msg.what) {
                            // Sent with a 300 ms delay by showInlineLoadHint. The tip appears only
                            // if it was never shown, the controller is a
                            // SecureConversationController and its toolbar overlay is hidden; it
                            // is anchored at the web view's top view.
                            case 2:
                                if (!MailUtils.isTipShown(getActivity(),
                                        ActionTracker.TIP_INLINE)) {

                                    ActivityController3 controller = getActivityController2();
                                    if (controller instanceof SecureConversationController) {
                                        SecureConversationController cntl = (SecureConversationController) controller;
                                        ConversationActionBar bar = cntl.getToolbarController();
                                        if (bar != null && !bar.isOverlayVisible()) {
                                            View view = rootView.findViewById(R.id.webview_top);
                                            inlineTip = MailUtils.showTip(getActivity(), view,
                                                    ActionTracker.TIP_INLINE);
                                        }
                                    }
                                }

                            default:
                                break;
                        }
                    }
                };
                // Registration comes after the handler exists, because onReceive posts to that
                // handler.
                context.registerReceiver(inlineLoadReceiver, intentFilter);
            } else {
                LogUtils.e("The context is invalid, registering inline receiver failed!");
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Reads the conversation under the same key newInstance stored it under.
        conversation2 = getArguments().getParcelable("conversation_");

        // The web client is built from the inherited account and kept in the inherited controller
        // field, which getController returns.
        controller = new ConversationWebClient(account);
        SoftReference<SecureConversationViewFragment> mFragment = new SoftReference<SecureConversationViewFragment>(this);
        presenter = new SecureConversationViewController(mFragment.get());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The presenter inflates the layout; the redownload and encrypt controls below are looked
        // up in its header's root view.
        rootView = presenter.createView3(inflater, container, savedInstanceState);

        View headerRoot = presenter.getHeader().getRootView();

        redownloadContainer = headerRoot.findViewById(R.id.redownload_body_container);
        redownloadButton = (Button) headerRoot.findViewById(R.id.redownload_body_btn);
        redownloadButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Requests a fresh body download for the current conversation and hides the
                // control; onBodyDownloadFailed shows it again if that download fails.
                MailStatistics.logEvent("WPSMAIL_CON_10");
                downloadBody(getConversation().id);
                redownloadContainer.setVisibility(View.GONE);
            }
        });

        encryptContainer = headerRoot.findViewById(R.id.encrypt_container);
        encryptButton = (Button) headerRoot.findViewById(R.id.encrypt_btn);
        encryptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MailStatistics.logEvent("WPSMAIL_NEW_ENCRYPT_0B");
                // The container is hidden first. A result of -2 or -3 makes setProgressState show
                // it again with changed texts, 0 starts decrypting a single attachment, and any
                // other result leaves it hidden.
                encryptContainer.setVisibility(View.GONE);
                int result = presenter.autoDownloadEncrypted(true, false);
                if (-2 == result
                        || -3 == result) {
                    setProgressState(result, true);
                } else if (0 == result) {
                    presenter.decryptSingleAttachment();
                }
            }
        });

        viewDestroyed = false;

        // Maps each closed tip type to its field, dismissing and nulling it so onDestroyView does
        // not dismiss the same tip a second time.
        tipListener = new ActionTracker.TipListener() {
            @Override
            public void onTipClosed(String type) {
                if (ActionTracker.TIP_ENCRYPT.equals(type)) {
                    if (encryptTip != null) {
                        encryptTip.dismiss();
                        encryptTip = null;
                    }
                } else if (ActionTracker.TIP_INLINE.equals(type)) {
                    if (inlineTip != null) {
                        inlineTip.dismiss();
                        inlineTip = null;
                    }

                } else if (ActionTracker.TIP_HEADER.equals(type)) {
                    if (headerTip != null) {
                        headerTip.dismiss();
                        headerTip = null;
                    }

                } else if (ActionTracker.TIP_INVOICE.equals(type)) {
                    if (invoiceTip != null) {
                        invoiceTip.dismiss();
                        invoiceTip = null;
                    }
                }

            }
        };
        // Matched by the unregister call in onDestroyView.
        ActionTracker.register(tipListener);
        return rootView;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Without an activity the method returns here, and the presenter binding, the message
        // loader and the inline receiver are all skipped.
        if (null == activity) {
            return;
        }
        activityController = activity.getActivityController();
        presenter.setFolder(folder);
        // The activity controller must be a SecureConversationController, since it is cast to one
        // here.
        presenter.setConversationCallbacks((SecureConversationController) activityController);

        presenter.onControllerBind(savedInstanceState);

        initConversationLoader();
        // Runs after the loader starts; the handler it creates is needed later by
        // showInlineLoadHint.
        registerInlineLoadReceiver();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onResume() {
        presenter.onEnterReply();
        super.onResume();
    }

    @Override
    public void onPause() {
        presenter.saveState();
        super.onPause();
    }

    /**
     * Tears down view-bound state: every open tip is dismissed, tip-close events stop arriving,
     * the view is marked destroyed and the presenter released.
     */
    @Override
    public void onDestroyView() {
        if (encryptTip != null) {
            encryptTip.dismiss();
            encryptTip = null;
        }
        if (inlineTip != null) {
            inlineTip.dismiss();
            inlineTip = null;
        }
        if (headerTip != null) {
            headerTip.dismiss();
            headerTip = null;
        }
        if (invoiceTip != null) {
            invoiceTip.dismiss();
            invoiceTip = null;
        }

        ActionTracker.unregister(tipListener);

        viewDestroyed = true;
        super.onDestroyView();
        presenter.release();
        // Clearing the queue drops a pending delayed inline-tip message, so it cannot run against
        // a view that no longer exists.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver outlives the view and is unregistered only when the fragment itself is
        // destroyed.
        unregisterInlineLoadReceiver();
    }

    /**
     * Repeated calls do nothing after the first, because the field is reset to null.
     */
    public void unregisterInlineLoadReceiver() {
        if (inlineLoadReceiver != null) {
            getContext().unregisterReceiver(inlineLoadReceiver);
            inlineLoadReceiver = null;
        }
    }

    /**
     * Web view client for the message page, reacting to page completion, one-shot click
     * suppression and zoom changes.
     */
    public class ConversationWebClient extends com.velberia.mail.ui.MailWebViewClient {

        public ConversationWebClient(Account account) {
            super(account);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Stored so the inline receiver can inject scripts into this page.
            webView = view;

            // A page that finishes after the fragment was removed is logged and otherwise ignored.
            if (!isAdded()) {
                LogUtils.d("ignoring SCVF.onPageFinished, url=%s fragment=%s", url, SecureConversationViewFragment.this);
                return;
            }

            if (isUserVisible()) {
                onConversationSeen2();

                ConversationMessage message = presenter.getMessage();
                // Only a message whose loadState is 1 marks the web view's current page as
                // finished.
                if (message != null && 1 == message.loadState) {
                    ((MessageWebView) view).setCurrentPageWebViewFinished(1);
                }
            }

            // Secure content is flagged visible and then hidden; onBecomeVisible shows it once the
            // page is visible to the user.
            presenter.setSecureVisible(true);
            presenter.hideSecureContent();

            // Network images are allowed once the page has finished loading.
            webView.getSettings().setBlockNetworkImage(false);
            LogUtils.pEnd(conversation2.subject, "Open Email end");
            LogUtils.pEnd("open_email_from_conversation" + conversation2.id, "open Email form chat end");
            Set<String> list = Sets.newHashSet();
            List<Address> contacts;
            // The cache is copied under its own lock; null values are removed first because
            // ImmutableList.copyOf rejects null elements, and the set then collapses duplicate
            // address strings.
            synchronized(addressCache) {
                Collection<Address> collection = new ArrayList<Address>(addressCache.values());
                collection.removeAll(Collections.singleton(null));
                contacts = ImmutableList.copyOf(collection);
            }
            for (Address address : contacts) {
                list.add(address.getAddress());
            }
            final ConversationViewHelper mWebListener = getViewHelper();
            mWebListener.setContacts(list);
            // Only when the fragment reports itself detached is loader 1 restarted with the view
            // helper as callbacks.
            if (isDetached()) {
                getLoaderManager().restartLoader(1, Bundle.EMPTY, mWebListener);
            }
            // Applies the current scale once, so div heights match before any zoom event arrives.
            adjustWebViewScale(view, view.getScale());

            // Replays every buffered inline source into the finished page and then clears the
            // buffer.
            if (!contentUriMap.isEmpty()) {
                Set<Map.Entry<String, String>> entries = contentUriMap.entrySet();
                for (Map.Entry<String, String> entry : entries) {
                    ToastUtils.runScript(view, "javascript:" + "updateSrc('"
                            + escapeJs(entry.getKey()) + "','" + escapeJs(entry.getValue()) + "')");
                }
                contentUriMap.clear();
            }
            // Encrypted conversations log an extra event each time a page finishes.
            if (conversation2 != null && conversation2.encryptionInfo.isEncrypted()) {
                MailStatistics.logEvent("WPSMAIL_CON_14");
            }

            // Guides are shown only while the user actually sees this page.
            if (isUserVisible()) {
                showGuides();
            }

        }

        /**
         * A one-shot flag on the MessageWebView swallows a single URL load: the flag is reset and
         * true is returned so the WebView does not load it, and the next load goes to the base
         * client.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            MessageWebView messageWebView = (MessageWebView) webView;
            boolean ret = false;
            if (messageWebView.isSkipOnceClickInBottomView()) {
                messageWebView.setSkipOnceClickInBottomView(false);
                ret = true;
            } else {
                ret = super.shouldOverrideUrlLoading(webView, url);
            }
            return ret;
        }

        private void adjustWebViewScale(WebView webView, float newScale) {
            MessageWebView mwv = (MessageWebView) webView;
            // Keeps the page's div height in step with the given zoom scale.
            mwv.adjustDivHeightWhenScaling(newScale);
        }

        @Override
        public void onScaleChanged(WebView webView, float oldScale, float newScale) {
            super.onScaleChanged(webView, oldScale, newScale);

            adjustWebViewScale(webView, newScale);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description,
                String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }
    }

    @Override
    public Fragment getFragment() {
        return this;
    }

    @Override
    public MailWebViewClient getController() {
        return controller;
    }

    /**
     * Fills the header from this fragment's conversation and registers the fragment for both
     * header callback roles.
     */
    @Override
    public void setHeader(ConversationViewHeader h) {
        h.setCallbacks(this, this);
        h.setFolders(conversation2);
        h.setSubject(conversation2.subject);
        h.setDate(DateFormatHelper.formatDate(conversation2.date));
    }

    @Override
    protected void onBodyDownloadFailed() {
        // The redownload control is shown only while the fragment is attached, so a failure
        // reported after removal changes nothing.
        if (isAdded()) {
            redownloadContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setMessageHeader(MessageHeaderView messageHeaderView) {
    }

    @Override
    public boolean isConversationLoaded() {
        // Reports the conversation as loaded whenever the page is user-visible, independent of
        // loader state.
        return isUserVisible();
    }

    @Override
    public ConversationSource getConversationController() {
        return this;
    }

    /**
     * Returns the cache field itself; onPageFinished locks this same map while copying it.
     */
    @Override
    public Map<String, Address> getContacts() {
        return addressCache;
    }

    /**
     * Starts loader id 2 with the message callbacks, or reconnects to an existing loader with that
     * id. An IllegalStateException from the loader manager is swallowed, so nothing loads in that
     * case.
     */
    public void initConversationLoader() {
        try {
            getLoaderManager().initLoader(2, null, getMessageLoaderCallbacks());
        } catch (IllegalStateException e) {
            // the loader manager is not usable in this state; nothing to load
        }
    }

    @Override
    public String getThreadUri() {
        return threadUri;
    }

    @Override
    public Uri getUri() {
        return account.uri;
    }

    /**
     * With isCancelable true, the encrypt progress is dismissed and the encrypt container shown.
     * State -2 switches the button and hint to the sms texts, -3 switches only the hint to the
     * no-wifi text, and other states keep the current texts. With false, the container is hidden.
     */
    @Override
    public void setProgressState(int state, boolean isCancelable) {
        if (isCancelable) {
            MailEncryptEngine.dismissEncryptProgress();
            if (state == -2) {
                Button btn = (Button) encryptContainer.findViewById(R.id.encrypt_btn);
                btn.setText(R.string.encrypt_email_btn_text_sms);
                TextView hint = (TextView) encryptContainer.findViewById(R.id.encrypt_hint);
                hint.setText(R.string.encrypt_email_btn_hint_sms);
            } else if (state == -3) {
                TextView hint = (TextView) encryptContainer.findViewById(R.id.encrypt_hint);
                hint.setText(R.string.encrypt_email_btn_hint_no_wifi);
            }
            encryptContainer.setVisibility(View.VISIBLE);
        } else {
            encryptContainer.setVisibility(View.GONE);
        }

    }

    @Override
    public void setQuickButtonMode(int mode) {

    }

    /**
     * The visible page shows secure content, marks the conversation seen and refreshes toolbar
     * state and the ad banner. A hidden page hides secure content and clears the attachment-open
     * flag. Archive checking follows visibility in both cases, and nothing happens without an
     * activity.
     */
    @Override
    public void onBecomeVisible() {
        if (activity != null) {
            if (isUserVisible()) {
                presenter.showSecureContent();
                onConversationSeen2();
                updateEncryptState();
                presenter.refreshAdBanner();
            } else {
                presenter.hideSecureContent();
                presenter.clearAttachmentOpenFlag();
            }
            presenter.setArchiveCheckEnabled(isUserVisible());
        }
    }

    /**
     * Refreshes the sender-mark buttons only for a SecureConversationActivity that has a toolbar,
     * and refreshes the switch button only when the folder is a secure folder.
     */
    private void updateEncryptState() {
        Activity activity = getActivity();
        if (activity instanceof SecureConversationActivity) {
            SecureConversationActivity secureActivity = (SecureConversationActivity) activity;
            ConversationActionBar bar = secureActivity.getActivityController().getToolbarController();
            if (bar != null) {
                bar.updateSenderMarkButtons();
                if (folder != null && folder.isSecureFolder()) {
                    bar.updateSwitchButton();
                }
            }
        }
    }

    @Override
    protected void onConversationCursorChanged(
            Loader<LoaderResult<ConversationMessage>> loader,
            ConversationCursor2 newCursor,
            ConversationCursor2 oldCursor) {

    }

    @Override
    protected void onMessageLoaded(Loader<HashMap<String, Object>> loader,
            HashMap<String, Object> data) {
        // Results that arrive once the activity is gone or finishing are dropped.
        if (activity == null || activity.isFinishing()) {
            // Do not load anything when the activity is gone.
            return;
        }

        final ConversationMessage message = (ConversationMessage) data.get("message");
        // A null message entry is only logged, and nothing is rendered.
        if (message == null) {
            LogUtils.i("CONV RENDER: existing conversation message is null, rendering from scratch");
        } else {
            // The conversation takes the message's encrypt state and mode before the body is
            // shown; reply modes, conversation updates and the post-load check then run in that
            // order.
            conversation2.encryptState = message.encryptState;
            conversation2.encryptMode = message.encryptMode;
            final String body = (String) data.get("body");
            // Any non-null is_ad value, Boolean.FALSE included, turns smart reply on; only a
            // missing entry turns it off.
            final boolean supportsSmartReply = data.get("is_ad") != null;
            presenter.showMessage(message, body, supportsSmartReply);

            applyModes(data);

            updateConversationFromMap(data, message);

            onMessageLoaded(message);
        }
    }

    /**
     * For a message with loadState 1 and an account whose email passes the MailUtils account
     * check, secure content is flagged visible and hidden. onBecomeVisible then runs again when
     * isVisible() is true.
     */
    private void onMessageLoaded(ConversationMessage message) {
        if (1 == message.loadState
                && account != null
                && MailUtils.isKingsoftAccount(account.getEmail())) {
            presenter.setSecureVisible(true);
            presenter.hideSecureContent();
            if (isVisible()) {
                onBecomeVisible();
            }

        }
    }

    /**
     * Statistics are attempted on every sighting, and statsSent limits the actual send to once per
     * fragment.
     */
    @Override
    protected void onConversationSeen2() {
        super.onConversationSeen2();

        sendConversationStats();
    }

    private boolean statsSent = false;

    /**
     * Sends view statistics once, and only when the conversation, account and current message
     * exist and the page is user-visible. The 8 bit of the message flags must be clear and the
     * flags must not equal 2; flags of 10, for example, have the 8 bit set and are skipped.
     */
    private void sendConversationStats() {
        // statistics are sent once, and only for messages without the excluded type flags
        if (conversation2 != null
                && isUserVisible()
                && getCurrentMessage() != null
                && statsSent == false && account != null
                && (getCurrentMessage().messageFlags & 8) == 0
                && getCurrentMessage().messageFlags != 2) {
            // The flag is set before the work begins, so a later call cannot send again even if
            // something below throws.
            statsSent = true;
            List<String> contentIds = new ArrayList<String>();
            String accountKey = account.getEmail() != null ? account.getEmail() : null;
            String folderName = folder != null ? folder.name : null;
            for (Attachment attachment: getCurrentMessage().getAttachments()) {
                if (attachment != null && attachment.getContentId() != null) {
                    contentIds.add(attachment.getContentId());
                }
            }
            // The sender stays empty without a sender address; when parsing yields no address, the
            // raw sender string is sent instead.
            String senderAddress = "";
            if (conversation2.senderAddress != null) {


                Address address = Address.getEmailAddress(conversation2.senderAddress);
                senderAddress = (address == null) ? conversation2.senderAddress : address.getAddress();
            }
            String attachmentSizes = "";
            JSONObject attachmentSizeJsonObject = new JSONObject();
            // Ids already collected are not added again. Sizes are keyed by content id as strings,
            // so an attachment "img1" of 2048 bytes becomes {"img1":"2048"}, and a later
            // attachment with the same id overwrites that size.
            if (presenter != null && presenter.getMessage() != null && presenter.getMessage().getAttachments().size() > 0) {
                for (Attachment attachment : presenter.getMessage().getAttachments()) {
                    if (attachment.getContentId() != null && !contentIds.contains(attachment.getContentId())) {
                        contentIds.add(attachment.getContentId());
                    }
                    try {
                        attachmentSizeJsonObject.put(attachment.getContentId(), String.valueOf(attachment.size));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            attachmentSizes = attachmentSizeJsonObject.toString();
            // The attachment count is the number of collected ids, sent as a decimal string.
            MailStatistics.logViewedMessage(senderAddress, conversation2.threadId, contentIds,
                    conversation2.folderIds, accountKey, folderName,
                    MailEncryptEngine.isEncryptedDraft(getCurrentMessage().encryptFlag, getCurrentMessage().decryptState),
                    conversation2.getConversationType(),
                    String.valueOf(contentIds.size()),
                    conversation2.mailType,
                    conversation2.encryptType,
                    String.valueOf(conversation2.messageCount),
                    attachmentSizes);
        }
    }

    /**
     * Forwards an encrypt_conversation entry to the controller when one is bound. When the
     * message's conversation shares this thread key but has another id and the page is visible,
     * this fragment's conversation is pushed to the controller.
     */
    private void updateConversationFromMap(HashMap<String, Object> data,
            ConversationMessage message) {
        Conversation conv = (Conversation) data.get("encrypt_conversation");
        if (conv != null) {
            if (activityController != null) {
                SecureConversationController ctrl = (SecureConversationController) activityController;
                ctrl.updateConversation(conv);
            }
        }

        Conversation temp = message.getConversation();
        if (temp != null && conversation2.threadKey == temp.threadKey
                && conversation2.id != temp.id) {
            if (isUserVisible()) {
                ((SecureConversationController) activityController).updateConversation(conversation2);
            }

        }

    }

    /**
     * Priority order: in a secure folder, an encrypt_mode entry shows the quick-reply error and
     * stops. Otherwise identify_code_mode shows a notice, and only without it is quick_reply_mode
     * applied as an Integer. A map holding both of the last two shows only the notice.
     */
    private void applyModes(HashMap<String, Object> data) {
        if (folder != null && folder.isSecureFolder()) {
            Object encryptMode = data.get("encrypt_mode");
            if (encryptMode != null) {
                presenter.showQuickReplyError((String) encryptMode);
                return;
            }
        }

        Object icCodeMode = data.get("identify_code_mode");
        if (icCodeMode != null) {
            presenter.showQuickReplyNotice((String) icCodeMode);
        } else {
            Object quickReplyMode = data.get("quick_reply_mode");
            if (quickReplyMode != null) {
                presenter.setQuickButtonMode((Integer) quickReplyMode);
            }
        }
    }

    @Override
    public void onConversationChanged(Conversation newConversation) {
        // With no header on the presenter, nothing is refreshed.
        ConversationViewHeader header = presenter.getHeader();
        if (header != null) {
            header.onConversationUpdated(newConversation);
            header.setSubject(newConversation.subject);
            header.setDate(DateFormatHelper.formatDate(newConversation.date));
        }
    }

    /** The quick reply bar was offered, so it may hold text worth keeping. */
    public boolean hasQuickReplyDraft() {
        // Returns false before onCreate has created the presenter.
        return presenter != null && presenter.isQuickReplyShown();
    }

    /** Loads the message again, once its body has been downloaded. */
    public void refreshConversation() {
        try {
            // Restarting id 2 drops the current loader data and reloads through the same
            // callbacks, which ends in onMessageLoaded.
            getLoaderManager().restartLoader(2, null, getMessageLoaderCallbacks());
        } catch (IllegalStateException e) {
            // the loader manager is not usable in this state; nothing to load
        }
    }

    public SecureConversationViewController getPresenter() {
        return presenter;
    }

    public void setFolder(Folder folder) {
        this.folder = folder;
    }

    @Override
    public Conversation getConversation() {
        return conversation2;
    }

    public ActivityController3 getActivityController2() {
        return activityController;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 99 goes to the activity controller; every other result goes to the bottom
        // bar.
        if (requestCode == 99) {
            activityController.onActivityResult(requestCode, resultCode, data);
        } else {
            presenter.getBottomBar().onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Shows the encrypt-reply tip when quick reply is shown and that tip was never seen. Then it
     * shows the invoice tip, anchored at the footer for an invoice with an amount or at the header
     * subject for one without. A null message returns before the inline hint too.
     */
    private void showGuides() {
        int guidesVisibility = 0;
        // show encrypted reply guide
        if (presenter.isQuickReplyShown() && !MailUtils.isTipShown(getActivity(), ActionTracker.TIP_ENCRYPT)) {
            View dest = presenter.getBottomBar();
            encryptTip = MailUtils.showTip(getActivity(), dest, ActionTracker.TIP_ENCRYPT);
            guidesVisibility |= GUIDE_ENCRYPT;
        }

        if (!MailUtils.isTipShown(getActivity(), ActionTracker.TIP_INVOICE)) {
            final ConversationMessage message = presenter.getMessage();
            if (message == null) {
                LogUtils.w("SecureConversationViewFragment", "message is missing while showing invoice guide");
                return;
            }

            final List<InvoiceContent> invoices = message.getInvoiceContents();
            // The listener opens the invoice list at the first invoice's local path; with no
            // invoices, a tap does nothing.
            View.OnClickListener l = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (invoices != null && invoices.size() > 0) {
                        MailStatistics.logEvent("WPSMAIL_invoice_00");
                        InvoiceContent firstInvoice = invoices.get(0);
                        Activity activity = getActivity();
                        InvoiceListActivity.startInvoiceListActivity(activity, firstInvoice.getLocalPath());
                    }
                }

            };

            if (message.hasInvoiceAmount()) {
                MessageFooterView footer = presenter.getFooter();
                if (footer != null) {
                    invoiceTip = MailUtils.showTip(getActivity(), footer, ActionTracker.TIP_INVOICE, l);
                    guidesVisibility |= GUIDE_INVOICE;
                }
            } else if (message.hasInvoiceWithoutAmount()) {
                ConversationViewHeader header = presenter.getHeader();
                if (header != null) {
                    View dest = header.getSubjectView();
                    if (dest != null) {
                        invoiceTip = MailUtils.showTip(getActivity(), dest, ActionTracker.TIP_INVOICE, l);
                        guidesVisibility |= GUIDE_INVOICE;
                    }
                }

            }
        }

        // The inline hint runs only when no guide was shown: encrypt alone gives 1 & 3 = 1 and
        // skips it, while no tips gives 0 and shows it.
        if ((guidesVisibility & GUIDE_MASK) == 0) {
            showInlineLoadHint();
        }
    }

    /**
     * Schedules the inline tip only for a message with at least one attachment that can be
     * previewed offline as PDF, sending what 2 after 300 ms. The handler must already exist from
     * registerInlineLoadReceiver.
     */
    private void showInlineLoadHint() {
        // show inline load attachment hint
        final ConversationMessage message = presenter.getMessage();
        if (message == null) {
            return;
        }
        List<Attachment> attachments = message.getAttachments();
        if (attachments == null || attachments.isEmpty()) {
            return;
        }

        boolean isPdf = false;
        for (Attachment attachment : attachments) {
            if (AttachmentTypes.canPreviewPdfOffline(attachment.getMimeType())) {
                isPdf = true;
                break;
            }
        }
        if (isPdf) {
            if (!MailUtils.isTipShown(getActivity(), ActionTracker.TIP_INLINE)) {
                handler.sendEmptyMessageDelayed(2, 300);
            }
        }
    }

    /** Escapes a value for use inside a single-quoted JavaScript string literal. */
    private static String escapeJs(String value) {
        if (value == null) {
            return null;
        }
        // Backslashes are doubled first, so the backslashes added for quotes and line breaks are
        // not doubled again; a'b becomes a\'b and a\b becomes a\\b, while null stays null.
        return value.replace("\\", "\\\\").replace("'", "\\'")
                .replace("\n", "\\n").replace("\r", "\\r");
    }


}
