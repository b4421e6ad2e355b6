/*
 * Looks up mail server settings for an email domain, first in a local database and then from a
 * remote config service, on a background thread, and hands the result to a callback through a
 * Handler. excute starts a GetDomainSetupDataThread for a domain, whose run method tries the
 * database and falls back to getProviderFromNet. Either way the result, which may be null, is
 * posted to mCallBack. parseJsonToProvider turns the service's JSON into ProviderConfig entries
 * chained through their next field.
 */
package com.velberia.email.activity.setup;

import com.velberia.emailcommon.config.ProviderConfig;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.velberia.mail.classification.Utils.KingsoftHttpUtils;
import com.velberia.email.statistics.URLMap;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AutoGetDomainSetupData {
	private static final String TAG = "AutoGetDomainSetupData";
	private Context mContext;
	private KingsoftHttpUtils mHttpUtils;
	private Handler mHandler;
	private GetdomainSetupDataCallBack  mCallBack;
	/**
	 * Domain of the most recently started lookup; it is kept after that thread finishes.
	 */
	private String mdomain;
	
	public static interface GetdomainSetupDataCallBack{
		public void onCallBack(String domain,ProviderConfig provider);
	}

	public void setCallBack(GetdomainSetupDataCallBack callBack){
		mCallBack = callBack;
	}
	
	public AutoGetDomainSetupData(Context context,GetdomainSetupDataCallBack callback){
		mContext = context;
		mCallBack = callback;
		mHttpUtils = KingsoftHttpUtils.getInstance(mContext.getApplicationContext());
		// A Handler built with no arguments uses the current thread's Looper, so the constructor
		// must run on a thread that has one, and callbacks are delivered on that thread.
		mHandler = new Handler(); 
	}
	
	/**
	 * Null or empty domains are ignored. If the latest thread is still running for the same
	 * domain, compared case-insensitively, the call is dropped. For a different domain, shutdown
	 * is called on the HTTP helper and a new thread starts, but the old thread is not interrupted,
	 * so its callback can still arrive.
	 */
	public void excute(String domain){
		if(!TextUtils.isEmpty(domain)){
			if(mThread != null && mThread.isRunning){
				if(domain.equalsIgnoreCase(mdomain)){
					return;
				}else{
					mHttpUtils.shutdown();
				}
			}
			mdomain = domain;
			mThread = new GetDomainSetupDataThread(mdomain,mContext);
			mThread.start();
		}
	}
	
	public boolean isRunning(){
		// Returns false before the first excute call.
		return (mThread == null) ? false : mThread.isRunning;
	}
	
	public String getDomain(){
		return mdomain;
	}
	
	/**
	 * Only the latest thread is tracked; older ones are forgotten.
	 */
	GetDomainSetupDataThread mThread;
	public class GetDomainSetupDataThread extends Thread{
		/**
		 * Set in the constructor, so excute treats the thread as running even before start is
		 * called.
		 */
		boolean isRunning = false;
		private ProviderConfig provider = null;
		private String domain;
		private Context context;
		private int count = 0;
		public GetDomainSetupDataThread(String domainName,Context appContext){
			isRunning = true;
			domain = domainName;
			context = appContext;
		}
		
		/**
		 * Sends the domain as a POST form parameter. A non-error reply is parsed. A network error
		 * retries recursively while count is at most 3 after incrementing: calls run with count 1,
		 * 2, 3 and 4, so up to four requests are sent before null is returned. Any other error
		 * returns null at once.
		 */
		public ProviderConfig getProviderFromNet(){
			count ++;
			List<NameValuePair> params = new ArrayList<NameValuePair>();  	        
	        params.add(new BasicNameValuePair("domain", domain));  
	        String json = mHttpUtils.sentHttpPostRequestV2(URLMap.getFetchConfigUrl(context),params);
	        if(!KingsoftHttpUtils.isErrorResult(json)){
	        	return parseJsonToProvider(json);
	        }else if(KingsoftHttpUtils.isNetErrorResult(json) && count<=3){
	        	//retry on network errors, at most 3 attempts
	        	return getProviderFromNet();
	        }
	        return null;
		}
		
		@Override
		public void run() {
			try {
				// If the lookup throws IllegalStateException, the exception is printed and
				// provider stays null, so the network is tried.
				provider = AccountSettingsUtilsBasic.findProviderForDomainFromDb(context,domain,null);
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}					
			if(provider == null){
				provider = getProviderFromNet();
			}
			// mCallBack is read when the Runnable runs, not when it is posted, so a later
			// setCallBack changes who receives the result.
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					if(mCallBack != null){
						mCallBack.onCallBack(domain,provider);
					}
				}
			});
			
			// Cleared after posting, so the callback may run before or after this flag drops.
			isRunning = false;
		}
	}

	/**
	 * Null is ignored, and an IOException is printed rather than thrown.
	 */
	public void closeIO(BufferedReader br){
		if(br != null){
			try {
				br.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
    /**
     * Each non-null object in configs becomes one node, linked in array order. The top-level
     * domain is copied into every node. Returns null if the JSON is invalid or if configs is
     * missing, empty or holds no objects.
     */
    public static ProviderConfig parseJsonToProvider(String json){
    	JSONObject jsonObject;
        JSONArray jsonArray = null;
        ProviderConfig provider = null;
		try {
			jsonObject = new JSONObject(json);
			String domain = jsonObject.optString("domain");
			jsonArray = jsonObject.optJSONArray("configs");
			ProviderConfig head = null;
			ProviderConfig temp = null;
			if(jsonArray != null && jsonArray.length() > 0){
		        for(int i=0;i<jsonArray.length();i++){
		        	JSONObject jsonObj = jsonArray.optJSONObject(i);
		            if(jsonObj != null){
		            	provider = new ProviderConfig();
		            	if(head == null){
		            		head = provider;
		            	}else{
		            		temp.next = provider;
		            	}
		            	temp = provider;
		            	
		            	provider.configType = 2;
		            	provider.id = jsonObj.optString("id");
		            	provider.label = null;
		            	provider.domain = domain;
		            	int recv_flags = jsonObj.optInt("recvFlags");
		            	int send_flags = jsonObj.optInt("sendFlags");
		            	provider.incomingFlags = recv_flags;
		            	provider.outgoingFlags = send_flags;
		            	provider.incomingPort = jsonObj.optInt("recvPort");
		                provider.outgoingPort = jsonObj.optInt("sendPort");       
		                String recv_address = jsonObj.optString("recvAddress");
		            	String send_address = jsonObj.optString("sendAddress");
		            	provider.incomingAddress = recv_address;
		                provider.outgoingAddress = send_address;
		                String recv_protocol = jsonObj.optString("recvProtocol");
		            	String send_protocol = jsonObj.optString("sendProtocol");
		            	String recv_template = jsonObj.optString("recvTemplate");
		            	String send_template = jsonObj.optString("sendTemplate");
		                //part of the receive template before "\" is taken as domain2
		                try {
		    				if(recv_template.contains("\\")){
		    					provider.loginDomain = recv_template.split("\\\\")[0];
		    				}else{
		    					provider.loginDomain = "";
		    				}
		    			} catch (Exception ex) {}
		                
		                String scheme = AccountSettingsUtilsBasic.getSchemeString(recv_protocol,recv_flags); 
		            	provider.incomingUriTemplate = scheme + "://" + recv_address;
		            	scheme = AccountSettingsUtilsBasic.getSchemeString(send_protocol,send_flags);
		            	provider.outgoingUriTemplate = scheme + "://" + send_address;
		            	provider.incomingUsernameTemplate = AccountSettingsUtilsBasic.checkUsername(recv_template);
		            	provider.outgoingUsernameTemplate = AccountSettingsUtilsBasic.checkUsername(send_template);
		            	
						//account type: eas = 2, pop = 0, imap = 1
						String incomingScheme = provider.incomingUriTemplate.substring(0, provider.incomingUriTemplate.indexOf("://"));
						// The scheme is the text before the first "://", which every template
						// built above contains. Checks run in order, eas then pop then imap, and
						// the first substring match wins.
						if(incomingScheme.contains("eas")){
							provider.protocol = 2;
						}else if(incomingScheme.contains("pop")){
							provider.protocol = 0;
						}else if(incomingScheme.contains("imap")){
							provider.protocol = 1;
						}else{
							provider.protocol = -1;
						}	                
		            }
		        }
			}
			
			return head;				
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
    }
}
