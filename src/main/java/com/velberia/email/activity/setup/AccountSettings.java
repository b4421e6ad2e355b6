package com.velberia.email.activity.setup;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.view.View;
import android.widget.TextView;

import com.android.emailcommon.provider.Account;
import com.velberia.email.R;
import com.velberia.email.accountsetup.ToolbarHelper;
import com.velberia.email.activity.BaseActivity;
import com.velberia.email.c.TitleBarListener;

import java.util.ArrayList;

/**
 * Settings of one account, shown by AccountSettingsFragment under the tool bar.
 */
public class AccountSettings extends BaseActivity implements TitleBarListener,
        AccountSettingsFragment.SettingsCallback {

    private static final String EXTRA_ACCOUNT_ID = "AccountSettings.account_id";
    private static final String EXTRA_ACCOUNT_EMAIL = "AccountSettings.account_email";

    public static Intent createAccountSettingsIntent(Context context, long accountId, String email) {
        Intent intent = new Intent(context, AccountSettings.class);
        intent.putExtra(EXTRA_ACCOUNT_ID, accountId);
        intent.putExtra(EXTRA_ACCOUNT_EMAIL, email);
        return intent;
    }

    /**
     * Opens the settings without choosing an account (the setup screen's debug entry).
     */
    public static void actionSettingsWithDebug(Context context) {
        context.startActivity(new Intent(context, AccountSettings.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ToolbarHelper.inflateToolbarView(this, this, true, false, R.layout.actionbar_view_4_set_up_basics);
        setContentView(R.layout.account_settings);
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            AccountSettingsFragment fragment = new AccountSettingsFragment();
            fragment.setArguments(AccountSettingsFragment.createArguments(
                    intent.getLongExtra(EXTRA_ACCOUNT_ID, -1),
                    intent.getStringExtra(EXTRA_ACCOUNT_EMAIL)));
            getFragmentManager().beginTransaction()
                    .add(R.id.account_settings_container, fragment).commit();
        }
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        if (fragment instanceof AccountSettingsFragment) {
            ((AccountSettingsFragment) fragment).setCallback(this);
        }
    }

    @Override
    public void onPreferenceSaved(Account account, String pref, Object value) {
        // The fragment stores the changed settings itself when it pauses.
    }

    @Override
    public void onUiAccountChanged(com.velberia.mail.providers.Account account) {
        // The quick responses editor is not in the tree.
    }

    /**
     * Opens the account's server settings, where a changed sign-in is checked against the
     * server and saved. They edit a copy: SetupData marks its account as in setup.
     */
    @Override
    public void onAccountChanged(Account account) {
        Account stored = Account.restoreAccountWithId(this, account.mId);
        if (stored != null) {
            AccountSetupServer.actionIncomingSettings(this, new SetupData(3, stored), null, true, false, false);
        }
    }

    @Override
    public void onSettingsClosed() {
        finish();
    }

    public void setActionbarTitle(String title) {
        TextView titleView = (TextView) getToolBar().findViewById(R.id.legacy_title);
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    public void setTitle(String title) {
        setActionbarTitle(title);
    }

    @Override
    public void onBackBtnClick() {
        finish();
    }

    @Override
    public void setTitle(TextView titleView) {
    }

    @Override
    public void setDoneBtn(View doneBtn) {
    }

    @Override
    public void onDoneClick() {
    }

    /**
     * One header for each account, titled with the account's name.
     */
    public PreferenceActivity.Header[] getAccountListHeaders() {
        ArrayList<Account> accounts = Account.getAllAccounts(this);
        PreferenceActivity.Header[] headers = new PreferenceActivity.Header[accounts.size()];
        for (int i = 0; i < headers.length; i++) {
            headers[i] = new PreferenceActivity.Header();
            headers[i].id = accounts.get(i).mId;
            headers[i].title = accounts.get(i).getDisplayName();
        }
        return headers;
    }
}
