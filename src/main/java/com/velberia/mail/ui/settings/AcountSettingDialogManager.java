/*
 * Builds and hands out a one-field edit dialog used to change a single setting value, tagged by an
 * integer type code. A singleton factory creates the fragment, which keeps the title resource,
 * starting text and type in its arguments bundle but holds the callback only in a field.
 * onCreateDialog fills a BaseDialog from those arguments, masks input for the two password types,
 * and wires OK and Cancel buttons. Each button hides the keyboard, dismisses the fragment and then
 * reports to the callback with the same type code.
 */
package com.velberia.mail.ui.settings;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.velberia.email.R;
import com.velberia.email.activity.setup.BaseDialog;

/**
 * 邮箱帐户设置的修改TextView的单行DialogFragment外观管理类
 */
public class AcountSettingDialogManager {
    /**
     * The receiver learns which field was edited only through the type code, because both methods
     * get back the type that was passed in at creation.
     */
    public static interface ModifyContentDialogCallBack {
        public void onPositiveBtnClick(String content, int type);

        public void onNegativeBtnClick(int type);
    }

    /**
     * These codes are carried through to the callback unchanged; inside this class only
     * ACCOUNT_SETUP_PASSWORD and ACCOUNT_SETUP_SEND_SERVER_PASSWORD alter the dialog's behaviour.
     */
    public static final int MODIFI_ACCOUNT_DESCRIPTION = 1; // 修改邮箱帐户描述
    public static final int MODIFI_ACCOUNT_NAME = 2; // 修改邮箱账户名称
    public static final int MODIFI_CONTACT_NICKNAME = 3; // 修改联系人名称
    public static final int ACCOUNT_SETUP_INCOMING_SERVER_ADDRESS = 4; // INCOMING SERVER ADDRESS
    public static final int ACCOUNT_SETUP_INCOMING_SERVER_PORT = 5; // INCOMING SERVER PORT
    public static final int ACCOUNT_SETUP_SERVER_SMTP_ADDRESS = 6; // SMTP SERVER ADDRESS
    public static final int ACCOUNT_SETUP_SERVER_SMTP_PORT = 7; // SMTP SERVER PORT
    public static final int ACCOUNT_SETUP_USERNAME = 8; // ACCOUNT SETUP USER NAME
    public static final int ACCOUNT_SETUP_PASSWORD = 9; // ACCOUNT SETUP PASSWORD
    public static final int ACCOUNT_SETUP_USERNAME_EMAIL_ADDRESS = 10; // ACCOUNT SETUP USERNAME EMAIL ADDRESS
    public static final int ACCOUNT_SETUP_INCOMING_IMAP_PATH_PREFIX = 11; // ACCOUNT SETUP INCOMING PATH PREFIX
    public static final int ACCOUNT_SETUP_SEND_SERVER_USERNAME = 12; // ACCOUNT SETUP SEND SERVER USERNAME
    public static final int ACCOUNT_SETUP_SEND_SERVER_PASSWORD = 13; // ACCOUNT SETUP SEND SERVER PASSWORD
    public static final int CONTACT_ADD_AND_EDIT_CONTACT = 14;// CONTACT ADD AND EDIT CONTACT
    public static final int CONTACT_ADD_AND_EDIT_GROUP = 15;// CONTACT ADD AND EDIT GROUP
    public static final int ACCOUNT_SETTING_IMPORTANT_PATTERN_DOMAIN_CHANGE = 16;// account setting important email pattern domain change;

    /**
     * The holder idiom creates the single instance on the first getInstance call, when the JVM
     * initializes this nested class, and the JVM runs that initialization only once.
     */
    private static class AcountSettingDialogManagerHolder {
        private static AcountSettingDialogManager instance = new AcountSettingDialogManager();
    }

    private AcountSettingDialogManager() {

    }

    public static AcountSettingDialogManager getInstance() {
        return AcountSettingDialogManagerHolder.instance;
    }

