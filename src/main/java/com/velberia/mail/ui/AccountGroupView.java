/*
 * Draws one account row in the account dropdown: name, account icon, an expand/collapse indicator
 * and an unread badge. onFinishInflate must run before bind, since it looks up the child views and
 * styles the badge. bind remembers the previous expanded state on the view, so only a real change
 * of state swaps the indicator image, and for the current item that swap is animated with a half
 * turn. The unread badge is set separately through updateUnreadIcon.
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
import com.velberia.mail.utils.Utils;

public class AccountGroupView extends RelativeLayout {

    /**
     * Radius given to the badge background both at inflate and on each unread update.
     */
    private static final int UnreadBadgeRadius = 9;
    
    private TextView mAccountTextView;
    private ImageView mAccountIconView;
    private TextView mUnreadCountTextView;
    private ImageView mGroupIndicator;
    private BadgeView mAccountUnread;

    /**
     * NOT_SET until the first bind; later binds compare against the stored state to detect a
     * toggle.
     */
    public static enum GroupIndicatorPreState{NOT_SET,EXPAND,UNEXPAND}
    private GroupIndicatorPreState preExpanded = GroupIndicatorPreState.NOT_SET;
    
    public AccountGroupView(Context context) {
        super(context);
    }

    public AccountGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AccountGroupView(Context context, AttributeSet attrs, int defStyle) {
    	super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        
        mAccountTextView = (TextView) findViewById(R.id.account_name);
        mAccountIconView = (ImageView) findViewById(R.id.account_icon);
        mUnreadCountTextView = (TextView) findViewById(R.id.unseencount);
        mGroupIndicator = (ImageView) findViewById(R.id.group_indicator);
        mAccountUnread = (BadgeView) findViewById(R.id.red_dot);
        mAccountUnread.setBackground(UnreadBadgeRadius,getContext().getResources().getColor(R.color.special_color_red));
    }

    public void bind(Account account,boolean isCurrentAccount,boolean isExpand,boolean isTodo,boolean isCurrentItem) {
        mAccountTextView.setText(account.name + " ");
        mAccountIconView.setVisibility(VISIBLE);
        
        // A type of "unknown" gets the all-accounts icon; any other type asks AccountItemView for
        // its icon.
        if(account.getType().equals("unknown"))
            mAccountIconView.setImageResource(R.drawable.account_icon_all);
        else
            mAccountIconView.setImageResource(AccountItemView.getAccountIcon(account));
        
        mGroupIndicator.setVisibility(VISIBLE);
        // On the first bind the image just shows the state, with no animation.
        if(preExpanded==GroupIndicatorPreState.NOT_SET){
            if(isExpand)mGroupIndicator.setImageResource(R.drawable.group_expand);
            else mGroupIndicator.setImageResource(R.drawable.group_unexpand);
        }
        
        // Collapsed to expanded: the image switches and, for the current item only, rotates from
        // 180 to 0 degrees over 300 ms around its centre; the opposite toggle starts at -180 and
        // so turns the other way.
        if(preExpanded==GroupIndicatorPreState.UNEXPAND&&isExpand){
            mGroupIndicator.setImageResource(R.drawable.group_expand);
            if(isCurrentItem){
                RotateAnimation rotateAnim = new RotateAnimation(180,0,
                        RotateAnimation.RELATIVE_TO_SELF, 0.5f,RotateAnimation.RELATIVE_TO_SELF, 0.5f);
                rotateAnim.setDuration(300);
                mGroupIndicator.setAnimation(rotateAnim);
            }
            
        }else if(preExpanded==GroupIndicatorPreState.EXPAND&&!isExpand){
            mGroupIndicator.setImageResource(R.drawable.group_unexpand);
            if(isCurrentItem){
                RotateAnimation rotateAnim = new RotateAnimation(-180,0,
                        RotateAnimation.RELATIVE_TO_SELF, 0.5f,RotateAnimation.RELATIVE_TO_SELF, 0.5f);
                rotateAnim.setDuration(300);
                mGroupIndicator.setAnimation(rotateAnim);
            }
        }
        // Stored after the comparisons so the next bind sees this one's state; an unchanged state
        // leaves the image as it was.
        preExpanded = isExpand?GroupIndicatorPreState.EXPAND:GroupIndicatorPreState.UNEXPAND;
        
        // The count text is always hidden here; bind does not touch the badge set by
        // updateUnreadIcon.
        setUnreadCount(0);
        
        if (isTodo) {
            mAccountTextView.setSelected(false);
        } else {
            mAccountTextView.setSelected(isCurrentAccount);
        }
    }

    private void setUnreadCount(final int unreadCount) {
        mUnreadCountTextView.setVisibility(unreadCount > 0 ? View.VISIBLE : View.GONE);
        if (unreadCount > 0) {
            mUnreadCountTextView.setText(Utils.getUnreadCountString(getContext(), unreadCount, true));
        }
    }
    
    public void setGroupIndicatorClickListener(View.OnClickListener listener,int groupPosition){
        // The group position rides in the indicator's tag so one shared listener can read which
        // group was tapped.
        mGroupIndicator.setTag(groupPosition);
        mGroupIndicator.setOnClickListener(listener);
    }

    public void updateUnreadIcon(int unreadCount) {
        setUnreadIcon(unreadCount);
    }

    private void setUnreadIcon(int unreadCount) {
        if (mAccountUnread != null) {
            mAccountUnread.setText(Utils.getUnreadCountString(getContext(), unreadCount, true));
            mAccountUnread.setBackground(UnreadBadgeRadius,getResources().getColor(R.color.special_color_red));
            // A zero or negative count hides the badge, though its text and background are still
            // set.
            mAccountUnread.setVisibility(unreadCount>0 ? VISIBLE : GONE);
        }
    }
}
