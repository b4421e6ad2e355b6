/*
 * Shows the documents of one type from the parent WpsFragment's shared adapter, under a six-tab
 * header for switching type. The current type lives on the parent's WpsSystem, and tab positions 0
 * to 5 match the WpsType ordinals WPS_TYPE_DOC to WPS_TYPE_OTHER. Choosing a tab sets the new type
 * on that WpsSystem and re-filters the adapter once the parent's data is ready. The completed
 * filter hides the loading view. Tapping a file toggles its selection in the adapter.
 */
package com.velberia.filemanager;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.velberia.email.R;
import com.velberia.email.logger.LogUtils;
import com.velberia.filemanager.WpsSystem.WpsType;
import com.velberia.filemanager.filesystem.FileSystem;

import java.io.File;

public class WpsListFragment extends Fragment implements View.OnClickListener, Filter.FilterListener {
    
    /**
     * The same instance that WpsFragment owns; it is obtained from parentFragment.getAdapter.
     */
    private WpsAdapter adapter;
    
    private ListView fileList;
    private LinearLayout emptyContainer;
    
    private FileSystem listener;
    
    private WpsFragment parentFragment;
    
    /**
     * Both arrays are indexed by tab position. For example, index 3 holds the pdf indicator and
     * label, matching WPS_TYPE_PDF.ordinal().
     */
    private ImageView[] indicators = new ImageView[6];
    private TextView[] tabLabels = new TextView[6];
    /**
     * Set from the current type's ordinal in onCreate; onCreateView uses it to highlight the
     * initial tab.
     */
    private int selectedIndex = 0;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        final Fragment parent = getParentFragment();
        // instanceof is already false for null. Only a WpsFragment parent can supply the listener
        // and adapter, so without one both stay null.
        if (parent != null && parent instanceof WpsFragment) {
            parentFragment = (WpsFragment)parent;
        }
        
