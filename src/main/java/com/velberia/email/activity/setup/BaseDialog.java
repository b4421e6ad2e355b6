package com.velberia.email.activity.setup;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.velberia.email.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's dialog: a title, a message, an input field, a custom view or a list, and a
 * positive and a negative button. Parts that a caller does not fill stay hidden.
 */
public class BaseDialog extends Dialog {

    private TextView mTitleView;
    private TextView mMessageView;
    private TextView mSubMessageView;
    private EditText mEditText;
    private CheckBox mPasswordShowView;
    private FrameLayout mCustomContainer;
    private ListView mListView;
    private View mButtonPanel;
    private View mDivider;
    private TextView mPositiveButton;
    private TextView mNegativeButton;
    private TextView mWomailNumberView;
    private TextView mWomailResendView;
    private View.OnClickListener mDismissListener;

    public BaseDialog(Context context) {
        this(context, R.style.CustomDialog);
    }

    public BaseDialog(Context context, int theme) {
        super(context, theme);
        setContentView(R.layout.settings_dialog_layout);
        mTitleView = (TextView) findViewById(R.id.dialog_title);
        mMessageView = (TextView) findViewById(R.id.dialog_message);
        mSubMessageView = (TextView) findViewById(R.id.dialog_sub_message);
        mEditText = (EditText) findViewById(R.id.dialog_edit);
        mPasswordShowView = (CheckBox) findViewById(R.id.dialog_password_show);
        mCustomContainer = (FrameLayout) findViewById(R.id.dialog_custom_container);
        mListView = (ListView) findViewById(R.id.dialog_list);
        mButtonPanel = findViewById(R.id.dialog_button_panel);
        mDivider = findViewById(R.id.dialog_divider);
        mPositiveButton = (TextView) findViewById(R.id.dialog_positive);
        mNegativeButton = (TextView) findViewById(R.id.dialog_negative);
        mWomailNumberView = (TextView) findViewById(R.id.womail_phonenumber);
        mWomailResendView = (TextView) findViewById(R.id.womail_resend);
        // EditDialog shares this layout: its title row and buttons stay hidden here, and the WoMail
        // row is shown so that its number and resend texts can be shown one by one.
        for (int id : new int[] {R.id.title_layout, R.id.dialog_body_head_divider, R.id.dialog_button_cancel,
                R.id.center_line, R.id.dialog_button_ok, R.id.womail_phonenumber, R.id.womail_resend}) {
            findViewById(id).setVisibility(View.GONE);
        }
        findViewById(R.id.re_womail_reaul).setVisibility(View.VISIBLE);
        // A button without its own listener closes the dialog.
        View.OnClickListener dismiss = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        };
        mDismissListener = dismiss;
        mPositiveButton.setOnClickListener(dismiss);
        mNegativeButton.setOnClickListener(dismiss);
    }

    public BaseDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        this(context);
        setCancelable(cancelable);
        setOnCancelListener(cancelListener);
    }

    /**
     * True when the context is no activity that can show a dialog now.
     */
    public static boolean isUnableToShow(Context context) {
        if (!(context instanceof Activity)) {
            return true;
        }
        Activity activity = (Activity) context;
        return activity.isFinishing() || activity.isDestroyed();
    }

    public void setTitleText(int resId) {
        setTitleText(getContext().getString(resId));
    }

    public void setTitleText(String title) {
        mTitleView.setText(title);
        mTitleView.setVisibility(View.VISIBLE);
    }

    @Override
    public void setTitle(int resId) {
        setTitleText(resId);
    }

    public void setTitleDismiss() {
        mTitleView.setVisibility(View.GONE);
    }

    public void setTitleVisibility(boolean visible) {
        mTitleView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setMessage(int resId) {
        setMessage(getContext().getString(resId));
    }

    public void setMessage(CharSequence message) {
        mMessageView.setText(message);
        mMessageView.setVisibility(View.VISIBLE);
    }

    public void setMessageText(int resId) {
        setMessage(resId);
    }

    public void setSubMessage(int resId) {
        mSubMessageView.setText(resId);
        mSubMessageView.setVisibility(View.VISIBLE);
    }

    public void setEditVisible(boolean visible) {
        mEditText.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public EditText getEditText() {
        return mEditText;
    }

    public void setEditText(String text) {
        mEditText.setVisibility(View.VISIBLE);
        mEditText.setText(text);
        if (text != null) {
            mEditText.setSelection(text.length());
        }
    }

    public void setEditTextInputType(int inputType) {
        mEditText.setInputType(inputType);
    }

    /**
     * filters limit what may be typed; singleLine keeps the input on one line.
     */
    public void setEditRestriction(InputFilter[] filters, boolean singleLine) {
        if (filters != null) {
            mEditText.setFilters(filters);
        }
        mEditText.setSingleLine(singleLine);
    }

    /**
     * Shows the box that shows or hides the typed password.
     */
    public void setPassWordShowVisibility(boolean visible) {
        mPasswordShowView.setVisibility(visible ? View.VISIBLE : View.GONE);
        mPasswordShowView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mEditText.setTransformationMethod(isChecked
                        ? HideReturnsTransformationMethod.getInstance()
                        : PasswordTransformationMethod.getInstance());
                mEditText.setSelection(mEditText.getText().length());
            }
        });
    }

    public void setCustomView(View view) {
        mCustomContainer.removeAllViews();
        mCustomContainer.addView(view);
        mCustomContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Sets the margin (px) around the custom view.
     */
    public void setMargDimension(int margin) {
        mCustomContainer.setPadding(margin, margin, margin, margin);
    }

    public void setPositiveButton(int resId, View.OnClickListener listener) {
        setPositiveButton(getContext().getString(resId), listener);
    }

    public void setPositiveButton(String text, View.OnClickListener listener) {
        mPositiveButton.setText(text);
        setOnPositiveBtnClickListener(listener);
    }

    public void setNegativeButton(int resId, View.OnClickListener listener) {
        setNegativeButton(getContext().getString(resId), listener);
    }

    public void setNegativeButton(String text, View.OnClickListener listener) {
        mNegativeButton.setText(text);
        setOnNegativeBtnClickListener(listener);
    }

    public void setOnPositiveBtnClickListener(View.OnClickListener listener) {
        mPositiveButton.setVisibility(View.VISIBLE);
        mPositiveButton.setOnClickListener(listener != null ? listener : mDismissListener);
    }

    public void setOnNegativeBtnClickListener(View.OnClickListener listener) {
        mNegativeButton.setVisibility(View.VISIBLE);
        mNegativeButton.setOnClickListener(listener != null ? listener : mDismissListener);
    }

    public void setPositiveButtonText(int resId) {
        mPositiveButton.setText(resId);
    }

    public void setNegativeButtonText(int resId) {
        mNegativeButton.setText(resId);
    }

    public TextView getPositiveButton() {
        return mPositiveButton;
    }

    public TextView getNegativeButton() {
        return mNegativeButton;
    }

    public void setPositiveButtonDismiss() {
        mPositiveButton.setVisibility(View.GONE);
    }

    public void setNegativeButtonDismiss() {
        mNegativeButton.setVisibility(View.GONE);
    }

    public void setButtonPanelDismiss() {
        mButtonPanel.setVisibility(View.GONE);
    }

    public void setNoButton() {
        setButtonPanelDismiss();
    }

    public void setContainDividerDismiss() {
        mDivider.setVisibility(View.GONE);
    }

    /**
     * A list of rows, each an icon and a text; a click on a row goes to the listener.
     */
    public void setItems(String[] items, int[] icons, AdapterView.OnItemClickListener listener) {
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < items.length; i++) {
            Map<String, Object> row = new HashMap<String, Object>();
            row.put("text", items[i]);
            row.put("icon", icons != null && i < icons.length ? icons[i] : 0);
            rows.add(row);
        }
        mListView.setAdapter(new SimpleAdapter(getContext(), rows, R.layout.dialog_icon_list_item,
                new String[] { "icon", "text" }, new int[] { R.id.icon, R.id.text }));
        mListView.setOnItemClickListener(listener);
        mListView.setVisibility(View.VISIBLE);
    }

    /**
     * A list to choose one row from; checked is the row chosen now, -1 for none.
     */
    public void setSingleChoiceItems(CharSequence[] items, int checked,
            final DialogInterface.OnClickListener listener) {
        // The rows take the light theme's text colours, readable on the layout's light background.
        mListView.setAdapter(new ArrayAdapter<CharSequence>(new ContextThemeWrapper(getContext(),
                android.R.style.Theme_DeviceDefault_Light_Dialog), android.R.layout.simple_list_item_single_choice, items));
        mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        if (checked >= 0) {
            mListView.setItemChecked(checked, true);
        }
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                listener.onClick(BaseDialog.this, position);
            }
        });
        mListView.setVisibility(View.VISIBLE);
    }

    public void setWomailNumber(String text) {
        mWomailNumberView.setText(text);
        mWomailNumberView.setVisibility(View.VISIBLE);
    }

    public TextView getWomailResendText() {
        return mWomailResendView;
    }

    public void setWomailResendClickListener(View.OnClickListener listener) {
        mWomailResendView.setVisibility(View.VISIBLE);
        mWomailResendView.setOnClickListener(listener);
    }
}
