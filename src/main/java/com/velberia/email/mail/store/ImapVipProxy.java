/*
 * Swaps an account's incoming and outgoing servers for proxy servers, times connection and sync
 * actions, and reports each timing with the server used. Everything is gated on the
 * MailActivityEmail.sDebugImapProxyOpen switch and on the address ending in the supported domain.
 * Per-account state is cached in a LongSparseArray. A repeating alarm broadcast to this receiver
 * refreshes the proxy config and clears that cache. Timings are bracketed by a begin call and an
 * end call on the same thread, and the end call drives the per-account failure counter. After
 * repeated failures the counter moves the account to the next configured proxy, and marks proxying
 * invalid once none is left.
 */
package com.velberia.email.mail.store;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.LongSparseArray;

import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.HostAuth;
import com.velberia.email.EmailApplication;
import com.velberia.email.statistics.ProxyServerConfig;
import com.velberia.email2.ui.MailActivityEmail;
import com.velberia.mail.prefs.UnifiedEmailPreferences;
import com.velberia.mail.utils.LogUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * An Imap Proxy Server Manager to collect and report proxy information
 */
public class ImapVipProxy extends BroadcastReceiver {
    private static Lock sProxyFeedbackLock = new ReentrantLock();
    public static final String TAG = "ImapVipProxy";

    /**
     * Copied into HostAuth.mFlags whenever a proxy host is swapped in.
     */
    private static int PROXY_FLAGS = 13;

    public static final String LOG_FORMAT = "Proxy:   \t%s\nAction:  \t%s\nCostTime:\t%s\n\n";

    public static final String ALARM_FETCH_PROXY_ACTION = "com.velberia.email.action.ALARM_FETCH_PROXY_ACTION";

    public static final String IMAP_VIP_EXTRA_ACCOUNT = "extra_account";

    public static final String IMAP_VIP_SUPPORTED_MAIL_SERVER = "@gmail.com";

    public static final String IO_EXCEPTION = "connect_fail";

    /**
     * The proxy is switched once an account's consecutive failures pass this count, which is on
     * the sixth failure in a row.
     */
    public static final int ACCOUNT_PROXY_RETRY_TIME = 5;

    /**
     * Per-account proxy state, keyed by Account.mId and created on first lookup. Each alarm fetch
     * drops the entry, so the next lookup rebuilds it from the refreshed config.
     */
    private static final LongSparseArray<AccountProp> sAccPropList = new LongSparseArray<AccountProp>();

    private static Map<String, ActionInfoItem> sActionInfoItemMap = new HashMap<String, ActionInfoItem>();

    /**
     * One incoming and outgoing host/port pair. It comes either from a proxy config entry or from
     * the account's own HostAuth records.
     */
    private static class ProxyArg {
        String recvIP; // the TCP/IP address part of the incoming server

        String sendIP; // the TCP/IP address part of the outbound server

        int recvPort; // the TCP/IP port part of the incoming server

        int sendPort; // the TCP/IP port part of the outbound server

        ProxyArg(String recvIP, String sendIP, int recvPort, int sendPort) {
            this.recvIP = recvIP;
            this.sendIP = sendIP;
            this.recvPort = recvPort;
            this.sendPort = sendPort;
        }
    }

    /**
     * Cached proxy state for one account. The constructor fills it from the stored proxy config,
     * so building one reads that config.
     */
    private static class AccountProp {
        Account account = null;

        Boolean isVip = false;

        /**
         * Index into the config list of the entry now in proxyArg. It starts at 0 to match the
         * first entry used by initProperty.
         */
        int proxyIndex = 0;

        ProxyArg proxyArg = null;

        /**
         * Failures since the last success. It is reset only by proxyConnectSuccess, not when the
         * proxy changes.
         */
        int retryTime = 0;

        /**
         * Set false by changeProxy when no further proxy entry is usable. This makes isVipEnable
         * return false.
         */
        boolean isValid = true;

        AccountProp(Account account) {
            initProperty(account);
        }

