package com.velberia.mail.ui;

import android.content.ContentResolver;

import com.android.emailcommon.provider.EmailContent;
import com.velberia.mail.prefs.AccountPreferences;
import com.velberia.mail.prefs.UnifiedEmailPreferences;
import com.velberia.mail.providers.Account;

/**
 * Why the list of an account does not sync by itself: the device's auto-sync is off (1), the
 * account's sync is off (2), or neither (0). The count of tips dismissed for a reason starts over
 * once that reason is gone.
 */
public class ConversationSyncDisabledTipView {
    public static final int REASON_NONE = 0;
    public static final int REASON_AUTO_SYNC_OFF = 1;
    public static final int REASON_ACCOUNT_SYNC_OFF = 2;

    private ConversationSyncDisabledTipView() {
    }

    public static int calculateReasonSyncOff(UnifiedEmailPreferences prefs, Account account,
            AccountPreferences accountPrefs) {
        if (!ContentResolver.getMasterSyncAutomatically()) {
            if (accountPrefs != null) {
                accountPrefs.resetSyncOffDismissCount();
            }
            return REASON_AUTO_SYNC_OFF;
        }
        prefs.resetNumOfDismissesAutoSyncOff();
        if (account != null && !ContentResolver.getSyncAutomatically(
                account.getAccountManagerAccount(), EmailContent.AUTHORITY)) {
            return REASON_ACCOUNT_SYNC_OFF;
        }
        if (accountPrefs != null) {
            accountPrefs.resetSyncOffDismissCount();
        }
        return REASON_NONE;
    }
}
