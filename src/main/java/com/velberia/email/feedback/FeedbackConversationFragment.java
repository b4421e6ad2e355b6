/*
 * Shows the feedback conversation as a list and lets the user send text, picked images or a
 * prepared log file, each handed to the FeedbackController as client-side messages. Reloading
 * always goes through loadMessage, which queries a fresh Cursor on the calling thread and swaps it
 * into the adapter on the UI thread; this lets model callbacks, worker threads and the poll timer
 * all use it. Images go through the file picker, onActivityResult and async compression, then
 * sendImageMessages. Logs are dumped on PrepareLogThread and posted back through a Handler to
 * sendLogMessage. Any send sets mSendFeedback and starts a timer that polls the server while the
 * fragment is resumed.
 */
package com.velberia.email.feedback;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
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
import com.velberia.email.feedback.FeedbackModel.OnCheckMessageListener;
import com.velberia.email.feedback.FeedbackModel.OnCompressCompletedListener;
import com.velberia.email.feedback.FeedbackModel.OnMessageUpdateListener;
import com.velberia.email.provider.Utilities;
import com.velberia.email.statistics.AppDeviceInfo;
import com.velberia.email.statistics.KingsoftAgent;
import com.velberia.emailcommon.utility.Utility;
import com.velberia.emailsync.SyncManager;
import com.velberia.filemanager.FileManager;
import com.velberia.mail.compose.view.AnswerDialog;
import com.velberia.mail.providers.Account;
import com.velberia.mail.utils.AccountUtils;
import com.velberia.feedback.LogUploadUtils;
import com.velberia.mail.utils.LogUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 意见反馈 聊天界面
 */
public class FeedbackConversationFragment extends Fragment implements OnClickListener {

    public static final String TAG = FeedbackConversationFragment.class.getSimpleName();
    public static final int      DISPLAY_NUM = 20;
    // 给用户发送一条消息后，定时到服务器上检查是否有没有未读到的反馈消息
    private static final int CHECK_FEEDBACK_MESSAGE_TIMER = 30000;

