/*
 * Renders one account header row in an expandable account list. onFinishInflate looks up the child
 * views by id once, and bind then fills in the name, icon, expand indicator and selection state
 * each time the row is reused. The view remembers the expansion state from the previous bind, so a
 * later bind can tell whether the group just opened or closed and, if asked, spin the indicator.
 * Each bind hides the unread count text, while the separate badge changes only through
 * updateUnreadIcon.
 */
package com.velberia.mail.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velberia.email.R;
import com.velberia.mail.maillist.view.BadgeView;
import com.velberia.mail.providers.Account;
import com.velberia.mail.utils.MailUtils;

public class AccountGroupView extends RelativeLayout {

    /**
     * Last expansion state seen by bind. NOT_SET means no bind has run on this view yet, so there
     * is no earlier state to animate from.
     */
    public enum ExpandState {
        NOT_SET,
        EXPAND,
        UNEXPAND,
    }

    private TextView mAccountTextView;
    private ImageView mAccountIconView;
    private TextView mUnreadCountTextView;
    // 小红点
    private BadgeView mAccountUnread;
    /**
     * Radius handed to BadgeView.setBackground together with the red colour, both at inflate time
     * and on every badge update.
     */
    private final static int UnreadBadgeRadius = 9;

    private ImageView mGroupIndicator;
    private ExpandState preExpanded = ExpandState.NOT_SET;

    public AccountGroupView(Context context) {
        super(context);
    }

    public AccountGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AccountGroupView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The children exist only after inflation, so the lookups happen here rather than in the
     * constructors.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mAccountTextView = (TextView) findViewById(R.id.account_name);
        mAccountIconView = (ImageView) findViewById(R.id.account_icon);
        mUnreadCountTextView = (TextView) findViewById(R.id.unseencount);
        mGroupIndicator = (ImageView) findViewById(R.id.group_indicator);
        mAccountUnread = (BadgeView) findViewById(R.id.red_dot);
        mAccountUnread.setBackground(UnreadBadgeRadius, getContext().getResources().getColor(
                R.color.special_color_red));
    }

    public void bind(final Account account, boolean visible, boolean expanded,
            boolean forceUnselected, boolean needAnim) {
        mAccountTextView.setText(account.name + " ");
        mAccountIconView.setVisibility(View.VISIBLE);

        // An account whose type is exactly "unknown" gets the account_icon_all drawable instead of
        // the per-account icon.
        if (account.getType().equals("unknown")) {
            mAccountIconView.setImageResource(R.drawable.account_icon_all);
        } else {
            mAccountIconView.setImageResource(AccountItemView.getAccountIcon(account));
        }

        mGroupIndicator.setVisibility(View.VISIBLE);

        // On the first bind the drawable is set directly, with no animation.
        if (preExpanded == ExpandState.NOT_SET) {
            if (expanded)
                mGroupIndicator.setImageResource(R.drawable.group_expand);
            else
                mGroupIndicator.setImageResource(R.drawable.group_unexpand);
        }

        // Only a real change of state animates. For example, UNEXPAND followed by expanded=true
        // shows group_expand rotating from 180 to 0 degrees about its centre over 300 ms. If the
        // state is unchanged (for example EXPAND to EXPAND), neither branch runs and the drawable
        // stays as before.
        if (preExpanded == ExpandState.UNEXPAND && expanded) {
            mGroupIndicator.setImageResource(R.drawable.group_expand);
            if (needAnim) {
                final RotateAnimation animation = new RotateAnimation(180f, 0f,
                        RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                        RotateAnimation.RELATIVE_TO_SELF, 0.5f);
                animation.setDuration(300);
                mGroupIndicator.setAnimation(animation);
            }
        } else if (preExpanded == ExpandState.EXPAND && !expanded) {
            mGroupIndicator.setImageResource(R.drawable.group_unexpand);
            if (needAnim) {
                // Same as the expand case, but the rotation starts at -180 so the indicator turns
                // the other way.
                final RotateAnimation animation = new RotateAnimation(-180f, 0f,
                        RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                        RotateAnimation.RELATIVE_TO_SELF, 0.5f);
                animation.setDuration(300);
                mGroupIndicator.setAnimation(animation);
            }
        }
        // This is recorded after the comparisons above, so the next bind compares against this
        // bind's state.
        preExpanded = expanded ? ExpandState.EXPAND : ExpandState.UNEXPAND;

        // Hides the count text on every bind.
        setUnreadCount(0);

        if (forceUnselected) {
            mAccountTextView.setSelected(false);
        } else {
            mAccountTextView.setSelected(visible);
        }
    }

    /**
     * A count of zero or less hides the text and leaves its old content in place.
     */
    private void setUnreadCount(int unreadCount) {
        mUnreadCountTextView.setVisibility(unreadCount > 0 ? View.VISIBLE : View.GONE);
        if (unreadCount > 0) {
            mUnreadCountTextView.setText(MailUtils.formatUnreadCount(getContext(), unreadCount, true));
        }
    }

    /**
     * The int tag lets one shared listener tell which row's indicator was tapped.
     */
    public void setGroupIndicatorClickListener(OnClickListener listener, int tagValue) {
        mGroupIndicator.setTag(tagValue);
        mGroupIndicator.setOnClickListener(listener);
    }

    public void updateUnreadIcon(int icon) {
        setUnreadIcon(icon);
    }

    /**
     * Does nothing while the badge field is null. The text is set even for zero, and the badge is
     * then hidden.
     */
    private void setUnreadIcon(int unread) {
        if (mAccountUnread != null) {
            mAccountUnread.setText(MailUtils.formatUnreadCount(getContext(), unread, true));
            mAccountUnread.setBackground(UnreadBadgeRadius,
                    getResources().getColor(R.color.special_color_red));
            mAccountUnread.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
        }
    }

}
