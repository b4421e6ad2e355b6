/*
 * Builds the full request addresses the mail client sends to its backend by joining a host, the
 * API version prefix and an endpoint path. Most getters go through getUrlHost, which picks the
 * debug or release host from Utility.isDebug and then passes that base through resolve, so the
 * system property named by SERVER_SETTING can redirect them. The getters that join HOST2 directly
 * skip both the debug switch and that redirect, even where they take a Context. The upgrade check
 * also branches on the app channel read through AppDeviceInfoBasic. Only constants are held, so
 * the calls need no particular order.
 */
package com.velberia.email.statistics;

import android.content.Context;

import com.velberia.email.common.Utility;

public class URLMap {
    /**
     * Release host. It ends in a slash, and the prefix and endpoint paths carry no leading slash,
     * so plain concatenation yields a single path.
     */
    public static final String HOST2 = "https://app.mail.example/";
    public static final String API_V2_PREFIX  = "wpsmail-api/v2/";
    public static final String SWITCH_URL = "switch/check";
    public static final String DISCOVERY_SWITCH_GIONEE = "switch/check";
    public static final String SER_ERR_MAP_URL = "lg/errorMap";
    public static final String PROXY_CONFIG = "proxy/gmail";
    public static final String PROXY_FEEDBACK = "proxy/feedback";
    public static final String PROXY_WEB = "proxy/srv";
    public static final String FETCH_CONFIG_URL = "config/fetch";
    public static final String PUSH_USER_INFO = "report/account";
    public static final String UPGRADE_URL = "upgrade/check";
    public static final String EXP_UPGRADE_URL = "upgrade/exp/check";
    /**
     * Carries its own path root, so it is joined straight onto a host without API_V2_PREFIX.
     */
    private static final String UPLOAD_ATTACHMENT = "api-s2/v2/email/attachment/push";
    public static final String PUSH_CONFIG_URL = "config/push";
    public static final String FEED_BACK_URL = "config/feedback";
    public static final String GET_DOMAIN_PROMPT_URL = "config/suggestion";
    public static final String PUSH_UPGRADE_CONFIG_URL = "config/collect";
    public static final String PUSH_EXCEPTION_URL = "report/exception";
    public static final String PUSH_EVENT_URL = "report/event";
    private static final String MIPUSH = "mipush/pushforfetch";
    public static final String SINGNATURE_FETCH = "sign/fetch";
    public static final String SINGNATURE_PUSH = "sign/push";
    private static final String CONTACT_PUSH = "contacts/push";
    private static final String CONTACT_FETCH = "contacts/fetch";
    public static final String AD_MAP_FETCH = "ad/fetch";
    public static final String ROBOT_AND_SPEC_FETCH = "aliasrule/fetch";
    public static final String DEBUG_HOST = "http://192.168.10.104:8030/";

    public static String getProxyConfigUrl(Context con) {
        return getUrlHost(con) + PROXY_CONFIG;
    }

    public static String getProxyFeedbackUrl(Context con) {
        return getUrlHost(con) + PROXY_FEEDBACK;
    }

    public static String getWebProxyUrl(Context con) {
        return getUrlHost(con) + PROXY_WEB;
    }

    public static String getSwitchUrl(Context con) {
        return getUrlHost(con) + SWITCH_URL;
    }

    public static String getSerLoginErrMapUrl() {
        return HOST2 + API_V2_PREFIX + SER_ERR_MAP_URL;
    }

    public static String getDomainPromptUrl(Context con) {
        return HOST2 + API_V2_PREFIX + GET_DOMAIN_PROMPT_URL;
    }
    public static String getFeedBackUrl(Context con) {
        return getUrlHost(con) + FEED_BACK_URL;
    }

