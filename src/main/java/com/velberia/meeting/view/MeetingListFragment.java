/*
 * Shows upcoming meetings in a list and sends the user's reply to a meeting invitation. Loading
 * runs a MeetingQueryTask on the fragment's own thread pool: it reads meetings that have not yet
 * ended, marks those filed in a trash mailbox, and then on the main thread replaces the shared
 * meetings list and notifies the adapter. Replies come back from the adapter through
 * sendMeetingResponse, which runs a MeetingResponseTask on the same pool. Loads start in
 * onActivityCreated and on event-bus codes 10005, 10006 and 10007. onDestroy shuts the pool down
 * and nulls it, so any later load or reply is skipped.
 */
package com.velberia.meeting.view;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.android.emailcommon.provider.EmailContent;
import com.android.emailcommon.provider.Mailbox;
import com.android.emailcommon.provider.Meeting;
import com.velberia.email.EmailApplication;
import com.velberia.email.R;
import com.velberia.email.activity.ActivityUtils;
import com.velberia.email.activity.EmailListBaseActivity;
import com.velberia.email.eventbus.EventBusHelper;
import com.velberia.email.eventbus.payload.EventBase;
import com.velberia.email.eventbus.payload.strings.StringArrayEvent;
import com.velberia.email.fragment.PermissionFragment;
import com.velberia.email.logger.LogUtils;
import com.velberia.email.service.MailServiceHelper;
import com.velberia.emailcommon.utility.ToastUtils;
import com.velberia.meeting.MeetingPreferences;
import com.velberia.meeting.model.MeetingBean;
import com.velberia.meeting.util.MeetingUtils;
import com.velberia.mail.utils.NamedThreadFactory;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;

/**
 * 日程列表页
 */
public class MeetingListFragment extends PermissionFragment implements MeetingListAdapter.MeetingResponse {

    /** adapter for {@link android.widget.ListView} */
    private MeetingListAdapter adapter ;
    /** The {@link android.widget.ListView} */
    private ListView listView;
    /** container activity for this fragment */
    private EmailListBaseActivity activity;
    /**
     * The ListView shows this in place of rows whenever the adapter reports no items.
     */
    private View emptyView;
    private TextView tipsText;
    /**
     * Handed to the adapter in onCreateView and only changed on the main thread in showMeetings,
     * where the adapter is notified straight after.
     */
    final ArrayList<MeetingBean> meetings = new ArrayList<MeetingBean>();

