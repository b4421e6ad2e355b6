/*
 * Adapts interest-domain rows from a cursor into list rows, alphabet-bar positions and a record of
 * changed domains. Each cursor row is copied into an InterestDomain, and changeCursor merges a new
 * cursor into the existing list and refreshes. sectionPositions maps each sort letter to its first
 * row for the alphabet bar, and checkedDomains collects rows the user toggled or that changed
 * between loads, keyed by row id, for the controller to save.
 */
package com.velberia.mail.ui;

import android.app.Activity;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.velberia.email.R;
import com.velberia.mail.providers.InterestDomain;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class InterestDomainAdapter extends BaseAdapter implements SectionIndexer {
	private final Activity activity;
	private final LayoutInflater inflater;
	private List<InterestDomain> domains;
	/**
	 * Values of this map are what onDomainsChanged returns and the controller later saves.
	 */
	private Map<Long, InterestDomain> checkedDomains;
	private final int layoutResId;
	private final OnDomainsChangedListener listener;
	/**
	 * Maps a sort letter to the cursor position of its first row; only the first occurrence of
	 * each letter is kept.
	 */
	private Map<Integer, Integer> sectionPositions;

	public static interface OnDomainsChangedListener {
		public void onDomainsChanged();
	}

	public static class DomainViewHolder {
		public TextView text;
		public RadioButton checkBox;
	}

	@Override
	public Object[] getSections() {
		// No section objects are given; callers pass a lowercase character code as the section
		// number.
		return null;
	}

	@Override
	public Object getItem(final int position) {
		return getDomain(position);
	}

	public InterestDomainAdapter(final Activity activity, final Cursor domains, int layoutResId,
			final OnDomainsChangedListener listener) {
		this.activity = activity;
		this.layoutResId = layoutResId;
		this.inflater = LayoutInflater.from(activity);
		this.listener = listener;
		this.domains = new LinkedList<InterestDomain>();
		this.checkedDomains = new HashMap<Long, InterestDomain>();
		this.sectionPositions = new HashMap<Integer, Integer>();
		updateDomains(domains);
	}

	private void updateDomains(final Cursor domains) {
		// A null or empty cursor leaves the current list untouched rather than clearing it.
		if (domains != null && domains.getCount() > 0) {
			domains.moveToPosition(-1);
			// A cursor shorter than the list triggers a full rebuild: 5 held rows and a 3-row
			// cursor give exactly those 3 rows.
			if (domains.getCount() < this.domains.size()) {
				this.domains.clear();
				sectionPositions.clear();
				while (domains.moveToNext()) {
					InterestDomain domain = new InterestDomain(domains);
					this.domains.add(domain);
					if (!sectionPositions.containsKey(domain.getSortLetter())) {
						sectionPositions.put(domain.getSortLetter(), domains.getPosition());
					}
				}
			} else {
				// Otherwise merge by position. The section map is rebuilt from the cursor
				// positions.
				sectionPositions.clear();
				while (domains.moveToNext()) {
					InterestDomain newDomain = new InterestDomain(domains);
					if (!sectionPositions.containsKey(newDomain.getSortLetter())) {
						sectionPositions.put(newDomain.getSortLetter(), domains.getPosition());
					}
					int cursorPosition = domains.getPosition();
					if (cursorPosition >= this.domains.size()) {
						this.domains.add(newDomain);
					} else {
						InterestDomain oldDomain = this.domains.get(cursorPosition);
						// Same row id at the same position: a changed row replaces the held one
						// only when it is manual and selected; otherwise the held object stays and
						// is recorded.
						if (newDomain.getRowId() == oldDomain.getRowId()) {
							if (!newDomain.equals(oldDomain)) {
								if (newDomain.isFromManual() && newDomain.isSelected()) {
									checkedDomains.put(oldDomain.getRowId(), newDomain);
									this.domains.set(cursorPosition, newDomain);
								} else {
									checkedDomains.put(oldDomain.getRowId(), oldDomain);
								}

							}
						} else {
							// A different row id is inserted before the held row, shifting later
							// rows down; the trim below drops the overflow.
							this.domains.add(cursorPosition, newDomain);
						}
					}
				}
				int oldCount = domains.getCount();
				// Removes from index count onward until the sizes match: a 5-row cursor that left
				// 7 entries loses indices 5 and 6.
				while (this.domains.size() > domains.getCount()) {
					this.domains.remove(oldCount);
				}
			}
		}
	}

	@Override
	public int getPositionForSection(final int section) {
		if (sectionPositions.size() == 0)
			return 0;
		// For a missing letter the first larger key wins, else the largest key: with 'a'→0 and
		// 'c'→4, both 'b' and 'z' give 4.
		if (!sectionPositions.containsKey(section)) {
			List<Integer> keys = new ArrayList<Integer>(sectionPositions.keySet());
			Collections.sort(keys);
			int preSection = -1;
			for (int key : keys) {
				if (preSection < section && key > section) {
					return sectionPositions.get(key).intValue();
				}
				preSection = key;
			}
			return sectionPositions.get(preSection).intValue();
		}
		return sectionPositions.get(section).intValue();
	}

	@Override
	public int getSectionForPosition(final int position) {
		final InterestDomain domain = getDomain(position);
		return domain != null ? domain.getDomain().toLowerCase().charAt(0) : -1;
	}

	@Override
	public int getCount() {
		return domains.size();
	}

	public InterestDomain getDomain(final int position) {
		return domains.get(position);
	}

	@Override
	public long getItemId(final int position) {
		final InterestDomain domain = domains.get(position);
		return domain.mId;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		DomainViewHolder holder;
		if (convertView == null) {
			holder = new DomainViewHolder();
			convertView = this.inflater.inflate(layoutResId, parent, false);
			holder.text = (TextView) convertView.findViewById(R.id.important_pattern_list_item_text);
			holder.checkBox = (RadioButton) convertView.findViewById(R.id.important_pattern_list_item_select);
			convertView.setTag(holder);
		} else {
			holder = (DomainViewHolder) convertView.getTag();
		}
		final InterestDomain domain = getDomain(position);
		final String domainName = "@" + domain.getDomain();
		holder.text.setText(domainName);
		holder.checkBox.setChecked(domain.isSelected());
		// A fresh listener is bound on each getView, so a recycled row toggles the domain it now
		// shows.
		holder.checkBox.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				toggleDomain(domain);
			}
		});
		return convertView;
	}

	public void changeCursor(Cursor data) {
		updateDomains(data);
		notifyDataSetChanged();
	}

	public void toggleDomain(final InterestDomain domain) {
		if (domain != null) {
			domain.setSelected(!domain.isSelected());
			// A row id already recorded keeps its first stored object.
			if (!checkedDomains.containsKey(domain.getRowId())) {
				checkedDomains.put(domain.getRowId(), domain);
			}
			if (listener != null) {
				listener.onDomainsChanged();
			}
			notifyDataSetChanged();
		}
	}

	public Collection<InterestDomain> onDomainsChanged() {
		return checkedDomains.values();
	}

	public void clearSelection() {
		// A new map is assigned rather than clearing the old one, so a collection already returned
		// by onDomainsChanged keeps its entries.
		checkedDomains = new HashMap<Long, InterestDomain>();
	}
}
