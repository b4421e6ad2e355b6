/*
 * Hosts a payment sheet in a transparent, full-size window. It shows a PayMemberFragment and
 * stacks a PayTypeFragment over it when the user picks a pay type. The member fragment is tagged
 * and placed on the back stack: a back press with one entry left finishes with result 704, while a
 * deeper press pops the type fragment. Choosing a type pops the type fragment, passes the choice
 * to the member fragment and shows that fragment again. Account contract and VIP info are synced
 * at create and on each resume.
 */
package com.velberia.vip.paymember;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.velberia.email.R;
import com.velberia.email.activity.BaseActivity;
import com.velberia.email.mail.attachment.utils.AttachmentUtils;
import com.velberia.email.provider.MailUtils;
import com.velberia.emailcommon.utility.AndroidNavigationBarUtils;
import com.velberia.thirdpay.ThirdPayManagerEngine;

public class PayMemberActivity extends BaseActivity implements PayTypeFragment.SelectPayTypeCallback {


    public static final String PAY_MEMBER = "paymember";
    public static final String PAY_TYPE = "paytype";

    private PayMemberFragment mMemberFragment;
    private FragmentManager mFragmentManager;

    /**
     * Without network, only an alert dialog shows. Otherwise the sheet opens with request code 606
     * and the bottom enter and exit animations, which finish() repeats on close.
     */
    public static void startMemberPayForResult(final Activity activity, final String[] mEventArray) {
        if (!MailUtils.isNetworkAvailable(activity)) {
            AttachmentUtils.buildNetworkAlertDialog(activity);
        } else {
            Intent intent = new Intent(activity, PayMemberActivity.class);
            intent.putExtra("pay_event", mEventArray);
            activity.startActivityForResult(intent, 606);
            activity.overridePendingTransition(R.anim.pay_bottom_enter, R.anim.pay_bottom_exit);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content and window backgrounds are made transparent and the window is sized to
        // MATCH_PARENT (-1) both ways, so the sheet overlays the calling screen.
        findViewById(android.R.id.content).setBackgroundColor(0);
        getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.transparent_normal)));
        getWindow().setLayout(-1, -1);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        if (AndroidNavigationBarUtils.checkDeviceHasNavigationBar(this)) {
            AndroidNavigationBarUtils.assistActivity(findViewById(android.R.id.content));
        }
        setContentView(R.layout.pay_member_activity);
        // On the listed special brands, showPay adds bottom padding equal to the navigation bar
        // height.
        if (AndroidNavigationBarUtils.isSpecialModelBrand(Build.BRAND)) {
            final FrameLayout root_container = (FrameLayout) findViewById(R.id.vip_pay_member_content);
            showPay(root_container);
        }

        mFragmentManager = getFragmentManager();
        findViewById(android.R.id.content).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        ThirdPayManagerEngine.getInstance().syncAccountContract();
        // After recreation, the fragment manager still holds the member fragment under PAY_MEMBER,
        // so it is reused instead of being added twice. A fresh start adds it with the fixed
        // default pay type string.
        mMemberFragment = (PayMemberFragment) mFragmentManager.findFragmentByTag(PAY_MEMBER);
        if (mMemberFragment == null) {
            addPayMemberFragment("alipay");
        }
    }

    public void showPay(final FrameLayout root_container) {
        Display display = this.getWindowManager().getDefaultDisplay();
        int height = AndroidNavigationBarUtils.getHeight(this, display);
        // Padding is applied only while the bar is shown; otherwise the container's padding is
        // left as it is.
        if (AndroidNavigationBarUtils.isNavigationBarShow(this, display)) {
            root_container.setPadding(0, 0, 0, height);
        }
    }

    private void addPayMemberFragment(String type) {
        if (mMemberFragment == null) {
            mMemberFragment = PayMemberFragment.getInstace(type);
        }

        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        // On a later call the fragment is already added and is only shown, so no second back stack
        // entry is created.
        if (mMemberFragment.isAdded()) {
            transaction.show(mMemberFragment);
        } else {
            transaction.add(R.id.vip_pay_member_content, mMemberFragment, PAY_MEMBER);
            transaction.addToBackStack(PAY_MEMBER);
        }

        // commitAllowingStateLoss lets the commit go through even after the activity state has
        // been saved, in which case this change is not restored later.
        transaction.commitAllowingStateLoss();
    }


    public void addPayTypeFragment(String selectType) {
        PayTypeFragment payTypeFragment = PayTypeFragment.getInstace(selectType);
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        // The member fragment is hidden, not removed, so it keeps its state, and the PAY_TYPE
        // entry makes the back stack two deep.
        transaction.hide(mMemberFragment);
        transaction.add(R.id.vip_pay_member_content, payTypeFragment);
        transaction.addToBackStack(PAY_TYPE);
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.pay_bottom_enter, R.anim.pay_bottom_exit);
    }

    @Override
    protected void onDestroy() {
        // 注销支付广播
        ThirdPayManagerEngine.getInstance().unPayRegisterReceiver();
        super.onDestroy();
    }

    @Override
    protected void onResume() {

        ThirdPayManagerEngine.getInstance().synVipInfoAndCheckContract();
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // A count of 1 or less means only the member fragment is left. Result 704 goes back with
        // no data and the activity closes, rather than popping to an empty window.
        if (mFragmentManager.getBackStackEntryCount() <= 1) {
            setResult(704, null);
            finish();
        } else {
            super.onBackPressed();
        }

    }

    @Override
    public void onClickPayTypeCallback(String mCurrentSelectPayType) {
        //更新支付方式
        super.onBackPressed();
        mMemberFragment.updatePayType(mCurrentSelectPayType);
        addPayMemberFragment(mCurrentSelectPayType);

    }
}
