/*
 * Binds a contact cursor straight to list rows and implements SectionIndexer over the first
 * character of each row's sort key. buildSectionIndex rescans the cursor on construction and
 * before each changeCursor, recording where a run of each uppercased first character begins.
 * bindView shows an alphabet header on a row whose position equals the recorded start for its
 * character. Each row also shows the source-account flag, an avatar loaded through
 * ContactPhotoManager, and a check box driven by the selected contacts list and the optional
 * ContactListController. Its compose icon reports the row's address to an OnComposeClickListener,
 * and its delete button applies a batch update through the controller.
 */
package com.velberia.mail.contact.view;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.velberia.email.R;
import com.velberia.email.logger.LogUtils;
import com.velberia.email.provider.EmailSmallBean;
import com.velberia.mail.avatar.ContactPhotoManager;
import com.velberia.mail.avatar.ContactPhotoManager.ContactPhotoRequest;
import com.velberia.mail.contact.model.ContactListController;
import com.velberia.mail.providers.Account;
import com.velberia.mail.providers.MailAppProvider;
import com.velberia.mail.ui.AccountItemView;
import com.velberia.mail.ui.AvatarImageTask;
import com.velberia.mail.utils.MailUtils2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ContactListAdapter extends CursorAdapter implements
        OnClickListener, SectionIndexer {

    private final boolean checkable;

    /** Controller for batch selection, can be <code>null</code> */
    private final ContactListController selectionModel;
    private Account account;

    private Integer checkboxRightMargin = null;
    private ArrayList<EmailSmallBean> selectedContacts;

    /**
     * 0 shows the compose icon and hides the check box in new rows; any other value shows the
     * check box and hides the compose icon.
     */
    private int checkboxMode;

    /**
     * Keys are the uppercased first sort-key character as an int code; values are the cursor
     * position where a run of that character starts.
     */
    private Map<Integer, Integer> sectionPositions = new HashMap<Integer, Integer>();// position
                                                                                     // in
                                                                                     // cursor
    private ContactPhotoManager photoManager;

    private Context context;

    /** True to allow the header to appear */
    private boolean showHeaders = true;
    /** True to show the account flag */
    private boolean showAccountFlags = true;

    /**
     * The section index is built from the initial cursor here, because CursorAdapter's constructor
     * does not go through the overridden changeCursor.
     */
    public ContactListAdapter(Context context, Cursor c, int flags,
            int checkboxMode, Account account, ContactListController selectionModel) {
        super(context, c, flags);
        this.checkable = false;
        this.context = context;
        this.checkboxMode = checkboxMode;
        this.account = account;
        this.selectionModel = selectionModel;
        photoManager = ContactPhotoManager.getInstance();
        buildSectionIndex(c);
    }

    public void setSelectedContacts(ArrayList<EmailSmallBean> ids) {
        selectedContacts = ids;
    }

    /**
     * The margin is applied only in newView, so setting it after rows exist affects only rows
     * inflated later.
     */
    public void setCheckboxRightMargin(Integer margin) {
        checkboxRightMargin = margin;
    }

    public ContactListAdapter(Context context, Cursor c, int flags,
            int checkboxMode, Account account) {
        this(context, c, flags, checkboxMode, account, null);
    }

    public void setRowSpacing(int spacing) {
    }

    public void releaseAvatars() {
        photoManager.clearCache();
    }

    public void setShowHeaders(boolean enable) {
        showHeaders = enable;
    }

    public void setShowAccountFlags(boolean enable) {
        showAccountFlags = enable;
    }

    /**
     * The index is rebuilt before super.changeCursor swaps the cursor and notifies the list, so
     * rows bound after the change look up the new positions.
     */
    @Override
    public void changeCursor(Cursor cursor) {
        buildSectionIndex(cursor);
        super.changeCursor(cursor);

    }

    /**
     * Only a change from the previous character records a position, so a character that reappears
     * after another one takes the later run's start. Keys "ann","amy","bob" give {'A'→0,'B'→2},
     * while "ann","bob","amy" end with {'A'→2,'B'→1}. Rows with an empty sort key are skipped and
     * do not reset lastSection.
     */
    private void buildSectionIndex(Cursor cursor) {
        sectionPositions.clear();
        if (cursor == null || cursor.getCount() <= 0) {
            return;
        }
        // add all sections here; rows with an empty sort key are skipped
        int section;
        int lastSection = -1;// not initialized
        // The scan starts before the first row and parks the cursor there again afterwards, so the
        // adapter's own positioning is not left at the last row.
        cursor.moveToPosition(-1);
        while (cursor.moveToNext()) {
            String sortkey = cursor.getString(6);
            if (!TextUtils.isEmpty(sortkey)) {
                section = sortkey.toUpperCase().charAt(0);
                if (section != lastSection) {
                    sectionPositions.put(section, cursor.getPosition());
                }
                lastSection = section;
            }
        }
        cursor.moveToPosition(-1);

    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        final LayoutInflater inflater = LayoutInflater
                .from(this.context);
        ViewHolder holder = new ViewHolder();
        View v = inflater.inflate(R.layout.contact_list_item, null);

        holder.checkBox = (CheckBox) v.findViewById(R.id.contact_list_item_cb);
        holder.composeIcon = (ImageView) v
                .findViewById(R.id.contact_list_compose_view);

        // Visibility is decided once at inflation. bindView may later change the check box again
        // when a selection controller is present.
        if (checkboxMode == 0) {
            holder.checkBox.setVisibility(View.GONE);
        } else {
            holder.composeIcon.setVisibility(View.GONE);
        }

        if (null != checkboxRightMargin) {
            ViewGroup.MarginLayoutParams checkboxLayoutParams = (ViewGroup.MarginLayoutParams) holder.checkBox
                    .getLayoutParams();
            checkboxLayoutParams
                    .setMargins(checkboxLayoutParams.leftMargin,
                            checkboxLayoutParams.topMargin, checkboxRightMargin,
                            checkboxLayoutParams.bottomMargin);
            holder.checkBox.setLayoutParams(checkboxLayoutParams);
        }

        holder.avatar = (ImageView) v.findViewById(R.id.contact_list_image);
        holder.vipIcon = (ImageView) v
                .findViewById(R.id.contact_list_image_vip);
        holder.accountFlag = (ImageView) v
                .findViewById(R.id.from_account_flag);

        holder.nameView = (TextView) v.findViewById(R.id.contact_list_item_name);
        holder.mailView = (TextView) v.findViewById(R.id.contact_list_item_mail);
        holder.headerText = (TextView) v.findViewById(R.id.alphabet_header);
        holder.specialHeaderIcon = (ImageView) v
                .findViewById(R.id.special_alphabet_header);
        holder.headerLayout = (LinearLayout) v
                .findViewById(R.id.alphabet_header_layout);

        holder.contactContainer=v.findViewById(R.id.contact_container);
        holder.deleteButton = v.findViewById(R.id.ll_contact_delete);

        v.setTag(holder);
        return v;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        final ViewHolder holder = (ViewHolder) view.getTag();

        String name = cursor.getString(1);
        holder.nameView.setText(name);

        String emailAddress = cursor.getString(2);
        holder.mailView.setText(emailAddress.replaceFirst(",$", "")); // a one-member group's list ends with a comma
        ((ViewHolder) view.getTag()).composeIcon.setTag(emailAddress);
        holder.composeIcon.setOnClickListener(this);

        String accountAddress = cursor.getString(9);
        if ("PB".equals(accountAddress)) {
            holder.isPhonebook = true;
        } else {
            holder.isPhonebook = false;
        }
        if (showAccountFlags) {
            holder.accountFlag.setVisibility(View.VISIBLE);

            if ("PB".equals(accountAddress)) {
                holder.accountFlag.setImageResource(R.drawable.flag_belong_phonebook);
            } else {
                // When the address matches no known account, the error is logged and the adapter's
                // own account supplies the flag icon.
                Account acc = MailAppProvider.getAccountFromAccountAddress(accountAddress);
                if(acc == null) {
                    LogUtils.e("ContactListAdapter bindView,"
                            + "failed to get account from accout address : %s",
                            accountAddress);
                    acc = this.account;
                }
                holder.accountFlag.setImageResource(AccountItemView.getSmallAccountIcon(acc));
            }
        } else {
            holder.accountFlag.setVisibility(View.GONE);
        }

        String senderName = null;
        if (name != null)
            senderName = name.toUpperCase();
        // Column 3 equal to 2 marks the contact read-only, the same rule ContactItem uses in the
        // expandable adapter.
        boolean isReadOnly = cursor.getInt(3) == 2;
        ContactPhotoRequest photoRequest = new ContactPhotoRequest(senderName,
                emailAddress, accountAddress, 0, null, isReadOnly);
        // The avatar is reloaded only when the request changes, and the recycled row's previous
        // task is cancelled and reused. The request is keyed on the row's own account address.
        if (holder.photoRequest == null || !holder.photoRequest.equals(photoRequest)) {
            holder.photoRequest = photoRequest;
            if (holder.avatarTask == null) {
                holder.avatarTask = new AvatarImageTask(this.context, holder.avatar);
            } else {
                holder.avatarTask.cancel();
            }
            photoManager.loadPhoto(holder.photoRequest, holder.avatarTask,
                    "contactlist");
        }

        // getSectionForPosition goes through getItem, which moves the cursor to the position it is
        // given; passing the current position keeps later reads on this row. A row with an empty
        // sort key gets section -1, which has no recorded position, so it shows no header.
        final int position = getSectionForPosition(cursor.getPosition());
        if (showHeaders
                && cursor.getPosition() == getPositionForSection(position)) {
            holder.headerLayout.setVisibility(View.VISIBLE);
            final String trimKey = cursor.getString(6).substring(0, 1);
            if (MailUtils2.isStarSection(trimKey)) {
                holder.headerText.setText(context.getString(R.string.contact_star));
                holder.headerText.setVisibility(View.VISIBLE);
                holder.specialHeaderIcon.setVisibility(View.GONE);

            } else {
                final int icon = MailUtils2.getSectionIcon(trimKey);
                if (MailUtils2.isSpecialSection(trimKey) && icon != -1) {
                    holder.specialHeaderIcon.setVisibility(View.VISIBLE);
                    holder.specialHeaderIcon.setImageResource(icon);
                    holder.headerText.setVisibility(View.GONE);
                } else {
                    holder.headerText.setText(MailUtils2.getSectionKey(trimKey));
                    holder.headerText.setVisibility(View.VISIBLE);
                    holder.specialHeaderIcon.setVisibility(View.GONE);
                }
            }

        } else {
            holder.headerLayout.setVisibility(View.GONE);
        }

        // Any other mode, or no controller, leaves the visibility set by newView or by an earlier
        // bind of the recycled view.
        if (selectionModel != null) {
            int mode = selectionModel.getMode();
            // mode 1 hides every check box; mode 2 hides it for phonebook contacts
            if (1 == mode) {
                holder.checkBox.setVisibility(View.GONE);
            } else if (2 == mode) {
                if (!"PB".equals(accountAddress)) {
                    holder.checkBox.setVisibility(View.VISIBLE);
                } else {
                    holder.checkBox.setVisibility(View.GONE);
                }
            }
        }

        final int contactId = cursor.getInt(0);
        // A row is checked if its raw address matches an entry in selectedContacts exactly, or if
        // the controller reports its id as selected.
        if (isSelectedRow(cursor) || ((selectionModel != null) && selectionModel.isSelected(contactId))) {
            holder.checkBox.setChecked(true);
        } else {
            holder.checkBox.setChecked(false);
        }
        
        holder.sortOrder = 100;
        
        // A new listener is attached on each bind so that it captures the contact id of the row
        // now shown, not the id of the row the view was first used for.
        holder.deleteButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (selectionModel != null) {
                    selectionModel.applyBatchUpdate(contactId);
                    selectionModel.resetListState();
                }
            }
        });

    }

    public class ViewHolder {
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
        public boolean isPhonebook;

        ContactPhotoRequest photoRequest;
        AvatarImageTask avatarTask;
        public int sortOrder;
        public View deleteButton;
        public View contactContainer;
        /** Swipe state of the row, kept by ContactSwipeListView. */
        public int state;
        public boolean shouldStop;
    }

    private OnComposeClickListener itemClickListener;

    public void setItemClickListener(OnComposeClickListener listener) {
        itemClickListener = listener;
    }

    public interface OnComposeClickListener {
        public void onComposeClick(String emailAddress);
    }

    /**
     * The tag was set in bindView to the row's raw address. Clicks are ignored until a listener
     * has been set.
     */
    @Override
    public void onClick(View arg0) {

        String emailAddress = (String) arg0.getTag();
        if (null != itemClickListener) {
            itemClickListener.onComposeClick(emailAddress);
        }

    }

    /**
     * Returns -1 for a character with no recorded position, including the -1 that
     * getSectionForPosition returns for rows with an empty key.
     */
    @Override
    public int getPositionForSection(int section) {
        return sectionPositions != null
                && sectionPositions.containsKey(Integer.valueOf(section)) ? sectionPositions
                .get(Integer.valueOf(section)) : -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        int firstChar;
        // Returns -1 when there is no cursor or the position is past its end; otherwise the
        // section is the uppercased first character of column 6.
        Cursor c = (Cursor) getItem(position);
        if (c == null || c.getCount() <= position) {
            return -1;
        }
        String sortkey = c.getString(6);
        if (TextUtils.isEmpty(sortkey)) {
            firstChar = -1;
        } else {
            firstChar = sortkey.toUpperCase().charAt(0);
        }
        return firstChar;
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    /**
     * Compares column 2 of the current row, unchanged and case-sensitive, against each selected
     * EmailSmallBean.email.
     */
    private boolean isSelectedRow(Cursor cursor) {
        if (selectedContacts != null) {
            for (EmailSmallBean smallBean : selectedContacts) {
                if (smallBean.email.equals(cursor.getString(2))) {
                    return true;
                }
            }
        }
        return false;
    }

}
