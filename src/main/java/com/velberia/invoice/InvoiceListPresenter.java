/*
 * Drives an invoice list screen by turning view events into content-provider work on background
 * threads and pushing results back to the view on the main thread. Loaded rows are grouped into
 * groups, and the user's picks live in selectedInvoices. mode tells the adapter whether part of
 * the list or every loaded invoice is picked. Deleting invoice rows, moving their linked messages,
 * archiving, uploading and screenshot requests all start either from that selection or from a
 * single invoice. Archive progress arrives through startLoad and is kept per message in
 * archiveStatus, which is folded into one state for a toast.
 */
package com.velberia.invoice;

import android.app.Activity;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.SparseArray;

import com.android.emailcommon.provider.EmailContent;
import com.android.emailcommon.provider.Mailbox;
import com.google.api.client.util.Lists;
import com.google.api.client.util.Sets;
import com.google.common.collect.Maps;
import com.velberia.archive.util.CollectionUtils;
import com.velberia.email.MailPreferences;
import com.velberia.email.logger.LogUtils;
import com.velberia.email.mail.attachment.PathUtils;
import com.velberia.emailcommon.utility.FileUtils2;
import com.velberia.invoice.provider.InvoiceContent;
import com.velberia.invoice.upload.InvoiceFileUploader;
import com.velberia.invoice.upload.UploadItem;
import com.velberia.mail.prefs.UnifiedEmailPreferences;
import com.velberia.mail.utils.AccountUtils;
import com.velberia.wpsaccount.account.AccountManager2;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import okhttp3.MediaType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class InvoiceListPresenter implements InvoiceListContract.InvoiceListPresenter {
    private InvoiceListContract.InvoiceListView view;
    /**
     * Selection mode sent to the adapter through setAdapterModeData. It is 1 after onDeleteClick
     * or while only part of the list is picked, and 2 once every loaded invoice is selected.
     */
    private int mode = 0;
    /**
     * Invoices the user has picked. Batch actions iterate a copy of it, and onDeleteClick is the
     * only place it is emptied.
     */
    private Set<InvoiceContent> selectedInvoices = Sets.newHashSet();
    /**
     * Only ever appended to, by onInvoiceClicked; no method here reads it.
     */
    private List<InvoiceContent> invoices;
    /**
     * Stays null until onLoadFinished gets a non-null cursor. countArchivableInvoices and
     * updateLayoutState treat null and an empty SparseArray alike as nothing loaded.
     */
    private InvoiceMonthGroup groups = null;
    /**
     * Shared by onCancelClick, shareInvoice, archiveInvoice and onRefresh. Each disposes it before
     * starting, so a new action cancels any one still running.
     */
    private Disposable deleteSubscription;
    /**
     * Held by deleteInvoice's lookup chain; stop disposes it together with deleteSubscription.
     */
    private Disposable querySubscription;


    /**
     * Status per message local id: 1 waiting (set in onStart), 2 failed, 4 done, 8 running, 32 out
     * of space, as computeArchiveState counts them. Entries are removed only by onDeleteClick.
     */
    private Map<Long, Integer> archiveStatus = Maps.newHashMap();

    /**
     * The view must be non-null, because the presenter registers itself with it right away.
     */
    public InvoiceListPresenter(InvoiceListContract.InvoiceListView view) {
        this.view = view;
        this.invoices = Lists.newArrayList();
        this.view.setPresenter(this);
    }

    @Override
    public void onCancelClick() {
        final Set<InvoiceContent> selectedInvoices = this.selectedInvoices;
        Activity act = getActivity();
        if (act == null) {
            LogUtils.w("InvoiceListPresent", "activity is null");
            return;
        }
        final ContentResolver resolver = act.getContentResolver();
        if (null == resolver || selectedInvoices == null
                || selectedInvoices.isEmpty()) {
            return;
        }
        dispose(deleteSubscription);

        // Each selected invoice becomes one delete keyed on six columns. The copied list keeps
        // later changes to the selection out of the running iteration. subscribeOn(io) applies to
        // the source despite its position, so the deletes run off the main thread, while observeOn
        // moves the completion and error callbacks to the main thread.
        deleteSubscription = Observable.fromIterable(new ArrayList<>(selectedInvoices))
                .map(new Function<InvoiceContent, Integer>() {
                    @Override
                    public Integer apply(InvoiceContent content) {
                        // The returned row count is ignored downstream, so a delete matching
                        // nothing still counts as success. The date goes in as its String.valueOf
                        // text because selection arguments are strings.
                        return resolver.delete(InvoiceContent.invoiceUri,
                                "code=? AND number=? AND buyerCompanyName=? AND sellerCompanyName=? AND dateOfInvoice=? AND totalAmountLowerCase= ?",
                                new String[]{
                                content.getInvoiceCode(),
                                content.getInvoiceNumber(),
                                content.getBuyerCompanyName(),
                                content.getSellerCompanyName(),
                                String.valueOf(content.getDateOfInvoice()),
                                content.getTotalAmountLowerCase()
                        });
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doOnComplete(new Action() {
                    @Override
                    public void run() {
                        if (null != view) {
                            // Fires once, after every selected invoice has been processed.
                            view.deleteComplete();
                        }
                    }
                })
                .doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        if (null != view) {
                            // doOnError updates the view and the subscriber's error consumer only
                            // logs. The first error ends the remaining deletes.
                            view.deleteFail();
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer integer) {
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        LogUtils.e("InvoiceListPresent", "delete err=" + throwable.toString());
                    }
                });
    }

    @Override
    public void start() {
    }

    @Override
    public void onImportClick() {
        // Nothing is loaded yet, so there is nothing to add to the selection.
        if (null == groups) {
            return;
        }
        // Adds every loaded invoice, group by group, to the current selection without clearing it
        // first, then reports mode 2.
        final SparseArray<List<InvoiceContent>> years = groups.getGroups();
        for (int i = 0; i < years.size(); i++) {
            List<InvoiceContent> value = years.valueAt(i);
            if (CollectionUtils.isNotEmpty(value)) {
                selectedInvoices.addAll(value);
            }
        }
        mode = 2;
        view.setAdapterModeData(mode);
    }

    @Override
    public void onDeleteClick() {
        LogUtils.w("InvoiceListPresent", "clear selected data");
        // Enters mode 1 with an empty selection and forgets all archive status. Until onStart
        // fills archiveStatus again, startLoad drops incoming broadcasts.
        mode = 1;
        selectedInvoices.clear();
        archiveStatus.clear();
        view.setAdapterModeData(mode);
    }

    @Override
    public void shareInvoice(InvoiceContent invoice) {

        Activity act = getActivity();
        if (act == null) {
            LogUtils.w("InvoiceListPresent", "activity is null");
            return;
        }
        final ContentResolver resolver = act.getContentResolver();
        if (null == resolver || invoice == null) {
            return;
        }
        final InvoiceContent theInvoice = invoice;
        dispose(deleteSubscription);
        // Deletes the single matching invoice row on the io thread and calls deleteComplete when
        // the count arrives. The emitter never calls onComplete, so only that onNext or an error
        // reaches the view.
        deleteSubscription = Observable
                .create(new ObservableOnSubscribe<Integer>() {
                    @Override
                    public void subscribe(ObservableEmitter<Integer> e) {
                        e.onNext(resolver.delete(InvoiceContent.invoiceUri,
                                "code=? AND number=? AND buyerCompanyName=? AND sellerCompanyName=? AND dateOfInvoice=? AND totalAmountLowerCase= ?",
                                new String[]{
                                theInvoice.getInvoiceCode(),
                                theInvoice.getInvoiceNumber(),
                                theInvoice.getBuyerCompanyName(),
                                theInvoice.getSellerCompanyName(),
                                String.valueOf(theInvoice.getDateOfInvoice()),
                                theInvoice.getTotalAmountLowerCase()
                        }));
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer integer) {
                        if (null != view) {
                            view.deleteComplete();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        if (null != view) {
                            view.deleteFail();
                        }
                    }
                });
    }

    @Override
    public void archiveInvoice(final InvoiceContent content) {
        final InvoiceContent theInvoice = content;
        Activity act = getActivity();
        if (act == null) {
            LogUtils.w("InvoiceListPresent", "activity is null");
            return;
        }
        dispose(deleteSubscription);
        // Runs buildDeleteOperations for one invoice on the io thread. A null result emits
        // nothing, so neither deleteComplete nor deleteFail is called. A thrown batch exception
        // reaches deleteFail.
        deleteSubscription = Observable
                .create(new ObservableOnSubscribe<ContentProviderResult[]>() {
                    @Override
                    public void subscribe(ObservableEmitter<ContentProviderResult[]> e)
                            throws OperationApplicationException, RemoteException {
                        ContentProviderResult[] result = buildDeleteOperations(theInvoice);
                        if (result != null) {
                            e.onNext(result);
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ContentProviderResult[]>() {
                    @Override
                    public void accept(ContentProviderResult[] arg0) {
                        if (null != view) {
                            view.deleteComplete();
                        }

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        if (null != view) {
                            view.deleteFail();
                        }

                    }
                });
    }

    /**
     * Builds and applies one batch that deletes every invoice row matching the six identifying
     * fields and moves each linked message to its account's mailbox of type 6. It returns null and
     * applies nothing when the activity, invoice or resolver is missing. Provider exceptions
     * propagate to the calling Rx chain.
     */
    private ContentProviderResult[] buildDeleteOperations(InvoiceContent content) throws OperationApplicationException, RemoteException {

        Activity act = getActivity();
        if (act == null) {
            return null;
        }
        if (content == null) {
            return null;
        }
        ContentResolver resolver = act.getContentResolver();
        if (resolver == null) {
            return null;
        }

        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        // 根据发票信息，清理发票表
        Cursor query = resolver.query(InvoiceContent.invoiceUri, null,
                "code=? AND number=? AND buyerCompanyName=? AND sellerCompanyName=? AND dateOfInvoice=? AND totalAmountLowerCase= ?",
                new String[]{
                        content.getInvoiceCode(),
                        content.getInvoiceNumber(),
                        content.getBuyerCompanyName(),
                        content.getSellerCompanyName(),
                        String.valueOf(content.getDateOfInvoice()),
                        content.getTotalAmountLowerCase()
                }, null);
        // dels takes invoice row ids from column 0 and msgs takes message ids from column 18 of
        // the full projection, one pair per matching row.
        ArrayList<Long> dels = new ArrayList<>();
        ArrayList<Long> msgs = new ArrayList<>();
        // The finally block closes the cursor even if reading a column throws.
        try {
            while (null != query && query.moveToNext()) {
                long messageLocalId = query.getInt(0);
                long toMoveMessageId = query.getLong(18);
                msgs.add(toMoveMessageId);
                dels.add(messageLocalId);
            }
        } finally {
            if (null != query) {
                query.close();
            }
        }
        // One delete per matching row, addressed by appending its id to invoiceUri.
        if (dels.size() > 0) {
            for (long messageLocalId : dels) {
                operations.add(ContentProviderOperation.newDelete(ContentUris.withAppendedId(InvoiceContent.invoiceUri, messageLocalId)).build());
            }
        }

        // 根据发票信息，移动对应的邮件
        if (msgs.size() > 0) {
            for (long id : msgs) {
                // Messages that no longer restore are skipped, so their invoice rows are still
                // deleted.
                EmailContent.MessageBody msg = EmailContent.MessageBody.restoreById(getActivity(), id);
                if (msg != null) {
                    // 获取之前的邮箱
                    long oldMailboxKey = msg.mailboxKey;
                    // The target is the account's mailbox of type 6. The previous mailbox key
                    // travels as a query parameter beside the ids and notifyUI=false flags, while
                    // the new key goes in the values.
                    long inboxId = Mailbox.findMailboxOfType(getActivity(), msg.accountKey, 6);
                    ContentValues v = new ContentValues();
                    v.put("mailboxKey", inboxId);
                    operations.add(ContentProviderOperation
                            .newUpdate(ContentUris.withAppendedId(EmailContent.MessageBody.SYNCED_MESSAGE_URI, id).buildUpon()
                                    .appendQueryParameter("is_uiprovider", "true").build()
                                    .buildUpon().appendQueryParameter("ids", String.valueOf(id)).build()
                                    .buildUpon().appendQueryParameter("notifyUI", "false").build()
                                    .buildUpon().appendQueryParameter("mailboxKey", String.valueOf(oldMailboxKey)).build())
                            .withValues(v).build());
                }
            }
        }

        // All deletes and moves go through a single applyBatch call under EmailContent.AUTHORITY;
        // with no matching rows the batch is empty.
        return 	resolver.applyBatch(EmailContent.AUTHORITY, operations);
    }

    @Override
    public void onRefresh() {
        final Set<InvoiceContent> selectedInvoices = this.selectedInvoices;
        Activity act = getActivity();
        if (act == null) {
            LogUtils.w("InvoiceListPresent", "activity is null");
            return;
        }
        // An empty selection starts nothing, so no deleteComplete is reported.
        if (null == selectedInvoices || selectedInvoices.isEmpty()) {
            return;
        }
        dispose(deleteSubscription);
        // Applies buildDeleteOperations to each selected invoice in turn on the io thread. RxJava
        // 2's map turns a null result into an error, so an activity lost partway through reaches
        // deleteFail. Any batch exception does the same and also stops the remaining invoices.
        deleteSubscription = Observable.fromIterable(new ArrayList<>(selectedInvoices))
                .subscribeOn(Schedulers.io())
                .map(new Function<InvoiceContent, ContentProviderResult[]>() {
                    @Override
                    public ContentProviderResult[] apply(InvoiceContent content)
                            throws OperationApplicationException, RemoteException {
                        return buildDeleteOperations(content);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doOnComplete(new Action() {
                    @Override
                    public void run() {
                        if (null != view) {
                            view.deleteComplete();
                        }
                    }
                })
                .doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        if (null != view) {
                            view.deleteFail();
                        }
                    }
                })
                .subscribe(new Consumer<ContentProviderResult[]>() {
                    @Override
                    public void accept(ContentProviderResult[] results) {
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        LogUtils.e("InvoiceListPresent", "archive err=" + throwable.toString());
                    }
                });
    }

    @Override
    public void onStart() {
        // The loading dialog is shown before any check. Each early return below hides it again,
        // except the login redirect.
        view.showLoadingDialog();
        final Set<InvoiceContent> selectedInvoices = this.selectedInvoices;
        Activity act = getActivity();
        if (act == null || view == null) {
            LogUtils.w("InvoiceListPresent", "activity is null");
            view.hideLoadingDialog();
            return;
        }
        if (null == selectedInvoices || selectedInvoices.isEmpty()) {
            view.hideLoadingDialog();
            return;
        }
        if (!AccountManager2.getInstance().isLoggedIn()) {
            view.showLoginView();
            return;
        }
        // Each selected invoice adds its message local id to the request and is marked waiting
        // (1). Two invoices from one message add the id twice to the list but share one map entry.
        ArrayList<String> archiveInvoiceIds = new ArrayList<>();
        for (InvoiceContent item : selectedInvoices) {
            long messageId = item.getMessageLocalId();
            archiveInvoiceIds.add(String.valueOf(messageId));
            archiveStatus.put(messageId, 1);
        }

        // Hands the ids to InvoiceService; progress comes back later through startLoad.
        InvoiceService.startActionArchiveInvoices(getActivity(), 2, archiveInvoiceIds);
    }

    /**
     * Applies one archive broadcast to archiveStatus, keyed by extra_source_message_id (0 when
     * absent). Action 2 with insufficient_type 1 sets 32, action 4 sets 4 and action 6 sets 2, and
     * each of these then shows a toast for the whole batch. The listed other actions and unknown
     * ones change nothing. The return value is always 0.
     */
    @Override
    public int startLoad(int actionId, Bundle extra) {
        long id = extra.getLong("extra_source_message_id");
        LogUtils.w("InvoiceListPresent", "onArchive actionId: " + actionId);
        // An empty map means no batch from onStart is being tracked, so the broadcast is dropped.
        if (archiveStatus.isEmpty()) {
            LogUtils.w("InvoiceListPresent", "no archiving message");
            return 0;
        }
        switch (actionId) {
            case 1:
            case 3:
            case 5:
            case 8:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
                break;
            case 2:
                int insufficientType = extra.getInt("insufficient_type", 0);
                if (insufficientType == 1) {
                    LogUtils.w("InvoiceListPresent", "not enough space");
                    // If this id is not tracked, the map stays unchanged, but the toast still
                    // reports the current overall state.
                    updateArchiveStatus(id, 32);
                    showArchiveResult();
                }
                break;
            case 4:
                updateArchiveStatus(id, 4);
                showArchiveResult();
                break;
            case 6:
                updateArchiveStatus(id, 2);
                showArchiveResult();
                break;
            default:
                LogUtils.w("InvoiceListPresent", "unknown actionId: " + actionId);
                break;
        }
        return 0;
    }

    /**
     * The first parameter holds a message local id. Only ids already tracked are updated, so
     * broadcasts for messages outside the current batch cannot add entries.
     */
    private void updateArchiveStatus(long actionId, int archiveStatus) {
        if (this.archiveStatus.containsKey(actionId)) {
            this.archiveStatus.put(actionId, archiveStatus);
        }
    }

    /**
     * Shows the combined state together with a running message id. The return value is always 0
     * and callers ignore it.
     */
    private int showArchiveResult() {
        int result = computeArchiveState();
        long failId = findArchivingMessageId();
        view.showArchiveToast(result, failId);
        return 0;
    }

    /**
     * Returns 0 for an empty map, the key of an entry in status 8 if there is one, otherwise -1.
     * With several running entries, the HashMap's iteration order decides which key is returned.
     */
    private long findArchivingMessageId() {
        if (archiveStatus.size() == 0) {
            return 0;
        } else {
            Set<Map.Entry<Long, Integer>> entries = archiveStatus.entrySet();
            for (Map.Entry<Long, Integer> entry : entries) {
                if (entry.getValue() == 8) {
                    return entry.getKey();
                }
            }
            return -1;
        }
    }

    /**
     * Folds all statuses into one. Any 32 returns 32 at once. Otherwise any waiting entry gives 1,
     * all running gives 8, all done gives 4, all failed gives 2, and a mix containing running
     * gives 16; any other mix gives 4. Values outside these five only count toward the total.
     * Examples: {8, 4} returns 16, {1, 8} returns 1, {4, 2} returns 4.
     */
    private int computeArchiveState() {

        if (archiveStatus.size() == 0) {
            return 0;
        }
        Set<Map.Entry<Long, Integer>> entries = archiveStatus.entrySet();
        int totalCount = archiveStatus.size();
        int runningCount = 0;
        int successCount = 0;
        int waitingCount = 0;
        int failCount = 0;
        for (Map.Entry<Long, Integer> entry : entries) {
            if (entry.getValue() == 8) {
                runningCount++;
            } else if (entry.getValue() == 4) {
                successCount++;
            } else if (entry.getValue() == 1) {
                waitingCount++;
            } else if (entry.getValue() == 2) {
                failCount++;
            } else if (entry.getValue() == 32) {
                return 32;
            }
        }
        if (waitingCount > 0) {
            return 1;
        }
        if (runningCount == totalCount) {
            return 8;
        }
        if (successCount == totalCount) {
            return 4;
        }
        if (failCount == totalCount) {
            return 2;
        }
        if (runningCount > 0) {
            return 16;
        }
        return 4;
    }

    @Override
    public void onLoadFinished(Cursor cursor) {
        // A null cursor keeps the previous groups, possibly still null, and the view is updated
        // with that. Rows are read from the cursor's current position onward, and the cursor is
        // left open.
        if (null != cursor) {
            groups = new InvoiceMonthGroup();
            List<InvoiceContent> data = Lists.newArrayList();
            while (cursor.moveToNext()) {
                InvoiceContent invoice = new InvoiceContent();
                invoice.restore(cursor);
                groups.addInvoice(invoice);
                data.add(invoice);
            }
        }
        view.updateData(groups);
    }

    @Override
    public void onInvoiceClicked(InvoiceContent invoice) {
        invoices.add(invoice);
    }

    /**
     * Total invoices across all groups, or 0 while nothing is loaded.
     */
    private int countArchivableInvoices() {
        if (null == groups) {
            return 0;
        }
        int count = 0;
        final SparseArray<List<InvoiceContent>> years = groups.getGroups();
        for (int i = 0; i < years.size(); i++) {
            List<InvoiceContent> value = years.valueAt(i);
            if (CollectionUtils.isNotEmpty(value)) {
                count += value.size();
            }
        }
        return count;
    }

    @Override
    public boolean isAllSelected() {
        // True for mode 1 as well as mode 2, that is, whenever a selection mode is active.
        return mode == 1
                || mode == 2;
    }

    @Override
    public void onSelectModeChanged(int mode) {
        // The adapter is told only about actual changes.
        if (this.mode != mode) {
            this.mode = mode;
            view.setAdapterModeData(this.mode);
        }
    }

    @Override
    public void onInvoiceSelected(InvoiceContent invoice) {
        // Toggles membership: remove succeeds for an invoice already picked, otherwise the invoice
        // is added.
        if (!selectedInvoices.remove(invoice)) {
            selectedInvoices.add(invoice);
        }

        int count = countArchivableInvoices();

        // Mode 2 only when the selection size equals the loaded total. With 5 loaded and 4 picked,
        // picking the fifth gives 5 == 5 and mode 2, and unpicking any drops back to 1. With
        // nothing loaded the total is 0, so an emptied selection also yields mode 2.
        if (selectedInvoices.size() == count) {
            mode = 2;
        } else {
            mode = 1;
        }
        view.setAdapterModeData(mode);
    }

    @Override
    public void stop() {
        // Cancels both background chains, so their pending callbacks stop reaching the view.
        dispose(deleteSubscription);
        dispose(querySubscription);
    }

    @Override
    public void onResume() {

        // With no accounts the user is sent to account setup; otherwise importInvoices(true) runs
        // on every resume.
        int count = AccountUtils.getAccounts(getActivity()).length;
        if (count <= 0) {
            view.startAccountSetupBasic();
        } else {
            view.importInvoices(true);
        }
    }

    @Override
    public void onSelectAllChanged(boolean selectAll) {
        int status = UnifiedEmailPreferences.getInstance(getActivity()).getInvoiceImportStatus();
        boolean isParsingInvoiceStatus = MailPreferences.getInstance(getActivity()).isSwitchParseInvoice();
        // Re-extraction runs when selectAll is true, or when the stored import status is 1 and the
        // parse switch is on. For example, selectAll false with status 2 does nothing.
        boolean toExtraInvoiceAgain = selectAll || (status == 1 && isParsingInvoiceStatus);

        if (toExtraInvoiceAgain) {
            // Clears the stored message-to-invoice value and sets status 1 before starting the
            // extract-all service with 2, then turns the parse switch on.
            UnifiedEmailPreferences.getInstance(getActivity()).setMessageToInvoice("");
            UnifiedEmailPreferences.getInstance(getActivity()).setInvoiceImportStatus(1);
            InvoiceService.startActionExtractAll(getActivity(), 2);
            MailPreferences.getInstance(getActivity()).setSwitchParseInvoice(true);
        }
    }

    @Override
    public void onSelectAllClick() {
        // Refreshes the title, select view, bottom bar and list from the selection size and the
        // loaded total, then picks the layout.
        int count = countArchivableInvoices();
        view.updateTitle(selectedInvoices.size(), count);
        view.updateSelectView(count);
        view.updateBottomBar(selectedInvoices.size());
        view.updateListView(selectedInvoices);
        updateLayoutState();
    }

    @Override
    public void printInvoice(InvoiceContent content) {
        // Toggles the invoice and then refreshes the whole selection UI.
        onInvoiceSelected(content);
        onSelectAllClick();
    }

    private Activity getActivity() {
        // Null when there is no view.
        return view == null ? null : view.getViewActivity();
    }

    /**
     * Skips null and already disposed subscriptions, so repeated calls are harmless.
     */
    public static void dispose(final Disposable subscription) {
        if (subscription != null && !subscription.isDisposed()) {
            subscription.dispose();
        }
    }

    @Override
    public void onDestroy() {
        // Builds one PDF UploadItem per selected invoice from its local path and attachment local
        // id.
        final List<UploadItem> list = Lists.newArrayList();
        for (InvoiceContent selectedInvoice : selectedInvoices) {
            UploadItem item = new UploadItem(selectedInvoice.getLocalPath(), null, null, true, MediaType.parse("application/pdf"), selectedInvoice.getAttachmentLocalId());
            list.add(item);
        }
        // The Disposable consumer shows loading, the String consumer opens the print dialog with
        // the same item list and the result, and the error consumer hides loading.
        InvoiceFileUploader.create()
                .addItems(list)
                .upload(view.getViewActivity(), new Consumer<Disposable>() {
                            @Override
                            public void accept(Disposable disposable) {
                                if(null != view) {
                                    view.showLoadingDialog();
                                }
                            }
                        },
                        new Consumer<String>() {
                            @Override
                            public void accept(String result) {
                                if(null != view) {
                                    view.showPrintSuccessDialog(list, result);
                                }
                            }
                        },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) {
                                if(null != view) {
                                    view.hideLoadingDialog();
                                }

                            }
                        });
    }

    @Override
    public void deleteInvoice(final long attachmentId) {
        // Reads the invoice stored for attachmentId and, if its local file exists, hides loading
        // and requests a screenshot. Placing observeOn(io) before map moves the query off the main
        // thread.
        dispose(querySubscription);
        Observable<Long> observable = Observable.just((Long) attachmentId);

        querySubscription = observable.observeOn(Schedulers.io()).map(new Function<Long, InvoiceContent>() {
            @Override
            public InvoiceContent apply(Long aLong) {
                Cursor cursor = view.getViewActivity().getContentResolver().query(InvoiceContent.invoiceUri, InvoiceContent.PROJECTION, "attachmentLocalId=?", new String[]{String.valueOf(attachmentId)}, null);
                // Every matching row is restored into the same object, so the last row wins. With
                // no match, a fresh, unrestored InvoiceContent is passed on.
                InvoiceContent invoice = new InvoiceContent();
                if (cursor != null) {
                    int count = cursor.getCount();
                    if (count > 0) {
                        while (cursor.moveToNext()) {
                            invoice.restore(cursor);
                        }
                    }
                    cursor.close();
                }
                return invoice;
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<InvoiceContent>() {
            @Override
            public void accept(InvoiceContent invoiceContent) {
                String localPath = invoiceContent.getLocalPath();
                // Nothing happens when the path is blank or no file exists there.
                if (PathUtils.isNotBlank(localPath)) {
                    if (InvoiceFileUploader.getFileIfExists(localPath) != null) {
                        view.hideLoadingDialog();
                        requestScreenShot(invoiceContent);
                    }
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                LogUtils.e("InvoiceListPresent", "toQueryNewPath err=" + throwable.toString());
            }
        });
    }

    public void requestScreenShot(InvoiceContent other) {

        // Success needs a non-empty URL list and forwards the helper's filePath, message id, URLs
        // and attachment id. An empty list or an error both end in getScreenShotFailed.
        InvoiceScreenShotHelper.getInstance().uploadScreenShot(other, new Consumer<InvoiceScreenShot>() {
            @Override
            public void accept(InvoiceScreenShot invoiceScreenShot) {
                if (CollectionUtils.isNotEmpty(invoiceScreenShot.getUrls())) {
                    view.getScreenShotSuccess(
                            InvoiceScreenShotHelper.getInstance().filePath,
                            invoiceScreenShot.getMessageLocalId(),
                            invoiceScreenShot.getUrls(),
                            invoiceScreenShot.getAttachmentLocalId());
                } else {
                    view.getScreenShotFailed();
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                view.getScreenShotFailed();

            }
        });
    }

    @Override
    public void onInvoiceDetail(final InvoiceContent invoiceContent) {
        // reset is called on the singleton helper before this upload, while requestScreenShot
        // reuses it without resetting.
        InvoiceScreenShotHelper.getInstance().reset();
        InvoiceScreenShotHelper.getInstance().uploadScreenShot(invoiceContent, new Consumer<InvoiceScreenShot>() {
            @Override
            public void accept(InvoiceScreenShot invoiceScreenShot) {
                if (CollectionUtils.isNotEmpty(invoiceScreenShot.getUrls())) {
                    view.getScreenShotSuccess(invoiceContent, invoiceScreenShot.getUrls(),invoiceScreenShot.getAttachmentLocalId());
                } else if(invoiceScreenShot.isHasNoFile()){
                    FileUtils2.openAttachment(view.getViewActivity(), invoiceContent.getAttachmentLocalId(), false);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                view.getScreenShotFailed();
            }
        });
    }

    /**
     * Picks one layout in order. With no account it shows the no-invoice layout when parsing is
     * on, else the import layout. Status 2 with nothing loaded shows no-invoice, status -1 shows
     * import, status 1 with nothing loaded shows the loading animation, and any loaded groups show
     * the list. Status 0 with nothing loaded matches none of these and leaves the layout
     * unchanged.
     */
    private void updateLayoutState() {
        int accountCount = AccountUtils.getAccounts(getActivity()).length;
        boolean isAccountSynced = accountCount > 0;
        boolean isParsingInvoiceStatus = MailPreferences.getInstance(getActivity()).isSwitchParseInvoice();
        if (!isAccountSynced) {
            if(isParsingInvoiceStatus) {
                view.showNoInvoiceLayout();
            } else {
                view.showImportInvoiceLayout();
            }
            view.hideLoadAnimation();
            return;
        }
        int status = UnifiedEmailPreferences.getInstance(getActivity()).getInvoiceImportStatus();

        if (status == 2 && (groups == null || groups.getGroups().size() == 0)) {
            view.showNoInvoiceLayout();
            view.hideLoadAnimation();
            return;
        }

        if(status == -1 || !isAccountSynced) {
            view.showImportInvoiceLayout();
            view.hideLoadAnimation();
            return;
        }

        if (status == 1 && (groups == null || groups.getGroups().size() == 0)) {
            view.showLoadAnimation();
            return;
        }

        if (groups != null && groups.getGroups().size() > 0) {
            view.showInvoiceList();
            view.hideLoadAnimation();
        }

    }
}
