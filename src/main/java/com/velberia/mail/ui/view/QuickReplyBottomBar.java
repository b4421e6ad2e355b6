/*
 * A quick-reply bar for a conversation screen, built from an inflated layout with a message field,
 * a send icon, a "more" icon and a hidden grid of options with a divider above it. Tapping "more"
 * hides the soft keyboard, waits 150 ms and then toggles the grid, while touching the field closes
 * the grid and focuses the field. The options adapter is built once in initMoreOption, and
 * initMoreOptionEvent maps grid positions 0 to 6 and the send icon to BottomBarItemListener calls.
 * The enableMoveTo flag is shared by initMoreOption, refreshBottomBarAdapter and the grid click
 * handler, where it gates position 3.
 */
package com.velberia.mail.ui.view;

import android.content.Context;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.velberia.email.R;
import com.velberia.mail.adapter.BottomBarAdapter;
import com.velberia.mail.adapter.BottomBarAdapter.BottomBarItemListener;
import com.velberia.mail.providers.Folder;
import com.velberia.mail.ui.QuickReplyEditText;
import com.velberia.mail.ui.liststate.QuickReplyController;

public class QuickReplyBottomBar extends RelativeLayout {

    private Context mContext;
    private View replyLayout;
    private QuickReplyController mController;
    private QuickReplyEditText messageEdit;
    private ImageView moreIv, replyIv;
    private GridView moreOp;
    private View bottomDivider;
    private BottomBarAdapter mBottomBarAdapter;
    /**
     * Stays false until initMoreOption sees a non-null folder, and refreshBottomBarAdapter
     * overwrites it whenever it refreshes position 3.
     */
    private boolean enableMoveTo; // 标记当前文件夹是否允许移动
    private OptionItemListener mItemListener;
    private MoreVisibilityListener moreIvListener; // 供聊天页面使用

    public QuickReplyBottomBar(Context context) {
        this(context, null);
        mContext = context;
    }

