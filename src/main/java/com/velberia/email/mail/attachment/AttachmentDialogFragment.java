/*
 * Shows every attachment-related popup from one DialogFragment. Static helpers put a numeric
 * "dialogType" and its extras into the fragment arguments, and onCreateDialog dispatches on that
 * number to a private builder. Simple prompts use AlertDialog; the list choosers, plugin prompts
 * and progress views use custom dialogs that are shown as soon as they are built. Choices go back
 * through the optional DlgCallback, which only the callback-taking constructor sets. The PDF
 * plugin path chains several steps: update prompt, network check, storage permission and space
 * check, a background lookup of the download address, then a new type 15 fragment that downloads
 * with a progress bar.
 */
package com.velberia.email.mail.attachment;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.emailcommon.provider.EmailContent;
import com.velberia.cloudfile.CloudFileEngine;
import com.velberia.cloudfile.CloudFileUtils;
import com.velberia.email.EmailApplication;
import com.velberia.email.EmailConnectivityManager;
import com.velberia.email.ImportantDataUploader.Utils.LogUtil;
import com.velberia.email.R;
import com.velberia.email.activity.setup.BaseDialog;
import com.velberia.email.permissons.PermissionCallback;
import com.velberia.email.permissons.PermissionInterface;
import com.velberia.email.permissons.PermissionUtil;
import com.velberia.email.service.AttachmentDownloadService;
import com.velberia.email.statistics.KingsoftAgent;
import com.velberia.emailcommon.Logging;
import com.velberia.emailcommon.utility.Utility;
import com.velberia.filemanager.remote.common.Client;
import com.velberia.mail.browse.AttachmentActionHandler;
import com.velberia.mail.compose.view.AnswerDialog;
import com.velberia.mail.prefs.UnifiedEmailPreferences;
import com.velberia.mail.providers.Attachment;
import com.velberia.mail.utils.AttachmentUtils;
import com.velberia.mail.utils.LogUtils;
import com.velberia.pdf.PDFPluginUpgrade;
import com.velberia.pdf.model.PDFPluginUpdateInfo;
import com.velberia.pdf.utils.PDFPluginUtils;
import com.velberia.pdf.view.TextProgressBar;
import com.velberia.vip.paymember.PayMemberWithH5Activity;
import com.velberia.wpsaccount.account.AccountManager2;

import java.io.File;
import java.util.ArrayList;

/**
 * A dialog fragment that manages all ui popups created by attachment views.
 */
public class AttachmentDialogFragment extends DialogFragment {
    /**
     * Log tag shared by the static helpers and the download session callbacks.
     */
    private static final String TAG = "AttachmentFragment";
    /**
     * Receives every user choice. It is null when the fragment is built with the empty
     * constructor, and every call on it is guarded by a null check. onDestroy clears it.
     */
    private DlgCallback mDlgCallback;
    /**
     * Only mailVipLoginDialog sets this, so that onDestroy can dismiss that dialog if it is still
     * showing.
     */
    private Dialog mCurrentDialog;
    /**
     * Request code given to both login launches in CloudLoginDialog. onActivityResult handles it
     * the same way as request code 606 from the payment screen.
     */
    private final int CLOUD_LOGIN = 0x1001;
	
    /**
     * Result hooks for the dialogs. onPositiveCallback follows a successful login, payment or
     * plugin download. onNegativeCallback follows a cancelled login or payment and a declined
     * update. onItemSelected reports the list position picked in the choosers.
     * onPositiveCallbackOther fires just before the plugin address is fetched, and
     * onNegativeCallbackOther fires when the plugin download is cancelled.
     */
    public interface DlgCallback {
        public void onPositiveCallback();
        public void onNegativeCallback();
        public void onItemSelected(View v, int position);
        public void onPositiveCallbackOther();
        public void onNegativeCallbackOther();
    }

    /**
     * Empty constructor for a dialog fragment.
     */
    public AttachmentDialogFragment() {
        // Nothing to do.
    }
    
    /**
     * Used by the factories that need results back. The callback is kept only in this field and is
     * not written to the arguments bundle.
     */
    public AttachmentDialogFragment(DlgCallback callback) {
        mDlgCallback = callback;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        // For a retained fragment, clearing the dismiss message stops the dialog's dismissal
        // during view teardown from reaching the fragment's dismiss handling. The fragment
        // therefore stays in place while its view is rebuilt.
        if (getDialog() != null && getRetainInstance()) {
            getDialog().setDismissMessage(null);
        }
        super.onDestroyView();
    }

    /**
     * Returns a new dialog that asks the user to confirm downloading the attachment.
     * @return The dialog, the user requested.
     */
    @SuppressWarnings("deprecation")
	private Dialog downloadWithPrompt(final Attachment attachment) {
        // A null attachment gives a null dialog, which onCreateDialog hands back unchanged. The
        // message embeds the attachment size in human-readable form. The positive button starts
        // the download for the id derived from the attachment, and the negative button only closes
        // the dialog.
        AlertDialog dialog = null;
        if (attachment != null) {
	        AlertDialog.Builder b = new AlertDialog.Builder(getActivity());

	        String message =
	            String.format(getResources().getString(R.string.download_confirm_message),
	                    AttachmentUtils.convertToHumanReadableSize(getActivity(), attachment.size));
	        b.setMessage(message).setTitle(R.string.download_confirm_title)
	                .setPositiveButton(R.string.downlaod_confirm_download,
	                        new DialogInterface.OnClickListener() {
	                            @SuppressWarnings("deprecation")
								@Override
	                            public void onClick(DialogInterface dialog, int id) {
	                                com.velberia.emailcommon.utility.AttachmentUtilities.downloadAttachment(getActivity(),
	                                        com.velberia.email.mail.attachment.utils.AttachmentUtils.getIdFromPath(attachment));
	                            }
	                        }).setNegativeButton(R.string.cancel, null);

	        dialog = b.create();
        }

        return dialog;
    }

