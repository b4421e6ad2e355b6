/*
 * Sends one VIP account request to the server and turns the reply into either a JSONObject or a
 * CloudFileException with a numeric code. All requests share one lazily built HttpClient.
 * sendRequest asks WPSVipUtil for the URL and for a GET request carrying the session id as a
 * cookie, executes it and parses the whole body as JSON. It then maps a non-200 status to an error
 * code using the body's "result" field.
 */
package com.velberia.wpsaccount.vip;

import android.util.Log;

import com.velberia.filemanager.CloudFileException;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * NAME: WPSVipHandler
 * Comment: WPSVipHandler.java
 */
public class WPSVipHandler {
	private static final String TAG = "WPSVipHandler";

	//连接管理对象  
	private static HttpClient httpClient;

	/**
	 * Built once under the class lock and then reused, with a 10 s connect timeout, a 20 s read
	 * timeout, 8 KB socket buffers, http on port 80 and https on 443. The connection manager is
	 * thread-safe because the client is shared between threads. A setup failure becomes code 6 and
	 * leaves the field null, so the next call tries again.
	 */
	private static synchronized HttpClient getHttpClient() throws CloudFileException {
		if (httpClient == null) {
			try {
				//设置基本参数  
				HttpParams params = new BasicHttpParams();
				HttpConnectionParams.setConnectionTimeout(params, 10000); //SetConnectTimeout:设置连接超时时间 throws ConnectTimeoutException
				HttpConnectionParams.setSoTimeout(params, 20000); //SetSoTimeout:请求获取数据的超时时间（即响应时间） throws SocketTimeoutException
				HttpConnectionParams.setSocketBufferSize(params, 8 * 1024);

				//设置访问协议  
				PlainSocketFactory pssf = PlainSocketFactory.getSocketFactory();
				SSLSocketFactory sslsf = SSLSocketFactory.getSocketFactory();
				SchemeRegistry schemeRegistry = new SchemeRegistry();
				schemeRegistry.register(new Scheme("http", pssf, 80));
				schemeRegistry.register(new Scheme("https", sslsf, 443));

				//    多连接的线程安全的管理器  
				ClientConnectionManager cm = new ThreadSafeClientConnManager(params, schemeRegistry);

				//设置httpclient  
				httpClient = new DefaultHttpClient(cm, params);
			} catch (Exception exception) {
				Log.e(TAG, "initialize HttpClient error", exception);
				throw new CloudFileException(6, exception);
			}
		}
		return httpClient;
	}

	public static JSONObject sendRequest(int actionId, String sid) throws CloudFileException {
		HttpClient httpClient = getHttpClient();
		String url = WPSVipUtil.makeUri(actionId);
		// Method 0 makes WPSVipUtil build a GET.
		int method = 0;

		try {
			Log.e(TAG, "url = " + url);
			HttpUriRequest request = WPSVipUtil.makeRequest(url, method, sid);
			//执行请求  
			HttpResponse httpResponse = httpClient.execute(request);
			int statusCode = httpResponse.getStatusLine().getStatusCode();
			String result = EntityUtils.toString(httpResponse.getEntity());

			// The body is parsed before the status is checked, so an error response whose body is
			// not JSON surfaces as code 10 rather than as a status code.
			JSONObject response = new JSONObject(result);
			// A reply with no "result" field counts as "ok".
			String resultCode = "ok";
			if (response.has(WPSVipUtil.PARAM_RESULT)) {
				resultCode = response.getString(WPSVipUtil.PARAM_RESULT);
			}
			Log.e(TAG, "result = " + result);

			// Only a non-200 status is mapped, case-insensitively: userNotLogin gives 19,
			// InvalidAccessId gives 18 and any result other than ok gives 12. A 200 reply is
			// returned as it is, even if its result field is not ok.
			if (statusCode != 200) {
				Log.e(TAG, url + " http status code " + statusCode + "," + result);
				try {
					if ("userNotLogin".equalsIgnoreCase(resultCode)) {
						Log.e(TAG, url + " user is not login");
						throw new CloudFileException(19, result);
					} else if ("InvalidAccessId".equalsIgnoreCase(resultCode)) {
						Log.e(TAG, url + " session already expired");
						throw new CloudFileException(18, result);
					} else if (!"ok".equalsIgnoreCase(resultCode)) {
						Log.e(TAG, url + " result:" + resultCode);
						throw new CloudFileException(12, result);
					}
				} catch (CloudFileException ex) {
					throw ex;
				}
				// any other non-200 status is reported as an HTTP status error
				throw new CloudFileException(11, result);
			}

			return response;
		} catch (IOException e) {
			Log.e(TAG, url + " execute request error", e);
			// Network failures, including both timeouts, become code 9.
			throw new CloudFileException(9, e);
		} catch (JSONException e) {
			Log.e(TAG, url + " parse json error.", e);
			throw new CloudFileException(10, e);
		}
	}
}
