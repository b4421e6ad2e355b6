/*
 * Coordinates contact browsing and search for an activity. startLoading starts a loader whose
 * arguments carry either the combined account or the selected one, and it watches the contact URI
 * for changes. Typed text goes through scheduleSearch to a Handler that debounces it by 300 ms.
 * Empty text restarts the loader to show the grouped account view; other text runs a query task
 * through the shared ContactModel. Results come back through the ContactListener callbacks, which
 * fill either the expandable account adapter or the flat search adapter. The searching flag
 * decides which of the two adapters receives selections, row clicks and refreshes.
 */
package com.velberia.mail.contact.model;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.velberia.email.R;
import com.velberia.email.provider.ContactDataProvider;
import com.velberia.email.provider.EmailSmallBean;
import com.velberia.mail.contact.MultiChoiceContactListActivity;
import com.velberia.mail.contact.view.ContactExpandableAdapter;
import com.velberia.mail.contact.view.ContactListAdapter;
import com.velberia.mail.providers.Account;
import com.velberia.mail.utils.AccountUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class ContactSearchController implements ContactModel.ContactListener {

    /**
     * Static and derived from the class name, so every instance uses the same loader id in the
     * activity's LoaderManager, and restartLoading replaces that one loader.
     */
    private final static int loaderId = ContactSearchController.class.getName().hashCode();

    private Activity activity;
    private String query;
    private Account account;
    /**
     * When false, buildLoaderArgs sends a new Account built from the combined account id instead
     * of the account field.
     */
    private Boolean accountSelected = false;
    private ContactModel contactManager;
    private LoaderManager.LoaderCallbacks<Cursor> loaderCallbacks;
    private ChangeObserver observer;

    private ContactExpandableAdapter accountAdapter;
    private ContactListAdapter contactAdapter;
    private RefreshListener refreshListener;

    /**
     * True after the handler last received non-empty text. It chooses between the search list and
     * the account groups in updateContacts, selectItem and the change observer.
     */
    private boolean searching = false;
    private Handler handler;

    public interface RefreshListener {
        public void refreshView(boolean isEmptyRefrech, boolean isQueryResult, Object adapter);
    }

    public ContactSearchController(Activity activity, RefreshListener refreshListener) {
        this.activity = activity;
        this.refreshListener = refreshListener;
        this.contactManager = ContactModel.getInstance();
        // Registration happens here, before startLoading, so model callbacks can reach this
        // controller as soon as it exists; only close unregisters it.
        this.contactManager.registerListener(this);
        // Handler() binds to the constructing thread's Looper. scheduleSearch and the observer
        // post to it, and it is also passed to each query task.
        this.handler = new SearchHandler();
    }

    public boolean isSearching() {
        return searching;
    }

    public Account getAccount() {
        return account;
    }

    public void setAccountSelected(Boolean accountSelected) {
        this.accountSelected = accountSelected;
    }

    /**
     * Must run before restartLoading, which reuses the loaderCallbacks assigned here. The observer
     * has no handler of its own; its onChange only posts a message to the search handler.
     */
    public void startLoading() {
        // Initialize account Loader
        loaderCallbacks = contactManager.createLoaderCallbacks(activity);
        activity.getLoaderManager().initLoader(loaderId, buildLoaderArgs(), loaderCallbacks);

        // Setup the content observer for any changes to our data
        observer = new ChangeObserver(null);
        activity.getContentResolver().registerContentObserver(ContactDataProvider.contactUri, false, observer);
    }

    /**
     * The account slot holds the current account field when accountSelected is true. Before
     * handleIntent has run, that field can still be null.
     */
    private Bundle buildLoaderArgs() {

        Bundle args = new Bundle();
        args.putInt("extras_controller_id", getControllerId());

        if (!accountSelected) {
            Account account = new Account(Account.COMBINED_ACCOUNT_ID);
            args.putParcelable("extras_current_account", account);
        } else {
            args.putParcelable("extras_current_account", account);
        }

        return args;
    }

    public ContactListAdapter getSearchAdapter() {
        return contactAdapter;
    }

    public ContactExpandableAdapter getContactsGroupAdapter() {
        return accountAdapter;
    }

    public Object getItem(int position) {
        if (contactAdapter != null) {

            return contactAdapter.getItem(position);

        }
        return null;
    }

    public Object getChildItem(int groupPosition, int childPosition) {
        if (accountAdapter != null) {

            return accountAdapter.getChildItem(groupPosition, childPosition);

        }
        return null;
    }

    /**
     * Pushes the selection to both adapters that exist, but only the one matching the searching
     * flag is refreshed and redrawn. The search list counts as non-empty by row count; the group
     * view counts as non-empty by isLoaded.
     */
    public void updateContacts(ArrayList<EmailSmallBean> contacts) {

        if (contactAdapter != null) {
            contactAdapter.setSelectedContacts(contacts);

            if (isSearching()) {
                refreshListener.refreshView(contactAdapter.getCount() > 0, true, contactAdapter);
                contactAdapter.notifyDataSetChanged();
            }
        }

        if (accountAdapter != null) {
            accountAdapter.setSelectedContacts(contacts);

            if (!isSearching()) {
                refreshListener.refreshView(accountAdapter.isLoaded(), false, accountAdapter);
                accountAdapter.notifyDataSetChanged();
            }

        }
    }

    /**
     * Resolves the account from the extras_account extra by email address; if several accounts
     * match, the last one in the list wins. With no extras, or with no matching address, the
     * earlier account is kept. If no account results, close finishes the activity; otherwise the
     * group adapter is created only once.
     */
    public void handleIntent(final Intent intent) {
        final Bundle b = intent.getExtras();

        if(b!=null){
            final Account a = (Account) b.getParcelable("extras_account");
            Account[] accounts = AccountUtils.getAccounts(activity);

            if(accounts==null || accounts.length==0 || a == null) {
                account = null;
            }else{
                for (Account account1 : accounts) {
                    if (!TextUtils.isEmpty(account1.getEmailAddress()) && account1.getEmailAddress().equals(a.getEmailAddress())) {
                        account = account1;
                    }
                }
            }
        }
        if (account == null) {
            close();
        } else {

            if (accountAdapter == null) {
                accountAdapter = new ContactExpandableAdapter(activity, account);
            }
        }
    }

    /**
     * The listener is unregistered and pending handler messages are dropped first, so no debounced
     * search fires after teardown. The observer, the activity and the avatars of whichever
     * adapters exist are released after that.
     */
    public void close() {
        contactManager.unregisterListener(this);
        handler.removeCallbacksAndMessages(null);
        if (observer != null) {
            activity.getContentResolver().unregisterContentObserver(observer);
        }
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
        if (contactAdapter != null) {
            contactAdapter.releaseAvatars();
        }
        if (accountAdapter != null) {
            accountAdapter.releaseAvatars();
        }
    }

    /**
     * Keeps the loader id and callbacks from startLoading but builds fresh args, so changes to
     * account or accountSelected take effect.
     */
    public void restartLoading() {
        activity.getLoaderManager().restartLoader(loaderId, buildLoaderArgs(), loaderCallbacks);
    }

    @Override
    public void onContactsLoaded(Cursor data) {

        accountAdapter.updateGroups(data);
        // moveToFirst decides whether the group view counts as non-empty, and it also leaves the
        // cursor on its first row.
        refreshListener.refreshView(data != null ? data.moveToFirst() : false, false, accountAdapter);
        // After the refresh, a multi-choice list activity expands the group at the adapter's
        // account group position.
        if (activity instanceof MultiChoiceContactListActivity) {
            ((MultiChoiceContactListActivity) activity).expandAccountContacts(accountAdapter.getAccountGroupPosition());
        }
    }

    @Override
    public void onContactsReset(Cursor data) {
        accountAdapter.buildGroups(data);
    }

    public void selectItem(int position) {

        if (isSearching()) {
            if (contactAdapter != null) {
                contactAdapter.setRowSpacing(position);
            }
        } else if (accountAdapter != null) {
            accountAdapter.setRowHeight(position);
        }
    }

    /**
     * Removing earlier what=0 messages before posting means only the last text within 300 ms is
     * handled. For example, "a", "ab" and "abc" typed 100 ms apart run one search for "abc", 300
     * ms after the last key.
     */
    public void scheduleSearch(String query) {
        Message msg = new Message();
        msg.what = 0;
        msg.obj = query;
        handler.removeMessages(0);
        handler.sendMessageDelayed(msg, 300);
    }

    private void runSearch(String query) {
        // Stored so that onQueryResult can compare a mode 1 result's text against the current
        // query.
        this.query = query;

        int mode = getSearchType();

        Runnable task = contactManager.createQueryTask(activity, this.query, account, mode, getControllerId(), handler);
        contactManager.execute(task);
    }

    private void runSearchWithMode(String query, int mode) {
        this.query = query;

        Runnable task = contactManager.createQueryTask(activity, this.query, account, mode, getControllerId(), handler);
        contactManager.execute(task);
    }

    @Override
    public void onQueryResult(Cursor data, final int mode, String query) {

        switch (mode)
        {
            case 1:
            {
                final boolean hasContent = data != null && data.getCount() > 0;
                if (hasContent && this.query != null && this.query.equals(query)) {
                    contactAdapter.changeCursor(data);
                } else if (data != null) {
                    data.close();
                }
                refreshListener.refreshView(hasContent, true, contactAdapter);
            }
            break;
            case 0:
            case 3:
            {
                // Built once from the first result and the current account; later results only
                // swap the cursor.
                if (contactAdapter == null) {
                    contactAdapter = new ContactListAdapter(activity, data,
                            2,
                            1,
                            account);
                    contactAdapter.setShowHeaders(false);
                }
                if (data != null) {
                    contactAdapter.changeCursor(data);
                }

                // Exchange accounts additionally run a mode 1 query for the current text
                if(activity.getString(R.string.account_manager_type_exchange).equals(
                        account.getAccountManagerType())
                        && (this.query != null && this.query.length() > 1)){
                    // The follow-up result returns as mode 1 and is kept only if this.query still
                    // equals its text.
                    runSearchWithMode(this.query, 1);
                }

                final boolean hasContent = data != null && data.getCount() > 0;
                refreshListener.refreshView(hasContent, true, contactAdapter);
            }
            break;
            default:
                break;
        }
    }

    /**
     * Every runSearch uses this mode. It returns 0, so those results take the case 0 branch unless
     * a subclass overrides it.
     */
    public int getSearchType() {
        return 0;
    }

    /**
     * Looks up the letter in the section map of the named group. It returns -1 when there is no
     * group adapter or when the letter has no entry.
     */
    public int getCountForLetter(int groupPosition, char letter) {

        if (accountAdapter != null) {
            HashMap<String, Integer> sectionLetters = accountAdapter.getSectionIndexes().get(accountAdapter.getGroupName(groupPosition));

            Integer counts = sectionLetters.get(String.valueOf(letter));
            return counts == null ? -1 : counts;

        }
        return -1;
    }

    @Override
    public int getControllerId() {
        // use the int of the hashcode of this object
        return this.hashCode();
    }

    /**
     * Non-empty text sets searching and runs a query. Empty or null text clears searching, stores
     * that text and restarts the loader, so the account groups show again.
     */
    private class SearchHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            String query = (String) msg.obj;
            if (TextUtils.isEmpty(query)) {

                searching = false;
                ContactSearchController.this.query = query;
                restartLoading();
            } else {
                ContactDataProvider.log(query);
                searching = true;
                runSearch(query);
            }
        }
    };

    private class ChangeObserver extends ContentObserver {
        public ChangeObserver(Handler handler) {
            super(handler);
        }

        // reschedule the current query when contact data changes
        @Override
        public void onChange(boolean selfChange) {
            // Acts only when not searching and once the search list exists. In that state the
            // stored query is the empty or null text the handler last saw, so the reposted message
            // restarts the loader after the same 300 ms debounce.
            if (contactAdapter != null && !searching) {
                Message msg = new Message();
                msg.what = 0;
                msg.obj = query;
                handler.removeMessages(0);
                handler.sendMessageDelayed(msg, 300);
            }
        }
    }

}
