/*
 * Shows the interest-domain list and lets the user add domains, while the hosting activity's
 * controller does the loading, toggling and saving. On view creation the fragment takes the
 * controller from an activity that implements ControllerProvider, attaches itself and the list,
 * and starts the loader; the alphabet bar and item clicks are then routed to that same controller.
 * A confirmed add-domain dialog inserts the domain and marks the controller changed. When the view
 * is destroyed with changes pending, the toggled domains are written back and the mark service is
 * started.
 */
package com.velberia.mail.ui;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.velberia.email.EmailApplication;
import com.velberia.email.R;
import com.velberia.email.activity.ActivityUtils;
import com.velberia.email.activity.BaseActivity;
import com.velberia.email.fragment.PermissionFragment;
import com.velberia.email.process.MailQueryHelper;
import com.velberia.email.statistics.MailStatistics;
import com.velberia.email.ui.dialog3.EmptyFolderDialog.InputDialogFactory;
import com.velberia.emailcommon.utility.ToastUtils;
import com.velberia.mail.compose.view.AlphabetBar;
import com.velberia.mail.providers.InterestDomain;
import com.velberia.mail.utils.MailUtils;

import java.util.Collection;

public class DomainListFragment extends PermissionFragment {
	private ListView listView;
	private InterestDomainController controller;
	private AlphabetBar alphabetBar;
	private View floatBar;
	private View headerView;

	/**
	 * Handles the add-domain dialog; it acts only when the confirmed type is 16, the same type
	 * setupActionBar passes to createDialog.
	 */
	private class AddDomainDialogListener implements InputDialogFactory.InputCallback {

		@Override
		public void onTypeSelected(int type) {
		}

		@Override
		public void onTextConfirmed(final String text, int type) {

			if (type == 16) {
				InterestDomain.update(new InterestDomain.OnDomainUpdatedListener() {

					@Override
					public void onDomainUpdated() {
						String temp = text;
						// Every '@' is removed, not just a leading one, so "@example.com" becomes
						// "example.com" before validation.
						if (temp.startsWith("@")) {
							temp = temp.replace("@", "");
						}
						if (MailUtils.isValidDomain(temp)) {
							MailStatistics.logEvent("WPSMAIL_Intelligent_Classification2E");
							// Marking the controller changed here makes onDestroyView take its
							// save path even if no row was toggled.
							controller.markChanged();
							InterestDomain.insertDomain(getActivity(), temp, 9);
						} else {
							ToastUtils.showToast(getActivity(), R.string.warning_add_domain_fail_illegal);
						}
					}
				});
			}
		}

	}

	public static DomainListFragment newInstance() {
		return new DomainListFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_account_important_pattern, container, false);
		listView = (ListView) view.findViewById(R.id.list_display_view);
		alphabetBar = (AlphabetBar) view.findViewById(R.id.alphabet_bar);
		floatBar = view.findViewById(R.id.float_bar);

		View normalHeadView = inflater.inflate(R.layout.important_list_head_normal_layout, listView, false);
		// Two headers are added: the normal head at list position 0 and the float-layout header at
		// position 1, which the scroll listener relies on.
		listView.addHeaderView(normalHeadView);

		headerView = inflater.inflate(R.layout.important_list_header_float_layout, listView, false);
		listView.addHeaderView(headerView);

		// If the activity is not a provider or is finishing, controller stays null, no load
		// starts, and the alphabet bar and list receive a null listener.
		if (getActivity() instanceof InterestDomainController.ControllerProvider
				&& !ActivityUtils.isActivityFinishing(getActivity())) {
			controller = ((InterestDomainController.ControllerProvider) getActivity()).getController();
			controller.updateActionBar2();
			// Attach must come before startLoading, because the controller sets its adapter on the
			// list only when it already holds a list reference.
			controller.attach(this, listView);
			startLoading();
		}