    public QuickReplyBottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // The controller is created before initView, so none of the child views exist yet when its
        // constructor receives this bar.
        mController = new QuickReplyController(mContext, this);
        initView(context);
    }

    private void initView(Context context) {
        // With attachToRoot true, the layout's views become children of this bar, so the
        // findViewById calls below can reach them.
        LayoutInflater.from(context).inflate(R.layout.quick_reply, this, true);
        // The icons and the field are looked up inside the reply layout, while the divider and the
        // grid are looked up on the whole bar.
        replyLayout = (RelativeLayout)findViewById(R.id.quick_reply_layout);
        replyIv = (ImageView) replyLayout.findViewById(R.id.reply);
        messageEdit = (QuickReplyEditText)replyLayout.findViewById(R.id.reply_message);
        bottomDivider = findViewById(R.id.quick_bottom_divider);
        moreOp = (GridView)findViewById(R.id.more_options);
        moreIv = (ImageView)replyLayout.findViewById(R.id.more);
        initViewListener();
    }

    private void initViewListener(){
        moreIv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                hideSoftKeyBoard();
                // The toggle runs later on the UI thread, and the chat listener receives the
                // visibility read after the toggle, so it sees the new state.
                messageEdit.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        if (isMoreOpVisiable()) {
                            hideMoreOp();
                        } else {
                            showMoreOp();
                        }
                        if (moreIvListener != null) {
                            moreIvListener.onMoreVisibilityChanged(isMoreOpVisiable());
                        }
                    }
                }, 150); // 延迟150ms,等待软键盘消失
            }
        });

        // Returning false lets the field still handle the touch itself (cursor placement,
        // keyboard). Focus is requested on every event type, not only on ACTION_DOWN.
        messageEdit.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (isMoreOpVisiable()) {
                        hideMoreOp();
                    }
                }
                // 点击EditText会出现软键盘，避免需要点击两下EditText的情况
                requestEditFocus();
                return false;
            }
        });
    }

    /**
     * Runs only once, and later calls with other arguments are ignored. With a null folder,
     * enableMoveTo keeps its current value (false if nothing set it). For example, a folder that
     * supports the capability builds the adapter with enableMoveTo true.
     */
    public void initMoreOption(boolean reply, Folder folder) {
        if (mBottomBarAdapter == null) {
            if (folder != null) {
                enableMoveTo = folder.supportsCapability(16384);
            }
            mBottomBarAdapter = new BottomBarAdapter(mContext, reply, enableMoveTo);
            moreOp.setAdapter(mBottomBarAdapter);
        }
    }

    /**
     * Does nothing before initMoreOption has built the adapter. Refreshing position 3 also sets
     * the flag that decides whether tapping that item calls markRead.
     */
    public void refreshBottomBarAdapter(int position, boolean readWithdraw) {
        if (mBottomBarAdapter != null) {
            mBottomBarAdapter.refresh(position, readWithdraw);
            if (position == 3) {
                enableMoveTo = readWithdraw;
            }
        }
    }

    /**
     * Posted so it runs after pending layout work. getChildAt indexes the grid's current child
     * views, and if no child exists at that index the call does nothing.
     */
    public void setBarItemEnabled(final int position, final boolean enabled) {
        post(new Runnable() {

            @Override
            public void run() {
                View view = moreOp.getChildAt(position);
                if (view != null) {
                    view.setEnabled(enabled);
                    view.findViewById(R.id.bottom_more_image).setEnabled(enabled);
                    view.findViewById(R.id.bottom_more_text).setEnabled(enabled);
                }
            }
        });
    }

    public void setMoreBtnListenerForChat(MoreVisibilityListener moreBtnListener) {
        this.moreIvListener = moreBtnListener;
    }

    public void showMoreOp() {
        moreOp.setVisibility(View.VISIBLE);
        bottomDivider.setVisibility(View.VISIBLE);
    }

    public void hideMoreOp() {
        moreOp.setVisibility(View.GONE);
        bottomDivider.setVisibility(View.GONE);
    }

    public void setSendButtonEnable(boolean enable) {
        if (replyIv != null) {
            replyIv.setEnabled(enable);
        }
    }

    public void addTextChangedListener(TextWatcher watcher) {
        if (messageEdit != null) {
            messageEdit.addTextChangedListener(watcher);
        }
    }

    public void requestEditFocus() {
        if (messageEdit != null) {
            messageEdit.requestFocus();
        }
    }

    public void setEditHint(String hint) {
        if (messageEdit != null) {
            messageEdit.setHint(hint);
        }
    }

    public void clearEditFocus() {
        if (messageEdit != null) {
            messageEdit.clearFocus();
        }
    }

    public void hideSoftKeyBoard() {
        // Uses the message field's window token, so the field must already be attached to a window
        // for the keyboard to close.
        InputMethodManager imm = (InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(messageEdit.getWindowToken(), 0);
    }

    public EditText getMessageEdit() {
        return messageEdit;
    }

    public void setEditFocusable(boolean focusable) {
        if (messageEdit != null) {
            messageEdit.setFocusable(focusable);
        }
    }

    /**
     * Returns 0 when the field is absent.
     */
    public int getEditSelectionStart() {
        return messageEdit != null ? messageEdit.getSelectionStart() : 0;
    }

    public int getEditSelectionEnd() {
        return messageEdit != null ? messageEdit.getSelectionEnd() : 0;
    }

    public void setEditSelection(int len) {
        if (messageEdit != null) {
            messageEdit.setSelection(len);
        }
    }

    public int getEditTextLength() {
        return messageEdit != null ? messageEdit.getText().length() : 0;
    }

    public void appendEditText(String text){
        if (messageEdit != null) {
            messageEdit.append(text);
        }
    }
    public void setEditContent(String content) {
        if (messageEdit != null) {
            messageEdit.setText(content);
        }
    }

    public void setOnOptionItemClickLisener(OptionItemListener listener) {
        mItemListener = listener;
    }

    public boolean isMoreOpVisiable() {
        return moreOp.getVisibility() == View.VISIBLE;
    }

    /**
     * Replaces the grid listener set by initMoreOptionEvent, and initMoreOptionEvent replaces this
     * one in turn, whichever is called last.
     */
    public void setOnMoreOpItemClickListener(AdapterView.OnItemClickListener listener) {
        moreOp.setOnItemClickListener(listener);
    }

    public QuickReplyController getController() {
        return mController;
    }

    /**
     * Replaces the internal touch listener from initViewListener, so a touch no longer closes the
     * grid or requests focus.
     */
    public void setEditOnTouch(OnTouchListener listener) {
        messageEdit.setOnTouchListener(listener);
    }

    public void setEditOnSizeChange(QuickReplyEditText.OnSizeChangedListener listener) {
        messageEdit.setOnSizeChangedListener(listener);
    }

    /**
     * The text is trimmed, so "  hi " gives "hi", while getEditTextLength counts the untrimmed
     * text.
     */
    public String getEditContent() {
        return messageEdit != null ? messageEdit.getText().toString().trim() : "";
    }

    /**
     * itemListener is used without a null check in both click handlers.
     */
    public void initMoreOptionEvent(final BottomBarItemListener itemListener) {
        if (moreOp != null) {
            moreOp.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    switch (position) {
                        case 0:
                            itemListener.reply();
                            break;
                        case 1:
                            itemListener.replyAll();
                            break;
                        case 2:
                            itemListener.forward();
                            break;
                        case 3:
                            // Position 3 calls markRead only while enableMoveTo is true, and
                            // otherwise the tap does nothing here.
                            if (enableMoveTo) {
                                itemListener.markRead();
                            }
                            break;
                        case 4:
                            itemListener.toggleMute();
                            break;
                        case 5:
                            itemListener.toggleStarred();
                            break;
                        case 6:
                            itemListener.deleteConversation();
                            break;
                        default:
                            break;
                    }
                    // The grid closes after every item except a blocked position 3. For example,
                    // position 3 with enableMoveTo false leaves the grid open, but mItemListener
                    // is still told about the click.
                    if (position != 3 || enableMoveTo) {
                        hideMoreOp();
                    }
                    if (mItemListener != null) {
                        mItemListener.onOptionItemClick(position);
                    }
                }
            });
        }

        if (replyIv != null) {
            replyIv.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The send icon always goes through sendWithConfirm, and this bar does not
                    // check the text.
                    itemListener.sendWithConfirm();
                }
            });
        }
    }

    /**
     * Receives the grid position of each tapped option after the built-in handling and the grid
     * hiding.
     */
    public interface OptionItemListener {
        public void onOptionItemClick(int position);
    }

    /**
     * Called with the grid's visibility after each delayed toggle triggered by the "more" icon.
     */
    public interface MoreVisibilityListener {
        public void onMoreVisibilityChanged(boolean isVisiable);
    }
}
