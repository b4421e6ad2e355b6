/*
 * Filter that accepts every message, including null, so it never stops a chain.
 */
package com.velberia.invoice.analysis;

import com.android.emailcommon.provider.EmailContent;

class AlwaysAcceptFilter implements AbstractInvoiceChain.MessageFilter<EmailContent.MessageBody> {
    @Override
    public boolean accept(EmailContent.MessageBody message) {
        return true;
    }
}
