/*
 * Builds and runs the settings screen for one mail account. It replaces the PreferenceFragment's
 * own list with an inflated custom layout. onCreate reads the account id from the arguments and
 * starts LoadAccountTask, which restores the provider Account, its host auths and the UI account
 * off the main thread. loadAccountSettings fills the layout and wires the click and switch
 * listeners once the account has loaded and the fragment is started, in whichever order those two
 * happen. Most edits go through saveSetting, which reports the change to the SettingsCallback and
 * sets settingsChanged; onPause then writes the flags, lookback, sync interval, system sync
 * switches and message load type through saveAccountSettings. A broadcast carrying
 * CLOSE_ACCOUNT_SETTINGS finishes the hosting activity.
 */
package com.velberia.email.activity.setup;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DialogFragment;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.provider.ContactsContract;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.EmailContent;
import com.android.emailcommon.provider.HostAuth;
import com.android.emailcommon.provider.Policy;
import com.velberia.cloudfile.account.CloudAccountUtils;
import com.velberia.email.EmailApplication;
import com.velberia.email.EmailConnectivityManager;
import com.velberia.email.R;
import com.velberia.email.permissons.PermissionCallback;
import com.velberia.email.permissons.PermissionUtil;
import com.velberia.email.provider.EmailProvider;
import com.velberia.email.service.MailServiceHelper;
import com.velberia.email.statistics.MailStatistics;
import com.velberia.email.ui.dialog.DialogFactory3;
import com.velberia.email.ui.dialog3.EmptyFolderDialog;
import com.velberia.email.ui.dialog3.RemoveAccountDialogFragment;
import com.velberia.email.ui.dialog2.SettingsProgressDialog;
import com.velberia.email2.ui.MailActivityEmail;
import com.velberia.emailcommon.EmailCommonConfig;
import com.velberia.emailcommon.utility.ToastUtils;
import com.velberia.gmailproxy.GmailProxyEngine;
import com.velberia.mail.contact.ContactListDisplayActivity;
import com.velberia.mail.mipush.EmailPushMessageReceiver;
import com.velberia.mail.mipush.RegisterCallback;
import com.velberia.mail.prefs.AccountPreferences;
import com.velberia.mail.prefs.UnifiedEmailPreferences;
import com.velberia.mail.providers.MailProjections;
import com.velberia.mail.utils.ProjectUtils;
import com.velberia.mail.utils.MailUtils;
import com.velberia.mail.utils.NamedThreadFactory;
import com.velberia.mail.utils.ToastBarUtils;
import com.velberia.mail.widget.UISwitch;
import com.velberia.vip.VipLauncher;
import com.velberia.wpsaccount.account.AccountManager2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Handles the settings of a single account: sync options, names, signature and removal.
 */
