/*
 * Checked exception that carries an integer type code and an optional data object alongside the
 * usual message and cause. Callers pick a code from the constants, read it back through either
 * getter, and can fold it into a coarser category with the static mapper. Constructors chain into
 * one of two bases, one that records a cause and one that records data instead.
 */
package com.velberia.emailcommon.mail;

public class MessagingException extends Exception {
    public static final long serialVersionUID = -1;

    public static final int UNSPECIFIED_EXCEPTION = 0;
    public static final int IOERROR = 33;
    public static final int SOCKET_TIMEOUT = 20;
    public static final int ACCESS_DENIED = 14;
    public static final int AUTHENTICATION_FAILED = 5;
    public static final int GENERAL_SECURITY = 4;
    public static final int CERTIFICATE_VALIDATION_ERROR = 10;
    public static final int PROTOCOL_VERSION_UNSUPPORTED = 9;
    public static final int DUPLICATE_ACCOUNT = 6;
    public static final int SECURITY_POLICIES_REQUIRED = 7;
    public static final int SECURITY_POLICIES_UNSUPPORTED = 8;
    public static final int AUTODISCOVER_AUTHENTICATION_FAILED = 11;
    public static final int AUTODISCOVER_AUTHENTICATION_RESULT = 12;
    public static final int AUTHENTICATION_FAILED_OR_SERVER_ERROR = 13;
    public static final int ATTACHMENT_NOT_FOUND = 15;
    public static final int URI_SYNTAX_EXCEPTION = -2;
    public static final int CLOUD_FILE_EXCEPTION = 21;
    public static final int CLIENT_CERTIFICATE_ERROR = 17;
    public static final int CLIENT_CERTIFICATE_REQUIRED = 16;
    public static final int ATTACHMENT_DOWNLOAD_CANCELED = 18;
    public static final int OAUTH_NOT_SUPPORTED = 19;

    public static final int NO_ERROR = -1;
    public static final int AUTH_REQUIRED = 3;
    public static final int TLS_REQUIRED = 2;

    /**
     * Extra payload set only by the (int, String, Object) constructor; every other path leaves it
     * null.
     */
    protected Object mExceptionData;
    protected int mExceptionType;

    /**
     * Folds a detailed code into a small category: 3 for security, TLS, certificate and policy
     * codes, 2 for failed login or denied access, 1 for socket timeout, 0 for NO_ERROR (-1), and 5
     * for anything else. For example, IOERROR (33) gives 5, and so does UNSPECIFIED_EXCEPTION (0).
     */
    public static int messErrMap(int meErr) {
        // The start value is always replaced, since the default branch covers every code not
        // listed.
        int commErr = MessagingException.UNSPECIFIED_EXCEPTION;
        // map the messaging error code to the common error type
        switch (meErr) {
            case MessagingException.GENERAL_SECURITY:
            case MessagingException.TLS_REQUIRED:
            case MessagingException.SECURITY_POLICIES_REQUIRED:
            case MessagingException.SECURITY_POLICIES_UNSUPPORTED:
            case MessagingException.PROTOCOL_VERSION_UNSUPPORTED:
            case MessagingException.CERTIFICATE_VALIDATION_ERROR:
            case MessagingException.CLIENT_CERTIFICATE_REQUIRED:
            case MessagingException.CLIENT_CERTIFICATE_ERROR:
                commErr = 3;
                break;
            case MessagingException.AUTHENTICATION_FAILED:
            case MessagingException.ACCESS_DENIED:
                commErr = 2;

                break;
            case MessagingException.SOCKET_TIMEOUT:
                commErr = 1;
                break;
            case MessagingException.NO_ERROR:
                commErr = 0;
                break;
            default:
                commErr = 5;
                break;
        }

        return commErr;
    }

    /**
     * 这里的Throwable是原来的异常信息 比如 HttpException 等连接异常
     */
    public MessagingException(String message, Throwable throwable) {
        this(UNSPECIFIED_EXCEPTION, message, throwable);
    }

    /**
     * 这里的Throwable是原来的异常信息 比如 HttpException 等连接异常
     */
    public MessagingException(int exceptionType, String message, Throwable throwable) {
        // Every constructor that records a cause ends here; the data field is cleared, so cause
        // and data are never both set.
        super(message, throwable);
        mExceptionType = exceptionType;
        mExceptionData = null;
    }

    public MessagingException(int exceptionType) {
        // A bare null matches both three-argument constructors, and Java picks the more specific
        // Throwable one, so this reaches super(null, null).
        this(exceptionType, null, null);
    }

    /**
     * 应用程序自定义的错误信息message
     */
    public MessagingException(String message) {
        this(UNSPECIFIED_EXCEPTION, message, null);
    }

    /**
     * 应用程序自定义的错误信息message
     */
    public MessagingException(int exceptionType, String message) {
        // Also resolves to the Throwable overload through its null argument, giving a message with
        // no cause.
        this(exceptionType, message, null);
    }

    /**
     * 应用程序自定义的错误信息message
     */
    public MessagingException(int exceptionType, String message, Object data) {
        // Only an argument whose static type is not Throwable lands here; the throwable-style
        // super call is skipped, so getCause stays unset even if data is an exception.
        super(message);
        this.mExceptionType = exceptionType;
        mExceptionData = data;
    }

    public int getExceptionType() {
        return mExceptionType;
    }

    /**
     * Returns the same value as getExceptionType.
     */
    public int getErrorCode() {
        return mExceptionType;
    }

    public Object getExceptionData() {
        return mExceptionData;
    }
}
