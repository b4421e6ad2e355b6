/*
 * Hosts the integral screens as fragments stacked in one container, picking the first one from the
 * launching intent's "type" extra and restyling the toolbar whenever the back stack changes.
 * Fragments call back through callFragment with integer keys to push other screens, go back, show
 * or hide a progress dialog, or request missions and banners. Results come through one
 * IntegralListener registered with both MissionCache and BannerManager, which forwards banners and
 * sorted missions to the IntegralFragment when it is on top. A back press first lets a store web
 * page go back in its history, then pops the stack, finishing the activity once one entry or none
 * remains.
 */
package com.velberia.integral.ui;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.velberia.email.AdData;
import com.velberia.email.R;
import com.velberia.email.activity.ActivityUtils;
import com.velberia.email.activity.BaseActivity;
import com.velberia.email.mail.attachment.utils.AttachmentUtils;
import com.velberia.email.provider.MailUtils;
import com.velberia.email.ui.dialog2.SettingsProgressDialog;
import com.velberia.emailcommon.utility.ToastUtils;
import com.velberia.integral.BannerManager;
import com.velberia.integral.MissionCache;
import com.velberia.integral.IntegralListener;
import com.velberia.integral.model.Mission;
import com.velberia.integral.mission.IntegralController;
import com.velberia.skin.lib.engine.SkinEngine;
import com.velberia.vip.RiceBuyFragment;
import com.velberia.vip.pay.PayManager;
import com.velberia.vip.pay.PaySuccessListener;
import com.velberia.wpsaccount.WpsAccountHelper;
import com.velberia.wpsaccount.account.AccountManager2;
import com.velberia.wpsaccount.view.WPSAccountViewUtils;

import java.util.Collection;
import java.util.List;

public class WPSIntegralActivity extends BaseActivity implements IntegralFragmentCallback, PayManager.H5PayListener, PaySuccessListener {

