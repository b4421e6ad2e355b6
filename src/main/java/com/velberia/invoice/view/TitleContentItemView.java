/*
 * The visible content layer of an invoice title row, and the SwipeableItem that the swipe helper
 * moves. bindData fills the name, type badge and identification number from a cursor row, and
 * keeps the adapter for later delete and click reports. Both reports read the row id from the
 * parent SwipeTitleItemView's integer tag, so this view must sit directly inside such a row.
 */
package com.velberia.invoice.view;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velberia.email.R;
import com.velberia.invoice.title.adapter.InvoiceTitleAdapter;
import com.velberia.mail.ui.SwipeableItem;
import com.velberia.mail.utils.MailUtils;

public class TitleContentItemView extends RelativeLayout implements SwipeableItem {
    private TextView name;
    private TextView idNumber;
    private TextView type;
    /**
     * It is static, so every instance shares the last value read from resources; each constructor
     * call rewrites it.
     */
    private static int scrollSlop;
    private Context context;
    private InvoiceTitleAdapter mAdapter;

    public TitleContentItemView(Context context) {
        this(context, null);
    }

    public TitleContentItemView(Context context, AttributeSet attr) {
        this(context, attr, 0);
    }


    public TitleContentItemView(Context context, AttributeSet attr, int defStyleAttr) {
        super(context, attr, defStyleAttr);
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.layout_content_invoice_title, this);
        name = (TextView) layout.findViewById(R.id.company_name);
        type = (TextView) layout.findViewById(R.id.type_title);
        idNumber = (TextView) layout.findViewById(R.id.identification_number);
        scrollSlop = context.getResources().getInteger(R.integer.swipeScrollSlop);
    }


    @Override
    public SwipeableView getSwipeableView() {
        return SwipeableView.wrap(this);
    }

    @Override
    public boolean canChildBeDismissed() {
        return true;
    }

    @Override
    public void dismiss(boolean isUndo, boolean fromAccessibility) {
        InvoiceTitleListView listView = (InvoiceTitleListView) getListView();
        // A delete is reported only when the helper passes isUndo as true and a list can be found.
        if (listView != null && isUndo) {
            dismissChild();
        }
    }

    private void dismissChild() {
        if (mAdapter != null) {
            SwipeTitleItemView childAt = (SwipeTitleItemView) getParent();
            // Reads the id set by InvoiceTitleAdapter.bindView; the unboxing cast throws if no tag
            // was set.
            int id = (int) childAt.getTag();
            mAdapter.getListView().deleteItem(id);
        }
    }

    @Override
    public float getMinAllowScrollDistance() {
        return scrollSlop;
    }

    public void bindData(Cursor cursor, InvoiceTitleAdapter adapter) {
        mAdapter = adapter;
        String companyName = cursor.getString(1).replaceAll(" ", "");
        name.setText(companyName);
        String titles = context.getResources().getString(R.string.company);
        int typeCode = cursor.getInt(10);  // 发票抬头类型：1 为个人，否则为单位
        // Each branch sets colour, background and visibility explicitly, because a recycled view
        // may still show the previous row's look.
        if (typeCode == 1) {
            titles = context.getResources().getString(R.string.personal);
            type.setTextColor(context.getResources().getColor(R.color.type_personal_text_color));
            type.setBackgroundResource(R.drawable.shape_type_invoice_title_personal);
            idNumber.setVisibility(View.GONE);
        } else {
            idNumber.setVisibility(View.VISIBLE);
            type.setTextColor(context.getResources().getColor(R.color.type_company_text_color));
            type.setBackgroundResource(R.drawable.shape_type_invoice_title_company);
        }
        type.setText(titles);
        String idNumberStr = cursor.getString(2).replaceAll(" ", "");
        StringBuilder sb = new StringBuilder();
        // An empty number leaves the line blank. Otherwise a stored " 91 23" prints as the alias,
        // a full-width colon, then "9123".
        if (!TextUtils.isEmpty(idNumberStr)) {
            sb.append(context.getResources().getString(R.string.identification_number_alias)).append("：").append(idNumberStr);
        }
        idNumber.setText(sb.toString());
    }

    /**
     * A SwipeTitleItemView parent is asked for its list. Any other FrameLayout parent returns that
     * parent if it is a ListView, or else the ancestor four levels up, with no fallback. In the
     * remaining cases, a null result falls back to the adapter's list.
     */
    private ListView getListView() {
        View unwrap = unwrap();
        ListView listView = null;
        if (unwrap != null && unwrap instanceof SwipeTitleItemView) {
            listView = (InvoiceTitleListView) ((SwipeTitleItemView) unwrap).getListView();
        } else if (unwrap != null && unwrap instanceof FrameLayout) {
            if (getParent() instanceof ListView) {
                return (ListView) getParent();
            } else {
                return (ListView) getParent().getParent().getParent().getParent();
            }
        }
        if (listView == null && mAdapter != null) {
            listView = mAdapter.getListView();
        }
        return listView;
    }


    private View unwrap() {
        ViewParent parent = getParent();
        if (parent != null && parent instanceof View) {
            return (View) parent;
        } else {
            return null;
        }
    }

    @Override
    public boolean performClick() {
        // The list click is reported only when super.performClick found no click listener on this
        // view and the list has an adapter.
        boolean res = super.performClick();
        ListView listView = getListView();
        if (!res && listView != null && listView.getAdapter() != null) {
            SwipeTitleItemView parent = (SwipeTitleItemView) getParent();
            // The position comes from the list's own lookup, and the id from the parent row's tag
            // set in bindView.
            int id = (int) parent.getTag();
            if (listView instanceof InvoiceTitleListView) {
                ((InvoiceTitleListView) listView).clickItem(this, listView.getPositionForView(this), id);
            }
        }
        return res;
    }

    public void reset() {
        MailUtils.beginTrace("reset");
        // Restores full opacity and zero horizontal offset, undoing what a swipe may have changed;
        // the work is wrapped in a trace section.
        setAlpha(1.0f);
        setTranslationX(0);

        MailUtils.endTrace();
    }
}
