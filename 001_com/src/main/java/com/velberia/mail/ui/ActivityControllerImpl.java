package com.velberia.mail.ui;

import android.app.Activity;
import android.app.Fragment;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.velberia.drawer.DrawerListFragment;
import com.velberia.email.R;
import com.velberia.email.activity.BaseActivity;
import com.velberia.mail.providers.Account;
import com.velberia.mail.providers.Conversation;
import com.velberia.mail.providers.Folder;
import com.velberia.mail.secureconversation.SecureConversationActivity;

/**
 * The controller of the phone (one-pane) mail screen: the list fills the content pane above the
 * bottom bar, the accounts and folders slide in from the left in a drawer, and a conversation
 * opens in its own activity.
 */
public class ActivityControllerImpl extends ActivityController {

    protected final Activity activity;
    protected DrawerListFragment drawerListFragment;

    public ActivityControllerImpl(Activity activity, ActivityController2 controller) {
        super(activity, controller);
        this.activity = activity;
    }

    /**
     * Builds the screen, unless a subclass has set up its own layout (its drawer layout) first:
     * a drawer layout whose content is the mail list layout (content pane and bottom bar) and
     * whose drawer holds the {@link DrawerListFragment}. Then restores the state.
     */
    public boolean setupLayout(Bundle savedState) {
        if (drawerLayout == null) {
            buildOnePaneLayout();
        }
        if (savedState == null) {
            drawerListFragment = new DrawerListFragment();
            activity.getFragmentManager().beginTransaction()
                    .replace(R.id.drawer_pullout, drawerListFragment)
                    .commitAllowingStateLoss();
        } else {
            Fragment f = activity.getFragmentManager().findFragmentById(R.id.drawer_pullout);
            if (f instanceof DrawerListFragment) {
                drawerListFragment = (DrawerListFragment) f;
            }
        }
        if (drawerListFragment != null) {
            // The drawer's list applies the account or folder chosen once the drawer has closed.
            drawerLayout.addDrawerListener(drawerListFragment);
            drawerFragment = drawerListFragment;
        }
        return restoreState(savedState);
    }

    private void buildOnePaneLayout() {
        drawerLayout = new DrawerLayout(activity);
        LayoutInflater.from(activity).inflate(R.layout.main_content, drawerLayout, true);
        FrameLayout drawerPane = new FrameLayout(activity);
        drawerPane.setId(R.id.drawer_pullout);
        DrawerLayout.LayoutParams params = new DrawerLayout.LayoutParams(
                activity.getResources().getDimensionPixelSize(R.dimen.drawer_width),
                ViewGroup.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.START;
        drawerLayout.addView(drawerPane, params);
        drawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerClosed(android.view.View drawerView) {
                notifyDrawerClosed();
            }
        });
        ((BaseActivity) activity).setNoToolBarContentView(drawerLayout);
    }

    /** Opens the conversation the arguments name in the conversation activity. */
    @Override
    protected boolean openConversationWithBundle(Bundle args) {
        final Conversation conversation = args.getParcelable("conversationUri");
        if (conversation == null) {
            return false;
        }
        final Account account = args.getParcelable("account");
        final Folder folder = args.getParcelable("folder");
        final Uri folderUri = args.getParcelable("folderUri");
        SecureConversationActivity.startSecureConversationActivity(activity, getListFragment(),
                account, folder, conversation, folderUri);
        return true;
    }

    @Override
    protected boolean isLayoutReady() {
        return drawerLayout != null;
    }
}
