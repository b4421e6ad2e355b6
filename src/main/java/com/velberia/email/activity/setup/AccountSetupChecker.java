/*
 * Checks the login form before account setup starts, then starts it. verifyAndSetup hides the
 * keyboard and queues a statistics flush. It then stops with a note dialog when there is no
 * connection. Otherwise it does one of three things: shows a dialog and starts a domain config
 * lookup, asks for READ_PHONE_STATE, or calls doSetup, which passes the controller's protocol,
 * incoming config and account info to checkDuplicateAndProceed. ExistingAccounts takes one
 * snapshot, at construction, of device account names that the mail app does not already hold. The
 * fragment reads that snapshot through getExistingAccounts for address suggestions.
 */
package com.velberia.email.activity.setup;

import android.Manifest;
import android.accounts.AccountManager;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.View;

import com.velberia.email.EmailApplication;
import com.velberia.email.R;
import com.velberia.email.accountsetup.AccountSetupController;
import com.velberia.email.statistics.MailStatistics;
import com.velberia.email.ui.dialog3.ErrorDialogFragment;
import com.velberia.email.ui.dialog3.DuplicateAccountDialogFragment.ParseSetupDialogFragment;
import com.velberia.email.permissons.PermissionCallback;
import com.velberia.email.permissons.PermissionUtil;
import com.velberia.emailcommon.utility.ToastUtils;
import com.velberia.mail.providers.Account;
import com.velberia.mail.providers.Address;
import com.velberia.mail.utils.AccountUtils;
import com.velberia.mail.utils.MailUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Checks the input of {@link AccountSetupInputFragment} and starts the account setup.
 */
public class AccountSetupChecker {
    /**
     * Built once in the constructor, so its name set does not change when accounts are added to
     * the device later.
     */
    protected final ExistingAccounts accountRegistry;
    protected final AccountSetupInputFragment setupFragment;
    protected final AccountSetupController controller;
    protected final AccountSetupBasics setupActivity;
    
    /**
     * Created lazily on first use and then reused, so later lookups show the same dialog instance.
     */
    private ParseSetupDialogFragment gettingDataDialog;

    /**
     * fragment.setupActivity must already be set; the fragment assigns it in onCreate before it
     * creates this checker.
     */
    public AccountSetupChecker(AccountSetupInputFragment fragment, AccountSetupController controller) {
        this.setupActivity = fragment.setupActivity;
        this.setupFragment = fragment;
        this.controller = controller;
        this.accountRegistry = new ExistingAccounts(fragment.setupActivity);
    }
    
    private void showGettingDataDialog() {
        if (gettingDataDialog == null) {
            gettingDataDialog = ParseSetupDialogFragment.create();
        }
        FragmentManager fm = setupFragment.getFragmentManager();
        
        // Testing both the manager's tag and isAdded stops a second lookup from adding the dialog
        // again while it is showing or its commit is still pending.
        if (fm.findFragmentByTag("GettingSetupDataDialog") != null ||
                gettingDataDialog.isAdded()) {
            return;
        }
        
        gettingDataDialog.show(fm, "GettingSetupDataDialog");
    }

    /**
     * True only when an outgoing config exists and its domain matches exactly, with case counted;
     * the comparison then calls equals on domain, so domain must not be null.
     */
    public boolean isCurrentDomain(String domain) {
        return controller.getOutgoingConfig() != null
                && domain.equals(controller.getOutgoingConfig().domain);

    }

