/*
 * A read-only key/value row inflated from a layout. Its key, value and separator visibility come
 * from styled XML attributes and can be changed later through the setters. Values have every space
 * stripped before display, and reads return the shown text trimmed.
 */
package com.velberia.invoice.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velberia.email.R;

public class InvoiceTitleDetailItem extends LinearLayout {
    private TextView mKeyTV;
    private TextView mValueTV;
    private View mSeperatorView;

    public InvoiceTitleDetailItem(Context context) {
        this(context, null);
    }

    public InvoiceTitleDetailItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InvoiceTitleDetailItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.InvoiceTitleDetailItem);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_item_detail_invoice_title, this);
        // The indices are positions within the InvoiceTitleDetailItem styleable array. A missing
        // string attribute yields null, and the separator defaults to hidden.
        String key = typedArray.getString(0);
        String value = typedArray.getString(1);
        boolean showSeperator = typedArray.getBoolean(2, false);
        // All attributes are copied out above, so the array can be released before the child views
        // are looked up.
        typedArray.recycle();    //回收
        mKeyTV = (TextView) findViewById(R.id.key);
        mValueTV = (TextView) findViewById(R.id.value);
        mSeperatorView = findViewById(R.id.detail_separator);
        setKeyText(key);
        setValueText(value);
        setShowSeparator(showSeperator);
    }

    public void setKeyText(String key) {
        if (mKeyTV != null) {
            mKeyTV.setText(key);
        }
    }

    public void setValueText(String value) {
        if (mValueTV != null) {
            // Removes every space, not only leading or trailing ones, so "12 34" shows as "1234";
            // null or empty values pass through unchanged.
            if (!TextUtils.isEmpty(value) && value.contains(" ")) {
                value = value.replaceAll(" ", "");
            }
            mValueTV.setText(value);
        }
    }

    public String getValueText() {
        String value = null;
        if (mValueTV != null) {
            value = mValueTV.getText().toString().trim();
        }
        return value;
    }

    public void setShowSeparator(boolean show) {
        if (mSeperatorView != null) {
            mSeperatorView.setVisibility(show ? VISIBLE : GONE);
        }
    }
}
