/*
 * Builds and shows every attachment-related dialog for the mail client from one DialogFragment,
 * with the dialog kind chosen by the integer "dialogType" argument that the static show helpers
 * put into the fragment's arguments. onCreateDialog dispatches on that type to a private builder:
 * confirm and progress dialogs for attachment downloads, network and blocked-type alerts, list
 * dialogs for choosing how to open, sign, print or upload a PDF, cloud login and membership
 * prompts, and the PDF plugin update and download flow. Many builders call show() on their
 * EditDialog or ListDialog themselves and then return it. The PDF plugin flow runs as a chain:
 * update prompt (type 11), then a network check, then an optional non-Wi-Fi prompt (type 16), then
 * a storage permission and free-space check, then a background version fetch, and finally the
 * download dialog (type 15). Results go back through the AttachmentChoiceListener passed at
 * construction, and each call on it is guarded by a null check.
 */
package com.velberia.email.ui.dialog3;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.velberia.cloudfile.CloudFileEngine;
import com.velberia.cloudfile.CloudFileUtils;
import com.velberia.email.EmailApplication;
import com.velberia.email.EmailConnectivityManager;
import com.velberia.email.R;
import com.velberia.email.logger.LogUtils;
import com.velberia.email.mail.attachment.AttachmentSession;
import com.velberia.email.mail.attachment.utils.AttachmentUtils;
import com.velberia.email.permissons.PermissionCallback;
import com.velberia.email.permissons.PermissionCallbackHost;
import com.velberia.email.permissons.PermissionUtil;
import com.velberia.email.statistics.MailStatistics;
import com.velberia.email.ui.dialog.ActivityHelper;
import com.velberia.email.ui.dialog2.EditDialog;
import com.velberia.email.ui.dialog2.ListDialog;
import com.velberia.email.ui.dialog.callback.DialogButtonListener;
import com.velberia.emailcommon.utility.ToastUtils;
import com.velberia.filemanager.cloud.model.CloudClientType;
import com.velberia.mail.prefs.UnifiedEmailPreferences;
import com.velberia.mail.providers.Attachment;
import com.velberia.mail.utils.FileSizeFormatter;
import com.velberia.pdf.PdfPluginDownloader;
import com.velberia.pdf.model.PluginInfo;
import com.velberia.pdf.update.PluginUpdater;
import com.velberia.pdf.view.TextProgressBar;
import com.velberia.vip.paymember.PayMemberWithH5Activity;
import com.velberia.wpsaccount.account.AccountManager2;

import java.io.File;
import java.util.ArrayList;

public class AttachmentDialogFragment extends DialogFragment {

    /**
     * Request code for the cloud login activity started from buildCloudLoginDialog;
     * onActivityResult accepts this value and 606, the code used by buildVipDialog.
     */
    private final int requestCode = 0x1001;
    /**
     * Shadows the DialogFragment dialog; only buildVipDialog assigns it, and onDestroy dismisses
     * it if it is still showing.
     */
    private Dialog dialog;
    /**
     * Set only through the one-argument constructor and cleared in onDestroy, so it can be null in
     * every builder and callback.
     */
    private AttachmentChoiceListener listener;

    /**
     * Used when the platform re-creates the fragment; no listener is restored then, so choices
     * made in a re-created dialog reach no one.
     */
    public AttachmentDialogFragment() {

    }

    /**
     * The static show helpers use this constructor so that every dialog they build reports back to
     * the caller's listener.
     */
    public AttachmentDialogFragment(final AttachmentChoiceListener listener) {
        this.listener = listener;
    }

    /**
     * Callback contract for all dialog types; onConfirm and onCancel come from
     * DialogButtonListener and are used by the login, membership, plugin update and plugin
     * download flows.
     */
    public interface AttachmentChoiceListener extends DialogButtonListener {
        /**
         * @param intentId position of the item chosen from the dialog
         */
        public void onAttachmentChosen(View v, int intentId);

        public void onDownloadStart();

        public void onDownloadCancel();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        // For a retained fragment, clearing the dismiss message stops the dialog from sending its
        // dismiss callback while the view is torn down, which would otherwise remove the fragment
        // during a configuration change.
        if (getDialog() != null && getRetainInstance())
            getDialog().setDismissMessage(null);
        super.onDestroyView();
    }

