/*
 * Shows a contact form for name, phone, postal address and postal code, prefilled from the account
 * held by AccountManager2, and saves it back. onCreateView wires the fields and one shared watcher
 * that flips edited on any change. submitAddress validates the trimmed text and, if it passes,
 * calls setContactInfo and requestSync, finishing the activity once the sync succeeds. handleBack
 * is the back path: it finishes at once when nothing changed, otherwise it asks whether to save
 * first.
 */
package com.velberia.vip;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.velberia.email.R;
import com.velberia.email.activity.ActivityUtils;
import com.velberia.email.ui.dialog2.EditDialog;
import com.velberia.emailcommon.utility.ToastUtils;
import com.velberia.wpsaccount.account.AccountManager2;

public class AddressFragment extends BaseVipFragment {

  private Button finishButton;
  private EditText nameInput;
  private EditText phoneInput;
  private EditText addressInput;
  private EditText postInput;

  /**
   * Becomes true on the first text change after the prefill and never resets; handleBack uses it
   * to decide whether to ask before leaving.
   */
  private boolean edited = false;

  private TextWatcher watcher;

  /**
   * Shared, non-final minimums checked by submitAddress only after the emptiness checks; changing
   * either affects every instance.
   */
  public static int minPhoneLength = 11;
  public static int minPostLength = 6;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.vip_address_fragment, null);

    nameInput = ((EditText) view.findViewById(R.id.ed_contact_name));
    phoneInput = ((EditText) view.findViewById(R.id.ed_contact_phone));
    addressInput = ((EditText) view.findViewById(R.id.ed_contact_address));
    postInput = ((EditText) view.findViewById(R.id.ed_contact_postid));
    finishButton = (Button) view.findViewById(R.id.bt_contact_finish);
    finishButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        submitAddress();
      }
    });

    // The prefill happens before the watcher is attached below, so these setText calls do not set
    // edited.
    nameInput.setText(AccountManager2.getInstance().account.getContactName());
    phoneInput.setText(AccountManager2.getInstance().account.getContactPhone());
    addressInput.setText(AccountManager2.getInstance().account.getAddress());
    postInput.setText(AccountManager2.getInstance().account.getPostal());

    watcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        edited = true;
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void afterTextChanged(Editable s) {

      }
    };

    // One watcher instance serves all four fields, so a change in any of them marks the form
    // edited.
    nameInput.addTextChangedListener(watcher);
    phoneInput.addTextChangedListener(watcher);
    addressInput.addTextChangedListener(watcher);
    postInput.addTextChangedListener(watcher);
    return view;
  }

  /**
   * Reads the views on each call, so it behaves the same from the finish button and from the back
   * dialog. It relies on context, which the base class sets in onCreate.
   */
  private void submitAddress() {
    ActivityUtils.hideSoftInput(getActivity());
    String name = nameInput.getText().toString().trim();
    String phone = phoneInput.getText().toString().trim();
    String address = addressInput.getText().toString().trim();
    String postId = postInput.getText().toString().trim();

    // Checks run in a fixed order and stop at the first failure with one toast. All emptiness
    // checks come before the length checks, so a blank postal code is reported before a short
    // phone. For example, phone "12345" with every field filled fails 5 < 11 and shows the phone
    // error.
    if (TextUtils.isEmpty(name)) {
      ToastUtils.showToast(context, R.string.vip_address_toast_name);
      return;
    } else if (TextUtils.isEmpty(phone)) {
      ToastUtils.showToast(context, R.string.vip_address_toast_phone);
      return;
    } else if (TextUtils.isEmpty(address)) {
      ToastUtils.showToast(context, R.string.vip_address_toast_address);
      return;
    } else if (TextUtils.isEmpty(postId)) {
      ToastUtils.showToast(context, R.string.vip_address_toast_post);
      return;
    } else if (phone.length() < minPhoneLength) {
      ToastUtils.showToast(context, R.string.vip_address_toast_phoneerro);
      return;
    } else if (postId.length() < minPostLength) {
      ToastUtils.showToast(context, R.string.vip_address_toast_posterro);
      return;
    }

    // setContactInfo takes the address before the phone, unlike the field order above. On failure
    // nothing is shown and the screen stays open.
    AccountManager2.getInstance().account.setContactInfo(name,
                                            address,
                                            phone,
                                            postId).requestSync(new AccountManager2.ActionCallback() {
      @Override
      public void onSuccess() {
        // The sync answers later, when the activity may already be gone, so finish only if it
        // still exists.
        if (!ActivityUtils.isActivityDestroyed(getActivity())) {
          getActivity().finish();
        }
      }

      @Override
      public void onFailure() {

      }
    });
  }

  public void handleBack() {
    if (!edited) {
      getActivity().finish();
    } else {
      // The dialog offers save-then-leave on OK or leave-without-saving on cancel.
      final EditDialog dialog = new EditDialog.SimpleDialogBuilder(getActivity()).setTitle(R.string.auto_start_dialog_title)
                                                                                 .hideTitle()
                                                                                 .setMessage(R.string.filter_add_back)
                                                                                 .create();
      dialog.setOkClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // If validation fails here, the toast shows and the dialog closes but the activity stays
          // open; it finishes only after a successful sync.
          submitAddress();
          dialog.dismiss();
        }
      });

      dialog.setCancelClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          dialog.dismiss();
          getActivity().finish();
        }
      });
      dialog.show();
    }
  }
}
