/*
 * Receives intents from the WeChat SDK and passes each one to an IWXAPI handle, which calls back
 * onReq or onResp. A response of type 5 is turned into a WxPayResult holding the error code and
 * sent to VipEventDispatcher observers under "wx_pay_result_id", after which the activity closes.
 */
package com.velberia.email.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.velberia.vip.event.VipEventDispatcher;
import com.velberia.vip.pay.WxPayResult;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	private static final String TAG = "WXPayEntryActivity";

    private IWXAPI api;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this,null);
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so that later getIntent calls return this one rather than the
		// launch intent.
		setIntent(intent);
        api.handleIntent(intent,this);
	}

	@Override
	public void onReq(com.tencent.mm.opensdk.modelbase.BaseReq req) {

	}

	@Override
	public void onResp(com.tencent.mm.opensdk.modelbase.BaseResp resp) {

		// Responses of any other type are ignored, and the activity stays open.
		if(resp.getType() == 5){
			// The error code is turned into a string by concatenation, and the second field is
			// always empty.
			VipEventDispatcher.getInstance().notifyObservers("wx_pay_result_id", new WxPayResult(resp.errCode +"", ""));
			finish();
		}
	}
}
