/*
 * Static HTTP helpers. signRequest builds a signature over request parameters. postJson sends a
 * JSON body by POST and returns the response text, while doGet sends a GET whose query string
 * comes from buildUrl. Both network methods open an HttpURLConnection (with a new SSLContext for
 * https), use 5-second timeouts, catch every exception and disconnect in finally.
 */
package com.velberia.email;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SecureRandom;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

public class HttpUtils {
	public static String signRequest(List<NameValuePair> params,String email_regdate,String user_key) {
		StringBuffer sb = new StringBuffer();
		String time=null;

		// Sorts the caller's list in place by name using String.compareTo; Collections.sort is
		// stable, so entries with the same name keep their order.
		Collections.sort(params, new Comparator() {
			public int compare(Object arg0, Object arg1) {
				NameValuePair tag0 = (NameValuePair) arg0;
				NameValuePair tag1 = (NameValuePair) arg1;
				return compareByName(tag0, tag1);
			}

			private int compareByName(NameValuePair tag0, NameValuePair tag1) {
				return tag0.getName().compareTo(tag1.getName());
			}
		});
		for (NameValuePair param : params) {
			String name = param.getName();
			String value = param.getValue();
			// Remembers the "time" value so it can be appended after the key; if there is no such
			// parameter, time stays null and StringBuffer appends the text "null".
			if (name.equals("time")) {
				time = value.toString();
			}
			sb.append(name).append("_").append(value).append("|");
		}
		// Example: the params b=2 and a=1 give "a_1|b_2|", then sha1Hex(user_key), then
		// email_regdate, then time; the whole string goes through sha1Hex once more.
		sb.append(AdEncrypt.sha1Hex(user_key)).append(email_regdate).append(time);
		return AdEncrypt.sha1Hex(sb.toString());
	}
	public static String postJson(String httpUrl, String jsonString) {
		String ret = null;
		HttpURLConnection conn = null;
		OutputStream out = null;
		InputStream in = null;
		URL url;
		try {
			url = new URL(httpUrl);
			String protocol = url.getProtocol().toLowerCase(Locale.US);
			if (protocol.equals("https")) {
				SSLContext sc = SSLContext.getInstance("");
				// 使用系统默认的证书校验
				sc.init(null, null, new SecureRandom());
				SSLSocketFactory sslFactory = sc.getSocketFactory();
				conn = (HttpsURLConnection) url.openConnection();
				((HttpsURLConnection) conn).setSSLSocketFactory(sslFactory);
			} else if (protocol.equals("http")) {
				conn = (HttpURLConnection) url.openConnection();
			}
			conn.setReadTimeout(5000);
			conn.setConnectTimeout(5000);
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/json");// 设置提交内容的类型
			conn.setRequestProperty("", "");
			conn.connect();

			out = conn.getOutputStream();
			out.write(jsonString.getBytes("UTF-8"));
			out.flush();

			// On a 200 reply the body is read in 512-byte chunks; any other status gives "code :
			// message", such as "404 : Not Found". Any exception leaves ret null.
			if (conn.getResponseCode() == 200) {
				StringBuilder sb = new StringBuilder();
				byte tmp[] = new byte[512];
				int l;

				in = conn.getInputStream();

				while ((l = in.read(tmp)) != -1) {
					sb.append(new String(tmp, 0, l));
				}

				ret = sb.toString();

			} else {
				ret = conn.getResponseCode() + " : "
						+ conn.getResponseMessage();
				Log.e("AdHttpUtils doPost", conn.getResponseCode() + " : "
						+ conn.getResponseMessage());
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("AdHttpUtils doPost", "error");
		} finally {
			// Disconnects before closing the streams; each close has its own catch, so one failure
			// does not skip the other.
			if (conn != null)
				conn.disconnect();
			if (out != null)
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			if (in != null)
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
		return ret;
	}
	public static String doGet(String url, List<NameValuePair> params) {
		// The result stays empty on a 200 reply because the body is never read; a non-200 status
		// gives "code : message".
		String ret = "";
		HttpURLConnection conn = null;
		URL url2;
		// 组装get请求参数
		if (params != null && params.size() > 0) {
			url = buildUrl(url, params);
		}

		try {
			url2 = new URL(url);
			String protocol = url2.getProtocol().toLowerCase(Locale.US);
			if (protocol.equals("https")) {
				SSLContext sc = SSLContext.getInstance("");
				// 使用系统默认的证书校验
				sc.init(null, null, new SecureRandom());
				SSLSocketFactory sslFactory = sc.getSocketFactory();
				conn = (HttpsURLConnection) url2.openConnection();
				((HttpsURLConnection) conn).setSSLSocketFactory(sslFactory);
			} else if (protocol.equals("http")) {
				conn = (HttpURLConnection) url2.openConnection();
			}

			conn.setReadTimeout(5000);
			conn.setConnectTimeout(5000);
			conn.setRequestMethod("GET");
			conn.connect();

			if (conn.getResponseCode() != 200) {
				ret = conn.getResponseCode() + " : " + conn.getResponseMessage();
				Log.e("AdHttpUtils doGet", conn.getResponseCode() + " : "
						+ conn.getResponseMessage());
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("AdHttpUtils", "doGet4AdUpload error");
		} finally {
			if (conn != null)
				conn.disconnect();
		}
		return ret;
	}

	public static String buildUrl(String url, List<NameValuePair> pairs) {
		// Form-encodes the pairs in UTF-8, so q="a b" and n=1 give url?q=a+b&n=1; the url must not
		// already contain a query string.
		String query = URLEncodedUtils.format(pairs, "UTF-8");
		url = url + "?" + query;
		return url;
	}
}