@SuppressLint("ValidFragment")
public class AccountSettingsFragment extends PreferenceFragment
        implements Preference.OnPreferenceChangeListener, ListPreferenceLayout.HookListener, RegisterCallback {
    // Keys in arguments bundle
    private static final String BUNDLE_KEY_ACCOUNT_ID = "AccountSettingsFragment.AccountId";
    private static final String BUNDLE_KEY_ACCOUNT_EMAIL = "AccountSettingsFragment.Email";
    /**
     * Extra key used in both directions: it sends the current or default signature to
     * AccountSettingsSignature and reads the edited signature from the result. It is also the
     * arguments key under which a result is stashed when the signature row does not exist yet.
     */
    private static final String FETCH_SIGNATURE_FOR_APPEND = "signature";
    /**
     * Request code for the signature editor; onActivityResult handles only this code and ignores
     * every other result.
     */
    private static final int REQUEST_SIGNATURE = 101;
    /**
     * Private broadcast action. Any broadcast with it finishes the hosting activity while
     * closeReceiver is registered, which is from onCreate until onDestroy.
     */
    private static final String CLOSE_ACCOUNT_SETTINGS = "com.velberia.email.activity.setup.AccountSettingsFragment.closeActivity";

    @Deprecated
    private Account emailAccount;
    /**
     * UI-level account built from the "uiaccount" provider row. It stays null when that query
     * returns no row, and it is assigned even when the provider account turns out to be missing.
     */
    private com.velberia.mail.providers.Account uiAccount;
    private ViewGroup nameLayout;
    private ViewGroup accountTextLayout;
    private TextView accountTextView;
    private ViewGroup descriptionLayout = null;
    /**
     * Set at the start of loadAccountSettings so that neither onStart nor onAccountLoaded builds
     * the UI a second time. Because it is set before the service lookup, a failed lookup is not
     * retried.
     */
    private boolean accountLoaded;
    /**
     * True between onStart and onStop. onAccountLoaded checks it to decide whether the UI can be
     * built at once or must wait for onStart.
     */
    private boolean started;
    /**
     * Set by saveSetting and cleared when loadAccountSettings starts or when the account is found
     * missing. onPause writes the account back only while it is true.
     */
    private boolean settingsChanged;
    /**
     * The running LoadAccountTask. loadAccount cancels it before starting a new one, and onDestroy
     * cancels it so that a late result is dropped.
     */
    private AsyncTask<?, ?, ?> loadTask;
    private ViewGroup contentLayout;
    private Context attachedContext;
    private String accountEmail;
    private Preference namePref;
    private Preference signaturePref;
    private ListPreference checkFrequencyListPref;
    /**
     * Check-frequency chooser. saveAccountSettings parses its value as an int, and
     * updateCheckFrequency sets that value from the account and system sync state.
     */
    private ListPreferenceLayout checkFrequencyPref = null;
    private ListPreferenceLayout mailWindowPref;
    private ListPreferenceLayout messageBodyLayout = null;
    private View mailWindowDivider;
    /**
     * Protocol string read in loadAccountSettings. It is compared with the IMAP protocol resource
     * and tested for "pop" to choose the interval list and the message-load options.
     */
    String protocol ;
    private ViewGroup signatureLayout = null;
    private UnifiedEmailPreferences bccSettings;
    private EmailConnectivityManager connectivityManager;
    private boolean launchedSubScreen;
    /**
     * Defaults to a no-op implementation so that saveSetting and the load task can call it without
     * null checks; setCallback keeps it non-null.
     */
    private SettingsCallback callback = NoOpSettingsCallback.INSTANCE;
    private SettingsProgressDialog dialogListener = null;
    private ViewGroup contactListLayout = null;
    private UISwitch syncContactsSwitch = null;
    private UISwitch syncCalendarSwitch = null;
    private UISwitch backgroundAttachmentsSwitch = null;
    private View syncContactsRow = null;
    private View syncCalendarRow = null;
    private UISwitch alwaysBccSwitch = null;
    /**
     * Service description for the account's protocol. It decides which rows appear (attachment
     * preload, lookback, contacts and calendar sync) and supplies the sync interval labels and
     * values.
     */
    MailServiceHelper.ProtocolInfo serviceInfo = null;
    /**
     * System account built from the email address and the service's account type. ContentResolver
     * uses it to read and write the automatic-sync flags.
     */
    android.accounts.Account systemAccount = null;
    private ImageView quickResponsesTag;

    /**
     * Called once from onCreate and paired with the unregister call in onDestroy. It registers on
     * the activity, so the activity must be attached at that point.
     */
    public void registerCloseReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(CLOSE_ACCOUNT_SETTINGS);
        getActivity().registerReceiver(closeReceiver, filter);
    }

    /**
     * Finishes the hosting activity only when the intent's action is CLOSE_ACCOUNT_SETTINGS; any
     * other action is ignored.
     */
    private BroadcastReceiver closeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (CLOSE_ACCOUNT_SETTINGS.equals(action)) {
                getActivity().finish();
            }
        }
    };

    /**
     * Handler bound to the thread that constructs the fragment. It is passed to
     * EmailPushMessageReceiver.setAccount when push receiving is enabled by resource.
     */
    private Handler handler = new Handler();

    /**
     * Shows the default label when the new text is empty but stores the raw text unchanged. For
     * example, entering "" displays the default string and saves "" for this address, while
     * entering "Work" both shows and saves "Work".
     */
    public void setAccountTextValue(String newstring) {
        if(TextUtils.isEmpty(newstring))
        {
            accountTextView.setText(attachedContext.getResources().getString(R.string.default_));
        }
        else
        {
            accountTextView.setText(newstring);
        }
        MailUtils.saveAccountText(attachedContext, emailAccount.getEmailAddress(),newstring);

    }
    /**
     * Account Settings callback. Activity must implement and set with setCallback. Used to inform
     * parent activity or fragment when the settings have been changed.
     */
    public interface SettingsCallback {
        public void onPreferenceSaved(Account account, String pref, Object value);

        public void onUiAccountChanged(com.velberia.mail.providers.Account account);

        public void onAccountChanged(Account account);

        public void onSettingsClosed();
    }

    public static Bundle createArguments(long accountId, String email) {
        Bundle bundle = new Bundle();
        bundle.putLong(BUNDLE_KEY_ACCOUNT_ID, accountId);
        bundle.putString(BUNDLE_KEY_ACCOUNT_EMAIL, email);
        return bundle;
    }

    /**
     * Returns null for a null bundle, so callers may pass getArguments() directly.
     */
    public static String getEmailFromArguments(Bundle arguments) {
        return arguments == null ? null : arguments.getString(BUNDLE_KEY_ACCOUNT_EMAIL);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The activity is kept as a Context for resources, preferences and starting activities
        // throughout the fragment, including inside listeners created later.
        attachedContext = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (EmailCommonConfig.DEBUG) {
            com.velberia.email.logger.LogUtils.d("AccountSettingsFragment onCreate");
        }
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // The receiver is registered before the account loads, so the close broadcast works even
        // while loading is still in progress.
        registerCloseReceiver();

        Bundle arguments = getArguments();
        if (arguments != null) {
            // A missing id reads as -1, and only non-negative ids start a load. With no arguments,
            // the account can still arrive through setAccount.
            final long accountId = arguments.getLong(BUNDLE_KEY_ACCOUNT_ID, -1);
            accountEmail = arguments.getString(BUNDLE_KEY_ACCOUNT_EMAIL);

            if (accountId >= 0 && !accountLoaded) {
                loadAccount(accountId);
            }
        }

        // Shared preference store for the always-BCC option. The BCC switch in loadAccountSettings
        // and onPreferenceChange both read and write it by email address.
        bccSettings = UnifiedEmailPreferences.getInstance(attachedContext);
        launchedSubScreen = false;
        connectivityManager = EmailConnectivityManager.getInstance();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        if (EmailCommonConfig.DEBUG) {
            com.velberia.email.logger.LogUtils.d("AccountSettingsFragment onActivityCreated");
        }
        super.onActivityCreated(savedInstanceState);
        // Uses the title passed in the activity's intent, falling back to the standard settings
        // title. The casts below require the host to be an AccountSettings activity.
        String title = getActivity().getIntent().getStringExtra("AccountSettings.title");
        if (title == null) {
            title = getString(R.string.settings_activity_title);
        }
        ((AccountSettings) getActivity()).setActionbarTitle(title);
        ((AccountSettings) getActivity()).getToolBar().findViewById(R.id.done)
                .setVisibility(View.GONE);
    }

    @Override
    public void onStart() {
        if (EmailCommonConfig.DEBUG) {
            com.velberia.email.logger.LogUtils.d("AccountSettingsFragment onStart");
        }
        super.onStart();
        started = true;
        // Covers the case where the task finished before the fragment started. If the task
        // finishes later, onAccountLoaded builds the UI instead, because started is already true
        // by then.
        if (emailAccount != null && !accountLoaded) {
            loadAccountSettings();
        }
    }

    @Override
    public void onResume() {
        if (EmailCommonConfig.DEBUG) {
            com.velberia.email.logger.LogUtils.d("AccountSettingsFragment onResume");
        }
        super.onResume();
        if (alwaysBccSwitch != null && emailAccount != null) {
            if (MailUtils.isGmailAccount(emailAccount.getEmailAddress()))
                alwaysBccSwitch.setChecked(GmailProxyEngine.getInstance().isGmailProxySwitchEnable());
        }

    }

    @Override
    public void onPause() {
        if (EmailCommonConfig.DEBUG) {
            com.velberia.email.logger.LogUtils.d("AccountSettingsFragment onPause");
        }
        if (descriptionLayout != null) {
            View summary = descriptionLayout.findViewById(R.id.account_summary);
            summary.clearFocus();
        }
        if (nameLayout != null) {
            View name_summary = nameLayout
                    .findViewById(R.id.nick_name_summary);
            name_summary.clearFocus();
        }


        // Writes the account back only if some setting changed, and does so before super.onPause
        // while the views still hold their values.
        if (settingsChanged) {
            saveAccountSettings();
        }

        super.onPause();
    }

    @Override
    public void onStop() {
        if (EmailCommonConfig.DEBUG) {
            com.velberia.email.logger.LogUtils.d("AccountSettingsFragment onStop");
        }
        super.onStop();
        // Cleared so that a load finishing while the fragment is stopped stores the account but
        // defers building the UI to the next onStart.
        started = false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Acts only on a successful result that carries data. When the signature row exists, a
        // signature differing from the current one is applied, and the toast appears even when
        // nothing changed. Before the row exists, the value is stashed in the arguments.
        switch (requestCode) {
            case REQUEST_SIGNATURE:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    String signature = data.getStringExtra(FETCH_SIGNATURE_FOR_APPEND);
                    if (signatureLayout != null) {
                        if (signature != null && !signature.equals(getDefaultSignature())) {
                            setSignature(signature);
                        }
                        Toast.makeText(getActivity(),
                                getString(R.string.new_signature_has_saved), Toast.LENGTH_LONG)
                                .show();
                    } else {
                        getArguments().putString(FETCH_SIGNATURE_FOR_APPEND, signature);
                    }
                }
                break;
        }
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // Handles changes from framework preferences by key. The frequency, signature and name
        // branches apply the value themselves and return false so the framework does not also
        // persist it; every other key is saved and returns true.
        final String key = preference.getKey();
        boolean result = true;
        if (key.equals("account_check_frequency")) {
            String summary = newValue.toString();
            int index = checkFrequencyListPref.findIndexOfValue(summary);
            // With server push enabled by resource, choosing "-3" from a different value opens a
            // confirmation dialog and returns false without applying it, and choosing "-3" again
            // only shows a toast. Leaving "-3" for another value unregisters push before the new
            // value is applied.
            if (getActivity().getResources().getBoolean(R.bool.use_default_server_receive_message)) {
                if (String.valueOf(-3).equals(summary)) {
                    String oldValue = checkFrequencyListPref.getValue();
                    if (TextUtils.isEmpty(oldValue) || !oldValue.equals(summary)) {
                        showAllowConfirmDialog((String) checkFrequencyListPref.getEntries()[index],
                                summary, newValue);
                    } else {
                        Toast.makeText(getActivity(), R.string.mipush_server_receive_message_opend,
                                Toast.LENGTH_SHORT).show();
                    }
                    return false;
                } else {
                    String oldValue = checkFrequencyListPref.getValue();
                    if (!TextUtils.isEmpty(oldValue) && !oldValue.equals(summary)) {
                        if (String.valueOf(-3)
                                .equals(oldValue)) {
                            EmailPushMessageReceiver.unRegeisterPush(getActivity());
                        }
                    }
                }
            }
            checkFrequencyListPref.setSummary(checkFrequencyListPref.getEntries()[index]);
            checkFrequencyListPref.setValue(summary);
            saveSetting("account_check_frequency", newValue);
            result = false;
        } else if (key.equals("account_signature")) {
            String signature;
            // Blank or whitespace-only input is saved as an empty string; otherwise the original,
            // untrimmed text is kept. For example, "   " becomes "", while "  Regards " stays "
            // Regards ".
            if (newValue == null || TextUtils.isEmpty(((String) newValue).trim())) {
                signature = "";
            } else {
                signature = (String) newValue;
            }
            if (signature != null) {
                signaturePref.setSummary(signature);
            } else {
                signaturePref.setSummary(R.string.preferences_signature_summary_not_set);
            }
            signaturePref.setSummary(signature);
            saveSetting("account_signature", signature);
            result = false;
        } else if(key.equals("account_name")) {
            String name;
            // The name is trimmed. If conversion throws, for example on a null value, the name
            // becomes empty. Empty names are neither shown nor saved, yet false is still returned,
            // so the old value stays.
            try {
                name = newValue.toString().trim();
            } catch(Exception e) {
                name = "";
            }
            if (!TextUtils.isEmpty(name)) {
                namePref.setSummary(name);
                saveSetting("account_name", name);
            }
            result = false;
        } else if ("always_bcc_myself".equals(key) && emailAccount != null) {
            // Written straight to the BCC store without saveSetting, so this change alone does not
            // set settingsChanged or trigger a save in onPause.
            bccSettings.setAlwaysBccToMyself(emailAccount.getEmailAddress(), (boolean) (Boolean) newValue);
        } else if ("account_show_chat_mode".equals(key)){
            saveSetting(key, newValue);
        } else {
            saveSetting(key, newValue);
        }

        return result;
    }

    @Override
    public void onDestroy() {
        if (EmailCommonConfig.DEBUG) {
            com.velberia.email.logger.LogUtils.d("AccountSettingsFragment onDestroy");
        }
        // The receiver is unregistered before super.onDestroy. Cancelling loadTask makes
        // onAccountLoaded return early if the background work is still running.
        getActivity().unregisterReceiver(closeReceiver);
        super.onDestroy();
        if (loadTask != null) {
            ToastUtils.cancelTask(loadTask);
        }
        loadTask = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (EmailCommonConfig.DEBUG) {
            com.velberia.email.logger.LogUtils.d("AccountSettingsFragment onSaveInstanceState");
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Empties the menu this fragment receives, so the settings screen shows no option items.
        menu.clear();
    }

    public void setCallback(SettingsCallback callback) {
        // A null callback falls back to the no-op instance, which keeps the non-null invariant
        // that saveSetting relies on.
        this.callback = callback == null ? NoOpSettingsCallback.INSTANCE : callback;
    }

    /**
     * Cancels any earlier load so that only the newest result is applied. Each call runs on a new
     * cached pool whose threads are named by NamedThreadFactory, and the id is passed as the
     * task's single Long parameter.
     */
    public void loadAccount(long accountId) {
        // Clean up previous load task, if exists
        ToastUtils.cancelTask(loadTask);
        loadTask = new LoadAccountTask()
                .executeOnExecutor(Executors.newCachedThreadPool(new NamedThreadFactory(
                        "AcStartLoadingAccount")), accountId);
    }
   
    /**
     * Only reports the change and marks the screen dirty. The flags, lookback, sync interval,
     * system sync switches and load type are written from the views later, in saveAccountSettings
     * during onPause.
     */
    private void saveSetting(String pref, Object newValue) {
        callback.onPreferenceSaved(emailAccount, pref, newValue);
        settingsChanged = true;
    }

    public String getAccountEmail() {
        return accountEmail;
    }

    /**
     * Passes the display text, the raw code and the original value along with this fragment. These
     * match the parameters of onSettingApplied, which applies a value after it has been confirmed.
     */
    private void showAllowConfirmDialog(String currentValue, String newCode, Object newValue) {
        DialogFactory3.getInstance()
                .createDialog(DialogFactory3.DialogType.AllowConfirmDialog, getActivity(), currentValue, newCode,
                        newValue, this).show(getFragmentManager(), "allow confirm");
    }

    @Override
    public void onStatus(int status) {

    }

    @Override
    public void onSettingApplied(String current, String newCode, Object newValue) {
        // Ignores the call until both the account and the frequency preference exist; otherwise it
        // copies the label and code into that preference and saves the value.
        if (null == emailAccount || null == checkFrequencyListPref) {
            return;
        }
        checkFrequencyListPref.setSummary(current);
        checkFrequencyListPref.setValue(newCode);
        saveSetting("account_check_frequency", newValue);
    }
    private void showDeleteDialog() {
           // The dialog receives both the provider account and the UI account, so it needs a
           // completed load.
           RemoveAccountDialogFragment dialogFragment = RemoveAccountDialogFragment.create(emailAccount, uiAccount);
           dialogFragment.show(getFragmentManager(), "DeleteDialogFragment");
       }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup root,
             Bundle savedInstanceState) {
        // Builds the view hierarchy once and reuses it on later calls, so the listeners wired by
        // loadAccountSettings stay attached. Every framework child is hidden and the custom layout
        // is added in their place.
        if(rootView == null){
            rootView = super.onCreateView(inflater, root, savedInstanceState);
        ((View) rootView.findViewById(android.R.id.list).getParent())
        	.setBackgroundColor(getResources().getColor(R.color.main_background_color));
        contentLayout = (ViewGroup) LayoutInflater.from(getActivity()).inflate(R.layout.account_settings_preferences_layout,null);
        int count = ((ViewGroup)rootView).getChildCount();
        for(int i=0;i<count;i++){
        	View v = ((ViewGroup)rootView).getChildAt(i);
        	v.setVisibility(View.GONE);
        }
        ((ViewGroup)rootView).addView(contentLayout);
        // The container's parent is painted white and its first child is hidden. This requires the
        // container passed in to have a parent ViewGroup.
        ViewGroup parent = (ViewGroup) root.getParent();
        parent.setBackgroundColor(Color.WHITE);
        int parenCount = parent.getChildCount();
        for(int i=0;i<parenCount;i++){
        	View v = parent.getChildAt(i);
        	if(i ==0)
        	{
        		v.setVisibility(View.GONE);
        	}
        }
        }

        return rootView;
    }
    /**
     * Cached result of onCreateView, which keeps the custom layout alive across view recreation.
     */
    View rootView;

    /**
     * Requires emailAccount to be set and contentLayout to be inflated. It runs from onStart or
     * onAccountLoaded, whichever comes second. If no service info exists for the protocol, it
     * backs out of the screen instead of building it.
     */
    private void loadAccountSettings() {
        accountLoaded = true;
        settingsChanged = false;
        protocol= Account.getProtocol(attachedContext, emailAccount.mId);
        serviceInfo = MailServiceHelper
                        .getServiceInfo(attachedContext, protocol);

        if (serviceInfo == null) {
            com.velberia.email.logger.LogUtils.e("Could not find service info for account "
                    + emailAccount.mId + " with protocol " + protocol);
            // Don't crash, let the user back out of this activity back into the accounts list
            getActivity().onBackPressed();
            return;
        } else {
            systemAccount = new android.accounts.Account(emailAccount.mEmailAddress,
                    serviceInfo.accountType);
        }
        descriptionLayout = (ViewGroup) contentLayout.findViewById(
                R.id.account_description);
        // A blank display name shows an empty summary rather than placeholder text.
        if (!TextUtils.isEmpty(emailAccount.getDisplayName())) {
            ((TextView) descriptionLayout.findViewById(R.id.account_summary))
                    .setText(emailAccount.getDisplayName());
        } else {
            ((TextView) descriptionLayout.findViewById(R.id.account_summary))
                    .setText("");
        }

        accountTextLayout = (ViewGroup)contentLayout.findViewById(
                R.id.account_settings_account_text);
        accountTextView = (TextView)contentLayout.findViewById(R.id.account_text);
        // The header text is stored per email address; when none is stored, the default label is
        // shown, matching setAccountTextValue.
        String ss = MailUtils.getAccountText(attachedContext, emailAccount.getEmailAddress());
        String summary ;
        summary = TextUtils.isEmpty(ss)?attachedContext.getResources().getString(R.string.default_):ss;
        accountTextView.setText(summary);

        accountTextLayout.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View arg0) {
                MailStatistics.logEvent("WPSMAIL_DRAWER_21");
                // Opens an input dialog of type 17 prefilled with the stored text and limited by
                // the factory's settings. FieldEditListener routes type 17 to setAccountTextValue.
                FieldEditListener listTextListener = new FieldEditListener();
                // launch dialog that asks for a new value
                DialogFragment dialog = EmptyFolderDialog.InputDialogFactory.getInstance().createDialog(R.string.custom_header_text,
                        MailUtils.getAccountText(attachedContext, getAccountEmail()), 17, listTextListener);
                if (!dialog.isAdded()) {
                    dialog.show(getFragmentManager(), "modify account description");
                }
            }
        });

        descriptionLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Type 1 is routed by FieldEditListener to setAccountDescription. The dialog is
                // prefilled with the summary currently shown rather than the stored value.
                FieldEditListener listener = new FieldEditListener();
                // launch dialog that asks for a new value
                DialogFragment dialog = EmptyFolderDialog.InputDialogFactory.getInstance()
                        .createDialog(R.string.account_settings_description_label,
                                ((TextView)
                                        descriptionLayout
                                        .findViewById(R.id.account_summary)).getText().toString(),
                                1, listener);
                if (!dialog.isAdded()) {
                    dialog.show(getFragmentManager(), "modify account description");
                }
            }
        });
        // Load the sender's name
        String senderName = emailAccount.getSenderName();
        nameLayout = (ViewGroup) contentLayout.findViewById(R.id.account_settings_name);
        if (!TextUtils.isEmpty(senderName)) {
            ((TextView) nameLayout.findViewById(R.id.nick_name_summary)).setText(senderName);
        } else {
            ((TextView) nameLayout.findViewById(R.id.nick_name_summary)).setText("");
        }

        nameLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // FieldEditListener reads nameLayout in its constructor. That is safe here because
                // the click can only happen after nameLayout has been assigned above.
                FieldEditListener listener = new FieldEditListener();
                // launch dialog that asks for a new value
                DialogFragment dialog = EmptyFolderDialog.InputDialogFactory.getInstance()
                        .createDialog(R.string.account_settings_name_label,
                                ((TextView)
                                        nameLayout
                                                .findViewById(R.id.nick_name_summary)).getText()
                                        .toString(),
                                2, listener);
                if (!dialog.isAdded()) {
                    dialog.show(getFragmentManager(), "modify account Name");
                }
            }
        });

        signatureLayout = (ViewGroup) contentLayout.findViewById(R.id.account_signature);
        signatureLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                MailStatistics.logEvent("WPSMAIL_AS02");
                Intent setSignatureIntent = new Intent(getActivity(),
                        AccountSettingsSignature.class);
                // Sends the account's current signature, or the default text when none is set,
                // together with the address. The result returns to onActivityResult under
                // REQUEST_SIGNATURE.
                setSignatureIntent.putExtra(FETCH_SIGNATURE_FOR_APPEND, getDefaultSignature());
                setSignatureIntent.putExtra("accountAddress", emailAccount.getEmailAddress());
                startActivityForResult(setSignatureIntent, REQUEST_SIGNATURE);
            }
        });

        contactListLayout = (ViewGroup) contentLayout.findViewById(R.id.contact_list);
        contactListLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                MailStatistics.logEvent("WPSMAIL_AS06");
                // Opens the contact list with the UI account attached as the "account" extra.
                Intent contactListIntent = new Intent(attachedContext, ContactListDisplayActivity.class);
                contactListIntent.putExtra("account", uiAccount);
                attachedContext.startActivity(contactListIntent);
            }
        });

        View qrgroup = contentLayout.findViewById(R.id.account_quick_responses);
        qrgroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MailStatistics.logEvent("WPSMAIL_AS08");
                launchedSubScreen = true;
                // Opening quick responses is left to the parent through the callback, which
                // receives the UI account.
                callback.onUiAccountChanged(uiAccount);
            }

        });
        quickResponsesTag = (ImageView) contentLayout.findViewById(R.id.account_quick_responses_tag);

        // The BCC row is wired only when the resource enables it. The switch is read by the UI
        // account's address but written by the provider account's address.
        if(getActivity().getResources().getBoolean(R.bool.always_bcc_to_myself)) {
            UISwitch bccSwitch = (UISwitch) contentLayout.findViewById(R.id.always_bcc_myself);
            bccSwitch.setChecked(bccSettings.isAlwaysBccToMyself(uiAccount.getEmailAddress()));
            bccSwitch.setOnChangedListener(new UISwitch.OnChangedListener() {

                @Override
                public void onChanged(boolean isToChecked) {
                    if(isToChecked)
                        MailStatistics.logEvent("WPSMAIL_AS0A");
                    else
                        MailStatistics.logEvent("WPSMAIL_AS0B");
                    bccSettings.setAlwaysBccToMyself(emailAccount.getEmailAddress(), isToChecked);
                }
            });
        }

        syncContactsSwitch = (UISwitch) contentLayout.findViewById(R.id.account_sync_contacts);
        syncCalendarSwitch = (UISwitch) contentLayout.findViewById(R.id.account_sync_calendar);
        syncContactsRow = contentLayout.findViewById(R.id.account_sync_contacts_rl);
        syncCalendarRow = contentLayout.findViewById(R.id.account_sync_calendar_rl);

        backgroundAttachmentsSwitch = (UISwitch) contentLayout.
                findViewById(R.id.account_background_attachments);


        // Hides the attachment row when the service offers no preload. Otherwise the switch shows
        // the 0x100 flag bit, but only while storage permission is held; without it, the switch
        // reads off whatever the bit is.
        if (!serviceInfo.offerAttachmentPreload) {
            contentLayout.findViewById(
                    R.id.account_background_attachments_rl).setVisibility(View.GONE);
        } else {
            contentLayout.findViewById(
                    R.id.account_sync_calendar_line).setVisibility(View.VISIBLE);
            backgroundAttachmentsSwitch.setVisibility(View.VISIBLE);

            if (PermissionUtil.hasPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                backgroundAttachmentsSwitch.setChecked(
                        (emailAccount.getFlags() & 0x100) != 0);
            }
            else {
                backgroundAttachmentsSwitch.setChecked(false);
            }
            backgroundAttachmentsSwitch.setOnChangedListener(new UISwitch.OnChangedListener() {

                @Override
                public void onChanged(boolean isToChecked) {
                    final AccountSettings activity = (AccountSettings) getActivity();

                    // Turning the switch on without storage permission requests it and returns, so
                    // nothing is saved yet. The callback saves true on grant, or turns the switch
                    // back off and explains why on denial. Turning it off saves false at once.
                    if (isToChecked) {
                        MailStatistics.logEvent("WPSMAIL_AS28");
                        if (!PermissionUtil.hasPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            ActivityCompat.requestPermissions(activity,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 101);
                            activity.setPermissionCallback(new PermissionCallback() {
                                @Override
                                public void onPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
                                    if (requestCode == 101) {
                                        if (PermissionUtil.allGranted(grantResults)) {
                                            saveSetting("account_background_attachments",
                                                    true);
                                        } else {
                                            ToastUtils.showToast(attachedContext,
                                                    R.string.open_write_or_read_external_storage_permission);
                                            backgroundAttachmentsSwitch.setChecked(false);
                                        }
                                    }
                                }
                            });

                            return;
                        }
                    } else {
                        MailStatistics.logEvent("WPSMAIL_AS29");
                    }

                    saveSetting("account_background_attachments", isToChecked);
                }
            });
        }
        View incoming = contentLayout.findViewById(R.id.incoming);
        incoming.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MailStatistics.logEvent("WPSMAIL_AS2F");
                launchedSubScreen = true;
                callback.onAccountChanged(emailAccount);
            }
        });

        View deleteItem = contentLayout.findViewById(R.id.account_delete_item);
        deleteItem.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 // Request the get-accounts permission before deleting
            	 if (PermissionUtil.hasPermission(getActivity(), Manifest.permission.GET_ACCOUNTS) == false) {
            		 if (getActivity() instanceof AccountSettings) {
                         ActivityCompat.requestPermissions(getActivity(),
                                 new String[] {Manifest.permission.GET_ACCOUNTS}, 11);
                         ((AccountSettings) getActivity()).setPermissionCallback(new PermissionCallback() {
                             @Override
                             public void onPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
                                 if (PermissionUtil.allGranted(grantResults)) {
                                     showDeleteDialog();
                                 }
                                 else {
                                     ToastUtils.showToast(EmailApplication.getInstance().getBaseContext(), R.string.open_get_accounts_permission);
                                 }
                             }
                         });
                     }
            	 } else {
            		 showDeleteDialog();
            	 }
             }
        });

        // Account check frequency
        checkFrequencyPref = (ListPreferenceLayout) contentLayout
                .findViewById(R.id.account_setup_heck_frequency_root);
        // Registers this fragment, which implements ListPreferenceLayout.HookListener, on the
        // chooser, then initializes the chooser and gives it the activity that shows its dialog.
        checkFrequencyPref.setHookMasterObj(this);
        checkFrequencyPref.init();
        checkFrequencyPref.setActivity4Dialog(getActivity());
        
        CharSequence[] entries = serviceInfo.syncIntervalStrings;
        CharSequence[] entryValues = serviceInfo.syncIntervals;
        // For IMAP accounts without IDLE support whose interval list has more than five values,
        // the first label and value are dropped. For example, 7 labels and 7 values become 6 of
        // each, copied from index 1 onward.
        if (getString(R.string.protocol_imap).equals(protocol) &&
                !AccountPreferences.isSupportIdle(getActivity(),accountEmail) &&
                serviceInfo.syncIntervalStrings != null && serviceInfo.syncIntervalStrings.length > 0 &&
                serviceInfo.syncIntervals != null && serviceInfo.syncIntervals.length > 5) {
            entries = new CharSequence[serviceInfo.syncIntervalStrings.length - 1];
            entryValues = new CharSequence[serviceInfo.syncIntervals.length - 1];
            System.arraycopy(serviceInfo.syncIntervalStrings, 1,
                    entries, 0, entries.length);
            System.arraycopy(serviceInfo.syncIntervals, 1,
                    entryValues, 0, entryValues.length);
        }
        checkFrequencyPref.setEntries(entries);
        checkFrequencyPref.setEntryValues(entryValues);

        String checkFrequencyTitle = getString(R.string.account_settings_mail_check_frequency_label);
        checkFrequencyPref.setTitle(checkFrequencyTitle);
        checkFrequencyPref.setTitleColor(getResources().getColor(R.color.sender_color));
        if (!ProjectUtils.isOppoProject(attachedContext))
            checkFrequencyPref.setmDialogTitle(checkFrequencyTitle);
        checkFrequencyPref.setDialogMessage(getString(R.string.account_settings_mail_check_frequency_label));
        checkFrequencyPref.setVisibility(View.VISIBLE);
        // Hands the account, fragment manager and handler to the push receiver only when server
        // push receiving is enabled by resource.
        if (attachedContext.getResources().getBoolean(
                R.bool.use_default_server_receive_message)) {
            EmailPushMessageReceiver.setAccount(emailAccount, attachedContext, getFragmentManager(), handler);
        }

        // Must run after systemAccount is built, because it reads the system sync flags for that
        // account.
        updateCheckFrequency();
        
        // Mail window
        if (emailAccount.mPolicyKey != 0) {
            Policy p = Policy.restorePolicyWithId(attachedContext, emailAccount.mPolicyKey);
            if (p == null) {
                return;
            }
        }
        mailWindowPref = (ListPreferenceLayout) contentLayout
                .findViewById(R.id.account_setup_options_mail_window);
        mailWindowPref.setHookMasterObj(this);
        mailWindowPref.init();
        mailWindowDivider = contentLayout.findViewById(
                R.id.account_setup_options_mail_window_divid);
        mailWindowPref.setActivity4Dialog(getActivity());
        // The lookback row appears only when the service offers it. saveAccountSettings writes the
        // lookback back only while the row is visible.
        if (serviceInfo.offerLookback) {
            mailWindowPref.setVisibility(View.VISIBLE);
            mailWindowDivider.setVisibility(View.VISIBLE);
            String mailWindowTitle = getString(R.string.account_setup_options_mail_window_label);
            mailWindowPref.setTitle(mailWindowTitle);
            mailWindowPref.setTitleColor(getResources().getColor(R.color.sender_color));
            if (!ProjectUtils.isOppoProject(attachedContext))
                mailWindowPref.setmDialogTitle(mailWindowTitle);
            MailboxSettingsFragment.setupCheckFrequencyEntries(attachedContext,
                    mailWindowPref, 0, false);
            mailWindowPref.setValue(String.valueOf(emailAccount.getSyncLookback()));
        } else {
            mailWindowDivider.setVisibility(View.GONE);
            mailWindowPref.setVisibility(View.GONE);
        }

        // Message body download
        messageBodyLayout = (ListPreferenceLayout) contentLayout
                .findViewById(R.id.account_message_body_download);
        messageBodyLayout.setHookMasterObj(this);
        messageBodyLayout.init();
        messageBodyLayout.setActivity4Dialog(getActivity());

        // POP3 accounts get their own message load options
        if (protocol.contains("pop")) {
            setupMessageLoadOptions(attachedContext,
                    messageBodyLayout,
                    2);
        } else {
            setupMessageLoadOptions(attachedContext,
                    messageBodyLayout,
                    1);
        }

        // Reads the stored load type for the address from the arguments, with 4 as the fallback.
        // onValueSelected uses the same fallback when it compares selections.
        int loadType = AccountPreferences.getAccount(attachedContext, accountEmail).
                getMessageLoad(accountEmail, 4);
        String messagePolicyTitle = getString(R.string.message_body_load_set_description);
        messageBodyLayout.setTitle(messagePolicyTitle);
        messageBodyLayout.setTitleColor(getResources().getColor(R.color.sender_color));
        messageBodyLayout.setDialogMessage(messagePolicyTitle);
        messageBodyLayout.setValue(String.valueOf(loadType));

        // Folder settings
        View folderSettingsPreference = contentLayout
                .findViewById(R.id.account_folder_settings);
        folderSettingsPreference.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean imap = serviceInfo.protocol.contains("");
                // Opens folder sync settings for the UI account's folder list and account key.
                Intent i = MailboxSyncSettings.getIntent(getActivity(), uiAccount.folderListUri, uiAccount.getAccountKey(), imap);
                AccountSettingsFragment.this.startActivity(i);

                MailStatistics.logEvent("WPSMAIL_AS20");
            }
        });

        // Folder settings are hidden for POP accounts in simple mode and shown in every other
        // case.
        if (serviceInfo.protocol.contains("pop") &&
                ToastUtils.isSimpleMode(getActivity())) {
            folderSettingsPreference.setVisibility(View.GONE);
        } else {
            folderSettingsPreference.setVisibility(View.VISIBLE);
        }

        View folderFilterSettingsPreference = contentLayout
                .findViewById(
                R.id.account_folder_filter_settings);
        folderFilterSettingsPreference.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Filter rules open only for accounts with a membership; otherwise the membership
                // purchase screen opens with three event names. The click is logged in both cases.
                if (AccountManager2.getInstance().account.hasMembership()) {
                    MailboxSyncSettings.enterFiltersActivity(
                            getActivity(), uiAccount.getAccountKey(), null);
                } else {
                    VipLauncher.startPayMember(getActivity(),new String[]{"WPSMAIL_FILTER_RULE13","WPSMAIL_FILTER_RULE14","WPSMAIL_FILTER_RULE15"});
                }
                MailStatistics.logEvent("WPSMAIL_FILTER_RULE12");
            }
        });
        // Simple mode hides the filter row together with its divider, when the divider exists.
        if(ToastUtils.isSimpleMode(getActivity()))
        {
            folderFilterSettingsPreference.setVisibility(View.GONE);
            View dividerLineView = contentLayout.findViewById(R.id.account_folder_filter_settings_line);
            if(dividerLineView != null)
                dividerLineView.setVisibility(View.GONE);
        }
        // Hide the sync rows if not applicable
        if (!serviceInfo.syncContacts && !serviceInfo.syncCalendar) {
            syncContactsRow.setVisibility(View.GONE);
            syncCalendarRow.setVisibility(View.GONE);
            contentLayout.findViewById(R.id.account_sync_calendar_line)
                    .setVisibility(View.GONE);
            contentLayout.findViewById(R.id.account_sync_contacts_line)
                    .setVisibility(View.GONE);
        } else {
            if (serviceInfo.syncContacts) {
                // The contacts switch reflects the system's automatic-sync flag only while both
                // contact permissions are held; without them it reads off.
                if (PermissionUtil.hasPermission(getActivity(), Manifest.permission.READ_CONTACTS)
                        && PermissionUtil.hasPermission(getActivity(), Manifest.permission.WRITE_CONTACTS)) {
                    syncContactsSwitch.setChecked(
                            ContentResolver.getSyncAutomatically(systemAccount, ContactsContract.AUTHORITY));
                }
                else {
                    syncContactsSwitch.setChecked(false);
                }

                syncContactsSwitch.setOnChangedListener(new UISwitch.OnChangedListener() {

                    @Override
                    public void onChanged(boolean checkState) {
                        final AccountSettings activity = (AccountSettings) getActivity();
                        // Only the missing permissions are requested, under code 105. The method
                        // returns early so that the callback decides what is saved: true on a full
                        // grant, or a reset switch and a toast on denial.
                        List<String> listPermission = new ArrayList<String>();

                        if (checkState) {
                            MailStatistics.logEvent("WPSMAIL_AS24");
                            if (!PermissionUtil.hasPermission(activity, Manifest.permission.READ_CONTACTS))
                                listPermission.add(Manifest.permission.READ_CONTACTS);
                            if (!PermissionUtil.hasPermission(activity, Manifest.permission.WRITE_CONTACTS))
                                listPermission.add(Manifest.permission.WRITE_CONTACTS);

                            if (listPermission.size() > 0) {
                                ActivityCompat.requestPermissions(activity,
                                        listPermission.toArray(
                                                new String[listPermission.size()]),
                                        105);
                                activity.setPermissionCallback(new PermissionCallback() {
                                    @Override
                                    public void onPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
                                        if (requestCode == 105) {
                                            if (PermissionUtil.allGranted(grantResults)) {
                                                saveSetting("account_sync_contacts", true);
                                            } else {
                                                syncContactsSwitch.setChecked(false);
                                                ToastUtils.showToast(attachedContext, R.string.open_read_or_write_contacts_permission);
                                            }
                                        }
                                    }
                                });

                                return;
                            }
                        }
                        else
                            MailStatistics.logEvent("WPSMAIL_AS25");
                        saveSetting("account_sync_contacts", checkState);
                    }
                });
            } else {
                syncContactsSwitch.setChecked(false);
                syncContactsSwitch.setEnabled(false);
            }

            if (serviceInfo.syncCalendar) {
                if (PermissionUtil.hasPermission(getActivity(), Manifest.permission.READ_CALENDAR)
                        && PermissionUtil.hasPermission(getActivity(), Manifest.permission.WRITE_CALENDAR)) {
                    // Works like the contacts switch but uses the calendar permissions, the
                    // calendar authority string and request code 109.
                    syncCalendarSwitch.setChecked(
                            ContentResolver.getSyncAutomatically(systemAccount, "com.android.calendar"));
                }
                else {
                    syncCalendarSwitch.setChecked(false);
                }

                syncCalendarSwitch.setOnChangedListener(new UISwitch.OnChangedListener() {
                    @Override
                    public void onChanged(boolean checkState) {
                        final AccountSettings activity = (AccountSettings) getActivity();
                        List<String> listPermission = new ArrayList<String>();

                        if (checkState) {
                            MailStatistics.logEvent("WPSMAIL_AS26");
                            if (!PermissionUtil.hasPermission(activity, Manifest.permission.READ_CALENDAR))
                                listPermission.add(Manifest.permission.READ_CALENDAR);
                            if (!PermissionUtil.hasPermission(activity, Manifest.permission.WRITE_CALENDAR))
                                listPermission.add(Manifest.permission.WRITE_CALENDAR);

                            if (listPermission.size() > 0) {
                                ActivityCompat.requestPermissions(activity,
                                        listPermission.toArray(new String[listPermission.size()]),
                                        109);
                                activity.setPermissionCallback(new PermissionCallback() {
                                    @Override
                                    public void onPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
                                        if (requestCode == 109) {
                                            if (PermissionUtil.allGranted(grantResults))
                                                saveSetting("account_sync_calendar", true);
                                            else {
                                                ToastUtils.showToast(attachedContext, R.string.open_read_or_write_calendar_permission);
                                                syncCalendarSwitch.setChecked(false);
                                            }
                                        }
                                    }
                                });

                                return;
                            }
                        }
                        else
                            MailStatistics.logEvent("WPSMAIL_AS27");
                        saveSetting("account_sync_calendar", checkState);
                    }
                });
            } else {
                syncCalendarSwitch.setChecked(false);
                syncCalendarSwitch.setEnabled(false);
            }
        }
    }

    /**
     * Writes the view state back in this order: flags, system sync switches, lookback, sync
     * interval, the account row, message load type, service enablement and the cloud account
     * entry. A failure at any step skips every step after it.
     */
    private void saveAccountSettings() {

        try{
            int newFlags = 0;
            if (emailAccount != null) {
                // Keep unknown bits as they are
                newFlags = emailAccount.getFlags() & ~0x100;

                // update attachment
                newFlags |= backgroundAttachmentsSwitch.isChecked()
                        ? 256 : 0;

                if (!backgroundAttachmentsSwitch.isChecked()) {
                    ToastBarUtils.sendToastBroadcast(true, 6, emailAccount.mId);
                }

                MailServiceHelper.ProtocolInfo ssInfo = MailServiceHelper
                        .getServiceInfo(attachedContext, emailAccount.getProtocol(attachedContext));

                // The system account is rebuilt here from the protocol read now, and the local
                // value shadows the field built during setup.
                android.accounts.Account systemAccount =
                        new android.accounts.Account(emailAccount.mEmailAddress, ssInfo.accountType);

                emailAccount.setFlags(newFlags);

                // When either kind of sync is offered, both authorities are written. A
                // contacts-only service therefore also writes false for the calendar, from its
                // disabled, unchecked switch.
                if (ssInfo.syncContacts || ssInfo.syncCalendar) {
                    ContentResolver.setSyncAutomatically(systemAccount,
                            ContactsContract.AUTHORITY, syncContactsSwitch.isChecked());

                    ContentResolver.setSyncAutomatically(systemAccount,
                            "com.android.calendar", syncCalendarSwitch.isChecked());
                }

                if (mailWindowPref != null && mailWindowPref.getVisibility() == View.VISIBLE) {
                    int nStatus = Integer.parseInt(mailWindowPref.getValue());
                    emailAccount.setSyncLookback(nStatus);

                }

                // The values -1 and -3 turn off automatic email sync, and any other value turns it
                // on; the interval is stored either way. For example, "15" enables sync with
                // interval 15, while "-3" disables it and stores -3.
                int frequency = Integer.parseInt(checkFrequencyPref.getValue());
                if (frequency != -1 &&
                        frequency != -3) {
                    ContentResolver.setSyncAutomatically(systemAccount,
                            EmailContent.AUTHORITY, true);
                } else {
                    ContentResolver.setSyncAutomatically(systemAccount,
                            EmailContent.AUTHORITY, false);
                }
                emailAccount.setSyncInterval(frequency);

                // Builds the content values from the updated in-memory account and writes them to
                // its row.
                ContentValues cv = AccountSetupHelper.buildAccountValues(emailAccount, attachedContext);
                emailAccount.update(attachedContext, cv);

                // The load type is kept in AccountPreferences under the address from the
                // arguments, not in the account row.
                int loadType = Integer.parseInt(messageBodyLayout.getValue());
                AccountPreferences ap = AccountPreferences.
                        getAccount(attachedContext, accountEmail);
                ap.setMessageLoad(accountEmail, loadType);

                MailActivityEmail.setServicesEnabledAsync(attachedContext
                        .getApplicationContext());
                CloudAccountUtils.saveAccount(emailAccount.getEmailAddress(),false,null);
            }

        }catch(Exception e){
            // Errors while saving are ignored
        }
    }

    /**
     * Reports the change and updates the in-memory signature, so getDefaultSignature returns the
     * new text on the next edit and onActivityResult compares against it.
     */
    public void setSignature(String signature) {
        saveSetting("account_signature", signature);
        emailAccount.mSignature = signature;
    }

    @Override
    public void onSummaryUpdated() {
    }

    @Override
    public void onSelectionStart() {
    }   

    /**
     * Handles selections from the three choosers. If the resource arrays are shorter than the
     * number of logged events (6, 6 and 4), it only logs an error and saves nothing. Otherwise it
     * saves a value only when it differs from the current one, then logs an event for the matching
     * index.
     */
    @Override
    public void onValueSelected(ListPreferenceLayout pref, String value) {
        String eventId1[] = this.attachedContext.getResources().getStringArray(R.array.account_settings_check_frequency_values_imap_push);
        String eventId2[] = this.attachedContext.getResources().getStringArray(R.array.account_settings_mail_window_values);
        String eventId3[] = this.attachedContext.getResources().getStringArray(R.array.account_settings_message_load_imap_eas__values);      

        if (eventId1.length < 6 || eventId2.length < 6 || eventId3.length < 4) {
            com.velberia.email.logger.LogUtils.e("AccountSettingFragment", "ERROR: EventID and the resource is not consistent");
            if(ToastUtils.isDebugMode(this.attachedContext))
                ToastUtils.showToast(this.attachedContext, R.string.eventid_and_resource_inconsistent);
        } else {
            if(pref.hashCode() == checkFrequencyPref.hashCode()) { 
                // The chosen value is saved only when it differs from the chooser's current value.
                if (!value.equals(String.valueOf(checkFrequencyPref.getValue())))
                    saveSetting("account_check_frequency", value);

                if(value.equals(eventId1[0]))
                    MailStatistics.logEvent("WPSMAIL_AS0D");
                else if(value.equals(eventId1[1]))
                    MailStatistics.logEvent("WPSMAIL_AS0E");
                else if(value.equals(eventId1[2]))
                    MailStatistics.logEvent("WPSMAIL_AS10");
                else if(value.equals(eventId1[3]))
                    MailStatistics.logEvent("WPSMAIL_AS39");
                else if(value.equals(eventId1[4]))
                    MailStatistics.logEvent("WPSMAIL_AS3A");
                else if(value.equals(eventId1[5]))
                    MailStatistics.logEvent("WPSMAIL_AS3B");
            }
            else if(pref.hashCode() == mailWindowPref.hashCode()) {
                // The mail window choice is compared with the account's stored lookback, not with
                // the chooser's value.
                if (!value.equals(String.valueOf(emailAccount.getSyncLookback())))
                    saveSetting("account_sync_window", value);

                if(value.equals(eventId2[0]))
                    MailStatistics.logEvent("WPSMAIL_AS15");
                else if(value.equals(eventId2[1]))
                    MailStatistics.logEvent("WPSMAIL_AS16");
                else if(value.equals(eventId2[2]))
                    MailStatistics.logEvent("WPSMAIL_AS17");
                else if(value.equals(eventId2[3]))
                    MailStatistics.logEvent("WPSMAIL_AS18");
                else if(value.equals(eventId2[4]))
                    MailStatistics.logEvent("WPSMAIL_AS19");
                else if(value.equals(eventId2[5]))
                    MailStatistics.logEvent("WPSMAIL_AS1A");
            }
            else if(pref.hashCode() == messageBodyLayout.hashCode()) {
                // The message body choice is compared with the stored load type, using the same
                // fallback of 4 that loadAccountSettings uses.
                AccountPreferences accountPreferences=AccountPreferences.getAccount(this.attachedContext, accountEmail);
                int loadType = accountPreferences.getMessageLoad(accountEmail,
                        4);
                if (!value.equals(String.valueOf(loadType)))
                    saveSetting("message_load_type", value);

                if(value.equals(eventId3[0]))
                    MailStatistics.logEvent("WPSMAIL_AS1C");
                else if(value.equals(eventId3[1]))
                    MailStatistics.logEvent("WPSMAIL_AS1D");
                else if(value.equals(eventId3[2]))
                    MailStatistics.logEvent("WPSMAIL_AS1E");
                else if(value.equals(eventId3[3]))
                    MailStatistics.logEvent("WPSMAIL_AS1F");
            }

        }
    }

    /**
     * Loads the account off the main thread and applies the result on the main thread, where it
     * may trigger loadAccountSettings.
     */
    private class LoadAccountTask extends AsyncTask<Long, Void, Map<String, Object>> {

        @Override
        protected Map<String, Object> doInBackground(Long... params) {
            return loadAccountInBackground(params);
        }

        @Override
        protected void onPostExecute(Map<String, Object> result) {
            onAccountLoaded(result);
        }

        /**
         * Restores the account and both host auths, treating an account without a receive host
         * auth as missing. It then reads the UI account row. The map always has both keys, and
         * either value may be null.
         */
        protected Map<String, Object> loadAccountInBackground(Long... params) {
            final long accountId = params[0];
            // Uses the application context, so the background work does not depend on the fragment
            // staying attached.
            final Context context = EmailApplication.getInstance();
            Account loadedAccount = Account.restoreAccountWithId(context, accountId);

            // Load the host auths; an account without a receive host auth counts as missing
            if (loadedAccount != null) {
                loadedAccount.mHostAuthRecv = HostAuth
                        .restoreHostAuthWithId(context, loadedAccount.mHostAuthKeyRecv);
                loadedAccount.mHostAuthSend = HostAuth
                        .restoreHostAuthWithId(context, loadedAccount.mHostAuthKeySend);
                if (loadedAccount.mHostAuthRecv == null) {
                    loadedAccount = null;
                }
            }

            final ContentResolver contentResolver = context.getContentResolver();
            Cursor cursor = contentResolver.query(
                    EmailProvider.uiUri("uiaccount", accountId), MailProjections.ACCOUNT_PROJECTION,
                    null, null, null);

            com.velberia.mail.providers.Account loadedUiAccount = null;
            try {
                if (cursor != null && cursor.moveToFirst()) {
                    loadedUiAccount = new com.velberia.mail.providers.Account(cursor);
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }

            Map<String, Object> map = new HashMap<String, Object>(2);
            map.put("account", loadedAccount);
            map.put("uiAccount", loadedUiAccount);
            return map;
        }

        protected void onAccountLoaded(Map<String, Object> map) {
            // A cancelled task, as set up by loadAccount or onDestroy, leaves all fragment state
            // untouched.
            if (isCancelled()) {
                return;
            }
            Account loadedAccount = (Account) map.get("account");
            uiAccount = (com.velberia.mail.providers.Account) map.get("uiAccount");

            // A missing account clears settingsChanged so that onPause does not write anything,
            // and tells the parent to close the settings.
            if (loadedAccount == null) {
                // the account is missing - signal results and close activity
                settingsChanged = false;
                callback.onSettingsClosed();
                return;
            }
            emailAccount = loadedAccount;

            // Start loading settings if we've already started
            if (started && !accountLoaded) {
                loadAccountSettings();
            }
        }

    }

    /**
     * Routes confirmed dialog text by type: 2 goes to the sender name, 1 to the description and 17
     * to the account text. These codes match the createDialog calls in loadAccountSettings.
     */
    private class FieldEditListener implements EmptyFolderDialog.InputDialogFactory.InputCallback {
        String initialName;

        FieldEditListener() {
            // Captures the name currently shown. This requires nameLayout to exist when the
            // listener is constructed.
            initialName = ((TextView) nameLayout.findViewById(R.id.nick_name_summary))
                    .getText().toString();
        }

        @Override
        public void onTypeSelected(int type) {
            switch(type)
            {
                case 1:
                    MailStatistics.logEvent("WPSMAIL_AS00");
                    break;
                case 2:
                    MailStatistics.logEvent("WPSMAIL_AS01");
                    break;
            }
        }

        @Override
        public void onTextConfirmed(String text, int type) {
            switch (type) {
                case 2:
                    setAccountName(text);
                    break;
                case 1:
                    setAccountDescription(text);
                    break;
                case 17:
                    setAccountTextValue(text);
                    break;
            }
        }

    }

    /**
     * Unlike the preference path, the name is neither trimmed nor checked for emptiness. The
     * summary, the callback and the in-memory sender name all receive the text as given.
     */
    public void setAccountName(String newName) {
        TextView summaryTextView = (TextView) nameLayout.findViewById(R.id.nick_name_summary);
        summaryTextView.setText(newName);
        saveSetting("account_name", newName);
        emailAccount.setSenderName(newName);
    }

    /**
     * Updates the summary, reports the change and sets the in-memory display name, which
     * saveAccountSettings then writes into the account row.
     */
    public void setAccountDescription(String newDescription) {
        TextView summaryTextView = (TextView) descriptionLayout
                .findViewById(R.id.account_summary);
        summaryTextView.setText(newDescription);
        saveSetting("account_description", newDescription);
        emailAccount.setDisplayName(newDescription);
    }

    /**
     * Empty or null text shows the not-set label, but the value itself is still reported as the
     * signature.
     */
    public void setSignatureText(String newSignatureText) {
        // newSignatureText can be of length 0 if field has been cleared

        if (!TextUtils.isEmpty(newSignatureText)) {
            TextView summaryTextView = (TextView) signatureLayout.findViewById(
                    R.id.signature_summary);
            summaryTextView.setText(newSignatureText);
        } else {
            TextView summaryTextView = (TextView) signatureLayout.findViewById(
                    R.id.signature_summary);
            summaryTextView.setText(R.string.preferences_signature_summary_not_set);

        }
        saveSetting("account_signature", newSignatureText);
    }

    /**
     * Code 2 selects the POP3 labels and values; any other code selects the IMAP/EAS arrays. The
     * labels and values are applied as parallel arrays.
     */
    public static void setupMessageLoadOptions(Context context,
            ListPreferenceLayout pref, int protocol) {
        final Resources resources = context.getResources();
        final CharSequence entries[];
        final CharSequence values[];
        if (2 == protocol) {
            entries = resources.getTextArray(R.array.account_settings_message_load_pop3_entries);
            values = resources.getTextArray(R.array.account_settings_message_load_pop3_values);
        } else {
            entries = resources.getTextArray(R.array.account_settings_message_load_imap_eas__entries);
            values = resources.getTextArray(R.array.account_settings_message_load_imap_eas__values);
        }
        pref.setEntries(entries);
        pref.setEntryValues(values);
    }

    /**
     * Shared stateless instance that ignores every event. It lets setCallback and the field's
     * initial value avoid nulls.
     */
    private static class NoOpSettingsCallback implements SettingsCallback {
        public final static SettingsCallback INSTANCE = new NoOpSettingsCallback();

        @Override
        public void onPreferenceSaved(Account account, String pref, Object value) {
        }

        @Override
        public void onUiAccountChanged(com.velberia.mail.providers.Account account) {
        }

        @Override
        public void onAccountChanged(Account account) {
        }

        @Override
        public void onSettingsClosed() {
        }
    }

    /**
     * Requires emailAccount. Returns the account's signature, or the default signature text when
     * the account has none.
     */
    private String getDefaultSignature() {
        return emailAccount.mSignature != null ? emailAccount.mSignature
                : getActivity().getString(R.string.default_signature);
    }

    /**
     * Sets the account without loading it. onStart then builds the UI if loadAccountSettings has
     * not run yet.
     */
    public void setAccount(Account account) {
        emailAccount = account;
    }
    
    /**
     * Chooses the shown frequency from the system sync state. With master sync and account sync
     * both on, it shows the stored interval; otherwise it shows -3 if that is stored, or else -1.
     * For example, with master sync off and a stored interval of 15, -1 is shown.
     */
    private void updateCheckFrequency() {
        boolean isMaterSyncEnable = ContentResolver.getMasterSyncAutomatically();
        boolean isAccountSyncEnable = ContentResolver.getSyncAutomatically(systemAccount, EmailContent.AUTHORITY);
        if (isMaterSyncEnable) {
            if (isAccountSyncEnable) {
                checkFrequencyPref.setValue(String.valueOf(emailAccount.getSyncInterval()));
            } else {
                if (-3 == emailAccount.getSyncInterval()) {
                    checkFrequencyPref.setValue(
                            String.valueOf(-3));
                } else {
                    checkFrequencyPref.setValue(String.valueOf(-1));
                }
            }
        } else {
            if (-3 == emailAccount.getSyncInterval()) {
                checkFrequencyPref.setValue(
                        String.valueOf(-3));
            } else {
                checkFrequencyPref.setValue(String.valueOf(-1));
            }
        }
        
    }

}
