/*
 * Adapts a list of items to reused row views for a ListView-style widget. getView inflates a row
 * only when no recycled view is passed in, wraps it in a ViewHolder, and lets the subclass cache
 * its child views in initViews once per inflated row. bindView then fills the row for each
 * position. Click and long-click callbacks report only the row position, so listeners read the
 * data back through getItem or getItems.
 */
package com.velberia.vip.paymember;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseHolderAdapter<T> extends BaseAdapter {
	private LayoutInflater inflater;
	private int layoutId;
	protected List<T> items = new ArrayList<T>();
	private OnItemClickListener clickListener;
	private OnItemLongClickListener longClickListener;

	public BaseHolderAdapter(Context context, List<T> dataList, int layoutId) {
		this.inflater = LayoutInflater.from(context);
		this.layoutId = layoutId;
		// The given list reference replaces the initial empty list and may be null; getCount and
		// getItem treat null as empty.
		this.items = dataList;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// initViews runs once per newly inflated row, while bindView below runs on every call,
		// including recycled rows whose holder comes back from the tag.
		if (convertView == null) {
			convertView = inflater.inflate(layoutId, parent, false);
			holder = new ViewHolder(convertView);
			initViews(holder);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		bindView(holder, position);
		// Listeners are set again on every bind, so a recycled row reports its current position
		// rather than the one it was first built for.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (null != clickListener) {
					clickListener.onItemClick(position);
				}
			}

		});
		convertView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// Returns true only when a long-click listener is present, which consumes the long
				// press; otherwise the event is left unconsumed.
				boolean flag = false;
				if (null != longClickListener) {
					longClickListener.onItemLongClick(position);
					flag = true;
				}
				return flag;
			}
		});
		return convertView;
	}

	public abstract void initViews(ViewHolder holder);

	public abstract void bindView(ViewHolder holder, int position);

	public List<T> getItems() {
		return items;
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public T getItem(int position) {
		// Gives null for a position at or past the end, for example position 3 on a two-item list.
		return (items != null && items.size() > position) ? items.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	/**
	 * Returns the adapter so the call can be chained after construction.
	 */
	public BaseHolderAdapter<T> setOnItemClickListener(OnItemClickListener listener) {
		this.clickListener = listener;
		return this;
	}

	public interface OnItemClickListener {
		void onItemClick(int position);
	}

	public interface OnItemLongClickListener {
		void onItemLongClick(int position);
	}

}
