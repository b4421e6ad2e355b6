/*
 * Bus event carrying an account key as a long. The key reads 0 until it is set, and
 * Transferservice reads it for code 10001.
 */
package com.velberia.email.eventbus.payload.longs;

import com.velberia.email.eventbus.payload.EventBase;

public class AccountKeyEvent extends EventBase {

    private long accountKey;

    public AccountKeyEvent(int code) {
        super(code);
    }

    public long getAccountKey() {
        return accountKey;
    }

    public void setAccountKey(long accountKey) {
        this.accountKey = accountKey;
    }

}
