/*
 * Hosts the server-settings fragment for an account that is being set up or edited, and routes
 * that fragment's callbacks. The static builders pack SetupData and flags into an intent. They
 * also store the provider config in a static field that the success path reads later. Pressing
 * next asks the fragment to proceed, and the fragment calls onProceedNext, which adds a headless
 * check fragment. The check reports back through onCheckSettingsComplete, which either continues
 * creating a new account or, in settings mode, returns the updated SetupData to the caller.
 */
package com.velberia.email.activity.setup;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.android.emailcommon.provider.CloudAccount;
import com.android.emailcommon.provider.HostAuth;
import com.velberia.cloudfile.account.CloudAccountUtils;
import com.velberia.email.EmailApplication;
import com.velberia.email.MailPreferences;
import com.velberia.email.R;
import com.velberia.email.accountsetup.AccountCreator;
import com.velberia.email.accountsetup.AccountSetupController;
import com.velberia.email.activity.ActivityUtils;
import com.velberia.email.activity.ViewUtils;
import com.velberia.email.permissons.PermissionCallback;
import com.velberia.email.service.MailServiceHelper;
import com.velberia.email.statistics.MailStatistics;
import com.velberia.emailcommon.config.ProviderConfig;
import com.velberia.mail.ui.SwipeBackHelper;
import com.velberia.mail.utils.MailUtils;
import com.velberia.wpsaccount.account.AccountManager2;

/**
 * Shows the server settings of an account being set up or edited and starts
 * the settings check when the user proceeds.
 */
