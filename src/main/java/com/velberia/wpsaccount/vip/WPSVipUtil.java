/*
 * Maps VIP action ids to request URLs and builds the HTTP request object. It also holds the field
 * names, such as "result", that are read from VIP replies. WPSVipHandler.sendRequest calls makeUri
 * and then makeRequest.
 */
package com.velberia.wpsaccount.vip;

import com.velberia.filemanager.CloudFileException;
import com.velberia.mail.utils.URLMapController;
import com.velberia.mail.utils.WPSUrlMapController;

import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;

/**
 * NAME: WPSVipUtil
 * Comment: WPSVipUtil.java
 */
public class WPSVipUtil {
    public static final String TAG = "WPSVipUtil";
    
    public static final String PARAM_RESULT = "result";

    /**
     * Also used as the name of the cookie that carries the session id in makeRequest.
     */
    public static final String PARAM_VIP_WPS_SID = "wps_sid";
    public static final String PARAM_VIP_LOGIN_MODE = "loginmode";
    public static final String PARAM_VIP_MEMBER_ID = "memberid";
    public static final String PARAM_VIP_WEALTH = "wealth";
    public static final String PARAM_VIP_EXPIRE_TIME = "expire_time";
    public static final String PARAM_VIP_DATA = "data";
    public static final String PARAM_VIP_USER_ID = "userid";
    public static final String PARAM_VIP_NICK_NAME = "nickname";
    public static final String PARAM_VIP_MEMBER = "member";
    public static final String PARAM_VIP_PIC = "pic";
    public static final String PARAM_VIP_LEVEL = "level";
    public static final String PARAM_VIP_EXP = "exp";

    public static final int WPS_VIP_REQUEST_ACTION_UNKNOWN = -1;

    public static final int WPS_VIP_REQUEST_ACTION_USER_LOGIN_INFO = 0;

    /**
     * Only WPS_VIP_REQUEST_ACTION_USER_LOGIN_INFO has a URL. Any other id,
     * WPS_VIP_REQUEST_ACTION_UNKNOWN included, yields an empty string, which is passed on
     * unchanged to makeRequest.
     */
    public static String makeUri(int actionId) {
        String url = "";

        switch (actionId) {
            case WPS_VIP_REQUEST_ACTION_USER_LOGIN_INFO:
                url = URLMapController.userInfoUrl();
                break;

            default:
                break;
        }

        return url;
    }

    private static final String HEADER_COOKIE = "Cookie";

    // method: 0 = GET, 1 = POST, 2 = DELETE, anything else falls back to GET
    public static HttpUriRequest makeRequest(String url, int method,
                                             String wpsSid) throws CloudFileException {
        HttpUriRequest httpMethod = null;

        // No body is attached to any request built here, so a POST goes out empty.
        switch (method) {
            case 0:
                httpMethod = new HttpGet(url);
                break;

            case 1:
                httpMethod = new HttpPost(url);
                break;

            case 2:
                httpMethod = new HttpDelete(url);
                break;

            default:
                httpMethod = new HttpGet(url);
                break;
        }

        // Sends the session as a Cookie header: a session id of abc gives "wps_sid=abc", and a
        // null id is concatenated as the text "null".
        httpMethod.setHeader(HEADER_COOKIE, WPSVipUtil.PARAM_VIP_WPS_SID + "=" + wpsSid);
        return httpMethod;
    }

}
