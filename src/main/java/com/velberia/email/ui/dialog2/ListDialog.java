package com.velberia.email.ui.dialog2;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.velberia.email.R;
import com.velberia.mail.utils.ProjectUtils;

/**
 * List Dialog contains a simple list. It has one enhancement about list item,
 * a support of drawable for left side.
 * 
 */
public class ListDialog extends EditDialog {
    /**
     * Kept to inflate the list, checkbox row and adapter views.
     */
    private Context context;

    /** Gravity of list item. */
    private int textGravity = Gravity.LEFT;

    protected ListDialog(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Every title or message setter also hides the edit layout, because a list dialog never shows
     * the text input.
     */
    @Override
    protected void setTitleText(String text) {
        super.setTitleText(text);
        setEditLayoutVisible(false);
    }

    @Override
    public void setTitleText(int titleId) {
        super.setTitleText(titleId);
        setEditLayoutVisible(false);
    }

    public void setMessage(String message) {
        setMessage((CharSequence) message);
        setEditLayoutVisible(false);
    }

    private void setMessageText(int messageId) {
        setMessage(messageId);
        setEditLayoutVisible(false);
    }

    /**
     * Reached only through Builder.itemGravity; it must be set before the list renders to apply to
     * every row.
     */
    private void setItemGravity(int gravity) {
        textGravity = gravity;
    }

    /**
     * Neither -1 for padding nor false for highlighting changes the item layout's defaults.
     */
    public void setItems(String[] items, int[] iconResIds, AdapterView.OnItemClickListener listener) {
        createListView(items, iconResIds, listener, -1, false);
    }

    /**
     * Create a list view to present a listing of option on dialog.
     * 
     * @param items listing of option
     * @param listener the callback for any touch on list item.
     * @param leftPadding left padding of list item at left side.
     * @param highlightLast highlight last item with the hint color.
     */
    public View createListView(String[] items, int[] iconResIds, AdapterView.OnItemClickListener listener,
            int leftPadding, boolean highlightLast) {
        // The list is returned even when items is null or empty, but it is then not attached to
        // the dialog and the edit layout stays visible.
        ListView listView = createStyledListView();
        // When iconResIds is non-empty it must have at least as many entries as items, because
        // getView reads the icon at each row's position.
        if (listView != null && items != null && items.length > 0) {
            ListItemAdapter adapter = new ListItemAdapter(items, iconResIds, leftPadding,
                    highlightLast);
            listView.setAdapter(adapter);
            if (listener != null) {
                listView.setOnItemClickListener(listener);
            }

            // hide the edit layout
            setEditLayoutVisible(false);
            // add to customize view area
            setCustomView(listView);
        }
        return listView;
    }

    /**
     * Create a list view to present a listing of option on dialog, with a
     * check box below the list.
     * 
     * @param items listing of option
     * @param listener the callback for any touch on list item.
     * @param leftPadding left padding of list item at left side.
     * @param highlightLast highlight last item with the hint color.
     */
    public View createListViewWithCheckBox(String[] items, int[] iconResIds, AdapterView.OnItemClickListener listener,
            int leftPadding, boolean highlightLast, CompoundButton.OnCheckedChangeListener listen) {
        ListView listView = createStyledListView();
        // Same rules as createListView; the checkbox row is only built when there are items.
        if (listView != null && items != null && items.length > 0) {
            ListItemAdapter adapter = new ListItemAdapter(items, iconResIds, leftPadding,
                    highlightLast);
            listView.setAdapter(adapter);
            if (listener != null) {
                listView.setOnItemClickListener(listener);
            }

            // hide the edit layout
            setEditLayoutVisible(false);

            LinearLayout linearLayout = new LinearLayout(context);
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            View itemView = LayoutInflater.from(context).inflate(R.layout.pdf_open_type_checkbox, null);
            // Stored in the field so isCheckBoxChecked can read it after the dialog is dismissed.
            checkBox = (CheckBox) itemView.findViewById(R.id.pdf_open_type_select_checkout);
            LinearLayout llayout = (LinearLayout) itemView.findViewById(R.id.checkbox_container);
            // Tapping anywhere on the row toggles the box, which also fires listen if it is set.
            llayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    checkBox.setChecked(!checkBox.isChecked());
                }
            });

