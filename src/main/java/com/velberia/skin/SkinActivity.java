/*
 * Hosts the skin screens as a stack of fragments in one container, under a custom toolbar whose
 * title and right-hand action follow whichever fragment is on top. It starts on the skin list, or
 * directly on a skin's detail when launched with a SkinItem extra. The own-skins and detail
 * fragments are pushed on demand, each added to the back stack. A back stack listener re-syncs the
 * toolbar after every push or pop, and a skin change listener toggles the right action; both are
 * removed in onDestroy. Activity results and payment results are forwarded to the top fragment.
 */
package com.velberia.skin;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.velberia.cloudfile.CloudFileHelper;
import com.velberia.email.R;
import com.velberia.email.activity.BaseActivity;
import com.velberia.email.statistics.MailStatistics;
import com.velberia.emailcommon.utility.ToastUtils;
import com.velberia.integral.ui.IntegralNavigator;
import com.velberia.mail.avatar.MailCacheHelper;
import com.velberia.mail.utils.URLMapController;
import com.velberia.skin.lib.engine.SkinEngine;
import com.velberia.skin.model.SkinItem;
import com.velberia.skin.model.SkinListenerRegistry;
import com.velberia.vip.pay.PaySuccessListener;
import com.velberia.wpsaccount.account.AccountManager2;

public class SkinActivity extends BaseActivity implements PaySuccessListener{
	private FragmentManager mFragmentManager;
	private TextView mActionBarTitle;
	private TextView mActionRightText;
	private View.OnClickListener mSkinFragListener;
	private View.OnClickListener mMySKinFragListener;
	private Toolbar mToolBar;
	private View mActionBarView;
	private FragmentManager.OnBackStackChangedListener mBackStackChangeListener;
	
    /**
     * Held in a field so the same instance registered in onCreate is the one unregistered in
     * onDestroy.
     */
    private SkinListenerRegistry.SkinChangeListener skinObserver;
	
	public static final String SKIN = "skin";
	public static final String SKIN_DETAIL = "skin_detail";
	public static final String SKIN_MAIN = "skin_main";
	public static final String SKIN_MY = "skin_my";
	public static final String DEFAULT = "default";
	
	public static int TIME_GAP = 400;
	
	public static final int SKIN_SET_ID = 1;
	
