package com.velberia.mail.ui;

import android.app.Fragment;

/**
 * Interface class that can be implemented by activities that are able to
 * launch fragments. This interface is a way for fragments to ask for higher
 * entities (activities) to launch fragments and add it to the back stack
 * instead of launching them directly via the fragment manager.
 */
public interface FragmentLauncher {
    /**
     * Launch a fragment using the specified id
     *
     * @param fragment The fragment to launch
     * @param id The id of the fragment to launch.
     */
    public void launchFragment(Fragment fragment, int id);
}
