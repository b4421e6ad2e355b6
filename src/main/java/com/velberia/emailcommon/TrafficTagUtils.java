package com.velberia.emailcommon;

import android.content.Context;

import com.android.emailcommon.provider.Account;

/**
 * Tags for TrafficStats, so that the network use of each account's sync can be told apart.
 */
public class TrafficTagUtils {
    /** Mail sync traffic; the low bits hold the account id. */
    private static final int TAG_SYNC = 0x00100000;
    private static final int ACCOUNT_MASK = 0x000fffff;

    public static int getThreadStatsTag(Context context, Account account) {
        return TAG_SYNC | (int) (account.mId & ACCOUNT_MASK);
    }
}
