/*
 * Supplies a Fragment and an Android Handler to its caller.
 */
package com.velberia.mail.chat;

import android.app.Fragment;
import android.os.Handler;

public interface ChatViewControllerCallback {
    public Fragment getFragment();

    public Handler getHandler();

}
