/*
 * Static factory methods that build the mail app's dialogs: quick-response editing, upgrade
 * notices, progress indicators, compose confirmations and account choices. Most take an Object...
 * params array; where checkParamCount is called, it checks the length before each slot is cast by
 * position, so callers must pass values in the expected order and type. Several return null
 * instead of a dialog when a required callback or upgrade object is missing, so callers must check
 * the result. Some methods show the dialog before returning and others leave that to the caller.
 * Button handlers typically log a MailStatistics event, call back through DialogCallback or a
 * listener, and dismiss.
 */
package com.velberia.email.ui.dialog;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Process;
import android.support.v4.app.ActivityCompat;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.util.Linkify;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velberia.email.EmailApplication;
import com.velberia.email.R;
import com.velberia.email.activity.BaseActivity;
import com.velberia.email.permissons.PermissionCallback;
import com.velberia.email.permissons.PermissionUtil;
import com.velberia.email.statistics.DeviceIdInfo;
import com.velberia.email.statistics.MailStatistics;
import com.velberia.email.ui.dialog.callback.DialogCallback;
import com.velberia.email.ui.error.FolderArgumentException;
import com.velberia.email.ui.dialog2.EditDialog;
import com.velberia.email.ui.dialog2.ListDialog;
import com.velberia.email.ui.dialog2.ResizableDialog;
import com.velberia.email.ui.dialog2.SettingsProgressDialog;
import com.velberia.emailcommon.utility.ToastUtils;
import com.velberia.mail.compose.ComposeActivity;
import com.velberia.mail.mipush.EmailPushMessageReceiver;
import com.velberia.mail.mipush.RegisterCallback;
import com.velberia.upgrade.UpgradeChecker;
import com.velberia.vip.VipLauncher;
import com.velberia.vip.paymember.PayEmailHelper;

import java.util.Timer;
import java.util.TimerTask;

public class DialogFactory2 {


    /**
     * Checks the positional argument array that the factory methods cast by index. A null array
     * counts as length 1, because passing a lone null to an Object... parameter yields a null
     * array rather than a one-element one. So checkParamCount(1, null) passes while
     * checkParamCount(4, null) throws. Any other mismatch throws FolderArgumentException; for
     * example, count 4 with three values gives "params length should be 4 , actually 3". Only the
     * count is checked, so wrong types surface later as ClassCastException at the casts.
     */
    private static void checkParamCount(int count, Object... params) {
        if (params == null) {
            if (count!=1) {
                throw new FolderArgumentException("params length should be " + count + " , actually 1");
            }
        }else {
            if (count!=params.length) {
                throw new FolderArgumentException("params length should be " + count + " , actually " + params.length);
            }
        }
    }

    /**
     * Expects params as userName, password, an opaque appContext object and a RegisterCallback, in
     * that order; the dialog is returned unshown.
     */
    public static Dialog createMipushConfirmDialog(Activity activity, Object... params) {
        checkParamCount(4, params);
        final String userName = (String) params[0];
        final String password = (String) params[1];
        final Object appContext = params[2];
        final RegisterCallback callback = (RegisterCallback) params[3];
        return new AlertDialog.Builder(activity)
                .setTitle(R.string.mipush_confirm_upload_user_pwd)
                .setIconAttribute(android.R.attr.alertDialogIcon)
                .setNegativeButton(R.string.mipush_confirm_upload_no, new DialogInterface.OnClickListener() {
                    // Nothing to do here, because AlertDialog buttons dismiss the dialog on their
                    // own after the listener returns.
                    public void onClick(DialogInterface dialog, int which) {
                        /* User clicked Cancel */
                    }
                })
                .setPositiveButton(R.string.mipush_confirm_upload_yes, new DialogInterface.OnClickListener() {
                    // Passes the application context, not the dialog's activity, together with the
                    // credentials and callback captured when the dialog was built.
                    public void onClick(DialogInterface dialog, int which) {
                        /* User clicked OK: register for push with the given credentials */
                        EmailPushMessageReceiver.regeisterMiPush(EmailApplication.getInstance().getApplicationContext(),
                                userName, password, appContext, callback);
                    }
                })
                .create();
    }

