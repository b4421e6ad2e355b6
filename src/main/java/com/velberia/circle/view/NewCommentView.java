/*
 * Comment input panel: it inflates a layout holding a text field, a send button and a decor view,
 * and adds that layout as its own child. show and dismiss toggle the panel together with the soft
 * keyboard. They also tell an optional listener to hide or restore a new-message button, the
 * opposite of the panel's own state. The host supplies the send click handler and reads the typed
 * text through getText.
 */
package com.velberia.circle.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.velberia.email.R;
import com.velberia.mail.ui.QuickReplyEditText;

/**
 * 评论集团消息
 */
public class NewCommentView extends RelativeLayout {

    private View mRootView;
    private ImageView sendBtn;
    private QuickReplyEditText editText;
    private ISwitchVisibListener mSwitchListener;
    private View mDecorView;

    private Context mContext;

    /**
     * Called with false when the panel opens and with true when it closes.
     */
    interface ISwitchVisibListener {
        void setNewMessageBtnVisibility(boolean visible);
    }

    public NewCommentView(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public NewCommentView(Context context, AttributeSet attr) {
        super(context, attr);
        mContext = context;
        initView();
    }

    public NewCommentView(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
        mContext = context;
        initView();
    }

    private void initView() {
        // Inflated with no parent, so the layout root's params are not applied, and addView below
        // gives it default ones.
        mRootView = LayoutInflater.from(mContext).inflate(R.layout.circle_message_comment_new, null);
        // A tap on the panel background closes the panel, as long as no child view consumes the
        // click first.
        mRootView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        editText = (QuickReplyEditText)mRootView.findViewById(R.id.comment);
        sendBtn = (ImageView)mRootView.findViewById(R.id.send_comment);
        mDecorView = mRootView.findViewById(R.id.circle_comment_new_decore_view);

        addView(mRootView);
    }

    public void dismiss() {
        // The keyboard is hidden first, then the panel, and then the listener brings its button
        // back.
        hideInputMethod();
        mRootView.setVisibility(GONE);
        if(mSwitchListener != null) {
            mSwitchListener.setNewMessageBtnVisibility(true);
        }
    }

    /**
     * The order is the reverse of dismiss: the listener hides its button, then the panel appears
     * and the keyboard is requested.
     */
    public void show() {
        if(mSwitchListener != null) {
            mSwitchListener.setNewMessageBtnVisibility(false);
        }
        mRootView.setVisibility(VISIBLE);
        showInputMethod();
    }

    public void setSwitchVisibility(ISwitchVisibListener listener) {
        mSwitchListener = listener;
    }

    public void showInputMethod() {
        // Focus and keyboard are requested 100 ms later rather than at once, so they follow the
        // panel becoming visible.
        editText.postDelayed(new Runnable() {
            public void run() {
                editText.requestFocus();
                InputMethodManager imm = (InputMethodManager) mContext
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                // SHOW_FORCED keeps the keyboard up until hideInputMethod closes it explicitly.
                imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
            }
        }, 100);
    }

    public void hideInputMethod() {
        InputMethodManager imm = (InputMethodManager) mContext
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    public void setSendListener (OnClickListener listener) {
        sendBtn.setOnClickListener(listener);
    }

    public void setTextHint(String hint) {
        if(editText != null) {
            editText.setHint(hint);
        }
    }

    public View getDecorView() {
        return mDecorView;
    }

    public View getRoorView()
    {
        return mRootView;
    }

    public String getText() {
        // Returns null only when the field was not found in the layout, and otherwise a string,
        // which is empty if nothing has been typed.
        return editText == null ? null : editText.getText().toString();
    }
}
