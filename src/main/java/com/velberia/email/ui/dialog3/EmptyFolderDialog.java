/*
 * Confirms emptying a spam or trash folder: the title depends on the folder type and the message
 * states the conversation count, both read from fragment arguments. The OK button reaches the
 * caller through a listener that setListener wraps in a weak reference, and cancel just closes.
 * InputDialogFactory is a lazily built singleton whose InputDialogFragment shows a text input
 * dialog configured by a numeric type. It reports back through InputCallback: OK with changed text
 * calls onTextConfirmed, and cancel calls onTypeSelected.
 */
package com.velberia.email.ui.dialog3;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.velberia.email.EmailApplication;
import com.velberia.email.R;
import com.velberia.email.activity.ActivityUtils;
import com.velberia.email.ui.dialog.ActivityHelper;
import com.velberia.email.ui.dialog2.EditDialog;
import com.velberia.email.ui.dialog2.ListDialog;
import com.velberia.mail.providers.Folder;

import java.lang.ref.WeakReference;

/**
 * 清空文件夹的dialog, 通常多用于垃圾文件夹和删除
 */
public class EmptyFolderDialog extends DialogFragment {
    private int conversationCount;
    private int folderType;
    // 通过弱引用的方式来保存回调
    private WeakReference<EmptyFolderListener> listener = null;

