/*
 * Accepts a message only when invoice parsing is switched on in the mail preferences and the
 * lower-cased sender address appears in the invoice address table. A known table answer that
 * rejects the sender also removes the message from the invoiced-message records.
 */
package com.velberia.invoice.analysis;

import android.database.Cursor;

import com.android.emailcommon.provider.EmailContent;
import com.velberia.email.EmailApplication;
import com.velberia.email.MailPreferences;
import com.velberia.email.logger.LogUtils;
import com.velberia.invoice.provider.InvoiceMailAddress;
import com.velberia.mail.prefs.UnifiedEmailPreferences;

public class InvoiceAddressFilter implements AbstractInvoiceChain.MessageFilter<EmailContent.MessageBody> {

    @Override
    public boolean accept(EmailContent.MessageBody message) {
        if (message == null) {
            return false;
        }

        if (!MailPreferences.getInstance(EmailApplication.getInstance()).isSwitchParseInvoice()) {
            LogUtils.w("Invoice", "you are not allowed to parse message");
            return false;
        }

        // The sender is lower-cased before being matched against the emailAddress column.
        Cursor addressCursor = EmailApplication.getInstance().getContentResolver()
                .query(InvoiceMailAddress.mailAddressUri, new String[]{String.valueOf("emailAddress")}, "emailAddress=?", new String[]{message.fromAddress != null ? message.fromAddress.toLowerCase() : ""}, null);
        if (addressCursor != null) {
            try {
                boolean accept = addressCursor.getCount() > 0;
                if (!accept) {
                    // Only a non-null cursor with no rows removes the record. The preference check
                    // and a null cursor reject without touching it.
                    UnifiedEmailPreferences.getInstance(EmailApplication.getInstance()).removeInvoicedMessage(message.mId);
                }
                return accept;
            } finally {
                addressCursor.close();
            }
        } else {
            return false;
        }
    }
}
