/*
 * Handles the result that the WeChat SDK sends back to this activity after a login or share
 * request. onCreate builds the API handle and passes the launching intent to it, which reports
 * back through onResp. A successful response whose state marks a login hands the authorization
 * code to a background task, which trades it for an access token over HTTP and stores the token
 * and union id on the current account. Any other successful response shows a share-success toast,
 * and onResp finishes the activity on every path while the token exchange runs on.
 */
package com.velberia.email.wxapi;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MotionEvent;

import com.velberia.email.R;
import com.velberia.email.activity.BaseActivity;
import com.velberia.email.logger.LogUtils;
import com.velberia.email.statistics.KingsoftHttpUtils;
import com.velberia.emailcommon.utility.ToastUtils;
import com.velberia.mail.ui.SwipeBackHelper;
import com.velberia.mail.avatar.MailCacheHelper;
import com.velberia.wpsaccount.account.AccountManager2;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.SendAuth;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 第三方授权登录后回调处理Activity
 */
public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler {
	private static final String TAG = "WXEntryActivity";

	private IWXAPI wxApi;

	/**
	 * Moves the token exchange off the UI thread, since sendWXAuthRequest makes a blocking network
	 * call; the context it keeps is only passed to the HTTP helper.
	 */
	private class AuthCodeTask extends AsyncTask<Void,Void,Void>{
		private Context context;

		private String authCode;

		public AuthCodeTask(Context c,String code) {
			context = c;
			authCode = code;
		}

		@Override
		protected Void doInBackground(Void... params){
			return requestAccessToken(params);
		}

		protected Void requestAccessToken(Void... params) {

			WXEntryActivity.this.sendWXAuthRequest(context,authCode);

			return null;
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// wxApi starts null on each new instance, so the handle is built and the intent handled
		// once per creation.
		if(wxApi == null) {

			wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
			wxApi.registerApp("YOUR_WECHAT_APP_ID");
			wxApi.handleIntent(getIntent(), this);
		}
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// If the swipe helper consumes the gesture, normal view dispatch is skipped.
		boolean back = SwipeBackHelper.handleSwipeBack(this, event);
		if (back)
			return true;
		return super.dispatchTouchEvent(event);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onNewIntent(Intent data) {
		super.onNewIntent(data);
	}

	@Override
	public void onReq(BaseReq req) {

	}

	@Override
	public void onResp(BaseResp resp) {

		// Holds a string resource id for the toast; 0 means no toast is shown.
		int result = 0;
		switch (resp.errCode) {
			// error code 0: request succeeded
			case 0:
				Bundle bbb = new Bundle();
				// Copies the generic response into a Bundle and rebuilds it as a SendAuth.Resp so
				// that the code and state fields can be read.
				resp.toBundle(bbb);
				SendAuth.Resp oauth = new SendAuth.Resp(bbb);
				String code = oauth.code;

				String kingsoft_emali_login = "kingsoft_emali_login";
				// The state string separates login callbacks from other requests; a null, empty or
				// different state counts as a finished share.
				if(!TextUtils.isEmpty(oauth.state) && oauth.state.equals(kingsoft_emali_login)){

					if(!TextUtils.isEmpty(code)) {
						WXEntryActivity.AuthCodeTask task = new WXEntryActivity.AuthCodeTask(this, code);
						task.execute();
					} else{

						LogUtils.d(TAG, "can't get oauth code from wechat");
					}

				}else{
					result = R.string.tomb_raid_share_success;
				}
				break;
			// Any non-zero errCode shows no toast, but the activity still closes below.
			default:
				break;
		}

		if (result != 0)
			ToastUtils.showToast(this, result);
		// Runs for every response, whichever branch was taken.
		MailCacheHelper.enabled = true;
		finish();
	}

	private void sendWXAuthRequest(Context context,String code){

		// Builds the authorization_code grant query for the token endpoint, with the code just
		// returned by the SDK.
		final List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("appid", "YOUR_WECHAT_APP_ID"));
		params.add(new BasicNameValuePair("secret", "YOUR_WECHAT_APP_SECRET"));
		params.add(new BasicNameValuePair("code", code));
		params.add(new BasicNameValuePair("grant_type", "authorization_code"));

		KingsoftHttpUtils httpUtils = KingsoftHttpUtils.getInstance(context);

		String url = httpUtils.buildUrl("https://api.weixin.qq.com/sns/oauth2/access_token",params);

		// Blocking call, which is why this method is only reached from
		// AuthCodeTask.doInBackground.
		String response = httpUtils.getBody(url, false);

		// On an error the result is only logged and the account is left unchanged.
		if (KingsoftHttpUtils.isError(response)) {

			LogUtils.d(TAG, "failed to get wechat access token!");
		}else{

			WXEntryActivity.this.parse(response);

		}

	}

	private void parse(String response){
		try {
			JSONObject jsonObject = new JSONObject(response);
			String access_token = jsonObject.getString("access_token");
			// getString throws if any expected field is missing
			jsonObject.getString("expires_in");
			jsonObject.getString("refresh_token");
			jsonObject.getString("openid");
			jsonObject.getString("scope");
			String unionId = jsonObject.getString("unionid");
			// Reached only if all six fields were present: a missing field throws before this
			// line, so nothing is stored. The account is bound under "wechat" and then asked to
			// reload its info.
			AccountManager2.getInstance().account.setBindInfo("wechat", access_token, unionId);
			AccountManager2.getInstance().requestAccountInfo();
		} catch (JSONException e) {
			// A malformed or incomplete reply is only printed; no caller learns of the failure.
			e.printStackTrace();
		}
	}

}
