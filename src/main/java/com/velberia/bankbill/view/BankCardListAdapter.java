/*
 * Adapts a list of card groups to list rows, one row per card, each showing the first bill of its
 * group. Rows are recycled through a ViewHolder kept in the view tag, so values set in one branch
 * are reset in the others. The due-day display follows the same rules as the detail header, with
 * balance and minimum payment added.
 */
package com.velberia.bankbill.view;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velberia.bankbill.utils.BankBillUtils;
import com.velberia.bankbill.model.BankBill;
import com.velberia.email.R;

import java.util.ArrayList;

public class BankCardListAdapter extends BaseAdapter {
	/**
	 * Each element is the list of bills for one card; the constructor takes it as a raw list, so
	 * its elements must be lists of BankBill.
	 */
	private ArrayList<ArrayList<BankBill>> groups;
	private Context context;
	private LayoutInflater inflater;
	public BankCardListAdapter(Context context, ArrayList groups) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.groups = groups;
	}
	
	@Override
	public int getCount() {
		return groups.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		// The position also serves as the row id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row inflates the layout and caches its views in a holder; a recycled row reuses
		// the holder stored in its tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.bank_card_list_item_layout, null);
			holder = new ViewHolder();
			holder.icon = (ImageView)convertView.findViewById(R.id.bank_icon);
		    holder.cardName = (TextView)convertView.findViewById(R.id.name_card);
		    holder.bankName = (TextView)convertView.findViewById(R.id.bank_name);
		    holder.paymentDays = (TextView)convertView.findViewById(R.id.payment_days);
		    holder.billCycle = (TextView)convertView.findViewById(R.id.bill_cycle);
		    holder.dueDate = (TextView)convertView.findViewById(R.id.due_date);
		    holder.freePeriod = (TextView)convertView.findViewById(R.id.free_period);
		    holder.newBalance = (TextView)convertView.findViewById(R.id.new_balance);
		    holder.minPayment = (TextView)convertView.findViewById(R.id.min_payment_content);
		    holder.dueText = (TextView) convertView.findViewById(R.id.due_text);
		    holder.dayText = (TextView) convertView.findViewById(R.id.day_text);
		    convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Each group holds the bills of one card; the first one is shown
		ArrayList<BankBill> group = groups.get(position);
		// The group must hold at least one bill, since get(0) is read here.
		BankBill bill = group.get(0);
		BankBillUtils.initImageLoader(context);
		Resources res = context.getResources();
		com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage("http://down2.bizport.cn/publicnum/upload/" + bill.getIconUrl(), holder.icon, BankBillUtils.getPhotoOptions(), null);
		holder.cardName.setText(res.getString(R.string.bank_card_list_card_num_fmt, bill.getCardNumber()));
		holder.bankName.setText(bill.getBankName());
		int days = BankBillUtils.daysUntil(bill.getPaymentDueDate());
		if (days == -1 && !TextUtils.isEmpty(bill.getRepaymentDate())) {
			// Sizes from getDimensionPixelOffset are already in pixels, so they are applied with
			// COMPLEX_UNIT_PX to avoid scaling them a second time.
			holder.paymentDays.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelOffset(R.dimen.bank_bill_bank_name_text_size));
			holder.paymentDays.setText(bill.getRepaymentDate());
			holder.dayText.setVisibility(View.GONE);
			holder.dueText.setVisibility(View.GONE);
		} else {
			// A recycled row may come from the repayment-text branch, so visibility and text size
			// are restored here.
			holder.dayText.setVisibility(View.VISIBLE);
			holder.dueText.setVisibility(View.VISIBLE);
			holder.paymentDays.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelOffset(R.dimen.bank_bill_payment_days_text_size));
			// 0 shows the today text, a negative count shows its absolute value as overdue, and a
			// positive count shows the days left; for example, 5 shows 5 with the day-after label.
			if (days == 0) {
				holder.paymentDays.setText(context.getString(R.string.today_text));
				holder.dayText.setText(R.string.day);
				holder.dueText.setText(R.string.due);
				holder.dueText.setBackgroundResource(R.drawable.due_date_bg);
			} else if (days < 0){
				holder.paymentDays.setText(String.valueOf(Math.abs(days)));
				holder.dayText.setText(R.string.day_before);
				holder.dueText.setText(R.string.over_due);
				holder.dueText.setBackgroundResource(R.drawable.over_due_date_bg);
			} else {
				holder.paymentDays.setText(String.valueOf(days));
				holder.dayText.setText(R.string.day_after);
				holder.dueText.setText(R.string.due);
				holder.dueText.setBackgroundResource(R.drawable.due_date_bg);
			}
		}
		
		// Each of these lines is its label string, a colon and then the value.
		holder.billCycle.setText(res.getString(R.string.bill_cycle_text)  + ": " + BankBillUtils.formatDateRange(context, bill.getBillStartDate(), bill.getBillEndDate()));
		holder.dueDate.setText(res.getString(R.string.due_date_text) + ": " + BankBillUtils.getBillDisplayDate(context, bill));
		holder.freePeriod.setText(res.getString(R.string.free_period_text) + ": " +bill.getInterestFreeDays() + res.getString(R.string.day));
		// Balance and minimum payment are printed through String.valueOf with no further
		// formatting.
		holder.newBalance.setText(String.valueOf(bill.getNewBalance()));
		holder.minPayment.setText(String.valueOf(bill.getMinPayment()));
		return convertView;
	}
	
	/**
	 * Holds a row's looked-up views so findViewById runs only when the row is first inflated.
	 */
	static class ViewHolder {
		ImageView icon;
		TextView cardName, bankName, paymentDays, billCycle, dueDate, freePeriod, newBalance, minPayment, dueText, dayText;
	}

}
