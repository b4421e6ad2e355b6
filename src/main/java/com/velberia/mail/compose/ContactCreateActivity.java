/*
 * Screen for typing an email address to add as a new contact of the current account. onCreate
 * reads the account and an optional prefilled address from the intent built by
 * createContactEmailIntent, and closes at once for a missing or virtual account. Next stays
 * unclickable and greyed until the field holds text. Tapping the field opens an input dialog whose
 * confirmed text comes back through ContactPickCallback. checkEmail validates the address, turns
 * away ones MailUtils2.hasPendingContact reports, and otherwise starts ContactDetailActivity for a
 * result; RESULT_OK for GET_STATUS closes this screen too.
 */
package com.velberia.mail.compose;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.velberia.email.R;
import com.velberia.email.activity.BaseActivity;
import com.velberia.email.ui.dialog3.EmptyFolderDialog;
import com.velberia.emailcommon.utility.ToastUtils;
import com.velberia.mail.providers.Account;
import com.velberia.mail.ui.SwipeBackHelper;
import com.velberia.mail.utils.MailUtils2;

/**
 * As click listener it routes the toolbar back arrow, the Next button and the address field with
 * its container.
 */
public class ContactCreateActivity extends BaseActivity implements View.OnClickListener,
        TextView.OnEditorActionListener {

    public static final String BUNDLE_ACCOUNT = "account";
    /**
     * Extra key put on the intent sent to ContactDetailActivity, carrying GET_STATUS as its value.
     */
    public static final String CONTACT_CREATE_REQUESTCODE = "request_code";
    public static final String BUNDLE_EMAIL = "email";
    private Account mCurrentAccount;
    private String mEmail;
    private TextView mEditTextView;//输入邮箱地址

    private TextView mTitle;
    private ImageView mBackArrow;
    private TextView mNextButton;
    private TextView emailErrorText;
    private boolean isEmailExistLocal = false;

    /**
     * Used both as the startActivityForResult request code and as the extra value, and matched
     * again in onActivityResult.
     */
    static final int GET_STATUS = 1;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contact_create_email);

        Intent intent = getIntent();
        mCurrentAccount = intent.getParcelableExtra(BUNDLE_ACCOUNT);
        mEmail = intent.getStringExtra(BUNDLE_EMAIL);
        // Returning before initViews leaves every view field null, so later callbacks depend on
        // this early finish.
        if (mCurrentAccount == null || mCurrentAccount.isVirtualAccount()) {
            finish();
            return;
        }
        initViews();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The swipe-back helper sees each touch first and, when it consumes one, normal dispatch
        // is skipped.
        if (SwipeBackHelper.handleSwipeBack(this, ev)) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void initViews() {
        final android.support.v7.widget.Toolbar toolBar = getToolBar();
        final LayoutInflater inflator = LayoutInflater.from(this);
        final View actionBarView = inflator.inflate(R.layout.contact_create_action_bar, null);

        mTitle = (TextView) actionBarView.findViewById(R.id.contact_create_title);
        mBackArrow = (ImageView) actionBarView.findViewById(R.id.contact_create_home);
        mNextButton = (TextView) actionBarView.findViewById(R.id.nextOrSaveButton);

        mTitle.setText(R.string.contact_create_title);
        mBackArrow.setOnClickListener(this);
        mNextButton.setText(R.string.contact_create_next);
        mNextButton.setOnClickListener(this);
        // Next is enabled only by onTextChanged or onResume once the field is non-empty.
        mNextButton.setClickable(false);
        // Registers a themed text color; i6 marks Next as disabled and t2 as enabled, here and in
        // the watcher.
        dynamicAddView(mNextButton, "textColor", R.color.i6, true);

        toolBar.addView(actionBarView, new android.support.v7.widget.Toolbar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        dynamicAddActionBarView((View) toolBar.getParent());
        mEditTextView = (TextView) findViewById(R.id.email_address_to_add);
        emailErrorText = (TextView) findViewById(R.id.email_error);

        // The prefill happens before the watcher is added, so it does not enable Next; onResume,
        // which runs after onCreate, does that instead.
        if (mEmail != null)
            mEditTextView.setText(mEmail);
        mEditTextView.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit hides an earlier validation error.
                emailErrorText.setVisibility(View.GONE);
                String address = mEditTextView.getText().toString();
                // The early return leaves Next as it was, e.g. going from "a" to "a'" keeps it
                // clickable; checkEmail still rejects the apostrophe.
                if (address.contains("'")) {
                    ToastUtils.showToast(getApplicationContext(), R.string.special_character_error, Toast.LENGTH_SHORT);
                    return;
                }
                if (!TextUtils.isEmpty(address)) {
                    mNextButton.setClickable(true);
                    dynamicAddView(mNextButton, "textColor", R.color.t2, true);
                } else {
                    mNextButton.setClickable(false);
                    dynamicAddView(mNextButton, "textColor", R.color.i6, true);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // The field and its container both open the input dialog instead of relying on direct
        // typing.
        mEditTextView.setOnClickListener(this);

        findViewById(R.id.email_address).setOnClickListener(this);
    }

    private void dynamicAddActionBarView(View actionBarView) {
        dynamicAddView(actionBarView, "background", R.drawable.action_bar_bg, true);
        dynamicAddView(mTitle, "textColor", R.color.t2, true);
        dynamicAddView(mBackArrow, "imageColor", R.color.i2, true);
    }

    public static Intent createContactEmailIntent(Context context, Account currentAccount, String email) {
        Intent intent = new Intent();
        intent.putExtra(BUNDLE_ACCOUNT, currentAccount);
        intent.putExtra(BUNDLE_EMAIL, email);
        intent.setClass(context, ContactCreateActivity.class);
        return intent;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only enables Next, never disables it; the watcher handles emptying the field.
        String address = mEditTextView.getText().toString();
        if (!TextUtils.isEmpty(address)) {
            mNextButton.setClickable(true);
            dynamicAddView(mNextButton, "textColor", R.color.t2, true);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.contact_create_home:
                cancel();
                break;
            case R.id.nextOrSaveButton:
                checkEmail();
                break;
            case R.id.email_address: // intentional fall-through
            case R.id.email_address_to_add:
                final EmptyFolderDialog.InputDialogFactory.InputCallback callback = new ContactPickCallback();
                // Type 14 is passed in and must match the case checked in
                // ContactPickCallback.onTextConfirmed, otherwise the confirmed text is dropped.
                final DialogFragment dialog = EmptyFolderDialog.InputDialogFactory.getInstance().createDialog(
                        R.string.contact_create_email_title, mEditTextView.getText().toString(),
                        14,
                        callback);
                // Skips show when the returned fragment is already attached.
                if (!dialog.isAdded()) {
                    dialog.show(getFragmentManager(), "add contact");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Puts the address entered in the input dialog into the address field.
     */
    class ContactPickCallback implements EmptyFolderDialog.InputDialogFactory.InputCallback {
        @Override
        public void onTypeSelected(int type) {
        }

        @Override
        public void onTextConfirmed(String name, int type) {
            switch (type) {
            case 14:
                // setText fires the text watcher, so Next and the error text update as if the user
                // had typed.
                mEditTextView.setText(name);
                break;
            default:
                break;
            }
        }
    }

    private void checkEmail() {
        String address = mEditTextView.getText().toString();
        boolean isValid = MailUtils2.isValidEmailAddress(address);
        if (address.indexOf(" ") != -1 || address.contains("'")) {
            isValid = false;
        }
        if (isValid) {
            if (MailUtils2.hasPendingContact(this, address, mCurrentAccount.getEmailAddress())) {
                if(TextUtils.equals(address, mCurrentAccount.getEmailAddress())) {
                    ToastUtils.showToast(this, R.string.current_email_cannot_added_as_contact);
                } else {
                    ToastUtils.showToast(this, R.string.contact_email_exist_toast);
                }
            } else {
                Intent intent = ContactDetailActivity.createContactEditIntentByAddress(this, address,
                        mCurrentAccount, null);
                intent.putExtra(CONTACT_CREATE_REQUESTCODE, GET_STATUS);
                startActivityForResult(intent, GET_STATUS);
            }
        } else {
            emailErrorText.setVisibility(View.VISIBLE);
        }
    }

    private void cancel() {
        // Hides the soft keyboard tied to the field's window before finishing, so it does not
        // linger over the previous screen.
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(mEditTextView.getWindowToken(), 0);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK for GET_STATUS closes this screen; any other result leaves it open for
        // another address.
        switch (resultCode) {
            case Activity.RESULT_OK:
                switch (requestCode) {
                    case GET_STATUS:
                        ContactCreateActivity.this.finish();
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        switch (actionId) {
            case EditorInfo.IME_ACTION_DONE:
                checkEmail();
                break;
        }
        return true;
    }
}
