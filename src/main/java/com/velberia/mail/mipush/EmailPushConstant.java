/*
 * Holds the fixed strings for mail push: two HTTPS endpoints that turn push on (replace) and off
 * (close), the parameter names used as request keys, and the MiPush app credentials.
 */
package com.velberia.mail.mipush;

public class EmailPushConstant {
    //http request urls
    public static final String URL_OPEN_PUSH = "https://push-server.example/mail-api/notify/replace";
    /**
     * Both endpoints share the notify path; only the last segment chooses between replacing the
     * registration and closing it.
     */
    public static final String URL_CLOSE_PUSH = "https://push-server.example/mail-api/notify/close";

    //http request keys
    public static final String EMAIL = "email";
    /**
     * Each value is the literal parameter name sent, which need not match the constant's name:
     * DEVICE_ID sends pushRegId, while PUSH_REGID sends deviceId.
     */
    public static final String DEVICE_ID = "pushRegId";
    public static final String SYNC_KEY = "syncKey";
    public static final String POLICY_KEY = "policyKey";
    public static final String FOLDER_SYNC_KEY = "folderSyncKey";
    public static final String INBOX_SERVER_ID = "inboxServerId";
    public static final String SERVICE_STATUS = "serviceStatus";
    public static final String PING_INTERVAL = "pingInterval";
    public static final String PROTOCOL_VERSIOIN = "protocolVersion";
    public static final String USER_NAME = "userName";
    public static final String PASSWORD = "userPassword";  //need encode
    public static final String SERVER_HOST = "serverHost";
    public static final String SERVER_PORT = "serverPort";
    public static final String PROTOCOL = "protocol";
    public static final String SSL = "useSsl";
    public static final String CLIENT_CERT = "clientCert";
    public static final String PUSH_REGID = "deviceId";

    //MiPush info
    public static final String APP_ID = "YOUR_MIPUSH_APP_ID";
    /**
     * As static final String literals, these values are inlined into calling classes at compile
     * time, so changing them means recompiling those classes.
     */
    public static final String APP_KEY = "YOUR_MIPUSH_APP_KEY";
}
