/*
 * Coordinates the important-domain screens through one object that the activity hands out via
 * ControllerProvider. startLoader runs a CursorLoader over message domains; each result creates or
 * updates an InterestDomainAdapter with this object as its change listener and sets it on the list
 * passed to attach, which must happen before the first load finishes. Item clicks and alphabet-bar
 * letters are resolved through that adapter, any toggle sets the changed flag, and the two show
 * methods push the list or mode fragment onto the back stack. The static helpers write domain
 * flags back in one batch and reload selected domains when the provider signals a change.
 */
package com.velberia.mail.ui;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.LoaderManager;
import android.content.ContentProviderOperation;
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
import android.widget.ListView;
import android.widget.SectionIndexer;

import com.velberia.email.R;
import com.velberia.email.activity.ActivityUtils;
import com.velberia.email.provider.ContactDataProvider;
import com.velberia.mail.compose.view.AlphabetBar;
import com.velberia.mail.providers.InterestDomain;
import com.velberia.mail.ui.view.ImportantEmailModeActivity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class InterestDomainController implements View.OnClickListener, AdapterView.OnItemClickListener,
		AlphabetBar.OnTouchingLetterChangedListener, InterestDomainAdapter.OnDomainsChangedListener {
	Activity activity;
	AdapterHolder adapterHolder;
	DomainLoaderCallbacks loaderCallbacks;
	/**
	 * Acts as the changed flag behind hasChanges; it starts false and nothing here sets it back.
	 */
	private boolean initialized;
	private Set<Integer> selectedPositions;
	private DomainListFragment listener;
	private ListView listView;

	public interface ControllerProvider {
		InterestDomainController getController();
	}

	class AdapterHolder {
		private InterestDomainAdapter controller;

		public void setAdapter(InterestDomainAdapter controller) {
			this.controller = controller;
		}

		public InterestDomainAdapter getAdapter() {
			return controller;
		}
	}

	class DomainLoaderCallbacks implements LoaderManager.LoaderCallbacks<Cursor> {

		@Override
		public Loader<Cursor> onCreateLoader(int id, Bundle args) {
			// Rows are sorted by domain_recommand, ascending and case-insensitive.
			return new CursorLoader(activity, ContactDataProvider.messageDomainUri, InterestDomain.PROJECTION, null,
					null, "domain_recommand COLLATE NOCASE ASC ");
		}

		@Override
		public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
			onCursorLoaded(loader, data);
		}

		@Override
		public void onLoaderReset(Loader<Cursor> loader) {
		}

		public void onCursorLoaded(Loader<Cursor> loader, Cursor data) {
			InterestDomainController.this.onCursorLoaded(data);
		}
	}

	public InterestDomainController(Activity activity) {
		this.activity = activity;
		this.loaderCallbacks = new DomainLoaderCallbacks();
		this.adapterHolder = new AdapterHolder();
		initialized = false;
		this.selectedPositions = new HashSet<Integer>();
	}

	public DomainLoaderCallbacks getLoaderCallbacks() {
		return loaderCallbacks;
	}

	public void attach(final DomainListFragment listener, final ListView listView) {
		this.listener = listener;
		this.listView = listView;
	}

	public BaseAdapter getAdapter() {
		return adapterHolder.getAdapter();
	}

	public void onCursorLoaded(final Cursor domains) {
		if (domains != null) {
			// The first result builds the adapter with this controller as its listener; later
			// results are merged by changeCursor.
			if (adapterHolder.getAdapter() == null) {
				adapterHolder.setAdapter(new InterestDomainAdapter(activity, domains, R.layout.important_domain_item,
						this));
			} else {
				adapterHolder.getAdapter().changeCursor(domains);
			}

			// The adapter is set only on a list that has none, and only if attach was called;
			// otherwise the list stays empty until a later load.
			if (listView != null && listView.getAdapter() == null) {
				listView.setAdapter(adapterHolder.getAdapter());
			}
		}
	}

	public void updateActionBar2() {
		if (!ActivityUtils.isActivityFinishing(activity) && activity instanceof ImportantEmailModeActivity) {
			((ImportantEmailModeActivity) activity).updateActionBar();
		}
	}

	public void startLoader() {
		Bundle args = new Bundle();
		// initLoader with the fixed id 0 reuses a loader that already exists, so calls from both
		// fragments share one load and a loader holding data delivers it again.
		activity.getLoaderManager().initLoader(0, args, getLoaderCallbacks());
	}

	public boolean hasChanges() {
		return initialized;
	}

	public void markChanged() {
		initialized = true;
	}

	@Override
	public void onClick(View v) {
		v.getId();
	}

	@Override
	public void onTouchingLetterChanged(String s) {
		SectionIndexer indexer = (SectionIndexer) getAdapter();

		if (indexer != null && !TextUtils.isEmpty(s)) {
			// The letter is lowercased and its first character code is the section, so "B" looks
			// up 98.
			int position = indexer.getPositionForSection(s.toLowerCase().charAt(0));
			if (position != -1 && listView != null) {
				listView.setSelection(position);
			}
		}
	}

	public void showAddDomainFragment() {
		final FragmentManager fm = activity.getFragmentManager();
		final FragmentTransaction ft = fm.beginTransaction();
		// The fragment is found by its class-name tag and added with a back-stack entry only when
		// not already added; commitAllowingStateLoss permits the commit even after state is saved,
		// at the risk of losing it.
		DomainListFragment listFragment = (DomainListFragment) fm.findFragmentByTag(DomainListFragment.class.getName());
		if (listFragment == null) {
			listFragment = DomainListFragment.newInstance();
		}
		if (!listFragment.isAdded()) {
			ft.add(R.id.fragment_container, listFragment, DomainListFragment.class.getName());
			ft.addToBackStack(DomainListFragment.class.getName());
			ft.commitAllowingStateLoss();
		}
	}

	public void showModeFragment() {
		final FragmentManager fm = activity.getFragmentManager();
		final FragmentTransaction ft = fm.beginTransaction();
		ImportantModeFragment modeFragment = (ImportantModeFragment) fm.findFragmentByTag(ImportantModeFragment.class
				.getName());
		if (modeFragment == null) {
			modeFragment = ImportantModeFragment.newInstance();
		}
		if (!modeFragment.isAdded()) {
			ft.add(R.id.fragment_container, modeFragment, ImportantModeFragment.class.getName());
			ft.addToBackStack(ImportantModeFragment.class.getName());
			ft.commitAllowingStateLoss();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Header rows yield a null item here, which toggleDomain ignores.
		adapterHolder.getAdapter().toggleDomain((InterestDomain) parent.getItemAtPosition(position));
	}

	public Collection<InterestDomain> getSelectedDomains() {
		final InterestDomainAdapter adapter = adapterHolder.getAdapter();
		// Returns null before the first load has built an adapter; saveDomains does nothing with
		// null.
		return adapter == null ? null : adapter.onDomainsChanged();
	}

	public void clearSelection() {
		adapterHolder.getAdapter().clearSelection();
	}

	public static void registerObserver(final Context context) {
		context.getContentResolver().registerContentObserver(
				ContactDataProvider.domainContentObserverUri, false, new ContentObserver(null) {
					@Override
					public void onChange(boolean selfChange, Uri uri) {
						// Only a change on exactly this URI reloads; descendants are not observed
						// since notifyForDescendants is false.
						if (ContactDataProvider.domainContentObserverUri.equals(uri)) {
							InterestDomain.reloadSelectedDomains(context);
						}
					}
				});
	}

	public static void saveDomains(final Context context, final Collection<InterestDomain> domainCollections) {
		// Builds one update per domain that sets domain_flag from its flags and matches its row by
		// _id, then applies them all in one batch; null or empty input writes nothing, and
		// failures are only printed.
		if (domainCollections != null && !domainCollections.isEmpty()) {
			final ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
			for (InterestDomain domain : domainCollections) {
				final ContentValues values = new ContentValues();
				values.put("domain_flag", domain.getFlags());
				final ContentProviderOperation op = ContentProviderOperation
						.newUpdate(ContactDataProvider.messageDomainUri).withValues(values)
						.withSelection("_id = ? ", new String[] { String.valueOf(domain.getRowId()) }).build();
				ops.add(op);
			}
			try {
				context.getContentResolver().applyBatch(ContactDataProvider.authority, ops);
			} catch (RemoteException e) {
				e.printStackTrace();
			} catch (OperationApplicationException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onDomainsChanged() {
		// Any row toggle in the adapter counts as a change to save.
		markChanged();
	}

}
