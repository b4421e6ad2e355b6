/*
 * Runs the login step of adding a mail account for one Activity. It reads the address and password
 * from an AccountSetupView and checks on an AsyncTask whether the address already exists, unless
 * an AccountInfo is supplied. It then does one of three things: runs an AccountCheckTask under a
 * check dialog, starts the OAuth activity, or fills the SetupData account's receive and send
 * HostAuth records and opens the incoming-server screen. Provider configuration arrives through
 * onCallBack and is kept in an AccountConfigSnapshot, whose resolvedConfig is the node picked by
 * protocol from the providerConfig list. Check results return through onResult, which either hands
 * off to AccountCreator through onCheckSettingsComplete or shows a failure dialog. Static helpers
 * launch AccountSetupBasics in several flow modes and log login events keyed by a process-wide
 * setup source.
 */
package com.velberia.email.accountsetup;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.Toast;

import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.CloudAccount;
import com.android.emailcommon.provider.EmailContent;
import com.android.emailcommon.provider.HostAuth;
import com.velberia.cloudfile.account.CloudAccountUtils;
import com.velberia.email.EmailApplication;
import com.velberia.email.MailPreferences;
import com.velberia.email.R;
import com.velberia.email.activity.setup.AccountCheckTask;
import com.velberia.email.activity.setup.AccountConfigLoader;
import com.velberia.email.activity.setup.AccountQueryHelper;
import com.velberia.email.activity.setup.AccountSettings;
import com.velberia.email.activity.setup.AccountSetupBasics;
import com.velberia.email.activity.setup.AccountSetupServer;
import com.velberia.email.activity.setup.ForwardingIntent;
import com.velberia.email.activity.setup.OAuthAuthenticationActivity;
import com.velberia.email.activity.setup.ProviderHintHelper;
import com.velberia.email.activity.setup.AccountCheckFragment;
import com.velberia.email.activity.setup.SetupData;
import com.velberia.email.activity.setup.SyncStateHolder;
import com.velberia.email.data.AccountInfo;
import com.velberia.email.logger.LogUtils;
import com.velberia.email.permissons.PermissionCallback;
import com.velberia.email.permissons.PermissionUtil;
import com.velberia.email.service.MailServiceHelper;
import com.velberia.email.statistics.MailStatistics;
import com.velberia.email.ui.dialog.DialogFactory;
import com.velberia.email.ui.dialog3.AccountSetupFailedDialogFragment;
import com.velberia.email.ui.dialog3.ErrorDialogFragment;
import com.velberia.email.ui.dialog3.DuplicateAccountDialogFragment;
import com.velberia.email.c.AccountSetupView;
import com.velberia.emailcommon.config.ProviderConfig;
import com.velberia.emailcommon.mail.EmailAddress;
import com.velberia.emailcommon.mail.MessagingException;
import com.velberia.emailcommon.utility.AsyncDbTask;
import com.velberia.emailcommon.utility.ToastUtils;
import com.velberia.exchange.Eas;
import com.velberia.mail.providers.MailAppProvider;
import com.velberia.mail.utils.MailUtils;

import java.net.URISyntaxException;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;

/**
 * Receives Exchange and web login requests from the check fragment, results from the check task,
 * domain configs from the config loader, and actions from the failure dialog. Each instance is
 * bound to one Activity, SetupData and view, all given to the constructor.
 */
