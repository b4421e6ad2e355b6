/*
 * Looks up the UI-level account record for one account id through the email provider's account
 * URI. The click handler is empty.
 */
package com.velberia.email.activity.setup;

import android.content.Context;
import android.net.Uri;
import android.view.View;

import com.velberia.email.logger.LogUtils;
import com.velberia.email.provider.EmailProvider;
import com.velberia.mail.providers.Account;
import com.velberia.mail.utils.AccountUtils;

public class AccountQueryHelper implements View.OnClickListener {

	public static Account getUiAccount(Context context, long accoutId){
		Uri uri = EmailProvider.uiUri("uiaccount", accoutId);
		Account uiAccount = null;
        // query the Account object from the provider
		try {
			uiAccount = AccountUtils.queryAccount(uri, context);
		} catch (Exception e) {
			// Any exception is only logged, and uiAccount stays null, so callers must handle a
			// null result.
			LogUtils.i("getUIAccount", "query account error account id = " + accoutId);
		}
		return uiAccount;
	}

	@Override
	public void onClick(View v) {
	}
}
