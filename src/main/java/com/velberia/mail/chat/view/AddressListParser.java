/*
 * Merges a message's to, cc and bcc recipients and the account address into one collection keyed
 * by lower-cased address. It returns that collection either as a map from address to display name
 * or as a bare address array. Both public parsers share one worker that picks the result shape
 * from a flag. The class also holds the row view holder that the chat message adapter fills.
 */
package com.velberia.mail.chat.view;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velberia.emailcommon.mail.EmailAddress;
import com.velberia.mail.chat.cache.ChatConversation;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class AddressListParser {

	/**
	 * Caches the child views of one chat row and the conversation it currently shows, so a
	 * recycled row can be rebound without repeated view lookups.
	 */
	public static class ChatItemViewHolder {
		public ChatConversation conversation;
		public View longClickLayout;
		public LinearLayout unreadDivider;
		public TextView sendTimeView;
		public ImageView readIcon;
		public ImageView alarmIcon;
		public ImageView attachmentIcon;
		public ImageView encryptIcon;
		public TextView namesView;
		public View contentLayout;
		public EllipsizeText contentText;
		public ProgressBar downloadProgress;
		public ImageView avatarView;
		public ImageView selectedIcon;

		public void setUnreadDividerVisibility(int visibility) {
			unreadDivider.setVisibility(visibility);
		}
	}

	@SuppressWarnings("unchecked")
	public static String[] parseAddressArray(String to, String cc, String bcc,
			String accountName) {
		return ((Set<String>) parseAddresses(to, cc, bcc, accountName, false)).toArray(
				new String[0]);
	}

	@SuppressWarnings("unchecked")
	public static Map<String, String> parseAddressMap(String to, String cc,
			String bcc, String accountName) {
		return (Map<String, String>) parseAddresses(to, cc, bcc, accountName,
				true);
	}

	private static Object parseAddresses(String to, String cc, String bcc,
			String accountName, boolean returnMap) {
		Map<String, String> returnAddresses = new HashMap<String, String>();
		if (!TextUtils.isEmpty(to)) {
			for (final EmailAddress a : EmailAddress.parseList(to)) {
				returnAddresses.put(a.getAddress().toLowerCase(), a.getName());
			}
		}
		if (!TextUtils.isEmpty(cc)) {
			for (final EmailAddress a : EmailAddress.parseList(cc)) {
				returnAddresses.put(a.getAddress().toLowerCase(), a.getName());
			}
		}
		if (!TextUtils.isEmpty(bcc)) {
			for (final EmailAddress a : EmailAddress.parseList(bcc)) {
				returnAddresses.put(a.getAddress().toLowerCase(), a.getName());
			}
		}

		if (!TextUtils.isEmpty(accountName)) {
			EmailAddress[] accounts = EmailAddress.parseList(accountName);
			for (EmailAddress a : accounts) {
				returnAddresses.put(a.getAddress().toLowerCase(), a.getName());
			}
		}

		return returnMap ? returnAddresses : returnAddresses.keySet();
	}

}
