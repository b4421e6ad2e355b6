/*
 * Shows one invoice title from the launching intent's extras, one row per field, hiding empty rows
 * and removing the divider under the last visible one. On first load the address and the bank name
 * are each split after their last letter or CJK character, so a trailing number becomes the phone
 * or account shown. The edit icon sends the displayed values, under the same keys, to
 * AddEditInvoiceTitleActivity for a result, and a returned result is shown unsplit. The share icon
 * turns the displayed values into labelled text for ShareDialog.
 */
package com.velberia.invoice.title;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velberia.email.R;
import com.velberia.email.activity.ViewUtils;
import com.velberia.email.statistics.MailStatistics;
import com.velberia.emailcommon.utility.ToastUtils;
import com.velberia.invoice.view.InvoiceTitleDetailItem;
import com.velberia.share.ShareDialog;

import java.util.ArrayList;

/**
 * 描述：发票抬头详情页
 */
public class InvoiceTitleDetailActivity extends InvoiceTitleBaseActivity
		implements View.OnClickListener{
	private static final String TAG = "InvoiceTitleDetailActivity";

	private InvoiceTitleDetailItem mItemCompanyName;
	private InvoiceTitleDetailItem mItemIdNumber;
	private InvoiceTitleDetailItem mItemCompanyAddress;
	private InvoiceTitleDetailItem mItemCompanyPhone;
	private InvoiceTitleDetailItem mItemBankName;
	private InvoiceTitleDetailItem mItemBankAccount;
	private InvoiceTitleDetailItem mItemCommonMailbox;
	/**
	 * Rows made visible during the current updateUI pass, in call order; only the last entry loses
	 * its separator.
	 */
	private ArrayList<InvoiceTitleDetailItem> mItemVisibleList;

	/**
	 * Id and type come only from the launching intent and are forwarded unchanged to the edit
	 * screen; onActivityResult never updates them.
	 */
	private int mInvoiceTitleLocalId;
	private int mInvoiceTitleType;
	/**
	 * Matched in onActivityResult to recognise the result of the edit screen.
	 */
	private final int REQUEST_CODE_EDIT_TITLE = 1;

	@Override
	protected void onCreate(Bundle savedInstanctState) {
		super.onCreate(savedInstanctState);
		setContentView(R.layout.activity_invoice_title_detail);
		// Must exist before initView, because updateUI adds visible rows to it through
		// populateData.
		mItemVisibleList = new ArrayList<InvoiceTitleDetailItem>();
		initView();
	}

	private void initView(){
		mItemCompanyName = (InvoiceTitleDetailItem)findViewById(R.id.detail_company_name);
		mItemIdNumber = (InvoiceTitleDetailItem)findViewById(R.id.detail_id_number);
		mItemCompanyAddress = (InvoiceTitleDetailItem)findViewById(R.id.detail_company_address);
		mItemCompanyPhone = (InvoiceTitleDetailItem)findViewById(R.id.detail_company_phone);
		mItemBankName = (InvoiceTitleDetailItem)findViewById(R.id.detail_bank_name);
		mItemBankAccount = (InvoiceTitleDetailItem)findViewById(R.id.detail_bank_account);
		mItemCommonMailbox = (InvoiceTitleDetailItem)findViewById(R.id.detail_common_mailbox);

		Intent intent = getIntent();
		if (intent != null){
			Bundle bundle = intent.getExtras();
			if (bundle != null){
				mInvoiceTitleLocalId = bundle.getInt("invoice_title_id");
				mInvoiceTitleType = bundle.getInt("personal");
				String companyName = bundle.getString("company_name");
				String idNumber = bundle.getString("identification_number");
				String companyAddress = bundle.getString("company_address");
				String companyPhone = bundle.getString("company_phone");
				String bankName = bundle.getString("bank_name");
				String bankAccount = bundle.getString("bank_account");
				String commonMailBox = bundle.getString("mailbox");

				// true: the address and bank name extras may end in a phone or account number, so
				// they are split.
				updateUI(companyName, idNumber, companyAddress, companyPhone, bankName, bankAccount,
						commonMailBox, true);
			}
		}
	}

	/**
	 * Splits str after its last character accepted by ToastUtils.isCjkCharacter or
	 * Character.isLetter: first keeps everything up to and including it, and second is the rest
	 * with commas removed. Example: "Road A, 12,345" has its last letter 'A' at index 5, giving
	 * ("Road A", " 12345"). A string with no such character comes back whole with an empty second
	 * part, and null or empty gives two empty strings, so the result is never null.
	 */
	private Pair<String, String> parseData(String str){
		if (!TextUtils.isEmpty(str)){
			int index = -1;
			for (int i=(str.length() -1); i>=0; i--){
				if (ToastUtils.isCjkCharacter(str.charAt(i)) || Character.isLetter(str.charAt(i))){
					index = i;
					break;
				}
			}

			if (index != -1){
				String first = str.substring(0, index+1);
				String second = "";
				// If the match is the final character there is no remainder, and second stays
				// empty.
				if (index != str.length()-1){
					second = str.substring(index+1).replace(",", "");
				}
				return new Pair<String, String>(first, second);
			} else{
				return new Pair<String, String>(str, "");
			}
		}
		return new Pair<String, String>("", "");
	}

	private void updateUI(String companyName, String idNumber, String companyAddress, String companyPhone,
						  String bankName, String bankAccount, String commonMailBox, boolean isNeedParse){

		// The list is rebuilt on every call, so a second call after an edit does not keep
		// separator state from the first.
		if (mItemVisibleList != null){
			mItemVisibleList.clear();
		}

		populateData(mItemCompanyName, companyName);
		populateData(mItemIdNumber, idNumber);

		if (isNeedParse){
			Pair<String, String> companyPair = parseData(companyAddress);
			if (companyPair != null){
				// Both parts are trimmed, so the space left before a number, as in " 12345", is
				// dropped.
				populateData(mItemCompanyAddress, companyPair.first.trim());
				// Only a non-empty remainder replaces the separate phone extra; otherwise
				// companyPhone is shown as passed.
				if (!TextUtils.isEmpty(companyPair.second.trim())){
					populateData(mItemCompanyPhone, companyPair.second.trim());
				} else {
					populateData(mItemCompanyPhone, companyPhone);
				}
			}

			// The bank name is split the same way: a trailing number in it takes the place of the
			// bank_account extra.
			Pair<String, String> bankPair = parseData(bankName);
			if (bankPair != null){
				populateData(mItemBankName, bankPair.first.trim());
				if (!TextUtils.isEmpty(bankPair.second.trim())){
					populateData(mItemBankAccount, bankPair.second.trim());
				} else {
					populateData(mItemBankAccount, bankAccount);
				}
			}
		} else{
			// Values are shown exactly as given, with no splitting.
			populateData(mItemCompanyAddress, companyAddress);
			populateData(mItemCompanyPhone, companyPhone);
			populateData(mItemBankName, bankName);
			populateData(mItemBankAccount, bankAccount);
		}

		populateData(mItemCommonMailbox, commonMailBox);

		// The last row added in call order gets no separator; every earlier visible row keeps its
		// separator.
		if (mItemVisibleList != null && mItemVisibleList.size() > 0){
			mItemVisibleList.get(mItemVisibleList.size() -1).setShowSeparator(false);
		}
	}

	//设置需要展示的分割线参数
	private void populateData(InvoiceTitleDetailItem item, String value){
		// An empty or null value hides the row and clears its text, so editTitle and getShareText
		// later read an empty value for it.
		if (TextUtils.isEmpty(value)){
			ViewUtils.setVisibility(item, View.GONE);
			item.setValueText("");
			item.setShowSeparator(false);
		} else {
			ViewUtils.setVisibility(item,View.VISIBLE);
			// Only rows with a value join mItemVisibleList, which decides where the final
			// separator is removed.
			mItemVisibleList.add(item);
			item.setValueText(value);
			item.setShowSeparator(true);
		}
	}

	@Override
	protected void initActionbar() {
		// Called from the base onCreate before this class's setContentView, so it only touches
		// action bar views.
		if (mToolBar != null){
			((TextView) (mActionBarView.findViewById(R.id.ab_title))).setText(getResources().getString(R.string.invoice_title_detail));
			mActionBarView.findViewById(R.id.ab_tv).setVisibility(View.GONE);
			// ab_iv1 serves as the edit button and ab_iv2 as share; onClick dispatches on these
			// ids.
			ImageView edit = ((ImageView) (mActionBarView.findViewById(R.id.ab_iv1)));
			ImageView share = ((ImageView) (mActionBarView.findViewById(R.id.ab_iv2)));
			edit.setVisibility(View.VISIBLE);
			share.setVisibility(View.VISIBLE);
			edit.setOnClickListener(this);
			share.setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		if (v != null){
			switch (v.getId()){
				case R.id.ab_iv1:
					MailStatistics.logEvent("WPSMAIL_invoice_21");
					editTitle();
					break;
				case R.id.ab_iv2:
					MailStatistics.logEvent("WPSMAIL_invoice_22");
					shareTitle();
					break;
			}
		}
	}

	private void editTitle(){
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		// Uses the same keys that initView reads, with text taken from the displayed rows, so the
		// edit screen receives the address, phone, bank name and account already split.
		bundle.putInt("invoice_title_id", mInvoiceTitleLocalId);
		bundle.putInt("personal", mInvoiceTitleType);
		bundle.putString("company_name", mItemCompanyName.getValueText());
		bundle.putString("identification_number", mItemIdNumber.getValueText());
		bundle.putString("company_address", mItemCompanyAddress.getValueText());
		bundle.putString("company_phone", mItemCompanyPhone.getValueText());
		bundle.putString("bank_name", mItemBankName.getValueText());
		bundle.putString("bank_account", mItemBankAccount.getValueText());
		bundle.putString("mailbox", mItemCommonMailbox.getValueText());

		intent.setClass(this, AddEditInvoiceTitleActivity.class);
		intent.putExtras(bundle);
		startActivityForResult(intent, REQUEST_CODE_EDIT_TITLE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resCode, Intent data) {
		super.onActivityResult(requestCode, resCode, data);

		// A cancelled result, or one without data, leaves the displayed values unchanged.
		if (resCode == RESULT_OK && data != null){
			switch (requestCode){
				case REQUEST_CODE_EDIT_TITLE:
					Bundle bundle = data.getExtras();
					if (bundle != null){
						String companyName = bundle.getString("company_name");
						String idNumber = bundle.getString("identification_number");
						String companyAddress = bundle.getString("company_address");
						String companyPhone = bundle.getString("company_phone");
						String bankName = bundle.getString("bank_name");
						String bankAccount = bundle.getString("bank_account");
						String commonMailBox = bundle.getString("mailbox");

						updateUI(companyName, idNumber, companyAddress, companyPhone, bankName, bankAccount, commonMailBox, false);
					}
					break;
			}
		}
	}

	private void shareTitle(){
		String content = getShareText();
		// Nothing is shown when every row is empty, because getShareText then returns an empty
		// string.
		if (!TextUtils.isEmpty(content)){
			ShareDialog.showShareDialog(this, content, 5);
		}
	}

	/**
	 * Builds one "label：value" line for each non-empty row, in a fixed field order, from the text
	 * currently displayed; every line, the last included, ends in a newline. Example: with only a
	 * company name "A" and a phone "1", the result is two lines, company name first.
	 */
	public String getShareText(){
		StringBuilder sb = new StringBuilder();
		String companyName = mItemCompanyName.getValueText();
		String idNumber = mItemIdNumber.getValueText();
		String companyAddress = mItemCompanyAddress.getValueText();
		String companyPhone = mItemCompanyPhone.getValueText();
		String bankName = mItemBankName.getValueText();
		String bankAccount = mItemBankAccount.getValueText();
		String commonMailBox = mItemCommonMailbox.getValueText();

		if (!TextUtils.isEmpty(companyName)){
			sb.append(getResources().getString(R.string.company_name)).append("：").append(companyName).append("\n");
		}

		if (!TextUtils.isEmpty(idNumber)){
			sb.append(getResources().getString(R.string.identification_number)).append("：").append(idNumber).append("\n");
		}

		if (!TextUtils.isEmpty(companyAddress)){
			sb.append(getResources().getString(R.string.company_address)).append("：").append(companyAddress).append("\n");
		}

		if (!TextUtils.isEmpty(companyPhone)){
			sb.append(getResources().getString(R.string.company_phone)).append("：").append(companyPhone).append("\n");
		}

		if (!TextUtils.isEmpty(bankName)){
			sb.append(getResources().getString(R.string.bank_name)).append("：").append(bankName).append("\n");
		}

		if (!TextUtils.isEmpty(bankAccount)){
			sb.append(getResources().getString(R.string.bank_account)).append("：").append(bankAccount).append("\n");
		}

		if (!TextUtils.isEmpty(commonMailBox)){
			sb.append(getResources().getString(R.string.common_mailbox)).append("：").append(commonMailBox).append("\n");
		}

		return sb.toString();
	}
}
