/*
 * Runs the app's launch screen. It shows the launch layout, starts an upgrade check, binds the
 * account-migration service and prepares push registration. It then either shows the introduction
 * or moves on at once. dismissAndJump is the single exit. A launch marked just_dismiss simply
 * finishes. Any other launch is routed to account import, account setup or the main mail screen,
 * carrying over the launch intent's extras, action and categories, and the activity finishes after
 * a delay. Fragments register through setCurrentFragment so back presses reach them first.
 * onDestroy cancels pending callbacks, releases the upgrade checker and unbinds the service.
 */
package com.velberia.email.ui.launch;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.view.Window;
import android.view.WindowManager;

import com.igexin.sdk.PushManager;
import com.velberia.ads.AdsUtils;
import com.velberia.email.EmailApplication;
import com.velberia.email.MailPreferences;
import com.velberia.email.R;
import com.velberia.email.accountsetup.AccountSetupController;
import com.velberia.email.activity.ActivityUtils;
import com.velberia.email.activity.BaseActivity;
import com.velberia.email.logger.LogUtils;
import com.velberia.email.permissons.PermissionCallback;
import com.velberia.email.permissons.PermissionUtil;
import com.velberia.email.provider.MailUtils;
import com.velberia.email2.ui.MailActivityEmail;
import com.velberia.emailcommon.utility.ToastUtils;
import com.velberia.launch.LaunchHelper;
import com.velberia.mail.getui.GeTuiIntentService;
import com.velberia.mail.getui.PushService;
import com.velberia.mail.providers.MailAppProvider;
import com.velberia.mail.ui.AccountImportedActivity;
import com.velberia.mail.ui.AccountMigrationModel;
import com.velberia.mail.utils.Utils;
import com.velberia.upgrade.UpgradeChecker;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * 包含以下阶段:
 * 1.首先显示activity_launch
 * 2.然后显示引导页面
 * 3.再跳转到邮箱主界面
 */
public class WelcomeActivity extends BaseActivity implements LaunchHost {

    private static final String LOG_TAG = "WelcomeActivity";
    private Handler mHandler = new Handler();
    /**
     * Created lazily by checkUpgrade and released and nulled in onDestroy.
     */
    private UpgradeChecker mKingsoftUpgrade;
    /**
     * The currently started launch fragment; while null, back presses go straight to the default
     * handling.
     */
    private BackPressInterceptor backInterface;
    /**
     * Ensures the main screen is started at most once even if dismissAndJump runs again.
     */
    private boolean mIsJumped = false;
    /**
     * Launch intent, kept for the just_dismiss flag and for forwarding its contents to the next
     * screen.
     */
    private Intent mIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window feature and flags are applied before super.onCreate and before content is set,
        // because requestWindowFeature must precede setting content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (com.device.rom.RomUtils.isSpecialRom()) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        super.onCreate(savedInstanceState);

        mIntent = getIntent();

        com.velberia.email.statistics.MailStatistics.refreshIntegral(this);
        setNoToolBarContentView(R.layout.activity_launch);

        checkUpgrade();
        boolean bindReturn = AccountMigrationModel.getInstance().bindAccountService();
        // A failed bind is only logged, and startup continues.
        if (!bindReturn) {
            LogUtils.e(LOG_TAG, "bindAIDLService error!");
        }
        ensureGeTuiInitialed();

