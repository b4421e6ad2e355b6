/*
 * Shows train and air tickets recognized from mail as a list, plus an opt-in panel that turns
 * recognition on when it is off. onActivityCreated and onHiddenChanged read
 * EmailRecognizePreference to choose which of four areas is visible: the opt-in panel, the
 * progress area, the list or the empty view. A content observer and the recognition service's
 * process listener both call executeQuery. executeQuery runs QueryEmailTask on a single-thread
 * executor, which parses and filters tickets off the main thread. Its onPostExecute then replaces
 * mRecognizeList, which the adapter shares, and passes the list to the host activity. onDestroy
 * shuts the executor down and unregisters the listener and observer.
 */
package com.velberia.emailrecognize.view;

import android.app.Fragment;
import android.content.Context;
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
import com.android.emailcommon.provider.Mailbox;
import com.velberia.bankbill.BankBillsPreference;
import com.velberia.bankbill.utils.WPSCalendarController;
import com.velberia.email.EmailApplication;
import com.velberia.email.R;
import com.velberia.email.activity.ActivityHelper;
import com.velberia.email.activity.EmailListBaseActivity;
import com.velberia.email.mail.attachment.EnterConversationTask;
import com.velberia.email.statistics.KingsoftAgent;
import com.velberia.emailcommon.utility.Utility;
import com.velberia.emailrecognize.EmailRecognizePreference;
import com.velberia.emailrecognize.EmailRecognizeService;
import com.velberia.emailrecognize.adapter.EmailRecognizeTicketListAdapter;
import com.velberia.emailrecognize.model.Air;
import com.velberia.emailrecognize.model.Ticket;
import com.velberia.emailrecognize.model.Train;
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

/**
 * Must be hosted by an EmailListBaseActivity whose mController is set, or onCreate throws.
 */
public class EmailRecognizeTicketListFragment extends Fragment{
    private static final String TAG = "EmailRecognizeTicketListFragment";
    private EmailListBaseActivity mActivity;
    private ListView mRecognizeCardListView = null;
    private View mNoRecognizeView = null;
    private TextView mNoMailTips;
    private EmailRecognizeTicketListAdapter mAdapter;
    /**
     * Created and registered once in onActivityCreated, then unregistered and nulled in onDestroy.
     */
    private EmailRecognizeService.IProcessListener mStatusListener = null;
    
    /**
     * Backing list shared with mAdapter by reference. It is replaced only in
     * QueryEmailTask.onPostExecute on the main thread, and it holds only Train or Air entries,
     * which the item click handler relies on.
     */
    final ArrayList<Ticket> mRecognizeList = new ArrayList<Ticket>();

    private View mParseRecognizeView;
    private View mPlsParseRecognizeView;
    private CheckBox mCheckProtocol;
    private Button mImportButton;
    private TextView mProtocol;
    
    /**
     * Runs QueryEmailTask instances one after another, so overlapping refresh triggers queue
     * instead of running concurrently. It is nulled in onDestroy, which makes executeQuery a no-op
     * afterwards.
     */
    private ExecutorService mThreadPoll = Executors.newSingleThreadExecutor(new CustomThreadPoolFactory("EmailRecognizeTicketListFragment"));
    
    private final String PROTOCOL_URL = "https://service.example/html/billParseProtocol/billParseProtocol.html";
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        Context activity = getActivity();
        if(activity instanceof EmailListBaseActivity) {
            mActivity = (EmailListBaseActivity) activity;
        }
        // Fails early here so later code can use mActivity without checks until onDestroy clears
        // it.
        if (mActivity == null || mActivity.mController == null) {
            throw new NullPointerException("EmailListFragment activity or Controller is NULL");
        }
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        
        View rootView = inflater.inflate(R.layout.recognize_list_fragment_layout,container,false);
        
        mNoRecognizeView = rootView.findViewById(R.id.ll_mail_card_empty);
        mNoMailTips = (TextView)rootView.findViewById(R.id.nomail_card_tips);
        mNoMailTips.setText(R.string.tips_no_travelmails_card);
        
