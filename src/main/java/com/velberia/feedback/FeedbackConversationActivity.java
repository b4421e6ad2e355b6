/*
 * Runs the feedback chat screen. It picks the account or accounts to report from, builds a
 * FeedbackController, and shows the controller's message cursor in a ListView through
 * FeedbackListAdapter. Typed text, picked images (compressed first) and log uploads all go through
 * FeedbackController.sendMessages with the shared mOnMessageUpdateListener, whose callback
 * refreshes the controller and reloads the list. Messages load on a background thread at start, on
 * the FeedbackModel check callback, and from a 30-second Timer that starts after a send.
 * loadMessage fetches the cursor on the calling thread and swaps it into the adapter on the UI
 * thread. onPause cancels the timer, onResume restarts it only once something was sent, and
 * onDestroy releases the adapter, cursor and model listener.
 */
package com.velberia.feedback;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CursorAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velberia.email.EmailApplication;
import com.velberia.email.R;
import com.velberia.email.SecurityPolicy;
import com.velberia.email.activity.ActivityUtils;
import com.velberia.email.activity.BaseActivity;
import com.velberia.email.logger.LogUtils;
import com.velberia.email.permissons.PermissionCallback;
import com.velberia.email.permissons.PermissionUtil;
import com.velberia.email.provider.MailUtils;
import com.velberia.email.statistics.MailStatistics;
import com.velberia.email.ui.dialog2.EditDialog;
import com.velberia.emailcommon.utility.ToastUtils;
import com.velberia.emailsync.SyncManager;
import com.velberia.filemanager.FileManager;
import com.velberia.mail.providers.Account;
import com.velberia.mail.providers.MailAppProvider;
import com.velberia.mail.utils.AccountUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Chat-style feedback screen: shows the feedback conversation and lets the
 * user send text, images and logs.
 */
public class FeedbackConversationActivity extends BaseActivity {
    /**
     * Request code for the FileManager image pick; onActivityResult compresses the returned files
     * only when the code matches and the result is RESULT_OK.
     */
    private static final int REQUEST_PICK_PICTURE = 0;
    private ListView mListView;
    private EditText mInput;
    private ImageButton mFeedbackTools;
    public static final int DISPLAY_NUM = 20;
    private ImageButton mSend;
    private CursorAdapter mListAdapter;
    /**
     * Set by any edit to the input and reset when the input loses focus, so each blur reports
     * whether the text changed during that focus.
     */
    private boolean isFeedbackTextChanged = false;
    /**
     * Filled by compressImages and read by sendImageMessages once compression finishes; cleared
     * before each new pick so earlier images are not sent again.
     */
    private ArrayList<FeedbackContact> mFeedbackImageList = new ArrayList<FeedbackContact>();
    /**
     * Last cursor handed to the adapter by loadMessage, kept so onDestroy can close it.
     */
    private Cursor mCursor;
    private FeedbackController mFeedbackController;
    /**
     * One listener shared by every send, by the adapter and by the FeedbackModel singleton; each
     * callback refreshes the controller and reloads the list, scrolled to the end.
     */
    private FeedbackModel.SendListener mOnMessageUpdateListener;
    private FeedbackModel.CompressListener mOnCompressCompletedListener;
    /**
     * Null whenever no polling runs: setCheckFeedbackMessageTimer creates it only when null, and
     * onPause cancels it and sets it back to null.
     */
    private Timer mTimer = null;
    /**
     * Polling period in milliseconds: 30000 ms means a check every 30 seconds.
     */
    private static final int CHECK_FEEDBACK_MESSAGE_TIMER = 30000;
    private RelativeLayout mActionBarView;
    private TextView mActionBarTitle;
    private ImageView mBack;
    /**
     * Tools popup, created on the first tap of the tools button and reused afterwards.
     */
    private PopupWindow mSelectFeedbackFashion;
    /**
     * Becomes true after any text, image or log send, so onResume knows to restart the polling
     * that onPause stopped.
     */
    private boolean mSendFeedback = false;

