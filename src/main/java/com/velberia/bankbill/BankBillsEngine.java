/*
 * Static entry points with no state of their own. Bill-mail filtering and upload are passed to
 * BankBillsService, and reminder-time and notification work to BankBillUtils, with each Context
 * passed unchanged. The two constants are an intent extra key and a broadcast action for the bill
 * alarm.
 */
package com.velberia.bankbill;

import android.content.Context;

import com.velberia.bankbill.utils.BankBillUtils;

public class BankBillsEngine {
    public static final String BILL_MESSAGE_ID = "bill_message_id";
    public static final String ACTION_BILL_ALARM = "com.velberia.email.action.ACTION_BILL_ALARM";

    public static void processFilterBillMail(Context context, boolean isSync) {
        BankBillsService.processFilterBillMail(context, isSync);
    }

    public static void processUploadMail(Context context) {
        BankBillsService.processUploadMail(context);
    }

    public static void queryBillRemindTime(Context context) {
        BankBillUtils.queryBillRemindTime(context);
    }

    public static void resetBillRemindTime(Context context, long latestMsgId) {
        BankBillUtils.resetBillRemindTime(context, latestMsgId);
    }

    public static void dealBillNotification(Context context) {
        BankBillUtils.dealBillNotification(context);
    }

}
