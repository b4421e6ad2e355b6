/*
 * Converts pay JSON in both directions. parsePayWxBean reads a WeChat pay payload into fields,
 * which is either a retry url or the full set of pay-request values. generatePayH5Result builds a
 * JSON reply carrying the channel type, the result data and the order id.
 */
package com.velberia.vip.pay;

import org.json.JSONException;
import org.json.JSONObject;

public class PayH5WxBean {

    public String appid;
    public String noncestr;
    /**
     * Read from the JSON key package, which is a Java keyword and cannot be used as a field name.
     */
    public String mPackage;
    public String partnerid;
    public String prepayid;
    public String timestamp;
    public String sign;
    public String orderId;
    public String url;

    public static final String PAY_RESUT_TYPE ="type";
    public static final String PAY_RESUT_DATA ="data";
    public static final String PAY_RESULT_ORDER ="orderId";

    public static final String APPID = "appid";
    public static final String PAYINFO = "payInfo";

    public static final String ORDERID = "orderId";
    public static final String NONCESTR = "noncestr";
    public static final String PACKAGE = "package";
    public static final String PARTNERID = "partnerid";
    public static final String PREPAYID = "prepayid";
    public static final String TIMESTAMP = "timestamp";
    public static final String SIGN = "sign";
    public static final String PAY_AUTO_URL = "url";

    /**
     * Returns null on malformed JSON, and optString turns missing keys into empty strings. When a
     * url key is present, as in {"appid":"a","url":"u"}, only appid and url are filled. Otherwise
     * the six pay-request fields are read and url stays null.
     */
    public static PayH5WxBean parsePayWxBean(String jsonStr) {
        PayH5WxBean payWxBean = null;
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            payWxBean = new PayH5WxBean();
            payWxBean.appid = jsonObject.optString(APPID);

            if(jsonObject.has(PAY_AUTO_URL)){
                payWxBean.url = jsonObject.optString(PAY_AUTO_URL);
            }else{
                payWxBean.noncestr = jsonObject.optString(NONCESTR);
                payWxBean.mPackage = jsonObject.optString(PACKAGE);
                payWxBean.partnerid = jsonObject.optString(PARTNERID);
                payWxBean.prepayid = jsonObject.optString(PREPAYID);
                payWxBean.timestamp = jsonObject.optString(TIMESTAMP);
                payWxBean.sign = jsonObject.optString(SIGN);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return payWxBean;
    }

    /**
     * The type key becomes "1" for PAY_ALI and "2" for PAY_WX, and a null type leaves it out. A
     * null data or orderId drops that key, because put with null removes it. A JSON failure
     * returns the empty string.
     */
    public static String generatePayH5Result(PayConstants.PayType type,String data,String orderId){
        String result ="";
        try {
            JSONObject jsonObject = new JSONObject();
            if(type == PayConstants.PayType.PAY_ALI){
                jsonObject.put(PAY_RESUT_TYPE, "1");
            }else if(type == PayConstants.PayType.PAY_WX){
                jsonObject.put(PAY_RESUT_TYPE, "2");
            }
            jsonObject.put(PAY_RESUT_DATA, data);
            jsonObject.put(PAY_RESULT_ORDER, orderId);
            result = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }
}
