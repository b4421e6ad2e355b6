/*
 * Turns the server fields of the manual setup screen into incoming and outgoing host auth settings
 * on the SetupData account, and writes them to the provider. The EditTexts are shared through the
 * static map in FieldMapHolder, so a FieldMapHolder must be built before checkDuplicateAccount or
 * proceedNext reads them. proceedNext builds both host auths, reports step 3 to the listener and
 * may flag a push update; a later saveAccount stores the credential, host auths and account and
 * acts on that flag. The constructor also starts a background lookup of the last used account's
 * sender name and fills the label and value arrays for the security and delete-policy choices.
 */
package com.velberia.email.accountsetup;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.EditText;

import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.HostAuth;
import com.velberia.email.MailPreferences;
import com.velberia.email.R;
import com.velberia.email.activity.setup.AccountSetupBaseFragment;
import com.velberia.email.activity.setup.SetupData;
import com.velberia.email.c.AccountSetupHost;
import com.velberia.email.logger.LogUtils;
import com.velberia.email.service.MailServiceHelper;
import com.velberia.emailcommon.utility.AsyncDbTask;
import com.velberia.emailcommon.utility.ToastUtils;
import com.velberia.mail.mipush.EmailPushMessageReceiver;
import com.velberia.mail.prefs.AccountPreferences;
import com.velberia.mail.providers.EmailAccountCacheProvider;
import com.velberia.mail.utils.MailUtils;
import com.velberia.gmailproxy.GmailProxyEngine;

import java.util.HashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

/**
 * Basic controller to apply account settings.
 */
public class ServerSetupController {
	/**
	 * Parallel arrays: the label at an index pairs with the value at the same index, with five
	 * entries each.
	 */
	public String[] securityLabels;
	public String[] securityValues;

	/**
	 * Same pairing for the delete policy, with two entries each.
	 */
	public String[] deletePolicyLabels;
	public String[] deletePolicyValues;

	private SetupData setupData;
	private Activity activity;
	private AccountSetupHost host;
	/**
	 * Set only by proceedNext and read by saveAccount, so it carries the push decision from one
	 * call to the other; nothing here resets it to false.
	 */
	private boolean pushEnabled = false;
	/**
	 * The no-argument Handler binds to the looper of the thread that builds the controller, so the
	 * push update in saveAccount runs on that thread.
	 */
	private Handler handler = new Handler();

