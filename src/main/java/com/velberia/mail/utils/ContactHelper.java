/*
 * Static helpers around a per-account contact table served by ContactDataProvider, and around
 * sender "marks" (the values isVip, isContactInBlacklist and isContactInClassList test) that
 * decide how a sender's messages are tagged or which mailbox they sit in. Marks are read from an
 * application-wide map of Integer arrays keyed by lowercased sender address followed by lowercased
 * own address; changeContactMark writes the contact row, then moveMessage turns the old/new mark
 * pair into ContentProviderOperations that are applied as one batch. Contact harvesting parses RFC
 * 822 address lists into EmailSmallBean objects, and isNeedInsert decides per address whether to
 * queue an insert or update operations; the caller applies the batch. Display names are memoised
 * in the static displayNameCache, and crowdsourced hints are loaded lazily into mCrowdMap on first
 * use.
 */
package com.velberia.mail.utils;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.text.util.Rfc822Token;
import android.text.util.Rfc822Tokenizer;

import com.android.emailcommon.provider.EmailContent;
import com.android.emailcommon.provider.Mailbox;
import com.velberia.common.io.MoreCloseables;
import com.velberia.email.EmailApplication;
import com.velberia.email.ImportantDataUploader.Utils.LogUtil;
import com.velberia.email.R;
import com.velberia.email.activity.setup.LoginPublicUtils;
import com.velberia.email.activity.setup.MailFilterActivity;
import org.apache.commons.lang3.StringUtils;
import com.velberia.email.provider.ContactContent;
import com.velberia.email.provider.ContactDataProvider;
import com.velberia.email.provider.CrowdSourcingObject;
import com.velberia.email.provider.EmailProvider;
import com.velberia.email.provider.EmailSmallBean;
import com.velberia.email.statistics.KingsoftAgent;
import com.velberia.emailcommon.mail.Address;
import com.velberia.emailcommon.mail.AdvertisementAddressInfor;
import com.velberia.emailcommon.utility.MimeUtil;
import com.velberia.emailcommon.utility.Utility;
import com.velberia.ex.chips.RecipientEntry;
import com.velberia.mail.classification.ClassificationManager;
import com.velberia.mail.photomanager.AdvertisementAddressLoader;
import com.velberia.mail.photomanager.LetterUtil;
import com.velberia.mail.providers.Account;
import com.velberia.mail.providers.InterestDomain;
import com.velberia.mail.providers.protos.FilterContent;
import com.velberia.wpsaccount.account.AccountManager2;
import com.tencent.mm.sdk.platformtools.SyncTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Holds no per-instance logic that the static helpers depend on; all shared state lives in the
 * static fields and in the map owned by EmailApplication.
 */
public class ContactHelper {
    public static final String CONTACT_TABLE = "contact_table";
	public static final String CONVERSATION_LIST = "conversationlist";
	public static final String CONTACT_LIST = "contactlist";
	public static final String CONTACT_GROUP_LIST = "contactgrouplist";

	public static final int RES_NONE = -1;
	private static final Pattern EMAIL_ADDRESS_PATTERN = Pattern
			.compile("[^\\s@]+@([^\\s@\\.]+\\.)+[a-zA-Z][a-zA-Z][a-zA-Z]*");

	/**
	 * Matches strings that begin with one or more digits followed by a hyphen, e.g. "12-team"
	 * matches and "team-12" does not; only isEmailGroupFormat uses it.
	 */
	private static final Pattern GROUP_EMAIL_ADDRESS_PATTERN = Pattern
			.compile("^\\d+-{1}.*");
	private static final Uri EMAIL_URI = ContactsContract.CommonDataKinds.Email.CONTENT_URI;
	private static HashMap<String, String> displayNameCache = new HashMap<String, String>();
	/**
	 * Null until getCrowdMap or refreshCrowdList runs. Keys are the data1 value of each
	 * crowdsourcing row, which isNeedInsert looks up both with a full address and with a bare
	 * domain.
	 */
	private static HashMap<String, CrowdSourcingObject> mCrowdMap = null;

	private static Context mContexttx;

	protected SQLiteDatabase mDb;
	private SQLiteOpenHelper mHelper;

	public ContactHelper(Context ctx) {
		mContexttx = ctx;
	}

	public void add2contact4db() {
	}

	/**
	 * Replaces the whole reference, so code that already obtained the previous map keeps reading
	 * the old one.
	 */
	public static void setCrowdMap(HashMap<String, CrowdSourcingObject> crowdMap){
		mCrowdMap = crowdMap;
    }

    /**
     * Lookups only hit if the caller builds the key exactly as getContactNameByEmail does:
     * lowercased sender followed directly by lowercased own address.
     */
    public static void put2DisplayNameCache(String key, String value){
        displayNameCache.put(key, value);
    }

