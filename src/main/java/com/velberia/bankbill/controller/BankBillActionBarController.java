/*
 * Drives a custom action bar for the bank bill screens by wiring a back button and a settings
 * button from a supplied view, then switching the title and the settings button's visibility per
 * screen mode. initCustomView must be called with a non-null view before changeMode, because the
 * views and activity are assigned only there. The settings button pushes a settings fragment onto
 * the back stack, and the back button pops that stack before it finishes the activity.
 */
package com.velberia.bankbill.controller;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velberia.bankbill.BankBillsPreference;
import com.velberia.bankbill.utils.DrawerCalendarSettingController;
import com.velberia.bankbill.view.BillCenterSettingFragment;
import com.velberia.email.R;
import com.velberia.email.statistics.KingsoftAgent;
import com.velberia.emailcommon.utility.Utility;

public class BankBillActionBarController extends DrawerCalendarSettingController {

    private View mCustomView;
    private Activity mActivity;
    private ImageView mBackButton;
    private ImageView mBillSetting;
    private TextView mActionBarTitle;

    /**
     * Mode values for changeMode; any other value leaves the title and settings button as they
     * are.
     */
    public static final int BANK_CARD_LIST = 1;
    public static final int BANK_DETAIL_LIST = 2;
    public static final int BILL_CENTER_SETTING = 3;

    public BankBillActionBarController(Activity activity, ControllerGetter controllerGetter) {
        super(activity, controllerGetter);
    }

    public void initCustomView(Activity activity, View view) {
        // A null view skips all setup, so the view fields and mActivity stay null.
        if (null != view) {
            mCustomView = view;
            mActivity = activity;
            mActionBarTitle = (TextView) mCustomView.findViewById(R.id.bill_actionbar_title);
            mBackButton = (ImageView) mCustomView.findViewById(R.id.bill_actionbar_back_btn);
            mBillSetting = (ImageView) mCustomView.findViewById(R.id.bill_actionbar_setting);
            mBackButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finishActivity();
                }
            });
            mBillSetting.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Settings open only after the protocol is checked in preferences; otherwise a
                    // toast is shown and nothing is pushed.
                    if (!BankBillsPreference.get(mActivity.getApplicationContext()).isProtocolChecked()) {
                        Utility.showToast(mActivity.getApplicationContext(),R.string.protocol_setting_toast);
                    } else {
                        KingsoftAgent.onEventHappened("WPSMAIL_BANK_BILL_07");
                        FragmentTransaction transaction = mActivity.getFragmentManager().beginTransaction();
                        Fragment fragment = new BillCenterSettingFragment();
                        transaction.replace(R.id.bank_fragment_container, fragment);
                        // Recording the replace on the back stack lets finishActivity pop back to
                        // the previous fragment instead of closing the activity.
                        transaction.addToBackStack("BillCenterSettingFragment");
                        // Commits even after the activity state is saved, at the cost that this
                        // transaction may be lost if the state is later restored.
                        transaction.commitAllowingStateLoss();
                    }
                }
            });
        }
    }

    /**
     * Only the card list mode shows the settings button.
     */
    public void changeMode(int mode) {
        switch (mode) {
            case BANK_CARD_LIST:
                mBillSetting.setVisibility(View.VISIBLE);
                mActionBarTitle.setText(mActivity.getString(R.string.bank_bills));
                break;
            case BANK_DETAIL_LIST:
                mBillSetting.setVisibility(View.GONE);
                mActionBarTitle.setText(mActivity.getString(R.string.bank_card_detail));
                break;
            case BILL_CENTER_SETTING:
                mBillSetting.setVisibility(View.GONE);
                mActionBarTitle.setText(mActivity.getString(R.string.bill_center_setting));
                break;
        }
    }

    public void finishActivity() {
        FragmentManager fm = mActivity.getFragmentManager();
        // After opening settings the count is one, so the first back press pops it; the next press
        // sees zero and finishes the activity.
        if (fm.getBackStackEntryCount() > 0) {
            fm.popBackStackImmediate();
        } else {
            mActivity.finish();
        }
    }

}
