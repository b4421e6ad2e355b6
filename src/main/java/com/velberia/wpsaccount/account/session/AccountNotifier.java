/*
 * Lazily created singleton that passes VIP-info JSON to the logged-in account for parsing. The
 * constructor captures the application context and the account current at creation, but
 * notifyAccount reads AccountManager2's account again on each call.
 */
package com.velberia.wpsaccount.account.session;

import android.content.Context;

import com.velberia.email.EmailApplication;
import com.velberia.wpsaccount.account.AccountManager2;
import com.velberia.wpsaccount.account.WpsAccount;

import org.json.JSONObject;

/**
 * 账号信息变更，主要是VIP信息的变更
 *
 */

public class AccountNotifier {

    private static AccountNotifier instance;
    private Context context;
    private WpsAccount loginAccount;

    /**
     * Synchronized, so concurrent first calls still create only one instance.
     */
    public static synchronized AccountNotifier getInstance() {
        if (instance == null) {
            instance = new AccountNotifier();
            return instance;
        }
        return instance;
    }

    private AccountNotifier() {
        context = EmailApplication.getInstance().getApplicationContext();
        loginAccount = AccountManager2.getInstance().account;
    }

    /**
     * Acts on the account held now, not the one captured in loginAccount.
     */
    public void notifyAccount(JSONObject data) {
        AccountManager2.getInstance().account.parseVipInfo(data);
    }
}
