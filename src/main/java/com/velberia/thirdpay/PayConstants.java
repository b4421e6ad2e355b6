/*
 * Holds payment configuration in static fields: fixed result codes, membership type codes, order
 * status strings and header names. It also holds WeChat, Alipay and WPS keys and URLs, which
 * initData fills from string resources. These resource-backed fields are empty or null until
 * initData has run with a Context, so it must be called before they are read.
 */
package com.velberia.thirdpay;

import android.content.Context;

import com.velberia.email.R;

/**
 * 支付配置数据类
 */

public class PayConstants {
	public static final int PREAPY = 1;
	public static final String PAY_CONFIG = "wpsmail";
	public static final String ACTION_PAY_AUTO_PAY = "com.velberia.email.autopay";
	/**
	 * Null until initData loads it from resources, like the other non-final WeChat, Alipay and WPS
	 * key fields.
	 */
	public static String WX_APP_ID;	// 设置APP ID
	public static String WX_MCHID;    //微信支付商户号
	public static String WX_APPSECRET_KEY;
	public static String WX_API_KEY;	//微信商户号apikey
	public static String WX_GET_ACCESS_TOKEN_URL;
	public static String WX_PREPAY_URL;
	/**
	 * Unlike the key fields, these URLs start as empty strings rather than null before initData
	 * runs.
	 */
	public static String WPS_PAY_MEMBERSHIPANDPRICE_URL="";
	public static String WPS_ALIPAY_NOTIFY_URL="";
	public static String WPS_WXPAY_NOTIFY_URL="";
	public static String WPS_PAY_ORDER_STATE_URL="";
	public static String WPS_CONTRACT_URL="";
	/**
	 * WeChat pay result codes: 0 success, -1 failure, -2 cancelled.
	 */
	public static final int WXPAY_RESULT_CODE_SUCCESS = 0;
	public static final int WXPAY_RESULT_CODE_CANCEL =  -2;
	public static final int WXPAY_RESULT_CODE_FAIL = -1;
	public static final String WX_PACKAGE = "Sign=WXPay";
	public static final String WX_TRADE_TYPE = "APP";
	public static final int ALIPAY_CLIENT_PAY_RESULT_SUCCESS = 9000;
	public static final int ALIPAY_CLIENT_PAY_RESULT_CANCLE = 6001;
	public static final int ALIPAY_CLIENT_PAY_RESULT_NETERROR = 6002;
	public static final int ALIPAY_CLIENT_PAY_RESULT_UNKNOWN = 6004;
	public static final int ALIPAY_CLIENT_PAY_RESULT_ORDERERROR = 4000;
	public static final int ALIPAY_CLIENT_PAY_RESULT_PROCESSING = 8000;
	public static final int MEMTYPE_DAOMI = 1000; 
	public static final int MEMTYPE_DOCER = 12;
	public static final int MMETYPE_PAY_WITH_H5 = 18;   //支持H5跳转Acitivity的支付
	public static final int MEMTYPE_BRONZE=14;
	public static final int MEMTYPE_SILVER = 20;//白银
	public static final int MEMTYPE_PT = 40; //金山wps办公套件 会员服务
	public static final int MEMTYPE_CLASSIC_COURSE = 17; //经典课程包 
	public static final String HEADER_API_VERSION = "apiversion";
	public static final String HEADER_COOKIE = "Cookie";
	/**
	 * Order confirmation status strings. The last two name a response error and a JSON parse
	 * error, as distinct from the order states unpay, paid and finish.
	 */
	public static final String ALIPAY_CONFIRMORDER_STATUS_UNPAY = "unpay";
	public static final String ALIPAY_CONFIRMORDER_STATUS_FINISH = "finish";
	public static final String ALIPAY_CONFIRMORDER_STATUS_PAID = "paid";
	public static final String ALIPAY_CONFIRMORDER_STATUS_REPONSE_ERROR = "responseERROR";
	public static final String ALIPAY_CONFIRMORDER_STATUS_JSONPARSER = "JsonERROR";
	public static String ALIPAY_PARTNER_ID;
	public static String ALIPAY_SELLER_ACCOUNT;
	public static String ALIPAY_RSA_PUBLIC;
	public static String ALIPAY_RSA_PRIVATE;
	
	public static String WPS_APP_ID;
	public static String WPS_SCREAT_KEY;
	public static final String WPS_AUTO_USER_MEMBER = "member";
	public static final String WPS_AUTO_USE_PRIVILEGE_SILVER="baiyin";

	public static final String PAY_WAY_ALI = "alipay_android"; //支付宝
	public static final String PAY_WAY_WX = "wxpay_android"; //微信
	
	/**
	 * Runs the load only while WPS_APP_ID is null, so once it has been assigned, later calls
	 * return at once. If a getString throws before WPS_APP_ID is set, it stays null and the next
	 * call starts the whole load again.
	 */
	public final static void initData(Context context){
		if(null == WPS_APP_ID){
			// 设置APP ID
			WX_APP_ID = context.getString(R.string.wx_app_ip);
			//微信支付商户号
			WX_MCHID = context.getString(R.string.wx_mchid);
			WX_APPSECRET_KEY=context.getString(R.string.wx_appsecret_key);
			WX_API_KEY=context.getString(R.string.wx_api_key);
			WX_GET_ACCESS_TOKEN_URL = context.getString(R.string.wx_get_access_token_url);
			WX_PREPAY_URL=context.getString(R.string.wx_prepay_url);
		
			ALIPAY_PARTNER_ID = context.getString(R.string.alipay_partner);
			// 收款支付宝账号
			ALIPAY_SELLER_ACCOUNT = context.getString(R.string.alipay_seller_account);
			// 商户私钥
			ALIPAY_RSA_PRIVATE = context.getString(R.string.alipay_rsa_private);
			ALIPAY_RSA_PUBLIC = context.getString(R.string.alipay_rsa_public);
			
			WPS_APP_ID = context.getString(R.string.wps_app_id);
			WPS_SCREAT_KEY = context.getString(R.string.wps_screat_key);
			WPS_PAY_MEMBERSHIPANDPRICE_URL = context.getString(R.string.wps_pay_member_rice_url);	
			WPS_ALIPAY_NOTIFY_URL = context.getString(R.string.wps_alipay_notify_url);
			WPS_WXPAY_NOTIFY_URL = context.getString(R.string.wps_wxpay_notify_url);
			WPS_PAY_ORDER_STATE_URL = context.getString(R.string.wps_pay_order_state_url);
			WPS_CONTRACT_URL = context.getString(R.string.wps_contract_url);
		}
		
	}
}
