/*
 * Hosts the VIP screens as fragments in one container, picking the first one from the intent's
 * type extra and adding each later screen on top through a back-stack transaction. A back-stack
 * listener sets the custom toolbar title from the top fragment's subtitle whenever the stack
 * changes. Back presses and activity results go to the top fragment first. When skinning is off,
 * the toolbar background is a color drawable whose alpha onActionBarAlphaChangeListener changes.
 * When skinning is on, the toolbar views are passed to the skin hooks instead.
 */
package com.velberia.vip;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velberia.email.R;
import com.velberia.email.activity.ActivityUtils;
import com.velberia.email.activity.BaseActivity;
import com.velberia.skin.lib.engine.SkinEngine;

public class VipActivity extends BaseActivity implements ActionBarAlphaCallback{
    /**
     * Request codes run from 600 to 609 and result codes start at 700.
     */
    public static final int    REQUEST_CODE_ADDRESS  = 600;

    public static final String VIP_ADDRESS           = "VIP_ADDRESS";
    public static final String VIP_HOBBY             = "VIP_HOBBY";
    /**
     * Back-stack tag shared by all three web fragment variants, so several entries can carry the
     * same name.
     */
    public static final String VIP_JS                = "VIP_JS";
    public static final String VIP_AGREEMENT         = "VIP_AGREEMENT";
    public static final String VIP_MEMBERBUY         = "VIP_MEMBERBUY";
    /**
     * Back-stack tag of the member fragment, which popOhterFragmentToVip searches the stack for.
     */
    public static final String VIP_NONMEMBER         = "VIP_NONMEMBER";

    public static final String VIP_PAY               = "VIP_PAY";
    public static final String VIP_PERSON            = "VIP_PERSON";
    /**
     * Intent extra key whose value picks the first fragment in onCreate by comparison with
     * VIP_ADDRESS, VIP_HOBBY and VIP_AGREEMENT.
     */
    public static final String TYPE                  = "type";

    public static final String BUY_VIP_BUY_BEAN      = "buy_vip_bean";
    public static final String  VIP_BUY_EVENT        = "pay_event";

    public static final String ACCOUNT  = "account";
    public static final String ADDRESS  = "address";
    public static final String NAME     = "name";
    public static final String PHONE    = "phone";
    public static final String POSTID   = "postId";

    public static final int REQUEST_CODE_HOBBY        = 601;
    public static final int VIP_MEMBER_PRIVILEGE      = 602;
    public static final int VIP_BANNER                = 603;
    public static final int VIP_BUY_REQUEST           = 606;
    public static final int VIP_BUY_LIST_SUB          = 607;
    public static final int VIP_MEMBER_PRIVILEGE_NEW  = 608;
    public static final int VIP_BUY_EMAIL_LIST_SUB    = 609;
    public static final int RESULT_CODE               = 700;
    /**
     * Derived from RESULT_CODE: 700 + 3 = 703, and RESULT_PAY_CANCEL is 700 + 4 = 704.
     */
    public static final int RESULT_PAY_RESULT         = RESULT_CODE + 3;
    public static final int RESULT_PAY_CANCEL = RESULT_CODE + 4;
    public static final String WELF_LINK = "link";
    public static final String WELF_TYPE = "welf_type";
    public static final String HOBBY  = "hobby";
    public static final String TITLE  = "title";
    public static final String SUBTITLE  = "subtitle";

    private Toolbar mToolBar;
    private Drawable mActionBarDrawable;
    private View mActionBarView;
    private TextView mActionBarTitle;
    private ImageView mActionButton;

    private FragmentManager mFragmentManager;
    private FragmentManager.OnBackStackChangedListener mBackStackChangeListener;
    public static final int EVENT_SIZE_CREATE = 0;
    public static final int EVENT_SIZE_PAY_SUCCEED = 1;
    public static final int EVENT_SIZE_PAY_FAIL = 2;

