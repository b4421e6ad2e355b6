/*
 * Keeps the setup activity's action bar in step with its fragment back stack, and puts the input
 * fragment onto that stack. The constructor registers the listener, so each back stack change runs
 * onBackStackChanged. When the stack is not empty, that method reconfigures the action bar of the
 * top fragment if it is one of two known setup fragments. When the stack is empty, it resets the
 * title and back button. showFragment uses one class name as both the fragment tag and the back
 * stack entry name, so the listener can find the fragment by tag.
 */
package com.velberia.email.activity.setup;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.velberia.email.R;
import com.velberia.email.accountsetup.AccountSetupController;
import com.velberia.email.activity.ActivityUtils;
import com.velberia.email.activity.ViewUtils;
import com.velberia.mail.providers.MailAppProvider;

public class SetupBackStackListener implements FragmentManager.OnBackStackChangedListener {

    interface FragmentFactory {
        Fragment createFragment();
    }

    private final AccountSetupBasics setupActivity;

    public SetupBackStackListener(AccountSetupBasics context){
        setupActivity = context;
        // Each new instance adds its own registration to the activity's fragment manager.
        setupActivity.getFragmentManager().addOnBackStackChangedListener(this);
    }

    @Override
    public void onBackStackChanged() {
        FragmentManager fragmentManager = setupActivity.getFragmentManager();
        int size = fragmentManager.getBackStackEntryCount();
        if(size > 0) {
            // The entry name is used as a fragment tag; this only resolves because showFragment
            // gives both the same string.
            String fragmentTagName = fragmentManager.getBackStackEntryAt(size -1).getName();
            Fragment fragment = setupActivity.getFragmentManager().findFragmentByTag(fragmentTagName);
            if(fragmentTagName.equals(AccountSetupInputFragment.class.getName())) {
                AccountSetupInputFragment setupFragment = (AccountSetupInputFragment)fragment;
                setupFragment.configureActionBar();
            }

            if(fragmentTagName.equals(WoMailSetupFragment.class.getName())){
                WoMailSetupFragment setupFragment = (WoMailSetupFragment)fragment;
                setupFragment.configureActionBar();
            }
         } else {
             // For an invalid activity, the view lookups below are skipped entirely.
             if ( ActivityUtils.isActivityInvalid(setupActivity)){
                 // Do Nothing.
             }else {
                 TextView titleView = (TextView) setupActivity.actionbarRoot.findViewById(R.id.legacy_title);
                 if (titleView != null) {
                     titleView.setText(R.string.app_name);
                 }
                 ImageButton b = (ImageButton)ViewUtils.findView(setupActivity.actionbarRoot, R.id.back);
                 if (b != null) {
                     b.setBackgroundColor(setupActivity.getResources().getColor(R.color.transparent_normal));
                     b.setImageResource(R.drawable.login_back_arrow);
                     // The back button is hidden while no last viewed account URI exists and shown
                     // otherwise.
                     if (MailAppProvider.getInstance().getLastViewedAccountUri() == null) {
                         b.setVisibility(View.INVISIBLE);
                     } else {
                         b.setVisibility(View.VISIBLE);
                    }
                }
        }
        }
    }

    public void showFragment(FragmentFactory fragmentFactory, AccountSetupController.ProviderType providerType){
        FragmentManager fragmentManager = setupActivity.getFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // An existing fragment under this tag is reused; the factory runs, and providerType is
        // stored, only when none is found.
        Fragment fragment = fragmentManager.findFragmentByTag(AccountSetupInputFragment.class.getName());
        if(fragment == null) {
          fragment = fragmentFactory.createFragment();
          Bundle args = new Bundle();
          args.putString("type", providerType.name());
          fragment.setArguments(args);
        }
        // If the fragment is already added, nothing is committed, so repeated calls do not stack
        // duplicate entries.
        if (!fragment.isAdded()) {
            transaction.add(
                    R.id.fragment_container,
                    fragment,
                    AccountSetupInputFragment.class.getName());
            transaction.addToBackStack(AccountSetupInputFragment.class.getName());
            transaction.commitAllowingStateLoss();
        }
    }
}
