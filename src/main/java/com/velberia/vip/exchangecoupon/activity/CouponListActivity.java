/*
 * Shows the user's coupons in one list fragment with three tabs: unused, used and expired,
 * numbered 0, 1 and 2. The starting tab comes from the counponUsage intent extra. It is passed to
 * the fragment as the CHICK_STATUS argument and highlighted by chickTabTitle. Later tab clicks
 * re-highlight and ask the same fragment to reload the first page for that status. An action-bar
 * button opens ExchangeCouponActivity for a result. Results for request codes 606 and 200, and
 * pay-success callbacks, are forwarded to whichever CouponListFragment is in the container.
 */
package com.velberia.vip.exchangecoupon.activity;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.velberia.cloudfile.CloudFileHelper;
import com.velberia.email.EmailApplication;
import com.velberia.email.R;
import com.velberia.email.activity.BaseActivity;
import com.velberia.email.statistics.MailStatistics;
import com.velberia.vip.exchangecoupon.bean.ExchangeCouponBean;
import com.velberia.vip.exchangecoupon.view.CouponListFragment;
import com.velberia.vip.pay.PaySuccessListener;
import com.velberia.wpsaccount.account.AccountManager2;

import java.util.ArrayList;
import java.util.List;

public class CouponListActivity extends BaseActivity implements PaySuccessListener {
    /**
     * Argument key that carries the starting tab index into CouponListFragment.
     */
    public static final String CHICK_STATUS = "chickStatus";
    /**
     * Each tab click reloads from offset 0, with 10 items per load.
     */
    private final int OFFSET = 0;
    private final int LIMIT = 10;
    /**
     * Status codes match the tab indices used by chickTabTitle.
     */
    private final int NOUSE_STATUS = 0;
    private final int USED_STATUS = 1;
    private final int EXPIRED_STATUS = 2;
    View nouse_view, uesed_view, overdue_view;
    TextView mNouse, mUesed, mOverdue;
    FrameLayout usedTab, nouseTab, OverdueTab, frgment;
    CouponListFragment exchangeCertificateFragement = null;
    /**
     * Application context, taken when the activity is constructed; it is used to build the
     * ExchangeCouponActivity intent.
     */
    Context context = EmailApplication.getInstance().getApplicationContext();
    private TextView mMyCetificate, maddCertificate = null;
    /**
     * Request code for the add-coupon screen; onActivityResult matches it as the literal 200.
     */
    public static final int REQUESET_CODE = 200;
    private View mBackView;
    private Intent intent;
    /**
     * Cleared when the unused tab is clicked; it is not otherwise read here.
     */
    private List<ExchangeCouponBean> list = new ArrayList<ExchangeCouponBean>();
    private View mActionBarView;
    private Toolbar mToolBar;

    /**
     * usageCounpon must be a decimal tab index string, because setDefaultFragment parses it with
     * Integer.valueOf. Non-numeric text throws NumberFormatException. Unlike
     * start2MyCouponPackage, no login check is done.
     */
    public static void start2CouponListActivityForH5(Context context, String usageCounpon){
        Intent intent = new Intent(context, CouponListActivity.class);
        intent.putExtra("counponUsage", usageCounpon);
        context.startActivity(intent);
    }
    