    public static String getFetchConfigUrl(Context con) {
        return HOST2 +  API_V2_PREFIX + FETCH_CONFIG_URL;
    }
    public static String getPushConfigUrl(Context con) {
        return getUrlHost(con) + PUSH_CONFIG_URL;
    }
    public static String getCollectConfigUrl(Context con) {
        return getUrlHost(con) + PUSH_UPGRADE_CONFIG_URL;
    }
    public static String getPushExceptionUrl(Context con) {
        return getUrlHost(con) + PUSH_EXCEPTION_URL;
    }
    public static String getURLNotifyNewMail() {
        return HOST2 + API_V2_PREFIX + MIPUSH;
    }
    public static String getPushEventUrl(Context con) {
        return getUrlHost(con) + PUSH_EVENT_URL;
    }
    public static String getSignatureFetchUrl(Context con) {
        return getUrlHost(con) + SINGNATURE_FETCH;
    }
    public static String getSignaturePushUrl(Context con) { return  getUrlHost(con) + SINGNATURE_PUSH; }

    /**
     * Returns a base ending in the version prefix, and each caller appends an endpoint path.
     * Because resolve keeps the path, a redirect set through SERVER_SETTING still ends in the
     * prefix, and the appended path stays intact.
     */
    public static String getUrlHost(Context con){
        if(Utility.isDebug(con)) {
            return resolve(DEBUG_HOST + API_V2_PREFIX);
        } else {
            return resolve(HOST2 + API_V2_PREFIX);
        }
    }

    /** The setting (a system property) that points the servers at another machine. */
    public static final String SERVER_SETTING = "velberia.server";

    /**
     * With the setting SERVER_SETTING given (e.g. "http://127.0.0.1:8080"), the address goes to
     * that server instead, with its path and query kept; runs and tests point it at this machine.
     * Without it the address is returned unchanged.
     */
    public static String resolve(String url) {
        String server = System.getProperty(SERVER_SETTING);
        // An absent or empty setting, or a null url, returns the address untouched, so normal runs
        // need no configuration.
        if (server == null || server.length() == 0 || url == null) {
            return url;
        }
        int scheme = url.indexOf("://");
        // The search starts three characters past the scheme separator, so the slashes of "://"
        // are not taken for the start of the path. Without a scheme, or with no slash after the
        // host, path stays -1.
        int path = scheme < 0 ? -1 : url.indexOf('/', scheme + 3);
        // Only one trailing slash is dropped, so joining with a path that starts with "/" gives no
        // double slash. For example, a setting ending in "/" and a url whose part after the host
        // is "/a?b" give the setting minus its last slash, followed by "/a?b".
        if (server.endsWith("/")) {
            server = server.substring(0, server.length() - 1);
        }
        // When no path was found, the result is the server followed by "/", and anything after the
        // host is dropped.
        return server + (path < 0 ? "/" : url.substring(path));
    }

    public static String getUpgradeUrl(Context con) {
        // Builds on the experiment channel ask a separate upgrade path on the same host.
        if(isExp(con)){
            return getUrlHost(con) + EXP_UPGRADE_URL;
        } else {
            return getUrlHost(con) + UPGRADE_URL;
        }
    }

    public static String getContactPushUrl() {
        return HOST2 + API_V2_PREFIX + CONTACT_PUSH;
    }
    public static String getContactFetchUrl() {
        return HOST2 + API_V2_PREFIX + CONTACT_FETCH;
    }
    public static String getAdMapFetchUrl() { return HOST2 + API_V2_PREFIX + AD_MAP_FETCH; }
    public static String getGioneeDiscoveryUrl() {
        return HOST2 + API_V2_PREFIX + DISCOVERY_SWITCH_GIONEE;
    }
    public static String getCrowdDataUrl() { return HOST2 + API_V2_PREFIX + ROBOT_AND_SPEC_FETCH;}

    public static boolean isExp(Context con){
        AppDeviceInfoBasic appDevice = AppDeviceInfoBasic.getTheAppDeviceInfoBasic(con);
        String channel = appDevice.getAppChannelName();
        // The literal comes first, so a null channel name gives false instead of throwing.
        return "exp".equalsIgnoreCase(channel);
    }
    public static String getUserDataUrl(Context con) {
        return getUrlHost(con) + PUSH_USER_INFO;
    }

    public static String getUploadAttachmentUrl(Context context){
        // Joins the hosts directly, so this address never passes through resolve.
        if (Utility.isDebug(context)){
            return DEBUG_HOST + UPLOAD_ATTACHMENT;
        } else {
            return HOST2 + UPLOAD_ATTACHMENT;
        }
    }

}
