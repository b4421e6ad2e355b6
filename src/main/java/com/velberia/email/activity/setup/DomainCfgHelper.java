/*
 * Holds account-setup helpers that derive the mail domain and protocol from setup data, copy a
 * server redirect onto an account, and report a configuration after a successful login. getDomain,
 * getProtocol and setRediectAddress catch any exception and fall back to a default or leave the
 * account unchanged.
 */
package com.velberia.email.activity.setup;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.HostAuth;
import com.velberia.mail.utils.Utils;

/***
 * 获取邮箱服务器地址
 */
public class DomainCfgHelper {
    
    /***
     * 登录正确后推送
     * @param mSetupData
     * @param mContext
     * @param mCheckEmail
     */
    public static void loginCorrectPush(SetupData mSetupData, Context mContext,
            String mCheckEmail) {
        AutoSendAccountConfig sender = AutoSendAccountConfig.getInstance(mContext);
        HostAuth recvAuth = mSetupData.getAccount().mHostAuthRecv;
        HostAuth sendAuth = mSetupData.getAccount().mHostAuthSend;
        // A send auth with no config id or no protocol is treated as unset, so the receive
        // settings are reported for both.
        if (sendAuth.mConfigId == 0 || TextUtils.isEmpty(sendAuth.mProtocol)) {
            sendAuth = recvAuth;
        }
        String domain = "";
        if (mCheckEmail.contains("@") && mCheckEmail.split("@").length > 1) {
            domain = mCheckEmail.split("@")[1];
        } else if (mCheckEmail.contains("\\")) {
            domain = mCheckEmail.split("\\\\")[0];
        }
        
        // Nothing is reported when no domain could be taken from the name.
        if (!TextUtils.isEmpty(domain)) {
            sender.sendBackCorrectConfig(mCheckEmail, domain, recvAuth, sendAuth);
        }
    }
    
    /**
     * 获取域名
     */
    public static String getDomain(SetupData setupData) {
        String domain;
        try {
            String address = setupData.getAccount().mEmailAddress;
            domain = Utils.getDomain(address);
            // Falls back from the email address to the receive login, then to the receive server
            // host.
            if (TextUtils.isEmpty(domain)) {
                String login = setupData.getAccount().mHostAuthRecv.mLogin;
                domain = Utils.getDomain(login);
                if (TextUtils.isEmpty(domain)) {
                    String ser = setupData.getAccount().mHostAuthRecv.mAddress;
                    int dotIndex = ser.indexOf(".");
                    // Drops the first host label, so imap.example.com gives example.com. A host
                    // without a dot has index -1 and is returned whole.
                    domain = ser.substring(dotIndex + 1, ser.length());
                }
            }
        } catch (Exception e) {
            // Any exception, such as a missing account or host auth, yields an empty domain.
            domain = "";
        }
        return domain;
    }


    public static String getProtocol(SetupData setupData) {
        // imap is kept only when reading the protocol throws; a null protocol field is returned as
        // null.
        String protocol = "imap";
        try {
            protocol = setupData.getAccount().mHostAuthRecv.mProtocol;
        } catch (Exception e) {
        }
        return protocol;
    }


    /**
     * 获取host、port（针对url重定向）
     */
    public static void setRediectAddress(Bundle bundle, Account mAccount) {
        try {
            String redirectAddress = bundle.getString(
                    "validate_redirect_address", null);
            int redirectAddressPort = bundle.getInt(
                    "validate_redirect_address_port", -1);
            // The redirect is applied only when both the address and a positive port are present;
            // otherwise the account is left untouched.
            if (null != redirectAddress && redirectAddressPort > 0) {
                mAccount.mHostAuthRecv.mAddress = redirectAddress;
                mAccount.mHostAuthRecv.mPort = redirectAddressPort;
            }
        } catch (Exception e) {
        }
    }
    
}
