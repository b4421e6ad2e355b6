/*
 * A RecyclerView row holder for invoice cards that looks up child views by id once and reuses
 * them. It exposes the card, delete header and delete view to same-package code, and offers
 * chainable setters for text and visibility.
 */
package com.velberia.invoice;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.velberia.email.R;
import com.velberia.invoice.view.RedDeleteView;

public class InvoiceViewHolder extends RecyclerView.ViewHolder {

    private Context context;
    private View rootView;
    /**
     * Maps view ids to views found under rootView, so repeated binds skip the tree search.
     */
    private SparseArray<View> viewCache;

    private FrameLayout cardView;
    private ImageView deleteHeader;
    private RedDeleteView deleteView;

    private InvoiceViewHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
        this.rootView = itemView;
        viewCache = new SparseArray<>();

        cardView = (FrameLayout) findView(R.id.card_view);
        deleteHeader = (ImageView) findView(R.id.invoice_delete_header);
        deleteView = (RedDeleteView) findView(R.id.invoice_delete_view);

    }

    View getCardView() {
        return cardView;
    }

    ImageView getDeleteHeader() {
        return deleteHeader;
    }

    RedDeleteView getDeleteView() {
        return deleteView;
    }

    public static InvoiceViewHolder create(Context context, View rootView) {
        InvoiceViewHolder viewHolder = new InvoiceViewHolder(context, rootView);
        return viewHolder;
    }

    /**
     * Checks the cache first and stores what the lookup returns; the cast is unchecked, so asking
     * for the wrong view type fails with ClassCastException where the result is assigned.
     */
    public <T extends View> T findView(int resourceId) {
        View view = viewCache.get(resourceId);
        if (view == null) {
            view = rootView.findViewById(resourceId);
            viewCache.put(resourceId, view);
        }
        return (T) view;
    }

    public View getRootView() {
        return rootView;
    }

    public InvoiceViewHolder setText2(int resourceId, String text) {
        TextView textView = findView(resourceId);
        textView.setText(text);
        return this;
    }

    public InvoiceViewHolder setVisible(int resourceId, boolean isVisible) {
        View view = findView(resourceId);
        // GONE rather than INVISIBLE, so a hidden view also gives up its layout space.
        view.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        return this;
    }
}
