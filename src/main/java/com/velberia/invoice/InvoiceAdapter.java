/*
 * Flattens invoices grouped by month into one RecyclerView list and binds each row as either a
 * month header or an invoice card. updateData rebuilds the flat list: a null entry for each
 * header, followed by that month's invoices. It also records which month group each header
 * position belongs to. Groups are walked from the last SparseArray index to the first, and
 * SparseArray keeps its keys sorted ascending, so months with larger keys come first.
 * getItemViewType returns 1 for headers and 0 for invoices, and both view creation and binding
 * branch on that value. Cards show a selection indicator driven by selectMode and the shared
 * selected set, and taps are forwarded to the listeners set by the owner.
 */
package com.velberia.invoice;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.api.client.util.Lists;
import com.google.api.client.util.Maps;
import com.velberia.archive.util.CollectionUtils;
import com.velberia.email.R;
import com.velberia.email.logger.LogUtils;
import com.velberia.invoice.provider.InvoiceContent;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class InvoiceAdapter
        extends RecyclerView.Adapter {
    /**
     * Replaced by reference in updateData and read again at bind time, so the group indexes stored
     * in positionMap match it only while that same object is unchanged.
     */
    private InvoiceMonthGroup invoiceGroups = new InvoiceMonthGroup();
    // A null entry stands for a month header row
    private List<InvoiceContent> items = Lists.newArrayList();

    // Header position -> index of the month group
    private Map<Integer, Integer> positionMap = Maps.newHashMap();

    private Context context;

    /**
     * Finds the first unsigned decimal number in an amount string. For example "abc123.45" yields
     * "123.45". A minus sign or a thousands separator is not matched, so "1,200.00" yields "1".
     */
    private static final Pattern AMOUNT_PATTERN =
            Pattern.compile("\\d+(\\.\\d+)?");

    private InvoiceListActivity.OnItemClickListener itemClickListener;
    private InvoiceListActivity.OnItemLongClickListener itemLongClickListener;
    /**
     * 0 hides the selection indicator on every card; any other value shows it.
     */
    private int selectMode;
    /**
     * Held by reference, not copied. Card binding tests membership in this set, and clearSelection
     * empties it in place.
     */
    private Set<InvoiceContent> selectedInvoices;

    public InvoiceAdapter(Context context) {
        this.context = context;
    }

    public void updateData(InvoiceMonthGroup invoiceGroups) {
        this.invoiceGroups = invoiceGroups;
        this.positionMap.clear();
        this.items.clear();

        // With no groups the list stays empty and the view shows zero rows.
        if (CollectionUtils.isNotEmpty(this.invoiceGroups.getGroups())){
            // Flat index of the next header. For example, with group sizes 3 at index 1 and 2 at
            // index 0: the header at 0 maps to group 1 and its invoices fill 1..3, then the header
            // at 4 maps to group 0 and its invoices fill 5..6.
            int position = 0;
            for (int i = this.invoiceGroups.getGroups().size()-1; i >= 0; i--) {
                this.items.add(null);
                this.positionMap.put(position, i);
                this.items.addAll(this.invoiceGroups.getGroups().valueAt(i));
                position += (1 + this.invoiceGroups.getGroups().valueAt(i).size());
            }
        }

        // The whole list is rebuilt, so every row is invalidated.
        notifyDataSetChanged();
    }

    public int getSelectMode() {
        return selectMode;
    }

    public void setSelectMode(int selectMode) {
        this.selectMode = selectMode;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createInvoiceViewHolder(viewGroup, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindViewHolder((InvoiceViewHolder) viewHolder, position);
    }

    public InvoiceViewHolder createInvoiceViewHolder(ViewGroup viewGroup, int viewType) {
        InvoiceViewHolder invoiceViewHolder;
        View view;
        // Type 1 is a header row from getItemViewType, and any other type gets the card layout.
        // Both paths produce the same holder class, which onBindViewHolder casts to.
        if(viewType == 1){
            view = LayoutInflater.from(viewGroup.getContext()).
                    inflate(R.layout.invoice_adapter_item_month, viewGroup, false);

            invoiceViewHolder = InvoiceViewHolder.create(viewGroup.getContext(), view);
        }else {
            view = LayoutInflater.from(viewGroup.getContext()).
                    inflate(R.layout.invoice_item_card_view, viewGroup, false);

            invoiceViewHolder = InvoiceViewHolder.create(viewGroup.getContext(), view);
        }
        return invoiceViewHolder;
    }

    public void setSelectedInvoices(Set<InvoiceContent> selectedInvoices) {
        // Only a different set instance triggers a redraw. Passing the same set again after
        // changing its contents does not refresh the rows.
        if (this.selectedInvoices != selectedInvoices) {
            this.selectedInvoices = selectedInvoices;
            notifyDataSetChanged();
        }
    }

    /**
     * Unselects every invoice, e.g. when the delete dialog is cancelled.
     */
    public void clearSelection() {
        // Clears the shared set in place, so whoever else holds it also sees it empty.
        if (selectedInvoices != null && !selectedInvoices.isEmpty()) {
            selectedInvoices.clear();
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemViewType(int position) {
        InvoiceContent content = items.get(position);
        if(content == null) {
            return 1;
        }

        return 0;
    }

    /**
     * Formats epoch milliseconds as year-month-day in the device's default time zone.
     */
    private String formatDate(long ts) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(ts);
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    public void bindViewHolder(final InvoiceViewHolder invoiceViewHolder, final int position) {
        int viewType = getItemViewType(position);
        if(viewType == 1){
            // Header positions and their map entries both come from the same updateData pass, so
            // every header position has an entry.
            int posInList = positionMap.get(position);
            List<InvoiceContent> viewDateList = invoiceGroups.getGroups().valueAt(posInList);
            if(viewDateList == null) {
                LogUtils.w("Invoice", "viewDateList is null");
            }

            // The key packs the year above the lowest four bits, which hold the zero-based month
            int key = invoiceGroups.getGroups().keyAt(posInList);
            // For example, key 32361 is 2022<<4 | 9, which decodes to year 2022 and month 10.
            int year = key>>4;
            int mounth = (key&0xF)+1;
            invoiceViewHolder.setText2(R.id.month_id,
                    String.format(context.getString(R.string.invoice_date_year_month), year, mounth));

            // Adds each invoice's first numeric amount; amounts with no number or an unparseable
            // one count as zero. For example, "12.5" and "7" sum to 19.5.
            double sum = 0;
            for (InvoiceContent content : viewDateList) {
                Matcher matcher = AMOUNT_PATTERN.matcher(content.getTotalAmountLowerCase());
                double money = 0;
                // find() rather than matches(), so surrounding text such as a currency sign is
                // skipped.
                if (matcher.find()) {
                    try {
                        money = Double.parseDouble(matcher.group());
                    } catch (NumberFormatException e) {
                        LogUtils.w("Invoice", "invalid total money: " + content.getTotalAmountLowerCase());
                    }
                }
                sum += money;
            }
            invoiceViewHolder.setText2(R.id.invoice_count_money,
                    String.format(context.getString(R.string.invoice_count_money), viewDateList.size(), sum));
        }else {
            final InvoiceContent content = items.get(position);
            invoiceViewHolder.setText2(R.id.invoice_title, content.getSellerCompanyName());
            invoiceViewHolder.setText2(R.id.invoice_time, formatDate(content.getDateOfInvoice()));
            Matcher matcher = AMOUNT_PATTERN.matcher(content.getTotalAmountLowerCase());
            double money = 0;
            if (matcher.find()) {
                try {
                    money = Double.parseDouble(matcher.group());
                } catch (NumberFormatException e) {
                    LogUtils.w("Invoice", "invalid total money: " + content.getTotalAmountLowerCase());
                }
            }
            // Shows the parsed double, so "100" is displayed as "100.0".
            invoiceViewHolder.setText2(R.id.invoice_money, String.valueOf(money));
            invoiceViewHolder.setText2(R.id.invoice_buyer, content.getBuyerCompanyName());
            // The has_print_id marker is shown only when status equals 2.
            invoiceViewHolder.setVisible(R.id.has_print_id, content.getStatus() == 2);
            ImageView selectedIndicator = (ImageView) invoiceViewHolder.findView(R.id.arrow_right);
            if (selectMode == 0) {
                selectedIndicator.setVisibility(View.GONE);
            } else {
                selectedIndicator.setVisibility(View.VISIBLE);
                LogUtils.w("Invoice", "selected files: " + (selectedInvoices == null ? "null" : selectedInvoices.size()));
                if (selectedInvoices != null && selectedInvoices.contains(content)) {
                    selectedIndicator.setImageResource(R.drawable.invoice_selected);
                } else {
                    selectedIndicator.setImageResource(R.drawable.invoice_unselected);
                }
            }

            // Listeners are replaced on every bind. They capture the position and content of the
            // most recent bind of this holder.
            invoiceViewHolder.getRootView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(view, position, content);
                    }
                }
            });

            invoiceViewHolder.getRootView().setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // The long click is consumed only when a listener exists and returns true.
                    return itemLongClickListener != null && itemLongClickListener.onItemLongClick(view, position, content);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    public InvoiceContent getItem(int position) {
        // Also returns null for header rows, because those entries are null. On an empty list it
        // returns null for any position instead of indexing.
        return items == null || items.isEmpty() ? null : items.get(position);
    }

    public void setOnItemClickListener(InvoiceListActivity.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setOnItemLongClickListener(InvoiceListActivity.OnItemLongClickListener itemLongClickListener) {
        this.itemLongClickListener = itemLongClickListener;
    }
}
