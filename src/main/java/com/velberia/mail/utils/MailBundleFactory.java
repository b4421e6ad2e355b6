package com.velberia.mail.utils;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;

import com.velberia.mail.providers.Account;
import com.velberia.mail.providers.MailAppProvider;

import java.util.ArrayList;

/**
 * The Bundle ContactMarkProcess.markContacts reads at start: the current account's address
 * ("account_address") and the contacts whose marks are to be applied ("contacts"); at start
 * there are none waiting.
 */
public class MailBundleFactory {
    private MailBundleFactory() {
    }

    public static Bundle createBundle(Context context) {
        final Bundle bundle = new Bundle();
        final Account account = MailAppProvider.getLastViewedAccount();
        bundle.putString("account_address", account == null ? null : account.getEmailAddress());
        bundle.putParcelableArrayList("contacts", new ArrayList<Parcelable>());
        return bundle;
    }
}
