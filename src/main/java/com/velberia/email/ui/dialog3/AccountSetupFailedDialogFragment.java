/*
 * Shows a full-screen help dialog after an account setup attempt fails, built from a provider hint
 * and the failure's localized message. newInstance packs the hint text, hint value, error message,
 * hint URL and billing flag into the arguments, and it hands the provider type, listener, account
 * configs and setup data straight to fields. onCreateDialog reads both sources to fill the title,
 * error text, advice, error code and a WebView showing the hint URL. A manual-setup button always
 * opens the incoming-server settings screen, while a second button is rewired per provider to call
 * back into HelperActionListener. Only the provider type and setup data are written to the saved
 * state.
 */
package com.velberia.email.ui.dialog3;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.velberia.email.R;
import com.velberia.email.activity.BaseActivity;
import com.velberia.email.activity.setup.AccountSetupServer;
import com.velberia.email.activity.setup.ProviderHintHelper;
import com.velberia.email.activity.setup.SetupData;
import com.velberia.email.statistics.MailStatistics;
import com.velberia.emailcommon.config.ProviderConfig;
import com.velberia.emailcommon.mail.MessagingException;
import com.velberia.mail.utils.MailUtils;

public class AccountSetupFailedDialogFragment extends DialogFragment {

	/**
	 * Receives the alternative-login requests from the second button; it is set only by
	 * newInstance and is not written to the saved state.
	 */
	private HelperActionListener listener;

	/**
	 * Forwarded to the manual server settings screen; onCreateDialog restores it from saved state
	 * when the field is null after recreation.
	 */
	private SetupData setupData;

	// the account information
	private ProviderConfig account;
	/**
	 * Passed, together with account, to AccountSetupServer when manual setup is chosen.
	 */
	private ProviderConfig credential;
	/**
	 * Selects the title, the advice text and which second button the dialog shows; it is kept in
	 * saved state because it lives outside the arguments bundle.
	 */
	private MailProvider helperType;

	/**
	 * hint and e must be non-null because their fields are read here. The Bundle capacity of 4 is
	 * only a sizing hint, and the bundle grows to hold the five entries. The remaining values are
	 * assigned straight onto this instance rather than into the arguments.
	 */
	public static AccountSetupFailedDialogFragment newInstance(MailProvider type,
			HelperActionListener listener, ProviderHintHelper.ProviderHint hint, MessagingException e,
			final ProviderConfig account, final ProviderConfig cred, final SetupData data, boolean isFromBill) {
		AccountSetupFailedDialogFragment frag = new AccountSetupFailedDialogFragment();
		Bundle args = new Bundle(4);
		args.putString("Message", hint.text);
		args.putInt("ErrorKey", hint.value);
		// The exception's localized message is stored and later shown in the error-code line.
		args.putString("ErrorCode", e.getLocalizedMessage());
		args.putString("Url", hint.url);
		args.putBoolean("is_from_bill", isFromBill);
		frag.setArguments(args);
		frag.helperType = type;
		frag.listener = listener;
		frag.account = account;
		frag.credential = cred;
		frag.setupData = data;
		return frag;
	}

	/**
	 * Maps a mail domain to a provider by case-insensitive comparison, testing NETEASE, QQ, SINA
	 * and YAHOO in that order so the first match wins; anything unmatched becomes OTHER. For
	 * example, foxmail.com or FOXMAIL.COM yields QQ, and sina.cn yields SINA.
	 * equalsIgnoreCase(null) is false, so a null domain reaches toLowerCase and throws a
	 * NullPointerException; callers must pass a non-null string.
	 */
	public static MailProvider detectProvider(String domain) {
		MailProvider type;
		if ("".equalsIgnoreCase(domain) || "".equalsIgnoreCase(domain) || "".equalsIgnoreCase(domain)) {
			type = MailProvider.NETEASE;
		} else if ("".equalsIgnoreCase(domain) || "foxmail.com".equalsIgnoreCase(domain) || "".equalsIgnoreCase(domain)) {
			type = MailProvider.QQ;
		} else if ("".equalsIgnoreCase(domain) || "sina.cn".equalsIgnoreCase(domain)) {
			type = MailProvider.SINA;
		} else if (domain.toLowerCase().contains("")) {
			type = MailProvider.YAHOO;
		} else {
			type = MailProvider.OTHER;
		}
		return type;
	}

