/*
 * Caches child views of one row by id so repeated binds skip findViewById, and offers typed
 * lookups plus chainable setters for text and visibility.
 */
package com.velberia.vip.paymember;

import android.util.SparseArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ViewHolder {
	private final SparseArray<View> views = new SparseArray<View>();
	private View root;

	public ViewHolder(View root) {
		this.root = root;
	}

	public View getRootView() {
		return root;
	}

	@SuppressWarnings("unchecked")
	public <T extends View> T findView(int viewId) {
		// The first request searches the row and stores the result; a stored null reads as absent,
		// so a missing id is searched again next time.
		View view = views.get(viewId);
		if (view == null) {
			view = root.findViewById(viewId);
			views.put(viewId, view);
		}
		// The cast is unchecked, so asking for the wrong view type fails with ClassCastException
		// where the caller assigns the result.
		return (T) view;
	}

	public TextView findTextView(int viewId) {
		return findView(viewId);
	}

	public LinearLayout findLinearLayout(int viewid) {
		return findView(viewid);
	}

	public ViewHolder setText(int viewId, String text) {
		TextView tv = findView(viewId);
		tv.setText(text);
		return this;
	}

	public ViewHolder setVisibility(int viewId, int visibility) {
		findView(viewId).setVisibility(visibility);
		return this;
	}
}
