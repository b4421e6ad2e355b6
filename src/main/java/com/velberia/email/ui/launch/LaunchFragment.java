/*
 * Base fragment for the launch flow that links itself to a LaunchHost activity. It captures the
 * host on attach and registers itself as the host's back-press interceptor while started. It
 * clears that registration on stop, so only a started fragment receives back presses. By default
 * it does not consume them.
 */
package com.velberia.email.ui.launch;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velberia.email.fragment.PermissionFragment;

/**
 * 启动页fragment.
 */
public class LaunchFragment extends PermissionFragment implements BackPressInterceptor {
    public LaunchHost host;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Both onAttach overloads are kept because older platforms call only the Activity version.
        // host stays null when the activity is not a LaunchHost.
        if (getActivity() instanceof LaunchHost) {
            host = (LaunchHost) getActivity();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (getActivity() instanceof LaunchHost) {
            host = (LaunchHost) getActivity();
        }
    }

    @Override
    public void onStart() {
        if (host != null) {
            host.setCurrentFragment(this);
        }
        super.onStart();
    }

    @Override
    public void onStop() {
        if (host != null) {
            host.setCurrentFragment(null);
        }
        super.onStop();
    }

    @Override
    public boolean handleBackPressed() {
        return false;
    }
}
