/*
 * Shows one invoice in a WebView, loading the first URL passed in the launch intent, and offers
 * print, share, archive and open-the-email actions. initData binds InvoiceService and, once
 * connected, hands it localMessenger so the service can post status to ArchiveStatusHandler. The
 * broadcast receiver registered in onCreate is given this activity as ArchiveCallback, and
 * onArchive relays events for this message to the same handler. Archive and existence checks go
 * through InvoiceService's static starters, after network and storage-permission checks, with the
 * shared progress dialog shown in between. onDestroy unregisters the receiver and unbinds the
 * service.
 */
package com.velberia.invoice;

import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.emailcommon.provider.EmailContent;
import com.google.api.client.util.Lists;
import com.velberia.archive.ArchiveCallback;
import com.velberia.archive.util.UiNotifier;
import com.velberia.email.EmailApplication;
import com.velberia.email.R;
import com.velberia.email.activity.ActivityUtils;
import com.velberia.email.logger.LogUtils;
import com.velberia.email.mail.attachment.AttachmentOpenTask;
import com.velberia.email.mail.attachment.PathUtils;
import com.velberia.email.mail.attachment.utils.AttachmentUtils;
import com.velberia.email.provider.MailUtils;
import com.velberia.email.statistics.MailStatistics;
import com.velberia.emailcommon.utility.ToastUtils;
import com.velberia.invoice.upload.InvoiceFileUploader;
import com.velberia.invoice.upload.UploadItem;
import com.velberia.wpsaccount.account.AccountManager2;
import com.velberia.wpsaccount.view.WPSLoginActivity;

import okhttp3.MediaType;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * onArchive supplies ArchiveCallback; the storage permission helpers and result hooks come from
 * the base activity.
 */
public class InvoiceDetailActivity extends InvoiceStoragePermissionCheckBaseActivity implements ArchiveCallback {
    // 发票本地路径
    public static final String ARG_INVOICE_PATH = "arg_invoice_path";
    // 本地消息ID
    public static final String ARG_MESSAGE_LOCAL_ID = "arg_message_local_id";
    // 发票的url列表
    public static final String ARG_INVOICE_URLS = "arg_invoice_urls";
    // 发票的来源
    public static final String ARG_INVOICE_FROM_TYPE = "arg_invoice_from_type";
    // 附件的本地ID
    public static final String ARY_ATTACHMENT_ID = "arg_attachment_id";
    /**
     * Value of ARG_INVOICE_FROM_TYPE for an invoice opened from an attachment; initData then hides
     * the archive and go-to-email buttons and skips the existence check.
     */
    public static final int FROM_ATTACHMENT_TYPE = 1;
    private static final String TAG = "InvoiceDetailActivity";
    /**
     * Returned by getInvoiceServiceTag; combined with TAG it reads
     * "attachmentInvoiceDetailActivity".
     */
    private static final String ATTACHMENT_TAG = "attachment" + TAG;
    private TextView backupsBtn;
    private TextView incomingBtn;
    /**
     * Attachment id from the intent, -1 when absent; it goes into the UploadItem built for
     * printing.
     */
    private long mAttachmentLocalId;
    private String mLocalPath;
    /**
     * Source message id, 0 when the extra is missing; archiving, the existence check, enterEmail
     * and the onArchive filter all key off it.
     */
    private long mMessageLocalId;
    private WebView invoiceWebView;
    private LinearLayout dataErrLayout;
    /**
     * Invoice page URLs; only the first is loaded, and a null or empty list shows the error layout
     * instead.
     */
    private List<String> urls;
    /**
     * Shared by showLoadingDialog, hideLoadingDialog and startPrint; once startPrint swaps in a
     * dialog with the print text, later loading dialogs reuse that one.
     */
    private ProgressDialog mProgressDialog;
    /**
     * Registered in onCreate for the archive broadcast action and unregistered in onDestroy.
     */
    private ArchiveReceiver mReceiver = new ArchiveReceiver(this);
    private Toolbar mToolBar;
    /**
     * Turns status messages posted to localMessenger into UI changes: it hides the archive button
     * on reset, or closes the progress dialog and shows a toast for space shortage, failure,
     * already-archived and success. Each callback that touches the activity first checks that it
     * is still alive.
     */
    private static class ArchiveStatusHandler extends InvoiceMessageHandler {
        private WeakReference<InvoiceDetailActivity> weakActivity;
        private InvoiceDetailActivity activity;

