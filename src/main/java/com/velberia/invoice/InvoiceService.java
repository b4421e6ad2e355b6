/*
 * Runs invoice work on the single worker thread of an IntentService. Static startAction helpers
 * build the intents. onHandleIntent first makes sure the sender-address templates are synced, then
 * dispatches on the action: extract invoices from one mail, one account, all accounts or the
 * pending queue; queue messages for archiving; or ask whether a message is already archived.
 * Extraction finds inbox messages from known invoice senders, runs InvoiceExtractChain on each and
 * writes the results through batched ContentProvider operations. Progress codes go through the
 * service's own Messenger, whose handler forwards each one to the client registered under the
 * current owner id, so a client hears nothing until it registers through bindClient2This.
 */
package com.velberia.invoice;

import android.app.IntentService;
import android.content.ContentProviderOperation;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.text.TextUtils;

import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.ArchivedMessage;
import com.android.emailcommon.provider.EmailContent;
import com.android.emailcommon.provider.EmailContent.Attachment;
import com.android.emailcommon.provider.EmailContent.MessageBody;
import com.android.emailcommon.provider.Mailbox;
import com.google.android.mail.common.base.Strings;
import com.google.api.client.util.Lists;
import com.google.common.collect.Sets;
import com.velberia.archive.ArchiveException;
import com.velberia.archive.ArchiveManager;
import com.velberia.archive.ArchiveService;
import com.velberia.archive.data.Quota;
import com.velberia.archive.data.Result;
import com.velberia.email.logger.LogUtils;
import com.velberia.email.mail.attachment.PathUtils;
import com.velberia.email.statistics.MailStatistics;
import com.velberia.emailcommon.utility.FileUtils2;
import com.velberia.emailcommon.utility.ToastUtils;
import com.velberia.invoice.analysis.InvoiceExtractChain;
import com.velberia.invoice.analysis.InvoicedMessage;
import com.velberia.invoice.analysis.Templates;
import com.velberia.invoice.analysis.Templates.Template;
import com.velberia.invoice.provider.InvoiceContent;
import com.velberia.invoice.provider.InvoiceMailAddress;
import com.velberia.invoice.provider.InvoiceTitleContent;
import com.velberia.mail.prefs.UnifiedEmailPreferences;
import com.google.common.base.Splitter;
import com.velberia.otherevents.list.EventPreferences;
import com.velberia.wpsaccount.account.AccountManager2;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import retrofit2.Response;

/**
 * As an IntentService, it handles intents one at a time in arrival order on a worker thread. All
 * extraction, archiving and template work below runs there, while the lifecycle callbacks and the
 * message handler do not.
 */
public class InvoiceService extends IntentService {

    /**
     * Intent extra carrying the client's owner id. onStartCommand copies it into mOwnerId, which
     * tags every progress code sent afterwards.
     */
    public static final String EXTRACT_VIEW_OWNER = "extract_view_owner";
    private static final String TAG = "InvoiceService";

    /**
     * The extraction actions are matched case-insensitively in onHandleIntent. The archive and
     * existence-check actions are matched exactly.
     */
    public static final String ACTION_EXTRACT_ALL_ACCOUNT = "action_extract_all_account";

    /**
     * Read by onHandleIntent for every action and passed on as forceExtract; a missing extra means
     * false.
     */
    public static final String ARG_FORCE_EXTRACT = "arg_force_extract";

    /**
     * Client codes delivered in the what field of forwarded messages. The one-account codes carry
     * the account id as obj, the one-email codes carry the message id, and codes sent through
     * sendMessage2ClientWithoutId carry 0.
     */
    public static final int MSG_EXTRACT_ALL_START = 0;
    public static final int MSG_EXTRACT_ALL_END = 1;
    public static final int MSG_EXTRACT_ERROR_ABORT = 2;
    public static final int MSG_ONE_EMAIL_EXTRACT_SUCCESS = 3;
    public static final int MSG_ONE_EMAIL_EXTRACT_FAIL = 4;
    public static final int MSG_ONE_ACCOUNT_EMPTY_INBOX = 5;
    public static final int MSG_EXTRACT_FAILED_ONE_ACCOUNT = 6;
    public static final int MSG_EXTRACT_SUCCESS_ONE_ACCOUNT = 7;

    public static final int MSG_ARCHIVE_START=9;
    public static final int MSG_ARCHIVE_END=10;
    public static final int MSG_ARCHIVE_ERROR=11;
    public static final int MSG_ARCHIVE_ALREADY_EXIST=12;

    public static final int MSG_ARCHIVE_HAS_EXIST=13;
    public static final int MSG_ARCHIVE_HAS_NOT_EXIST=14;


    public static final int MSG_CHECK_MODEL_FAIL = 15;

    public static final int MSG_ARCHIVE_PART_FAILED=16;
    public static final int MSG_ARCHIVE_SPACE_NOT_ENOUGH=17;

    /**
     * Bits of the model mask in onHandleIntent. Each bit starts set and is cleared when that model
     * cannot be obtained, and both must remain set (value 3) for the action to run.
     */
    private static final int FROM_ADDRESS_MODEL_COMPLETE_FLAG = 1; //第一位
    private static final int SUBJECT_MODEL_COMPLETE_FLAG = 1 << 1; //第二位
    private static final int MODELS_COMPLETE_MASK =
            FROM_ADDRESS_MODEL_COMPLETE_FLAG | SUBJECT_MODEL_COMPLETE_FLAG;

    public static final int ID_INVOICE_LIST = 2;
    public static final int ID_INVOICE_DETAIL = 1;
    public static final String EXTRA_MESSAGE_IDS = "extra_message_ids";


    /**
     * Written on the main thread by onStartCommand and read on the worker thread by
     * sendMessage2Client. It therefore holds the owner of the most recently started intent that
     * carried EXTRACT_VIEW_OWNER, not necessarily the intent being handled. It stays 0 until then,
     * and the handler drops codes whose owner is 0.
     */
    private int mOwnerId;
    /**
     * Counts messages handed to extractOneMail by parseMessages. extractOneAccount resets it for
     * each account and uses it to detect an empty inbox.
     */
    private int mParsedMessageCount = 0;
    /**
     * Set by parseMessages when an exception escapes a query or an extraction. It is reset before
     * each account's chunks and chooses between the failed and success account codes.
     */
    private boolean mParseMessageError;
    public static final String ACTION_EXTRACT_ONE_MAIL = "action_extract_one_mail";
    public static final String ARG_EXTRACT_MAIL = "arg_extract_mail";
    public static final String ARG_EXTRACT_STATUS = "arg_extract_status";

    public static final String ACTION_EXTRACT_PENDING_MESSAGES = "action_extract_pending_messages";