    /**
     * noAutoDiscover reaches the controller unchanged on both the direct path and the
     * permission-callback path.
     */
    public void verifyAndSetup(final boolean noAutoDiscover) {
        controller.hideKeyboard(new View[] { setupFragment.accountEmailView,
                setupFragment.passwordEdit });

        //点击登录按钮后，延时记录事件
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs once, 60 000 ms after the call, on the looper of the thread that made the
                // Handler; it is queued before the connectivity check, so it still runs when setup
                // stops offline.
                MailStatistics.flush(EmailApplication.getInstance());
            }
        }, 60000);

        // Offline: commitAllowingStateLoss lets the note dialog be added even after the activity
        // has saved its state, and the return skips every setup step.
        if (!com.velberia.email.EmailConnectivityManager.getInstance().hasConnectivity()) {
            ErrorDialogFragment.NoteDialog dialog = ErrorDialogFragment.NoteDialog.newInstance();
            FragmentManager f = setupFragment.getFragmentManager();
            FragmentTransaction t = f.beginTransaction();
            t.add(dialog, "NetCheckDialogFragment");
            t.commitAllowingStateLoss();
            return;
        }

        // get the domain in the user name
        String userName = setupFragment.getUserName();
        String domain = "";
        if (Address.isValidAddress(userName)) {
            domain = userName.split("@")[1].trim();
        }
        if (setupFragment.isAccountTypeFixed() && TextUtils.isEmpty(domain)) {
            domain = "";
        }

        // doSetup is not called on this branch; setup goes on only if verifyAndSetup is entered
        // again, for instance through the fragment's onSetupConfigDone.
        if (setupFragment.isValidDomainForLookup(domain)) {
            showGettingDataDialog();
            setupFragment.fetchDomainConfig(domain);
        } else if (ActivityCompat.checkSelfPermission(setupFragment.setupActivity,
                Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            // Request code 100 must match the check inside the callback below. If the user denies
            // the permission, a toast is shown and setup does not start.
            ActivityCompat.requestPermissions(setupFragment.setupActivity, new String[]{Manifest.permission.READ_PHONE_STATE}, 100);
            setupFragment.setPermissionCallback(new PermissionCallback() {
                @Override
                public void onPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
                    if (requestCode == 100) {
                        if (PermissionUtil.allGranted(grantResults)) {
                            doSetup(noAutoDiscover);
                        }else{
                            ToastUtils.showToast(setupFragment.setupActivity,R.string.open_read_phone_state_permission);
                        }
                    }
                }
            });
        } else {
            doSetup(noAutoDiscover);
        }
    }

    /**
     * Reads the protocol, incoming config and account info from the controller at call time, so it
     * uses whatever a finished domain lookup stored.
     */
    protected void doSetup(boolean noAutoDiscover) {
        controller.checkDuplicateAndProceed(controller.getProtocolType(), controller.getIncomingConfig(), controller.getAccountInfo(),noAutoDiscover);
    }

    /**
     * Returns the live set rather than a copy, so a caller that changes it changes the snapshot.
     */
    public HashSet<String> getExistingAccounts() {
        return accountRegistry.accountNames;
    }

    class ExistingAccounts {
        HashSet<String> accountNames;

        ExistingAccounts(final Context context) {
            accountNames = loadExistingAccounts(context);
        }

        private HashSet<String> loadExistingAccounts(Context context) {
            final HashSet<String> existingAccounts = new HashSet<String>();

            final List<String> mailAccounts = new ArrayList<String>();
            for (final Account account : AccountUtils.getAccounts(context)) {
                mailAccounts.add(account.getEmailAddress());
            }

            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.GET_ACCOUNTS) == PackageManager.PERMISSION_GRANTED) {
                final android.accounts.Account[] accounts = AccountManager.get(context).getAccounts();
                for (android.accounts.Account account : accounts) {
                    final Address[] tokens = Address.parse(account.name);
                    // Names with '*' are skipped even when they parse as a single address.
                    if (tokens.length == 1 && account.name.indexOf('*') == -1) {
                        existingAccounts.add(account.name);
                    }
                }

                // Don't include accounts that already exist in the mail app
                existingAccounts.removeAll(mailAccounts);
            }

            return existingAccounts;
        }
    }

    /**
     * Empty hook; the fragment calls it from onDestroy.
     */
    public void onFragmentDestroy() {
    }
}
