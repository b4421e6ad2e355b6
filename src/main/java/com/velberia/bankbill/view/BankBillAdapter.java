/*
 * Binds a list of BankBill objects to list rows, showing the month and year of each bill's end
 * date, its billing cycle from start to end date, and its new balance. getView reuses recycled row
 * views and keeps their TextViews in a ViewHolder stored as the view's tag, so lookups by id
 * happen only when a row is first inflated.
 */
package com.velberia.bankbill.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velberia.bankbill.utils.BankBillUtils;
import com.velberia.bankbill.model.BankBill;
import com.velberia.email.R;

import java.util.ArrayList;

public class BankBillAdapter extends BaseAdapter {

    private Context context;

    private ArrayList<BankBill> bills;

    private LayoutInflater inflater;

    public BankBillAdapter(Context context, ArrayList<BankBill> list) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        bills = list;
    }

    @Override
    public int getCount() {
        return bills.size();
    }

    @Override
    public Object getItem(int index) {
        return null;
    }

    @Override
    public long getItemId(int arg0) {
        // The row id is simply the position, so an id only identifies a bill while the list stays
        // unchanged.
        return arg0;
    }

    static class ViewHolder {
        TextView month;

        TextView year;

        TextView billCycle;

        TextView newBalance;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup arg2) {
        ViewHolder holder;
        // A null convertView means no recycled row is available; otherwise the tag set at
        // inflation holds the matching ViewHolder.
        if (convertView == null) {
            // Passing the parent with attachToRoot false gives the row layout params from the
            // parent without adding it, since the ListView adds the row itself.
            convertView = inflater.inflate(R.layout.bill_list_item_layout, arg2, false);
            holder = new ViewHolder();
            holder.month = (TextView) (convertView.findViewById(R.id.month));
            holder.year = (TextView) (convertView.findViewById(R.id.year));
            holder.billCycle = (TextView) (convertView.findViewById(R.id.bill_cycle));
            holder.newBalance = (TextView) (convertView.findViewById(R.id.new_balance));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        BankBill bill = bills.get(position);
        holder.month.setText(BankBillUtils.formatMonth(context, bill.getBillEndDate()));
        holder.year.setText(BankBillUtils.formatYear(bill.getBillEndDate()));
        holder.billCycle.setText(BankBillUtils.formatDateRange(context, bill.getBillStartDate(),
            bill.getBillEndDate()));
        holder.newBalance.setText(String.valueOf(bill.getNewBalance()));
        return convertView;
    }
}
