/*
 * Shows a bottom-sheet membership purchase dialog with three swappable pages: plan grid, payment
 * channel choice and coupon list. After the fragment's activity is created, it registers an event
 * observer and requests the member price config. When that config arrives it builds the plan grid
 * and then requests coupons for the listed plan ids. When the coupon config arrives it builds the
 * coupon list and preselects a coupon. Plan and coupon selection feed updatePriceDisplay and the
 * coupon label, and onConfirmPay turns the selected plan, coupon and channel into a PayRequest for
 * PayLauncher. A static sInstance keeps at most one dialog alive until onDestroy clears it.
 */
package com.velberia.email.ui.dialog3;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velberia.email.EmailApplication;
import com.velberia.email.R;
import com.velberia.email.activity.ActivityUtils;
import com.velberia.email.logger.LogUtils;
import com.velberia.email.statistics.MailStatistics;
import com.velberia.emailcommon.utility.ToastUtils;
import com.velberia.vip.VipLauncher;
import com.velberia.vip.resource.ResourceData;
import com.velberia.vip.resource.ResourceFetcher;
import com.velberia.vip.resource.ResourceLoadedEvent;
import com.velberia.vip.coupon.CouponAdapter;
import com.velberia.vip.coupon.CouponModel;
import com.velberia.vip.event.AbstractVipObserver;
import com.velberia.vip.event.VipEvent;
import com.velberia.vip.event.VipEventDispatcher;
import com.velberia.vip.exchangecoupon.bean.ExchangeCouponBean;
import com.velberia.vip.pay.CouponStore;
import com.velberia.vip.pay.PayConstants;
import com.velberia.vip.pay.PayLauncher;
import com.velberia.vip.pay.PayExtras;
import com.velberia.vip.pay.PayRequest;
import com.velberia.vip.pay.PaySuccessListener;
import com.velberia.vip.paymember.MemberModel;
import com.velberia.vip.paymember.MemberPayHelper;
import com.velberia.vip.paymember.MemberTypeAdapter;
import com.velberia.vip.paymember.BaseHolderAdapter;
import com.velberia.vip.paymember.OrderStatusTask;
import com.velberia.vip.paymember.PayStatusCheckTask;
import com.velberia.wpsaccount.account.AccountManager2;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Dialog fragment that also acts as the click listener for every button, page row and back arrow
 * it binds. It is normally obtained through showDialog or createInstance, which share the static
 * sInstance.
 */
@SuppressLint("ValidFragment")
public class PayMemberDialog extends DialogFragment implements View.OnClickListener {
    public static final String          TAG             = PayMemberDialog.class.getSimpleName();
    /**
     * Single live dialog. It is set by createInstance and reset to null in onDestroy, so
     * showDialog builds a fresh one only after the previous one is destroyed.
     */
    private static PayMemberDialog      sInstance       = null;
    // activity parameters
    private Activity                    hostActivity;

    // callback
    private PaySuccessListener          paySuccessCallback;
    /**
     * Observer registered in onActivityCreated for config events. onDestroy unregisters it with
     * the same event names, chosen by buyType, so buyType must not change in between.
     */
    private AbstractVipObserver         payConfigListener;

    /**
     * Event names passed through to VipLauncher on success and failure. They come from the
     * "pay_event" argument.
     */
    private String[]                    payEvents       = null;

    // pay parameters
    private boolean                     isMonthly       = false;
    /**
     * Either "alipay" or "wxpay". It drives the channel label, the check icons and the channel set
     * on the PayRequest.
     */
    private String                      payType;
    /**
     * Coupon serial from the launching ExchangeCouponBean. When not empty, selectDefaultCoupon
     * looks it up with findBySn and preselects that coupon.
     */
    private String                      couponCode;
    /**
     * Starts at construction time, so isClickAllowed also rejects a confirm tap within one second
     * of the dialog being created.
     */
    private long                        lastClickTime   = System.currentTimeMillis();
    /**
     * Guards dismiss so the exit animation starts only once. The animation callback clears it
     * again.
     */
    private boolean                     isDismissing    = false;
    public int                          typeId           = 1;        //会员类型
    /**
     * Cleared just before a payment starts and set back by the PayStatusCheckTask. While it is
     * false, the back key does not close the dialog.
     */
    private boolean                     dismissable     = true;
    private int                         monthCount;
    /**
     * Compared with PayConstants.PayType2 MEMBER and MEMBER_WPS values. It selects the label text,
     * coupon visibility, which configs are fetched and request.product.
     */
    public int                          buyType;

    /**
     * The three pages. switchPage keeps exactly one of their containers visible.
     */
    private enum Page {
        MAIN,
        TYPE,
        COUPON

    }

    // UI
    private View rootView;
    private View mainContainer;
    private View payTypeLayout;
    private View couponLayout;

    private GridView memberGrid;
    private TextView selectCouponText, noCouponText;
    private View typeContainer, couponContainer;

    private TextView originalAmountText;
    private TextView realAmountText;
    private Button confirmButton;
    private TextView payTypeText, openVipLabel;

