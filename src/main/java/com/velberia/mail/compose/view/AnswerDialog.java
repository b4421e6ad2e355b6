package com.velberia.mail.compose.view;

import android.content.Context;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.velberia.email.R;
import com.velberia.email.activity.setup.BaseDialog;

/**
 * The app's question dialog (title, message, buttons, a list or an input field) as the mail
 * screens use it: the app dialog with the list, message and input forms these screens call.
 */
public class AnswerDialog extends BaseDialog {

    private CheckBox mCheckBox;

    public AnswerDialog(Context context) {
        super(context);
    }

    public AnswerDialog(Context context, int theme) {
        super(context, theme);
    }

    public void setMessageText(CharSequence message) {
        setMessage(message);
    }

    public TextView getMessageTextView() {
        return (TextView) findViewById(R.id.dialog_message);
    }

    public void setSubMessage(String text) {
        TextView subMessage = (TextView) findViewById(R.id.dialog_sub_message);
        subMessage.setText(text);
        subMessage.setVisibility(View.VISIBLE);
    }

    public void setItems(String[] items, AdapterView.OnItemClickListener listener) {
        setItems(items, null, listener);
    }

    /**
     * A list of rows (text and icon) indented by paddingLeft pixels.
     */
    public void setItems(String[] items, int[] icons, AdapterView.OnItemClickListener listener,
            int paddingLeft) {
        setItems(items, icons, listener, paddingLeft, false);
    }

    /**
     * showDivider draws a divider between the rows.
     */
    public void setItems(String[] items, int[] icons, AdapterView.OnItemClickListener listener,
            int paddingLeft, boolean showDivider) {
        setItems(items, icons, listener);
        ListView list = (ListView) findViewById(R.id.dialog_list);
        list.setPadding(paddingLeft, list.getPaddingTop(), list.getPaddingRight(),
                list.getPaddingBottom());
        if (!showDivider) {
            list.setDivider(null);
        }
    }

    /**
     * The list, with a check box under it (labelled checkBoxText, or "remember my choice");
     * {@link #getCheckBox()} tells whether it was checked.
     */
    public void setItemsAndCheckbox(String[] items, int[] icons,
            AdapterView.OnItemClickListener listener, int paddingLeft, boolean showDivider,
            String checkBoxText) {
        setItems(items, icons, listener, paddingLeft, showDivider);
        mCheckBox = new CheckBox(getContext());
        if (checkBoxText != null) {
            mCheckBox.setText(checkBoxText);
        } else {
            mCheckBox.setText(R.string.remember_my_choice);
        }
        setCustomView(mCheckBox);
    }

    /** The check box of {@link #setItemsAndCheckbox}; null without one. */
    public CheckBox getCheckBox() {
        return mCheckBox;
    }

    /**
     * Shows the input field, watched by the watcher; singleLine keeps it on one line.
     */
    public void setEditRestriction(TextWatcher watcher, boolean singleLine) {
        EditText edit = getEditText();
        edit.setVisibility(View.VISIBLE);
        edit.setSingleLine(singleLine);
        edit.addTextChangedListener(watcher);
    }

    /** The button beside the input field that clears it. */
    public View getEditDeleteButton() {
        final View delete = findViewById(R.id.delete_button);
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getEditText().setText("");
            }
        });
        return delete;
    }
}
