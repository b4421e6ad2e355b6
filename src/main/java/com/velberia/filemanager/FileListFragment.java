/*
 * Shows the contents of one local directory in a list and lets the user browse deeper, pick files,
 * or, in select mode, choose the directory itself. onCreate builds the adapter and a
 * LocalFileSystem positioned at the initial path, then starts loader 1, whose FileLoader lists
 * that directory off the main thread and hands the sorted items to onLoadFinished. Tapping a
 * directory starts a new FileManager activity for it and appends a breadcrumb to the activity's
 * path bar; tapping a breadcrumb or the root label pops fragment back-stack entries to match.
 * setupPathBar runs in onActivityCreated because it looks up views in the host activity's layout.
 */
package com.velberia.filemanager;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.support.v4.content.Loader;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.velberia.email.R;
import com.velberia.email.logger.LogUtils;
import com.velberia.email.permissons.PermissionUtil;
import com.velberia.email.ui.dialog2.EditDialog;
import com.velberia.emailcommon.utility.ToastUtils;
import com.velberia.filemanager.filesystem.FileSystem;

import java.io.File;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The list view fragment, containing a ListView.
 */
public class FileListFragment extends Fragment implements LoaderCallbacks<List<FileItem>> {
    /**
     * The file list view.
     */
    private ListView fileList;

    /**
     * The adapter for listView.
     */
    private FileAdapter fileAdapter;

    /**
     * File system used for listing and creating directories.
     */
    private FileSystem fileSystem;

    /**
     * The empty view for listView.
     */
    private LinearLayout emptyContainer;

    /**
     * The parcelable object is used to store the current instances
     * of ListView.
     */
    private Parcelable listState;

    /**
     * Select path
     */
    private String initialPath;

    /**
     * The container to contain file path breadcrumbs.
     */
    private LinearLayout filePathContainer;

    /**
     * The file path bar.
     */
    private View pathBar;

    /**
     * The text indicates the root path.
     */
    private TextView pathName;
    /**
     * This HorizontalScrollView is used in the file path bar of FileManager.
     * It is a container of file names that appear in the path.
     */
    private HorizontalScrollView pathScroll;

    /**
     * Back stack popped once per breadcrumb that should disappear.
     */
    private FragmentManager fragmentManager;

