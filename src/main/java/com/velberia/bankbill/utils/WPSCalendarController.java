/*
 * Uploads calendar events and starts the calendar app download. executePost queues each bean on
 * one static single-thread executor, so uploads run one at a time in submission order. sendPost
 * PUTs the bean's JSON to a URL built from the bean id and the account session id. It calls the
 * callback only on HTTP 200 and reports other codes and exceptions to the statistics agent.
 * downloadCalendarApp checks connectivity and confirms on non-Wi-Fi networks, then asks for
 * storage permission and starts the download through the hosting activity's
 * DrawerCalendarSettingController.
 */
package com.velberia.bankbill.utils;

import android.Manifest;
import android.app.Activity;
import android.os.AsyncTask;
import android.support.v4.app.ActivityCompat;
import android.view.View;

import com.velberia.email.EmailApplication;
import com.velberia.email.R;
import com.velberia.email.activity.BaseActivity;
import com.velberia.email.activity.setup.BaseDialog;
import com.velberia.email.mail.attachment.utils.AttachmentUtils;
import com.velberia.email.permissons.PermissionCallback;
import com.velberia.email.permissons.PermissionUtil;
import com.velberia.email.provider.MailUtils;
import com.velberia.email.statistics.KingsoftAgent;
import com.velberia.emailcommon.utility.Utility;
import com.velberia.filemanager.CloudFileException;
import com.velberia.mail.utils.CustomThreadPoolFactory;
import com.velberia.mail.utils.LogUtils;
import com.velberia.mail.utils.URLMapController;
import com.velberia.wpsaccount.account.AccountHttpClient;
import com.velberia.wpsaccount.account.AccountManager2;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;

/**
 * uploads calendar events to the remote server and downloads the calendar app
 */
public class WPSCalendarController {
	private final static String TAG = "WPSCalendarController";
	/**
	 * Names the worker thread; shared by every instance because it is static.
	 */
	private static ThreadFactory sThreadFactory = new CustomThreadPoolFactory("CalendarPostThread");
	/**
	 * One thread means posts from all controllers wait behind each other.
	 */
	private static ExecutorService sThreadPool = Executors.newSingleThreadExecutor(sThreadFactory);

	// reminder types: hotel, plane, train, meeting, bank
	public static final String[] REMINDER_TYPE = {"Mail_Hotel", "Mail_Plane", "Mail_Train", "Mail_Meeting", "Mail_Bank"};
	private final WPSCalendarSyncEngine mEngine;
	public WPSCalendarController(WPSCalendarSyncEngine engine) {
		mEngine = engine;
	}

	/**
	 *
	 * @param idHash local id
	 * @param wps_sid wps sid
	 * @return the url of post ready
	 */
	private String getURL(String idHash, String wps_sid) {
		// Example: with id abc and sid s1 the result is the host string followed by
		// "abc/receive?wps_sid=s1"; nothing is inserted between host and id.
		StringBuilder url = new StringBuilder(URLMapController.getBjCalendarUploadHostUrl());
		url.append(idHash);
		url.append("/receive?wps_sid=");
		url.append(wps_sid);
		return url.toString();
	}

	// the url without the session id, for logging
	private static String hideSid(String url) {
		// Without the marker the url is returned unchanged; otherwise everything from the '?'
		// onward is cut.
		int index = url.indexOf("?wps_sid=");
		return index < 0 ? url : url.substring(0, index);
	}

	/**
	 * sends the bean to the calendar server on a background thread
	 *
	 * @param bean the event to send
	 * @param callback notified when the server accepted the event
	 */
	public void executePost(final WPSCalendarBean bean, final WPSCalendarSyncEngine.LocalCallback callback) {
		// The task ignores its params; bean and callback are captured from the enclosing call.
		AsyncTask<Object, Void, Void> task = new AsyncTask<Object, Void, Void>() {

			@Override
			protected Void doInBackground(Object... params) {
				sendPost(bean, callback);
				return null;
			}
		};

		// Sends the work to sThreadPool instead of AsyncTask's default executor.
		task.executeOnExecutor(sThreadPool);


	}



