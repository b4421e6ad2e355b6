/*
 * Renders one navigation-drawer row, either a mail folder or a drawer entry, into child views that
 * onFinishInflate looks up once. bind fills only the name, icon, unread badge and highlight for a
 * folder. bindObj also resets the divider, arrow, dot icon and spacers for whichever kind of
 * object it gets, so a reused row keeps nothing from its previous use. Both binders depend on
 * onFinishInflate having run, and setUnreadCount reads the folder that bind stores.
 */
package com.velberia.mail.ui.view;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v4.text.BidiFormatter;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velberia.drawer.DrawerFolder;
import com.velberia.email.EmailApplication;
import com.velberia.email.R;
import com.velberia.mail.providers.Folder;
import com.velberia.mail.providers.MailAppProvider;
import com.velberia.mail.utils.FolderUri;
import com.velberia.mail.utils.MailUtils;
import com.velberia.meeting.MeetingPreferences;
import com.velberia.otherevents.list.EventPreferences;

public class AccountSlideGroupView extends LinearLayout {

    private ImageView imageView;
    private TextView textView;
    private View divider;
    private TextView unread;
    private ImageView arrow;
    private ImageView mIconUnread;
    private View mContentView;
    private View mTopPadding;
    private View mBottomPadding;
    /**
     * Kept from whichever constructor ran; bindObj reads colors and strings through it.
     */
    private Context mContext;
    /**
     * Set only by bind and read by setUnreadCount; bindObj leaves it unchanged.
     */
    private Folder mFolder;

    public AccountSlideGroupView(Context context) {
        super(context);
        mContext = context;
    }

