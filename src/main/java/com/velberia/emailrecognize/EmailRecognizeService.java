/*
 * Runs a two-stage pipeline on an IntentService worker thread. It first marks candidate messages
 * for recognition, then parses their bodies into hotel, train and flight entries that are synced
 * to a calendar. processFilterMail starts the filter stage, which picks messages of accounts with
 * recognition switched on and rewrites their billFlags by whether the sender can be parsed. It
 * then queues body downloads for parseable messages that are not loaded, or queues the parse
 * stage. The parse stage reads loaded candidates' HTML, parses it, writes flags and the JSON
 * result back in one batch, and fires change notifications. Outcomes reach listeners in a static
 * set on the main thread as PROCESS_END_* codes.
 */
package com.velberia.emailrecognize;

import android.app.IntentService;
import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.text.TextUtils;

import cn.com.xy.sms.util.ParseEmailManager;

import com.android.emailcommon.provider.EmailContent;
import com.android.emailcommon.provider.Mailbox;
import com.velberia.bankbill.utils.WPSCalendarSyncEngine;
import com.velberia.email.EmailApplication;
import com.velberia.email.provider.MailUtils;
import com.velberia.emailcommon.utility.Utility;
import com.velberia.emailrecognize.model.Air;
import com.velberia.emailrecognize.model.Hotel;
import com.velberia.emailrecognize.model.Train;
import com.velberia.emailrecognize.utils.EmailRecognizeUtils;
import com.velberia.mail.providers.Account;
import com.velberia.mail.ui.BodySyncManager;
import com.velberia.mail.utils.AccountUtils;
import com.velberia.mail.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * Intents are handled one at a time on the worker thread, so mFrom always holds the value of the
 * intent currently being handled.
 */
public class EmailRecognizeService extends IntentService {
	private static final String TAG = "EmailRecognizeService";

	/**
	 * Matched in onHandleIntent; the filter stage can end by sending the parse action back to this
	 * same service.
	 */
	private static final String ACTION_FILTER_MAIL = "filter_filter_mail";
	private static final String ACTION_GET_PARSE_RESULT = "get_parse_result";

	private static final int PROCESS_BASE = 0;
	/**
	 * Listener codes are PROCESS_BASE plus an offset, so they run from 1 to 4.
	 */
	public static final int PROCESS_END_NORMAL = PROCESS_BASE + 1;

	@SuppressWarnings("unused")
	public static final int PROCESS_END_NET_INVALID = PROCESS_BASE + 2;

	public static final int PROCESS_END_WITH_NOACCT = PROCESS_BASE + 3;

	@SuppressWarnings("unused")
	public static final int PROCESS_END_PARSER_ERROR = PROCESS_BASE + 4;

	/**
	 * Copied into the parse intent that the filter stage queues; a value of 2 makes the parse
	 * stage hand every sender address to ParseEmailManager.init.
	 */
	private int mFrom;
	/**
	 * Static, so entries outlive service instances and stay until unregistered; it is iterated on
	 * the main thread in processNotify.
	 */
	private static Set<IProcessListener> sProcessListenerSet = new HashSet<IProcessListener>();

	public interface IProcessListener {
		/**
		 * @param process
		 *            one of the PROCESS_END_* values
		 */
		void onProcessChanged(int process);
	}

	public EmailRecognizeService() {
		super(EmailRecognizeService.class.getName());
		// An intent whose handling is cut off by process death is delivered again. The flag
		// conditions in each stage's query skip messages whose flags were already written.
		setIntentRedelivery(true);
	}

	/**
	 * With the switch off, listeners get PROCESS_END_WITH_NOACCT at once, without starting the
	 * service or checking the network.
	 */
	public static void processFilterMail(Context context, int from) {
		if (!existSwitchOnAccts(context)) {
			processNotify(PROCESS_END_WITH_NOACCT);
		} else {
			Intent it = new Intent(context, EmailRecognizeService.class);
			it.setAction(ACTION_FILTER_MAIL);
			it.putExtra("from", from);
			context.startService(it);
		}
	}

	/**
	 * Sends from 0, so the from-2 path in getParseResult is reached only through a filter stage
	 * started with 2.
	 */
	public static void processGetParseResult(Context context) {
		processGetParseResult(context, 0);
	}

	private static void processGetParseResult(Context context, int from) {
		Intent it = new Intent(context, EmailRecognizeService.class);
		it.setAction(ACTION_GET_PARSE_RESULT);
		it.putExtra("from", from);
		context.startService(it);
	}

