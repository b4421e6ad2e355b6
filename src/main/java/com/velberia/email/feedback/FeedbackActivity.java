/*
 * Runs the about and feedback screen: a list of entry rows, each of which either covers the list
 * with a fragment in the feedback_fragment container, starts an update check, or opens an app
 * store page. onClick logs an event and calls showAttention, showConversation or showWebview.
 * These set mCurrentType and the title, then pass a cached fragment to showFragment. Back, the
 * home button, or onBackPressed calls hideFragment while mFragment is set. mCurrentType is saved
 * so that initData can rewire a fragment that was restored. isInternational picks the layout,
 * several URLs and titles, and what the suggest and support rows do.
 */
package com.velberia.email.feedback;

import android.app.ActionBar;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velberia.email.R;
import com.velberia.email.activity.BaseActivity;
import com.velberia.email.activity.ViewUtils;
import com.velberia.email.statistics.KingsoftAgent;
import com.velberia.email.statistics.KingsoftUpgrade;
import com.velberia.emailcommon.utility.Utility;
import com.velberia.mail.providers.Account;
import com.velberia.mail.providers.MailAppProvider;
import com.velberia.mail.utils.AccountUtils;
import com.velberia.mail.utils.LogUtils;

public class FeedbackActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The type codes are stored in mCurrentType and saved under CURRENT_TYPE, where -1 means the
     * entry list is showing and no fragment is open. CONVERSATION and ATTENTION_EXPLAIN each have
     * their own fragment.
     */
    private final static int CONVERSATION = 0;

    /**
     * These are web page types. getUrlByType and getTitleByType turn each one into a URL string
     * and a title resource, all shown in the shared WebviewFragment.
     */
    private final static int WEBVIEW_TYPE_GUIDE = 1;
    private final static int WEBVIEW_TYPE_BLOG = 2;
    private final static int WEBVIEW_TYPE_OFFICAL = 3;
    private final static int WEBVIEW_TYPE_TERMS = 4;
    private final static int WEBVIEW_TYPE_FACEBOOK = 5;
    private final static int WEBVIEW_TYPE_HELP = 6;

    private final static int ATTENTION_EXPLAIN = 7;

    private FeedbackController mFeedbackController;

    private FeedbackConversationFragment mConversationFragment;
    private WebviewFragment mWebviewFragment;
    private AttentionFragment mAttentionFragment;
    /**
     * This is the fragment currently added to the container, or null when the entry list is
     * visible. onBackPressed and onKeyDown branch on it, and hideFragment removes it.
     */
    private Fragment mFragment;
    private TextView mActionBarTitle;

    private View mFeedbackEntry;
    private View mDeleteAll;

    private View mSuggest;

    private View mAttention;

    private View mUpdate;
    private View mGuide;
    private View mBlog;
    private View mSupport;
    private View mOfficalSite;
    private View mTermService;

    private ImageView mFeedbackIcon;

    /**
     * This holds the screen being shown, using the type codes above. It stays at -1 while only the
     * entry list is visible.
     */
    private int mCurrentType = -1;

    private final static String CURRENT_TYPE = "current_type";
    /**
     * openMarket appends the app's package name to this prefix, and to the web prefix below when
     * no app can open the first URI.
     */
    private final static String PREFIX_OPEN_MARKET = "market://details?id=";
    //use for which device without google play App.
    private final static String PREFIX_OPEN_MARKET_BY_WEB = "http://www.wandoujia.com/apps/";

    private final int mUnreadBadgeRadius = 9;
	/**
	 * This flag is set once in onCreate from Utility.isInternational and read by the layout
	 * choice, setupView, onClick and both type mappings.
	 */
	private boolean isInternational = false;

    /**
     * A null account shows a toast and opens nothing. Otherwise the account is passed as the
     * "account" extra, which onCreate reads only when there is no last-viewed account.
     */
    public static void start(Context launcher, Account account) {
		if (account == null) {
			Utility.showToast(launcher, R.string.empty_account_tip);
			return;
		}
        Intent startFeedbackActivity = new Intent(launcher, FeedbackActivity.class);
        startFeedbackActivity.putExtra("account", account);
        launcher.startActivity(startFeedbackActivity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		isInternational = Utility.isInternational(this);
		// The last viewed account takes precedence, and the intent extra is only a fallback.
		Account mAccount = MailAppProvider.getLastViewedAccount();
		if (mAccount == null) {
			Bundle mBundle = getIntent().getExtras();
			mAccount = (Account) mBundle.getParcelable("account");
		}
		// If neither source gives an account, the activity finishes before any layout is set, so
		// setupView and initData never run.
		if (mAccount == null) {
			Utility.showToast(this, R.string.empty_account_tip);
			finish();
			return;
		}
        final Account[] loadedAccounts;
        // A positive account key loads every account. Otherwise the controller gets a one-element
        // array holding just this account.
        if (mAccount.getAccountKey() > 0) {
            loadedAccounts = AccountUtils.getAccounts(this);
        } else {
            loadedAccounts = new Account[] {
                mAccount
            };
        }
        mFeedbackController = new FeedbackController(this, mAccount, loadedAccounts, "");

		// The layout must be set before setupView, because every findViewById there looks up views
		// in it.
		if (isInternational) {
			setContentView(R.layout.feedback_international);
		}else{
			setContentView(R.layout.feedback);
		}
        setupView();

        initData(savedInstanceState);
    }

    private void setupView() {

        initActionBar();

        mFeedbackEntry = findViewById(R.id.feedback_entry);

        mAttention = findViewById(R.id.attention);
        mSuggest = findViewById(R.id.suggest);
        mUpdate = findViewById(R.id.update);
        mGuide = findViewById(R.id.guide);
        mBlog = findViewById(R.id.trends);
        mSupport = findViewById(R.id.support);
        mOfficalSite = findViewById(R.id.offical_site);
        mTermService = findViewById(R.id.terms_service);

        mFeedbackIcon = (ImageView) findViewById(R.id.suggest_indicator_img);

        // The suggest icon reflects the static unread flag when the view is created. hideFragment
        // repeats this check when the list is shown again.
        if (FeedbackController.sHasUnreadFeedback) {
            mFeedbackIcon.setImageResource(R.drawable.feedback_suggest_unread_img);
        } else {
            mFeedbackIcon.setImageResource(R.drawable.feedback_suggest_img);
        }

        ViewUtils.setClickListener(mAttention, this);
        ViewUtils.setClickListener(mSuggest, this);
        ViewUtils.setClickListener(mUpdate, this);
        ViewUtils.setClickListener(mGuide, this);
        ViewUtils.setClickListener(mBlog, this);
        ViewUtils.setClickListener(mSupport, this);
        ViewUtils.setClickListener(mOfficalSite, this);
        ViewUtils.setClickListener(mTermService, this);
		// The international layout changes only the support row's label here. onClick also changes
		// what that row does.
		if (isInternational){
			TextView mSupportTxt = (TextView)findViewById(R.id.support_indicator_txt);
			mSupportTxt.setText(R.string.feedback_support_internal);
		}
    }

    /**
     * Without an action bar this returns early and leaves mActionBarTitle and mDeleteAll null,
     * which is why every later use checks them.
     */
    private void initActionBar() {
        final ActionBar actionBar = getActionBar();
        if (actionBar == null) {
            LogUtils.w(LogUtils.TAG, "FeedbackActivity get actionbar failed !");
            return;
        }
        RelativeLayout feedbackTitle = (RelativeLayout) LayoutInflater.from(this).inflate(
                R.layout.feedback_action_bar_layout, null);
        actionBar.setCustomView(feedbackTitle, new ActionBar.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));
        // The title view is found through the activity's view tree under android.R.id.title, not
        // inside the inflated custom view.
        mActionBarTitle = (TextView) findViewById(android.R.id.title);
        View home = feedbackTitle.findViewById(android.R.id.home);
        home.setOnClickListener(this);

        mDeleteAll = feedbackTitle.findViewById(R.id.delete_all);
        ViewUtils.setClickListener(mDeleteAll, this);
    }

    /**
     * On a first launch the container is empty, so this returns at once. After recreation, the
     * fragment manager has restored the fragment that was open. This reconnects the controller, or
     * rebuilds the URL from the saved type, records the fragment in mFragment and its cached
     * field, and hides the entry list.
     */
    private void initData(Bundle savedInstanceState) {
        Fragment fragment = getFragmentManager().findFragmentById(R.id.feedback_fragment);
        if (fragment == null) {
            LogUtils.w(LogUtils.TAG, "FeedbackActivity find fragment by id feedback_fragment failed !");
            return;
        }
        // The default is -1 when the key is absent, for example when no fragment was open when
        // state was saved.
        mCurrentType = savedInstanceState.getInt(CURRENT_TYPE, -1);
        if (mCurrentType == -1) {
            LogUtils.w(LogUtils.TAG, "FeedbackActivity CURRENT_TYPE failed !");
            return;
        }

        if (fragment instanceof FeedbackConversationFragment) {
            FeedbackConversationFragment temp = (FeedbackConversationFragment) fragment;
            temp.setFeedbackController(mFeedbackController);
            mFragment = temp;
            if (mDeleteAll != null) {
                mDeleteAll.setVisibility(View.VISIBLE);
            }
        } else if (fragment instanceof WebviewFragment) {
            WebviewFragment temp = (WebviewFragment) fragment;
            // The URL is rebuilt from the saved type. For example, a saved 4 on an international
            // build gives the privacy_policy string.
            temp.setWebLocation(getUrlByType(mCurrentType));
            mFragment = temp;
            mWebviewFragment = temp;
        } else if (fragment instanceof AttentionFragment) {
            mAttentionFragment = (AttentionFragment) fragment;
            mFragment = mAttentionFragment;
        }
        mFeedbackEntry.setVisibility(View.GONE);
    }

    /**
     * Fragments are kept in fields, so opening the same screen again reuses the same instance.
     */
    private void showAttention() {
        mCurrentType = ATTENTION_EXPLAIN;
        if (mActionBarTitle != null)
            mActionBarTitle.setText(R.string.feedback_attention);

        if (mAttentionFragment == null) {
            mAttentionFragment = new AttentionFragment();
        }
        showFragment(mAttentionFragment);
    }

    private void showConversation() {
        mCurrentType = CONVERSATION;
        if (mActionBarTitle != null)
            mActionBarTitle.setText(R.string.feedback_suggest);

        if (mDeleteAll != null)
            mDeleteAll.setVisibility(View.VISIBLE);

        if (mConversationFragment == null) {
            mConversationFragment = new FeedbackConversationFragment();
        }
        // The controller is set on every show, including on an instance that was just created,
        // before the fragment is added.
        mConversationFragment.setFeedbackController(mFeedbackController);
        showFragment(mConversationFragment);
    }

    private void showWebview(int type) {
        mCurrentType = type;
        if (mActionBarTitle != null)
            mActionBarTitle.setText(getTitleByType(type));
        if (mWebviewFragment == null) {
            mWebviewFragment = new WebviewFragment();
        }

        // One web fragment serves every web type, so the URL is replaced before each show. The
        // title for the same type comes from getTitleByType.
        mWebviewFragment.setWebLocation(getUrlByType(type));

        showFragment(mWebviewFragment);
    }

    /**
     * Each type maps to a string resource, and three types have an international variant. For
     * example, type 3 on an international build gives official_site_internal. Any unmapped code
     * falls back to the non-international FAQ URL.
     */
    private String getUrlByType(int type) {
        String url;
        switch (type) {
        case WEBVIEW_TYPE_GUIDE:
			if(isInternational){
				url = getResources().getString(R.string.feedback_faq_url_internal);
			}else{
				url = getResources().getString(R.string.feedback_faq_url);
			}
            break;

        case WEBVIEW_TYPE_HELP:
            url = getResources().getString(R.string.feedback_help_url);
            break;

        case WEBVIEW_TYPE_BLOG:
            url = getResources().getString(R.string.feedback_bbs_url);
            break;

        case WEBVIEW_TYPE_OFFICAL:
    		if(isInternational){
				url = getResources().getString(R.string.official_site_internal);
			}else{
				url = getResources().getString(R.string.official_site);
			}
            break;

        case WEBVIEW_TYPE_FACEBOOK:
            url = getResources().getString(R.string.feedback_facebook_url);
            break;

        case WEBVIEW_TYPE_TERMS:
			if(isInternational){
				url = getResources().getString(R.string.privacy_policy);
			}else{
				url = getResources().getString(R.string.service_terms);
			}
			break;
		default:
			url = getResources().getString(R.string.feedback_faq_url);
            break;
        }

        return url;
    }

    /**
     * HELP reuses the feedback_suggest title, so on international builds the suggest row's web
     * page carries the same title as the conversation screen. FACEBOOK reuses the support row's
     * international label, and unmapped codes get the guide title.
     */
    private int getTitleByType(int type) {
        int title;
        switch (type) {
		case WEBVIEW_TYPE_GUIDE:
			title = R.string.feedback_guide;
			break;
		case WEBVIEW_TYPE_BLOG:
			title = R.string.feedback_trends;
			break;
		case WEBVIEW_TYPE_OFFICAL:
			if(isInternational){
				title = R.string.official_website_international;
			}else{
				title = R.string.official_website;
			}
			break;
		case WEBVIEW_TYPE_TERMS:
			if(isInternational){
				title = R.string.the_terms_of_service_international;
			}else{
				title = R.string.the_terms_of_service;
			}
			break;
		case WEBVIEW_TYPE_FACEBOOK:
			title = R.string.feedback_support_internal;
			break;
		case WEBVIEW_TYPE_HELP:
			title = R.string.feedback_suggest;
			break;
		default:
			title = R.string.feedback_guide;
			break;
		}

        return title;
    }

    /**
     * Adding happens only when the fragment is not already attached, so repeated taps do not add
     * it twice. mFragment changes only when an add is committed, and the entry list is hidden at
     * that moment.
     */
    private void showFragment(Fragment fragment) {
        if (!fragment.isAdded()) {
            mFragment = fragment;
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.add(R.id.feedback_fragment, fragment, "");
            ft.commit();
            mFeedbackEntry.setVisibility(View.GONE);
        }
    }

    /**
     * This returns to the entry list. It resets the type to -1, restores the default title, hides
     * the delete button, removes mFragment and clears it. It expects mFragment to be non-null,
     * which onBackPressed checks before calling it.
     */
    private void hideFragment() {
        mCurrentType = -1;
        if (mActionBarTitle != null) {
            mActionBarTitle.setText(R.string.about_wps_mail);
        }
        if (mDeleteAll != null) {
            mDeleteAll.setVisibility(View.GONE);
        }
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.remove(mFragment);
        ft.commit();
        mFragment = null;
        mFeedbackEntry.setVisibility(View.VISIBLE);
        // The static unread flag is read again, so the suggest icon shows its current value when
        // the list reappears.
        if (FeedbackController.sHasUnreadFeedback) {
            mFeedbackIcon.setImageResource(R.drawable.feedback_suggest_unread_img);
        } else {
            mFeedbackIcon.setImageResource(R.drawable.feedback_suggest_img);
        }
    }

    @Override
    public void onClick(View view) {
        // Each row logs its own analytics event before acting. Unknown view ids are ignored.
        switch (view.getId()) {
        case android.R.id.home:
            KingsoftAgent.onEventHappened("WPSMAIL_F00");
            // The soft input is set to stay hidden without resizing the window, and the keyboard
            // is closed, before going back.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING
                    | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            mFeedbackController.hideSoftKeyboard(this, mFeedbackEntry.getWindowToken());
            // This makes the home button behave like back: it closes an open fragment, or
            // otherwise leaves the activity.
            onBackPressed();
            break;
        case R.id.offical_site:
            KingsoftAgent.onEventHappened("WPSMAIL_F06");
            showWebview(WEBVIEW_TYPE_OFFICAL);
            break;
        case R.id.terms_service:
            KingsoftAgent.onEventHappened("WPSMAIL_F07");
            showWebview(WEBVIEW_TYPE_TERMS);
            break;
        case R.id.attention:
            KingsoftAgent.onEventHappened("WPSMAIL_F13");
            showAttention();
            break;
        case R.id.suggest:
            KingsoftAgent.onEventHappened("WPSMAIL_F01");
			// Non-international builds open the feedback conversation, while international builds
			// show the HELP web page instead.
			if (!isInternational){
				showConversation();
			}else{
				showWebview(WEBVIEW_TYPE_HELP);
			}
            break;
        case R.id.update:
            KingsoftAgent.onEventHappened("WPSMAIL_F02");
            KingsoftUpgrade mUpgrade = new KingsoftUpgrade(this);
            mUpgrade.check(false);
            break;
        case R.id.guide:
            KingsoftAgent.onEventHappened("WPSMAIL_F03");
            showWebview(WEBVIEW_TYPE_GUIDE);
            break;
        case R.id.trends:
            KingsoftAgent.onEventHappened("WPSMAIL_F04");
            showWebview(WEBVIEW_TYPE_BLOG);
            break;
        case R.id.support:
			// The event recorded differs by branch, as does the action: non-international builds
			// open the app store, and international builds show the FACEBOOK web page.
			if (!isInternational){
				KingsoftAgent.onEventHappened("WPSMAIL_F05");
				openMarket();
			}else{
				KingsoftAgent.onEventHappened("WPSMAIL_F12");
				showWebview(WEBVIEW_TYPE_FACEBOOK);
			}
            break;
        default:
            break;
        }

    }

	/**
	 * The first attempt uses the store URI. If no activity handles it, the web URL is tried, and
	 * if that also finds no handler, a toast is shown. Any other exception from startActivity is
	 * not caught.
	 */
	private void openMarket() {
		try {
			Uri uri = Uri.parse(PREFIX_OPEN_MARKET + this.getApplicationContext().getPackageName());
			Intent marketIntent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(marketIntent);
		} catch (ActivityNotFoundException e) {
			try {
				Uri uri = Uri.parse(PREFIX_OPEN_MARKET_BY_WEB + this.getApplicationContext().getPackageName());
				Intent marketIntent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(marketIntent);
			} catch (ActivityNotFoundException ee) {
				// can't find it at all
				Utility.showToast(this.getApplicationContext(), R.string.support_us_withno_response_app);
			}
		}

	}

    /**
     * Back closes an open fragment first, and leaves the activity only from the entry list.
     */
    @Override
    public void onBackPressed() {
        if (mFragment != null) {
            hideFragment();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key first steps back through the web page's history, and only when the web
        // fragment is the one showing. Otherwise the default handling runs, which leads to
        // onBackPressed.
        if ((mFragment instanceof WebviewFragment) && (keyCode == KeyEvent.KEYCODE_BACK)
                && mWebviewFragment.canGoBack()) {
            mWebviewFragment.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        KingsoftAgent.onEventHappened("WPSMAIL_F10");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The current type is saved so that initData can rebuild the restored fragment's state,
        // such as a web URL.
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This is called after super.onDestroy with no isFinishing check, so it also runs when the
        // system destroys the activity in order to recreate it.
        FeedbackModel.destroy();
    }

}
