/*
 * Resolves an account id to the account object the mail UI uses, by querying the email provider's
 * uiaccount URI, and returns null if the lookup throws.
 */
package com.velberia.email.activity.setup;

import android.content.Context;
import android.net.Uri;
import android.view.View;

import com.velberia.email.provider.EmailProvider;
import com.velberia.mail.providers.Account;
import com.velberia.mail.utils.AccountUtils;
import com.velberia.mail.utils.LogUtils;

public class LoginPublicUtils implements View.OnClickListener {
    /**
     * Callers must handle null, which is returned whenever the query throws; the failure is logged
     * at info level with the account id.
     */
    public static Account getUIAccount(Context mContext, long accountId) {
        Uri uri = EmailProvider.uiUri("uiaccount", accountId);
        Account uiAccount = null;
        try {
            uiAccount = AccountUtils.getUIAccountFromUri(uri, mContext);
        } catch (Exception e) {
            LogUtils.i("getUIAccount", "query account error account id = "
                    + accountId);
        }
        return uiAccount;
    }

    @Override
    public void onClick(View v) {

    }
}
