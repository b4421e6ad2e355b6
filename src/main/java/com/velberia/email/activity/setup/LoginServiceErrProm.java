/*
 * Turns a raw server login error into a hint for the user. getmessageNet strips the account
 * address from the error text and posts domain, protocol and text to a classification URL. It then
 * reads an integer type and a URL from the JSON reply and passes them to getPromote, which builds
 * the message from string resources registered in errMap. errMap starts empty, so callers must
 * fill it through getErrMap first, or the resource parts come out blank. getmessagess is a
 * separate lookup that reads stored text from alllist, grouped by domain and then protocol.
 */
package com.velberia.email.activity.setup;

import android.content.Context;

import com.velberia.mail.classification.Utils.KingsoftHttpUtils;
import com.velberia.email.statistics.URLMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 登录失败时，根据服务器识别出的错误类型生成提示信息
 */
public class LoginServiceErrProm {
    /**
     * Starts null and is keyed by domain, then protocol; it must be set from outside before
     * getmessagess can find anything.
     */
    public HashMap<String, HashMap<String, LSERRBean>> alllist;//按域名、协议分组的错误提示

    /**
     * Looks up the text for the trimmed info under domain and protocol. A null alllist, an unknown
     * domain or protocol, or a null info throws and yields the empty string; a known bean without
     * that info yields null.
     */
    public String getmessagess(String domain, String protocol, String info) {
        String infoHashMap = "";
        try {
            HashMap<String, LSERRBean> lserrBeanHashMap = this.alllist.get(domain);
            LSERRBean lserrBean = lserrBeanHashMap.get(protocol);
            infoHashMap = lserrBean.infoHashMap.get(info.trim());
        } catch (Exception e) {
            return infoHashMap;
        }
        return infoHashMap;
    }

    private static final String POP_TAG = "pop3";
    private static final String IMAP_TAG = "imap";
    private static final String EAS_TAG = "eas";

    private Context mContext;
    /**
     * Maps an error type constant to a string resource id, which getBackErrMessage resolves
     * through mContext.
     */
    private HashMap<Integer, Integer> errMap;

    public LoginServiceErrProm(Context context) {
        mContext = context;
        errMap = new HashMap<Integer, Integer>();
    }

    public HashMap<Integer, Integer> getErrMap() {
        return errMap;
    }

    /**
     * A type with no registered resource gives the empty string, so composed messages still build
     * but carry blank parts.
     */
    private String getBackErrMessage(int errType) {
        return errMap.containsKey(errType) ? mContext.getResources().getString(errMap.get(errType)) : "";
    }

    /**
     * 根据类型返回错误message，
     *
     * @param mErrorKey
     * @param protocol   拿用户输入的账号后缀的协议
     * @param net_url    服务器返回的URL
     * @return 错误提示bean，如果不存在相对应的类型，返回null
     */
    private LSEBean getPromote(int mErrorKey, String protocol, String net_url) {
        // Without a context or a map no resource can be resolved, so no bean is built.
        if (mContext == null || errMap == null) {
            return null;
        }
        LSEBean mb = null;
        String message = null;
        if (protocol == null) {
            protocol = "";
        }
        // Upper-cased because the protocol leads the server-closed message, as in "IMAP " followed
        // by the lowercased server-closed text.
        protocol = protocol.toUpperCase();

        switch (mErrorKey) {
            case ser_resp_err_map_serclosed:
                collectLoginFailureInfo(mErrorKey, protocol);
                message = protocol + " " + getBackErrMessage(ser_resp_err_map_serclosed).toLowerCase();
                break;
            case ser_resp_err_map_nouser:
                message = getBackErrMessage(ser_resp_err_map_nouser);
                break;
            case ser_resp_err_map_pserr:
                message = getBackErrMessage(ser_resp_err_map_pserr);
                break;

            // Joins three resources with spaces: for protocol "pop3" the message is "POP3 " plus
            // the server-closed, or, and settings-error texts, each lowercased.
            case ser_resp_err_map_1or0_url:
                collectLoginFailureInfo(mErrorKey, protocol);
                message = protocol + " " + getBackErrMessage(ser_resp_err_map_serclosed).toLowerCase()
                        + " " + getBackErrMessage(ser_resp_err_map_or).toLowerCase() + " " + getBackErrMessage(ser_resp_err_map_pserr).toLowerCase();
                break;
            // Builds the same text as the URL variant; only the key stored in the bean differs.
            case ser_resp_err_map_1or0:
                collectLoginFailureInfo(mErrorKey, protocol);
                message = protocol + " " + getBackErrMessage(ser_resp_err_map_serclosed).toLowerCase()
                        + " " + getBackErrMessage(ser_resp_err_map_or).toLowerCase() + " " + getBackErrMessage(ser_resp_err_map_pserr).toLowerCase();
                break;
            case ser_resp_err_map_mailbox_not_open:
                message = getBackErrMessage(ser_resp_err_map_mailbox_not_open);
                break;
            case ser_resp_err_map_mailbox_locked:
                message = getBackErrMessage(ser_resp_err_map_mailbox_locked);
                break;
            case ser_resp_err_map_landing_more_failure:
                message = getBackErrMessage(ser_resp_err_map_landing_more_failure);
                break;
            case ser_resp_err_map_landing_too_frequently:
                message = getBackErrMessage(ser_resp_err_map_landing_too_frequently);
                break;
            case ser_resp_err_map_max_connections:
                message = getBackErrMessage(ser_resp_err_map_max_connections);
                break;
            case ser_resp_err_map_ssl:
                message = getBackErrMessage(ser_resp_err_map_ssl);
                break;
            // An unknown type leaves message null, so the method returns null and no hint is
            // shown.
            default:
                break;
        }
        // The bean keeps the text, the server URL and the original type, so callers can test the
        // type with isServiceClosedKey.
        if (message != null) {
            mb = new LSEBean(message);
            mb.errMessage = message;
            mb.errUrl = net_url;
            mb.mErrorKey = mErrorKey;
        }
        return mb;
    }

