/*
 * Turns the multi-choice contact picker into a colleague picker: only contacts of the current
 * account whose address shares its domain pass the filter. The CC panel is hidden, and a bottom
 * bar shows the selected count with a done button. A select-all checkbox in the action bar toggles
 * every child of the account group, or adds all current search results while searching. All
 * selections live in the inherited list at index 0, with mGALSelectedCount tracking the type-2
 * entries alongside it.
 */
package com.velberia.mail.contact;

import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.velberia.email.R;
import com.velberia.email.provider.EmailSmallBean;
import com.velberia.mail.contact.view.ContactExpandableAdapter;
import com.velberia.mail.contact.view.ContactListAdapter;

import java.util.ArrayList;

public class CircleMultiChoiceContactActivity extends MultiChoiceContactListActivity {
    private String mCurrentDomain;
    private boolean mInitSelectAll;
    private CheckBox mSelectAll;
    private View mSelectDone;
    private TextView mSelectedInfo;

    private View mCcDivider;
    private View mCcPanel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCcDivider = findViewById(R.id.recipient_cc_divider);
        mCcPanel = findViewById(R.id.recipient_cc_panel);

        mSelectDone = findViewById(R.id.select_file_done);
        mSelectedInfo = (TextView) findViewById(R.id.selected_file_info);
        findViewById(R.id.multi_choice_bottom_bar).setVisibility(View.VISIBLE);
        mSelectDone.setOnClickListener(this);
        mCcDivider.setVisibility(View.GONE);
        mCcPanel.setVisibility(View.GONE);
        // mInitSelectAll is still false here because the extra is read afterwards, so the
        // automatic select-all only happens on a later selection change.
        onSelectionChanged();
        initActionBar();
        mInitSelectAll = getIntent().getBooleanExtra("flag_select_all_colleague", false);
    }

    private void initActionBar() {
        View customTitle = getActionBar().getCustomView();
        customTitle.findViewById(android.R.id.button2).setVisibility(View.GONE);
        mSelectAll = (CheckBox) customTitle.findViewById(R.id.select_all);
        mSelectAll.setVisibility(View.VISIBLE);
        mSelectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doSelectAll();
            }
        });
    }

    private void doSelectAll() {
        if (mController.isSearching()) {
            ContactListAdapter adapter = mController.getSearchAdapter();
            if (adapter == null || adapter.getCount() == 0) {
                return;
            } else {
                // Search mode only ever adds: each result not already checked is appended and, if
                // it is of type 2, counted in mGALSelectedCount.
                ArrayList<EmailSmallBean> checkedList = mAllCheckedListArray.get(0);
                for (int i = 0; i < adapter.getCount(); i++) {
                    Cursor item = (Cursor) mController.getItem(i);
                    // Columns: 2 email, 6 nickname, 1 name, 0 id, 7 pinyin, 19 type
                    EmailSmallBean bean = new EmailSmallBean(item.getString(2),
                            TextUtils.isEmpty(item.getString(6))
                                    ? item.getString(1)
                                    : item.getString(6),
                            item.getInt(0),
                            item.getString(7),
                            item.getInt(19));
                    if (!checkedList.contains(bean)) {
                        checkedList.add(bean);
                        if (bean.type == 2)
                            mGALSelectedCount++;
                    }
                }
                onSelect(0);
            }
        } else {
            ContactExpandableAdapter adapter = mController.getContactsGroupAdapter();
            if (adapter == null || adapter.getGroupCount() == 0) {
                return;
            } else {
                int index = adapter.getAccountGroupPosition();
                int count = adapter.getChildrenCount(index);
                // Everything counts as selected when the list holds exactly the group's children
                // plus the type-2 entries. With 5 children and 2 such entries, a size of 7
                // deselects all, while a size of 6 selects the rest.
                if (mAllCheckedListArray.get(0).size() == mGALSelectedCount+count) {
                    for (int i = 0; i < count; i++) {
                        ArrayList<EmailSmallBean> checkedList = mAllCheckedListArray.get(0);
                        ContactExpandableAdapter.ContactItem item = (ContactExpandableAdapter.ContactItem) mController.getChildItem(index, i);
                        EmailSmallBean bean = new EmailSmallBean(item.emailAddress,
                                item.displayName,
                                item.contactId, item.sortKey, item.sourceType);
                        checkedList.remove(bean);
                    }
                    // Clearing also drops entries the loop above did not build beans for, such as
                    // type-2 entries added from search, so the counter resets to zero with it.
                    mAllCheckedListArray.get(0).clear();
                    mGALSelectedCount = 0;
                    onUnSelect(0);
                } else {
                    for (int i = 0; i < count; i++) {
                        ArrayList<EmailSmallBean> checkedList = mAllCheckedListArray.get(0);
                        ContactExpandableAdapter.ContactItem item = (ContactExpandableAdapter.ContactItem) mController.getChildItem(index, i);
                        EmailSmallBean bean = new EmailSmallBean(item.emailAddress,
                                item.displayName,
                                item.contactId, item.sortKey, item.sourceType);
                        if (!checkedList.contains(bean)) {
                            checkedList.add(bean);
                        }
                    }
                    onSelect(0);
                }
            }
        }
        // Refreshes the counter text and the checkbox state after either branch.
        onSelectionChanged();
    }

    @Override
    protected void onSelectionChanged() {
        ContactExpandableAdapter adapter = mController.getContactsGroupAdapter();
        if (adapter == null || adapter.getGroupCount() == 0) {
            return;
        } else {
            // The select-all requested by the intent extra waits until the group adapter has data.
            // It then runs once through performClick, whose doSelectAll calls back here to update
            // the text.
            if (mInitSelectAll) {
                mInitSelectAll = false;
                mSelectAll.performClick();
                return;
            }
        }
        int selectedCount = mAllCheckedListArray.get(0).size();
        int index = adapter.getAccountGroupPosition();
        mSelectedInfo.setText(getString(R.string.circle_contact_selected_info,
                selectedCount));
        // The checkbox is checked only when the selection size equals the account group's child
        // count plus the type-2 count.
        mSelectAll.setChecked(selectedCount == adapter.getChildrenCount(index)+ mGALSelectedCount);
    }

    @Override
    public boolean isFilteredContact(String account, String email, int type) {
        if (!account.equals(mController.getAccount().getEmailAddress())) {
            return false;
        }
        // Type 1 entries pass or fail together, according to the inherited mContainsGroup flag.
        if (type == 1) {
            return mContainsGroup;
        }

        // The domain includes the '@', so an address on a subdomain of the account's domain does
        // not match.
        String domain = getCurrentDomain();
        return email.endsWith(domain);
    }

    public String getCurrentDomain() {
        // Computed once and cached; an account without an address or without an '@' leaves it
        // empty.
        if (mCurrentDomain == null) {
            mCurrentDomain = "";
            String account = mController.getAccount().getEmailAddress();
            if (account != null) {
                int index = account.indexOf("@");
                if (index != -1) {
                    mCurrentDomain = account.substring(index);
                }
            }
        }
        return mCurrentDomain;
    }
}
