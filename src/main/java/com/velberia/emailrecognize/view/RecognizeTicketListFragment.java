/*
 * Shows the train and flight tickets recognized from parsed emails, or an opt-in panel while
 * recognition is switched off. onActivityCreated and onHiddenChanged pick which panel to show and
 * may start the filter service. The filter's result event (code 10102) and changes to the train
 * notifier URI both call loadTickets. loadTickets runs QueryTicketsTask on a single-thread
 * executor: the task reads bill-parse rows off the main thread, skips rows in search mailboxes,
 * keeps only complete Train and Air entries and sorts them. Its onPostExecute then refills the
 * items list that backs the adapter. onDestroy shuts the executor down, after which loadTickets
 * does nothing.
 */
package com.velberia.emailrecognize.view;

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
import com.android.emailcommon.provider.Mailbox;
import com.velberia.bankbill.BankBillPreferences;
import com.velberia.email.EmailApplication;
import com.velberia.email.R;
import com.velberia.email.activity.ActivityUtils;
import com.velberia.email.activity.EmailListBaseActivity;
import com.velberia.email.eventbus.EventBusHelper;
import com.velberia.email.eventbus.payload.EventBase;
import com.velberia.email.eventbus.payload.ints.CountEvent;
import com.velberia.email.logger.LogUtils;
import com.velberia.email.mail.attachment.AttachmentOpenTask;
import com.velberia.email.process.RecognizeEmailProcess;
import com.velberia.email.statistics.MailStatistics;
import com.velberia.emailcommon.utility.ToastUtils;
import com.velberia.emailrecognize.adapter.EmailRecognizeTicketListAdapter;
import com.velberia.emailrecognize.EmailRecognizePreference;
import com.velberia.emailrecognize.model.Air;
import com.velberia.emailrecognize.model.Train;
import com.velberia.emailrecognize.model.TravelItem;
import com.velberia.emailrecognize.util.RecognizeUtils;
import com.velberia.mail.browse.OnlyWebviewActivity;
import com.velberia.mail.prefs.AccountPreferences;
import com.velberia.mail.providers.Account;
import com.velberia.mail.utils.AccountUtils;
import com.velberia.mail.utils.NamedThreadFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The host must be an EmailListBaseActivity; onHiddenChanged also casts it to
 * EmailRecognizeActivity.
 */
public class RecognizeTicketListFragment extends Fragment {

    /**
     * Set in onCreate and cleared in onDestroy. QueryTicketsTask returns null when it reads null
     * here.
     */
    private EmailListBaseActivity activity;
    private final String protocolUrl = "https://bill-protocol.example/html/billParseProtocol/billParseProtocol.html";
    private Button importButton;
    private CheckBox protocolCheckBox;
    private TextView protocolText;

    private ListView cardList;
    private TextView noMailTips;

    private View pleaseParseArea;
    private View parseRecognizeArea;
    private View emptyCardView;
    /**
     * Only showTickets on the main thread changes this list. The background task builds its own
     * list and hands it over in onPostExecute.
     */
    final ArrayList<TravelItem> items = new ArrayList<>();
    private EmailRecognizeTicketListAdapter adapter;

    /**
     * A Handler built with no Looper binds to the thread that creates the fragment, so observer
     * callbacks, and the loadTickets calls they make, run on that thread.
     */
    public Handler handler = new Handler();
    private ContentObserver observer = new ContentObserver(handler) {
        @Override
        public void onChange(boolean selfChange) {
            loadTickets();
        }
    };