		setupAlphabetBar(view);
		setupListView();
		return view;
	}

	private void startLoading() {
		controller.startLoader();
	}

	@Override
	public void onDestroyView() {
		// hasChanges is true once the controller was marked, by an add here or by any row toggle
		// in the adapter.
		if (controller != null && controller.hasChanges()) {
			MailStatistics.logEvent("WPSMAIL_GS2D");
			InterestDomain.update(new InterestDomain.OnDomainUpdatedListener() {
				@Override
				public void onDomainUpdated() {
					// The collection is read before clearSelection; since clearSelection swaps in
					// a new map, this view of the old map still holds the toggled domains when
					// they are saved.
					Collection<InterestDomain> domainColl = controller.getSelectedDomains();
					controller.clearSelection();
					InterestDomainController.saveDomains(EmailApplication.getInstance().getApplicationContext(),
							domainColl);
					InterestDomain.reloadSelectedDomains(EmailApplication.getInstance().getApplicationContext());
					MailQueryHelper.startMarkService(EmailApplication.getInstance().getApplicationContext(), 6,
							false, null);
				}
			});
		}
		ActivityUtils.hideSoftInput(getActivity());
		super.onDestroyView();
	}

	public void setupActionBar(View actionBarView) {
		((TextView) actionBarView.findViewById(R.id.important_pattern_actionbar_title))
				.setText(R.string.important_email_domain);
		View addDomainBtn = actionBarView.findViewById(R.id.important_pattern_actionbar_add_domain);
		addDomainBtn.setVisibility(View.VISIBLE);
		addDomainBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// show add domain dialog
				InputDialogFactory.InputCallback callback = new AddDomainDialogListener();
				DialogFragment dialog = InputDialogFactory.getInstance().createDialog(
						R.string.general_preference_important_pattern_domain_dialog_title, "@",
						16, callback);
				if (!dialog.isAdded()) {
					dialog.show(getFragmentManager(), "modify_important_domain_dialog");
				}
			}
		});
	}

	private void setupAlphabetBar(View view) {
		// Even though VISIBLE is requested, the bar is hidden again in multi-window mode.
		setAlphabetBarVisibility(View.VISIBLE);
		TextView alphabetToast = (TextView) view.findViewById(R.id.alphabet_toast);
		alphabetBar.setAlphabetToast(alphabetToast);
		alphabetBar.setOnTouchingLetterChangedListener(controller);
	}

	private void setAlphabetBarVisibility(int visible) {
		alphabetBar.setVisibility(visible);
		if (getActivity() instanceof BaseActivity && ((BaseActivity) getActivity()).isInMultiWindow()) {
			alphabetBar.setVisibility(View.GONE);
		}
	}

	public void setHeaderVisible(boolean visible) {

		// The list header and the float bar hold controls with the same ids, so each is looked up
		// in both.
		CheckBox headCheckbox = (CheckBox) headerView.findViewById(R.id.important_pattern_list_select_all);
		CheckBox floatCheckbox = (CheckBox) floatBar.findViewById(R.id.important_pattern_list_select_all);
		TextView headText = (TextView) headerView.findViewById(R.id.important_pattern_list_item_desc);
		TextView floatText = (TextView) floatBar.findViewById(R.id.important_pattern_list_item_desc);

		// The header controls are hidden regardless of the requested state.
		headCheckbox.setVisibility(View.GONE);
		floatCheckbox.setVisibility(View.GONE);
		headText.setVisibility(View.GONE);
		floatText.setVisibility(View.GONE);
	}

	private void setupListView() {
		CheckBox headCheckbox = (CheckBox) headerView.findViewById(R.id.important_pattern_list_select_all);
		CheckBox floatCheckbox = (CheckBox) floatBar.findViewById(R.id.important_pattern_list_select_all);
		setHeaderVisible(false);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Once position 0, the normal head, has scrolled off the top, the float bar stands
				// in for the header: firstVisibleItem 0 hides it, 1 or more shows it.
				if (firstVisibleItem >= 1) {
					floatBar.setVisibility(View.VISIBLE);
				} else {
					floatBar.setVisibility(View.GONE);
				}
			}
		});

		// Clicks on either header row give a null item through getItemAtPosition, which
		// toggleDomain ignores.
		listView.setOnItemClickListener(controller);
	}

}
