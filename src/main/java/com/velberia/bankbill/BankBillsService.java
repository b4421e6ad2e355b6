/*
 * Runs a two-pass bank-bill pipeline on a background worker, for accounts whose bill switch is on.
 * The filter pass uses the sender address to mark each unclassified message as bill or non-bill in
 * its billFlags column. It then asks for body downloads of bill messages not yet loaded, or starts
 * the parse pass directly when none need downloading. The parse pass reads loaded bill bodies,
 * stores each parse result with its flag bits, and hands every parsed bill to the calendar sync
 * engine. processNotify sends progress codes to registered listeners on the main thread and also
 * reschedules reminder alarms.
 */
package com.velberia.bankbill;

import android.app.IntentService;
import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.text.TextUtils;

import cn.com.xy.sms.util.ParseEmailManager;

import com.android.emailcommon.provider.EmailContent;
import com.android.emailcommon.provider.Mailbox;
import com.velberia.bankbill.model.BankBill;
import com.velberia.bankbill.utils.BankBillUtils;
import com.velberia.bankbill.utils.WPSCalendarSyncEngine;
import com.velberia.email.EmailApplication;
import com.velberia.email.provider.MailUtils;
import com.velberia.emailcommon.utility.Utility;
import com.velberia.mail.providers.Account;
import com.velberia.mail.ui.BodySyncManager;
import com.velberia.mail.utils.AccountUtils;
import com.velberia.mail.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * IntentService handles queued intents one at a time on a single worker thread, so mFrom, set in
 * onHandleIntent, is read by the pass that the same intent started.
 */
public class BankBillsService extends IntentService {
    private static final String TAG = "BankBillsService";

    /**
     * Only these two action strings are dispatched in onHandleIntent; an intent with any other
     * action is ignored after the network check.
     */
    private static final String ACTION_FILTER_MAIL = "filter_filter_mail";
    private static final String ACTION_GET_PARSE_RESULT = "get_parse_result";

    /**
     * Codes passed to IProcessListener.onProcessChanged: NORMAL is 1, NET_INVALID is 2,
     * WITH_NOACCT is 3 and PARSER_ERROR is 4.
     */
    private static final int PROCESS_BASE = 0;
    public static final int PROCESS_END_NORMAL = PROCESS_BASE + 1;
    public static final int PROCESS_END_NET_INVALID = PROCESS_BASE + 2;
    public static final int PROCESS_END_WITH_NOACCT = PROCESS_BASE + 3;
    public static final int PROCESS_END_PARSER_ERROR = PROCESS_BASE + 4;

    /**
     * Static set shared by every caller; a listener stays here until it is unregistered, and
     * adding the same listener twice keeps one entry.
     */
    private static Set<IProcessListener> sProcessListenerSet = new HashSet<IProcessListener>();

    /**
     * Holds the "from" extra of the intent being handled, or 0 when the extra is absent;
     * getParseResult treats 2 as a request to initialise the parser even for small batches.
     */
    private int mFrom;

    public interface IProcessListener {
        public void onProcessChanged(int process);
    }

    /**
     * Only the preference switch is checked here; the service checks it again and also needs at
     * least one non-virtual account before it filters anything.
     */
    public static void processFilterMail(Context context, int from) {
        if (!existSwitchOnAccts(context)) {
            processNotify(PROCESS_END_WITH_NOACCT);
        } else {
            Intent startIntent = new Intent(context, BankBillsService.class);
            startIntent.setAction(ACTION_FILTER_MAIL);
            startIntent.putExtra("from", from);
            context.startService(startIntent);
        }
    }

    /**
     * Intents built here carry no "from" extra, so mFrom reads as 0 during a parse pass started
     * this way.
     */
    public static void processGetParseResult(Context context) {
        Intent startIntent = new Intent(context, BankBillsService.class);
        startIntent.setAction(ACTION_GET_PARSE_RESULT);
        context.startService(startIntent);
    }

    public static void registerProcessListener(IProcessListener l) {
        sProcessListenerSet.add(l);
    }

    public static void unregisterProcessListener(IProcessListener l) {
        sProcessListenerSet.remove(l);
    }

