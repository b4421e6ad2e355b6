package com.velberia.mail.ui.bottombar;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lets a fragment hand its content view and lifecycle to another object. The fragment forwards
 * each callback to the matching method, as HomeMeFragment does.
 */
public interface FragmentDelegate {
    /**
     * Call this method in the onCreateView() of fragment, this method
     * return a view which delegate use for this fragment
     */
    View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    /**
     * This method call in the onResume() of fragment
     */
    void onResume();

    /**
     * This method call in the onActivityCreated() of fragment
     */
    void onActivityCreated(Bundle savedInstanceState);

    /**
     * This method call in the onPause() of fragment
     */
    void onPause();
    
    /**
     * This method call in onDestroy
     */
    void onDestroy();
}
