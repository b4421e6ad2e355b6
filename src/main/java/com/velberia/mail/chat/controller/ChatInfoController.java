/*
 * Runs the chat info screen: the constructor scans every ChatCache row to build a comma-separated
 * message id list and an attachment flag, then builds the contact controller from the first row.
 * initView binds the views, fills the contact grid, shows or hides the attachment section and
 * wires the mark-read switch. loadAttView must come after initView, since it passes the stored
 * root view and id list to the attachment controller and wires the download-all and cancel
 * buttons. The attachment controller calls back into onShowDownloadAll to set button visibility,
 * and onDestroy is forwarded to it.
 */
package com.velberia.mail.chat.controller;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velberia.email.R;
import com.velberia.email.permissons.PermissionCallback;
import com.velberia.email.permissons.PermissionUtil;
import com.velberia.email.statistics.KingsoftAgent;
import com.velberia.email2.ui.MailActivityEmail;
import com.velberia.emailcommon.utility.Utility;
import com.velberia.mail.chat.cache.ChatCache;
import com.velberia.mail.chat.cache.ChatConversation;
import com.velberia.mail.widget.DragUISwitch;
import com.velberia.mail.widget.UISwitch;

public class ChatInfoController implements ChatInfoAttController.IAttUIListener {

	private ChatInfoAttController mAttController;
	private ChatInfoContactController mContactController;
	private LinearLayout mAttContainer;
	private TextView mAttPromptText;
	private TextView mDownLoadAll;
	private TextView mCancelDownloadAll;
	private View mRootView;

	private Context mContext;
	private boolean mInitalized = false;
	private boolean mHasAttachment = false;
	/**
	 * Holds ids such as "5,8,12", the form passed to the attachment controller.
	 */
	private StringBuilder mMessageItems = new StringBuilder();

	public ChatInfoController(Context context) {
		mContext = context;
		mAttController = new ChatInfoAttController();
		ChatConversation chatConversation;
		ChatCache chatCache = ChatCache.getInstance();
		// Collect comma-separated message ids and note whether any has attachments
		for (int loop = 0; loop < chatCache.size(); loop++) {
			chatConversation = chatCache.getRow(loop);
			// Once set, the flag stays true, so one row with attachments is enough to show the
			// attachment section.
			if (chatConversation != null && !mHasAttachment && chatConversation != null
					&& chatConversation.hasAttachments) {
				mHasAttachment = true;
			}
			mMessageItems.append(chatConversation.id);

			// A comma is added only before another id, so the list has no trailing separator.
			if (loop < chatCache.size() - 1) {
				mMessageItems.append(",");
			}

		}

		// The contact controller takes its account from this first row.
		ChatConversation item = chatCache.getRow(0);
		mContactController = new ChatInfoContactController(context, item);
	}

	public void initView(View view) {
		mRootView = view;
		mAttContainer = (LinearLayout) view
				.findViewById(R.id.chat_info_attachment_container);
		mAttPromptText = (TextView) view.findViewById(R.id.chat_info_attachment_text);
		View contactContainer = view.findViewById(R.id.chat_info_contact);
		mDownLoadAll = (TextView) view.findViewById(R.id.chat_info_att_download_all);
		mCancelDownloadAll = (TextView) view
				.findViewById(R.id.chat_info_att_cancel_download_all);
		// Contacts are filled before the attachment section and the mark-read switch are set up.
		mContactController.initView(contactContainer);
		initAttView();
		initSettingView(mRootView);
	}

	private void initAttView() {

		// Visibility comes only from the flag computed in the constructor, not from a fresh load.
		if (!mHasAttachment) {
			mAttContainer.setVisibility(View.GONE);
			mAttPromptText.setVisibility(View.GONE);
		} else {
			mAttContainer.setVisibility(View.VISIBLE);
			mAttPromptText.setVisibility(View.VISIBLE);
		}

	}

