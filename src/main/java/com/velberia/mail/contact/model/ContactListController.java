/*
 * Drives a contact list screen: it builds the account choices, loads contact rows, and feeds each
 * resulting cursor into a ContactListAdapter. With no filter, rows come through a LoaderManager;
 * with a filter, they come from a ContactModel background query. The controller registers with the
 * shared ContactModel under its hash code, so results from both paths come back through
 * onContactsLoaded or onQueryResult. A content observer on the contact table debounces changes
 * through RefreshHandler and triggers a reload. In multi-select mode it tracks selectable and
 * selected ids and hands the selection to a background batch task that rewrites matching rows.
 * startLoader must run before restartLoader3, and close removes the listener and observer.
 */
package com.velberia.mail.contact.model;

import android.app.LoaderManager;
import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CursorAdapter;

import com.velberia.email.R;
import com.velberia.email.provider.ContactDataProvider;
import com.velberia.email.statistics.MailStatistics;
import com.velberia.mail.compose.ContactDetailActivity;
import com.velberia.mail.compose.util.ComposeOpenUtils;
import com.velberia.mail.contact.ContactListDisplayActivity;
import com.velberia.mail.contact.view.ContactListAdapter;
import com.velberia.mail.providers.Account;
import com.velberia.mail.utils.AccountUtils;
import com.velberia.mail.utils.MailUtils2;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * 
 * 联系人列表界面的控制类
 *
 */
