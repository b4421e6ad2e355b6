package com.velberia.email.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.velberia.vip.event.VipEventDispatcher;
import com.velberia.vip.pay.WxPayResult;
import com.tencent.mm.b.g.a_2;
import com.tencent.mm.b.g.b_2;
import com.tencent.mm.b.g.d_2;

public class WXPayEntryActivity extends Activity implements b_2 {

	private static final String TAG = "WXPayEntryActivity";

    private a_2 api;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        api = d_2.a(this,null);
		api.a(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
        api.a(intent,this);
	}

	@Override
	public void onReq(com.tencent.mm.b.c.a_2 req) {

	}

	@Override
	public void onResp(com.tencent.mm.b.c.b_2 resp) {

		if(resp.a() == 5){
			VipEventDispatcher.getInstance().notifyObservers("wx_pay_result_id", new WxPayResult(resp.a +"", ""));
			finish();
		}
	}
}
