/*
 * Hosts the important-mail settings screens under a toolbar with back, title and add-domain views.
 * An InterestDomainController shows either the mode fragment or the add-domain fragment, chosen by
 * the CHOOSE_FRAGMENT extra, and fragments reach the controller through getController. After each
 * back-stack change, or a call to updateActionBar, the fragment named by the top back-stack entry
 * reconfigures the shared toolbar view. Back pops fragments until one entry remains, and every
 * finish reports START_FOR_IMPORTANT_DOMAIN_SETTING_SUCCESS.
 */
package com.velberia.mail.ui.view;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.velberia.email.R;
import com.velberia.email.activity.BaseActivity;
import com.velberia.mail.ui.DomainListFragment;
import com.velberia.mail.ui.ImportantModeFragment;
import com.velberia.mail.ui.InterestDomainController;

public class ImportantEmailModeActivity extends BaseActivity implements InterestDomainController.ControllerProvider {

    /**
     * Request code that startImportantModeActivityWithList uses with startActivityForResult.
     */
    public final static int START_FOR_IMPORTANT_DOMAIN_SETTING = 120;
    /**
     * Result code that finish sets on every exit, whatever the user did on the screen.
     */
    public final static int START_FOR_IMPORTANT_DOMAIN_SETTING_SUCCESS = 200;

    /**
     * Opens the add-domain fragment (extra value 2) for a result, so the caller's onActivityResult
     * sees request code 120.
     */
    public static void startImportantModeActivityWithList(Activity activity){
        Intent i = new Intent(activity,ImportantEmailModeActivity.class);
        i.putExtra("CHOOSE_FRAGMENT", 2);
        activity.startActivityForResult(i,START_FOR_IMPORTANT_DOMAIN_SETTING);
    }

    /**
     * Opens the mode fragment (extra value 1) with no result. NEW_TASK lets a non-Activity context
     * start it.
     */
    public static void startImportantModeActivityDefault(Context context){
        Intent i = new Intent(context,ImportantEmailModeActivity.class);
        i.putExtra("CHOOSE_FRAGMENT", 1);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
    }
    View mActionBarView;
    private FragmentManager.OnBackStackChangedListener mBackStackChangeListener;
    InterestDomainController mController;
    LayoutInflater inflater;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Created before super.onCreate so getController is non-null even for fragments restored
        // during that call.
        mController = new InterestDomainController(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_settings_important);
        // The inflater must exist before initActionBar, which uses it.
        inflater = LayoutInflater.from(this);
        initActionBar();
        Intent intent = getIntent();
        chooseFragment(intent);
        initFragmentListeners();

    }

    private void chooseFragment(Intent intent) {
        // A missing or unknown value falls back to the mode fragment; only 2 selects the
        // add-domain fragment.
        int choose = intent.getIntExtra("CHOOSE_FRAGMENT", 1);
        switch (choose){
            case 2:
                mController.showAddDomainFragment();
                break;
            default:
                mController.showModeFragment();
        }
    }

    private void initActionBar(){
        Toolbar actionBar = getToolBar();
        // Without a toolbar, mActionBarView stays null and is passed as null to the fragments'
        // setupActionBar.
        if(actionBar == null ) return;
        //initActionBar
        mActionBarView = inflater.inflate(R.layout.important_pattern_actionbar, null);
        // Inflated with a null parent and then added, so layout attributes on the XML root are not
        // applied.
        actionBar.addView(mActionBarView);
        View backButton = mActionBarView.findViewById(R.id.important_pattern_actionbar_back_btn);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        TextView title = (TextView) mActionBarView.findViewById(R.id.important_pattern_actionbar_title);
        title.setText(R.string.important_email_mode);
        // This button gets no click listener here, only skin registration.
        View addDomainButton = mActionBarView.findViewById(R.id.important_pattern_actionbar_add_domain);
        //动态换肤
        dynamicAddView((View) actionBar.getParent(), "background", R.drawable.action_bar_bg,true);
        dynamicAddView(backButton, "imageColor", R.color.i2,true);
        dynamicAddView(title, "textColor", R.color.t2, true);
        dynamicAddView(addDomainButton, "imageColor", R.color.i2,true);

    }

    @Override
    public void onBackPressed() {
        FragmentManager fm = getFragmentManager();
        // With at most one entry, back finishes the activity instead of popping the first
        // fragment. Example: with two entries, the first back press pops to one and the next one
        // finishes.
        if(fm.getBackStackEntryCount() <= 1 ) {
            finish();
        }else {
            getFragmentManager().popBackStack();
        }
    }

    @Override
    public InterestDomainController getController() {
        return mController;
    }

    private void initFragmentListeners(){
        mBackStackChangeListener = new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {

                FragmentManager manager = getFragmentManager();
                int size = manager.getBackStackEntryCount();

                // 让回退栈顶部的fragment设置标题栏
                if(size > 0)
                {
                    int i = size - 1;
                    // The entry name also serves as the fragment tag and is compared with class
                    // names, so fragments must be added with their class name as both back-stack
                    // name and tag.
                    String fragmenttag = manager.getBackStackEntryAt(i).getName();
                    Fragment oldfragment = getFragmentManager().findFragmentByTag(fragmenttag);
                    if (fragmenttag.equals(ImportantModeFragment.class.getName())) {
                        ((ImportantModeFragment) oldfragment).setupActionBar(mActionBarView);
                    }
                    if (fragmenttag.equals(DomainListFragment.class.getName())) {
                        ((DomainListFragment) oldfragment).setupActionBar(mActionBarView);
                    }
                }
            }
        };
        getFragmentManager().addOnBackStackChangedListener(mBackStackChangeListener);
    }

    @Override
    public void finish() {
        // Set before super.finish so the result is delivered to the caller.
        setResult(START_FOR_IMPORTANT_DOMAIN_SETTING_SUCCESS);
        super.finish();
    }

    /**
     * Does the same work as the back-stack listener on demand, for a toolbar refresh without a
     * back-stack change.
     */
    public void updateActionBar(){
        FragmentManager manager = getFragmentManager();
        int size = manager.getBackStackEntryCount();

        // 让回退栈顶部的fragment设置标题栏
        if(size > 0)
        {
            int i = size - 1;
            String fragmenttag = manager.getBackStackEntryAt(i).getName();
            Fragment oldfragment = getFragmentManager().findFragmentByTag(fragmenttag);
            if (fragmenttag.equals(ImportantModeFragment.class.getName())) {
                ((ImportantModeFragment) oldfragment).setupActionBar(mActionBarView);
            }
            if (fragmenttag.equals(DomainListFragment.class.getName())) {
                ((DomainListFragment) oldfragment).setupActionBar(mActionBarView);
            }
        }
    }
}
