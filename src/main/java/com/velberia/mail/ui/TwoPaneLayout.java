package com.velberia.mail.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.velberia.email.R;

/**
 * The panes of the mail screen ({@code two_pane_activity_toolbar}), under the drawer of accounts and folders: the
 * content pane, which holds the list pane (where the lists, a thread's chat, the archive files and the Me page take
 * turns) and, over it, the pages opened from a chat (its information, its attachments), above the list's bottom
 * menu and the bottom bar. It follows the view mode: the list's bottom menu goes while the list pane shows no list and
 * comes back with a list.
 */
public class TwoPaneLayout extends FrameLayout {
    private DrawerLayout drawerLayout;
    /** The list's bottom menu, found before a chat (which has a menu of its own) is in the list pane. */
    private View bottomMenu;

    public TwoPaneLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** A search's list shows in the same panes as the mailbox's. */
    public void init(ActivityController controller, boolean searchMode) {
        bottomMenu = findViewById(R.id.new_cl_btn_panel);
        setMode(controller.getActivityController2().getViewMode());
    }

    public void setDrawerLayout(DrawerLayout drawerLayout) {
        this.drawerLayout = drawerLayout;
    }

    /** The drawer is open over the panes. */
    public boolean isOpen() {
        return drawerLayout != null && drawerLayout.isDrawerOpen(GravityCompat.START);
    }

    /** The panes are laid out again for a new configuration (orientation, screen size). */
    public void setConfiguration(Configuration configuration) {
        requestLayout();
    }

    public void setMode(int mode) {
        if (ActivityController2.isChatDetailMode(mode) || mode == ActivityController2.MODE_CHAT
                || mode == ActivityController2.MODE_CLOUD || mode == ActivityController2.MODE_ME) {
            bottomMenu.setVisibility(View.GONE);
        } else if (ControllerConfig.isListMode(mode)) {
            bottomMenu.setVisibility(View.VISIBLE);
        }
    }
}
