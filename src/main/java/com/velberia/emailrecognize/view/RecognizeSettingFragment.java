/*
 * Shows the recognition settings: an auto remind switch and an import switch backed by
 * EmailRecognizePreference, plus a link to add another mail account. refreshSettings rebuilds the
 * views and listeners from the stored preferences whenever the fragment becomes visible again:
 * after activity creation, on resume while shown, on unhide, and after returning from account
 * setup. recognizeEnabled records the auto remind state at the last refresh, and onStop combines
 * it with autoRemindTurnedOn to decide whether recognize data must be initialized.
 */
package com.velberia.emailrecognize.view;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velberia.email.EmailApplication;
import com.velberia.email.R;
import com.velberia.email.activity.setup.AccountSetupBasics;
import com.velberia.email.statistics.MailStatistics;
import com.velberia.emailrecognize.EmailRecognizePreference;
import com.velberia.emailrecognize.RecognizeSdkHelper;
import com.velberia.mail.widget.DragUISwitch;
import com.velberia.mail.widget.UISwitch;

public class RecognizeSettingFragment extends Fragment {
    private com.velberia.bankbill.utils.SettingSwitchHolder autoRemindSwitch;
    private DragUISwitch importEmailSwitch;
    private TextView otherAccountText;
    private View rootView;
    private boolean recognizeEnabled;
    /**
     * Set when the user turns auto remind on from off, kept until the next onStop.
     */
    private boolean autoRemindTurnedOn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.recognize_setting_layout, container, false);
        autoRemindSwitch = new com.velberia.bankbill.utils.SettingSwitchHolder(rootView.findViewById(R.id.auto_remind_calendar));
        importEmailSwitch = (DragUISwitch) rootView.findViewById(R.id.import_email_check);
        otherAccountText = (TextView) rootView.findViewById(R.id.import_other_account);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        refreshSettings();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden()) {
            refreshSettings();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            refreshSettings();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // The flag is read and reset before the check. Example: if auto remind is off at refresh
        // and the user turns it on, then leaves, the switch is checked and turnedOn is true, so
        // the thread runs. If auto remind is already on at refresh and left on, nothing runs.
        boolean turnedOn = autoRemindTurnedOn;
        autoRemindTurnedOn = false;
        if (autoRemindSwitch.isChecked() && (!recognizeEnabled || turnedOn)) {
            // Initialization runs on its own named thread rather than inside onStop.
            new Thread(new Runnable() {

                @Override
                public void run() {
                    RecognizeSdkHelper.initRecognizeData(EmailApplication.getInstance());
                }
            }, "OpenRecognizeRemind").start();
        }
    }

    private void refreshSettings() {
        ((EmailRecognizeActivity) getActivity()).getActionBarController().setTitleMode(2);

        ((TextView) rootView.findViewById(R.id.import_email_title))
                .setText(R.string.import_email_text_recognize);
        ((TextView) rootView.findViewById(R.id.import_email_discribe))
                .setText(R.string.import_email_discribe_text_recognize);

        View importEmailView = rootView.findViewById(R.id.import_email);
        // True when at least one account exists, and only then is the import row shown.
        boolean accountEmpty = com.velberia.mail.utils.AccountUtils.getAccounts(
                getActivity().getApplicationContext()).length != 0;
        if (accountEmpty) {
            importEmailView.setVisibility(View.VISIBLE);
        } else {
            importEmailView.setVisibility(View.GONE);
        }

        // The click listener is set again on every refresh, replacing the previous one.
        otherAccountText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MailStatistics.logEvent("WPSMAIL_BANK_BILL_0B");
                Intent intent = new Intent(getActivity(), AccountSetupBasics.class);
                intent.putExtra("is_from_bill", true);
                boolean accountEmpty = com.velberia.mail.utils.AccountUtils.getAccounts(
                        getActivity().getApplicationContext()).length != 0;
                // Request 100 is used when accounts already exist and 101 when none do;
                // onActivityResult refreshes for either, so the import row appears once an account
                // is added.
                if (accountEmpty) {
                    startActivityForResult(intent, 100);
                } else {
                    startActivityForResult(intent, 101);
                }

            }
        });
        final EmailRecognizePreference prefs = EmailRecognizePreference
                .get(getActivity());
        if (prefs.isAutoRemind()) {
            recognizeEnabled = true;
            autoRemindSwitch.setChecked(true);
        } else {
            recognizeEnabled = false;
            autoRemindSwitch.setChecked(false);
        }
        autoRemindSwitch.setOnChangedListener(new UISwitch.OnChangedListener() {

            @Override
            public void onChanged(boolean checkState) {
                if (!checkState) {
                    prefs.setAutoRemind(false);
                    MailStatistics.logEvent("WPSMAIL_EMAIL_PARSE_0B");
                } else {
                    // Turning the switch on counts as a new turn-on only if auto remind was off at
                    // the last refresh.
                    if (!recognizeEnabled) {
                        autoRemindTurnedOn = true;
                    }
                    prefs.setAutoRemind(true);
                    MailStatistics.logEvent("WPSMAIL_EMAIL_PARSE_0C");
                }
            }

        });

        if (prefs.isRecognizeSwitchOn()) {
            importEmailSwitch.setChecked(true);
        } else {
            importEmailSwitch.setChecked(false);
        }
        importEmailSwitch.setOnChangedListener(new UISwitch.OnChangedListener() {

            @Override
            public void onChanged(boolean checkState) {
                // Any change sets the switch-changed mark, which HotelListFragment reads when next
                // shown to display progress and restart the filter service.
                prefs.setRecognizeSwitchChanged(true);
                if (!checkState) {
                    prefs.setRecognizeSwitch(false);
                    MailStatistics.logEvent("WPSMAIL_EMAIL_PARSE_10");
                } else {
                    prefs.setRecognizeSwitch(true);
                    MailStatistics.logEvent("WPSMAIL_EMAIL_PARSE_0F");
                }
            }

        });
    }

    @Override
    public void onDestroy() {
        // The host's tabs are refreshed only when it is an EmailRecognizeActivity.
        if (getActivity() != null && getActivity() instanceof EmailRecognizeActivity) {
            ((EmailRecognizeActivity) getActivity()).refreshTabs();
        }
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Codes 100, 101 and 99 all lead to a refresh, whatever the result code.
        if (requestCode == 100) {
            refreshSettings();
        }
        if (requestCode == 101) {
            refreshSettings();
        }
        if (requestCode == 99) {
            refreshSettings();
        }

    }

}