    public static final int           BUY_2_MONTH = 2;    // 表示 的时长是2个月
    /**
     * Event strings from the VIP_BUY_EVENT extra, returned by getEventStr; null when the intent
     * carries no such extra.
     */
    private String[] mEventArray = null;

    /**
     * 用来标识是活动的请求码
     */
    private int mVipBuyRquestCode;
    /**
     * !!如果想要加入新的Fragment，一定要实现BaseVipFragment
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wps_vip_activity);
        mFragmentManager = getFragmentManager();
        // The listener is registered before any fragment is added, so the first commit already
        // reaches getBackStackInfo and sets the toolbar title.
        mBackStackChangeListener = new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                getBackStackInfo();
            }
        };
        mFragmentManager.addOnBackStackChangedListener(mBackStackChangeListener);
        // initView must run before a fragment is added, because setTitle, reached through the
        // back-stack listener, drops the title while the action bar view is still null.
        initView();

        String type = getIntent().getStringExtra(TYPE);
        mEventArray = getIntent().getStringArrayExtra(VIP_BUY_EVENT);
        // Stored for getVipBuyRquestCode; 0 when the extra is absent.
        mVipBuyRquestCode = getIntent().getIntExtra(VIP_MEMBERBUY, 0);
        // A missing or unrecognised type falls through to the non-member fragment; VIP_AGREEMENT
        // opens the web fragment with argument type 0.
        if (VIP_ADDRESS.equals(type)) {
            addVipAddressFragment();
        } else if (VIP_HOBBY.equals(type)) {
            addVipHobbyFragment();
        } else if (VIP_AGREEMENT.equals(type)) {
            addVipJSAgreeFragment();
        } else {
            addVipNonMemberFragment();
        }
    }


    /**
     * 购买时候的打点信息标识
     * @return 用于打点使用
     */
    public String[] getEventStr () {
        return mEventArray;
    }

    private void getBackStackInfo() {
        // Runs after each back-stack change, for pops as well as pushes; a fragment that is not a
        // BaseVipFragment leaves the title untouched.
        Fragment current = mFragmentManager.findFragmentById(R.id.vip_fragment_content);
        if (current == null || !(current instanceof BaseVipFragment)) {
            return;
        }

        final BaseVipFragment currentFragment = (BaseVipFragment) current;
        // The subtitle given to the fragment before it was added becomes the toolbar title, and
        // then the fragment's onPageHidden is called.
        setTitle(currentFragment.getSubtitle());
        currentFragment.onPageHidden();
    }

    public int getVipBuyRquestCode() {
        return mVipBuyRquestCode;
    }

    private void initView() {
        initActionBar();
    }

    private void initActionBar() {
        mToolBar = getToolBar();
        // Inflated with a null parent, so the Toolbar layout params passed to addView below are
        // what make it fill the toolbar.
        mActionBarView = getLayoutInflater().inflate(R.layout.vip_actionbar, null);
        mActionBarTitle = (TextView) mActionBarView.findViewById(R.id.action_bar_vip_title);
        Toolbar.LayoutParams toolBarLayoutParams = new Toolbar.LayoutParams(Toolbar.LayoutParams.MATCH_PARENT,
                Toolbar.LayoutParams.MATCH_PARENT);
        mToolBar.addView(mActionBarView, toolBarLayoutParams);
        mActionButton = (ImageView) mActionBarView.findViewById(R.id.vip_back);
        // The custom back icon goes through the same path as the system back key.
        mActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Only this branch sets mActionBarDrawable; with skinning on it stays null and the alpha
        // callback ignores all changes.
        if (!SkinEngine.getInstance().isSkinEnabled()) {
            mActionBarDrawable = new ColorDrawable(getResources().getColor(R.color.actionbar_background_color));
            ((View) mToolBar.getParent()).setBackground(mActionBarDrawable);
        } else {
            dynamicAddActionBarView((View) mToolBar.getParent());
        }
    }

