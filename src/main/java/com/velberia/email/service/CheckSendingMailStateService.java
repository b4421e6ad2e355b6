/*
 * Handles a check-sending-state intent by loading the message named in its extras on a new worker
 * thread. If the message still exists in the same mailbox and account, it posts a send-timeout
 * notification through mHandler. Either branch posts stopSelf through mHandler, and the worker
 * then ends the message's send progress as unsuccessful. A null intent, another action, or any
 * missing extra gets only the default start handling.
 */
package com.velberia.email.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.android.emailcommon.provider.EmailContent.MessageBody;
import com.velberia.email.NotificationController;

public class CheckSendingMailStateService extends Service {
    private Context mContext;

    public static final String CHECK_SEND_RESULT = "com.velberia.email.action.CHECK_SENDING_STATE";
    /**
     * Five minutes in milliseconds: 1000 * 60 * 5 = 300000.
     */
    public static final int CHECK_SEND_RESULT_INTERVAL= 1000 * 60 *5;
    /**
     * Created while the service is constructed, so it posts to that thread's looper; the worker
     * uses it to get the notification and stopSelf off its own thread.
     */
    private Handler mHandler = new Handler();
    
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
    
    @Override
    public void onCreate() {
        super.onCreate();
        
        mContext = this;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null) {
            return super.onStartCommand(intent, flags, startId);
        }
        
        String action = intent.getAction();
        if (!CHECK_SEND_RESULT.equals(action)) {
            return super.onStartCommand(intent, flags, startId);
        }
        
        // Each extra defaults to -1, which the check below treats as missing, so a stored value of
        // -1 would also skip the check.
        long msgId = intent.getLongExtra("_id", -1);
        long mailboxKey = intent.getLongExtra("mailboxKey", -1);
        long accountKey = intent.getLongExtra("accountKey", -1);
        
        if(msgId != -1 && mailboxKey != -1 && accountKey != -1) {
            checkMessageExist(msgId, mailboxKey, accountKey);
        }
        
        return super.onStartCommand(intent, flags, startId);

    }

    private void checkMessageExist(final long msgId, final long mailboxKey, final long accountKey) {
        Thread thread = new Thread(new Runnable() {

            @Override
            public void run() {
                MessageBody mailMessage = MessageBody.restoreById(mContext, msgId);
                // The message must still exist and still carry the mailbox and account keys the
                // intent named; otherwise no notification is shown.
                if (mailMessage != null && mailMessage.getUri() != null && mailMessage.mailboxKey == mailboxKey && mailMessage.accountKey == accountKey) {
                    // Notification id derived from the message uri
                    final int msgHashCode = mailMessage.getUri().hashCode() ^ 1;
                    // Notification and stopSelf run on the handler's thread; the service also
                    // stops itself there when no notification is needed.
                    mHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            NotificationController nc = NotificationController.getInstance(mContext);
                            nc.showSendTimeOutNotification(accountKey ,msgHashCode, mailboxKey);
                            stopSelf();
                        }
                    });
                } else {
                    mHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            stopSelf();
                        }
                    });
                }
                // Runs on the worker thread after either post, possibly before the posted stopSelf
                // runs; false is passed whatever the lookup found.
                MailSendProgressManager.getInstance().stopProgress(msgId, false);
            }
        });
        thread.setName("ChCheckMessageExist");
        thread.start();
    }
    
}
