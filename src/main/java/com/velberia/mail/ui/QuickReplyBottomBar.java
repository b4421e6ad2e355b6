/*
 * A compound bottom bar that inflates the quick_reply layout into itself and exposes a reply
 * input, a reply icon, a "more" icon and a grid of extra options with a divider beneath. Tapping
 * the more icon hides the soft keyboard, then 150 ms later flips the grid and divider together and
 * tells the registered listener the new visibility. The show methods clear two mode flags, set at
 * most one, and apply them through updateViewStatus. The grid's adapter must be created by
 * fillMoreOption before refreshBottomBarAdapter has any effect.
 */
package com.velberia.mail.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.velberia.email.R;
import com.velberia.mail.adapter.BottomBarAdapter;

public class QuickReplyBottomBar extends RelativeLayout {
    public EditText messageEt;

    private View replyLayout;
    public GridView moreOp;
    private Context mContext;

    public View bottomDivider;

    public ImageView replyIv;

    public ImageView moreIv;

    private IMoreBtnListener moreIvListener;

    //判断显示 moreOp, 还是 全显
    private boolean mShowMoreOp = false;
    /**
     * updateViewStatus treats either flag the same way: the grid and divider are shown when at
     * least one is set.
     */
    private boolean mShowAll = false;

    private BottomBarAdapter mBottomBarAdapter;
    private IInputBoxHintUpdater mIBUpdater;

    public QuickReplyBottomBar(Context context, AttributeSet attrset) {
        super(context, attrset);

        mContext = context;
        // Inflation happens only in this constructor; the one-argument constructor reaches it by
        // delegating here.
        initView(context);
    }

    public QuickReplyBottomBar(Context context) {
        this(context, null);

        mContext = context;
    }

    private void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.quick_reply, this, true);

        replyLayout = (RelativeLayout) findViewById(R.id.quick_reply_layout);
        replyIv = (ImageView) findViewById(R.id.reply);
        messageEt = (EditText) findViewById(R.id.reply_message);
        bottomDivider = findViewById(R.id.quick_bottom_divider);

        moreOp = (GridView) findViewById(R.id.more_options);

        moreIv = (ImageView)findViewById(R.id.more);
        moreIv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(messageEt.getWindowToken(), 0);

                // The toggle reads the grid's visibility when it runs, not when tapped, so two
                // quick taps flip it twice in turn.
                messageEt.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        if (moreOp.getVisibility() == View.VISIBLE) {
                            moreOp.setVisibility(View.GONE);
                            bottomDivider.setVisibility(View.GONE);
                        } else {
                            moreOp.setVisibility(View.VISIBLE);
                            bottomDivider.setVisibility(View.VISIBLE);
                        }

                        if (moreIvListener != null) {
                            // Reports the visibility after the flip, so true means the options
                            // grid is now showing.
                            moreIvListener.onClick(moreOp.getVisibility() == View.VISIBLE);
                        }
                    }

                }, 150);
            }

        });
    }

    public void fillMoreOption(boolean starred, boolean enableMoveTo){
        // The adapter is built once; later calls with different starred or enableMoveTo values
        // keep the first adapter unchanged.
        if(mBottomBarAdapter == null){
            mBottomBarAdapter = new BottomBarAdapter(getContext(), starred, enableMoveTo);
            moreOp.setAdapter(mBottomBarAdapter);
        }
    }

    public void refreshBottomBarAdapter(final int position, final boolean startOrPlay){
        // With no adapter yet, the refresh is dropped rather than queued.
        if(mBottomBarAdapter != null){
            post(new Runnable() {

                @Override
                public void run() {
                    mBottomBarAdapter.refresh(position, startOrPlay);
                }
            });
        }
    }

    /**
     * The position is a child index among the grid's current child views, so it is skipped when no
     * child exists at that index.
     */
    public void setBarItemEnabled(final int position, final boolean enable ) {
        post(new Runnable() {

            @Override
            public void run() {
                View v = moreOp.getChildAt(position);
                if(v != null){
                    v.setEnabled(enable);
                    v.findViewById(R.id.bottom_more_image).setEnabled(enable);
                    v.findViewById(R.id.bottom_more_text).setEnabled(enable);
                }
            }
        });
    }

    public void setMoreBtnListener(IMoreBtnListener listener) {
        moreIvListener = listener;
    }

    public void setInputBoxHintUpdater(IInputBoxHintUpdater inputBoxUpdater) {
        mIBUpdater = inputBoxUpdater;
    }

    public void showMoreOp() {
        resetStatus();
        mShowMoreOp = true;
        updateViewStatus();
    }

    public void showQuickReply() {
        if (mIBUpdater != null) {
            // The hint update runs first, then both flags are cleared, which hides the grid and
            // divider while keeping the reply layout visible.
            mIBUpdater.updateInputBoxHint();
        }
        resetStatus();
        updateViewStatus();
    }

    public void showAll() {
        resetStatus();
        mShowAll = true;
        updateViewStatus();
    }

    private void updateViewStatus() {
        // The reply layout is made visible in every mode; only the grid and divider depend on the
        // flags.
        replyLayout.setVisibility(View.VISIBLE);


        if (mShowMoreOp || mShowAll) {
            moreOp.setVisibility(View.VISIBLE);
        } else {
            moreOp.setVisibility(View.GONE);
        }

        if (mShowMoreOp || mShowAll) {
            bottomDivider.setVisibility(View.VISIBLE);
        } else {
            bottomDivider.setVisibility(View.GONE);
        }
    }

    private void resetStatus() {
        mShowMoreOp = false;
        mShowAll = false;
    }

    /**
     * Reads the grid's real visibility, which the more icon can change without touching the mode
     * flags.
     */
    public boolean isMoreOpVisiable(){
        return moreOp.getVisibility() == View.VISIBLE;
    }

    public void setOnMoreOpItemClickListener(AdapterView.OnItemClickListener itemClickListener){
        moreOp.setOnItemClickListener(itemClickListener);
    }


    /**
     * 更新输入框内容
     */
    public interface IInputBoxHintUpdater {
        public void updateInputBoxHint();
    }

    public interface OnOptionItemClickLisener {
        public void onItemClick(int position);
    }

    /**
     * Receives true when the options grid is visible after a tap on the more icon.
     */
    public interface IMoreBtnListener {
        public void onClick(boolean isVisiable);
    }
}