    /**
     * One worker thread, so overlapping reloads and the unread-count query run one after another,
     * never at the same time.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor(
            new NamedThreadFactory("EmailRecognizeTicketListFragment"));


    /**
     * Fails fast with an exception when the host is not an EmailListBaseActivity or has no
     * controller, since every later step depends on it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Activity activity = getActivity();
        if (activity instanceof EmailListBaseActivity) {
            this.activity = (EmailListBaseActivity) activity;
        }
        // If there is no controller then there's no way to do anything
        if (this.activity == null || this.activity.mController == null) {
            throw new NullPointerException("EmailListFragment activity or Controller is NULL");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout holds four regions that the lifecycle methods toggle: the opt-in area, the
        // parsing-in-progress area, the card list and the empty view.
        final View rootView = inflater.inflate(R.layout.recognize_list_fragment_layout, container, false);
        emptyCardView = rootView.findViewById(R.id.ll_mail_card_empty);
        noMailTips = (TextView) rootView.findViewById(R.id.nomail_card_tips);
        noMailTips.setText(R.string.tips_no_travelmails_card);
        parseRecognizeArea = rootView.findViewById(R.id.parse_recognize_area);
        pleaseParseArea = rootView.findViewById(R.id.pls_parse_recognize_area);
        protocolCheckBox = (CheckBox)pleaseParseArea.findViewById(R.id.check_protocol);
        importButton = (Button)pleaseParseArea.findViewById(R.id.import_button);
        protocolText = (TextView)pleaseParseArea.findViewById(R.id.protocol_text);
        protocolText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), OnlyWebviewActivity.class);
                intent.putExtra("url", protocolUrl);
                intent.putExtra("actionbar_title_text",getString(R.string.service_protocol_title));
                getActivity().startActivity(intent);
            }
        });
        // Keeps the import button's enabled state and the stored protocol flag in step with the
        // checkbox.
        protocolCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                EmailRecognizePreference recognizePreferences = EmailRecognizePreference.get(getActivity().getApplicationContext());
                if (isChecked == false) {
                    importButton.setEnabled(false);
                    recognizePreferences.setProtocolChecked(false);
                } else {
                    importButton.setEnabled(true);
                    recognizePreferences.setProtocolChecked(true);
                }
            }
        });
        // Turns on recognition, auto-remind and the bill switch, swaps the opt-in area for the
        // parsing area and starts the filter service in mode 2. The tickets themselves are loaded
        // later, when the service posts its result event.
        importButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MailStatistics.logEvent("WPSMAIL_EMAIL_PARSE_03");
                EmailRecognizePreference recognizePreferences = EmailRecognizePreference.get(getActivity().getApplicationContext());
                recognizePreferences.setAutoRemind(true);
                recognizePreferences.setRecognizeSwitch(true);
                /*************账单*******************/
                BankBillPreferences.getInstance(getActivity().getApplicationContext()).setBillSwitch(true);
                pleaseParseArea.setVisibility(View.GONE);
                parseRecognizeArea.setVisibility(View.VISIBLE);
                RecognizeEmailProcess.startFilterService(getActivity().getApplicationContext(), 2);
                // Only an EmailRecognizeActivity host is asked to rebuild its tabs; other hosts
                // skip this step.
                if (getActivity() != null && getActivity() instanceof EmailRecognizeActivity) {
                    ((EmailRecognizeActivity)getActivity()).refreshTabs();
                }
            }
        });

        cardList = (ListView)rootView.findViewById(R.id.recognize_card_list);
        adapter = new EmailRecognizeTicketListAdapter(getActivity(), items);

        cardList.setAdapter(adapter);
        // Each item is assumed to be a Train or an Air, which holds because QueryTicketsTask adds
        // nothing else. The order number of the clicked item becomes the id passed to
        // AttachmentOpenTask.
        cardList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
                //点击列表中某一项时，显示其对应的邮件内容
                long msgId;
                if (items.get(position) instanceof Train) {
                    msgId = ((Train) items.get(position)).getOrderNo();
                } else {
                    msgId = ((Air) items.get(position)).getOrderNo();
                }
                // onPostExecute is overridden to route the task's result into handleResult. The
                // activity is started only when the superclass has not set finished.
                new AttachmentOpenTask(getActivity(), msgId, true) {
                    @Override
                    protected void onPostExecute(Object o) {
                        handleResult((Intent) o);
                    }

                    @Override
                    protected void handleResult(Intent intent) {
                        super.handleResult(intent);
                        if (!finished) {
                            MailStatistics.logEvent("WPSMAIL_EMAIL_PARSE_04");
                            intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                            RecognizeTicketListFragment.this.startActivity(intent);
                        }
                    }
                }.execute();
            }
        });
        return rootView;
    }


    /**
     * Being sticky, the last posted event is delivered again on registration, so a result posted
     * before onActivityCreated still triggers a reload. Only code 10102 is handled; any other code
     * is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED, sticky = true)
    public void onReceive(EventBase eventBase) {
        int code = eventBase.getCode();
        switch (code){
            case 10102:
                CountEvent event = (CountEvent) eventBase;
                int result = event.getValue();
                String toast = null;

                // A value of -1 is ignored entirely. Values 1, 2 and 3 reload the list unless the
                // opt-in area is showing, and 2 also shows the network toast. For example, result
                // 2 with recognition on reloads the list and shows the toast, while result 4 does
                // neither.
                if (-1 != result) {
                    if (pleaseParseArea.getVisibility() != View.VISIBLE && (1 == result || 2 == result || 3 == result)) {
                        loadTickets();
                    }
                    switch (result){
                        case 2:
                            toast = getResources().getString(R.string.network_invaild);
                            break;
                    }
                    if (toast != null) {
                        ToastUtils.showToast(getActivity(),toast);
                    }
                }
                break;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        EventBusHelper.register(this);

        // This observer pairs with the unregister call in onDestroy.
        getActivity().getApplicationContext().getContentResolver().registerContentObserver(
                EmailContent.MessageBody.TRAIN_NOTIFIER_URI, false, observer);

        EmailRecognizePreference recognizePreferences = EmailRecognizePreference.get(getActivity().getApplicationContext());
        // The protocol flag is reset to checked every time the view is created.
        recognizePreferences.setProtocolChecked(true);
        boolean recognizeSwitchFlag = recognizePreferences.isRecognizeSwitchOn();
        if (!recognizeSwitchFlag) {
            // One-time migration from the per-account switch. With more than one account, index 0
            // is skipped. For accounts [A, B, C], only B and C are checked; for the single account
            // [A], A is checked. Any match turns the global switch on.
            if(recognizePreferences.getRecognizeUpdateFlag()) {
                boolean hasSwitch = false;
                Account[] accounts = AccountUtils.getAccounts(getActivity().getApplicationContext());
                for (int i=0; i<accounts.length; i++) {
                    if ((i == 0) && (accounts.length > 1)) {
                        continue;
                    }
                    else if (AccountPreferences.getAccount(getActivity(), accounts[i].getEmailAddress()).isHotelRecognizeSwitchOn()) {
                        hasSwitch = true;
                        break;
                    }
                }
                //是否有账号打开了智能识别开关,其中任意一个账户打开了就认为开关已打开
                if(hasSwitch) {
                    recognizePreferences.setRecognizeSwitch(true);
                    recognizeSwitchFlag = true;
                }
                    // The update flag is cleared and every per-account switch is reset, using the
                    // same index-0 skip, so the migration never runs again.
                    recognizePreferences.setRecognizeUpdateFlag(false);
                    for (int i=0; i<accounts.length; i++) {
                        if ((i == 0) && (accounts.length > 1)) {
                            continue;
                        }
                        AccountPreferences.getAccount(getActivity(), accounts[i].getEmailAddress()).setHotelRecognizeSwitch(false);
                    }
            }
        }
        // The empty view starts hidden; only showTickets shows it.
        emptyCardView.setVisibility(View.GONE);

        if (recognizeSwitchFlag == false) {
            pleaseParseArea.setVisibility(View.VISIBLE);
            cardList.setVisibility(View.GONE);
            // The field is copied to a local so the background runnable keeps a reference even
            // after onDestroy nulls the field.
            final EmailListBaseActivity activity = this.activity;
            if (executor != null && !ActivityUtils.isActivityUnavailable(activity)) {
                executor.execute(
                        new Runnable() {
                            @Override
                            public void run() {
                                activity.queryUnReadNumber(7);
                                // The activity can become unavailable during the query, so this is
                                // checked again before posting back to the UI thread.
                                if(ActivityUtils.isActivityUnavailable(activity)) {return;}
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        activity.setUnreadNumber();
                                    }
                                });
                            }
                        }
                );
            }
        } else {
            pleaseParseArea.setVisibility(View.GONE);
            cardList.setVisibility(View.VISIBLE);

            // A reload through the filter service starts only when the switch changed or nothing
            // has been loaded yet. Otherwise the current list stays, and the parsing area stays up
            // until showTickets hides it.
            if (recognizePreferences.isRecognizeSwitchChanged() || items.size()==0) {
                recognizePreferences.setRecognizeSwitchChanged(false);
                parseRecognizeArea.setVisibility(View.VISIBLE);
                cardList.setVisibility(View.GONE);
                RecognizeEmailProcess.startFilterService(getActivity().getApplicationContext(), 0);
            }

        }
    }

    /**
     * Repeats the panel choice from onActivityCreated each time the fragment is shown again, but
     * without the migration. When recognition is off it also hides the parsing area.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            EmailRecognizeActivity activity = (EmailRecognizeActivity) getActivity();
            activity.getActionBarController().setTitleMode(1);
            EmailRecognizePreference recognizePreferences = EmailRecognizePreference.get(getActivity().getApplication());
            boolean recognizeSwitchFlag = recognizePreferences.isRecognizeSwitchOn();
            emptyCardView.setVisibility(View.GONE);
            if (recognizeSwitchFlag == false) {
                pleaseParseArea.setVisibility(View.VISIBLE);
                cardList.setVisibility(View.GONE);
                parseRecognizeArea.setVisibility(View.GONE);
            } else {
                pleaseParseArea.setVisibility(View.GONE);
                cardList.setVisibility(View.VISIBLE);
                if (recognizePreferences.isRecognizeSwitchChanged() || items.size()==0) {
                    recognizePreferences.setRecognizeSwitchChanged(false);
                    parseRecognizeArea.setVisibility(View.VISIBLE);
                    cardList.setVisibility(View.GONE);
                    RecognizeEmailProcess.startFilterService(getActivity().getApplicationContext(), 0);

                }
            }
        }
    }

    /**
     * shutdownNow interrupts any running task. Nulling the executor turns later loadTickets calls
     * from the observer or the event bus into no-ops.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (executor != null) {
            if (!executor.isShutdown()) {
                executor.shutdownNow();
                executor = null;
            }
        }
        EventBusHelper.unregister(this);
        activity = null;
        getActivity().getApplicationContext().getContentResolver().unregisterContentObserver(observer);
    }
    /**
     * A new task is built for each call because an AsyncTask instance can run only once.
     */
    private void loadTickets() {
        if (executor != null) {
            new QueryTicketsTask().executeOnExecutor(executor);
        }
    }
    /**
     * Returns null when there is no activity, no host, recognition is off, an exception occurs or
     * no ticket survives; showTickets treats null as an empty result.
     */
    private class QueryTicketsTask extends AsyncTask<Void, Void, ArrayList<TravelItem>> {
        @Override
        protected ArrayList<TravelItem> doInBackground(Void... params) {
            final EmailListBaseActivity activity = RecognizeTicketListFragment.this.activity;
            if (activity == null) {
                LogUtils.e("EmailRecognizeTicketListFragment", "QueryEmailTask Activity is null");
                return null;
            }
            // The unread count is refreshed here off the main thread; showTickets applies it via
            // setUnreadNumber.
            activity.queryUnReadNumber(7);
            Cursor c = null;
            ArrayList<Integer> ignoreFolderIds = null;
            StringBuilder sBuilder = new StringBuilder();
            ArrayList<TravelItem> items = new ArrayList<TravelItem>();
            if (getActivity() == null || !EmailRecognizePreference.get(getActivity().getApplication()).isRecognizeSwitchOn()) {
                return null;
            }
            // The selection uses bitwise AND inside SQL. 14336 is 0x3800, and 4096 and 6144 are
            // 0x1000 and 0x1800, the same mask and values checked in Java below to pick a parser.
            try {
                // parsed bills whose type is a train or a flight ticket
                sBuilder.append("billFlags")
                        .append(" & ").append(1536)
                        .append(" == ").append(1024)
                        .append(" AND (")
                        .append("billFlags")
                        .append(" & ")
                        .append(14336)
                        .append(" == ")
                        .append(4096)
                        .append(" OR ")
                        .append("billFlags")
                        .append(" & ")
                        .append(14336)
                        .append(" == ")
                        .append(6144)
                        .append(")");
                // Only the parse result, flags, row id and mailbox key are read; the mailbox key
                // is used to filter rows and the row id is passed to the parsers.
                c = EmailApplication.getInstance().getContentResolver().query(
                        BillParseContent.CONTENT_URI,
                        new String[]{
                                "billParseResult",
                                "billFlags",
                                "_id",
                                "mailboxKey"
                        }, sBuilder.toString(), null, null);

                // Rows whose mailboxKey matches any of these mailbox ids are skipped below.
                ignoreFolderIds = Mailbox.getMailboxIdsByServerId(EmailApplication.getInstance().getContentResolver(),
                        "__search_mailbox__");
                if (c != null && c.getCount() > 0) {
                    while (c.moveToNext()) {
                        int k = 0;
                        boolean found = false;
                        // A linear search over the ignored ids for each row.
                        while (k < ignoreFolderIds.size()) {
                            if (ignoreFolderIds.get(k) ==
                                    c.getInt(c.getColumnIndex("mailboxKey"))) {
                                found = true;
                                break;
                            }
                            k++;
                        }
                        if (found) {
                            continue;
                        }
                        String billParseResult = c.getString(c.getColumnIndex("billParseResult"));
                        int flags = c.getInt(c.getColumnIndex("billFlags"));
                        // Example: flags 0x1C00 pass the SQL filter, because 0x1C00 & 1536 = 1024.
                        // Here 0x1C00 & 0x3800 = 0x1800, so the Air parser is chosen. Rows
                        // matching neither value add nothing.
                        flags = (flags & 0x3800);
                        if (flags == 0x1000) {
                            // The row's _id is passed to the parser together with the stored parse
                            // result.
                            List<Train> trains = RecognizeUtils.parseTrains(billParseResult, c.getLong(c.getColumnIndex("_id")));
                            if (trains == null || trains.size() <= 0) {
                                continue;
                            }
                            for (int i = 0; i < trains.size(); i++) {
                                Train train = trains.get(i);
                                // Incomplete trains are dropped one by one; other trains from the
                                // same row are still kept.
                                if (train.getDepartDate() <= 0 ||
                                        (TextUtils.isEmpty(train.getUserName())) ||
                                        (TextUtils.isEmpty(train.getTrainNumber())) ||
                                        (TextUtils.isEmpty(train.getTrainSeat())) ||
                                        (TextUtils.isEmpty(train.getDepartCity()))
                                        || (TextUtils.isEmpty(train.getArriveCity()))
                                        ) {
                                    continue;
                                }
                                items.add(train);
                            }
                        } else if (flags == 0x1800) {
                            List<Air> airs = RecognizeUtils.parseAirs(billParseResult, c.getLong(c.getColumnIndex("_id")));
                            if (airs == null || airs.size() <= 0) {
                                continue;
                            }
                            for (int i = 0; i < airs.size(); i++) {
                                Air air = airs.get(i);
                                // A flight needs both dates positive and every airline, flight,
                                // city and airport field non-empty.
                                if (air.getDepartDate() <= 0 || air.getArriveDate() <= 0 ||
                                        (TextUtils.isEmpty(air.getUserName())) ||
                                        (TextUtils.isEmpty(air.getDepartAirlineCompany())) ||
                                        (TextUtils.isEmpty(air.getDepartFlightNumber())) ||
                                        (TextUtils.isEmpty(air.getDepartCity())) ||
                                        (TextUtils.isEmpty(air.getDepartAirport()))
                                        || (TextUtils.isEmpty(air.getArriveCity()))
                                        || (TextUtils.isEmpty(air.getArriveAirport()))
                                        ) {
                                    continue;
                                }
                                items.add(air);//将一封邮件可能的两个行程都加入item
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // Any failure while querying or parsing discards all tickets gathered so far, so
                // the screen shows the empty view.
                LogUtils.e("EmailRecognizeTicketListFragment", "QueryEmailTask: " + e.getMessage());
                return null;
            } finally {
                if (c != null) {
                    // The cursor is closed on both the normal and the exception path.
                    c.close();
                }
            }
            if (items.size() < 1) {
                return null;
            }
            // Sorts by TravelItem's natural ordering.
            Collections.sort(items);
            return items;
        }

        @Override
        protected void onPostExecute(ArrayList<TravelItem> re) {
            // Runs on the main thread, so it is safe to touch the views and the items list here.
            showTickets(re);
        }

        protected void showTickets(ArrayList<TravelItem> result) {
            // Reads the outer activity field, which is null after onDestroy, so a task that
            // finishes late stops here.
            if (ActivityUtils.isActivityUnavailable(activity) ){return;}
            activity.setUnreadNumber();
            // The parsing area is hidden whether or not any tickets were found.
            parseRecognizeArea.setVisibility(View.GONE);
            if (result == null || result.size() < 1) {
                items.clear();
                adapter.notifyDataSetChanged();
                emptyCardView.setVisibility(View.VISIBLE);//列表不显示
                cardList.setVisibility(View.GONE);
            } else {
                // The items list passed to the adapter is cleared and refilled in place instead of
                // being replaced, then the adapter is notified.
                items.clear();
                items.addAll(result);
                emptyCardView.setVisibility(View.GONE);
                cardList.setVisibility(View.VISIBLE);
                adapter.notifyDataSetChanged();
            }
        }
    }
}
