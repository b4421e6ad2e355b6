/*
 * Backs an expandable contact picker in which each group is the account address a contact row came
 * from, and the group labelled "PB" is shown as phonebook contacts. buildGroups reads a cursor
 * into pending structures, keeping only rows that the hosting MultiChoiceContactListActivity
 * accepts: a group order, a list of ContactItem per group, and a per-group map from first sort-key
 * letter to child index. updateGroups must come after it; it publishes the pending structures and
 * notifies the list, or clears everything when the cursor is null or empty. Child rows then read
 * those structures to draw alphabet headers, avatars from ContactPhotoManager and check boxes for
 * addresses in the selected contacts list.
 */
package com.velberia.mail.contact.view;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velberia.email.R;
import com.velberia.email.provider.EmailSmallBean;
import com.velberia.mail.avatar.ContactPhotoManager;
import com.velberia.mail.avatar.ContactPhotoManager.ContactPhotoRequest;
import com.velberia.mail.contact.MultiChoiceContactListActivity;
import com.velberia.mail.providers.Account;
import com.velberia.mail.ui.AvatarImageTask;
import com.velberia.mail.utils.MailUtils2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ContactExpandableAdapter extends BaseExpandableListAdapter {

    /**
     * Per group, maps the uppercased first sort-key character to the child index of the first item
     * carrying it; replaced wholesale by updateGroups rather than edited in place.
     */
    HashMap<String, HashMap<String, Integer>> sectionIndexes;
    private LayoutInflater inflater;
    private Context context;
    private Handler handler;
    @SuppressWarnings("unused")
    private final boolean multiChoice;
    Account account;

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return getChildItem(groupPosition, childPosition);
    }

    @Override
    public Object getGroup(int groupPosition) {
        return getGroupName(groupPosition);
    }

    private ArrayList<EmailSmallBean> selectedContacts;

    // Map groupName to a list of ContactItem
    HashMap<String, List<ContactItem>> childItems;

    // List of group addresses (account addresses)
    List<String> groupNames;
    private ContactPhotoManager photoManager;

    /**
     * Filled only by buildGroups and handed over by reference in updateGroups, so after a publish
     * the live and pending fields share objects until the next buildGroups allocates fresh ones.
     */
    List<String> pendingGroupNames;
    HashMap<String, List<ContactItem>> pendingChildItems;
    HashMap<String, HashMap<String, Integer>> pendingSectionIndexes;

    /**
     * Set true by buildGroups and false by updateGroups when it receives a null or empty cursor.
     */
    public boolean loaded;

    /**
     * context must be a MultiChoiceContactListActivity, because buildGroups casts it to one;
     * account must be non-null for buildGroups and getChildView, which read its address without a
     * check.
     */
    public ContactExpandableAdapter(Context context, Account account) {
        super();
        this.multiChoice = false;
        groupNames = new ArrayList<String>();
        childItems = new HashMap<String, List<ContactItem>>();
        sectionIndexes = new HashMap<String, HashMap<String, Integer>>();
        handler = new Handler();
        loaded = false;

        this.context = context;
        this.account = account;
        inflater = LayoutInflater.from(this.context);
        photoManager = ContactPhotoManager.getInstance();
    }

    public void setSelectedContacts(ArrayList<EmailSmallBean> ids) {
        selectedContacts = ids;
    }

    public void setRowHeight(int rowHeight) {
    }

    /**
     * Clears the cache of the ContactPhotoManager instance, so rows bound afterwards have to load
     * their avatars again.
     */
    public void releaseAvatars() {
        photoManager.clearCache();
    }

    /**
     * A null cursor, or one with no first row, empties all three live structures; a cursor that is
     * closed here is closed only on this branch.
     */
    public void updateGroups(Cursor cursor) {
        if (cursor == null || !cursor.moveToFirst()) {
            loaded = false;
            groupNames.clear();
            childItems.clear();
            sectionIndexes.clear();

            notifyDataSetChanged();
            if (cursor != null)
                cursor.close();
        } else {
            // Nothing is published until buildGroups has run at least once, so a non-empty cursor
            // on a fresh adapter leaves the list as it is.
            if (pendingGroupNames != null) {
                sectionIndexes = pendingSectionIndexes;
                childItems = pendingChildItems;
                groupNames = pendingGroupNames;
                notifyDataSetChanged();
            }
        }
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Falls back to group 0 when there is no account or its address is not among the groups, so
     * callers always get a usable index while at least one group exists.
     */
    public int getAccountGroupPosition() {
        int res = 0;
        if(account != null) {
            int p = groupNames.indexOf(account.getEmailAddress());
            res = p == -1 ? 0 : p;
        }
        return res;
    }

    /**
     * Builds the pending groups, children and section indexes from the cursor;
     * {@link #updateGroups(Cursor)} publishes them.
     */
    public void buildGroups(final Cursor cursor) {
        // The cursor must have at least one row, because the do-while builds a ContactItem from
        // the current row before moveToNext is ever checked.
        cursor.moveToFirst();

        loaded = true;
        pendingGroupNames = new ArrayList<String>();
        pendingChildItems = new HashMap<String, List<ContactItem>>();
        pendingSectionIndexes = new HashMap<String, HashMap<String, Integer>>();

        do {
            ContactItem contactItem = new ContactItem(cursor);

            String groupName = contactItem.accountAddress;
            // Rows the activity rejects are dropped entirely, so they take no place in the child
            // lists or in the section indexes.
            if (((MultiChoiceContactListActivity) context).isFilteredContact(groupName,contactItem.emailAddress,contactItem.priority)) {
                // only show filtered contacts
                List<ContactItem> items = pendingChildItems.get(groupName);
                HashMap<String, Integer> sectionIndex = pendingSectionIndexes.get(groupName);
                // The sort key must be non-empty. Uppercasing lets keys such as "alice" and "Anna"
                // share the section 'A'.
                String sectionCharacter = contactItem.sortKey.substring(0, 1).toUpperCase();

                // The first accepted item of a group always opens a header and starts its section
                // index at child 0.
                if (items == null) {
                    contactItem.needsHeader = true;
                    items = new ArrayList<ContactItem>();
                    sectionIndex = new HashMap<String, Integer>();
                    pendingChildItems.put(groupName, items);

                    // "PB" goes to the front, and the account's own address goes to slot 1 when a
                    // group already exists. Example with account me@y and groups met in the order
                    // a@x, PB, me@y: [a@x], then [PB, a@x], then [PB, me@y, a@x]. In the order
                    // a@x, me@y, PB the result is [PB, a@x, me@y], because PB is added last.
                    if ("PB".equals(groupName))
                        pendingGroupNames.add(0, groupName);
                    else {

                        if (account.getEmailAddress().equals(groupName) && pendingGroupNames.size() > 0)
                            pendingGroupNames.add(1, groupName);
                        else
                            pendingGroupNames.add(groupName);
                    }
                    sectionIndex.put(sectionCharacter, 0);
                    pendingSectionIndexes.put(groupName, sectionIndex);
                } else if (sectionIndex != null) {
                    Integer section = sectionIndex.get(sectionCharacter);
                    if (section == null) {
                        contactItem.needsHeader = true;
                        sectionIndex.put(sectionCharacter, items.size());
                    }
                } else {
                    HashMap<String, Integer> sectionIndexNew = new HashMap<String, Integer>();
                    contactItem.needsHeader = true;
                    sectionIndexNew.put(sectionCharacter, items.size());

                }

                // Items are appended in cursor order, so the indexes stored above match child
                // positions; only the first item of each letter gets a header, whether or not the
                // cursor is sorted.
                items.add(contactItem);
            }
        } while (cursor.moveToNext());
    }

    public HashMap<String, HashMap<String, Integer>> getSectionIndexes() {
        return sectionIndexes;
    }

    @Override
    public int getGroupCount() {
        return groupNames.size();
    }

    /**
     * Returns 0 when there are no groups; otherwise each listed group must have an entry in
     * childItems, which buildGroups guarantees by adding both together.
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        int result = 0;
        if (groupNames == null || groupNames.isEmpty()) {
        } else {
            String groupKey = groupNames.get(groupPosition);
            result = childItems.get(groupKey).size();
        }
        return result;
    }

    public String getGroupName(int position) {
        return groupNames.get(position);
    }

    public ContactItem getChildItem(int groupPosition, int childPosition) {
        String groupKey = groupNames.get(groupPosition);
        return childItems.get(groupKey).get(childPosition);
    }

    /**
     * Ids are plain positions and are declared unstable, so child ids repeat across groups and
     * change whenever updateGroups republishes.
     */
    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    /**
     * Rebinds on every call: the label and the indicator icon and colour follow isExpanded, so a
     * recycled group view never keeps the look of its previous group.
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.contacts_group_item, null);
            holder = new GroupViewHolder();
            holder.addressView = (TextView) convertView.findViewById(R.id.account_address);
            holder.expandIndicator = (ImageView) convertView.findViewById(R.id.expand_indicator);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }
        String groupAddress = getGroupName(groupPosition);
        // Only the displayed text is swapped for the localized label; getGroupName and the maps
        // still use the raw "PB" key.
        if ("PB".equals(groupAddress))
            groupAddress = context.getString(R.string.phonebook_contacts);
        holder.addressView.setText(groupAddress);

        if (isExpanded) {
            holder.expandIndicator.setImageResource(R.drawable.more_atts_right);
            holder.addressView.setTextColor(context.getResources().getColor(
                    R.color.special_highlight));
        } else {
            holder.expandIndicator.setImageResource(R.drawable.more_atts_down);
            holder.addressView.setTextColor(context.getResources().getColor(
                    R.color.sender_color));
        }

        return convertView;
    }

    /**
     * Rows are always inflated with the check box shown and the compose icon hidden, so this
     * adapter always presents contacts as selectable.
     */
    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
            View convertView, ViewGroup parent) {
        ChildViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.contact_list_item, null);
            holder = new ChildViewHolder();
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.contact_list_item_cb);
            holder.composeIcon = (ImageView) convertView.findViewById(R.id.contact_list_compose_view);
            holder.checkBox.setVisibility(View.VISIBLE);
            holder.composeIcon.setVisibility(View.GONE);
            holder.avatar = (ImageView) convertView.findViewById(R.id.contact_list_image);
            holder.vipIcon = (ImageView) convertView.findViewById(R.id.contact_list_image_vip);
            holder.accountFlag = (ImageView) convertView.findViewById(R.id.from_account_flag);
            holder.nameView = (TextView) convertView.findViewById(R.id.contact_list_item_name);
            holder.mailView = (TextView) convertView.findViewById(R.id.contact_list_item_mail);
            holder.headerText = (TextView) convertView.findViewById(R.id.alphabet_header);
            holder.specialHeaderIcon = (ImageView) convertView
                    .findViewById(R.id.special_alphabet_header);
            holder.headerLayout = (LinearLayout) convertView
                    .findViewById(R.id.alphabet_header_layout);
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }

        ContactItem contactItem = getChildItem(groupPosition, childPosition);
        String name = contactItem.displayName;
        holder.nameView.setText(name);
        String emailAddres = contactItem.emailAddress;
        holder.mailView.setText(emailAddres.replaceFirst(",$", "")); // a one-member group's list ends with a comma

        String senderName = null;
        if (name != null)
            senderName = name.toUpperCase();
        ContactPhotoRequest photoRequest = new ContactPhotoRequest(senderName, contactItem.emailAddress, account.getEmailAddress(), 0, null,contactItem.isReadOnly);
        // A new avatar load starts only when the request differs from the one the recycled row
        // last made. The row's existing task is cancelled and then reused for the new request.
        if (holder.photoRequest == null || !holder.photoRequest.equals(photoRequest)) {
            holder.photoRequest = photoRequest;
            if (holder.avatarTask == null) {
                holder.avatarTask = new AvatarImageTask(context, holder.avatar);
            } else {
                holder.avatarTask.cancel();
            }
            photoManager.loadPhoto(holder.photoRequest, holder.avatarTask,
                    "contactgrouplist");
        }

        // needsHeader comes from buildGroups, so headers reflect the filtered group contents
        // rather than the raw cursor order.
        if (contactItem.needsHeader) {
            holder.headerLayout.setVisibility(View.VISIBLE);
            String headerKey = contactItem.sortKey.substring(0, 1);
            if (MailUtils2.isStarSection(headerKey)) {
                holder.headerText.setText(context.getString(R.string.contact_star));
                holder.headerText.setVisibility(View.VISIBLE);
                holder.specialHeaderIcon.setVisibility(View.GONE);

            } else if (MailUtils2.isSpecialSection(headerKey)) {
                holder.specialHeaderIcon.setImageResource(MailUtils2.getSectionIcon(headerKey));
                holder.headerText.setVisibility(View.GONE);
                holder.specialHeaderIcon.setVisibility(View.VISIBLE);
            } else {
                // Appending "" turns the result of getSectionLabel into a String before it is
                // passed to setText.
                holder.headerText.setText(getSectionLabel(contactItem.sortKey) + "");
                holder.headerText.setVisibility(View.VISIBLE);
                holder.specialHeaderIcon.setVisibility(View.GONE);
            }
        } else {
            holder.headerLayout.setVisibility(View.GONE);
        }

        // Because inflation makes the check box visible, this branch runs on every bind and resets
        // the checked state a recycled row carried over.
        if (holder.checkBox.getVisibility() == View.VISIBLE) {
            // The check uses the raw address, including any trailing comma removed only for
            // display, so it must match the stored EmailSmallBean.email exactly.
            if (isSelectedAddress(emailAddres)) {
                holder.checkBox.setChecked(true);
            } else {
                holder.checkBox.setChecked(false);
            }
        }

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Takes the first character of the key and maps it through MailUtils2.getSectionKey; the key
     * must be non-empty.
     */
    public static String getSectionLabel(String key) {

        String letter = MailUtils2.getSectionKey(key.substring(0, 1));

        return letter;
    }

    private class GroupViewHolder {
        TextView addressView;
        ImageView expandIndicator;
    }

    private class ChildViewHolder {
        CheckBox checkBox;
        ImageView avatar;
        ImageView vipIcon;
        ImageView accountFlag;
        ImageView composeIcon;
        TextView nameView;
        TextView mailView;
        TextView headerText;
        ImageView specialHeaderIcon;
        LinearLayout headerLayout;

        ContactPhotoRequest photoRequest;
        AvatarImageTask avatarTask;
    }

    /**
     * A snapshot of one cursor row read by fixed column index: 0 contact id, 1 display name, 2
     * address, 3 photo flag, 6 sort key, 7 photo uri, 9 account address, 13 source type, 18
     * priority. A null cursor leaves every field at its default.
     */
    public class ContactItem {

        public String displayName;

        public String emailAddress;
        public long contactId;
        public String photoUri;
        public boolean isLocal;
        public String sortKey;
        public String accountAddress;
        public int sourceType;
        public boolean isReadOnly;

        public int priority;

        public ContactItem(Cursor cursor) {
            if (cursor != null) {
                emailAddress = cursor.getString(2);
                displayName = cursor.getString(1);
                accountAddress = cursor.getString(9);
                sortKey = cursor.getString(6);
                // Rows in the "PB" group get contact id 0 instead of the value in column 0.
                contactId = ("PB").equals(accountAddress)?0:cursor.getLong(0);
                photoUri = cursor.getString(7);
                // Column 3 decides two flags: 1 sets isLocal, 2 sets isReadOnly, and any other
                // value sets neither.
                int canReplacePhoto = cursor.getInt(3);
                isLocal = canReplacePhoto == 1 ? true : false;
                isReadOnly = canReplacePhoto == 2 ? true : false;
                sourceType = cursor.getInt(13);
                priority = cursor.getInt(18);
            }
        }

        /**
         * Written only by buildGroups and read by getChildView to decide whether the row shows an
         * alphabet header.
         */
        private boolean needsHeader;
    }

    /**
     * A linear, case-sensitive scan of the selected contacts; returns false when no list has been
     * set.
     */
    private boolean isSelectedAddress(String senderAddress) {
        if (selectedContacts != null) {
            for (EmailSmallBean smallBean : selectedContacts) {
                if (smallBean.email.equals(senderAddress)) {
                    return true;
                }
            }
        }
        return false;
    }
}
