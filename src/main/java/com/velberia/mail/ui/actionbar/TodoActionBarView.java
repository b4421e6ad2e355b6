/*
 * Action bar for the to-do screen, made of a back button and an account spinner that lists every
 * account under a to-do title. init takes the MailActivityController from the ActivityHost
 * context, and initViews makes this view the spinner's selection and gray-layer listener.
 * populateData fills the spinner from AccountUtils and remembers the current account in mAccount.
 * Picking a different account asks the host's controller to change account and records the new
 * one, while the spinner's gray layer is mirrored onto the activity's cover_layout.
 */
package com.velberia.mail.ui.actionbar;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.velberia.email.R;
import com.velberia.mail.adapter.AccountSpinnerAdapter;
import com.velberia.mail.providers.Account;
import com.velberia.mail.ui.AccountController;
import com.velberia.mail.ui.ActivityHost;
import com.velberia.mail.ui.MailActivityController;
import com.velberia.mail.utils.AccountUtils;
import com.velberia.mail.widget.ActionBarSpinner;

public class TodoActionBarView extends BaseActionBarView implements ActionBarSpinner.GrayLayerVisibleListener, ActionBarSpinner.SpinnerSelectedListener {

    private ImageView mHomeImageView;
    private ActionBarSpinner mAccountBarSpinner;
    private AccountSpinnerAdapter mAccountsSpinnerAdapter;
    protected MailActivityController mActivityController;
    /**
     * Overlay that belongs to the host activity, not to this bar. findViewById returns null when
     * the activity has no cover_layout, and onGrayLayerVisible allows for that.
     */
    private FrameLayout mCoverLayout;
    /**
     * Account treated as selected. populateData sets it, and each switch in onSpinnerSelected
     * updates it; onSpinnerSelected reads it to skip re-selecting the same account.
     */
    private Account mAccount;

    public TodoActionBarView(Context context) {
        super(context);
    }

    public TodoActionBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TodoActionBarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        // Any non-ActivityHost context throws ClassCastException, so this bar works only inside
        // such a host.
        if (context instanceof ActivityHost) {
            mActivityController = ((ActivityHost) context).getActivityController();
        } else {
            throw new ClassCastException("Should be used in context implement ActivityController");
        }
    }
    
    
    @Override
    protected int getActionBarResId() {
        return R.layout.layout_todo_action_bar;
    }

    @Override
    protected void initViews() {
        mAccountBarSpinner = (ActionBarSpinner) findViewById(R.id.mail_action_bar_spinner);
        mAccountBarSpinner.setTitleView(R.id.mail_action_bar_spinner_text);
        mAccountBarSpinner.setHightSelfAdaption(true);
        // This view receives both spinner callbacks, which drive onSpinnerSelected and
        // onGrayLayerVisible below.
        mAccountBarSpinner.setOnSpinnerSelectListener(this);
        mAccountBarSpinner.setOnGrayLayerVisibleListener(this);
        mHomeImageView = (ImageView) findViewById(R.id.legacy_home);
        mHomeImageView.setImageResource(R.drawable.action_bar_icon_back);
        // The cover is looked up on the activity rather than on this view, because it lies outside
        // the action bar.
        mCoverLayout = (FrameLayout) mControllableActivity.findViewById(R.id.cover_layout);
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
        Context context = getContext();
        // instanceof is already false for null. The Activity check matters because setAdapter
        // needs an Activity.
        if (context != null && context instanceof Activity) {
            Account account = mActivityController.getCurrentAccount();
            // mAccount is updated even when the controller returns null. In that case the spinner
            // gets no adapter below.
            updateAccount(account);
            Account[] accounts = AccountUtils.getAccounts(context);
            if (account != null) {
                mAccountsSpinnerAdapter = new AccountSpinnerAdapter(context, accounts, getResources().getString(R.string.todo_emails));
                mAccountBarSpinner.setAdapter((Activity) context, mAccountsSpinnerAdapter, account.getEmailAddress());
            }
        }
    }

    private void updateAccount(Account mAccount) {
        this.mAccount = mAccount;
    }

    @Override
    public void onSpinnerSelected(Object model) {
        if (model instanceof Account) {
            Account account = (Account) model;
            // Accounts are compared by id, so picking the current account changes nothing.
            // Otherwise the host intent gets extra_goto_view_mode set to 14 before changeAccount
            // runs, and mAccount then follows the choice.
            if (account.getAccountId() != mAccount.getAccountId()) {
                AccountController accountController = mControllableActivity.getAccountController();
                mControllableActivity.getIntent()
                        .putExtra("extra_goto_view_mode", 14);
                mControllableActivity.getActivityController().changeAccount(account, null);
                updateAccount(account);
            }
        }
    }

    @Override
    public void onGrayLayerVisible(boolean shown) {
        if (mCoverLayout != null) {
            // true shows the cover; false sets it GONE, so it takes no layout space while hidden.
            mCoverLayout.setVisibility(shown ? View.VISIBLE : View.GONE);
        }
    }
}
