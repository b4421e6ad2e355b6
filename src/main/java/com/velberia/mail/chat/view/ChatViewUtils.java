/*
 * Holds the chat row ViewHolder, two timing and threshold constants, a multi-line text width
 * measure, and helpers that merge address fields into one entry per address. The two address
 * helpers share one merge routine and differ only in returning the map or its key set.
 */
package com.velberia.mail.chat.view;

import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velberia.emailcommon.mail.Address;
import com.velberia.mail.chat.cache.ChatConversation;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class ChatViewUtils {
	
    public static final int DELAY_TIME_FOR_SCROLL= 300;
    
    public static final int MIN_SOFT_KEYBOARD_THRESHOLD = 100;

    /**
     * Its fields are found once by the adapter when a row is inflated, and mItem is replaced on
     * every bind.
     */
    public static class ViewHolder {
        public View mListViewItemLayout;
        public TextView tvNames;
        public TextView tvSendTime;
        public EllipsizeText content;
        public ImageView ItemAttachment;
        public ImageView ItemEncrypt;
        public LinearLayout mUnreadDivider;
        public ImageView ItemRead;
        public ImageView ItemAlarmed;
        public View contentLayout;
        public ProgressBar dowdloadProgressBar;
        public ImageView mSelected;
        public ImageView icon;
        public ChatConversation mItem;
        
        public void setDividerVisible(int visible) {
            mUnreadDivider.setVisibility(visible);
        }
    }
    
    /**
     * Returns the width of the widest line, with four spaces added to each line. For example,
     * "ab\ncdef" measures "ab    " and "cdef    " and keeps the larger. An empty string yields the
     * width of four spaces, and s must not be null.
     */
    public static float getTextWidth(Paint p, String s) {
		float width = 0;
		String[] lines = s.split("\n");
		for (String tmpStr : lines) {
			float tmpWidth = p.measureText(tmpStr + "    ");
			if (width > tmpWidth) {
				continue;
			}
			else {
				width = tmpWidth;
			}
		}
		return width;
	}
    
	@SuppressWarnings("unchecked")
	public static String[] removeDuplicateAddressArray(String from, String to, String bcc, String cc) {
		// The array holds lower-cased addresses in HashMap order, not in input order.
		Set<String> addressSet = (Set<String>) removeDuplicateAddress(from, to, bcc, cc, false);
		return addressSet.toArray(new String[]{});
    }
	
	@SuppressWarnings("unchecked")
	public static Map<String, String> removeDuplicateAddressMap(String from, String to, String bcc, String cc) {
		return (Map<String, String>) removeDuplicateAddress(from, to, bcc, cc, true);
	}
	
	/**
	 * Merges from, to, bcc and cc, in that order, keyed by lower-cased address, so case variants
	 * collapse. A later field overwrites the personal name: an address in both from and cc keeps
	 * cc's name. Empty or null fields are skipped.
	 */
	private static Object removeDuplicateAddress(String from, String to, String bcc, String cc,
			boolean requireMap) {
		HashMap<String, String> resultMap = new HashMap<String, String>();
		if (!TextUtils.isEmpty(from)) {
			Address[] fromAddress = Address.unpack(from);
			for (Address add : fromAddress) {
				resultMap.put(add.getAddress().toLowerCase(), add.getPersonal());
			}
		}
		if (!TextUtils.isEmpty(to)) {
			Address[] toAddress = Address.unpack(to);
			for (Address add : toAddress) {
				resultMap.put(add.getAddress().toLowerCase(), add.getPersonal());
			}
		}
		if (!TextUtils.isEmpty(bcc)) {
			Address[] bccAddress = Address.unpack(bcc);
			for (Address add : bccAddress) {
				resultMap.put(add.getAddress().toLowerCase(), add.getPersonal());
			}
		}
		if (!TextUtils.isEmpty(cc)) {
			Address[] ccAddress = Address.unpack(cc);
			for (Address add : ccAddress) {
				resultMap.put(add.getAddress().toLowerCase(), add.getPersonal());
			}
		}
		if (requireMap) {
			return resultMap;
		}
		// The key set is a view of the map, so it reflects the map's contents.
		return resultMap.keySet();
	}
    
}