            if (listen != null) {
                checkBox.setOnCheckedChangeListener(listen);
            }
            linearLayout.addView(itemView);

            // The checkbox row is a footer, so it scrolls with the list and is not an adapter
            // item: positions passed to listener count only items.
            listView.addFooterView(linearLayout);

            // add to customize view area
            setCustomView(listView);
        }
        return listView;
    }

    /**
     * Bring more simple Dialog by not applying any effect (left drawable etc)
     * to list item.
     */
    public View createSimpleListView(String[] items, AdapterView.OnItemClickListener listener) {
        return createListView(items, null, listener, -1, false);
    }

    public void showListWithCheckBox(String[] items, int[] iconResIds, AdapterView.OnItemClickListener listener,
                         int leftPadding, boolean highlightLast, CompoundButton.OnCheckedChangeListener listen) {
         createListViewWithCheckBox(items, iconResIds, listener, leftPadding, highlightLast, listen);
    }


    /**
     * The divider depends on the build channel: the named channel uses a drawable with a
     * pixel-size height, others a solid color with a dimension height truncated to int. Horizontal
     * padding comes from conversation_item_margin.
     */
    private ListView createStyledListView() {
        ListView listView = new ListView(context);
        if ("oppo".equals(ProjectUtils.getProjectType(context))) {
            Drawable dividerDrawable = context.getResources().getDrawable(R.drawable.custom_divider);
            listView.setDivider(dividerDrawable);
            int divderHeight = context.getResources().getDimensionPixelSize(R.dimen.custom_divider_height);
            listView.setDividerHeight(divderHeight);
        } else {
            Drawable dividerDrawable = new ColorDrawable(context.getResources().getColor(R.color.divider_color));
            listView.setDivider(dividerDrawable);
            int divderHeight = (int) context.getResources().getDimension(R.dimen.divider_height);
            listView.setDividerHeight(divderHeight);
        }

        ViewGroup.MarginLayoutParams listParam = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        int padding = getContext().getResources().getDimensionPixelSize(
                R.dimen.conversation_item_margin);
        listView.setLayoutParams(listParam);
        listView.setPadding(padding, 0, padding, 0);
        return listView;
    }

    /**
     * Simple adapter customized for Compose page Dialog list item.
     * 
     */
    class ListItemAdapter extends BaseAdapter {
        String[] items;

        int[] iconResIds;

        /**
         * Fixed row height of 50dp, converted once; at a density of 2.0 each row is 100px.
         */
        int itemHeight = 0;

        LayoutInflater inflater;

        /**
         * -1 means keep the padding from the item layout.
         */
        int leftPadding = -1;

        boolean highlightLast;

        ListItemAdapter(String[] items, int[] iconResIds, int leftPadding, boolean highlightLast) {
            this.items = items;
            this.iconResIds = iconResIds;
            this.leftPadding = leftPadding;
            inflater = LayoutInflater.from(context);
            itemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, context
                    .getResources().getDisplayMetrics());
            this.highlightLast = highlightLast;
        }

        @Override
        public int getCount() {
            return items.length;
        }

        @Override
        public Object getItem(int position) {
            return items[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each call inflates a new row, so every setting below is applied to it fresh.
            TextView item = (TextView) inflater.inflate(R.layout.compose_dialog_list_item, null);

            // With highlightLast the last row uses hint_color; for a single item that row is the
            // only one.
            if (position == items.length - 1 && highlightLast) {
                item.setTextColor(context.getResources().getColor(R.color.hint_color));
            } else {
                item.setTextColor(context.getResources().getColor(R.color.sender_color));
            }

            // LEFT is the layout's own alignment, so gravity is only set when another value was
            // chosen.
            if (textGravity != Gravity.LEFT) {
                item.setGravity(textGravity);
            }

            item.setText(getItem(position).toString());
            if (iconResIds != null && iconResIds.length > 0) {
                Drawable drawable = context.getResources().getDrawable(iconResIds[position]);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                item.setCompoundDrawables(drawable, null, null, null);
            }
            item.setHeight(itemHeight);

            // customize padding
            if (leftPadding != -1) {
                item.setPadding(leftPadding, item.getPaddingTop(), item.getPaddingRight(),
                        item.getPaddingBottom());
            }
            return item;
        }
    }

    private CheckBox checkBox;
    /**
     * False when no checkbox list has been built.
     */
    public boolean isCheckBoxChecked() {
        return checkBox != null ? checkBox.isChecked() : false;
    }

    /**
     * Fills the list and, if there are items or forceShow is set, adds the
     * customized view and limits the height of long lists.
     * 
     * @param items listing of item.
     * @param listener
     * @param viewProvider supplies the customized view
     * @param forceShow add the customized view even if there are no items.
     */
    public void showWithCustomView(String[] items, AdapterView.OnItemClickListener listener,
            ViewProvider viewProvider, boolean forceShow) {
        View listView = createSimpleListView(items, listener);

        // Read as (list built and items present) or forceShow, so forceShow adds the custom view
        // even when items are empty.
        if (listView != null && items != null && items.length > 0 || forceShow) {
            if (viewProvider != null) {
                View customView = viewProvider.createView();
                if (customView != null) {
                    setButtonPanelContent(customView);
                }
            }
            
            // More than seven items, e.g. eight, limits the container height so the list scrolls
            // inside the dialog.
            if (items != null && items.length > 7) {
                setContainerHeight();
            }
        }
    }

    /**
     * Supplies an extra view for the Dialog. Please see
     * {@link #showWithCustomView(String[], AdapterView.OnItemClickListener, ViewProvider, boolean)}
     *  
     */
    public interface ViewProvider {
        /**
         * Creates the extra view.
         * 
         * @return the view, or null for none.
         */
        public abstract View createView();
    }

    /**
     * The Builder for {@link ListDialog}
     * 
     */
    public static class Builder {
        ListDialog dialog;

        /**
         * Each Builder owns one dialog; every call changes that instance, and build returns it
         * without copying.
         */
        public Builder(Context context) {
            dialog = new ListDialog(context);
        }

        public Builder title(String title) {
            dialog.setTitleText(title);
            return this;
        }

        public Builder title(int title) {
            dialog.setTitleText(title);
            return this;
        }

        public Builder message(String message) {
            dialog.setMessage(message);
            return this;
        }

        public Builder message(int messageId) {
            dialog.setMessageText(messageId);
            return this;
        }

        public Builder subMessage(String submessage) {
            dialog.setSubMessage(submessage);
            return this;
        }

        public Builder canceledOnTouchOutside(boolean cancelable) {
            dialog.setCanceledOnTouchOutside(cancelable);
            return this;
        }

        public Builder noCancelButton() {
            dialog.hideCancelButton();
            return this;
        }

        public Builder noOkButton() {
            dialog.hideOkButton();
            return this;
        }

        public Builder noButtons() {
            dialog.hideButtons();
            return this;
        }

        /**
         * The customizer acts on the dialog at once, so calls later in the chain can override its
         * changes.
         */
        public Builder customize(EditDialog.DialogCustomizer customizer) {
            customizer.customize(dialog);
            return this;
        }

        public Builder itemGravity(int gravity) {
            dialog.setItemGravity(gravity);
            return this;
        }

        public ListDialog build() {
            return dialog;
        }
    }

}
