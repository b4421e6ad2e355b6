/*
 * Shows the mails of one category in a list, loading them with a cursor loader whose id is the
 * category number taken from the arguments. onCreate reads the category and borrows the hosting
 * activity's controller, and onCreateView finds the list and empty-state views. onActivityCreated
 * then wires the adapter, controller and click handlers and starts the loader. Category 11 queries
 * meeting mails; the other numbers query messages by category detail. Results are swapped into the
 * adapter, and tapping a mail logs a category event before opening its conversation.
 */
package com.velberia.otherevents.view;

import android.app.Fragment;
import android.app.LoaderManager;
import android.content.Context;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.emailcommon.provider.EmailContent;
import com.velberia.email.R;
import com.velberia.email.activity.EmailListBaseActivity;
import com.velberia.email.mail.attachment.EnterConversationTask;
import com.velberia.email.statistics.KingsoftAgent;
import com.velberia.mail.contact.ContactEmailListController;
import com.velberia.mail.contact.view.ContactEmailSimpleAdapter;
import com.velberia.otherevents.MailListCursorLoader;

/**
 * Serves as its own loader callbacks and as the adapter's mail click listener.
 */
public class EmailListFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor>, ContactEmailSimpleAdapter.OnEmailItemClickListener{

    /**
     * Argument key for the category number. If the key is absent, mType keeps its default of 1.
     */
    public static final String EVENTS_MSG_TYPE = "events_msg_type";

    private ContactEmailSimpleAdapter mContactEmailSimpleAdapter;
    private View mEmptyView;
    private ListView mListView;
    /**
     * Category number, handled as 1 to 8 or 11. It is also the loader id, and it chooses the tip
     * texts and the analytics event.
     */
    private int mType = 1;
    private ContactEmailListController mController;
    private EmailListBaseActivity mActivity;
    private TextView mNomailTips;
    private TextView mNoMailSmallTips;

