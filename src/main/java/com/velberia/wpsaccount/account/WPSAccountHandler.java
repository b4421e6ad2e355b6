/*
 * Sends account requests over HTTP and turns the JSON replies, or the failures, into
 * CloudFileException codes. A single HttpClient is built on first use and kept in a static field,
 * so every call to sendRequest shares one connection manager. sendRequest asks WPSAccountUtils for
 * the URI, method, body and request object for a request type, runs it, and parses the whole reply
 * as JSON.
 */
package com.velberia.wpsaccount.account;

import android.util.Log;

import com.velberia.filemanager.CloudFileException;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.ConnectTimeoutException;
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

public class WPSAccountHandler {
	
	private static final String TAG = "WPSAccountHandler";
	/**
	 * Shared by all callers; stays null until the first successful getHttpClient call.
	 */
	private static HttpClient httpClient = null;
	
	/**
	 * Synchronized so two threads racing on first use cannot each build a client; a failure while
	 * building is wrapped as code 6 and the field stays null, so the next call tries again.
	 */
	public static synchronized HttpClient getHttpClient() throws CloudFileException {
		
		try {
			if (httpClient == null) {
				HttpParams params = new BasicHttpParams();
				// Ten seconds to connect and twenty seconds waiting for data, both given in
				// milliseconds.
				HttpConnectionParams.setConnectionTimeout(params, 10 * 1000);
				HttpConnectionParams.setSoTimeout(params, 20 * 1000);
				HttpConnectionParams.setSocketBufferSize(params, 8192);
				SSLSocketFactory factory = SSLSocketFactory.getSocketFactory();
				PlainSocketFactory psf = PlainSocketFactory.getSocketFactory();
				SchemeRegistry registry = new SchemeRegistry();
				registry.register(new Scheme("http", psf, 80));
				registry.register(new Scheme("https", factory, 443));
				// The thread-safe manager lets the one shared client serve concurrent requests.
				ClientConnectionManager manager = new ThreadSafeClientConnManager(params, registry);
				httpClient = new DefaultHttpClient(manager, params);
			}
		} catch (Exception e) {
			Log.e(TAG, "initialize HttpClient error", e);
			throw new CloudFileException(6, e);
		}
		return httpClient;
	}
	
	public static JSONObject sendRequest(WPSAccount wps, int reqType) throws CloudFileException {
		HttpClient httpClient = getHttpClient();
		String url = WPSAccountUtils.makeUri(wps, reqType);
		int httpMethod = WPSAccountUtils.makeMethod(reqType);
		try {
			String text = WPSAccountUtils.makeContent(wps, reqType);
			HttpUriRequest request = WPSAccountUtils.makeRequest(url, text, httpMethod, reqType);
			HttpResponse response = httpClient.execute(request);
			int code = response.getStatusLine().getStatusCode();
			String reply = EntityUtils.toString(response.getEntity());
			// The reply is parsed before the status is checked, so a non-JSON body ends as code 10
			// even on an error status.
			JSONObject jsonObj = new JSONObject(reply);
			// A reply without a result field counts as ok, which on a non-200 status leads to code
			// 11.
			String result = "ok";
			if (jsonObj.has("result"))
				result = jsonObj.getString("result");
			
			if (code != 200) {
				Log.e(TAG, url + " http status code " + code + "," + reply);
				
				if ("userNotLogin".equalsIgnoreCase(result)) { //not login[把当前的帐号信息清理掉]
					Log.e(TAG, url + " user is not login");
					throw new CloudFileException(19, reply);
				} else if ("InvalidAccessId".equalsIgnoreCase(result)) { //session seems expired
					Log.e(TAG, url + " session already expired");
					throw new CloudFileException(18, reply);
				} else if ("InvalidArgument".equalsIgnoreCase(result)) {
					Log.e(TAG, url + " result:" + result);
					throw new CloudFileException(20, reply);
				} else if ("error".equals(result) && reply != null && reply.contains("Error 1366")) {//异常情况
					Log.e(TAG, url + " result:" + result);
					throw new CloudFileException(20, reply);
				} else if (!"ok".equalsIgnoreCase(result)) {
					Log.e(TAG, url + " result:" + result);
					throw new CloudFileException(12, reply);
				} else {
					throw new CloudFileException(11, reply);
				}
			}
			// With status 200 the object is returned whatever its result field says.
			return jsonObj;
		} catch (ConnectTimeoutException e) {
			Log.e(TAG, url + " request ConnectTimeoutException", e);
			throw new CloudFileException(15, e);
		} catch (IOException e) {
			Log.e(TAG, url + " execute request error", e);
			throw new CloudFileException(9, e);
		} catch (JSONException e) {
			Log.e(TAG, url + " parse json error.", e);
			throw new CloudFileException(10, e);
		}
	}
}
