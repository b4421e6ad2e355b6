/*
 * Thin handle that forwards bottom-bar visibility to a BottomBarController. release drops the
 * controller, so setBottomBarVisible must not be called afterwards.
 */
package com.velberia.mail.ui.bottombar;

import com.velberia.mail.ui.ActivityHost;

public class BottomBarBinder {
    private ActivityHost activity;
    private BottomBarController controller;

    public BottomBarBinder(ActivityHost hostActivity, BottomBarController controller) {
        this.controller = controller;
        this.activity = hostActivity;
    }

    public void setBottomBarVisible (boolean visible) {
        this.controller.setBottomBarVisible(visible);
    }
    
    public void release(){
        controller = null;
    }
}
