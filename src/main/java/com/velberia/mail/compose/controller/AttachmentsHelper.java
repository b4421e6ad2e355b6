/*
 * Collects attachments from picker results, file-manager extras, cloud files, document URIs, share
 * intents and saved intent extras, and adds them to an AbstractAttachmentListView. When something
 * is added in compose mode, it tells the ComposeActivity's controller that attachments changed. In
 * non-international builds, addAttachments compares the combined size against the account limit
 * while a cloud type is active. If the limit is exceeded, it asks the user, by a confirm dialog
 * for logged-in members or a login dialog otherwise, whether to turn attachments into cloud
 * uploads. Either answer clears the view and re-adds the old list, then the new one. Downloads ask
 * for storage permissions first when needed.
 */
package com.velberia.mail.compose.controller;

import android.Manifest;
import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.DocumentsContract;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.View;

import com.android.emailcommon.provider.CloudFile;
import com.android.emailcommon.provider.EmailContent;
import com.velberia.cloudfile.CloudFileEngine;
import com.velberia.email.EmailApplication;
import com.velberia.email.R;
import com.velberia.email.activity.BaseActivity;
import com.velberia.email.mail.attachment.AttachmentDialogFragment;
import com.velberia.email.mail.attachment.StringUtil;
import com.velberia.email.mail.attachment.utils.AttachmentUtils;
import com.velberia.email.permissons.PermissionCallback;
import com.velberia.email.permissons.PermissionUtil;
import com.velberia.email.provider.EmailProvider;
import com.velberia.email.statistics.KingsoftAgent;
import com.velberia.emailcommon.utility.Utility;
import com.velberia.mail.analytics.Analytics;
import com.velberia.mail.browse.AttachmentActionHandler;
import com.velberia.mail.chat.view.BottomBarAttachmentsView;
import com.velberia.mail.compose.ComposeActivity;
import com.velberia.mail.compose.utils.AttachmentsViewUtils;
import com.velberia.mail.compose.view.AbstractAttachmentListView;
import com.velberia.mail.compose.view.AnswerDialog;
import com.velberia.mail.compose.view.ComposeAttachmentsView;
import com.velberia.mail.compose.view.ComposeDialogFragmentFactory;
import com.velberia.mail.providers.Account;
import com.velberia.mail.providers.Attachment;
import com.velberia.mail.providers.Message;
import com.velberia.mail.ui.model.AttachmentUri;
import com.velberia.emailcommon.utility.FileUtils2;
import com.velberia.mail.utils.LogTag;
import com.velberia.mail.utils.LogUtils;
import com.velberia.mail.utils.Utils;
import com.velberia.wpsaccount.account.AccountManager2;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class AttachmentsHelper {
    /**
     * Cast to Activity, ComposeActivity or BaseActivity depending on the path, so dialogs,
     * fragment managers and permission requests only work when this is an activity.
     */
    private Context mContext;
    /**
     * Decides the mode by its runtime type. When null, the add helpers return 0 and do nothing.
     * addAttachments reads its current list, so it must be set whenever an account is set.
     */
    private AbstractAttachmentListView mAttachmentsView;
    /**
     * Supplies the maximum attachment size used by the cloud check and by the error toasts.
     * addAttachments does nothing while this is null.
     */
    private Account mAccount;

    public AttachmentsHelper() {}

    public AttachmentsHelper(Context mContext) {
        this.mContext = mContext;
    }

    public AttachmentsHelper(Context mContext, AbstractAttachmentListView mAttachmentsView) {
        this(mContext);
        this.mAttachmentsView = mAttachmentsView;
    }

    /**
     * Each constructor chains to the shorter one, so all three fields are filled in order; the
     * no-argument form leaves everything null until the setters are called.
     */
    public AttachmentsHelper(Context mContext, AbstractAttachmentListView mAttachmentsView,
    		Account account) {
        this(mContext, mAttachmentsView);
        this.mAccount = account;
    }
    
    /**
     * Shows the bulk-download dialog wired to ComposeDownloadAttCallback; it is skipped when the
     * activity is finishing, because a fragment cannot usefully be shown on a dying activity.
     */
    private void showComposeDownloadAttDialog(int attNumToDownload, String attSizeToDownload) {
    	ComposeDialogFragmentFactory.DlgCallback callback = new ComposeDownloadAttCallback();
    	DialogFragment df = ComposeDialogFragmentFactory.getInstance().createComposeDownloadAttDlg(attNumToDownload, attSizeToDownload, callback);
    	if (!((Activity)mContext).isFinishing()) {
    		df.show(((Activity)mContext).getFragmentManager(), "download_attachment");
    	}
    }
    
    public void setAccount(Account account) {
    	mAccount = account;
    }
    
    public void setAttachmentView(AbstractAttachmentListView attachmentView) {
    	mAttachmentsView = attachmentView;
    }
	
	
    /**
     * Keys read by addAttachmentsFromSavedInstanceState: a String array of URIs, an ArrayList of
     * attachment row ids, one AttachmentUri parcelable, and a CloudFile list respectively.
     */
    public static final String EXTRA_ATTACHMENTS = "attachments";
    public static final String EXTRA_ATTACHMENTS_IDS = "attachments_ids";
    public static final String EXTRA_ATTACHMENTS_URI = "attachments_uri";
    public static final String EXTRA_REMOTEFILE_IDS = "remotefile_ids";

    public static final String LOG_TAG = LogTag.getLogTag();
    
    /**
     * An intent without a data URI is treated as a multi-source file-manager result: all three
     * extras are checked, and null is returned. Otherwise the single URI is added and its content
     * id is returned. A null intent also reaches the else branch with a null uri and only logs a
     * warning.
     */
    public String addAttachmentFromIntent(Intent data) {
    	Uri uri = data != null ? data.getData() : null;
    	if (data != null && uri == null) {
    		List<String> filePath = data.getStringArrayListExtra("selectedFiles");
    		if (filePath != null && !filePath.isEmpty()) {
        		List<Uri> contentUris = new ArrayList<Uri>();
        		for (String path : filePath) {
        			contentUris.add(Uri.fromFile(new File(path)));
        		}
        		addAttachmentFromUris(contentUris);
    		}
    		
    		// Provider attachment rows are converted to UI attachments and go through
    		// addAttachments, so they are subject to the cloud size check.
    		ArrayList<com.android.emailcommon.provider.EmailContent.Attachment> fileManagerAtts = data.getParcelableArrayListExtra("com.velberia.filemanager.selectedAttachments");
    		ArrayList<Attachment> fileAtts = new ArrayList<Attachment>();
    		if (fileManagerAtts != null && !fileManagerAtts.isEmpty()) {
    			for (com.android.emailcommon.provider.EmailContent.Attachment attachment : fileManagerAtts) {
    				Attachment uiAttachment = getUiAttachment(attachment);
    				fileAtts.add(uiAttachment);
        		}    			
    			addAttachments(fileAtts);
    		}
    		
    		ArrayList<CloudFile> fileManagerCloudFiles = data.getParcelableArrayListExtra("com.velberia.filemanager.selectedCloudFiles");
    		if (fileManagerCloudFiles != null && !fileManagerCloudFiles.isEmpty()) {
    			addAttachmentsFromCloudFiles(fileManagerCloudFiles);
    		}
    	} else {
    		boolean afterKitKat = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    		if (afterKitKat && uri != null && DocumentsContract.isDocumentUri(mContext, uri)) {
    			String strPath = FileUtils2.getPathFromUri(mContext, uri);
    			uri = StringUtil.isEmpty(strPath) ? null : Uri.parse("file://" + strPath);
    		}
    		
    		if (uri != null) {
    			// The source is checked before an attachment is generated; a missing file produces
    			// a toast showing the URI instead.
    			if (AttachmentUtils.attachmentExists(mContext, uri)) {
    	            return addAttachmentFromUri(uri);
    			} else {
    				String fileNotExists = mContext.getResources().getString(R.string.att_file_not_exists);
    				Utility.showToast(mContext, String.format(fileNotExists, uri.toString()));
    			}
    		} else {
    			LogUtils.w(LOG_TAG, "attachment's uri is invalid!");
    		}
    	}

    	return null;
    }
    
    /**
     * Adds through addAttachment, not addAttachments, so a single URI never triggers the cloud
     * size prompt. It returns the new attachment's contentId, or null when the URI is null or
     * generation fails. The failure toast reads mAccount's size limit.
     */
    public String addAttachmentFromUri(Uri contentUri) {
        String id = null;
        
        if (contentUri != null) {
            Attachment attachment = null;
        
            try {
                attachment = AttachmentsViewUtils.generateLocalAttachment(mContext, contentUri);
                addAttachment(attachment);
            } catch (AttachmentsViewUtils.AttachmentFailureException e) {
                LogUtils.e(LOG_TAG, e, "Error adding attachment");
                showErrorToast(mContext.getResources().getString(e.getErrorRes(),
                            com.velberia.mail.utils.AttachmentUtils.convertToHumanReadableSize(
                                    mContext, mAccount.settings.getMaxAttachmentSize())));
            }
            
            if (attachment != null) {
                id = attachment.contentId;
            }
        }
        
        return id;
    }

    /**
     * Each URI that fails is reported with its own toast and left out; the rest go through
     * addAttachments together. For example, with three URIs of which one is too big, two are
     * added.
     */
    public void addAttachmentFromUris(List<Uri> contentUris) {
    	if (contentUris != null && !contentUris.isEmpty()) {
    		ArrayList<Attachment> newAttachments = new ArrayList<Attachment>();
    		for (Uri contentUri : contentUris) {
                try {
                    Attachment attachment = AttachmentsViewUtils.generateLocalAttachment(mContext, contentUri);
                    newAttachments.add(attachment);
                } catch (AttachmentsViewUtils.AttachmentFailureException e) {
        			e.printStackTrace();
        			showAttachmentTooBigToast(e.getErrorRes());
        		}
    		}
    		addAttachments(newAttachments);
    	}
    }
    
    /**
     * Cloud files become cloud attachments and are added one at a time via addAttachment,
     * bypassing the size check.
     */
    public void addAttachmentsFromCloudFiles(List<CloudFile> cloudFiles) {
    	if (cloudFiles != null && !cloudFiles.isEmpty()) {
    		for (CloudFile cloudFile : cloudFiles) {
    			Attachment attachment = CloudFileEngine.getInstance().generateCloudAttachment(cloudFile);
    			addAttachment(attachment);
    		}
    	}
    }
    
    /**
     * The view's return value or 0 both count as success, and the controller is flagged. The
     * method returns true on every path.
     */
    public boolean addAttachment(Attachment attachment) {
    	if (addAttachmentToView(mAccount, attachment) >= 0) {
            setAttachmentChanged(true);
        }
        return true;
    }

    
    /**
     * Only in compose mode is the context a ComposeActivity, so the cast is guarded by
     * isComposeMode.
     */
    private void setAttachmentChanged(boolean changed) {
    	if (isComposeMode()) {
    		((ComposeActivity)mContext).getComposeController().setAttachmentsChanged(true);
    	}
    }

	/**
	 * Both mode checks use the view's runtime type; a null view is neither bottom-bar nor compose
	 * mode.
	 */
	public boolean isBottomBarMode() {
		return (mAttachmentsView == null) ? false : (mAttachmentsView instanceof BottomBarAttachmentsView);
	}
	
	public boolean isComposeMode() {
		return (mAttachmentsView == null) ? false : (mAttachmentsView instanceof ComposeAttachmentsView);
	}
	
	/**
	 * A referenced message's regular attachments take the full addAttachments path, so forwarding
	 * large files can raise the cloud prompt.
	 */
	public void addAttachmentsFromMessage(Message refMessage) {
		addAttachments(refMessage.getRegularAttachments());
	}
	
	/**
	 * Attachments already stored in the current cloud type are added unchanged. All others are
	 * flagged for upload to that cloud and marked agreeUploadCloud. Later, getAllAttachmentSize
	 * then returns -1 for this list, and addAttachments adds new files to the cloud without asking
	 * again. Example: with WPSCloud active, a Dropbox file gets the WPS upload flag.
	 */
	private void addCloudAttachments(List<Attachment> attachments, CloudFileEngine.CloudType cloudType) {
		if (attachments != null && !attachments.isEmpty()) {
			for (Attachment attachment : attachments) {
				if ((cloudType == CloudFileEngine.CloudType.WPSCloud && attachment.isWPSCloudFile()) ||
						(cloudType == CloudFileEngine.CloudType.DropboxCloud && attachment.isDropboxCloudFile())) {
					addAttachment(attachment);
				} else {
					CloudFileEngine.getInstance().addUploadCloudAttachmentFlag(mContext, 
							attachment, cloudType);
					attachment.setAgreeUploadCloud(true);
					addAttachment(attachment);
				}
			}
		}
	}
	
    /**
     * Clears the view before re-adding, so the old attachments stay ahead of the new ones.
     */
    public void addCloudAttachments(List<Attachment> originAttachments, List<Attachment> attachments, CloudFileEngine.CloudType cloudType) {
    	deleteAllAttachmentsNoAnimation();//全部移除，否则会导致附件不是按照原来的顺序显示
    	addCloudAttachments(originAttachments, cloudType);
    	addCloudAttachments(attachments, cloudType);
    }
	
	public long addAttachments(List<Attachment> attachments) {
		if (attachments != null && !attachments.isEmpty() && mAccount != null) {
			// A copy is taken first, because both the cloud and normal paths clear the view before
			// re-adding from this list.
			ArrayList<Attachment> originAttachments = new ArrayList<Attachment>(mAttachmentsView.getAttachments());
			
			// International builds skip the cloud logic entirely and just re-add in order.
			if (Utility.isInternational(EmailApplication.getInstance())) {
				normalAddLargeAttachments(originAttachments, attachments);
			} else {
				long maxSize = mAccount.settings.getMaxAttachmentSize();
				boolean uploadToCloudServer = false;
				boolean hasCloudAttachment = false;
				CloudFileEngine.CloudType cloudType = CloudFileEngine.getInstance().getCurrentCloudType();
				// With no active cloud type, uploadToCloudServer stays false and the normal path
				// runs. A total of -1 means an existing attachment already agreed to cloud upload,
				// so everything goes to the cloud silently. Example: limit 20 MB, existing 15 MB,
				// new 8 MB gives 23 MB, which is over the limit, so the user is asked.
				if (cloudType != CloudFileEngine.CloudType.NONE) {
					long totalSize = getAllAttachmentSize(originAttachments);
					if (totalSize == -1) {
						uploadToCloudServer = true;
						hasCloudAttachment = true;
					} else if ((totalSize > maxSize) || 
							(getAllAttachmentSize(attachments) + totalSize > maxSize)) {
						uploadToCloudServer = true;
					}
				}
				
				if (uploadToCloudServer) {
					if (hasCloudAttachment) {
						//wpsmail附件已经都化为公共云附件了
						addCloudAttachments(originAttachments, attachments, cloudType);
					} else {
						// Logged-in members get the upload confirmation; everyone else gets the
						// login dialog. Each dialog ends in either the cloud add or the normal
						// add.
						KingsoftAgent.onEventHappened("WPSMAIL_CA21");
						if (AccountManager2.getInstance().isLoggedIn() && 
								AccountManager2.getInstance().account.hasMembership()) {
							showVipUploadCloudDialog(originAttachments, attachments, cloudType);
						} else {
							showLoginVipDialog(originAttachments, attachments, cloudType);
						}
					}
				} else {
					normalAddLargeAttachments(originAttachments, attachments);
				}
			}
		}
		
		// Returns 0 on every path, so callers that add this result to a running total add nothing.
		return 0;
	}
    
	/**
	 * Returns -1 as soon as any attachment has agreed to cloud upload. Otherwise it sums the sizes
	 * of the counted attachments. Example: 5 MB, a private cloud file, and 3 MB give 8 MB; if the
	 * first had agreed to upload, the result is -1 immediately.
	 */
	private long getAllAttachmentSize(List<Attachment> attachments) {
		long totalSize = 0;
		for (Attachment attachment : attachments) {
			if (attachment.getAgreeUploadCloud()) {
				totalSize = -1;
				break;
			} else if (!attachment.isPrivateCloudFile() && 
					(attachment.flags & 0x800) == 0) {
				//私有云附件及带0x800标记的附件不计入附件大小
				totalSize += attachment.size;
			}
		}
		return totalSize;
	}

    private void showVipUploadCloudDialog(final ArrayList<Attachment> originAttachments, 
    		final List<Attachment> attachments, final CloudFileEngine.CloudType cloudType) {
    	
		// The dialog is shown before its texts and listeners are set. The message names Dropbox or
		// the default cloud and includes the engine's upload validity days.
		final AnswerDialog dialog = new AnswerDialog(mContext, R.style.CustomDialog);
		dialog.show();
		dialog.setPositiveButtonText(android.R.string.ok);
		dialog.setNegativeButtonText(android.R.string.cancel);
		dialog.setEditVisible(false);
		dialog.setTitleText(R.string.send_att_title);
		if (cloudType == CloudFileEngine.CloudType.DropboxCloud) {
			dialog.setMessageText(mContext.getResources().getString(
					R.string.upload_attachment_to_dropboxcloud, 
					CloudFileEngine.getInstance().getUploadAttachmentValidityDays()));
		} else {
			dialog.setMessageText(mContext.getResources().getString(
					R.string.upload_attachment_to_cloud, 
					CloudFileEngine.getInstance().getUploadAttachmentValidityDays()));
		}
		
		// Confirming turns the attachments into cloud uploads; cancelling re-adds them normally.
		// Both dismiss the dialog after the attachments are handled.
		dialog.setOnPositiveBtnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (cloudType == CloudFileEngine.CloudType.DropboxCloud) {
					KingsoftAgent.onEventHappened("WPSMAIL_DROPBOX0D");
				} else if (cloudType == CloudFileEngine.CloudType.WPSCloud){
					KingsoftAgent.onEventHappened("WPSMAIL_CA22");
				}
				
				KingsoftAgent.onEventHappened("WPSMAIL_CA6D");
				addCloudAttachments(originAttachments, attachments, cloudType);
				dialog.dismiss();
			}
		});
		
		dialog.setOnNegativeBtnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The cancel event depends on the international flag, not on the cloud type.
				if (Utility.isInternational(EmailApplication.getInstance())) {
					KingsoftAgent.onEventHappened("WPSMAIL_DROPBOX0E");
				} else {
					KingsoftAgent.onEventHappened("WPSMAIL_CA23");	
				}
				
				KingsoftAgent.onEventHappened("WPSMAIL_CA6E");
				normalAddLargeAttachments(originAttachments, attachments);
				dialog.dismiss();
			}
		});
    }

    private void showLoginVipDialog(final ArrayList<Attachment> originAttachments, 
	    		final List<Attachment> attachments, final CloudFileEngine.CloudType cloudType) {
    	// When the context is not an Activity, no dialog appears and neither callback runs, so the
    	// new attachments are not added.
    	if (mContext != null && mContext instanceof Activity) {
    		KingsoftAgent.onEventHappened("WPSMAIL_CA6F");
			AttachmentDialogFragment.showMailVipLoginDialog(((Activity)mContext)
					.getFragmentManager(),
					new AttachmentDialogFragment.DlgCallback() {
						@Override
						public void onPositiveCallback() {
							Utility.showToast(mContext, R.string.vipattachment_upload_tips);
							addCloudAttachments(originAttachments, attachments, cloudType);
						}

						@Override
						public void onNegativeCallback() {
							Utility.showToast(mContext, R.string.vipattachment_uploadfail_tips);
							normalAddLargeAttachments(originAttachments, attachments);
						}

						@Override
						public void onItemSelected(View view, int pos) {
						}

						@Override
						public void onPositiveCallbackOther() {
						}

						@Override
						public void onNegativeCallbackOther() {
						}
					});
		}
    }
    
    /**
     * Re-adds through addAttachment rather than addAttachments, so this path cannot start another
     * size check or dialog, even when the total is over the limit.
     */
    private void normalAddLargeAttachments(ArrayList<Attachment> originAttachments, List<Attachment> attachments) {
    	deleteAllAttachmentsNoAnimation();//全部移除，否则会导致附件不是按照原来的顺序显示
    	for (Attachment originAttachment : originAttachments) {
			addAttachment(originAttachment);
		}
    	
    	for (Attachment attachment : attachments) {
			addAttachment(attachment);
		}
    }
	public void addAttachmentsFromSavedInstanceState(Intent intent, 
			com.android.emailcommon.provider.EmailContent.Attachment attach) {
		// In bottom-bar mode nothing is restored at all, so the changed flag is not set either.
		if (mAttachmentsView instanceof BottomBarAttachmentsView) {
			//底部栏模式下不需要再添加附件
			return;
		}
		long totalSize = 0;
        final Bundle extras = intent.getExtras();
        
        // Null extras become Bundle.EMPTY, so every containsKey check below is false and nothing
        // is added.
        Bundle savedInstanceState = extras;
        if (savedInstanceState == null) {
            savedInstanceState = Bundle.EMPTY;
        }
        String action = intent.getAction();
        
        if (savedInstanceState.containsKey(EXTRA_ATTACHMENTS)) {
            final String[] attachments = (String[])savedInstanceState.getSerializable(
            		EXTRA_ATTACHMENTS);
            // Files inside the app's own data directory are skipped one by one, but the first
            // generation failure stops the loop and drops the remaining URIs.
            for (String uris : attachments) {
            	final Uri uri = Uri.parse(uris);
            	if (isAppPrivateFile(uri)) {
            		LogUtils.w(LOG_TAG, "Skipping attachment from application data directory");
            		continue;
            	}
            	try {
            		final Attachment attachment = AttachmentsViewUtils.generateLocalAttachment(mContext, uri);
            		long size = addAttachmentToView(mAccount, attachment);
            		totalSize += size;
            	} catch (AttachmentsViewUtils.AttachmentFailureException e) {
            		LogUtils.e(LOG_TAG, e, "Error adding attachment");
            		showAttachmentTooBigToast(e.getErrorRes());
            		break;
            	}
            }
        }
        
        // Attachment rows are reloaded from the provider by id. Null ids and rows that no longer
        // exist are skipped. The rest go through addAttachments, so the cloud size check applies.
        if (savedInstanceState.containsKey(EXTRA_ATTACHMENTS_IDS)) {
        	ArrayList<Attachment> uiAttachs = new ArrayList<Attachment>();
			ArrayList<Long> uiAttachIds = (ArrayList<Long>) savedInstanceState.
					getSerializable(EXTRA_ATTACHMENTS_IDS);
			for(int i = 0; i < uiAttachIds.size(); i++) {
				if (uiAttachIds.get(i) != null) {
					com.android.emailcommon.provider.EmailContent.Attachment
							attachment = com.android.emailcommon.provider.EmailContent.Attachment
							.restoreById(mContext, uiAttachIds.get(i));
					if (attachment == null) {
						LogUtils.w(LOG_TAG, "The attachment is missing");
						continue;
					}
					Attachment att = getUiAttachment(attachment);
					uiAttachs.add(att);
					// Private cloud files add nothing to totalSize; all others add their UI size.
					totalSize += (attachment.isPrivateCloudFile()) ? 0 : att.size;
				}
				
			}
			addAttachments(uiAttachs);
		}
        
        // Saved cloud files are added straight to the view without a size check, and the change is
        // flagged whenever the saved list is non-empty.
        if (savedInstanceState.containsKey(EXTRA_REMOTEFILE_IDS)) {
			ArrayList<CloudFile> savedAttachContents = savedInstanceState.
					getParcelableArrayList(EXTRA_REMOTEFILE_IDS);
			ArrayList<Attachment> attachments = new ArrayList<Attachment>();
			for (CloudFile fileContent : savedAttachContents) {
				Attachment attachment = CloudFileEngine.getInstance().generateCloudAttachment(fileContent);
				attachments.add(attachment);
			}
			addAttachmentsToView(mAccount, attachments);
			if (savedAttachContents.size() > 0) {
				setAttachmentChanged(true);
			}
		}
        
        
        // With a provider row given, a URI that differs from the row's contentUri is added as a
        // new local file. A matching one is rebuilt from the row. Without a row, the URI is added
        // only when the PDF-plugin marker key is present.
        if (savedInstanceState.containsKey(EXTRA_ATTACHMENTS_URI)) {
        	AttachmentUri attUri = (AttachmentUri) savedInstanceState.getParcelable(EXTRA_ATTACHMENTS_URI);
        	boolean mFromPDFPluginAttachment = savedInstanceState.containsKey("frompdfpluginattachment");
        	if (attUri != null) {
        		long size = 0;
				if (attach != null) {
					try {
						String modifyUri = attUri.uriString;
						if (!TextUtils.equals(modifyUri, attach.contentUri)) {
							if (isAppPrivateFile(Uri.parse(modifyUri))) {
								LogUtils.w(LOG_TAG, "Skipping attachment from application data directory");
							} else {
								final Attachment attachment = AttachmentsViewUtils
										.generateLocalAttachment(mContext, Uri.parse(modifyUri));
								size = addAttachmentToView(mAccount, attachment);
							}
						} else {
							size = getUiAttachmentSize(attach);
						}
					} catch (AttachmentsViewUtils.AttachmentFailureException e) {
						LogUtils.e(LOG_TAG, e, "Error adding attachment");
	            		showAttachmentTooBigToast(e.getErrorRes());
					}
					totalSize += size;
				} else if (attach == null && mFromPDFPluginAttachment) {
					try {
						if (isAppPrivateFile(Uri.parse(attUri.uriString))) {
							LogUtils.w(LOG_TAG, "Skipping attachment from application data directory");
						} else {
							final Attachment attachment = AttachmentsViewUtils
									.generateLocalAttachment(mContext, Uri.parse(attUri.uriString));
							size = addAttachmentToView(mAccount, attachment);
						}
					} catch (AttachmentsViewUtils.AttachmentFailureException e) {
						LogUtils.e(LOG_TAG, e, "Pdf plugin Error adding attachment");
	            		showAttachmentTooBigToast(e.getErrorRes());
					}
					totalSize += size;
				}
			}
        }
        
        // SEND_MULTIPLE carries a list of stream URIs; any other action carries a single URI.
        if (savedInstanceState.containsKey(Intent.EXTRA_STREAM)) {
            if (Intent.ACTION_SEND_MULTIPLE.equals(action)) {
                final ArrayList<Parcelable> uris =
                        savedInstanceState.getParcelableArrayList(Intent.EXTRA_STREAM);
                final ArrayList<Attachment> attachments = new ArrayList<Attachment>();
                for (final Parcelable uri : uris) {
                	if (isAppPrivateFile((Uri) uri)) {
                		LogUtils.w(LOG_TAG, "Skipping attachment from application data directory");
                		continue;
                	}
                	try {
                        final Attachment attachment =
                        		AttachmentsViewUtils.generateLocalAttachment(mContext, (Uri) uri);
        				attachments.add(attachment);
                        Analytics.getInstance().sendEvent("send_intent_attachment",
                                Utils.normalizeMimeType(attachment.getContentType()), null,
                                attachment.size);
                   } catch (AttachmentsViewUtils.AttachmentFailureException e) {
                       LogUtils.e(LOG_TAG, e, "Error adding attachment");
                       final String maxSize = com.velberia.mail.utils.AttachmentUtils.convertToHumanReadableSize(
                    		   mContext,
                               mAccount.settings.getMaxAttachmentSize());
                       showErrorToast(mContext.getString(R.string.generic_attachment_problem,
                               maxSize));
                       // The first failure stops the loop, but attachments collected before it are
                       // still added below.
                       break;
                   }
                }
                // addAttachments returns 0, so totalSize is unchanged here; the changed flag is
                // set inside addAttachment instead.
                totalSize += addAttachments(attachments);
            } else {
                final Uri uri = (Uri) savedInstanceState.getParcelable(Intent.EXTRA_STREAM);
                long size = 0;
                if (isAppPrivateFile(uri)) {
                    LogUtils.w(LOG_TAG, "Skipping attachment from application data directory");
                } else {
                    try {
                        final Attachment a = AttachmentsViewUtils.generateLocalAttachment(mContext,  uri);
                        ArrayList<Attachment> attachments = new ArrayList<Attachment>();
                        attachments.add(a);
                        size = addAttachments(attachments);
                    } catch (AttachmentsViewUtils.AttachmentFailureException e) {
                        LogUtils.e(LOG_TAG, e, "Error adding attachment");
                        showAttachmentTooBigToast(e.getErrorRes());
                    }
                }
            	totalSize += size;
            }
        }
        
        // Only the direct view additions above feed totalSize; the flag is set when any of them
        // reported a positive size.
        if (totalSize > 0) {
            setAttachmentChanged(true);
        }
    }
	
	private boolean isAppPrivateFile(Uri uri) {
		if (uri == null || !"file".equalsIgnoreCase(uri.getScheme()) || uri.getPath() == null) {
			return false;
		}
		try {
			String filePath = new File(uri.getPath()).getCanonicalPath();
			String dataDir = new File(mContext.getApplicationInfo().dataDir).getCanonicalPath();
			return filePath.equals(dataDir) || filePath.startsWith(dataDir + File.separator);
		} catch (IOException e) {
			return true;
		}
	}

	private void deleteAllAttachmentsNoAnimation() {
		if (mAttachmentsView != null) {
			mAttachmentsView.deleteAllAttachmentsNoAnimation();
		}
	}
	
	/**
	 * Returns whatever the view reports for the added attachment, or 0 when there is no view.
	 */
	private long addAttachmentToView(Account account, Attachment attachment) {
		if (mAttachmentsView != null) {
			return mAttachmentsView.addAttachment(account, attachment);
		}
		
		return 0;
	}
	
	private void addAttachmentsToView(Account account, List<Attachment> attachments) {
		for (Attachment att : attachments) {
			addAttachmentToView(account, att);
		}
	}
	
	/**
	 * Builds a minimal UI attachment from the provider row, with fewer fields than
	 * getUiAttachment, and adds it directly without the cloud check. It returns the view's result.
	 */
	private long getUiAttachmentSize(com.android.emailcommon.provider.EmailContent.Attachment att) {
		final Attachment attachment = new Attachment();
	    attachment.setName(att.fileName);
	    attachment.setContentType(att.mimeType);
	    attachment.size = (int) att.size;
	    attachment.uri = EmailProvider.uiUri("uiattachment", att.mId);
	    attachment.flags = att.flags;
	    attachment.contentId = att.contentId;
	    long size = addAttachmentToView(mAccount, attachment);
	    return size;
	}
	
	/**
	 * Copies the provider row's fields into a UI attachment. The uri is derived from the row id
	 * through EmailProvider, contentUri is parsed only when present, and the thumbnail is cleared.
	 */
	private Attachment getUiAttachment(com.android.emailcommon.provider.EmailContent.Attachment att) {
		Attachment uiAttachment = new Attachment();
		uiAttachment.contentId = att.contentId;
		uiAttachment.contentUri = att.contentUri != null ? Uri.parse(att.contentUri) : null;
		uiAttachment.destination = att.uiDestination;
		uiAttachment.downloadedSize = att.uiDownloadedSize;
		uiAttachment.flags = att.flags;
		uiAttachment.iDownloadFailureReason = att.downloadFailureReason;
		uiAttachment.size = (int) att.size;
		uiAttachment.state = att.uiState;
		uiAttachment.thumbnailUri = null;
		uiAttachment.setName(att.fileName);
		uiAttachment.setContentType(att.mimeType);
		uiAttachment.expiredDate = att.expiredDate;
		uiAttachment.location = att.location;
		uiAttachment.uri = EmailProvider.uiUri("uiattachment", att.mId);
		return uiAttachment;
	}
	
	/**
	 * Formats the given error resource with the account limit in human-readable form, so mAccount
	 * must be set.
	 */
	private void showAttachmentTooBigToast(int errorRes) {
		String maxSize = com.velberia.mail.utils.AttachmentUtils.convertToHumanReadableSize(mContext, mAccount.settings.getMaxAttachmentSize());
    	showErrorToast(mContext.getString(errorRes, maxSize));
	}

    public void showErrorToast(String message) {
		Utility.showToast(mContext, message);
    }
    
    /**
     * Only BaseActivity contexts can download. If storage access is missing, permissions are
     * requested with code 112 and a callback is registered on the activity. Only a result with
     * that code is handled: it downloads when all are granted and shows a toast otherwise. With
     * permissions already held, the download starts at once.
     */
    public void downloadAttachment(final Attachment attachment) {
		if (mContext instanceof BaseActivity) {
			final BaseActivity activity = ((BaseActivity) mContext);
			if (!PermissionUtil.hasPermissions(mContext, 
					new String[] {
					Manifest.permission.WRITE_EXTERNAL_STORAGE,
					Manifest.permission.READ_EXTERNAL_STORAGE })) {
				ActivityCompat.requestPermissions(activity,
						new String[] {
								Manifest.permission.WRITE_EXTERNAL_STORAGE,
								Manifest.permission.READ_EXTERNAL_STORAGE },
								112);

				activity.setPermissionCallback(new PermissionCallback() {

					@Override
					public void onPermissionResult(int requestCode,
							String[] permissions, int[] grantResults) {
						if (requestCode == 112) {
							if (PermissionUtil.allGranted(grantResults)) {
								startDownlaodAttachment(activity, attachment);
							} else {
								Utility.showToast(activity, R.string.open_write_or_read_external_storage_permission);
							}
						}
					}
				});
			} else {
				startDownlaodAttachment(activity, attachment);
			}
		}
	}

    /**
     * The handler must be initialised with the activity's fragment manager before the attachment
     * is set and the download started.
     */
    private void startDownlaodAttachment(Activity activity, Attachment attachment) {
    	AttachmentActionHandler attachmentActionHandler = new AttachmentActionHandler(activity, null);
		attachmentActionHandler.initialize(activity.getFragmentManager());
		attachmentActionHandler.setAttachment(attachment);
		attachmentActionHandler.startDownloadingAttachment(1, false);
        KingsoftAgent.onEventHappened("WPSMAIL_E2A");
    }

	/**
	 * The confirm action starts a separate handler download for every attachment in the view that
	 * is not yet saved, then shows one toast. Cancel and item selection do nothing.
	 */
	private class ComposeDownloadAttCallback implements ComposeDialogFragmentFactory.DlgCallback {

		@Override
		public void onPositiveCallback() {
			ArrayList<Attachment> attachments = mAttachmentsView.getAttachments();
			for (Attachment attachment : attachments) {
				if (!attachment.isSaved()) {
					AttachmentActionHandler attachmentActionHandler = new AttachmentActionHandler(mContext, null);
					attachmentActionHandler.initialize(((Activity)mContext).getFragmentManager());
					attachmentActionHandler.setAttachment(attachment);
					attachmentActionHandler.startDownloadingAttachment(1, false);
				}
			}
			Utility.showToast(mContext, R.string.compose_att_download_toast);
		}

		@Override
		public void onNegativeCallback() {
		}
		
		@Override
		public void onItemSelected(int pos) {
		}
		
	}
}
