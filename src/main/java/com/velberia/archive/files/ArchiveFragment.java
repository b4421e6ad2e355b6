/*
 * Hosts the archive file browser by swapping the host activity's toolbar for the cloud list bar
 * and nesting a FileListFragment in its own layout. The two public methods forward to that child,
 * so they work only after onCreateView has created it.
 */
package com.velberia.archive.files;

import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velberia.email.R;
import com.velberia.email.activity.BaseActivity;
import com.velberia.email.fragment.PermissionFragment;

public class ArchiveFragment extends PermissionFragment {

	private FileListFragment fileListFragment;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.archive_fragment, container, false);
		BaseActivity host = (BaseActivity) getActivity();
		host.resetToolbar(LayoutInflater.from(getActivity()).inflate(R.layout.action_bar_cloud_list, null));
		// The child fragment manager ties the file list to this fragment's lifecycle instead of
		// the activity's.
		FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
		fileListFragment = new FileListFragment();
		transaction.add(R.id.archive_container, fileListFragment, "FileListFragment");
		transaction.commitAllowingStateLoss();
		return view;
	}

	/**
	 * True when the child list consumed the back action itself.
	 */
	public boolean isEditing() {
		return fileListFragment.handleBack();
	}

	public void exitEditing() {
		fileListFragment.refreshQuotaHideExpansion();
	}

}
