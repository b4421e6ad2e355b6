/*
 * Multi-choice contact picker that hides the CC panel, shows a bottom bar with the selected count,
 * and puts a select-all checkbox in the toolbar. Every selection lives in list 0 of the inherited
 * mAllCheckedListArray. mGALSelectedCount counts the type 2 entries added from search results, so
 * "all selected" means the account group's children plus those extra entries. doSelectAll toggles
 * that state and onSelectionChanged refreshes the count text and the checkbox. Only contacts
 * sharing the account's email domain pass the filter.
 */
package com.velberia.circle;

import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.velberia.email.R;
import com.velberia.email.provider.EmailSmallBean;
import com.velberia.mail.contact.MultiChoiceContactListActivity;
import com.velberia.mail.contact.view.ContactExpandableAdapter;
import com.velberia.mail.contact.view.ContactListAdapter;

import java.util.ArrayList;

public class CircleMultiChoiceContactActivity extends MultiChoiceContactListActivity {

    private View mSelectDone;
    private TextView mSelectedInfo;
    private View mCcDivider;
    private View mCcPanel;
    private CheckBox mSelectAll;
    /**
     * Set from the intent extra flag_select_all_colleague, and cleared by onSelectionChanged the
     * first time it runs with a populated adapter.
     */
    private boolean mInitSelectAll;
    /**
     * Filled by getCurrentDomain: null means not computed yet, and an empty string means the
     * account address had no '@'.
     */
    private String mCurrentDomain;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCcDivider = findViewById(R.id.recipient_cc_divider);
        mCcPanel = findViewById(R.id.recipient_cc_panel);
        mSelectDone = findViewById(R.id.select_file_done);
        mSelectedInfo = (TextView) findViewById(R.id.selected_file_info);
        View bot = findViewById(R.id.multi_choice_bottom_bar);
        bot.setVisibility(View.VISIBLE);
        mSelectDone.setOnClickListener(this);
        mCcDivider.setVisibility(View.GONE);
        mCcPanel.setVisibility(View.GONE);

        onSelectionChanged();
        initActionBar();
        mInitSelectAll = getIntent().getBooleanExtra("flag_select_all_colleague", false);
    }

    private void initActionBar() {
        View cancelView = getToolBar();
        cancelView.findViewById(android.R.id.button2).setVisibility(View.GONE);
        mSelectAll = (CheckBox) cancelView.findViewById(R.id.select_all);
        mSelectAll.setVisibility(View.VISIBLE);
        mSelectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
            	doSelectAll();
            }
        });
    }

    private void doSelectAll(){
        // In search mode the toggle only adds: each search row missing from the list is appended,
        // and there is no deselect path.
        if (mController.isSearching()) {
            ContactListAdapter adapter = mController.getSearchAdapter();
            if(adapter == null || adapter.getCount() == 0){
                return;
            }
            ArrayList<EmailSmallBean> result = mAllCheckedListArray.get(0);
            for (int i = 0; i < adapter.getCount(); i++) {
                Cursor showCursor = (Cursor)mController.getItem(i);
                // Fills the bean in the same argument order as the ContactItem branch: column 2 as
                // the address, column 6 as the display name (column 1 when 6 is empty), column 0
                // as the id, column 7 as the sort key and column 19 as the type.
                EmailSmallBean esb = new EmailSmallBean(showCursor.getString(2),
                        TextUtils.isEmpty(showCursor.getString(6)) ? showCursor.getString(1) : showCursor.getString(6),
                        showCursor.getInt(0),showCursor.getString(7), showCursor.getInt(19));
                // contains relies on EmailSmallBean equality, so rows already chosen are neither
                // duplicated nor counted twice in mGALSelectedCount.
                if(!result.contains(esb)){
                    result.add(esb);
                    if (esb.type == 2) {
                    	mGALSelectedCount++;
                    }
                }
            }
            onSelect(0);
        } else {
            ContactExpandableAdapter adapter = mController.getContactsGroupAdapter();
            if (adapter == null || adapter.getGroupCount() == 0){
                return;
            }
            int currentAccountIndex = adapter.getAccountGroupPosition();
            int count = adapter.getChildrenCount(currentAccountIndex);
            // Treats the list as fully selected when its size equals the group's children plus the
            // GAL picks. With 10 children and 2 GAL entries the target is 12: a size of 12
            // deselects everything, while 11 adds the missing ones.
            if (mAllCheckedListArray.get(0).size() == count + mGALSelectedCount) {
                for (int i = 0; i < count; i++){
                	ArrayList<EmailSmallBean> result = mAllCheckedListArray.get(0);
                	ContactExpandableAdapter.ContactItem bean = (ContactExpandableAdapter.ContactItem)mController.getChildItem(currentAccountIndex,i);
                	EmailSmallBean esb = new EmailSmallBean(bean.emailAddress,
                			bean.displayName, bean.contactId, bean.sortKey, bean.sourceType);
                	result.remove(esb);
                }
                // Clearing afterwards also drops the GAL entries the loop above left in place,
                // which is why the counter is reset together with it.
                mAllCheckedListArray.get(0).clear();
                mGALSelectedCount = 0;
                onUnSelect(0);
            } else {
                for (int i = 0; i < count; i++){
                	ArrayList<EmailSmallBean> result = mAllCheckedListArray.get(0);
                    ContactExpandableAdapter.ContactItem bean = (ContactExpandableAdapter.ContactItem)mController.getChildItem(currentAccountIndex,i);
                    EmailSmallBean esb = new EmailSmallBean(bean.emailAddress,
                    		bean.displayName, bean.contactId, bean.sortKey, bean.sourceType);
                    if(!result.contains(esb)){
                        result.add(esb);
                    }
                }
                onSelect(0);
            }
        }
        onSelectionChanged();
    }

    @Override
    protected void onSelectionChanged() {
        ContactExpandableAdapter adapter = mController.getContactsGroupAdapter();
        if(adapter == null || adapter.getGroupCount() == 0){
            return;
        }
        // The flag is cleared before performClick because the click runs doSelectAll, which calls
        // back into this method. On that second pass the else branch runs and updates the text.
        if (mInitSelectAll) {
            mInitSelectAll = false;
            mSelectAll.performClick();
        } else {
            int count = mAllCheckedListArray.get(0).size();
            int currentAccountIndex = adapter.getAccountGroupPosition();
            mSelectedInfo.setText(getString(R.string.circle_contact_selected_info, count));
            // Checked only on an exact size match, so any count other than children plus GAL
            // entries leaves the box unchecked.
            mSelectAll.setChecked(count == adapter.getChildrenCount(currentAccountIndex) + mGALSelectedCount);
        }
    }

    @Override
    public boolean isFilteredContact(String accountEMail, String email, int type) {
        boolean filter;
        // Contacts from other accounts are never filtered. Type 1 entries follow mContainsGroup,
        // and the rest pass only when the address ends with the account's domain.
        if(!accountEMail.equals(mController.getAccount().getEmailAddress())){
            filter = false;
        }else if (type == 1) {
            filter = mContainsGroup;
        } else {
            String domain = getCurrentDomain();
            filter = email.endsWith(domain);
        }
        return filter;
    }

    public String getCurrentDomain() {
        // Computed once from the account address, so a later change of account does not refresh
        // it.
        if (mCurrentDomain == null) {
            mCurrentDomain = "";
            String email = mController.getAccount().getEmailAddress();
            if (email != null) {
                int i = email.indexOf("@");
                if (i != -1) {
                    mCurrentDomain = email.substring(i);
                }
            }
        }
        return mCurrentDomain;
    }
}
