/*
 * Turns the inherited multi-choice contact picker into a group editor. After the parent's onCreate
 * runs, it hides the Cc divider and panel and relabels the To list as group contacts. Filtering
 * lets entries of type 1 through only when the inherited mContainsGroup flag is true, and lets
 * every other entry through.
 */
package com.velberia.mail.contact;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.velberia.email.R;

public class ContactGroupEditMultiChoiceActivity extends MultiChoiceContactListActivity {
	public static final String EXTRA_CC_BEAN_LIST = "cc_bean_list";
	public static final String EXTRA_BCC_BEAN_LIST = "bcc_bean_list";
	public static final String EXTRA_TO_BEAN_LIST = "to_bean_list";
	public static final String EXTRA_CONTAINS_GROUP = "contain_group";
	public static final int RESULT_CHOOSE_TO_LIST = 1;	
	private View mCcDivider;
	private View mCcPanel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		
		mCcDivider = findViewById(R.id.recipient_cc_divider);
		mCcPanel = findViewById(R.id.recipient_cc_panel);
		mCcDivider.setVisibility(View.GONE);
		mCcPanel.setVisibility(View.GONE);		
		
		TextView ultimTextView = (TextView) findViewById(R.id.recipient_list_to_label);
		// The label is optional, so a layout without this view keeps its default label and avoids
		// a NullPointerException.
		if (ultimTextView != null) {
			ultimTextView.setText(getString(R.string.group_contacts_label));
		}
		
		
		
	}

	@Override
	public boolean isFilteredContact(String displayName, String address, int group) {
		// 类型 1 为群组
		if (group == 1) {
			return mContainsGroup;
		}
		return true;
	}
}
