/*
 * Synchronizes circle articles, praises, comments, votes, shares, notices and discovery data
 * between the local content provider and a server over HTTP. Most public methods take a
 * CircleEvent whose user_id, id, reply_id, type, mFlag and data fields carry the request. They
 * build name/value parameters and send them, then check the response. A good body goes to
 * CircleHttpParser or is cached in preferences, and the event's callback is told. Compose methods
 * first write a local row through writeComposeEvent2Db, which stores its id in task.localId; on a
 * server error, handleSyncFailure uses that id to mark the row failed. Article sync first calls
 * queryLocalArticleByUser to load the local id map and oldest send time that the step methods then
 * read.
 */
package com.velberia.circle.data;

import static com.velberia.circle.db.CircleContent.CircleMessage.MESSAGE_VOTE_CONTENT_URI;
import static com.velberia.common.io.IoUtils.isServerResultOk;
import static com.velberia.common.io.IoUtils.sendHttpRequest;
import static com.velberia.email.ContactSyncCloudUtil.sendGetRequest;
import static com.velberia.mail.classification.Utils.KingsoftHttpUtils.isErrorResult;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.SparseArray;

import com.velberia.circle.CircleCommonUtils;
import com.velberia.circle.CirclePreference;
import com.velberia.circle.db.CircleContent;
import com.velberia.circle.db.CircleContent.CircleMessage;
import com.velberia.circle.db.CircleContent.Operation;
import com.velberia.circle.db.CircleContent.VoteOption;
import com.velberia.circle.utils.CircleUtils;
import com.velberia.email.logger.LogUtils;
import com.velberia.email.provider.EmailProvider;
import com.velberia.emailcommon.utility.Utility;
import com.velberia.mail.prefs.UnifiedEmailPreferences;
import com.velberia.mail.providers.Account;
import com.velberia.mail.ui.ConversationListUtils;
import com.velberia.mail.utils.URLMapController;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Instances keep the local article map and oldest send time between calls, so the step methods
 * depend on queryLocalArticleByUser having run earlier in the same pass.
 */
public class CircleSyncHandler {
	public static String VISIBLE_PUBLIC = "public";
	public static String VISIBLE_COMPANY = "company";
	private static final String TAG = "CircleSyncHandler";

	private Context mContext;
	private boolean mNeedNotifyUI = true;

	/**
	 * Local articles of type 1 or 2 keyed by server id, newest send time first; refilled by
	 * queryLocalArticleByUser and read by syncDynamicLatestArticlesByStep to skip ids whose update
	 * time has not advanced.
	 */
	private LinkedHashMap<Long, LocalArticleInfo> mDynamicMsgIds = new LinkedHashMap<Long, LocalArticleInfo>();
	private LinkedHashMap<Long, LocalArticleInfo> mAnonymousMsgIds = new LinkedHashMap<Long, LocalArticleInfo>();
	/**
	 * Send time of the last row read by queryLocalArticleByUser, which is the oldest local article
	 * because rows are sorted newest first; 0 when none is stored. Used as the start bound when
	 * paging older articles.
	 */
	private long mLocalOldestTime = 0;
	/**
	 * REFRESH_COUNT sets the size of the first downloaded batch in the latest-article sync;
	 * BATCH_COUNT sets every later batch boundary and the page size for older articles.
	 */
	public final static int REFRESH_COUNT = 10;
	public final static int BATCH_COUNT = 50;

	public final static long IMAGE_MAX_SIZE_MOBILE = 200 * 1024; // 限制载图的大小。
	/**
	 * Request parameter names sent to the server. Several share one wire name: NAME_TYPE and
	 * NAME_OPTION_TYPE both send "type", and the three content names all send "content".
	 */
	public static final String NAME_USER_ID = "user";
	public static final String NAME_TYPE = "type";
	public static final String NAME_UPDATE_TIME = "updateTime";
	public static final String NAME_CONTENT_MD5 = "contentMD5";
	public static final String NAME_REPLY_ID = "replyId";
	public static final String NAME_IDS = "ids";
	public static final String NAME_COUNT = "count";
	public static final String NAME_URLS = "urls";
	public static final String NAME_START = "start";
	public static final String NAME_END = "end";
	public static final String NAME_SINCE = "since";
	public static final String NAME_DELETE_ID = "did";

	public static final String NAME_ARTICLE_ID = "articleId";
	public static final String NAME_ARTICLE_IDS = "articleIds";
	public static final String NAME_A_ID = "aid";
	public static final String NAME_DISCUSS_ID = "discussId";
	public static final String NAME_USER_NAME = "name";
	public static final String NAME_AUTHOR = "author";
	public static final String NAME_EMAILS = "emails";
	public static final String NAME_DEST = "dest";
	public static final String NAME_TYPES = "types";
	public static final String NAME_DOMAINS = "domainList";
	public static final String NAME_RECEIVERS_FEATURE = "receiverFeature";

	public static final String NAME_OPTION_TYPE = "type";
	public static final String NAME_OPTION_DESC = "optionDesc";
	public static final String NAME_OPTION_INDEXS = "optionIndexs";
	public static final String NAME_RESOURCE_TYPES = "resourceType";
	public static final String NAME_OPTION_CONTENT_TYPE = "contentType";
	public static final String NAME_HAS_RESOURCE = "hasResource";
	public static final String NAME_RECEIVERS = "receivers";
	public static final String NAME_RESOURCES = "resources";
	public static final String NAME_QUESTION_TYPE = "questionType";
	public static final String NAME_VOTE_BEGIN_TIME = "voteBeginTime";
	public static final String NAME_VOTE_END_TIME = "voteEndTime";
	public static final String NAME_VOTE_IS_ANONYMOUS = "voteAnonymous";
	public static final String NAME_QUESTION_INDEX = "questionIndex";
	public static final String NAME_QUESTION_TITLE = "questionTitle";
	public static final String NAME_QUESTION_SUBTITLE = "questionSubtitle";
	public static final String NAME_VOTE_QUESTION_ID = "questionId";
	public static final String NAME_IS_RETRY = "isRetry";
	public static final String NAME_VOTE_OPTION = "questionOption";
	public static final String NAME_VOTE_CONTENT = "content";
	public static final String NAME_VOTE_OPTION_CONTENT = "content";
	public static final String NAME_VOTE_COMMENT_CONTENT = "content";
	public static final String NAME_OPTION_INDEX = "optionIndex";

	public static final String VALUE_HAS_RESOURCE = "1";
	public static final String VALUE_HAS_NO_RESOURCE = "0";

	public static final String VALUE_VOTE_NOT_ANONYMOUS = "0";
	public static final String VALUE_RESOURCE_TYPE_IMAGE = "2";
	/**
	 * Joined with semicolons in the order listed, giving one string value; reordering the array
	 * changes the string that is sent.
	 */
	public static final String VALUE_NOTIFICATION_TYPES = TextUtils.join(";",
			new Integer[] { 1, 2, 4, 3, 5, 9, 10, 101, 15 });

