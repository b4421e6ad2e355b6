/*
 * Shows the user's parsed invoices in a RecyclerView fed by cursor loader 1001 and leaves the list
 * logic to a presenter that reaches this activity only through setPresenter. The presenter
 * switches the screen among the import-guide, not-found, loading and list views. A long click
 * starts a support action mode whose bottom bar offers print, upload and delete; a left swipe
 * offers delete for one row. Archive progress reaches the activity from a broadcast receiver and
 * through ArchiveCallback, and is turned into Messages for localMessenger, whose handler shows
 * toasts and leaves multi-select. The same messenger is registered with the bound InvoiceService
 * once it connects, so it must exist before bindService is called.
 */
package com.velberia.invoice;

import android.app.Activity;
import android.app.LoaderManager;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.Context;
import android.content.CursorLoader;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.Loader;
import android.content.OperationApplicationException;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.os.Vibrator;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.emailcommon.provider.EmailContent;
import com.velberia.archive.ArchiveCallback;
import com.velberia.archive.ArchiveService;
import com.velberia.email.EmailApplication;
import com.velberia.email.MailPreferences;
import com.velberia.email.R;
import com.velberia.email.activity.ActivityUtils;
import com.velberia.email.activity.setup.AccountSetupBasics;
import com.velberia.email.logger.LogUtils;
import com.velberia.email.mail.attachment.utils.AttachmentUtils;
import com.velberia.email.provider.MailUtils;
import com.velberia.email.statistics.MailStatistics;
import com.velberia.email.ui.dialog2.EditDialog;
import com.velberia.email.view.KingSoftProgressBar;
import com.velberia.emailcommon.utility.ToastUtils;
import com.velberia.emailrecognize.EmailRecognizePreference;
import com.velberia.invoice.provider.InvoiceContent;
import com.velberia.invoice.title.InvoiceTitleListActivity;
import com.velberia.invoice.upload.UploadItem;
import com.velberia.archive.util.UiNotifier;
import com.velberia.mail.browse.OnlyWebviewActivity;
import com.velberia.mail.maillist.view.ConversationListBottomMenuView;
import com.velberia.mail.prefs.UnifiedEmailPreferences;
import com.velberia.mail.utils.AccountUtils;
import com.velberia.share.ShareDialog;
import com.velberia.wpsaccount.view.WPSLoginActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Acts as the view half of the invoice-list contract, as the loader and preference listener, as
 * the action-mode callback and as the swipe listener. Most user actions are forwarded to mPresent,
 * and the presenter calls back into the show*, update* and dialog methods below. mPresent is
 * dereferenced without a null check in many of those methods, so they rely on setPresenter having
 * run first.
 */
