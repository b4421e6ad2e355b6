/*
 * Hosts the app's feedback and help screen: a WebView home fragment and a feedback conversation
 * fragment share one container, and a custom action bar carries the title, a back button and a
 * delete-all button. start() packs the account, URL prefix and type into the intent; onCreate()
 * builds a FeedbackController from them and picks which fragment to show first. mCurrentType
 * records which fragment is in front, and addFragment, showConversation and hideFragment keep it
 * current. onBackPressed reads it to decide between hiding the conversation, letting the web page
 * go back, or leaving.
 */
package com.velberia.feedback;

import android.app.ActionBar;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velberia.email.R;
import com.velberia.email.activity.ActivityHelper;
import com.velberia.email.activity.BaseActivity;
import com.velberia.email.activity.ViewUtils;
import com.velberia.email.statistics.KingsoftAgent;
import com.velberia.email2.ui.MailActivityEmail;
import com.velberia.emailcommon.utility.Utility;
import com.velberia.mail.providers.Account;
import com.velberia.mail.providers.MailAppProvider;
import com.velberia.mail.ui.SlideBackHelper;
import com.velberia.mail.utils.AccountUtils;
import com.velberia.mail.utils.LogUtils;

/**
 * 应用反馈
 */
public class FeedbackHomeActivity extends BaseActivity implements View.OnClickListener,
        FeedbackHomeFragment.FeedbackCallback {
    /** 应用反馈 ,帮助*/
    public static final String EXTRA_FEEDBACK = "show_feedback";
    /**
     * Values for the "type" extra: TYPE_HELP makes the home fragment load the help page,
     * TYPE_FEEDBACK skips the home fragment and opens the conversation directly.
     */
    public static final String TYPE = "type";
    public static final String TYPE_HELP = "help";
    public static final String TYPE_FEEDBACK = "feedback";
    private static final String PREFIX_OPEN_MARKET = "market://details?id=";
    private static final String PREFIX_OPEN_MARKET_BY_WEB = "http://www.wandoujia.com/apps/";
    private static final String CURRENT_TYPE = "current_type";
    /**
     * Values of mCurrentType; -1 means no fragment has been added yet.
     */
    private static final int CONVERSATION = 0;
    private static final int FEEDBACK_HOME = 1;
    private int mCurrentType = -1;
    private FeedbackController mFeedbackController;
    private FeedbackConversationFragment mConversationFragment;
    private TextView mActionBarTitle;
    private RelativeLayout mActionBarView;
    private ImageView mBack;
    private View mDeleteAll;
    private TextView mDelteAllTv;
    private String mType;

    public String getType(){
        return mType;
    }

    /**
     * Starts the screen with no type, so the home fragment loads the feedback page rather than
     * help.
     */
    public static void start(Context launcher, Account account, String urlPrefix) {
        start(launcher,account, urlPrefix, null);
    }

    public static void start(Context launcher, Account account,String urlPrefix, String type) {
        // Without an account nothing is launched; the user only sees a toast.
        if (account == null) {
            Utility.showToast(launcher, R.string.empty_account_tip);
            return;
        }

        final Intent intent = new Intent(launcher, FeedbackHomeActivity.class);
        // These literal extra keys must match the ones onCreate reads; the URL prefix travels
        // under "username".
        intent.putExtra("type", type);
        intent.putExtra("account", account);
        intent.putExtra("username", urlPrefix);
        launcher.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedback_home_activity);

                // The last viewed account takes priority, and the intent's account is used only
                // when there is none.
                Account account = MailAppProvider.getLastViewedAccount();
                if(account == null){
                    account = (Account)getIntent().getExtras().getParcelable("account");
                }
                if(account == null){
                    Utility.showToast(this,R.string.empty_account_tip);
                    finish();
                }else {
                    final Account[] allAccounts;
                    // A positive account key gives the controller every account from AccountUtils;
                    // otherwise the controller gets a one-element array holding just this account.
                    if (account.getAccountKey() > 0) {
                        allAccounts = AccountUtils.getAccounts(this);
                    } else {
                        allAccounts = new Account[]{
                                account
                        };
                    }
                    // Falls back to an empty prefix when the intent carries none.
                    String urlPrefix = "";
                    if(getIntent() != null && getIntent().getStringExtra("username") != null){
                        urlPrefix = getIntent().getStringExtra("username");
                    }
                    mType = getIntent().getStringExtra("type");
                    mFeedbackController = new FeedbackController(account,allAccounts,urlPrefix);
                    // On recreation from saved state the feedback screen is not rebuilt; the main
                    // mail activity is opened instead and this one finishes.
                    if (savedInstanceState != null){
                        startActivity(new Intent(this, MailActivityEmail.class));
                        finish();
                    } else{
                        initActionBar();
                        // In feedback mode only the conversation fragment is ever added.
                        if(TYPE_FEEDBACK.equals(mType)){
                            showConversation();
                        }else{
                            //添加
                            if(savedInstanceState == null){
                                addFragment(new FeedbackHomeFragment(this));
                            }else{
                                initData(savedInstanceState);
                            }
                            //跳转
                            boolean showFeedback = (getIntent() != null) && getIntent().getBooleanExtra(EXTRA_FEEDBACK, false);
                            // The EXTRA_FEEDBACK flag opens the conversation straight away, with
                            // the home fragment still added below it.
                            if (showFeedback) {
                                showConversation();
                            }
                        }
                    }
                }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev){
        // The slide-back gesture helper sees each touch first; when it consumes the event, no view
        // receives it.
        if(SlideBackHelper.dispatchTouchEvent(FeedbackHomeActivity.this, ev)){
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }
    /**
     * Re-adds a fragment found in the container after a restore and matches the delete-all button
     * to it: shown for the conversation, hidden for the home page.
     */
    private void initData(Bundle savedInstanceState){

        FragmentManager frgManager = getFragmentManager();
        Fragment showFrg = frgManager.findFragmentById(R.id.content_fragment);
        if(showFrg == null){
            LogUtils.w(LogUtils.TAG, "FeedbackActivity find fragment by id feedback_fragment failed !");
            return;
        }
        // Reads the value that onSaveInstanceState stored, defaulting to -1.
        mCurrentType = savedInstanceState.getInt(CURRENT_TYPE, -1);
        if(mCurrentType != -1){
            LogUtils.w(LogUtils.TAG, "FeedbackActivity CURRENT_TYPE failed !");
            return;
        }else{
            if(showFrg instanceof  FeedbackConversationFragment){
                FeedbackConversationFragment f = (FeedbackConversationFragment)showFrg;
                f.setFeedbackController(mFeedbackController);
                addFragment(f);
                if(mDeleteAll != null)
                    mDeleteAll.setVisibility(View.VISIBLE);
            }else if(showFrg instanceof  FeedbackHomeFragment) {
                FeedbackHomeFragment feedbackHomeFragment = (FeedbackHomeFragment)showFrg;
                addFragment(feedbackHomeFragment);
                if(mDeleteAll != null)
                    mDeleteAll.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Inflates the custom action bar and wires back and delete-all to onClick. If there is no
     * action bar, these view fields stay null, which is why the other methods null-check them.
     */
    private void initActionBar() {

        final ActionBar mActionBar = getActionBar();
        if (mActionBar == null) {
            LogUtils.w(LogUtils.TAG, "FeedbackActivity get actionbar failed !");
            return;
        }
        mActionBarView = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.feedback_hi_action_bar_layout, null);
        mActionBar.setCustomView(mActionBarView,new ActionBar.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
        mActionBarTitle = (TextView) findViewById(android.R.id.title);
        mBack = (ImageView) mActionBarView.findViewById(R.id.back);
        mDeleteAll = mActionBarView.findViewById(R.id.delete_all);
        mDelteAllTv = (TextView)mActionBarView.findViewById(R.id.delete_all_tv);
        ViewUtils.setClickListener(mDeleteAll,this);
        ViewUtils.setClickListener(mBack,this);
        dynamicAddActionBarView();
    }

    /**
     * Registers each bar view with an attribute name and a resource; only the bar background
     * passes true.
     */
    private void dynamicAddActionBarView() {
        dynamicAddView(mActionBarView,"background", R.drawable.action_bar_bg,true);
        dynamicAddView(mActionBarTitle, "textColor",R.color.t2,false);
        dynamicAddView(mBack, "imageColor", R.color.i2,false);
        dynamicAddView(mDelteAllTv,"textColor",R.color.t2,false);
        dynamicAddView(mDeleteAll,"drawableLeft", R.color.i2,false);
    }

    @Override
    public void onBackPressed() {
        // In feedback mode there is no home fragment to go back to, so back closes the activity.
        if(TYPE_FEEDBACK.equals(mType)){
            finish();
        }else{
            // The fragment is looked up by the tag addFragment gave it, chosen from mCurrentType.
            Fragment current = getFragmentManager().findFragmentByTag(mCurrentType == CONVERSATION ?
                    FeedbackConversationFragment.TAG :
                    FeedbackHomeFragment.TAG);
            if(current != null) {
                if (mCurrentType == CONVERSATION) {
                    // Example: with the conversation in front, back hides it and sets mCurrentType
                    // to FEEDBACK_HOME. The next back goes to the home fragment's WebView, and
                    // only when it cannot go back does super finish the activity.
                    hideFragment(current);
                    return;
                } else if (mCurrentType == FEEDBACK_HOME) {
                    FeedbackHomeFragment feedbackHomeFragment = (FeedbackHomeFragment) current;
                    if (feedbackHomeFragment.onBackPressed()) {
                        return;
                    }
                }
            }
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports a statistics event each time the screen resumes; onPause reports a different
        // one.
        KingsoftAgent.onEventHappened("WPSMAIL_F15");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so initData can read it back under the same key.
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
        // Releases the feedback model before the activity is torn down.
        FeedbackModel.destroy();

        super.onDestroy();
    }


    @Override
    public void onClick(View v) {
        // Only the back button is handled here; delete-all clicks also arrive but fall to default
        // and do nothing in this class.
        switch (v.getId()) {
            case R.id.back:
                KingsoftAgent.onEventHappened("WPSMAIL_F00");
                // Hides the keyboard first so a back from the conversation does not leave the soft
                // input open over the home page.
                ActivityHelper.hideSoftInput(this);
                onBackPressed();
                break;
            default:

                break;
        }
    }

    @Override
    public void showConversation() {
    	mCurrentType = CONVERSATION;
    	if(mActionBarTitle != null)
    		mActionBarTitle.setText(R.string.feedback_suggest);
    	if(mDeleteAll != null)
    		mDeleteAll.setVisibility(View.VISIBLE);
        if (mConversationFragment == null) {
            mConversationFragment = new FeedbackConversationFragment();
            mConversationFragment.setFeedbackController(mFeedbackController);
            addFragment(mConversationFragment);
        } else {
            showFragment(mConversationFragment);
        }
    }

    /**
     * Sets mCurrentType from the fragment's class before adding, and tags the fragment so
     * onBackPressed can find it. A fragment that is already added only updates mCurrentType.
     */
    public void addFragment(Fragment fragment) {
        mCurrentType = fragment instanceof FeedbackHomeFragment ? FEEDBACK_HOME : CONVERSATION;
        if (!fragment.isAdded()) {
            FragmentManager fragmentManager = getFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(R.id.content_fragment, fragment,
                    mCurrentType == FEEDBACK_HOME ? FeedbackHomeFragment.TAG :
                            FeedbackConversationFragment.TAG);
            transaction.commit();
        }

    }

    public void showFragment(Fragment fragment) {
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // An already visible fragment leaves the transaction uncommitted.
        if (!fragment.isVisible()) {
            transaction.show(fragment);
            transaction.commit();

        }

    }

    /**
     * Returns to the home state: title, delete-all visibility and mCurrentType are reset along
     * with hiding the fragment.
     */
    public void hideFragment(Fragment fragment) {
        mCurrentType = FEEDBACK_HOME;
        if(mActionBarTitle != null)
        	mActionBarTitle.setText(R.string.hello_mr_mail);
        if(mDeleteAll != null)
    		mDeleteAll.setVisibility(View.GONE);
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.hide(fragment);
        transaction.commit();
    }

    /**
     * Overloads rather than overrides Activity.setTitle(CharSequence); a String argument selects
     * this one. The text change is posted to the UI thread because callers may be on another
     * thread.
     */
    public void setTitle(final String title) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mActionBarView != null) {
                    TextView tv = (TextView) mActionBarView.findViewById(android.R.id.title);
                    tv.setText(title);
                }
            }
        });
    }

}
