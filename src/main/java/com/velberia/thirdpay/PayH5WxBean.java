/*
 * Handles payment data passed to and from a web page for web-started payments. parsePayH5Wx reads
 * the order id and the WeChat payment fields from the page's JSON and records the order id as the
 * last paid order. generatePayH5Result builds the JSON reply with the pay type, result data and
 * order id. notifyH5PayResult sends that reply to the page, but only when the given context is the
 * web-payment activity.
 */
package com.velberia.thirdpay;

import android.content.Context;
import android.text.TextUtils;

import com.velberia.email.EmailApplication;
import com.velberia.thirdpay.utils.PayPreference;
import com.velberia.vip.paymember.PayMemberWithH5Activity;

import org.json.JSONException;
import org.json.JSONObject;

public class PayH5WxBean {

    public static final String APPID = "appid";
    public static final String PARTNERID = "partnerid";
    public static final String PREPAYID = "prepayid";
    public static final String NONCESTR = "noncestr";
    public static final String TIMESTAMP = "timestamp";
    public static final String PACKAGE = "package";
    public static final String SIGN = "sign";
    public static final String PAY_AUTO_URL = "url";
    public static final String ORDERID = "orderId";
    public static final String PAYINFO = "payInfo";
    
    //notify h5 result
    public static final String PAY_RESUT_TYPE = "type";
    public static final String PAY_RESUT_DATA = "data";
    public static final String PAY_RESULT_ORDER = "orderId";
    
    public String orderId;
    public String appid;
    public String partnerid;
    public String prepayid;
    public String noncestr;
    public String timestamp;
    public String mPackage;
    public String sign;
    public String url;

    /**
     * 解析web端发送的支付信息包
     */
    public static PayH5WxBean parsePayH5Wx(String payh5Pay){
        PayH5WxBean bean;
        try {
            bean = new PayH5WxBean(); 
            // Malformed JSON, or a missing or non-object "payInfo", throws here or below and the
            // method returns null; a missing "orderId" only gives an empty string.
            JSONObject json = new JSONObject(payh5Pay);
            bean.orderId = json.optString(ORDERID);
            
            JSONObject object = json.getJSONObject(PAYINFO);
            
            //set orderId
            PayPreference.getInstance(EmailApplication.getInstance()).setLastPayOrderID(bean.orderId);
            
            bean.appid = object.optString(APPID);
            // With a "url" key only appid and url are set, for a URL-based payment; otherwise the
            // six client-side WeChat fields are filled and url stays null.
            if(object.has(PAY_AUTO_URL)){
                bean.url = object.optString(PAY_AUTO_URL);
            }else{
                bean.noncestr   = object.optString(NONCESTR);
                bean.mPackage   = object.optString(PACKAGE);
                bean.partnerid  = object.optString(PARTNERID);
                bean.prepayid   = object.optString(PREPAYID);
                bean.timestamp  = object.optString(TIMESTAMP);
                bean.sign       = object.optString(SIGN);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        
        return bean;
    }
    
    /**
     * 返回Json字符串到H5
     * @param payType：支付宝(1),微信(2)
     * @param data：JsonObject.toStirng();外包一层约定的数据信息
     */
    public static String generatePayH5Result(PayBean.PAY_TYPE payType ,String data, String orderId){
        String str = "";
        
        try {
            JSONObject resultJson = new JSONObject();
             
             // Alipay gives type "1" and WeChat "2"; any other type omits the key. A JSON error
             // returns an empty string.
             if(payType == PayBean.PAY_TYPE.PAY_ALI){
                 resultJson.put(PAY_RESUT_TYPE, "1");
             }else if(payType == PayBean.PAY_TYPE.PAY_WX){
                 resultJson.put(PAY_RESUT_TYPE, "2");
             }
             resultJson.put(PAY_RESUT_DATA, data);
             resultJson.put(PAY_RESULT_ORDER, orderId);
             str = resultJson.toString();
             
        } catch (JSONException e) {
             e.printStackTrace();
        }
        return str;
    }
    
    public static void notifyH5PayResult(Context context, PayBean.PAY_TYPE payType ,String data, String orderId){
        // Nothing is sent when the order id or data is empty, or when the context is null or is
        // any activity other than the web-payment one.
        if(!TextUtils.isEmpty(orderId) && !TextUtils.isEmpty(data) && context != null){
            String payResultJson = PayH5WxBean.generatePayH5Result(payType, data,orderId);
            if(context instanceof PayMemberWithH5Activity){
                ((PayMemberWithH5Activity)context).notifyH5PayResult(payResultJson);
            }
        }
    }
}
