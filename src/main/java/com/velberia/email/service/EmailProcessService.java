/*
 * Runs email marking and classification jobs one at a time on a private background thread. Each
 * start intent becomes a Handler message: arg1 holds the requested MARK_ type and obj holds the
 * parameter Bundle. ServiceHandler then dispatches that pair to the matching process class on the
 * HandlerThread's looper. onCreate must run before onStartCommand, because it creates the handler
 * that every request is posted to. onDestroy quits the looper, so any messages still queued then
 * are dropped.
 */
package com.velberia.email.service;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import com.android.emailcommon.provider.Account;
import com.velberia.email.EmailApplication;
import com.velberia.email.process.AdCrowdProcess;
import com.velberia.email.process.BankBillEmailProcess;
import com.velberia.email.process.ContactMarkProcess;
import com.velberia.email.process.DomainRecommender;
import com.velberia.email.process.MailQueryHelper;
import com.velberia.email.process.MessageCategoryUpdater;
import com.velberia.email.process.RecognizeEmailProcess;
import com.velberia.email.provider.MailUtils;

public class EmailProcessService extends Service {
    public static final String EMAIL_PROCESS_ACTION = "com.velberia.email.EMAIL_PROCESS";
    /**
     * Key of the Bundle extra handed to the chosen process. The bill, recognize and all-types jobs
     * also read an Account from it under BUNDLE_ACCOUNT, so that Bundle must be present for them.
     */
    public static final String EXTRA_PARAMETER = "extra_parameter";
    /**
     * Key of the int extra that selects a MARK_ constant. A missing extra gives -1, which falls to
     * the handler's default case and does nothing.
     */
    public static final String MARK_TYPE = "mark_type";
    /**
     * Key of a boolean extra; true puts the request at the front of the worker queue instead of
     * the end.
     */
    public static final String HIGH_PRIORITY = "high_prioirty";
    public static final String BUNDLE_ACCOUNT = "account";

    /**
     * mark advertisement email
     */
    public static final int MARK_AD = 0;

    /**
     * mark important email
     */
    public static final int MARK_IMPORTANT = 1;

    /**
     * mark bill email
     */
    public static final int MARK_BILL = 2;

    /**
     * mark email from contact
     */
    public static final int MARK_BY_CONTACT = 3;

    /**
     * mark email from crowd
     */
    public static final int MARK_BY_CROWD = 4;

    /**
     * mark email by domain
     */
    public static final int MARK_BY_DOMAIN = 6;

    /**
     * do recognize
     */
    public static final int MARK_RECOGNIZE = 5;

    /**
     * mark all kinds of email
     */
    public static final int MARK_ALL = 10;

    private static final int[] ALL_MARK = new int[] {
            MARK_AD, MARK_IMPORTANT, MARK_BILL
    };

    /**
     * Only used in the worker thread name. The no-argument constructor leaves it null, which gives
     * a thread named IntentService[null].
     */
    private String mName;
    /**
     * Chooses the restart mode returned from onStartCommand; false, the default, yields
     * START_NOT_STICKY.
     */
    private boolean mRedelivery;

    private volatile ServiceHandler mServiceHandler;
    private volatile Looper mServiceLooper;

    /**
     * Creates the service.
     *
     * @param name
     *            Used to name the worker thread, important only for debugging.
     */
    public EmailProcessService(String name) {
        super();
        mName = name;
    }

    public EmailProcessService() {
    }

