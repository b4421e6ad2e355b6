/*
 * Builds and shows the HTML view of one mail message in a MessageWebView and links the page's
 * script to Java. The body passes from loadDataWithBaseURL through dealWithHtmlBody into
 * getHtmlContent, which fills a cached asset template: width, scale and flag placeholders first,
 * then the body, with every table wrapped in a div. Two script bridges serve the page: "App" for
 * logging and the quote-button label, and "imagelongclicklistener", which collects inline image
 * data, opens the full-screen viewer and restores inline files that have vanished from storage.
 * The web view and the message are set through the constructor and setMessage, and most methods
 * expect both to be present.
 */
package com.velberia.mail.ui.controller;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.android.emailcommon.provider.EmailContent;
import com.velberia.email.EmailApplication;
import com.velberia.email.R;
import com.velberia.email.mail.attachment.utils.AttachmentUtils;
import com.velberia.email.service.AttachmentDownloadService;
import com.velberia.email.statistics.KingsoftAgent;
import com.velberia.emailcommon.mail.PackedString;
import com.velberia.emailcommon.utility.TextUtilities;
import com.velberia.emailcommon.utility.Utility;
import com.velberia.imageViewer.GalleryWidget.InlineImageInfo;
import com.velberia.imageViewer.GalleryWidget.InlineImagePagerAdapter;
import com.velberia.imageViewer.InlineImageViewerFragment;
import com.velberia.mail.browse.ConversationMessage;
import com.velberia.mail.browse.MessageInviteView;
import com.velberia.mail.browse.MessageWebView;
import com.velberia.mail.prefs.UnifiedEmailPreferences;
import com.velberia.mail.ui.SecureConversationViewControllerCallbacks;
import com.velberia.mail.utils.CustomPopWindow;
import com.velberia.mail.utils.LogUtils;
import com.velberia.special.NetEasyHandle;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageWebViewController {
    /**
     * The three *_FONT values are conversation font-size preference codes, while the *_ZOOM values
     * are WebView text zoom percentages; initWebViewSetting maps one onto the other.
     */
    public static final int BIG_FONT = 112;
    public static final int BIG_FONT_ZOOM = 125;
    public static final int MIDDLE_FONT_ZOOM = 105;
    public static final int MID_FONT = 111;
    public static final int SMALL_FONT = 110;
    public static final int SMALL_FONT_ZOOM = 85;
    /**
     * Static, so the loaded template text is shared by every controller; placeholders are filled
     * per call and the cached text keeps them, so instance settings can differ.
     */
    private static String templateString;
    private static String templateString4HugeBody;
    /**
     * Guards the rewrite of mMessage.bodyHtml done on the background thread in
     * downloadDeletedInline.
     */
    private Object mAttachmentLock;
    private Context mContext;
    private MessageInviteView mInviteView;
    private ConversationMessage mMessage;
    private MessageWebView mWebView;

    /**
     * Exposed to page script under the name "App" by initWebViewSetting.
     */
    class JsObject {
        public JsObject() {
        }

        /**
         * Bridge calls arrive off the UI thread, so the log line is posted to the web view's
         * thread.
         */
        @JavascriptInterface
        public void log(final String s) {
            MessageWebViewController.this.mWebView.post(new Runnable() {
                @Override
                public void run() {
                    LogUtils.i("webview123", s);
                }
            });
        }

        /**
         * The string "true" selects the hide-quote label; any other value, null included, selects
         * the show-quote label. The label is sent back to the page's changeQuoteButton function,
         * and a matching statistics event is recorded.
         */
        @JavascriptInterface
        public void changeQuoteButton(String btnType) {
            String title;
            if ("true".equals(btnType)) {
                title = EmailApplication.getInstance().getResources().getString(R.string.conversation_hidden_quote_button_title);
                Utility.evaluateJavascript(MessageWebViewController.this.mWebView, "javascript:changeQuoteButton('" + title + "');");
                KingsoftAgent.onEventHappened("WPSMAIL_CON_1E");
                return;
            }
            title = EmailApplication.getInstance().getResources().getString(R.string.conversation_display_quote_button_title);
            Utility.evaluateJavascript(MessageWebViewController.this.mWebView, "javascript:changeQuoteButton('" + title + "');");
            KingsoftAgent.onEventHappened("WPSMAIL_CON_1F");
        }
    }

    /**
     * Exposed as "imagelongclicklistener" by enableInlineOperations. mImageInfos is filled by
     * onReloadContent, patched by onLoadedImage and read by onClick, so indices from the page only
     * match after a reload call.
     */
    private class JavascriptInterfaceForInlineImage {
        private static final String TAG = "JSForInlineImage";
        private InlineImageViewerFragment dialog;
        private List<InlineImageInfo> mImageInfos;

        private JavascriptInterfaceForInlineImage() {
            this.mImageInfos = new ArrayList<>();
            this.dialog = null;
        }

        /**
         * The message key is passed as a string extra, together with the content id of the single
         * inline part to fetch.
         */
        public void downloadInlineWithContentId(String contentId) {
            Intent intent = new Intent(MessageWebViewController.this.mWebView.getContext(), AttachmentDownloadService.class);
            intent.putExtra("messageKey", String.valueOf(MessageWebViewController.this.mMessage.getId()));
            intent.putExtra("contentId", contentId);
            MessageWebViewController.this.mWebView.getContext().startService(intent);
        }

        /**
         * Every entry whose cid matches, ignoring case, gets the new path, so duplicate cids are
         * all updated. The open viewer refreshes the page at that index.
         */
        @JavascriptInterface
        public void onLoadedImage(String cid, String path) {
            InlineImageInfo obj;
            for (int i = 0; i < this.mImageInfos.size(); i++) {
                obj = this.mImageInfos.get(i);
                if (cid.equalsIgnoreCase(obj.getCid())) {
                    obj.setPath(path);
                    if (this.dialog != null && this.dialog.isVisible()) {
                        this.dialog.updateImages(i);
                    }
                }
            }
        }

        /**
         * An empty array leaves the earlier list unchanged; a non-empty one replaces it fully.
         * Malformed JSON is only logged, so an error partway through can leave a partly rebuilt
         * list.
         */
        @JavascriptInterface
        public void onReloadContent(String jsonImgs) {
            try {
                JSONArray mImages = new JSONArray(jsonImgs);
                if (mImages.length() != 0) {
                    this.mImageInfos.clear();
                    for (int i = 0; i < mImages.length(); i++) {
                        JSONObject obj = mImages.getJSONObject(i);
                        // For a message whose id is 0, each cid is blanked and the image is
                        // identified by its src alone.
                        if (MessageWebViewController.this.mMessage != null && MessageWebViewController.this.mMessage.id == 0) {
                            obj.put("cid", "");
                        }
                        this.mImageInfos.add(new InlineImageInfo(obj.getString("cid"), obj.getString("src")));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * The viewer's handler resolves each image lazily to an attachment. It returns one only
         * when the file exists and the src is not a "cid:" reference; a missing file starts a
         * re-download instead.
         */
        @JavascriptInterface
        public void onClick(int index) {
            this.dialog = new InlineImageViewerFragment();
            this.dialog.init(this.mImageInfos, index, new InlineImagePagerAdapter.AttrHandler() {
                @Override
                public EmailContent.Attachment getAttachment(InlineImageInfo attachmentInfo) {
                    EmailContent.Attachment att;
                    if (attachmentInfo == null) {
                        return null;
                    }
                    String cid = attachmentInfo.getCid();
                    String src = attachmentInfo.getPath();
                    if (TextUtils.isEmpty(src)) {
                        LogUtils.w("JSForInlineImage", "An invalid inline image!");
                        return null;
                    } else if (cid == null) {
                        if (src.startsWith("cid:")) {
                            if (MessageWebViewController.this.mMessage == null) {
                                return null;
                            }
                            att = AttachmentUtils.getAttachmentByContentIdAndMessageId(MessageWebViewController.this.mContext, src.substring("cid:".length()), MessageWebViewController.this.mMessage.id);
                        } else {
                            att = AttachmentUtils.getAttachmentByContentUri(MessageWebViewController.this.mContext, src);
                        }
                    } else if (MessageWebViewController.this.mMessage == null) {
                        return null;
                    } else {
                        att = AttachmentUtils.getAttachmentByContentIdAndMessageId(MessageWebViewController.this.mContext, cid, MessageWebViewController.this.mMessage.id);
                    }
                    if (att == null) {
                        LogUtils.w("JSForInlineImage", "The inline image is missing!");
                        return null;
                    } else if (!AttachmentUtils.attachmentExists(MessageWebViewController.this.mContext, Uri.parse(att.getContentUri()))) {
                        JavascriptInterfaceForInlineImage.this.downloadDeletedInline(att);
                        return null;
                    } else if (!src.startsWith("cid:")) {
                        return att;
                    } else {
                        return null;
                    }
                }
            }, MessageWebViewController.this.mMessage);
            // The fragment needs an Activity's FragmentManager; with any other context the viewer
            // is not shown and only a stack trace is printed.
            if (MessageWebViewController.this.mContext instanceof Activity) {
                MessageWebViewController.this.mMessage.getController().setIsOnFront(false);
                this.dialog.show(((Activity) MessageWebViewController.this.mContext).getFragmentManager(), "InlineImageViewerFragment");
                return;
            }
            new Throwable("cannot find activity").printStackTrace();
        }

        /**
         * An attachment whose mUiState is 2 is only logged, so repeated taps do not queue it
         * twice. Otherwise a toast is shown and the database work runs on a new thread.
         */
        private void downloadDeletedInline(final EmailContent.Attachment deletedInline) {
            if (deletedInline.mUiState == 2) {
                LogUtils.d(TAG, "downloading: " + deletedInline.mContentId, new Object[0]);
                return;
            }
            Utility.showToast(MessageWebViewController.this.mContext, R.string.inline_picture_deleted);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Resets the attachment row selected by content id plus message key so the
                    // download service will fetch it again.
                    ContentValues cv = new ContentValues();
                    cv.put("uiState", 0);
                    cv.put("flags", 2);
                    cv.put("uiDestination", 0);
                    MessageWebViewController.this.mContext.getContentResolver().update(EmailContent.Attachment.CONTENT_URI, cv, "contentId=? AND messageKey=?", new String[]{deletedInline.mContentId, String.valueOf(deletedInline.mMessageKey)});
                    synchronized (MessageWebViewController.this.mAttachmentLock) {
                        // Points the body back at "cid:<id>" in place of the stale content URI and
                        // drops the matching data-cid attribute, so the page shows the part as not
                        // downloaded.
                        MessageWebViewController.this.mMessage.bodyHtml = MessageWebViewController.this.mMessage.bodyHtml.replace(deletedInline.mContentUri, "cid:" + deletedInline.mContentId).replace(" data-cid=\"" + deletedInline.mContentId + "\"", "");
                    }
                    cv.clear();
                    // The rewritten HTML is stored in the Body row before the download starts, so
                    // the saved body and the download agree.
                    cv.put("htmlContent", MessageWebViewController.this.mMessage.bodyHtml);
                    MessageWebViewController.this.mContext.getContentResolver().update(EmailContent.Body.CONTENT_URI, cv, "messageKey=?", new String[]{String.valueOf(MessageWebViewController.this.mMessage.getId())});
                    downloadInlineWithContentId(deletedInline.mContentId);
                    LogUtils.d(TAG, "start downloadInlineImage, mMessage.id" + MessageWebViewController.this.mMessage.id, new Object[0]);
                }
            }, "MeDownloadDeletedInline").start();
        }
    }

    /**
     * Read only by ReplacePrefix, where they become the template's admail, tableFix and showimage
     * placeholders.
     */
    boolean adMail = false;
    boolean tableFix = false;
    boolean showImage = true;
    float scale = 1.0f;
    /**
     * The default 360 is replaced in both constructors by initSizeData.
     */
    int contentWidth = 360;
    int pageWidth = 360;

    /**
     * Uses the application context and leaves mWebView null, so only the HTML-building methods and
     * the null-checked getters can be used on this instance.
     */
    public MessageWebViewController() {
        this.mAttachmentLock = new Object();
        this.mContext = EmailApplication.getInstance();
        initSizeData();
    }

    public MessageWebViewController(Context context, MessageWebView webView) {
        this.mAttachmentLock = new Object();
        this.mContext = context;
        this.mWebView = webView;
        initSizeData();
    }

    /**
     * Must follow a constructor that supplied a web view. Zoom starts disabled, and setMessage
     * enables it for HTML with tables.
     */
    public void initWebViewSetting(SecureConversationViewControllerCallbacks viewCallbackInterface, Handler mHandler) {
        // -1 is MATCH_PARENT for both width and height.
        this.mWebView.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
        // Overscroll mode 2 is OVER_SCROLL_NEVER.
        this.mWebView.setOverScrollMode(2);
        this.mWebView.setFocusable(false);
        this.mWebView.setBackgroundColor(this.mContext.getResources().getColor(R.color.main_background_color));
        WebSettings settings = this.mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        settings.setUseWideViewPort(true);
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setBlockNetworkImage(false);
        int fontSize = UnifiedEmailPreferences.get(this.mContext).getConversationFontSize();
        // SMALL_FONT maps to 85% and BIG_FONT to 125%; any other code keeps the WebView's default
        // text zoom.
        if (fontSize == 110) {
            settings.setTextZoom(85);
        } else if (fontSize == 112) {
            settings.setTextZoom(BIG_FONT_ZOOM);
        }
        this.mWebView.addJavascriptInterface(new JsObject(), "App");
        this.mWebView.setWebViewClient(viewCallbackInterface.getWebViewClient());
        this.mWebView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                CustomPopWindow.notifyCustomDissmissListener(CustomPopWindow.PDF_SIGIN_GUIDE);
            }
        });
        // Remote debugging of page content is turned on only for debuggable builds, on API 19 and
        // later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            MessageWebView.setWebContentsDebuggingEnabled((this.mContext.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        }
    }

    /**
     * Converts the screen width from pixels to density-independent units, truncating; for example
     * 1080 px at density 2.625 gives 411. The page width equals the content width and the scale is
     * 1.
     */
    private void initSizeData() {
        Resources r = this.mContext.getResources();
        this.contentWidth = (int) (r.getDisplayMetrics().widthPixels / r.getDisplayMetrics().density);
        this.scale = 1.0f;
        this.pageWidth = this.contentWidth;
    }

    /**
     * Does nothing until setMessageInviteView has supplied a view. A non-empty bodyText is shown
     * as is; otherwise the stored message is loaded by id and its packed meeting info supplies the
     * start time and location.
     */
    public void renderInviteView(ConversationMessage msg) {
        if (this.mInviteView != null) {
            StringBuilder meetingDate = new StringBuilder();
            if (!TextUtils.isEmpty(msg.bodyText)) {
                meetingDate.append(msg.bodyText);
            } else {
                EmailContent.Message message = EmailContent.Message.restoreMessageWithId(this.mContext, msg.id);
                PackedString ps = new PackedString(message.mMeetingInfo);
                String dtstart = ps.get("DTSTART");
                String loc = ps.get("LOC");
                // Each part is added on its own line only when present, so the text passed to bind
                // can be empty.
                if (dtstart != null) {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd EEEEE  HH:mm", Locale.getDefault());
                    String startDate = sdf.format(new Date(Utility.parseEmailDateTimeToMillis(dtstart)));
                    meetingDate.append(this.mContext.getResources().getString(R.string.conversation_calendar_date)).append(startDate).append("\n");
                }
                if (loc != null) {
                    meetingDate.append(this.mContext.getResources().getString(R.string.conversation_calendar_location)).append(loc).append("\n");
                }
            }
            this.mInviteView.bind(msg, meetingDate.toString());
        }
    }

    /**
     * An Exception gives an empty page. An OutOfMemoryError keeps the unwrapped body. The NetEase
     * rule applies only while a message is set.
     */
    private String dealWithHtmlBody(StringBuilder htmlBody) {
        try {
            htmlBody = new StringBuilder(getHtmlContent(this.mContext, htmlBody.toString(), this.mMessage != null && NetEasyHandle.fromNetEasy(this.mMessage.getFrom())));
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        } catch (OutOfMemoryError e) {
            LogUtils.w(LogUtils.TAG, e, "deal with html body error, show origin content");
        }
        return htmlBody.toString();
    }

    // Replaces the $key$ placeholder in the template with the given value.
    private String replaceHtmlMark(String html, String key, String value) {
        // A null template turns into an empty result.
        if (html == null) {
            html = "";
        }
        return html.replace("$" + key + "$", value);
    }

    /**
     * The raw template is cached once and ReplacePrefix runs on every call, so this controller's
     * width and flags are applied each time. A failed read returns "" and caches nothing, so the
     * next call tries again.
     */
    private String getHtmlTemplate(Context context) {
        if (templateString != null && !templateString.equals("")) {
            return ReplacePrefix(templateString);
        }
        String strTemplate = "";
        InputStream is = null;
        ByteArrayOutputStream baos = null;
        try {
            is = context.getResources().getAssets().open("ksMailTemplate.html");
            byte[] buff = new byte[10240];
            baos = new ByteArrayOutputStream();
            int size;
            // Copies the asset in 10 KB chunks until read reports no more bytes.
            while ((size = is.read(buff)) > 0) {
                baos.write(buff, 0, size);
            }
            is.close();
        } catch (Exception e) {
            return strTemplate;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        try {
            templateString = baos.toString("UTF-8");
            strTemplate = ReplacePrefix(templateString);
        } catch (UnsupportedEncodingException e) {
            // the empty template is returned and not cached
        } finally {
            if (baos != null) {
                try {
                    baos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return strTemplate;
    }

    /**
     * Unlike getHtmlTemplate, the cached text has no ReplacePrefix applied, so width, scale and
     * flag placeholders stay as they are.
     */
    private String getTemplateString4HugeBody(Context context) {
        if (templateString4HugeBody != null && !templateString4HugeBody.equals("")) {
            return templateString4HugeBody;
        }
        String strTemplate = "";
        InputStream is = null;
        ByteArrayOutputStream baos = null;
        try {
            is = context.getResources().getAssets().open("ksMailTemplate_hugeBody.html");
            byte[] buff = new byte[1024];
            baos = new ByteArrayOutputStream();
            int size;
            while ((size = is.read(buff)) > 0) {
                baos.write(buff, 0, size);
            }
            is.close();
        } catch (Exception e) {
            return strTemplate;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        try {
            strTemplate = baos.toString("UTF-8");
            templateString4HugeBody = strTemplate;
        } catch (UnsupportedEncodingException e) {
            // the empty template is returned and not cached
        } finally {
            if (baos != null) {
                try {
                    baos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return strTemplate;
    }

    /**
     * Booleans become "true" or "false" and the float scale is written in Java form, for example
     * "1.0".
     */
    public String ReplacePrefix(String complateHtmlStr) {
        String html = replaceHtmlMark(complateHtmlStr, "contentWidth", String.valueOf(this.contentWidth));
        html = replaceHtmlMark(html, "pageWidth", String.valueOf(this.pageWidth));
        html = replaceHtmlMark(html, "showimage", this.showImage ? "true" : "false");
        html = replaceHtmlMark(html, "admail", this.adMail ? "true" : "false");
        html = replaceHtmlMark(html, "tableFix", this.tableFix ? "true" : "false");
        return replaceHtmlMark(html, "scale", String.valueOf(this.scale));
    }

    /**
     * Bodies of 1,500,000 characters or more are returned without the template. Placeholders are
     * filled before the body is inserted, so "$scale$" text inside a mail is never substituted.
     */
    public String getHtmlContent(Context context, String htmlContent, boolean fromNetEasy) {
        if (htmlContent.length() >= 1500000) {
            return htmlContent;
        }
        try {
            String result = getHtmlTemplate(context);
            // "<table border=1>" becomes "<div class='kmTableArea'><table border=1>" and every
            // "</table>" gains "</div>". The [> ] group means tags such as "<tbody" are left
            // alone.
            htmlContent = htmlContent.replaceAll("(?i)<table([> ])", "<div class='kmTableArea'>$0").replaceAll("(?i)<\\/table>", "</table></div>");
            String content = replaceHtmlMark(result, "content", htmlContent);
            if (fromNetEasy) {
                // Hides NetEase attachment-download blocks; $1 keeps the original ">" or space
                // after the class attribute.
                content = content.replaceAll("(?i)<div class=\"netease-attDown\"([> ])", "<div style=\"display:none;\"$1");
            }
            // Passes null search terms to the highlighter; an empty result is returned without
            // that step.
            return !TextUtils.isEmpty(content) ? TextUtilities.highlightTermsInHtml(new StringBuffer(content), null) : content;
        } catch (OutOfMemoryError e) {
            LogUtils.w(LogUtils.TAG, e, "Message webview controller get html content error");
            return htmlContent;
        }
    }

    /**
     * No size limit or table wrapping applies here; the body goes straight into the huge-body
     * template.
     */
    public String getHtmlContent4hugeBody(Context context, String htmlContent) {
        try {
            return replaceHtmlMark(getTemplateString4HugeBody(context), "content", htmlContent);
        } catch (OutOfMemoryError e) {
            LogUtils.w(LogUtils.TAG, e, "Message webview controller get html content error for huge body");
            return htmlContent;
        }
    }

    public void setLayoutParams(LinearLayout.LayoutParams layoutParams) {
        this.mWebView.setLayoutParams(layoutParams);
    }

    public void setWebViewClient(WebViewClient webViewClient) {
        this.mWebView.setWebViewClient(webViewClient);
    }

    public void setJavaScriptEnabled(boolean b) {
        this.mWebView.getSettings().setJavaScriptEnabled(b);
    }

    /**
     * Returns 0 when no web view is attached; the same null check is present in getScrollY,
     * isWebViewNoParent and getHitTestResult.
     */
    public int getTextZoom() {
        if (this.mWebView == null) {
            return 0;
        }
        return this.mWebView.getSettings().getTextZoom();
    }

    public void setTextZoom(int textZoom) {
        this.mWebView.getSettings().setTextZoom(textZoom);
    }

    public void setRenderPriority(WebSettings.RenderPriority priority) {
        this.mWebView.getSettings().setRenderPriority(priority);
    }

    /**
     * The body goes through the full template pipeline and is loaded as UTF-8 HTML with no history
     * URL.
     */
    public void loadDataWithBaseURL(String url, StringBuilder data) {
        this.mWebView.loadDataWithBaseURL(url, dealWithHtmlBody(data), "text/html", "utf-8", null);
    }

    public void setBlockNetworkImage(boolean blockNetworkImage) {
        this.mWebView.getSettings().setBlockNetworkImage(blockNetworkImage);
    }

    /**
     * Zoom is only ever turned on here, so a later message without tables keeps whatever zoom
     * setting came before.
     */
    public void setMessage(ConversationMessage message) {
        this.mMessage = message;
        if (this.mMessage.mHtmlHasTable) {
            this.mWebView.getSettings().setSupportZoom(true);
        }
    }

    /**
     * After this the inline-image handler returns null from the branches that check for a missing
     * message.
     */
    public void releaseMessage() {
        this.mMessage = null;
    }

    public MessageWebView getWebView() {
        return this.mWebView;
    }

    public int getScrollY() {
        if (this.mWebView != null) {
            return this.mWebView.getScrollY();
        }
        return 0;
    }

    public void setBackgroundColor(int color) {
        this.mWebView.setBackgroundColor(color);
    }

    public boolean isWebViewNoParent() {
        return this.mWebView != null && this.mWebView.getParent() == null;
    }

    public WebView.HitTestResult getHitTestResult() {
        if (this.mWebView != null) {
            return this.mWebView.getHitTestResult();
        }
        return null;
    }

    /**
     * A new inline-image bridge is added whatever the value of enable, and its image list starts
     * empty.
     */
    @SuppressLint({"SetJavaScriptEnabled"})
    public void enableInlineOperations(boolean enable) {
        this.mWebView.getSettings().setJavaScriptEnabled(enable);
        this.mWebView.addJavascriptInterface(new JavascriptInterfaceForInlineImage(), "imagelongclicklistener");
    }

    public void setWebViewOnTouch(View.OnTouchListener onTouchListener) {
        this.mWebView.setOnTouchListener(onTouchListener);
    }

    public void setMessageInviteView(MessageInviteView inviteView) {
        this.mInviteView = inviteView;
    }

    public void setWebViewOnLongClick(View.OnLongClickListener l) {
        this.mWebView.setOnLongClickListener(l);
    }

    public void onTouchEvent(MotionEvent event) {
        this.mWebView.onTouchEvent(event);
    }

    /**
     * Flag 2 is HIDE_NOT_ALWAYS, and the request uses the web view's window token.
     */
    public void hideSoftKeyBoard() {
        InputMethodManager manager = (InputMethodManager) this.mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(this.mWebView.getWindowToken(), 2);
    }
}
