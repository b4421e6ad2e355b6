/*
 * Applies contact blacklist marks, sent in a Bundle, to the mail of the account whose address is
 * given. For each contact it works out a blacklist style, treating the account's own address as
 * style 2. It then builds mark operations through MailUtils2, applies them to the email provider
 * in batches, and runs the account's filters. Each contact goes through its own
 * applyCategoryUpdates call, so the filters run once per contact.
 */
package com.velberia.email.process;

import android.content.ContentProviderOperation;
import android.content.OperationApplicationException;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;

import com.android.emailcommon.provider.EmailContent;
import com.android.emailcommon.provider.MessageMarkCategory;
import com.velberia.email.EmailApplication;
import com.velberia.emailcommon.mail.Contact;
import com.velberia.mail.providers.Account;
import com.velberia.mail.utils.AccountUtils;
import com.velberia.mail.utils.MailUtils2;

import java.util.ArrayList;
import java.util.HashMap;

public class ContactMarkProcess {

    /**
     * The contacts are read as Parcelables under "contacts"; if no account matches the address,
     * nothing is done.
     */
    public void markContacts(Bundle bundle) {
        String accountEmail = bundle.getString("account_address");
        ArrayList<Contact> updateContacts = bundle.getParcelableArrayList("contacts");
        markContactsForAccount(updateContacts, accountEmail);
    }


    private void markContactsForAccount(ArrayList<Contact> needMarkContacts, String accountEmail) {
        Account account =
                AccountUtils.getAccountByAddress(accountEmail, EmailApplication.getInstance().getApplicationContext());

        if (account != null) {
            for (Contact contact : needMarkContacts) {
                int blackStyle = contact.blacklist;
                int contactBlackStyle = blackStyle;
                MessageMarkCategory messageMarkCategory = new MessageMarkCategory();
                // The account's own address is forced to style 2 with low flag 1 whatever its
                // listed style. Styles 0 and 1 both get low flag 0, and any other value keeps its
                // style and the category as constructed.
                if (blackStyle == 2
                        || (!TextUtils.isEmpty(accountEmail) && accountEmail.equalsIgnoreCase(contact.email))) {
                    messageMarkCategory.updateLowFlags(1);
                    contactBlackStyle = 2;
                } else if (blackStyle == 1) {
                    messageMarkCategory.updateLowFlags(0);
                } else if (blackStyle == 0) {
                    messageMarkCategory.updateLowFlags(0);
                }

                final HashMap<String, String[]> markToContactsWith = new HashMap<String, String[]>();
                // Array layout: -1, style, name, all flags; applyCategoryUpdates reads only index
                // 1.
                markToContactsWith.put(contact.email, new String[]{
                        String.valueOf(-1),
                        String.valueOf(contactBlackStyle),
                        contact.name,
                        String.valueOf(messageMarkCategory.getAllFlags())
                });
                if (!markToContactsWith.isEmpty()) {
                    applyCategoryUpdates(account, markToContactsWith);
                }
            }
        }
    }


    private void applyCategoryUpdates(Account account, HashMap<String, String[]> newContacts) {
        ArrayList<ContentProviderOperation> allOperations =
                new ArrayList<ContentProviderOperation>();
        for (String emailAddress : newContacts.keySet()) {
            String[] categoryMessageCount = newContacts.get(emailAddress);
            // Entries that do not hold exactly four values are skipped.
            if (categoryMessageCount.length == 4) {
                MailUtils2.addMarkOperations(EmailApplication.getInstance().getApplicationContext(),
                        account, emailAddress, Integer.parseInt(categoryMessageCount[1]), allOperations);
                // Flushes only when there are more than 100 operations. The list is cleared only
                // when applyBatch succeeds, so after a failure the same operations stay and are
                // sent again with the next flush.
                if (allOperations.size() > 100) {
                    try {
                        EmailApplication.getInstance().getBaseContext().getContentResolver().applyBatch(EmailContent.AUTHORITY, allOperations);
                        allOperations.clear();
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    } catch (OperationApplicationException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // Final flush, with the same rule that operations are cleared only on success.
        if (allOperations.size() > 0) {
            try {
                EmailApplication.getInstance().getBaseContext().getContentResolver().applyBatch(EmailContent.AUTHORITY, allOperations);
                allOperations.clear();
            } catch (RemoteException e) {
                e.printStackTrace();
            } catch (OperationApplicationException e) {
                e.printStackTrace();
            }
        }
        // Runs after the last flush whether or not the batches succeeded.
        MailUtils2.applyFiltersForAccount(account);
    }
}
