/*
 * Shows the list of mail providers to choose from when adding an account and starts
 * AccountSetupBasics for the picked one. The caller picks one of two factory intents, which sets
 * the first-account flag; the flag hides the back arrow and selects the flow mode sent to setup.
 * The region check decides which provider entries get click handlers. onClick maps each entry to a
 * subject code, and a static reference to the newest instance lets finishIfExist close the screen
 * from elsewhere. Statistics events are sent when a first-account session opens, when "others" is
 * picked, and on destroy if no entry was picked.
 */
package com.velberia.email.activity.setup;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.velberia.email.R;
import com.velberia.email.activity.BaseActivity;
import com.velberia.email.statistics.KingsoftAgent;
import com.velberia.emailcommon.utility.Utility;

public class AccountSetupGuidance extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra marking the first-account flow; createFirstNewAccountIntent sets it and a
     * missing extra counts as false.
     */
    public static final String BUNDLE_FIRST_ACCOUNT = "first_account";

    /**
     * Newest instance, set in onCreate and cleared only by finishIfExist.
     */
    private static AccountSetupGuidance mAccountSetUpGuidence;
    private boolean isFirstAccount = false;
    private boolean isInternal;
    /**
     * True until an entry starts setup; onDestroy logs an event while it is still true.
     */
    private boolean notSelectItem;
    private ActionBar mActionBar;
    public View mActionBarView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // Without an intent the screen opens as a normal, not first-account, flow.
        if (null != intent) {
            isFirstAccount = intent.getBooleanExtra(BUNDLE_FIRST_ACCOUNT, false);

            if (isFirstAccount) {
                KingsoftAgent.onEventHappened("WPSMAIL_L6F");
            }
        }
        mAccountSetUpGuidence = this;

        setContentView(R.layout.account_setup_choose);

        // Views are looked up after setContentView; initActionBar then reads isFirstAccount,
        // already taken from the intent.
        initView();
        initActionBar();
        notSelectItem = true;
    }

    /**
     * Intent for the first account: back arrow hidden and flow mode 8 passed to setup.
     */
    public static Intent createFirstNewAccountIntent(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, AccountSetupGuidance.class);
        intent.putExtra(BUNDLE_FIRST_ACCOUNT, true);
        return intent;
    }

    /**
     * Intent for later accounts: the extra is absent, so the flag reads false and flow mode 1 is
     * used.
     */
    public static Intent createNewAccountNormalIntent(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, AccountSetupGuidance.class);
        return intent;
    }

    private void initView() {
        // Inverts the international check, so isInternal is true for the home-region edition.
        isInternal = !Utility.isInternational(AccountSetupGuidance.this);

        // Each edition wires only its own provider entries; entries that get no listener do
        // nothing when tapped.
        if (isInternal) {
            findViewById(R.id.email_entry_163).setOnClickListener(this);
            findViewById(R.id.email_entry_qq).setOnClickListener(this);
            findViewById(R.id.email_entry_126).setOnClickListener(this);
            findViewById(R.id.email_entry_gmail).setOnClickListener(this);
            findViewById(R.id.email_entry_exchange).setOnClickListener(this);
            findViewById(R.id.email_entry_sina).setOnClickListener(this);
            findViewById(R.id.email_entry_hotmail).setOnClickListener(this);
            findViewById(R.id.email_entry_139).setOnClickListener(this);
            findViewById(R.id.email_entry_others).setOnClickListener(this);

        } else {
            findViewById(R.id.email_entry_others).setOnClickListener(this);
            findViewById(R.id.email_entry_aol).setOnClickListener(this);
            findViewById(R.id.email_entry_gmail).setOnClickListener(this);
            findViewById(R.id.email_entry_exchange).setOnClickListener(this);
            findViewById(R.id.email_entry_outlook).setOnClickListener(this);
            findViewById(R.id.email_entry_yahoo).setOnClickListener(this);
            findViewById(R.id.email_entry_hotmail).setOnClickListener(this);
            findViewById(R.id.email_entry_icloud).setOnClickListener(this);
        }
    }

    public void initActionBar() {
        mActionBar = getActionBar();
        if (null != mActionBar) {
            mActionBarView = getLayoutInflater().inflate(R.layout.account_setup_guide_actionbar, null);

            ImageView backButtonIv = (ImageView) mActionBarView.findViewById(R.id.account_guide_actionbar_back_btn);
            LinearLayout titleLL = (LinearLayout) mActionBarView.findViewById(R.id.account_guide_actionbar_title_ll);

            // On a first account there is no back arrow and the title is centred, so leaving the
            // screen is only possible through the system back key or finishIfExist.
            if (isFirstAccount) {
                backButtonIv.setVisibility(View.GONE);
                titleLL.setGravity(Gravity.CENTER);
            } else {
                backButtonIv.setOnClickListener(this);
            }

            // The custom bar fills the whole action bar, and the default home icon and title are
            // turned off below so only it shows.
            mActionBar.setCustomView(mActionBarView, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
                    ActionBar.LayoutParams.MATCH_PARENT));

            mActionBar.setDisplayShowCustomEnabled(true);
            mActionBar.setDisplayShowHomeEnabled(false);
            mActionBar.setDisplayShowTitleEnabled(false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Also fires when the screen is left with the back arrow or back key without picking an
        // entry.
        if (notSelectItem) {
            KingsoftAgent.onEventHappened("WPSMAIL_L70");
        }
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        // Stays 0 unless a provider entry matched; e.g. the hotmail entry sets 7 and
        // startEmailSetup, passing the check below.
        int account_subject = 0;
        boolean startEmailSetup = false;
        switch (id) {
            case R.id.email_entry_icloud:
                startEmailSetup = true;
                account_subject = 11;
                break;
            case R.id.email_entry_gmail:
                startEmailSetup = true;
                account_subject = 4;
                break;
            case R.id.email_entry_aol:
                startEmailSetup = true;
                account_subject = 12;
                break;
            case R.id.email_entry_yahoo:
                startEmailSetup = true;
                account_subject = 10;
                break;
            case R.id.email_entry_exchange:
                startEmailSetup = true;
                account_subject = 5;
                break;
            case R.id.email_entry_outlook:
                startEmailSetup = true;
                account_subject = 13;
                break;
            case R.id.email_entry_163:
                startEmailSetup = true;
                account_subject = 1;
                break;
            case R.id.email_entry_qq:
                startEmailSetup = true;
                account_subject = 2;
                break;
            case R.id.email_entry_126:
                startEmailSetup = true;
                account_subject = 3;
                break;
            case R.id.email_entry_sina:
                startEmailSetup = true;
                account_subject = 6;
                break;
            case R.id.email_entry_139:
                startEmailSetup = true;
                account_subject = 8;
                break;
            case R.id.email_entry_hotmail:
                startEmailSetup = true;
                account_subject = 7;
                break;
            case R.id.email_entry_others:
                startEmailSetup = true;
                account_subject = 9;
                KingsoftAgent.onEventHappened("WPSMAIL_L71");
                break;
            // The back arrow only closes the screen; it leaves startEmailSetup false, so no setup
            // starts.
            case R.id.account_guide_actionbar_back_btn:
                cancel();
                break;
        }

        // Both conditions hold only for provider entries; the back arrow and unlisted ids fall
        // through.
        if (startEmailSetup && 0 < account_subject) {
            // Clearing the flag before starting setup keeps onDestroy from logging the
            // no-selection event.
            notSelectItem = false;
            this.AccountSetup(AccountSetupGuidance.this, account_subject);
        }
    }

    private void AccountSetup(Context context, int account_subject) {
        Intent i = new Intent(context, AccountSetupBasics.class);
        // Flow mode 8 for a first account, 1 otherwise; the subject code and a request to show the
        // action bar go along.
        i.putExtra("FLOW_MODE", isFirstAccount ? 8 : 1);
        i.putExtra("ACCOUNT_SUBJECT", account_subject);
        i.putExtra("EXTRA_SHOW_ACTIONBAR", true);
        startActivity(i);
    }

    private void cancel() {
        finish();
    }

    /**
     * Closes the newest guidance screen if there is one and clears the reference, so a second call
     * does nothing.
     */
    public static void finishIfExist() {
        if (null != mAccountSetUpGuidence) {
            mAccountSetUpGuidence.finish();
            mAccountSetUpGuidence = null;
        }
    }
}
