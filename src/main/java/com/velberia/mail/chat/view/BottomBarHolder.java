/*
 * Stores a context and a BottomBarLayout given at construction; the class has no other members.
 */
package com.velberia.mail.chat.view;

import android.content.Context;

public class BottomBarHolder {

    private Context context;
    private BottomBarLayout bottomBar;

    public BottomBarHolder(Context context, BottomBarLayout bottomBar) {
        this.context = context;
        this.bottomBar = bottomBar;
    }

}