	/**
	 * Runs on the worker thread; a null bean does nothing, and callback.updateLocal is called only
	 * for status 200, on that worker thread.
	 */
	private void sendPost(WPSCalendarBean bean, WPSCalendarSyncEngine.LocalCallback callback) {
		if (bean != null) {
			HttpClient client = null;
			// Start empty so the catch blocks can log whatever was built before a failure.
			String url = "";
			String calendarJ = "";
			try {
				client = AccountHttpClient.getClient();
				url = getURL(bean.mId, AccountManager2.getInstance().account.wpsSid);
				HttpPut post = new HttpPut(url);
				// Removes every backslash from the JSON text, e.g. a value serialized as a\/b is
				// sent as a/b.
				calendarJ = bean.toJSON().toString().replace("\\", "");
				StringEntity entity = new StringEntity(calendarJ, "UTF-8");
				post.setEntity(entity);
				post.setHeader("Content-Type", "application/json");
				post.setHeader("Accept", "*/*");
				HttpResponse response = client.execute(post);
				int code = response.getStatusLine().getStatusCode();
				// The body is read for every status so a non-200 reply can be logged and reported.
				String result = EntityUtils.toString(response.getEntity());
				if (code == 200) {
					if (callback != null) callback.updateLocal();
					LogUtils.e(TAG, "send bill success");
					KingsoftAgent.onEventHappened("WPSMAIL_ADS_30");
				}
				else {
					LogUtils.e(TAG, "send bill failed :" + result);
					KingsoftAgent.uploadFailReasonOfUploadCalendar(bean.mId, result);
				}
			} catch (CloudFileException e) {
				LogUtils.e(TAG, hideSid(url) + " get client error: " + e.getMessage());
				KingsoftAgent.uploadFailReasonOfUploadCalendar(bean.mId,  e.getMessage());
				e.printStackTrace();
			} catch (UnsupportedEncodingException e) {
				LogUtils.e(TAG, hideSid(url) + " set entity error: " + calendarJ);
                KingsoftAgent.uploadFailReasonOfUploadCalendar(bean.mId,  e.getMessage());
				e.printStackTrace();
			} catch (IOException e) {
				LogUtils.e(TAG, hideSid(url) + " execute post error: " + e.getMessage());
                KingsoftAgent.uploadFailReasonOfUploadCalendar(bean.mId,  e.getMessage());
				e.printStackTrace();
			}
		}

	}

	/**
	 * Without a network it shows an alert and stops; on Wi-Fi it downloads at once; on any other
	 * connection a confirm dialog appears, where the positive button starts the download and the
	 * negative one only dismisses.
	 */
	public static void downloadCalendarApp(final Activity activity) {
		if (!MailUtils.isNetworkAvailable(activity)) {
			AttachmentUtils.buildNetworkAlertDialog(activity);
			return;
		}
		if (MailUtils.isWifiConnected(activity)) {
			downloadWPSCalendarInternal(activity);
			return;
		}
		final BaseDialog dialog = new BaseDialog(activity, R.style.CustomDialog);
		dialog.show();
		dialog.setEditVisible(false);
		dialog.setTitleText(activity.getString(R.string.download_confirm_title));
		dialog.setMessage(R.string.downlaod_nonWifi_confirm_message);
		dialog.setOnPositiveBtnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				downloadWPSCalendarInternal(activity);
				dialog.dismiss();
			}
		});
		dialog.setOnNegativeBtnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * Does nothing unless the activity implements ControllerGetter and returns a controller. A
	 * download starts only when the activity is a BaseActivity. A download already running only
	 * shows a toast.
	 */
	private static void downloadWPSCalendarInternal(Activity activity) {
		if (activity instanceof DrawerCalendarSettingController.ControllerGetter) {
			final DrawerCalendarSettingController controller = ((DrawerCalendarSettingController.ControllerGetter) activity).getAbstractActionBarController();
			if (controller != null) {
				if (controller.isDownloading()) {
					Utility.showToast(EmailApplication.getInstance().getApplicationContext(), R.string.downloading);
				} else {
					if (activity instanceof BaseActivity) {
		                BaseActivity baseActivity = (BaseActivity) activity;
		                // Request code 101 ties this request to the callback below, which ignores
		                // other codes.
		                ActivityCompat.requestPermissions(baseActivity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
		                        101);
		                // With the permission already held the download starts at once; otherwise
		                // the callback starts it only when every requested permission was granted,
		                // and shows a toast asking for storage permission when any was denied.
		                if (!PermissionUtil.hasPermission(baseActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
		                    baseActivity.setPermissionCallback(new PermissionCallback() {
		                        @Override
		                        public void onPermissionResult(int requestCode, String[] permissions, int[] results) {
		                            if (requestCode == 101) {
		                                if (PermissionUtil.allGranted(results))
		                                    controller.downloadCalendar();
		                                else
		                                    Utility.showToast(EmailApplication.getInstance().getBaseContext(),
		                                            R.string.open_write_or_read_external_storage_permission);
		                            }
		                        }
		                    });
		                } else {
		                	controller.downloadCalendar();
		                }
					}
				}
			}
		}
	}

}
