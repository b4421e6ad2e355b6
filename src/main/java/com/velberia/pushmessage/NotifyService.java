/*
 * Acts on start intents that carry an integer type and a JSON payload. It first cancels the
 * notification named by "notify_id", then launches the app when it is not in the foreground, then
 * parses the payload and branches on the type. Type 11 enqueues a download and saves its id, type
 * 7 opens NotifyDialogActivity, type 6 shows a toast and type 10 views a URI. The service cannot
 * be bound, so all work happens in onStartCommand.
 */
package com.velberia.pushmessage;

import android.app.DownloadManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;

import com.velberia.emailcommon.utility.ToastUtils;
import com.velberia.info.keys.ParamKeys;
import com.velberia.push.PushManager2;

import org.json.JSONException;
import org.json.JSONObject;

public class NotifyService extends Service {
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			int typeKey = intent.getIntExtra(ParamKeys.typeKey, -1);
			String data = intent.getStringExtra(ParamKeys.payloadKey);

			// Integer.MAX_VALUE marks an absent extra, so a notification id equal to MAX_VALUE is
			// never cancelled.
			int notify_id = intent.getIntExtra("notify_id", Integer.MAX_VALUE);
			if (notify_id != Integer.MAX_VALUE && PushManager2.isInitialized()) {
				PushManager2.getInstance().cancelNotification(notify_id);
			}
			// With no type or no payload every action below is skipped, but the cancel above has
			// still run.
			if (typeKey != -1 && data != null) {
				// bring the app to the front when it is not already visible
				if(PushManager2.isInitialized() && !(PushManager2.getInstance().isAppInForeground()) || !PushManager2.isInitialized()) {
					// The condition reduces to "not initialized or not in foreground", so the app
					// is always launched while PushManager2 is uninitialized.
					PackageManager packageManager = getPackageManager();
					Intent skipIntent = packageManager.getLaunchIntentForPackage(getPackageName());
					// getLaunchIntentForPackage returns null when the package has no launcher
					// activity, and then nothing is started.
					if (skipIntent != null){
						skipIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
						startActivity(skipIntent);
					}
				}

				try {
					JSONObject dataJson = new JSONObject(data);
					switch (typeKey) {
						case 11:
							String download_url = getJSONString(dataJson,"url", "");
							if (download_url.length() > 0) {
								downloadUrl(download_url);
							}
							break;
						case 7:
							// A missing "ia" counts as true, so the dialog shows unless the
							// payload sets it to false.
							boolean immediate_action = dataJson.has("ia")?  dataJson.getBoolean("ia") : true;
							if (immediate_action) {
								Intent dialogIntent = new Intent();
								dialogIntent.setClassName(getPackageName(),NotifyDialogActivity.class.getName());
								// "tp" is required here: if it is absent, getInt throws and the
								// catch below drops the whole message.
								dialogIntent.putExtra("tp", dataJson.getInt("tp"));
								dialogIntent.putExtra("ti", getJSONString(dataJson,"ti", ""));
								dialogIntent.putExtra("ct", getJSONString(dataJson,"ct", ""));
								dialogIntent.putExtra("url",getJSONString(dataJson,"url", null));
								dialogIntent.putExtra("ok",getJSONString(dataJson,"ok", null));
								dialogIntent.putExtra("cancel",getJSONString(dataJson,"cancel", null));
								dialogIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
										| Intent.FLAG_ACTIVITY_SINGLE_TOP
										| Intent.FLAG_ACTIVITY_NEW_TASK
										| Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
								startActivity(dialogIntent);
							}
							break;
						case 6:
							ToastUtils.showToast(getApplicationContext(), dataJson.getString("msg"));
							break;
						case 10:
							Uri uri = Uri.parse(dataJson.getString("uri"));
							Intent it = new Intent(Intent.ACTION_VIEW, uri);
							// The flag is needed because a Service has no activity task to start
							// the viewer in.
							it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(it);
							break;
						default:
							break;
					}
				} catch (JSONException ex) {
					// A parse error only prints a stack trace, and the service still returns
					// normally.
					ex.printStackTrace();
				}
			}
		}
		return super.onStartCommand(intent, flags, startId);
	}

	
	private void downloadUrl(String url) {
		DownloadManager dmng = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
		Uri uri = Uri.parse(url);
		DownloadManager.Request request = new DownloadManager.Request(uri);
		request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
		request.setShowRunningNotification(true);
		request.setVisibleInDownloadsUi(true);
		request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "wpsMail.apk");
		// The id returned by enqueue identifies this download and is stored under "downloadid",
		// replacing any earlier id.
		long id = dmng.enqueue(request);

		SharedPreferences prefs = getApplicationContext().getSharedPreferences("xieyi", 0);
		Editor editor = prefs.edit();
        editor.putLong("downloadid", id);
        editor.apply();
	}
	
	private static String getJSONString(JSONObject json, String name, String defaltValue) 
			throws JSONException {
		// Only a missing key yields the default, so type 11 treats a missing or empty "url" the
		// same way.
		return json.has(name) ? json.getString(name) : defaltValue;
	}
}
