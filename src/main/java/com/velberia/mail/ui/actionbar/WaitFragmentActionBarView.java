/*
 * Action bar built from the empty-view layout, with a home image that goes back, an inbox title
 * and an address line. populateData always sets the inbox title. It shows an email address only
 * when the model is an Account.
 */
package com.velberia.mail.ui.actionbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velberia.email.R;
import com.velberia.mail.providers.Account;

public class WaitFragmentActionBarView extends BaseActionBarView {

    private TextView mLegacyTitle;
    private ImageView mHomeImageView;
    private TextView mTvAddress;

    public WaitFragmentActionBarView(Context context) {
        super(context);
    }


    public WaitFragmentActionBarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected int getActionBarResId() {
        return R.layout.layout_action_bar_empty_view;
    }

    @Override
    protected void initViews() {
        mLegacyTitle = (TextView) findViewById(R.id.legacy_title);
        mHomeImageView = (ImageView) findViewById(R.id.legacy_home);
        mTvAddress = (TextView) findViewById(R.id.legacy_address);
        // The unpressed icon replaces the layout's image before the view is registered below.
        mHomeImageView.setImageResource(R.drawable.action_bar_icon_unpressed);
        dynamicAddTextView(mLegacyTitle);
        dynamicAddTextView(mTvAddress);
        dynamicAddImageView(mHomeImageView);
    }

    @Override
    protected void initOnClickEvents() {
        mHomeImageView.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                backPressed();
            }
        });

    }

    @Override
    public void populateData(Object model) {
        mLegacyTitle.setText(R.string.mailbox_name_display_inbox);
        // A null or non-Account model changes only the title, and the address keeps whatever text
        // it already had.
        if(model != null && model instanceof Account){
            mTvAddress.setText(((Account) model).getEmailAddress());
        }
    }
}