	/**
	 * Loads the message row by id, takes only the first address of its from list, and looks that
	 * sender up in the cached marks under the message's account; returns null when the row, the
	 * account or the sender is missing.
	 */
	private static Integer[] getContactVipInfo(Context context, long messageId){
		Integer[] contactArray = null;
		final Cursor c = context.getContentResolver().query(
				EmailContent.MessageBody.MESSAGE_URI,
				EmailContent.MessageBody.FULL_PROJECTION, "_id=?",
				new String[] { String.valueOf(messageId) }, null);
		final EmailContent.MessageBody message;
		try {
			// Returning from inside the try still reaches the finally block, so the cursor is
			// closed on the empty-result path too.
			if (!(c != null && c.moveToNext())) {
				return contactArray;
			}
			message = new EmailContent.MessageBody();
			message.restore(c);
			Account account = LoginPublicUtils.getUIAccount(context, message.accountKey);
			Address[] addresses = Address.unpack(message.fromList);
			if (account != null && addresses.length != 0 && addresses[0] != null) {
				contactArray = getContactVipFromApplication(context, addresses[0].getAddress(), account.getEmailAddress());
			}
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return contactArray;
	}

	/**
	 * Loads only while the reference is null. refreshCrowdList always stores a non-null map, even
	 * when the query returns no cursor, so an empty result is cached and is not queried again
	 * until refreshCrowdList is called explicitly.
	 */
	public static HashMap<String, CrowdSourcingObject> getCrowdMap(Context ctx) {
		if (mCrowdMap == null) {
			refreshCrowdList(ctx);
		}
		return mCrowdMap;
	}

	public static void refreshCrowdList(Context ctx) {
		// Fills a fresh local map and publishes it with one assignment at the end, so readers of
		// mCrowdMap see either the previous map or the complete new one, not a half-filled one.
		HashMap<String, CrowdSourcingObject> csoMap = new HashMap<String, CrowdSourcingObject>();
		Cursor crowdCursor = ctx
				.getContentResolver()
				.query(ContactDataProvider.crowdsourcingUri,
						ContactContent.Crowdsourcing.CROWDSOURCING_PROJECTCION,
						null, null, null);
		while (crowdCursor != null && crowdCursor.moveToNext()) {
			CrowdSourcingObject cso = new CrowdSourcingObject(crowdCursor);
			// Rows with an empty data1 are dropped, and for duplicate data1 values the later row
			// overwrites the earlier one.
			if (!TextUtils.isEmpty(cso.getData1())) {
				csoMap.put(cso.getData1(), cso);
			}
		}
		setCrowdMap(csoMap);
		if (crowdCursor != null) {
			crowdCursor.close();
			crowdCursor = null;
		}
	}


	/**
	 * 通过获取上下文，发件人的邮箱地址，以及当前用户的邮箱地址，返回发件人相应用户的黑名单，VIP名单信息
	 */
	public static int getContactVip(Context context, String senderEmail, String myEmail) {
		// Defaults to -1 when any argument is missing or no cached entry exists; otherwise returns
		// element 0 of the cached array. For a cached array {2, 0, 0, 1} the result is 2, which
		// isVip accepts.
		int vip = -1;
		if (context != null && !TextUtils.isEmpty(senderEmail) && !TextUtils.isEmpty(myEmail)) {
		    Integer[] vips = getContactVipFromApplication(context, senderEmail, myEmail);
		    if (vips != null && vips.length != 0) {
                vip = vips[0];
            }
		}
		return vip;
	}

	public static boolean isVip(Context context, String senderEmail, String myEmail) {
	    int vipCount = getContactVip(context, senderEmail, myEmail);
		// VIP status is exactly mark 2; any other value, including -1 for "no entry", is false.
		return vipCount == 2;
	}

	/**
	 * Returns the live array stored in the shared map, not a copy; setLocalContactMarkMap depends
	 * on this to update an existing entry in place. Yields null for a missing argument, a blank
	 * key, an empty or absent map, or a zero-length entry.
	 */
	public static Integer[] getContactVipFromApplication(Context context, String senderEmail, String myEmail) {
        Integer[] contactArray = null;
        if (context != null && !TextUtils.isEmpty(senderEmail) && !TextUtils.isEmpty(myEmail)) {
            String key = getContactCacheKey(senderEmail, myEmail);
            if (TextUtils.isEmpty(key)) {
                return contactArray;
            }
            Map<String, Integer[]> map = getLocalContactMarkMap();
            if (map != null && !map.isEmpty()) {
                contactArray = map.get(key);
                if (contactArray != null && contactArray.length != 0) {
                    return contactArray;
                }
            }

        }
	    return null;
    }

    /**
     * The arrays in this map hold {mark, unreadToTop, pop, dirty}, in the order
     * setLocalContactMarkMap creates them; moveMessageWhenContactChange reads index 0 as the mark
     * and index 3 as dirty.
     */
    public static Map<String, Integer[]> getLocalContactMarkMap() {
        return EmailApplication.getInstance().getEmailVipOrBlack();
    }


	/**
	 * 通过获取上下文，发件人的邮箱地址，以及当前用户的邮箱地址，判断发件人是否在当前用户的黑名单上
	 */
	public static boolean isContactInBlacklist(Context context, String senderEmail, String myEmail) {

		if (TextUtils.isEmpty(senderEmail) || TextUtils.isEmpty(senderEmail)) {
			return false;
		} else {
			// The sender is trimmed before lookup; only a cached mark of exactly 1 counts as
			// blacklisted.
			int blackFlag = getContactVip(context, senderEmail.trim(), myEmail);
			return 1 == blackFlag;
		}
	}

	/**
	 * Resolves a mark by precedence: the application's local mark, then the per-conversation mark
	 * from getLocalMark4Con, then the advertisement loader. With both local marks at -1, an
	 * address known as an ad gets getADClassType, one known as junk gets 1, and any other address
	 * gets 0.
	 */
	public static int getRealMark(String senderEmail, String myEmail) {
		int preType = getLocalMark(senderEmail, myEmail);
		if(preType == -1){
			preType = EmailApplication.getInstance().getLocalMark4Con(senderEmail,  myEmail);
			preType = preType == -1 ? (AdvertisementAddressLoader.isAD(senderEmail) ? getADClassType(senderEmail) : (AdvertisementAddressLoader.isJunk(senderEmail) ? 1 : 0)) : preType;
		}
		return preType;
	}

	/**
	 * Same first two stages as getRealMark, but with no advertisement lookup: when both stores
	 * report -1 the result is 0.
	 */
	public static int getLocalRealMark(String senderEmail, String myEmail) {
		int localType = getLocalMark(senderEmail, myEmail);
		if(localType == -1){
			localType = EmailApplication.getInstance().getLocalMark4Con(senderEmail,  myEmail);
			localType = localType == -1 ? 0 : localType;
		}
		return localType;
	}

	/**
	 * Only cache entries whose mType is 2 contribute; their category is converted with
	 * getADTypeConvertContactType. Unknown addresses, other mType values and empty input all give
	 * 0. The cache key is the lowercased address.
	 */
	public static int getADClassType(String fromAddr){
		int classId = 0;
		if(!TextUtils.isEmpty(fromAddr)){
			AdvertisementAddressInfor aai = AdvertisementAddressLoader.getADLoadCache().get(fromAddr.toLowerCase());
			if(aai != null && aai.mType == 2){
				int adType = aai.getCategory();
				classId = getADTypeConvertContactType(adType);
			}
		}
		return classId;
	}

	/**
	 * Converts an advertisement category into a contact mark: 1→9, 2→10, 3→11, 9→10, 10→11, and
	 * every other value passes through unchanged. For example, category 2 becomes mark 10, which
	 * isContactInClassList accepts.
	 */
	public static int getADTypeConvertContactType(int adType) {
		if (adType == 1) {
			adType = 9;
		} else if (adType == 2) {
			adType = 10;
		} else if (adType == 3) {
			adType = 11;
		} else if (adType == 9) {
			adType = 10;
		} else if (adType == 10) {
			adType = 11;
		}
		return adType;
	}

	/**
	 * Reverse of the previous mapping for marks 9, 10 and 11 only (9→1, 10→2, 11→3); other marks
	 * such as 4 come back unchanged. A round trip holds for categories 1 to 3 but not for 9:
	 * 9→10→2.
	 */
	public static int getContactTypeConvertADType(int adType) {
		if (adType == 9) {
			adType = 1;
		} else if (adType == 10) {
			adType = 2;
		} else if (adType == 11) {
			adType = 3;
		}
		return adType;
	}

	public static int getContactDirty(String address, String host){
		return EmailApplication.getInstance().getContactDirty(address,  host);
	}

	public static boolean isNeedUpdateMsg(String emailAddress, String myEmail) {
		// Only a dirty value of exactly 2 suppresses message updates.
		return getContactDirty(emailAddress, myEmail) != 2;
	}

	public static boolean isNeedUpdateContacts(String emailAddress, String myEmail) {
		// Contacts are refreshed unless dirty is 2 or 3; the dirty value is fetched once per
		// comparison.
		return getContactDirty(emailAddress, myEmail) != 3 && getContactDirty(emailAddress, myEmail) != 2;
	}

	public static int getLocalMark(String senderEmail, String myEmail){
		// Returns -1 when no local mark is stored; every caller in this class treats -1 as
		// "unmarked".
		return EmailApplication.getInstance().getLocalMark(senderEmail,  myEmail);
	}

	public static int changeContactMark(Context context, Account account, String senderName, String email,
			int originalMark, int newMark, int messageType,
			int messagetypeDetail, boolean isUpdate) {
		// Calling run() directly executes the whole change (contact row write plus message batch)
		// on the calling thread and unboxes the Integer it returns: the number of message rows the
		// batch reported, or 0 when the two marks are equal.
		Integer count = (Integer) new contactMarkTask(context, account, senderName,
				email, originalMark, newMark, messageType, messagetypeDetail, isUpdate)
				.run();
		return count.intValue();
	}

	public static void changeContactMessagesMark(Context context, Account account, String email,
			int originalMark, int newMark, int messageType,
			int messageTypeDetail) {
		// The no-argument task is created only to reach moveMessagesWhenMark, so this path moves
		// messages but does not write the contact row.
		new contactMarkTask().moveMessagesWhenMark(context, account, email, originalMark,
				newMark, messageType, messageTypeDetail);
	}

	/**
	 * Re-applies message moves for every cached mark, passing -1 as the original mark so
	 * moveMessage always treats the sender as having had no local mark. It iterates over a copy of
	 * the cache rather than the live map, and splits each key into sender and own account address.
	 */
	public static void moveMessageWhenContactChange() {
		// Nothing to re-apply when the shared map is absent or empty.
		if(getLocalContactMarkMap() == null || getLocalContactMarkMap().size() == 0){
			return;
		}
		HashMap<String, Integer[]> mContactCache = new HashMap<String, Integer[]>();
		// Works on a snapshot so that changes to the shared map during the loop cannot disturb the
		// iterator.
		mContactCache.putAll(getLocalContactMarkMap());
		if (mContactCache == null || mContactCache.size() <= 0) {
			return;
		}
		ArrayList<ContentProviderOperation> updateMessageOPS = new ArrayList<ContentProviderOperation>();
		Iterator<Entry<String, Integer[]>> iterator = mContactCache.entrySet().iterator();
		// Accounts are read once and reused by splitContactCacheKey for every key that has no
		// comma.
		Account[] allAccounts = AccountUtils.getAccounts(EmailApplication.getInstance());
		while (iterator.hasNext()) {
			Map.Entry<String, Integer[]> entry = iterator.next();
			String key = entry.getKey();

			Integer[] mContactMarkValues = entry.getValue();
			if (TextUtils.isEmpty(key) || mContactMarkValues == null
					|| mContactMarkValues.length == 0) {
				continue;
			}
			// Keys containing a comma are split on it; plain concatenated keys from
			// getContactCacheKey are split by matching a known own address as suffix.
			String[] mKeyArray = key.contains(",") ? key.split(",") : splitContactCacheKey(key, allAccounts);
			// Keys that do not yield exactly a sender and an own address are skipped.
			if (mKeyArray != null && mKeyArray.length == 2) {
				String senderEmail = mKeyArray[0];
				String myEmail = mKeyArray[1];
				Account account = AccountUtils.getUIAccountFromEmail(myEmail,
						EmailApplication.getInstance());
				int newMark = mContactMarkValues[0];
				int messageType = 0;
				int messageTypeDetail = 0;
				if(newMark == 0){
					// Mark 0 still files ad senders under type 1 with their category unless dirty
					// (index 3) is 2; non-ad senders keep type 0.
					if(mContactMarkValues[3] != 2 && AdvertisementAddressLoader.isAD(senderEmail)){
						messageType = 1;
						messageTypeDetail = AdvertisementAddressLoader.getADLoadCache().get(senderEmail.toLowerCase()).getCategory();
					}
				} else if(newMark == 3){
					if(AdvertisementAddressLoader.isAD(senderEmail)){
						messageType = 1;
						messageTypeDetail = AdvertisementAddressLoader.getADLoadCache().get(senderEmail.toLowerCase()).getCategory();
					} else {
						messageType = 1;
						messageTypeDetail = 4;
					}
				} else if(newMark == 2){
					messageType = 100;
					messageTypeDetail = 0;
				}  else if(newMark == 1){
					messageType = 0;
					messageTypeDetail = 0;
				} else if(isContactInClassList(newMark)){
					messageType = 1;
					messageTypeDetail = ContactHelper.getContactTypeConvertADType(newMark);
				}
				// Cache entries whose own address matches no UI account produce no operations.
				if (account != null) {
					moveMessage(EmailApplication.getInstance().getBaseContext(), account, senderEmail, -1, newMark, messageType,
							messageTypeDetail, updateMessageOPS);
					// Flushes once more than 100 operations have accumulated, keeping each batch
					// bounded. If applyBatch throws, the list is not cleared, so those operations
					// are sent again with the next flush.
					if (updateMessageOPS.size() > 100) {
						LogUtil.e(EmailApplication.class.getSimpleName(),
                                "updateEmailVipOrBlack updateMessageOPS > 100 size:  " + updateMessageOPS.size());
                        try {
                            EmailApplication.getInstance().getBaseContext().getContentResolver().applyBatch(EmailContent.AUTHORITY,
                                    updateMessageOPS);
							updateMessageOPS.clear();
						} catch (RemoteException e) {
                            e.printStackTrace();
                        } catch (OperationApplicationException e) {
                            e.printStackTrace();
                        }
                    }
				}
			}
		}
		// Applies whatever remains after the loop, at most one flush's worth plus any operations
		// kept from failed batches.
		if (updateMessageOPS.size() > 0) {
			try {
                LogUtil.e(EmailApplication.class.getSimpleName(),
                        "updateEmailVipOrBlack updateMessageOPS > 0 size:  " + updateMessageOPS.size());
                EmailApplication.getInstance().getBaseContext().getContentResolver()
						.applyBatch(EmailContent.AUTHORITY, updateMessageOPS);
			} catch (RemoteException e) {
                e.printStackTrace();
            } catch (OperationApplicationException e) {
                e.printStackTrace();
            }
		}
	}

	private static String[] splitContactCacheKey(String key, Account[] accounts) {
		String myEmail = null;
		for (Account acc : accounts) {
			String my = acc.getEmailAddress() == null ? "" : acc.getEmailAddress().toLowerCase().trim();
			if (!my.isEmpty() && key.length() > my.length() && key.endsWith(my)
					&& (myEmail == null || my.length() > myEmail.length())) {
				myEmail = my;
			}
		}
		return myEmail == null ? null : new String[] { key.substring(0, key.length() - myEmail.length()), myEmail };
	}

	public static ContentProviderOperation moveMessageToImportant(Account account,
			String email) {
		ContentProviderOperation.Builder updateMessageOperation = ContentProviderOperation
				.newUpdate(EmailContent.MessageBody.MESSAGE_URI);
		ContentValues cv = new ContentValues();
		cv.put("messageType", 100);
		cv.put("messageTypeDetail", 0);
		String sql = "accountKey=" + account.getAccountKey() + " AND ";
		// The LIKE branch uses the value from preProcessSql4Like together with "escape '/'", while
		// the equality branch uses preProcessSql; both are spliced into the SQL text because no
		// selection arguments are passed.
		String tempEmail = Utility.preProcessSql4Like(email);
		sql = sql + String.format("(lower(%s) like '%%<%s>%%'  escape '/'  or lower(%s)='%s') ", "fromList", tempEmail, "fromList",
				Utility.preProcessSql(email));
		updateMessageOperation.withSelection(sql, null);
		updateMessageOperation.withValues(cv);
		return updateMessageOperation.build();
	}

	/**
	 * Same sender selection as moveMessageToImportant, but writes the caller's messageType and
	 * messageTypeDetail.
	 */
	public static ContentProviderOperation moveMessageToAD(Account account,
			String email, int messageType, int messageTypeDetail) {
		ContentProviderOperation.Builder updateMessageOperation = ContentProviderOperation
				.newUpdate(EmailContent.MessageBody.MESSAGE_URI);
		ContentValues cv = new ContentValues();
		cv.put("messageType", messageType);
		cv.put("messageTypeDetail", messageTypeDetail);
		String sql = "accountKey=" + account.getAccountKey() + " AND ";
		String tempEmail = Utility.preProcessSql4Like(email);
		sql = sql + String.format("(lower(%s) like '%%<%s>%%'  escape '/'  or lower(%s)='%s') ", "fromList", tempEmail, "fromList",
				Utility.preProcessSql(email));
		updateMessageOperation.withSelection(sql, null);
		updateMessageOperation.withValues(cv);
		return updateMessageOperation.build();
	}

	/**
	 * Same sender selection; resets both type columns to 0.
	 */
	public static ContentProviderOperation moveMessageOutOfAD(Account account,
			String email) {
		ContentProviderOperation.Builder updateMessageOperation = ContentProviderOperation
				.newUpdate(EmailContent.MessageBody.MESSAGE_URI);
		ContentValues cv = new ContentValues();
		cv.put("messageType", 0);
        cv.put("messageTypeDetail", 0);
		String sql = "accountKey=" + account.getAccountKey() + " AND ";
		String tempEmail = Utility.preProcessSql4Like(email);
		sql = sql + String.format("(lower(%s) like '%%<%s>%%'  escape '/'  or lower(%s)='%s') ", "fromList", tempEmail, "fromList",
				Utility.preProcessSql(email));
		updateMessageOperation.withSelection(sql, null);
		updateMessageOperation.withValues(cv);
		return updateMessageOperation.build();
	}

	/**
	 * Looks up the account's mailbox of type 7 and falls back to type 6 when that lookup returns
	 * -1. The message ids are queried now, when the operation is built, so the operation covers
	 * only messages that already exist and are not yet in that mailbox.
	 */
	public static ContentProviderOperation moveMessageToJunkBox(Context context,
			Account account, String email) {
        long mJunkMailboxId = Mailbox.findMailboxOfType(EmailApplication.getInstance(),
                account.getAccountKey(), 7);
        if (mJunkMailboxId == -1L) {
            mJunkMailboxId = Mailbox.findMailboxOfType(EmailApplication.getInstance(),
                    account.getAccountKey(), 6);
		}
		Cursor cursor = null;
		final long realMsgId;
		StringBuilder uids = new StringBuilder();
		Uri u = EmailContent.MessageBody.MESSAGE_URI;

		String selection = "mailboxKey <> ? AND accountKey=? AND ";
		String tempEmail = Utility.preProcessSql4Like(email);
		selection = selection + String.format("(lower(%s) like '%%<%s>%%'  escape '/'  or lower(%s)='%s') ", "fromList", tempEmail, "fromList",
				Utility.preProcessSql(email));
		String[] selectionArgs = new String[] { String.valueOf(mJunkMailboxId), String.valueOf(account.getAccountKey()) };
		try {
			cursor = context.getContentResolver().query(u,
					new String[] { "_id" }, selection,
					selectionArgs, null);
			// Collects every matching id as "5,9," and later trims it to "5,9". With no match, the
			// id is 0 and the list is empty.
			if (cursor != null && cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					uids.append(cursor.getLong(0));
					uids.append(',');
				}
				if (uids.length() >= 1) {
					uids.setLength(uids.length() - 1);
				}
				// The path id of the uimessage URI is the first matching id, while all ids travel
				// in the "ids" query parameter.
				cursor.moveToFirst();
				realMsgId = cursor.getLong(0);
			} else {
				realMsgId = 0L;
			}
		} finally {
			if (null != cursor) {
				cursor.close();
			}
		}

		final Uri msgUri = EmailProvider.uiUri("uimessage", realMsgId);
		final Uri msgUrid = msgUri.buildUpon()
				.appendQueryParameter("ids", uids.toString())
				.build();

		final ContentValues values = new ContentValues();
		values.put("mailboxKey", mJunkMailboxId);
		// The operation is an update that sets mailboxKey on the URI carrying the id list; it does
		// not delete anything.
		final ContentProviderOperation.Builder deleteMessageOperation = ContentProviderOperation.newUpdate(msgUrid).withValues(values);
		return deleteMessageOperation.build();
	}

