/*
 * Hosts the bottom bar's options grid, whose adapter is built from the BottomBarLayout passed to
 * initView.
 */
package com.velberia.mail.chat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.GridView;

import com.velberia.email.R;
import com.velberia.mail.providers.Account;

public class OptionsView extends FrameLayout {


    private GridView mOptionsGridView;
    private FrameLayout mRootView;
    private BottomBarLayout mParent;
    private BottomBarAdapter mOptionAdapter;
    private Context mContext;
    private Account mAccount;

    public OptionsView(Context context) {
        this(context, null);
    }

    public OptionsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }

    /**
     * Must be called before the grid is used, since the constructors only store the context.
     * Inflating with attachToRoot true returns this view, which is why the FrameLayout cast holds.
     */
    public void initView(Context context, BottomBarLayout BottomBarLayout) {
        this.mParent = BottomBarLayout;
        mRootView = (FrameLayout) LayoutInflater.from(context).inflate(R.layout.bottom_bar_options, this, true);
        mOptionsGridView = (GridView) mRootView.findViewById(R.id.more_options_panel);
        mOptionAdapter = new BottomBarAdapter(context, BottomBarLayout);
        mOptionsGridView.setAdapter(mOptionAdapter);
    }
}