    /**
     * Message box; its window token is also used to hide the soft keyboard before each send.
     */
    private EditText              mInput;
    private ImageButton           mFeedbackTools;
    private ImageButton           mSend;
    private ListView              mListView;
    /**
     * Created in onActivityCreated and nulled in onDestroy; loadMessage checks it for null to tell
     * whether the list is still live.
     */
    private CursorAdapter         mListAdapter;
    private FeedbackController    mFeedbackController;
    private OnMessageUpdateListener       mOnMessageUpdateListener;
    private OnCompressCompletedListener   mOnCompressCompletedListener;
    private PopupWindow mSelectFeedbackFashion;
    /**
     * Last cursor handed to the adapter, kept so onDestroy can close it.
     */
    private Cursor                mCursor;
    private TextView mAddImage;
    private TextView mUploadLog;
    // 判定反馈内容是否有变化 如果有变化增加反馈编辑次数
    private boolean isFeedbackTextChanged = false;
    private static final int     REQUEST_PICK_PICTURE      = 0;
    private static final String LOG_PATH = "log_path";
    private static final int SEND_LOG_MESSAGE = 0x101;
    /**
     * Filled by compressImageAsync and read by sendImageMessages once compression completes;
     * cleared before each new pick so earlier images are not sent again.
     */
    private ArrayList<FeedbackImage> mFeedbackImageList = new ArrayList<FeedbackImage>();
    /**
     * Inflated once in onCreateView and reused as the content of every popup built by
     * createPopupWindow.
     */
    private View mPopupWindowView = null;
    /**
     * Kept so uploadLog can see whether a previous preparation is still alive.
     */
    private PrepareLogThread mPrepareLogThread = null;
    /**
     * Bound to the looper of the thread that constructs this fragment; notifyLogPrepared posts to
     * it to leave the worker thread.
     */
    private Handler mHandlerSendLogMsg = new Handler();
    /**
     * Non-null only while polling; setCheckFeedbackMessageTimer uses that to avoid a second timer,
     * and onPause cancels and clears it.
     */
    private Timer mTimer = null;
    /**
     * Set by any successful send and reset in onDestroy; onResume uses it to restart polling only
     * after the user has sent something.
     */
    private boolean mSendFeedback = false;
    /**
     * Must be called before onActivityCreated: the initial load thread skips loading when the
     * controller is null, and the adapter, sends, deletes and loadMessage all use it.
     */
    public void setFeedbackController(FeedbackController controller) {
        mFeedbackController = controller;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 检查服务器上是否有未读反馈，有则刷新列表
        FeedbackModel feedbackModel = FeedbackModel.getInstance(getActivity());
        // Runs when the fragment is created, possibly before the adapter exists; loadMessage then
        // just closes the queried cursor.
        feedbackModel.checkFeedbackMessageAsync(getActivity(), new OnCheckMessageListener() {

            @Override
            public void onCheckResult(boolean hasUnReadFeedback) {
                if (hasUnReadFeedback) {
                    loadMessage(true);
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.feedback_conversation, container, false);
        mPopupWindowView = inflater.inflate(R.layout.feedback_tool,null, false);
        mListView = (ListView) rootView.findViewById(android.R.id.list);
        // The header occupies list position 0, so ListView counts include it; loadMessage relies
        // on that when deciding to scroll.
        mListView.addHeaderView(inflater.inflate(R.layout.feedback_item_top, null));
        mInput = (EditText) rootView.findViewById(android.R.id.input);
        mInput.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Each focus session is reported separately: gaining focus logs one event, and
                // losing it logs one of two events depending on whether the text changed
                // meanwhile.
                if (hasFocus) {
                    KingsoftAgent.onEventHappened("WPSMAIL_F0C");
                } else {
                	if(isFeedbackTextChanged) {
                        KingsoftAgent.onEventHappened("WPSMAIL_F0F"); 
                	} else {
                        KingsoftAgent.onEventHappened("WPSMAIL_F0E");
                	}
                	// Reset so the next focus session starts unchanged.
                	isFeedbackTextChanged = false;
                }
            }
        });
        mInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Any edit, including clearing the box after a send, marks the text as changed.
				isFeedbackTextChanged = true;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
        });
        mFeedbackTools = (ImageButton) rootView.findViewById(R.id.feedback_tools);
        mSend = (ImageButton) rootView.findViewById(R.id.send_conversation);

        // The delete-all button lives in the activity's custom action bar view, so it is wired
        // only when that bar and view exist; clicks reach onClick below.
        if (getActivity().getActionBar() != null) {
            View customFeedbackActionbar = getActivity().getActionBar().getCustomView();
            if (customFeedbackActionbar != null) {
                customFeedbackActionbar.findViewById(R.id.delete_all).setOnClickListener(this);
            }
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // ADJUST_RESIZE shrinks the window when the keyboard opens, so the input row and the list
        // stay visible.
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                        | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        mOnMessageUpdateListener = new OnMessageUpdateListener() {

            @Override
            public void afterMessageUpdate() {
                loadMessage(true);
            }
        };
        mOnCompressCompletedListener = new OnCompressCompletedListener() {
            
            @Override
            public void onCompleted() {
                sendImageMessages();
            }
        };
        // Marking read and querying run off the UI thread. loadMessage posts its adapter update to
        // the UI thread, and that update can only run after this method returns, by which time the
        // adapter below has been set.
        new Thread(new Runnable() {

            @Override
            public void run() {
                if (mFeedbackController != null) {
                    mFeedbackController.markAllMessageRead();
                    loadMessage(false);
                }
            }
        }, "FeLoadMessage").start();
        mSend.setOnClickListener(this);
        mFeedbackTools.setOnClickListener(this);

        mListAdapter =  new FeedbackAdapter(getActivity(), mFeedbackController, mOnMessageUpdateListener);
        mListView.setAdapter(mListAdapter);
        FeedbackModel feedbackModel = FeedbackModel.getInstance(getActivity());
        // Registers the reload listener with the shared model, so updates that start in the model
        // also refresh this list.
        feedbackModel
                .setMessageUpdateLister(mOnMessageUpdateListener);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Re-enabled on every result, whatever the request code.
        mFeedbackTools.setEnabled(true);
        if (requestCode == REQUEST_PICK_PICTURE && resultCode == Activity.RESULT_OK) {
            List<String> filePaths = data.getStringArrayListExtra("selectedFiles");
            mFeedbackImageList.clear();
            // Compression fills mFeedbackImageList asynchronously; its completion listener then
            // calls sendImageMessages.
            mFeedbackController.compressImageAsync(filePaths, mFeedbackImageList, 
                    mOnCompressCompletedListener);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (mListAdapter != null) {
            // changeCursor closes the cursor the adapter held, per CursorAdapter's contract.
            mListAdapter.changeCursor(null);
            FeedbackAdapter fAdapter = (FeedbackAdapter)mListAdapter;
            fAdapter.onDestroy();
            mListAdapter = null;
        }

        if (mCursor != null) {
            mCursor.close();
        }

        mOnMessageUpdateListener = null;
        mFeedbackTools = null;
        mSendFeedback = false;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * 进入界面时清除未读反馈标记
     */
    @Override
    public void onStart() {
        super.onStart();
        // Clears the controller's shared unread flag once the conversation is on screen.
        if (FeedbackController.sHasUnreadFeedback) {
            FeedbackController.sHasUnreadFeedback = false;
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // 已发送过反馈时，重新开始定时检查新消息
        if (mSendFeedback) {
            // Polling stops in onPause, so it is restarted here only if this fragment has already
            // sent feedback.
            setCheckFeedbackMessageTimer();
        }
    }
    @Override
    public void onPause() {
        super.onPause();
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.send_conversation:
        	KingsoftAgent.onEventHappened("WPSMAIL_F0A"); // 反馈信息提交
            sendTextMessages();
            break;
        case R.id.delete_all:
        	KingsoftAgent.onEventHappened("WPSMAIL_F08"); //删除反馈按钮
            // Deletion runs asynchronously; the update listener reloads the now-empty list.
            mFeedbackController.deleteAllMessageAsync(mOnMessageUpdateListener);
            break;
        case R.id.feedback_tools:
            createPopupWindow();
            break;
        default:
            break;
        }
    }
    private void createPopupWindow() {
        // A new focusable popup is built on each click, reusing the same content view; focusable
        // lets it take touches and close on outside taps.
        mSelectFeedbackFashion = new PopupWindow(mPopupWindowView,ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        int popWinLeft = (int) getResources().getDimension(R.dimen.feedback_tool_popwin_left_magin);
        // Drops the popup below the tools button, shifted horizontally by a dimension resource.
        mSelectFeedbackFashion.showAsDropDown(mFeedbackTools, popWinLeft, mFeedbackTools.getHeight());

        mPopupWindowView.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mSelectFeedbackFashion != null && mSelectFeedbackFashion.isShowing()) {
                    mSelectFeedbackFashion.dismiss();
                    mSelectFeedbackFashion = null;
                }
                // Returning false leaves the touch unconsumed after dismissing.
                return false;
            }
        });
        mAddImage = (TextView) mPopupWindowView.findViewById(R.id.add_image);
        mUploadLog = (TextView) mPopupWindowView.findViewById(R.id.upload_log);
        
        mAddImage.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                KingsoftAgent.onEventHappened("WPSMAIL_F09");
                // The file manager answers through onActivityResult with REQUEST_PICK_PICTURE,
                // giving a "selectedFiles" string list.
                Intent intent = new Intent(getActivity(), FileManager.class);
                intent.putExtra("loaderId", 5);
                intent.setType("*/*");
                startActivityForResult(intent, REQUEST_PICK_PICTURE);
                mSelectFeedbackFashion.dismiss();
            }
        });

        // 上传日志
        mUploadLog.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(final View v) {
                KingsoftAgent.onEventHappened("WPSMAIL_F0D");
                // Three checks run in order: network, at least one account, mounted external
                // storage. The first failure shows a toast and returns, leaving the popup open.
                if (!Utilities.isNetworkAvailable(getActivity())) {
                    Utility.showToast(EmailApplication.getInstance().getApplicationContext(),
                            R.string.mail_header_network_not_available);
                    return;

                }
                // 判断是否有任何一个账户
                Account[] accounts = AccountUtils.getAccounts(getActivity());
                if (accounts == null || accounts.length == 0) {
                    Utility.showToast(EmailApplication.getInstance().getApplicationContext(),
                            R.string.empty_account_tip);
                    return;
                }

                if (!android.os.Environment.MEDIA_MOUNTED.equals(android.os.Environment
                        .getExternalStorageState())) {
                    Utility.showToast(EmailApplication.getInstance().getApplicationContext(),
                            R.string.sdcard_cannot_use);
                    return;
                }
                // 显示上传日志提示框
                showUploadLogConfigDialog();
                mSelectFeedbackFashion.dismiss();
            }
        });
    }
    /**
     * Idempotent: a second call while a timer exists does nothing. schedule(task, 0, 30000) checks
     * at once, then every 30 seconds.
     */
    private void setCheckFeedbackMessageTimer() {
        if (mTimer == null) {
            mTimer = new Timer();
            TimerTask timerTask = new TimerTask() {
                @Override
                public void run() {
                    // Runs on the Timer's own thread, so the synchronous server check is allowed
                    // here and loadMessage handles the move to the UI thread.
                    FeedbackModel feedbackModel = FeedbackModel.getInstance(getActivity());
                    boolean istrue = feedbackModel
                            .checkFeedbackMessagesSync(getActivity());
                    if (istrue) {
                        loadMessage(true);
                    }
                }
            };
            mTimer.schedule(timerTask, 0, CHECK_FEEDBACK_MESSAGE_TIMER);
        }
    }

    /**
     * 上传日志确认提示对话框
     */
    private void showUploadLogConfigDialog() {
        final AnswerDialog dialog =
            new AnswerDialog(getActivity());
        // The dialog is shown first and then filled in with title, body, optional message and
        // buttons.
        dialog.show();
        dialog.setTitleText(R.string.upload_log_title);

        // 设置自定义Body
        LayoutInflater layoutInflater = (LayoutInflater)getActivity()
                .getLayoutInflater();
        View bodyView = layoutInflater.inflate(R.layout.feedback_upload_log_dialog_body,
                null);
        final EditText edit = ((EditText) bodyView
                .findViewById(R.id.feedback_upload_log_problem_detail));
        dialog.setCustomView(bodyView);

        // 判断当前网络状态
        ConnectivityManager cm = (ConnectivityManager)getActivity().getSystemService(
                Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // With no active network, info is null and no warning is set; a mobile connection adds a
        // notice before uploading.
        if (info != null) {
            if (SyncManager.isNetworkTypeMobile(info.getType())) {
                dialog.setMessage(R.string.you_are_in_mobile_network);
            }
        }

        dialog.setPositiveButton(R.string.upload_log_yes, new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The description is required: if it is blank after trimming, the dialog stays
                // open with focus on the field.
                String text = edit.getText().toString().trim();
                // 对内容进行非空判断
                if (TextUtils.isEmpty(text)) {
                    edit.setFocusable(true);
                    edit.requestFocus();
                    Utility.showToast(getActivity(), R.string.blank_feedback_toast);
                } else {
                    List<FeedbackMessage> lstMsgs = new ArrayList<FeedbackMessage>();
                    FeedbackMessage msg = new FeedbackMessage(text, new Date(),
                            FeedbackMessage.Role.ClientSide);
                    msg.messagecategory = FeedbackMessage.MessageCategory.Function;
                    lstMsgs.add(msg);
                    // The description goes out as an ordinary text message first; the log file
                    // follows later as its own message once prepared.
                    mFeedbackController.sendMessageAsync(lstMsgs, mOnMessageUpdateListener, false);
                    uploadLog();
                    dialog.dismiss();
                }
            }
        });
        dialog.setNegativeButton(R.string.upload_log_no, new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }
    /*
     * 手动上传日志
     */
    private boolean uploadLog() {
        // Only one preparation runs at a time; a second request while the thread is alive only
        // shows a toast. The method always returns true.
        if (mPrepareLogThread != null && mPrepareLogThread.isAlive()) {
            Utility.showToast(getActivity(), R.string.uploading_logs);
        } else {
            mPrepareLogThread = new PrepareLogThread();
            mPrepareLogThread.start();
        }
        return true;
    }

    private class PrepareLogThread extends Thread {
        public PrepareLogThread() {
            super("PrepareLogThread");
        }

        @Override
        public void run() {
            // The thread can outlive the fragment's attachment, so it stops if there is no
            // activity.
            if (getActivity() == null) {
                return;
            }
            final Account[] accounts = AccountUtils.getAccounts(getActivity());
            if ((accounts == null || accounts.length == 0) && getActivity() != null) {
                LogUtils.e(LogUtils.TAG, "upload log task accounts is null or length == 0");
                Utility.showToast(getActivity(), getString(R.string.empty_account_tip));
                return;
            }
            // 只获取到外置sdcard
            File cacheDir = new File(new File(getActivity().getExternalCacheDir(), "document"),
                    "debug_log");
            if (!cacheDir.exists()) {
                cacheDir.mkdirs();
            }
            String logPath = "";
            final AppDeviceInfo appDeviceInfo = AppDeviceInfo.getTheAppDeviceInfo(getActivity());
            String versionName = appDeviceInfo.getAppVersionName();
            File logFile = null;
            long currTime = System.currentTimeMillis();
            // A recent log for this version may be reused instead of dumping a new one; which file
            // counts as recent is decided by LogUploadUtils.
            logFile = LogUploadUtils.getLastUploadLogFile(cacheDir,
                    currTime, versionName);
            // 如果没有找到近期的日志 则新生成一个
            if (logFile == null) {
                // Name pattern is version_addresses_yyyyMMdd_HHmmss.txt. At most the first four
                // accounts are examined, and virtual ones are skipped but still count toward the
                // four; for accounts A, a virtual one, and B, the name is version_A_B_ followed by
                // the timestamp.
                StringBuilder fileName = new StringBuilder();
                fileName.append(versionName).append("_");
                int accountLen = accounts.length;
                int len = 4;
                int index = 0;
                if (accountLen < len) {
                    len = accountLen;
                }
                while (index < len) {
                    // 过滤虚拟帐户
                    if (!accounts[index].isVirtualAccount()) {
                        fileName.append(accounts[index].getEmailAddress()).append("_");
                    }
                    index++;
                }
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
                fileName.append(dateFormat.format(new Date(currTime))).append(".txt");
                logFile = new File(cacheDir, fileName.toString());
                boolean success = LogUploadUtils.dumpLogsToFile(getActivity(), logFile);
                // If dumping fails, the user sees a failure toast and no log message is sent.
                if (!success && getActivity() != null) {
                    Utility.showToast(getActivity(), getString(R.string.upload_log_failed));
                    return;
                }
            }
            logPath = logFile.getAbsolutePath();
            // Hands the path to the UI-side Handler, since sending and starting the timer are done
            // there.
            notifyLogPrepared(logPath);
        }
    }

    private void sendLogMessage(final String logPath) {
        // Rejects an empty path or one ending in the separator, which names a directory rather
        // than a file: "/a/b/" has its last separator at length − 1.
        if (TextUtils.isEmpty(logPath) || logPath.lastIndexOf(File.separator) == logPath.length() - 1) {
            return;
        }
        // The message holds the file path, and the upload_log_failed string is passed alongside
        // it.
        FeedbackMessage msg = new FeedbackMessage(FeedbackMessage.Type.LogTxt, logPath, getString(R.string.upload_log_failed),
                new Date(),
                FeedbackMessage.Role.ClientSide);
        List<FeedbackMessage> lstMsgs = new ArrayList<FeedbackMessage>();
        lstMsgs.add(msg);
        mFeedbackController.sendMessageAsync(lstMsgs, mOnMessageUpdateListener, false);
        mSendFeedback = true;
        // Like the other sends, marks that feedback was sent and starts polling for replies.
        setCheckFeedbackMessageTimer();
    }
    private void sendImageMessages() {
        mFeedbackController.hideSoftKeyboard(getActivity(), mInput.getWindowToken());
        List<FeedbackMessage> lstMsgs = new ArrayList<FeedbackMessage>();
        if(mFeedbackImageList.size() > 0) {
            Iterator<FeedbackImage> iterator = mFeedbackImageList.iterator();
            while (iterator.hasNext()) {
                FeedbackImage feedbackImage = iterator.next();
                // One client-side message is built per compressed image.
                FeedbackMessage msg = new FeedbackMessage(new Date(), feedbackImage, FeedbackMessage.Role.ClientSide);
                msg.messagecategory = FeedbackMessage.MessageCategory.Function;
                lstMsgs.add(msg);
            } 
        } 
        // If compression yielded no images, nothing is sent and the blank-feedback toast is shown.
        if (lstMsgs.size() == 0) {
            // 对内容进行非空判断
            Utility.showToast(getActivity(), R.string.blank_feedback_toast);
        } else {
            mFeedbackController.sendMessageAsync(lstMsgs, mOnMessageUpdateListener, false);
            mSendFeedback = true;
            setCheckFeedbackMessageTimer();
        }
    }

    private void sendTextMessages() {
        mFeedbackController.hideSoftKeyboard(getActivity(), mInput.getWindowToken());
        List<FeedbackMessage> lstMsgs = new ArrayList<FeedbackMessage>();
        // Trimmed first, so input made only of whitespace counts as empty and is not sent.
        String text = mInput.getText().toString().trim();
        // 对内容进行非空判断
        if (TextUtils.isEmpty(text)) {
            mInput.setFocusable(true);
            mInput.requestFocus();
            Utility.showToast(getActivity(), R.string.blank_feedback_toast);
        } else {
            FeedbackMessage msg = new FeedbackMessage(text, new Date(),
                FeedbackMessage.Role.ClientSide);
            msg.messagecategory = FeedbackMessage.MessageCategory.Function;
            lstMsgs.add(msg);
            mFeedbackController.sendMessageAsync(lstMsgs, mOnMessageUpdateListener, false);
            // Cleared only after a successful hand-off; this also marks the text as changed for
            // the focus events.
            mInput.setText("");
            mSendFeedback = true;
            setCheckFeedbackMessageTimer();
        }
    }

    private void onBackPressed() {
        mFeedbackController.hideSoftKeyboard(getActivity(), mInput.getWindowToken());
        // Hides the keyboard and stops window resizing before the activity handles back.
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                        | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        getActivity().onBackPressed();
    }

    /**
     * @param scroll 消息读取完是否用滚动动画
     */
    public void loadMessage(final boolean scroll) {
        // The query runs on the caller's thread, which may be a worker, the timer thread or the UI
        // thread; only the adapter swap is posted to the UI thread.
        final Cursor cursor = mFeedbackController.queryAllMessages();
        if (getActivity() != null && !isRemoving() && !isDetached()) {
            getActivity().runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // The fragment may have been destroyed between posting and running, so the
                    // cursor is closed here instead of being leaked.
                    if (mListAdapter == null) {
                        if (cursor != null) {
                            cursor.close();
                        }
                        return;
                    }
                    mCursor = cursor;
                    mListAdapter.changeCursor(cursor);
                    // Counts include the header, so a count above 1 means at least one message.
                    // With the header plus 3 messages the count is 4, and the list scrolls to
                    // position 3.
                    if (scroll && mListView.getCount() > 1) {
                        mListView.smoothScrollToPosition(mListView.getCount() - 1);
                    }
                }
            });
        } else if (cursor != null) {
            cursor.close();
        }
    }

    public void notifyLogPrepared(final String absolutePath) {
        // Called from PrepareLogThread; posting moves sendLogMessage onto the Handler's looper
        // thread.
        mHandlerSendLogMsg.post(new Runnable() {
            @Override
            public void run() {
                sendLogMessage(absolutePath);
            }
        });
    }
}
