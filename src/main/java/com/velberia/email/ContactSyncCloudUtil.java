/*
 * Sends contact details and mail tag or report data to a server and fetches category data from it.
 * Each push method builds a list of name-value pairs keyed by the constants below and sends it
 * over HTTP. It then rejects error results from the HTTP helper, parses the reply as JSON, and
 * treats "code" equal to 0 as success, logging the server message otherwise. The category fetch
 * builds a GET query the same way but hands the raw reply back to its caller. Every request takes
 * the application context from the EmailApplication instance, so that instance must exist before
 * any method here runs.
 */
package com.velberia.email;

import android.content.Context;

import com.velberia.common.io.IoUtils;
import com.velberia.email.provider.ContactDetailBean;
import com.velberia.email.statistics.AppDeviceInfoBasic;
import com.velberia.mail.classification.Utils.KingsoftHttpUtils;
import com.velberia.mail.utils.LogUtils;
import com.velberia.mail.utils.URLMapController;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactSyncCloudUtil {
    /**
     * Keys read from or named in server replies; of these, the methods below only read "code",
     * "msg" and "message".
     */
    private static final String RESPONSE_PARAM_CURTOTAL = "curTotal";
    private static final String RESPONSE_PARAM_COUNT = "count";
    private static final String RESPONSE_PARAM_TIMESTAMP = "timestamp";
    private static final String RESPONSE_PARAM_CREATE_TIME = "create_time";
    private static final String RESPONSE_PARAM_TAG = "tag";
    private static final String RESPONSE_PARAM_EMAIL = "email";
    private static final String RESPONSE_PARAM_WEIGHT = "weight";
    private static final String RESPONSE_PARAM_TOTAL = "total";
    private static final String RESPONSE_PARAM_SUBCATEGORY = "subCategory";

    private static final String REQUEST_PARAM_EMAIL = "email";
    private static final String REQUEST_PARAM_USER_NAME = "username";
	private static final String REQUEST_PARAM_CHANNEL = "channel";
	private static final String REQUEST_PARAM_VERSION = "version";
	private static final String REQUEST_PARAM_REPORTLOCATION = "reportLocation";
	private static final String REQUEST_PARAM_REPORTMAIL = "reportEmail";
	private static final String REQUEST_PARAM_SUBJECTS = "subjects";
	private static final String REQUEST_PARAM_REPORTCATEGORY = "reportCategory";
	private static final String REQUEST_PARAM_RECOMMENDCATEGORY = "RecommendCategory";
	private static final String REQUEST_PARAM_ALGORITHMVERSION = "algorithmVersion";
	public static final String REQUEST_ADCONTACT_S3LINK="s3link";
	
    private static final String RESPONSE_PARAM_SORT = "sort";
    private static final String RESPONSE_PARAM_STATUS = "status";
    public static final String RESPONSE_PARAM_DETAILS = "detail";

    public static final String RESPONSE_PARAM_CONTENT = "content";
    public static final String RESPONSE_PARAM_TIME = "time";
    public static final String RESPONSE_PARAM_IMAGE = "image";
    private static final String TAG = "ContactSyncCloudUtil";
    private static String REQUEST_PARAM_USER = "user";
    private static String REQUEST_PARAM_TAG = "tag";
    private static String REQUEST_PARAM_SUBJECT = "subject";
    private static String REQUEST_PARAM_LAT = "lat";
    private static String REQUEST_PARAM_LNG = "lng";
    private static String REQUEST_PARAM_LOCATION = "location";
    private static String REQUEST_PARAM_QUSER = "quser";
    private static String REQUEST_PARAM_TAGS = "tags";
    private static String REQUEST_PARAM_UPDATE_TIME = "updateTime";
    private static String REQUEST_PARAM_SORT = "sort";
    private static String REQUEST_PARAM_OFFSET = "offset";
    private static String REQUEST_PARAM_LIMIT = "limit";
    private static String REQUEST_PARAM_LAST_TIME = "lastTime";
    private static String REQUEST_PARAM_PAGE = "page";
    private static String REQUEST_PARAM_PAGE_SIZE = "pageSize";
    private static String REQUEST_PARAM_CATEGORY = "category";
    private static final String RESPONSE_PARAM_CODE = "code";
    private static final String RESPONSE_PARAM_NOTIFICATION = "notification";
    private static final String RESPONSE_PARAM_MSG = "msg";
    private static final String RESPONSE_PARAM_MESSAGE = "message";
    private static final String RESPONSE_PARAM_CATEGORY = "category";
    private static final String RESPONSE_PARAM_SPAM = "spam";
    public static final int REPORT_MAIL_TEXT_LOCATION = 1;
    public static final int REPORT_MAIL_CONTACT_LOCATION = 2;

    /**
     * Posts the contact's email and name to the contact URL through IoUtils rather than through
     * sendPostRequest, so no key value goes with it. Returns true only when the reply is not an
     * error result and its JSON "code" is 0. Unlike the tag methods, the error text is read from
     * "msg" rather than "message".
     */
    public static boolean addContactInfo(ContactDetailBean contactInfo) {
        boolean ret = true;
        Context context = EmailApplication.getInstance().getApplicationContext();
        String url = URLMapController.pushContactUrl(context);
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair(REQUEST_PARAM_EMAIL, contactInfo.email));
        params.add(new BasicNameValuePair(REQUEST_PARAM_USER_NAME, contactInfo.name));
        String response =IoUtils. sendHttpRequest(url, params);
        // The error check runs before parsing because an error result from the helper is not
        // expected to be valid JSON.
        if (!KingsoftHttpUtils.isErrorResult(response)) {
            try {
                JSONObject object = new JSONObject(response);
                // If "code" is missing, getInt throws and the catch below returns false. For
                // example, {"code":0} gives true, while {"code":5,"msg":"x"} logs code 5 with "x"
                // and gives false. A nonzero code with no "msg" makes getString throw, so the
                // failure is logged as a parse error instead.
                int code = object.getInt(RESPONSE_PARAM_CODE);
                if (code != 0) {
                    String message = object.getString(RESPONSE_PARAM_MSG);
                    LogUtils.e(TAG, "return error code: %d, return error message: %s", code, message);
                    ret = false;
                }
            } catch (JSONException e) {
                LogUtils.e(TAG, e, "parse json error");
                ret = false;
            }
        }  else {
        	LogUtils.e(TAG, "error response: " + response);
            ret =  false;
        }
        return ret;
    }

    /**
     * Builds a GET query in which lastTime is always present, page and pageSize appear only when
     * positive, and category appears only when nonzero. For example, page 0, pageSize 20,
     * timeStamp 1000 and category 0 send just lastTime=1000 and pageSize=20. The reply is returned
     * unparsed, so any error check and JSON parsing is the caller's job.
     */
    public static String fetchCategorySync(String url, int page, int pageSize, long timeStamp, int category) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair(REQUEST_PARAM_LAST_TIME, String.valueOf(timeStamp)));
        if (page > 0) {
            params.add(new BasicNameValuePair(REQUEST_PARAM_PAGE, String.valueOf(page)));
        }

        if (pageSize > 0) {
            params.add(new BasicNameValuePair(REQUEST_PARAM_PAGE_SIZE, String.valueOf(pageSize)));
        }

        // 0 means no category filter
        if (category != 0) {
            params.add(new BasicNameValuePair(REQUEST_PARAM_CATEGORY, String.valueOf(category)));
        }

        // Unlike the push methods, this request passes a null key value.
        String result = sendGetRequest(url, params, null);
        return result;
    }

    /**
     * Shorter overloads fill the missing arguments with an empty subject, zero latitude and
     * longitude and an empty location.
     */
    public static boolean pushMailTag(String userId, String email, int tag) {
        return pushMailTag(userId, email, tag, "", 0, 0, "");
    }

    public static boolean pushMailTag(String userId, String email, int tag, String subject) {
        return pushMailTag(userId, email, tag, subject, 0, 0, "");
    }
	/**
	 * Reports a mail classification, sending the app version and channel name from the device info
	 * along with the caller's values. The account email is passed both as a parameter and as the
	 * request's key value. Success follows the same rule as pushMailTag: a non-error reply whose
	 * "code" is 0.
	 */
	public static boolean pushMailTagClassNew(String email, int reportLocation,
		String reportEmail,String subjects,int reportCategory,int RecommendCategory,String algorithmVersion) {
		boolean ret = true;
		Context context = EmailApplication.getInstance().getApplicationContext();
		String url = URLMapController.mailReportClassTagPushUrl(context);
		String version = AppDeviceInfoBasic.getTheAppDeviceInfoBasic(EmailApplication.getInstance()).getAppVersionName();
		String channel = AppDeviceInfoBasic.getTheAppDeviceInfoBasic(EmailApplication.getInstance()).getAppChannelName();
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair(REQUEST_PARAM_EMAIL, email));
		params.add(new BasicNameValuePair(REQUEST_PARAM_CHANNEL, channel));
		params.add(new BasicNameValuePair(REQUEST_PARAM_VERSION, version));
		// Numeric arguments are sent as decimal strings, so reportLocation 2 becomes "2".
		params.add(new BasicNameValuePair(REQUEST_PARAM_REPORTLOCATION, String.valueOf(reportLocation)));
		params.add(new BasicNameValuePair(REQUEST_PARAM_REPORTMAIL, reportEmail));
		params.add(new BasicNameValuePair(REQUEST_PARAM_SUBJECTS, subjects));
		params.add(new BasicNameValuePair(REQUEST_PARAM_REPORTCATEGORY, String.valueOf(reportCategory)));
		params.add(new BasicNameValuePair(REQUEST_PARAM_RECOMMENDCATEGORY, String.valueOf(RecommendCategory)));
		params.add(new BasicNameValuePair(REQUEST_PARAM_ALGORITHMVERSION, algorithmVersion));
		String response = sendPostRequest(url, params, email);
		if (!KingsoftHttpUtils.isErrorResult(response)) {
			try {
				JSONObject object = new JSONObject(response);
				int code = object.getInt(RESPONSE_PARAM_CODE);
				if (code != 0) {
					String message = object.getString(RESPONSE_PARAM_MESSAGE);
					LogUtils.e(TAG, "return error code: %d, return error message: %s", code, message);
					ret = false;
				}
			} catch (JSONException e) {
				LogUtils.e(TAG, e, "parse json error");
				ret = false;
			}
		} else {
			LogUtils.e(TAG, "error response: " + response);
			ret = false;
		}
		return ret;

	}
    /**
     * Pushes a tag for a mail, converting the local mark with convertMark2ServerTag before sending
     * it. userId serves both as the "user" parameter and as the key value for the POST. The floats
     * go through String.valueOf, so the zero defaults arrive as "0.0".
     */
    public static boolean pushMailTag(String userId, String email, int tag, String subject,
                                      float lat, float lng, String loaction) {
        boolean ret = true;
        Context context = EmailApplication.getInstance().getApplicationContext();
        String url = URLMapController.mailTagPushUrl(context);
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair(REQUEST_PARAM_USER, userId));
        params.add(new BasicNameValuePair(REQUEST_PARAM_EMAIL, email));
        params.add(new BasicNameValuePair(REQUEST_PARAM_TAG, convertMark2ServerTag(tag)));
        params.add(new BasicNameValuePair(REQUEST_PARAM_SUBJECT, subject));
        params.add(new BasicNameValuePair(REQUEST_PARAM_LAT, String.valueOf(lat)));
        params.add(new BasicNameValuePair(REQUEST_PARAM_LNG, String.valueOf(lng)));
        params.add(new BasicNameValuePair(REQUEST_PARAM_LOCATION, loaction));
        String response = sendPostRequest(url, params, userId);
        if (!KingsoftHttpUtils.isErrorResult(response)) {
            try {
                JSONObject object = new JSONObject(response);
                int code = object.getInt(RESPONSE_PARAM_CODE);
                if (code != 0) {
                    // An error reply here must carry its text under "message"; if it is absent,
                    // getString throws and the result becomes a logged parse error and false.
                    String message = object.getString(RESPONSE_PARAM_MESSAGE);
                    LogUtils.e(TAG, "return error code: %d, return error message: %s", code, message);
                    ret = false;
                }
            } catch (JSONException e) {
                LogUtils.e(TAG, e, "parse json error");
                ret = false;
            }
        } else {
        	LogUtils.e(TAG, "error response: " + response);
            ret = false;
        }
        return ret;
    }

    // Maps a local contact mark to the tag value the server expects
    public static String convertMark2ServerTag(int mark) {
        String tagStr;
        // Mark 0 becomes "3", mark 1 becomes "2" and mark 3 becomes "1". Any other mark, including
        // 2 or a negative value, falls to the default "3", so the server cannot tell it apart from
        // mark 0.
        switch (mark) {
            case 0:
                tagStr = "3";
                break;

            case 1:
                tagStr = "2";
                break;

            case 3:
                tagStr = "1";
                break;

            default:
                tagStr = "3";
                break;
        }
        return tagStr;
    }

    /**
     * Looks up the shared HTTP helper for the application context on each call and forwards the
     * key value unchanged. The reply string is returned as is, which lets the caller check it with
     * isErrorResult.
     */
    public static String sendPostRequest(String url, List<NameValuePair> params, String keyValue) {
        KingsoftHttpUtils httpUtils = KingsoftHttpUtils.getInstance(EmailApplication.getInstance()
        .getApplicationContext());
		String response = httpUtils.sentHttpPostRequestV2(url, params, keyValue);
		return response;
    }

    /**
     * GET counterpart of sendPostRequest, taking the helper from the same application context;
     * fetchCategorySync calls it with a null key value.
     */
    public static String sendGetRequest(String url, List<NameValuePair> params, String keyValue) {
        KingsoftHttpUtils httpUtils = KingsoftHttpUtils.getInstance(EmailApplication.getInstance()
        .getApplicationContext());
        String response = httpUtils.sendHttpGetRequest(url, params, keyValue);
		return response;
    }
}
