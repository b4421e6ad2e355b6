/*
 * Shows the mail of one event category loaded by an EventsCursorLoader and ties the list to the
 * host activity's MailListController. onCreate takes the activity, its controller and the category
 * from the arguments; onCreateView inflates the list and empty view; onActivityCreated builds the
 * adapter, shares it with the controller and starts a loader whose id is the category number.
 * onCreateLoader picks the query for that id, and every finished load refreshes the activity's
 * unread number and swaps the cursor into the adapter. Opening a mail logs a statistics event for
 * the category, then runs an AttachmentOpenTask and starts the Intent it returns.
 */
package com.velberia.otherevents.list;

import android.app.Activity;
import android.app.Fragment;
import android.app.LoaderManager;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.emailcommon.provider.MessageExtView;
import com.android.emailcommon.provider.MessageMarkCategory;
import com.velberia.email.R;
import com.velberia.email.activity.EmailListBaseActivity;
import com.velberia.email.logger.LogUtils;
import com.velberia.email.mail.attachment.AttachmentOpenTask;
import com.velberia.email.statistics.MailStatistics;
import com.velberia.mail.contact.MailListController;
import com.velberia.mail.contact.view.EmailListAdapter;
import com.velberia.otherevents.EventsCursorLoader;

public class EventListFragment extends Fragment implements LoaderManager.LoaderCallbacks, EmailListAdapter.ViewEmailListener {

    private EmailListBaseActivity activity;
    private MailListController controller;
    private EmailListAdapter adapter;
    private ListView listView;
    private View emptyView;
    private TextView tipsText, tipsSmallText;
    /**
     * Category number, also used as the loader id, so each category gets its own loader in this
     * fragment's LoaderManager; stays 1 if no argument is given.
     */
    private int msgType = 1;

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        // The callbacks interface is used raw, so the result arrives as Object and is cast to
        // Cursor.
        onCursorLoaded(loader, (Cursor) data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Activity activity = getActivity();
        // For any other kind of host, activity stays null and isControllerMissing makes onCreate
        // and onActivityCreated skip all setup.
        if (activity instanceof EmailListBaseActivity) {
            this.activity = (EmailListBaseActivity)activity;
        }

        if (!isControllerMissing()) {
            this.controller = this.activity.mController;
            Bundle bundle = getArguments();
            // The category is read only when a controller exists; otherwise msgType keeps its
            // default of 1.
            if (bundle != null)
                msgType = bundle.getInt("events_msg_type", 1);
        }
    }

