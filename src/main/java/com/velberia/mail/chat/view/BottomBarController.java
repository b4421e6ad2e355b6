/*
 * Pairs a bottom bar layout with the context that created it, keeping both from construction
 * onward for the conversation, message and account state it also declares.
 */
package com.velberia.mail.chat.view;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.velberia.mail.compose.view.AnswerDialog;
import com.velberia.mail.providers.Account;
import com.velberia.mail.providers.Conversation;
import com.velberia.mail.providers.Message;
import com.velberia.mail.ui.ConversationUpdater;

public class BottomBarController {
    private BottomBarLayout mBottomBar;
    private Context mContext;
    private Conversation mConversation;
    private Message mMessage;
    private Activity mActivity;
    private AnswerDialog answerDialog;
    private Account mAccount;
    private ConversationUpdater mOperationController;
    private Handler mHandler;

    /**
     * Only the context and layout are set here, so every other field stays null until something
     * else assigns it.
     */
    public BottomBarController(Context context, BottomBarLayout bottomBarLayout) {
        this.mContext = context;
        this.mBottomBar = bottomBarLayout;
    }
}
