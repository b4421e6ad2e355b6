/*
 * Groups contact rows by account address into an expandable list: each group is an account, each
 * child a contact row with avatar, name, address, checkbox and an optional letter header. Loading
 * takes two steps: praseData walks a cursor into staging collections (group order, per-account
 * contact lists and per-account maps from initial to list index), and changeCursor then swaps them
 * into the live collections read by the getters and views, or clears the live data when the cursor
 * is null or empty. Checkbox state comes from an externally supplied list of checked addresses,
 * and avatars load through ContactPhotoManager.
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
import com.velberia.mail.contact.MultiChoiceContactListActivity;
import com.velberia.mail.avatar.ContactPhotoManager;
import com.velberia.mail.providers.Account;
import com.velberia.mail.ui.AvatarImageTask;
import com.velberia.mail.utils.ContactHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ContactGroupListAdapter extends BaseExpandableListAdapter {
    private Context mContext;

    /**
     * isChecked scans this list linearly by address; a null list means no row is checked.
     */
    private ArrayList<EmailSmallBean> mAllCheckedList;

    private Handler handler = new Handler();

    public ArrayList<EmailSmallBean> getAllCheckedList() {
        return mAllCheckedList;
    }

    public void setAllCheckedList(ArrayList<EmailSmallBean> checkedList) {
        mAllCheckedList = checkedList;
    }

    /**
     * Each address in mAccounts has a list in mContactsGroup, because praseData adds both together
     * when it first meets an account.
     */
    public EmailBean getChild(int groupPosition, int childPosition) {
        String accountAddress = mAccounts.get(groupPosition);
        List<EmailBean> childs = mContactsGroup.get(accountAddress);
        return childs.get(childPosition);
    }

    /**
     * Ids are just positions and hasStableIds returns false, so ids do not follow a contact across
     * data changes.
     */
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    /**
     * Returns 0 when there are no accounts, so an empty list never indexes mAccounts.
     */
    public int getChildrenCount(int groupPosition) {
        if(mAccounts != null && !mAccounts.isEmpty()){
            String accountAddress = mAccounts.get(groupPosition);
            List<EmailBean> childs = mContactsGroup.get(accountAddress);
            return childs.size();
        }else{
            return 0 ;
        }
    }

    public String getGroup(int groupPosition) {
        return mAccounts.get(groupPosition);
    }

    public int getGroupCount() {
        return mAccounts.size();
    }

    private class ViewHolder {
        ImageView image;
        ImageView vip;
        ImageView fromFlag;
        TextView name;
        TextView email;
        TextView alphabetHeader;
        ImageView specialAlphabetHeader;
        CheckBox cb;
        ImageView compose;
        LinearLayout alphabetHeaderLayout;
        ContactPhotoManager.ContactPhotoRequest identifier;
        AvatarImageTask imageCanvas;
    }


    private class GroupHolder {
        /**
         * 邮件账号
         */
        TextView accountTV;
        /**
         * 展开指示
         */
        ImageView indicator;
    }

    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
            View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.contact_list_item, null);
            holder = new ViewHolder();
            holder.cb = (CheckBox) convertView.findViewById(R.id.contact_list_item_cb);
            holder.compose = (ImageView) convertView.findViewById(R.id.contact_list_compose_view);
            holder.cb.setVisibility(View.VISIBLE);
            holder.compose.setVisibility(View.GONE);
            holder.image = (ImageView) convertView.findViewById(R.id.contact_list_image);
            holder.vip = (ImageView) convertView.findViewById(R.id.contact_list_image_vip);
            holder.fromFlag = (ImageView) convertView.findViewById(R.id.from_account_flag);
            holder.name = (TextView) convertView.findViewById(R.id.contact_list_item_name);
            holder.email = (TextView) convertView.findViewById(R.id.contact_list_item_mail);
            holder.alphabetHeader = (TextView) convertView.findViewById(R.id.alphabet_header);
            holder.specialAlphabetHeader = (ImageView) convertView
                    .findViewById(R.id.special_alphabet_header);
            holder.alphabetHeaderLayout = (LinearLayout) convertView
                    .findViewById(R.id.alphabet_header_layout);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final EmailBean child = getChild(groupPosition, childPosition);

        final String displayName = child.name;
        holder.name.setText(displayName);
        holder.email.setText(child.email);
        // The name is upper-cased for the photo request, and a null name stays null.
        ContactPhotoManager.ContactPhotoRequest identifier =
                new ContactPhotoManager.ContactPhotoRequest(displayName != null ? displayName.toUpperCase() : displayName,
                        child.email,
                        mCurrentAccount.getEmailAddress(),
                        0, null, false);
        // The avatar reloads only when the request differs from the one this reused view last
        // showed. A reused view's existing task is cancelled and kept for the new request rather
        // than replaced.
        if(holder.identifier == null || !holder.identifier.equals(identifier)) {
            holder.identifier = identifier;
            if (holder.imageCanvas == null) {
                holder.imageCanvas = new AvatarImageTask(mContext, holder.image);
            } else {
                holder.imageCanvas.cancel();
            }

            mContactPhotoManager.loadPhoto(holder.identifier, holder.imageCanvas,
                    "contactgrouplist");
        }


        // Only the first contact of each initial within its group gets a header: a star initial
        // shows the contact_star text, a special sort key shows its icon instead of text, and any
        // other initial shows getSortKey of py.
        if (child.isFirst) {
            holder.alphabetHeaderLayout.setVisibility(View.VISIBLE);
            String firstChar = child.py.substring(0, 1);
            if(ContactHelper.isStar(firstChar)){
                holder.alphabetHeader.setText(mContext.getString(R.string.contact_star));
                holder.alphabetHeader.setVisibility(View.VISIBLE);
                holder.specialAlphabetHeader.setVisibility(View.GONE);
            } else if (ContactHelper.isSpecialSortKey(firstChar)) {
                holder.specialAlphabetHeader.setImageResource(ContactHelper.getSpecialSortKeyRes(firstChar));
                holder.alphabetHeader.setVisibility(View.GONE);
                holder.specialAlphabetHeader.setVisibility(View.VISIBLE);
            } else {
                holder.alphabetHeader.setText(getSortKey(child.py) + "");
                holder.alphabetHeader.setVisibility(View.VISIBLE);
                holder.specialAlphabetHeader.setVisibility(View.GONE);
            }
        } else {
            holder.alphabetHeaderLayout.setVisibility(View.GONE);
        }
        // The checkbox is made visible when the row is created, so for rows from this method the
        // checked state is always reset, clearing any state a reused row carried.
        if (holder.cb.getVisibility() == View.VISIBLE) {
            if (isChecked(child.email)) {
                holder.cb.setChecked(true);
            } else {
                holder.cb.setChecked(false);
            }
        }
        return convertView;
    }


    private LayoutInflater mInflater;
    private ContactPhotoManager mContactPhotoManager;

    public ContactGroupListAdapter(Context mContext, Account mCurrentAccount) {
        super();
        this.mContext = mContext;
        this.mCurrentAccount = mCurrentAccount;

        mInflater = LayoutInflater.from(mContext);
        mContactPhotoManager = ContactPhotoManager.getInstance();
    }

    /**
     * Clears the cache of the shared manager from ContactPhotoManager.getInstance().
     */
    public void finish() {
        mContactPhotoManager.clearCache();
    }

    /**
     * Live data read by the adapter methods: account addresses in group order, each account's
     * contacts, and each account's map from upper-cased initial to the index of its first contact.
     */
    List<String> mAccounts = new ArrayList<String>();
    HashMap<String, List<EmailBean>> mContactsGroup = new HashMap<String, List<EmailBean>>();
    HashMap<String, HashMap<String, Integer>> mPyMap = new HashMap<String, HashMap<String, Integer>>();

    /**
     * Staging copies built by praseData and made live only by changeCursor; they stay null until
     * praseData has run.
     */
    private List<String> mCursorAccounts;
    private HashMap<String, List<EmailBean>> mCursorContactsGroup;
    private HashMap<String, HashMap<String, Integer>> mCursorPyMap;

    /**
     * The rows of a non-empty cursor are not read here; the data from the last praseData call is
     * published if it exists. Call praseData with the same cursor first for its rows to appear. A
     * null or empty cursor clears the groups, resets hasPhone and closes the cursor.
     */
    public void changeCursor(Cursor c) {

        if (c == null || !c.moveToFirst()) {
            hasPhone = false;
            mAccounts.clear();
            mContactsGroup.clear();
            notifyDataSetChanged();
            if (c != null) {
                c.close();
            }
        } else {
            if (mCursorAccounts != null) {
                mPyMap = mCursorPyMap;
                mContactsGroup = mCursorContactsGroup;
                mAccounts = mCursorAccounts;
                notifyDataSetChanged();
            }
        }

    }

    /**
     * Set by praseData and cleared by changeCursor on a null or empty cursor.
     */
    public boolean hasPhone = false;

    public boolean hasPhone() {
        return hasPhone;
    }

    private boolean isChecked(String email) {
        boolean state = false;
        if (mAllCheckedList != null) {
            for (EmailSmallBean emailSmallBean : mAllCheckedList) {
                if (emailSmallBean.email.equals(email)) {
                    state = true;
                    break;
                }
            }
        }
        return state;
    }

    /**
     * 拿到当前登录帐号分组所在组顺序
     */
    public int getCurrentAccountGroupIndex() {
        int index = 0;
        // With no current account the index also stays 0.
        if (mCurrentAccount != null) {
            index = mAccounts.indexOf(mCurrentAccount.getEmailAddress());
            if (index == -1) {
                // 如果查不到 暂时将置为0
                index = 0;
            }
        }
        return index;
    }

    public class EmailBean{
        public String email;
        public String name;
        public String py;
        public long id;
        public String fpy;
        public int color;
        public int type;
        public boolean isVip;
        public boolean isBlack;
        public String accountAddress;
        private boolean isFirst;
        private int position;

        /**
         * Column 3 equal to 1 marks the contact black and 2 marks it vip; any other value sets
         * neither. Rows whose account is "PB" get id 0 instead of column 0. A null cursor leaves
         * every field at its default.
         */
        public EmailBean(Cursor cursor){
            if (cursor != null) {
                email = cursor.getString(2);
                name = cursor.getString(1);
                accountAddress = cursor.getString(9);
                py = cursor.getString(6);
                id = "PB".equals(accountAddress) ? 0
                        : cursor.getLong(0);
                fpy = cursor.getString(7);
                int blist = cursor.getInt(3);
                isBlack = blist == 1;
                isVip = blist == 2;
                color = cursor.getInt(13);
                type = cursor.getInt(18);
            }
        }

        public int getPosition(){
            return position;
        }
    }

    private final boolean SCROLL_PAUSE_ENABLE = false;

    public void setScrollStateChanged(int state) {
    }

    Account mCurrentAccount;
    /**
     * Builds the staging collections from every cursor row, keeping only rows that the hosting
     * MultiChoiceContactListActivity accepts, so the constructor's context must be that activity.
     * The first row is read before any check, so the cursor needs at least one row.
     */
    public void praseData(Cursor cursor) {
        cursor.moveToFirst();
        hasPhone = true;
        mCursorAccounts = new ArrayList<String>();
        mCursorContactsGroup = new HashMap<String, List<EmailBean>>();
        mCursorPyMap = new HashMap<String, HashMap<String, Integer>>();
        String account;
        do {
            EmailBean emailBean = new EmailBean(cursor);
            account = emailBean.accountAddress;
            if(((MultiChoiceContactListActivity)mContext).isFilteredContact(account, emailBean.email,
                    emailBean.type)){
                List<EmailBean> list = mCursorContactsGroup.get(account);
                HashMap<String, Integer> map = mCursorPyMap.get(account);
                // Initials are the upper-cased first character of py, so py must be non-empty. For
                // one account with py values li, lu, ma in that order, li and ma get isFirst and
                // the map becomes L to 0 and M to 2.
                String fpy = emailBean.py.substring(0, 1).toUpperCase();
                if (list == null) {
                    emailBean.isFirst = true;
                    list = new ArrayList<EmailBean>();
                    map = new HashMap<String, Integer>();
                    mCursorContactsGroup.put(account, list);
                    // phone book group goes first, the current account right after it
                    if ("PB".equals(account)) {
                        mCursorAccounts.add(0, account);
                    } else {
                        // Order depends on which accounts arrive first: accounts seen as a, PB,
                        // current give [PB, current, a], but a, current, PB give [a, current] and
                        // then [PB, a, current].
                        if (mCurrentAccount.getEmailAddress().equals(account)
                                && mCursorAccounts.size() > 0) {
                            mCursorAccounts.add(1, account);
                        } else {
                            mCursorAccounts.add(account);
                        }
                    }
                    map.put(fpy, 0);
                    mCursorPyMap.put(account, map);
                } else {
                    if (map != null) {
                        Integer index = map.get(fpy);
                        if (index == null) {
                            emailBean.isFirst = true;
                            map.put(fpy, list.size());
                        }
                    } else {
                        map = new HashMap<String, Integer>();
                        emailBean.isFirst = true;
                        map.put(fpy, list.size());
                    }
                }
                list.add(emailBean);
            }
        } while (cursor.moveToNext());
    }

    public HashMap<String, HashMap<String, Integer>> getPYMap() {
        return mPyMap;
    }

    public boolean hasStableIds() {
        return false;
    }

    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
    
    /**
     * Only the first character of py is used, so an empty py throws.
     */
    public static String getSortKey(String py) {
        String c = py.substring(0, 1);
        return ContactHelper.getSortKey(c);
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
            ViewGroup parent) {
        GroupHolder holder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.contacts_group_item, null);
            holder = new GroupHolder();
            holder.accountTV = (TextView) convertView.findViewById(R.id.account_address);
            holder.indicator = (ImageView) convertView.findViewById(R.id.expand_indicator);
            convertView.setTag(holder);
        } else {
            holder = (GroupHolder) convertView.getTag();
        }
        // The "PB" group is labelled with the phonebook_contacts string instead of its raw
        // address.
        String accountAddress = mAccounts.get(groupPosition);
        if ("PB".equals(accountAddress)) {
            accountAddress = mContext.getString(R.string.phonebook_contacts);
        }
        holder.accountTV.setText(accountAddress);
        // Expanded groups get the right-pointing indicator in the highlight color, collapsed ones
        // the down indicator in the sender color; both branches set both, so reused group views
        // never keep stale styling.
        if (isExpanded) {
            holder.indicator.setImageResource(R.drawable.more_atts_right);
            holder.accountTV.setTextColor(mContext.getResources().getColor(
                    R.color.special_highlight));
        } else {
            holder.indicator.setImageResource(R.drawable.more_atts_down);
            holder.accountTV.setTextColor(mContext.getResources().getColor(
                    R.color.sender_color));
        }

        return convertView;
    }

}