    private ProgressBar progressBar;

    private ImageView closeButton;

    // coupon
    private ListView couponList;

    private CouponAdapter couponAdapter;
    private MemberTypeAdapter memberAdapter;

    /**
     * Shows the dialog for a coupon launch. It creates the singleton only when none exists and
     * shows it only when it is not already added. The coupon code is both the preselect argument
     * and part of the fragment tag.
     */
    public static void showDialog(Activity activity, String[] payEvent, ExchangeCouponBean couponBean) {
        if (!ActivityUtils.isActivityInvalid(activity)) {
            if (sInstance == null) {
                createInstance(payEvent, couponBean.getCode());
            }
            if (sInstance != null && !sInstance.isAdded()) {
                FragmentManager fm = activity.getFragmentManager();
                sInstance.show(fm, "BuyPayDialogWithCoupon with " + couponBean.getCode());
            }
        }
    }

    /**
     * Returns the new dialog only when it created one. It returns null when an instance already
     * exists, so callers must use sInstance in that case. The coupon code is omitted from the
     * arguments when empty, and onCreate then defaults it to "".
     */
    public static PayMemberDialog createInstance(final String[] payEvent, final String couponCode) {
        Bundle args = new Bundle();
        args.putStringArray("pay_event", payEvent);
        if (!TextUtils.isEmpty(couponCode)) {
            args.putString("couponCode", couponCode);
        }
        PayMemberDialog dialog = null;
        if (sInstance == null) {
            sInstance = new PayMemberDialog();
            sInstance.setArguments(args);
            dialog = sInstance;
        }
        return dialog;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        hostActivity = activity;
        try {
            paySuccessCallback = (PaySuccessListener) activity;
        } catch (ClassCastException ex) {
            LogUtils.v(PaySuccessListener.class.getSimpleName(), activity.getClass()
                    .getSimpleName()
                    + "  must implement PaySuccessCallback interface");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            payType = args.getString("paytype", "alipay");
            buyType = args.getInt("buyType", PayConstants.PayType2.MEMBER.getValue());
            couponCode = args.getString("couponCode", "");
            payEvents = args.getStringArray("pay_event");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
            Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        rootView = inflater.inflate(R.layout.pay_member_dialog, container, false);
        bindViews();
        MemberPayHelper.animateIn(rootView);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (CouponStore.getInstance(EmailApplication.getInstance()).isAutoPay()) {
            LogUtils.v(TAG, "Automatic renewal");
            AccountManager2.getInstance().requestDeferredSync();
            CouponStore.getInstance(EmailApplication.getInstance()).setAutoPay(false);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams windowParams = window.getAttributes();
        windowParams.gravity = Gravity.BOTTOM;
        windowParams.width = WindowManager.LayoutParams.FILL_PARENT;
        window.setAttributes(windowParams);
        window.setBackgroundDrawable(new ColorDrawable(0x00000000));
        // Returning false leaves touches on the decor view to normal dispatch.
        window.getDecorView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });

        registerConfigListeners();
    }

