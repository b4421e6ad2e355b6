/*
 * Reports the mail address of the current account to a user-email endpoint. postAccountEmail runs
 * on its own named thread, resolves the address with getAccountEmail, and posts only when one
 * exists. The body comes from buildEmailJson, which looks the address up again, and the request
 * also carries the signed-in user id and session id.
 */
package com.velberia.vip.paymember;

import android.text.TextUtils;

import com.velberia.email.EmailApplication;
import com.velberia.email.statistics.KingsoftHttpUtils;
import com.velberia.mail.providers.Account;
import com.velberia.mail.providers.MailAppProvider;
import com.velberia.mail.utils.AccountUtils;
import com.velberia.mail.utils.URLMapController;
import com.velberia.wpsaccount.account.AccountManager2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayEmailHelper {

    public static void postAccountEmail() {
        // 异步请求上传邮件
        new Thread(new Runnable() {
            @Override
            public void run() {
                String accountEmail = getAccountEmail();
                if (!TextUtils.isEmpty(accountEmail)) {
                    KingsoftHttpUtils.getInstance(EmailApplication.getInstance()
                            .getApplicationContext())
                            .postJson(URLMapController.userEmailUrl(), null, buildEmailJson(), "WMS2",
                                    AccountManager2.getInstance().account.userId + "",
                                    AccountManager2.getInstance().account.wpsSid);
                }
            }
        }, "postPayAccountEmail").start();
    }

    public static String buildEmailJson() {
        JSONObject json = new JSONObject();
        JSONArray ary = new JSONArray();
        try {
            json.put("userId", AccountManager2.getInstance().account.userId);
            ary.put(0, getAccountEmail());
            json.put("emails", ary);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    public static String getAccountEmail() {
        Account curAccount = MailAppProvider.getLastViewedAccount();
        // The last viewed account is used unless it is missing or virtual, in which case the
        // default account is tried; null comes back when neither exists.
        if (curAccount == null || curAccount.isVirtualAccount()) {
            curAccount = AccountUtils.getDefaultAccount(EmailApplication.getInstance()
                    .getApplicationContext());
        }
        return curAccount == null ? null : curAccount.getEmailAddress();
    }
}