	public static final String FEED_AD_SECTION = "asection";
	public static final String FEED_AD_UID = "uid";
	public static final String FEED_AD_MAC_ADDRESS = "mac";
	public static final String FEED_AD_NETWORK = "network";
	public static final String FEED_AD_CARRIER = "carrier";
	public static final String FEED_AD_LATITUDE = "latitude";
	public static final String FEED_AD_LONGITUDE = "longitude";
	public static final String FEED_AD_DEVICE_TYPE = "dtype";
	public static final String FEED_AD_OS = "os";
	public static final String FEED_AD_OS_VERSION = "osv";
	public static final String FEED_AD_MODEL = "model";
	public static final String FEED_AD_MAKE = "make";
	public static final String FEED_AD_LANGUAGE = "language";
	public static final String FEED_AD_RESOLUTION_WIDTH = "sw";
	public static final String FEED_AD_RESOLUTION_HEIGHT = "sh";
	public static final String FEED_AD_ORIENTATION = "orientation";
	public static final String FEED_AD_TYPE = "atype";

	public static final String FEED_AD_WIDTH = "aw";
	public static final String FEED_AD_HEIGHT = "ah";

	public static final int SHARE_DEST_WEIXIN_CIRCLE = 1;
	public static final int SHARE_DEST_WEIXIN_FRIEND = 2;
	public static final int SHARE_DEST_WEIBO = 3;
	/**
	 * Page size, as a string, asked for when fetching the latest article ids; older pages ask for
	 * BATCH_COUNT instead.
	 */
	public static final String DEFAULT_COUNT = "60";

	/**
	 * The context serves every content resolver, preference and URL lookup; a new instance starts
	 * with empty article maps and an oldest time of 0.
	 */
	public CircleSyncHandler(Context ctx) {
		mContext = ctx;
	}

	/**
	 * Runs one article sync pass for task.user_id. The local map is reloaded first because both
	 * step methods read it or mLocalOldestTime. Type 101 asks for newer ids with start 0 and end
	 * at the stored max update time. Type 102 pages older ids from mLocalOldestTime with end 0.
	 * Any other type syncs nothing but still reaches the callback. True is returned whatever the
	 * step methods report.
	 */
	public boolean syncDynamicEvent(CircleEvent task) {
		String user = task.user_id;
		long min = 0;
		long max = 0;
		queryLocalArticleByUser(task.user_id, 1);
		if (101 == task.type) {
			max = CirclePreference.getPreferences(mContext).getMaxUpdateTime(1);
			if (max == 0) {
				// 20 days ago
				max = CircleCommonUtils.getCurrentDateMillions()
						- 1728000000L;
			}
			syncDynamicLatestArticlesByStep(user, min, max, task);
		} else if (102 == task.type) {
			min = mLocalOldestTime;
			syncDynamicOlderArticlesByStep(user, min, max, task);
		}
		LogUtils.d(TAG, "Sync Dynamic Event, the start: " + min
				+ "the end: " + max);
		if (task.callback != null) {
			// onSyncFinish also fires after each downloaded batch inside
			// getDynamicArticlesByIdUpdateTime, so one event can trigger it several times.
			task.callback.onSyncFinish(task);
		}
		return true;
	}

	/**
	 * Fetches up to DEFAULT_COUNT ids with update times, then downloads full articles only for ids
	 * that are missing locally or newer on the server. The first flush comes at the
	 * REFRESH_COUNT-th changed id, later ones at each multiple of BATCH_COUNT, and the rest at the
	 * end. With 60 changed ids that is 10, then 40 (ids 11 to 50), then 10. The largest update
	 * time seen, unchanged local ones included, is saved as the new max only when no batch failed.
	 */
	private boolean syncDynamicLatestArticlesByStep(String user, long min,
			long max, CircleEvent task) {
		boolean isOK = true;
		ArrayList<LocalArticleInfo> infos = new ArrayList<LocalArticleInfo>();
		getDynamicArticleIds(min, max, task, infos, DEFAULT_COUNT);
		// An empty list, whether from no articles or a failed id request, leaves the stored max
		// time and sync result as they were.
		if (infos.size() == 0) {
			return true;
		}
		int count = 0;
		long maxuTime = 0;
		ArrayList<LocalArticleInfo> temp = new ArrayList<LocalArticleInfo>();
		for (LocalArticleInfo i : infos) {
			LocalArticleInfo old = mDynamicMsgIds.get(i.serverId);
			// Equal or older server update times skip the download but still count toward
			// maxuTime, so the saved max never falls below what is stored locally.
			if (old == null || old.updateTime < i.updateTime) {
				maxuTime = Math.max(maxuTime, i.updateTime);
				temp.add(i);
				count++;
				// count only grows for downloaded ids, so the REFRESH_COUNT test matches once; 10
				// is not a multiple of 50, so the two tests never match the same count.
				if (count % (BATCH_COUNT) == 0 || count == REFRESH_COUNT) {
					// The end bound max is sent as this batch's update time, unlike the
					// older-article sync which sends 0.
					isOK = getDynamicArticlesByIdUpdateTime(max, temp, task);
					CircleUtils.notifyDataChange(mContext,
							MESSAGE_VOTE_CONTENT_URI);
					// Cleared after every request, successful or not, so each batch holds only ids
					// not yet requested.
					temp.clear();
					if (!isOK) {
						return false;
					}
				}
			} else {
				maxuTime = Math.max(maxuTime, old.updateTime);
			}
		}
		if (temp.size() > 0) {
			isOK = getDynamicArticlesByIdUpdateTime(max, temp, task);
			// Only the trailing flush also notifies the conversation provider's notifier, in
			// addition to the article URI.
			CircleUtils.notifyDataChange(mContext, MESSAGE_VOTE_CONTENT_URI);
			CircleUtils.notifyDataChange(mContext,
					EmailProvider.getUiProviderConversationNotifier());
		}
		if (isOK) {
			CirclePreference sharedPreference = CirclePreference
					.getPreferences(mContext);
			// The key 1 matches the one syncDynamicEvent reads the max update time with, so the
			// next latest sync ends at maxuTime.
			sharedPreference.setLastSyncResult(1, true);
			sharedPreference.setMaxUpdateTime(1, maxuTime);
			sharedPreference.setLatestMsgCount(1, 0L);
		}
		return true;
	}

	/**
	 * Pages older articles: asks for BATCH_COUNT ids starting at the given min with end 0, then
	 * downloads them in groups of BATCH_COUNT. Every listed id is fetched, whatever its local
	 * state, because no map check is made. Returns false at the first failed batch, with earlier
	 * batches already stored. A list of exactly 50 is flushed inside the loop and leaves nothing
	 * for the trailing flush.
	 */
	private boolean syncDynamicOlderArticlesByStep(String user, long min,
			long max, CircleEvent task) {
		boolean isOK = true;
		ArrayList<LocalArticleInfo> infos = new ArrayList<LocalArticleInfo>();
		getDynamicArticleIds(min, max, task, infos,
				String.valueOf(BATCH_COUNT));
		if (infos.size() == 0) {
			// Status 0 is reported when no older ids came back, which includes a failed id
			// request.
			if (task.callback != null) {
				task.callback.onSyncStatus(task, 0);
			}
			return true;
		}
		int count = 0;
		ArrayList<LocalArticleInfo> temp = new ArrayList<LocalArticleInfo>();
		for (LocalArticleInfo info : infos) {
			temp.add(info);
			count++;
			if (count % (BATCH_COUNT) == 0) {
				// Update time 0 is sent for every batch of older articles.
				isOK = getDynamicArticlesByIdUpdateTime(0, temp, task);
				CircleUtils.notifyDataChange(mContext,
						MESSAGE_VOTE_CONTENT_URI);
				temp.clear();
				if (!isOK) {
					return false;
				}
			}
		}
		if (temp.size() > 0) {
			isOK = getDynamicArticlesByIdUpdateTime(0, temp, task);
			CircleUtils.notifyDataChange(mContext, MESSAGE_VOTE_CONTENT_URI);
		}
		return isOK;
	}