public class AccountSetupServer extends AccountSetupActivity implements
		View.OnClickListener, AccountSetupBaseFragment.Callback {

	private static final String STATE_STARTED_AUTODISCOVERY = 
	    "AccountSetupExchange.StartedAutoDiscovery";

	/**
	 * Shared by every instance and set only by the intent builders when they receive a non-null
	 * config. An activity started by actionIncomingSetup therefore sees whatever config was stored
	 * last, or null.
	 */
	private static ProviderConfig mProvider;

	private MailServiceHelper.ProtocolInfo mServiceInfo;
	private boolean mStartedAutoDiscovery;

	/**
	 * Read from the "AccountServerBaseFragment.settings" extra, which the builders fill from
	 * forcePrefill. When true, a successful check is handed back to the caller instead of creating
	 * an account.
	 */
	private boolean mSettingsMode = false;

	private boolean mIsFromBill;// 从账单跳转过来
	private boolean mIsFromCloud;
    private Button mNextButton;
    private PermissionCallback mPermissionCallback;

	/**
	 * Direct access to the currently running setup fragment
	 */
	AccountSetupBaseFragment mFragment;
	/**
	 * Mirrors the last state passed to onEnableProceedButtons.
	 */
	boolean mNextButtonEnabled;
	
	public static void actionIncomingSettings(Activity fromActivity, SetupData setupData, ProviderConfig provider,
			boolean forcePrefill, boolean isFromBill,boolean isFromCloud) {
		fromActivity.startActivity(createIncomingSettingsIntent(fromActivity, setupData, provider, forcePrefill, isFromBill, isFromCloud));
	}

	public static void actionIncomingSettingsForResult(Activity fromActivity, SetupData setupData, 
	        ProviderConfig usedConfig, ProviderConfig allConfigs, boolean forcePrefill, 
	        boolean isFromBill, boolean isFromCloud, int requestCode) {
        Intent intent = new Intent(fromActivity, AccountSetupServer.class);
        // The config bundle is attached only when a config is given; ALL_CONFIG_PROVIDER travels
        // with it and may be null.
        if (usedConfig != null) {
            mProvider = usedConfig;
            Bundle bundle = new Bundle();
            bundle.putSerializable("CONFIG_PROVIDER", usedConfig);
            bundle.putSerializable("ALL_CONFIG_PROVIDER", allConfigs);
            intent.putExtras(bundle);
        }
        intent.putExtra("AccountServerBaseFragment.settings", forcePrefill);
		intent.putExtra("com.android.email.setupdata", setupData);
		intent.putExtra("is_from_bill", isFromBill);
		intent.putExtra("is_from_cloud", isFromCloud);
        intent.putExtra("Account_boolean_switch", true);
        fromActivity.startActivityForResult(intent, requestCode);
	}
	
	/**
	 * Starts the screen in settings mode without a provider config, so the static mProvider keeps
	 * its previous value.
	 */
	public static void actionIncomingSetup(Activity fromActivity, SetupData setupData, int requestCode) {
        Intent intent = new Intent(fromActivity, AccountSetupServer.class);
        intent.putExtra("AccountServerBaseFragment.settings", true);
        intent.putExtra("com.android.email.setupdata", setupData);
        fromActivity.startActivityForResult(intent, requestCode);
    }
	
	/**
	 * Create and return an intent to start this activity.
	 */
	public static Intent createIncomingSettingsIntent(Context context, SetupData setupData,
            ProviderConfig usedConfig, boolean forcePrefill, boolean isFromBill, boolean isFromCloud) {
	    
        Intent i = new Intent(context, AccountSetupServer.class);
        if (usedConfig != null) {
            mProvider = usedConfig;
            Bundle bundle = new Bundle();
            bundle.putSerializable("CONFIG_PROVIDER", usedConfig);
            i.putExtras(bundle);
        }
        
		// With FLAG_ACTIVITY_FORWARD_RESULT, this activity's result goes to whoever started the
		// calling activity. That is why the intent is launched with plain startActivity, as
		// actionIncomingSettings does.
		i.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
		i.putExtra("AccountServerBaseFragment.settings", forcePrefill);
		i.putExtra("com.android.email.setupdata", setupData);
		i.putExtra("is_from_bill", isFromBill);
		i.putExtra("is_from_cloud", isFromCloud);
		return i;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		ActivityUtils.initWindow(this);
		
		SetupData setupData = mSetupData;
		// mSetupData comes from the superclass onCreate and must be non-null here.
		// getOrCreateHostAuthRecv guarantees a receive auth whose protocol selects the service
		// info.
		HostAuth hostAuth = setupData.getAccount().getOrCreateHostAuthRecv(this);
		mSettingsMode = getIntent().getBooleanExtra("AccountServerBaseFragment.settings", false);
		mServiceInfo = MailServiceHelper.getServiceInfo(this, hostAuth.mProtocol);

		setContentView(R.layout.account_setup_server);
		// The fragment is looked up by id in the layout just inflated, so setContentView has to
		// run first.
		mFragment = (AccountSetupBaseFragment) getFragmentManager()
				.findFragmentById(R.id.setup_fragment);
		mFragment.setCallback(this);
	
        mNextButton = (Button) ViewUtils.findView(this, R.id.next);
        mNextButton.setOnClickListener(this);
        ViewUtils.findView(this, R.id.previous).setOnClickListener(this);
		// The autodiscovery flag is restored only for protocols that use autodiscover; for all
		// other protocols it stays false.
		if (mServiceInfo.usesAutodiscover) {
			mStartedAutoDiscovery = false;
			if (savedInstanceState != null) {
				mStartedAutoDiscovery = savedInstanceState.getBoolean(
						STATE_STARTED_AUTODISCOVERY);
			}
		}
		mIsFromBill = getIntent().getBooleanExtra("is_from_bill",false);
		mIsFromCloud = getIntent().getBooleanExtra("is_from_cloud",false);
		// Only the server fragment type is told about the cloud flag.
		if(mFragment!=null&&mFragment instanceof AccountSetupServerFragment)
    	{
    		((AccountSetupServerFragment)mFragment).setFromCloud(mIsFromCloud);
    	}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onClick(View view) {
		// Previous, back and the title all just finish the activity. Next leaves validation to the
		// fragment, which calls onProceedNext once the input is ready.
		switch (view.getId()) {
        case R.id.next:
			mFragment.onNext();
			break;
		case R.id.previous:
			finish();
			break;
        case R.id.back:
        case R.id.title_container:
            finish();
            break;
		}
	}
	
	@Override
	public void onBackPressed() {
		// The server fragment gets the back press first; the default back handling runs only when
		// the fragment reports it did not handle it.
		if(mFragment instanceof AccountSetupServerFragment && 
				((AccountSetupServerFragment)mFragment).handleBackPressed()){
			return;
		}
		super.onBackPressed();
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		// A state-saving failure in the superclass is printed and ignored, so the autodiscovery
		// flag below is still written.
		try {
			super.onSaveInstanceState(outState);
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
		outState.putBoolean(STATE_STARTED_AUTODISCOVERY, mStartedAutoDiscovery);
	}

	/**
	 * Adds the check fragment that verifies the entered settings.
	 */
	@Override
	public void onProceedNext(int checkMode, 
	        AccountSetupBaseFragment targetFragment) {
	    // The check fragment has no view container, so it is added by tag only. Putting it on the
	    // back stack lets a back press remove it, and the bill and cloud flags travel in its
	    // arguments.
	    AccountCheckFragment checkFragment = AccountCheckFragment
                .newInstance(checkMode, targetFragment);
	    Bundle args = new Bundle();
        args.putBoolean("is_from_bill", mIsFromBill);
        args.putBoolean("is_from_cloud", mIsFromCloud);
        checkFragment.setArguments(args);
	    
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(checkFragment, "AccountCheckStgFrag");
        transaction.addToBackStack("back");
        transaction.commit();
	}

	@Override
	public void onEnableProceedButtons(boolean enable) {
	    mNextButtonEnabled = enable;
		mNextButton.setEnabled(enable);
	}
	
	/**
	 * This is called when the check fragment completes its checking.
	 */
	@Override
	public void onCheckSettingsComplete(int result, SetupData setupData) {
        mSetupData = setupData;
		// Only result 0 acts; apart from keeping the returned setup data, any other result leaves
		// the screen as it is so the user can correct the input.
		if (result == 0) {
			
			if (!mSettingsMode) {				
				MailStatistics.logEventWithValue("WPSMAIL_L49", AccountSetupController.getSetupUserName(this.mSetupData));				
				// An empty receive protocol sends the user on to setup options with the provider
				// config; otherwise the account is created right away.
				if (mSetupData.getAccount().mHostAuthRecv.mProtocol.equals(""))
				{   
					AccountCreator.startSetupOptions(this, this.mSetupData, mProvider, this.mIsFromBill,
							this.mIsFromCloud);
				}
				else
				{
					AccountCreator.createAccount(this, this.mSetupData, mProvider, true, this.mIsFromBill, false);
				}
			} else {
                // In settings mode, when signed in with cloud import enabled, the account is saved
                // to the cloud store if one with its address already exists there. Otherwise a new
                // cloud entry is synced.
                if (AccountManager2.getInstance().isLoggedIn()) {
                    boolean isOpenCloudAccount = MailPreferences.getInstance(EmailApplication.getInstance()).isImportCloudAccount();
                    if (isOpenCloudAccount) {
                        if (CloudAccount.findByAddress(this, setupData.getAccount().mEmailAddress) != null) {
                            CloudAccountUtils.saveAccount(setupData.getAccount().getEmailAddress(), true, setupData.getAccount());
                        } else {
                            CloudAccountUtils.syncAccount(3, CloudAccount.fromAccount(mSetupData.getAccount()), null);
                        }
                    }
                }
                // The caller receives the updated SetupData under the same key the builders use.
                Intent intent = new Intent();
                intent.putExtra("com.android.email.setupdata", setupData);
                setResult(RESULT_OK, intent);
                finish();
			}
		}
	}
	
	public void setRequireLogin(boolean forceDelayedLogin) {		
		if(mFragment instanceof AccountSetupServerFragment ) {
			((AccountSetupServerFragment)mFragment).setRequireLogin(forceDelayedLogin);
		}
	}

	@Override
	public void setPermissionCallback(PermissionCallback permissionCallback) {
	    mPermissionCallback = permissionCallback;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, 
	        String[] permissions, int[] grantResults) {
	    // The callback is one-shot: it is cleared after forwarding, and results that arrive with
	    // no callback registered are dropped.
	    if(mPermissionCallback != null){
	        mPermissionCallback.onPermissionResult(
	                requestCode, permissions, grantResults);
	        mPermissionCallback = null;
	    }
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
	    // The swipe-back helper sees every touch first and consumes it when it handles a swipe.
	    if (SwipeBackHelper.handleSwipeBack(this, ev)) {
            return true;
        }
	    return super.dispatchTouchEvent(ev);
	}

	 @Override
	    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	        super.onActivityResult(requestCode, resultCode, data);
	        // Any return from the login screen, whatever its result code, closes this screen with
	        // LOGIN_SUCCESS and the original intent.
	        if(requestCode == AccountSetupBasics.REQUESTCODE_LOGIN){
	            setResult(AccountSetupBasics.LOGIN_SUCCESS, getIntent());
	            finish();
	        }
	    }

}
