package com.velberia.mail.ui.liststate;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.android.emailcommon.provider.EmailContent;
import com.velberia.email.EmailApplication;
import com.velberia.email.R;
import com.velberia.email.logger.LogUtils;
import com.velberia.email.mail.attachment.utils.AttachmentUtils;
import com.velberia.email.service.AttachmentDownloadService;
import com.velberia.email.statistics.MailStatistics;
import com.velberia.email.ui.dialog3.DownloadProgressDialogFragment.ImageViewerDialogFragment;
import com.velberia.emailcommon.mail.PackedString;
import com.velberia.emailcommon.utility.HtmlCleaner;
import com.velberia.emailcommon.utility.ToastUtils;
import com.velberia.imageViewer.adapter.ImageItem;
import com.velberia.imageViewer.adapter.ImageItemPagerAdapter;
import com.velberia.mail.browse.ConversationMessage;
import com.velberia.mail.browse.MessageInviteView;
import com.velberia.mail.browse.MessageWebView;
import com.velberia.mail.prefs.UnifiedEmailPreferences;
import com.velberia.mail.secureconversation.host.ConversationViewHost;
import com.velberia.mail.utils.ActionTracker;
import com.velberia.mail.utils.MailUtils;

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
	private com.velberia.mail.browse.MessageWebView webView;
	private com.velberia.mail.browse.ConversationMessage message;
	private com.velberia.mail.browse.MessageInviteView inviteView;
	private Context context;

	boolean adMailEnabled = false;
	boolean tableFixEnabled = false;
	boolean showImages = true;
	float scale = 1.0f;
	int contentWidth = 360;
	int pageWidth = 360;

	private static String cachedTemplate = null;
	private static String cachedHugeTemplate = null;

	private Object lock = new Object();

	/**
	 * Uses the application-wide context and leaves webView null, so only the null-checked methods
	 * (getTextZoom2, isDetached, getHitTestResult, destroyWebView) and the template builders can
	 * be used on an instance made this way.
	 */
	public MessageWebViewController() {
		context = EmailApplication.getInstance();
		initWidths();
	}

	/**
	 * Widths are measured from this context's display metrics before any template is filled, so
	 * fillTemplate sees real values instead of the 360 defaults.
	 */
	public MessageWebViewController(Context context, com.velberia.mail.browse.MessageWebView webView) {
		this.context = context;
		this.webView = webView;
		initWidths();
	}

	/**
	 * Must run before content is loaded: it installs the "App" bridge, the page client taken from
	 * the host's controller, and the settings the template relies on, such as JavaScript and a
	 * wide viewport.
	 */
	public void configure(ConversationViewHost host, Handler handler) {
		webView.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		webView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		webView.setFocusable(false);
		webView.setBackgroundColor(context.getResources().getColor(R.color.main_background_color));

		final WebSettings settings = webView.getSettings();

		settings.setJavaScriptEnabled(true);
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);

		settings.setUseWideViewPort(true);

		settings.setSupportZoom(false);
		settings.setBuiltInZoomControls(true);
		settings.setDisplayZoomControls(false);
		settings.setBlockNetworkImage(false);

		// Only the stored values 110 and 112 change text zoom, to 85 and 125 percent; any other
		// value keeps the WebView's default zoom.
		int fontStyle = UnifiedEmailPreferences.getInstance(context).getConversationFontSize();
		if(fontStyle == 110){
			settings.setTextZoom(85);
		}else if(fontStyle == 112){
			settings.setTextZoom(125);
		}

		webView.addJavascriptInterface(new JsBridge(), "App");
		webView.setWebViewClient(host.getController());

		// The listener removes itself on the first scroll, so MESSAGE_SCROLL is recorded at most
		// once per web view.
		final ViewTreeObserver.OnScrollChangedListener scrollListener = new ViewTreeObserver.OnScrollChangedListener() {
			@Override
			public void onScrollChanged() {
				ActionTracker.record(ActionTracker.MESSAGE_SCROLL);
				if (webView != null) {
					webView.getViewTreeObserver()
							.removeOnScrollChangedListener(this);
				}
			}
		};
		// Registered only while the scroll tip has not been shown yet.
		if(!MailUtils.isTipShown(context, ActionTracker.MESSAGE_SCROLL)) {
			webView.getViewTreeObserver().addOnScrollChangedListener(scrollListener);
		}

		// Remote debugging of page content is turned on only on KitKat or later and only when the
		// app is built debuggable.
		if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT
				&& (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            MessageWebView.setWebContentsDebuggingEnabled(true);
		}
	}

	/**
	 * The view is removed from its parent before destroy(), so the layout never keeps a destroyed
	 * WebView; a null webView makes this a no-op.
	 */
	public void destroyWebView() {
		if (webView != null) {
			ViewParent parent = webView.getParent();
			if (parent instanceof ViewGroup) {
				((ViewGroup) parent).removeView(webView);
			}
			webView.stopLoading();
			webView.clearHistory();
			webView.removeAllViews();
			webView.destroy();
		}
	}

	/**
	 * Converts the screen width from pixels to density-independent units: 1080 px at density 3.0
	 * gives 360 for both widths, with scale reset to 1.0.
	 */
	private void initWidths() {
		final Resources r = context.getResources();
		final int dw = r.getDisplayMetrics().widthPixels;
		final float density = r.getDisplayMetrics().density;

		scale = 1.0f;

		contentWidth = (int) (dw / density);
		pageWidth = (int) (dw / density);
	}

	/**
	 * Binds the invite information to the invite view.
	 */
	public void bindMessage(ConversationMessage message) {
		if (inviteView != null) {
			StringBuilder detailsText = new StringBuilder();
			// Ready-made invite details win; otherwise the stored body's meeting info is unpacked
			// and only the DTSTART and LOC entries that exist are appended, each as a labelled
			// line ending in a newline.
			if(!TextUtils.isEmpty(message.inviteDetails)) {
				detailsText.append(message.inviteDetails);
			} else {
				EmailContent.MessageBody localMessage = EmailContent.MessageBody.restoreById(context, message.id);
				PackedString cs = new PackedString(localMessage.meetingInfo);
				String dateText = cs.get("DTSTART");
				String location = cs.get("LOC");
				if (dateText != null) {
					SimpleDateFormat dateformat = new SimpleDateFormat("yyyy.MM.dd EEEEE  HH:mm", Locale.getDefault());
					// DTSTART is turned into milliseconds by ToastUtils and re-rendered with the
					// pattern above in the device locale.
					dateText = dateformat.format(new Date(ToastUtils.parseDateTimeToMillis(dateText)));
					detailsText
							.append(context.getResources()
									.getString(R.string.conversation_calendar_date))
							.append(dateText).append("\n");
				}
				if(location != null) {
					detailsText
							.append(context.getResources().getString(R.string.conversation_calendar_location))
							.append(location)
							.append("\n");
				}
			}
			inviteView.bind(message, detailsText.toString());
		}
	}

	/**
	 * Placeholders are written as $name$ in the template, and every occurrence is replaced; a null
	 * template is treated as an empty string.
	 */
	private String replacePlaceholder(String content, String placeholder,
			String value) {
		if (content == null) {
			content = "";
		}
		return content.replace("$" + placeholder + "$", value);
	}

	/**
	 * The asset text is cached in a static field shared by all instances, so it is read once per
	 * process, while fillTemplate is applied on every call so each controller's current widths and
	 * flags go into the copy it returns.
	 */
	private String loadTemplate(Context context) {
		// An empty cached value counts as not loaded, so a failed decode is retried on the next
		// call.
		if (cachedTemplate == null || cachedTemplate.equals("")) {
			InputStream input = null;
			ByteArrayOutputStream output = null;

			try {
				input = context.getResources().getAssets()
						.open("ksMailTemplate.html");

				byte[] buffer = new byte[10240];
				output = new ByteArrayOutputStream();
				int len;
				while ((len = input.read(buffer)) > 0) {
					output.write(buffer, 0, len);
				}
				input.close();

			} catch (Exception e) {
				// A failure to open or read the asset returns an empty string without caching
				// anything.
				return "";
			} finally {
				if(input != null){
					try {
						input.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}

			try {
				cachedTemplate = output.toString("UTF-8");
			} catch (UnsupportedEncodingException e) {
				cachedTemplate = "";
			} finally {
				if(output != null){
					try {
						output.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			return fillTemplate(cachedTemplate);
		} else {
			return fillTemplate(cachedTemplate);
		}
	}

	/**
	 * Same caching as loadTemplate, but the result is returned as read, without fillTemplate
	 * substituting widths or flags.
	 */
	private String loadHugeTemplate(Context context) {
		if (cachedHugeTemplate == null || cachedHugeTemplate.equals("")) {
			InputStream input = null;
			ByteArrayOutputStream output = null;

			try {
				input = context.getResources().getAssets()
						.open("ksMailTemplate_hugeBody.html");

				byte[] buffer = new byte[1024];
				output = new ByteArrayOutputStream();
				int len;
				while ((len = input.read(buffer)) > 0) {
					output.write(buffer, 0, len);
				}
				input.close();

			} catch (Exception e) {
				return "";
			} finally {
				if(input != null){
					try {
						input.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}

			try {
				cachedHugeTemplate = output.toString("UTF-8");
			} catch (UnsupportedEncodingException e) {
				cachedHugeTemplate = "";
			} finally {
				if(output != null){
					try {
						output.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			return cachedHugeTemplate;
		} else {
			return cachedHugeTemplate;
		}
	}

	/**
	 * Substitutes the six layout and feature placeholders; booleans become the literal strings
	 * true or false, and scale becomes, for example, 1.0.
	 */
	public String fillTemplate(String template) {
		template = replacePlaceholder(template, "contentWidth",
				String.valueOf(contentWidth));
		template = replacePlaceholder(template, "pageWidth",
				String.valueOf(pageWidth));
		template = replacePlaceholder(template, "showimage",
				showImages ? "true" : "false");
		template = replacePlaceholder(template, "admail", adMailEnabled ? "true" : "false");
		template = replacePlaceholder(template, "tableFix", tableFixEnabled ? "true" : "false");
		template = replacePlaceholder(template, "scale", String.valueOf(scale));
		return template;

	}

	/**
	 * Bodies of 1,500,000 characters or more skip the template entirely and are returned as given.
	 */
	public String getHtmlContent(Context context, String originContent, boolean isNetEase) {
		if(originContent.length() < 1500000) {
			try{
				String template = loadTemplate(context);
				// Each table tag opened by table followed by a space or closing bracket gets a
				// kmTableArea div in front, for example <table border=1> becomes <div
				// class='kmTableArea'><table border=1>, and the next line closes that div after
				// each closing table tag.
				originContent = originContent.replaceAll("(?i)<table([> ])", "<div class='kmTableArea'>$0");
				originContent = originContent.replaceAll("(?i)<\\/table>", "</table></div>");
			    // The body is inserted only after the table rewrite, so placeholder syntax inside
			    // the message itself is never substituted by fillTemplate.
			    String content = replacePlaceholder(template, "content", originContent);
				if(isNetEase) {
					// For isNetEase bodies, opening tags of netease-attDown blocks are swapped for
					// a hidden div, so those blocks stay in the markup but are not displayed.
					content = content.replaceAll("(?i)<div class=\"netease-attDown\"([> ])", "<div style=\"display:none;\">");
				}
				String htmlContent="";
				// If the template could not be loaded, content is empty here and an empty string
				// is returned.
				if(!TextUtils.isEmpty(content)){
					htmlContent = HtmlCleaner.clean(new StringBuffer(content), null);
				}else{
					htmlContent = content;
				}

				return  htmlContent;
			} catch (OutOfMemoryError e) {
				LogUtils.w(e, "Message webview controller get html content error");
			}
		}
		return originContent;
	}

	/**
	 * Used for bodies too large for the normal path: no table wrapping, no netease handling and no
	 * HtmlCleaner pass, only insertion into the huge-body template.
	 */
	public String getHugeHtmlContent(Context context, String originContent) {
		try {
			String template = loadHugeTemplate(context);
			String content = replacePlaceholder(template, "content", originContent);
			return content;
		} catch (OutOfMemoryError e) {
			LogUtils.w(e, "Message webview controller get html content error for huge body");
		}
		return originContent;
	}

	/**
	 * Returns 0 rather than failing when no web view is attached.
	 */
	public int getTextZoom2() {
		if(webView != null)
			return webView.getSettings().getTextZoom();
		else
			return 0;
	}

	public void setTextZoom2(int zoom) {
		webView.getSettings().setTextZoom(zoom);
	}

	public void setRenderPriority2(WebSettings.RenderPriority priority) {
		webView.getSettings().setRenderPriority(priority);
	}

	public void setBlockNetworkImage2(boolean enabled) {
		webView.getSettings().setBlockNetworkImage(enabled);
	}

	/**
	 * Zoom support, disabled in configure, is switched on only when the message's fontZoomDisabled
	 * flag is true.
	 */
	public void setMessage(ConversationMessage msg) {
		message = msg;
		if(message.fontZoomDisabled)
			webView.getSettings().setSupportZoom(true);
	}

	public void clearMessage() {
		message = null;
	}

	/** Marks the message read: its row (uri) gets read = 1, written off the main thread. */
	public void markRead(final ConversationMessage msg) {
		// The in-memory flag changes at once; the provider update runs on its own thread, so
		// callers see read = true before the row is written.
		msg.read = true;
		final ContentValues values = new ContentValues();
		values.put("read", 1);
		new Thread(new Runnable() {
			@Override
			public void run() {
				context.getContentResolver().update(msg.uri, values, null, null);
			}
		}, "MarkMessageRead").start();
	}

	/** Drops a text selection in the body. */
	public void clearSelection() {
		webView.evaluateJavascript("window.getSelection().removeAllRanges();", null);
	}

	public com.velberia.mail.browse.MessageWebView getWebView() {
		return webView;
	}

	public boolean isDetached() {
		// False when there is no web view at all; true only for a view that exists but has no
		// parent.
		return webView != null && webView.getParent() == null;
	}

	public WebView.HitTestResult getHitTestResult() {
		if (this.webView != null) {
			return this.webView.getHitTestResult();
		} else {
			return null;
		}
	}

	/**
	 * Each call also registers a new InlineImageBridge, which starts with an empty image list and
	 * no open viewer.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	public void setJavaScriptEnabled2(boolean enabled) {
		webView.getSettings().setJavaScriptEnabled(enabled);
		webView.addJavascriptInterface(new InlineImageBridge(), "imagelongclicklistener");
	}

	public void setOnTouchListener(View.OnTouchListener onTouchListener) {
		webView.setOnTouchListener(onTouchListener);
	}

	public void setInviteView(com.velberia.mail.browse.MessageInviteView inviteView) {
		this.inviteView = inviteView;
	}

	public void setOnLongClickListener(View.OnLongClickListener onLongClickListener) {
		this.webView.setOnLongClickListener(onLongClickListener);
	}

	public void onTouchEvent(MotionEvent event) {
		webView.onTouchEvent(event);
	}

	public void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(this.webView.getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * Static, so it is shared by all controllers; it is set false whenever an inline image viewer
	 * is opened and nothing in this class sets it back to true.
	 */
	public static boolean allowInlineViewer = true;

	/**
	 * Page script first reports the inline images with onReloadContent, then onClick opens the
	 * viewer at an index into that list, and onLoadedImage fills in local file paths as images
	 * finish loading.
	 */
	private class InlineImageBridge {
		private List<ImageItem> imageList = new ArrayList<>();
		private ImageViewerDialogFragment viewerFragment = null;

		/**
		 * Starts the download service for the inline image with the given content id.
		 */
		private void downloadInlineWithContentId(String contentId, ConversationMessage msg){
			// The service learns which image to fetch only from the two string extras, the message
			// key and the content id.
			Intent service = new Intent(webView.getContext(),
					AttachmentDownloadService.class);
			service.putExtra("messageKey",
					String.valueOf(msg.getMessageKey()));
			service.putExtra("contentId",
			contentId);
			webView.getContext().startService(service);
		}

		@JavascriptInterface
		public void onLoadedImage(String imageSrc, String path) {
			// Every entry whose URL matches the source, ignoring case, gets the path; the open
			// viewer page at that index is refreshed only if the viewer is visible.
			for(int i = 0; i < imageList.size(); i++){
				ImageItem info  = imageList.get(i);
				if(imageSrc.equalsIgnoreCase(info.getUrl())){
					info.setFileName(path);
					if(viewerFragment != null && viewerFragment.isVisible()){
						viewerFragment.refreshPage(i);
					}
				}
			}
		}

		@JavascriptInterface
		public void onReloadContent(String result) {
			JSONArray array;
			try {
				array = new JSONArray(result);
				// An empty array keeps the previous list; otherwise the list is rebuilt from
				// scratch, and a JSON error part way leaves only the entries added before it.
				if(array.length() == 0){
					return;
				}
				imageList.clear();
				for(int i = 0; i < array.length(); i++){
					JSONObject obj = array.getJSONObject(i);
					// For a message whose id is 0 every entry's cid is blanked, so images are
					// identified by src alone.
					if(message != null && message.id == 0L){
						obj.put("cid", "");
					}

					ImageItem info = new ImageItem(obj.getString("cid"), obj.getString("src"));
					imageList.add(info);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		@JavascriptInterface
		public void onClick(int index) {

			viewerFragment = new ImageViewerDialogFragment();
			allowInlineViewer = false;
			// The resolver decides per page whether the viewer gets a stored attachment; null is
			// returned for an empty file name, an unknown attachment, a missing file, or a file
			// name that is still a cid reference.
			viewerFragment.initImages(imageList, index, new ImageItemPagerAdapter.AttachmentResolver() {

				@Override
				public EmailContent.Attachment resolveAttachment(ImageItem info) {
					EmailContent.Attachment attachment = null;
					if (info != null) {
						String cid = info.getUrl();
						String url = info.getFileName();
						if (TextUtils.isEmpty(url)) {
							LogUtils.w("JSForInlineImage", "An invalid inline image!");
							return null;
						}
						// Without a URL the file name itself is used: a cid: reference is looked
						// up by content id within this message, anything else by content URI; a
						// message is needed for the id lookup.
						if (cid == null) {
							if (url.startsWith("cid:")) {
                                if(message == null){
                                    return null;
                                }
								attachment = AttachmentUtils
										.getAttachmentByContentId(context, url
												.substring("cid:".length()),
												message.id);
							} else {
								attachment = AttachmentUtils
										.getAttachmentByContentUri(context,
												url);
							}
						} else {
                            if(message == null){
                                return null;
                            }
							attachment = AttachmentUtils
									.getAttachmentByContentId(context, cid,
											message.id);
						}
						if (attachment == null) {
							LogUtils.w("JSForInlineImage", "The inline image is missing!");
							return null;
						}
						// An attachment whose resolved file is gone triggers a re-download and is
						// not shown for now.
						if (!AttachmentUtils.attachmentExists(context,
								Uri.parse(attachment
										.getResolvedContentUri()))) {
							downloadDeletedInline(attachment);
							return null;
						}
						if (url.startsWith("cid:")) {
							return null;
						}
					}
					return attachment;
				}
			}, message);
			// The viewer needs an Activity's fragment manager; with any other context it is never
			// shown and only a stack trace is printed, although allowInlineViewer has already been
			// cleared.
			if (context instanceof Activity) {
				if (message != null) {
					// The message's controller is told it is no longer in front before the dialog
					// covers it.
					message.getController().setIsOnFront(false);
				}
				viewerFragment.show(((Activity) context).getFragmentManager(), "InlineImageViewerFragment");
			} else {
				new Throwable("cannot find activity").printStackTrace();
			}
		}

		/**
		 * 下载被删掉的内联图片
		 * .清掉uistate ， 并重新下载
		 * */
		private void downloadDeletedInline(final EmailContent.Attachment attachment){
			// The message is captured now, so the background work keeps using this object even if
			// clearMessage runs meanwhile.
			final ConversationMessage msg = message;
			if (msg == null) {
				return;
			}
			// An attachment whose uiState is 2 is logged as downloading and left alone, so
			// repeated taps do not start a second download.
			if(attachment.uiState == 2){
				LogUtils.d("JSForInlineImage", "downloading: " + attachment.contentId);
				return;
			}
			ToastUtils.showToast(context, R.string.inline_picture_deleted);
			new Thread(new Runnable() {
				@Override
				public void run() {

					// clear uiState
					ContentValues attachmentCv = new ContentValues();
					// The attachment row is matched on both content id and message key, so a
					// content id shared across messages only resets this message's row.
					attachmentCv.put("uiState", 0);
					attachmentCv.put("flags", 2);
					attachmentCv.put("uiDestination", 0);
					context.getContentResolver().update(
							EmailContent.Attachment.ATTACHMENT_URI, attachmentCv,
							"contentId=? AND messageKey=?", new String[]{attachment.contentId, String.valueOf(attachment.messageKey)});

					// Under lock, the body points back to the cid reference: with content id abc,
					// the attachment's content URI becomes cid:abc, and the data-cid="abc"
					// attribute is removed.
					synchronized (lock) {
						msg.bodyHtml = msg
								.bodyHtml.replace(attachment.contentUri, "cid:" + attachment.contentId)
								.replace(" data-cid=\"" + attachment.contentId + "\"", "");
					}

					// change the message's htmlContent

					ContentValues messageCv = new ContentValues();
					// The rewritten body is saved before the download is requested, so the stored
					// body already holds the cid reference when the service runs.
					messageCv.put("htmlContent", msg.bodyHtml);
					context.getContentResolver().update(
							EmailContent.MessageBodyText.BODY_URI, messageCv,
							"messageKey=?", new String[]{String.valueOf(msg.getMessageKey())});

					downloadInlineWithContentId(attachment.contentId, msg);
					LogUtils.d("JSForInlineImage", "start downloadInlineImage, mMessage.id" + msg.id);
				}
			}, "MeDownloadDeletedInline").start();
		}

	}


	/**
	 * Registered as "App" in configure; page script calls it to log and to report the quote
	 * toggle.
	 */
	class JsBridge {
		public JsBridge(){
		}

		@JavascriptInterface
		public void log(String msg){
			// Bridge calls do not arrive on the main thread, so the log call is posted to the web
			// view.
			webView.post(new Runnable() {
				@Override
				public void run() {
					LogUtils.i("webview123", msg);
				}
			});
		}

		@JavascriptInterface
		public void changeQuoteButton(String isHidden) {
			String title;
			// Only the exact string "true" selects the hidden-quote title and statistics event;
			// any other value, including null, selects the display-quote ones.
			if("true".equals(isHidden)) {
				title = EmailApplication.getInstance().getResources().getString(R.string.conversation_hidden_quote_button_title);
				// The localized title is sent back to the page's changeQuoteButton function,
				// placed inside single quotes.
				ToastUtils.loadJavascript(webView, "javascript:changeQuoteButton('" + title + "');");
				MailStatistics.recordEvent("WPSMAIL_CON_1E");
			} else {
				title = EmailApplication.getInstance().getResources().getString(R.string.conversation_display_quote_button_title);
				ToastUtils.loadJavascript(webView, "javascript:changeQuoteButton('" + title + "');");
				MailStatistics.recordEvent("WPSMAIL_CON_1F");
			}
		}
	}

}
