/*
 * Static helpers that keep praise records in the email content provider in step with incoming
 * lists, plus small account and address utilities. insertPraises checks each record against the
 * database through praiseExistInDB. It turns cancelling types into deletes by message id and every
 * other record into an insert, then applies them all as one batch under EmailContent.AUTHORITY.
 * getMessageHashkey derives a key from title, sender and recipients that does not depend on
 * recipient order or letter case.
 */
package com.velberia.praise;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.os.RemoteException;
import android.text.TextUtils;

import com.android.emailcommon.provider.EmailContent;
import com.android.emailcommon.provider.Praise;
import com.velberia.emailcommon.mail.Address;
import com.velberia.mail.providers.Account;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PraiseUtils {
	
	/**
	 * Removes every praise row for the account in one call.
	 */
	public static void deletePraiseByAccount(Context context, long accountKey) {
		context.getContentResolver().delete(
				Praise.CONTENT_URI, 
				"accountKey = ? ", 
				new String[]{"" + accountKey });
	}
	
	public static void insertPraises(Context context, List<Praise> praiseList) {
		// A null or empty list returns before any database work.
		if (praiseList == null || praiseList.size() < 1) {
			return;
		}
		ArrayList<ContentProviderOperation> operationList = new ArrayList<ContentProviderOperation>();
		ContentProviderOperation operation = null;
		ContentValues values = new ContentValues();
		for (Praise praise : praiseList) {
			values.clear();
			// Records already stored are skipped, so replaying the same list adds no duplicates
			// and repeats no deletes.
			if (praiseExistInDB(context, praise)) {
				continue;
			}
			if (praiseTypeDelete(context, praise)) {
				// A cancelling record removes every row with that message id, whatever its account
				// or type.
				operation = ContentProviderOperation.newDelete(Praise.CONTENT_URI)
						.withSelection("messageId=?", new String []{String.valueOf(praise.getMessageID())}).build();
			} else {
				values = praise.toContentValues();
				operation = ContentProviderOperation.newInsert(
						Praise.CONTENT_URI).withValues(values)
						.build();
			}
			operationList.add(operation);
		}
		try {
			// All operations go in one batch; failures are only logged and the caller is not told.
			context.getContentResolver().applyBatch(EmailContent.AUTHORITY,
					operationList);
		} catch (OperationApplicationException e) {
			e.printStackTrace();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	// Types that cancel an earlier praise operation
	private static boolean praiseTypeDelete(Context context, Praise praise){
		boolean isDelete;
		switch (praise.getType()){
			// For example, type 24 yields a delete and type 25 an insert.
			case 18:
			case 24:
			case 34:
			case 44:
			case 54:
			case 64:
				isDelete = true;
				break;
			default:
				isDelete = false;
				break;
		}
		return isDelete;
	}

	private static boolean praiseExistInDB(Context context, Praise praise) {
		Cursor cursor = null;
		try {
			StringBuilder selection = new StringBuilder();
			String[] selectArgs;
			// Type 100 matches on email id, sender and operator only, so at most one such row is
			// kept per trio. Other types must match all six fields, including the exact
			// operationTime.
			if (praise.getType() == 100) {
				selection.append("emailId = ? and ");
				selection.append("sender = ? and ");
				selection.append("operatorEmail = ? ");
				selectArgs = new String[]{Long.toString(praise.getEmailId()),
						praise.getSender().toLowerCase(), praise.getOperatorEmail().toLowerCase()};
			} else {
				selection.append("accountKey = ? and ");
				selection.append("emailId = ? and ");
				selection.append("messageId = ? and ");
				selection.append("type = ? and ");
				selection.append("operationTime = ? and ");
				selection.append("operatorEmail = ? ");
				selectArgs = new String[]{String.valueOf(praise.getAccountKey()), Long.toString(praise.getEmailId()),
						Long.toString(praise.getMessageID()), Integer.toString(praise.getType()),
						String.valueOf(praise.getOperationTime()), praise.getOperatorEmail().toLowerCase()};
			}
			cursor = context.getContentResolver().query(
					Praise.CONTENT_URI, new String[]{"_id"},
					selection.toString(), selectArgs, null);
			if (cursor == null) {
				// A null cursor, like any exception, counts as not present, so the record is
				// written.
				return false;
			}
			return cursor.getCount() > 0;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return false;
	}
	
	
	public static void updateAccountPraiseUnreadState(Account account, Context context) {
		ContentValues values = new ContentValues();
		values.put("unread", 1);
		StringBuilder selection = new StringBuilder();
		// Sets unread to 1 on rows where it is 0; with a null account this spans all accounts.
		selection.append("unread").append("=0");
		if (account != null) {
			selection.append(" AND ");
			selection.append("accountKey").append("=" + account.getAccountKey());
		}
		context.getContentResolver().update(Praise.CONTENT_URI, values, selection.toString(), null);
	}
	
	public static final String getEmailPrefix(String email) {
		if (TextUtils.isEmpty(email)) {
			return "";
		} else {
			int index = email.indexOf("@");
			if (index > 0) {
				return email.substring(0, index);
			} else {
				return email;
			}
		}
	}
	
	public static boolean isAccountPraiseSwitchOn(Account account) {
		// Null and virtual accounts report the switch as off; all others report it on.
		if (account == null || account.isVirtualAccount()) {
			return false;
		}
		return true;
	}
	
	public static long getMessageHashkey(String mailTitle, String mailSender, String to, String cc) {
		ArrayList<String> totalList = new ArrayList<String>();
		
		totalList.add(mailTitle);
		
		Address sender = Address.unpackFirst(mailSender);
		if (sender != null && sender.getAddress() != null) {
			totalList.add(sender.getAddress().toLowerCase());
		}
		// The set merges addresses that appear in both to and cc. Sorting afterwards makes the key
		// independent of recipient order.
		Set<String> toccList = new HashSet<String>();
		Address []to_ = Address.unpack(to);
		if (to_ != null && to_.length > 0) {
			for (Address m : to_) {
				if (m.getAddress() != null) {
					toccList.add(m.getAddress().toLowerCase());
				}
			}
		}
		Address []cc_ = Address.unpack(cc);
		if (cc_ != null && cc_.length > 0) {
			for (Address m : cc_) {
				if (m.getAddress() != null) {
					toccList.add(m.getAddress().toLowerCase());
				}
			}
		}
		ArrayList<String> sortList = new ArrayList<String>();
		sortList.addAll(toccList);
		Collections.sort(sortList);
		totalList.addAll(sortList);
		
		// List.hashCode combines the title, sender and sorted recipients in order; the int result
		// is widened to long.
		return totalList.size() > 0 ? totalList.hashCode() : -1;
	}
}
