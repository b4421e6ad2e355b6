/*
 * Base fragment for the cloud screens: on attach it requires the host to be an
 * AbstractCloudActivity, else throws ClassCastException, and caches that activity and its
 * CloudController for subclasses.
 */
package com.velberia.cloudfile;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;

/**
 * Base class of cloudfile related fragments
 */
public abstract class AbstractCloudFragment extends Fragment {
	protected AbstractCloudActivity activity;
	protected CloudController controller;
	protected View view;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		if (!(getActivity() instanceof AbstractCloudActivity)) {
			throw new ClassCastException("must AbstractCloudActivity class!");
		}
		this.activity = ((AbstractCloudActivity) getActivity());
		this.controller = this.activity.getController();
	}

	@Override
	public void onResume() {
		super.onResume();
	}
}
