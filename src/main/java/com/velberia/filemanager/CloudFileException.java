/*
 * Carries an int error code for a failed cloud file operation and can be written to a Parcel.
 * getMessage maps each known code to a fixed English text. It falls back to the message or cause
 * given to the constructor only for codes outside that table. Parceling keeps just the code, so a
 * rebuilt exception has no message or cause of its own.
 */
package com.velberia.filemanager;

import android.os.Parcel;
import android.os.Parcelable;

/**
 *
 * Exception carrying an error code of a cloud file operation
 */
public class CloudFileException extends Exception implements Parcelable {

    /**
     * Codes 0 to 16 each have a fixed text in getMessage; -1 yields an empty message.
     */
    public static final int ERROR_CODE_UNSPECIFIC = 0;
    // user not login
    public static final int ERROR_CODE_NOT_LOGIN = 1;
    // wrong group id
    public static final int ERROR_CODE_WRONG_GROUP = 2;
    // upload url is null
    public static final int ERROR_CODE_NO_UPLOAD_URL = 3;
    // error file id format
    public static final int ERROR_CODE_FILE_ID_ERROR = 4;
    // error store id
    public static final int ERROR_CODE_NO_STORE_ID = 5;
    // failed to initialize the http client
    public static final int ERROR_CODE_INIT_HTTP_CLIENT = 6;
    // failed to insert into the database
    public static final int ERROR_CODE_INSERT_TO_DATABASE = 7;
    // failed to make the request
    public static final int ERROR_CODE_RQUEST = 8;
    // IO error
    public static final int ERROR_CODE_IO = 9;
    // json parse error
    public static final int ERROR_CODE_JSON = 10;
    // http error
    public static final int ERROR_CODE_NETWORK = 11;
    // error response
    public static final int ERROR_CODE_HTTP_ERROR_RESPONSE = 12;
    /**
     * Failure while computing the file's digest.
     */
    public static final int ERROR_CODE_FILE_MD5 = 13;
    // json result error
    public static final int ERROR_CODE_RESULT_NULL = 14;
    //连接超时
    public static final int ERROR_TIME_OUT = 15;
    //dropbox异常
    public static final int ERROR_DROP_BOX = 16;


    /**
     * Defaults to ERROR_CODE_UNSPECIFIC.
     */
    private int errorCode = 0;
    public CloudFileException(int errorCode) {
        this.errorCode = errorCode;
    }

    public CloudFileException(int errorCode, Throwable cause) {
        super(cause);
        this.errorCode = errorCode;
    }

    /**
     * The message shows through getMessage only when errorCode is outside -1..16. For example,
     * code 9 with "disk full" still reports the fixed IO text.
     */
    public CloudFileException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    /**
     * For example, code 11 returns the fixed http error text, code -1 returns "", and code 42
     * built with message "quota" returns "quota". For an unknown code given through the code-only
     * or cause constructor, the result is whatever Exception keeps for those constructors.
     */
    @Override
    public String getMessage() {
        String message = "";
        switch(errorCode) {
            // reserved code, no message
            case -1:
                break;
            case ERROR_CODE_UNSPECIFIC:
                message = "unspecified WPSException";
                break;
            case ERROR_CODE_NOT_LOGIN:
                message = "not login WPSException";
                break;
            case ERROR_CODE_WRONG_GROUP:
                message = "wrong group id WPSException";
                break;
            case ERROR_CODE_NO_UPLOAD_URL:
                message = "upload url is null WPSException";
                break;
            case ERROR_CODE_FILE_ID_ERROR:
                message = "file id format error WPSException";
                break;
            case ERROR_CODE_NO_STORE_ID:
                message = "error store id WPSException";
                break;
            case ERROR_CODE_INIT_HTTP_CLIENT:
                message = "initialize HttpClient error WPSException";
                break;
            case ERROR_CODE_INSERT_TO_DATABASE:
                message = "insert to database error";
                break;
            case ERROR_CODE_RQUEST:
                message = "make request error WPSException";
                break;
            case ERROR_CODE_IO:
                message = "IO error WPSException";
                break;
            case ERROR_CODE_JSON:
                message = "parse json error WPSException";
                break;
            case ERROR_CODE_NETWORK:
                message = "http error WPSException";
                break;
            case ERROR_CODE_HTTP_ERROR_RESPONSE:
                message = "error response WPSException";
                break;
            case ERROR_CODE_FILE_MD5:
                message = "make file digest error WPSException";
                break;
            case ERROR_CODE_RESULT_NULL:
                message = "json result error WPSException";
                break;
            case ERROR_TIME_OUT:
                message = "request time out WPSException";
                break;
            case ERROR_DROP_BOX:
                message = "dropbox error Exception";
                break;
            default:
                message = super.getMessage();
                break;
        }

        return message;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Only errorCode is written; the message and cause are not, and the Parcel constructor
        // reads back exactly this one int.
        parcel.writeInt(errorCode);
    }

    /**
     * Turns parcels written by writeToParcel back into exceptions through the Parcel constructor.
     */
    public static final Parcelable.Creator<CloudFileException> CREATOR =
            new Parcelable.Creator<CloudFileException>() {
                @Override
                public CloudFileException[] newArray(int size) {
                    return new CloudFileException[size];
                }

                public CloudFileException readFromParcel(Parcel input) {
                    return new CloudFileException(input);
                }

                @Override
                public CloudFileException createFromParcel(Parcel parcel) {
                    return readFromParcel(parcel);
                }
            };

    /**
     * Restores only the code. An exception rebuilt with a code outside -1..16 reports a null
     * message, since nothing else is set.
     */
    public CloudFileException(Parcel input) {
        this.errorCode = input.readInt();
    }
}
