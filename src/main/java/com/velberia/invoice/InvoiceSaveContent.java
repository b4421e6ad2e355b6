package com.velberia.invoice;

import java.util.List;

/**
 * Body of the save request: the file keys of the uploaded invoices to keep on the server.
 */
public class InvoiceSaveContent {
    private List<String> invoices;

    public List<String> getInvoices() {
        return invoices;
    }

    public void setInvoices(List<String> invoices) {
        this.invoices = invoices;
    }
}
