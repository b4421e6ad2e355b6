/*
 * Parses JSON responses from the circle server and writes the results into local content-provider
 * tables: messages, votes and their options, comment and praise operations, and unread notices.
 * Photo fetch and upload responses are not stored; they are handed back through the event's
 * callback. Each instance wraps one CircleEvent, whose localId picks the local row to update,
 * whose user_id is the current user, and whose data and callback carry request context. Article
 * sync fills the basic fields and the vote, saves the message, and then applies comments, praises
 * and unpraises keyed on message.mId. The largest create, update and notification times seen so
 * far are kept across calls and read back through the getters.
 */
package com.velberia.circle.data;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.android.emailcommon.provider.Praise;
import com.velberia.circle.CirclePreference;
import com.velberia.circle.data.CircleSyncHandler.LocalArticleInfo;
import com.velberia.circle.db.CircleContent;
import com.velberia.circle.db.CircleContent.CircleContact;
import com.velberia.circle.db.CircleContent.CircleMessage;
import com.velberia.circle.db.CircleContent.Operation;
import com.velberia.circle.db.CircleContent.Vote;
import com.velberia.circle.db.CircleContent.VoteOption;
import com.velberia.circle.utils.CircleUtils;
import com.velberia.mail.providers.Account;
import com.velberia.mail.utils.AccountUtils;
import com.velberia.mail.utils.LogUtils;
import com.velberia.praise.PraiseUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CircleHttpParser{
	private final static String TAG = "CircleHttpParser";
	/**
	 * Sentinel returned by processActionResponseWithId when "articleId" cannot be read;
	 * updateServerId writes nothing when it receives this value.
	 */
	public static long FAILED_MESSAGE_ID = -1;
	public final static String RESP_FIELD_IMG = "img";
	public final static String RESP_FIELD_URLPREFIX = "urlPrefix";
	public final static String RESP_FIELD_VERSION_DETAILS = "versionDetails";
	public final static String RESP_FIELD_VERSION_DETAILS_ALL = "version";
	public final static String RESP_FIELD_URLPREFIX_ALL = "url";
	public final static String RESP_FIELD_EMAIL = "email";
	/**
	 * composePraiseParse compares the response "code" against these values; replyVoteParse uses
	 * the literals 0 and 101, which match SUCCESS_CODE and ERR_REPEAT_REQUEST_CODE.
	 */
	public final static int ERR_COMMON_CODE = 100;
	public final static int ERR_REPEAT_REQUEST_CODE = 101;
	public final static int SUCCESS_CODE = 0;
	public final static String INTENT_ACTION_NOTICE_UNREAD_DETAIL = "intent_action_notice_unread_detail";
	
	/**
	 * High-water marks for the sync parsers. They only grow during the instance's life and are
	 * never reset, so a fresh parser starts at 0 and the first positive time sets each one.
	 */
	private long mMaxCreateTime = 0;
	private long mMaxUpdateTime = 0;
	private long mMaxNotificationTime = 0;
	/**
	 * localId is the local row that compose, delete and operation updates target. user_id is
	 * compared case-insensitively with server user fields to detect the current user's own
	 * actions, and callback receives the photo results.
	 */
	private CircleEvent mEvent ;
	
	public CircleHttpParser(CircleEvent evt) {
		mEvent = evt;
	}
	
	public long getMaxCreateTime() {
		return mMaxCreateTime;
	}
	
	public long getMaxUpdateTime() {
		return mMaxUpdateTime;
	}
	
	public long getMaxNotificationTimeTime() {
		return mMaxNotificationTime;
	}
	
	/**
	 * The article-id list responses share one format, so both entry points delegate to idParse.
	 */
	public boolean getDynamicArticleIdsParse(String jsonContent, ArrayList<LocalArticleInfo> articleInfoList) {
		return idParse(jsonContent, articleInfoList);
	}
	
	public boolean getDynamicAuthorArticleIdsParse(String jsonContent, ArrayList<LocalArticleInfo> articleInfoList) {
		return idParse(jsonContent, articleInfoList);
	}
	
	private boolean idParse(String jsonContent, ArrayList<LocalArticleInfo> articleInfoList) {
		// A null list returns false before any parsing happens.
		if (articleInfoList == null) {
			return false;
		}
		try {
			// Entries are appended to the caller's list rather than replacing it. On a
			// JSONException the method returns false, but entries added before the failure stay in
			// the list unsorted.
			JSONObject jsObj = new JSONObject(jsonContent);
			JSONArray contentArray = jsObj.getJSONArray("content");
			for (int i = 0; i < contentArray.length(); i ++) {
				JSONObject item = contentArray.getJSONObject(i);
				LocalArticleInfo info = new LocalArticleInfo();
				info.serverId = item.getLong("articleId");
				info.updateTime = item.getLong("updateTime");
				info.createTime = item.getLong("createTime");
				articleInfoList.add(info);
			}
			// The sort covers every entry in the list, including any the caller had already put
			// there, and orders by createTime rather than by article id.
			Collections.sort(articleInfoList, new Comparator<LocalArticleInfo>() {//make the received ids sort from small to large
				@Override
				public int compare(LocalArticleInfo lhs, LocalArticleInfo rhs) {
					// createTime is boxed, so equality is tested through longValue(), because ==
					// on two Long objects compares references. Example: 5 against 3 gives 1, 3
					// against 5 gives -1, and 4 against 4 gives 0, which yields ascending order.
					return (lhs.createTime > rhs.createTime) ? 1 : ((lhs.createTime.longValue() == rhs.createTime.longValue()) ? 0 : -1);
				}
			});
			return true;
		} catch (JSONException e) {
			return false;
		}
	}
	
	public boolean getDynamicMsgContentsParse(Context ctx, String jsonContent) {
		return getAndSaveCircleMessage(ctx, jsonContent);
	}
	
	private boolean getAndSaveCircleMessage(Context ctx, String jsonContent) {
		// The "total" field is only logged; the loop runs over the actual length of "content". Any
		// missing required field throws, which stops the remaining items and returns false, while
		// items saved before that point stay saved.
		try {
			JSONObject jsObj = new JSONObject(jsonContent);
			int total = jsObj.getInt("total");
			LogUtils.d(TAG, "Sync articles number: " + total);
			JSONArray contentArray = jsObj.getJSONArray("content");
			// The builder collects the ids followed by commas but is never read.
			StringBuilder ds = new StringBuilder();
			for (int i = 0; i < contentArray.length(); i ++) {
				JSONObject item = contentArray.getJSONObject(i);
				long serverID = item.getLong("id");
				ds.append(serverID).append(",");
				// The existing row is looked up by server id, so a re-sync updates the stored
				// message in place instead of adding a duplicate.
				CircleMessage message = CircleMessage.restoreMessageWithServerId(ctx, serverID);
				if(null == message){
					message = new CircleMessage();
				}
				message.mServerID = serverID;
				message.mUserName = item.getString("user");
				message.mContent = item.getString("content");
				message.mType = item.getInt("type");
				message.mCreateTime = item.getLong("createTime");
				message.mUpdateTime = item.getLong("updateTime");
				//parse the vote
				if(message.mType == CircleContent.MESSAGE_TYPE_VOTE){
					Vote vote = parseVote(message, item, ctx);
					message.mVote = vote;
				}
				message.saveOrUpdate(ctx);
				// The max times are taken from the values just written, so they reflect every
				// article in this response, including ones that were already stored.
				if (message.mCreateTime > mMaxCreateTime) {
					mMaxCreateTime = message.mCreateTime;
				}
				if (message.mUpdateTime > mMaxUpdateTime) {
					mMaxUpdateTime = message.mUpdateTime;
				}
				// All three arrays are required. They run after saveOrUpdate so that each
				// operation row can use this message's mId as its parentId.
				JSONArray discusses = item.getJSONArray("discusses");
				parseOneArticleComments(ctx, message, discusses);
				JSONArray praises = item.getJSONArray("praises");
				parseOneArticlePraises(ctx, message, praises);
				JSONArray unpraises = item.getJSONArray("unpraises");
				parseOneArticleUnpraises(ctx, message, unpraises);
			}
			return true;
		} catch (JSONException e) {
			return false;
		}
	}
	
	/**
     * 功能:解析投票消息
     * 只解析questions字段中的第一个JSONObject
     */
    private Vote parseVote(CircleMessage msg, JSONObject data, Context ctx) {
        // The vote is restored by the message's local id cast to int, and isNew decides whether
        // options are appended or matched against stored ones. Only the first question is read.
        // Answers are tallied per optionIndex, so indexes 1, 1, 2 give {1:2, 2:1}. A JSONException
        // is logged, and the vote is returned as filled so far.
        boolean isNew = false;
    	Vote vote = Vote.restoreVoteWithMessageId(ctx, (int)msg.mId);
        if (vote == null) {
            vote = new Vote();
            isNew = true;
        }
        try {
            vote.mDeadLine = data.getLong("voteEndTime");
            JSONArray questions = data.getJSONArray("questions");
            if (questions.length() > 0) {
                JSONObject question = questions.getJSONObject(0);
                vote.mTopic = question.getString("title");
                msg.mContent = vote.mTopic;
                vote.mVoteLimit = question.getInt("type");
                vote.mQuestionId = question.getLong("id");
                HashMap<Integer, Integer> optionSelects = new HashMap<Integer, Integer>();
                JSONArray answers = question.getJSONArray("answers");
                for (int i = 0, count = answers.length(); i < count; i++) {
                    JSONObject answer = answers.getJSONObject(i);
					int optid = answer.getInt("optionIndex");
                    if (optionSelects.containsKey(optid)) {
			int optCount = optionSelects.get(optid);
			optCount++;
			optionSelects.put(optid,optCount);   
                    }else{
			optionSelects.put(optid,1);   
                    }
                    String fromUser = answer.getString("fromUser");
                    if(mEvent.user_id.equalsIgnoreCase(fromUser)){
                        // For the current user's answer, bit value 2 is set and the chosen index
                        // is ORed in from bit 4 upward. Example: optionIndex 3 adds 0x30, so flags
                        // gain 0x32. If the user appears more than once, all of their indexes are
                        // ORed together.
                        msg.mFlags |= 2; //设置已选的标志符
                        Integer myVoteItem = Integer.parseInt(answer.getString("optionIndex"));
                        msg.mFlags |= (myVoteItem << 4); //左移四位保存该人的选择项
                    }
                }
                // An option with no answers is not given a count here and keeps the VoteOption
                // default.
                JSONArray options = question.getJSONArray("options");
                for (int i = 0; i < options.length(); i++) {
                    JSONObject option = options.getJSONObject(i);
                    VoteOption vOption = new VoteOption();
                    vOption.setOptionId(option.getInt("optionIndex"));
                    vOption.setMessageId(msg.mServerID);
                    vOption.setOptionText(option.getString("optionDesc"));
                    if(optionSelects.containsKey(vOption.getOptionId())){
                        vOption.setCount(optionSelects.get(vOption.getOptionId()));
                    }
                    updateOneVoteOption(vote, vOption, isNew);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return vote;
    }
    
    /**
     * For a new vote, every option is appended. For a stored vote, only the count of the option
     * with the same id is changed; its text stays as stored, and an id with no stored match is not
     * added.
     */
    private void updateOneVoteOption(Vote vote, VoteOption vOption, boolean isNew) {
        ArrayList<VoteOption> options = vote.mVoteOptions;
        if (options == null) {
            options = new ArrayList<VoteOption>();
            vote.mVoteOptions = options;
        }
        if (isNew) {
            options.add(vOption);
        } else {
            for(int i = 0 ,size = options.size(); i < size; i ++) {
                VoteOption tempOpt = options.get(i);
                if (vOption.getOptionId() == tempOpt.getOptionId()) {
                    tempOpt.setCount(vOption.getCount());
                    break;
                }
            }
        }
    }
    
    /**
     * 功能：专门解析对部落进行操作后，服务器返回的带有articleId的json数据
     */
	private long processActionResponseWithId(String jsonContent) {
		// Returns the "articleId" of a compose response, or FAILED_MESSAGE_ID when the JSON cannot
		// be parsed or the field is missing.
		long ret = FAILED_MESSAGE_ID;
		try{
			JSONObject jsObj = new JSONObject(jsonContent);
			ret = jsObj.getLong("articleId");
		}catch(JSONException e){
			ret = FAILED_MESSAGE_ID;
		}
		return ret;
	}
	
	private int fetchPraiseProcess(String jsonContent, Context ctx) {
		// The response is a top-level array with one object per article. It returns 1 when the
		// whole array parses and 0 on a JSONException; articles processed before the error keep
		// their changes. Articles with no local message are skipped.
		int iRet = 0;
		try{
			JSONArray jsArray = new JSONArray(jsonContent);
			int size = jsArray.length();
			LogUtils.d(TAG, "Praise update articles number: " + size);
			for(int i = 0;i < size; i ++){
				JSONObject obj = jsArray.getJSONObject(i);
				int praiseTotal = obj.getInt("total");
				long serverId = obj.getLong("articleId");
				CircleMessage message = CircleMessage.restoreMessageWithServerId(ctx, serverId);//get circle message according to the serverIds
				if (message == null) {
					continue;
				}
				// The praise count is set from the server total, not incremented. This differs
				// from parseOneArticlePraises, which adds only the newly inserted ones.
				message.mPraiseCount = praiseTotal; //set the msg praiseCount by the total field
				JSONArray contentArray = obj.getJSONArray("content");
				int praiseNum = contentArray.length();
				int flagPraised = 0;
				for(int j = 0;j < praiseNum; j ++){
					String praiseEmail = contentArray.getString(j);
					// Type 1 marks a praise operation and type 2 a comment throughout this class.
					// The existence check keeps repeated syncs from storing the same user's praise
					// twice.
					if(!CircleUtils.isOperationExist(ctx, message.mId, praiseEmail, 1)){//保证本地不会重复添加数据
						Operation praise = new Operation();
						praise.parentId = message.mId;
						praise.type = 1;
						praise.user = praiseEmail;
						praise.save(ctx);
						// flagPraised becomes 1 only when a newly inserted praise belongs to the
						// current user; a praise that was already stored leaves it at 0.
						if(praiseEmail.equalsIgnoreCase(mEvent.user_id)){
							flagPraised = 1;
						}
					}
				}
				CircleUtils.updateCount(ctx, message, 0, flagPraised, 0);
			}
			iRet = 1;
		}catch(JSONException e){
			e.printStackTrace();
			iRet = 0;
		}
		return iRet;
	}
	
	private int fetchCommentsProcess(String jsonContent, Context ctx) {
		// Same response layout as fetchPraiseProcess, and the same 1 or 0 result. The comment
		// count is set from the server total, and a comment is inserted only when no type-2 row
		// with that discussId exists under this message.
		int iRet = 0;
		try{
			JSONArray jsArray = new JSONArray(jsonContent);
			int size = jsArray.length();
			LogUtils.d(TAG, "Comment update articles number: " + size);
			for(int i = 0; i < size; i ++){
				JSONObject obj = jsArray.getJSONObject(i);
				int commentTotal = obj.getInt("total");
				long serverId = obj.getLong("articleId");
				CircleMessage message = CircleMessage.restoreMessageWithServerId(ctx, serverId);
				if (message == null) {
					continue;
				}
				message.mCommentsCount = commentTotal;//set the msg commentCount by the total field
				JSONArray contentArray = obj.getJSONArray("content");
				int commentNum = contentArray.length();
				for(int j = 0;j < commentNum; j ++){
					JSONObject data = contentArray.getJSONObject(j);
					long discussId = data.getLong("discussId");
					ArrayList<Operation> searchList = Operation.restoreActionWithServerId(ctx, discussId, message.mId, 2);//按照三个字段来锁定要查找的某一条评论,
					if(null == searchList || searchList.size() <= 0){
						Operation comment = new Operation();
						comment.parentId = message.mId;
						comment.serverId = discussId;
						comment.type = 2;
						comment.user = data.getString("user");
						comment.content = data.getString("content");
						comment.time = data.getLong("createTime");
						// A reply id of 0 means the comment replies to no one. Otherwise the
						// target comment must already be stored; if the lookup returns null or an
						// empty list, the exception is caught and reply stays null.
						long replyId = data.getLong("replyId");
						if(replyId != 0){
							try{
								//find the related user's name
								comment.reply = (Operation.restoreActionWithServerId(ctx, replyId, message.mId, 2)).get(0).user;
							}catch(Exception e){
								comment.reply = null;
							}
						}
						comment.save(ctx);
					}
				}
				// delta is 1 whenever the article's content array is non-empty, regardless of how
				// many comments were actually inserted.
				int delta = 0;
				if(commentNum > 0){
					delta = 1;
				}
				CircleUtils.updateCount(ctx, message, delta, 0, 0);
			}
			iRet = 1;
		}catch(JSONException e){
			iRet = 0;
		}
		return iRet;
	}
	
	private boolean updateServerId(long serverId, long questionId, Context ctx){
		// Writes the server id onto the message row at mEvent.localId, and returns false for
		// FAILED_MESSAGE_ID or a null event. Callers pass questionId -1 when there is no vote,
		// which skips the second update.
		boolean bRet = false;
		if (serverId != FAILED_MESSAGE_ID && mEvent != null) {
			Uri uri;
			long _id = mEvent.localId;
			uri = ContentUris.withAppendedId(CircleContent.CircleMessage.CONTENT_URI, _id);
			ContentValues values = new ContentValues();
			values.put("serverId", serverId);
			int count = ctx.getContentResolver().update(uri, values, null, null);
			bRet = count > 0 ? true : false;
			//do not forget write questionId to db
			if(questionId > 0){
				// The Vote update reuses the same ContentValues, so it carries the serverId entry
				// as well as questionId.
				values.put("questionId", questionId);
				// With a question id, returns true only when both the message update and the Vote
				// update (rows with msgId equal to the local id) change at least one row.
				count = ctx.getContentResolver().update(CircleContent.Vote.CONTENT_URI, values, "msgId=" + String.valueOf(_id), null);
				bRet = bRet && (count > 0 ? true : false);
			}
		} else {
			bRet = false;
		}
		return bRet;
}
	public boolean getDynamicArticlesByIdsParse(Context ctx, String jsonContent) {
		// This follows the same path as getAndSaveCircleMessage, but the fields come from
		// parseOneArticleBasicInfo and the article status is honored.
		try {
			JSONObject jsObj = new JSONObject(jsonContent);
			int total = jsObj.getInt("total");
			LogUtils.d(TAG, "Sync articles by ids number: " + total);
			JSONArray contentArray = jsObj.getJSONArray("content");
			for (int i = 0; i < contentArray.length(); i ++) {
				JSONObject item = contentArray.getJSONObject(i);
				CircleMessage message = parseOneArticleBasicInfo(ctx, item);
				// Status 2 removes the local copy when one is saved and skips the vote and
				// operations. The article's times still feed the high-water marks below.
				if (message.mStatus == 2) {
					if (message.isSaved()) {
						message.delete(ctx);
					}
				} else {
					//parse the vote
					if(message.mType == CircleContent.MESSAGE_TYPE_VOTE){
						Vote vote = parseVote(message, item, ctx);
						message.mVote = vote;
					}
					message.saveOrUpdate(ctx);
					JSONArray discusses = item.getJSONArray("discusses");
					parseOneArticleComments(ctx, message, discusses);
					JSONArray praises = item.getJSONArray("praises");
					parseOneArticlePraises(ctx, message, praises);
					JSONArray unpraises = item.getJSONArray("unpraises");
					parseOneArticleUnpraises(ctx, message, unpraises);
				}
				if (message.mCreateTime > mMaxCreateTime) {
					mMaxCreateTime = message.mCreateTime;
				}
				if (message.mUpdateTime > mMaxUpdateTime) {
					mMaxUpdateTime = message.mUpdateTime;
				}
			}
			return true;
		} catch (JSONException e) {
			return false;
		}
	}
	
	private CircleMessage parseOneArticleBasicInfo(Context ctx, JSONObject article) {
		// The existing row is reused by server id. If reading "id" itself throws, the result is
		// null; a later failure returns the message partly filled, after logging.
		CircleMessage message = null;
		try {
			long serverID = article.getLong("id");
			message = CircleMessage.restoreMessageWithServerId(ctx, serverID);
			if(null == message){
				message = new CircleMessage();
			}
			message.mServerID = serverID;
			message.mUserName = article.getString("user");
			message.mContent = article.getString("content");
			message.mType = article.getInt("type");
			message.mShareCount = article.getInt("share");
			message.mUrl = article.getString("url");
			message.mTitle = article.getString("title");
			// "pri" is optional, and optInt gives 0 when it is absent.
			message.mPriority = article.optInt("pri");
			message.mStatus = article.getInt("status");
			// createTime is written only for an unsaved message, so a re-synced article keeps the
			// create time it was first stored with, while updateTime is always refreshed.
			if(!message.isSaved()){
				message.mCreateTime = article.getLong("createTime");
			}
			message.mUpdateTime = article.getLong("updateTime");
			//update the message pictureUrl
			JSONArray resources = article.optJSONArray("resources");
			if(resources != null){
				JSONObject resource = resources.optJSONObject(0);
				if(resource != null){
					String type = resource.optString("type");
					//仅解析"2"-"图片"类型的资源
					if("2".equals(type)){
						message.mPictureUrl = resource.optString("url");
					}
				}
			}
		} catch (JSONException e) {
			LogUtils.e(TAG, "parse message base info error", e);
		}
		return message;
	}
	
	private void parseOneArticleComments(Context ctx, CircleMessage message, JSONArray discusses) {
		// Each discuss carries an optional status: 0, or absent, adds the comment, and 1 deletes
		// an existing one. Example: three entries, two new with status 0 and one stored with
		// status 1, raise mCommentsCount by 2 and delete one row, and updateCount gets delta 1. A
		// JSONException is logged and stops the remaining entries.
		try {
			int size = discusses.length();
			for(int i = 0; i < size; i ++){
				JSONObject data = discusses.getJSONObject(i);
				long discussId = data.getLong("discussId");
				long status = 0;
				if (data.has("status")) {
					status = data.getLong("status");
				}
				//根据3个字段锁定某一条评论
				ArrayList<Operation> searchList = Operation.restoreActionWithServerId(ctx, discussId, message.mId
						, 2);
				boolean isExist = searchList != null && searchList.size() > 0;
				// An entry that is already stored is skipped only when it adds a comment, so a
				// status 1 entry can still reach the delete below.
				if (isExist && status == 0) { // the comment has been inserted in the database
					continue;
				}
				Operation comment = new Operation();
				comment.parentId = message.mId;
				comment.serverId = discussId;
				comment.type = 2;
				comment.user = data.getString("user");
				comment.content = data.getString("content");
				comment.time = data.getLong("createTime");
				long replyId = data.getLong("replyId");
				if (replyId != 0) {
					try {
						//find the related user's name >>> comment.user
						comment.reply = (Operation.restoreActionWithServerId(ctx, replyId, message.mId, 2)).get(0).user;
					} catch (Exception e) {
						comment.reply = null;
					}
				}
				// Deleting does not lower mCommentsCount. An entry with any other status, or
				// status 1 with no stored row, changes nothing.
				if (status == 0) {
					comment.save(ctx);
					message.mCommentsCount++;
				} else if (status == 1 && isExist) {
					Operation cmt = searchList.get(0);
					Uri uri = ContentUris.withAppendedId(CircleContent.Operation.CONTENT_URI, cmt.mId);
					ctx.getContentResolver().delete(uri, null, null);
				}
			}
			int delta = 0;
			if(size > 0){
				delta = 1;
			}
			CircleUtils.updateCount(ctx, message, delta, 0, 0);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	private void parseOneArticlePraises(Context ctx, CircleMessage message, JSONArray praises) {
		// delta counts only praises not yet stored and is added to the count. Example: three
		// praises with one already present raise mPraiseCount by 2. A JSONException is logged and
		// skips the count update.
		try {
			int size = praises.length();
			int delta = 0;
			int flagPraised = 0;
			for (int i = 0; i < size; i++) {
				JSONObject data = praises.getJSONObject(i);
				String praiseEmail = data.getString("user");
				if (!CircleUtils.isOperationExist(ctx, message.mId, praiseEmail, 1)) {
					delta++;
					Operation praise = new Operation();
					praise.parentId = message.mId;
					praise.type = 1;
					praise.user = praiseEmail;
					praise.time = data.getLong("createTime");
					praise.save(ctx);
					if (praiseEmail.equalsIgnoreCase(mEvent.user_id)) {
						flagPraised = 1;
					}
				}
			}
			message.mPraiseCount += delta; //直接挪到这里增加点赞数目
			CircleUtils.updateCount(ctx, message, 0, flagPraised, 0);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	private void parseOneArticleUnpraises(Context ctx, CircleMessage message, JSONArray unpraises) {
		// For each unpraising user, the first stored praise by that user is deleted and counted in
		// delta. flagPraised becomes -1 whenever the current user is listed, even when no stored
		// praise was found.
		try {
			int size = unpraises.length();
			int delta = 0;
			int flagPraised = 0;
			for (int i = 0; i < size; i++) {
				JSONObject data = unpraises.getJSONObject(i);
				String unpraiseEmail = data.getString("user");
				if (unpraiseEmail.equalsIgnoreCase(mEvent.user_id)) {
					flagPraised = -1;
				}
				ArrayList<Operation> ops = Operation.restoreActionWithUser(ctx, message.mId, unpraiseEmail, 1);
				if (ops != null && ops.size() > 0) {
					Operation op = ops.get(0);
					Operation.deleteById(ctx, op.mId);
					delta++;
				}
			}
			// Subtracts only while the count is at least delta. For example, 5 and 2 give 3,
			// and 2 and 2 give 0.
			if (message.mPraiseCount >= delta) {
				message.mPraiseCount -= delta; //直接挪到这里修改点赞数目
			}
			CircleUtils.updateCount(ctx, message, 0, flagPraised, 0);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public boolean composeDynamicMsgParse(Context ctx, String jsonContent) {
		// Maps the new article's server id onto the local message row; -1 means there is no vote
		// question to record.
		long serverId = processActionResponseWithId(jsonContent);
		return updateServerId(serverId, -1, ctx);
	}
	
	public boolean getAnonymousMsgContentsParse(Context ctx, String jsonContent){
		// The anonymous responses use the same layout as the dynamic ones, so they share
		// getAndSaveCircleMessage.
		return getAndSaveCircleMessage(ctx, jsonContent);
	}
	
	public boolean getAnonymousMsgSpecialContentsParse(Context ctx, String jsonContent) {
		return getAndSaveCircleMessage(ctx, jsonContent);
	}
	
	public boolean composeAnonymousMsgParse(Context ctx, String jsonContent) {
		long serverId = processActionResponseWithId(jsonContent);
		return updateServerId(serverId, -1, ctx);
	}
	
	public int getPraiseParse(Context ctx, String jsonContent){
		return fetchPraiseProcess(jsonContent, ctx);
	}
	/**
	 * is for compose Praise
	 */
	public boolean composePraiseParse(Context ctx, String jsonContent) {
		// Unparsable JSON returns false. Code 101 returns false and clears the operation's
		// serverID to 0 only when the event carries data. Code 0 returns true and clears it. Any
		// other code returns true without writing anything.
		boolean retCode = false;
		int ret = -1;
		try {
			ret = (new JSONObject(jsonContent)).getInt("code");
		} catch (JSONException e) {
			e.printStackTrace();
			return retCode;
		}
		LogUtils.d(TAG, "Compose praise, the retCode: " + ret);
		retCode = true;
		if (ret == ERR_REPEAT_REQUEST_CODE) {
			CircleMessage data = (CircleMessage)mEvent.data;
			if (data != null) {//重复请求时清空本地标记
				updateOperationServerId(ctx, 0);
			}
			retCode = false;
		} else if(ret == SUCCESS_CODE){
		    retCode = true;
		    updateOperationServerId(ctx, 0);
		}
		return retCode;
	}
	/**
	 * is for cancel Praise
	 */
	public boolean cancelPraiseParse(Context ctx, String jsonContent) {
		// The response body is not read: the operation row at mEvent.localId is deleted and true
		// is always returned.
		Uri uri = ContentUris.withAppendedId(CircleContent.Operation.CONTENT_URI, mEvent.localId);
		ctx.getContentResolver().delete(uri, null, null);
		return true;
	}
	/**
	 * is for reply Vote
	 */
	public boolean replyVoteParse(Context ctx, String jsonContent){
		 // When the JSON cannot be parsed, ret stays -1 and the result is false. Results 0 and 101
		 // both return true and write serverID 0 to the operation row.
		 boolean retCode = false;
	     int ret = -1;
	                try {
	                    ret = (new JSONObject(jsonContent)).getInt("result");
	                } catch (JSONException e) {
	                    e.printStackTrace();
	                }
	         LogUtils.d(TAG, "Reply vote, the retCode: " + ret);
	         //如果投票成功
	         if(ret == 0){
	         	retCode = true;
			updateOperationServerId(ctx, 0);            
	         }else if(ret == 101){
			//服务器返回错误码101(重复请求)时同样视为成功
			retCode = true;
			updateOperationServerId(ctx, 0);           
	         }else{
	            retCode = false;
	         }
		return retCode;
	}
	
	public boolean composeVoteParse(Context ctx, String jsonContent){
		// Both "articleId" and "questionId" are required. If either is missing, the method returns
		// false and no row is updated.
		long serverId = FAILED_MESSAGE_ID;
		long questionId = -1;
		try {
			JSONObject object = new JSONObject(jsonContent);
			serverId = object.getLong("articleId");
                    	questionId = object.getLong("questionId");
			LogUtils.d(TAG, "Compose vote, the articleId: " + serverId);
			return updateServerId(serverId, questionId, ctx);
		} catch (JSONException e) {
			LogUtils.e(TAG, "parse compose vote result error.", e);
			return false;
		}
	}
	
	public int getCommentsParse(Context ctx, String jsonContent){
		return fetchCommentsProcess(jsonContent, ctx);
	}
	
	public boolean composeCommentParse(Context ctx, String jsonContent){
		// Writes the new discussId to the operation row at mEvent.localId before touching the
		// message. The event data must be a list whose element at index 1 is the CircleMessage; a
		// null there returns false after the write.
		long discussId = FAILED_MESSAGE_ID;
		boolean retcode = false;
		try{
			JSONObject jsObj = new JSONObject(jsonContent);
			discussId = jsObj.getLong("discussId");
			LogUtils.d(TAG, "Compose comment, the discussId: " + discussId);
			updateOperationServerId(ctx,discussId);
			
			CircleMessage msg = (CircleMessage)((ArrayList<Object>)mEvent.data).get(1);
			if(msg != null){
			    msg.mCommentsCount++;
			    CircleUtils.updateCount(ctx, msg, 1, 0, 0);
			    retcode = true;
			}else{
			    retcode = false;
			}
		}catch(JSONException e){
			retcode = false;
		}
		return retcode;
	}
	public boolean noticeUnreadCountParse(Context ctx, String jsonContent) {
		// The result is always true. A positive total only asks CircleDataSync to announce new
		// messages, and a parse error is just logged.
		try {
			JSONObject jsObj = new JSONObject(jsonContent);
			int response = jsObj.getInt("total");
			LogUtils.d(TAG, "Notice the unread count: " + response);
			if(response > 0){//0代表无新消息
				CircleDataSync data = CircleDataSync.getInstance(ctx.getApplicationContext());
				data.notifyNewMsg();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return true;
	}
	
	public boolean noticeUnreadDetailParse(Context ctx, String jsonContent) {
		// Each notice becomes a Praise row. Type 101 takes its operator from "toUser", and all
		// other types from "fromUser". The account is looked up once per item; when none is found,
		// the account key stays unset.
		try {
			JSONObject jsObj = new JSONObject(jsonContent);
			int total = jsObj.getInt("total");
			LogUtils.d(TAG, "Notice the unread detail count: " + total);
			if(total == 0){//如果为0直接结束
				return true;
			}
			JSONArray contentArray = jsObj.getJSONArray("content");
			final int size = contentArray.length();
			List<Praise> praiseDetails = new ArrayList<Praise>();
			for(int i = 0;i < size; i ++){
				JSONObject data = contentArray.getJSONObject(i);
				Praise unread = new Praise();
				final Account account = AccountUtils.getUIAccountFromEmail(mEvent.user_id, ctx);
				if(account != null){
				    unread.setAccountKey(account.getAccountKey());
				}
				unread.setEmailId(data.getLong("articleId"));
				unread.setSubject(data.getString("content"));
				final long time = data.getLong("createTime");
				unread.setOperationTime(time);
				unread.setMessageID(data.getLong("typeId"));
				final int type = data.getInt("type");
				unread.setType(type);
				if(type == 101){//回复评论才有这个字段
					unread.setOperatorEmail(data.getString("toUser"));
				}else{
					unread.setOperatorEmail(data.getString("fromUser"));
				}
				unread.setOperationContent(data.getString("operationContent"));
				praiseDetails.add(unread);
				if (time > mMaxNotificationTime) {
					// The mark is set one past the newest time. Example: times 1000 and 1005 give
					// 1006.
					mMaxNotificationTime = time + 1;
				}
			}
			if(praiseDetails.size() > 0){
				PraiseUtils.insertPraises(ctx, praiseDetails);
				// The stored unread count for this user, with key 1, is raised by the number of
				// items in this response. That count is read from preferences, not from the total
				// field.
				int count = CirclePreference.getPreferences(ctx).getAccountUnReadDetailCount(mEvent.user_id, 1);
				count += size;
				CirclePreference.getPreferences(ctx).setAccountUnReadDetailCount(mEvent.user_id, 1, count);
				notifyUnreadDetail(ctx, mEvent.user_id, count);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return true;
	}
	
	private void notifyUnreadDetail(Context ctx, String user, int count) {
		// Forwards to CircleDataSync.notifyUnreadDetail, which takes no arguments, so the user and
		// count passed in are not used.
		CircleDataSync data = CircleDataSync.getInstance(ctx.getApplicationContext());
		data.notifyUnreadDetail();
	}
	
	public boolean deleteArticleByIdParse(Context ctx, String jsonContent){//删除部落消息之后,直接在本地数据库删除记录
		// The local message row is deleted only when "result" is 0. The method returns true in
		// every case, including a parse error.
		try{
			JSONObject jsObj = new JSONObject(jsonContent);
			int retCode = jsObj.getInt("result");
			if(retCode == 0){
				CircleMessage.delete(ctx, CircleMessage.CONTENT_URI, mEvent.localId);
			}
		}catch(JSONException e){
			e.printStackTrace();
		}
		return true;
	}
	
	public boolean deleteCommentIdParse(Context ctx, String jsonContent){
		// This response reports success in "code", not "result". Only 0 deletes the operation row
		// at mEvent.localId, and true is always returned.
		try{
			JSONObject jsObj = new JSONObject(jsonContent);
			int retCode = jsObj.getInt("code");
			if(retCode == 0){
				Uri uri = ContentUris.withAppendedId(CircleContent.Operation.CONTENT_URI, mEvent.localId);
				ctx.getContentResolver().delete(uri, null, null);
			}
		}catch(JSONException e){
			e.printStackTrace();
		}
		return true;
	}
	
	private boolean updateOperationServerId(Context ctx, long serverId) {
		// Writes the given value into the "serverID" column of the operation row at
		// mEvent.localId. It returns true whether or not any row was updated.
		boolean result = false;
		long _id = mEvent.localId;
		Uri uri = ContentUris.withAppendedId(CircleContent.Operation.CONTENT_URI, _id);
		ContentValues values = new ContentValues();
		values.put("serverID", serverId);
		ctx.getContentResolver().update(uri, values, null, null);
		LogUtils.d(CircleUtils.TAG, "updateOperationServerId serverId: " + serverId);
		result = true;
		return result;
	}
	
	private boolean updateVoteOptionCount(Context ctx, ArrayList<VoteOption> voteOptionList) {
		// Writes each option's count to its row by local mId. The ContentValues is cleared after
		// each update so that only "count" is sent. A null list returns false.
		boolean result = false;
		if (voteOptionList != null) {
			ContentValues values = new ContentValues();
			Uri uri;
			for (VoteOption opt : voteOptionList) {
				uri = ContentUris.withAppendedId(CircleContent.VoteOption.CONTENT_URI, opt.mId);
				values.put("count", opt.getCount());
				ctx.getContentResolver().update(uri, values, null, null);
				values.clear();
			}
			LogUtils.d(CircleUtils.TAG, "updateVoteOptionCount ");
			result = true;
		}
		return result;
	}	
	/*method name: getPhotoAllFetchParse
	 * Parse the photo list response.
	 * */
	public void getPhotoAllFetchParse(Context context, String responseBody){
	    // The response is a top-level array with one callback per entry, and entries without
	    // "version" are skipped. A version above 0 sets remoteUrl to "url" as given and reports
	    // success; otherwise the entry is reported as failed. A JSONException part way through
	    // keeps the callbacks already made and adds one failure event for mEvent.user_id.
	    if (context != null && !TextUtils.isEmpty(responseBody)){
		CircleEvent respEvent=null;
		try{
		    JSONArray objList = new JSONArray(responseBody);
		    for(int i = 0 ;i<objList.length();i++){
			JSONObject jsonObject = (JSONObject)objList.get(i);
			if(!jsonObject.has("version")){
				continue;
			}
			String email = jsonObject.getString("email");
			String urlPrefix = jsonObject.getString("url");
			String version = jsonObject.getString("version");
		    CircleContact contact = new CircleContact();
		    contact.user = email;
		    respEvent = new CircleEvent(CircleEvent.TYPE_DOWNLOAD_PHOTO_RESP, email, contact, null, null, mEvent.localId);
		    if (Integer.parseInt(version)>0){//图片为空不容许更新
			contact.remoteUrl = urlPrefix;
			mEvent.callback.onSyncFinish(respEvent);
		    } else {
			LogUtils.d(TAG, "The fetch response has no json data!");
			mEvent.callback.onSyncFailed(respEvent);
		    }
		  }
		}catch(JSONException e){
		    e.printStackTrace();
		    //构造失败的事件
		    respEvent = new CircleEvent(CircleEvent.TYPE_DOWNLOAD_PHOTO_RESP, mEvent.user_id, null, null, null, mEvent.localId);
		    mEvent.callback.onSyncFailed(respEvent);
		}
	    } else {
		LogUtils.w(CircleUtils.TAG, "parse photo fetch response error!");
		//构造失败的事件
		CircleEvent respEvent = new CircleEvent(CircleEvent.TYPE_DOWNLOAD_PHOTO_RESP, mEvent.user_id, null, null, null, mEvent.localId);
		mEvent.callback.onSyncFailed(respEvent);
	    }
	}

	/*method name: getPhotoFetchParse
	 * Parse the photo fetch response.
	 * */
	public void getPhotoFetchParse(Context context,String responseBody){
		// The response is a single object. On success, remoteUrl is "urlPrefix" joined with the
		// "img" of the first versionDetails entry. An empty array reports failure with the contact
		// event, where the user is set and no URL is given. A parse error, a null context or an
		// empty body reports a failure event without a contact.
		if (context != null && !TextUtils.isEmpty(responseBody)){
			CircleEvent respEvent = null;
			try {
				JSONObject obj = null;
				obj = new JSONObject(responseBody);
				
				String email = obj.getString(RESP_FIELD_EMAIL);
				String urlPrefix = obj.getString(RESP_FIELD_URLPREFIX);
				
				JSONArray jsArray = obj.getJSONArray(RESP_FIELD_VERSION_DETAILS);
				CircleContact contact = new CircleContact();
				contact.user = email;
				//构造成功的事件
				respEvent = new CircleEvent(CircleEvent.TYPE_DOWNLOAD_PHOTO_RESP, email, contact, null, null, mEvent.localId);
				
				if (jsArray.length()>0){
					JSONObject jsObj = jsArray.getJSONObject(0);
					String img = jsObj.getString(RESP_FIELD_IMG);
					contact.remoteUrl = urlPrefix+img;
					mEvent.callback.onSyncFinish(respEvent);
				} else {
					LogUtils.d(TAG, "The fetch response has no json data!");
					mEvent.callback.onSyncFailed(respEvent);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				//构造失败的事件
				respEvent = new CircleEvent(CircleEvent.TYPE_DOWNLOAD_PHOTO_RESP, mEvent.user_id, null, null, null, mEvent.localId);
				mEvent.callback.onSyncFailed(respEvent);
			}
		} else {
			LogUtils.w(CircleUtils.TAG, "parse photo fetch response error!");
			//构造失败的事件
			CircleEvent respEvent = new CircleEvent(CircleEvent.TYPE_DOWNLOAD_PHOTO_RESP, mEvent.user_id, null, null, null, mEvent.localId);
			mEvent.callback.onSyncFailed(respEvent);
		}
	}
	/**
	 * method name: getPhotoPushParse
	 * Parse the photo push response.
	 */
	public void getPhotoPushParse(Context context,String responseBody){
		// Same layout and outcomes as getPhotoFetchParse, but every event is built with the upload
		// response type.
		if (context != null && !TextUtils.isEmpty(responseBody)){
			CircleEvent respEvent ;
			try {
				JSONObject obj = null;
				obj = new JSONObject(responseBody);
				String email = obj.getString(RESP_FIELD_EMAIL);
				String urlPrefix = obj.getString(RESP_FIELD_URLPREFIX);
				JSONArray jsArray = obj.getJSONArray(RESP_FIELD_VERSION_DETAILS);
				
				//构造成功事件
				CircleContact contact = new CircleContact();
				contact.user = email;
				respEvent = new CircleEvent(CircleEvent.TYPE_UPLOAD_PHOTO_RESP, email, contact, null, null, mEvent.localId);
				
				if (jsArray.length()>0) {
					JSONObject jsObj = jsArray.getJSONObject(0);
					String img = jsObj.getString(RESP_FIELD_IMG);
					contact.remoteUrl =  urlPrefix + img;
					mEvent.callback.onSyncFinish(respEvent);
				} else {
					LogUtils.w(TAG, "The push response has no json data!");
					mEvent.callback.onSyncFailed(respEvent);
				}
			}catch(JSONException e){
				e.printStackTrace();
				//构造失败事件
				respEvent = new CircleEvent(CircleEvent.TYPE_UPLOAD_PHOTO_RESP, mEvent.user_id, null, null, null, mEvent.localId);
				mEvent.callback.onSyncFailed(respEvent);
			}
		} else {
			//构造失败事件
			LogUtils.w(CircleUtils.TAG, "parse photo push response error!");
			CircleEvent respEvent = new CircleEvent(CircleEvent.TYPE_UPLOAD_PHOTO_RESP, mEvent.user_id, null, null, null, mEvent.localId);
			mEvent.callback.onSyncFailed(respEvent);
		}
	}
}
