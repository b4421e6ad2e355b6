/*
 * Runs an Alipay payment for a purchase in one of two ways: a one-off signed order handed to the
 * Alipay SDK, or an auto-pay URL opened in the Alipay app. pay() stores the order fields and buy
 * type, then calls payOnce() when no auto-pay URL is given and payByAutoPay() otherwise.
 * payWithH5() takes the same two routes from a JSON payload on a worker thread. Results go to the
 * shared PayResultController, except classic-course purchases, which report straight to the
 * hosting activity. PayPreference records the last order ID and the auto-pay flag before each
 * payment starts.
 */
package com.velberia.thirdpay.alipay;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.velberia.classiccourse.WPSClassicCourseActivity;
import com.velberia.email.ui.dialog2.CustomProgressDialog;
import com.velberia.emailcommon.utility.Utility;
import com.velberia.thirdpay.AbstractPayController;
import com.velberia.thirdpay.PayBean;
import com.velberia.thirdpay.PayConstants;
import com.velberia.thirdpay.PayH5WxBean;
import com.velberia.thirdpay.PayResultController;
import com.velberia.thirdpay.utils.PayPreference;
import com.velberia.vip.pay.PayResult;
import com.velberia.emailcommon.utility.ToastUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AliPayController implements AbstractPayController {

    private String mNotifyUrl;
    private PayPreference mPayPreference;

    private String mTradeNo;
    private Activity mActivity;
    private String mBody;
    private String mSubject;
    private float mPrice;
    private String mAutoPayUrl;
    private PayResultController mPayResultController;
    public static final String TAG = "PayController";
    private CustomProgressDialog mProgressDialog;

    /**
     * The runnable is handed to the PayResultController, which reports outcomes; the preference
     * singleton keeps the application context, not this activity.
     */
    public AliPayController(Activity activity, Runnable payResultRunnable) {
        this.mActivity = activity;
        this.mPayPreference = PayPreference.getInstance(activity);
        mPayResultController = new PayResultController(mActivity, payResultRunnable);
    }

    /**
     * Same as the other constructor but without a result callback; one can be set later through
     * setPayResultCallback().
     */
    public AliPayController(Activity activity){
    	this.mActivity = activity;
        this.mPayPreference = PayPreference.getInstance(activity);
        mPayResultController = new PayResultController(mActivity);
    }
    
    @Override
    public void setPayResultCallback(Runnable payResultRunnable){
    	mPayResultController.setPayResultCallback(payResultRunnable);
    }
    @Override
    public void pay(PayBean.BUY_STUFF_TYPE buyType, String subject, String body, float price, String tradeNo, String autoPayUrl, String notifyUrl, CustomProgressDialog progressDlg) {
        this.mSubject = subject;
        this.mBody = body;
        this.mTradeNo = tradeNo;
        this.mPrice = price;
        this.mAutoPayUrl = autoPayUrl;
        this.mNotifyUrl = notifyUrl;
        mPayResultController.setBuyInfo(buyType, price);
        this.mProgressDialog = progressDlg;
        if (!TextUtils.isEmpty(mAutoPayUrl)) {
            payByAutoPay();
        } else {
        	payOnce();
        }
    }
    
	@Override
	public void payOnce() {
        String orderInfo = getOrderInfo(mSubject, mBody, mPrice,
                mTradeNo);
        String sign = sign(orderInfo);
        try {
            // If encoding fails, the raw signature is kept and the method carries on.
            sign = URLEncoder.encode(sign, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // 完整的符合支付宝参数规范的订单信息
        final String payInfo = orderInfo + "&sign=\"" + sign + "\"&"
                + getSignType();

        // 设置支付调用的订单编号，并保存在本地
        mPayPreference.setLastPayOrderID(mTradeNo);
        dismissDialog();

        // 构造PayTask 对象
        PayTask alipay = new PayTask(mActivity);
        // 调用支付接口，获取支付结果
        Map<String, String> result = alipay.payV2(payInfo, true);

        PayResult payResult = new PayResult(result);
        payResult.getResult();
        String resultStatus = payResult.getResultStatus();
        // Classic-course buys bypass PayResultController. Only status "9000" counts as success,
        // the outcome goes to the activity, and nothing is reported if the activity is of another
        // type.
        if (mPayResultController.getBuyType() == PayBean.BUY_STUFF_TYPE.BUY_CLASSIC_COURSE) {
            if (mActivity instanceof WPSClassicCourseActivity) {
                boolean success = false;
                if (TextUtils.equals(resultStatus, "9000")) {
                    success = true;
                }
                ((WPSClassicCourseActivity) mActivity).notifyPayResult(success);
            }
        } else {
        	// 获取页面回传的支付结果
        	if (TextUtils.equals(resultStatus, "9000")) {
        		mPayResultController.checkOrderPayment(9000);
        	} else if (TextUtils.equals(resultStatus, "8000")) {// 包括处理中，支付状态未知的情况
        		mPayResultController.checkOrderPayment(8000);
        	} else {// 其他支付状态
        		// Every status other than the two above is parsed as an integer and forwarded, so
        		// each non-classic outcome reaches checkOrderPayment().
        		mPayResultController.checkOrderPayment(Integer.parseInt(resultStatus));
        	}
        }
		
	}

    @Override
    public void setPayFailResultCallback(Runnable payFailResultCallback) {
    	mPayResultController.setPayFailResultCallback(payFailResultCallback);
    }

	@Override
	public void payWithH5(final String payInfo,final PayBean.BUY_STUFF_TYPE PayType,final boolean isAutoPay) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					JSONObject json = new JSONObject(payInfo);
					String payRequestInfo = json.getString("payInfo");
					if (!isAutoPay) {
						PayTask aliPay = new PayTask(mActivity);
						Map<String, String> result = aliPay.payV2(payRequestInfo, true);
						PayResult payResult = new PayResult(result);
						String payResultInfo = PayResult.toJson(payResult);
						if (PayType == PayBean.BUY_STUFF_TYPE.BUY_MEMBER_WITH_H5) {
							PayH5WxBean.notifyH5PayResult(mActivity, PayBean.PAY_TYPE.PAY_ALI, payResultInfo, json.optString("orderId"));
						}

					} else {
						if (ToastUtils.isAppInstalled(mActivity, "com.eg.android.AlipayGphone")) {
							// This overwrites the field payByAutoPay() reads, replacing any URL
							// stored by an earlier pay() call.
							mAutoPayUrl = payRequestInfo;
							payByAutoPay();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		},"payMemberWithAliInH5Thread").start();
	}
    
	@Override
	public void payByAutoPay() {
        dismissDialog();

        try {
            mAutoPayUrl = URLEncoder.encode(mAutoPayUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        mPayResultController.addAutoPayResultReceiver();
        mPayPreference.setLastIsAutoPay(true);
        // After this line the field holds the full link, not the URL that pay() stored.
        mAutoPayUrl = "alipays://platformapi/startapp?appId=20000067&url="
                + mAutoPayUrl;
        Uri uri = Uri.parse(mAutoPayUrl);
        Intent it = new Intent(Intent.ACTION_VIEW, uri);
        mActivity.startActivity(it);
	}
    
    /**
     * create the order info. 创建订单信息
     */
    public String getOrderInfo(String subject, String body, float price,
            String tradeNo) {
        // 签约合作者身份ID
        String orderInfo = "partner=" + "\"" + PayConstants.ALIPAY_PARTNER_ID
                + "\"";

        // 签约卖家支付宝账号
        orderInfo += "&seller_id=" + "\"" + PayConstants.ALIPAY_SELLER_ACCOUNT
                + "\"";

        // 商户网站唯一订单号
        orderInfo += "&out_trade_no=" + "\"" + tradeNo + "\"";

        // 商品名称
        orderInfo += "&subject=" + "\"" + subject + "\"";

        // 商品详情
        orderInfo += "&body=" + "\"" + body + "\"";

        // 商品金额
        orderInfo += "&total_fee=" + "\"" + price + "\"";
        // 服务器异步通知页面路径
        orderInfo += "&notify_url=" + "\"" + mNotifyUrl + "\"";

        // 服务接口名称， 固定值
        orderInfo += "&service=" + "\"mobile.securitypay.pay\"";

        // 支付类型， 固定值
        orderInfo += "&payment_type=" + "\"1\"";

        // 参数编码， 固定值
        orderInfo += "&_input_charset=" + "\"utf-8\"";

        // 设置未付款交易的超时时间
        orderInfo += "&it_b_pay=\"30m\"";

        // Example: tradeNo "A1" and price 10f give ...&out_trade_no="A1"...&total_fee="10.0"...
        // Every value is wrapped in double quotes, and notify_url comes from the last pay() call.
        return orderInfo;
    }

    /**
     * sign the order info. 对订单信息进行签名
     */
    public String sign(String content) {
        // Signs with SignUtils and the PayConstants private key; payOnce() URL-encodes the result.
        return SignUtils.sign(content, PayConstants.ALIPAY_RSA_PRIVATE);
    }

    /**
     * get the sign type we use. 获取签名方式
     */
    public String getSignType() {
        // payOnce() appends this text verbatim after the signature.
        return "sign_type=\"RSA\"";
    }

    @Override
    public void dismissDialog() {
        // The work is posted to the main-thread handler because this can run on payWithH5's worker
        // thread through payByAutoPay(). The null check covers flows that never supplied a dialog,
        // such as payWithH5.
        Utility.getMainThreadHandler().post(new Runnable() {
            @Override
            public void run() {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
            }
        });
    }

	@Override
	public void unPayRegisterReceiver() {
		mPayResultController.unPayRegisterReceiver();
	}

}