	public static void registerProcessListener(IProcessListener l) {
		sProcessListenerSet.add(l);
	}

	public static void unregisterProcessListener(IProcessListener l) {
		sProcessListenerSet.remove(l);
	}

	private static boolean existSwitchOnAccts(Context context) {
		return EmailRecognizePreference.get(context).isRecognizeSwitchOn();
	}

	/**
	 * Listener callbacks are posted to the main thread and run later. queryRecognizeRemindTime
	 * runs right away on the calling thread, which is the worker thread when called from the
	 * stages.
	 */
	private static void processNotify(final int process) {
		Utility.getMainThreadHandler().post(new Runnable() {
			@Override
			public void run() {
				for (IProcessListener l : sProcessListenerSet) {
					l.onProcessChanged(process);
				}
			}
		});
		EmailRecognizeUtils.queryRecognizeRemindTime(EmailApplication.getInstance());
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// Checked before either action. Without a network the intent is dropped after notifying,
		// and mFrom keeps the previous intent's value.
		if (!MailUtils.isNetworkAvailable(EmailRecognizeService.this)) {
			processNotify(PROCESS_END_NET_INVALID);
		} else {
			mFrom = intent.getIntExtra("from", 0);
			String action = intent.getAction();
			if (ACTION_FILTER_MAIL.equals(action)) {
				filterMail();
			} else if (ACTION_GET_PARSE_RESULT.equals(action)) {
				getParseResult();
			}
		}
	}

	/**
	 * Both outputs are cleared first. Each non-virtual account adds key to address and "key," to
	 * the list; with keys 3 and 7, acctIds ends as "3,7" once the trailing comma is cut. Returns
	 * true only if an id was collected, so callers never build an empty in() clause.
	 */
	private boolean fillSwitchOnAccts(Map<Integer, String> acctMap, StringBuilder acctIds) {
		boolean isSuccess = false;
		acctMap.clear();
		acctIds.setLength(0);
		if (EmailRecognizePreference.get(EmailRecognizeService.this).isRecognizeSwitchOn()) {
			List<Account> accounts = AccountUtils.getAccountList(EmailRecognizeService.this);
			for (Account account : accounts) {
				if (account.isVirtualAccount())
					continue;
				String emailAddress = account.getEmailAddress();
				// Narrowed to int; the same value goes into the in-list and serves as the map key
				// that TinyMessage looks up.
				int id = (int) account.getAccountKey();
				acctMap.put(id, emailAddress);
				acctIds.append(id).append(',');
			}// end for
		}
		if (acctIds.length() != 0) {
			acctIds.setLength(acctIds.length() - 1);
			isSuccess = true;
		}
		return isSuccess;
	}

	private void tryTrigDownMail(String billMsgIds) {
		// accountId, mailboxId, serverIds
		HashMap<Integer, HashMap<Integer, ArrayList<String>>> toDown = new HashMap<Integer, HashMap<Integer, ArrayList<String>>>();

		Cursor cursor = null;
		try {
			String selectionStr = "_id in(" + billMsgIds + ") AND flagLoaded!=1";

			cursor = getContentResolver().query(EmailContent.MessageBody.MESSAGE_URI, new String[] {
					"accountKey", "mailboxKey", "syncServerId" }, selectionStr, null, null);

			// Rows are grouped as account, then mailbox, then server ids, so there is one body
			// sync request per mailbox. For example, rows in account 1 with mailboxes 5, 5 and 9
			// give a request for (1,5) with two ids and one for (1,9) with one id.
			if (null != cursor && cursor.getCount() > 0) {
				LogUtils.i(TAG, "We have %d mails not download complete.", cursor.getCount());

				while (cursor.moveToNext()) {
					int acctKey = cursor.getInt(0);
					HashMap<Integer, ArrayList<String>> mailMap = toDown.get(acctKey);
					if (null == mailMap) {
						mailMap = new HashMap<Integer, ArrayList<String>>();
						toDown.put(acctKey, mailMap);
					}

					int maiboxKey = cursor.getInt(1);
					ArrayList<String> serverIds = mailMap.get(maiboxKey);
					if (null == serverIds) {
						serverIds = new ArrayList<String>();
						mailMap.put(maiboxKey, serverIds);
					}

					serverIds.add(cursor.getString(2));
				}// end while
			}// end if
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (null != cursor && !cursor.isClosed()) {
				cursor.close();
			}
		}

		// When every listed message is already loaded, the parse stage is queued now. Otherwise
		// this intent ends after queuing body sync requests, with no parse intent sent from here.
		if (0 == toDown.size()) {
			processGetParseResult(EmailRecognizeService.this, mFrom);
		} else {
			for (final Map.Entry<Integer, HashMap<Integer, ArrayList<String>>> entryOuter : toDown
					.entrySet()) {

				int accountId = entryOuter.getKey();
				// Restored once per account and shared by the requests for all of its mailboxes.
				com.android.emailcommon.provider.Account acct = com.android.emailcommon.provider.Account
						.restoreAccountWithId(EmailRecognizeService.this, accountId);
				HashMap<Integer, ArrayList<String>> mailMap = entryOuter.getValue();

				for (Map.Entry<Integer, ArrayList<String>> entryInter : mailMap.entrySet()) {
					int mailboxId = entryInter.getKey();
					Mailbox mailbox = Mailbox.restoreMailboxWithId(EmailRecognizeService.this,
							mailboxId);

					ArrayList<String> serverIds = entryInter.getValue();

					BodySyncManager.getInstance(EmailRecognizeService.this).addBodySyncRequest(
							acct, mailbox, serverIds, null);
				}

			}// end for

		}// end else

	}

