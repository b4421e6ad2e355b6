/*
 * Shows the cloud account screen: a logged-in user gets a CloudAccountFragment in account_content,
 * and anyone else gets a not-logged-in panel with a login button and a service protocol checkbox.
 * Ticking the checkbox enables the login button and saves agreement in MailPreferences, and the
 * login button starts the login flow. A RESULT_OK result for request code 99 hides the panel,
 * saves agreement if the box is ticked and shows the account fragment. The activity also builds a
 * custom toolbar view and keeps a single reusable progress dialog behind showDialog and
 * dismissDialog.
 */
package com.velberia.cloud;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velberia.cloudfile.AbstractCloudActivity;
import com.velberia.cloudfile.CloudFileHelper;
import com.velberia.cloudfile.account.CloudAccountFragment;
import com.velberia.email.EmailApplication;
import com.velberia.email.MailPreferences;
import com.velberia.email.R;
import com.velberia.email.statistics.MailStatistics;
import com.velberia.mail.browse.OnlyWebviewActivity;
import com.velberia.wpsaccount.account.AccountManager2;

public class CloudAccountActivity extends AbstractCloudActivity {

    private Toolbar mToolBar;
    private View mActionBarView;

    private TextView mActionBarTitle;

    private ProgressDialog mProDialog;

    private FrameLayout mNotLoginLayout;
    private TextView mLoninBtn;
    private LinearLayout mLLprotocol;
    private CheckBox mServerCheck;
    private TextView mProtocol;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cloudaccount_activity);
        showNormalActionBar();
        // Only one branch runs: the account fragment for logged-in users, or the not-logged-in
        // panel otherwise.
        if(AccountManager2.getInstance().isLoggedIn()) {
        CloudAccountFragment mAccountFragment = new CloudAccountFragment();
           getSupportFragmentManager().beginTransaction().replace(R.id.account_content, mAccountFragment).commit();
        }else{
            initNotLoginLayout();
        }
    }

    public void showNormalActionBar() {
        // Nothing in this method runs when getToolBar returns null.
        mToolBar = getToolBar();
        if(mToolBar!=null) {
            // Inflated without a parent and then added with MATCH_PARENT parameters, so the custom
            // view fills the toolbar.
            mActionBarView = getLayoutInflater().inflate(R.layout.archive_list_actionbar_view, null);
            mActionBarView.findViewById(R.id.ic_home).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
            mToolBar.addView(mActionBarView, new Toolbar.LayoutParams(Toolbar.LayoutParams.MATCH_PARENT, Toolbar.LayoutParams.MATCH_PARENT));
            mActionBarTitle = (TextView) mActionBarView.findViewById(R.id.ab_title);
            mActionBarTitle.setText(R.string.me_bind_account);
            // The toolbar's parent is passed as the container whose background gets registered.
            dynamicAddCustomizeActionBarView((View) mToolBar.getParent());
        }
    }

    /**
     * Passes each view, with an attribute name and a resource, to dynamicAddView: the container
     * background, the text color of the title and of remote_logout, and the color of the home
     * icon.
     */
    private void dynamicAddCustomizeActionBarView(View actionBarContainer){
        dynamicAddView(actionBarContainer, "background", R.drawable.action_bar_bg, true);
        dynamicAddView(mActionBarView.findViewById(R.id.ab_title),"textColor", R.color.t2, true);
        dynamicAddView(mActionBarView.findViewById(R.id.remote_logout),"textColor", R.color.t2, true);
        dynamicAddView(actionBarContainer.findViewById(R.id.ic_home), "imageColor", R.color.i2, true);
    }

    @Override
    public void showDialog(String str) {
        // One dialog is reused across calls. A later call only changes the message, and show is
        // skipped if the dialog is already visible.
        if (mProDialog == null) {
            mProDialog = new ProgressDialog(this, ProgressDialog.THEME_DEVICE_DEFAULT_LIGHT);
        }
        mProDialog.setMessage(str);
        if (!mProDialog.isShowing())
            mProDialog.show();
    }

    private void initNotLoginLayout(){
        mNotLoginLayout = (FrameLayout) findViewById(R.id.not_login);
        mNotLoginLayout.setVisibility(View.VISIBLE);
        mLoninBtn = (TextView)findViewById(R.id.login_btn);
        mLLprotocol = (LinearLayout) findViewById(R.id.ll_protocol);
        mServerCheck = (CheckBox)findViewById(R.id.clouad_check_protocol);
        mProtocol = (TextView) findViewById(R.id.clouad_protocol_text);
        mLoninBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CloudFileHelper.startLoginActivity(CloudAccountActivity.this);
                MailStatistics.onEvent("WPSMAIL_CA35");
            }
        });

        // If agreement is already stored, the protocol row is hidden entirely. Otherwise, tapping
        // its text opens the protocol page in OnlyWebviewActivity with a title.
        boolean isAgree = MailPreferences.getInstance(EmailApplication.getInstance()).isUserAgreeProtocol();
        if (isAgree) {
            mLLprotocol.setVisibility(View.GONE);
        }
        else {
            mProtocol.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(CloudAccountActivity.this, OnlyWebviewActivity.class);
                    intent.putExtra("url", "https://docs.example/html/cloudServiceProtocol/cloudServicePolicy.html");
                    intent.putExtra("actionbar_title_text", getString(R.string.service_protocol_title));
                    startActivity(intent);
                }
            });
        }

        // The login button's enabled and clickable state follows the checkbox. Each change,
        // including unticking, is written to MailPreferences.
        mServerCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mLoninBtn.setClickable(isChecked);
                mLoninBtn.setEnabled(isChecked);
                MailPreferences.getInstance(EmailApplication.getInstance()).setUserAgreeProtocol(isChecked, true);
            }
        });
    }

    @Override
    public void dismissDialog() {
        if(mProDialog!=null) {
            mProDialog.dismiss();
            // Nulled so the next showDialog creates a fresh dialog.
            mProDialog = null;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Agreement is saved again here only if the box is still ticked. An unticked box leaves
        // the stored value as the checkbox listener last wrote it.
        if (requestCode == 99 && Activity.RESULT_OK == resultCode) {
            boolean isChecked =mServerCheck.isChecked();
            if (isChecked) {
                MailPreferences.getInstance(EmailApplication.getInstance()).setUserAgreeProtocol(true, true);
            }

            mNotLoginLayout.setVisibility(View.GONE);
            // Shown only after the not-logged-in panel is hidden. replace puts this fragment in
            // place of whatever account_content holds.
            CloudAccountFragment mAccountFragment = new CloudAccountFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.account_content, mAccountFragment).commit();

        }
    }


}
