/*
 * Settings screen for the bill center, with a calendar reminder switch, an import-from-email
 * switch and a link to add another account, all read from and written to BankBillPreferences.
 * refreshView loads the switch states from preferences and reattaches listeners; it runs on
 * creation, on resume when visible, when the fragment is shown again and after account setup
 * returns. syncEnabled records the reminder state at the start of a visit, and onStop compares it
 * with the switch to decide whether to schedule reminder alarms.
 */
package com.velberia.bankbill.view;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velberia.bankbill.BankBillPreferences;
import com.velberia.bankbill.utils.BankBillUtils;
import com.velberia.bankbill.utils.SettingSwitchHolder;
import com.velberia.email.EmailApplication;
import com.velberia.email.R;
import com.velberia.email.activity.setup.AccountSetupBasics;
import com.velberia.email.statistics.MailStatistics;
import com.velberia.mail.providers.Account;
import com.velberia.mail.utils.AccountUtils;
import com.velberia.mail.widget.DragUISwitch;
import com.velberia.mail.widget.UISwitch;

public class BillCenterSettingFragment extends Fragment {
    private View rootView;

    private SettingSwitchHolder autoRemindView;

    private DragUISwitch importEmailSwitch;

    /**
     * Set from preferences by each refreshView call; onHiddenChanged restores the earlier value
     * around its own refresh.
     */
    private boolean syncEnabled;

    private TextView otherAccountText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.bill_center_setting_layout, container, false);
        autoRemindView = new SettingSwitchHolder(rootView.findViewById(R.id.auto_remind_calendar));
        importEmailSwitch = (DragUISwitch) rootView.findViewById(R.id.import_email_check);
        otherAccountText = (TextView) rootView.findViewById(R.id.import_other_account);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        refreshView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // While hidden, the refresh is left to onHiddenChanged, so a hidden fragment does not
        // change the activity mode.
        if (!isHidden()) {
            refreshView();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // refreshView would overwrite syncEnabled with the current preference, so the earlier
            // value is kept: if reminders were off, the user turned them on and the screen is
            // shown again, syncEnabled stays false and onStop still schedules the alarms.
            boolean baseline = syncEnabled;
            refreshView();
            syncEnabled = baseline;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // syncEnabled holds the reminder state from when this visit began, so alarms are scheduled
        // only when reminders were turned on during this visit. The scheduling runs on its own
        // thread.
        if (autoRemindView.isChecked() && !syncEnabled) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    BankBillUtils.scheduleAllRemindAlarms(EmailApplication.getInstance());
                }
            }, "OpenBillRemind").start();
        }
    }

    private void refreshView() {
        ((BankBillActivity) getActivity()).changeMode(3);
        View importEmailView = rootView.findViewById(R.id.import_email);
        Account[] accounts = AccountUtils.getAccounts(getActivity().getApplicationContext());
        // The import area is shown only when at least one account exists.
        boolean hasAccount = accounts.length == 0 ? false : true;
        if (hasAccount) {
            importEmailView.setVisibility(View.VISIBLE);
        } else {
            importEmailView.setVisibility(View.GONE);
        }

        otherAccountText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MailStatistics.logEvent("WPSMAIL_BANK_BILL_0B");
                Intent intent = new Intent(getActivity(), AccountSetupBasics.class);
                intent.putExtra("is_from_bill", true);
                // Request code 101 is used when there is no account yet and 100 otherwise;
                // onActivityResult refreshes the view for either.
                if (AccountUtils.getAccounts(getActivity().getApplicationContext()).length == 0) {
                    startActivityForResult(intent, 101);
                } else
                    startActivityForResult(intent, 100);
            }
        });

        final BankBillPreferences prefs = BankBillPreferences.getInstance(getActivity());
        if (prefs.isAutoRemind()) {
            autoRemindView.setChecked(true);
            syncEnabled = true;
        } else {
            autoRemindView.setChecked(false);
            syncEnabled = false;
        }
        // The reminder switch only writes the preference; alarms are scheduled later in onStop by
        // comparison with syncEnabled.
        autoRemindView.setOnChangedListener(new UISwitch.OnChangedListener() {
            @Override
            public void onChanged(boolean CheckState) {
                if (!CheckState) {
                    prefs.setAutoRemind(false);
                    MailStatistics.logEvent("WPSMAIL_BANK_BILL_0E");
                } else {
                    prefs.setAutoRemind(true);
                    MailStatistics.logEvent("WPSMAIL_BANK_BILL_0D");
                }
            }
        });

        if (prefs.isBillSwitch()) {
            importEmailSwitch.setChecked(true);
        } else {
            importEmailSwitch.setChecked(false);
        }
        importEmailSwitch.setOnChangedListener(new UISwitch.OnChangedListener() {
            @Override
            public void onChanged(boolean CheckState) {
                // Any toggle marks the bind switch as changed, which BankCardListFragment reads to
                // clear the flag and restart mail filtering the next time it is shown with the
                // switch on.
                prefs.setBindSwitchChanged(true);
                if (!CheckState) {
                    prefs.setBillSwitch(false);
                    MailStatistics.logEvent("WPSMAIL_BANK_BILL_17");
                } else {
                    prefs.setBillSwitch(true);
                    MailStatistics.logEvent("WPSMAIL_BANK_BILL_16");
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes 100, 101 and 99 each trigger the same refresh, so the switch states and
        // the import area reflect any account added meanwhile.
        if (requestCode == 100) {
            refreshView();
        }
        if (requestCode == 101) {
            refreshView();
        }
        if (requestCode == 99) {
            refreshView();
        }
    }
}