    /**
     * 收集登录错误的信息（服务器关闭、1或0、1或0带URL三种类型），目前不做上报
     *
     * @param errorTypeKey
     * @param protocols
     */
    private void collectLoginFailureInfo(int errorTypeKey, String protocols) {

        switch (errorTypeKey) {
            default:
                break;
            case ser_resp_err_map_serclosed:
                if (protocols.equals(POP_TAG)) {
                } else if (protocols.equals(IMAP_TAG)) {
                } else if (protocols.equals("exchange")) {
                }
                break;
            case ser_resp_err_map_1or0:
                if (protocols.equals(POP_TAG)) {
                } else if (protocols.equals(IMAP_TAG)) {
                } else if (protocols.equals("exchange")) {
                }
                break;

            case ser_resp_err_map_1or0_url:
                if (protocols.equals(POP_TAG)) {
                } else if (protocols.equals(IMAP_TAG)) {
                } else if (protocols.equals("exchange")) {
                }
                break;

        }
    }


    /**
     * 服务器返回的错误类型,需要和服务器端统一
     */
    public static final int ser_resp_err_map_or = -1;//或
    /**
     * These values must match the numbers the classification server returns in its value field; -1
     * is only the joining word used in composed messages, not a server type.
     */
    public static final int ser_resp_err_map_serclosed = 0;//服务器关闭
    public static final int ser_resp_err_map_nouser = 2;//用户名密码不存在
    public static final int ser_resp_err_map_1or0 = 3;//1或0
    public static final int ser_resp_err_map_1or0_url = 4;//1或0，带URL
    public static final int ser_resp_err_map_pserr = 1;//用户服务器设置错误


    public static final int ser_resp_err_map_ssl = 5;//SSL证书问题
    public static final int ser_resp_err_map_mailbox_not_open = 6;//邮箱没有开通邮箱
    public static final int ser_resp_err_map_mailbox_locked = 7;//邮箱被锁定
    public static final int ser_resp_err_map_landing_more_failure = 8;
    public static final int ser_resp_err_map_landing_too_frequently = 9;
    public static final int ser_resp_err_map_max_connections = 10;



    /**
     * Result of one classification: message text, related URL and type key, where -1 means no type
     * was set.
     */
    public static class LSEBean {
        public String errMessage = null;//错误消息
        public String errUrl = null;//服务器返回的相关错误地址
        public int mErrorKey = -1;//错误的类型
        LSEBean(String errMessage) {
            this.errMessage = errMessage;
        }

        /**
         * The bean of a hint that ProviderHintHelper built for the same error.
         */
        static LSEBean of(ProviderHintHelper.ProviderHint hint) {
            // The hint's value becomes mErrorKey, so isServiceClosedKey works on beans from either
            // source.
            LSEBean bean = new LSEBean(hint.text);
            bean.errUrl = hint.url;
            bean.mErrorKey = hint.value;
            return bean;
        }

        /**
         * 是否是关闭或打开服务器设置问题的类型
         *
         * @param keyValue
         * @return
         */
        public static boolean isServiceClosedKey(int keyValue) {
            // True for server-closed (0) and for the 1-or-0 type that carries a URL (4), but not
            // for the plain 1-or-0 type (3).
            return (keyValue == LoginServiceErrProm.ser_resp_err_map_serclosed
                    || keyValue == LoginServiceErrProm.ser_resp_err_map_1or0_url);
        }
    }


    /**
     * A non-static inner class, so each instance needs an enclosing LoginServiceErrProm;
     * infoHashMap holds the text that getmessagess returns for a trimmed info.
     */
    public class LSERRBean {
        public HashMap<String, String> infoHashMap = new HashMap<String, String>();
        String protocol;
        public String domain;//域名

        LSERRBean() {
        }

        class KV {
            public KV(String key, String value) {
                this.key = key;
                this.value = value;
            }

            public String key;
            public String value;
        }

        ;
    }


    /**
     * 从错误信息中去掉邮箱地址及其用户名部分
     *
     * @param info
     * @param address
     * @return
     */
    private String removeAddress(String info, String address) {
        String outinfo = info;
        try {
            if (!address.equals("")) {
                outinfo = info.replace(address, "");
                if (address.contains("@")) {
                    String addstr = address.split("@")[0];
                    outinfo = outinfo.replace(addstr, "");
                }
            }
        } catch (Exception e) {

        }
        return outinfo;
    }

    public LSEBean getmessageNet(String domain, String protoc, String info, String address) {
        LSEBean lb = null;
        try {
            String outinfo = removeAddress(info, address);
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("domain", domain));
            params.add(new BasicNameValuePair("protocol", protoc));
            params.add(new BasicNameValuePair("info", outinfo.trim()));
            String url = URLMap.getSerLoginErrMapUrl();
            // A blocking POST. The reply must be JSON with an int "value" and a string "url"; any
            // failure in the request, the parse or a missing key is caught and leaves the result
            // null.
            String result = KingsoftHttpUtils.getInstance(mContext.getApplicationContext()).sentHttpPostRequestV2(url, params);
            JSONObject json = new JSONObject(result);
            int errvalue = json.getInt("value");
            lb = getPromote(errvalue, protoc, json.getString("url"));
        } catch (Exception e) {

        }
        return lb;
    }

}
