/*
 * Drives an in-app purchase from a PayRequest. pay() checks the network and channel support.
 * buyMember then gets an order id and payInfo from the server, or prepareH5Pay unpacks them from
 * H5 JSON. startPay hands off to launchPay, which runs the Alipay SDK or sends a WeChat request.
 * Blocking steps are posted to the logger background thread when the caller is on the main looper.
 * currentProduct, set in pay(), is shared state that picks parameter filling and result routing.
 * Failures usually end by hiding the loading dialog, showing a toast and calling notifyResult with
 * code 1, 2 or 3.
 */
package com.velberia.vip.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.velberia.email.EmailApplication;
import com.velberia.email.R;
import com.velberia.email.activity.ActivityUtils;
import com.velberia.email.logger.LogUtils;
import com.velberia.email.provider.MailUtils;
import com.velberia.email.statistics.MailStatistics;
import com.velberia.email.ui.dialog2.CustomProgressDialog;
import com.velberia.emailcommon.utility.ToastUtils;
import com.velberia.integral.mission.GsonHelper;
import com.velberia.pdf.update.BackgroundHandlerThread;
import com.velberia.vip.pay.http.EmptyCallback;
import com.velberia.vip.pay.http.PayApiClient;
import com.velberia.vip.pay.http.PayHttpRequest;
import com.velberia.vip.pay.http.PayOrderInfoModel;
import com.velberia.vip.pay.http.PayParams;
import com.velberia.wpsaccount.account.AccountManager2;