	// 根据Article Id获取Article信息
	public boolean getDynamicMsgByIds(CircleEvent event) {
		// event.data must be an ArrayList<Long> of server ids. Each becomes a LocalArticleInfo
		// with only serverId set, and all are fetched in one request with update time 0. An empty
		// list returns true without a request.
		boolean isOK = true;
		@SuppressWarnings("unchecked")
		ArrayList<Long> tList = (ArrayList<Long>) event.data;
		if (tList.isEmpty()) {
			return true;
		}
		ArrayList<LocalArticleInfo> infos = new ArrayList<LocalArticleInfo>();
		for (Long l : tList) {
			LocalArticleInfo info = new LocalArticleInfo();
			info.serverId = l;
			infos.add(info);
		}
		if (infos.size() > 0) {
			isOK = getDynamicArticlesByIdUpdateTime(0, infos, event);
		}
		return isOK;
	}

	/**
	 * Requests article ids for the given start and end and fills infos through CircleHttpParser.
	 * Besides user, start and end, it sends type 101 and the page size count. When any account
	 * exists, it also sends the comma-separated domains of all accounts. Returns false for a null
	 * list, an error response or a failed parse.
	 */
	private boolean getDynamicArticleIds(long min, long max, CircleEvent event,
			ArrayList<LocalArticleInfo> infos, String count) {
		if (null == infos) {
			return false;
		}
		String url = URLMapController.getDynamicArticleIdsUrl(mContext);
		String finalUser = event.user_id;
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair(NAME_USER_ID, finalUser));
		params.add(new BasicNameValuePair(NAME_START, String.valueOf(min)));
		params.add(new BasicNameValuePair(NAME_END, String.valueOf(max)));
		params.add(new BasicNameValuePair(NAME_TYPE, String.valueOf(101)));
		params.add(new BasicNameValuePair(NAME_COUNT, count));
		Account[] account = ConversationListUtils.getAllAccounts();
		if (account != null && account.length > 0) {
			ArrayList<String> domainList = new ArrayList<String>();
			for (Account acc : account) {
				domainList.add(acc.getDomain());
			}
			// ArrayList.toString gives "[d1, d2]"; dropping the first and last characters sends
			// "d1, d2".
			String domainStrings = domainList.toString().substring(1,
					domainList.toString().length() - 1);
			params.add(new BasicNameValuePair(NAME_DOMAINS, domainStrings));
		}
		String responseBody = sendHttpRequest(url, params, finalUser);
		boolean ret = !isErrorResult(responseBody);
		if (ret) {
			CircleHttpParser parser = new CircleHttpParser(event);
			ret = parser.getDynamicArticleIdsParse(responseBody, infos);
		}
		return ret;
	}

	/**
	 * Downloads full articles for the given server ids in one request, with startTime sent as
	 * updateTime. The parser stores them through mContext. onSyncFinish fires after every response
	 * that passes the error check, whatever the parse returned. An empty list sends nothing and
	 * returns true.
	 */
	private boolean getDynamicArticlesByIdUpdateTime(long startTime,
			ArrayList<LocalArticleInfo> infos, CircleEvent event) {
		boolean ret = true;
		String user = event.user_id;
		StringBuilder ids = new StringBuilder();
		for (LocalArticleInfo info : infos) {
			// Ids are joined with semicolons, e.g. 5, 9 and 12 give "5;9;12" once the trailing
			// separator is dropped below.
			ids.append(info.serverId).append(";");
		}
		if (ids.length() > 0) {
			ids.deleteCharAt(ids.length() - 1);
			String url = URLMapController.getDynamicArticlesByIdUpdateTimeUrl(mContext);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair(NAME_USER_ID, user));
			params.add(new BasicNameValuePair(NAME_IDS, ids.toString()));
			params.add(new BasicNameValuePair(NAME_UPDATE_TIME, String
					.valueOf(startTime)));
			String responseBody = sendHttpRequest(url, params, user);
			ret = !isErrorResult(responseBody);
			if (ret) {
				CircleHttpParser parser = new CircleHttpParser(event);
				ret = parser.getDynamicArticlesByIdsParse(mContext,
						responseBody);
				if (event.callback != null) {
					event.callback.onSyncFinish(event);
				}
			}
		}
		return ret;
	}

	/**
	 * Writes the local praise row first, then posts it. A negative task.id means the article had
	 * no server id when the event was made, so the stored article is reloaded by local id. If it
	 * still has a negative server id, the praise row is marked failed and false is returned. The
	 * author name is sent UTF-8 encoded.
	 */
	public boolean composePraise(CircleEvent task) {
		writeComposeEvent2Db(task);

		String user = task.user_id;
		long msg_id = task.id;
		CircleMessage msg = (CircleMessage) task.data;
		String url = URLMapController.getPraiseComposeUrl(mContext);

		if (msg_id < 0) {
			msg = CircleMessage.restoreMessageWithId(mContext, msg.mId);
			if (msg == null || msg.mServerID < 0) {
				handleSyncFailure(task);
				return false;
			}
			msg_id = msg.mServerID;
		}

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair(NAME_USER_ID, user));
		params.add(new BasicNameValuePair(NAME_ARTICLE_ID, String
				.valueOf(msg_id)));
		params.add(new BasicNameValuePair(NAME_AUTHOR,
				CircleCommonUtils.toUTF8String(msg.mUserName)));

		String responseBody = sendHttpRequest(url, params, user);
		boolean ret = !isErrorResult(responseBody);
		if (ret) {
			CircleHttpParser parser = new CircleHttpParser(task);
			// The parse result is not used; the return value rests only on the error check.
			parser.composePraiseParse(mContext, responseBody);
		} else {
			handleSyncFailure(task);
		}

		LogUtils.d(TAG, "Compose praise for the article id: " + task.id);
		// FLAG_REPEAT events get no callback, here and in the other compose methods; they also
		// skip the local write in writeComposeEvent2Db.
		if (task.callback != null && task.mFlag != CircleEvent.FLAG_REPEAT) {
			task.callback.onSyncFinish(task);
		}
		return ret;
	}

	/**
	 * Posts a share of the article whose server id is task.id to the destination string in
	 * task.data. Returns true without any request when no such article is stored. For the
	 * share-article type, the local write bumps the stored share count by one. The callback fires
	 * only on success.
	 */
	public boolean composeShare(CircleEvent task) {
		String user = task.user_id;
		long msg_id = task.id;
		String dest = (String) task.data;
		CircleMessage message = CircleMessage.restoreMessageWithServerId(
				mContext, msg_id);
		if (message == null) {
			return true;

		}
		// Must come before writeComposeEvent2Db, which casts task.data to CircleMessage for share
		// events; the destination string was read into dest beforehand.
		task.data = message;
		writeComposeEvent2Db(task);

		String url = URLMapController.getComposeShareUrl(mContext);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair(NAME_USER_ID, user));
		params.add(new BasicNameValuePair(NAME_A_ID, String.valueOf(msg_id)));
		params.add(new BasicNameValuePair(NAME_AUTHOR, CircleCommonUtils
				.toUTF8String(message.mUserName)));
		params.add(new BasicNameValuePair(NAME_DEST, dest));

		String responseBody = sendHttpRequest(url, params, user);
		boolean ret = !isErrorResult(responseBody);
		LogUtils.d(TAG, "Compose share for the article id: " + task.id);
		if (ret && task.callback != null
				&& task.mFlag != CircleEvent.FLAG_REPEAT) {
			task.callback.onSyncFinish(task);
		}
		return ret;
	}

	/**
	 * The raw response is cached in UnifiedEmailPreferences, and the in-memory banner map is cleared so it is
	 * rebuilt from the new value.
	 */
	public boolean getBannerInfo(CircleEvent task) {
		boolean ret = false;
		String user = task.user_id;

		String url = URLMapController.getBannerInfoUrl(mContext);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair(NAME_USER_ID, user));
		// This and the other discovery and notice fetches go through sendGetRequest; article,
		// comment and vote calls use sendHttpRequest.
		String responseBody = sendGetRequest(url, params, user);
		ret = !isErrorResult(responseBody);
		if (ret) {
			UnifiedEmailPreferences prefs = UnifiedEmailPreferences.getInstance(mContext);
			prefs.setDiscoveryBanner(responseBody);
			CircleUtils.cleanBannerMap();

		}
		LogUtils.d(TAG, "Get Banner Info for the userId: " + user);
		// The callback runs whether or not the request succeeded, except for repeat events; the
		// same holds in getTopInfo, getPlateInfo and getDiscoveryEntranceInfo.
		if (task.callback != null && task.mFlag != CircleEvent.FLAG_REPEAT) {
			task.callback.onSyncFinish(task);
		}
		return ret;
	}

	/**
	 * Fetches top items by GET, adding the types filter only when task.data holds a non-null
	 * string. A good body replaces the cached top value in preferences and clears the in-memory
	 * top list so it is rebuilt; on error the old cached value stays.
	 */
	public boolean getTopInfo(CircleEvent task) {
		boolean ret = false;
		String user = task.user_id;
		String types = (String) task.data;

		String url = URLMapController.getTopInfoUrl(mContext);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair(NAME_USER_ID, user));
		if (types != null) {
			params.add(new BasicNameValuePair(NAME_TYPES, types));
		}
		String responseBody = sendGetRequest(url, params, user);
		ret = !isErrorResult(responseBody);
		if (ret) {
			UnifiedEmailPreferences prefs = UnifiedEmailPreferences.getInstance(mContext);
			prefs.setDiscoveryTop(responseBody);
			CircleUtils.cleanTopList();
		}
		LogUtils.d(TAG, "Get Top Info for the types: " + types);
		if (task.callback != null && task.mFlag != CircleEvent.FLAG_REPEAT) {
			task.callback.onSyncFinish(task);
		}
		return ret;
	}

	/**
	 * Follows getTopInfo's flow for plate data, adding the account domain list built as in
	 * getDynamicArticleIds; on error the cached plate value and map are left unchanged.
	 */
	public boolean getPlateInfo(CircleEvent task) {
		boolean ret = false;
		String user = task.user_id;
		String types = (String) task.data;

		String url = URLMapController.getPlateInfoUrl(mContext);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair(NAME_USER_ID, user));
		if (types != null) {
			params.add(new BasicNameValuePair(NAME_TYPES, types));
		}

		Account[] account = ConversationListUtils.getAllAccounts();
		if (account != null && account.length > 0) {
			ArrayList<String> domainList = new ArrayList<String>();
			for (Account acc : account) {
				domainList.add(acc.getDomain());
			}
			String domainStrings = domainList.toString().substring(1,
					domainList.toString().length() - 1);
			params.add(new BasicNameValuePair(NAME_DOMAINS, domainStrings));
		}

		String responseBody = sendGetRequest(url, params, user);
		ret = !isErrorResult(responseBody);
		if (ret) {
			UnifiedEmailPreferences prefs = UnifiedEmailPreferences.getInstance(mContext);
			prefs.setDiscoveryPlate(responseBody);
			CircleUtils.cleanPlateMap();
		} else {
			LogUtils.d(TAG, "Failed to Get Email Name for the types: " + types);
		}
		if (task.callback != null && task.mFlag != CircleEvent.FLAG_REPEAT) {
			task.callback.onSyncFinish(task);
		}

		return ret;
	}

	/**
	 * Fetches discovery entrance data by GET and caches it like the other discovery calls. The
	 * last-sync time is stamped with the current wall-clock time after every attempt, failed ones
	 * included, and after the callback has run.
	 */
	public boolean getDiscoveryEntranceInfo(CircleEvent task) {
		boolean ret = false;
		String user = task.user_id;

		String url = URLMapController.getEntranceInfoUrl(mContext);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair(NAME_USER_ID, user));
		String responseBody = sendGetRequest(url, params, user);
		ret = !isErrorResult(responseBody);
		if (ret) {
			UnifiedEmailPreferences prefs = UnifiedEmailPreferences.getInstance(mContext);
			prefs.setDiscoveryEntrance(responseBody);
			CircleUtils.cleanDistoveryEntrance();
		} else {
			LogUtils.d(TAG,
					"Failed to Get Discovery Entrance Info for the types: "
							+ user);
		}
		if (task.callback != null && task.mFlag != CircleEvent.FLAG_REPEAT) {
			task.callback.onSyncFinish(task);
		}
		UnifiedEmailPreferences.getInstance(mContext).setDiscoveryEntranceLastSyncTime(
				System.currentTimeMillis());
		return ret;
	}

	/**
	 * updateUnPraiseDB decides whether the server must be told. False means the cancel was settled
	 * locally, so only the UI is notified and true is returned. Otherwise the cancel is posted
	 * with task.id as article id and the author name. On error the row whose id updateUnPraiseDB
	 * put in task.localId is marked failed. Repeat events skip the local update and always post.
	 */
	public boolean cancelPraise(CircleEvent task) {
		CircleMessage message = (CircleMessage) task.data;
		String user = task.user_id;
		long msg_id = task.id;

		boolean needCancelPraise = updateUnPraiseDB(mContext, message, task);
		boolean ret = false;
		if (!needCancelPraise) {
			CircleUtils.notifyDataChange(mContext, MESSAGE_VOTE_CONTENT_URI);
			ret = true;
		} else {
			String url = URLMapController.getPraiseCancelUrl(mContext);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair(NAME_USER_ID, user));
			params.add(new BasicNameValuePair(NAME_ARTICLE_ID, String
					.valueOf(msg_id)));
			params.add(new BasicNameValuePair(NAME_AUTHOR, CircleCommonUtils
					.toUTF8String(message.mUserName)));
			String responseBody = sendHttpRequest(url, params, user);
			ret = !isErrorResult(responseBody);
			if (ret) {
				CircleHttpParser parser = new CircleHttpParser(task);
				parser.cancelPraiseParse(mContext, responseBody);
			} else {
				handleSyncFailure(task);
			}
			CircleUtils.notifyDataChange(mContext, MESSAGE_VOTE_CONTENT_URI);
			LogUtils.d(TAG, "cancel praise for the article id: " + task.id);
			if (task.callback != null
					&& task.mFlag != CircleEvent.FLAG_REPEAT) {
				task.callback.onSyncFinish(task);
			}
		}

		return ret;
	}

	/**
	 * task.data is an ArrayList holding the chosen options at 0 and the article at 1. For repeat
	 * events item 0 is instead the option string already built. The local vote row is written
	 * first, then the vote is posted with question type 1. A negative task.id is resolved to the
	 * stored article's server id as in composePraise. Returns false without a request if the
	 * article or its vote is missing.
	 */
	public boolean replyVote(CircleEvent task) {
		writeComposeEvent2Db(task);

		String user = task.user_id;
		long vote_id = task.id;
		boolean ret = false;
		CircleMessage msg = ((ArrayList<CircleMessage>) task.data).get(1);
		if (msg == null || msg.mVote == null) {
			return false;
		}
		if (vote_id < 0) {
			CircleMessage restoredMsg = CircleMessage.restoreMessageWithId(
					mContext, msg.mId);
			if (restoredMsg == null || restoredMsg.mServerID < 0) {
				handleSyncFailure(task);
				return false;
			}
			vote_id = restoredMsg.mServerID;
		}
		String url = URLMapController.getVoteReplyUrl(mContext);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair(NAME_USER_ID, user));
		params.add(new BasicNameValuePair(NAME_AUTHOR, msg.mUserName));
		params.add(new BasicNameValuePair(NAME_ARTICLE_ID, String
				.valueOf(vote_id)));
		params.add(new BasicNameValuePair(NAME_VOTE_QUESTION_ID, String
				.valueOf(msg.mVote.mQuestionId)));
		params.add(new BasicNameValuePair(NAME_QUESTION_TYPE, String
				.valueOf(1)));

		// Repeat events reuse the stored option string, e.g. "3,7", since item 0 is then cast as a
		// String rather than a SparseArray.
		if (task.mFlag == CircleEvent.FLAG_REPEAT) {
			params.add(new BasicNameValuePair(NAME_OPTION_INDEXS,
					((ArrayList<String>) task.data).get(0)));

		} else {
			params.add(new BasicNameValuePair(NAME_OPTION_INDEXS,
					getChoosedVoteOption(task)));
		}

		String responseBody = sendHttpRequest(url, params, user);
		ret = !isErrorResult(responseBody);
		if (ret) {
			CircleHttpParser parser = new CircleHttpParser(task);
			parser.replyVoteParse(mContext, responseBody);
		} else {
			handleSyncFailure(task);
		}

		LogUtils.d(TAG, "Reply vote for server id: " + task.id);
		if (task.callback != null && task.mFlag != CircleEvent.FLAG_REPEAT) {
			task.callback.onSyncFinish(task);
		}

		return ret;

	}

	/**
	 * The digest input order is user name, create time, content, then item count and type+text per
	 * option. Changing the order changes the digest. Returns null if MD5 is unavailable.
	 */
	private String getComposeVoteMd5(CircleMessage msg) {
		String md5 = "";

		try {
			List<String> optionList = new ArrayList<String>();
			optionList.add(msg.mUserName);
			optionList.add(Long.toString(msg.mCreateTime));
			optionList.add(msg.mContent);
			// Options are added only when both the vote and its option list exist, so a message
			// without a vote digests just the first three parts.
			if (msg.mVote != null && msg.mVote.mVoteOptions != null) {
				optionList.add(Integer.toString(msg.mVote.getItemCount()));
				for (VoteOption option : msg.mVote.mVoteOptions) {
					optionList.add(option.getOptionType()
							+ option.getOptionText());
				}
			}

			md5 = Utility.digest("Md5",
					optionList.toArray(new String[optionList.size()]));

		} catch (Exception gse) {
			LogUtils.e(TAG, "make vote md5 error", gse);
		}

		return md5;
	}

	/**
	 * task.data is the article id string sent as articleIds, and the parser stores the returned
	 * comments. The callback fires and true is returned whatever the response.
	 */
	public boolean getComments(CircleEvent task) {
		String user = task.user_id;
		String ids = (String) task.data;
		boolean ret = false;

		String url = URLMapController.getCommentByArticleIdUrl(mContext);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair(NAME_USER_ID, user));
		params.add(new BasicNameValuePair(NAME_ARTICLE_IDS, ids));

		String responseBody = sendHttpRequest(url, params, user);
		ret = !isErrorResult(responseBody);
		if (ret) {
			CircleHttpParser parser = new CircleHttpParser(task);
			parser.getCommentsParse(mContext, responseBody);
		}

		LogUtils.d(TAG, "Get the comments for server ids: " + ids);
		if (task.callback != null) {
			task.callback.onSyncFinish(task);
		}
		return true;
	}

	/**
	 * Builds the comment digest from user id, event timestamp, article id, reply id and content,
	 * in that order. All parts come from the event, so resending the same event gives the same
	 * digest, sent alongside the isRetry flag. Any exception is logged and the empty initial value
	 * is returned.
	 */
	private String getComposeCommentMd5(CircleEvent task) {
		String md5 = "";

		try {
			List<String> optionList = new ArrayList<String>();
			optionList.add(task.user_id);
			optionList.add(Long.toString(task.timestamp));
			optionList.add(Long.toString(task.id));
			optionList.add(Long.toString(task.reply_id));
			String content = (String) ((ArrayList<Object>) task.data).get(0); // content
			optionList.add(content);

			md5 = Utility.digest("Md5",
					optionList.toArray(new String[optionList.size()]));
		} catch (Exception gse) {
			LogUtils.e(TAG, "make comment md5 error", gse);
		}

		return md5;
	}

	/**
	 * task.data is an ArrayList holding the comment text at 0 and the article at 1. After the
	 * local row is written, a negative task.id is resolved to the stored article's server id as in
	 * composePraise. The receiver is the author of the replied comment when one is stored under
	 * the article with server id reply_id, else the article's author. The content MD5 is sent
	 * along, with isRetry 1 for repeat events.
	 */
	public boolean composeComment(CircleEvent task) {
		writeComposeEvent2Db(task);

		String user = task.user_id;
		CharSequence comment = (CharSequence) ((ArrayList<Object>) task.data).get(0); // content
		long msg_id = task.id;
		CircleMessage msg = (CircleMessage) ((ArrayList<Object>) task.data)
				.get(1); // article

		if (msg_id < 0) {
			msg = CircleMessage.restoreMessageWithId(mContext, msg.mId);
			if (msg == null || msg.mServerID < 0) {
				handleSyncFailure(task);
				return false;
			}
			msg_id = msg.mServerID;
		}

		String url = URLMapController.getCommentComposeUrl(mContext);

		String commentReceiver = "";
		// Looks up operations of type 2 stored under the article with server id reply_id; only the
		// first match supplies the receiver name.
		ArrayList<Operation> opList = Operation.restoreActionWithServerId(
				mContext, task.reply_id, msg.mId, 2);
		if (opList.size() > 0) {
			Operation tOp = opList.get(0);
			commentReceiver = tOp.user;
		} else {
			commentReceiver = msg.mUserName;
		}

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair(NAME_USER_ID, user));
		params.add(new BasicNameValuePair(NAME_ARTICLE_ID, String
				.valueOf(msg_id)));
		params.add(new BasicNameValuePair(NAME_AUTHOR, commentReceiver));
		params.add(new BasicNameValuePair(NAME_VOTE_COMMENT_CONTENT,
				CircleCommonUtils.toUTF8String(comment.toString())));

		params.add(new BasicNameValuePair(NAME_REPLY_ID, String
				.valueOf(task.reply_id)));

		// add md5
		params.add(new BasicNameValuePair(NAME_CONTENT_MD5,
				getComposeCommentMd5(task)));
		// add isRetry flag
		params.add(new BasicNameValuePair(NAME_IS_RETRY,
				(task.mFlag == CircleEvent.FLAG_REPEAT ? "1" : "0")));

		String responseBody = sendHttpRequest(url, params, user);
		boolean ret = !isErrorResult(responseBody);
		if (ret) {
			CircleHttpParser parser = new CircleHttpParser(task);
			parser.composeCommentParse(mContext, responseBody);
		} else {
			handleSyncFailure(task);
		}
		LogUtils.d(TAG, "Compose comment for server id: " + task.id);

		if (task.callback != null && task.mFlag != CircleEvent.FLAG_REPEAT) {
			task.callback.onSyncFinish(task);
		}

		return ret;
	}

	/**
	 * updateUnCommentDB turns the local comment row (task.localId) into a pending uncomment. False
	 * means nothing needs sending, because the row is gone or its upload had failed and it was
	 * deleted. An article in task.data with a negative server id is deleted locally without a
	 * request. Otherwise the server is asked to delete comment reply_id. True is returned in every
	 * case; an error only marks the local row failed.
	 */
	public boolean deleteComment(CircleEvent task) {
		CircleMessage message = (CircleMessage) task.data;
		boolean needCancelComment = updateUnCommentDB(mContext, message, task);

		if (!needCancelComment) {
			CircleUtils.notifyDataChange(mContext, MESSAGE_VOTE_CONTENT_URI);
			return true;
		}

		String url = URLMapController.getCommentDeleteUrl(mContext);
		CircleMessage msg = (CircleMessage) task.data;
		if (msg.mServerID < 0) {
			msg.delete(mContext);
			CircleUtils.notifyDataChange(mContext, MESSAGE_VOTE_CONTENT_URI);
			return true;
		}

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair(NAME_USER_ID, task.user_id));
		params.add(new BasicNameValuePair(NAME_DELETE_ID, String
				.valueOf(task.reply_id)));

		String responseBody = sendHttpRequest(url, params, task.user_id);
		boolean ret = !isErrorResult(responseBody);
		if (ret) {
			CircleHttpParser parser = new CircleHttpParser(task);
			parser.deleteCommentIdParse(mContext, responseBody);
			CircleUtils.notifyDataChange(mContext, MESSAGE_VOTE_CONTENT_URI);
		} else {
			handleSyncFailure(task);
		}

		if (task.callback != null && task.mFlag != CircleEvent.FLAG_REPEAT) {
			task.callback.onSyncFinish(task);
		}
		return true;
	}

	/**
	 * Applies a compose event to the local database before the request, then notifies the article
	 * URI. Repeat events are skipped because their rows already exist. Each branch casts task.data
	 * to the shape its type uses. New operation rows get serverID -2, which handleSyncFailure
	 * rewrites to -1 on error. The id of an inserted row or saved message goes into task.localId
	 * for that later update.
	 */
	private void writeComposeEvent2Db(CircleEvent task) {
		if (task.mFlag == CircleEvent.FLAG_REPEAT) {
			return;
		}

		Uri resultUri = null;
		ContentValues cv = new ContentValues();
		if (task.type == CircleEvent.TYPE_UPLOAD_DYNAMIC_COMPOSE) {
			CircleMessage msg = (CircleMessage) task.data;
			resultUri = msg.save(mContext);
		} else if (task.type == CircleEvent.TYPE_UPLOAD_COMMENT) {
			cv.put("time", task.timestamp);
			cv.put("serverID", -2);
			cv.put("user", task.user_id);
			cv.put("operationType", CircleContent.TYPE_OPERATION_COMMENT);
			String content = (String) ((ArrayList<Object>) task.data).get(0); // content
			cv.put("content", content);

			CircleMessage msg = (CircleMessage) ((ArrayList<Object>) task.data)
					.get(1); // article
			// Reply
			if (task.reply_id != 0) {
				// get(0) throws when the lookup finds nothing; the insert then goes ahead with no
				// reply name.
				try {
					Operation reply = Operation.restoreActionWithServerId(
							mContext, task.reply_id, msg.mId, CircleContent.TYPE_OPERATION_COMMENT).get(0);
					String replyName = reply.user;
					cv.put("reply", replyName);
				} catch (Exception e) {
					// the replied comment is not stored locally
				}
			}
			cv.put("parentID", msg.mId);
			resultUri = mContext.getContentResolver().insert(
					Operation.CONTENT_URI, cv);
			if (msg != null) {
				// The in-memory count is raised and the first delta passed to
				// CircleUtils.updateCount; the praise and vote branches pass their delta in the
				// second and third positions.
				msg.mCommentsCount++;
				CircleUtils.updateCount(mContext, msg, 1, 0, 0);
			}
		} else if (task.type == CircleEvent.TYPE_UPLOAD_PRAISE) {
			cv.put("serverID", -2);
			cv.put("time", task.timestamp);
			cv.put("user", task.user_id);
			cv.put("operationType", CircleContent.TYPE_OPERATION_PRAISE);
			cv.put("content", "1");

			CircleMessage msg = (CircleMessage) task.data;
			// A praise already stored for this user and article is not inserted twice, so the
			// count is not raised again and task.localId is left as it was.
			if (CircleUtils.isOperationExist(mContext, msg.mId, task.user_id, CircleContent.TYPE_OPERATION_PRAISE)) {
				return;
			}
			// delete cancel operation
			ArrayList<Operation> opList = Operation.restoreActionWithUser(
					mContext, msg.mId, task.user_id, CircleContent.TYPE_OPERATION_UNPRAISE);
			if (opList != null && opList.size() > 0) {
				Operation op = opList.get(0);
				Operation.deleteById(mContext, op.mId);
			}
			cv.put("parentID", msg.mId);
			resultUri = mContext.getContentResolver().insert(
					Operation.CONTENT_URI, cv);
			if (msg != null) {
				msg.mPraiseCount++;
				CircleUtils.updateCount(mContext, msg, 0, 1, 0);
			}
		} else if (task.type == CircleEvent.TYPE_UPLOAD_VOTE_REPLY) {
			cv.put("serverID", -2);
			cv.put("time", task.timestamp);
			cv.put("user", task.user_id);
			cv.put("operationType", CircleContent.TYPE_OPERATION_VOTE);
			String chooseIds = getChoosedVoteOption(task);
			cv.put("content", chooseIds);
			CircleMessage msg = (CircleMessage) ((ArrayList<Object>) task.data)
					.get(1);
			// Same guard as for praise: an existing vote by this user ends the method before the
			// insert, the option update and the count change.
			if (CircleUtils.isOperationExist(mContext, msg.mId, task.user_id, CircleContent.TYPE_OPERATION_VOTE)) {
				return;
			}
			cv.put("parentID", msg.mId);
			resultUri = mContext.getContentResolver().insert(
					Operation.CONTENT_URI, cv);
			// Writes the counts already held in the chosen VoteOption objects; no increment is
			// done here.
			updateVoteOption(task);
			if (msg != null) {
				// The flags keep one choice: the first chosen id, or 0 when none is chosen.
				Integer myVoteItem = chooseIds.isEmpty() ? 0 : Integer.parseInt(chooseIds.split(",")[0]);
				// With chooseIds "3,7" the vote delta is 1 and the recorded item is 3.
				CircleUtils.updateCount(mContext, msg, 0, 0, 1, myVoteItem);
			}
		} else if (task.type == CircleEvent.TYPE_DISCOVERY_UPLOAD_SHARE_ARTICLE) {
			CircleMessage msg = (CircleMessage) task.data;
			// Share events change only the stored share count, set to the current count plus one,
			// and insert nothing, so task.localId is not touched.
			if (msg == null || msg.mServerID < 0) {
				return;
			}
			CircleUtils.updateMessageShareCount(mContext, msg.mServerID,
					msg.mShareCount + 1);
		}

		if (resultUri != null) {
			// Parses the second path segment as the row id, e.g. segments [x, 42] give 42.
			task.localId = Integer.valueOf(resultUri.getPathSegments().get(1));
			CircleUtils.notifyDataChange(mContext, MESSAGE_VOTE_CONTENT_URI);
		}
	}

	/**
	 * Joins the option ids of the chosen options with commas in SparseArray index order, which is
	 * ascending key order; e.g. options with ids 3 and 7 give "3,7". A null or empty selection
	 * gives an empty string.
	 */
	private String getChoosedVoteOption(CircleEvent task) {
		SparseArray<VoteOption> choosed = ((ArrayList<SparseArray<VoteOption>>) task.data)
				.get(0);
		StringBuilder chooseIds = new StringBuilder();
		if (choosed != null && choosed.size() != 0) {
			int size = choosed.size();
			VoteOption op = choosed.valueAt(0);
			chooseIds.append(op.getOptionId());
			for (int index = 1; index < size; index++) {
				chooseIds.append(",");
				op = choosed.valueAt(index);
				chooseIds.append(op.getOptionId());
			}
		}
		return chooseIds.toString();

	}

	/**
	 * Writes each chosen option's count column to its row, found by local id mId; options not
	 * chosen are left untouched.
	 */
	private void updateVoteOption(CircleEvent task) {
		SparseArray<VoteOption> choosed = ((ArrayList<SparseArray<VoteOption>>) task.data)
				.get(0);
		if (choosed != null && choosed.size() != 0) {
			int size = choosed.size();
			ContentValues values = new ContentValues();
			for (int index = 0; index < size; index++) {
				values.clear();
				VoteOption option = choosed.valueAt(index);
				values.put("count", option.getCount());
				Uri uri = ContentUris.withAppendedId(
						VoteOption.CONTENT_URI, option.mId);
				mContext.getContentResolver().update(uri, values, null, null);
			}
			LogUtils.d(CircleUtils.TAG, "updateVoteOption choosed size:" + size);
		}

	}

	/**
	 * Asks by GET for unread notice counts since the account's stored max notification time and
	 * lets the parser store them. Returns true whatever the response and calls no callback.
	 */
	public boolean getUnreadByUpdateTime(CircleEvent task) {
		long min = 0;
		String user = task.user_id;
		min = CirclePreference.getPreferences(mContext)
				.getAccountMaxNotificationTime(task.user_id);
		String url = URLMapController.getNoticeGetUnreadByTypeUrl(mContext);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair(NAME_USER_ID, user));
		params.add(new BasicNameValuePair(NAME_SINCE, String.valueOf(min)));

		String responseBody = sendGetRequest(url, params, user);
		boolean ret = !isErrorResult(responseBody);
		if (ret) {
			CircleHttpParser parser = new CircleHttpParser(task);
			parser.noticeUnreadCountParse(mContext, responseBody);
		}
		return true;
	}

	/**
	 * Fetches unread notice details since the later of 20 days ago and the account's stored max
	 * notification time, so the request never reaches further back than 20 days. After a
	 * successful parse the parser's max notification time becomes the new stored time, but only
	 * when positive. Returns true whatever the response.
	 */
	public boolean getUnreadDetail(CircleEvent task) {
		// at most 20 days back
		long min = Math
				.max(CircleCommonUtils.getCurrentDateMillions()
						- 1728000000L,
						CirclePreference.getPreferences(mContext)
								.getAccountMaxNotificationTime(task.user_id));
		String url = URLMapController.getNoticeGetUnreadDetailUrl(mContext);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		String finalUser = task.user_id;
		params.add(new BasicNameValuePair(NAME_USER_ID, finalUser));
		params.add(new BasicNameValuePair(NAME_SINCE, String.valueOf(min)));

		String responseBody = sendGetRequest(url, params, finalUser);
		boolean ret = !isErrorResult(responseBody);
		CircleHttpParser parser = null;
		if (ret) {
			// add process for unread detail
			parser = new CircleHttpParser(task);
			ret = parser.noticeUnreadDetailParse(mContext, responseBody);
		}
		// ret can only be true here if the parser was created and its parse succeeded, so parser
		// is not null.
		if (ret) {
			// get from parser
			if (parser.getMaxNotificationTimeTime() > 0) {
				CirclePreference
						.getPreferences(mContext)
						.setAccountMaxNotificationTime(finalUser,
								parser.getMaxNotificationTimeTime());
			}
		}
		return true;
	}

	/**
	 * Posts user and ids to the given url; unlike the other requests, success is judged with
	 * isServerResultOk before the parser stores the contents.
	 */
	private boolean executeGetAnonymousMsgSpecialContents(String url,
			String user, String articleIds, CircleHttpParser parser) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair(NAME_USER_ID, user));
		params.add(new BasicNameValuePair(NAME_IDS, articleIds));

		String responseBody = sendHttpRequest(url, params, user);
		boolean ret = isServerResultOk(responseBody);
		if (ret) {
			ret = parser.getAnonymousMsgSpecialContentsParse(mContext,
					responseBody);
		}
		return ret;
	}

	/**
	 * When type is 1, reloads mDynamicMsgIds from local articles of type 1 or 2; other types do
	 * nothing. Rows come newest send time first, so the last row read leaves the oldest send time
	 * in mLocalOldestTime, or 0 when there are no rows. The cursor is closed in finally even if
	 * reading throws.
	 */
	private void queryLocalArticleByUser(String account, int type) {
		long lastUpdateTime = 0;
		Cursor c = null;
		try {
			if (1 == type) {
				String selection = "(type=1 or type=2)";
				LinkedHashMap<Long, LocalArticleInfo> ids = mDynamicMsgIds;
				String[] projection = new String[] { "serverId",
						"sendTime", "updateTime" };
				String sortOrder = "sendTime DESC";
				c = mContext.getContentResolver().query(
						CircleMessage.CONTENT_URI, projection, selection, null,
						sortOrder);
				if (c != null) {
					// Cleared only when the query returns a cursor; a null cursor keeps the
					// previous map but still resets mLocalOldestTime to 0.
					ids.clear();
					while (c.moveToNext()) {
						LocalArticleInfo fInfo = new LocalArticleInfo();
						fInfo.serverId = c.getLong(0);
						lastUpdateTime = c.getLong(1);
						fInfo.updateTime = c.getLong(2);
						// A repeated server id keeps one entry; put replaces the value, and
						// LinkedHashMap keeps the key in its first position.
						ids.put(fInfo.serverId, fInfo);
					}
				}
				mLocalOldestTime = lastUpdateTime;
			}
		} finally {
			if (c != null) {
				c.close();
			}
		}
	}

	/**
	 * Marks the locally written row of a failed event with server id -1, using task.localId.
	 * Comment, praise, cancel-praise, delete-comment and vote events update an operation row. An
	 * article compose updates the message row and also raises the send-failure flag. Other types
	 * and a null task return false; otherwise the result is whether any row was updated.
	 */
	private boolean handleSyncFailure(CircleEvent task) {
		if (task == null) {
			return false;
		}

		Uri uri = null;
		long localId = task.localId;
		ContentValues cv = new ContentValues();
		switch (task.type) {
		case CircleEvent.TYPE_UPLOAD_COMMENT:
		case CircleEvent.TYPE_UPLOAD_PRAISE:
		case CircleEvent.TYPE_UPLOAD_CANCEL_PRAISE:
		case CircleEvent.TYPE_DELETE_COMMENT:
		case CircleEvent.TYPE_UPLOAD_VOTE_REPLY:
			uri = ContentUris.withAppendedId(Operation.CONTENT_URI, localId);
			cv.put("serverID", -1);
			break;
		case CircleEvent.TYPE_UPLOAD_DYNAMIC_COMPOSE:
			uri = ContentUris.withAppendedId(CircleMessage.CONTENT_URI, localId);
			cv.put("serverId", -1);
			sendCircleMessageFail(mContext, true);
			break;
		default:
			return false;
		}

		int count = mContext.getContentResolver().update(uri, cv, null, null);
		return count > 0;
	}

	/**
	 * Stores 1 for a failure or -1 to clear it under key 1, then calls notifyUnreadDetail on the
	 * CircleDataSync instance built from the application context.
	 */
	public static void sendCircleMessageFail(Context context, boolean fail) {
		CirclePreference.getPreferences(context).setCircleMessageSendFail(
				1, fail ? 1 : -1);
		CircleDataSync data = CircleDataSync.getInstance(context
				.getApplicationContext());
		data.notifyUnreadDetail();

	}

	/**
	 * Returns whether the server still needs a delete request. Repeat events return true with no
	 * local change. A missing local row returns false. A row whose upload had failed (server id
	 * -1) is deleted and false is returned. Otherwise the row becomes a pending uncomment, its
	 * type changed and serverID set to -2, and true is returned.
	 */
	private boolean updateUnCommentDB(Context mContext, CircleMessage message,
			CircleEvent task) {
		if (task.mFlag == CircleEvent.FLAG_REPEAT) {
			return true;
		}

		Operation op = Operation.restoreOperationWithID(mContext,
				task.localId);
		if (op == null) {
			return false;
		}
		if (op.serverId == -1L) {
			Operation.deleteById(mContext, op.mId);
			return false;
		}
		Uri uri = ContentUris
				.withAppendedId(Operation.CONTENT_URI, task.localId);
		ContentValues values = new ContentValues();
		values.put("operationType", CircleContent.TYPE_OPERATION_UNCOMMENT);
		values.put("serverID", -2);
		mContext.getContentResolver().update(uri, values, null, null);

		return true;
	}

	/**
	 * Same contract for praise cancels, keyed by article and user instead of localId. An existing
	 * unpraise row by this user returns false, as does a missing praise row, both with no change.
	 * Otherwise the praise count drops by one in memory and in the database. A praise with server
	 * id -1 is then deleted; any other becomes a pending unpraise, with its id stored in
	 * task.localId for handleSyncFailure.
	 */
	private boolean updateUnPraiseDB(Context mContext, CircleMessage message,
			CircleEvent task) {
		if (task.mFlag == CircleEvent.FLAG_REPEAT) {
			return true;
		}

		if (CircleUtils.isOperationExist(mContext, message.mId, task.user_id, CircleContent.TYPE_OPERATION_UNPRAISE)) {
			return false;
		}

		ArrayList<Operation> opList = CircleContent.Operation
				.restoreActionWithUser(mContext, message.mId, task.user_id, CircleContent.TYPE_OPERATION_PRAISE);
		if (opList == null || opList.size() <= 0) {
			return false;
		}

		message.mPraiseCount--;
		CircleUtils.updateCount(mContext, message, 0, -1, 0);

		Operation op = opList.get(0);
		if (op.serverId == -1L) {
			Operation.deleteById(mContext, op.mId);
			return false;
		}
		Uri uri = ContentUris
				.withAppendedId(Operation.CONTENT_URI, op.mId);
		ContentValues values = new ContentValues();
		values.put("operationType", CircleContent.TYPE_OPERATION_UNPRAISE);
		values.put("serverID", -2);
		mContext.getContentResolver().update(uri, values, null, null);
		task.localId = op.mId;

		return true;
	}

	/**
	 * Picks the result or share fetch URL by type; any other type returns null without a request.
	 * It posts the article id and user and returns the response's "url" field. A body that does
	 * not parse as a JSON object, or lacks that field, is logged and yields null.
	 */
	public String getResultShareUrl(long articleId, String userId, int type) {
		String url = null;
		String result = null;
		if (type == UrlGetThread.TYPE_RESULT) {
			url = URLMapController.getResultFetchUrl(mContext);
		} else if (type == UrlGetThread.TYPE_SHARE) {
			url = URLMapController.getShareFetchUrl(mContext);
		} else {
			return null;
		}

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair(NAME_ARTICLE_ID, String
				.valueOf(articleId)));
		params.add(new BasicNameValuePair(NAME_USER_ID, userId));
		String responseBody = sendHttpRequest(url, params, userId);
		try {
			JSONObject object = new JSONObject(responseBody);
			result = object.getString("url");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Server id and update time of one article, filled from the local database, the id list parser
	 * or a bare id in getDynamicMsgByIds.
	 */
	public static class LocalArticleInfo {
		public Long serverId;
		public Long updateTime;
		public Long createTime;
	}

	public static class LocalArticleUrlInfo {
		public String url;
		public Long updateTime;
		public Long createTime;
	}

	/**
	 * Receives the fetched URL, or null when the fetch failed or the type was unknown.
	 */
	public interface ShareThreadCallBack {
		public void onFetchUrl(String url);
	}

	/**
	 * Runs getResultShareUrl on its own thread with a fresh handler, then hands the URL to the
	 * callback on that same worker thread. gettingType must be TYPE_RESULT or TYPE_SHARE; any
	 * other value delivers null.
	 */
	public static class UrlGetThread extends Thread {
		private long pArticleId;
		private String pUserId;
		private Context mContext;
		private ShareThreadCallBack pShareThreadCallBack;
		private int mResultType;
		public static final int TYPE_RESULT = 1;
		public static final int TYPE_SHARE = 2;

		public UrlGetThread(Context c, long articleId, String userId,
				ShareThreadCallBack callBack, int gettingType) {
			super("gettingResultUrl");
			mContext = c;
			pShareThreadCallBack = callBack;
			pArticleId = articleId;
			pUserId = userId;
			mResultType = gettingType;
		}

		@Override
		public void run() {
			CircleSyncHandler handler = new CircleSyncHandler(mContext);
			String url = handler.getResultShareUrl(pArticleId, pUserId,
					mResultType);
			if (pShareThreadCallBack != null) {
				pShareThreadCallBack.onFetchUrl(url);
			}
		}
	}
}