    /**
     * The framework needs a public no-argument constructor to recreate the fragment; the category
     * travels in the arguments instead.
     */
    public EmailListFragment(){

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Context context = getActivity();
        // Only an EmailListBaseActivity supplies the shared controller. Any other host leaves
        // mActivity null and fails on the next check.
        if (context instanceof EmailListBaseActivity) {
            mActivity = (EmailListBaseActivity) context;
        }
        if(mActivity == null || mActivity.mController == null){
            // Fails during creation instead of later, when initData would dereference the
            // controller.
            throw new NullPointerException("EmailListFragment activity or Controller is NULL");
        }
        mController = mActivity.mController;
        Bundle bundle = getArguments();
        if(bundle != null){
            mType = bundle.getInt(EVENTS_MSG_TYPE, 1);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's layout parameters are not resolved against
        // the container.
        View v = inflater.inflate(R.layout.othereventsfragment, null);
        mListView = (ListView)v.findViewById(R.id.emails_list);
        mEmptyView =  v.findViewById(R.id.ll_mail_empty);
        mNomailTips = (TextView)v.findViewById(R.id.nomail_tips);
        mNoMailSmallTips = (TextView)v.findViewById(R.id.nomail_tips_small);
        // The list shows mEmptyView by itself whenever the adapter has no rows.
        mListView.setEmptyView(mEmptyView);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so every view that initData touches has already been found.
        initData();
    }

    private void initData(){
        // Starts with no cursor; rows arrive in onLoadFinished.
        mContactEmailSimpleAdapter = new ContactEmailSimpleAdapter(mActivity, null);
        mContactEmailSimpleAdapter.setController(mController);
        // The controller, the list and this fragment share one adapter, so selection changes made
        // through the controller show in this list.
        mController.setListView(mListView);
        mListView.setAdapter(mContactEmailSimpleAdapter);
        mController.setAdapter(mContactEmailSimpleAdapter);
        mContactEmailSimpleAdapter.setEmailItemClickListener(this);
        // The adapter handles taps itself and reports mail opens back through onViewEmail.
        mListView.setOnItemClickListener(mContactEmailSimpleAdapter);
        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Long presses are consumed in every mode. Only in mode 257 do they clear the
                // checked items and check the pressed row.
                if(mController.getMode() != 257) {
                    return true;
                }
                mController.clearCheckedItem();
                mController.onItemClick(position, id);
                // Redraws the rows so the new check state shows at once.
                mController.getAdapter().notifyDataSetChanged();
                return true;
            }
        });

        // Tips are set before loading starts, so an empty result already shows the text for this
        // category.
        setTipsText(mType);
        // The category number serves as the loader id, which is how onCreateLoader receives it as
        // id.
        getLoaderManager().initLoader(mType, null, this);
    }

    private void setTipsText(final int type){
        // Category 11 sets only the main tip, leaving the small tip as the layout defines it.
        // Numbers outside 1 to 8 and 11 set neither tip.
        switch(type){
            case 1:
                this.mNomailTips.setText(R.string.tips_no_shopmails);
                mNoMailSmallTips.setText(R.string.tips_no_shopmails_small);
                break;
            case 2:
                this.mNomailTips.setText(R.string.tips_no_noticationmails);
                mNoMailSmallTips.setText(R.string.tips_no_noticationmails_small);
                break;
            case 3:
                this.mNomailTips.setText(R.string.tips_no_bankmails);
                mNoMailSmallTips.setText(R.string.tips_no_bankmails_small);
                break;
            case 4:
                this.mNomailTips.setText(R.string.tips_no_othersmails);
                mNoMailSmallTips.setText(R.string.tips_no_othersmails_small);
                break;
            case 5:
                this.mNomailTips.setText(R.string.tips_no_edumails);
                mNoMailSmallTips.setText(R.string.tips_no_edumails_small);
                break;
            case 6:
                this.mNomailTips.setText(R.string.tips_no_socalmails);
                mNoMailSmallTips.setText(R.string.tips_no_socalmails_small);
                break;
            case 7:
                this.mNomailTips.setText(R.string.tips_no_travelmails);
                mNoMailSmallTips.setText(R.string.tips_no_travelmails_small);
                break;
            case 8:
                this.mNomailTips.setText(R.string.tips_no_jobsmails);
                mNoMailSmallTips.setText(R.string.tips_no_jobsmails_small);
                break;
            case 11:
                this.mNomailTips.setText(R.string.tips_no_meetingmails);
                break;
            default:
                break;
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(final int id, Bundle args) {
        MailListCursorLoader loader = null;
        // Category 11 uses a meeting query instead of the category query.
        if(id == 11){
            // Meeting mails: any meeting flag set and meeting info present
            final String emailSelection = "(flags & 508) != 0 AND meetingInfo IS NOT NULL ";
            loader = new MailListCursorLoader(mActivity, EmailContent.Message.CONTENT_URI,
                    EmailContent.Message.CONTENT_PROJECTION, emailSelection, null,
                    "timeStamp DESC", new MailListCursorLoader.LoadInCallBack() {
                @Override
                public void loadInBackground() {
                    // Passes the loader id so the activity can recount unread mails for this
                    // category. onLoadFinished then calls setUnreadNumber.
                    mActivity.queryUnReadNumber(id);
                }
            });
        }else {
            // Binds messageType to 1 and messageTypeDetail to the category. For example, id 3
            // gives the arguments "1" and "3".
            final String[] args1 = { String.valueOf(1),
                    String.valueOf(id) };
            // Keeps only mails in mailboxes of type 0 or 1. It excludes rows whose encryptFlag has
            // bit value 4 set, unless their encryptId is -1.
            final String emailSelection = "messageType=? AND messageTypeDetail=? AND mailboxKey IN (SELECT _id FROM Mailbox WHERE type IN (0 , 1))"
                    + " and (encryptFlag & 4 = 0 or encryptId = -1)";
            loader = new MailListCursorLoader(mActivity, EmailContent.Message.CONTENT_URI,
                    EmailContent.Message.CONTENT_PROJECTION, emailSelection, args1,
                    "timeStamp DESC", new MailListCursorLoader.LoadInCallBack() {
                @Override
                public void loadInBackground() {
                    mActivity.queryUnReadNumber(id);
                }
            });
        }
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // Refreshes the unread count even when the result is empty.
        mActivity.setUnreadNumber();
        // A null or empty cursor clears the adapter, so the empty view with its category tips
        // shows.
        if (data == null || data.getCount() <= 0) {
            mContactEmailSimpleAdapter.swapCursor(null);
            mListView.setEmptyView(mEmptyView);
        } else {
            mContactEmailSimpleAdapter.swapCursor(data);
            mContactEmailSimpleAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Drops the cursor so the adapter stops reading it once the loader releases it.
        mContactEmailSimpleAdapter.swapCursor(null);
    }

    @Override
    public void onViewEmail(int mailboxKey, int accountKey, int messageKey) {
        // Logs the category event before the conversation task starts.
        onEventHappened(mType);
        new EnterConversationTask(mActivity, mailboxKey, accountKey, messageKey) {
            @Override
            protected void onPostExecute(Intent intent) {
                super.onPostExecute(intent);
                // returned is a field of EnterConversationTask; the intent is launched only while
                // it is false.
                if (!returned) {
                    // setFlags replaces any flags the intent already carries with
                    // FLAG_ACTIVITY_BROUGHT_TO_FRONT alone.
                    intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                    startActivity(intent);
                }
            }
        }.execute();
    }

    private void onEventHappened(int type){
        // Reports one analytics event per known category. Numbers outside 1 to 8 and 11 report
        // nothing.
        switch(type){
            case 3:
                KingsoftAgent.onEventHappened("WPSMAIL_Intelligent_Classification0C");
                break;
            case 8:
                KingsoftAgent.onEventHappened("WPSMAIL_Intelligent_Classification14");
                break;
            case 6:
                KingsoftAgent.onEventHappened("WPSMAIL_Intelligent_Classification10");
                break;
            case 5:
                KingsoftAgent.onEventHappened("WPSMAIL_Intelligent_Classification0F");
                break;
            case 11:
                KingsoftAgent.onEventHappened("WPSMAIL_Intelligent_Classification0A");
                break;
            case 2:
                KingsoftAgent.onEventHappened("WPSMAIL_Intelligent_Classification12");
                break;
            case 1:
                KingsoftAgent.onEventHappened("WPSMAIL_Intelligent_Classification13");
                break;
            case 4:
                KingsoftAgent.onEventHappened("WPSMAIL_Intelligent_Classification11");
                break;
            case 7:
                KingsoftAgent.onEventHappened("WPSMAIL_Intelligent_Classification0E");
                break;
            default:
                break;
        }
    }


}
