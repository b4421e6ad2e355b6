/*
 * Shows the account's contact name, phone, address and postal code for editing, prefilled from the
 * shared AccountManager2 account. One shared watcher sets a dirty flag whenever any of the four
 * fields is edited. The finish button and the save choice in the back dialog both go through
 * commitInfo, which validates the fields in a fixed order and, once all pass, writes them to the
 * account and requests a sync that closes the activity on success. onBackPressed asks for
 * confirmation only when the dirty flag is set; otherwise it closes at once.
 */
package com.velberia.vip;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.velberia.email.R;
import com.velberia.email.activity.ActivityHelper;
import com.velberia.email.activity.setup.BaseDialog;
import com.velberia.emailcommon.utility.Utility;
import com.velberia.wpsaccount.account.AccountManager2;

/**
 * 会员与福利的收货地址信息
 */

public class VipAddressFragment extends VipFragment {

    /**
     * Only a lower bound on the trimmed phone length is checked, so longer numbers pass; for
     * example, a 10-character phone is rejected.
     */
    public static int PHONE_SIZE = 11;
    /**
     * Minimum trimmed postal code length; a 5-character code is rejected and longer codes are
     * accepted.
     */
    public static int POSTID_SIZE = 6;
    private EditText mAddress;
    private Button mCommit;
    private EditText mName;
    private EditText mPhone;
    private EditText mPostId;
    private TextWatcher mChangeWatcher;
    /**
     * Set by the watcher and never cleared in this class, so it stays true even if the user types
     * the original text back.
     */
    private boolean mChanged = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.vip_address_fragment, null);
        mName = (EditText) view.findViewById(R.id.ed_contact_name);
        mPhone = (EditText) view.findViewById(R.id.ed_contact_phone);
        mAddress = (EditText) view.findViewById(R.id.ed_contact_address);
        mPostId = (EditText) view.findViewById(R.id.ed_contact_postid);

        mCommit = (Button) view.findViewById(R.id.bt_contact_finish);
        mCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                commitInfo();
            }
        });

        //初始化赋值
        mName.setText(AccountManager2.getInstance().account.getContactName());
        mPhone.setText(AccountManager2.getInstance().account.getContactPhone());
        mAddress.setText(AccountManager2.getInstance().account.getAddress());
        mPostId.setText(AccountManager2.getInstance().account.getPostal());
        mChangeWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Any edit sets the flag, including one that is later undone.
                mChanged = true;
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        };

        // The watcher is attached only after the prefill setText calls; attaching it earlier would
        // mark the form as changed as soon as it opens.
        mName.addTextChangedListener(mChangeWatcher);
        mPhone.addTextChangedListener(mChangeWatcher);
        mAddress.addTextChangedListener(mChangeWatcher);
        mPostId.addTextChangedListener(mChangeWatcher);
        return view;
    }

    private void commitInfo() {
        ActivityHelper.hideSoftInput(getActivity());
        // Every value is trimmed, so a whitespace-only field counts as empty and the length checks
        // below measure the trimmed text.
        String name = mName.getText().toString().trim();
        String phone = mPhone.getText().toString().trim();
        String address = mAddress.getText().toString().trim();
        String postid = mPostId.getText().toString().trim();
        // Checking stops at the first failure and shows one toast: first emptiness in name, phone,
        // address, postal order, then phone length, then postal length.
        if (TextUtils.isEmpty(name)) {
            Utility.showToast(mContext, R.string.vip_address_toast_name);
        } else if (TextUtils.isEmpty(phone)) {
            Utility.showToast(mContext, R.string.vip_address_toast_phone);
        } else if (TextUtils.isEmpty(address)) {
            Utility.showToast(mContext, R.string.vip_address_toast_address);
        } else if (TextUtils.isEmpty(postid)) {
            Utility.showToast(mContext, R.string.vip_address_toast_post);
        } else if (phone.length() < PHONE_SIZE) {
            Utility.showToast(mContext, R.string.vip_address_toast_phoneerro);
        } else if (postid.length() < POSTID_SIZE) {
            Utility.showToast(mContext, R.string.vip_address_toast_posterro);
        } else {
            // The activity closes only in the success callback; on failure the screen stays open
            // with the entered values and shows no message.
            AccountManager2.getInstance().account.setContactInfo(name,address,phone,postid).requestSync(new AccountManager2.ActionCallback() {
                @Override
                public void onSuccess() {
                    getActivity().finish();
                }

                @Override
                public void onFailure() {
                }
            });

        }
    }

    public void onBackPressed(){
        if(mChanged){
            final BaseDialog dialog = new BaseDialog(getActivity());
            dialog.setTitleText(R.string.auto_start_dialog_title);
            dialog.setTitleDismiss();
            dialog.setMessage(R.string.filter_add_back);
            dialog.setEditVisible(false);
            dialog.setOnPositiveBtnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // If validation fails, only the toast appears and the activity stays open; the
                    // dialog is dismissed either way.
                    commitInfo();
                    dialog.dismiss();
                }
            });
            dialog.setOnNegativeBtnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Discards the edits and closes without saving.
                    dialog.dismiss();
                    getActivity().finish();
                }
            });

            dialog.show();
        }else {
            getActivity().finish();
        }
    }
}