    /**
     * A user who is not logged in is sent to the login flow, and the coupon list is not opened.
     */
    public static void start2MyCouponPackage(Context context) {
        if (!AccountManager2.getInstance().isLoggedIn()) {
            CloudFileHelper.startLoginForSwitch(context);
        } else {
            Intent intent = new Intent(context, CouponListActivity.class);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mycouponpackage);
        initActionBar();
        frgment = (FrameLayout) findViewById(R.id.certificate_fragment_container);
        usedTab = (FrameLayout) findViewById(R.id.used_tab);
        nouseTab = (FrameLayout) findViewById(R.id.nouse_tab);
        OverdueTab = (FrameLayout) findViewById(R.id.overdue_tab);
        nouse_view = findViewById(R.id.nouse_view);
        uesed_view = findViewById(R.id.uesed_view);
        overdue_view = findViewById(R.id.overdue_view);
        // Only the unused indicator starts visible; setDefaultFragment then sets all three views
        // for the chosen tab.
        uesed_view.setVisibility(View.GONE);
        overdue_view.setVisibility(View.GONE);
        mNouse = (TextView) findViewById(R.id.nouse);
        mUesed = (TextView) findViewById(R.id.uesed);
        mOverdue = (TextView) findViewById(R.id.overdue);
        // Must run after the tab views are looked up, because chickTabTitle uses them.
        setDefaultFragment();
        
        usedTab.setOnClickListener(listener);
        nouseTab.setOnClickListener(listener);
        OverdueTab.setOnClickListener(listener);
   }

    /**
     * 默认显示未使用
     */
    private void setDefaultFragment(){
        // Defaults to tab 0, unused, when the extra is absent.
        int button = 0;
        intent = getIntent();
        if(intent != null){
            String couponUsage = intent.getStringExtra("counponUsage");
            if(couponUsage != null){
                button = Integer.valueOf(couponUsage);
            }
        }
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        exchangeCertificateFragement = new CouponListFragment();
        Bundle bundle = new Bundle();
        // The fragment learns the starting status through its arguments.
        bundle.putInt(CHICK_STATUS,button);
        exchangeCertificateFragement.setArguments(bundle);
        transaction.replace(R.id.certificate_fragment_container,
                exchangeCertificateFragement);
        // commitAllowingStateLoss lets the commit proceed even after state has been saved; the
        // change may then be lost on restore.
        transaction.commitAllowingStateLoss();
        
        chickTabTitle(button);
    }

    /**
     * Shows one tab's indicator and gives its label the highlight color; the other two are set to
     * GONE and the content color. Indices outside 0 to 2 change nothing.
     */
    public void chickTabTitle(int index) {
        switch (index) {
        case 0:
            nouse_view.setVisibility(View.VISIBLE);
            uesed_view.setVisibility(View.GONE);
            overdue_view.setVisibility(View.GONE);
            mNouse.setTextColor(getResources().getColor(R.color.special_highlight));
            mUesed.setTextColor(getResources().getColor(R.color.content_color));
            mOverdue.setTextColor(getResources().getColor(R.color.content_color));
            break;
        case 1:
            nouse_view.setVisibility(View.GONE);
            uesed_view.setVisibility(View.VISIBLE);
            overdue_view.setVisibility(View.GONE);
            mNouse.setTextColor(getResources().getColor(R.color.content_color));
            mUesed.setTextColor(getResources().getColor(R.color.special_highlight));
            mOverdue.setTextColor(getResources().getColor(R.color.content_color));
            break;
        case 2:
            nouse_view.setVisibility(View.GONE);
            uesed_view.setVisibility(View.GONE);
            overdue_view.setVisibility(View.VISIBLE);
            mNouse.setTextColor(getResources().getColor(R.color.content_color));
            mUesed.setTextColor(getResources().getColor(R.color.content_color));
            mOverdue.setTextColor(getResources().getColor(R.color.special_highlight));
            break;
        default:
            break;
        }
    }

    /**
     * Inflates a custom bar into the toolbar and wires the add and back views. The anonymous
     * listener set afterwards replaces the shared one on the back view; both call onBackPressed.
     */
    private void initActionBar() {
        mToolBar = getToolBar();
        mActionBarView = getLayoutInflater().inflate(R.layout.mycouponpackageactionbar, null);
        maddCertificate = (TextView)mActionBarView.findViewById(R.id.add_certificate);
        mMyCetificate = (TextView)mActionBarView.findViewById(R.id.my_certificate);
        mMyCetificate.setText(getString(R.string.myCertificate));
        mBackView = mActionBarView.findViewById(R.id.iv_back);
        maddCertificate.setOnClickListener(listener);
        mBackView.setOnClickListener(listener);
        mToolBar.addView(mActionBarView, new Toolbar.LayoutParams(
                Toolbar.LayoutParams.MATCH_PARENT, Toolbar.LayoutParams.MATCH_PARENT));
        mActionBarView.findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // The toolbar's parent gets the themed background.
        dynamicAddActionBarView((View) mToolBar.getParent());
    }