        // When showIntroduce reports false, the activity does not wait and leaves the launch flow
        // immediately.
        if (!LaunchManager.getInstance().showIntroduce(this, mIntent)) {
            dismissAndJump();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Reopens this screen with just_dismiss set, so dismissAndJump only finishes it instead of
     * routing onward. Returns false only for a null activity.
     */
    public static boolean showWelcomeActivity(Activity activity) {
        boolean shown = false;
        if (activity == null) {
            shown = false;
        } else {
            shown = true;
            Intent intent = new Intent(activity, WelcomeActivity.class);
            intent.putExtra("just_dismiss", true);
            activity.startActivity(intent);
        }
        return shown;
    }

    private void ensureGeTuiInitialed() {
        // Push setup is skipped when push is disabled, and also unless MailUtils.isOffline reports
        // true.
        if (ActivityUtils.isPushDisabled(this)) {
            return;
        }
        if (!MailUtils.isOffline(this)) {
            return;
        }

        List<String> permissions = new ArrayList<>();
        boolean fetchedPermission = true;

        // Push and the launch helper are initialised only from the permission result below. So on
        // devices before API 23, or when every listed permission is already held, this method
        // starts nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!PermissionUtil.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                fetchedPermission = false;
            }
            if (!PermissionUtil.hasPermission(this, Manifest.permission.READ_PHONE_STATE)) {
                permissions.add(Manifest.permission.READ_PHONE_STATE);
                fetchedPermission = false;
            }
            // Calendar and fine-location permissions are added only on the special ROM, and only
            // while it does not report ready.
            if (com.device.rom.RomUtils.isSpecialRom() && !com.device.rom.RomUtils.isSpecialRomReady(this)) {
                if (!PermissionUtil.hasPermission(this, Manifest.permission.WRITE_CALENDAR)) {
                    permissions.add(Manifest.permission.WRITE_CALENDAR);
                    fetchedPermission = false;
                }
                if (!PermissionUtil.hasPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                    permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
                    fetchedPermission = false;
                }
            }

            if (!PermissionUtil.hasPermission(this, Manifest.permission.GET_ACCOUNTS)) {
                LogUtils.d(LOG_TAG, "request account permission...");
                permissions.add(Manifest.permission.GET_ACCOUNTS);
                fetchedPermission = false;
            } else {
                fetchedPermission &= true;
            }

            if (!fetchedPermission) {
                // The callback is registered right after the request; the result arrives
                // asynchronously, so the callback is in place before it is delivered.
                ActivityCompat.requestPermissions(this, permissions.toArray(new String[permissions.size()]), 0x72);

                setPermissionCallback(new PermissionCallback() {
                    @Override
                    public void onPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
                        // Only a full grant initialises the push SDK, its intent service and the
                        // launch helper; any denial leaves them uninitialised for this launch.
                        if (PermissionUtil.allGranted(grantResults)) {
                            PushManager.getInstance().initialize(getApplicationContext(), PushService.class);
                            PushManager.getInstance().registerPushIntentService(getApplicationContext(), GeTuiIntentService.class);
                            LaunchHelper.initialize(getApplicationContext());
                            LaunchHelper.flush();
                        } else {
                            // We highly recommend that you need to grant the special permissions before initializing the SDK, otherwise some
                            // functions will not work
                            LogUtils.e(LOG_TAG, "We highly recommend that you need to grant the special permissions before initializing the SDK, otherwise some functions will not work");
                            // Walks the results alongside the requested names and shows one hint
                            // toast per denied permission. Calendar and location denials have no
                            // hint.
                            for (int i = 0; i < grantResults.length; i++) {
                                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                                    switch (permissions[i]) {
                                        case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                                            ToastUtils.showToast(EmailApplication.getInstance().getBaseContext(), R.string.open_write_or_read_external_storage_permission);
                                            break;
                                        case Manifest.permission.READ_PHONE_STATE:
                                            ToastUtils.showToast(EmailApplication.getInstance().getBaseContext(), R.string.open_read_phone_state_permission);
                                            break;
                                        case Manifest.permission.GET_ACCOUNTS:
                                            ToastUtils.showToast(EmailApplication.getInstance().getBaseContext(), R.string.open_get_accounts_permission);
                                            break;
                                    }
                                }
                            }
                        }
                    }
                });
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Reuses a single checker across calls instead of creating a new one each time.
     */
    public void checkUpgrade() {
        if (mKingsoftUpgrade == null) {
            mKingsoftUpgrade = new UpgradeChecker(this);
        }
        mKingsoftUpgrade.check(true);
    }

