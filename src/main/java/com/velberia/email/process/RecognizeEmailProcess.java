/*
 * Finds possible bill mails in every account that has the recognition switch on, records a filter
 * outcome in each mail's billFlags, gets missing bodies downloaded, then parses the bodies and
 * stores the results. The work runs as two stages, each sent to EmailProcessService as a bundle:
 * action 1 runs the filter stage and action 2 runs the parse stage, and dispatchAction picks one
 * of them. The filter stage writes flags and then either queues body syncs with BodySyncManager or
 * goes straight on to the parse stage. The stages pass state to each other only through billFlags
 * bit fields in the provider and the filterSource value carried in the bundle.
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
import com.android.emailcommon.provider.Mailbox;
import com.android.emailcommon.provider.MessageExt;
import com.velberia.archive.ArchiveManager;
import com.velberia.email.EmailApplication;
import com.velberia.email.eventbus.EventBusHelper;
import com.velberia.email.eventbus.payload.ints.CountEvent;
import com.velberia.email.logger.LogUtils;
import com.velberia.email.service.EmailProcessService;
import com.velberia.emailrecognize.EmailRecognizePreference;
import com.velberia.emailrecognize.util.RecognizeUtils;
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

/**
 * 专门过滤和解析邮件
 */
public class RecognizeEmailProcess {
    /**
     * Copied from the "from" extra in dispatchAction and passed on when the filter stage starts
     * the parse stage; a value of 2 makes parseBillMails give every sender to
     * ParseEmailManager.init.
     */
    private int filterSource;
    /**
     * The no-argument constructor leaves this null, yet both stages reached from dispatchAction
     * use it for provider queries, so an instance that dispatches needs the Context constructor.
     */
    private Context context;

    public RecognizeEmailProcess() {
    }

    public RecognizeEmailProcess(Context context) {
        this.context = context;
    }

    /**
     * Action 1 in the bundle selects filterBillMails in dispatchAction. With the recognition
     * switch off no intent is sent: result 3 is posted at once and bills are rescheduled.
     */
    public static void startFilterService(Context context, int from) {
        if (!isFilterEnabled(context)) {
            notifyResult(3);
            return;
        }

        Intent whiteListCmd = new Intent(context, EmailProcessService.class);
        Bundle bundle = new Bundle();
        bundle.putInt("action_recognize_process", 1);
        bundle.putInt("from", from);
        whiteListCmd.putExtra("extra_parameter", bundle);
        whiteListCmd.putExtra("high_prioirty", false);
        whiteListCmd.putExtra("mark_type", 5);
        context.startService(whiteListCmd);
    }

    public static void startParseService(Context context) {
        startParseService(context, 0);
    }

    /**
     * The public overload always sends from 0, while the filter stage calls this one with its own
     * filterSource, so a source of 2 carries over into parsing.
     */
    private static void startParseService(Context context, int from) {
        Intent whiteListCmd = new Intent(context, EmailProcessService.class);
        Bundle bundle = new Bundle();
        // Value 2 makes dispatchAction call parseBillMails; "from" becomes its filterSource.
        bundle.putInt("action_recognize_process", 2);
        bundle.putInt("from", from);
        whiteListCmd.putExtra("extra_parameter", bundle);
        whiteListCmd.putExtra("high_prioirty", false);
        whiteListCmd.putExtra("mark_type", 5);
        context.startService(whiteListCmd);
    }

    /**
     * got the action event from service cmd, then perform the real action.
     */
    public void dispatchAction(Bundle bundle) {
        // A missing "from" reads as 0. An unknown action does nothing, but filterSource is still
        // overwritten.
        int action = bundle.getInt("action_recognize_process");
        filterSource = bundle.getInt("from", 0);
        switch (action) {
            case 1:
                filterBillMails();
                break;

            case 2:
                parseBillMails();
                break;

            default:
                break;
        }
    }

    /**
     * Holds one BillParseContent row, read by column position from BankBill2.projection; billFlags
     * is the only field the stages change and write back.
     */
    private class MailRecord {
        public final long messageId;
        public final String fromAddress;
        public final String subject;
        public final String accountName;
        public final long mailboxId;
        public int billFlags;
        public int parseState;

