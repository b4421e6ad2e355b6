/*
 * Shows a translucent payment screen for a purchase described by a VipBuyBean from the launching
 * intent, and returns result code 703 to the caller when the purchase goes through.
 * startPayForResult opens it with request code 606. onCreate builds the views in initView, and
 * then initData picks one of four purchase modes (skin exchange, rice top-up, contract auto-pay or
 * a month count) and wires the pay button. Skin exchanges query SkinDownloadManager with tag 712
 * and get their answer through the dataObserver listener. The other modes build a PayBean for the
 * checked radio option and hand it to ThirdPayManagerEngine, whose callbacks end in paySucceed or
 * payFail.
 */
package com.velberia.vip;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.velberia.email.EmailApplication;
import com.velberia.email.R;
import com.velberia.email.activity.BaseActivity;
import com.velberia.email.activity.setup.BaseDialog;
import com.velberia.email.provider.MailUtils;
import com.velberia.email.statistics.KingsoftAgent;
import com.velberia.emailcommon.utility.AndroidNavigationBarUtils;
import com.velberia.emailcommon.utility.Utility;
import com.velberia.integral.ui.IntegralTools;
import com.velberia.mail.utils.LogUtils;
import com.velberia.skin.api.SkinDownloadManager;
import com.velberia.skin.model.SkinError;
import com.velberia.thirdpay.PayBean;
import com.velberia.thirdpay.ThirdPayManagerEngine;
import com.velberia.vip.paymember.PaySuccessRunable;
import com.velberia.wpsaccount.account.AccountManager2;

/**
 * The mode fields mBuyMonthType, mCountDays, mAmount and mIsAutoPay hold their defaults (0, 0, 0f,
 * false) until initData sets them, and stay that way in skin mode.
 */
public class PayActivity extends BaseActivity{

    /**
     * Purchase description read from the buy_vip_bean extra; initData dereferences it without a
     * null check, so callers must always supply it.
     */
    public VipBuyBean bean;

    private int mBuyMonthType;
    /**
     * Count sent to the payment through addCounts: 31 per month, 31 for a contract, or the price
     * in hundredths for rice.
     */
    private int mCountDays;

    private boolean mIsAutoPay = false;

    private TextView mVipAgreement;
    private RadioGroup mRadioGroup;
    private RadioButton mRadioAlipay;
    private RadioButton mRadioWeChat;

    private Button mButtonPay;
    private TextView mAmountTV;
    private float mAmount;
    private TextView mChooseTextView;
    private TextView mPayTittle;

    /**
     * Starts at construction time, so a pay tap within RUN_STATE_INTERVAL (1000 ms) of the
     * activity being created is ignored by hasJustClick.
     */
    private long mLastExecuteTime = System.currentTimeMillis();
    private static final int RUN_STATE_INTERVAL = 1000;
    /**
     * Extra analytics event names from the pay_event extra. Only index 1 (success) and index 2
     * (failure) are read, each after a length check, so a null or short array just skips those
     * events.
     */
    private String[] mEventArray = null;

    /**
     * Shared by both dialog helpers, which replace or reuse this one reference, so only one of
     * their dialogs is tracked at a time.
     */
    public BaseDialog dialog;

    private View mAlipayLayout;

    /**
     * Row for the rb_wxpay option; initData hides it in contract mode.
     */
    private View mWxPayLayout;
    public View mWxPaylayout;