public class ContactListController implements AdapterView.OnItemClickListener, ContactModel.ContactListener,
		ContactListAdapter.OnComposeClickListener {
    
	/**
	 * Derived from the class name's hash, so every instance of this controller uses the same
	 * loader slot in an activity's LoaderManager.
	 */
	private static final int loaderId = ContactListController.class.getName().hashCode();
	
	private ContactListDisplayActivity activity;
	private ContactListListener listener;
	
	private ContactModel contactModel;
	private Account currentAccount;
	private Account[] accounts;
	
	private ContactListAdapter contactAdapter;
	private LoaderManager.LoaderCallbacks<Cursor> loaderCallbacks;
	private ContactChangeObserver changeObserver;
	
	private String filter = "";
	/**
	 * Holds NORMAL_MODE or MULTISELECT_MODE and is changed through setMode, which also resets or
	 * recomputes the id sets below.
	 */
	private int mode = NORMAL_MODE;

	/**
	 * contactIds and groupIds hold ids that can be selected, filled by recordSelectableIds from
	 * the current cursor; the selected sets hold the picked ones. The selected and selectable
	 * counts are the sums of each pair's sizes.
	 */
	private Set<Integer> contactIds = new HashSet<Integer>();
	private Set<Integer> groupIds = new HashSet<Integer>();
	private Set<Integer> selectedContactIds = new HashSet<Integer>();
	private Set<Integer> selectedGroupIds = new HashSet<Integer>();

	/**
	 * Set while a selection batch runs and cleared in onTaskDone. While set, it blocks a second
	 * selection batch and blocks entering multi-select.
	 */
	private boolean loadingInProgress = false;
	
	/**
	 * Created with the no-argument Handler constructor, so it is bound to the constructing
	 * thread's looper. Query results posted by ContactModel and reload messages from the observer
	 * both run there.
	 */
	private RefreshHandler refreshHandler = new RefreshHandler();
	
	/**
	 * Registration is keyed by getControllerId, which is how ContactModel routes results back;
	 * close is the only place that unregisters.
	 */
	public ContactListController(ContactListDisplayActivity activity, ContactListListener listener) {
		this.activity = activity;
		this.listener = listener;
		this.contactModel = ContactModel.getInstance();
		this.contactModel.registerListener(this);
	}
	
	/**
	 * 加载邮件账号信息
	 */
	public void loadAccounts(Intent intent) {
		// With no accounts the array is empty and currentAccount stays null, so reloadIfNeeded
		// does nothing.
		currentAccount = null;
		List<Account> accountList = AccountUtils.getAccountList(activity);
		if (accountList == null || accountList.size() == 0) {
			accounts = new Account[0];
		} else {
			// The event is logged before toAccountArray grows the list, so it reflects exactly one
			// real account.
			if (accountList.size() == 1) {
			    MailStatistics.logEvent("WPSMAIL_MC3A");
			}
			accounts = toAccountArray(accountList);
			if (accounts == null || accounts.length == 0) {
				close();
				return;
			}
			// With one real account this is the combined entry inserted at index 0; with several,
			// it is the first real account.
			currentAccount = accounts[0];
		}
	}
	
	/**
	 * Reloads only when the selection is the merged entry or a combined account; for any other
	 * account nothing happens here.
	 */
	public void reloadIfNeeded() {
		if (currentAccount != null && (isMergedAccount(currentAccount) || currentAccount.isCombinedAccount())) {
			loadContacts();
		}
	}
	
    /**
     * Mutates the passed list. Example: [A] becomes [combined, A, merged], and [A, B] becomes [A,
     * B, merged]. isMergedAccount later recognises the appended entry by the same id.
     */
    private Account[] toAccountArray(List<Account> accountList) {
    	// 只有一个账号时，添加全部账号选项；
    	if (accountList.size() == 1) {
    		accountList.add(0, new Account(Account.COMBINED_ACCOUNT_ID));
    	}
    	
    	// 添加合并账号选项
    	accountList.add(new Account(268435457L));
		return accountList.toArray(new Account[accountList.size()]);
    }
    
	public Account getCurrentAccount() {
		return currentAccount;
	}
	
	public void setCurrentAccount(Account account) {
	    currentAccount = account;
	}
	
	public Account[] getAccounts() {
		return accounts;
	}
	
	private Object getItemAt(int position) {
		return contactAdapter != null ? contactAdapter.getItem(position) : null;
	}
	
	public ContactListAdapter getContactAdapter() {
		return contactAdapter;
	}
	
	/**
	 * 返回下一个分组的起始位置：∑ → ☆ → A … Z → # → ∅
	 */
	public int getSectionJumpPosition(int sectionKey) {
		if (contactAdapter != null) {
			if (sectionKey == 8721) {
				return contactAdapter.getPositionForSection(9734);
			} else if (sectionKey == 9734) {
				return contactAdapter.getPositionForSection((int) 'A');
			} else if (sectionKey == 'Z') {
				return contactAdapter.getPositionForSection((int) '#');
			} else if (sectionKey == '#') {
				return contactAdapter.getPositionForSection(8709);
			} else {
				return contactAdapter.getPositionForSection(sectionKey + 1);
			}
		} else {
			return -1;
		}
	}
	
	public int getSectionOfPosition(int position) {
		return contactAdapter != null ? contactAdapter.getSectionForPosition(position) : -1;
	}
	
	public int getPositionOfSection(int sectionKey) {
		return contactAdapter != null ? contactAdapter.getPositionForSection(sectionKey) : -1;
	}
	
	public void close() {
		// ContactModel is a process-wide singleton, so without this removal it would keep
		// referencing this controller and its activity.
		this.contactModel.unregisterListener(this);
		if (changeObserver != null) {
			activity.getContentResolver().unregisterContentObserver(changeObserver);
		}
		if (activity != null && !activity.isFinishing()) {
			activity.finish();
		}

		// Avatar bitmaps are released last, after the activity has been asked to finish.
		if (contactAdapter != null) {
		    contactAdapter.releaseAvatars();
		}
	}
	
	public void loadContacts() {
		// With no filter, the loader restarts with the current account arguments. With a filter, a
		// query of type 4 runs on ContactModel's executor, and its cursor returns through
		// onQueryResult on refreshHandler's thread.
		if (TextUtils.isEmpty(filter)) {
			restartLoader3();
		} else {
			Runnable queryTask = contactModel.createQueryTask(activity, filter, 
			        currentAccount, 4, getControllerId(), refreshHandler);
			contactModel.execute(queryTask);
		}
	}
	
	public void setFilter(String filter) {
		// An equal filter is ignored, so repeated callbacks with the same text cause no reload.
		if (!this.filter.equals(filter)) {
			this.filter = filter;
			loadContacts();
		}
	}
	
	/**
	 * 开启ContactLoader来加载数据，并监听联系人数据变化
	 */
	public void startLoader() {
		// The callbacks are stored so restartLoader3 can hand the same object to restartLoader.
		loaderCallbacks = contactModel.createLoaderCallbacks(activity);
		Bundle bundle = createLoaderArgs();
		activity.getLoaderManager().initLoader(loaderId, bundle, loaderCallbacks);
		
		// With a null handler, onChange runs on whatever thread delivers the notification; the
		// observer only posts to refreshHandler. notifyForDescendants is false, so only
		// notifications for contactUri itself trigger it.
		changeObserver = new ContactChangeObserver(null);
		activity.getContentResolver().registerContentObserver(ContactDataProvider.contactUri, false, changeObserver);
	}
	
	/**
	 * Requires a non-null currentAccount, since isCombinedAccount is called on it. The controller
	 * id lets ContactLoaderCallbacks find this listener in ContactModel.
	 */
	private Bundle createLoaderArgs() {
		Bundle bundle = new Bundle();
		bundle.putInt("extras_controller_id", getControllerId());
		bundle.putParcelable("extras_current_account", this.currentAccount);
		if (this.currentAccount.isCombinedAccount()) {
			bundle.putBoolean("extras_from_merge_user", true);
		}
		return bundle;
	}
	
	/**
	 * Relies on the loaderCallbacks stored by startLoader, so it must be called after startLoader.
	 */
	public void restartLoader3() {
		Bundle bundle = createLoaderArgs();
		activity.getLoaderManager().restartLoader(loaderId, bundle, loaderCallbacks);
	}
	
	public void setScrollPosition(int position) {
		if (contactAdapter != null) {
			contactAdapter.setRowSpacing(position);
		}
	}
	
	/**
	 * 响应联系人列表项点击事件
	 * <p>
	 * 正常模式下，将该Email地址启动联系人详情Activity。
	 * <p>
	 * 多选模式下，勾选或取消勾选该联系人。
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
	    MailStatistics.logEvent("WPSMAIL_AS07");

		// The adapter's getItem returns its cursor moved to this row. Column 18 holds the row type
		// and column 9 the account type, which decides between the system contact viewer for "PB"
		// rows and the in-app detail screen by address for all others.
		Cursor cursor = (Cursor) getItemAt(position);
		int type = cursor.getInt(18);
		final String accountType = cursor.getString(9);
		
		if (NORMAL_MODE == mode) {
		    if ("PB".equals(accountType)) {
		        long contactId = cursor.getLong(0);
		        Uri uri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, String.valueOf(contactId));
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                activity.startActivity(intent);
		    } else {
		        final String contactName = cursor.getString(1);
                final String address = cursor.getString(2);
                Intent intent = ContactDetailActivity.createContactEditIntentByAddress(activity, address, getCurrentAccount(), cursor.getInt(0), contactName);
                activity.startActivity(intent);
		    }
		} else if (MULTISELECT_MODE == mode) {
		    if ("PB".equals(accountType)) {
		        //do nothing
		    } else {
		        CheckBox cb = (CheckBox) view.findViewById(R.id.contact_list_item_cb);
		        if (cb != null) {
		            int rowId = cursor.getInt(0);
		            if (cb.isChecked()) {
		                cb.setChecked(false);
		                if (type == 0) {
		                    this.selectedGroupIds.remove(rowId);
		                }
		            } else {
		                cb.setChecked(true);
		                if (type == 0) {
		                    this.selectedGroupIds.add(rowId);
		                }
		            }
		            int selectedCount = getSelectedCount();
		            activity.setCABTitles(selectedCount, selectedCount == getSelectableCount());
		        }
		    }
		}
	}
	
	@Override
	public void onComposeClick(String toAddress) {
		MailStatistics.logEvent("WPSMAIL_MC04");
	   // For the merged entry no sending account is passed, leaving the compose screen to choose
	   // one.
	   Account composeAccount = isMergedAccount(currentAccount) ? null : currentAccount;
	   ComposeOpenUtils.startComposeTo(activity, composeAccount, toAddress);
	}
	
	public void resetListState() {
		this.activity.clearListState();
	}
	
	@Override
	public int getControllerId() {
		// Object's hash code serves as the key in ContactModel's listener map and in the loader
		// arguments.
		return this.hashCode();
	}

	/**
	 * 初始化ContactAdapter，以及各种动作
	 */
	@Override
	public void onContactsLoaded(Cursor cursor) {
		if (cursor == null) {
			return;
		}
		// The first cursor creates the adapter; later cursors are swapped in with changeCursor,
		// which closes the previous one. The account flag is reset each time because the current
		// account can change between loads.
		if (contactAdapter == null) {
			contactAdapter = new ContactListAdapter(activity, cursor, CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER, 0, this.currentAccount, this);
			contactAdapter.setItemClickListener(this);
			contactAdapter.setShowAccountFlags(this.currentAccount.isCombinedAccount());
			contactAdapter.setCheckboxRightMargin(activity.getResources().getDimensionPixelSize(R.dimen.contact_item_checkbox_margin_right));
		} else {
			contactAdapter.setShowAccountFlags(this.currentAccount.isCombinedAccount());
			contactAdapter.changeCursor(cursor);
		}

		// Recomputed so the selectable count matches the new rows while multi-select is active.
		if (MULTISELECT_MODE == mode) {
			recordSelectableIds(cursor);
		}
		// The first character of column 6 in the first row gives the section key shown at the top;
		// an empty cursor passes null instead.
		int count = cursor.getCount();
		if (count > 0) {
			cursor.moveToFirst();
			String alpha = cursor.getString(6).substring(0, 1);
			String sectionKey = MailUtils2.getSectionKey(alpha);
			listener.refreshContactList(contactAdapter, sectionKey);
		} else {
			listener.refreshContactList(contactAdapter, null);
		}
	}

	@Override
	public void onContactsReset(Cursor cursor) {
		
	}
	
	/**
	 * 联系人数据加载完成
	 */
	@Override
	public void onQueryResult(Cursor cursor, int queryType, String query) {
		// Only type 4 results are applied, which is the type loadContacts requests; every other
		// type is dropped.
		switch (queryType) {
		case 4:
			onContactsLoaded(cursor);
			break;
		default:
			break;
		}
	}
	
	public boolean onItemLongPress(AdapterView<?> parent, View view, int position, long id) {
		// If no selectable ids are recorded yet, they are first computed from the adapter's
		// current cursor.
		int selectableCount = getSelectableCount();
		if (selectableCount == 0) {
			Cursor cursor = this.contactAdapter.getCursor();
			recordSelectableIds(cursor);
		}
		// Multi-select starts only in normal mode, outside the merged entry, with no batch running
		// and at least one selectable row. The pressed row is then toggled through onItemClick.
		// The method returns true in every case, so the press is consumed.
		if (NORMAL_MODE == mode && !isMergedAccount(this.currentAccount) && !this.loadingInProgress && getSelectableCount() > 0) {
			this.activity.startMultiMode();
			setMode(MULTISELECT_MODE);
			onItemClick(parent, view, position, id);
		}
		return true;
	}
	
	public void exitMultiSelect() {
		if (MULTISELECT_MODE == mode) {
			this.activity.startNormalMode();
			setMode(NORMAL_MODE);
		}
	}
	
	public void applySelectedUpdates() {
		// At most one selection batch runs at a time; ContactBatchTask clears the flag in
		// onTaskDone.
		if (!this.loadingInProgress) {
			this.loadingInProgress = true;
			ContactBatchTask batchUpdateTask = new ContactBatchTask(activity);
			batchUpdateTask.prepareSelection(this.selectedContactIds, this.selectedGroupIds);
			batchUpdateTask.execute();
		}
	}
	
	public void setAllSelected(boolean selectAll) {
		if (selectAll) {
			this.selectedContactIds.addAll(this.contactIds);
			this.selectedGroupIds.addAll(this.groupIds);
		} else {
			this.selectedContactIds.clear();
			this.selectedGroupIds.clear();
		}

		// Redraw so each row's checkbox follows isSelected after the sets change.
		if (this.contactAdapter != null) {
			this.contactAdapter.notifyDataSetChanged();
		}
		activity.setCABTitles(getSelectedCount(), selectAll);
	}
	
	private void setMode(int mode) {
		this.mode = mode;
		// Entering normal mode drops any selection. Entering multi-select records selectable ids
		// from the adapter's cursor, which needs a non-null adapter.
		switch (mode) {
			case ContactListController.NORMAL_MODE:{
				this.selectedContactIds.clear();
				this.selectedGroupIds.clear();
			}
			break;
			case ContactListController.MULTISELECT_MODE:{
				Cursor cursor = this.contactAdapter.getCursor();
				recordSelectableIds(cursor);
			}
			break;
		}

		if (contactAdapter != null) {
			contactAdapter.notifyDataSetChanged();
		}
	}
	
	public int getMode() {
		return this.mode;
	}

	public boolean isSelected(int id) {
		// Contact and group ids share one lookup, so an id found in either set counts as selected.
		return this.selectedContactIds.contains(id) || this.selectedGroupIds.contains(id);
	}
	
	/**
	 * Clears both sets and walks the whole cursor, skipping "PB" rows and adding rows of type 0 to
	 * groupIds. The cursor is left past its last row.
	 */
	private void recordSelectableIds(Cursor cursor) {
		this.contactIds.clear();
		this.groupIds.clear();
		if (cursor != null && cursor.moveToFirst()) {
			do {
				String accountType = cursor.getString(9);
				if (!"PB".equals(accountType)){
				    int rowId = cursor.getInt(0);
		            int type = cursor.getInt(18);
		            if (type == 0) {
		                this.groupIds.add(rowId);
		            }
				}
			} while (cursor.moveToNext());
		}
	}
	
	public int getSelectedCount() {
		return this.selectedContactIds.size() + this.selectedGroupIds.size();
	}

	private int getSelectableCount() {
		return this.contactIds.size() + this.groupIds.size();
	}
	
	public static boolean isMergedAccount(Account account) {
		// Parses the uri's last path segment as a long and compares it with the id appended by
		// toAccountArray. A non-numeric segment throws NumberFormatException; null gives false.
		return account != null && Long.parseLong(account.uri.getLastPathSegment()) == 268435457L;
	}
	
	public void applyBatchUpdate(int id) {
		// Starts a type 1 task for one id; unlike applySelectedUpdates, it does not check or set
		// loadingInProgress.
		ContactBatchTask batchTask = new ContactBatchTask(activity);
		batchTask.prepareUpdate(id);
		batchTask.execute();
	}

    /**
     * A prepare method must set taskType before execute; with taskType left at 0, runTask writes
     * nothing. doInBackground writes through the contact provider, and onPostExecute refreshes the
     * list on the main thread.
     */
    private class ContactBatchTask extends AsyncTask<Void, Void, Cursor> {

        private Context context;
        private int taskType = 0;
        int targetId;
        private Set<Integer> selectedIds;

        public ContactBatchTask(Context context) {
            this.context = context;
        }
        
        public void prepareUpdate(int id) {
        	this.taskType = 1;
        	this.targetId = id;
        }
        
        /**
         * Group ids are copied into selectedIds, so later selection changes do not alter this
         * batch. The contact-id copy is stored in the controller's own selectedContactIds field.
         */
        public void prepareSelection(Set<Integer> contactIds, Set<Integer> groupIds) {
        	this.taskType = 2;
        	selectedContactIds = new HashSet<Integer>(contactIds);
            selectedIds = new HashSet<Integer>(groupIds);
        }

        @Override
        protected Cursor doInBackground(Void... params) {
            return this.runTask();
        }

        @Override
        protected void onPostExecute(Cursor result) {
            onTaskDone(result);
        }

        /**
         * Builds one update with selection "_id=?" and targetId as its argument, using the same
         * column values as updateSelectedContacts. Exceptions are printed and swallowed, and the
         * statistics event is logged only when applyBatch returns.
         */
        protected void updateSingleContact() {
            ArrayList<ContentProviderOperation> operationList = new ArrayList<ContentProviderOperation>();

            String where = "_id=?";
		    final String[] whereParams = new String[1];
		    whereParams[0] = targetId + "";

		    ContentValues values = new ContentValues();
		    values.put("dirty", 3);
		    values.put("timeStamp", System.currentTimeMillis());
            values.put("stranger", 1);
            values.put("unread2top", 0);
            values.put("pop", 0);
            values.put("blacklist", 0);
		    ContentProviderOperation op = ContentProviderOperation.newUpdate(ContactDataProvider.contactUri)
		    		.withValues(values)
		    		.withSelection(where, whereParams)
		    		.build();
		    operationList.add(op);

            try {
                context.getContentResolver().applyBatch(ContactDataProvider.authority, operationList);
                MailStatistics.logEvent("WPSMAIL_GROUP_05");
            } catch (Exception e) {
            	e.printStackTrace();
            }
            
        }

        /**
         * Joins the ids into a comma list, so {3, 7} gives "_id in (3, 7)", ordered by HashSet
         * iteration. With no ids, no operation is added and applyBatch receives an empty list.
         */
        protected void updateSelectedContacts() {
    		ArrayList<ContentProviderOperation> operationList = new ArrayList<ContentProviderOperation>();
    		long timestamp = System.currentTimeMillis();
    		ContentValues values;

			String conditions = "";
			Iterator<Integer> it = this.selectedIds.iterator();
			while (it.hasNext()) {
				int id = it.next();
				// The ids are ints, so concatenating them into the SQL selection yields only
				// numbers.
				conditions = conditions.equals("") ? conditions + id : conditions + ", " + id;
			}
			if (!conditions.equals("")) {
				String where = " in (" + conditions + ")";
				values = new ContentValues();
				values.put("dirty", 3);
				values.put("timeStamp", timestamp);
				values.put("stranger", 1);
				values.put("unread2top", 0);
				values.put("pop", 0);
				values.put("blacklist", 0);
				ContentProviderOperation op = ContentProviderOperation.newUpdate(ContactDataProvider.contactUri)
						.withValues(values)
						.withSelection("_id" + where, null)
						.build();
				operationList.add(op);
			}

            try {
                context.getContentResolver().applyBatch(ContactDataProvider.authority, operationList);
            } catch (Exception e) {
            	e.printStackTrace();
            }

        }

		/**
		 * Runs on the background thread and returns null in every case.
		 */
		protected Cursor runTask(Void... params) {
            switch (this.taskType) {
            case 1:
            	updateSingleContact();
            	break;
            case 2:
            	updateSelectedContacts();
            	break;
            }
            return null;
        }

        /**
         * Only selection batches refresh the adapter and release loadingInProgress; single updates
         * change neither.
         */
        protected void onTaskDone(Cursor contact) {
            switch (this.taskType) {
            case 2:
                if (contactAdapter != null) {
                    contactAdapter.notifyDataSetChanged();
                }
                loadingInProgress = false;
                break;
            default:
            	break;
            }
        }

    }
	
	/**
	 * Any message triggers a full loadContacts; ContactChangeObserver sends what=0.
	 */
	private class RefreshHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			loadContacts();
		}
	}
	
	private class ContactChangeObserver extends ContentObserver {

		public ContactChangeObserver(Handler handler) {
			super(handler);
		}
		
		@Override
		public void onChange(boolean selfChange) {
			// Each change cancels the pending reload and schedules another 300 ms later, so a
			// burst of changes less than 300 ms apart causes one reload.
			refreshHandler.removeMessages(0);
			refreshHandler.sendEmptyMessageDelayed(0, 300);
		}
		
		
	}
	
	/**
	 * sectionKey is null when the loaded list is empty.
	 */
	public static interface ContactListListener {
		public void refreshContactList(CursorAdapter adapter, String sectionKey);
	}
	
    public static final int NORMAL_MODE = 1;
    public static final int MULTISELECT_MODE = 2;

}
