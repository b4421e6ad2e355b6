/*
 * Shows a payment panel at the bottom of the screen for a VipBuyBean read from the arguments
 * Bundle. For skin purchases, the pay button asks SkinDownloadManager to exchange the skin. For
 * other buy types, it builds a PayRequest and starts PayLauncher on the channel chosen in a radio
 * group. onAttach keeps the host activity, and uses it as the success callback if it implements
 * PaySuccessListener. onCreateView finds the views in initViews and then fills them in
 * initPayInfo, which depends on those views. Failures from the skin listener open a second
 * EditDialog held in riceDialog, and every close goes through the overridden dismiss, which plays
 * an exit animation first.
 */
package com.velberia.email.ui.dialog3;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.velberia.email.EmailApplication;
import com.velberia.email.R;
import com.velberia.email.logger.LogUtils;
import com.velberia.email.provider.MailUtils;
import com.velberia.email.statistics.MailStatistics;
import com.velberia.email.ui.dialog2.EditDialog;
import com.velberia.emailcommon.utility.ToastUtils;
import com.velberia.integral.ui.IntegralNavigator;
import com.velberia.skin.api.SkinDownloadManager;
import com.velberia.skin.model.SkinError;
import com.velberia.vip.VipBuyBean;
import com.velberia.vip.VipLauncher;
import com.velberia.vip.paymember.MemberPayHelper;
import com.velberia.vip.paymember.OrderStatusTask;
import com.velberia.vip.paymember.PayStatusCheckTask;
import com.velberia.vip.pay.PayConstants;
import com.velberia.vip.pay.PayConstants.PayType2;
import com.velberia.vip.pay.PayLauncher;
import com.velberia.vip.pay.PayRequest;
import com.velberia.vip.pay.PaySuccessListener;
import com.velberia.wpsaccount.account.AccountManager2;

public class VipPayDialogFragment extends DialogFragment {
    private RadioButton alipayButton;
    private TextView payTextView;
    private TextView chooseText;
    public VipBuyBean payBean;
    private TextView agreementText;
    private Button payButton;
    private TextView amountText;
    /**
     * The price sent as PayRequest.price and shown in amountText; it is not set for skin
     * purchases.
     */
    private float payAmount;
    private int amountCents;
    private RadioButton wxpayButton;
    private RadioGroup payGroup;
    /**
     * Filled into the member title string: 2 for contract purchases, or parsed from payBean.time
     * for single purchases.
     */
    private int memberCount;
    /**
     * Starts at creation time, so isClickAllowed ignores a pay tap in the first second after the
     * fragment is built.
     */
    private long lastClickTime = System.currentTimeMillis();
    private boolean isContract = false;//表示是否是连续包月
    public View contractView;
    private View alipayLayout;
    private View wxpayLayout;
    /**
     * Stays null when the host does not implement PaySuccessListener; onExchangeSuccess and
     * onPaySuccess check for that.
     */
    private PaySuccessListener paySuccessCallback;
    private Activity hostActivity;
    private View rootView;
    /**
     * Event names taken from the arguments and passed to VipLauncher on both the success and the
     * status-check paths.
     */
    private String[] payEvent = null;
    /**
     * True while the exit animation runs, so further dismiss calls do nothing until it ends.
     */
    private boolean dismissing = false;
    /**
     * False from the start of a PayLauncher request until the PayStatusCheckTask runs; while
     * false, the back key is consumed without closing.
     */
    private boolean dismissable = true;
    public static void show2(Activity host, VipBuyBean payBean, String[] event) {
        newInstance(payBean, event).show(host.getFragmentManager(), "payTypeFragment");
    }

