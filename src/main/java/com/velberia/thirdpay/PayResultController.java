/*
 * Handles the outcome of a third-party payment for an activity. Result codes reach
 * checkOrderPayment, often through the receiver registered by addWxPayResultReceiverr. A failure
 * code shows a toast and posts the fail callback; a success code queries the server for the order
 * status. The server reply goes to shouldShowDialog, which in foreground mode shows a result
 * dialog and in background mode counts timer-driven polls. Confirming the dialog starts
 * once-a-second polling and runs the success callback. Call setBuyInfo before results arrive, and
 * call unPayRegisterReceiver to release the receivers.
 */
package com.velberia.thirdpay;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.View;

import com.velberia.classiccourse.WPSClassicCourseActivity;
import com.velberia.email.EmailApplication;
import com.velberia.email.R;
import com.velberia.email.activity.ActivityHelper;
import com.velberia.email.activity.setup.BaseDialog;
import com.velberia.email.statistics.KingsoftAgent;
import com.velberia.emailcommon.utility.Utility;
import com.velberia.integral.IntegralNetUtils;
import com.velberia.integral.WPSIntegralRemoteHandler;
import com.velberia.thirdpay.utils.HttpPayCustomUtils;
import com.velberia.thirdpay.utils.PayPreference;
import com.velberia.vip.bean.Welfares;
import com.velberia.vip.paymember.PaySuccessRunable;
import com.velberia.wpsaccount.account.AccountManager2;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayResultController {
	private static final String TAG = "PayResultController";
	public static final String STATUS = "status";
	/**
	 * Boolean extra read from the auto-pay broadcast; a missing extra counts as false.
	 */
	public static final String HAD_CONTRACT_KEY = "contract";
	
	/**
	 * Keys of the order-status reply: only when "result" equals "ok" is the order state read from
	 * data.status.
	 */
	public static final String ORDER_RETURN_RESULT = "result";
	public static final String ORDER_RETURN_DATA = "data";
	public static final String ORDER_RETURN_STATUS = "status";
	public static final String ORDER_RETURN_OK = "ok";
	
	/**
	 * Context for dialogs and the registrar of both receivers.
	 */
	public Activity mActivity;
	private PayPreference mPayPreference;
	/**
	 * Set by setBuyInfo; the dialog and result paths call equals on it, so it must be set before a
	 * foreground result is handled.
	 */
	private PayBean.BUY_STUFF_TYPE mBuyType;
	private Runnable payResultCallback;
	private Runnable payFailResultCallback;	// 支付失败的回调
	/**
	 * Shown in the rice messages as (int) (mPrice * 100), e.g. 1.5 becomes 150.
	 */
	private float mPrice = 0;

	/**
	 * Poll timer and the count of background replies; the count goes back to 0 whenever polling
	 * stops.
	 */
	public Timer mTimer;
	public int mTryTimes;
	
	public BroadcastReceiver mWxPayResultReceiver;
	public BroadcastReceiver mAutoPayReceiver;

	/**
	 * Reused while showing, so repeated results only replace its message instead of stacking
	 * dialogs.
	 */
	public BaseDialog dialog;

	/**
	 * First entry of the last non-empty welfare list; an empty or failed fetch keeps the previous
	 * value.
	 */
	private Welfares mWelfares;
	
	public PayResultController(Activity act) {
		mActivity = act;
		mPayPreference = PayPreference.getInstance(EmailApplication.getInstance());
	}

	public PayResultController(Activity act, Runnable payResultCallback) {
		this(act);
		this.payResultCallback = payResultCallback;
	}

	public void setPayResultCallback(Runnable successCallback) {
		payResultCallback = successCallback;
	}

	/**
	 * 设置支付失败的回调.
	 * 
	 * @param failCallback
	 */
	public void setPayFailResultCallback(Runnable failCallback) {
		payFailResultCallback = failCallback;
	}

	/**
	 * 微信/支付宝支付状态回调
	 */
	public void checkOrderPayment(int errorCode) {
		// The analytics event is recorded before any branch, for every code.
		addPayResultStatusCodePoint(errorCode);
		// Only 0 and 9000 go on to the foreground server query; every other code shows the failure
		// toast and posts the fail callback.
		if (errorCode == 0) {
			checkOutPaymentFromNet(false);
		} else if (errorCode == -1) {
			Utility.showToast(EmailApplication.getInstance(), EmailApplication.getInstance().getString(R.string.pay_fail), 0);
			postPayFailCallbackToMain();
		} else if (errorCode == -2) {
			Utility.showToast(EmailApplication.getInstance(), EmailApplication.getInstance().getString(R.string.pay_fail), 0);
			postPayFailCallbackToMain();
		} else if (errorCode == 9000) {
			checkOutPaymentFromNet(false);
		} else if (errorCode == 8000) {
			Utility.showToast(EmailApplication.getInstance(), EmailApplication.getInstance().getString(R.string.pay_fail), 0);
			postPayFailCallbackToMain();
		} else {
			Utility.showToast(EmailApplication.getInstance(), EmailApplication.getInstance().getString(R.string.pay_fail), 0);
			postPayFailCallbackToMain();
		}

	}

	/**
	 * 在主线程执行支付失败的回调
	 */
	public void postPayFailCallbackToMain() {
		// Posted to the main handler because callers may run on the checkOrderStatus worker
		// thread; does nothing when no fail callback is set.
		if (payFailResultCallback != null) {
			Utility.getMainThreadHandler().post(payFailResultCallback);
		}
	}

	public void showPayResultDialog(final String desc) {
		// Nothing is shown for a dead activity, so no dialog is attached to a finished window.
		if (!ActivityHelper.isActivityDead(mActivity)) {

			// The two-button welfare dialog is used only for the silver membership with non-empty
			// welfare data; every other case gets the plain message.
			if (mWelfares != null && !mWelfares.isNullOrEmpty() && mBuyType.equals(PayBean.BUY_STUFF_TYPE.BUY_MEMBERSHIP_SILVER)) {
				postDialog(mWelfares);
			} else {
				postDialog(desc);
			}
		}
	}

	private void postDialog(final String desc) {
		Utility.getMainThreadHandler().post(new Runnable() {

			@Override
			public void run() {
				if (dialog == null || !dialog.isShowing()) {
					dialog = new BaseDialog(mActivity);
					dialog.setTitleText(EmailApplication.getInstance().getString(R.string.pay_clent_order_success_toast));
					dialog.setMessage(desc);
					dialog.setEditVisible(false);
					dialog.setNegativeButtonDismiss();
					dialog.setPositiveButton(EmailApplication.getInstance().getString(R.string.ok), new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Polling starts only while an order id is still stored; the "finish"
							// path clears it, so a confirmed order is not polled again.
							if (!TextUtils.isEmpty(mPayPreference.getLastPayOrderID())) {
								queryOrderStatusWithTimer();
							}
							dialog.dismiss();
							// Asks the account manager to refresh account data after the purchase.
							AccountManager2.getInstance().requestDeferredSync();
							if (payResultCallback != null)
								payResultCallback.run();
						}
					});
					dialog.show();
				} else {
					if (dialog.isShowing()) {
						dialog.setMessage(desc);
					}
				}
			}
		});
	}
	
	/**
	 * Welfare variant: both buttons poll, dismiss, sync and run the success callback, but they
	 * differ in what they set on a PaySuccessRunable.
	 */
	private void postDialog(final Welfares welfares){
		Utility.getMainThreadHandler().post(new Runnable() {
			
			@Override
			public void run() {
				if (dialog == null || !dialog.isShowing()) {
					dialog = new BaseDialog(mActivity);
					dialog.setTitleText(EmailApplication.getInstance().getString(R.string.pay_clent_order_success_toast));
					dialog.setMessage(welfares.mTitle);
					dialog.setEditVisible(false);
					dialog.setNegativeButton(welfares.mCancel, new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							if (!TextUtils.isEmpty(mPayPreference.getLastPayOrderID())) {
								queryOrderStatusWithTimer();
							}
							dialog.dismiss();
							AccountManager2.getInstance().requestDeferredSync();
							if (payResultCallback != null){
								if (payResultCallback instanceof PaySuccessRunable) {
									PaySuccessRunable tmp = (PaySuccessRunable) payResultCallback;
									// Cleared on cancel so the callback does not reuse a link or
									// type left over from an earlier accept.
									tmp.mLink = "";
									tmp.mType = "";
								}
								payResultCallback.run();
							}
						}
					});
					dialog.setPositiveButton(welfares.mAccept, new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							if (!TextUtils.isEmpty(mPayPreference.getLastPayOrderID())) {
								queryOrderStatusWithTimer();
							}
							dialog.dismiss();
							AccountManager2.getInstance().requestDeferredSync();
							if (payResultCallback != null){
								if (payResultCallback instanceof PaySuccessRunable) {
									PaySuccessRunable tmp = (PaySuccessRunable) payResultCallback;
									// On accept the welfare's link and type are copied into the
									// callback before it runs.
									tmp.mLink = welfares.mLink;
									tmp.mType = welfares.mType;
								}
								payResultCallback.run();
							}
						}
					});
					dialog.show();
				} else {
					if (dialog.isShowing()) {
						dialog.setMessage(welfares.mTitle);
					}
				}
			}
		});
	}

	/**
	 * 微信/支付宝回调成功时，请求服务器订单状态
	 */

	public void checkOutPaymentFromNet(final boolean isBackGround) {
		String orderId = mPayPreference.getLastPayOrderID();
		// With no stored order id this returns without a request or any callback.
		if (!TextUtils.isEmpty(orderId)) {

			try {
				// Any exception from fetching or parsing welfares is only printed, so the order
				// query still runs.
				org.json.JSONObject results = WPSIntegralRemoteHandler.fetchWelfares();
				List<Welfares> welfarels = IntegralNetUtils.parseWelfares(results);
				if (welfarels != null && welfarels.size() > 0) {
					mWelfares = welfarels.get(0);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			String getOrderStateUrl = PayConstants.WPS_PAY_ORDER_STATE_URL + "?order_id=" + orderId;
			HttpPayCustomUtils.getPayDataFromNet(getOrderStateUrl, HttpPayCustomUtils.METHOD.GET, null, new JsonHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
					// Stays "paid" when the result is not "ok" or parsing throws. For example,
					// {"result":"error","data":{}} gives "paid", and a reply without "data" throws
					// before the check.
					String returnStatus = "paid";
					try {
						String returnResult = response.getString(ORDER_RETURN_RESULT);
						JSONObject returnData = response.getJSONObject(ORDER_RETURN_DATA);
						if (returnResult.equals(ORDER_RETURN_OK)) {
							returnStatus = returnData.getString(ORDER_RETURN_STATUS);
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}catch(Exception e){
						e.printStackTrace();
					}

					shouldShowDialog(isBackGround, returnStatus);
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, String errormessage, Throwable exception) {
					// Every failure overload also reports "paid", so a network error in foreground
					// mode still shows the client-side success text.
					shouldShowDialog(isBackGround, "paid");
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
					shouldShowDialog(isBackGround, "paid");
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
					shouldShowDialog(isBackGround, "paid");
				}
			});
		}

	}

	public void addAutoPayResultReceiver() {
		// The null check on the field keeps registration to one receiver until
		// unPayRegisterReceiver clears it.
		if (!ActivityHelper.isActivityDead(mActivity) && mAutoPayReceiver == null) {
			mAutoPayReceiver = new BroadcastReceiver() {

				@Override
				public void onReceive(Context context, Intent intent) {
					// The action is matched with contains. The success callback runs only when the
					// account has a membership and the contract extra is true.
					if (intent != null && intent.getAction().contains("com.velberia.email.autopay")) {
						boolean hasContract = intent.getBooleanExtra(HAD_CONTRACT_KEY, false);

						if (AccountManager2.getInstance().account.hasMembership() && hasContract) {
							if (payResultCallback != null) {
								payResultCallback.run();
							}
						}
					}
				}
			};
			IntentFilter autoIntentFilter = new IntentFilter();
			autoIntentFilter.addAction("com.velberia.email.autopay");
			mActivity.registerReceiver(mAutoPayReceiver, autoIntentFilter);
		}
	}

	public void addWxPayResultReceiverr() {
		if (!ActivityHelper.isActivityDead(mActivity) && mWxPayResultReceiver == null) {
			mWxPayResultReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					if (intent != null) {
						if ("com.velberia.email.wxpay.result".equals(intent.getAction())) {
							// A missing extra defaults to 0, which checkOrderPayment treats as
							// success.
							final int errorCode = intent.getIntExtra("wx_pay_result_code", 0);

							// 在课程页面购买时，把支付结果通知给课程页面
							if(mBuyType == PayBean.BUY_STUFF_TYPE.BUY_CLASSIC_COURSE && mActivity instanceof WPSClassicCourseActivity){
								boolean isSuccess = false;
								if(errorCode == 0){
									isSuccess = true;
								}
								((WPSClassicCourseActivity) mActivity).notifyPayResult(isSuccess);
								return;
							}
							
							// H5链接支付
							if (mBuyType == PayBean.BUY_STUFF_TYPE.BUY_MEMBER_WITH_H5) {
								// The code is forwarded to the H5 page as a string, then the order
								// id is cleared so later dialog clicks or polls skip this order.
								PayH5WxBean.notifyH5PayResult(mActivity, PayBean.PAY_TYPE.PAY_WX, String.valueOf(errorCode),
										PayPreference.getInstance(EmailApplication.getInstance()).getLastPayOrderID());
								
								// 已经通知H5支付结果了,清除订单号
								PayPreference.getInstance(EmailApplication.getInstance()).setLastPayOrderID("");

							} else {
								// 在子线程中查询，看是否需要弹出toast
								Runnable queryOrderStatusRunnable = new Runnable() {

									@Override
									public void run() {
										checkOrderPayment(errorCode);
									}
								};
								new Thread(queryOrderStatusRunnable, "checkOrderStatus").start();
							}
						}
					}
				}
			};
			IntentFilter wxIntentFilter = new IntentFilter("com.velberia.email.wxpay.result");
			mActivity.registerReceiver(mWxPayResultReceiver, wxIntentFilter);
		}
	}

	public void unPayRegisterReceiver() {
		// Both receivers are unregistered and their fields nulled so the add methods can register
		// again; a null activity skips everything.
		if (mActivity != null) {
			if (mWxPayResultReceiver != null) {
				mActivity.unregisterReceiver(mWxPayResultReceiver);
				mWxPayResultReceiver = null;
			}

			if (mAutoPayReceiver != null) {
				mActivity.unregisterReceiver(mAutoPayReceiver);
				mAutoPayReceiver = null;
			}
		}
	}

	/**
	 * 微信/支付宝回调成功时候，定时3次去请求订单状态
	 */

	public void queryOrderStatusWithTimer() {
		// An empty order id cancels any running timer. Otherwise a new timer calls
		// checkOutPaymentFromNet(true) after 1 s and then every 1 s.
		if (TextUtils.isEmpty(mPayPreference.getLastPayOrderID())) {
			if (mTimer != null) {
				mTimer.cancel();
				mTimer = null;
			}
		} else {
			mTimer = new Timer();
			TimerTask timeTask = new TimerTask() {

				@Override
				public void run() {
					checkOutPaymentFromNet(true);
				}

			};
			mTimer.schedule(timeTask, 1 * 1000, 1 * 1000);
		}
	}

	/**
	 * Background: each reply adds one try. "finish" clears the order id, syncs the account and
	 * stops the timer; otherwise polling stops at the third reply, e.g. paid, unpay, paid.
	 * Foreground: "finish" shows the server-confirmed text, "paid" and "unpay" show the
	 * client-side text, and any other status shows nothing.
	 */
	public void shouldShowDialog(boolean isBackGround, String returnStatus) {
		if (isBackGround) {
			mTryTimes++;
			if (returnStatus.equals("finish")) {
				// 服务器已经处理完订单，清空本地的orderid，重新请求个人信息
				mPayPreference.setLastPayOrderID("");
				AccountManager2.getInstance().requestDeferredSync();
				if (mTimer != null) {
					mTimer.cancel();
					mTimer = null;
				}
				mTryTimes = 0;

			} else if (mTryTimes >= 3) {

				if (mTimer != null) {
					mTimer.cancel();
					mTimer = null;
				}
				mTryTimes = 0;
			}

		} else {
			if (returnStatus.equals("finish")) {
				// 服务器已经处理完订单，清空本地的orderid
				mPayPreference.setLastPayOrderID("");
				if (mBuyType.equals(PayBean.BUY_STUFF_TYPE.BUY_RICES)) {
					// The price is formatted as (int) (mPrice * 100), which drops any fraction.
					showPayResultDialog(String.format(EmailApplication.getInstance().getString(R.string.pay_rice_server_order_success_desc_message),
							(int) (mPrice * 100)));
				} else {
					showPayResultDialog(EmailApplication.getInstance().getString(R.string.pay_server_order_success_desc_message));
				}

			} else if (returnStatus.equals("paid")) {

				if (mBuyType.equals(PayBean.BUY_STUFF_TYPE.BUY_RICES)) {
					showPayResultDialog(String.format(EmailApplication.getInstance().getString(R.string.pay_rice_client_order_success_desc_message),
							(int) (mPrice * 100)));
				} else {
					showPayResultDialog(EmailApplication.getInstance().getString(R.string.pay_client_order_success_desc_message));
				}
			} else if (returnStatus.equals("unpay")) {

				if (mBuyType.equals(PayBean.BUY_STUFF_TYPE.BUY_RICES)) {
					showPayResultDialog(String.format(EmailApplication.getInstance().getString(R.string.pay_rice_client_order_success_desc_message),
							(int) (mPrice * 100)));
				} else {
					showPayResultDialog(EmailApplication.getInstance().getString(R.string.pay_client_order_success_desc_message));
				}

			}
		}
	}

	public void addPayResultStatusCodePoint(int code) {
		// Each known result code maps to its own analytics event; every unknown code shares the
		// default event.
		switch (code) {
		case 0:
			KingsoftAgent.onEventHappened("WPSMAIL_PAYMENT_MODULE0F");
			break;
		case -1:
			KingsoftAgent.onEventHappened("WPSMAIL_PAYMENT_MODULE10");
			break;
		case -2:
			KingsoftAgent.onEventHappened("WPSMAIL_PAYMENT_MODULE11");
			break;
		case 6001:
			KingsoftAgent.onEventHappened("WPSMAIL_PAYMENT_MODULE0A");
			break;
		case 6004:
			KingsoftAgent.onEventHappened("WPSMAIL_PAYMENT_MODULE0B");
			break;
		case 6002:
			KingsoftAgent.onEventHappened("WPSMAIL_PAYMENT_MODULE0C");
			break;
		case 4000:
			KingsoftAgent.onEventHappened("WPSMAIL_PAYMENT_MODULE0D");
			break;
		case 9000:
			KingsoftAgent.onEventHappened("WPSMAIL_PAYMENT_MODULE08");
			break;
		case 8000:
			KingsoftAgent.onEventHappened("WPSMAIL_PAYMENT_MODULE09");
			break;

		default:
			KingsoftAgent.onEventHappened("WPSMAIL_PAYMENT_MODULE0E");
			break;
		}
	}

	/**
	 * 保存当前的一些购买信息
	 * 
	 * @param buyType
	 *            购买类型
	 * @param price
	 *            人民币金额
	 */
	public void setBuyInfo(PayBean.BUY_STUFF_TYPE buyType, float price) {
		// Kept until the next call; the result and dialog paths read these values later.
		mBuyType = buyType;
		mPrice = price;
	}

	/**
	 * 获取当前的购买类型
	 */
	public PayBean.BUY_STUFF_TYPE getBuyType() {
		return mBuyType;
	}
}
