/*
 * Scans an account's messages in batches of 100. After InterestDomain reports an update, it
 * records sender domains as recommendations, refreshes account marks and updates message
 * categories. processBundle drives the per-account path: processAccount reads the messages and
 * gives each batch to updateDomains, and after processAccount returns, the account's own domain is
 * recommended. The static path, recommendAllAccounts and scanAccountKey, reads each account's
 * messages the same way and passes each batch to markMessages, which moves or re-flags messages
 * using the blacklist and notify marks. Recommendations are inserted into the message domain URI
 * as a domain plus a flag value.
 */
package com.velberia.email.process;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;

import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.Mailbox;
import com.android.emailcommon.provider.MessageExt;
import com.android.emailcommon.provider.MessageExtView;
import com.android.emailcommon.provider.MessageMarkCategory;
import com.velberia.email.EmailApplication;
import com.velberia.email.provider.ContactDataProvider;
import com.velberia.email.provider.MailUtils;
import com.velberia.mail.providers.WhiteListDomainContent;
import com.velberia.mail.providers.InterestDomain;
import com.velberia.mail.providers.MailAppProvider;
import com.velberia.mail.utils.MailUtils2;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class DomainRecommender {
	private final Context context;
    public static boolean scanning = false;

	public DomainRecommender(Context context) {
		this.context = context;
	}

	/**
	 * Expects an Account parcelable under the "account" key; a null bundle or a missing account
	 * does nothing.
	 */
	public void processBundle(Bundle bundle) {
		if (bundle != null) {
			Account account = (Account) bundle.getParcelable("account");
            if (account != null) {
			    processAccount(account);
                recommendAccountDomain(account);
            }
		}
	}

	private void processAccount(final Account account) {
        Cursor cursor = null;
        try {
            cursor = MailQueryHelper.queryAccountMessages(context, account);
            // A null or empty cursor skips all work; otherwise rows pile up and each full 100 is
            // sent, so 250 rows give batches of 100, 100 and 50.
            if (cursor != null && cursor.getCount() != 0) {
                List<MessageExtView> messages = new ArrayList<MessageExtView>();
                while (cursor.moveToNext()) {
                    MessageExtView msg = new MessageExtView();
                    msg.restoreFromCursor(cursor);
                    messages.add(msg);
                    // messages are handed over in batches of 100
                    if (messages.size() == 100) {
                        // The full list is handed off and a new one started, so the list captured
                        // by the listener is never added to afterward, whenever the listener runs.
                        final List<MessageExtView> full = messages;
                        messages = new ArrayList<MessageExtView>();
                        updateDomains(full, account);
                    }
                }
                // Sends the remainder, which is empty when the row count is a multiple of 100;
                // recommendDomains and storeMessagesByKey do nothing on an empty list.
                updateDomains(messages, account);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
	}

	private void updateDomains(final List<MessageExtView> messages, final Account account) {
        // The three steps sit inside the listener so they run only after InterestDomain reports
        // its update, since recommendDomains checks InterestDomain.isDomainSelected.
        InterestDomain.update(new InterestDomain.OnDomainUpdatedListener() {
            @Override
            public void onDomainUpdated() {
	            recommendDomains(messages);
	            storeAccountMessages(messages, account);
	            MessageCategoryUpdater.updateMessageCategories(messages, account);
            }
        });
	}

	private void recommendDomains(List<MessageExtView> messages) {
		if (messages == null || messages.isEmpty())
			return;
		for (MessageExtView message : messages) {
			String domain = extractDomain(message.fromAddress);
			// Each message whose sender domain is not already selected causes one insert with flag
			// 2, so a domain seen in several messages is inserted once per message.
			if (!TextUtils.isEmpty(domain) && !InterestDomain.isDomainSelected(domain)) {
                ContentValues cv = new ContentValues();
                cv.put("domain_recommand", domain);
                cv.put("domain_flag", Integer.valueOf(2));
                context.getContentResolver().insert(
                        ContactDataProvider.messageDomainUri, cv);
            }
		}
	}

    /**
     * The account's own domain is recommended with flag 16 unless it is a personal mail domain (WhiteListDomainContent.PERSONAL_DOMAIN).
     */
    private void recommendAccountDomain(Account account) {
        List<String> selectedDomains = new ArrayList<String>();

        String domain = extractDomain(account.getEmailAddress());
        // An account address without '@' gives null, so nothing is inserted.
        if (!TextUtils.isEmpty(domain) && !WhiteListDomainContent.PERSONAL_DOMAIN.contains(domain)){
            ContentValues cv = new ContentValues();
            cv.put("domain_recommand", domain);
            cv.put("domain_flag", Integer.valueOf(16));
            context.getContentResolver().insert(
                    ContactDataProvider.messageDomainUri, cv);
        }
    }

	private String extractDomain(String email) {
		if (!TextUtils.isEmpty(email)) {
			String trimmed = email.toLowerCase().trim();
			int index = trimmed.indexOf('@');
			if (index >= 0) {
				return trimmed.substring(index + 1);
			}
		}
		return null;
	}

	private void storeAccountMessages(List<MessageExtView> messages, Account account) {
        storeMessages(context, messages, account);
	}

    private static void storeMessages(Context context, List<MessageExtView> messages, Account account) {
        storeMessagesByKey(context, messages, account.getId());
    }

    /**
     * Refreshes the account mark of each message in turn against the given account id.
     */
    private static void storeMessagesByKey(Context context, List<MessageExtView> messages, long accountKey) {
        for (MessageExtView message : messages) {
            MailUtils.refreshAccountMark(context, message, accountKey);
        }
    }

    /**
     * Scans each account key that MailAppProvider returns, one after another.
     */
    public static void recommendAllAccounts(final Context context) {
        for (final Long accountKey : MailAppProvider.getInstance().getAllAccountKeys()) {
            scanAccountKey(context, accountKey.longValue());
        }
    }

    /**
     * Unlike processAccount, this query does not exclude rows by the flags bit, so all of the
     * account's messages are read; batching by 100 and the final remainder work the same way.
     */
    public static void scanAccountKey(final Context context, final long accountKey) {
        Cursor cursor = null;
        try {
            cursor = MailQueryHelper.queryMessagesByKey(context, accountKey);
            if (cursor != null && cursor.getCount() != 0) {
                List<MessageExtView> messages = new ArrayList<MessageExtView>();
                while (cursor.moveToNext()) {
                    MessageExtView msg = new MessageExtView();
                    msg.restoreFromCursor(cursor);
                    messages.add(msg);
                    if (messages.size() == 100) {
                        final List<MessageExtView> full = messages;
                        messages = new ArrayList<MessageExtView>();
                        InterestDomain.update(new InterestDomain.OnDomainUpdatedListener() {
                            @Override
                            public void onDomainUpdated() {
                                DomainRecommender.markMessages(context, accountKey, full);
                            }
                        });
                    }
                }
                // The remainder goes into a final local because the anonymous listener can only
                // capture final or effectively final variables.
                final List<MessageExtView> last = messages;
                InterestDomain.update(new InterestDomain.OnDomainUpdatedListener() {
                    @Override
                    public void onDomainUpdated() {
                        DomainRecommender.markMessages(context, accountKey, last);
                    }
                });
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private static void markMessages(Context context, long accountKey, List<MessageExtView> messages) {
        if (messages == null || messages.isEmpty())
            return;
        // The blacklist is read once per batch, as keys built from sender address and account
        // address.
        Set<String> blackList = MailQueryHelper.getBlacklistDomains(context);
        // Ids of the account's junk, sent, outbox and drafts mailboxes; a message in any of these
        // is never handled by the first branch below.
        final long magazinesBoxId = Mailbox.findMailboxOfType(EmailApplication.getInstance(), accountKey, Mailbox.TYPE_JUNK);
        final long paymentsBoxId = Mailbox.findMailboxOfType(EmailApplication.getInstance(), accountKey, Mailbox.TYPE_SENT);
        final long reportsBoxId = Mailbox.findMailboxOfType(EmailApplication.getInstance(), accountKey, Mailbox.TYPE_OUTBOX);
        final long socialBoxId = Mailbox.findMailboxOfType(EmailApplication.getInstance(), accountKey, Mailbox.TYPE_DRAFTS);

        for (MessageExtView message : messages) {
            // The account is looked up for each message; if the key has no account, the message is
            // skipped.
            com.velberia.mail.providers.Account account = MailAppProvider.getAccountFromAccountKey(accountKey);
            if (account == null)
                continue;
            String accountAddress = account.getEmailAddress();

            // 2 marks a sender on the blacklist
            int markFlag = 0;
            if (blackList != null && !blackList.isEmpty()) {
                if (blackList.contains(MailUtils2.buildKey(message.fromAddress, accountAddress))) {
                    markFlag = 2;
                }
            }

            // A notify-marked sender outside the four mailboxes gets its mailbox updated with the
            // message's own mailbox key, passed as text.
            if ((MailUtils2.isNotifyMarked(message.fromAddress, accountAddress))
                    && message.mailboxKey != magazinesBoxId
                    && message.mailboxKey != paymentsBoxId
                    && message.mailboxKey != reportsBoxId
                    && message.mailboxKey != socialBoxId) {
                MailUtils.updateMessageMailbox(EmailApplication.getInstance(), message.rowId, accountKey, String.valueOf(message.mailboxKey));
            } else if (markFlag != 2 && (TextUtils.isEmpty(message.fromAddress)
                    || !message.fromAddress.equals(accountAddress))) {
                // Reached for a sender not on the blacklist whose address is empty or differs from
                // the account address by exact comparison: any set low flags are cleared to 0 and
                // written back with the existing type detail.
                if (markFlag == 0
                        && !MessageMarkCategory.isLowFlagsEmpty(
                        message.markCategory.getAllFlags())) {
                    message.markCategory.updateLowFlags(0);
                    MessageExt.updateMessageType(context,
                            message.rowId, message.markCategory.getAllFlags(),
                            message.messageTypeDetail);
                }
            } else if (!message.markCategory.isBitOneSet()) {
                // Reached for a blacklisted sender or a message from the account's own address:
                // low flags become 1 unless bit one is already set, so a message already marked is
                // not rewritten.
                message.markCategory.updateLowFlags(1);
                MessageExt.updateMessageType(context,
                        message.rowId, message.markCategory.getAllFlags(),
                        message.messageTypeDetail);
            }
        }
    }
}
