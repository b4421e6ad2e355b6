/*
 * Lists one directory's entries through a loader that reads from an XSystem connection, and shows
 * them in a ListView. Arguments fix the directory, the storage root label and whether the fragment
 * runs in folder-picking (mkdir) mode. Tapping a directory starts a new FileManager activity for
 * it and appends a breadcrumb segment to the host activity's path bar; tapping breadcrumbs or the
 * root label pops fragment back-stack entries. In mkdir mode the user can create folders, which
 * restarts the loader, and the done button returns the current directory as the result. Otherwise,
 * tapping a file toggles its path in the adapter's selection.
 */
package com.velberia.filemanager;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.velberia.email.R;
import com.velberia.email.permissons.PermissionUtil;
import com.velberia.emailcommon.utility.Utility;
import com.velberia.filemanager.engine.XSystem;
import com.velberia.mail.compose.view.AnswerDialog;
import com.velberia.mail.utils.LogUtils;

import java.io.File;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class FileFragment extends Fragment implements LoaderManager.LoaderCallbacks<List<FileEntry>>{

    /**
     * Holds the loaded entries and also the set of selected paths queried by the item click
     * handler.
     */
    private FileAdatper mFileAdapter;
    private LinearLayout mEmptyGroup;
    /**
     * Directory from the "cwd" argument; it is passed to mSystem.chdir and returned as the "mkdir"
     * result extra.
     */
    private String mCwd;
    private ListView mFileListView;
    private XSystem mSystem;
    private LinearLayout mFilePathContainer;
    private HorizontalScrollView mScrollView;
    /**
     * List scroll state, saved in onPause and restored in onResume.
     */
    private Parcelable mParcelable;
    private TextView mCatalogPathname;
    private View mFilePathsBar;
    /**
     * Folder-picking mode: shows the mkdir and done buttons, and file taps no longer toggle
     * selection.
     */
    private boolean mIsMkdir;
    private View mMkdir;
    private FragmentManager mFragmentManager;
    /**
     * Selects the root label in the path bar and is forwarded to child directory activities.
     */
    int mCatalog = FILEPATH_CATALOG_SDCARD0;
    private static final String TAG = "FileFragment";
    /**
     * Matched in onRequestPermissionsResult to reopen the folder dialog.
     */
    private static final int REQUEST_WRITE_EXTERNAL_STORAGE = 113;
    public static final int FILEPATH_CATALOG_SDCARD0 = 0;
    public static final int FILEPATH_CATALOG_SDCARD1 = 1;
    public static final int FILEPATH_CATALOG_DEVICE = 2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Without arguments mCwd stays null, the catalog stays SDCARD0 and mkdir mode is off.
        if (args != null) {
            mCwd = args.getString("cwd");
            mCatalog = args.getInt("catalog");
            mIsMkdir = args.getBoolean("mkdir");
        }
        mFragmentManager = getFragmentManager();

        mFileAdapter = new FileAdatper(getActivity(),
                R.layout.file_manager_file_fragment, (FileManager) getActivity());

        // onCreateLoader hands this connection to each FileLoader, so connect and chdir must run
        // before initLoader. Id 1 is also the id restartLoader reuses after a folder is created.
        mSystem = new FileSystem();
        mSystem.connect(null);
        mSystem.chdir(mCwd);
        getLoaderManager().initLoader(1, null, this);
    }

    /**
     * Views are looked up in the host activity, not in this fragment's layout, so this runs from
     * onActivityCreated.
     */
    private void initPathBar() {
        mFilePathsBar = getActivity().findViewById(R.id.filemanager_path_bar);
        mFilePathsBar.setVisibility(View.VISIBLE);
        mCatalogPathname = (TextView) getActivity().findViewById(R.id.filemanager_catalog_pathname);
        mScrollView= (HorizontalScrollView) getActivity().findViewById(R.id.filemanager_scroll);
        mFilePathContainer = (LinearLayout) getActivity().findViewById(R.id.file_path_container);

        // mMkdir is only looked up and wired in mkdir mode and stays null otherwise.
        if (mIsMkdir) {
            mMkdir = getActivity().findViewById(R.id.mkdir);
            mMkdir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        // Without write permission, a request is made instead, and the dialog
                        // opens later from onRequestPermissionsResult if it is granted.
                        if (!PermissionUtil.hasPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})) {
                            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_WRITE_EXTERNAL_STORAGE);
                        } else {
                            showMkDirDialog();
                        }
                    }
                }
            });
        }
        mCatalogPathname.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pops one back-stack entry per breadcrumb segment: three segments mean three
                // pops.
                int count = mFilePathContainer.getChildCount();
                pathBarBackSteps(count);
            }
        });
        switch (mCatalog) {
            case FILEPATH_CATALOG_SDCARD0:
                mCatalogPathname.setText(R.string.compose_att_sdcard0);
                break;
            case FILEPATH_CATALOG_SDCARD1:
                mCatalogPathname.setText(R.string.compose_att_sdcard1);
                break;
            case FILEPATH_CATALOG_DEVICE:
                mCatalogPathname.setText(R.string.compose_att_root);
                break;
            // Unknown catalog values fall back to the SDCARD0 label.
            default:
                mCatalogPathname.setText(R.string.compose_att_sdcard0);
                break;
        }
    }

    /**
     * Upper limit, in characters, for a typed folder name.
     */
    private static final int EDITTEXT_MAX_LENTH = 80;

    private void showMkDirDialog() {
        final AnswerDialog ad = new AnswerDialog(getActivity());
        final EditText editText = ad.getEditText();
        ad.show();
        ad.setTitleText(R.string.create_folder_title);
        ad.setEditVisible(true);

        if (editText != null) {
            ad.setEditRestriction(new TextWatcher() {

                int textCount = 0;
                int selectionEnd = 0;

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // textCount is recomputed below from the field length, and afterTextChanged
                    // reads it to enforce the limit.
                    textCount = before + count;
                    String editable = editText.getText().toString();
                    String str = stringFilter(editable);
                    // If any forbidden character was typed, the text is replaced by its filtered
                    // form: "a/b" becomes "ab". The cursor goes to where the change began, and a
                    // toast explains.
                    if (!editable.equals(str)) {
                        editText.setText(str);
                        editText.setSelection(start);
                        Utility.showToast(getActivity(), R.string.special_character_error, Toast.LENGTH_SHORT);
                    }
                    textCount = editText.length();
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    return;
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // For an 82-character text with the cursor at 82, characters 80 to 82 are
                    // deleted, leaving 80. With the cursor at or before 80, everything from 80 up
                    // to textCount goes instead.
                    if (textCount > EDITTEXT_MAX_LENTH) {
                        selectionEnd = editText.getSelectionEnd();
                        if (selectionEnd > EDITTEXT_MAX_LENTH) {
                            s.delete(EDITTEXT_MAX_LENTH, selectionEnd);
                        } else {
                            s.delete(EDITTEXT_MAX_LENTH, textCount);
                        }
                        editText.setSelection(editText.length());
                        Utility.showToast(getActivity(), R.string.string_overlength, Toast.LENGTH_SHORT);
                    }
                    // The clear button is only shown while the field has text.
                    if (TextUtils.isEmpty(s.toString())) {
                        ad.getEditDeleteButton().setVisibility(View.GONE);
                    }else {
                        ad.getEditDeleteButton().setVisibility(View.VISIBLE);
                    }
                }
            }, true);
        }

        ad.setOnNegativeBtnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                ad.dismiss();
            }
        });
        ad.setOnPositiveBtnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                String folderName = ad.getEditText().getEditableText().toString();
                // A blank or whitespace-only name does nothing and leaves the dialog open; a
                // non-blank name is used untrimmed.
                if (!TextUtils.isEmpty(folderName.trim())) {
                    // do create here....
                    String cwd = mSystem.getcwd();
                    // The path is built from the connection's current directory, not from mCwd,
                    // and a return code of 0 means success. On success the list is reloaded
                    // through loader 1.
                    int rc = mSystem.mkdir(cwd + File.separator + folderName, 0);
                    if (rc == 0) { //succeeded
                        getLoaderManager().restartLoader(1, null, FileFragment.this);
                    } else {
                        String msg = getResources().getString(R.string.cannt_create_folder, folderName);
                        Utility.showToast(getActivity(), msg);
                    }
                    // The dialog closes on both success and failure.
                    ad.dismiss();
                }
            }
        });
        ad.getEditText().requestFocus();
    }

    private void pathBarBackSteps(int count) {
        // Each pop runs synchronously; a count of zero or less pops nothing.
        for (int i = 0; i < count; i++) {
            mFragmentManager.popBackStackImmediate();
        }
    }

    // Removes characters that are not allowed in a folder name.
    public String stringFilter(String str) throws PatternSyntaxException {
        // The Java literal yields a class with an escaped colon, so the set is slash, colon,
        // asterisk, question mark, angle brackets, pipe, double quote, newline and tab.
        String regEx = "[/\\:*?<>|\"\n\t]"; //特殊字符
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        return m.replaceAll("");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtils.d(TAG, "onCreateView");
        View view = inflater.inflate(R.layout.file_manager_file_fragment, container, false);
        mFileListView = (ListView) view.findViewById(R.id.file_list);
        mFileListView.setAdapter(mFileAdapter);
        mFileListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos,
                    long id) {
                // A directory tap opens a new FileManager with the path and catalog and adds a
                // breadcrumb. A file tap toggles selection only outside mkdir mode. The type comes
                // from a fresh File check rather than the entry's stored flags, so entries that
                // are neither are ignored.
                FileEntry fe = mFileAdapter.getItem(pos);
                File f = new File(fe.mPath);

                if (f.isDirectory()) {
                    Context context = getActivity();
                    Intent i = new Intent(context, FileManager.class);
                    i.putExtra("loaderId", 1);
                    i.putExtra("cwd", fe.mPath);
                    i.putExtra("catalog", mCatalog);
                    context.startActivity(i);
                    updateAttPath(fe.mPath);
                } else if (!mIsMkdir && f.isFile()) {
                    if (mFileAdapter.contains(fe.mPath)) {
                        mFileAdapter.removePath(fe.mPath);
                    } else {
                        mFileAdapter.addPath(fe.mPath);
                    }
                    mFileAdapter.notifyDataSetChanged();
                }
            }
        });
        mEmptyGroup = (LinearLayout) view.findViewById(R.id.empty_container);
        // The empty container replaces the list whenever the adapter has no entries.
        mFileListView.setEmptyView(mEmptyGroup);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The path bar is wired before the superclass call, using views the host activity already
        // holds.
        initPathBar();
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_WRITE_EXTERNAL_STORAGE:
                // A grant opens the folder dialog; a denial only shows a toast.
                if (PermissionUtil.allGranted(grantResults)){
                    showMkDirDialog();
                }else {
                    Utility.showToast(getActivity(), R.string.open_write_or_read_external_storage_permission);
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    private void updateAttPath(String path) {
        String segment;
        int separatorIndex = path.lastIndexOf(File.separator);
        // The segment is the text after the last separator: "/sdcard/Music" gives "Music", and a
        // path without a separator is used whole.
        segment = separatorIndex < 0 ? path : path.substring(separatorIndex+1, path.length());
        // Captured as the child count this view will bring the bar to. If it becomes the third
        // segment (oldPosition 3) and the bar later holds 5, jump pops 2 entries; a smaller
        // current count gives a negative step and pops nothing.
        final int oldPosition = mFilePathContainer.getChildCount() + 1;
        final FileFragment.PathCallback callback = new FileFragment.PathCallback() {
            @Override
            public void jump() {
                int newPosition = mFilePathContainer.getChildCount();
                if (newPosition != oldPosition) {
                    int backStep = newPosition - oldPosition;
                    pathBarBackSteps(backStep);
                }
            }
        };
        FileManagerPathSelectorView newText = new FileManagerPathSelectorView(getActivity(), callback);
        newText.setText(segment);
        mFilePathContainer.setVisibility(View.VISIBLE);
        mFilePathContainer.addView(newText);
        // The scroll is posted to run on a later turn of the looper, after addView has taken
        // effect, so the new segment scrolls into view.
        new Handler().post(new Runnable() {
            public void run() {
                mScrollView.fullScroll(View.FOCUS_RIGHT);
            }
        });
    }

    @Override
    public Loader<List<FileEntry>> onCreateLoader(int id, Bundle args) {
        // Each loader shares this fragment's connection; args is always null from the calls shown.
        return new FileLoader(getActivity(), args, mSystem);
    }

    @Override
    public void onLoadFinished(Loader<List<FileEntry>> loader,
            List<FileEntry> fileInfo) {
        // The list is cleared first, so a null result leaves it empty.
        mFileAdapter.clear();
        if (fileInfo != null) {
            mFileAdapter.addAll(fileInfo);
        }
    }

    @Override
    public void onLoaderReset(Loader<List<FileEntry>> loader) {
        mFileAdapter.clear();
    }

    @Override
    public void onResume() {
        super.onResume();
        // mParcelable is null until the first onPause.
        if (mParcelable != null) {
            mFileListView.onRestoreInstanceState(mParcelable);
        }
        // The done button finishes the activity with RESULT_OK and mCwd in the "mkdir" extra.
        if (mIsMkdir) {
            View bottomBar = getActivity().findViewById(R.id.filemanager_bottom_bar);
            bottomBar.setVisibility(View.VISIBLE);
            TextView done = (TextView) getActivity().findViewById(R.id.selected_file_done);
            done.setText(R.string.account_setup_exchange_select_certificate);
            done.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent i = new Intent();
                    i.putExtra("mkdir", mCwd);
                    getActivity().setResult(FragmentActivity.RESULT_OK, i);
                    getActivity().finish();
                }
            });
            View mkdir = getActivity().findViewById(R.id.mkdir);
            mkdir.setVisibility(View.VISIBLE);
            done.setClickable(true);
            done.setEnabled(true);
        }
    }

    /**
     * Given to each breadcrumb view; jump pops the back stack until the bar returns to that
     * breadcrumb's level.
     */
    public interface PathCallback {
        public void jump();
    }

    @Override
    public void onDestroy() {
        // The connection is closed once and nulled, so a repeated call skips it.
        if (mSystem != null) {
            mSystem.disconnect();
            mSystem = null;
        }
        if (mFileAdapter != null) {
            // The adapter's pool is released before its entries are cleared.
            mFileAdapter.releasePool();
            mFileAdapter.clear();
        }
        // Only the last breadcrumb segment is removed, one per destroyed fragment.
        if (mFilePathContainer != null && mFilePathContainer.getChildCount() > 0) {
            mFilePathContainer.removeViewAt(mFilePathContainer.getChildCount() - 1);
        }
        getActivity().getLoaderManager().destroyLoader(2);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saved here so onResume can restore the list position when the fragment returns.
        mParcelable = mFileListView.onSaveInstanceState();
    }

}
