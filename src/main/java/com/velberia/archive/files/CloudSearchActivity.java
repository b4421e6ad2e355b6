/*
 * Search screen for cloud archive items, made of a text field, a tab strip choosing which field to
 * match, and a CloudSearchFragment that shows the results. Each text change, tab change or clear
 * tap leads to updateData, which either asks the fragment to search with the current searchType
 * and text or shows its empty view. onCreate runs initView before initDate because updateData
 * reads the edit text. A layout listener estimates whether the soft keyboard is up, so the back
 * button first hides the keyboard and only a later tap leaves the screen.
 */
package com.velberia.archive.files;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.velberia.archive.util.FormatUtils;
import com.velberia.cloudfile.AbstractCloudActivity;
import com.velberia.email.R;
import com.velberia.email.activity.ActivityUtils;
import com.velberia.email.statistics.MailStatistics;
import com.velberia.emailcommon.utility.ToastUtils;
import com.velberia.mail.ui.view.MailSearchTab;

public class CloudSearchActivity extends AbstractCloudActivity {
	public static final String SUBJECT_SEARCH = "subject";
	public static final String ATTARCHMENT_SEARCH = "attachment";
	public static final String SENDER_SEARCH = "sender";
	public static final String ALL_SEARCH = "";
	private EditText mSearchEditText;
	private MailSearchTab mMailSearchTab;
	private ImageButton mBack;
	private ImageView mDeleteButton;
	/**
	 * Holds one of the four type constants and is passed to the fragment as its filter; starts as
	 * ALL_SEARCH.
	 */
	private String searchType;
	private FragmentManager mFragmentManager;
	private CloudSearchFragment mSearchFragment;
	/**
	 * Written by mSoftKeyObserver on each layout pass and read by the back button.
	 */
	private boolean mIsSoftInputShow;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_activity_layout);
		initActionBar();
		initView();
		initDate();
	}

	private void initDate() {
		searchType = ALL_SEARCH;
		mFragmentManager = getSupportFragmentManager();
		// A fragment restored from saved state is reused rather than stacked under a new one.
		mSearchFragment = (CloudSearchFragment) mFragmentManager.findFragmentByTag(
				CloudSearchFragment.class.getSimpleName());
		if (mSearchFragment == null) {
			mSearchFragment = new CloudSearchFragment();
			FragmentTransaction ft = mFragmentManager.beginTransaction();
			ft.add(R.id.search_container, mSearchFragment,
					CloudSearchFragment.class.getSimpleName());
			// commit() is asynchronous, so the fragment's views may not exist yet when updateData
			// runs next; showEmptyView checks for a null empty view.
			ft.commit();
		}
		updateData();
	}

	/**
	 * Empty text never reaches the search; it only brings up the fragment's empty view.
	 */
	private void updateData() {
		String text = mSearchEditText.getText().toString();
		if (text.length() > 0) {
			mSearchFragment.search(searchType, text);
		} else {
			mSearchFragment.showEmptyView();
		}
	}

	private void initView() {
		mSearchEditText = (EditText) findViewById(R.id.edit);
		mDeleteButton = (ImageView) findViewById(R.id.delete_button);
		mDeleteButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			    MailStatistics.logEvent("WPSMAIL_archive_0c");
				// setText also fires mTextWatcher, which hides this button and calls updateData,
				// so the call below repeats that refresh.
				mSearchEditText.setText("");
				updateData();
			}
		});
		mSearchEditText.requestFocus();
		mSearchEditText.addTextChangedListener(mTextWatcher);
		mBack = (ImageButton) findViewById(R.id.back);
		dynamicAddView(mBack, "imageColor", R.color.i2,true);
		mBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With the keyboard up the first tap only closes it; the activity is left on a tap
				// made while it is hidden.
				if (mIsSoftInputShow) {
					ActivityUtils.hideSoftInput(CloudSearchActivity.this);
				} else {
					onBackPressed();
				}
			}
		});
		mMailSearchTab = (MailSearchTab) findViewById(R.id.mail_search_tab);
		mMailSearchTab.setTabArrays(getResources().getStringArray(
				R.array.cloud_search_tabs_name_array));
		mMailSearchTab
				.setTabSelectionListener(new MailSearchTab.TabSelectionListener() {
					@Override
					public void onSelectionChanged(int position,
							boolean currentUser) {
						// Positions follow the order of cloud_search_tabs_name_array; any other
						// position keeps the previous searchType but still reruns the search.
						switch (position) {
						case 0:
							searchType = ALL_SEARCH;
							MailStatistics.logEvent("WPSMAIL_archive_08");
							break;
						case 1:
							searchType = SUBJECT_SEARCH;
							MailStatistics.logEvent("WPSMAIL_archive_09");
							break;
						case 2:
							searchType = SENDER_SEARCH;
							MailStatistics.logEvent("WPSMAIL_archive_0a");
							break;
						case 3:
							searchType = ATTARCHMENT_SEARCH;
							MailStatistics.logEvent("WPSMAIL_archive_0b");
							break;
						}
						updateData();
					}
				});
		mSearchEditText.getViewTreeObserver().addOnGlobalLayoutListener(
				mSoftKeyObserver);
		// Threshold in pixels used by mSoftKeyObserver; it stays 0 until this line runs.
		DIFF_DIMEN = ToastUtils.dipToPx(this, 60);
	}

	private void initActionBar() {
		LayoutInflater inflater = LayoutInflater.from(this);
		ViewGroup customActionBarView = (ViewGroup) inflater.inflate(
				R.layout.search_bar, null);
		Toolbar toolBar = getToolBar();
		// Without a toolbar or an inflated search bar, the custom bar and its theming are skipped.
		if (toolBar == null || customActionBarView == null) {
			return;
		}
		toolBar.addView(customActionBarView , new Toolbar.LayoutParams(
				Toolbar.LayoutParams.WRAP_CONTENT,
				Toolbar.LayoutParams.MATCH_PARENT));
		// The toolbar's parent receives the themed background, and the delete button inside it
		// gets its tint.
		dynamicAddActionBarView((View) toolBar.getParent());
	}

	private void dynamicAddActionBarView(View parent) {
		dynamicAddView(parent, "background",
				R.drawable.action_bar_bg, true);
		dynamicAddView(parent.findViewById(R.id.delete_button), "imageColor", R.color.i1,true);
	}

	/**
	 * Derives keyboard visibility from how much of the window is hidden rather than from any
	 * keyboard callback.
	 */
	private ViewTreeObserver.OnGlobalLayoutListener mSoftKeyObserver = new ViewTreeObserver.OnGlobalLayoutListener() {

		@Override
		public void onGlobalLayout() {
			Rect r = new Rect();
			getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
			int screenHeight = FormatUtils.getScreenHeight(CloudSearchActivity.this);
			int statusBarHeight = FormatUtils.getStatusBarHeight(CloudSearchActivity.this);
			// The soft keyboard counts as shown once it hides more than DIFF_DIMEN of the window
			int softInputHeight = screenHeight - r.bottom - statusBarHeight;
			if (softInputHeight > DIFF_DIMEN) {
				mIsSoftInputShow = true;
			} else {
				mIsSoftInputShow = false;
			}
		}
	};

	/**
	 * Only afterTextChanged acts: it toggles the clear button and reruns the search on every edit.
	 */
	private TextWatcher mTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			String str = s.toString();
			if (TextUtils.isEmpty(str)) {
				mDeleteButton.setVisibility(View.INVISIBLE);
			} else {
				mDeleteButton.setVisibility(View.VISIBLE);
			}
			updateData();
		}
	};

	@Override
	protected void onDestroy() {
		// Detaches the layout listener so the view tree holds no callback into a destroyed
		// activity.
		if (mSearchEditText != null && mSoftKeyObserver != null) {
			mSearchEditText.getViewTreeObserver()
					.removeOnGlobalLayoutListener(mSoftKeyObserver);
		}
		super.onDestroy();
	}

	/**
	 * Pixel form of 60 dp, assigned in initView.
	 */
	private int DIFF_DIMEN;
}
