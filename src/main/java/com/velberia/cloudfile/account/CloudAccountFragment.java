/*
 * Drives a settings screen for importing the user's local mail accounts to a cloud account
 * service: an agreement area with a checkbox and an import button, plus a cloud account list with
 * an add-account footer. onCreate builds the manager and adapter and queues
 * CloudAccountUtils.clearCloudData. When that finishes, this fragment's onResult refreshes the
 * screen on the UI thread. The import button uploads every local account through fetchAllAccounts
 * and then starts or restarts loader 1 with the manager's callbacks. refreshAccounts is the single
 * switch between the empty agreement state and the account list, and it is driven by two
 * preference flags: agreement to the protocol, and whether an import has been done.
 */
package com.velberia.cloudfile.account;

import android.content.Loader;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.velberia.cloudfile.AbstractCloudFragment;
import com.velberia.email.EmailApplication;
import com.velberia.email.MailPreferences;
import com.velberia.email.R;
import com.velberia.email.activity.ActivityUtils;
import com.velberia.email.statistics.MailStatistics;
import com.velberia.emailcommon.utility.ToastUtils;
import com.velberia.mail.providers.MailAppProvider;

/**
 * 此类用于WPS云设置界面
 *
 */
public class CloudAccountFragment extends AbstractCloudFragment implements CloudAccountUtils.ResultCallback {

    /**
     * Shows the cloud accounts; it is toggled against checkInfoArea, so one of the two is visible
     * and the other gone.
     */
    private ListView listView;

    private CloudAccountAdapter adapter;

    private View protocolArea;

    private CheckBox protocolCheck;

    private Button importButton;

    private View checkInfoArea;

    private View addAccountFooter;

    /**
     * Set by loadAccountsOnce so the refresh from onActivityCreated happens at most once per
     * fragment instance; onResume still refreshes every time.
     */
    private boolean loaded = false;

    private MailPreferences accountPreferences;

    /**
     * Created in onCreate and shared by the adapter, the loader callbacks, the policy link and the
     * footer; released in onDestroy.
     */
    private CloudAccountManager controller3;

