/*
 * Renders one row of a folder list: after inflation it finds its icon, name and unread-count
 * views, and bind fills them from a Folder, highlighting the row whose URI matches the target and
 * indenting by folder depth.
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

import com.velberia.email.R;
import com.velberia.mail.providers.Folder;
import com.velberia.mail.utils.FolderUri;
import com.velberia.mail.utils.MailUtils;

public class AccountSlideChildView extends LinearLayout {
    
    private Context mContext;
    private ImageView imageView;
    private TextView textView;
    private TextView unread;

    public AccountSlideChildView(Context context) {
        super(context);
        mContext =context;
    }
    
    public AccountSlideChildView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext =context;
    }
    
    public AccountSlideChildView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext =context;
    }
    
    public AccountSlideChildView(Context context,
            AttributeSet attrs,
            int defStyleAttr,
            int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mContext =context;
    }
    
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // bind uses these views directly, so it only works after the layout has been inflated and
        // this method has run.
        imageView = (ImageView)findViewById(R.id.im_item_icon);
        textView = (TextView)findViewById(R.id.tv_item_content);
        unread = (TextView)findViewById(R.id.tv_unread_text);
    }
    
    public void bind(Object item, FolderUri targetUri,
            BidiFormatter names, int offset) {
        // The icon's layout params are changed in place to indent the row.
        LinearLayout.LayoutParams layoutParams;
        layoutParams = (LinearLayout.LayoutParams)imageView.getLayoutParams();
        if (item instanceof Folder) {
            Folder folder = (Folder)item;
            boolean selected = false;

            // A null target URI leaves every row unselected.
            if (targetUri != null && targetUri.equals(folder.folderUri)) {
                selected = true;
            }

            if (selected) {
                imageView.setActivated(true);
                textView.setTextColor(ContextCompat.getColor(mContext, R.color.special_highlight));
            } else {
                imageView.setActivated(false);
                textView.setTextColor(ContextCompat.getColor(mContext, R.color.alphabet_header_text_color));
            }
            // 带有能力标志 32 的文件夹不显示未读数
            if (folder.supportsCapability(32)) {
                unread.setVisibility(View.INVISIBLE);
            } else {
                int unreadCount = MailUtils.getUnreadCount(folder);
                // The count is hidden when it is zero or negative; its text is only set when it is
                // positive, so a hidden view may keep earlier text.
                unread.setVisibility(unreadCount > 0 ? View.VISIBLE : View.INVISIBLE);
                if (unreadCount > 0) {
                    unread.setText(MailUtils.formatUnreadCount(mContext, unreadCount));
                }
            }
            Folder.setFolderIcon(folder, imageView);
            // unicodeWrap wraps the name for mixed text direction; local folders get the local
            // prefix string added in front of the wrapped name.
            String text = names.unicodeWrap(folder.name);
            if(folder.isLocal()) {
                text = mContext.getResources().getString(R.string.local_mail_pre_name)+text;
            }
            textView.setText(text);
            // Indent grows with folder depth, e.g. depth 2 with offset 16 gives a left margin of
            // 32; items that are not folders get just the offset.
            layoutParams.leftMargin = folder.depth * offset;
        } else {
            layoutParams.leftMargin = offset;
        }
    }

}
