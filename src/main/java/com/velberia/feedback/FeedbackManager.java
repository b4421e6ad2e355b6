/*
 * Reads and writes the feedback table for the app: stores messages and FAQ entries, updates and
 * deletes them, and answers unread and count queries. Writes share one writable database that is
 * opened on first use through FeedbackDbHelper and cached under a lock. Reads ask the helper for a
 * readable database on each call. FAQs arrive as a JSON response from FeedbackProtocol and are
 * stored as FAQ-category rows in one transaction.
 */
package com.velberia.feedback;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.velberia.email.EmailApplication;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackManager {

    private static FeedbackManager instance;

    /**
     * Built on the first call with the application context; every later call returns that same
     * object.
     */
    public static FeedbackManager getInstance() {
        if (instance == null) {
            instance = new FeedbackManager(EmailApplication.getInstance()
                    .getApplicationContext());
        }
        return instance;
    }

	private SQLiteDatabase database;
	private FeedbackDbHelper helper;

	public FeedbackManager(Context context) {
		helper = new FeedbackDbHelper(context);
	}

	/**
	 * Locking on this means concurrent first callers share one open. The handle stays cached until
	 * close clears it.
	 */
	private SQLiteDatabase getWritableDatabase() {
		synchronized (this) {
			if (database == null) {
				database = helper.getWritableDatabase();
			}
			return database;
		}
	}
	
	/**
	 * Returns the new row id, or -1 when SQLiteDatabase.insert reports a failure.
	 */
	public long insert2(FeedbackMessage message) {
		SQLiteDatabase database = getWritableDatabase();
		long id = database.insert("feedback",
				null, message.toContentValues());
		return id;
	}

    /**
     * Null or empty input returns false without opening the database. Otherwise all rows go in one
     * transaction, and the method returns true once the loop has finished and the transaction is
     * marked successful.
     */
    public boolean insertAll(List<FeedbackMessage> msgs) {
        boolean insertSuccess = false;
        if (msgs != null && msgs.size() > 0) {
            SQLiteDatabase database = getWritableDatabase();
            database.beginTransaction();
            try {
                for (FeedbackMessage msg : msgs) {
                    database.insert("feedback", null,
                            msg.toContentValues());
                }
                database.setTransactionSuccessful();
                insertSuccess = true;
            } finally {
                database.endTransaction();
            }
        }
        return insertSuccess;
    }

    /**
     * Stores rows only when the response has code 0 and a non-empty data.faqList. Each element
     * with a non-empty answer is saved whole, as its JSON text, in one ServerSlide FAQ message
     * stamped with the current time. For example, [{"answer":"A"},{"answer":""}] yields one row. A
     * missing code or an element that is not a JSON object throws JSONException, which is printed,
     * and nothing is stored.
     */
    public void fetchAndSaveFaqs(String locale, String userId, String sourceName, String clientVersion) {
        String result = FeedbackProtocol.requestErrorHelp(locale, userId, sourceName, clientVersion);
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject resultJson = new JSONObject(result);
                if (resultJson.getInt("code") == 0) {
                    JSONObject data = resultJson.optJSONObject("data");
                    if (data != null) {
                        JSONArray faqList = data.optJSONArray("faqList");
                        if (faqList != null && faqList.length() > 0) {
                            List<FeedbackMessage> messageList = new ArrayList<FeedbackMessage>();
                            for (int i = 0; i < faqList.length(); i++) {
                                if (faqList.opt(i) != null
                                        && !TextUtils.isEmpty(new JSONObject(faqList.opt(i).toString()).optString("answer"))) {
                                    FeedbackMessage message = new FeedbackMessage(faqList.opt(i).toString(), new Date(),
                                            FeedbackMessage.MessageRole.ServerSlide, FeedbackMessage.MessageCategory.FAQ);
                                    messageList.add(message);
                                }
                            }
                            insertAll(messageList);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Deletes every stored message; returns the number of rows deleted.
     */
    public int deleteAll() {
        return getWritableDatabase().delete("feedback", null, null);
    }

    /**
     * 根据mesgetcategory删除Faq
     */
    public int deleteFaqs() {
        return getWritableDatabase().delete("feedback",
                "messgetcategory=?", new String[]{
                        String.valueOf(FeedbackMessage.MessageCategory.FAQ)
                });
    }

	/**
	 * 根据feedback的_id，更新Feedback数据库
	 * @param id 已feedback _id 为参照的数据
	 */
	public int updateById(FeedbackMessage message, long id) {
		SQLiteDatabase database = getWritableDatabase();
		ContentValues contentValues = message.toContentValues();
		// dateline and ref_id are removed, so the row keeps its stored time and reference while
		// every other column is overwritten from the message.
		if (contentValues.containsKey("dateline")) {
			contentValues.remove("dateline");
		}
        if (contentValues.containsKey("ref_id")) {
            contentValues.remove("ref_id");
        }
		// 根据feedback的_id 更新
		int updateCount = database.update("feedback",
				contentValues, "_id=?", new String[] { String.valueOf(id) });
		return updateCount;
	}

	/**
	 * 根据feedback的messageid更新Feedback数据库
	 * @param msgId 消息Id
	 */
	public int updateByMessageId(FeedbackMessage message, String msgId) {
		SQLiteDatabase database = getWritableDatabase();
		ContentValues contentValues = message.toContentValues();
		// Only dateline is removed here, so ref_id is overwritten along with the rest. Every row
		// with this messageid is updated.
		if (contentValues.containsKey("dateline")) {
			contentValues.remove("dateline");
		}
		int updateCount = database.update("feedback",
				contentValues, "messageid=?", new String[] { msgId });
		return updateCount;
	}

	/**
	 * 判断是否有未读信息
	 */
	public boolean hasUnread() {

		boolean hasUnread = false;
		Cursor cursor = null;
		try {
			// One row whose isread equals the UnRead constant's string form is enough. A query
			// failure is printed and reported as no unread messages.
			cursor = helper.getReadableDatabase().query(
					"feedback", null,
					"isread=?", new String[] { FeedbackMessage.ReadState.UnRead.toString() },
					null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				hasUnread = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return hasUnread;
	}

	/**
	 * 标记所有消息为已阅读
	 */
	public int markAllRead() {
        // Clears the controller's shared flag first, then writes the Read ordinal into isread for
        // every row and returns the number of rows changed.
        FeedbackController.hasUnread = false;
		SQLiteDatabase database = getWritableDatabase();
		ContentValues contentValues = new ContentValues();
		contentValues.put("isread", FeedbackMessage.ReadState.Read.ordinal());
		return database.update("feedback", contentValues, null, null);
	}

    /**
     * The caller owns the returned cursor and must close it. Rows with a NULL messgetcategory are
     * also left out, since != never matches NULL in SQL.
     */
    public Cursor queryNonPraise() {
        SQLiteDatabase database = helper.getReadableDatabase();
        return database.query("feedback",
                null, "messgetcategory != ? ", new String[] { FeedbackMessage.MessageCategory.Praise
                + "" }, null, null, "dateline ASC");
    }

    /**
     * 统计用户的消息发送量
     */
    public int countClientMessages() {
        // Counts client-side rows that are not praise; any exception is printed and the method
        // returns 0.
        Cursor cursor = null;
        int count = 0;
        try {
            StringBuilder builder = new StringBuilder();
            builder.append("select count(*) from ").append("feedback")
                    .append(" where ").append("role").append(" =? and ")
                    .append("messgetcategory").append(" != ? ");
            cursor = helper.getReadableDatabase().rawQuery(builder.toString(), new String[] { FeedbackMessage.MessageRole.ClientSide
                    + "", FeedbackMessage.MessageCategory.Praise + "" });
            if (cursor != null && cursor.moveToFirst()) {
                count = cursor.getInt(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        }
        return count;
    }

	/**
	 * database is set to null so the next write reopens through the helper instead of using the
	 * closed handle; the helper stays usable after close.
	 */
	public void close() {
		if (database != null) {
			database.close();
			database = null;
		}
		if (helper != null) {
			helper.close();
		}
    }
    
}
