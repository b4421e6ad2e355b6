/*
 * Starts a third-party payment for a membership, rice or course purchase and hands it to the
 * Alipay or WeChat controller. pay() maps the purchase type to a numeric memtype and the pay
 * method to a payway string, then runs the rest on a background thread. For most types that thread
 * first asks the server for an order (postEmailPay), signing the form fields held in mParamList.
 * On an "ok" reply it keeps the order number and URL and calls appPay(). The purchase state lives
 * in fields that each pay() call overwrites, so one instance handles one payment at a time.
 */
package com.velberia.thirdpay;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.velberia.email.EmailApplication;
import com.velberia.email.R;
import com.velberia.email.activity.ActivityHelper;
import com.velberia.email.ui.dialog2.CustomProgressDialog;
import com.velberia.email.mail.attachment.Md5Hex;
import com.velberia.email.provider.MailUtils;
import com.velberia.email.statistics.AppDeviceInfoBasic;
import com.velberia.email.statistics.URLMap;
import com.velberia.emailcommon.utility.Utility;
import com.velberia.pdf.update.BackgroundHandlerThread;
import com.velberia.thirdpay.alipay.AliPayController;
import com.velberia.thirdpay.utils.HttpPayCustomUtils;
import com.velberia.emailcommon.utility.ToastUtils;
import com.velberia.thirdpay.wxpay.WxPayController;
import com.velberia.wpsaccount.account.AccountManager2;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.Comparator;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayController {
    public static final String TAG = "PayController";

    public static final String CSOURCE = "android_vip";

    private Activity mContext;

    private String mOrderNum = "";

    private int mMemtype;

    private int mCounts;

    private String mSource;

    private int mReward;

    public String sSubject = "";
    public String sBody = "";

    private float mPrice;

    private String mPayWay = "";

    private AliPayController mAliPay;

    private WxPayController mWxPay;

    private String mAutoPayUrl;

    public PayBean.BUY_STUFF_TYPE sBuyType;

    private CustomProgressDialog mProgressDialog;

    private String mCouponSn;

    private boolean mIsAutoPay = false;

    private String mNotifyUrlAli;

    private String mNotifyUrlWx;

    /**
     * Form fields for the order request, kept in ascending key order so sign() joins them the same
     * way on every call; the comparator gives plain String order.
     */
    private TreeMap<String, String> mParamList = new TreeMap<String, String>(new Comparator<String>() {
        @Override
        public int compare(String key1, String key2) {
            return key1.compareTo(key2);
        }
    });

    /**
     * Worker thread that runs the order request and SDK hand-off posted by pay().
     */
    private BackgroundHandlerThread payThread = new BackgroundHandlerThread("payThread");

    public PayController(Activity context) {
        this.mContext = context;
        mAliPay = new AliPayController(context);
        mWxPay = new WxPayController(context);
    }

    /**
     * The success callback goes to both SDK controllers, so it fires whichever pay method is used.
     */
    public PayController(Activity context, Runnable paySuccessCallBack) {
        this.mContext = context;
        mAliPay = new AliPayController(context, paySuccessCallBack);
        mWxPay = new WxPayController(context, paySuccessCallBack);
    }

    public void setPayResultCallback(Runnable payResultCallback) {
        mAliPay.setPayResultCallback(payResultCallback);
        mWxPay.setPayResultCallback(payResultCallback);
    }

    public void setPayFailResultCallback(Runnable payFailResultCallback) {
        mAliPay.setPayFailResultCallback(payFailResultCallback);
        mWxPay.setPayFailResultCallback(payFailResultCallback);
    }

    /**
     * 支付方法流程：
     * 1.根据支购买项目确定申请支付订单的参数 memtype
     * 2.初始化应用id和商户key
     * 3.根据不同的支付方式确定payway
     * 4.如果是自动支付且使用支付宝支付，判断用户是否安装支付宝，没有则提示安装且不继续执行5 6步骤
     * 5.向服务器提交支付订单请求，返回支付链接和订单号
     * 6.根据支付方式调用支付sdk实现支付
     */
    public void pay(PayBean.BUY_STUFF_TYPE buyType, String csource, int count, PayBean.PAY_TYPE payWay, String subject, String body, float price, int reward,String couponSn, boolean isAutoPay) {
        // Every field below is overwritten, so nothing from an earlier purchase carries into this
        // one except mOrderNum and mAutoPayUrl, which only a server reply or setOrderNum replaces.
        PayConstants.initData(EmailApplication.getInstance());
        sBuyType = buyType;
        mSource = csource;
        mCounts = count;
        sSubject = subject;
        sBody = body;
        mPrice = price;
        mReward = reward;
        mCouponSn = couponSn;
        mIsAutoPay = isAutoPay;
        mNotifyUrlAli = PayConstants.WPS_ALIPAY_NOTIFY_URL;
        mNotifyUrlWx = PayConstants.WPS_WXPAY_NOTIFY_URL;
        // Numeric product code sent as "memtype", e.g. BUY_MEMBERSHIP_SILVER gives 20; for a type
        // with no case, the memtype from the previous call stays.
        switch (buyType) {
            case BUY_MEMBERSHIP_BRONZE:
                mMemtype = 14;
                break;
            case BUY_MEMBERSHIP_SILVER:
                mMemtype = 20;
                break;
            case BUY_MEMBERSHIP_PT:
                mMemtype = 40;
                break;
            case BUY_RICES:
                mMemtype = 1000;
                break;
            case BUY_MEMBERSHIP_DOCER:
                mMemtype = 12;
                break;
            case BUY_CLASSIC_COURSE:
                mMemtype=17;
            default:
                break;
        }
        switch (payWay) {
            case PAY_WX:
                mPayWay = "wxpay_android";
                break;
            case PAY_ALI:
                mPayWay = "alipay_android";
                break;
            default:
                // Any pay type other than WeChat is treated as Alipay.
                mPayWay = "alipay_android";
        }
        // Only automatic (contract) Alipay payments need the Alipay app, so only those check that
        // it is installed; if it is missing, a toast is shown and no task is posted.
        boolean showToast = mPayWay == "alipay_android" && isAutoPay;
        if (showToast && !ToastUtils.isAppInstalled(mContext, "com.eg.android.AlipayGphone")) {
            Utility.showToast(EmailApplication.getInstance(), EmailApplication.getInstance().getString(R.string.pay_alpay_not_installed), Toast.LENGTH_SHORT);
        } else {
            Runnable payTask = new Runnable() {
                @Override
                public void run() {
                    // 经典课程直接支付，不先请求订单
                    if (mMemtype == 17) {
                        // Memtype 17 skips the order request, so no progress dialog is shown and
                        // appPay() uses whatever order number is already stored, such as one set
                        // through setOrderNum.
                        appPay();
                    } else {
                        postEmailPay();
                    }
                }
            };
            payThread.post(payTask);
        }
    }

    /**
     * Pays with a payment string from a web page, so no order is requested here; any type other
     * than Alipay goes to WeChat.
     */
    public void payWithH5(PayBean.PAY_TYPE payType, String payInfo, boolean isAutoPay) {
        if (payType.equals(PayBean.PAY_TYPE.PAY_ALI)) {
            mAliPay.payWithH5(payInfo, PayBean.BUY_STUFF_TYPE.BUY_MEMBER_WITH_H5, isAutoPay);
        } else {
            mWxPay.payWithH5(payInfo, PayBean.BUY_STUFF_TYPE.BUY_MEMBER_WITH_H5, isAutoPay);
        }
    }

    /**
     * 支付链接请求
     */
    private void postEmailPay() {

        //如果当前无网络，或者无sid有值，减少网络请求，防止请求卡顿无响应
        if (!MailUtils.isNetworkAvailable(mContext)) {
            // These early returns happen before the progress dialog is shown, so there is nothing
            // to dismiss.
            Utility.showToast(EmailApplication.getInstance(), EmailApplication.getInstance().getString(R.string.network_unavailable_please_try_again_later), Toast.LENGTH_SHORT);
            return;
        }
        if (AccountManager2.getInstance().account == null || TextUtils.isEmpty(AccountManager2.getInstance().account.wpsSid)) {
            Utility.showToast(EmailApplication.getInstance(), EmailApplication.getInstance().getString(R.string.pay_please_login_wps_first), Toast.LENGTH_SHORT);
            return;
        }
        showProDialog(true);
        // Build and sign the form only after the login check, so the account and its userId exist
        // when the fields are filled.
        initPostData();
        HttpPayCustomUtils.getPayDataFromNet(getPayUrl(), HttpPayCustomUtils.METHOD.POST, mParamList, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    // A reply without "result" or "data" throws JSONException, which is reported
                    // as a login problem, not a network one.
                    String result = response.getString("result");
                    JSONObject returnData = response.getJSONObject("data");
                    if (result.equals("ok")) {
                        //保存服务返回的订单号
                        mOrderNum = returnData.optString("order_num");
                        mAutoPayUrl = returnData.optString("url");
                        //请求支付
                        appPay();
                    } else {
                        // A result other than "ok" closes the dialog and shows the network
                        // message, and no payment starts.
                        dismissDialog();
                        Utility.showToast(EmailApplication.getInstance(), EmailApplication.getInstance().getString(R.string.network_unavailable_please_try_again_later), Toast.LENGTH_SHORT);
                    }
                } catch (JSONException e) {
                    dismissDialog();
                    Utility.showToast(EmailApplication.getInstance(), EmailApplication.getInstance().getString(R.string.pay_please_login_wps_first), Toast.LENGTH_SHORT);
                    e.printStackTrace();
                } catch (Exception e) {
                    dismissDialog();
                    Utility.showToast(EmailApplication.getInstance(), EmailApplication.getInstance().getString(R.string.pay_please_login_wps_first), Toast.LENGTH_SHORT);
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String errormessage, Throwable exception) {
                dismissDialog();
                Utility.showToast(EmailApplication.getInstance(), EmailApplication.getInstance().getString(R.string.network_unavailable_please_try_again_later), Toast.LENGTH_SHORT);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                dismissDialog();
                Utility.showToast(EmailApplication.getInstance(), EmailApplication.getInstance().getString(R.string.network_unavailable_please_try_again_later), Toast.LENGTH_SHORT);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                dismissDialog();
                Utility.showToast(EmailApplication.getInstance(), EmailApplication.getInstance().getString(R.string.network_unavailable_please_try_again_later), Toast.LENGTH_SHORT);
            }
        });

    }

    private String getPayUrl() {
        return URLMap.resolve(PayConstants.WPS_PAY_MEMBERSHIPANDPRICE_URL);
    }

    /**
     * Joins every field as key=value in ascending key order with no separator, appends the secret
     * key, and returns the MD5 hex of that string. For example, count=1 and memtype=14 give
     * "count=1memtype=14" followed by the key. "sig" is added only after this returns, so it is
     * never part of its own input.
     */
    private String sign() {
        StringBuffer sb = new StringBuffer();
        Set<Map.Entry<String, String>> paramKeys = mParamList.entrySet();
        Iterator<Map.Entry<String, String>> ite = paramKeys.iterator();
        while (ite.hasNext()) {
            Map.Entry<String, String> m = ite.next();
            sb.append(m.getKey()).append("=").append(m.getValue());
        }
        sb.append(PayConstants.WPS_SCREAT_KEY);
        String singValue = Md5Hex.md5Hex(sb.toString());
        return singValue;
    }

    private void initPostData() {
        // 清除map
        mParamList.clear();

        mParamList.put("memtype", mMemtype + "");
        mParamList.put("csource", mSource);
        mParamList.put("payway", mPayWay);
        mParamList.put("prepay", "1");
        mParamList.put("pay_config", "wpsmail");
        mParamList.put("app_id", PayConstants.WPS_APP_ID);
        // postEmailPay has already returned when there is no account, so "userid" is always
        // present on that path.
        if (AccountManager2.getInstance().account != null) {
            mParamList.put("userid", "" + AccountManager2.getInstance().account.userId);
        }
        mParamList.put("version", AppDeviceInfoBasic.getTheAppDeviceInfoBasic(EmailApplication.getInstance()).getAppVersionName());
        mParamList.put("channel", AppDeviceInfoBasic.getTheAppDeviceInfoBasic(EmailApplication.getInstance()).getAppChannelName());
        switch (sBuyType) {
            case BUY_RICES:
                mParamList.put("count", mCounts + "");
                // Rice purchases send an optional reward as JSON, e.g. a reward of 5 gives
                // {"coupon":5}; zero or negative sends no reward field.
                if (mReward > 0) {
                    try {
                        JSONObject jsonObj = new JSONObject();
                        jsonObj.put("coupon", mReward);
                        mParamList.put("reward", jsonObj.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // sign() must run last, after every other field is in the map, or the server would
                // get a signature over a different field set.
                mParamList.put("sig", sign());
                break;
            default:
                mParamList.put("count", mCounts + "");
                // Other purchases send "contract" as 1 for automatic payment or 0 otherwise, plus
                // the coupon number as "sn" when one is given.
                mParamList.put("contract", "" +(mIsAutoPay ? 1 : 0));
                if (!TextUtils.isEmpty(mCouponSn)) {
                    mParamList.put("sn", mCouponSn);
                }
                mParamList.put("sig", sign());
        }
    }

    /**
     * Called on the pay thread, either straight from pay() or from the order request's success
     * callback. It passes the current dialog on to the chosen SDK controller and does not close it
     * itself. That dialog is null if showProDialog never ran.
     */
    private void appPay() {
        //如果当前无网络，不发起支付
        if (!MailUtils.isNetworkAvailable(EmailApplication.getInstance())) {
            dismissDialog();
            Utility.showToast(EmailApplication.getInstance(), EmailApplication.getInstance().getString(R.string.network_unavailable_please_try_again_later), Toast.LENGTH_SHORT);
            return;
        }

        // Uses the notify URL for the chosen method, which setNotifyUrlAli or setNotifyUrlWx can
        // replace before the call.
        if (mPayWay.equals("alipay_android")) {
            mAliPay.pay(sBuyType, sSubject, sBody, mPrice, mOrderNum, mAutoPayUrl, mNotifyUrlAli, mProgressDialog);
        } else if (mPayWay.equals("wxpay_android")) {
            mWxPay.pay(sBuyType, sSubject, sBody, mPrice, mOrderNum, mAutoPayUrl, mNotifyUrlWx, mProgressDialog);
        }
    }

    public void showProDialog(final boolean cancel) {
        // Dialog work is posted to the main thread because pay() reaches this from the background
        // pay thread.
        Utility.getMainThreadHandler().post(new Runnable() {
            @Override
            public void run() {
                // Skip when the activity is finishing or destroyed, since a dialog cannot attach
                // to it.
                if (ActivityHelper.isActivityDead(mContext)) {
                    return;
                }
                // The dialog is created once and reused on later calls, with only its cancelable
                // flag updated.
                if (mProgressDialog == null) {
                    mProgressDialog = CustomProgressDialog.createMessageDialog(mContext,
                            EmailApplication.getInstance().getString(R.string.pay_info_progress));
                }
                mProgressDialog.setCancelable(cancel);
                mProgressDialog.show();
            }
        });
    }

    public void dismissDialog() {
        // Posted to the main thread like showProDialog, so a dismiss queued after a show runs
        // after it.
        Utility.getMainThreadHandler().post(new Runnable() {
            @Override
            public void run() {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
            }
        });
    }

    public void unPayRegisterReceiver() {
        mAliPay.unPayRegisterReceiver();
        mWxPay.unPayRegisterReceiver();
    }

    public void setOrderNum(String orderNum) {
        this.mOrderNum = orderNum;
    }

    public void setNotifyUrlWx(String mNotifyUrlWx) {
        this.mNotifyUrlWx = mNotifyUrlWx;
    }

    public void setNotifyUrlAli(String mNotifyUrlAli) {
        this.mNotifyUrlAli = mNotifyUrlAli;
    }
}