    public static VipPayDialogFragment newInstance(VipBuyBean payBean, String[] event) {
        Bundle b = new Bundle();
        // initPayInfo reads the bean and the event array back with the same keys.
        b.putSerializable("buy_vip_bean", payBean);
        b.putStringArray("pay_event", event);
        VipPayDialogFragment dialogFragment = new VipPayDialogFragment();
        dialogFragment.setArguments(b);
        return dialogFragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        hostActivity = activity;
        try {
            // A host that is not a PaySuccessListener is only logged, and paySuccessCallback stays
            // null.
            paySuccessCallback = (PaySuccessListener) activity;
        } catch (ClassCastException e) {
            LogUtils.v(PaySuccessListener.class.getSimpleName(),
                    activity.getClass().getSimpleName() + "  must implement PaySuccessCallback interface");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MailStatistics.logEvent("WPSMAIL_VIP_23");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Must run before the dialog receives its content, which the platform requires for window
        // features.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        rootView = inflater.inflate(R.layout.vip_pay_fragment, container, false);
        // initViews must come first, because initPayInfo writes to payButton, amountText, payGroup
        // and the other views it finds.
        initViews();
        initPayInfo();
        MemberPayHelper.animateIn(rootView);
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                boolean b = false;
                // Only the back key's ACTION_UP is handled, and it is always consumed. The dialog
                // closes here only while dismissable is true.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    b = true;
                    if(dismissable) {
                        dismiss();
                    }
                }
                return b;
            }
        });
        // With outside touches and system cancel off, every close goes through the overridden
        // dismiss().
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setCancelable(false);
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Anchors the window to the bottom at full width with a transparent background, so the
        // layout draws its own panel.
        params.gravity = Gravity.BOTTOM;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.getDecorView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returns false, so touches on the decor view are never consumed here.
                return false;
            }
        });
    }

    private void initPayInfo() {
        Bundle args = getArguments();
        payBean = (VipBuyBean) args.getSerializable("buy_vip_bean");
        payEvent = args.getStringArray("pay_event");

        // SKIN and RICE are tested before payBean.time, so the time field is read only for the
        // other buy types.
        if (payBean.buyType.equals(PayType2.SKIN)) {
            //皮肤
            chooseText.setVisibility(View.GONE);
            payGroup.setVisibility(View.GONE);
            payTextView.setText(R.string.skin_need_pay);

            // For example, quantity 50 gives "50" followed by the unit string. Characters 0 to 1
            // get the highlight color and the rest get the sender color.
            String coin = payBean.quantity + "";
            String unit = getResources().getString(R.string.wps_setting_wealth_title);

            SpannableStringBuilder coinStr = new SpannableStringBuilder(coin + unit);
            int highlightColor = getResources().getColor(R.color.rice_price_highlight);
            int normalColor = getResources().getColor(R.color.sender_color);
            coinStr.setSpan(new ForegroundColorSpan(highlightColor), 0, coin.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            coinStr.setSpan(new ForegroundColorSpan(normalColor), coin.length(), coinStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            amountText.setText(coinStr);
            payButton.setText(R.string.skin_exchage_now);
            agreementText.setVisibility(View.GONE);
            rootView.findViewById(R.id.agree_line).setVisibility(View.GONE);
            skinListener = new SkinDownloadManager.SkinDownloadListener() {
                // 712 is the request type passed to querySkinStatus in exchangeSkin()
                @Override
                public void onResult(Object data, int type) {
                    if (type == 712 && data != null) {
                        onExchangeSuccess();
                    }
                }

                @Override
                public void onError(Object data, int type) {
                    // Errors for any other request type are ignored.
                    if (data instanceof SkinError && type == 712) {
                        SkinError error = (SkinError) data;
                        // 2004 is handled as already paid, 2003 as not enough rice
                        if (2004 == error.errorCode) {
                            onPaySuccess();
                        }else if(2003 == error.errorCode){
                            showRiceNotEnough();
                        }else{
                            showExchangeFailed();
                        }
                    }
                }
            };
            SkinDownloadManager.addListener(skinListener);
        } else if (payBean.buyType.equals(PayType2.RICE)) {
            //大米
            isContract = false;
            // Each branch takes the price from a different bean field: unitPrice here, payAmount
            // for contract, and discount for single purchases.
            payAmount = new Double(payBean.unitPrice).floatValue();
            amountCents = (int) (payAmount * 100);
        } else if (payBean.time.equalsIgnoreCase("contract")) {
            //连续包月
            memberCount = 2;
            isContract = true;
            payAmount = new Double(payBean.payAmount).floatValue();
            amountCents = 31;
            contractView.setVisibility(View.GONE);
        } else {
            //普通单个包月
            memberCount = Integer.valueOf(payBean.time);
            payAmount = new Double(payBean.discount).floatValue();
            amountCents = memberCount * 31;
        }
        // SKIN is tested again to choose the button action. For skins, amountText was already
        // filled above, so the price text below applies only to other types.
        if (payBean.buyType.equals(PayType2.SKIN)) {
            payButton.setOnClickListener(new OnClickListener() {
                                             @Override
                                             public void onClick(View v) {
                                                 exchangeSkin();
                                             }
                                         }
            );
        } else {
            // For example, payAmount 9.9f is formatted as "9.9" inside the pay_actual_accoumt
            // string.
            amountText.setText(EmailApplication.getInstance().getString(R.string.pay_actual_accoumt,payAmount+""));
            payButton.setOnClickListener(new OnClickListener() {
                                             @Override
                                             public void onClick(View v) {
                                                 // The event is logged on every tap, before the
                                                 // double-tap check.
                                                 MailStatistics.logEvent("WPSMAIL_VIP_1E");
                                                 if (isClickAllowed()) {
                                                     // The channel comes from the checked radio id; any
                                                     // id other than the two leaves the channel unset.
                                                     int checkedId = payGroup.getCheckedRadioButtonId();
                                                     String titleString = getString(R.string.pay_pay_open_wps_memeber, String.valueOf(memberCount));
                                                     // For RICE, the rice title replaces the member-count
                                                     // title.
                                                     if (payBean.buyType.equals(PayType2.RICE)) {
                                                         titleString = getString(R.string.pay_pay_open_wps_rice);
                                                     }
                                                     OrderStatusTask orderStatusTask = new OrderStatusTask() {
                                                         @Override
                                                         public void run() {
                                                             // orderStatus is supplied by OrderStatusTask; after
                                                             // the result is handed to VipLauncher, this panel
                                                             // closes.
                                                             VipLauncher.handlePaySuccess(hostActivity, orderStatus, payEvent, paySuccessCallback, payBean.buyType);
                                                             dismiss();

                                                         }
                                                     };
                                                     PayStatusCheckTask statusCheckTask = new PayStatusCheckTask() {
                                                         @Override
                                                         public void run() {
                                                             // Lets the back key close the dialog again. Stats
                                                             // are reported only when count fails isValidStatus.
                                                             dismissable = true;
                                                             if(!PayStatusCheckTask.isValidStatus(count)){
                                                                 VipLauncher.reportMemberStat(payEvent,payBean.buyType);
                                                             }
                                                         }
                                                     };
                                                     PayRequest payRequest = new PayRequest();
                                                     payRequest.title = titleString;
                                                     payRequest.description = titleString;
                                                     payRequest.callback = statusCheckTask;
                                                     payRequest.listener = orderStatusTask;
                                                     payRequest.price = payAmount;
                                                     // isRetry follows isContract, so only the contract
                                                     // branch sends true.
                                                     payRequest.isRetry = isContract;
                                                     payRequest.product = payBean.buyType;
                                                     payRequest.showProgress = true;
                                                     if (checkedId == R.id.rb_alipay) {
                                                         payRequest.channel = PayConstants.PayType.PAY_ALI;
                                                     } else if (checkedId == R.id.rb_wxpay) {
                                                         payRequest.channel = PayConstants.PayType.PAY_WX;
                                                     }
                                                     // Cleared before start so the back key cannot close
                                                     // the panel while the payment runs;
                                                     // PayStatusCheckTask sets it back.
                                                     dismissable = false;
                                                     PayLauncher.getInstance().start(getActivity(), payRequest);
                                                 }
                                             }
                                         }
            );
        }

    }

    /**
     * Runs when the skin query returns data. It differs from onPaySuccess only by the
     * AccountManager2 call and the toast; both send the same result codes and success extra to the
     * host.
     */
    private void onExchangeSuccess() {
        AccountManager2.getInstance().requestIfLoggedIn();
        ToastUtils.showToast(getActivity(), R.string.exchage_succeed);
        if (paySuccessCallback != null) {
            Intent intent = new Intent();
            intent.putExtra("success", true);
            paySuccessCallback.onPaySuccessResult(606, 703, intent);
        }
        dismiss();
    }

    private void onPaySuccess() {
        if (paySuccessCallback != null) {
            Intent intent = new Intent();
            intent.putExtra("success", true);
            paySuccessCallback.onPaySuccessResult(606, 703, intent);
        }
        dismiss();
    }

    /**
     * Assigned only in the SKIN branch of initPayInfo and removed again in onDestroy.
     */
    SkinDownloadManager.SkinDownloadListener skinListener;
    private void exchangeSkin() {
        int quantity = payBean.quantity;//兑换皮肤需要的金额（大米）
        int skinId = payBean.months;//皮肤id或者主题id

            // Without a network a toast is shown and nothing is queried. Otherwise the result
            // arrives later at skinListener, matched by type 712.
            if (!MailUtils.isNetworkAvailable(getActivity())) {
                ToastUtils.showToast(getActivity(), R.string.outbox_alert_description_time_out);
            } else {
                SkinDownloadManager.querySkinStatus(skinId, 712);
            }
    }

    private void initViews() {
        payTextView = (TextView) rootView.findViewById(R.id.tv_pay_text);
        chooseText = (TextView) rootView.findViewById(R.id.tv_choose);
        agreementText = (TextView) rootView.findViewById(R.id.tv_vip_agreement);
        int contentColor = getResources().getColor(R.color.content_color);
        int agreementColor = getResources().getColor(R.color.special_hint_color);
        String agreementPrepend = getResources().getString(R.string.vip_open_vip_agree);
        String agreementAppend = getResources().getString(R.string.vip_member_agreement);
        // For example, a prefix of length 5 gives characters 0 to 4 the content color, while the
        // rest are underlined in the hint color.
        SpannableStringBuilder spannable = new SpannableStringBuilder(agreementPrepend + agreementAppend);
        spannable.setSpan(new ForegroundColorSpan(contentColor), 0, agreementPrepend.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new UnderlineSpan(), agreementPrepend.length(), spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new ForegroundColorSpan(agreementColor), agreementPrepend.length(), spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        agreementText.setText(spannable);
        agreementText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                MailStatistics.logEvent("WPSMAIL_VIP_1F");
                VipLauncher.openAgreement(getActivity());
            }
        });
        payButton = (Button) rootView.findViewById(R.id.bt_vip_pay);
        amountText = (TextView) rootView.findViewById(R.id.amount);

        payGroup = (RadioGroup) rootView.findViewById(R.id.rg_pay);
        alipayButton = (RadioButton) rootView.findViewById(R.id.rb_alipay);
        alipayLayout = rootView.findViewById(R.id.alipay_layout);
        wxpayLayout = rootView.findViewById(R.id.wxpay_layout);
        payGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rb_alipay) {
                    MailStatistics.logEvent("WPSMAIL_VIP_1C");
                } else if (checkedId == R.id.rb_wxpay) {
                    MailStatistics.logEvent("WPSMAIL_VIP_1D");
                }
            }
        });
        // Rows and radio buttons all clear the group and then check their own button, so a tap
        // anywhere on a row selects that channel.
        alipayLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                payGroup.clearCheck();
                payGroup.check(R.id.rb_alipay);
            }
        });
        wxpayLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                payGroup.clearCheck();
                payGroup.check(R.id.rb_wxpay);
            }
        });
        alipayButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                payGroup.clearCheck();
                payGroup.check(R.id.rb_alipay);
            }
        });
        wxpayButton = (RadioButton) rootView.findViewById(R.id.rb_wxpay);
        wxpayButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                payGroup.clearCheck();
                payGroup.check(R.id.rb_wxpay);
            }
        });
        // Runs after the change listener is set, so the default rb_alipay choice also logs its
        // event.
        payGroup.check(R.id.rb_alipay);
    }

    /**
     * Shared by the rice-not-enough and exchange-failed dialogs; the show methods replace it or
     * reuse it.
     */
    public EditDialog riceDialog;
    @Override
    public void onDestroy() {
        // Pairs with addListener in initPayInfo; the PayLauncher instance is also released here.
        SkinDownloadManager.removeListener(skinListener);
        PayLauncher.getInstance().release();
        super.onDestroy();


    }
    private boolean isClickAllowed() {
        long nowTime = System.currentTimeMillis();
        boolean isClick = true;
        // Math.abs treats a clock that moved backwards as a recent tap. For example, a last tap at
        // 10,000 ms and now at 10,600 ms gives 600 < 1000, so the tap is rejected and
        // lastClickTime stays 10,000.
        if (Math.abs(nowTime - lastClickTime) < 1000) {
            isClick = false;
        } else {
            lastClickTime = nowTime;
        }
        return isClick;
    }

    private void showRiceNotEnough() {
        // Posted to the main handler so the dialog is built on the main thread whatever thread the
        // call came from.
        ToastUtils.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                // The fragment may have been detached by the time the posted task runs.
                if(getActivity() == null)
                    return;

                // An existing rice dialog is always closed and a new one built here.
                if (riceDialog != null) {
                    riceDialog.dismiss();
                    riceDialog = null;
                }

                if (riceDialog == null) {
                    riceDialog = new EditDialog.SimpleDialogBuilder(getActivity())
                            .setMessage(R.string.rice_not_enough)
                            .hideTitle()
                            .setCancelText(R.string.cancel_action)
                            .setOkText(R.string.pay_pay_open_wps_rice).create();
                }
                riceDialog.setCancelClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        riceDialog.dismiss();
                    }
                });

                riceDialog.setOkClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        IntegralNavigator.openWelfareCenter(getActivity());
                        riceDialog.dismiss();
                    }
                });

                riceDialog.show();

            }
        });
    }

    private void showExchangeFailed() {
        // Posted to the main handler for the same reason as showRiceNotEnough.
        ToastUtils.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if(getActivity() == null)
                    return;

                if (riceDialog != null && riceDialog.isShowing()) {
                    riceDialog.dismiss();
                    riceDialog = null;
                }

                if (riceDialog == null) {
                    riceDialog = new EditDialog.SimpleDialogBuilder(getActivity())
                            .setTitle(EmailApplication.getInstance().getString(R.string.exchage_fail))
                            .setMessage(R.string.ecchage_again)
                            .setCancelText(R.string.cancel_action)
                            .setOkText(R.string.okay_action).create();
                    riceDialog.setCancelClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            riceDialog.dismiss();
                        }
                    });

                    // OK closes both the failure dialog and this payment panel.
                    riceDialog.setOkClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            riceDialog.dismiss();
                            dismiss();
                        }
                    });

                    riceDialog.show();
                }
            }
        });

    }

    @Override
    public void dismiss() {
        // Ignores a second call while the exit animation is still running.
        if(dismissing) {
            return;
        }
        // Before onCreateView has set rootView there is nothing to animate, so the call does
        // nothing.
        if(rootView == null) {
            return;
        }
        dismissing = true;
        MemberPayHelper.animateOut(rootView, new MemberPayHelper.MemberPayDismissListener() {
            @Override
            public void onDismiss() {
                dismissing = false;
                // Allowing state loss lets the removal go through even if the animation ends after
                // the host has saved its state.
                VipPayDialogFragment.super.dismissAllowingStateLoss();
            }
        });
    }
}