    public static final String ACTION_EXTRACT_SINGLE_ACCOUNT = "action_extract_single_account";
    public static final String ARG_EXTRACT_ACCOUNT = "arg_extract_account";

    public static final String ACTION_ARCHIVE_INVOICE = "action_archive_invoice";
    public static final String ACTION_JUDGE_HAS_EXIST = "action_judge_has_exist";
    public static final String ARG_ARCHIVE_PATH = "arg_archive_path";
    public static final String ARG_ARCHIVE_PATHS="arg_archive_paths";
    /**
     * Number of counted template inserts sent per applyBatch call in checkFromAddressModelVersion.
     */
    private static final int BATCH_COUNT=100;

    /**
     * Private what codes for messages sent into mMessenger. Their values overlap the public client
     * codes, but the client code travels in arg1 until ClientMessageHandler forwards it in what.
     */
    private static final int MSG_BIND = 0;
    private static final int MSG_UNBIND = 1;
    private static final int MSG_NOTIFY = 2;

    /**
     * Wraps the ClientMessageHandler built in the constructor. The same Messenger is returned to
     * binding clients and also receives this service's own progress messages, so every
     * notification passes through that one handler.
     */
    private Messenger mMessenger;

    /**
     * Created in onCreate from the application context. invoiceDoseExist uses it to ask whether a
     * message is already archived.
     */
    private com.velberia.archive.ArchiveService2 mArchiveManager;

    public InvoiceService() {
        super("InvoiceService");
        mMessenger = new Messenger(new ClientMessageHandler());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mArchiveManager = new com.velberia.archive.ArchiveService2(getApplicationContext());
    }

    /**
     * The disabled check only logs and skips reading the owner id. The intent is still passed to
     * super and queued, so onHandleIntent still receives it. The owner is read here, before
     * queuing, and therefore reflects the latest start.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (ToastUtils.isInvoiceServiceDisabled(getApplicationContext())) {
            LogUtils.w(TAG, "invoice service is disabled");
            return super.onStartCommand(intent, flags, startId);
        }

        if (intent != null && intent.hasExtra(EXTRACT_VIEW_OWNER)) {
            mOwnerId = intent.getIntExtra(EXTRACT_VIEW_OWNER, 0);
        }
        int result = super.onStartCommand(intent, flags, startId);
        return result;
    }

    /**
     * The status extra decides the path in onHandleIntent. Only 0 leads to extraction; any other
     * value drops the message from the pending queue and reports MSG_ONE_EMAIL_EXTRACT_FAIL.
     */
    public static void startActionOneMail(Context context, long messageId, int status,
                                          int viewOwner) {
        Intent intent = new Intent(context, InvoiceService.class);
        intent.setAction(ACTION_EXTRACT_ONE_MAIL);
        intent.putExtra(ARG_EXTRACT_MAIL, messageId);
        intent.putExtra(ARG_EXTRACT_STATUS, status);
        intent.putExtra(EXTRACT_VIEW_OWNER, viewOwner);
        context.startService(intent);
    }

    public static void startActionPendingMessages(Context context) {
        Intent intent = new Intent(context, InvoiceService.class);
        intent.setAction(ACTION_EXTRACT_PENDING_MESSAGES);
        context.startService(intent);
    }

    /**
     * Drains the pending queue, stored in preferences as JSON for a map from id to
     * InvoicedMessage. Entries whose message or account is gone are removed from the queue.
     * Entries with status bit 1 or bit 8 set are extracted with force, and entries with neither
     * bit stay queued: statuses 1, 8 and 9 are extracted while 2 is skipped. checkIfParseDone runs
     * on every exit, so clients get MSG_EXTRACT_ALL_END once the queue is empty.
     */
    private void extractPendingMessages() {
        String pendingMessages = UnifiedEmailPreferences.getInstance(getApplicationContext())
                .getMessageToInvoice();
        if (TextUtils.isEmpty(pendingMessages)) {
            LogUtils.w("Invoice", "no pending invoiced message");
            checkIfParseDone();
            return;
        }

        // Gson needs the full generic type to produce Long keys and InvoicedMessage values rather
        // than plain maps. The anonymous TypeToken subclass captures that type.
        com.google.gson.Gson gson = new com.google.gson.Gson();
        Map<Long, InvoicedMessage> messages =
                gson.fromJson(pendingMessages, new com.google.common.reflect.TypeToken<Map<Long, InvoicedMessage>>(){}.getType());
        if (messages.isEmpty()) {
            LogUtils.w("Invoice", "pending message queue is empty");
            checkIfParseDone();
            return;
        }

        for (Map.Entry<Long, InvoicedMessage> entry : messages.entrySet()) {
            // Both the lookup and the queue removal use the message id held in the entry value,
            // not the map key.
            EmailContent.MessageBody message = EmailContent.MessageBody.restoreById(getApplicationContext(),
                    entry.getValue().getMessageId());
            if (message == null) {
                UnifiedEmailPreferences.getInstance(getApplicationContext()).removeInvoicedMessage(
                        entry.getValue().getMessageId());
                continue;
            }

            if (!doesAccountExist(getApplicationContext(), message.accountKey)) {
                UnifiedEmailPreferences.getInstance(getApplicationContext()).removeInvoicedMessage(
                        entry.getValue().getMessageId());
                LogUtils.w(TAG, "account is invalid, abort import it");
                continue;
            }

            if ((entry.getValue().getStatus() & 1) != 0
                    || (entry.getValue().getStatus() & 8) != 0) {
                LogUtils.w("Invoice", "extract one pending message: " + entry.getValue());
                extractOneMail(true, entry.getValue().getMessageId());
            }
        }

        checkIfParseDone();
    }

    /**
     * Sets the import status preference to 2 and sends MSG_EXTRACT_ALL_END only when no pending
     * invoiced message remains; extractAll sets the status to 1 when it starts. While entries are
     * still queued it only logs, so the end code waits for a later pass.
     */
    private void checkIfParseDone() {
        if (!UnifiedEmailPreferences.getInstance(getApplicationContext()).hasPendingInvoicedMessage()) {
            LogUtils.w(TAG, "all message is parsed done");
            UnifiedEmailPreferences.getInstance(getApplicationContext())
                    .setInvoiceImportStatus(2);
            sendMessage2ClientWithoutId(MSG_EXTRACT_ALL_END);
        } else {
            LogUtils.w(TAG, "not all messages are parsed");
        }
    }

    public static void startActionExtractAll(Context context, int viewOwner) {
        Intent intent = new Intent(context, InvoiceService.class);
        intent.setAction(ACTION_EXTRACT_ALL_ACCOUNT);
        intent.putExtra(EXTRACT_VIEW_OWNER, viewOwner);
        context.startService(intent);
    }

