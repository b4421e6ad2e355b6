package com.android.emailcommon.service;

import com.android.emailcommon.provider.Policy;

/**
 * Turns the security flags that old databases kept in Account.securityFlags into a Policy row
 * (see EmailDatabaseSchema.migrateSecurityFlagsToPolicy). Layout of the flags: bits 0-4 the
 * minimum password length, bits 5-6 the password mode, bits 7-11 the most failed unlock
 * attempts, bits 12-26 the longest screen lock time in seconds, bit 27 remote wipe required.
 */
public final class PolicyFactory {
    private static final long LENGTH_MASK = 0x1FL;
    private static final int MODE_SHIFT = 5;
    private static final long MODE_MASK = 0x3L << MODE_SHIFT;
    private static final int FAILS_SHIFT = 7;
    private static final long FAILS_MASK = 0x1FL << FAILS_SHIFT;
    private static final int LOCK_TIME_SHIFT = 12;
    private static final long LOCK_TIME_MASK = 0x7FFFL << LOCK_TIME_SHIFT;
    private static final long REMOTE_WIPE = 1L << 27;

    private PolicyFactory() {
    }

    public static Policy fromSecurityFlags(long flags) {
        final Policy policy = new Policy();
        policy.mPasswordMinLength = (int) (flags & LENGTH_MASK);
        policy.mPasswordMode = (int) ((flags & MODE_MASK) >> MODE_SHIFT);
        policy.mPasswordMaxFails = (int) ((flags & FAILS_MASK) >> FAILS_SHIFT);
        policy.mMaxScreenLockTime = (int) ((flags & LOCK_TIME_MASK) >> LOCK_TIME_SHIFT);
        policy.mRequireRemoteWipe = (flags & REMOTE_WIPE) != 0;
        return policy;
    }
}