        if (parentFragment != null) {
            listener = parentFragment.getListener();
            if (listener != null) {
                String type = listener.getCurrentTypeName();
                // The listener must hold a valid WpsType name here, which WpsEntryFragment sets
                // before creating this fragment. For example, WPS_TYPE_XLS has ordinal 2, so the
                // third tab is selected.
                selectedIndex = WpsType.valueOf(type).ordinal();
                
                adapter = parentFragment.getAdapter(type);
                // Filters now when cached items exist or the scan has finished; otherwise
                // WpsFragment.onLoadFinished calls loadFiles later.
                if (adapter.itemCount() > 0 || parentFragment.isDataReady()) {
                    loadFiles();
                }
            }
        }
        
    }
    
    /**
     * Load the list of files
     */
    public void loadFiles() {
        // Reads the type from the listener on every call, so a type set in onClick takes effect.
        // Passing this as the FilterListener routes completion to onFilterComplete.
        adapter.filterByType(WpsType.valueOf(listener.getCurrentTypeName()), this);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtils.d("WPSListFragment", "onCreateView");
        
        // The same highlight colour fills the indicator drawables and the selected tab's text.
        final int color = getResources().getColor(R.color.special_highlight);
        final ColorDrawable indicatorBg = new ColorDrawable(color);
        
        View rootView = inflater.inflate(R.layout.file_manager_file_fragment, container, false);
        
        fileList = (ListView)rootView.findViewById(R.id.file_list);
        fileList.setAdapter(adapter);
        
        fileList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                FileItem item = adapter.getItem(position);
                File file = new File(item.path);
                // Only regular files toggle. Selection is kept in the adapter by path, and
                // notifyDataSetChanged redraws the rows to show it.
                if (file.isFile()) {
                    if (adapter.isSelected(item.path)) {
                        adapter.removeSelected(item.path);
                    } else {
                        adapter.addSelected(item.path);
                    }
                    adapter.notifyDataSetChanged();
                }
            }
            
        });
        
        emptyContainer = (LinearLayout)rootView.findViewById(R.id.empty_container);
        // The loading indicator sits inside the empty view until the first filter completes.
        emptyContainer.findViewById(R.id.wps_loading).setVisibility(View.VISIBLE);
        fileList.setEmptyView(emptyContainer);
        
        rootView.findViewById(R.id.header).setVisibility(View.VISIBLE);
        indicators[0] = (ImageView)rootView.findViewById(R.id.doc_indicator);
        indicators[1] = (ImageView)rootView.findViewById(R.id.ppt_indicator);
        indicators[2] = (ImageView)rootView.findViewById(R.id.xls_indicator);
        indicators[3] = (ImageView)rootView.findViewById(R.id.pdf_indicator);
        indicators[4] = (ImageView)rootView.findViewById(R.id.txt_indicator);
        indicators[5] = (ImageView)rootView.findViewById(R.id.other_indicator);
        
        // Every indicator gets the same coloured drawable; the selected tab is marked by setting
        // its alpha to 1.
        for (ImageView iv : indicators) { 
            iv.setImageDrawable(indicatorBg);
        }
        
        tabLabels[0] = (TextView)rootView.findViewById(R.id.doc);
        tabLabels[1] = (TextView)rootView.findViewById(R.id.ppt);
        tabLabels[2] = (TextView)rootView.findViewById(R.id.xls);
        tabLabels[3] = (TextView)rootView.findViewById(R.id.pdf);
        tabLabels[4] = (TextView)rootView.findViewById(R.id.txt);
        tabLabels[5] = (TextView)rootView.findViewById(R.id.other);
        
        for (TextView tv : tabLabels) {
            tv.setOnClickListener(this);
        }
        
        indicators[selectedIndex].setAlpha(1.0f);
        tabLabels[selectedIndex].setTextColor(color);
        
        return rootView;
    }

    @Override
    public void onClick(View view) {
        int i = 0;
        final int color = getResources().getColor(R.color.special_highlight);
        // Finds the clicked view among the labels by identity; i ends at 6 when none match.
        for (i = 0; i < 6; i ++) {
            if (tabLabels[i] == view) {
                break;
            }
        }
        // Fall back to the first tab when the view is not one of the tabs
        if (i >= 6) {
            i = 0;
        }
        
        // Clicking the tab already selected only logs, with no re-filter.
        if (i == selectedIndex) {
            LogUtils.d("WPSListFragment", "select the same type document: " + selectedIndex);
        } else {
            // Unhighlights the old tab first, because selectedIndex is overwritten just after.
            indicators[selectedIndex].setAlpha(0.0f);
            tabLabels[selectedIndex].setTextColor(getResources().getColor(R.color.sender_color));
            
            selectedIndex = i;
            
            indicators[selectedIndex].setAlpha(1.0f);
            tabLabels[selectedIndex].setTextColor(color);
            
            // The type is chosen by view id rather than by i; both give the same type because the
            // label order matches the enum order.
            final int id = view.getId();
            switch (id) {
                case R.id.doc:
                    listener.setCurrentType(WpsType.WPS_TYPE_DOC.name());
                    break;
                case R.id.ppt:
                    listener.setCurrentType(WpsType.WPS_TYPE_PPT.name());
                    break;
                case R.id.xls:
                    listener.setCurrentType(WpsType.WPS_TYPE_XLS.name());
                    break;
                case R.id.pdf:
                    listener.setCurrentType(WpsType.WPS_TYPE_PDF.name());
                    break;
                case R.id.txt:
                    listener.setCurrentType(WpsType.WPS_TYPE_TXT.name());
                    break;
                case R.id.other:
                    listener.setCurrentType(WpsType.WPS_TYPE_OTHER.name());
                    break;
                default:
                    LogUtils.w("WPSListFragment", "invaid view id: " + view.getId());
                    break;
            }

            // Before the data is ready only the header changes. WpsFragment.onLoadFinished later
            // calls loadFiles, which reads the new type from the listener.
            if (parentFragment != null && parentFragment.isDataReady()) {
                loadFiles();
            } else {
                LogUtils.d("WPSListFragment", "data is not ready yet!");
            }
        }
    }

    @Override
    public void onFilterComplete(int count) {
        // Filter results arrive asynchronously and can come after this fragment has left its
        // activity; the view is left untouched then.
        if (getActivity() != null) {
            emptyContainer.findViewById(R.id.wps_loading).setVisibility(View.GONE);
        }
    }
    
    @Override
    public void onDestroy() {
        // The same adapter instance is also released by WpsFragment.onDestroy().
        if (adapter != null) {
            adapter.release();
        }
        
        super.onDestroy();
    }

}
