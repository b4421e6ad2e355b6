/*
 * Finds bill mails among account messages and parses them in two service-driven steps that pass
 * state through billFlags bits in the bank bill table. The filter step (action 1) classifies
 * unclassified messages by sender, setting 0x8000 for bills and 0x4000 otherwise. It then requests
 * body downloads for bills whose bodies are not loaded; if there are none, it starts the parse
 * step. The parse step (action 2) reads loaded bill messages that have not been parsed, runs the
 * parser on their HTML, records success or failure bits and the parse result, and queues
 * archiving. Both steps report through ProgressEvent 10101: value 3 when no account is enabled, 1
 * on completion, and 4 when applying the parse results throws.
 */
package com.velberia.email.process;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;

import cn.com.xy.sms.util.ParseEmailManager;

import com.android.emailcommon.provider.BankBill2;
import com.android.emailcommon.provider.BillParseContent;
import com.android.emailcommon.provider.EmailContent;
import com.android.emailcommon.provider.MessageExt;
import com.android.emailcommon.provider.Mailbox;
import com.velberia.archive.ArchiveManager;
import com.velberia.bankbill.BankBillPreferences;
import com.velberia.bankbill.utils.BankBillUtils;
import com.velberia.email.EmailApplication;
import com.velberia.email.eventbus.EventBusHelper;
import com.velberia.email.eventbus.payload.ints.ProgressEvent;
import com.velberia.email.logger.LogUtils;
import com.velberia.email.service.EmailProcessService;
import com.velberia.mail.providers.Account;
import com.velberia.mail.ui.BodySyncManager;
import com.velberia.mail.utils.AccountUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class BankBillEmailProcess {
    /**
     * Every instance method reads the resolver and preferences from this. It stays null when the
     * no-arg constructor is used, so handleAction needs the Context constructor.
     */
    private Context context;
    /**
     * The "from" value of the current action. It is forwarded when chaining into the parse step,
     * and at 2 it makes parseBillMails pass its senders to the parser.
     */
    private int sourceType;

    public BankBillEmailProcess() {

    }

    public BankBillEmailProcess(Context context) {
        this.context = context;
    }

    public static BankBillEmailProcess init(Context context, ContactMarkProcess contactMarkProcess) {
        return new BankBillEmailProcess(context);
    }

    /**
     * Checks the global bill switch before starting the service; when the switch is off, the
     * caller gets result 3 at once. from travels in the Bundle and becomes sourceType in
     * handleAction.
     */
    public static void startFilterMail(Context context, int from) {
        if (!isFilterEnabled(context)) {
            // 全部用户都关闭了账单过滤
            postResultEvent(3);
        } else {
            Intent intent = new Intent(context, EmailProcessService.class);
            Bundle data = new Bundle();
            data.putInt("action_bankbill_process", 1);
            data.putInt("from", from);
            intent.putExtra("extra_parameter", data);
            intent.putExtra("high_prioirty", false);
            intent.putExtra("mark_type", 2);
            context.startService(intent);
        }
    }

    /**
     * Every result post also reschedules all bill remind alarms.
     */
    private static void postResultEvent(int value) {
        EventBusHelper.post(new ProgressEvent(10101).setValue(value));
        BankBillUtils.scheduleAllRemindAlarms(EmailApplication.getInstance());
    }

    private static boolean isFilterEnabled(Context context) {
        return BankBillPreferences.getInstance(context).isBillSwitch();
    }

    /**
     * Reads columns by position (0, 2 to 6), so it depends on the column order of
     * BankBill2.projection. accountName is null when the account key is not in
     * the map.
     */
    private class MailEntry {
        public final long messageId;
        public final String sender;
        public final String subject;
        public final String accountName;
        public final long timeStamp;
        /**
         * Mutable because both steps rewrite the flags before comparing them or writing them back.
         */
        public int billFlags;
        public int processCount;

        public MailEntry(Cursor cursor, Map<Integer, String> accountIdMap) {
            messageId = cursor.getLong(0);
            sender = cursor.getString(2);
            String subjStr = cursor.getString(3);
            subject = (subjStr == null ? "" : subjStr);
            int accountKey = cursor.getInt(4);
            accountName = accountIdMap.get(accountKey);
            timeStamp = cursor.getLong(5);
            billFlags = cursor.getInt(6);
            processCount = 0;
        }
    }

    /**
     * A parse started here runs with sourceType 0.
     */
    public static void startParseMail(Context context) {
        startParseMail(context, 0);
    }

    /**
     * Same intent as startFilterMail except for action 2, and without the switch check;
     * parseBillMails checks the accounts itself.
     */
    private static void startParseMail(Context context, int from) {
        Intent intent = new Intent(context, EmailProcessService.class);
        Bundle data = new Bundle();
        data.putInt("action_bankbill_process", 2);
        data.putInt("from", from);
        intent.putExtra("extra_parameter", data);
        intent.putExtra("high_prioirty", false);
        intent.putExtra("mark_type", 2);
        context.startService(intent);
    }

    public void handleAction(Bundle bundle) {
        int action = bundle.getInt("action_bankbill_process");
        // Stored in the field before dispatch so that the chained calls can read it; a missing key
        // gives 0. Unknown actions do nothing and post no event.
        sourceType = bundle.getInt("from", 0);
        switch (action) {
            case 1:
                markBillMails();
                break;
            case 2:
                parseBillMails();
                break;
            default:
                break;
        }
    }

    private void markBillMails() {
        LogUtils.i("BankBillEmailProcess", "start filter mail");
        Cursor c = null;
        HashMap<Integer, String> accountIdMap = new HashMap<Integer, String>();
        StringBuilder accountIds = new StringBuilder();
        // collectAccountIds fails when the switch is off or no non-temporary account exists, and
        // the step then ends with result 3.
        if (!collectAccountIds(accountIdMap, accountIds)) {
            LogUtils.i("BankBillEmailProcess", "filterBillMail-->No Account open filter switch");
            postResultEvent(3);
            return;
        }
        List<MailEntry> unprocessedMails = new ArrayList<MailEntry>();
        try {
            // Picks rows with no filter result yet (bits 0xC000 clear) whose parse-state field
            // 0x180 is anything but 0x100. For example, flags 0x0080 pass, while 0x0100 and 0x4000
            // do not.
            String selection = "accountKey in(" + accountIds.toString() + ") AND (billFlags&49152=0) AND (billFlags&384<>256)";
            c = context.getContentResolver().query(BillParseContent.CONTENT_URI, BankBill2.projection, selection, null, null);
            if (c != null && c.getCount() > 0) {
                while (c.moveToNext()) {
                    MailEntry entry = new MailEntry(c, accountIdMap);
                    unprocessedMails.add(entry);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }
        }
        LogUtils.i("BankBillEmailProcess", "We filter out %d mails.", unprocessedMails.size());

        // With nothing left to classify, it goes straight to the parse step, so bills classified
        // earlier still get parsed.
        if (unprocessedMails.size() == 0) {
            startParseMail(context, sourceType);
        } else {
            int count = unprocessedMails.size();
            ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>(count);
            // 需要等待下载完成的消息id
            StringBuilder waitfordownloadMsgIds = new StringBuilder();
            for (MailEntry entry : unprocessedMails) {
                // A null sender counts as not a bill; the sender is lower-cased before matching.
                boolean isBill = entry.sender != null && BankBillUtils.isBillMessage(entry.sender.toLowerCase());
                // Only bills get parse state 0x80 and are queued for a body check. Each field is
                // cleared before the value is added, so flags 0x0000 become 0x8080 for a bill and
                // 0x4000 otherwise.
                if (isBill) {
                    waitfordownloadMsgIds.append(entry.messageId).append(',');
                    // filter-result bits (0xc000) and parse-state bits (0x180)
                    entry.billFlags = (entry.billFlags & (~0xc000)) + 32768;
                    entry.billFlags = (entry.billFlags & (~0x180)) + 128;
                } else {
                    entry.billFlags = (entry.billFlags & (~0xc000)) + 16384;
                }
                ContentValues values = new ContentValues();
                values.put("billFlags", Integer.valueOf(entry.billFlags));
                // One lookup per mail decides whether to update the existing bank bill row or
                // insert a new one; an insert also needs messageKey.
                if (BankBill2.restoreWithMessageId(context, entry.messageId) != null) {
                    ops.add(ContentProviderOperation.newUpdate(BankBill2.bankBillUri).withSelection("messageKey=?", new String[] { String.valueOf(entry.messageId) }).withValues(values).build());
                } else {
                    values.put("messageKey", Long.valueOf(entry.messageId));
                    ops.add(ContentProviderOperation.newInsert(BankBill2.bankBillUri).withValues(values).build());
                }
            }

            if (ops.size() > 0) {
                try {
                    // All rows go in one batch. A failure is only printed, and the download or
                    // parse step still runs.
                    context.getContentResolver().applyBatch(EmailContent.AUTHORITY, ops);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (waitfordownloadMsgIds.length() > 0) {
                // Drops the trailing comma so that the ids form a valid in(...) list.
                waitfordownloadMsgIds.setLength(waitfordownloadMsgIds.length() - 1);
                downloadIncompleteMails(waitfordownloadMsgIds.toString());
            } else {
                // No bills were found, so it moves on to parsing.
                startParseMail(context, sourceType);
            }
        }
    }

    /**
     * Fills both outputs from scratch, keyed by the account id narrowed to int; for example,
     * accounts 3 and 7 give "3,7". Returns false when the bill switch is off or no non-temporary
     * account exists.
     */
    private boolean collectAccountIds(Map<Integer, String> accountIdMap, StringBuilder accountIds) {
        accountIdMap.clear();
        accountIds.setLength(0);
        // 检查账单过滤开关是否开启
        if (BankBillPreferences.getInstance(context).isBillSwitch()) {
            for (final Account account : AccountUtils.getAccounts(context)) {
                if (account.isTemporary()) {
                    continue;
                }
                String emailAddress = account.getEmailAddress();
                int key = (int) account.getAccountId();
                accountIdMap.put(key, emailAddress);
                accountIds.append(key).append(',');
            }
        }
        if (accountIds.length() == 0) {
            return false;
        }
        // 去掉最末尾的逗号
        accountIds.setLength(accountIds.length() - 1);
        return true;
    }

    /**
     * Takes the comma-separated bill ids and finds those whose body is not fully loaded. Their
     * server ids are grouped by account and then by mailbox, so one body sync request is made per
     * mailbox.
     */
    private void downloadIncompleteMails(final String advIds) {
        Cursor c = null;
        HashMap<Integer, HashMap<Integer, ArrayList<String>>> notLoadedMails =
                new HashMap<Integer, HashMap<Integer, ArrayList<String>>>();
        try {
            String selection = "_id in(" + advIds + ") AND flagLoaded!=1";
            c = context.getContentResolver().query(EmailContent.MessageBody.MESSAGE_URI, new String[]{"accountKey", "mailboxKey", "syncServerId"}, selection, null, null);
            if (c != null && c.getCount() > 0) {
                LogUtils.i("BankBillEmailProcess", "We have %d mails not download complete.", c.getCount());
                while (c.moveToNext()) {
                    int accountId = c.getInt(0);
                    HashMap<Integer, ArrayList<String>> accountMails = notLoadedMails.get(accountId);
                    if(accountMails == null) {
                        accountMails = new HashMap<Integer, ArrayList<String>>();
                        notLoadedMails.put(accountId, accountMails);
                    }
                    int mailbox = c.getInt(1);
                    ArrayList<String> mailboxMails = accountMails.get(mailbox);
                    if(mailboxMails == null) {
                        mailboxMails = new ArrayList<String>();
                        accountMails.put(mailbox, mailboxMails);
                    }
                    mailboxMails.add(c.getString(2));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }
        }
        // The parse step starts here only when every bill body is already loaded; after queuing
        // sync requests, this method does not start it.
        if(notLoadedMails.size() == 0) {
            startParseMail(context, sourceType);
        } else {
            for(Map.Entry<Integer, HashMap<Integer, ArrayList<String>>> accountEntry : notLoadedMails.entrySet()) {
                int accountId = accountEntry.getKey();
                com.android.emailcommon.provider.Account account =  com.android.emailcommon.provider.Account.restoreAccountWithId(context, accountId);
                HashMap<Integer, ArrayList<String>> accountMails = accountEntry.getValue();
                for (Map.Entry<Integer, ArrayList<String>> mailboxEntry : accountMails.entrySet()) {
                    int mailboxId = mailboxEntry.getKey();
                    Mailbox folder =  Mailbox.restoreMailboxWithId(context, mailboxId);
                    ArrayList<String> serverIds = mailboxEntry.getValue();
                    BodySyncManager.getInstance(context).addBodySyncRequest(account, folder, serverIds,null);
                }
            }
        }
    }

    /**
     * Reads only rows that the filter step marked as bills (0x8000), so new mails need
     * markBillMails to have run first.
     */
    public void parseBillMails() {
        HashMap<Integer, String> accountIdMap = new HashMap<Integer, String>();
        StringBuilder accountIds = new StringBuilder();

        if (!collectAccountIds(accountIdMap, accountIds)) {
            LogUtils.i("BankBillEmailProcess", "filterBillMail-->No Account open filter switch");
            postResultEvent(3);
            return;
        }
        List<MailEntry> emailsToParse = new ArrayList<MailEntry>();
        Set<String> sendersToParse = new HashSet<>();
        Cursor c = null;
        try {
            // Selects loaded bodies marked as bills with neither 0x10000 nor 0x20000 set. For
            // example, 0x8080 passes, while 0x28080 and 0x18080 do not.
            String selection = "accountKey in(" + accountIds.toString() + ") AND flagLoaded=1 AND (billFlags&49152)=32768 AND (billFlags&196608)=0";
            c = context.getContentResolver().query(BillParseContent.CONTENT_URI, BankBill2.projection, selection, null, null);
            if (c != null && c.getCount() > 0) {
                // The sender set for ParseEmailManager.init is filled only when more than 5 rows
                // match or sourceType is 2. For example, 5 rows from a sourceType 0 run skip both
                // init and cleanCache.
                boolean init = (c.getCount() > 5);
                while (c.moveToNext()) {
                    MailEntry entry = new MailEntry(c, accountIdMap);
                    if(init || sourceType == 2) {
                        sendersToParse.add(entry.sender);
                    }
                    emailsToParse.add(entry);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }
        }
        if (emailsToParse.size() == 0) {
            postResultEvent(1);
            LogUtils.i("BankBillEmailProcess", "No mails to parse.");
        } else {
            LogUtils.i("BankBillEmailProcess", "Start parse emails");
            if(sendersToParse.size() > 0) {
                ParseEmailManager.init(sendersToParse);
            }
            JSONObject billParseResult = null;
            int count = emailsToParse.size();
            ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>(count);
            // Shares ops with the loop below; uploadPending is called only after that list has
            // been applied.
            ArchiveManager archiveManager = new ArchiveManager(context, ops);
            for (MailEntry entry : emailsToParse) {
                // Kept so that only rows whose flags changed are written.
                final int oldFlags = entry.billFlags;
                final String html = EmailContent.MessageBodyText.getHtmlContent(context, entry.messageId);
                // With no HTML body, the mail is reclassified as not a bill and its parse bits
                // stay unchanged. billParseResult is reset because it is declared outside the loop
                // and would otherwise carry the previous mail's result.
                if (TextUtils.isEmpty(html)) {
                    entry.billFlags = (entry.billFlags & (~0xc000)) + 16384;
                    billParseResult = null;
                } else {
                    billParseResult = BankBillUtils.parseBillEmail(context, entry.sender, html, entry.timeStamp);
                    if (billParseResult != null) {
                        // Success: for example, 0x8080 becomes 0x28080, and the message is added
                        // to the archive batch.
                        entry.billFlags = (entry.billFlags & (~0x30000)) + 131072;
                        archiveManager.addToBatch(entry.messageId, entry.messageId,
                                1, 1,
                                8); // 标记归档
                    } else {
                        // Failure: for example, 0x8080 becomes 0x18080 and then 0x14080, so the
                        // mail no longer matches either step's query.
                        entry.billFlags = (entry.billFlags & (~0x30000)) + 65536;
                        entry.billFlags = (entry.billFlags & (~0xc000)) + 16384;
                    }
                    // Only a successful parse keeps 0x8000, so only those mails get
                    // messageTypeDetail 3 in the message extension table.
                    if((entry.billFlags & 0x8000) != 0) {
                        ops.add(ContentProviderOperation.newUpdate(MessageExt.messageExtUri)
                                .withSelection("messageKey=?", new String[]{String.valueOf(entry.messageId)})
                                .withValue("messageTypeDetail", Integer.valueOf(3))
                                .build());
                    }
                }
                if(entry.billFlags != oldFlags) {
                    ContentValues values = new ContentValues();
                    values.put("billFlags", Integer.valueOf(entry.billFlags));
                    // The parse result JSON is stored only on success.
                    if(billParseResult != null) {
                        values.put("billParseResult", billParseResult.toString());
                    }
                    if (BankBill2.restoreWithMessageId(context, entry.messageId) != null) {
                        ops.add(ContentProviderOperation.newUpdate(BankBill2.bankBillUri).withSelection("messageKey=?", new String[] { String.valueOf(entry.messageId) }).withValues(values).build());
                    } else {
                        values.put("messageKey", Long.valueOf(entry.messageId));
                        ops.add(ContentProviderOperation.newInsert(BankBill2.bankBillUri).withValues(values).build());
                    }
                }
            }
            // Paired with the init call above, under the same condition.
            if(sendersToParse.size() > 0) {
                ParseEmailManager.cleanCache();
            }

            if (ops.size() > 0) {
                try {
                    LogUtils.i("BankBillEmailProcess", "We parse out %d mails.", emailsToParse.size());
                    context.getContentResolver().applyBatch(EmailContent.AUTHORITY, ops);
                    // Archive upload, change notification and the unread-bill flag follow only a
                    // successful batch; any exception in this sequence posts result 4 instead.
                    archiveManager.uploadPending();
                    context.getContentResolver().notifyChange(EmailContent.MessageBody.BILL_NOTIFIER_URI, null);
                    BankBillPreferences.getInstance(context).setUnreadBill(true);
                    postResultEvent(1);
                } catch (Exception e) {
                    postResultEvent(4);
                    e.printStackTrace();
                }
            } else {
                // Having no changed rows to write still counts as completion.
                postResultEvent(1);
            }
        }
    }
}
