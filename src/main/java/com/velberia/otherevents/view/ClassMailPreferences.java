/*
 * Stores one boolean display flag per mail category in a private SharedPreferences file, reached
 * through a single lazily created instance. Callers get that instance with getPreferences, or the
 * raw SharedPreferences with getSharedPreferences, then read or write flags by category number 1
 * to 8. Each number maps to one of the key constants below. Writes go through apply. Reads return
 * false both for a key never written and for a number outside 1 to 8.
 */
package com.velberia.otherevents.view;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Wrapper for klass mail preferences. All preference references should point to the
 * methods stored in here.
 */
public class ClassMailPreferences {

    // Keys for shared preferences.
    public static final String MESSAGE_TYPE_PROMOTION_ADS = "promotion";//促销
    public static final String MESSAGE_TYPE_NOTICE = "notice";//通知
    public static final String MESSAGE_TYPE_FINANCIAL_SERVICES = "financial";//财务
    public static final String MESSAGE_TYPE_OTHERS = "other";//其他
    public static final String MESSAGE_TYPE_EDUCATION = "education";//教育
    public static final String MESSAGE_TYPE_SOCIAL = "social";//社交
    public static final String MESSAGE_TYPE_JOURNEY = "journey";//旅行
    public static final String MESSAGE_TYPE_JOB = "job";//求职
    public static final String CLASSMAILPRE_FILE = "classmail_File";


    /**
     * The one shared instance, created on the first getPreferences call. It keeps only the
     * SharedPreferences, not the Context passed in.
     */
    private static ClassMailPreferences sPreferences;
    private final SharedPreferences mSharedPreferences;


    /**
     * Synchronized so that concurrent first calls still create just one instance. Once that
     * instance exists, the Context passed on later calls is ignored.
     */
    public static synchronized ClassMailPreferences getPreferences(Context context) {
        if (sPreferences == null) {
            sPreferences = new ClassMailPreferences(context);
        }
        return sPreferences;
    }


    /**
     * Goes through getPreferences, so it creates the instance if needed and returns the same
     * SharedPreferences object on every call.
     */
    public static SharedPreferences getSharedPreferences(Context context) {
        return getPreferences(context).mSharedPreferences;
    }

    private ClassMailPreferences(Context context) {
        // MODE_PRIVATE limits the file to this app. The file name comes from CLASSMAILPRE_FILE.
        mSharedPreferences = context.getSharedPreferences(CLASSMAILPRE_FILE, Context.MODE_PRIVATE);
    }


    /**
     * 保存该分类的显示标记
     *
     * @param messageType 邮件分类
     */
    public void setMessageTypeShowView(final int messageType, boolean b) {
        // Numbers 1 to 8 map, in declaration order, to the promotion through job keys. Any other
        // number falls to default and writes nothing, so 9 leaves the file unchanged. apply
        // updates the in-memory values at once and writes to disk in the background.
        switch (messageType){
            case 1:
                mSharedPreferences.edit().putBoolean(ClassMailPreferences.MESSAGE_TYPE_PROMOTION_ADS, b).apply();
                break;
            case 2:
                mSharedPreferences.edit().putBoolean(ClassMailPreferences.MESSAGE_TYPE_NOTICE, b).apply();
                break;
            case 3:
                mSharedPreferences.edit().putBoolean(ClassMailPreferences.MESSAGE_TYPE_FINANCIAL_SERVICES, b).apply();
                break;
            case 4:
                mSharedPreferences.edit().putBoolean(ClassMailPreferences.MESSAGE_TYPE_OTHERS, b).apply();
                break;
            case 5:
                mSharedPreferences.edit().putBoolean(ClassMailPreferences.MESSAGE_TYPE_EDUCATION, b).apply();
                break;
            case 6:
                mSharedPreferences.edit().putBoolean(ClassMailPreferences.MESSAGE_TYPE_SOCIAL, b).apply();
                break;
            case 7:
                mSharedPreferences.edit().putBoolean(ClassMailPreferences.MESSAGE_TYPE_JOURNEY, b).apply();
                break;
            case 8:
                mSharedPreferences.edit().putBoolean(ClassMailPreferences.MESSAGE_TYPE_JOB, b).apply();
                break;
            default:
                break;
        }

    }

    /**
     * 获取该分类的显示标记
     */
    public boolean getMessageTypeShowView(final int messageType) {
        // Starts as false, so an unmapped category number gives the same answer as a key that was
        // never saved.
        boolean result = false;

        // Uses the same number-to-key mapping as setMessageTypeShowView. For example, 5 reads the
        // education key, so a flag saved with 5 is read back with 5.
        switch (messageType){
            case 1:
                result = mSharedPreferences.getBoolean(ClassMailPreferences.MESSAGE_TYPE_PROMOTION_ADS, false);
                break;
            case 2:
                result = mSharedPreferences.getBoolean(ClassMailPreferences.MESSAGE_TYPE_NOTICE, false);
                break;
            case 3:
                result = mSharedPreferences.getBoolean(ClassMailPreferences.MESSAGE_TYPE_FINANCIAL_SERVICES, false);
                break;
            case 4:
                result = mSharedPreferences.getBoolean(ClassMailPreferences.MESSAGE_TYPE_OTHERS, false);
                break;
            case 5:
                result = mSharedPreferences.getBoolean(ClassMailPreferences.MESSAGE_TYPE_EDUCATION, false);
                break;
            case 6:
                result = mSharedPreferences.getBoolean(ClassMailPreferences.MESSAGE_TYPE_SOCIAL, false);
                break;
            case 7:
                result = mSharedPreferences.getBoolean(ClassMailPreferences.MESSAGE_TYPE_JOURNEY, false);
                break;
            case 8:
                result = mSharedPreferences.getBoolean(ClassMailPreferences.MESSAGE_TYPE_JOB, false);
                break;
            default:
                break;
        }
        return result;
    }
}