    private TextView protocolText;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.wpscloud_fragment_layout, null);
        listView = (ListView) view
                .findViewById(R.id.wps_cloud_accounts_listview);
        // adapter is already set here because the fragment lifecycle runs onCreate before
        // onCreateView.
        listView.setAdapter(adapter);
        checkInfoArea = view.findViewById(R.id.checkinfo_area);
        protocolArea = view.findViewById(R.id.checkinfo_protocol);
        protocolCheck = (CheckBox) view.findViewById(R.id.check_protocol);
        importButton = (Button) view.findViewById(R.id.import_button);
        protocolText = (TextView)view.findViewById(R.id.protocol_text);

        // The footer is a separate row inflated without a parent; tapping it starts account setup
        // through the manager.
        addAccountFooter = inflater.inflate(R.layout.add_cloudaccount, null);
        listView.addFooterView(addAccountFooter);
        listView.setFooterDividersEnabled(false);

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        controller3 = new CloudAccountManager(this, activity);
        adapter = new CloudAccountAdapter(getActivity(), controller3);
        accountPreferences = MailPreferences.getInstance(EmailApplication.getInstance());
        //为管理器设置适配器。
        controller3.setAdapter(adapter);
        // The callback is this fragment, so onResult runs once the clear task finishes; when
        // offline or logged out, clearCloudData returns early and onResult is not called from
        // here.
        CloudAccountUtils.clearCloudData(getActivity(), false, this);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Passes the agreement flag, so a user who has not agreed always sees the empty state on
        // resume.
        refreshAccounts(accountPreferences.isUserAgreeProtocol());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // When already agreed, the agreement area is hidden; otherwise its text opens the service
        // policy.
        if (accountPreferences.isUserAgreeProtocol()) {
            protocolArea.setVisibility(View.GONE);
        } else {
            protocolText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    controller3.openServicePolicy();
                }
            });
        }
        //监听按钮选择事件
        protocolCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The button needs both a local mail account and a checked box, e.g. checked with
                // zero accounts leaves it disabled.
                importButton.setClickable(hasAccounts() && isChecked);
                importButton.setEnabled(hasAccounts() && isChecked);
            }
        });
        // Enables the button before the box is touched; showEmptyState later narrows this to
        // hasAccounts().
        setImportEnabled(true);
        //监听按钮点击事件
        importButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled at once to block repeat taps while the upload runs; only the failure
                // branch enables it again.
                importButton.setEnabled(false);
                MailStatistics.logEvent("WPSMAIL_CA50");
                activity.showDialog(getActivity().getString(
                        R.string.wps_progress_msg_default));

                listView.setVisibility(View.VISIBLE);
                checkInfoArea.setVisibility(View.GONE);
                // Agreement is stored only when the box is checked, but the import flag is stored
                // before the upload result is known.
                if (protocolCheck.isChecked()) {
                    accountPreferences.setUserAgreeProtocol(true, true);
                }
                accountPreferences.setImportCloudAccount(true, true);
                // The callback runs on the executor thread, or synchronously with null when
                // offline, so UI work is posted with runOnUiThread.
                CloudAccountUtils.fetchAllAccounts(new CloudAccountUtils.ResultCallback() {
                    @Override
                    public void onResult(Object obj) {
                        // Only the exact string "SUCCESS" counts as success; null, meaning
                        // offline, or any other text takes the failure branch.
                        if (obj != null
                                && TextUtils.equals(obj.toString(),
                                "SUCCESS")) {
                            // 请求成功
                            if (getActivity() != null) {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // 导入成功，禁用导入按钮并加载账户列表
                                        setImportEnabled(false);
                                        // Checked again inside the posted task because the
                                        // fragment may detach between posting and running.
                                        if (getActivity() == null) {
                                            return;
                                        }

                                        // Loader id 1 is the same one refreshAccounts uses:
                                        // initLoader creates it if absent, otherwise restartLoader
                                        // forces a fresh query after the upload.
                                        Loader l = getActivity()
                                                .getLoaderManager()
                                                .getLoader(1);
                                        if (l == null) {
                                            getActivity()
                                                    .getLoaderManager()
                                                    .initLoader(
                                                            1,
                                                            null,
                                                            controller3
                                                                    .getLoaderCallbacks());
                                        } else {
                                            getActivity()
                                                    .getLoaderManager()
                                                    .restartLoader(
                                                            1,
                                                            null,
                                                            controller3
                                                                    .getLoaderCallbacks());
                                        }
                                    }
                                });
                            }
                        } else {
                            if (getActivity() != null) {
                                // 请求失败，提示错误
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The dialog is dismissed before the detach check, so it
                                        // closes even when the fragment is gone.
                                        activity.dismissDialog();
                                        if (getActivity() == null) {
                                            return;
                                        }

                                        // Returns to the agreement view with the button enabled so
                                        // the user can try again.
                                        listView.setVisibility(View.GONE);
                                        checkInfoArea.setVisibility(View.VISIBLE);
                                        ToastUtils.showToast(getActivity(),
                                                getActivity().getResources().getString(R.string.wps_exception_wps_request_failure));
                                        importButton.setEnabled(true);
                                    }
                                });
                            }
                        }
                    }
                });
            }
        });
        // 添加邮箱账户
        addAccountFooter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                controller3.startAccountSetup(getActivity());
            }
        });
        // loadAccountsOnce also returns early if listView is still null.
        if (isAdded()) {
            loadAccountsOnce();
        }

    }

    /**
     * 展示空态页面，显示协议页面，隐藏设置页面
     */
    public void showEmptyState() {
        // Hides the agreement area only for users who agreed; otherwise it keeps whatever
        // visibility it has.
        if (accountPreferences.isUserAgreeProtocol()) {
            protocolArea.setVisibility(View.GONE);
        }
        checkInfoArea.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
        importButton.setClickable(true);
        // Here the button follows only the account count, not the checkbox, e.g. one local account
        // enables it.
        setImportEnabled(hasAccounts());
    }

    /**
     * 判断名下是否有邮箱账户
     */
    private boolean hasAccounts() {
        // Counts accounts known to MailAppProvider, not cloud accounts.
        return MailAppProvider.getInstance().getAccountCount() > 0;
    }

    /**
     * 设置导入按钮是否可用
     */
    public void setImportEnabled(boolean enabled) {
        if (importButton != null) {
            importButton.setEnabled(enabled);
        }
    }

    public boolean isImportEnabled() {
        // Reports true before the view exists, matching the enabled state the button is given in
        // onActivityCreated.
        return importButton != null ? importButton.isEnabled() : true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (controller3 != null) {
            controller3.release();
        }
    }

    private void loadAccountsOnce() {
        // A null listView means onCreateView has not run yet, so there are no views to refresh.
        if (loaded || listView == null) {
            return;
        }

        loaded = true;
        refreshAccounts(accountPreferences.isUserAgreeProtocol());
    }

    /**
     * Used once an import has been done: the list replaces the agreement area and import stays
     * disabled.
     */
    private void showAccountList() {
        setImportEnabled(false);
        listView.setVisibility(View.VISIBLE);
        checkInfoArea.setVisibility(View.GONE);
    }


    /**
     * When true, a progress dialog is shown and loader 1 is started; initLoader reuses an existing
     * loader 1 instead of restarting it.
     */
    private void refreshAccounts(boolean isUserAgreeProtocol) {
        if (!isUserAgreeProtocol) {
            showEmptyState();
        } else {
            activity.showDialog(activity.getString(
                    R.string.wps_progress_msg_default));
            listView.setVisibility(View.VISIBLE);
            activity.getLoaderManager().initLoader(1, null, controller3.getLoaderCallbacks());
            // Without a previous import, the list is made visible but the agreement area stays as
            // it is.
            if (accountPreferences.isImportCloudAccount()) {
                showAccountList();
            }
        }
    }


    @Override
    public void onResult(final Object result) {
        // Skips the refresh when the hosting activity is already destroyed.
        if (!ActivityUtils.isActivityDestroyed(activity)) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Passes the import flag rather than the agreement flag, so after the clear
                    // task the list shows only if an import was done; the toast appears only when
                    // there is no local account and no import.
                    refreshAccounts(accountPreferences.isImportCloudAccount());
                    if (!hasAccounts() && !accountPreferences.isImportCloudAccount()) {
                        ToastUtils.showToastRes(activity, R.string.empty_account_tip);
                    }
                }
            });
        }
    }

}