    private boolean isControllerMissing() {
        if (activity == null|| activity.mController == null){
            LogUtils.d("EmailListFragment activity or Controller is NULL");
            return true;
        }
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.othereventsfragment, null);
        listView = (ListView)view.findViewById(R.id.emails_list);
        emptyView = view.findViewById(R.id.ll_mail_empty);
        tipsText = (TextView) view.findViewById(R.id.nomail_tips);
        tipsSmallText = (TextView)view.findViewById(R.id.nomail_tips_small);
        // The ListView shows emptyView whenever the adapter has no rows, which covers both the
        // first empty state and empty results.
        listView.setEmptyView(emptyView);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if(!isControllerMissing())
            setupList();
    }

    private void setupList() {

        // Starts with no cursor; rows arrive through onCursorLoaded. Adapter and controller are
        // linked both ways: the adapter reads selection from the controller, and the controller
        // refreshes through getAdapter().
        adapter = new EmailListAdapter(activity, null);
        adapter.setSelectionModel(controller);
        controller.setListView(listView);
        listView.setAdapter(adapter);
        controller.setAdapter(adapter);
        adapter.setOnViewEmailListener(this);
        // Item taps go to the adapter, which was given this fragment as its ViewEmailListener one
        // line above.
        listView.setOnItemClickListener(adapter);

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
                    long id) {
                // A long press enters select mode and selects the pressed row only when select
                // mode is off; returning true in every case consumes the event so it is not also
                // handled as a click.
                int mode = controller.getSelectMode();
                // 257: multi-select mode is off
                if(mode == 257) {
                    controller.startSelectMode();
                    controller.selectItem(position, id);
                    controller.getAdapter().notifyDataSetChanged();
                }
                return true;
            }

        });

        // Tips are set before the first load so the empty view already shows text for this
        // category.
        setEmptyTips(msgType);
        // initLoader reuses an existing loader with this id and its last result instead of
        // creating a new one.
        getLoaderManager().initLoader(msgType, null, this);
    }

    private void setEmptyTips(int event_type){
        switch(event_type){
            case 1:
                tipsText.setText(R.string.tips_no_shopmails);
                tipsSmallText.setText(R.string.tips_no_shopmails_small);
                break;
            case 2:
                tipsText.setText(R.string.tips_no_noticationmails);
                tipsSmallText.setText(R.string.tips_no_noticationmails_small);
                break;
            case 3:
                tipsText.setText(R.string.tips_no_bankmails);
                tipsSmallText.setText(R.string.tips_no_bankmails_small);
                break;
            case 4:
                tipsText.setText(R.string.tips_no_othersmails);
                tipsSmallText.setText(R.string.tips_no_othersmails_small);
                break;
            case 5:
                tipsText.setText(R.string.tips_no_edumails);
                tipsSmallText.setText(R.string.tips_no_edumails_small);
                break;
            case 6:
                tipsText.setText(R.string.tips_no_socalmails);
                tipsSmallText.setText(R.string.tips_no_socalmails_small);
                break;
            case 7:
                tipsText.setText(R.string.tips_no_travelmails);
                tipsSmallText.setText(R.string.tips_no_travelmails_small);
                break;
            case 8:
                tipsText.setText(R.string.tips_no_jobsmails);
                tipsSmallText.setText(R.string.tips_no_jobsmails_small);
                break;
            case 11:
                tipsText.setText(R.string.tips_no_meetingmails);
                break;
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(final int id, Bundle args) {
        EventsCursorLoader loader = null;
        String sqlWhere = null;
        String[] selectionArgs = null;
        // Id 11 filters by a bit mask on flags and a non-null meetingInfo, without the mailbox and
        // encryptFlag conditions used by the other ids.
        if (id == 11) {
            sqlWhere = "(flags & 508) != 0 AND meetingInfo IS NOT NULL ";
            loader = new EventsCursorLoader(activity, MessageExtView.messageExtViewUri, MessageExtView.projection, sqlWhere, selectionArgs, "timeStamp DESC", new EventsCursorLoader.UnreadListener() {
                @Override
                public void onDataQueried() {
                    activity.queryUnReadNumber(id);
                }
            });
        } else {
            // travel and bank mails are matched by category flag, the others by message type
            if (id == 7) {
                // Ids 7 and 3 take their flag condition from MessageMarkCategory.sqlFlagEquals,
                // with 512 and 256 respectively, and pass no selection arguments.
                sqlWhere = MessageMarkCategory.sqlFlagEquals(512, true) + " AND mailboxKey IN (SELECT _id FROM Mailbox WHERE type IN (0 , 1)) and (encryptFlag & 16 = 0 )";
            } else if (id == 3) {
                sqlWhere = MessageMarkCategory.sqlFlagEquals(256, true) + " AND mailboxKey IN (SELECT _id FROM Mailbox WHERE type IN (0 , 1)) and (encryptFlag & 16 = 0 )";
            }else {
                sqlWhere = "messageType=? AND messageTypeDetail=? AND mailboxKey IN (SELECT _id FROM Mailbox WHERE type IN (0 , 1)) and (encryptFlag & 16 = 0 )";
                // Example: id 5 gives {"1", "5"}, matching messageType 1 and messageTypeDetail 5
                // in mailboxes of type 0 or 1 whose encryptFlag & 16 is zero.
                selectionArgs = new String[]{String.valueOf(1), String.valueOf(id)};
            }
            // Every branch sorts newest first by timeStamp and passes a listener that asks the
            // activity for the unread count of this id after each query, running on the loader's
            // worker thread.
            loader = new EventsCursorLoader(activity, MessageExtView.messageExtViewUri, MessageExtView.projection, sqlWhere, selectionArgs, "timeStamp DESC", new EventsCursorLoader.UnreadListener() {
                @Override
                public void onDataQueried() {
                    activity.queryUnReadNumber(id);
                }
            });
        }
        return loader;
    }

    public void onCursorLoaded(Loader<Cursor> loader, final Cursor cursor) {
        // Runs before the cursor check, so the unread number refreshes on empty results as well.
        activity.setUnreadNumber();
        // A null or zero-row cursor puts null into the adapter so the empty view shows; only a
        // cursor with rows is swapped in.
        if(cursor != null && cursor.getCount() > 0) {
            adapter.swapCursor(cursor);
            adapter.notifyDataSetChanged();
        } else {
            adapter.swapCursor(null);
            listView.setEmptyView(emptyView);
        }
    }

    @Override
    public void onLoaderReset(Loader loader) {
        // Drops the adapter's cursor when the loader resets, because the loader closes its cached
        // cursor at that point.
        adapter.swapCursor(null);
    }

    @Override
    public void onViewEmail(int mailboxId, int messageType, int messageId) {
        // Logged with this fragment's category before the task runs, not with the tapped message's
        // messageType.
        logCategoryClick(msgType);
        new AttachmentOpenTask(activity, mailboxId, messageType, messageId) {

            @Override
            protected void onPostExecute(Object obj) {
                // The background result is cast to Intent and routed through handleResult.
                handleResult((Intent) obj);
            }

            @Override
            protected void handleResult(Intent result) {
                super.handleResult(result);
                // finished belongs to AttachmentOpenTask; the returned Intent is started from this
                // fragment only when it is false.
                if (!finished) {
                    result.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                    EventListFragment.this.startActivity(result);
                }

            }
        }.execute(new Void[0]);
    }

    private void logCategoryClick(int msgType) {
        // Each listed category maps to one fixed event name; any other number logs nothing.
        switch(msgType){
            case 8:
                MailStatistics.logEvent("WPSMAIL_Intelligent_Classification14");
                break;
            case 7:
                MailStatistics.logEvent("WPSMAIL_Intelligent_Classification0E");
                break;
            case 11:
                MailStatistics.logEvent("WPSMAIL_Intelligent_Classification0A");
                break;
            case 5:
                MailStatistics.logEvent("WPSMAIL_Intelligent_Classification0F");
                break;
            case 6:
                MailStatistics.logEvent("WPSMAIL_Intelligent_Classification10");
                break;
            case 3:
                MailStatistics.logEvent("WPSMAIL_Intelligent_Classification0C");
                break;
            case 1:
                MailStatistics.logEvent("WPSMAIL_Intelligent_Classification13");
                break;
            case 4:
                MailStatistics.logEvent("WPSMAIL_Intelligent_Classification11");
                break;
            case 2:
                MailStatistics.logEvent("WPSMAIL_Intelligent_Classification12");
                break;
        }

    }

}