    /**
     * A cached pool lets a load and a reply run at the same time. onDestroy shuts it down and sets
     * it to null, and callers check for null before submitting work.
     */
    private ExecutorService executor = Executors.newCachedThreadPool(
            new NamedThreadFactory("MeetingListFragment"));

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Activity activity = getActivity();
        if(activity instanceof EmailListBaseActivity) {
            this.activity = (EmailListBaseActivity)activity;
        }
        // The fragment cannot run without an EmailListBaseActivity that has a controller, so any
        // other host throws here instead of failing later.
        if(this.activity == null || this.activity.mController == null){
            throw new NullPointerException("EmailListFragment activity or Controller is NULL");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.meeting_list_layout, container, false);
        emptyView = rootView.findViewById(R.id.ll_mail_card_empty);
        listView = (ListView)rootView.findViewById(R.id.meeting_list);
        tipsText = ((TextView)(rootView.findViewById(R.id.nomail_card_tips)));
        // The empty view shows while meetings is empty, including before the first load finishes.
        listView.setEmptyView(emptyView);
        adapter = new MeetingListAdapter(getActivity(), meetings, this);
        listView.setAdapter(adapter);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        tipsText.setText(R.string.tips_no_meetingmails_card);
        ((MeetingActivity)getActivity()).getActionBarController().changeMode(1);
        // Loading starts before registering. Because the subscription is sticky, registering may
        // deliver a stored event at once and start a second load.
        loadMeetings();
        EventBusHelper.register(this);
    }

    /**
     * Runs on the main thread in posting order. Code 10006 has no break, so it falls through into
     * the reload used for 10005 and 10007. Other codes are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED, sticky = true)
    public void onReceive(EventBase event) {
        switch (event.getCode()) {
            case 10006:
                // An event with code 10006 must be a StringArrayEvent. Any other type throws
                // ClassCastException here.
                String[] emails = ((StringArrayEvent)event).getNames();
                if (emails != null) {
                    for (int i = 0, size = emails.length; i < size; i++) {
                    }
                }
            case 10005:
            case 10007:
                loadMeetings();
            break;
        }
    }

    @Override
    public void onDestroy() {
        // shutdownNow interrupts running tasks. A task whose onPostExecute still arrives checks
        // whether the activity is destroyed before touching the list.
        if (executor != null && !executor.isShutdown()) {
            executor.shutdownNow();
        }
        // With executor null, loadMeetings and sendMeetingResponse do nothing for any call made
        // after this point.
        executor = null;
        if (adapter != null) {
            adapter.onDestroy();
        }
        EventBusHelper.unregister(this);
        super.onDestroy();
    }

    /**
     * Each call starts a new, independent query. If two overlap, the one that finishes last
     * decides what the list shows.
     */
    private void loadMeetings() {
        if (executor != null) {
            new MeetingQueryTask()
            .executeOnExecutor(executor, new Void[] {});
        }
    }

    @Override
    public void sendMeetingResponse(long timeStamp, long remindTime, String title, long mailHashKey, long accountKey, int response, String uid) {
        if (executor != null) {
            // The arguments go in a fixed order that saveResponse reads back by index: timeStamp,
            // mailHashKey, response, accountKey, remindTime, uid, title. This order differs from
            // the parameter order here, so both places must change together.
            new MeetingResponseTask()
            .executeOnExecutor(executor, timeStamp, mailHashKey, response, accountKey, remindTime, uid, title);
        }
    }

    private class MeetingQueryTask extends AsyncTask<Void, Void, ArrayList<MeetingBean>> {

        @Override
        protected ArrayList<MeetingBean> doInBackground(Void... unused) {
            return queryMeetings(unused);
        }

        @Override
        protected void onPostExecute(ArrayList<MeetingBean> result) {
            showMeetings(result);
        }

        /**
         * Returns null when the cursor is null or has no rows, and null when an exception comes
         * before any row is read. Otherwise it returns the meetings in ascending start time.
         */
        protected ArrayList<MeetingBean> queryMeetings(Void... unused) {
            Cursor cursor = null;
            ArrayList<MeetingBean> locals = null;
            // Keeps meetings that end after now and have a positive start. For example, a meeting
            // that started an hour ago but ends in ten minutes is still listed.
            final String selection = "dtEnd > ? and dtStart > ?";
            final String orderBy = "dtStart ASC ";
            final String[] selectionArgs = new String[]{
                    String.valueOf(System.currentTimeMillis()),
                    "0"
            };
            activity.queryUnReadNumber(11);
            Context context = EmailApplication.getInstance();
            try {
                cursor = context.getContentResolver().query(
                        Meeting.meetingUri,
                        Meeting.projection,
                        selection,
                        selectionArgs,
                        orderBy);
                if (cursor != null && cursor.getCount() > 0) {
                    locals = new ArrayList<MeetingBean>();
                    while (cursor.moveToNext()){
                        MeetingBean meeting = new MeetingBean(cursor);
                        // When the mailbox cannot be restored, the meeting keeps the trash flag
                        // MeetingBean gave it.
                        final Mailbox mailbox = Mailbox.restoreMailboxWithId(context, meeting.getMailBoxKey());
                        // Meetings whose mailbox has type 6 get setInTrash(true).
                        if (mailbox != null && mailbox.mType == Mailbox.TYPE_TRASH) {
                            meeting.setInTrash(true);
                        }
                        locals.add(meeting);
                    }
                } else {
                    locals = null;
                }
            } catch (Exception e) {
                // A failure part-way through the cursor still returns the rows already added to
                // locals.
                LogUtils.e("MeetingQueryTask", e.getMessage());
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return locals;
        }

        protected void showMeetings(ArrayList<MeetingBean> locals) {
            // Once the activity is destroyed this does nothing, leaving both the list and the
            // unread number as they were.
            if (!ActivityUtils.isActivityDestroyed(MeetingListFragment.this.activity)) {
                MeetingListFragment.this.activity.setUnreadNumber();
                // Clearing before adding means a null or empty result empties the list and brings
                // up the empty view.
                MeetingListFragment.this.meetings.clear();
                if (locals != null && locals.size() >= 1) {
                    MeetingListFragment.this.meetings.addAll(locals);
                }
                MeetingListFragment.this.adapter.notifyDataSetChanged();
            }
        }
    }

    private class MeetingResponseTask extends AsyncTask<Object, Void, Void> {

        /** Set when sending the reply or updating its status throws. */
        private volatile boolean failed;

        @Override
        protected Void doInBackground(Object... params) {
            return saveResponse(params);
        }

        @Override
        protected void onPostExecute(Void unused) {
            // Nothing is reloaded on success. A failed reply shows a toast and then reloads from
            // the provider.
            if (failed && !ActivityUtils.isActivityDestroyed(MeetingListFragment.this.activity)) {
                ToastUtils.showToast(MeetingListFragment.this.activity, R.string.send_failed);
                // Reload so the list shows the status that was actually saved.
                loadMeetings();
            }
        }

        @SuppressWarnings("TryFinallyCanBeTryWithResources")
        protected Void saveResponse(Object... params){
            // Any other argument count does nothing and reports no failure.
            if (params != null && params.length == 7) {
                long timeStamp = (Long)params[0];
                long mailHashKey = (Long)params[1];
                int selectedFlag = (Integer)params[2];
                long accountKey = (Long)params[3];
                long remindTime = (Long)params[4] ;
                String uid = (String)params[5];
                String title = (String)params[6];
                Cursor cursor = null;
                try {
                    // Finds the invitation's message body by the meeting's timeStamp and
                    // mailHashKey. If no row matches, nothing is sent and no failure is flagged.
                    final String selection = "timeStamp = ? and mailHashkey = ?";
                    final String[] selectionArgs = new String[]{
                        String.valueOf(timeStamp),
                        String.valueOf(mailHashKey)
                    };
                    Context context = EmailApplication.getInstance();
                    cursor = context.getContentResolver().query(
                            EmailContent.MessageBody.MESSAGE_URI,
                            EmailContent.MessageBody.BASIC_PROJECTION,
                            selection,
                            selectionArgs,
                            null);
                    if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                        // The body row's _id is read as an int and used as the message id for both
                        // the send and the restore.
                        int messageId = cursor.getInt(cursor.getColumnIndex("_id"));
                        // The reply is sent before the status is stored. A send that throws
                        // therefore skips the status update, and onPostExecute reloads the list.
                        MailServiceHelper.getService(context, accountKey).sendMeetingResponse(messageId, selectedFlag);
                        // 回复状态存入会议: 1 接受 64, 3 拒绝 128, 2 暂定 256, as the list shows them
                        MeetingUtils.updateMeetingStatus(context, EmailContent.MessageBody.restoreById(context, messageId),
                                selectedFlag == 1 ? 64 : selectedFlag == 3 ? 128 : 256);
                        //自动添加日程到本地日历
                        MeetingPreferences preferences = MeetingPreferences.getInstance(context);
                        // An alarm is scheduled only when auto-remind is on and isFlagEqual3
                        // accepts the chosen flag.
                        if (preferences.isAutoRemind() && MeetingUtils.isFlagEqual3(selectedFlag)) {
                            MeetingUtils.scheduleMeetingAlarm(context, uid, remindTime, title, false);
                        }
                    }
                } catch (Exception e) {
                    // Failures are logged and reported to the user on the main thread.
                    failed = true;
                    LogUtils.w("SendMeetingResponse", e.getMessage());
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
            return null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
