/*
 * Hosts the feedback screen, built as a two-page vertical pager with the AttentionFragment at
 * index 0 and the FeedbackHomeFragment at index 1, opening on the home page. onCreate resolves the
 * account, first from the last viewed account and then from the intent extra, and builds the
 * FeedbackController. It then wires a page listener that swaps the action bar's home button and
 * title for a surprise view while the user drags. Clicks on the action bar and buttons log an
 * analytics event, then go back, open the conversation, open an app market page or run an upgrade
 * check. The conversation fragment is added into content_fragment over the pager and removed
 * again, while mFragment tracks which fragment back presses act on and mCurrentType, saved in
 * instance state, records whether the conversation is showing.
 */
package com.velberia.email.feedback;

import android.app.ActionBar;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velberia.email.R;
import com.velberia.email.activity.BaseActivity;
import com.velberia.email.activity.ViewUtils;
import com.velberia.email.statistics.KingsoftAgent;
import com.velberia.email.statistics.KingsoftUpgrade;
import com.velberia.emailcommon.utility.Utility;
import com.velberia.ex.photo.adapters.BaseFragmentPagerAdapter;
import com.velberia.mail.providers.Account;
import com.velberia.mail.providers.MailAppProvider;
import com.velberia.mail.utils.AccountUtils;
import com.velberia.mail.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class FeedbackHomeActivity extends BaseActivity implements
        View.OnClickListener, FeedbackHomeFragment.FeedbackCallback {
    /**
     * Bundle key under which onSaveInstanceState stores mCurrentType.
     */
    private static final String CURRENT_TYPE = "current_type";
    /**
     * CONVERSATION doubles as pager index 0, which holds the AttentionFragment, when compared with
     * getCurrentItem(); FEEDBACK_HOME is index 1, the FeedbackHomeFragment, and also indexes
     * mFragments.
     */
    private static final int CONVERSATION = 0;
    private static final int FEEDBACK_HOME = 1;

    /**
     * The app's package name is appended to either prefix; the web prefix is only used when no
     * installed app handles the market URI.
     */
    private static final String PREFIX_OPEN_MARKET = "market://details?id=";
    private static final String PREFIX_OPEN_MARKET_BY_WEB = "http://www.wandoujia.com/apps/";
    private FeedbackController mFeedbackController;
    /**
     * 运营模块背景容器。
     */
    private View mFeedbackEntry;
    private View mDeleteAll;
    private View mAttention;
    /**
     * 当前显示的界面类型，-1 表示未显示对话界面。
     */
    private int mCurrentType = -1;
    private TextView mActionBarTitle;
    private RelativeLayout mActionBarView;
    private RelativeLayout mFeedback;
    private Button mSupport;
    private Button mUpdate;
    private View mSuggest;
    private WebView mWebView;
    private FeedbackConversationFragment mConversationFragment;
    public boolean mStopTrace;
    /**
     * Fragment that onBackPressed acts on; it is reassigned by page selection, the adapter's
     * getItem, showFragment and hideFragment.
     */
    private Fragment mFragment;
    private VerticalViewPager mPager;
    private VerticallPagerAdapter adapter;
    private AttentionFragment mAttentionFragment;

    /**
     * 主页URL
     */
    private String homepageUrl = "https://www.baidu.com";
    private final String JAVA_SCRIPT_OBJECT_NAME = "qing";
    /**
     * Order must match pager positions (0 attention, 1 home), and the adapter reports a fixed
     * count of 2, so this list must hold at least two entries once onCreate has run.
     */
    List<Fragment> mFragments = new ArrayList<Fragment>();

    public FeedbackHomeActivity() {
        super();
    }

    /**
     * A null account only shows a toast and launches nothing; the "account" and "username" extras
     * set here are read back in onCreate.
     */
    public static void start(Context launcher, Account account, String emailAddress) {
        if (account == null) {
            Utility.showToast(launcher, R.string.empty_account_tip);
            return;
        }
        Intent intent = new Intent(launcher, FeedbackHomeActivity.class);
        intent.putExtra("account", account);
        intent.putExtra("username", emailAddress);
        launcher.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedback_home_activity);
        // The last viewed account wins over the account passed in the intent; the extra is
        // consulted only when there is none.
        Account account = MailAppProvider.getLastViewedAccount();
        if (null == account) {
            account = getIntent().getExtras().getParcelable(
                    "account");
        }
        if (null == account) {
            Utility.showToast(this, R.string.empty_account_tip);
            finish();
        } else {
            // 需要判断传入的账号是不是一个单独存在的账号，而不是组账号。
            Account[] allAccounts = account.getAccountKey() > 0 ? AccountUtils
                    .getAccounts(this)
                    : new Account[] {
                        account
                    };
            // The username extra is optional; without it the controller receives an empty string.
            String emailAccount = "";
            if (null != getIntent() && null != getIntent().getStringExtra("username")){
            	emailAccount = getIntent().getStringExtra("username");
            }
            // The controller is created before the action bar is wired, because the home button's
            // click handler calls hideSoftKeyboard on it.
            mFeedbackController = new FeedbackController(this, account,allAccounts,emailAccount);
            initActionBar();
            mFeedbackEntry = findViewById(R.id.pager);
            // 反馈界面初始化
           
            mFragments.add(new AttentionFragment());
            mFragments.add(new FeedbackHomeFragment(this));
            mPager = (VerticalViewPager) findViewById(R.id.pager);
            mPager.setOrientation(1);
            adapter = new VerticallPagerAdapter(getFragmentManager());
            mPager.setAdapter(adapter);
            // Starting on index 1 means the attention page is reached by paging back toward index
            // 0.
            mPager.setCurrentItem(1);
            mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				
				@Override
				public void onPageSelected(int position) {
					// Keeps mFragment on the visible page so back presses act on it.
					mFragment = mFragments.get(position);
				}
				
				@Override
				public void onPageScrolled(int position, float positionOffset,
						int positionOffsetPixels) {
					// An offset of exactly 0 means the pager rests on a page, so the normal title
					// and home button come back.
					if(positionOffset == 0){
						hideSurprise();
					}
				}
				
				@Override
				public void onPageScrollStateChanged(int state) {
					// On the home page the surprise view appears as soon as a drag starts; on the
					// attention page every state change logs an event and settling hides the
					// surprise view again.
					if(mPager.getCurrentItem() == FEEDBACK_HOME){
						if(state == ViewPager.SCROLL_STATE_DRAGGING){
							showSurprise();
						}
					}else if(mPager.getCurrentItem() == CONVERSATION){
						KingsoftAgent.onEventHappened("WPSMAIL_F13");
						if(state == ViewPager.SCROLL_STATE_SETTLING){
							hideSurprise();
						}
					}
					
				}
			});
           
        }

    }

    /**
     * These three setters forward flags to the pager and do nothing if onCreate never built it,
     * for example when no account was found.
     */
    public void setObtionUpEvent(boolean event){
    	if(mPager != null) {
    		mPager.setObtionUpEvent(event);
    	}
    }
    
    public void setObtionDownEvent(boolean event){
    	if(mPager != null) {
    		mPager.setObtionDownEvent(event);	
    	}
    }
    
    public void setFeedbackHome(boolean isHome){
    	if( mPager != null){
    		mPager.setHomepage(isHome);
    	}
    }
    
    private void initView() {
    	initActionBar();
        mFeedbackEntry = findViewById(R.id.pager);
        // 反馈界面初始化
        mFeedback = (RelativeLayout) findViewById(R.id.feedback_button);
        mSupport = (Button) findViewById(R.id.praise_button);
        mUpdate= (Button) findViewById(R.id.update_button);
        
        ViewUtils.setClickListener(mFeedback, this);
        ViewUtils.setClickListener(mSupport, this);
        ViewUtils.setClickListener(mUpdate, this);
        mWebView = (WebView) findViewById(R.id.feedback_webview);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.loadUrl(homepageUrl);
        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.setWebViewClient(new WebViewClient(){  
            
            @Override  
            public boolean shouldOverrideUrlLoading(WebView view, String url)  
            {  
              
                view.loadUrl(url);  
                return true;  
            }  
           
            @Override  
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {  
                handler.cancel();  
            }  
        });
        
        ViewUtils.setClickListener(mAttention, this);
    }

    private void initData(Bundle savedInstanceState) {
        Fragment fragment = getFragmentManager().findFragmentById(
                R.id.content_fragment);
        if (fragment == null) {
            LogUtils.w(LogUtils.TAG,
                    "FeedbackActivity find fragment by id feedback_fragment failed !");
            return;
        }
        mCurrentType = savedInstanceState.getInt(CURRENT_TYPE, -1);
        if (mCurrentType != -1) {
            LogUtils.w(LogUtils.TAG,
                    "FeedbackActivity CURRENT_TYPE failed !");
            return;
        }
        if (fragment instanceof FeedbackConversationFragment) {
            FeedbackConversationFragment mConversationFragment = (FeedbackConversationFragment) fragment;
            mConversationFragment.setFeedbackController(mFeedbackController);
            mFragment = mConversationFragment;
            if (null != mDeleteAll) {
                mDeleteAll.setVisibility(View.VISIBLE);
            }
        } else if (fragment instanceof FeedbackHomeFragment) {
            FeedbackHomeFragment mFeedbackHomeFragment = (FeedbackHomeFragment) fragment;
            mFragment = mFeedbackHomeFragment;
        }
        mFeedbackEntry.setVisibility(View.GONE); // hide the operation pane
    }

    /**
     * Inflates the custom action bar layout and wires its home button and delete-all view to
     * onClick; returns early without touching any fields if the activity has no action bar.
     */
    private void initActionBar() {
        ActionBar actionBar = getActionBar();
        if (null == actionBar) {
            LogUtils.w(LogUtils.TAG,
                    "FeedbackActivity get actionbar failed !");
            return;
        }
        mActionBarView = (RelativeLayout) LayoutInflater.from(this).inflate(
                R.layout.feedback_hi_action_bar_layout, null);
        actionBar.setCustomView(mActionBarView, new ActionBar.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT));
        // The title is looked up among the activity's views, not inside mActionBarView, so it may
        // be null; showConversation and hideFragment check for that.
        mActionBarTitle = (TextView) findViewById(android.R.id.title);
        mActionBarView.findViewById(android.R.id.home).setOnClickListener(this);
        // delete_all is shown by showConversation and hidden by hideFragment.
        mDeleteAll = mActionBarView.findViewById(R.id.delete_all);
        ViewUtils.setClickListener(mDeleteAll, this);
    }

    @Override
    public void onBackPressed() {
    	if(mFragment != null) {
        if (mFragment instanceof FeedbackConversationFragment) {
            hideFragment();
            ((FeedbackHomeFragment) mFragment).onRedPointRefresh();
            return;
        }
        // On the attention page, back returns the pager to the home page instead of leaving the
        // activity.
        if(mFragment instanceof AttentionFragment){
        	mPager.setCurrentItem(1);
        	return;
        }
        if (mFragment instanceof FeedbackHomeFragment) {
        	FeedbackHomeFragment fragment = (FeedbackHomeFragment) mFragment;
			// The home fragment returns true when it consumed the back press itself; otherwise the
			// default behaviour finishes the activity.
			if(fragment.onBackPressed()) return;
        }
    	}
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Logs an analytics event each time the screen resumes; onPause logs a separate one.
        KingsoftAgent.onEventHappened("WPSMAIL_F15");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only mCurrentType is saved: CONVERSATION while the conversation is shown, -1 otherwise.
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
        if(null != mFeedbackController) {
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case android.R.id.home:
            KingsoftAgent.onEventHappened("WPSMAIL_F00");
            // The soft keyboard is hidden and the window stops resizing for it before the back
            // handling runs; hideSoftKeyboard uses the pager's window token.
            getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                            | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
            mFeedbackController.hideSoftKeyboard(this,
                    mFeedbackEntry.getWindowToken());
            onBackPressed();
            break;
        case R.id.feedback_button:
            // Each button logs its own analytics event before acting.
            KingsoftAgent.onEventHappened("WPSMAIL_F01");
            showConversation();
            break;
        case R.id.praise_button:
            KingsoftAgent.onEventHappened("WPSMAIL_F05");
            openMarket();
            break;
        case R.id.update_button:
        	KingsoftAgent.onEventHappened("WPSMAIL_F02");
			new KingsoftUpgrade(this).check(false);
			break;
        	
        }
    }

    private void openMarket() {
        //包名  
        String pkName = this.getApplicationContext().getPackageName();  
        //调到应用页面  
        Uri uri = Uri.parse(PREFIX_OPEN_MARKET + pkName);  
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try{
            startActivity(intent);  
        }catch(ActivityNotFoundException e){
            //没有应用市场时改用网页地址打开
            uri = Uri.parse(PREFIX_OPEN_MARKET_BY_WEB + pkName);  
            intent = new Intent(Intent.ACTION_VIEW, uri);
            try{
                startActivity(intent); 
            } catch(ActivityNotFoundException e2){
				Utility.showToast(getApplicationContext(), R.string.support_us_withno_response_app);
			}
        }
    }
    /**
     * A single conversation fragment is created lazily and reused, but the controller is re-set on
     * it each time before it is shown.
     */
    public void showConversation() {
        mCurrentType = CONVERSATION;
        if (null != mActionBarTitle) {
            mActionBarTitle.setText(R.string.feedback_suggest);
        }
        if (null != mDeleteAll) {
            mDeleteAll.setVisibility(View.VISIBLE);
        }
        if(null == mConversationFragment) {
        	mConversationFragment = new FeedbackConversationFragment();
        }
        mConversationFragment.setFeedbackController(mFeedbackController);
        showFragment(mConversationFragment);
            
        
    }

    /**
     * Only acts when the fragment is not yet added, so a repeated tap cannot add it twice;
     * mFragment changes only in that case, and the pager is set to GONE so the fragment in
     * content_fragment is what shows.
     */
    public void showFragment(Fragment fragment) {
        if (!fragment.isAdded()) {
           mFragment = fragment;
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.add(R.id.content_fragment, fragment, "");
            ft.commit();
            mFeedbackEntry.setVisibility(View.GONE); // hide the operation pane
        }
    }

    /**
     * Removes whatever mFragment holds, so it must be the fragment showFragment added; afterwards
     * mFragment points back to the home fragment and the pager is shown again.
     */
    public void hideFragment() {
        mCurrentType = -1;
        if (null != mActionBarTitle) {
            mActionBarTitle.setText(R.string.hello_mr_mail);
        }
        if (null != mDeleteAll) {
            mDeleteAll.setVisibility(View.GONE);
        }
       
       FragmentTransaction ft = getFragmentManager().beginTransaction();
         ft.remove(mFragment);
        ft.commit();
        mFragment = mFragments.get(FEEDBACK_HOME);
        mFeedbackEntry.setVisibility(View.VISIBLE); // show the operation pane
    }
    
    /**
     * The home button's visibility serves as the on/off flag, so repeated DRAGGING callbacks swap
     * the views only once; hideSurprise checks the opposite state.
     */
    public void showSurprise(){
    	if(mActionBarView != null){
    		if(mActionBarView.findViewById(android.R.id.home).getVisibility() == View.VISIBLE){
				mActionBarView.findViewById(android.R.id.home).setVisibility(View.GONE);
				mActionBarView.findViewById(android.R.id.title).setVisibility(View.GONE);
				mActionBarView.findViewById(R.id.feedback_surprise).setVisibility(View.VISIBLE);
    		}
    	}
    }
    
    public void hideSurprise(){
    	if(mActionBarView != null){
    		if(mActionBarView.findViewById(android.R.id.home).getVisibility() == View.GONE){
				mActionBarView.findViewById(android.R.id.home).setVisibility(View.VISIBLE);
				mActionBarView.findViewById(android.R.id.title).setVisibility(View.VISIBLE);
				mActionBarView.findViewById(R.id.feedback_surprise).setVisibility(View.GONE);
    		}
    	}
    }
    
    
    /**
     * Posts to the UI thread so it can be called from any thread; it writes the title inside the
     * custom action bar view.
     */
    public void setTitle(final String title){
    	runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				if(mActionBarView != null){
					TextView tv = (TextView)mActionBarView.findViewById(android.R.id.title);
					tv.setText(title);
				}
			}
		});
    }
    
    /**
     * Serves the two fragments from mFragments by position.
     */
    private class VerticallPagerAdapter extends BaseFragmentPagerAdapter {

		public VerticallPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return 2;
		}

		@Override
		public Fragment getItem(int position) {
			// getItem also assigns mFragment, so the last page the pager instantiates becomes the
			// back-press target until onPageSelected fires.
			mFragment = mFragments.get(position);
			return mFragments.get(position);
		}
    	
    }

}
