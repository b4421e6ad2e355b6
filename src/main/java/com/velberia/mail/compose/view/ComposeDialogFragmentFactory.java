/*
 * Builds the compose screen's prompts through one lazily created factory object. Each factory
 * method passes its arguments to a static newInstance of a nested DialogFragment, which keeps them
 * in plain fields and builds an AnswerDialog in onCreateDialog. That AnswerDialog's buttons or
 * list rows report to the caller's callback, and some buttons first log a KingsoftAgent event.
 * Every fragment returns null and turns off showsDialog when it got no callback. The avatar-source
 * picker is a plain AnswerDialog subclass, not a fragment, and may request the storage read
 * permission before it reports a choice.
 */
package com.velberia.mail.compose.view;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;

import com.velberia.email.R;
import com.velberia.email.permissons.PermissionUtil;
import com.velberia.email.statistics.KingsoftAgent;
import com.velberia.mail.compose.ComposeActivity;
import com.velberia.wpsaccount.WPSUtils;

public class ComposeDialogFragmentFactory {
    /**
     * The positive and negative methods answer the two buttons. onItemSelected receives the
     * zero-based position of a tapped row in the account and image pickers.
     */
    public static interface DlgCallback {
        public void onPositiveCallback();
        public void onNegativeCallback();
        public void onItemSelected(final int item);
    }

    public static interface ChooseAttachmentDialogCallback {
        public void onPositiveCallback();
        public void onNegativeCallback();
        public void onItemSelected(final int item);
    }

    public static interface DlgWithCheckboxCallback {
        public void onChecked(boolean checked);
    }

    /**
     * Passes a null sub message, so the send prompt shows only its title and message.
     */
    public DialogFragment createSendConfirmDlg(int titleId, int messageId, DlgCallback callback) {
        return SendConfirmDialogFragment.newInstance(titleId, messageId, null, callback);
    }

    /**
     * 创建一个 WPS Mail 特有的添加 附件转文档 的提示
     */
    public DialogFragment createAttachTitleSendConfirmDlg(int titleId, int messageId, int subMessageId, DlgCallback callback) {
        // The int subMessageId is boxed to a non-null Integer here, which makes
        // SendConfirmDialogFragment add the sub message line.
        return SendConfirmDialogFragment.newInstance(titleId, messageId, subMessageId, callback);
    }

    public DialogFragment createSaveConfirmDlg(boolean save, boolean showToast, DlgCallback callback) {
        return SaveConfirmDialogFragment.newInstance(save, showToast, callback);
    }

    public DialogFragment createDiscardConfirmDlg(DlgCallback callback) {
        return DiscardConfirmDialogFragment.newInstance(callback);
    }

    public DialogFragment createRecipientErrorDlg(String message, DlgCallback callback) {
        return RecipientErrorDialogFragment.newInstance(message, callback);
    }

    public DialogFragment createSelectAccountDlg(String[] emails, int[] icons, DlgCallback callback) {
        return SelectAccountDialogFragment.newInstance(emails, icons, callback);
    }

    public DialogFragment createDownloadAttConfirmDlg(DlgCallback callback) {
        return DownloadAttConfirmDialogFragment.newInstance(callback);
    }

    /**
     * 多账号切换 并且有附件的情况下 显示告警信息
     */
    public DialogFragment createPreAttConfirmDlg(ComposeActivity.PreAttCallback callback) {
        return PreAttConfirmDialogFragment.newInstance(callback);
    }

    /**
     * 创建选择添加头像 方式的弹框
     */
    public Dialog createSelectImageDialog(Context context,DlgCallback callback) {
        // SelectImageDialog is an inner class, so it is built on this factory instance. Nothing
        // here shows it, and its list is only filled in onCreate, which runs when the caller shows
        // the dialog.
        return new SelectImageDialog(context, callback);
    }

    /**
     * 创建 提示下载附件 弹框
     * @param attNumToDownload 要下载的附件个数
     * @param attSizeToDownload 要下载的附件大小
     */
    public DialogFragment createComposeDownloadAttDlg(int attNumToDownload, String attSizeToDownload, DlgCallback callback) {
        // The count and the ready-made size string go unchanged into the message format in
        // ComposeDownloadAttDialogFragment.
        return ComposeDownloadAttDialogFragment.newInstance(attNumToDownload, attSizeToDownload, callback);
    }

    /**
     * Created on the first call and the same object is returned on every later call. The factory
     * itself keeps no other state.
     */
    public static ComposeDialogFragmentFactory getInstance() {
        if (mInstance == null) {
            mInstance = new ComposeDialogFragmentFactory();
        }
        return mInstance;
    }

    private ComposeDialogFragmentFactory() {

    }

