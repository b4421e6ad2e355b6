/*
 * Shows a help screen whose button opens the passed account's settings and then closes the screen.
 * onCreate reads the account from the intent, builds the toolbar, binds the views and draws the
 * default body, then starts a cursor loader for the sender of the account's newest message row.
 * When that loader delivers a row, the sender is stored in mLatestFromAddress and updateBody
 * redraws. If the account address looks like a Microsoft consumer mailbox and that sender is the
 * Microsoft no-reply address, an extra tip and a different button style are shown. updateBody
 * relies on the view fields being bound first.
 */
package com.velberia.mail.browse;

import android.app.LoaderManager;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.emailcommon.provider.EmailContent;
import com.velberia.email.R;
import com.velberia.email.activity.BaseActivity;
import android.graphics.BitmapFactory;
import com.velberia.mail.providers.Account;
import com.velberia.mail.utils.MailUtils;

public class OnlyForExchangeActivity extends BaseActivity implements LoaderManager.LoaderCallbacks<Cursor>{

    ImageView mEasCantLoadTipView;
    TextView mGoToSetView;
    Account mAccount;
    View mOnlyOneOutlookTipView;
    private ImageView mEasCantLoadHitView;
    String mLatestFromAddress;
    public static final String MICROSOFT_NO_REPLY_ADDRESS = "no-reply@microsoft.com";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.eas_cant_load_more_help_activity_layout);
        initActionBar();
        if(getIntent() != null){
            // The account comes from the "account" extra and stays null when it is absent, in
            // which case onCreateLoader returns no loader.
            mAccount = getIntent().getParcelableExtra("account");
        }
        findViewById(R.id.set_account_frequence).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MailUtils.openAccountSettings(OnlyForExchangeActivity.this, mAccount);
                finish();
            }
        });
        mEasCantLoadTipView = (ImageView) findViewById(R.id.eas_cant_load_tip_view);
        mEasCantLoadHitView = (ImageView) findViewById(R.id.outlook_only_one_message_tip);
        mOnlyOneOutlookTipView = findViewById(R.id.outlook_sync_only_one_tip_container);
        mGoToSetView = (TextView) findViewById(R.id.set_account_frequence);
        // The first draw runs before any query result, so mLatestFromAddress is null,
        // equalsIgnoreCase(null) is false, and the default branch is shown.
        updateBody();
        // Loader id 1 with no arguments; the query itself is built in onCreateLoader from
        // mAccount.
        getLoaderManager().initLoader(1, null, this);

    }

    private void initActionBar() {
        ViewGroup v = (ViewGroup) getLayoutInflater().inflate(
                R.layout.actionbar_view_cant_load_more_help, null);
        Toolbar toolbar = getToolBar();
        // getToolBar may return null, in which case the custom title bar and its back handler are
        // not added.
        if (toolbar != null && v != null) {
            toolbar.addView(v, new Toolbar.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            TextView forwad = (TextView) v.findViewById(R.id.legacy_title);
            forwad.setText(R.string.set_load_more_email);

            v.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
            View parent = (View) toolbar.getParent();
            // Passes the toolbar's parent with the title and back views from the inflated bar to
            // dynamicAddView, pairing each with an attribute name and a resource.
            dynamicAddActionBarView(parent);
        }
    }

    private void dynamicAddActionBarView(View parent){
        dynamicAddView(parent,"background",R.drawable.action_bar_bg,true);
        dynamicAddView(parent.findViewById(R.id.legacy_title),"textColor",R.color.t2,true);
        dynamicAddView(parent.findViewById(R.id.back),"imageColor",R.color.i2,true);
    }

    // Shows the Outlook-specific tip when the latest message of a Microsoft account comes from Microsoft's no-reply address.
    private void updateBody(){
        // All three conditions must hold; a null account short-circuits before getEmailAddress is
        // called.
        if(mAccount != null && isMicrosoftMail(mAccount.getEmailAddress()) && MICROSOFT_NO_REPLY_ADDRESS.equalsIgnoreCase(mLatestFromAddress)){
            mOnlyOneOutlookTipView.setVisibility(View.VISIBLE);
            mEasCantLoadTipView.setImageResource(R.drawable.eas_cant_load_tip_simple);
            // Clears the current bitmap before setting the newly decoded one, since updateBody can
            // run twice: once from onCreate and once after the load.
            mEasCantLoadHitView.setImageBitmap(null);
            mEasCantLoadHitView.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.outlook_only_one_message_tip));
            mGoToSetView.setBackground(getResources().getDrawable(R.drawable.login_next_bac));
            mGoToSetView.setTextColor(getResources().getColor(R.color.special_color_white));
        }else{
            mOnlyOneOutlookTipView.setVisibility(View.GONE);
            mEasCantLoadTipView.setImageResource(R.drawable.eas_cant_load_tip);
            mGoToSetView.setBackground(getResources().getDrawable(R.drawable.eas_cant_load_bt_selector));
            mGoToSetView.setTextColor(getResources().getColor(R.color.sender_color));
        }
    }

    private boolean isMicrosoftMail(String email) {
        boolean result = false;
        if (email != null) {
            email = email.toLowerCase();
            if (email.contains("outlook") || email.contains("hotmail")
                    || email.contains("live") || email.contains("msn")) {
                result = true;
            }
        }
        return result;
    }

    @Override
    public Loader<Cursor> onCreateLoader(final int id, final Bundle args) {
        // Selects only fromAddress for this account's id; appending "limit 1" to the descending
        // _id sort keeps just the row with the highest _id.
        return mAccount == null ? null : new CursorLoader(OnlyForExchangeActivity.this,
                EmailContent.MessageBody.MESSAGE_URI, new String[] { "fromAddress" },
                "accountKey=?",
                new String[] { String.valueOf(mAccount.getAccountId()) },
                "_id DESC limit 1");
    }

    @Override
    public void onLoadFinished(final Loader<Cursor> loader, final Cursor cursor) {
        if (cursor != null) {
            // This moves to the first row. With no messages for the account,
            // mLatestFromAddress stays null and the default layout remains.
            if (cursor.moveToFirst()) {
                // Column 0 is fromAddress, the only column projected.
                mLatestFromAddress = cursor.getString(0);
                updateBody();
            }
        }
    }

    /**
     * Nothing to release, because only the sender string is kept and the cursor itself is not
     * stored.
     */
    @Override
    public void onLoaderReset(final Loader<Cursor> loader) {

    }

    @Override
    protected void onDestroy() {
        // Drops the reference to the bitmap decoded in updateBody before the activity is torn
        // down.
        if(mEasCantLoadHitView != null){
            mEasCantLoadHitView.setImageBitmap(null);
        }
        super.onDestroy();
    }
}
