/*
 * Lets the user edit one text setting inside the AccountSettings activity. onCreateView inflates
 * the layout and finds the EditText. onActivityCreated then reads the title, starting text and
 * edit type from the fragment arguments, fills the field, shows the toolbar's done button and
 * opens the keyboard. afterTextChanged enables the done button only while the text differs from
 * the starting value. onClick hands the text to the registered TextSaveCallback and backs out, but
 * silently refuses an account name already used by another account. The host activity must be an
 * AccountSettings.
 */
package com.velberia.email.activity.setup;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.velberia.email.R;

/**
 * 编辑账户的一项文本设置
 */
@SuppressLint("ResourceAsColor") public class AccountSettingsEditFragment
        extends Fragment
        implements TextWatcher, View.OnClickListener {

    private Button          doneButton;
    private EditText        editText;
    private ViewGroup       container;
    private String          initialValue;
    /**
     * Starts as the shared no-op instance so onClick can call it even when setCallback was never
     * used.
     */
    private TextSaveCallback callback = NoOpCallback.NO_OP;
    private int              editType;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        String title = this.getArguments().getString("AccountSettings.title");
        initialValue = this.getArguments().getString("extra_txt");
        // Edit type 1 marks an account name edit, the only type onClick checks for duplicate
        // names.
        editType = this.getArguments().getInt("extra_edit_type");

        ((AccountSettings) getActivity()).setTitle(title);
        // The done button belongs to the activity's toolbar, not this fragment's layout, so it is
        // looked up there and stays disabled until afterTextChanged sees a change.
        doneButton = (Button) ((AccountSettings) getActivity()).getToolBar()
                .findViewById(R.id.done);
        doneButton.setVisibility(View.VISIBLE);
        doneButton.setOnClickListener(this);
        doneButton.setEnabled(false);

        // editText was set in onCreateView, which the fragment lifecycle runs before this method;
        // filling the text before adding the listener keeps this initial fill from enabling the
        // done button.
        editText.setText(initialValue);
        editText.requestFocus();
        editText.addTextChangedListener(this);
        // Showing the keyboard is queued on the view so it runs after the current pass, once the
        // focused field is attached.
        editText.post(new Runnable() {
            @Override public void run() {
                InputMethodManager inputMethodManager = (InputMethodManager) editText.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.showSoftInput(editText, 0);
            }
        });
    }

    @Override
    public View onCreateView(
            final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Inflated with a null root, so nothing is attached here and the returned view becomes the
        // fragment's view.
        this.container = (ViewGroup)inflater.inflate(R.layout.account_settings_edit_layout, null);
        editText = (EditText) this.container.findViewById(R.id.edit);
        return this.container;
    }

    @Override
    public void onClick(View v) {
        // 编辑账户名时，若与其他账户重名且有改动，则不保存
        if(editType == 1 && isAccountTitleInUse(editText.getEditableText().toString()) && !editText.getEditableText().toString().equals(initialValue)) {
            return;
        }
        // The callback is posted to the current thread's looper, so it runs only after
        // onBackPressed below has returned.
        new Handler().post(new Runnable() {
            @Override public void run() {
                callback.onTextSaved(editText.getEditableText().toString());
            }
        });
        getActivity().onBackPressed();
    }

    public void setCallback(TextSaveCallback callback) {
        // A null argument falls back to the no-op, so callers can clear the callback this way.
        this.callback = callback == null ? NoOpCallback.NO_OP : callback;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override public void afterTextChanged(Editable s) {
        // A null starting value counts every edit as a change; typing back the exact starting text
        // disables the button again.
        if(initialValue == null || !s.toString().equals(initialValue)) {
            ColorStateList csl = this.getResources().getColorStateList(R.color.t2);
            doneButton.setTextColor(csl);
        }else {
            doneButton.setEnabled(false);
            return;
        }
        doneButton.setEnabled(true);
    }

    private static class NoOpCallback implements TextSaveCallback {
        public static final TextSaveCallback NO_OP = new NoOpCallback();

        @Override public void onTextSaved(String newText) {
            // Do nothing.
        }
    }

    public interface TextSaveCallback {
        void onTextSaved(String newText);
    }


    /**
     * Return if there is one of the accounts which use the same name
     */
    private boolean isAccountTitleInUse(String newTitle) {
        // A detached fragment has no activity to ask for account headers, so it reports no clash.
        if (!isAdded()) {
            return false;
        }
        PreferenceActivity.Header[] headerArr = ((AccountSettings)getActivity()).getAccountListHeaders();
        if (headerArr == null) {
            return false;
        }

        newTitle.replace("/", "\\");
        // Header titles are trimmed before comparing but newTitle is compared as given, so Work
        // matches a header titled " Work " while " Work" does not.
        for (PreferenceActivity.Header header : headerArr) {
            if (header.title != null && newTitle.equals(header.title.toString()
                    .trim())) {
                return true;
            }
        }
        return false;
    }
}
