package com.velberia.email.activity.setup;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.velberia.email.R;
import com.velberia.email.accountsetup.AccountCreator;
import com.velberia.email.statistics.MailStatistics;
import com.velberia.emailcommon.config.ProviderConfig;
import com.velberia.mail.utils.AccountUtils;

/**
 * Last step of a new account whose settings were checked (Exchange accounts): shows what the
 * account's protocol syncs and creates the account on "next".
 */
public class AccountSetupOptions extends AccountSetupActivity implements View.OnClickListener {

    private ProviderConfig mProvider;
    private boolean mIsFromBill;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_setup_options);
        Intent intent = getIntent();
        mProvider = (ProviderConfig) intent.getSerializableExtra("CONFIG_PROVIDER");
        mIsFromBill = intent.getBooleanExtra("is_from_bill", false);
        new AccountCreator(this, mSetupData).updateProtocolTips();
        findViewById(R.id.next).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.next) {
            AccountCreator.createAccount(this, mSetupData, mProvider, true, mIsFromBill, false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 1 is the security screen of an account on hold; it lifts the hold itself.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            setResult(resultCode, data);
            finish();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Counts the mail addresses that the device's other accounts use.
     */
    public static void collectUserEmailInfo(Context context) {
        MailStatistics.logRecommendList(AccountUtils.getAddressList());
    }
}
