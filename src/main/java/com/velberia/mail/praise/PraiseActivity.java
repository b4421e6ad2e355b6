/*
 * Screen that hosts the praise notification list in the praise_content container, under a custom
 * action bar with home and clear buttons. onCreate first builds the action bar and then adds the
 * list fragment, or reuses one the FragmentManager has restored. Back removes an error fragment if
 * it is showing and restores the title. Otherwise back marks all praise entries read before
 * leaving. Clear asks PraiseNetManager to clear, but only when the list has entries, and shows the
 * outcome as a toast.
 */
package com.velberia.mail.praise;

import android.app.ActionBar;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.velberia.email.R;
import com.velberia.email.activity.BaseActivity;
import com.velberia.email.statistics.KingsoftAgent;
import com.velberia.emailcommon.utility.Utility;

/**
 *点赞列表页面
 */
public class PraiseActivity extends BaseActivity implements View.OnClickListener, PraiseNetManager.ClearCallBack{

    private PraiseListFragment mPraiseListFragment;
    private PraiseNetManager mPraiseNetManager;
    private TextView mActionBarText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_praise);
        setupView();
        initData();
    }

    private void setupView(){
        initActionBar();
    }

    private void initActionBar(){

        ActionBar actionBar = getActionBar();
        LayoutInflater flater = LayoutInflater.from(this);
        // Inflated with no parent because the layout params are supplied when the view is set as
        // the custom view.
        View view = flater.inflate(R.layout.praise_action_bar_layout,null);
        view.findViewById(R.id.praise_home_btn).setOnClickListener(this);
        // The title view is kept so onBackPressed can reset it; PraiseErrorFragment changes the
        // same view by id.
        mActionBarText = (TextView) view.findViewById(R.id.praise_action_bar_text);
        actionBar.setCustomView(view, new ActionBar.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));
        view.findViewById(R.id.praise_action_bar_clear).setOnClickListener(this);
    }

    private void initData(){
        if(mPraiseListFragment == null){
            // After recreation the FragmentManager has already restored the tagged fragment, so it
            // is reused and not added a second time.
            Fragment restored = getFragmentManager().findFragmentByTag("PraiseListFragment");
            if(restored instanceof PraiseListFragment){
                mPraiseListFragment = (PraiseListFragment) restored;
                return;
            }
            mPraiseListFragment = new PraiseListFragment();
        }
        showFragment(mPraiseListFragment);
    }

    private void showFragment(Fragment fragment){
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.add(R.id.praise_content, fragment, "PraiseListFragment");
        // The commit is allowed after state is saved; in that case the add may be lost on restore,
        // and initData then creates a new fragment.
        ft.commitAllowingStateLoss();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.praise_home_btn:
            onBackPressed();
            break;

        case R.id.praise_action_bar_clear:
            clearNotification();
            break;

        default:
            break;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Records a statistics event each time the screen resumes, paired with the one recorded in
        // onPause.
        KingsoftAgent.onEventHappened("WPSMAIL_PRA_00");
    }

    @Override
    protected void onPause() {
        super.onPause();
        KingsoftAgent.onEventHappened("WPSMAIL_PRA_01");
    }


    @Override
    public void onBackPressed() {
        FragmentManager fm = getFragmentManager();
        // Whatever fragment currently sits in praise_content decides whether back closes the error
        // view or leaves the screen.
        Fragment fragment = fm.findFragmentById(R.id.praise_content);
        if(fragment instanceof PraiseErrorFragment){
        	 mActionBarText.setText(R.string.drawer_notification);
            FragmentTransaction ft = fm.beginTransaction();
            ft.remove(fragment);
            ft.commit();
        }else{
        	if(mPraiseListFragment != null){
        		// Unread states are updated before the activity finishes, while the list fragment
        		// still exists.
        		mPraiseListFragment.updateAllPraiseUnreadState();
        	}
            super.onBackPressed();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    private void clearNotification(){
    	// Depends on the list fragment set in onCreate; an empty list only shows a toast and makes
    	// no request.
    	if(!mPraiseListFragment.isEmpty()){
            if(mPraiseNetManager == null){
            	// Created on the first clear and reused for later ones.
            	mPraiseNetManager = new PraiseNetManager();
            }
            // This activity is the ClearCallBack, so the result comes back through
            // onClearNotificationFinish.
            mPraiseNetManager.excuteClearNotificationTask(this);
    	}else{
    		Utility.showToast(this, R.string.delete_no_notifications);
    	}
	}

	@Override
	public void onClearNotificationFinish(boolean isSuncess) {
		if(isSuncess){
		   Utility.showToast(this, R.string.delete_all_notifications_success);
		}else{
		   Utility.showToast(this, R.string.delete_all_notifications_faild);
		}

	}

}
