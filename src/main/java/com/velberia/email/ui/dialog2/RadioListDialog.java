/*
 * Builds a radio-button list inside an EditDialog, with a title or a collapsed title depending on
 * the factory, and with the OK button hidden. setItems fills the radio group with one button per
 * item, separated by dividers. Taps reach the listener with the item index as which. The cancel
 * button only dismisses; an item tap does not, so the listener must dismiss if wanted.
 */
package com.velberia.email.ui.dialog2;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.velberia.email.R;

public class RadioListDialog extends EditDialog {

    private RadioGroup radioGroup;

    /**
     * Resolves the title resource and delegates to the string version.
     */
    public static RadioListDialog create(Context context, int theme, int title, CharSequence[] items,
            int checkedItem, DialogInterface.OnClickListener listener) {
        return create(context, theme, context.getString(title), items, checkedItem,
                listener);
    }

    public static RadioListDialog create(Context context, int theme, String title, CharSequence[] items,
            int checkedItem, DialogInterface.OnClickListener listener) {
        RadioListDialog dialog = new RadioListDialog(context, theme);
        dialog.setTitleText(title);
        dialog.setItems(items, checkedItem, listener);
        return dialog;
    }

    public static RadioListDialog create(Context context, int theme, CharSequence[] items,
            int checkedItem, DialogInterface.OnClickListener listener) {
        RadioListDialog dialog = new RadioListDialog(context, theme);
        dialog.collapseTitle();
        dialog.setItems(items, checkedItem, listener);
        return dialog;
    }

    public static RadioListDialog create(Context context, CharSequence[] items, int checkedItem,
            DialogInterface.OnClickListener listener) {
        RadioListDialog dialog = new RadioListDialog(context);
        dialog.collapseTitle();
        dialog.setItems(items, checkedItem, listener);
        return dialog;
    }

    public static RadioListDialog createWithTitleRes(Context context, int titleRes, CharSequence[] items,
            int checkedItem, DialogInterface.OnClickListener listener) {
        RadioListDialog dialog = new RadioListDialog(context);
        dialog.setTitleText(titleRes);
        dialog.setItems(items, checkedItem, listener);
        return dialog;
    }

    private RadioListDialog(Context context, int theme) {
        super(context, theme);
    }

    private RadioListDialog(Context context) {
        super(context);
    }

    @Override
    protected void initViews(Context context) {
        super.initViews(context);

        View mCustomView = getLayoutInflater().inflate(
                R.layout.settings_radio_dialog_layout, null);
        setCustomView(mCustomView);

        // setItems fills this group, so it can only run after initViews.
        radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
        hideOkButton();
    }


    public void setItems(CharSequence[] items, int checkedItem,
            final DialogInterface.OnClickListener listener) {

        // Replaced on every call, so repeated calls keep a single cancel handler.
        setCancelClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        android.view.View.OnClickListener itemClickListener =
                new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // v.getId() is the item index, since each button's id is set to its position.
                listener.onClick(RadioListDialog.this, v.getId());
            }
        };

        // Removes the buttons and dividers of any earlier call, so setItems can be called again.
        radioGroup.removeAllViews();

        int index = 0;
        for (CharSequence item : items) {
            RadioButton rBtn = (RadioButton) getLayoutInflater().inflate(
                    R.layout.settings_radio_item, null);

            rBtn.setSingleLine();
            rBtn.setEllipsize(TextUtils.TruncateAt.END);
            rBtn.setText(item);
            rBtn.setLayoutParams(new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT,
                    getContext().getResources().getDimensionPixelSize(R.dimen.single_line_height)));
            // Ids follow item positions rather than child positions, which the dividers shift:
            // with three items the group holds five children, and the third button is child 4 but
            // has id 2.
            rBtn.setId(index);
            rBtn.setOnClickListener(itemClickListener);

            radioGroup.addView(rBtn);

            // A checkedItem outside 0 to length-1, such as -1, leaves every button unchecked.
            if (index == checkedItem) {
                rBtn.setChecked(true);
            }

            // divider between items, none after the last one
            if (index != items.length - 1) {
                View divider = getLayoutInflater().inflate(R.layout.divider, null);
                RadioGroup.LayoutParams dividerParams = new RadioGroup.LayoutParams(
                        RadioGroup.LayoutParams.MATCH_PARENT,
                        getContext().getResources().getDimensionPixelSize(R.dimen.custom_divider_height));
                int leftRight = getContext().getResources().getDimensionPixelSize(
                        R.dimen.conversation_item_margin);
                dividerParams.setMargins(leftRight, 0, leftRight, 0);
                divider.setLayoutParams(dividerParams);
                radioGroup.addView(divider);
            }
            index++;
        }

    }


}
