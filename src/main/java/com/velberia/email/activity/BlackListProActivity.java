/*
 * Shows the account's saved deleted-sender contacts that were deleted at least twice as a
 * checkable list, with every row checked at first, and tapping a row toggles it. On Done, each
 * still-checked contact is marked through ContactHelper and its tag is pushed to the cloud on a
 * background thread. The result intent carries ContactEditChanged when any mark counted. The
 * contact list, the adapter and the noGoBlackContacts array share row positions, so initData fills
 * them together. finish also clears the account's pending deletes and sends a cache-clear
 * broadcast.
 */
package com.velberia.email.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.velberia.email.ContactSyncCloudUtil;
import com.velberia.email.R;
import com.velberia.email.statistics.KingsoftAgent;
import com.velberia.emailcommon.utility.Utility;
import com.velberia.mail.photomanager.LetterTileProvider;
import com.velberia.mail.prefs.UnifiedEmailPreferences;
import com.velberia.mail.providers.Account;
import com.velberia.mail.ui.SlideBackHelper;
import com.velberia.mail.utils.ContactHelper;
import com.velberia.mail.utils.DeletedContact;
import com.velberia.mail.utils.ToastBarUtils;
import com.velberia.mail.utils.ViewHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

public class BlackListProActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private static final String TAG = "BlackListProActivityController";
    private ActionBar mActionBar;
    private View mActionBarView;
    private ListView mLv;
    private clearContactsAdapter mAdapter;
    /**
     * The same list object is handed to the adapter, so adding to it and calling
     * notifyDataSetChanged refreshes the rows without a second copy.
     */
    private ArrayList<DeletedContact> selectedContacts = new ArrayList<DeletedContact>();
    // true marks a contact the user unchecked, so it is not blacklisted
    private boolean[] noGoBlackContacts;
    /**
     * Sum of the values returned by ContactHelper.changeContactMark during one Done tap; a
     * positive total adds the ContactEditChanged extra to the result.
     */
    private int totalDeleted;
    private Account mAccount;
    private String myEmail;

    /**
     * Starts the screen for a result so the caller can read ContactEditChanged from the returned
     * intent; the account travels as a parcelable under the "account" key that initData reads.
     */
    public static void showBlackListActivity(Activity context, Account mAccount) {
        Intent i = new Intent(context, BlackListProActivity.class);
        i.putExtra("account", mAccount);
        context.startActivityForResult(i, 4);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clear_contacts);
        initActionBar();
        initListView();
        // initData must run after initListView because it calls notifyDataSetChanged on mAdapter,
        // which is null until initListView sets it.
        initData();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // SlideBackHelper sees every touch before normal dispatch, and its return value is
        // ignored, so the event still reaches the views.
        SlideBackHelper.dispatchTouchEvent(this, ev);
        return super.dispatchTouchEvent(ev);
    }

    private void initListView() {
        mLv = (ListView) findViewById(R.id.list);
        mAdapter = new clearContactsAdapter(this, selectedContacts);
        mLv.setAdapter(mAdapter);
        mLv.setOnItemClickListener(this);
    }

    private void initActionBar() {
        mActionBar = getActionBar();
        if (mActionBar != null) {
            mActionBarView = getLayoutInflater().inflate(R.layout.actionbar_clear_contacts, null);
            View done = mActionBarView.findViewById(R.id.clear_contacts_done_container);
            View back = mActionBarView.findViewById(R.id.account_guide_actionbar_back_btn);
            done.setOnClickListener(this);
            back.setOnClickListener(this);
            mActionBar.setCustomView(mActionBarView, new ActionBar.LayoutParams(
                    ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));
            mActionBar.setDisplayShowCustomEnabled(true);
            mActionBar.setDisplayShowHomeEnabled(false);
            mActionBar.setDisplayShowTitleEnabled(false);
        }
    }

    private void initData() {
        mAccount = getIntent().getParcelableExtra("account");
        // onCreate runs on the UI thread, so runOnUiThread runs this block at once, and the flag
        // array exists before any click can arrive.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                ArrayList<DeletedContact> contacts = UnifiedEmailPreferences.getInstance(BlackListProActivity.this)
                        .getContactsFromPreference(mAccount.getAccountKey());
                Iterator<DeletedContact> it = contacts.iterator();
                while (it.hasNext()) {
                    DeletedContact contact = it.next();
                    // Contacts deleted fewer than two times are dropped, so counts of 1, 2 and 5
                    // leave only the last two.
                    if (contact.getDeletedCount() < 2) {
                        it.remove();
                    }
                }
                myEmail = mAccount.getEmailAddress();
                Collections.sort(contacts);
                // The array is sized after filtering and sorting so index i matches row i, and
                // Java fills it with false, which leaves every row checked.
                noGoBlackContacts = new boolean[contacts.size()];
                selectedContacts.addAll(contacts);
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.clear_contacts_done_container:
                KingsoftAgent.onEventHappened("WPSMAIL_MC2E");
                Intent i = new Intent();
                setContactBlack();
                // When no contact is marked, or every change returns zero, the result carries no
                // ContactEditChanged flag.
                if (totalDeleted > 0) {
                    Utility.showToast(this, getString(R.string.clear_contacts_toast_new));
                    i.putExtra("ContactEditChanged", true);
                }
                setResult(RESULT_OK, i);
                finish();
                break;
            case R.id.account_guide_actionbar_back_btn:
                KingsoftAgent.onEventHappened("WPSMAIL_MC2F");
                setResult(RESULT_OK);
                finish();
            default:
                break;
        }

    }

    @Override
    public void finish() {
        // Runs on every call to finish, including the back button path, so pending deletes for the
        // account are cleared even when nothing was marked.
        UnifiedEmailPreferences.getInstance(this).setPendingDeleteMessages(mAccount.getAccountKey(), null);
        ToastBarUtils.sendClearCacheBroadcast(mAccount.getAccountKey());
        super.finish();
    }
    
    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);
        KingsoftAgent.onEventHappened("WPSMAIL_MC2F");
        super.onBackPressed();
    }

    private void setContactBlack() {
        // Walks by index into selectedContacts and relies on both having the length set in
        // initData.
        for (int i = 0; i < noGoBlackContacts.length; i++) {
            if (!noGoBlackContacts[i]) {
                final String contactEmail = selectedContacts.get(i).getmEmailAddress();
                String senderName = selectedContacts.get(i).getmSenderName();
                totalDeleted += ContactHelper.changeContactMark(
                        BlackListProActivity.this, mAccount, senderName, contactEmail, 0,
                        1, -1, -1, true);

                // The cloud push runs off the UI thread, with one thread per marked contact;
                // contactEmail is final so the runnable can capture it.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        ContactSyncCloudUtil.pushMailTag(mAccount.getEmailAddress(), contactEmail, 1);
                    }
                }, "BlSetContactBlack").start();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    class clearContactsAdapter extends BaseAdapter {
        private ArrayList<DeletedContact> contacts;
        private Context context;

        public clearContactsAdapter(Context context, ArrayList<DeletedContact> contacts) {
            this.contacts = contacts;
            this.context = context;
        }

        @Override
        public int getCount() {
            return contacts.size();
        }

        @Override
        public Object getItem(int position) {
            return contacts.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Rows are recycled, so every field and the checkbox state are set again on each call,
            // and a reused view shows the current contact.
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.clear_contact_item, null);
            }

            final ImageView headIcon = ViewHolder.get(convertView, R.id.contact_header_icon);
            TextView sendName = ViewHolder.get(convertView, R.id.contact_list_item_name);
            TextView emailAddress = ViewHolder.get(convertView, R.id.contact_list_item_address);
            TextView subject = ViewHolder.get(convertView, R.id.contact_list_item_mail);
            CheckBox checkBox = ViewHolder
                    .get(convertView, R.id.contact_list_item_cb);

            final DeletedContact contact = contacts.get(position);
            sendName.setText(contact.getmSenderName());
            emailAddress.setText("[" + contact.getmEmailAddress() + "]");
            // Concatenating with an empty string turns any subject value, including null, into a
            // string for setText.
            subject.setText(""+contact.getLastDeleteSubject());
            BlackListProActivity.this.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // The tile letter comes from the first returned string, falling back to the
                    // second when the first is null or empty, and is upper-cased when present.
                    String[] strs = ContactHelper.queryLetterSendEMailAndMyEmail(contact.getmEmailAddress(), myEmail,
                            context);
                    String letter = strs[0];
                    if (TextUtils.isEmpty(letter)) {
                        letter = strs[1];
                    }
                    if (letter != null) {
                        letter = letter.toUpperCase();
                    }
                    headIcon
                            .setImageBitmap(LetterTileProvider.getContactIcon(context, letter, contact.getmEmailAddress(),
                                    myEmail, false));
                }
            });

            // A checked box means the contact will be marked on Done; a true flag, set by
            // onItemClick, shows it unchecked.
            if (noGoBlackContacts[position]) {
                checkBox.setChecked(false);
            } else {
                checkBox.setChecked(true);
            }
            return convertView;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Toggling twice restores the default, and notifyDataSetChanged redraws the list so the
        // checkbox follows the flag.
        noGoBlackContacts[position] = !noGoBlackContacts[position];
        KingsoftAgent.onEventHappened("WPSMAIL_MC2D");
        mAdapter.notifyDataSetChanged();
    }

}
