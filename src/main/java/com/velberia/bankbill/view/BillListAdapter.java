/*
 * Supplies the rows of a list of bank bills. Each row shows the month and year of the bill's end
 * date, the start-to-end date range and the new balance. getView reuses a recycled row when one is
 * given and keeps its four text views in a ViewHolder stored as the row's tag, so findViewById
 * runs only when a row is first inflated.
 */
package com.velberia.bankbill.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velberia.bankbill.model.BankBill;
import com.velberia.bankbill.utils.BankBillUtils;
import com.velberia.email.R;

import java.util.ArrayList;

public class BillListAdapter extends BaseAdapter{
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Assigned directly from the constructor argument, so the adapter reads whatever the caller's
     * list holds at the time of each call.
     */
    private ArrayList<BankBill> mBillList;
    
    public BillListAdapter(Context context, ArrayList<BankBill> list) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mBillList = list;
    }

    @Override
    public int getCount() {
       return mBillList.size();
    }

    @Override
    public Object getItem(int position) {
        //not need
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the row id, so an id follows its slot in the list rather than a
        // particular bill.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // 如果convertView为空，则需要构造一个View
        if (convertView == null) {
            // Passing false keeps the row unattached; the parent is used only for layout params,
            // and the list adds the row itself.
            convertView = mInflater.inflate(R.layout.bill_list_item_layout, parent, false);
            holder = new ViewHolder();
            holder.mMonthView = (TextView) convertView.findViewById(R.id.month);
            holder.mYearView = (TextView) convertView.findViewById(R.id.year);
            holder.mBillCycle = (TextView) convertView.findViewById(R.id.bill_cycle);
            holder.mNewBalance = (TextView) convertView.findViewById(R.id.new_balance);
            convertView.setTag(holder);
        } else {
            // Every row reaching this branch was inflated above and tagged with its holder there,
            // so the cast finds a ViewHolder.
            holder = (ViewHolder) convertView.getTag();
        }
        BankBill bankBill = mBillList.get(position);
        // Month and year both come from the end date, so the row is labelled by the month in which
        // the bill cycle closes.
        holder.mMonthView.setText(BankBillUtils.formatMonth(mContext, bankBill.getBillEndDate()));
        holder.mYearView.setText(BankBillUtils.formatYear(bankBill.getBillEndDate()));
        holder.mBillCycle.setText(BankBillUtils.formatDateRange(mContext,bankBill.getBillStartDate(),
                bankBill.getBillEndDate()));
        // The balance is shown as plain String.valueOf text, without any BankBillUtils formatting.
        holder.mNewBalance.setText(String.valueOf(bankBill.getNewBalance()));
        return convertView;
    }
    
    /**
     * Static, so a holder keeps no reference to the adapter.
     */
    static class ViewHolder {
        TextView mMonthView;
        TextView mYearView;
        TextView mBillCycle;
        TextView mNewBalance;
    }
}