    public static final String ACTION_H1 = "H1";
    public static final String ACTION_H2 = "H2";
    public PayBean mPayBean;
    /**
     * Assigned only in skin mode and null otherwise, yet onDestroy passes it to removeListener in
     * every mode.
     */
    SkinDownloadManager.SkinDownloadListener dataObserver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        KingsoftAgent.onEventHappened("WPSMAIL_VIP_23");
        // Sets the content view's background colour to 0 (fully transparent) and sets the window
        // background from a colour resource before the layout is inflated.
        findViewById(android.R.id.content).setBackgroundColor(0);
        getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.transparent_normal)));
        setContentView(R.layout.vip_pay_fragment);
        // This lookup of pay_content only works because setContentView has already run; the
        // padding applies only on brands that isSpecialModelBrand flags.
        if(AndroidNavigationBarUtils.isSpecialModelBrand(Build.BRAND)){
            LinearLayout root_container = (LinearLayout) findViewById(R.id.pay_content);
            showPay(root_container);
        }
        if(AndroidNavigationBarUtils.checkDeviceHasNavigationBar(this)){
            AndroidNavigationBarUtils.assistActivity(findViewById(android.R.id.content));
        }

        // Makes the window fill the screen, so taps outside the panel land on pay_root and can
        // dismiss it.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        mEventArray = getIntent().getStringArrayExtra("pay_event");
        // initView must run first, because initData reads fields it fills such as mWxPayLayout,
        // mButtonPay and mAmountTV, which would still be null otherwise.
        initView();
        initData();


        // A touch that reaches the content view's own listener closes the screen; returning false
        // leaves the event unconsumed by this listener.
        findViewById(android.R.id.content).setOnTouchListener(new View.OnTouchListener() {
            @Override public boolean onTouch(View v, MotionEvent event) {
                onBackPressed();
                return false;
            }
        });
    }

    /**
     * Keeps the left and right padding, zeros the top and sets the bottom to the height from
     * getHeight, but only when isNavigationBarShow reports a visible bar. For example, padding
     * (16,8,16,0) with height 96 becomes (16,0,16,96).
     */
    public void showPay(LinearLayout root_container){
        Display display = getWindowManager().getDefaultDisplay();
        int height = AndroidNavigationBarUtils.getHeight(this,display);
        if(AndroidNavigationBarUtils.isNavigationBarShow(this,display)){
            int left = root_container.getPaddingLeft();
            int right = root_container.getPaddingRight();
            root_container.setPadding(left,0,right,height);
        }
    }


    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.pay_bottom_enter, R.anim.pay_bottom_exit);
    }

    /**
     * The modes are checked in order: skin exchange, rice top-up, time equal to contract in any
     * case, then a numeric month count. The first match wins.
     */
    private void initData() {
        bean = (VipBuyBean) getIntent().getSerializableExtra("buy_vip_bean");
        // Skin mode hides the payment choice and the agreement, and shows the quantity followed by
        // the wealth label; it sets no price or count fields.
        if (bean.mToBuy.equals(PayBean.BUY_STUFF_TYPE.BUY_VIPSKIN)){
            mChooseTextView.setVisibility(View.GONE);
            mRadioGroup.setVisibility(View.GONE);
            mPayTittle.setText(R.string.skin_need_pay);
            String count = ""+bean.quantity;
            String des = getResources().getString(R.string.wps_setting_wealth_title);
            SpannableStringBuilder finalText = new SpannableStringBuilder(count+des);
            int colorNum = getResources().getColor(R.color.rice_price_highlight);
            int colorDes = getResources().getColor(R.color.sender_color);
            // With quantity 50, characters 0 to 2 ("50") take the highlight colour and the label
            // after them takes the sender colour.
            finalText.setSpan(new ForegroundColorSpan(colorNum), 0, count.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            finalText.setSpan(new ForegroundColorSpan(colorDes), count.length(), finalText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mAmountTV.setText(finalText);

            mButtonPay.setText(R.string.skin_exchage_now);
            mVipAgreement.setVisibility(View.GONE);
            findViewById(R.id.agree_line).setVisibility(View.GONE);

            // Only the skin purchase registers an observer. It reacts to tag 712, the same tag
            // that buySkin passes to querySkinStatus, and ignores a null result.
            dataObserver = new SkinDownloadManager.SkinDownloadListener() {

                @Override public void onResult(Object object, int tag) {
                    if (tag == 712) {
                        if (object!=null){
                            LogUtils.i("skin_info","wealth ="+object);
                            buySKinOK();
                        }
                    }
                }

                // Errors that are not SkinError instances are dropped without any feedback.
                @Override public void onError(Object object, int tag) {
                    if(object instanceof SkinError){
                        SkinError erro = (SkinError) object;
                        // Code 2004 gives the same 703 result as success, but without the toast or
                        // account refresh; 2003 offers a recharge, and any other code shows the
                        // retry dialog.
                        if (2004 == erro.errorCode){
                            hasPayed();
                        }else if (2003 == erro.errorCode){
                            showRiceNotEnoughDialog();
                        }else {
                            showExchageFailDialog();
                        }
                    }
                }
            };
            SkinDownloadManager.addListener(dataObserver);
        }else if(bean.mToBuy.equals(PayBean.BUY_STUFF_TYPE.BUY_RICES)){
            // Rice mode is never auto-pay, and the count is the unit price in hundredths:
            // unitPrice 6.5 gives 6.5f and a count of 650. The int cast truncates toward zero
            // rather than rounding.
            mIsAutoPay = false;
            mAmount = new Double(bean.unitPrice).floatValue();
            mCountDays = (int) (mAmount * 100);
        }else if (bean.time.equalsIgnoreCase("contract")) {  
            // Contract mode fixes the label's month number at 2 and the count at 31, charges
            // payAmount with auto-pay on, and hides the wxpay row so only the default rb_alipay
            // choice stays visible.
            mBuyMonthType = 2;  
            mIsAutoPay = true;  
            mAmount = new Double(bean.payAmount).floatValue(); 
            mCountDays = 31; 
            mWxPayLayout.setVisibility(View.GONE);
        } else {  
            // Month mode: time 3 gives mBuyMonthType 3 and a count of 93 (3 × 31), priced at
            // discount. A time that is neither contract nor an integer makes Integer.valueOf throw
            // NumberFormatException.
            mBuyMonthType = Integer.valueOf(bean.time);
            mAmount = new Double(bean.discount).floatValue();
            mCountDays = mBuyMonthType * 31;
        } 

        // Skin mode spends rice through buySkin; every other mode shows the amount and starts a
        // payment.
        if (bean.mToBuy.equals(PayBean.BUY_STUFF_TYPE.BUY_VIPSKIN)){
            mButtonPay.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View view) {
                    buySkin();
                }
            });
        }else {
            // The float is shown through string concatenation, so an amount of 30 appears as 30.0.
            mAmountTV.setText(EmailApplication.getInstance().getString(R.string.pay_actual_accoumt, "" + mAmount));
            mButtonPay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    KingsoftAgent.onEventHappened("WPSMAIL_VIP_1E");
                    // Taps within 1000 ms of the last accepted tap are dropped, so one double tap
                    // cannot start two payments.
                    if (hasJustClick()) {
                        int id_checked = mRadioGroup.getCheckedRadioButtonId();
                        // The label uses mBuyMonthType, which is still 0 in rice mode, so rice
                        // replaces it with its own string.
                        String mPayLabel = getString(R.string.pay_pay_open_wps_memeber,
                                String.valueOf(mBuyMonthType));
                        if (bean.mToBuy.equals(PayBean.BUY_STUFF_TYPE.BUY_RICES)){
                            mPayLabel = getString(R.string.pay_pay_open_wps_rice);
                        }
                        // Both callbacks travel inside the PayBean to ThirdPayManagerEngine; on
                        // success, the runnable passes its own mLink and mType values to
                        // paySucceed.
                        PaySuccessRunable successRunable = new PaySuccessRunable() {
                            @Override public void run() {
                                paySucceed(mLink, mType);
                            }
                        };
                        Runnable failRunalbe = new Runnable() {
                            @Override public void run() {
                                payFail();
                            }
                        };

                        // The two branches differ only in pay type, and if no option is checked,
                        // no payment starts. Each keeps the built bean in mPayBean.
                        if (id_checked == R.id.rb_alipay) {
                            mPayBean = PayBean.create()
                                .addPayStuffType(bean.mToBuy) //购买物品类型 购买会员 购买米
                                .addSource(PayBean.EMAIL_PAY_SOURCE) //订单来源
                                .addCounts(mCountDays)
                                .addPayType(PayBean.PAY_TYPE.PAY_ALI)
                                .addSubject(mPayLabel) //支付大标题
                                .addBody(mPayLabel) //支付详细信息显示
                                .addPrice(mAmount) //支付总费用
                                .addCouponSn("")  //支持优惠券
                                .addReward(0)
                                .addIsAutoPay(mIsAutoPay)
                                .addSuccessCallback(successRunable)
                                .addFailCallback(failRunalbe)
                                .build();
                            ThirdPayManagerEngine.getInstance().pay(PayActivity.this, mPayBean);
                        }

                        if (id_checked == R.id.rb_wxpay){
                            mPayBean = PayBean.create()
                                .addPayStuffType(bean.mToBuy) //购买物品类型 购买会员 购买米
                                .addSource(PayBean.EMAIL_PAY_SOURCE) //订单来源
                                .addCounts(mCountDays)
                                .addPayType(PayBean.PAY_TYPE.PAY_WX)
                                .addSubject(mPayLabel) //支付大标题
                                .addBody(mPayLabel) //支付详细信息显示
                                .addPrice(mAmount) //支付总费用
                                .addCouponSn("")  //支持优惠券
                                .addReward(0)
                                .addIsAutoPay(mIsAutoPay)
                                .addSuccessCallback(successRunable)
                                .addFailCallback(failRunalbe)
                                .build();
                            ThirdPayManagerEngine.getInstance().pay(PayActivity.this, mPayBean);
                        }
                    }
                }
            });
        }

    }

    /**
     * Refreshes the account, confirms with a toast and returns 703 without a data intent.
     */
    private void buySKinOK(){
        AccountManager2.getInstance().requestIfLoggedIn();
        Utility.showToast(this, R.string.exchage_succeed);
        setResult(703);
        onBackPressed();
    }

    private void hasPayed(){
        setResult(703);
        onBackPressed();
    }

    /**
     * The skin id is read from bean.months, and the answer arrives later in dataObserver under tag
     * 712. Without a network, only a timeout toast shows and the screen stays open.
     */
    private void buySkin(){
        int riceCount = bean.quantity;
        int skinId = bean.months;
        if (MailUtils.isNetworkAvailable(PayActivity.this)) {
            SkinDownloadManager.querySkinStatus(skinId,712);
        } else {
            Utility.showToast(PayActivity.this, R.string.outbox_alert_description_time_out);
        }
    }

    /**
     * Logs the caller's optional event at index 2 and then the fixed failure event; the screen
     * stays open so the user can try again.
     */
    private void payFail(){
        if (mEventArray != null && mEventArray.length > 2){
            KingsoftAgent.onEventHappened(mEventArray[2]);
        }
        KingsoftAgent.onEventHappened("WPSMAIL_VIP_21");
    }

    /**
     * Requests a deferred account sync and then returns 703 with link and welf_type extras, which
     * the caller of startPayForResult receives for request 606.
     */
    private void paySucceed(String link, String type){
        if (mEventArray != null && mEventArray.length > 1){
            KingsoftAgent.onEventHappened(mEventArray[1]);
        }
        KingsoftAgent.onEventHappened("WPSMAIL_VIP_20");
        AccountManager2.getInstance().requestDeferredSync();
        Intent intent = new Intent();
        intent.putExtra("link",link);
        intent.putExtra("welf_type",type);
        setResult(703,intent);
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.pay_bottom_enter, R.anim.pay_bottom_exit);
    }


    /**
     * Looks up every view and sets its listener, then ends by checking rb_alipay, which makes that
     * option the default in every mode.
     */
    private void initView() {
        if(AndroidNavigationBarUtils.isMotoRolaModelBrand(Build.BRAND)){
            View viewNa = findViewById(R.id.navigation_padding);
            AndroidNavigationBarUtils.fitMotoRolaVirtualKey(viewNa);
        }
        mPayTittle = (TextView) findViewById(R.id.tv_pay_text);
        mChooseTextView = (TextView) findViewById(R.id.tv_choose);
        mVipAgreement = (TextView) findViewById(R.id.tv_vip_agreement);
        int mColorAccept = getResources().getColor(R.color.content_color);
        int mColorAgreement = getResources().getColor(R.color.special_hint_color);
        String acceptText = getResources().getString(R.string.vip_open_vip_agree);
        String agreementText = getResources().getString(R.string.vip_member_agreement);
        // Joins the accept text and the agreement text. The first span colours the accept part,
        // and the agreement part gets both an underline and its own colour.
        SpannableStringBuilder finalText = new SpannableStringBuilder(acceptText+agreementText);
        finalText.setSpan(new ForegroundColorSpan(mColorAccept), 0, acceptText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        finalText.setSpan(new UnderlineSpan(), acceptText.length(), finalText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        finalText.setSpan(new ForegroundColorSpan(mColorAgreement), acceptText.length(), finalText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        mVipAgreement.setText(finalText);
        mVipAgreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                KingsoftAgent.onEventHappened("WPSMAIL_VIP_1F");
                VipTools.startAgreement(PayActivity.this);
            }
        });

        // Taps on the root outside the content panel close the screen.
        findViewById(R.id.pay_root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();

            }
        });

        // Swallow clicks on the content so they don't reach the dismissing root
        findViewById(R.id.pay_content).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        mButtonPay = (Button) findViewById(R.id.bt_vip_pay);
        mAmountTV = (TextView) findViewById(R.id.amount);

        mRadioGroup = (RadioGroup) findViewById(R.id.rg_pay);
        mRadioAlipay = (RadioButton) findViewById(R.id.rb_alipay);

        mAlipayLayout = findViewById(R.id.alipay_layout);
        mWxPayLayout = findViewById(R.id.wxpay_layout);
        // Logs a separate event for each option. clearCheck reports id -1, which matches neither
        // branch, so only the following check is logged.
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rb_alipay) {
                    KingsoftAgent.onEventHappened("WPSMAIL_VIP_1C");
                } else if (checkedId == R.id.rb_wxpay) {
                    KingsoftAgent.onEventHappened("WPSMAIL_VIP_1D");
                }
            }
        });

        // Tapping a row or a radio button clears the group and then checks its option, so the
        // whole row works as a selector.
        mAlipayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRadioGroup.clearCheck();
                mRadioGroup.check(R.id.rb_alipay);
            }
        });

        mWxPayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRadioGroup.clearCheck();
                mRadioGroup.check(R.id.rb_wxpay);
            }
        });
        mRadioAlipay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRadioGroup.clearCheck();
                mRadioGroup.check(R.id.rb_alipay);
            }
        });

        mRadioWeChat = (RadioButton) findViewById(R.id.rb_wxpay);
        mRadioWeChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRadioGroup.clearCheck();
                mRadioGroup.check(R.id.rb_wxpay);
            }
        });
        // The change listener is already attached, so this default selection logs the rb_alipay
        // event once at startup.
        mRadioGroup.check(R.id.rb_alipay);
    }

    @Override protected void onDestroy() {
        // Runs in every mode, so removeListener gets null when no skin observer was added.
        SkinDownloadManager.removeListener(dataObserver);

        ThirdPayManagerEngine.getInstance().unPayRegisterReceiver();
        super.onDestroy();
    }

    /**
     * Passes the bean and the event array as extras. The caller sees 703 after a purchase goes
     * through, and the default cancelled result when the screen is simply closed.
     */
    public static void startPayForResult(final Activity activity, VipBuyBean buybean, String[] evnetArray) {
        Intent intent = new Intent(activity, PayActivity.class);
        intent.putExtra("buy_vip_bean", buybean);
        intent.putExtra("pay_event", evnetArray);
        activity.startActivityForResult(intent, 606);
        activity.overridePendingTransition(R.anim.pay_bottom_enter, R.anim.pay_bottom_exit);
    }

    // Returns true if enough time has passed since the last accepted click
    private boolean hasJustClick() {
        boolean result = true;
        long time = System.currentTimeMillis();
        // Math.abs also rejects a tap when the clock has moved back by less than a second. With a
        // last value of 10,000, a tap at 10,600 is rejected, while one at 11,000 is accepted and
        // stored.
        if (Math.abs(time - mLastExecuteTime) < RUN_STATE_INTERVAL) {
            result = false;
        } else {
            mLastExecuteTime = time;
        }
        return result;
    }

    @Override protected void onResume() {
        // Runs on every resume, before super.onResume.
        ThirdPayManagerEngine.getInstance().synVipInfoAndCheckContract();

        super.onResume();

    }

    /**
     * Posted to the main-thread handler, so the dialog is built on that thread whichever thread
     * reports the error. Any earlier dialog is dismissed first, so a new one is always created.
     */
    private void showRiceNotEnoughDialog() {
        Utility.getMainThreadHandler().post(new Runnable() {
            @Override public void run() {
                if (dialog != null) {
                    dialog.dismiss();
                    dialog = null;
                }
                if (dialog == null) {
                    dialog = new BaseDialog(PayActivity.this);
                    dialog.setTitleDismiss();
                    dialog.setMessage(R.string.rice_not_enough);
                    dialog.setEditVisible(false);
                    dialog.setNegativeButton(R.string.cancel_action, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.setPositiveButton(R.string.pay_pay_open_wps_rice, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Opens the recharge flow and dismisses the dialog; the payment screen
                            // stays open.
                            IntegralTools.entryRiceCharge(PayActivity.this);
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }
            }
        });
    }

    /**
     * Dismisses the tracked dialog only if it is showing. An existing dialog that is not showing
     * is kept, and then no new dialog is created.
     */
    private void showExchageFailDialog() {
        Utility.getMainThreadHandler().post(new Runnable() {
            @Override public void run() {
                if (dialog == null || !dialog.isShowing()) {

                } else {
                    dialog.dismiss();
                    dialog = null;
                }
                if (dialog == null) {
                    dialog = new BaseDialog(PayActivity.this);
                    dialog.setTitleText(EmailApplication.getInstance().getString(R.string.exchage_fail));
                    dialog.setMessage(R.string.ecchage_again);
                    dialog.setEditVisible(false);
                    dialog.setNegativeButton(R.string.cancel_action, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.setPositiveButton(R.string.okay_action, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Confirming closes the whole payment screen without setting a result.
                            finish();

                        }
                    });
                    dialog.show();
                }
            }
        });
    }
}
