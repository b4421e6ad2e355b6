/*
 * Helpers for WoMail accounts. womailLogin creates a new account from a provider configuration and
 * the tokens of a logged-in WoMailUser. In the background it rejects duplicate addresses, fills
 * SetupData and configures receive and send HostAuth records through initAccountFromProvider. It
 * then passes account creation to AccountSetupOptionsController on the UI thread. The two address
 * helpers check for the WoMail domain and pull out the local part, which serves as the phone
 * number.
 */
package com.velberia.womail;

import com.velberia.emailcommon.config.ProviderConfig;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.Credential;
import com.android.emailcommon.provider.HostAuth;
import com.velberia.email.EmailApplication;
import com.velberia.email.R;
import com.velberia.email.activity.ActivityHelper;
import com.velberia.email.activity.setup.SetupData;
import com.velberia.email.controller.AccountSetupOptionsController;
import com.velberia.email.controller.LoginController;
import com.velberia.email.statistics.ExceptionReporter;
import com.velberia.emailcommon.utility.Utility;

import java.net.URISyntaxException;

/**
 * Womail login related tools
 *
 */
public class WoMailUtils {

	private static final String WOMAIL_EMAIL_CN = "@wo.cn";

	public static void womailLogin(final Activity activity,
			final ProviderConfig loginProvider,
			final WoMailUser user, final String email) {
		Utility.runAsync(new Runnable() {
			@Override
			public void run() {

				// A non-null result means an account with this address already exists, so only a
				// toast is shown and nothing is created.
				String dumplicateName = Utility.findExistingAccount(EmailApplication.getInstance(),email);
				if (dumplicateName != null) {
					Utility.showToast(EmailApplication.getInstance(),
							EmailApplication.getInstance().getString(R.string.account_duplicate_dlg_message_fmt));
				} else {
					ExceptionReporter.reportExceptionForAccount(
							"WPSMAIL_EXCEPTION_00", -1, "Login Success!", null,
							email, "protocol=wo");
					final SetupData mSetupData = new SetupData(4);
					mSetupData.setUserName(email);

					LoginController mLoginController = new LoginController(activity, mSetupData);
					// Set on the shared provider object before building the account so the
					// credential below records the WoMail provider id.
					loginProvider.oauthProvider = WoMailInterface.WOMAIL_PROVIDER_ID;
					final Account acct = initAccountFromProvider(activity,mSetupData, loginProvider, user);
					// A null account means one of the provider URIs failed to parse, and the login
					// stops silently.
					if (acct == null) {
						return;
					}
					acct.setTemporary(false);
					mLoginController.populateSetupData(mSetupData,mLoginController.getOwnerName(), email);

					// Account creation is skipped if the activity has died while this background
					// work ran.
					if (!ActivityHelper.isActivityDead(activity)) {
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								AccountSetupOptionsController.createAccount(activity, mSetupData, loginProvider, true, false, false);
							}
						});
					}
				}
			}
		});
	}


	private static Account initAccountFromProvider(Context context,
			final SetupData setupData, ProviderConfig mProvider, WoMailUser wu) {
		Account account = setupData.getAccount();

		final String email = setupData.getUserName();

		// Templates are expanded with the address before the URIs, usernames and addresses below
		// are read.
		mProvider.expandTemplates(email);
		HostAuth recvAuth = account.getOrCreateHostAuthRecv(context);
		try {
			HostAuth.setHostAuthFromString(recvAuth, mProvider.incomingUri);

			recvAuth.setLogin(mProvider.incomingUsername, setupData.getPassword());
			if (mProvider.incomingAddress != null) {
				recvAuth.mAddress = mProvider.incomingAddress;
			}
			// Address and port override the parsed URI only when set; a port of 0 keeps the port
			// taken from the URI.
			if (mProvider.incomingPort != 0) {
				recvAuth.mPort = mProvider.incomingPort;
			}
			try {
				recvAuth.mConfigId = Integer.valueOf(mProvider.id);
			} catch (Exception e) {
				// A provider id that is not a number is stored as config id -1.
				recvAuth.mConfigId = -1;
			}
			recvAuth.from = mProvider.configType;
			HostAuth sendAuth = account.getOrCreateHostAuthSend(context);
			HostAuth.setHostAuthFromString(sendAuth, mProvider.outgoingUri);
			sendAuth.setLogin(mProvider.outgoingUsername, setupData.getPassword());
			if (mProvider.outgoingAddress != null) {
				sendAuth.mAddress = mProvider.outgoingAddress;
			}
			if (mProvider.outgoingPort != 0) {
				sendAuth.mPort = mProvider.outgoingPort;
			}
			sendAuth.mConfigId = recvAuth.mConfigId;
			sendAuth.from = recvAuth.from;
			if (wu != null) {
				// The credential is created on the receive HostAuth, and the same object is
				// attached to the send HostAuth so both share one set of tokens.
				Credential cred = recvAuth.getOrCreateCredential(context);
				cred.mProviderId = mProvider.oauthProvider;
				cred.mAccessToken = wu.getAccessToken();
				cred.mRefreshToken = wu.getRefreshToken();
				cred.mExpiration = System.currentTimeMillis() + (wu.getExpiresIn()*1000L);
                sendAuth.mCredential = cred;
                sendAuth.mFlags |= 0x10;
			}
			return account;
		} catch (URISyntaxException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Determines if the user logs in is a womail account by mailbox domain name
	 */
	public static boolean isWomail(String emailAddress){
		boolean isWomail = false;
		if (!TextUtils.isEmpty(emailAddress)) {
			int index = emailAddress.indexOf('@');
			if (index != -1) {
				isWomail = WOMAIL_EMAIL_CN.equalsIgnoreCase(
						emailAddress.substring(index,emailAddress.length()));
			}
		}
		return isWomail;
	}

	/**
	 * Gets the mailbox prefix
	 */
	public static String getWoMailPhoneNumber(String emailAddress){
		// The input must not be null. Returns the text before the first '@', so "@wo.cn" gives an
		// empty string, and an address without '@' comes back unchanged.
		if (emailAddress.contains("@")) {
			return emailAddress.split("@")[0];
		}
		return emailAddress;
	}
}
