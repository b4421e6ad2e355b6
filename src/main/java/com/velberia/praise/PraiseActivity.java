/*
 * Hosts the notification list screen. It installs a custom action bar with a back button, a title
 * and a clear button, then attaches a single PraiseListFragment under a fixed tag. A back press
 * goes through the fragment first, so the account's unread state is queued for update before the
 * screen closes. The clear button asks a lazily created PraiseNetManager to clear notifications,
 * and the result comes back through onClearNotificationFinish as a toast. Resume and pause each
 * log an analytics event, and onDestroy releases the network manager.
 */
package com.velberia.praise;

import android.app.ActionBar;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.velberia.email.R;
import com.velberia.email.activity.BaseActivity;
import com.velberia.email.statistics.KingsoftAgent;
import com.velberia.emailcommon.utility.Utility;
import com.velberia.mail.ui.SlideBackHelper;

public class PraiseActivity extends BaseActivity implements View.OnClickListener,
        PraiseNetManager.IClearCallback {
    private PraiseListFragment mPraiseListFragment;
    private TextView mActionBarText;
    private PraiseNetManager mPraiseNetManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_praise);
        // The action bar is set up before the fragment is added because the fragment's
        // onCreateView looks up its title view inside the activity's custom action bar view.
        setupView();
        initData();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch goes to the slide-back helper first, and its outcome never stops normal
        // dispatch.
        SlideBackHelper.dispatchTouchEvent(this, ev);
        return super.dispatchTouchEvent(ev);
    }

    private void setupView() {
        initActionBar();
    }

    private void initActionBar() {
        ActionBar actionBar = getActionBar();
        final View customActionBarView = LayoutInflater.from(PraiseActivity.this).inflate(
                R.layout.praise_action_bar_layout, null);
        View backBtn = customActionBarView.findViewById(R.id.praise_home_btn);
        backBtn.setOnClickListener(this);
        mActionBarText = (TextView) customActionBarView.findViewById(R.id.praise_action_bar_text);
        ActionBar.LayoutParams lp = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT);
        actionBar.setCustomView(customActionBarView, lp);
        View ignoreBtn = customActionBarView.findViewById(R.id.praise_action_bar_clear);
        ignoreBtn.setOnClickListener(this);
    }

    private void initData() {
        if (mPraiseListFragment == null) {
            // After recreation the fragment manager has already restored the fragment under this
            // tag, so it is reused and not added again. Adding it again would stack a second list
            // in praise_content. This tag must match the one passed in showFragment.
            Fragment restored = getFragmentManager().findFragmentByTag("PraiseListFragment");
            if (restored instanceof PraiseListFragment) {
                mPraiseListFragment = (PraiseListFragment) restored;
                return;
            }
            mPraiseListFragment = new PraiseListFragment();
        }
        showFragment(mPraiseListFragment);
    }

    private void showFragment(Fragment fragment) {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.add(R.id.praise_content, fragment, "PraiseListFragment");
        // Allowing state loss keeps the commit from throwing if the activity's state was already
        // saved, but the add may then be lost on a later restore.
        ft.commitAllowingStateLoss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.praise_home_btn:
                onBackPressed();
                break;
            case R.id.praise_action_bar_clear:
                clearNotification();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        KingsoftAgent.onEventHappened("WPSMAIL_PRA_00");
    }

    @Override
    protected void onPause() {
        super.onPause();
        KingsoftAgent.onEventHappened("WPSMAIL_PRA_01");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPraiseNetManager != null) {
            mPraiseNetManager.destroy();
            mPraiseNetManager = null;
        }
    }

    @Override
    public void onBackPressed() {
        if (mPraiseListFragment != null) {
            // The fragment's unread-state update is queued while the fragment still exists, before
            // super finishes the activity.
            mPraiseListFragment.updateAllPraiseUnreadState();
        }
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    private void clearNotification() {
        // With an empty list only a toast is shown and no request is made. Otherwise the manager
        // is created once, reused on later clicks, and reports back to onClearNotificationFinish
        // because this activity is passed as the callback.
        if (!mPraiseListFragment.isEmpty()) {
            if (mPraiseNetManager == null) {
                mPraiseNetManager = new PraiseNetManager();
            }
            mPraiseNetManager.excuteClearNotificationTask(PraiseActivity.this);
        } else {
            Utility.showToast(this, R.string.delete_no_notifications);
        }
    }

    @Override
    public void onClearNotificationFinish(boolean isSuccess) {
        if (isSuccess) {
            Utility.showToast(this, R.string.delete_all_notifications_success);
        } else {
            Utility.showToast(this, R.string.delete_all_notifications_faild);
        }
    }
}