    /**
     * Opens the screen with the account and the username extra, or only shows a toast when the
     * account is null. The context must be an Activity, because the slide-in transition is applied
     * to it.
     */
    public static void start(Context context, Account account, String deleteAccountName) {
        if (account == null) {
            ToastUtils.showToast(context, R.string.empty_account_tip);
        } else {
            Intent intent = new Intent(context, FeedbackConversationActivity.class);
            intent.putExtra("account", account);
            intent.putExtra("username", deleteAccountName);
            context.startActivity(intent);
            ((Activity) context).overridePendingTransition(R.anim.slide_right_enter, android.R.anim.fade_out);
        }
    }

    /**
     * Same as the shorter start, plus the domain, errorCode, protocolType and word extras. The
     * loader thread in initView runs checkDomainSetup only when domain is non-empty. No custom
     * transition is applied here.
     */
    public static void start(Context context, Account account, String deleteAccountName, String domain, String errorCode, String protocolType, String word) {
        if (account == null) {
            ToastUtils.showToast(context, R.string.empty_account_tip);
        } else {
            Intent intent = new Intent(context, FeedbackConversationActivity.class);
            intent.putExtra("account", account);
            intent.putExtra("username", deleteAccountName);
            intent.putExtra("domain", domain);
            intent.putExtra("errorCode", errorCode);
            intent.putExtra("protocolType", protocolType);
            intent.putExtra("word", word);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedback_conversation);
        // The last viewed account takes priority; the "account" extra is read only when there is
        // none.
        Account account = MailAppProvider.getLastViewedAccount();
        if (null == account) {
            account = (Account) getIntent().getExtras().getParcelable("account");
        }

        if (account == null) {
            ToastUtils.showToast(this, R.string.empty_account_tip);
            finish();
        } else {
            Account[] accounts;
            // A positive combined id makes the controller work with every account from
            // AccountUtils; otherwise it gets a one-element array holding just this account.
            if (account.getCombinedId() > 0L) {
                accounts = AccountUtils.getAccounts(this);
            } else {
                accounts = new Account[]{account};
            }
            // A missing intent or a missing "username" extra becomes "", so the controller never
            // receives null here.
            String deleteAccountName =
                    getIntent() == null || getIntent().getStringExtra("username") == null ? "" :
                    getIntent().getStringExtra("username");
            mFeedbackController = new FeedbackController(account, accounts, deleteAccountName);

            // Reloads only when the model reports news and the screen is not finishing. If this
            // arrives before initView has set the adapter, loadMessage closes the fetched cursor
            // instead of showing it.
            FeedbackModel.getInstance().checkMessages(new FeedbackModel.CheckListener() {
                @Override
                public void onChecked(boolean hasNews) {
                    if (!ActivityUtils.isFinishing(FeedbackConversationActivity.this) && hasNews) {
                        if (mFeedbackController != null) {
                            mFeedbackController.refreshMessages();
                        }
                        loadMessage(true);
                    }

                }
            }, false);
            initView();
            initActionBar();
        }
    }