        /**
         * Fields are set only when the details say VIP and at least one config exists. Otherwise
         * isVip stays false and proxyArg stays null, so the chang2Proxy methods leave HostAuth
         * untouched.
         */
        private void initProperty(Account account) {
            ProxyServerConfig.EmailVIPDetails details = ProxyServerConfig.getProxyServerConfig(getContext(),
                account.getEmailAddress(), account.getProtocol(getContext()));
            List<ProxyServerConfig.ProxyConfig> configs = details.getConfigs();

            if (details.isVIP() && !configs.isEmpty()) {
                isVip = details.isVIP();
                this.account = account;
                proxyArg = new ProxyArg(configs.get(0).getRecvIP(), configs.get(0).getSendIP(),
                    configs.get(0).getRecvPort(), configs.get(0).getSendPort());
            }
        }
    }

    public static final int PROXY_ACTION_CONNECTION = 1;

    /**
     * endProxyTimeTest reports this value in place of the given action when the tag is
     * IO_EXCEPTION.
     */
    public static final int PROXY_ACTION_CONNECTION_FAIL = 2;

    public static final int PROXY_ACTION_SYNC = 3;

    public static final int PROXY_ACTIONS = 0;

    private static class ActionInfoItem {
        /**
         * Set when the item is built, so a timing runs from beginProxyTimeTest to the matching end
         * call.
         */
        long start = SystemClock.elapsedRealtime();

        int action;

        String tag;

        ActionInfoItem(int action, String tag) {
            this.action = action;
            this.tag = tag;
        }
    }

    /**
     * One hour in milliseconds, the alarm period for accounts that are not yet VIP.
     */
    public static final int ALARM_FLAG_CHECK_IF_VIP_INTERVAL = 1000 * 60 * 60;

    /**
     * Five minutes in milliseconds, the alarm period for VIP accounts.
     */
    public static final int ALARM_FLAG_FETCH_PROXY_INTERVAL = 1000 * 60 * 5;

    /**
     * check if vip-related feature can met the conditions before every usage.
     */
    public static boolean isVipSupported(String emailAddress) {
        // With the debug switch off, every check fails, whatever the address.
        if (MailActivityEmail.sDebugImapProxyOpen) {
            if (!TextUtils.isEmpty(emailAddress)) {
                int index = emailAddress.indexOf('@');
                if (-1 != index) {
                    return IMAP_VIP_SUPPORTED_MAIL_SERVER.equals(emailAddress.toLowerCase()
                        .substring(index, emailAddress.length()));
                }
            }
            return false;
        } else {
            return false;
        }
    }

    /**
     * A null account counts as unsupported; otherwise the result depends only on its email
     * address.
     */
    public static boolean isVipSupported(Account account) {
        return (account == null) ? false : isVipSupported(account.getEmailAddress());
    }