    /**
     * Binds and labels the main page, hides the coupon row for MEMBER_WPS purchases, then binds
     * the type and coupon pages. It finally takes over back-key handling. Views are looked up only
     * when inflation produced a root view.
     */
    private void bindViews() {
        if (rootView != null) {
            typeContainer = rootView.findViewById(R.id.type_container);
            couponContainer = rootView.findViewById(R.id.coupon_container);
            mainContainer = rootView.findViewById(R.id.main_container);
            openVipLabel = (TextView) rootView.findViewById(R.id.open_vip_label);
            // The label prefix depends on whether the account already has membership, and the
            // suffix depends on the product. A buyType that is neither MEMBER nor MEMBER_WPS keeps
            // the inflated text.
            if (AccountManager2.getInstance().account.hasMembership()) {
                if (PayConstants.PayType2.MEMBER_WPS.getValue() == buyType) {
                    openVipLabel.setText(getString(R.string.renew) + getString(R.string.open_wps_vip));
                } else if (PayConstants.PayType2.MEMBER.getValue() == buyType) {
                    openVipLabel.setText(getString(R.string.renew) + getString(R.string.open_mail_label));
                }
            } else {
                if (PayConstants.PayType2.MEMBER_WPS.getValue() == buyType) {
                    openVipLabel.setText(getString(R.string.vip_buy_action) + getString(R.string.open_wps_vip));
                } else if (PayConstants.PayType2.MEMBER.getValue() == buyType) {
                    openVipLabel.setText(getString(R.string.vip_buy_action) + getString(R.string.open_mail_label));
                }
            }
            closeButton = (ImageView) rootView.findViewById(R.id.pay_close_button);
            confirmButton = (Button) rootView.findViewById(R.id.confirm_pay);
            originalAmountText = (TextView) rootView.findViewById(R.id.original_amount);
            realAmountText = (TextView) rootView.findViewById(R.id.real_amount);
            payTypeText = (TextView) rootView.findViewById(R.id.select_pay_type);
            payTypeLayout = rootView.findViewById(R.id.pay_type_layout);
            couponLayout = rootView.findViewById(R.id.pay_coupon_layout);

            memberGrid = (GridView) rootView.findViewById(R.id.grid_view);
            progressBar = (ProgressBar) rootView.findViewById(R.id.progressbar);
            selectCouponText = (TextView) rootView.findViewById(R.id.select_pay_coupon);

            closeButton.setOnClickListener(this);
            confirmButton.setOnClickListener(this);
            payTypeLayout.setOnClickListener(this);
            couponLayout.setOnClickListener(this);

            // MEMBER_WPS purchases never show the coupon row, and their coupon config is never
            // requested in registerConfigListeners. Both branches start the coupon label at the
            // same "none" text.
            if (PayConstants.PayType2.MEMBER_WPS.getValue() == buyType) {
                couponLayout.setVisibility(View.GONE);

                View v = mainContainer.findViewById(R.id.pay_type_line);
                v.setVisibility(View.INVISIBLE);
                selectCouponText.setText(getString(R.string.account_setup_exchange_no_certificate));
                // At this point memberAdapter is still null, so the height is only the base value
                // plus the MEMBER extra.
                updateRightViewHeight();
            } else {
                couponLayout.setVisibility(View.VISIBLE);

                View v = mainContainer.findViewById(R.id.pay_type_line);
                v.setVisibility(View.VISIBLE);
                selectCouponText.setText(getString(R.string.account_setup_exchange_no_certificate));
                updateRightViewHeight();
            }

            // bindTypeViews must run before setPayType, because updatePayTypeCheck writes to the
            // check icons that bindTypeViews looks up.
            bindTypeViews();
            bindCouponViews();
            setPayType(payType);
            getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(final DialogInterface dialog, final int keyCode,
                        final KeyEvent event) {
                    // Only the key-up of Back is consumed. From the type or coupon page it returns
                    // to the main page. On the main page it closes only when no payment is in
                    // flight and auto-pay is not pending.
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                        if (mainContainer.getVisibility() == View.GONE) {
                            switchPage(Page.MAIN);
                        } else if (dismissable) {
                            if (!CouponStore.getInstance(EmailApplication.getInstance()).isAutoPay()) {
                                dismiss();
                            }
                        }
                        return true;
                    }
                    return false;
                }
            });
            // Outside touches and the system cancel path are disabled, so the close button and the
            // key listener above are the only user ways out.
            getDialog().setCanceledOnTouchOutside(false);
            getDialog().setCancelable(false);
        }
    }

    /**
     * Binds the coupon page hidden. Its "no coupon" entry starts hidden by the layout and becomes
     * visible in onCouponConfigLoaded once coupons exist.
     */
    private void bindCouponViews() {
        if (couponContainer != null) {
            couponContainer.setVisibility(View.GONE);

            couponList = (ListView) couponContainer.findViewById(R.id.member_coupon);
            couponContainer.findViewById(R.id.pay_coupon_back_btn).setOnClickListener(this);
            noCouponText = (TextView) couponContainer.findViewById(R.id.pay_no_coupon);
            noCouponText.setOnClickListener(this);
        }
    }

    /**
     * Binds the payment-channel page hidden and marks the channel that onCreate chose.
     */
    private void bindTypeViews() {
        if (typeContainer != null) {
            typeContainer.setVisibility(View.GONE);
            payTypeBackButton = (ImageView) typeContainer.findViewById(R.id.pay_type_back_btn);
            payWxView = typeContainer.findViewById(R.id.pay_wxpay);
            payAlipayView = typeContainer.findViewById(R.id.pay_aliapy);
            aliCheckedIcon = (ImageView) typeContainer.findViewById(R.id.ali_checked);
            wxCheckedIcon = (ImageView) typeContainer.findViewById(R.id.wx_checked);

            payTypeBackButton.setOnClickListener(this);
            payWxView.setOnClickListener(this);
            payAlipayView.setOnClickListener(this);

            updatePayTypeCheck();
        }
    }

    private ImageView wxCheckedIcon, aliCheckedIcon, payTypeBackButton;
    private View payAlipayView, payWxView;

    /**
     * Uses one observer for both member configs and the coupon config. It also receives
     * "error_or_exception", which matches neither branch and is ignored. Only the configs for the
     * current buyType are subscribed before the fetch starts, so a result cannot arrive before its
     * observer is in place.
     */
    private void registerConfigListeners() {
        payConfigListener = new AbstractVipObserver() {
            @Override
            protected void onEvent(String eventType, VipEvent response) {
                if (eventType.equals("get_email_vip_pay_config")
                        || eventType.equals("get_wps_vip_pay_config")) {
                    // These event types are assumed to carry a ResourceLoadedEvent. A null data
                    // payload is skipped silently and leaves the progress bar showing.
                    ResourceData data = ((ResourceLoadedEvent) response).getData();
                    if (data != null) {
                        MemberModel config = (MemberModel) data.getValue();
                        onMemberConfigLoaded(config);
                    }
                } else if (eventType.equals("get_coupon_pay_config")) {
                    ResourceData data = ((ResourceLoadedEvent) response).getData();
                    if (data != null) {
                        CouponModel config = (CouponModel) data.getValue();
                        onCouponConfigLoaded(config);
                    }
                }
            }
        };

        VipEventDispatcher.getInstance().registerObserver("error_or_exception",
                payConfigListener);
        if (PayConstants.PayType2.MEMBER_WPS.getValue() == buyType) {
            VipEventDispatcher.getInstance().registerObserver(
                    "get_wps_vip_pay_config", payConfigListener);
            ResourceFetcher.getInstance().fetchWpsConfig();
        } else {
            VipEventDispatcher.getInstance().registerObserver("get_coupon_pay_config",
                    payConfigListener);
            VipEventDispatcher.getInstance().registerObserver(
                    "get_email_vip_pay_config", payConfigListener);
            ResourceFetcher.getInstance().fetchEmailConfig();
        }
    }

    /**
     * Every branch sets all three containers, so a stale page is never left visible.
     */
    private void switchPage(Page page) {
        if (Page.TYPE == page) {
            typeContainer.setVisibility(View.VISIBLE);
            mainContainer.setVisibility(View.GONE);
            couponContainer.setVisibility(View.GONE);
        } else if (Page.COUPON == page) {
            couponContainer.setVisibility(View.VISIBLE);
            mainContainer.setVisibility(View.GONE);
            typeContainer.setVisibility(View.GONE);
        } else {
            mainContainer.setVisibility(View.VISIBLE);
            couponContainer.setVisibility(View.GONE);
            typeContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Picks the coupon the adapter rates best for this plan's did and current price, then shows it
     * in the coupon label. With no coupon, or before coupons load, it resets the selection to -1.
     * updatePriceDisplay then applies the same coupon again while pricing.
     */
    private void selectMemberItem(final MemberModel.Item item) {
        if (item != null) {
            CouponModel.Item selectedCoupon = null;
            if (couponAdapter != null) {
                selectedCoupon = couponAdapter.findBestCoupon(item.did,
                        new BigDecimal(item.currentPrice));
                if (selectedCoupon != null) {
                    applyCoupon(selectedCoupon);
                } else {
                    setCouponMessage(-1, getString(R.string.account_setup_incoming_security_none_label));
                }
            } else {
                setCouponMessage(-1, getString(R.string.account_setup_incoming_security_none_label));
            }
            updatePriceDisplay(item, selectedCoupon);
        }
    }

    /**
     * Fills the two price texts for a plan and optional coupon. Monthly plans ignore any coupon
     * and show the contract original price. Type 1 coupons make the plan free. Type 2 coupons
     * subtract their price. Any other coupon type, or no coupon, shows the plan's own saving.
     */
    public void updatePriceDisplay(MemberModel.Item item, CouponModel.Item coupon) {
        if (null == item) {
            return;
        }

        if (item.monthly == 1) {
            String str = String.format(getResources().getString(R.string.vip_item_contract),
                    item.originalPrice);
            originalAmountText.setText(str);
            realAmountText.setText(item.currentPrice);
        } else {
            if (coupon != null) {
                applyCoupon(coupon);
                // Type 1 is a full exchange. The pay amount is zero and the whole original price
                // is shown as the saving.
                if (coupon.type == 1) {
                    realAmountText.setText("0.00");
                    originalAmountText.setText(String.format(EmailApplication.getInstance()
                            .getResources().getString(R.string.save_money), item.originalPrice));
                } else if (coupon.type == 2) {
                    // Example: currentPrice "30", savePrice "5" and coupon price "10" give a
                    // saving of 15.0 and a payment of 20.0. Doubles print with one decimal, so
                    // "20.0" not "20.00". A payment of zero or less shows "0.00".
                    double savePrice = new BigDecimal(TextUtils.isEmpty(item.savePrice) ? "0" : item.savePrice)
                            .add(new BigDecimal(coupon.price))
                            .doubleValue();
                    double payment = new BigDecimal(item.currentPrice)
                            .subtract(new BigDecimal(coupon.price)).doubleValue();
                    originalAmountText.setText(String.format(EmailApplication.getInstance()
                            .getResources().getString(R.string.save_money), savePrice + ""));
                    if (payment > 0) {
                        realAmountText.setText(String.valueOf(payment));
                    } else {
                        realAmountText.setText("0.00");
                    }
                } else {
                    if (!TextUtils.isEmpty(item.savePrice)) {
                        String str = String.format(EmailApplication.getInstance()
                                .getResources().getString(R.string.save_money), item.savePrice);
                        originalAmountText.setText(str);
                    } else {
                        // The original-price text is cleared only when both prices are equal. When
                        // they differ and no saving is given, the previous text stays.
                        if (new BigDecimal(item.originalPrice).compareTo(
                                new BigDecimal(item.currentPrice)) == 0) {
                            originalAmountText.setText("");
                        }
                    }
                    realAmountText.setText(item.currentPrice);
                }
            } else {
                // Also resets the coupon selection to -1. The pay_no_coupon click overrides this
                // right after with -2.
                setCouponMessage(-1, getString(R.string.account_setup_incoming_security_none_label));
                if (!TextUtils.isEmpty(item.savePrice)) {
                    String price = String.format(EmailApplication.getInstance()
                            .getResources().getString(R.string.save_money), item.savePrice);
                    originalAmountText.setText(price);
                } else {
                    if (new BigDecimal(item.originalPrice).compareTo(
                            new BigDecimal(item.currentPrice)) == 0) {
                        originalAmountText.setText("");
                    }
                }
                realAmountText.setText(item.currentPrice);
            }
        }
    }

    /**
     * Debounces taps. A tap less than 1000 ms after the last accepted one, in either direction of
     * the clock, is rejected without moving lastClickTime.
     */
    private boolean isClickAllowed() {
        long current = System.currentTimeMillis();
        if (Math.abs(current - lastClickTime) < 1000) {
            return false;
        }
        lastClickTime = current;
        return true;
    }

    /**
     * Caps the grid only when it has more than 12 plans. The height is three and a half measured
     * cells plus 30 dp. For example, 100 px cells give 350 px plus 30 dp converted to pixels.
     */
    private void adjustGridHeight() {
        if (this.memberAdapter != null
                && this.memberAdapter.getCount() > 12) {
            // The first cell is built with no recycled view and measured unconstrained to get a
            // typical cell height.
            View converView = this.memberAdapter.getView(0, null, memberGrid);
            converView.measure(0, 0);
            ViewGroup.LayoutParams l = memberGrid.getLayoutParams();
            l.height = (int) ((converView.getMeasuredHeight() * (3.5))
                    + ToastUtils.dipToPx(hostActivity, 30));
            memberGrid.setLayoutParams(l);
        }
    }

    /**
     * Stores the channel, then updates its label and check icons. An empty type is stored but
     * changes no view. An unknown non-empty type keeps the old label and checks the WeChat icon.
     */
    private void setPayType(final String type) {
        payType = type;
        if (!TextUtils.isEmpty(payType)) {
            if (payType.equals("alipay")) {
                payTypeText.setText(EmailApplication.getInstance().getString(R.string.vip_alipay));
            } else if (payType.equals("wxpay")) {
                payTypeText.setText(EmailApplication.getInstance().getString(R.string.vip_wechat_pay));
            }
            updatePayTypeCheck();
        }
    }

    private void updatePayTypeCheck() {
        // Any value other than "alipay" marks the WeChat option.
        if ("alipay".equals(payType)) {
            wxCheckedIcon.setVisibility(View.GONE);
            aliCheckedIcon.setVisibility(View.VISIBLE);
        } else {
            aliCheckedIcon.setVisibility(View.GONE);
            wxCheckedIcon.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(final View v) {
        if (v == null) {
            return;
        }

        switch (v.getId()) {
            case R.id.pay_close_button:
                dismiss();
                break;
            case R.id.pay_aliapy:
                setPayType("alipay");

                switchPage(Page.MAIN);
                break;
            case R.id.pay_wxpay:
                setPayType("wxpay");
                switchPage(Page.MAIN);
                break;
            case R.id.confirm_pay:
                onConfirmPay();
                break;
            case R.id.pay_coupon_back_btn:
                switchPage(Page.MAIN);
                break;
            case R.id.pay_no_coupon:
                MailStatistics.logEvent("WPSMAIL_CERTIFICATE_11");
                // Reprices the selected plan without a coupon. The -2 set afterwards tells
                // onConfirmPay that the user declined coupons, as opposed to -1 when none applies.
                if (memberAdapter != null && memberAdapter.getCount() > 0) {
                    MemberModel.Item item = memberAdapter.getItem(memberAdapter.getSelectedPosition());
                    updatePriceDisplay(item, null);
                }
                setCouponMessage(-2, getString(R.string.pay_with_no_coupon));
                switchPage(Page.MAIN);
                break;
            case R.id.pay_coupon_layout:
                MailStatistics.logEvent("WPSMAIL_CERTIFICATE_11");
                couponList.setSelection(0);
                switchPage(Page.COUPON);
                break;
            case R.id.pay_type_back_btn:
                switchPage(Page.MAIN);
                break;
            // Falls into the empty default, so it only switches page.
            case R.id.pay_type_layout:
                switchPage(Page.TYPE);
            default:
                break;
        }
    }

    /**
     * Marks the coupon id in the adapter only when the adapter has items. The label text is always
     * set, so it also works before coupons load.
     */
    private void setCouponMessage(int itemId, String content) {
        if (couponAdapter != null && couponAdapter.getCount() > 0) {
            couponAdapter.selectCoupon(itemId);
        }
        selectCouponText.setText(content);
    }

    /**
     * Builds the coupon label and selects the coupon in the adapter. For type 1 the text shows the
     * coupon duration in 31-day months using integer division, so 93 gives 3. For type 2 it shows
     * the price deduction. Other types get an empty label but are still selected.
     */
    private void applyCoupon(CouponModel.Item coupon) {
        if (null == coupon) {
            return;
        }
        String couponText = "";
        if (coupon.type == 1) {
            couponText = EmailApplication.getInstance().getString(R.string.n_coupon_exchange_coupon, "" + Integer.valueOf(coupon.duration) / 31);
        } else if (coupon.type == 2) {
            couponText = "-" + EmailApplication.getInstance().getString(R.string.pay_actual_accoumt, coupon.price);
        }
        setCouponMessage(coupon.id, couponText);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        PayLauncher.getInstance().release();
        VipEventDispatcher.getInstance().unregisterObserver("error_or_exception",
                payConfigListener);
        if (PayConstants.PayType2.MEMBER_WPS.getValue() == buyType) {
            VipEventDispatcher.getInstance().unregisterObserver(
                    "get_wps_vip_pay_config", payConfigListener);
        } else {
            VipEventDispatcher.getInstance().unregisterObserver(
                    "get_coupon_pay_config", payConfigListener);
            VipEventDispatcher.getInstance().unregisterObserver(
                    "get_email_vip_pay_config", payConfigListener);
        }

        sInstance = null;
    }

    @Override
    public void dismiss() {
        if (!isDismissing && rootView != null) {
            isDismissing = true;
            MemberPayHelper.animateOut(rootView,
                    new MemberPayHelper.MemberPayDismissListener() {
                        @Override
                        public void onDismiss() {
                            isDismissing = false;
                            PayMemberDialog.super.dismissAllowingStateLoss();
                        }
                    });
        }
    }

    /**
     * Builds the plan grid from the first member type only. It then selects the default plan and
     * sizes the grid and pages. Finally it requests coupons for the listed plan ids, so the coupon
     * config always arrives after memberAdapter exists. Empty or partial configs leave the
     * progress bar showing.
     */
    private void onMemberConfigLoaded(final MemberModel config) {
        if (null == config || config.data == null || config.data.types == null  || config.data.types.size() == 0 || config.data.types.get(0) == null) {
            return;
        }
        ArrayList<MemberModel.Item> items = config.data.types.get(0).durations;
        if (items == null || items.size() == 0) {
            return;
        }
        // Sorts the list in place by the items' natural order, so grid positions and the
        // statistics in trackTabClick follow that order.
        Collections.sort(items);
        typeId = config.data.types.get(0).id;
        memberAdapter = new MemberTypeAdapter(hostActivity, items,
                R.layout.pay_member_type_item);
        memberAdapter
                .setOnItemClickListener(new BaseHolderAdapter.OnItemClickListener() {

                    @Override
                    public void onItemClick(final int position) {
                        MemberModel.Item item = memberAdapter.getItem(position);
                        if (item != null) {
                            memberAdapter.setSelectedPosition(position);
                            // With coupons loaded, the best coupon for the clicked plan is priced
                            // directly. Otherwise selectMemberItem resets the coupon label to
                            // "none".
                            if (couponAdapter != null && couponAdapter.getCount() > 0) {
                                CouponModel.Item coupon = couponAdapter.findBestCoupon(item.did,
                                        new BigDecimal(item.currentPrice));
                                updatePriceDisplay(item, coupon);
                            } else {
                                selectMemberItem(item);
                            }
                        }
                    }
                });
        memberGrid.setAdapter(memberAdapter);
        // Grid height depends on the final item count, so both height updates must follow
        // setAdapter and selection.
        selectDefaultMember();
        adjustGridHeight();
        updateRightViewHeight();
        if (items != null && items.size() > 0) {
            progressBar.setVisibility(View.GONE);
            ResourceFetcher.getInstance().fetchCoupon(memberAdapter.getIdList());
        }
    }

    /**
     * Builds the coupon list from the loaded config, then preselects a coupon and reprices the
     * selected plan. It only runs for non-WPS purchases, and only after a member config has
     * started the coupon fetch.
     */
    private void onCouponConfigLoaded(final CouponModel config) {
        if (null == config || config.data == null) {
            return;
        }

        ArrayList<CouponModel.Item> coupons = config.data;
        // Filters the list in place before the adapter takes it.
        CouponModel.filterUnSupportCoupons(coupons);
        couponAdapter = new CouponAdapter(hostActivity, coupons, R.layout.coupon_item_view);
        couponAdapter
                .setOnItemClickListener(new BaseHolderAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(final int position) {
                        CouponModel.Item coupon = couponAdapter.getItem(position);
                        if (coupon != null) {
                            // A type 1 coupon selects the plan with the same did. A type 2 coupon
                            // keeps the current plan when its price reaches the coupon's userPrice
                            // threshold. Otherwise it moves to a plan chosen by that threshold.
                            // For example, a 30 plan with a userPrice of 50 calls
                            // selectByPrice(50).
                            if (coupon.type == 1) {
                                MemberModel.Item item = memberAdapter.findItemByDid(coupon.dId);
                                selectMemberItem(item);
                            } else if (coupon.type == 2) {
                                MemberModel.Item selectedMember = memberAdapter
                                        .getItem(memberAdapter.getSelectedPosition());
                                if (selectedMember != null) {
                                    if (new BigDecimal(selectedMember.currentPrice)
                                            .compareTo(new BigDecimal(coupon.userPrice)) >= 0) {
                                        updatePriceDisplay(selectedMember, coupon);
                                    } else {
                                        MemberModel.Item newMember = memberAdapter
                                                .selectByPrice(new BigDecimal(coupon.userPrice));
                                        updatePriceDisplay(newMember, coupon);
                                    }
                                }
                            }
                            switchPage(Page.MAIN);
                        }
                    }
                });

        couponList.setAdapter(couponAdapter);
        if (couponAdapter.getCount() == 0) {
            rootView.findViewById(R.id.no_coupon_label).setVisibility(View.VISIBLE);
        }
        // The default coupon is chosen before sortItems reorders the adapter, and the list then
        // scrolls to its top.
        selectDefaultCoupon();
        couponAdapter.sortItems();
        couponList.setSelection(0);
        if (couponAdapter.getCount() > 0) {
            noCouponText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Runs selectMemberItem for each plan flagged as default, in list order. This sets coupon and
     * price texts but not the grid's selected position.
     */
    private void selectDefaultMember() {
        List<MemberModel.Item> items = memberAdapter.getItems();
        if (items == null || items.size() == 0) {
            return;
        }
        for (int i = 0; i < items.size(); i++) {
            MemberModel.Item item = items.get(i);
            if (item != null && item.defaults == 1) {
                selectMemberItem(item);
            }
        }
    }

    /**
     * An empty coupon list resets the selection to -1 but does not return, so the plan below is
     * still repriced. With no launch code, the selected plan gets its best coupon. With a code
     * that matches a coupon, that coupon is applied and a plan is chosen by its userPrice. An
     * unmatched code falls back to the best coupon.
     */
    private void selectDefaultCoupon() {
        List<CouponModel.Item> items = couponAdapter.getItems();
        if (items == null || items.size() == 0) {
            couponAdapter.selectCoupon(-1);
            setCouponMessage(-1, getString(R.string.account_setup_incoming_security_none_label));
        }

        if (TextUtils.isEmpty(couponCode)) {
            if (memberAdapter != null) {
                MemberModel.Item item = memberAdapter.getItem(memberAdapter.getSelectedPosition());
                selectMemberItem(item);
            }
        } else {
            CouponModel.Item defaultCoupon = couponAdapter.findBySn(couponCode);
            if (defaultCoupon != null) {
                applyCoupon(defaultCoupon);
                if (memberAdapter != null) {
                    MemberModel.Item item = memberAdapter.selectByPrice(new BigDecimal(defaultCoupon.userPrice));
                    updatePriceDisplay(item, defaultCoupon);
                }
            } else {
                if (memberAdapter != null) {
                    MemberModel.Item item = memberAdapter.getItem(memberAdapter.getSelectedPosition());
                    selectMemberItem(item);
                }
            }
        }
    }

    /**
     * Validates and builds a PayRequest, then hands it to PayLauncher. Statistics are logged
     * before the debounce, so rejected taps are still counted. Super members, accounts with
     * auto-renew buying a monthly plan, and an empty plan grid stop here without a request.
     */
    private void onConfirmPay() {
        MailStatistics.logEvent("WPSMAIL_VIP_1E");
        if (!isClickAllowed()) {
            return;
        }

        if (AccountManager2.getInstance().account.isSuperMember()) {
            ToastUtils.showToast(hostActivity, R.string.vip_company_notification);
            return;
        }
        if (memberAdapter == null || memberAdapter.getCount() == 0) {
            return;
        }

        MemberModel.Item item = memberAdapter.getItem(memberAdapter.getSelectedPosition());
        // Monthly plans count as one month and mark the request as a retry. Other plans use the
        // duration in 31-day months with integer division, so 365 gives 11 and 93 gives 3.
        if (item.monthly == 1) {
            monthCount = 1;
            isMonthly = true;
        } else {
            monthCount = Integer.valueOf(item.duration / 31);
            isMonthly = false;
        }
        if (isWpsContactOpened() && isMonthly) {
            ToastUtils.showToast(hostActivity, R.string.has_open_contact_toast);
            return;
        }
        String product = getString(R.string.pay_pay_open_wps_memeber, String.valueOf(monthCount));

        final PayRequest request = new PayRequest();
        if (buyType == PayConstants.PayType2.MEMBER.getValue()) {
            request.product = PayConstants.PayType2.MEMBER;
        } else if (buyType == PayConstants.PayType2.MEMBER_WPS.getValue()) {
            request.product = PayConstants.PayType2.MEMBER_WPS;
        }

        // Runs when the payment launcher reports an order status. It forwards that status to
        // VipLauncher with the success listener and then closes the dialog with its animation.
        OrderStatusTask orderStatusTask = new OrderStatusTask() {

            @Override
            public void run() {
                VipLauncher.handlePaySuccess(hostActivity, orderStatus, payEvents,
                        paySuccessCallback, request.product);
                PayMemberDialog.this.dismiss();
            }

        };

        // This re-enables back-key dismissal first, then reports the member statistics only when
        // the pay status (count) says the purchase did not go through.
        PayStatusCheckTask checkTask = new PayStatusCheckTask() {
            @Override
            public void run() {
                dismissable = true;
                boolean buySuccess = PayStatusCheckTask.isValidStatus(count);
                if (!buySuccess) {
                    VipLauncher.reportMemberStat(payEvents, request.product);
                }
            }
        };

        trackTabClick(memberAdapter.getSelectedPosition());

        request.isRetry = isMonthly;
        request.listener = orderStatusTask;
        request.callback = checkTask;
        request.title = product;
        request.description = product;
        // Starts at the plan's full current price. The coupon block below may lower it.
        // orderInfo.amount keeps the original price for the order extras.
        request.price = new BigDecimal(item.currentPrice).floatValue();

        PayExtras orderInfo = new PayExtras();
        orderInfo.quantity = item.duration;
        orderInfo.amount = new BigDecimal(item.originalPrice).floatValue();
        orderInfo.status = item.monthly;
        orderInfo.memberLevel = typeId;
        orderInfo.couponType = item.did;
        request.extras = orderInfo;
        request.showProgress = true;

        // -1 means no coupon available, -2 means the user chose to pay without a coupon
        if (couponAdapter != null && couponAdapter.getCount() > 0) {
            if (couponAdapter.getSelectedId() == -1
                    || couponAdapter.getSelectedId() == -2) {

            } else {
                // Coupon type 1 pays 0. Type 2 pays the current price minus the coupon price.
                // Other types attach the coupon but keep the full price.
                CouponModel.Item coupon = couponAdapter.getSelectedItem();
                if (coupon != null) {
                    MailStatistics.logEvent("WPSMAIL_CERTIFICATE_12");
                    request.coupon = coupon;
                    if (coupon.type == 1) {
                        request.price = 0;
                    } else if (coupon.type == 2) {
                        request.price = new BigDecimal(item.currentPrice).subtract(
                                new BigDecimal(coupon.price)).floatValue();
                    }
                }
            }
        }

        // A payType other than "alipay" or "wxpay" leaves request.channel unset.
        if (TextUtils.equals(payType, "alipay")) {
            MailStatistics.logEvent("WPSMAIL_VIP_1C");
            request.channel = PayConstants.PayType.PAY_ALI;
        } else if (TextUtils.equals(payType, "wxpay")) {
            MailStatistics.logEvent("WPSMAIL_VIP_1D");
            request.channel = PayConstants.PayType.PAY_WX;
        }

        // Blocks back-key dismissal while the payment runs. The PayStatusCheckTask re-enables it.
        dismissable = false;
        PayLauncher.getInstance().start(hostActivity, request);
    }

    /**
     * Reads the account's auto-renew flag. onConfirmPay uses it to refuse a second monthly
     * contract.
     */
    private boolean isWpsContactOpened() {
        return AccountManager2.getInstance().account.autoRenew;
    }

    /**
     * Logs a statistic for grid positions 0 to 3 only. Later positions log nothing.
     */
    private void trackTabClick(int checked) {
        switch (checked) {
            case 0:
                MailStatistics.logEvent("WPSMAIL_VIP_17");
                break;
            case 1:
                MailStatistics.logEvent("WPSMAIL_VIP_18");
                break;
            case 2:
                MailStatistics.logEvent("WPSMAIL_VIP_19");
                break;
            case 3:
                MailStatistics.logEvent("WPSMAIL_VIP_1A");
            default:
                break;
        }
    }

    /**
     * Computes a shared page height in dp: a 252.5 base, plus 50 for MEMBER purchases, plus 58 for
     * each grid row after the first, with four plans per row. For example, a MEMBER purchase with
     * 6 plans gives 302.5 + 58 = 360.5. With 8 plans, 8 % 4 is 0 and it adds (2 - 1) * 58, also
     * 360.5.
     */
    private void updateRightViewHeight() {
        float height = 252.5f;
        if (PayConstants.PayType2.MEMBER.getValue() == buyType) {
            height += 50;
        }

        if (memberAdapter != null && memberAdapter.getCount() > 0) {
            int count = memberAdapter.getCount();
            if (count % 4 == 0) {
                height += (count / 4 - 1) * 58;
            } else {
                height += (count / 4) * 58;
            }
        }
        LogUtils.v(TAG, "setRightViewHeight:  " + height);
        setViewHeight(mainContainer, height);
        setViewHeight(couponContainer, height);
        setViewHeight(typeContainer, height);
    }

    /**
     * Converts the dp height to pixels and sets it on the LayoutParams object taken from
     * mainContainer, then assigns that same object to the given view. All three pages therefore
     * share one params instance and one height.
     */
    private void setViewHeight(final View view, final float height) {
        ViewGroup.LayoutParams params = mainContainer.getLayoutParams();
        params.height = ToastUtils.dipToPx(EmailApplication.getInstance(), height);
        view.setLayoutParams(params);
    }

}
