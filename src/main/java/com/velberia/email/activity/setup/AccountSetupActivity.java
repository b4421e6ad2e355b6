package com.velberia.email.activity.setup;

import android.os.Bundle;

import com.velberia.email.activity.BaseActivity;

/**
 * Base of the account setup screens: keeps the SetupData that the screens pass on under
 * "com.android.email.setupdata", from the saved state or else from the intent.
 */
public class AccountSetupActivity extends BaseActivity implements SetupData.SetupDataProvider {

    protected SetupData mSetupData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            mSetupData = savedInstanceState.getParcelable("com.android.email.setupdata");
        } else {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                mSetupData = extras.getParcelable("com.android.email.setupdata");
            }
        }
        if (mSetupData == null) {
            mSetupData = new SetupData();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("com.android.email.setupdata", mSetupData);
    }

    @Override
    public SetupData getSetupData() {
        return mSetupData;
    }

    public void setSetupData(SetupData setupData) {
        mSetupData = setupData;
    }
}
