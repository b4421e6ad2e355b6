/*
 * Declares what a spinner adapter of typed items must offer beyond BaseAdapter: typed items, ids,
 * a stored selected position and a display name per row.
 */
package com.velberia.mail.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public abstract class SpinnerAbstractAdapter<T> extends BaseAdapter {
    @Override
    public abstract T getItem(int i);

    @Override
    public abstract long getItemId(int i);

    public abstract void setSelectIndex(int position);

    public abstract View getView(int position, View convertView, ViewGroup parent);

    public abstract String getSelectedItemName(int i);



}
