/*
 * Binds a mail folder to a row holding a name, an icon and an unread badge, whose views
 * onFinishInflate looks up once. bind stores the folder, prefixes a local folder's name, and marks
 * selection through the icon's activated state and the text color. setUnreadCount then reads the
 * stored folder, so bind must assign it before calling it.
 */
package com.velberia.mail.ui.view;

import android.content.Context;
import android.support.v4.text.BidiFormatter;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velberia.email.R;
import com.velberia.mail.providers.Folder;
import com.velberia.mail.utils.MailUtils;

public class FolderChildItemView extends RelativeLayout {
	private TextView mFolderTextView;
	private TextView mUnreadCountTextView;
	private ImageView mFolderIcon;
	private Folder mFolder;

	public FolderChildItemView(Context context) {
		super(context);
	}

	public FolderChildItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FolderChildItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mFolderTextView = (TextView) findViewById(R.id.name);
		mUnreadCountTextView = (TextView) findViewById(R.id.unread);
		mFolderIcon = (ImageView) findViewById(R.id.folder_icon);
	}

	public void bind(final Folder folder, boolean isSelected, BidiFormatter labelMap) {
		mFolder = folder;
		// Wrapping keeps a name in the opposite text direction from reordering the local-folder
		// prefix added in front of it.
		final String name = labelMap.unicodeWrap(folder.name);
		final String nameLabel = folder.isLocalFolder() ? getResources().getString(R.string.local_mail_pre_name) + name : name;
		mFolderTextView.setText(nameLabel);
		Folder.setIcon(folder, mFolderIcon);
		setUnreadCount(MailUtils.getFolderUnreadDisplayCount(mFolder));
		if (isSelected) {
			mFolderIcon.setActivated(true);
			mFolderTextView.setTextColor(getResources().getColor(R.color.special_highlight));
		} else {
			mFolderIcon.setActivated(false);
			mFolderTextView.setTextColor(getResources().getColor(R.color.sender_color));
		}
	}

	/**
	 * Type 32 folders never show a count. Other folders show the badge only for a count above
	 * zero, and the text is set only then. Example: 3 shows the formatted string, and 0 removes
	 * the badge with GONE.
	 */
	private void setUnreadCount(int unreadCount) {
		if (mFolder.isType(32)) {
			mUnreadCountTextView.setVisibility(GONE);
		} else {
			mUnreadCountTextView.setVisibility(unreadCount > 0 ? VISIBLE : GONE);
			if (unreadCount > 0) {
				mUnreadCountTextView.setText(MailUtils.getUnreadCountString(getContext(), unreadCount));
			}
		}
	}
}
