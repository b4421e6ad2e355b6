/*
 * Shows the chat's participants as a grid of letter-tile icons with names, and opens a contact's
 * detail screen when a cell is tapped. initView reads the shared ChatCache contact map, turns each
 * address and raw name into a display name, wraps each pair in a ContactStruct, and hands the list
 * to ContactManagerAdapter. The adapter borrows the outer controller's inflater, density scale and
 * account address, so it only works as an inner class of a constructed controller. Call initView
 * after construction; until then, or when the cache has no contact map, getContactAdapter returns
 * null.
 */
package com.velberia.mail.chat.controller;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velberia.email.R;
import com.velberia.mail.chat.cache.ChatCache;
import com.velberia.mail.chat.cache.ChatConversation;
import com.velberia.mail.chat.view.GridViewForScrollView;
import com.velberia.mail.compose.ContactDetailActivity;
import com.velberia.mail.photomanager.LetterTileProvider;
import com.velberia.mail.utils.ContactHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ChatInfoContactController {

	private ContactManagerAdapter mContactAdapter;
	/**
	 * Sizes are in dip and become pixels in getView by multiplying by mScale, so at density 2.0
	 * the icon is 88 by 88 px.
	 */
	private final int imageWidth = 44;// DIP
	private final int imageHeight = 44;// DIP
	private GridViewForScrollView mContactViews;
	private Context mContext;
	private ChatConversation mItem;

	private LayoutInflater mInflater;
	private String mAccountEmailAddress;
	private float mScale;

	public ChatInfoContactController(Context context, ChatConversation item) {
		mItem = item;
		mContext = context;
		// Account address is passed to every name, icon and contact-id lookup so they resolve
		// within this account.
		mAccountEmailAddress = mItem.getAccount().getEmailAddress();
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		mScale = context.getResources().getDisplayMetrics().density;

	}

	public void initView(View view) {
		initContactList();
		mContactViews = (GridViewForScrollView) view
				.findViewById(R.id.chat_info_contact_gridview);
		ArrayList<ContactStruct> contacts = new ArrayList<ContactStruct>();
		Map<String, String> contactMap = new HashMap<String, String>();
		ChatCache chatCache = ChatCache.getInstance();
		Map<String, String> map = chatCache.getContactMap(mContext);
		if (map != null) {
			// Keys are addresses and values are raw names; each name is cleaned or looked up
			// before the grid sees it.
			for (Map.Entry<String, String> entry : map.entrySet()) {
				contactMap.put(entry.getKey(),
						getContactName(entry.getValue(), entry.getKey()));
			}
			// HashMap iteration order is unspecified, so the grid order need not match the cache's
			// order.
			Iterator iter = contactMap.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry entry = (Map.Entry) iter.next();
				String name = (String) entry.getValue();
				String address = (String) entry.getKey();
				contacts.add(new ContactStruct(name, address));
			}

			mContactAdapter = new ContactManagerAdapter(mContext, contacts);
			mContactViews.setAdapter(mContactAdapter);
			mContactViews.setClickable(false);
			mContactViews
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						// Caches contact ids already looked up by address
						private HashMap<String, Integer> contactIdMap = new HashMap<String, Integer>();

						public void onItemClick(AdapterView<?> parent, View v,
								int position, long id) {
							ContactStruct cs = (ContactStruct) mContactAdapter
									.getItem(position);
							if (cs != null) {
								// ContactHelper is queried only on the first tap of an address;
								// later taps reuse the id cached by this listener.
								Integer contactIdInt = contactIdMap
										.get(cs.emailAddress);
								if (contactIdInt == null) {
									int contactId = ContactHelper
											.getContactID(mContext,
													cs.emailAddress,
													mAccountEmailAddress);
									contactIdInt = Integer.valueOf(contactId);
									contactIdMap.put(cs.emailAddress,
											contactIdInt);
								}
								// The detail screen is opened by address, with the cached id and
								// the name shown in the grid.
								Intent intent = ContactDetailActivity
										.createContactEditIntentByAddress(
												mContext, cs.emailAddress,
												mItem.getAccount(),
												contactIdInt, cs.name);
								mContext.startActivity(intent);
							}
						}
					});
		}
	}

	/**
	 * Returns the raw name when it has no brackets; with no raw name it asks ContactHelper, and if
	 * that is empty, uses the text before the first "@", or the whole address when there is none.
	 */
	private String getContactName(String contactName, String item) {
		String disContactName = contactName == null ? null : contactName
				.toString();

		if (disContactName == null) {
			String name = ContactHelper.getContactNameByEmail(item,
					mAccountEmailAddress, null, mContext);
			if (TextUtils.isEmpty(name)) {
				int atPos = item.indexOf("@");
				name = atPos >= 0 ? item.substring(0, atPos) : item;
			}
			disContactName = name;
		} else {
			// Use the text between "[" and the last "]" when present
			int pos = disContactName.lastIndexOf("]");
			if (pos >= 0) {
				int aPos = disContactName.indexOf("[") + 1;
				// aPos > 0 means a "[" was found, and aPos <= pos keeps it before the last "]";
				// "Team [Ann]" gives pos 9, aPos 6 and "Ann", while "[]" gives an empty name.
				if (aPos > 0 && pos < disContactName.length() && aPos <= pos) {
					disContactName = disContactName.substring(aPos, pos);
				}
			}
		}
		return disContactName;
	}

	public ContactManagerAdapter getContactAdapter() {
		return this.mContactAdapter;
	}

	/**
	 * One grid cell: display name plus the address used for icon and detail lookups.
	 */
	class ContactStruct {
		public String name;
		public String emailAddress;

		public ContactStruct(String nameString, String address) {
			this.name = nameString;
			this.emailAddress = address;
		}
	}

	/**
	 * Serves the list built in initView without copying it, so changes to that list change what
	 * the grid shows.
	 */
	public class ContactManagerAdapter extends BaseAdapter {
		ArrayList<ContactStruct> mContacts;
		private Context mContext;

		public ContactManagerAdapter(Context c, ArrayList<ContactStruct> contacts) {
			mContext = c;
			mContacts = contacts;

		}

		public int getCount() {
			return mContacts.size();
		}

		public Object getItem(int position) {
			return mContacts.get(position);
		}

		/**
		 * Every id is 0; the click listener looks items up by position instead.
		 */
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			TextView textView = null;
			// The inflated item layout is itself a TextView, so it is stored as its own tag and
			// recycled views read it back.
			if (convertView == null) {
				textView = (TextView) mInflater.inflate(R.layout.chat_info_contact_item,
						null);
				convertView = (View) textView;
				convertView.setTag(textView);
			} else {
				textView = (TextView) convertView.getTag();
			}
			ContactStruct contact = (ContactStruct) mContacts.get(position);
			// The tile is keyed by the lowercased address, so addresses differing only in case
			// share one icon.
			BitmapDrawable headDrawable = new BitmapDrawable(
					LetterTileProvider.getContactIcon(mContext, contact.name,
							contact.emailAddress.toLowerCase(), mAccountEmailAddress,
							false));
			if (headDrawable != null) {
				// setCompoundDrawables draws using the drawable's bounds, so they must be set here
				// or the icon would not size correctly.
				headDrawable.setBounds(0, 0, (int) (imageWidth * mScale),
						(int) (imageHeight * mScale));
				textView.setCompoundDrawables(null, headDrawable, null, null);
			}

			textView.setText(contact.name);
			textView.setClickable(false);
			return textView;
		}
	}

	public void initContactList() {

	}

	private void deleteContact() {
	}

	private void addContact() {
	}

}