    public static boolean isVip(Account account) {
        if (MailActivityEmail.sDebugImapProxyOpen) {
            if (isVipSupported(account)) {
                // This may build and cache the AccountProp, which reads the proxy config the first
                // time.
                AccountProp accProp = getOrCreateAccountProp(account);
                return accProp.isVip;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * if the vip switch is valid
     */
    public static boolean isVipEnable(Account account) {
        if (MailActivityEmail.sDebugImapProxyOpen) {
            if (isVipSupported(account)) {
                AccountProp accProp = getOrCreateAccountProp(account);
                if (accProp.isVip && accProp.isValid) {
                    UnifiedEmailPreferences mailPrefs = UnifiedEmailPreferences.getInstance(getContext()) ;
                    return mailPrefs.getVIPAccelerate(account.getEmailAddress());
                } else {
                    return false;
                }
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Returns null when the debug switch is off, so every caller checks the switch first. The
     * lookup and insert share one lock, so two threads cannot create separate entries for the same
     * account.
     */
    private static AccountProp getOrCreateAccountProp(Account account) {
        if (!MailActivityEmail.sDebugImapProxyOpen) {
            return null;
        }
        synchronized (sAccPropList) {
            AccountProp accProp = sAccPropList.get(account.mId);
            if (accProp == null) {
                accProp = new AccountProp(account);
                sAccPropList.put(account.mId, accProp);
            }

            return accProp;
        }
    }

    /**
     * change the incoming server to proxy server
     */
    public static void chang2ProxyHostRecv(Account account, HostAuth hostAuth) {
        // Overwrites the given HostAuth in place. With no proxy configured, it is left as it was.
        if (MailActivityEmail.sDebugImapProxyOpen) {
            AccountProp accProp = getOrCreateAccountProp(account);
            if (accProp.proxyArg != null) {
                hostAuth.mAddress = accProp.proxyArg.recvIP;
                hostAuth.mPort = accProp.proxyArg.recvPort;
                hostAuth.mFlags = PROXY_FLAGS;
            }
        }
    }

    /**
     * change the outbound server to proxy server
     */
    public static void chang2ProxyHostSend(Account account, HostAuth hostAuth) {
        if (MailActivityEmail.sDebugImapProxyOpen) {
            AccountProp accProp = getOrCreateAccountProp(account);
            if (accProp.proxyArg != null) {
                hostAuth.mAddress = accProp.proxyArg.sendIP;
                hostAuth.mPort = accProp.proxyArg.sendPort;
                hostAuth.mFlags = PROXY_FLAGS;
            }
        }
    }

    public static void beginProxyTimeTest(Account account, int action) {
        beginProxyTimeTest(account, action, null);
    }

    /**
     * A second begin with the same key before an end replaces the earlier start time.
     */
    public static void beginProxyTimeTest(Account account, int action, String tag) {
        if (MailActivityEmail.sDebugImapProxyOpen) {
            if (isVipSupported(account)) {
                sProxyFeedbackLock.lock();
                try {
                    String id = account.getEmailAddress() + action + Thread.currentThread().getId();
                    sActionInfoItemMap.put(id, new ActionInfoItem(action, tag));
                } finally {
                    sProxyFeedbackLock.unlock();
                }
            }
        }
    }

    public static void endProxyTimeTest(Account account, int action) {
        endProxyTimeTest(account, action, null);
    }
    public static void endProxyTimeTest(Account account, int action, String tag) {

        if (MailActivityEmail.sDebugImapProxyOpen) {
            if (isVipSupported(account)) {
                // The time is read before taking the lock, so time spent waiting for it is not
                // counted.
                long timestamp = SystemClock.elapsedRealtime();
                sProxyFeedbackLock.lock();
                int actionWithResult = action;
                try {

                    String id = account.getEmailAddress() + action + Thread.currentThread().getId();
                    ActionInfoItem item = sActionInfoItemMap.get(id);
                    // With no matching begin, nothing is counted or reported.
                    if (item != null) {
                        long cost = timestamp - item.start;
                        // The failure counter is updated before reporting, so doFeedBackQuality
                        // sees the new retryTime. The first failure makes it 1 and is therefore
                        // not reported.
                        if (IO_EXCEPTION.equals(tag)) {
                            actionWithResult = PROXY_ACTION_CONNECTION_FAIL;
                            proxyConnectFailed(account);
                        } else {
                            proxyConnectSuccess(account);
                        }
                        // The entry is removed so a later end call without a new begin reports
                        // nothing.
                        sActionInfoItemMap.remove(id);

                        doFeedBackQuality(account, actionWithResult,  String.valueOf(cost));
                    }
                } finally {
                    sProxyFeedbackLock.unlock();
                }
            }
        }
    }

    /**
     * Drops an open timing without touching the failure counter or reporting it.
     */
    public static void removeProxyTimeTest(Account account, int action) {
        if (MailActivityEmail.sDebugImapProxyOpen) {
            if (isVipSupported(account)) {
                sProxyFeedbackLock.lock();
                try {
                    String id = account.getEmailAddress() + action + Thread.currentThread().getId();
                    sActionInfoItemMap.remove(id);
                } finally {
                    sProxyFeedbackLock.unlock();
                }
            }
        }
    }

    /**
     * Filled lazily by getContext from the application instance.
     */
    private static Context mContext;

    public static void startAlarmCheckAccountVip(Account account) {
        if (MailActivityEmail.sDebugImapProxyOpen) {
            if (null != account.getEmailAddress()) {
                if (ImapVipProxy.isVipSupported(account.getEmailAddress())) {
                    int interval;
                    // VIP accounts refresh every five minutes, the rest check hourly whether they
                    // have become VIP.
                    if (isVip(account)) {
                        interval = ALARM_FLAG_FETCH_PROXY_INTERVAL;
                    } else {
                        interval = ALARM_FLAG_CHECK_IF_VIP_INTERVAL;
                    }
                    AlarmManager alarmMgr = (AlarmManager)getContext()
                        .getSystemService(Context.ALARM_SERVICE);
                    Intent intent = new Intent(ALARM_FETCH_PROXY_ACTION);
                    intent.putExtra(IMAP_VIP_EXTRA_ACCOUNT, account);
                    intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                    // The account id is the request code, and FLAG_CANCEL_CURRENT replaces any
                    // earlier alarm intent for the same account, so each account has at most one
                    // repeating alarm.
                    PendingIntent pendingIntent = PendingIntent.getBroadcast(getContext(),
                        (int)account.mId, intent, PendingIntent.FLAG_CANCEL_CURRENT);
                    if (null != alarmMgr) {
                        // The first trigger is now, and ELAPSED_REALTIME alarms do not wake the
                        // device.
                        alarmMgr.setRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock
                            .elapsedRealtime(), interval, pendingIntent);
                    }
                }
            }
        }
    }

    @Override
    public void onReceive(final Context context, Intent intent) {
        LogUtils.d(TAG, "startAlarmCheckAccountVip::onReceive");
        if (MailActivityEmail.sDebugImapProxyOpen) {
            if (intent != null) {
                String action = intent.getAction();
                if (ALARM_FETCH_PROXY_ACTION.equals(action)) {
                    final Account account = intent
                        .getParcelableExtra(IMAP_VIP_EXTRA_ACCOUNT);

                    if (account != null) {
                        // The fetch, cache reset and VIP check run on a new thread instead of the
                        // receiver's thread.
                        new Thread() {
                            @Override
                            public void run() {

                                ProxyServerConfig.fetchProxyServerConfig(context, account
                                    .getEmailAddress(), account.getProtocol(getContext()));

                                synchronized (sAccPropList) {
                                    // Clearing the entry after the fetch makes the isVip call
                                    // below rebuild it from the refreshed config, with proxy
                                    // index, retry count and validity reset.
                                    sAccPropList.remove(account.getId());
                                }
                                if (isVip(account)) {
                                    // need to post VIP Switch status
                                    Intent switchIntent = new Intent(
                                        "intent.vip.receieve.email.switch_changed");
                                    context.sendBroadcast(switchIntent);
                                }
                            }
                        }.start();
                    }
                }
            }
        }
    }

    /**
     * Reports one timed action with the servers in use. A failure is skipped while retryTime is at
     * most 1, so a single failure after a success is not reported.
     */
    public static void doFeedBackQuality(Account account, int action, String time) {
        if (MailActivityEmail.sDebugImapProxyOpen && isVipSupported(account.getEmailAddress())) {
            LogUtils.d("TAG", "doFeedBackQuality");
            AccountProp accProp = getOrCreateAccountProp(account);
            if (PROXY_ACTION_CONNECTION_FAIL == action && accProp.retryTime <= 1) {
                // do nothing
            } else {
                Map<String, String> map = new HashMap<String, String>();
                ProxyArg proxyArg;
                // With proxying enabled the proxy pair is reported. Otherwise the account's own
                // incoming and outgoing servers are read from its HostAuth records.
                if (isVipEnable(account)) {
                    proxyArg = accProp.proxyArg;
                    if (proxyArg == null) {
                        return;
                    }
                } else {
                    HostAuth recvAuth = account.getOrCreateHostAuthRecv(getContext());
                    HostAuth sendAuth = account.getOrCreateHostAuthSend(getContext());
                    proxyArg = new ProxyArg(recvAuth.mAddress, sendAuth.mAddress, recvAuth.mPort,
                        sendAuth.mPort);
                }

                // These keys form the report sent to ProxyServerConfig.feedbackProxyConfig and
                // read back by doLog.
                map.put("email", account.getEmailAddress());
                map.put("recvProtocol", account.getProtocol(getContext()));
                map.put("recvAddress", proxyArg.recvIP);
                map.put("recvPort", String.valueOf(proxyArg.recvPort));
                map.put("sendAddress", proxyArg.sendIP);
                map.put("sendPort", String.valueOf(proxyArg.sendPort));
                map.put("action", String.valueOf(action));
                map.put("actionTime", time);
                ProxyServerConfig.feedbackProxyConfig(map);
                // run log
                doLog(account, map);
            }
        }
    }

    private static void doLog(Account account, Map<String, String> map) {
        if (MailActivityEmail.sDebugImapProxyOpen && isVipSupported(account)) {
            if (!map.isEmpty()) {
                // The log line shows the incoming server as "host:port" with the action code and
                // the time in milliseconds.
                LogUtils.d(TAG, LOG_FORMAT,
                    map.get("recvAddress") + ":" + map.get("recvPort"),
                    map.get("action"), map.get("actionTime"));
            }
        }
    }

    private static void proxyConnectFailed(Account account) {
        if (MailActivityEmail.sDebugImapProxyOpen && isVipSupported(account)) {
            AccountProp accProp = getOrCreateAccountProp(account);
            // Because retryTime is not reset on a switch, every further failure before a success
            // moves on to the next proxy as well.
            accProp.retryTime++;
            if (accProp.retryTime > ACCOUNT_PROXY_RETRY_TIME) {
                changeProxy(account);
            }
        }
    }

    private static void proxyConnectSuccess(Account account) {
        if (MailActivityEmail.sDebugImapProxyOpen && isVipSupported(account)) {
            AccountProp accProp = getOrCreateAccountProp(account);
            accProp.retryTime = 0;
        }
    }

    /**
     * Moves to the next config entry. For example, with three configs, index 1 and then 2 are
     * used, and at index 3 there is no entry, so proxying is marked invalid. The config is read
     * again each time, and at most FETCH_PROXY_GROUP_COUNTS indexes are tried.
     */
    private static void changeProxy(Account account) {
        AccountProp accProp = getOrCreateAccountProp(account);
        accProp.proxyIndex++;
        if (accProp.proxyIndex < FETCH_PROXY_GROUP_COUNTS) {
            ProxyServerConfig.EmailVIPDetails details = ProxyServerConfig.getProxyServerConfig(getContext(),
                account.getEmailAddress(), account.getProtocol(getContext()));
            List<ProxyServerConfig.ProxyConfig> configs = details.getConfigs();

            // An account that is no longer VIP in the stored config is also marked invalid and not
            // moved on.
            if (details.isVIP() && accProp.proxyIndex < configs.size()) {
                accProp.proxyArg = new ProxyArg(configs.get(accProp.proxyIndex).getRecvIP(),
                    configs.get(accProp.proxyIndex).getSendIP(),
                    configs.get(accProp.proxyIndex).getRecvPort(),
                    configs.get(accProp.proxyIndex).getSendPort());
                return;
            }
        }
        setVipProxyValid(account, false);
    }

    private static void setVipProxyValid(Account account, boolean valid) {
        LogUtils.d(TAG, account.getEmailAddress() + " setVipProxyValid = " + valid);
        AccountProp accProp = getOrCreateAccountProp(account);
        accProp.isValid = valid;
    }

    /**
     * Upper bound on proxyIndex in changeProxy, whatever the number of configs.
     */
    public static final int FETCH_PROXY_GROUP_COUNTS = 5;

    /**
     * The application context is cached after the first call and never replaced.
     */
    public static Context getContext() {

        if (mContext == null) {
            mContext = EmailApplication.getInstance().getApplicationContext();
        }
        return mContext;
    }

}