    private Dialog downloadAllWithPrompt(final long messageId) {
        // Built for type 5, which downloadAttachmentsByMsgId requests when the active network type
        // is neither -1 nor 1. Confirming downloads every attachment of messageId.
        AlertDialog.Builder b = new AlertDialog.Builder(getActivity());
        b.setMessage(R.string.downlaod_nonWifi_confirm_message)
                .setTitle(R.string.download_confirm_title)
                .setPositiveButton(R.string.okay_action, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                com.velberia.emailcommon.utility.AttachmentUtilities.downloadAttachmentsByMsgId(getActivity(), messageId);
                            }
                        }).setNegativeButton(R.string.cancel_action, null);

        AlertDialog dialog = b.create();

        return dialog;
    }
    private Dialog downloadAttachmentsWithPrompt(final long[] attachmentIds) {
    	
    	AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
    	
    	// Custom dialog that has only a cancel button; it ends the session instead of confirming
    	// anything.
    	BaseDialog bd = new BaseDialog(getActivity(), R.style.CustomDialog);

        // The session starts downloading as soon as this method runs, before the dialog is shown.
        // Its callbacks update the views inflated below.
        final AttachmentSession mSession = new AttachmentSession(getActivity());
        // The ids are boxed into a list because the session takes a list. An empty array gives an
        // empty list.
        ArrayList<Long> attachmentList = new ArrayList<Long>(attachmentIds.length);
        for (long attId : attachmentIds) {
			attachmentList.add(attId);
		}
        
        // The inflated layout holds the percent label, the progress bar and the current file name,
        // which onProgress and onEnd update.
        LinearLayout ll = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.attachment_session, null);
        final TextView percent = (TextView) ll.findViewById(R.id.percent);
        final ProgressBar progressBar = (ProgressBar) ll.findViewById(R.id.progress_bar);
        final TextView fileName = (TextView) ll.findViewById(R.id.file_name);
        bd.setCustomView(ll);
        bd.setTitle(R.string.download_confirm_title);
        bd.setNegativeButtonText(R.string.cancel_action);
        
        bd.setOnNegativeBtnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Cancel stops the session and destroys loader 12, the same id onStart registered
				// the session under. The two ids must stay in step.
				mSession.stop();
				getActivity().getLoaderManager().destroyLoader(12);
			}
		});
        
        final AttachmentSession.ISessionCallback callback = new AttachmentSession.ISessionCallback() {
			
			@Override
			public void onStart() {
				LogUtils.d(TAG, "Session.onStart: " + this);
				// The session itself serves as the loader callbacks. initLoader with id 12 reuses
				// an existing loader with that id instead of creating a second one.
				getActivity().getLoaderManager().initLoader(12, null, mSession);
			}
			
			@Override
			public void onProgress(String file, long progress) {
			    LogUtils.d(TAG, "downloading: " + file + ":" + progress);
			    // Progress is treated as a percentage. For example, progress 37 shows "37%" and
			    // moves the bar to 37, after the long is cast to int.
			    percent.setText(String.valueOf(progress) + "%");
			    progressBar.setProgress((int)progress);
			    fileName.setText(file);
			}
			
			@Override
			public void onEnd() {
				LogUtils.d(TAG, "Session.onComplete");
				progressBar.setProgress(100);
				percent.setText("100%");
				fileName.setText("Done");
			}
			
			@Override
			public void onError(long attachmentId, String attachmentName) {

			}
		};
		mSession.setCallback(callback);
		// The callback is attached before start, so the session's first notifications already
		// reach these views.
		mSession.start(attachmentList);
        return bd;
    }
    /**
     * Returns a new dialog telling the user that the network is unavailable,
     * with a shortcut to the system settings.
     * @return The dialog, the user requested.
     */
    private Dialog createNetworkDialog() {
        AlertDialog.Builder b = new AlertDialog.Builder(getActivity());

        b.setTitle(R.string.network_unavailable_please_try_again_later)
                .setPositiveButton(R.string.set_network, new DialogInterface.OnClickListener() {
                            @SuppressWarnings("deprecation")
							@Override
                            public void onClick(DialogInterface dialog, int id) {
                                // Opens the general system settings screen and then closes this
                                // prompt. The negative button only closes it.
                                getActivity().startActivity(new Intent(Settings.ACTION_SETTINGS));
                                dialog.dismiss();
                            }
                        }).setNegativeButton(R.string.cancel_action,null );
        return b.create();
    }

    /**
     * Returns a new dialog telling the user that an activity couldn't be found to
     * handle the attachment intent.
     * @return The dialog, the user requested.
     */
    private Dialog createActivityNotFoundDialog() {
        // Informational only: the single confirm button just closes the dialog.
        AlertDialog.Builder b = new AlertDialog.Builder(getActivity());

        b.setMessage(R.string.no_application_found)
                .setPositiveButton(R.string.confirm, null);
        return b.create();
    }

    /**
     * Returns a new dialog telling the user that the attachment cannot be downloaded.
     * @return The dialog, the user requested.
     */
    private Dialog createBlockedDialog() {
        // Informational only: the attachment is not downloaded, and the confirm button just closes
        // the dialog.
        AlertDialog.Builder b = new AlertDialog.Builder(getActivity());
        b.setTitle(R.string.attachment_type_blocked)
                .setPositiveButton(R.string.confirm, null);
        return b.create();
    }

    @SuppressWarnings("deprecation")
	@Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Every static factory in this class sets an arguments bundle before showing the fragment,
        // so this bundle is present for those paths.
        Bundle b = getArguments();
        Dialog dialog = null;
        // A missing type reads as 0. That matches no branch and falls to the final else, leaving
        // the fragment without a dialog.
        int dialogType = b.getInt("dialogType", 0);
        // Dispatch by type: 6 blocked, 4 no app found, 3 no network, 7 multi-download progress, 5
        // download all, 1 single download, 8 attachment chooser, 9 cloud login, 10 PDF chooser, 11
        // plugin update, 12 PDF open-type picker, 13 cloud save chooser, 14 membership prompt, 15
        // plugin download progress. Type 16 shows the mobile-network prompt by itself.
        if (dialogType == 6) {
            dialog = createBlockedDialog();
        } else if (dialogType == 4) {
            dialog = createActivityNotFoundDialog();
        } else if (dialogType == 3) {
            dialog = createNetworkDialog();
        } else if (dialogType == 7) {
        	long[] attachmentIds = b.getLongArray("attachments");
        	dialog = downloadAttachmentsWithPrompt(attachmentIds);
        } else if (dialogType == 5) {
            long messageId = b.getLong("messageId");
            dialog = downloadAllWithPrompt(messageId);
        } else if (dialogType == 1) {
            Attachment attachment = b.getParcelable("attachment");
            dialog = downloadWithPrompt(attachment);
        } else if (dialogType == 8) {
        	boolean isPdf = b.getBoolean("pdf");
        	final String FilePath = PDFPluginUtils.getInstance().getPDFPlugFilePath(getActivity());
        	final File file = new File(FilePath);
        	int networkType = EmailConnectivityManager.getActiveNetworkType(getActivity());
        	KingsoftAgent.onEventHappened("WPSMAIL_EMAIL_PDF_PLUGIN_01");
        	// The chooser's last item is disabled only when all three conditions hold: the file is
        	// a PDF, no plugin file exists at the plugin path, and the network is not Wi-Fi. For
        	// example, a PDF on mobile data with no plugin file gives true, and the same case on
        	// Wi-Fi gives false. A network type of -1 also counts as not Wi-Fi.
        	boolean isShowDownload = isPdf && !file.exists() && networkType != ConnectivityManager.TYPE_WIFI;
        	dialog = dropboxDownloadAttachment(isPdf, isShowDownload);
        } else if (dialogType == 9) { 
        	dialog = CloudLoginDialog();
        }else if (dialogType == 10) {
        	boolean pdf_has_signature = b.getBoolean("pdf_has_signature", false);
        	dialog = dropboxDownloadAttachmentAndSignature(pdf_has_signature);
        } else if(dialogType == 11) {
        	boolean isUpdated = b.getBoolean("updated", false);
        	KingsoftAgent.onEventHappened("WPSMAIL_EMAIL_PDF_PLUGIN_07");
        	dialog = downLoadPDFPluginUpdateDialog(isUpdated);
        } else if (dialogType == 12) {
        	dialog = openPDFWithTypeDialog();
        } else if (dialogType == 13) {
        	boolean has_add_signature = b.getBoolean("pdf_has_signature", false);
        	dialog = openPDFWithTypeCloudDialog(has_add_signature);
        } else if (dialogType == 14) {
        	dialog = mailVipLoginDialog();
        } else if (dialogType == 15) {
        	String url = b.getString("address", "");
        	dialog = showPDFPluginDownloadProgressDialog(url);
        } else {
        	// The mobile network prompt shows itself; the fragment keeps no dialog.
        	if (dialogType == 16) {
        		openDownloadPluginMobileDialog();
        	}
            // With showsDialog turned off, the fragment no longer tries to attach or show the null
            // dialog returned below. This covers type 16 and any unknown type.
            setShowsDialog(false);
        }
        return dialog;
    }

    /**
     * Type 11 prompt. The flag picks both texts: false shows the update message with the download
     * label, and true shows the new-download message with the update label. Positive dismisses and
     * starts the network check chain. Negative dismisses and reports onNegativeCallback only when
     * the flag is true.
     */
    private Dialog downLoadPDFPluginUpdateDialog(boolean isUpdate) {
    	BaseDialog dialog = null;
    	if(getActivity() == null) return null;
    	dialog = new BaseDialog(getActivity());
    	dialog.show();
    	dialog.setTitleText(R.string.auto_start_dialog_title);
    	if(!isUpdate) dialog.setMessage(R.string.pdf_plugin_update_message);
    	else dialog.setMessage(R.string.pdf_plugin_download_new);
    	dialog.setEditVisible(false);
    	final BaseDialog dialogRef = dialog;
    	dialog.setPositiveButton(isUpdate ? R.string.mr_mail_update : R.string.downlaod_confirm_download, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialogRef.dismiss();
				KingsoftAgent.onEventHappened("WPSMAIL_EMAIL_PDF_PLUGIN_08");
				// checkNetWorkStatus returns at once when the fragment is already detached and
				// getActivity gives null.
				checkNetWorkStatus(getActivity());
			}
		});
		dialog.setNegativeButton(R.string.pdf_plugin_no_update, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialogRef.dismiss();
				if(isUpdate && mDlgCallback != null)
				mDlgCallback.onNegativeCallback();
			}
		});
		return dialog;
	}

	//校验网络状态，并根据不同的网络环境弹出提示框提示用户
    private void checkNetWorkStatus(Activity activity){
    	final Activity context;
    	if((context = activity) == null) return;
    	// Routes by the active network type. -1 shows a no-network alert and stops. Any type other
    	// than 1 opens a new type 16 fragment with the same callback, whose confirm button comes
    	// back to checkStorageStatus. Only type 1, the value of ConnectivityManager.TYPE_WIFI,
    	// continues here directly.
    	int networkType = EmailConnectivityManager.getActiveNetworkType(context);
    	if(networkType == -1) {
    		com.velberia.email.mail.attachment.utils.AttachmentUtils.buildNetworkAlertDialog(context);
    		return;
    	} else if(networkType != 1) {
    		showDropboxDownloadDialog(context.getFragmentManager(), mDlgCallback, 16);
    		return;
    	}
    	checkStorageStatus(context);
    }
    
    // 校验读写权限
    private void checkStorageStatus(final Activity context) {
    	if(context == null) return;
    	// Copied into a local so the permission callback still reaches it if onDestroy clears
    	// mDlgCallback before the result arrives.
    	final DlgCallback dlgCallback = mDlgCallback;
    	// Without write permission, the request is made with code 101 and the method returns. The
    	// flow resumes only from the permission callback, and only when the activity implements
    	// PermissionInterface; otherwise no callback is registered and nothing follows the grant.
    	if (!PermissionUtil.hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
    		ActivityCompat.requestPermissions(
    				context, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 101);
    		if (context instanceof PermissionInterface) {
    			((PermissionInterface)context).setPermissionCallback(new PermissionCallback() {
    				
    				@Override
    				public void onPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
    					if (requestCode == 101) {
    						if (PermissionUtil.allGranted(grantResults)) {
    							// After a grant the free-space check is repeated here, because the
    							// method returned before reaching it. It uses the same value,
    							// 10485960L, as the check below.
    							if (!com.velberia.email.mail.attachment.utils.AttachmentUtils.hasEnoughSpace(10485960L)) {
    								Utility.showToast(context, R.string.dialog_insufficient_space_on_external);
    							} else {
    								// Order matters here: the caller hears onPositiveCallbackOther
    								// before the background lookup of the plugin address starts.
    								if (dlgCallback != null) dlgCallback.onPositiveCallbackOther(); 
    			            		executePluginUrlTask(context, dlgCallback);
    							}
    						} else {
    							Utility.showToast(context, R.string.open_write_or_read_external_storage_permission);
                           }
    					}
    				}
    			});
    		} 
           return;
    	} else if (!com.velberia.email.mail.attachment.utils.AttachmentUtils.hasEnoughSpace(10485960L)) {
    		Utility.showToast(context, R.string.dialog_insufficient_space_on_external);
    		return;
    	}
    	// Permission and space are both in place, so the caller is notified and the download
    	// address is looked up in the background. executePluginUrlTask opens the type 15 progress
    	// dialog when that lookup succeeds.
    	if (mDlgCallback != null) mDlgCallback.onPositiveCallbackOther(); 
    	executePluginUrlTask(context, mDlgCallback);
	}

	//展示一个下载进度条
    private Dialog showPDFPluginDownloadProgressDialog(String url) {
    	Activity activity;
    	BaseDialog dialog = null;
    	// A detached fragment or an empty address gives no dialog. The address comes from the
    	// "address" extra, which defaults to an empty string in onCreateDialog.
    	if((activity = getActivity())==null || TextUtils.isEmpty(url)) return null;
    	// One upgrade object owns the download. The cancel button uses this same object and url to
    	// stop it.
    	final PDFPluginUpgrade pluginUpgrade = new PDFPluginUpgrade(activity); 
    	dialog = new BaseDialog(activity);
    	dialog.show();
    	View view = LayoutInflater.from(activity).inflate(R.layout.pdf_update_progress_dialog, null, false);
    	final TextView tv = (TextView) view.findViewById(R.id.progress_percent);
    	final TextProgressBar bar = (TextProgressBar) view.findViewById(R.id.progressBarWithText);
    	bar.setProgress(0);
    	bar.setText(activity.getString(R.string.pdf_plugin_download_progress_message));
    	bar.setTextColor(getResources().getColor(R.color.special_color_white));
    	dialog.setTitleText(R.string.pdf_plugin_download_progressing);
    	dialog.setCustomView(view);
    	// Both the dialog and the fragment are made non-cancelable, so back presses and outside
    	// touches do not close the progress view. The cancel button and the success and failure
    	// paths dismiss it.
    	dialog.setCancelable(false);
    	setCancelable(false);
    	dialog.setPositiveButtonDismiss();
    	dialog.setCanceledOnTouchOutside(false);
    	final BaseDialog dialogRef = dialog;
    	// Cancel dismisses the dialog first, then stops the download for this url and reports
    	// onNegativeCallbackOther.
    	dialog.setNegativeButton(R.string.pdf_plugin_no_update, new View.OnClickListener() {
    		
    		@Override
    		public void onClick(View v) {
    			dialogRef.dismiss();
    			pluginUpgrade.cancelDownload(url);
    			if(mDlgCallback != null) mDlgCallback.onNegativeCallbackOther(); 
    		}
    	});

    	PDFPluginUpgrade.PDFPlugDownloadStatus callback = new PDFPluginUpgrade.PDFPlugDownloadStatus() {

    		@Override
    		public void downloadPlugSuccess() {
    			KingsoftAgent.onEventHappened("WPSMAIL_EMAIL_PDF_PLUGIN_09");
    			// On success the bar is set to 100 and the finish text is shown. The dialog is
    			// then dismissed, and onPositiveCallback tells the caller the plugin is ready.
    			bar.setProgress(100);
    			tv.setText(R.string.pdf_plug_download_finish);
    			dialogRef.dismiss(); 
    			if(mDlgCallback != null) mDlgCallback.onPositiveCallback(); 
    		}

    		@Override
    		public void downloadPlugStart() {

    		}

    		@Override
    		public void downloadPlugProgress(float percent) {
    			// The fraction is dropped: 42.7 becomes 42, so the bar shows 42 and the label
    			// reads "42%".
    			int process = (int)percent;
    			bar.setProgress(process);
    			tv.setText(process + "%");
    		}

    		@Override
    		public void downloadPlugFinish() {

    		}

    		@Override
    		public void downloadPlugFail(String message) { 
    			KingsoftAgent.onEventHappened("WPSMAIL_EMAIL_PDF_PLUGIN_0A");
    			// On failure neither callback method is called,
    			// only the dialog is dismissed.
    			Toast.makeText(activity, activity.getResources().getString(R.string.pdf_plugin_down_fail), Toast.LENGTH_SHORT).show();
    			dialogRef.dismiss(); 
    		}
    	};
		// The callback is attached before the download starts, so it is in place for the first
		// status report.
		pluginUpgrade.setCallback(callback);
		pluginUpgrade.startDownloadingPDFPlugin(url);
		return dialog;
	}

	// 如果没有WiFi网络弹出警告
	private Dialog openDownloadPluginMobileDialog() {
    	// Called by onCreateDialog for type 16, outside the fragment's own dialog handling.
    	// Returns null when BaseDialog reports that the activity cannot host a dialog.
    	Dialog dialog = null;
    	if (BaseDialog.isUnableToShow(getActivity())) {
    		return dialog;
    	}
    	dialog = new BaseDialog(getActivity(), R.style.CustomDialog);
    	dialog.show();
    	((BaseDialog)dialog).setEditVisible(false);
		((BaseDialog)dialog).setTitleText(getActivity().getString(R.string.download_confirm_title));
		((BaseDialog)dialog).setMessage(R.string.downlaod_nonWifi_confirm_message);
		final BaseDialog dialogRef = (BaseDialog) dialog; 
		((BaseDialog)dialog).setOnPositiveBtnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Confirming on mobile data continues to the permission and space check. This
				// fragment's callback is the one checkNetWorkStatus passed on when it created this
				// type 16 fragment.
				checkStorageStatus(getActivity());
				dialogRef.dismiss();
			}
		});
		((BaseDialog)dialog).setOnNegativeBtnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialogRef.dismiss(); 
			}
		});
		return dialog;
	}

	//在下载pdf附件前，弹出pdf打开方式选择框
    private Dialog openPDFWithTypeDialog() {
    	AnswerDialog dialog = null;
    	if(getActivity() == null) return dialog;
    	String[] mMenuNamesDropbox, mMenuNamesWPS;
    	// The name arrays are one array and the icon arrays have equal contents, so the
    	// international check below does not change this list.
    	mMenuNamesDropbox = mMenuNamesWPS = getResources().getStringArray(R.array.pdf_open_type_items);
		dialog = new AnswerDialog(getActivity());
		dialog.show();
		dialog.setTitleText(R.string.pdf_open_type_title_label_message);
		int[] mIconsDropbox = {R.drawable.open_pdf_with_plugin, R.drawable.open_pdf_with_system_app};
		int[] mIconsWPS = {R.drawable.open_pdf_with_plugin, R.drawable.open_pdf_with_system_app};
		final AnswerDialog dialogRef = dialog;
		
		dialog.setItemsAndCheckbox(
        		Utility.isInternational(EmailApplication.getInstance()) ? mMenuNamesDropbox : mMenuNamesWPS,
        		Utility.isInternational(EmailApplication.getInstance()) ? mIconsDropbox : mIconsWPS,
        		new android.widget.AdapterView.OnItemClickListener() {

        			@Override
        			public void onItemClick(AdapterView<?> parent, View view,
        					int position, long id) {
        				if (mDlgCallback != null) {
        					// Position 0 logs one analytics event, and every other position logs
        					// another.
        					if (position == 0) {
        						KingsoftAgent.onEventHappened("WPSMAIL_EMAIL_PDF_PLUGIN_03");
        					} else {
        						KingsoftAgent.onEventHappened("WPSMAIL_EMAIL_PDF_PLUGIN_04");
        					}
        					// With the checkbox ticked, the choice is saved as position plus one,
        					// so position 0 stores 1 and position 1 stores 2. Without a callback
        					// nothing is logged or saved, yet the dialog still closes.
        					if (dialogRef.getCheckBox() != null && dialogRef.getCheckBox().isChecked()) {
        						UnifiedEmailPreferences.getInstance(getActivity()).setPDFOpenTypeId(position + 1);
        					}
        					mDlgCallback.onItemSelected(view, position);
        				}
        				dialogRef.dismiss();
        			}
        		}, getResources().getDimensionPixelSize(R.dimen.choose_attachment_from_paddingLeft), false, null);
		dialog.setPositiveButtonDismiss();
		dialog.setNegativeButton(R.string.cancel, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialogRef.dismiss();
			}
		});
    	return dialog;
    }

    //根据pdf是否有签名展示在云文档保存附件的选择弹窗
    private Dialog openPDFWithTypeCloudDialog(boolean has_add_signature) {
    	AnswerDialog dialog = null;
    	if(getActivity() == null) return dialog;
		String[] mMenuNamesWPS;
		// Type 13 chooser for saving to cloud storage. The signature flag picks which name array
		// is used, while the icons are the same for either flag.
		if (has_add_signature) {
			mMenuNamesWPS = getResources().getStringArray(R.array.upload_cloud_attachment_has_signature);
		} else {
			mMenuNamesWPS = getResources().getStringArray(R.array.upload_cloud_attachment_has_no_signature);
		}
		int[] mIconsWPS;
		if (has_add_signature) {
			mIconsWPS = new int[]{R.drawable.open_pdf_document, R.drawable.wps_file_with_sign};
		} else {
			mIconsWPS = new int[]{R.drawable.open_pdf_document, R.drawable.wps_file_with_sign};
		}
		
		dialog = new AnswerDialog(getActivity());
		dialog.show();
		dialog.setTitleText(R.string.attachment_doc_pdf_operation);
		final AnswerDialog dialogRef = dialog;
        // A tap reports the position to the callback, if there is one, and then dismisses.
        dialog.setItems(mMenuNamesWPS, mIconsWPS, new android.widget.AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if(mDlgCallback != null){
					mDlgCallback.onItemSelected(view, position);
				}
				dialogRef.dismiss();
			}
		}, getResources().getDimensionPixelSize(R.dimen.choose_attachment_from_paddingLeft), false);
        
    	dialog.setButtonPanelDismiss();
    	return dialog;
    }

	public Dialog dropboxDownloadAttachment(boolean ISPDF, boolean disable) {
	 	
		String[] mMenuNamesDropbox, mMenuNamesWPS;
		// Type 8 chooser for where an attachment goes. PDFs get three items and other files two.
		// The international check picks between two icon sets that differ only in the second icon;
		// the name arrays are the same array either way.
		if (ISPDF) {
			mMenuNamesDropbox = mMenuNamesWPS = getResources().getStringArray(R.array.dropbox_choose_attachment_from_pdf);
		} else {
			mMenuNamesDropbox = mMenuNamesWPS = getResources().getStringArray(R.array.dropbox_choose_attachment_from);
		}
		int[] mIconsDropbox, mIconsWPS;
		if (ISPDF) {
			mIconsDropbox = new int[]{R.drawable.wps_file_icon, R.drawable.choose_attachment_from_dropbox, R.drawable.wps_file_with_sign};
			mIconsWPS = new int[]{R.drawable.wps_file_icon, R.drawable.wps_cloud_dialog, R.drawable.wps_file_with_sign};
		} else {
			mIconsDropbox = new int[]{R.drawable.wps_file_icon, R.drawable.choose_attachment_from_dropbox};
			mIconsWPS = new int[]{R.drawable.wps_file_icon, R.drawable.wps_cloud_dialog};
		}
		
		final AnswerDialog dialog= new AnswerDialog(getActivity());
        dialog.show();
        dialog.setTitleText(R.string.account_settings_background_attachments_label);
        // items has the same length as the shown list, so items.length - 1 is the last row: index
        // 2 for PDFs and 1 otherwise.
        final String[] items = mMenuNamesDropbox;
        // disable is also passed to the list itself, together with the left padding.
        dialog.setItems(Utility.isInternational(EmailApplication.getInstance()) ? mMenuNamesDropbox : mMenuNamesWPS, 
        		Utility.isInternational(EmailApplication.getInstance()) ? mIconsDropbox : mIconsWPS, new android.widget.AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The last item is disabled when requested
				if (disable && position == items.length - 1) {
					return;
				}
				if(mDlgCallback != null){
					mDlgCallback.onItemSelected(view, position);
				}
				dialog.dismiss();
			}
		}, getResources().getDimensionPixelSize(R.dimen.choose_attachment_from_paddingLeft), disable);
        
        dialog.setButtonPanelDismiss();
        return dialog;
    
	}
    
                                 
    /**
     * Type 10 chooser for a PDF, always with three items. The flag only picks the name array,
     * because both icon branches are identical. A detached fragment gives no dialog.
     */
    public Dialog dropboxDownloadAttachmentAndSignature(boolean pdf_has_signature) {
    	Dialog dialog = null;
    	if(getActivity() == null) {
    		return dialog;
    	}
    	String[] mMenuNamesDropbox, mMenuNamesWPS;
    	if (pdf_has_signature) {
    		mMenuNamesDropbox = mMenuNamesWPS = getResources().getStringArray(R.array.drop_choose_attachment_has_signature);
    	} else {
    		mMenuNamesDropbox = mMenuNamesWPS = getResources().getStringArray(R.array.drop_choose_attachment_and_signature);
    	}
    	int[] mIconsDropbox, mIconsWPS;
    	if (pdf_has_signature) {
    		mIconsDropbox = new int[]{R.drawable.open_pdf_document, R.drawable.choose_attachment_from_dropbox, R.drawable.wps_file_with_sign};
    		mIconsWPS = new int[]{R.drawable.open_pdf_document, R.drawable.wps_cloud_dialog, R.drawable.wps_file_with_sign};
    	} else {
    		mIconsDropbox = new int[]{R.drawable.open_pdf_document, R.drawable.choose_attachment_from_dropbox, R.drawable.wps_file_with_sign};
    		mIconsWPS = new int[]{R.drawable.open_pdf_document, R.drawable.wps_cloud_dialog, R.drawable.wps_file_with_sign};
    	}
    	
    	dialog = new AnswerDialog(getActivity());
    	dialog.show();
    	((AnswerDialog)dialog).setTitleText(R.string.attachment_doc_pdf_operation);
    	final AnswerDialog dialogRef = (AnswerDialog) dialog; 
    	// The same icon array is kept for the click handler, which identifies the tapped row by
    	// its icon rather than its index. The signing icon logs one event, the open-document icon
    	// logs another, and the middle cloud row logs none.
    	final int[] icons = Utility.isInternational(EmailApplication.getInstance()) ? mIconsDropbox : mIconsWPS;
    	((AnswerDialog)dialog).setItems(mMenuNamesDropbox, Utility.isInternational(EmailApplication.getInstance()) ? mIconsDropbox : mIconsWPS, new android.widget.AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if(mDlgCallback != null) {
					if (icons[position] == R.drawable.wps_file_with_sign) {
						KingsoftAgent.onEventHappened("WPSMAIL_EMAIL_PDF_PLUGIN_05");
					} else if (icons[position] == R.drawable.open_pdf_document) {
						KingsoftAgent.onEventHappened("WPSMAIL_EMAIL_PDF_PLUGIN_02");
					}
					mDlgCallback.onItemSelected(view, position); 
				}
				dialogRef.dismiss();
			}
		}, getResources().getDimensionPixelSize(R.dimen.choose_attachment_from_paddingLeft), false);
    	
    	((AnswerDialog)dialog).setButtonPanelDismiss();
    	return dialog;
    }
   
    //进入云文档
    public Dialog CloudLoginDialog() {
    	// Type 9 prompt. Positive starts a login screen for result with CLOUD_LOGIN from this
    	// fragment, so the result comes back to this fragment's onActivityResult. The dialog stays
    	// open while login runs, and cancel only dismisses it.
    	final AnswerDialog dialog = new AnswerDialog(getActivity());
    	dialog.show();
    	if (Utility.isInternational(EmailApplication.getInstance())) {
    		dialog.setTitleText(R.string.dropboxcloud_login);
    	} else {
    		dialog.setTitleText(R.string.cloud_login);
    	}
    	dialog.setPositiveButton(R.string.ok, new View.OnClickListener() {

    		@Override
    		public void onClick(View v) {
    			if (Utility.isInternational(EmailApplication.getInstance())) {
    					// Inside this branch the international check is already true, so the
    					// ternary always yields Client.DROPBOX.
    					final Intent intent = CloudFileEngine.getInstance().getRemoteLoginActivityIntent(getActivity(), Utility.isInternational(EmailApplication.getInstance()) ? Client.DROPBOX : Client.WPS); 
        				startActivityForResult(intent, CLOUD_LOGIN);
    		    } else {
        				CloudFileUtils.startWpsLoginForResult(getActivity(), AttachmentDialogFragment.this, CLOUD_LOGIN);
        		}
    		}
		});
    	dialog.setNegativeButton(R.string.cancel, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
        
		return dialog;
    } 
    
    public Dialog mailVipLoginDialog() {
    	final AnswerDialog dialog = new AnswerDialog(getActivity());
    	// Tracked so onDestroy can dismiss it if it is still showing.
    	mCurrentDialog = dialog;
    	dialog.show();
    	dialog.setTitleText(R.string.send_att_title);
    	// The message is formatted with the attachment validity day count from the cloud engine.
    	dialog.setMessage(getActivity().getResources().getString(R.string.msg_vip_cloudattachment,
    			(CloudFileEngine.getInstance().getUploadAttachmentValidityDays())));
    	dialog.setPositiveButton(R.string.join_vip, new View.OnClickListener() {
    		@Override
    		public void onClick(View v) {
    			KingsoftAgent.onEventHappened("WPSMAIL_CA70");
    			Intent intent = new Intent(getActivity(), PayMemberWithH5Activity.class);
    			intent.putExtra("pay_event", new String[] {"WPSMAIL_CA72", "WPSMAIL_CA73", "WPSMAIL_CA74"});
    			// The payment result returns with request code 606. onActivityResult handles it
    			// like a login result, including the custom result code 700.
    			startActivityForResult(intent, 606);
    		}
    	});
    	dialog.setNegativeButton(R.string.cancel, new View.OnClickListener() {
    		@Override
    		public void onClick(View v) {
    			KingsoftAgent.onEventHappened("WPSMAIL_CA71");
    			if (mDlgCallback != null) mDlgCallback.onNegativeCallback();
    			dialog.dismiss();
    		}
    	});
    	return dialog;
    }
    /**
     * Converts the given {@link EmailContent.Attachment} to a UI attachment and
     * starts downloading it, prompting the user where needed.
     * @param attachment The attachment to download locally
     * @param fm A fragment manager for the fragment we launch for local download, if necessary
     */
    public static void downloadAttachment(EmailContent.Attachment attachment, final FragmentManager fm,
            final int clickOn, final Context context) {
        // Overload for provider attachments. A null argument is rejected with a warning; otherwise
        // the attachment is converted to the UI type and follows the same network rules as the
        // overload below.
        if (attachment == null || fm == null || context == null) {
            LogUtils.w(TAG, "The attachment, fragment manager or context may be invalid!");
            return;
        }
        final com.velberia.mail.providers.Attachment uiAttachment = AttachmentUtils.convertAttachmentToUiAttachment(attachment);
        downloadAttachment(uiAttachment, fm, clickOn, context);
    }
    
    private static void showDownloadDialog(final com.velberia.mail.providers.Attachment attachment, FragmentManager fm) {
        if (attachment == null || fm == null) {
            LogUtils.w(TAG,"An invalid attachment or fragment manager!");
            return;
        }
        // Show the download confirmation dialog
        final AttachmentDialogFragment dlg = new AttachmentDialogFragment();
        // Type 1 needs the parcelable attachment under "attachment". No callback is attached,
        // because the confirm button starts the download itself.
        Bundle args = new Bundle();
        args.putParcelable("attachment", attachment);
        args.putInt("dialogType", 1);
        dlg.setArguments(args);
        dlg.show(fm, "download");
    }
    private static void showDownloadAllDialog(final long messageId, FragmentManager fm) {
        if (fm == null) {
            LogUtils.w(TAG,"attachment, fragment manager or context is invalid!");
            return;
        }

        // Show the download-all confirmation dialog
        final AttachmentDialogFragment dlg = new AttachmentDialogFragment();
        Bundle args = new Bundle();
        // onCreateDialog reads this id back for the type 5 prompt.
        args.putLong("messageId", messageId);
        args.putInt("dialogType", 5);
        dlg.setArguments(args);
        dlg.show(fm, "downloadAll");
    }

    public static void showNetworkDialog(FragmentManager fm) {
        if (fm == null) {
            LogUtils.w(TAG,"attachment, fragment manager or context is invalid!");
            return;
        }
        AttachmentDialogFragment dlg = new AttachmentDialogFragment();
        Bundle args = new Bundle();
        args.putInt("dialogType", 3);
        dlg.setArguments(args);
        // Uses the same tag, "download", as the single-attachment prompt.
        dlg.show(fm, "download");
    }
    
    public static void showBlockedDialog(FragmentManager fm) {
        if (fm == null) {
            LogUtils.w(TAG,"attachment, fragment manager or context is invalid!");
            return;
        }
        
        AttachmentDialogFragment dlg = new AttachmentDialogFragment();
        Bundle args = new Bundle();
        args.putInt("dialogType", 6);
        dlg.setArguments(args);
        dlg.show(fm, "blocked");
    }
    /**
     * Shows the type 8 chooser without the "pdf" extra. onCreateDialog therefore reads false, and
     * the chooser shows the two-item list with nothing disabled.
     */
    public static void showDropboxDownloadDialog(FragmentManager fm, DlgCallback dlgCallback) {
        if (fm == null) {
            LogUtils.w(TAG,"attachment, fragment manager or context is invalid!");
            return;
        }       
        AttachmentDialogFragment dlg = new AttachmentDialogFragment(dlgCallback);
        Bundle args = new Bundle();
        args.putInt("dialogType", 8);
        dlg.setArguments(args);
        dlg.show(fm, "blocked");
    }
   
    /**
     * General factory. An extra is added only when exactly one argument is passed, and the cast
     * fixes its type: Boolean for 11 ("updated"), 8 ("pdf"), 10 and 13 ("pdf_has_signature"), and
     * String for 15 ("address"). Other types get only the type number. For example, type 15 with a
     * url opens the download progress dialog for that address.
     */
    public static void showDropboxDownloadDialog(FragmentManager fm, DlgCallback dlgCallback, int Type, Object... args) {
        if (fm == null) {
            LogUtils.w(TAG,"attachment, fragment manager or context is invalid!");
            return;
        }       
        AttachmentDialogFragment dlg = new AttachmentDialogFragment(dlgCallback);
        Bundle arg = new Bundle();
        arg.putInt("dialogType", Type);
		if (Type == 11 && args != null && args.length == 1) {
			arg.putBoolean("updated", (Boolean)args[0]);
		}
        if (Type == 8 && args != null && args.length == 1) {
			 arg.putBoolean("pdf", (Boolean)args[0]);
		}
        
        if (Type == 10 && args != null && args.length == 1) {
			 arg.putBoolean("pdf_has_signature", (Boolean)args[0]);
		}
       
        if (Type == 13 && args != null && args.length == 1) {
			 arg.putBoolean("pdf_has_signature", (Boolean)args[0]);
		}
        
        if (Type == 15 && args != null && args.length == 1) {
			 arg.putString("address", (String)args[0]);
		}
        dlg.setArguments(arg);
        // Most factories here share the tag "blocked"; the tag does not affect which dialog is
        // built.
        dlg.show(fm, "blocked");
    }
    
    
    /**
     * Opens the type 9 login prompt. The login outcome reaches dlgCallback through
     * onActivityResult.
     */
    public static void showLoginDialog(FragmentManager fm, DlgCallback dlgCallback) {
        if (fm == null) {
            LogUtils.w(TAG,"attachment, fragment manager or context is invalid!");
            return;
        }       
        AttachmentDialogFragment dlg = new AttachmentDialogFragment(dlgCallback);
        Bundle args = new Bundle();
        args.putInt("dialogType", 9);
        dlg.setArguments(args);
        dlg.show(fm, "blocked");
    }


    public static void showActivityNotFoundDialog(FragmentManager fm) {
        if (fm == null) {
            LogUtils.w(TAG,"attachment, fragment manager or context is invalid!");
            return;
        }

        AttachmentDialogFragment dlg = new AttachmentDialogFragment();
        Bundle args = new Bundle();
        args.putInt("dialogType", 4);
        dlg.setArguments(args);
        dlg.show(fm, "activityNotFound");
    }

    public static void downloadAttachment(final com.velberia.mail.providers.Attachment attachment, final FragmentManager fm,
            final int clickOn, final Context context) {
        // The network decides the path. -1 shows the no-network dialog. On type 1, clickOn 0 asks
        // for confirmation and any other value starts the download at once through
        // AttachmentActionHandler. Every other network type always asks first, so clickOn 1 skips
        // the prompt only on type 1.
        if (attachment == null || fm == null || context == null) {
            LogUtils.w(TAG, "attachment, fragment manager or context is invalid!");
            return;
        }
        final int network = EmailConnectivityManager.getActiveNetworkType(context);
        if(network == -1){
            showNetworkDialog(fm);
            return;
        }
        if(network == 1){
            if (clickOn == 0) {
                showDownloadDialog(attachment, fm);
            } else {
                final AttachmentActionHandler handler = new AttachmentActionHandler(context, null);
                handler.setAttachment(attachment);
                handler.startDownloadingAttachment(1);
            }
        }else{
            showDownloadDialog(attachment, fm);
        }
    }

    public static void downloadAttachmentsByMsgId(final FragmentManager fm, Context context, long messageId) {
        if (context == null || fm == null) {
            LogUtils.w(Logging.LOG_TAG, "The context or fragment manager is invalid");
            return;
        }
        // Same network rule for a whole message: -1 shows the network dialog, type 1 downloads
        // everything at once, and any other type asks first with the type 5 dialog.
        final int network = EmailConnectivityManager.getActiveNetworkType(context);
        if (network == -1) {
            showNetworkDialog(fm);
            return;
        }
        
        if (network == 1) {
            com.velberia.emailcommon.utility.AttachmentUtilities.downloadAttachmentsByMsgId(context, messageId);
        } else {
            showDownloadAllDialog(messageId, fm);
        }
    }
    
    /**
     * Type 14 membership prompt. The callback hears the payment outcome through onActivityResult,
     * or onNegativeCallback when the user cancels.
     */
    public static void showMailVipLoginDialog(FragmentManager fm, DlgCallback dlgCallback) {
        if (fm == null) {
            LogUtils.w(TAG,"attachment, fragment manager or context is invalid!");
            return;
        }       
        AttachmentDialogFragment dlg = new AttachmentDialogFragment(dlgCallback);
        Bundle args = new Bundle();
        args.putInt("dialogType", 14);
        dlg.setArguments(args);
        dlg.show(fm, "blocked");
    }

    public static void cancelAttachmentsByMsgId(Context context, long messageId) {
        if (context == null) {
            LogUtils.w(Logging.LOG_TAG, "The context is invalid");
            return;
        }
        // Queries all attachments of the message and reads only the id and uiState columns, in
        // that order, so getLong(0) and getInt(1) line up with them.
        Uri uri = ContentUris.withAppendedId(EmailContent.Attachment.ATTACHMENT_MESSAGE_URI, messageId);
        Cursor c = context.getContentResolver().query(uri, 
                new String[] {"_id", "uiState"}, 
                null, 
                null,
                null);
        // A null cursor means nothing is cancelled. Otherwise the finally block closes the cursor
        // even if a cancel throws.
        if (c != null) {
            try {
                while (c.moveToNext()) {
                    long id = c.getLong(0);
                    // uiState 2: downloading
                    if (c.getInt(1) == 2L) {
                        // A new handler is created for each downloading attachment to cancel that
                        // one id.
                        final AttachmentActionHandler attachmentActionHandler = new AttachmentActionHandler(context, null);
                        attachmentActionHandler.cancelAttachment(id);
                        // Also drop it from the background download queue.
                        AttachmentDownloadService.cancelQueuedAttachment(id);
                    }
                }
            } finally {
                c.close();
            }
        }
    }

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// CLOUD_LOGIN and 606 share this handling. With a callback, result 700 counts as success
		// only when the account is logged in and holds a membership; otherwise the dialog stays
		// open and no callback runs. RESULT_OK reports success and dismisses, and any other result
		// reports onNegativeCallback and dismisses. Without a callback, or for any other request
		// code, the fragment just dismisses.
		if(requestCode == CLOUD_LOGIN || requestCode == 606) {
			if(mDlgCallback != null) {
				if (resultCode == 700) {
					if (AccountManager2.getInstance().isLoggedIn()
							&& AccountManager2.getInstance().account.hasMembership()) {
						mDlgCallback.onPositiveCallback();
						dismiss();
					}
				} else if(resultCode == Activity.RESULT_OK) {
					if(mDlgCallback != null)
					mDlgCallback.onPositiveCallback();
					dismiss();
				} else {
					mDlgCallback.onNegativeCallback();
					dismiss();
				}
			} else {
				dismiss();
			}
		} else {
			dismiss();
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Code that reads the field after this point sees null. checkStorageStatus captured its
		// own copy, so its permission callback can still reach the caller.
		mDlgCallback = null;
		// Only the membership dialog is tracked here; the other custom dialogs are not dismissed
		// by this method.
		if (mCurrentDialog != null && mCurrentDialog.isShowing()) {
			mCurrentDialog.dismiss();
			mCurrentDialog = null;
		}
	}
	
	public void executePluginUrlTask(final Activity activity, final DlgCallback Callback) {
    	// The version lookup runs on the plugin utility's background thread. Its result is posted
    	// back to the main thread, because the follow-up shows a toast or a fragment.
    	PDFPluginUtils.getInstance().backThread.post(new Runnable() {
			
			@Override
			public void run() {
				final PDFPluginUpdateInfo info = PDFPluginUtils.getInstance().getPDFPluginVersionFromServer(activity);
				Utility.getMainThreadHandler().post(new Runnable() { 
					
					@Override
					public void run() {
						if(info != null) {
							PDFPluginUtils.getInstance().setPDFUpdateInfoToSP(activity, info);
							// The update info is stored first. The type 15 progress dialog then
							// opens with its url through the activity's fragment manager, so it
							// does not depend on this fragment still being attached.
							showDropboxDownloadDialog(activity.getFragmentManager(), Callback, 15, info.getUrl());
						} else {
							// A null lookup result ends the flow with a log line and a failure
							// toast; no callback is called.
							LogUtil.e(AttachmentDialogFragment.class.getSimpleName(), "executePluginUrlTask info is null");
							Utility.showToast(activity, R.string.wps_exception_wps_request_failure, Toast.LENGTH_SHORT);
						}
					}
				});
			}
		});
	}

}
