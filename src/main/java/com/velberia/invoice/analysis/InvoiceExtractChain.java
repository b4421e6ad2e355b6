/*
 * Concrete chain for one email. It gates the message on storage permission, on enabled parsing
 * with a known sender, and on an accept-all filter, then links the attachment parser ahead of the
 * body parser. A SecurityException from the run sets the abort flag to 1, and every error is
 * forwarded to the optional listener.
 */
package com.velberia.invoice.analysis;

import android.content.Context;

import com.android.emailcommon.provider.EmailContent;
import com.velberia.email.logger.LogUtils;
import com.velberia.invoice.provider.InvoiceContent;
import com.velberia.mail.prefs.UnifiedEmailPreferences;

import java.util.List;

public class InvoiceExtractChain extends AbstractInvoiceChain<EmailContent.MessageBody, List<InvoiceContent>> {

    private static String logTag = "InvoiceExtractChain";

    public interface ErrorListener {
        void onError(Exception e);
    }

    private InvoiceExtractChain.ErrorListener errorListener;

    public InvoiceExtractChain(Context context, EmailContent.MessageBody message) {
        super(context, message);
        addFilter(new StoragePermissionFilter(context));
        addFilter(new InvoiceAddressFilter());
        addFilter(new AlwaysAcceptFilter());
        addHandler(new AttachmentInvoiceParser(context, this));
        addHandler(new MailBodyInvoiceParser(context, this));
    }

    public InvoiceExtractChain(Context context, EmailContent.MessageBody message, ErrorListener listener) {
        this(context, message);
        this.errorListener = listener;
    }

    @Override
    protected void onError(Exception error) {
        if (error instanceof SecurityException) {
            UnifiedEmailPreferences.getInstance(context).setInvoicesExtractAbortFlag(1L);
        }
        if (errorListener != null) {
            errorListener.onError(error);
        }
    }

    @Override
    protected void onResult(List<InvoiceContent> execResult, EmailContent.MessageBody message) {
        InvoicedMessage invoicedMessage = UnifiedEmailPreferences.getInstance(context).getInvoicedMessage(message.mId);
        // Removes the invoiced-message record after a run unless its status contains the bit 8.
        // Example: status 1 masked with 8 is 0, so a record set to 1 by the attachment parser is
        // removed, while status 9 is kept.
        if (invoicedMessage != null && (invoicedMessage.getStatus() & 8) == 0) {
            LogUtils.w(logTag, "invoiced message is being parsed: " + invoicedMessage);
            UnifiedEmailPreferences.getInstance(context).removeInvoicedMessage(message.mId);
        }
    }
}