import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PayManager2 {

	private static final String TAG = PayManager2.class.getSimpleName();
	/**
	 * Receives the request in pay() and every outcome report: H5 page results, class results, RICE
	 * status and member order results. Each use is null-guarded.
	 */
	private PayManager webPayHelper;
	/**
	 * Set in pay() and read later, including on the background thread. A second pay() overwrites
	 * it for any earlier request still being processed.
	 */
	private PayConstants.PayType2 currentProduct;
	private CouponStore configStore;
	private Activity activity;
	/**
	 * Background thread that takes order fetching, H5 payInfo unpacking and pay launching whenever
	 * these would otherwise run on the main looper.
	 */
	public BackgroundHandlerThread logger = new BackgroundHandlerThread("PayManager");
	private CustomProgressDialog loadingDialog;
	/**
	 * Replaced by isWeChatSupported with an empty app id and by the WeChat paths with the
	 * payload's app id, so it holds whichever ran last.
	 */
	private com.tencent.mm.opensdk.openapi.IWXAPI wxApi;

	// 实例化
	public PayManager2(Activity activity) {
		this.activity = activity;
		webPayHelper = new PayManager(activity);
		configStore = CouponStore.getInstance(EmailApplication.getInstance());
	}

	/**
	 * Checks run in order: network, null request, then WeChat support, ending through notifyResult
	 * with codes 2, 3 and 1. Because the network test comes first, a null request with no network
	 * reports nothing, since notifyResult ignores null.
	 */
	public void pay(PayRequest param) {
		if (!MailUtils.isNetworkAvailable(activity)) {// 检查网络
			ToastUtils.showToast(EmailApplication.getInstance(),EmailApplication.getInstance().getString(R.string.network_unavailable_please_try_again_later), Toast.LENGTH_SHORT);
			notifyResult(param,2);
			return;
		}

		if (param == null) {// 检查Param
			notifyResult(param,3);
			LogUtils.v(TAG, "turnUpPay param is null");
			return;
		}
		// Stored before any asynchronous step, so stages that run later on other threads know
		// which product they serve.
		currentProduct = param.product;
		if (webPayHelper != null) {
			webPayHelper.setPayRequest(param);
		}

		if(param.showProgress){
			showLoading(true);
		}

		// When WeChat is unsupported, H5 members get a "-1" result sent to the page and no toast.
		// Class purchases get the toast plus a "-1" class result. All other products get only the
		// toast.
		if (param.channel == PayConstants.PayType.PAY_WX&&!isWeChatSupported()) {
			hideLoading();
			notifyResult(param,1);
			if (currentProduct == PayConstants.PayType2.MEMBER_H5) {
				if (webPayHelper != null) {
					webPayHelper.sendH5PayResult(PayConstants.PayType.PAY_WX, "-1");
				}
			} else {
				ToastUtils.showToast(EmailApplication.getInstance(),EmailApplication.getInstance().getString(R.string.wx_not_installed), Toast.LENGTH_SHORT);
				if (currentProduct == PayConstants.PayType2.WPS_CLASS) {
					if (webPayHelper != null) {
						webPayHelper.notifyClassPayResult("-1");
					}
				}
			}
			return;
		}

		// MEMBER_H5 takes its order from JSON already in payInfo. MEMBER, MEMBER_WPS, RICE and
		// WPS_CLASS ask the server for an order.
		if (param.product == PayConstants.PayType2.MEMBER_H5) {
			payH5Member(param);
		} else if (param.product == PayConstants.PayType2.MEMBER ||param.product == PayConstants.PayType2.MEMBER_WPS||param.product == PayConstants.PayType2.RICE||param.product == PayConstants.PayType2.WPS_CLASS) {
			buyMember(param);
		}

	}

	//开通会员
	private void buyMember(final PayRequest param) {
		if (param != null) {
			if (!MailUtils.isNetworkAvailable(activity)) {
				hideLoading();
				ToastUtils.showToast(EmailApplication.getInstance(),EmailApplication.getInstance().getString(R.string.network_unavailable_please_try_again_later), Toast.LENGTH_SHORT);
				notifyResult(param,2);
				return;
			}

			// Each product fills the parameters with its own filler. Any other product hides the
			// dialog and returns without calling notifyResult.
			final PayParams params = new PayParams();

			if (currentProduct == PayConstants.PayType2.MEMBER_WPS) {
				params.fillWpsMemberParams(param);
			}else if (currentProduct == PayConstants.PayType2.MEMBER) {
				params.fillMemberParams(param);
			} else if (currentProduct == PayConstants.PayType2.RICE) {
				params.fillAliParams(param);
			} else if (currentProduct == PayConstants.PayType2.WPS_CLASS) {
				params.fillWxParams(param);
			} else {
				hideLoading();
				return;
			}

			// 优惠券不是空的话
			if (currentProduct == PayConstants.PayType2.MEMBER&& param.coupon!=null) {
				// A MEMBER purchase with a coupon goes through a form post whose reply may settle
				// the order without any payment app.
				buyMemberWithCoupon(param,params);
				return;
			}

			// fetchOrder reads its reply directly from execute(), so it runs inline only when
			// already off the main looper and is posted to logger otherwise.
			if (Looper.getMainLooper() != Looper.myLooper()) {
				fetchOrder(param, params);
			} else {
				logger.post(new Runnable() {
					@Override
					public void run() {
						// 获取订单详情
						fetchOrder(param, params);
					}
				});
			}
		} else {
			LogUtils.v(TAG, "buy  member and getOrderInfo param is null");
		}
	}

	/**
	 * Posts the params as a form (jsonBody false) to the product's pay URL. The reply's data
	 * object must hold orderId and payInfo; a missing key falls into the JSONException branch and
	 * reports code 2.
	 */
	public void buyMemberWithCoupon(final PayRequest param, final PayParams params) {


		String url = PayApiClient.getPayUrl(param.product);
		params.jsonBody = false;


		PayHttpRequest.getInstance().postRequest(url,params,new EmptyCallback(){

			@Override
			public void onJsonObject(JSONObject object) {
				if (object == null) {
					hideLoading();
					ToastUtils.showToast(EmailApplication.getInstance(),EmailApplication.getInstance().getString(R.string.network_unavailable_please_try_again_later), Toast.LENGTH_SHORT);
					notifyResult(param,2);
					LogUtils.v(TAG, "buy buyMemberWithCoupon onSuccessObject: object is null");
					return;
				}

				try {
					JSONObject jsonObject = object.getJSONObject("data");
					param.orderId = jsonObject.getString("orderId");
					param.payInfo = jsonObject.getString("payInfo");

					// 当需要兑换的时候
					if("WPSMAIL_COUPON_EXCHANGE".equals(param.payInfo)){
						// The exchange marker launches no payment app. Loading is hidden, an
						// account sync is requested, and the marker is passed as a PayResult to
						// handleOrderResult.
						if (webPayHelper != null) {
							hideLoading();
							AccountManager2.getInstance().requestDeferredSync();
							PayResult payResult = new PayResult();
							payResult.result = "WPSMAIL_COUPON_EXCHANGE";
							webPayHelper.handleOrderResult(payResult);
						}
						return;
					}

					// Any other payInfo is a real payment payload and goes on to startPay.
					startPay(param);

				} catch (JSONException e) {
					notifyResult(param,2);
					hideLoading();
					ToastUtils.showToast(EmailApplication.getInstance(),EmailApplication.getInstance().getString(R.string.network_unavailable_please_try_again_later), Toast.LENGTH_SHORT);
					e.printStackTrace();
					LogUtils.v(TAG, "buy buyMemberWithCoupon onSuccessObject: JSONException");
				}
			}

			@Override
			public void onFailure(String message) {
				notifyResult(param,2);
				hideLoading();
				ToastUtils.showToast(EmailApplication.getInstance(),EmailApplication.getInstance().getString(R.string.network_unavailable_please_try_again_later), Toast.LENGTH_SHORT);
				LogUtils.v(TAG, "buy buyMemberWithCoupon onFail: "+message);
			}
		});


	}

	/**
	 * Creates the order for the request's channel. Alipay payInfo is kept as a string, while
	 * WeChat payInfo is a map serialized back to JSON so parsePayWxBean can read it later. Any
	 * exception, whether from the network or from parsing, reports code 2 with a toast.
	 */
	public void fetchOrder(final PayRequest param, final PayParams params) {
		try {
			PayApiClient apiClient = PayApiClient.getInstance();
			PayOrderInfoModel orderResultModel;
			if(param.channel ==PayConstants.PayType.PAY_ALI){
				// Both channel calls send the query params and the form fields serialized to JSON.
				orderResultModel = (PayOrderInfoModel) apiClient.getAliPayOrder(currentProduct,params.getParams(), GsonHelper.toJson(params.getFormFields())).execute().body();
				param.orderId = orderResultModel.data.orderId;
				param.payInfo = orderResultModel.data.payInfo.toString();
			}else{
				orderResultModel = (PayOrderInfoModel) apiClient.getWxPayOrder(currentProduct,params.getParams(), GsonHelper.toJson(params.getFormFields())).execute().body();

				param.orderId = orderResultModel.data.orderId;
				param.payInfo = GsonHelper.toJson((Map) orderResultModel.data.payInfo);
			}

			if (orderResultModel != null ) {
				startPay(param);
			} else {
				notifyResult(param,2);
				hideLoading();
				ToastUtils.showToast(EmailApplication.getInstance(),EmailApplication.getInstance().getString(R.string.network_unavailable_please_try_again_later), Toast.LENGTH_SHORT);
				LogUtils.v(TAG, "buy member mOrderResultModel is null");
			}
		} catch (Exception e) {
			notifyResult(param,2);
			e.printStackTrace();
			hideLoading();
			ToastUtils.showToast(EmailApplication.getInstance(),EmailApplication.getInstance().getString(R.string.network_unavailable_please_try_again_later), Toast.LENGTH_SHORT);
			LogUtils.v(TAG, "buy member Exception");
		}
	}

	//开通会员  h5页会员
	private void payH5Member(PayRequest param) {
		if (param != null) {
			prepareH5Pay(param);
		} else {
			LogUtils.v(TAG, "buy H5Member ann go2BuyH5Member param is null");
		}

	}


	public void startPay(final PayRequest param) {
		// A null request or lost connection stops here with code 2.
		if (param == null || !isNetworkAvailable(activity)) {
			hideLoading();
			ToastUtils.showToast(EmailApplication.getInstance(),R.string.network_unavailable_please_try_again_later);
			notifyResult(param,2);
			LogUtils.v(TAG, "pay param is null or netWork is null");
			return;
		}
		// WPS_CLASS is always posted to logger. Other products are posted only when called on the
		// main looper, since the Alipay SDK's payV2 blocks until the user finishes.
		if (Looper.myLooper() == Looper.getMainLooper() || param.product == PayConstants.PayType2.WPS_CLASS) {
			logger.post(new Runnable() {
				@Override
				public void run() {
					launchPay(param);
				}
			});
		} else {
			launchPay(param);
		}

	}

	//h5页面  支付处理
	public void prepareH5Pay(final PayRequest param) {
		// payInfo arrives as JSON that wraps the real payInfo and the orderId. For example,
		// {"payInfo":"p","orderId":"42"} leaves payInfo "p" and orderId "42". A missing key
		// reports code 2.
		logger.post(new Runnable() {
			@Override
			public void run() {
				try {
					JSONObject jsonObject = new JSONObject(param.payInfo);
					String info = jsonObject.getString("payInfo");
					String orderId = jsonObject.getString("orderId");
					param.payInfo = info;
					param.orderId = orderId;
					startPay(param);
				} catch (JSONException e) {
					notifyResult(param,2);
					e.printStackTrace();
				}
			}
		});
	}

	private void launchPay(PayRequest param) {
		// An empty payInfo is handled like no network, with code 2.
		if (param == null || TextUtils.isEmpty(param.payInfo) || !isNetworkAvailable(activity)) {
			hideLoading();
			ToastUtils.showToast(EmailApplication.getInstance(),R.string.network_unavailable_please_try_again_later);
			notifyResult(param,2);
			LogUtils.v(TAG, "launchPay payInfo is null or netWork is null");
			return;
		}
		hideLoading();

		// Persisted before the SDK is invoked and readable through getLastOrderId.
		configStore.setLastOrderId(param.orderId);
		if (param.channel == PayConstants.PayType.PAY_ALI) {
			payAlipay(param.payInfo, param.isRetry);
		} else if (param.channel == PayConstants.PayType.PAY_WX) {
			payWeChat(param.payInfo, param.isRetry);
		}
	}

	//支付宝支付
	private void payAlipay(String payInfo, boolean isRetry) {
		try {
			// First attempts run payV2 in-process and route the result by product. H5 members get
			// the whole result as JSON, WPS_CLASS and RICE get only resultStatus, and MEMBER and
			// MEMBER_WPS get the PayResult itself.
			if (!isRetry) {
				com.alipay.sdk.app.PayTask alipay = new com.alipay.sdk.app.PayTask(activity);
				Map<String, String> result = alipay.payV2(payInfo, true);
				PayResult payResult = new PayResult(result);
				String payResultInfo = PayResult.toJson(payResult);
				if (currentProduct == PayConstants.PayType2.MEMBER_H5) {
					if (webPayHelper != null) {
						webPayHelper.sendH5PayResult(PayConstants.PayType.PAY_ALI, payResultInfo);
					}
				} else if (currentProduct == PayConstants.PayType2.WPS_CLASS) {
					if (webPayHelper != null) {
						webPayHelper.notifyClassPayResult(payResult.getResultStatus());
					}
				} else if (currentProduct == PayConstants.PayType2.RICE) {
					if (webPayHelper != null) {
						webPayHelper.handlePayResult(payResult.getResultStatus());
					}
				} else if (currentProduct == PayConstants.PayType2.MEMBER||currentProduct == PayConstants.PayType2.MEMBER_WPS) {
					if (webPayHelper != null) {
						webPayHelper.handleOrderResult(payResult);
					}
				}
			} else {
				// Retries open the payment app through a URL instead. An H5 member retry returns
				// quietly when that app is not installed.
				if ((currentProduct == PayConstants.PayType2.MEMBER_H5 && !ToastUtils.isAppInstalled(activity,"com.eg.android.AlipayGphone"))) {
					return;
				}

				launchAlipayApp(payInfo);

			}
		} catch (Exception e) {
			// Any failure here, including SDK errors, is only printed, and no result or callback
			// is sent.
			e.printStackTrace();
		}
	}

	//跳转支付宝支付
	private void launchAlipayApp(String payInfo) {
		try {
			// The single-argument encoder uses the platform default charset. If encoding throws,
			// the unencoded payInfo goes into the URL.
			payInfo = URLEncoder.encode(payInfo);
		} catch (Exception e) {
			e.printStackTrace();
		}
		String scheme = "alipays://platformapi/startapp?appId=20000067&url=" + payInfo;
		configStore.setAutoPay(true);
		Uri uri = Uri.parse(scheme);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		activity.startActivity(intent);
	}

	/**
	 * // 微信支付
	 */
	private void payWeChat(String payInfo, boolean isRetry) {
		// Unparseable payInfo yields null, and the method then does nothing.
		PayH5WxBean payWxBean = PayH5WxBean.parsePayWxBean(payInfo);
		if (payWxBean != null) {
			// 用支付信息中的appid重新获取wxApi
			wxApi = com.tencent.mm.opensdk.openapi.WXAPIFactory.createWXAPI(activity, payWxBean.appid);
			if (isWeChatSupported()) {
				// First attempts send a full pay request. Retries set the auto-pay flag and open
				// payInfo's url in a WeChat web view; that url is filled only when the JSON has a
				// url key.
				if (!isRetry) {
					launchWeChat(payWxBean);

				} else {
					configStore.setAutoPay(isRetry);
					wxApi.registerApp(payWxBean.appid);
					com.tencent.mm.opensdk.modelbiz.OpenWebview.Req req = new com.tencent.mm.opensdk.modelbiz.OpenWebview.Req();
					req.url = payWxBean.url;
					wxApi.sendReq(req);
				}
			} else {
				// Only H5 members are told about an unsupported client here; other products get no
				// result from this branch.
				if (currentProduct == PayConstants.PayType2.MEMBER_H5) {

					ToastUtils.showToast(EmailApplication.getInstance(),EmailApplication.getInstance().getString(R.string.wx_not_installed), Toast.LENGTH_SHORT);
					if (webPayHelper != null) {
						webPayHelper.sendH5PayResult(PayConstants.PayType.PAY_WX, "-1");
					}
				}
			}
		}
	}

	//检查是否支持微信
	private boolean isWeChatSupported() {
		// Built with an empty app id only to read the client's supported API level, which is
		// compared with a fixed minimum.
		wxApi = com.tencent.mm.opensdk.openapi.WXAPIFactory.createWXAPI(activity, "");
		return wxApi.getWXAppSupportAPI() >= 570425345;
	}


	//启动微信支付支付
	private void launchWeChat(PayH5WxBean parsePayWxBean) {
		// Registers the payload's app id before sending, then copies each parsed field into the
		// SDK's PayReq.
		wxApi = com.tencent.mm.opensdk.openapi.WXAPIFactory.createWXAPI(activity, parsePayWxBean.appid);
		wxApi.registerApp(parsePayWxBean.appid);
		com.tencent.mm.opensdk.modelpay.PayReq request = new com.tencent.mm.opensdk.modelpay.PayReq();

		request.appId = parsePayWxBean.appid;
		request.partnerId = parsePayWxBean.partnerid;
		request.prepayId = parsePayWxBean.prepayid;
		request.packageValue = parsePayWxBean.mPackage;
		request.nonceStr = parsePayWxBean.noncestr;
		request.timeStamp= parsePayWxBean.timestamp;
		request.sign = parsePayWxBean.sign;
		wxApi.sendReq(request);
	}

	/**
	 * The dialog is created once and reused, and the cancelable flag is applied again on every
	 * show. Nothing is shown once the activity is destroyed.
	 */
	public void showLoading(final boolean cancle) {
		ToastUtils.getHandler().post(new Runnable() {
			@Override
			public void run() {
				if (!ActivityUtils.isActivityDestroyed(activity)) {
					if (loadingDialog == null) {
						loadingDialog = CustomProgressDialog.createMessageDialog(activity,EmailApplication.getInstance().getString(R.string.pay_info_progress));
					}
					loadingDialog.setCancelable(cancle);
					loadingDialog.show();
				}
			}
		});
	}

	/**
	 * Does nothing when the dialog was never created or is already hidden, so failure paths can
	 * call it without checking.
	 */
	public void hideLoading() {
		ToastUtils.getHandler().post(new Runnable() {
			@Override
			public void run() {
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
			}
		});
	}

	/**
	 * activity is cleared only together with the helper. After that, isNetworkAvailable(activity)
	 * returns false, so startPay and launchPay stop with code 2.
	 */
	public void release() {
		if (webPayHelper != null) {
			webPayHelper.release();
			activity = null;
		}
	}

	//检测是否有网络
	public boolean isNetworkAvailable(Context context) {
		return context != null && MailUtils.isNetworkAvailable(context);
	}

	/**
	 * The codes used are 1 for WeChat unsupported, 2 for network or order failure and 3 for a null
	 * request. The code is written to callback.count before run(), and a statistics event is
	 * logged first when a coupon was attached.
	 */
	public void notifyResult(PayRequest param,int resultCode){
		if(param!=null && param.callback !=null){
			param.callback.count = resultCode;
			if(param.coupon!=null){
				MailStatistics.logEvent("WPSMAIL_CERTIFICATE_14");
			}
			param.callback.run();
		}
	}
}
