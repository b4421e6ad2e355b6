/*
 * Connects a quick-reply bar view to the message on screen; most public methods forward to the
 * QuickReplyBottomBar, and some getters add a null check on it. initMoreOption has to run before
 * the option-panel callbacks, because it stores the account, message, conversation, updater,
 * activity and handler those callbacks read. Draft text is cached per account and message id in
 * UnifiedEmailPreferences through setQuickReplyCache and saveQuickReplyCache. Conversation actions
 * go through the ConversationUpdater, while sending, replying and forwarding go through
 * ComposeMailUtils and ComposeOpenUtils using the text currently in the bar.
 */
package com.velberia.mail.ui.controller;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;

import com.android.emailcommon.provider.QuickResponse;
import com.google.common.collect.ImmutableList;
import com.velberia.email.Preferences;
import com.velberia.email.R;
import com.velberia.email.activity.setup.BaseDialog;
import com.velberia.mail.adapter.BottomBarAdapter;
import com.velberia.mail.compose.utils.ComposeOpenUtils;
import com.velberia.mail.compose.view.AnswerDialog;
import com.velberia.mail.prefs.UnifiedEmailPreferences;
import com.velberia.mail.providers.Account;
import com.velberia.mail.providers.Conversation;
import com.velberia.mail.providers.Folder;
import com.velberia.mail.providers.Message;
import com.velberia.mail.ui.ConversationUpdater;
import com.velberia.mail.ui.QuickReplyEditText;
import com.velberia.mail.ui.view.QuickReplyBottomBar;
import com.velberia.mail.utils.ComposeMailUtils;
import com.velberia.mail.utils.LogUtils;

import java.util.Collections;
import java.util.HashSet;

public class QuickReplyBottomBarController implements BottomBarAdapter.IMoreOption, BottomBarAdapter.BottomBarItemListener {

    private Context mContext;
    private QuickReplyBottomBar mBottomBar;
    private Conversation mConversation;
    private Account mAccount;
    private Message mMessage;
    /**
     * Every conversation action below is skipped while this is null, so it must be set through
     * initMoreOption or setOperationController first.
     */
    private ConversationUpdater mOperationController;
    private Activity mActivity;
    /**
     * Kept as a field so the item listener created in quickReply can dismiss the dialog that
     * listed the choices.
     */
    private AnswerDialog answerDialog;
    /**
     * Passed unchanged to ComposeMailUtils.createQuickReplyMessage when a quick reply is sent.
     */
    private Handler mHandler;

    public QuickReplyBottomBarController(Context context, QuickReplyBottomBar qrbb) {
        mContext = context;
        mBottomBar = qrbb;
    }

    /**
     * 初始化更多
     * @param account 当前账号
     * @param message   当前的message
     * @param conversation
     * @param folder
     * @param operationController
     * @param activity
     */
    public void initMoreOption(Account account, Message message , Conversation conversation,
            Folder folder, ConversationUpdater operationController, Activity activity, Handler handler) {
        mOperationController = operationController;
        mConversation = conversation;
        mActivity = activity;
        mMessage = message;
        mHandler = handler;
        mAccount = account;
        // A missing conversation is shown as not starred.
        mBottomBar.initMoreOption(mConversation == null ? false : mConversation.starred, folder);
        // Registers this controller to receive the option-panel callbacks declared by IMoreOption
        // and BottomBarItemListener.
        mBottomBar.initMoreOptionEvent(this);
    }