    public static final String SKIP_TYPE = "skip_type";
    public static final String TYPE_URL = "type_url";
    public static final String INTEGRAL_CENTER = "IntegralCenter";
    public static final String INTEGRAL_BILL = "IntegralBill";
    public static final String INTEGRAL_STAMPSTORE = "IntegralStampStore";
    public static final String INTEGRAL_JSWEB = "IntegralJSWeb";
    /**
     * Request codes given to IntegralController and returned as retcode in onDataChanged: 101 for
     * missions, 102 for banners.
     */
    public static final int INTEGRAL_REQUEST_PERSON = 100;
    public static final int INTEGRAL_REQUEST_TASK = 101;
    public static final int INTEGRAL_REQUEST_BANNER = 102;
    /**
     * 403 and 404 are callFragment keys that show and hide the progress dialog.
     */
    public static final int INTEGRAL_SHOW_DIALOG = 403;
    public static final int INTEGRAL_SHOW_HIDEDIALOG = 404;
    public static final int INTEGRAL_SIGN_REQUEST = 406;
    public static final int INTEGRAL_CALL_TASKDATA = 6;
    public static final String INTEGRAL_RICESTORE = "IntegralRiceStore";
    /**
     * Keys for callFragment; 1 to 4 also serve as launch types in initFragment, where they open
     * other screens, e.g. 1 opens the bill list from callFragment but the center on launch.
     */
    public static final int INTEGRAL_CENTRE_OPEN_RICE_STORE = 7;
    public static final int INTEGRAL_BILL_CALL = 1;
    public static final int INTEGRAL_CENTRE_OPEN_STAMPSTORE = 2;
    public static final int INTEGRAL_STAMP_TWICEBACK = 3;
    public static final int INTEGRAL_CENTER_BACK = 4;
    public static final int INTEGRAL_ACTIVIYTY_PROFESSION = 400;
    public static final int INTEGRAL_ACTIVIYTY_LOCATION = 401;
    public static final int INTEGRAL_ACTIVIYTY_RESULT = 402;
    public static final int INTEGRAL_CENTER_OPEN_USERINFO = 5;
    public static final int ALPHA_LINE = 100;
    public static final int ALPHA_MIX = 0;
    public static final int ALPHA_MAX = 255;
    private ImageView mBackButton;
    private TextView mActionBarTitle;
    private View mActionBarView;
    private Toolbar mToolBar;
    private int type = 0;
    private Intent intent;
    private FragmentManager mFragmentManager;
    private SettingsProgressDialog mProgressDailog;
    private MissionCache mIntegralCache;
    private BannerManager mBannerCache;
    private FragmentManager.OnBackStackChangedListener mBackStackChangeListener;
    private WebView mWebView;
    private IntegralListener mIntegralCacheObserver;
    /**
     * Slots filled by mission position, three for daily missions and five for tasks; they are
     * never reset, so a slot keeps its last mission until another one with the same position
     * arrives.
     */
    private Mission[] mEvryDayArray = new Mission[3];
    private Mission[] mTaskArray = new Mission[5];
    /**
     * Replaced in onCreate by the intent's "sourceTag" extra, which is null when that extra is
     * absent.
     */
    private String sourceTag = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wps_integral_activity);
        // Kept so onDestroy can remove the back-stack listener from the same manager.
        mFragmentManager = getFragmentManager();

        //监听栈顶改变
        mBackStackChangeListener = new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                getBackStackInfo();
            }
        };
        // Every push or pop re-derives the title and toolbar colors from the name of the top
        // back-stack entry.
        mFragmentManager.addOnBackStackChangedListener(mBackStackChangeListener);

        // The toolbar's parent starts transparent; initActionBarDrawable sets its real background
        // after the fragments are set up.
        mToolBar = getToolBar();
        ((View) (mToolBar.getParent())).setBackground(getResources().getDrawable(R.color.transparent_normal));
        mActionBarView = getLayoutInflater().inflate(R.layout.integral_actionbar, null);
        mToolBar.addView(mActionBarView, new Toolbar.LayoutParams(Toolbar.LayoutParams.MATCH_PARENT, Toolbar.LayoutParams.MATCH_PARENT));
        mActionBarTitle = (TextView) mActionBarView.findViewById(R.id.action_bar_integral_title);
        mBackButton = (ImageView) mActionBarView.findViewById(R.id.integral_back);
        mBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        intent = getIntent();
        // A missing or unknown type, e.g. 0, matches no case in initFragment, so no fragment is
        // added.
        type = intent.getIntExtra("type", 0);
        sourceTag = intent.getStringExtra("sourceTag");
        // Commits are asynchronous, so the back-stack listener runs later and may restyle the
        // toolbar after initActionBarDrawable; for type 1 both choose the dark style.
        initFragment();
        intiRequest();
        initActionBarDrawable();
    }

    /**
     * Under the built-in skin only launch type 1 gets the dark toolbar; under an external skin the
     * background comes from SkinEngine and the title and back button are registered for skin
     * colors.
     */
    private void initActionBarDrawable() {
        if (!SkinEngine.getInstance().isExternalSkin()) {
            if (type == 1) {
                changeActionBarDrawer(true);
            } else {
                changeActionBarDrawer(false);
            }
        } else {
            ((View) (mToolBar.getParent())).setBackground(SkinEngine.getInstance().getDrawable(R.drawable.action_bar_bg));
            dynamicAddActionBarView(((View) (mToolBar.getParent())));

        }
    }

    /**
     * Dark gives a white title and back icon on the dark background; light uses colors t2 and i2;
     * an external skin overrides both choices.
     */
    private void changeActionBarDrawer(boolean isDark) {
        if (!SkinEngine.getInstance().isExternalSkin() && isDark) {//普通版，暗色调
            ((View) (mToolBar.getParent())).setBackground(getResources().getDrawable(R.drawable.action_bar_bg_dark));
            mActionBarTitle.setTextColor(getResources().getColor(R.color.special_color_white));
            mBackButton.setColorFilter(getResources().getColor(R.color.special_color_white));
        } else if (!SkinEngine.getInstance().isExternalSkin()) {//普通版，亮色调
            ((View) (mToolBar.getParent())).setBackground(getResources().getDrawable(R.drawable.action_bar_bg));
            mActionBarTitle.setTextColor(getResources().getColor(R.color.t2));
            mBackButton.setColorFilter(getResources().getColor(R.color.i2));
        } else {
            ((View) (mToolBar.getParent())).setBackground(SkinEngine.getInstance().getDrawable(R.drawable.action_bar_bg));
            dynamicAddActionBarView(((View) (mToolBar.getParent())));
        }
    }

    /**
     * Registers the title's text color and the back button's image color with the skin engine so
     * they follow later skin changes.
     */
    private void dynamicAddActionBarView(View view) {
        if (SkinEngine.getInstance().isExternalSkin()) {
            dynamicAddSkinEnableView(mActionBarTitle, "textColor", R.color.t2);
            dynamicAddSkinEnableView(mBackButton, "imageColor", R.color.i2);
        }
    }

    /**
     * Styling is reapplied from the launch type, not from the current top entry.
     */
    @Override
    public void onThemeUpdate() {
        super.onThemeUpdate();

        initActionBarDrawable();
    }

    private void intiRequest() {
        mIntegralCache = MissionCache.getInstance();
        mBannerCache = BannerManager.getInstance();
        // One observer is registered with both caches and tells results apart by retcode.
        mIntegralCacheObserver = new IntegralListener() {
            @Override
            public void onDataChanged(Collection data, int retcode) {
                // Banner results are forwarded only when non-null and non-empty; an empty result
                // changes nothing.
                if (retcode == INTEGRAL_REQUEST_BANNER) {

                    if (data != null && data.size() > 0) {
                        handleBannerData((List<AdData>) data);
                    }
                }
                // Only the mission result hides the progress dialog that requestTaskData showed.
                if (retcode == INTEGRAL_REQUEST_TASK) {
                    handleTaskData();
                    hideProgressDialog();
                }
                // Code 405 refreshes the missions without touching the dialog.
                if (retcode == 405) {
                    handleTaskData();
                }
            }
        };
        mIntegralCache.addListener(mIntegralCacheObserver);
        mBannerCache.addListener(mIntegralCacheObserver);
    }

    /**
     * Banners reach the IntegralFragment only when it is the fragment currently in the container;
     * otherwise they are dropped.
     */
    private void handleBannerData(List<AdData> data) {
        if (data != null && data.size() > 0) {
            Fragment fragment = mFragmentManager.findFragmentById(R.id.integral_fragment_content);
            if (fragment instanceof IntegralFragment) {
                ((IntegralFragment) fragment).showBanners(data);
            }
        }
    }

    private void requestBannerData() {
        IntegralController.fetchAds(this, INTEGRAL_REQUEST_BANNER);
    }

    /**
     * With an empty stack nothing changes. Only the center and rice store entries set a title
     * here; the bill and store entries keep the title their open method set and just get the light
     * toolbar.
     */
    private void getBackStackInfo() {
        FragmentManager fragmentManager = getFragmentManager();
        int backStackEntryCount = fragmentManager.getBackStackEntryCount();
        if (backStackEntryCount > 0) {
            FragmentManager.BackStackEntry entry =
                    fragmentManager.getBackStackEntryAt(backStackEntryCount - 1);
            String entryName = entry.getName();
            if (INTEGRAL_CENTER.equals(entryName)) {
                changeActionBarDrawer(true);
                setTitle(getResources().getString(R.string.mail_store));
            } else if (INTEGRAL_RICESTORE.equals(entryName)) {
                setTitle(getResources().getString(R.string.integral_rice_store));
                changeActionBarDrawer(false);
            } else {
                changeActionBarDrawer(false);
            }
        }
    }


    /**
     * Ignored until the title view exists; under an external skin the title's color is registered
     * again on every call.
     */
    public void setTitle(String str) {
        if (mActionBarTitle != null) {
            mActionBarTitle.setText(str);
            if (SkinEngine.getInstance().isExternalSkin()) {
                dynamicAddView(mActionBarTitle, "textColor", R.color.t2, true);
            }
        }
    }

    /**
     * Type 2 opens the store at the intent's URL, or the store's default page when the URL is
     * empty; 1 opens the center, 4 the rice store and 3 the web fragment.
     */
    private void initFragment() {
        switch (type) {
            case INTEGRAL_CENTRE_OPEN_STAMPSTORE:
                String url = intent.getStringExtra(TYPE_URL);
                // -1 is passed on to the store when the extra is absent.
                int jump_type = intent.getIntExtra(SKIP_TYPE, -1);
                if (TextUtils.isEmpty(url)) {
                    openStampStoreFragment(); //打开易邮币商城
                } else {
                    openStampStoreFragment(url, jump_type);//打开指定页面
                }
                break;
            case INTEGRAL_BILL_CALL:
                openCenterFragment();
                break;
            case INTEGRAL_CENTER_BACK:
                openRiceStoreFragment();
                break;
            case INTEGRAL_STAMP_TWICEBACK:
                openWebJsFragment();
                break;
            default:
                break;
        }
    }

    /**
     * Each open method adds rather than replaces, so earlier screens stay underneath, and names
     * the back-stack entry that getBackStackInfo reads; commitAllowingStateLoss avoids an
     * exception when committing after state is saved.
     */
    private void openCenterFragment() {
        IntegralFragment integralFragment = new IntegralFragment();
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(R.id.integral_fragment_content, integralFragment);
        transaction.addToBackStack(INTEGRAL_CENTER);
        transaction.commitAllowingStateLoss();
    }

    /**
     * The title is set at once, and the later back-stack callback for this entry only changes
     * colors, so the title stays.
     */
    public void addIntegralBillFragment() {
        setTitle(getResources().getString(R.string.integral_stamp_consume));
        IntegralBillFragment integralBillFragment = new IntegralBillFragment();
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(R.id.integral_fragment_content, integralBillFragment);
        transaction.addToBackStack(INTEGRAL_BILL);
        transaction.commitAllowingStateLoss();
    }

    /**
     * No title is set here, so the previous title stays until the stack changes again.
     */
    public void openWebJsFragment() {
        IntegralWebFragment integralWebFragment = new IntegralWebFragment();
        FragmentManager fragmentManager = this.getFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(R.id.integral_fragment_content, integralWebFragment);
        transaction.addToBackStack(INTEGRAL_JSWEB);
        transaction.commitAllowingStateLoss();
    }

    public void openStampStoreFragment() {
        setTitle(getResources().getString(R.string.stamp_store));
        IntegralWealthStoreFragment integralWealthStoreFragment = new IntegralWealthStoreFragment();
        FragmentManager fragmentManager = this.getFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(R.id.integral_fragment_content, integralWealthStoreFragment);
        transaction.addToBackStack(INTEGRAL_STAMPSTORE);
        transaction.commitAllowingStateLoss();
    }

    /**
     * The title is cleared and the URL, jump type and source tag are passed as arguments to the
     * store fragment.
     */
    public void openStampStoreFragment(String url, int jumpType) {
        setTitle("");
        IntegralWealthStoreFragment integralWealthStoreFragment = new IntegralWealthStoreFragment();
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putInt("type", jumpType);
        bundle.putString("tag", sourceTag);
        integralWealthStoreFragment.setArguments(bundle);
        FragmentManager fragmentManager = this.getFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(R.id.integral_fragment_content, integralWealthStoreFragment);
        transaction.addToBackStack(INTEGRAL_STAMPSTORE);
        transaction.commitAllowingStateLoss();
    }

    /**
     * The back-stack callback for this entry sets the same title again and the light toolbar.
     */
    public void openRiceStoreFragment() {
        setTitle(getResources().getString(R.string.integral_rice_store));
        RiceBuyFragment riceBuyFragment = new RiceBuyFragment();
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(R.id.integral_fragment_content, riceBuyFragment);
        transaction.addToBackStack(INTEGRAL_RICESTORE);
        transaction.commitAllowingStateLoss();
    }


    /**
     * Unregistering from the singleton caches stops them from holding and notifying this destroyed
     * activity.
     */
    @Override
    protected void onDestroy() {
        mFragmentManager.removeOnBackStackChangedListener(mBackStackChangeListener);
        if (mIntegralCache != null) {
            mIntegralCache.removeListener(mIntegralCacheObserver);
        }
        if (mBannerCache != null) {
            mBannerCache.removeListener(mIntegralCacheObserver);
        }
        super.onDestroy();
    }

    /**
     * The keyboard and progress dialog are dismissed first. With one entry left the activity
     * finishes instead of popping to an empty container; with two or more, super pops the top
     * entry at once.
     */
    @Override
    public void onBackPressed() {
        ActivityUtils.hideSoftInput(this);
        hideProgressDialog();
        if (!stampStoreBack()) {
            if (mFragmentManager.getBackStackEntryCount() <= 1) {
                finish();
            } else {
                super.onBackPressed();
            }
        }
    }

    /**
     * Returns true only when the store fragment is on top, its fail layout exists and is not
     * visible, and its WebView has history to go back to.
     */
    public boolean stampStoreBack() {
        Fragment fragment = mFragmentManager.findFragmentById(R.id.integral_fragment_content);
        if (fragment instanceof IntegralWealthStoreFragment) {
            WebView webView = ((IntegralWealthStoreFragment) fragment).getWebView();
            View failLayout = ((IntegralWealthStoreFragment) fragment).getLoadFailLayout();
            boolean isFailviewhide = failLayout != null && failLayout.getVisibility() != View.VISIBLE;
            if (isFailviewhide && webView != null) {
                if (webView.canGoBack()) {
                    webView.goBack();
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * Results are passed on only when the top fragment is an IntegralBaseFragment.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Fragment fragment = mFragmentManager.findFragmentById(R.id.integral_fragment_content);
        if (fragment != null && fragment instanceof IntegralBaseFragment) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void callFragment(int key) {
        switch (key) {
            case INTEGRAL_BILL_CALL:
                addIntegralBillFragment();
                break;
            case INTEGRAL_CENTRE_OPEN_STAMPSTORE:
                openStampStoreFragment();
                break;
            case INTEGRAL_CENTRE_OPEN_RICE_STORE:
                openRiceStoreFragment();
                break;
            // Two back presses pop two screens; with [center, store] on the stack and no web
            // history, the first pops the store and the second, finding one entry, finishes the
            // activity.
            case INTEGRAL_STAMP_TWICEBACK:
                onBackPressed();
                onBackPressed();
                break;
            case INTEGRAL_CENTER_BACK:
                onBackPressed();
                break;
            case INTEGRAL_CENTER_OPEN_USERINFO:
                openUserInfo();
                break;
            // Refreshes account data when logged in, then requests missions, which shows the
            // dialog, and banners.
            case INTEGRAL_CALL_TASKDATA:
                if (AccountManager2.getInstance().isLoggedIn()) {
                    AccountManager2.getInstance().requestIfLoggedIn();
                }
                requestTaskData();
                requestBannerData();
                break;
            case INTEGRAL_SHOW_DIALOG:
                showProgressDialog(-1);
                break;
            case INTEGRAL_SHOW_HIDEDIALOG:
                hideProgressDialog();
                break;
            default:
                break;
        }
    }

    /**
     * Offline, an alert dialog is shown instead of opening the account screen.
     */
    private void openUserInfo() {
        if (!MailUtils.isNetworkAvailable(getApplicationContext())) {
            AttachmentUtils.buildNetworkAlertDialog(this);
        } else {
            WpsAccountHelper.startWpsAccountActivity(this);
        }
    }

    /**
     * The dialog stays up until the mission result with retcode 101 arrives or the user presses
     * back.
     */
    private void requestTaskData() {
        showProgressDialog(-1);
        IntegralController.fetchMissions(this, INTEGRAL_REQUEST_TASK);
    }

    /**
     * An empty mission collection leaves the slot arrays and the fragment untouched.
     */
    private void handleTaskData() {
        Collection<Mission> collection = mIntegralCache.getMissions();
        if (!collection.isEmpty()) {
            rankDataFromMap(collection);
        }
    }

    /**
     * Every mission is slotted first, then both arrays go through IntegralNavigator.toNonNullList
     * to the IntegralFragment if it is on top.
     */
    private void rankDataFromMap(Collection<Mission> map) {
        for (Mission mission : map) {
            getDataToArray(mission);
        }
        Fragment fragment = mFragmentManager.findFragmentById(R.id.integral_fragment_content);
        if (fragment instanceof IntegralFragment) {
            IntegralFragment integralFragment = (IntegralFragment) fragment;
            integralFragment.updateTopTasks(IntegralNavigator.toNonNullList(mEvryDayArray));
            integralFragment.updateTaskList(IntegralNavigator.toNonNullList(mTaskArray));
        }
    }

    /**
     * Positions 0 to 2 fill the daily slots and 30, 31, 60, 61 and 62 the five task slots, e.g. 31
     * goes to mTaskArray[1]; other positions are ignored, and a later mission with the same
     * position overwrites the earlier one.
     */
    private void getDataToArray(Mission mission) {
        switch (mission.position) {
            case 0:
                mEvryDayArray[0] = mission;
                break;

            case 1:
                mEvryDayArray[1] = mission;
                break;

            case 2:
                mEvryDayArray[2] = mission;
                break;

            case 30:
                mTaskArray[0] = mission;
                break;

            case 31:
                mTaskArray[1] = mission;
                break;

            case 60:
                mTaskArray[2] = mission;
                break;

            case 61:
                mTaskArray[3] = mission;
                break;

            case 62:
                mTaskArray[4] = mission;
                break;
            default:
                break;

        }
    }




    /**
     * Creates a dialog only when none is showing, so repeated calls show a single dialog. The
     * message is set after show.
     */
    private void showProgressDialog(int res) {
        // Every caller in this class passes -1 as res.
        if (mProgressDailog == null || !mProgressDailog.isShowing()) {
            mProgressDailog = new SettingsProgressDialog(this);
            mProgressDailog.setCanceledOnTouchOutside(false);
            mProgressDailog.setHostActivity(this);
            mProgressDailog.show();
            mProgressDailog.setMessage(WPSAccountViewUtils.getProgressMessage(this, res));
        }
    }

    @Override
    protected void onResume() {

        super.onResume();
    }

    /**
     * The reference is cleared so the next show builds a fresh dialog; hiding when nothing is
     * showing does nothing.
     */
    private void hideProgressDialog() {
        if (null != mProgressDailog
                && mProgressDailog.isShowing()) {
            mProgressDailog.dismiss();
            mProgressDailog = null;
        }
    }

    /**
     * Only takes effect after setWebView has supplied a WebView.
     */
    @Override
    public void notifyH5PayResult(String payResult) {
        if (mWebView != null) {
            // payResult is inserted verbatim as the second argument of the dispatch call, so it
            // has to be a JavaScript expression such as an object literal.
            String javaStr = "javascript:window.vm.$store.dispatch('getVipPayResult'," + payResult + ")";
            ToastUtils.loadJavascript(mWebView, javaStr);
        }
    }

    /**
     * Forwarded the same way as onActivityResult, only to an IntegralBaseFragment on top.
     */
    @Override
    public void onPaySuccessResult(int requestCode, int resultCode, Intent data) {
        Fragment fragment = mFragmentManager.findFragmentById(R.id.integral_fragment_content);
        if (fragment != null && fragment instanceof IntegralBaseFragment) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * The WebView kept here is the one notifyH5PayResult writes to; nothing in this class clears
     * it.
     */
    public void setWebView(WebView webView) {
        mWebView = webView;
    }
}
