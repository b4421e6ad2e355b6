/*
 * Shows one bank card's details and its bill history in a list whose header is filled from the
 * first bill in the fragment's arguments. onCreateView inflates the list and a header view and
 * attaches the header. onActivityCreated then switches the host activity to its detail-list mode,
 * loads the bank icon and fills the due-date countdown, bill cycle, due date and interest-free
 * days. It then binds all bills to a BillListAdapter. Tapping a bill row opens that bill's mail
 * conversation through a background task.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.velberia.bankbill.model.BankBill;
import com.velberia.bankbill.utils.BankBillUtils;
import com.velberia.email.R;
import com.velberia.email.mail.attachment.EnterConversationTask;
import com.velberia.email.statistics.KingsoftAgent;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class BankCardDetailFragment extends Fragment {
    private ListView mBillListView;
    private BillListAdapter mAdapter;
    /**
     * Filled once from the arguments in onActivityCreated and shared by the adapter and the click
     * handler, so row positions map onto it after the header offset.
     */
    private ArrayList<BankBill> mBillList = new ArrayList<BankBill>();
    /**
     * Argument key under which the caller must supply a parcelable list of BankBill.
     */
    public static final String BANK_CARD_BILLS = "bank_card_bills";
    private ImageView mBankIcon;
    private TextView mNameCard;
    private TextView mBankName;
    private TextView mPaymentDays;
    private TextView mBillCycle;
    private TextView mDueDate;
    private TextView mFreePeriod;
    private TextView mDueText;
    private TextView mDayText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bank_card_detail_layout, container, false);
        mBillListView = (ListView) view.findViewById(R.id.bill_list);
        // Inflated with no parent because the ListView attaches it through addHeaderView; that
        // happens here, before the adapter is set in onActivityCreated.
        View headView = inflater.inflate(R.layout.bill_list_header_layout, null);
        mBankIcon = (ImageView) headView.findViewById(R.id.bank_icon);
        mNameCard = (TextView) headView.findViewById(R.id.name_card);
        mBankName = (TextView) headView.findViewById(R.id.bank_name);
        mPaymentDays = (TextView) headView.findViewById(R.id.payment_days);
        mBillCycle = (TextView) headView.findViewById(R.id.bill_cycle_content);
        mDueDate = (TextView) headView.findViewById(R.id.due_date_content);
        mFreePeriod = (TextView) headView.findViewById(R.id.free_period_content);
        mDueText = (TextView) headView.findViewById(R.id.due_text);
        mDayText = (TextView) headView.findViewById(R.id.day_text);
        mBillListView.addHeaderView(headView);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((BankBillActivity) getActivity()).changeMode(BankBillActivity.BANK_DETAIL_LIST);
        Bundle bundle = getArguments();
        ArrayList<BankBill> list = bundle.getParcelableArrayList(BANK_CARD_BILLS);
        mBillList.addAll(list);
        // The list must hold at least one bill, or get(0) throws; only this first bill feeds the
        // header fields.
        BankBill bb = mBillList.get(0);
        BankBillUtils.initImageLoader(getActivity().getApplicationContext());
        ImageLoader imageLoader = ImageLoader.getInstance();
        // The bill's icon path is appended to a fixed base address.
        imageLoader.displayImage("http://down2.bizport.cn/publicnum/upload/" + bb.getIconUrl(),
                mBankIcon, BankBillUtils.getPhotoOptions(), null);
        mNameCard.setText(getString(R.string.bill_list_card_num_fmt, bb.getCardNumber()));
        mBankName.setText(bb.getBankName());
        int days = BankBillUtils.daysUntil(bb.getPaymentDueDate());
        // A result of -1 shows the stored repayment date text with both labels hidden, but only
        // when that text is non-empty; with empty text, -1 falls through to the overdue branch and
        // shows 1 day overdue.
        if (days == -1 && !TextUtils.isEmpty(bb.getRepaymentDate())) {
            mPaymentDays.setText(bb.getRepaymentDate());
            mDayText.setVisibility(View.GONE);
            mDueText.setVisibility(View.GONE);
        } else if (days == 0) {
            mPaymentDays.setText(getString(R.string.today_text));
            mDayText.setText(R.string.day);
            mDueText.setText(R.string.due);
            mDueText.setBackgroundResource(R.drawable.due_date_bg);
        } else if (days < 0) {
            mPaymentDays.setText(String.valueOf(Math.abs(days)));
            mDayText.setText(R.string.day_before);
            mDueText.setText(R.string.over_due);
            mDueText.setBackgroundResource(R.drawable.over_due_date_bg);
        } else {
            mPaymentDays.setText(String.valueOf(days));
            mDayText.setText(R.string.day_after);
            mDueText.setText(R.string.due);
            mDueText.setBackgroundResource(R.drawable.due_date_bg);
        }
        mBillCycle.setText(BankBillUtils.formatDateRange(getActivity(), bb.getBillStartDate(), bb.getBillEndDate()));
        mDueDate.setText(BankBillUtils.getBillDisplayDate(getActivity(), bb));
        // Interest-free days are shown as the number followed by the localized day label.
        mFreePeriod.setText(String.valueOf(bb.getInterestFreeDays()) + getString(R.string.day));
        mAdapter = new BillListAdapter(getActivity(), mBillList);
        mBillListView.setAdapter(mAdapter);
        mBillListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions count header rows first, so with one header a tap at position 3
                // opens the bill at index 2; taps on the header itself do nothing.
                int headerCount = mBillListView.getHeaderViewsCount();
                if (position >= headerCount) {
                    new EnterConversationTask(getActivity(), mBillList.get(position - headerCount).getMessageId(),
                            true) {
                        @Override
                        protected void onPostExecute(Intent intent) {
                            super.onPostExecute(intent);
                            // returned is a flag of EnterConversationTask; the click event is
                            // recorded and the conversation opened only while it is false.
                            if (!returned) {
                                KingsoftAgent.onEventHappened("WPSMAIL_BANK_BILL_12");
                                intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                                startActivity(intent);
                            }
                        }
                    }.execute();
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