    /**
     * 根据情况设置相应的提示语
     * @param to TO收件人
     * @param cc
     */
    public void setQuickReplyHint(String[] cc, String[] to) {
        // Type 0 leaves the hint untouched and type 1 switches it to the Cc reply-all hint; the
        // account address is lower-cased once and compared against each lower-cased recipient
        // string.
        int type = 0 ;
        String myEmail;
        if (mAccount != null) {
            myEmail = mAccount.getEmailAddress().toLowerCase();
            if (cc != null && cc.length >0) {
                for (int i = 0; i < cc.length; i++) {
                    if (cc[i].toLowerCase().contains(myEmail)) {
                        type =  1;
                        break;
                    }
                }
            }

            // The To list is checked after Cc, so To wins: an address found in both lists ends
            // with type 0 and no hint change.
            if (to != null && to.length >0) {
                for (int i = 0; i < to.length; i++) {
                    if (to[i].toLowerCase().contains(myEmail)) {
                        type = 0;
                        break;
                    }
                }
            }

            // Only type 1 changes the hint, and with no account nothing here runs at all.
            switch (type) {
                case 1:
                    String content = mContext.getResources().getString(R.string.quick_reply_hint_cc)
                                     + mContext.getResources().getString(R.string.hint_quick_reply_all);
                    setEditHint(content);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 设置cache
     */
    public void setQuickReplyCache() {
        String cache = null;
        if (mMessage != null) {
            UnifiedEmailPreferences mailPrefs = UnifiedEmailPreferences.getInstance(mContext);
            // The key pairs the last path segment of the message's account URI with the message
            // id, so each message keeps its own draft.
            cache = mailPrefs.getJsonField(mMessage.accountUri.getLastPathSegment(),
                String.valueOf(mMessage.id));
        }

        // Only an empty editor is filled, so text already typed is never overwritten by the cached
        // draft.
        if (TextUtils.isEmpty(getEditContent()) && !TextUtils.isEmpty(cache)) {
            setEditContent(cache);
        }
    }

    /**
     * 保存cache
     */
    public void saveQuickReplyCache() {
        if (mMessage != null) {
            UnifiedEmailPreferences mailPrefs = UnifiedEmailPreferences.getInstance(mContext);
            String cache = getEditContent();
            // An empty editor removes the entry, so a cleared draft is not restored later.
            if (!TextUtils.isEmpty(cache)) {
                mailPrefs.putJsonField(mMessage.accountUri.getLastPathSegment(),
                    String.valueOf(mMessage.id), cache);
            } else {
                mailPrefs.removeJsonField(mMessage.accountUri.getLastPathSegment(),
                    String.valueOf(mMessage.id));
            }
        }
    }

    public void hideQuickReplyBottomBar() {
        mBottomBar.setVisibility(View.GONE);
    }

    public void showQuickReplyBottomBar() {
        mBottomBar.setVisibility(View.VISIBLE);
    }

    public boolean isMoreOpVisiable() {
        return mBottomBar.isMoreOpVisiable();
    }

    /**
     * 显示更多选项面板
     */
    public void showMoreOp() {
        mBottomBar.showMoreOp();
    }

    /**
     * 隐藏更多选项面板
     */
    public void hideMoreOp() {
        mBottomBar.hideMoreOp();
    }

    public void addTextChangedListener(TextWatcher tw) {
        mBottomBar.addTextChangedListener(tw);
    }

    /**
     * 获取焦点
     */
    public void requestEditFocus() {
        mBottomBar.requestEditFocus();
    }

    /**
     * 清除焦点
     */
    public void clearEditFocus() {
        mBottomBar.clearEditFocus();
    }

    /**
     * 隐藏软键盘
     */
    public void hideSoftKeyBoard() {
        mBottomBar.hideSoftKeyBoard();
    }

    /**
     * 获取EditSelectionStart
     * @return EditSelectionStart
     */
    public int getEditSelectionStart() {
        // Returns 0 when no bar is attached, as do the other null-checked getters below.
        return mBottomBar != null ? mBottomBar.getEditSelectionStart() : 0;
    }

    /**
     * 获取EditSelectionEnd
     * @return
     */
    public int getEditSelectionEnd() {
        return mBottomBar != null ? mBottomBar.getEditSelectionEnd() : 0;
    }

    /**
     * 设置是否有焦点
     * @param focusable
     */
    public void setEditFocusable(boolean focusable) {
        mBottomBar.setEditFocusable(focusable);
    }

    /**
     * 设置EditText的触屏接口
     * @param l
     */
    public void setEditOnTouch(View.OnTouchListener l) {
        mBottomBar.setEditOnTouch(l);
    }

    /**
     * 设置EditText的Size变化接口
     * @param l
     */
    public void setEditOnSizeChange(QuickReplyEditText.OnSizeChangedListener l) {
        mBottomBar.setEditOnSizeChange(l);
    }

    public void setMessage(Message message) {
        mMessage = message;
    }

    public void setConversation(Conversation conversation) {
        mConversation = conversation;
    }

    public void setMoreBtnListenerForChat(QuickReplyBottomBar.MoreVisibilityListener listener) {
        mBottomBar.setMoreBtnListenerForChat(listener);
    }

    public void setSendButtonEnable(boolean enable) {
        mBottomBar.setSendButtonEnable(enable);
    }

    /**
     * 设置EditText的hint
     * @param content 要设置的内容
     */
    public void setEditHint(String content) {
        mBottomBar.setEditHint(content);
    }

    /**
     * 设置EditText的内容
     * @param content
     */
    public void setEditContent(String content) {
        mBottomBar.setEditContent(content);

    }

    /**
     * 设置是否显示该bottombar
     * @param visibility
     */
    public void setBottomBarVisibility(int visibility) {
        // Unlike hide and show above, this does nothing when no bar is attached.
        if (mBottomBar != null) {
            mBottomBar.setVisibility(visibility);
        }
    }

    /**
     * 设置EditText的Selection
     * @param index 索引
     */
    public void setEditSelection(int index) {
        if (mBottomBar != null) {
            mBottomBar.setEditSelection(index);
        }
    }

    /**
     * 获取EditText 的Length
     * @return length
     */
    public int getEditTextLength() {
        return mBottomBar != null ? mBottomBar.getEditTextLength() : 0;
    }

    /**
     * 在EditText 内追加文字
     * @param text 追加的文字
     */
    public void appendEditText(String text) {
        if (mBottomBar != null) {
            mBottomBar.appendEditText(text);
        }
    }

    /**
     * 设置Operation
     * @param operationController
     */
    public void setOperationController(ConversationUpdater operationController) {
        mOperationController = operationController;
    }

    /**
     * 刷新BottombarAdapter
     * @param position
     * @param value
     */
    public void refreshBottomBarAdapter(int position, boolean value) {
        mBottomBar.refreshBottomBarAdapter(position, value);
    }

    /**
     * 设置Activity
     * @param activity
     */
    public void setActivity(Activity activity) {
        mActivity = activity;
    }

    /**
     * 获取BottomBar高度
     * @return
     */
    public int getBottomBarHeight() {
        // getMeasuredHeight is 0 until the bar has been through a measure pass.
        return mBottomBar != null ? mBottomBar.getMeasuredHeight() : 0;
    }

    /**
     * 获取EditText的内容
     * @return
     */
    public String getEditContent() {
        // Returns an empty string when no bar is attached, so callers can test the result with
        // TextUtils.isEmpty.
        return mBottomBar != null ? mBottomBar.getEditContent() : "";
    }

    /**
     * 设置对每个Item的点击监听器
     * @param l
     */
    public void setOnOptionItemClickLisener(QuickReplyBottomBar.OptionItemListener l) {
        mBottomBar.setOnOptionItemClickLisener(l);
    }


    @Override
    public void alarm() {
        if (mOperationController != null) {
            // The new starred state is the opposite of the current one, and it also decides
            // whether a reminder time is set or cleared.
            boolean isFlagStarred = !mConversation.starred;
            Conversation conv = mConversation;
            // When starring, processTime becomes now plus the default alarm time if that time is
            // positive (for 3600000 ms that is one hour from now), otherwise 0; when unstarring it
            // becomes -1.
            if (isFlagStarred) {
                // Check to see if we have any alarm settings. If we do, we apply this alarm to
                // this conversation
                conv.processTime = UnifiedEmailPreferences.getInstance(mContext).getEmailAlarmDefaultTime() > 0
                    ? System.currentTimeMillis() + UnifiedEmailPreferences.getInstance(mContext).getEmailAlarmDefaultTime()
                    : 0;
            } else {
                // Clear the expired alarm.
                conv.processTime = -1;
            }
            // The updater receives the processTime just written, since conv and mConversation are
            // the same object.
            mOperationController.updateConversationProcessTime(ImmutableList.of(mConversation),
                    mConversation.processTime);
            // The local flag changes only after the updater call, so the next call flips it back
            // and the bar item at position 4 shows the same state.
            mConversation.starred = isFlagStarred;
            mBottomBar.refreshBottomBarAdapter(4, isFlagStarred);
            hideMoreOp();
        }
    }

    @Override
    public void markUnRead() {
        if (mOperationController != null) {
            HashSet<Uri> ss = new HashSet<Uri>();
            ss.add(mMessage.uri);
            // Toggles the conversation's read state, passing the opposite of its current flag,
            // then closes the option panel.
            mOperationController.markConversationsRead(Collections.singletonList(mConversation),
                    !mConversation.read, true);
            hideMoreOp();
        }
    }


    @Override
    public void moveTo() {
        if (mOperationController != null) {
            mOperationController.moveTo(ImmutableList.of(mConversation));
            hideMoreOp();
        }
    }

    @Override
    public void quickReply() {
        Cursor cursor = null;
        // Builds the quick-response URI for the current account by appending its account key as an
        // id.
        Uri uri = ContentUris.withAppendedId(QuickResponse.ACCOUNT_ID_URI, mAccount.getAccountKey());
        try {
            cursor = mContext.getContentResolver().query(uri,
                    new String[] { "quickResponse" }, null, null, null);
            // When the query returns no rows, no dialog opens and the option panel stays open.
            if (cursor != null && cursor.moveToFirst()) {

                String[] result = new String[cursor.getCount()];
                int q = cursor.getColumnIndex("quickResponse");
                // Reads one string per row, moving the cursor after each read, so result keeps the
                // query order.
                for (int i = 0; i< cursor.getCount();i++) {
                    result[i] = cursor.getString(q);
                    cursor.moveToNext();
                }

                // A final copy is needed so the anonymous listener can index it by the clicked
                // position.
                final String[] source = result;
                AdapterView.OnItemClickListener oicl = new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                        StringBuilder edit = null;
                        // The chosen text goes in at the caret, and the caret then moves past it:
                        // editor "Hi" with caret 2 plus "Thanks" gives "HiThanks" with caret 8.
                        int pos = getEditSelectionStart();
                        edit = new StringBuilder(mBottomBar.getEditContent()).insert(pos,  source[arg2]);
                        mBottomBar.setEditContent(edit.toString());
                        setEditSelection(source[arg2].length() + pos);
                        if (answerDialog != null) {
                            answerDialog.dismiss();
                            answerDialog = null;
                        }

                        // After 100 ms the editor loses focus and the soft keyboard is hidden
                        // using the bar's window token.
                        mBottomBar.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                clearEditFocus();
                                ((InputMethodManager) mContext.getSystemService(
                                    Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                                    mBottomBar.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                            }
                        }, 100);

                    }
                };

                // 此处实现弹出对话框快捷回复方式
                answerDialog = new AnswerDialog(mContext);
                answerDialog.show();
                answerDialog.setTitleText(R.string.quick_reply_dialog_title);
                answerDialog.setButtonPanelDismiss();
                answerDialog.setItems(source, oicl);
                hideMoreOp();
            }

        } catch (Exception e) {
            // Any failure while querying or building the dialog is only logged, and the finally
            // block still closes the cursor.
            LogUtils.e("------>quickReply", e.getMessage());
        } finally {
            if (cursor != null)
                cursor.close();
        }

    }