    /**
     * Type 1: asks before downloading a single attachment, showing its formatted size; returns
     * null when the arguments carry no attachment, so onCreateDialog returns null too.
     */
    private Dialog buildDownloadConfirmDialog(final Attachment attachment) {
        if (attachment == null) {
            return null;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // The download_confirm_message string must hold one format slot, which receives the size
        // text from FileSizeFormatter.
        builder.setMessage(String.format(getResources().getString(R.string.download_confirm_message),
                FileSizeFormatter.formatSize(getActivity(), attachment.size)))
                .setTitle(R.string.download_confirm_title)
                .setPositiveButton(R.string.downlaod_confirm_download,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                                // The attachment id is taken from the attachment's path by
                                // AttachmentUtils before the download is requested.
                                com.velberia.emailcommon.utility.AttachmentUtilities.downloadAttachment(getActivity(),
                                        AttachmentUtils.getIdFromPath(attachment));
                            }
                        })
                .setNegativeButton(R.string.cancel, null);
        return builder.create();
    }

    /**
     * Type 5: warns about downloading without Wi-Fi; confirming downloads every attachment of the
     * message whose id came in the arguments.
     */
    private Dialog buildNonWifiDownloadDialog(final long messageId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(R.string.downlaod_nonWifi_confirm_message)
                .setTitle(R.string.download_confirm_title)
                .setPositiveButton(R.string.okay_action,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                com.velberia.emailcommon.utility.AttachmentUtilities.downloadAttachmentsByMsgId(getActivity(), messageId);
                            }
                        })
                .setNegativeButton(R.string.cancel_action, null);
        return builder.create();
    }

    /**
     * Type 7: starts an AttachmentSession for the given attachment ids at once and returns a
     * dialog that tracks its progress; the dialog has only a cancel button.
     */
    private Dialog buildDownloadProgressDialog(long[] attachments) {
        final AttachmentSession session = new AttachmentSession(getActivity());
        // AttachmentSession.start takes a list, so the primitive array from the arguments is boxed
        // into an ArrayList of the same size.
        final ArrayList<Long> attIds = new ArrayList<Long>(attachments.length);
        for (long id : attachments) {
            attIds.add(id);
        }

        final LinearLayout view = (LinearLayout) getActivity().getLayoutInflater().inflate(
                R.layout.attachment_session, null);
        final TextView percent = (TextView) view.findViewById(R.id.percent);
        final ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        final TextView fileName = (TextView) view.findViewById(R.id.file_name);

        final EditDialog dialog = new EditDialog.SimpleDialogBuilder(getActivity(), R.style.CustomDialog)
                .setTitle(R.string.download_confirm_title).setCustomView(view).setCancelText(R.string.cancel_action)
                .hideOkButton()
                .create();
        // Cancel stops the session and destroys loader 12, the same id that onStart used to create
        // it, so both ids must stay equal.
        dialog.setCancelClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                session.stop();
                getActivity().getLoaderManager().destroyLoader(12);

            }
        });

        // The session reports progress through this callback, and each callback updates the views
        // inflated above.
        session.setCallback(new AttachmentSession.ISessionCallback() {

            @Override
            public void onStart() {
                LogUtils.d("AttachmentFragment", "Session.onStart: " + this, new Object[0]);
                // The session itself acts as the loader callbacks, so loading begins only after
                // the session reports that it has started.
                getActivity().getLoaderManager().initLoader(12, null, session);
            }

            @Override
            public void onError(long attachmentId,
                    String contentType) {
            }

            @Override
            public void onProgress(String attachName, long progress) {
                LogUtils.d("AttachmentFragment", "downloading: " + attachName + ":" + progress, new Object[0]);
                // The progress value is used as a percentage, for example 42 shows "42%" and sets
                // the bar to 42.
                percent.setText(String.valueOf(progress) + "%");
                progressBar.setProgress((int) progress);
                fileName.setText(attachName);

            }

            @Override
            public void onEnd() {
                LogUtils.d("AttachmentFragment", "Session.onComplete", new Object[0]);
                // On completion the bar is forced to 100 whatever the last progress value was.
                progressBar.setProgress(100);
                percent.setText("100%");
                fileName.setText("Done");
            }

        });
        // The callback is set before start so that any callback fired by start already reaches the
        // views.
        session.start(attIds);
        return dialog;
    }

    /**
     * Type 3: the positive button opens the system Settings screen and then closes this alert.
     */
    private Dialog buildNetworkUnavailableDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.network_unavailable_please_try_again_later)
                .setPositiveButton(R.string.set_network,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                getActivity().startActivity(new Intent(
                                        android.provider.Settings.ACTION_SETTINGS));
                                dialog.dismiss();
                            }
                        })
                .setNegativeButton(R.string.cancel_action, null);
        return builder.create();
    }

    /**
     * Type 4: a plain notice with one confirm button that only closes it.
     */
    private Dialog buildNoAppFoundDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(R.string.no_application_found).setPositiveButton(R.string.confirm,
                null);
        Dialog dialog = builder.create();
        return dialog;
    }

    /**
     * Type 6: a title-only notice that the attachment type is blocked.
     */
    private Dialog buildAttachmentBlockedDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.attachment_type_blocked).setPositiveButton(R.string.confirm,
                null);
        Dialog dialog = builder.create();
        return dialog;
    }

    /**
     * Relies on the "dialogType" and other keys written by the static show helpers; a missing
     * dialogType reads as 0 and falls into the final branch.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstance) {
        Bundle args = getArguments();
        int dialogType = args.getInt("dialogType");
        Dialog dialog = null;
        if (dialogType == 6) {
            dialog = buildAttachmentBlockedDialog();
        } else if (dialogType == 4) {
            dialog = buildNoAppFoundDialog();
        } else if (dialogType == 3) {
            dialog = buildNetworkUnavailableDialog();
        } else if (dialogType == 7) {
            long[] attachments = args.getLongArray("attachments");
            dialog = buildDownloadProgressDialog(attachments);
        } else if (dialogType == 5) {
            long messageId = args.getLong("messageId");
            dialog = buildNonWifiDownloadDialog(messageId);
        } else if (dialogType == 1) {
            Attachment attachment = args.getParcelable("attachment");
            dialog = buildDownloadConfirmDialog(attachment);
        } else if (dialogType == 8) {
            boolean pdf = args.getBoolean("pdf");
            boolean isInvoice = args.getBoolean("pdf_is_invoice", false);
            String title = args.getString("title");
            String path = PluginUpdater.getInstance().getZipPath(getActivity());
            File file = new File(path);
            int type = EmailConnectivityManager.getActiveNetworkType(getActivity());
            MailStatistics.logEvent("WPSMAIL_EMAIL_PDF_PLUGIN_01");
            // Auto-download is flagged only for a PDF whose plugin zip is missing while not on
            // Wi-Fi; for example pdf true, no zip and a mobile connection give true, which is
            // passed on as ignorePlugin.
            boolean startAutoDownload = pdf && !file.exists() && type != ConnectivityManager.TYPE_WIFI;
            dialog = buildDropboxChooseDialog(title, pdf, startAutoDownload, isInvoice);
        } else if (dialogType == 9) {
            dialog = buildCloudLoginDialog();
        } else if (dialogType == 10) {
            final boolean pdfHasSignature = args.getBoolean("pdf_has_signature", false);
            final boolean isInvoice = args.getBoolean("pdf_is_invoice", false);
            String title = args.getString("title");
            dialog = buildDropboxOpenDialog(title, pdfHasSignature, isInvoice);
        } else if (dialogType == 11) {
            final boolean updated = args.getBoolean("updated", false);
            // The statistics event is logged each time the update dialog is created, before it is
            // built.
            MailStatistics.logEvent("WPSMAIL_EMAIL_PDF_PLUGIN_07");
            dialog = buildPdfPluginUpdateDialog(updated);
        } else if (dialogType == 12) {
            String title = args.getString("title");
            dialog = buildOpenTypeDialog(title);
        } else if (dialogType == 13) {
            final boolean pdfHasSignature = args.getBoolean("pdf_has_signature", false);
            final boolean isInvoice = args.getBoolean("pdf_is_invoice", false);
            String title = args.getString("title");
            dialog = buildUploadCloudDialog(title, pdfHasSignature, isInvoice);
        } else if (dialogType == 14) {
            dialog = buildVipDialog();
        } else if (dialogType == 15) {
            String address = args.getString("address", "");
            dialog = buildPdfDownloadDialog(address);
        } else {
            // Any type not matched above, 16 included, leaves dialog null, so the fragment is told
            // not to show a dialog window of its own.
            if (dialogType == 16) {
                // The prompt shows itself; this fragment has no dialog of its own
                buildWifiPromptDialog();
            }
            setShowsDialog(false);
        }
        return dialog;
    }

    /**
     * Type 11: offers to update or download the PDF plugin; updated picks the message and the ok
     * label, and returns null without an activity.
     */
    private EditDialog buildPdfPluginUpdateDialog(final boolean updated) {
        final EditDialog dialog;
        if (getActivity() == null) {
            dialog = null;
        } else {
            int id = updated ? R.string.pdf_plugin_download_new : R.string.pdf_plugin_update_message;
            dialog = new EditDialog.SimpleDialogBuilder(getActivity())
                    .setTitle(R.string.auto_start_dialog_title)
                    .setMessage(id)
                    .setOkText(updated ? R.string.mr_mail_update : R.string.downlaod_confirm_download)
                    .setCancelText(R.string.pdf_plugin_no_update)
                    .create();
            // The dialog is shown here, before the listeners are attached, and is also returned to
            // onCreateDialog.
            dialog.show();
            dialog.setOkClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    MailStatistics.logEvent("WPSMAIL_EMAIL_PDF_PLUGIN_08");
                    // Confirming closes this dialog and continues the plugin chain in
                    // openAttachment using the current activity.
                    openAttachment(getActivity());
                }
            });
            dialog.setCancelClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // Declining notifies the listener only when updated is true; with updated
                    // false the dialog simply closes.
                    if (updated && AttachmentDialogFragment.this.listener != null) {
                        AttachmentDialogFragment.this.listener.onCancel();
                    }
                }
            });
        }
        return dialog;
    }

    /**
     * Chooses the next step from the active network type: -1 shows a network alert, a non-Wi-Fi
     * network shows the type 16 prompt through a new fragment, and Wi-Fi goes straight to
     * downloadAttachment.
     */
    private void openAttachment(Activity activity) {
        if (activity == null) {
            return;
        }
        int type = EmailConnectivityManager.getActiveNetworkType(activity);
        if (type == -1) {
            // Network is not available
            AttachmentUtils.buildNetworkAlertDialog(activity);
        } else if (type != ConnectivityManager.TYPE_WIFI) {
            showDialog(activity.getFragmentManager(), listener, 16);
        } else {
            downloadAttachment(activity);
        }
    }

    /**
     * Before fetching plugin info it needs external storage write permission and enough free space
     * as judged by AttachmentUtils.hasEnoughSpace with the fixed threshold 10485960; it calls
     * onDownloadStart just before the fetch.
     */
    private void downloadAttachment(final Activity activity) {
        if (activity == null) {
            return;
        }
        if (!PermissionUtil.hasPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            // Request code 101 must match the case in the permission callback below, or the grant
            // result is ignored.
            ActivityCompat.requestPermissions(activity,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 101);
            // The follow-up runs only when the activity is a PermissionCallbackHost that forwards
            // permission results; otherwise this method stops after the request.
            if (activity instanceof PermissionCallbackHost) {
                ((PermissionCallbackHost) activity).setPermissionCallback(new PermissionCallback() {
                    @Override
                    public void onPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
                        switch (requestCode) {
                            case 101:
                                if (PermissionUtil.allGranted(grantResults)) {
                                    // Granted permission is followed by the same space check as
                                    // the branch that already had permission; with too little
                                    // space only a toast is shown and no download starts.
                                    if (!AttachmentUtils.hasEnoughSpace(10485960L)) {
                                        ToastUtils.showToast(activity, R.string.dialog_insufficient_space_on_external);
                                        break;
                                    }
                                    if (listener != null) {
                                        listener.onDownloadStart();
                                    }
                                    // The fetch runs asynchronously; on success it opens the type
                                    // 15 download dialog through showDialog.
                                    fetchPluginInfo(activity, listener);
                                } else {
                                    ToastUtils.showToast(activity, R.string.open_write_or_read_external_storage_permission);
                                }
                                break;
                        }
                    }
                });
            }
        } else {
            if (!AttachmentUtils.hasEnoughSpace(10485960L)) {
                ToastUtils.showToast(activity, R.string.dialog_insufficient_space_on_external);
                return;
            }
            if (listener != null) {
                listener.onDownloadStart();
            }
            fetchPluginInfo(activity, listener);
        }
    }

    /**
     * Type 15: downloads the plugin from address while showing progress; returns null and starts
     * nothing when there is no activity or the address is empty.
     */
    private Dialog buildPdfDownloadDialog(final String address) {
        final Activity activity = getActivity();
        if (activity == null || TextUtils.isEmpty(address)) {
            return null;
        }
        final PdfPluginDownloader downloader = new PdfPluginDownloader(activity);
        View view = LayoutInflater.from(activity).inflate(R.layout.pdf_update_progress_dialog, null, false);
        final TextView progressPercent = (TextView) view.findViewById(R.id.progress_percent);
        final TextProgressBar progressBar = (TextProgressBar) view.findViewById(R.id.progressBarWithText);
        progressBar.setProgress(0);
        progressBar.setText(activity.getString(R.string.pdf_plugin_download_progress_message));
        progressBar.setTextColor(getResources().getColor(R.color.special_color_white));
        // The dialog cannot be closed by tapping outside it or by the back key, so it closes only
        // through its cancel button or the downloader callbacks.
        final EditDialog dialog = new EditDialog.SimpleDialogBuilder(activity)
                .setTitle(R.string.pdf_plugin_download_progressing)
                .setCustomView(view)
                .hideOkButton()
                .setCanceledOnTouchOutside(false)
                .setCancelText(R.string.pdf_plugin_no_update)
                .applyCustomizer(new EditDialog.DialogCustomizer() {
                    @Override
                    public void customize(EditDialog dialogToCustomize) {
                        dialogToCustomize.setCancelable(false);
                    }
                })
                .create();
        dialog.show();
        // Cancel stops the download for the same address passed to startDownload and reports
        // onDownloadCancel.
        dialog.setCancelClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                downloader.cancelDownload(address);
                if (listener != null) {
                    listener.onDownloadCancel();
                }
            }
        });
        // The downloader callbacks update the bar and percent text; finishing reports onConfirm,
        // while failing shows a toast and reports nothing to the listener.
        downloader.setListener(new PdfPluginDownloader.DownloadCallback() {
            @Override
            public void onStart2() {
            }

            @Override
            public void onFinish2() {
                MailStatistics.logEvent("WPSMAIL_EMAIL_PDF_PLUGIN_09");
                progressBar.setProgress(100);
                progressPercent.setText(R.string.pdf_plug_download_finish);
                dialog.dismiss();
                if (listener != null) {
                    listener.onConfirm();
                }
            }

            @Override
            public void onProgress2(float progress) {
                // The float progress is truncated, so 57.9 shows as 57%.
                int percent = (int) progress;
                progressBar.setProgress(percent);
                // 百分比文字
                progressPercent.setText(percent + "%");
            }

            @Override
            public void onFailed(String message) {
                MailStatistics.logEvent("WPSMAIL_EMAIL_PDF_PLUGIN_0A");
                Toast.makeText(activity, activity.getResources().getString(R.string.pdf_plugin_down_fail), Toast.LENGTH_SHORT).show();
                dialog.dismiss();
            }
        });
        // The listener is set before startDownload so that early callbacks are not lost.
        downloader.startDownload(address);
        return dialog;
    }

    /**
     * Type 16 prompt, built from onCreateDialog but shown as its own EditDialog; returns null
     * without building anything if ActivityHelper reports the activity as invalid.
     */
    private Dialog buildWifiPromptDialog() {
        final EditDialog dialog;
        if (ActivityHelper.isActivityInvalid(getActivity())) {
            dialog = null;
        } else {
            dialog = new EditDialog.SimpleDialogBuilder(getActivity(), R.style.CustomDialog)
                    .setTitle(getActivity().getString(R.string.download_confirm_title))
                    .setMessage(R.string.downlaod_nonWifi_confirm_message)
                    .create();
            dialog.show();
            dialog.setOkClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Confirming downloading without Wi-Fi skips the network check and goes
                    // directly to the permission and space checks.
                    downloadAttachment(getActivity());
                    dialog.dismiss();
                }
            });
            dialog.setCancelClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();

                }
            });

        }
        return dialog;
    }

    /**
     * Type 12: lists ways to open a PDF with a "remember" checkbox; a null or empty title falls
     * back to a default string, and without an activity it returns null.
     */
    private Dialog buildOpenTypeDialog(String title) {
        Dialog dialog = null;
        if (getActivity() != null) {
            String[] items = getResources().getStringArray(R.array.pdf_open_type_items);
            int[] indexs = {
                    R.drawable.open_pdf_with_plugin,
                    R.drawable.open_pdf_with_system_app
            };
            int[] cloudIndex = {
                    R.drawable.open_pdf_with_plugin,
                    R.drawable.open_pdf_with_system_app
            };
            if (TextUtils.isEmpty(title)) {
                title = getActivity().getResources().getString(R.string.pdf_open_type_title_label_message);
            }
            final ListDialog listDialog = new ListDialog.Builder(getActivity()).title(title)
                    .customize(new EditDialog.DialogCustomizer() {

                        @Override
                        public void customize(EditDialog dialogToCustomize) {
                            dialogToCustomize.setTitleSingleLine(true);
                        }
                    })
                    .noOkButton()
                    .build();
            listDialog.show();
            // Both icon arrays hold the same two drawables, so the edition check does not change
            // the icons; the items come from R.array.pdf_open_type_items and must stay in the same
            // order.
            listDialog.showListWithCheckBox(items, !ToastUtils.isDropboxEdition(EmailApplication.getInstance()) ? cloudIndex : indexs, new OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
                    if (listener != null) {
                        if (position == 0) {
                            // Position 0 logs one statistics event and any other position logs
                            // another, and only when a listener is present.
                            MailStatistics.logEvent("WPSMAIL_EMAIL_PDF_PLUGIN_03");
                        } else {
                            MailStatistics.logEvent("WPSMAIL_EMAIL_PDF_PLUGIN_04");
                        }
                        if (listDialog.isCheckBoxChecked()) {
                            // A checked box saves position plus one as the preferred open type, so
                            // the first item is stored as 1 and the second as 2.
                            UnifiedEmailPreferences.getInstance(getActivity()).setPdfOpenTypeSelectId(position + 1);
                        }
                        listener.onAttachmentChosen(view, position);
                    }
                    listDialog.dismiss();
                }
            }, getResources().getDimensionPixelSize(R.dimen.choose_attachment_from_paddingLeft), false, null);
            listDialog.setCancelButton(R.string.cancel, new OnClickListener() {

                @Override
                public void onClick(View v) {
                    listDialog.dismiss();
                }
            });
            dialog = listDialog;

        }
        return dialog;
    }

    /**
     * Type 13: lists actions for a PDF; item strings depend on pdfHasSignature and, when
     * isDropboxEdition returns false, are replaced by the invoice or non-invoice arrays.
     */
    private Dialog buildUploadCloudDialog(String title, boolean pdfHasSignature, final boolean isInvoice) {
        Dialog dialog;
        if (getActivity() == null) {
            dialog = null;
        } else {
            String[] items;
            if (pdfHasSignature) {
                items = getResources().getStringArray(R.array.upload_cloud_attachment_has_signature);
            } else {
                items = getResources().getStringArray(R.array.upload_cloud_attachment_has_no_signature);
            }
            int[] indexs;
            // When isDropboxEdition returns false the list gets three icons, otherwise two; the
            // item arrays must have matching lengths for the icons to line up.
            if (!ToastUtils.isDropboxEdition(EmailApplication.getInstance())) {
                if (isInvoice) {
                    items = getResources().getStringArray(R.array.upload_cloud_invoice_attachment);
                } else {
                    items = getResources().getStringArray(R.array.upload_cloud_non_invoice_attachment);
                }
                if (pdfHasSignature) {
                    indexs = new int[]{
                            R.drawable.open_pdf_document,
                            R.drawable.wps_file_with_sign,
                            R.drawable.print_pdf_file

                    };
                } else {
                    indexs = new int[]{
                            R.drawable.open_pdf_document,
                            R.drawable.wps_file_with_sign,
                            R.drawable.print_pdf_file
                    };
                }
            } else {
                if (pdfHasSignature) {
                    indexs = new int[]{
                            R.drawable.open_pdf_document,
                            R.drawable.wps_file_with_sign
                    };
                } else {
                    indexs = new int[]{
                            R.drawable.open_pdf_document,
                            R.drawable.wps_file_with_sign
                    };
                }
            }

            if (TextUtils.isEmpty(title)) {
                title = getContext().getResources().getString(R.string.attachment_doc_pdf_operation);
            }
            final ListDialog listDialog = new ListDialog.Builder(getActivity()).title(title).noButtons()
                    .customize(new EditDialog.DialogCustomizer() {

                        @Override
                        public void customize(EditDialog dialogToCustomize) {
                            dialogToCustomize.setTitleSingleLine(true);
                        }
                    })
                    .build();
            listDialog.show();
            listDialog.createListView(items, indexs, new OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
                    if (listener != null) {
                        listener.onAttachmentChosen(view, position);
                    }
                    listDialog.dismiss();
                }
            }, getResources().getDimensionPixelSize(R.dimen.choose_attachment_from_paddingLeft), false);
            dialog = listDialog;
        }
        return dialog;
    }

    /**
     * Type 8: lists where to open or save the attachment; pdfHasSignature adds the signing entry
     * and, when isDropboxEdition returns false, a print entry, while ignorePlugin disables the
     * last entry.
     */
    public Dialog buildDropboxChooseDialog(String title, boolean pdfHasSignature, final boolean ignorePlugin, final boolean isInvoice) {
        String[] items;
        if (pdfHasSignature) {
            items = getResources().getStringArray(R.array.dropbox_choose_attachment_from_pdf);
        } else {
            items = getResources().getStringArray(R.array.dropbox_choose_attachment_from);
        }

        final int[] indexs;
        // These icons are the set used when isDropboxEdition returns true; when it returns false
        // realIndexs takes cloudIndexs instead.
        if (ToastUtils.isDropboxEdition(EmailApplication.getInstance())) {
            if (pdfHasSignature) {
                indexs = new int[]{
                        R.drawable.wps_file_icon,
                        R.drawable.choose_attachment_from_dropbox,
                        R.drawable.wps_file_with_sign
                };
            } else {
                indexs = new int[]{
                        R.drawable.wps_file_icon,
                        R.drawable.choose_attachment_from_dropbox
                };
            }
        } else {
            // When isDropboxEdition returns false, isInvoice switches the items to the invoice
            // array, and a signed non-invoice PDF switches them to the non-invoice array.
            if (isInvoice) {
                items = getResources().getStringArray(R.array.drop_choose_invoice_attachment_has_signature);
                if (pdfHasSignature) {
                    indexs = new int[]{
                            R.drawable.wps_file_icon,
                            R.drawable.choose_attachment_from_dropbox,
                            R.drawable.wps_file_with_sign,
                            R.drawable.print_pdf_file
                    };
                } else {
                    indexs = new int[]{
                            R.drawable.wps_file_icon,
                            R.drawable.choose_attachment_from_dropbox
                    };
                }
            } else {
                if (pdfHasSignature) {
                    items = getResources().getStringArray(R.array.drop_choose_non_invoice_attachment_no_signature);
                }
                if (pdfHasSignature) {
                    indexs = new int[]{
                            R.drawable.wps_file_icon,
                            R.drawable.choose_attachment_from_dropbox,
                            R.drawable.wps_file_with_sign,
                            R.drawable.print_pdf_file
                    };
                } else {
                    indexs = new int[]{
                            R.drawable.wps_file_icon,
                            R.drawable.choose_attachment_from_dropbox
                    };
                }
            }
        }
        // Same structure as above with the cloud icon in the second position; this is the array
        // used when isDropboxEdition returns false.
        final int[] cloudIndexs;
        if (ToastUtils.isDropboxEdition(EmailApplication.getInstance())) {
            if (pdfHasSignature) {
                cloudIndexs = new int[]{
                        R.drawable.wps_file_icon,
                        R.drawable.wps_cloud_dialog,
                        R.drawable.wps_file_with_sign
                };
            } else {
                cloudIndexs = new int[]{
                        R.drawable.wps_file_icon,
                        R.drawable.wps_cloud_dialog
                };
            }
        } else {
            if (isInvoice) {
                items = getResources().getStringArray(R.array.drop_choose_invoice_attachment_has_signature);
                if (pdfHasSignature) {
                    cloudIndexs = new int[]{
                            R.drawable.wps_file_icon,
                            R.drawable.wps_cloud_dialog,
                            R.drawable.wps_file_with_sign,
                            R.drawable.print_pdf_file
                    };
                } else {
                    cloudIndexs = new int[]{
                            R.drawable.wps_file_icon,
                            R.drawable.wps_cloud_dialog
                    };
                }
            } else {
                if (pdfHasSignature) {
                    items = getResources().getStringArray(R.array.drop_choose_non_invoice_attachment_no_signature);
                }
                if (pdfHasSignature) {
                    cloudIndexs = new int[]{
                            R.drawable.wps_file_icon,
                            R.drawable.wps_cloud_dialog,
                            R.drawable.wps_file_with_sign,
                            R.drawable.print_pdf_file
                    };
                } else {
                    cloudIndexs = new int[]{
                            R.drawable.wps_file_icon,
                            R.drawable.wps_cloud_dialog
                    };
                }
            }
        }
        int[] realIndexs;
        if (!ToastUtils.isDropboxEdition(EmailApplication.getInstance())) {
            realIndexs = cloudIndexs;
        } else {
            realIndexs = indexs;
        }
        if (TextUtils.isEmpty(title)) {
            title = getActivity().getResources().getString(R.string.account_settings_background_attachments_label);
        }
        final ListDialog listDialog = new ListDialog.Builder(getActivity()).title(title).noButtons()
                .customize(new EditDialog.DialogCustomizer() {

                    @Override
                    public void customize(EditDialog dialogToCustomize) {
                        dialogToCustomize.setTitleSingleLine(true);
                    }
                })
                .build();
        listDialog.show();
        // A final copy is needed so the click handler can read the chosen array's length.
        final int[] clickIndexs = realIndexs;
        listDialog.createListView(items, realIndexs, new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
                // The last item is inert while the plugin is not available
                if (ignorePlugin && position == clickIndexs.length - 1) {
                    return;
                }
                if (listener != null) {
                    listener.onAttachmentChosen(view, position);
                }
                listDialog.dismiss();
            }
        }, getResources().getDimensionPixelSize(R.dimen.choose_attachment_from_paddingLeft), ignorePlugin);
        return listDialog;

    }

    /**
     * Type 10: lists actions for opening a PDF; the item strings depend on the edition, isInvoice
     * and pdfHasSignature, and the icon sets add a print entry when isDropboxEdition returns
     * false.
     */
    public Dialog buildDropboxOpenDialog(String title, final boolean pdfHasSignature, final boolean isInvoice) {
        Dialog dialog;
        if (getActivity() == null) {
            dialog = null;
        } else {
            String[] items;
            if (ToastUtils.isDropboxEdition(EmailApplication.getInstance())) {
                if (pdfHasSignature) {
                    items = getResources().getStringArray(R.array.drop_choose_attachment_has_signature);
                } else {
                    items = getResources().getStringArray(R.array.drop_choose_attachment_and_signature);
                }
            } else {
                if (isInvoice) {
                    items = getResources().getStringArray(R.array.drop_choose_open_invoice_attachment);
                } else {
                    if (pdfHasSignature) {
                        items = getResources().getStringArray(R.array.drop_choose_non_invoice_attachment_no_signature);
                    } else {
                        items = getResources().getStringArray(R.array.drop_choose_non_invoice_attachment_and_signature);
                    }
                }
            }
            final int[] indexs;
            if (pdfHasSignature) {
                if (ToastUtils.isDropboxEdition(EmailApplication.getInstance())) {
                    indexs = new int[]{
                            R.drawable.open_pdf_document,
                            R.drawable.choose_attachment_from_dropbox,
                            R.drawable.wps_file_with_sign
                    };

                } else {
                    indexs = new int[]{
                            R.drawable.open_pdf_document,
                            R.drawable.choose_attachment_from_dropbox,
                            R.drawable.wps_file_with_sign,
                            R.drawable.print_pdf_file
                    };
                }

            } else {
                if (ToastUtils.isDropboxEdition(EmailApplication.getInstance())) {
                    indexs = new int[]{
                            R.drawable.open_pdf_document,
                            R.drawable.choose_attachment_from_dropbox,
                            R.drawable.wps_file_with_sign
                    };

                } else {
                    indexs = new int[]{
                            R.drawable.open_pdf_document,
                            R.drawable.choose_attachment_from_dropbox,
                            R.drawable.wps_file_with_sign,
                            R.drawable.print_pdf_file
                    };
                }
            }
            final int[] cloudIndex;
            if (pdfHasSignature) {
                if (ToastUtils.isDropboxEdition(EmailApplication.getInstance())) {
                    cloudIndex = new int[]{
                            R.drawable.open_pdf_document,
                            R.drawable.wps_cloud_dialog,
                            R.drawable.wps_file_with_sign

                    };

                } else {
                    cloudIndex = new int[]{
                            R.drawable.open_pdf_document,
                            R.drawable.wps_cloud_dialog,
                            R.drawable.wps_file_with_sign,
                            R.drawable.print_pdf_file
                    };
                }

            } else {
                if (ToastUtils.isDropboxEdition(EmailApplication.getInstance())) {
                    cloudIndex = new int[]{
                            R.drawable.open_pdf_document,
                            R.drawable.wps_cloud_dialog,
                            R.drawable.wps_file_with_sign
                    };

                } else {
                    cloudIndex = new int[]{
                            R.drawable.open_pdf_document,
                            R.drawable.wps_cloud_dialog,
                            R.drawable.wps_file_with_sign,
                            R.drawable.print_pdf_file
                    };
                }
            }

            if (TextUtils.isEmpty(title)) {
                title = getActivity().getResources().getString(R.string.attachment_doc_pdf_operation);
            }
            final ListDialog listDialog = new ListDialog.Builder(getActivity()).title(title).noButtons()
                    .customize(new EditDialog.DialogCustomizer() {

                        @Override
                        public void customize(EditDialog dialogToCustomize) {
                            dialogToCustomize.setTitleSingleLine(true);
                        }
                    })
                    .build();
            listDialog.show();
            dialog = listDialog;
            // The same array supplies the icons and the statistics check, so logging follows the
            // icon at the tapped position rather than a fixed position.
            final int[] clickIndex = ToastUtils.isDropboxEdition(EmailApplication.getInstance()) ? indexs : cloudIndex;
            listDialog.createListView(items, clickIndex, new OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
                    if (listener != null) {
                        // Only the signing and open-document entries log an event; the listener
                        // receives the raw position either way.
                        if (clickIndex[position] == R.drawable.wps_file_with_sign) {
                            MailStatistics.logEvent("WPSMAIL_EMAIL_PDF_PLUGIN_05");
                        } else if (clickIndex[position] == R.drawable.open_pdf_document) {
                            MailStatistics.logEvent("WPSMAIL_EMAIL_PDF_PLUGIN_02");
                        }
                        listener.onAttachmentChosen(view, position);
                    }
                    listDialog.dismiss();
                }
            }, getResources().getDimensionPixelSize(R.dimen.choose_attachment_from_paddingLeft), false);
        }

        return dialog;

    }

    /**
     * Type 9: asks the user to sign in; ok starts the login activity with requestCode, so its
     * result comes back to onActivityResult on this fragment.
     */
    public Dialog buildCloudLoginDialog() {
        String title;
        if (ToastUtils.isDropboxEdition(EmailApplication.getInstance())) {
            title = getActivity().getString(R.string.dropboxcloud_login);
        } else {
            title = getActivity().getString(R.string.cloud_login);
        }
        final ListDialog listDialog = new ListDialog.Builder(getActivity()).title(title).build();
        listDialog.show();
        listDialog.setOkButton(R.string.ok, new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (ToastUtils.isDropboxEdition(EmailApplication.getInstance())) {
                    Intent intent = CloudFileEngine.getInstance().getLoginIntent(getActivity(),
                            ToastUtils.isDropboxEdition(EmailApplication.getInstance()) ? CloudClientType.DROPBOX
                                    : CloudClientType.WPS);
                    startActivityForResult(intent, requestCode);
                } else {
                    // This helper takes the fragment as well, so the result is delivered to this
                    // fragment and not only to the activity.
                    CloudFileUtils.startWpsLoginForResult(getActivity(), AttachmentDialogFragment.this, requestCode);
                }
            }
        });
        listDialog.setCancelButton(R.string.cancel, new OnClickListener() {

            @Override
            public void onClick(View v) {
                listDialog.dismiss();
            }
        });
        return listDialog;
    }

    /**
     * Type 14: offers membership; the message must take the validity-days count from
     * CloudFileEngine as its format argument.
     */
    public Dialog buildVipDialog() {
        final ListDialog listDialog = new ListDialog.Builder(getActivity()).title(R.string.send_att_title)
                .message(getActivity().getResources().getString(R.string.msg_vip_cloudattachment, CloudFileEngine.getInstance().getUploadAttachmentValidityDays()))
                .build();
        listDialog.show();
        listDialog.setOkButton(R.string.join_vip, new OnClickListener() {
            @Override
            public void onClick(View v) {
                MailStatistics.logEvent("WPSMAIL_CA70");
                Intent intent = new Intent(getActivity(), PayMemberWithH5Activity.class);
                intent.putExtra("pay_event", new String[]{"WPSMAIL_CA72",
                        "WPSMAIL_CA73", "WPSMAIL_CA74"});
                // Request code 606 is one of the two codes onActivityResult accepts; the three
                // strings are passed under the "pay_event" extra.
                startActivityForResult(intent, 606);
            }
        });
        listDialog.setCancelButton(R.string.cancel, new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Declining logs a statistics event, reports onCancel and closes the dialog.
                MailStatistics.logEvent("WPSMAIL_CA71");
                if (listener != null) {
                    listener.onCancel();
                }
                listDialog.dismiss();
            }
        });
        // Storing the dialog in the field lets onDestroy dismiss it if it is still showing.
        dialog = listDialog;
        return listDialog;
    }


    /**
     * Shows the type 8 chooser with no extra arguments, so pdf and isInvoice read as false and the
     * title falls back to its default string.
     */
    public static void showBlockedDialog(FragmentManager fm,
                                         final AttachmentChoiceListener listener) {
        if (fm == null) {
            LogUtils.w("AttachmentFragment", "attachment, fragment manager or context is invalid!", new Object[0]);
        } else {
            AttachmentDialogFragment f = new AttachmentDialogFragment(listener);
            Bundle args = new Bundle();
            args.putInt("dialogType", 8);
            f.setArguments(args);
            f.show(fm, "blocked");
        }
    }

    /**
     * Entry point for most types; params are positional per type: 8 takes pdf, isInvoice and
     * title; 10 and 13 take hasSignature, isInvoice and title; 11 and 15 take exactly one value.
     */
    public static void showDialog(FragmentManager fm,
                                  final AttachmentChoiceListener listener,
                                  int dialogType,
                                  Object... params) {
        if (fm == null) {
            LogUtils.w("AttachmentFragment", "attachment, fragment manager or context is invalid!", new Object[0]);
        } else {
            AttachmentDialogFragment f = new AttachmentDialogFragment(
                    listener);
            Bundle args = new Bundle();
            args.putInt("dialogType", dialogType);
            // Type 11 reads "updated" only when exactly one parameter is given; any other count
            // leaves it false.
            if (dialogType == 11 && params != null && params.length == 1) {
                args.putBoolean("updated", (Boolean) params[0]);
            }
            if (dialogType == 8) {
                // Each position is optional, so one Boolean sets only "pdf"; a value of the wrong
                // class throws ClassCastException at the cast.
                if (params != null && params.length >= 1) {
                    args.putBoolean("pdf", (Boolean) params[0]);
                }
                if (params != null && params.length >= 2) {
                    args.putBoolean("pdf_is_invoice", (Boolean) params[1]);
                }
                if (params != null && params.length >= 3) {
                    args.putString("title", (String) params[2]);
                }

            }
            if (dialogType == 10) {
                if (params != null && params.length >= 1) {
                    args.putBoolean("pdf_has_signature", (Boolean) params[0]);
                }
                if (params != null && params.length >= 2) {
                    args.putBoolean("pdf_is_invoice", (Boolean) params[1]);
                }
                if (params != null && params.length >= 3) {
                    args.putString("title", (String) params[2]);
                }

            }
            if (dialogType == 13) {
                if (params != null && params.length >= 1) {
                    args.putBoolean("pdf_has_signature", (Boolean) params[0]);
                }
                if (params != null && params.length >= 2) {
                    args.putBoolean("pdf_is_invoice", (Boolean) params[1]);
                }
                if (params != null && params.length >= 3) {
                    args.putString("title", (String) params[2]);
                }

            }
            // With no address, buildPdfDownloadDialog gets the empty default from onCreateDialog
            // and returns null, so no download starts.
            if (dialogType == 15) {
                if (params != null && params.length == 1) {
                    args.putString("address", (String) params[0]);
                }
            }
            f.setArguments(args);
            // Every helper uses the same "blocked" tag whatever the dialog type.
            f.show(fm, "blocked");
        }
    }

    /**
     * Shortcut for type 9, the cloud login prompt.
     */
    public static void showCloudLoginDialog(FragmentManager fm, AttachmentChoiceListener listener) {
        if (fm == null) {
            LogUtils.w("AttachmentFragment", "attachment, fragment manager or context is invalid!", new Object[0]);
        } else {
            AttachmentDialogFragment f = new AttachmentDialogFragment(listener);
            Bundle args = new Bundle();
            args.putInt("dialogType", 9);
            f.setArguments(args);
            f.show(fm, "blocked");
        }

    }

    /**
     * Shortcut for type 14, the membership prompt.
     */
    public static void showVipDialog(FragmentManager fm, AttachmentChoiceListener listener) {
        if (fm == null) {
            LogUtils.w("AttachmentFragment", "attachment, fragment manager or context is invalid!", new Object[0]);
        } else {
            AttachmentDialogFragment f = new AttachmentDialogFragment(listener);
            Bundle args = new Bundle();
            args.putInt("dialogType", 14);
            f.setArguments(args);
            f.show(fm, "blocked");
        }

    }

    @Override
    public void onActivityResult(int requestCodeFrom, int resultCode, Intent data) {
        super.onActivityResult(requestCodeFrom, resultCode, data);
        // Only results for the login and membership requests reach the listener; any other request
        // code just closes the fragment.
        if (requestCodeFrom == requestCode || requestCodeFrom == 606) {
            if (listener != null) {
                // For result 700 the code confirms and closes only if AccountManager2 reports a
                // signed-in account with membership; otherwise nothing happens and the dialog
                // stays open.
                if (resultCode == 700) {
                    if (AccountManager2.getInstance().isLoggedIn() && AccountManager2.getInstance().account.hasMembership()) {
                        listener.onConfirm();
                        dismiss();
                    }
                } else if (resultCode == Activity.RESULT_OK) {
                    listener.onConfirm();
                    dismiss();
                } else {
                    listener.onCancel();
                    dismiss();
                }

            } else {
                dismiss();
            }
        } else {
            dismiss();
        }
    }

    /**
     * Clears the listener so later callbacks from downloads or posted tasks that read this field
     * find it null.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        listener = null;

        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * Fetches plugin version info on PluginUpdater's background thread, then posts the outcome to
     * the main handler, where it saves the version and opens the download dialog.
     */
    public void fetchPluginInfo(final Activity activity, final AttachmentChoiceListener listener) {
        PluginUpdater.getInstance().backThread.post(new Runnable() {
            @Override
            public void run() {
                // The server fetch runs off the main thread; a null result means the request
                // failed and leads to a toast.
                final PluginInfo info = PluginUpdater.getInstance().fetchVersionFromServer(activity);
                ToastUtils.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (info != null) {
                            PluginUpdater.getInstance().saveLocalVersion(activity, info);
                            // The saved info's address becomes the single parameter of type 15, so
                            // an empty address ends the chain without a dialog.
                            showDialog(activity.getFragmentManager(), listener, 15, info.getAddress());
                        } else {
                            LogUtils.e(AttachmentDialogFragment.class.getSimpleName(), "executePluginUrlTask info is null", new Object[0]);
                            ToastUtils.showToastWithDuration(activity, R.string.wps_exception_wps_request_failure, Toast.LENGTH_SHORT);
                        }
                    }
                });
            }
        });
    }
}
