/*
 * Supplies account status and event logging through static methods. buildUserStatusCursor wraps
 * the current account's state in a one-row MatrixCursor, and handleKeyEvent forwards a named event
 * to MailStatistics.
 */
package com.velberia.pdf;

import android.content.ContentValues;
import android.database.MatrixCursor;
import android.text.TextUtils;

import com.velberia.email.EmailApplication;
import com.velberia.email.statistics.MailStatistics;
import com.velberia.emailcommon.utility.ToastUtils;
import com.velberia.wpsaccount.account.AccountManager2;

/**
 * 插件用户状态查询及按钮点击事件统计
 */
public class PluginStatusProvider {

    /**
     * The column order must match the order of the add calls in buildUserStatusCursor.
     */
    private final static String[] COLUMN_NAMES = {"isVip", "isCompanyMember", "hasLoginWPS", "isInterNational"};

    public static MatrixCursor buildUserStatusCursor() {
        MatrixCursor cursor = new MatrixCursor(COLUMN_NAMES,1);
        // A company member is any account with companyId above zero. Each column holds a boolean.
        cursor.newRow().add(AccountManager2.getInstance().getAccount().hasMembership())
                .add(AccountManager2.getInstance().getAccount().companyId > 0)
                .add(AccountManager2.getInstance().isLoggedIn())
                .add(ToastUtils.isInternational(EmailApplication.getInstance()));
        return cursor;
    }

    public static void handleKeyEvent(ContentValues eventValues) {
        if(eventValues != null) {
            // A null ContentValues, a missing keyevent entry or an empty string logs nothing.
            String keyevent = eventValues.getAsString("keyevent");
            if(!TextUtils.isEmpty(keyevent)) {
                MailStatistics.logEvent(keyevent);
            }
        }
    }
}
