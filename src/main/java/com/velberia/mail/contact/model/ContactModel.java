/*
 * Process-wide singleton that runs contact queries for controllers and routes results back by
 * controller id. Listeners are registered in a concurrent map keyed by getControllerId.
 * ContactLoaderCallbacks builds a ContactCursorLoader for the loader path and forwards finished
 * cursors to the listener named in the loader arguments. ContactQueryTask runs on a shared cached
 * thread pool, queries the provider for one of four modes, and posts the cursor to the caller's
 * Handler. A listener unregistered before delivery receives nothing, because both paths look it up
 * by id.
 */
package com.velberia.mail.contact.model;

import android.app.LoaderManager;
import android.content.Context;
import android.content.Loader;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.MergeCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.android.emailcommon.provider.EmailContent;
import com.velberia.email.provider.ContactDataProvider;
import com.velberia.email.provider.ContactProjections;
import com.velberia.emailcommon.utility.ToastUtils;
import com.velberia.exchange.ExchangeSearchHelper;
import com.velberia.exchange.provider.ExchangeSearchResult;
import com.velberia.mail.contact.ContactCursorLoader;
import com.velberia.mail.providers.Account;
import com.velberia.mail.utils.MailUtils2;
import com.velberia.mail.utils.NamedThreadFactory;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 联机人列表数据管理类，负责数据的加载
 *
 */
public class ContactModel {
	
	/**
	 * Keyed by controller id, so registering a second listener with the same id replaces the
	 * first. It is read from pool threads and written from callers, hence the concurrent map.
	 */
	private Map<Integer, ContactListener> listeners;
	/**
	 * A cached pool creates threads on demand, so several queries can run at once and their
	 * results may arrive in any order.
	 */
	private static ExecutorService executor = Executors.newCachedThreadPool(new NamedThreadFactory("ContactModel"));
	
	private static volatile ContactModel instance;

	private ContactModel() {
		this.listeners = new ConcurrentHashMap<Integer, ContactListener>();
	}
	
	/**
	 * Double-checked locking; the volatile field ensures another thread sees the fully constructed
	 * instance.
	 */
	public static ContactModel getInstance() {
		if (instance == null) {
			synchronized (ContactModel.class) {
				if (instance == null) {
					instance = new ContactModel();
				}
			}
		}
		return instance;
	}
	
	public void registerListener(ContactListener listener) {
		int cid = listener.getControllerId();
		this.listeners.put(cid, listener);
	}
	
	public void unregisterListener(ContactListener listener) {
		int cid = listener.getControllerId();
		this.listeners.remove(cid);
	}
	
    public ContactModel.ContactLoaderCallbacks createLoaderCallbacks(Context context) {
    	ContactModel.ContactLoaderCallbacks callbacks = new ContactModel.ContactLoaderCallbacks(context);
    	return callbacks;
    }
    
    /**
     * Callers get no handle back, so a submitted query cannot be cancelled through this model.
     */
    public void execute(Runnable task) {
    	executor.execute(task);
    }
    
    public Runnable createQueryTask(Context context, String query, Account account, 
    		int queryType, int cid, Handler handler) {
    	ContactQueryTask task = new ContactQueryTask(context, query, account, queryType, cid, handler);
    	return task;
    }
    
    public class ContactLoaderCallbacks implements LoaderManager.LoaderCallbacks<Cursor> {
    	
    	private Context context;
    	private Account account;
    	private int controllerId;
    	
    	public ContactLoaderCallbacks(Context context) {
    		this.context = context;
    	}
    	
    	@Override
		public Loader<Cursor> onCreateLoader(int id, Bundle args) {
    		// Stores the account and controller id from the arguments for later use in
    		// deliverCursor, so one callbacks object serves the controller named by its latest
    		// arguments. Returns null when no account was passed.
    		ContactCursorLoader loader = null;
    		this.account = (Account) args.getParcelable("extras_current_account");
    		this.controllerId = args.getInt("extras_controller_id");
    		args.getBoolean("extras_contain_groups", true);
    		boolean mergeUsed = args.getBoolean("extras_from_merge_user", false);
    		if (this.account != null) {
            	String accountType = null;
    			// The merge flag becomes "1" or "0". The account filter is "PB" for the merged
    			// entry, the account's own email for a single account, and absent for a combined
    			// account; only a non-empty value is appended as myemail.
    			Uri uri = ContactDataProvider.contactCombinationUri.buildUpon()
    					.appendQueryParameter("merge_recently_uses", 
    							mergeUsed ? "1" : "0").build();
    			if (ContactListController.isMergedAccount(account)) {
    				accountType = "PB";
    			} else {
    				if (!account.isCombinedAccount()) {
    					accountType = account.getMyEmail();
    				} else {
    					accountType = null;
    				}
    			}
    			if (!TextUtils.isEmpty(accountType)) {
    				uri = uri.buildUpon().appendQueryParameter("myemail", accountType).build();
    			}
    			
    			String sortOrder = "pinyin";
    			// The loader receives the listener registered under controllerId, which is null if
    			// none is registered.
    			loader = new ContactCursorLoader(this.context, uri, ContactProjections.ContactColumns.projection, null, null, sortOrder, listeners.get(controllerId));
    		}
    		return loader;
		}

