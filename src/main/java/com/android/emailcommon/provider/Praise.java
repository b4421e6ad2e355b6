package com.android.emailcommon.provider;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One row of the Praise table: an operation such as a praise, comment, vote or delete, done by an
 * operator against a message or email. Each field maps to one column of CONTENT_PROJECTION.
 */
public class Praise extends EmailContent {
    // TYPE_reply : contains regular replies, operator is to send replies
    public static final int TYPE_ALL = 0;// Query all
    public static final int TYPE_REPLY = 5;// Reply vote, vote author operation, reply person operation

    // TYPE_VOTE : contains vote comments, praise, vote votes, vote attachments, and follow-up votes
    // operator is the commenter, the person who praised, the person who voted, the person who
    // forwarded the relay vote
    public static final int TYPE_VOTE_COMMENT = 4;// Vote comments, operations performed by the sender
    public static final int TYPE_VOTE_PRAISE = 2;// Praise votes, operations performed by the sponsor
    public static final int TYPE_VOTE_VOTE = 3;// Voting, operating for vote owner
    public static final int TYPE_VOTE_FORWARD = 7;// Follow-up vote, operation of the voter
    public static final int TYPE_VOTE_DELETE = 8;// Delete vote
    public static final int TYPE_VOTE_DISAGREE = 6;// Veto voting, operations performed by voters

    public static final int TYPE_MAIL_OPERATION = 11;
    public static final int TYPE_MAIL_COMMENT = 10;// Mail comment
    public static final int TYPE_MAIL_PRAISE = 9;;// Mail praise
    public static final int TYPE_MAIL_UNLIKE_OPERATION = 12;;// Cancel mail comment, praise, operating for sender
    public static final int TYPE_MAIL_DELETE_OPERATION = 13;;// Delete mail comment, praise, operating for sender
    public static final int TYPE_MAIL_RELAY_OPERATION = 14;;// 转发邮件 operation

    // TYPE_VOTE_PUBLISH : contain a vote release, operator is its own
    public static final int TYPE_PUBLISH_VOTE = 1;// Publish a vote, operate your own
    // TYPE_ARTICLE_PUBLISH : contain a article publish, operator is its own
    public static final int TYPE_PUBLISH_ARTICLE = 15;

    public static final int TYPE_ARTICLE_DELETE_OPERATION = 18;//删除文章 operation

    public static final int TYPE_MEN_DELETE_OPERATION = 34;//删除民生 operation

    public static final int TYPE_JINGDU_DELETE_OPERATION = 44;//删除精读 operation

    public static final int TYPE_JUNSHI_DELETE_OPERATION = 54;//删除军事 operation

    public static final int TYPE_DUANZI_DELETE_OPERATION = 64;//删除段子 operation

    public static final int TYPE_TOP_DELETE_OPERATION = 24;//删除置顶信息 operation

    public static final int TYPE_EMAIL_PRAISE = 100;//邮箱点赞

    public static final int TYPE_VOTE_FINISHED = 101;

    public static final String TABLE_NAME = "Praise";// This is praise-related items, which is the table name of various operations

    // Not read, read two states
    public static final int READ = 1;
    public static final int UNREAD = 0;

    /**
     * Theme types are a separate code set from the operation types above. Equal numbers in the two
     * sets mean different things.
     */
    public static final int THEME_TYPE_VOTE = 1;
    public static final int THEME_TYPE_MAIL = 2;
    public static final int THEME_TYPE_CIRCLE = 3;

    /**
     * Null until initPraise runs. initPraise builds on EmailContent.CONTENT_URI, so that must be
     * set first.
     */
    public static Uri CONTENT_URI;

    public static void initPraise() {
        CONTENT_URI = Uri.parse(EmailContent.CONTENT_URI + "/praise");
    }

    private long mAccountKey;
    private long mMessageID;
    private long mEmailId;
    private String mSubject;
    private String mSender;
    private String mOperatorEmail;
    private String mOperatorName;
    // The time the operation occurred
    private long mOperationTime;
    // Unread status
    private int mUnread;
    // The type of operation, which must correspond to the previous type
    private int mType;
    private String mOperationContent;

    /**
     * mBaseUri copies CONTENT_URI when the object is built. A Praise constructed before initPraise
     * keeps a null base URI until restore resets it.
     */
    public Praise() {
        mBaseUri = CONTENT_URI;
        mUnread = UNREAD;// Default unread
    }

    /**
     * For the PRAISE table
     */
    public static String[] CONTENT_PROJECTION = new String[] {
            "_id",//0, returned corresponding row
            "accountKey",//1
            "messageId",//2
            "emailId",//3
            "subject",//4
            "sender",//5
            "operatorEmail",//6
            "operatorName",//7
            "operationTime",//8
            "unread",//9
            "type",//10
            "operationContent",//11
    };

    // If you change columns above, you must update this list too
    public static final int CONTENT_ID_COLUMN = 0;
    public static final int CONTENT_ACCOUNT_KEY_COLUMN = 1;
    public static final int CONTENT_MESSAGE_ID_COLUMN = 2;
    public static final int CONTENT_EMAIL_ID_COLUMN = 3;
    public static final int CONTENT_EMAIL_SUBJECT_COLUMN = 4;
    public static final int CONTENT_SENDER_COLUMN = 5;
    public static final int CONTENT_OPERATOR_EMAIL_COLUMN = 6;
    public static final int CONTENT_OPERATOR_NAME_COLUMN = 7;
    public static final int CONTENT_OPERATION_TIME_COLUMN = 8;
    public static final int CONTENT_UNREAD_COLUMN = 9;
    public static final int CONTENT_TYPE_COLUMN = 10;
    public static final int CONTENT_OPERATION_CONTENT_COLUMN = 11;

