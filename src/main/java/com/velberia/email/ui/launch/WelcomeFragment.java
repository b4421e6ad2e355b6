package com.velberia.email.ui.launch;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 启动页: the launch page, shown for a moment before the mail screens.
 */
public class WelcomeFragment extends LaunchFragment {
    private static final long SHOW_TIME_MS = 1500;
    private final Handler handler = new Handler();
    private final Runnable jump = new Runnable() {
        @Override
        public void run() {
            if (host != null) {
                host.dismissAndJump();
            }
        }
    };

    public static WelcomeFragment newInstance() {
        return new WelcomeFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        handler.postDelayed(jump, SHOW_TIME_MS);
        return view;
    }

    @Override
    public void onDestroyView() {
        handler.removeCallbacks(jump);
        super.onDestroyView();
    }
}