    private static ComposeDialogFragmentFactory mInstance = null;

    /**
     * Two-button prompt titled by R.string.confirm_save_message_title. Each button logs its own
     * analytics event, then calls the callback, then closes the dialog.
     */
    public static class SaveConfirmDialogFragment extends DialogFragment {
        private DlgCallback callback;
        private boolean save;
        private boolean showToast;

        public static SaveConfirmDialogFragment newInstance(boolean save, boolean showToast, DlgCallback callback) {
            SaveConfirmDialogFragment fragment = new SaveConfirmDialogFragment();
            fragment.save = save;
            fragment.showToast = showToast;
            fragment.callback = callback;
            return fragment;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            AnswerDialog a;
            if (callback == null) {
                setShowsDialog(false);
                a = null;
            } else {
                a = new AnswerDialog(getActivity());
                final AnswerDialog dialog = a;
                // show() comes before the setters. Dialog.show() runs onCreate on its first call,
                // the same point after which SelectImageDialog fills in its own content.
                dialog.show();
                dialog.setTitleText(R.string.confirm_save_message_title);
                dialog.setNegativeButton(R.string.confirm_save_message_no, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        /**
                         * 埋点
                         */
                        KingsoftAgent.onEventHappened("WPSMAIL_E18");
                        callback.onNegativeCallback();
                        dialog.dismiss();
                    }
                });
                dialog.setPositiveButton(R.string.confirm_save_message_yes, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        /**
                         * 埋点
                         */
                        KingsoftAgent.onEventHappened("WPSMAIL_E19");
                        callback.onPositiveCallback();
                        dialog.dismiss();
                    }
                });
            }
            return a;
        }
    }

    /**
     * Cancel only closes the dialog and never tells the callback. The discard button calls
     * onPositiveCallback and does not dismiss the dialog itself.
     */
    public static class DiscardConfirmDialogFragment extends DialogFragment {
        private DlgCallback callback;

        public static DiscardConfirmDialogFragment newInstance(DlgCallback callback) {
            DiscardConfirmDialogFragment fragment = new DiscardConfirmDialogFragment();
            fragment.callback = callback;
            return fragment;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            AnswerDialog a;
            if (callback == null) {
                setShowsDialog(false);
                a = null;
            } else {
                a = new AnswerDialog(getActivity());
                final AnswerDialog dialog = a;
                dialog.show();
                dialog.setTitleText(R.string.confirm_discard_text);
                dialog.setNegativeButton(R.string.cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.setPositiveButton(R.string.discard, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callback.onPositiveCallback();
                    }
                });
            }
            return a;
        }
    }

    /**
     * Asks to confirm sending: the title, the message and, when given, a sub message. The
     * buttons report to the callback and close the dialog.
     */
    public static class SendConfirmDialogFragment extends DialogFragment {
        private DlgCallback callback;
        private int titleId;
        private int messageId;
        /**
         * Null means no sub message line. createSendConfirmDlg passes null and
         * createAttachTitleSendConfirmDlg passes a resource id.
         */
        private Integer subMessageId;

        public static SendConfirmDialogFragment newInstance(int titleId, int messageId,
                Integer subMessageId, DlgCallback callback) {
            SendConfirmDialogFragment fragment = new SendConfirmDialogFragment();
            fragment.titleId = titleId;
            fragment.messageId = messageId;
            fragment.subMessageId = subMessageId;
            fragment.callback = callback;
            return fragment;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            AnswerDialog a;
            if (callback == null) {
                setShowsDialog(false);
                a = null;
            } else {
                a = new AnswerDialog(getActivity());
                final AnswerDialog dialog = a;
                dialog.show();
                dialog.setTitleText(titleId);
                dialog.setMessageText(messageId);
                if (subMessageId != null) {
                    dialog.setSubMessage(subMessageId);
                }
                dialog.setNegativeButton(R.string.cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callback.onNegativeCallback();
                        dialog.dismiss();
                    }
                });
                dialog.setPositiveButton(R.string.ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callback.onPositiveCallback();
                        dialog.dismiss();
                    }
                });
            }
            return a;
        }
    }

    /**
     * Shows a message string supplied by the caller rather than a resource. Only OK reaches the
     * callback; the negative side is set up by AnswerDialog.setNegativeButtonDismiss and never
     * calls the callback here.
     */
    public static class RecipientErrorDialogFragment extends DialogFragment {
        private DlgCallback callback;
        private String message;

        public static RecipientErrorDialogFragment newInstance(String message, DlgCallback callback) {
            RecipientErrorDialogFragment fragment = new RecipientErrorDialogFragment();
            fragment.message = message;
            fragment.callback = callback;
            return fragment;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            AnswerDialog a;
            if (callback == null) {
                setShowsDialog(false);
                a = null;
            } else {
                a = new AnswerDialog(getActivity());
                final AnswerDialog dialog = a;
                dialog.show();
                dialog.setTitleText(R.string.recipient_error_dialog_title);
                dialog.setMessageText(message);
                dialog.setPositiveButton(R.string.ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callback.onPositiveCallback();
                        dialog.dismiss();
                    }
                });
                dialog.setNegativeButtonDismiss();
            }
            return a;
        }
    }

    /**
     * Emails and icons go to setItems together, paired by position, and the tapped row's position
     * is passed to onItemSelected.
     */
    public static class SelectAccountDialogFragment extends DialogFragment {
        private DlgCallback callback;
        private String[] emails;
        private int[] icons;

        public static SelectAccountDialogFragment newInstance(String[] emails, int[] icons,
                DlgCallback callback) {
            SelectAccountDialogFragment fragment = new SelectAccountDialogFragment();
            fragment.emails = emails;
            fragment.icons = icons;
            fragment.callback = callback;
            return fragment;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            AnswerDialog a;
            if (callback == null) {
                setShowsDialog(false);
                a = null;
            } else {
                a = new AnswerDialog(getActivity());
                a.show();
                final AnswerDialog dialog = a;
                // Touches outside are ignored and Back is intercepted below, so the picker cannot
                // be cancelled silently without the callback hearing of it.
                dialog.setCanceledOnTouchOutside(false);
                dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
		            @Override
		            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		                boolean ret = false;
		                // Both the DOWN and UP events of Back return true, which stops the default
		                // cancel. onNegativeCallback fires only on UP, so one press reports once,
		                // and the dialog stays open. Other keys return false and keep their
		                // default handling.
		                switch (keyCode) {
		                    case KeyEvent.KEYCODE_BACK:
		                        if (event.getAction() == KeyEvent.ACTION_UP) {
		                            callback.onNegativeCallback();
		                        }
		                        ret = true;
		                        break;
		                }
		                return ret;
		            }
                });
                dialog.setTitleText(R.string.merged_mailbox_compose_select_account);
                dialog.setItems(emails, icons, new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {
                        // position is the zero-based row index into emails; for example, tapping
                        // the second account gives 1.
                        callback.onItemSelected(position);
                        dialog.dismiss();
                    }
                });
                dialog.setButtonPanelDismiss();
            }
            return a;
        }
    }

    /**
     * Cancel only logs its event and closes. Only the download-and-send button reaches the
     * callback, after its own event is logged.
     */
    public static class DownloadAttConfirmDialogFragment extends DialogFragment {
        private DlgCallback callback;

        public static DownloadAttConfirmDialogFragment newInstance(DlgCallback callback) {
            DownloadAttConfirmDialogFragment fragment = new DownloadAttConfirmDialogFragment();
            fragment.callback = callback;
            return fragment;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            AnswerDialog a;
            if (callback == null) {
                setShowsDialog(false);
                a = null;
            } else {
                a = new AnswerDialog(getActivity());
                final AnswerDialog dialog = a;
                dialog.show();
                dialog.setTitleText(R.string.send_att_title);
                dialog.setMessageText(R.string.send_att_message);
                dialog.setNegativeButton(R.string.cancel_sending, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        /**
                         * 埋点取消发送
                         *
                         */
                        KingsoftAgent.onEventHappened("WPSMAIL_E1B");
                        dialog.dismiss();
                    }
                });
                dialog.setPositiveButton(R.string.download_and_send, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        /**
                         * 埋点下载并发送
                         *
                         */
                        KingsoftAgent.onEventHappened("WPSMAIL_E1A");
                        callback.onPositiveCallback();
                        dialog.dismiss();
                    }
                });
            }
            return a;
        }
    }

    /**
     * Yes/no prompt with a checkbox from R.layout.compose_change_account_with_attachment. The
     * checkbox is reported through onChecked only when ticked: false with No, true with Yes.
     */
    public static class PreAttConfirmDialogFragment extends DialogFragment {
        private ComposeActivity.PreAttCallback callback;
        public static PreAttConfirmDialogFragment newInstance(ComposeActivity.PreAttCallback callback) {
            PreAttConfirmDialogFragment fragment = new PreAttConfirmDialogFragment();
            fragment.callback = callback;
            return fragment;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            AnswerDialog a;
            if (callback == null) {
                setShowsDialog(false);
                a = null;
            } else{
                a = new AnswerDialog(getActivity());
                final AnswerDialog dialog = a;
                dialog.show();
                dialog.setTitleText(R.string.send_att_title);
                View view = LayoutInflater.from(getActivity()).inflate(R.layout.compose_change_account_with_attachment, null);
                // cb is final so both click handlers read its state at click time, not at build
                // time.
                final CheckBox cb = (CheckBox)view.findViewById(R.id.compose_change_account_checkbox);
                dialog.setCustomView(view);
                dialog.setNegativeButton(R.string.no, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (cb.isChecked()) {
                            callback.onChecked(false);
                        }
                        dialog.dismiss();
                    }
                });
                dialog.setPositiveButton(R.string.yes, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Unlike most prompts here, this one closes before calling back.
                        // onChecked(true) follows onPositiveCallback, so the callback sees the yes
                        // answer before the remembered choice.
                        dialog.dismiss();
                        callback.onPositiveCallback();
                        if (cb.isChecked()) {
                            callback.onChecked(true);
                        }
                    }
                });
            }
            return a;
        }
    }

    /**
     * Tells how many attachments and how much data must be downloaded. "Not download" only logs
     * and closes, and "download" logs, closes, then calls onPositiveCallback.
     */
    public static class ComposeDownloadAttDialogFragment extends DialogFragment {
        private DlgCallback callback;
        int mAttNumToDownload;
        String mAttSizeToDownload;

        public static ComposeDownloadAttDialogFragment newInstance(int attNumToDownload,String attSizeToDownload,DlgCallback callback) {
            ComposeDownloadAttDialogFragment fragment = new ComposeDownloadAttDialogFragment();
            fragment.callback = callback;
            fragment.mAttNumToDownload = attNumToDownload;
            fragment.mAttSizeToDownload = attSizeToDownload;
            return fragment;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            AnswerDialog dialog = null;
            if (callback == null) {
                setShowsDialog(false);
                dialog = null;
            } else {
                dialog = new AnswerDialog(getActivity());
                final AnswerDialog finalDialog = dialog;
                dialog.show();
                dialog.setTitleText(R.string.send_att_title);
                // The count and the size are passed as format arguments in that order; for
                // example, 3 and "2.5 MB" both reach R.string.compose_att_download_message.
                dialog.setMessageText(getString(R.string.compose_att_download_message,mAttNumToDownload,mAttSizeToDownload));
                dialog.setNegativeButton(R.string.downlaod_confirm_not_download, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        KingsoftAgent.onEventHappened("WPSMAIL_E1D");
                        finalDialog.dismiss();
                    }
                });
                dialog.setPositiveButton(R.string.downlaod_confirm_download, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        KingsoftAgent.onEventHappened("WPSMAIL_E1C");
                        finalDialog.dismiss();
                        callback.onPositiveCallback();
                    }
                });
            }
            return dialog;
        }
    }

    /**
     * 添加头像 弹框
     */
    private class SelectImageDialog extends AnswerDialog{

        /**
         * Must be an Activity when the permission branch runs, because it is cast for
         * ActivityCompat.requestPermissions.
         */
        private Context context;
        /**
         * May be null. The list handler checks it before reporting a row, unlike the fragments,
         * which never build a dialog without a callback.
         */
        private ComposeDialogFragmentFactory.DlgCallback callback;

        public SelectImageDialog(Context context, ComposeDialogFragmentFactory.DlgCallback callback) {
            super(context);
            this.context = context;
            this.callback = callback;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            String[] attResource;
            attResource = context.getResources().getStringArray(R.array.crop_image_from);
            // Two icons, paired by position with the strings of R.array.crop_image_from.
            final int[] icons = {R.drawable.pic_select_phone,R.drawable.pic_select_photo};
            setTitleText(R.string.select_photo_type);
            setItems(attResource, icons, new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    // Position 0 in a WPS account activity needs the storage read permission. When
                    // it is missing, the choice is not reported now. The permission request uses
                    // code 102, which comes back to the activity's permission-result handling, and
                    // the callback is handed to WPSUtils.setPermissionCallback. The dialog closes
                    // either way.
                    if (WPSUtils.isWPSAccountActivity(context) && position == 0 &&
                            !PermissionUtil.hasPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE)) {  // WPS 账号界面选择第一项时,需先申请读取存储权限
                            ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 102);
                            // 注册权限申请后的回调
                            WPSUtils.setPermissionCallback(context, callback);
                            SelectImageDialog.this.dismiss();
                    } else {
                        // Every other case reports the position at once. That includes position 0
                        // when permission is already granted and any row outside a WPS account
                        // activity.
                        if (callback != null) {
                            callback.onItemSelected(position);
                        }
                        SelectImageDialog.this.dismiss();
                    }
                }
            },context.getResources().getDimensionPixelSize(R.dimen.choose_attachment_from_paddingLeft) ,false);
            setButtonPanelDismiss();
        }
    }
}
