/*
 * Runs a help and feedback screen: a list of entry rows, and one container (feedback_fragment)
 * that shows either a web page fragment or the feedback conversation fragment. A tapped row picks
 * a type code, and that code maps to a URL and an action bar title. Showing either fragment hides
 * the entry list. Back or home removes the fragments and brings the list back before the activity
 * itself is left. onCreate resolves an account and builds the FeedbackController that the
 * conversation fragment is given. mCurrentType is saved across recreation so a restored web
 * fragment can be pointed at its URL again.
 */
package com.velberia.feedback;

import android.app.ActionBar;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velberia.email.R;
import com.velberia.email.activity.BaseActivity;
import com.velberia.email.activity.ViewUtils;
import com.velberia.email.feedback.WebviewFragment;
import com.velberia.email.statistics.KingsoftAgent;
import com.velberia.emailcommon.utility.Utility;
import com.velberia.mail.providers.Account;
import com.velberia.mail.providers.MailAppProvider;
import com.velberia.mail.ui.SlideBackHelper;
import com.velberia.mail.utils.AccountUtils;
import com.velberia.mail.utils.LogUtils;

public class FeedbackActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Key under which mCurrentType is saved in onSaveInstanceState and read back in initData.
	 */
	private static final String CURRENT_TYPE = "current_type";
	
	private static final int ATTENTION_EXPLAIN = 7;
	private static final int CONVERSATION = 0;

	/**
	 * Web page type codes; getUrlByType and getTitleByType map each code to a string resource, and
	 * any other value falls to a default.
	 */
	private static final int WEBVIEW_TYPE_GUIDE = 1;

	private static final int WEBVIEW_TYPE_BLOG = 2;

	private static final int WEBVIEW_TYPE_OFFICAL = 3;
	
	private static final int WEBVIEW_TYPE_TERMS = 4;

	private static final int WEBVIEW_TYPE_FACEBOOK = 5;
	
	private static final int WEBVIEW_TYPE_HELP = 6;

	private View mSuggest;

	private View mGuide;

	private View mSupport;

	private View mOfficalSite;

	private View mTermService;

	private WebviewFragment mWebviewFragment;

	private FeedbackConversationFragment mConversationFragment;
	
	private TextView mActionBarTitle;

	/**
	 * -1 means no web page is shown, so either the entry list or the conversation is visible;
	 * showFragment sets it and hideFragment resets it.
	 */
	private int mCurrentType = -1;
	
	private View mDeleteAll;

	private View mFeedbackEntry;
	
	private FeedbackController mFeedbackController;
	
	/**
	 * Intent extra key; when true, onCreate opens the conversation directly.
	 */
	private static final String FEEDBACK_SUGGEST = "boolean_suggest";
	
	public static void start(Context launcher, Account account, String email, boolean show_suggest) {
	
		// With no account, only a toast is shown and the activity is not launched.
		if (account == null) {
		    Utility.showToast(launcher, R.string.empty_account_tip);
		    return;
		}
		
		Intent starter = new Intent(launcher, FeedbackActivity.class);

		starter.putExtra("account", account);
		starter.putExtra("username", email);
		starter.putExtra(FEEDBACK_SUGGEST, show_suggest);
		launcher.startActivity(starter);
	}
	
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
	
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback_international);
		
		// setupView must run before initData, because initData hides mFeedbackEntry, which
		// setupView looks up.
		setupView();
		initData(savedInstanceState);
		
		// The last viewed account takes precedence; the account passed in the intent is only a
		// fallback.
		Account account = MailAppProvider.getLastViewedAccount();
		if (account == null) {
			account = getIntent().getExtras().getParcelable("account");
		}
		
		if (null == account) {
		    Utility.showToast(this, R.string.empty_account_tip);
            finish();
            return;
        }
		
		// An account with a positive key brings in all accounts from AccountUtils; otherwise the
		// array holds just this account, e.g. key 0 gives a one-element array.
		Account[] accounts = null;
		if (account.getAccountKey() > 0)
		    accounts = AccountUtils.getAccounts(this);
		else {
		    accounts = new Account[1];
		    accounts[0] = account;
		}
		
		// The username falls back to an empty string when the extra is missing.
		String name = "";
		if (getIntent() != null && getIntent().getStringExtra("username") != null) {
		    name = getIntent().getStringExtra("username");
		}
		
		mFeedbackController = new FeedbackController(account, accounts, name);
		
		// With show_suggest set, the conversation opens at once instead of the entry list.
		// A restored conversation is shown again so it gets the new controller.
		if (mConversationFragment != null || getIntent().getBooleanExtra(FEEDBACK_SUGGEST, false)) {
		    showSuggest();
		}
	}
	
	/*
	 * IPhone 滑动返回
	 * */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // The touch is offered to SlideBackHelper first and is then still dispatched normally, so
        // views keep receiving it.
        SlideBackHelper.dispatchTouchEvent(this, ev);
        return super.dispatchTouchEvent(ev);
        
    }
    
	private void setupView() {

		initActionBar();
		mFeedbackEntry = findViewById(R.id.feedback_entry);
		mSuggest = findViewById(R.id.suggest);
		mGuide = findViewById(R.id.guide);
		mSupport = findViewById(R.id.support);
		mOfficalSite = findViewById(R.id.offical_site);
		mTermService = findViewById(R.id.terms_service);
		
		ViewUtils.setClickListener(mSuggest, this);
		ViewUtils.setClickListener(mGuide, this);
		ViewUtils.setClickListener(mSupport, this);
		ViewUtils.setClickListener(mOfficalSite, this);
		ViewUtils.setClickListener(mTermService, this);
		
	}

	/**
	 * Init the ActionBar.
	 */
	private void initActionBar() {

		ActionBar actionBar = getActionBar();
		if (null == actionBar) {
			LogUtils.w(LogUtils.TAG, "FeedbackActivity get actionbar failed !");
		} else {
			// The custom view fills the whole bar; the title is looked up only after setCustomView
			// has placed the view in the window.
			RelativeLayout actionBarView = (RelativeLayout) LayoutInflater.from(this).inflate(
					R.layout.feedback_action_bar_layout, null);
			ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
					ActionBar.LayoutParams.MATCH_PARENT);
			actionBar.setCustomView(actionBarView, layoutParams);

			mActionBarTitle = (TextView) findViewById(android.R.id.title);
			// Home and delete-all clicks are routed to onClick like the entry rows.
			actionBarView.findViewById(android.R.id.home).setOnClickListener(this);
			mDeleteAll = actionBarView.findViewById(R.id.delete_all);
			ViewUtils.setClickListener(mDeleteAll, this);
		}
	}
	
	private void initData(Bundle savedInstance) {
		// After recreation, the fragment manager restores whatever fragment sat in the container,
		// and this reattaches the fields to it.
		Fragment fragment = getFragmentManager().findFragmentById(R.id.feedback_fragment);
		if (fragment == null) {
			LogUtils.w(LogUtils.TAG, "FeedbackActivity find fragment by id feedback_fragment failed !");
		} else {
			mCurrentType = savedInstance.getInt(CURRENT_TYPE, -1);
			// A saved type of -1 means the restored fragment is the conversation; any other type
			// means a web fragment, whose URL is set again from that type, e.g. 4 gives the
			// privacy_policy URL.
			if (mCurrentType == -1) {
				if (fragment instanceof FeedbackConversationFragment) {
					mConversationFragment = (FeedbackConversationFragment) fragment;
					mFeedbackEntry.setVisibility(View.GONE);
				} else {
					LogUtils.w(LogUtils.TAG, "FeedbackActivity CURRENT_TYPE failed !");
				}
			} else {
			
				mWebviewFragment = (WebviewFragment) fragment;
				mWebviewFragment.setWebLocation(getUrlByType(mCurrentType));
				mFeedbackEntry.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Get the WebView open url with the type which you passed.
	 */
	private String getUrlByType(int type) {
		String url;
		// Example: type 3 gives official_site_internal, while -1 or 7 reach the default and give
		// feedback_faq_url.
		switch (type) {
		case WEBVIEW_TYPE_GUIDE:
			url = getResources().getString(R.string.feedback_faq_url_internal);
			break;
		case WEBVIEW_TYPE_BLOG:
			url = getResources().getString(R.string.feedback_bbs_url);
			break;
		case WEBVIEW_TYPE_FACEBOOK:
			url = getResources().getString(R.string.feedback_facebook_url);
			break;
		case WEBVIEW_TYPE_HELP:
			url = getResources().getString(R.string.feedback_help_url);
			break;
		case WEBVIEW_TYPE_OFFICAL:
			url = getResources().getString(R.string.official_site_internal);
			break;
		case WEBVIEW_TYPE_TERMS:
			url = getResources().getString(R.string.privacy_policy);
			break;
		default:
			url = getResources().getString(R.string.feedback_faq_url);
			break;

		}
		return url;
	}

	/**
	 * Get the TextView Title with the type which you passed.
	 */
	private int getTitleByType(int type) {
		int title;
		// HELP maps to the feedback_suggest title, which showSuggest uses for the conversation
		// screen; the default matches the GUIDE title.
		switch (type) {
		case WEBVIEW_TYPE_GUIDE:
			title = R.string.feedback_guide;
			break;
		case WEBVIEW_TYPE_BLOG:
			title = R.string.feedback_trends;
			break;
		case WEBVIEW_TYPE_FACEBOOK:
			title = R.string.feedback_support_internal;
			break;
		case WEBVIEW_TYPE_HELP:
			title = R.string.feedback_suggest;
			break;
		case WEBVIEW_TYPE_OFFICAL:
			title = R.string.official_website_international;
			break;
		case WEBVIEW_TYPE_TERMS:
			title = R.string.the_terms_of_service_international;
			break;
		default:
			title = R.string.feedback_guide;
			break;
		}
		return title;
	}

	/**
	 * Show the WebViewFragment.
	 */
	private void showFragment(int type) {
		mCurrentType = type;
		if (null != mActionBarTitle) {
			mActionBarTitle.setText(getTitleByType(type));
		}
		// An existing web fragment is reused and only its location changes; the add transaction
		// and hiding the entry list happen only when it is not yet added.
		if (null == mWebviewFragment) {
			mWebviewFragment = new WebviewFragment();
		}
		mWebviewFragment.setWebLocation(getUrlByType(type));
		if (!mWebviewFragment.isAdded()) {
			FragmentTransaction ft = getFragmentManager().beginTransaction();
			ft.add(R.id.feedback_fragment, mWebviewFragment, "");
			ft.commit();
			mFeedbackEntry.setVisibility(View.GONE);
		}
	}

	/**
	 * Show the StartUp View.
	 */
	private void hideFragment() {
		mCurrentType = -1;
		if (null != mActionBarTitle) {
			mActionBarTitle.setText(R.string.about_wps_mail);
		}
		if (mDeleteAll != null) {
			mDeleteAll.setVisibility(View.GONE);
		}
		// Both fragments are removed in one transaction. The references are then cleared so that
		// onBackPressed sees neither, and the entry list is shown again.
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		if (null != mWebviewFragment) {

			ft.remove(mWebviewFragment);
		}
		if (mConversationFragment != null) {
			ft.remove(mConversationFragment);
		}
		
		ft.commit();

		mWebviewFragment = null;
		mConversationFragment = null;
		mFeedbackEntry.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View view) {

		// Each row logs a statistics event before acting.
		switch (view.getId()) {

		case android.R.id.home:
			KingsoftAgent.onEventHappened("WPSMAIL_F00");
			// Home first hides the soft keyboard and stops it from resizing the window, then
			// behaves like back.
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN |
					WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(mFeedbackEntry.getWindowToken(), 0);
			onBackPressed();
			break;
		case R.id.offical_site:
			KingsoftAgent.onEventHappened("WPSMAIL_F06");
			showFragment(WEBVIEW_TYPE_OFFICAL);
			break;
		case R.id.terms_service:
			KingsoftAgent.onEventHappened("WPSMAIL_F07");
			showFragment(WEBVIEW_TYPE_TERMS);
			break;
		case R.id.suggest:
			KingsoftAgent.onEventHappened("WPSMAIL_F01");
			showSuggest();
			break;
		case R.id.guide:
			KingsoftAgent.onEventHappened("WPSMAIL_F03");
			showFragment(WEBVIEW_TYPE_GUIDE);
			break;
		case R.id.support:
			KingsoftAgent.onEventHappened("WPSMAIL_F12");
			showFragment(WEBVIEW_TYPE_FACEBOOK);
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// Back leaves the activity only when no fragment is shown; otherwise it returns to the
		// entry list.
		if (mWebviewFragment == null && mConversationFragment == null) {
			super.onBackPressed();
		} else {
			hideFragment();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean goBack = false;
		// With a web page shown, the back key first steps back through the page's history; only
		// when there is no history left does the default key handling run.
		if (mWebviewFragment != null) {
			if (keyCode == KeyEvent.KEYCODE_BACK && mWebviewFragment.canGoBack()) {
				mWebviewFragment.goBack();
				goBack = true;
			} else {
				goBack = super.onKeyDown(keyCode, event);
			}
		} else {
			goBack = super.onKeyDown(keyCode, event);
		}
		return goBack;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Resume and pause each log a statistics event.
		KingsoftAgent.onEventHappened("WPSMAIL_F10");
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saved so initData can tell, after recreation, which web page type the restored fragment
		// should load.
		outState.putInt(CURRENT_TYPE, mCurrentType);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		KingsoftAgent.onEventHappened("WPSMAIL_F11");
	}
	
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
    
    private void showSuggest() {
    	// Uses the title of the HELP type for the conversation screen.
    	if (null != mActionBarTitle) {
			mActionBarTitle.setText(getTitleByType(WEBVIEW_TYPE_HELP));
		}
		if (null == mConversationFragment) {
			mConversationFragment = new FeedbackConversationFragment();
		}
		// The controller is set on every call, so a restored fragment receives the one built in
		// the current onCreate; the fragment is added only if it is not already added.
		mConversationFragment.setFeedbackController(mFeedbackController);
		if (!mConversationFragment.isAdded()) {
			FragmentTransaction ft = getFragmentManager().beginTransaction();
			ft.add(R.id.feedback_fragment, mConversationFragment, "");
			ft.commit();
			mFeedbackEntry.setVisibility(View.GONE);
		}
    }
}
