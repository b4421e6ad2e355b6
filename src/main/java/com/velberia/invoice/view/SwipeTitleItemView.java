/*
 * A list row made of two stacked layers: a delete layer inflated first, holding a header image and
 * a DeleteView, and a TitleContentItemView added above it. The list's swipe handling targets the
 * content layer, which getSwipeableItemView returns. reset puts both layers back at rest.
 */
package com.velberia.invoice.view;

import android.content.Context;
import android.database.Cursor;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;

import com.velberia.email.R;
import com.velberia.email.view.DeleteView;
import com.velberia.invoice.title.adapter.InvoiceTitleAdapter;

/**
 * 发票抬头每项条目对应的自定义View
 */

public class SwipeTitleItemView extends FrameLayout implements AbsListView.OnScrollListener {

    public final TitleContentItemView mContentItemView;

    private DeleteView mDeleteView;
    private ImageView mDeleteHeader;
    private float mWidth;
    private float mHeight;
    private float pivotX;
    private float pivotY;

    public SwipeTitleItemView(Context context) {
        this(context, null);
    }

    public SwipeTitleItemView(Context context, AttributeSet attr) {
        this(context, attr, 0);
    }

    public SwipeTitleItemView(Context context, AttributeSet attr, int defStyleAttr) {
        super(context, attr, defStyleAttr);
        mContentItemView = new TitleContentItemView(context);

        View layout = LayoutInflater.from(context).inflate(R.layout.layout_delete_invoice_title, this);
        mDeleteHeader = (ImageView) layout.findViewById(R.id.title_delete_header);
        mDeleteView = (DeleteView) layout.findViewById(R.id.title_delete_view);
        // Adding the content view after inflation puts it last in child order, so it draws over
        // the delete layer.
        addView(mContentItemView);

        // The sizes and pivots are captured here, while the constructor runs, and reused by reset.
        mWidth = mDeleteView.getWidth();
        mHeight = mDeleteView.getHeight();
        pivotX = mDeleteHeader.getMeasuredWidth();
        pivotY = mDeleteHeader.getMeasuredHeight();
    }

    public ListView getListView() {
        // Expects the direct parent to be a ListView. A detached row returns null, and any other
        // parent type throws ClassCastException.
        return ((ListView) getParent());
    }

    public TitleContentItemView getSwipeableItemView() {
        return mContentItemView;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    public void bindData(Cursor cursor, InvoiceTitleAdapter adapter) {
        mContentItemView.bindData(cursor, adapter);
    }

    public void reset() {
        mContentItemView.reset();
        // Clears any header rotation and restores the stored pivot, then sets the delete animation
        // back to zero progress.
        mDeleteHeader.setRotation(0.0f);
        mDeleteHeader.setPivotX(pivotX);
        mDeleteHeader.setPivotY(pivotY);
        mDeleteView.setAnimatedPercent(0.0f, mWidth, mHeight);
    }

}