	/**
	 * The map is static, so every instance shares it and each construction replaces the previous
	 * one. editViews needs at least eight entries in this fixed order; fewer throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static class FieldMapHolder {
		private static HashMap<String, EditText> fieldMap = null;

		public FieldMapHolder(EditText[] editViews, String userRealName, String userAddress,
				String originalAddress) {
			fieldMap = new HashMap<String, EditText>();
			fieldMap.put("username", editViews[0]);
			fieldMap.put("passwd", editViews[1]);
			fieldMap.put("recvSer", editViews[2]);
			fieldMap.put("recvPort", editViews[3]);
			fieldMap.put("sendSer", editViews[4]);
			fieldMap.put("sendPort", editViews[5]);
			fieldMap.put("smtpusername", editViews[6]);
			fieldMap.put("smtppassword", editViews[7]);
		}

		public static HashMap<String, EditText> getFieldMap() {
			return fieldMap;
		}

		/**
		 * After this call getFieldMap returns null, so proceedNext logs and returns, and
		 * checkDuplicateAccount looks up an empty name.
		 */
		public static void clearFieldMap() {
			if (fieldMap != null) {
				fieldMap.clear();
				fieldMap = null;
			}
		}
	}

	/**
	 * Finishes in the background with the sender name of the last used account, or of the default
	 * account it resolves to, or null when there is none.
	 */
	FutureTask<String> accountNameTask;
	Callable<String> accountLookup =  new Callable<String>() {
		@Override
		public String call() {
			return findLastAccountAddress();
		}

		public String findLastAccountAddress(){
			Long id = MailPreferences.getInstance(activity).getLastAccountUsed();
			// The stored id is resolved to a default account id, and -1 is treated as no account.
			id = Account.getDefaultAccountId(activity, id);
			if(id != -1L ) {
				Account acct = Account.restoreAccountWithId(activity, id);
				if(acct != null ) {
					return acct.getSenderName();
				}
			}
			return null;
		}
	} ;

	public ServerSetupController(AccountSetupHost host, SetupData setupData) {
		this.host = host;
		this.activity = this.host.getActivity();
		this.setupData = setupData;

		// Submitted from the constructor after activity is assigned, because the lookup reads
		// preferences and accounts through it.
		accountNameTask = new FutureTask<String> ( accountLookup );
		AsyncDbTask.submit( accountNameTask );

		securityLabels = new String[] {
				activity.getString(R.string.account_setup_incoming_security_none_label),
				activity.getString(R.string.account_setup_incoming_security_ssl_label),
				activity.getString(R.string.account_setup_incoming_security_ssl_trust_certificates_label),
				activity.getString(R.string.account_setup_incoming_security_tls_label),
				activity.getString(R.string.account_setup_incoming_security_tls_trust_certificates_label)
		};
		securityValues = new String[] {
				String.valueOf(0),
				String.valueOf(1),
				String.valueOf(9),
				String.valueOf(2),
				String.valueOf(10)
		};

		deletePolicyLabels = new String[] {
				activity.getString(R.string.account_setup_incoming_delete_policy_never_label),
				activity.getString(R.string.account_setup_incoming_delete_policy_delete_label)
		};
		deletePolicyValues = new String[] {
				String.valueOf(0),
				String.valueOf(2)
		};
	}

	/**
	 * Order matters here. The credential is saved first so that its new id can be copied into both
	 * host auths' credential keys before they are updated, and the account row is updated last.
	 * The push update is posted to the handler only when the default-server resource is true and
	 * proceedNext set pushEnabled.
	 */
	public void saveAccount() {
		final Account account = setupData.getAccount();
		if (MailUtils.isGmailAccount(account.mEmailAddress)) {
			GmailProxyEngine.getInstance().setGmailRecvProxySetting(activity, account); GmailProxyEngine.getInstance().setGmailSendProxySetting(activity, account);
		}
		if (account.mHostAuthRecv != null && account.mHostAuthRecv.mCredential != null) {
			account.mHostAuthRecv.mCredential.saveOrUpdate(activity,
					account.mHostAuthRecv.mCredential.toContentValues());
			account.mHostAuthRecv.mCredentialKey = account.mHostAuthRecv.mCredential.mId;
			if (account.mHostAuthSend != null) {
				account.mHostAuthSend.mCredentialKey = account.mHostAuthRecv.mCredential.mId;
			}
		}
		if (account.mHostAuthRecv != null) {
			account.mHostAuthRecv.update(activity, account.mHostAuthRecv.toContentValues());
		}
		if (account.mHostAuthSend != null) {
			account.mHostAuthSend.update(activity, account.mHostAuthSend.toContentValues());
		}
		account.update(activity, account.toContentValues());
		if (activity.getResources().getBoolean(R.bool.use_default_server_receive_message)) {
			if(pushEnabled) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						EmailPushMessageReceiver.setAccount(account, activity, activity.getFragmentManager(), handler);
						EmailPushMessageReceiver.updateUserInfo();
					}
				});
			}
		}
	}

	/**
	 * Setup type 3 keeps the current sender and display names; every other type overwrites both.
	 */
	public void setCredentials(String userName, String password) {
		final Account account = setupData.getAccount();
		account.setEmailAddress(password);
		if (setupData.getSetupType() != 3) {
			account.setSenderName(userName);
			account.setDisplayName(password);
		}
	}

	/**
	 * Applies the service info of the given protocol to the host.
	 */
	public void applyServiceConfig(String protocol ) {
		// A null protocol is ignored. Otherwise the host first gets the protocol's service info
		// and then resets its state.
		if(protocol != null ) {
			host.setServiceCallback(MailServiceHelper.getServiceInfo( activity, protocol ));
			host.resetState();
		}
	}

	/**
	 * Returns true when setup may continue: always when duplicates are allowed, otherwise only
	 * when no cached account matches the trimmed username field, in which case a toast is shown
	 * and false is returned. A missing map or field makes the lookup use an empty string.
	 */
	public boolean checkDuplicateAccount(boolean allowDuplicateAccounts) {
		boolean duplicate = false;
		if (!allowDuplicateAccounts) {
			String account = "";
			EditText editText;
			HashMap<String, EditText> persistMap = FieldMapHolder.getFieldMap();
			if (null != persistMap
					&& (null != (editText = persistMap.get("username")))) {
				account = editText.getText().toString().trim();
			}
			if (EmailAccountCacheProvider.getAccountFromAccountAddress(account) != null) {
				String duplicateMessage = activity.getString(R.string.account_duplicate_dlg_message_fmt);
				ToastUtils.showToast(activity, duplicateMessage);
				duplicate = true;
			}
		}
		return !duplicate;
	}

	/**
	 * Reads every field from the static map, so the map must still be populated. Example of the
	 * prefix: with host.getProtocol() returning "corp" and the user "alice", the login becomes
	 * corp\alice; a name containing '@' is kept as it is.
	 */
	public void proceedNext(AccountSetupBaseFragment.Callback setupListener,
							AccountSetupBaseFragment currentFragment, final boolean checkForDuplicateAccounts, boolean shouldSmtpBeReplace, boolean isInbox ) {
		HashMap<String, EditText> mapList = FieldMapHolder.getFieldMap();
		if (mapList == null) {
			LogUtils.e("AccountSetupServerController", "onNext,get mapList null");
			return;
		}

		Account account = setupData.getAccount();
		String userName = mapList.get("username").getText().toString().trim();
		// prefix the user name with the domain
		if (!TextUtils.isEmpty(host.getProtocol()) && !userName.contains("@")) {
			userName = host.getProtocol() + "\\" + userName;
		}
		String password = mapList.get("passwd").getText().toString().trim();

		// The incoming host auth always takes the incoming username and password, after the
		// prefixing above.
		HostAuth recvAuth = buildIncomingAuth(account, userName, password);

		String smtpUsername = mapList.get("smtpusername").getText()
				.toString().trim();
		String smtpPassword = mapList.get("smtppassword").getText()
				.toString().trim();

		// SMTP independent verification is turned on for non-inbox setups, or when the cloud SMTP
		// preference is set for this address. It is turned off again when SMTP is not replaced and
		// the setup is not an inbox; for example, isInbox false with shouldSmtpBeReplace false
		// ends with false.
		AccountPreferences accountPreferences = new AccountPreferences(activity, account.getEmailAddress());
		if ( !isInbox || AccountPreferences.getCloudSmtpAccount().getBooleanPref(account.getEmailAddress()) ) {
			accountPreferences.setSmtpIndependentVerification(true);
		}

		// Without SMTP replacement, the outgoing login reuses the incoming username and password.
		// With it, the SMTP fields supply both.
		if (!shouldSmtpBeReplace) {
			if (!isInbox) {
				accountPreferences.setSmtpIndependentVerification(false);
			}
			smtpPassword = password;
		} else {
			userName = smtpUsername;
		}

		buildOutgoingAuth(account, userName, smtpPassword);

		// The listener hears step 3 before the push check below, so pushEnabled reaches only a
		// saveAccount call made after this returns.
		setupListener.onProceedNext(3, currentFragment);

		// enable the push update if the incoming server settings of an existing EAS account changed
		if ( activity.getResources().getBoolean(R.bool.use_default_server_receive_message) && checkForDuplicateAccounts) {
			// Applies only to EAS accounts with a sync interval of -3; if the stored incoming host
			// auth differs from the rebuilt one, push is turned on.
			if ("eas".equalsIgnoreCase(recvAuth.mProtocol) && -3 == account.getSyncInterval()) {
				HostAuth oldHostAuth = HostAuth.restoreHostAuthWithId(activity, account.mHostAuthKeyRecv);
				if (oldHostAuth != null && !oldHostAuth.equals(recvAuth)) {
					pushEnabled = true;
				}
			}
		}
	}

	/**
	 * Integer.parseInt throws NumberFormatException for an empty or non-numeric port field. A
	 * request code of -100 leaves the delete policy unchanged. With offerPrefix and a server host
	 * of "mail", mDomain becomes "/mail"; an empty host or no offerPrefix gives null.
	 */
	private HostAuth buildIncomingAuth(Account account, String userName, String password) {
		HostAuth recvAuth = account.getOrCreateHostAuthRecv(activity);
		recvAuth.setLogin(userName, password);

		int requestCode = host.getRequestCode();
		if (-100 != requestCode) {
			account.setDeletePolicy(requestCode);
		}
		String protocol = null != account.mHostAuthRecv ? account.mHostAuthRecv.mProtocol : null;

		recvAuth.mConfigId = -1;
		String hostAddr = FieldMapHolder.getFieldMap().get("recvSer").getText().toString().trim();
		recvAuth.setConnection(protocol, hostAddr,
				Integer.parseInt(FieldMapHolder.getFieldMap().get("recvPort").getText().toString().trim()),
				host.getStepCount());
		if((host.getServiceCallback()).offerPrefix) {
			String hostAddress = host.getServerHost();
            recvAuth.mDomain = TextUtils.isEmpty(hostAddress) ? null : "/" + hostAddress;
		}
		else {
			recvAuth.mDomain = null ;
		}
		recvAuth.mClientCertAlias = host.getServerPath();
		return recvAuth;
	}

	private HostAuth buildOutgoingAuth(Account account, String userName, String password) {
		HostAuth sendAuth = account.getOrCreateHostAuthSend(activity);
		sendAuth.mConfigId = -1;
		sendAuth.setLogin(userName, password);

		String smtpHost = FieldMapHolder.getFieldMap().get("sendSer")
				.getText().toString().trim();
		// As on the incoming side, parseInt throws for an empty or non-numeric port field.
		int smtpPort = Integer.parseInt(FieldMapHolder.getFieldMap().get("sendPort")
				.getText().toString().trim());
		// Connection security for sending comes from host.getStepIndex().
		int stepSecurity = host.getStepIndex();

		// EAS accounts send with the incoming protocol, all others with smtp
		String recvProtocol = account.getOrCreateHostAuthRecv(activity).mProtocol;
		String smtpProtocol = !"eas".equals(recvProtocol) ? "smtp" : recvProtocol;

		sendAuth.setConnection(smtpProtocol, smtpHost, smtpPort, stepSecurity);
		sendAuth.mDomain = null;
		return sendAuth;
	}
}
