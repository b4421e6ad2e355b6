/*
 * Shows hotel bookings recognized from mail as a list, or, while recognition is off, a guide with
 * a protocol checkbox and an import button. Loads run as QueryHotelsTask on a single-thread
 * executor. refreshHotels is triggered by the hotel content observer and by count events from the
 * event bus; the task reads bill parse rows in the background, and showHotels copies the result
 * into the shared hotels list that the adapter displays. onActivityCreated and onHiddenChanged
 * choose between the guide, the progress area and the list from EmailRecognizePreference, and
 * start the filter service when the list must be rebuilt. The registrations made in
 * onActivityCreated are undone in onDestroy, which also shuts the executor down.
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

import com.android.emailcommon.provider.EmailContent;
import com.android.emailcommon.provider.BillParseContent;
import com.velberia.bankbill.BankBillPreferences;
import com.velberia.email.EmailApplication;
import com.velberia.email.R;
import com.velberia.email.activity.EmailListBaseActivity;
import com.velberia.email.logger.LogUtils;
import com.velberia.email.mail.attachment.AttachmentOpenTask;
import com.velberia.email.process.RecognizeEmailProcess;
import com.velberia.email.statistics.MailStatistics;
import com.velberia.emailcommon.utility.ToastUtils;
import com.velberia.emailrecognize.EmailRecognizePreference;
import com.velberia.emailrecognize.util.RecognizeUtils;
import com.velberia.emailrecognize.adapter.EmailRecognizeHotelListAdapter;
import com.velberia.mail.browse.OnlyWebviewActivity;
import com.velberia.mail.utils.NamedThreadFactory;
import com.velberia.email.eventbus.EventBusHelper;
import com.velberia.email.eventbus.payload.EventBase;
import com.velberia.email.eventbus.payload.ints.CountEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HotelListFragment extends Fragment {
    private EmailListBaseActivity listActivity;
    private View emptyView;
    private ListView hotelListView;
    private EmailRecognizeHotelListAdapter hotelAdapter;
    /**
     * The adapter is given this same list instance, so showHotels replaces its contents on the
     * main thread, and the item click reads it by position; both therefore see the same entries.
     */
    final ArrayList<com.velberia.emailrecognize.model.Hotel> hotels = new ArrayList<>();
    private View recognizeArea;
    private View parseGuideArea;
    private TextView noMailTipsText;
    private CheckBox protocolCheckBox;
    private TextView protocolText;
    private Button importButton;
    private final String protocolUrl = "https://service.example/html/billParseProtocol/billParseProtocol.html";
    /**
     * One worker thread, so queued queries run one after another and their results reach
     * showHotels in submit order. It is set to null in onDestroy, after which refreshHotels does
     * nothing.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor(new NamedThreadFactory("EmailRecognizeHotelListFragment"));
    public Handler handler = new Handler();
    /**
     * Any change on the hotel notifier URI triggers a reload; onChange is delivered through
     * handler.
     */
    private ContentObserver observer = new ContentObserver(handler) {
        @Override
        public void onChange(boolean selfChange) {
            refreshHotels();
        }

    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Activity activity = getActivity();
        // listActivity stays null when the host is another activity type, and it is cleared again
        // in onDestroy.
        if (activity instanceof EmailListBaseActivity) {
            listActivity = (EmailListBaseActivity) activity;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View result = inflater.inflate(R.layout.recognize_list_fragment_layout, container, false);
        emptyView = result.findViewById(R.id.ll_mail_card_empty);
        recognizeArea = result.findViewById(R.id.parse_recognize_area);
        parseGuideArea = result.findViewById(R.id.pls_parse_recognize_area);
        // The checkbox, the import button and the protocol link live inside the guide area, so
        // they are looked up from it rather than from the root view.
        protocolCheckBox = (CheckBox) parseGuideArea.findViewById(R.id.check_protocol);
        importButton = (Button) parseGuideArea.findViewById(R.id.import_button);
        protocolText = (TextView) parseGuideArea.findViewById(R.id.protocol_text);
        noMailTipsText = (TextView) result.findViewById(R.id.nomail_card_tips);
        noMailTipsText.setText(R.string.tips_no_travelmails_card);
        protocolText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the protocol page in a web view activity, passing the URL and the action
                // bar title as extras.
                Intent it = new Intent(getActivity(), OnlyWebviewActivity.class);
                it.putExtra("url", protocolUrl);
                it.putExtra(
                        "actionbar_title_text",
                        getString(R.string.service_protocol_title));
                getActivity().startActivity(it);
            }
        });
        protocolCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                EmailRecognizePreference prefs = EmailRecognizePreference
                        .get(getActivity().getApplicationContext());
                // The import button is enabled only while the box is checked, and the stored
                // protocol flag follows the box.
                if (!isChecked) {
                    importButton.setEnabled(false);
                    prefs.setProtocolChecked(false);
                } else {
                    importButton.setEnabled(true);
                    prefs.setProtocolChecked(true);
                }
            }
        });

        importButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Import turns on auto remind, recognition and the bank bill switch together, then
                // swaps the guide for the progress area, which stays visible until a query result
                // reaches showHotels.
                MailStatistics.logEvent("WPSMAIL_EMAIL_PARSE_03");
                EmailRecognizePreference.get(getActivity().getApplicationContext()).setAutoRemind(true);
                EmailRecognizePreference.get(getActivity().getApplicationContext()).setRecognizeSwitch(
                        true);
                BankBillPreferences.getInstance(getActivity().getApplicationContext())
                        .setBillSwitch(true);
                parseGuideArea.setVisibility(View.GONE);
                recognizeArea.setVisibility(View.VISIBLE);

                // Mode 2 is passed here, while the visibility checks in onActivityCreated and
                // onHiddenChanged pass 0; what the mode does is decided inside
                // RecognizeEmailProcess.
                RecognizeEmailProcess.startFilterService(getActivity().getApplicationContext(), 2);
                if (getActivity() != null && getActivity() instanceof EmailRecognizeActivity) {
                    ((EmailRecognizeActivity) getActivity()).refreshTabs();
                }
            }
        });

        hotelListView = (ListView) result.findViewById(R.id.recognize_card_list);
        hotelAdapter = new EmailRecognizeHotelListAdapter(
                getActivity(), hotels);
        hotelListView.setAdapter(hotelAdapter);
        hotelListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The order number of the tapped hotel is narrowed to int and handed to
                // AttachmentOpenTask, which produces the Intent to open.
                new AttachmentOpenTask(getActivity(), (int) hotels
                        .get(position).getOrderNo(), true) {

                    @Override
                    protected void onPostExecute(Object result) {
                        handleResult((Intent) result);
                    }

                    @Override
                    protected void handleResult(Intent result) {
                        super.handleResult(result);
                        // The opening is logged and the intent is started only while the task's
                        // finished flag is clear.
                        if (!finished) {
                            MailStatistics.logEvent("WPSMAIL_EMAIL_PARSE_04");
                            final Intent intent = result;
                            intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                            HotelListFragment.this.startActivity(intent);
                        }
                    }
                }.execute();
            }
        });
        return result;
    }

    /**
     * Sticky, so the latest stored event is delivered right after registering in
     * onActivityCreated, on the main thread in posting order. Only code 10102 is handled, as a
     * CountEvent: value -1 is ignored, values 1, 2 or 3 reload the list unless the guide is
     * showing, and value 2 also shows the network toast. Example: value 2 with the list visible
     * reloads and toasts, while value 4 does nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED, sticky = true)
    public void onReceive(EventBase eventBase) {
        switch (eventBase.getCode()) {
            case 10102:
                int status = ((CountEvent) eventBase).getValue();
                if (-1 != status) {
                    if (parseGuideArea.getVisibility() != View.VISIBLE
                            && (status == 1
                            || status == 2
                            || status == 3)) {
                        refreshHotels();
                    }
                    String msg = null;
                    switch (status) {
                        case 2:
                            msg = getResources().getString(R.string.network_invaild);
                            break;
                    }
                    if (msg != null) {
                        ToastUtils.show(getActivity(), msg);
                    }
                }
                break;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registration happens only after the views exist because onReceive reads parseGuideArea,
        // and a stored sticky event is delivered as soon as the fragment registers.
        EventBusHelper.register(this);
        getActivity().getApplicationContext().getContentResolver()
                .registerContentObserver(EmailContent.MessageBody.HOTEL_NOTIFIER_URI, false,
                        observer);
        EmailRecognizePreference prefs = EmailRecognizePreference.get(getActivity()
                .getApplicationContext());
        prefs.setProtocolChecked(true);
        boolean isOn = prefs.isRecognizeSwitchOn();
        // One-time migration while global recognition is off: if any examined account has its
        // hotel switch on, recognition is turned on globally. Index 0 is skipped unless it is the
        // only account. For example, with three accounts only indices 1 and 2 are read, and with
        // one account index 0 is read.
        if (!isOn && prefs.getRecognizeUpdateFlag()) {
            com.velberia.mail.providers.Account[] array = com.velberia.mail.utils.AccountUtils
                    .getAccounts(getActivity().getApplicationContext());
            for (int i = 0; i < array.length; i++) {
                if (i != 0 || array.length <= 1) {
                    com.velberia.mail.prefs.AccountPreferences ap = com.velberia.mail.prefs.AccountPreferences
                            .getAccount(getActivity(), array[i].getEmailAddress());
                    if (ap.isHotelRecognizeSwitchOn()) {
                        prefs.setRecognizeSwitch(true);
                        isOn = true;
                        break;
                    }
                }
            }
            // The update flag is cleared and the per-account hotel switches on the same indices
            // are turned off, so this block runs once and the global switch takes over from then
            // on.
            prefs.setRecognizeUpdateFlag(false);
            for (int i = 0; i < array.length; i++) {
                if (i != 0 || array.length <= 1)
                    com.velberia.mail.prefs.AccountPreferences.getAccount(getActivity(), array[i].getEmailAddress())
                            .setHotelRecognizeSwitch(false);
            }
        }
        // The empty view is hidden here and shown again only by showHotels when a query yields
        // nothing.
        emptyView.setVisibility(View.GONE);
        if (!isOn) {
            parseGuideArea.setVisibility(View.VISIBLE);
            hotelListView.setVisibility(View.GONE);
        } else {
            parseGuideArea.setVisibility(View.GONE);
            hotelListView.setVisibility(View.VISIBLE);
            // A changed switch or an empty list shows the progress area and starts the filter
            // service in mode 0. The list comes back once a query result reaches showHotels.
            if (prefs.isRecognizeSwitchChanged() || hotels.size() == 0) {
                prefs.setRecognizeSwitchChanged(false);
                recognizeArea.setVisibility(View.VISIBLE);
                hotelListView.setVisibility(View.GONE);
                RecognizeEmailProcess
                        .startFilterService(getActivity().getApplicationContext(), 0);
            }
        }
    }

    /**
     * Repeats the layout choice of onActivityCreated each time the fragment is shown, without the
     * account migration, and also hides the progress area when recognition is off. The host is
     * cast to EmailRecognizeActivity to set title mode 1.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            ((EmailRecognizeActivity) getActivity()).getActionBarController().setTitleMode(1);
            EmailRecognizePreference prefs = EmailRecognizePreference
                    .get(getActivity().getApplication());
            boolean isOn = prefs.isRecognizeSwitchOn();
            emptyView.setVisibility(View.GONE);
            if (!isOn) {
                parseGuideArea.setVisibility(View.VISIBLE);
                hotelListView.setVisibility(View.GONE);
                recognizeArea.setVisibility(View.GONE);
            } else {
                parseGuideArea.setVisibility(View.GONE);
                hotelListView.setVisibility(View.VISIBLE);
                if (prefs.isRecognizeSwitchChanged() || hotels.size() == 0) {
                    prefs.setRecognizeSwitchChanged(false);
                    recognizeArea.setVisibility(View.VISIBLE);
                    hotelListView.setVisibility(View.GONE);
                    RecognizeEmailProcess
                            .startFilterService(getActivity().getApplicationContext(), 0);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Shutting down and nulling the executor makes later refreshHotels calls, for example from
        // a late observer change or event, do nothing; shutdownNow also interrupts a running
        // query.
        if (executor != null && !executor.isShutdown()) {
            executor.shutdownNow();
            executor = null;
        }
        EventBusHelper.unregister(this);
        listActivity = null;
        getActivity().getApplicationContext().getContentResolver()
                .unregisterContentObserver(observer);
    }

    /**
     * Each call queues a new query, so repeated triggers run one after another on the single
     * worker.
     */
    private void refreshHotels() {
        if (executor != null) {
            new QueryHotelsTask().executeOnExecutor(executor);
        }
    }

    /**
     * Reads recognized hotels off the main thread and publishes them on it. doInBackground returns
     * null when the fragment is detached, when recognition is off, when the query fails, or when
     * no hotel passes the checks; otherwise it returns a sorted list.
     */
    private class QueryHotelsTask extends AsyncTask<Void, Void, ArrayList<com.velberia.emailrecognize.model.Hotel>> {

        @Override
        protected ArrayList<com.velberia.emailrecognize.model.Hotel> doInBackground(Void... params) {
            StringBuilder selection = new StringBuilder();
            ArrayList<com.velberia.emailrecognize.model.Hotel> hotels = new ArrayList<com.velberia.emailrecognize.model.Hotel>();
            // getActivity() is checked because the task can run after the fragment is detached;
            // the query itself goes through the application's content resolver.
            if (getActivity() != null
                    && EmailRecognizePreference.get(getActivity().getApplication())
                    .isRecognizeSwitchOn()) {
                Cursor cursor = null;
                try {
                    // match records by bits of the bill flags
                    selection
                            .append("billFlags")
                            .append(" & ")
                            .append(1536)
                            .append(" == ")
                            .append(1024)
                            .append(" AND ")
                            .append("billFlags")
                            .append(" & ")
                            .append(14336)
                            .append(" == ")
                            .append(2048);
                    // With billFlags 3072, 3072 & 1536 is 1024 and 3072 & 14336 is 2048, so the
                    // row is read. With billFlags 1536, the first test gives 1536, so the row is
                    // skipped.
                    cursor = EmailApplication
                            .getInstance()
                            .getContentResolver()
                            .query(BillParseContent.CONTENT_URI,
                                    new String[]{
                                            "billParseResult",
                                            "_id"},
                                    selection.toString(),
                                    null,
                                    null);
                    if (cursor != null && cursor.getCount() > 0) {
                        while (cursor.moveToNext()) {
                            // Each row's parse result text and row id go to
                            // RecognizeUtils.parseHotels, which can yield several hotels or none.
                            List<com.velberia.emailrecognize.model.Hotel> hotelList = RecognizeUtils.parseHotels(cursor.getString(cursor
                                            .getColumnIndex("billParseResult")),
                                    cursor.getLong(cursor
                                            .getColumnIndex("_id")));
                            if (hotelList != null && hotelList.size() > 0) {
                                for (int i = 0; i < hotelList.size(); i++) {
                                    com.velberia.emailrecognize.model.Hotel hotel = hotelList.get(i);
                                    // Only complete bookings are kept: name, address and room type
                                    // are non-empty, the check-in date is above 0 and the order
                                    // money is not -1. A hotel missing any of these is dropped
                                    // without logging.
                                    if (!TextUtils.isEmpty(hotel.getHotelName())
                                            && !TextUtils.isEmpty(hotel.getHotelAddress())
                                            && hotel.getCheckInDate() > 0
                                            && !TextUtils.isEmpty(hotel.getRoomType())
                                            && hotel.getOrderMoney() != -1) {
                                        hotels.add(hotel);
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    LogUtils.e("EmailRecognizeHotelListFragment",
                            "QueryEmailTask: " + e.getMessage());
                    // Any failure returns null, which showHotels treats like an empty result; the
                    // finally block still closes the cursor.
                    return null;
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                if (hotels.size() < 1) {
                    return null;
                }
                // The hotels are sorted by Hotel's natural ordering before being handed to the
                // main thread.
                Collections.sort(hotels);
                return hotels;
            }
            return null;
        }

        @Override
        protected void onPostExecute(ArrayList<com.velberia.emailrecognize.model.Hotel> hotels) {
            showHotels(hotels);
        }

        protected void showHotels(ArrayList<com.velberia.emailrecognize.model.Hotel> hotels) {
            recognizeArea.setVisibility(View.GONE);
            // On an empty result the fragment's list is cleared as well, so no stale entries stay.
            if (hotels == null || hotels.size() < 1) {
                HotelListFragment.this.hotels.clear();
                hotelAdapter.notifyDataSetChanged();
                emptyView.setVisibility(View.VISIBLE);
                hotelListView.setVisibility(View.GONE);
                return;
            }
            // Contents are replaced inside the shared list rather than the reference being
            // swapped, because the adapter holds that same list.
            HotelListFragment.this.hotels.clear();
            HotelListFragment.this.hotels.addAll(hotels);
            emptyView.setVisibility(View.GONE);
            hotelListView.setVisibility(View.VISIBLE);
            hotelAdapter.notifyDataSetChanged();
        }
    }
}
