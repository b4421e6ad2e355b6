/*
 * Runs a WeChat in-app payment and its H5 and auto-pay variants, then hands result tracking to
 * PayResultController. pay() stores the order fields, creates the IWXAPI and checks support. It
 * then either opens the auto-pay URL in a web view, or fetches an access token, posts a signed XML
 * order to get a prepay id, and sends a signed PayReq. Both request steps fill the shared sorted
 * mParamList and sign it, and each clears it first. Every failure path dismisses the progress
 * dialog on the main thread and shows a network toast.
 */
package com.velberia.thirdpay.wxpay;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Xml;
import android.widget.Toast;

import com.velberia.classiccourse.WPSClassicCourseActivity;
import com.velberia.email.EmailApplication;
import com.velberia.email.R;
import com.velberia.email.ui.dialog2.CustomProgressDialog;
import com.velberia.email.mail.attachment.Md5Hex;
import com.velberia.email.provider.MailUtils;
import com.velberia.emailcommon.utility.Utility;
import com.velberia.thirdpay.AbstractPayController;
import com.velberia.thirdpay.PayBean;
import com.velberia.thirdpay.PayConstants;
import com.velberia.thirdpay.PayH5WxBean;
import com.velberia.thirdpay.PayResultController;
import com.velberia.thirdpay.utils.HttpPayCustomUtils;
import com.velberia.thirdpay.utils.PayPreference;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.tencent.mm.opensdk.modelbiz.OpenWebview;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import cz.msebera.android.httpclient.Header;

