/*
 * An alarm broadcast receiver that refreshes promotion data. It reports the wake-up to
 * wakeupController twice and then reads the "type" extra. For type 1 it starts a "CheckPromotion"
 * thread that fetches promotion info for the last viewed account and records the sync time. Other
 * or missing types (default -1) do nothing more.
 */
package com.velberia.promotion;

import android.content.Context;
import android.content.Intent;

import com.velberia.mail.providers.Account;
import com.velberia.mail.providers.MailAppProvider;
import com.velberia.wakeup.AlarmBroadcastReceiver;

public class PromotionBroadCastReceiver extends AlarmBroadcastReceiver {

    public static final String PROMOTION_ACTION = "com.velberia.email.PROMOTION_RECEIVER";
    public static final String EXTRAS_SYNC_TYPE = "type";
    public static final int TYPE_FETCH_PROMOTION = 1;
    private static final String TAG = "PromotionBroadCastRecei";

    /**
     * Holds only the most recent fetch thread and is replaced on every type-1 broadcast.
     */
    private Thread mThread;

    @Override
    public void onReceive(final Context context, Intent intent) {
        wakeupController(intent,TAG);
        final int type = intent.getIntExtra(EXTRAS_SYNC_TYPE, -1);
        wakeupController(intent,TAG + ",type:" + type);
        switch (type) {
        case TYPE_FETCH_PROMOTION:
            mThread = new Thread() {
                @Override
                public void run() {
                    // Runs off the main thread while onReceive returns right away. With no last
                    // viewed account, an empty email is passed, and the sync time is stored once
                    // fetchPromotionInfo returns.
                    Account account = MailAppProvider.getLastViewedAccount();
                    String accountEmail = (account == null) ? "" : account.getEmailAddress();
                    PromotionManager.getInstance().fetchPromotionInfo(context, accountEmail);
                    PromotionPreferences prefs = PromotionPreferences.getInstance(context);
                    prefs.setLastSyncTime(System.currentTimeMillis());
                }
            };
            mThread.setName("CheckPromotion");
            mThread.start();
            break;
        }
    }

}
