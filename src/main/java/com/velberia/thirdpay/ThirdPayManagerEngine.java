/*
 * Process-wide singleton that forwards payment requests to one lazily created PayController and
 * wraps the contract and auto-pay preference helpers. The controller is bound to the first
 * activity passed in and is reused until unPayRegisterReceiver drops it. pay copies the bean's
 * callbacks onto the controller. payCommon sets the order number and notify urls and always passes
 * false for auto-pay.
 */
package com.velberia.thirdpay;

import android.app.Activity;

import com.velberia.email.EmailApplication;
import com.velberia.integral.local.IntegralLocalController;
import com.velberia.thirdpay.utils.ContractManager;
import com.velberia.thirdpay.utils.PayPreference;
import com.velberia.wpsaccount.account.AccountManager2;

import org.json.JSONObject;

public class ThirdPayManagerEngine {
	private PayController mPayController;
	private static volatile ThirdPayManagerEngine mThirdPayManagerEngine;
	private static Object sEngineLock = new Object();

	public static ThirdPayManagerEngine getInstance() {
		// Double-checked locking on a volatile field, so only one engine is created across
		// threads.
		if (mThirdPayManagerEngine == null) {
			synchronized (sEngineLock) {
				if (mThirdPayManagerEngine == null) {
					mThirdPayManagerEngine = new ThirdPayManagerEngine();
				}
			}
		}
		return mThirdPayManagerEngine;
	}

	/**
	 * 初始化mail中数据
	 */
	public void initData() {
		PayConstants.initData(EmailApplication.getInstance());
	}

	/**
	 * 请求个人信息和是否有包月合同
	 */

	public void synVipInfoAndCheckContract() {
		ContractManager.synVipInfoAndCheckContract();
	}

	/**
	 * 查询是否有包月合同 适用连续包月
	 */

	public void syncAccountContract() {
		IntegralLocalController.syncAccountContract();
	}

	/**
	 * 支付
	 */
	public void pay(Activity activity, PayBean payBean) {
		// The activity is used only when a controller is created; later calls keep the first one.
		if (mPayController == null) {
			mPayController = new PayController(activity);
		}
		mPayController.setPayResultCallback(payBean.getSuccessCallback());
		mPayController.setPayFailResultCallback(payBean.getFailCallback());
		mPayController.pay(payBean.getBuyStuffType(), payBean.getSource(), payBean.getCounts(), payBean.getPayType(), payBean.getSubject(), payBean.getBody(),
				payBean.getPrice(), payBean.getReward(), payBean.getCouponSn(), payBean.ismIsAutoPay());
	}

	/**
	 * 通用支付：使用指定的订单号和回调地址支付
	 */
	public void payCommon(Activity activity, PayBean payBean, String orderNum, String notifyUrlWx, String notifyUrlAli) {
		if (mPayController == null) {
			mPayController = new PayController(activity);
		}

		// No callbacks are set here, so callbacks from an earlier pay on the reused controller
		// remain.
		mPayController.setOrderNum(orderNum);
		mPayController.setNotifyUrlAli(notifyUrlAli);
		mPayController.setNotifyUrlWx(notifyUrlWx);
		mPayController.pay(payBean.getBuyStuffType(), payBean.getSource(), payBean.getCounts(), payBean.getPayType(), payBean.getSubject(), payBean.getBody(),
				payBean.getPrice(), payBean.getReward(), payBean.getCouponSn(), false);
	}

	/**
	 * 保存当前的合同信息，有合同时发送广播
	 */

	public void saveAccountContract(JSONObject result) {
		java.util.ArrayList<com.velberia.thirdpay.utils.Contract> serviceIds = ContractManager.parseResult(result);
		// Only a "member"/"baiyin" contract sets autoRenew; the broadcast is sent only when a
		// contract exists.
		boolean mHasAccountContract = ContractManager.isContract(serviceIds, "member", "baiyin");
		AccountManager2.getInstance().account.autoRenew = mHasAccountContract;
		if (mHasAccountContract) {
			ContractManager.sendVipAccountContractBroadCast(mHasAccountContract);
		}
	}

	public void unPayRegisterReceiver() {
		if (mPayController != null) {
			mPayController.unPayRegisterReceiver();
			// Dropped after release, so the next payment builds a controller bound to the new
			// activity.
			mPayController = null;
		}
	}

	/**
	 * 使用H5页面给出的支付信息支付
	 */

	public void payMemberWithH5(Activity activity, PayBean.PAY_TYPE type, String url, boolean autoPay) {
		if (mPayController == null) {
			mPayController = new PayController(activity);
		}
		mPayController.payWithH5(type, url, autoPay);
	}

	/**
	 * 获取上次是否为连续包月
	 */
	public boolean getLastIsAutoPay() {
		return PayPreference.getInstance(EmailApplication.getInstance()).getLastIsAutoPay();
	}

	/**
	 * 设置上次支付方式是否是连续包月
	 */
	public void setLastIsAutoPay(boolean flag) {
		PayPreference.getInstance(EmailApplication.getInstance()).setLastIsAutoPay(flag);
	}

}
