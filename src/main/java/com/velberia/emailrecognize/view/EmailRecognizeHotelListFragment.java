/*
 * Shows hotel bookings recognized in mail as a list, or a consent panel with a protocol checkbox
 * and an import button while recognition is off. A background query reads messages whose billFlags
 * match two bit masks, parses each billParseResult into Hotel objects, drops incomplete ones,
 * sorts them and hands them to the main thread, which refills the list shared with the adapter and
 * reports it to the host activity. Queries are started by the recognize service's process listener
 * and by a content observer, and run one at a time on a single-thread executor. Views must exist
 * before onActivityCreated registers those triggers, and onDestroy undoes both registrations and
 * stops the executor.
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
import com.velberia.bankbill.BankBillsPreference;
import com.velberia.bankbill.utils.WPSCalendarController;
import com.velberia.email.EmailApplication;
import com.velberia.email.R;
import com.velberia.email.activity.EmailListBaseActivity;
import com.velberia.email.mail.attachment.EnterConversationTask;
import com.velberia.email.statistics.KingsoftAgent;
import com.velberia.emailcommon.utility.Utility;
import com.velberia.emailrecognize.EmailRecognizePreference;
import com.velberia.emailrecognize.EmailRecognizeService;
import com.velberia.emailrecognize.adapter.EmailRecognizeHotelListAdapter;
import com.velberia.emailrecognize.model.Hotel;
import com.velberia.emailrecognize.utils.EmailRecognizeUtils;
import com.velberia.mail.browse.OnlyWebviewActivity;
import com.velberia.mail.prefs.AccountPreferences;
import com.velberia.mail.providers.Account;
import com.velberia.mail.utils.AccountUtils;
import com.velberia.mail.utils.CustomThreadPoolFactory;
import com.velberia.mail.utils.LogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class EmailRecognizeHotelListFragment extends Fragment{
    private static final String TAG = "EmailRecognizeHotelListFragment";

    private ListView mRecognizeCardListView;
    private EmailRecognizeHotelListAdapter mAdapter;
    /**
     * Backing list passed to the adapter by reference; it is changed only in onPostExecute on the
     * main thread, followed by notifyDataSetChanged.
     */
    final ArrayList<Hotel> mRecognizeList = new ArrayList<Hotel>();

    /**
     * A single worker runs queries one after another in submission order, so overlapping triggers
     * never run in parallel. onDestroy shuts it down and nulls it, after which executeQuery does
     * nothing.
     */
    private ExecutorService mThreadPoll = Executors.newSingleThreadExecutor(new CustomThreadPoolFactory("EmailRecognizeHotelListFragment"));

    private View mNoRecognizeView;
    private View mParseRecognizeView;
    private View mPlsParseRecognizeView;
    private EmailRecognizeService.IProcessListener mStatusListener;
    /**
     * Stays null when the host is not an EmailListBaseActivity, so every use is null-checked.
     */
    private EmailListBaseActivity mInterfaceActivity;
    private CheckBox mCheckProtocol;
    private Button mImportButton;
    private TextView mProtocol;
    private TextView mNoMailTips;
    private final String PROTOCOL_URL = "https://protocol.example/html/billParseProtocol/billParseProtocol.html";
    /**
     * Built on the thread that constructs the fragment; the content observer below delivers
     * onChange through it.
     */
    public Handler mHandler = new Handler();
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Activity activity = getActivity();
        if (activity instanceof EmailListBaseActivity) {
            mInterfaceActivity = (EmailListBaseActivity) activity;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflator, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflator.inflate(R.layout.recognize_list_fragment_layout, container, false);
        mNoRecognizeView = rootView.findViewById(R.id.ll_mail_card_empty);
        mParseRecognizeView = rootView.findViewById(R.id.parse_recognize_area);
        mPlsParseRecognizeView = rootView.findViewById(R.id.pls_parse_recognize_area);
        // The checkbox, button and protocol link live inside the consent panel, not the root
        // layout.
        mCheckProtocol = (CheckBox)mPlsParseRecognizeView.findViewById(R.id.check_protocol);
        mImportButton = (Button)mPlsParseRecognizeView.findViewById(R.id.import_button);
        mProtocol = (TextView)mPlsParseRecognizeView.findViewById(R.id.protocol_text);
        mNoMailTips = (TextView)rootView.findViewById(R.id.nomail_card_tips);
        mNoMailTips.setText(R.string.tips_no_travelmails_card);
        mProtocol.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), OnlyWebviewActivity.class);
                intent.putExtra("url", PROTOCOL_URL);
                intent.putExtra("actionbar_title_text", getString(R.string.service_protocol_title));
                getActivity().startActivity(intent);
            }
        });
        // Keeps the import button enabled only while the box is ticked and stores the same state
        // in preferences.
        mCheckProtocol.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                EmailRecognizePreference prefs = EmailRecognizePreference.get(getActivity().getApplicationContext());
                if (isChecked == false) {
                    mImportButton.setEnabled(false);
                    prefs.setProtocolChecked(false);
                }else {
                    mImportButton.setEnabled(true);
                    prefs.setProtocolChecked(true);
                }
            }
        });
        // Turns on the auto-remind, recognize and bill switches, swaps the consent panel for the
        // progress area and starts mail processing with argument 2. Results arrive later through
        // the process listener or the content observer.
        mImportButton.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                KingsoftAgent.onEventHappened("WPSMAIL_EMAIL_PARSE_03");
                EmailRecognizePreference.get(getActivity().getApplicationContext()).setAutoRemind(true);
                EmailRecognizePreference.get(getActivity().getApplicationContext()).setRecognizeSwitch(true);
                BankBillsPreference.get(getActivity().getApplicationContext()).setBillSwitch(true);
                mPlsParseRecognizeView.setVisibility(View.GONE);
                mParseRecognizeView.setVisibility(View.VISIBLE);
                EmailRecognizeService.processFilterMail(getActivity().getApplicationContext(),2);
                // Tabs are refreshed only when the host is an EmailRecognizeActivity; other hosts
                // just get the switch changes.
                if (getActivity() != null && getActivity() instanceof EmailRecognizeActivity) {
                    ((EmailRecognizeActivity)getActivity()).refreshTabs();
                }
            }
        });
        mRecognizeCardListView = (ListView) rootView.findViewById(R.id.recognize_card_list);
        mAdapter = new EmailRecognizeHotelListAdapter(getActivity(), mRecognizeList);
        mRecognizeCardListView.setAdapter(mAdapter);
        mRecognizeCardListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // The clicked position indexes mRecognizeList directly, so the list and adapter
                // must stay in step. The hotel's message id is narrowed to int for the task.
                new EnterConversationTask(getActivity(), (int)mRecognizeList.get(position).getID(), true) {
                    protected void onPostExecute(Intent result) {
                        super.onPostExecute(result);
                        // The conversation opens only when the task's returned flag is false.
                        if (!returned ) {
                            KingsoftAgent.onEventHappened("WPSMAIL_EMAIL_PARSE_04");
                            result.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                            startActivity(result);
                        }
                    };
                } .execute();

            }
        });
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The guard keeps the listener from being created and registered twice if
        // onActivityCreated runs again.
        if (mStatusListener == null) {
            mStatusListener = new EmailRecognizeService.IProcessListener() {
                @Override
                public void onProcessChanged(int newProcessType) {
                    // While the consent panel is showing, no query runs; otherwise process types
                    // 1, 2 and 3 each trigger a reload.
                    if (mPlsParseRecognizeView.getVisibility() != View.VISIBLE) {
                        if (newProcessType == 1 || newProcessType == 2 || newProcessType == 3) {
                            executeQuery();
                        }
                    }
                    String toastInfo = null;
                    switch (newProcessType) {
	                    // Only type 2 produces a toast, using the network_invaild string; other
	                    // types pass silently.
	                    case 2: {
	                        toastInfo = getResources().getString(R.string.network_invaild);
	                    }
	                        break;
                    }
                    if (toastInfo != null) {
                        Utility.showToast(getActivity(), toastInfo);
                    }
                }
            };

            EmailRecognizeService.registerProcessListener(mStatusListener);
        }
        // Registered on the application context on each onActivityCreated and removed in
        // onDestroy; any change on the hotel notifier URI reloads the list.
        getActivity().getApplicationContext().getContentResolver().registerContentObserver(EmailContent.Message.NOTIFIER_RECOGNIZE_HOTEL_URI, false,
                mRecognizeObserver);
        EmailRecognizePreference prefs = EmailRecognizePreference.get(getActivity().getApplicationContext());
        // The protocol flag is set to true here whatever the checkbox shows.
        prefs.setProtocolChecked(true);
        boolean isAnyOneOn = prefs.isRecognizeSwitchOn();
        // One-time move from per-account switches to the global one. With accounts A, B and C,
        // only B and C are checked; if C is on, the global switch becomes true and the loop stops.
        // With a single account, index 0 is checked.
        if (!isAnyOneOn && prefs.getRecognizeUpdateFlag()) {
            Account[] accts = AccountUtils.getAccounts(getActivity().getApplicationContext());
            for(int i = 0; i < accts.length; i++) {
                // the first account is skipped when there are several
                if (i == 0 && accts.length > 1) {
                    continue;
                }
                AccountPreferences aPref = AccountPreferences.get(getActivity(), accts[i].getEmailAddress());
                if (aPref.isRecognizeSwitchOn()) {
                    isAnyOneOn = true;
                    prefs.setRecognizeSwitch(true);
                    break;
                }
            }

            // The flag is cleared first so this block runs once, then every per-account switch the
            // loop above could check is turned off, whether or not one was found on.
            prefs.setRecognizeUpdateFlag(false);
            for(int i=0;i<accts.length;i++){
                if(i==0&&accts.length>1){
                    continue;
                }
                AccountPreferences aPref = AccountPreferences.get(getActivity(), accts[i].getEmailAddress());
                aPref.setRecognizeSwitch(false);
            }
        }
        // The empty view stays hidden until a query actually returns nothing.
        mNoRecognizeView.setVisibility(View.GONE);
        if (!isAnyOneOn) {
            mPlsParseRecognizeView.setVisibility(View.VISIBLE);
            mRecognizeCardListView.setVisibility(View.GONE);
        }else {
            mPlsParseRecognizeView.setVisibility(View.GONE);
            mRecognizeCardListView.setVisibility(View.VISIBLE);
            // On first creation the list is still empty, so processing always starts when the
            // switch is on; later it restarts only after the switch changed or if no hotels were
            // loaded.
            if (prefs.isRecognizeSwitchChanged() == true || mRecognizeList.size() == 0) {
                prefs.setRecognizeSwitchChanged(false);
                mParseRecognizeView.setVisibility(View.VISIBLE);
                mRecognizeCardListView.setVisibility(View.GONE);
                EmailRecognizeService.processFilterMail(getActivity().getApplicationContext(),0);
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden == false) {
            ((EmailRecognizeActivity)getActivity()).getActionBarController().changeMode(1);
            EmailRecognizePreference prefs = EmailRecognizePreference.get(getActivity().getApplication());
            boolean isAnyOneOn = prefs.isRecognizeSwitchOn();
            mNoRecognizeView.setVisibility(View.GONE);
            if (!isAnyOneOn) {
                mPlsParseRecognizeView.setVisibility(View.VISIBLE);
                mRecognizeCardListView.setVisibility(View.GONE);
                // Unlike onActivityCreated, this also hides the progress area when recognition is
                // off.
                mParseRecognizeView.setVisibility(View.GONE);
            }else {
                mPlsParseRecognizeView.setVisibility(View.GONE);
                mRecognizeCardListView.setVisibility(View.VISIBLE);
                if (prefs.isRecognizeSwitchChanged() == true|| mRecognizeList.size() == 0) {
                    prefs.setRecognizeSwitchChanged(false);
                    mParseRecognizeView.setVisibility(View.VISIBLE);
                    mRecognizeCardListView.setVisibility(View.GONE);
                    EmailRecognizeService.processFilterMail(getActivity().getApplicationContext(),0);
                }
            }
            // Re-sends the current list each time the fragment is shown, even before a new query
            // finishes.
            if (mInterfaceActivity != null) {
                mInterfaceActivity.onUIListChanged(mRecognizeList, WPSCalendarController.REMINDER_TYPE[0]);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // shutdownNow interrupts a running query; nulling the field makes later executeQuery calls
        // skip.
        if (mThreadPoll != null && mThreadPoll.isShutdown() == false) {
            mThreadPoll.shutdownNow();
            mThreadPoll = null;
        }
        if (mStatusListener != null) {
            EmailRecognizeService.unregisterProcessListener(mStatusListener);
            mStatusListener = null;
        }
        mInterfaceActivity = null;
        // Uses getActivity after super.onDestroy, so the fragment must still be attached here.
        getActivity().getApplicationContext().getContentResolver().unregisterContentObserver(mRecognizeObserver);
    }

    private void executeQuery() {
        if (mThreadPoll != null) {
            QueryEmailTask task = new QueryEmailTask();
            task.executeOnExecutor(mThreadPoll);
        }
    }

    /**
     * mHandler is declared above this field, so it is already set when the observer is built and
     * onChange runs on the handler's thread.
     */
    private ContentObserver mRecognizeObserver = new ContentObserver(mHandler) {
        public void onChange(boolean self) {
            executeQuery();
        };
    };

    /**
     * Returns null for "show the empty view" and a non-empty sorted list otherwise, so
     * onPostExecute has only two cases.
     */
    private class QueryEmailTask extends AsyncTask<Void, Void, ArrayList<Hotel>> {
        @Override
        protected ArrayList<Hotel> doInBackground(Void... params) {
            Cursor query = null;
            StringBuilder whereBuilder = new StringBuilder();
            ArrayList<Hotel> objList = new ArrayList<Hotel>();
            // Detached fragment or recognition switched off ends the query early with null, which
            // leads to the empty view.
            if (getActivity() == null || !EmailRecognizePreference.get(getActivity().getApplication()).isRecognizeSwitchOn()) {
                return objList = null;
            }
            try {
                // match the bill type bits and the priority bits of billFlags
                whereBuilder.append("billFlags").append(" & ").append(1536).append(" == ").append(1024)
                .append(" AND ").append("billFlags").append(" & ").append(14336).append(" == ")
                .append(2048);
                // Only the parse result and row id are read; no sort order is requested, since
                // Collections.sort orders the final list.
                query = EmailApplication.getInstance().getContentResolver().query(EmailContent.Message.CONTENT_URI, new String[]{"billParseResult", "_id"}, whereBuilder.toString(), null, null);
                if (query != null && query.getCount() > 0) {
                    while (query.moveToNext()) {
                        String result = query.getString(query.getColumnIndex("billParseResult"));
                        List<Hotel> objs = EmailRecognizeUtils.getHotelsFromResult(result, query.getLong(query.getColumnIndex("_id")));
                        // One message may yield several hotels, each checked separately.
                        if (objs != null && objs.size() > 0) {
                            for (int i=0; i<objs.size(); i++) {
                                Hotel obj = objs.get(i);
                                // A hotel is kept only with a name, address, room type, positive
                                // check-in date and an order amount other than -1.
                                if (!TextUtils.isEmpty(obj.getHotelName()) && !TextUtils.isEmpty(obj.getHotelAddress()) && obj.getCheckInDate() > 0&& !TextUtils.isEmpty(obj.getRoomType()) && obj.getOrderMoney() != -1f) {
                                    objList.add(obj);
                                }
                            }
                        }
                    }
                }
            }catch (Exception e) {
                LogUtils.e(TAG, "QueryEmailTask: " + e.getMessage());
                objList = null;
                return objList;
            }finally {
                if (query != null) {
                    query.close();
                }
            }
            // An empty result becomes null; otherwise the list is sorted by Hotel's natural
            // ordering, which Collections.sort requires Hotel to define.
            if (objList.size() < 1)
                objList = null;
            else
                Collections.sort(objList);
            return objList;
        }

        @Override
        protected void onPostExecute(ArrayList<Hotel> result) {
            // The progress area is hidden on both paths.
            mParseRecognizeView.setVisibility(View.GONE);
            // On null the old mRecognizeList contents are left in place and the adapter is not
            // notified; only visibility changes.
            if (result == null || result.size() < 1) {
                mNoRecognizeView.setVisibility(View.VISIBLE);
                mRecognizeCardListView.setVisibility(View.GONE);
            } else {
                // The list is refilled in place rather than replaced, so the adapter keeps the
                // same reference.
                mRecognizeList.clear();
                mRecognizeList.addAll(result);
                if (mInterfaceActivity != null) {
                    mInterfaceActivity.onUIListChanged(mRecognizeList, WPSCalendarController.REMINDER_TYPE[0]);
                }
                mNoRecognizeView.setVisibility(View.GONE);
                mRecognizeCardListView.setVisibility(View.VISIBLE);
                mAdapter.notifyDataSetChanged();
            }
        }
    }
}
