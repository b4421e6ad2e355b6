/*
 * Settings screen for email recognition with three switches (auto-remind, import/recognize,
 * calendar sync) and a button to download a calendar app. refreshViews loads each switch from
 * EmailRecognizePreference and installs listeners that write every toggle straight back and log an
 * event. It runs when the activity is created, on resume or unhide while visible, and after the
 * account-setup or login screens return. mOriRemindSwitch holds the remind setting as last loaded,
 * so onStop can spot a switch turned on since then and query remind times on a background thread.
 * checkOnceScan syncs the host list's tickets or hotels to the calendar once per list type.
 */
package com.velberia.emailrecognize.view;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.velberia.bankbill.utils.SwitchView;
import com.velberia.bankbill.utils.WPSCalendarController;
import com.velberia.bankbill.utils.WPSCalendarSyncEngine;
import com.velberia.email.EmailApplication;
import com.velberia.email.R;
import com.velberia.email.activity.EmailListBaseActivity;
import com.velberia.email.activity.setup.AccountSetupBasics;
import com.velberia.email.statistics.KingsoftAgent;
import com.velberia.emailcommon.utility.Utility;
import com.velberia.emailrecognize.EmailRecognizeEngine;
import com.velberia.emailrecognize.EmailRecognizePreference;
import com.velberia.emailrecognize.model.Hotel;
import com.velberia.emailrecognize.model.Ticket;
import com.velberia.mail.providers.Account;
import com.velberia.mail.utils.AccountUtils;
import com.velberia.mail.widget.DragUISwitch;
import com.velberia.mail.widget.UISwitch;
import com.velberia.wpsaccount.account.AccountManager2;
import com.velberia.wpsaccount.view.WPSLoginActivity;

import java.util.List;

/**
 * The host activity must be an EmailRecognizeActivity, because refreshViews casts getActivity() to
 * it and would throw otherwise.
 */
