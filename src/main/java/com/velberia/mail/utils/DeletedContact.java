/*
 * Keeps, per sender address, a record of deleted mail: the latest deletion's message id and
 * subject, the sender name, a running count and an owning account. Json2Contact and Contact2Json
 * map one record to and from a JSON object keyed _id, fromAddress, displayName, subject and count.
 * JsonContactString uses them to turn a message being deleted into the updated JSON array for its
 * account, starting from what UnifiedEmailPreferences holds. Records are equal when their
 * addresses match, which is how an existing entry is found.
 */
package com.velberia.mail.utils;

import android.content.Context;
import android.text.TextUtils;

import com.android.emailcommon.provider.EmailContent;
import com.velberia.mail.prefs.UnifiedEmailPreferences;
import com.velberia.mail.providers.Account;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 记录被删除的联系人对象
 */
public class DeletedContact implements Comparable {

	// 该联系人被删除邮件数量达到该值被视为频繁删除，不采用该值可以避免误操作
	public static final int MAIL_COUNTS_FOR_DELETED = 2;  

	private String mSenderName;
	private String mEmailAddress;
    private String lastDeleteMsgId;
    private int deletedCount;
    private String lastDeleteSubject;

    private Account belongAccount;
    
    public Account getBelongAccount() {
		return belongAccount;
	}

	public void setBelongAccount(Account mAccount) {
		this.belongAccount = mAccount;
	}

	public String getLastDeleteMsgId() {
		return lastDeleteMsgId;
	}

	public void setLastDeleteMsgId(String lastDeleteMsgId) {
		this.lastDeleteMsgId = lastDeleteMsgId;
	}

	public int getDeletedCount() {
		return deletedCount;
	}

	public void setDeletedCount(int deletedCount) {
		this.deletedCount = deletedCount;
	}

	public String getLastDeleteSubject() {
		return lastDeleteSubject;
	}

	public void setLastDeleteSubject(String lastDeleteSubject) {
		this.lastDeleteSubject = lastDeleteSubject;
	}

	public String getmSenderName() {
		return mSenderName;
	}

	public void setmSenderName(String mSenderName) {
		this.mSenderName = mSenderName;
	}

	public String getmEmailAddress() {
		return mEmailAddress;
	}

	public void setmEmailAddress(String mEmailAddress) {
		this.mEmailAddress = mEmailAddress;
	}

	@Override
	public boolean equals(Object obj) {
		boolean value = false;
		// Equality rests on the address alone; a record whose address is null equals nothing, not
		// even itself.
		if (obj != null && mEmailAddress!=null && obj instanceof DeletedContact) {
			value = mEmailAddress
					.equals(((DeletedContact) obj).getmEmailAddress());
		}
		return value;
	}

	@Override
	public int compareTo(Object arg0) {
		DeletedContact mContact = (DeletedContact) arg0;
		// Orders by count, highest first: a record with 5 compared to one with 2 gives 2 - 5 = -3,
		// so it sorts ahead.
		return mContact.getDeletedCount() - getDeletedCount();
	}

	public static DeletedContact Json2Contact(JSONObject obj) {
		DeletedContact mContact = new DeletedContact();
		// A missing sender name or subject leaves that field null. Any other missing key ends
		// parsing: fields read before it keep their values, and later ones keep their defaults,
		// so the result may be only partly filled.
		try {
			mContact.setmSenderName(obj.optString("displayName", null));
			mContact.setmEmailAddress(obj.getString("fromAddress"));
			mContact.setLastDeleteSubject(obj.optString("subject", null));
			mContact.setDeletedCount(obj.getInt("count"));
			mContact.setLastDeleteMsgId(obj.getString("_id"));
		} catch (JSONException e) {
		}
		return mContact;
	}

	public static JSONObject Contact2Json(DeletedContact mContact) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("_id", mContact.getLastDeleteMsgId());
			obj.put("fromAddress", mContact.getmEmailAddress());
			// A null value passed to put drops the key, so a missing name or subject comes back as
			// null through optString in Json2Contact.
			obj.put("displayName", mContact.getmSenderName());
			obj.put("subject", mContact.getLastDeleteSubject());
			obj.put("count", mContact.getDeletedCount());
		} catch (JSONException e) {
		}
		return obj;
	}

	public static String JsonContactString(Context mContext,
			EmailContent.MessageBody msg) {
		JSONArray array = new JSONArray();
		ArrayList<DeletedContact> contacts = UnifiedEmailPreferences.getInstance(mContext)
				.getContactsFromPreference(msg.accountKey);
		DeletedContact tempContact = new DeletedContact();
		tempContact.setmEmailAddress(msg.fromAddress);
		tempContact.setmSenderName(msg.displayName);
		tempContact.setLastDeleteSubject(msg.subject);
		tempContact.setDeletedCount(1);
		tempContact.setLastDeleteMsgId(msg.mId+"");
		// The stored entry is found through equals, so only the address has to match; a null
		// fromAddress never matches and always takes the new-entry branch.
		if (contacts.size() > 0 && contacts.contains(tempContact)
				) {
			// 获取联系人
			DeletedContact mContact = contacts.get(contacts
					.indexOf(tempContact));
			// 更新联系人信息
			mContact.setDeletedCount(mContact.getDeletedCount() + 1);
			// The count grows by one, for example from 2 to 3, and the id and subject move to this
			// message while the stored name is kept. The whole list is then serialised.
			mContact.setLastDeleteMsgId(msg.mId+"");
			mContact.setLastDeleteSubject(msg.subject);
			for (DeletedContact item : contacts) {
				array.put(Contact2Json(item));
			}
		} else {
			// A new sender is appended with count 1 to the stored array text. If that text is
			// empty, the result holds just this record; if it fails to parse, the exception skips
			// the append and "[]" is returned.
			String jsonString = UnifiedEmailPreferences.getInstance(mContext).getContactsString(
					msg.accountKey);
			try {
				if (!TextUtils.isEmpty(jsonString)) {
					array = new JSONArray(jsonString);
				} 
				array.put(array.length(), Contact2Json(tempContact));
			} catch (JSONException e) {
			}
		}

		// Only the JSON text is returned; nothing here writes it back to preferences.
		return array.toString();
	}
}
