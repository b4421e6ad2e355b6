/*
 * Drives the circle screen's custom action bar: the back button, the title and the right-hand text
 * button. A stack of screen identifiers mirrors which screen is shown. pushStack and popStack
 * change the stack and then redraw the bar for the top entry, choosing its title and deciding
 * whether the right button acts as a send button. initCustomView must run first to bind the views,
 * and setActivity must run before any screen is shown, because it loads the title strings that
 * showFragmentActionBar sets.
 */
package com.velberia.circle.view;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.velberia.circle.CircleActivity;
import com.velberia.circle.CircleMsgComposeFragment;
import com.velberia.email.R;
import com.velberia.email.statistics.KingsoftAgent;
import com.velberia.mail.maillist.view.RayMenu;

import java.util.Stack;

public class ActionBarController{

    /**
     * These are screen identifiers, the values pushStack takes.
     */
    public static final int MAIN_FRAGMENT = 0;
    public static final int NORMAL_DETAIL_FRAGMENT = 1;
    public static final int ANONYMOUS_DETAIL_FRAGMENT = 2;
    public static final int NORMAL_NEW_FRAGMENT = 3;
    public static final int ANONYMOUS_NEW_FRAGMENT = 4;
    public static final int ADD_CONTACTS_FRAGMENT = 5;
    public static final int GROUP_SOMEONE_VOTE_FRAGMENT = 6;
    public static final int MESSAGE_DETAIL_FRAGMENT = 7;
    public static final int ERROR_FRAGMENT = 8;
    public static final int VOTE_RESULT_FRAGMENT = 9;
    public static final int PICTURE_MESSAGE_FRAGMENT = 10;
    private View mCustomView;
    private View mShare;
    private RayMenu mNewMessageBtn;
    private View mNewComment;
    private TextView mTitleTextView;
    private TextView mRightBtnTextview;
    private ImageButton mActionbarBackBtn;
    private Activity mActivity;
    private String newAnonymousMessage;
    private String newNormalMessage;
    private String anonymousDetail;
    private String normalDetail;
    private String addContacts;
    private String circle;
    private View.OnClickListener mAddContactFinishListener;
    private boolean isIndexFragment;
    /**
     * Screen identifiers in the order they were shown; the top entry decides how the bar looks.
     */
    private Stack<Integer> mStack = new Stack<Integer>();