    private View mkdirButton;
    /**
     * When true, the path bar gets a working mkdir button, the bottom bar offers a done action,
     * and taps on files are ignored.
     */
    private boolean selectMode;
    /**
     * Picks the root label in the path bar (0, 1 or 2, anything else shows the same label as 0)
     * and is passed on to the activity opened for a subdirectory.
     */
    int catalog = 0;

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the fields keep their defaults: null path, catalog 0, select mode off.
        Bundle bundle = getArguments();
        if (bundle!= null) {
            initialPath =  bundle.getString("");
            catalog = bundle.getInt("catalog");
            selectMode = bundle.getBoolean("");
        }
        fragmentManager = getFragmentManager();
        // The cast requires the host activity to be a FileManager; any other host throws
        // ClassCastException here.
        fileAdapter = new FileAdapter(getActivity(), R.layout.file_manager_file_fragment,
                (FileManager)getActivity());
        // FileListFragment is only for local file system
        fileSystem = new LocalFileSystem();
        // A null config puts LocalFileSystem into local mode; if changeDirectory then rejects the
        // path, the current directory stays null and FileLoader falls back to the external storage
        // root.
        fileSystem.connect(null);
        fileSystem.changeDirectory(initialPath);
        // Loader id 1 is the same id restarted after a folder is created, so the new folder shows
        // up in the list.
        getLoaderManager().initLoader(1, null, this);
    }

    /**
     * Binds the activity's path bar views, wires the mkdir button only in select mode, makes the
     * root label pop every breadcrumb, and sets that label from catalog.
     */
    private void setupPathBar() {
        pathBar = getActivity().findViewById(R.id.filemanager_path_bar);
        pathBar.setVisibility(View.VISIBLE);
        pathName = (TextView) getActivity().findViewById(R.id.filemanager_catalog_pathname);
        pathScroll = (HorizontalScrollView) getActivity().findViewById(R.id.filemanager_scroll);
        filePathContainer = (LinearLayout) getActivity()
                .findViewById(R.id.file_path_container);
        if (selectMode) {
            mkdirButton = getActivity().findViewById(R.id.mkdir);
            mkdirButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click can arrive while the activity is finishing; the dialog and
                    // permission request both need a live activity.
                    if (getActivity() == null || getActivity().isFinishing()) {
                        return;
                    }
                    String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
                    if (!PermissionUtil.hasPermissions(getActivity(), permissions)) {
                        // Request code 113 is the one onRequestPermissionsResult answers by
                        // opening the folder dialog once write access is granted.
                        ActivityCompat.requestPermissions(getActivity(), permissions, 113);
                    } else {
                        showCreateFolderDialog();
                    }
                }
            });
        }

        pathName.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each breadcrumb matches one back-stack entry, so popping as many entries as
                // there are crumbs returns to the root listing.
                int count = filePathContainer.getChildCount();
                popPathSegments(count);
            }
        });

        switch (catalog) {
        case 0:
            pathName.setText(R.string.compose_att_sdcard0);
            break;
        case 1:
            pathName.setText(R.string.compose_att_sdcard1);
            break;
        case 2:
            pathName.setText(R.string.compose_att_root);
            break;
        default:
            pathName.setText(R.string.compose_att_sdcard0);
        }
    }

    /**
     * Opens an input dialog for a folder name, strips disallowed characters and caps the name at
     * 80 characters while typing, then creates the folder inside the current directory on OK.
     */
    private void showCreateFolderDialog() {
        final EditDialog dialog = new EditDialog.EditDialogBuilder(getActivity())
                .setTitle(R.string.create_folder_title)
                .create();
        dialog.show();
        EditText inputField = dialog.getInputField();
        if (inputField != null) {
            final EditText inputText = inputField;
            TextWatcher textWatcher = new TextWatcher() {
                int textLength = 0;
                int selectionEnd = 0;

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    textLength = before + count;
                    String inputString = inputText.getText().toString();
                    String resultString = sanitizeName(inputString);

                    // setText re-enters this watcher; on that second pass the text is already
                    // sanitized, so it stops there. The cursor goes back to where the edit began.
                    if (!inputString.equals(resultString)) {
                        inputText.setText(resultString);
                        inputText.setSelection(start);
                        ToastUtils.showToast(getActivity(),
                                R.string.special_character_error,
                                Toast.LENGTH_SHORT);
                    }

                    // Overwrites the earlier before+count value, so afterTextChanged compares the
                    // real current length against the limit.
                    textLength = inputText.length();
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Example: pasting to reach 85 characters with the cursor at 85 deletes
                    // 80..85; with the cursor at 40 it deletes from 80 to the recorded length, 85,
                    // so 80 characters remain either way.
                    if (textLength > 80) {
                        selectionEnd = inputText.getSelectionEnd();
                        if (selectionEnd > 80) {
                            s.delete(80, selectionEnd);
                        } else {
                            s.delete(80, textLength);
                        }
                        inputText.setSelection(inputText.length());
                        ToastUtils.showToast(getActivity(),
                                R.string.string_overlength,
                                Toast.LENGTH_SHORT);
                    }
                    String text = s.toString();
                    // The clear button is shown only while there is text to clear.
                    if (TextUtils.isEmpty(text)) {
                        dialog.setClearButtonVisibility(View.GONE);
                    } else {
                        dialog.setClearButtonVisibility(View.VISIBLE);
                    }
                }

            };
            dialog.setInputTextWatcher(textWatcher, true);

        }
        dialog.setCancelClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.setOkClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                String name = dialog.getInputText();
                // Blank or whitespace-only names do nothing and leave the dialog open.
                if (!TextUtils.isEmpty(name.trim())) {
                    String currentPath = fileSystem.getCurrentDirectory();
                    int result = fileSystem.makeDirectory(currentPath + File.separator + name, 0);
                    // makeDirectory returns 0 on success; any other value shows an error naming
                    // the folder. The dialog closes in both cases.
                    if (result == 0) {
                        getLoaderManager().restartLoader(1, null, FileListFragment.this);
                    } else {
                        String message = getResources().getString(R.string.cannt_create_folder, name);
                        ToastUtils.showError(getActivity(), message);
                    }
                    dialog.dismiss();
                }
            }
        });
        dialog.getInputField().requestFocus();
    }

    /**
     * Pops the back stack count times; zero or a negative count pops nothing.
     */
    private void popPathSegments(int count) {
        for (int i = 0; i < count; i++) {
            fragmentManager.popBackStack();
        }
    }

    /**
     * Removes every match of the pattern from name; the pattern is compiled again on each call.
     */
    public String sanitizeName(String name) {
        Pattern pattern = Pattern.compile("");
        Matcher matcher = pattern.matcher(name);
        return matcher.replaceAll("");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtils.d("FileFragment", "onCreateView");
        View view = inflater.inflate(R.layout.file_manager_file_fragment, container, false);
        fileList = (ListView) view.findViewById(R.id.file_list);
        fileList.setAdapter(fileAdapter);
        fileList.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                FileItem fileItem = fileAdapter.getItem(position);
                File file = new File(fileItem.path);
                // Directories open a new FileManager activity carrying the path, loader id 1 and
                // catalog, and get a breadcrumb here.
                if (file.isDirectory()) {
                    Intent in = new Intent(getActivity(), FileManager.class);
                    in.putExtra("loaderId", 1);
                    in.putExtra("", fileItem.path);
                    in.putExtra("catalog", catalog);
                    getActivity().startActivity(in);
                    addPathSegment(fileItem.path);
                } else if (!selectMode) {
                    if (file.isFile()) {
                        if (fileAdapter.isPathSelected(fileItem.path)) {
                            fileAdapter.removePath(fileItem.path);
                        } else {
                            fileAdapter.addPath(fileItem.path);
                        }
                        fileAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
        emptyContainer = (LinearLayout) view.findViewById(R.id.empty_container);
        // The list shows this container whenever the adapter is empty, including after a null load
        // result.
        fileList.setEmptyView(emptyContainer);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Runs before super, so the activity's own views must already exist at this point.
        setupPathBar();
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 113:
                if (PermissionUtil.allGranted(grantResults)) {
                    showCreateFolderDialog();
                } else {
                    ToastUtils.showToast(getActivity(), R.string.open_write_or_read_external_storage_permission);
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * Adds a breadcrumb showing the last path component, e.g. "/storage/Music" shows "Music".
     * segmentsSize is the crumb count once this one is added; tapping it pops size - segmentsSize
     * entries, so with 3 crumbs tapping the first pops 2.
     */
    private void addPathSegment(String path){
        path = path.substring(path.lastIndexOf(File.separator)+1, path.length());
        final int segmentsSize = filePathContainer.getChildCount()+1;
        PathPopListener pathPopListener = new PathPopListener(){
            @Override
            public void onPathPopped() {
                int size = filePathContainer.getChildCount();
                if (size != segmentsSize) {
                    int times = size-segmentsSize;
                    popPathSegments(times);
                }
            }
        };
        FileManagerPathSelectorView pathSelector= new FileManagerPathSelectorView(getActivity(), pathPopListener);
        pathSelector.setText(path);
        filePathContainer.setVisibility(View.VISIBLE);
        filePathContainer.addView(pathSelector);
        // Posting defers the scroll until after the new crumb is laid out, so the scroll reaches
        // its right edge.
        new Handler().post(new Runnable(){
            @Override
            public void run() {
                pathScroll.fullScroll(View.FOCUS_RIGHT);
            }});
    }

    /**
     * Callback passed to each path segment view.
     */
    public interface PathPopListener {
        void onPathPopped();
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public Loader<List<FileItem>> onCreateLoader(int id, Bundle args) {
        // Every loader shares this fragment's file system, so it lists whatever directory that
        // file system currently points at.
        return new FileLoader(getActivity(), args, fileSystem);
    }

    @Override
    public void onLoadFinished(Loader<List<FileItem>> loader,
            List<FileItem> data) {
        // Clears first so each load replaces the list instead of appending to it; null data leaves
        // it empty.
        fileAdapter.clear();
        if (data != null) {
            fileAdapter.addAll(data);
        }
    }

    @Override
    public void onLoaderReset(Loader<List<FileItem>> loader) {
        fileAdapter.clear();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restores the scroll position saved in onPause.
        if (listState != null) {
            fileList.onRestoreInstanceState(listState);
        }
        if (selectMode) {
            getActivity().findViewById(R.id.filemanager_bottom_bar).setVisibility(View.VISIBLE);
            TextView done = (TextView) getActivity().findViewById(R.id.selected_file_done);
            done.setText(R.string.account_setup_exchange_select_certificate);
            done.setOnClickListener(new OnClickListener(){
                @Override
                public void onClick(View v) {
                    // Returns the directory this fragment was opened on, not a tapped item, as the
                    // result.
                    Intent in = new Intent();
                    in.putExtra("", initialPath);
                    getActivity().setResult(Activity.RESULT_OK, in);
                    getActivity().finish();
                }});
            getActivity().findViewById(R.id.mkdir).setVisibility(View.VISIBLE);
            done.setClickable(true);
            done.setEnabled(true);
        }
    }

    @Override
    public void onDestroyView() {
        // Disconnects and drops the file system, stops the adapter's executor, and removes the
        // last breadcrumb if any remain.
        if (fileSystem != null) {
            fileSystem.disconnect();
            fileSystem = null;
        }
        if (fileAdapter != null) {
            fileAdapter.shutdownExecutor();
            fileAdapter.clear();
        }
        if (filePathContainer != null && filePathContainer.getChildCount() > 0) {
            filePathContainer.removeViewAt(filePathContainer.getChildCount()-1);
        }
        getActivity().getLoaderManager().destroyLoader(2);
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saved here so onResume can bring back the scroll position.
        listState = fileList.onSaveInstanceState();
    }
}
