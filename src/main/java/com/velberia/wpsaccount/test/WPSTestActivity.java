/*
 * Host activity for the account test screens. It sets its layout, replaces the action bar with a
 * custom view that has back and logout buttons, and shows WPSTestAccountFragment in
 * wps_user_content. Back closes the activity when that fragment is the one visible.
 */
package com.velberia.wpsaccount.test;

import android.app.ActionBar;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.velberia.email.R;
import com.velberia.email.activity.BaseActivity;
import com.velberia.wpsaccount.WPSUtils;
import com.velberia.wpsaccount.account.AccountManager2;

public class WPSTestActivity extends BaseActivity {
	private ActionBar mActionBar;
	private RelativeLayout mActionBarView;
	private static final String TAG = "WPSTestActivity";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wps_account_test_activity_layout);
		mActionBar = getActionBar();
		customizeActionbar();
		WPSTestAccountFragment fragment = new WPSTestAccountFragment();
		findViewById(R.id.wps_user_content).setVisibility(View.VISIBLE);
		// The tag literal must match WPSTestAccountFragment.tag, since onBackPressed finds the
		// fragment by it; null is passed as the fragment to leave because none is shown yet.
		WPSUtils.showFragment(getFragmentManager(), null, fragment, R.id.wps_user_content, FragmentTransaction.TRANSIT_FRAGMENT_OPEN,"wps_account_fragment");
	}

	private void customizeActionbar() {
		// Without an action bar the back and logout buttons are never created.
		if (mActionBar == null) {
			return;
		}
		
		mActionBarView = (RelativeLayout) getLayoutInflater().inflate(R.layout.wps_account_actionbar_view, null);
		mActionBarView.findViewById(R.id.ic_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				onBackPressed();
			}
		});
		mActionBarView.findViewById(R.id.logout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Logout routes through onBackPressed after the request, so it closes the activity
				// only when the account fragment is visible.
				AccountManager2.getInstance().requestDefault();
				onBackPressed();
			}
		});
		mActionBar.setCustomView(mActionBarView, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));
		mActionBar.setDisplayShowCustomEnabled(true);
		// Home and title are turned off so only the custom view fills the bar.
		mActionBar.setDisplayShowHomeEnabled(false);
		mActionBar.setDisplayShowTitleEnabled(false);
	}
	
	 @Override
	 public void onBackPressed() {
		 WPSTestAccountFragment mWPSAccountFragment = (WPSTestAccountFragment) getFragmentManager()
				.findFragmentByTag("wps_account_fragment");
		 // finish() is called only when the root account fragment is showing; super.onBackPressed
		 // still runs in both cases, so otherwise only the default back handling happens.
		 if (mWPSAccountFragment != null && mWPSAccountFragment.isVisible()) {
			 finish();
		 }
		 super.onBackPressed();
	 }

	 
}
