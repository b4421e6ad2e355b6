/*
 * Opens WPSIntegralActivity in a mode picked by the integer TYPE extra, and the stamp-store
 * entries also carry a link, a skip type and a source tag. The stamp-store overloads funnel into
 * the four-argument one. A separate helper copies an array's non-null items into a list.
 */
package com.velberia.integral.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class IntegralTools {

	public static final int INTEGRAL_CENTER = 1;
	public static final int INTEGRAL_STAMPSTORE = 2;
	public static final int INTEGRAL_JSWEB = 3;
	public static final int INTEGRSL_RICE = 4;

	public static final String TYPE = "type";
	public static final String SOURCE_TAG = "sourceTag";

	public static void entryIntegral(Context contex,Intent intent){
		contex.startActivity(intent);
	}
	public static void entryIntegralCenter(Context context){
		Intent intent = new Intent(context, WPSIntegralActivity.class);
		intent.putExtra(TYPE, INTEGRAL_CENTER);
		entryIntegral(context, intent);
	}

	public static void entryRiceCharge(Context context){
		Intent intent = new Intent(context, WPSIntegralActivity.class);
		intent.putExtra(TYPE, INTEGRSL_RICE);
		entryIntegral(context, intent);
	}
	
	
	public static void entryIntegralStampStore(Context context){
		Intent intent = new Intent(context, WPSIntegralActivity.class);
		intent.putExtra(TYPE, INTEGRAL_STAMPSTORE);
		entryIntegral(context, intent);
	}

	/**
	 * With a non-empty link, H2 opens it with JSWEB as skip type and H1 with 0. The method returns
	 * true whenever the link is non-empty, even if the type matches neither and nothing opens.
	 */
	public static boolean entryIntegralStampStore(Activity context, Intent intent){
		if(context == null || intent == null){
			return false;
		}
		boolean isShow = false;
		String link = intent.getStringExtra("link");
		String type = intent.getStringExtra("welf_type");
		if(!TextUtils.isEmpty(link)){
			isShow = true;
			if("H2".equals(type)){
				entryIntegralStampStore(context, link, IntegralTools.INTEGRAL_JSWEB);
			}else if("H1".equals(type)){
				entryIntegralStampStore(context,link,0);
			}
		}
		return isShow;
	}

	public static void entryIntegralStampStore(Context context,String link, int skipType){
		entryIntegralStampStore(context,link,skipType,"");
	}

	public static void entryIntegralStampStore(Context context,String link, int skipType,String sourceTag){
		Intent intent = new Intent(context, WPSIntegralActivity.class);
		intent.putExtra(TYPE, INTEGRAL_STAMPSTORE);
		intent.putExtra("type_url", link);
		intent.putExtra("skip_type", skipType);
		intent.putExtra(SOURCE_TAG, sourceTag);
		// Only an Activity starts for a result (request code 301); any other Context uses a plain
		// startActivity.
		if(context instanceof Activity){
			((Activity)context).startActivityForResult(intent, 301);
		}else{
			context.startActivity(intent);
		}
	}

	public static void entryIntegralJSFragment(Activity context,int request){
		Intent intent = new Intent(context, WPSIntegralActivity.class);
		intent.putExtra(TYPE, INTEGRAL_JSWEB);
		intent.putExtra("type_url", request);
		// The same request code comes back to the caller's onActivityResult.
		context.startActivityForResult(intent,request);
	}

	/**
	 * Keeps the order and drops nulls, so the list may be shorter than the array; a null array
	 * throws at arrays.length.
	 */
	public static <E> List arryToList(E[] arrays){
		List list = new ArrayList();
		int length = arrays.length;
		for(int i=0;i<length;i++){
			if(arrays[i] != null){
				list.add(arrays[i]);
			}
		}
		return list;
	}

}