        /**
         * The activity is read out of the weak reference once, here, and kept in the activity
         * field that the callbacks use.
         */
        private ArchiveStatusHandler(InvoiceDetailActivity activity) {
            weakActivity = new WeakReference<InvoiceDetailActivity>(activity);
            this.activity = weakActivity.get();
        }

        @Override
        public void onReset() {
            if (!ActivityUtils.isActivityDead(activity)) {
                activity.backupsBtn.setVisibility(View.GONE);
            }
        }

        @Override
        public void onCompleted() {

        }

        @Override
        public void onFinish() {
            if (!ActivityUtils.isActivityDead(activity)) {
                activity.hideLoadingDialog();
                ToastUtils.showToast(activity, R.string.invoice_archive_space_not_enough);
            }
        }

        @Override
        public void onFailed() {
            if (!ActivityUtils.isActivityDead(activity)) {
                activity.hideLoadingDialog();
                ToastUtils.showToast(activity, R.string.invoice_archive_failed);
            }
        }

        @Override
        public void onRetry() {
            if (!ActivityUtils.isActivityDead(activity)) {
                ToastUtils.showToast(activity, R.string.invoice_archive_already_exist);
                activity.hideLoadingDialog();
            }
        }

        @Override
        public void onSuccess() {
            if (!ActivityUtils.isActivityDead(activity)) {
                activity.hideLoadingDialog();
                ToastUtils.showToast(activity, R.string.invoice_archive_success);
            }
        }

        @Override
        public void onStart() {
        }

        @Override
        public void onStop2() {

        }
    }

