/*
 * Recomputes category flags for all of an account's messages from the sender cache.
 * processAccountBundle takes the Account from a bundle. processMessages then reads its messages in
 * groups of 100, and for each group asks InterestDomain to update, running updateMessageCategories
 * in the callback. updateMessageCategories merges the cached mark types of each message's sender
 * into the message's high flags and enables the matching event categories. It writes the new flags
 * to the message-extension table in content-provider batches of up to 100 operations.
 */
package com.velberia.email.process;

import android.content.ContentProviderOperation;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;

import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.EmailContent;
import com.android.emailcommon.provider.MessageExt;
import com.android.emailcommon.provider.MessageExtView;
import com.android.emailcommon.provider.MessageMarkCategory;
import com.velberia.email.EmailApplication;
import com.velberia.email.provider.MailUtils;
import com.velberia.emailcommon.mail.MailAddress2;
import com.velberia.mail.avatar.MailCacheHelper;
import com.velberia.mail.providers.InterestDomain;
import com.velberia.mail.utils.MailUtils2;
import com.velberia.otherevents.list.EventPreferences;

import java.util.ArrayList;
import java.util.List;

/**
 * 更新邮件标签
 */
public class MessageCategoryUpdater{

    public void processAccountBundle(Bundle bundle) {
        Account account = bundle.getParcelable("account");
        processMessages(account);
    }

    private void processMessages(Account account) {
        ArrayList<MessageExtView> messages = new ArrayList<MessageExtView>();
        Cursor cursor = MailQueryHelper.queryAccountMessages(
                EmailApplication.getInstance().getApplicationContext(), account);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                MessageExtView message = new MessageExtView();
                message.restoreFromCursor(cursor);
                messages.add(message);
                // A new list is created instead of clearing the old one, because the full list is
                // still held by the pending callback from scheduleBatch.
                if (messages.size() == 100) {
                    scheduleBatch(messages, account);
                    messages = new ArrayList<MessageExtView>();
                }
            }
            // Sends the remainder, which may be empty; updateMessageCategories returns at once on
            // an empty list.
            scheduleBatch(messages, account);
            cursor.close();
        }
    }

    private void scheduleBatch(final ArrayList<MessageExtView> messages,
            final Account account) {
        // Categories for this group are written only from the listener, after InterestDomain
        // reports the update.
        InterestDomain.update(new InterestDomain.OnDomainUpdatedListener() {
            @Override
            public void onDomainUpdated() {
                updateMessageCategories(messages, account);
            }
        });
    }

    public static void updateMessageCategories(List<MessageExtView> messages,
            Account account) {

        if (messages == null || messages.size() == 0) {
            return;
        }

        if (account == null) {
            return;
        }

        ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();

        for (MessageExtView msg : messages) {
            if (msg == null) {
                continue;
            }

            if (!TextUtils.isEmpty(msg.fromAddress)) {
                // The sender cache is keyed by lowercase address. A message whose sender has no
                // cached entries gets no update at all.
                List<MailAddress2> mas = MailCacheHelper.getSenderCache().get(
                        msg.fromAddress.toLowerCase());
                if (mas == null || mas.size() == 0) {
                    continue;
                }

                MessageMarkCategory category = new MessageMarkCategory();
                // Starts from the message's current flags, so the existing high flags are kept and
                // the new ones are ORed into them.
                category.setFlags(msg.markCategory.getAllFlags());

                int flags = category.getHighFlags();
                for (MailAddress2 ma : mas) {
                    if (ma == null) {
                        continue;
                    }
                    // Each known mark type adds its flag and also turns on the matching event
                    // category in preferences.
                    if (MailUtils2.isKnownMarkValue(ma.getMarkType())) {
                        flags |= MailUtils2.markToFlag(ma.getMarkType());
                        EventPreferences
                                .getInstance(EmailApplication.getInstance())
                                .setCategoryEnabled(
                                        EventPreferences.toCategoryType(ma.getMarkType()),
                                        true);
                    } else if (ma.getMarkType() == 108) {
                        // 标记码为108时按账户更新该邮件所在邮箱
                        MailUtils.updateMessageMailboxByAccount(EmailApplication.getInstance().getApplicationContext(),
                                msg.rowId, account, String.valueOf(msg.mailboxKey));
                        // For mark type 108, the message's mailbox is updated by account instead,
                        // and that entry adds no flag.
                        continue;
                    }
                }

                // Example: an existing high flag A plus senders marked with types mapping to B and
                // C give high flags A, B and C.
                category.addHighFlags(flags);

                ops.add(ContentProviderOperation
                        .newUpdate(MessageExt.messageExtUri)
                        .withValue("messageType",
                                category.getAllFlags())
                        .withSelection("messageKey=?", new String[] {String.valueOf(msg.rowId)}).build());
            }
            // Flushes at 100 pending operations; a failed batch is printed and then dropped by the
            // clear.
            if (ops.size() >= 100) {
                try {
                    EmailApplication.getInstance()
                            .getApplicationContext()
                            .getContentResolver()
                            .applyBatch(EmailContent.AUTHORITY, ops);
                } catch (RemoteException e) {
                    e.printStackTrace();
                } catch (OperationApplicationException e) {
                    e.printStackTrace();
                }
                ops.clear();
            }
        }

        // Applies whatever is left after the loop, which is fewer than 100 operations.
        if (ops.size() > 0) {
            try {
                EmailApplication.getInstance().getApplicationContext().getContentResolver()
                        .applyBatch(EmailContent.AUTHORITY, ops);
            } catch (RemoteException e) {
                e.printStackTrace();
            } catch (OperationApplicationException e) {
                e.printStackTrace();
            }
        }
    }
}