	private void filterMail() {
		LogUtils.i(TAG, "start filter mail");
		// accountKey, accountEmail
		Map<Integer, String> acctMap = new HashMap<Integer, String>();
		StringBuilder acctIds = new StringBuilder();

		boolean isSuccess = fillSwitchOnAccts(acctMap, acctIds);

		if (!isSuccess) {
			LogUtils.i(TAG, "filterBillMail-->No Account open filter switch");
			processNotify(PROCESS_END_WITH_NOACCT);
		} else {
			List<TinyMessage> tinyMessages = new ArrayList<TinyMessage>();

			Cursor cursor = null;
			try {
				// Candidates have both 384 bits clear and 49152 bits not equal to exactly 32768.
				// Flags 0 or 16384 pass, 256 fails the first test, and 32768 fails the second.
				String selectionStr = "accountKey in(" + acctIds.toString() + ") AND "
						+ "(billFlags&384=0) AND "
						+ "(billFlags&49152<>32768)";

				cursor = getContentResolver().query(EmailContent.MessageBody.MESSAGE_URI,
						EmailContent.MessageBody.BILL_PROJECTION, selectionStr, null, null);
				if (null != cursor && cursor.getCount() > 0) {
					while (cursor.moveToNext()) {
						TinyMessage tinyMessage = new TinyMessage(cursor, acctMap);
						tinyMessages.add(tinyMessage);
					}// end while

				}// end if
			} catch (Exception ex) {
				ex.printStackTrace();
			} finally {
				if (null != cursor && !cursor.isClosed()) {
					cursor.close();
				}
			}

			LogUtils.i(TAG, "We filter out %d mails.", tinyMessages.size());

			if (0 == tinyMessages.size()) {
				processGetParseResult(EmailRecognizeService.this, mFrom);
			} else {
				ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>(
						tinyMessages.size());
				StringBuilder recognizeMsgIds = new StringBuilder();

				// The 0x180 bits become 128 for a null or unparseable sender and 256 otherwise.
				// Parseable ones also get 16384 in the 0xc000 bits, so flags 0 become 16640.
				// Either way the 384 bits are no longer zero, so this query will not pick the
				// message again.
				for (TinyMessage tinyMessage : tinyMessages) {
					if (null == tinyMessage.fromAddress
							|| !EmailRecognizeUtils.isEmailCanParse(tinyMessage.fromAddress
									.toLowerCase())) {
						tinyMessage.recognizeFlags = (tinyMessage.recognizeFlags & ~0x180)
								+ 128;
					} else {
						recognizeMsgIds.append(tinyMessage.id).append(',');
						tinyMessage.recognizeFlags = (tinyMessage.recognizeFlags & ~0x180)
								+ 256;

						tinyMessage.recognizeFlags = (tinyMessage.recognizeFlags & ~0xc000)
								+ 16384;
					}

					ContentValues cv = new ContentValues();
					cv.put("billFlags", tinyMessage.recognizeFlags);
					ops.add(ContentProviderOperation
							.newUpdate(EmailContent.MessageBody.MESSAGE_URI)
							.withSelection("_id=?",
									new String[] { Long.toString(tinyMessage.id) })
							.withValues(cv).build());
				}// end for

				// A failed batch is only logged, and flags stay as read.
				if (ops.size() > 0) {
					try {
						getContentResolver().applyBatch(EmailContent.AUTHORITY, ops);
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}

				// Only parseable ids go on to the download check; if none were parseable, the
				// parse stage is queued straight away.
				if (recognizeMsgIds.length() > 0) {
					recognizeMsgIds.setLength(recognizeMsgIds.length() - 1);
					tryTrigDownMail(recognizeMsgIds.toString());
				} else {
					processGetParseResult(EmailRecognizeService.this, mFrom);
				}

			}

		}// end else
	}

	private void getParseResult() {
		// accountKey, accountEmail
		Map<Integer, String> acctMap = new HashMap<Integer, String>();
		StringBuilder acctIds = new StringBuilder();

		boolean isSuccess = fillSwitchOnAccts(acctMap, acctIds);

		if (!isSuccess) {
			LogUtils.i(TAG, "filterBillMail-->No Account open filter switch");
			processNotify(PROCESS_END_WITH_NOACCT);
		} else {
			List<TinyMessage> tinyMessages = new ArrayList<TinyMessage>();
			Set<String> accountNeedInit = new HashSet<String>();
			Cursor cursor = null;
			try {
				// Selects loaded messages whose 384 bits equal 256, as set by the filter stage,
				// and whose 1536 bits are clear. The loop below always sets some of those bits or
				// changes the 384 bits.
				String selectionStr = "accountKey in(" + acctIds.toString() + ") AND "
						+ "flagLoaded=1 AND "
						+ "(billFlags&384)=256 AND "
						+ "(billFlags&1536)=0";

				cursor = getContentResolver().query(EmailContent.MessageBody.MESSAGE_URI,
						EmailContent.MessageBody.BILL_PROJECTION, selectionStr, null, null);
				if (null != cursor && cursor.getCount() > 0) {

					boolean isMaxSize = false;
					// 邮件过多时刷新账号
					if (cursor.getCount() > 5) {
						isMaxSize = true;
					}

					while (cursor.moveToNext()) {
						TinyMessage tinyMessage = new TinyMessage(cursor, acctMap);
						if (isMaxSize || mFrom == 2) {
							accountNeedInit.add(tinyMessage.fromAddress);
						}
						tinyMessages.add(tinyMessage);
					}// end while

				}// end if
			} catch (Exception ex) {
				ex.printStackTrace();
			} finally {
				if (null != cursor && !cursor.isClosed()) {
					cursor.close();
				}
			}

			if (0 == tinyMessages.size()) {
				processNotify(PROCESS_END_NORMAL);
				LogUtils.i(TAG, "No mails to parse.");
			} else {
				LogUtils.i(TAG, "Start parse emails");
				if (accountNeedInit.size() > 0) {
					ParseEmailManager.init(accountNeedInit);
				}
				ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>(
						tinyMessages.size());
				for (TinyMessage tinyMessage : tinyMessages) {
					// Rows whose flags end unchanged are left out of the batch.
					int oriFlag = tinyMessage.recognizeFlags;
					JSONObject parseResult = null;
					String emailContent = EmailContent.MessageBodyText
							.getHtmlContent(this, tinyMessage.id);
					// An empty body sets the 0x180 bits to 128, which removes the message from
					// this query's set without storing a result.
					if (TextUtils.isEmpty(emailContent)) {
						tinyMessage.recognizeFlags = (tinyMessage.recognizeFlags & ~0x180)
								+ 128;
					} else {
						parseResult = EmailRecognizeUtils.parseEmail(this, tinyMessage.fromAddress,
								emailContent, tinyMessage.timestamp);
						if (null != parseResult) {
							// A result sets the 0x600 bits to 1024, and from_which picks a value
							// for the 0x3800 bits: 0 gives 2048, 1 gives 4096, 2 gives 6144, and
							// any other value adds nothing there. Flags 16640 with from_which 1
							// become 16640+1024+4096 = 21760.
							tinyMessage.recognizeFlags = (tinyMessage.recognizeFlags & ~0x600)
									+ 1024;
							if (parseResult.optInt("from_which", -1) == 0) {
								tinyMessage.recognizeFlags = (tinyMessage.recognizeFlags
										& ~0x3800)
										+ 2048;
								// The calendar sync happens inside the loop, before the batch is
								// applied, so it stands even if the batch later fails.
								WPSCalendarSyncEngine.getInstance().setAndSync(
										this,
										new Hotel(parseResult, tinyMessage.id), null);
							} else if (parseResult.optInt("from_which", -1) == 1) {
								tinyMessage.recognizeFlags = (tinyMessage.recognizeFlags
										& ~0x3800)
										+ 4096;
								// The JSON is serialized and read back into a list; a null list
								// syncs nothing.
								List<Train> trains = EmailRecognizeUtils.getTrainsFromResult(
										parseResult.toString(), -1L);
								if (null != trains) {
									for (int i = 0; i < trains.size(); i++) {
										WPSCalendarSyncEngine
												.getInstance()
												.setAndSync(this, trains.get(i), null);
									}
								}

							} else if (parseResult.optInt("from_which", -1) == 2) {
								tinyMessage.recognizeFlags = (tinyMessage.recognizeFlags
										& ~0x3800)
										+ 6144;
								List<Air> airs = EmailRecognizeUtils.getAirsFromResult(
										parseResult.toString(), -1L);
								if (airs != null) {
									for (int i = 0; i < airs.size(); i++) {
										WPSCalendarSyncEngine
												.getInstance()
												.setAndSync(this, airs.get(i), null);
									}
								}
							}
						} else {
							// No result sets the 0x600 bits to 512 and the 0x180 bits to 128, so
							// neither stage's query selects the message again.
							tinyMessage.recognizeFlags = (tinyMessage.recognizeFlags & ~0x600)
									+ 512;
							tinyMessage.recognizeFlags = (tinyMessage.recognizeFlags & ~0x180)
									+ 128;
						}

					}

					if (oriFlag != tinyMessage.recognizeFlags) {
						ContentValues cv = new ContentValues();
						cv.put("billFlags", tinyMessage.recognizeFlags);
						// billParseResult is written only when the parser returned an object.
						if (null != parseResult) {
							cv.put("billParseResult", parseResult.toString());
						}
						ops.add(ContentProviderOperation
								.newUpdate(EmailContent.MessageBody.MESSAGE_URI)
								.withSelection("_id=?",
										new String[] { Integer.toString(tinyMessage.id) })
								.withValues(cv).build());
					}
				}// end for

				if (accountNeedInit.size() > 0) {
					ParseEmailManager.cleanCache();
				}
				// After a successful batch, both notifier URIs fire, the unread flag is set and
				// listeners get PROCESS_END_NORMAL. If any of those steps throws, listeners get
				// PROCESS_END_PARSER_ERROR instead.
				if (ops.size() > 0) {
					try {
						LogUtils.i(TAG, "We parse out %d mails.", tinyMessages.size());
						getContentResolver().applyBatch(EmailContent.AUTHORITY, ops);

						getContentResolver().notifyChange(
								EmailContent.MessageBody.HOTEL_NOTIFIER_URI, null);
						getContentResolver().notifyChange(
								EmailContent.MessageBody.TRAIN_NOTIFIER_URI, null);

						EmailRecognizePreference.get(getApplicationContext()).setUnreadFlag(true);
						processNotify(PROCESS_END_NORMAL);
					} catch (Exception ex) {
						processNotify(PROCESS_END_PARSER_ERROR);
						ex.printStackTrace();
					}
				} else {
					processNotify(PROCESS_END_NORMAL);
				}
			}
		}// end else
	}

	/**
	 * Returns 1 when date2 is later, -1 when it is earlier, and 0 when they are equal or either is
	 * 0. For example, compareDate(100, 200) is 1.
	 */
	public static int compareDate(long date1, long date2) {
		int result = 0;

		if (0 == date1 || 0 == date2) {
			return result;
		}

		if (date2 > date1) {
			result = 1;
		} else if (date2 < date1) {
			result = -1;
		}

		return result;
	}

	/**
	 * Snapshot of one BILL_PROJECTION row. Only recognizeFlags is mutable, and it is changed in
	 * memory and then written back through a batch update.
	 */
	private class TinyMessage {
		public final int id;
		public final String fromAddress;
		public final String subject;
		public final String acctEmail;
		public final long timestamp;

		public int recognizeFlags;

		public TinyMessage(Cursor cursor, Map<Integer, String> acctMap) {
			// Columns are read by position in BILL_PROJECTION (0, 2–6), so the projection order
			// must match. acctEmail is null when the row's account key is not in acctMap, and a
			// null subject becomes "".
			id = cursor.getInt(0);
			fromAddress = cursor.getString(2);
			String sub = cursor.getString(3);
			subject = (sub == null ? "" : sub);
			acctEmail = acctMap.get(cursor.getInt(4));
			timestamp = cursor.getLong(5);

			recognizeFlags = cursor.getInt(6);
		}
	}
}
