/*
 * Declares two integer flags and the string keys for request fields: the WPS app and user
 * identity, a time mark, a parameter list, outgoing and incoming mail server settings, and tokens
 * for a third-party Gmail account.
 */
package com.velberia.cloudfile;

public interface CloudHttpParameter {
    /**
     * Two flag values, 0 and 1; as interface constants they are visible without qualification in
     * any implementing class.
     */
    public static final int FLAG_NORMAL = 0;
    public static final int FLAG_DELETE = 1;

    /**
     * Only the string values reach whatever reads these fields, so a constant can be renamed
     * without any effect, but changing a value changes the field name.
     */
    public static final String HTTP_APPID = "appId";
    public static final String HTTP_WPS_USERID = "userId";
    public static final String HTTP_WPS_SID = "wpsSid";

    public static final String HTTP_PARAMLIST = "paramList";
    public static final String HTTP_TIME = "timeMark";

    public static final String HTTP_EMAIL_SNEDPORT = "sendPort";
    public static final String HTTP_EMAIL_LOGIN = "loginName";

    public static final String HTTP_EMAIL_PASSWORD = "mailPassword";
    public static final String HTTP_EMAIL_SNEDPROTOCOL = "sendProtocol";

    public static final String HTTP_EMAIL_RECVADDRESS = "recvAddress";
    public static final String HTTP_EMAIL_RECVPROTOCOL = "recvProtocol";
    public static final String HTTP_EMAIL_RECVPORT = "recvPort";
    public static final String HTTP_EMAIL_RECVFLAGES = "recvFlags";

    public static final String HTTP_EMAIL_SENDFLAGS = "sendFlags";
    public static final String HTTP_EMAIL_ISSMTP = "isSmtpVerification";
    public static final String HTTP_EMAIL_SENDADDRESS = "sendAddress";

    public static final String HTTP_EMAI_NAME = "mailUsername";
    public static final String HTTP_EMAIL_DOMIN = "domain";

    // third gmail
    public static final String HTTP_EMAIL_GMAIL_ACCESSTOKEN = "accessToken";
    public static final String HTTP_EMAIL_GMAIL_EXPIRATION = "expiration";
    public static final String HTTP_EMAIL_GMAIL_PROVIDER = "provider";
    public static final String HTTP_EMAIL_GMAIL_REFRESHTOKEN = "refreshToken";
}
