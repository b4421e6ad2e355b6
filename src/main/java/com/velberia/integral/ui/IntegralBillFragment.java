/*
 * Shows the account's wealth detail records as a list. On view creation it registers an
 * AccountListener on the shared account and, when the network is up, asks AccountManager2 to
 * request settings; with no network it shows the load-fail view instead. When the account reports
 * code 6, the listener posts a message to messageHandler, which copies the account's wealth
 * details into the adapter's list and picks a footer or the empty view. The listener is removed in
 * onDestroyView, and the account's wealth details are cleared in onDestroy.
 */
package com.velberia.integral.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.velberia.email.R;
import com.velberia.email.provider.MailUtils;
import com.velberia.email.statistics.MailStatistics;
import com.velberia.wpsaccount.account.AccountManager2;
import com.velberia.wpsaccount.account.WpsAccount;
import com.velberia.wpsaccount.account.WpsAccount.WealthDetail;

import java.util.ArrayList;
import java.util.List;

public class IntegralBillFragment extends IntegralBaseFragment {
    private ListView listView;
    private TextView errorText;
    private View emptyView;
    private View loadFailView;
    private List<WealthDetail> bills;
    private BillAdapter adapter;
    private View footerView;
    private View footerInfoView;
    private AccountListener accountListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        MailStatistics.logEvent("WPSMAIL_INTEGRAL_18");
        // The adapter holds this same list instance, so the handler's clear and addAll change the
        // adapter's data in place before notifyDataSetChanged.
        bills = new ArrayList<WealthDetail>();
        adapter = new BillAdapter(bills);
        View rootView = inflater.inflate(R.layout.wps_integral_bill_fragment, null);
        loadFailView = rootView.findViewById(R.id.load_fail);
        // A click listener makes the root clickable, so taps on it are consumed here instead of
        // reaching views beneath it in the same container.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // footerView is attached at first; footerInfoView takes its place only once a non-empty
        // result arrives.
        footerView = inflater.inflate(R.layout.integral_bill_footer_view, null);
        footerInfoView = inflater.inflate(R.layout.integral_bill_footer_info, null);

        emptyView = rootView.findViewById(R.id.ll_bill_emptyview);
        errorText = (TextView) rootView.findViewById(R.id.tv_error_text);
        listView = (ListView) rootView.findViewById(R.id.lv_integral_bill_income);
        emptyView.setVisibility(View.INVISIBLE);
        // The footer is added before setAdapter because older ListView versions reject
        // addFooterView after an adapter is set.
        listView.addFooterView(footerView);
        listView.setAdapter(adapter);
        accountListener = new AccountListener();
        // Registering before the request keeps a quick code-6 notification from arriving with no
        // listener in place.
        AccountManager2.getInstance().account.addListener(accountListener);
        // Offline, nothing is requested and no retry is made here; the list stays hidden behind
        // the load-fail view.
        if (MailUtils.isNetworkAvailable(context)) {
            AccountManager2.getInstance().requestSettings();
        } else {
            loadFailView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }

        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Removing the listener here stops later notifications from updating views that no longer
        // exist.
        AccountManager2.getInstance().account.removeListener(accountListener);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        AccountManager2.getInstance().account.clearWealthDetails();
        super.onDestroy();
    }

    /**
     * Created without an explicit Looper, so messages run on the thread that built the fragment,
     * whatever thread delivers the account notification.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 6:
                    List<WealthDetail> wealthDetaiList =
                            AccountManager2.getInstance().account.getWealthDetails();
                    bills.clear();
                    bills.addAll(wealthDetaiList);
                    adapter.notifyDataSetChanged();
                    // Both footers are removed first, so after any number of notifications at most
                    // one footer is attached.
                    listView.removeFooterView(footerView);
                    listView.removeFooterView(footerInfoView);
                    // With 3 records the empty view is hidden and the info footer added; with 0
                    // the empty view shows and no footer remains.
                    if (wealthDetaiList.size() > 0) {
                        emptyView.setVisibility(View.INVISIBLE);
                        listView.addFooterView(footerInfoView);
                    } else {
                        emptyView.setVisibility(View.VISIBLE);
                    }
                    break;

                default:
                    break;
            }
        }
    };


    /**
     * Only notify code 6 is acted on; it is passed to messageHandler as a message with the same
     * what value.
     */
    class AccountListener implements WpsAccount.AccountListener {
        @Override
        public void onAccountChanged(int notifyCode) {

            switch (notifyCode) {
                case 6:
                    Message msg = new Message();
                    msg.what = 6;
                    messageHandler.sendMessage(msg);
                    break;

                default:
                    break;
            }
        }
    };

    public static class BillViewHolder {
        public TextView nameText;

        public TextView timeText;

        public TextView valueText;
    }

    /**
     * Rows come from the list shared with the fragment and are built with the view-holder pattern.
     */
    class BillAdapter extends BaseAdapter {
        List<WealthDetail> bills;

        public BillAdapter(List<WealthDetail> bills) {
            this.bills = bills;
        }

        @Override
        public int getCount() {
            return bills.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            BillViewHolder holder = null;
            // A recycled row already carries its holder as a tag, so its views are looked up only
            // when the row is first inflated.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.integral_bill_item, null);
                holder = new BillViewHolder();
                holder.nameText =
                        (TextView) convertView.findViewById(R.id.tv_integral_bill_name);
                holder.timeText =
                        (TextView) convertView.findViewById(R.id.tv_integral_bill_time);
                holder.valueText =
                        (TextView) convertView.findViewById(R.id.tv_integral_bill_value);
                convertView.setTag(holder);
            } else {
                holder = (BillViewHolder) convertView.getTag();
            }

            // The time shown is createTime multiplied by 1000L, so the product is computed as a
            // long before DateFormatUtils formats it.
            WealthDetail billItem = bills.get(position);
            String plusfix = getResources().getString(R.string.integral_stamp_value_plus);
            // The plus format is used for zero and positive wealth; a negative wealth switches to
            // the minus format, and the number is passed as a string that keeps its own sign, so
            // -20 fills it with "-20".
            String valueString = plusfix;
            if (billItem.wealth < 0) {
                String minusfix = getResources().getString(R.string.integral_stamp_value_minus);
                valueString = minusfix;
            }
            holder.valueText.setText(String.format(valueString, billItem.wealth + ""));
            holder.nameText.setText(billItem.remark);
            // createTime is in seconds
            holder.timeText.setText(DateFormatUtils.formatDate
                    (billItem.createTime * 1000L));
            return convertView;
        }

    }

}
