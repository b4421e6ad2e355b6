/*
 * Binds rows of a database cursor to swipeable list rows. Each row gets a fresh
 * SwipeTitleItemView, tagged with the integer from column 0 and filled from the cursor. The
 * adapter also hands out the owning InvoiceTitleListView, so rows can report clicks and deletes to
 * it.
 */
package com.velberia.invoice.title.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;

import com.velberia.invoice.view.InvoiceTitleListView;
import com.velberia.invoice.view.SwipeTitleItemView;

/**
 * 抬头列表适配器
 */

public class InvoiceTitleAdapter extends CursorAdapter {

    private Context context;
    private final InvoiceTitleListView listView;

    public InvoiceTitleAdapter(Context context, Cursor pCursor, InvoiceTitleListView listView) {
        super(context, pCursor);
        this.context = context;
        this.listView = listView;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return new SwipeTitleItemView(context);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        SwipeTitleItemView childView = ((SwipeTitleItemView) view);
        // The tag holds the row id that is read back when the row is clicked or deleted.
        childView.setTag(cursor.getInt(0));
        ((SwipeTitleItemView) view).bindData(cursor, this);
    }


    public InvoiceTitleListView getListView() {
        return listView;
    }

}