        mParseRecognizeView = rootView.findViewById(R.id.parse_recognize_area);
        mPlsParseRecognizeView = rootView.findViewById(R.id.pls_parse_recognize_area);
        mCheckProtocol = (CheckBox)mPlsParseRecognizeView.findViewById(R.id.check_protocol);
        mImportButton = (Button)mPlsParseRecognizeView.findViewById(R.id.import_button);
        mProtocol = (TextView)mPlsParseRecognizeView.findViewById(R.id.protocol_text);
        
        // Opens the protocol page in OnlyWebviewActivity, passing the URL and the action bar title
        // as extras.
        mProtocol.setOnClickListener(new View.OnClickListener() {            
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), OnlyWebviewActivity.class);
                intent.putExtra("url", PROTOCOL_URL);
                intent.putExtra("actionbar_title_text", getString(R.string.service_protocol_title));
                getActivity().startActivity(intent);
            }
        });
        
        // Keeps the import button's enabled state in step with the checkbox and persists the
        // choice, so import can only be pressed while the protocol is accepted.
        mCheckProtocol.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            	EmailRecognizePreference perf = EmailRecognizePreference.get(getActivity().getApplicationContext());
                if(!isChecked){
                    mImportButton.setEnabled(false);
                    perf.setProtocolChecked(false);
                }else{
                    mImportButton.setEnabled(true);
                    perf.setProtocolChecked(true);
                }
            }
        });
        
        // Turns on auto remind, ticket recognition and bill recognition together, then swaps the
        // opt-in panel for the progress area. The progress area stays until a query finishes and
        // its onPostExecute hides it.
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
                // The tabs are refreshed only when the host is EmailRecognizeActivity; other hosts
                // skip this step.
                if(getActivity() != null && getActivity() instanceof EmailRecognizeActivity) {
                	((EmailRecognizeActivity)getActivity()).refreshTabs();
                }
            }
        });
        
        mRecognizeCardListView = (ListView) rootView.findViewById(R.id.recognize_card_list);
        mAdapter = new EmailRecognizeTicketListAdapter(getActivity(),mRecognizeList);
        mRecognizeCardListView.setAdapter(mAdapter);
        
        // Resolves the message id from the tapped ticket's type, since only Train and Air entries
        // are ever added. EnterConversationTask then builds the intent to open that message.
        mRecognizeCardListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            	long msgId;
        		if(mRecognizeList.get(position) instanceof Train) {
        			msgId = ((Train)mRecognizeList.get(position)).getID();
        		}else {
        			msgId = ((Air)mRecognizeList.get(position)).getID();
        		}
            	new EnterConversationTask(getActivity(), msgId, true) {
            		protected void onPostExecute(Intent intent) {
            			super.onPostExecute(intent);
            			// The intent is started only when the task did not flag an early return.
            			// setFlags replaces any flags the task had set with
            			// FLAG_ACTIVITY_BROUGHT_TO_FRONT.
            			if (!returned) {
            				KingsoftAgent.onEventHappened("WPSMAIL_EMAIL_PARSE_04");
            				intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
            				startActivity(intent);
            			}
            		}
            	}.execute();
            }
        });
        
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The null guard keeps a second onActivityCreated call from registering a second listener.
        if (mStatusListener == null) {
            mStatusListener = new EmailRecognizeService.IProcessListener(){
                @Override
                public void onProcessChanged(int status) {
                	// statuses 1, 2 and 3 refresh the list once recognition has been enabled
                	if (mPlsParseRecognizeView.getVisibility()!=View.VISIBLE&&(status==1||
                			status==2||
                			status==3)) {
                		// While the opt-in panel is visible, status changes do not trigger
                		// queries, because the list is hidden then anyway.
                		executeQuery();
                	}
                    // Status 2 additionally shows the invalid-network toast; any other status
                    // shows no toast.
                    String notify = null;
                    switch(status){
                        case 2:{
                            notify = getResources().getString(R.string.network_invaild);
                        }
                        break;
                    }
                    if (notify != null) {
                        Utility.showToast(getActivity(), notify);
                    }
                }                
            };
            EmailRecognizeService.registerProcessListener(mStatusListener);
        }
        
        // Any change notified on the ticket URI triggers a requery through mRecognizeObserver;
        // descendant URIs are not observed because the flag is false.
        getActivity().getApplicationContext().getContentResolver().registerContentObserver(
        		   EmailContent.Message.NOTIFIER_RECOGNIZE_TICKET_URI, false, mRecognizeObserver);
        
		EmailRecognizePreference perf = EmailRecognizePreference.get(
				getActivity().getApplicationContext());
		// The protocol preference is marked checked on every activity creation, whatever the
		// checkbox shows.
		perf.setProtocolChecked(true);
		boolean isAnyOneOn = perf.isRecognizeSwitchOn();
		
		// A one-time migration runs only while the global switch is off and the update flag is
		// set. For example, with accounts A, B and C, A is skipped and the switch turns on if B or
		// C had recognition on. With a single account, that account is checked.
		if(!isAnyOneOn && perf.getRecognizeUpdateFlag()) {
			// with more than one account the first one is skipped
			Account[] accounts = AccountUtils.getAccounts(getActivity().getApplicationContext());
			for(int i=0;i<accounts.length;i++) {
				if(i==0 && accounts.length > 1) {
					continue;
				}
				AccountPreferences aPref = AccountPreferences.get(getActivity(), accounts[i].getEmailAddress());
				if(aPref.isRecognizeSwitchOn()) {
					isAnyOneOn = true;
					perf.setRecognizeSwitch(isAnyOneOn);
					break;
				}
			}
			// The flag is cleared before the per-account switches are reset, so the migration
			// never repeats, even if nothing was found on.
			perf.setRecognizeUpdateFlag(false);
			//升级前有开启识别全关闭
			for(int i=0;i<accounts.length;i++) {
				if(i==0 && accounts.length > 1) {
					continue;
				}
				AccountPreferences aPref = AccountPreferences.get(getActivity(), accounts[i].getEmailAddress());
				aPref.setRecognizeSwitch(false);
			}
		}
        // The empty view is hidden here and shown again only by QueryEmailTask.onPostExecute when
        // no tickets are found.
        mNoRecognizeView.setVisibility(View.GONE);
        if(!isAnyOneOn){
        	mPlsParseRecognizeView.setVisibility(View.VISIBLE);
            mRecognizeCardListView.setVisibility(View.GONE);
        }else {
        	mPlsParseRecognizeView.setVisibility(View.GONE);
        	mRecognizeCardListView.setVisibility(View.VISIBLE);
        	// A changed switch or an empty list shows the progress area and starts service
        	// processing with mode 0. The list stays hidden until the query that follows the
        	// service's status callback or the observer's change finishes.
        	if (perf.isRecognizeSwitchChanged()||mRecognizeList.size()==0) {
        		perf.setRecognizeSwitchChanged(false);
            	mParseRecognizeView.setVisibility(View.VISIBLE);
            	mRecognizeCardListView.setVisibility(View.GONE);
                EmailRecognizeService.processFilterMail(getActivity().getApplicationContext(),0);
            }
        }

        
    }
    
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if(!hidden) {
            ((EmailRecognizeActivity)getActivity()).getActionBarController().changeMode(1);

            EmailRecognizePreference perf = EmailRecognizePreference.get(getActivity().getApplication());
            boolean isAnyOneOn = perf.isRecognizeSwitchOn();
            mNoRecognizeView.setVisibility(View.GONE);
            if(!isAnyOneOn){
            	mPlsParseRecognizeView.setVisibility(View.VISIBLE);
                mRecognizeCardListView.setVisibility(View.GONE);
                mParseRecognizeView.setVisibility(View.GONE);
            }else {
            	mPlsParseRecognizeView.setVisibility(View.GONE);
            	mRecognizeCardListView.setVisibility(View.VISIBLE);
            	if (perf.isRecognizeSwitchChanged()||mRecognizeList.size()==0) {
            		perf.setRecognizeSwitchChanged(false);
                	mParseRecognizeView.setVisibility(View.VISIBLE);
                	mRecognizeCardListView.setVisibility(View.GONE);
                    EmailRecognizeService.processFilterMail(getActivity().getApplicationContext(),0);
                }
            }
            if (mActivity != null) {
                mActivity.onUIListChanged(mRecognizeList, WPSCalendarController.REMINDER_TYPE[1]);
            }
        }
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        if(mThreadPoll!=null&&!mThreadPoll.isShutdown()){
            mThreadPoll.shutdownNow();
            mThreadPoll = null;
        }
        
        if (null != mStatusListener) {
            EmailRecognizeService.unregisterProcessListener(mStatusListener);
            mStatusListener = null;
        }
        mActivity = null;
        getActivity().getApplicationContext().getContentResolver().unregisterContentObserver(mRecognizeObserver);

    }
    
    /**
     * This Handler binds to the looper of the thread that constructs the fragment, and the
     * observer's onChange runs on that thread.
     */
    public Handler mHandler = new Handler();
    private ContentObserver mRecognizeObserver =new ContentObserver(mHandler){
        @Override
        public void onChange(boolean selfChange) {
            executeQuery();
        }
    };
    
    /**
     * The null check makes this a no-op after onDestroy; each call creates a new task because an
     * AsyncTask runs only once.
     */
    private void executeQuery(){
        if(mThreadPoll!=null){
        	QueryEmailTask task = new QueryEmailTask();
            task.executeOnExecutor(mThreadPoll);            
        }
    }
    
    private class QueryEmailTask extends AsyncTask<Void, Void, ArrayList<Ticket>> {
        
        @Override
        protected ArrayList<Ticket> doInBackground(Void... params) {
            EmailListBaseActivity activity = mActivity;
            if (activity == null) {
                LogUtils.e(TAG, "QueryEmailTask Activity is null");
                return null;
            }
            // The unread count is refreshed on every query, even when the method returns null
            // below.
            activity.queryUnReadNumber(7);
            ArrayList<Ticket> list = null;
            Cursor msgsCursor = null;
            StringBuilder selection =new StringBuilder();
            list = new ArrayList<Ticket>();
            if(getActivity()==null||!EmailRecognizePreference.get(getActivity().getApplication()).isRecognizeSwitchOn()){
                return null;
            }
            try {
                // recognized tickets whose parse type is train (4096) or air (6144)
                selection.append("billFlags").append(" & ").append(1536).append(" == ").append(1024).append(" AND (")
                .append("billFlags").append(" & ").append(14336).append(" == ").append(4096).append(" OR ")
                .append("billFlags").append(" & ").append(14336).append(" == ").append(6144).append(")");

                msgsCursor = EmailApplication.getInstance().getContentResolver().query(EmailContent.Message.CONTENT_URI,
                		new String[]{"billParseResult","billFlags","_id","mailboxKey"}, selection.toString(), null, null);
                
                
                // Mailbox ids of search mailboxes; each row's mailboxKey is compared linearly
                // against this list.
                ArrayList<Integer> searchMailBoxList = Mailbox.getMailboxIdByType(EmailApplication.getInstance().getContentResolver(), "__search_mailbox__");
                
                if (msgsCursor != null && msgsCursor.getCount() > 0) {
                    while(msgsCursor.moveToNext()) {
                        boolean isSearchBox = false;
                        for(int j=0; j<searchMailBoxList.size(); j++) {
                            if(msgsCursor.getInt(msgsCursor.getColumnIndex("mailboxKey")) == searchMailBoxList.get(j)
                                    ) {
                                isSearchBox = true;
                                break;
                            }
                        }
                        // messages in search mailboxes are skipped
                        if(isSearchBox) {
                            continue;
                        }
                        String jString = msgsCursor.getString(msgsCursor.getColumnIndex("billParseResult"));
                        // The same mask as the selection is applied here, so each row falls into
                        // one of the two branches below.
                        int ticketType = msgsCursor.getInt(msgsCursor.getColumnIndex("billFlags")) & 14336;
                        List<Train> trainList;
                        if(ticketType==4096){
                            trainList = EmailRecognizeUtils.getTrainsFromResult(jString, msgsCursor.getLong(msgsCursor.getColumnIndex("_id")));
                            if(trainList != null && trainList.size() > 0 ){
                                for(int i = 0; i < trainList.size(); i++){
                                    Train train = (Train) trainList.get(i);
                                    // A train is kept only if its departure date is positive and
                                    // its passenger name, train number, seat and both cities are
                                    // non-empty. Incomplete entries are dropped without logging.
                                    if(train.getDepartDate()>0 &&!TextUtils.isEmpty(train.getUserName())&&!TextUtils.isEmpty(train.getTrainNum())&&!TextUtils.isEmpty(train.getTrainSeat())
                                            &&!TextUtils.isEmpty(train.getDepartCity())&&!TextUtils.isEmpty(train.getArriveCity())){
                                    	list.add(train);
                                    }
                                }
                            }
                        }else if(ticketType==6144){
                            List<Air> airList = EmailRecognizeUtils.getAirsFromResult(jString,msgsCursor.getLong(msgsCursor.getColumnIndex("_id")));
                            if(airList != null && airList.size() > 0 ){
                                for(int i = 0; i < airList.size(); i++){
                                    Air air = (Air) airList.get(i);
                                    // A flight is kept only if both its departure and arrival
                                    // dates are positive and the passenger, airline, flight
                                    // number, cities and airports are all non-empty.
                                    if(air.getDepartDate()>0 &&air.getArriveDate() >0 && !TextUtils.isEmpty(air.getUserName()) &&!TextUtils.isEmpty(air.getDepartAirlineCompany())&&!TextUtils.isEmpty(air.getDepartFlightNumber())&&!TextUtils.isEmpty(air.getDepartCity())
                                            &&!TextUtils.isEmpty(air.getDepartAirport())&&!TextUtils.isEmpty(air.getArriveCity())&&!TextUtils.isEmpty(air.getArriveAirport())){
                                    	list.add(air);
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                LogUtils.e(TAG, "QueryEmailTask: " + e.getMessage());
                list = null;
            }finally{
                if(msgsCursor!=null){msgsCursor.close();}
            }
            if(list!=null&&list.size()<1){
                list = null;
            }
            if(list!=null){
                // Trains and flights are merged into one list ordered by Ticket's natural
                // ordering.
                Collections.sort(list);
            }
            return list;
        }
        
        @Override
        protected void onPostExecute(ArrayList<Ticket> recognizeList) {
            // Skips all UI work if the host activity is already gone.
            if(ActivityHelper.isActivityDead(mActivity)){
                return;
            }
            mActivity.setUnreadNumber();
            // Hides the progress area on every completed query, whichever path below runs.
            mParseRecognizeView.setVisibility(View.GONE);
            // An empty result and a failed query both arrive as null; the empty view is shown and
            // mRecognizeList is cleared.
            if(recognizeList==null||recognizeList.size()<1){
                mRecognizeList.clear();
                mAdapter.notifyDataSetChanged();
                mNoRecognizeView.setVisibility(View.VISIBLE);
                mRecognizeCardListView.setVisibility(View.GONE);
                
            }else{
                mRecognizeList.clear();
                mRecognizeList.addAll(recognizeList);
                // The host activity is notified only when tickets were found; the empty path only
                // clears the local list.
                mActivity.onUIListChanged(mRecognizeList, WPSCalendarController.REMINDER_TYPE[1]);
                mNoRecognizeView.setVisibility(View.GONE);
                mRecognizeCardListView.setVisibility(View.VISIBLE);
                mAdapter.notifyDataSetChanged();
            }
        }
        
    }


   
}
