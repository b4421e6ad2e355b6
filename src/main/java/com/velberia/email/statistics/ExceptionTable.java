package com.velberia.email.statistics;

/**
 * 
 * Exception table Structure
 * 
 */
class ExceptionTable implements Column {
    /**
     * These column names are also the Properties keys in crash files written by
     * KSUncaughtExceptionHandler, so renaming one changes the file format. md5 is not written by
     * that handler.
     */
    public static final String TABLE_NAME = "exceptions";

    /**
     * exception name
     * <P>
     * Type: TEXT
     * </P>
     */
    public static final String EXCEPTION_NAME = "exceptType";

    /**
     * exception md5
     * <P>
     * Type: TEXT
     * </P>
     */
    public static final String EXCEPTION_MD5 = "md5";

    /**
     * stack info
     * <p>
     * Type: TEXT
     * </p>
     */
    public static final String EXCEPTION_STACK = "stacktrace";

    /**
     * time info
     * <p>
     * Type: TEXT
     * </p>
     */
    public static final String EXCEPTION_TIME = "exceptTime";

    /**
     * app version
     * <p>
     * Type: TEXT
     * </p>
     */
    public static final String EXCEPTION_VERSION = "version";
}
