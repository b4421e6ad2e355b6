/*
 * Recipient chips view tied to one account: the constructor hands that account's name to the chips
 * base class, so the account must be non-null.
 */
package com.velberia.mail.compose;

import android.content.Context;

import com.velberia.ex.chips.RecipientChips;
import com.velberia.mail.providers.Account;

public class AccountChipsView extends RecipientChips {
    public AccountChipsView(Context context, Account account){
        super(context);
        setAccountName(account.getAccountName());
    }
}
