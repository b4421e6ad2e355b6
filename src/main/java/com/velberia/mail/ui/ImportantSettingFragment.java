/*
 * Settings page for the important-mail mode. A switch stores the mode in Preferences, and the row
 * that opens the domain list is enabled and colored to match it. Turning the mode on also starts
 * the domain load. Tapping the enabled row asks the shared controller to push the list fragment.
 * One static instance is reused through getInstance.
 */
package com.velberia.mail.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velberia.email.Preferences;
import com.velberia.email.R;
import com.velberia.email.fragment.PermissionFragment;
import com.velberia.email.statistics.KingsoftAgent;
import com.velberia.mail.ui.view.ImportantEmailModeActivity;
import com.velberia.mail.widget.DragUISwitch;
import com.velberia.mail.widget.UISwitch;

public class ImportantSettingFragment extends PermissionFragment implements ImportantEmailModeActivity.FragmentActionbarInterface {

    //fragment管理具体类
    ImportantPatternController mController;
    public static ImportantSettingFragment mInstance = null;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(
                R.layout.account_settings_important_mode, container, false);
        // The controller comes from the activity through ControllerHook and is the same one the
        // list fragment uses. If the activity does not implement it, mController stays null.
        if (getActivity() instanceof ImportantPatternController.ControllerHook) {
            mController = ((ImportantPatternController.ControllerHook) getActivity()).getController();
        }
        initViews(rootView);
        return rootView;
    }

    @Override
    public void updateActionBar(View rootView) {
        final TextView titleView = (TextView) rootView.findViewById(R.id.important_pattern_actionbar_title);
        titleView.setText(R.string.important_email_mode);
        final ImageView button = (ImageView) rootView.findViewById(R.id.important_pattern_actionbar_add_domain);
        button.setVisibility(View.GONE);
    }

    private void initViews(final View rootView) {
        final View importantItem = rootView.findViewById(R.id.important_mail_mode_domain_layout);
        DragUISwitch importantCheckBox = (DragUISwitch) rootView.findViewById(R.id.preference_auto_important_chckbox);
        final Preferences preferences = Preferences.getPreferences(getActivity());
        // The switch starts from the stored preference, so it matches the row state set at the end
        // of initViews.
        importantCheckBox.setChecked(preferences.getEmailImportantMode());
        importantCheckBox.setOnChangedListener(new UISwitch.OnChangedListener() {
            @Override
            public void onChanged(boolean CheckState) {
                // The preference is written first and then read back, so the branch below follows
                // the stored value.
                preferences.setEmailImportantMode(CheckState);
                if (preferences.getEmailImportantMode()) {
                    importantItem.setClickable(true);
                    // loadListData goes through initLoader, so a loader that already exists is
                    // reused rather than restarted.
                    mController.loadListData();
                    TextView titleTextView= (TextView) importantItem.findViewById(R.id.important_mail_mode_title);
                    titleTextView.setTextColor(getResources().getColor(R.color.sender_color));
                    KingsoftAgent.onEventHappened("WPSMAIL_GS28");
                } else {
                    importantItem.setClickable(false);
                    TextView titleTextView= (TextView) importantItem.findViewById(R.id.important_mail_mode_title);
                    titleTextView.setTextColor(getResources().getColor(R.color.t6));
                    KingsoftAgent.onEventHappened("WPSMAIL_GS29");
                }
            }
        });
        importantItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mController != null) {
                    mController.addImportantListFragment();
                    KingsoftAgent.onEventHappened("WPSMAIL_GS2A");
                }
            }
        });

        // This runs after setOnClickListener, which makes a view clickable, so the initial
        // clickable state set here is not overridden. The colors match the branches in the switch
        // listener.
        if (preferences.getEmailImportantMode()) {
            importantItem.setClickable(true);
            TextView titleTextView= (TextView) importantItem.findViewById(R.id.important_mail_mode_title);
            titleTextView.setTextColor(getResources().getColor(R.color.sender_color));
        } else {
            importantItem.setClickable(false);
            TextView titleTextView= (TextView) importantItem.findViewById(R.id.important_mail_mode_title);
            titleTextView.setTextColor(getResources().getColor(R.color.t6));
        }

    }

    /**
     * Returns one static instance, created on the first call. addImportantSettingFragment falls
     * back to it when no fragment with its tag is found.
     */
    public static ImportantSettingFragment getInstance() {
        if (mInstance == null) {
            mInstance = new ImportantSettingFragment();
        }
        return mInstance;
    }
}