    /**
     * The list holds message ids as strings. archiveInvoices stores each one as both messageId and
     * messageSourceId, and isSpaceEnough parses them as longs.
     */
    public static void startActionArchiveInvoices(Context context, int viewOwner, ArrayList<String> archivePath) {
        Intent intent=new Intent(context,InvoiceService.class);
        intent.setAction(ACTION_ARCHIVE_INVOICE);
        intent.putExtra(EXTRACT_VIEW_OWNER,viewOwner);
        intent.putStringArrayListExtra(ARG_ARCHIVE_PATHS,archivePath);
        context.startService(intent);
    }


    /**
     * Carries no owner extra, so onStartCommand leaves mOwnerId as the previous intent set it, and
     * the account codes go to that owner.
     */
    public static void startActionExtratOneAccount(Context context, long accountId) {
        Intent intent = new Intent(context, InvoiceService.class);
        intent.setAction(ACTION_EXTRACT_SINGLE_ACCOUNT);
        intent.putExtra(ARG_EXTRACT_ACCOUNT, accountId);
        context.startService(intent);
    }

    /**
     * The message id travels as a string in ARG_ARCHIVE_PATH. The answer comes back as
     * MSG_ARCHIVE_HAS_EXIST or MSG_ARCHIVE_HAS_NOT_EXIST.
     */
    public static void startJudgeHasExistMessage(Context context, int viewOwner,String messageId){
        Intent intent=new Intent(context,InvoiceService.class);
        intent.setAction(ACTION_JUDGE_HAS_EXIST);
        intent.putExtra(EXTRACT_VIEW_OWNER,viewOwner);
        intent.putExtra(ARG_ARCHIVE_PATH,messageId);
        context.startService(intent);
    }

    /**
     * Clients bind to obtain this Messenger and then register through bindClient2This. Binding
     * alone delivers no progress codes.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return mMessenger.getBinder();
    }

    /**
     * Every action, archiving and the existence check included, must pass the template gate first.
     * Example: a stored token of "0" and a failed fetch clear bit 1 and leave mask 2. Since 2 & 3
     * is not 3, MSG_CHECK_MODEL_FAIL is sent and the action is dropped.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }

        LogUtils.w("Invoice", intent.toString());

        int modelMask = MODELS_COMPLETE_MASK;
        // With a stored token other than "0", the templates are still re-synced, but the return
        // value is ignored, so a failed sync never clears the bit.
        if (!isFromAddressModelExist()) {
            if (!downloadFromAddressModel()) {
                modelMask &= ~FROM_ADDRESS_MODEL_COMPLETE_FLAG;
                LogUtils.w("Invoice", "template is not ready");
            }
        } else {
            checkFromAddressModelVersion();
        }

        // isSubjectModelExist returns true, so this always reaches checkSubjectModelVersion, which
        // does nothing, and the subject bit stays set.
        if (!isSubjectModelExist()) {
            if (!downloadSubjectModel()) {
                modelMask &= ~SUBJECT_MODEL_COMPLETE_FLAG;
            }
        } else {
            checkSubjectModelVersion();
        }

        if ((modelMask & MODELS_COMPLETE_MASK) != MODELS_COMPLETE_MASK) {
            LogUtils.w("Invoice", "template or subject model is not ready");
            sendMessage2ClientWithoutId(MSG_CHECK_MODEL_FAIL);
            return;
        }

        boolean forceExtract = intent.getBooleanExtra(ARG_FORCE_EXTRACT, false);
        String action = intent.getAction();
        if (ACTION_EXTRACT_ALL_ACCOUNT.equalsIgnoreCase(action)) {
            extractAll(forceExtract);
        } else if (ACTION_EXTRACT_SINGLE_ACCOUNT.equalsIgnoreCase(action)) {
            extractOneAccount(forceExtract, intent.getLongExtra(ARG_EXTRACT_ACCOUNT, -1));
        } else if (ACTION_EXTRACT_ONE_MAIL.equalsIgnoreCase(action)) {
            // Missing extras give -1 for both values. A -1 status is nonzero, so it takes the
            // failure branch.
            long msgId = intent.getLongExtra(ARG_EXTRACT_MAIL, -1);
            int attachmentStatus = intent.getIntExtra(ARG_EXTRACT_STATUS, -1);
            LogUtils.w(TAG, "extract by downloaded attachment:" + msgId + ":" + attachmentStatus);
            if (attachmentStatus != 0) {
                UnifiedEmailPreferences.getInstance(getApplicationContext())
                        .removeInvoicedMessage(msgId);
                sendMessage2Client(MSG_ONE_EMAIL_EXTRACT_FAIL, msgId);
            } else {
                extractOneMail(forceExtract, msgId);
                checkIfParseDone();
            }
        } else if (ACTION_EXTRACT_PENDING_MESSAGES.equalsIgnoreCase(action)) {
            extractPendingMessages();
        }else if(ACTION_ARCHIVE_INVOICE.equals(action)){
            archiveInvoices(intent.getStringArrayListExtra(ARG_ARCHIVE_PATHS));
        }else if(ACTION_JUDGE_HAS_EXIST.equals(action)){
            boolean exist=invoiceDoseExist(intent.getStringExtra(ARG_ARCHIVE_PATH));;
            sendMessage2ClientWithoutId(exist?MSG_ARCHIVE_HAS_EXIST:MSG_ARCHIVE_HAS_NOT_EXIST);
        }
    }

    /**
     * Queues each id as a row in the archived-message table, with the same fixed field values and
     * the current account's user id, then applies one batch and kicks ArchiveService.
     * MSG_ARCHIVE_START is always sent first. An empty list sends nothing after it.
     */
    private void archiveInvoices(List<String> archivePaths){
        sendMessage2ClientWithoutId(MSG_ARCHIVE_START);
        // The quota is checked only for two or more ids; a single id is queued without a check.
        // When the check says no, only MSG_ARCHIVE_SPACE_NOT_ENOUGH follows the start code and no
        // rows are written.
        if(archivePaths.size()>1&&!isSpaceEnough(archivePaths)){
            LogUtils.w(TAG,"not enough cloud space");
            sendMessage2ClientWithoutId(MSG_ARCHIVE_SPACE_NOT_ENOUGH);
        }else{
            // One ContentValues is reused across the loop. All seven keys are put again on every
            // pass, so no value from the previous id carries over.
            ContentValues cv=new ContentValues();
            ArrayList<ContentProviderOperation> operations= Lists.newArrayList();
            for(String path:archivePaths){
                cv.put("messageId", path);
                cv.put("messageSourceId", path);
                cv.put("messageType", 3);
                cv.put("status", 1);
                cv.put("uploadReason", 512);
                cv.put("uploadType", 0);
                cv.put("userId", AccountManager2.getInstance().account
                        .userId);
                operations.add(ContentProviderOperation.newInsert(ArchivedMessage.baseUri)
                        .withValues(cv).build());
            }
            // On a successful batch the archive service is kicked; its broadcasts report the
            // result. Apply failures send MSG_ARCHIVE_ERROR.
            if(operations.size()>0)
            {
                try {
                    getApplicationContext().getContentResolver().applyBatch(EmailContent.AUTHORITY, operations);
                    ArchiveService.startActionKick(getApplicationContext());
                } catch (RemoteException e) {
                    e.printStackTrace();
                    sendMessage2ClientWithoutId(MSG_ARCHIVE_ERROR);
                } catch (OperationApplicationException e) {
                    e.printStackTrace();
                    sendMessage2ClientWithoutId(MSG_ARCHIVE_ERROR);
                }
            }

        }
    }