    /**
     * titleRedId is a string resource id that becomes the dialog title.
     */
    public DialogFragment getModifyContentDialogFramment(int titleRedId, String editTextString, int type,
            ModifyContentDialogCallBack callBack) {
        return ModifyContentDialogFragment.getInstance(callBack, titleRedId, editTextString, type);
    }

    public static class ModifyContentDialogFragment extends DialogFragment {
        /**
         * The callback goes into a field rather than the bundle, so a fragment rebuilt by the
         * system from its arguments alone has a null callBack.
         */
        public static ModifyContentDialogFragment getInstance(ModifyContentDialogCallBack callBack,
                int titleResId, String editTextString, int type) {
            ModifyContentDialogFragment dialogFragment = new ModifyContentDialogFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("title", titleResId);
            bundle.putString("message", editTextString);
            bundle.putInt("type", type);
            dialogFragment.setCallback(callBack);
            dialogFragment.setArguments(bundle);
            return dialogFragment;
        }

        private ModifyContentDialogCallBack callBack;

        private void setCallback(ModifyContentDialogCallBack callBack) {
            this.callBack = callBack;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // A finishing activity or a missing callback turns dialog display off and returns no
            // dialog, so nothing is shown and no button can fire.
            if ((getActivity() != null && getActivity().isFinishing()) || callBack == null) {
                super.setShowsDialog(false);
                return null;
            }
            final BaseDialog dialogRef = new BaseDialog(getActivity());
            dialogRef.show();
            dialogRef.setTitleText(getArguments().getInt("title"));
            final int type = getArguments().getInt("type");
            // Only type 9 or 13 gets a masked text-password input type; for example, type 8 (user
            // name) keeps the edit field's default input type.
            if (type == ACCOUNT_SETUP_PASSWORD || type == ACCOUNT_SETUP_SEND_SERVER_PASSWORD) {
                dialogRef.getEditText().setInputType(InputType.TYPE_CLASS_TEXT
                        | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            }
            final String message = getArguments().getString("message");
            dialogRef.setEditText(message);
            dialogRef.setEditRestriction(null, true);
            // The keyboard is first requested with SHOW_FORCED for the edit field, then toggled
            // with no show flags and HIDE_NOT_ALWAYS as the hide flag.
            InputMethodManager inputMethodManager = (InputMethodManager) getActivity()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.showSoftInput(dialogRef.getEditText(),
                    InputMethodManager.SHOW_FORCED);
            inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            dialogRef.setPositiveButton(R.string.ok, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The keyboard is hidden and the fragment dismissed before the callback runs,
                    // so the receiver may open other UI right away.
                    InputMethodManager inputMethodManager = (InputMethodManager) getActivity()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(dialogRef.getEditText().getWindowToken(), 0);
                    ModifyContentDialogFragment.this.dismiss();
                    /**
                     * 点击确定按钮，则设置相对应的文本框文字并隐藏输入法， 设置的时候判断原来的文字和现有文字是否相同，不同时才需要进行回调
                     */
                    if (!message.equals(dialogRef.getEditText().getText().toString())) {
                        // The callback fires only when the text differs from the starting value;
                        // for example, starting text "993" left as "993" reports nothing, while
                        // "995" calls onPositiveBtnClick("995", 5) for the incoming port.
                        if (callBack != null) {
                            callBack.onPositiveBtnClick(dialogRef.getEditText().getText().toString(),
                                    type);
                        }
                    }
                }
            });
            dialogRef.setNegativeButton(R.string.cancel, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    InputMethodManager inputMethodManager = (InputMethodManager) getActivity()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    /**
                     * 取消则直接隐藏输入法
                     */
                    inputMethodManager.hideSoftInputFromWindow(dialogRef.getEditText().getWindowToken(), 0);
                    ModifyContentDialogFragment.this.dismiss();
                    // Unlike OK, Cancel reports every time a callback is set, whether or not the
                    // text was edited.
                    if (callBack != null) {
                        callBack.onNegativeBtnClick(type);
                    }
                }
            });
            // The returned dialog is the one already shown and filled above.
            return dialogRef;
        }
    }
}