    /**
     * Title for GROUP_SOMEONE_VOTE_FRAGMENT. It is replaced only when that screen is pushed, so
     * popping back to an earlier entry of that kind shows the most recently pushed title.
     */
    private String mGroupTitle;
    //判断是否是切换到的fragment返回键还是添加时候的backStackEndtry的时真实的返回键
    private boolean mBackKeyPressed = false;
    /**
     * Binds the bar's child views from customView and wires the back button; calling any method
     * that touches these views before this one fails on null views.
     */
    public void initCustomView(Activity activity, View customView){
        mCustomView = customView;
        mActivity = activity;
        mActionbarBackBtn = (ImageButton) mCustomView.findViewById(R.id.circle_actionbar_back_btn);
        mTitleTextView = (TextView) mCustomView.findViewById(R.id.circle_actionbar_title);
        mRightBtnTextview = (TextView)mCustomView.findViewById(R.id.circle_right_btn);
        mShare = mCustomView.findViewById(R.id.circle_actionbar_share);
        mActionbarBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentManager manager = mActivity.getFragmentManager();
                // A statistics event is recorded only when no fragment is on the back stack at the
                // moment of the press.
                if (manager.getBackStackEntryCount() == 0) {
                    KingsoftAgent.onEventHappened("WPSMAIL_CIRCLE_18");
                }
                mActivity.onBackPressed();
                // Reset after onBackPressed, so the flag reads false once the button-driven back
                // has finished.
                mBackKeyPressed = false;
            }
        });
        mAddContactFinishListener = getAddContactClickListener();
    }
    public void setNewMessageButton(RayMenu button){
        mNewMessageBtn = button;
    }

    /**
     * Besides storing the activity, this loads the localized titles; until it runs they are null
     * and screens get no title.
     */
    public void setActivity(CircleActivity activity){
        mActivity = activity;

        Resources res = activity.getResources();
        newAnonymousMessage = res.getString(R.string.circle_actionbar_new_anonymous);
        newNormalMessage = res.getString(R.string.circle_actionbar_new_normal);
        anonymousDetail = res.getString(R.string.circle_actionbar_anonymous_detail);
        normalDetail = res.getString(R.string.circle_actionbar_normal_detail);
        addContacts = res.getString(R.string.circle_actionbar_add_contact);
        circle = res.getString(R.string.circle_circle_name);
    }


    public void setActionbarTitle(String title) {
        mTitleTextView.setText(title);
    }

    private View.OnClickListener getAddContactClickListener(){
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        };
        return listener;
    }

    public void setNewComment(View newComment) {
        mNewComment = newComment;
    }

    public boolean getBackKeyPressed(){
        return this.mBackKeyPressed;
    }
    
    public void setBackKeyPressed(boolean pressed){
        this.mBackKeyPressed = pressed;
    }
    
    public void setRightBtnDismiss() {
        mRightBtnTextview.setVisibility(View.GONE);
    }

    public void setIsIndexFragment(boolean isIndexFragment) {
        this.isIndexFragment = isIndexFragment;
    }
    
    /**
     * Shows the right button and makes a click ask controller for new mode 1, passing a bundle
     * that carries an email address under the loader_arg_email_address key.
     */
    public void setRightButton(final CircleController controller){
        mRightBtnTextview.setVisibility(View.VISIBLE);
        mRightBtnTextview.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View view) {
               Bundle b = new Bundle();
               b.putString("loader_arg_email_address","plate@circle.example");
               controller.TriggerNewMode(1, b);
           }
       });
    }

    public void setRightBtnEnabled(boolean enabled) {
        mRightBtnTextview.setEnabled(enabled);
    }

    public void openNewMessageFragment(int type) {
        CircleMsgComposeFragment fragment = new CircleMsgComposeFragment();
        fragment.setType(type);
        // The compose fragment is added on top of the container rather than replacing it, and is
        // put on the back stack so back removes it; commitAllowingStateLoss lets the commit go
        // through even after the activity has saved its state.
        mActivity.getFragmentManager().beginTransaction()
                .add(R.id.circle_fragment_container, fragment)
                .addToBackStack(null).commitAllowingStateLoss();
    }

    public void pushStack(int fragment) {
        pushStack(fragment, null);
    }

    /**
     * Shows the action bar of the given screen; title names the person on GROUP_SOMEONE_VOTE_FRAGMENT.
     */
    public void pushStack(int fragment, String title) {
        mStack.push(fragment);
        if (fragment == GROUP_SOMEONE_VOTE_FRAGMENT) {
            mGroupTitle = title;
        }
        showFragmentActionBar(fragment);
    }

    /**
     * Does nothing on an empty stack. When the last entry is popped, the bar keeps whatever it
     * showed last, since no entry is left to redraw from.
     */
    public void popStack() {
        if (!mStack.isEmpty()) {
            mStack.pop();
        }
        if (!mStack.isEmpty()) {
            showFragmentActionBar(mStack.peek());
        }
    }

    /**
     * Picks the title by screen. Detail and message detail share the normal detail title, new
     * normal and picture message share the new message title, and any unlisted id, such as
     * MAIN_FRAGMENT, ERROR_FRAGMENT or VOTE_RESULT_FRAGMENT, falls to the circle name.
     */
    private void showFragmentActionBar(int fragment) {
        switch (fragment) {
            case NORMAL_DETAIL_FRAGMENT:
            case MESSAGE_DETAIL_FRAGMENT:
                setActionbarTitle(normalDetail);
                break;
            case ANONYMOUS_DETAIL_FRAGMENT:
                setActionbarTitle(anonymousDetail);
                break;
            case NORMAL_NEW_FRAGMENT:
            case PICTURE_MESSAGE_FRAGMENT:
                setActionbarTitle(newNormalMessage);
                break;
            case ANONYMOUS_NEW_FRAGMENT:
                setActionbarTitle(newAnonymousMessage);
                break;
            case ADD_CONTACTS_FRAGMENT:
                setActionbarTitle(addContacts);
                break;
            case GROUP_SOMEONE_VOTE_FRAGMENT:
                setActionbarTitle(mGroupTitle);
                break;
            default:
                setActionbarTitle(circle);
                break;
        }
        // Only the three compose screens show the right button, relabelled as send and re-enabled;
        // every other screen hides it.
        if (fragment == NORMAL_NEW_FRAGMENT || fragment == ANONYMOUS_NEW_FRAGMENT
                || fragment == PICTURE_MESSAGE_FRAGMENT) {
            mRightBtnTextview.setVisibility(View.VISIBLE);
            mRightBtnTextview.setText(R.string.send);
            setRightBtnEnabled(true);
            mRightBtnTextview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Fragment f = mActivity.getFragmentManager().findFragmentById(R.id.circle_fragment_container);
                    if (f instanceof CircleMsgComposeFragment) {
                        // Disabling it first means further taps are ignored until something
                        // re-enables it, such as another showFragmentActionBar call or
                        // setRightBtnEnabled; a click while a non-compose fragment fills the
                        // container does nothing.
                        setRightBtnEnabled(false);
                        ((CircleMsgComposeFragment) f).composeMsg();
                    }
                }
            });
        } else {
            setRightBtnDismiss();
        }
    }
}
