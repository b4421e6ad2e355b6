package com.velberia.email.activity.setup;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;

/**
 * Base of the setup fragments that edit server settings. In settings mode an existing account is
 * edited; otherwise a new one is set up. The hosting activity follows the steps through Callback.
 */
public abstract class AccountSetupBaseFragment extends Fragment
        implements AccountCheckFragment.CheckResultListener {

    private static final String BUNDLE_KEY_SETTINGS = "AccountServerBaseFragment.settings";

    /** true while an existing account's settings are edited */
    public boolean editSettings;
    protected Callback mCallback;

    public interface Callback {
        /** Called when the fields become valid (true) or invalid (false). */
        void onEnableProceedButtons(boolean enable);

        /** Called to check the settings; target gets the check result. */
        void onProceedNext(int checkMode, AccountSetupBaseFragment target);

        /** Called with the result of the settings check. */
        void onCheckSettingsComplete(int result, SetupData setupData);
    }

    public static Bundle getSettingsModeArgs(boolean settingsMode) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(BUNDLE_KEY_SETTINGS, settingsMode);
        return bundle;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment from the activity's layout has no arguments; the activity's intent says.
        Bundle args = getArguments();
        Activity activity = getActivity();
        if (args != null) {
            editSettings = args.getBoolean(BUNDLE_KEY_SETTINGS);
        } else if (activity != null && activity.getIntent() != null) {
            editSettings = activity.getIntent().getBooleanExtra(BUNDLE_KEY_SETTINGS, false);
        }
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    protected SetupData getSetupData() {
        return ((SetupData.SetupDataProvider) getActivity()).getSetupData();
    }

    /**
     * The user asked to go on: the fragment stores its fields and has them checked.
     */
    public abstract void onNext();

    @Override
    public void onAutoDiscoverComplete(int result, SetupData setupData) {
    }

    @Override
    public void onCheckSettingsComplete(int result, SetupData setupData) {
        if (mCallback != null) {
            mCallback.onCheckSettingsComplete(result, setupData);
        }
    }
}
