package com.velberia.emailrecognize;

import android.content.Context;

import cn.com.xy.sms.util.ParseManager;

import com.velberia.email.process.RecognizeEmailProcess;
import com.velberia.emailrecognize.util.RecognizeUtils;
import com.velberia.mail.browse.ConversationMessage;

/**
 * Entry points of mail recognition (trips, hotels, verification codes) for the rest of the app.
 */
public class RecognizeSdkHelper {

    /**
     * Readies the parser SDK; done once per start. The SDK's online updates are not used, so it
     * gets no channel.
     */
    public static void initSdk(Context context) {
        ParseManager.initSdk(context, null, null, false, false, null);
    }

    /**
     * Called when mail bodies were downloaded: parses the recognised mails among them.
     */
    public static void initEmailModule(Context context) {
        RecognizeEmailProcess.startParseService(context);
    }

    /**
     * Schedules the reminders of the recognised hotels, trains and flights again.
     */
    public static void initRecognizeData(Context context) {
        RecognizeUtils.rescheduleAllBills(context);
    }

    /**
     * The verification code of a mail, or null.
     */
    public static String recognize(ConversationMessage message) {
        return RecognizeUtils.extractVerificationCode(message);
    }

    public static String getRecognizeText(ConversationMessage message) {
        return RecognizeUtils.extractVerificationCode(message);
    }
}