    private static boolean existSwitchOnAccts(Context context) {
        BankBillsPreference preference = BankBillsPreference.get(context);
        return preference.isBillSwitchOn();
    }

    /**
     * The final progress code of a pass arrives here, whether it ended normally, with no network,
     * with no account or with a parser error.
     */
    private static void processNotify(final int process) {
        // Listeners run later on the main thread, and the process value is captured for that
        // Runnable; the alarm rescheduling after this post runs right away on the calling thread
        // without waiting for them.
        Utility.getMainThreadHandler().post(new Runnable() {

            @Override
            public void run() {
                for (IProcessListener l : sProcessListenerSet) {
                    l.onProcessChanged(process);
                }
            }
        });
        // need to refresh bill notification for any parsing cycle complete
        BankBillUtils.scheduleAllRemindAlarms(EmailApplication.getInstance());
    }

    /********
     * result(date1,date2)=1 date2>date1<br>
     * result(date1,date2)=-1 date2<date1<br>
     * result(date1,date2)=0 date2=date1<br>
     *********/
    public static int compareDate(long date1, long date2) {
        int result = 0;
        // A zero date counts as unknown, so the result is 0 whatever the other date is. For
        // example, compareDate(100, 200) gives 1, compareDate(200, 100) gives -1, and
        // compareDate(0, 200) gives 0.
        if(date1 == 0L || date2 == 0L)
        {
            result = 0;
        }else{
            if (date2 > date1) {
                result = 1;
            } else if (date2 < date1) {
                result = -1;
            } else {
                result = 0;
            }
        }
        return result;
    }

    public BankBillsService() {
        super(BankBillsService.class.getName());
        // With redelivery on, an intent whose handling was cut short by process death is delivered
        // again, so a filter or parse pass can restart from the current billFlags state.
        setIntentRedelivery(true);
    }

    /**
     * Holds a snapshot of one message row; billFlags is the only field that can change, because
     * each pass edits it locally and then writes it back in a batch.
     */
    private class TinyMessage {
        public final int id;
        public final String fromAddress;
        public final String subject;
        public final String acctEmail;
        public final long timestamp;
        public int billFlags;

        public TinyMessage(Cursor c, Map<Integer, String> acctMap) {
            // Column indexes follow EmailContent.MessageBody.BILL_PROJECTION. Column 1 is not read.
            id = c.getInt(0);
            fromAddress = c.getString(2);
            final String sub = c.getString(3);
            subject = sub != null ? sub : "";
            // acctEmail is null when the row's account key is missing from acctMap.
            acctEmail = acctMap.get(c.getInt(4));
            timestamp = c.getLong(5);
            billFlags = c.getInt(6);
        }
    }

    /**
     * Clears both outputs and then fills them with the key and email of every non-virtual account,
     * but only when the bill switch is on. It returns true only if at least one account was added,
     * so a false result means there is nothing to query.
     */
    private boolean fillSwitchOnAccts(Map<Integer, String> acctMap,
            StringBuilder acctIds) {
        boolean result = false;
        acctMap.clear();
        acctIds.setLength(0);

        BankBillsPreference preference = BankBillsPreference.get(this);
        if(preference.isBillSwitchOn()){
            List<Account> accounts = AccountUtils.getAccountList(this);
            for (Account a : accounts) {
                if(a.isVirtualAccount()){
                    continue;
                }
                final String email = a.getEmailAddress();
                final int accountKey = (int) a.getAccountKey();
                acctMap.put(accountKey, email);
                acctIds.append(accountKey).append(',');
            }
        }
        // Removes the trailing comma, so keys 3 and 7 give "3,7," and then "3,7", ready for an SQL
        // in() list.
        if (acctIds.length() != 0) {
            acctIds.setLength(acctIds.length() - 1);
            result = true;
        }

        return result;
    }

