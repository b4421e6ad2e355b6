/*
 * Shows the important-mail mode switch and a domain row that leads to the domain list. The switch
 * starts from and writes the stored preference; the row is clickable and drawn in one color when
 * the mode is on, and unclickable in another when it is off. Turning the mode on also starts the
 * controller's domain loader, and a row click asks the controller to show the domain list
 * fragment.
 */
package com.velberia.mail.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velberia.email.MailPreferences;
import com.velberia.email.R;
import com.velberia.email.fragment.PermissionFragment;
import com.velberia.email.statistics.MailStatistics;
import com.velberia.mail.widget.DragUISwitch;
import com.velberia.mail.widget.UISwitch;

public class ImportantModeFragment extends PermissionFragment {
	InterestDomainController controller;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View modeView = inflater.inflate(R.layout.account_settings_important_mode, container, false);
		// controller stays null when the activity does not provide one, which is why every use
		// below checks it.
		if (getActivity() instanceof InterestDomainController.ControllerProvider) {
			controller = ((InterestDomainController.ControllerProvider) getActivity()).getController();
		}
		setupModeSwitch(modeView);
		return modeView;
	}
	public void setupActionBar(View actionBarView) {
		((TextView) actionBarView.findViewById(R.id.important_pattern_actionbar_title))
				.setText(R.string.important_email_mode);
		ImageView addDomainBtn = (ImageView) actionBarView.findViewById(R.id.important_pattern_actionbar_add_domain);
		// DomainListFragment shows this same button, so it is hidden here for the mode screen.
		addDomainBtn.setVisibility(View.GONE);
	}

	private void setupModeSwitch(View modeView) {
		View.OnClickListener listener;
		final View domainLayout = modeView.findViewById(R.id.important_mail_mode_domain_layout);
		DragUISwitch modeSwitch = (DragUISwitch) modeView.findViewById(R.id.preference_auto_important_chckbox);
		final MailPreferences preferences = MailPreferences.getInstance(getActivity());
		// The initial state is set before the listener is attached, so it passes through no
		// listener.
		modeSwitch.setChecked(preferences.isImportantEmailMode());
		modeSwitch.setOnChangedListener(new UISwitch.OnChangedListener() {

			@Override
			public void onChanged(boolean checkState) {
				preferences.setImportantEmailMode(checkState);
				// The branch reads the stored preference back instead of using checkState.
				if (preferences.isImportantEmailMode()) {
					domainLayout.setClickable(true);
					if (controller != null) {
						controller.startLoader();
					}
					((TextView) domainLayout.findViewById(R.id.important_mail_mode_title)).setTextColor(getResources().getColor(R.color.sender_color));
					MailStatistics.logEvent("WPSMAIL_GS28");
				} else {
					domainLayout.setClickable(false);
					((TextView) domainLayout.findViewById(R.id.important_mail_mode_title)).setTextColor(getResources().getColor(R.color.t6));
					MailStatistics.logEvent("WPSMAIL_GS29");
				}
			}
		});
		listener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (controller != null) {
					controller.showAddDomainFragment();
					MailStatistics.logEvent("WPSMAIL_GS2A");
				}
			}
		};
		domainLayout.setOnClickListener(listener);
		// This runs after setOnClickListener, which makes the view clickable, so the disabled
		// state set here is the one that holds.
		if (preferences.isImportantEmailMode()) {
			domainLayout.setClickable(true);
			((TextView) domainLayout.findViewById(R.id.important_mail_mode_title)).setTextColor(getResources().getColor(R.color.sender_color));
		}else {
			domainLayout.setClickable(false);
			((TextView) domainLayout.findViewById(R.id.important_mail_mode_title)).setTextColor(getResources().getColor(R.color.t6));
		}
	}

	public static ImportantModeFragment newInstance(){
		return new ImportantModeFragment();
	}
}
