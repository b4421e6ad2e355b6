/*
 * Drives an email "praise" feature against a remote service by sending form-encoded POST requests
 * and turning the JSON replies into Praise records and callback results. Each public excute*
 * method posts its work to one background HandlerThread, so requests run one at a time in the
 * order they were posted. Each worker method builds a parameter list and calls getHttpResponse. On
 * a usable reply it updates local storage through PraiseUtils or the content resolver, then posts
 * the outcome to the main looper. The callbacks are read from fields only when that main-thread
 * runnable runs, so callbacks set or cleared later still affect queued results. A static TreeSet,
 * shared by every instance, remembers the last update time for up to ten email ids.
 */
package com.velberia.mail.praise;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;

import com.android.emailcommon.provider.Praise;
import com.velberia.circle.CircleCommonUtils;
import com.velberia.circle.view.EWSUtil;
import com.velberia.email.EmailApplication;
import com.velberia.mail.classification.Utils.KingsoftHttpUtils;
import com.velberia.mail.browse.ConversationMessage;
import com.velberia.mail.prefs.UnifiedEmailPreferences;
import com.velberia.mail.providers.Account;
import com.velberia.mail.providers.Address;
import com.velberia.mail.providers.Message;
import com.velberia.mail.utils.PraiseUtils;
import com.velberia.mail.utils.URLMapController;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.TreeSet;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Create one instance per user of the feature and call destroy() when finished, because the
 * constructor starts a thread that only destroy() stops.
 */
public class PraiseNetManager {

    public static final String TAG = "PraiseNetManager";

    /**
     * Holds the application context, not an activity, so keeping the instance around does not hold
     * on to a screen.
     */
    private Context mContext;

    /**
     * Serial worker thread. All network calls and database writes in this class run on it, never
     * on the main thread.
     */
    private HandlerThread mHandlerThread;
    private Handler mThreadHandler;
    /**
     * Bound to the main looper. Every callback in this class is delivered through it, so listeners
     * can touch UI directly.
     */
    private Handler mUIHandler;

    /**
     * Receives query, make and unread results. It is read on the main thread when each result is
     * delivered, so setting it to null drops results that are still queued.
     */
    PraiseCallBack mCallBack;

    SwitchCallBack mSwitchCallback;

    ClearCallBack mClearCallBack;

    /**
     * Sent as the operation type. makePraise picks REMOVE_PRAISE_TYPE instead when the message is
     * already praised, so each call toggles the state.
     */
    public static final int PRAISE_TYPE = 1;

    public static final int REMOVE_PRAISE_TYPE = 2;

    // start time of operation
    public static final String PRAISE_PARAM_TIME_START = "start";
    // end time of operation
    public static final String PRAISE_PARAM_TIME_END = "end";
    // client type
    public static final String PRAISE_PARAM_EMAIL_CLIENT_TYPE = "clientType";
    // operator email address
    public static final String PRAISE_PARAM_EMAIL_OPERATOR = "operator";
    // hash key of the email
    public static final String PRAISE_PARAM_EMAIL_HASH_KEY = "emailId";
    // subject of the email
    public static final String PRAISE_PARAM_EMAIL_SUBJECT = "subject";
    // address of the sender
    public static final String PRAISE_PARAM_EMAIL_SENDER = "sender";
    // login user
    public static final String PRAISE_PARAM_EMAIL_USER = "user";
    // latitude
    public static final String PRAISE_PARAM_LATITUDE = "lat";
    // longitude
    public static final String PRAISE_PARAM_LONGITUDE = "lng";
    // receivers of praise, separated by ";"
    public static final String PRAISE_PARAM_RECEIVERS = "receivers";
    // domains, separated by ";"
    public static final String PRAISE_PARAM_DOMAINS = "domains";
    // location
    public static final String PRAISE_PARAM_LOCATION = "location";
    // operation time
    public static final String PRAISE_PARAM_TIME = "operateTime";
    // operation type 1: praise 2: remove praise
    public static final String PRAISE_PARAM_EMAIL_OPERATOR_TYPE = "operationType";

    // name of the sender
    public static final String PRAISE_PARAM_NAME = "name";