	/**
	 * Mirror of moveMessageToJunkBox targeting the account's mailbox of type 0, selecting the
	 * sender's messages that are not already there, again resolved when the operation is built.
	 */
	public static ContentProviderOperation moveMessageOutOfJunkBox(Context context,
			Account account, String email) {
		long mInboxMailboxId = Mailbox.findMailboxOfType(EmailApplication.getInstance(),
				account.getAccountKey(), 0);
		Cursor cursor = null;
		final long realMsgId;
		StringBuilder uids = new StringBuilder();
		Uri u = EmailContent.MessageBody.MESSAGE_URI;

		String selection = "mailboxKey <> ? AND accountKey=? AND ";
		String tempEmail = Utility.preProcessSql4Like(email);
		selection = selection + String.format("(lower(%s) like '%%<%s>%%'  escape '/'  or lower(%s)='%s') ", "fromList", tempEmail, "fromList",
				Utility.preProcessSql(email));
		String[] selectionArgs = new String[] { String.valueOf(mInboxMailboxId), String.valueOf(account.getAccountKey()) };
		try {
			cursor = context.getContentResolver().query(u,
					new String[] { "_id" }, selection,
					selectionArgs, null);
			if (cursor != null && cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					uids.append(cursor.getLong(0));
					uids.append(',');
				}
				if (uids.length() >= 1) {
					uids.setLength(uids.length() - 1);
				}
				cursor.moveToFirst();
				realMsgId = cursor.getLong(0);
			} else {
				realMsgId = 0L;
			}
		} finally {
			if (null != cursor) {
				cursor.close();
			}
		}

		final Uri msgUri = EmailProvider.uiUri("uimessage", realMsgId);
		final Uri msgUrid = msgUri.buildUpon()
				.appendQueryParameter("ids", uids.toString())
				.build();