    /**
     * Sums getEmailSize over the ids and compares the total with the free space from a synchronous
     * quota request. Non-numeric ids, missing messages and messages not yet loaded add nothing.
     * The result is true only when the response code is at least 200, the result code is 0 and the
     * total fits, so 150040 against 100000 free gives false. A null call, null response, null
     * body, nonzero result code or IOException all give false. An empty list returns true before
     * any request.
     */
    private boolean isSpaceEnough(List<String> archivePathList){
        boolean spaceEnough=false;
        if(com.velberia.archive.util.CollectionUtils.isEmpty(archivePathList))
            return true;
        long totalSize=0;
        for(String path:archivePathList){
            long id;
            try{
                id=Long.parseLong(path);
                EmailContent.MessageBody message=EmailContent.MessageBody.restoreById(getApplicationContext(),id);
                if(message!=null){
                    long emailSize=getEmailSize(message);
                    if(emailSize==-1)
                        continue;
                    totalSize+=emailSize;
                }
            }catch (NumberFormatException e){

            }
        }
        // This is a blocking network call, which is allowed because it runs on the worker thread.
        retrofit2.Call<Result<Quota>> getQuotaCall = com.velberia.archive.internet.ArchiveService2.getInstance().getQuota();
        if (getQuotaCall == null) {
            LogUtils.e(TAG, "createFile error");
        } else {
            try {
                Response<Result<Quota>> response = getQuotaCall.execute();
                if (response != null) {
                    LogUtils.w(TAG, "create file code: " + response.code());
                    if (response.code() >= 200) {
                        Result<Quota> result = response.body();

                        if (result != null && result.getCode() == 0) {
                            Quota quota = result.getData();
                            LogUtils.w(TAG, "getQuota: " + quota);
                            spaceEnough=totalSize<=quota.getFreeSpace();
                        }
                    }
                } else {
                    LogUtils.e(TAG, "createFile error");
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return spaceEnough;
    }

    /**
     * Returns -1 for an invalid id, or for a message not fully loaded, in which case a mailbox
     * refresh is requested. Otherwise the size is the To and Cc string lengths after Strings.nullToEmpty plus
     * all attachment sizes; body text is not added. For example, To of 40 chars, empty Cc and
     * attachments of 120000 and 30000 give 150040.
     */
    private long getEmailSize(EmailContent.MessageBody message){
        if(message==null||message.mId<=0)
            return -1;
        long totalSize=0;
        if(message.flagLoaded!=1) {
            com.velberia.archive.ArchiveService2.refreshMailbox(getApplicationContext(),message);
            return -1;
        }else{
            // The message is read again by id for its To and Cc lists. If that read returns null,
            // only attachment sizes are counted.
            EmailContent.MessageBody bodyValue=EmailContent.MessageBody.restoreById(getApplicationContext(),message.mId);
            if(bodyValue!=null){
                int toLength= Strings.nullToEmpty(bodyValue.toList).length();
                int ccLength=Strings.nullToEmpty(bodyValue.ccList).length();
                totalSize+=toLength+ccLength;
            }
            Attachment[] attachments=EmailContent.Attachment.restoreByMessageId(getApplicationContext(), message.mId, true);
            if(!com.velberia.archive.util.CollectionUtils.isEmpty(attachments)){
                for (Attachment attachment : attachments) {
                    totalSize+=attachment.size;
                }
            }
            return totalSize;
        }
    }

    /**
     * Returns false for an empty or non-numeric id, when not logged in, for a missing message, or
     * when the archive server does not know the message.
     */
    private boolean invoiceDoseExist(String messageId){
        if(PathUtils.isBlank(messageId)){
            LogUtils.w(TAG,"invoiceDoseExist messageId isEmpty");
            return false;
        }
        if(!AccountManager2.getInstance().isLoggedIn()){
            LogUtils.w(TAG,"not login");
            return false;
        }
        try {
            long id = Long.parseLong(messageId);
            EmailContent.MessageBody message = EmailContent.MessageBody.restoreById(getApplicationContext(), id);
            if(message==null)
                return false;
            // The answer comes from the archive manager created in onCreate. onHandleIntent maps
            // true and false to the two existence codes.
            return mArchiveManager.checkMessage(message);
        }catch (NumberFormatException e){
            e.printStackTrace();
        }
        return false;
    }

    private void checkSubjectModelVersion() {

    }

    private boolean downloadSubjectModel() {
        return false;
    }

    private boolean isSubjectModelExist() {
        return true;
    }

    /**
     * A token of exactly "0" means no template sync has completed. checkFromAddressModelVersion
     * maps null and empty to "0", but isFromAddressModelExist does not.
     */
    private boolean isInvalidSyncToken(String syncToken) {
        return "0".equals(syncToken);
    }

    /**
     * Fetches sender-address templates newer than the stored sync token and inserts them into the
     * invoice mail-address table. It returns false only when the token is "0" and the fetch fails:
     * no call, no response, no body, no data, or IOException. With an earlier token, any failure
     * still returns true. A server token equal to the local one ends the sync with no writes, and
     * the new token is saved only after the inserts succeed.
     */
    private boolean checkFromAddressModelVersion() {
        boolean success = true;
        String syncToken = UnifiedEmailPreferences.getInstance(getApplicationContext())
                .getInvoiceAddressTemplatesSyncToken();
        // Null or empty counts as never synced, so the first request asks from token "0".
        if(syncToken == null || "".equals(syncToken)){
            syncToken = "0";
        }
        retrofit2.Call<Result<Templates>> call =
                InvoiceApiClient.getInstance().fetchTemplates(syncToken);

        if (call == null) {
            LogUtils.w("Invoice", "get address template callable is invalid");
            if (isInvalidSyncToken(syncToken)) {
                success = false;
            }

            return success;
        }

        Response<Result<Templates>> response;

        try {
            response = call.execute();
            if (response == null) {
                LogUtils.w("Invoice", "get address template response is invalid");
                if (isInvalidSyncToken(syncToken)) {
                    success = false;
                }

                return success;
            }
            Result<Templates> t = response.body();
            if (t == null) {
                LogUtils.w("Invoice", "get address template body is invalid");
                if (isInvalidSyncToken(syncToken)) {
                    success = false;
                }

                return success;
            }

            Templates templates = t.getData();
            if (templates == null) {
                LogUtils.w("Invoice", "get address template data is invalid");
                if (isInvalidSyncToken(syncToken)) {
                    success = false;
                }

                return success;
            }

            // An unchanged token means there is nothing new to store, and true is returned. This
            // also applies on a first sync when the server answers "0".
            if (com.google.common.base.Objects.equal(syncToken, templates.getSyncToken())) {
                return success;
            }

            if(templates.getTemplates() == null || templates.getTemplates().isEmpty()){
                LogUtils.w(TAG, "can't get template from server");
            }else{
                Template template = null;
                Iterator<Template> iterator = templates.getTemplates().iterator();
                ContentValues values = new ContentValues();
                ArrayList<ContentProviderOperation> operations = Lists.newArrayList();
                int count = 0;
                boolean applyFailed = false;
                while(iterator.hasNext()){
                    template = iterator.next();
                    // Templates without an address are skipped and not counted, so they never
                    // trigger a batch.
                    if(TextUtils.isEmpty(template.getEmail())){
                        LogUtils.w(TAG, "got a invalid template email address from server");
                        continue;
                    }
                    // values is cleared and refilled for each template. Every row gets status 0,
                    // which is the status extractOneAccount later filters on.
                    values.clear();
                    values.put("invoiceCreateTime", System.currentTimeMillis());
                    values.put("invoiceUpdateTime", System.currentTimeMillis());
                    values.put("status", 0);
                    values.put("emailAddress", template.getEmail());
                    values.put("serverId", template.getId());
                    values.put("version", template.getVersion());
                    operations.add(ContentProviderOperation.newInsert(InvoiceMailAddress.mailAddressUri)
                        .withValues(values).build());
                    count ++;
                    // Applies after every 100 counted inserts. With 250 valid templates it fires
                    // at 100 and 200, and the last 50 go into the final apply below. A failed
                    // apply does not clear the list, so those operations are sent again with the
                    // next batch.
                    if(count % BATCH_COUNT == 0){
                        try {
                            getApplicationContext().getContentResolver()
                                    .applyBatch(EmailContent.AUTHORITY, operations);
                            operations.clear();
                            applyFailed = false;
                        } catch (RemoteException e) {
                            e.printStackTrace();
                            applyFailed = true;
                        } catch (OperationApplicationException e) {
                            e.printStackTrace();
                            applyFailed = true;
                        }
                    }
                }
                // Each successful apply resets applyFailed. Since failed operations stay queued,
                // this final apply also carries any that an earlier batch failed to write.
                if(operations.size() > 0){
                    try {
                        getApplicationContext().getContentResolver()
                                .applyBatch(EmailContent.AUTHORITY, operations);
                        applyFailed = false;
                    } catch (RemoteException e) {
                        e.printStackTrace();
                        applyFailed = true;
                    } catch (OperationApplicationException e) {
                        e.printStackTrace();
                        applyFailed = true;
                    }
                }
                // The token is stored only after the template writes succeed. An empty
                // template list leaves the old token in place.
                if (!applyFailed) {
                    syncToken = templates.getSyncToken();
                    UnifiedEmailPreferences.getInstance(getApplicationContext())
                            .setInvoiceAddressTemplatesSyncToken(templates.getSyncToken());
                }
            }
        } catch (IOException e) {
            // An IOException fails the sync only when there is no earlier token.
            e.printStackTrace();
            if (isInvalidSyncToken(syncToken)) {
                success = false;
            }
        }

        return success;
    }

    /**
     * Downloading and re-syncing are the same request. The callers differ only in whether a false
     * result counts.
     */
    private boolean downloadFromAddressModel() {
        return checkFromAddressModelVersion();
    }

    /**
     * Only the exact token "0" counts as missing. Null or empty count as present here, so the sync
     * then runs from "0" with its result ignored.
     */
    private boolean isFromAddressModelExist() {
        String syncToken = UnifiedEmailPreferences.getInstance(getApplicationContext())
                .getInvoiceAddressTemplatesSyncToken();
        return !isInvalidSyncToken(syncToken);
    }

    /**
     * True only when the account row can be restored and has a positive id. A deleted account
     * yields false and a log line.
     */
    private boolean doesAccountExist(Context context, long accountId) {
        boolean exist = false;
        final Account account = Account.restoreAccountWithId(context, accountId);
        if (account == null) {
            LogUtils.w("Invoice", "account is deleted: " + accountId);
        } else if (account.mId > 0) {
            exist = true;
        }

        return exist;
    }

    /**
     * Finds messages in the given inbox mailboxes of one account whose sender is in the escaped
     * address list, then makes two passes over the same cursor. The first pass records every match
     * in the pending queue. After the rewind to -1, the second pass extracts each match with force
     * and stops as soon as the account disappears. Any exception, including one from extraction,
     * ends the chunk and sets mParseMessageError, and the cursor is closed in every case.
     */
    private void parseMessages(String inboxIds, StringBuilder builder, long accountId) {
        Cursor cursor = null;
        try {
            // The inbox ids and the address list are spliced into the selection text; only the
            // account id is bound. The caller has already quoted each address with
            // sqlEscapeString.
            cursor = getContentResolver().query(EmailContent.MessageBody.MESSAGE_URI, new String[]{
                    "_id"
            }, "mailboxKey IN(" + inboxIds + ") AND accountKey= ? AND fromAddress IN (" + builder + ")",
                    new String[]{
                    String.valueOf(accountId)
            }, null);

            while (cursor.moveToNext()) {
                UnifiedEmailPreferences.getInstance(getApplicationContext())
                        .saveInvoicedMessage(getApplicationContext(), cursor.getLong(0));
            }

            cursor.moveToPosition(-1);
            while(cursor.moveToNext()) {
                if (!doesAccountExist(getApplicationContext(), accountId)) {
                    LogUtils.w(TAG, "account is invalid, exist!" + accountId);
                    break;
                }

                extractOneMail(true, cursor.getLong(0));
                mParsedMessageCount++;
            }
        } catch (Exception e) {
            e.printStackTrace();
            mParseMessageError = true;
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }

    /**
     * Builds a comma-separated id string from every mailbox's id, type and parent columns through
     * FileUtils2, or returns an empty string when the query gives no cursor. Callers use the
     * string directly in SQL IN clauses, and isInInbox splits it into a set.
     */
    public static String getAllInboxIds(Context context) {
        Cursor mailboxCursor = context.getContentResolver().query(Mailbox.CONTENT_URI, new String[]{
                "_id", "type", "parentKey"
        }, null, null, null);
        String inboxIds = "";
        if (mailboxCursor != null) {
            try {
                inboxIds = FileUtils2.buildInboxIdString(mailboxCursor);
            } finally {
                mailboxCursor.close();
            }
        }

        return inboxIds;
    }

    /**
     * Queries all mailboxes again on every call, splits on commas and ignores tokens that do not
     * parse. For "3,7,12", a key of 7 is in the inbox and 8 is not. An empty string gives false.
     */
    public static boolean isInInbox(Context context, long mailboxKey) {
        String inboxIds = getAllInboxIds(context);
        if (TextUtils.isEmpty(inboxIds)) {
            LogUtils.w("Invoice", "inbox is missing");
            return false;
        }

        Set<Long> inboxIdSet = Sets.newHashSet();
        for (String id : Splitter.on(",").split(inboxIds)) {
            try {
                inboxIdSet.add(Long.parseLong(id));
            } catch (NumberFormatException e) {
            }
        }

        return inboxIdSet.contains(mailboxKey);
    }

    /**
     * Runs only when forced or when alreadyDone says no, and alreadyDone is true for every id of 0
     * or more. extractAll always passes true, while an unforced request for account 5 returns here
     * without any client code. The eligible sender addresses (rows with status 0) are escaped and
     * passed to parseMessages in chunks of 100, so 250 addresses make chunks of 100, 100 and 50.
     * At the end, the empty-inbox code is sent if no message was extracted, then either the failed
     * or the success code, each carrying the account id.
     */
    private void extractOneAccount(boolean forceExtract, long accountId) {
        mParsedMessageCount = 0;
        if (forceExtract || !alreadyDone(accountId)) {
            String inboxIds = getAllInboxIds(getApplicationContext());
            // With no inbox, no account code is sent at all.
            if (TextUtils.isEmpty(inboxIds)) {
                LogUtils.w(TAG, "can't find valid inbox");
                return;
            }

            LogUtils.w(TAG, "inbox id: " + inboxIds);

            mParseMessageError = false;
            StringBuilder emailList = new StringBuilder();
            String selection = "status=?";
            String[] selectionArgs = new String[] {
                String.valueOf(0)
            };
            Cursor cursor =
                    getApplicationContext().getContentResolver().query(InvoiceMailAddress.mailAddressUri,
                            null, selection, selectionArgs, null);
            if (cursor != null) {
                int count = 0;
                try {
                    while (cursor.moveToNext()) {
                        int columnIndex = cursor.getColumnIndex("emailAddress");
                        if (columnIndex == -1) {
                            continue;
                        }
                        String address = cursor.getString(columnIndex);
                        if (TextUtils.isEmpty(address)) {
                            continue;
                        }

                        // quoted and escaped for use in the SQL IN clause
                        emailList.append(DatabaseUtils.sqlEscapeString(address)).append(",");
                        count ++;
                        // Every 100 addresses, the trailing comma is dropped, the chunk is parsed
                        // and a fresh builder starts the next one. count is never reset, so this
                        // fires at 100, 200 and so on.
                        if(count % 100 == 0){
                            if (emailList.length() > 0) {
                                emailList.deleteCharAt(emailList.length() - 1);
                            }
                            if(emailList.length() <= 0){
                                LogUtils.w(TAG, "message id list is empty");
                                continue;
                            }
                            parseMessages(inboxIds, emailList, accountId);
                            emailList = new StringBuilder();
                        }
                    }
                    // Parses the final partial chunk. When the total is an exact multiple of 100,
                    // the builder is empty and this is skipped.
                    if (emailList.length() > 0) {
                        emailList.deleteCharAt(emailList.length() - 1);
                        parseMessages(inboxIds, emailList, accountId);
                    }
                } finally {
                    cursor.close();
                }
            }

            if (mParsedMessageCount <= 0) {
                sendMessage2Client(MSG_ONE_ACCOUNT_EMPTY_INBOX, accountId);
            }
            sendMessage2Client(mParseMessageError ? MSG_EXTRACT_FAILED_ONE_ACCOUNT
                    : MSG_EXTRACT_SUCCESS_ONE_ACCOUNT, accountId);
        }
    }

    /**
     * alreadyDone() returns false, so this always runs. The import status goes to 1 and
     * MSG_EXTRACT_ALL_START is sent before the loop. Each account is forced through
     * extractOneAccount, which sends its own account codes, and then checkIfParseDone decides
     * whether MSG_EXTRACT_ALL_END follows. With no accounts, the end check runs at once.
     */
    private void extractAll(boolean forceExtract) {
        if (forceExtract || !alreadyDone()) {
            sendMessage2ClientWithoutId(MSG_EXTRACT_ALL_START);
            UnifiedEmailPreferences.getInstance(getApplicationContext())
                    .setInvoiceImportStatus(1);
            List<Account> accounts = Account.getAllAccounts(this);
            if(accounts.size() == 0){
                checkIfParseDone();
                return;
            } else {
                for (Account account : accounts) {
                    extractOneAccount(true, account.getId());
                }
                checkIfParseDone();
            }
        }
    }

    /**
     * mailAlreadyDone returns false, so the message is always extracted. A missing message is
     * dropped from the pending queue. The chain's error listener reports a failure for this id. A
     * null result also reports failure, after collectMessage may kick the archive service, while
     * any list, even an empty one, goes to saveInvoice.
     */
    private void extractOneMail(boolean forceExtract, final long messageId) {
        if (forceExtract || !mailAlreadyDone(messageId)) {
            MessageBody message = MessageBody.restoreById(this, messageId);
            if (message == null) {
                LogUtils.w("Invoice", "invoiced message is missing: " + messageId);
                UnifiedEmailPreferences.getInstance(getApplicationContext())
                        .removeInvoicedMessage(messageId);
                return;
            }

            MailStatistics.logEvent("WPSMAIL_invoice_2d");
            InvoiceExtractChain chain = new InvoiceExtractChain(getApplicationContext(), message,
                    new InvoiceExtractChain.ErrorListener() {
                        @Override
                        public void onError(Exception e) {
                            sendMessage2Client(MSG_ONE_EMAIL_EXTRACT_FAIL, messageId);
                        }
                    });
            List<InvoiceContent> contents = chain.execute();
            if (contents != null) {
                saveInvoice(contents);
            } else {
                collectMessage(messageId);
                sendMessage2Client(MSG_ONE_EMAIL_EXTRACT_FAIL, messageId);
            }
        }
    }

    /**
     * Kicks ArchiveService once if any attachment has a PDF, ZIP or RAR MIME type. The loop stops
     * at the first such attachment, and other types leave the message alone.
     */
    private void collectMessage(long messageId) {
        boolean pendingMessage = false;
        EmailContent.Attachment[] attachments =
                Attachment.restoreByMessageId(getApplicationContext(), messageId, true);
        for (EmailContent.Attachment attachment : attachments) {
            if ("application/pdf".equals(attachment.getMimeType())
                    || "application/zip".equals(attachment.getMimeType())
                    || "application/rar".equals(attachment.getMimeType())) {
                pendingMessage = true;
                break;
            }
        }

        if (pendingMessage) {
            ArchiveService.startActionKick(getApplicationContext());
        }
    }

    /**
     * Builds one batch from the extracted invoices. For each complete invoice it flags the source
     * attachment, inserts the invoice or updates its duplicate, and inserts or updates the buyer
     * title. A missing message or deleted account for any item returns at once, so nothing is
     * written, not even for earlier items. messageId ends as the last item's message and is used
     * for the result code and for archiving.
     */
    private void saveInvoice(List<InvoiceContent> invoices) {
        if (invoices.isEmpty()) {
            return;
        }

        ArrayList<ContentProviderOperation> operations = Lists.newArrayList();
        long messageId = 0;
        // Becomes true once any complete invoice is processed, whether or not the batch later
        // applies.
        boolean success = false;
        boolean notifyInbox = false;
        for (InvoiceContent content : invoices) {
            messageId = content.getMessageLocalId();
            MessageBody message = MessageBody.restoreById(getApplicationContext(), content.getMessageLocalId());
            if (message == null) {
                LogUtils.w(TAG, "message is missing, abort its invoice:" + content.getMessageLocalId());
                return;
            }

            if (!doesAccountExist(getApplicationContext(), message.accountKey)) {
                LogUtils.w(TAG, "account is invalid while saving invoice data");
                return;
            }

            // Incomplete invoices are skipped. If every item is incomplete, no operation is built,
            // no result code is sent, success stays false and ArchiveService is kicked instead.
            if (!content.isComplete()) {
                LogUtils.w("Invoice", "Invalid invoice: " + content);
                continue;
            }
            MailStatistics.logEvent("WPSMAIL_invoice_2c");
            // An earlier stored invoice with the same six key fields decides the status put below
            // and whether the insert counts as new for the inbox notice.
            InvoiceContent storedContent = querySameInvoice(content);
            ContentValues values = new ContentValues(1);
            EmailContent.Attachment attachment =
                    EmailContent.Attachment.restoreById(getApplicationContext(), content.getAttachmentLocalId());
            // The attachment keeps its existing flags with bit 0x40 added, through an update
            // queued in the same batch.
            if (attachment != null) {
                values.put("flags", attachment.flags
                        | 0x40);
                operations.add(ContentProviderOperation.newUpdate(
                        ContentUris.withAppendedId(
                                EmailContent.Attachment.ATTACHMENT_URI,
                                content.getAttachmentLocalId())).withValues(values).build());
            }
            content.toContentValues().put("status", storedContent == null ? 8
                    : storedContent.getStatus());
            InvoiceContent dupContent = InvoiceContent.findDuplicate(getApplicationContext(),
                    content);
            // findDuplicate decides between insert and update. Only an insert with no earlier
            // stored match, from a message in an inbox, turns on the inbox notice.
            if (dupContent == null) {
                LogUtils.w(TAG, "insert invoice: " + content);
                operations.add(ContentProviderOperation.newInsert(InvoiceContent.invoiceUri)
                        .withValues(content.toContentValues()).build());
                if (storedContent == null && isInInbox(getApplicationContext(), message.mailboxKey)) {
                    notifyInbox = true;
                }
            } else {
                operations.add(ContentProviderOperation.newUpdate(ContentUris.withAppendedId(
                        InvoiceContent.invoiceUri,
                        dupContent.mId)).withValues(content.toContentValues()).build());
            }

            // The title takes the account's address as its mailbox before matching, and it is
            // saved only when isValidInvoiceTitle accepts it.
            InvoiceTitleContent title = content.toInvoiceTitleContent();
            if (isValidInvoiceTitle(title)) {
                message = MessageBody.restoreById(getApplicationContext(), content.getMessageLocalId());
                if (message != null) {
                    Account account = Account.restoreAccountWithId(this, message.accountKey);
                    if (account != null) {
                        title.setMailbox(account.mEmailAddress);
                    }
                }

                InvoiceTitleContent titleContent = InvoiceTitleContent.findMatching(getApplicationContext(), title);
                // When findMatching finds nothing, the title table is queried with the company
                // name as an argument, plus the identification number for non-personal titles. A
                // hit is updated by the id in its first column; otherwise the title is inserted. A
                // null cursor queues nothing, and a title that findMatching finds leaves the table
                // untouched.
                if(titleContent == null){
                    String where = "1=? and 2=? ";
                    String[] selectionArgs = new String[]{Strings.nullToEmpty(title.getCompanyName()), Strings.nullToEmpty(title.getIdentificationNumber())};
                    if(title.getPersonal() == 1){
                        where = "1=?";
                        selectionArgs = new String[]{Strings.nullToEmpty(title.getCompanyName())};
                    }
                    Cursor cursor = this.getContentResolver().query(InvoiceTitleContent.contentUri, null, where, selectionArgs, null);
                    if(cursor != null){
                        try {
                            if(cursor.moveToFirst()){
                                operations.add(ContentProviderOperation.newUpdate(ContentUris.withAppendedId(InvoiceTitleContent.contentUri, cursor.getInt(0)))
                                        .withValues(title.toContentValues()).build());
                            }else {
                                operations.add(ContentProviderOperation.newInsert(InvoiceTitleContent.contentUri)
                                        .withValues(title.toContentValues()).build());
                            }
                        }finally {
                            cursor.close();
                        }
                    }
                }
            }

            success = true;
        }

        // One applyBatch writes every item. Success or failure is reported once, tagged with the
        // last item's message id.
        if (!operations.isEmpty()) {
            try {
                getApplicationContext().getContentResolver().applyBatch(EmailContent.AUTHORITY,
                        operations);
                sendMessage2Client(MSG_ONE_EMAIL_EXTRACT_SUCCESS, messageId);
            } catch (RemoteException e) {
                sendMessage2Client(MSG_ONE_EMAIL_EXTRACT_FAIL, messageId);
                e.printStackTrace();
            } catch (OperationApplicationException e) {
                sendMessage2Client(MSG_ONE_EMAIL_EXTRACT_FAIL, messageId);
                e.printStackTrace();
            }
        }

        // archiveManually receives only the last item's message id.
        if(success){
            ArchiveManager archiveManager = new ArchiveManager(getApplicationContext());
            archiveManager.archiveManually(messageId, 3, 1);
        } else {
            ArchiveService.startActionKick(getApplicationContext());
        }

        // Category 12 is enabled only when a new invoice came from an inbox message.
        if (notifyInbox) {
            EventPreferences.getInstance(getApplicationContext()).setCategoryEnabled(12, true);
        }
    }

    /**
     * Looks for a stored invoice with equal code, number, buyer and seller company names,
     * totalAmountLowerCase and invoice date, and restores the first row found into a new
     * InvoiceContent. Null input or no row gives null.
     */
    private InvoiceContent querySameInvoice(InvoiceContent invoiceContent) {
        if (invoiceContent == null) {
            return null;
        }

        String selection =
                "code=? and number=? and buyerCompanyName=? and sellerCompanyName=? and totalAmountLowerCase=? and dateOfInvoice=? ";
        String[] selectionArgs = new String[] {
                invoiceContent.getInvoiceCode(), invoiceContent.getInvoiceNumber(), invoiceContent.getBuyerCompanyName(),
                invoiceContent.getSellerCompanyName(),
                invoiceContent.getTotalAmountLowerCase(), String.valueOf(invoiceContent.getDateOfInvoice())
        };

        Cursor cursor = getContentResolver().query(InvoiceContent.invoiceUri,
                InvoiceContent.PROJECTION, selection, selectionArgs, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    InvoiceContent c = new InvoiceContent();
                    c.restore(cursor);
                    return c;
                }
            } finally {
                cursor.close();
            }
        }

        return null;
    }

    /**
     * Personal titles (getPersonal() == 1) need only a company name. Every other value needs both
     * the name and the identification number, and a null title is invalid.
     */
    private boolean isValidInvoiceTitle(InvoiceTitleContent title) {
        boolean valid = false;
        if (title != null) {
            if (title.getPersonal() == 1) {
                if (!TextUtils.isEmpty(title.getCompanyName())) {
                    valid = true;
                }
            } else {
                if (!TextUtils.isEmpty(title.getCompanyName()) && !TextUtils.isEmpty(title.getIdentificationNumber())) {
                    valid = true;
                }
            }
        }

        return valid;
    }

    /**
     * True for any id of 0 or more. Only forced requests or negative ids, such as the -1 default
     * for a missing account extra, get past extractOneAccount's test.
     */
    private boolean alreadyDone(long accountId) {
        return accountId >= 0;
    }

    private boolean alreadyDone() {
        return false;
    }

    private boolean mailAlreadyDone(long messageId) {
        return false;
    }

    private static boolean isEmpty(String string) {
        return string == null || "".equals(string);
    }

    /**
     * Codes without an id carry 0 as obj.
     */
    private void sendMessage2ClientWithoutId(int action) {
        sendMessage2Client(action, 0);
    }

    /**
     * Posts to this service's own Messenger rather than straight to a client. The message is
     * tagged MSG_NOTIFY with the code in arg1, the current mOwnerId in arg2 and the id boxed in
     * obj. ClientMessageHandler then forwards it to the Messenger registered for that owner. From
     * the worker thread this only enqueues the message, so extraction never waits on clients.
     */
    private void sendMessage2Client(int action, long extraData) {
        if (mMessenger != null) {
            Message m = Message.obtain();
            m.what = MSG_NOTIFY;
            m.arg1 = action;
            m.arg2 = mOwnerId;
            m.obj = extraData;
            try {
                mMessenger.send(m);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Registers listener for ownerId by sending MSG_BIND, with the listener as replyTo, into the
     * Messenger obtained from onBind. Owner ids of 0 or below are refused here and by the handler,
     * which also drops codes for such owners.
     */
    public static void bindClient2This(Messenger thisMessager, Messenger listener, int ownerId) {
        if(thisMessager == null || listener == null || ownerId <= 0){
            return;
        }

        Message m = Message.obtain();
        m.what = MSG_BIND;
        m.arg2 = ownerId;
        m.replyTo = listener;
        try {
            thisMessager.send(m);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends MSG_UNBIND for ownerId. The handler removes the entry by owner id alone, whichever
     * listener is passed, though a null listener stops the call here.
     */
    public static void unBoundClient2This(Messenger thisMessager, Messenger listener, int ownerId) {
        if(thisMessager == null || listener == null || ownerId <= 0){
            return;
        }

        Message m = Message.obtain();
        m.what = MSG_UNBIND;
        m.arg2 = ownerId;
        m.replyTo = listener;
        try {
            thisMessager.send(m);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same mailbox query as getAllInboxIds, but it accepts a null context and then returns an
     * empty string. It always queries through the application context.
     */
    public static String getAllInboxString(Context cxt){
        String inboxIds = "";
        if(cxt != null){
            Context context = cxt.getApplicationContext();
            Cursor cursor = context.getApplicationContext().getContentResolver().query(Mailbox.CONTENT_URI, new String[]{
                    "_id","type","parentKey"
            }, null, null, null);

            if (cursor != null) {
                try {
                    inboxIds = FileUtils2.buildInboxIdString(cursor);
                }finally {
                    cursor.close();
                }
            } else{
                inboxIds = "";
            }
        }

        return inboxIds;
    }

    /**
     * Runs on the looper of the thread that constructed the service. It keeps one static table,
     * shared by every service instance, from owner id to the client's Messenger. MSG_NOTIFY
     * messages are forwarded, messages with a replyTo update the table, and anything with an owner
     * id of 0 or below is dropped.
     */
    private static class ClientMessageHandler extends Handler {

        /**
         * Values are weak references, so once a client's Messenger is collected, forwarding for
         * that owner stops without error.
         */
        private static WeakHashMap<Integer, WeakReference<Messenger>> replyMessengers =
                new WeakHashMap<>();

        @Override
        public void handleMessage(Message msg) {
            int ownerId = msg.arg2;
            if (ownerId <= 0) {
                return;
            }

            if (msg.what == MSG_NOTIFY) {
                forwardToClient(ownerId, msg);
            } else if (msg.replyTo != null) {
                updateClientBinding(msg, ownerId);
            }
        }

        /**
         * A second bind for the same owner replaces the earlier listener. Unbind removes the owner
         * whichever listener it names.
         */
        private void updateClientBinding(Message msg, int ownerId) {
            switch (msg.what) {
                case MSG_BIND:
                    replyMessengers.put(ownerId, new WeakReference<Messenger>(msg.replyTo));
                    break;

                case MSG_UNBIND:
                    replyMessengers.remove(ownerId);
                    break;

                default:
                    break;
            }
        }

        /**
         * Copies only the client code into what and the id into obj, so the owner id and the
         * original arg fields are not passed on. A missing or collected registration drops the
         * message.
         */
        private void forwardToClient(int ownerId, Message msg) {
            if (ownerId <= 0) {
                return;
            }

            WeakReference<Messenger> messengerRef = replyMessengers.get(ownerId);
            if (messengerRef == null) {
                return;
            }

            Messenger replyMessenger = messengerRef.get();
            if (replyMessenger == null) {
                return;
            }

            Message message = Message.obtain();
            message.what = msg.arg1;
            message.obj = msg.obj;
            try {
                replyMessenger.send(message);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

}
