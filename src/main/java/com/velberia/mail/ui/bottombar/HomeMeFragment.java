/*
 * Fragment for the "me" tab that passes its content view and lifecycle to a
 * MainMyFragmentController created in onCreate. It forwards createView, onActivityCreated,
 * onResume, onPause and onDestroy to that controller. Before the delegate builds the content,
 * onCreateView inflates a separate home_me_actionbar view and installs it as the host's toolbar,
 * registering the title and settings icon for skin colours. The settings icon opens account
 * settings for the current account and is hidden in simplified mode. The fragment also owns a
 * TipsAdModel, returned by getAdModel.
 */
package com.velberia.mail.ui.bottombar;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velberia.email.EmailApplication;
import com.velberia.email.R;
import com.velberia.email.activity.BaseActivity;
import com.velberia.email.statistics.MailStatistics;
import com.velberia.emailcommon.utility.ToastUtils;
import com.velberia.mail.ui.AccountController;
import com.velberia.mail.ui.ActivityHost;
import com.velberia.mail.utils.MailUtils;
import com.velberia.mainme.MainMyFragmentController;

public class HomeMeFragment extends Fragment {
    private FragmentDelegate delegate;
    /**
     * The model is created with the fragment and never reassigned, so getAdModel does not return
     * null.
     */
    private TipsAdModel adModel = new TipsAdModel();
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The delegate is created here, so it already exists when onCreateView and the later
        // lifecycle callbacks use it.
        delegate = new MainMyFragmentController(this);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        initActionBar();
        return delegate.createView(inflater, container, savedInstanceState);
    }
    
    @Override
    public void onResume() {
        super.onResume();
        delegate.onResume();
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        delegate.onActivityCreated(savedInstanceState);
    }
    
    @Override
    public void onPause() {
        super.onPause();
        delegate.onPause();
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (delegate != null) {
            delegate.onDestroy();
        }

    }
    
    /**
     * 将任务移动至后台，如果后续有别的需要处理的事情，在这边进行处理
     */
    public boolean moveToBackground() {
        // Passing true lets the task move back even when this activity is not the task's root. The
        // result reports whether the task actually moved.
        return getActivity().moveTaskToBack(true);
    }
    
    public TipsAdModel getAdModel() {
        return adModel;
    }
    
    /**
     * 初始化ActionBar
     */
    private void initActionBar() {
        // The host must be a BaseActivity, or this cast throws ClassCastException.
        BaseActivity activity = (BaseActivity) getActivity();
        // The view is inflated without a parent, and resetToolbar receives it still detached.
        View homeMeView = LayoutInflater.from(activity).inflate(R.layout.home_me_actionbar, null);
        View actionBarSet = homeMeView.findViewById(R.id.action_bar_set);
        TextView actionBarTitle = (TextView) homeMeView.findViewById(R.id.action_bar_title);
        
        // In simplified mode the settings icon is hidden and gets neither a skin binding nor a
        // click listener.
        if (ToastUtils.isSimplifiedMode(EmailApplication.getInstance().getApplicationContext())) {
            actionBarSet.setVisibility(View.GONE);
        } else {
            activity.dynamicAddView(actionBarSet, "imageColor", R.color.i2, true);
            actionBarSet.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openAccountSettings();
                }
            });
        }
        activity.dynamicAddView(actionBarTitle, "textColor", R.color.t2, true);
        activity.resetToolbar(homeMeView);
    }
    
    /**
     * 打开账户设置
     */
    private void openAccountSettings() {
        MailStatistics.logEvent("WPSMAIL_bottom_bar_0E");
        ActivityHost hostActivity = (ActivityHost) getActivity();
        AccountController accountController = hostActivity.getAccountController();
        // Without an account controller, the tap only logs the statistics event.
        if (accountController != null) {
            MailUtils.openAccountSettings(getActivity(), accountController.getAccount());
        }
    }
    

}
