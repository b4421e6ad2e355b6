/*
 * Static helpers for the mail client, built around storing a message fetched from the server.
 * storeMessageByServerId finds or creates the local row and hands off to storeDownloadedMessage.
 * That method splits the MIME parts into body and attachment parts, formats the body, and writes
 * the message, body, attachments and flags through the content provider, using
 * filterViewableParts, extractCidReferences and saveContent along the way. The loadStub integer
 * passed down through these calls decides which of those steps run. The remaining methods are
 * standalone checks and tools: network state, ad and notification gating, size formatting, IPv4
 * validation, recipient hashing and sender categorisation through provider queries. switchResult
 * is the class's one static field and is filled by loadSwitchResult.
 */
package com.velberia.email.provider;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.StrictMode;
import android.text.TextUtils;
import android.webkit.SslErrorHandler;
import android.widget.Toast;

import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.EmailContent;
import com.android.emailcommon.provider.Mailbox;
import com.android.emailcommon.provider.MessageExt;
import com.android.emailcommon.provider.MessageExtView;
import com.android.emailcommon.provider.MessageMarkCategory;
import com.oem.detect.OemHelper;
import com.velberia.ads.AdPreferences;
import com.velberia.ads.AdsUtils;
import com.velberia.cloudfile.CloudFileEngine;
import com.velberia.email.EmailApplication;
import com.velberia.email.MessageConverter;
import com.velberia.email.R;
import com.velberia.email.activity.ActivityUtils;
import com.velberia.email.data.SwitchResult;
import com.velberia.email.logger.LogUtils;
import com.velberia.email.process.DomainRecommender;
import com.velberia.email.service.AttachmentDownloadService;
import com.velberia.email.statistics.MailStatistics;
import com.velberia.emailcommon.mail.Address;
import com.velberia.emailcommon.mail.EmailAddress;
import com.velberia.emailcommon.internet.MimeUtility;
import com.velberia.emailcommon.mail.Message2;
import com.velberia.emailcommon.mail.MailPart;
import com.velberia.emailcommon.mail.MessagingException;
import com.velberia.emailcommon.utility.FileUtils2;
import com.velberia.emailcommon.utility.HtmlCleaner;
import com.velberia.emailcommon.utility.MessageFormatter;
import com.velberia.emailcommon.utility.ToastUtils;
import com.velberia.emailcommon.utility.Utility;
import com.velberia.integral.mission.GsonHelper;
import com.velberia.mail.prefs.UnifiedEmailPreferences;
import com.velberia.mail.providers.MailAppProvider;
import com.velberia.mail.utils.MailUtils2;
import com.velberia.meeting.util.MeetingUtils;
import com.velberia.wpsaccount.account.AccountManager2;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MailUtils {

	/**
	 * Stays null until loadSwitchResult runs; afterwards it holds the SwitchResult singleton that
	 * the method fetched.
	 */
	public static SwitchResult switchResult = null;
	
    /**
     * Reads the stored switches only while the singleton still reports default values, so a result
     * that was already fetched is never overwritten. A JSON parse failure or any other exception
     * is logged and swallowed, leaving the defaults in place.
     */
    public static void loadSwitchResult() {
    	switchResult = SwitchResult.getInstance();
		try {
			boolean hasFetch = !switchResult.isDefaultValue();
			if (!hasFetch) {
				String switches = AdPreferences.getInstance(EmailApplication
						.getInstance().getApplicationContext()).getSwitches();
				// An empty or null preference string means nothing was stored, and the singleton
				// is left untouched.
				if (!TextUtils.isEmpty(switches)) {
					SwitchResult.resetResult(GsonHelper.getGson().fromJson(
							switches, SwitchResult.class));
				}
			}
		} catch (Exception e) {
			LogUtils.e("Utilities", "error in getting switches from preferences");
			e.printStackTrace();
		}
	}
	/**
	 * Looks up the local message by account id, mailbox id and the remote UID stored as
	 * syncServerId. An existing row is updated in place; otherwise a new MessageBody is built,
	 * except when loadStub is 1, where a message with no local row is skipped entirely.
	 */
	public static void storeMessageByServerId(Context context,
			Message2 remoteMessage, Account account, Mailbox syncMailbox,
			int loadStub) {
		Cursor c = null;
		EmailContent.MessageBody localMessage = null;
		try {
			c = context.getContentResolver().query(
					EmailContent.MessageBody.MESSAGE_URI,
					EmailContent.MessageBody.FULL_PROJECTION,
					"accountKey=? AND mailboxKey=? AND syncServerId=?",
							new String[] { String.valueOf(account.mId),
									String.valueOf(syncMailbox.mId),
									String.valueOf(remoteMessage.getUid()) }, null);
			// A null cursor means the query failed, and nothing is stored.
			if (c == null) {
				return;
			}
			// Only the first matching row is used if the same server id appears more than once.
			if (c.moveToNext()) {
				localMessage = EmailContent.getContent(c, EmailContent.MessageBody.class);
			} else {
				if (1 == loadStub) {
					return;
				}
				localMessage = new EmailContent.MessageBody();
			}
			localMessage.mailboxKey = syncMailbox.mId;
			localMessage.accountKey = account.mId;
			// Notifications are requested only when the account is not sync-excluded for this
			// message and bit 0x100 of the account flags is set.
			storeDownloadedMessage(context, remoteMessage, localMessage,
					loadStub,
					!ToastUtils.isSyncExcluded(account, localMessage) && (account.mFlags & 0x100) != 0);
		} finally {
			// Closed in finally so the cursor is released even when storing throws.
			if (c != null) {
				c.close();
			}
		}
	}

	/**
	 * Returns null for null input, otherwise a list, possibly empty, of the values found in
	 * double-quoted src="cid:..." attributes of img tags. The tag, attribute and "cid" prefix
	 * match in any case. For example, <IMG SRC="CID:logo@x"> yields "logo@x". Blank ids are
	 * skipped and duplicates are kept.
	 */
	public static ArrayList<String> extractCidReferences(String htmlContent) {
		ArrayList<String> cidList = null;
		if (null != htmlContent) {
			cidList = new ArrayList<String>();

			Pattern pattern = Pattern.compile(
					"<img[^>]*src=\"cid(?-i):([^\"]*)\"",
					Pattern.CASE_INSENSITIVE);
			Matcher matcher = pattern.matcher(htmlContent);
			while (matcher.find()) {
				String cid = matcher.group(1);
				if (cid == null || cid.trim().length() <= 0)
					continue;
				cidList.add(cid);
			}
		}
		return cidList;
	}

	/**
	 * Rewrites both caller lists in place. Parts moved to attachments mostly have their body
	 * dropped. If a MessagingException is thrown, the lists are left as they were.
	 */
	public static void filterViewableParts(String htmlBody,
			ArrayList<MailPart> viewableParts,
			ArrayList<MailPart> attachmentParts) {
		if (viewableParts == null || attachmentParts == null) {
			LogUtils.w("viewable or attachment is null");
		} else {
			// cids is null only when htmlBody is null, and the null checks below then treat every
			// part as unreferenced.
			final ArrayList<String> cids = extractCidReferences(htmlBody);
			// The old lists are only read during the loops; new lists are filled separately, so an
			// exception midway cannot leave the caller's lists half rewritten.
			final ArrayList<MailPart> oldViewable = viewableParts;
			final ArrayList<MailPart> oldAttachment = attachmentParts;
			final ArrayList<MailPart> newViewable = new ArrayList<MailPart>();
			final ArrayList<MailPart> newAttachmentParts = new ArrayList<MailPart>();
			try {
				// Filter viewable parts, sorting out really viewable parts and
				// attachments
				for (MailPart part : oldViewable) {
					String mimeType = MimeUtility.getMimeType(
							part.getMimeType()).toLowerCase();
					// Text parts are classified by whether they carry a file name, read from the
					// Content-Type name parameter first and then from the Content-Disposition
					// filename.
					if (mimeType.startsWith("text")) {
						String name = null;
						name = MimeUtility.getHeaderParameter(
								MimeUtility.unfoldAndDecode(part
										.getContentTypeHeader()), "name");
						if (name == null) {
							name = MimeUtility.getHeaderParameter(
									MimeUtility
											.unfoldAndDecode(part
													.getDispositionHeader()),
									"filename");
						}

						if (part.getContentId() == null) {
							// No Content-ID: a text or html part with a
							// filename is an attachment, otherwise it's part
							// of the message body.
							if (name != null) {
								newAttachmentParts.add(part);
							} else {
								newViewable.add(part);
							}
						} else {
							// A named text part that has a Content-ID stays viewable only if the
							// HTML references exactly that Content-ID string.
							if (name != null
									&& (cids == null || !cids.contains(part
											.getContentId()))) {
								// A named part that no CID references is an
								// attachment and should not have its body
								// loaded
								newAttachmentParts.add(part);
								part.setBody(null);
							} else {
								newViewable.add(part);
							}
						}
					} else if (mimeType.startsWith("image")) {
						// Separate out attached images and body images
						if (part.getContentId() == null) {
							part.setBody(null);
							newAttachmentParts.add(part);
						} else {
							newViewable.add(part);
						}
					} else {
						// keep parts referenced by a CID viewable, everything
						// else becomes an attachment
						if (cids == null || !cids.contains(part.getContentId())) {
							part.setBody(null);
							newAttachmentParts.add(part);
						} else {
							newViewable.add(part);
						}
					}
				}

				// Now, check to see if any attachments are actually CID
				// referenced, and thus should be shown inline
				for (MailPart part : oldAttachment) {
					String mimeType = MimeUtility.getMimeType(
							part.getMimeType()).toLowerCase();
					// Attachments the HTML references by CID are moved to the viewable list,
					// except TIFF images, which stay attachments.
					if (cids != null && cids.contains(part.getContentId())
							&& !mimeType.equals("image/tiff")) {
						newViewable.add(part);
					} else {
						newAttachmentParts.add(part);
					}
				}
			} catch (MessagingException e) {
				e.printStackTrace();
				return;
			}
			// The results are copied into the caller's list objects rather than returned, so
			// references the caller holds see the new contents.
			oldViewable.clear();
			oldViewable.addAll(newViewable);
			oldAttachment.clear();
			oldAttachment.addAll(newAttachmentParts);

		}
	}

	/**
	 * The loadStub values read here are 1, 4 and 5. Value 5 skips body formatting, body saving and
	 * the body cache. Value 1 adds cloud-file detection, CID filtering and an attachment-download
	 * notice. Value 4 stores a single placeholder attachment instead of the real ones. The final
	 * value is recorded in flagLoaded. Errors are logged and not rethrown, so rows written before
	 * a failure remain.
	 */
	public static void storeDownloadedMessage(Context context,
			Message2 remoteMessage, EmailContent.MessageBody localMessage,
			int loadStub, boolean supportNotification) {
		try {

			EmailContent.MessageBodyText body = null;
			// An id of -1 marks an unsaved message, which has no body row to reuse.
			if (-1 != localMessage.mId) {
				body = EmailContent.MessageBodyText.restoreByMessageKey(
						context, localMessage.mId);
			}

			if (body == null) {
				body = new EmailContent.MessageBodyText();
			}

			try {

				// Copy the fields that are available into the message object
				MessageConverter.populateMessage(localMessage, remoteMessage,
						localMessage.accountKey, localMessage.mailboxKey);

				// Now process body parts & attachments
				final ArrayList<MailPart> viewables = new ArrayList<MailPart>();
				final ArrayList<MailPart> attachments = new ArrayList<MailPart>();
				MimeUtility.collectParts(remoteMessage, viewables,
						attachments);

				// With loadStub 5 the body object keeps whatever it was restored with, or stays
				// empty for a new message.
				if (loadStub != 5) {
					final MessageFormatter.FormatResult mfResult = MessageFormatter
							.formatMessage(viewables, localMessage.fromList,
									localMessage.subject, localMessage.accountKey);
					localMessage.setFlagBits(mfResult.textViewable,
							mfResult.htmlViewable);
					localMessage.snippet = mfResult.snippet;
					localMessage.flagCalcBody = mfResult.flagCalc;
					localMessage.textContent= mfResult.textContent;
					localMessage.htmlContent = mfResult.htmlContent;
					localMessage.quoteIndex = mfResult.quoteIndex;
					
					// Meeting data is saved only when the formatter found some, and the meeting
					// flags are ORed in so existing flag bits survive.
					if (!TextUtils.isEmpty(mfResult.meetingInfo)) {
						localMessage.meetingInfo = mfResult.meetingInfo;
						localMessage.flags |= mfResult.meetingFlags;
						HtmlCleaner.saveMeetingInfo(context, localMessage);
						MeetingUtils.parseMeeting4Sync(context, localMessage,
								Account.restoreAccountWithId(context, localMessage.accountKey));
					}

					body.htmlContent= (mfResult.htmlContent);
					body.textContent=(mfResult.textContent);
					body.htmlReply= (mfResult.htmlReply);
					body.textReply= (mfResult.textReply);
					body.introText= (mfResult.introText);
					body.shortBody=(mfResult.shortBody);
					body.quoteIndex=(mfResult.quoteIndex);
				}

				// TIFF attachments get their image reference rewritten in the HTML body; this runs
				// before the body is saved so the saved copy includes the change.
				for (int i = 0; i < attachments.size(); i++) {
					if(attachments.get(i).hasMimeType("image/tiff")){
						// tiff attachments are marked as such in the html body
						body.htmlContent = FileUtils2.replaceImageReference(body.htmlContent,attachments.get(i).getContentId());
					}
				}
				
				boolean contentHasCloudFileAttachment = false;
				// containsCloudData works on a StringBuffer and may rewrite it, so the rewritten
				// text is copied back only when cloud data was found.
				if(loadStub == 1 && body.htmlContent != null){
					StringBuffer newHtmlBody = new StringBuffer(body.htmlContent);
					contentHasCloudFileAttachment = CloudFileEngine.getInstance().containsCloudData(newHtmlBody);
					if(contentHasCloudFileAttachment){
						body.htmlContent=(newHtmlBody.toString());
					}
				}

				body.messageKey=localMessage.mId;

					// Only a message that already has a row has a valid messageKey here; a new
					// message's body is saved after the message insert further down.
					if (loadStub != 5 && localMessage.isSaved()) {
						saveContent(body, context);
					}
		

				// Save the parsed parts
                if(loadStub == 1){
                	// Filtering runs against the final HTML, after the TIFF and cloud rewrites, so
                	// CID matching sees the same markup that gets stored.
                	filterViewableParts(body.htmlContent, viewables, attachments);
                }

				MessageConverter.saveBodyParts(context, localMessage,
						viewables, body);

				// With loadStub 4 the real attachments are not stored. A single placeholder
				// attachment with an empty name, text/plain type, the full message size and flags
				// 1024 is saved instead, and the message is marked as having attachments.
				if (loadStub != 4) {
					MessageConverter.saveAttachments(context, localMessage,
							attachments, supportNotification);
				} else {
					final EmailContent.Attachment att = new EmailContent.Attachment();
					att.fileName = "";
					att.size = remoteMessage.getSize();
					att.mimeType = "text/plain";
					att.messageKey = localMessage.mId;
					att.accountKey = localMessage.accountKey;
					att.flags = 1024;
					att.save(context);
					localMessage.flagAttachment = true;
				}

				// Cloud attachments are parsed from localMessage.htmlContent, which still holds
				// the formatter's HTML. It is replaced with the rewritten body HTML only
				// afterwards.
				if (contentHasCloudFileAttachment) {
					List<EmailContent.Attachment> cloudAttachments = CloudFileEngine
							.getInstance().getAttachments(context,
									new StringBuffer(localMessage.htmlContent));
					if (null != cloudAttachments
							&& cloudAttachments.size() > 0) {
						MessageConverter.addCloudAttachments(context,
								localMessage, cloudAttachments,
								supportNotification);
					}
					localMessage.htmlContent = body.htmlContent;
				}
				
				localMessage.flagLoaded = loadStub;

				// The message is flagged truncated when either body exceeds 1,000,000 characters
				// or 1,000,000 bytes in the platform default encoding, so multibyte text can trip
				// the byte check first.
				if(body.htmlContent != null && (body.htmlContent.length() > 1000000 
						|| body.htmlContent.getBytes().length > 1000000)
						|| body.textContent !=null && (body.textContent.length() > 1000000 
						|| body.textContent.getBytes().length > 1000000)){
				localMessage.truncated = 1;
				}
				Account account = Account.restoreAccountWithId(context , localMessage.accountKey);
				if(localMessage.attachments != null && localMessage.attachments.size() > 0 && account != null){
					MailStatistics.logEventWithValue("WPSMAIL_B18", account.mEmailAddress);
				}
				
				localMessage.messageSize = remoteMessage.getSize();
				
				// Captured before the save, because saveContent gives a new message an id and
				// isSaved becomes true.
				final boolean updated = localMessage.isSaved();
				saveContent(localMessage, context);
				// For a new message, body.messageKey was set to -1 earlier, so this differs from
				// the newly assigned id.
				if (loadStub != 5 && body.messageKey != localMessage.mId) {
					// The new message's save may have stored a body row already; it takes this body.
					final EmailContent.MessageBodyText saved = EmailContent.MessageBodyText
							.restoreByMessageKey(context, localMessage.mId);
					if (saved != null) {
						body.mId = saved.mId;
					}
					body.messageKey = localMessage.mId;
					saveContent(body, context);
				}
				// Only a newly inserted message from a notify-marked sender is moved; updates of
				// existing rows keep their mailbox.
				if(account != null && MailUtils2.isNotifyMarked(localMessage.fromAddress, account.mEmailAddress)){
					if(!updated){
					updateMessageMailboxByAccount(context,
							localMessage.mId, account,
							String.valueOf(localMessage.mailboxKey));
					}
				}
                
				// The body cache is keyed by the message id as a string and is skipped when no
				// body was formatted.
				if (loadStub != 5) {
					EmailApplication.getInstance().putBody(String.valueOf(localMessage.mId),
							body);
				}
				if (loadStub == 1
						&& (viewables.size() > 0 || attachments.size() > 0)) {
					AttachmentDownloadService.attachmentChanged(context);
				}
				
				
				// When offline, the message id is recorded in preferences through
				// saveInvoicedMessage.
				if(!ToastUtils.isNetworkConnected(context)){
					UnifiedEmailPreferences.getInstance(context).saveInvoicedMessage(context, localMessage.mId);
				}
			} catch (MessagingException me) {
				LogUtils.e("Error while copying downloaded message." + me);
			}
		} catch (RuntimeException rte) {
			LogUtils.e("RuntimeException rte Error while storing downloaded message." + rte.toString() + " localMessage.mId = " + localMessage.mId);
		} catch (IOException ioe) {
			LogUtils.e("Error while storing attachment." + ioe.toString());
		}	}

	/**
	 * Updates the row if the content already has an id, otherwise inserts it. A newly inserted
	 * MessageBody also gets its mark-category flags and messageTypeDetail written to the extension
	 * table. Updates do not touch that table.
	 */
	public static void saveContent(final EmailContent content,
			final Context context) {
		if (content.isSaved()) {
			content.update(context, content.toContentValues());
		} else {
			Uri uri = content.save(context);
			if (uri != null) {
				if(content instanceof EmailContent.MessageBody){
					// The id is the second path segment of the returned URI; for example, a URI
					// whose segments are "message" and "42" gives 42.
					long messageId = Long.parseLong(uri.getPathSegments().get(1));
					int messageFlag = ((EmailContent.MessageBody)content).markCategory.getAllFlags();
					int messageTypeDetail = ((EmailContent.MessageBody)content).messageTypeDetail;
					ContentValues values = new ContentValues();
					values.put("messageType", messageFlag);
					values.put("messageTypeDetail", messageTypeDetail);
					MessageExt.updateByMessageId(context, values, messageId);
				}
				
			}
		}
	}

	/**
	 * Convenience overload that passes the account's id to updateMessageMailbox.
	 */
	public static void updateMessageMailboxByAccount(Context con,
			long messageId, Account account, String toMailbox) {
		updateMessageMailbox(con,
				messageId, account.getId(), toMailbox);
	}

	/**
	 * Sets the message's mailboxKey to the account's mailbox of type 7. toMailbox is not written
	 * to the row; it travels only as a mailboxKey query parameter, which callers fill with the
	 * message's current mailbox. The other query parameters flag the request as coming from the UI
	 * provider, list the message id and ask for no UI notification.
	 */
	public static void updateMessageMailbox(Context con,
			long messageId, long accountId, String toMailbox) {
		long spamMailBoxId = Mailbox.findMailboxOfType(
				EmailApplication.getInstance(), accountId, 7);
		ContentValues cv2 = new ContentValues();
		cv2.put("mailboxKey", spamMailBoxId);

		Uri msgUri = ContentUris
				.withAppendedId(EmailContent.MessageBody.SYNCED_MESSAGE_URI,
						messageId);
		msgUri = msgUri.buildUpon()
				.appendQueryParameter("is_uiprovider", String.valueOf(true))
				.build();
		msgUri = msgUri.buildUpon()
				.appendQueryParameter("ids", String.valueOf(messageId)).build();
		msgUri = msgUri.buildUpon()
				.appendQueryParameter("notifyUI", String.valueOf(false))
				.build();
		msgUri = msgUri.buildUpon()
				.appendQueryParameter("mailboxKey", toMailbox).build();
		con.getContentResolver()
				.update(msgUri, cv2, null, null);

	}
	
	public static boolean isNetworkAvailable(Context context){
    	ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    	// getActiveNetworkInfo returns null when no network is active, which counts as
    	// unavailable.
    	NetworkInfo neti = cm.getActiveNetworkInfo();
    	if (neti != null && neti.isAvailable()){
    		return true;
    	}else{
    		return false;
    	}
    }
	
	public static boolean isWifiConnected(Context context){
    	ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    	NetworkInfo neti = cm.getActiveNetworkInfo();
    	// Checks only the type of the active network, not whether it is currently available.
    	if (neti != null && ConnectivityManager.TYPE_WIFI == neti.getType()){
    		return true;
    	}else{
    		return false;
    	}
    }
	
	/**
	 * Returns true when the device is offline, after showing the network-check toast; returns
	 * false and shows nothing when a network is available.
	 */
	public static boolean checkNetworkToast(Context context){
		if(!isNetworkAvailable(context)){
			ToastUtils.showToast(context, R.string.net_check_title, Toast.LENGTH_SHORT);
			return true;
		}
		return false;
	}
	
	/**
	 * Values are rounded up to two decimals, and a unit is used only when the result is strictly
	 * above 1. For example, 1572864 gives 1.5MB, 1048576 gives exactly 1.00MB and so falls through
	 * to 1024.0KB, 1025 gives 1.01KB, and 1000 gives 0.98 in KB and so prints 1000B.
	 */
	public static String formatSize(long size) {
		BigDecimal length = new BigDecimal(size);
		BigDecimal divider = new BigDecimal(1048576);
		BigDecimal result = length.divide(divider, 2, BigDecimal.ROUND_UP);
		if (result.floatValue() > 1) {
			return result.floatValue() + "MB";
		} else {
			length = new BigDecimal(size);
			divider = new BigDecimal(1024);
			result = length.divide(divider, 2, BigDecimal.ROUND_UP);
			if (result.floatValue() > 1) {
				return result.floatValue() + "KB";
			} else {
				return size + "B";
			}
		}
	}
	/**
	 * Only the first From address is checked; the method returns -1 when there is no sender or no
	 * account, and otherwise returns whatever state MailUtils2.getVipState reports.
	 */
	public static int  getFromAddressType(Context context, Account account, Message2 message) throws MessagingException {
		Address[] froms = message.getFrom();

		if (null != froms && froms.length > 0 && null != account) {
			String fromAddress = froms[0].getAddress();
			return MailUtils2.getVipState(context, fromAddress, account.getEmailAddress());
		}
		return -1;
	}

	// Checks for a dotted IPv4 address
	public static boolean isValidIpAddress(String ip) {
		// The input must be non-null, since length is read first. Lengths outside 7 to 15
		// characters cannot be a dotted quad, so they are rejected before the regex runs.
		if (ip.length() < 7 || ip.length() > 15 || "".equals(ip)) {
			return false;
		}
		String regex = "\\b((?!\\d\\d\\d)\\d+|1\\d\\d|2[0-4]\\d|25[0-5])\\.((?!\\d\\d\\d)\\d+|1\\d\\d|2[0-4]\\d|25[0-5])\\.((?!\\d\\d\\d)\\d+|1\\d\\d|2[0-4]\\d|25[0-5])\\.((?!\\d\\d\\d)\\d+|1\\d\\d|2[0-4]\\d|25[0-5])\\b";
		Pattern pattern = Pattern.compile(regex);

		Matcher matcher = pattern.matcher(ip);
		boolean flag = matcher.matches();

		return flag;
	}

	public static void showSslErrorDialog(final SslErrorHandler handler,
			Context context) {
		// Nothing is shown for a null handler or context, or for an activity that is already
		// destroyed, because showing a dialog on a dead window fails.
		if(handler == null || context == null){
			return;
		}
		if(context instanceof Activity){
			if(ActivityUtils.isActivityDestroyed((Activity) context)){
				return;
			}
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(R.string.webview_sslerror_handle_hitmessage);
		// The WebView request resumes only when the user taps continue, and is cancelled only when
		// they tap cancel.
		builder.setPositiveButton(R.string.webview_sslerror_handle_continue,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						handler.proceed();
					}
				});
		builder.setNegativeButton(R.string.webview_sslerror_handle_cancel,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						handler.cancel();
					}
				});
		// A failure to show the dialog is caught and printed rather than propagated to the WebView
		// callback.
		try{
			builder.create().show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Main ads need all four conditions: no OEM account, no membership, the main-ad switch on, and
	 * no own-domain account. The log line evaluates each factor separately from the return
	 * expression.
	 */
	public static boolean shouldShowMainAds(Context context){
		LogUtils.i("MainAD","hasOppoOA:" + OemHelper.hasOemAccount(context)
				+ "   isVip:" + AccountManager2.getInstance().account.hasMembership()
				+ "  IsOpenMainAds:" + AdsUtils.isMainAdOn()
				+ "  hasOemEmail:" + AdsUtils.hasOwnDomainAccount(context));
		
		return !OemHelper.hasOemAccount(context) 
				&& !AccountManager2.getInstance().account.hasMembership()
				&& AdsUtils.isMainAdOn()
				&& !AdsUtils.hasOwnDomainAccount(context);
	}
	
	/**
	 * Same gate as shouldShowMainAds without the own-domain account check.
	 */
	public static boolean shouldShowAds(Context context){
        return  !OemHelper.hasOemAccount(context)
                && !AccountManager2.getInstance().account.hasMembership()
                && AdsUtils.isMainAdOn();
	}
	
	/**
	 * Notifications are posted only while the user keeps the app's notifications on, in the
	 * system and in the app's own setting.
	 */
	public static boolean isNotificationAllowed(Context context){
		return android.support.v4.app.NotificationManagerCompat.from(context).areNotificationsEnabled()
				&& UnifiedEmailPreferences.getInstance(context).isEmailNotificationsEnabled();
	}

	/**
	 * Inverse of ToastUtils.isNetworkConnected.
	 */
	public static boolean isOffline(Context context){
		return !ToastUtils.isNetworkConnected(context);
	}
	
	/**
	 * The thread policy applies only to the calling thread, while the VM policy affects the whole
	 * process; passing false restores both to LAX.
	 */
	public static void setStrictMode(boolean openStrictModel) {		
		if(openStrictModel) {
			StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
            .detectAll()
            .build());
	        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
	            .detectAll()
	            .build());
		}else {
			StrictMode.setThreadPolicy(StrictMode.ThreadPolicy.LAX);
			StrictMode.setVmPolicy(StrictMode.VmPolicy.LAX);
		}
	}
	
	/**
	 * 为指定的邮件计算一个收件人Hash，用于自动归类时判断是否同一发件人群组发来的群组邮件
	 * @param account 账号邮件地址
	 * @param sender 发件人
	 * @param toRecipients to列表
	 * @param ccRecipients cc列表
	 */
	public static long computeRecipientHash(String account, String sender, String toRecipients, String ccRecipients) {
		// The list starts with the account string exactly as given, with no lowercasing. Callers
		// must therefore pass it in a consistent case to get matching hashes.
		List<String> emailAddresses = new ArrayList<String>();
		emailAddresses.add(account);
		EmailAddress senderAddr = EmailAddress.parseFirst(sender);
		if (null != senderAddr && null != senderAddr.getAddress()) {
			emailAddresses.add(senderAddr.getAddress().toLowerCase());
		}
		// To and Cc addresses are merged into one lowercased set, so moving an address between To
		// and Cc, repeating it, or changing its case does not change the hash.
		Set<String> recipientSet = new HashSet<String>();
		EmailAddress[] toRecipientsAddrs = EmailAddress.parseList(toRecipients);
		if (null != toRecipientsAddrs && toRecipientsAddrs.length > 0) {
			for (EmailAddress key : toRecipientsAddrs) {
				if (null != key.getAddress()) {					
					recipientSet.add(key.getAddress().toLowerCase());
				}
			}
		}
		EmailAddress[] ccRecipientsAddrs = EmailAddress
				.parseList(ccRecipients);
		if (null != ccRecipientsAddrs && ccRecipientsAddrs.length > 0) {
			for (EmailAddress key : ccRecipientsAddrs) {
				if (null != key.getAddress()) {					
					recipientSet.add(key.getAddress().toLowerCase());
				}
			}
		}
		List<String> recipientList = new ArrayList<String>();
		recipientList.addAll(recipientSet);
		Collections.sort(recipientList);
		emailAddresses.addAll(recipientList);
		return emailAddresses.size() > 0 ? emailAddresses.hashCode() : -1;
	}

	/**
	 * Issues an update with null values on the contact-domain URI, leaving what that means to the
	 * provider, then recomputes domain recommendations for every account.
	 */
	public static void resetMailboxState(Context context) {
		ContentResolver cr = context.getContentResolver();
		cr.update(ContactDataProvider.contactDomainUri, null, null, null);
		DomainRecommender.recommendAllAccounts(context);
	}
	
	
	// Updates the message type only when the sender is not a non-blacklisted
	// contact and the sender's domain is a recommended one
	public static void markSenderCategory(Context context , String sender , long messageId , int messageTypeForContact) {
		// The sender must split into exactly two pieces on "@", so an address such as a@b@c, or
		// one without "@", is ignored. The domain used below is the part after "@".
		if (sender != null && sender.split("@").length == 2) {
			MessageMarkCategory messageMark = new MessageMarkCategory(messageTypeForContact);
			// Low flag bit 1 is set on a mark built from the caller's type, and the combined flags
			// become the new messageType.
			messageMark.updateLowFlags(1);
			ContentResolver resolver = context.getContentResolver();
			long currentTimeMills = System.currentTimeMillis();
			ContentValues contentValues = new ContentValues();
			contentValues.put("messageType", messageMark.getAllFlags());
			Cursor c = resolver.query(ContactDataProvider.contactUri, null, "email = ? and blacklist = 0", new String[]{sender}, null);
			Cursor cursor = resolver.query(ContactDataProvider.messageDomainUri, null, "domain_recommand = ? and (domain_flag&1) > 0", new String[]{sender.split("@")[1]}, null);
			int count = 0;
			// An empty branch means no update: either a non-blacklisted contact matched the
			// sender, or no recommended domain row was found. count then stays 0 in the log.
			if ((c!=null&&c.moveToFirst()) || (cursor == null || !cursor.moveToFirst())) {
				//不做任何动作
			}else {
				count = resolver.update(MessageExt.messageExtUri, contentValues, "_id = " + messageId, null);
			}
			if (cursor != null) {
				cursor.close();
			}
			if (c != null) {
				c.close();
			}
			LogUtils.d( count + "  timecost: " + (System.currentTimeMillis() - currentTimeMills));
		}
	}

	/**
	 * Does nothing for a null message or an account id of -1, or when no UI account exists for
	 * that id.
	 */
	public static void refreshAccountMark(Context context, MessageExtView messageEx, long accountId) {
		if (messageEx == null || accountId == -1) {
			return;
		}
		com.velberia.mail.providers.Account uiaccount = MailAppProvider.getAccountFromAccountKey(accountId);
		if (uiaccount != null) {
			String accountAddress = uiaccount.getEmailAddress();
			int senderMarkForAccount = EmailApplication.getInstance().getLocalMark4Con(messageEx.fromAddress, accountAddress);
			long spamMailboxId = Mailbox.findMailboxOfType(EmailApplication.getInstance(), accountId, Mailbox.TYPE_JUNK);
			long trashMailboxId = Mailbox.findMailboxOfType(EmailApplication.getInstance(), accountId, Mailbox.TYPE_SENT);
			long sentMailboxId = Mailbox.findMailboxOfType(EmailApplication.getInstance(), accountId, Mailbox.TYPE_OUTBOX);
			long draftMailboxId = Mailbox.findMailboxOfType(EmailApplication.getInstance(), accountId, Mailbox.TYPE_DRAFTS);
			// A notify-marked sender's message is moved through updateMessageMailbox only when its
			// current mailbox is none of the four looked up by type above.
			if (MailUtils2.isNotifyMarked(messageEx.fromAddress, accountAddress) &&
					spamMailboxId != messageEx.mailboxKey &&
					trashMailboxId != messageEx.mailboxKey &&
					sentMailboxId != messageEx.mailboxKey &&
					draftMailboxId != messageEx.mailboxKey ){
				
					updateMessageMailbox(EmailApplication.getInstance(), messageEx.rowId, accountId, String.valueOf(messageEx.mailboxKey));
			}
			else if (senderMarkForAccount == 2 
							|| (!TextUtils.isEmpty(messageEx.fromAddress)
												&&messageEx.fromAddress.equals(accountAddress))) {
						// 更新邮件类型标记
						messageEx.markCategory.updateLowFlags(1);
						MessageExt.updateMessageType(context, messageEx.rowId, messageEx.markCategory.getAllFlags(), messageEx.messageTypeDetail);
					}
			
		}
		
	}
	

	/**
	 * True whenever Utility does not report an international build for this context.
	 */
	public static boolean isOpenGT(Context ctx) {
		return !Utility.isInternational(ctx);
	}

	/**
	 * Returns a new list holding only contacts of type 0 or 2, in their original order; the input
	 * list is not changed.
	 */
	public static List<EmailSmallBean> expandLocalContactGroup(Context context, List<EmailSmallBean> list, HashSet<String> invitees) {
		List<EmailSmallBean> ret = new ArrayList<EmailSmallBean>();
		for (EmailSmallBean contact : list) {
			if (contact.type == 0
					|| contact.type == 2) {
				ret.add(contact);
			}
		}
		return ret;
	}
}