    /**
     * Shows an editor for one quick response and writes the result to uri. A non-null
     * quickResponse is preloaded; otherwise the dialog opens empty with Save disabled. isNew
     * chooses insert or update on save, and Delete or Cancel for the second button. The dialog is
     * already showing when it is returned.
     */
    public static EditDialog createQuickResponseDialog(final String quickResponse, final Uri uri, boolean newQuickResponse, final Activity activity) {
        final boolean isNew = newQuickResponse;
        EditDialog tempDialog;
        if (quickResponse != null) {
            tempDialog = new EditDialog.EditDialogBuilder(activity, R.style.CustomDialog).setTitle(activity.getString(R.string.edit_quick_response_dialog)).setMessage(quickResponse).create();
            tempDialog.setInputTextWatcher(null, true);
        } else {
            tempDialog = new EditDialog.EditDialogBuilder(activity, R.style.CustomDialog).setTitle(activity.getString(R.string.edit_quick_response_dialog)).create();
            tempDialog.setOkEnabled(false);
        }

        final EditDialog dialog = tempDialog;
        dialog.show();
        dialog.addInputTextWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Keeps Save enabled only while the field is non-empty. For example, clearing
                // "Thanks" to "" disables it, and typing one character enables it again.
                int length = s.length();
                dialog.setOkEnabled(length > 0);
            }
        });

        dialog.setOkButton(R.string.save_action, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = dialog.getInputText();
                // The value is stored under the key "quickResponse". A new response is inserted at
                // uri; an existing one is updated at uri with no selection, so the uri alone picks
                // the row.
                ContentValues values = new ContentValues(1);
                values.put("quickResponse", content);
                if (isNew) {
                    activity.getContentResolver().insert(uri, values);
                } else {
                    activity.getContentResolver().update(uri, values, null, null);
                }
                dialog.dismiss();
            }
        });

        dialog.setCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.getContentResolver().delete(uri, null, null);
                dialog.dismiss();
            }
        });


        // Existing responses get a Delete button that removes the row at uri. New ones get a plain
        // Cancel that only dismisses, since nothing has been stored for them yet.
        if (!isNew) {
            dialog.setCancelButton(R.string.delete, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.getContentResolver().delete(uri, null, null);
                    dialog.dismiss();
                }
            });
        } else {
            dialog.setCancelButton(R.string.cancel_action, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }

        // Toggles the soft keyboard 180 ms later, giving the just-shown dialog time to lay out its
        // input field; the task runs on the Timer's own background thread.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                InputMethodManager inputMethodManager=
                        (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }, 180);

        return dialog;
    }

    /**
     * Builds an untitled dialog around the archive layout with the archive message; it is returned
     * unshown and without button handlers.
     */
    public static EditDialog createArchiveDialog(Context context) {
        EditDialog.SimpleDialogBuilder builder = new EditDialog.SimpleDialogBuilder(context, R.style.CustomDialog);
        View view = LayoutInflater.from(context).inflate(R.layout.wps_archive_dialog_layout, null);
        builder.hideTitle().setCustomView(view);
        builder.setMessage(R.string.archive_dialog_msg);
        return builder.create();
    }

    /**
     * status true means the redemption succeeded: the method logs two events, refreshes VIP
     * statistics and posts the account email before building a two-button dialog. On failure only
     * an OK button remains, because the cancel button is hidden. Both variants close on an outside
     * touch and are returned unshown.
     */
    public static EditDialog createRedeemResultDialog(final Activity activity, boolean status) {
        EditDialog.SimpleDialogBuilder builder;
        final EditDialog dialog;
        if (status) {
            MailStatistics.logEvent("WPSMAIL_VIP_20");
            MailStatistics.logEvent("WPSMAIL_H5_VIP_75");
            VipLauncher.initStatistics();
            PayEmailHelper.postAccountEmail();
            builder = new EditDialog.SimpleDialogBuilder(activity).setTitle(R.string.redeem_success).
                    setMessage(activity.getResources().getString(R.string.redeem_success_message)).setCanceledOnTouchOutside(true);
            dialog = builder.create();
            // The first button opens the pay-member screen with no extra argument. Each button
            // logs its own event before dismissing.
            dialog.setOkButton(R.string.look_mynumber, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MailStatistics.logEvent("WPSMAIL_CERTIFICATE_09");
                    VipLauncher.launchPayMember(activity, null);
                    dialog.dismiss();
                }
            });
            dialog.setCancelButton(R.string.okay_action, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MailStatistics.logEvent("WPSMAIL_CERTIFICATE_04");
                    dialog.dismiss();
                }
            });
        } else {
            builder = new EditDialog.SimpleDialogBuilder(activity).setCanceledOnTouchOutside(true).setTitle(R.string.redeem_fail).
                    setMessage(activity.getResources().getString(R.string.redeem_fail_message));
            dialog = builder.create();
            dialog.setOkButton(R.string.okay_action, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MailStatistics.logEvent("WPSMAIL_CERTIFICATE_0c");
                    dialog.dismiss();
                }
            });
            dialog.hideCancelButton();
        }
        return dialog;
    }

    /**
     * Expects params as the UpgradeChecker and then its UpgradeDetail, and returns null without
     * building anything when either is null. Outside touches do not close the dialog, so the user
     * must pick a button.
     */
    public static EditDialog createUpgradeDialog(Activity activity, Object... params) {
        checkParamCount(2, params);
        final UpgradeChecker upgradeChecker = (UpgradeChecker) params[0];
        final UpgradeChecker.UpgradeDetail upgradeDetail = (UpgradeChecker.UpgradeDetail) params[1];
        EditDialog upgradeDialog = null;
        if (upgradeChecker != null && upgradeDetail != null) {
            final EditDialog.SimpleDialogBuilder builder = new EditDialog.SimpleDialogBuilder(activity, R.style.CustomDialog);
            builder.setTitle(activity.getString(R.string.upgrade_title)).setMessage(R.string.download_complete_message).setCancelText(R.string.donot_upgrade)
                    .setOkText(R.string.upgrade_now).setCanceledOnTouchOutside(false);
            final EditDialog dialog = builder.create();
            upgradeDialog = dialog;


            // Dismisses first. Declining ends the app by killing its own process, but only when
            // both the checker and the detail report mandatory.
            dialog.setCancelClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (upgradeChecker.isMandatory() && upgradeDetail.isMandatory()) {
                        Process.killProcess(Process.myPid());
                    }
                }
            });

            dialog.setOkClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    upgradeChecker.startUpdate();
                    dialog.dismiss();
                }
            });

        }
        return upgradeDialog;
    }

    /**
     * Builds the dialog on the Context in params[0], not on the first argument. It is
     * indeterminate and not cancelable, so back cannot close it and the caller must dismiss it
     * when checking ends.
     */
    public static ProgressDialog createCheckingProgressDialog(Context activity, Object... params) {
        checkParamCount(1, params);
        Context dialogContext = params == null ? null : (Context) params[0];
        ProgressDialog mProgressDialog = new ProgressDialog(dialogContext, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        mProgressDialog.setIndeterminate(true);
        //设置正在检测的提示
        String checkingMessage = dialogContext.getString(R.string.checking_message);
        mProgressDialog.setMessage(checkingMessage);
        mProgressDialog.setCancelable(false);
        return mProgressDialog;
    }

    /**
     * Same shape as the checking dialog, but built on the activity argument and showing the
     * feedback download message.
     */
    public static ProgressDialog createFeedbackProgressDialog(Context activity, Object[] params) {
        ProgressDialog mProgressDialog = new ProgressDialog(activity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        mProgressDialog.setIndeterminate(true);
        String downloadMessage = activity.getString(R.string.feedback_download_message);
        mProgressDialog.setMessage(downloadMessage);
        mProgressDialog.setCancelable(false);
        return mProgressDialog;
    }

    /**
     * Builds the new-version notice on the checker's own activity, while the title string comes
     * from the activity argument. Expects params as UpgradeChecker then UpgradeDetail, and returns
     * null when the checker or its activity is null. The download button reaches
     * upgradeChecker.download either directly or after a storage-permission grant.
     */
    public static Dialog createFindNewVersionDialog(final Activity activity, Object... params) {
        checkParamCount(2, params);
        final UpgradeChecker upgradeChecker = (UpgradeChecker) params[0];
        final UpgradeChecker.UpgradeDetail upgradeDetail = (UpgradeChecker.UpgradeDetail) params[1];
        Dialog noticeDialog = null;
        if (upgradeChecker != null && upgradeChecker.getActivity() != null) {
            final Activity checkerActivity = upgradeChecker.getActivity();

            final View findNewVersionView = LayoutInflater.from(checkerActivity).inflate(R.layout.find_new_version, null);

            TextView versionInfoView = (TextView) findNewVersionView.findViewById(R.id.now_version);
            StringBuilder txtConStr = new StringBuilder();
            // Composes two blocks separated by a blank line. The first is the installed version
            // name from DeviceIdInfo; the second is the new version with its file size and, on the
            // next line, its description.
            txtConStr.append(checkerActivity.getString(R.string.now_version)).
                    append(DeviceIdInfo.getDeviceIdInstance(checkerActivity).getVersionName()).append("\n").append("\n");
            txtConStr.append(checkerActivity.getString(R.string.new_version)).
                    append(upgradeDetail.version).append(" (" + checkerActivity.getString(R.string.file_size) + " " + upgradeDetail.getFileSize() + "").append("\n").append(upgradeDetail.description).append("\n");
            versionInfoView.setText(txtConStr.toString());

            TextView warmPrompt = (TextView) findNewVersionView.findViewById(R.id.warm_prompt);
            txtConStr = new StringBuilder();
            txtConStr.append(checkerActivity.getString(R.string.new_down_desc2)).
                    append("\n").append(checkerActivity.getString(R.string.new_down_desc3)).append("\n");
            warmPrompt.setText(txtConStr.toString());

            final CheckBox checkBox = (CheckBox) findNewVersionView.findViewById(R.id.CheckBox);
            // A checked box means notifications are on, the inverse of getNotifyDisabled.
            checkBox.setChecked(upgradeChecker.getNotifyDisabled() ? false : true);
            RelativeLayout rLayout = (RelativeLayout) findNewVersionView.findViewById(R.id.rlCheckBox);

            // Tapping anywhere on the row toggles the box and writes the opposite flag back to the
            // checker at once, so the setting changes even if the dialog is later declined.
            // Turning notifications back on also shows a toast.
            rLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (checkBox.isChecked()) {
                        checkBox.setChecked(false);
                        upgradeChecker.setNotifyDisabled(true);
                    } else {
                        checkBox.setChecked(true);
                        upgradeChecker.setNotifyDisabled(false);
                        Toast.makeText(checkerActivity, R.string.auto_notify_toast, Toast.LENGTH_LONG).show();
                    }
                }
            });


            // The row is visible only when the checker is mandatory and the detail is not. For
            // example, a mandatory checker with an optional detail shows it, while both mandatory,
            // or an optional checker, hides it. The mandatory alert below appears only when both
            // are mandatory, so the row and the alert never show together.
            if (!upgradeChecker.isMandatory() || upgradeDetail.isMandatory()) {
                rLayout.setVisibility(View.GONE);
            }

            if (upgradeChecker.isMandatory() && upgradeDetail.isMandatory()) {
                findNewVersionView.findViewById(R.id.mandatoryalert).setVisibility(View.VISIBLE);
            }

            // Outside touches do not close this dialog, and it is returned unshown.
            ResizableDialog temp = (ResizableDialog) new ResizableDialog.Builder(checkerActivity, R.style.CustomDialog).setTitle(activity.getString(R.string.upgrade_title)).setCanceledOnTouchOutside(false).setCustomView(findNewVersionView).create();
            temp.setSettings(upgradeChecker, upgradeDetail);
            noticeDialog = temp;
            final ResizableDialog dialogRef = temp;


            //不下载监听器
            temp.setCancelButton(R.string.donot_download, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Logs a different event depending on whether the checker is mandatory. Then,
                    // as in createUpgradeDialog, declining when both are mandatory kills the
                    // process after dismissing.
                    if (upgradeChecker.isMandatory()) {
                        MailStatistics.logEvent("WPSMAIL_GS23");
                    } else {
                        MailStatistics.logEvent("WPSMAIL_GS20");
                    }

                    dialogRef.dismiss();//对话框消失
                    if (upgradeDetail.isMandatory() && upgradeChecker.isMandatory()) {
                        Process.killProcess(Process.myPid());
                    }
                }
            });

            //立即下载监听器
            temp.setOkButton(R.string.download_now, new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Only the mandatory path asks for storage permission; the optional path
                    // downloads straight away.
                    if(upgradeChecker.isMandatory()){
                        MailStatistics.logEvent("WPSMAIL_GS22");
                        if (activity instanceof BaseActivity) {
                            BaseActivity baseActivity = (BaseActivity) activity;
                            String[] neededPermission = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
                            // requestPermissions is asynchronous, so for a BaseActivity it is
                            // always issued, and hasPermission just after it still reports the
                            // state from before the user answers. When the permission is not yet
                            // held, a callback is installed on the activity and the handler
                            // returns without dismissing. The dialog stays open until the result
                            // for request code 101 arrives.
                            ActivityCompat.requestPermissions(baseActivity, neededPermission, 101);
                            if (!PermissionUtil.hasPermission(baseActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                baseActivity.setPermissionCallback(new PermissionCallback() {
                                    @Override
                                    public void onPermissionResult(int requestCode, String[] permissions, int[] grantResult) {
                                        // When the permission is granted, the download runs and
                                        // the dialog closes. When it is denied, a toast asks for
                                        // the storage permission and the dialog stays open, so the
                                        // button can be pressed again.
                                        if (PermissionUtil.allGranted(grantResult)) {
                                            // An IllegalArgumentException from the download call
                                            // becomes the check_download_app toast; the flow then
                                            // goes on to dismiss.
                                            try {
                                                upgradeChecker.download(Uri.parse(upgradeDetail.url));
                                            } catch (IllegalArgumentException e) {
                                                Toast.makeText(upgradeChecker.getActivity(), R.string.check_download_app, Toast.LENGTH_LONG).show();//没有下载软件
                                            }
                                            dialogRef.dismiss();
                                        } else {
                                            ToastUtils.showToast(EmailApplication.getInstance().getBaseContext(), R.string.open_write_or_read_external_storage_permission);
                                        }
                                    }
                                });
                                return;
                            }
                        }
                        // Reached when the permission is already held or the activity is not a
                        // BaseActivity; the download starts without waiting.
                        try {
                            upgradeChecker.download(Uri.parse(upgradeDetail.url));
                        } catch (IllegalArgumentException e) {
                            Toast.makeText(upgradeChecker.getActivity(), R.string.check_download_app, Toast.LENGTH_LONG).show();//没有下载软件
                        }
                    }else {
                        MailStatistics.logEvent("WPSMAIL_GS1F");
                        try {
                            upgradeChecker.download(Uri.parse(upgradeDetail.url));
                        } catch (IllegalArgumentException e) {
                            Toast.makeText(upgradeChecker.getActivity(), R.string.check_download_app, Toast.LENGTH_LONG).show();//没有下载软件
                        }
                    }
                    // Reached by both direct-download paths; the permission-callback path
                    // dismisses from its own handler instead.
                    dialogRef.dismiss();//对话框消失
                }
            });
        }
        return noticeDialog;
    }

    /**
     * Expects params as the account name and then an optional failure reason. With a reason, the
     * reason format fills in both values, and Linkify turns web, email, phone and map text in it
     * into links. Without a reason, the content format uses only the account. Cancel also finishes
     * the activity, while OK just dismisses. The dialog is returned unshown.
     */
    public static Dialog createLoginFailedDialog(final Activity activity, Object... params) {
        checkParamCount(2, params);
        CharSequence reason;
        String message;
        final String account = (String) params[0];
        String reasonText = (String) params[1];
        final Resources resources = activity.getResources();
        if (reasonText != null) {
            message = resources.getString(R.string.account_settings_login_dialog_reason_fmt, new Object[]{account, reasonText});
            SpannableString spannableString = new SpannableString(message);
            Linkify.addLinks(spannableString, Linkify.ALL);
            reason = spannableString;
        } else {
            message = resources.getString(R.string.account_settings_login_dialog_content_fmt, new Object[]{account});
            reason = null;
        }
        final EditDialog dialog = new EditDialog.SimpleDialogBuilder(activity).setTitle(R.string.account_settings_login_dialog_title).
                setMessage(reason != null ? reason : message).create();
        dialog.setOkButton(R.string.okay_action, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setCancelButton(R.string.cancel_action, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                activity.finish();
            }
        });
        return dialog;
    }

    /**
     * Shows the progress dialog at once, then attaches the host activity and sets the message.
     * Outside touches do not close it.
     */
    public static Dialog createDeletingAccountDialog(Activity activity, Object[] params) {
        SettingsProgressDialog d = new SettingsProgressDialog(activity);
        d.setCanceledOnTouchOutside(false);
        d.show();
        d.setHostActivity(activity);
        String message = activity.getString(R.string.account_setup_deleting_account_msg);
        d.setMessage(message);
        return d;
    }

    /**
     * An indeterminate loading dialog that ignores outside touches but, unlike the checking
     * dialog, can still be cancelled with back; it is returned unshown.
     */
    public static Dialog createLoadingConversationDialog(Activity activity, Object[] params) {
        android.app.ProgressDialog d = new android.app.ProgressDialog(activity);
        d.setIndeterminate(true);
        String loadingConversation = activity.getString(R.string.loading_conversation);
        d.setMessage(loadingConversation);
        d.setCanceledOnTouchOutside(false);
        return d;
    }

    /**
     * Expects params as the attachment count, the name of the file not yet downloaded, and a
     * DialogCallback. The count is unboxed from Integer, so a null or a value of another type
     * throws. With a null callback, no dialog is built and null is returned. The count and name
     * fill the compose_att_download_message format.
     */
    public static Dialog createAttachmentDownloadDialog(final Activity activity, Object... params) {
        checkParamCount(3, params);
        int sendAtt = (int) params[0];
        String nonDownloadName = (String) params[1];
        EditDialog dialog;
        final DialogCallback listener = (DialogCallback) params[2];
        if (null == listener) {
            dialog = null;
        } else {
            dialog = new EditDialog.SimpleDialogBuilder(activity).setTitle(R.string.send_att_title).setMessage(
                    activity.getString(R.string.compose_att_download_message, sendAtt, nonDownloadName)).create();
            dialog.show();
            final EditDialog dialogRef = dialog;
            dialog.setCancelButton(R.string.downlaod_confirm_not_download, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MailStatistics.logEvent("WPSMAIL_E1D");
                    dialogRef.dismiss();
                }
            });

            // Dismisses before calling onConfirm, so the callback runs with the dialog already
            // closing. Declining only logs and dismisses.
            dialog.setOkButton(R.string.downlaod_confirm_download, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MailStatistics.logEvent("WPSMAIL_E1C");
                    dialogRef.dismiss();
                    listener.onConfirm();
                }
            });
        }
        return dialog;
    }


    /**
     * Expects params as a single PreAttachmentListener; a null array or a null listener yields
     * null. The checkbox in the custom layout decides whether the choice is also saved as the
     * default.
     */
    public static Dialog createChangeAccountDialog(Activity activity, Object... params) {
        EditDialog dialog;
        checkParamCount(1, params);

        // params can be null here, because checkParamCount accepts a null array when the count is
        // 1.
        final ComposeActivity.PreAttachmentListener listener = params == null ? null : (ComposeActivity.PreAttachmentListener) params[0];

        if (null == listener) {
            dialog = null;
        } else {
            LayoutInflater inflater = LayoutInflater.from(activity);
            View view = inflater.inflate(R.layout.compose_change_account_with_attachment, null);
            final CheckBox checkBox = (CheckBox) view.findViewById(R.id.compose_change_account_checkbox);
            final EditDialog.SimpleDialogBuilder builder = new EditDialog.SimpleDialogBuilder(activity).setTitle(R.string.send_att_title).setMessage(R.string.send_att_message).setCustomView(view);
            dialog = builder.create();
            dialog.show();

            // Declining records false as the default only when the box is checked; it never calls
            // onConfirm.
            dialog.setCancelButton(R.string.no, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (checkBox.isChecked()) {
                        listener.saveDefaultAddAtt(false);
                    }
                    dialog.dismiss();
                }
            });

            dialog.setOkButton(R.string.yes, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The order is dismiss, then onConfirm, then saving true as the default if the
                    // box is checked.
                    dialog.dismiss();
                    listener.onConfirm();
                    if (checkBox.isChecked()) {
                        listener.saveDefaultAddAtt(true);
                    }
                }
            });
        }
        return dialog;
    }

    /**
     * Expects params as display names, an int array passed alongside them to setItems, and a
     * DialogCallback; a null callback gives null. The list has no buttons and ignores outside
     * touches, so tapping an item or pressing the back key ends the choice.
     */
    public static Dialog createSelectAccountDialog(final Activity activity, Object... params) {
        ListDialog dialog;
        checkParamCount(3, params);

        String[] accountNames = (String[]) params[0];
        int[] accountIndexs = (int[]) params[1];
        final DialogCallback listener = (DialogCallback) params[2];
        if (null == listener) {
            dialog = null;
        } else {
            ListDialog.Builder builder = new ListDialog.Builder(activity).title(R.string.merged_mailbox_compose_select_account).
                    message(R.string.send_att_message).canceledOnTouchOutside(false).noButtons();

            dialog = builder.build();
            final ListDialog dialogRef = dialog;
            dialog.show();

            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Returning true consumes both the down and up events of the back key, so the
                    // dialog's default back handling does not cancel it. onCancel fires only on
                    // ACTION_UP, once per press, and other keys fall through unhandled.
                    boolean handled = true;
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_BACK:
                            if (event.getAction() == KeyEvent.ACTION_UP) {
                                listener.onCancel();
                            }
                            break;
                        default:
                            handled = false;
                            break;
                    }
                    return handled;
                }
            });

            dialog.setItems(accountNames, accountIndexs, new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // position is the row index in the displayed list, and the callback receives
                    // it before the dialog is dismissed.
                    listener.onItemSelected(position);
                    dialogRef.dismiss();
                }
            });
        }
        return dialog;
    }

    /**
     * Expects a single DialogCallback; a null array or a null callback gives null. The
     * download-and-send button calls onConfirm before dismissing, while cancel only logs and
     * dismisses.
     */
    public static Dialog createDownloadAndSendDialog(Activity activity, Object... params) {
        EditDialog dialog;
        checkParamCount(1, params);

        final DialogCallback listener = params == null ? null : (DialogCallback) params[0];
        if (null == listener) {
            dialog = null;
        } else {
            final EditDialog.SimpleDialogBuilder builder = new EditDialog.SimpleDialogBuilder(activity).setTitle(R.string.send_att_title).setMessage(R.string.send_att_message);
            dialog = builder.create();
            dialog.show();
            final EditDialog dialogRef = dialog;
            dialog.setCancelButton(R.string.cancel_sending, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MailStatistics.logEvent("WPSMAIL_E1B");

                    dialogRef.dismiss();
                }
            });

            dialog.setOkButton(R.string.download_and_send, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MailStatistics.logEvent("WPSMAIL_E1A");
                    listener.onConfirm();
                    dialogRef.dismiss();
                }
            });
        }
        return dialog;
    }

    /**
     * Expects params as the message text and then a DialogCallback. The builder hides the cancel
     * button, so OK is the only button, and it calls onConfirm before dismissing.
     */
    public static Dialog createRecipientErrorDialog(Activity activity, Object... params) {
        checkParamCount(2, params);
        String message = (String) params[0];
        EditDialog dialog;
        final DialogCallback listener = (DialogCallback) params[1];
        if (null == listener) {
            dialog = null;
        } else {
            final EditDialog.SimpleDialogBuilder builder = new EditDialog.SimpleDialogBuilder(activity).setTitle(R.string.recipient_error_dialog_title).setMessage(message).hideCancelButton();
            dialog = builder.create();
            dialog.show();
            final EditDialog dialogRef = dialog;
            dialog.setOkButton(R.string.ok, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onConfirm();
                    dialogRef.dismiss();
                }
            });
        }
        return dialog;
    }

    /**
     * Expects a single DialogCallback; a null array or a null callback gives null, and otherwise
     * the dialog is shown before it is returned.
     */
    public static Dialog createDiscardDialog(Activity activity, Object... params) {
        EditDialog dialog;
        checkParamCount(1, params);

        final DialogCallback listener = params == null ? null : (DialogCallback) params[0];
        if (null == listener) {
            dialog = null;
        } else {
            final EditDialog.SimpleDialogBuilder builder = new EditDialog.SimpleDialogBuilder(activity).setTitle(R.string.confirm_discard_text);
            dialog = builder.create();
            dialog.show();
            final EditDialog dialogRef = dialog;
            dialog.setCancelButton(R.string.cancel, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogRef.dismiss();
                }
            });
            dialog.setOkButton(R.string.discard, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Unlike cancel, the discard button only calls onConfirm and does not dismiss
                    // the dialog itself.
                    listener.onConfirm();
                }
            });
        }
        return dialog;
    }

    /**
     * Expects params as two booleans and then a DialogCallback. The booleans are unboxed, so null
     * values throw NullPointerException. A null callback returns null; otherwise the dialog is
     * shown. Both buttons log their own event and call the callback before dismissing: "no" calls
     * onCancel and "yes" calls onConfirm.
     */
    public static Dialog createSaveConfirmDialog(final Activity activity, Object... params) {
        checkParamCount(3, params);

        final boolean autoSend = (boolean) params[0];
        final boolean changeAccount = (boolean) params[1];
        final DialogCallback listener = (DialogCallback) params[2];
        if (null == listener) {
            return null;
        } else {
            final EditDialog.SimpleDialogBuilder builder = new EditDialog.SimpleDialogBuilder(activity).setTitle(R.string.confirm_save_message_title);
            final EditDialog dialog = builder.create();
            dialog.show();
            dialog.setCancelButton(R.string.confirm_save_message_no, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MailStatistics.logEvent("WPSMAIL_E18");

                    listener.onCancel();
                    dialog.dismiss();
                }
            });

            dialog.setOkButton(R.string.confirm_save_message_yes, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MailStatistics.logEvent("WPSMAIL_E19");
                    listener.onConfirm();
                    dialog.dismiss();
                }
            });
            return dialog;
        }
    }
}