    private void dynamicAddActionBarView(View view) {
        // Registers the bar background, both labels' text color and the back icon color through
        // the base activity's dynamicAddView.
        dynamicAddView(view, "background", R.drawable.action_bar_bg,
                true);
        dynamicAddView(maddCertificate,"textColor",R.color.t2,true);
        dynamicAddView(mMyCetificate,"textColor",R.color.t2,true);
        dynamicAddView(view.findViewById(R.id.iv_back), "imageColor", R.color.i2, true);

    }

    /**
     * A transaction is begun on every click but committed only when the fragment field is null.
     * Since setDefaultFragment already set that field, tab clicks normally just reload the
     * existing fragment.
     */
    View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            FragmentTransaction transaction = getFragmentManager()
                    .beginTransaction();
            switch (v.getId()) {
                case R.id.iv_back:
                    onBackPressed();
                    break;
            case R.id.nouse_tab:
                chickTabTitle(0);
                if (exchangeCertificateFragement == null) {
                    // A fragment created here gets no arguments, so it carries no CHICK_STATUS.
                    exchangeCertificateFragement = new CouponListFragment();
                    transaction.replace(R.id.certificate_fragment_container,
                            exchangeCertificateFragement);
                    transaction.commitAllowingStateLoss();
                } else {
                    // Reloads the first page of unused coupons.
                    exchangeCertificateFragement.loadCoupons(OFFSET, LIMIT,
                            NOUSE_STATUS);
                }
        		list.clear();
                break;
            case R.id.used_tab:
                chickTabTitle(1);
                if (exchangeCertificateFragement == null) {
                    exchangeCertificateFragement = new CouponListFragment();
                    transaction.replace(R.id.certificate_fragment_container,
                            exchangeCertificateFragement);
                    transaction.commitAllowingStateLoss();
                } else {
                    exchangeCertificateFragement.loadCoupons(OFFSET, LIMIT,
                            USED_STATUS);
                }
                break;
            case R.id.overdue_tab:
                chickTabTitle(2);
                if (exchangeCertificateFragement == null) {
                    exchangeCertificateFragement = new CouponListFragment();
                    transaction.replace(R.id.certificate_fragment_container,
                            exchangeCertificateFragement);
                    transaction.commitAllowingStateLoss();
                } else {
                    exchangeCertificateFragement.loadCoupons(OFFSET, LIMIT,
                            EXPIRED_STATUS);
                }
                break;
            case R.id.add_certificate:
                // Logs the statistics event before opening the add-coupon screen.
                MailStatistics.logEvent("WPSMAIL_CERTIFICATE_0a");
                Intent intent = new Intent(context, ExchangeCouponActivity.class);
                // The result returns through onActivityResult with request code 200.
                startActivityForResult(intent, REQUESET_CODE);
                break;
            }
        }
    };

    @Override
    public void onPaySuccessResult(int requestCode, int resultCode, Intent data) {
        Fragment fragment = getFragmentManager().findFragmentById(R.id.certificate_fragment_container);
        if(fragment != null && fragment instanceof CouponListFragment){
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        
        // For 606, data is made non-null and given an "sn" extra holding the literal "sn" before
        // it is forwarded.
        if (requestCode == 606) {
            Fragment fragment = getFragmentManager().findFragmentById(R.id.certificate_fragment_container);
            if(data == null){
                data = new Intent();
            }
            data.putExtra("sn","sn");
            if(fragment != null && fragment instanceof CouponListFragment){
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        } else if(requestCode == 200){
            Fragment fragment = getFragmentManager().findFragmentById(R.id.certificate_fragment_container);
            if(fragment != null && fragment instanceof CouponListFragment){
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

}
