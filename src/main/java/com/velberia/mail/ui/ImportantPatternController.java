/*
 * Drives the important-domain screens: it loads domain rows through a LoaderManager, keeps one
 * adapter for them, and routes item clicks, select-all and letter-bar jumps to that adapter.
 * DomainLoader hands each finished cursor to handleLoadFinished, which builds the adapter on the
 * first cursor and swaps cursors on later ones. ImportantPatternModel holds that adapter. Edits
 * come back from the adapter through dataChanged as a changed flag. The list view must be set
 * through setListView before a load finishes, or the adapter is not attached to it. Static helpers
 * send flag updates to the provider in one batch and reload the domain cache when the provider
 * sends a notification.
 */
package com.velberia.mail.ui;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.LoaderManager;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Loader;
import android.content.OperationApplicationException;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.SectionIndexer;

import com.velberia.email.R;
import com.velberia.email.provider.ContactProvider;
import com.velberia.mail.compose.view.AlphabetBar;
import com.velberia.mail.providers.Account;
import com.velberia.mail.providers.InterestDomain;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class ImportantPatternController implements AlphabetBar.OnTouchingLetterChangedListener, AdapterView.OnItemClickListener ,View.OnClickListener, ImportantDomainAdapter.DataChangeObserver{
    public static final String FRAGMENT_INDEX = "CHOOSE_FRAGMENT";

    public static final int FRAGMENT_LIST_INDEX = 2;

    public static final int FRAGMENT_SETTING_INDEX = 1;

    /**
     * Id passed to initLoader. Because initLoader reuses a loader that already exists under this
     * id, repeated loadListData calls keep the first loader and its query.
     */
    public static final int IMPORTANT_PATTERN_LOADER_ID = 0;

    ImportantPatternModel mModel;

    DomainLoader mLoader;

    Activity mActivity;

    private ListView mListView;

    private ImportantPatternListFragment mListFragment;

    private Set<Integer> mChangedPositions;

    /**
     * Set by dataChanged and setDomainChanged. Nothing in this class clears it after the
     * constructor, so once it is true it stays true for this controller.
     */
    private boolean isDomainChanged;

    public ImportantPatternController(Activity activity) {
        mActivity = activity;
        mLoader = new DomainLoader();
        mModel = new ImportantPatternModel();
        isDomainChanged = false;
        mChangedPositions = new HashSet<>();
    }

    /**
     * 返回列表loader
     *
     * @return listLoader
     */
    public DomainLoader getDomainLoader() {
        return mLoader;
    }

    public void setAccount(Account account) {
        mModel.setAccount(account);
    }

    public void setListView(ImportantPatternListFragment listFragment, ListView listview) {
        mListFragment = listFragment;
        mListView = listview;
    }

    public BaseAdapter getAdapter() {
        return mModel.getAdapter();
    }

    /**
     * 列表加载完成后
     */
    public void handleLoadFinished(Cursor cursor) {
        // A null cursor is ignored, and any adapter keeps its previous data. The first non-null
        // cursor creates the adapter with this controller as its DataChangeObserver. Later cursors
        // go through changeData on that same adapter.
        if (cursor != null) {
            if (mModel.getAdapter() == null) {
                mModel.setAdapter(
                        new ImportantDomainAdapter(mActivity, cursor, R.layout.important_domain_item, this));
            } else {
                mModel.getAdapter().changeData(cursor);
            }
            // The adapter is attached only when the list has none, so later reloads only swap the
            // cursor inside the adapter the list already shows. If setListView has not run yet,
            // nothing is attached here.
            if (mListView != null && mListView.getAdapter() == null) {
                // 设置适配器
                mListView.setAdapter(mModel.getAdapter());
            }
        }
    }

    public void loadListData() {
        android.os.Bundle args = new android.os.Bundle();
        // 开始加载列表数据
        mActivity.getLoaderManager().initLoader(IMPORTANT_PATTERN_LOADER_ID, args, getDomainLoader());
    }

    public boolean isDomainChanged() {
        return isDomainChanged;
    }

    public void setDomainChanged() {
        this.isDomainChanged = true;
    }

    @Override
    public void onTouchingLetterChanged(String letter) {
        // The cast needs the adapter to implement SectionIndexer. Before the first load the
        // adapter is null, so the cast yields null and the touch is ignored.
        SectionIndexer indexer = (SectionIndexer) getAdapter();
        if (indexer != null && !TextUtils.isEmpty(letter)) {
            int sectionForPosition;
            // The letter is lowercased and its first char is widened to an int section. Touching
            // "B" therefore asks for section 98 ('b'). A result of -1 leaves the list where it is.
            sectionForPosition = indexer.getPositionForSection(letter.toLowerCase().charAt(0));
            if (sectionForPosition != -1 && mListView != null) {
                mListView.setSelection(sectionForPosition);
            }
        }
    }

    public void addImportantListFragment() {
        // A list fragment already registered under its class-name tag is reused; otherwise the
        // shared singleton is used. It is added and pushed on the back stack under that same name
        // only when it is not already added, so repeated calls do not stack copies.
        // commitAllowingStateLoss lets the commit go through even after the activity has saved its
        // state.
        FragmentManager manager = mActivity.getFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        ImportantPatternListFragment mListFragment = (ImportantPatternListFragment) manager.findFragmentByTag(ImportantPatternListFragment.class.getName());
        if (mListFragment == null) {
            mListFragment = ImportantPatternListFragment.getInstance();
        }
        if (!mListFragment.isAdded()) {
            transaction.add(R.id.fragment_container, mListFragment, ImportantPatternListFragment.class.getName());
            transaction.addToBackStack(ImportantPatternListFragment.class.getName());
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * Uses the same lookup, add and back-stack steps as addImportantListFragment, for the settings
     * fragment.
     */
    public void addImportantSettingFragment() {
        FragmentManager manager = mActivity.getFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        ImportantSettingFragment mImportantSettingFragment = (ImportantSettingFragment) manager.findFragmentByTag(ImportantSettingFragment.class.getName());
        if (mImportantSettingFragment == null) {
            mImportantSettingFragment = ImportantSettingFragment.getInstance();
        }
        if (!mImportantSettingFragment.isAdded()) {
            transaction.add(R.id.fragment_container, mImportantSettingFragment, ImportantSettingFragment.class.getName());
            transaction.addToBackStack(ImportantSettingFragment.class.getName());
            transaction.commitAllowingStateLoss();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item is read through the parent, so the list itself resolves the position, counting
        // the header views that the list fragment adds before the data rows.
        InterestDomain domain = (InterestDomain) parent.getItemAtPosition(position);
        mModel.getAdapter().updateItemSelect(domain);
    }

    public Collection<InterestDomain> getChangedDomains(){
        return mModel.getAdapter().getChangedData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    public void onSelectAllClick(View v) {
        // The view must be a CheckBox. Its state after the click becomes the new state for every
        // item.
        CheckBox selectAllBtn = (CheckBox) v;
        boolean isSelectAll = selectAllBtn.isChecked();
        mModel.getAdapter().setAllItemState(isSelectAll);
    }

    /**
     *加载列表 Loader
     *
     */
    class DomainLoader implements LoaderManager.LoaderCallbacks<Cursor> {

        public DomainLoader() {
        }

        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            // Rows are sorted by domain_recommand ignoring case, so 'a' and 'A' entries sit
            // together, in line with the lowercased letter used by onTouchingLetterChanged.
            String sortKey = "domain_recommand COLLATE NOCASE ASC ";
            // There is no selection, so every row of MESSAGE_DOMAIN_URI is loaded with the columns
            // of InterestDomain.VIEW_PROJECTION.
            CursorLoader cursorLoader = new CursorLoader(mActivity, ContactProvider.MESSAGE_DOMAIN_URI,
                    InterestDomain.VIEW_PROJECTION, null, null, sortKey);
            return cursorLoader;
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
            handleLoadFinished(data);
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {
        }
    }

    class ImportantPatternModel{

        private ImportantDomainAdapter mAdapter;

        private Account mAccount;

        public void setAccount(Account account) {
            mAccount = account;
        }

        public void setAdapter(ImportantDomainAdapter adapter) {
            mAdapter = adapter;
        }

        public ImportantDomainAdapter getAdapter() {
            return mAdapter;
        }

        public Account getAccount() {
            return mAccount;
        }

    }

    /**
     * Both fragments cast their activity to this to reach one shared controller, so the loader,
     * adapter and changed flag are common to them.
     */
    public interface ControllerHook {
        public ImportantPatternController getController();
    }

    /**
     * Only the exact notification URI is observed, since notifyForDescendants is false, and the
     * URI is checked again before reloading. With a null Handler, onChange is called on the thread
     * that delivers the notification rather than being posted to a looper.
     */
    public static void addDomainCacheWatcher(final Context context) {
        final ContentResolver resolver = context.getContentResolver();
        resolver.registerContentObserver(ContactProvider.DOMAIN_CONTENT_OBSERVER_RUI, false, new ContentObserver(null) {
            @Override
            public void onChange(boolean selfChange, Uri uri) {
                if (ContactProvider.DOMAIN_CONTENT_OBSERVER_RUI.equals(uri)) {
                    //重新加载到内存
                    InterestDomain.cacheDomains(context);
                }
            }
        });
    }

    /**
     * This builds one update per domain, writing only domain_flag by _id, and sends them as one
     * batch. An empty collection sends an empty batch. Errors are rethrown as unchecked
     * exceptions, so callers see the failure.
     */
    public static void applyChanges(Context context,Collection<InterestDomain> changedArray){
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        for (InterestDomain domain:changedArray) {
            ContentValues values = new ContentValues();
            values.put("domain_flag",domain.getFlag());
            ContentProviderOperation op = ContentProviderOperation.newUpdate(ContactProvider.MESSAGE_DOMAIN_URI)
                    .withValues(values)
                    .withSelection("_id = ? ", new String[] {String.valueOf(domain.getId())})
                    .build();
            operations.add(op);
        }
        try {
            context.getContentResolver().applyBatch(ContactProvider.AUTHORITY,operations);
        } catch (RemoteException e) {
            throw new RuntimeException(e);
        } catch (OperationApplicationException e) {
            throw new RuntimeException(e);
        }
    }


    /**
     * 当adaper数据改变后
     */
    @Override
    public void dataChanged() {
        // Callback from the adapter when its data is edited. It only ever sets the changed flag to
        // true.
        setDomainChanged();
    }
}