    /**
     * Passes attribute-name and resource pairs to dynamicAddSkinEnableView: the title color
     * always, and the toolbar parent's background and the back icon's tint only while skinning is
     * enabled.
     */
    private void dynamicAddActionBarView(View view) {
        if (SkinEngine.getInstance().isSkinEnabled()) {
            dynamicAddSkinEnableView(view, "background", R.drawable.action_bar_bg);
        }
        dynamicAddSkinEnableView(mActionBarTitle, "textColor", R.color.t2);
        if (SkinEngine.getInstance().isSkinEnabled()) {
            dynamicAddSkinEnableView(mActionButton, "imageColor", R.color.i2);
        }
    }

    /**
     * Each add method builds one fragment and sets the subtitle that getBackStackInfo later shows
     * as the title. It then adds the fragment on top of the container instead of replacing, so
     * earlier fragments stay beneath it on the back stack.
     */
    public void addVipJSAgreeFragment() {
        BaseVipFragment f = new VipWebFragment();
        Bundle arguments = new Bundle();
        // The type argument picks the web page: 0 here, 1 in addVipJSPriFragment and 2 in
        // addVipJSContractFragment.
        arguments.putInt("type", 0);
        f.setArguments(arguments);
        f.setSubtitle(getResources().getString(R.string.vip_member_agreement));
        FragmentTransaction t = mFragmentManager.beginTransaction();
        t.add(R.id.vip_fragment_content, f);
        t.addToBackStack(VIP_JS);
        // commitAllowingStateLoss lets the add go through even after the activity state has been
        // saved, though the transaction can then be lost on restore.
        t.commitAllowingStateLoss();
    }

    public void addVipJSPriFragment() {
        BaseVipFragment f = new VipWebFragment();
        Bundle arguments = new Bundle();
        arguments.putInt("type", 1);
        f.setArguments(arguments);
        f.setSubtitle(getResources().getString(R.string.wps_member));
        FragmentTransaction t = mFragmentManager.beginTransaction();
        t.add(R.id.vip_fragment_content, f);
        t.addToBackStack(VIP_JS);
        t.commitAllowingStateLoss();

    }

    public void addVipJSContractFragment() {
        BaseVipFragment f = new VipWebFragment();
        Bundle arguments = new Bundle();
        arguments.putInt("type", 2);
        f.setArguments(arguments);
        f.setSubtitle(getResources().getString(R.string.vip_member_renewal_manager));
        FragmentTransaction t = mFragmentManager.beginTransaction();
        t.add(R.id.vip_fragment_content, f);
        t.addToBackStack(VIP_JS);
        t.commitAllowingStateLoss();

    }

    public void addVipHobbyFragment() {
        BaseVipFragment f = new VipHobbyFragment();
        f.setSubtitle(getResources().getString(R.string.wps_setting_hobby));
        FragmentTransaction t = mFragmentManager.beginTransaction();
        t.add(R.id.vip_fragment_content, f);
        t.addToBackStack(VIP_HOBBY);
        t.commitAllowingStateLoss();
    }

    public void addVipNonMemberFragment() {
        BaseVipFragment f = new VipMemberFragment();
        f.setSubtitle(getResources().getString(R.string.wps_member));
        FragmentTransaction t = mFragmentManager.beginTransaction();
        t.add(R.id.vip_fragment_content, f);
        t.addToBackStack(VIP_NONMEMBER);
        t.commitAllowingStateLoss();
    }

    public void addVipAddressFragment() {
        BaseVipFragment f = new AddressFragment();
        f.setSubtitle(getResources().getString(R.string.wps_setting_address));
        FragmentTransaction t = mFragmentManager.beginTransaction();
        t.add(R.id.vip_fragment_content, f);
        t.addToBackStack(VIP_ADDRESS);
        t.commitAllowingStateLoss();
    }

