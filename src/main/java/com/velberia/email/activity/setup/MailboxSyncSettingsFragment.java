/*
 * Builds a screen that lets the user turn syncing on or off for one mailbox and, when the argument
 * flag for Exchange is set, pick how far back mail is synced. The view hides the stock preference
 * list and shows a custom layout with a switch and a list picker. onActivityCreated starts a
 * loader that reads the mailbox and the lookback cap from its account's policy, and the load
 * callback fills the fragment fields and refreshes the widgets. Those fields survive recreation
 * through the instance bundle. When the fragment is destroyed outside a configuration change,
 * changed values are written to the mailbox row on a background task, which for other accounts may
 * also start or stop folder push.
 */
package com.velberia.email.activity.setup;

import android.app.LoaderManager;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Loader;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.Mailbox;
import com.android.emailcommon.provider.Policy;
import com.google.common.base.Preconditions;
import com.velberia.email.R;
import com.velberia.email.service.ImapPushService;
import com.velberia.email.statistics.KingsoftAgent;
import com.velberia.emailcommon.Logging;
import com.velberia.emailcommon.utility.EmailAsyncTask;
import com.velberia.emailcommon.utility.Utility;
import com.velberia.mail.ui.ResultLoader;
import com.velberia.mail.utils.LogUtils;
import com.velberia.mail.widget.UISwitch;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class MailboxSyncSettingsFragment extends PreferenceFragment {
    /**
     * The MailboxSettings keys are used both for the saved-instance bundle and for the loader
     * argument bundle. The EXTRA_ keys below name the fragment arguments built by getArguments.
     */
    private static final String BUNDLE_MAILBOXID = "MailboxSettings.mailboxid";
    private static final String BUNDLE_MAX_LOOKBACK = "MailboxSettings.maxLookback";
    private static final String BUNDLE_SYNC_ENABLED_VALUE = "MailboxSettings.syncEnabled";
    private static final String BUNDLE_SYNC_WINDOW_VALUE = "MailboxSettings.syncWindow";
    private static final String EXTRA_ACCOUNT_IS_EXCHANGE = "AccountIsExchange";
    private static final String EXTRA_FOLDER_NAME = "FolderId";
    private static final String EXTRA_MAILBOX_ID = "MailboxId";
    private ListPreferenceLayout mCheckFrequencyLayout;
    private boolean mCheckState;
    private UISwitch mEnableSyncSwitch;
    /**
     * True when the restored state holds the switch value, so onLoadFinished keeps the restored
     * values instead of overwriting them from the database.
     */
    private boolean mIsSavedInstanceState = false;
    private long mMailboxID;
    private Mailbox mMailbox;
    private boolean mIsExchange = false;
    /**
     * Cap on lookback entries taken from the account policy. At 0, setupLookbackPreferenceOptions
     * shows the full list.
     */
    private int mMaxLookback;
    private View root;
    /**
     * Lookback value as a string; it is pushed into the picker only when refreshUiState runs with
     * resetValue true.
     */
    private String mCheckFrequencyValue = "";
    private ViewGroup settings;

    /**
     * initItems reads the flag from these arguments, and onActivityCreated reads the mailbox id
     * when there is no saved state.
     */
    public static Bundle getArguments(long mailboxId, boolean isExchange) {
        Bundle args = new Bundle(2);
        args.putLong(EXTRA_MAILBOX_ID, mailboxId);
        args.putBoolean(EXTRA_ACCOUNT_IS_EXCHANGE, isExchange);
        return args;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The view is built once per fragment instance; later calls return the same root, so the
        // layout and its listeners are not created twice.
        if (root == null) {
            root = super.onCreateView(inflater, container, savedInstanceState);
            View parent = (View) root.findViewById(android.R.id.list).getParent();
            parent.setBackgroundColor(getResources().getColor(R.color.actionbar_background_color));
            settings = (ViewGroup) LayoutInflater.from(getActivity()).inflate(
                    R.layout.mailbox_sync_settings_layout, null);
            // Each child the base class created is hidden before the settings layout is added,
            // leaving only the custom layout visible.
            int count = ((ViewGroup) root).getChildCount();
            for (int i = 0; i < count; i++) {
                ((ViewGroup) root).getChildAt(i).setVisibility(View.GONE);
            }
            ((ViewGroup) root).addView(settings);

            // Hide the first child of the container's parent
            ViewGroup contanierRoot = (ViewGroup) container.getParent();
            // Only index 0 passes the check, so exactly one sibling of the container is hidden
            // when the parent has any children.
            count = contanierRoot.getChildCount();
            for (int i = 0; i < count; i++) {
                if ((i == 0)) {
                    contanierRoot.getChildAt(i).setVisibility(View.GONE);
                }
            }
            // initItems looks up widgets inside settings, so it must run after that layout is
            // inflated.
            initItems();
        }
        return root;
    }

    /**
     * Wires the switch and the lookback picker and sets the picker's visibility from the
     * arguments. Values shown here are placeholders until refreshUiState runs after the load.
     */
    private void initItems() {
        mEnableSyncSwitch = (UISwitch) settings.findViewById(R.id.mailbox_setup_sync_switch);
        mEnableSyncSwitch.setChecked(false);
        mEnableSyncSwitch.setOnChangedListener(new UISwitch.OnChangedListener() {
            public void onChanged(boolean checkState) {
                if (checkState) {
                    KingsoftAgent.onEventHappened("WPSMAIL_AS22");
                } else {
                    KingsoftAgent.onEventHappened("WPSMAIL_AS23");
                }
                // Toggling updates mCheckState and refreshes with resetValue false, which enables
                // or disables the picker but keeps the user's current choice in it.
                mCheckState = checkState;
                refreshUiState(false);
            }
        });
        mCheckFrequencyLayout = (ListPreferenceLayout) settings
                .findViewById(R.id.mailbox_setup_check_frequency_root);
        mCheckFrequencyLayout.setHookMasterObj(this);
        mCheckFrequencyLayout.init();
        mCheckFrequencyLayout.setActivity4Dialog(getActivity());
        // When the flag is false the picker is hidden, but saveToDatabase still reads its value.
        mIsExchange = getArguments().getBoolean(EXTRA_ACCOUNT_IS_EXCHANGE, false);
        if (mIsExchange) {
            mCheckFrequencyLayout.setVisibility(View.VISIBLE);
        } else {
            mCheckFrequencyLayout.setVisibility(View.GONE);
        }
        String mSyncWindowLyaoutTitle = getString(R.string.folder_setup_options_mail_window_label);
        mCheckFrequencyLayout.setTitle(mSyncWindowLyaoutTitle);
        // First fill uses maxLookback 0, giving the full list with its default entry;
        // refreshUiState rebuilds it once the policy cap is known.
        setupLookbackPreferenceOptions(getActivity(), mCheckFrequencyLayout, 0, true);
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        if (Logging.DEBUG_LIFECYCLE) {
            LogUtils.d(Logging.LOG_TAG, "AccountSettingsFragment onActivityCreated", new Object[0]);
        }
        super.onActivityCreated(savedInstanceState);
        String title = getActivity().getIntent()
                .getStringExtra("AccountSettings.title");
        if (title == null) {
            title = getString(R.string.menu_manage_folders);
        }
        ((MailboxSyncSettings) getActivity()).setActionbarTitle(title);
        // Carries the mailbox id to onCreateLoader.
        Bundle b = new Bundle();
        if (savedInstanceState != null) {
            mMailboxID = savedInstanceState.getLong(BUNDLE_MAILBOXID);
            mMaxLookback = savedInstanceState.getInt(BUNDLE_MAX_LOOKBACK);
            mCheckState = savedInstanceState.getBoolean(BUNDLE_SYNC_ENABLED_VALUE);
            mCheckFrequencyValue = savedInstanceState.getString(BUNDLE_SYNC_WINDOW_VALUE);
            // Becomes true only if the switch value was saved, which onSaveInstanceState does only
            // after a mailbox has loaded; otherwise the loader's values are used.
            mIsSavedInstanceState = savedInstanceState.containsKey(BUNDLE_SYNC_ENABLED_VALUE);
        } else {
            mIsSavedInstanceState = false;
            mMailboxID = getArguments().getLong(EXTRA_MAILBOX_ID);
        }
        b.putLong(BUNDLE_MAILBOXID, mMailboxID);
        // Widgets stay disabled until the loader delivers a mailbox and refreshUiState enables the
        // switch again.
        enablePreferences(false);
        getLoaderManager().initLoader(0, b, new MailboxLoaderCallbacks());
    }

    private void enablePreferences(boolean enabled) {
        mEnableSyncSwitch.setEnabled(enabled);
        mCheckFrequencyLayout.setEnabled(enabled);
    }

    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong(BUNDLE_MAILBOXID, mMailboxID);
        outState.putInt(BUNDLE_MAX_LOOKBACK, mMaxLookback);
        // The widget values are saved only once a mailbox has loaded, since before that they hold
        // the placeholders from initItems.
        if (mMailbox != null) {
            outState.putBoolean(BUNDLE_SYNC_ENABLED_VALUE, mEnableSyncSwitch.isChecked());
            outState.putString(BUNDLE_SYNC_WINDOW_VALUE, mCheckFrequencyLayout.getValue());
        }
    }

    public void onDestroy() {
        super.onDestroy();
        // Skipped during configuration changes, so a rotation writes nothing and the state bundle
        // carries the values instead.
        if (!getActivity().isChangingConfigurations()) {
            saveToDatabase();
        }
    }

    /**
     * Does nothing until a mailbox has loaded. The picker is enabled only while sync is on. With
     * resetValue true, as from onLoadFinished, the picker's selection is set from
     * mCheckFrequencyValue; the switch listener passes false so the current pick survives.
     */
    private void refreshUiState(boolean resetValue) {
        if (mMailbox != null) {
            mEnableSyncSwitch.setEnabled(true);
            if (mCheckState) {
                mCheckFrequencyLayout.setEnabled(true);
            } else {
                mCheckFrequencyLayout.setEnabled(false);
            }
            if (mEnableSyncSwitch.isChecked() != mCheckState) {
                mEnableSyncSwitch.setChecked(mCheckState);
            }
            // Options are rebuilt on each refresh against the loaded cap mMaxLookback.
            setupLookbackPreferenceOptions(getActivity(), mCheckFrequencyLayout, mMaxLookback,
                    true);
            if (resetValue) {
                mCheckFrequencyLayout.setValue(mCheckFrequencyValue);
            }
            setActionBar();
        }
    }

    private void setActionBar() {
        Preconditions.checkNotNull(mMailbox);
        String mailboxName = mMailbox.mDisplayName;
        // String.valueOf turns a null display name into the text null rather than throwing.
        mailboxName = (new StringBuilder(String.valueOf(mailboxName)))
                .append(getString(R.string.mailbox_settings_activity_title)).toString();
        ((MailboxSyncSettings) getActivity()).setActionbarTitle(mailboxName);
    }

    /**
     * Fills the picker from resource arrays. With showWithDefault the arrays carry one leading
     * default entry, so defaultOffset is 1. A positive maxLookback keeps maxLookback plus offset
     * entries: maxLookback 3 with the default keeps 4, the default and the first three. Zero or
     * negative keeps the full list. If the count exceeds an array's length, Arrays.copyOf pads it
     * with nulls.
     */
    public void setupLookbackPreferenceOptions(Context context, ListPreferenceLayout pref,
            int maxLookback, boolean showWithDefault) {
        Resources res = context.getResources();
        CharSequence[] entries;
        CharSequence[] values;
        int defaultOffset;
        if (showWithDefault) {
            entries = res.getTextArray(R.array.account_settings_mail_window_entries_with_default);
            values = res.getTextArray(R.array.account_settings_mail_window_values_with_default);
            defaultOffset = 1;
        } else {
            entries = res.getTextArray(R.array.account_settings_mail_window_entries);
            values = res.getTextArray(R.array.account_settings_mail_window_values);
            defaultOffset = 0;
        }
        if (maxLookback > 0) {
            int entryCount = maxLookback + defaultOffset;
            entries = Arrays.copyOf(
                    entries, entryCount);
            values = Arrays.copyOf(
                    values, entryCount);
        }
        pref.setEntries(entries);
        pref.setEntryValues(values);
    }

    /**
     * Maps the switch to sync interval 1 or 0 and parses the picker's value as the lookback, which
     * must be an integer string or Integer.valueOf throws NumberFormatException. Nothing is
     * written when neither value differs from the loaded mailbox.
     */
    private void saveToDatabase() {
        if (mMailbox != null) {
            int syncInterval;
            if (mEnableSyncSwitch.isChecked()) {
                syncInterval = 1;
            } else {
                syncInterval = 0;
            }
            final int syncLookback = Integer.valueOf(mCheckFrequencyLayout.getValue());
            boolean syncIntervalChanged = syncInterval != mMailbox.mSyncInterval;
            boolean syncLookbackChanged = syncLookback != mMailbox.mSyncLookback;
            if ((syncIntervalChanged || syncLookbackChanged)) {
                // Widgets are disabled while the write is pending.
                enablePreferences(false);
                final long id = mMailbox.mId;
                // The application context outlives the activity being destroyed, so the task can
                // still use it after the screen is gone.
                final Context context = getActivity().getApplicationContext();
                // Copies into final locals so the local task class can capture them.
                final int intervalValue = syncInterval;
                final boolean intervalChangedCopy = syncIntervalChanged;
                final boolean lookbackChangedCopy = syncLookbackChanged;
                final class EmailAsyncTask3 extends EmailAsyncTask<Void, Void, Void> {
                    EmailAsyncTask3() {
                        super(null);
                    }

                    protected Void doInBackground(Void[] params) {
                        // Only changed columns go into the update, so an unchanged column keeps
                        // its stored value.
                        ContentValues cv = new ContentValues(2);
                        if (intervalChangedCopy) {
                            cv.put("syncInterval", intervalValue);
                        }
                        if (lookbackChangedCopy) {
                            cv.put("syncLookback", syncLookback);
                        }
                        Uri uri = ContentUris.withAppendedId(Mailbox.CONTENT_URI, id);
                        context.getContentResolver().update(uri, cv, null, null);
                        // When the flag is false and the interval changed, folder push is toggled,
                        // but only if the account's sync interval is -2: interval 1 starts push
                        // for this folder and 0 stops it.
                        if (!mIsExchange) {
                            if (intervalChangedCopy) {
                                Account account = Account.restoreAccountWithId(context,
                                        mMailbox.mAccountKey);
                                if (account.getSyncInterval() == -2) {
                                    if (intervalValue == 1) {
                                        ImapPushService.actionStartFolderPush(context,
                                                mMailbox.mAccountKey, mMailbox.mId);
                                    } else {
                                        ImapPushService.actionStopFolderPush(context,
                                                mMailbox.mAccountKey, mMailbox.mId);
                                    }
                                }
                            }
                        }
                        return null;
                    }
                }
                // Runs the content update and any push change in doInBackground rather than on the
                // UI thread.
                new EmailAsyncTask3().executeSerial(((Void[]) null));
            }
        }
    }

    /**
     * Loads the mailbox and the lookback cap from its account's policy, returned as a map under
     * two keys. The cap stays 0 when the mailbox or the account's policy key is missing, and
     * getFirstRowInt is given 0 as its default for the policy row.
     */
    private static class MailboxLoader extends ResultLoader<Map<String, Object>> {
        private static final int POLICY_KEY_COLUMN = 0;
        private static final String[] POLICY_KEY_PROJECTION = {
            "policyKey"
        };
        public static final String RESULT_KEY_MAILBOX = "mailbox";
        public static final String RESULT_KEY_MAX_LOOKBACK = "maxLookback";
        private static final int MAX_EMAIL_LOOKBACK_COLUMN = 0;
        private static final String[] MAX_EMAIL_LOOKBACK_PROJECTION = {
            "maxEmailLookback"
        };
        private final long mMailboxId;

        public Map<String, Object> loadInBackground() {
            Map<String, Object> results = new HashMap<String, Object>();
            Mailbox mailbox = Mailbox.restoreMailboxWithId(getContext(), mMailboxId);
            results.put(RESULT_KEY_MAILBOX, mailbox);
            int maxLookback = 0;
            // The cap is stored before the early returns so every returned map carries it.
            results.put(RESULT_KEY_MAX_LOOKBACK, maxLookback);
            if (mailbox == null) {
                return results;
            }
            Long policyKey = Utility.getFirstRowLong(getContext(), ContentUris.withAppendedId(
                    Account.CONTENT_URI, mailbox.mAccountKey), POLICY_KEY_PROJECTION,
                    null, null, null, POLICY_KEY_COLUMN);
            if (policyKey == null) {
                return results;
            }
            maxLookback = Utility.getFirstRowInt(getContext(), ContentUris.withAppendedId(
                    Policy.CONTENT_URI, policyKey), MAX_EMAIL_LOOKBACK_PROJECTION,
                    null, null, null, MAX_EMAIL_LOOKBACK_COLUMN, Integer.valueOf(0)).intValue();
            results.put(RESULT_KEY_MAX_LOOKBACK, maxLookback);
            return results;
        }

        /**
         * Left empty, so releasing a result does nothing.
         */
        protected void onReleaseResult(Map<String, Object> result) {
        }

        private MailboxLoader(Context context, long mailboxId) {
            super(context);
            mMailboxId = mailboxId;
        }
    }

    /**
     * Connects the loader to the fragment: builds it from the bundled mailbox id and, on finish,
     * copies the result into the fragment fields.
     */
    private class MailboxLoaderCallbacks implements LoaderManager.LoaderCallbacks<Map<String, Object>> {
        public Loader<Map<String, Object>> onCreateLoader(int id, Bundle args) {
            long mailboxId = args.getLong(BUNDLE_MAILBOXID);
            return new MailboxLoader(getActivity(), mailboxId);
        }

        @Override
        public void onLoadFinished(Loader<Map<String, Object>> loader, Map<String, Object> result) {
            Mailbox mailbox =
                    (Mailbox) (result == null ? null : result
                            .get(MailboxLoader.RESULT_KEY_MAILBOX));
            // A missing mailbox closes the screen, so code after this point can rely on mMailbox
            // being set.
            if (mailbox == null) {
                getActivity().finish();
                return;
            }

            mMailbox = mailbox;
            // Restored values take priority over the database; they are read from the result only
            // on a fresh start.
            if (!mIsSavedInstanceState) {
                mMaxLookback = (Integer) result.get(MailboxLoader.RESULT_KEY_MAX_LOOKBACK);
                // Any nonzero stored interval counts as sync on, so an interval of 5 shows the
                // switch checked.
                mCheckState = mMailbox.mSyncInterval != 0;
                mCheckFrequencyValue = String.valueOf(mMailbox.mSyncLookback);
            }
            refreshUiState(true);
        }

        /**
         * Left empty; the fragment keeps its fields when the loader resets.
         */
        public void onLoaderReset(Loader<Map<String, Object>> loader) {
        }
    }
}