    /**
     * 如果重发请求，那么前一个请求未被消耗完而被系统杀死Service，Service将获得前一个请求在重新启动并 再次执行onStart()方法。
     * 对于那些立即就要被响应的请求（如播放音乐），可以采用START_REDELIVERY_INTENT方式；对于那些过期失效的请 求（如轮询服务器状态），采用START_NOT_STICKY方式更适合些；其他普通情况选用START_STICKY即可。
     * @param intentRedelivery
     */
    public void setIntentRedelivery(boolean intentRedelivery) {
        mRedelivery = intentRedelivery;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // One looper thread handles every job, so two marking passes never run at the same time in
        // this service.
        HandlerThread thread = new HandlerThread("IntentService[" + mName + "]");
        thread.start();

        mServiceLooper = thread.getLooper();
        mServiceHandler = new ServiceHandler(mServiceLooper);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        reorgMsgQueue(intent);

        return mRedelivery ? START_REDELIVER_INTENT : START_NOT_STICKY;
    }

    /**
     * The mark type goes into arg1, and the what code keeps the default it got from obtainMessage.
     */
    private void reorgMsgQueue(Intent intent) {
        final int markType = intent.getIntExtra(MARK_TYPE, -1);
        final boolean isHighPriority = intent.getBooleanExtra(HIGH_PRIORITY, false);
        Message msg = mServiceHandler.obtainMessage();
        msg.arg1 = markType;
        msg.obj = intent.getBundleExtra(EXTRA_PARAMETER);
        // Handler.removeMessages matches queued messages by their what code and by obj identity,
        // not by arg1 or by Bundle contents.
        mServiceHandler.removeMessages(msg.arg1, msg.obj);
        if (isHighPriority) {
            // A high-priority request runs right after the job in progress, so several of them run
            // in reverse order of arrival.
            mServiceHandler.sendMessageAtFrontOfQueue(msg);
        } else {
            mServiceHandler.sendMessage(msg);
        }
    }

    @Override
    public void onDestroy() {
        mServiceLooper.quit();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private final class ServiceHandler extends Handler {
        public ServiceHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = (Bundle) msg.obj;
            switch (msg.arg1) {
                case MARK_AD:
                    new MessageCategoryUpdater().processAccountBundle(bundle);
                    break;
                case MARK_IMPORTANT:
                    new DomainRecommender(EmailProcessService.this).processBundle(bundle);
                    break;
                case MARK_BILL:
                    // After the bill pass, markAccountMessages runs for the Account stored in the
                    // same Bundle; the recognize and all-types cases end the same way.
                    new BankBillEmailProcess(EmailApplication.getInstance()).handleAction(bundle);
                    Account account = (Account) bundle.getParcelable(BUNDLE_ACCOUNT);
                    MailQueryHelper.markAccountMessages(EmailApplication.getInstance(), account);
                    break;
                case MARK_BY_CONTACT:
                    new ContactMarkProcess().markContacts(bundle);
                    break;
                case MARK_BY_CROWD:
                    new AdCrowdProcess().applyAdCrowds(bundle);
                    break;
                case MARK_RECOGNIZE:
                    new RecognizeEmailProcess(EmailApplication.getInstance()).dispatchAction(bundle);
                    Account mailboxAccount = (Account) bundle.getParcelable(BUNDLE_ACCOUNT);
                    MailQueryHelper.markAccountMessages(EmailApplication.getInstance(), mailboxAccount);
                    break;
                case MARK_BY_DOMAIN:
                    // This case resets mailbox state through MailUtils and does not read the
                    // Bundle.
                    MailUtils.resetMailboxState(EmailProcessService.this);
                    break;
                case MARK_ALL:
                    // All-types runs the domain, bill and recognize passes in that order, then
                    // marks the account's messages once. The advertisement, contact and crowd
                    // passes are not part of it.
                    new DomainRecommender(EmailProcessService.this).processBundle(bundle);
                    new BankBillEmailProcess(EmailApplication.getInstance()).handleAction(bundle);
                    new RecognizeEmailProcess(EmailApplication.getInstance()).dispatchAction(bundle);
                    Account bankAccount = (Account) bundle.getParcelable(BUNDLE_ACCOUNT);
                    MailQueryHelper.markAccountMessages(EmailApplication.getInstance(), bankAccount);
                    break;
                default:
                    break;
            }
        }
    }

}
