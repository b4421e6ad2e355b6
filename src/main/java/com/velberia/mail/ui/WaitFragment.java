/*
 * Shows a placeholder screen for an account whose mail is not yet shown, picking a manual-sync
 * prompt, a default layout, or a syncing layout. The account comes from the fragment arguments and
 * is replaced whenever the AccountObserver registered in onCreate reports a change; each change
 * rebuilds the wait view inside the saved container. For accounts whose type lacks the
 * account_manager_type_exchange string, a delayed runnable later reveals a restart-sync button.
 * Other accounts read security-policy state on a background thread and post the result to the
 * shared Handler, which chooses between the sync and activation layouts. Pending posts are
 * cancelled in onDestroyView and onDetach.
 */
package com.velberia.mail.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Fragment;
import android.app.LoaderManager;
import android.app.admin.DevicePolicyManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.velberia.email.EmailApplication;
import com.velberia.email.MailPreferences;
import com.velberia.email.R;
import com.velberia.email.SecurityPolicy;
import com.velberia.email.activity.BaseActivity;
import com.velberia.email.activity.setup.AccountSecurity;
import com.velberia.email.statistics.MailStatistics;
import com.velberia.emailcommon.utility.ToastUtils;
import com.velberia.mail.providers.Account;
import com.velberia.mail.providers.AccountObserver;
import com.velberia.mail.ui.actionbar.WaitFragmentActionBarView;
import com.velberia.mail.utils.MailUtils;
import com.velberia.mail.utils.StorageMonitor;

import java.lang.reflect.Field;

public class WaitFragment extends Fragment implements LoaderManager.LoaderCallbacks, View.OnClickListener {

    /**
     * Kept from onCreateView so createWaitView can inflate again when updateAccount rebuilds the
     * screen.
     */
    private LayoutInflater inflater;
    private Account account;
    /**
     * Root inflated from wait_container; it stays null until onCreateView, so an earlier
     * updateAccount only stores the account.
     */
    private ViewGroup container;
    /**
     * Holds a per-account flag, keyed by the account key as a string, that makes later sync checks
     * run without the 10 second delay.
     */
    private MailPreferences syncStatusManager;
    private View syncLayout;
    private TextView syncRestartText;
    /**
     * Bound to the looper of the thread that constructs the fragment; all delayed checks and
     * background results are posted through it so they touch views on that thread.
     */
    private Handler handler = new Handler();
    /**
     * Set only when the host is a MailActivity; otherwise menu items fall through to the default
     * handling.
     */
    private ActivityController activityController;
    private MailActivity mailActivity;
    private boolean isDefault;
    /**
     * Kept so onDestroyView can cancel the pending sync check.
     */
    private Runnable syncCheckRunnable;

    private WaitFragmentActionBarView actionBarView;

    public static WaitFragment newInstance(Account account) {
        // Same as newInstanceWithDefault with isDefault false.
        return newInstanceWithDefault(account, false);
    }