    // receiver type 0: unknown 1: email addresses
    public static final String PRAISE_PARAM_RECEIVER_FEATURE = "receiverFeature";

    // return code
    public static final String PRAISE_RESULT_CODE = "code";
    // return msg
    public static final String PRAISE_RESULT_MSG = "msg";
    // return content
    public static final String PRAISE_RESULT_CONTENT = "content";
    // return content sub item type email domain
    public static final String PRAISE_RESULT_CONTENT_DOMAINS = "domain";
    // return content sub item type switch flag
    public static final String PRAISE_RESULT_CONTENT_TYPE = "type";
    // return total counts of prasing the email
    public static final String PRAISE_RESULT_COUNT = "total";
    // return operators of the email
    public static final String PRAISE_RESULT_OPERATORS = "operators";

    public static final long PRAISE_UPDATE_INTERVAL = 60 * 1000;

    /**
     * One cache entry. It pairs an email id with the time it was last updated, in whatever unit
     * the caller supplies.
     */
    static class PraiseUpdateInfo {
        long emailId;
        long lastTime;

        public PraiseUpdateInfo(long emailId, long lastTime) {
            this.emailId = emailId;
            this.lastTime = lastTime;
        }
    }

    /**
     * When an add pushes the set to eleven entries, the entry with the smallest lastTime is
     * evicted.
     */
    private static final int PRAISE_UPDATE_TIME_SET_MAX = 10;
    /**
     * Ordered by lastTime, then by emailId, so only entries with the same lastTime and the same
     * email id count as equal. first() is always the entry with the oldest time.
     */
    private static TreeSet<PraiseUpdateInfo> sPraiseUpdateTimeSet = new TreeSet<PraiseUpdateInfo>(
            new Comparator<PraiseUpdateInfo>() {
                @Override
                public int compare(PraiseUpdateInfo lhs, PraiseUpdateInfo rhs) {
                    int cmp = Long.compare(lhs.lastTime, rhs.lastTime);
                    return cmp != 0 ? cmp : Long.compare(lhs.emailId, rhs.emailId);
                }
            });

    /**
     * The callback takes effect for any result delivered after this call, including results of
     * tasks that were posted earlier.
     */
    public void setCallBack(PraiseCallBack callBack) {
        mCallBack = callBack;
    }

