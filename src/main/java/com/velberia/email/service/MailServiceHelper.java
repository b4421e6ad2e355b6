package com.velberia.email.service;

import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.content.Context;
import android.os.Bundle;

import com.android.emailcommon.provider.Account;
import com.android.emailcommon.service.EmailServiceProxy;
import com.velberia.email.R;

import java.util.ArrayList;
import java.util.List;

/**
 * What each mail protocol offers (POP3, IMAP, Exchange), and the way to its service.
 */
public class MailServiceHelper {

    /**
     * The settings and abilities of one protocol, as the setup and settings screens use them.
     */
    public static class ProtocolInfo {
        public String protocol;
        public String name;
        public String accountType;
        public boolean usesSmtp;
        public boolean outgoingCheckRequired;
        public boolean usesAutodiscover;
        public boolean useEasMode;
        public boolean supportsPush;
        public boolean supportsSsl;
        public boolean syncContacts;
        public boolean syncCalendar;
        public boolean offerPrefix;
        public boolean offerLookback;
        public boolean offerLocalDeletes;
        public boolean offerAttachmentPreload;
        public int defaultSyncInterval;
        public int defaultLookback;
        public int defaultLocalDeletes;
        public CharSequence[] syncIntervals;
        public CharSequence[] syncIntervalStrings;

        @Override
        public String toString() {
            return "ProtocolInfo: " + protocol + " (" + accountType + ")";
        }
    }

    private static List<ProtocolInfo> sProtocols;

    public static synchronized List<ProtocolInfo> getProtocolInfoList(Context context) {
        if (sProtocols == null) {
            ArrayList<ProtocolInfo> list = new ArrayList<ProtocolInfo>();
            CharSequence[] intervals = context.getResources().getTextArray(
                    R.array.account_settings_check_frequency_values_imap_push);
            CharSequence[] intervalStrings = context.getResources().getTextArray(
                    R.array.account_settings_check_frequency_entries_imap_push);

            ProtocolInfo pop = new ProtocolInfo();
            pop.protocol = context.getString(R.string.protocol_pop3);
            pop.name = "POP3";
            pop.supportsSsl = true;
            pop.accountType = context.getString(R.string.account_manager_type_legacy_imap);
            pop.usesSmtp = true;
            pop.outgoingCheckRequired = true;
            pop.offerPrefix = false;
            pop.offerLocalDeletes = true;
            pop.defaultLocalDeletes = 0;
            pop.defaultSyncInterval = 10;
            ArrayList<CharSequence> popIntervals = new ArrayList<CharSequence>();
            ArrayList<CharSequence> popIntervalStrings = new ArrayList<CharSequence>();
            for (int i = 0; i < intervals.length; i++) {
                // POP3 cannot push; offer only the periodic checks.
                if (!"-2".equals(intervals[i].toString())) {
                    popIntervals.add(intervals[i]);
                    popIntervalStrings.add(intervalStrings[i]);
                }
            }
            pop.syncIntervals = popIntervals.toArray(new CharSequence[popIntervals.size()]);
            pop.syncIntervalStrings =
                    popIntervalStrings.toArray(new CharSequence[popIntervalStrings.size()]);
            list.add(pop);

            ProtocolInfo imap = new ProtocolInfo();
            imap.protocol = context.getString(R.string.protocol_imap);
            imap.name = "IMAP";
            imap.supportsSsl = true;
            imap.accountType = context.getString(R.string.account_manager_type_legacy_imap);
            imap.usesSmtp = true;
            imap.outgoingCheckRequired = true;
            imap.supportsPush = true;
            imap.offerPrefix = true;
            imap.offerAttachmentPreload = true;
            imap.defaultSyncInterval = -2;
            imap.syncIntervals = intervals;
            imap.syncIntervalStrings = intervalStrings;
            list.add(imap);

            ProtocolInfo eas = new ProtocolInfo();
            eas.protocol = context.getString(R.string.protocol_eas);
            eas.name = "Exchange";
            eas.supportsSsl = true;
            eas.accountType = context.getString(R.string.account_manager_type_exchange);
            eas.usesAutodiscover = true;
            eas.useEasMode = true;
            eas.supportsPush = true;
            eas.syncContacts = true;
            eas.syncCalendar = true;
            eas.offerLookback = true;
            eas.offerAttachmentPreload = true;
            eas.defaultSyncInterval = -2;
            eas.defaultLookback = 3;
            eas.syncIntervals = intervals;
            eas.syncIntervalStrings = intervalStrings;
            list.add(eas);
            sProtocols = list;
        }
        return sProtocols;
    }

    /**
     * The info of a protocol name ("imap", "pop3", "eas"), or null for another name.
     */
    public static ProtocolInfo getProtocolInfo(Context context, String protocol) {
        for (ProtocolInfo info : getProtocolInfoList(context)) {
            if (info.protocol.equals(protocol)) {
                return info;
            }
        }
        return null;
    }

    public static ProtocolInfo getProtocolInfo(Context context, long accountId) {
        return getProtocolInfo(context, Account.getProtocol(context, accountId));
    }

    public static ProtocolInfo getServiceInfo(Context context, String protocol) {
        return getProtocolInfo(context, protocol);
    }

    /**
     * The service of the account's protocol.
     */
    public static EmailServiceProxy getService(Context context, long accountId) {
        return new EmailServiceProxy(context);
    }

    /**
     * Starts what keeps the protocol's accounts up to date: IMAP push.
     */
    public static void startService(Context context, String protocol) {
        if (context.getString(R.string.protocol_imap).equals(protocol)) {
            ImapPushService.actionStart(context, ImapPushService.ALL_ACCOUNTS);
        }
    }

    public static void startService(Context context) {
        ImapPushService.actionStart(context, ImapPushService.ALL_ACCOUNTS);
    }

    /**
     * Restarts push after an account change (an account was removed, for example).
     */
    public static void restartService(Context context, String emailAddress) {
        ImapPushService.actionStart(context, ImapPushService.ALL_ACCOUNTS);
    }

    /**
     * Adds the system account of the mail account, which the sync adapter syncs; the
     * authenticator service (AuthenticatorService) creates it with these options.
     */
    public static void setupAccountManagerAccount(Context context, Account account,
            boolean email, boolean calendar, boolean contacts,
            AccountManagerCallback<Bundle> callback) {
        ProtocolInfo info = getProtocolInfo(context, account.getProtocol(context));
        if (info == null) {
            return;
        }
        Bundle options = new Bundle();
        options.putString(AuthenticatorService.OPTIONS_USERNAME, account.mEmailAddress);
        options.putString(AuthenticatorService.OPTIONS_PASSWORD,
                account.getOrCreateHostAuthRecv(context).mPassword);
        options.putBoolean(AuthenticatorService.OPTIONS_EMAIL_SYNC_ENABLED, email);
        options.putBoolean(AuthenticatorService.OPTIONS_CALENDAR_SYNC_ENABLED, calendar);
        options.putBoolean(AuthenticatorService.OPTIONS_CONTACTS_SYNC_ENABLED, contacts);
        AccountManager.get(context).addAccount(info.accountType, null, null, options, null,
                callback, null);
    }
}