public class EmailRecognizeSettingFragment extends Fragment {
	/**
	 * Set in onCreateView and read by refreshViews, so no refresh may run before the view is
	 * inflated.
	 */
	private View mRootView = null;
	private SwitchView mRemindSwitch;
	private DragUISwitch mImportSwitch;
	private TextView mImportOtherAccount;
	/**
	 * Holds the switch rows; shown only when an account exists and the build is not international.
	 */
	private View mSwitchsContainer;
	private SwitchView mCalendarSwitch;
    // 初始化开关
    private boolean mOriRemindSwitch;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.recognize_setting_layout, container, false);
		mSwitchsContainer = mRootView.findViewById(R.id.user_switch_group);
		View mRemindView = mRootView.findViewById(R.id.auto_remind_calendar);
		// SwitchView wraps the included row; the calendar row is wrapped later, inside
		// refreshViews.
		mRemindSwitch = new SwitchView(mRemindView);

		mImportSwitch = (DragUISwitch) mRootView.findViewById(R.id.import_email_check);
		mImportOtherAccount = (TextView) mRootView.findViewById(R.id.import_other_account);
		return mRootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// First fill happens here rather than in onCreateView because refreshViews needs the
		// attached activity and its action bar controller.
		refreshViews();
	}

	@Override
	public void onResume() {
		super.onResume();
		// A hidden fragment skips the refresh; onHiddenChanged fills it once it is shown again.
		if (!isHidden()) {
			refreshViews();
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			refreshViews();
		}
	}

    @Override
    public void onStop() {
        super.onStop();
        // Remind switch was turned on while this screen was shown
        if (mRemindSwitch.isChecked() && !mOriRemindSwitch) {

            // Runs on its own named thread so onStop returns without waiting for the query.
            // Because refreshViews resets the baseline, only a switch turned on since the last
            // refresh starts it.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    EmailRecognizeEngine.queryRecognizeRemindTime(EmailApplication.getInstance());
                }
            }, "OpenRecognizeRemind").start();
        }
    }

    /**
     * Called many times, so every listener is reinstalled on each call; the action bar mode value
     * is passed through as given.
     */
    private void refreshViews() {
		((EmailRecognizeActivity) getActivity()).getActionBarController().changeMode(2);
		((TextView)mRootView.findViewById(R.id.import_email_title)).setText(R.string.import_email_text_recognize);
		((TextView)mRootView.findViewById(R.id.import_email_discribe)).setText(R.string.import_email_discribe_text_recognize);

		final View importEmail = mRootView.findViewById(R.id.import_email);
		// An account count of zero hides the import row and, through the next check, the switch
		// group.
		boolean isHasAccount = AccountUtils.getAccounts(getActivity().getApplicationContext()).length != 0;
		if (isHasAccount) {
			importEmail.setVisibility(View.VISIBLE);
		} else {
			importEmail.setVisibility(View.GONE);
		}

		if (isHasAccount && !Utility.isInternational(getActivity())) {
			mSwitchsContainer.setVisibility(View.VISIBLE);
		} else {
			mSwitchsContainer.setVisibility(View.GONE);
		}

        mImportOtherAccount.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			    KingsoftAgent.onEventHappened("WPSMAIL_BANK_BILL_0B");
				Intent intent = new Intent(getActivity(), AccountSetupBasics.class);
				intent.putExtra("is_from_bill", true);
				// Accounts are counted again at click time: with one or more accounts the request
				// code is 100, otherwise 101. onActivityResult then turns calendar sync on only
				// for 101.
				boolean isHasAccount = AccountUtils.getAccounts(getActivity().getApplicationContext()).length != 0;
				if (isHasAccount) {
					startActivityForResult(intent, 100);
				} else {
					startActivityForResult(intent, 101);
				}
			}
		});

		final EmailRecognizePreference prefs = EmailRecognizePreference.get(getActivity());
		if (prefs.isAutoRemind()) {
            mOriRemindSwitch = true;
			mRemindSwitch.setChecked(true);
		} else {
            mOriRemindSwitch = false;
			mRemindSwitch.setChecked(false);
		}
		// Each toggle is saved at once; the remind baseline is not updated here, which is what
		// lets onStop notice the change.
		mRemindSwitch.setOnChangeListener(new UISwitch.OnChangedListener() {

			@Override
			public void onChanged(boolean CheckState) {
				if (!CheckState) {
					prefs.setAutoRemind(false);
					KingsoftAgent.onEventHappened("WPSMAIL_EMAIL_PARSE_0B");
				} else {
					prefs.setAutoRemind(true);
					KingsoftAgent.onEventHappened("WPSMAIL_EMAIL_PARSE_0C");
				}
			}

		});
		if (prefs.isRecognizeSwitchOn()) {
			mImportSwitch.setChecked(true);
		} else {
			mImportSwitch.setChecked(false);
		}

		mImportSwitch.setOnChangedListener(new UISwitch.OnChangedListener() {
            @Override
            public void onChanged(boolean CheckState) {
                // Records that the user has touched this switch, whichever way it was flipped.
                prefs.setRecognizeSwitchChanged(true);
                if (!CheckState) {
                    prefs.setRecognizeSwitch(false);
                    KingsoftAgent.onEventHappened("WPSMAIL_EMAIL_PARSE_10");
                } else {
                    prefs.setRecognizeSwitch(true);
                    KingsoftAgent.onEventHappened("WPSMAIL_EMAIL_PARSE_0F");
                }

            }
        });

		// Title and description are set in code because the calendar row reuses the generic
		// SwitchView layout.
		mCalendarSwitch = new SwitchView(mRootView.findViewById(R.id.calendar_switch));
		mCalendarSwitch.setTitle(getResources().getString(R.string.wps_calendar_sync_switch_title));
		mCalendarSwitch.setDesc(getResources().getString(R.string.wps_calendar_sync_switch_description));
        if (prefs.isCalendarSync()) {
            mCalendarSwitch.setChecked(true);
        } else {
            mCalendarSwitch.setChecked(false);
        }

		mCalendarSwitch.setOnChangeListener(new UISwitch.OnChangedListener() {

			@Override
			public void onChanged(boolean CheckState) {
				if (!CheckState) {
					prefs.setSyncCalendar(false);
					KingsoftAgent.onEventHappened("WPSMAIL_EMAIL_PARSE_0D");
				} else {
					KingsoftAgent.onEventHappened("WPSMAIL_EMAIL_PARSE_0C");
					prefs.setSyncCalendar(true);
					// The sync preference is already true before login opens; on return, request
					// 99 only refreshes the views. A logged-in user gets the one-time scan
					// straight away.
					if (!AccountManager2.getInstance().isLoggedIn()) {
						Intent intent = new Intent(getActivity(), WPSLoginActivity.class);
						startActivityForResult(intent, 99);
					} else {
						checkOnceScan(getActivity());
					}
				}
			}
		});

		final Button downloadButton = (Button) mRootView.findViewById(R.id.goto_download_calendar_app);
		downloadButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				WPSCalendarController.downloadCalendarApp(getActivity());
				KingsoftAgent.onEventHappened("WPSMAIL_EMAIL_PARSE_0E");
			}
		});
	}

	@Override
	public void onDestroy() {
		// Lets the host activity rebuild its tabs once this settings screen goes away.
		if (getActivity() != null && getActivity() instanceof EmailRecognizeActivity) {
			((EmailRecognizeActivity) getActivity()).refreshTabs();
		}
		super.onDestroy();
	}

    /**
     * Acts only when logged in, the activity is an EmailListBaseActivity, calendar sync is on, and
     * the scan for the current list type has not yet been done.
     */
    public static void checkOnceScan(Activity activity) {
		if (AccountManager2.getInstance().isLoggedIn()) {
			if (activity instanceof EmailListBaseActivity) {
				EmailRecognizePreference prefs = EmailRecognizePreference.get(activity);
                if (prefs.isCalendarSync()) {
                    EmailListBaseActivity mInterfaceActivity = (EmailListBaseActivity) activity;
                    // The list type is compared with the first and second REMINDER_TYPE entries,
                    // so at most one of the two flags is true.
                    boolean isHotel = WPSCalendarController.REMINDER_TYPE[0].equals(mInterfaceActivity.getListType());
                    boolean isTicket = WPSCalendarController.REMINDER_TYPE[1].equals(mInterfaceActivity.getListType());
                    // Example: on a hotel list with the hotel scan not yet done, the scan runs
                    // even if the ticket scan was finished earlier.
                    if ((!prefs.isOnceScanHotelDone() && isHotel) || (!prefs.isOnceScanTicketDone() && isTicket)) {
                        if (mInterfaceActivity != null) {
                            List list = mInterfaceActivity.getUIList();
                            WPSCalendarSyncEngine engine = WPSCalendarSyncEngine.getInstance();
                            if (list != null) {
                                // Items that are neither Ticket nor Hotel are skipped; every match
                                // goes to the sync engine with null as its third argument.
                                for (int i = 0; i < list.size(); i++) {
                                    Object object = list.get(i);
                                    if (object instanceof Ticket) {
                                        engine.setAndSync(activity, (Ticket) object, null);
                                    } else if (object instanceof Hotel) {
                                        engine.setAndSync(activity, (Hotel) object, null);
                                    }
                                }
                            }
                            // The done flag is set even when the list was null, so each type is
                            // scanned at most once.
                            if (isHotel) {
                                prefs.markOnceScanHotelDone();
                            }
                            if (isTicket) {
                                prefs.markOnceScanTicketDone();
                            }
                        }
                    }
                }
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Code 100 comes from account setup with accounts present, 101 from setup with none, and
		// 99 from login.
		if (requestCode == 100) {
			refreshViews();
		}
		// Calendar sync is switched on regardless of resultCode, then the views are reloaded to
		// show it.
		if (requestCode == 101) {
			EmailRecognizePreference prefs = EmailRecognizePreference.get(getActivity());
            prefs.setSyncCalendar(true);
			refreshViews();
		}
		if (requestCode == 99) {
			refreshViews();
		}
	}
}