    /**
     * Relays archive events for this message to ArchiveStatusHandler. Events for other message
     * ids, or ones that arrive after the activity is dead, are dropped. Action ids 4, 5 and 6
     * become messages 10, 11 and 12. Ids 1, 3, 8 and 10 to 14 are accepted without effect, and any
     * other id is only logged.
     */
    @Override
    public void onArchive(int actionId, Bundle extras) {
        if (ActivityUtils.isActivityDead(this)) {
            LogUtils.w(TAG, "invoice detail activity is dead", new Object[0]);
            return;
        }

        // Bundle.getLong returns 0 when the extra is absent, so such an event matches only when
        // mMessageLocalId is also 0.
        long id = extras.getLong("extra_source_message_id");
        if (id != mMessageLocalId) {
            LogUtils.w(TAG, "not my archive message: " + id, new Object[0]);
            return;
        }

        LogUtils.w(TAG, "onArchive actionId: " + actionId, new Object[0]);
        switch (actionId) {
            case 1:
            case 3:
            case 8:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
                break;
            case 2: {
                // Example: actionId 2 with insufficient_type 1 sends message 17; with the extra
                // missing or any other value, nothing is sent.
                if (extras.getInt("insufficient_type", 0) == 1) {
                    sendMessage(17, id);
                }
                break;
            }
            case 4: {
                sendMessage(10, id);
                break;
            }
            case 5: {
                sendMessage(11, id);
                break;
            }
            case 6: {
                sendMessage(12, id);
                break;
            }
            default:
                LogUtils.w(TAG, "unknown actionId: " + actionId, new Object[0]);
                break;
        }
    }
    /**
     * The id travels as a boxed Long in obj. localMessenger is null until initData runs, so this
     * must not be called before then.
     */
    private void sendMessage(int what, long id) {
        Message message= Message.obtain();
        message.what = what;
        message.obj = id;
        try {
            localMessenger.send(message);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
    /**
     * initView must find the views before initActionBar and initData use them, and initData
     * creates localMessenger before the receiver can deliver events that post to it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invoice_detail);
        mToolBar=getToolBar();
        initView();
        initActionBar();
        initData();
        IntentFilter iFilter = new IntentFilter("com.velberia.archive.archive");
        registerReceiver(mReceiver, iFilter);
    }

    /**
     * Binds InvoiceService, then reads the launch extras and loads the page. For a source other
     * than an attachment, with a message id other than -1 and the network available, it asks the
     * service whether the message already exists. If storage permission is missing, it first
     * requests it with code 2, and onRequestPermissionResultSuccess repeats the check once
     * granted.
     */
    private void initData() {
        // Created before bindService so that onServiceConnected can pass it to the service.
        localMessenger = new Messenger(new ArchiveStatusHandler(this));
        Intent intent = new Intent(this, InvoiceService.class);
        bindService(intent, mConnection, BIND_AUTO_CREATE);
        Intent receiverInten = getIntent();
        if (receiverInten != null) {
            mLocalPath = receiverInten.getStringExtra(ARG_INVOICE_PATH);
            mMessageLocalId = receiverInten.getLongExtra(ARG_MESSAGE_LOCAL_ID, 0);
            urls = receiverInten.getStringArrayListExtra(ARG_INVOICE_URLS);
            mAttachmentLocalId = receiverInten.getLongExtra(ARY_ATTACHMENT_ID, -1);
            if (com.velberia.archive.util.CollectionUtils.isNotEmpty(urls)) {
                invoiceWebView.loadUrl(urls.get(0));
                MailStatistics.logEvent("WPSMAIL_invoice_28");
            } else {
                invoiceWebView.setVisibility(View.GONE);
                dataErrLayout.setVisibility(View.VISIBLE);
                MailStatistics.logEvent("WPSMAIL_invoice_29");
            }
            // The default -1 means the source type was not given; only FROM_ATTACHMENT_TYPE (1)
            // takes the first branch.
            int extractType = receiverInten.getIntExtra(ARG_INVOICE_FROM_TYPE, -1);
            if (extractType == FROM_ATTACHMENT_TYPE) {
                incomingBtn.setVisibility(View.GONE);
                backupsBtn.setVisibility(View.GONE);
            } else if (-1 != mMessageLocalId && MailUtils.isNetworkAvailable(EmailApplication
                    .getInstance())) {
                if (checkStoragePermission()) {
                    InvoiceService.startJudgeHasExistMessage(this, 1, String.valueOf(mMessageLocalId));
                } else {
                    requestStoragePermission(REQUEST_JUDGE_HAS_EXIST_MESSAGE_STORAGE_PERMISSION);
                }
            }
        }
    }
    /**
     * Inflates a custom bar into the toolbar, wiring back and share and hiding subtitle and add;
     * it does nothing when the layout has no toolbar.
     */
    private void initActionBar() {
        if (mToolBar != null) {
            View toolbarView = getLayoutInflater().inflate(R.layout.action_bar_for_invoice_assistant, null);
            mToolBar.addView(toolbarView, new Toolbar.LayoutParams
                    (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            ImageView back = (ImageView) toolbarView.findViewById(R.id.invoice_assistant_back);
            back.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
            TextView title = (TextView) toolbarView.findViewById(R.id.invoice_assistant_title);
            title.setText(R.string.invoice_detail);
            TextView subtitle = (TextView) toolbarView.findViewById(R.id.invoice_assistant_subtitle);
            subtitle.setVisibility(View.GONE);
            ImageView add = (ImageView) toolbarView.findViewById(R.id.invoice_assistant_add);
            add.setVisibility(View.GONE);
            ImageView shareBtn = (ImageView) toolbarView.findViewById(R.id.invoice_share_btn);
            shareBtn.setVisibility(View.VISIBLE);
            shareBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MailStatistics.logEvent("WPSMAIL_invoice_14");
                    // Sharing needs a local file path; without one the tap only logs the event.
                    if (!TextUtils.isEmpty(mLocalPath)) {
                        sharePdfFile();
                    }
                }
            });
            dynamicAddView(back, "imageColor", R.color.i2, true);
            dynamicAddView(title, "textColor", R.color.t2, true);
            dynamicAddView(shareBtn, "imageColor", R.color.i2, true);
            dynamicAddView((View) mToolBar.getParent(), "background", R.drawable.action_bar_bg, true);
        }
    }

    /**
     * Offers the local PDF through a chooser as an ACTION_SEND stream, with a file URI built from
     * mLocalPath.
     */
    private void sharePdfFile() {
        if (!TextUtils.isEmpty(mLocalPath)){
            File file = new File(mLocalPath);
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.setType("application/pdf");
            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
            startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.dialog_share_to)));
        }
    }

    /**
     * Undoes onCreate: the receiver is unregistered unconditionally, and the service is unbound
     * only while mBound is set.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mReceiver);
        if (mBound) {
            unbindService(mConnection);
            mBound = false;
        }
    }

    /**
     * Wires the print, archive and go-to-email buttons and configures the WebView: JavaScript, DOM
     * storage and file access are on, and pages fit the width with pinch zoom but no on-screen
     * zoom buttons.
     */
    private void initView() {
        findViewById(R.id.print_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Printing uploads the file, so when offline it shows the network alert instead.
                if (!MailUtils.isNetworkAvailable(InvoiceDetailActivity.this)) {
                    AttachmentUtils.buildNetworkAlertDialog(InvoiceDetailActivity.this);
                } else {
                    MailStatistics.logEvent("WPSMAIL_invoice_13");
                    startPrint();
                }
            }
        });
        invoiceWebView = (WebView) findViewById(R.id.invoice_web);
        dataErrLayout = (LinearLayout) findViewById(R.id.invoice_err_layout);
        backupsBtn = (TextView) findViewById(R.id.backups_btn);
        backupsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MailStatistics.logEvent("WPSMAIL_invoice_15");
                // Without a logged-in account, the login screen opens with request code 99, and
                // onActivityResult resumes archiving on RESULT_OK.
                if (!AccountManager2.getInstance().isLoggedIn()) {
                    Intent intent = new Intent(InvoiceDetailActivity.this, WPSLoginActivity.class);
                    startActivityForResult(intent, 99);
                } else {
                    archiveMessages();
                }
            }
        });
        incomingBtn = (TextView) findViewById(R.id.incoming_btn);
        incomingBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MailStatistics.logEvent("WPSMAIL_invoice_16");
                enterEmail();
            }
        });
        WebSettings webSettings = this.invoiceWebView.getSettings();
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true);

        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setDomStorageEnabled(true);

        webSettings.setLoadWithOverviewMode(true);
        // The default zoom follows screen density: high, extra-high and TV get FAR, low gets
        // CLOSE, and medium or any other density gets MEDIUM. Example: a 320 dpi screen
        // (DENSITY_XHIGH) uses FAR, while 480 dpi falls to MEDIUM.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int densitydpi = displayMetrics.densityDpi;
        if (densitydpi == DisplayMetrics.DENSITY_HIGH) {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else if (densitydpi == DisplayMetrics.DENSITY_MEDIUM) {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        } else if (densitydpi == DisplayMetrics.DENSITY_LOW) {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
        } else if (densitydpi == DisplayMetrics.DENSITY_XHIGH) {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else if (densitydpi == DisplayMetrics.DENSITY_TV) {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        }
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
    }

    /**
     * Archives the single source message through InvoiceService. When offline it shows the network
     * alert. Without storage permission it requests code 3 and is rerun from
     * onRequestPermissionResultSuccess. With id -1 nothing starts.
     */
    private void archiveMessages() {
        if (!MailUtils.isNetworkAvailable(EmailApplication.getInstance())) {
            AttachmentUtils.buildNetworkAlertDialog(InvoiceDetailActivity.this);
            return;
        }
        if (checkStoragePermission()) {
            if (mMessageLocalId != -1) {
                // The service takes message ids as strings in a list; here the list holds just
                // this message.
                final ArrayList<String> messageIds = new ArrayList<String>();
                messageIds.add(String.valueOf(mMessageLocalId));
                // Shown before the service starts; ArchiveStatusHandler's result callbacks close
                // it.
                showLoadingDialog();
                InvoiceService.startActionArchiveInvoices(InvoiceDetailActivity.this, 1, messageIds);
            }
        } else {
            requestStoragePermission(REQUEST_ARCHIVE_MESSAGE_STORAGE_PERMISSION);
        }
    }

    /**
     * Uploads the local PDF with InvoiceFileUploader and, on success, shows the print dialog for
     * the returned path together with the same upload list. On subscribe it installs and shows a
     * progress dialog with the print text, and both success and error close it. A blank mLocalPath
     * does nothing.
     */
    public void startPrint() {
        if (!PathUtils.isBlank(mLocalPath)) {
            final List<UploadItem> uploadItemList = Lists.newArrayList();
            uploadItemList.add(new UploadItem(mLocalPath, null, null, true,
                                              MediaType.parse("application/pdf"),
                                              mAttachmentLocalId));
            InvoiceFileUploader.create()
                               .addItems(uploadItemList)
                               .upload(this,
                                       new io.reactivex.functions.Consumer<io.reactivex.disposables.Disposable>() {
                                           @Override
                                           public void accept(io.reactivex.disposables.Disposable disposable) {
                                               mProgressDialog = UiNotifier.createProgressDialogRes(
                                                       InvoiceDetailActivity.this,
                                                       R.string.invoice_print_str);
                                               showLoadingDialog();
                                           }
                                       },
                                       new io.reactivex.functions.Consumer<String>() {
                                           @Override
                                           public void accept(String pdfPath) {
                                               hideLoadingDialog();
                                               InvoiceListActivity.showPrintDialog(InvoiceDetailActivity.this,
                                                                                   pdfPath,
                                                                                   uploadItemList);
                                           }
                                       },
                                       new io.reactivex.functions.Consumer<Throwable>() {
                                           @Override
                                           public void accept(Throwable error) {
                                               hideLoadingDialog();
                                           }
                                       });
        }
    }

    /**
     * Creates a default dialog on first use. When offline it shows nothing. A dialog that is
     * already showing is dismissed and shown again, so repeated calls still leave one dialog on
     * screen.
     */
    public void showLoadingDialog() {
        if (!MailUtils.isNetworkAvailable(EmailApplication.getInstance())) {
            return;
        }
        if (mProgressDialog == null) {
            mProgressDialog = UiNotifier.createProgressDialog(InvoiceDetailActivity.this);
        }
        if (mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        mProgressDialog.show();
    }

    /**
     * When the activity is dead it only logs, and a dialog that was never created is skipped.
     */
    public void hideLoadingDialog() {
        if (ActivityUtils.isActivityDead(this)) {
            LogUtils.w(TAG, "activity is dead!", new Object[0]);
            return;
        }
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * 根据messageId找到对应的Email，然后打开
     */
    private void enterEmail() {
        // Ids of 0 or below, including the 0 default, skip the lookup. Otherwise the body row
        // supplies the mailbox and account keys for AttachmentOpenTask, cast to int together with
        // the message id.
        if (mMessageLocalId > 0) {
            EmailContent.MessageBody message = EmailContent.MessageBody.restoreById(this, mMessageLocalId);
            if (message != null) {
                AttachmentOpenTask task = new AttachmentOpenTask(this,
                                                                 (int) message.mailboxKey,
                                                                 (int) message.accountKey,
                                                                 (int) mMessageLocalId) {
                    @Override
                    protected void onPostExecute(Object obj) {
                        handleResult((Intent) obj);
                    }

                    @Override
                    protected void handleResult(Intent result) {
                        super.handleResult(result);
                        // The result intent is launched only while the task is not finished.
                        // setFlags replaces any flags already on it with
                        // FLAG_ACTIVITY_BROUGHT_TO_FRONT.
                        if (!finished) {
                            result.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                            startActivity(result);
                        }
                    }
                };
                task.execute();
            }
        }
    }

    /**
     * 启动InvoiceDetailActivity
     *
     * @param context  上下文
     * @param pathName 发票路径
     */
    public static void startDetailActivity(Context context, String pathName, long localId, ArrayList<String> urls, long attachmentId) {
        // Passes -1 as the source type, so the screen treats the invoice as not coming from an
        // attachment.
        startDetailActivity(context, pathName, localId, urls, -1, attachmentId);
    }

    /**
     * 启动InvoiceDetailActivity
     *
     * @param context  上下文
     * @param pathName 发票路径
     */
    public static void startDetailActivity(Context context,
                                           String pathName,
                                           long localId,
                                           ArrayList<String> urls, int fromType, long attachmentId) {
        // The intent gets no FLAG_ACTIVITY_NEW_TASK, so the caller is expected to pass an Activity
        // context.
        Intent intent = new Intent(context, InvoiceDetailActivity.class);
        intent.putExtra(ARG_INVOICE_PATH, pathName);
        intent.putExtra(ARG_MESSAGE_LOCAL_ID, localId);
        intent.putStringArrayListExtra(ARG_INVOICE_URLS, urls);
        intent.putExtra(ARG_INVOICE_FROM_TYPE, fromType);
        intent.putExtra(ARY_ATTACHMENT_ID, attachmentId);
        context.startActivity(intent);
    }

    /**
     * Overrides the base class tag with this screen's own value.
     */
    @Override
    public String getInvoiceServiceTag() {
        return ATTACHMENT_TAG;
    }

    /**
     * Reruns whichever action waited on storage permission: code 3 retries archiving and code 2
     * repeats the existence check; other codes, including the base class's code 1, are ignored
     * here.
     */
    @Override
    public void onRequestPermissionResultSuccess(int requestCode) {
        switch (requestCode) {
            case REQUEST_ARCHIVE_MESSAGE_STORAGE_PERMISSION:
                archiveMessages();
                break;
            case REQUEST_JUDGE_HAS_EXIST_MESSAGE_STORAGE_PERMISSION:
                InvoiceService.startJudgeHasExistMessage(this, 1, String.valueOf(mMessageLocalId));
                break;
            default:
                break;
        }
    }

    /**
     * Only the login screen's code 99 with RESULT_OK continues archiving; a cancelled login leaves
     * the screen unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            if (requestCode == 99) {
                archiveMessages();
            }
        }
    }

    /**
     * Wraps ArchiveStatusHandler; it is handed to the service on connect so that replies reach the
     * handler.
     */
    private Messenger localMessenger;
    /**
     * Messenger to the bound InvoiceService, null before connecting and after a disconnect.
     */
    Messenger mMessenger = null;
    private ServiceConnection mConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder service) {
            mBound = true;
            mMessenger = new Messenger(service);
            // Registers this client with the service under the value 1, the same value this class
            // passes to its other InvoiceService calls.
            InvoiceService.bindClient2This(mMessenger, localMessenger, 1);
        }

        public void onServiceDisconnected(ComponentName arg0) {
            // Unregisters using the messenger of the lost connection before clearing it.
            InvoiceService.unBoundClient2This(mMessenger, localMessenger, 1);
            mMessenger = null;
            mBound = false;
        }
    };

    /**
     * Set in onServiceConnected and cleared on disconnect or in onDestroy; it guards
     * unbindService.
     */
    boolean mBound ;
}