    /**
     * Count and type go into the arguments so they come back if the framework recreates the
     * fragment; the listener does not, and has to be set again on a recreated instance.
     */
    public static EmptyFolderDialog newInstance(int conversationNum, int folderType) {
        EmptyFolderDialog emptyFolderDialog = new EmptyFolderDialog();
        Bundle bundle = new Bundle(2);
        bundle.putInt("numConversations", conversationNum);
        bundle.putInt("folderType", folderType);
        emptyFolderDialog.setArguments(bundle);
        return emptyFolderDialog;
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Missing keys read as 0, so a fragment built without newInstance shows a zero count and
        // the trash title.
        conversationCount = getArguments().getInt("numConversations");
        folderType = getArguments().getInt("folderType");
        // 动态替换参数
        String message = getResources().getQuantityString(R.plurals.empty_folder_dialog_message,
                conversationCount, conversationCount);
        // 64: 垃圾邮件文件夹类型
        int title = Folder.isType(folderType, 64) ? R.string.empty_spam_dialog_title : R.string.empty_trash_dialog_title;
        // conversationCount both picks the plural form and fills the placeholder: a count of 3
        // selects the form for 3 and puts 3 into the text. Any type that is not spam, including 0,
        // gets the trash title.
        final ListDialog dialog = new ListDialog.Builder(getActivity())
                .title(title)
                .message(message)
                .build();
        dialog.show();

        dialog.setOkButton(R.string.ok, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 对清空或者删除按钮的点击事件进行回调处理
                if (listener != null) {
                    // The referent may already be collected if nothing else holds the listener; in
                    // that case, and when setListener was never called, confirming only dismisses.
                    final EmptyFolderListener l = listener.get();
                    if (l != null) {
                        l.onConfirm();
                    }
                }
                dialog.dismiss();
            }
        });

        dialog.setCancelButton(R.string.cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 取消按钮点击事件处理
                dialog.dismiss();
            }
        });
        return dialog;
    }

    /**
     * Only a weak reference is kept, so the caller must hold its own strong reference for
     * onConfirm to fire.
     */
    public void setListener(EmptyFolderListener listener) {
        this.listener = new WeakReference<>(listener);
    }

    /**
     * 清空或者删除按钮的点击事件回调
     */
    public interface EmptyFolderListener {
        public void onConfirm();
    }



    public static class InputDialogFactory {
        // 单例持有者
        private static class SingletonHolder {
            /**
             * Created when SingletonHolder is first loaded, which happens on the first getInstance
             * call; class initialization runs once, so every caller gets this same instance.
             */
            private static InputDialogFactory INSTANCE = new InputDialogFactory();
        }

        private InputDialogFactory() {

        }

        // 静态工厂方法
        public static InputDialogFactory getInstance() {
            return SingletonHolder.INSTANCE;
        }

        /**
         * @param titleId    title id
         * @param defaultMsg 输入框的默认文字内容
         * @param type       输入框类型
         * @return InputDialogFragment
         */
        public DialogFragment createDialog(int titleId, String defaultMsg, int type, InputCallback callback) {
            // Only delegates to newInstance; the factory itself keeps no state.
            return InputDialogFragment.newInstance(callback, titleId, defaultMsg, type);
        }

        public static class InputDialogFragment extends DialogFragment {
            /**
             * Kept only in this field, not in the arguments, so a fragment the framework recreates
             * has it null and shows nothing (see onCreateDialog).
             */
            private InputCallback listener; //点击listener

            public static InputDialogFragment newInstance(InputCallback listener, int titleId, String defaultMsg, int inputType) {
                InputDialogFragment dialogFragment = new InputDialogFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("title", titleId);
                bundle.putString("message", defaultMsg);
                bundle.putInt("type", inputType);
                dialogFragment.setListener(listener);
                dialogFragment.setArguments(bundle);
                return dialogFragment;
            }

            private void setListener(InputCallback listener) {
                this.listener = listener;
            }

            @Override
            public Dialog onCreateDialog(Bundle savedInstanceState) {
                final EditDialog editDialog;
                // With a finishing activity or no callback, showing is turned off and null is
                // returned, so the fragment creates no window rather than an input whose result
                // has nowhere to go.
                if ((getActivity() != null && getActivity().isFinishing()) || listener == null) {
                    super.setShowsDialog(false);
                    editDialog = null;
                } else {
                    // type is captured by the config overrides and by both click handlers.
                    final String defaultMsg = getArguments().getString("message");
                    final int type = getArguments().getInt("type");
                    editDialog = new EditDialog.EditDialogBuilder(getActivity())
                            .setTitle(getArguments().getInt("title"))
                            .applyConfig(new EditDialog.DialogConfig() {
                                @Override
                                public int getHintRes() {
                                    // Type 17 gets its own hint here and a two-character length
                                    // limit in getInputFilters.
                                    if (type == 17)
                                        return R.string.custom_account_text_size;
                                    return super.getHintRes();
                                }

                                @Override
                                public int getInputType() {
                                    // 类型9和13使用密码输入
                                    if (type == 9
                                            || type == 13) {
                                        // Combining the text class with the password variation
                                        // masks the typed characters.
                                        return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
                                    }
                                    return super.getInputType();
                                }

                                @Override
                                public InputFilter[] getInputFilters() {
                                    if (type == 17)
                                        return new InputFilter[]{new InputFilter.LengthFilter(2)};
                                    return super.getInputFilters();
                                }
                            })
                            .setMessage(defaultMsg)
                            .setOkText(R.string.ok)
                            .setCancelText(R.string.cancel)
                            .create();
                    editDialog.setInputTextWatcher(null, true);

                    editDialog.setCancelClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ActivityHelper.navigateTo(getActivity(), editDialog);
                            // dismissAllowingStateLoss lets the dismissal go ahead even after the
                            // activity has saved its state, where dismiss() would throw.
                            InputDialogFragment.this.dismissAllowingStateLoss();
                            // Cancel still reports back, passing only the type through
                            // onTypeSelected.
                            if (listener != null)
                                listener.onTypeSelected(type);
                        }
                    });

                    editDialog.setOkClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ActivityHelper.navigateTo(getActivity(), editDialog);
                            InputDialogFragment.this.dismissAllowingStateLoss();
                            // The callback fires only when the text changed: with default "abc",
                            // input "abc" makes no call, while input "abd" calls
                            // onTextConfirmed("abd", type).
                            if (!defaultMsg.equals(editDialog.getInputText())) {
                                if (listener != null)
                                    listener.onTextConfirmed(editDialog.getInputText(), type);
                            }
                        }
                    });
                    editDialog.show();

                    // The Handler posts to the looper of the thread running onCreateDialog; 60 ms
                    // after show() it asks the input method to show the keyboard on the input
                    // field with SHOW_FORCED, then calls toggleSoftInput with HIDE_NOT_ALWAYS.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            InputMethodManager inputMgr = (InputMethodManager) EmailApplication.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
                            inputMgr.showSoftInput(editDialog.getInputField(), InputMethodManager.SHOW_FORCED);
                            inputMgr.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                        }
                    }, 60L);
                }
                return editDialog;
            }

            @Override
            public void onDismiss(DialogInterface dialog) {
                // The keyboard is hidden both on dismissal and on view teardown, so it does not
                // stay open when the fragment goes away without a dismiss.
                ActivityUtils.hideSoftInput(getActivity());
                super.onDismiss(dialog);
            }

            @Override
            public void onDestroyView() {
                ActivityUtils.hideSoftInput(getActivity());
                super.onDestroyView();
            }
        }

        /**
         * onTextConfirmed comes from OK with changed text, onTypeSelected from cancel; both carry
         * the type given to createDialog.
         */
        public interface InputCallback {
            void onTextConfirmed(String name, int type);

            void onTypeSelected(int type);
        }

    }

}