	/**
	 * Looks up the provider display name used in the bar title; OTHER has no case, so it returns
	 * the initial value unchanged.
	 */
	private String getProviderName(MailProvider mailProvider) {
		String provider = "";
		switch (mailProvider) {
			case NETEASE:
				provider = getResources().getString(R.string.email_netease);
				break;
			case QQ:
				provider = getResources().getString(R.string.email_qq);
				break;
			case SINA:
				provider = getResources().getString(R.string.email_sina);
				break;
			case YAHOO:
				provider = getResources().getString(R.string.email_yahoo_type);
				break;
		}
		return provider;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// prepare the views
		Bundle args = getArguments();
		// These values come from the arguments bundle, which survives recreation, unlike the
		// fields set directly in newInstance.
		String message = args.getString("Message");
		String errorCode = args.getString("ErrorCode");
		String url = args.getString("Url");
		int errorKey = args.getInt("ErrorKey");

        // Captured as final so the manual-setup click handler can pass it on.
        final boolean isFromBill = args.getBoolean("is_from_bill", false);

		LayoutInflater factory = LayoutInflater.from(getActivity());
		// Inflated without a parent because the view becomes the content of the Dialog created
		// further down.
		View content = factory.inflate(R.layout.account_setup_helper_fragment, null);

		// back button
		final View backButton = content.findViewById(R.id.btn_back);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The state-loss variant still dismisses even if the host's state has already been
				// saved.
				dismissAllowingStateLoss();
			}
		});

		TextView title = (TextView) content.findViewById(R.id.tv_bar_title);

		// restore
		if (savedInstanceState != null && savedInstanceState.containsKey(HELPER_TYPE)) {
			// helperType is a plain field, so after recreation it comes back only from
			// onSaveInstanceState; this must run before getProviderName and the provider checks
			// below read it.
			helperType = (MailProvider) savedInstanceState.getSerializable(HELPER_TYPE);
		}

		//适配皮肤
		if (getActivity() instanceof BaseActivity) {
			// Inside a BaseActivity, the spacer is sized to the status bar height, and the bar
			// background, title color and back icon color are registered through dynamicAddView
			// with their default resources.
			View v = content.findViewById(R.id.virtual_status_top);
			v.getLayoutParams().height = MailUtils.getStatusBarHeight(content.getContext());
			((BaseActivity) getActivity()).dynamicAddView(content.findViewById(R.id.action_bar), "background", R.drawable.action_bar_bg, true);
			((BaseActivity) getActivity()).dynamicAddView(title, "textColor", R.color.t2,true);
			((BaseActivity) getActivity()).dynamicAddView(backButton, "imageColor", R.color.i2, true);
		}

		// title
		String helperProviderName = getProviderName(helperType);
		// The provider name is substituted into the title format string; for QQ, the email_qq
		// string fills the placeholder.
		title.setText(String.format(getResources().getString(R.string.account_setup_failed_dlg_bar_title), helperProviderName));

		// error message
		TextView tvErrorMsg = (TextView) content.findViewById(R.id.tv_error_msg);
		tvErrorMsg.setText(message);

		// hint
		TextView tvHint = (TextView) content.findViewById(R.id.tv_how_to_do);
		if (helperType == MailProvider.NETEASE) {
			if (errorKey == 1) {
				tvHint.setText(getResources().getString(R.string.account_setup_failed_dlg_todo_neteast_password_error));
			} else {
				tvHint.setText(getResources().getString(R.string.account_setup_failed_dlg_todo1));
			}
		} else {
			tvHint.setText(getResources().getString(R.string.account_setup_failed_dlg_todo2));
		}

		// error code
		TextView tvErrorCode = (TextView) content.findViewById(R.id.tv_error_code);
		tvErrorCode.setText(
				String.format(getResources().getString(R.string.account_setup_failed_dlg_error_code), errorCode));

		Button btnManualSetup = (Button) content.findViewById(R.id.btn_manual_login);
		// setupData is restored only when the saved state also carries a helper type and the field
		// is still unset, so an instance built by newInstance keeps its own value.
		if(savedInstanceState != null && savedInstanceState.containsKey(HELPER_TYPE) && setupData == null) {
			setupData = savedInstanceState.getParcelable(SETUPDATA);
		}
		btnManualSetup.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				MailStatistics.logEvent("WPSMAIL_L0D");
				// Opens the incoming server settings for a result with request code 1001, so the
				// outcome returns to the host activity; account and credential are whatever
				// newInstance supplied.
				AccountSetupServer.actionIncomingSettingsForResult(getActivity(), setupData, account, credential, false, isFromBill, false, 1001);
			}
		});

		Button btnWebLogin = (Button) content.findViewById(R.id.btn_login_with_eas);
		// NETEASE, QQ and SINA keep the second button and hide dividers 1 and 3. NETEASE keeps the
		// layout's label and asks for EAS login, while QQ and SINA relabel the button and ask for
		// web login. Each handler dismisses the dialog first and then calls the listener.
		if (helperType == MailProvider.NETEASE) {
			View divider1 = content.findViewById(R.id.btn_divider_1);
			divider1.setVisibility(View.GONE);
			View divider3 = content.findViewById(R.id.btn_divider_3);
			divider3.setVisibility(View.GONE);
			btnWebLogin.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					MailStatistics.logEvent("WPSMAIL_L6B");
					dismissAllowingStateLoss();
					listener.onEasLoginRequested();
				}
			});
		} else if (helperType == MailProvider.QQ) {
			View divider1 = content.findViewById(R.id.btn_divider_1);
			divider1.setVisibility(View.GONE);
			View divider3 = content.findViewById(R.id.btn_divider_3);
			divider3.setVisibility(View.GONE);
			btnWebLogin.setText(R.string.try_qq_web_login);
			btnWebLogin.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					/**
					 * 点击网页登陆
					 */
					MailStatistics.logEvent("WPSMAIL_QQ_AUTHCODE_0F");
					dismissAllowingStateLoss();
					listener.onWebLoginRequested();
				}
			});
		} else if (helperType == MailProvider.SINA) {
			View divider1 = content.findViewById(R.id.btn_divider_1);
			divider1.setVisibility(View.GONE);
			View divider3 = content.findViewById(R.id.btn_divider_3);
			divider3.setVisibility(View.GONE);
			btnWebLogin.setText(R.string.try_quick_open_imap);
			btnWebLogin.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					MailStatistics.logEvent("WPSMAIL_L82");
					dismissAllowingStateLoss();
					listener.onWebLoginRequested();
				}
			});
		} else { // YAHOO|OTHER
			// YAHOO and OTHER hide the second button and divider 2, leaving only manual setup.
			View divider2 = content.findViewById(R.id.btn_divider_2);
			divider2.setVisibility(View.GONE);
			btnWebLogin.setVisibility(View.GONE);
		}

		// web view
		WebView wv = (WebView) content.findViewById(R.id.wv_web_container);
		// Loads the hint URL. The client set next handles later link taps by loading them into
		// this same WebView and returning true, so navigation stays inside the dialog.
		wv.loadUrl(url);
		wv.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});

		// The inflated view must become the dialog content before android.R.id.content is looked
		// up below.
		final Dialog dialog = new Dialog(getActivity(), R.style.Dialog_FullScreen2);
		dialog.setContentView(content);

		// full-size view placed on top of the dialog content
		FrameLayout frameLayout = (FrameLayout) dialog.findViewById(android.R.id.content);
		// The overlay has no listeners and is not made clickable, so it does not consume touches,
		// and they still reach the content beneath it.
		View toolbar = new View(dialog.getContext());
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		toolbar.setLayoutParams(layoutParams);
		frameLayout.addView(toolbar);
		toolbar.bringToFront();
		return dialog;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// save the helper type
		if (helperType != null) {
			// Only non-null values are saved, matching the containsKey checks in onCreateDialog.
			outState.putSerializable(HELPER_TYPE, helperType);
		}
		if (setupData != null) {
			outState.putParcelable(SETUPDATA, setupData);
		}
	}

	/**
	 * Both callbacks are invoked after the dialog has already been dismissed.
	 */
	public interface HelperActionListener {
		public void onEasLoginRequested();

		public void onWebLoginRequested();
	}

	/**
	 * detectProvider produces these values; OTHER is the fallback and, like YAHOO, shows no second
	 * button.
	 */
	public enum MailProvider {
		NETEASE, QQ, SINA, YAHOO, OTHER;
	}

	/**
	 * Saved-state keys for helperType and setupData.
	 */
	private static final String HELPER_TYPE = "AccountSetupHelperFragment.helperType";
	private static final String SETUPDATA = "AccountSetupHelperFragment.SetupData";
}