    /**
     * Starts a dedicated thread at once, so the instance is ready to accept tasks right after
     * construction.
     */
    public PraiseNetManager() {
        mContext = EmailApplication.getInstance().getApplicationContext();
        mHandlerThread = new HandlerThread(TAG);
        mHandlerThread.start();
        mThreadHandler = new Handler(mHandlerThread.getLooper());
        mUIHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Clears all three callbacks first, so results already queued on the main looper are ignored.
     * Then it stops the worker thread.
     */
    public void destroy() {
        mCallBack = null;
        mSwitchCallback = null;
        mClearCallBack = null;
        if (mHandlerThread != null && mHandlerThread.isAlive()) {
            // Looks up quitSafely by reflection on the thread's runtime class. If the lookup
            // throws NoSuchMethodException, it falls back to quit(), which discards tasks that
            // have not run yet.
            boolean findSafely = false;
            Class<? extends HandlerThread> cls = mHandlerThread.getClass();
            try {
                Method method = cls.getDeclaredMethod("quitSafely");
                if (method != null) {
                    findSafely = true;
                }
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
            if (!findSafely) {
                mHandlerThread.quit();
            } else {
                mHandlerThread.quitSafely();
            }
        }
    }

    /**
     * Scans the whole set, because it is ordered by time and not by id. It returns 0 when the id
     * is absent, so a stored time of 0 looks the same as no entry.
     */
    public long getUpdateTimeByEmailId(long emailId) {
        long lastTime = 0;
        for (PraiseUpdateInfo praiseInfo : sPraiseUpdateTimeSet) {
            if (emailId == praiseInfo.emailId) {
                lastTime = praiseInfo.lastTime;
                break;
            }
        }
        return lastTime;
    }

    /**
     * When the id is absent, it adds a new entry and may evict the oldest one. For example, with
     * ten entries timed 100 to 1000, adding a new id at 1100 evicts the entry at 100. When the id
     * is present, it replaces the entry, and lastUpdateTime must be the stored time.
     */
    public void addUpdateTimeByEmailId(long emailId, long currentTime, long lastUpdateTime) {
        if (getUpdateTimeByEmailId(emailId) == 0) {
            sPraiseUpdateTimeSet.add(new PraiseUpdateInfo(emailId, currentTime));
            if (sPraiseUpdateTimeSet.size() > PRAISE_UPDATE_TIME_SET_MAX) {
                // first() is the smallest lastTime. If currentTime is older than every stored
                // time, the entry that was just added is the one removed.
                sPraiseUpdateTimeSet.remove(sPraiseUpdateTimeSet.first());
            }
        } else {
            // The remove matches on lastTime and id, so the caller must pass the time currently
            // stored for this id; any other value leaves the old entry in place next to the new
            // one.
            sPraiseUpdateTimeSet.remove(new PraiseUpdateInfo(emailId, lastUpdateTime));
            sPraiseUpdateTimeSet.add(new PraiseUpdateInfo(emailId, currentTime));
        }
    }

    /**
     * Stores the callback before posting, because queryPraiseSwitch reads mSwitchCallback on the
     * worker thread and again on the main thread.
     */
    public void excuteQueryPraiseSwitchTask(SwitchCallBack callBack) {
        mSwitchCallback = callBack;
        mThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                // Passes true, so the server is queried even when a switch result is already
                // stored.
                queryPraiseSwitch(true);
            }
        });
    }

    /**
     * The result is reported through mClearCallBack as a success flag, even when the request
     * fails.
     */
    public void excuteClearNotificationTask(ClearCallBack callBack) {
        mClearCallBack = callBack;
        mThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                sendClearCommand();
            }
        });
    }

    /**
     * Nothing is posted when the message has no From value, so no callback fires in that case.
     */
    public void excuteMakePraiseTask(ConversationMessage msg, String user, boolean isPraised) {
        if (!TextUtils.isEmpty(msg.mFrom)) {
            mThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    makePraise(msg, user, isPraised);
                }
            });
        }
    }

    public void excuteQueryPraiseByKey(ConversationMessage msg, boolean isSentBox) {
        mThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                // Start and end are both 0, so every request from this path sends "0" for both
                // time bounds.
                queryPraiseByKey(msg, 0, 0, isSentBox);
            }
        });
    }

    /**
     * Sums the unread counts of all the given addresses on the worker thread. It reports a single
     * total through onQueryUnreadCountFinish.
     */
    public void excuteQueryUnreadPraiseCount(List<String> emails) {
        mThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                queryUnreadPraiseCount(emails);
            }
        });
    }

    /**
     * Accounts that are skipped or whose query fails add nothing. The callback still fires with
     * the combined list.
     */
    public void excuteQueryAllUnreadPraise(List<Account> accounts) {
        mThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                queryAllUnreadPraise(accounts);
            }
        });
    }

    /**
     * All four methods are called on the main thread.
     */
    public interface PraiseCallBack {
        void onQueryPariseFinish(final String msgKey, final int count,
                final List<Praise> praises);

        void onMakePariseFinish(final String msgKey, final int count,
                final List<String> emails);

        void onQueryUnreadCountFinish(final int count);

        void onQueryUnreadPariseFinish(final int count, final List<Praise> praises);
    }

    /**
     * getAllAccounts and getUser are called on the worker thread, and onQueryPariseSwitchFinish is
     * called on the main thread.
     */
    public interface SwitchCallBack {
        void onQueryPariseSwitchFinish();
        
        String getUser();
        
        Account[] getAllAccounts();
    }

    public interface ClearCallBack {
        void onClearNotificationFinish(boolean isSuccess);
    }

    /**
     * Rebuilds PraiseUtils' switch state from the stored reply alone, with no network request. If
     * the stored text is not valid JSON, the exception is printed and nothing is set.
     */
    public static void initPraiseDomainList() {
        String result = UnifiedEmailPreferences.getInstance(EmailApplication.getInstance()).getPraiseLocalSwitchInfo();
        JSONObject resultArray = null;
        try {
            resultArray = new JSONObject(result);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (resultArray != null) {
            JSONArray domains = resultArray.optJSONArray(PRAISE_RESULT_CONTENT);
            PraiseUtils.setPraiseSwitchInfo(domains);
        }
    }

    /**
     * Sends the lower-cased mail domains of all non-virtual accounts, caches a good reply in
     * preferences and loads its content array into PraiseUtils.
     */
    private void queryPraiseSwitch(boolean isQuery) {
        String switchInfo = UnifiedEmailPreferences.getInstance(EmailApplication.getInstance())
                .getPraiseLocalSwitchInfo();
        // Either condition triggers the request. With isQuery true, the stored value only serves
        // as a fallback.
        if (TextUtils.isEmpty(switchInfo) || isQuery) {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            // The local copy keeps the request from reading a callback that another thread sets to
            // null part-way through building it.
            final SwitchCallBack switchCallback = mSwitchCallback;
            if (switchCallback == null) {
                return;
            }
            Account allAccounts[] = switchCallback.getAllAccounts();
            StringBuilder user = new StringBuilder();
            for (int i = 0; i < allAccounts.length; ++i) {
                if (allAccounts[i].isVirtualAccount()) {
                    continue;
                }
                String email = allAccounts[i].getEmailAddress();
                // indexOf returns -1 when there is no '@', so index becomes 0 and the whole
                // address is used as the domain.
                int index = email.indexOf('@') + 1;
                if (index < 0) {
                    index = 0;
                }
                String domainName = email.substring(index).toLowerCase();
                user.append(domainName);
                if (i < allAccounts.length - 1) {
                    user.append(";");
                }
            }

            params.add(new BasicNameValuePair(PRAISE_PARAM_DOMAINS, user.toString()));
            params.add(new BasicNameValuePair(PRAISE_PARAM_EMAIL_USER, switchCallback
                    .getUser()));

            // The user is passed both as a form parameter and as the helper's user argument.
            String result = getHttpResponse(URLMapController.getQueryDomainSwitchUrl(mContext),
                    params, switchCallback.getUser());
            // An error reply is never stored, so the last good reply survives. The code then
            // re-reads that stored reply and parses it in place of the error.
            if (!KingsoftHttpUtils.isErrorResult(result)) {
                // save switch result.
                UnifiedEmailPreferences.getInstance(EmailApplication.getInstance()).setPraiseLocalSwitchInfo(result);
            } else {
                result = UnifiedEmailPreferences.getInstance(EmailApplication.getInstance())
                        .getPraiseLocalSwitchInfo();
            }

            try {
                JSONObject resultArray = new JSONObject(result);
                resultArray.optInt(PRAISE_RESULT_COUNT);
                JSONArray domains = resultArray.optJSONArray(PRAISE_RESULT_CONTENT);
                PraiseUtils.setPraiseSwitchInfo(domains);

                // The callback fires only after the JSON parsed. If both the live reply and the
                // stored reply fail to parse, no completion is reported.
                mUIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mSwitchCallback != null) {
                            mSwitchCallback.onQueryPariseSwitchFinish();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends one praise or unpraise for the message's first From address. It then replaces the
     * stored praises for that hash key with the operators the server returns and reports them.
     */
    private void makePraise(ConversationMessage msg, final String user, final boolean isPraised) {
        final Address address = Address.unpackFirst(msg.mFrom);
        if (address != null && !TextUtils.isEmpty(address.getAddress())) {
            final String sender = address.getAddress();
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair(PRAISE_PARAM_EMAIL_USER, user));
            params.add(new BasicNameValuePair(PRAISE_PARAM_EMAIL_HASH_KEY,
                    "" + msg.msgHashkey));
            params.add(new BasicNameValuePair(PRAISE_PARAM_EMAIL_SENDER, sender));
            params.add(new BasicNameValuePair(PRAISE_PARAM_EMAIL_OPERATOR,
                    user));

            String subject = msg.subject == null? "" : msg.subject;
            params.add(new BasicNameValuePair(PRAISE_PARAM_EMAIL_SUBJECT, subject));

            // isPraised means the user had already praised the message, so the request asks for
            // removal (2). Otherwise it asks for a praise (1).
            int operationType = isPraised ? REMOVE_PRAISE_TYPE : PRAISE_TYPE;
            params.add(new BasicNameValuePair(PRAISE_PARAM_EMAIL_OPERATOR_TYPE, String.valueOf(operationType)));

            params.add(new BasicNameValuePair(PRAISE_PARAM_LATITUDE, String.valueOf(CircleCommonUtils
                    .getCurrentLatitude(mContext))));
            params.add(new BasicNameValuePair(PRAISE_PARAM_LONGITUDE, String.valueOf(CircleCommonUtils
                    .getCurrentLongitude(mContext))));
            params.add(new BasicNameValuePair(PRAISE_PARAM_LOCATION, CircleCommonUtils.toUTF8String(String
                    .valueOf(CircleCommonUtils
                            .getCurrentLocation(mContext)))));

            //ADD CC && BCC
            EWSUtil.ExpandResult result = new EWSUtil.ExpandResult();
            // Starts as SUCCEED, and getExpandedReceivers may only lower it to UNKNOWN. The
            // receiver feature is therefore 1 unless some address could not be fully expanded.
            result.type = EWSUtil.ExpandResultType.SUCCEED;
            // The account key is the last path segment of the account URI, parsed as a long. A
            // non-numeric segment throws NumberFormatException on the worker thread.
            long accountKey = Long.parseLong(msg.accountUri.getLastPathSegment());
            String receivers = getPraiseReceivers(msg, accountKey, result);
            if (receivers != null) {
                params.add(new BasicNameValuePair(PRAISE_PARAM_RECEIVERS, receivers));

                // Sends 0 when any To, Cc or Bcc address was only partly resolved or not
                // classified, and 1 otherwise. Neither field is sent when there are no receivers
                // at all.
                if (result.type == EWSUtil.ExpandResultType.UNKNOWN) {
                    params.add(new BasicNameValuePair(PRAISE_PARAM_RECEIVER_FEATURE, String
                            .valueOf(0)));
                } else {
                    params.add(new BasicNameValuePair(PRAISE_PARAM_RECEIVER_FEATURE, String
                            .valueOf(1)));
                }
            }

            params.add(new BasicNameValuePair(PRAISE_PARAM_NAME, address.getName()));

            // Sends the accumulated fields as form data. Any error reply ends the method with no
            // callback and no database change.
            String response = getHttpResponse(URLMapController.getMakePariseUrl(mContext),
                    params, user);
            if (!KingsoftHttpUtils.isErrorResult(response)) {
                try {
                    JSONObject resultArray = new JSONObject(response);

                    final int total = resultArray.optInt(PRAISE_RESULT_COUNT);
                    JSONArray operators = resultArray.optJSONArray(PRAISE_RESULT_CONTENT);
                    final List<String> praisers = new ArrayList<String>();

                    // insert into db
                    final List<Praise> emailsList = new ArrayList<Praise>();
                    // A missing content array counts as zero operators. The stored list is then
                    // empty and the callback still reports the server's total.
                    int length = operators == null ? 0 : operators.length();
                    for (int i = 0; i < length; ++i) {
                        String operatorItem = operators.optString(i);
                        final Praise praise = new Praise();
                        praise.setAccountKey(Long.valueOf(msg.accountUri
                                .getLastPathSegment()));
                        praise.setEmailId(msg.msgHashkey);
                        praise.setSender(sender);
                        praise.setSubject(msg.subject);
                        praise.setUnread(1);
                        praise.setOperatorEmail(operatorItem);
                        praise.setType(100);
                        emailsList.add(praise);
                        praisers.add(operatorItem);
                    }

                    // save the emails list
                    PraiseUtils.updatePraises(EmailApplication.getInstance(), msg.msgHashkey,
                            emailsList);

                    // run on ui thread
                    mUIHandler.post(new Runnable() {
                        // Passes the server's total and not praisers.size(), so the two can
                        // differ.
                        @Override
                        public void run() {
                            if (mCallBack != null) {
                                mCallBack.onMakePariseFinish("" + msg.msgHashkey, total, praisers);
                            }
                        }
                    });
                } catch (Exception e) {
                }
            }
        }
    }

    private String getPraiseReceivers(Message msg, long accountKey, EWSUtil.ExpandResult result) {
        StringBuilder sbReceivers = new StringBuilder();
        String receiver = getExpandedReceivers(msg.getTo(), accountKey, result);
        String receiverCc = getExpandedReceivers(msg.getCc(), accountKey, result);
        String receiverBcc = getExpandedReceivers(msg.getBcc(), accountKey, result);
        if (receiver != null) {
            sbReceivers.append(receiver).append(";");
        }
        if (receiverCc != null) {
            sbReceivers.append(receiverCc).append(";");
        }
        if (receiverBcc != null) {
            sbReceivers.append(receiverBcc).append(";");
        }
        Address receiverAddr = Address.unpackFirst(msg.mFrom);
        if (receiverAddr != null && !TextUtils.isEmpty(receiverAddr.getAddress())) {
            sbReceivers.append(receiverAddr.getAddress());
        } else {
            // Without a usable sender, the ";" that follows the last recipient group is dropped.
            sbReceivers.deleteCharAt(sbReceivers.length() - 1);
        }

        // null tells makePraise to send neither the receivers nor the receiver-feature field.
        return sbReceivers.length() > 0 ? sbReceivers.toString() : null;
    }

    /**
     * Unpacks the header value and expands each address through EWSUtil for the given account. The
     * result is one ";"-joined string, or null when the header is empty. It may lower the shared
     * result.type to UNKNOWN.
     */
    private String getExpandedReceivers(String addrs, long accountKey, EWSUtil.ExpandResult result) {
        if (!TextUtils.isEmpty(addrs)) {
            Address[] arrayTo = Address.unpack(addrs);
            int count = arrayTo.length;
            StringBuilder sbAddr = new StringBuilder();
            for (int i = 0; i < count; ++i) {
                String addr = arrayTo[i].getAddress();
                EWSUtil.ExpandResult tmpResult = EWSUtil.expandEmailAddress(mContext,
                        (int) accountKey, addr);
                // FAILED keeps the original address and leaves the shared type unchanged. A null
                // or unrecognised outcome also keeps the address but sets the shared type to
                // UNKNOWN.
                if (tmpResult != null && tmpResult.type == EWSUtil.ExpandResultType.FAILED) {
                    sbAddr.append(addr).append(";");
                } else if (tmpResult != null && tmpResult.type == EWSUtil.ExpandResultType.SUCCEED) {
                    for (String tmpAddr : tmpResult.result) {
                        sbAddr.append(tmpAddr).append(";");
                    }
                } else if (tmpResult != null
                        && tmpResult.type == EWSUtil.ExpandResultType.PARTIALSUCCEED) {
                    for (String tmpAddr : tmpResult.result) {
                        sbAddr.append(tmpAddr).append(";");
                    }

                    //need set type to UNKNOWN.
                    result.type = EWSUtil.ExpandResultType.UNKNOWN;
                } else {
                    sbAddr.append(addr).append(";");
                    result.type = EWSUtil.ExpandResultType.UNKNOWN;
                }
            }

            // Removes the trailing ";" left by the loop. When nothing was appended, the method
            // returns null.
            if (sbAddr.length() > 0) {
                sbAddr.deleteCharAt(sbAddr.length() - 1);
                return sbAddr.toString();
            }
        }
        return null;
    }

    /**
     * Fetches the praises of one message for the account that owns it. It replaces the stored
     * praises for that hash key and reports the result.
     */
    private void queryPraiseByKey(ConversationMessage msg, long start, long end,
            final boolean isSentBox) {
        if (!TextUtils.isEmpty(msg.mFrom) && msg.accountUri != null) {
            Address address = Address.unpackFirst(msg.mFrom);
            if (address == null) {
                return;
            }
            final String sender = address.getAddress();
            // The hash key is sent as text and is also the msgKey given to onQueryPariseFinish.
            final String emailId = "" + msg.msgHashkey;
            // The user comes from the stored account found by the URI's last segment. When no such
            // account exists, nothing is sent and no callback fires.
            long accountKey = Long.parseLong(msg.accountUri.getLastPathSegment());
            com.android.emailcommon.provider.Account account =
                    com.android.emailcommon.provider.Account.restoreAccountWithId(mContext, accountKey);
            if (account == null) {
                return;
            }
            String user = account.getEmailAddress();
            List<NameValuePair> params = new ArrayList<NameValuePair>();

            params.add(new BasicNameValuePair(PRAISE_PARAM_EMAIL_USER, user));
            params.add(new BasicNameValuePair(PRAISE_PARAM_EMAIL_SENDER, sender));
            params.add(new BasicNameValuePair(PRAISE_PARAM_EMAIL_HASH_KEY,  emailId));
            params.add(new BasicNameValuePair(PRAISE_PARAM_TIME_START, "" + start));
            params.add(new BasicNameValuePair(PRAISE_PARAM_TIME_END, "" + end));
            params.add(new BasicNameValuePair(PRAISE_PARAM_EMAIL_OPERATOR_TYPE, String.valueOf(PRAISE_TYPE)));

            String result = getHttpResponse(URLMapController.getQueryPariseUrl(mContext),
                    params, user);
            if (!KingsoftHttpUtils.isErrorResult(result)) {
                try {
                    JSONObject resultArray = new JSONObject(result);

                    JSONArray items = resultArray.optJSONArray(PRAISE_RESULT_CONTENT);
                    final List<Praise> praiseList = new ArrayList<Praise>();
                    // Only the first element of the content array is parsed. Any later elements
                    // are ignored.
                    if (items != null && items.length() >= 1) {
                        JSONObject object = items.optJSONObject(0);
                        praiseList.addAll(Praise.prase(
                                Long.valueOf(msg.accountUri.getLastPathSegment()), sender,
                                object, 1));
                    }

                    // The count is the number of parsed praises, not a server-provided total.
                    final int total = praiseList.size();

                    // save the emails list
                    PraiseUtils.updatePraises(EmailApplication.getInstance(),
                            msg.msgHashkey,
                            praiseList);

                    // run on ui thread
                    mUIHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mCallBack != null) {
                                mCallBack.onQueryPariseFinish(emailId, total,
                                        praiseList);
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
    }

    /**
     * Gathers unread praises for every account in order on the worker thread. It inserts them in
     * one call and reports the combined size and list.
     */
    private void queryAllUnreadPraise(List<Account> accounts) {
        final List<Praise> praiseList = new ArrayList<Praise>();
        for (Account account : accounts) {
            praiseList.addAll(queryAllUnreadPraise(account));
        }

        // Inserts the records rather than replacing them, unlike the per-message paths, which call
        // updatePraises for each hash key.
        PraiseUtils.insertPraises(EmailApplication.getInstance(), praiseList);

        // run on ui thread
        mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mCallBack != null) {
                    mCallBack.onQueryUnreadPariseFinish(praiseList.size(), praiseList);
                }
            }
        });
    }

    /**
     * Returns an empty list, with no request, when the account is null, is virtual or has praise
     * switched off.
     */
    private List<Praise> queryAllUnreadPraise(Account account) {
        final List<Praise> praiseList = new ArrayList<Praise>();
        if (account == null
                || account.isVirtualAccount()
                || !PraiseUtils.isAccountPraiseSwitchOn(mContext, account)) {
            return praiseList;
        }

        List<NameValuePair> params = new ArrayList<NameValuePair>();

        params.add(new BasicNameValuePair(PRAISE_PARAM_EMAIL_SENDER, account.getEmailAddress()));
        params.add(new BasicNameValuePair(PRAISE_PARAM_EMAIL_OPERATOR_TYPE, String.valueOf(PRAISE_TYPE)));

        // Passes no user to the HTTP helper. The account address travels only as the sender field.
        String result = getHttpResponse(URLMapController.getQueryPariseUnreadUrl(mContext),
                params, (String) null);
        if (!KingsoftHttpUtils.isErrorResult(result)) {
            try {
                JSONObject resultArray = new JSONObject(result);

                JSONArray items = resultArray.optJSONArray(PRAISE_RESULT_CONTENT);
                // Each element of the content array may produce several Praise records. Parse
                // failures are swallowed, so the records collected before the failure are still
                // returned.
                int length = items.length();
                for (int j = 0; j < length; ++j) {
                    JSONObject object = items.optJSONObject(j);
                    praiseList.addAll(Praise.prase(account.getAccountKey(),
                            account.getEmailAddress(),
                            object, 0));
                }
            } catch (Exception e) {
            }
        }
        return praiseList;
    }

    /**
     * Queries each address one after another on the worker thread. With three addresses returning
     * 2, 0 and 5, it reports 7.
     */
    private void queryUnreadPraiseCount(List<String> emails) {
        int total = 0;
        for (String email : emails) {
            total += queryUnreadPraiseCountByAccount(email);
        }

        final int finalTotal = total;
        // run on ui thread
        mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mCallBack != null) {
                    mCallBack.onQueryUnreadCountFinish(finalTotal);
                }
            }
        });
    }

    /**
     * Returns the server's total for one address. It returns 0 on an error reply, on unparseable
     * JSON or when the field is absent.
     */
    private int queryUnreadPraiseCountByAccount(String accountMail) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();

        params.add(new BasicNameValuePair(PRAISE_PARAM_EMAIL_SENDER, accountMail));
        params.add(new BasicNameValuePair(PRAISE_PARAM_EMAIL_OPERATOR_TYPE, String.valueOf(PRAISE_TYPE)));

        String result = getHttpResponse(URLMapController.getQueryPariseUnreadCountUrl(mContext),
                params, (String) null);
        if (!KingsoftHttpUtils.isErrorResult(result)) {
            try {
                JSONObject resultArray = new JSONObject(result);

                return resultArray.optInt(PRAISE_RESULT_COUNT);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    /**
     * Asks the server to clear notifications for the current account. On confirmed success it
     * deletes every local Praise row and always reports the outcome.
     */
    private void sendClearCommand() {
        Account currentAccount = CircleCommonUtils.getCurrentAccount(mContext);
        List<NameValuePair> params = new ArrayList<NameValuePair>();

        // Reads the current account's address twice: once for the form field and once for the
        // helper's user argument.
        params.add(new BasicNameValuePair(PRAISE_PARAM_EMAIL_USER, currentAccount.getEmailAddress()));
        params.add(new BasicNameValuePair(PRAISE_PARAM_EMAIL_CLIENT_TYPE, String.valueOf(PRAISE_TYPE)));

        String result = getHttpResponse(URLMapController.getClearNotificationUrl(mContext),
                params, currentAccount.getEmailAddress());

        // code starts at 0, so an error reply leaves it at 0. Failure then shows up only through
        // msg, which stays null.
        int code = 0;
        String msg = null;

        if (!KingsoftHttpUtils.isErrorResult(result)) {
            try {
                JSONObject resultArray = new JSONObject(result);
                code = resultArray.optInt(PRAISE_RESULT_CODE);
                // getString throws when msg is missing. The exception is caught and msg stays
                // null, which counts as failure.
                msg = resultArray.getString(PRAISE_RESULT_MSG);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        final boolean isSuccess = (code == 0 && "SUCCESS".equals(msg));

        // The delete has a null selection, so it removes the Praise rows of all accounts, not only
        // the current one.
        if (isSuccess) {
            //clear the table
            mContext.getContentResolver().delete(Praise.CONTENT_URI, null, null);
        }

        // run on ui thread
        mUIHandler.post(new Runnable() {
            // Delivered even on failure, so a listener always gets a true or false answer.
            @Override
            public void run() {
                if (mClearCallBack != null) {
                    mClearCallBack.onClearNotificationFinish(isSuccess);
                }
            }
        });
    }

    /**
     * Sends a POST through the shared HTTP helper. Callers check the reply with isErrorResult
     * before they parse it as JSON.
     */
    private String getHttpResponse(String url, List<NameValuePair> params, String user) {
        KingsoftHttpUtils http = KingsoftHttpUtils.getInstance(mContext);
        String result = http.sentHttpPostRequestV2(url, params, user);
        return result;
    }
}