import java.io.IOException;
import java.io.StringReader;
import java.math.BigDecimal;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class WxPayController implements AbstractPayController {
    public static final String TAG = "WxPayController";
    private Activity mActivity;
    private String mNoncestr = "", mSign = "";
    private PayPreference mPayPreference;
    private PayResultController mPayResultController;
    /**
     * Keys stay in ascending String order, the same as natural ordering, so the sign string and
     * the XML list fields alphabetically. For the prepay request that gives appid, body, mch_id,
     * nonce_str, notify_url, out_trade_no, spbill_create_ip, total_fee, trade_type.
     */
    private TreeMap<String, String> mParamList = new TreeMap<String, String>(new Comparator<String>() {
        @Override
        public int compare(String lhs, String rhs) {
            return lhs.compareTo(rhs);
        }
    });

    private CustomProgressDialog mProgressDialog;
    private IWXAPI api;
    /**
     * Filled by pay() and read later by the request builders; mTimestamp is set only by
     * initPayDataList.
     */
    private String mPrepayId, mSubject, mBody, mOutTradeNo, mAutoPayUrl, mNotifyUrl, mTimestamp;
    private int mTotalFee;


    public WxPayController(Activity context) {
        this.mActivity = context;
        this.mPayPreference = PayPreference.getInstance(context);
        this.mPayResultController = new PayResultController(context);
    }

    /**
     * Same as the other constructor, but the callback goes to the PayResultController as the
     * success callback.
     */
    public WxPayController(Activity context, Runnable callback) {
        this.mActivity = context;
        this.mPayPreference = PayPreference.getInstance(context);
        this.mPayResultController = new PayResultController(context, callback);
    }

    @Override
    public void setPayResultCallback(Runnable callback) {
        mPayResultController.setPayResultCallback(callback);
    }

    @Override
    public void setPayFailResultCallback(Runnable callback) {
        mPayResultController.setPayFailResultCallback(callback);
    }

    @Override
    public void pay(PayBean.BUY_STUFF_TYPE buyStuffType, String subject, String body, float price, String out_tradeNo, String autoPayUrl, String notifyUrl, CustomProgressDialog progressDialog) {
        this.mSubject = subject;
        this.mBody = body;
        //转成 分
        float mulValue = 100f * price;
        BigDecimal bigDecimal = new BigDecimal(mulValue + "");
        float priceInTent = ((float) bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue());
        this.mTotalFee = (int) priceInTent;
        this.mOutTradeNo = out_tradeNo;
        this.mAutoPayUrl = autoPayUrl;
        this.mNotifyUrl = notifyUrl;
        mPayResultController.setBuyInfo(buyStuffType, price);
        this.mProgressDialog = progressDialog;
        // pay() sets api here, and checkPaySupport, payByAutoPay and payOnce all depend on it, so
        // none of them should run before pay().
        api = WXAPIFactory.createWXAPI(mActivity, PayConstants.WX_APP_ID);
        api.registerApp(PayConstants.WX_APP_ID);
        boolean isSupportAutoPay = checkPaySupport();
        if (isSupportAutoPay) {
            // A non-empty autoPayUrl takes the web-view auto-pay path; otherwise a one-time order
            // is placed through the token and prepay requests.
            if (!TextUtils.isEmpty(autoPayUrl)) {
                payByAutoPay();
            } else {
                payOnce();
            }
        } else {
            dismissDialog();
            Utility.showToast(EmailApplication.getInstance(), EmailApplication.getInstance().getString(R.string.wx_not_installed), Toast.LENGTH_SHORT);
            // Only a classic-course purchase started from that activity gets an explicit failure
            // notification; other buyers just see the toast.
            if ((buyStuffType == PayBean.BUY_STUFF_TYPE.BUY_CLASSIC_COURSE) && (mActivity instanceof WPSClassicCourseActivity)) {
                ((WPSClassicCourseActivity) mActivity).notifyPayResult(false);
            }
        }
    }

    @Override
    public void payOnce() {
        getWXAccessToken();
    }

    @Override
    public void payByAutoPay() {
        // The result receiver and the auto-pay flag are set before the web view opens, so
        // PayResultController can tell this result apart from a normal PayReq result.
        dismissDialog();
        mPayResultController.addAutoPayResultReceiver();
        mPayPreference.setLastIsAutoPay(true);
        OpenWebview.Req req = new OpenWebview.Req();
        req.url = mAutoPayUrl;
        api.sendReq(req);
    }

    private void getAccessToken() {
        // The query string is appended straight to the base URL constant, which must already
        // contain a "?" for the "&" parameters to parse.
        String url = PayConstants.WX_GET_ACCESS_TOKEN_URL + "&appid="
                + PayConstants.WX_APP_ID + "&secret="
                + PayConstants.WX_APPSECRET_KEY;
        HttpPayCustomUtils.getPayDataFromNet(url, HttpPayCustomUtils.METHOD.GET, null, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int httpCode, Header[] header, JSONObject response) {
                try {
                    String token = response.getString("access_token");
                    // getString and getInt throw JSONException when a key is missing, which lands
                    // in the catch below with the same toast.
                    int expires_in = response.getInt("expires_in");
                    // Any lifetime other than exactly 7200 is treated as a failure, and the flow
                    // stops here.
                    if (expires_in != 7200) {
                        dismissDialog();
                        Utility.showToast(EmailApplication.getInstance(), EmailApplication.getInstance().getString(R.string.network_unavailable_please_try_again_later), Toast.LENGTH_SHORT);
                    } else {
                        // getPrepayId performs its HTTP post synchronously inside this callback
                        // and returns null on any failure, which the empty check below turns into
                        // a toast.
                        mPrepayId = getPrepayId(token);
                        if (TextUtils.isEmpty(mPrepayId)) {
                            dismissDialog();
                            Utility.showToast(EmailApplication.getInstance(), EmailApplication.getInstance().getString(R.string.network_unavailable_please_try_again_later), Toast.LENGTH_SHORT);
                        }
                        else {
                            appPay(mPrepayId);
                        }
                    }
                } catch (JSONException e) {
                    dismissDialog();
                    Utility.showToast(EmailApplication.getInstance(), EmailApplication.getInstance().getString(R.string.network_unavailable_please_try_again_later), Toast.LENGTH_SHORT);
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int httpCode, Header[] headers, String errorMessage, Throwable throwable) {
                dismissDialog();
                Utility.showToast(EmailApplication.getInstance(), EmailApplication.getInstance().getString(R.string.network_unavailable_please_try_again_later), Toast.LENGTH_SHORT);
            }

            @Override
            public void onFailure(int httpCode, Header[] header, Throwable throwable, JSONObject errorResponse) {
                dismissDialog();
                Utility.showToast(EmailApplication.getInstance(), EmailApplication.getInstance().getString(R.string.network_unavailable_please_try_again_later), Toast.LENGTH_SHORT);
            }

            @Override
            public void onFailure(int httpCode, Header[] header, Throwable throwable, JSONArray errorResponse) {
                dismissDialog();
                Utility.showToast(EmailApplication.getInstance(), EmailApplication.getInstance().getString(R.string.network_unavailable_please_try_again_later), Toast.LENGTH_SHORT);
            }
        });
    }


    /**
     * pay() treats false as "app not installed" and shows that toast. The reported supported API
     * level must reach the fixed constant.
     */
    private boolean checkPaySupport() {
        int wxSdkVersion = api.getWXAppSupportAPI();
        int test = 0x22000001;
        boolean isPaySupported = wxSdkVersion >= test;
        return isPaySupported;
    }

    private void getWXAccessToken() {
        // Only checks connectivity up front; getPrepayId checks it again before the second
        // request.
        if (!MailUtils.isNetworkAvailable(EmailApplication.getInstance())) {
            dismissDialog();
            Utility.showToast(EmailApplication.getInstance(), EmailApplication.getInstance().getString(R.string.network_unavailable_please_try_again_later), Toast.LENGTH_SHORT);
        } else {
            getAccessToken();
        }
    }

    //h5 支付用
    @Override
    public void payWithH5(String str, PayBean.BUY_STUFF_TYPE isStr, boolean isAutoPayStr) {
        // The price is recorded as 0 because the H5 payload carries no amount.
        mPayResultController.setBuyInfo(isStr, 0f);
        PayH5WxBean h5WxBean = PayH5WxBean.parsePayH5Wx(str);
        if (h5WxBean != null) {
            api = WXAPIFactory.createWXAPI(mActivity, h5WxBean.appid);
            boolean isSupport = checkPaySupport();
            if (isSupport) {
                // Both branches use appid, partnerid and the signing fields exactly as the server
                // sent them; nothing is signed locally on the H5 path.
                if (!isAutoPayStr) {
                    appPay(h5WxBean);
                } else {
                    mPayPreference.setLastIsAutoPay(isAutoPayStr);
                    api.registerApp(h5WxBean.appid);
                    OpenWebview.Req req = new OpenWebview.Req();
                    req.url = h5WxBean.url;
                    api.sendReq(req);
                }
            } else {
                // "-1" reports failure for the last stored order, which is then cleared so a later
                // result cannot be matched to it.
                PayH5WxBean.notifyH5PayResult(mActivity, PayBean.PAY_TYPE.PAY_WX, "-1", PayPreference.getInstance(EmailApplication.getInstance()).getLastPayOrderID());
                PayPreference.getInstance(EmailApplication.getInstance()).setLastPayOrderID("");
            }
        }
    }

    /**
     * Builds and sends a PayReq entirely from the server-built bean. The receiver is registered
     * afterwards to catch the app's callback.
     */
    public void appPay(PayH5WxBean h5WxBean) {
        this.api = WXAPIFactory.createWXAPI(mActivity, h5WxBean.appid);
        api.registerApp(h5WxBean.appid);
        PayReq req = new PayReq();
        req.appId = h5WxBean.appid;
        req.partnerId = h5WxBean.partnerid;
        req.prepayId = h5WxBean.prepayid;
        req.packageValue = h5WxBean.mPackage;
        req.nonceStr = h5WxBean.noncestr;
        req.timeStamp = h5WxBean.timestamp;
        req.sign = h5WxBean.sign;
        api.sendReq(req);
        dismissDialog();
        mPayResultController.addWxPayResultReceiverr();
    }

    private void appPay(String prepay_id) {
        // Must run first, because it sets mNoncestr, mTimestamp and mSign from the same parameter
        // set that the PayReq below repeats field by field.
        initPayDataList(prepay_id);
        api = WXAPIFactory.createWXAPI(mActivity, PayConstants.WX_APP_ID);
        api.registerApp(PayConstants.WX_APP_ID);
        PayReq req = new PayReq();
        req.appId = PayConstants.WX_APP_ID;
        req.partnerId = PayConstants.WX_MCHID;
        req.prepayId = prepay_id;
        req.packageValue = "prepay_id=" + prepay_id;
        req.nonceStr = mNoncestr;
        req.timeStamp = mTimestamp;
        req.sign = mSign;
        api.sendReq(req);
        // The order id is stored only after the request is sent, so payWithH5's failure branch and
        // the result handling can later refer to it.
        mPayPreference.setLastPayOrderID(mOutTradeNo);
        dismissDialog();
        mPayResultController.addWxPayResultReceiverr();
    }

    /**
     * Refills the shared map with the six client-side payment fields and signs them. "sign" is
     * inserted only after getSignStr, so the signature never covers itself.
     */
    private void initPayDataList(String prepay_id) {
        mParamList.clear();
        mParamList.put("appid", PayConstants.WX_APP_ID);
        mParamList.put("partnerid", PayConstants.WX_MCHID);
        mParamList.put("prepayid", prepay_id);
        mParamList.put("package", "prepay_id=" + prepay_id);
        mNoncestr = getRandomString(16);
        mParamList.put("noncestr", mNoncestr);
        // A millisecond value from currentTimeMillis, kept as a decimal string.
        mTimestamp = System.currentTimeMillis() + "";
        mParamList.put("timestamp", mTimestamp);
        mSign = getSignStr();
        if (mSign != null) {
            mParamList.put("sign", mSign);
        }
    }

    /**
     * Returns null when the network is down, the post returns no bytes, any exception is thrown,
     * or the response has no prepay_id element.
     */
    private String getPrepayId(String token) {
        String prePayId = null;
        if (!MailUtils.isNetworkAvailable(EmailApplication.getInstance())) {
            Utility.showToast(EmailApplication.getInstance(), EmailApplication.getInstance().getString(R.string.network_unavailable_please_try_again_later), Toast.LENGTH_SHORT);
        } else {
            String url = PayConstants.WX_PREPAY_URL + "?access_token=" + token;
            try {
                String prepayData = getPrepayXmlData();
                // Each byte of the default-charset encoding becomes one ISO-8859-1 char, so the
                // byte values are carried over unchanged in the String passed to httpPost.
                byte[] responsBuf = HttpPayCustomUtils.httpPost(url, new String(prepayData.getBytes(), "ISO8859-1"));
                if (responsBuf != null) {
                    String content = new String(responsBuf);
                    prePayId = analaysePrepayResult(content);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return prePayId;
    }

    /**
     * Wraps each entry as <key>value</key> in key order inside <xml>. Values are written as they
     * are, so the map must already be signed, which initPrepayList does.
     */
    private String getPrepayXmlData() {
        initPrepayList();
        StringBuilder sb = new StringBuilder();
        sb.append("<xml>");
        for (Map.Entry<String, String> entry : mParamList.entrySet()) {
            sb.append("<").append(entry.getKey()).append(">").append(entry.getValue()).append("</").append(entry.getKey()).append(">");
        }
        sb.append("</xml>");
        return sb.toString();
    }

    /**
     * nonce_str and sign are recomputed on every call, so a repeated request carries a new nonce
     * and a new signature.
     */
    private void initPrepayList() {
        mParamList.clear();
        mParamList.put("appid", PayConstants.WX_APP_ID);
        mParamList.put("mch_id", PayConstants.WX_MCHID);
        mNoncestr = getRandomString(16);
        mParamList.put("nonce_str", mNoncestr);
        mParamList.put("body", mBody);
        mParamList.put("out_trade_no", mOutTradeNo);
        String localIpV4Address = getLocalIpv4Address();
        mParamList.put("spbill_create_ip", localIpV4Address == null ? "0.0.0.0" : localIpV4Address);
        mParamList.put("trade_type", "APP");
        mParamList.put("notify_url", mNotifyUrl);
        mParamList.put("total_fee", mTotalFee + "");
        mSign = getSignStr();
        if (mSign != null) {
            mParamList.put("sign", mSign);
        }
    }

    /**
     * Walks every start tag and keeps only prepay_id's text; the other known tags have their text
     * read and dropped. If prepay_id appears twice, the last one wins, and after a parse error the
     * value found so far is still returned.
     */
    private String analaysePrepayResult(String content) {
        String prepayId = null;
        XmlPullParser pullParser = Xml.newPullParser();
        try {
            pullParser.setInput(new StringReader(content));
            int eventCode = pullParser.getEventType();
            while (eventCode != XmlPullParser.END_DOCUMENT) {
                switch (eventCode) {
                    case XmlPullParser.START_TAG:
                        if ("return_code".equals(pullParser.getName())) {
                            // nextText moves the parser to the matching end tag, so the following
                            // next() continues after that element.
                            pullParser.nextText();
                        } else if ("return_msg".equals(pullParser.getName())) {
                            pullParser.nextText();
                        } else if ("result_code".equals(pullParser.getName())) {
                            pullParser.nextText();
                        } else if ("prepay_id".equals(pullParser.getName())) {
                            prepayId = pullParser.nextText();
                        }
                        break;
                }
                eventCode = pullParser.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return prepayId;
    }

    /**
     * Joins the map as key=value& in ascending key order, appends key= with the API key, and
     * returns the lowercase MD5 hex. It must be called before "sign" is added to the map.
     */
    private String getSignStr() {
        StringBuffer packageSign = new StringBuffer();
        for (Map.Entry<String, String> entry : mParamList.entrySet()) {
            packageSign.append(entry.getKey()).append("=").append(entry.getValue()).append("&");
        }
        packageSign.append("key=").append(PayConstants.WX_API_KEY);
        String singValue = Md5Hex.digestHex(packageSign.toString().getBytes(), 16).toLowerCase();
        return singValue;
    }

    /**
     * Each of the length characters is drawn independently from 36 symbols, lowercase letters and
     * digits; with 16 that gives 36^16 combinations.
     */
    private String getRandomString(int length) {
        String str = "abcdefghijklmnopqrstuvwxyz0123456789";
        Random random = new Random();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < length; i++) {
            int number = random.nextInt(str.length());
            sb.append(str.charAt(number));
        }
        return sb.toString();
    }

    /**
     * Returns the first non-loopback IPv4 address in interface enumeration order, or null when
     * there is none or the lookup throws SocketException.
     */
    private String getLocalIpv4Address() {
        try {
            for (Enumeration<NetworkInterface> eniNetIF = NetworkInterface.getNetworkInterfaces(); eniNetIF.hasMoreElements(); ) {
                NetworkInterface netInterface = eniNetIF.nextElement();
                for (Enumeration<InetAddress> eniIA = netInterface.getInetAddresses(); eniIA.hasMoreElements(); ) {
                    InetAddress inetAddress = eniIA.nextElement();
                    if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (SocketException ex) {
            ex.printStackTrace();
        }
        return null;
    }

    @Override
    public void dismissDialog() {
        // Posting to the main thread lets network callbacks call this method directly. It does
        // nothing when no dialog was given or the dialog is already hidden.
        Utility.getMainThreadHandler().post(new Runnable() {
            @Override
            public void run() {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
            }
        });
    }

    @Override
    public void unPayRegisterReceiver() {
        // Delegates entirely to PayResultController, which owns the receivers registered by the
        // pay paths.
        mPayResultController.unPayRegisterReceiver();
    }
}