    /**
     * Takes a comma-separated list of bill message ids and groups the sync server ids of the ones
     * whose body is not yet loaded, first by account and then by mailbox. It queues one body sync
     * request for each mailbox. When download requests are queued, this method does not start the
     * parse pass itself.
     */
    private void tryTrigDownMail(String billMsgIds) {
        HashMap<Integer, HashMap<Integer, ArrayList<String>>> toDown = new HashMap<Integer, HashMap<Integer, ArrayList<String>>>();
        Cursor c = null;
        try {
            // The ids are joined straight into the SQL; they come from the integer ids that
            // filterMail collected.
            String selection = "_id in(" + billMsgIds + ") AND flagLoaded!=1";
            c = getContentResolver().query(EmailContent.MessageBody.MESSAGE_URI,
                    new String[] { "accountKey", "mailboxKey",
                            "syncServerId" }, selection, null, null);
            if (c != null && c.getCount() > 0) {
                LogUtils.i(TAG, "We have %d mails not download complete.",
                        c.getCount());
                while (c.moveToNext()) {
                    int accountId = c.getInt(0);
                    HashMap<Integer, ArrayList<String>> toDownPart1 = toDown
                            .get(accountId);
                    if (toDownPart1 == null) {
                        toDownPart1 = new HashMap<Integer, ArrayList<String>>();
                        toDown.put(accountId, toDownPart1);
                    }
                    int mailboxId = c.getInt(1);
                    ArrayList<String> toDownPart2 = toDownPart1.get(mailboxId);
                    if (toDownPart2 == null) {
                        toDownPart2 = new ArrayList<String>();
                        toDownPart1.put(mailboxId, toDownPart2);
                    }
                    toDownPart2.add(c.getString(2));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }
        }
        // An empty map means every bill body is already loaded, or the query threw. In both cases
        // the parse pass is started at once.
        if (toDown.size() == 0) {
            processGetParseResult(this);
        } else {
            for (Map.Entry<Integer, HashMap<Integer, ArrayList<String>>> entry : toDown
                    .entrySet()) {
                int acctId = entry.getKey();
                com.android.emailcommon.provider.Account acct = com.android.emailcommon.provider.Account
                        .restoreAccountWithId(this, acctId);
                HashMap<Integer, ArrayList<String>> toDownPart1 = entry
                        .getValue();
                for (Map.Entry<Integer, ArrayList<String>> entry1 : toDownPart1
                        .entrySet()) {
                    int mailboxId = entry1.getKey();
                    // Each request covers one mailbox, with all of its pending server ids from
                    // this run.
                    Mailbox m = Mailbox.restoreMailboxWithId(this, mailboxId);
                    BodySyncManager.getInstance(this).addBodySyncRequest(acct,
                            m, entry1.getValue(), null);
                }
            }
        }

    }

    /**
     * Classifies every message in the switched-on accounts that has no bill/non-bill mark yet. It
     * writes the marks in one batch, then hands the bill ids to tryTrigDownMail, or starts the
     * parse pass if no bills were found.
     */
    private void filterMail() {
        LogUtils.i(TAG, "start filter mail");

        Map<Integer, String> acctMap = new HashMap<Integer, String>();
        StringBuilder acctIds = new StringBuilder();

        boolean result = fillSwitchOnAccts(acctMap, acctIds);
        if (!result) {
            LogUtils.i(TAG,
                    "filterBillMail-->No Account open filter switch");
            // notify none account activated
            processNotify(PROCESS_END_WITH_NOACCT);
            return;
        }

        // filter out mails not process
        List<TinyMessage> tinyMessages = new ArrayList<TinyMessage>();
        Cursor c = null;
        try {
            // Selects rows whose 0xc000 field (49152) is still 0, which means unclassified, and
            // whose 0x180 field (384) is not 0x100 (256).
            String selection = "accountKey in(" + acctIds.toString() + ")" +
                " AND (billFlags&49152=0)" +
                " AND (billFlags&384<>256)";
            c = getContentResolver().query(EmailContent.MessageBody.MESSAGE_URI,
                    EmailContent.MessageBody.BILL_PROJECTION, selection, null, null);
            if (null != c && c.getCount() > 0) {
                while (c.moveToNext()) {
                    TinyMessage tinyMessage = new TinyMessage(c, acctMap);
                    tinyMessages.add(tinyMessage);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }
        }

        LogUtils.i(TAG, "We filter out %d mails.", tinyMessages.size());

        if (tinyMessages.size() == 0) {
            processGetParseResult(this);
            return;
        }

        ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>(
                tinyMessages.size());

        StringBuilder billMsgIds = new StringBuilder();

        for (TinyMessage tinyMessage : tinyMessages) {
            // A null sender is treated as non-bill, and the address is lowercased before
            // BankBillUtils checks it.
            if (tinyMessage.fromAddress != null
                    && BankBillUtils.isBillMessage(tinyMessage
                            .fromAddress.toLowerCase())) {
                billMsgIds.append(tinyMessage.id).append(',');

                // Clearing the masked bits and then adding a value inside the mask replaces that
                // field. From 0, the flags become 32768 (0x8000), and after the next step they
                // become 32896 (0x8080).
                tinyMessage.billFlags = (tinyMessage.billFlags & ~0xc000)
                        + 32768;

                tinyMessage.billFlags = (tinyMessage.billFlags & ~0x180)
                        + 128;
            } else {
                // Sets the 0xc000 field to 0x4000, so the filter query no longer selects this
                // message and the parse query never selects it.
                tinyMessage.billFlags = (tinyMessage.billFlags & ~0xc000)
                        + 16384;
            }

            ContentValues cv = new ContentValues();
            cv.put("billFlags", tinyMessage.billFlags);
            ops.add(ContentProviderOperation
                    .newUpdate(EmailContent.MessageBody.MESSAGE_URI)
                    .withSelection("_id=?",
                            new String[] { Long.toString(tinyMessage.id) })
                    .withValues(cv).build());
        }

        // If the batch fails, the error is only printed and the flow goes on to the download or
        // parse step.
        if (ops.size() > 0) {
            try {
                getContentResolver().applyBatch(EmailContent.AUTHORITY, ops);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Trims the trailing comma the same way as the account list before passing the ids on.
        if (billMsgIds.length() > 0) {
            billMsgIds.setLength(billMsgIds.length() - 1);
            tryTrigDownMail(billMsgIds.toString());
        } else {
            processGetParseResult(this);
        }
    }

    /**
     * Parses every loaded message marked as a bill (0xc000 field equal to 0x8000) that has no
     * parse outcome yet (0x30000 field equal to 0). It records the outcome bits and the JSON
     * result, syncs the parsed bills to the calendar, and reports the final progress code.
     */
    private void getParseResult() {

        Map<Integer, String> acctMap = new HashMap<Integer, String>();
        StringBuilder acctIds = new StringBuilder();

        boolean result = fillSwitchOnAccts(acctMap, acctIds);
        if (!result) {
            LogUtils.i(TAG,
                    "filterBillMail-->No Account open filter switch");
            // notify none account activated
            processNotify(PROCESS_END_WITH_NOACCT);
            return;
        }

        List<TinyMessage> tinyMessages = new ArrayList<TinyMessage>();
        Set<String> accountNeedInit = new HashSet<String>();
        Cursor c = null;
        try {
            String selection = "accountKey in(" + acctIds.toString() + ") AND "
                    + "flagLoaded=1" +
                    " AND (billFlags&49152)=32768" +
                    " AND (billFlags&196608)=0";
            c = getContentResolver().query(EmailContent.MessageBody.MESSAGE_URI,
                    EmailContent.MessageBody.BILL_PROJECTION, selection, null, null);
            if (null != c && c.getCount() > 0) {
                boolean isMaxSize = false;
                // With more than five rows, or when mFrom is 2, the sender addresses of all
                // selected rows are collected for ParseEmailManager.init; the set removes
                // duplicate senders.
                if (c.getCount() > 5) {
                    isMaxSize = true;
                }
                while (c.moveToNext()) {
                    TinyMessage tinyMessage = new TinyMessage(c, acctMap);
                    if (isMaxSize) {
                        accountNeedInit.add(tinyMessage.fromAddress);
                    } else {
                        if (mFrom == 2) {
                            accountNeedInit.add(tinyMessage.fromAddress);
                        }
                    }
                    tinyMessages.add(tinyMessage);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }
        }

        if (tinyMessages.size() == 0) {
            processNotify(PROCESS_END_NORMAL);
            LogUtils.i(TAG, "No mails to parse.");
            return;
        }

        LogUtils.i(TAG, "Start parse emails");

        // init runs once before the loop, and cleanCache runs after it only when init ran.
        if (accountNeedInit.size() > 0) {
            ParseEmailManager.init(accountNeedInit);
        }
        ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>(
                tinyMessages.size());

        for (TinyMessage tinyMessage : tinyMessages) {
            int oriFlag = tinyMessage.billFlags;
            String htmlContent = EmailContent.MessageBodyText.getHtmlContent(this,
                    tinyMessage.id);
            JSONObject jsonObject = null;
            // With no HTML body, the message is marked non-bill (0xc000 field set to 0x4000) and
            // its 0x30000 field is left at 0.
            if (TextUtils.isEmpty(htmlContent)) {
                tinyMessage.billFlags = (tinyMessage.billFlags & ~0xc000)
                        + 16384;
            } else {
                jsonObject = BankBillUtils.parseBillEmail(this,
                        tinyMessage.fromAddress, htmlContent,
                        tinyMessage.timestamp);
                // A non-null result sets the 0x30000 field to 0x20000: flags 32896 (0x8080) become
                // 163968 (0x28080).
                if (jsonObject != null) {
                    // This mail has matched keyword
                    tinyMessage.billFlags = (tinyMessage.billFlags & ~0x30000)
                            + 131072;

                    List<BankBill> billList = BankBillUtils
                            .parseBankBills(jsonObject.toString(),
                                    tinyMessage.id);

                    if (null != billList) {
                        for (int i = 0; i < billList.size(); i++) {
                            WPSCalendarSyncEngine.getInstance().setAndSync(this,
                                    billList.get(i), null);
                        }
                    }

                } else {
                    // No match sets both fields. From 32896, the first step gives 98432 (0x18080)
                    // and the second gives 82048 (0x14080), which marks the message
                    // parsed-without-result and non-bill.
                    tinyMessage.billFlags = (tinyMessage.billFlags & ~0x30000)
                            + 65536;
                    tinyMessage.billFlags = (tinyMessage.billFlags & ~0xc000)
                            + 16384;
                }
            }
            // Only rows whose flags changed are written, and billParseResult is stored only when
            // parsing returned JSON.
            if (tinyMessage.billFlags != oriFlag) {
                ContentValues cv = new ContentValues();
                cv.put("billFlags", tinyMessage.billFlags);
                if (jsonObject != null) {
                    cv.put("billParseResult", jsonObject.toString());
                }
                ops.add(ContentProviderOperation
                        .newUpdate(EmailContent.MessageBody.MESSAGE_URI)
                        .withSelection("_id=?",
                                new String[] { Integer.toString(tinyMessage.id) })
                        .withValues(cv).build());
            }
        }
        if (accountNeedInit.size() > 0) {
            ParseEmailManager.cleanCache();
        }

        // On success, bill observers get a change notification, the unread-bill preference is set
        // and NORMAL is reported. If applyBatch throws, PARSER_ERROR is reported instead and none
        // of those steps run.
        if (ops.size() > 0) {
            try {
                LogUtils.i(TAG, "We parse out %d mails.", tinyMessages.size());
                getContentResolver().applyBatch(EmailContent.AUTHORITY, ops);
                getContentResolver().notifyChange(EmailContent.MessageBody.BILL_NOTIFIER_URI,
                        null);
                BankBillsPreference.get(getApplicationContext()).setUnreadBill(true);
                processNotify(PROCESS_END_NORMAL);
            } catch (Exception e) {
                processNotify(PROCESS_END_PARSER_ERROR);
                e.printStackTrace();
            }
        } else {
            processNotify(PROCESS_END_NORMAL);
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Without a network, both actions end here with NET_INVALID, before the intent's extras or
        // action are read.
        if (!MailUtils.isNetworkAvailable(this)) {
            processNotify(PROCESS_END_NET_INVALID);
            return;
        }
        mFrom = intent.getIntExtra("from", 0);
        String action = intent.getAction();
        if (ACTION_FILTER_MAIL.equals(action)) {
            filterMail();
        } else if (ACTION_GET_PARSE_RESULT.equals(action)) {
            getParseResult();
        }
    }
}