		final ContentValues values = new ContentValues();
		values.put("mailboxKey", mInboxMailboxId);
		final ContentProviderOperation.Builder deleteMessageOperation = ContentProviderOperation.newUpdate(msgUrid).withValues(values);
		return deleteMessageOperation.build();
	}

	/**
	 * Carries the arguments of one mark change so that run() can replay them. Instances built with
	 * the no-argument constructor leave every field unset and are used only to call
	 * moveMessagesWhenMark.
	 */
	private static class contactMarkTask extends SyncTask {

		private Context context;
		private String email;
		private Account account;
		private int mPreType;
		private int mNewType;
		private String mSenderName;
		private int mMessageType;
		private int mMessageTypeDetail;
		private boolean mIsUpdate;

		public contactMarkTask(Context context, Account account, String senderName,
				String email, int originalMark, int newMark, int messageType,
				int messagetypeDetail, boolean isUpdate) {
			this.context = context;
			this.account = account;
			this.email = email;
			mPreType = originalMark;
			mNewType = newMark;
			mSenderName = senderName;
			mMessageType = messageType;
			mMessageTypeDetail = messagetypeDetail;
			mIsUpdate = isUpdate;
		}

		public contactMarkTask() {

		}

		@Override
		protected Object run() {
			int ret = changeContactMark(context, account, email, mPreType, mNewType, mMessageType,
					mMessageTypeDetail, mIsUpdate);
			return ret;
		}

		/**
		 * Returns 0 and writes nothing when the mark does not change, so neither the contact row
		 * nor any message is touched.
		 */
		private int changeContactMark(Context context, Account account, String email,
				int originalMark, int newMark, int messageType,
				int messagetypeDetail, boolean isUpdate) {
			int libtime = 0;
			if (originalMark == newMark) {
				return 0;
			}
			// Any change into or out of mark 2 refreshes the VIP caches before the database write.
			if (originalMark == 2 || newMark == 2) {
			    Utility.cacheVIPChanged(email, account.getEmailAddress());
			    Utility.cacheVIPSign(email, account.getEmailAddress());
			}
			// Matches the address case-insensitively. For a virtual account the own-address
			// condition is left out, so every row for this sender across own addresses is updated.
			String where = "email = '" + Utility.preProcessSql(email)
					+ "' COLLATE NOCASE";
			if (!account.isVirtualAccount()) {
				where += " AND myemail = '"
						+ Utility.preProcessSql(account.getEmailAddress()) + "' COLLATE NOCASE";
			}
			ContentValues cv = new ContentValues();
			// The mark is stored in the "blacklist" column whatever its value; isUpdate
			// additionally sets dirty to 2.
			cv.put("blacklist", newMark);
			if(isUpdate){
				cv.put("dirty", 2);
			}
			int rowsUpdate = context.getContentResolver().update(ContactDataProvider.contactUri,
					cv, where, null);
			// When no row matched, the same values (mark and possibly dirty) are reused for an
			// insert with lowercased addresses, mSenderName as name, both timestamps set to now,
			// and stranger 1.
			if (rowsUpdate == 0) {
				cv.put("email", email.toLowerCase());
				cv.put("name", mSenderName);
				cv.put("myemail", account.getEmailAddress().toLowerCase());
				long lastTimestamp = System.currentTimeMillis();
				cv.put("lastTimestamp",
						lastTimestamp);
				cv.put("timeStamp", lastTimestamp);
				cv.put("stranger",
						1);
				context.getContentResolver().insert(
						ContactDataProvider.contactUri, cv);
			}

			// Message moves run after the contact write, and their total changed-row count becomes
			// the return value.
			libtime = moveMessagesWhenMark(context, account, email, originalMark, newMark, messageType,
					messagetypeDetail);
			return libtime;
		}

		/**
		 * Applies every operation from moveMessage in one batch against the email provider and
		 * sums the per-operation counts. updateFilterWithAccount runs only when the batch
		 * succeeds. If applyBatch throws, the result stays 0.
		 */
		private int moveMessagesWhenMark(Context context, Account account, String email,
				int originalMark, int newMark, int messageType,
				int messageTypeDetail) {
			LogUtil.e(EmailApplication.class.getSimpleName(), "updateEmailVipOrBlack moveMessagesWhenMark");
			int libtime = 0;
			if(originalMark == newMark){
				return 0;
			}
			ArrayList<ContentProviderOperation> updateMessageOPS = new ArrayList<ContentProviderOperation>();
			moveMessage(context, account, email, originalMark, newMark, messageType,
					messageTypeDetail, updateMessageOPS);
			try {
				ContentProviderResult[] contentProviderResults = context
						.getContentResolver().applyBatch(EmailContent.AUTHORITY,
								updateMessageOPS);
				for (ContentProviderResult result : contentProviderResults) {
					libtime += result.count;
				}
				updateFilterWithAccount(account);
			} catch (RemoteException e) {
                e.printStackTrace();
            } catch (OperationApplicationException e) {
                e.printStackTrace();
            }
			return libtime;
		}
	}

	/**
	 * Does nothing without a membership. Otherwise, for each filter row of the account, it sets
	 * virtualMailboxKey to the filter's mailBoxId on messages matching the selection and arguments
	 * derived from the stored filter string, and records an event when any row changed.
	 */
	public static void updateFilterWithAccount(Account account) {
		if (!AccountManager2.getInstance().account.hasMembership()) {
			return;
		}
		Cursor cursor = null;
		final ContentResolver resolver = EmailApplication.getInstance().getApplicationContext().getContentResolver();
		cursor = resolver.query(FilterContent.CONTENT_URI, null,
				"account =? ",
				new String[]{String.valueOf(account.getAccountKey())}, null);
		try {
			// A null cursor throws here and is absorbed by the catch below. Any exception ends the
			// loop early, and the finally block still closes the cursor.
			if (cursor.moveToFirst()) {
				do {
					final ContentValues valuesVirtual = new ContentValues();
					valuesVirtual.put("virtualMailboxKey", cursor.getLong(
							cursor.getColumnIndex("mailBoxId")));
					String selcetion = MailFilterActivity.genSelections(cursor.getString(
							cursor.getColumnIndex("filterStr")));
					final String[] selcetionArgs = MailFilterActivity.genSelectionArgs(cursor.getString(
							cursor.getColumnIndex("filterStr")), cursor.getLong((
							cursor.getColumnIndex("account"))), 0L);
					int updataCount = EmailApplication.getInstance().getApplicationContext().getContentResolver().update(
							EmailContent.MessageBody.MESSAGE_URI, valuesVirtual, selcetion, selcetionArgs);
					if(updataCount > 0) {
						KingsoftAgent.onEventHappened("WPSMAIL_FILTER_RULE26");
					}
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * Translates an old/new mark pair into queued operations without applying them. Example: from
	 * 0 (normal) to 1, it queues a move to the junk-side mailbox followed by a reset of the type
	 * columns to 0/0. Equal marks queue nothing.
	 */
	public static void moveMessage(Context context, Account account, String email,
			int originalMark, int newMark, int messageType,
			int messageTypeDetail, ArrayList<ContentProviderOperation> updateMessageOPS) {
		if (originalMark == newMark) {
			return;
		}
		int groupid = messageType;
		int category = messageTypeDetail;
		// A type of -1 defaults to group 1 and a detail of -1 defaults to category 4, so ad-style
		// moves always carry concrete values.
		if (messageType == -1) {
			groupid = 1;
		}
		if (messageTypeDetail == -1) {
			category = 4;
		}
		if (originalMark == -1) { // no local mark
			if (isContactInClassList(newMark)) {
				updateMessageOPS.add(ContactHelper
						.moveMessageToAD(account, email, groupid, category));
			} else if (newMark == 2) {
				updateMessageOPS.add(ContactHelper
						.moveMessageToImportant(account, email));
			} else if (newMark == 0) {
				// From no mark to mark 0, the incoming group decides the outcome: group 1 keeps
				// the messages typed as ads, anything else clears the type.
				if (groupid == 1) {
					updateMessageOPS.add(ContactHelper
							.moveMessageToAD(account, email, groupid, category));
				} else {
					updateMessageOPS.add(ContactHelper
							.moveMessageOutOfAD(account, email));
				}
			} else if (newMark == 1) {
				updateMessageOPS.add(ContactHelper
						.moveMessageOutOfAD(account, email));
				updateMessageOPS.add(ContactHelper
						.moveMessageToJunkBox(context, account, email));
			} else if (newMark == 3) {
				// From no mark to mark 3, only groups 1 and 0 produce an operation; any other
				// group leaves the messages untouched.
				if (groupid == 1) {
					updateMessageOPS.add(ContactHelper
							.moveMessageToAD(account, email, groupid, category));
				} else if (groupid == 0) {
					updateMessageOPS.add(ContactHelper
							.moveMessageOutOfAD(account, email));
				}
			}
		} else if (originalMark == 0) { // normal
			if (newMark == 1) {
				updateMessageOPS.add(ContactHelper
						.moveMessageToJunkBox(context, account, email));
				updateMessageOPS.add(ContactHelper
						.moveMessageOutOfAD(account, email));
			} else if (isContactInClassList(newMark)) {
				updateMessageOPS.add(ContactHelper
						.moveMessageToAD(account, email, groupid, category));
			} else if (newMark == 2) {
				updateMessageOPS.add(ContactHelper
						.moveMessageToImportant(account, email));
			}
		} else if (originalMark == 2) { // vip
			if (newMark == 1) {
				updateMessageOPS.add(ContactHelper
						.moveMessageToJunkBox(context, account, email));
				updateMessageOPS.add(ContactHelper
						.moveMessageOutOfAD(account, email));
			} else if (isContactInClassList(newMark)) {
				updateMessageOPS.add(ContactHelper
						.moveMessageToAD(account, email, groupid, category));
			} else if (newMark == 0) {
				updateMessageOPS.add(ContactHelper
						.moveMessageOutOfAD(account, email));
			}
		} else if (originalMark == 1) { // blacklist
			// Leaving the blacklist always queues the move back to the type-0 mailbox first,
			// whatever the new mark is.
			updateMessageOPS.add(ContactHelper
					.moveMessageOutOfJunkBox(context, account, email));
			if (isContactInClassList(newMark)) {
				updateMessageOPS.add(ContactHelper
						.moveMessageToAD(account, email, groupid, category));
			} else if (newMark == 2) {
				updateMessageOPS.add(ContactHelper
						.moveMessageToImportant(account, email));
			}
		} else if (isContactInClassList(originalMark) || originalMark == 3) {
			if (isContactInClassList(newMark)) {
				updateMessageOPS.add(ContactHelper
						.moveMessageToAD(account, email, groupid, category));
			} else if (newMark == 0) {
				updateMessageOPS.add(ContactHelper
						.moveMessageOutOfAD(account, email));
			} else if (newMark == 1) {
				updateMessageOPS.add(ContactHelper
						.moveMessageToJunkBox(context, account, email));
				updateMessageOPS.add(ContactHelper
						.moveMessageOutOfAD(account, email));
			} else if (newMark == 2) {
				updateMessageOPS.add(ContactHelper
						.moveMessageToImportant(account, email));
			}
		}
		if(originalMark == 2 || newMark == 2) {
			Utility.cacheVIPChanged(email, account.getEmailAddress());
			Utility.cacheVIPSign(email, account.getEmailAddress());
		}
		// Appended after the branch table, so whenever newMark is 2 the list ends with two
		// identical importance updates; both write the same values, so the final state is the
		// same.
		if (newMark == 2) {
			updateMessageOPS
					.add(moveMessageToImportant(account, email));
		}
	}

    /**
     * A single ASCII letter is upper-cased, e.g. "b" → "B"; null, empty and longer strings skip
     * that step.
     */
    public static String getSortKey(String letter) {
        if (letter != null && letter.length() > 0) {
            if (letter.matches("[a-zA-Z]")) {
                letter = letter.toUpperCase().substring(0, 1);
            } else if (letter.equals("\u2606")) {
                letter = "\u2606";
            } else if (letter.equals("∅")) {
                letter = "∅";
            } else if (letter.equals("∑")) {
                letter = "∑";
            } else if (letter.equals("≤")) {
                letter = "≤))";
            }
        }
        return letter;
    }

	public static boolean isSpecialSortKey(String sortKey) {
		// True for the three symbols that getSpecialSortKeyRes maps to drawables; "∑" is not among
		// them.
		return sortKey != null && (sortKey.equals("\u2606") || sortKey.equals("∅") || sortKey.equals("≤"));
	}

	/**
	 * Returns -1, the same value as RES_NONE, for null or any other key.
	 */
	public static int getSpecialSortKeyRes(String sortKey) {
		if (sortKey != null){
			if(sortKey.equals("\u2606")){
				return R.drawable.contact_often_use;
			} else if(sortKey.equals("∅")){
				return R.drawable.contact_black;
			} else if(sortKey.equals("≤")){
                return R.drawable.contact_notify_type;
            }
                
		}
		return -1;
	}

	public static boolean isStar(String sortKey) {
		return sortKey != null && sortKey.equals("\u2606");
	}

	/**
	 * Marks 4 to 11 inclusive form the class list; every other value, including -1, 0 to 3 and 12,
	 * is false.
	 */
	public static boolean isContactInClassList(int localmark) {
		switch (localmark) {
		case 4:
		case 5:
		case 6:
		case 7:
		case 8:
		case 9:
		case 10:
		case 11:
			return true;
		default:
			return false;
		}
    }

    /**
     * A category from the advertisement loader wins when it converts to a non-zero mark; otherwise
     * the subject is classified. An ad address whose cache entry lacks mType 2 also falls through
     * to the subject classifier.
     */
    public static int getRecomendADTypeId(String emailAddr, String subject) {
        int typeId;
        if(AdvertisementAddressLoader.isAD(emailAddr)) {
            typeId = getADClassType(emailAddr);
            if (typeId != 0) {
                return typeId;
            }
        }
        typeId = getSDKRecommendContactType(subject);
        return typeId;
	}

	public static int getSDKRecommendContactType(String subject) {
		// Runs the classifier on the subject and converts its result to a mark, so a classifier
		// result of 1 becomes 9.
		return ContactHelper.getADTypeConvertContactType(ClassificationManager.getInstance(EmailApplication.getInstance()).classify(subject));
	}

	/**
	 * Same precedence as getRealMark, except that a per-conversation mark of 3 or 0 is refined
	 * through the advertisement loader. Example: no local mark, conversation mark 3, sender not an
	 * ad → 4.
	 */
	public static int getCurrentADTypeId(String emailAddr, String myEmail) {
        int currId = getLocalMark(emailAddr, myEmail);
        if(currId == -1){
            int localId = EmailApplication.getInstance().getLocalMark4Con(emailAddr, myEmail);
            if(localId == 3){
                if(AdvertisementAddressLoader.isAD(emailAddr)) {
                    currId = getADClassType(emailAddr);
                } else {
                    currId = 4;
                }
            } else if(localId == 0) {
                if(AdvertisementAddressLoader.isAD(emailAddr)) {
                    currId = getADClassType(emailAddr);
                } else {
                    currId = 0;
                }
            } else {
                currId = localId == -1 ? (AdvertisementAddressLoader.isAD(emailAddr) ? getADClassType(emailAddr) : (AdvertisementAddressLoader.isJunk(emailAddr) ? 1 : 0))
                            : localId;
            }
        }
        return currId;
    }

    /**
     * Joins AD_CLASS_IDS with commas and no trailing separator; for ids 9, 10, 11 this gives
     * "9,10,11", and an empty array gives "".
     */
    public static String getADTypeSelection() {
        StringBuilder adSelectionSb = new StringBuilder();
        for (int i = 0; i < ContactContent.ContactValue.AD_CLASS_IDS.length; i++) {
            int mAdKey = ContactContent.ContactValue.AD_CLASS_IDS[i];
            adSelectionSb.append(mAdKey);
            if(i != ContactContent.ContactValue.AD_CLASS_IDS.length - 1)
                adSelectionSb.append(",");
        }
        return adSelectionSb.toString();
    }

    public static boolean isEmailRealAD(String emailAddr, String myEmail) {
        int loclMark = getLocalMark(emailAddr, myEmail);
        // An explicit class-list mark counts as ad; otherwise the loader's ad list counts only
        // while no local mark exists, so any user mark overrides it.
        return isContactInClassList(loclMark) || (AdvertisementAddressLoader.isAD(emailAddr) && loclMark == -1);
    }

    /**
     * Adds a second chance from the per-conversation mark, where mark 3 also counts as ad.
     */
    public static boolean isEmailRealAD4Sync(String emailAddr, String myEmail) {
        int loclMark = getLocalMark(emailAddr, myEmail);
        if(isContactInClassList(loclMark) || (AdvertisementAddressLoader.isAD(emailAddr) && loclMark == -1)) {
            return true;
        } else {
            loclMark = EmailApplication.getInstance().getLocalMark4Con(emailAddr, myEmail);
            return isContactInClassList(loclMark) || loclMark == 3;
        }
    }

    public static boolean isADInConversation(String emailAddr, String myEmail){
        int loclMark = EmailApplication.getInstance().getLocalMark4Con(emailAddr, myEmail);
        // Needs both a loader ad hit and a per-conversation mark that is unset, 3 or a class-list
        // mark.
        return (isContactInClassList(loclMark) || loclMark == 3 || loclMark == -1) && AdvertisementAddressLoader.isAD(emailAddr);
    }

    public static boolean isEmailRealJunk(String emailAddr, String myEmail) {
        // The user's own address is never junk, compared case-insensitively; blank input is also
        // false.
        if (TextUtils.isEmpty(emailAddr) || TextUtils.isEmpty(myEmail) || emailAddr.toLowerCase().equals(myEmail.toLowerCase())) {
            return false;
        }
        int loclMark = getLocalMark(emailAddr, myEmail);
        // Mark 1 always counts, and the loader's junk list counts only while no local mark
        // overrides it.
        return loclMark == 1 || ((AdvertisementAddressLoader.isJunk(emailAddr))
                && loclMark == -1);
    }

    /**
     * Like isEmailRealJunk, with the per-conversation mark of 1 as fallback.
     */
    public static boolean isEmailRealJunk4Sync(String emailAddr, String myEmail) {
        if (TextUtils.isEmpty(emailAddr) || TextUtils.isEmpty(myEmail) || emailAddr.toLowerCase().equals(myEmail.toLowerCase())) {
            return false;
        }
        int loclMark = getLocalMark(emailAddr, myEmail);
        if(loclMark == 1 || (AdvertisementAddressLoader.isJunk(emailAddr) && loclMark == -1)) {
            return true;
        } else {
            loclMark = EmailApplication.getInstance().getLocalMark4Con(emailAddr, myEmail);
            return loclMark == 1;
        }
    }

    /**
     * 通过contentProvider获取一个人的通讯录信息
     */
	public static CustomContactInfo getContactInfo(Context ctx, String email, String mailHost) {
		StringBuilder selection = new StringBuilder();
		selection.append("email");
		selection.append("=? COLLATE NOCASE");
		if (!TextUtils.isEmpty(mailHost)) {
			selection.append(" and ");
			selection.append("myemail");
			selection.append("=? COLLATE NOCASE");
		}
		Cursor cursor = null;
		try {
			if (!TextUtils.isEmpty(mailHost)) {
				cursor = ctx.getContentResolver().query(ContactDataProvider.contactUri, ContactContent.ContactColumns.CONTACT_PROJECTION,
						selection.toString(), new String[] { email, mailHost }, null);
			} else {
				cursor = ctx.getContentResolver().query(ContactDataProvider.contactUri, ContactContent.ContactColumns.CONTACT_PROJECTION,
						selection.toString(), new String[] { email }, null);
			}
			if (cursor == null || !cursor.moveToNext()) {
				return null;
			}

			final int id = cursor.getInt(0);
			final int collectionFlag = cursor.getInt(3);
			final int colorValue = cursor.getInt(13);
			final String frist = cursor.getString(7);
			final String name = cursor.getString(1);
			return new CustomContactInfo(id, collectionFlag, colorValue, frist, name);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

	}
	
	/**
	 * 查询联系人是否存在
	 */
	public static boolean isExistByMailHost(Context ctx, String email, String mailHost) {
		final String[] selectionArgs = new String[] {email.toLowerCase(), mailHost.toLowerCase() };
		StringBuffer selection = new StringBuffer();
		selection.append("email").append("=? COLLATE NOCASE").append(" and ")
				.append("myemail").append("=? COLLATE NOCASE").append(" and ").append("dirty")
				.append("!=").append(3);
		Cursor cursor = ctx.getContentResolver().query(ContactDataProvider.contactUri, null, 
				selection.toString(), selectionArgs, null);
		boolean isExist = false;
		if (null != cursor) {
			if (cursor.getCount() > 0) {
				isExist = true;
			} else {
			    isExist = false;
			}
			cursor.close();
            cursor = null;
		}
		return isExist;
	}
	
	/**
	 * check the contact whether in client contact list
	 */
	public static boolean isExistInContactList(Context ctx, String email, String mailHost) {
		final String[] selectionArgs = new String[] {email.toLowerCase(), mailHost.toLowerCase() };
		StringBuffer selection = new StringBuffer();
		selection.append("email").append("=? COLLATE NOCASE").append(" and ")
				.append("myemail").append("=? COLLATE NOCASE").append(" and ")
				.append("dirty").append("!=").append(3).append(" and ")
				.append("stranger").append("!=1");
		Cursor cursor = ctx.getContentResolver().query(ContactDataProvider.contactUri, null,
				selection.toString(), selectionArgs, null);
		boolean isExist = false;
		if (null != cursor) {
			if (cursor.getCount() > 0) {
				isExist = true;
			} else {
			    isExist = false;
			}
			cursor.close();
            cursor = null;
		}
		return isExist;
	}

    /**
     * Returns the stored mark of the first non-dirty-3 row, or -1 when there is no row or the
     * query returns no cursor.
     */
    public static int isExistInContactListIndeed(Context ctx, String email, String mailHost) {
        final String[] selectionArgs = new String[] { email.toLowerCase(), mailHost.toLowerCase() };
        StringBuffer selection = new StringBuffer();
        selection.append("email").append("=? COLLATE NOCASE").append(" and ")
                .append("myemail").append("=? COLLATE NOCASE").append(" and ")
                .append("dirty").append("!=").append(3);
        Cursor cursor = ctx.getContentResolver().query(ContactDataProvider.contactUri,
                new String[] { "blacklist" }, selection.toString(),
                selectionArgs, null);
        int blackList = -1;
        if (null != cursor && cursor.getCount() > 0) {
            cursor.moveToFirst();
            blackList = cursor.getInt(0);
        }
        MoreCloseables.closeQuietly(cursor);
        return blackList;
    }

	protected static class TemporaryEntry {
		public final String displayName;
		public final String destination;
		public final int destinationType;
		public final String destinationLabel;
		public final long contactId;
		public final long dataId;
		public final String thumbnailUriString;
		public final int displayNameSource;
		public final boolean isGalContact;

		public TemporaryEntry(final String displayName, final String destination,
				final int destinationType, final String destinationLabel,
				final long contactId, final long dataId, final String thumbnailUriString,
				final int displayNameSource, final boolean isGalContact) {
			this.displayName = displayName;
			this.destination = destination;
			this.destinationType = destinationType;
			this.destinationLabel = destinationLabel;
			this.contactId = contactId;
			this.dataId = dataId;
			this.thumbnailUriString = thumbnailUriString;
			this.displayNameSource = displayNameSource;
			this.isGalContact = isGalContact;
		}

		/**
		 * Convenience constructor for rows that have only an id, a name and an address; the
		 * remaining fields get fixed defaults.
		 */
		public TemporaryEntry(final long contactId, final String displayName,
				final String destination, final boolean isGalContact) {
			this.displayName = displayName;
			this.destination = destination;
			this.destinationType = 0;
			this.destinationLabel = null;
			this.contactId = contactId;
			this.dataId = 1024L;
			this.thumbnailUriString = null;
			this.displayNameSource = 40;
			this.isGalContact = isGalContact;
		}
	}

	/**
	 * Turns one temporary entry into a second-level recipient entry, passing every field through
	 * and true for the flag after the thumbnail.
	 */
	private static RecipientEntry putOneEntry(final TemporaryEntry entry) {
		final Map<Long, List<RecipientEntry>> entryMap = new LinkedHashMap<Long, List<RecipientEntry>>();
		List<RecipientEntry> entryList = entryMap.get(entry.contactId);
		return RecipientEntry.constructSecondLevelEntry(entry.displayName,
				entry.displayNameSource, entry.destination, entry.destinationType,
				entry.destinationLabel, entry.contactId, entry.dataId,
				entry.thumbnailUriString, true, entry.isGalContact);
	}

	/**
	 * 通过email查询最长的nickname，遇到首字符为非ASCII的nickname时直接返回它
	 */
	public static String getNoEnNamefromNick(final Context context, String email) {
		String strTemp = "";
		String strNickMax = "";
		int nTempLength = 0;
		if (email == null || email.isEmpty()) {
			return strNickMax;
		}
		email = email.toLowerCase();
		String[] projection = { "key", "len" };
		String selection = "email=? COLLATE NOCASE";
		String[] selectionArgs = new String[] { email };
		Cursor cur = context.getContentResolver().query(
				ContactDataProvider.nickUri, projection, selection,
				selectionArgs, null);
		if (cur == null) {
			return email;
		}
		try {
			while (cur.moveToNext()) {
				strTemp = cur.getString(0);
				nTempLength = cur.getInt(1);
				if (nTempLength > strNickMax.length()) {
					strNickMax = strTemp;
				}
				if (0 < strTemp.length() && strTemp.charAt(0) > 127) {
					return strTemp;
				}
			}
		} catch (Exception e) {
		} finally {
			cur.close();
		}
		return strNickMax;
	}

	/**
	 * Queries device contact data owned by any configured account and requires the email value to
	 * differ from the display name. Each row is sent through insertByEmailSmllBeanOnly and applied
	 * as its own batch. Any exception silently ends the scan, and the cursor is closed in finally.
	 */
	public static void getContactSyncInfo(Context ctx){
		Cursor cursor = null;
		Account[] allAccounts = AccountUtils.getAccounts(ctx);
		Uri uri = ContactsContract.Contacts.CONTENT_URI;
		String[] projection = new String[] {
				ContactsContract.Contacts._ID,
				ContactsContract.Contacts.DISPLAY_NAME,
				ContactsContract.RawContacts.ACCOUNT_NAME,
				ContactsContract.CommonDataKinds.Email.DATA1
		};
		StringBuffer accBuffer = new StringBuffer();
		accBuffer.append("(");
		for (int i = 0; i < allAccounts.length; i++) {
			Account acc = allAccounts[i];
			// Account names are quoted with preProcessSql and spliced into an IN list, because the
			// query passes no selection arguments.
			accBuffer.append("'" + Utility.preProcessSql(acc.name) + "'");
			if(i != allAccounts.length - 1) {
				accBuffer.append(",");
			}
		}
		accBuffer.append(")");
		String selection = ContactsContract.RawContacts.ACCOUNT_NAME +" in " + accBuffer.toString() +" and " +ContactsContract.CommonDataKinds.Email.DATA1 + "!= " + ContactsContract.Contacts.DISPLAY_NAME;
		String sortOrder = ContactsContract.Contacts.DISPLAY_NAME + " COLLATE LOCALIZED ASC";
		try {
			cursor = ctx.getContentResolver().query(ContactsContract.Data.CONTENT_URI, projection, selection, null, sortOrder);
			while (cursor.moveToNext()) {
            	String email = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA1));
            	String name = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
            	String myemail = cursor.getString(cursor.getColumnIndex(ContactsContract.RawContacts.ACCOUNT_NAME));
            	EmailSmallBean e = new EmailSmallBean(email, name);
				final ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
            	insertByEmailSmllBeanOnly(ctx, e, myemail, System.currentTimeMillis(), ops);
				if (!ops.isEmpty()) {
					try {
						ctx.getContentResolver().applyBatch(ContactDataProvider.authority, ops);
					} catch (Exception exception) {
						exception.printStackTrace();
					}
					ops.clear();
				}
            }
		} catch (Exception e) {
		} finally {
			if(cursor != null && !cursor.isClosed()) {
				try {
					cursor.close();
				} catch (Exception e1) {
				}
			}
			cursor = null;
		}
	}

	/**
	 * Returns null when the trimmed input is shorter than 4 characters. Otherwise the untrimmed
	 * input is split on commas, so "a,b,c " becomes ["a", "b", "c "]. A null input throws.
	 */
	public static ArrayList<String> getNameList(String info) {
		ArrayList<String> l = null;
		if (info.trim().length() < 4) {
			return l;
		}

		String[] nameAndEmail = info.split(",");
		List<String> li = Arrays.asList(nameAndEmail);
		l = new ArrayList<String>(li);
		return l;
	}

	public static boolean isEmailGroupFormat(String emailString) {
		return GROUP_EMAIL_ADDRESS_PATTERN.matcher(emailString).matches();
	}

	public static ArrayList<EmailSmallBean> getEmailSmallBean(String info) {
	    ContactDataProvider.log("the info is " + info);
		ArrayList<EmailSmallBean> list = null;
		if (info.trim().length() < 4) {
			list = new ArrayList<EmailSmallBean>();
			return list;
		}
		else{
			list = new ArrayList<EmailSmallBean>();
		}
		Rfc822Token[] mRfc822Tokens = android.text.util.Rfc822Tokenizer.tokenize(info);
		for(Rfc822Token rfc : mRfc822Tokens){
			try{
				String emailString = rfc.getAddress();
				String name = rfc.getName();
				if(name == null || name.trim().isEmpty()){
					name = rfc.getAddress();
				}
				name = StringUtils.trim(name);
				EmailSmallBean e = new EmailSmallBean(emailString,name);
				list.add(e);
			} catch (Exception e) {
            }
		}

		return list;
	}

	/**
	 * Keeps each token's raw name, which may be null. The whole loop sits inside one try, so an
	 * exception drops that token and all later ones, while the earlier ones are kept.
	 */
	public static ArrayList<EmailSmallBean> getEmailSmallBean(String info, int extraFlags) {
	    ContactDataProvider.log("the info is " + info);
        ArrayList<EmailSmallBean> list = null;
        if (info.trim().length() < 4) {
            list = new ArrayList<EmailSmallBean>();
            return list;
        }
        else{
            list = new ArrayList<EmailSmallBean>();
        }
        try {
            Rfc822Token[] mRfc822Tokens = Rfc822Tokenizer.tokenize(info);
            for(Rfc822Token rfc : mRfc822Tokens){
                EmailSmallBean e = new EmailSmallBean(rfc.getAddress(),rfc.getName());
                list.add(e);
            }
            
        } catch (Exception e) {
        }
        return list;
}
	public static String getEmail(String info){
		String email = null;
		try {
			email = info.substring(info.lastIndexOf("<")+1, info.length()-1);
		} catch (Exception e) {
		}
		return email;
	}


	/**
	 * Only the first parsed token is used. Its name, which falls back to the address, must equal a
	 * stored name exactly, and the first such row supplies the id and email.
	 */
	public static RecipientEntry queryEmailsByname(Context mContext, String info) {
		RecipientEntry entry = null;
		ArrayList<EmailSmallBean> e = getEmailSmallBean(info);
		EmailSmallBean es = e.isEmpty() ? null : e.get(0);
		if (es != null) {
			String name = es.name;
			long id = 0;
			String mail = null;
			ContentResolver resolver = mContext.getContentResolver();
			Cursor c = resolver.query(ContactDataProvider.contactUri,new String[] {"_id", "email"},
					"name = ?", new String[] { name }, null);
			if(c != null){
				int counts = c.getCount();
				if(counts > 0){
					c.moveToFirst();
					mail = c.getString(c.getColumnIndex("email"));
					id = c.getLong(c.getColumnIndex("_id"));
					c.close();
					entry = putOneEntry(new TemporaryEntry(id, name, mail,false));
				}else{
					c.close();
				}
			}
		}
		return entry;
	}

	public static RecipientEntry queryEmailsByESB(Context mContext, EmailSmallBean e) {
		RecipientEntry entry = null;
		if(e == null){
			return entry;
		}
		// Beans with id 0 get a random id from 1000 to 1999, written back into the bean, so later
		// calls with the same bean reuse it.
		long id = (long)(Math.random()*1000+1000);
		if(e.id == 0){
			e.id = id;
		}
		entry = putOneEntry(new TemporaryEntry(e.id, e.name, e.email,false));
		return entry;
	}

	/**
	 * Query parameters are added only when an account name is given: "filter" only for a non-empty
	 * key, then "myemail" and "includepb=true". With no account name the bare URI is queried. The
	 * caller owns and must close the cursor.
	 */
	public static Cursor getAllAddressFuzzybykey(Context mContext, String key, String accontName) {
		ContentResolver resolver = mContext.getContentResolver();
		Uri uri = ContactDataProvider.sqlUri;
		if (!TextUtils.isEmpty(accontName)) {
			if (!TextUtils.isEmpty(key)) {
				uri = uri.buildUpon().appendQueryParameter("filter", key).build();
			}
			uri = uri.buildUpon().appendQueryParameter("myemail", accontName).build()
					.buildUpon().appendQueryParameter("includepb", Boolean.TRUE.toString()).build();

		} 
		Cursor cursor = resolver.query(uri, null, null, null, null);
		return cursor;
	}

	/**
	 * Matches the address case-insensitively against configured accounts and returns 0 if none
	 * matches.
	 */
	public static long queryKeyByEmail(Context ctx, String email) {
		Account[] accounts = AccountUtils.getAccounts(ctx);

		for (Account ac : accounts) {
			if(ac.getEmailAddress().equalsIgnoreCase(email)) {
				return ac.getAccountKey();
			}
		}

		return 0L;
	}

	/**
	 * Compares the account key as a decimal string, so "007" does not match key 7; returns null
	 * when nothing matches.
	 */
	public static String queryEmailbyKey(Context ctx, String key) {
		Account[] accounts = AccountUtils.getAccounts(ctx);

		for (Account ac : accounts) {
			if(String.valueOf(ac.getAccountKey()).equals(key)) {
				return ac.getEmailAddress();
			}
		}

		return null;
	}

	public static String getContactNameByEmail(String sendEmail, String myEmail, String mimeDecode,
											   Context context) {
		String sendString = "", shotString = "";
		if (!TextUtils.isEmpty(sendEmail)) {
			shotString = sendEmail.toLowerCase();
			if (myEmail != null) {
				shotString += myEmail.toLowerCase();
			}
			sendString = displayNameCache.get(shotString);
			if (sendString == null) {
				sendString = queryDisplayNameBySendEMailAndMyEmail(sendEmail.toLowerCase(), myEmail, context);
				// mimeDecode is consulted only when the lookup produced an empty name, and only a
				// non-empty decoded result is cached.
				if (TextUtils.isEmpty(sendString) && !TextUtils.isEmpty(mimeDecode)) {
					LogUtils.i("Email", "getContactNameByEmail from contact table failed and use mimeDecode for %s",
							mimeDecode);
					LogUtils.i("Email", "getContactNameByEmail sendEmail for %s", sendEmail);
					sendString = MimeUtil.MimeDecode(mimeDecode);
					if (!TextUtils.isEmpty(sendString)) {
						displayNameCache.put(shotString, sendString);
					}
				}
			}
		}

		return sendString;
	}

	/**
	 * A null receiver searches every own account, and the cache key is then the sender alone.
	 */
	public static String queryDisplayNameBySendEMailAndMyEmail(String senderEMail, String receiverEMail,
															   Context context) {
		String key = senderEMail.toLowerCase();
		if (receiverEMail != null) {
			receiverEMail = receiverEMail.toLowerCase();
			key += receiverEMail;
		}
		String displayName = displayNameCache.get(key);
		if (displayName != null) {
			return displayName;
		}
		String selection;
		String[] selectionArgs;
		String[] COLUMNS = new String[] { "name" };
		if (receiverEMail == null) {
			selection = "email=? COLLATE NOCASE";
			selectionArgs = new String[] { senderEMail };
		} else {
			selection = "email=? COLLATE NOCASE and myemail=? COLLATE NOCASE";
			selectionArgs = new String[] { senderEMail, receiverEMail };
		}
		final ContentResolver resolver = context.getContentResolver();
		Cursor cursorOfContact = resolver.query(ContactDataProvider.contactUri, COLUMNS, selection, selectionArgs,
				null);
		if (cursorOfContact != null) {
			try {
				if (cursorOfContact.moveToNext()) {
					// 获取联系人数据的name字段，即姓名
					displayName = cursorOfContact.getString(0);
					// A stored name that trims to "" is returned as "" and not cached.
					displayName = StringUtils.trim(displayName);
				}
			} finally {
				cursorOfContact.close();
			}
		}
		if (displayName == null) {
			if (senderEMail.contains("@")) {
				displayName = senderEMail.split("@")[0];
			} else {
				displayName = "";
			}
		} else {
			if (!displayName.isEmpty()) {
				displayNameCache.put(key, displayName);
			}
		}

		return displayName;
	}

	/**
	 * Reads positions 7 and 1 of the table's full column order, because the projection is null.
	 * Returns {null, null} when no row matches.
	 */
	public static String[] queryLetterSendEMailAndMyEmail(String senderEMail, String receiverEMail, Context context) {
		String letter = null;
		String name = null;
		if (receiverEMail != null) {
			receiverEMail = receiverEMail.toLowerCase();
		}
		String selection;
		String[] selectionArgs;
		if (receiverEMail == null) {
			selection = "email=? COLLATE NOCASE";
			selectionArgs = new String[] { senderEMail };
		} else {
			selection = "email=? COLLATE NOCASE and myemail=? COLLATE NOCASE";
			selectionArgs = new String[] { senderEMail, receiverEMail };
		}
		final ContentResolver resolver = context.getContentResolver();
		Cursor cursorOfContact = resolver.query(ContactDataProvider.contactUri, null, selection, selectionArgs,
				null);
		if (cursorOfContact != null) {
			try {
				if (cursorOfContact.moveToNext()) {
					letter = cursorOfContact.getString(7);
					name = cursorOfContact.getString(1);
				}
			} finally {
				cursorOfContact.close();
			}
		}
		return new String[] { letter, name };
	}

	/**
	 * Stores the own address as both email and myemail. A new row starts with mark 2 and dirty 2.
	 * For an existing row the mark is left alone, and a positive dirty value is written back
	 * unchanged, so the update does not reset it. The cache key is the address concatenated with
	 * itself.
	 */
	public static void insertOrUpdateOwnerEmail(Context context, String email, String name, long time) {
		email = email.toLowerCase();
		String[] selectionArgs = new String[] { email, email };
		StringBuffer selection = new StringBuffer();
		selection.append("email").append("=? COLLATE NOCASE and ");
		selection.append("myemail").append("=? COLLATE NOCASE");
		boolean hasExisted = false;
		Cursor cursor = null;
		int dirty = 0;
		try {
			cursor = context.getContentResolver().query(ContactDataProvider.contactUri,
					ContactContent.ContactColumns.CONTACT_PROJECTION, selection.toString(), selectionArgs, null);
			if (cursor != null && cursor.moveToNext()) {
				hasExisted = true;
				dirty = cursor.getInt(16);
			}
		} catch (Exception e) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		ContentValues values = new ContentValues();
		values.put("timeStamp", time);
		values.put("email", email);
		values.put("myemail", email);
		values.put("name", name);
		if (!hasExisted) {
			values.put("blacklist", 2);
			values.put("dirty", 2);
			context.getContentResolver().insert(ContactDataProvider.contactUri, values);
		} else {
			if (dirty > 0)
				values.put("dirty", dirty);
			context.getContentResolver().update(ContactDataProvider.contactUri, values,
					"email=? COLLATE NOCASE and myemail=? COLLATE NOCASE",
					new String[] { email, email });
		}
		displayNameCache.put(email + email, name);
	}

	/**
	 * With type 1, the text before the first '[' is kept when '[' is not the first character:
	 * "Ann[Sales]" → "Ann". Otherwise, a non-empty bracketed part replaces the name only when its
	 * first character is outside 2 to 127: "Bob[Ωmega]" → "Ωmega", while "Bob[Sales]" stays
	 * unchanged.
	 */
	public static String checkoutChenBoStyle(String name, int type) {
		if (TextUtils.isEmpty(name)) {
			return "";
		}
		if (type == 1) {
			int i = name.indexOf("[");
			if (i > 0) {
				return name.substring(0, i);
			}
			return name;
		}
		try {
			String bac = name;
			int i = name.indexOf("[");
			int j = name.indexOf("]");
			if (i > -1 && j > 1 && j > i + 1) {
				bac = name.substring(i + 1, j);
				char f = bac.charAt(0);
				if (f > 1 && f < 128) {
					return name;
				} else {
					return bac;
				}
			}
		} catch (Exception e) {
		}
		return name;
	}

	public static void insert2ContactByCursor(ContentValues c, Context ctx, String hostemail, boolean addWeight, boolean fromSent) {

		// All four address lists are MIME-decoded and parsed, and timeStamp must be present
		// because it is unboxed.
		String fromlistString = MimeUtil.MimeDecode(c.getAsString("fromList"));
		String cclistString = MimeUtil.MimeDecode(c.getAsString("ccList"));
		long time = c.getAsLong("timeStamp");
		String bcclistString = MimeUtil.MimeDecode(c.getAsString("bccList"));
		String tolist = MimeUtil.MimeDecode(c.getAsString("toList"));
		ArrayList<EmailSmallBean> elist = getEmailSmallBean(fromlistString);
		ArrayList<EmailSmallBean> eBeanlistCC = getEmailSmallBean(cclistString);
		ArrayList<EmailSmallBean> eBeanlistBCC = getEmailSmallBean(bcclistString);
		ArrayList<EmailSmallBean> eBeanlistTo = getEmailSmallBean(tolist);
		final ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
		// Only the cc and to recipients of sent mail are harvested, with the same timestamp and
		// weight flag for each.
		if (fromSent) {
			insertByEmailSmallBean(ctx, eBeanlistCC, hostemail, time, addWeight, ops);
			insertByEmailSmallBean(ctx, eBeanlistTo, hostemail, time, addWeight, ops);
		}
		// All queued operations go out in one batch; a failure is printed and the queue is
		// discarded.
		if (!ops.isEmpty()) {
			try {
				ctx.getContentResolver().applyBatch(ContactDataProvider.authority, ops);
			} catch (Exception exception) {
				exception.printStackTrace();
			}
			ops.clear();
		}
	}

	public static String getTrueEmailAddress(String info) {
		if (info.startsWith("<") && info.endsWith(">")) {
			info = info.substring(1, info.length() - 1);
		}
		return info;

	}

	private static final int NN_LEV_1 = 1;
	private static final int NN_LEV_2 = 2;
	private static final int NN_LEV_3 = 3;
	private static final int NN_LEV_4 = 4;

	/**
	 * Ranks a name by its first character: CJK unified ideograph 1, ASCII letter 2, digit 3,
	 * anything else 4, and empty 0. isNeedInsert prefers the lower rank, so "Ann" (2) replaces
	 * "9lives" (3) but not the reverse.
	 */
	private static int getNNPriority(String name) {
		int level = 0;
		if (name.length() > 0) {
			String regExEn = "[a-zA-Z]";
			String regExCn = "[\u4e00-\u9fff]";
			String regExNum = "[0-9]";
			Pattern patternEnAndCn = Pattern.compile(regExEn);
			Matcher mEn = patternEnAndCn.matcher(String.valueOf(name.charAt(0)));
			Pattern patternCn = Pattern.compile(regExCn);
			Matcher mCn = patternCn.matcher(String.valueOf(name.charAt(0)));
			Pattern patternNum = Pattern.compile(regExNum);
			Matcher mNum = patternNum.matcher(String.valueOf(name.charAt(0)));
			level = mCn.matches() ? NN_LEV_1 : (mEn.matches() ? NN_LEV_2 : (mNum.matches() ? NN_LEV_3 : NN_LEV_4));
		}
		return level;
	}

	/**
	 * Returns true only when no row exists for this address and own account; in that case it
	 * normalises e.name, caches it and leaves the insert to the caller. For existing rows it
	 * queues update operations and returns false, and any exception also returns false.
	 */
	private static boolean isNeedInsert(Context ctx, EmailSmallBean e, String myMail, long time,
			boolean addWeight, ArrayList<ContentProviderOperation> ops) {
		int pos = e.email.indexOf('@');
		String domain = e.email.substring(pos + 1);
		String key = e.email.toLowerCase() + myMail.toLowerCase();
		boolean isRobot = false;
		int signature_type = -1;
		// crowd-sourced hints for this address or its domain
		HashMap<String, CrowdSourcingObject> csoMap = getCrowdMap(ctx);
		if (csoMap != null && csoMap.size() > 0) {
			// The crowd map is looked up first with the address as given; the domain entry is
			// consulted only when the address has none.
			CrowdSourcingObject csoEmail = csoMap.get(e.email);
			if (csoEmail != null) {
				if (csoEmail.getSourceTypeId() == 0) {
					isRobot = true;
				}
			} else {
				CrowdSourcingObject csoDomain = csoMap.get(domain);
				if (csoDomain != null
						&& csoDomain.getSourceTypeId() == 1) {
					// A domain entry with sourceTypeId 1 supplies the signature type that
					// checkoutChenBoStyle receives.
					signature_type = Integer.parseInt(csoDomain.getData2());
				}
			}
		}
		Cursor cursor = null;
		try {
			final String[] selectionArgs = new String[] { e.email.toLowerCase(), myMail.toLowerCase() };
			final StringBuffer selection = new StringBuffer();
			selection.append("email").append("=? COLLATE NOCASE and ");

			selection.append("myemail").append("=? COLLATE NOCASE");
			cursor = ctx.getContentResolver().query(ContactDataProvider.contactUri, ContactContent.ContactColumns.CONTACT_PROJECTION,
					selection.toString(), selectionArgs, null);
			if (cursor != null && cursor.moveToNext()) {
				if (isRobot) {
					String userName = e.email.substring(0, pos);
					// For robot senders the stored name becomes the local part, and
					// updateContactTable renames every row with this address under any own
					// account; nothing is queued if it already matches.
					if (userName.equals(cursor.getString(1))) {
						return false;
					}
					updateContactTable(ctx, userName, e.email.toLowerCase(), ops);
					displayNameCache.put(key, userName);
				} else {
					// Column 5 is the current weight; it is increased by one only when addWeight
					// is set.
					final long weight = cursor.getLong(5) + 1;
					// 保留现有联系人的dirty值
					int dirty = cursor.getInt(16);
					final ContentValues values = new ContentValues();
					String name = e.name;
					name = checkoutChenBoStyle(name, signature_type);
					name = getFrendlyName(name, e.email);
					String displayName = cursor.getString(1);
					// With an unchanged name, only timestamp, stranger, dirty and optional weight
					// are updated, and the dirty NOT IN (2, 3) guard leaves rows with dirty 2 or 3
					// untouched.
					if (name.equals(displayName)) {
						values.put("lastTimestamp", time);
						values.put("stranger", 0);
						values.put("dirty", dirty);
						if (addWeight) {
							values.put("weight", weight);
						}
						ContentProviderOperation.Builder operation = ContentProviderOperation
								.newUpdate(ContactDataProvider.contactUri);
						operation.withSelection("email=? COLLATE NOCASE and myemail=? COLLATE NOCASE AND dirty NOT IN (?, ?)", new String[] {e.email, myMail, String.valueOf(2), String.valueOf(3)});
						operation.withValues(values);
						ops.add(operation.build());
						displayNameCache.put(key, name);
						return false;
					}

					// The new name replaces the stored one when none is stored or it ranks equal
					// or better. Example: stored "bob" (2), new "李" (1) → replaced; stored "李",
					// new "bob" → kept.
					if (displayName == null || (getNNPriority(name) <= getNNPriority(displayName))) {

						if (displayName != null) {
							updateContactTable(ctx, name, e.email.toLowerCase(), ops);
						} else {
							// insert
							if(isValid(e.email)){
								// With no stored name but a matched row, an insert with a freshly
								// computed first letter and colour is queued.
								values.clear();
								values.put("name", name);
								values.put("email", e.email.trim());
    							values.put("myemail", myMail);
    							values.put("lastTimestamp", time);
    							values.put("timeStamp", time);
    							// 增加首字母字段插入
    							// 在插入的时候同时对首字母和颜色进行考虑
    							String firstPinYin = LetterUtil.getHeaderName(name);
    							// Falls back to the first character of the trimmed address when no
    							// header letter can be derived.
    							if (firstPinYin == null || firstPinYin.equals(null)) {
    								firstPinYin = e.email.trim().substring(0, 1);
								}
    							int color = LetterUtil.getColorByHeaderName(firstPinYin);
    							values.put("fristpinyin", firstPinYin);
    							values.put("color", color);
    							ContentProviderOperation.Builder operation = ContentProviderOperation
    									.newInsert(ContactDataProvider.contactUri);
    							operation.withValues(values);
								ops.add(operation.build());
							}
						}
						displayNameCache.put(key, name);
					}
					// A timestamp, stranger, dirty and weight update is queued after any rename,
					// under the same dirty guard.
					values.clear();
					values.put("lastTimestamp", time);
					values.put("stranger", 0);
					values.put("dirty", dirty);
					if (addWeight) {
						values.put("weight", weight);
					}
					ContentProviderOperation.Builder operation = ContentProviderOperation
							.newUpdate(ContactDataProvider.contactUri);
					operation.withSelection("email=? COLLATE NOCASE and myemail=? COLLATE NOCASE AND dirty NOT IN (?, ?) ", new String[] {e.email, myMail, String.valueOf(2), String.valueOf(3)});
					operation.withValues(values);
					ops.add(operation.build());
					return false;
				}

			} else {
				// The normalised name is written back into the bean so the caller's insert stores
				// it.
				String name = e.name;
				name = checkoutChenBoStyle(name, signature_type);
				name = getFrendlyName(name, e.email);
				e.name = name;
				displayNameCache.put(key, name);
				return true;
			}
		} catch (Exception e1) {
			return false;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return false;
	}

	public static String getFrendlyName(String name, String email) {
		String nameTemp = name;
		String tmpEmail = email;
		if (TextUtils.isEmpty(email)) {
			return nameTemp;
		}
		if (TextUtils.isEmpty(nameTemp)) {
			nameTemp = tmpEmail;
		}
		if (nameTemp != null) {
			if (nameTemp.trim().equals("") || nameTemp.equalsIgnoreCase(tmpEmail)) {
				nameTemp = tmpEmail;
				int tmpIndex = tmpEmail.indexOf("@");
				if (tmpIndex > 1) {
					nameTemp = tmpEmail.substring(0, tmpIndex);
				}
			}
		}
		return nameTemp;
	}

	/**
	 * Harvesting without raising contact weight.
	 */
	public static void insertByEmailSmllBeanOnly(Context ctx, EmailSmallBean e, String myMail, long time, ArrayList<ContentProviderOperation> ops) {
		insertByEmailSmllBeanOnly(ctx, e, myMail, time, false, ops);
	}

	public static void insertByEmailSmllBeanOnly(Context ctx, EmailSmallBean e, String myMail, long time,
			boolean addWeight, ArrayList<ContentProviderOperation> ops) {
		// isNeedInsert is last in the condition because it queues updates as a side effect; it
		// runs only for valid addresses that are not the user's own.
		if (isValid(e.email) && !e.email.equalsIgnoreCase(myMail) && isNeedInsert(ctx, e, myMail, time, addWeight, ops)) {
			try {
			    ContentValues values = new ContentValues();
                values.put("name", e.name);
                values.put("email", e.email.trim());
                values.put("myemail", myMail);
                values.put("lastTimestamp", time);
                values.put("timeStamp", time);
                // 增加首字母字段插入
                // 在插入的时候同时对首字母和颜色进行考虑
                String firstPinYin = LetterUtil
                        .getHeaderName(e.name);
                if (firstPinYin == null || firstPinYin.equals(null)) {
                    firstPinYin = e.email.trim().substring(0, 1);
                }
                int color = LetterUtil
                        .getColorByHeaderName(firstPinYin);
                values.put("fristpinyin",
                        firstPinYin);
                values.put(
                        "color",
                        color);
                ContentProviderOperation.Builder operation = ContentProviderOperation
                        .newInsert(ContactDataProvider.contactUri);
                operation.withValues(values);
                ops.add(operation.build());
			}  catch (Exception e1) {
			} 
		}
	}

	/**
	 * Renames by address alone, case-insensitively, across all own accounts, skipping rows with
	 * dirty 2 or 3. The first letter and colour are recomputed from the new name.
	 */
	private static void updateContactTable(Context ctx, String name, String email, ArrayList<ContentProviderOperation> ops) {
		ContentValues cv = new ContentValues();
		cv.put("name", name);
		// 增加首字母字段插入
		// 在插入的时候同时对首字母和颜色进行考虑
		String firstPinYin = LetterUtil.getHeaderName(name);
		if (firstPinYin == null || firstPinYin.equals(null)) {
			firstPinYin = name.trim().substring(0, 1);
		}
		int color = LetterUtil.getColorByHeaderName(firstPinYin);
		cv.put("fristpinyin", firstPinYin);
		cv.put("color", color);
		ContentProviderOperation.Builder operation = ContentProviderOperation.newUpdate(ContactDataProvider.contactUri);
		operation.withSelection("email = ? COLLATE NOCASE AND dirty NOT IN (?, ?) ", new String[] {email, String.valueOf(2), String.valueOf(3)});
		operation.withValues(cv);
		ops.add(operation.build());
	}

	private static void insertByEmailSmallBean(Context ctx, ArrayList<EmailSmallBean> elist, String myMail, long time,
			boolean addWeight, ArrayList<ContentProviderOperation> ops) {
		if (elist == null || elist.size() == 0) {
			return;
		}
		for (EmailSmallBean e : elist) {
			// Each bean's address is replaced in place with its bracket-free lowercased form, and
			// only addresses with '@' after the first character are passed on.
			e.email = getTrueEmailAddress(e.email).toLowerCase();
			if (e.email != null && !e.email.trim().equals("") && e.email.indexOf("@") > 0) {
			    insertByEmailSmllBeanOnly(ctx, e, myMail, time, addWeight, ops);
			}
		}
	}

	/***
	 ** @param address
	 ** @return true if the specified address is a valid email address, false
	 *         otherwise
	 */

	public static boolean isValid(final CharSequence address) {
		if (TextUtils.isEmpty(address)) {
			return false;
		}
		Rfc822Token[] tokens = android.text.util.Rfc822Tokenizer.tokenize(address);
		return tokens.length == 1 &&
				EMAIL_ADDRESS_PATTERN.matcher(tokens[0].getAddress()).matches();
	}

	public static boolean showContactTag(String emailAddr, String myEmail) {
	    // A tag is shown for any local mark, or when the loader lists the address as ad or junk.
	    return getLocalMark(emailAddr, myEmail) != -1 || AdvertisementAddressLoader.isAD(emailAddr) || AdvertisementAddressLoader.isJunk(emailAddr);
	}

	/**
	 * An empty sender gives -1 and the user's own address gives 2. Otherwise the local mark is
	 * used, but while dirty is below 2 a mark of 0 is reclassified: ad senders become 3, senders
	 * from a selected interest domain become 2, and the rest become -1. Example: dirty 0, mark 0,
	 * no ad, unselected domain → -1.
	 */
	public static int getClassifyTypeOfIcon(String senderAddr, String receiverAddr) {
		int mLocalType = -1;
		if(TextUtils.isEmpty(senderAddr)){
			return mLocalType;
		}else if(senderAddr.equalsIgnoreCase(receiverAddr)){
			return 2;
		}else{
			int mDirty = getContactDirty(senderAddr, receiverAddr);
			mLocalType = getLocalRealMark(senderAddr, receiverAddr);
			if(mDirty < 2 && mLocalType == 0){
				if(AdvertisementAddressLoader.isAD(senderAddr)){
					mLocalType = 3;
				} else {
					int index = senderAddr.indexOf('@');
					if(index>0){
						String domain=senderAddr.toLowerCase().substring(index+1);
						if (InterestDomain.isDomainSelected(domain)) {
							return 2;
						}
					}
					mLocalType = -1;
				}
			}
		}
		return mLocalType;
	}

	/**
	 * Refines the icon type: 3 becomes the sender's ad class or 4, and -1 becomes 0.
	 */
	public static int getClassifyWindowIconType(String sendAdress, String myEmail) {
		int iconID = ContactHelper.getClassifyTypeOfIcon(sendAdress, myEmail);
        if (iconID == 3) {
            if (AdvertisementAddressLoader.isAD(sendAdress)) {
                iconID = ContactHelper.getADClassType(sendAdress);
            } else {
                iconID = 4;
            }
        } else if (iconID == -1) {
            iconID = 0;
		}
		return iconID;
	}

    /**
     * Returns the first matching row's id from position 0 of CONTACT_PROJECTION, or -1 when there
     * is no row or no cursor.
     */
    public static int getContactID(Context context, String senderEmail, String myEmail) {
        StringBuilder selection = new StringBuilder();
        selection.append("email");
        selection.append("=? COLLATE NOCASE");
        selection.append(" and ");
        selection.append("myemail");
        selection.append("=? COLLATE NOCASE");
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(ContactDataProvider.contactUri, ContactContent.ContactColumns.CONTACT_PROJECTION,
                    selection.toString(), new String[] { senderEmail, myEmail }, null);
            if (cursor == null || !cursor.moveToNext()) {
                return -1;
            }
            return cursor.getInt(0);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Queries the per-account URI, optionally narrowed by email, and reads position 14 of the
     * first row. Any exception or empty result leaves the default of 0.
     */
    public static int getContactUnreadToTop(Context context, long accountID, String myEmail) {
        Uri projureUri = ContentUris.withAppendedId(ContactDataProvider.contactAccountUri, accountID);
        if (!TextUtils.isEmpty(myEmail)) {
            projureUri = projureUri.buildUpon().appendQueryParameter("email", myEmail).build();
        }
        Cursor cursor = null;
        int isUnreadToTop = 0;
        try {
            cursor = context.getContentResolver().query(projureUri, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                isUnreadToTop = cursor.getInt(14);
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return isUnreadToTop;
    }

	/**
	 * 删除联系人
	 */
	public static void deleteAccountAndContacts(Context ctx, String email) {
		try {
			ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
			ContentProviderOperation.Builder deleteContactsOp = ContentProviderOperation
					.newDelete(ContactDataProvider.contactUri);
			deleteContactsOp.withSelection(
					"myemail=?",
					new String[] { email });
			ops.add(deleteContactsOp.build());
			if (ops.size() > 0) {
				ctx.getContentResolver().applyBatch(ContactDataProvider.authority, ops);
			}
		} catch (RemoteException e) {
            e.printStackTrace();
        } catch (OperationApplicationException e) {
            e.printStackTrace();
        }

	}

	/**
	 * An empty new list is never "new", and a longer new list is reported as new without
	 * comparing. Otherwise the result is true when any new address is missing from the old list,
	 * compared case-sensitively. [a,b] vs [a] → true by size; [a] vs [b] → true by content.
	 */
	public static boolean containNewEmail(ArrayList<EmailSmallBean> newEmailSmallBean,
			ArrayList<EmailSmallBean> oldEmailSmallBean) {
		if (newEmailSmallBean.size() == 0)
			return false;
		if (newEmailSmallBean.size() > oldEmailSmallBean.size())
			return true;

		for (EmailSmallBean newBean : newEmailSmallBean) {
			boolean contain = false;
			for (EmailSmallBean oldBean : oldEmailSmallBean) {
				if (oldBean.email.equals(newBean.email)) {
					contain = true;
					break;
				}
			}
			if (!contain)
				return true;
		}
		return false;
	}

	public static String getGroupDisplayName(String toShowString) {
		try {
			// no address: treat it as a group name
			if (toShowString.indexOf("@") < 0) {
				toShowString = toShowString.substring(toShowString.indexOf("-") + 1).replace("/", ",");
			}
		} catch (Exception e) {
		}
		return toShowString;
	}

	public static String getContactCacheKey(String senderEmail, String myEmail) {
		if (senderEmail == null || myEmail == null || TextUtils.isEmpty(senderEmail.trim())
                || TextUtils.isEmpty(myEmail.trim())) {
		    return "";
        }
		return senderEmail.toLowerCase().trim() + myEmail.toLowerCase().trim();
	}

	public static void setLocalContactMarkMap(String senderEmail, String myEmail, int blast,
            int unReadToTop, int pop, int dirty) {
        Map<String, Integer[]> allContactMarks = getLocalContactMarkMap();
        Integer[] contactMarks;
        // Reuses the live array when one exists, so the update lands in the shared map without a
        // put.
        contactMarks = getContactVipFromApplication(EmailApplication.getInstance(), senderEmail, myEmail);
        if (contactMarks == null) {
            // New entries are created in {mark, unreadToTop, pop, dirty} order.
            contactMarks = new Integer[] { blast, unReadToTop, pop, dirty };
            String key = getContactCacheKey(senderEmail, myEmail);
            allContactMarks.put(key, contactMarks);
        } else {
            // Existing entries get only the mark and dirty updated; the unreadToTop and pop
            // arguments are ignored for them.
            contactMarks[0] = blast;
            contactMarks[3] = dirty;
        }
    }
}
