package com.velberia.mail.providers;

import java.util.List;

/**
 * Tells whether an address belongs to the account: its own address or one of its aliases
 * (the custom from addresses of the account row).
 */
public class OwnAddressMatcher {
    private OwnAddressMatcher() {
    }

    public static boolean matches(Account account, String address, List<ReplyFromAccount> aliases) {
        return account != null && ReplyFromAccount.matchesAccountOrCustomFrom(account, address, aliases);
    }
}
