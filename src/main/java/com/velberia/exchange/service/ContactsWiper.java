package com.velberia.exchange.service;

import android.content.Context;
import android.net.Uri;
import android.provider.ContactsContract;

import com.velberia.exchange.Configuration;

/**
 * Removes the contacts an Exchange account synced into the phone's address book.
 */
public class ContactsWiper {

    public static void wipe(Context context, String emailAddress) {
        Uri uri = ContactsContract.RawContacts.CONTENT_URI.buildUpon()
                .appendQueryParameter(ContactsContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(ContactsContract.RawContacts.ACCOUNT_NAME, emailAddress)
                .appendQueryParameter(ContactsContract.RawContacts.ACCOUNT_TYPE,
                        Configuration.EXCHANGE_ACCOUNT_MANAGER_TYPE)
                .build();
        context.getContentResolver().delete(uri, null, null);
    }
}