	public void loadAttView() {

		// mRootView is set in initView, so that must run first; registering this object lets the
		// attachment controller call onShowDownloadAll.
		mAttController.initView((Activity) mContext, mRootView, mMessageItems.toString());
		mAttController.setLoadFinished(this);
		mDownLoadAll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				KingsoftAgent.onEventHappened("WPSMAIL_C43");
				// The storage permission check applies only when hosted by MailActivityEmail; any
				// other context downloads at once.
				if (mContext instanceof MailActivityEmail) {
					MailActivityEmail activity = (MailActivityEmail) mContext;
					if (!PermissionUtil.grantedPermission(activity,
							android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
						// Request code 101 must match the case in the callback; returning here
						// defers the download until the user answers.
						ActivityCompat.requestPermissions(
								activity,
								new String[] { android.Manifest.permission.WRITE_EXTERNAL_STORAGE },
								101);
						activity.setPermissionCallback(new PermissionCallback() {
							@Override
							public void onPermissionCallback(int requestCode,
									String[] permissions, int[] grantResults) {
								switch (requestCode) {
								case 101:
									if (PermissionUtil.verifyPermissions(grantResults)) {
										boolean result = mAttController.downloadAll();
										// The buttons swap only when downloadAll reports it
										// started, so a failed start leaves download-all visible.
										if (result) {
											mDownLoadAll.setVisibility(View.GONE);
											mCancelDownloadAll
													.setVisibility(View.VISIBLE);
										}
									} else {
										// On denial nothing downloads and the buttons keep their
										// state.
										Utility.showToast(
												mContext,
												R.string.open_write_or_read_external_storage_permission);
									}
									break;
								}
							}
						});
						return;
					}
				}
				boolean result = mAttController.downloadAll();
				if (result) {
					mDownLoadAll.setVisibility(View.GONE);
					mCancelDownloadAll.setVisibility(View.VISIBLE);
				}
			}
		});

		mCancelDownloadAll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				KingsoftAgent.onEventHappened("WPSMAIL_C44");
				// Cancelling always restores download-all, whatever the attachment controller did.
				mAttController.cancelDownloadAll();

				mDownLoadAll.setVisibility(View.VISIBLE);
				mCancelDownloadAll.setVisibility(View.GONE);
			}
		});
	}

	private void initMoreAttListener(View view) {
		if (!mInitalized) {
			mAttController.getAttCount();
		}
	}

	/**
	 * The cache's account, mailbox and chat keys are read through the instance, which this
	 * annotation keeps from warning.
	 */
	@SuppressWarnings("static-access")
	private void initSettingView(View view) {
		DragUISwitch allRead = (DragUISwitch) view
				.findViewById(R.id.chat_info_setting_allread_switch);
		ChatCache chatCache = ChatCache.getInstance();
		// The switch starts from the stored mark-read setting for this account, mailbox and chat.
		boolean allReadBoolean = ChatControllerUtils.getMarkRead(mContext, chatCache.account
				.getAccountKey(), chatCache.mailboxKey, chatCache.chatKey);
		allRead.setChecked(allReadBoolean);
		allRead.setOnChangedListener(new UISwitch.OnChangedListener() {

			@Override
			public void onChanged(boolean CheckState) {
				if (CheckState)
					KingsoftAgent.onEventHappened("WPSMAIL_C41");
				else
					KingsoftAgent.onEventHappened("WPSMAIL_C42");

				// Each toggle is saved at once under the same three keys it was read from.
				ChatControllerUtils.setMarkRead(mContext, chatCache.account
						.getAccountKey(), chatCache.mailboxKey, chatCache.chatKey,
						CheckState);
			}
		});
	}

	@Override
	public void onLoadFinished() {

	}

	@Override
	public void onShowDownloadAll(boolean showCancelDownload, boolean showDownload) {
		// Both buttons need more than one attachment, so with a single attachment both stay hidden
		// whatever the flags say.
		int count = mAttController.getAttCount();
		if (showCancelDownload && count > 1) {
			mCancelDownloadAll.setVisibility(View.VISIBLE);
		} else {
			mCancelDownloadAll.setVisibility(View.GONE);
		}
		if (showDownload && count > 1) {
			mDownLoadAll.setVisibility(View.VISIBLE);
		} else {
			mDownLoadAll.setVisibility(View.GONE);
		}
	}

	public ChatInfoContactController getContactController() {
		return mContactController;
	}

	/**
	 * Releases the attachment controller's work; the contact controller needs no teardown here.
	 */
	public void onDestroy() {
		mAttController.onDestroy();
	}

}
