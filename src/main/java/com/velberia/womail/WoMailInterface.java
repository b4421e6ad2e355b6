package com.velberia.womail;

/**
 * Womail related constants
 *
 */
public interface WoMailInterface {

    //registered app's id and secret
    String WOMAIL_CLIENTKEY = "YOUR_CLIENT_KEY";
    String WOMAIL_CLIENTSECRET = "YOUR_CLIENT_SECRET";
    //womail account domain
    String WOMAIL_DOMAIL = "wo.cn";

    /**
     * Copied into loginProvider.oauth by WoMailUtils and from there into the credential's provider
     * id.
     */
    String WOMAIL_PROVIDER_ID = "Womail";
    //Http connect time out threshold
    int SOCKET_CONNECT_TIMEOUT = 10 * 1000;
    //Http read data time out threshold
    int SOCKET_READ_TIMEOUT = 20 * 1000;
    //Http read or write the file buffer size
    int SOCKET_BUFFER_SIZE = 1024 * 8;
    //Http request method
    int METHOD_GET = 0;
    /**
     * Request methods are plain int codes, not HTTP verb strings.
     */
    int METHOD_POST = 1;
    int METHOD_DELETE = 2;
    int METHOD_PUT = 3;
    //Http的Content-Type
    String CONTENT_TYPE = "Content-Type";
    //http charset application/json;charset=UTF-8
    String CONTENT_TYPE_CHARSET = "application/json;charset=UTF-8";
    //Countdown in seconds before a verification code can be resent
    int WOMAIL_CODE_COUNTS = 90;
    //http接口默认的端口号
    int DEFAULT_PORT = 80;
    //HttpS port number 443
    int DEFAULT_SSL_PORT = 443;
    /*http类型的key*/
    //The total packet header
    String HTTP_AUTHORIZATION = "Authorization";
    //whether  be assigned one automatically
    String HTTP_AUTOREGISTER = "autoRegister";
    /**
     * Request field names; they must match the server's parameter names exactly.
     */
    String HTTP_DISPLAY = "display";
    String HTTP_GRANT_TYPE = "grant_type";
    String HTTP_CLIENT_ID = "client_id";
    String HTTP_REPONSE_TYPE = "response_type";
    String HTTP_REDIRECT_URI = "redirect_uri";
    //password
    String HTTP_PASSWORD = "password";
    //phone number
    String HTTP_PHONE_NUMBER = "mdn";
    //User access token
    String HTTP_ACCESS_TOKEN = "access_token";
    //token expiration time
    String HTTP_EXPIRES_IN = "expires_in";
    //refresh token used to refresh the access token
    String HTTP_REFRESH_TOKEN = "refresh_token";
    //user id
    String HTTP_USER_ID = "user_id";
    //Phone verification code
    String HTTP_SMS_CODE = "code";
    String HTTP_USERNAME = "username";
    //APP NAME
    String HTTP_APP_NAME =  "WPS Mail";
    String HTTP_TIMESTAMP = "timestamp";
    /*Failure message*/
    String RESPONSE_ERRORMSG = "errorMessage";
    /**
     * Keys read from a failed response; success bodies are parsed with the HTTP_* keys instead.
     */
    String RESPONSE_ERRORCODE = "errorCode";
    //Response message
    String RESPONSE_MSG = "response_msg";
    //status code
    String RESPONSE_CODE = "response_code";

}
