/*
 * Shows a grid of six document-type buttons inside the parent fragment's child container. A click
 * records the chosen type on the shared FileSystem, then replaces this grid with a WpsListFragment
 * and pushes that change onto the back stack. onCreate must run before any click, because it
 * fetches the fragment manager that onClick uses.
 */
package com.velberia.filemanager;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velberia.email.R;
import com.velberia.email.logger.LogUtils;
import com.velberia.filemanager.WpsSystem.WpsType;
import com.velberia.filemanager.filesystem.FileSystem;

public class WpsEntryFragment extends Fragment implements View.OnClickListener {

    /**
     * Taken from the parent's child fragment manager in onCreate, so it stays null when this
     * fragment has no parent fragment.
     */
    private FragmentManager fragmentManager;
    
    /**
     * Overwritten on each recognised click. A click whose view id matches no case keeps the
     * previous value, which starts as WPS_TYPE_DOC.
     */
    WpsType selectedType = WpsType.WPS_TYPE_DOC;
    
    /**
     * WpsFragment sets this to its own WpsSystem before adding this fragment, so the type set here
     * is the one WpsListFragment later reads back through getCurrentTypeName().
     */
    private FileSystem listener;
    
    public void setListener(FileSystem listener) {
        this.listener = listener;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Uses the parent's child manager because WpsFragment added this fragment to
        // R.id.child_fragment_container through that manager, and the replace in onClick must
        // target the same container.
        final Fragment parentFragment = getParentFragment();
        if (parentFragment != null) {
            this.fragmentManager = parentFragment.getChildFragmentManager();
        } 
    }
   
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.wps_entry_fragment, container, false);
        
        // All six buttons share this fragment as their listener, and onClick tells them apart by
        // view id.
        rootView.findViewById(R.id.wpsdoc).setOnClickListener(this);
        rootView.findViewById(R.id.wpsppt).setOnClickListener(this);
        rootView.findViewById(R.id.wpsxls).setOnClickListener(this);
        rootView.findViewById(R.id.wpspdf).setOnClickListener(this);
        rootView.findViewById(R.id.wpstxt).setOnClickListener(this);
        rootView.findViewById(R.id.wpsother).setOnClickListener(this);
        
        return rootView;
    }

    @Override
    public void onClick(View view) {
        final int id = view.getId();
        switch (id) {
            case R.id.wpsdoc:
                selectedType = WpsType.WPS_TYPE_DOC;
                break;
            case R.id.wpsppt:
                selectedType = WpsType.WPS_TYPE_PPT;
                break;
            case R.id.wpsxls:
                selectedType = WpsType.WPS_TYPE_XLS;
                break;
            case R.id.wpspdf:
                selectedType = WpsType.WPS_TYPE_PDF;
                break;
            case R.id.wpstxt:
                selectedType = WpsType.WPS_TYPE_TXT;
                break;
            case R.id.wpsother:
                selectedType = WpsType.WPS_TYPE_OTHER;
                break;
            default:
                break;
        }
        
        // The type must reach the listener before the list fragment is built, because
        // WpsListFragment.onCreate takes its tab and filter type from the listener.
        if (listener != null) {
            listener.setCurrentType(selectedType.name());
        }
        
        LogUtils.d("WpsEntryFragment", "onClick" + selectedType.name());
        
        final FragmentTransaction ft = fragmentManager.beginTransaction();
        final Fragment fragment = new WpsListFragment();
        final Bundle args = new Bundle();
        args.putString(WpsSystem.FOLDER_TYPE_KEY, selectedType.name());
        fragment.setArguments(args);
        // WpsFragment.onLoadFinished finds the list by the tag "WpsListFragment" to refresh it.
        // The back-stack entry lets Back return to this grid.
        ft.replace(R.id.child_fragment_container, fragment, "WpsListFragment");
        ft.addToBackStack("WpsListFragment");
        ft.commitAllowingStateLoss();
        // Runs the replace at once, so the list fragment exists and can be found by its tag as
        // soon as onClick returns.
        fragmentManager.executePendingTransactions();
    }

}
