/*
 * Lists the stored invoice titles from InvoiceTitleContent through a CursorLoader that is
 * restarted on every onResume, so changes made on other screens appear when the user returns.
 * Tapping a row copies its cursor columns into extras for InvoiceTitleDetailActivity. The toolbar
 * add icon and the empty view's add button both open AddEditInvoiceTitleActivity. A swipe-delete
 * removes the row through an AsyncQueryHandler; while the first-swipe flag is set a confirmation
 * dialog appears first, and any answer to it clears the flag, so later swipes delete at once.
 */
package com.velberia.invoice.title;

import android.app.LoaderManager;
import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.CursorLoader;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velberia.email.R;
import com.velberia.email.statistics.MailStatistics;
import com.velberia.email.ui.dialog2.EditDialog;
import com.velberia.invoice.provider.InvoiceTitleContent;
import com.velberia.invoice.title.adapter.InvoiceTitleAdapter;
import com.velberia.invoice.view.InvoiceTitleListView;
import com.velberia.mail.prefs.UnifiedEmailPreferences;

/**
 * 描述：发票抬头列表页面
 */
public class InvoiceTitleListActivity extends InvoiceTitleBaseActivity
		implements LoaderManager.LoaderCallbacks<Cursor>, View.OnClickListener,
		InvoiceTitleListView.ItemClickListener, InvoiceTitleListView.ItemDeleteListener{
	private static final String TAG = "InvoiceTitleListActivity";

	private InvoiceTitleListView mTitleListView;
	private InvoiceTitleAdapter mTitleAdapter;
	private TitleDeleteHandler mHandler;
	/**
	 * Passed to startDelete and checked again in onDeleteComplete.
	 */
	private static final int TOKEN_INVOICE_TITLE = 1;

	@Override
	protected void onCreate(Bundle savedInstanctState) {
		super.onCreate(savedInstanctState);
		setContentView(R.layout.activity_invoice_title_list);
		initView();

		// Bound to this activity's content resolver; its delete callback refreshes mTitleAdapter.
		mHandler = new TitleDeleteHandler(getContentResolver());
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Loader id 1000 is also checked in onCreateLoader, onLoadFinished, onLoaderReset and
		// onDestroy. Restarting, rather than reusing the loader, runs the query again on each
		// resume.
		getLoaderManager().restartLoader(1000,
				null, this);
	}

	private void initView(){
		mTitleListView = (InvoiceTitleListView)findViewById(R.id.invoice_title_list);
		LinearLayout emptyView = (LinearLayout)findViewById(R.id.empty_view_invoice_title);
		mTitleListView.setEmptyView(emptyView);
		findViewById(R.id.empty_view_add_title).setOnClickListener(this);
		// The adapter starts with no cursor; onLoadFinished supplies one.
		mTitleAdapter = new InvoiceTitleAdapter(this, null, mTitleListView);
		mTitleListView.setAdapter(mTitleAdapter);
		mTitleListView.enableSwipe(true);
		mTitleListView.setOnItemClickListener(this);
		mTitleListView.setOnItemDeleteListener(this);
	}

	@Override
	protected void initActionbar() {
		if (mToolBar != null){
			mActionBarView.findViewById(R.id.ab_tv).setVisibility(View.GONE);
			mActionBarView.findViewById(R.id.ab_iv2).setVisibility(View.GONE);
			// ab_iv1 becomes the add button, while ab_tv and ab_iv2 stay hidden.
			ImageView iv = (ImageView)mActionBarView.findViewById(R.id.ab_iv1);
			iv.setVisibility(View.VISIBLE);
			iv.setImageResource(R.drawable.icon_add_invoice_title);
			iv.setOnClickListener(this);
			((TextView)mActionBarView.findViewById(R.id.ab_title)).setText(R.string.invoice_title);
		}
	}

	@Override
	public void onClick(View v) {
		if (v != null){
			switch (v.getId()){
				case R.id.ab_iv1:
				// Both ids open the same add screen; only the logged event differs.
				case R.id.empty_view_add_title:
					if (v.getId() == R.id.ab_iv1){
						MailStatistics.logEvent("WPSMAIL_invoice_1c");
					}else{
						MailStatistics.logEvent("WPSMAIL_invoice_1d");
					}
					Intent it = new Intent(this, AddEditInvoiceTitleActivity.class);
					startActivity(it);
					break;
			}
		}
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {

		CursorLoader loader = null;
		if (id == 1000){
			// Leaves out rows with status 1. It keeps personal=0 rows only when both the company
			// name and the identification number are non-empty, and personal=1 rows when the
			// company name is non-empty. AND binds tighter than OR, so the bracketed part reads as
			// (personal=0 and name and number) or (personal=1 and name).
			String selection = "status!=? and (" +
					"personal=0 and companyName!='' and identificationNumber!='' " + " or " +
					"personal=1 and companyName!='' " + ") ";

			String[] selectionArgs = new String[]{
					String.valueOf(1)
			};
			// Sorted by manual descending, then by titleCreateTime descending, so among rows with
			// equal manual values the newest comes first.
			loader = new CursorLoader(this, InvoiceTitleContent.contentUri,
					InvoiceTitleContent.projection, selection, selectionArgs, "manual desc, titleCreateTime desc ");
		}

		// Any other id returns null.
		return loader;
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		if (loader.getId() == 1000){
			/**
			 * 如果获取的Cursor为null，或者Cursor的Count为0，则没有发票抬头数据，展示空页面；
			 * 只要Cursor的Count不为0，则有发票抬头数据
			 */
			if (cursor != null && cursor.getCount() > 0){
				MailStatistics.logEvent("WPSMAIL_invoice_2a");
			}else{
				MailStatistics.logEvent("WPSMAIL_invoice_2b");
			}
			// A null or empty cursor is also handed to the adapter; only the logged event differs.
			mTitleAdapter.swapCursor(cursor);
		}
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		if (loader.getId() == 1000){
			// Gives the adapter a null cursor so it stops using the one being reset.
			mTitleAdapter.changeCursor(null);
		}
	}

	@Override
	protected void onDestroy() {
		// Releases loader 1000 before the activity itself is torn down.
		getLoaderManager().destroyLoader(1000);
		super.onDestroy();
	}

	@Override
	public void onItemDelete(int id) {
		// Ids of 0 or below are ignored.
		if (id > 0){
			MailStatistics.logEvent("WPSMAIL_invoice_20");
			if (UnifiedEmailPreferences.getInstance(this).isFirstSwipeDeleteInvoiceTitle()){
				showDeleteDialog(id);
			}else{
				delete(id);
			}
		}
	}

	/**
	 * An inner, non-static class, so onDeleteComplete can reach mTitleAdapter.
	 */
	private class TitleDeleteHandler extends AsyncQueryHandler{

		public TitleDeleteHandler(ContentResolver cr) {
			super(cr);
		}

		@Override
		protected void onDeleteComplete(int token, Object cookie, int result) {
			super.onDeleteComplete(token, cookie, result);

			switch (token){
				case TOKEN_INVOICE_TITLE:
					// Only redraws from the adapter's current cursor; no new query is started
					// here.
					mTitleAdapter.notifyDataSetChanged();
					break;
			}

		}
	}

	private void delete(int id){
		// The row URI is the content URI with the id appended, so the delete targets that single
		// row.
		Uri uri = ContentUris.withAppendedId(InvoiceTitleContent.contentUri, id);
		mHandler.startDelete(TOKEN_INVOICE_TITLE, null, uri, null, null);
	}

	private void showDeleteDialog(final int id) {
		// Set so that touches outside the dialog do not cancel it.
		final EditDialog deleteDraftDialog = new EditDialog.SimpleDialogBuilder(InvoiceTitleListActivity.this)
				.setTitle(R.string.prompt_title)
				.setMessage(R.string.first_swipe_delete_content)
				.setCanceledOnTouchOutside(false)
				.create();
		deleteDraftDialog.setOkButton(R.string.confirm, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				deleteDraftDialog.dismiss();
				//更新本地标记
				UnifiedEmailPreferences.getInstance(InvoiceTitleListActivity.this).setFirstSwipeDeleteInvoiceTitle(false);
				delete(id);
			}
		});
		deleteDraftDialog.setCancelButton(R.string.cancel, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				deleteDraftDialog.dismiss();
				//更新本地标记
				UnifiedEmailPreferences.getInstance(InvoiceTitleListActivity.this).setFirstSwipeDeleteInvoiceTitle(false);
				// Cancel keeps the row: the swiped-open state is closed and the list is redrawn.
				mTitleListView.setDraftOpen(false);
				mTitleAdapter.notifyDataSetChanged();
			}
		});
		deleteDraftDialog.show();
		deleteDraftDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				// A cancel clears the flag just as both buttons do, so later swipes delete without
				// asking.
				UnifiedEmailPreferences.getInstance(InvoiceTitleListActivity.this).setFirstSwipeDeleteInvoiceTitle(false);
				if (mTitleAdapter != null){
					mTitleAdapter.notifyDataSetChanged();
				}
			}
		});
	}

	@Override
	public void onItemClick(View view, int position, int viewType) {
		// Column indexes 0 to 7 and 10 are positions in InvoiceTitleContent.projection, so
		// reordering that projection changes what each read returns.
		Cursor cursor = (Cursor)mTitleAdapter.getItem(position);
		if (cursor != null){
			int id = cursor.getInt(0);
			String companyName = cursor.getString(1);
			String idNumber = cursor.getString(2);
			String companyAddress = cursor.getString(3);
			String companyPhone = cursor.getString(4);
			String bankName = cursor.getString(5);
			String bankAccount = cursor.getString(6);
			String mailbox = cursor.getString(7);
			// Column 10 goes out as the "personal" extra; 0 and any other value log different
			// events.
			int invoiceType = cursor.getInt(10);
			if (invoiceType == 0){
				MailStatistics.logEvent("WPSMAIL_invoice_1f");
			}else{
				MailStatistics.logEvent("WPSMAIL_invoice_1e");
			}

			enterInvoiceTitleDetail(id, invoiceType, companyName, idNumber, companyAddress,
					companyPhone, bankName, bankAccount, mailbox);
		}
	}

	private void enterInvoiceTitleDetail(int invoiceTitleId, int invoiceTitleType, String companyName,
										 String idNumber, String companyAddress, String companyPhone, String bankName,
										 String bankAccount, String mailbox){
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		// These keys match the ones InvoiceTitleDetailActivity reads in initView.
		bundle.putInt("invoice_title_id", invoiceTitleId);
		bundle.putInt("personal", invoiceTitleType);
		bundle.putString("company_name", companyName);
		bundle.putString("identification_number", idNumber);
		bundle.putString("company_address", companyAddress);
		bundle.putString("company_phone", companyPhone);
		bundle.putString("bank_name", bankName);
		bundle.putString("bank_account", bankAccount);
		bundle.putString("mailbox", mailbox);

		intent.setClass(this, InvoiceTitleDetailActivity.class);
		intent.putExtras(bundle);
		startActivity(intent);
	}
}