		@Override
		public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
			deliverCursor(loader, cursor);
		}

		@Override
		public void onLoaderReset(Loader<Cursor> loader) {
		}
		
		public void deliverCursor(Loader<Cursor> loader, Cursor cursor) {
			// The lookup happens at delivery time, so a controller that has unregistered gets no
			// cursor.
			ContactListener callback = listeners.get(controllerId);
			if (callback != null) {
				callback.onContactsLoaded(cursor);
			}
		}
    }
    
    private class ContactQueryTask implements Runnable {
    	
    	private Context context;
    	private Handler handler;
    	
    	private String query;
    	private Account account;
    	private int mode;
    	
    	private int controllerId;
    	
    	public ContactQueryTask(Context context, String query, Account account, 
    			int mode, int controllerId, Handler handler) {
    		// Keeps the application context instead of the passed one, so a queued task holds no
    		// reference to an activity context.
    		this.context = context.getApplicationContext();
    		this.query = query;
    		this.account = account;
    		this.mode = mode;
    		this.controllerId = controllerId;
    		this.handler = handler;
    	}

        @Override
        public void run() {
            // The listener is looked up once at the start; if it is absent, no query runs at all.
            ContactListener listener = listeners.get(this.controllerId);
            if (listener != null) {
            	Uri baseUri = ContactDataProvider.sqlUri;
            	switch (this.mode) {
            	case 0: {
            		// Mode 0 excludes rows whose dirty value is 3; the filter parameter is added
            		// only for non-empty text.
            		Uri uri = !TextUtils.isEmpty(query) ? baseUri.buildUpon().appendQueryParameter(
                    		"filter", this.query).build() : baseUri;
            		Cursor cursor = this.context.getContentResolver().query(uri, null,
    			        			"dirty<>3", null, null);
            		handler.post(new Runnable() {
                		public void run() {
                			listener.onQueryResult(cursor, 0, query);
                		}
                	});
            	}
            	break;
            	case 1: {
            		Uri uri = !TextUtils.isEmpty(this.query) ? baseUri.buildUpon().appendQueryParameter(
                    		"filter", this.query).build() : baseUri;
            		Cursor cursor = this.context.getContentResolver().query(uri, null, null, null, null);
            		// Mode 1 combines local rows with directory search results. The account's
            		// email is resolved to a local account id before searching, with up to 1000
            		// results requested.
            		MatrixCursor clusterCursor = new MatrixCursor(ContactProjections.ContactColumns.projection);
            		String localAccount = account.emailAddress;
            		long localAccountId = ToastUtils.queryLong(this.context,
            				com.android.emailcommon.provider.Account.CONTENT_URI, EmailContent.ID_PROJECTION,
            				"emailAddress=?", new String[]{localAccount}, null, 0, -1L);
            		ExchangeSearchResult result = null;
            		// If the search throws, only the local cursor is posted and the case ends.
            		try {
                		result = ExchangeSearchHelper.search(this.context, localAccountId, query, 1000);
            		} catch (Exception e) {
            			e.printStackTrace();
            			handler.post(new Runnable() {
            				public void run() {
            					listener.onQueryResult(cursor, 1, query);
            				}
            			});
            			break;
            		}
                    if (result != null && result.entries != null) {
                    	ArrayList<ExchangeSearchResult.ExchangeSearchEntry> entries = result.entries;
                    	removeDuplicateEntries(entries);
                    	for(ExchangeSearchResult.ExchangeSearchEntry entry: entries) {
                    		String address = entry.address;
                    		String name = entry.displayName;
                    		ContactDataProvider.log(address + "  " + name);
                    		// A remote entry is skipped when it has no address or its address
                    		// already appears among local rows, compared case-insensitively. Each
                    		// kept entry becomes a row with the local email at position 9, which
                    		// the list reads as the account type, and 2 at position 18, the row
                    		// type.
                    		if (address != null && !containsAddress(cursor, address)) {
                    			Object[] projection = new Object[] {null, name, address, null, null, null, null, null, null, localAccount, null, null, null, null, null, null, null, null, 2, null, null, 0};
                    			clusterCursor.addRow(projection);
                    		}
                    	}

                    	// Local rows come first in the merged cursor, then the remote rows.
                    	Cursor[] uris = new Cursor[] {cursor, clusterCursor};
                    	handler.post(new Runnable() {
                    		public void run() {
                    			listener.onQueryResult(new MergeCursor(uris), 1, query);
                    		}
                    	});
                    } else {
                    	handler.post(new Runnable() {
                    		public void run() {
                    			listener.onQueryResult(cursor, 1, query);
                    		}
                    	});
                    }
            	}
            	break;
            	case 3: {
            		Uri uri = !TextUtils.isEmpty(this.query) ? baseUri.buildUpon().appendQueryParameter(
                    		"filter", this.query).build() : baseUri;
                    // Mode 3 behaves like mode 0 but also sends includepb=false.
                    uri = uri.buildUpon().appendQueryParameter("includepb", Boolean.valueOf(false).toString()).build();
            		Cursor cursor = context.getContentResolver().query(uri, null,
            				"dirty<>3", null, null);
            		handler.post(new Runnable() {
            			public void run() {
            				listener.onQueryResult(cursor, 3, query);
            			}
            		});
            	}
            	break;
            	case 4: {
            		// Mode 4 chooses the account filter as the loader does. This path calls
            		// methods on account directly, so it needs a non-null account.
            		String accountType = "";
            		if (ContactListController.isMergedAccount(this.account)){
                    	accountType = "PB";
                	} else {
                		if (!this.account.isCombinedAccount()) {
                			accountType = this.account.getMyEmail();
                        }
                	}
            		
            		Uri uri = !TextUtils.isEmpty(this.query) ? baseUri.buildUpon().appendQueryParameter(
                    		"filter", this.query).build() : baseUri;
                    if (!TextUtils.isEmpty(accountType)) {
                    	uri = uri.buildUpon().appendQueryParameter("myemail", accountType).build();
                    }
                    
                    // Example result: "dirty!=3 and lastTimestamp is not null  and (stranger=0 or
                    // blacklist in (<types>,1))", where <types> comes from
                    // MailUtils2.joinFilterTypes; rows are sorted by pinyin ascending.
                    StringBuilder builder = new StringBuilder();
                	builder.append("dirty").append("!=").append(3);
                	builder.append(" and ").append("lastTimestamp").append(" is not null ");
                	builder.append(" and (").append("stranger").append("=").append(0)
            				.append(" or ").append("blacklist").append(" in (").append(MailUtils2.joinFilterTypes()).append(",").append(1).append("))");
                	Cursor cursor = this.context.getContentResolver().query(uri, null,
                			builder.toString(),
            				null, "pinyin ASC");
            		handler.post(new Runnable() {
                		public void run() {
                			// Posts with mode 4, the only query type ContactListController
                			// applies.
                			listener.onQueryResult(cursor, mode, query);
                		}
                	});
            	}
            	break;
            	default:
            		break;
            	}
            }
        }
        
        /**
         * Keeps the first occurrence of each address, compared case-sensitively; [a, b, a, a]
         * becomes [a, b]. The j-- rechecks the entry that shifted into slot j. Entries without an
         * address count as equal to each other.
         */
        private void removeDuplicateEntries(ArrayList<ExchangeSearchResult.ExchangeSearchEntry> entries) {
        	for(int i = 0; i < entries.size(); i++) {
        		for(int j = i + 1; j < entries.size(); j++) {
        			if (TextUtils.equals(entries.get(i).address, entries.get(j).address)) {
        				entries.remove(j);
        				j--;
        			}
        		}
        	}
        }

        /**
         * Scans the whole cursor from the first row and compares column 2 case-insensitively. A
         * null or empty cursor gives false, and a match stops the scan at that row.
         */
        private boolean containsAddress(Cursor cursor, String address) {
            if (cursor != null && cursor.moveToFirst()) {
                do {
                	int column = 2;
                    String eachAddress = cursor.getString(column);
                    if (address.equalsIgnoreCase(eachAddress)) {
                        return true;
                    }
                } while (cursor.moveToNext());
            }
            return false;
        }
    }
    
	/**
	 * getControllerId is the key for register, unregister and the loader arguments; onQueryResult
	 * receives the mode the task ran with.
	 */
	public static interface ContactListener {
    	public void onContactsLoaded(Cursor cursor);
    	
    	public void onQueryResult(Cursor cursor, int type, String query);
    	
    	public void onContactsReset(Cursor cursor);
    	
    	public int getControllerId();
    }


}