    @Override
    protected void onDestroy() {
        // Drops the delayed finish that dismissAndJump may have posted.
        mHandler.removeCallbacksAndMessages(null);
        if (mKingsoftUpgrade != null) {
            mKingsoftUpgrade.release();
            mKingsoftUpgrade = null;
        }
        AccountMigrationModel.getInstance().unbindAccountService();
        super.onDestroy();
    }

    @Override
    public void setCurrentFragment(BackPressInterceptor fragment) {
        this.backInterface = fragment;
    }

    @Override
    public void dismissAndJump() {
        // just_dismiss is set by showWelcomeActivity. Such launches finish here without routing
        // and without the delayed finish.
        if (mIntent != null && mIntent.getBooleanExtra("just_dismiss", false)) {
            finish();
        } else {
            // migrate old accounts to new if exist
            if (showAccountMigration()) {
                AccountImportedActivity.startAccountImportedActivity(this);
            } else if (MailAppProvider.getInstance().isNoAccount()) {
                AccountSetupController.startSetupForResult(this, 1);
            } else {
                Intent i = new Intent(this, MailActivityEmail.class);
                // CLEAR_TOP reuses an existing main screen in the task and clears the activities
                // above it.
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                // The extras, action and categories of the launch intent are copied, so the main
                // screen receives what the launch intent asked for.
                if (mIntent != null) {
                    Bundle extras = mIntent.getExtras();
                    if (extras != null) {
                        i.putExtras(extras);
                    }

                    String action = mIntent.getAction();
                    if (action != null) {
                        i.setAction(action);
                    }

                    Set<String> categories = mIntent.getCategories();
                    if (categories != null && categories.size() > 0) {
                        Iterator<String> iterator = categories.iterator();
                        while (iterator.hasNext()) {
                            i.addCategory(iterator.next());
                        }
                    }
                }

                if (!mIsJumped) {
                    startActivity(i);
                    mIsJumped = true;
                }
            }
            // Runs after every routed branch and finishes this screen one second after the next
            // one is started.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 1000);
        }
    }

    /**
     * All five checks must pass: platform support, not yet migrated according to preferences and
     * to ToastUtils, extra accounts present, and the AdsUtils switch on.
     */
    boolean showAccountMigration() {
        LogUtils.d(LOG_TAG, "preference flag: " + !MailPreferences.getInstance(EmailApplication.getInstance()).isAccountAlreadyMigrated());
        LogUtils.d(LOG_TAG, "migration switch: " + AdsUtils.isAccountMigrateOn());
        LogUtils.d(LOG_TAG, "Extra accounts:" + AccountImportedActivity.hasExtraMiAccounts());
        LogUtils.d(LOG_TAG, "switch default value: " + AdsUtils.isAccountMigrateOff());
        return Utils.isMigrationSupported()
                && !MailPreferences.getInstance(EmailApplication.getInstance()).isAccountAlreadyMigrated()
                && !ToastUtils.isMigrationDone(this)
                && AccountImportedActivity.hasExtraMiAccounts()
                && AdsUtils.isAccountMigrateOn();
    }

    @Override
    public void onBackPressed() {
        // The registered fragment gets the first chance to handle the press. The default handling
        // runs only if no fragment is registered or it returns false.
        if (backInterface == null || !backInterface.handleBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Audio service lookups go to the application context, so the returned audio manager is
        // tied to the application rather than this activity. All other services come from the
        // wrapped base context.
        ContextWrapper contextWrapper = new ContextWrapper(newBase) {
            @Override
            public Object getSystemService(String name) {
                Object result;
                if (Context.AUDIO_SERVICE.equals(name)) {
                    result = getApplicationContext().getSystemService(name);
                } else {
                    result = super.getSystemService(name);
                }
                return result;
            }
        };
        super.attachBaseContext(contextWrapper);
    }

    @Override
    public void finish() {
        // Ignores repeated calls, such as the delayed finish arriving after the activity is
        // already finishing.
        if (!this.isFinishing()) {
            super.finish();
        }
    }
}
