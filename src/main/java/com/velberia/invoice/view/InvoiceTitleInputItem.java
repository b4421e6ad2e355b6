/*
 * A labelled text-entry row. Styled XML attributes supply its title, hint, initial text, input
 * type and separator visibility, which are applied once the layout is inflated. One optional
 * TextChangedListener receives the trimmed text after each edit and a callback when the field
 * loses focus. getInputText returns what the user typed with all spaces removed.
 */
package com.velberia.invoice.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velberia.email.R;

public class InvoiceTitleInputItem extends RelativeLayout {

    private TextView mTitleTV;
    private EditText mEditText;
    private View mSeparatorView;
    /**
     * Only one listener is held; setting a new one replaces the old, and null turns off both
     * callbacks.
     */
    private TextChangedListener mOnTextChangedListener;

    public InvoiceTitleInputItem(Context context) {
        this(context, null);
    }

    public InvoiceTitleInputItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InvoiceTitleInputItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.InvoiceTitleInputItem);
        // The indices are positions within the InvoiceTitleInputItem styleable array. The input
        // type defaults to 1, which equals InputType.TYPE_CLASS_TEXT, the same value getInputType
        // falls back to.
        String title = typedArray.getString(1);
        String hint = typedArray.getString(2);
        String value = typedArray.getString(3);
        boolean showSeperator = typedArray.getBoolean(5, false);
        int inputType = typedArray.getInt(4, 1);
        typedArray.recycle();    //回收
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The attributes are read before inflation, but initView must run after it because it
        // looks up the inflated children by id.
        inflater.inflate(R.layout.layout_item_add_invoice_title, this);
        initView(title, hint, value, showSeperator, inputType);
    }

    private void initView(String title, String hint, String value, boolean showSeperator, int inputType) {
        mTitleTV = (TextView) findViewById(R.id.title);
        mEditText = (EditText) findViewById(R.id.input);
        mSeparatorView = findViewById(R.id.separator);
        setTitleText(title);
        setHintText(hint);
        // The initial text is set before the TextWatcher is attached, so setting it fires no
        // listener callback.
        setInputText(value);
        setShowSeparator(showSeperator);
        setInputType(inputType);
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (mOnTextChangedListener != null) {
                    // The listener gets the text trimmed at both ends with inner spaces kept,
                    // unlike getInputText.
                    mOnTextChangedListener.afterTextChanged(InvoiceTitleInputItem.this, s.toString().trim());
                }
            }
        });

        mEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Only focus loss is reported; gaining focus does nothing.
                if (!hasFocus) {
                    if (mOnTextChangedListener != null) {
                        mOnTextChangedListener.onLoseFocus(InvoiceTitleInputItem.this);
                    }
                }

            }
        });
    }


    public void setOnTextChangedListener(TextChangedListener listener) {
        this.mOnTextChangedListener = listener;
    }

    public void setTitleText(String title) {
        if (mTitleTV != null) {
            mTitleTV.setText(title);
        }
    }

    public void setHintText(String hint) {
        if (mEditText != null) {
            mEditText.setHint(hint);
        }
    }

    public void setShowSeparator(boolean show) {
        if (mSeparatorView != null) {
            mSeparatorView.setVisibility(show ? VISIBLE : GONE);
        }
    }

    public void setInputText(String text) {
        if (mEditText != null) {
            mEditText.setText(text);
        }
    }

    public void setInputType(int inputType) {
        if (mEditText != null) {
        	mEditText.setInputType(inputType);
        }
    }

    public int getInputType() {
    	if (mEditText != null) {
    		return mEditText.getInputType();
        }
        return InputType.TYPE_CLASS_TEXT;
    }
    
    public String getInputText() {
        String result = null;
        if (mEditText != null) {
            // Trims, then removes all remaining spaces, so " 12 34 " becomes "1234". Returns null
            // only if the edit field was not found.
            result = mEditText.getText().toString().trim().replaceAll(" ", "");
        }
        return result;
    }

    public interface TextChangedListener {
        /**
         * Called after every edit with the row view itself, so one listener can serve several rows
         * and tell them apart.
         */
        public void afterTextChanged(View view, String content);

        public void onLoseFocus(View view);
    }

}
