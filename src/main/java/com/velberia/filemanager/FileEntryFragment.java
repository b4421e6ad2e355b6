/*
 * Offers entries for primary external storage, a secondary SD card and the device root. Tapping
 * one starts FileManager with the chosen path, a catalog number of 0, 1 or 2, and loader id 1. In
 * mkdir mode the bottom bar is hidden, and from KitKat on the secondary card entry is hidden too.
 * That entry is also hidden when no secondary path is found or the path is not a readable
 * directory.
 */
package com.velberia.filemanager;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velberia.email.R;
import com.velberia.emailcommon.utility.FileUtils2;

import java.io.File;

/*
 * This class provides entries for scanning SD cards and device root
 */
public class FileEntryFragment extends Fragment {

    /**
     * These paths are filled in onCreate, before onCreateView uses them.
     */
    String primaryStoragePath = null;
    String secondaryStoragePath = null;
    String rootPath = null;
    View.OnClickListener clickListener;
    /**
     * Taken from the "mkdir" argument; it stays false when there are no arguments.
     */
    private boolean mkdirMode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        primaryStoragePath = getExternalStoragePath();
        secondaryStoragePath = FileUtils2
                .getExternalSdCardPath(true);
        rootPath = "/";

        Bundle bundle = getArguments();
        if (bundle != null) {
            mkdirMode = bundle.getBoolean("mkdir");
        }

        // One listener serves all three entries and tells them apart by view id.
        clickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int id = v.getId();
                String path = null;
                int catalog = 0;

                switch (id) {
                    case R.id.sdcard0:
                        path = primaryStoragePath;
                        catalog = 0;
                        break;
                    case R.id.sdcard1:
                        path = secondaryStoragePath;
                        catalog = 1;
                        break;
                    case R.id.device_root:
                        path = rootPath;
                        catalog = 2;
                        break;
                    // An unknown id sends a null path with catalog 0.
                    default:
                        break;
                }
                // Each tap opens a new FileManager activity instead of replacing this fragment.
                final Context context = getContext();
                Intent intent = new Intent(context,
                        FileManager.class);
                intent.putExtra("loaderId", 1);
                intent.putExtra("cwd", path);
                intent.putExtra("catalog", catalog);
                context.startActivity(intent);
            }
        };
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the bottom bar is hidden again after returning to this screen.
        if (mkdirMode) {
            getActivity().findViewById(R.id.filemanager_bottom_bar)
                    .setVisibility(View.GONE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // hide the path bar while display sd card entries
        getActivity().findViewById(R.id.filemanager_path_bar)
                .setVisibility(View.GONE);
        View v = inflater.inflate(R.layout.file_manager_file_entry_fragment,
                container, false);
        v.findViewById(R.id.sdcard0).setOnClickListener(clickListener);

        // The secondary card entry is clickable only when the path exists, is readable and is a
        // directory; in every other case it is hidden.
        if (secondaryStoragePath == null) {
            v.findViewById(R.id.sdcard1).setVisibility(View.GONE);
        } else {
            if (mkdirMode && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                v.findViewById(R.id.sdcard1).setVisibility(View.GONE);
            } else {
                File mountPoint = new File(secondaryStoragePath);
                if (mountPoint.exists() && mountPoint.canRead()
                        && mountPoint.isDirectory()) {
                    v.findViewById(R.id.sdcard1).setOnClickListener(
                            clickListener);
                } else {
                    v.findViewById(R.id.sdcard1).setVisibility(View.GONE);
                }
            }
        }
        v.findViewById(R.id.device_root).setOnClickListener(clickListener);

        return v;
    }

    /**
     * Used for the primary storage entry.
     */
    private String getExternalStoragePath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }
}
