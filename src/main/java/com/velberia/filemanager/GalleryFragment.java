/*
 * Shows the images of one directory in a grid and lets the user select them. onCreate points a
 * GallerySystem at the directory given in the "cwd" argument. onCreateView wires a GalleryAdapter
 * to the grid and starts loader 2, whose PictureLoader reads that directory. A delayed placeholder
 * shows a loading message if the load is slow, and onLoadFinished swaps in either the images or an
 * empty message. onDestroy tears down the file system, the adapter's threads, the loader and the
 * pending placeholder.
 */
package com.velberia.filemanager;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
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

public class GalleryFragment extends Fragment implements LoaderManager.LoaderCallbacks<List<FileItem>> {
    private GridView gridView;
    private GalleryAdapter adapter;
    private FileSystem fileSystem;
    private LinearLayout emptyContainer;
    private TextView emptyText;
    private Runnable loadingTask;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        String path = null;
        if (args != null) {
            path = args.getString("cwd");
        }
        // connect(null) sets the local type. A missing or invalid "cwd" leaves no current
        // directory, so the loader later yields an empty list.
        fileSystem = new GallerySystem();
        fileSystem.connect(null);
        fileSystem.changeDirectory(path);

        // Touches views created in onCreateView, so it may only run after them; it is posted from
        // onCreateLoader, which initLoader calls after those views are assigned.
        loadingTask = new Runnable() {
            @Override
            public void run() {
                gridView.setVisibility(View.GONE);
                emptyContainer.setVisibility(View.VISIBLE);
                emptyText.setText(R.string.loading_image);
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        LogUtils.d("GalleryFragment", "onCreateView");
        View view = inflater.inflate(R.layout.file_manager_gallery_fragment, container, false);

        gridView = (GridView)view.findViewById(R.id.grid_view);
        // Whatever getActivity() returns must be a FileManager, or this cast throws. It also receives the
        // selection changes.
        adapter = new GalleryAdapter(getActivity(), R.layout.gallery_item_view, (FileManager)getActivity());
        gridView.setOnScrollListener(adapter);
        gridView.setAdapter(adapter);

        emptyContainer = (LinearLayout) view.findViewById(R.id.empty_container);
        emptyText = (TextView) emptyContainer.findViewById(R.id.fm_empty_view);
        gridView.setVisibility(View.VISIBLE);
        emptyContainer.setVisibility(View.GONE);

        // Loader id 2 must match the id destroyed in onDestroy().
        getLoaderManager().initLoader(2, null, this);

        return view;
    }

    @Override
    public android.support.v4.content.Loader<List<FileItem>> onCreateLoader(int id, Bundle args) {
        // The loading message appears only if loading takes longer than 100 ms; otherwise
        // onLoadFinished removes it before it runs.
        ToastUtils.getHandler().postDelayed(loadingTask, 100L);
        return new PictureLoader(getActivity(), args, fileSystem);
    }

    @Override
    public void onLoadFinished(android.support.v4.content.Loader<List<FileItem>> loader, List<FileItem> data) {
        ToastUtils.getHandler().removeCallbacks(loadingTask);
        // Clearing first means a reload replaces the grid contents rather than appending to them.
        adapter.clear();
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
        adapter.getFilter().filter(null);
    }

    @Override
    public void onLoaderReset(android.support.v4.content.Loader<List<FileItem>> loader) {
        adapter.clear();
    }

    @Override
    public void onDestroy() {
        if (fileSystem != null) {
            fileSystem.disconnect();
            fileSystem = null;
        }
        if (adapter != null) {
            adapter.release();
            adapter.clear();
        }

        getLoaderManager().destroyLoader(2);
        // Removing the callback keeps the loading task from touching views after the fragment is
        // gone.
        ToastUtils.getHandler().removeCallbacks(loadingTask);
        super.onDestroy();
    }
}