public class AccountSetupController implements AccountCheckFragment.CheckResultListener,
		AccountCheckTask.ResultCallback, AccountConfigLoader.ConfigCallback, AccountSetupFailedDialogFragment.HelperActionListener {
	private Activity activity;
	/**
	 * Created lazily by executeInBackground with two threads.
	 */
	private ExecutorService executor;
	private AccountSetupView setupView;
	/**
	 * Protocol index on the same scale as parseProtocol. onCallBack sets it from the domain config
	 * and onEasLoginRequested sets it to 2. It is read only through getProtocolType.
	 */
	private int protocol;
	private SetupData setupData;
	/**
	 * Set through setSetupFlag and forwarded unchanged to the incoming-settings screen, the OAuth
	 * activity, AccountCreator and the failure dialog.
	 */
	private boolean setupFlag;
	private final AccountConfigSnapshot accountHolder;
	private final AccountSetupBasics.SetupCheckDialogHolder dialogHelper;
	/**
	 * Progress dialog for the provider-config fetch. It is shown by showGettingDataDialog, and
	 * onCallBack dismisses it.
	 */
	private SetupDataDialogHelper gettingDataDialog;
	/**
	 * Cleared when a check completes with result 0 or when setup is cancelled; otherwise it
	 * changes only through setLoginInProgress.
	 */
	private boolean loginInProgress;
	/**
	 * Holds the most recent AccountCheckTask that DuplicateCheckTask created for a password login.
	 */
	AccountCheckTask setupChecker;
	private SetupProgressListener progressListener;
	private boolean skipDiscovery = false;
	/**
	 * Static, so the value outlives any one controller. reportLoginStatistic reads it to pick an
	 * event and then resets it to NONE.
	 */
	public static SetupSource setupSource = SetupSource.NONE;
	/**
	 * The snapshot and both dialog helpers are created once per controller. The getting-data
	 * fragment is only created here and is not shown until showGettingDataDialog runs.
	 */
	public AccountSetupController(Activity activity, SetupData setupData, AccountSetupView setupView) {
		this.activity = activity;
		this.setupView = setupView;
		this.setupData = setupData;
		accountHolder = new AccountConfigSnapshot();
		dialogHelper = new AccountSetupBasics.SetupCheckDialogHolder();
		gettingDataDialog = new SetupDataDialogHelper(activity);
	}

	public static final void setSetupSource(SetupSource setupSource) {
		com.velberia.email.accountsetup.AccountSetupController.setupSource = setupSource;
	}

	public static final SetupSource getSetupSource() {
		return setupSource;
	}

	/**
	 * Forwarded to the incoming-settings screen and to AccountCreator.openSetupOptions.
	 */
	public void setSkipDiscovery(boolean skipDiscovery) {
		this.skipDiscovery = skipDiscovery;
	}
	/**
	 * Records where a login started. DuplicateCheckTask sets MAIN_QQ or MAIN_GMAIL for OAuth
	 * addresses; other values come from callers of setSetupSource.
	 */
	public enum SetupSource {
		NONE,
		MAIN,
		MAIN_QQ,
		MAIN_GMAIL,
		WO,
		QUICK_QQ,
		QUICK_GMAIL,
		QUICK_163,
		QUICK_126,
		QUICK_OUTLOOK;
	}
	public enum ProviderType {
		QQ, MAIL_163, MAIL_126, GMAIL, OUTLOOK, WO;
	}
	// Protocol index: 0 = POP3, 1 = IMAP, 2 = Exchange, -1 = unknown
	public int parseProtocol(String name) {
		int value;
		if (name.contains(""))
			value = 2;
		else if (name.contains("pop"))
			value = 0;
		else if (name.contains("imap"))
			value = 1;
		else
			value = -1;
		return value;
	}
	/**
	 * Turns an index back into a localized label. Any value other than 1 or 2, including -1,
	 * yields the POP3 label, and this label is what proceedToIncomingSettings receives as the
	 * protocol.
	 */
	public String getProtocolName(int value) {
		String displayName;
		switch (value) {
		case 0:
			displayName = activity.getString(R.string.protocol_pop3);
			break;
		case 1:
			displayName = activity.getString(R.string.protocol_imap);
			break;
		case 2:
			displayName = activity.getString(R.string.protocol_eas);
			break;
		default:
			displayName = activity.getString(R.string.protocol_pop3);
			break;
		}
		return displayName;
	}

	/**
	 * Walks the list through next and returns the first node whose protocol equals id. The
	 * returned node still carries its own next chain. A null list or no match gives null. For
	 * example, with a list of protocol 1 followed by protocol 2 and an id of 2, the second node is
	 * returned.
	 */
	public static ProviderConfig findProviderById(ProviderConfig providers, int id) {
		if (providers == null)
			return null;
		if (id != -1) {
			for (ProviderConfig p = providers; p != null; p = p.next) {
				if (id == p.protocol) {
					return p;
				}
			}
			return null;
		} else {
			// No protocol requested: keep the whole list
			return providers;
		}
	}

	/**
	 * providerConfig holds the whole list from the domain lookup. resolvedConfig holds the node
	 * selected by protocol, or a replacement config from onResult. accountInfo supplies the text
	 * that onCallBack parses for a protocol.
	 */
	public static class AccountConfigSnapshot {
		public ProviderConfig providerConfig;
		public ProviderConfig resolvedConfig;
		public AccountInfo accountInfo;
	}
	public AccountConfigSnapshot getAccountHolder() {
		return accountHolder;
	};
	public ProviderConfig getIncomingConfig() {
		return accountHolder.resolvedConfig;
	}
	/**
	 * Returns the unfiltered list. getProtocolType treats a non-null list as meaning the config is
	 * known.
	 */
	public ProviderConfig getOutgoingConfig() {
		return accountHolder.providerConfig;
	}
	public AccountInfo getAccountInfo() {
		return accountHolder.accountInfo;
	}
	public void setIncomingConfig(ProviderConfig providerConfig) {
		accountHolder.resolvedConfig = providerConfig;
	}
	public void setOutgoingConfig(ProviderConfig providerConfig) {
		accountHolder.providerConfig = providerConfig;
	}
	/**
	 * Parses each password string into the receive and send HostAuth, then sets name and address.
	 * A URISyntaxException from either parse shows a toast and skips the account update. If the
	 * send parse is the one that fails, the receive HostAuth has already been changed.
	 */
	public void applyCredentials(String emailAddress, String displayName, String incomingPassword, String outgoingPassword) {
		Account account = setupData.getAccount();
		try {
			HostAuth.setHostAuthFromString(account.getOrCreateHostAuthRecv(activity), incomingPassword);
			HostAuth.setHostAuthFromString(account.getOrCreateHostAuthSend(activity), outgoingPassword);
			applyCredentialsToAccount(activity, setupData, displayName, emailAddress);
		} catch (URISyntaxException use) {
			Toast.makeText(activity, R.string.account_setup_username_password_toast, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * The sender name is the address. Service defaults are applied last and depend on the receive
	 * protocol already present on the account.
	 */
	public static void applyCredentialsToAccount(Context context, SetupData setupData, String displayName, String emailAddress) {
		Account account = setupData.getAccount();
		account.setDisplayName(displayName);
		account.setEmailAddress(emailAddress);
		// set sender to emailAddress as default
		account.setSenderName(emailAddress);
		copyServiceSettings(context, account);
	}

	/**
	 * Copies the sync interval, the lookback and, when the protocol offers a choice, the local
	 * delete policy from the receive protocol's ProtocolInfo. Without a receive protocol or
	 * protocol info, the account is left untouched.
	 */
	public static void copyServiceSettings(Context context, Account account) {
		String protocol = account.mHostAuthRecv == null ? null : account.mHostAuthRecv.mProtocol;
		if (protocol != null) {
			MailServiceHelper.ProtocolInfo protocolInfo = MailServiceHelper.getProtocolInfo(context, protocol);
			if (protocolInfo != null) {
				account.mSyncInterval = protocolInfo.defaultSyncInterval;
				account.mSyncLookback = protocolInfo.defaultLookback;
				if (protocolInfo.offerLocalDeletes) {
					account.setDeletePolicy(protocolInfo.defaultLocalDeletes);
				}
			}
		}
	}

	/**
	 * Logs one of two events per source, with isBasic choosing between them; NONE logs nothing.
	 */
	public static void reportLoginStatistic(boolean isBasic) {
		SetupSource source = getSetupSource();
		switch (source) {
		case MAIN:
			if (isBasic) {
				MailStatistics.logEvent("WPSMAIL_LB0");
			} else {
				MailStatistics.logEvent("WPSMAIL_LB1");
			}
			break;
		case MAIN_GMAIL:
			if (isBasic) {
				MailStatistics.logEvent("WPSMAIL_LA8");
			} else {
				MailStatistics.logEvent("WPSMAIL_LA9");
			}
			break;
		case MAIN_QQ:
			if (isBasic) {
				MailStatistics.logEvent("WPSMAIL_LA6");
			} else {
				MailStatistics.logEvent("WPSMAIL_LA7");
			}
			break;
		case WO:
			if (isBasic) {
				MailStatistics.logEvent("WPSMAIL_LB2");
			} else {
				MailStatistics.logEvent("WPSMAIL_LB3");
			}
			break;
		case QUICK_QQ:
			if (isBasic) {
				MailStatistics.logEvent("WPSMAIL_LB4");
			} else {
				MailStatistics.logEvent("WPSMAIL_LB5");
			}
			break;
		case QUICK_GMAIL:
			if (isBasic) {
				MailStatistics.logEvent("WPSMAIL_LB6");
			} else {
				MailStatistics.logEvent("WPSMAIL_LB7");
			}
			break;
		case QUICK_126:
			if (isBasic) {
				MailStatistics.logEvent("WPSMAIL_LBA");
			} else {
				MailStatistics.logEvent("WPSMAIL_LBB");
			}
			break;
		case QUICK_163:
			if (isBasic) {
				MailStatistics.logEvent("WPSMAIL_LB8");
			} else {
				MailStatistics.logEvent("WPSMAIL_LB9");
			}
			break;
		case QUICK_OUTLOOK:
			if (isBasic) {
				MailStatistics.logEvent("WPSMAIL_LBC");
			} else {
				MailStatistics.logEvent("WPSMAIL_LBD");
			}
			break;
		default:
			break;
		}
		// Resets only while the source is still the one read above, so a source set in the
		// meantime is kept.
		if (source.equals(getSetupSource())) {
			setSetupSource(SetupSource.NONE);
		}
	}

	/**
	 * Null views are skipped, and nothing happens if the input method service is unavailable.
	 */
	public void hideKeyboard(View[] views) {
		InputMethodManager imm = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			for (View v : views) {
				if (v != null) {
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
			}
		}
	}

	/**
	 * Sets the flag only when the resource allows smart forward and the account's Exchange
	 * protocol version is at least 12.0. If the version conversion throws
	 * IllegalArgumentException, it is logged and the flags stay as they were.
	 */
	public static void enableSmartForward(Context context, SetupData setupData) {
		Account account = setupData.getAccount();
		try {
			if (context.getResources().getBoolean(R.bool.support_smart_forward)
					&& (Eas.getProtocolVersionDouble(account.mProtocolVersion) >= 12.0)) {
				// smart forward flag
				account.mFlags |= 0x80;
			}
		} catch (IllegalArgumentException iae) {
			LogUtils.e("wrong exchange protocolVersion");
		}
	}

	/**
	 * Restarts AccountSetupBasics with a fresh SetupData(7). CLEAR_TOP removes any activities
	 * above an existing instance.
	 */
	public static void startSetupFlowMode7(Activity activity) {
		Intent intent = new ForwardingIntent(activity, AccountSetupBasics.class);
		intent.putExtra("com.android.email.setupdata", new SetupData(7));
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(intent);
	}

	/**
	 * Sets the receive protocol, picks the SetupData mode from the protocol info, appends the host
	 * to the login, copies service defaults, and opens the incoming-settings screen for
	 * REQUESTCODE_LOGIN. For example, a non-EAS protocol that supports push gets mode 1|2 = 3.
	 */
	public void proceedToIncomingSettings(ProviderConfig provider, String protocol) {
		Account account = setupData.getAccount();
		HostAuth recvAuth = account.getOrCreateHostAuthRecv(activity);
		recvAuth.setConnection(protocol, recvAuth.mAddress, recvAuth.mPort, recvAuth.mFlags);
		MailServiceHelper.ProtocolInfo protocolInfo = MailServiceHelper.getProtocolInfo(activity, protocol);
		if (protocolInfo.useEasMode) {
			setupData.setMode(4);
		} else {
			// 1 = incoming mail setup, 2 = push supported
			int mode = 1;
			if (protocolInfo.supportsPush) mode |= 2;
			setupData.setMode(mode);
		}
		if (!TextUtils.isEmpty(recvAuth.mLogin) || !TextUtils.isEmpty(recvAuth.mAddress)) {
			recvAuth.mLogin += "@" + recvAuth.mAddress;
		}
		copyServiceSettings(activity, account);
		if (activity instanceof Activity) {
			// The full provider list is passed only when the host is AccountSetupBasics and a list
			// is known; otherwise null is passed.
			if (activity instanceof AccountSetupBasics && getOutgoingConfig() != null) {
				AccountSetupServer
						.actionIncomingSettingsForResult(activity, setupData, provider, getOutgoingConfig(), false, setupFlag, skipDiscovery, AccountSetupBasics.REQUESTCODE_LOGIN);
			} else {
				AccountSetupServer.actionIncomingSettingsForResult(activity, setupData, provider, null, false, setupFlag, skipDiscovery, AccountSetupBasics.REQUESTCODE_LOGIN);
			}
		}
	}

	/**
	 * Marks the new account as last viewed and drops the temporary provider account held by
	 * AccountInfo. Setup type 8 then restarts in flow 7, other non-zero types restart in flow 5,
	 * and type 0 returns RESULT_OK if at least one account exists. The activity finishes in every
	 * branch.
	 */
	public void finishSetup() {
		Account mAccount = setupData.getAccount();
		MailAppProvider.getInstance().setLastViewedAccount(
				AccountQueryHelper.getUiAccount(activity, mAccount.mId).uri.toString());
		if (setupData.getAccountInfo() != null) {
			setupData.getAccountInfo().removeAccount2(activity.getApplicationContext(), setupData.getProviderAccount());
			setupData.setAccountInfo(null);
		}
		if (setupData.getSetupType() == 8) {
			startSetupFlowMode7(activity);
		} else {
			if (setupData.getSetupType() != 0) {
				startSetupFlowMode5(activity);
			} else {
				if (setupData.getAccount() != null && EmailContent.count(activity, Account.CONTENT_URI) >= 1) {
					activity.setResult(Activity.RESULT_OK);
				}
			}
		}
		this.activity.finish();
	}
	/**
	 * Unlike startSetupFlowMode7, setFlags replaces any flags already on the intent instead of
	 * adding to them.
	 */
	public static void startSetupFlowMode5(Activity activity) {
		Intent intent = new ForwardingIntent(activity, AccountSetupBasics.class);
		intent.putExtra("com.android.email.setupdata", new SetupData(5));
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(intent);
	}

	/**
	 * SINGLE_TOP reuses AccountSetupBasics when it is already on top, delivering the intent to
	 * that instance instead of creating a new one.
	 */
	public static void startNewAccountSetup(Activity activity) {
		Intent i = new Intent(activity, AccountSetupBasics.class);
		i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		activity.startActivity(i);
	}

	/**
	 * The address travels in the "EMAIL_ADDRESS" extra for AccountSetupBasics to read.
	 */
	public static void startSetupWithEmail(Activity activity, String emailAddress) {
		Intent intent = new Intent(activity, AccountSetupBasics.class);
		intent.putExtra("EMAIL_ADDRESS", emailAddress);
		activity.startActivity(intent);
	}

	/**
	 * Passes the mode as a "FLOW_MODE" extra rather than as a SetupData object.
	 */
	public static void startSetupFlowMode8(Activity activity) {
		Intent intent = new ForwardingIntent(activity, AccountSetupBasics.class);
		intent.putExtra("FLOW_MODE", 8);
		activity.startActivity(intent);
	}

	public static void startSetupForResultWithMode(Activity activity, int requestCode, int intentMode) {
		Intent i = new Intent(activity, AccountSetupBasics.class);
		i.putExtra("FLOW_MODE", intentMode);
		activity.startActivityForResult(i, requestCode);
	}

	/**
	 * Uses setupFlag false, which sends FLOW_MODE 8.
	 */
	public static void startSetupForResult(Activity activity, int requestCode) {
		startSetupForResultWithFlag(activity, requestCode, false);
	}

	/**
	 * A setupFlag of true sends FLOW_MODE 0, and false sends 8. CLEAR_TOP together with SINGLE_TOP
	 * reuses an existing instance, and the action bar is hidden.
	 */
	public static void startSetupForResultWithFlag(Activity activity, int requestCode, boolean setupFlag) {
		Intent intent = new Intent();
		intent.setClass(activity, AccountSetupBasics.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra("FLOW_MODE", setupFlag ? 0 : 8);
		intent.putExtra("ACCOUNT_SUBJECT", 9);
		intent.putExtra("EXTRA_SHOW_ACTIONBAR", false);
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * Same extras as startSetupForResultWithFlag with setupFlag false, but without CLEAR_TOP, so
	 * activities above an existing instance stay.
	 */
	public static void startSetupForResultMode8(Activity activity, int requestCode) {
		Intent intent = new Intent();
		intent.setClass(activity, AccountSetupBasics.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra("FLOW_MODE", 8);
		intent.putExtra("ACCOUNT_SUBJECT", 9);
		intent.putExtra("EXTRA_SHOW_ACTIONBAR", false);
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * Only builds the intent; the caller decides how to start it.
	 */
	public static Intent createAccountTypeIntent(Context context, String accountType) {
		Intent i = new Intent(context, AccountSetupBasics.class);
		i.putExtra("FLOW_MODE", 1);
		i.putExtra("FLOW_ACCOUNT_TYPE", accountType);
		return i;
	}

	/**
	 * Writes mode into the shared SyncStateHolder.syncState only when setFirst is false and the
	 * state is non-zero. For example, with setFirst false, a state of 3 and a mode of 5 the state
	 * becomes 5, while a state of 0 stays 0.
	 */
	public static void setFlowModeIfUnset(boolean setFirst, int mode) {
		if (setFirst || SyncStateHolder.syncState == 0)
			return;
		SyncStateHolder.syncState = mode;
	}

	public static void checkFlowMode(int mode) {
		if (SyncStateHolder.syncState == mode) {
			return;
		}
	}

	/**
	 * Narrows providerConfig by getProtocolType into resolvedConfig, copies the typed user name
	 * into it when present, then logs in. A null snapshot does nothing. When no list is known,
	 * getProtocolType gives 0 and the selection becomes null.
	 */
	public void loadSetupConfig(AccountConfigSnapshot provider, boolean findSettings) {
		if (provider != null) {
			setSetupData(setupData);
			provider.resolvedConfig = findProviderById(provider.providerConfig, getProtocolType());
			if (provider.resolvedConfig != null) {
				if (setupView.getUserName() != null) {
					provider.resolvedConfig.setUserName(setupView.getUserName());
				}
			}
			loginWithCredentials(findSettings, provider.resolvedConfig);
		}
	}

	/**
	 * Splits the user id at "@", writes the same login, host, port -1 and flags 0 into both
	 * HostAuth records, and moves on to incoming settings. As one exception, an empty user id with
	 * the debug password opens debug settings instead.
	 */
	private void loginWithCredentials(boolean findSettings, ProviderConfig provider) {
		MailStatistics.logEvent("WPSMAIL_H16");
		String userId = setupView.getUserName();
		String passwd = setupView.getPasswd();
		String userName = "";
		String domain = "";
		String[] ups = userId.split("@");
		if (2 == ups.length) {
			userName = ups[0].trim();
			domain = ups[1].trim();
		}
		// Empty user name with password "debug" opens the debug settings
		if ("".equals(userId) && "debug".equals(passwd)) {
			setupView.clearEdit();
			AccountSettings.actionSettingsWithDebug(activity);
		} else {
			Account account = setupData.getAccount();
			HostAuth recvAuth = account.getOrCreateHostAuthRecv(activity);
			recvAuth.setLogin(userName, passwd);
			recvAuth.setConnection(null, domain, -1, 0);
			HostAuth sendAuth = account.getOrCreateHostAuthSend(activity);
			sendAuth.setLogin(userName, passwd);
			sendAuth.setConnection(null, domain, -1, 0);
			applyCredentialsToAccount(activity, setupData, getCurrentAccountAddress(activity), userId);
			setupData.setEnabled(findSettings);
			// Before any provider list arrives, the index is 0 and the POP3 label is used.
			proceedToIncomingSettings(provider, getProtocolName(getProtocolType()));
		}
	}

	/**
	 * Runs the lookup through AsyncDbTask and blocks the calling thread on get() until it
	 * finishes. The last-used account id is resolved to a default account. An id of -1, a missing
	 * account, interruption or a failure all give null.
	 */
	public static String getCurrentAccountAddress(final Context context) {
		String address = null;
		try {
			FutureTask<String> address2 = new FutureTask(new Callable<String>() {
				@Override
				public String call() {
					return queryAddress();
				}

				public String queryAddress() {
					final MailPreferences prefs = MailPreferences.getInstance(context);
					long accountId = prefs.getLastAccountUsed();
					accountId = Account.getDefaultAccountId(context, accountId);
					if (accountId != -1L) {
						Account account = Account.restoreAccountWithId(context, accountId);
						if (account != null) {
							return account.getEmailAddress();
						}
					}
					return null;
				}
			});
			AsyncDbTask.execute(address2);
			address = address2.get();
		} catch (InterruptedException e) {
		} catch (ExecutionException e) {
		}
		return address;
	}

	/**
	 * A READ_PHONE_STATE grant is required before the duplicate check runs with protocol 2. If the
	 * permission is missing, it is requested with code 100. The registered callback proceeds only
	 * if every permission was granted; otherwise it shows a toast.
	 */
	@Override
	public void onEasLoginRequested() {
		// 2 is the Exchange protocol index
		protocol = 2;
		if (!PermissionUtil.hasPermission(activity, "android.permission.READ_PHONE_STATE")) {
			// The host must be AccountSetupBasics, or the cast throws ClassCastException.
			ActivityCompat.requestPermissions(activity, new String[]{"android.permission.READ_PHONE_STATE"}, 100);
			((AccountSetupBasics) activity).setPermissionCallback(new PermissionCallback() {
				@Override
				public void onPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
					if (requestCode == 100) {
						if (PermissionUtil.allGranted(grantResults)) {
							checkDuplicateAndProceed(
									2, accountHolder.resolvedConfig, accountHolder.accountInfo,
									false);
						} else {
							ToastUtils.showToast(activity, R.string.open_read_phone_state_permission);
						}
					}
				}
			});
		} else {
			checkDuplicateAndProceed(2, accountHolder.resolvedConfig, accountHolder.accountInfo, false);
		}
	}

	/**
	 * Returns the stored index only once a provider list exists; before that it returns 0.
	 */
	public int getProtocolType() {
		if (getOutgoingConfig() != null) {
			return protocol;
		} else {
			return 0;
		}
	}

	@Override
	public void onWebLoginRequested() {
		// Starts OAuth with the typed name and auto login off.
		startGmailOauth(setupView.getUserName(), false);
	}

	@Override
	public void onCallBack(String domain, final ProviderConfig domainConfig) {
		// Replies for a domain the view does not accept are ignored. The config is first stored as
		// both list and selection. The selection is then narrowed using the protocol parsed from
		// AccountInfo's display name; -1, used when no AccountInfo exists, keeps the whole list.
		if (setupView.shouldUpdateDomainConfig(domain)) {
			if (domainConfig != null) {
				protocol = domainConfig.protocol;
			}
			setIncomingConfig(domainConfig);
			setOutgoingConfig(domainConfig);
			if (getOutgoingConfig() != null) {
				// This local variable shadows the field, so the field keeps domainConfig.protocol.
				int protocol = -1;
				if (getAccountInfo() != null) {
					protocol = parseProtocol(getAccountInfo().displayName);
				}
				setIncomingConfig(AccountSetupController.findProviderById(getOutgoingConfig(), protocol));
			}
			// The view is told the config is ready only if the getting-data dialog was showing.
			if (gettingDataDialog.isDialogShowing()) {
				gettingDataDialog.dismissDialog();
				setupView.onSetupConfigDone();
			}
		}
	}

	/**
	 * The user name counts as entered when it passes the strict or lenient address check and
	 * contains no space. The proceed buttons are enabled only for an entered name with a non-empty
	 * password or an OAuth address. Every other combination disables them. The field colour
	 * changes only when userNameChanged is true, and an empty name also clears the password.
	 */
	public void validateInput(boolean userNameChanged, boolean strict) {
		String userId = setupView.getUserName();
		boolean userNameEntered = strict ? MailUtils.isStrictAddress(userId) : EmailAddress
				.isValidAddress(userId);
		boolean simpleAddress = EmailAddress.isSimpleAddress(userId);
		if (-1 != userId.indexOf(" ")) {
			userNameEntered = false;
		}
		userNameValidator.isValid(userId);
		if (!userId.equals("") && !userNameEntered) {
			if (userNameChanged) {
				setupView.setUserNameColor(activity.getResources().getColor(R.color.special_highlight));
			}
		} else if (userNameChanged) {
			setupView.setUserNameColor(activity.getResources().getColor(R.color.sender_color));
		}
		if (!userNameEntered && !simpleAddress) {
			setupView.onEnableProceedButtons(false);
		} else if (userNameEntered) {
			if (!TextUtils.isEmpty(setupView.getUserName())
					&& (!TextUtils.isEmpty(setupView.getPasswd()) || MailUtils
					.isOauthAccount(setupView.getUserName()))) {
				setupView.onEnableProceedButtons(true);
			} else {
				setupView.onEnableProceedButtons(false);
			}
		} else {
			setupView.onEnableProceedButtons(false);
		}
		if (userId.equals("")) {
			setupView.clearPasswd();
		}
	}

	/**
	 * Used by AutoCompleteTextView. Text is valid only when it parses to exactly one address, and
	 * fixText replaces rejected text with an empty string.
	 */
	public class EmailAddressValidator implements AutoCompleteTextView.Validator {
		@Override
		public CharSequence fixText(CharSequence text) {
			return "";
		}
		@Override
		public boolean isValid(CharSequence text) {
			EmailAddress addresses[] = EmailAddress.parse(text.toString());
			return addresses.length == 1;
		}
	}

	public EmailAddressValidator userNameValidator = new EmailAddressValidator();

	/**
	 * Takes the current view values. A non-empty password becomes isNewSetup. THREAD_POOL_EXECUTOR
	 * lets the task run without waiting behind AsyncTasks on the default serial executor.
	 */
	public void checkDuplicateAndProceed(int protocol2, ProviderConfig resolvedConfig,
			AccountInfo accountInfo, boolean useAutoLogin) {
		String emailAddr = setupView.getUserName();
		String password = setupView.getPasswd();
		final DuplicateCheckTask dupTask = new DuplicateCheckTask(emailAddr, !TextUtils.isEmpty(password),
				password, resolvedConfig, protocol2, accountInfo, useAutoLogin, this);
		dupTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * The constructor inhibits the next button, and only onPostExecute or onCancelled re-enables
	 * it. The background step looks for a duplicate only when no AccountInfo was given.
	 */
	private class DuplicateCheckTask extends AsyncTask<Void, Void, String> {
		private final String userName;
		private ProviderConfig providerConfig;
		AccountInfo accountInfo;
		/**
		 * Holds the protocol index passed in as mode; it goes to AccountCheckTask.
		 */
		int flowMode;
		private final AccountCheckTask.ResultCallback checkCallback;
		private String password;
		private final boolean isNewSetup;
		private final boolean useAutoLogin;
		public DuplicateCheckTask(String name, boolean isNewSetup, String passwd,
				ProviderConfig providerConfig2, int mode, AccountInfo accountInfo2,
				boolean useAutoLogin, AccountCheckTask.ResultCallback resultCallback) {
			userName = name;
			providerConfig = providerConfig2;
			setupView.setNextButtonInhibit(true);
			accountInfo = accountInfo2;
			this.isNewSetup = isNewSetup;
			password = passwd;
			flowMode = mode;
			this.useAutoLogin = useAutoLogin;
			checkCallback = resultCallback;
		}

		@Override
		protected String doInBackground(Void... params) {
			String duplicateAccountHint = null;
			if (accountInfo == null) {
				duplicateAccountHint = ToastUtils.findDuplicateAccount(activity.getApplicationContext(), userName);
			}
			return duplicateAccountHint;
		}

		@Override
		protected void onCancelled(String duplicateAccountHint) {
			setupView.setNextButtonInhibit(false);
			LogUtils.d("DuplicateCheckTask cancelled (AccountSetupBasics)");
		}

		@Override
		protected void onPostExecute(String duplicateAccountHint) {
			setupView.setNextButtonInhibit(false);
			// The button is re-enabled first, so a true life status still leaves it usable, and
			// nothing else runs.
			if (setupView.getLifeStatus()) {
				return;
			}
			if (duplicateAccountHint != null) {
				// A duplicate shows the message, and the setup goes no further.
				ToastUtils.showToast(
						activity,
						activity.getString(R.string.account_duplicate_dlg_message_fmt),
						2000);
			} else if (isNewSetup) {
				setupChecker = new AccountCheckTask(userName, password, flowMode, providerConfig,
						getSetupData2().getSetupType(), activity, checkCallback);
				// When startChecks returns false, no check dialog appears and the manual login
				// path runs with findSettings true.
				if (setupChecker.startChecks()) {
					attachSetupFragment(setupChecker);
				} else {
					loginWithCredentials(true, providerConfig);
				}
			} else if (MailUtils.isOauthAccount(userName)) {
				startGmailOauth(userName, useAutoLogin);
				if (MailUtils.isQqAccount(userName)) {
					setSetupSource(SetupSource.MAIN_QQ);
				} else if (MailUtils.isGmailAccount(userName)) {
					setSetupSource(SetupSource.MAIN_GMAIL);
				}
			} else {
				loginWithCredentials(true, providerConfig);
			}
		}
	};

	public void setSetupData(SetupData setupData2) {
		setupData = setupData2;
	}
	public SetupData getSetupData2() {
		return setupData;
	}
	public void setSetupFlag(boolean setupFlag) {
		this.setupFlag = setupFlag;
	}

	public void startGmailOauth(String userName, boolean useAutoLogin) {
		SetupData data = getSetupData2();
		// Without SetupData, setup type 0 is passed.
		int setupType = data == null ? 0 : data.getSetupType();
		OAuthAuthenticationActivity.startGmailOauthForResult(activity, userName, setupType, true,
				setupFlag, useAutoLogin);
	}

	/**
	 * The check task is registered as the dialog's callback before the dialog is shown through the
	 * activity's FragmentManager.
	 */
	public void attachSetupFragment(AccountCheckTask accountSetupFlow) {
		dialogHelper.showWithCallback(accountSetupFlow);
		dialogHelper.showDialog(activity.getFragmentManager());
	}

	/**
	 * Results that arrive after the check dialog has closed, for example after onSetupCancelled,
	 * are dropped. For protocol 2 the dialog is dismissed at once. A null exception calls
	 * onSettingsUnavailable on the listener, and a non-null one calls onSettingsAvailable.
	 */
	@Override
	public void onResult(SetupData setupData, MessagingException exception, ProviderHintHelper.ProviderHint providerHint) {
		if (!dialogHelper.isDialogShowing()) {
			return;
		}
		if (getProtocolType() == 2) {
			dialogHelper.dismissDialog();
		}
		if (progressListener != null) {
			if (exception == null) {
				progressListener.onSettingsUnavailable();
			} else {
				progressListener.onSettingsAvailable();
			}
		}
		String userName = setupData.getUserName();
		setSetupData(setupData);
		applyCredentialsToAccount(activity, setupData, getCurrentAccountAddress(activity), userName);
		// Both success and error code 7 continue to onCheckSettingsComplete with result 0.
		if (exception == null) {
			onCheckSettingsComplete(0, setupData);
		} else {
			if (exception.getErrorCode() == 7) {
				MailStatistics.logEvent("WPSMAIL_L47");
				onCheckSettingsComplete(0, setupData);
			} else {
				if (dialogHelper.isDialogShowing()) {
					dialogHelper.dismissDialog();
				}
				// The error carries a replacement provider config
				if (exception.getErrorCode() == 9) {
					// The checking flag is later handed to AccountCreator.createAccount and
					// cleared after that call.
					dialogHelper.setChecking(true);
					ProviderConfig mxProvider = (ProviderConfig) exception.getExceptionData();
					if (mxProvider != null) {
						accountHolder.resolvedConfig = mxProvider;
					}
				}
				AccountSetupFailedDialogFragment.MailProvider mailProvider = AccountSetupFailedDialogFragment
						.detectProvider(MailUtils.extractDomain(userName));
				// The generic error dialog is used when the provider is OTHER, the hint has no
				// url, or the hint value is 5. A message containing "Permission denied" shows a
				// toast instead.
				if (mailProvider == AccountSetupFailedDialogFragment.MailProvider.OTHER
						|| TextUtils.isEmpty(providerHint.url)
						|| providerHint.value == 5) {
					if (exception.getMessage() != null
							&& exception.getMessage().contains("Permission denied")) {
						ToastUtils.showToast(activity,
								R.string.account_setup_failed_ioerror_permisson_denied);
					} else {
						ErrorDialogFragment.SetupErrorDialog dialog = ErrorDialogFragment.SetupErrorDialog
								.newInstance(this, this, providerHint, setupData, exception);
						FragmentTransaction ft = activity.getFragmentManager().beginTransaction();
						ft.add(dialog, "ErrorDialog");
						ft.commitAllowingStateLoss();
					}
				} else {
					// For MailProvider.YAHOO the hint url goes through stripLanguageSuffix when
					// isSuffixedAddress holds.
					if (mailProvider == AccountSetupFailedDialogFragment.MailProvider.YAHOO
							&& isSuffixedAddress(providerHint.url)) {
						providerHint.url = stripLanguageSuffix(activity, providerHint.url);
					}
					AccountSetupFailedDialogFragment dialog =
							DialogFactory.createAccountSetupHelper(mailProvider, this, providerHint,
									exception, accountHolder.resolvedConfig, accountHolder.providerConfig, setupData, setupFlag);
					// commitAllowingStateLoss lets the dialog be added even after
					// onSaveInstanceState, where commit would throw. In that case the dialog may
					// not survive a restore.
					FragmentTransaction ft = activity.getFragmentManager().beginTransaction();
					ft.add(dialog, "AccountSetupHelperFragment");
					ft.commitAllowingStateLoss();
				}
			}
		}
	}

	@Override
	public void onAutoDiscoverComplete(int result, SetupData setupData) {
		// Any call throws IllegalStateException.
		throw new IllegalStateException();
	}

	@Override
	public void onCheckSettingsComplete(int result, SetupData setupData) {
		setSetupData(setupData);
		enableSmartForward(activity, setupData);
		if (result == 0) {
			MailStatistics.logEventWithValue("WPSMAIL_L48", getSetupUserName(setupData));
			if (getProtocolType() == 2) {
				AccountCreator.openSetupOptions(activity, getSetupData2(), setupFlag, skipDiscovery);
			} else {
				ToastUtils.dismissProgress(activity);
				AccountCreator.createAccount(activity, getSetupData2(), accountHolder.resolvedConfig,
						dialogHelper.isChecking(), setupFlag, false);
				dialogHelper.setChecking(false);
				LogUtils.pEnd("login", "login");
			}
			loginInProgress = false;
		}
	}
	/**
	 * Wraps one fragment created in the constructor. Showing is skipped when a fragment with the
	 * tag exists or this one is already added, so repeated calls do not stack copies.
	 */
	public class SetupDataDialogHelper {
		private final Activity activity;
		private DuplicateAccountDialogFragment.ParseSetupDialogFragment dialog;

		public SetupDataDialogHelper(Activity activity) {
			this.activity = activity;
			dialog = DuplicateAccountDialogFragment.ParseSetupDialogFragment.create();
		}

		public boolean isDialogShowing() {
			// True only once the fragment has built its Dialog and that Dialog is visible.
			return dialog != null && dialog.getDialog() != null && dialog.getDialog().isShowing();
		}

		public void dismissDialog() {
			if (dialog != null) {
				dialog.dismissAllowingStateLoss();
			}
		}

		private void showDialog(FragmentManager manager) {
			if (manager == null) {
				return;
			}

			if (manager.findFragmentByTag("GettingSetupDataDialog") == null
					&& !dialog.isAdded()) {
				dialog.show(manager, "GettingSetupDataDialog");
			}
		}
	}

	public void showGettingDataDialog(FragmentManager manager)
	{
		gettingDataDialog.showDialog(manager);
	}

	public interface ExistenceCallback {
		void onExistenceChecked(boolean accountExists, boolean cloudAccountExists);
	}

	/**
	 * The two lookups run on whatever thread calls run, and the result is posted to the UI thread.
	 * setEmailAddress and setCallback must be called before run. Nothing is posted while the
	 * activity is finishing or when no callback was set.
	 */
	public static class AccountExistenceChecker implements Runnable {
		private Activity activity;
		private String emailAddress;
		private ExistenceCallback callback;

		public AccountExistenceChecker(Activity activity) {
			this.activity = activity;
		}

		public void setEmailAddress(String address) {
			this.emailAddress = address;
		}

		public void setCallback(ExistenceCallback callback) {
			this.callback = callback;
		}

		@Override
		public void run() {
			boolean b1 = Account.restoreAccountWithAddress(activity.getApplicationContext(),
					emailAddress) != null;
			boolean b2 = CloudAccount.findByAddress(activity.getApplicationContext(),
					emailAddress) != null;
			if (activity != null && !activity.isFinishing() && callback != null) {
				final boolean accountExists = b1;
				final boolean cloudAccountExists = b2;
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						callback.onExistenceChecked(accountExists, cloudAccountExists);
					}
				});
			}
		}
	}

	public void setLoginInProgress(boolean loginInProgress) {
		this.loginInProgress = loginInProgress;
	}

	public boolean isLoginInProgress() {
		return loginInProgress;
	}

	/**
	 * The security screen of a new account was left: the login ends and its check dialog goes.
	 */
	public void onSetupCancelled() {
		loginInProgress = false;
		// Because onResult first checks whether this dialog is showing, a result that arrives
		// later is ignored.
		dismissSetupFragments();
	}

	public void dismissSetupFragments()
	{
		if (dialogHelper.isDialogShowing())
		{
			dialogHelper.dismissDialog();
		}
	}

	/**
	 * Gives an empty string in place of a user name that isValidText rejects.
	 */
	public static String getSetupUserName(SetupData setupData) {
		String userName = setupData.getUserName();
		if (!ToastUtils.isValidText(userName)) {
			userName = "";
		}
		return userName;
	}

	/**
	 * Tasks beyond the two pool threads wait in the pool's queue.
	 */
	public void executeInBackground(Runnable runnable)
	{
		if (executor == null)
		{
			executor = Executors.newFixedThreadPool(2);
		}
		executor.execute(runnable);
	}

	/**
	 * 绑定云帐号。
	 */
	public void bindCloudAccount(String emailAddress) {
		// The callback shows the success message only when the result's text equals "SUCCESS"; a
		// null or any other result shows the failure message. The application context is used, so
		// the message does not depend on this activity.
		CloudAccountUtils.fetchAccount(new CloudAccountUtils.ResultCallback() {
			@Override
			public void onResult(Object obj) {
				if (obj != null && TextUtils.equals("SUCCESS", obj.toString())) {
					ToastUtils.showMessage(EmailApplication.getInstance(),
							EmailApplication.getInstance().getString(R.string.account_bind_success));
				} else {
					ToastUtils.showMessage(EmailApplication.getInstance(),
							EmailApplication.getInstance().getString(R.string.account_bind_failed));
				}
			}
		}, emailAddress);
	}

	/**
	 * A null url throws inside the try; the exception is printed and false is returned.
	 */
	public static  boolean  isSuffixedAddress(String url) {
		try {
			boolean suffixedAddress = false;
			suffixedAddress = url.split("////")[url.split("////").length - 1].contains("");
			return suffixedAddress;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}


	public static String stripLanguageSuffix(Context context, String url) {
		try {
			final String domain = url.split("/")[url.split("/").length - 1];
			String suffixedLangCode = "";
			if (isSuffixedAddress(url)) {
				suffixedLangCode = domain.split("-")[1];
				// On API 24 and later, the first locale of the configuration's list is used;
				// before that, the single locale field.
				Locale locale = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? context.getResources().getConfiguration().getLocales().get(0) : context.getResources().getConfiguration().locale;
				String currentLangCode = locale.getLanguage();
				String chineseLangCode = Locale.SIMPLIFIED_CHINESE.getLanguage();
				if (chineseLangCode.equals(currentLangCode)) {
					suffixedLangCode = "-" + suffixedLangCode + "";
					url = url.replace(suffixedLangCode, "");
				} else {
					suffixedLangCode = "-" + suffixedLangCode + "";
					url = url.replace(suffixedLangCode, "");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return url;
	}

	/**
	 * May be null, in which case onResult skips the notification.
	 */
	public void setProgressListener(SetupProgressListener callback) {
		this.progressListener = callback;
	}

	public interface SetupProgressListener {
		public void onSettingsUnavailable();
		public void onSettingsAvailable();
	}
}