public class InvoiceListActivity extends InvoiceStoragePermissionCheckBaseActivity
        implements LoaderManager.LoaderCallbacks<Cursor>, SharedPreferences.OnSharedPreferenceChangeListener,
        ActionMode.Callback,
        ArchiveCallback,
        InvoiceSwipeCallback.OnItemSwipedListener,
        InvoiceListContract.InvoiceListView {

    public static final String TAG = "InvoiceListActivity";
    /**
     * Returned from getInvoiceServiceTag, so this activity's requests to the invoice service carry
     * this tag rather than TAG.
     */
    public static final String ATTACHMENT_TAG = "attachmentInvoiceListActivity";

    private View mUploadCloud;
    private View mPrint;
    private View mDelete;
    private ImageView mPrintImage;
    private ImageView mUploadCloudImage;
    private ImageView mDeleteImage;
    private LinearLayout mTop;

    private CheckBox mSelectAll;
    private TextView mTitle;

    private ConversationListBottomMenuView mBottomPanel;
    private InvoiceListContract.InvoiceListPresenter mPresent;

    /**
     * Opened in OnlyWebviewActivity when the agreement text under the import guide is tapped.
     */
    private final String PROTOCOL_URL = "https://docs.example/html/billParseProtocol/billParseProtocol.html";

    private View mNotFoundInvoiceLayout;
    private FrameLayout mImportInvoiceLayout;
    private RecyclerView recyclerView;
    private KingSoftProgressBar mLoading;
    private TextView loadingText;
    private TextView otherEmailBtn;
    private TextView importBtn;
    private CheckBox checkReadBox;
    private InvoiceAdapter mAdapter;
    private InvoiceSwipeCallback mItemCallback;

    /**
     * startAccountSetupBasic picks one of these two codes depending on whether any mail account
     * already exists. onActivityResult handles both the same way.
     */
    private static final int REQUEST_CODE_ON_LOGIN_MAIL_ACCOUNT = 100;
    private static final int REQUEST_CODE_ON_LOGIN_MAIL_NO_ACCOUNT = 101;

    /**
     * Created lazily on first use and reused afterwards. It is never set back to null.
     */
    private ProgressDialog mProgressDialog;
    private ImageView mAddInvoiceBtn;

    /**
     * Non-null only between onCreateActionMode and onDestroyActionMode. The close-button helpers
     * and cancelLongClickState test it before use.
     */
    private ActionMode mActionMode;
    /**
     * Holds the first child taken out of the platform action-mode close button. It is created once
     * and emptied before each reuse.
     */
    private LinearLayout mOldActionModeClose;
    private Toolbar mToolBar;

    /**
     * Registered for the archive broadcast action in onCreate and unregistered in onDestroy.
     */
    private ArchiveReceiver mReceiver = new ArchiveReceiver(InvoiceListActivity.this);

    /**
     * Archive status updates are dropped when no presenter is attached yet or when the activity is
     * finishing or destroyed. Otherwise the status and its bundle go unchanged to
     * mPresent.startLoad.
     */
    @Override
    public void onArchive(int status, Bundle arg) {
        if (mPresent == null) {
            LogUtils.w(TAG, "present is invalid");
            return;
        }

        if (ActivityUtils.isActivityDead(this)) {
            LogUtils.w(TAG, "invoice list activity is dead");
            return;
        }

        mPresent.startLoad(status, arg);
    }

    /**
     * Turns an archive status into a Message for this activity's own handler. Statuses 32, 16 and
     * 2 pass the invoice id along, 4 and 8 pass -1, and status 1 only logs. Any other value does
     * nothing; for example status 8 sends what 11 with obj -1.
     */
    @Override
    public void showArchiveToast(int status, long id) {
        if (status == 32) {
            LogUtils.w(TAG, "status not enough");
            sendMessage(17,
                    id);
        } else if (status == 4) {
            LogUtils.w(TAG, "status done");
            sendMessage(10, -1);
        } else if (status == 1) {
            LogUtils.w(TAG, "status pending");
        } else if (status == 8) {
            sendMessage(11, -1);
            LogUtils.w(TAG, "status failed");
        } else if (status == 16) {
            LogUtils.w(TAG, "status part failed");
            sendMessage(16,
                    id);
        } else if (status == 2) {
            sendMessage(12, id);
        }
    }

    /**
     * Starts the list screen and passes the path in the ARG_INVOICE_PATH extra.
     */
    public static void startInvoiceListActivity(Context context, String path) {
        Intent intent = new Intent(context, InvoiceListActivity.class);
        intent.putExtra(ARG_INVOICE_PATH, path);
        context.startActivity(intent);
    }

    /**
     * Returning false for a null mode means no action mode starts. Otherwise the mode is kept in
     * mActionMode, a custom title bar with a select-all box is installed, and the shared bottom
     * menu is shown in its invoice layout.
     */
    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        if (mode == null) {
            return false;
        }
        mActionMode = mode;
        // The view is inflated with no parent, so it usually has no layout params yet. In that
        // case the first branch builds MATCH_PARENT params; otherwise the existing ones are
        // widened.
        View v = LayoutInflater.from(this).inflate(R.layout.actionmode_view, null);
        ViewGroup.LayoutParams params = v.getLayoutParams();
        if (null == params) {
            params = new ViewGroup.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        } else {
            params.width = FrameLayout.LayoutParams.MATCH_PARENT;
            params.height = FrameLayout.LayoutParams.MATCH_PARENT;
        }
        mTitle = (TextView) v.findViewById(R.id.title);
        mSelectAll = (CheckBox) v.findViewById(R.id.select_btn);
        int paddingLeft = getResources().getDimensionPixelSize(R.dimen.ui_15_dp);
        mSelectAll.setPadding(paddingLeft, 0, paddingLeft, 0);
        // A check calls onImportClick. An uncheck calls onDeleteClick only when the user pressed
        // the box, because updateSelectView also calls setChecked and such programmatic changes
        // must not clear the selection. onSelectAllClick then runs in every case.
        mSelectAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked) {
                    //设置选择模式
                    mPresent.onImportClick();
                } else {
                    if (buttonView.isPressed()) {
                        //  用户手动取消全选
                        mPresent.onDeleteClick();
                    }
                }
                mPresent.onSelectAllClick();
            }
        });
        v.setLayoutParams(params);
        mActionMode.setCustomView(v);
        // Hidden again in onDestroyActionMode, so the bottom bar is visible only while
        // multi-select is active.
        mBottomPanel = (ConversationListBottomMenuView) findViewById(R.id.bottom_menu);
        mBottomPanel.setVisibility(View.VISIBLE);
        mBottomPanel.setInvoiceBottomButtonVisibility(true);
        ActivityUtils.onActionModeStarted(this);
        return true;
    }


    /**
     * Finds the platform close button by its resource name, because it has no compile-time id. It
     * moves that button's first child into mOldActionModeClose and paints the custom view's
     * parent. It returns early if mActionMode is null, so it has to run after the action mode has
     * started.
     */
    private void enterCABActionView() {
        final int id = Resources.getSystem().
                getIdentifier("action_mode_close_button", "id", "android");
        View closeButton = findViewById(id);
        if (closeButton != null) {
            if (mActionMode == null) {
                LogUtils.w(TAG, "action mode is finished");
                return;
            }
            //如果是ActionModeBar默认则如下处理
            LinearLayout linearLayout = (LinearLayout) closeButton;
            View parent = (View) mActionMode.getCustomView().getParent();
            // The holder layout is kept for later action modes. removeAllViews keeps it to a
            // single moved child.
            if (mOldActionModeClose == null) {
                mOldActionModeClose = new LinearLayout(this);
                mOldActionModeClose.setBackground(linearLayout.getBackground());
            }
            mOldActionModeClose.removeAllViews();
            View child = linearLayout.getChildAt(0);
            linearLayout.removeViewAt(0);
            mOldActionModeClose.addView(child);
            parent.setBackgroundResource(R.drawable.multi_select_action_bar_bac);
        }
    }

    /**
     * Returning false tells the action mode that nothing changed, because the mode has no menu
     * items.
     */
    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {


        return false;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        return false;
    }

    /**
     * Clears mActionMode first, so code that runs later does not try to finish the same mode
     * again. Then it hides the bottom menu and calls onDeleteClick, onSelectModeChanged(0) and
     * onSelectAllClick on the presenter. This sequence runs on every exit path: the back arrow,
     * finish() from cancelLongClickState, and the system back key.
     */
    @Override
    public void onDestroyActionMode(ActionMode mode) {
        mActionMode = null;
        if (mBottomPanel != null) {
            mBottomPanel.setVisibility(View.GONE);
            mBottomPanel.setInvoiceBottomButtonVisibility(false);
        }

        mPresent.onDeleteClick();
        mPresent.onSelectModeChanged(0);
        mPresent.onSelectAllClick();
        ActivityUtils.onActionModeFinished(this);
    }


    //左滑删除
    @Override
    public void onItemSwiped(RecyclerView.ViewHolder viewHolder) {
        MailStatistics.logEvent("WPSMAIL_invoice_09");
        int pos = viewHolder.getAdapterPosition();
        InvoiceContent content = mAdapter.getItem(pos);
        showDeleteDialog(InvoiceListActivity.this, true, content);
    }

    /**
     * Only id 1001 is served. It queries the distinct invoice URI, skips rows whose status is 1,
     * and sorts by invoice date, newest first, with creation time as the tie-break. Any other id
     * gets null.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        if (id == 1001) {
            return new CursorLoader(this,
                    InvoiceContent.invoiceDistinctUri,
                    InvoiceContent.PROJECTION,
                    "status!=?",
                    new String[]{String.valueOf(1)},
                    "dateOfInvoice DESC, invoiceCreateTime desc");
        } else {
            return null;
        }
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // While invoice parsing is switched off, results are ignored and the presenter is not
        // told. In that state onResume shows the import guide instead.
        if (!MailPreferences.getInstance(this).isSwitchParseInvoice()) {
            return;
        }

        int loaderId = loader.getId();
        if (loaderId == 1001) {
            mPresent.onLoadFinished(data);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }


    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

        // The first test adds nothing, because a key equal to "has_invoice_import_status" can
        // never equal "message_to_invoice". So only a change to has_invoice_import_status
        // refreshes the select-all state; for example, key "message_to_invoice" does nothing.
        if (!"message_to_invoice".equals(key) && "has_invoice_import_status".equals(key)) {
            mPresent.onSelectAllClick();
        }
    }

    /**
     * The second parameter becomes a boxed Long in msg.obj; callers pass an invoice id or -1. The
     * message goes to localMessenger, which wraps this activity's own handler, so it is handled on
     * the thread that created that handler in onCreate. A RemoteException is only printed.
     */
    private void sendMessage(int what, long color) {

        Message msg = Message.obtain();
        msg.what = what;
        msg.obj = color;
        try {
            localMessenger.send(msg);
        } catch (RemoteException e) {
            e.printStackTrace();
        }

    }


    /**
     * Wraps the ArchiveCallbackHandler created in onCreate. It serves both sendMessage and the
     * registration with InvoiceService.
     */
    private Messenger localMessenger;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView and initBottomBar look up their views.
        setContentView(R.layout.activity_invoice_list_view);
        mToolBar = getToolBar();
        // Created before bindService, because onServiceConnected passes this messenger to
        // InvoiceService.
        localMessenger = new Messenger(new ArchiveCallbackHandler(this));
        initView();
        initActionBar();
        initBottomBar();
        // No reference to the new presenter is kept here. mPresent is filled only when
        // setPresenter is called.
        new InvoiceListPresenter(this);
        Intent intent = new Intent(this, InvoiceService.class);
        // mBound records whether binding was accepted, so that onDestroy unbinds only in that
        // case.
        mBound = bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
        UnifiedEmailPreferences.getInstance(this).registerPreferenceListener(this);
        IntentFilter filter = new IntentFilter("com.velberia.archive.archive");
        registerReceiver(mReceiver, filter);
    }

    /**
     * Looks up the three content areas and the loading widgets, wires the import, consent and
     * other-email buttons, and builds the list with its adapter, click handlers and swipe helper.
     */
    private void initView() {
        mNotFoundInvoiceLayout = findViewById(R.id.not_fount_invoice_layout);
        mImportInvoiceLayout = findViewById(R.id.invoice_import_layout_id);
        loadingText = findViewById(R.id.login_loading_text);
        otherEmailBtn = findViewById(R.id.other_email_btn);
        mLoading = findViewById(R.id.login_loading);
        recyclerView = findViewById(R.id.my_recycler_view);
        checkReadBox = findViewById(R.id.check_read_button);
        TextView agreementBtn = findViewById(R.id.agreement);

        agreementBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(InvoiceListActivity.this, OnlyWebviewActivity.class);
                intent.putExtra("url", PROTOCOL_URL);
                intent.putExtra("actionbar_title_text", getString(R.string.service_protocol_title));
                startActivity(intent);
            }
        });
        importBtn = findViewById(R.id.import_btn);
        // With no network it shows the network alert. On a non-Wi-Fi connection, while the
        // first-show flag is still set, it asks for confirmation first. Otherwise it calls
        // mPresent.onResume; for example, on Wi-Fi the dialog is skipped even if the flag is set.
        importBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MailStatistics.logEvent("WPSMAIL_invoice_03");
                if (!MailUtils.isNetworkAvailable(InvoiceListActivity.this)) {
                    AttachmentUtils.buildNetworkAlertDialog(InvoiceListActivity.this);
                } else {
                    boolean firstShowDialog = UnifiedEmailPreferences.getInstance(InvoiceListActivity.this).isFirstShowMobileNetworkDialog();
                    if (!MailUtils.isWifiConnected(getApplicationContext()) && firstShowDialog) {
                        showDownloadIn3GNetWorkDialog();
                    } else {
                        mPresent.onResume();
                    }
                }
            }
        });
        // The consent box enables or disables the import button and stores the choice as protocol
        // consent. The add button in the toolbar checks the same box.
        checkReadBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isChecked) {
                    MailStatistics.logEvent("WPSMAIL_invoice_05");
                }
                importBtn.setClickable(isChecked);
                importBtn.setEnabled(isChecked);
                EmailRecognizePreference.get(getApplicationContext()).setProtocolChecked(isChecked);
            }
        });
        otherEmailBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MailStatistics.logEvent("WPSMAIL_invoice_04");
                startAccountSetupBasic();
            }
        });

        // Fixed size lets the RecyclerView skip relayout when only its contents change.
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        DefaultItemAnimator itemAnimator = new DefaultItemAnimator();
        recyclerView.setItemAnimator(itemAnimator);

        mAdapter = new InvoiceAdapter(this);
        recyclerView.setAdapter(mAdapter);

        // The action depends on the adapter's select mode. Mode 0 shows the loading dialog and
        // asks the presenter for the invoice detail. Modes 1 and 2 toggle the invoice in the
        // selection and refresh the select-all state. Any other mode is only logged.
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, InvoiceContent content) {
                switch (mAdapter.getSelectMode()) {
                    case 0:

                        MailStatistics.logEvent("WPSMAIL_invoice_08");

                        showLoadingDialog();
                        mPresent.onInvoiceDetail(content);
                        break;
                    case 1:
                    case 2:
                        mPresent.onInvoiceSelected(content);
                        mPresent.onSelectAllClick();
                        break;
                    default:
                        LogUtils.w(TAG, "unknown mode: " + mAdapter.getSelectMode());
                        break;
                }
            }
        });
        mAdapter.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(View view, int position, InvoiceContent content) {
                // Called before the check below, so the presenter sees every long click, even ones
                // that then return early.
                mPresent.onInvoiceClicked(content);
                // While in multi-select (mode 1 or 2) a long click returns early. The select mode
                // and the action mode stay as they are.
                if (mPresent.isAllSelected()) {
                    LogUtils.w(TAG, "in multi-selection mode");
                    return true;
                } else {
                    MailStatistics.logEvent("WPSMAIL_invoice_0c");
                    // Vibrates only when the long-clicked row has an invoice.
                    if (content != null) {
                        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                        vibrator.vibrate(100);
                    }


                    mAdapter.setSelectMode(1);

                    mPresent.onSelectModeChanged(1);

                    // enterCABActionView and customizeActionModeCloseButton return early while
                    // mActionMode is null. So they come after this call, whose onCreateActionMode
                    // callback sets mActionMode.
                    startSupportActionMode(InvoiceListActivity.this);

                    enterCABActionView();
                    customizeActionModeCloseButton();
                    mPresent.printInvoice(content);
                    return false;
                }
            }
        });

        // Drag flags are 0 and swipe is left only. setAdapterModeData turns swiping off whenever
        // the adapter leaves mode 0, so rows cannot be swiped during multi-select.
        mItemCallback = new InvoiceSwipeCallback(0, ItemTouchHelper.LEFT, this);
        mItemCallback.setSwipeEnabled(true);
        mItemCallback.setOnItemSwipedListener(this);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(mItemCallback);
        itemTouchHelper.attachToRecyclerView(recyclerView);

    }

    @Override
    protected void onStop() {
        super.onStop();
        // The presenter is stopped on every onStop; onResume does not restart it here.
        mPresent.stop();
    }

    /**
     * Does nothing when the network is unavailable. Otherwise it creates the shared dialog once,
     * dismisses it if it is already showing, and shows it again, so at most one progress dialog is
     * on screen.
     */
    @Override
    public void showLoadingDialog() {
        if (!MailUtils.isNetworkAvailable(EmailApplication.getInstance())) {
            return;
        }
        if (mProgressDialog == null) {
            mProgressDialog = UiNotifier.createProgressDialog(this);
        }
        if (mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        mProgressDialog.show();
    }

    @Override
    public void showPrintSuccessDialog(List<UploadItem> uploadItems, String readPwd) {
        showPrintDialog(this, readPwd, uploadItems);
        hideLoadingDialog();
        cancelLongClickState();
    }

    /**
     * The activity argument is used only to build the intent; the result comes back to this
     * activity with request code 99.
     */
    private void startWpsLoginForResult(Activity activity) {
        Intent intent = new Intent(activity, WPSLoginActivity.class);
        startActivityForResult(intent, 99);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 99:
                    MailStatistics.logEvent("WPSMAIL_archive_02");
                    archiveSelected();
                    break;
                case REQUEST_CODE_ON_LOGIN_MAIL_ACCOUNT:
                case REQUEST_CODE_ON_LOGIN_MAIL_NO_ACCOUNT:
                    MailPreferences.getInstance(this).setSwitchParseInvoice(true);
                    // A mail account may have been added on the setup screen, so the add button's
                    // enabled state is computed again.
                    updateAddInvoiceBtn();
                    UnifiedEmailPreferences.getInstance(getApplicationContext()).setInvoiceImportStatus(1);
                    break;
                default:
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void getScreenShotSuccess(InvoiceContent content, ArrayList<String> data, long msgId) {
        // Takes the PDF path and message id from the invoice and passes them on together with the
        // screenshot data.
        getScreenShotSuccess(content.getLocalPath(), content.getMessageLocalId(), data, msgId);
    }


    @Override
    public void getScreenShotSuccess(String pdfPath, long localPdfId, ArrayList<String> data, long messageLocalId) {
        // The progress dialog is hidden and the screenshot helper is reset before the detail
        // screen opens.
        hideLoadingDialog();
        InvoiceScreenShotHelper.getInstance().reset();
        InvoiceDetailActivity.startDetailActivity(InvoiceListActivity.this, pdfPath, localPdfId, data, messageLocalId);
    }


    @Override
    public void getScreenShotFailed() {
        hideLoadingDialog();
        InvoiceScreenShotHelper.getInstance().reset();
        // The detail screen still opens after a failure, with null path and data and -1 for both
        // ids.
        InvoiceDetailActivity.startDetailActivity(InvoiceListActivity.this, null, -1L, null, -1L);
    }

    @Override
    public void updateData(InvoiceMonthGroup group) {
        // The select-all state is refreshed before the adapter gets the new month grouping.
        mPresent.onSelectAllClick();
        mAdapter.updateData(group);
    }

    @Override
    public void hideLoadingDialog() {
        // Dismisses the dialog only while the activity is alive and the dialog has been created.
        if (ActivityUtils.isActivityDead(this)) {
            LogUtils.w(TAG, "activity is dead!");
        } else if (null != mProgressDialog) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        //在别的页面解析发票 之后获取数据
        getLoaderManager().restartLoader(1001, null, this);

        if (!MailPreferences.getInstance(this).isSwitchParseInvoice()) {
            hideLoadAnimation();
            showImportInvoiceLayout();
        }
        // If the loading text is still visible from an earlier state, the progress bar's animation
        // is started again.
        if (loadingText.getVisibility() == View.VISIBLE) {
            mLoading.setLoadingStatus(true);
        }
    }

    @Override
    public String getInvoiceServiceTag() {

        return ATTACHMENT_TAG;
    }

    /**
     * Codes 3, 5 and 6 are the ones requested by archiveSelected and importInvoices. Code 5
     * repeats the import with checkPermission true and code 6 with false; both then call
     * continueAbortedWork. Any other code is ignored.
     */
    @Override
    public void onRequestPermissionResultSuccess(int requestCode) {
        switch (requestCode) {
            case 3:
                archiveSelected();
                break;
            case 5:
                importInvoices(true);
                continueAbortedWork();
                break;
            case 6:
                importInvoices(false);
                continueAbortedWork();
                break;
            default:
                break;
        }

    }

    /**
     * Empties the platform close button and fills it with a back arrow and a title text, both of
     * which finish the action mode. It also paints the custom view's parent. It returns early when
     * the button cannot be found or mActionMode is null.
     */
    private void customizeActionModeCloseButton() {
        //ActionMode关闭按钮
        final int id = Resources.getSystem().
                getIdentifier("action_mode_close_button", "id", "android");
        View closeButton = findViewById(id);
        if (closeButton != null) {
            if (mActionMode == null) {
                LogUtils.w(TAG, "action mode is finished!");
                return;
            }
            LinearLayout linearLayout = (LinearLayout) closeButton;
            linearLayout.removeAllViews();
            linearLayout.setClickable(false);
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            // These are the existing layout params of the close button, changed in place to wrap
            // its width and fill its height.
            ViewGroup.LayoutParams params = linearLayout.getLayoutParams();
            params.width = LinearLayout.LayoutParams.WRAP_CONTENT;
            params.height = LinearLayout.LayoutParams.MATCH_PARENT;
            linearLayout.setLayoutParams(params);
            linearLayout.setBackground(null);
            View parent = (View) mActionMode.getCustomView().getParent();
            parent.setBackgroundResource(R.drawable.multi_select_action_bar_bac);
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mActionMode != null) {
                        mActionMode.finish();
                    } else {
                        LogUtils.w(TAG, "action mode is finished");
                    }
                }
            };
            ImageView imageView = new ImageView(this);
            imageView.setImageDrawable(getResources().getDrawable(R.drawable.multi_select_back_btn));
            imageView.setBackgroundResource(R.drawable.common_btn_background_dark);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
            imageView.setPadding(getResources().getDimensionPixelSize(R.dimen.click_area_padding_large), 0, getResources().getDimensionPixelSize(R.dimen.click_area_padding_small), 0);
            imageView.setVisibility(View.VISIBLE);
            imageView.setOnClickListener(listener);
            linearLayout.addView(imageView);

            TextView textView = new TextView(this);
            textView.setTextColor(getResources().getColor(R.color.content_color));
            textView.setGravity(Gravity.CENTER);
            textView.setOnClickListener(listener);
            textView.setTextSize(16);
            textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            textView.setPadding(0, 0, 35, 0);
            // From here on updateTitle writes into this TextView instead of the title view
            // inflated in onCreateActionMode.
            mTitle = textView;
            linearLayout.addView(textView);
            linearLayout.setPadding(0, 0, 0, 0);
        }
    }


    /**
     * The import guide, the not-found view and the list are shown one at a time by these show
     * methods. The loading text and bar are handled on their own by the animation methods.
     */
    @Override
    public void showImportInvoiceLayout() {
        //显示引导用户添加账户 用户选择邮箱添加 和直接添加邮箱
        MailStatistics.logEvent("WPSMAIL_invoice_25");
        mImportInvoiceLayout.setVisibility(View.VISIBLE);
        mNotFoundInvoiceLayout.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
    }


    /**
     * Hides all three content areas and starts the progress bar. hideLoadAnimation stops it but
     * does not bring any area back.
     */
    @Override
    public void showLoadAnimation() {

        mImportInvoiceLayout.setVisibility(View.GONE);
        mNotFoundInvoiceLayout.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        loadingText.setVisibility(View.VISIBLE);
        mLoading.setLoadingStatus(true);
    }

    @Override
    public void hideLoadAnimation() {

        loadingText.setVisibility(View.GONE);
        mLoading.setLoadingStatus(false);
    }

    @Override
    public void showNoInvoiceLayout() {
        //展示没有扫描到发票布局部分
        MailStatistics.logEvent("WPSMAIL_invoice_26");
        mNotFoundInvoiceLayout.setVisibility(View.VISIBLE);
        mImportInvoiceLayout.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
    }

    @Override
    public void showInvoiceList() {
        MailStatistics.logEvent("WPSMAIL_invoice_27");
        mNotFoundInvoiceLayout.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        mImportInvoiceLayout.setVisibility(View.GONE);
    }

    /**
     * Attaching the presenter starts an import at once with checkPermission false. Without storage
     * permission this becomes a request with code 6 instead.
     */
    @Override
    public void setPresenter(InvoiceListContract.InvoiceListPresenter presenter) {

        mPresent = presenter;
        importInvoices(false);
    }

    /**
     * With storage permission granted, the flag goes to mPresent.onSelectAllChanged. Otherwise the
     * flag picks request code 5 (true) or 6 (false), and onRequestPermissionResultSuccess calls
     * this method again with the same flag. Example: false with no permission requests code 6, and
     * a grant leads back to importInvoices(false).
     */
    @Override
    public void importInvoices(boolean checkPermission) {
        if (checkStoragePermission()) {
            mPresent.onSelectAllChanged(checkPermission);
        } else {
            requestStoragePermission(checkPermission ? 5 : 6);
        }

    }


    /**
     * Runs only when the base activity supplied a toolbar. It adds the custom bar with back,
     * title-manager and add buttons, registers theme colors, and is the only place mAddInvoiceBtn
     * is assigned.
     */
    private void initActionBar() {
        if (mToolBar != null) {
            LayoutInflater inflater = getLayoutInflater();
            View view = inflater.inflate(R.layout.action_bar_for_invoice_assistant, null);
            mToolBar.addView(view, new Toolbar.LayoutParams(Toolbar.LayoutParams.MATCH_PARENT, Toolbar.LayoutParams.MATCH_PARENT));
            ImageView backImage = view.findViewById(R.id.invoice_assistant_back);
            backImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
            TextView title = view.findViewById(R.id.invoice_assistant_title);

            TextView titleMgr = view.findViewById(R.id.invoice_assistant_subtitle);
            titleMgr.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MailStatistics.logEvent("WPSMAIL_invoice_06");
                    startActivity(new Intent(InvoiceListActivity.this, InvoiceTitleListActivity.class));
                }
            });
            mAddInvoiceBtn = view.findViewById(R.id.invoice_assistant_add);
            mAddInvoiceBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MailStatistics.logEvent("WPSMAIL_invoice_07");
                    // The add screen opens only after the consent box is checked; otherwise a
                    // toast asks for consent.
                    if (checkReadBox.isChecked()) {
                        startActivity(new Intent(InvoiceListActivity.this, AddInvoiceActivity.class));
                    } else {
                        ToastUtils.showToast(InvoiceListActivity.this, R.string.invoice_protocol_setting_toast);
                    }
                }
            });
            // dynamicAddView is inherited from the base activity; each call links one view
            // attribute to a color or drawable resource.
            dynamicAddView(backImage, "imageColor", R.color.i2, true);
            dynamicAddView(title, "textColor", R.color.t2, true);
            dynamicAddView(titleMgr, "textColor", R.color.t2, true);
            dynamicAddView((View) mToolBar.getParent(), "background", R.drawable.action_bar_bg, true);
            updateAddInvoiceBtn();
        }
    }

    /**
     * The add button is enabled and tinted i2 when at least one mail account exists, and disabled
     * and tinted i6 when there is none.
     */
    private void updateAddInvoiceBtn() {
        boolean hasMailAccount = AccountUtils.getAccounts(this).length != 0;
        if (hasMailAccount) {
            dynamicAddView(mAddInvoiceBtn, "imageColor", R.color.i2, true);
            mAddInvoiceBtn.setEnabled(true);
            mAddInvoiceBtn.setClickable(true);
        } else {
            dynamicAddView(mAddInvoiceBtn, "imageColor", R.color.i6, true);
            mAddInvoiceBtn.setEnabled(false);
            mAddInvoiceBtn.setClickable(false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Teardown mirrors onCreate: the preference listener is removed, the client is removed
        // from the service, the loader is destroyed, the service is unbound only if binding
        // succeeded, and the receiver is unregistered.
        UnifiedEmailPreferences.getInstance(this).unregisterPreferenceListener(this);
        InvoiceService.unBoundClient2This(mMessenger, localMessenger, 2);
        getLoaderManager().destroyLoader(1001);
        if (mBound) {
            unbindService(mConnection);
            mBound = false;
        }
        hideLoadAnimation();
        unregisterReceiver(mReceiver);
    }

    @Override
    public Activity getViewActivity() {
        return this;
    }

    /**
     * Returns silently when the adapter or the presenter is missing. Otherwise it leaves
     * multi-select and starts the ArchiveService unread-invoice action.
     */
    @Override
    public void deleteComplete() {
        if (mAdapter == null) {
            return;
        }
        if (mPresent == null) {
            return;
        }
        cancelLongClickState();
        ArchiveService.startActionInvoiceUnread(getApplicationContext());
    }

    @Override
    public void deleteFail() {
        ToastUtils.showToast(this, R.string.delete_fail);
        cancelLongClickState();
    }

    /**
     * Wraps the service binder. It is set in onServiceConnected and set back to null when the
     * service disconnects.
     */
    Messenger mMessenger = null;

    /**
     * Pushes the presenter's select mode to the adapter. Swiping is allowed only in mode 0.
     */
    @Override
    public void setAdapterModeData(int adapterMode) {
        mAdapter.setSelectMode(adapterMode);
        if (mItemCallback != null) {
            mItemCallback.setSwipeEnabled(adapterMode == 0);
        }
    }

    @Override
    public void updateListView(Set<InvoiceContent> selectedInvoices) {
        mAdapter.setSelectedInvoices(selectedInvoices);
    }

    /**
     * Reuses the shared bottom-menu ids rename, move and delete as print, upload and delete, and
     * hides the to-top button. Print and upload check the network first; offline they show the
     * network alert and leave multi-select.
     */
    private void initBottomBar() {
        mPrint = findViewById(R.id.rename);
        mPrintImage = (ImageView) findViewById(R.id.cfv2_btn_rename);
        mPrintImage.setImageResource(R.drawable.invoice_print_bc_drawable);
        mPrint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MailStatistics.logEvent("WPSMAIL_invoice_0d");
                if (!MailUtils.isNetworkAvailable(InvoiceListActivity.this)) {
                    AttachmentUtils.buildNetworkAlertDialog(InvoiceListActivity.this);
                    cancelLongClickState();
                } else {
                    // Online, a print tap calls mPresent.onDestroy.
                    mPresent.onDestroy();
                }
            }
        });

        mUploadCloud = findViewById(R.id.move);
        mUploadCloudImage = (ImageView) findViewById(R.id.cfv2_btn_move);
        mUploadCloudImage.setImageResource(R.drawable.invoice_upload_bc);
        mUploadCloud.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MailStatistics.logEvent("WPSMAIL_invoice_0e");
                if (!MailUtils.isNetworkAvailable(InvoiceListActivity.this)) {
                    AttachmentUtils.buildNetworkAlertDialog(InvoiceListActivity.this);
                    if (mPresent != null) {
                        cancelLongClickState();
                    }
                } else if (mPresent != null) {
                    // Online, an upload tap goes through the storage-permission check in
                    // archiveSelected.
                    archiveSelected();
                }
            }
        });

        mDelete = findViewById(R.id.delete);
        mDeleteImage = (ImageView) findViewById(R.id.cfv2_btn_delete);
        mDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MailStatistics.logEvent("WPSMAIL_invoice_0f");
                // The delete button opens the dialog in selection mode, with no single invoice.
                showDeleteDialog(InvoiceListActivity.this, false, null);
            }
        });

        mTop = (LinearLayout) findViewById(R.id.to_top);
        mTop.setVisibility(View.GONE);
    }

    /**
     * With storage permission it calls mPresent.onStart. Otherwise it requests code 3, and a grant
     * calls this method again.
     */
    private void archiveSelected() {
        if (checkStoragePermission()) {
            mPresent.onStart();
        } else {
            requestStoragePermission(3);
        }
    }

    /**
     * The progress dialog is hidden before the login screen opens for result.
     */
    @Override
    public void showLoginView() {
        hideLoadingDialog();
        startWpsLoginForResult(this);
    }


    /**
     * The swipe flag decides whether the buttons act on one invoice or on the current selection.
     * The ok button calls shareInvoice(content) for a swipe and onCancelClick otherwise. The
     * cancel button calls archiveInvoice(content) for a swipe and onRefresh otherwise. Both do
     * nothing while mPresent is null and always dismiss the dialog.
     */
    private void showDeleteDialog(Context context, boolean swipe, InvoiceContent content) {
        final EditDialog dialog = new EditDialog.SimpleDialogBuilder(context, R.style.CustomDialog).setTitle(R.string.delete_invoice).setMessage(R.string.delete_invoice_with_email).create();
        dialog.show();

        dialog.setOkButton(context.getResources().getString(R.string.only_delete_invoice), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (swipe) {
                    MailStatistics.logEvent("WPSMAIL_invoice_0b");
                } else {
                    MailStatistics.logEvent("WPSMAIL_invoice_12");
                }
                if (mPresent != null) {
                    if (swipe) {
                        mPresent.shareInvoice(content);
                    } else {
                        mPresent.onCancelClick();
                    }
                }
                dialog.dismiss();
            }
        });
        dialog.setCancelButton(context.getResources().getString(R.string.delete_all), new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (swipe) {
                    MailStatistics.logEvent("WPSMAIL_invoice_0a");
                } else {
                    MailStatistics.logEvent("WPSMAIL_invoice_11");
                }
                if (mPresent != null) {
                    if (swipe) {
                        mPresent.archiveInvoice(content);
                    } else {
                        mPresent.onRefresh();
                    }
                }
                dialog.dismiss();
            }
        });
        // Closing the dialog with back or by tapping outside clears the adapter's selection and
        // leaves the invoices alone.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (mAdapter != null) {
                    mAdapter.clearSelection();
                }
            }
        });

    }

    /**
     * OK dismisses the dialog and starts an import with checkPermission true; cancel only
     * dismisses it. All three exits clear the first-show flag, so later import taps on mobile data
     * skip this dialog.
     */
    private void showDownloadIn3GNetWorkDialog() {
        final EditDialog dialog = new EditDialog.SimpleDialogBuilder(InvoiceListActivity.this, R.style.CustomDialog)
                .setTitle(R.string.parse_invoice_in_3g_network).setMessage(R.string.allow_parse_in_non_wifi_network).create();
        dialog.show();

        dialog.setOkButton(getResources().getString(R.string.ok), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                importInvoices(true);
                UnifiedEmailPreferences.getInstance(InvoiceListActivity.this).setFirstShowMobileNetworkDialog(false);
            }
        });
        dialog.setCancelButton(getResources().getString(R.string.cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                UnifiedEmailPreferences.getInstance(InvoiceListActivity.this).setFirstShowMobileNetworkDialog(false);
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                UnifiedEmailPreferences.getInstance(InvoiceListActivity.this).setFirstShowMobileNetworkDialog(false);
            }
        });

    }

    /**
     * Mode 0 disables all six bottom-bar views; any other mode enables them.
     */
    @Override
    public void updateBottomBar(int selectedMode) {
        if (selectedMode == 0) {
            enableViews(new View[]{mPrint, mPrintImage, mUploadCloud, mUploadCloudImage, mDelete, mDeleteImage}, false);
        } else {
            mPrint.setEnabled(true);
            mPrintImage.setEnabled(true);
            mUploadCloud.setEnabled(true);
            mUploadCloudImage.setEnabled(true);
            mDelete.setEnabled(true);
            mDeleteImage.setEnabled(true);
        }
    }

    private void enableViews(View[] views, boolean enabled) {
        for (View view : views) {
            view.setEnabled(enabled);
        }
    }

    /**
     * Before customizeActionModeCloseButton has set mTitle, the count goes into the action mode's
     * own title.
     */
    @Override
    public void updateTitle(int selectedNum, int totalNum) {

        if (mTitle == null) {
            if (mActionMode != null) {
                mActionMode.setTitle(com.velberia.mail.utils.MailUtils.formatQuantityString(this, R.plurals.num_selected, selectedNum));
            }
        } else {
            // The select-all string is used only when every invoice is selected and at least one
            // exists; for example, 3 of 3 shows select_all, while 0 of 0 and 2 of 3 show the
            // plural count.
            String title = selectedNum == totalNum && selectedNum != 0 ? getResources().getString(R.string.select_all)
                    : com.velberia.mail.utils.MailUtils.formatQuantityString(this, R.plurals.num_selected, selectedNum);
            mTitle.setText(title);
        }
    }

    @Override
    public void updateSelectView(int selectedNum) {
        if (mSelectAll != null) {
            // The box is checked only in adapter mode 2. Because this setChecked is not a user
            // press, the listener skips onDeleteClick. The box is disabled while nothing is
            // selected.
            mSelectAll.setChecked(mAdapter.getSelectMode() == 2);
            mSelectAll.setEnabled(selectedNum == 0 ? false : true);

        }
    }

    /**
     * mBound is set once bindService succeeds and stays set until onDestroy unbinds. On disconnect the client is unregistered
     * and the messenger is dropped.
     */
    private ServiceConnection mConnection = new ServiceConnection() {
        // Registers localMessenger with the service as client type 2 through the binder's
        // messenger. onDestroy and a disconnect remove the same client type.
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mBound = true;
            mMessenger = new Messenger(service);
            InvoiceService.bindClient2This(mMessenger, localMessenger, 2);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            InvoiceService.unBoundClient2This(mMessenger, localMessenger, 2);
            mMessenger = null;
        }
    };
    boolean mBound;


    /**
     * Static so that other screens can show the same dialog; the instanceof checks choose which
     * statistics event to log. The message puts the text between two fixed instructions.
     */
    public static void showPrintDialog(final Context context, final String text, final List<UploadItem> uploadItems) {
        StringBuilder messageStr = new StringBuilder();
        messageStr.append(context.getResources().getString(R.string.please_input_from_computer));
        messageStr.append("\n");
        messageStr.append(text);
        messageStr.append("\n");
        messageStr.append(context.getResources().getString(R.string.open_file_to_print));
        final EditDialog dialog = new EditDialog.SimpleDialogBuilder(context, R.style.CustomDialog)
                .setTitle(R.string.mail_cloud_print).setMessage(messageStr.toString()).setMessageSelectable().create();
        dialog.show();
        // The ok button copies the text to the clipboard and opens the share dialog. It then sets
        // status 2 on every uploaded invoice row, matched by attachmentLocalId, in one batch. A
        // batch failure is only printed, and the dialog is dismissed either way.
        dialog.setOkButton(context.getResources().getString(R.string.copy_and_share), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (context instanceof InvoiceListActivity) {
                    MailStatistics.logEvent("WPSMAIL_invoice_10");
                } else {
                    MailStatistics.logEvent("WPSMAIL_invoice_17");
                }
                ClipboardManager cb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clipData = ClipData.newPlainText("text", text);
                cb.setPrimaryClip(clipData);

                String mailCloudPrint = context.getResources().getString(R.string.mail_cloud_print);
                StringBuilder builder = new StringBuilder();
                builder.append(context.getResources().getString(R.string.share_invoice_url_description));
                builder.append(text);
                ShareDialog.shareContent(context, text, builder.toString(), mailCloudPrint, null, 0, null, null);
                try {
                    ArrayList<ContentProviderOperation> operationList = com.google.api.client.util.Lists.newArrayList();
                    ContentResolver contentResolver = context.getContentResolver();
                    for (UploadItem uploadItem : uploadItems) {
                        ContentProviderOperation uploadOperation = ContentProviderOperation.newUpdate(InvoiceContent.invoiceUri)
                                .withValue("status", 2)
                                .withSelection("attachmentLocalId =? ", new String[]{String.valueOf(uploadItem.getLocalId())}).build();
                        operationList.add(uploadOperation);
                    }
                    // An empty uploadItems list applies an empty batch.
                    contentResolver.applyBatch(EmailContent.AUTHORITY, operationList);
                } catch (RemoteException | OperationApplicationException e) {
                    e.printStackTrace();
                }
                dialog.dismiss();
            }
        });
        // Returning true consumes the long click on the message; the handler only logs an event
        // for the invoice list or the detail screen.
        dialog.getMessageView().setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (context instanceof InvoiceListActivity) {
                    String invoiceId = "WPSMAIL_invoice_2e";
                    MailStatistics.logEvent(invoiceId);
                } else if (context instanceof InvoiceDetailActivity) {
                    String invoiceId = "WPSMAIL_invoice_2f";
                    MailStatistics.logEvent(invoiceId);
                }
                return true;
            }
        });
    }

    /**
     * Resets the presenter's selection and select mode, then finishes any active action mode. That
     * triggers onDestroyActionMode, which repeats the reset and also refreshes select-all.
     */
    public void cancelLongClickState() {
        mPresent.onDeleteClick();
        mPresent.onSelectModeChanged(0);
        if (mActionMode != null) {
            mActionMode.finish();
        }
    }

    /**
     * Extra key read by startInvoiceListActivity callers' target; it holds the path passed to that
     * helper.
     */
    public static final String ARG_INVOICE_PATH = "arg_invoice_path";

    /**
     * Handles messages sent through localMessenger, either by sendMessage or by the bound service.
     * Each callback that touches the activity first checks that it is still alive. Most of them
     * show a toast, leave multi-select and hide the progress dialog.
     */
    private static class ArchiveCallbackHandler extends InvoiceMessageHandler {

        private WeakReference<InvoiceListActivity> activityRef;
        private InvoiceListActivity activity;

        private ArchiveCallbackHandler(InvoiceListActivity activity) {
            activityRef = new WeakReference<>(activity);
            this.activity = activityRef.get();
        }

        @Override
        public void onCompleted() {
            if (!ActivityUtils.isActivityDead(activity)) {
                activity.hideLoadingDialog();
                // This callback reports that there was not enough space for archiving.
                ToastUtils.showToast(activity, R.string.invoice_archive_space_not_enough);
                activity.cancelLongClickState();
            }
        }

        @Override
        public void onFinish() {

        }

        @Override
        public void onDelete(long localId) {

        }

        @Override
        public void onCancel2(long id) {
            // Ids of zero or below are only logged, so no part-failed toast appears for them.
            if (id <= 0) {
                LogUtils.w(TAG, "invalid message id");
                return;
            }
            if (!ActivityUtils.isActivityDead(activity)) {
                activity.hideLoadingDialog();
                ToastUtils.showToast(activity, R.string.invoice_archive_part_failed);
                activity.cancelLongClickState();
            }
        }

        @Override
        public void onFailed() {
            if (!ActivityUtils.isActivityDead(activity)) {
                ToastUtils.showToast(activity, R.string.invoice_archive_failed);
                activity.cancelLongClickState();
                activity.hideLoadingDialog();
            }
        }

        @Override
        public void onRetry() {
            if (!ActivityUtils.isActivityDead(activity)) {
                ToastUtils.showToast(activity, R.string.invoice_archive_already_exist);
                activity.cancelLongClickState();
                activity.hideLoadingDialog();
            }
        }

        @Override
        public void onSuccess() {
            if (!ActivityUtils.isActivityDead(activity)) {
                ToastUtils.showToast(activity, R.string.invoice_archive_success);
                activity.cancelLongClickState();
                activity.hideLoadingDialog();
            }
        }

        @Override
        public void onStart() {

        }

        /**
         * Stops the loading animation, then deletes the invoice whose attachment id the screenshot
         * helper holds. The value -1 means the helper holds none.
         */
        @Override
        public void onStop2() {
            if (!ActivityUtils.isActivityDead(activity)) {
                activity.hideLoadAnimation();
                long localId = InvoiceScreenShotHelper.getInstance().attachmentLocalId;
                if (-1 != localId) {
                    activity.mPresent.deleteInvoice(localId);
                }
            }
        }

    }

    /**
     * The setup screen is opened single-top and told through is_from_bill that it came from the
     * invoice list. The request code reflects whether accounts already exist, and both codes lead
     * to the same handling in onActivityResult.
     */
    @Override
    public void startAccountSetupBasic() {
        Intent intent = new Intent(this, AccountSetupBasics.class);
        //设置当前栈的位置
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        //设置一个标志，这个Activity需要特殊处理
        intent.putExtra("is_from_bill", true);
        if (AccountUtils.getAccounts(this).length > 0) {
            startActivityForResult(intent, REQUEST_CODE_ON_LOGIN_MAIL_ACCOUNT);
        } else {
            startActivityForResult(intent, REQUEST_CODE_ON_LOGIN_MAIL_NO_ACCOUNT);
        }
    }

    /**
     * Long-click callback used by InvoiceAdapter; it receives the row view, its position and its
     * invoice.
     */
    interface OnItemLongClickListener {
        boolean onItemLongClick(View view, int position, InvoiceContent content);
    }

    /**
     * Click callback used by InvoiceAdapter; the list's handler uses only the invoice and the
     * adapter's current select mode.
     */
    interface OnItemClickListener {
        void onItemClick(View view, int position, InvoiceContent content);
    }
}