    @Override
    public void delete() {
        if (mOperationController != null) {
            mOperationController.deleteConversations(0, ImmutableList.of(mConversation), false);
        }
    }


    /**
     * 快捷回复处理 判断是否开启发送邮件确认提示，如果开启的话弹出提示框，
     * 否则 直接直接调用createQuickReplyMessage发送邮件
     */
    @Override
    public void replyMail() {
        // When the confirm-send preference is on, the message is sent only from the dialog's
        // positive button; otherwise it is sent at once.
        if (Preferences.getPreferences(mContext).getConfirmSend()) {
            final BaseDialog dialog = new BaseDialog(mContext, R.style.CustomDialog);
            dialog.show();
            dialog.setEditVisible(false);
            dialog.setTitleText(R.string.send_att_title);
            dialog.setMessage(R.string.confirm_send_message);

            dialog.setOnPositiveBtnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The dialog is dismissed before sending starts; the negative button dismisses
                    // it without sending.
                    dialog.dismiss();
                    quickReplyMail();
                }
            });
            dialog.setOnNegativeBtnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        } else {
            quickReplyMail();
        }
    }
    private void quickReplyMail() {
        // Hands over the edit view itself rather than its text, together with the account, the
        // message being answered and the stored handler.
        ComposeMailUtils.createQuickReplyMessage(mContext, false, mBottomBar.getMessageEdit(), mAccount, mMessage, mHandler, null);
    }

    @Override
    public void replyAll() {
        // Does nothing until both account and message are set, and carries the text typed so far
        // into the compose screen, as reply and forward do.
        if (mAccount != null && mMessage != null) {
            ComposeOpenUtils
                    .replyAll(mContext, mAccount, mMessage.id, mBottomBar.getEditContent());
        }
    }

    @Override
    public void reply() {
        if (mAccount != null && mMessage != null) {
            ComposeOpenUtils.reply(mContext, mAccount, mMessage.id, mBottomBar.getEditContent());
        }
    }

    @Override
    public void forward() {
        if (mAccount != null && mMessage != null) {
            ComposeOpenUtils
                    .forward(mContext, mAccount, mMessage.id, mBottomBar.getEditContent());
        }
    }

    // The option grid of QuickReplyBottomBar reports its items through BottomBarItemListener.
    @Override
    public void markRead() {
        moveTo();
    }

    @Override
    public void toggleMute() {
        alarm();
    }

    @Override
    public void toggleStarred() {
        markUnRead();
    }

    @Override
    public void deleteConversation() {
        delete();
    }

    @Override
    public void sendWithConfirm() {
        replyMail();
    }
}
