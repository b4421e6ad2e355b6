/*
 * Gives the plugin account state and an event hook: a one-row cursor of four boolean flags, and a
 * pass-through of event codes to KingsoftAgent.
 */
package com.velberia.pdf;

import android.content.ContentValues;
import android.database.MatrixCursor;
import android.text.TextUtils;

import com.velberia.email.EmailApplication;
import com.velberia.email.statistics.KingsoftAgent;
import com.velberia.emailcommon.utility.Utility;
import com.velberia.wpsaccount.account.AccountManager2;

public class PluginDBHelper {
    /**
     * The order must match the add calls in getPDFPluginVirtualCursor, since MatrixCursor fills
     * columns by position.
     */
    private static final String[] COLUMN_NAME = {"isVip", "isCompanyMember", "hasLoginWPS","isInterNational"};
    public static final String KEY_EVENT_CODE = "keyevent";

    /**
     * A new single row is built on each call, so the flags reflect the account at call time.
     */
    public static MatrixCursor getPDFPluginVirtualCursor() {
        MatrixCursor matrixCursor = new MatrixCursor(COLUMN_NAME, 1);
        MatrixCursor.RowBuilder builder1 = matrixCursor.newRow();
        builder1.add(AccountManager2.getInstance().getAccount().hasMembership());
        // An account counts as a company member when its companyId is positive.
        builder1.add(AccountManager2.getInstance().getAccount().companyId > 0);
        builder1.add(AccountManager2.getInstance().isLoggedIn());
        builder1.add(Utility.isInternational(EmailApplication.getInstance()) );
        return matrixCursor;
    }
    /**
     * Does nothing when values is null or the event code is missing or empty.
     */
    public static void OnEventHappenedPDFPlugin(ContentValues values){
        if (values != null){
            String eventCode = values.getAsString(KEY_EVENT_CODE);
            if (TextUtils.isEmpty(eventCode) == false){
                KingsoftAgent.onEventHappened(eventCode);
            }
        }
    }
}