    public static WaitFragment newInstanceWithDefault(Account account, boolean isDefault) {
        WaitFragment fragment = new WaitFragment();
        Bundle args = new Bundle();
        // These keys are read back in onCreate; a fragment built without the factory has no
        // arguments and fails there.
        args.putParcelable("account", account);
        args.putBoolean("isDefault", isDefault);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onDetach() {

        // Clears the framework's private child fragment manager field on the base Fragment class
        // by reflection; if the field is absent or inaccessible, the stack trace is printed and
        // detach continues.
        try {
            Field childFragmentManager = Fragment.class
                    .getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        // A null token removes every pending post, including the sync check and the security
        // result, so none of them runs after detach.
        handler.removeCallbacksAndMessages(null);
        super.onDetach();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Uses the application instance, not the activity, as the context.
        syncStatusManager = MailPreferences.getInstance(EmailApplication.getInstance());
        account = (Account)args.getParcelable("account");
        isDefault = args.getBoolean("isDefault", false);
        // The observer is registered only under a MailActivity, and onDestroy unregisters under
        // the same condition.
        if (getActivity() instanceof MailActivity) {
            mailActivity = (MailActivity)getActivity();
            activityController = mailActivity.getActivityController();
            accountListener.initialize(mailActivity.getAccountController());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The toolbar is replaced with a wait action bar that shows the current account.
        if (getActivity() instanceof BaseActivity) {
            final BaseActivity baseActivity = (BaseActivity)getActivity();
            actionBarView = new WaitFragmentActionBarView(baseActivity);
            baseActivity.resetToolbar(actionBarView);
            actionBarView.populateData(account);
        }

        this.inflater = inflater;
        // Inflated with attachToRoot false; the wait view is its only child, which updateAccount
        // later removes and rebuilds.
        this.container = (ViewGroup) this.inflater.inflate(R.layout.wait_container, container, false);
        View waitView = createWaitView(this.container);
        this.container.addView(waitView);
        return this.container;
    }

    public static void openOverlayPermissionSettings(Activity act, Fragment fragment) {
        // The package name comes from act when given, otherwise from the fragment's activity;
        // passing both as null throws.
        String packageName = act == null ? fragment.getActivity().getPackageName() : act
                .getPackageName();
        Intent intent = new Intent(
                Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + packageName)
        );
        // A given fragment launches the settings screen itself; otherwise the activity does.
        if (fragment != null) {
            fragment.startActivity(intent);
        } else {
            act.startActivity(intent);
        }
    }
    @TargetApi(Build.VERSION_CODES.M)
    public static boolean canDrawOverlays(Context context) {
        // Before API 23, drawing over other apps needs no runtime grant, so true is returned.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            return true;
        return Settings.canDrawOverlays(context);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

    }

    private void startSecurityUpdate(){
        // The account id is the last path segment of the account uri, so a uri ending in "/12"
        // gives 12; a non-numeric segment throws NumberFormatException.
        final long accountId = Long.valueOf(getAccount().uri.getLastPathSegment());
        Intent i = AccountSecurity.actionUpdateSecurityIntent(getActivity(), accountId, false);
        i.putExtra("NEED_FINISH", false);
        // Started from the activity with request code 3, so the result reaches the activity's
        // onActivityResult, not this fragment's.
        getActivity().startActivityForResult(i, 3);
    }
    private View createWaitView(ViewGroup parent) {
        final View view;
        // Bit 0x10 of syncStatus selects the manual prompt; for example, 0x12 & 0x10 is 0x10, so
        // it matches, while 0x02 does not.
        if (account != null && (account.syncStatus & 0x10) == 0x10) {
            // Manual sync required for this account
            view = inflater.inflate(R.layout.wait_for_manual_sync, parent, false);
            // Both buttons are handled by onClick below.
            view.findViewById(R.id.manual_sync).setOnClickListener(this);
            view.findViewById(R.id.change_sync_settings).setOnClickListener(this);
            return view;
        }
        // The default layout gets no listeners and schedules no checks.
        if (isDefault) {
            view = inflater.inflate(R.layout.wait_default, parent, false);
        }else {
            view = inflater.inflate(R.layout.wait_for_sync, parent, false);
            syncLayout = view.findViewById(R.id.sync_layout);
            syncRestartText = (TextView) view.findViewById(R.id.sync_restart_text);
            final View syncRestart = view.findViewById(R.id.sync_restart);
            final View activeLayout = view.findViewById(R.id.active_layout);
            // The same text view shows either the low-storage notice or the restart hint,
            // depending on storage at the time of inflation.
            if(StorageMonitor.isLowStorage()) {
                syncRestartText.setText(R.string.toast_bar_insufficient_memory_space);
            } else {
                syncRestartText.setText(R.string.syncing_wait_restart);
            }
            final ViewGroup viewGroup = (ViewGroup)view;

            final Button btn = (Button) viewGroup.findViewById(R.id.btn);

            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With the overlay permission granted, the security update starts directly;
                    // otherwise the overlay settings open, and if no activity handles that intent,
                    // the security update starts anyway.
                    if(canDrawOverlays(getActivity())) {
                        startSecurityUpdate();
                    }else {
                        try {
                            openOverlayPermissionSettings(getActivity(), WaitFragment.this);
                        }catch(ActivityNotFoundException e){
                            startSecurityUpdate();
                        }
                    }
                }
            });
            // Assumes the fragment still has an activity here, because getActivity is dereferenced
            // to read the resource string.
            if (account != null && !account.getAccountType().contains(getActivity().getString(R.string.account_manager_type_exchange))) {
                syncLayout.setVisibility(View.VISIBLE);
                activeLayout.setVisibility(View.GONE);

                syncCheckRunnable = new Runnable() {
                    @Override
                    public void run() {
                        // Runs up to 10 seconds later, so it rechecks that the activity is alive
                        // and the sync layout still visible before showing the restart button.
                        if (getActivity() == null?false:(!getActivity().isFinishing() && syncLayout != null && syncLayout.getVisibility() == View.VISIBLE)) {
                            syncRestart.setVisibility(View.VISIBLE);
                            // Once set, the flag makes the next wait view for this account post
                            // the check immediately.
                            syncStatusManager.setFlagEnabled(String.valueOf(account.getAccountKey()));
                            MailStatistics.logEvent("WPSMAIL_B33");
                            syncRestart.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    MailStatistics.logEvent("WPSMAIL_IL4A");
                                    // Each tap requests a sync and shows a toast; the button stays
                                    // visible.
                                    MailUtils.requestSync(WaitFragment.this.getActivity(),account);
                                    ToastUtils.showToast(getActivity(), R.string.syncing_wait);
                                }
                            });
                        }
                    }
                };

                // A set flag means the button already appeared once, so it is posted at once;
                // otherwise it waits 10,000 ms.
                if (syncStatusManager.getFlag(String.valueOf(account.getAccountKey()))) {
                    handler.post(syncCheckRunnable);
                } else {
                    handler.postDelayed(syncCheckRunnable, 10 * 1000);
                }
            } else {
                // The policy is read off the main thread; only the result is posted back to the
                // handler for the view changes.
                final SecurityPolicy policy = SecurityPolicy.getInstance(getActivity());
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        // Bit 0x04 of the inactive reasons counts as a hold.
                        final boolean isHold = (policy.getInactiveReasons(null) & 0x04) != 0;
                        handler.post(new Runnable() {

                            @Override
                            public void run() {
                                try{
                                    final int securityFlags = account != null ? account.flags : 0;
                                    // && binds tighter than ||: the sync layout shows when the
                                    // admin is enabled without a hold, or whenever bit 0x20 of the
                                    // flags is clear. For example, flags 0 always gives the sync
                                    // layout, while flags 0x20 with the admin disabled gives the
                                    // activation layout.
                                    if (isDeviceAdminEnabled() && !isHold || (securityFlags & 0x20) == 0) {
                                        syncLayout.setVisibility(View.VISIBLE);
                                        activeLayout.setVisibility(View.GONE);

                                        // In this branch the restart button appears only on low
                                        // storage, and no sync flag is stored.
                                        if (StorageMonitor.isLowStorage() && getActivity() != null && (!getActivity().isFinishing() && syncLayout != null && syncLayout.getVisibility() == View.VISIBLE)) {
                                            syncRestart.setVisibility(View.VISIBLE);
                                            MailStatistics.logEvent("WPSMAIL_BAR02");
                                            MailStatistics.logEvent("WPSMAIL_B33");
                                        }
                                    }else {
                                        syncLayout.setVisibility(View.GONE);
                                        activeLayout.setVisibility(View.VISIBLE);
                                    }
                                }catch(Exception e){
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                }, "SecurityPolicy_DB_Thread").start();
            }
        }
        return view;
    }

    public static synchronized boolean isDeviceAdminActive(Context context) {
        // The admin component is the policy admin class; it must be active and hold the granted
        // policies 6, 7 and 8 for this to return true.
        ComponentName deviceAdmin = new ComponentName(context, SecurityPolicy.PolicyAdmin.class);
        DevicePolicyManager dpm = null;
        if (dpm == null) {
            dpm = (DevicePolicyManager) context.getSystemService(
                    Context.DEVICE_POLICY_SERVICE);
        }
        return dpm.isAdminActive(deviceAdmin) && dpm.hasGrantedPolicy(deviceAdmin,
                                                                      6) && dpm.hasGrantedPolicy(
                deviceAdmin,
                7) && dpm.hasGrantedPolicy(
                deviceAdmin,
                8);
    }

    /** Whether the device admin is active with the required policies granted. */
    synchronized boolean isDeviceAdminEnabled() {
        // Delegates with the current activity as the context.
        return isDeviceAdminActive(getActivity());
    }

    private final AccountObserver accountListener = new AccountObserver() {
        @Override
        public void onChanged(Account account) {
            // The new account replaces the old one before both the action bar and the wait view
            // are refreshed from it.
            WaitFragment.this.account = account;
            if (actionBarView != null) {
                actionBarView.populateData(WaitFragment.this.account);
            }
            updateAccount(WaitFragment.this.account);
        }
    };

    public void updateAccount(Account acct) {
        this.account = acct;
        // Removes the current wait view and builds one for the new account, which re-runs the
        // layout choice and schedules new checks.
        if (container != null) {
            container.removeAllViews();
            View waitView = createWaitView(container);
            container.addView(waitView);
        }
    }

    /**
     * @return The account for this WaitFragment.
     */
    Account getAccount() {
        return account;
    }

    @Override
    public void onClick(View v) {
        // Only the two buttons of the manual-sync layout are routed here.
        switch (v.getId()) {
            case R.id.change_sync_settings: {
                Intent intent = new Intent("android.settings.SYNC_SETTINGS");
                // Opened as a new task because it is a system settings screen outside this app.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
            }
            case R.id.manual_sync: {
                if (account != null && account.manualSyncUri != null) {
                    // initLoader with an existing id reuses that loader, so repeated taps do not
                    // start a second query.
                    getLoaderManager().initLoader(0, null, this);
                }
                break;
            }
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Queries manualSyncUri with no projection, selection or sort order; onClick only starts
        // this when that uri is non-null.
        return new CursorLoader(getActivity(), account.manualSyncUri, null, null, null, null);
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        onCursorLoaded(loader, (Cursor) data);
    }

    @Override
    public void onLoaderReset(Loader loader) {
        // Not implemented.
    }

    public void onCursorLoaded(Loader<Cursor> loader, Cursor data) {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // With a controller, every menu item is handed to it and reported as handled.
        if (activityController != null) {
            activityController.onOptionsItemSelected(item);
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Cancels only the runnable from the latest wait view; onDetach clears the rest of the
        // handler.
        if (syncCheckRunnable != null)
            handler.removeCallbacks(syncCheckRunnable);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mailActivity != null && accountListener != null) {
            // Stop listening for updates
            accountListener.unregister();
        }
    }


}
