/*
 * Shows the bills of one card: a header with the card's summary sits above a list of its bills,
 * and a tap on a bill opens that bill's mail attachment. The bills arrive as a parcelable list in
 * the fragment arguments. The first bill fills the header and the whole list feeds the adapter. On
 * creation the fragment casts its activity to BankBillActivity and switches it to detail mode, so
 * it must be hosted by that activity.
 */
package com.velberia.bankbill.view;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.velberia.bankbill.utils.BankBillUtils;
import com.velberia.bankbill.model.BankBill;
import com.velberia.email.R;
import com.velberia.email.mail.attachment.AttachmentOpenTask;
import com.velberia.email.statistics.MailStatistics;

import java.util.ArrayList;

public class BankBillDetailFragment extends Fragment {
	private BankBillAdapter adapter;
	private ListView listView;
	private ImageView bankIcon;
	private TextView cardName, bankName, paymentDays, billCycle, dueDate, freePeriod, dueText, dayText;
	/**
	 * Filled once from the arguments and shared with the adapter; the click handler indexes into
	 * this same list.
	 */
	private ArrayList<BankBill> bills;
	
	public BankBillDetailFragment() {
		bills = new ArrayList<BankBill>();
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
    }
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment framework adds the returned view to the
		// container itself.
		View rootView = inflater.inflate(R.layout.bank_card_detail_layout, container, false);
		listView = (ListView) rootView.findViewById(R.id.bill_list);
		// The header holds the card summary and scrolls with the list; it is added here, before
		// setAdapter runs in onActivityCreated.
		View headerView = inflater.inflate(R.layout.bill_list_header_layout, null);
	    bankIcon = (ImageView)headerView.findViewById(R.id.bank_icon);
	    cardName = (TextView)headerView.findViewById(R.id.name_card);
	    bankName = (TextView)headerView.findViewById(R.id.bank_name);
	    paymentDays = (TextView)headerView.findViewById(R.id.payment_days);
	    billCycle = (TextView)headerView.findViewById(R.id.bill_cycle_content);
	    dueDate = (TextView)headerView.findViewById(R.id.due_date_content);
	    freePeriod = (TextView)headerView.findViewById(R.id.free_period_content);
	    dueText = (TextView) headerView.findViewById(R.id.due_text);
	    dayText = (TextView) headerView.findViewById(R.id.day_text);
	    listView.addHeaderView(headerView);
        return rootView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		((BankBillActivity)getActivity()).changeMode(BankBillActivity.BANK_DETAIL_LIST);
		// The arguments must carry at least one bill under this key, since the first bill is read
		// on the next line.
		bills.addAll(getArguments().<BankBill>getParcelableArrayList("bank_card_bills"));
		BankBill bill = bills.get(0);
		// The image loader is set up before displayImage is called.
		BankBillUtils.initImageLoader(getActivity().getApplicationContext());
		// The icon path from the bill is appended to a fixed base address.
		com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage("http://down2.bizport.cn/publicnum/upload/" + bill.getIconUrl(), bankIcon, BankBillUtils.getPhotoOptions(), null);
		
		cardName.setText(getString(R.string.bill_list_card_num_fmt, bill.getCardNumber()));
		bankName.setText(bill.getBankName());
	    // The branches treat 0 as due today and a negative count as overdue. For example, -3 shows
	    // 3 with the overdue label; -1 with an empty repayment text also falls into the overdue
	    // branch and shows 1.
	    int days = BankBillUtils.daysUntil(bill.getPaymentDueDate());
	    // -1 with a repayment text: show the text instead of a day count
		if (days == -1 && !TextUtils.isEmpty(bill.getRepaymentDate())) {
			paymentDays.setText(bill.getRepaymentDate());
			dayText.setVisibility(View.GONE);
			dueText.setVisibility(View.GONE);
		} else if (days == 0) {
			paymentDays.setText(getString(R.string.today_text));
			dayText.setText(R.string.day);
			dueText.setText(R.string.due);
			dueText.setBackgroundResource(R.drawable.due_date_bg);
		} else if (days < 0){
			paymentDays.setText(String.valueOf(Math.abs(days)));
			dayText.setText(R.string.day_before);
			dueText.setText(R.string.over_due);
			dueText.setBackgroundResource(R.drawable.over_due_date_bg);
		} else {
			paymentDays.setText(String.valueOf(days));
			dayText.setText(R.string.day_after); 
			dueText.setText(R.string.due);
			dueText.setBackgroundResource(R.drawable.due_date_bg);
		}
		billCycle.setText(BankBillUtils.formatDateRange(getActivity(), bill.getBillStartDate(), bill.getBillEndDate()));
		dueDate.setText(BankBillUtils.getBillDisplayDate(getActivity(), bill));
		// Interest-free days are shown as the number followed by the day string.
		freePeriod.setText(bill.getInterestFreeDays() + getString(R.string.day));
		
		// The adapter receives the same list that the click handler indexes.
		adapter = new BankBillAdapter(getActivity(), bills);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
				// List positions count the header rows, so those rows are subtracted. With one
				// header, position 1 opens bills.get(0), and a tap on the header at position 0
				// does nothing.
				int headerViewsCount = listView.getHeaderViewsCount();
				if (position >= headerViewsCount) {
					AttachmentOpenTask task = new AttachmentOpenTask(getActivity(), bills.get(position - headerViewsCount).getMessageId(), true) {

						@Override
						protected void onPostExecute(Object result) {
							handleResult((Intent) result);
						}
						
						@Override
	                    protected void handleResult(Intent result) {
	                        super.handleResult(result);
	                        // finished is the task's own flag; the viewer is started only while it
	                        // is false.
	                        if (!finished) {
	                        	MailStatistics.logEvent("WPSMAIL_BANK_BILL_12");
	                        	// setFlags replaces any flags the intent already had with this
	                        	// single one.
	                        	result.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
	                            BankBillDetailFragment.this.startActivity(result);
	                        }
	                    }
					};

					task.execute();
				}
            }
		});
	}
	
	@Override
    public void onDestroy() {
        super.onDestroy();
    }

}