    private void initView() {
        mListView = (ListView) findViewById(android.R.id.list);
        // The header is added before setAdapter and counts in getCount, so loadMessage treats a
        // count above 1 as "at least one message".
        mListView.addHeaderView(LayoutInflater.from(this).inflate(R.layout.feedback_item_top, null));
        mInput = (EditText) findViewById(android.R.id.input);
        // Gaining focus logs one event. Losing focus logs one of two events, depending on whether
        // the text changed since focus, then clears the flag for the next round.
        mInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    MailStatistics.logEvent("WPSMAIL_F0C");
                } else {
                    if (isFeedbackTextChanged) {
                        MailStatistics.logEvent("WPSMAIL_F0F");
                    } else {
                        MailStatistics.logEvent("WPSMAIL_F0E");
                    }
                    isFeedbackTextChanged = false;
                }
            }
        });
        mInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                isFeedbackTextChanged = true;
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mFeedbackTools = (ImageButton) findViewById(R.id.feedback_tools);
        mFeedbackTools.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The keyboard is hidden first and the popup is posted 100 ms later. popupFeedback
                // then reads the button's window position after the resized layout has changed,
                // not while the keyboard is closing.
                mFeedbackController.hideKeyboard
                        (FeedbackConversationActivity.this, mInput.getWindowToken());
                mFeedbackTools.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showPopupWindow();
                    }
                }, 100);
            }
        });
        mSend = (ImageButton) findViewById(R.id.send_conversation);
        mSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MailStatistics.logEvent("WPSMAIL_F0A");
                sendTextMessages();
            }
        });
        // The keyboard stays closed on entry, and ADJUST_RESIZE shrinks the window so the input
        // bar stays visible above an open keyboard.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN |
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        mOnMessageUpdateListener = new FeedbackModel.SendListener() {
            @Override
            public void onFinished() {
                if (mFeedbackController != null) {
                    mFeedbackController.refreshMessages();
                }
                loadMessage(true);
            }
        };

        // Compression fills mFeedbackImageList before this fires, so sending happens only after
        // all picked images are processed.
        mOnCompressCompletedListener = new FeedbackModel.CompressListener() {
            @Override
            public void onFinished() {
                sendImageMessages();
            }
        };

        // Controller setup, the optional domain check and the first load run off the UI thread.
        // The first load passes false, so opening the screen does not animate a scroll. The thread
        // can finish before or after the adapter is set below; loadMessage checks for the adapter
        // on the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (mFeedbackController != null) {
                    mFeedbackController.initialize();
                    if (!TextUtils.isEmpty(getIntent().getStringExtra("domain"))) {
                        String mDomain = getIntent().getStringExtra("domain");
                        String errorCode = getIntent().getStringExtra("errorCode");
                        String protocolType = getIntent().getStringExtra("protocolType");
                        String word = getIntent().getStringExtra("word");
                        mFeedbackController.checkDomainSetup(mOnMessageUpdateListener, mDomain, errorCode, protocolType, word);
                    }
                    mFeedbackController.refreshMessages();
                    loadMessage(false);
                }
            }
        }, "FeLoadMessage").start();

        mListAdapter = new FeedbackListAdapter(this, mFeedbackController, mOnMessageUpdateListener);
        mListView.setAdapter(mListAdapter);
        // Lets model-side send completions reload this list; onDestroy clears it again so the
        // model stops calling into a destroyed screen.
        FeedbackModel.getInstance().setListener(mOnMessageUpdateListener);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The tools button is re-enabled for every result, whether or not the pick succeeded.
        mFeedbackTools.setEnabled(true);
        if (requestCode == REQUEST_PICK_PICTURE && resultCode == Activity.RESULT_OK) {
            // Selected paths come from the "selectedFiles" extra. The list is cleared so
            // compressImages fills it only with this pick.
            ArrayList<String> paths = data.getStringArrayListExtra("selectedFiles");
            mFeedbackImageList.clear();
            mFeedbackController
                    .compressImages(paths, mFeedbackImageList, mOnCompressCompletedListener);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void initActionBar() {
        Toolbar toolbar = getToolBar();

        // The custom bar is added to the toolbar at full size. The title is then found through the
        // activity, which works only because the bar is already attached.
        mActionBarView = (RelativeLayout) LayoutInflater.from
                (this).inflate(R.layout.feedback_action_bar_layout, null);
        toolbar.addView(mActionBarView, new Toolbar.LayoutParams(
                Toolbar.LayoutParams.MATCH_PARENT, Toolbar.LayoutParams.MATCH_PARENT));
        mActionBarTitle = (TextView) findViewById(R.id.feedback_title);
        mBack = (ImageView) mActionBarView.findViewById(R.id.back);
        // Back in the bar logs an event and hides the soft keyboard before running the same path
        // as the system back key.
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MailStatistics.logEvent("WPSMAIL_F00");
                ActivityUtils.hideSoftInput(FeedbackConversationActivity.this);
                onBackPressed();
            }
        });
        // Registers the toolbar parent's background, the title's text color and the back icon's
        // color with dynamicAddView, each with its resource.
        dynamicAddActionBarView((View) toolbar.getParent());
    }

    private void dynamicAddActionBarView(View v) {
        dynamicAddView(v, "background", R.drawable.action_bar_bg, true);
        dynamicAddView(mActionBarTitle, "textColor", R.color.t2, true);
        dynamicAddView(mBack, "imageColor", R.color.i2, true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onPause dropped the timer, so polling resumes here, but only after this screen has sent
        // something.
        if (mSendFeedback) {
            setCheckFeedbackMessageTimer();
        }
        MailStatistics.logEvent("WPSMAIL_F15");
    }

    @Override
    public void onStart() {
        super.onStart();
        if(FeedbackController.needRefresh){
            FeedbackController.needRefresh = false;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Polling stops while the screen is not in the foreground. Setting the timer to null lets
        // the next setCheckFeedbackMessageTimer build a fresh Timer, since a cancelled Timer
        // cannot be scheduled again.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        MailStatistics.logEvent("WPSMAIL_F11");
    }

    @Override
    protected void onDestroy() {
        FeedbackModel.destroy();
        // Dismiss the tool popup if it is still showing
        if (mSelectFeedbackFashion != null) {
            if (mSelectFeedbackFashion.isShowing()) {
                mSelectFeedbackFashion.dismiss();
            }
        }
        if (mInput != null && mFeedbackController != null) {
            mFeedbackController.hideKeyboard(this, mInput.getWindowToken());
        }

        // changeCursor(null) detaches the adapter and closes its old cursor before the adapter is
        // released and dropped; loadMessage then sees a null adapter and closes any late cursor
        // itself.
        if (mListAdapter != null) {
            mListAdapter.changeCursor(null);
            ((FeedbackListAdapter) mListAdapter).release();
            mListAdapter = null;
        }
        if (mCursor != null) {
            mCursor.close();
        }
        FeedbackModel.getInstance().setListener(null);
        mOnMessageUpdateListener = null;
        mFeedbackTools = null;
        mSendFeedback = false;
        super.onDestroy();
    }

    private void popupFeedback() {
        // leftSpace is the horizontal offset; gap is the height of two popup items.
        int leftSpace = (int) getResources().getDimension(R.dimen.feedback_tool_popwin_left_magin);
        int gap = (int) getResources().getDimension(R.dimen.feedback_tool_popwin_item_height) * 2;
        int[] pos = new int[2];
        mFeedbackTools.getLocationInWindow(pos);
        // On API levels above M, the popup is placed by absolute window coordinates. Its top is
        // the button's top, minus the button height, minus the gap. For example, top 1800, height
        // 120 and item height 100 give 1800 - 120 - 200 = 1480. Older levels anchor it to the
        // button with showAsDropDown.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M ) {
            int height = pos[1] - mFeedbackTools.getHeight() - gap;
            mSelectFeedbackFashion.showAtLocation(getWindow().getDecorView(),
                    Gravity.NO_GRAVITY, leftSpace, height);
        } else {
            mSelectFeedbackFashion.showAsDropDown(mFeedbackTools, leftSpace, mFeedbackTools.getHeight());
        }
    }

    private void showPopupWindow() {
        // A popup that already exists is reused and shown only if it is not already visible.
        if (mSelectFeedbackFashion != null) {
            if (!mSelectFeedbackFashion.isShowing()) {
                popupFeedback();
            }
        } else {
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.feedback_tool, null, false);
            // The popup is focusable, so it receives the back key handled by the key listener
            // below.
            mSelectFeedbackFashion = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popupFeedback();
            // Any touch on the popup's root dismisses it but returns false, so the touch is not
            // consumed.
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (mSelectFeedbackFashion != null && mSelectFeedbackFashion.isShowing()) {
                        mSelectFeedbackFashion.dismiss();
                    }
                    return false;
                }
            });
            view.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Back closes a visible popup and consumes the key; otherwise the key passes
                    // through.
                    if ((keyCode == KeyEvent.KEYCODE_BACK)) {
                        if (mSelectFeedbackFashion != null && mSelectFeedbackFashion.isShowing()) {
                            mSelectFeedbackFashion.dismiss();
                            return true;
                        }
                    }
                    return false;
                }
            });

            TextView addImage = (TextView) view.findViewById(R.id.add_image);
            TextView uploadLog = (TextView) view.findViewById(R.id.upload_log);
            addImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MailStatistics.logEvent("WPSMAIL_F09");
                    // Reading external storage is needed before the picker opens. Without it, the
                    // permission is requested with code 102, and the callback opens the picker
                    // only if every permission was granted; a denial shows a toast.
                    if (!PermissionUtil.hasPermission(FeedbackConversationActivity.this,
                            Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        ActivityCompat.requestPermissions(FeedbackConversationActivity.this,
                                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 102);
                        setPermissionCallback(new PermissionCallback() {
                            @Override
                            public void onPermissionResult(int requestCode,
                                                           String[] permissions,
                                                           int[] grantResults) {
                                if (requestCode == 102) {
                                    if (PermissionUtil.allGranted(grantResults)) {
                                        startSelectImageActivity();
                                    } else {
                                        ToastUtils.showToast(
                                                FeedbackConversationActivity.this,
                                        R.string.open_write_or_read_external_storage_permission);
                                    }
                                }
                            }
                        });
                    } else {
                        startSelectImageActivity();
                    }
                }
            });
            uploadLog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MailStatistics.logEvent("WPSMAIL_F0D");
                    // The checks run in order: network, then at least one account, then mounted
                    // external storage, then permissions. The first check that fails shows its
                    // toast and stops the upload.
                    if (!MailUtils.isNetworkAvailable(FeedbackConversationActivity.this)) {
                        ToastUtils.showToast(
                                EmailApplication.getInstance().getApplicationContext(),
                                R.string.mail_header_network_not_available);
                    } else {
                        Account[] accounts = AccountUtils.getAccounts(FeedbackConversationActivity.this);
                        if (accounts == null || accounts.length == 0) {
                            ToastUtils.showToast(
                                    EmailApplication.getInstance().getApplicationContext(),
                                    R.string.empty_account_tip);
                            return;
                        }
                        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState
                                ())) {
                            ToastUtils.showToast(
                                    EmailApplication.getInstance().getApplicationContext(),
                                    R.string.sdcard_cannot_use);
                            return;
                        }
                        if (!PermissionUtil.hasPermissions(FeedbackConversationActivity.this,
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                        Manifest.permission.READ_EXTERNAL_STORAGE})) {
                            // Read and write permissions are requested together under code 112.
                            // The callback ignores other codes and dismisses the popup after
                            // either outcome.
                            ActivityCompat.requestPermissions(FeedbackConversationActivity.this,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                            Manifest.permission.READ_EXTERNAL_STORAGE}, 112);
                            setPermissionCallback(new PermissionCallback() {
                                @Override
                                public void onPermissionResult(int requestCode,
                                                               String[] permissions,
                                                               int[] grantResults) {
                                    if (requestCode == 112) {
                                        if (PermissionUtil.allGranted(grantResults)) {
                                            showUploadLogConfigDialog();
                                        } else {
                                            ToastUtils.showToast(
                                                    FeedbackConversationActivity.this,
                                        R.string.open_write_or_read_external_storage_permission);
                                        }
                                        mSelectFeedbackFashion.dismiss();
                                    }
                                }
                            });
                        } else {
                            showUploadLogConfigDialog();
                            mSelectFeedbackFashion.dismiss();
                        }
                    }
                }
            });
        }
    }

    /**
     * Opens FileManager with loaderId 5 and any MIME type. The result returns to onActivityResult
     * under REQUEST_PICK_PICTURE, and the tools popup is dismissed once the picker is started.
     */
    private void startSelectImageActivity() {
        Intent intent = new Intent(this, FileManager.class);
        intent.putExtra("loaderId", 5);
        intent.setType("*/*");
        startActivityForResult(intent, REQUEST_PICK_PICTURE);
        mSelectFeedbackFashion.dismiss();
    }

    /**
     * 发送反馈后30s检查是否有反馈信息,当退出反馈界面时就不在检查
     */
    private void setCheckFeedbackMessageTimer() {
        // Only one timer exists at a time, so repeated sends do not stack extra polling tasks.
        if (mTimer == null) {
            mTimer = new Timer();
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    // Runs on the Timer's own thread. The list is refreshed only when
                    // fetchFeedbackMessages returns true, and loadMessage hands the adapter update
                    // to the UI thread.
                    if (FeedbackModel.getInstance().fetchFeedbackMessages(FeedbackConversationActivity.this)) {
                        if (mFeedbackController != null) {
                            mFeedbackController.refreshMessages();
                        }
                        loadMessage(true);
                    }
                }
            };
            // Delay 0 runs the first check at once, then every CHECK_FEEDBACK_MESSAGE_TIMER ms.
            mTimer.schedule(task, 0, CHECK_FEEDBACK_MESSAGE_TIMER);
        }
    }

    private void showUploadLogConfigDialog() {
        View view = getLayoutInflater().inflate(
                R.layout.feedback_upload_log_dialog_body, null);
        final EditText problemDetail = (EditText) view
                .findViewById(R.id.feedback_upload_log_problem_detail);
        // The dialog shows a mobile-network notice only when there is an active network of mobile
        // type; with no active network it has no message.
        ConnectivityManager cm = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo n = cm.getActiveNetworkInfo();
        final EditDialog dialog = new EditDialog.SimpleDialogBuilder(
                this).setTitle(R.string.upload_log_title)
                .setMessage(n != null && SyncManager.isNetworkTypeMobile(n.getType()) ? getString(R.string.you_are_in_mobile_network) : null)
                .setCustomView(view).create();
        dialog.show();

        dialog.setOkButton(R.string.upload_log_yes, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            String report = problemDetail.getText().toString().trim();
            // Blank or whitespace-only text shows a toast and returns before dismiss, so the
            // dialog stays open.
            if (!checkEditText(problemDetail)) {
                return;
            }
            // The problem description goes out first as a normal text message. Then the log upload
            // is scheduled with the same listener and the sync logs are cleared.
            List<FeedbackMessage> messages = new ArrayList<FeedbackMessage>();
            FeedbackMessage message = new FeedbackMessage(report, new Date(), FeedbackMessage.MessageRole.ClientSide);
            message.category = FeedbackMessage.MessageCategory.Function;
            messages.add(message);
            mFeedbackController.sendMessages(messages, mOnMessageUpdateListener, false);

            Account[] accounts = AccountUtils.getAccounts(EmailApplication.getInstance());
            ToastUtils.showToast(EmailApplication.getInstance(), R.string.uploading_logs);
            FeedbackSyncSession.scheduleLogUpload(mOnMessageUpdateListener);
            FeedbackLogUploader.clearSyncLogs();

            // After the sync log adapter is reinitialised, SecurityPolicy.applyPolicy runs for
            // each account whose security is not enforced; a null account array skips the loop.
            LogUtils.initSyncLogAdapter();
            if (accounts != null) {
                for (Account account : accounts) {
                    if (!account.isSecurityEnforced()) {
                        SecurityPolicy.applyPolicy(FeedbackConversationActivity.this, account);
                    }
                }
            }
                // The dialog closes only after the send path above has run.
                dialog.dismiss();
            }
        });

        dialog.setCancelButton(R.string.upload_log_no, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    private void sendLogMessage(String content) {
        if (!TextUtils.isEmpty(content) && content.lastIndexOf(File.separator) != content.length() - 1) {
            FeedbackMessage message = new FeedbackMessage(FeedbackMessage.ContentType.LogTxt,
                    content, EmailApplication.getInstance().getString(R.string.uploading_logs), new Date(), FeedbackMessage.MessageRole.ClientSide);
            List<FeedbackMessage> messages = new ArrayList<FeedbackMessage>();
            messages.add(message);
            mFeedbackController.sendMessages(messages, mOnMessageUpdateListener, false);
            mSendFeedback = true;
            setCheckFeedbackMessageTimer();
        }
    }

    /**
     * Builds one Function-category message per compressed image, in list order.
     */
    private void sendImageMessages() {
        List<FeedbackMessage> messages = new ArrayList<FeedbackMessage>();

        if (mFeedbackImageList.size() > 0) {
            for (FeedbackContact contact : mFeedbackImageList) {
                FeedbackMessage message = new FeedbackMessage(new Date(),
                        contact, FeedbackMessage.MessageRole.ClientSide);
                message.category = FeedbackMessage.MessageCategory.Function;
                messages.add(message);
            }
        }

        mFeedbackController.hideKeyboard(this, mInput.getWindowToken());

        // An empty list, for example when every image failed to compress, shows the blank-feedback
        // toast and sends nothing. Otherwise the images are sent and polling starts.
        if (messages.size() == 0) {
            ToastUtils.showToast(this, R.string.blank_feedback_toast);
        } else {
            mFeedbackController.sendMessages(messages, mOnMessageUpdateListener, false);

            mSendFeedback = true;
            setCheckFeedbackMessageTimer();
        }
    }

    /**
     * A null EditText passes. Text that is empty after trimming fails: for example "   " trims to
     * "", so the main input gets focus, a toast is shown and false is returned.
     */
    private boolean checkEditText(EditText editText) {
        boolean result = true;
        if (editText == null) {
            return result;
        }
        if (TextUtils.isEmpty(editText.getText().toString().trim())) {
            mInput.setFocusable(true);
            mInput.requestFocus();
            ToastUtils.showToast(this, R.string.blank_feedback_toast);
            result = false;
        }
        return result;
    }

    /**
     * The text is trimmed before sending, so "  hi " is sent as "hi". The input is cleared only
     * after a successful send, and polling starts.
     */
    private void sendTextMessages() {
        mFeedbackController.hideKeyboard(this, mInput.getWindowToken());
        String inputText = mInput.getText().toString().trim();
        boolean result = checkEditText(mInput);
        if (!result) {
            return;
        }
        List<FeedbackMessage> messages = new ArrayList<FeedbackMessage>();
        FeedbackMessage message = new FeedbackMessage(inputText, new Date(), FeedbackMessage.MessageRole.ClientSide);
        message.category = FeedbackMessage.MessageCategory.Function;
        messages.add(message);
        mFeedbackController.sendMessages(messages, mOnMessageUpdateListener, false);
        mInput.setText("");
        mSendFeedback = true;
        setCheckFeedbackMessageTimer();
    }

    @Override
    public void onBackPressed() {
        mFeedbackController.hideKeyboard(this, mInput.getWindowToken());
        // After the keyboard is hidden, the window is switched to ADJUST_NOTHING so a closing
        // keyboard does not resize the layout during exit. The fade-in and slide-right exit
        // reverse the entry animation used by start.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN |
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);

        super.onBackPressed();
        overridePendingTransition(android.R.anim.fade_in, R.anim.slide_right_exit);
    }

    /**
     * The cursor is fetched on the calling thread, which may be the loader thread, the Timer
     * thread or a model callback. Only the adapter swap runs on the UI thread.
     */
    public void loadMessage(final boolean scrollToList) {
        final Cursor cursor = mFeedbackController.getCursor();
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mListAdapter != null) {
                    // A closed cursor is skipped; null is passed through and empties the list.
                    if (cursor == null || !cursor.isClosed()) {
                        mCursor = cursor;
                        mListAdapter.changeCursor(cursor);
                        // getCount includes the header view. For example, a header plus 3 messages
                        // gives 4, so the list scrolls to position 3, the last message; a header
                        // alone gives 1 and no scroll.
                        if (scrollToList && mListView.getCount() > 1) {
                            mListView.smoothScrollToPosition(mListView.getCount() - 1);
                        }
                    }
                } else if (cursor != null) {
                    cursor.close();
                }
            }
        });
    }
}
