/*
 * Drawer row view that looks up its text, icon, arrow and unread children by id once it is
 * inflated, then fills them through one of three bind methods. The two-argument bind switches the
 * arrow between its expanded and collapsed images and animates only a real change, using
 * preExpanded to remember the previous state between calls. The one-argument bind picks the icon,
 * title, arrow background and divider visibility from a numeric type. bindChildView fills a child
 * row from its position.
 */
package com.velberia.drawer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velberia.email.EmailApplication;
import com.velberia.email.R;
import com.velberia.emailcommon.utility.Utility;
import com.velberia.mail.utils.Utils;

/**
 * Base class view for the top level groups in the drawer.
 * 抽屉中组标题视图 所使用的Bean类
 */
public class DrawerGroupView extends RelativeLayout {
    /**
     * These fields are assigned only in onFinishInflate, so every bind method relies on inflation
     * having finished; setIcon is the only method that checks for null.
     */
    public TextView mTextView;
    public TextView mSubTextView1;
    public ImageView mIconView;
    public ImageView mIconArrow;
    public ImageView mUnreadView;
    /** drawer折叠状态 Enum*/
    private GroupIndicatorPreState preExpanded = GroupIndicatorPreState.NOT_SET;

    public DrawerGroupView(Context context) {
        super(context);
    }


    public DrawerGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawerGroupView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // A layout that lacks one of these ids leaves the matching field null.
        mTextView = (TextView) findViewById(R.id.drawer_item_text);
        mSubTextView1 = (TextView) findViewById(R.id.drawer_item_describe_text1);
        mIconView = (ImageView) findViewById(R.id.drawer_item_image);
        mIconArrow = (ImageView) findViewById(R.id.drawer_item_arrow);
        mUnreadView = (ImageView) findViewById(R.id.unread_msg_image);
    }

    /**
     * 抽屉折叠
     * @param type
     * @param isExpand
     */
    public void bind(int type, boolean isExpand) {
        // The first call has no earlier state to animate from, so it only sets the matching arrow
        // image.
        if (preExpanded == GroupIndicatorPreState.NOT_SET) {
            if (isExpand) {
                mIconArrow.setImageResource(R.drawable.group_expand);
            } else {
                mIconArrow.setImageResource(R.drawable.group_unexpand);
            }
        }

        // Going from collapsed to expanded rotates the new arrow from 180 degrees back to 0 around
        // its centre over 300 ms. A repeated call with the same state changes nothing.
        if (preExpanded == GroupIndicatorPreState.UNEXPAND && isExpand) {
            mIconArrow.setImageResource(R.drawable.group_expand);
            RotateAnimation rotateAnim = new RotateAnimation(180.0f, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            rotateAnim.setDuration(300);
            mIconArrow.setAnimation(rotateAnim);
        } else if (preExpanded == GroupIndicatorPreState.EXPAND && !isExpand) {
            mIconArrow.setImageResource(R.drawable.group_unexpand);
            // The reverse change starts from -180 degrees, so the arrow turns the other way.
            RotateAnimation rotateAnim = new RotateAnimation(-180.0f, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            rotateAnim.setDuration(300);
            mIconArrow.setAnimation(rotateAnim);
        }
        // Set new expand state.
        preExpanded = isExpand ? GroupIndicatorPreState.EXPAND : GroupIndicatorPreState.UNEXPAND;
    }

    /**
     * 绑定子类View
     * @param groupPosition
     * @param childPosition
     */
    public void bindChildView(int groupPosition, int childPosition) {
        // Child rows always get the same icon and show the child position after a space, so
        // position 2 becomes " 2". The top divider is shown and the bottom one is hidden.
        mIconView.setImageResource(R.drawable.later_list);
        mTextView.setText(" " + childPosition);

        mIconArrow.setBackground(getContext().getResources().getDrawable(R.drawable.attachment_downloaded_arrow));
        findViewById(R.id.account_group_item_divider).setVisibility(View.GONE);
        findViewById(R.id.account_group_item_divider_top).setVisibility(View.VISIBLE);
    }

    /**
     * 绑定View
     * @param type
     */
    public void bind(int type) {
        // Types 0, 1, 3, 4, 5 and 7 each set an icon, a title and the divider visibility, and any
        // other type leaves the view unchanged. Only types 0 and 1 set the arrow background.
        switch (type) {
            case 0:
                // Type 0 shows the Dropbox entry when Utility.isInternational returns true and the
                // cloud-storage entry otherwise.
                if (Utility.isInternational(EmailApplication.getInstance()
                        .getApplicationContext())) {
                    mIconView.setImageResource(R.drawable.grey_dropbox);
                    mTextView.setText(R.string.drawer_dropbox);
                } else {
                    mIconView.setImageResource(R.drawable.wps_cloud_gray_icon);
                    mTextView.setText(R.string.wps_server_action_title);
                    // The subtitle is made visible when the system font size is at most about 1.1.
                    // A size of 1.0 gives -0.1, which is below 1e-10, while 1.3 gives 0.2 and
                    // leaves the subtitle as the layout or an earlier bind left it.
                    if (Utils.getSystemFontSize() - 1.1f<1e-10) {
                        mSubTextView1.setVisibility(VISIBLE);
                        mSubTextView1.setText(R.string.wps_archive_email_cloud_files);
                    }
                }
                mIconArrow
                        .setBackground(getContext().getResources()
                                .getDrawable(R.drawable.attachment_downloaded_arrow));
                findViewById(R.id.account_group_item_divider).setVisibility(View.VISIBLE);
                break;
            case 1:
                mIconView.setImageResource(R.drawable.sidebar_classic_course);
                mTextView.setText(R.string.sidebar_classic_course);
                mIconArrow
                        .setBackground(getContext().getResources()
                                .getDrawable(R.drawable.attachment_downloaded_arrow));
                findViewById(R.id.account_group_item_divider).setVisibility(View.GONE);
                break;
            case 4:
                mIconView.setImageResource(R.drawable.sidebar_finance);
                mTextView.setText(R.string.bank_bills);
                findViewById(R.id.account_group_item_divider).setVisibility(View.VISIBLE);
                break;
            case 3:
                mIconView.setImageResource(R.drawable.sidebar_meet);
                mTextView.setText(R.string.meeting_info);
                findViewById(R.id.account_group_item_divider).setVisibility(View.VISIBLE);
                break;
            case 5:
                mIconView.setImageResource(R.drawable.drawer_list_recognize_logo);
                mTextView.setText(R.string.recognize_title);
                findViewById(R.id.account_group_item_divider).setVisibility(View.VISIBLE);
                break;
            case 7:
                mIconView.setImageResource(R.drawable.drawer_bottom_btn_contact_normal);
                mTextView.setText(R.string.drawer_contacts);
                findViewById(R.id.account_group_item_divider).setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }

    }

    /**
     * 为显示列表设置图标
     *
     * @param iconId 图标资源ID
     */
    public void setIcon(int iconId) {
        // Guards calls made before onFinishInflate has assigned the icon view, or when the layout
        // has no such view.
        if (mIconView != null) {
            mIconView.setImageResource(iconId);
        }
    }

    /**
     * NOT_SET marks a view not yet bound with an expand state, so its first bind skips the
     * animation.
     */
    public enum GroupIndicatorPreState {
        NOT_SET, EXPAND, UNEXPAND;
    }
}
