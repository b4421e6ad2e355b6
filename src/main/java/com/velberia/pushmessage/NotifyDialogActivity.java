/*
 * Shows a two-button dialog described either by a MiPush message's JSON content or by plain intent
 * extras, and finishes straight away unless a dialog of type 2 was shown. Each button logs a
 * statistics event, starts the NotifyService intent built from its action JSON if there is one,
 * and closes the activity. The window is sized to 80% of the shorter screen side and is not
 * dismissed by touching outside it.
 */
package com.velberia.pushmessage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.velberia.email.R;
import com.velberia.email.activity.BaseActivity;
import com.velberia.email.statistics.MailStatistics;
import com.velberia.info.keys.ParamKeys;
import com.xiaomi.mipush.sdk.MiPushMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class NotifyDialogActivity extends BaseActivity {

	WebView mWebView;
	String mWebView_url;

	/**
	 * MAX_VALUE marks that no type was read. onCreate keeps the activity open only when this ends
	 * as 2.
	 */
	int mDialogType = Integer.MAX_VALUE;

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = this.getIntent();
		if (intent != null) {
			String jsonMsg = null;
			// The message path expects JSON with a type and a payload, and only type 7 is handled.
			// For it, tp, ti, ct, ok and cancel are read from the payload. A missing type, payload
			// or tp throws JSONException, which is caught, leaving mDialogType at MAX_VALUE so the
			// activity finishes.
			MiPushMessage message = (MiPushMessage) intent.getSerializableExtra("key_message");
			if (message != null) {
				jsonMsg = message.getContent();
				if (jsonMsg != null) {
					try {
						JSONObject jsonObject = new JSONObject(jsonMsg);
						int typeKey = jsonObject.getInt(ParamKeys.typeKey);
						JSONObject payload = jsonObject.getJSONObject(ParamKeys.payloadKey);
						switch (typeKey) {
							case 7:
								MailStatistics.logEvent("WPSMAIL_P00");
								mDialogType = payload.getInt("tp");
								if (mDialogType > -1) {
									switch (mDialogType) {
										case 2:
											showCustomDialog(
													getJSONString(payload,"ti", null),
													getJSONString(payload,"ct", null),
													getOnClickIntent(getJSONString(payload,"ok", null)),
													getOnClickIntent(getJSONString(payload,"cancel", null)));
											break;
										default:
											break;
									}
								}
								break;
							default:
								break;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			} else {
				// Without a message, the same fields come from intent extras. A missing tp gives
				// -1, so nothing is shown.
				mDialogType = intent.getIntExtra("tp", -1);
				if (mDialogType > -1) {
					switch (mDialogType) {
						case 2:
							showCustomDialog(
									intent.getStringExtra("ti"),
									intent.getStringExtra("ct"),
									getOnClickIntent(intent.getStringExtra("ok")),
									getOnClickIntent(intent.getStringExtra("cancel")));
							break;
						default:
							break;
					}
				}
			}
		}

		// This also finishes when the intent is null or the type is any value other than 2.
		if (mDialogType != 2) {
			finish();
		}
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		if (hasFocus
				&& mDialogType == 3
				&& mWebView != null && mWebView_url != null) {
			mWebView.loadUrl(mWebView_url);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back, home and menu return false without calling super, so the default back-key handling
		// in Activity.onKeyDown is skipped. The dialog closes only through its buttons.
		if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME || keyCode == KeyEvent.KEYCODE_MENU) {
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Only action JSON whose type is 11 yields an intent: a NotifyService action limited to this
	 * package, carrying the type and the payload as a string. Null data, any other type or
	 * malformed JSON returns null, and the button then just logs and closes.
	 */
	private Intent getOnClickIntent(String data){

		try {
			if (data != null) {
				JSONObject jsonObject = new JSONObject(data);
				int typeKey = jsonObject.getInt(ParamKeys.typeKey);
				switch (typeKey) {
					case 11:
						Intent intent = new Intent();
						intent.setAction(NotifyService.class.getName());
						intent.setPackage(getPackageName());
						intent.putExtra(ParamKeys.typeKey, typeKey);
						intent.putExtra(ParamKeys.payloadKey,
								jsonObject.getString(ParamKeys.payloadKey));
						return intent;
					default:
						break;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	public void showCustomDialog(String title, String message, final Intent ok_action, final Intent cancel_action){

		// A null title hides the whole title row. The message is set as given, null included.
		setNoToolBarContentView(R.layout.mipush_msg_dialog);

		View title_layout = findViewById(R.id.title_layout);
		if (title_layout != null) {
			TextView title_text = (TextView) title_layout.findViewById(R.id.title);
			if (title != null) {
				title_text.setText(title);
			} else {
				title_layout.setVisibility(View.GONE);
			}
		}

		TextView content_text = (TextView) findViewById(R.id.mention_message);
		content_text.setText(message);

		Button btn_cancel = (Button) findViewById(R.id.dialog_button_cancel);
		Button btn_ok = (Button) findViewById(R.id.dialog_button_ok);
		if (btn_cancel != null) {
			btn_cancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					MailStatistics.logEvent("WPSMAIL_P02");
					if (cancel_action != null) {
						getApplicationContext().startService(cancel_action);
					}
					NotifyDialogActivity.this.finish();
				}

			});
		}
		if (btn_ok != null) {
			btn_ok.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					MailStatistics.logEvent("WPSMAIL_P01");
					if (ok_action != null) {
						getApplicationContext().startService(ok_action);
					}
					NotifyDialogActivity.this.finish();
				}

			});
		}

		this.setFinishOnTouchOutside(false);

		resizeWindow(.8f);
	}


	
	/**
	 * The width is scale times the shorter display side, so 1080x1920 and 1920x1080 both give 864
	 * at 0.8. Height wraps the content, and x and y are reset to 0.
	 */
	private void resizeWindow(float scale){
		WindowManager.LayoutParams params = getWindow().getAttributes();
        WindowManager WM = (WindowManager)getApplicationContext().getSystemService(Context.WINDOW_SERVICE);  
        Display display = WM.getDefaultDisplay();
        if (display.getWidth() < display.getHeight()) {  
        	params.width = (int) (display.getWidth() * scale);
        }else{
        	params.width = (int) (display.getHeight() * scale);
        }
        params.x = 0;
        params.y = 0;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(params);
	}
	
	/**
	 * An absent key returns the given default instead of throwing. A present key goes through
	 * getString, which can still throw JSONException.
	 */
	private static String getJSONString(JSONObject json, String name, String defaltValue) 
			throws JSONException {
		return json.has(name) ? json.getString(name) : defaltValue;
	}
}
