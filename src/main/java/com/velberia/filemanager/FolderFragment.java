/*
 * Shows image folders in a grid, using a GallerySystem file system and a FolderLoader started as
 * loader 5 in onCreateView. If loading takes longer than 100 ms, a posted task replaces the grid
 * with a loading message; onLoadFinished cancels that task and shows either the folders or a
 * no-file message. Scroll position is saved in onPause and restored in onResume.
 */
package com.velberia.filemanager;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velberia.email.R;
import com.velberia.email.logger.LogUtils;
import com.velberia.emailcommon.utility.ToastUtils;
import com.velberia.filemanager.filesystem.FileSystem;

import java.util.List;

/**
 * this class is used for show Folder GridView.
 */
public class FolderFragment extends Fragment implements LoaderCallbacks<List<FileItem>> {
    /**
     * The adapter for gridView.
     */
    private FolderAdapter adapter;
    /**
     * The empty view for gridView.
     */
    private LinearLayout emptyContainer;

    /**
     * The parcelable object is used to store the current instances
     * of GridView.
     */
    private Parcelable listState;

    /**
     * Holds FolderAdapter's cells; hidden while loading or when there is nothing to show.
     */
    private GridView gridView;

    /**
     * File system used by this fragment.
     */
    private FileSystem fileSystem;

    /**
     * Shows the loading message in the empty container; it is posted when the loader is created
     * and removed when loading finishes or the view is destroyed.
     */
    private Runnable hideLoadingTask;

    private TextView emptyText;

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adapter = new FolderAdapter(getActivity(), R.layout.folder_item_view);
        fileSystem = new GallerySystem();
        fileSystem.connect(null);
        // Connected with no config and no starting directory.
        fileSystem.changeDirectory(null);
        hideLoadingTask = new Runnable() {
            @Override
            public void run() {
                gridView.setVisibility(View.GONE);
                emptyContainer.setVisibility(View.VISIBLE);
                emptyText.setText(R.string.loading_image);
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtils.d("FolderFragment", "onCreateView");
        View v = inflater.inflate(R.layout.file_manager_folder_fragment, container, false);
        gridView = (GridView) v.findViewById(R.id.folder_view);
        gridView.setAdapter(adapter);
        emptyContainer = (LinearLayout) v.findViewById(R.id.empty_container);
        emptyText = (TextView) emptyContainer.findViewById(R.id.fm_empty_view);
        gridView.setVisibility(View.VISIBLE);
        emptyContainer.setVisibility(View.GONE);
        // onCreateLoader runs only when no loader with id 5 exists yet, so the delayed loading
        // message is posted only on that first start.
        getLoaderManager().initLoader(5, null, this);
        return v;
    }

    @Override
    public Loader<List<FileItem>> onCreateLoader(int id, Bundle args) {
            // Loads finishing within 100 ms cancel this before it runs, so a quick load never
            // flashes the loading text.
            ToastUtils.getHandler().postDelayed(hideLoadingTask, 100);
            return new FolderLoader(getActivity());
    }

    @Override
    public void onLoadFinished(Loader<List<FileItem>> loader, List<FileItem> data) {
        ToastUtils.getHandler().removeCallbacks(hideLoadingTask);
        adapter.clear();
        // Null and empty results both show the empty container with the no-file text.
        if (data != null && data.size() > 0) {
            gridView.setVisibility(View.VISIBLE);
            emptyContainer.setVisibility(View.GONE);
            adapter.addAll(data);
        } else {
            gridView.setVisibility(View.GONE);
            emptyContainer.setVisibility(View.VISIBLE);
            emptyText.setText(R.string.zip_viewer_no_file);
            gridView.setEmptyView(emptyContainer);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onLoaderReset(Loader<List<FileItem>> loader) {
        adapter.clear();
    }

    @Override
    public void onDestroyView() {
        if (fileSystem != null) {
            fileSystem.disconnect();
            fileSystem = null;
        }
        getActivity().getLoaderManager().destroyLoader(1);
        if (adapter != null) {
            adapter.shutdown();
        }
        // Stops a pending loading message from touching views after they are gone.
        ToastUtils.getHandler().removeCallbacks(hideLoadingTask);
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (listState != null) {
            gridView.onRestoreInstanceState(listState);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        listState = gridView.onSaveInstanceState();
    }
}
