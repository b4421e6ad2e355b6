/*
 * Shows parsed bank bills grouped per card, or an opt-in area when bill import is off, and opens a
 * detail fragment for a tapped card. Loading runs through QueryBillTask on a single-thread
 * executor: it queries parsed bill rows from the content provider, keeps bills with a repayment
 * date, sorts them and groups them by bank name plus card number, and onPostExecute refills the
 * bills list and toggles which area is visible. Loads are triggered by progress events from the
 * event bus and by a content observer on the bill notifier URI, both registered in
 * onActivityCreated and released in onDestroy. The host activity must be an EmailListBaseActivity
 * with a controller, and it is also cast to BankBillActivity for mode and fragment switching.
 */
package com.velberia.bankbill.view;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.android.emailcommon.provider.BillParseContent;
import com.android.emailcommon.provider.EmailContent;
import com.velberia.bankbill.BankBillPreferences;
import com.velberia.bankbill.utils.BankBillUtils;
import com.velberia.bankbill.model.BankBill;
import com.velberia.email.EmailApplication;
import com.velberia.email.R;
import com.velberia.email.activity.ActivityUtils;
import com.velberia.email.activity.EmailListBaseActivity;
import com.velberia.email.eventbus.EventBusHelper;
import com.velberia.email.eventbus.payload.EventBase;
import com.velberia.email.eventbus.payload.ints.ProgressEvent;
import com.velberia.email.logger.LogUtils;
import com.velberia.email.process.BankBillEmailProcess;
import com.velberia.email.statistics.MailStatistics;
import com.velberia.emailcommon.utility.ToastUtils;
import com.velberia.emailrecognize.EmailRecognizePreference;
import com.velberia.mail.browse.OnlyWebviewActivity;
import com.velberia.mail.prefs.AccountPreferences;
import com.velberia.mail.providers.Account;
import com.velberia.mail.utils.AccountUtils;
import com.velberia.mail.utils.NamedThreadFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BankCardListFragment extends Fragment {
    /**
     * Host activity, set in onCreate; it runs unread-count queries and is checked for validity
     * before UI updates that follow background work.
     */
    private EmailListBaseActivity listener;

    private View emptyView;

    private TextView noBillTipsText;

    private ListView billListView;

    /**
     * Each inner list holds all bills of one card; updateBillList clears and refills this list in
     * place, and the item click hands one group to the detail fragment by position.
     */
    final ArrayList<ArrayList<BankBill>> bills = new ArrayList<ArrayList<BankBill>>();

    private BankCardListAdapter adapter;

    private View pleaseParseBillArea;

    private CheckBox protocolCheckBox;

    private Button importButton;

    private TextView protocolText;

    /**
     * A single worker thread, so bill queries and unread-count queries run one at a time in
     * submission order; it is set to null in onDestroy so later loads are skipped.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor(new NamedThreadFactory("BankCardListFragment"));

    private View parseBillArea;

    private final String protocolUrl = "https://protocol.example/html/billParseProtocol/billParseProtocol.html";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        Activity activityTmp = getActivity();
        if (activityTmp instanceof EmailListBaseActivity) {
            listener = (EmailListBaseActivity) activityTmp;
        }

        // Precondition: the fragment can only live in an EmailListBaseActivity whose controller is
        // already set, otherwise creation fails at once with this exception.
        if (listener == null || listener.mController == null) {
            throw new NullPointerException("EmailListFragment activity or Controller is NULL");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.bank_card_list_layout, container, false);
        emptyView = rootView.findViewById(R.id.ll_mail_card_empty);
        noBillTipsText = (TextView) rootView.findViewById(R.id.nomail_card_tips);
        parseBillArea = rootView.findViewById(R.id.parse_bill_area);
        pleaseParseBillArea = rootView.findViewById(R.id.pls_parse_bill_area);
        protocolCheckBox = (CheckBox) pleaseParseBillArea.findViewById(R.id.check_protocol);
        importButton = (Button) pleaseParseBillArea.findViewById(R.id.import_button);
        protocolText = (TextView) pleaseParseBillArea.findViewById(R.id.protocol_text);

        protocolText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), OnlyWebviewActivity.class);
                intent.putExtra("url", protocolUrl);
                intent.putExtra("actionbar_title_text", getString(R.string.service_protocol_title));
                getActivity().startActivity(intent);
            }
        });

        // The import button's enabled state follows the checkbox, and the choice is stored in
        // preferences.
        protocolCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
                MailStatistics.logEvent("WPSMAIL_BANK_BILL_05");
                BankBillPreferences prefs = BankBillPreferences.getInstance(getActivity().getApplicationContext());
                if (!arg1) {
                    importButton.setEnabled(false);
                    prefs.setCheckProtocol(false);
                } else {
                    importButton.setEnabled(true);
                    prefs.setCheckProtocol(true);
                }
            }
        });
        // Opting in turns on reminders, the bill switch and email recognition, then swaps the
        // opt-in area for the parsing area before starting the mail filter, whose progress comes
        // back through onReceive.
        importButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MailStatistics.logEvent("WPSMAIL_BANK_BILL_06");
                BankBillPreferences.getInstance(getActivity().getApplicationContext()).setAutoRemind(true);
                BankBillPreferences.getInstance(getActivity().getApplicationContext()).setBillSwitch(true);
                EmailRecognizePreference.get(getActivity().getApplicationContext()).setRecognizeSwitch(true);
                pleaseParseBillArea.setVisibility(View.GONE);
                parseBillArea.setVisibility(View.VISIBLE);
                BankBillEmailProcess.startFilterMail(getActivity().getApplicationContext(), 2);
            }
        });
        billListView = (ListView) rootView.findViewById(R.id.bank_card_list);
        adapter = new BankCardListAdapter(getActivity(), bills);
        billListView.setAdapter(adapter);
        billListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                MailStatistics.logEvent("WPSMAIL_BANK_BILL_11");
                Bundle bundle = new Bundle();
                // The whole group for the tapped position goes to the detail fragment as a
                // parcelable list.
                bundle.putParcelableArrayList("bank_card_bills", bills.get(position));
                Fragment billsDetail = new BankBillDetailFragment();
                billsDetail.setArguments(bundle);
                ((BankBillActivity) listener).switchFragment(billsDetail);
            }
        });

        return rootView;
    }
    
    /**
     * With sticky delivery, the last progress event already posted reaches this fragment as soon
     * as it registers in onActivityCreated, and MAIN_ORDERED queues it on the main thread, so the
     * views touched here already exist.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED, sticky = true)
    public void onReceive(final EventBase eventBase) {
        switch (eventBase.getCode()) {
            case 10101:
                int value = ((ProgressEvent) eventBase).getValue();
                // A value of -1 is ignored entirely: no reload and no toast.
                if (-1 == value) {
                    return;
                }
                // While the opt-in area is showing, progress does not reload the list; otherwise
                // values 1, 2 and 3 each start a fresh query.
                if (pleaseParseBillArea.getVisibility() == View.VISIBLE) {
                    // 当前页面是引导页
                } else {
                    // 当前页面是解析中或列表页
                    switch (value) {
                        case 1:
                        case 2:
                        case 3:
                            loadBills();
                            break;
                    }
                }
                String toastStr = null;
                // Only value 2 shows a toast, the network error string, and it does so whether or
                // not the opt-in area is visible.
                switch (value) {
                    case 2:
                        toastStr = getResources().getString(R.string.network_invaild);
                        break;
                }
                if (toastStr != null) {
                    ToastUtils.showToast(getActivity(), toastStr);
                }
                break;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        noBillTipsText.setText(R.string.tips_no_bankmails_card);
        EventBusHelper.register(this);

        // The observer is registered on the application context and unregistered in onDestroy
        // through the same context, so each change on the bill notifier URI reloads the list.
        getActivity().getApplicationContext().getContentResolver()
                .registerContentObserver(EmailContent.MessageBody.BILL_NOTIFIER_URI, false, billObserver);
        BankBillPreferences prefs = BankBillPreferences.getInstance(getActivity().getApplicationContext());
        // Protocol acceptance is stored as checked every time this screen is created, regardless
        // of the checkbox.
        prefs.setCheckProtocol(true);
        ((BankBillActivity) getActivity()).changeMode(1);
        boolean isBillOn = prefs.isBillSwitch();
        emptyView.setVisibility(View.GONE);
        if (!isBillOn) {
            // When the global switch is off and the update flag is set, the per-account bill
            // switches decide: if any checked account has its switch on, the global switch is
            // turned on.
            if (prefs.isBillUpdateFlag()) {
                Account[] accounts = AccountUtils.getAccounts(getActivity().getApplicationContext());
                for (int i = 0; i < accounts.length; i++) {
                    // The first account is skipped when there is more than one; with three
                    // accounts only indexes 1 and 2 are checked, with a single account index 0 is.
                    if (i != 0 || accounts.length <= 1) {
                        if (AccountPreferences.getAccount(getActivity(), accounts[i].getEmailAddress()).isBillSwitchOn()) {
                            prefs.setBillSwitch(true);
                            isBillOn = true;
                            break;
                        }
                    }
                }
                // The flag is cleared and the per-account switches are set off under the same
                // skipping rule, so this check does not repeat until the flag is set again.
                prefs.setBillUpdateFlag(false);
                for (int i = 0; i < accounts.length; i++) {
                    if (i != 0 || accounts.length <= 1) {
                        AccountPreferences.getAccount(getActivity(), accounts[i].getEmailAddress()).setBillSwitch(false);
                    }
                }
            }
        }
        if (!isBillOn) {
            pleaseParseBillArea.setVisibility(View.VISIBLE);
            billListView.setVisibility(View.GONE);
            // 设置icon的小红点
            if (executor != null && !ActivityUtils.isActivityInvalid(listener)) {
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        listener.queryUnReadNumber(3);
                        if (!ActivityUtils.isActivityInvalid(listener)) {
                            listener.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    listener.setUnreadNumber();
                                }
                            });
                        }
                    }
                });
            }

        } else {
            pleaseParseBillArea.setVisibility(View.GONE);
            billListView.setVisibility(View.VISIBLE);
            boolean isChanged = prefs.isBindSwitchChanged();
            // A changed bind switch, which the settings screen sets, or an empty list shows the
            // parsing area and restarts mail filtering; results then arrive through progress
            // events and the observer.
            if (isChanged || bills.size() == 0) {
                prefs.setBindSwitchChanged(false);
                parseBillArea.setVisibility(View.VISIBLE);
                billListView.setVisibility(View.GONE);
                BankBillEmailProcess.startFilterMail(getActivity().getApplicationContext(), 0);
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Showing the fragment again repeats the visibility choice of onActivityCreated without
        // the per-account check, and also hides the parsing area when the switch is off.
        if (!hidden) {
            ((BankBillActivity) getActivity()).changeMode(1);
            BankBillPreferences prefs = BankBillPreferences.getInstance(getActivity().getApplicationContext());
            boolean isBillOn = prefs.isBillSwitch();
            emptyView.setVisibility(View.GONE);
            if (!isBillOn) {
                pleaseParseBillArea.setVisibility(View.VISIBLE);
                billListView.setVisibility(View.GONE);
                parseBillArea.setVisibility(View.GONE);
            } else {
                pleaseParseBillArea.setVisibility(View.GONE);
                billListView.setVisibility(View.VISIBLE);
                boolean isChanged = prefs.isBindSwitchChanged();
                if (isChanged || bills.size() == 0) {
                    prefs.setBindSwitchChanged(false);
                    parseBillArea.setVisibility(View.VISIBLE);
                    billListView.setVisibility(View.GONE);
                    BankBillEmailProcess.startFilterMail(getActivity().getApplicationContext(), 0);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Shutting down and nulling the executor makes loadBills do nothing, so observer or event
        // callbacks arriving after destroy start no task.
        if (executor != null && !executor.isShutdown()) {
            executor.shutdownNow();
            executor = null;
        }
        EventBusHelper.unregister(this);
        getActivity().getApplicationContext().getContentResolver().unregisterContentObserver(billObserver);
    }

    /**
     * Created when the fragment is constructed, so observer callbacks are posted to that thread's
     * looper; it must be declared before billObserver, whose initializer reads it.
     */
    public Handler handler = new Handler();

    private ContentObserver billObserver = new ContentObserver(handler) {

        @Override
        public void onChange(final boolean selfChange) {
            loadBills();
        }
    };

    /**
     * Each call queues a new QueryBillTask on the single executor, so several triggers in a row
     * run as separate queries one after another.
     */
    private void loadBills() {
        if (executor != null) {
            new QueryBillTask().executeOnExecutor(executor);
        }
    }

    private class QueryBillTask extends AsyncTask<Void, Void, ArrayList<ArrayList<BankBill>>> {

        @Override
        protected ArrayList<ArrayList<BankBill>> doInBackground(Void... params) {
            if (listener == null) {
                LogUtils.e("BankCardListFragment", "QueryBillTask Activity is null");
                return null;
            }
            // The unread count is refreshed on every load, before the switch check, so it runs
            // even when the result will be discarded.
            listener.queryUnReadNumber(3);
            StringBuilder where = new StringBuilder();
            ArrayList<BankBill> mBills = new ArrayList<BankBill>();
            // Returning null here, as on any exception or when no bill qualifies, makes
            // updateBillList show the empty view.
            if (getActivity() == null
                    || !BankBillPreferences.getInstance(getActivity().getApplication()).isBillSwitch()) {
                return null;
            }
            Cursor billCursor = null;
            try {
                where.append("billFlags").append(" & ")
                        .append(196608).append(" == ")
                        .append(131072);

                // The selection keeps only rows whose billFlags, masked with the first constant,
                // equal the second; only the parse result text and the row id are read.
                billCursor = EmailApplication.getInstance().getContentResolver()
                        .query(BillParseContent.CONTENT_URI,
                                new String[]{
                                        "billParseResult",
                                        "_id"
                                },
                                where.toString(),
                                null,
                                null);
                if (billCursor != null && billCursor.getCount() > 0) {
                    while (billCursor.moveToNext()) {
                        final String parseResult = billCursor.getString(billCursor.getColumnIndex("billParseResult"));
                        // Rows with an empty parse result are skipped; each remaining result may
                        // yield several bills, each tied to this row's id.
                        if (TextUtils.isEmpty(parseResult)) {
                            continue;
                        }

                        List<BankBill> bankBills = BankBillUtils.parseBankBills(parseResult, billCursor.getLong(billCursor.getColumnIndex("_id")));
                        if (bankBills != null) {
                            for (int i = 0; i < bankBills.size(); i++) {
                                BankBill bill = bankBills.get(i);
                                if (bill.hasRepaymentDate()) {
                                    mBills.add(bill);
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // Any exception aborts the whole load and shows the empty view rather than a
                // partial list, while finally still closes the cursor.
                LogUtils.e("BankCardListFragment", "QueryBillTask", e.getMessage());
                return null;
            } finally {
                if (billCursor != null) {
                    billCursor.close();
                }
            }
            if (mBills.size() < 1) {
                return null;
            }
            // Sorting uses BankBill's natural ordering; since the groups are filled in this order,
            // bills inside each card keep it.
            Collections.sort(mBills);
            Map<String, ArrayList<BankBill>> billMap = new HashMap<String, ArrayList<BankBill>>();
            for (int i = 0; i < mBills.size(); i++) {
                BankBill tmp = mBills.get(i);
                // The grouping key is bank name followed by card number; for example, two bills of
                // one bank and card plus one of another card give two groups, of sizes 2 and 1.
                String getName = tmp.getBankName() + tmp.getCardNumber();
                if (billMap.containsKey(getName)) {
                    billMap.get(getName).add(tmp);
                } else {
                    ArrayList<BankBill> list = new ArrayList<BankBill>();
                    list.add(tmp);
                    billMap.put(getName, list);
                }
            }
            // Groups come out in HashMap iteration order, so the order of cards in the list does
            // not follow the sort.
            ArrayList<ArrayList<BankBill>> cardBills = new ArrayList<ArrayList<BankBill>>();
            if (billMap.size() > 0) {
                Iterator iterable = billMap.entrySet().iterator();
                while (iterable.hasNext()) {
                    Map.Entry entry = (Map.Entry) iterable.next();
                    cardBills.add((ArrayList<BankBill>) entry.getValue());
                }
            }
            return cardBills;
        }

        @Override
        protected void onPostExecute(ArrayList<ArrayList<BankBill>> result) {
            // Runs on the main thread after the query, so updateBillList may change views.
            updateBillList(result);
        }

        /**
         * 根据结果更新列表data。
         */
        protected void updateBillList(ArrayList<ArrayList<BankBill>> result) {
            if (ActivityUtils.isActivityInvalid(listener)) {
                return;
            }
            listener.setUnreadNumber();

            parseBillArea.setVisibility(View.GONE);
            // The list is cleared even for an empty result, but the adapter is notified only when
            // new groups are added; in the empty case the list view is hidden instead.
            bills.clear();
            if (result == null || result.size() < 1) {
                emptyView.setVisibility(View.VISIBLE);
                billListView.setVisibility(View.GONE);
            } else {
                bills.addAll(result);
                emptyView.setVisibility(View.GONE);
                billListView.setVisibility(View.VISIBLE);
                adapter.notifyDataSetChanged();
            }

        }
    }
}
