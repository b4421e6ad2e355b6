/*
 * Builds one shared Apache HttpClient on first use and sends one account request per action,
 * turning the reply or any failure into a JSONObject or a CloudFileException carrying a numeric
 * code. getClient creates the client once under the class lock, with a 10 s connect and 20 s read
 * timeout and http/https schemes on ports 80 and 443, over a thread-safe connection manager, so
 * all callers share one pool. executeRequest takes the URL, request mode and body for the action
 * from WpsApiUtil, runs the request, and parses the whole body as JSON. A 200 status returns that
 * object; any other status maps the body's "result" field to an error code.
 */
package com.velberia.wpsaccount.account;

import com.velberia.email.logger.LogUtils;
import com.velberia.filemanager.CloudFileException;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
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

public class AccountHttpClient {
	private static final String TAG = "WPSAccountHandler";
	private static final int TIMEOUT_CONNECTION = 10000;
	private static final int TIMEOUT_SOCKET = 20000;

	/**
	 * Stays null until the first getClient; a failed build leaves it null, so the next call tries
	 * again.
	 */
	private static HttpClient client;
	
	public static synchronized HttpClient getClient() throws CloudFileException {
		if (client == null) {
			try {
				HttpParams params = new BasicHttpParams();

	        	HttpConnectionParams.setConnectionTimeout(params, TIMEOUT_CONNECTION);
	            HttpConnectionParams.setSoTimeout(params, TIMEOUT_SOCKET);
	            HttpConnectionParams.setSocketBufferSize(params, 8192);

				SSLSocketFactory sslSocketFactory = SSLSocketFactory.getSocketFactory();
            
	            PlainSocketFactory socketFactory = PlainSocketFactory.getSocketFactory();

	            SchemeRegistry schemeRegistry = new SchemeRegistry();
	            schemeRegistry.register(new Scheme("http", socketFactory, 80));
	            schemeRegistry.register(new Scheme("https", sslSocketFactory, 443));

	            // The thread-safe manager lets the one shared client serve requests from several
	            // threads at once.
	            ClientConnectionManager ccm = new ThreadSafeClientConnManager(params, schemeRegistry);

	            client = new DefaultHttpClient(ccm, params);
            } catch (Exception e) {
            	LogUtils.e(TAG, "initialize HttpClient error", e);
            	// Any setup failure is reported as code 6.
            	throw new CloudFileException(6, e);
			}
		}
        return client;
	}
	
	public static JSONObject executeRequest(WpsAccount pAccount, int action)
			throws CloudFileException {
		// Called outside the try, so a code-6 failure from getClient goes straight to the caller
		// and skips the catches below.
		HttpClient client = getClient();
		
		String buildUrl = WpsApiUtil.buildUrl(pAccount, action);
		int mode = WpsApiUtil.getRequestMode(action);
		
		try {
			HttpUriRequest request = WpsApiUtil.createRequest(
					buildUrl,
					WpsApiUtil.buildBody(pAccount, action),
					mode,
					action);
			HttpResponse response = client.execute(request);
			StatusLine statusLine = response.getStatusLine();
			int resultCode = statusLine.getStatusCode();
			
			// The body is read and parsed before the status is checked, so a non-JSON error page
			// ends in code 10 whatever the status.
			String responseString = EntityUtils.toString(response.getEntity());
			JSONObject result =  new JSONObject(responseString);
			// Stays "ok" when the reply has no "result" field, so a non-200 reply without one
			// yields code 11.
			String errorCode = "ok";
			if (result.has("result")) {
				errorCode = result.getString("result");
			}
			// Example: status 401 with {"result":"InvalidAccessId"} gives code 18; matching
			// ignores case except for "error", which must be lowercase and come with "Error 1366"
			// in the body to give code 20.
			switch (resultCode) {
			case 200:
				break;
			default:
				LogUtils.e(TAG, buildUrl + " http status code " + resultCode + "," + responseString);
				if ("userNotLogin".equalsIgnoreCase(errorCode)) {
					LogUtils.e(TAG, buildUrl + " user is not login");
					throw new CloudFileException(19, responseString);
            	} else if ("InvalidAccessId".equalsIgnoreCase(errorCode)) {
					LogUtils.e(TAG, buildUrl + " session already expired");
					throw new CloudFileException(18, responseString);
            	} else if ("InvalidArgument".equalsIgnoreCase(errorCode)) {
					LogUtils.e(TAG, buildUrl + " result:" + errorCode);
					throw new CloudFileException(20, responseString);
            	} else if ("error".equals(errorCode) && responseString !=null && responseString.contains("Error 1366")) {
					LogUtils.e(TAG, buildUrl + " result:" + errorCode);
					throw new CloudFileException(20, responseString);
				} else if ("ok".equalsIgnoreCase(errorCode)) { 
					throw new CloudFileException(11, responseString);
            	} else {
					LogUtils.e(TAG, buildUrl + " result:" + errorCode);
            		throw new CloudFileException(12, responseString);
            	}
			}
			// Reached only on status 200, and the object is returned whatever its "result" says;
			// callers check that themselves.
			return result;
		} catch (ConnectTimeoutException e) {
			LogUtils.e(TAG, buildUrl + " request ConnectTimeoutException", e);
			throw new CloudFileException(15, e);
    	} catch (IOException e) {
    		LogUtils.e(TAG, buildUrl + " execute request error", e);
    		throw new CloudFileException(9, e);
    	} catch (JSONException e) {
    		LogUtils.e(TAG, buildUrl + " parse json error.", e);
    		throw new CloudFileException(10, e);
    	}
	}
}
