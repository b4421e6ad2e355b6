/*
 * Hosts the WPS document browser and owns the state its child fragments share: one WpsAdapter and
 * one WpsSystem. onCreate fills the adapter from a list cached in shared preferences, then starts
 * a WpsLoader scan. The scan result is merged into the adapter's items, sorted, cached again, and
 * handed to any visible WpsListFragment to re-filter. The child container starts with a
 * WpsEntryFragment. dataReady tells children whether the adapter's list can be filtered yet.
 */
package com.velberia.filemanager;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velberia.email.R;
import com.velberia.email.crypto.SignatureUtil;
import com.velberia.email.logger.LogUtils;
import com.velberia.filemanager.WpsSystem.WpsType;
import com.velberia.filemanager.filesystem.FileSystem;
import com.velberia.mail.prefs.UnifiedEmailPreferences;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class WpsFragment extends Fragment implements LoaderManager.LoaderCallbacks<List<FileItem>> {

    /**
     * Not reassigned in this class; it only supplies the initial type argument given to
     * WpsEntryFragment.
     */
    WpsType selectedType = WpsType.WPS_TYPE_DOC;
    
    private WpsAdapter adapter;
    
    private FileSystem listener;
    
    /**
     * Set to true after a non-empty cached list is restored, or when the loader finishes.
     * WpsListFragment reads it through isDataReady() to decide whether to filter.
     */
    private boolean dataReady = false;
    
    /**
     * The type argument is ignored, so every type shares one adapter; WpsListFragment.loadFiles
     * does the per-type filtering.
     */
    public WpsAdapter getAdapter(String type) {  
        return adapter;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        final Bundle arguments = getArguments();
        // When there are no arguments this is null, and WpsSystem.setCurrentType(null) then
        // selects WPS_TYPE_ALL. An unknown name returns -1 and leaves the type at WPS_TYPE_ALL.
        String cwd = arguments != null ? arguments.getString("cwd") : null;
        // The cast requires the host activity to be a FileManager.
        adapter = new WpsAdapter(getActivity(), R.layout.file_manager_file_fragment, (FileManager)getActivity());
        listener = new WpsSystem();
        // A null path makes WpsSystem use the LOCAL file system type.
        listener.connect(null);
        listener.setCurrentType(cwd);
        
        // Fills the adapter before the loader starts, so a list opened early can show cached files
        // while the scan runs.
        loadCachedList();
        
        // Loader id 4 is also the id used in onDestroy().
        getLoaderManager().initLoader(4, null, this); 
    }
    
    /**
     * Reads the value stored under the key "wps_all_documents" in the private preferences file of
     * the same name, trimmed and passed through SignatureUtil.decryptIfValid before parsing.
     */
    private void loadCachedList() {
        final SharedPreferences sp = getActivity().getSharedPreferences(
                "wps_all_documents", Context.MODE_PRIVATE);
        String wpsInfos = sp.getString("wps_all_documents", "");
        wpsInfos = SignatureUtil.decryptIfValid(wpsInfos.trim(), null);
        parseCachedList(wpsInfos);
    }

    /**
     * Expects a JSON object with a long "cache_time" and a "wps_list" array of path strings, such
     * as {"cache_time":1000,"wps_list":["/sdcard/a.doc"]}.
     */
    private void parseCachedList(String JSON) {
        if (TextUtils.isEmpty(JSON)) {
            return;
        }
        
        try {
            
            final JSONObject obj = new JSONObject(JSON);
            // Stored in the static WpsLoader.lastCacheTime, where the scan adds files only from
            // folders modified after this time. A missing key gives 0, so nothing is restored here
            // and every folder with a positive lastModified counts as new.
            WpsLoader.lastCacheTime = obj.optLong("cache_time");
            if (WpsLoader.lastCacheTime > 0) {
                final List<FileItem> list = new ArrayList<FileItem>();
                final JSONArray jsonArray = obj.getJSONArray("wps_list");
                if (jsonArray == null || jsonArray.length() == 0) {
                    return;
                }
                int length = jsonArray.length();
                for (int i = 0; i < length; i ++) {
                    String path = jsonArray.getString(i);
                    File file = new File(path);
                    // Drops paths that were deleted or became directories since caching. For
                    // example, three cached paths with one file removed give two items.
                    if (file.exists() && !file.isDirectory()) {
                        list.add(new FileItem(file));
                    }
                }
                
                // Reached only when cache_time is positive and the array is non-empty. A list
                // emptied by the existence check above still marks the data ready.
                adapter.setItems(list);
                dataReady = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtils.d("WPSFragment", "onCreateView");
        
        View rootView = inflater.inflate(R.layout.wps_fragment_container, container, false);
        
        // The child manager keeps the entry and list fragments inside this fragment; both reach it
        // through getParentFragment().getChildFragmentManager().
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        Fragment newFragment = new WpsEntryFragment();
        ((WpsEntryFragment)newFragment).setListener(listener);
        Bundle args = new Bundle();
        args.putString(WpsSystem.FOLDER_TYPE_KEY, selectedType.name());
        newFragment.setArguments(args);
        fragmentTransaction.add(R.id.child_fragment_container, newFragment);
        fragmentTransaction.commitAllowingStateLoss();
        // Makes the entry fragment attach now rather than on a later pass of the main loop.
        getChildFragmentManager().executePendingTransactions();
        
        return rootView;
    }
    
    @Override
    public Loader<List<FileItem>> onCreateLoader(int id, Bundle args) {
        // The loader's scan runs only when this listener is non-null.
        return new WpsLoader(getActivity(), args, listener);
    }

    @Override
    public void onLoadFinished(Loader<List<FileItem>> loader, List<FileItem> data) {
        // A null or empty scan result leaves the items and the cache untouched, but still marks
        // the data ready and refreshes the list.
        if (data != null && data.size() > 0) {            
            // The merge, sort and cache all work on the list returned by adapter.getItems().
            List<FileItem> list = adapter.getItems();
            synchronized (adapter) {
                mergeFileLists(data, list);
                // A null comparator sorts by natural ordering, so FileItem must implement
                // Comparable.
                Collections.sort(list, null);// 使用默认的comparator
            }
            
            // 缓存最新的结果到共享参数中，以便下次快速获取
            UnifiedEmailPreferences.getInstance(getActivity()).cacheWpsDocuments(list);
        }
        
        dataReady = true;
        
        // 刷新列表
        WpsListFragment fragment =  (WpsListFragment)getChildFragmentManager().findFragmentByTag("WpsListFragment");
        // The list fragment exists only after a type was picked in the entry grid. If it is not
        // there, it will filter on its own in onCreate, because isDataReady() now returns true.
        if (fragment != null) {
            fragment.loadFiles();
        }
    }

    /**
     * 合并文件列表
     * @param source 要合并进来的文件列表
     * @param target 合并到的文件列表
     */
    private void mergeFileLists(List<FileItem> source, List<FileItem> target) {
        // An empty target takes everything. Otherwise, items already present by FileItem.equals
        // are skipped, for example target [a, b] plus source [b, c] gives [a, b, c].
        if (target.isEmpty()) {
            target.addAll(source);
        } else {
            for (FileItem item : source) {
                if (!target.contains(item)) {
                    target.add(item);
                }
            }
        }
    }
    
    @Override
    public void onLoaderReset(Loader<List<FileItem>> loader) {
        // Empties the shared adapter when the loader is reset, so no child keeps showing stale
        // rows.
        adapter.clear();
        adapter.notifyDataSetChanged();
    }
    
    @Override
    public void onDestroy() {
        if (listener != null) {
            // Nulling the field makes getListener() return null after destruction.
            listener.disconnect();
            listener = null;
        }
        
        if (adapter != null) {
            adapter.release();
            adapter.clear();
        }
        
        // Uses the same loader id, 4, that onCreate passed to initLoader.
        getLoaderManager().destroyLoader(4);
        super.onDestroy();
    }

    public FileSystem getListener() {
        return listener;
    }

    public boolean isDataReady() {
        return dataReady;
    }
}
