/*
 * Starts another app's activity from a JSON description of an intent and reports whether the start
 * went through without error. startAppActionViewURL checks its inputs and handles one hard-coded
 * package through a fixed component. Otherwise it builds either the package's launch intent or a
 * custom intent from viewUrl, actionName and type, then adds component, flags and extras before
 * starting it. isInstallPackageName tests whether a package is installed, and doAction always
 * returns false.
 */
package cn.com.xy.sms.sdk.Iservice;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActionServiceImpl implements IActionService{
	public boolean startAppActionViewURL(Context context,String appPackageName,String viewUrl,JSONObject jsonObject) throws Throwable{
		try {
			// Returns false at once when the context, package name or JSON description is missing.
			if(context == null || TextUtils.isEmpty(appPackageName) || jsonObject == null){
				return false;
			}
			
			// If this one hard-coded package is installed, it starts through a fixed activity with
			// a fixed string extra, and the JSON fields are ignored.
			if(appPackageName.equals("com.glsx.didicarbaby") && ActionServiceImpl.isInstallPackageName(context, "com.glsx.didicarbaby")){
				ComponentName componetName = new ComponentName(appPackageName, "com.glsx.didicarbaby.ui.StartMain");
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				String str = "1";
				bundle.putString("value ", str);
				intent.putExtras(bundle);
				intent.setComponent(componetName);
				context.startActivity(intent);
				return true;
			}
			
			String appViewUrl = jsonObject.optString("viewUrl");
			String className = jsonObject.optString("className");
			JSONArray flags = jsonObject.optJSONArray("flags");
			String actionName = jsonObject.optString("actionName");
			JSONObject extras = jsonObject.optJSONObject("extras");
			String type = jsonObject.optString("type");
			Intent intent = null;
			// When none of viewUrl, actionName or type is set, the package's own launch intent is
			// used; getLaunchIntentForPackage can return null, which the null check below turns
			// into false.
			if((TextUtils.isEmpty(appViewUrl) && TextUtils.isEmpty(actionName) && TextUtils.isEmpty(type))){
				if(!TextUtils.isEmpty(appPackageName)){
					intent = context.getPackageManager().getLaunchIntentForPackage(appPackageName);
				}
			}else{
				intent = new Intent();
				if(TextUtils.isEmpty(actionName)){
					// Defaults to ACTION_VIEW, so a description with only viewUrl set yields a
					// view intent for that URI.
					actionName = Intent.ACTION_VIEW;
				}
				
				if(!TextUtils.isEmpty(appViewUrl)){
					Uri uri = Uri.parse(appViewUrl);
					intent.setData(uri);
				}
				
				if(!TextUtils.isEmpty(type)){
					// setDataAndType keeps the URI set above, which setType alone would clear.
					intent.setDataAndType(intent.getData(), type);
				}
				
				intent.setAction(actionName);
			}

			if(intent == null){
				return false;
			}
			
			// className pins an explicit component inside the given package, so the system does
			// not resolve the target itself.
			if(!TextUtils.isEmpty(appPackageName) && !TextUtils.isEmpty(className)){
				ComponentName componetName = new ComponentName(appPackageName, className);
				intent.setComponent(componetName);
			}
			
			if(flags != null && flags.length() > 0){
				for(int i=0;i<flags.length();i++){
					// Each flags entry must be an int; getInt throws on any other value, and the
					// outer catch then returns false.
					int flag = flags.getInt(i);
					intent.addFlags(flag);
				}
			}
			
			if(extras != null && extras.length() > 0){
				@SuppressWarnings("rawtypes")
				Iterator iterator = extras.keys();
				
				while (iterator.hasNext()) {
					String key = iterator.next().toString();
					if(!TextUtils.isEmpty(key))
					{
						Object value = extras.get(key);

						// Only String, Boolean and Integer values become extras; other JSON values
						// such as nested objects, doubles or longs are skipped.
						if (value instanceof String) {
							intent.putExtra(key, (String) value);
						} else if (value instanceof Boolean) {
							intent.putExtra(key, (Boolean) value);
						} else if (value instanceof Integer) {
							intent.putExtra(key, (Integer) value);
						}
					}
				}
			}
			
			context.startActivity(intent);
			
			return true;
		} catch (Throwable e) {
			// any failure means the app could not be started
			return false;
		}
	}
	
	public static boolean isInstallPackageName(Context context, String packageName) {
		try {
			// getPackageGids throws for an unknown package, so reaching the return means the
			// package is installed.
			context.getPackageManager().getPackageGids(packageName);
			return true;
		} catch (Throwable e)	{
			return false;
		}
	}
	
	@Override
	public boolean doAction(Context context, String actionType,
			JSONObject actionParams) throws Throwable {
		// Performs nothing and always reports false.
		return false;
	}
}