    @Override
    protected void onDestroy() {
        // Removed here because the anonymous listener keeps a reference to this activity and would
        // otherwise still be called after destruction.
        mFragmentManager.removeOnBackStackChangedListener(mBackStackChangeListener);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The order of the checks matters. The hobby fragment takes back presses while it is past
        // its first step, then the member and address fragments handle the key fully, and only
        // otherwise is the back stack used.
        ActivityUtils.hideSoftInput(this);
        Fragment fragment = mFragmentManager.findFragmentById(R.id.vip_fragment_content);
        if (fragment != null && fragment instanceof VipHobbyFragment) {
            VipHobbyFragment vipHobbyFragment = (VipHobbyFragment) fragment;
            if (!vipHobbyFragment.isAtFirstStep()) {
                vipHobbyFragment.goBack();
                return;
            }
        }
        if (fragment != null && fragment instanceof VipMemberFragment) {
            // Leaving from the member fragment reports RESULT_CODE (700) to the caller, whatever
            // the number of back-stack entries.
            setResult(RESULT_CODE);
            finish();
            return;
        } else if (fragment != null && fragment instanceof AddressFragment) {
            ((AddressFragment) fragment).handleBack();
            return;
        }

        // With one entry left, popping would leave an empty container, so the activity finishes
        // instead; with two or more, the default handling pops the top entry.
        if (mFragmentManager.getBackStackEntryCount() <= 1) {
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results go only to the top fragment and only if it is a BaseVipFragment; fragments lower
        // on the stack never receive them.
        Fragment fragment = mFragmentManager.findFragmentById(R.id.vip_fragment_content);
        if (fragment != null && fragment instanceof BaseVipFragment) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onActionBarAlphaChangeListener(int alpha) {
        // Applies only with skinning off and the color drawable present. Above 100 the title and
        // back icon take t2 and the themed i2 color, and below 100 both switch to b1. At exactly
        // 100 neither branch runs, so the previous colors stay.
        if (!SkinEngine.getInstance().isSkinEnabled() && mActionBarDrawable != null) {
            mActionBarDrawable.setAlpha(alpha);
            if (alpha > 100) {
                mActionBarTitle.setTextColor(getResources().getColor(R.color.t2));
                mActionButton.setColorFilter(SkinEngine.getInstance().getThemeColor(R.color.i2));
            }
            if (alpha < 100) {
                mActionBarTitle.setTextColor(getResources().getColor(R.color.b1));
                mActionButton.setColorFilter(getResources().getColor(R.color.b1));
            }
        }
    }

    public void setTitle(String title) {
        // Guarded because the action bar views exist only after initActionBar; before that, the
        // title is dropped.
        if (mActionBarView != null) {
            mActionBarTitle.setText(title);
        }
    }

    @Override
    public void setTitle(int titleId) {
        if (mActionBarView != null) {
            mActionBarTitle.setText(titleId);
        }
    }

    /**
     * Pops every entry above the last one tagged VIP_NONMEMBER so the member fragment is on top
     * again. Example: with tags [VIP_NONMEMBER, VIP_JS, VIP_ADDRESS], size is 3 and the index is
     * 0, so count becomes 3 - 0 = 3 and two pops run. If no entry has that tag, nothing is popped.
     */
    public void popOhterFragmentToVip() {
        try {
            FragmentManager fm = this.getFragmentManager();
            int backStackSize = fm.getBackStackEntryCount();
            int count = -1;
            // Later matches overwrite earlier ones, so the highest index wins when the tag appears
            // more than once.
            for (int i = 0; i < backStackSize; i++) {
                if(VIP_NONMEMBER.equals(fm.getBackStackEntryAt(i).getName())){
                    count = i;
                }
            }
            if(count < 0 ||count >= backStackSize){
                return;
            }
            count = backStackSize - count;
            for(int i =0;i<count - 1;i++){
                fm.popBackStack();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }
}
