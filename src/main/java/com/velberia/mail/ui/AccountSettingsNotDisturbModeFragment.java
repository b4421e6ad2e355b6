/*
 * Fragment whose onCreateView passes its container and the application context to
 * AccountSettingsFragmentUtils.initFragmentContainerView, then returns null, so it supplies no
 * view of its own.
 */
package com.velberia.mail.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class AccountSettingsNotDisturbModeFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		AccountSettingsFragmentUtils.initFragmentContainerView(container, getActivity().getApplicationContext());
		return null;
	}
}