        /**
         * Column 1 is not read. accountName is looked up by the int account id, so it is null for
         * an account that is not in filterAccounts; a null subject becomes "".
         */
        public MailRecord(Cursor cursor, Map<Integer, String> filterAccounts) {
            messageId = cursor.getLong(0);
            fromAddress = cursor.getString(2);
            String text = cursor.getString(3);
            subject = null == text ? "" : text;
            accountName = filterAccounts.get(cursor.getInt(4));
            mailboxId = cursor.getLong(5);
            billFlags = cursor.getInt(6);
            parseState = 0;
        }
    }

    /**
     * find new bill mail, check the fromAddress
     */
    private void filterBillMails() {
        LogUtils.i("RecognizeEmailProcess", "start filter mail");
        Map<Integer, String> filterAccounts = new HashMap<Integer, String>();
        StringBuilder filterAccountKeys = new StringBuilder();
        // Both stages rebuild the account list on entry, so a switch turned off between the stages
        // ends the run with result 3.
        if (!collectFilterAccounts(filterAccounts, filterAccountKeys)) {
            LogUtils.i("RecognizeEmailProcess", "filterBillMail-->No Account open filter switch");
            notifyResult(3);
            return;
        }
        List<MailRecord> mails = new ArrayList<MailRecord>();
        Cursor cursor = null;
        try {
            // Selects mails where neither bit 7 (128) nor bit 8 (256) is set, so once its flags
            // are written a mail is not filtered again, and skips mails whose bits 14-15 field
            // equals 32768.
            final String where = "accountKey in(" + filterAccountKeys.toString()
                    + ") AND (billFlags&384=0) AND (billFlags&49152<>32768)";
            cursor = context.getContentResolver().query(BillParseContent.CONTENT_URI, BankBill2.projection,
                    where, null, null);
            if (null != cursor && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    MailRecord mail = new MailRecord(cursor, filterAccounts);
                    mails.add(mail);
                }
            }
        } catch (Exception e) {
            // A failed query is only printed; mails stays empty and the code goes on to the parse
            // stage.
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        LogUtils.i("RecognizeEmailProcess", "We filter out %d mails.", mails.size());
        // With nothing new to filter, the parse stage still runs, so mails that are already marked
        // and loaded are picked up.
        if (mails.size() == 0) {
            startParseService(context, filterSource);
            return;
        }

        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>(
                mails.size());
        StringBuilder waitForFetch = new StringBuilder();
        for (MailRecord mail : mails) {
            // 必须要过滤之后才能去服务端下载邮件正文
            if (mail.fromAddress != null && RecognizeUtils.isSceneAllowed(mail.fromAddress.toLowerCase())) {
                waitForFetch.append(mail.messageId).append(',');
                // Each assignment clears a bit field and then adds its new value. For an allowed
                // sender with billFlags 0: (0 & ~0x180) + 256 = 256, then (256 & ~0xc000) + 16384
                // = 16640. A sender that is not allowed, or a null sender, gets bits 7-8 set to
                // 128.
                mail.billFlags = (mail.billFlags & ~0x180) + 256;
                mail.billFlags = (mail.billFlags & ~0xc000) + 16384;
            }
            else {
                mail.billFlags = (mail.billFlags & ~0x180) + 128;
            }

            ContentValues values = new ContentValues();
            values.put("billFlags", mail.billFlags);
            // Each mail gets exactly one operation: an update of its BankBill2 row by messageKey
            // if the row exists, otherwise an insert that also carries messageKey.
            BankBill2 record = BankBill2.restoreWithMessageId(context, mail.messageId);
            if (null != record) {
                operations.add(ContentProviderOperation
                        .newUpdate(BankBill2.bankBillUri)
                        .withSelection("messageKey=?",
                                new String[] {
                                    String.valueOf(mail.messageId)
                                }).withValues(values)
                        .build());
            }
            else {
                values.put("messageKey", mail.messageId);
                operations.add(ContentProviderOperation.newInsert(BankBill2.bankBillUri)
                        .withValues(values).build());
            }
        }
        if (operations.size() > 0) {
            try {
                // All flag changes go through a single batch. A failure is only printed, so
                // fetching and parsing go on even if the flags were not saved.
                context.getContentResolver().applyBatch(EmailContent.AUTHORITY, operations);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (waitForFetch.length() > 0) {
            // Drops the trailing comma so the ids form a valid in(...) list; for example "12,15,"
            // becomes "12,15".
            waitForFetch.setLength(waitForFetch.length() - 1);
            fetchUndownloadedMails(waitForFetch.toString());
        }
        else {
            startParseService(context, filterSource);
        }
    }

    private boolean collectFilterAccounts(Map<Integer, String> filterAccounts,
            StringBuilder filterAccountKeys) {
        // Both outputs are reset first, so the caller's map and builder hold only this call's
        // accounts.
        filterAccounts.clear();
        filterAccountKeys.setLength(0);
        if (EmailRecognizePreference.get(context).isRecognizeSwitchOn()) {
            for (Account account : AccountUtils.getAccounts(context)) {
                // Accounts pending deletion are left out. Ids are narrowed to int to match the
                // cursor.getInt(4) lookup in MailRecord.
                if (!account.isPendingDeletion()) {
                    String accountName = account.getAccountName();
                    int key = (int) account.getAccountId();
                    filterAccounts.put(key, accountName);
                    filterAccountKeys.append(key).append(',');
                }
            }
        }
        // Example: accounts 3 and 7 give "3,7,", which is trimmed to "3,7". With the switch off,
        // or no account left, the builder is empty and false is returned.
        boolean success = filterAccountKeys.length() != 0;
        if (success) {
            filterAccountKeys.setLength(filterAccountKeys.length() - 1);
        }
        return success;
    }

    private static boolean isFilterEnabled(Context context) {
        return EmailRecognizePreference.get(context).isRecognizeSwitchOn();
    }

    /**
     * process finished, notify the result
     */
    private static void notifyResult(int result) {
        // Posts event 10102 with the result and reschedules bills for every result. Callers pass 3
        // when no account qualifies, 1 when parsing ends normally or finds nothing, and 4 when the
        // batch write fails.
        EventBusHelper.post(new CountEvent(10102).setValue(result));
        RecognizeUtils.rescheduleAllBills(EmailApplication.getInstance());
    }

    /**
     * find out which mails is not downloaded and delegate BodySyncManager do the download job;
     * if all of them are downloaded, go to parse stage.
     * 
     * @param mails ids of the mails to download
     */
    private void fetchUndownloadedMails(String mails) {
        // Groups server ids by accountKey and then by mailboxKey, so one sync request is issued
        // for each mailbox.
        Map<Integer, HashMap<Integer, ArrayList<String>>> tasks = new HashMap<Integer, HashMap<Integer, ArrayList<String>>>();
        Cursor cursor = null;
        try {
            // The ids arrive already joined by commas from filterBillMails; only bodies whose
            // flagLoaded is not 1 need fetching.
            String where = "_id in(" + mails + ") AND flagLoaded!=1";
            cursor = context.getContentResolver().query(EmailContent.MessageBody.MESSAGE_URI,
                    new String[] {
                            "accountKey",
                            "mailboxKey",
                            "syncServerId"
                    },
                    where, null, null);
            if (null != cursor && cursor.getCount() > 0) {
                LogUtils.i("RecognizeEmailProcess", "We have %d mails not download complete.", cursor.getCount());
                while (cursor.moveToNext()) {
                    int accountKey = cursor.getInt(0);
                    HashMap<Integer, ArrayList<String>> mailboxMails = tasks.get(accountKey);
                    if (null == mailboxMails) {
                        mailboxMails = new HashMap<Integer, ArrayList<String>>();
                        tasks.put(accountKey, mailboxMails);
                    }
                    int mailboxKey = cursor.getInt(1);
                    ArrayList<String> serverIds = mailboxMails.get(mailboxKey);
                    if (null == serverIds) {
                        serverIds = new ArrayList<String>();
                        mailboxMails.put(mailboxKey, serverIds);
                    }
                    serverIds.add(cursor.getString(2));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        // When no body is missing, or the query failed, the parse stage starts at once; otherwise
        // this method only queues body syncs and does not start the parse stage itself.
        if (tasks.size() == 0) {
            startParseService(context, filterSource);
        }
        else {
            for (Map.Entry<Integer, HashMap<Integer, ArrayList<String>>> entry : tasks.entrySet()) {
                int accountKey = entry.getKey();
                com.android.emailcommon.provider.Account account =
                        com.android.emailcommon.provider.Account.restoreAccountWithId(context, (long) accountKey);
                HashMap<Integer, ArrayList<String>> mailboxMails = entry.getValue();
                for (Map.Entry<Integer, ArrayList<String>> mailboxEntry : mailboxMails.entrySet()) {
                    int mailboxKey = mailboxEntry.getKey();
                    Mailbox mailbox = Mailbox.restoreMailboxWithId(context, mailboxKey);
                    ArrayList<String> serverIds = mailboxEntry.getValue();
                    BodySyncManager.getInstance(context).addBodySyncRequest(account, mailbox, serverIds, null);
                }
            }
        }
    }

    /**
     * real parse the mails
     */
    private void parseBillMails() {
        Map<Integer, String> filterAccounts = new HashMap<Integer, String>();
        StringBuilder filterAccountKeys = new StringBuilder();
        if (!collectFilterAccounts(filterAccounts, filterAccountKeys)) {
            LogUtils.i("RecognizeEmailProcess", "filterBillMail-->No Account open filter switch");
            notifyResult(3);
            return;
        }

        List<MailRecord> mails = new ArrayList<MailRecord>();
        Set<String> fromAddress = new HashSet<String>();
        Cursor cursor = null;
        try {
            // Takes mails with a loaded body, a bits 7-8 field of 256 as filterBillMails sets for
            // allowed senders, and a bits 9-10 field still at 0, meaning no parse outcome has been
            // stored yet.
            final String where = "accountKey in(" + filterAccountKeys.toString()
                    + ") AND flagLoaded=1 AND (billFlags&384)=256 AND (billFlags&1536)=0";
            cursor = context.getContentResolver().query(BillParseContent.CONTENT_URI, BankBill2.projection,
                    where, null, null);
            if (null != cursor && cursor.getCount() > 0) {
                // Senders are collected only when more than five mails match or the run came from
                // source 2; otherwise the set stays empty and ParseEmailManager is neither set up
                // nor cleaned.
                boolean collectFromAddress = cursor.getCount() > 5;
                while (cursor.moveToNext()) {
                    MailRecord mail = new MailRecord(cursor, filterAccounts);
                    if (collectFromAddress || filterSource == 2) {
                        fromAddress.add(mail.fromAddress);
                    }
                    mails.add(mail);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        if (mails.size() == 0) {
            notifyResult(1);
            LogUtils.i("RecognizeEmailProcess", "No mails to parse.");
            return;
        }

        LogUtils.i("RecognizeEmailProcess", "Start parse emails");

        // This init and the cleanCache call after the loop use the same non-empty test, so they
        // always come as a pair.
        if (fromAddress.size() > 0) {
            ParseEmailManager.init(fromAddress);
        }

        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>(mails.size());
        // ArchiveManager gets the same operations list that the loop fills, and uploadPending is
        // called only after that batch is applied.
        ArchiveManager archiveManager = new ArchiveManager(context, operations);
        for (MailRecord mail : mails) {
            // The original flags are kept so that only rows whose flags changed are written.
            final int keepBillFlags = mail.billFlags;
            final String bodyText = EmailContent.MessageBodyText.getHtmlContent(context, mail.messageId);
            JSONObject result = null;
            // An empty body moves the bits 7-8 field from 256 to 128, which takes the mail out of
            // this query on later runs.
            if (TextUtils.isEmpty(bodyText)) {
                mail.billFlags = (mail.billFlags & ~0x180) + 128;
            }
            else {
                result = RecognizeUtils.parseEmailObject(context, mail.fromAddress, bodyText, mail.mailboxId);
                if (null != result) {
                    // A parse result sets the bits 9-10 field to 1024. A from_which of 0, 1 or 2
                    // then sets the bits 11-13 field to 2048, 4096 or 6144 and queues a
                    // messageTypeDetail 7 update in MessageExt; any other or missing from_which
                    // leaves bits 11-13 unchanged.
                    mail.billFlags =
                            (mail.billFlags & ~0x600) + 1024;
                    if (result.optInt("from_which", -1) == 0) {
                        mail.billFlags =
                                (mail.billFlags & ~0x3800) + 2048;
                        operations.add(ContentProviderOperation.newUpdate(MessageExt.messageExtUri)
                                .withSelection(
                                        "messageKey=?",
                                        new String[] {
                                            String.valueOf(mail.messageId)
                                        })
                                .withValue("messageTypeDetail",
                                        7)
                                .build());
                    }
                    else if (result.optInt("from_which", -1) == 1) {
                        mail.billFlags = (mail.billFlags & ~0x3800) + 4096;
                        operations.add(ContentProviderOperation.newUpdate(MessageExt.messageExtUri)
                                .withSelection(
                                        "messageKey=?",
                                        new String[] {
                                            String.valueOf(mail.messageId)
                                        })
                                .withValue("messageTypeDetail",
                                        7)
                                .build());
                    }
                    else if (result.optInt("from_which", -1) == 2) {
                        mail.billFlags = (mail.billFlags & ~0x3800) + 6144;
                        operations.add(ContentProviderOperation.newUpdate(MessageExt.messageExtUri)
                                .withSelection(
                                        "messageKey=?",
                                        new String[] {
                                            String.valueOf(mail.messageId)
                                        })
                                .withValue("messageTypeDetail",
                                        7)
                                .build());
                    }
                    // True when bit 11 or bit 12 is set, which covers each of the three from_which
                    // codes above; the mail is then queued for archiving.
                    if ((mail.billFlags & 0x1000) != 0
                            || (mail.billFlags & 0x800) != 0
                            || (mail.billFlags & 0x1800) != 0){
                        archiveManager.addToBatch(mail.messageId, mail.messageId,
                                2, 1,
                                8);
                    }
                }
                else {
                    // Without a result, bits 9-10 become 512 and bits 7-8 become 128. Starting
                    // from 256: (256 & ~0x600) + 512 = 768, then (768 & ~0x180) + 128 = 640.
                    mail.billFlags = (mail.billFlags & ~0x600) + 512;
                    mail.billFlags = (mail.billFlags & ~0x180) + 128;
                }
            }

            // The query requires bits 7-8 at 256 and bits 9-10 at 0, so every branch above changes
            // billFlags and every queried mail gets a write; the parse JSON is stored only when
            // there is a result.
            if (mail.billFlags != keepBillFlags) {// 解析结果发生变化，更新数据
                ContentValues values = new ContentValues();
                values.put("billFlags", mail.billFlags);
                if (null != result) {
                    values.put("billParseResult", result.toString());
                }
                BankBill2 record = BankBill2.restoreWithMessageId(context, mail.messageId);
                if (null != record) {
                    operations.add(ContentProviderOperation
                            .newUpdate(BankBill2.bankBillUri)
                            .withSelection("messageKey=?",
                                    new String[] {
                                            String.valueOf(mail.messageId)
                                    }).withValues(values)
                            .build());
                }
                else {
                    values.put("messageKey", mail.messageId);
                    operations.add(ContentProviderOperation.newInsert(BankBill2.bankBillUri)
                            .withValues(values).build());
                }
            }
        }
        if (fromAddress.size() > 0) {
            ParseEmailManager.cleanCache();
        }
        if (operations.size() > 0) {
            try {
                LogUtils.i("RecognizeEmailProcess", "We parse out %d mails.", mails.size());
                context.getContentResolver().applyBatch(EmailContent.AUTHORITY, operations);
                archiveManager.uploadPending();
                // After the batch, the hotel and train notifier URIs are signalled and the unread
                // flag is set. An exception anywhere in this block, including in uploadPending,
                // posts result 4 instead of 1.
                context.getContentResolver().notifyChange(
                        EmailContent.MessageBody.HOTEL_NOTIFIER_URI, null);
                context.getContentResolver().notifyChange(
                        EmailContent.MessageBody.TRAIN_NOTIFIER_URI, null);

                EmailRecognizePreference.get(context).setUnreadFlag(true);
                notifyResult(1);
            } catch (Exception e) {
                notifyResult(4);
                e.printStackTrace();
            }
        }
        else {
            notifyResult(1);
        }
    }

    /**
     * 比较两个值是否相等，如果有一个是空的话，不比较
     * @param policy 解析结果中的值
     * @param message 邮件原文中的值
     */
    public static int compareValues(long policy, long message) {
        // Example: policy 100 with message 120 gives 1, and with message 80 gives -1; policy 0 or
        // message 0 gives 0, the same as equal values.
        int ret = 0;
        if (policy != 0 && message != 0) {
            if (message > policy) {
                ret = 1;
            }
            else if (message < policy) {
                ret = -1;
            }
        }
        return ret;
    }
}