    public void setAccountKey(long accountkey) {
        mAccountKey = accountkey;
    }

    public void setMessageID(long messageid) {
        mMessageID = messageid;
    }
    
    public void setEmailId(long emailid) {
    	mEmailId = emailid;
    }
    
    public void setSubject(String subject) {
    	mSubject = subject;
    }
    
    public void setSender(String sender) {
    	mSender = sender;
    }

    public void setOperatorEmail(String email) {
        mOperatorEmail = email;
    }

    public void setOperatorName(String name) {
        mOperatorName = name;
    }

    public void setOperationTime(long operationTime) {
        mOperationTime = operationTime;
    }

    /**
     * Expected to be READ (1) or UNREAD (0); new instances start as UNREAD.
     */
    public void setUnread(int unread) {
        mUnread = unread;
    }

    public void setType(int type) {
        mType = type;
    }

    public void setOperationContent(String content) {
        mOperationContent = content;
    }
    
    public long getAccountKey() {
        return mAccountKey;
    }

    public long getMessageID() {
        return mMessageID;
    }

    public long getEmailId() {
        return mEmailId;
    }
    
    public String getEmailSubject() {
    	return mSubject;
    }
    
    public String getSender() {
        return mSender;
    }
    
    public String getOperatorEmail() {
        return mOperatorEmail;
    }

    public String getOperatorName() {
        return mOperatorName;
    }

    public long getOperationTime() {
        return mOperationTime;
    }

    public int getUnread() {
        return mUnread;
    }

    public int getType() {
        return mType;
    }

    public boolean isVoteOperation() {
        return  false;
    }

    public boolean isMessageOperation() {
        return false;
    }

    public boolean isEmailOperation() {
        return false;
    }

    public String getOperationContent() {
        return mOperationContent;
    }


    @Override
    public void restore(Cursor cursor) {
        // Set again here so a restored instance has the URI even if it was constructed before
        // initPraise.
        mBaseUri = CONTENT_URI;
        // Columns are read by fixed index, so the cursor must come from a query using
        // CONTENT_PROJECTION in exactly that order.
        mId = cursor.getLong(CONTENT_ID_COLUMN);
        mAccountKey = cursor.getLong(CONTENT_ACCOUNT_KEY_COLUMN);
        mMessageID = cursor.getLong(CONTENT_MESSAGE_ID_COLUMN);
        mEmailId = cursor.getLong(CONTENT_EMAIL_ID_COLUMN);
        mSubject = cursor.getString(CONTENT_EMAIL_SUBJECT_COLUMN);
        mSender = cursor.getString(CONTENT_SENDER_COLUMN);
        mOperatorEmail = cursor.getString(CONTENT_OPERATOR_EMAIL_COLUMN);
        mOperatorName = cursor.getString(CONTENT_OPERATOR_NAME_COLUMN);
        mOperationTime = cursor.getLong(CONTENT_OPERATION_TIME_COLUMN);
        mUnread = cursor.getInt(CONTENT_UNREAD_COLUMN);
        mType = cursor.getInt(CONTENT_TYPE_COLUMN);
        mOperationContent = cursor.getString(CONTENT_OPERATION_CONTENT_COLUMN);
    }

    @Override
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("accountKey", mAccountKey);
        values.put("messageId", mMessageID);
        values.put("emailId", mEmailId);
        values.put("subject", mSubject);
        // Sender and operator email are stored lowercased, so lookups on these columns should
        // compare lowercase text. A null value leaves the key out rather than putting null. An
        // update then keeps the column's existing value instead of clearing it.
        if(mSender != null) {
        	values.put("sender", mSender.toLowerCase());
        }
        if (mOperatorEmail != null) {
        	values.put("operatorEmail", mOperatorEmail.toLowerCase());
        }
        values.put("operatorName", mOperatorName);
        values.put("operationTime", mOperationTime);
        values.put("unread", mUnread);
        values.put("type", mType);
        values.put("operationContent", mOperationContent);
        return values;
    }

    /**
     * The praise rows of one mail as the praise server lists it: the mail's "emailId" and
     * "subject", and in "operators" each person who praised it (an address, or an object with
     * "operator", "name" and "operateTime"). One email praise row per operator.
     */
    public static List<Praise> prase(long accountKey, String sender, JSONObject item, int unread) {
        List<Praise> praises = new ArrayList<Praise>();
        JSONArray operators = item == null ? null : item.optJSONArray("operators");
        int length = operators == null ? 0 : operators.length();
        for (int i = 0; i < length; i++) {
            Praise praise = new Praise();
            praise.setAccountKey(accountKey);
            praise.setEmailId(item.optLong("emailId"));
            praise.setSubject(item.optString("subject"));
            praise.setSender(sender);
            praise.setUnread(unread);
            praise.setType(TYPE_EMAIL_PRAISE);
            JSONObject operator = operators.optJSONObject(i);
            if (operator != null) {
                praise.setOperatorEmail(operator.optString("operator"));
                praise.setOperatorName(operator.optString("name"));
                praise.setOperationTime(operator.optLong("operateTime"));
            } else {
                praise.setOperatorEmail(operators.optString(i));
            }
            praises.add(praise);
        }
        return praises;
    }
}
