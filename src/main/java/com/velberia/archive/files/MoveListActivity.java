/*
 * Lets the user choose a destination folder for the items whose ids arrive in the "move_list_key"
 * extra. It hosts FileListFragment in extra mode, and the fragment reports itself through
 * onPushCurrentFragmentInstance so mFragment tracks the folder being shown; folder creation is
 * reported through hasCreateFolder. Tapping move-to-here returns the current folder's path and
 * version with RESULT_OK. Leaving by back returns RESULT_OK only when a folder was created,
 * carrying just that flag.
 */
package com.velberia.archive.files;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velberia.archive.data.FileObject;
import com.velberia.cloudfile.AbstractCloudActivity;
import com.velberia.email.R;
import com.velberia.email.statistics.MailStatistics;

import java.util.ArrayList;

public class MoveListActivity extends AbstractCloudActivity implements FileListFragment.OnFolderCreatedListener, FileListFragment.OnPushFragmentListener{
    private static final String TAG = "MoveListActivity";
	private ArrayList<String> idList;
	private View mActionBarView;
	/**
	 * Kept across recreation through onSaveInstanceState and returned with either result.
	 */
	private boolean hasCreateFolder = false;
	private Toolbar mToolBar;
	private FileListFragment mFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
		setContentView(R.layout.cfv2_activity_move_list);
		mToolBar = getToolBar();
		customizeActionbar();
		Intent pInt = getIntent();
		if (pInt != null && pInt.hasExtra("move_list_key")) {
			idList = pInt.getStringArrayListExtra("move_list_key");
		}
		// On recreation only the flag is restored, because the fragment manager brings back the
		// existing fragment and no new root is added.
		if (savedInstanceState != null) {
			hasCreateFolder = savedInstanceState.getBoolean("has_create_folder", false);
			return;
		}
		FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        Bundle args = new Bundle();
        args.putStringArrayList("move_list_key", idList);
        args.putBoolean("extra_mode", true);
        // The root list receives the id list and extra mode, and is tagged "ROOT".
        ft.replace(R.id.main_frame, FileListFragment.newInstance(args), "ROOT");
        ft.commitAllowingStateLoss();
	}

	private void customizeActionbar() {
		if (mToolBar != null) {
			LayoutInflater inflater = getLayoutInflater();
			mActionBarView = inflater.inflate(R.layout.action_bar_cloud_list, null);
			mToolBar.addView(mActionBarView,new Toolbar.LayoutParams(Toolbar.LayoutParams.MATCH_PARENT,
					Toolbar.LayoutParams.MATCH_PARENT));
			ImageView cloudBack = (ImageView) mActionBarView.findViewById(R.id.wps_mail_cloud_back);
			cloudBack.setVisibility(View.VISIBLE);
			cloudBack.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onBackPressed();
				}
			});
			TextView actionbarTitle = (TextView)mActionBarView.findViewById(R.id.wps_mail_cloud_title);
			actionbarTitle.setText(getResources().getString(R.string.cfv2_files_action_title));
			mActionBarView.findViewById(R.id.wps_mail_cloud_space).setVisibility(View.GONE);
			mActionBarView.findViewById(R.id.wps_mail_cloud_expansion).setVisibility(View.GONE);

			dynamicAddView(cloudBack, "imageColor", R.color.i2,true);
			dynamicAddView(actionbarTitle, "textColor", R.color.t2, true);
			dynamicAddView((View) mToolBar.getParent(), "background", R.drawable.action_bar_bg, true);
		}
	}

	/**
	 * Both actions act on mFragment, so they need a fragment to have reported itself through
	 * onPushCurrentFragmentInstance first.
	 */
	public void onBottomBtnClick(View view) {
		if (view == null) {
			return;
		}
		switch (view.getId()) {
			case R.id.create_new_folder:
				MailStatistics.logEvent("WPSMAIL_archive_23");
				mFragment.showCreateFolderDialog(R.string.new_folder_dialog_text ,R.string.new_folder_dialog_text);
				break;
			case R.id.move_to_here:
				MailStatistics.logEvent("WPSMAIL_archive_24");
				Intent intent= new Intent();
				FileObject target = mFragment.getCurrentFolder();
				// The caller receives the folder path under "extra_folder_id", along with its
				// version and the created-folder flag.
				intent.putExtra("extra_folder_id", target.getPath());
				intent.putExtra("extra_folder_version", target.getVersion());
				intent.putExtra("extra_has_create_folder_id", hasCreateFolder);
				setResult(Activity.RESULT_OK, intent);
				finish();
				break;
		}
	}

	@Override
	public void onBackPressed() {
		// Back goes to the fragment first; the activity finishes only when the fragment did not
		// consume it.
		if (mFragment == null || !mFragment.handleBack()) {
			if (hasCreateFolder) {
				Intent i = new Intent();
				i.putExtra("extra_has_create_folder_id", hasCreateFolder);
				setResult(Activity.RESULT_OK, i);
			}
			super.onBackPressed();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("has_create_folder", hasCreateFolder);
	}

	@Override
	public void hasCreateFolder() {
		hasCreateFolder = true;
	}

	@Override
	public void onPushCurrentFragmentInstance(FileListFragment currentFragment) {
		mFragment = currentFragment;
	}
}
