/*
 * Entry point for email recognition: it starts the parsing SDK and hands filtering, result
 * fetching, reminder-time and notification work to EmailRecognizeService and EmailRecognizeUtils.
 * It keeps no state and adds no logic beyond passing arguments through.
 */
package com.velberia.emailrecognize;

import android.content.Context;

import cn.com.xy.sms.util.ParseManager;

import com.velberia.emailrecognize.utils.EmailRecognizeUtils;
import com.velberia.mail.browse.ConversationMessage;

import java.util.HashMap;

public class EmailRecognizeEngine {
    public static final String ARGS_FROM = "from";
    public static final String RECOGNIZE_MESSAGE_ID = "recognize_message_id";

    /**
     * Distinct int codes for where a request comes from. processFilterMail forwards its from
     * argument unchanged, so any meaning lies with the service.
     */
    public static final int ARGS_FROM_UI = 0;
    public static final int ARGS_FROM_SYNC = 1;
    public static final int ARGS_FROM_IMPORT = 2;
    public static final int MAX_UNINIT_SIZE = 5;

    public static final String ACTION_RECOGNIZE_ALARM = "com.velberia.email.action.ACTION_RECOGNIZE_ALARM";

    public static void initSDK(Context context) {
        try {
            String PARSE_CHANNEL = "YOUR_PARSE_CHANNEL";
            String PARSE_CHANNEL_KEY = "";

            // Extra SDK options go in as string-valued entries, so even the numeric flags are
            // written as text.
            HashMap<String, String> extend = new HashMap<String, String>();
            extend.put("ONLINE_UPDATE_SDK", "1");
            extend.put("SUPPORT_NETWORK_TYPE", "2");
            extend.put("SECRETKEY","YOUR_SECRET_KEY");
            extend.put("RSAPRVKEY","YOUR_RSA_PRIVATE_KEY");

            // initSdk receives the channel, the channel key, two fixed booleans and the options
            // map built above.
            ParseManager.initSdk(context, PARSE_CHANNEL,PARSE_CHANNEL_KEY, true, false, extend);

        } catch (Exception e) {
            // A failed init is only printed. The caller is not told, and later calls run against
            // whatever state the SDK was left in.
            e.printStackTrace();
        }
    }

    public static void processFilterMail(Context context, int from) {
        EmailRecognizeService.processFilterMail(context, from);
    }

    public static void processRecognizeMail(Context context) {
        EmailRecognizeService.processGetParseResult(context);
    }

    public static void queryRecognizeRemindTime(Context context) {
        EmailRecognizeUtils.queryRecognizeRemindTime(context);
    }

    public static void resetRecognizeRemindTime(Context context, long currentStamp) {
        EmailRecognizeUtils.resetRecognizeRemindTime(context, currentStamp);
    }

    public static void dealRecognizeNotification(Context context, long recognizeMessageId) {
        EmailRecognizeUtils.dealRecognizeNotification(context, recognizeMessageId);
    }

    public static String getIdentifyCode(ConversationMessage message) {
        return EmailRecognizeUtils.getIdentifyCode(message);
    }

}
