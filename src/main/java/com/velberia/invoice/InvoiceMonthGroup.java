/*
 * Buckets invoices by the calendar month of their invoice date, in the device's default time zone.
 * Each key holds the year shifted left four bits, OR'd with the zero-based month. Since
 * SparseArray keeps its keys sorted, ascending index order is chronological, and InvoiceAdapter
 * walks it in reverse. Within a month, invoices keep the order in which they were added.
 */
package com.velberia.invoice;

import android.util.SparseArray;

import com.google.api.client.util.Lists;
import com.velberia.archive.util.CollectionUtils;
import com.velberia.invoice.provider.InvoiceContent;

import java.util.Calendar;
import java.util.List;

public class InvoiceMonthGroup {

    private SparseArray<List<InvoiceContent>> groups = new SparseArray<>();

    public InvoiceMonthGroup() {

    }

    public void addInvoice(InvoiceContent content) {
        long ts = content.getDateOfInvoice();
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(ts);
        // Year above the lowest four bits, zero-based month in them
        int key = (c.get(Calendar.YEAR) << 4) | c.get(Calendar.MONTH);
        if (CollectionUtils.isEmpty(groups) || groups.indexOfKey(key) == -1) {
            List<InvoiceContent> g = Lists.newArrayList();
            g.add(content);
            groups.put(key, g);
        } else {
            List<InvoiceContent> g = groups.get(key);
            // A key that maps to a null list gets a fresh list, which is stored back below.
            if (g == null) {
                g = Lists.newArrayList();
            }
            g.add(content);
            groups.put(key, g);
        }
    }


    public SparseArray<List<InvoiceContent>> getGroups() {
        return groups;
    }
}