    public AccountSlideGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public AccountSlideGroupView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    public AccountSlideGroupView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mContext = context;
    }

    /**
     * The listener goes on the inner content view found in onFinishInflate, so calling this before
     * inflation finishes throws a NullPointerException.
     */
    public void setOnclickListener(View.OnClickListener listener){
        mContentView.setOnClickListener(listener);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // A layout missing any of these ids leaves that field null.
        imageView = (ImageView) findViewById(R.id.im_item_icon);
        textView = (TextView) findViewById(R.id.tv_item_content);
        divider = findViewById(R.id.divider_custom);
        unread = (TextView) findViewById(R.id.tv_unread_text);
        arrow = (ImageView) findViewById(R.id.im_arrow);
        mIconUnread = (ImageView) findViewById(R.id.unread_msg_image);
        mContentView = findViewById(R.id.ll_content_item);

        mTopPadding = findViewById(R.id.item_top_padding);
        mBottomPadding = findViewById(R.id.item_bottom_padding);
    }

    public void bind(final Folder folder, boolean isSelected, BidiFormatter labelMap) {
        mFolder = folder;
        // unicodeWrap isolates a name in the opposite text direction so it does not reorder nearby
        // text; the local-folder prefix is added after wrapping and stays outside the wrapped
        // span.
        final String name = labelMap.unicodeWrap(folder.name);
        final String nameLabel = folder.isLocalFolder() ? getResources().getString(R.string.local_mail_pre_name) + name : name;
        textView.setText(nameLabel);
        Folder.setIcon(folder, imageView);
        // Must follow the assignment of mFolder, because setUnreadCount reads the folder from that
        // field.
        setUnreadCount(MailUtils.getFolderUnreadDisplayCount(mFolder));
        // Both branches set both the icon's activated state and the text color, so a reused row
        // cannot keep the old highlight.
        if (isSelected) {
            imageView.setActivated(true);
            textView.setTextColor(getResources().getColor(R.color.special_highlight));
        } else {
            imageView.setActivated(false);
            textView.setTextColor(getResources().getColor(R.color.sender_color));
        }
    }

    /**
     * Unlike bind, the highlight here comes from comparing uri with the folder's own URI, and
     * isSelected only picks the arrow image for a drawer entry. An object of any other type leaves
     * every child view as it was.
     */
    public void bindObj(Object folderObj, FolderUri uri, BidiFormatter labelMap, boolean isSelected) {
        if (folderObj instanceof Folder) {
            final Folder folder = (Folder) folderObj;
            boolean isActive = uri.equals(folder.folderUri);
            Folder.setIcon(folder, imageView);
            // Folder rows never show the divider; only an expanded drawer entry does.
            divider.setVisibility(View.GONE);
            if (isActive) {
                imageView.setActivated(true);
                textView.setTextColor(ContextCompat.getColor(mContext, R.color.special_highlight));
            } else {
                imageView.setActivated(false);
                textView.setTextColor(ContextCompat.getColor(mContext, R.color.alphabet_header_text_color));
            }

            final String name = labelMap.unicodeWrap(folder.name);
            final String nameLabel = folder.isLocalFolder() ? mContext.getResources().getString(R.string.local_mail_pre_name) + name : name;
            textView.setText(nameLabel);

                // Type 32 folders never show a count. INVISIBLE here keeps the badge's space in
                // the layout, whereas setUnreadCount removes it with GONE.
                if(folder.isType(32)){
                    unread.setVisibility(INVISIBLE);
                } else {
                    final int count = MailUtils.getFolderUnreadDisplayCount(folder);
                    unread.setVisibility(count > 0 ? VISIBLE : INVISIBLE);
                    // Text is set only for a positive count; at zero the badge is hidden and keeps
                    // its old text, which is not shown.
                    if (count > 0) {
                        unread.setText(MailUtils.getUnreadCountString(mContext, count));
                    }
                }
            mIconUnread.setVisibility(INVISIBLE);

            arrow.setVisibility(GONE);

            // Only type 2 folders get the top spacer, and folder rows never get the bottom spacer.
            if(folder.isType(2)){
                mTopPadding.setVisibility(VISIBLE);
            } else {
                mTopPadding.setVisibility(GONE);
            }
            mBottomPadding.setVisibility(GONE);
        } else if(folderObj instanceof DrawerFolder) {
            // Drawer entries never show an unread count.
            unread.setVisibility(INVISIBLE);
            DrawerFolder drawerFolder = (DrawerFolder) folderObj;
            if(drawerFolder.isExpanded()) {
                divider.setVisibility(View.VISIBLE);
            } else {
                divider.setVisibility(View.GONE);
            }
            imageView.setImageResource(drawerFolder.getIconRes());
            imageView.setActivated(false);
            textView.setTextColor(ContextCompat.getColor(mContext, R.color.alphabet_header_text_color));
            textView.setText(drawerFolder.getTitle());
            // Only the other_file entry shows an arrow: it points down when isSelected is true and
            // right otherwise.
            if("other_file".equals(drawerFolder.getKey())) {
                if(isSelected) {
                    arrow.setImageResource(R.drawable.settings_right_arrow_down);
                }else {
                    arrow.setImageResource(R.drawable.settings_right_arrow);
                }
                arrow.setVisibility(View.VISIBLE);
            } else {
                arrow.setVisibility(GONE);
            }

            // With no accounts the dot is hidden whatever the preferences say. Otherwise the
            // meeting branch follows the new-meeting flag, and the last branch shows the dot when
            // the entry's type id is an enabled category in the event preferences.
            if(MailAppProvider.getInstance().getAccountCount() == 0) {
                mIconUnread.setVisibility(INVISIBLE);

            }else if(drawerFolder.getKey() == "meeting") {
                if(MeetingPreferences.getInstance(mContext).isNewMeeting()) {
                    mIconUnread.setVisibility(VISIBLE);
                }else {
                    mIconUnread.setVisibility(INVISIBLE);
                }
            } else {
                if(EventPreferences.getInstance(EmailApplication.getInstance()).isCategoryEnabled(drawerFolder.getTypeId())) {
                    mIconUnread.setVisibility(VISIBLE);
                }else {
                    mIconUnread.setVisibility(INVISIBLE);
                }
            }

            // Only the contact entry gets the bottom spacer, and drawer entries never get the top
            // spacer.
            if("contact".equals(drawerFolder.getKey())) {
                mBottomPadding.setVisibility(VISIBLE);
            } else {
                mBottomPadding.setVisibility(GONE);
            }
            mTopPadding.setVisibility(GONE);
        }
    }

    /**
     * For type 32 folders, or counts of zero or less, the badge is removed with GONE; otherwise it
     * shows the formatted count. Example: a count of 5 gives a visible badge with the string from
     * getUnreadCountString, and 0 gives GONE.
     */
    private void setUnreadCount(int unreadCount){
        if(mFolder.isType(32)){
            unread.setVisibility(GONE);
        } else {
            unread.setVisibility(unreadCount > 0 ? VISIBLE : GONE);

            if(unreadCount > 0){
                unread.setText(MailUtils.getUnreadCountString(getContext(), unreadCount));
            }
        }
    }
}