	public static final int SKIN_SET_ABOARD_ID = 27;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Order matters here. The toolbar views must exist before init adds the first fragment,
		// because the resulting back stack change runs getBackStackInfo, which writes to the title
		// and the right text.
		setContentView(R.layout.skin_activity);
		initActionBar();
		init();
		skinObserver = new SkinListenerRegistry.SkinChangeListener() {
            
            @Override
            public void onSkinChanged(SkinItem skinItem) {
                chageRestoreState(skinItem);
            }
        };
        SkinListenerRegistry.addListener(skinObserver);
	}
	
    private void chageRestoreState(SkinItem item) {
        // The right action shows only when an external skin is active and the own-skins fragment
        // is on top. The changed item itself is not used.
        Fragment fragment = mFragmentManager.findFragmentById(R.id.fragment_content);
        if (SkinEngine.getInstance().isExternalSkin() && fragment instanceof OwnSkinFragment) {
            mActionRightText.setVisibility(View.VISIBLE);
        }else{
            mActionRightText.setVisibility(View.INVISIBLE);
        }
    }

	private void initActionBar() {
		mToolBar = getToolBar();
		// The custom bar is inflated without a parent and then added to the toolbar so that it
		// fills it.
		mActionBarView = getLayoutInflater().inflate(R.layout.skin_actionbar, null);
		mActionBarTitle = (TextView) mActionBarView.findViewById(R.id.action_bar_skin_title);
		mActionRightText = (TextView) mActionBarView.findViewById(R.id.action_bar_skin_right_text);
		mToolBar.addView(mActionBarView,new Toolbar.LayoutParams(android.app.ActionBar.LayoutParams.MATCH_PARENT, 
				android.app.ActionBar.LayoutParams.MATCH_PARENT));
		mActionBarView.findViewById(R.id.skin_back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		final View container = (View) mToolBar.getParent();
		// The container is the toolbar's parent, so its background is registered along with the
		// bar's own views.
		dynamicAddActionBarView(container);
		
	}
	
	private void dynamicAddActionBarView(View container) {
	    // Each view is handed to dynamicAddView paired with an attribute name and a resource.
	    dynamicAddView(container, "background", R.drawable.action_bar_bg, true);
        dynamicAddView(mActionBarTitle, "textColor", R.color.t2, true);
        dynamicAddView(mActionRightText, "textColor", R.color.t2, true);
        dynamicAddView(container.findViewById(R.id.skin_back), "imageColor", R.color.i2, true);
    }

	private void init(){
		MailCacheHelper.initImageLoader(this);
		
        final String home = URLMapController.duibaUrl();
        // The session id and user id are read on each click, so a login after creation is
        // reflected in skinUrl.
		
		mSkinFragListener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Logged-in users get the own-skins fragment pushed. Everyone else is sent to
				// login and nothing is pushed.
				MailStatistics.logEvent("WPSMAIL_SKIN_06");
				if(AccountManager2.getInstance().isLoggedIn()){
					addMySkinFragment();
				}else{
					CloudFileHelper.startLoginActivity(SkinActivity.this);
				}
			}
		};
		
		mMySKinFragListener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MailStatistics.logEvent("WPSMAIL_SKIN_17");
				if(AccountManager2.getInstance().isLoggedIn()){
				    
				    // The page address is the captured home URL with a redirect parameter,
				    // followed by the current account's session id and user id.
				    String wpsSid = AccountManager2.getInstance().account.wpsSid;
				    String userId = "" + AccountManager2.getInstance().account.userId;
				    final String skinUrl = home + "?dbredirect=http://trade.m.duiba.com.cn/crecord/record"
				            + "&wpsSid=" + wpsSid + "&userId=" + userId;
				    IntegralNavigator.openWebPage(SkinActivity.this, skinUrl, 4);
				}else{
					CloudFileHelper.startLoginActivity(SkinActivity.this);
				}
			}
		};
		mFragmentManager = getFragmentManager();
		mBackStackChangeListener = new FragmentManager.OnBackStackChangedListener() {
			
			@Override
			public void onBackStackChanged() {
				getBackStackInfo();
			}
		};
		// The listener is registered before the first fragment is committed, so that commit is
		// observed and sets the initial title.
		mFragmentManager.addOnBackStackChangedListener(mBackStackChangeListener);
		// A SkinItem extra, as set by openSkinDetail, opens straight on that skin's detail without
		// animation; otherwise the skin list is the first screen.
		SkinItem item = (SkinItem)getIntent().getSerializableExtra(SKIN);
		if(item==null){
			addSkinFragment();
		}else{
			addSkinDetailFragmentNoAnim(item);
		}
	}
	
	private void setTitle(String title){
	    mActionBarTitle.setText(title);
	}
	
	private void getBackStackInfo() {
		Fragment fragment = mFragmentManager.findFragmentById(R.id.fragment_content);
		// Only a SkinBaseFragment on top updates the bar. An empty container leaves the bar in its
		// last state.
		if(fragment!=null&&fragment instanceof SkinBaseFragment){
			setTitle(((SkinBaseFragment)fragment).getTitle());
			// The right action is rebound for each fragment: the skin list links to the own-skins
			// screen, the own-skins screen links to the exchange record, and any other fragment
			// hides the action.
			if(fragment instanceof SkinFragment){
				mActionRightText.setVisibility(View.VISIBLE);
				mActionRightText.setText(getString(R.string.my));
				 mActionRightText.setOnClickListener(mSkinFragListener);
			}else if(fragment instanceof OwnSkinFragment){
				mActionRightText.setVisibility(View.VISIBLE);
				mActionRightText.setText(getString(R.string.exchage_record));
				mActionRightText.setOnClickListener(mMySKinFragListener);
			}else{
				mActionRightText.setVisibility(View.INVISIBLE);
			}
		}
	}

	public void addSkinFragment(){
		SkinFragment fragment = new SkinFragment();
		fragment.setTitle(getResources().getString(R.string.skin_personal));
		FragmentTransaction transaction = mFragmentManager.beginTransaction();
		// Fragments are added rather than replaced, so earlier screens stay in the container
		// underneath. Each push is recorded under its tag, which also lets findFragmentByTag
		// locate it.
		transaction.add(R.id.fragment_content,fragment,SKIN_MAIN);
		transaction.addToBackStack(SKIN_MAIN);
		// commitAllowingStateLoss lets the transaction run even after the activity state has been
		// saved, at the cost of losing it if the activity is restored from that state.
		transaction.commitAllowingStateLoss();
	}
	
	public void addMySkinFragment(){
		OwnSkinFragment fragment = new OwnSkinFragment();
		fragment.setTitle(getResources().getString(R.string.my_skin));
		FragmentTransaction transaction = mFragmentManager.beginTransaction();
		// The same slide pair serves enter, exit, pop-enter and pop-exit.
		transaction.setCustomAnimations(R.animator.fragment_slide_right_enter, R.animator.fragment_slide_right_exit, R.animator.fragment_slide_right_enter, R.animator.fragment_slide_right_exit);
		transaction.add(R.id.fragment_content,fragment,SKIN_MY);
		transaction.addToBackStack(SKIN_MY);
		transaction.commitAllowingStateLoss();
	}
	
	public void addSkinDetailFragmentNoAnim(final SkinItem item) {
	    if(item!=null){
            final SkinDetailFragment fragment = new SkinDetailFragment();
            fragment.setCurrentSkin(item);
            fragment.setTitle(getResources().getString(R.string.skin_detail));
            final FragmentTransaction transaction = mFragmentManager.beginTransaction();
            transaction.add(R.id.fragment_content,fragment,SKIN_DETAIL);
            transaction.addToBackStack(SKIN_DETAIL);
            transaction.commitAllowingStateLoss();
        }
	}

	public void addSkinDetailFragment(final SkinItem item) {
		if(item!=null){
		    final SkinDetailFragment fragment = new SkinDetailFragment();
		    fragment.setCurrentSkin(item);
		    fragment.setTitle(getResources().getString(R.string.skin_detail));
		    final FragmentTransaction transaction = mFragmentManager.beginTransaction();
		    transaction.setCustomAnimations(R.animator.fragment_slide_right_enter, R.animator.fragment_slide_right_exit, R.animator.fragment_slide_right_enter, R.animator.fragment_slide_right_exit);
		    transaction.add(R.id.fragment_content,fragment,SKIN_DETAIL);
		    transaction.addToBackStack(SKIN_DETAIL);
		    transaction.commitAllowingStateLoss();
		}
	}

	@Override
	public void onBackPressed() {
	    int count = mFragmentManager.getBackStackEntryCount();
	    // The first fragment is itself on the back stack, so popping at count 1 would leave an
	    // empty container; the activity finishes instead. For example, when opened on a detail
	    // (count 1), back closes the screen. After opening own-skins from the list (count 2), back
	    // returns to the list.
	    if(count<=1){
	        this.finish();
	    }else{
	      super.onBackPressed();
	    }
    }
	
	
    // resets to the default skin and refreshes the open skin lists
    private void restoreSkin(){
        SkinEngine.getInstance().restoreDefaultSkin();
        ToastUtils.showToast(SkinActivity.this, getResources().getString(R.string.skin_change_success));
        
        SkinBaseFragment skinMain = (SkinBaseFragment) mFragmentManager.findFragmentByTag(SKIN_MAIN);
        SkinBaseFragment skinMy = (SkinBaseFragment) mFragmentManager.findFragmentByTag(SKIN_MY);
        if (skinMain != null) {
            skinMain.refresh();
        }
        if (skinMy != null) {
            skinMy.refresh();
        }
        if (skinObserver != null) {
            skinObserver.onSkinChanged(null);
        }
    }

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results go to whichever fragment is currently on top of the container, or are dropped if
		// it is empty.
		Fragment fragment = mFragmentManager.findFragmentById(R.id.fragment_content);
		if(fragment!=null){
			fragment.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The update tip is shown once, because the flag is cleared right after the toast.
		if (SkinUtils.isShowUpdateTip(this)) {
			ToastUtils.showToastById(this, R.string.skin_version_update_tip);
			SkinUtils.setShowUpdateTip(this, false);
		}
	}
	
	@Override
	protected void onDestroy() {
		// Both listeners are removed before super.onDestroy so neither can call into the destroyed
		// activity.
		SkinListenerRegistry.unregisterListener(skinObserver);
		mFragmentManager.removeOnBackStackChangedListener(mBackStackChangeListener);
		super.onDestroy();
	}
	
	public static void openSkinDetail(Context context,SkinItem current){
		Intent intent = new Intent(context,SkinActivity.class);
		intent.putExtra(SKIN, current);
		context.startActivity(intent);
	}

    public static void openSkin(Context context) {
        context.startActivity(new Intent(context, SkinActivity.class));
    }

    @Override
    public void onPaySuccessResult(int requestCode, int resultCode, Intent data) {
        // Payment results take the same path as activity results, going to the top fragment.
        Fragment fragment = mFragmentManager.findFragmentById(R.id.fragment_content);
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
