/*
 * Shows the feedback conversation as a list backed by a cursor from FeedbackController, and lets
 * the user send text, images picked in a file manager, or a log-upload request. onCreate asks
 * FeedbackModel whether the server has unread messages, and onActivityCreated wires the listeners,
 * loads the list on a worker thread and attaches the adapter. Each send goes through
 * mFeedbackController.sendMessages with mOnMessageUpdateListener, whose onFinished reloads the
 * list. After any send, a Timer polls the server every 30 seconds while the fragment is resumed.
 * loadMessage queries on whatever thread calls it and swaps the cursor on the UI thread, so UI,
 * worker and timer threads all share the controller.
 */
package com.velberia.feedback;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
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
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velberia.email.EmailApplication;
import com.velberia.email.R;
import com.velberia.email.SecurityPolicy;
import com.velberia.email.activity.ActivityHelper;
import com.velberia.email.activity.BaseActivity;
import com.velberia.email.permissons.PermissionCallback;
import com.velberia.email.permissons.PermissionUtil;
import com.velberia.email.provider.MailUtils;
import com.velberia.email.statistics.KingsoftAgent;
import com.velberia.emailcommon.utility.Utility;
import com.velberia.emailsync.SyncManager;
import com.velberia.filemanager.FileManager;
import com.velberia.mail.compose.view.AnswerDialog;
import com.velberia.mail.providers.Account;
import com.velberia.mail.utils.AccountUtils;
import com.velberia.mail.utils.LogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class FeedbackConversationFragment extends Fragment implements View.OnClickListener {
    public static final String TAG = FeedbackConversationFragment.class.getSimpleName();
    /**
     * Request code for the file-manager launch; onActivityResult only handles results that carry
     * this code.
     */
    private static final int REQUEST_PICK_PICTURE = 0;

    /**
     * 每30秒检测一次
     **/
    private static final int CHECK_FEEDBACK_MESSAGE_TIMER = 30 * 1000;
    public static final int DISPLAY_NUM = 20;

    private ListView mListView;
    /** 输入框 */
    private EditText mInput;
    private ImageButton mFeedbackTools;
    private ImageButton mSend;
    private CursorAdapter mListAdapter;
    /**
     * Shared by sends, delete-all, the list adapter, FeedbackModel and SyncFileLogger; each
     * completion reinitializes the controller and reloads the list with scrolling.
     */
    private FeedbackModel.SendListener mOnMessageUpdateListener;
    /**
     * Fires once image compression is done, and then sendImageMessages reads mFeedbackImageList.
     */
    private FeedbackModel.CompressListener mOnCompressCompletedListener;
    /**
     * Last cursor handed to the adapter; it is closed in onDestroy.
     */
    private Cursor mCursor;
    /**
     * Set by the TextWatcher, then read and reset when the input loses focus to choose which
     * analytics event is logged.
     */
    private boolean isFeedbackTextChanged = false;
    /** 选择反馈的方式 **/
    private PopupWindow mSelectFeedbackFashion;

    private FeedbackController mFeedbackController;
    /**
     * Output list for compressImages; it is cleared before each new batch so earlier images are
     * not sent again.
     */
    private ArrayList<FeedbackContact> mFeedbackImageList = new ArrayList<FeedbackContact>();
    /**
     * Null whenever no polling is active; onPause cancels and nulls it so
     * setCheckFeedbackMessageTimer creates a new one, since a cancelled java.util.Timer cannot
     * schedule again.
     */
    private Timer mTimer = null;
    /**
     * Becomes true after the first successful send, so onResume restarts polling only for a
     * conversation the user has posted to.
     */
    private boolean mSendFeedback = false;
    /**
     * Reset to zero each time a log upload is started from the dialog.
     */
    private int mSyncTime;

    /**
     * 设置反馈功能控制器
     **/
    public void setFeedbackController(FeedbackController c) {
        // The background load in onActivityCreated is skipped while this is null, so it must be
        // set before the activity is created.
        mFeedbackController = c;
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
         super.onCreate(savedInstanceState);
        //进入反馈页面时检测服务器是否有未读数据
        FeedbackModel feedbackModel = FeedbackModel.getInstance();
        // The callback may run after the activity has gone, so it checks liveness first; it
        // reloads with scrolling only when unread messages exist.
        feedbackModel.checkMessages(new FeedbackModel.CheckListener() {
            @Override
            public void onChecked(boolean hasUnRead) {
                if (ActivityHelper.isActivityDead(getActivity())) {
                    return;
                }
                if (hasUnRead) {
                    if (mFeedbackController != null) {
                        mFeedbackController.initialize();
                    }
                    loadMessage(true);
                }
            }
        }, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.feedback_conversation, container, false);
        mListView = (ListView) view.findViewById(android.R.id.list);
        // The header always occupies one list row, so the list count is at least 1 even with no
        // messages; loadMessage relies on this.
        mListView.addHeaderView(inflater.inflate(R.layout.feedback_item_top, null));

        mInput = (EditText) view.findViewById(android.R.id.input);
        // Gaining focus logs one event; losing focus logs one of two events depending on whether
        // any edit happened since focus, then clears the flag.
        mInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    KingsoftAgent.onEventHappened("WPSMAIL_F0C");
                } else {
                    if (isFeedbackTextChanged) {
                        KingsoftAgent.onEventHappened("WPSMAIL_F0F");
                    } else {
                        KingsoftAgent.onEventHappened("WPSMAIL_F0E");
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
        mFeedbackTools = (ImageButton) view.findViewById(R.id.feedback_tools);
        mSend = (ImageButton) view.findViewById(R.id.send_conversation);

        // The delete-all button lives in the host activity's custom action bar, not in this
        // layout, and it routes to this fragment's onClick; nothing is wired when there is no
        // action bar or custom view.
        View customActionBarView = null;
        if (getActivity().getActionBar() != null) {
            customActionBarView = getActivity().getActionBar().getCustomView();
        }
        if(customActionBarView != null){
            customActionBarView.findViewById(R.id.delete_all).setOnClickListener(this);
        }
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The keyboard starts hidden, and with ADJUST_RESIZE the window shrinks when the keyboard
        // opens instead of covering the layout.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN |
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mOnMessageUpdateListener = new FeedbackModel.SendListener() {

            @Override
            public void onFinished() {
                if(mFeedbackController != null){
                	mFeedbackController.initialize();
                }
                loadMessage(true);
            }
        };
        mOnCompressCompletedListener = new FeedbackModel.CompressListener() {

            @Override
            public void onFinished() {
                sendImageMessages();
            }
        };
        // Runs the first load off the UI thread with smooth=false. The UI runnable that
        // loadMessage posts from here runs only after this method returns, so mListAdapter is
        // already set when it swaps the cursor.
        new Thread(new Runnable() {
            public void run() {
                if(mFeedbackController != null) {
                    mFeedbackController.initialize();
                    loadMessage(false);
                }
            }
        }, "FeLoadMessage").start();
        mSend.setOnClickListener(this);
        mFeedbackTools.setOnClickListener(this);
        mListAdapter = new FeedbackListAdapter(getActivity(), mFeedbackController, mOnMessageUpdateListener);
        mListView.setAdapter(mListAdapter);
        FeedbackModel feedbackModel = FeedbackModel.getInstance();
        // Registers on the singleton model; onDestroy clears it so the model never calls into a
        // destroyed fragment.
        feedbackModel.setListener(mOnMessageUpdateListener);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Re-enabled on every result, including a cancelled pick.
        mFeedbackTools.setEnabled(true);
        if (requestCode == REQUEST_PICK_PICTURE && resultCode == Activity.RESULT_OK) {
            // The file manager returns the chosen file paths under the "selectedFiles" extra.
            List<String> paths = data.getStringArrayListExtra("selectedFiles");
            mFeedbackImageList.clear();
            // compressImages fills mFeedbackImageList and reports through
            // mOnCompressCompletedListener, which then sends one message per image.
            mFeedbackController.compressImages(paths, mFeedbackImageList,
                    mOnCompressCompletedListener);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The adapter drops its cursor before being released; mCursor is closed separately below.
        if (mListAdapter != null) {
            mListAdapter.changeCursor(null);
            ((FeedbackListAdapter)mListAdapter).release();
            mListAdapter = null;
        }

        if (mCursor != null) {
            mCursor.close();
        }
        FeedbackModel.getInstance().setListener(null);
        mOnMessageUpdateListener = null;
        //清空引用，避免内存泄漏
        mFeedbackTools = null;
        //销毁页面的时候应该也复位一下，以免下次进来是无作用的
        mSendFeedback = false;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    public void onStart() {
        super.onStart();
        // Opening the page clears the static unread flag held by FeedbackController.
        if (FeedbackController.hasUnread) {
            FeedbackController.hasUnread = false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Polling restarts here only after a send, matching the cancel in onPause.
        if(mSendFeedback){
            setCheckFeedbackMessageTimer();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        //反馈页面不可见的时候停止检测服务器未读的数据
        if (mTimer != null) {
            // Cancel and null together, so the null check in setCheckFeedbackMessageTimer builds a
            // fresh Timer on the next resume.
            mTimer.cancel();
            mTimer = null;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        // Dismissing a still-visible popup before the view is destroyed keeps its window from
        // outliving the fragment's view.
        if (mSelectFeedbackFashion != null && mSelectFeedbackFashion.isShowing()){
            mSelectFeedbackFashion.dismiss();
        }
        if(mInput != null && mFeedbackController != null){
            // The keyboard is hidden while the input still has a window token.
            mFeedbackController.hideKeyboard(getActivity(), mInput.getWindowToken());
        }else{
            LogUtils.e(TAG,"onDestroyView, get null EditText");
        }
            super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.send_conversation:
                KingsoftAgent.onEventHappened("WPSMAIL_F0A");
                sendTextMessages();
                break;
            case R.id.feedback_tools:
                if (getActivity() != null)
                    mFeedbackController.hideKeyboard(getActivity(), mInput.getWindowToken());
                // The popup is shown 100 ms after the keyboard hide is requested, so its position
                // is measured after that request.
                mFeedbackTools.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showPopupWindow();
                    }
                },100);
                break;
            case R.id.delete_all:
                KingsoftAgent.onEventHappened("WPSMAIL_F08");
                // Deletion runs asynchronously, and the update listener reloads the now empty
                // list.
                mFeedbackController.deleteAllMessageAsync(mOnMessageUpdateListener);
                break;
            default:
                break;
        }
    }

    /**
     * On API levels above M, the popup is placed in the decor view above the tools button: y =
     * buttonTop - buttonHeight - 2 * itemHeight. For example, top 1800, height 120 and item height
     * 100 give 1480. Older levels drop it below the button with showAsDropDown. In both cases x is
     * the fixed dimen offset.
     */
    private void popupFeedback(){
        int dx = (int) getResources().getDimension(R.dimen.feedback_tool_popwin_left_magin);
        int dy = (int) getResources().getDimension(R.dimen.feedback_tool_popwin_item_height) * 2;
        int [] location = new int[2] ;
        mFeedbackTools.getLocationInWindow(location);
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.M){
            mSelectFeedbackFashion.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.NO_GRAVITY, dx, location[1] - mFeedbackTools.getHeight() - dy);
        }else{
            mSelectFeedbackFashion.showAsDropDown(mFeedbackTools, dx, mFeedbackTools.getHeight());
        }
    }

    /**
     * The popup is built once on first use, and later calls only show it again if it is hidden.
     * The focusable flag lets it receive the back key handled below.
     */
    private void showPopupWindow() {
        if (mSelectFeedbackFashion != null) {
            if(mSelectFeedbackFashion.isShowing() == false){
                popupFeedback();
            }
        } else {
            View contentView = ((LayoutInflater) getActivity().getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.feedback_tool, null, false);
            mSelectFeedbackFashion = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popupFeedback();
            // Any touch dismisses the popup; returning false lets the touched item still receive
            // its click.
            contentView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (mSelectFeedbackFashion != null && mSelectFeedbackFashion.isShowing()) {
                        mSelectFeedbackFashion.dismiss();
                    }
                    return false;
                }
            });
            // Back closes the popup first and consumes the key, so the page stays open.
            contentView.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        if (mSelectFeedbackFashion != null && mSelectFeedbackFashion.isShowing()) {
                            mSelectFeedbackFashion.dismiss();
                            return true;
                        }
                    }
                    return false;
                }
            });
            TextView addImage = (TextView) contentView.findViewById(R.id.add_image);
            TextView uploadLog = (TextView) contentView.findViewById(R.id.upload_log);
            addImage.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    KingsoftAgent.onEventHappened("WPSMAIL_F09");
                    // Only BaseActivity can deliver permission callbacks, so any other host skips
                    // the permission check and opens the picker directly.
                    if(getActivity() instanceof BaseActivity == false){
                        startSelectImageActivity();
                        return;
                    }
                    BaseActivity activity = (BaseActivity)getActivity();
                    // Request code 102 must match the check inside the callback registered below.
                    if(!PermissionUtil.hasPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE)){
                        ActivityCompat.requestPermissions(activity,
                                new String[]{ Manifest.permission.READ_EXTERNAL_STORAGE},
                                102);
                    }else{
                        startSelectImageActivity();
                        return;
                    }
                    // The callback is registered only on the request path; it opens the picker if
                    // every permission was granted and shows a toast otherwise.
                    activity.setPermissionCallback(new PermissionCallback() {
                        @Override
                        public void onPermissionResult(int requestCode, String permissions[], int[] grantResults) {
                            if(requestCode == 102) {
                                if (PermissionUtil.allGranted(grantResults)) {
                                    startSelectImageActivity();
                                } else {
                                    Utility.showToast(getActivity(), R.string.open_write_or_read_external_storage_permission);
                                }
                            }
                        }
                    });
                    return;
                }
            });
            uploadLog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    KingsoftAgent.onEventHappened("WPSMAIL_F0D");
                    // Three checks run in order: network, at least one account, and mounted
                    // external storage. Each failure shows a toast and returns with the popup
                    // still open.
                    boolean network = MailUtils.isNetworkAvailable(getActivity());
                    if (!network) {
                        Utility.showToast(EmailApplication.getInstance().getApplicationContext(),
                                R.string.mail_header_network_not_available);
                        return;
                    }
                    Account[] accounts = AccountUtils.getAccounts(getActivity());
                    if (null == accounts || 0 == accounts.length) {
                        Utility.showToast(EmailApplication.getInstance().getApplicationContext(),
                                R.string.empty_account_tip);
                        return;
                    }
                    //如果用户没有存储设备
                    String extSDCardState = Environment.getExternalStorageState();
                    if (!Environment.MEDIA_MOUNTED.equals(extSDCardState)) {
                        Utility.showToast(EmailApplication.getInstance().getApplicationContext(),
                                R.string.sdcard_cannot_use);
                        return;
                    }
                    showUploadLogConfigDialog();
                    // The popup closes only after the dialog is shown, once all checks pass.
                    mSelectFeedbackFashion.dismiss();
                }
            });
        }

    }

    private void startSelectImageActivity() {
        final Intent intent = new Intent(getActivity(), FileManager.class);
        // The file manager receives a loaderId of 5 and a wildcard MIME type.
        intent.putExtra("loaderId", 5);
        intent.setType("*/*");
        startActivityForResult(intent, REQUEST_PICK_PICTURE);
        // This is called only from the popup's own click path, so the popup already exists here.
        mSelectFeedbackFashion.dismiss();
    }

    /**
     * The null check keeps a single Timer. The first run fires at once (delay 0) and then every 30
     * seconds, on the Timer's thread rather than the UI thread.
     */
    private void setCheckFeedbackMessageTimer() {
        if (mTimer == null) {
            mTimer = new Timer();
            TimerTask timerTask = new TimerTask() {
                @Override
                public void run() {
                    // The fragment may detach between ticks, in which case the tick does nothing.
                    if (getActivity() == null) {
                        return;
                    }
                    FeedbackModel feedbackModel = FeedbackModel.getInstance();
                    boolean newMsg = feedbackModel.fetchFeedbackMessages(getActivity());
                    if (newMsg) {
                        if (mFeedbackController != null) {
                            mFeedbackController.initialize();
                        }
                        loadMessage(true);
                    }
                }
            };
            mTimer.schedule(timerTask, 0, CHECK_FEEDBACK_MESSAGE_TIMER);
        }

    }


    private void showUploadLogConfigDialog() {
        // The dialog is shown before it is configured, and the custom view and buttons are applied
        // to the live dialog.
        final AnswerDialog builder = new AnswerDialog(getActivity());
        builder.show();
        builder.setTitleText(R.string.upload_log_title);
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // 应该在Dialog中添加Problem Detail
        View preBuiltLayout = inflater.inflate(R.layout.feedback_upload_log_dialog_body, null);
        final EditText edit = (EditText) preBuiltLayout
                .findViewById(R.id.feedback_upload_log_problem_detail);
        builder.setCustomView(preBuiltLayout);
        final ConnectivityManager connectivity = (ConnectivityManager) getActivity()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivity.getActiveNetworkInfo();
        // A notice is added only when the active network is mobile; no network at all adds
        // nothing.
        if (null != info && SyncManager.isNetworkTypeMobile(info.getType())) {
            builder.setMessage(R.string.you_are_in_mobile_network);
        }
        builder.setPositiveButton(R.string.upload_log_yes, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击“确定”之前需要校验错误
                String content = edit.getText().toString().trim();

                // Empty trimmed text keeps the dialog open and refocuses the field.
                if (TextUtils.isEmpty(content)) {
                    edit.setFocusable(true);
                    edit.requestFocus();
                    Utility.showToast(getActivity(), R.string.blank_feedback_toast);
                } else {
                    List<FeedbackMessage> lstMsgs = new ArrayList<FeedbackMessage>();
                    FeedbackMessage msg = new FeedbackMessage(content, new Date(),
                            FeedbackMessage.MessageRole.ClientSide);
                    msg.category = FeedbackMessage.MessageCategory.Function;
                    lstMsgs.add(msg);
                    // The problem description goes out first as an ordinary text message.
                    mFeedbackController.sendMessages(lstMsgs, mOnMessageUpdateListener, false);
                    List<com.android.emailcommon.provider.Account> accountList
                            = com.android.emailcommon.provider.Account.
                                getAllAccounts(getActivity());
                    Utility.showToast(EmailApplication.getInstance(), R.string.uploading_logs);
                    mSyncTime = 0;
                    // The logger's callback and debug mode are set before any account sync starts,
                    // so every sync below runs with debug enabled.
                    SyncFileLogger.setSyncCallBack(mOnMessageUpdateListener);
                    SyncFileLogger.setDebug(true);
                    if (accountList != null) {
                        for (int i = 0; i < accountList.size(); i++) {
                            SecurityPolicy.syncAccount(getActivity(), accountList.get(i));
                        }
                    }
                    builder.dismiss();
                }

            }
        });
        builder.setNegativeButton(R.string.upload_log_no, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.dismiss();
            }
        });
    }

    /**
     * Sends only a non-empty path that does not end with the separator. "/sdcard/logs/a.zip" has
     * its last '/' at index 12 against length-1 = 17, so it is sent; "/sdcard/logs/" has 12 == 12,
     * so it is skipped.
     */
    private void sendLogMessage(String zipFile) {
        if (!TextUtils.isEmpty(zipFile)) {
            int endIndex = zipFile.lastIndexOf(File.separator);
            if (endIndex != (zipFile.length() - 1)) {
                FeedbackMessage msg = new FeedbackMessage(FeedbackMessage.ContentType.LogTxt, zipFile,
                        EmailApplication.getInstance().getString(R.string.uploading_logs),
                        new Date(),
                        FeedbackMessage.MessageRole.ClientSide);
                List<FeedbackMessage> lstMsgs = new ArrayList<FeedbackMessage>();
                lstMsgs.add(msg);
                mFeedbackController.sendMessages(lstMsgs, mOnMessageUpdateListener, false);
                mSendFeedback = true;
                setCheckFeedbackMessageTimer();
            }
        }
    }

    /**
     * Builds one Function-category message per compressed image and shows the blank-feedback toast
     * when the list is empty.
     */
    private void sendImageMessages() {
        List<FeedbackMessage> lstMsgs = new ArrayList<FeedbackMessage>();
        if (mFeedbackImageList.size() > 0) {
            for (FeedbackContact feedbackImage : mFeedbackImageList) {
                FeedbackMessage msg = new FeedbackMessage(new Date(), feedbackImage,
                        FeedbackMessage.MessageRole.ClientSide);
                msg.category = FeedbackMessage.MessageCategory.Function;
                lstMsgs.add(msg);
            }
        }
        // This runs from the compression callback, when the activity may already be gone, hence
        // the null check.
        if (getActivity() != null)
            mFeedbackController.hideKeyboard(getActivity(), mInput.getWindowToken());
        if (lstMsgs.size() == 0) {
            if (getActivity() != null)
                Utility.showToast(getActivity(), R.string.blank_feedback_toast);
        } else {
            mFeedbackController.sendMessages(lstMsgs, mOnMessageUpdateListener, false);
            mSendFeedback = true;
            setCheckFeedbackMessageTimer();
        }

    }

    /**
     * The input is cleared only when a message is actually sent; blank input keeps the focus and
     * shows a toast.
     */
    private void sendTextMessages() {
        mFeedbackController.hideKeyboard(getActivity(), mInput.getWindowToken());
        String content = mInput.getText().toString().trim();

        if (TextUtils.isEmpty(content)) {
            mInput.setFocusable(true);
            mInput.requestFocus();
            Utility.showToast(getActivity(), R.string.blank_feedback_toast);
        } else {
            List<FeedbackMessage> lstMsgs = new ArrayList<FeedbackMessage>();
            FeedbackMessage msg = new FeedbackMessage(content, new Date(),
                    FeedbackMessage.MessageRole.ClientSide);
            msg.category = FeedbackMessage.MessageCategory.Function;
            lstMsgs.add(msg);
            mFeedbackController.sendMessages(lstMsgs, mOnMessageUpdateListener, false);
            mInput.setText("");
            mSendFeedback = true;
            setCheckFeedbackMessageTimer();
        }

    }

    /**
     * Switching to ADJUST_NOTHING before leaving keeps the layout from resizing while the keyboard
     * closes.
     */
    private void onBackPressed() {
        mFeedbackController.hideKeyboard(getActivity(), mInput.getWindowToken());
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        getActivity().onBackPressed();
    }

    /**
     * Refreshing and fetching the cursor are locked on the controller, so concurrent callers (UI,
     * worker, timer) each get a cursor matching their own refresh. If the fragment is gone, the
     * cursor is closed here instead of leaking; if the adapter was released before the UI runnable
     * runs, the runnable closes the cursor.
     */
    public void loadMessage(final boolean smooth) {
        final Cursor cursor;
        synchronized (mFeedbackController) {
            mFeedbackController.refreshMessages();
            cursor = mFeedbackController.getCursor();
        }
        //不能强依赖getActivity()，因为查询是耗时操作，存在返回时已经退出FeedbackConversationActivity的情况
        if (getActivity() == null || isRemoving() || isDetached()) {
            if (cursor != null) {
                cursor.close();
            }
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mListAdapter != null){
                    mCursor = cursor;
                    mListAdapter.changeCursor(cursor);
                    // A count of 1 means only the header row, so scrolling happens only when at
                    // least one message exists.
                    if (smooth && mListView.getCount() > 1) {
                        mListView.smoothScrollToPosition(mListView.getCount() - 1);
                    }
                } else if (cursor != null) {
                    cursor.close();
                }
            }
        });
    }


}
